/*
 * A Swing UI delegate for JXTaskPane that swaps the basic title border for one whose painting is
 * handed to TaskPanePainter, reading colors, fonts and insets through SyntheticaLookAndFeel with
 * the pane as argument. installDefaults makes the pane non-opaque and names its content pane.
 * installListeners adds a listener that reacts to changes of the pane's "name" property: it
 * rebuilds both borders, renames the content pane and reapplies the font. getTitleInsets feeds
 * getTitleHeight, the title's preferred size and the layout in paintBorder, so all of them share
 * one source of title spacing.
 */
package de.javasoft.plaf.synthetica;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.plaf.basic.BasicTaskPaneUI;

import de.javasoft.plaf.synthetica.painter.TaskPanePainter;

/**
 * UI Delegate for the <code>TaskPane</code> component.
 */
@SuppressWarnings("serial")
public class TaskPaneUI extends BasicTaskPaneUI {

    /** Constant for content pane name */
    private static final String CONTENT_PANE_DEFAULT_NAME = "JXTaskPane.contentPane";

    /**
     * Creates the UI delegate.
     * 
     * @param jc
     *            the TaskPane that will use the UI delegate
     */
    public static ComponentUI createUI(final JComponent jc) {
        // Each call returns a fresh delegate, so every task pane gets its own instance bound to
        // its own group.
        return new TaskPaneUI();
    }

    /**
     * Overridden to return a <code>TaskPaneBorder</code>.
     */
    @Override
    protected Border createPaneBorder() {
        return new TaskPaneBorder();
    }

    /**
     * Overridden for opaque and renamed content pane installation.
     */
    @Override
    public void installDefaults() {
        super.installDefaults();
        // Non-opaque tells Swing the pane does not fill all of its bounds, so whatever lies behind
        // it is painted first.
        group.setOpaque(false);
        // This fixed name is the base that the property listener later extends with the pane's own
        // name.
        group.getContentPane().setName(CONTENT_PANE_DEFAULT_NAME);
    }

    @Override
    protected void installListeners() {
        super.installListeners();
        // The listener is a field initialized when the delegate is constructed, so it is already
        // set here; the same instance is removed in uninstallListeners.
        group.addPropertyChangeListener(propertyListener);
    }

    @Override
    protected void uninstallListeners() {
        super.uninstallListeners();
        group.removePropertyChangeListener(propertyListener);
    }

    /** Task pane property listener */
    private PropertyChangeListener propertyListener = new PropertyChangeListener() {
        public void propertyChange(final PropertyChangeEvent evt) {
            // Only a "name" change triggers this; new borders are created so their constructors
            // read colors and insets again. For a pane named "tasks" the content pane becomes
            // "JXTaskPane.contentPane.tasks".
            if ("name".equals(evt.getPropertyName())) {
                group.setBorder(createPaneBorder());
                ((JComponent) group.getContentPane()).setBorder(createContentPaneBorder());
                group.getContentPane().setName(CONTENT_PANE_DEFAULT_NAME + "." + evt.getNewValue());
                // The font is replaced only when the current one is a UIResource, that is, one
                // installed by the look and feel, so a font set by application code is kept.
                if (SyntheticaLookAndFeel.get("TaskPane.font", group) != null && group.getFont() instanceof UIResource) {
                    group.setFont((Font) SyntheticaLookAndFeel.get("TaskPane.font", group));
                }
            }
        }
    };

    /**
     * Prepares a hyperlink item: it becomes transparent, gets padding from
     * "Synthetica.taskPane.link.insets" (2 on each side if that key is absent), paints focus but
     * no border, and takes its foreground from the Synthetica key, falling back to the global
     * "TaskPane.titleForeground".
     */
    protected void configure(final JXHyperlink taskPaneItem) {
        taskPaneItem.setOpaque(false);
        Insets insets = SyntheticaLookAndFeel.getInsets("Synthetica.taskPane.link.insets", group);
        if (insets == null) {
            insets = new Insets(2, 2, 2, 2);
        }
        taskPaneItem.setBorder(new EmptyBorder(insets));
        taskPaneItem.setBorderPainted(false);
        taskPaneItem.setFocusPainted(true);
        taskPaneItem.setForeground(SyntheticaLookAndFeel.getColor("Synthetica.taskPane.link.foreground", taskPaneItem,
                UIManager.getColor("TaskPane.titleForeground")));

    }

