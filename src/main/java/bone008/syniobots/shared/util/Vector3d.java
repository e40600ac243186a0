package bone008.syniobots.shared.util;

/**
 * 3D Vector containing 3 doubles.
 */
public class Vector3d
{
    public double x;
    public double y;
    public double z;

    /**
     * Creates a new empty vector with x,y,z === 0,0,0
     */
    public Vector3d()
    {
        this(0, 0, 0);
    }

    public Vector3d(double x, double y, double z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
