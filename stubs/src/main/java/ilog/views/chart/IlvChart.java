// Stand-in for the ILOG JViews Charts chart component (commercial, not on Maven Central): a Swing
// component painting a y axis with a title, one category per x index (labelled with the data
// labels of the first data set when auto labels are on), the renderers' items with their
// annotations, and a legend of the data sets; it hands its mouse events to its interactors.
package ilog.views.chart;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;

public class IlvChart extends JComponent {
    private final List<IlvChartRenderer> renderers = new ArrayList<>();
    private final List<IlvChartInteractor> interactors = new ArrayList<>();
    private boolean legendVisible;
    private boolean autoLabel;
    private String yAxisTitle;
    private double yMin = Double.NaN, yMax = Double.NaN;

    public IlvChart() {
        setOpaque(true);
        setBackground(Color.white);
        MouseAdapter forward = new MouseAdapter() {
            public void mouseMoved(MouseEvent e) { dispatch(e); }
            public void mouseDragged(MouseEvent e) { dispatch(e); }
            public void mouseExited(MouseEvent e) { dispatch(e); }
            public void mousePressed(MouseEvent e) { dispatch(e); }
            public void mouseReleased(MouseEvent e) { dispatch(e); }
        };
        addMouseListener(forward);
        addMouseMotionListener(forward);
    }

    private void dispatch(MouseEvent e) {
        for (IlvChartInteractor i : new ArrayList<>(interactors))
            i.processMouseEvent(e);
    }

    public void addRenderer(IlvChartRenderer r) {
        r.setChart(this);
        renderers.add(r);
        repaint();
    }

    public IlvChartRenderer getRenderer(int i) {
        return renderers.get(i);
    }

    public void addInteractor(IlvChartInteractor i) {
        i.setChart(this);
        interactors.add(i);
    }

    public void setLegendVisible(boolean b) {
        legendVisible = b;
        repaint();
    }

    /** When on, the categories are labelled with the data labels of the first data set. */
    public void setAutoLabel(boolean b) {
        autoLabel = b;
        repaint();
    }

    public void setYAxisTitle(String title) {
        yAxisTitle = title;
        repaint();
    }

    /** The y range shown; NaN for either bound takes it from the data. */
    public void setYRange(double min, double max) {
        yMin = min;
        yMax = max;
        repaint();
    }

    private IlvDataSet firstSet() {
        for (IlvChartRenderer r : renderers) {
            IlvDataSource ds = r.getDataSource();
            if (ds != null && ds.getDataSetCount() > 0)
                return ds.getDataSet(0);
        }
        return null;
    }

    private int categoryCount() {
        int n = 0;
        for (IlvChartRenderer r : renderers) {
            IlvDataSource ds = r.getDataSource();
            if (ds != null)
                for (int i = 0; i < ds.getDataSetCount(); i++)
                    n = Math.max(n, ds.getDataSet(i).getDataCount());
        }
        return n;
    }

    private double[] yRange() {
        double lo = Double.POSITIVE_INFINITY, hi = Double.NEGATIVE_INFINITY;
        for (IlvChartRenderer r : renderers) {
            IlvDataSource ds = r.getDataSource();
            for (int i = 0; ds != null && i < ds.getDataSetCount(); i++) {
                IlvDataSet s = ds.getDataSet(i);
                for (int k = 0; k < s.getDataCount(); k++)
                    if (s.getUndefValue() == null || s.getYData(k) != s.getUndefValue().doubleValue()) {
                        lo = Math.min(lo, s.getYData(k));
                        hi = Math.max(hi, s.getYData(k));
                    }
            }
        }
        if (lo > hi) {
            lo = 0;
            hi = 1;
        } else {
            double pad = hi == lo ? Math.max(1, Math.abs(hi) * 0.1) : (hi - lo) * 0.1;
            lo -= pad;
            hi += pad;
        }
        return new double[] { Double.isNaN(yMin) ? lo : yMin, Double.isNaN(yMax) ? hi : yMax };
    }

    private int labelLines() {
        IlvDataSet s = autoLabel ? firstSet() : null;
        int lines = 1;
        if (s != null)
            for (int i = 0; i < s.getDataCount(); i++) {
                String l = s.getDataLabel(i);
                if (l != null)
                    lines = Math.max(lines, l.split("\n").length);
            }
        return lines;
    }

