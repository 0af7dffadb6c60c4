package beldetia.struc.graphics;

import beldetia.struc.MPoint;

/**
 * A reaction arrow. Its type is 0 for regular, 1 for two-headed, 2 for double and 3 for
 * two-headed double: types 1 and 3 have a head at both ends, 2 and 3 a double shaft.
 */
public class MRArrow extends MPolyline {

    private static final long serialVersionUID = 1L;

    private int type = 0;


    public MRArrow() {
        initHead();
    }


    public MRArrow(MPoint p1, MPoint p2) {
        super(p1, p2);
        initHead();
    }


    private void initHead() {
        setArrowWidth(HEAD, 0.3);
        setArrowLength(HEAD, 0.5);
    }


    public int getType() {
        return type;
    }


    public void setType(int type) {
        this.type = type;
    }


    public void copyProperties(MPolyline l) {
        super.copyProperties(l);
        if (l instanceof MRArrow) {
            ((MRArrow) l).type = type;
        }
    }


    /**
     * A two-headed arrow has the head of its end at its tail too.
     */
    public double getArrowWidth(int end) {
        return super.getArrowWidth(isTwoHeaded() ? HEAD : end);
    }


    public double getArrowLength(int end) {
        return super.getArrowLength(isTwoHeaded() ? HEAD : end);
    }


    public int getArrowFlags(int end) {
        return isTwoHeaded() && end == TAIL ? ARROW_BACK_FLAG : super.getArrowFlags(end);
    }


    private boolean isTwoHeaded() {
        return type == 1 || type == 3;
    }


    protected int getShaftCount() {
        return type >= 2 ? 2 : 1;
    }
}
