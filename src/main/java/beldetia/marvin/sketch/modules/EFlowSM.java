/*
 * Provides the sketch editor mode that draws electron flow arrows, as curved MEFlow arcs between
 * atoms, bonds and atom pairs, on top of the generic click-or-drag line drawing inherited from
 * LineSM. Once a start point is fixed, every pointer move or drag appends the pointer position to
 * a sample list, and updateArc fits a circle through the start, the current position and one
 * chosen sample, so the arc curves toward the side the user swept. Several methods restrict what
 * can be pointed at: getPointableAtoms, getPointableBonds and getPointableAtomPairs, checked again
 * by isValidStartPoint and isValidEndPoint. Atoms may only be joined inside one molecule graph and
 * one s-group, unless an atom is the attach atom of a superatom s-group. When a line is created,
 * initLine widens arcs that would be too short on screen and sets how far each end stops short of
 * its atoms.
 */
package beldetia.marvin.sketch.modules;

import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;
import beldetia.struc.MObject;
import beldetia.struc.MPoint;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.Sgroup;
import beldetia.struc.graphics.MAtomSetPoint;
import beldetia.struc.graphics.MEFlow;
import beldetia.struc.graphics.MPolyline;
import beldetia.struc.sgroup.SgroupAtom;
import beldetia.struc.sgroup.SuperatomSgroup;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
 * Edit mode for drawing electron flow arrows.
 *
 */
public class EFlowSM extends LineSM {

    private static final long serialVersionUID = 7628926124658632381L;

    /**
     * The arrow prototype, the same object the superclass holds as its MObject; its electron count
     * is copied into every arrow created.
     */
    private transient MEFlow eFlow = null;
    /**
     * Pointer locations sampled since the start point was set, with the start location always
     * first; null while no start point exists.
     */
    private transient Vector points = null;


	public EFlowSM() {
        // Passes 2 as the electron count of the prototype arrow.
        this(2);
	}


    public EFlowSM(EFlowSM m) {
        super(m);
        eFlow = (MEFlow) getMObject();
        if (m.points != null) {
            // Each sample is cloned, so the copy and the original do not share the point objects
            // they keep adding to.
            points = new Vector();
            for (int i = 0; i < m.points.size(); ++i) {
                DPoint3 point = (DPoint3) m.points.elementAt(i);
                points.addElement(point.clone());
            }
        }
    }


    protected EFlowSM(int numElectrons) {
        super(new MEFlow(numElectrons), 0);
        eFlow = (MEFlow) getMObject();
        // Fixed arrow-head size for every arrow this mode draws; setting it on the prototype means
        // createLine passes it on through initLine.
        eFlow.setArrowWidth(MPolyline.HEAD, .4);
        eFlow.setArrowLength(MPolyline.HEAD, .5);
    }


    public void initMObject(MObject mObject) {
        super.initMObject(mObject);
        // Keeps the eFlow field in step with the prototype the superclass now holds, so createLine
        // reads the electron count from the new object.
        eFlow = (MEFlow) mObject;
	}


    public MEFlow getEFlow() {
        return eFlow;
    }


    public Object clone() {
        return new EFlowSM(this);
    }


    protected void setStartPoint(MPoint startPoint) {
        super.setStartPoint(startPoint);
        if (startPoint != null) {
            // Starts a fresh sample list at the start location; updateArc appends to it and reads
            // element 0 as the arc's start.
            points = new Vector();
            points.addElement(startPoint.getLocation());
            double arcAngle = getPolyline().getArcAngle();
            // Resets the curvature to 120 degrees, keeping the side of the previous arc; an angle
            // of exactly 0 counts as positive.
            getPolyline().setArcAngle(arcAngle >= 0 ? 120.0 : -120.0);
        } else {
            points = null;
        }
    }


    public boolean pointerMove(int modifiers) {
        if (points != null) {
            // Resamples only while a start point exists, that is while an arrow is being drawn.
            updateArc();
        }
        return super.pointerMove(modifiers);
    }


