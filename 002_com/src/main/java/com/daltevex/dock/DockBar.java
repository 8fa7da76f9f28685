/*
 * Keeps a row or column of toggle buttons, one per dockable, and shows at most one dockable's
 * panel in the shared slot at a time. Each dockable has a button and a state, kept in maps keyed
 * by the dockable. setDocked unpins every pinned dockable before pinning the chosen one, and
 * setFloating moves a dockable's content into its own frame and back. Buttons, their popup Float
 * item, and the toggle and hover listeners all call back into this bar, so a dockable must go
 * through addDockable before the other methods are given it.
 */
package com.daltevex.dock;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.OverlayLayout;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * This class represents a collection of toggle buttons in one of
 * four orientations (top, left, bottom or right).
 * Only one single dockable of this bar will be shown.
 * Other dockables are hidden. This way you can save space
 * in a GUI.
 * <p/>
 * The DockBar works together with the DockSlot class.
 *
 * @see DockSlot
 */
public class DockBar extends JPanel {

	/**
	 * Dockables in the order they were added; this order sets the button positions in
	 * layoutButtons.
	 */
	private final List dockables;
	/**
	 * Button per dockable, looked up when selection changes and when laying out.
	 */
	private final Map buttons;
	/**
	 * DockState per dockable, read for its pinned flag and floating type.
	 */
	private final Map states;

	private final DockSide side;
	private final DockSlot slot;

	/**
	 * One-shot timer that fires 750 ms after the pointer enters a button. HoverListener starts it
	 * and stops it when the pointer leaves.
	 */
	Timer hoverTimer;
	HoverTimerListener hoverListener;

	public DockBar(DockSlot slot, DockSide side) {
		this.slot = slot;
		this.side = side;

		this.dockables = new ArrayList();

		this.buttons = new HashMap();
		this.states = new HashMap();

		this.hoverListener = new HoverTimerListener(this);
		this.hoverTimer = new Timer(750, hoverListener);
		this.hoverTimer.setRepeats(false);

		setLayout(new GridBagLayout());

		setOpaque(false);
	}

	// public methods

	/**
	 * Adds a dockable to this bar.
	 * Per default the dockable will be automatically shown
	 * if it is the first dockable to be added.
	 *
	 * @param dockable the dockable to be added
	 */
	public void addDockable(Dockable dockable) {
		// Links the dockable back to this bar; for DockablePanel this also shows its float and
		// hide header buttons.
		dockable.setDockBar(this);

		// Read before the add below so that only the first dockable is shown automatically.
		boolean firstDockable = dockables.isEmpty();
		dockables.add(dockable);

		DockButton button = new DockButton(side);
		button.setText(dockable.getText());
		button.setIcon(dockable.getIcon());
		button.setToolTipText(dockable.getTooltip());

		JPopupMenu menu = new JPopupMenu();
		menu.add(new JMenuItem(new FloatAction(this, "Float", dockable)));
		button.setComponentPopupMenu(menu);

		buttons.put(dockable, button);

		DockState state = new DockState();
		states.put(dockable, state);

		button.addActionListener(new ToggleListener(this, dockable, button));
		button.addMouseListener(new HoverListener(this, dockable));

		// The overlay layout stacks the slot's children; setDocked removes the previous pinned
		// panel before adding a new one.
		slot.setLayout(new OverlayLayout(slot));

		if (firstDockable) {
			setDocked(dockable, true);
		}

		layoutButtons();
	}

	/**
	 * Undocks every dockable, closing and reattaching floating ones first. It then empties all
	 * registrations and redraws the empty bar. This overrides Container.removeAll, so
	 * layoutButtons calls super.removeAll to clear child components.
	 */
	public void removeAll() {
		for (Iterator iterator = dockables.iterator(); iterator.hasNext();) {
			Dockable dockable = (Dockable) iterator.next();

			// A floating dockable's frame is closed and its content attached again.
			DockState state = (DockState) states.get(dockable);
			if (state.isFloating()) {
				Window window = SwingUtilities.windowForComponent(dockable.getContentContainer());
				WindowListener[] listeners = window.getWindowListeners();
				for (int i = 0; i < listeners.length; i++) {
					// The bar's CloseListener is detached so the disposed frame no longer calls
					// back into this bar.
					if (listeners[i] instanceof CloseListener) {
						window.removeWindowListener(listeners[i]);
					}
				}
				window.dispose();
				// Reattaches the content, marks the state docked and pins it in the slot; the
				// setDocked call below then unpins it and hides the slot.
				setFloating(dockable, false);
			}

			// The states are dropped only after every dockable is undocked, because setDocked reads
			// the states of all dockables.
			setDocked(dockable, false);
		}
		buttons.clear();
		states.clear();
		dockables.clear();

		layoutButtons();
	}

