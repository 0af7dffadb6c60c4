/*
 * Keeps graphical objects in a vector whose index order is drawing order; MolEditor also searches
 * them by index when finding the pointed object.
 */
package beldetia.struc;

import java.io.Serializable;
import java.util.Vector;

/**
 * The graphical objects of a sketch, in drawing order.
 */
public class MDocument implements Serializable {

    private static final long serialVersionUID = 1L;

    private Vector objects = new Vector();


    public void addObject(MObject o) {
        objects.addElement(o);
    }


    public int getObjectCount() {
        return objects.size();
    }


    public MObject getObject(int i) {
        return (MObject) objects.elementAt(i);
    }


    /**
     * The index must already exist, since Vector.setElementAt does not grow the vector.
     */
    public void setObject(MObject o, int i) {
        objects.setElementAt(o, i);
    }
}
