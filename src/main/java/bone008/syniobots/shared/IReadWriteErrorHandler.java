package bone008.syniobots.shared;

import java.io.IOException;

/**
 * Interface for an object that handles IO exceptions gracefully.
 */
public interface IReadWriteErrorHandler
{

	/**
	 * Called when an error occurs during an R/W operation. An invokation of
	 * this method must happen within a catch {@link IOException} statement.
	 *
	 * @param e The exception that happened.
	 */
	public void handleRWError(IOException e);

}
