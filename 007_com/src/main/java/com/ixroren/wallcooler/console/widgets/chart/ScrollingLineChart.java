/*
 * Plots each series as a line across a fixed-length ring buffer, with the newest sample at the
 * right edge, over a grid, with a legend of the latest values. onSamplesReady writes each averaged
 * sample at head and grows the scale to fit. It then moves head back one slot, so head marks the
 * next slot to fill and head+1 holds the newest sample. paint walks forward from head+1 and draws
 * right to left, stepSize pixels per sample, and drawLegend reads the same newest slot.
 */
package com.ixroren.wallcooler.console.widgets.chart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Scrolling line chart
 */
public class ScrollingLineChart extends ChartBase {
	private double[][] history2 = null;
	private int head = 0;
	private int gridSpacing = 10;
	private double offset = 0.0;
	private double scale = 1.0;
	private int stepSize = 3;
	private String[] labels = null;
	private int scaleStep = -1;

	// Number of data series, number of samples in history
	public ScrollingLineChart(int numSeries, int historyLength) {
		super(numSeries);
		// All series share one historyLength; drawing and index wrapping read it from series 0, so
		// numSeries must be at least 1.
		this.history2 = new double[numSeries][historyLength];
		labels = new String[numSeries];
		for (int i = 0; i < numSeries; i++) {
			labels[i] = null;
		}
		setBackground(Color.black);
	}

	public void setLabel(int seriesIndex, String label) {
		labels[seriesIndex] = label;
	}

	public String getLabel(int seriesIndex) {
		return labels[seriesIndex];
	}

	public void setOffset(double offset) {
		this.offset = offset;
	}

	public double getOffset() {
		return offset;
	}

	public void setScale(double scale) {
		this.scale = scale;
		// The step is half the scale, truncated, so setScale(3) gives 1; before any call it is -1,
		// which the growth loop raises to 1.
		scaleStep = (int) (scale / 2.0);
	}

	public double getScale() {
		return scale;
	}

	// Display - step size in x direction, number of pixels for each step
	public void setStepSize(int stepSize) {
		this.stepSize = stepSize;
	}

	public int getStepSize() {
		return stepSize;
	}

	/**
	 * Wraps by at most one buffer length, which covers the deltas used here (-1, and 1 up to the
	 * size); offset 0, delta -1 and size 5 give 4.
	 */
	private int wrapIndex(int offset, int delta, int list_size) {
		int new_offset = offset + delta;
		if (new_offset >= list_size) {
			new_offset -= list_size;
		} else if (new_offset < 0) {
			new_offset = list_size + new_offset;
		}

		return new_offset;
	}

	protected void onSamplesReady(double[] samples) {
		for (int i = 0; i < samples.length; i++) {
			history2[i][head] = samples[i];
			// The scale grows until each sample is within 90% of it. Each step adds scaleStep,
			// or 1 while scaleStep is not positive.
			while (samples[i] > scale * 0.9) {
				scale += Math.max(scaleStep, 1);
			}
		}
		// Moving head backward keeps the newest sample just after it in index order.
		head = wrapIndex(head, -1, history2[0].length);
	}

	public void setGridSpacing(int gridSpacing) {
		this.gridSpacing = gridSpacing;
	}

	public int getGridSpacing() {
		return gridSpacing;
	}

	public void paint(Graphics g) {
		int i, j;

		int w = getSize().width;
		int h = getSize().height;
		g.fillRect(0, 0, getSize().width, getSize().height);

		drawGrid(g);

		int step = getStepSize();
		double offset = getOffset();
		double scale = getScale();
		int numSamples = history2[0].length;
		int numSeries = history2.length;
		for (int n = 0; n < numSeries; n++) {
			g.setColor(getSeriesColor(n));

			int last_x = 0, last_y = 0;
			int x = w;
			for (i = 0; i < numSamples; i++) {
				// i = 0 is the newest sample, and each older sample sits one step further left.
				j = wrapIndex(head, i + 1, numSamples);
				// Height is linear from the bottom: with h 100 and scale 50, a value of 25 lands
				// at y 49.
				int y = h - (int) ((history2[n][j]) * h / scale) - 1;
				if (i > 0) {
					// The previous point is at x and this one at x - step, so sample i ends up at
					// w - (i+1)*step.
					g.drawLine(x, last_y, x - step, y);
				}
				last_x = x;
				last_y = y;
				x -= step;
				// Stops when the next point would pass the left edge, so only about w/step samples
				// show, however long the history is.
				if (x < step) {
					break;
				}
			}

		}

		drawLegend(g);
	}

	private void drawLegend(Graphics g) {
		g.setFont(getLabelFont());
		int offset_y = 0;
		int offset_x = 4;
		int linemargin = 6;
		int label_h = g.getFontMetrics().getHeight();
		int label_d = g.getFontMetrics().getDescent();
		// Legend lines stack down from the top in reverse series order; series with no label are
		// skipped and take no space.
		for (int i = labels.length - 1; i >= 0; i--) {
			String label = labels[i];
			if (label == null) {
				continue;
			}
			// Shows the newest sample, which is in the slot just after head.
			int j = wrapIndex(head, 1, history2[0].length);
			double value = history2[i][j];
			String s = label + ": " + formatValue(value);
			g.setColor(getSeriesColor(i));
			g.drawLine(offset_x, offset_y + label_h / 2, offset_x + linemargin, offset_y + label_h / 2);
			g.drawString(s, offset_x + linemargin + 4, offset_y + label_h - label_d);
			offset_y += label_h;
		}
	}

	private void drawGrid(Graphics g) {
		Dimension d = getSize();
		Color gridColor = getGridColor();
		int delta = getGridSpacing();
		int row_i, col_i, x, y;
		int num_rows = 0;
		int num_cols = 0;
		int base_y = 0;

		// One more row and column than fit, so the lines reach both edges; height 100 with spacing
		// 10 gives 11 rows.
		num_rows = d.height / delta + 1;
		base_y = d.height;

		num_cols = d.width / delta + 1;

		g.setColor(gridColor);
		for (col_i = 0; col_i < num_cols; col_i++) {
			x = col_i * delta;
			g.drawLine(x, 0, x, d.height);
		}

		for (row_i = 0; row_i < num_rows; row_i++) {
			// Rows count up from the bottom pixel row, so the grid is anchored to the bottom edge,
			// matching how samples are plotted.
			y = base_y - row_i * delta - 1;
			g.drawLine(0, y, d.width, y);
		}
	}
}
