/*
 * Lays out a center panel framed by four side panels in a 3x3 GridLayoutManager grid, and sizes
 * the side cells that hold axis components. Each panel uses OverlayLayout, so components added to
 * one panel stack over the same area. Size changes, visibility changes and additions to side
 * panels all lead to updateLayout, which runs only while the panel is showing. It sets which side
 * panels are visible, asks each axis for its thickness through measure, and stores the results as
 * preferred sizes before validating. The horizontal axis goes into rightPanel, the cell below the
 * center, and the vertical axis goes into topPanel, the cell left of the center.
 */
package com.daltevex.axislayout;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.daltevex.axislayout.axis.AxisComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;

public class AxisFramePanel extends JPanel {
    private JPanel gridPanel;
    private JPanel centerPanel;
    private JPanel bottomPanel;
    private JPanel rightPanel;
    private JPanel topPanel;
    private JPanel leftPanel;
    private AxisComponent horizontalAxis;
    private AxisComponent verticalAxis;
    private boolean enabled = false;
    /**
     * Both axis flags start true, so an axis passed to the constructor appears once the panel is
     * showing. updateLayout also requires the matching axis to be non-null.
     */
    private boolean showHorizontalAxis = true;
    private boolean showVerticalAxis = true;
    /**
     * When this is false, updateLayout hides leftPanel and gives it an empty preferred size.
     */
    private boolean showLeftPanel = false;

    public AxisFramePanel() {
        // initComponents must run first, because it creates every panel that the lines below
        // configure and that the add and measure methods later use.
        initComponents();

        // These OverlayLayouts replace the single-cell GridLayoutManager each panel got in
        // initComponents, so several children can share one cell.
        centerPanel.setLayout(new OverlayLayout(centerPanel));
        // Lets the center area use this frame's popup menu when it has none of its own.
        centerPanel.setInheritsPopupMenu(true);
        topPanel.setLayout(new OverlayLayout(topPanel));
        bottomPanel.setLayout(new OverlayLayout(bottomPanel));
        rightPanel.setLayout(new OverlayLayout(rightPanel));
        leftPanel.setLayout(new OverlayLayout(leftPanel));

        // The frame itself holds only gridPanel, which the overlay stretches over the whole area.
        setLayout(new OverlayLayout(this));

        add(gridPanel);
        validate();
    }

    public AxisFramePanel(AxisComponent horizontalAxis, AxisComponent verticalAxis) {
		// Calling this() builds the panels before the axes are added. The fields are assigned
		// before addToRight and addToTop because those methods call updateLayout, which checks the
		// fields for null.
		this();

        this.horizontalAxis = horizontalAxis;
        this.verticalAxis = verticalAxis;

        addToRight(horizontalAxis);
        addToTop(verticalAxis);
	}

    @Override
    public void setBounds(int x, int y, int width, int height) {
        // Re-laying out only when the bounds really change avoids re-measuring both axes when a
        // layout pass applies the same bounds again.
        Rectangle bounds = getBounds();
        if (x != bounds.x || y != bounds.y || width != bounds.width || height != bounds.height) {
            super.setBounds(x, y, width, height);
            updateLayout();
        }        
    }

    public void updateLayout() {
        // Nothing is measured while the panel isn't showing, since measuring uses getGraphics; a
        // later call of this method does the work.
        if (isShowing()) {
            boolean leftVisible = showLeftPanel;
            boolean rightVisible = showHorizontalAxis && horizontalAxis != null;
            boolean topVisible = showVerticalAxis && verticalAxis != null;

            // Visibility is set before sizes are measured, and a hidden panel gets a zero
            // Dimension as its preferred size.
            setLeftPanelVisible(leftVisible);
            setRightPanelVisible(rightVisible);
            setTopPanelVisible(topVisible);

            Dimension leftPanelSize = leftVisible ? measureLeftPanel() : new Dimension();
            Dimension rightPanelSize = rightVisible ? measureHorizontalAxis() : new Dimension();
            Dimension topPanelSize = topVisible ? measureVerticalAxis() : new Dimension();

            setLeftPanelSize(leftPanelSize);
            setRightPanelSize(rightPanelSize);
            setTopPanelSize(topPanelSize);
            validate();
        }
    }

    public void setVerticalAxisShown(boolean show) {
        if (showVerticalAxis != show) {
            showVerticalAxis = show;
            updateLayout();
        }
    }

    public void setLeftPanelShown(boolean show) {
        if (showLeftPanel != show) {            
            showLeftPanel = show;
            updateLayout();
        }
    }

    public void addToCenter(JComponent component) {
        // Center content is never measured, so adding to it skips updateLayout.
        if (centerPanel != null) {
            centerPanel.add(component);
        }
    }

    /**
     * Each side-panel add re-runs updateLayout so visibility and sizes are recomputed with the new
     * child present.
     */
    public void addToRight(JComponent component) {
        if (rightPanel != null) {
            rightPanel.add(component);
            updateLayout();
        }
    }

    public void addToLeft(JComponent component) {
        if (leftPanel != null) {
            leftPanel.add(component);
            updateLayout();
        }
    }

    public void addToTop(JComponent component) {
        if (topPanel != null) {
            topPanel.add(component);
            updateLayout();
        }
    }

    public void addToBottom(JComponent component) {
        if (bottomPanel != null) {
            bottomPanel.add(component);
            updateLayout();
        }
    }

    public JPanel getRightPanel() {
        return rightPanel;
    }

    public JPanel getTopPanel() {
        return topPanel;
    }

