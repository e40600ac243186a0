/*
 * Holds one logger per thread, which each thread starts with as LogUtil's default and can replace
 * for itself. Also holds a process-wide counter for unique numbers.
 */
package bone008.syniobots.shared;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

public class ThreadStatics {

	private static final ThreadLocal<Logger> logger = new ThreadLocal<Logger>() {
		@Override
		protected Logger initialValue() {
			return LogUtil.getDefaultLogger();
		}
	};

	private static AtomicInteger uniqueNumber = new AtomicInteger();

	public static void setLogger(Logger value) {
		logger.set(value);
	}

	public static Logger getLogger() {
		return logger.get();
	}

	/**
	 * The counter is shared by all threads and atomic; the first call returns 1.
	 */
	public static int getUniqueNumber() {
		return uniqueNumber.incrementAndGet();
	}
}
