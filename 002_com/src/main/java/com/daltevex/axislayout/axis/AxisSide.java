/*
 * Picks which edge of a VerticalAxis gets its ticks and labels.
 */
package com.daltevex.axislayout.axis;

public enum AxisSide {
	Left,
	Right
}
