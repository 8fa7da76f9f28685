/*
 * Draws the averaged samples of all series stacked in one vertical bar, shown as two identical
 * columns, with their sum printed below. ChartBase.addSamples calls onSamplesReady once per
 * averaging window. That method stores the values and grows the scale so the total stays under 90%
 * of it, then the chart repaints. paint turns each value into a height relative to the scale and
 * draws scan lines upward, changing color at each series boundary and using the grid color for the
 * unfilled remainder.
 */
package com.ixroren.wallcooler.console.widgets.chart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Simple bar chart
 */
public class BarChart extends ChartBase {

	private double baseline = 0.0;
	private double scale = 1.0;
	private double[] values = null;
	private int segmentCount = 2;
	private int scaleStep = -1;

	// Number of data series
	public BarChart(int numSeries) {
		super(numSeries);
		this.values = new double[numSeries];
		setBackground(Color.black);
	}

	// Vertical position of baseline
	public void setBaseline(double value) {
		this.baseline = value;
	}

	public double getBaseline() {
		return baseline;
	}

	// Scaling factor for verical axis
	public void setScale(double scale) {
		this.scale = scale;
		// The auto-grow step is half the scale; before setScale it is -1, and the growth loop
		// then steps by 1.
		scaleStep = (int) (scale / 2.0);
	}

	public double getScale() {
		return scale;
	}

	// Number of segments to draw per series
	public void setSegmentCount(int count) {
		this.segmentCount = count;
	}

	public int getSegmentCount() {
		return segmentCount;
	}

	protected void onSamplesReady(double[] samples) {

		double total = 0.0;
		for (int i = 0; i < samples.length; i++) {
			values[i] = samples[i];
			total += samples[i];
		}
		while (total > scale * 0.9) {
			// The scale only grows. For example, setScale(10) gives a step of 5, and a total of 20
			// raises the scale 10, 15, 20, 25, stopping once 20 is no longer above 22.5.
			scale += Math.max(scaleStep, 1);
		}
	}

	public Dimension getPreferredSize() {
		return new Dimension(68, 100);
	}

	public void paint(Graphics g) {
		int w = getSize().width;
		int h = getSize().height;
		g.fillRect(0, 0, getSize().width, getSize().height);

		int offsetY_2 = 1;
		int offsetX = 1;

		int offsetY_UP = 24;
		int offsetY_DOWN = 6;

		int numSegments = getSegmentCount();
		// The width is split into numSegments+2 slots, and the columns sit in slots 1 and 2
		// whatever the count; width 68 with 2 segments gives (68-3)/4 = 16 pixels.
		int seriesWidth = (w - (1 + numSegments) * offsetX) / (numSegments + 2);

		int MULT = 2;
		int DIV = MULT + offsetY_2;

		int areaWidth = w;
		int areaHeight = h - offsetY_DOWN - offsetY_UP;
		// Every third pixel row is left as a gap, so the bar has two thirds as many scan lines as
		// the area has rows; height 100 leaves areaHeight 70 and barHeight 46.
		int barHeight = MULT * (areaHeight) / DIV;

		double scale = getScale();
		Color bgColor = getGridColor();

		int numSeries = values.length;
		double[] values = this.values;
		int[] yPositions = new int[numSeries];
		for (int n = 0; n < numSeries; n++) {
			// With barHeight 46 and scale 20, a value of 10 spans 23 scan lines.
			yPositions[n] = (int) (values[n] * barHeight / scale);
		}

		int upperBound = 0;
		int seriesIdx = -1;
		int x = 0, y = h - offsetY_UP;
		for (int i = 0; i < barHeight; i++) {
			// upperBound is the running sum of series heights; the loop skips series of zero
			// height, and once every series is used it sets a bound past barHeight so the grid
			// color fills the rest.
			while (i >= upperBound - 1) {
				if (seriesIdx < numSeries - 1) {
					seriesIdx++;
					upperBound += yPositions[seriesIdx];
					g.setColor(getSeriesColor(seriesIdx));
				} else {
					// all series drawn: draw background color
					upperBound = barHeight + 1;
					g.setColor(bgColor);
				}
			}

			// draw both bar columns

			// first column
			x = (seriesWidth + offsetX);
			g.drawLine(x, y, x + seriesWidth, y);
			// second column
			x = 2 * (seriesWidth + offsetX);
			g.drawLine(x, y, x + seriesWidth, y);

			// update y-pos
			y -= 1;
			// Odd iterations move one extra pixel, which leaves a background gap after every
			// second line.
			if (i % MULT != 0)
				y -= offsetY_2;
		}

		g.setColor(getSeriesColor(0));
		g.setFont(getLabelFont());

		double sum = 0;
		for (int i = 0; i < values.length; i++) {
			sum += values[i];
		}
		String valueString = null;
		valueString = formatValue(sum);

		Rectangle bounds = g.getFontMetrics().getStringBounds(valueString, g).getBounds();

		x = (int) ((areaWidth - bounds.getWidth()) / 2.0);
		// Centres the text vertically in the 24-pixel strip below the bar.
		y = (int) (h - g.getFontMetrics().getDescent() - (offsetY_UP - bounds.getHeight()) / 2.0);
		g.drawString(valueString, x, y);
	}
}