    public boolean pointerDrag(int modifiers) {
        if (points != null) {
            updateArc();
        }
        return super.pointerDrag(modifiers);
    }


    public boolean pointerCopyDrag(int modifiers) {
        return true;
    }


    private void updateArc() {
        // Every call appends one sample, so the list grows by one for each move or drag event
        // until the start point is replaced.
        points.addElement(getEditor().getPointerPos());
        int n = points.size();
        // At least three samples are needed: the start, one intermediate point and the current
        // pointer.
        if (n < 3) {
            return;
        }
        DPoint3 sp1 = (DPoint3) points.elementAt(0);
        DPoint3 sp2 = (DPoint3) points.elementAt(n - 1);
        double mx = (sp1.x + sp2.x) / 2;
        double my = (sp1.y + sp2.y) / 2;
        double mz = (sp1.z + sp2.z) / 2;
        double d12 = sp1.distance(sp2);

        // If the pointer is back on the start there is no direction to divide by, so the arc is
        // left unchanged.
        if (d12 < 1e-9) {
            return;
        }

        double dx12 = (sp2.x - sp1.x) / d12;
        double dy12 = (sp2.y - sp1.y) / d12;
        double dz12 = (sp2.z - sp1.z) / d12;
        DPoint3 sp0 = null;
        double mind = Double.MAX_VALUE;

        // Only the samples strictly between the first and the last are candidates for the middle
        // point of the circle; the one with the smallest scaled offset from the midpoint wins.
        for (int i = 1; i < n - 1; ++i) {
            DPoint3 spi = (DPoint3) points.elementAt(i);
            // offset of spi from the midpoint M
            double dx = spi.x - mx;
            double dy = spi.y - my;
            double dz = spi.z - mz;
            // scaled component-wise by the S1 - S2 direction
            dx *= dx12;
            dy *= dy12;
            dz *= dz12;
            double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (sp0 == null || d < mind) {
                sp0 = spi;
                mind = d;
            }
        }
        // Only the sign of the result is used: the arc is set to 150 degrees on one side or -150
        // on the other. For collinear points the function returns 0 and the previous angle stays.
        double angle = computeArcAngle(sp1, sp0, sp2);
        if (angle != 0.0) {
            getPolyline().setArcAngle(angle > 0 ? 150 : -150);
        }
    }


    // computes the angle (in radians) starting from point sp1, along sp0,
    // up to sp2 (in the inner direction of the triangle)
    // the result is negative if movement to sp2 must be in the negative direction
    // from the line sp0 - sp1; 0 if the points are collinear
    private double computeArcAngle(DPoint3 sp1, DPoint3 sp0, DPoint3 sp2) {
        // Solves for the centre (xc, yc) of the circle through the three points in the x-y plane,
        // ignoring z. The centre lies at the same squared distance from each point, which gives
        // two linear equations; xc comes from their determinant form. Example: sp1 (1,0), sp0
        // (0,1), sp2 (-1,0) give num 0, den -4, so xc is 0.
        double Asq = sp1.x * sp1.x + sp1.y * sp1.y;
        double Bsq = sp0.x * sp0.x + sp0.y * sp0.y;
        double Csq = sp2.x * sp2.x + sp2.y * sp2.y;
        double num = (Csq - Asq) * (sp0.y - sp1.y) - (Bsq - Asq) * (sp2.y - sp1.y);
        double den = 2 * ((sp2.x - sp1.x) * (sp0.y - sp1.y) - (sp2.y - sp1.y) * (sp0.x - sp1.x));
        // A zero determinant means the three points are collinear and no circle exists.
        if (Math.abs(den) < 1e-9) {
            return 0.0;
        }
        double xc = num / den;
        double yc;
        double dy0 = sp0.y - sp1.y;
        double dy2 = sp2.y - sp1.y;
        // yc is taken from whichever equation has the larger y difference, so it never divides by
        // a near-zero value. In the example dy0 is 1 and dy2 is 0, so the first branch gives yc 0.
        if (Math.abs(dy0) > Math.abs(dy2)) {
            yc = (Bsq - Asq - 2 * (sp0.x - sp1.x) * xc) / (2 * dy0);
        } else {
            yc = (Csq - Asq - 2 * (sp2.x - sp1.x) * xc) / (2 * dy2);
        }
        double r = Math.sqrt((sp1.x - xc) * (sp1.x - xc) + (sp1.y - yc) * (sp1.y - yc));
        double ang1 = Math.atan2(sp1.y - yc, sp1.x - xc);
        double ang0 = Math.atan2(sp0.y - yc, sp0.x - xc);
        double ang2 = Math.atan2(sp2.y - yc, sp2.x - xc);

        // Both differences are measured from sp1 in the direction of decreasing polar angle and
        // folded into [0, 2pi). In the example ang1 is 0, ang0 is pi/2 and ang2 is pi, so dang0 is
        // 3pi/2 and dang2 is pi.
        double dang0 = ang1 - ang0;
        if (dang0 < 0) {
            dang0 += 2 * Math.PI;
        }
        double dang2 = ang1 - ang2;
        if (dang2 < 0) {
            dang2 += 2 * Math.PI;
        }
        // If sp0 is reached before sp2 going that way, the positive sweep dang2 is returned;
        // otherwise the sweep in the opposite direction, dang2 - 2pi. The example gives pi - 2pi =
        // -pi.
        return dang0 < dang2 ? dang2 : dang2 - 2 * Math.PI;
	}


