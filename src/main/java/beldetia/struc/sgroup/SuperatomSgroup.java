package beldetia.struc.sgroup;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Sgroup;

import java.util.Vector;

/**
 * A superatom s-group: a group of atoms joined to the rest of the molecule through its attach
 * atoms.
 */
public class SuperatomSgroup extends Sgroup {

    private static final long serialVersionUID = 1L;

    private MolAtom[] attachAtoms;


    public SuperatomSgroup(MolAtom[] atoms, MolAtom[] attachAtoms) {
        super(atoms);
        this.attachAtoms = attachAtoms;
    }


    /**
     * Returns the first attach atom, or null if there is none.
     */
    public MolAtom findAttachAtom() {
        return attachAtoms.length > 0 ? attachAtoms[0] : null;
    }


    /**
     * The attach atoms that have no bond leaving the group.
     */
    public MolAtom[] getFreeLegalAttachAtoms() {
        Vector free = new Vector();
        for (int i = 0; i < attachAtoms.length; ++i) {
            MolAtom a = attachAtoms[i];
            boolean isFree = true;
            for (int j = 0; j < a.getBondCount(); ++j) {
                MolBond b = a.getBond(j);
                if (!atoms.contains(b.getAtom1()) || !atoms.contains(b.getAtom2())) {
                    isFree = false;
                }
            }
            if (isFree) {
                free.addElement(a);
            }
        }
        MolAtom[] result = new MolAtom[free.size()];
        free.copyInto(result);
        return result;
    }
}
