/*
 * Paints leaf cells as flat fills, as images, or as a raised block with two darker side faces,
 * using the bounds logic of its base class. On layer 0, an unselected cell is filled with a
 * background or with the highlight, depending on whether the model's rendering set contains it. A
 * selected cell, or any cell on another layer, takes the branch keyed by layer number; layers
 * above 1 paint nothing. Images go through drawScaledImage, which stretches directly for
 * rectangles and masks through an offscreen buffer for other shapes. Overlay painting draws
 * nothing in this style.
 */
package com.daltevex.render.style;

import com.daltevex.render.TreeMapModel;
import com.daltevex.treemap.ui.BaseTreeMap;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class DefaultStyle extends AbstractCellStyle {

    /**
     * Fill colour for highlighted rectangular cells and outline colour for highlighted
     * non-rectangular ones.
     */
    private final Color highlightColor = new Color(177, 218, 227);
    private final boolean useOutline = false;

    public DefaultStyle() {
    }

    public void paintCell(Graphics2D g2, BaseTreeMap view, Object element, int layer, Rectangle drawingBounds, Shape shape) {
        final TreeMapModel model = view.getModel();

        if (layer == 0 && !model.isSelected(element)) {
            // render cell

            if (model.getRendering().contains(element)) {
                // Highlighted rectangular cells are filled solid. Other shapes get the header
                // background plus a 4-pixel highlight outline, and the previous stroke is restored
                // so later drawing keeps its width.
                if (shape instanceof Rectangle2D) {
                    g2.setPaint(highlightColor);
                    g2.fill(shape);
                } else {
                    Color cellColor = model.getTreeModel().getHeaderBackgroundColor();
                    if (cellColor != null) {
                        g2.setPaint(cellColor);
                    } else {
                        g2.setPaint(view.getBackground());
                    }
                    g2.fill(shape);

                    final Stroke s = g2.getStroke();
                    g2.setStroke(new BasicStroke(4f));
                    g2.setPaint(highlightColor);
                    g2.draw(shape);
                    g2.setStroke(s);
                }
            } else {

                // Uses the header background when set, otherwise the view's own background.
                Color cellColor = model.getTreeModel().getHeaderBackgroundColor();
                if (cellColor != null) {
                    g2.setPaint(cellColor);
                } else {
                    g2.setPaint(view.getBackground());
                }
                g2.fill(shape);
            }
        } else {
            // Base colour for the side faces of the raised block in layer 1.
            final Color c = model.getColor(element);

            switch (layer) {
                case 0: {
                    // Elements contained in the column model are filled with the view background
                    // instead of a colour or image.
                    if (!model.getColumnModel().contains(element)) {
                        final BufferedImage image;

                        // Images are fetched only for drawing areas larger than 2x2. Smaller
                        // areas, or a null image, fall back to a fill with the label colour.
                        if (drawingBounds.width > 2 && drawingBounds.height > 2) {
                            image = view.getModel().getImage(element);
                        } else {
                            image = null;
                        }

                        if (image != null) {
                            drawScaledImage(g2, view, image, drawingBounds, shape);
                        } else {
                                g2.setPaint(model.getLabelColor(element));
                                g2.fill(shape);
                        }
                    } else {

                        g2.setPaint(view.getBackground());
                        g2.fill(shape);
                    }

                    break;
                }

                case 1: {
                    // Only rectangular cells outside the column model get the raised block. The
                    // cast of getSegmentBounds' result holds because, for a Rectangle input, it
                    // returns either a translated clone or that same Rectangle.
                    if (shape instanceof Rectangle && !model.getColumnModel().contains(element)) {
                        final Rectangle bounds = (Rectangle) shape;
                        final Rectangle smallBounds = (Rectangle) getSegmentBounds(view, model, element, shape);

                        // Worked example: bounds (0,0,100,50) and a shift of 10 give smallBounds
                        // (10,10,100,50). topSide is then (10,60),(0,50),(100,50),(110,60), the
                        // band between the two bottom edges. rightSide is
                        // (110,60),(100,50),(100,0),(110,10), the band between the two right
                        // edges.
                        final Polygon topSide = new Polygon();
                        topSide.addPoint((int) smallBounds.getMinX(), (int) smallBounds.getMaxY());
                        topSide.addPoint((int) bounds.getX(), (int) bounds.getMaxY());
                        topSide.addPoint((int) bounds.getMaxX(), (int) bounds.getMaxY());
                        topSide.addPoint((int) smallBounds.getMaxX(), (int) smallBounds.getMaxY());

                        final Polygon rightSide = new Polygon();
                        rightSide.addPoint((int) smallBounds.getMaxX(), (int) smallBounds.getMaxY());
                        rightSide.addPoint((int) bounds.getMaxX(), (int) bounds.getMaxY());
                        rightSide.addPoint((int) bounds.getMaxX(), (int) bounds.getMinY());
                        rightSide.addPoint((int) smallBounds.getMaxX(), (int) smallBounds.getMinY());

                        final BufferedImage image;

                        if (drawingBounds.width > 2 && drawingBounds.height > 2) {
                            image = view.getModel().getImage(element);
                        } else {
                            image = null;
                        }

                        // The face is drawn first and the two side polygons after it, so the sides
                        // cover any part of the face they overlap.
                        if (image != null) {
                            drawScaledImage(g2, view, image, smallBounds, smallBounds);
                        } else {
                            g2.setPaint(model.getLabelColor(element));
                            g2.fill(shape);
                        }

                        // One side uses the cell colour darkened once and the other darkened
                        // twice, so the two faces stay distinguishable.
                        g2.setColor(c.darker());
                        g2.fill(topSide);
                        g2.setColor(c.darker().darker());
                        g2.fill(rightSide);
                    }

                    break;
                }
            }

        }
    }

    private void drawScaledImage(Graphics2D g2, BaseTreeMap view, BufferedImage image, Rectangle drawingBounds, Shape shape) {
        // Rectangular shapes stretch the image straight into drawingBounds. Bilinear interpolation
        // is switched on only when the target is larger than the image in width or height, and the
        // previous hint is restored only if one was set.
        if (shape instanceof Rectangle2D) {


            if (drawingBounds.width <= image.getWidth() && drawingBounds.height <= image.getHeight()) {
                g2.drawImage(image, drawingBounds.x, drawingBounds.y, drawingBounds.width, drawingBounds.height, null);
            } else {
                Object hint = g2.getRenderingHint(RenderingHints.KEY_INTERPOLATION);

                g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g2.drawImage(image, drawingBounds.x, drawingBounds.y, drawingBounds.width, drawingBounds.height, null);
                if (hint != null) {
                    g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
                }
            }
        } else {
            // The offscreen buffer is capped at the view size. For an 800x600 area in a 400x300
            // view, the buffer is 400x300, the shape is scaled by 0.5 to fit, and the result is
            // stretched back to 800x600. Both sides must be positive, because image creation
            // rejects a zero width or height.
            final int width = Math.min(drawingBounds.width, view.getSize().width);
            final int height = Math.min(drawingBounds.height, view.getSize().height);

            BufferedImage i;
            final GraphicsConfiguration gc = g2.getDeviceConfiguration();
            if (gc != null) {
                i = gc.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
            } else {
                i = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            }

            Graphics2D ig2 = i.createGraphics();

            ig2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

            // Paint the shape as a mask, then draw the image only where the mask is set
            ig2.setComposite(AlphaComposite.Clear);
            // Clearing first makes every pixel transparent. The shape, filled in opaque white,
            // then marks where the image may appear, and SrcAtop draws the image only over those
            // pixels.
            ig2.fillRect(0, 0, width, height);
            ig2.setComposite(AlphaComposite.Src);
            ig2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            ig2.setColor(Color.WHITE);

            // The shape is moved to the buffer origin before scaling, so its bounding box maps
            // onto the buffer's top-left corner.
            shape = AffineTransform.getTranslateInstance(-shape.getBounds2D().getX(), -shape.getBounds2D().getY()).createTransformedShape(shape);
            shape = AffineTransform.getScaleInstance(width / drawingBounds.getWidth(), height / drawingBounds.getHeight()).createTransformedShape(shape);

            ig2.fill(shape);

            ig2.setComposite(AlphaComposite.SrcAtop);
            ig2.drawImage(image, 0, 0, width, height, null);
            ig2.dispose();

            g2.drawImage(i, drawingBounds.x, drawingBounds.y, drawingBounds.width, drawingBounds.height, null);

        }
    }

    /**
     * Draws nothing; this style has no overlay.
     */
    public void paintOverlay(Graphics2D g2, BaseTreeMap view, Object element, int layer, Rectangle drawingBounds, Shape shape) {
    }

    public String toString() {
        return "Cushion";
    }

}
