package com.jidesoft.action;

import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.Alignable;
import com.jidesoft.swing.Gripper;

import java.awt.AWTError;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SizeRequirements;
import javax.swing.SwingConstants;

class CommandBarLayout implements LayoutManager2, Serializable, SwingConstants {
	private HashMap<Component, Integer> _hiddenOrder = new HashMap<Component, Integer>();
	
	/**
	 * Gripper button to the CommandBar.
	 */
	private Gripper _gripper;
	/**
	 * Title label.
	 */
	private CommandBarTitleBar _titleBar;
	/**
	 * Chevron button to the CommandBar.
	 */
	private Chevron _chevron;
	
	private Dimension _savePreferredDimension;
	
	private int[] _splits;

	/**
	 * Construct a layout manager that only cares about X requirements for the
	 * child components.
	 */
	public static final int X_AXIS = 0;

	/**
	 * Construct a layout manager that only cares about Y requirements for the
	 * child components.
	 */
	public static final int Y_AXIS = 1;
	
	/**
	 * Construct a layout manager that takes into account the ComponentOrientation 
	 * of the host container when laying out children along the X axis.
     * If the ComponentOrientation is such that components are typically aligned along 
     * a horizontal line from left
     * to right, then the layout manager acts like X_AXIS.  If the ComponentOrientation 
     * is such that components are typically aligned along a vertical line from right to 
     * left, then the layout manager
     * acts like Y_AXIS.  Thus, the component orientation directly
     * effects the layout.
	 */
	public static final int LINE_AXIS = 2;
	
	/**
	 * Construct a layout manager that takes into account the ComponentOrientation 
	 * of the host container when laying out children along the Y axis.
     * 
     * If the ComponentOrientation is such that components are typically aligned along 
     * a horizontal line from left
     * to right, then the layout manager acts like Y_AXIS.  If the ComponentOrientation 
     * is such that components are typically aligned along a vertical line from right to 
     * left, then the layout manager
     * acts like X_AXIS.  Thus, the component orientation directly
     * effects the layout.
	 */
	public static final int PAGE_AXIS = 3;

	private boolean _reset = true;

	private boolean _respectMinimumSizeWhenNecessary = true;

	private static final long serialVersionUID = 3568625581768530323L;

	/**
	 * Computes rows and columns required to tile all the components for the given rectangular area.
	 * @param container
	 * @param x the x position
	 * @param y the y position
	 * @param width the maximum width.
	 * @param height the maximum height.
	 * @param orientation X_AXIS to fit by width, otherwise fit by height.
	 * @return the actual bounds.
	 */
	public Rectangle getActualSize(Container container, int x, int y, int width, int height, int orientation, boolean useDisplayedMnemonicIndex
			, boolean followLongest) {
		synchronized (container.getTreeLock()) {
			final DockableBar dockableBar = (DockableBar) container;
			// Floating bars show a title bar above the rows, docked bars show a gripper and
			// chevron beside them, so only one of these is taken from the space for the children.
			if (dockableBar.isFloating()) {
				height -= _titleBar != null ? _titleBar.getPreferredSize().height : 0;
			}
			else {
				width -= (shouldShowGripper(dockableBar) && _gripper != null ? _gripper.getPreferredSize().width : 0)
						+ (_chevron != null ? _chevron.getPreferredSize().width : 0);
			}
			
			final Insets insets = container.getInsets();
			// The long arithmetic keeps the result from overflowing when width is near
			// Integer.MAX_VALUE.
			int maxSizeAll1 = (int) Math.min((long) width - insets.left - insets.right, Integer.MAX_VALUE); // Let's not go
			// crazy with
			// subtraction.
			int maxSizeAll2 = (int) Math.min((long) height - insets.top - insets.bottom, Integer.MAX_VALUE); // Let's not go
			// crazy with
			// subtraction.

			int actualWidthAll = 0;
			int actualHeightAll = 0;

			checkRequests();
			if (orientation == X_AXIS) {
				// With followLongest the first result that fits the width wins, which is the
				// fewest rows; otherwise the result with the most rows still wider than the width
				// wins.
				int index = retrieveByWidth(maxSizeAll1, followLongest);
				// _result is indexed by row count minus one only where no row count was skipped;
				// checkRequests must run first so that _result is filled.
				Result one = _result.get(index);
				
				actualWidthAll = one.width;
				actualHeightAll = one.height;
				_splits = one.splits;
				
				// The chosen split count is written back so a later floating layout uses the same
				// number of rows.
				if (dockableBar instanceof CommandBar) {
					((CommandBar)dockableBar).setPreferredRowCount(_splits.length + 1);
				}
			}
			else {
				// With followLongest this takes the most rows that still fit the height; otherwise
				// the fewest rows taller than it.
				int index = retrieveByHeight(maxSizeAll2, followLongest);
				Result one = _result.get(index);

				actualWidthAll = one.width;
				actualHeightAll = one.height;
				_splits = one.splits;
				
				if (dockableBar instanceof CommandBar) {
					((CommandBar)dockableBar).setPreferredRowCount(_splits.length + 1);
				}
			}
	        
			if (dockableBar.isFloating()) {
				// The extra 2 pixels match the title bar spacing added in preferredLayoutSize.
				actualHeightAll += _titleBar != null ? (_titleBar.getPreferredSize().height + 2) : 0;
			}
			else {
				actualWidthAll += (shouldShowGripper(dockableBar) && _gripper != null ? _gripper.getPreferredSize().width : 0)
						+ (_chevron != null ? _chevron.getPreferredSize().width : 0);
			}
	        
	        int finalWidth = (int) Math.min((long)actualWidthAll + insets.left + insets.right, Integer.MAX_VALUE);
	        int finalHeight = (int) Math.min((long)actualHeightAll + insets.top + insets.bottom, Integer.MAX_VALUE);

			return new Rectangle(x, y, finalWidth, finalHeight);
		}
	}

