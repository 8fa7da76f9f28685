// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): a one-line text
// drawn at an anchor point with Java2D (text with line breaks is drawn line under line, each line
// aligned like the whole); a top margin keeps free space above the text.
package ilog.views.graphic;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

public class IlvText extends IlvGraphic {
    /** Alignment values (as the callers pass them): the anchor is the left end or the middle of the text. */
    public static final int LEFT = 1;
    public static final int RIGHT = 4;
    public static final int CENTER = 16;

    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

    private final IlvPoint anchor;
    private String label;
    private Font font = new Font("Dialog", Font.PLAIN, 12);
    private Color foreground = Color.black;
    private int alignment = LEFT;
    private boolean antialiasing;
    private float topMargin;

    public IlvText() {
        this(new IlvPoint(), "");
    }

    public IlvText(IlvPoint p, String label) {
        this.anchor = new IlvPoint(p);
        this.label = label;
    }

    public IlvText(IlvText source) {
        super(source);
        anchor = new IlvPoint(source.anchor);
        label = source.label;
        font = source.font;
        foreground = source.foreground;
        alignment = source.alignment;
        antialiasing = source.antialiasing;
        topMargin = source.topMargin;
    }

    public IlvGraphic copy() {
        return new IlvText(this);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Color getForeground() {
        return foreground;
    }

    public void setForeground(Color c) {
        foreground = c;
    }

    /** The paint the text is filled with (its foreground). */
    public java.awt.Paint getFillPaint() {
        return foreground;
    }

    /** Free space kept above the text, part of the bounding box. */
    public void setTopMargin(float margin) {
        topMargin = margin;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public boolean isAntialiasing() {
        return antialiasing;
    }

    public void setAntialiasing(boolean b) {
        antialiasing = b;
    }

    public IlvPoint getAnchorPoint() {
        return new IlvPoint(anchor);
    }

    public void setAnchorPoint(IlvPoint p) {
        anchor.move(p.x, p.y);
    }

    private Font fontFor(IlvTransformer t) {
        if (t == null || t.isIdentity())
            return font;
        return font.deriveFont((float) (font.getSize2D() * t.zoomFactor()));
    }

    private IlvRect box(IlvTransformer t) {
        IlvPoint p = new IlvPoint(anchor);
        if (t != null)
            t.apply(p);
        Font f = fontFor(t);
        String s = label == null ? "" : label;
        float ascent = f.getLineMetrics(s, FRC).getAscent();
        float w = 0, h = 0;
        for (String line : s.split("\n", -1)) {
            Rectangle2D b = f.getStringBounds(line, FRC);
            w = Math.max(w, (float) b.getWidth());
            h += (float) b.getHeight();
        }
        float x = p.x;
        if (alignment == CENTER)
            x -= w / 2;
        else if (alignment == RIGHT)
            x -= w;
        float margin = (float) (t == null ? topMargin : topMargin * t.zoomFactor());
        return new IlvRect(x, p.y - ascent - margin, w, h + margin);
    }

    public IlvRect boundingBox(IlvTransformer t) {
        return box(t);
    }

    public void draw(Graphics dst, IlvTransformer t) {
        if (label == null || label.isEmpty())
            return;
        Font f = fontFor(t);
        IlvRect r = box(t);
        dst.setFont(f);
        dst.setColor(foreground);
        if (dst instanceof Graphics2D)
            ((Graphics2D) dst).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    antialiasing ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        float ascent = f.getLineMetrics(label, FRC).getAscent();
        float margin = (float) (t == null ? topMargin : topMargin * t.zoomFactor());
        float y = r.y + margin + ascent;
        for (String line : label.split("\n", -1)) {
            float lw = (float) f.getStringBounds(line, FRC).getWidth();
            float x = alignment == CENTER ? r.x + (r.width - lw) / 2 : alignment == RIGHT ? r.x + r.width - lw : r.x;
            ((Graphics2D) dst).drawString(line, x, y);
            y += (float) f.getStringBounds(line, FRC).getHeight();
        }
    }

    public void applyTransform(IlvTransformer t) {
        t.apply(anchor);
        double z = t.zoomFactor();
        if (Math.abs(z - 1) > 1e-6)
            font = font.deriveFont((float) (font.getSize2D() * z));
    }
}
