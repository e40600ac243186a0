package bone008.syniobots.shared.util;

/**
 * Represents a function performed by this interface's only method.
 *
 * @param <I> the type of the first parameter
 * @param <O> the type of the output
 */
public interface Func<I, O> {

	/**
	 * Performs this function on the given parameter
	 *
	 * @param in
	 *            the input parameter
	 * @return the result of this function
	 */
	public O perform(I in);

}
