package beldetia.struc.graphics;

import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;
import beldetia.struc.MObject;
import beldetia.struc.MPoint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;

/**
 * A line through a list of points, with an optional arrow head at each end. A line of two
 * points may be drawn as an arc.
 */
public class MPolyline extends MObject {

    private static final long serialVersionUID = 1L;

    /** Index of the first end. */
    public static final int TAIL = 0;
    /** Index of the last end. */
    public static final int HEAD = 1;
    /** Arrow flag: the head at the tail points back, away from the line. */
    public static final int ARROW_BACK_FLAG = 1;

    /** Number of straight pieces a painted arc is made of. */
    private static final int ARC_STEPS = 32;
    /** Distance of each shaft of a double shaft from the line, in model units. */
    private static final double SHAFT_OFFSET = 0.07;

    protected MPoint[] points;
    private double[] arrowWidth = new double[2];
    private double[] arrowLength = new double[2];
    private int[] arrowFlags = new int[2];
    private double[] skip = new double[2];
    private double arcAngle = 0;


    public MPolyline() {
        points = new MPoint[0];
    }


    public MPolyline(MPoint p1, MPoint p2) {
        points = new MPoint[] {p1, p2};
    }


    /**
     * Makes a polyline of the points and properties of line, plus the point p at its end.
     */
    public MPolyline(MPolyline line, MPoint p) {
        points = new MPoint[line.points.length + 1];
        System.arraycopy(line.points, 0, points, 0, line.points.length);
        points[line.points.length] = p;
        line.copyProperties(this);
    }


    public MPoint[] getPoints() {
        return points.clone();
    }


    public int getPointCount() {
        return points.length;
    }


    public MPoint getPoint(int i) {
        return points[i];
    }


    /**
     * Same as getPoint.
     *
     * @param buffer not used here
     */
    public MPoint getPointRef(int i, Object buffer) {
        return points[i];
    }


    public double getArrowWidth(int end) {
        return arrowWidth[end];
    }


    public void setArrowWidth(int end, double w) {
        arrowWidth[end] = w;
    }


    /**
     * The length of the head at the end; 0 for no head.
     */
    public double getArrowLength(int end) {
        return arrowLength[end];
    }


    public void setArrowLength(int end, double len) {
        arrowLength[end] = len;
    }


    public int getArrowFlags(int end) {
        return arrowFlags[end];
    }


    public void setArrowFlags(int end, int flags) {
        arrowFlags[end] = flags;
    }


    /**
     * The part of the line left out at the end when painted, as a ratio of the whole.
     */
    public double getSkip(int end) {
        return skip[end];
    }


    public void setSkip(int end, double ratio) {
        skip[end] = ratio;
    }


    /**
     * The arc angle in degrees; 0 for a straight line. Only two-point lines are drawn as arcs.
     */
    public double getArcAngle() {
        return arcAngle;
    }


    public void setArcAngle(double angle) {
        arcAngle = angle;
    }


    /**
     * Copies the arrow heads, skips and arc angle of this line to l.
     */
    public void copyProperties(MPolyline l) {
        l.arrowWidth = arrowWidth.clone();
        l.arrowLength = arrowLength.clone();
        l.arrowFlags = arrowFlags.clone();
        l.skip = skip.clone();
        l.arcAngle = arcAngle;
    }


    /**
     * The radius of the arc through the two end points transformed by t.
     */
    public double getArcRadius(CTransform3D t) {
        DPoint3 p0 = points[0].getLocation();
        DPoint3 p1 = points[1].getLocation();
        t.transform(p0);
        t.transform(p1);
        return p0.distance(p1) / (2 * Math.sin(Math.abs(Math.toRadians(arcAngle)) / 2));
    }


    /**
     * Moves the points. Points that follow atoms or other objects do not move themselves.
     */
    public void transform(CTransform3D t, int options, CTransform3D rotation) {
        for (int i = 0; i < points.length; ++i) {
            points[i].transform(t, options, rotation);
        }
    }


    public Object clone() {
        MPolyline l = (MPolyline) super.clone();
        l.points = new MPoint[points.length];
        for (int i = 0; i < points.length; ++i) {
            l.points[i] = (MPoint) points[i].clone();
        }
        copyProperties(l);
        return l;
    }


