/*
 * Holds a text annotation's string and its look, and draws it centred on a point, optionally
 * rotated. Colour and font live mainly in a LabelStyle that the constructors create. The getters
 * read from that style and fall back to the plain color and font fields only when the style is
 * null. The shorter constructors chain downwards, filling in a missing colour and font from Swing
 * UIManager defaults. Painting with a Rotation converts it to radians and passes it to the angle
 * overload, which measures the text with size and draws on a copy of the graphics context.
 */
package com.jidesoft.chart.annotation;

import com.jidesoft.chart.style.LabelStyle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.logging.Logger;

import javax.swing.UIManager;

public abstract class AbstractLabel extends AbstractAnnotation {

    private static final Logger LOGGER = Logger.getLogger(AbstractLabel.class.getName());

    private String label;
    private LabelStyle labelStyle;
    private Color color;
    private Font font;

    public AbstractLabel() {
        this("");
    }

    public AbstractLabel(final String label) {
        // Prefers the "Chart.foreground" UI default and uses "Panel.foreground" only when that key
        // yields null.
        this(label, (UIManager.getColor("Chart.foreground") == null ? UIManager.getColor("Panel.foreground") : UIManager.getColor("Chart.foreground")));
    }

    public AbstractLabel(final String label, final Color color) {
        // Same fallback pattern for the font: "Chart.font", else "Label.font".
        this(label, color, UIManager.getFont("Chart.font") == null ? UIManager.getFont("Label.font") : UIManager.getFont("Chart.font"));
    }

    public AbstractLabel(final String label, final Color color, final Font font) {
        // The style must exist before setColor and setFont run, since both forward their value
        // into it.
        this.labelStyle = new LabelStyle();
        setLabel(label);
        setColor(color);
        setFont(font);
    }

    /**
     * The given style replaces the fresh one, so colour, font and rotation come entirely from it;
     * this constructor leaves the color and font fields unset.
     */
    public AbstractLabel(final String label, final LabelStyle labelStyle) {
        this.labelStyle = new LabelStyle();
        setLabel(label);
        setLabelStyle(labelStyle);
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public Color getColor() {
        return this.labelStyle != null ? this.labelStyle.getColor() : this.color;
    }

    public void setColor(final Color color) {
        // The field is written only while it is still null, so it keeps the first colour given.
        // Every later value goes only to the style, which getColor reads whenever the style
        // exists.
        if (this.color == null) {
            this.color = color;
        }
        if (this.labelStyle == null) return;
        labelStyle.setColor(color);
    }

    public Font getFont() {
        return this.labelStyle != null ? this.labelStyle.getFont() : this.font;
    }

    public void setFont(final Font font) {
        if (this.font == null) {
            this.font = font;
        }
        if (this.labelStyle == null) return;
        this.labelStyle.setFont(font);
    }

    public Double getRotation() {
        LOGGER.finest("LabelStyle = " + labelStyle);
        // No style means no rotation: 0.0 radians.
        if (this.labelStyle == null) {
            return 0.0;
        }
        return this.labelStyle.getRotation();
    }

    public void setRotation(final Double rotation) {
        this.labelStyle.setRotation(rotation);
    }

    public LabelStyle getLabelStyle() {
        return this.labelStyle;
    }

    public void setLabelStyle(final LabelStyle labelStyle) {
        this.labelStyle = labelStyle;
    }

    public Dimension size(final Graphics g, Font font) {
        // A null font means measuring with whatever font the graphics context currently has.
        if (font == null) {
            font = g.getFont();
        }
        final FontMetrics metrics = g.getFontMetrics(font);
        // Height is the font's line height from FontMetrics, not the height of these particular
        // glyphs; width is the advance of the whole label string.
        final int height = metrics.getHeight();
        final int width = metrics.stringWidth(getLabel());
        return new Dimension(width, height);
    }

    public void paint(final Graphics g, final int x, final int y, final Rotation rotation) {
        // Maps each rotation constant to radians for the angle overload. QUARTER_CLOCKWISE gives
        // +π/2 because Java2D's y axis points down, so positive angles turn clockwise on screen.
        // Any other value, including null, throws.
        if (rotation == Rotation.NONE) {
            paint(g, x, y, 0.0);
        } else if (rotation == Rotation.QUARTER_CLOCKWISE) {
            paint(g, x, y, Math.PI / 2);
        } else if (rotation == Rotation.QUARTER_ANTICLOCKWISE) {
            paint(g, x, y, -Math.PI / 2);
        } else if (rotation == Rotation.HALF) {
            paint(g, x, y, -Math.PI);
        } else {
            throw new RuntimeException("Unexpected value : " + rotation);
        }
    }

    public void paint(final Graphics g, final int x, final int y, final double angle) {
        // Drawing on a copy, disposed at the end, keeps the translate, rotate, colour and font
        // changes out of the caller's graphics.
        final Graphics2D g2d = (Graphics2D) g.create();
        g2d.setColor(getColor());
        Font font = getFont();
        if (font == null) {
            font = g.getFont();
        }
        assert (font != null) : "Font cannot be null";
        g2d.setFont(font);
        final Dimension size = size(g, font);
        // x is the horizontal centre and y the baseline: a 40-pixel-wide label at x=100 starts at
        // 80. When rotated, the origin moves to (x, y) first, so the text turns about that anchor
        // and is centred along the rotated baseline.
        if (angle != 0) {
            g2d.translate(x, y);
            g2d.rotate(angle);
            g2d.drawString(label, -size.width / 2, 0);
        } else {
            g2d.drawString(label, x - size.width / 2, y);
        }
        g2d.dispose();
    }

/*============= Standard JAVA Methods ===========================================================*/

    @Override
    public int hashCode() {
        // Equality and hashing use only the label text and the style, not the color and font
        // fields.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((label == null) ? 0 : label.hashCode());
        result = prime * result + ((labelStyle == null) ? 0 : labelStyle.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // Requires an exact class match, so a label never equals an instance of another subclass
        // with the same text and style.
        if (getClass() != obj.getClass()) return false;
        final AbstractLabel other = (AbstractLabel) obj;
        if (label == null) {
            if (other.label != null) return false;
        } else if (!label.equals(other.label)) return false;
        if (labelStyle == null) {
            if (other.labelStyle != null) return false;
        } else if (!labelStyle.equals(other.labelStyle)) return false;
        return true;
    }

    @Override
    public String toString() {
        return String.format("#<Label label=%s>", label);
    }
}
