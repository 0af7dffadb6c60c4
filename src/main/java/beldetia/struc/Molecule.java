package beldetia.struc;

import java.util.Vector;

/**
 * A molecule: a graph of atoms and bonds with its s-groups.
 */
public class Molecule extends MoleculeGraph {

    private static final long serialVersionUID = 1L;

    protected Vector sgroups = new Vector();


    /**
     * The graph of all atoms of this molecule: the molecule itself.
     */
    public MoleculeGraph getGraphUnion() {
        return this;
    }


    /**
     * The object to synchronize on while the molecule is read or changed.
     */
    public Object getLock() {
        return this;
    }


    public void addSgroup(Sgroup sg) {
        sgroups.addElement(sg);
    }


    public void removeSgroup(Sgroup sg) {
        sgroups.removeElement(sg);
    }


    /**
     * Returns the first s-group that holds the atom, or null.
     */
    public Sgroup findSgroupContaining(MolAtom atom) {
        for (int i = 0; i < sgroups.size(); ++i) {
            Sgroup sg = (Sgroup) sgroups.elementAt(i);
            if (sg.atoms.contains(atom)) {
                return sg;
            }
        }
        return null;
    }
}