    public MolAtom[] getPointableAtoms(Molecule docmol) {
        MolAtom[] atoms = getStartAtoms();
        // With a bond as the start, only its two atoms are offered. Otherwise all document atoms
        // are offered, filtered when a single start atom is set.
        if (atoms == null || atoms.length != 2) {
            // get all atoms in the document
            Vector v = docmol.getGraphUnion().getNodeVector();

            // reduce the set of the nodes to the appropriate ones:
            MoleculeGraph smol = null;
            Sgroup sg = null;
            if (atoms != null) {
                // atoms must be in the same graph
                smol = atoms[0].getParent();
                // atoms must be in the same s-group
                sg = getSgroupOf(atoms[0]);
            }
            // Iterates backwards so that removeElementAt does not shift elements that have not yet
            // been visited.
            for (int i = v.size() - 1; i >= 0; --i) {
                // remove disjunct atoms
                MolAtom atom = (MolAtom) v.elementAt(i);
                if (atoms != null) {
                    if (smol != atom.getParent()) {
                        v.removeElementAt(i);
                    } else {
                        Sgroup sa = getSgroupOf(atom);
                        if (sg != sa) {
                            // An atom outside any s-group stays only when the start atom is the
                            // attach atom of its superatom s-group.
                            if (sa == null) {
                                if (sg instanceof SuperatomSgroup) {
                                    // keep only if the start atom is the attach atom
                                    if (((SuperatomSgroup) sg).findAttachAtom() != atoms[0]) {
                                        v.removeElementAt(i);
                                    }
                                } else {
                                    v.removeElementAt(i);
                                }
                            } else if (sa instanceof SuperatomSgroup) {
                                // keep attach atoms of SuperatomSgroups
                                if (atom != ((SuperatomSgroup) sa).findAttachAtom()) {
                                    v.removeElementAt(i);
                                }
                            } else {
                                v.removeElementAt(i);
                            }
                        }
                    }
                }
            }
            atoms = new MolAtom[v.size()];
            v.copyInto(atoms);
        }
        return atoms;
    }


    public boolean canPointToBond() {
        return super.canPointToBond();
    }


