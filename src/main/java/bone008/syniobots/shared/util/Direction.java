package bone008.syniobots.shared.util;

/**
 * Basic directions used by blocks and entities.
 */
public enum Direction
{
    /**
     * Axis mapping: NORTH and SOUTH are +x and -x, EAST and WEST are +z and -z, UP and DOWN are +y
     * and -y.
     */
    NORTH(new Vector3f(1, 0, 0)),
    EAST(new Vector3f(0, 0, 1)),
    SOUTH(new Vector3f(-1, 0, 0)),
    WEST(new Vector3f(0, 0, -1)),
    UP(new Vector3f(0, 1, 0)),
    DOWN(new Vector3f(0, -1, 0));

    private final Vector3f unitVec;

    private Direction(Vector3f unitVec)
    {
        this.unitVec = unitVec;
    }

    /**
     * Returns the unit vector (length == 1) for this direction.
     * @return the direction vector
     */
    public Vector3f getUnitVector()
    {
        // Returns the shared instance; changing it changes this direction for every caller, so
        // copy it before modifying.
        return unitVec;
    }

    // caching values for quick access by ordinal (small memory overhead,
    // but faster than clone-on-demand)
    private static final Direction[] values = Direction.values();
    /**
     * Returns the direction from an ordinal number.
     * <p>Usage of this method should be avoided as the ordinal value could vary with the enum class
     * changing, use the other existing methods instead.</p>
     * @param ordinal the ordinal number of the wanted direction
     * @return the direction with the given ordinal number
     */
    public static Direction fromOrdinal(int ordinal)
    {
        // Ordinals outside 0-5 throw ArrayIndexOutOfBoundsException.
        return values[ordinal];
    }

    /**
     * Returns the direction that a given vector is pointing in.
     * <p>This is done by finding the axis with the greatest absolute component value. Example:</p>
     * <code>(-2, -1, 0) = SOUTH</code>
     * <p>If multiple axes have the same absolute value for one vector, it is ambiguous and will
     * therefore result in a fatal error.</p>
     * @param vec the vector to analyse
     * @return the direction in which the vector is pointing
     */
    public static Direction fromVector(Vector3f vec)
    {
        float ax = Math.abs(vec.x);
        float ay = Math.abs(vec.y);
        float az = Math.abs(vec.z);

        // Strict comparisons mean any tie, such as (1, 1, 0), the zero vector or NaN components,
        // falls through to the Error.
        if (ax > ay && ax > az)
            return (vec.x > 0 ? NORTH : SOUTH);
        else if (ay > ax && ay > az)
            return (vec.y > 0 ? UP : DOWN);
        else if (az > ax && az > ay)
            return (vec.z > 0 ? EAST : WEST);
        else
            throw new Error("ambiguous direction vector: " + vec);
    }
}
