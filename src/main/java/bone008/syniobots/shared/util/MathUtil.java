package bone008.syniobots.shared.util;

import java.util.List;
import java.util.Random;

/**
 * Basic mathematical utility methods.
 */
public class MathUtil {

	/** Determines the interval to cache values for. */
	public static final int RESOLUTION = 360;
	/** Lookup table for sin values. */
	private static final float[] sinDegrLookup = new float[RESOLUTION];
	/** Lookup table for cos values. */
	private static final float[] cosDegrLookup = new float[RESOLUTION];

	// caching calculations for sin and cos for each 1 degree
	static {
		// One entry per whole degree from 0 to 359; index i holds the value at i degrees.
		for (int i = 0; i < RESOLUTION; i++) {
			sinDegrLookup[i] = (float) Math.sin(Math.toRadians(i));
			cosDegrLookup[i] = (float) Math.cos(Math.toRadians(i));
		}
	}

	/**
	 * Better implementation for sin(x).
	 *
	 * @param deg
	 *            the value in degrees to get the sine for
	 * @return the corresponding sine value
	 */
	public static float sinDeg(int deg) {
		// Sine is odd, so negative angles use the mirrored entry with its sign flipped. Example:
		// sinDeg(-390) looks up 30 and returns -0.5.
		if (deg < 0)
			return sinDegrLookup[(-deg) % RESOLUTION] * -1;
		return sinDegrLookup[deg % RESOLUTION];
	}

	/**
	 * Better implementation for cos(x).
	 *
	 * @param deg
	 *            the value in degrees to get the cosine for
	 * @return the corresponding cosine value
	 */
	public static float cosDeg(int deg) {
		// Cosine is even, so negative angles reuse the positive entry unchanged.
		if (deg < 0)
			return cosDegrLookup[(-deg) % RESOLUTION];
		return cosDegrLookup[deg % RESOLUTION];
	}

	/**
	 * Floors a number.
	 *
	 * @param num
	 *            the number to floor
	 * @return the floored number
	 */
	public static int floor(double num) {
		// The cast truncates toward zero. Example: -2.5 casts to -2, its sign bit is 1, result -3;
		// 2.5 casts to 2 and stays 2.
		final int floor = (int) num;
		// subtracts the sign bit, so negative non-integers are floored down by one
		return floor == num ? floor : floor - (int) (Double.doubleToRawLongBits(num) >>> 63);
	}

	/**
	 * Rounds a number to the nearest whole number.
	 *
	 * @param num
	 *            the number to round
	 * @return the rounded number
	 */
	public static int round(double num) {
		// Halves round up: 2.5 gives 3 and -2.5 gives -2.
		return floor(num + 0.5);
	}

	/**
	 * Clamps the given value into the [min, max] interval.
	 * @param val the value to clamp
	 * @param min the minimal allowed value
	 * @param max the maximal allowed value
	 * @return val, but if val is out of [min, max], then it is clamped to min or max
	 */
	public static double clamp(double val, double min, double max)
	{
		// If min > max the result is always min, since max is applied first.
		return Math.max(Math.min(val, max), min);
	}

    /**
     * Clamps the given value into the [min, max] interval.
     * @param val the value to clamp
     * @param min the minimal allowed value
     * @param max the maximal allowed value
     * @return val, but if val is out of [min, max], then it is clamped to min or max
     */
    public static float clamp(float val, float min, float max)
    {
        return Math.max(Math.min(val, max), min);
    }

	/**
	 * Clamps the given value into the [min, max] interval.
	 * @param val the value to clamp
	 * @param min the minimal allowed value
	 * @param max the maximal allowed value
	 * @return val, but if val is out of [min, max], then it is clamped to min or max
	 */
	public static int clamp(int val, int min, int max)
	{
		return Math.max(Math.min(val, max), min);
	}

