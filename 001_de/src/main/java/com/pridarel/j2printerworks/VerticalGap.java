package com.pridarel.j2printerworks;

import java.awt.Graphics;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/** A Printable Component that creates
 * a gap between Printable Components.
 */

public class VerticalGap implements Flowable {

	public static final int PPI72 = 72;

	private double gapPoints = 0;
	private double testGapPoints = 0;
	private int lastUsedX = 0;
	private int lastUsedY = 0;
	private boolean xDone = false;
	private boolean yDone = false;
	private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	private static String[] encodedStrings = {xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

	/**
	 * Defaults to a 1/4 inch gap.
	 */
	public VerticalGap() {
		this(0.25);
	}
	/**
	 * Creates an object with the desired gap between
	 * elements in inches.
	 */
	public VerticalGap(double gap) {
		this(0d, gap);
	}

	/**
	 * Creates an object with the desired gap between
	 * elements in inches and with the
	 * minimum gap below the bottom margin that can be left
	 * without forcing a page break.
	 * @param testGap minimum gap in inches wanted below the bottom margin of the page.
	 * @param gap Gap in inches
	 */
	public VerticalGap(double testGap, double gap) {
		this.setTestGap(testGap);
		this.setGap(gap);
	}

	/** Takes the vertical space of the gap. If less than the test gap
	 * remains, all of the remaining space is used.
	 */
	@Override
	public void printFlowable(Graphics graphics, int x, int y, int topMargin, int leftMargin) {
		lastUsedX = 0;
		if (y < testGapPoints) {
			lastUsedY = y;
			if (J2Pageable.flowFlag != 0) {
				lastUsedY = Math.min((int)gapPoints, y);
			}
		}
		else {
			lastUsedY = Math.min((int)gapPoints, y);
		}
		xDone = true;
		yDone = true;
	}

	/**
	 * Gets how many points along the x-axis were used.
	 */
	@Override
	public int usedX() {
		return lastUsedX;
	}

	/**
	 * Gets how many points along the y-axis were used.
	 */

	@Override
	public int usedY() {
		return lastUsedY;
	}

	/**
	 * Gets if the x-axis is exhausted.
	 */
	@Override
	public boolean doneX() {
		return xDone;
	}

	/**
	 * Gets if the y-axis is exhausted.
	 */
	@Override
	public boolean doneY() {
		return yDone;
	}

	/**
	 * Reset the object to allow
	 * it to work again after previous use.
	 */
	public void resetFlowable() {
		xDone = false;
		yDone = false;
		lastUsedY = 0;
		lastUsedX = 0;
	}


	/**
	 * Sets the gap to be left in inches.
	 */
	public void setGap(double gap) {
		gapPoints = Math.max(0, gap * 72);
		fireChange(encodedStrings[0]);
	}

	/** Gets the gap in inches. */
	public synchronized double getGap() {
		return  gapPoints / 72;
	}

	/**
	 * Sets the minimum gap in inches that must
	 * be left below the bottom margin of the page to leave the gap
	 * without forcing a page break.
	 * @param testGap the minimum gap in inches that is
	 * allowed to be below the bottom margin of the page.
	 */
	public void setTestGap(double testGap) {
		testGapPoints = Math.max(0, testGap * 72);
		fireChange(encodedStrings[1]);
	}

	/**
	 * Gets the minimum gap in inches that must
	 * be left below the bottom margin of the page to leave the gap
	 * without forcing a page break.
	 * @return the minimum gap in inches that is
	 * allowed to be below the bottom margin of the page.
	 */
	public synchronized double getTestGap() {
		return  testGapPoints / 72;
	}

	/**
	 * Adds a PropertyChangeListener.
	 * @param listener a PropertyChangeListener to add
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Removes a PropertyChangeListener.
	 * @param listener a PropertyChangeListener to remove
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Fires a property change event to all registered listeners.
	 */
	private void fireChange(final String propName) {
		changeSupport.firePropertyChange(propName, null, null);
	}

	private static char[] toXorChars(String str) {
		final char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 'A';
		}
		return chars;
	}
	private static String xorDecode(char[] chars) {
		for (int j = 0, len = chars.length; j < len; ++j) {
			chars[j] ^= (char) (j % 5 == 0 ? 125 : j % 5 == 1 ? 112 : j % 5 == 2 ? 82 : j % 5 == 3 ? 17 : 65);
		}
		return new String(chars).intern();
	}
}
