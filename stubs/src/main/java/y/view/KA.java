// Stand-in for the obfuscated graph library y.* (a customer build of a graph-drawing library, not
// on Maven Central): only the names and signatures the SVG add-on (005_A) uses, with plain working
// bodies; members that callers only pass through keep a value or do nothing.
package y.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/** The default label painter: the text lines in the label's font, centred on the label's anchor. */
public class KA implements YLabel.C {
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

    private static String[] lines(YLabel label) {
        return label.ě().split("\r\n|\r|\n");
    }

    private static Rectangle2D box(YLabel label) {
        Font font = label.ı();
        double w = 0;
        String[] lines = lines(label);
        for (String line : lines) {
            w = Math.max(w, font.getStringBounds(line, FRC).getWidth());
        }
        double h = lines.length * font.getLineMetrics("Ag", FRC).getHeight();
        Point2D c = label.anchor();
        return new Rectangle2D.Double(c.getX() - w / 2, c.getY() - h / 2, w, h);
    }

    public y.I.L ā(YLabel label) {
        Rectangle2D b = box(label);
        return new y.I.L(b.getX(), b.getY(), b.getWidth(), b.getHeight());
    }

    public y.I.L Ă(YLabel label) {
        return ā(label);
    }

    public void ā(YLabel label, Graphics2D g) {
        Rectangle2D b = box(label);
        ā(label, g, b.getX(), b.getY(), b.getWidth(), b.getHeight());
    }

    /** Draws the lines, one drawString each, top-down in the box. */
    public void ā(YLabel label, Graphics2D g, double x, double y, double width, double height) {
        if ("".equals(label.ě())) {
            return;
        }
        Font font = label.ı();
        Font oldFont = g.getFont();
        Color oldColor = g.getColor();
        g.setFont(font);
        g.setColor(Color.BLACK);
        float lineHeight = font.getLineMetrics("Ag", FRC).getHeight();
        float ascent = font.getLineMetrics("Ag", FRC).getAscent();
        float ty = (float) y + ascent;
        for (String line : lines(label)) {
            if (!line.isEmpty()) {
                g.drawString(line, (float) x, ty);
            }
            ty += lineHeight;
        }
        g.setFont(oldFont);
        g.setColor(oldColor);
        label.painted(new Rectangle2D.Double(x, y, width, height));
    }

    /** Outlines the box. */
    public void Ă(YLabel label, Graphics2D g, double x, double y, double width, double height) {
        g.draw(new Rectangle2D.Double(x, y, width, height));
    }
}
