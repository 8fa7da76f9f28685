/*
 * Swing panel that shows the tag cloud being built: placed outlines, the label currently moving,
 * the spiral points it tried and its quadtree cells. A single shared instance is opened once in a
 * 500 by 500 frame. The layout feeds it through addPoint, setQuadTree and clear, while
 * paintComponent refits everything to the panel on each repaint, so its drawing mapping always
 * follows the current labels.
 */
package com.daltevex.layout.tagcloud;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class TagCloudPanel extends JPanel {

    private List labels;
    private TagCloudLayout layout;
    /**
     * Label currently being placed; set by addPoint and drawn on top of the placed ones.
     */
    private CloudLabel centerLabel;
    /**
     * Spiral positions tried for the current label, guarded by its own lock in addPoint, clear and
     * painting.
     */
    private final List points = new ArrayList();
    private final Point2 origin = new Point2();
    private double zoom;

    private static TagCloudPanel instance;

    private TagCloudPanel() {
        super();
    }

    /**
     * The labels list is the layout's own placedLabels, so the panel sees labels as they are
     * added.
     */
    public void show(List labels, TagCloudLayout layout) {
        this.labels = labels;
        this.layout = layout;

        // Show in a frame
        JFrame frame = new JFrame();
        frame.setSize(500, 500);
        frame.setVisible(true);
        frame.getContentPane().add(this);
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Nothing is drawn until the first addPoint call.
        if (centerLabel == null) return;

        Graphics2D g2d = (Graphics2D) g;
        Rectangle bounds = getBounds();

        // Recomputes zoom and origin from the panel's bounds on each paint, so the view follows
        // the growing cloud.
        fitToShape(bounds);

        g2d.setColor(getBackground());
        g2d.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);

        g2d.setColor(Color.black);

        int s = 4;
        synchronized (points) {
            for (Iterator it = Collections.unmodifiableList(points).iterator(); it.hasNext();) {
                Point2 point = (Point2) it.next();
                // Each point maps to origin plus point times zoom, drawn as a 4-pixel dot centred
                // by subtracting half its size.
                g2d.fillOval((int) (this.origin.x + point.x * zoom) - s / 2, (int) (this.origin.y + point.y * zoom) - s / 2,
                        s, s);
            }
        }        

        // Exceptions while drawing the shared label list are caught and ignored, so that frame
        // simply stops drawing outlines.
        try {
            for (Iterator it = labels.iterator(); it.hasNext();) {
                CloudLabel label = (CloudLabel) it.next();
                g2d.draw(layout.transformPath(origin, zoom, label.getOutline2()));
            }

            g2d.draw(layout.transformPath(origin, zoom, centerLabel.getOutline2()));
        } catch (Exception e) {

        }

        // Shows the collision tree of the label most recently handed over by the layout.
        if (quadTree != null) {
            drawQuadTree(quadTree, g2d);
        }

        for (Iterator it = overlapFlags.keySet().iterator(); it.hasNext();) {
            CellPair pair = (CellPair) it.next();
            // Pairs flagged true are outlined in red, others in green.
            if ((Boolean)overlapFlags.get(pair)) {
                g2d.setColor(Color.red);
            } else {
                g2d.setColor(Color.green);
            }
            QuadTree cellA = pair.getFirst();
            if (cellA != null) {
                Rectangle2D bounds2D = cellA.getBounds();
                g2d.drawRect(
                        (int) Math.round(origin.x + zoom * bounds2D.getX()),
                        (int) Math.round(origin.y + zoom * bounds2D.getY()),
                        (int) Math.round(zoom * bounds2D.getWidth()),
                        (int) Math.round(zoom * bounds2D.getHeight()));
            }
            QuadTree cellB = pair.getSecond();
            if (cellB != null) {
                Rectangle2D bounds2D = cellB.getBounds();
                g2d.drawRect(
                    (int) (origin.x + zoom * bounds2D.getX()),
                    (int) (origin.y + zoom * bounds2D.getY()),
                    (int) (zoom * bounds2D.getWidth()),
                    (int) (zoom * bounds2D.getHeight()));
            }
        }
    }

    private QuadTree quadTree;

    /**
     * Draws the root, then walks the tree with an explicit stack, drawing each child when it is
     * pushed and expanding it when popped.
     */
    private void drawQuadTree(QuadTree quadTree, Graphics2D g2d) {
        g2d.setColor(Color.blue);
        drawCell(quadTree, g2d);

        if (quadTree.isLeaf()) return;        

        Stack stack = new Stack();

        QuadTree current = quadTree;

        while (true) {

            if (!current.isLeaf()) {
                QuadTree[] children = current.getChildren();

                for (QuadTree cell : children) {
                    if (cell == null) continue;

                    drawCell(cell, g2d);

                    stack.push(cell);
                }
            }

            if (stack.size() == 0) break;
            current = (QuadTree) stack.pop();

        }
    }

    private void drawCell(QuadTree cell, Graphics2D g2d) {
        Rectangle2D bounds2D = cell.getBounds();        
        g2d.drawRect(
                (int) (origin.x + zoom * bounds2D.getX()),
                (int) (origin.y + zoom * bounds2D.getY()),
                (int) (zoom * bounds2D.getWidth()),
                (int) (zoom * bounds2D.getHeight()));
    }

    /**
     * Same fitting rule as the layout's fitToShape, but the bounds also include the label
     * currently being placed.
     */
    private void fitToShape(Shape shape) {
        Rectangle2D bounds = new Rectangle2D.Double();
        try {
            for (Iterator it = labels.iterator(); it.hasNext();) {
                CloudLabel label = (CloudLabel) it.next();
                bounds.add(label.getOutline2().getBounds2D());
            }
        } catch (Exception e) {}

        // centerLabel is non-null here because paintComponent returns early otherwise.
        bounds.add(centerLabel.getOutline2().getBounds2D());

        Rectangle2D shapeBounds = shape.getBounds2D();
        double aspectRatio = shapeBounds.getWidth() / shapeBounds.getHeight();
        if (bounds.getWidth() / bounds.getHeight() > aspectRatio) {
            zoom = shapeBounds.getWidth() / bounds.getWidth();
        }
        else {
            zoom = shapeBounds.getHeight() / bounds.getHeight();
        }

        this.origin.translate(
                shapeBounds.getX() - bounds.getX() * zoom,
                shapeBounds.getY() - bounds.getY() * zoom
        );
    }

    /**
     * Stores a new Point2 built from the argument, since the layout passes the same Point2 object
     * on every spiral step.
     */
    public void addPoint(CloudLabel centerLabel, Point2 point) {
        synchronized (points) {
            points.add(new Point2(point));
            this.centerLabel = centerLabel;

            repaint();
        }
    }

    public void clear() {
        synchronized (points) {
            points.clear();
        }
    }

    public void setQuadTree(QuadTree quadTree) {
        this.quadTree = quadTree;
    }

    /**
     * Creates the panel on first request and returns that one instance afterwards.
     */
    public static TagCloudPanel getInstance() {
        if (instance == null) {
            instance = new TagCloudPanel();
        }
        return instance;
    }

    /**
     * Maps cell pairs to an overlap result; paintComponent colours each pair by it.
     */
    private final HashMap overlapFlags = new HashMap();

}
