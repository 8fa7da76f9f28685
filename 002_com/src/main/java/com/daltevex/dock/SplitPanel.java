/*
 * Lays out up to three components along one axis, with a SplitGrip between neighbouring visible
 * slots. firstSize and secondSize store the extents of the first and third slots, and the middle
 * slot takes whatever is left. doLayout turns these into bounds, the size setters run it at once,
 * and setBounds rescales both sizes to a new extent.
 */
package com.daltevex.dock;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * This split holds up to three components laid out in a row or a column, separated by two resize grips. The first grip
 * sits between the first and the second component, the second grip between the second and the third.
 */
public class SplitPanel extends JPanel {

	/**
	 * Any slot may be null; a null or hidden component counts as absent for layout, grips and
	 * visibility.
	 */
	JComponent firstComponent;
	JComponent secondComponent;
	JComponent thirdComponent;

	private SplitGrip startGrip;
	private SplitGrip endGrip;

	/**
	 * firstSize belongs to the first slot and secondSize to the third; both start at 10 and count
	 * only while their slot is visible.
	 */
	int firstSize;
	int secondSize;
	private boolean collapsed;
	boolean vertical;

	private int dividerSize;
	boolean flipped;

    public SplitPanel() {
        this(false);
    }

    public SplitPanel(boolean flag)
	{
		collapsed = false;
		firstSize = 10;
		secondSize = 10;
		vertical = flag;
		flipped = false;

		// The grips are made while flipped is still false, so buildGrips adds no buttons until
		// setFlipped rebuilds them.
		startGrip = new SplitGrip(this, true);
		endGrip = new SplitGrip(this, false);
		dividerSize = 7;

		setOpaque(false);

		super.add(startGrip);
		super.add(endGrip);
	}


	public void setFlipped(boolean flag) {
		flipped = flag;
        setVertical(vertical);
    }


	public boolean isCollapsed() {
		return collapsed;
	}

	/**
	 * Reports invisible when no component is visible, so an empty nested split counts as absent in
	 * its parent.
	 */
	public boolean isVisible() {
		if (super.isVisible() && (isFirstVisible() || isSecondVisible() || isThirdVisible())) {
			return true;
		}
		return false;
	}

	private boolean isThirdVisible() {
		if (thirdComponent != null && thirdComponent.isVisible()) {
			return true;
		}
		return false;
	}

	private boolean isSecondVisible() {
		if (secondComponent != null && secondComponent.isVisible()) {
			return true;
		}
		return false;
	}

	private boolean isFirstVisible() {
		if (firstComponent != null && firstComponent.isVisible()) {
			return true;
		}
		return false;
	}

	private int countVisibleGaps() {
		int count = 0;
		if (isFirstGripVisible()) {
			count++;
		}
		if (isSecondGripVisible()) {
			count++;
		}
		return count;
	}

	/**
	 * Only first and third visible gives one grip, this first one, between them.
	 */
	private boolean isFirstGripVisible() {
		if (isFirstVisible() && isSecondVisible() || isFirstVisible() && isThirdVisible() && !isSecondVisible()) {
			return true;
		}
		return false;
	}

	private boolean isSecondGripVisible() {
		if (isSecondVisible() && isThirdVisible()) {
			return true;
		}
		return false;
	}

