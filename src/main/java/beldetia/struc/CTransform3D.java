package beldetia.struc;

/**
 * A transformation of model space: a uniform scale followed by a translation.
 */
public class CTransform3D {

    private double scale = 1;
    private DPoint3 translation = new DPoint3();


    public void setScale(double scale) {
        this.scale = scale;
    }


    public double getScale() {
        return scale;
    }


    public void setTranslation(DPoint3 t) {
        translation = (DPoint3) t.clone();
    }


    /**
     * Transforms the point in place.
     */
    public void transform(DPoint3 p) {
        p.x = p.x * scale + translation.x;
        p.y = p.y * scale + translation.y;
        p.z = p.z * scale + translation.z;
    }
}
