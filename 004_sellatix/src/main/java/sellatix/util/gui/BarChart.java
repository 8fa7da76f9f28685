package sellatix.util.gui;

import com.klg.jclass.chart.ChartDataEvent;
import com.klg.jclass.chart.ChartDataListener;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.renderer.IlvBarChartRenderer;

import java.awt.Color;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

/**
 * A bar chart of the series of a chart data model: one bar per point, the point labels along the
 * category axis, the series in the legend. The chart follows the model's data change events.
 */
public class BarChart implements ChartDataListener {

	/** How the bars of the series share a category. */
	public enum BarStyle {
		/** The bars of all series are drawn over each other. */
		SUPERIMP(IlvBarChartRenderer.SUPERIMPOSED);

		private final int mode;

		BarStyle(int mode) {
			this.mode = mode;
		}
	}

	private final IlvChart chart = new IlvChart();
	private final IlvBarChartRenderer renderer;
	private DefaultChartDataModel model;

	public BarChart(BarStyle style) {
		renderer = new IlvBarChartRenderer(style.mode);
		chart.addRenderer(renderer);
	}

	public void setLegendVisible(boolean visible) {
		chart.setLegendVisible(visible);
	}

	/** Labels the categories with the model's point labels. */
	public void setAutoLabel(boolean autoLabel) {
		chart.setAutoLabel(autoLabel);
	}

	public void setYaxisTitle(String title) {
		chart.setYAxisTitle(title);
	}

	public void setBackground(Color color) {
		chart.setBackground(color);
	}

	public void addInteractor(IlvChartInteractor interactor) {
		chart.addInteractor(interactor);
	}

	public void addMouseListener(MouseListener l) {
		chart.addMouseListener(l);
	}

	public void removeMouseListener(MouseListener l) {
		chart.removeMouseListener(l);
	}

	/** The component to place in a container. */
	public JComponent getComponentObj() {
		return chart;
	}

	/** Shows the data of the model; null empties the chart. */
	public void setDataSource(DefaultChartDataModel model) {
		if (this.model != null)
			this.model.removeChartDataListener(this);
		this.model = model;
		if (model != null)
			model.addChartDataListener(this);
		load();
	}

	public void chartDataChange(ChartDataEvent event) {
		load();
	}

	private void load() {
		if (model == null) {
			renderer.setDataSource(null);
			chart.setYRange(Double.NaN, Double.NaN);
			return;
		}
		renderer.setStyles(model.getStyles());
		chart.setYRange(model.getMin(), model.getMax());
		renderer.setDataSource(model.getDataSource());
	}
}