    /**
     * Overridden to add the title insets to the title height.
     */
    @Override
    protected int getTitleHeight(final Component paintable) {
        Insets insets = getTitleInsets();
        // Example: if the base height is 25 and the insets have top 2 and bottom 2, the result is
        // 29; with the default insets (top and bottom 0) it stays 25.
        return super.getTitleHeight(paintable) + insets.top + insets.bottom;
    }

    /**
     * Returns the Border that will paint the background of the contentPane.
     * 
     * @return the Border that will paint the background of the contentPane.
     */
    protected Border createContentPaneBorder() {
        Color color = UIManager.getColor("TaskPane.borderColor");
        Insets insets = SyntheticaLookAndFeel.getInsets("Synthetica.taskPane.contentPane.insets", group);
        if (insets == null) {
            insets = new Insets(10, 10, 10, 10);
        }
        // The outer ContentPaneBorder draws with the global "TaskPane.borderColor", and the inner
        // EmptyBorder adds the padding, which is 10 on each side by default.
        Border border = new CompoundBorder(new ContentPaneBorder(color), new EmptyBorder(insets));
        return border;
    }

    /**
     * returns the title insets
     * 
     * @return the title insets
     */
    final Insets getTitleInsets() {
        Insets insets = SyntheticaLookAndFeel.getInsets("Synthetica.taskPane.title.insets", group);
        if (insets == null) {
            // The default only shifts the title 3 pixels from the left edge.
            insets = new Insets(0, 3, 0, 0);
        }
        return insets;
    }

    /**
     * The Border for the title pane.
     */
    public class TaskPaneBorder extends PaneBorder {

