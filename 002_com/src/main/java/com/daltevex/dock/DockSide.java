/*
 * Fixed set of the four bar orientations. The only instances are the constants, so == comparison
 * works, and toString gives the label.
 */
package com.daltevex.dock;

public final class DockSide {

	public static final DockSide TOP = new DockSide("top");
	public static final DockSide LEFT = new DockSide("left");
	public static final DockSide BOTTOM = new DockSide("bottom");
	public static final DockSide RIGHT = new DockSide("right");

	private String label;

	private DockSide(String label) {
		this.label = label;
	}

	public String toString() {
		return label;
	}

}
