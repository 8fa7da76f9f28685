/*
 * Icon of fixed reported size that fills one of six shapes, chosen by an integer code, at an
 * offset inside the icon. It then optionally outlines the same shape. The fill uses the given
 * Paint. Code 5 also uses fillColor for its right half. The outline pass runs only when
 * outlineColor is non-null and draws over the fill.
 */
package com.daltevex.graphics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Polygon;

import javax.swing.Icon;

/**
 * A shape in different forms.
 *
 */
public class ShapeIcon implements Icon {

    private Paint paint;
    private Color fillColor;
    private Color outlineColor;
    private int iconWidth, iconHeight;
    private int offsetX, offsetY;
    private int shapeWidth, shapeHeight;
    /**
     * 0 rectangle, 1 oval, 2 diamond, 3 left half of the diamond, 4 right half, 5 both halves. Any
     * other value paints nothing.
     */
    private int shape;

    public ShapeIcon(Paint paint, int iconWidth, int iconHeight, int offsetX,
                     int offsetY, int shapeWidth, int shapeHeight) {
        // Plain painted rectangle: no fill color, no outline, shape code 0.
        this(paint, null, null, iconWidth, iconHeight, offsetX, offsetY, shapeWidth, shapeHeight, 0);
    }

    public ShapeIcon(Paint paint, Color fillColor, Color outlineColor, int iconWidth, int iconHeight, int offsetX,
                     int offsetY, int shapeWidth, int shapeHeight, int shape) {
        this.paint = paint;
        this.fillColor = fillColor;
        this.outlineColor = outlineColor;
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.shapeWidth = shapeWidth;
        this.shapeHeight = shapeHeight;
        this.shape = shape;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        Graphics2D g2 = (Graphics2D) g;
        // g and g2 are the same object, so the fill calls on g below use this paint.
        g2.setPaint(paint);
        switch (shape) {
            case 1: // oval
                g.fillOval(x + offsetX, y + offsetY, shapeWidth, shapeHeight);
                break;
            case 2: // diamond
            {
                Polygon p = new Polygon();
                // Vertices are the midpoints of the top, right, bottom and left edges of the shape
                // box. At x=y=0 with no offset and a 10x8 box they are (5,0), (10,4), (5,8),
                // (0,4). Integer division puts the midpoint of an odd width 11 at 5.
                p.addPoint(x + offsetX + shapeWidth / 2, y + offsetY);
                p.addPoint(x + offsetX + shapeWidth, y + offsetY + shapeHeight / 2);
                p.addPoint(x + offsetX + shapeWidth / 2, y + offsetY + shapeHeight);
                p.addPoint(x + offsetX, y + offsetY + shapeHeight / 2);
                g.fillPolygon(p);
            }
            break;
            case 3: // left half of the diamond
            {
                // Triangle of the top and bottom midpoints plus the left midpoint.
                Polygon p = new Polygon();
                p.addPoint(x + offsetX + shapeWidth / 2, y + offsetY);
                p.addPoint(x + offsetX + shapeWidth / 2, y + offsetY + shapeHeight);
                p.addPoint(x + offsetX, y + offsetY + shapeHeight / 2);
                g.fillPolygon(p);
            }
            break;
            case 4: // right half of the diamond
            {
                // Triangle of the top, right and bottom midpoints.
                Polygon p = new Polygon();
                p.addPoint(x + offsetX + shapeWidth / 2, y + offsetY);
                p.addPoint(x + offsetX + shapeWidth, y + offsetY + shapeHeight / 2);
                p.addPoint(x + offsetX + shapeWidth / 2, y + offsetY + shapeHeight);
                g.fillPolygon(p);
            }
            break;
            case 5: // both halves, the right one in the fill color
            {
                Polygon p = new Polygon();
                p.addPoint(x + offsetX + shapeWidth / 2, y + offsetY);
                p.addPoint(x + offsetX + shapeWidth / 2, y + offsetY + shapeHeight);
                p.addPoint(x + offsetX, y + offsetY + shapeHeight / 2);
                g.fillPolygon(p);

                // Setting a color replaces the paint, so only the right half uses fillColor. The
                // graphics object keeps this color after the method returns.
                g.setColor(fillColor);
                p = new Polygon();
                p.addPoint(x + offsetX + shapeWidth / 2, y + offsetY);
                p.addPoint(x + offsetX + shapeWidth, y + offsetY + shapeHeight / 2);
                p.addPoint(x + offsetX + shapeWidth / 2, y + offsetY + shapeHeight);
                g.fillPolygon(p);
            }
            break;
            case 0: // rectangle
                g.fillRect(x + offsetX, y + offsetY, shapeWidth, shapeHeight);
                break;
            default:
                break;
        }
        // The outline comes after the fill so it lies on top, and it uses the same vertex rules as
        // the fill for each shape code.
        if (outlineColor != null) {
            g.setColor(outlineColor);
            switch (shape) {
                case 1: // oval
                    // drawOval and drawRect cover shapeWidth+1 by shapeHeight+1 pixels, one more
                    // than the matching fill.
                    g.drawOval(x + offsetX, y + offsetY, shapeWidth, shapeHeight);
                    break;
                case 2: // diamond
                {
                    Polygon p = new Polygon();
                    p.addPoint(x + offsetX + shapeWidth / 2, y + offsetY);
                    p.addPoint(x + offsetX + shapeWidth, y + offsetY + shapeHeight / 2);
                    p.addPoint(x + offsetX + shapeWidth / 2, y + offsetY + shapeHeight);
                    p.addPoint(x + offsetX, y + offsetY + shapeHeight / 2);
                    g.drawPolygon(p);
                }
                break;
                case 3: // left half of the diamond
                {
                    Polygon p = new Polygon();
                    p.addPoint(x + offsetX + shapeWidth / 2, y + offsetY);
                    p.addPoint(x + offsetX + shapeWidth / 2, y + offsetY + shapeHeight);
                    p.addPoint(x + offsetX, y + offsetY + shapeHeight / 2);
                    g.drawPolygon(p);
                }
                break;
                case 4: // right half of the diamond
                {
                    Polygon p = new Polygon();
                    p.addPoint(x + offsetX + shapeWidth / 2, y + offsetY);
                    p.addPoint(x + offsetX + shapeWidth, y + offsetY + shapeHeight / 2);
                    p.addPoint(x + offsetX + shapeWidth / 2, y + offsetY + shapeHeight);
                    g.drawPolygon(p);
                }
                break;
                // Unlike its fill, shape 5 is outlined as one whole diamond, without the dividing
                // line between the halves.
                case 5: // outline of the whole diamond
                {
                    Polygon p = new Polygon();
                    p.addPoint(x + offsetX + shapeWidth / 2, y + offsetY);
                    p.addPoint(x + offsetX + shapeWidth, y + offsetY + shapeHeight / 2);
                    p.addPoint(x + offsetX + shapeWidth / 2, y + offsetY + shapeHeight);
                    p.addPoint(x + offsetX, y + offsetY + shapeHeight / 2);
                    g.drawPolygon(p);
                }
                break;
                case 0: // rectangle
                    g.drawRect(x + offsetX, y + offsetY, shapeWidth, shapeHeight);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reported size comes only from iconWidth and iconHeight. Offsets and shape size are not
     * checked against it, so a shape can extend past the icon bounds.
     */
    public int getIconWidth() {
        return iconWidth;
    }

    public int getIconHeight() {
        return iconHeight;
    }
}
