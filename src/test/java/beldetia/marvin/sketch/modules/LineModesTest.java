/*
 * Checks the line, polyline, rectangle-point line and arrow modes by driving an editor with
 * EditorDriver, then reading the document's objects, the history steps and the painted pixels.
 * Further tests serialize a LineSM and alter its version byte to check that a newer version is
 * refused. Others clone every arrow mode to check that its class and arrow type survive.
 */
package beldetia.marvin.sketch.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import beldetia.struc.DPoint3;
import beldetia.struc.MDocument;
import beldetia.struc.Molecule;
import beldetia.struc.graphics.MPolyline;
import beldetia.struc.graphics.MRArrow;
import beldetia.struc.graphics.MRectangle;
import beldetia.struc.graphics.MRectanglePoint;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/**
 * The line, polyline and arrow modes, driven through the editor's mouse events.
 */
public class LineModesTest {

    /**
     * Compares the exact location of point i of the line, with z 0.
     */
    private static void assertAt(double x, double y, MPolyline line, int i) {
        assertEquals(new DPoint3(x, y, 0), line.getPoint(i).getLocation());
    }


    @Test
    public void lineDragAddsOneLineAndDragBackCancels() {
        EditorDriver d = new EditorDriver(new Molecule(), new LineSM());
        MDocument doc = d.editor.getDocument();
        d.dragLine(1, 1, 4, 2);
        assertEquals(1, doc.getObjectCount());
        MPolyline line = (MPolyline) doc.getObject(0);
        assertAt(1, 1, line, 0);
        assertAt(4, 2, line, 1);
        assertEquals(1, d.historySteps);

        // A drag that returns to its start cancels the line: no new object and no new history
        // step.
        d.dragVia(6, 6, 8, 6, 6, 6);
        assertEquals(1, doc.getObjectCount());
        assertEquals(1, d.historySteps);
    }


    @Test
    public void clickThenClickDrawsAndDoubleClickAbandons() {
        EditorDriver d = new EditorDriver(new Molecule(), new LineSM());
        MDocument doc = d.editor.getDocument();
        d.click(1, 1);
        d.click(3, 1);
        assertEquals(1, doc.getObjectCount());

        // The double-click at (5, 5) abandons the line begun there, so the click at (7, 5) only
        // starts a new line and the count stays 1.
        d.click(5, 5);
        d.doubleClick(5, 5);
        d.click(7, 5);
        assertEquals(1, doc.getObjectCount());
    }


    @Test
    public void rect8LineJoinsRectanglePointsThatFollowTheRectangle() {
        EditorDriver d = new EditorDriver(new Molecule(), new LineSM("RECT8_ONLY"));
        MDocument doc = d.editor.getDocument();
        MRectangle r1 = new MRectangle(new DPoint3(1, 1, 0), new DPoint3(3, 3, 0));
        doc.addObject(r1);
        doc.addObject(new MRectangle(new DPoint3(6, 1, 0), new DPoint3(8, 3, 0)));

        // In RECT8_ONLY mode a line must join rectangle points; this drag touches neither
        // rectangle and adds nothing.
        d.dragLine(4, 5, 5, 5);
        assertEquals(2, doc.getObjectCount());

        // (3, 3) is corner 2 of r1. (6, 2) is point 7 of r2: MRectanglePoint takes the midpoint of
        // corner 3 (6, 3) and corner 0 (6, 1).
        d.dragLine(3, 3, 6, 2);
        assertEquals(3, doc.getObjectCount());
        MPolyline line = (MPolyline) doc.getObject(2);
        assertTrue(line.getPoint(0) instanceof MRectanglePoint);
        assertTrue(line.getPoint(1) instanceof MRectanglePoint);
        assertAt(6, 2, line, 1);

        int steps = d.historySteps;
        // Pressing r1's edge at y = 1 and dragging down by 1 moves r1. The line's first end reads
        // its place from r1, so it goes from (3, 3) to (3, 2), all in one history step.
        d.dragVia(1.5, 1, 1.5, 0.9, 1.5, 0);
        assertAt(3, 2, line, 0);
        assertAt(1, 0, r1, 0);
        assertEquals(steps + 1, d.historySteps);
    }


    @Test
    public void polylineClicksAddVerticesToOneLine() {
        EditorDriver d = new EditorDriver(new Molecule(), new PolylineSM());
        MDocument doc = d.editor.getDocument();
        d.click(1, 1);
        d.click(3, 1);
        d.click(3, 3);
        d.move(5, 4);
        // The move and double-click at (5, 4) add the fourth vertex and finish the line.
        d.doubleClick(5, 4);
        assertEquals(1, doc.getObjectCount());
        MPolyline line = (MPolyline) doc.getObject(0);
        assertEquals(4, line.getPointCount());
        assertAt(3, 3, line, 2);
        assertAt(5, 4, line, 3);

        // A single click only begins a new polyline, so no object is added.
        d.click(8, 8);
        assertEquals(1, doc.getObjectCount());
    }