	/**
	 * Calculates the red value of an RGB integer (8bit/channel) and returns a float representation
	 * of it.
	 *
	 * @param rgb
	 *            the int value
	 * @return the red float value
	 */
	public static float rgb2floatR(int rgb) {
		// Example: 0xCC0000 gives 204 / 255 = 0.8. Bits above the red byte, such as alpha, are
		// masked off.
		return ((rgb >> 16) & 0xFF) / 255f;
	}

	/**
	 * Calculates the green value of an RGB integer (8bit/channel) and returns a float representation
	 * of it.
	 *
	 * @param rgb
	 *            the int value
	 * @return the green float value
	 */
	public static float rgb2floatG(int rgb) {
		return ((rgb >> 8) & 0xFF) / 255f;
	}

	/**
	 * Calculates the blue value of an RGB integer (8bit/channel) and returns a float representation
	 * of it.
	 *
	 * @param rgb
	 *            the int value
	 * @return the blue float value
	 */
	public static float rgb2floatB(int rgb) {
		return ((rgb >> 0) & 0xFF) / 255f;
	}

	/**
	 * Converts any component of a compound int (e.g. RGB) to a float value from 0.0 to 1.0. The
	 * bit-offset controls which part of the int should be extracted; the bit-offset is the amount
	 * of bits needed to shift to the right to access the component. Examples:<br />
	 * toFloatComponent(0xCCFF90, 0) => 0.5625 (blue)<br />
	 * toFloatComponent(0xCCFF90, 8) => 1.0 (green)<br />
	 * toFloatComponent(0xCCFF90, 16) => 0.8 (red)
	 *
	 * @param compound
	 *            the compound int
	 * @param bitOffset
	 *            bits to shift to the right to access the component
	 * @return a float representation of the component
	 */
	public static float toFloatComponent(int compound, int bitOffset) {
		// Offsets 0, 8, 16 and 24 select whole bytes; 24 reads the top byte, the alpha of an ARGB
		// int.
		return ((compound >> bitOffset) & 0xFF) / 255f;
	}

	/**
	 * Normalizes the given yaw to a value from 0 to 360.
	 *
	 * @param yaw
	 *            the yaw to normalize
	 * @return the normalized yaw
	 */
	public static float normalizeAngle(float yaw) {
		// The result lies in [0, 360]; 360 itself is kept, and -360 becomes 0.
		while (yaw > 360)
			yaw -= 360;
		while (yaw < 0)
			yaw += 360;
		return yaw;
	}

	/**
	 * Calculates the shortest angle between two yaws and returns the result. The value will be
	 * positive (clockwise) or negative (counter-clockwise).
	 *
	 * @param yaw1
	 *            the first yaw
	 * @param yaw2
	 *            the second yaw
	 * @return the shortest yaw
	 */
	public static float angleYaw(float yaw1, float yaw2) {
		float diff = yaw2 - yaw1;
		// A single correction expects both yaws within one turn. Example: 350 to 10 gives -340,
		// corrected to +20.
		if (diff > 180)
			diff -= 360;
		else if (diff < -180)
			diff += 360;
		return diff;
	}

	/**
	 * Determines if the given number is a power of two.
	 *
	 * @param num
	 *            the input number
	 * @return whether the number is a power of two
	 */
	public static boolean isPowerOf2(int num) {
		// Clearing the lowest set bit leaves zero only when at most one bit is set, e.g. 8 & 7 = 0
		// but 6 & 5 = 4.
		return (num & (num - 1)) == 0;
	}

	/**
	 * Creates a color gradient between two RGB values and calculates the gradient for a given
	 * value. Should be between 0 and max. If value > max, the value is capped to the maximum
	 * gradient value.
	 * @param colorFrom the minimum RGB color
	 * @param colorTo the maximum RGB color
	 * @param value the value to calculate
	 * @param max the maximum value
	 * @return the gradient value as an RGB integer
	 */
	public static int rgbGradient(int colorFrom, int colorTo, int value, int max) {
		// The double cast avoids integer division: value 3 of max 4 gives 0.75, not 0.
		return rgbGradient(colorFrom, colorTo, (double) value / max);
	}

