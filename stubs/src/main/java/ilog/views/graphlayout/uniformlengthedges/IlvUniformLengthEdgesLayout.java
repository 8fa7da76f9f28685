// Stand-in for ILOG JViews graph layout (commercial library, not on Maven Central): moves the
// nodes step by step until the links are near a preferred length and unlinked nodes keep apart;
// each step moves a node at most a set distance, and nodes can be kept inside the layout region.
package ilog.views.graphlayout.uniformlengthedges;

import java.util.List;

import ilog.views.IlvGraphic;
import ilog.views.IlvGrapher;
import ilog.views.IlvLinkImage;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.graphlayout.IlvGraphLayout;

public class IlvUniformLengthEdgesLayout extends IlvGraphLayout {
    private static final int ITERATIONS = 200;
    private boolean preserveFixedNodes;
    private IlvManagerView view;
    private IlvRect regionRect;
    private boolean forceFit;
    private double preferredLength = 60;
    private double maxMove = 5;

    public void setPreserveFixedNodes(boolean b) { preserveFixedNodes = b; }

    public void setLayoutRegion(IlvManagerView view, IlvRect rect) {
        this.view = view;
        regionRect = rect == null ? null : new IlvRect(rect);
    }

    public void setForceFitToLayoutRegion(boolean b) { forceFit = b; }

    public void setPreferredLinksLength(float length) { preferredLength = length; }

    public void setMaxAllowedMovePerIteration(float move) { maxMove = move; }

    protected void layout(IlvGrapher g) {
        List<IlvGraphic> nodes = nodesOf(g);
        List<IlvLinkImage> links = linksOf(g);
        int n = nodes.size();
        if (n == 0)
            return;
        IlvRect area = regionRect != null ? regionRect : viewArea(view);
        double[] x = new double[n], y = new double[n];
        boolean[] fixed = new boolean[n];
        for (int i = 0; i < n; i++) {
            IlvPoint c = nodes.get(i).getCenter(null);
            x[i] = c.x + i * 1e-3;
            y[i] = c.y;
            fixed[i] = preserveFixedNodes && isFixed(nodes.get(i));
        }
        for (int it = 0; it < ITERATIONS; it++) {
            double[] dx = new double[n], dy = new double[n];
            // unlinked pairs closer than the preferred length push apart
            for (int i = 0; i < n; i++)
                for (int j = i + 1; j < n; j++) {
                    double ddx = x[i] - x[j], ddy = y[i] - y[j], d = Math.max(0.01, Math.hypot(ddx, ddy));
                    if (d >= preferredLength)
                        continue;
                    double f = (preferredLength - d) / 2;
                    dx[i] += ddx / d * f;
                    dy[i] += ddy / d * f;
                    dx[j] -= ddx / d * f;
                    dy[j] -= ddy / d * f;
                }
            // links pull or push their ends toward the preferred length
            for (IlvLinkImage l : links) {
                int i = nodes.indexOf(l.getFrom()), j = nodes.indexOf(l.getTo());
                if (i < 0 || j < 0 || i == j)
                    continue;
                double ddx = x[j] - x[i], ddy = y[j] - y[i], d = Math.max(0.01, Math.hypot(ddx, ddy));
                double f = (d - preferredLength) / 2;
                dx[i] += ddx / d * f;
                dy[i] += ddy / d * f;
                dx[j] -= ddx / d * f;
                dy[j] -= ddy / d * f;
            }
            for (int i = 0; i < n; i++) {
                if (fixed[i])
                    continue;
                double d = Math.hypot(dx[i], dy[i]);
                if (d > maxMove) {
                    dx[i] *= maxMove / d;
                    dy[i] *= maxMove / d;
                }
                x[i] += dx[i];
                y[i] += dy[i];
                if (forceFit && area != null) {
                    x[i] = Math.min(area.x + area.width, Math.max(area.x, x[i]));
                    y[i] = Math.min(area.y + area.height, Math.max(area.y, y[i]));
                }
            }
        }
        for (int i = 0; i < n; i++)
            if (!fixed[i])
                moveCenter(g, nodes.get(i), x[i], y[i]);
    }
}
