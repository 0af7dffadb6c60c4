/*
 * Sketcher modes for drawing arrows on top of the polyline template kept by LineSM. Regular and
 * TwoHeaded only set arrowhead sizes on that template. Reaction and its four typed subclasses use
 * an MRArrow template and split a gesture in two ways. buttonDown records a start atom or retypes
 * a pointed reaction arrow. If a start atom was recorded, buttonUp gives both atoms a shared atom
 * map; otherwise createLine and buttonUp create or retype a reaction arrow. Cloning goes through
 * clone to each subclass's copy constructor, and serialization writes only a version byte.
 */
package beldetia.marvin.sketch.modules;

import beldetia.marvin.paint.internal.MolPainter;
import beldetia.marvin.sketch.AtomPO;
import beldetia.marvin.sketch.MObjectPO;
import beldetia.marvin.sketch.MolEditor;
import beldetia.marvin.sketch.PointedObject;
import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;
import beldetia.struc.MObject;
import beldetia.struc.MPoint;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.RgMolecule;
import beldetia.struc.RxnMolecule;
import beldetia.struc.graphics.MMidPoint;
import beldetia.struc.graphics.MPolyline;
import beldetia.struc.graphics.MRArrow;

import java.awt.Graphics2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/** This class is a base class of sketcher modes for editing arrows and their containing objects. */
public abstract class ArrowSM extends LineSM {
    private static final long serialVersionUID = 8529842567778601689L;

    /**
     * Plain arrow mode whose template gets a head 0.5 wide and 0.8 long.
     */
    public static class Regular extends ArrowSM {
        public Regular() {
            this(0);
        }

        /** This function creates a new Regular Arrow sketcher mode. */
        public Regular(String name) {
            super(name);
            initArrowDefaults();
        }

        /** This function creates a new Regular Arrow sketcher mode of the specified type. */
        public Regular(int ownOptions) {
            super(ownOptions);
            initArrowDefaults();
        }

        /**
         * Does not call initArrowDefaults, so head sizes are whatever the superclass copy
         * constructor carries over from the source.
         */
        public Regular(Regular arrowSM) {
            super(arrowSM);
        }

        public ArrowSM cloneArrowSM() {
            return new Regular(this);
        }

        /**
         * Runs after the superclass constructor so that getPolyline already returns the template
         * being configured.
         */
        private void initArrowDefaults() {
            MPolyline pl = getPolyline();
            pl.setArrowWidth(MPolyline.HEAD, 0.5);
            pl.setArrowLength(MPolyline.HEAD, 0.8);
        }
    }

    /**
     * Arrow mode with a head at both ends, each 0.5 wide and 0.8 long.
     */
    public static class TwoHeaded extends ArrowSM {
        public TwoHeaded() {
            this(0);
        }

        /** This function creates a new two-headed Arrow sketcher mode. */
        public TwoHeaded(String name) {
            super(name);
            initArrowDefaults();
        }

        /** This function creates a new two-headed Arrow sketcher mode of the specified type. */
        public TwoHeaded(int ownOptions) {
            super(ownOptions);
            initArrowDefaults();
        }

        public TwoHeaded(TwoHeaded arrowSM) {
            super(arrowSM);
        }

        public ArrowSM cloneArrowSM() {
            return new TwoHeaded(this);
        }

        private void initArrowDefaults() {
            MPolyline pl = getPolyline();
            pl.setArrowWidth(MPolyline.HEAD, 0.5);
            pl.setArrowLength(MPolyline.HEAD, 0.8);
            pl.setArrowWidth(MPolyline.TAIL, 0.5);
            pl.setArrowLength(MPolyline.TAIL, 0.8);
            // Only the tail end gets ARROW_BACK_FLAG; the head end keeps its existing flags.
            pl.setArrowFlags(MPolyline.TAIL, MPolyline.ARROW_BACK_FLAG);
        }
    }

