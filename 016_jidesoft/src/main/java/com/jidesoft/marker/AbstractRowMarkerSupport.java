package com.jidesoft.marker;

import com.jidesoft.range.IntegerRange;

import java.awt.Point;

public abstract class AbstractRowMarkerSupport extends AbstractMarkerSupport {

    public AbstractRowMarkerSupport() {
    }

    /**
     * Gets the row count.
     *
     * @return the row count.
     */
    public abstract int getRowCount();

    /**
     * Gets the row height.
     *
     * @return the row height
     */
    public abstract int getRowHeight();

    @Override
    public Point indexToPoint(int index, int totalNumOfIndex) {
        int totalNumOfRow = getRowCount();
        int rowHeight = getRowHeight();

        Point point;
        // With 10 rows of height 20, the total is 200, which is less than 300, so index 3 maps to
        // y = 60. With 100 rows over 300, index 10 maps to y = 10 * 300 / 100 = 30.
        if (totalNumOfRow * rowHeight < totalNumOfIndex) {
            // all rows fit at their real height
            point = new Point(0, index * rowHeight);
        } else {
            // rows are scaled to fit
            point = new Point(0, (int) ((double) (index * totalNumOfIndex) / totalNumOfRow));
        }
        return point;
    }

    @Override
    public IntegerRange pointToIndexRange(Point location, int totalNumOfIndex) {
        IntegerRange indexRange;
        int totalNumOfRow = getRowCount();
        String[] markerState = Marker.b();
        int rowHeight = getRowHeight();

		// Which branch runs depends only on whether Marker.b() returns null.
		if (markerState == null) {
			if (totalNumOfRow * rowHeight < totalNumOfIndex) {
            // all rows fit at their real height, so the row is found directly from the location
            int index = location.y / rowHeight;
            if (index >= totalNumOfRow) {
                index = totalNumOfRow - 1;
            }
            indexRange = new IntegerRange(index, index);
			} else if (totalNumOfRow < totalNumOfIndex) {
        	// Rows are fewer than locations but too tall to fit, so each location maps to one row
        	// scaled by rows/locations.
        	int index = (int) (location.y * ((double) totalNumOfRow / totalNumOfIndex));
            indexRange = new IntegerRange(index, index);
			} else {
				// several rows share one location
				double c = (double) totalNumOfRow / totalNumOfIndex;
				// With 1000 rows over 200 locations, c = 5, so y = 3 covers rows 15 to 19.
				indexRange = new IntegerRange((int) (location.y * c), (int) ((location.y + 1) * c) - 1);
			}
		} else {
			// Here the fitting case is also scaled instead of dividing by rowHeight.
			if (totalNumOfRow * rowHeight < totalNumOfIndex) {
        	int index = (int) (location.y * ((double) totalNumOfRow / totalNumOfIndex));
            indexRange = new IntegerRange(index, index);
			} else {
				double c = (double) totalNumOfRow / totalNumOfIndex;
				indexRange = new IntegerRange((int) (location.y * c), (int) ((location.y + 1) * c) - 1);
			}
		}
        return indexRange;
    }

}