        /**
         * All colors are read once here, so a later change of them only shows when a new border is
         * built, as the name listener does.
         */
        public TaskPaneBorder() {
            super();
            borderColor = SyntheticaLookAndFeel.getColor("TaskPane.borderColor", group);
            titleForeground = SyntheticaLookAndFeel.getColor("TaskPane.titleForeground", group);
            specialTitleBackground = SyntheticaLookAndFeel.getColor("TaskPane.specialTitleBackground", group);
            specialTitleForeground = SyntheticaLookAndFeel.getColor("TaskPane.specialTitleForeground", group);
            titleBackgroundGradientStart = SyntheticaLookAndFeel.getColor("TaskPane.titleBackgroundGradientStart",
                    group);
            titleBackgroundGradientEnd = SyntheticaLookAndFeel.getColor("TaskPane.titleBackgroundGradientEnd",
                    group);
            titleOver = SyntheticaLookAndFeel.getColor("TaskPane.titleOver", group);
            // This fallback uses specialTitleBackground, so "TaskPane.specialTitleBackground" must
            // resolve whenever "TaskPane.titleOver" or "TaskPane.specialTitleOver" does not.
            if (titleOver == null) {
                titleOver = specialTitleBackground.brighter();
            }
            specialTitleOver = SyntheticaLookAndFeel.getColor("TaskPane.specialTitleOver", group);
            if (specialTitleOver == null) {
                specialTitleOver = specialTitleBackground.brighter();
            }
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.jdesktop.swingx.plaf.basic.BasicTaskPaneUI.PaneBorder# paintTitleBackground
         * (org.jdesktop.swingx.JXTaskPane, java.awt.Graphics)
         */
        @Override
        protected void paintTitleBackground(final JXTaskPane group, final Graphics gfx) {
            // The state is HOVER only while mouseOver is set and plain otherwise; the expanded
            // flag is the inverse of isCollapsed, and the painted height includes the title
            // insets.
            SyntheticaState state = new SyntheticaState(
                    (mouseOver) ? SyntheticaState.State.HOVER.toInt() : 0);
            TaskPanePainter.getInstance().paintTaskPaneTitleBackground(group, state, group.isSpecial(),
                    !group.isCollapsed(), gfx, 0, 0, group.getWidth(), getTitleHeight(group));
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.jdesktop.swingx.plaf.basic.BasicTaskPaneUI.PaneBorder# paintExpandedControls
         * (org.jdesktop.swingx.JXTaskPane, java.awt.Graphics, int, int, int, int)
         */
        @Override
        protected void paintExpandedControls(final JXTaskPane group, final Graphics gfx, final int x, final int y,
                final int width, final int height) {
            SyntheticaState state = new SyntheticaState(
                    (mouseOver) ? SyntheticaState.State.HOVER.toInt() : 0);
            TaskPanePainter.getInstance().paintTaskPaneExpandedControl(group, state, group.isSpecial(),
                    !group.isCollapsed(), gfx, x, y, width, height);
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.jdesktop.swingx.plaf.basic.BasicTaskPaneUI.PaneBorder# paintFocus
         * (java.awt.Graphics, java.awt.Color, int, int, int, int)
         */
        @Override
        protected void paintFocus(final Graphics gfx, final Color paintColor, final int x, final int y, final int width,
                final int height) {
            // The rectangle is grown by 3 on every side. paintBorder passes 3, 3, width - 6,
            // titleHeight - 6, so the painter receives 0, 0, width, titleHeight, which is the
            // whole title area.
            TaskPanePainter.getInstance().paintTaskPaneFocus(group, new SyntheticaState(), gfx, x - 3, y - 3,
                    width + 6, height + 6);
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.jdesktop.swingx.plaf.basic.BasicTaskPaneUI.PaneBorder# isMouseOverBorder()
         */
        @Override
        protected boolean isMouseOverBorder() {
            return true;
        }

        /**
         * {@inheritDoc}
         */
        public Dimension getPreferredSize(final JXTaskPane pane) {
            // The width adds the label, the left and right title insets, one title height reserved
            // for the square expand control, and 3 more. Example: a label 80 wide, default insets
            // (left 3) and a title height of 25 give 80 + 3 + 25 + 3 = 111, with a height of 25.
            configureLabel(pane);
            Dimension size = label.getPreferredSize();
            Insets insets = getTitleInsets();
            size.width += insets.left + insets.right;
            size.width += getTitleHeight(pane);
            size.width += 3;// border leave on each side.
            size.height = getTitleHeight(pane);
            return size;
        }

        /**
         * {@inheritDoc}
         */
        public void paintBorder(final Component c, final Graphics g, int x, int y, final int width, final int height) {
            JXTaskPane scrollPane = (JXTaskPane) c;
            // toLeft is true for left-to-right orientation; in that case the control sits at the
            // right edge and the title at the left.
            boolean toLeft = scrollPane.getComponentOrientation().isLeftToRight();
            int cWidth;
            int cHeight;
            int cStartY;
            int cStartX;
            Insets insets = getTitleInsets();
            // The control is a square whose side is the title height minus twice the round height,
            // placed one title height plus the right inset in from the right edge. Example: with a
            // title height of 25 and a round height of 3, the side is 19 and the control starts at
            // y 2.
            cWidth = cHeight = getTitleHeight(scrollPane) - (2 * getRoundHeight());
            cStartX = scrollPane.getWidth() - getTitleHeight(scrollPane) - insets.right;
            cStartY = getRoundHeight() - 1;
            // The x and y passed in are replaced by the title insets, so the title position
            // depends only on the insets.
            x = insets.left;
            y = insets.top;
            int titleWidth = scrollPane.getWidth() - getTitleHeight(scrollPane) - insets.left - insets.right;

            // For right-to-left both boxes are mirrored. Example: a width of 200 with default
            // insets gives cStartX 175 and titleWidth 172; they become 200 - 175 - 19 = 6 and x =
            // 200 - 3 - 172 = 25.
            if (!toLeft) {
                cStartX = scrollPane.getWidth() - cStartX - cWidth;
                x = scrollPane.getWidth() - x - titleWidth;
            }
            // The order matters: background first, then the control and the focus ring over it,
            // and the title text last so it stays on top.
            paintTitleBackground(scrollPane, g);
            paintExpandedControls(scrollPane, g, cStartX, cStartY, cWidth, cHeight);
            Color titleTextColor = getPaintColor(scrollPane);

            if (scrollPane.hasFocus()) {
                // The focus uses the width passed to paintBorder, not the pane's own width.
                paintFocus(g, titleTextColor, 3, 3, width - 6, getTitleHeight(scrollPane) - 6);
            }
            paintTitle(scrollPane, g, titleTextColor, x, y, titleWidth, getTitleHeight(scrollPane));
        }
    }

}
