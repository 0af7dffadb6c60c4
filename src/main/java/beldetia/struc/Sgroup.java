package beldetia.struc;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Vector;

/**
 * A group of atoms of a molecule.
 */
public class Sgroup implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Vector atoms;


    public Sgroup(MolAtom[] atoms) {
        this.atoms = new Vector(Arrays.asList(atoms));
    }


    /**
     * The attach atoms that have no bond leaving the group: none for a plain s-group.
     */
    public MolAtom[] getFreeLegalAttachAtoms() {
        return new MolAtom[0];
    }
}
