package bone008.syniobots.shared.util;

import java.util.ConcurrentModificationException;
import java.util.List;

/**
 * 3D Vector containing 3 floats.
 */
public class Vector3f implements Cloneable
{
    /**
     * Most operations mutate this vector in place and return it; clone first to keep the original.
     */
    public float x;
    public float y;
    public float z;

    /**
     * Creates a new empty vector with x,y,z === 0,0,0
     */
    public Vector3f()
    {
        this(0, 0, 0);
    }

    /**
     * Clones an existing vector.
     * @param copy the vector to copy
     */
    public Vector3f(Vector3f copy)
    {
        this(copy.x, copy.y, copy.z);
    }

    /**
     * Creates a new vector with parameters.
     * @param x the X dimension
     * @param y the Y dimension
     * @param z the Z dimension
     */
    public Vector3f(float x, float y, float z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Copies the values of another vector to this vector.
     * @param other the vector to copy
     * @return this vector for chaining
     */
    public Vector3f copy(Vector3f other)
    {
        this.x = other.x;
        this.y = other.y;
        this.z = other.z;

        return this;
    }

	/**
     * Copies the given values onto this vector.
     * @param x
     * @param y
     * @param z
     * @return this vector for chaining
     */
    public Vector3f copy(float x, float y, float z)
    {
        this.x = x;
        this.y = y;
        this.z = z;

        return this;
    }

    /**
     * Adds the given values to the respective components of this vector.<br />
     * <code>this + a</code>
     * @param dx
     * @param dy
     * @param dz
     * @return this vector for chaining
     */
    public Vector3f add(float dx, float dy, float dz)
    {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    /**
     * Adds the given vector to this vector.<br />
     * <code>this + a</code>
     * @param vec the vector
     * @return this vector for chaining
     */
    public Vector3f add(Vector3f vec)
    {
        x += vec.x;
        y += vec.y;
        z += vec.z;
        return this;
    }

    /**
     * Subtracts the given values from the respective components of this vector.<br />
     * <code>this - a</code>
     * @param dx
     * @param dy
     * @param dz
     * @return this vector for chaining
     */
    public Vector3f subtract(float dx, float dy, float dz)
    {
        x -= dx;
        y -= dy;
        z -= dz;
        return this;
    }

    /**
     * Subtracts the given vector from this vector.<br />
     * <code>this - a</code>
     * @param vec the vector
     * @return this vector for chaining
     */
    public Vector3f subtract(Vector3f vec)
    {
        x -= vec.x;
        y -= vec.y;
        z -= vec.z;
        return this;
    }

    /**
     * Multiplies all components of this vector with the given factor.<br />
     * <code>this * a</code>
     * @param factor the factor
     * @return this vector for chaining
     */
    public Vector3f multiply(float factor)
    {
        x *= factor;
        y *= factor;
        z *= factor;
        return this;
    }

    /**
     * Divides all components of this vector through the given factor.<br />
     * <code>this / a</code>
     * @param factor the divisor
     * @return this vector for chaining
     * @throws IllegalArgumentException if the factor is 0
     */
    public Vector3f divide(float factor)
    {
        if (factor == 0)
            throw new IllegalArgumentException("cannot divide by 0");

        x /= factor;
        y /= factor;
        z /= factor;
        return this;
    }

    // Modifying operations

    /**
     * Normalizes this vector, shrinking it to have a length of 1, but without changing the direction.<br />
     * <code>a.divide(a.length())</code>
     * @return this vector for chaining
     * @throws IllegalArgumentException if this vector has length 0
     */
    public Vector3f normalize()
    {
        // A zero-length vector reaches divide(0) and throws IllegalArgumentException.
        return divide(length());
    }

    /**
     * Normalizes this vector if it is not empty (to prevent division by 0)
     *
     * @return this vector for chaining
     */
    public Vector3f normalizeSafe()
    {
        float len = length();

        if (len != 0) {
            divide(len);
        }

        return this;
    }

    /**
     * Removes the x value from the this vector.
     * @return this vector for chaining
     */
    public Vector3f projectX()
    {
        x = 0;
        return this;
    }

    /**
     * Removes the y value from the this vector.
     * @return this vector for chaining
     */
    public Vector3f projectY()
    {
        y = 0;
        return this;
    }

    /**
     * Removes the z value from the this vector.
     * @return this vector for chaining
     */
    public Vector3f projectZ()
    {
        z = 0;
        return this;
    }

    /**
     * Rotates this vector around the x-axis.
     * @param degrees
     * @return this vector for chaining
     */
    public Vector3f rotateX(float degrees)
    {
        if (degrees == 0) {
            return this;
        }

        // Math.sin and Math.cos take radians, so degrees are converted once here.
        final double rad = Math.toRadians(degrees);

        // oldY keeps the pre-rotation y, because z must be computed from it after y is
        // overwritten. Example: rotateX(90) turns (0, 1, 0) into about (0, 0, 1).
        float oldY = y;
        y = (float) (y * Math.cos(rad) + z * -Math.sin(rad));
        z = (float) (oldY * Math.sin(rad) + z * Math.cos(rad));

        return this;
    }

    /**
     * Rotates this vector around the y-axis.
     * @param degrees
     * @return this vector for chaining
     */
    public Vector3f rotateY(float degrees)
    {
        if (degrees == 0) {
            return this;
        }

        final double rad = Math.toRadians(degrees);

        // oldX is kept for the same reason as in rotateX. Example: rotateY(90) turns (1, 0, 0),
        // NORTH, into about (0, 0, -1), WEST.
        float oldX = x;
        x = (float) (x * Math.cos(rad) + z * Math.sin(rad));
        z = (float) (oldX * -Math.sin(rad) + z * Math.cos(rad));

        return this;
    }

    /**
     * Rotates this vector around the z-axis.
     * @param degrees
     * @return this vector for chaining
     */
    public Vector3f rotateZ(float degrees)
    {
        if (degrees == 0) {
            return this;
        }

        final double rad = Math.toRadians(degrees);

        // Example: rotateZ(90) turns (1, 0, 0) into about (0, 1, 0).
        float oldX = x;
        x = (float) (x * Math.cos(rad) + y * -Math.sin(rad));
        y = (float) (oldX * Math.sin(rad) + y * Math.cos(rad));

        return this;
    }

    /**
     * Calculates the cross product between this and a given vector<br />
     * <code>a = a.cross(b)</code>
     * @param right the right vector to cross with
     * @return this vector for chaining
     */
    public Vector3f cross(Vector3f right)
    {
        // All three results go into temporaries first because each reads components the others
        // overwrite. Example: (1, 0, 0) cross (0, 1, 0) = (0, 0, 1).
        final float nx = y * right.z - z * right.y;
        final float ny = right.x * z - right.z * x;
        final float nz = x * right.y - y * right.x;
        x = nx;
        y = ny;
        z = nz;
        return this;
    }

    // Non-modifying operations

    /**
     * Calculates the length of the vector.
     * @return the length
     */
    public float length()
    {
        return (float) Math.sqrt(lengthSquared());
    }

    /**
     * Calculates the squared length of the vector.
     * @return the length squared
     */
    public float lengthSquared()
    {
        // Prefer this over length() for comparisons; it skips the square root.
        return x * x + y * y + z * z;
    }

    /**
     * Calculates the distance between this vector and another vector.
     * @param other the vector
     * @return the distance between the two vectors
     */
    public float distance(Vector3f other)
    {
        return (float) Math.sqrt(distanceSquared(other));
    }

    /**
     * Calculates the distance between this vector and some other values.
     * @param ox
     * @param oy
     * @param oz
     * @return the distance between the two vectors
     */
    public float distance(float ox, float oy, float oz)
    {
        return (float) Math.sqrt(distanceSquared(ox, oy, oz));
    }

    /**
     * Calculates the squared distance between this vector and another vector.
     * @param other the vector
     * @return the squared distance between the two vectors
     */
    public float distanceSquared(Vector3f other)
    {
        final float dx = other.x - x;
        final float dy = other.y - y;
        final float dz = other.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Calculates the squared distance between this vector and some other values.
     * @param ox
     * @param oy
     * @param oz
     * @return the squared distance between the two vectors
     */
    public float distanceSquared(float ox, float oy, float oz)
    {
        final float dx = ox - x;
        final float dy = oy - y;
        final float dz = oz - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Moves this vector to the central point of this and another vector.
     * @param other the vector
     * @return this vector, now the central point between the two vectors
     */
    public Vector3f midpoint(Vector3f other)
    {
        // This vector is changed. Example: (0, 0, 0) and (2, 4, 6) give (1, 2, 3).
        x = (x + other.x) / 2;
        y = (y + other.y) / 2;
        z = (z + other.z) / 2;
        return this;
    }

    /**
     * Calculates the dot product between this and another vector.
     * @param other the other vector to calculate with
     * @return the dot product
     */
    public float dot(Vector3f other)
    {
        return (x * other.x) + (y * other.y) + (z * other.z);
    }

    /**
     * Calculates the dot product with some other values.
     * @param ox
     * @param oy
     * @param oz
     * @return the dot product
     */
    public float dot(float ox, float oy, float oz)
    {
        return (x * ox) + (y * oy) + (z * oz);
    }

    // Tool methods

    /**
     * Determines if the vector's values are corrupted.
     * @return true if they are corrupted
     */
    public boolean isInvalid()
    {
        return Float.isNaN(x) || Float.isNaN(y) || Float.isNaN(z) || x == Float.POSITIVE_INFINITY
                || y == Float.POSITIVE_INFINITY || z == Float.POSITIVE_INFINITY || x == Float.NEGATIVE_INFINITY
                || y == Float.NEGATIVE_INFINITY || z == Float.NEGATIVE_INFINITY;
    }

    @Override
    public Vector3f clone()
    {
        // Returns an independent copy; later changes to either vector do not affect the other.
        return new Vector3f(x, y, z);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // The hash is built from the component bits, so a vector used as a HashMap key must not be
        // mutated while stored there. -0 hashes as 0, since equals finds them equal.
        result = prime * result + Float.floatToIntBits(x == 0 ? 0 : x);
        result = prime * result + Float.floatToIntBits(y == 0 ? 0 : y);
        result = prime * result + Float.floatToIntBits(z == 0 ? 0 : z);
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof Vector3f))
            return false;
        Vector3f other = (Vector3f) obj;
        return (x == other.x) && (y == other.y) && (z == other.z);
    }

    @Override
    public String toString()
    {
        return String.format("Vector3f[%03f, %03f, %03f]", x, y, z);
    }

    // Global vector caching

    private static Thread owner = null;
    /**
     * One shared scratch vector: every cache and convert call returns this same instance, so the
     * next call overwrites the values of the previous one.
     */
    private static Vector3f CACHE = null;

    /**
     * Initializes the global vector cache and binds it to the current thread.
     */
    public static void initCache()
    {
        // Calling this again from another thread transfers ownership and replaces the scratch
        // vector.
        owner = Thread.currentThread();
        CACHE = new Vector3f();
    }

    /**
     * Returns the cached vector.
     * @throws ConcurrentModificationException if someone tries to modify the cached vector from another than the owner thread
     * @return the cached vector
     */
    public static Vector3f cache()
    {
        // Before initCache, owner is null, so every call throws until the cache is initialised.
        if (Thread.currentThread() != owner)
            throw new ConcurrentModificationException("illegal thread access of vector cache");
        return CACHE;
    }

    /**
     * Sets and returns the cached vector.
     * @throws ConcurrentModificationException if someone tries to modify the cached vector from another than the owner thread
     * @return the cached vector
     */
    public static Vector3f cache(float x, float y, float z)
    {
        if (Thread.currentThread() != owner)
            throw new ConcurrentModificationException("illegal thread access of vector cache");
        // The result is the shared scratch instance; keep a clone if the value must outlive the
        // next cache call.
        return CACHE.copy(x, y, z);
    }

    /**
     * Sets and returns the cached vector.
     * @throws ConcurrentModificationException if someone tries to modify the cached vector from another than the owner thread
     * @return the cached vector
     */
    public static Vector3f cache(Vector3f other)
    {
        if (Thread.currentThread() != owner)
            throw new ConcurrentModificationException("illegal thread access of vector cache");
        return CACHE.copy(other);
    }

    /**
     * Cached vector version of the other conversion methods.
     * @param other the Vector3d to look like
     * @throws ConcurrentModificationException if someone tries to modify the cached vector from another than the owner thread
     * @return the cached vector which now holds the values of {@code other} as floats.
     */
    public static Vector3f convert(Vector3d other)
    {
        if (Thread.currentThread() != owner)
            throw new ConcurrentModificationException("illegal thread access of vector cache");
        return convert(other, CACHE);
    }

    /**
     * Copies the values of a Vector3d into the given target vector.
     * @param other the Vector3d to convert
     * @param target the vector to write the values to
     * @return the target vector
     */
    public static Vector3f convert(Vector3d other, Vector3f target)
    {
        // Each component is cast to float, which may lose precision.
        target.x = (float) other.x;
        target.y = (float) other.y;
        target.z = (float) other.z;
        return target;
    }

    // Other methods

    /**
     * Flips coordinates so that min<=max
     * In detail, compares x,y and z of min and max: If smaller x/y/z is in max, swap.
     * @param min
     * @param max
     */
    public static void orderMinMax(Vector3f min, Vector3f max)
    {
        // All six values are computed before either vector is written, since min is overwritten
        // first and max would otherwise read the new values. Example: min (5, 0, 2) and max (1, 3,
        // 2) become (1, 0, 2) and (5, 3, 2).
        final float x1 = Math.min(min.x, max.x), y1 = Math.min(min.y, max.y), z1 = Math.min(min.z, max.z);
        final float x2 = Math.max(min.x, max.x), y2 = Math.max(min.y, max.y), z2 = Math.max(min.z, max.z);
        min.copy(x1, y1, z1);
        max.copy(x2, y2, z2);
    }

    /**
     * Creates a vector from a list of 3 numbers.
     * @param list the vector declaration as a list
     * @throws IllegalArgumentException if the list is not structured as a Vector3f declaration
     * @return a vector the declaration represents
     */
    public static Vector3f fromList(List<? extends Number> list)
    {
        if (list.size() != 3)
            throw new IllegalArgumentException("list has to have 3 entries");

        // Entries may be any Number type; floatValue narrows doubles and longs.
        float x = list.get(0).floatValue();
        float y = list.get(1).floatValue();
        float z = list.get(2).floatValue();

        return new Vector3f(x, y, z);
    }
}
