package beldetia.struc.graphics;

import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;
import beldetia.struc.MPoint;

/**
 * One of the eight points of a rectangle: corners 0 to 3, then the midpoints of the edges that
 * start at those corners. It follows the rectangle.
 */
public class MRectanglePoint extends MPoint {

    private static final long serialVersionUID = 1L;

    private MRectangle rectangle;
    private int index;


    public MRectanglePoint(MRectangle rectangle, int index) {
        this.rectangle = rectangle;
        this.index = index;
    }


    public DPoint3 getLocation() {
        DPoint3 p = rectangle.getPoint(index % 4).getLocation();
        if (index >= 4) {
            DPoint3 q = rectangle.getPoint(index - 3).getLocation();
            p = new DPoint3((p.x + q.x) / 2, (p.y + q.y) / 2, (p.z + q.z) / 2);
        }
        return p;
    }


    /**
     * Does nothing: the point moves with its rectangle.
     */
    public void transform(CTransform3D t, int options, CTransform3D rotation) {
    }
}