	/**
	 * Creates a color gradient between two RGB values and calculates the gradient for a given
	 * percentage value. Should be between 0 and 1. If pct > 1, the value is capped to 1 or if
	 * pct < 0 it is capped to 0.
	 * @param colorFrom the minimum RGB color
	 * @param colorTo the maximum RGB color
	 * @param pct the percentage to calculate
	 * @return the gradient value as an RGB integer
	 */
	public static int rgbGradient(int colorFrom, int colorTo, double pct) {
		if (pct < 0)
			pct = 0;
		else if (pct > 1)
			pct = 1;

		// Only the low 24 bits are read; any alpha byte in the inputs is dropped and the result
		// has none.
		final int fromR = (colorFrom & 0x00ff0000) >> 16;
		final int fromG = (colorFrom & 0x0000ff00) >> 8;
		final int fromB = (colorFrom & 0x000000ff);

		final int toR = (colorTo & 0x00ff0000) >> 16;
		final int toG = (colorTo & 0x0000ff00) >> 8;
		final int toB = (colorTo & 0x000000ff);

		// Each channel is interpolated and rounded on its own. Example: red 0 to 255 at 0.5 gives
		// 0 + round(127.5) = 128.
		return toRGB(fromR + round((toR - fromR) * pct), fromG + round((toG - fromG) * pct),
				fromB + round((toB - fromB) * pct));
	}

	/**
	 * Creates an RGB integer (8bit/channel) from its 3 components.
	 *
	 * @param r the amount of red (0-255)
	 * @param g the amount of green (0-255)
	 * @param b the amount of blue (0-255)
	 * @return the corresponding color as an RGB integer
	 */
	public static int toRGB(int r, int g, int b)
	{
		// Components are not masked, so values outside 0-255 spill into neighbouring channels.
		return (r << 16) | (g << 8) | (b << 0);
	}

	/**
	 * Creates an RGBA integer (8bit/channel) from its 4 components.
	 *
	 * @param r the amount of red (0-255)
	 * @param g the amount of green (0-255)
	 * @param b the amount of blue (0-255)
	 * @param a the amount of alpha (0-255)
	 * @return the corresponding color as an RGBA integer
	 */
	public static int toRGBA(int r, int g, int b, int a)
	{
		// Red occupies the top byte here, unlike toARGB where alpha does.
		return (r << 24) | (g << 16) | (b << 8) | (a << 0);
	}

	/**
	 * Creates an ARGB integer (8bit/channel) from its 4 components.
	 *
	 * @param r the amount of red (0-255)
	 * @param g the amount of green (0-255)
	 * @param b the amount of blue (0-255)
	 * @param a the amount of alpha (0-255)
	 * @return the corresponding color as an ARGB integer
	 */
	public static int toARGB(int r, int g, int b, int a)
	{
		return (a << 24) | (r << 16) | (g << 8) | (b << 0);
	}

	/**
	 * Applies an easing factor to a given percentage value so that it is more flat at the
	 * boundaries.
	 *
	 * @param pct
	 *            input time percentage (0 to 1)
	 * @return eased time percentage
	 */
	@Deprecated
	public static float easeInOut(final float pct) {
		// 3p² - 2p³ maps 0, 0.5 and 1 to themselves and has zero slope at both ends.
		return (3.0f * pct * pct - 2.0f * pct * pct * pct);
	}

	/**
	 * Applies a quadratic easing factor to a time-value so that it is more flat at the boundaries.
	 * @param time the input time value
	 * @param start the variable start value
	 * @param change the change to animate (variable end value - variable start value)
	 * @param duration the animation duration
	 * @return eased time value
	 */
	public static float easeInOutQuad(float time, float start, float change, float duration)
	{
		// time is rescaled so the first half of the duration maps to [0, 1) and the second half to
		// [1, 2]; at time == duration the second branch returns start + change.
		time /= duration / 2.0f;
		if (time < 1)
			return change / 2.0f * time * time + start;
		time--;
		return -change / 2.0f * (time * (time - 2) - 1) + start;
	}

