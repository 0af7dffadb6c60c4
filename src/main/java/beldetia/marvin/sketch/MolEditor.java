package beldetia.marvin.sketch;

import beldetia.marvin.paint.internal.MolPainter;
import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;
import beldetia.struc.MDocument;
import beldetia.struc.MObject;
import beldetia.struc.MPoint;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.RgMolecule;
import beldetia.struc.RxnMolecule;
import beldetia.struc.graphics.MAtomSetPoint;
import beldetia.struc.graphics.MPolyline;
import beldetia.struc.graphics.MRArrow;
import beldetia.struc.graphics.MRectangle;
import beldetia.struc.graphics.MRectanglePoint;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.BitSet;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * The sketcher canvas. It paints the molecule and the document's objects, and hands its mouse
 * events to the sketch mode after finding the object under the pointer.
 */
public class MolEditor extends JComponent {

    private static final long serialVersionUID = 1L;

    /** The edit code that finds the pointed object again at the pointer. */
    public static final int FIND_POINTED_OBJECT = 14;

    /** Distance within which an atom is pointed, in model units. */
    private static final double ATOM_RADIUS = 0.4;
    /** Distance within which a bond, a segment or a rectangle point is pointed, in model units. */
    private static final double PICK_DISTANCE = 0.2;

    private Molecule mol;
    private final MDocument document = new MDocument();
    private final MolPainter painter = new MolPainter();
    private final Molecule curfrag = new Molecule();
    private final Vector history = new Vector();
    private MObjectSM mode;
    private PointedObject pointedObject = null;
    private DPoint3 pointerPos = new DPoint3();
    private DPoint3 prevPointerPos = new DPoint3();
    private Point screenPointerPos = new Point();
    private boolean moveModePersistent = false;


    public MolEditor(Molecule mol) {
        this.mol = mol;
        MouseAdapter mouse = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                updatePointer(e);
                mode.buttonDown(e.getClickCount() > 1, e.getModifiersEx());
                repaint();
            }

            public void mouseReleased(MouseEvent e) {
                updatePointer(e);
                mode.buttonUp(e.getModifiersEx(), e.getClickCount() > 1);
                repaint();
            }

            public void mouseMoved(MouseEvent e) {
                updatePointer(e);
                mode.pointerMove(e.getModifiersEx());
                repaint();
            }

            public void mouseDragged(MouseEvent e) {
                updatePointer(e);
                if (e.isControlDown()) {
                    mode.pointerCopyDrag(e.getModifiersEx());
                } else {
                    mode.pointerDrag(e.getModifiersEx());
                }
                repaint();
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }


    public void setSketchMode(MObjectSM mode) {
        this.mode = mode;
        mode.initSketchMode(this);
    }


    public Molecule getMol() {
        return mol;
    }


    public MDocument getDocument() {
        return document;
    }


    public MolPainter getPainter() {
        return painter;
    }


    public PointedObject getPointedObject() {
        return pointedObject;
    }


    /**
     * The pointer's position in model coordinates.
     */
    public DPoint3 getPointerPos() {
        return pointerPos;
    }


    /**
     * The pointer's last move in model coordinates.
     */
    public DPoint3 getPointerPosDiff() {
        return new DPoint3(pointerPos.x - prevPointerPos.x, pointerPos.y - prevPointerPos.y,
                pointerPos.z - prevPointerPos.z);
    }


    public Point getScreenPointerPos() {
        return screenPointerPos;
    }


    /**
     * The point at the pointer: a point of the pointed atom, bond, atom pair or rectangle point,
     * else a plain point.
     *
     * @param option not used here
     */
    public MPoint getMPointerPos(boolean option) {
        Object o = pointedObject != null ? pointedObject.getContainedObject() : null;
        if (o instanceof MolAtom) {
            return new MAtomSetPoint(new MolAtom[] {(MolAtom) o});
        } else if (o instanceof MolBond) {
            MolBond b = (MolBond) o;
            return new MAtomSetPoint(new MolAtom[] {b.getAtom1(), b.getAtom2()});
        } else if (o instanceof MolAtom[]) {
            return new MAtomSetPoint((MolAtom[]) o);
        } else if (o instanceof MRectanglePoint) {
            return (MPoint) o;
        }
        return new MPoint(pointerPos);
    }


