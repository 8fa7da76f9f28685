package sellatix.util.gui;

import com.klg.jclass.chart.ChartDataListener;
import com.klg.jclass.chart.ChartDataManager;
import com.klg.jclass.chart.ChartDataModel;

import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvDefaultDataSource;

import javax.swing.event.EventListenerList;

/**
 * Subclasses supply the series and labels; this class builds the chart data source from them and
 * keeps the chart data listeners.
 */
public abstract class DefaultChartDataModel implements ChartDataManager, ChartDataModel {

	protected EventListenerList listenerList = new EventListenerList();

	public abstract int getNumSeries();

	public abstract double[] getXSeries(int serie);
	public abstract double[] getYSeries(int serie);

	public abstract String[] getPointLabels();
	public abstract String[] getSeriesLabels();

	/** The styles of the series, or null for the chart's own. */
	public IlvStyle[] getStyles() {
		return null;
	}

	/** The bottom of the value axis, or NaN to take it from the data. */
	public double getMin() {
		return Double.NaN;
	}

	/** The top of the value axis, or NaN to take it from the data. */
	public double getMax() {
		return Double.NaN;
	}

	public String getDataSourceName() {
		return "";
	}

	public IlvDataSource getDataSource() {
		final int numSeries = getNumSeries();
		// Each row is replaced by the matching Y series below, so the 40 is never kept and rows
		// take the length getYSeries returns.
		final double[][] ds = new double[numSeries][40];

		/* not using one of the arrays */
		final int xOffset = -1;
		for (int i=0; i<ds.length; i++) {
			ds[i] = getYSeries(i);
		}

		final String[] seriesLabels = getSeriesLabels();
		final String[] pointLabels = getPointLabels();

		return new IlvDefaultDataSource(ds, xOffset, seriesLabels, pointLabels);
	}

	public ChartDataManager getChartDataManager() {
		return this;
	}

	//////////////////////////////////////////////////////////
	/// methods from the ChartDataManager interface
	//////////////////////////////////////////////////////////

	@Override
	public void addChartDataListener(ChartDataListener chartDataListener) {
		listenerList.add(ChartDataListener.class, chartDataListener);
	}

	@Override
	public void removeChartDataListener(ChartDataListener chartDataListener) {
		listenerList.remove(ChartDataListener.class, chartDataListener);
	}

	public void reloadData() {
		// Event code 12 is sent with start and end both 0.
		fireChartDataEvent(12, 0, 0);
	}

	public void fireChartDataEvent(int event, int start, int end) {
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			// The listener list stores class and listener in pairs, so the step is 2 and the class
			// sits at the even index.
			if (listeners[i] == ChartDataListener.class) {
				((ChartDataListener) listeners[i + 1]).chartDataChange(null);
			}
		}
	}
}
