/*
 * Holds a point with public, mutable coordinates; CTransform3D rewrites them in place, so holders
 * such as MPoint clone before storing one.
 */
package beldetia.struc;

import java.io.Serializable;

/**
 * A point or vector in model space.
 */
public class DPoint3 implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public double x;
    public double y;
    public double z;


    public DPoint3() {
    }


    public DPoint3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }


    /**
     * This is the Euclidean distance over all three axes; MolEditor compares it with its pick
     * radii.
     */
    public double distance(DPoint3 p) {
        double dx = p.x - x;
        double dy = p.y - y;
        double dz = p.z - z;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }


    /**
     * Points are equal when their coordinates are.
     */
    public boolean equals(Object o) {
        if (!(o instanceof DPoint3)) {
            return false;
        }
        DPoint3 p = (DPoint3) o;
        return x == p.x && y == p.y && z == p.z;
    }


    public int hashCode() {
        // Because * binds before ^, this is hash(x) ^ (31 * hash(y)) ^ (961 * hash(z)).
        return Double.hashCode(x) ^ 31 * Double.hashCode(y) ^ 961 * Double.hashCode(z);
    }


    /**
     * The copy gets its own coordinates, so changing it leaves this point as it is.
     */
    public Object clone() {
        return new DPoint3(x, y, z);
    }
}