    /**
     * Records an undo step: a serialized copy of the molecule and the document.
     */
    public void historize() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(mol);
            out.writeObject(document);
            out.close();
            history.addElement(bytes.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        repaint();
    }


    /**
     * The lowest positive atom map that no atom has.
     */
    public int findFreeAtomMap() {
        MoleculeGraph graph = mol.getGraphUnion();
        BitSet used = new BitSet();
        for (int i = 0; i < graph.getAtomCount(); ++i) {
            used.set(graph.getAtom(i).getAtomMap());
        }
        return used.nextClearBit(1);
    }


    /**
     * Sets whether the move mode stays on.
     *
     * @param moveMode not used here
     */
    public void setMoveMode(int moveMode, boolean persistent) {
        moveModePersistent = persistent;
    }


    public boolean isMoveModePersistent() {
        return moveModePersistent;
    }


    /**
     * The fragment picked up for moving.
     */
    public Molecule getCurfrag() {
        return curfrag;
    }


    /**
     * Runs the edit operation of the code; FIND_POINTED_OBJECT is the one known here.
     */
    public void edit(int code) {
        if (code == FIND_POINTED_OBJECT) {
            findPointedObject();
        }
    }


    /**
     * Removes the s-group that holds the atom from its molecule; the atoms stay.
     *
     * @param option not used here
     */
    public void ungroupSgroupOf(MolAtom atom, boolean option) {
        Molecule m = (Molecule) atom.getParent();
        m.removeSgroup(m.findSgroupContaining(atom));
    }


    /**
     * Ends a reaction arrow from start to the model point of screenEnd. A null arrow is made new.
     * A molecule that is not yet a reaction becomes one, and the arrow becomes its arrow, or a new
     * step of a multi-step reaction.
     */
    public void endArrowDrawing(MPolyline arrow, DPoint3 start, Point screenEnd) {
        DPoint3 end = toModel(screenEnd);
        if (arrow == null) {
            arrow = new MRArrow(new MPoint(start), new MPoint(end));
        } else {
            arrow.getPoint(0).setLocation(start);
            arrow.getPoint(arrow.getPointCount() - 1).setLocation(end);
        }
        RxnMolecule rxn = RxnMolecule.getReaction(mol);
        if (rxn == null) {
            if (mol instanceof RgMolecule) {
                RgMolecule rg = (RgMolecule) mol;
                rxn = new RxnMolecule(rg.getRoot());
                rg.setRoot(rxn);
            } else {
                rxn = new RxnMolecule(mol);
                mol = rxn;
            }
        }
        if (rxn.isSingleStepReaction()) {
            rxn.setReactionArrow((MRArrow) arrow);
        } else {
            RxnMolecule step = new RxnMolecule();
            step.setReactionArrow((MRArrow) arrow);
            rxn.getMSLogic().put(arrow, step);
        }
        for (int i = 0; i < document.getObjectCount(); ++i) {
            if (document.getObject(i) == arrow) {
                return;
            }
        }
        document.addObject(arrow);
    }


    /**
     * Paints the bonds, the atom symbols with their atom maps, the document's objects and the
     * mode's temporary object.
     */
    protected void paintComponent(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        CTransform3D t = painter.getTransformMatrix();
        Color fg = painter.getCommon().getForeground();
        g.setColor(fg);
        MoleculeGraph graph = mol.getGraphUnion();
        MolBond[] bonds = graph.getBondArray();
        for (int i = 0; i < bonds.length; ++i) {
            DPoint3 a = toScreen(bonds[i].getAtom1().getLocation());
            DPoint3 b = toScreen(bonds[i].getAtom2().getLocation());
            g.draw(new Line2D.Double(a.x, a.y, b.x, b.y));
        }
        FontMetrics fm = g.getFontMetrics();
        for (int i = 0; i < graph.getAtomCount(); ++i) {
            MolAtom atom = graph.getAtom(i);
            String label = atom.getSymbol();
            if (atom.getAtomMap() != 0) {
                label += ":" + atom.getAtomMap();
            }
            DPoint3 p = toScreen(atom.getLocation());
            g.drawString(label, (float) (p.x - fm.stringWidth(label) / 2.0),
                    (float) (p.y + fm.getAscent() / 2.0));
        }
        for (int i = 0; i < document.getObjectCount(); ++i) {
            ((MPolyline) document.getObject(i)).paint(g, t, 0, fg, null, null);
        }
        if (mode.isTemporaryObjectPaintingNeeded()) {
            mode.paintTemporaryObject(g);
        }
    }


