package beldetia.struc.graphics;

import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;
import beldetia.struc.MPoint;
import beldetia.struc.MolAtom;

/**
 * A point at the mean location of a set of atoms. It follows the atoms.
 */
public class MAtomSetPoint extends MPoint {

    private static final long serialVersionUID = 1L;

    private MolAtom[] atoms;


    public MAtomSetPoint(MolAtom[] atoms) {
        this.atoms = atoms;
    }


    public MolAtom[] getAtoms() {
        return atoms;
    }


    public DPoint3 getLocation() {
        DPoint3 p = new DPoint3();
        for (int i = 0; i < atoms.length; ++i) {
            DPoint3 a = atoms[i].getLocation();
            p.x += a.x / atoms.length;
            p.y += a.y / atoms.length;
            p.z += a.z / atoms.length;
        }
        return p;
    }


    /**
     * Does nothing: the point moves with its atoms.
     */
    public void transform(CTransform3D t, int options, CTransform3D rotation) {
    }
}