    public Dimension measureLeftPanel() {
        // Returns leftPanel's current preferred size. After the first updateLayout, this is the
        // value that setLeftPanelSize stored.
        if (showLeftPanel) {
            return leftPanel.getPreferredSize();
        } else {
            return new Dimension();
        }
    }

    /**
     * The width follows centerPanel, so the strip below the center spans the same width. The
     * height is the axis thickness truncated to int; for example, a measure of 17.8 gives 17.
     */
    public Dimension measureHorizontalAxis() {
        if (horizontalAxis != null) {
            Rectangle bounds = getBounds();
            // getGraphics returns null when the panel isn't displayable. The measure methods of
            // HorizontalAxis and VerticalAxis then return 0.
            Graphics2D g2 = (Graphics2D) getGraphics();

            double height = horizontalAxis.measure(g2, bounds) ;
            return new Dimension(centerPanel.getBounds().width, (int) height);
        } else {
            return new Dimension();
        }
    }

    /**
     * Mirrors measureHorizontalAxis with the axes swapped: the measured thickness becomes the
     * width of the cell left of the center, and the height follows centerPanel.
     */
    public Dimension measureVerticalAxis() {
        if (verticalAxis != null) {
            Rectangle bounds = getBounds();
            Graphics2D g2 = (Graphics2D) getGraphics();

            double height = verticalAxis.measure(g2, bounds) ;
            return new Dimension((int) height, centerPanel.getBounds().height);
        } else {
            return new Dimension();
        }
    }

    /**
     * Each size setter validates and repaints on its own, so updateLayout's three calls each cause
     * a layout pass before its final validate.
     */
    public void setTopPanelSize(Dimension dimension) {
        topPanel.setPreferredSize(dimension);
        validate();
        repaint();
    }

    public void setLeftPanelSize(Dimension dimension) {
        leftPanel.setPreferredSize(dimension);
        validate();
        repaint();
    }

    public void setRightPanelSize(Dimension dimension) {
        rightPanel.setPreferredSize(dimension);
        validate();
        repaint();
    }

    public void setTopPanelVisible(boolean visible) {
        // Each visibility setter does nothing when the state already matches, so updateLayout can
        // call all of them on every run without extra layout passes.
        if (topPanel.isVisible() != visible) {
            topPanel.setVisible(visible);
            topPanel.revalidate();
            validate();
            repaint();
        }
    }

    public void setBottomPanelVisible(boolean visible) {
        if (bottomPanel.isVisible() != visible) {
            bottomPanel.setVisible(visible);
            bottomPanel.revalidate();
            validate();
            repaint();
        }
    }

    public void setLeftPanelVisible(boolean visible) {
        if (leftPanel.isVisible() != visible) {
            leftPanel.setVisible(visible);
            leftPanel.revalidate();
            validate();
            repaint();
        }
    }

    public void setRightPanelVisible(boolean visible) {
        if (rightPanel.isVisible() != visible) {
            rightPanel.setVisible(visible);
            rightPanel.revalidate();
            validate();
            repaint();
        }
    }

    private void initComponents() {
        // The grid has no insets or gaps, and the center sits at row 1, column 1, with the side
        // panels around it.
        gridPanel = new JPanel();
        gridPanel.setLayout(new GridLayoutManager(3, 3, new Insets(0, 0, 0, 0), 0, 0));

        //---- centerPanel ----
        centerPanel = new JPanel();
        centerPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), 0, 0));
        // The center uses fill 3 (FILL_BOTH) and size policy 5 (CAN_SHRINK plus WANT_GROW) in both
        // directions, unlike the side cells.
        gridPanel.add(centerPanel, new GridConstraints(
            1, 1,
            1, 1,
            0, 3,
            5,
            5,
            null,
            null,
            null,
            0,
            false));

        //---- bottomPanel ----
        bottomPanel = new JPanel();
        bottomPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), 0, 0));
        bottomPanel.setBackground(new Color(255, 255, 255));
        bottomPanel.setVisible(false);
        // bottomPanel goes to row 1, column 2, right of the center. Like every side panel, it
        // starts hidden, with size policy 0 (FIXED) across the center and 3 along it.
        gridPanel.add(bottomPanel, new GridConstraints(
            1, 2,
            1, 1,
            0, 3,
            0,
            3,
            null,
            null,
            null,
            0,
            false));

        rightPanel = new JPanel();
        rightPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), 0, 0));
        rightPanel.setBackground(new Color(255, 255, 255));
        rightPanel.setVisible(false);
        // rightPanel goes to row 2, column 1, below the center, so measureHorizontalAxis supplies
        // its fixed height.
        gridPanel.add(rightPanel, new GridConstraints(
            2, 1,
            1, 1,
            0, 3,
            3,
            0,
            null,
            null,
            null,
            0,
            false));
        
        topPanel = new JPanel();
        topPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), 0, 0));
        topPanel.setBackground(new Color(255, 255, 255));
        topPanel.setVisible(false);
        // topPanel goes to row 1, column 0, left of the center, so measureVerticalAxis supplies
        // its fixed width.
        gridPanel.add(topPanel, new GridConstraints(
            1, 0,
            1, 1,
            0, 3,
            0,
            3,
            null,
            null,
            null,
            0,
            false));

        leftPanel = new JPanel();
        leftPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), 0, 0));
        leftPanel.setBackground(new Color(255, 255, 255));
        leftPanel.setVisible(false);
        // leftPanel goes to row 0, column 1, above the center, and measureLeftPanel sizes it from
        // its own preferred size.
        gridPanel.add(leftPanel, new GridConstraints(
            0, 1,
            1, 1,
            0, 3,
            3,
            0,
            null,
            null,
            null,
            0,
            false));


    }
}
