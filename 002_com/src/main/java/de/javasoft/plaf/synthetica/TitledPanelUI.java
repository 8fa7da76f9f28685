/*
 * Gives SwingX titled panels the Synthetica look by extending the basic titled panel UI.
 * installDefaults sets the title color and a title painter that hands off to the shared
 * TitledPanelPainter. installComponents puts the caption label into the top panel, adds optional
 * left and right decorations from client properties, and places the top panel at the north of a
 * BorderLayout on a non-opaque panel. The caption label can draw a drop shadow and etched copies
 * of the title under its normal text. The border splits its area into a title-bar strip and a
 * body, and TitledPanelPainter draws both.
 */
package de.javasoft.plaf.synthetica;

import de.javasoft.plaf.synthetica.painter.TitledPanelPainter;
import de.javasoft.util.java2d.DropShadow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.synth.Region;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthLookAndFeel;
import javax.swing.plaf.synth.SynthStyle;

import org.jdesktop.swingx.JXTitledPanel;
import org.jdesktop.swingx.painter.Painter;
import org.jdesktop.swingx.plaf.basic.BasicTitledPanelUI;

/** The implementation of a <code>TitledPanelUI</code> used by Synthetica */
public class TitledPanelUI extends BasicTitledPanelUI {

    /**
     * Returns an instance of this TitledPanelUI
     * 
     * @param c The component for which the UI instance is created
     * @return A TitledPanelUI implementation
     */
    public static ComponentUI createUI(JComponent c) {
        return new TitledPanelUI();
    }

    /** Installs Synthetica defaults */
    @Override
    protected void installDefaults(final JXTitledPanel panel) {
        super.installDefaults(panel);

        // The title foreground is only set when the theme defines this key; otherwise the value
        // left by super.installDefaults stays.
        Color fg = SyntheticaLookAndFeel.getColor("JXTitledPanel.title.foreground", panel);
        if (fg != null) {
            installProperty(panel, "titleForeground", fg);
        }
        // The painter ignores its object argument and always paints this panel's title background
        // from the origin, over the requested size, with a fresh default state.
        installProperty(panel, "titlePainter", new Painter() {
            @Override
            public void paint(Graphics2D g, Object object, int width, int height) {
                TitledPanelPainter.getInstance().paintTitledPanelTitleBackground(panel, new SyntheticaState(), g, 0, 0, width, height);
            }
        });
    }

    /**
     * Install synthetica components into the captions panel
     * 
     * @param panel A TitledPanel
     */
    @Override
    protected void installComponents(JXTitledPanel panel) {
        // The caption sits in grid cell column 1, row 0, with weight 1 both ways, horizontal fill
        // and a northwest anchor, using the theme's caption insets.
        topPanel.add(caption, new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, getCaptionInsets(), 0, 0));

        // Decorations are only applied when the client property holds a JComponent; null or any
        // other value is ignored.
        if (panel.getClientProperty("JXTitledPanel.rightDecoration") instanceof JComponent) {
            setRightDecoration((JComponent) panel.getClientProperty("JXTitledPanel.rightDecoration"));
        }
        if (panel.getClientProperty("JXTitledPanel.leftDecoration") instanceof JComponent) {
            setLeftDecoration((JComponent) panel.getClientProperty("JXTitledPanel.leftDecoration"));
        }

        // The top panel is added with the NORTH constraint, so any other layout is replaced by a
        // BorderLayout first.
        if (!(panel.getLayout() instanceof BorderLayout)) {
            panel.setLayout(new BorderLayout());
        }
        panel.add(topPanel, BorderLayout.NORTH);
        // Only a missing border or one installed by a UI delegate is replaced, so a border the
        // application set itself is kept. TitledPanelBorder is itself a UIResource, so a later
        // reinstall can replace it again.
        if (panel.getBorder() == null || panel.getBorder() instanceof UIResource) {
            panel.setBorder(new TitledPanelBorder());
        }

