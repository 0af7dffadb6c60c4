package beldetia.marvin.sketch;

import beldetia.struc.DPoint3;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.graphics.MRectangle;

import javax.swing.JFrame;

/**
 * Opens a window with a sketcher canvas on a small sample and the mode named on the command
 * line: a class of beldetia.marvin.sketch.modules (nested ones as ArrowSM$Reaction), made with
 * its String constructor when a second argument is given.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        Class c = Class.forName("beldetia.marvin.sketch.modules." + args[0]);
        MObjectSM mode = (MObjectSM) (args.length > 1
                ? c.getConstructor(String.class).newInstance(args[1])
                : c.getConstructor().newInstance());

        Molecule mol = new Molecule();
        MolAtom c1 = new MolAtom(6, 3, 4);
        MolAtom c2 = new MolAtom(6, 4.3, 3.25);
        MolAtom o1 = new MolAtom(8, 5.6, 4);
        MolAtom o2 = new MolAtom(8, 12, 3.5);
        MolAtom h = new MolAtom(1, 13.2, 3.5);
        MolAtom[] atoms = {c1, c2, o1, o2, h};
        for (int i = 0; i < atoms.length; ++i) {
            mol.add(atoms[i]);
        }
        mol.add(new MolBond(c1, c2));
        mol.add(new MolBond(c2, o1));
        mol.add(new MolBond(o2, h));

        MolEditor editor = new MolEditor(mol);
        editor.getDocument().addObject(new MRectangle(new DPoint3(2, 8, 0), new DPoint3(7, 11, 0)));
        editor.getDocument().addObject(new MRectangle(new DPoint3(11, 8, 0), new DPoint3(16, 11, 0)));
        editor.setSketchMode(mode);

        JFrame frame = new JFrame(args[0]);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(editor);
        frame.setSize(600, 420);
        frame.setVisible(true);
    }
}
