/*
 * Places weighted labels as a tag cloud. Each item becomes a CloudLabel with a random orientation
 * and a size equal to its share of the total value. Labels are placed largest first at the origin,
 * then moved outward along an Archimedean spiral until they collide with no placed label. The
 * finished cloud is scaled into the target shape, and each item receives its transformed outline.
 * A TagCloudPanel shows progress throughout.
 */
package com.daltevex.layout.tagcloud;

import com.daltevex.render.ShapeTarget;
import com.daltevex.layout2.LayoutAlgorithm;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * TagCloud layout.
 */
public class TagCloudLayout extends LayoutAlgorithm {

    /**
     * The labels to layout.
     */
    private final List labels = new ArrayList();

    /**
     * The labels already laid out.
     */
    private final List placedLabels = new ArrayList();

    /**
     * Last placed label found to overlap; it is tested first because the next spiral step often
     * still overlaps it.
     */
    private CloudLabel previous;

    private TagCloudPanel panel;

    /**
     * Throws IndexOutOfBoundsException when items is empty, because the spiral spacing reads the
     * last label.
     */
    public void layout(Shape shape, ShapeTarget cloudTarget, ShapeTarget[] items, double totalValue) {
        if (panel == null) {
            panel = TagCloudPanel.getInstance();
            panel.show(placedLabels, this);            
        }

        long start = System.currentTimeMillis();
        
        labels.clear();
        placedLabels.clear();
        previous = null;
        // A fixed seed gives each run the same orientation sequence for the same item order.
        Random random = new Random(1);
        for (ShapeTarget item : items) {
            String text = item.toString();
            Orientation orientation = random.nextBoolean() ? Orientation.Vertical : Orientation.Horizontal;

            labels.add(new CloudLabel(text, item.getValue() / totalValue, item, orientation));
        }

        // Sorting ascending and then reversing puts the largest labels first, so they take the
        // centre.
        Collections.sort(labels);
        Collections.reverse(labels);

        LabelPlacer placer = new LabelPlacer();

        // Arms are spaced half the height of the smallest label, which comes last after the
        // reverse.
        final double distBetweenArms = ((CloudLabel) labels.get(labels.size() - 1)).getOutline2().getBounds().height * 0.5;
        ArchimedeanSpiral spiral = new ArchimedeanSpiral(distBetweenArms);
        Point2 point = new Point2();

        int p = 0;
        for (Iterator it = labels.iterator(); it.hasNext();) {
            CloudLabel label = (CloudLabel) it.next();

            if (p == 1) {
                new LabelPreview(this, label);
            }

            placer.place(label, 0, 0);
            panel.addPoint(label, new Point2(0, 0));

            // Starting one full turn out makes the first candidate radius equal to the arm
            // spacing.
            double r = 2 * Math.PI;
            while (findOverlap(label)) {
                spiral.pointAt(r, point);
                label.moveTo(point);

                panel.addPoint(label, point);

                // The step simplifies to 0.5 divided by the radius, so consecutive points lie
                // about half a unit apart along the arc; at radius 10 the angle grows by 0.05.
                r += (0.5 / (2 * spiral.radiusAt(r))) * 2.;
            }
            placedLabels.add(label);

            // Hands the panel this label's collision tree and drops the spiral trail before the
            // next label.
            panel.setQuadTree(label.getCollisionShape().root);
            panel.clear();

            p++;
        }

        fitToShape(shape);

        long end = System.currentTimeMillis();

        System.out.println(String.format("time: %.3f", (end - start) / 1000.));
    }

    /**
     * Scales the cloud's bounding box to fit inside the shape. For a 200 by 100 shape (ratio 2)
     * and a 50 by 10 cloud (ratio 5), the cloud is wider, so zoom is 200 / 50 = 4 and its height
     * becomes 40. The origin moves the cloud's corner onto the shape's corner.
     */
    private void fitToShape(Shape shape) {
        Rectangle2D bounds = new Rectangle2D.Double();
        for (Iterator it = placedLabels.iterator(); it.hasNext();) {
            CloudLabel label = (CloudLabel) it.next();
            bounds.add(label.getOutline2().getBounds2D());
        }

        double zoom;
        Rectangle2D shapeBounds = shape.getBounds2D();
        double aspectRatio = shapeBounds.getWidth() / shapeBounds.getHeight();
        if (bounds.getWidth() / bounds.getHeight() > aspectRatio) {
            zoom = shapeBounds.getWidth() / bounds.getWidth();
        }
        else {
            zoom = shapeBounds.getHeight() / bounds.getHeight();
        }

        Point2 origin = new Point2(
                shapeBounds.getX() - bounds.getX() * zoom,
                shapeBounds.getY() - bounds.getY() * zoom
        );

        for (Iterator it = placedLabels.iterator(); it.hasNext();) {
            CloudLabel label = (CloudLabel) it.next();
            Shape transformed = transformPath(origin, zoom, label.getOutline2());
            label.getItem().setShape(transformed);
        }
    }

    /**
     * Scales by zoom about the origin and then shifts by origin; the panel reuses this mapping to
     * draw.
     */
    public Shape transformPath(Point2 origin, double zoom, GeneralPath outline2) {
        return outline2.createTransformedShape(new AffineTransform(zoom, 0, 0, zoom, origin.x, origin.y));
    }

    /**
     * Returns on the first overlap found, recording that label as previous; previous is skipped in
     * the loop because it was already tested.
     */
    public boolean findOverlap(CloudLabel label) {
        if (previous != null && label.overlaps(previous)) return true;

        for (Iterator it = placedLabels.iterator(); it.hasNext();) {
            CloudLabel other = (CloudLabel) it.next();
            if (other == previous) continue;
            if (label.overlaps(other)) {
                previous = other;
                return true;
            }
        }

        return false;
    }

    @Override
    public String toString() {
        return "Tag Cloud";
    }
}
