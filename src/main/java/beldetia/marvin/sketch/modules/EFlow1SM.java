/*
 * EFlowSM mode built with argument 1 that returns fixed values: 0.6 as the pointed atom-pair
 * minimum distance ratio and equal 0.5 weights for the pair's two locations.
 */
package beldetia.marvin.sketch.modules;

public class EFlow1SM extends EFlowSM {
    private static final long serialVersionUID = 1470167400244882010L;

    public EFlow1SM() {
        super(1);
    }

    public EFlow1SM(EFlow1SM m) {
        super(m);
    }

    public double getPointedAtomPairMinDstRatio2() {
        return 0.6;
    }

    public double[] getAtomPairLocationWeights() {
        return new double[]{0.5, 0.5};
    }

    public Object clone() {
        return new EFlow1SM(this);
    }
}