	/**
	 * For a docked dockable, it unpins and removes every pinned panel, then either pins this one
	 * and shows the slot or hides the slot. For a floating one, it only brings its frame to the
	 * front and deselects its button, because its content lives in that frame.
	 */
	public void setDocked(Dockable dockable, boolean docked) {
		DockState state = (DockState) states.get(dockable);

		if (!state.isFloating()) {

			// Clearing every pin first keeps at most one panel in the slot and one button
			// selected.
			for (Iterator iterator = dockables.iterator(); iterator.hasNext();) {
				Dockable d = (Dockable) iterator.next();
				DockState s = (DockState) states.get(d);

				if (s.isPinned()) {
					s.setPinned(false);

					((DockButton) buttons.get(d)).setSelected(false);
					slot.remove(d.getPanel());
				}
			}

			if (docked) {
				state.setPinned(true);

				slot.add(dockable.getPanel());
				slot.validate();
				slot.setVisible(true);

				((DockButton) buttons.get(dockable)).setSelected(true);

				slot.repaint();
			} else {
				slot.setVisible(false);
				slot.revalidate();
				slot.repaint();
			}

		} else {
			Container parent = dockable.getContentContainer();
			Window window = SwingUtilities.windowForComponent(parent);

			window.toFront();

			((DockButton) buttons.get(dockable)).setSelected(false);
		}

	}

	/**
	 * Floating captures the panel's screen location and size before undocking it, so the new frame
	 * opens where the panel was. Docking again takes the content out of the frame, gives it back
	 * to the dockable and pins it. A request that matches the current state does nothing.
	 */
	public void setFloating(Dockable dockable, boolean floating) {
		DockState state = (DockState) states.get(dockable);

		if (floating) {
			if (!state.isFloating()) {
				Container panel = dockable.getPanel();
				// getLocationOnScreen throws unless the panel is showing, so a dockable is floated
				// from its visible docked state.
				Point location = panel.getLocationOnScreen();
				Dimension size = panel.getSize();

				setDocked(dockable, false);

				JFrame frame = new JFrame();

				frame.setLocation(location);
				frame.setSize(size);

				String title = dockable.getTitle();
				ImageIcon icon = dockable.getIcon();
				frame.setTitle(title);

				if (icon != null) {
					frame.setIconImage(icon.getImage());
				}

				// For DockablePanel, this swaps an empty container into the titled panel and
				// returns the content component for the frame.
				Container detachedContainer = dockable.getDetachedContainer();
				frame.getContentPane().add(detachedContainer);
				frame.validate();
				frame.setVisible(true);

				// Closing the frame docks the content back through CloseListener.
				frame.addWindowListener(new CloseListener(this, dockable));

				state.setType(DockType.FLOATING);
			}
		} else {
			if (state.isFloating()) {
				Container contentContainer = dockable.getContentContainer();
				Container parent = contentContainer.getParent();

				// The content is taken out of its current parent in the frame before attachContent
				// puts it back into the dockable's panel.
				parent.remove(contentContainer);
				dockable.attachContent();

				state.setType(DockType.DOCKED);

				setDocked(dockable, true);
			}
		}
	}

	// private methods


	private void layoutButtons() {
		// Clears this panel's own children through the container method, since this class
		// overrides removeAll; the buttons are then added back in dockable order.
		super.removeAll();

		if (side == DockSide.TOP || side == DockSide.BOTTOM) {
			int x = 1;
			for (Iterator iterator = dockables.iterator(); iterator.hasNext();) {
				Dockable dockable = (Dockable) iterator.next();
				this.add((DockButton) buttons.get(dockable), new GridBagConstraints(x, 0, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
				x++;
			}
			// Glue with weight 1 takes the remaining width, so the buttons stay packed to the
			// left.
			add(Box.createGlue(), new GridBagConstraints(x, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		} else if (side == DockSide.LEFT || side == DockSide.RIGHT) {
			int y = 0;
			for (Iterator iterator = dockables.iterator(); iterator.hasNext();) {
				Dockable dockable = (Dockable) iterator.next();
				this.add((DockButton) buttons.get(dockable), new GridBagConstraints(0, y, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				y++;
			}

			GridBagConstraints c = new GridBagConstraints();
			// Glue in the row after the last button takes the leftover height, so the buttons stay
			// at the top.
			c.gridy = dockables.size();
			c.weighty = 1;
			c.anchor = GridBagConstraints.NORTH;
			add(Box.createGlue(), c);
		} else {
			// A side that is none of the four constants, such as null, ends here.
			throw new UnknownError();
		}
	}

}
