/*
 * Implements the sketch editor mode that draws straight lines or polylines between pointer
 * positions, and also lets the user drag an existing graphical object when no line is in progress.
 * A line can be drawn by two clicks, or by pressing, dragging and releasing: buttonDown fixes the
 * start point, and either the next buttonDown or a buttonUp after the cursor has moved supplies
 * the end point. In POLYLINE mode each further click extends the last object of the document and
 * continues from the new vertex. A prototype polyline holds the style copied onto every created
 * and temporary line, and subclasses hook in through createLine, initLine, setStartPoint and the
 * start and end validity checks. Finished lines have their atoms' s-groups ungrouped before being
 * added to the document, and every change is historized.
 */
package beldetia.marvin.sketch.modules;

import beldetia.marvin.paint.internal.MolPainter;
import beldetia.marvin.sketch.MObjectPO;
import beldetia.marvin.sketch.MObjectSM;
import beldetia.marvin.sketch.MolEditor;
import beldetia.marvin.sketch.PointedObject;
import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;
import beldetia.struc.MDocument;
import beldetia.struc.MObject;
import beldetia.struc.MPoint;
import beldetia.struc.MolAtom;
import beldetia.struc.graphics.MAtomSetPoint;
import beldetia.struc.graphics.MPolyline;
import beldetia.struc.graphics.MRArrow;
import beldetia.struc.graphics.MRectanglePoint;

import java.awt.Graphics2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Edit mode for drawing lines.
 */
public class LineSM extends MObjectSM {

    private static final long serialVersionUID = -3027378722557760362L;

    /**
     * Bit flags combined in the flags field: POLYLINE extends one line click by click, and
     * RECT8_START and RECT8_END require the start or end to be an MRectanglePoint.
     */
    public final static int POLYLINE = 1;
    public final static int RECT8_START = 2;
    public final static int RECT8_END = 4;

    /**
     * Holds the bits above.
     */
    private transient int flags;
    /**
     * Non-null exactly while a line is in progress.
     */
    protected transient MPoint startPoint = null;
    /**
     * In POLYLINE mode, true once the polyline in progress is the last object of the document, so
     * later clicks replace that object rather than adding a new one.
     */
    private transient boolean lineCreated = false;
    /**
     * Pointer position at the last button press; buttonUp compares against it to detect a
     * cancelled drag.
     */
    private transient MPoint downPos = null;
    /**
     * Prototype whose properties are copied onto each line created or painted.
     */
    protected transient MPolyline polyline = null;
    /**
     * Set by every move or drag and cleared whenever the start point changes.
     */
    protected transient boolean cursorMoved = false;
    /**
     * Object being moved by a drag that began while no line was in progress; pointing at atoms,
     * bonds and objects is disabled while it is set.
     */
    protected transient MObject draggedObject = null;


    public LineSM() {
        this(new MPolyline(), 0);
    }


    public LineSM(String mode) {
        this(new MPolyline(), 0);
        if (mode.equals("RECT8_ONLY")) {
            // Sets both rectangle bits, so both ends must be MRectanglePoint positions.
            setFlags(RECT8_START + RECT8_END, RECT8_START + RECT8_END);
        }
    }


    public LineSM(int flags) {
        this(new MPolyline(), flags);
    }


    public LineSM(LineSM m) {
        super(m);
        flags = m.flags;
        startPoint = m.startPoint != null ? (MPoint) m.startPoint.clone() : null;
        downPos = m.downPos != null ? (MPoint) m.downPos.clone() : null;
        cursorMoved = m.cursorMoved;
        lineCreated = m.lineCreated;
        polyline = (MPolyline) getMObject();
    }


    protected LineSM(MPolyline polyline, int flags) {
        super(null, polyline);
        this.polyline = polyline;
        this.flags = flags;
    }


    public void initMObject(MObject mObj) {
        super.initMObject(mObj);
        polyline = (MPolyline) mObj;
    }


    public void setFlag(int flag) {
        flags |= flag;
    }


    public void setFlags(int flags, int mask) {
        // Replaces only the bits in mask. Example: flags 1 with setFlags(6, 6) gives (1 & ~6) | 6
        // = 7.
        this.flags = (this.flags & ~mask) | (flags & mask);
    }


