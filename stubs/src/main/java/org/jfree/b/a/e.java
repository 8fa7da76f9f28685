// Stand-in for the obfuscated JFreeChart number axis (org.jfree.b.a.e) that 002's axes lay their
// ticks out with: a range, a label font and number format, tick selection at 1, 2 or 5 times a
// power of ten so that the labels do not overlap along the edge, and the space the labels need.
package org.jfree.b.a;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class e {

    private static final double[] STEPS = {1, 2, 5};

    private double lower = 0;

    private double upper = 1;

    private Font font = new Font("SansSerif", Font.PLAIN, 10);

    private NumberFormat format;

    public e() {
    }

    /** Sets the range the ticks cover. */
    public void a(double lower, double upper) {
        this.lower = lower;
        this.upper = upper;
    }

    /** Sets the tick label font. */
    public void a(Font font) {
        this.font = font;
    }

    /** Sets the format of the tick labels; null goes back to the default number format. */
    public void a(NumberFormat format) {
        this.format = format;
    }

    /**
     * Calculates the ticks for the range along the given area and edge, keeps them in the state and
     * returns them.
     */
    public List<f> a(Graphics2D g2, c state, Rectangle2D area, org.jfree.ui.b edge) {
        FontMetrics metrics = g2.getFontMetrics(font);
        boolean vertical = isVertical(edge);
        double length = vertical ? area.getHeight() : area.getWidth();
        double range = upper - lower;
        List<f> ticks = new ArrayList<f>();
        if (range > 0 && length > 0) {
            double unit = tickUnit(metrics, range, length, vertical);
            NumberFormat nf = labelFormat(unit);
            double first = Math.ceil(lower / unit) * unit;
            for (int i = 0; first + i * unit <= upper + unit * 1e-9; i++) {
                double value = first + i * unit;
                if (Math.abs(value) < unit * 1e-9) {
                    value = 0;
                }
                ticks.add(new f(nf.format(value), value));
            }
        }
        if (state != null) {
            state.setTicks(ticks);
        }
        return ticks;
    }

    /**
     * Adds the space the tick labels need on the edge to the given space: their height for a top or
     * bottom edge, the widest label for a left or right edge. The second argument (the plot in the
     * chart library) is not used.
     */
    public b a(Graphics2D g2, Object plot, Rectangle2D area, org.jfree.ui.b edge, b space) {
        FontMetrics metrics = g2.getFontMetrics(font);
        if (isVertical(edge)) {
            double widest = 0;
            for (f tick : a(g2, null, area, edge)) {
                widest = Math.max(widest, metrics.stringWidth(tick.a()));
            }
            space.addWidth(widest);
        } else {
            space.addHeight(metrics.getHeight());
        }
        return space;
    }

    private static boolean isVertical(org.jfree.ui.b edge) {
        return edge == org.jfree.ui.b.c;
    }

    /** The smallest unit whose labels, spaced along the length, leave a gap of half a label. */
    private double tickUnit(FontMetrics metrics, double range, double length, boolean vertical) {
        double unit = Math.pow(10, Math.floor(Math.log10(range)) - 2);
        while (true) {
            for (double step : STEPS) {
                double candidate = unit * step;
                double spacing = candidate / range * length;
                double label;
                if (vertical) {
                    label = metrics.getHeight();
                } else {
                    NumberFormat nf = labelFormat(candidate);
                    label = Math.max(metrics.stringWidth(nf.format(lower)), metrics.stringWidth(nf.format(upper)));
                }
                if (spacing >= label * 1.5 || candidate >= range) {
                    return candidate;
                }
            }
            unit *= 10;
        }
    }

    private NumberFormat labelFormat(double unit) {
        if (format != null) {
            return format;
        }
        NumberFormat nf = NumberFormat.getNumberInstance();
        int digits = unit >= 1 ? 0 : (int) Math.ceil(-Math.log10(unit) - 1e-9);
        nf.setMinimumFractionDigits(digits);
        nf.setMaximumFractionDigits(digits);
        return nf;
    }
}
