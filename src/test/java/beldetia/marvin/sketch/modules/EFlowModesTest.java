/*
 * Checks the electron flow modes by sending mouse drags through EditorDriver at model positions
 * and reading the MEFlow objects left in the editor's document. Each test starts from atom a at
 * (2, 2) and atom b at (3.2, 2) and adds any atoms it needs. It then checks the electron count,
 * the atom sets at both ends, the skips and the arc angles.
 */
package beldetia.marvin.sketch.modules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import beldetia.struc.MDocument;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.graphics.MAtomSetPoint;
import beldetia.struc.graphics.MEFlow;
import beldetia.struc.graphics.MPolyline;
import beldetia.struc.sgroup.SuperatomSgroup;

import java.util.Arrays;

import org.junit.Test;

/**
 * The electron flow modes, driven through the editor's mouse events.
 */
public class EFlowModesTest {

    private final Molecule mol = new Molecule();
    private final MolAtom a = EditorDriver.atom(mol, 6, 2, 2);
    private final MolAtom b = EditorDriver.atom(mol, 8, 3.2, 2);


    /**
     * The cast fails the test when an end of the flow is not an MAtomSetPoint.
     */
    private static MolAtom[] atomsAt(MPolyline line, int i) {
        return ((MAtomSetPoint) line.getPoint(i)).getAtoms();
    }


    @Test
    public void atomToAtomArcBendsToThePointersSide() {
        EditorDriver d = new EditorDriver(mol, new EFlowSM());
        // Both drags join a and b but pass on opposite sides of y = 2, so the two flows must bend
        // with arc angles of opposite sign.
        d.dragVia(2, 2, 2.6, 2.9, 3.2, 2);
        d.dragVia(2, 2, 2.6, 1.1, 3.2, 2);
        MDocument doc = d.editor.getDocument();
        assertEquals(2, doc.getObjectCount());
        MEFlow below = (MEFlow) doc.getObject(0);
        assertEquals(2, below.getNumElectrons());
        assertArrayEquals(new MolAtom[] {a}, atomsAt(below, 0));
        assertArrayEquals(new MolAtom[] {b}, atomsAt(below, 1));
        assertEquals(0.25, below.getSkip(MPolyline.HEAD), 0);
        assertTrue(below.getArcAngle() > 150);
        assertEquals(-below.getArcAngle(), ((MEFlow) doc.getObject(1)).getArcAngle(), 1e-9);
    }


    @Test
    public void oneElectronFromBondToAtomPair() {
        MolAtom c = EditorDriver.atom(mol, 6, 0.5, 2, a);
        MolAtom o = EditorDriver.atom(mol, 8, 5, 2);
        EditorDriver d = new EditorDriver(mol, new EFlow1SM());
        // (1.25, 2) is the midpoint of the a–c bond (x 0.5 and 2), so the tail holds that bond's
        // two atoms, a first.
        d.dragVia(1.25, 2, 2.6, 3, 4, 2);
        MEFlow flow = (MEFlow) d.editor.getDocument().getObject(0);
        assertEquals(1, flow.getNumElectrons());
        assertArrayEquals(new MolAtom[] {a, c}, atomsAt(flow, 0));
        assertArrayEquals(new MolAtom[] {a, o}, atomsAt(flow, 1));
        assertEquals(0.15, flow.getSkip(MPolyline.TAIL), 0);
    }


    @Test
    public void pressOnFreeSpaceStartsNothing() {
        EFlowSM mode = new EFlowSM();
        EditorDriver d = new EditorDriver(mol, mode);
        // No atom is near (6, 6), so the press starts no flow: the later drag onto a shows no
        // preview and adds no object.
        d.press(6, 6);
        d.drag(2, 2);
        assertFalse(mode.isTemporaryObjectPaintingNeeded());
        d.release(2, 2);
        assertEquals(0, d.editor.getDocument().getObjectCount());
    }


    @Test
    public void superatomIsReachedOnlyThroughItsAttachAtomWhichIsUngrouped() {
        MolAtom g1 = EditorDriver.atom(mol, 6, 6, 2);
        MolAtom g2 = EditorDriver.atom(mol, 7, 7.5, 2, g1);
        // g1's only bond leads to g2, which is inside the group, so getFreeLegalAttachAtoms counts
        // g1 as a free attach atom.
        mol.addSgroup(new SuperatomSgroup(new MolAtom[] {g1, g2}, new MolAtom[] {g1}));
        EFlowSM mode = new EFlowSM();
        EditorDriver d = new EditorDriver(mol, mode);
        d.press(2, 2);
        d.drag(4, 3);
        // Only a, b and g1 can be pointed at, in that order; g2 is left out, so releasing on it
        // adds nothing.
        assertEquals(Arrays.asList(a, b, g1), Arrays.asList(mode.getPointableAtoms(mol)));
        d.drag(7.5, 2);
        d.release(7.5, 2);
        assertEquals(0, d.editor.getDocument().getObjectCount());

        // Ending the drag on g1 makes the flow and leaves g1 in no s-group.
        d.dragVia(2, 2, 4, 3, 6, 2);
        assertEquals(1, d.editor.getDocument().getObjectCount());
        assertNull(mol.findSgroupContaining(g1));
    }
}