    public void reset() {
        super.reset();
        setStartPoint(null);
        downPos = null;
        lineCreated = false;
        cursorMoved = false;
        draggedObject = null;
    }


    public MPolyline getPolyline() {
        return polyline;
    }


    public Object clone() {
        return new LineSM(this);
    }


    public boolean canPointToAtom() {
        return draggedObject == null;
    }


	public boolean canPointToBond() {
        return draggedObject == null;
    }


    public boolean canPointToMObject() {
        return draggedObject == null;
    }


    public int buttonDown(boolean dblClick, int modifiers)
    {
        int result = 0;
        MolEditor editor = getEditor();
        MDocument doc = editor.getDocument();
        MPoint pos = editor.getMPointerPos(false);
        downPos = pos;

		// A double click abandons any line in progress.
		if (dblClick) {
            // cancel temporary line
            setStartPoint(null);
            lineCreated = false;
        } else if (startPoint == null) {
            if (isValidStartPoint(pos)) {
                setStartPoint(pos);
            }
        } else {
            MPoint endPoint = getEndPoint();
            // Clicking on the start point again adds nothing.
            if (!endPoint.equals(startPoint)) {
                if (isValidEndPoint(endPoint)) {
                    if ((flags & POLYLINE) != 0) {
                        if (lineCreated) {
                            // Relies on the polyline in progress still being the document's last
                            // object; it is replaced by a copy with the new end point added.
                            int idx = doc.getObjectCount() - 1;
                            MPolyline line = (MPolyline) doc.getObject(idx);
                            doc.setObject(createPolyline(line, endPoint), idx);
                        } else {
                            addLine(createLine(startPoint, endPoint));
                            lineCreated = true;
                        }
                        // continue from the end point if possible
                        if (isValidStartPoint(endPoint)) {
                            setStartPoint(endPoint);
                        }
					} else {
                        addLine(createLine(startPoint, endPoint));
                        setStartPoint(null);
                    }

                    editor.historize();
                    // 2 is returned after a historized change, 0 otherwise, here and in buttonUp.
                    result = 2;
                }
            }
        }
        return result;
    }


    public int buttonUp(int modifiers, boolean dblClick) {
        MolEditor editor = getEditor();
        MDocument doc = editor.getDocument();
        MPoint pos = editor.getMPointerPos(false);

        // With no line in progress, a release only ends an object drag, which is historized once
        // here rather than on each drag step.
        if (startPoint == null || downPos == null) {
            if (draggedObject != null) {
                // finished moving an object
                draggedObject = null;
                editor.historize();
                return 2;
            } else {
                return 0;
            }
        }

        // The cursor moved since the start point was set but was released where it was pressed, so
        // the line is dropped.
        if (cursorMoved && pos.equals(downPos)) {
            // cancelled drawing line
            reset();
            return 0;
        }

        // Press-drag-release completes a line here, in the non-polyline mode only. A press and
        // release without movement leaves the start point set, because the end equals the start,
        // and the line is finished by the next click in buttonDown.
        if ((flags & POLYLINE) == 0) {
            MPoint endPoint = getEndPoint();
            if (!endPoint.equals(startPoint)) {
                if (isValidEndPoint(endPoint)) {
                    MPolyline line = createLine(startPoint, endPoint);
                    // MRArrow lines are not added on release, but the start point is still cleared
                    // and the state historized.
                    if (line != null && !(line instanceof MRArrow)) {
                        addLine(line);
                    }
                    setStartPoint(null);
                    editor.historize();
                    return 2;
                }
            }
        }
        return 0;
    }


    private void addLine(MPolyline line) {
        MolEditor editor = getEditor();
        if (line != null) {
            // Atoms an end point refers to are taken out of their s-groups before the line is
            // added.
            for (int i = 0; i < line.getPointCount(); ++i) {
                MPoint p = line.getPoint(i);

                // ungroup the s-groups of the atoms referred in p
                if (p instanceof MAtomSetPoint) {
                    MolAtom[] atoms = ((MAtomSetPoint) p).getAtoms();
                    for (int j = 0; j < atoms.length; ++j) {
                        editor.ungroupSgroupOf(atoms[j], true);
                    }
                }
            }
            MDocument doc = editor.getDocument();
            doc.addObject(line);
        }
    }


