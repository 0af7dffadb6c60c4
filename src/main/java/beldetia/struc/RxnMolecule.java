package beldetia.struc;

import beldetia.struc.graphics.MRArrow;

import java.util.Hashtable;

/**
 * A reaction: a molecule with a reaction arrow, or, for a multi-step reaction, a step for each
 * arrow.
 */
public class RxnMolecule extends Molecule {

    private static final long serialVersionUID = 1L;

    private MRArrow arrow = null;
    private Hashtable msLogic = new Hashtable();


    public RxnMolecule() {
    }


    /**
     * Makes a reaction that takes over the atoms, bonds and s-groups of mol.
     */
    public RxnMolecule(Molecule mol) {
        for (int i = 0; i < mol.getAtomCount(); ++i) {
            add(mol.getAtom(i));
        }
        bonds.addAll(mol.bonds);
        sgroups.addAll(mol.sgroups);
    }


    /**
     * Returns the molecule itself, or an R-group molecule's root, when that is a reaction; else
     * null.
     */
    public static RxnMolecule getReaction(Molecule mol) {
        if (mol instanceof RgMolecule) {
            mol = ((RgMolecule) mol).getRoot();
        }
        return mol instanceof RxnMolecule ? (RxnMolecule) mol : null;
    }


    public void setReactionArrow(MRArrow arrow) {
        this.arrow = arrow;
    }


    /**
     * The reaction arrow; null for a multi-step reaction.
     */
    public MRArrow getReactionArrow() {
        return isSingleStepReaction() ? arrow : null;
    }


    /**
     * Same as getReactionArrow().
     *
     * @param create not used here
     */
    public MRArrow getReactionArrow(boolean create) {
        return getReactionArrow();
    }


    public int getReactionArrowType() {
        return arrow.getType();
    }


    public void setReactionArrowType(int type) {
        arrow.setType(type);
    }


    /**
     * Maps each step's arrow to that step's reaction.
     */
    public Hashtable getMSLogic() {
        return msLogic;
    }


    public boolean isSingleStepReaction() {
        return msLogic.isEmpty();
    }
}
