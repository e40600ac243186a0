package bone008.syniobots.shared.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that counts the bytes read through it.
 */
public class CountingInputStream extends FilterInputStream {

	public static interface SizeObserver {
		/**
		 * @param newSize the number of bytes read so far
		 */
		void onSizeUpdate(int newSize);
	}

	private int count = 0;

	private int observerStep;
	private int nextNotification;
	private SizeObserver observer = null;

	public CountingInputStream(InputStream in) {
		super(in);
	}

	/**
	 * The observer is told the total each time another {@code step} bytes have been read.
	 */
	public void setSizeObserver(int step, SizeObserver observer) {
		this.observerStep = step;
		this.nextNotification = count + step;
		this.observer = observer;
	}

	public int getCount() {
		return count;
	}

	@Override
	public int read() throws IOException {
		int b = super.read();
		if (b != -1)
			counted(1);
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int n = super.read(b, off, len);
		if (n > 0)
			counted(n);
		return n;
	}

	private void counted(int n) {
		count += n;
		if (observer != null && count >= nextNotification) {
			nextNotification = count - count % observerStep + observerStep;
			observer.onSizeUpdate(count);
		}
	}
}
