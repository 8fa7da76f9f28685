/*
 * Abstract AWT component shared by the charts: it holds per-series colors, value formatting and a
 * moving-average buffer. addSamples writes one sample per series into history at the shared
 * position. Each time windowSize samples have arrived, it overwrites the caller's array with the
 * per-series means, passes that array to the subclass's onSamplesReady and repaints. The averages
 * cover separate, non-overlapping blocks, so a subclass sees one update per windowSize calls.
 */
package com.ixroren.wallcooler.console.widgets.chart;

import com.obmevel.util.NumberFormatter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.text.MessageFormat;

/**
 * Base class for common charts functionality
 */
public abstract class ChartBase extends Component {
	public static final int MODE_FIRST = 0;
	public static final int MODE_SECOND = 1;
	private static final Color PALETTE[] = new Color[] {new Color(0, 140, 220), new Color(219, 227, 131)};

	private Color gridColor = new Color(0, 15, 123);
	private MessageFormat valueFormat = null;
	private Font labelFont = new Font("Arial", Font.PLAIN, 10);
	private Color[] seriesColors = null;
	private NumberFormatter formatter = new NumberFormatter();
	private int mode = MODE_FIRST;
	private int windowSize = 3;
	private double[][] history = null;
	private int position = 0;

	public ChartBase(int numSeries) {

		seriesColors = new Color[numSeries];
		for (int i = 0; i < numSeries; i++) {
			if (i < PALETTE.length) {
				seriesColors[i] = PALETTE[i];
			} else {
				// Series beyond the two palette entries default to pure green.
				seriesColors[i] = new Color(0, 255, 0);
			}
		}
		// Allocates the history buffer using the default window of 3 samples.
		setWindowSize(getWindowSize());
	}

	// Number of samples to average for output
	public void setWindowSize(int windowSize) {
		this.windowSize = windowSize;
		// Resizing discards any buffered samples and restarts the block at position 0.
		this.history = new double[seriesColors.length][windowSize];
		this.position = 0;
	}

	// Number of samples to average for output
	public int getWindowSize() {
		return windowSize;
	}

	public void setGridColor(Color gridColor) {
		this.gridColor = gridColor;
	}

	public Color getGridColor() {
		return gridColor;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	// Set units
	public void setValueFormat(MessageFormat format) {
		this.valueFormat = format;
	}

	private MessageFormat getValueFormat() {
		return valueFormat;
	}

	public int getMode() {
		return this.mode;
	}

	public String formatValue(double value) {
		String valueString = "-";
		MessageFormat valueFormat = getValueFormat();
		if (getMode() == MODE_SECOND) {
			// MODE_SECOND truncates to int before formatting, so 2.9 is formatted as 2; other
			// modes need a MessageFormat, and without one the result is "-".
			valueString = formatter.format((int) value);
		} else {
			if (valueFormat != null) {
				valueString = valueFormat.format(new Object[] {Double.valueOf(value)});
			}
		}

		return valueString;
	}

	protected Font getLabelFont() {
		return labelFont;
	}

	public void setSeriesColor(int seriesIndex, Color color) {
		this.seriesColors[seriesIndex] = color;
	}

	public Color getSeriesColor(int seriesIndex) {
		return seriesColors[seriesIndex];
	}

	protected abstract void onSamplesReady(double[] samples);

	// Accept input from one or more series
	public void addSamples(double[] samples) {
		int i, j;

		for (i = 0; i < samples.length; i++) {
			// samples must not be longer than the series count given to the constructor.
			history[i][position] = samples[i];
		}
		position++;
		if (position == getWindowSize()) {
			position = 0;

			for (i = 0; i < samples.length; i++) {
				double total = 0.0;
				for (j = 0; j < history[i].length; j++) {
					total += history[i][j];
				}
				// The caller's array is overwritten with the averages; with a window of 3, the
				// samples 1, 2 and 6 give 3.
				samples[i] = total / history[i].length;
			}
			onSamplesReady(samples);
			repaint();
		}
	}
}
