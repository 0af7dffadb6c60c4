/*
 * Provides the line drawing mode with the POLYLINE flag set, so that each click appends a vertex
 * to one growing polyline until a double click ends it; all behaviour comes from LineSM.
 */
package beldetia.marvin.sketch.modules;

import beldetia.struc.graphics.MPolyline;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Edit mode for drawing polylines.
 *
 */
public class PolylineSM extends LineSM {

    private static final long serialVersionUID = 4787981184558760404L;


	public PolylineSM() {
        // Starts with a plain polyline prototype and only the POLYLINE bit set.
        super(new MPolyline(), LineSM.POLYLINE);
	}


    public PolylineSM(PolylineSM m) {
        super(m);
    }


    public Object clone() {
        return new PolylineSM(this);
    }


    private void writeObject(ObjectOutputStream out) throws IOException {
        // Only the version byte is written; this class adds no state of its own.
        out.writeByte(0); // version number
    }


    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
        int version = in.readByte();
        if (version > 0) {
            throw new IOException("Cannot deserialize sketcher object with future version (" + version + ")");
        }
    }

}