	/**
	 * Return true if there is a gripper visible in the given command bar.
	 */
	private boolean shouldShowGripper(DockableBar bar) {
		return bar.getDockableBarManager() != null && bar.getDockableBarManager().isRearrangable() && bar.isRearrangable();
	}
	
	private int getMinWidth(SizeRequirements[] requirements) {
		int minWidth = 0;
		for (SizeRequirements requirement : requirements) {
			if (minWidth < requirement.preferred) {
				minWidth = requirement.preferred; // !!! preferred or min?
			}
		}
		return minWidth;
	}

	//
	// Local cache of the requirements of the children and
	// the offset/span allocations from the last calculation. These
	// are cached in the assumption that layout operations will also
	// be repetitive, and recalculation can thus be avoided.
	//
	private int _axis;

	private Container _target;

	private transient SizeRequirements[] xChildren;

	private transient SizeRequirements[] yChildren;

	private transient SizeRequirements xTotal;

	private transient SizeRequirements yTotal;

	// Build this layout in cooperation with CommandBar.

	public CommandBarLayout(Container target, int axis) {
		// Only the four axis constants are accepted.
		if ((axis != X_AXIS) && (axis != Y_AXIS) && (axis != LINE_AXIS) && (axis != PAGE_AXIS)) {
			throw new AWTError("Invalid axis");
		}
		_axis = axis;
		_target = target;
	}

	/**
	 * Invalidate the cached size requirements. This should be called before
	 * layout is called if there have been any changes that would effect the
	 * layout of components.
	 * 
	 * @param target
	 *            the component being layed out
	 */
	public synchronized void invalidateLayout(Container target) {
		_savePreferredDimension = null;
		_splits = null;
		reset();
	}

	protected synchronized void reset() {
		xChildren = null;
		yChildren = null;
		xTotal = null;
		yTotal = null;
		_savePreferredDimension = null;
		_result = null;
	}

	// --- LayoutManager methods ---------------------------

	/**
	 * Not used by this class.
	 */
	public void addLayoutComponent(String name, Component comp) {
	}

	/**
	 * Remove the specified component from the layout.
	 * 
	 * @param comp
	 *            the component to be removed
	 */
	public void removeLayoutComponent(Component comp) {
		synchronized (_target.getTreeLock()) {
			_hiddenOrder.remove(comp);
			// _reset is false while a floating layout runs, so hidden components added or removed
			// during layout don't discard the cached results mid-layout.
			if (_reset) {
				_result = null;
				reset();
			}
		}
	}

	/**
	 * Adds the specified component, using an Integer constraint as its hidden order.
	 */
	public void addLayoutComponent(Component comp, Object constraints) {
		synchronized (_target.getTreeLock()) {
			if (constraints instanceof Integer) {
				_hiddenOrder.put(comp, (Integer) constraints);
			}
			else {
				_hiddenOrder.put(comp, 0);
			}

			if (_reset) {
				_result = null;
				reset();
			}
		}
	}

	/**
	 * Returns the preferred dimensions for this layout given the components in
	 * the target container and the row count defined in the CommandBar.
	 * 
	 * @param target
	 *            the container that needs to be laid out.
	 * @return the dimensions &gt;= 0 and &lt; maxint
	 * @see com.jidesoft.action.CommandBar#getPreferredRowCount()
	 * @see com.jidesoft.action.CommandBar#getPreferredRowCount()
	 */
	@Override
	public Dimension preferredLayoutSize(Container target) {
		synchronized (target.getTreeLock()) {

			// The cached size is dropped by invalidateLayout and reset, so a change in children
			// must go through one of those to be seen.
			if (_savePreferredDimension != null) {
				return _savePreferredDimension;
			}
			else {
				Dimension size = new Dimension(0, 0);
				// Todo. no calculation is required if DockableBar.isDuringLayout is true.
				synchronized (this) {
					checkContainer(target);
					checkRequests();

					if (_target instanceof DockableBar) {
						DockableBar dockableBar = (DockableBar) _target;

						if (dockableBar.isFloating()) {
							if (dockableBar instanceof CommandBar) {
								// A floating CommandBar is sized by its preferred row count,
								// clamped by getPreferredSizeByRowCount to the row counts in
								// _result.
								size = getPreferredSizeByRowCount(((CommandBar) dockableBar).getPreferredRowCount());
							}
							else {
								size = new Dimension(xTotal.preferred, yTotal.preferred);
							}
							if (_titleBar != null) {
								size.height += _titleBar.getPreferredSize().height + 2;
							}
						}
						else {
							size = new Dimension(xTotal.preferred, yTotal.preferred);
							if (dockableBar.getOrientation() == BoxLayout.X_AXIS) {
								// A stretched bar leaves out the chevron width because the chevron
								// is shown only when children overflow.
								size.width += (shouldShowGripper(dockableBar) && _gripper != null ? _gripper.getPreferredSize().width : 0)
										+ (dockableBar.isStretch() ? 0 : (_chevron != null ? _chevron.getPreferredSize().width : 0));
							}
							else {
								size.height += (shouldShowGripper(dockableBar) && _gripper != null ? _gripper.getPreferredSize().height : 0)
										+ (dockableBar.isStretch() ? 0 : (_chevron != null ? _chevron.getPreferredSize().height : 0));

							}
						}
					}
				}
				Insets insets = target.getInsets();
				size.width = (int) Math.min((long) size.width + (long) insets.left + (long) insets.right, Integer.MAX_VALUE);
				size.height = (int) Math.min((long) size.height + (long) insets.top + (long) insets.bottom, Integer.MAX_VALUE);

				_savePreferredDimension = size;

				return size;
			}
		}
	}

