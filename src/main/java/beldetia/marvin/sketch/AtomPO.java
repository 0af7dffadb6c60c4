/*
 * Wraps the nearest pointable atom found by MolEditor; getAtom casts the contained object back.
 */
package beldetia.marvin.sketch;

import beldetia.struc.MolAtom;

/**
 * A pointed atom.
 */
public class AtomPO extends PointedObject {

    public AtomPO(MolAtom atom) {
        super(atom);
    }


    public MolAtom getAtom() {
        return (MolAtom) getContainedObject();
    }
}
