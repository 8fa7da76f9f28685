/*
 * Turns text into a vector outline scaled by its weight and, for vertical labels, rotated a
 * quarter turn, then builds a padded quadtree from it for collision tests. The outline stays
 * fixed; moving a label changes only an offset, which getOutline2 applies on demand and translate
 * pushes into the quadtree. Labels sort ascending by size.
 */
package com.daltevex.layout.tagcloud;

import com.daltevex.render.ShapeTarget;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class CloudLabel implements Comparable {

    private final String text;
    private final double size;
    private final ShapeTarget item;

    /**
     * Serves only to obtain a Graphics2D for font measurement; being static, it is shared by every
     * label.
     */
    private static BufferedImage scratchImage = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_GRAY);

    private final Point2 offset = new Point2();

    private final GeneralPath outline;

    private static final FontRenderContext renderContext = new FontRenderContext(null, true, true);
    private OverlapTester collisionShape;

    public CloudLabel(String text, double size, ShapeTarget item, Orientation orientation) {
        this.text = text;
        this.size = size;
        this.item = item;

        Graphics2D g2d = (Graphics2D) scratchImage.getGraphics();
        // Text is laid out at 40 points and then scaled by size, so a size of 0.25 gives roughly
        // 10-point glyphs.
        int textSize = 40;
        Font font = g2d.getFont().deriveFont((float) textSize);
        g2d.setFont(font);
        FontRenderContext fontRenderContext = g2d.getFontRenderContext();

        TextLayout layout = new TextLayout(text, font, fontRenderContext);
        GeneralPath generalPath = (GeneralPath) layout.getOutline(null);

        Rectangle2D bounds = generalPath.getBounds2D();

        // Center the path
        AffineTransform transform = AffineTransform.getTranslateInstance(
                -bounds.getWidth() / 2,
                bounds.getHeight() / 2);
        generalPath = (GeneralPath) generalPath.createTransformedShape(transform);

        // Scale
        transform = AffineTransform.getScaleInstance(size, size);
        generalPath = (GeneralPath) generalPath.createTransformedShape(transform);

        // Rotate
        if (orientation == Orientation.Vertical) {
            transform = AffineTransform.getRotateInstance(Math.PI / 2.);
            generalPath = (GeneralPath) generalPath.createTransformedShape(transform);
        }

        this.outline = generalPath;

        // Depth 4 gives a root plus three levels of subdivision, and 1.2 widens the tree's bounds
        // by 20 percent of the outline's width and height.
        this.collisionShape = new OverlapTester(generalPath, 4, 1.2);
    }

    public boolean overlaps(CloudLabel cloudLabel) {
        return this.collisionShape.overlaps(cloudLabel.collisionShape);
    }

    public double getSize() {
        return size;
    }

    public ShapeTarget getItem() {
        return item;
    }

    public int compareBySize(CloudLabel cloudLabel) {
        return new Double(size).compareTo(cloudLabel.getSize());
    }

    /**
     * QuadTree.translate places the tree relative to where it was built, so it receives the whole
     * offset rather than this call's x and y.
     */
    public void translate(double x, double y) {
        offset.translate(x, y);
        this.collisionShape.translate(offset.x, offset.y);
    }    

    public GeneralPath getOutline2() {
        return (GeneralPath) this.outline.createTransformedShape(AffineTransform.getTranslateInstance(offset.x, offset.y));
    }

    /**
     * Works out the step from the current offset to the target so translate keeps the outline and
     * quadtree together.
     */
    public void moveTo(Point2 point2) {
        translate(point2.x - offset.x, point2.y - offset.y);
    }

    public OverlapTester getCollisionShape() {
        return collisionShape;
    }

    public int compareTo(Object o) {
        return compareBySize((CloudLabel) o);
    }
}
