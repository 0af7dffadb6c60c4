package beldetia.struc;

import java.io.Serializable;

/**
 * A graphical object of a document.
 */
public abstract class MObject implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;


    /**
     * Moves the object by the transformation t.
     *
     * @param t        the transformation
     * @param options  not used here
     * @param rotation the rotation part of the view, the identity in a flat canvas; not used here
     */
    public abstract void transform(CTransform3D t, int options, CTransform3D rotation);


    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
