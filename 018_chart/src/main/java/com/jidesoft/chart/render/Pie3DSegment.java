/*
 * Draws one wedge of a 3D pie chart as a Swing component: a tilted elliptical top face, plus the
 * outer wall and cut faces that show below it, which are drop pixels thick. paintComponent sizes
 * the ellipse from the component and hands off to paintSegment. paintSegment rebuilds the shapes
 * list, fills the walls and spokes, paints the top face over them and adds a highlight band along
 * the front rim. Static helpers normalise angles and test which quadrant an angle falls in or
 * which line a span crosses. compareTo uses these helpers to order wedges by how near their middle
 * lies to 90 degrees, the back of the pie.
 */
package com.jidesoft.chart.render;

import com.jidesoft.chart.model.Chartable;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.utils.ColorUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JComponent;

@SuppressWarnings({"SameReturnValue", "UnusedDeclaration", "ForLoopReplaceableByForEach"})
class Pie3DSegment extends JComponent implements Comparable<Pie3DSegment> {
    private static final Logger LOGGER = Logger.getLogger(Pie3DSegment.class.getName());
    // Ratio of the top ellipse's height to the diameter minus the drop; it gives the tilt of the
    // disk.
    public static final double elevationRatio = 0.67;

    private int startAngle;
    private int extent;
    // Wall thickness in pixels. createSpoke and createSegmentShape read this field, so it must be
    // set before paintSegment is called directly. paintComponent sets it itself.
    private int drop;
    private Paint paint;
    private boolean selected;
    private int indexInModel;
    private Chartable chartable;
    // Holds the top face first, then any wall pieces from the last paint. It is cleared on each
    // paint, and the getter hands back this same list.
    private List<Shape> shapes = new ArrayList<Shape>();

    public Pie3DSegment(final int startAngle, final int extent, final Paint paint) {
        this.startAngle = startAngle;
        this.extent = extent;
        this.paint = paint;
    }

    public Pie3DSegment(final Chartable chartable, final int startAngle, final int extent, final Paint paint) {
        this.chartable = chartable;
        this.startAngle = startAngle;
        this.extent = extent;
        this.paint = paint;
    }

    public Chartable getChartable() {
        return chartable;
    }

    public List<Shape> getShapes() {
        return shapes;
    }

    public int getDrop() {
        return drop;
    }

