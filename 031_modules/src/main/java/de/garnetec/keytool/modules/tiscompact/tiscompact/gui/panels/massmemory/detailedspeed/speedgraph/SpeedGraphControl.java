/*
 * Handles mouse input for a JPanelSpeedGraph and relays it to a SpeedGraphModelIf. The constructor
 * loads the model's data, ranges, grid counts and labels into the panel. Moving the pointer inside
 * the plot area turns on a crosshair cursor and reports the hovered column to the model.
 * Double-clicking there zooms the model in with the left button or out with the right, then
 * reloads the panel from it.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.detailedspeed.speedgraph;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

public class SpeedGraphControl extends MouseAdapter implements MouseMotionListener {
	boolean crosshairActive = false;
	JPanelSpeedGraph panel;
	SpeedGraphModelIf model;
	/**
	 * Last column reported to the model; -1 until the first hover, so the first column is always
	 * reported.
	 */
	int hoveredGroup = -1;
	int leadingColumns = 0;

	public SpeedGraphControl(JPanelSpeedGraph newPanel, SpeedGraphModelIf newModel) {
		panel = newPanel;
		model = newModel;
		
		leadingColumns = model.getLeadingColumns();

		newPanel.setData(model.getData(), model.getMaxX(), model.getMaxY(), model.getXGroupCount(),
				model.getYGroupCount(), leadingColumns);
		newPanel.setXLabels(model.getXLabels());
	}

	public void mouseDragged(MouseEvent e) {

	}

	@Override
	public void mouseMoved(MouseEvent e) {
		int x = e.getX();
		int rightBorder = panel.getLeftMargin();
		int width = panel.getPlotWidth();
		boolean useCrossHairCursor = false;

		// The crosshair shows only strictly inside the plot area; rightBorder holds the left
		// margin.
		if (x > rightBorder && x < rightBorder + width) {
			int y = e.getY();
			int upperBorder = panel.getTopMargin();
			int height = panel.getPlotHeight();
			if (y > upperBorder && y < upperBorder + height)
				useCrossHairCursor = true;
		}
		// The cursor changes only when the inside or outside state flips.
		if (crosshairActive != useCrossHairCursor) {
			if (useCrossHairCursor)
				panel.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
			else
				panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			crosshairActive = useCrossHairCursor;
		}
		if (crosshairActive) {
			int relXPos = e.getX() - panel.getLeftMargin();
			// Column from the pixel offset, e.g. x 200, left margin 80 and scaleX 4.8 give 120 /
			// 4.8 = 25; this index still counts leading columns.
			int groupingId = (int) (relXPos / (panel.getScaleX()));
			if (hoveredGroup != groupingId) {
				hoveredGroup = groupingId;
				model.setHoveredGroup(groupingId);
			}
		}

	}

	public void mouseClicked(MouseEvent e) {
		boolean getNewData = false;
		// Only clicks counted as double or more, made inside the plot, act.
		if (crosshairActive && e.getClickCount() >= 2) {
			int relXPos = e.getX() - panel.getLeftMargin();
			// Unlike mouseMoved, leading columns are subtracted here, so the id counts from the
			// first real data column; leadingColumns is re-read from the model after each zoom.
			int groupingId = ((int) (relXPos / (panel.getScaleX()))) - leadingColumns;
			if (e.getButton() == e.BUTTON1) {
				// Zoom
				getNewData = true;
				model.zoomIn(groupingId);
			} else if (e.getButton() == e.BUTTON3) {
				// rezoom
				getNewData = true;
				model.zoomOut(groupingId);
			}

			if (getNewData) {
				// refresh panel
				leadingColumns = model.getLeadingColumns();
				panel.setData(model.getData(), model.getMaxX(), model.getMaxY(), model.getXGroupCount(),
						model.getYGroupCount(), leadingColumns);
				panel.setXLabels(model.getXLabels());

			}
		}
	}
}
