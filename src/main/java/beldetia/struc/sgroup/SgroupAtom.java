package beldetia.struc.sgroup;

import beldetia.struc.MolAtom;
import beldetia.struc.Sgroup;

/**
 * The pseudo atom (atomic number 116) that stands for a contracted s-group.
 */
public class SgroupAtom extends MolAtom {

    private static final long serialVersionUID = 1L;

    private Sgroup sgroup;


    public SgroupAtom(Sgroup sgroup, double x, double y) {
        super(116, x, y);
        this.sgroup = sgroup;
    }


    public Sgroup getSgroup() {
        return sgroup;
    }
}
