package beldetia.struc;

import java.io.Serializable;
import java.util.Vector;

/**
 * A graph of atoms and bonds.
 */
public class MoleculeGraph implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Vector atoms = new Vector();
    protected Vector bonds = new Vector();


    /**
     * Adds the atom and makes this graph its parent.
     */
    public void add(MolAtom atom) {
        atom.setParent(this);
        atoms.addElement(atom);
    }


    /**
     * Adds the bond to this graph and to both of its atoms.
     */
    public void add(MolBond bond) {
        bonds.addElement(bond);
        bond.getAtom1().addBond(bond);
        bond.getAtom2().addBond(bond);
    }


    public int getAtomCount() {
        return atoms.size();
    }


    public MolAtom getAtom(int i) {
        return (MolAtom) atoms.elementAt(i);
    }


    /**
     * Returns a new vector of the atoms; changing it leaves the graph as it is.
     */
    public Vector getNodeVector() {
        return new Vector(atoms);
    }


    public MolBond[] getBondArray() {
        MolBond[] b = new MolBond[bonds.size()];
        bonds.copyInto(b);
        return b;
    }


    public boolean isEmpty() {
        return atoms.isEmpty();
    }
}