    /**
     * Reaction arrow mode: either draws a reaction arrow or, when the drag starts on an atom,
     * links two atoms through a shared atom map.
     */
    public static class Reaction extends ArrowSM {
        /**
         * Location where the last arrow drag started; it is reused by buttonUp to find the
         * matching arrow, and it is transient so it is not serialized.
         */
        private transient DPoint3 arrowStart = null;
        /**
         * Atom under the pointer at buttonDown; when non-null the gesture maps atoms instead of
         * drawing an arrow, and buttonUp clears it.
         */
        private transient MolAtom startAtom = null;
        /**
         * Arrow type value applied to reaction arrows; the subclasses set 0, 1, 2 or 3.
         */
        private int arrowType = 0;

        /**
         * p1 is ignored: an end point is rejected only when something is pointed at and the drag
         * did not start on an atom.
         */
        protected boolean isValidEndPoint(MPoint p1) {
            MolEditor e = getEditor();
            PointedObject po = e.getPointedObject();
            if (po != null && startAtom == null)
                return false;
          
            return true;
        }

        /**
         * A start is accepted on empty space, or on a MolAtom while no start atom is recorded.
         */
        protected boolean isValidStartPoint(MPoint p1) {
            MolEditor e = getEditor();
            PointedObject po = e.getPointedObject();
            boolean isOK = po == null;
            if (!isOK)
                isOK = po.getContainedObject() instanceof MolAtom && startAtom == null;
          
            return isOK;
        }

        public boolean isTemporaryObjectPaintingNeeded() {
            return (startPoint != null);
        }

        /**
         * Builds a fresh arrow or polyline between the two points, copies the template's
         * properties onto it and paints it in the painter's foreground colour, leaving the
         * template untouched.
         */
        public void paintTemporaryObject(Graphics2D g) {
            MolEditor e = getEditor();
            MolPainter p = e.getPainter();
            MPolyline pl = null;
            // Falls back to arrowStart when no start point is set.
            DPoint3 from = (startPoint == null ? arrowStart : startPoint.getLocation());
            DPoint3 to = getEndPoint().getLocation();
            CTransform3D transf = p.getTransformMatrix();
            if (polyline instanceof MRArrow) {
                MRArrow arrow = new MRArrow(new MPoint(from), new MPoint(to));
                polyline.copyProperties(arrow);
                pl = arrow;
            } else {
                pl = new MPolyline(new MPoint(from), new MPoint(to));
                polyline.copyProperties(pl);
            }
            pl.paint(g, transf, 0, p.getCommon().getForeground(), null, null);
        }

        /** This function creates a Reaction Sketcher Mode, which can make reactions from
            RxnMolecules. */
        public Reaction(MolEditor e) {
            // Unlike the other constructors this one does not install an MRArrow, which is why
            // initArrowDefaults checks the template's type before setting it.
            initSketchMode(e);
            initArrowDefaults();
        }

        /**
         * Reaction arrows get a smaller head (0.3 wide, 0.5 long) than the plain modes.
         */
        private void initArrowDefaults() {
            MPolyline arrow = getPolyline();
            arrow.setArrowWidth(MPolyline.HEAD, 0.3);
            arrow.setArrowLength(MPolyline.HEAD, 0.5);
            if (arrow instanceof MRArrow)
                ((MRArrow)arrow).setType(0);
        }

        public Reaction() {
            this(0);
        }

        public Reaction(int ownOptions) {
            super(ownOptions);
            // The MRArrow must be installed before initArrowDefaults so that the defaults land on
            // it.
            initMObject(new MRArrow());
            initArrowDefaults();
        }

        /** This function creates a new Reaction Arrow sketcher mode. */
        public Reaction(String name) {
            super(name);
            initMObject(new MRArrow());
            initArrowDefaults();
        }

        public Reaction(Reaction arrowSM) {
            super(arrowSM);
            // The template arrow is copied by LineSM and the type taken from the source; drag
            // state starts empty.
            setType(arrowSM.getType());
        }

        public ArrowSM cloneArrowSM() {
            return new Reaction(this);
        }