        panel.setOpaque(false);
    }

    /**
     * Creates a label for the panels caption
     * 
     * @param panel A TitledPanel
     * @return A JLabel
     */
    @Override
    protected JLabel createAndConfigureCaption(final JXTitledPanel panel) {
        return new JLabel(panel.getTitle()) {
            private static final long serialVersionUID = 8009445903086457759L;

            @Override
            public void updateUI() {
                super.updateUI();
                // The title color and font are read from the panel after each update, so they win
                // over the label defaults installed by super.updateUI.
                setForeground(panel.getTitleForeground());
                setFont(panel.getTitleFont());
            }

            protected void paintComponent(Graphics g) {
                // A new internal frame is created on every paint only to get the Synth style and
                // context of an internal frame title pane; its graphics utils draw the etched
                // text.
                JInternalFrame jInternalFrame = new JInternalFrame();
                SynthStyle style = SynthLookAndFeel.getStyle(jInternalFrame, Region.INTERNAL_FRAME_TITLE_PANE);
                SynthContext ctx = new SynthContext(jInternalFrame, Region.INTERNAL_FRAME_TITLE_PANE, style, 0);
                String title = getText();
                Insets insets = getInsets();
                int x = insets.left;
                int y = insets.top;
                // The shadow is drawn first so that everything else paints over it. The title is
                // drawn into a top-panel-sized image with its baseline at insets.top plus the font
                // ascent, then the shadow of that image is painted at the label origin. Distance
                // defaults to -5.
                if (SyntheticaLookAndFeel.getBoolean("Synthetica.titledPanel.dropShadow.enabled", panel)) {
                    FontMetrics fontMetrics = getFontMetrics(getFont());
                    BufferedImage image = new BufferedImage(topPanel.getWidth(), topPanel.getHeight(), BufferedImage.TYPE_INT_ARGB);
                    Graphics graphics = image.createGraphics();
                    graphics.setFont(g.getFont());
                    graphics.drawString(getText(), x, y + fontMetrics.getAscent());
                    graphics.dispose();
                    DropShadow dropShadow = new DropShadow(image);
                    dropShadow.setDistance(SyntheticaLookAndFeel.getInt("Synthetica.titledPanel.dropShadow.distance", panel, -5));
                    // Shadow color and quality are only set when their keys exist; otherwise
                    // DropShadow keeps its own settings.
                    if (SyntheticaLookAndFeel.getColor("Synthetica.titledPanel.dropShadow.color", panel) != null) {
                        dropShadow.setShadowColor(SyntheticaLookAndFeel.getColor("Synthetica.titledPanel.dropShadow.color", panel));
                    }
                    if (SyntheticaLookAndFeel.get("Synthetica.titledPanel.dropShadow.highQuality", panel) != null) {
                        dropShadow.setQuality(SyntheticaLookAndFeel.getBoolean("Synthetica.titledPanel.dropShadow.highQuality", panel));
                    }
                    dropShadow.paintShadow(g, 0, 0);
                }
                // The etched effect draws a black copy one pixel higher and a white copy one pixel
                // lower. A mnemonic index of -2 underlines no character.
                if (SyntheticaLookAndFeel.getBoolean("Synthetica.titledPanel.title.etchedTop", panel)) {
                    g.setColor(Color.BLACK);
                    style.getGraphicsUtils(ctx).paintText(ctx, g, title, x, y - 1, -2);
                }
                if (SyntheticaLookAndFeel.getBoolean("Synthetica.titledPanel.title.etchedBottom", panel)) {
                    g.setColor(Color.WHITE);
                    style.getGraphicsUtils(ctx).paintText(ctx, g, title, x, y + 1, -2);
                }
                // The real label text is painted last so it lies on top of the shadow and etched
                // copies.
                super.paintComponent(g);
            }
        };
    }

    /**
     * Return insets for the label in top panel
     * 
     * @return A insets instance
     */
    @Override
    protected Insets getCaptionInsets() {
        return UIManager.getInsets("Synthetica.titledPanel.title.insets");
    }

    /**
     * Synthetica specific border for the panel
     */
    static class TitledPanelBorder implements Border, UIResource {

        /** {@inheritDoc} */
        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
            JXTitledPanel titledPanel = (JXTitledPanel) c;
            Component titleBar = ((BasicTitledPanelUI) titledPanel.getUI()).getTitleBar();
            // The title strip is as tall as the title bar plus the top inset. For example, with a
            // title bar of 24 and a top inset of 3, the title border covers y to y+27 and the body
            // starts at y+27 with height h-27.
            int borderTopInset = getBorderInsets(c).top;
            SyntheticaState state = new SyntheticaState();
            TitledPanelPainter.getInstance().paintTitledPanelTitleBorder(titledPanel, state, g, x, y, w, titleBar.getHeight() + borderTopInset);
            TitledPanelPainter.getInstance().paintTitledPanelBorder(titledPanel, state, g, x, y + titleBar.getHeight() + borderTopInset, w, h - titleBar.getHeight() - borderTopInset);
        }

        /** {@inheritDoc} */
        @Override
        public Insets getBorderInsets(Component c) {
            // Without the border insets key, the border reserves no space.
            Insets insets = SyntheticaLookAndFeel.getInsets("Synthetica.titledPanel.border.insets", c);
            if (insets == null) {
                return new Insets(0, 0, 0, 0);
            }
            // When title background insets exist, their top replaces the border's top. For
            // example, border insets (1,2,3,4) and a title top of 5 give (5,2,3,4).
            if (SyntheticaLookAndFeel.get("Synthetica.titledPanel.title.background.insets", c) != null) {
                insets.top = SyntheticaLookAndFeel.getInsets("Synthetica.titledPanel.title.background.insets", c).top;
            }
            return insets;
        }

        /** {@inheritDoc} */
        @Override
        public boolean isBorderOpaque() {
            // Returns false because the painters may leave some pixels in the border area undrawn.
            return false;
        }

    }
}
