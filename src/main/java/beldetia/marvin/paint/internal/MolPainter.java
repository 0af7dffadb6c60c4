package beldetia.marvin.paint.internal;

import beldetia.struc.CTransform3D;

import java.awt.Color;

/**
 * The painter's settings of a flat canvas: model coordinates (Angstroms) are scaled to pixels.
 */
public class MolPainter {

    /** Pixels per model unit. */
    public static final double SCALE = 30;

    private final CTransform3D transform = new CTransform3D();
    private final CTransform3D rotation = new CTransform3D();
    private final Common common = new Common();


    public MolPainter() {
        transform.setScale(SCALE);
    }


    /**
     * The transformation from model to screen coordinates.
     */
    public CTransform3D getTransformMatrix() {
        return transform;
    }


    /**
     * The rotation part of the view: the identity in a flat canvas.
     */
    public CTransform3D getRTransformRef() {
        return rotation;
    }


    public Common getCommon() {
        return common;
    }


    /**
     * Settings shared by the painters.
     */
    public static class Common {

        public Color getForeground() {
            return Color.black;
        }
    }
}
