package com.daltevex.dock;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The grip placed between the slots of a SplitPanel. It can be dragged to resize the slots and offers buttons to
 * enlarge, shrink or split them.
 */
public class SplitGrip extends JPanel {

	/**
	 * Builds the glue labels and buttons of the grip.
	 *
	 * @param vertical whether the owner is laid out vertically
	 */
	void buildGrips(boolean vertical) {
		// Remove all existing grips.
		removeAll();

		// Grips are only shown once the owner is flipped.
		if (!owner.flipped) {
			return;
		}

		// Establish directions.
		int x;
		int y;
		if (vertical) {
			x = 1;
			y = 0;
		} else {
			x = 0;
			y = 1;
		}

		// Prepare the glue icon.
		ImageIcon spacer = new ImageIcon(getClass().getResource(vertical ? "splitGlueV.png" : "splitGlueH.png"));
		int glueFill = vertical ? GridBagConstraints.VERTICAL : GridBagConstraints.HORIZONTAL;

		// Add a spacer to the top.
		JLabel label = new JLabel(spacer);
		add(label, new GridBagConstraints(0, 0, 1, 1, 0, 0, vertical ? GridBagConstraints.EAST : GridBagConstraints.NORTH, glueFill, new Insets(0, 0, 0, 0), 0, 0));

		// Add the top reduce grip.
		ImageIcon iconUp = new ImageIcon(getClass().getResource(vertical ? "splitDown.png" : "splitRight.png"));
		final JLabel topReduceGrip = new JLabel(iconUp);
		topReduceGrip.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		topReduceGrip.addMouseListener(new FirstGripListener(this));
		add(topReduceGrip, new GridBagConstraints(vertical ? 1 : 0, vertical ? 0 : 5, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		// Add a middle spacer.
		label = new JLabel(spacer);
		add(label, new GridBagConstraints(2 * x, 2 * y, 1, 1, 0, 0, GridBagConstraints.CENTER, glueFill, new Insets(0, 0, 0, 0), 0, 0));

		// Add the center button.
		ImageIcon iconCenter = new ImageIcon(getClass().getResource(vertical ? "splitCenterV.png" : "splitCenterH.png"));
		JLabel centerButton = new JLabel(iconCenter);
		centerButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		centerButton.addMouseListener(new CenterGripListener(this));
		add(centerButton, new GridBagConstraints(3 * x, 3 * y, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		// Add another spacer.
		label = new JLabel(spacer);
		add(label, new GridBagConstraints(4 * x, 4 * y, 1, 1, 0, 0, GridBagConstraints.CENTER, glueFill, new Insets(0, 0, 0, 0), 0, 0));

		// Add the bottom reduce grip.
		ImageIcon iconDown = new ImageIcon(getClass().getResource(vertical ? "splitUp.png" : "splitLeft.png"));
		JLabel bottomReduceGrip = new JLabel(iconDown);
		bottomReduceGrip.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		bottomReduceGrip.addMouseListener(new SecondGripListener(this));
		add(bottomReduceGrip, new GridBagConstraints(vertical ? 5 : 0, vertical ? 0 : 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		// Add the final spacer.
		label = new JLabel(spacer);
		add(label, new GridBagConstraints(6 * x, 6 * y, 1, 1, 0, 0, vertical ? GridBagConstraints.WEST : GridBagConstraints.SOUTH, glueFill, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Sets this grip's size to half of the current size plus the extent of the middle component (or of the third
	 * component when there is no middle one).
	 */
	final void splitInHalf() {
		if (owner.secondComponent != null) {
			if (owner.firstComponent != null && owner.firstComponent.isVisible()) {
				int sum = owner.firstSize + (owner.vertical ? owner.secondComponent.getHeight() : owner.secondComponent.getWidth());
				if (first) {
					owner.setFirstSize(sum / 2);
				} else {
					owner.setSecondSize(sum / 2);
				}
			} else {
				int sum = owner.secondSize + (owner.vertical ? owner.secondComponent.getHeight() : owner.secondComponent.getWidth());
				if (first) {
					owner.setFirstSize(sum / 2);
				} else {
					owner.setSecondSize(sum / 2);
				}
			}
		} else {
			// With no middle slot, the third component must be non-null. Only the first grip acts.
			int sum = owner.firstSize + (owner.vertical ? owner.thirdComponent.getHeight() : owner.thirdComponent.getWidth());
			if (first) {
				owner.setFirstSize(sum / 2);
			}
		}
	}

	/**
	 * The drag point is converted to owner coordinates, so the first grip
	 * sets the first size directly. The second grip measures from the far edge minus the divider.
	 */
	protected void processMouseMotionEvent(MouseEvent mouseevent) {
		super.processMouseMotionEvent(mouseevent);
		if (MouseEvent.MOUSE_DRAGGED == mouseevent.getID()) {
			dragging = true;
			setCursor(owner.isVertical() ? Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR) : Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
			dragOrigin = SwingUtilities.convertPoint(this, mouseevent.getPoint(), owner);
			if (owner.isVertical()) {
				if (getHeight() > 0) {
					if (first) {
						owner.setFirstSize(Math.max(minimumSizeOf(owner.firstComponent), dragOrigin.y));
					} else {
						int size = owner.getHeight() - dragOrigin.y - owner.getDividerSize();
						owner.setSecondSize(Math.max(minimumSizeOf(owner.thirdComponent), size));
					}
				}
			} else if (getWidth() > 0) {
				if (first) {
					owner.setFirstSize(Math.max(minimumSizeOf(owner.firstComponent), dragOrigin.x));
				} else {
					int size = owner.getWidth() - dragOrigin.x - owner.getDividerSize();
					owner.setSecondSize(Math.max(minimumSizeOf(owner.thirdComponent), size));
				}
			}
			doLayout();
		}
	}

	/**
	 * A minimum other than 0 applies only when the owner is collapsed and both end slots are
	 * visible.
	 */
	int minimumSizeOf(JComponent jcomponent) {
		if (owner.isCollapsed() && jcomponent != null && owner.firstComponent != null && owner.firstComponent.isVisible() && owner.thirdComponent != null && owner.thirdComponent.isVisible()) {
			if (owner.isVertical()) {
				return jcomponent.getMinimumSize().height;
			}
			return jcomponent.getMinimumSize().width;
		}
		return 0;
	}

	protected void processMouseEvent(MouseEvent mouseevent) {
		super.processMouseEvent(mouseevent);
		switch (mouseevent.getID()) {
			case MouseEvent.MOUSE_ENTERED:
				setCursor(owner.isVertical() ? Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR) : Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
				break;

			case MouseEvent.MOUSE_EXITED:
				if (!dragging) {
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
				break;

			case MouseEvent.MOUSE_PRESSED:
				setCursor(owner.isVertical() ? Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR) : Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
				break;

			case MouseEvent.MOUSE_RELEASED:
				dragging = false;
				dragOrigin = null;
				break;

			case MouseEvent.MOUSE_CLICKED:
				if (mouseevent.getClickCount() == 2) {
					splitInHalf();
				}
				break;

		}
	}

	/**
	 * This flag indicates if we are being dragged or not
	 */
	protected boolean dragging;

	/**
	 * The last drag position, in the owner's coordinates
	 */
	protected Point dragOrigin;

	/**
	 * Whether this is the first grip (true) or the second one (false).
	 */
	boolean first;

	/**
	 * The split panel that holds this grip.
	 */
	final SplitPanel owner;

	/**
	 * Constructs the grip and tells it who its parent is.
	 *
	 * @param parent The split panel holding the grip.
	 * @param first  Indicates if this is the first or second grip.
	 */
	public SplitGrip(SplitPanel parent, boolean first) {
		super(new GridBagLayout());

		this.owner = parent;
		setFocusable(false);
		// 16 and 32 are the mouse and mouse-motion event masks. Without them, the process methods
		// get no events.
		enableEvents(16 + 32);
		this.first = first;
		// This runs before first is used for layout. On a new, unflipped owner it adds nothing.
		buildGrips(parent.vertical);
		setOpaque(false);
	}

}
