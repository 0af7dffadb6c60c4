/*
 * Feeds AWT mouse events to a MolEditor, converting model positions to screen pixels, and counts
 * the editor's historize calls. It can also paint the editor into an image whose alpha shows where
 * ink fell. Tests use press, drag and release directly, or the composite gestures click,
 * doubleClick, dragVia and dragLine, which replay the event sequences a real mouse sends.
 */
package beldetia.marvin.sketch.modules;

import beldetia.marvin.paint.internal.MolPainter;
import beldetia.marvin.sketch.MObjectSM;
import beldetia.marvin.sketch.MolEditor;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

/**
 * Drives a MolEditor through its mouse events at model positions, and counts its history steps.
 */
class EditorDriver {

    final MolEditor editor;
    int historySteps = 0;


    EditorDriver(Molecule mol, MObjectSM mode) {
        // The anonymous subclass counts each historize call before passing it on, so tests can
        // check how many history steps a gesture made.
        editor = new MolEditor(mol) {
            public void historize() {
                ++historySteps;
                super.historize();
            }
        };
        editor.setSketchMode(mode);
    }


    /**
     * Adds an atom, bonded to the atoms given after it.
     */
    static MolAtom atom(Molecule mol, int atno, double x, double y, MolAtom... bondedTo) {
        MolAtom a = new MolAtom(atno, x, y);
        mol.add(a);
        for (int i = 0; i < bondedTo.length; ++i) {
            mol.add(new MolBond(bondedTo[i], a));
        }
        return a;
    }


    void press(double x, double y) {
        send(MouseEvent.MOUSE_PRESSED, x, y, 1);
    }


    /**
     * A full single click comes first, then a press and release with click count 2, the order in
     * which a real double-click arrives.
     */
    void doubleClick(double x, double y) {
        press(x, y);
        release(x, y);
        send(MouseEvent.MOUSE_PRESSED, x, y, 2);
        send(MouseEvent.MOUSE_RELEASED, x, y, 2);
    }


    void drag(double x, double y) {
        send(MouseEvent.MOUSE_DRAGGED, x, y, 0);
    }


    void move(double x, double y) {
        send(MouseEvent.MOUSE_MOVED, x, y, 0);
    }


    void release(double x, double y) {
        send(MouseEvent.MOUSE_RELEASED, x, y, 1);
    }


    void click(double x, double y) {
        // The move comes first so the mode sees the pointer at the spot before the press.
        move(x, y);
        press(x, y);
        release(x, y);
    }


    /**
     * Press, drag through (vx, vy) to the end, release.
     */
    void dragVia(double x0, double y0, double vx, double vy, double x1, double y1) {
        press(x0, y0);
        drag(vx, vy);
        drag(x1, y1);
        release(x1, y1);
    }


    void dragLine(double x0, double y0, double x1, double y1) {
        // The midpoint gives the mode one drag event between the two ends.
        dragVia(x0, y0, (x0 + x1) / 2, (y0 + y1) / 2, x1, y1);
    }


    /**
     * Paints the editor into a new image.
     */
    BufferedImage paint() {
        BufferedImage img = new BufferedImage(600, 400, BufferedImage.TYPE_INT_ARGB);
        editor.setSize(600, 400);
        editor.paint(img.createGraphics());
        return img;
    }


    /**
     * Whether the image has paint at the screen point of the model position.
     */
    static boolean isInked(BufferedImage img, double x, double y) {
        // A new TYPE_INT_ARGB image is fully transparent, so any nonzero alpha byte (bits 24 to
        // 31) means something was painted there.
        return (img.getRGB(screen(x), screen(y)) >>> 24) != 0;
    }


    private static int screen(double v) {
        return (int) Math.round(v * MolPainter.SCALE);
    }


    private void send(int id, double x, double y, int clicks) {
        // Only press and release carry BUTTON1; drags and moves use NOBUTTON, with no modifiers
        // and time 0.
        editor.dispatchEvent(new MouseEvent(editor, id, 0, 0, screen(x), screen(y), clicks, false,
                id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_RELEASED
                        ? MouseEvent.BUTTON1 : MouseEvent.NOBUTTON));
    }
}
