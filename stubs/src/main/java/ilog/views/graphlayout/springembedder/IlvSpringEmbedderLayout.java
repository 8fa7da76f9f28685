// Stand-in for ILOG JViews graph layout (commercial library, not on Maven Central): a force-directed
// layout; linked nodes pull together, all nodes push apart, and the result is fitted into the
// layout region (the visible area of a view).
package ilog.views.graphlayout.springembedder;

import java.util.ArrayList;
import java.util.List;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvGrapher;
import ilog.views.IlvLinkImage;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.graphlayout.IlvGraphLayout;

public class IlvSpringEmbedderLayout extends IlvGraphLayout {
    private boolean preserveFixedNodes;
    private IlvManagerView region;

    public void setPreserveFixedNodes(boolean b) { preserveFixedNodes = b; }

    public void setLayoutRegion(IlvManagerView view) { region = view; }

    private IlvRect regionRect;

    /** Lays the nodes out inside rect (manager coordinates of view). */
    public void setLayoutRegion(IlvManagerView view, IlvRect rect) {
        region = view;
        regionRect = rect == null ? null : new IlvRect(rect);
    }

    protected void layout(IlvGrapher g) {
        List<IlvGraphic> nodes = new ArrayList<>();
        List<IlvLinkImage> links = new ArrayList<>();
        IlvGraphicEnumeration e = g.getObjects();
        while (e.hasMoreElements()) {
            IlvGraphic o = e.nextElement();
            if (g.isNode(o))
                nodes.add(o);
            else if (o instanceof IlvLinkImage)
                links.add((IlvLinkImage) o);
        }
        int n = nodes.size();
        if (n == 0)
            return;
        IlvRect area = new IlvRect(0, 0, 600, 400);
        if (regionRect != null) {
            area = new IlvRect(regionRect);
        } else if (region != null && region.getWidth() > 0) {
            IlvPoint a = new IlvPoint(0, 0), b = new IlvPoint(region.getWidth(), region.getHeight());
            region.getTransformer().inverse(a);
            region.getTransformer().inverse(b);
            area = new IlvRect(a.x, a.y, b.x - a.x, b.y - a.y);
        }
        double k = Math.sqrt(area.width * area.height / n);
        double[] x = new double[n], y = new double[n];
        for (int i = 0; i < n; i++) {
            IlvPoint c = nodes.get(i).getCenter(null);
            x[i] = c.x + i * 1e-3;
            y[i] = c.y;
        }
        double temp = area.width / 10;
        for (int it = 0; it < 100; it++, temp *= 0.95) {
            double[] dx = new double[n], dy = new double[n];
            for (int i = 0; i < n; i++)
                for (int j = 0; j < n; j++) {
                    if (i == j)
                        continue;
                    double ddx = x[i] - x[j], ddy = y[i] - y[j], d = Math.max(0.01, Math.hypot(ddx, ddy));
                    dx[i] += ddx / d * k * k / d;
                    dy[i] += ddy / d * k * k / d;
                }
            for (IlvLinkImage l : links) {
                int i = nodes.indexOf(l.getFrom()), j = nodes.indexOf(l.getTo());
                if (i < 0 || j < 0 || i == j)
                    continue;
                double ddx = x[i] - x[j], ddy = y[i] - y[j], d = Math.max(0.01, Math.hypot(ddx, ddy));
                double f = d * d / k;
                dx[i] -= ddx / d * f;
                dy[i] -= ddy / d * f;
                dx[j] += ddx / d * f;
                dy[j] += ddy / d * f;
            }
            for (int i = 0; i < n; i++) {
                if (preserveFixedNodes && isFixed(nodes.get(i)))
                    continue;
                double d = Math.max(0.01, Math.hypot(dx[i], dy[i]));
                x[i] = Math.min(area.x + area.width, Math.max(area.x, x[i] + dx[i] / d * Math.min(d, temp)));
                y[i] = Math.min(area.y + area.height, Math.max(area.y, y[i] + dy[i] / d * Math.min(d, temp)));
            }
        }
        for (int i = 0; i < n; i++) {
            if (preserveFixedNodes && isFixed(nodes.get(i)))
                continue;
            IlvRect r = nodes.get(i).boundingBox(null);
            g.moveObject(nodes.get(i), (float) (x[i] - r.width / 2), (float) (y[i] - r.height / 2), false);
        }
    }
}