    /** The area the renderers draw in. */
    public Rectangle getPlotRect() {
        FontMetrics fm = getFontMetrics(getFont() != null ? getFont() : new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        int top = 10 + (legendVisible ? fm.getHeight() + 6 : 0);
        int left = 60, bottom = labelLines() * fm.getHeight() + 10;
        return new Rectangle(left, top, Math.max(1, getWidth() - left - 15), Math.max(1, getHeight() - top - bottom));
    }

    public double getCategoryWidth() {
        return getPlotRect().width / (double) Math.max(1, categoryCount());
    }

    /** The screen x of the centre of category x (x values are category indexes). */
    public double toScreenX(double x) {
        return getPlotRect().x + (x + 0.5) * getCategoryWidth();
    }

    public double toScreenY(double y) {
        Rectangle p = getPlotRect();
        double[] r = yRange();
        return p.y + p.height - (y - r[0]) / (r[1] - r[0]) * p.height;
    }

    /** The value bars start from: 0 when it lies in the y range, else the bottom of the range. */
    public double getBaseValue() {
        double[] r = yRange();
        return r[0] <= 0 && 0 <= r[1] ? 0 : r[0];
    }

    public IlvDisplayPoint pickItem(int x, int y) {
        for (int i = renderers.size() - 1; i >= 0; i--) {
            IlvDisplayPoint dp = renderers.get(i).pickItem(x, y);
            if (dp != null)
                return dp;
        }
        return null;
    }

    public IlvDisplayPoint pickNearest(int x, int y) {
        IlvDisplayPoint best = null;
        double d = Double.MAX_VALUE;
        for (IlvChartRenderer r : renderers)
            for (IlvDisplayPoint dp : r.getDisplayPoints()) {
                double dd = Math.hypot(dp.getXCoord() - x, dp.getYCoord() - y);
                if (dd < d) {
                    d = dd;
                    best = dp;
                }
            }
        return best;
    }

    protected void paintComponent(Graphics g0) {
        Graphics2D g = (Graphics2D) g0.create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        FontMetrics fm = g.getFontMetrics();
        Rectangle p = getPlotRect();
        double[] r = yRange();
        g.setColor(Color.white);
        g.fill(p);
        // y axis: five ticks with grid lines
        for (int i = 0; i <= 4; i++) {
            double v = r[0] + (r[1] - r[0]) * i / 4;
            int y = (int) Math.round(toScreenY(v));
            g.setColor(Color.lightGray);
            g.drawLine(p.x, y, p.x + p.width, y);
            g.setColor(Color.black);
            String s = String.format("%.1f", v);
            g.drawString(s, p.x - 6 - fm.stringWidth(s), y + fm.getAscent() / 2);
        }
        if (yAxisTitle != null) {
            AffineTransform at = g.getTransform();
            g.rotate(-Math.PI / 2);
            g.drawString(yAxisTitle, -(p.y + p.height / 2 + fm.stringWidth(yAxisTitle) / 2), fm.getAscent());
            g.setTransform(at);
        }
        // categories
        IlvDataSet first = firstSet();
        int n = categoryCount();
        for (int i = 0; i < n; i++) {
            String label = autoLabel && first != null && i < first.getDataCount() ? first.getDataLabel(i) : null;
            if (label == null)
                label = String.valueOf(i + 1);
            String[] lines = label.split("\n");
            double cx = toScreenX(i);
            for (int k = 0; k < lines.length; k++)
                g.drawString(lines[k], (int) (cx - fm.stringWidth(lines[k]) / 2.0), p.y + p.height + 4 + fm.getAscent() + k * fm.getHeight());
        }
        Graphics2D clip = (Graphics2D) g.create();
        clip.clip(p);
        for (IlvChartRenderer rd : renderers)
            rd.draw(clip);
        clip.dispose();
        g.setColor(Color.black);
        g.draw(p);
        for (IlvChartRenderer rd : renderers)
            rd.drawAnnotations(g);
        if (legendVisible) {
            int x = p.x + p.width;
            for (int ri = renderers.size() - 1; ri >= 0; ri--) {
                IlvChartRenderer rd = renderers.get(ri);
                IlvDataSource ds = rd.getDataSource();
                for (int i = ds == null ? -1 : ds.getDataSetCount() - 1; i >= 0; i--) {
                    String name = String.valueOf(ds.getDataSet(i).getName());
                    x -= fm.stringWidth(name) + 24;
                    rd.getStyle(i).renderShape(g, new Rectangle(x, 8, 10, 10));
                    g.setColor(Color.black);
                    g.drawString(name, x + 14, 8 + fm.getAscent() - 2);
                }
            }
        }
        g.dispose();
    }
}
