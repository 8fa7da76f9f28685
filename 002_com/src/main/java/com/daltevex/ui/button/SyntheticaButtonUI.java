/*
 * Paints a DockButton under the Synthetica look and feel and sizes it for the dock side it sits
 * on. For LEFT and RIGHT, size and layout are worked out as for a horizontal button and then
 * turned: the preferred size is swapped, and paint draws the icon directly and rotates the
 * Graphics for the text. Pressed or selected buttons get a banded Button.gradient fill or the
 * panel image with a black border; other buttons get the panel image with a gray border. Rollover
 * adds a highlight. The layout rectangles are static and reused, so paint must not run
 * concurrently.
 */
package com.daltevex.ui.button;

import com.daltevex.dock.ui.basic.BaseButtonUI;
import com.daltevex.dock.DockButton;
import com.daltevex.dock.DockSide;
import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;
import de.javasoft.plaf.synthetica.painter.ImagePainter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.util.List;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * @see com.daltevex.dock.DockButton
 */
public class SyntheticaButtonUI extends BaseButtonUI {
    private static final SyntheticaButtonUI INSTANCE = new SyntheticaButtonUI();

    @Override
    public Dimension getPreferredSize(JComponent component) {
        DockButton b = (DockButton) component;
        Dimension d = super.getPreferredSize(b);

        // Widens by 10% plus 4 pixels and adds 4 to the height; a 50x20 base becomes 59x24, and
        // 24x59 on the LEFT or RIGHT side.
        d.width = (int) (d.width * 1.1f + 4);
        d.height += 4;

        DockSide side = b.getSide();

        if (DockSide.LEFT == side || DockSide.RIGHT == side) {
            return new Dimension(d.height, d.width);
        } else {
            return d;
        }
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        Dimension d = c.getSize();

        DockButton b = (DockButton) c;
        String text = b.getText();
        Icon icon = b.isEnabled() ? b.getIcon() : b.getDisabledIcon();

        // With neither an icon nor text, nothing is painted, not even the background or border.
        if ((icon == null) && (text == null)) {
            return;
        }

        FontMetrics fm = b.getFontMetrics(b.getFont());
        insets = c.getInsets(insets);

        viewRect.x = insets.left;
        viewRect.y = insets.top;

        DockSide side = b.getSide();
        // For vertical sides the view is laid out as if the button were horizontal, with width and
        // height swapped, so the text runs along the long axis once rotated.
        if (DockSide.LEFT == side || DockSide.RIGHT == side) {
            viewRect.height = c.getWidth() - (insets.left + insets.right);

            viewRect.width = c.getHeight() - (insets.top + insets.bottom);
        } else {
            viewRect.height = c.getHeight() - (insets.top + insets.bottom);

            viewRect.width = c.getWidth() - (insets.left + insets.right);
        }

        // The shared rectangles still hold the previous layout, so they are zeroed before
        // layoutCompoundLabel writes the new icon and text positions into them.
        iconRect.x = iconRect.y = iconRect.width = iconRect.height = 0;
        textRect.x = textRect.y = textRect.width = textRect.height = 0;

        // Returns the text shortened with an ellipsis when it does not fit; the icon-text gap is
        // dropped when there is no text.
        String clippedText = SwingUtilities.layoutCompoundLabel(c, fm, text, icon,
                b.getVerticalAlignment(), b.getHorizontalAlignment(), b.getVerticalTextPosition(), b.getHorizontalTextPosition(),
                viewRect, iconRect, textRect, b.getText() == null ? 0 : b.getIconTextGap());

        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

        ButtonModel model = b.getModel();
        Color background = b.getBackground();


        // paint background
        boolean isForPrinting = false;
        // If the running JComponent has no isPaintingForPrint method, the button is treated as
        // painted for the screen.
        try {
            isForPrinting = c.isPaintingForPrint();
        } catch (NoSuchMethodError e) {
            // ignore
        }

        // The pressed look applies while the model is both armed and pressed, or whenever it is
        // selected.
        if ((model.isArmed() && model.isPressed()) || model.isSelected()) {
            Graphics2D g1 = (Graphics2D) g;
            int width = b.getWidth() - 6;
            int height = b.getHeight() - 6;
            Paint gradientPaint;
            // On screen the fill runs from darker to brighter background along the height for TOP
            // and BOTTOM, and along the width otherwise; printing uses a flat darker colour.
            if (!isForPrinting) {
                if (DockSide.TOP == side || DockSide.BOTTOM == side) {
                    gradientPaint = new GradientPaint(0f, 0f, background.darker(), 0f, (float) b.getHeight(), background.brighter());
                } else {
                    gradientPaint = new GradientPaint(0f, 0f, background.darker(), (float) b.getWidth(), 0f, background.brighter());
                }
            } else {
                gradientPaint = background.darker(); // for printing
            }
            g1.setPaint(gradientPaint);

            // Button.gradient, when set, is read as two fractions of the height followed by edge,
            // middle and bottom colours; each band below sets its own paint.
            List gradient = (List) UIManager.get("Button.gradient");
            if (gradient != null && width > 0 && height > 0) {
                float gTop = ((Number) gradient.get(0)).floatValue();
                float gMiddle = ((Number) gradient.get(1)).floatValue();
                Color edgeColor = (Color) gradient.get(2);
                Color middleColor = (Color) gradient.get(3);
                Color bottomColor = (Color) gradient.get(4);

                // Bands from the top are an edge-to-middle gradient of top pixels, a flat middle
                // colour of middle pixels, a middle-to-edge gradient of top pixels, and
                // edge-to-bottom over the rest. For a 30-pixel button the height is 24, so
                // fractions 0.3 and 0.0 give top 7 and middle 0, and the bands cover 0-7, 7-14 and
                // 14-24.
                int top = (int) (gTop * height);
                int middle = (int) (gMiddle * height);

                if (top > 0) {
                    g1.setPaint(new GradientPaint(0f, 0f, edgeColor, 0f, top, middleColor));
                    g.fillRect(0, 0, width, top);
                }

                if (middle > 0) {
                    g1.setColor(middleColor);
                    g.fillRect(0, top, width, middle);
                }

                if (top > 0) {
                    g1.setPaint(new GradientPaint(0f, top + (float) middle, middleColor, 0f, 2 * top + (float) middle, edgeColor));
                    g.fillRect(0, top + middle, width, top);
                }

                if (height - 2 * top - middle > 0) {
                    g1.setPaint(new GradientPaint(0f, 2 * top + (float) middle, edgeColor, 0f, (float) height, bottomColor));
                    g.fillRect(0, 2 * top + middle, width, height - 2 * top - middle);
                }
            } else {
                // Without Button.gradient, the configured Synthetica panel background image, if
                // any, is drawn across the whole component size.
                String s = SyntheticaLookAndFeel.getString("Synthetica.panel.background.image", c);
                if (s != null) {
                    Insets insets = SyntheticaLookAndFeel.getInsets("Synthetica.panel.background.image.insets", c);
                    ImagePainter painter = new ImagePainter(g, 0, 0, d.width,
                            d.height, s, insets, insets, 0, 0);
                    painter.draw();
                }
            }

            // paint border
            g.setColor(Color.BLACK);
            // The border sits 3 pixels in from each edge with rounded corners, the same area the
            // rollover highlight fills.
            g.drawRoundRect(3, 3, b.getWidth() - 6, b.getHeight() - 6, 5, 5);
        } else {
            String s = SyntheticaLookAndFeel.getString("Synthetica.panel.background.image", c);
            if (s != null) {
                Insets insets = SyntheticaLookAndFeel.getInsets("Synthetica.panel.background.image.insets", c);
                ImagePainter painter = new ImagePainter(g, 0, 0, d.width, d.height, s, insets, insets, 0, 0);
                painter.draw();
            }

            // paint border
            g.setColor(Color.GRAY);
            g.drawRoundRect(3, 3, b.getWidth() - 6, b.getHeight() - 6, 5, 5);
        }

        // Rollover paints over the state drawn above: a background-to-white highlight only when
        // the button is not armed, pressed or selected, and in every case a dark gray border over
        // the earlier one.
        if (model.isRollover()) {
            if (!model.isArmed() && !model.isPressed() && !model.isSelected()) {
                // paint gradient
                Graphics2D g1 = (Graphics2D) g;
                Paint gradientPaint;
                if (!isForPrinting) {
                    if (DockSide.TOP == side || DockSide.BOTTOM == side) {
                        gradientPaint = new GradientPaint(0f, 0f, background, 0f, (float) b.getHeight(), Color.WHITE);
                    } else { // LEFT == side, RIGHT == side
                        gradientPaint = new GradientPaint(0f, 0f, background, (float) b.getWidth(), 0f, Color.WHITE);
                    }
                } else {
                    gradientPaint = background.darker(); // for printing
                }
                g1.setPaint(gradientPaint);


                // paint button area
                g1.fillRoundRect(3, 3, b.getWidth() - 6, b.getHeight() - 6, 5, 5);
            }

            // paint border
            g.setColor(Color.DARK_GRAY);
            g.drawRoundRect(3, 3, b.getWidth() - 6, b.getHeight() - 6, 5, 5);
        }

        // paint icon
        AffineTransform transform = null;


        // Icons are drawn before any rotation, so for vertical sides the layout's x and y are
        // swapped by hand; the saved transform is put back after the text.
        if (DockSide.LEFT == side || DockSide.RIGHT == side) {
            transform = g2.getTransform();

            if (DockSide.RIGHT == side) {
                if (icon != null) {
                    icon.paintIcon(c, g2, iconRect.y, iconRect.x);
                }
                // A quarter turn followed by a shift of the component width keeps the rotated text
                // inside the bounds and makes it read top to bottom.
                g2.rotate(Math.PI / 2);
                g2.translate(0, -c.getWidth());
            } else { // LEFT == side
                // On the LEFT side the layout's x runs upward, so it is measured from the bottom
                // edge, less the icon height.
                if (icon != null) {
                    icon.paintIcon(c, g2, iconRect.y, c.getHeight() - iconRect.x - icon.getIconHeight());
                }

                // The opposite quarter turn, shifted by the component height, makes the text read
                // bottom to top.
                g2.rotate(-Math.PI / 2);
                g2.translate(-c.getHeight(), 0);
            }
        } else { // default
            if (icon != null) {
                icon.paintIcon(c, g2, iconRect.x, iconRect.y);
            }
        }

        // paint description
        if (text != null) {
            if (model.isEnabled()) {
                if ((model.isArmed() && model.isPressed()) || model.isSelected()) {
                    g.setColor(background);
                } else {
                    g.setColor(b.getForeground());
                }
            } else {
                g.setColor(background.darker());
            }

            if (model.isEnabled()) {
                g.setColor(b.getForeground());
                // The baseline is the top of the text rectangle plus the font ascent; the mnemonic
                // character, if any, is underlined.
                BasicGraphicsUtils.drawString(g, clippedText, b.getMnemonic(), textRect.x, textRect.y + fm.getAscent());
            } else {
                if (model.isSelected()) {
                    g.setColor(c.getBackground());
                } else {
                    BasicGraphicsUtils.drawString(g, clippedText, b.getMnemonic(), textRect.x, textRect.y + fm.getAscent());
                }
            }
        }

        // Only the vertical sides changed the transform, so only they restore it.
        if (DockSide.LEFT == side || DockSide.RIGHT == side) {
            g2.setTransform(transform);
        }
    }

    /**
     * Shared by every instance and every call; paint overwrites them each time.
     */
    private static final Rectangle iconRect = new Rectangle();
    private static final Rectangle textRect = new Rectangle();
    private static final Rectangle viewRect = new Rectangle();
    private static Insets insets = new Insets(0, 0, 0, 0);
}
