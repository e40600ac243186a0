/*
 * Tests MathUtil, Vector3f and Direction: degree trigonometry, rounding, clamping, angle wrapping,
 * colour packing, easing, approximation, vector operations, direction lookup, and the per-thread
 * Vector3f cache.
 */
package bone008.syniobots.shared.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class MathTest {

	private static final float EPS = 1e-5f;

	@Test
	public void lookupsAndRounding() {
		// 390 degrees wraps to 30, whose sine is 0.5, and -390 gives -0.5.
		assertEquals(0.5f, MathUtil.sinDeg(390), EPS);
		assertEquals(-0.5f, MathUtil.sinDeg(-390), EPS);
		assertEquals(0.5f, MathUtil.cosDeg(-60), EPS);
		// floor goes toward negative infinity, so -2.5 gives -3 and not -2. round takes halves
		// upward, so 2.5 gives 3 and -2.5 gives -2.
		assertEquals(-3, MathUtil.floor(-2.5));
		assertEquals(-2, MathUtil.floor(-2.0));
		assertEquals(2, MathUtil.floor(2.9));
		assertEquals(3, MathUtil.round(2.5));
		assertEquals(-2, MathUtil.round(-2.5));
		assertEquals(5, MathUtil.clamp(9, 1, 5));
		assertEquals(1.0, MathUtil.clamp(-3.0, 1.0, 5.0), 0);
		assertTrue(MathUtil.isPowerOf2(64));
		assertFalse(MathUtil.isPowerOf2(6));
	}

	@Test
	public void anglesWrapAroundOneTurn() {
		// angleYaw gives the short signed difference across the 0/360 seam: 350 to 10 is +20, and
		// the reverse is -20. normalizeAngle maps into [0, 360), so -370 gives 350 and 730 gives
		// 10.
		assertEquals(20f, MathUtil.angleYaw(350, 10), EPS);
		assertEquals(-20f, MathUtil.angleYaw(10, 350), EPS);
		assertEquals(350f, MathUtil.normalizeAngle(-370), EPS);
		assertEquals(10f, MathUtil.normalizeAngle(730), EPS);
	}

	@Test
	public void colors() {
		// Halfway from black to white gives 0x80 in each channel. Step 7 of 4 gives the end
		// colour. In rgb2floatR, 0xCC over 255 is 0.8 and the top byte is ignored.
		// toFloatComponent shifts right, so shift 0 reads 0x90 (144) and shift 8 reads 0xFF (1).
		// toRGBA puts alpha last and toARGB puts it first.
		assertEquals(0x808080, MathUtil.rgbGradient(0x000000, 0xFFFFFF, 0.5));
		assertEquals(0xFF0000, MathUtil.rgbGradient(0x00FF00, 0xFF0000, 7, 4));
		assertEquals(0.8f, MathUtil.rgb2floatR(0xFFCC0000), EPS);
		assertEquals(144 / 255f, MathUtil.toFloatComponent(0xCCFF90, 0), EPS);
		assertEquals(1f, MathUtil.toFloatComponent(0xCCFF90, 8), EPS);
		assertEquals(0x11223344, MathUtil.toRGBA(0x11, 0x22, 0x33, 0x44));
		assertEquals(0x44112233, MathUtil.toARGB(0x11, 0x22, 0x33, 0x44));
	}

	@Test
	public void easingAndApproximation() {
		assertEquals(0.5f, MathUtil.easeInOut(0.5f), EPS);
		// At time 2 of 4 the quadratic ease is exactly halfway from 10 to 20, giving 15. At time 4
		// both easings reach 20.
		assertEquals(15f, MathUtil.easeInOutQuad(2, 10, 10, 4), EPS);
		assertEquals(20f, MathUtil.easeInOutQuad(4, 10, 10, 4), EPS);
		assertEquals(20f, MathUtil.easeInOutCubic(4, 10, 10, 4), EPS);
		// From 0 toward 10 with factor 4, one step gives 2, a fifth of the distance.
		assertEquals(2f, MathUtil.approximate(0, 10, 4), EPS);
		assertEquals(5f, MathUtil.approximationWeight(0.1f, 0.02f), 0.01f);
		// a higher factor converges more slowly
		assertTrue(MathUtil.approximateDelta(0, 10, 2, 0.1f) < MathUtil.approximateDelta(0, 10, 1, 0.1f));
	}

	@Test
	public void vectorOperations() {
		assertEquals(new Vector3f(0, 0, 1), new Vector3f(1, 0, 0).cross(new Vector3f(0, 1, 0)));
		Vector3f rotated = Direction.NORTH.getUnitVector().clone().rotateY(90);
		assertSame(Direction.WEST, Direction.fromVector(rotated));
		assertEquals(1f, new Vector3f(3, 0, 4).normalize().length(), EPS);
		assertEquals(new Vector3f(1, 2, 3), new Vector3f().midpoint(new Vector3f(2, 4, 6)));

		Vector3f min = new Vector3f(5, 0, 2);
		Vector3f max = new Vector3f(1, 3, 2);
		// Swaps per axis in place: x (5, 1) is swapped, y (0, 3) is kept, and z is equal on both
		// sides.
		Vector3f.orderMinMax(min, max);
		assertEquals(Arrays.asList(new Vector3f(1, 0, 2), new Vector3f(5, 3, 2)), Arrays.asList(min, max));
		// Accepts mixed Number types (Integer, Double, Long).
		assertEquals(new Vector3f(1, 2, 3), Vector3f.fromList(Arrays.asList(1, 2.0, 3L)));
		assertTrue(new Vector3f(Float.NaN, 0, 0).isInvalid());
		// -0 equals 0, so it must hash alike
		assertTrue(new HashSet<>(Arrays.asList(new Vector3f(0, 1, 2).multiply(-1))).contains(new Vector3f(0, -1, -2)));
		// Normalizing a zero-length vector throws IllegalArgumentException.
		try {
			new Vector3f().normalize();
			fail("zero vector normalized");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void directionsFromVectors() {
		// The axis with the largest magnitude decides: (-2, -1, 0) gives SOUTH. A tie such as (1,
		// 1, 0) throws an Error.
		assertSame(Direction.SOUTH, Direction.fromVector(new Vector3f(-2, -1, 0)));
		assertSame(Direction.UP, Direction.fromOrdinal(4));
		try {
			Direction.fromVector(new Vector3f(1, 1, 0));
			fail("ambiguous vector accepted");
		} catch (Error expected) {
		}
	}

	@Test
	public void cacheVectorBelongsToItsThread() throws Exception {
		// convert writes into this thread's cache vector, and cache(0, 0, 0) returns and refills
		// that same object. A converted value therefore holds only until the next cache call on
		// this thread.
		Vector3f.initCache();
		Vector3f converted = Vector3f.convert(new Vector3d(1.5, -2, 3));
		assertEquals(new Vector3f(1.5f, -2, 3), converted);
		assertSame(converted, Vector3f.cache(0, 0, 0));

		AtomicReference<Throwable> other = new AtomicReference<>();
		Thread thread = new Thread(() -> {
			try {
				// Any other thread using the cache after this thread called initCache gets a
				// ConcurrentModificationException.
				Vector3f.cache();
			} catch (Throwable e) {
				other.set(e);
			}
		});
		thread.start();
		thread.join();
		assertEquals(ConcurrentModificationException.class, other.get().getClass());
	}
}
