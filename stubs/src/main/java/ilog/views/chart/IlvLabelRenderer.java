// Stand-in for the ILOG JViews Charts label renderer (commercial, not on Maven Central): draws a
// possibly multi-line text in a box with a background, aligned on a point (alignment 0 centres
// the lines, SwingConstants.LEFT/RIGHT align them).
package ilog.views.chart;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import javax.swing.SwingConstants;

public class IlvLabelRenderer {
    private Color color = Color.black;
    private Paint backgroundPaint;
    private int alignment = SwingConstants.CENTER;

    public void setColor(Color c) {
        color = c;
    }

    public Color getColor() {
        return color;
    }

    public void setBackgroundPaint(Paint p) {
        backgroundPaint = p;
    }

    public void setAlignment(int a) {
        alignment = a;
    }

    /** Paints the text with its box centred horizontally on x and its bottom at y. */
    public void paintLabel(Graphics2D g, String text, double x, double y) {
        if (text == null)
            return;
        String[] lines = text.split("\n");
        FontMetrics fm = g.getFontMetrics();
        int w = 0;
        for (String l : lines)
            w = Math.max(w, fm.stringWidth(l));
        int h = lines.length * fm.getHeight();
        int bx = (int) Math.round(x - w / 2.0) - 3, by = (int) Math.round(y) - h - 4;
        if (backgroundPaint != null) {
            g.setPaint(backgroundPaint);
            g.fillRect(bx, by, w + 6, h + 4);
        }
        g.setColor(Color.darkGray);
        g.drawRect(bx, by, w + 6, h + 4);
        g.setColor(color);
        for (int i = 0; i < lines.length; i++) {
            int lw = fm.stringWidth(lines[i]);
            int lx = alignment == SwingConstants.LEFT ? bx + 3
                    : alignment == SwingConstants.RIGHT ? bx + 3 + w - lw : bx + 3 + (w - lw) / 2;
            g.drawString(lines[i], lx, by + 2 + i * fm.getHeight() + fm.getAscent());
        }
    }
}
