package com.daltevex.r.m.tables;

/**
 * Tracks the min, max and last y of the points that share one pixel column x.
 */
class SeriesSegment {
	// No column yet: the first point always starts one.
	public int x = -1;
	public int lastY;
	public int minY;
	public int maxY;
	final SeriesPanel panel;

	SeriesSegment(SeriesPanel panel) {
		this.panel = panel;
	}

	void addPoint(int x, int y) {
		// A new x starts a new column and resets all three y values to the new point.
		if (this.x == x) {
			if (y < minY) {
				minY = y;
			}
			if (y > maxY) {
				maxY = y;
			}
			lastY = y;
		} else {
			this.x = x;
			minY = y;
			maxY = y;
			lastY = y;
		}
	}
}
