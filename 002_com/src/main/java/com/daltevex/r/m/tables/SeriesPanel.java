/*
 * Draws a Series as a small chart. A numeric series becomes a line whose x axis spans the element
 * indexes and whose y axis spans the series minimum to maximum. Any other series becomes a row of
 * small squares at mid-height, one per element. setSeries fixes the scale ranges, and
 * paintComponent uses them to map each element to screen pixels.
 */
package com.daltevex.r.m.tables;

import com.daltevex.data.type.series.NumericalSeries;
import com.daltevex.data.type.series.Series;
import com.daltevex.scale.Scale;
import com.daltevex.scale.impl.LinearScale;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

public class SeriesPanel extends JPanel {

	private Series series;

	private Scale xScale = new LinearScale(0, 1);
	private Scale yScale = new LinearScale(0, 1);

	public SeriesPanel() {
		// The y scale is inverted so that larger values sit nearer the top, since screen y grows
		// downward.
		yScale.setInverted(true);
	}

	public void setSeries(Series series) {
		this.series = series;

		if (series != null) {
			xScale.setStart(0);
			xScale.setEnd(series.size());

			if (series instanceof NumericalSeries) {
				NumericalSeries numericalSeries = (NumericalSeries) series;
				Number minValue = numericalSeries.getMinNumber();
				Number maxValue = numericalSeries.getMaxNumber();
				// If either bound is missing, the y range keeps its values from the previous
				// series, or 0 to 1 at first.
				if ((minValue != null) && (maxValue != null)) {
					yScale.setStart(minValue.doubleValue());
					yScale.setEnd(maxValue.doubleValue());
				}
			}
		}
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		if (series != null) {
			Graphics2D g2 = (Graphics2D) g;

			Dimension size = getSize();
			xScale.setScreenSize(size.width);

			yScale.setScreenSize(size.height);
			GeneralPath path = new GeneralPath();
			SeriesSegment lastSeriesSegment = null;

			if (series instanceof NumericalSeries) {
				NumericalSeries numericalSeries = (NumericalSeries) series;

				GeneralPath linesPath = new GeneralPath();
				// Points that fall in the same pixel column are merged by SeriesSegment, and when
				// the column changes its spread is drawn as a vertical stroke. For y values 10, 30
				// and 20 at x 5, followed by 25 at x 6, the path runs to (5,10), (5,30), (5,20)
				// and then (6,25).
				for (int index = 0; index < series.size(); index++) {
					int x = xScale.worldToScreen(index);
					int y = yScale.worldToScreen(((Number) numericalSeries.getElement(index)).doubleValue());
					if (lastSeriesSegment != null) {
						if (x != lastSeriesSegment.x) {
							// Start a new segment
							if (lastSeriesSegment.minY != lastSeriesSegment.maxY) {
								linesPath.lineTo(lastSeriesSegment.x, lastSeriesSegment.minY);

								linesPath.lineTo(lastSeriesSegment.x, lastSeriesSegment.maxY);

								linesPath.lineTo(lastSeriesSegment.x, lastSeriesSegment.lastY);
							}
							linesPath.lineTo(x, y);
						}
						lastSeriesSegment.addPoint(x, y);
					} else {
						lastSeriesSegment = new SeriesSegment(this);
						lastSeriesSegment.addPoint(x, y);

						linesPath.moveTo(x, y);
						linesPath.lineTo(x, y);
					}
				}
				g2.setColor(Color.darkGray);
				g2.draw(linesPath);
			} else {               // Draw dots
				for (int index = 0; index < series.size(); index++) {
					int x = xScale.worldToScreen(index);
					int y = size.height / 2;
					path.append(new Rectangle2D.Float(x - 2, y - 2, 4, 4), false);
				}
			}

			g2.setColor(Color.darkGray);
			g2.draw(path);
		}
	}

}
