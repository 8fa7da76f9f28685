/*
 * Builds a docking area with a DockBar handle on the left, right, top and bottom edges of a 3x3
 * grid and a ContentLayer in the center cell. That layer stretches two nested SplitPanels over its
 * area. The outer primarySplit puts one pair of DockSlots at its ends and the inner secondarySplit
 * in its middle, and the inner split puts the other pair at its ends and the main view in its
 * middle. setVerticalLayout rebuilds both splits when the orientation changes, and attachGlue
 * routes a Dockable either to a handle or into the main view slot.
 */
package com.daltevex.dock;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

/**
 * This class provides a panel where components can be docked into: this panel has a handle on each of its four sides
 * and a center area. Components can be docked into these handles.
 */
public class DockingPanel extends JPanel {

	/**
	 * Created as a ContentLayer; setVerticalLayout casts it back to call setContent.
	 */
	private JLayeredPane layers;
	private SplitPanel primarySplit;
	/**
	 * Inner split on the axis opposite primarySplit; its middle slot holds the main view.
	 */
	private SplitPanel secondarySplit;
	private DockBar leftHandle;
	private DockBar rightHandle;
	private DockBar bottomHandle;
	private DockBar topHandle;
	private JPanel contentPanel;
	/**
	 * Null until the first setVerticalLayout call, so that call always builds the splits.
	 */
	private Boolean vertical;

    DockSlot leftContent;
    DockSlot rightContent;
    DockSlot bottomContent;
    DockSlot topContent;

