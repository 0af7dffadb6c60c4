package beldetia.struc.graphics;

import beldetia.struc.MPoint;

/**
 * An electron flow arrow, moving one or two electrons. One electron has a half head.
 */
public class MEFlow extends MPolyline {

    private static final long serialVersionUID = 1L;

    private int numElectrons;


    public MEFlow(int numElectrons) {
        this.numElectrons = numElectrons;
    }


    public MEFlow(MPoint p1, MPoint p2, int numElectrons) {
        super(p1, p2);
        this.numElectrons = numElectrons;
    }


    public int getNumElectrons() {
        return numElectrons;
    }


    protected boolean isHalfHead() {
        return numElectrons == 1;
    }
}
