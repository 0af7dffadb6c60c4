/*
 * Checks the reaction arrow modes and atom mapping on a molecule of two bonded pairs: c1–c2 on the
 * left at x 1 and 2.5, and o–h on the right at x 9 and 10. A drag in the empty gap between them (x
 * 4 to 7) makes or moves the reaction arrow. A drag from atom to atom sets atom map numbers
 * instead.
 */
package beldetia.marvin.sketch.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import beldetia.struc.DPoint3;
import beldetia.struc.MDocument;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.RgMolecule;
import beldetia.struc.RxnMolecule;
import beldetia.struc.graphics.MRArrow;

import org.junit.Test;

/**
 * The reaction arrow modes and atom mapping, driven through the editor's mouse events.
 */
public class ReactionModesTest {

    private final Molecule mol = new Molecule();
    private final MolAtom c1 = EditorDriver.atom(mol, 6, 1, 2);
    private final MolAtom c2 = EditorDriver.atom(mol, 6, 2.5, 2, c1);
    private final MolAtom o = EditorDriver.atom(mol, 8, 9, 2);
    private final MolAtom h = EditorDriver.atom(mol, 1, 10, 2, o);


    @Test
    public void dragMakesReactionAndSecondDragMovesItsArrow() {
        EditorDriver d = new EditorDriver(mol, new ArrowSM.DoubleReaction());
        // The editor's molecule becomes a RxnMolecule that takes over the atoms and both bonds,
        // with the arrow as the document's only object.
        d.dragLine(4, 2, 7, 2);
        RxnMolecule rxn = (RxnMolecule) d.editor.getMol();
        MRArrow arrow = rxn.getReactionArrow(false);
        assertEquals(2, arrow.getType());
        assertSame(rxn, c1.getParent());
        assertEquals(2, rxn.getBondArray().length);
        MDocument doc = d.editor.getDocument();
        assertEquals(1, doc.getObjectCount());
        assertSame(arrow, doc.getObject(0));

        // A second drag in free space moves the same arrow to the new ends instead of adding
        // another.
        d.dragLine(4, 4, 7, 5);
        assertEquals(1, doc.getObjectCount());
        assertSame(arrow, rxn.getReactionArrow());
        assertEquals(new DPoint3(4, 4, 0), arrow.getPoint(0).getLocation());
        assertEquals(new DPoint3(7, 5, 0), arrow.getPoint(1).getLocation());
    }


    @Test
    public void pressOnArrowWithOtherModeChangesItsTypeOnce() {
        EditorDriver d = new EditorDriver(mol, new ArrowSM.DoubleReaction());
        d.dragLine(4, 2, 7, 2);
        d.editor.setSketchMode(new ArrowSM.TwoHeadedReaction());
        int steps = d.historySteps;
        // Clicking the arrow in another arrow mode sets its type to that mode's type 1 in one
        // history step. The second click finds the type already 1 and records nothing.
        d.click(5, 2);
        RxnMolecule rxn = (RxnMolecule) d.editor.getMol();
        assertEquals(1, rxn.getReactionArrowType());
        assertEquals(steps + 1, d.historySteps);
        d.click(5, 2);
        assertEquals(steps + 1, d.historySteps);
    }


    @Test
    public void atomDragsShareMapNumbers() {
        EditorDriver d = new EditorDriver(mol, new ArrowSM.RegularReaction());
        d.dragLine(1, 2, 9, 2);
        assertEquals(1, c1.getAtomMap());
        assertEquals(1, o.getAtomMap());
        d.dragLine(2.5, 2, 10, 2);
        assertEquals(2, c2.getAtomMap());
        assertEquals(2, h.getAtomMap());
        // Dragging c1 to h gives h c1's map number 1.
        d.dragLine(1, 2, 10, 2);
        assertEquals(1, h.getAtomMap());
        // Atom drags alone make no arrow and leave the molecule a plain molecule.
        assertEquals(0, d.editor.getDocument().getObjectCount());
        assertFalse(d.editor.getMol() instanceof RxnMolecule);
    }


    @Test
    public void rGroupMoleculeBecomesReactionThroughItsRoot() {
        RgMolecule rg = new RgMolecule(mol);
        EditorDriver d = new EditorDriver(rg, new ArrowSM.Reaction());
        d.dragLine(4, 2, 7, 2);
        // The editor keeps the RgMolecule, and the reaction is built as its root.
        assertSame(rg, d.editor.getMol());
        RxnMolecule rxn = (RxnMolecule) rg.getRoot();
        assertSame(rxn, o.getParent());
        assertSame(rxn.getReactionArrow(), d.editor.getDocument().getObject(0));
        assertEquals(0, rxn.getReactionArrowType());
    }
}
