package bone008.syniobots.shared.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * This class provides various methods for IO operations.
 */
public final class IOUtil {

	private IOUtil() {
		// don't instantiate
	}

	/**
	 * Reads the complete contents of the given file into a string. The file
	 * should be UTF-8 encoded.
	 *
	 * @param file
	 *            the file to read
	 * @return a string representation of the file, or null if the file was not found
	 */
	public static String readFileToString(File file) {
		try {
			// The stream is closed by readStreamToString, also when reading fails.
			return readStreamToString(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/**
	 * Reads the given stream into a String and then closes it.
	 * <p>The contents should be UTF-8 encoded.</p>
	 *
	 * @param stream
	 *            the stream to read
	 * @return a string representation of the stream, or null if reading failed
	 */
	public static String readStreamToString(InputStream stream) {
		StringBuilder result = new StringBuilder();
		BufferedReader in = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
		try {
			String line;
			// Each line is re-terminated with '\n', whatever terminator the input used.
			while ((line = in.readLine()) != null)
				result.append(line).append('\n');

			// trim strips whitespace at both ends of the whole content; an empty stream yields an
			// empty string.
			return result.toString().trim();
		} catch (IOException e) {
			return null;
		} finally {
			try {
				// Close failures are ignored so they cannot replace the result.
				in.close();
			} catch (IOException e) {
			}
		}
	}

}
