/*
 * Wraps a rectangle point or polyline pointed in MolEditor; getMObject casts the contained object
 * back.
 */
package beldetia.marvin.sketch;

import beldetia.struc.MObject;

/**
 * A pointed graphical object.
 */
public class MObjectPO extends PointedObject {

    public MObjectPO(MObject o) {
        super(o);
    }


    public MObject getMObject() {
        return (MObject) getContainedObject();
    }
}
