/*
 * Stores an atom's atomic number, flat position and atom map, with links back to its graph and
 * bonds that MoleculeGraph fills through the package-private setters. MolEditor reads the symbol,
 * location and map to paint labels such as C:3.
 */
package beldetia.struc;

import java.io.Serializable;
import java.util.Vector;

/**
 * An atom of a molecule graph.
 */
public class MolAtom implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Symbols are indexed by atomic number minus one, so index 0 is hydrogen.
     */
    private static final String[] SYMBOLS = ("H He Li Be B C N O F Ne Na Mg Al Si P S Cl Ar K Ca "
            + "Sc Ti V Cr Mn Fe Co Ni Cu Zn Ga Ge As Se Br Kr Rb Sr Y Zr Nb Mo Tc Ru Rh Pd Ag Cd "
            + "In Sn Sb Te I Xe").split(" ");

    private int atno;
    private double x;
    private double y;
    private int atomMap = 0;
    private MoleculeGraph parent = null;
    private Vector bonds = new Vector();


    public MolAtom(int atno, double x, double y) {
        this.atno = atno;
        this.x = x;
        this.y = y;
    }


    public int getAtno() {
        return atno;
    }


    /**
     * The element symbol, "*" for atomic numbers past the table.
     */
    public String getSymbol() {
        // Atomic number 6 gives SYMBOLS[5], which is C; 0, negative numbers and numbers above the
        // table's length give *.
        return atno >= 1 && atno <= SYMBOLS.length ? SYMBOLS[atno - 1] : "*";
    }


    /**
     * Each call returns a new point with z of 0, so callers may change it without moving the atom.
     */
    public DPoint3 getLocation() {
        return new DPoint3(x, y, 0);
    }


    public MoleculeGraph getParent() {
        return parent;
    }


    void setParent(MoleculeGraph parent) {
        this.parent = parent;
    }


    public int getBondCount() {
        return bonds.size();
    }


    public MolBond getBond(int i) {
        return (MolBond) bonds.elementAt(i);
    }


    void addBond(MolBond b) {
        bonds.addElement(b);
    }


    public boolean isBoundTo(MolAtom a) {
        for (int i = 0; i < bonds.size(); ++i) {
            MolBond b = getBond(i);
            if (b.getAtom1() == a || b.getAtom2() == a) {
                return true;
            }
        }
        return false;
    }


    /**
     * Zero means no map: painting then omits the suffix.
     */
    public int getAtomMap() {
        return atomMap;
    }


    public void setAtomMap(int map) {
        atomMap = map;
    }
}