    /**
     * Paints the line or arc, less the skipped parts of its ends, and a filled head at each end
     * whose arrow length is set.
     *
     * @param g         the graphics to paint on
     * @param t         the transformation from model to screen
     * @param options   not used here
     * @param color     the colour of the line
     * @param selection not used here
     * @param hints     not used here
     */
    public void paint(Graphics2D g, CTransform3D t, int options, Color color, Object selection,
                      Object hints) {
        if (points.length < 2) {
            return;
        }
        DPoint3[] p = getPaintedPath();
        for (int i = 0; i < p.length; ++i) {
            t.transform(p[i]);
        }
        Path2D.Double path = new Path2D.Double();
        path.moveTo(p[0].x, p[0].y);
        for (int i = 1; i < p.length; ++i) {
            path.lineTo(p[i].x, p[i].y);
        }
        g.setColor(color);
        int last = p.length - 1;
        double scale = t.getScale();
        int shafts = getShaftCount();
        double[] u = unit(p[last], p[0]);
        for (int k = 0; k < shafts; ++k) {
            double offset = (shafts == 1 ? 0 : 2 * k - 1) * SHAFT_OFFSET * scale;
            g.draw(AffineTransform.getTranslateInstance(-u[1] * offset, u[0] * offset)
                    .createTransformedShape(path));
        }
        paintHead(g, HEAD, p[last], unit(p[last], p[last - 1]), scale);
        double[] tailDir = unit(p[0], p[1]);
        if ((getArrowFlags(TAIL) & ARROW_BACK_FLAG) == 0) {
            tailDir[0] = -tailDir[0];
            tailDir[1] = -tailDir[1];
        }
        paintHead(g, TAIL, p[0], tailDir, scale);
    }


    /**
     * The number of parallel shafts painted.
     */
    protected int getShaftCount() {
        return 1;
    }


    /**
     * Whether the heads are painted on one side of the line only.
     */
    protected boolean isHalfHead() {
        return false;
    }


    /**
     * The model points of the painted line: the skips left out of the first and last segments,
     * or, for an arc, of its angle. With chord midpoint m, unit normal n of the chord and radius
     * r, the arc's centre is m - sign(angle) n r cos(|angle| / 2), and the polar angle about it
     * falls by the arc angle from the first point to the last.
     */
    private DPoint3[] getPaintedPath() {
        int n = points.length;
        DPoint3 a = points[0].getLocation();
        DPoint3 b = points[n - 1].getLocation();
        if (n > 2 || arcAngle == 0) {
            DPoint3[] p = new DPoint3[n];
            for (int i = 1; i < n - 1; ++i) {
                p[i] = points[i].getLocation();
            }
            p[0] = along(a, points[1].getLocation(), skip[TAIL]);
            p[n - 1] = along(b, points[n - 2].getLocation(), skip[HEAD]);
            return p;
        }
        double theta = Math.toRadians(arcAngle);
        double chord = a.distance(b);
        double r = chord / (2 * Math.sin(Math.abs(theta) / 2));
        double h = Math.signum(theta) * r * Math.cos(Math.abs(theta) / 2) / chord;
        double cx = (a.x + b.x) / 2 + (b.y - a.y) * h;
        double cy = (a.y + b.y) / 2 - (b.x - a.x) * h;
        double start = Math.atan2(a.y - cy, a.x - cx);
        DPoint3[] p = new DPoint3[ARC_STEPS + 1];
        for (int i = 0; i <= ARC_STEPS; ++i) {
            double s = skip[TAIL] + (1 - skip[TAIL] - skip[HEAD]) * i / ARC_STEPS;
            double angle = start - theta * s;
            p[i] = new DPoint3(cx + r * Math.cos(angle), cy + r * Math.sin(angle), a.z);
        }
        return p;
    }


    /**
     * Fills the head of the end with its tip at tip, pointing in the unit direction u.
     */
    private void paintHead(Graphics2D g, int end, DPoint3 tip, double[] u, double scale) {
        double len = getArrowLength(end) * scale;
        if (len <= 0) {
            return;
        }
        double w = getArrowWidth(end) * scale / 2;
        double bx = tip.x - u[0] * len;
        double by = tip.y - u[1] * len;
        Path2D.Double head = new Path2D.Double();
        head.moveTo(tip.x, tip.y);
        head.lineTo(bx - u[1] * w, by + u[0] * w);
        if (isHalfHead()) {
            head.lineTo(bx, by);
        } else {
            head.lineTo(bx + u[1] * w, by - u[0] * w);
        }
        head.closePath();
        g.fill(head);
    }


    // the point at the given ratio of the way from a to b
    private static DPoint3 along(DPoint3 a, DPoint3 b, double ratio) {
        return new DPoint3(a.x + (b.x - a.x) * ratio, a.y + (b.y - a.y) * ratio,
                a.z + (b.z - a.z) * ratio);
    }


    // the unit vector from b to a in the x-y plane
    private static double[] unit(DPoint3 a, DPoint3 b) {
        double dx = a.x - b.x;
        double dy = a.y - b.y;
        double d = Math.sqrt(dx * dx + dy * dy);
        return d == 0 ? new double[] {0, 0} : new double[] {dx / d, dy / d};
    }
}