    // gets/sets startPoint that is stored in this LineSM
    protected MPoint getStartPoint() {
        return startPoint;
    }


    protected void setStartPoint(MPoint startPoint) {
        // Clearing cursorMoved means buttonUp's cancel test only counts movement after the newest
        // start point.
        cursorMoved = false;
        this.startPoint = startPoint;
    }


	public boolean pointerMove(int modifiers) {
        cursorMoved = true;
        // True only while a line is in progress.
        return startPoint != null;
    }


    public boolean pointerDrag(int modifiers) {
        cursorMoved = true;
        if (startPoint != null) {
            // draw a line
            return true;
        }
        MolEditor editor = getEditor();
        // The pointed object is captured on the first drag event and then kept until buttonUp
        // clears it.
        if (draggedObject == null) {
            PointedObject po = editor.getPointedObject();
            if (po != null && (po instanceof MObjectPO)) {
                draggedObject = ((MObjectPO) po).getMObject();
            }
        }
        if (draggedObject != null) {
            // move an existing MObject
            DPoint3 diff = editor.getPointerPosDiff();
            CTransform3D t = new CTransform3D();
            t.setTranslation(diff);
            draggedObject.transform(t, 1, editor.getPainter().getRTransformRef());
            return true;
        }
        return false;
    }


    public boolean pointerCopyDrag(int modifiers) {
        return true;
    }


    public boolean isTemporaryObjectPaintingNeeded() {
        return startPoint != null;
	}


    public void paintTemporaryObject(Graphics2D g) {
        MolPainter painter = getEditor().getPainter();
        // Needs a non-null startPoint, which isTemporaryObjectPaintingNeeded reports. A throwaway
        // line from start to pointer is styled like the prototype and painted in the foreground
        // color.
        DPoint3 startLoc = startPoint.getLocation();
        DPoint3 endLoc = getEndPoint().getLocation();
        CTransform3D t = painter.getTransformMatrix();
        MPolyline line = new MPolyline(new MPoint(startLoc), new MPoint(endLoc));
        if (polyline != null) {
            polyline.copyProperties(line);
        }
        line.paint(g, t, 0, painter.getCommon().getForeground(), null, null);
    }


    protected MPoint getEndPoint() {
        MolEditor editor = getEditor();
        return editor.getMPointerPos(false);
    }


    protected MPolyline createPolyline(MPolyline line, MPoint p) {
        return new MPolyline(line, p);
    }


    protected MPolyline createLine(MPoint mp1, MPoint mp2) {
        MPolyline line = new MPolyline(mp1, mp2);
        initLine(line);
        return line;
	}


    protected void initLine(MPolyline line) {
        if (polyline != null) {
            polyline.copyProperties(line);
        }
    }


    /**
     * Checks if the start point of the temporary object is appropriate
     * (may exclude certain points).
     * For instance the points pointing to free spaces may be
     * forbidden for bonds.
     */
    protected boolean isValidStartPoint(MPoint pos) {
        if ((flags & RECT8_START) != 0) {
            if (!(pos instanceof MRectanglePoint)) {
                return false;
            }
        }
        return isValidPoint(pos);
    }


    /**
     * Checks if the endpoint of the temporary object is appropriate
     * (may exclude certain points).
     * For instance the points pointing to free spaces may be
     * forbidden for bonds.
     */
    protected boolean isValidEndPoint(MPoint pos) {
        if ((flags & RECT8_END) != 0) {
            if (!(pos instanceof MRectanglePoint)) {
                return false;
            }
        }
        return isValidPoint(pos);
    }


    // common implementation of 'isValidStartPoint()' and 'isValidEndPoint'()
    private static boolean isValidPoint(MPoint pos) {
        // Accepts every point; the flag checks in the two callers do the filtering.
        return true;
    }


    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeByte(0); // version number
        // Only the flags follow the version byte; all other fields are transient.
        out.writeInt(flags);
    }


    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
        int version = in.readByte();
        if (version > 0) {
            throw new IOException("Cannot deserialize sketcher object with future version (" + version + ")");
        }
        flags = in.readInt();
        // The prototype field is transient, so it is taken again from the superclass's object.
        polyline = (MPolyline) getMObject();
    }

}
