package bone008.syniobots.shared.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Locale;

/**
 * Small helpers shared by the launcher and the game.
 */
public final class GenericUtil {

	private static final String[] BYTE_UNITS = { "B", "KB", "MB", "GB", "TB" };

	private GenericUtil() {
		// don't instantiate
	}

	/**
	 * Opens the resource folder/file from the classpath.
	 *
	 * @return the stream, or null if there is no such resource
	 */
	public static InputStream getResourceStream(String folder, String file) {
		return GenericUtil.class.getResourceAsStream("/" + folder + "/" + file);
	}

	/**
	 * Sends everything printed to System.out and System.err into the given file, which is started
	 * anew with the header as its first line.
	 */
	public static void redirectStreams(File file, String header) throws FileNotFoundException {
		PrintStream out = new PrintStream(new FileOutputStream(file), true);
		out.println(header);
		System.setOut(out);
		System.setErr(out);
	}

	/**
	 * Formats a byte count for reading, e.g. 1536 gives "1.5 KB"; counts below 1024 stay in bytes.
	 */
	public static String formatBytes(long bytes) {
		if (Math.abs(bytes) < 1024)
			return bytes + " B";
		double value = bytes;
		int unit = 0;
		while (Math.abs(value) >= 1024 && unit < BYTE_UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.ROOT, "%.1f %s", value, BYTE_UNITS[unit]);
	}

	/**
	 * Joins the elements, with the separator between each two.
	 */
	public static String join(Iterable<? extends CharSequence> elements, String separator) {
		return String.join(separator, elements);
	}
}