        /** This function creates the appropriate line or arrow, depending on which object was
            selected at the end of the operation. */
        protected MPolyline createLine(MPoint p1, MPoint p2) {
            MPolyline ret = null;
            if (startAtom == null) {
                MolEditor e = getEditor();
                MPoint startPo = getStartPoint();
                Molecule m = e.getMol();
                if (m instanceof RgMolecule)
                    m = ((RgMolecule)m).getRoot();
                if (m instanceof RxnMolecule) {
                    RxnMolecule rxn = (RxnMolecule)m;
                    ret = rxn.getReactionArrow();
                    // arrowStart is updated only when a start point exists; otherwise the value
                    // from an earlier drag is kept.
                    if (startPo != null)
                        arrowStart = startPo.getLocation();
                    if (ret != null) {
                        e.endArrowDrawing(ret, arrowStart,
                                  e.getScreenPointerPos());
                        ret = null;
                    } else
                        e.endArrowDrawing(null, arrowStart, e.getScreenPointerPos());
                } else {
                    ret = new MRArrow(p1, p2);
                    ((MRArrow)ret).setType(getType());
                    initLine(ret);
                    if (startPo != null)
                        arrowStart = startPo.getLocation();
                    e.endArrowDrawing(ret, arrowStart, e.getScreenPointerPos());
                }
            }
            return ret;
        }

        /**
         * Acts only when the superclass result is positive. Without a start atom, it retypes the
         * reaction arrow and forces the result to 2. With a start atom and an atom under the
         * pointer, both atoms get the start atom's map, or a free one if that map is 0; e.g. if
         * findFreeAtomMap returned 3, both atoms get map 3.
         */
        public int buttonUp(int modifiers, boolean dblClick) {
            int ret = super.buttonUp(modifiers, dblClick);
            MolEditor e = getEditor();
            PointedObject po = e.getPointedObject();
            if (ret > 0) {
                if (startAtom == null) {
                    Molecule m = e.getMol();
                    if (m instanceof RgMolecule)
                        m = ((RgMolecule)m).getRoot();
                    if (m instanceof RxnMolecule) {
                        RxnMolecule rxn = (RxnMolecule)m;
                        // A single-step reaction has one arrow, so it is retyped directly; a
                        // multi-step reaction needs the lookup below.
                        if (rxn.isSingleStepReaction())
                            rxn.setReactionArrowType(arrowType);
                        else {
                            Hashtable mslogic = rxn.getMSLogic();
                            MPolyline pl = null;

                            Enumeration e1 = mslogic.keys();
                            // Stops at the first match; Hashtable key order is unspecified, so if
                            // several arrows match, which one is retyped is not fixed.
                            while (e1.hasMoreElements() && pl == null) {
                                MPolyline p = (MPolyline)e1.nextElement();
                                MPoint points[] = p.getPoints();

                                // The start is compared by location against arrowStart, while the
                                // end is compared as an MPoint against the current end point.
                                if (points[0].getLocation().equals(arrowStart) &&
                                    points[1].equals(getEndPoint()))
                                    pl = p;
                            }
                            if (pl != null) {
                                // The MSLogic table maps each arrow to the step reaction whose
                                // arrow type is set.
                                rxn = (RxnMolecule)mslogic.get(pl);
                                rxn.setReactionArrowType(arrowType);
                            }
                        }
                    }
                    ret = 2;
                } else if (po instanceof AtomPO) {
                    int map = startAtom.getAtomMap();
                    if (map == 0) {
                        map = e.findFreeAtomMap();
                    }
                    startAtom.setAtomMap(map);
                    ((MolAtom)po.getContainedObject()).setAtomMap(map);
                }
            }
            // Cleared even when the superclass result is 0 or less, so the next gesture never
            // inherits a stale start atom.
            this.startAtom = null;
            return ret;
        }

