// Stand-in for the ILOG JViews Charts renderer (commercial, not on Maven Central): draws the data
// sets of its data source into the plot area of a chart, one style per data set, with rendering
// hints and annotations set per point, and finds the point drawn under a mouse position.
package ilog.views.chart;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.graphic.IlvDataAnnotation;
import ilog.views.chart.graphic.IlvDataRenderingHint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class IlvChartRenderer {
    private static final Color[] PALETTE = { new Color(70, 110, 200), new Color(220, 120, 40),
            new Color(60, 160, 80), new Color(180, 60, 60), new Color(130, 90, 170) };

    private IlvChart chart;
    private IlvDataSource dataSource;
    private IlvStyle[] styles;
    private IlvDataRenderingHint renderingHint;
    private final Map<IlvDataSet, Map<Integer, IlvDataRenderingHint>> pointHints = new HashMap<>();
    private final Map<IlvDataSet, Map<Integer, IlvDataAnnotation>> annotations = new HashMap<>();

    public IlvChart getChart() {
        return chart;
    }

    void setChart(IlvChart chart) {
        this.chart = chart;
    }

    public IlvDataSource getDataSource() {
        return dataSource;
    }

    /** Shows another data source; the hints and annotations of the old points are dropped. */
    public void setDataSource(IlvDataSource ds) {
        dataSource = ds;
        pointHints.clear();
        annotations.clear();
        if (chart != null)
            chart.repaint();
    }

    public void setStyles(IlvStyle[] styles) {
        this.styles = styles;
    }

    /** The style of data set i: the one set, else one of a small palette. */
    public IlvStyle getStyle(int i) {
        if (styles != null && i < styles.length && styles[i] != null)
            return styles[i];
        return new IlvStyle(Color.darkGray, PALETTE[i % PALETTE.length]);
    }

    /** The style of the data set that holds the point (per-point hints are applied when drawing). */
    public IlvStyle getStyle(IlvDataSet ds, int idx) {
        int i = indexOf(ds);
        return i < 0 ? null : getStyle(i);
    }

    public IlvDataRenderingHint getRenderingHint() {
        return renderingHint;
    }

    public void setRenderingHint(IlvDataRenderingHint hint) {
        renderingHint = hint;
    }

    public void setRenderingHint(IlvDataSet ds, int idx, IlvDataRenderingHint hint) {
        put(pointHints, ds, idx, hint);
    }

    public void setAnnotation(IlvDataSet ds, int idx, IlvDataAnnotation annotation) {
        put(annotations, ds, idx, annotation);
    }

    private <T> void put(Map<IlvDataSet, Map<Integer, T>> map, IlvDataSet ds, int idx, T value) {
        if (value == null) {
            Map<Integer, T> m = map.get(ds);
            if (m != null)
                m.remove(idx);
        } else {
            map.computeIfAbsent(ds, k -> new HashMap<>()).put(idx, value);
        }
        if (chart != null)
            chart.repaint();
    }

    protected int indexOf(IlvDataSet ds) {
        if (dataSource != null)
            for (int i = 0; i < dataSource.getDataSetCount(); i++)
                if (dataSource.getDataSet(i) == ds)
                    return i;
        return -1;
    }

    /** The style a point is drawn with: the data set's, changed by the renderer's hint, then the point's. */
    protected IlvStyle getDrawStyle(IlvDisplayPoint dp) {
        IlvStyle s = getStyle(indexOf(dp.getDataSet()));
        if (renderingHint != null)
            s = renderingHint.getStyle(dp, s);
        Map<Integer, IlvDataRenderingHint> m = pointHints.get(dp.getDataSet());
        IlvDataRenderingHint h = m == null ? null : m.get(dp.getIndex());
        return h == null ? s : h.getStyle(dp, s);
    }

    protected static boolean isUndefined(IlvDataSet ds, int idx) {
        Double undef = ds.getUndefValue();
        return undef != null && ds.getYData(idx) == undef.doubleValue();
    }

    /** The points of every data set as drawn in the chart's plot area, in drawing order. */
    public List<IlvDisplayPoint> getDisplayPoints() {
        List<IlvDisplayPoint> out = new ArrayList<>();
        if (dataSource == null || chart == null)
            return out;
        for (int i = 0; i < dataSource.getDataSetCount(); i++) {
            IlvDataSet ds = dataSource.getDataSet(i);
            for (int k = 0; k < ds.getDataCount(); k++)
                if (!isUndefined(ds, k))
                    out.add(createDisplayPoint(i, ds, k));
        }
        return out;
    }

    protected abstract IlvDisplayPoint createDisplayPoint(int setIndex, IlvDataSet ds, int idx);

    /** Draws the points of the data sets. */
    public abstract void draw(Graphics2D g);

    /** Draws the annotations set on points. */
    public void drawAnnotations(Graphics2D g) {
        for (IlvDisplayPoint dp : getDisplayPoints()) {
            Map<Integer, IlvDataAnnotation> m = annotations.get(dp.getDataSet());
            IlvDataAnnotation a = m == null ? null : m.get(dp.getIndex());
            if (a != null)
                a.draw(g, dp);
        }
    }

    /** The point whose drawn item holds (x, y), the one drawn last first; null if none. */
    public abstract IlvDisplayPoint pickItem(int x, int y);
}
