/*
 * Holds its two atoms in a fixed order; MoleculeGraph.add also records the bond on each atom, and
 * pointing and painting use both endpoints.
 */
package beldetia.struc;

import java.io.Serializable;

/**
 * A bond between two atoms.
 */
public class MolBond implements Serializable {

    private static final long serialVersionUID = 1L;

    private MolAtom atom1;
    private MolAtom atom2;


    public MolBond(MolAtom atom1, MolAtom atom2) {
        this.atom1 = atom1;
        this.atom2 = atom2;
    }


    public MolAtom getAtom1() {
        return atom1;
    }


    public MolAtom getAtom2() {
        return atom2;
    }
}
