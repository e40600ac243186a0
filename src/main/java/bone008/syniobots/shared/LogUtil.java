package bone008.syniobots.shared;

import java.util.logging.Logger;

/**
 * Gives the loggers of the shared code.
 */
public final class LogUtil {

	private LogUtil() {
	}

	/**
	 * The logger every thread uses until it sets its own through ThreadStatics.
	 */
	public static Logger getDefaultLogger() {
		return Logger.getLogger("Syniobots");
	}
}
