package beldetia.struc;

/**
 * An R-group molecule. Its atoms are those of its root molecule.
 */
public class RgMolecule extends Molecule {

    private static final long serialVersionUID = 1L;

    private Molecule root;


    public RgMolecule(Molecule root) {
        this.root = root;
    }


    public Molecule getRoot() {
        return root;
    }


    public void setRoot(Molecule root) {
        this.root = root;
    }


    public MoleculeGraph getGraphUnion() {
        return root.getGraphUnion();
    }
}