    @Test
    public void twoHeadedArrowPaintsHeadsAtBothEnds() {
        EditorDriver d = new EditorDriver(new Molecule(), new ArrowSM.TwoHeaded());
        d.dragLine(2, 2, 6, 2);
        MPolyline arrow = (MPolyline) d.editor.getDocument().getObject(0);
        assertEquals(0.8, arrow.getArrowLength(MPolyline.HEAD), 0);
        assertEquals(0.8, arrow.getArrowLength(MPolyline.TAIL), 0);
        // The tail reports ARROW_BACK_FLAG, so MPolyline.paint does not reverse the tail head and
        // it points outward like the head at the other end.
        assertEquals(MPolyline.ARROW_BACK_FLAG, arrow.getArrowFlags(MPolyline.TAIL));

        BufferedImage img = new BufferedImage(300, 100, BufferedImage.TYPE_INT_ARGB);
        arrow.paint(img.createGraphics(), d.editor.getPainter().getTransformMatrix(), 0,
                Color.black, null, null);
        // With head length 0.8 the heads span x 2 to 2.8 and 5.2 to 6. Points 0.1 off the axis
        // must be inked at 2.5 and 5.5 but not at x 4, where only the shaft runs.
        assertTrue(EditorDriver.isInked(img, 5.5, 2.1));
        assertTrue(EditorDriver.isInked(img, 2.5, 2.1));
        assertFalse(EditorDriver.isInked(img, 4, 2.1));
    }


    @Test
    public void lineUnderWayIsPainted() {
        EditorDriver d = new EditorDriver(new Molecule(), new LineSM());
        d.press(1, 1);
        d.drag(5, 1);
        // The preview of a line under way is painted; once the line is dragged back and released,
        // the ink is gone.
        assertTrue(EditorDriver.isInked(d.paint(), 4, 1));
        d.drag(1, 1);
        d.release(1, 1);
        assertFalse(EditorDriver.isInked(d.paint(), 4, 1));
    }


    @Test
    public void serializationKeepsFlagsAndRefusesFutureVersions() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(new LineSM("RECT8_ONLY"));
        out.close();
        byte[] data = bytes.toByteArray();

        LineSM copy = (LineSM) new ObjectInputStream(new ByteArrayInputStream(data)).readObject();
        EditorDriver d = new EditorDriver(new Molecule(), copy);
        d.dragLine(1, 1, 3, 3);
        // An empty document after the drag shows that the RECT8_ONLY restriction survived
        // serialization.
        assertEquals(0, d.editor.getDocument().getObjectCount());

        // LineSM's own block: version byte 0, then flags 6
        byte[] block = {0x77, 5, 0, 0, 0, 0, 6};
        // Wherever the block occurs, its byte at offset 2, the version byte, is set to 1.
        for (int i = 0; i + block.length <= data.length; ++i) {
            if (java.util.Arrays.equals(block, java.util.Arrays.copyOfRange(data, i, i + block.length))) {
                data[i + 2] = 1;
            }
        }
        try {
            new ObjectInputStream(new ByteArrayInputStream(data)).readObject();
            fail("a future version was read");
        } catch (IOException expected) {
            // Reading must fail with an IOException that names the future version.
            assertTrue(expected.getMessage().contains("future version (1)"));
        }
    }


    @Test
    public void arrowModesCloneToTheirOwnClass() throws Exception {
        Class[] modes = {ArrowSM.Regular.class, ArrowSM.TwoHeaded.class, ArrowSM.Reaction.class,
            ArrowSM.RegularReaction.class, ArrowSM.TwoHeadedReaction.class,
            ArrowSM.DoubleReaction.class, ArrowSM.TwoHeadedDoubleReaction.class};
        for (int i = 0; i < modes.length; ++i) {
            // newInstance needs each mode class to have an accessible no-argument constructor.
            ArrowSM mode = (ArrowSM) modes[i].newInstance();
            ArrowSM copy = (ArrowSM) mode.clone();
            assertSame(modes[i], copy.getClass());
            assertEquals(mode.getType(), copy.getType());
            if (copy instanceof ArrowSM.Reaction) {
                // the preview copies the template, so it must be of the mode's type
                assertEquals(copy.getType(), ((MRArrow) copy.getPolyline()).getType());
            }
        }
        // The two-headed double reaction mode keeps type 3 through cloning.
        assertEquals(3, ((ArrowSM) new ArrowSM.TwoHeadedDoubleReaction().clone()).getType());
    }
}
