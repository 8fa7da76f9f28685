/*
 * Adds Aqua tab painting on top of VsnetJideTabbedPaneUI. After the parent paints a tab's
 * background, k lays a blue or graphite Aqua gradient over it, unless a tab color provider or the
 * tab's component supplies its own background. The gradient is drawn only when aF is non-null. The
 * inner AquaTabCloseButton draws its own borderless look: a hover circle plus a cross or arrow
 * picked by getType() and the placement read from z. Several steps branch on whether
 * AquaJideUtils.d() returns null.
 */
package com.jidesoft.plaf.aqua;

import com.jidesoft.plaf.basic.BasicJideTabbedPaneUI;
import com.jidesoft.plaf.vsnet.VsnetJideTabbedPaneUI;
import com.jidesoft.swing.TabColorProvider;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;

public class AquaJideTabbedPaneUI extends VsnetJideTabbedPaneUI {

    // close button colors: circle and normal glyph, glyph when pressed, glyph on rollover
    private static final Color be = new Color(130, 130, 130);
    private static final Color bf = new Color(86, 86, 86);
    private static final Color bg = new Color(252, 252, 252);

    public AquaJideTabbedPaneUI() {
        super();
    }

    public static ComponentUI createUI(JComponent c) {
        return new AquaJideTabbedPaneUI();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void k(final Graphics g, final int tabPlacement,
                                 final int tabIndex,
                                 int x, int y,
                                 int width, int height,
                                 boolean isSelected) {
        String[] s = AquaJideUtils.d();
        // The parent paints first, so the gradient below is laid over its result instead of being
        // covered by it.
        super.k(g, tabPlacement, tabIndex, x, y, width, height, isSelected);

        // A background reported by the tab color provider for this tab wins, and the tab keeps
        // what the parent painted.
        if ((s == null || z.getTabColorProvider() != null) && z.getTabColorProvider().getBackgroundAt(tabIndex) != null) {
            return;
        }

        boolean graphite;
        if (s != null) {
            int s1 = tabIndex;
            // Only indices inside 0..getTabCount()-1 are looked up through getComponentAt.
            if (s1 >= 0 && s1 < z.getTabCount()) {
                Component component = z.getComponentAt(tabIndex);
                boolean hasColorProvider = component instanceof TabColorProvider;
                // A tab component that implements TabColorProvider and returns a tab background of
                // its own also keeps the parent's painting.
                if (hasColorProvider) {
                    if (((TabColorProvider) component).getTabBackground() != null) {
                        return;
                    }
                }
            }
            // In this branch only the selected tab gets a gradient.
            if (!isSelected) {
                return;
            }
            graphite = AquaJideUtils.isGraphite();
        }
        else {
            // Here every tab except index 0 uses the graphite palette.
            graphite = tabIndex != 0;
        }

        Color[] aquaGradients = graphite ? AquaJideUtils.AQUA_GRAPHITE : AquaJideUtils.AQUA_BLUE;

        if (aF != null) {
            Graphics2D g2d = (Graphics2D) g;
            if (s != null) {
                // LEFT and RIGHT tabs take a vertical gradient; TOP, BOTTOM and any other
                // placement take a horizontal one.
                switch (tabPlacement) {
                    case SwingConstants.LEFT:
                    case SwingConstants.RIGHT:
                        AquaJideUtils.fillAquaGradientVertical(g2d, aF, aquaGradients);
                        break;
                    default:
                        AquaJideUtils.fillAquaGradientHorizontal(g2d, aF, aquaGradients);
                        break;
                }
            }
            else {
                // Without d(), all three fills are applied in turn to the same area, regardless of
                // placement.
                AquaJideUtils.fillAquaGradientVertical(g2d, aF, aquaGradients);
                AquaJideUtils.fillAquaGradientHorizontal(g2d, aF, aquaGradients);
                AquaJideUtils.fillAquaGradientHorizontal(g2d, aF, aquaGradients);
            }
        }
    }

    /**
     * Left empty, so this hook paints nothing for any tab.
     */
    @Override
    protected void a(Graphics g, int tabPlacement, Rectangle[] m_rects,
                                      int tabIndex, Rectangle iconRect,
                                      Rectangle textRect, boolean isSelected) {
    }

    @Override
    protected Color v() {
        // Returns F unchanged; no color is worked out here.
        return F;
    }

    @Override
    protected void a(BasicJideTabbedPaneUI.TabEditor editor, int tabIndex) {
        // Opacity is set before the editor is handed to super.a for tab tabIndex.
        editor.setOpaque(true);
        super.a(editor, tabIndex);
    }

    /**
     * Tab button drawn entirely in paintComponent: a circle showing hover and pressed state, plus
     * a glyph chosen by getType().
     */
    public class AquaTabCloseButton extends BasicJideTabbedPaneUI.TabCloseButton {

        @Override
        public void updateUI() {
            // Runs after super.updateUI, so installing the look and feel cannot restore margin,
            // border or focus painting.
            super.updateUI();
            setMargin(new Insets(0, 0, 0, 0));
            setBorder(BorderFactory.createEmptyBorder());
            setFocusPainted(false);
        }

        public AquaTabCloseButton() {
            // Type 0 is the cross glyph in paintComponent.
            this(0);
        }

        public AquaTabCloseButton(int type) {
            super();
            // The button listens to its own mouse events. setContentAreaFilled(false) keeps the
            // standard button fill from painting under the glyph.
            addMouseMotionListener(this);
            addMouseListener(this);
            setContentAreaFilled(false);
            setType(type);
        }

        @Override
        public Dimension getPreferredSize() {
            // At this size the hover circle is 12x12 at (2,2) and the glyph centers on (8,8).
            return new Dimension(16, 16);
        }

        @Override
        public Dimension getMinimumSize() {
            // Layouts that honor these limits may shrink the button to 5x5 or stretch it without
            // bound.
            return new Dimension(5, 5);
        }

        @Override
        public Dimension getMaximumSize() {
            return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
        }

        @Override
        protected void paintComponent(Graphics g) {
            String[] s = AquaJideUtils.d();
            // A disabled button drops its hover and pressed state, so it never shows the circle.
            if (s != null) {
                if (!isEnabled()) {
                    setMouseOver(false);
                    setMousePressed(false);
                }

            }
            else setMousePressed(false);

            // Antialiasing stays on for both the oval and the glyph lines.
            AquaJideUtils.antialiasShape(g, true);

            // Saved so the caller's color can be restored after drawing.
            Color oldColor = g.getColor();
            // Pressed while hovered: circle in be, glyph in bf.
            if (s != null && isMouseOver() && isMousePressed()) {
                g.setColor(AquaJideTabbedPaneUI.be);
                g.fillOval(2, 2, getWidth() - 4, getHeight() - 4);
                g.setColor(AquaJideTabbedPaneUI.bf);
            }
            else if (isMouseOver()) {
                // Hovered only: circle in be and glyph in bg; when d() is null the glyph color
                // goes back to be.
                g.setColor(AquaJideTabbedPaneUI.be);
                g.fillOval(2, 2, getWidth() - 4, getHeight() - 4);
                g.setColor(AquaJideTabbedPaneUI.bg);
                if (s == null) {
                    g.setColor(AquaJideTabbedPaneUI.be);
                }
            }
            else {
                // Idle: no circle, glyph in be.
                g.setColor(AquaJideTabbedPaneUI.be);
            }

            // Shifting right by one halves the size, so a width of 16 gives a center of 8.
            int x = getWidth() >> 1;
            int y = getHeight() >> 1;

            if (s != null) {
                // Types other than 0, 1, 2 and 5 draw no glyph.
                switch (getType()) {
                    case 0: {
                        // cross
                        if (isEnabled()) {
                            // The enabled cross doubles each diagonal with a copy one pixel to the
                            // left. At center (8,8) that is (6,6)-(10,10) plus (5,6)-(9,10); the
                            // disabled cross is two single 7-pixel diagonals.
                            g.drawLine(x - 2, y - 2, x + 2, y + 2);
                            g.drawLine(x - 3, y - 2, x + 1, y + 2);
                            g.drawLine(x + 2, y - 2, x - 2, y + 2);
                            g.drawLine(x + 1, y - 2, x - 3, y + 2);
                        }
                        else {
                            g.drawLine(x - 3, y - 3, x + 3, y + 3);
                            g.drawLine(x + 3, y - 3, x - 3, y + 3);
                        }
                        break;
                    }

                    case 1: {
                        // arrow pointing right for top and bottom tabs, down otherwise
                        if (AquaJideTabbedPaneUI.this.z.getTabPlacement() == 1 || AquaJideTabbedPaneUI.this.z.getTabPlacement() == 3) {
                            // Shifting 2 to the right centers the 4-column triangle. Enabled, it
                            // is filled with vertical strokes of 7, 5, 3 and 1 pixels; disabled,
                            // only its three edges are drawn.
                            int sx = x + 2, sy = y;
                            if (isEnabled()) {
                                g.drawLine(sx - 3, sy - 3, sx - 3, sy + 3);
                                g.drawLine(sx - 2, sy - 2, sx - 2, sy + 2);
                                g.drawLine(sx - 1, sy - 1, sx - 1, sy + 1);
                                g.drawLine(sx - 0, sy - 0, sx - 0, sy - 0);
                            }
                            else {
                                g.drawLine(sx - 3, sy - 3, sx, sy);
                                g.drawLine(sx - 3, sy - 3, sx - 3, sy + 3);
                                g.drawLine(sx - 3, sy + 3, sx, sy);
                            }
                        }
                        else {
                            // The same triangle pointing down, built from horizontal strokes and
                            // shifted 2 down.
                            int sx = x, sy = y + 2;
                            if (isEnabled()) {
                                g.drawLine(sx - 3, sy - 3, sx + 3, sy - 3);
                                g.drawLine(sx - 2, sy - 2, sx + 2, sy - 2);
                                g.drawLine(sx - 1, sy - 1, sx + 1, sy - 1);
                                g.drawLine(sx - 0, sy - 0, sx - 0, sy - 0);
                            }
                            else {
                                g.drawLine(sx - 3, sy - 3, sx, sy);
                                g.drawLine(sx - 3, sy - 3, sx + 3, sy - 3);
                                g.drawLine(sx + 3, sy - 3, sx, sy);
                            }
                        }
                        break;
                    }

                    case 2: {
                        // arrow pointing left for top and bottom tabs, up otherwise
                        if (AquaJideTabbedPaneUI.this.z.getTabPlacement() == 1 || AquaJideTabbedPaneUI.this.z.getTabPlacement() == 3) {
                            // Mirror of the right arrow: the tip sits at x-3 and the strokes
                            // lengthen toward the right.
                            int sx = x - 3, sy = y;
                            if (isEnabled()) {
                                g.drawLine(sx, sy, sx, sy);
                                g.drawLine(sx + 1, sy - 1, sx + 1, sy + 1);
                                g.drawLine(sx + 2, sy - 2, sx + 2, sy + 2);
                                g.drawLine(sx + 3, sy - 3, sx + 3, sy + 3);
                            }
                            else {
                                g.drawLine(sx, sy, sx + 3, sy - 3);
                                g.drawLine(sx, sy, sx + 3, sy + 3);
                                g.drawLine(sx + 3, sy - 3, sx + 3, sy + 3);
                            }
                        }
                        else {
                            // The tip sits at y-2, and the strokes widen downward to 7 pixels.
                            int sx = x, sy = y - 2;
                            if (isEnabled()) {
                                g.drawLine(sx - 0, sy + 0, sx - 0, sy + 0);
                                g.drawLine(sx - 1, sy + 1, sx + 1, sy + 1);
                                g.drawLine(sx - 2, sy + 2, sx + 2, sy + 2);
                                g.drawLine(sx - 3, sy + 3, sx + 3, sy + 3);
                            }
                            else {
                                g.drawLine(sx - 0, sy + 0, sx - 3, sy + 3);
                                g.drawLine(sx - 0, sy + 0, sx + 3, sy + 3);
                                g.drawLine(sx - 3, sy + 3, sx + 3, sy + 3);
                            }
                        }
                        break;
                    }

                    case 5: {
                        // filled arrow pointing down
                        int sx = x, sy = y + 2;
                        // Type 5 draws this filled shape whether the button is enabled or not.
                        g.drawLine(sx - 3, sy - 3, sx + 3, sy - 3);
                        g.drawLine(sx - 2, sy - 2, sx + 2, sy - 2);
                        g.drawLine(sx - 1, sy - 1, sx + 1, sy - 1);
                        g.drawLine(sx - 0, sy - 0, sx - 0, sy - 0);
                        break;
                    }
                }

                // Puts back the caller's color and turns antialiasing off.
                g.setColor(oldColor);
                AquaJideUtils.antialiasShape(g, false);
            }
        }

        @Override
        public boolean isOpaque() {
            // Reporting non-opaque lets whatever is behind the button show around the circle.
            return false;
        }
    }
}
