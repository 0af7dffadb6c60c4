package beldetia.struc.graphics;

import beldetia.struc.MPoint;

/**
 * The midpoint of a graphical object. The sketcher modes only test for this type.
 */
public class MMidPoint extends MPoint {

    private static final long serialVersionUID = 1L;
}
