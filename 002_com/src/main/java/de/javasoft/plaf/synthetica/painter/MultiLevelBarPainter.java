/*
 * Paints a MultiLevelBar: each level is drawn as an image whose width is that level's share of a
 * reference level. The bar's text is then laid out by alignment and text insets, optionally given
 * a drop shadow, and drawn through the Synth PANEL style's graphics utilities. One shared instance
 * is obtained through getInstance and reused.
 */
package de.javasoft.plaf.synthetica.painter;

import de.javasoft.plaf.synthetica.SyntheticaState;
import de.javasoft.swing.MultiLevelBar;
import de.javasoft.swing.MultiLevelBar.BarLevel;
import de.javasoft.util.java2d.DropShadow;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.synth.Region;
import javax.swing.plaf.synth.SynthConstants;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthLookAndFeel;
import javax.swing.plaf.synth.SynthStyle;

public class MultiLevelBarPainter extends SyntheticaAddonsPainter {

    protected MultiLevelBarPainter() {
    }

    public static MultiLevelBarPainter getInstance() {
        return getInstance((SynthContext) null);
    }

    public static MultiLevelBarPainter getInstance(SynthContext ctx) {
        SyntheticaComponentPainter p = instances.get(getPainterClassName(
                ctx, MultiLevelBarPainter.class, "Synthetica.MultiLevelBarPainter"));
        if (p == null) {
            p = getInstance(ctx, MultiLevelBarPainter.class,
                    "Synthetica.MultiLevelBarPainter");
        }
        return (MultiLevelBarPainter) p;
    }

    @Override
    public void paintMultiLevelBar(JComponent c, SyntheticaState state, Graphics g,
            int x, int y, int w, int h) {
        MultiLevelBar mlBar = (MultiLevelBar) c;
        // The reference level is looked up by the component's class name, and its level value is
        // the denominator for every bar width below.
        BarLevel maxLevel = mlBar.getLevelByName(c.getClass().getName());
        int level = maxLevel.getLevel();

        for (BarLevel barLevel : mlBar.getLevels()) {
            // Integer math scales the width, truncating the result. For example, with w=200, a
            // reference level of 100 and a bar level of 30, the bar is 60 px wide.
            int curLevel = w * barLevel.getLevel() / level;
            // A level is skipped when its width is below half its image's horizontal insets. For
            // example, with left and right insets of 6, it needs at least 6 px. Every drawn level
            // starts at x, so later ones overlap earlier ones.
            if (curLevel >= (barLevel.getInsets().left + barLevel.getInsets().right) / 2) {
                String imagePath = barLevel.getImagePath();
                Insets insets = barLevel.getInsets();
                ImagePainter ip = new ImagePainter(g, x, y, curLevel, h, imagePath,
                        insets, insets, 0, 0);
                ip.draw();
            }
        }

        //render text
        g.setColor(c.getForeground());
        Font font = g.getFont();
        // Only a look-and-feel default font is switched to bold, so a font set by the application
        // keeps its style.
        if (font instanceof FontUIResource) {
            g.setFont(font.deriveFont(Font.BOLD));
        }
        Insets textInsets = mlBar.getTextInsets();
        int vAlignment = mlBar.getVerticalAlignment();
        int hAlignment = mlBar.getHorizontalAlignment();
        // Text insets apply only on the aligned side. TOP moves y down, BOTTOM shrinks h, and
        // CENTER uses neither.
        if (vAlignment == SwingConstants.TOP) {
            y += textInsets.top;
        } else if (vAlignment == SwingConstants.BOTTOM) {
            h -= textInsets.bottom;
        }
        if (hAlignment == SwingConstants.LEFT) {
            x += textInsets.left;
        } else if (hAlignment == SwingConstants.RIGHT) {
            w -= textInsets.right;
        }
        Rectangle bounds = new Rectangle(x, y, w, h);
        Rectangle iconRect = new Rectangle();
        Rectangle textRect = new Rectangle();
        // No icon is passed, so only textRect is used afterwards.
        SwingUtilities.layoutCompoundLabel(g.getFontMetrics(), mlBar.getText(),
                null, vAlignment, hAlignment, SwingConstants.CENTER,
                SwingConstants.RIGHT, bounds, iconRect, textRect, 0);

        if (mlBar.getUseTextDropShadow()) {
            // The text is drawn at the image origin with its baseline at the font ascent, so the
            // shadow painted at textRect's corner sits under the text drawn next.
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics imgGraphics = image.createGraphics();
            imgGraphics.setFont(g.getFont());
            imgGraphics.drawString(mlBar.getText(), 0, g.getFontMetrics().getAscent());
            imgGraphics.dispose();
            new DropShadow(image).paintShadow(g, textRect.x, textRect.y);
        }

        SynthStyle style = SynthLookAndFeel.getStyle(mlBar, Region.PANEL);
        SynthContext envKey = new SynthContext(mlBar, Region.PANEL, style,
                SynthConstants.DEFAULT);
        // The mnemonic index -1 means no character is underlined.
        style.getGraphicsUtils(envKey).paintText(envKey, g,
                mlBar.getText(), textRect, -1);
    }
}
