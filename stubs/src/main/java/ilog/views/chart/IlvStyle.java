// Stand-in for the ILOG JViews Charts style (commercial, not on Maven Central): an immutable set
// of fill paint, stroke paint and stroke with which a chart item is drawn; the set* methods and
// brighter() return new styles.
package ilog.views.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;

public class IlvStyle {
    private final Paint strokePaint;
    private final Paint fillPaint;
    private final Stroke stroke;

    /** A filled style without outline. */
    public IlvStyle(Paint fillPaint) {
        this(null, fillPaint, null);
    }

    public IlvStyle(Paint strokePaint, Paint fillPaint) {
        this(strokePaint, fillPaint, null);
    }

    private IlvStyle(Paint strokePaint, Paint fillPaint, Stroke stroke) {
        this.strokePaint = strokePaint;
        this.fillPaint = fillPaint;
        this.stroke = stroke;
    }

    public boolean isFillOn() {
        return fillPaint != null;
    }

    public boolean isStrokeOn() {
        return strokePaint != null || stroke != null;
    }

    public Paint getFillPaint() {
        return fillPaint;
    }

    /** The fill paint when it is a plain colour, else null. */
    public Color getFillColor() {
        return fillPaint instanceof Color ? (Color) fillPaint : null;
    }

    /** The stroke paint when it is a plain colour, else null. */
    public Color getStrokeColor() {
        return strokePaint instanceof Color ? (Color) strokePaint : null;
    }

    public Stroke getStroke() {
        return stroke;
    }

    public IlvStyle setFillPaint(Paint paint) {
        return new IlvStyle(strokePaint, paint, stroke);
    }

    /** A style drawing the outline with this stroke (in black when the style has no stroke paint). */
    public IlvStyle setStroke(Stroke s) {
        return new IlvStyle(strokePaint, fillPaint, s);
    }

    public IlvStyle brighter() {
        return new IlvStyle(brighter(strokePaint), brighter(fillPaint), stroke);
    }

    private static Paint brighter(Paint p) {
        return p instanceof Color ? ((Color) p).brighter() : p;
    }

    /** Fills, then outlines the shape as the style says. */
    public void renderShape(Graphics2D g, Shape shape) {
        if (fillPaint != null) {
            g.setPaint(fillPaint);
            g.fill(shape);
        }
        if (isStrokeOn()) {
            g.setPaint(strokePaint != null ? strokePaint : Color.black);
            g.setStroke(stroke != null ? stroke : new BasicStroke(1f));
            g.draw(shape);
        }
    }
}