    public MolBond[] getPointableBonds(Molecule mol) {
        MolAtom[] atoms = getStartAtoms();
        MolBond[] bonds;
        if (atoms != null) {
            if (atoms.length == 1) {
            	// A single start atom offers each of its own bonds.
            	bonds = new MolBond[atoms[0].getBondCount()];
                for (int i = 0; i < bonds.length; ++i) {
                    bonds[i] = atoms[0].getBond(i);
                }
            } else {
                // For a bond start, the bond joining the two atoms appears once in each atom's
                // list and is skipped in both, hence the minus 2. isValidStartPoint guarantees the
                // two start atoms are bonded.
                bonds = new MolBond[atoms[0].getBondCount() + atoms[1].getBondCount() - 2];
                int cnt = 0;
                for (int i = 0; i < 2; ++i) {
                    for (int j = 0; j < atoms[i].getBondCount(); ++j) {
                        MolBond bond = atoms[i].getBond(j);
                        if (bond.getAtom1() != atoms[1 - i] && bond.getAtom2() != atoms[1 - i]) {
                            bonds[cnt++] = bond;
                        }
                    }
                }
            }
        } else {
        	// Without a start point every bond of the molecule may be pointed at.
        	bonds = mol.getBondArray();
        }
        return bonds;
    }


    public boolean canPointToAtomPair() {
        // Atom pairs can only serve as arrow ends, so they are offered only once a start point
        // exists.
        return getStartPoint() != null;
    }


    public double getPointedAtomPairMinDstRatio2() {
        return 0.3;
    }


    public double[] getAtomPairLocationWeights() {
        return new double[] {.25, .75};
    }


    public MolAtom[][] getPointableAtomPairs(Molecule mol) {
        MolAtom[] atoms = getStartAtoms();
        if (atoms == null) {
            return new MolAtom[0][];
        }
        // countAtomPairs is run twice: first with null to size the array, then to fill it, so both
        // runs must see the same molecule and start atoms.
        MolAtom[][] pairs = new MolAtom[countAtomPairs(mol, atoms, null)][];
        countAtomPairs(mol, atoms, pairs);
        return pairs;
    }


    private MolAtom[] getStartAtoms() {
        // The cast holds because isValidStartPoint only accepts MAtomSetPoint positions.
        MAtomSetPoint startPoint = (MAtomSetPoint) getStartPoint();
        return (startPoint != null) ? startPoint.getAtoms() : null;
    }


    // counts (and fills in, if pairs is not null) the pointable atom pairs
    private static int countAtomPairs(MoleculeGraph mol, MolAtom[] fromatoms, MolAtom[][] pairs) {
        int cnt = 0;
        // Yields one pair for each combination of a start atom and a target atom that is not
        // itself a start atom, not bonded to that start atom, and forms a valid pair with it. Two
        // start atoms can therefore produce two pairs for one target.
        for (int i = 0; i < mol.getAtomCount(); ++i) {
            MolAtom to = mol.getAtom(i);
            // s-group atoms are used only if they have a single free attach atom
            if (to.getAtno() != 116 ||
                    ((SgroupAtom) to).getSgroup().getFreeLegalAttachAtoms().length == 1) {
                boolean skip = false;
                for (int j = 0; j < fromatoms.length; ++j) {
                    if (fromatoms[j] == to) {
                        skip = true;
                        break;
                    }
                }
                if (!skip) {
                    for (int j = 0; j < fromatoms.length; ++j) {
                        if (!fromatoms[j].isBoundTo(to) && isValidPair(fromatoms[j], to)) {
                            if (pairs != null) {
                                pairs[cnt] = new MolAtom[] {fromatoms[j], to};
                            }
                            ++cnt;
                        }
                    }
                }
            }
        }
        return cnt;
    }


    protected MPolyline createLine(MPoint mp1, MPoint mp2) {
        // The new arrow takes the current prototype's electron count, and initLine copies the
        // remaining properties from it.
        MPolyline line = new MEFlow(mp1, mp2, eFlow.getNumElectrons());
        initLine(line);
        return line;
	}