    private DPoint3 toScreen(DPoint3 p) {
        painter.getTransformMatrix().transform(p);
        return p;
    }


    private DPoint3 toModel(Point p) {
        double scale = painter.getTransformMatrix().getScale();
        return new DPoint3(p.x / scale, p.y / scale, 0);
    }


    private void updatePointer(MouseEvent e) {
        prevPointerPos = pointerPos;
        screenPointerPos = e.getPoint();
        pointerPos = toModel(screenPointerPos);
        findPointedObject();
    }


    /**
     * Finds the object under the pointer, first hit wins: the nearest pointable atom, the
     * closest pointable atom pair, a pointable bond, then a rectangle's point or a document
     * object.
     */
    private void findPointedObject() {
        pointedObject = null;
        DPoint3 p = pointerPos;
        if (mode.canPointToAtom()) {
            MolAtom[] atoms = mode.getPointableAtoms(mol);
            double min = ATOM_RADIUS;
            for (int i = 0; i < atoms.length; ++i) {
                double d = atoms[i].getLocation().distance(p);
                if (d < min) {
                    min = d;
                    pointedObject = new AtomPO(atoms[i]);
                }
            }
        }
        if (pointedObject == null && mode.canPointToAtomPair()) {
            MolAtom[][] pairs = mode.getPointableAtomPairs(mol);
            double[] w = mode.getAtomPairLocationWeights();
            double min = mode.getPointedAtomPairMinDstRatio2();
            for (int i = 0; i < pairs.length; ++i) {
                DPoint3 a0 = pairs[i][0].getLocation();
                DPoint3 a1 = pairs[i][1].getLocation();
                DPoint3 loc = new DPoint3(w[0] * a0.x + w[1] * a1.x, w[0] * a0.y + w[1] * a1.y,
                        w[0] * a0.z + w[1] * a1.z);
                double ratio = p.distance(loc) / a0.distance(a1);
                if (ratio * ratio < min) {
                    min = ratio * ratio;
                    pointedObject = new PointedObject(pairs[i]);
                }
            }
        }
        if (pointedObject == null && mode.canPointToBond()) {
            MolBond[] bonds = mode.getPointableBonds(mol);
            for (int i = 0; i < bonds.length && pointedObject == null; ++i) {
                if (isNear(p, bonds[i].getAtom1().getLocation(), bonds[i].getAtom2().getLocation())) {
                    pointedObject = new PointedObject(bonds[i]);
                }
            }
        }
        if (pointedObject == null && mode.canPointToMObject()) {
            for (int i = 0; i < document.getObjectCount() && pointedObject == null; ++i) {
                MObject o = document.getObject(i);
                if (o instanceof MRectangle) {
                    for (int k = 0; k < 8 && pointedObject == null; ++k) {
                        MRectanglePoint rp = new MRectanglePoint((MRectangle) o, k);
                        if (rp.getLocation().distance(p) < PICK_DISTANCE) {
                            pointedObject = new MObjectPO(rp);
                        }
                    }
                }
            }
            for (int i = 0; i < document.getObjectCount() && pointedObject == null; ++i) {
                MPolyline l = (MPolyline) document.getObject(i);
                for (int k = 1; k < l.getPointCount() && pointedObject == null; ++k) {
                    if (isNear(p, l.getPoint(k - 1).getLocation(), l.getPoint(k).getLocation())) {
                        pointedObject = new MObjectPO(l);
                    }
                }
            }
        }
    }


    // whether p is within the pick distance of the segment from a to b
    private static boolean isNear(DPoint3 p, DPoint3 a, DPoint3 b) {
        return Line2D.ptSegDist(a.x, a.y, b.x, b.y, p.x, p.y) < PICK_DISTANCE;
    }
}