    public void setDrop(final int drop) {
        this.drop = drop;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(final boolean selected) {
        this.selected = selected;
    }

    public int getIndexInModel() {
        return indexInModel;
    }

    public void setIndexInModel(final int indexInModel) {
        this.indexInModel = indexInModel;
    }

    public int getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(final int value) {
        startAngle = value;
    }

    public int getExtent() {
        return extent;
    }

    public void setExtent(final int value) {
        extent = value;
    }

    // Integer division, so an extent of 45 starting at 10 gives 32.
    public int getMidAngle() {
        return startAngle + extent / 2;
    }

    public int getEndAngle() {
        return startAngle + extent;
    }

    @Override
    public void paintComponent(final Graphics graphics) {

        final int x = 0;
        final int y = 0;
        final Dimension pieDimension = getSize();

        final int diameter = Math.min(pieDimension.width, pieDimension.height);
        // For a 200x200 component: diameter 200, drop 40, and the ellipse height is
        // round(0.67*160) = 107, so the center is (100, 53).
        drop = (int) Math.round(diameter * 0.2);

        final int ellipseHeight = (int) Math.round(elevationRatio * (diameter - drop));
        // The ellipse touches the top of the component, and the wall hangs drop pixels below it.
        paintSegment(graphics, new Point(x + diameter / 2, y + ellipseHeight / 2), diameter, ellipseHeight);
    }

    public void paintSegment(final Graphics g, final Point center, final int width, final int height) {

        final Graphics2D g2d = (Graphics2D) g;
        // Clearing first stops shapes from earlier paints from piling up in the list.
        shapes.clear();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        /**
         * Compute the origin and bounds for this ellipse.
         */
        final int x = center.x - width / 2;
        final int y = center.y - height / 2;


        /*
         *  Create the "top" of the disk; it is filled after the sides and spokes.
         */
        final Shape diskPiece = new Arc2D.Double(x, y, width, height, startAngle, extent, Arc2D.PIE);

        // The top face is added first but filled last, so it covers the upper edges of the walls
        // and spokes.
        shapes.add(diskPiece);

        /*
         *  Put a gradient center-to-edges for a nice look.  The width of the gradient is always 3/5 of the disk's width.
         */
        Paint pieFacePaint = paint;
        // Only a plain Color gets the cycling horizontal gradient; any other Paint is used as
        // given.
        if (paint instanceof Color) {
            pieFacePaint = new GradientPaint(
                    (int) (x - width / 5.0), 0.0f, ((Color) paint).darker(),
                    (int) (x + 2 * width / 5.0), 0.0f, ((Color) paint).brighter(), true);
        }
        g2d.setPaint(pieFacePaint);

        final int offsetA = startAngle;
      int e3 = extent;
      final int e1 = offsetA + extent;
        // if we have a segment that crosses the 360 line then get a sub-segment from 0 to the 360 line
      boolean b = crosses360(offsetA, extent);
      if (b) {
            // For a start of 300 and an extent of 90, e3 is -60, so the wall is drawn clockwise
            // from 0 back to 300.
            e3 = -(360 - offsetA);
            final Shape s = createSegmentShape(g2d, center, width, height, 0, e3, pieFacePaint, Color.white);
            g2d.fill(s);
            shapes.add(s);
        }

        // if we have a segment that crosses the 180 line then get a sub-segment from the 180 line to e1
      b = crosses180(offsetA, extent);
      if (b) {
            // For a start of 100 and an extent of 120, crosses180 is true, and the wall runs from
            // 180 for getDegrees(40) = 40 degrees.
            final Shape s = createSegmentShape(g2d, center, width, height, 180, getDegrees(e1 - 180), pieFacePaint, Color.white);
            g2d.fill(s);
            shapes.add(s);
        }

        // paint the side of a segment that lies entirely in the lower half
      boolean b5 = offsetA >= 180 && offsetA + extent <= 360;
        // Java arc angles run counterclockwise from three o'clock, with 270 at the bottom. So a
        // span within 180..360 lies wholly on the front and its whole wall shows.
        if (b5) {
            final Shape s5 = createSegmentShape(g2d, center, width, height, offsetA, extent, pieFacePaint, Color.white);
            g2d.fill(s5);
            shapes.add(s5);

            b5 = this.paint instanceof Color;
        }
        else {
            b5 = this.paint instanceof Color;
      }
      // Both branches above end with the same test, so any Color paint switches the spokes to this
      // diagonal gradient.
      if (b5) {
            final Color c1 = ColorUtils.getDerivedColor((Color) this.paint, (float) 0.48);
            final Color c2 = ColorUtils.getDerivedColor((Color) this.paint, (float) 0.42);
            pieFacePaint = new GradientPaint(x, y, c1, x + width, y + height / 2, c2);
            g2d.setPaint(pieFacePaint);
        }

        // paint spoke between q4 and q1
      boolean b6 = isQuadrant4(startAngle);
        // The start edge gets a cut face when the start angle lies in 270..360 or 0..90. These
        // spokes are filled but not added to shapes.
        if (b6) {
            final Shape s4 = createSpoke(g2d, center, width, height, offsetA, pieFacePaint, Color.white);
            g2d.fill(s4);
        }
        else {
            b6 = isQuadrant1(offsetA);
            if (b6) {
            /*
             * q1
             */
                final Shape s1 = createSpoke(g2d, center, width, height, offsetA, pieFacePaint, Color.white);
                g2d.fill(s1);
        }
      }

      // paint spoke between q2 and q3
      boolean b4 = isQuadrant2(e1);
        // The end edge gets a cut face when the end angle, taken mod 360, lies in 90..270.
        if (b4) {
            final Shape s3 = createSpoke(g2d, center, width, height, offsetA + extent, pieFacePaint, Color.white);
            g2d.fill(s3);
        }
        else {
            b4 = isQuadrant3(e1);
        if (b4) {
            final Shape s2 = createSpoke(g2d, center, width, height, offsetA + extent, pieFacePaint, Color.white);
            g2d.fill(s2);
        }
        }
        Paint pie3dPaint = this.paint;
        boolean b3 = pie3dPaint instanceof Color;
        if (b3) {
          pie3dPaint = createShadePaint((Color) this.paint, center, width, height);
        }

        g2d.setPaint(pie3dPaint);
        g2d.fill(diskPiece);

        // A highlight is only drawn when the wedge reaches past 180, into the front half.
        if (e1 > 180) {
            final int pieDropAngle = Math.max(offsetA, 180);
            // The sum in the test reduces to the end angle, so the band runs from max(start, 180)
            // to min(end, 360). For a start of 150 and an extent of 100, it covers 180..250, an
            // arcAngle of 70.
            final int arcAngle = pieDropAngle + (offsetA + extent - pieDropAngle) < 360 ? offsetA + extent - pieDropAngle : 360 - pieDropAngle;
            // The face arc is shrunk and the reversed back arc grown by 2% of the width, which
            // leaves a thin crescent along the rim.
            final Arc2D.Double arcFace = new Arc2D.Double(x, y + 0.02 * width / 2, width, height - 0.02 * width, pieDropAngle, arcAngle, Arc2D.OPEN);
            final Arc2D.Double arcBack = new Arc2D.Double(x, y - 0.02 * width / 2, width, height + 0.02 * width, pieDropAngle + arcAngle, -arcAngle, Arc2D.OPEN);
            final GeneralPath path = new GeneralPath();
            path.moveTo(x, y);
            path.append(arcFace, false);
            path.append(arcBack, true);
            path.closePath();
            // The glow is centred on the rim point at 240 degrees, and it fades from partly
            // transparent white to fully transparent within half the radius.
            g2d.setPaint(JideSwingUtilities.getRadialGradientPaint((float) (center.x + width / 2 * Math.cos(radians(240))),
                    (float) (center.y - height / 2 * Math.sin(radians(240))),
                    (float) (width / 2.0),
                    new float[]{0, 0.5f},
                    new Color[]{new Color(255, 255, 255, 100), new Color(255, 255, 255, 0)}));
            g2d.fill(path);

        }

    }


    // The radial shade is centred 10% of the width left of the center and 10% of the height above
    // it. Its radius is the mean of the half-axes in integer math: for 200 by 107 that is
    // (100+53)/2 = 76. The last two stops are both the base color.
    private Paint createShadePaint(final Color color, final Point center, final int width, final int height) {
        final int xx = center.x;
        final int yy = center.y;
        final Color cc0 = color;
        final Color cc1 = ColorUtils.getDerivedColor(cc0, (float) 0.55);
        final Color cc2 = ColorUtils.getDerivedColor(cc0, (float) 0.6);
        return JideSwingUtilities.getRadialGradientPaint(new Point2D.Double(xx - 0.1 * width, yy - 0.1 * height),
                (width / 2 + height / 2) / 2,
                new float[]{0.25f, 0.6f, 0.85f, 1.0f},
                new Color[]{cc2, cc1, cc0, cc0});
    }

    // Returns an offset from the center with y pointing up, so callers subtract y. The half-axes
    // use integer division.
    private static Point2D pointOnEllipse(final int width, final int height, final int angle) {
        final double x1 = width / 2 * Math.cos(radians(angle));
        final double y1 = height / 2 * Math.sin(radians(angle));
        return new Point2D.Double(x1, y1);
    }

    // Builds a four-point cut face: center, rim point at the given angle, that rim point moved
    // down by drop, and the center moved down by drop.
    private Shape createSpoke(final Graphics2D g, final Point center, final int width, final int height,
                              final int offset, final Paint paint, final Color segmentColor) {
        g.setPaint(paint);
        final Polygon spoke = new Polygon();
        spoke.addPoint(center.x, center.y);
        final int dx = (int) Math.round(width / 2 * Math.cos(radians(offset)));
        final int dy = (int) Math.round(height / 2 * Math.sin(radians(offset)));
        spoke.addPoint(center.x + dx, center.y - dy);
        spoke.addPoint(center.x + dx, center.y - dy + drop);
        spoke.addPoint(center.x, center.y + drop);
        return spoke;
    }

    // Traces the top arc, drops by drop at its end point, runs back along the same arc shifted
    // down by drop, then closes at the start point. The result is the wall strip under that arc.
    private Shape createSegmentShape(final Graphics2D g, final Point center, final int width, final int height, final int offset, final int extent, final Paint paint, final Color segmentColor) {
        final GeneralPath path = new GeneralPath();
        final Arc2D arcFace = new Arc2D.Double(center.x - width / 2.0, center.y - height / 2.0, width, height, offset, extent, Arc2D.OPEN);
        final Arc2D arcBack = new Arc2D.Double(center.x - width / 2.0, center.y - height / 2.0 + drop, width, height, offset + extent, -extent, Arc2D.OPEN);
        final Point2D start1 = pointOnEllipse(width, height, offset);
        final Point2D start2 = pointOnEllipse(width, height, offset + extent);
        path.moveTo((float) (center.x + start1.getX()), (float) (center.y - start1.getY()));
        path.append(arcFace.getPathIterator(null), true);
        path.lineTo((float) (center.x + start2.getX()), (float) (center.y - start2.getY() + drop));
        path.append(arcBack.getPathIterator(null), true);
        path.lineTo((float) (center.x + start1.getX()), (float) (center.y - start1.getY()));
        path.closePath();
        return path;
    }

    // Shifting the start by 90 turns the test into a crossing of the 360 line. crosses180 and
    // crosses270 work the same way.
    public static boolean crosses90(final int startAngle, final int extent) {
        return crosses360(startAngle - 90, extent);
    }

    public static boolean crosses180(final int startAngle, final int extent) {
        return crosses360(startAngle - 180, extent);
    }

    public static boolean crosses270(final int startAngle, final int extent) {
        return crosses360(startAngle - 270, extent);
    }

    /**
     * Tests if the given angle crosses the 360 degree line.  Handles negative angles.
     */
    public static boolean crosses360(final int startAngle, final int extent) {
      // Negative starts are raised by 360 until they are not negative. For example,
      // crosses360(-80, 120) becomes 280+120 = 400, which is true. An end exactly at 360 also
      // counts.
      if (startAngle < 0) {
            return crosses360(startAngle + 360, extent);
        }

      assert startAngle >= 0 & startAngle <= 360;
      final int pieEndAngle = startAngle + extent;
        return pieEndAngle >= 360;
    }

    /**
     * Get the remainder after dividing by 360
     *
     * @param startAngle
     * @return an angle between 0 and 360 degrees
     */
    public static int getDegrees(final int startAngle) {
        // Java's % keeps the sign of the dividend, so -30 % 360 is -30, which the next line turns
        // into 330. 720 gives 0.
        final int degrees = startAngle % 360;
        return (degrees < 0) ? degrees + 360 : degrees;
    }

    // Converts degrees to radians.
    public static double radians(final double theta) {
        return 2 * Math.PI * theta / 360;
    }

    // Each quadrant test uses a half-open range on the normalised angle, so 90 falls in quadrant
    // 2, not quadrant 1.
    public static boolean isQuadrant1(final int startAngle) {
        final int degrees = getDegrees(startAngle);
      final boolean b;
      b = degrees >= 0 & degrees < 90;
        return b;
    }

    public static boolean isQuadrant2(final int endAngle) {
        final int degrees = getDegrees(endAngle);
      final boolean b;
      b = degrees >= 90 & degrees < 180;
        return b;
    }

    public static boolean isQuadrant3(final int endAngle) {
        final int degrees = getDegrees(endAngle);
      final boolean b;
      b = degrees >= 180 & degrees < 270;
        return b;
    }

    public static boolean isQuadrant4(final int startAngle) {
        final int degrees = getDegrees(startAngle);
      final boolean b;
      b = degrees >= 270 & degrees < 360;
        return b;
    }


    // Ascending order puts a wedge that spans 90 (the back) first and one that spans 270 (the
    // front) last. Any other wedge is placed by how far its integer mid angle lies from 90.
    public int compareTo(final Pie3DSegment o) {
        final int c = sortKey((startAngle + getEndAngle()) / 2);
        final int o1 = sortKey((o.startAngle + o.getEndAngle()) / 2);

        if (crosses90(startAngle, extent)) {
            return -1;
        }
        if (crosses90(o.startAngle, o.extent)) {
            return 1;
        }
        if (crosses270(startAngle, extent)) {
            return 1;
        }
        if (crosses270(o.startAngle, o.extent)) {
            return -1;
        }

        if (c < o1) {
            return -1;
        }
        if (o1 < c) {
            return 1;
        }
        return 0;
    }

    /**
     * Returns the angular distance of the given angle from 90 degrees,
     * used to sort the segments by z-order.
     */
    private static int sortKey(final int pieSliceStartAngle) {
        // For example, a mid angle of 45 gives 45, 200 gives 110, and 300 gives 90+60 = 150.
        final int a = getDegrees(pieSliceStartAngle);
        return (a < 90) ? (90 - a) : ((a <= 270) ? (a - 90) : (90 + (360 - a)));
    }

    @Override
    public int hashCode() {
        // Only the extent and the start angle take part, which matches equals. Paint, chartable
        // and selection are ignored by both.
        final int prime = 31;
        int result = 1;
        result = prime * result + extent;
        result = prime * result + startAngle;
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Pie3DSegment other = (Pie3DSegment) obj;
        // The start angle is only compared when the extents match, and both must be equal.
        boolean b = extent == other.extent;
        if (b) {
            b = startAngle == other.startAngle;
        }
        return b;
    }

    @Override
    public String toString() {
        return String.format("#<Pie3DSegment startAngle=%d extent=%d endAngle=%d Color=%s>", startAngle, extent, getEndAngle(), paint);
    }
}