        /**
         * Does nothing beyond the superclass call when the move mode is persistent. The
         * pointed-object lookup runs only when the current fragment is empty. A pointed atom
         * becomes the start atom and ends the method. Pointing at the existing reaction arrow
         * retypes it to this mode's type.
         */
        public int buttonDown(boolean dblClick, int modifiers) {
            int ret = super.buttonDown(dblClick, modifiers);
            MolEditor e = getEditor();
            if (e.isMoveModePersistent())
                return 0;
            Molecule mol = e.getMol();
            PointedObject po;
            e.setMoveMode(0, false);
            if (e.getCurfrag().isEmpty()) {
                // The lookup and any retyping of the arrow happen while holding the molecule's
                // lock.
                synchronized (mol.getLock()) {
                    e.edit(MolEditor.FIND_POINTED_OBJECT);
                    po = e.getPointedObject();
                    if (po != null)
                        if (po instanceof AtomPO) {
                            this.startAtom = ((AtomPO)po).getAtom();
                            return ret;
                        }
                    RxnMolecule rxn = RxnMolecule.getReaction(mol);
                    if (rxn != null && rxn.getReactionArrow(false) != null) {
                        MObject arrow = rxn.getReactionArrow(false);
                        if (e.getPointedObject() != null) {
                            if (arrow == e.getPointedObject().getContainedObject()) {
                                // Compared before setting, so a history entry is made only when
                                // the type actually changes; clicking an arrow that already has
                                // this type adds no undo step.
                                boolean isChanged = rxn.getReactionArrowType() != getType();
                                rxn.setReactionArrowType(getType());
                                if (isChanged)
                                    e.historize();
                            }
                        }
                    }
                }
            }
            return ret;
        }

        public void setType(int type) {
            arrowType = type;
        }

        public int getType() {
            return arrowType;
        }

        /**
         * While a line is being drawn (start point set) this only reports the drag. Otherwise it
         * moves the pointed graphics object by the pointer's movement, except MMidPoint objects.
         * It returns false when there is nothing to move.
         */
        public boolean pointerDrag(int modifiers) {
            cursorMoved = true;
            if (startPoint != null)
                return true;

            MolEditor e = getEditor();
            if (draggedObject == null) {
                PointedObject po = e.getPointedObject();
                if (po != null && po instanceof MObjectPO) {
                    draggedObject = ((MObjectPO)po).getMObject();
                }
            }
            if (draggedObject != null && !(draggedObject instanceof MMidPoint)) {
                DPoint3 diff = e.getPointerPosDiff();
                CTransform3D tr = new CTransform3D();
                tr.setTranslation(diff);
                draggedObject.transform(tr, 1, e.getPainter().getRTransformRef());
                return true;
            } else
                return false;
        }
    }


    /**
     * Reaction mode fixed to arrow type 0.
     */
    public static class RegularReaction extends Reaction {

        public RegularReaction() {
            super();
            initType();
        }

        public RegularReaction(int ownOptions) {
            super(ownOptions);
            initType();
        }

        /** This function creates a Reaction Sketcher Mode, which can make reactions from
            RxnMolecules. */
        public RegularReaction(MolEditor e) {
            super(e);
            initType();
        }

        /**
         * Keeps the source's type, since the Reaction copy constructor copies it and initType is
         * not called.
         */
        public RegularReaction(Reaction arrowSM) {
            super(arrowSM);
        }

        /** This function creates a new Regular Reaction Arrow sketcher mode. */
        public RegularReaction(String name) {
            super(name);
            initType();
        }

        /**
         * Sets both the mode's type and the template's type, so the preview and the created arrows
         * agree.
         */
        private void initType() {
            setType(0);
            if (polyline instanceof MRArrow)
                ((MRArrow)polyline).setType(0);
        }

        public ArrowSM cloneArrowSM() {
            return new RegularReaction(this);
        }
    }

    /**
     * Reaction mode fixed to arrow type 1.
     */
    public static class TwoHeadedReaction extends Reaction {

        public TwoHeadedReaction() {
            super();
            initType();
        }

        public TwoHeadedReaction(int ownOptions) {
            super(ownOptions);
            initType();
        }

