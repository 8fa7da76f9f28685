/*
 * Paints the month-header background of a JXMonthView, either from a theme image or, when none is
 * configured, with a gray vertical gradient and border. The area is first shrunk by the month
 * view's month-string insets. One shared instance is obtained through getInstance and reused.
 */
package de.javasoft.plaf.synthetica.painter;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;
import de.javasoft.plaf.synthetica.SyntheticaState;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.plaf.synth.SynthContext;

import org.jdesktop.swingx.JXMonthView;

public class MonthViewPainter extends SyntheticaAddonsPainter {

    protected MonthViewPainter() {
    }

    public static MonthViewPainter getInstance() {
        return getInstance((SynthContext) null);
    }

    /**
     * Looks in the shared instances cache under the painter class name resolved for this context
     * and key. Only on a cache miss does it call the inherited factory.
     */
    public static MonthViewPainter getInstance(SynthContext ctx) {
        SyntheticaComponentPainter p = instances.get(getPainterClassName(
                ctx, MonthViewPainter.class, "Synthetica.MonthViewPainter"));
        if (p == null) {
            p = getInstance(ctx, MonthViewPainter.class,
                    "Synthetica.MonthViewPainter");
        }
        return (MonthViewPainter) p;
    }

    @Override
    public void paintMonthViewMonthBackground(JComponent c, SyntheticaState state,
            Graphics g, int x, int y, int w, int h) {
        JXMonthView monthView = (JXMonthView) c;
        boolean ltr = monthView.getComponentOrientation().isLeftToRight();

        Insets monthStringInsets = monthView.getMonthStringInsets();
        // In right-to-left layout the right inset becomes the leading offset, while the width
        // still loses both insets. For example, with insets left 4 and right 10 at x=0, the area
        // starts at 4 in LTR and at 10 in RTL, and is w-14 wide either way.
        int xOffset = x + (ltr ? monthStringInsets.left : monthStringInsets.right);
        int yOffset = y + monthStringInsets.top;
        int widthOffset = w - (monthStringInsets.left + monthStringInsets.right);
        int heightOffset = h - (monthStringInsets.top + monthStringInsets.bottom);

        String imagePath = SyntheticaLookAndFeel.getString(
                "Synthetica.monthView.monthBackground", c);
        if (imagePath == null) {
            Graphics2D g2d = (Graphics2D) g;
            // The gradient runs from 0xEEEEEE at the bottom edge to 0xCCCCCC at the top, so the
            // header is lighter toward the bottom.
            g2d.setPaint(new GradientPaint(xOffset, yOffset + heightOffset,
                    new Color(0xEEEEEE),
                    xOffset, yOffset, new Color(0xCCCCCC)));
            // The fill and outline are one pixel smaller than the area so that drawRect's right
            // and bottom edges stay inside it.
            g2d.fillRect(xOffset, yOffset, widthOffset - 1, heightOffset - 1);
            g2d.setPaint(new Color(0x999999));
            g2d.drawRect(xOffset, yOffset, widthOffset - 1, heightOffset - 1);
        } else {
            Insets insets = SyntheticaLookAndFeel.getInsets(
                    "Synthetica.monthView.monthBackground.insets", c);
            // The same insets are passed for both inset parameters.
            ImagePainter ip = new ImagePainter(g, xOffset, yOffset, widthOffset, heightOffset,
                    imagePath, insets, insets, 0, 0);
            ip.draw();
        }
    }
}
