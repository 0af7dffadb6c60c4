package beldetia.struc.graphics;

import beldetia.struc.DPoint3;
import beldetia.struc.MPoint;

/**
 * A rectangle: a closed polyline of its four corners, the first corner repeated at the end.
 */
public class MRectangle extends MPolyline {

    private static final long serialVersionUID = 1L;


    /**
     * Makes the rectangle of two opposite corners.
     */
    public MRectangle(DPoint3 p1, DPoint3 p2) {
        points = new MPoint[] {
            new MPoint(p1), new MPoint(new DPoint3(p2.x, p1.y, p1.z)), new MPoint(p2),
            new MPoint(new DPoint3(p1.x, p2.y, p1.z)), new MPoint(p1)
        };
    }
}
