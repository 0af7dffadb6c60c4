package beldetia.marvin.sketch;

/**
 * The object under the pointer: an atom, a bond, an atom pair or a graphical object.
 */
public class PointedObject {

    private Object object;


    public PointedObject(Object object) {
        this.object = object;
    }


    public Object getContainedObject() {
        return object;
    }
}