	/**
	 * While collapsed, the three minima and the visible grips are summed along the axis, and the
	 * largest minimum is taken across it. For example, vertical with minimum heights 20, 40 and 30
	 * and all visible gives 2 * 7 + 90 = 104. Null components count as zero.
	 */
	public Dimension getMinimumSize() {

        if (isCollapsed()) {
            int gap = getDividerSize();
            Dimension firstMinimum = firstComponent == null ? new Dimension(0, 0) : firstComponent.getMinimumSize();
			Dimension thirdMinimum = thirdComponent == null ? new Dimension(0, 0) : thirdComponent.getMinimumSize();
			Dimension secondMinimum = secondComponent == null ? new Dimension(0, 0) : secondComponent.getMinimumSize();
			if (isVertical()) {
				int width = Math.max(firstMinimum.width, Math.max(thirdMinimum.width, secondMinimum.width));
				int height = countVisibleGaps() * gap + firstMinimum.height + thirdMinimum.height + secondMinimum.height;
				return new Dimension(width, height);
			} 
            int height = Math.max(firstMinimum.height, Math.max(thirdMinimum.height, secondMinimum.height));
            int width = countVisibleGaps() * gap + firstMinimum.width + thirdMinimum.width + secondMinimum.width;
			return new Dimension(width, height);
        } else {
            return super.getMinimumSize();
        }

    }

	public void doLayout() {
		int width = getWidth();
		int height = getHeight();

        Rectangle rectangle = new Rectangle();
        Rectangle rectangle1 = new Rectangle();
        Rectangle rectangle2 = new Rectangle();
        Rectangle rectangle3 = new Rectangle();
        Rectangle rectangle4 = new Rectangle();
        int grip;
		int last;
		int middle;
		int first;

        int extent = isVertical() ? height : width;
        int divider = getDividerSize();
        int gaps = countVisibleGaps();
		// With no room beyond the grips, every slot gets 0 and each visible grip is sized to the
		// whole extent.
		if (extent <= gaps * divider) {
			// Not enough room: the grips take the whole extent
			first = 0;
			last = 0;
			middle = 0;
			grip = extent;
		} else {
			grip = divider;
			first = getFirstVisibleSize();
			last = getSecondVisibleSize();
			// When the two end slots exceed the room left after the grips, the first slot is shrunk,
			// and the third slot as well once the first reaches zero. For example, a room of 100
			// with sizes 70 and 50 gives an overflow of 20, so first becomes 50.
			int overflow = first + last - (extent - gaps * divider);
			if (overflow > 0) {
				first -= overflow;
				// If the first slot cannot absorb it all, the rest comes off the third: room 100
				// with sizes 10 and 120 gives an overflow of 30 and a first of -20, so last
				// becomes 100 and first 0.
				if (first < 0) {
					last += first;
					first = 0;
				}
				middle = 0;
			} else {
				middle = extent - gaps * divider;
				middle -= getFirstVisibleSize();
				middle -= getSecondVisibleSize();
			}
            // A missing middle gives its share to the third slot, or to the first when the third
            // is hidden too; extent 200, one grip and sizes 50 and 60 leave 83, so the third
            // becomes 143.
            if (!isSecondVisible()) {
				if (isThirdVisible()) {
					last += middle;
				} else {
					first += middle;
				}
                middle = 0;
			}
        }
		// Stacks first, first grip, middle, second grip and third from offset 0; hidden grips and
		// a hidden middle take no space.
		int offset = 0;
		if (isVertical()) {
            rectangle.setBounds(0, offset, width, first);
            offset += first;
            if (isFirstGripVisible()) {
				rectangle1.setBounds(0, offset, width, grip);
				offset += grip;
			}
            if (isSecondVisible()) {
				rectangle2.setBounds(0, offset, width, middle);
				offset += middle;
			}
            if (isSecondGripVisible()) {
				rectangle3.setBounds(0, offset, width, grip);
				offset += grip;
			}
            rectangle4.setBounds(0, offset, width, last);
        } else {
            rectangle.setBounds(offset, 0, first, height);
            offset += first;
            if (isFirstGripVisible()) {
				rectangle1.setBounds(offset, 0, grip, height);
				offset += grip;
			}
            if (isSecondVisible()) {
				rectangle2.setBounds(offset, 0, middle, height);
				offset += middle;
			}
            if (isSecondGripVisible()) {
				rectangle3.setBounds(offset, 0, grip, height);
				offset += grip;
			}
            rectangle4.setBounds(offset, 0, last, height);
        }
        startGrip.setVisible(isFirstGripVisible());
		startGrip.setBounds(rectangle1);
		startGrip.doLayout();
		endGrip.setVisible(isSecondGripVisible());
		endGrip.setBounds(rectangle3);
		endGrip.doLayout();
        if (firstComponent != null) {
            firstComponent.setBounds(rectangle);
            firstComponent.revalidate();
        }
        if (secondComponent != null) {
            secondComponent.setBounds(rectangle2);
            secondComponent.revalidate();
        }
        if (thirdComponent != null) {
            thirdComponent.setBounds(rectangle4);
            thirdComponent.revalidate();
        }

    }