	/**
	 * Returns the minimum dimensions for this layout.
	 * 
	 * @param target
	 *            the component that needs to be laid out.
	 * @return the dimensions &gt;= 0 and &lt; maxint
	 */
	@Override
	public Dimension minimumLayoutSize(Container target) {
		Dimension size = new Dimension(0, 0);

		synchronized (target.getTreeLock()) {
			checkRequests();
			checkContainer(target);
			// Only the first component after sorting by hidden order contributes, so the minimum
			// keeps just one child plus gripper and chevron.
			List components = sortComponentByOrder();
			// Sorting with getComponents may have set the gripper and chevron, so requests are
			// checked again after it.
			checkRequests();

			if (_target instanceof DockableBar) {
				DockableBar dockableBar = (DockableBar) _target;
				if (dockableBar.getOrientation() == BoxLayout.X_AXIS) {
					size = new Dimension((shouldShowGripper(dockableBar) && _gripper != null ? _gripper.getMinimumSize().width : 0)
							+ (_chevron != null ? _chevron.getMinimumSize().width : 0)
							+ (components.size() != 0 ? ((Component) components.get(0)).getMinimumSize().width : 0), yTotal.minimum);
				}
				else {
					size = new Dimension(xTotal.minimum,
							(shouldShowGripper(dockableBar) && _gripper != null ? _gripper.getMinimumSize().height : 0)
									+ (_chevron != null ? _chevron.getMinimumSize().height : 0)
									+ (components.size() != 0 ? ((Component) components.get(0)).getMinimumSize().height : 0));
				}
			}
		}

		Insets insets = target.getInsets();
		size.width = (int) Math.min((long) size.width + (long) insets.left + (long) insets.right, Integer.MAX_VALUE);
		size.height = (int) Math.min((long) size.height + (long) insets.top + (long) insets.bottom, Integer.MAX_VALUE);

		return size;
	}

	/**
	 * Returns the maximum dimensions for this layout given the components in
	 * the specified target container.
	 * 
	 * @param target
	 *            the component which needs to be laid out
	 * @return the dimensions &gt;= 0 and &lt; maxint
	 */
	@Override
	public Dimension maximumLayoutSize(Container target) {
		Dimension size;
		synchronized (target.getTreeLock()) {
			checkContainer(target);
			checkRequests();
			size = new Dimension(xTotal.maximum, yTotal.maximum);
		}
		Insets insets = target.getInsets();

		size.width = (int) Math.min((long) size.width + (long) insets.left + (long) insets.right, Integer.MAX_VALUE);
		size.height = (int) Math.min((long) size.height + (long) insets.top + (long) insets.bottom, Integer.MAX_VALUE);

		return size;
	}

	/**
	 * Returns the alignment along the x axis. This specifies how the component
	 * would like to be aligned
	 * relative to other components. The value should be a number between 0 and
	 * 1 where 0 represents
	 * alignment along the origin, 1 is aligned the furthest away from the
	 * origin, 0.5 is centered, etc.
	 */
	@Override
	public synchronized float getLayoutAlignmentX(Container target) {
		checkContainer(target);
		checkRequests();
		return xTotal.alignment;
	}

	/**
	 * Returns the alignment along the y axis. This specifies how the component
	 * would like to be aligned
	 * relative to other components. The value should be a number between 0 and
	 * 1 where 0 represents
	 * alignment along the origin, 1 is aligned the furthest away from the
	 * origin, 0.5 is centered, etc.
	 */
	@Override
	public synchronized float getLayoutAlignmentY(Container target) {
		checkContainer(target);
		checkRequests();
		return yTotal.alignment;
	}

	/**
	 * Set this flag to true to allow the button to minus little width/height to fit the width/height of CommandBar when
	 * necessary.
	 * 
	 * @return true or false. Default value is true.
	 */
	public boolean isRespectMinimumSizeWhenNecessary() {
		return _respectMinimumSizeWhenNecessary;
	}

	/**
	 * Set this flag to true to allow the button to minus little width/height to fit the width/height of CommandBar when
	 * necessary.
	 * 
	 * @param respectMinimumSizeWhenNecessary
	 *            true or false.
	 */
	public void setRespectMinimumSizeWhenNecessary(boolean respectMinimumSizeWhenNecessary) {
		this._respectMinimumSizeWhenNecessary = respectMinimumSizeWhenNecessary;
	}

