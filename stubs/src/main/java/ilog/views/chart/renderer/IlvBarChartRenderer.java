// Stand-in for the ILOG JViews Charts bar renderer (commercial, not on Maven Central): one bar per
// point from the base line (0, or the bottom of the y range when 0 is outside it), the bars of
// the data sets either drawn over each other (SUPERIMPOSED) or side by side (CLUSTERED).
package ilog.views.chart.renderer;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.data.IlvDataSet;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.List;

public class IlvBarChartRenderer extends IlvChartRenderer {
    public static final int CLUSTERED = 0;
    public static final int SUPERIMPOSED = 1;

    private final int mode;

    public IlvBarChartRenderer(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    private Rectangle2D bar(IlvDisplayPoint dp, int setIndex) {
        IlvChart chart = getChart();
        Rectangle plot = chart.getPlotRect();
        double slot = chart.getCategoryWidth();
        int sets = getDataSource().getDataSetCount();
        double w = slot * 0.6;
        double x = dp.getXCoord() - w / 2;
        if (mode == CLUSTERED && sets > 1) {
            w /= sets;
            x += setIndex * w;
        }
        double base = chart.toScreenY(chart.getBaseValue());
        double top = Math.max(plot.y, Math.min(plot.y + plot.height, dp.getYCoord()));
        return new Rectangle2D.Double(x, Math.min(base, top), w, Math.abs(base - top));
    }

    protected IlvDisplayPoint createDisplayPoint(int setIndex, IlvDataSet ds, int idx) {
        IlvChart chart = getChart();
        return new IlvDisplayPoint(this, ds, idx, chart.toScreenX(ds.getXData(idx)), chart.toScreenY(ds.getYData(idx)));
    }

    public void draw(Graphics2D g) {
        for (IlvDisplayPoint dp : getDisplayPoints())
            getDrawStyle(dp).renderShape(g, bar(dp, indexOf(dp.getDataSet())));
    }

    public IlvDisplayPoint pickItem(int x, int y) {
        List<IlvDisplayPoint> points = getDisplayPoints();
        for (int i = points.size() - 1; i >= 0; i--) {
            IlvDisplayPoint dp = points.get(i);
            if (bar(dp, indexOf(dp.getDataSet())).contains(x, y))
                return dp;
        }
        return null;
    }
}
