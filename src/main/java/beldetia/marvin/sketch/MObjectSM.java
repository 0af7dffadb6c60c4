package beldetia.marvin.sketch;

import beldetia.struc.MObject;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import java.awt.Graphics2D;
import java.io.Serializable;
import java.util.Vector;

/**
 * Base class of the sketcher modes that edit graphical objects. A mode turns the pointer events
 * of its editor into edits; its template object holds the properties of the objects it makes.
 */
public abstract class MObjectSM implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private transient MolEditor editor;
    private MObject mobject;


    public MObjectSM(MolEditor editor, MObject mobject) {
        this.editor = editor;
        this.mobject = mobject;
    }


    /**
     * Makes a mode of the same editor with a copy of the template object.
     */
    public MObjectSM(MObjectSM m) {
        editor = m.editor;
        mobject = (MObject) m.mobject.clone();
    }


    public void initSketchMode(MolEditor editor) {
        this.editor = editor;
    }


    public MolEditor getEditor() {
        return editor;
    }


    public MObject getMObject() {
        return mobject;
    }


    public void initMObject(MObject mObj) {
        mobject = mObj;
    }


    /**
     * Drops the state of an edit under way.
     */
    public void reset() {
    }


    public abstract int buttonDown(boolean dblClick, int modifiers);

    public abstract int buttonUp(int modifiers, boolean dblClick);

    public abstract boolean pointerMove(int modifiers);

    public abstract boolean pointerDrag(int modifiers);

    public abstract boolean pointerCopyDrag(int modifiers);

    public abstract boolean canPointToAtom();

    public abstract boolean canPointToBond();

    public abstract boolean canPointToMObject();

    public abstract boolean isTemporaryObjectPaintingNeeded();

    public abstract void paintTemporaryObject(Graphics2D g);


    public boolean canPointToAtomPair() {
        return false;
    }


    public MolAtom[] getPointableAtoms(Molecule mol) {
        Vector v = mol.getGraphUnion().getNodeVector();
        MolAtom[] atoms = new MolAtom[v.size()];
        v.copyInto(atoms);
        return atoms;
    }


    public MolBond[] getPointableBonds(Molecule mol) {
        return mol.getBondArray();
    }


    public MolAtom[][] getPointableAtomPairs(Molecule mol) {
        return new MolAtom[0][];
    }


    /**
     * A pair is pointed when its squared distance from the pointer divided by its squared length
     * is below this.
     */
    public double getPointedAtomPairMinDstRatio2() {
        return 0;
    }


    /**
     * The weights of the two atoms in the location of an atom pair.
     */
    public double[] getAtomPairLocationWeights() {
        return new double[] {.5, .5};
    }
}
