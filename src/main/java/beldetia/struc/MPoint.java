package beldetia.struc;

/**
 * A point object. Subclasses that follow other objects compute their location and do not move
 * themselves.
 */
public class MPoint extends MObject {

    private static final long serialVersionUID = 1L;

    private DPoint3 location;


    protected MPoint() {
    }


    public MPoint(DPoint3 p) {
        location = (DPoint3) p.clone();
    }


    /**
     * Returns a copy of the location.
     */
    public DPoint3 getLocation() {
        return (DPoint3) location.clone();
    }


    public void setLocation(DPoint3 p) {
        location = (DPoint3) p.clone();
    }


    public void transform(CTransform3D t, int options, CTransform3D rotation) {
        t.transform(location);
    }


    /**
     * Points are equal when their locations are.
     */
    public boolean equals(Object o) {
        return o instanceof MPoint && getLocation().equals(((MPoint) o).getLocation());
    }


    public int hashCode() {
        return getLocation().hashCode();
    }


    public Object clone() {
        MPoint p = (MPoint) super.clone();
        if (location != null) {
            p.location = (DPoint3) location.clone();
        }
        return p;
    }
}