	/**
	 * Applies a cubic easing factor to a time-value so that it is more flat at the boundaries.
	 * @param time the input time value
	 * @param start the variable start value
	 * @param change the change to animate (variable end value - variable start value)
	 * @param duration the animation duration
	 * @return eased time value
	 */
	public static float easeInOutCubic(float time, float start, float change, float duration)
	{
		// Shifting by -2 makes the second half run from -1 to 0, giving start + change/2 at the
		// midpoint and start + change at the end.
		time /= duration / 2.0f;
		if (time < 1)
			return change / 2.0f * time * time * time + start;
		time -= 2;
		return change / 2.0f * (time * time * time + 2) + start;
	}

    /**
     * Determines the approximation weight from a given approximation factor and timing-factor.
     * @param approximationFactor higher means more slow convergence speed
     * @param delta the amount of time passed since the last update, in seconds
     * @return the corresponding approximation weight
     */
    public static float approximationWeight(float approximationFactor, float delta)
    {
        // Weight = factor / delta. Example: factor 0.1 and delta 0.02 give 5; a higher factor
        // raises the weight, and a longer frame lowers it so each step moves further.
        return approximationFactor / delta;
    }

	/**
	 * Calculates a value approximating the given target as a weighted average of the current value and the target.
	 * @param current the current value
	 * @param target the target value to converge to
	 * @param weight the higher this value, the more weight the current value will have.
	 * @return the new approximated target
	 */
	public static float approximate(float current, float target, float weight)
	{
		// Weight 0 returns the target and weight 1 the midpoint. Example: current 0, target 10,
		// weight 4 gives 2.
		return (current * weight + target) / (weight + 1f);
	}

	/**
	 * Calculates a value approximating the given target dependent on the current value, the passed time since last update, and an approximation factor.
	 * @param current the current value
	 * @param target the target value to converge to
	 * @param approximationFactor higher means more slow convergence speed
	 * @param delta the amount of time passed since the last update, in seconds
	 * @return the new approximated target
	 */
	public static float approximateDelta(float current, float target, float approximationFactor, float delta)
	{
		return approximate(current, target, approximationWeight(approximationFactor, delta));
	}

	/**
	 * Returns a random double between the two values (bottom boundary inclusive, top boundary exclusive).
	 * @param rand a random generator
	 * @param randomA the bottom boundary
	 * @param randomB the top boundary
	 * @return a random number between the given boundaries
	 */
	public static double randomDouble(Random rand, double randomA, double randomB)
	{
		// nextDouble lies in [0, 1), so the result lies in [randomA, randomB); with randomA >
		// randomB it lies in (randomB, randomA].
		return (rand.nextDouble() * (randomB - randomA)) + randomA;
	}

	/**
	 * Take a random element from the array.
	 * @param rand a random generator
	 * @param array the array to randomly select from
	 * @return a random element from the array
	 */
	public static <T> T randomElement(Random rand, T[] array)
	{
		// An empty array makes nextInt(0) throw IllegalArgumentException.
		return array[rand.nextInt(array.length)];
	}

	/**
	 * Take a random element from the collection.
	 * @param rand a random generator
	 * @param collection the collection to randomly select from (requires fast random access)
	 * @return a random element from the collection
	 */
	public static <T> T randomElement(Random rand, List<T> collection) {
		return collection.get(rand.nextInt(collection.size()));
	}

    /**
     * Take a random element from the collection and remove it.
     * @param rand a random generator
     * @param collection the collection to randomly select from and remove the element from (requires fast random access)
     * @return a random element from the collection
     */
    public static <T> T randomElementRemoved(Random rand, List<T> collection) {
        // remove(int) removes by index, so this also works for List<Integer>; an empty list makes
        // nextInt throw IllegalArgumentException.
        return collection.remove(rand.nextInt(collection.size()));
    }
}