    /**
     * initComponents must run first, because it creates every handle, slot and the layer used
     * below. Cells are given as row, then column: the left handle's panel goes to row 1 column 0,
     * the right's to row 1 column 2, the top's to row 0 column 1, the bottom's to row 2 column 1
     * and layers to the center, row 1 column 1; the four corners get empty panels.
     */
    private void buildLayout() {
        initComponents();
        contentPanel.setLayout(new GridLayoutManager(3, 3, new Insets(0, 0, 0, 0), 0, 0));
        contentPanel.setMaximumSize(new Dimension(10000, 10000));
        contentPanel.setMinimumSize(new Dimension(-1, -1));
        contentPanel.setOpaque(false);
        contentPanel.setPreferredSize(new Dimension(-1, -1));
        // The left handle takes row 0 of a two-row panel with a Spacer in row 1; the right handle
        // repeats this, and the top and bottom handles use a one-row panel with the Spacer in
        // column 1.
        JPanel jpanel1 = new JPanel();
        jpanel1.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), 0, 0));
        jpanel1.setOpaque(false);
        contentPanel.add(jpanel1, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        leftHandle.setOpaque(false);
        jpanel1.add(leftHandle, new GridConstraints(0, 0, 1, 1, 0, 0, 3, 3, null, null, null, 0, false));
        jpanel1.add(new Spacer(), new GridConstraints(1, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
        JPanel jpanel2 = new JPanel();
        jpanel2.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        jpanel2.setOpaque(false);
        contentPanel.add(jpanel2, new GridConstraints(2, 0, 1, 1, 0, 3, 3, 3, new Dimension(0, 0), new Dimension(0, 0), null, 0, false));
        JPanel jpanel3 = new JPanel();
        jpanel3.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        jpanel3.setOpaque(false);
        contentPanel.add(jpanel3, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JPanel jpanel4 = new JPanel();
        jpanel4.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), 0, 0));
        jpanel4.setOpaque(false);
        contentPanel.add(jpanel4, new GridConstraints(1, 2, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        rightHandle.setOpaque(false);
        jpanel4.add(rightHandle, new GridConstraints(0, 0, 1, 1, 0, 0, 3, 3, null, null, null, 0, false));
        jpanel4.add(new Spacer(), new GridConstraints(1, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
        JPanel jpanel5 = new JPanel();
        jpanel5.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        jpanel5.setOpaque(false);
        contentPanel.add(jpanel5, new GridConstraints(0, 2, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JPanel jpanel6 = new JPanel();
        jpanel6.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        jpanel6.setOpaque(false);
        contentPanel.add(jpanel6, new GridConstraints(2, 2, 1, 1, 0, 3, 3, 3, new Dimension(0, 0), new Dimension(0, 0), null, 0, false));
        JPanel jpanel7 = new JPanel();
        jpanel7.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), 0, 0));
        jpanel7.setOpaque(false);
        contentPanel.add(jpanel7, new GridConstraints(2, 1, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        bottomHandle.setOpaque(false);
        jpanel7.add(bottomHandle, new GridConstraints(0, 0, 1, 1, 0, 0, 3, 3, null, null, null, 0, false));
        jpanel7.add(new Spacer(), new GridConstraints(0, 1, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        layers.setAlignmentX(Component.CENTER_ALIGNMENT);
        contentPanel.add(layers, new GridConstraints(1, 1, 1, 1, 0, 3, 5, 5, null, null, null, 0, false));
        JPanel jpanel8 = new JPanel();
        jpanel8.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        jpanel8.setOpaque(true);
        contentPanel.add(jpanel8, new GridConstraints(0, 1, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        topHandle.setOpaque(false);
        jpanel8.add(topHandle, new GridConstraints(0, 0, 1, 1, 0, 0, 3, 3, null, null, null, 0, false));
        jpanel8.add(new Spacer(), new GridConstraints(0, 1, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
    }

	public DockingPanel() {
        buildLayout();
	}

	private void initComponents() {
        this.contentPanel = new JPanel();

        this.leftContent = new DockSlot();
        this.rightContent = new DockSlot();
        this.bottomContent = new DockSlot();
        this.topContent = new DockSlot();

        this.leftHandle = new DockBar(leftContent, DockSide.LEFT);
        this.rightHandle = new DockBar(rightContent, DockSide.RIGHT);
        this.bottomHandle = new DockBar(bottomContent, DockSide.BOTTOM);
        this.topHandle = new DockBar(topContent, DockSide.TOP);

        // Must exist before setVerticalLayout below, which casts it and hands it the new primary
        // split.
        this.layers = new ContentLayer(this);

		// With no earlier splits, the first build keeps the default sizes and leaves the view slot
		// empty.
		setVerticalLayout(true);
		setLayout(new OverlayLayout(this));
        add(contentPanel);
		validate();
	}

	/**
	 * Arrange the dockbars vertically if true, horizontally if false.
	 *
	 * @param vertical If true, layout vertically. Layout horizontally if false.
	 */
	public void setVerticalLayout(boolean vertical) {
		// Rebuilds only on the first call or a real change of orientation, so passing the current
		// value keeps the existing splits and sizes.
		if (this.vertical == null || !this.vertical.equals(vertical)) {
			this.vertical = vertical;

			JComponent viewComponent = null;
			Integer firstSize = null;
			Integer secondSize = null;
			Integer thirdSize = null;
			Integer fourthSize = null;

			// Takes the old inner split's end sizes and view before emptying it. Visible sizes are
			// read, so a hidden end slot carries over as 0.
			if (secondarySplit != null) {
				firstSize = secondarySplit.getFirstVisibleSize();
				secondSize = secondarySplit.getSecondVisibleSize();
				viewComponent = secondarySplit.getSecondComponent();
				secondarySplit.setFirstComponent(null);
				secondarySplit.setSecondComponent(null);
				secondarySplit.setThirdComponent(null);
			}

			secondarySplit = new SplitPanel(!vertical);

			if (primarySplit != null) {
				thirdSize = primarySplit.getFirstVisibleSize();
				fourthSize = primarySplit.getSecondVisibleSize();
				primarySplit.setFirstComponent(null);
				primarySplit.setSecondComponent(null);
				primarySplit.setThirdComponent(null);
			}

			primarySplit = new SplitPanel(vertical);

			// Sizes cross over because the slot pairs trade splits: vertically the outer split
			// holds top and bottom and the inner one left and right, and horizontally this is
			// reversed. Old outer sizes go to the new inner split and old inner sizes to the new
			// outer one, so each slot keeps its own size.
			if (thirdSize != null) {
				secondarySplit.setFirstSize(thirdSize);
			}

			if (fourthSize != null) {
				secondarySplit.setSecondSize(fourthSize);
			}

			if (firstSize != null) {
				primarySplit.setFirstSize(firstSize);
			}

			if (secondSize != null) {
				primarySplit.setSecondSize(secondSize);
			}

			if (vertical) {
				secondarySplit.setFirstComponent(leftContent);
				secondarySplit.setSecondComponent(viewComponent);
				secondarySplit.setThirdComponent(rightContent);

				primarySplit.setFirstComponent(topContent);
				primarySplit.setSecondComponent(secondarySplit);
				primarySplit.setThirdComponent(bottomContent);
			} else {
				secondarySplit.setFirstComponent(topContent);
				secondarySplit.setSecondComponent(viewComponent);
				secondarySplit.setThirdComponent(bottomContent);

				primarySplit.setFirstComponent(leftContent);
				primarySplit.setSecondComponent(secondarySplit);
				primarySplit.setThirdComponent(rightContent);
			}

			// setFlipped reruns setVertical, which rebuilds the grips; SplitGrip.buildGrips adds
			// nothing until its owner is flipped, so these calls are what give the splits their
			// grip buttons.
			secondarySplit.setFlipped(true);
			primarySplit.setFlipped(true);

			((ContentLayer) layers).setContent(primarySplit);
		}
	}

	/**
	 * Sets the inner split's first end slot: left when vertical, top when horizontal.
	 */
	public void setFirstSize(int firstSize) {
		secondarySplit.setFirstSize(firstSize);
	}

	/**
	 * Sets the inner split's far end slot: right when vertical, bottom when horizontal.
	 */
	public void setSecondSize(int secondSize) {
		secondarySplit.setSecondSize(secondSize);
	}

	/**
	 * Sets the outer split's far end slot: bottom when vertical, right when horizontal.
	 */
	public void setThirdSize(int thirdSize) {
		primarySplit.setSecondSize(thirdSize);
	}

	/**
	 * @return Returns the west DockBar
	 */
	public DockBar getLeftHandle() {
		return leftHandle;
	}

	/**
	 * @return Returns the north DockBar
	 */
	public DockBar getTopHandle() {
		return topHandle;
	}

	/**
	 * @return Returns the south DockBar
	 */
	public DockBar getBottomHandle() {
		return bottomHandle;
	}

	/**
	 * @return Returns the east DockBar
	 */
	public DockBar getRightHandle() {
		return rightHandle;
	}

	/**
	 * Replaces the main view; setVerticalLayout carries this component into any rebuilt inner
	 * split.
	 */
	public void setSecondaryComponent(JComponent component) {
		secondarySplit.setSecondComponent(component);
	}

    /**
     * Each side adds the dockable to that side's handle, while CENTER puts its panel into the main
     * view slot and replaces any earlier view.
     */
    public void attachGlue(Dockable dockable, DockSide2 side) {
        switch (side) {
            case LEFT:
                getLeftHandle().addDockable(dockable);
                break;
            case BOTTOM:
                getBottomHandle().addDockable(dockable);
                break;
            case RIGHT:
                getRightHandle().addDockable(dockable);
                break;
            case TOP:
                getTopHandle().addDockable(dockable);
                break;
            case CENTER:
                setSecondaryComponent(dockable.getPanel());
                break;
        }
    }
}
