/*
 * Paints root pane borders. For root panes named SystemDialog, it also draws a top-centre
 * background image and a soft shadow cast by the content pane. The shadow comes from painting the
 * content pane into an image with text fields, combo boxes, buttons and components flagged
 * SystemDialog.noShadow hidden. JIDE's ShadowFactory then turns that image into a shadow. The
 * result is cached in fields tied to the last root pane. The painter registers itself as a
 * component listener on that root pane, so a resize clears the cache. One instance holds one
 * cache, so painting a different dialog rebuilds it.
 */
package com.cisco.plaf;

import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.ShadowFactory;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;
import de.javasoft.plaf.synthetica.SyntheticaState;
import de.javasoft.plaf.synthetica.painter.ImagePainter;
import de.javasoft.plaf.synthetica.painter.RootPanePainter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JTextField;

/**
 * This class paints the root pane for CUES.
 */
public class CUESRootPanePainter extends RootPanePainter implements
        ComponentListener {
    /**
     * _shadow, its factory and _rootPane form the cache. They are null before the first
     * SystemDialog paint, and _shadow is null again after a resize.
     */
    private ShadowFactory _shadowFactory;
    private BufferedImage _shadow;
    private JRootPane _rootPane;

    public void paintRootPaneBorder(JRootPane c, SyntheticaState state,
            Graphics g, int x, int y, int w, int h) {
        // The regular border is painted first, and everything below adds to it.
        super.paintRootPaneBorder(c, state, g, x, y, w, h);

        if ("SystemDialog".equals(c.getName())) {
            Insets imageInsets;
            String imagePath;

            // The image insets and the background key follow the same frame-decoration property
            // that CUESLookAndFeel reads.
            if (CUESLookAndFeel.PROPERTY_VALUE_FRAME_DECORATION_RECTANGULAR
                    .equals(System.getProperty(CUESLookAndFeel.PROPERTY_FRAME_DECORATION))) {
                imageInsets = SyntheticaLookAndFeel
                        .getInsets(
                                "Synthetica.rootPane.border.size.System.Square",
                                c);
                imagePath = "Synthetica.rootPane.background.System.Square";
            } else {
                imageInsets = SyntheticaLookAndFeel.getInsets(
                        "Synthetica.rootPane.border.size.System", c);
                imagePath = "Synthetica.rootPane.background.System";
            }

            // The key is resolved to an image path through the look-and-feel defaults.
            imagePath = SyntheticaLookAndFeel.getString(imagePath, c);
            ImagePainter ip = new ImagePainter(g, x, y, w, h, imagePath,
                    imageInsets, imageInsets, 0, 0);
            ip.drawTopCenter();

            Container rootPane = c.getContentPane();
            // The two screen positions give the content pane's offset inside the dialog.
            // getLocationOnScreen requires both components to be showing.
            Point rootPanePos = rootPane.getLocationOnScreen();
            Point dialogPos = c.getLocationOnScreen();
            boolean painted = false;
            ComponentListener[] listeners = c.getComponentListeners();

            // The scan keeps the painter from adding itself more than once to the same root pane.
            for (ComponentListener lst : listeners) {
                if (lst == this) {
                    painted = true;
                    break;
                }
            }

            if (!painted) {
                c.addComponentListener(this);
            }

            Dimension rootPaneSize = rootPane.getSize();

            // A cache built for a different root pane is discarded.
            if (_rootPane != c) {
                _shadow = null;
                _shadowFactory = null;
            }

            if (_shadow == null) {
                BufferedImage bi = new BufferedImage(rootPaneSize.width,
                        rootPaneSize.height, BufferedImage.TYPE_INT_ARGB);
                final Graphics big = bi.getGraphics();
                final ArrayList<Component> list = new ArrayList<Component>();
                // Walks the content pane tree. condition selects components flagged
                // SystemDialog.noShadow and any text field, combo box or button. action hides the
                // selected components that are visible and records them.
                JideSwingUtilities.setRecursively(rootPane,
                        new JideSwingUtilities.Handler() {
                            public boolean condition(Component c) {
                                if (c instanceof JComponent
                                        && Boolean.TRUE
                                                .equals(((JComponent) c)
                                                        .getClientProperty("SystemDialog.noShadow"))) {
                                    return true;
                                }

                                return c instanceof JTextField
                                        || c instanceof JComboBox
                                        || c instanceof JButton;
                            }

                            public void action(Component c) {
                                if (c.isVisible()) {
                                    c.setVisible(false);
                                    list.add(c);
                                }
                            }

                            public void postAction(Component c) {
                            }
                        });
                // Because those controls are hidden during this paint, they leave no shape in the
                // shadow.
                rootPane.paint(big);

                // Only the components hidden above are shown again, so components that were
                // already invisible stay hidden.
                for (Component component : list) {
                    component.setVisible(true);
                }

                // Shadow of size 3 at opacity 0.5 in black.
                _shadowFactory = new ShadowFactory(3, .5f, Color.BLACK);
                _shadow = _shadowFactory.createShadow(bi);
                _rootPane = c;
            }

            // Draws the shadow at the content pane's offset from the dialog origin. For example,
            // content at screen (110, 140) in a dialog at (100, 100) is drawn at (10, 40).
            g.drawImage(_shadow, rootPanePos.x - dialogPos.x, rootPanePos.y
                    - dialogPos.y, rootPane);
        }
    }

    /**
     * The shadow needs to be re-created when the component is resized so its
     * size matches the size of the component.
     * 
     * @param e
     *            component event
     */
    public void componentResized(ComponentEvent e) {
        // _rootPane is kept, so only the image is rebuilt, at the new size, on the next paint.
        _shadow = null;
        _shadowFactory = null;
    }

    /**
     * Ignore this event type.
     * 
     * @param e
     *            component event
     */
    public void componentMoved(ComponentEvent e) {
    }

    /**
     * Ignore this event type.
     * 
     * @param e
     *            component event
     */
    public void componentShown(ComponentEvent e) {
    }

    /**
     * Ignore this event type.
     * 
     * @param e
     *            component event
     */
    public void componentHidden(ComponentEvent e) {
    }
}