    protected void initLine(MPolyline line) {
        super.initLine(line);
        // The distance between the two end locations is computed here but not used further.
        double d = line.getPointRef(0, null).getLocation().
                       distance(line.getPointRef(1, null).getLocation());

        // get rid of very small arc
        CTransform3D t = getEditor().getPainter().getRTransformRef();
        // The arc length on screen is radius times the angle in radians. While it is below 2, the
        // remaining gap to 360 degrees shrinks by 10 percent, for example 10 degrees becomes 45,
        // then 76.5. The sign is kept, and 0 is treated as negative.
        double angle = line.getArcAngle();
        double sign = angle > 0 ? 1 : -1;
        angle = Math.abs(angle);
        double len = line.getArcRadius(t) * Math.abs(angle * Math.PI / 180);
        while (len < 2) {
            angle = 360 - .9 * (360 - angle);
            line.setArcAngle(sign * angle);
            len = line.getArcRadius(t) * Math.abs(angle * Math.PI / 180);
        }

        double skipToAtomRatio = 0.25;
        double skipToNonAtomRatio = 0.15;
        // An end on a single atom stops short by 0.25; an end on a bond or atom pair stops short
        // by 0.15. Ends that are not on atoms are left as they are.
        for (int i = 0; i < 2; ++i) {
            MPoint p = line.getPointRef(i, null);
            if (p instanceof MAtomSetPoint) {
                MolAtom[] atoms = ((MAtomSetPoint) p).getAtoms();
                line.setSkip(i, atoms.length == 1 ? skipToAtomRatio : skipToNonAtomRatio);
            }
        }
    }


    protected boolean isValidStartPoint(MPoint pos) {
        if (!super.isValidStartPoint(pos)) {
            return false;
        }
        if (!(pos instanceof MAtomSetPoint)) {
            return false;
        }
        MolAtom[] atoms = ((MAtomSetPoint) pos).getAtoms();
        // A two-atom start is a bond, so the atoms must be bonded as well as form a valid pair.
        // Zero or three or more atoms are rejected.
        if (atoms.length == 2) {
            if (!atoms[0].isBoundTo(atoms[1])) {
                return false;
            }
            return isValidPair(atoms[0], atoms[1]);
        }
        return atoms.length == 1;
    }


    protected boolean isValidEndPoint(MPoint pos) {
        if (!super.isValidEndPoint(pos)) {
            return false;
        }
        if (!(pos instanceof MAtomSetPoint)) {
            return false;
        }
        MolAtom[] atoms = ((MAtomSetPoint) pos).getAtoms();
        // Unlike the start, a two-atom end need not be bonded; this is the atom-pair target.
        if (atoms.length == 2) {
            return isValidPair(atoms[0], atoms[1]);
        }
        return atoms.length == 1;
    }


    private static boolean isValidPair(MolAtom atom1, MolAtom atom2) {
        // Rejects atoms from different molecule graphs. Two atoms in the same s-group, including
        // both in none, are accepted at once. Otherwise each atom that lies in an s-group must be
        // the attach atom of a superatom s-group.
        if (atom1.getParent() != atom2.getParent()) {
            // atoms must be in the same molecule
            return false;
        }
        Sgroup s1 = getSgroupOf(atom1);
        Sgroup s2 = getSgroupOf(atom2);
        if (s1 == s2) {
            return true;
        }
        if (s1 != null) {
            if (!(s1 instanceof SuperatomSgroup)) {
                return false;
            }
            if (((SuperatomSgroup) s1).findAttachAtom() != atom1) {
                return false;
            }
        }
        if (s2 != null) {
            if (!(s2 instanceof SuperatomSgroup)) {
                return false;
            }
            if (((SuperatomSgroup) s2).findAttachAtom() != atom2) {
                return false;
            }
        }
        return true;
    }


    private static Sgroup getSgroupOf(MolAtom atom) {
        MoleculeGraph smol = atom.getParent();
        // Only a Molecule parent is searched for s-groups; any other graph yields null, which
        // isValidPair treats as no s-group.
        if (smol instanceof Molecule) {
            return ((Molecule) smol).findSgroupContaining(atom);
        }
        return null;
    }


    private void writeObject(ObjectOutputStream out) throws IOException {
        // Only the version byte is written; all instance state of this class is transient and is
        // not written.
        out.writeByte(0); // version number
    }


    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
        int version = in.readByte();
        // Rejects streams written with a newer format; version 0 is accepted.
        if (version > 0) {
            throw new IOException("Cannot deserialize sketcher object with future version (" + version + ")");
        }
    }

}