	/**
	 * Called by the AWT when the specified container needs to be laid out.
	 * 
	 * @param target
	 *            the container to lay out
	 * @exception AWTError
	 *                if the target isn't the container specified to the
	 *                CommandBarLayout constructor
	 */
	@Override
	public void layoutContainer(Container target) {
		synchronized (target.getTreeLock()) {

			// Invisible or zero-size bars are skipped entirely, leaving children where they were.
			if (!target.isVisible()) {
				return;
			}
			Dimension alloc = _target.getSize();

			if (alloc.width == 0 || alloc.height == 0) {
				return;
			}

			checkContainer(target);

			final DockableBar dockableBar = (DockableBar) target;

			// Lay out from left to right unless the bar is horizontal with a right-to-left orientation.
			boolean layoutHorizontal = dockableBar.getOrientation() == BoxLayout.Y_AXIS
					|| target.getComponentOrientation().isLeftToRight();
			final Insets insets = _target.getInsets();

			// Adjust the allocation to get rid of the insets
			alloc.width -= insets.left + insets.right;
			alloc.height -= insets.top + insets.bottom;

			int targetWidth = alloc.width;
			int targetHeight = alloc.height;

			// x runs down the rows and y along a row; x starts from the top inset and y from the
			// left inset, or from the right edge when laying out right to left.
			int x = insets.top;

			int y = layoutHorizontal ? insets.left : targetWidth;

			// The during-layout flag is cleared at the end; an exception in between would leave it
			// set.
			dockableBar.setDuringLayout(true);
			List components = getComponents();
			List unsupportedComponents = getUnsupportedComponents();

			for (Object component1 : unsupportedComponents) {
				Component component = (Component) component1; 
				// Children that don't support the bar's orientation are collapsed to zero size
				// instead of removed.
				component.setBounds(0, 0, 0, 0);
			}
			int k = components.size();

			if (dockableBar.isFloating()) {
				if (_gripper != null) {
					_gripper.setVisible(false);
					_gripper.setEnabled(_gripper.isVisible());
				}
				if (_chevron != null) {
					_chevron.setVisible(false);
					_chevron.setEnabled(false);
				}
				if (_titleBar != null) {
					_titleBar.setVisible(true);
					_titleBar.setEnabled(true);
					_titleBar.setBounds(insets.left, x, alloc.width, _titleBar.getPreferredSize().height);
					Dimension me = _titleBar.getPreferredSize();
					x += me.height + 1;
					targetHeight -= me.height;
				}

				// One pixel of height is kept for the border.
				targetHeight--; // leave 1 pixel later for border

				int originalY = y;
				int splitIndex = 0;

				checkRequests();
				if (_target instanceof CommandBar) {
					int rowCount = ((CommandBar)_target).getPreferredRowCount() - 1;
					// The cached split for the CommandBar's preferred row count is used when it
					// exists; otherwise _splits keeps the last value from getActualSize.
					if (rowCount >= 0 && rowCount < _result.size()) {
						Result one = _result.get(rowCount);
						if (one != null) {
							_splits = one.splits;
						}
					}
				}
				int buttonHeight = yTotal.preferred;

				_reset = false;
				for (int i = 0; i < k; i++) {
					// At each split index, move down one row height and back to the row start.
					if ((_splits != null) && (splitIndex <= _splits.length - 1) && (i == _splits[splitIndex])) {
						x += yTotal.preferred;
						y = originalY;
						splitIndex++;
					}

					Component component = (Component) components.get(i);
					if (component.getParent() != _target && _target instanceof CommandBar) {
						((CommandBar) _target).removeHiddenComponent(component);
					}
					if (component.isVisible()) {
						Dimension ps = getPreferredSize(component);
						component.setBounds(layoutHorizontal ? (y) : (y - ps.width), x, ps.width, buttonHeight);
						if (layoutHorizontal) {
							y += ps.width;
						}
						else {
							y -= ps.width;
						}

					}
				}

				_reset = true;
			}
			else {
				if (_gripper != null) {
					_gripper.setVisible(shouldShowGripper(dockableBar));
					_gripper.setEnabled(_gripper.isVisible());
				}
				if (_chevron != null) {
					_chevron.setVisible(!dockableBar.isStretch());
					_chevron.setEnabled(!dockableBar.isStretch());
				}
				if (_titleBar != null) {
					_titleBar.setVisible(false);
					_titleBar.setEnabled(false);
				}
				int lastIndex = k;

				int totalWidth = targetWidth;
				int totalHeight = targetHeight;
				
				Dimension[] dimensions = new Dimension[k];

				if (dockableBar.getOrientation() == BoxLayout.X_AXIS) {
					int maxWidth = totalWidth - (shouldShowGripper(dockableBar) && _gripper != null ? _gripper.getPreferredSize().width : 0)
							- (_chevron != null && _chevron.isVisible() ? _chevron.getPreferredSize().width : 0);
					int allWidth = 0;
					for (int i = 0; i < k; i++) {
						Dimension ps = getPreferredSize((Component) components.get(i));
						allWidth += ps.width;
						dimensions[i] = ps;
					}
					// shrink from the last component towards its minimum size until everything fits
					if (isRespectMinimumSizeWhenNecessary() && allWidth > maxWidth) {
						// Walking backwards, each child drops to its minimum until the total fits;
						// the child where it fits gets the leftover back, e.g. 10 px over with 15
						// px to spare ends 5 px wider than minimum.
						for (int i = k - 1; i >= 0; i--) {
							Component component = (Component) components.get(i);
							Dimension ps = getPreferredSize(component);
							Dimension minSize = getMinimumSize(component);
							if (ps.width > minSize.width) {
								allWidth -= ps.width - minSize.width;
								dimensions[i] = minSize;
							}
							if (allWidth <= maxWidth) {
								dimensions[i].width += maxWidth - allWidth;
								break;
							}
						}
					}
					
					// The chevron space is added back because the overflow pass below reserves it
					// itself.
					totalWidth = maxWidth + (_chevron != null && _chevron.isVisible() ? getPreferredSize(_chevron).width : 0);
				}
				else {
					int maxHeight = totalHeight - (shouldShowGripper(dockableBar) && _gripper != null ? _gripper.getPreferredSize().height : 0)
							- (_chevron != null && _chevron.isVisible() ? _chevron.getPreferredSize().height : 0);

					int allHeight = 0;
					for (int i = 0; i < k; i++) {
						Dimension ps = getPreferredSize((Component) components.get(i));
						allHeight += ps.height;
						dimensions[i] = ps;
					}
					// shrink from the last component towards its minimum size until everything fits
                    if (isRespectMinimumSizeWhenNecessary() && allHeight > maxHeight) {
                        for (int i = k - 1; i >= 0; i--) {
                            Component component = (Component) components.get(i);
                            Dimension ps = getPreferredSize(component);
                            Dimension minSize = getMinimumSize(component);
                            if (ps.height > minSize.height) {
                                allHeight -= ps.height - minSize.height;
                                dimensions[i] = minSize;
                            }
                            if (allHeight <= maxHeight) {
                                dimensions[i].height += maxHeight - allHeight;
                                break;
                            }
                        }
                    }
					totalHeight = maxHeight + (_chevron != null && _chevron.isVisible() ? _chevron.getPreferredSize().height : 0);
				}

				if (dockableBar.getOrientation() == BoxLayout.X_AXIS) {
					int chevronWidth = _chevron != null ? _chevron.getPreferredSize().width : 0;
					for (int i = 0; i < k; i++) {
						Dimension ps = dimensions[i];
						totalWidth -= ps.width;
						if (totalWidth >= 0) {
							// The last child may use the chevron space, as no chevron is needed
							// when all children fit.
							if (totalWidth >= chevronWidth || i == k - 1) { // save at least chevronWidth for chevron.
								continue;
							}
						}
						int left = totalWidth + ps.width;
						// Children are dropped from the end until the chevron fits; lastIndex ends
						// as the last child still shown, and -1 when none fits.
						while (left < 0) {
							left -= chevronWidth;
							i--;
							if (i < 0) {
								break;
							}
							left += dimensions[i].width;

						}
						lastIndex = i - 1;
						break;
					}
				}
				else {
					int chevronHeight = _chevron != null ? _chevron.getPreferredSize().height : 0;
					for (int i = 0; i < k; i++) {
						Dimension ps = dimensions[i];
						totalHeight -= ps.height;
						if (totalHeight >= 0) {
							if (totalHeight >= chevronHeight || i == k - 1) { // save at least chevronHeight for chevron.
								continue;
							}
						}
						int top = totalHeight + ps.height;
						while (top < 0) {
							top -= chevronHeight;
							i--;
							if (i < 0) {
								break;
							}
							top += dimensions[i].height;

						}
						lastIndex = i - 1;
						break;
					}
				}

				if (_chevron != null) {

					boolean oldShowMore = _chevron.isShowMore();
					// The chevron is flagged to show more only when at least one child is past
					// lastIndex.
					boolean newShowMore = lastIndex < k - 1;
					if (oldShowMore != newShowMore) {
						_chevron.setShowMore(newShowMore);
					}

					if (_target instanceof DockableBar && ((DockableBar) _target).isStretch()) {
						_chevron.setVisible(newShowMore);
						_chevron.setEnabled(newShowMore);
					}
				}

				if (dockableBar.getOrientation() == BoxLayout.X_AXIS) {
					if (_gripper != null && shouldShowGripper(dockableBar)) {
						_gripper.setBounds(layoutHorizontal ? y : (y - _gripper.getPreferredSize().width), x, _gripper.getPreferredSize().width, targetHeight);
						if (layoutHorizontal) {
							y += _gripper.getPreferredSize().width;
						}
						else {
							y -= _gripper.getPreferredSize().width;
						}
					}
					
					// Hidden components are rebuilt on every layout from the children past
					// lastIndex.
					if (_target instanceof CommandBar) {
						((CommandBar) _target).removeAllHiddenComponents();
					}

					for (int i = 0; i < k; i++) {
						Component component = (Component) components.get(i);

						if (components.indexOf(component) != -1) {
							if (components.indexOf(component) > lastIndex) {
								if (_target instanceof CommandBar) {
									((CommandBar) _target).addHiddenComponent(component);
								}
							}
							else {
								if (component.getParent() != _target && _target instanceof CommandBar) {
									((CommandBar) _target).removeHiddenComponent(component);
								}
								if (component.isVisible()) {
									// An expandable child in a stretched bar takes all width left
									// after the shown children that follow it and the chevron.
									if (i < k && _target instanceof DockableBar && ((DockableBar) _target).isStretch() && shouldExpand(component)) {
										int width = _chevron != null && _chevron.isVisible() ? _chevron.getPreferredSize().width : 0;
										for (int j = i + 1; j < k; j++) {
											if (components.indexOf((Component) components.get(j)) <= lastIndex) {
												width += dimensions[j].width;
											}
										}
										component.setBounds(layoutHorizontal ? y : width, x,
												layoutHorizontal ? targetWidth - width - y : y - width, targetHeight);
										if (layoutHorizontal) {
											// After the expanding child the rest are laid out from
											// the far end of its bounds.
											y = targetWidth - width + insets.left;
										}
										else {
											y = width + insets.left;
										}
									}
									else {
										Dimension ps = dimensions[i];
										component.setBounds(layoutHorizontal ? y : (y - ps.width), x, ps.width, targetHeight);
										if (layoutHorizontal) {
											y += ps.width;
										}
										else {
											y -= ps.width;
										}
									}
								}
							}
						}
					}

					if (_chevron != null && _chevron.isVisible()) {
						_chevron.setBounds((layoutHorizontal ? target.getWidth() - _chevron.getPreferredSize().width : 0), 0, _chevron.getPreferredSize().width, target.getHeight());
					}
				}
				else {

					if (_gripper != null && shouldShowGripper(dockableBar)) {
						_gripper.setBounds(y, x, targetWidth, _gripper.getPreferredSize().height);
						x += _gripper.getPreferredSize().height;
					}
					if (_target instanceof CommandBar) {
						((CommandBar) _target).removeAllHiddenComponents();
					}

					for (int i = 0; i < k; i++) {
						Component component = (Component) components.get(i);
						if (components.indexOf(component) != -1) {
							if (components.indexOf(component) > lastIndex) {
								if (_target instanceof CommandBar) {
									((CommandBar) _target).addHiddenComponent(component);
								}
							}
							else {
								if (component.getParent() != _target && _target instanceof CommandBar) {
									((CommandBar) _target).removeHiddenComponent(component);
								}
								if (component.isVisible()) {
									// Unlike the horizontal case, the last child never expands
									// vertically.
									if (i < k - 1 && _target instanceof DockableBar && ((DockableBar) _target).isStretch() && shouldExpand(component)) {
										int height = _chevron != null && _chevron.isVisible() ? _chevron.getPreferredSize().height : 0;
										for (int j = i + 1; j < k; j++) {
											if (components.indexOf((Component) components.get(j)) <= lastIndex) {
												height += dimensions[j].height;
											}
										}
										component.setBounds(y, x, targetWidth, targetHeight - height - x);
										x = targetHeight - height + insets.top;
									}
									else {
										Dimension ps = dimensions[i];
										component.setBounds(y, x, targetWidth, ps.height);
										x += ps.height;
									}
								}
							}
						}
					}

					if (_chevron != null && _chevron.isVisible()) {
						_chevron.setBounds(0, target.getHeight() - _chevron.getPreferredSize().height, target.getWidth(), _chevron.getPreferredSize().height);
					}
				}
			}

			dockableBar.setDuringLayout(false);
		}
	}