        /** This function creates a Reaction Sketcher Mode, which can make reactions from
            RxnMolecules. */
        public TwoHeadedReaction(MolEditor e) {
            super(e);
            initType();
        }

        public TwoHeadedReaction(Reaction arrowSM) {
            super(arrowSM);
        }

        /** This function creates a new Two-headed Reaction Arrow sketcher mode. */
        public TwoHeadedReaction(String name) {
            super(name);
            initType();
        }

        private void initType() {
            setType(1);
            if (polyline instanceof MRArrow)
                ((MRArrow)polyline).setType(1);
        }

        public ArrowSM cloneArrowSM() {
            return new TwoHeadedReaction(this);
        }
    }

    /**
     * Reaction mode fixed to arrow type 2.
     */
    public static class DoubleReaction extends Reaction {

        public DoubleReaction() {
            super();
            initType();
        }

        public DoubleReaction(int ownOptions) {
            super(ownOptions);
            initType();
        }

        /** This function creates a Reaction Sketcher Mode, which can make reactions from
            RxnMolecules. */
        public DoubleReaction(MolEditor e) {
            super(e);
            initType();
        }

        public DoubleReaction(Reaction arrowSM) {
            super(arrowSM);
        }

        /** This function creates a new Double Reaction Arrow sketcher mode. */
        public DoubleReaction(String name) {
            super(name);
            initType();
        }

        private void initType() {
            setType(2);
            if (polyline instanceof MRArrow)
                ((MRArrow)polyline).setType(2);
        }

        public ArrowSM cloneArrowSM() {
            return new DoubleReaction(this);
        }
    }

    /**
     * Reaction mode fixed to arrow type 3.
     */
    public static class TwoHeadedDoubleReaction extends Reaction {

        public TwoHeadedDoubleReaction() {
            super();
            initType();
        }

        public TwoHeadedDoubleReaction(int ownOptions) {
            super(ownOptions);
            initType();
        }

        /** This function creates a Reaction Sketcher Mode, which can make reactions from
            RxnMolecules. */
        public TwoHeadedDoubleReaction(MolEditor e) {
            super(e);
            initType();
        }

        public TwoHeadedDoubleReaction(Reaction arrowSM) {
            super(arrowSM);
        }

        /** This function creates a new Two-headed Double Reaction Arrow sketcher mode. */
        public TwoHeadedDoubleReaction(String name) {
            super(name);
            initType();
        }

        private void initType() {
            setType(3);
            if (polyline instanceof MRArrow)
                ((MRArrow)polyline).setType(3);
        }

        public ArrowSM cloneArrowSM() {
            return new TwoHeadedDoubleReaction(this);
        }
    }

    /**
     * In the base class the type is ignored and getType reports 0; only Reaction keeps a type.
     */
    public void setType(int val) {
        // default implementation does not support setType
    }

    public int getType() {
        return 0;
    }

    public ArrowSM() {
        this(0);
    }

    /** This function creates a new all-purpose Arrow sketcher mode. */
    public ArrowSM(String name) {
        super(name);
    }

    /** This function creates a new all-purpose Arrow sketcher mode of the specified type. */
    public ArrowSM(int ownOptions) {
        super(ownOptions);
    }

    public ArrowSM(ArrowSM arrowSM) {
        super(arrowSM);
    }

    /**
     * Each concrete mode returns a copy of its own class through its copy constructor.
     */
    public abstract ArrowSM cloneArrowSM();

    /**
     * Final, so every clone goes through cloneArrowSM and keeps the subclass.
     */
    public final Object clone() {
        return cloneArrowSM();
    }

    /**
     * Writes only a format version byte, 0; the transient drag state is never stored.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeByte(0); // version number

    }

    private void readObject(ObjectInputStream in)
                     throws ClassNotFoundException, IOException {
        byte version = in.readByte();

        // Streams written with a higher version are rejected; version 0 is read without further
        // data.
        if (version > 0)
            throw new IOException("Cannot deserialize sketcher object " +
                                  "with future version (" + version + ")");

    }
}