	public int getDividerSize() {
		return dividerSize;
	}

	public boolean isVertical() {
		return vertical;
	}

    public void setVertical(boolean flag) {
		vertical = flag;
        startGrip.buildGrips(flag);
        endGrip.buildGrips(flag);
        doLayout();
        repaint();
    }

    /**
     * Setting the same component again does nothing; bounds come from the next layout, not from
     * here.
     */
    public void setFirstComponent(JComponent jcomponent) {
		if (firstComponent != jcomponent) {
			if (firstComponent != null) {
                remove(firstComponent);
            }
            firstComponent = jcomponent;
            if (firstComponent != null) {
                super.add(firstComponent);
                firstComponent.invalidate();
            }
        }

    }

	public void setThirdComponent(JComponent jcomponent) {
		if (thirdComponent != jcomponent) {
			if (thirdComponent != null) {
                remove(thirdComponent);
            }
            thirdComponent = jcomponent;
            if (thirdComponent != null) {
                super.add(thirdComponent);
                thirdComponent.invalidate();
            }
        }

    }

    public JComponent getSecondComponent() {
		return secondComponent;
	}

    public void setSecondComponent(JComponent jcomponent) {
		if (secondComponent != jcomponent) {
			if (secondComponent != null) {
                remove(secondComponent);
            }
            secondComponent = jcomponent;
            if (secondComponent != null) {
                super.add(secondComponent);
                secondComponent.invalidate();
            }
        }

    }

	/**
	 * Lays out immediately instead of waiting for validation; the current value causes no layout.
	 */
	public void setFirstSize(int size) {
		if (firstSize != size) {
			firstSize = size;
            doLayout();
            repaint();
        }

    }

	public void setSecondSize(int size) {
		if (secondSize != size) {
			secondSize = size;
            doLayout();
            repaint();
        }

    }

	public int getFirstVisibleSize() {
		return isFirstVisible() ? firstSize : 0;
	}

	/**
	 * Tied to the third component, since secondSize is the third slot's extent.
	 */
	public int getSecondVisibleSize() {
		return isThirdVisible() ? secondSize : 0;
	}

	/**
	 * The old dimensions are read before super.setBounds changes them. Integer division truncates:
	 * when vertical, a firstSize of 100 at an old height of 400 becomes 75 at a new height of 300.
	 * If either old dimension is 0, as on first sizing, the sizes stay unchanged.
	 */
	public void setBounds(int x, int y, int newWidth, int newHeight) {
		int oldHeight = getHeight();
		int oldWidth = getWidth();
		// Scale both sizes proportionally to the new extent
		int scaledFirst = firstSize;
		scaledFirst = oldWidth <= 0 || oldHeight <= 0 ? firstSize : vertical ? scaledFirst * newHeight / oldHeight : scaledFirst * newWidth / oldWidth;
        int scaledSecond = secondSize;
		scaledSecond = oldWidth <= 0 || oldHeight <= 0 ? secondSize : vertical ? scaledSecond * newHeight / oldHeight : scaledSecond * newWidth / oldWidth;
        super.setBounds(x, y, newWidth, newHeight);
        setFirstSize(scaledFirst);
        setSecondSize(scaledSecond);
    }

}