	protected Dimension getPreferredSize(Component component) {
		Dimension ps = component.isVisible() ? component.getPreferredSize() : new Dimension(0, 0);
		return ps;
	}

	protected Dimension getMinimumSize(Component component) {
		Dimension ps = component.isVisible() ? component.getMinimumSize() : new Dimension(0, 0);
		return ps;
	}

	protected boolean shouldExpand(Component component) {
		// The client property overrides the type-based default when it is the string "true" or
		// "false"; a Boolean value is ignored.
		Object expandable = ((JComponent) component).getClientProperty("CommandBar.expandable");
		if ("false".equals(expandable)) {
			return false;
		}
		if ("true".equals(expandable)) {
			return true;
		}
		// Components that are not JComponents cause a ClassCastException above.
		return component instanceof CommandBar.Expansion || component instanceof JTextField || component instanceof JComboBox;
	}

	int getHiddenOrder(Object o) {

		if (!(o instanceof Component)) {
			return 0;
		}

		Component com = (Component) o;
		Object order = _hiddenOrder.get(com);
		if (order != null) {
			return (Integer) order;
		}
		return 0;
	}

	List<Component> sortComponentByOrder() {
		final List components = getComponents(); // !!!only need those
		// visible.
		Collections.sort(components, new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				// Higher hidden order sorts first; ties always return -1, so the comparator is not
				// consistent and sorting may throw for some inputs.
				if (getHiddenOrder(o1) > getHiddenOrder(o2)) {
					return -1;
				}
				else if (getHiddenOrder(o1) < getHiddenOrder(o2)) {
					return 1;
				}
				else {
					return -1; // !!! we serve the comparator IDL
					// on itself. what to do.
				}
			}
		});
		return components;
	}

	/**
	 * Fetches the child components of the container being laid out.
	 * 
	 * @return the children
	 */
	protected List<Component> getComponents() {
		Vector<Component> components = new Vector<Component>();
		for (int i = 0; i < _target.getComponentCount(); i++) {
			Component comp = _target.getComponent(i);
			// Side effect: the gripper, title bar and chevron fields are set from the children
			// each time this runs, and are never cleared when removed.
			if (comp instanceof Gripper) {
				_gripper = (Gripper) comp;
			}
			else if (comp instanceof CommandBarTitleBar) {
				_titleBar = (CommandBarTitleBar) comp;
			}
			else if (comp instanceof Chevron) {
				_chevron = (Chevron) comp;
			}
			else if (isOrientationSupport(comp)) {
				components.add(comp);
			}
		}

		if (_target instanceof CommandBar) {
			// Components moved into the CommandBar's hidden list still count as children so they
			// keep their place in the row calculation.
			for (Component aHidden : ((CommandBar) _target).getHiddenComponents()) {
				if (isOrientationSupport(aHidden)) {
					components.add(aHidden);
				}
			}
		}

		return components;
	}

	protected List<Component> getUnsupportedComponents() {
		Vector<Component> components = new Vector<Component>();
		for (int i = 0; i < _target.getComponentCount(); i++) {
			Component comp = _target.getComponent(i);
			if (!(comp instanceof Gripper) && !(comp instanceof CommandBarTitleBar) && !(comp instanceof Chevron)
					&& !isOrientationSupport(comp)) {
				components.add(comp);
			}
		}

		if (_target instanceof CommandBar) {
			for (Component aHidden : ((CommandBar) _target).getHiddenComponents()) {
				if (!isOrientationSupport(aHidden)) {
					components.add(aHidden);
				}
			}
		}

		return components;
	}

	private boolean isOrientationSupport(Component component) {
		if (_target instanceof DockableBar) {
			DockableBar dockableBar = (DockableBar) _target;
			if (dockableBar.getOrientation() == BoxLayout.X_AXIS) {
				return !(component instanceof Alignable) || ((Alignable) component).supportHorizontalOrientation();
			}
			else {
				// In vertical bars only Alignable components that support vertical orientation are
				// kept; in horizontal bars any non-Alignable is kept.
				return component instanceof Alignable && ((Alignable) component).supportVerticalOrientation();
			}
		}
		else {
			return false;
		}
	}

	/**
	 * Throw an AWTError if the layout manager is not being asked to layout the
	 * same container that it was constructed to manage.
	 */
	void checkContainer(Container target) {
		// One layout serves exactly one container.
		if (_target != target) {
			throw new AWTError("CommandBarLayout can't be shared");
		}
	}

	/**
	 * Checks the request cache. If the cache is empty it is rebuilt.
	 */
	// should sync before access it by different thread,
	void checkRequests() {
		if ((xChildren == null) || (yChildren == null)) {
			List components = getComponents();
			int k = components.size();
			SizeRequirements[] xChildren = new SizeRequirements[k];
			SizeRequirements[] yChildren = new SizeRequirements[k];

			for (int i = 0; i < k; i++) {
				Component c = (Component) components.get(i);
				if (!c.isVisible()) {
					xChildren[i] = new SizeRequirements(0, 0, 0, 0.0f);
					yChildren[i] = new SizeRequirements(0, 0, 0, 0.0f);
				}
				else {
					Dimension min = c.getMinimumSize();
					Dimension pref = c.getPreferredSize();
					Dimension max = c.getMaximumSize();
					xChildren[i] = new SizeRequirements(min.width, pref.width, max.width, 0.0f);
					yChildren[i] = new SizeRequirements(min.height, pref.height, max.height, 0.0f);
				}
			}

			int axis = resolveAxis(_axis, _target.getComponentOrientation());

			if (axis == X_AXIS) {
				xTotal = SizeRequirements.getTiledSizeRequirements(xChildren);
				yTotal = SizeRequirements.getAlignedSizeRequirements(yChildren);
			}
			else {
				xTotal = SizeRequirements.getAlignedSizeRequirements(xChildren);
				yTotal = SizeRequirements.getTiledSizeRequirements(yChildren);
			}

			Dimension minimumSize = UIDefaultsLookup.getDimension("CommandBar.minimumSize");
			if (minimumSize != null) {
				// An empty bar takes the UI default minimum instead of zero preferred size.
				if (xTotal.preferred == 0) {
					xTotal.preferred = minimumSize.width;
				}
				if (yTotal.preferred == 0) {
					yTotal.preferred = minimumSize.height;
				}
			}

			this.xChildren = xChildren;
			this.yChildren = yChildren;
		}

		if (_target instanceof DockableBar) {
			final DockableBar dockableBar = (DockableBar) _target;
			// Row splitting applies only to horizontal or floating bars.
			if (dockableBar.getOrientation() == BoxLayout.X_AXIS || dockableBar.isFloating()) {
				calculateResult(xChildren);
			}
		}
	}

	private int resolveAxis(int axis, ComponentOrientation o) {
		int absoluteAxis;
		// given the ComponentOrientation, y resolve the axis into either X_AXIS or Y_AXIS
		if (axis == LINE_AXIS) {
			absoluteAxis = ((o.isHorizontal()) ? X_AXIS : Y_AXIS);
		}
		else if (axis == PAGE_AXIS) {
			absoluteAxis = ((o.isHorizontal()) ? Y_AXIS : X_AXIS);
		}
		else {
			absoluteAxis = axis; // use same axis if not relative...
		}
		return absoluteAxis;
	}

	private static class Result {
		int rowCount;

		int[] splits;

		int width;

		int height;
	}

	private List<Result> _result = null;

	/**
	 * Computes the row splits, width and height for every possible row count.
	 */
	private void calculateResult(SizeRequirements[] xChildren2) {
		// Results are built once and reused until reset() or a component add/remove clears
		// _result; every row count from 1 up to the child count gets an entry, except row counts
		// that would need less than the widest child's width, which collapse into a single entry
		// at that width.
		if (_result != null) {
			return;
		}

		_result = new Vector<Result>();

		// Despite its name this is the largest preferred width, not a minimum.
		int minWidth = getMinWidth(xChildren2);

		int allWidth = 0;
		int[] preferredWidths = new int[xChildren2.length];
		for (int i = 0; i < xChildren2.length; i++) {
			allWidth += xChildren2[i].preferred;
			preferredWidths[i] = allWidth;
		}
		int[] splits = new int[xChildren2.length];
		boolean useMin = false;
		for (int rowCount = 1; rowCount <= xChildren2.length; rowCount++) {
			// Start from an even share of the total preferred width per row; e.g. children of 30,
			// 40 and 50 give 120, so two rows start at a target width of 60.
			int averageSize = allWidth / rowCount;
			// No row can be narrower than the widest child, so the first row count that would need
			// less uses minWidth and later ones are skipped.
			if (averageSize < minWidth) {
				if (useMin) {
					continue;
				}
				else {
					averageSize = minWidth;
					useMin = true;
				}
			}
			boolean done = false;
			// Grow the row width one pixel at a time until the children fit in rowCount rows; in
			// the 30/40/50 case 60 fails and 70 gives rows {30,40} and {50}.
			while (!done) {
				int j = 0;
				int start = 0;
				int exceed = 0;

				do {
					for (int i = start; i < xChildren2.length; i++) {
						start = i;
						// preferredWidths holds running sums, so subtracting exceed (the sum at
						// the previous split) gives the width used so far in the current row.
						if (preferredWidths[i] - exceed > averageSize) {
							// splits[j] is the first child index of the next row, so the running
							// sum at splits[j]-1 is the width of every row already closed.
							exceed = preferredWidths[splits[j] - 1];
							j++;
							done = false;
							break;
						}
						else {
							splits[j] = i + 1;
							done = true;
						}
					}
				}
				while ((j < rowCount) && !done);

				if (!done) {
					averageSize++;
				}
			}
			// The last slot is not a split; only the first rowCount-1 entries mark where new rows
			// begin.
			splits[rowCount - 1] = 0;
			Result result = new Result();
			result.rowCount = rowCount;
			result.width = averageSize;
			result.splits = new int[rowCount - 1];
			System.arraycopy(splits, 0, result.splits, 0, rowCount - 1);
			// Every row has the same height, the tallest preferred child height.
			result.height = result.rowCount * yTotal.preferred;

			_result.add(result);

		}
	}

	private int retrieveByWidth(int width, boolean followLongest) {
		if (followLongest) {
			// retrieve next higher one
			for (int i = 0; i < _result.size(); i++) {
				if (width >= _result.get(i).width) {
					return i;
				}
			}
		}
		else {

			// retrieve next smaller one
			for (int i = _result.size() - 1; i >= 0; i--) {
				if (_result.get(i).width > width) {
					return i;
				}
			}
		}

		// When nothing matches, followLongest falls back to the most rows, otherwise to one row.
		return followLongest ? _result.size() - 1 : 0;
	}

	private int retrieveByHeight(int height, boolean followLongest) {
		if (followLongest) {
			// retrieve next higher one
			for (int i = _result.size() - 1; i >= 0; i--) {
				if (height >= _result.get(i).height) {
					return i;
				}
			}
		}
		else {
			// retrieve next smaller one
			for (int i = 0; i < _result.size(); i++) {
				if (_result.get(i).height > height) {
					return i;
				}
			}
		}

		// When nothing matches, followLongest falls back to one row, otherwise to the most rows.
		return followLongest ? 0 : _result.size() - 1;
	}

	Dimension getPreferredSizeByRowCount(int preferredRowCount) {
		if (_result == null || _result.size() <= 0) {
			return new Dimension(0, 0);
		}
		int minRowCount = ((Result) _result.get(0)).rowCount;
		int maxRowCount = ((Result) _result.get(_result.size() - 1)).rowCount;
		// The requested row count is clamped to the stored range; a count that was skipped still
		// returns 0 by 0.
		if (preferredRowCount < minRowCount) {
			preferredRowCount = minRowCount;
		}
		if (preferredRowCount > maxRowCount) {
			preferredRowCount = maxRowCount;
		}

		for (Result result : _result) {
			if (result.rowCount == preferredRowCount) {
				return new Dimension(result.width, result.height);
			}
		}
		return new Dimension(0, 0);

	}
}
