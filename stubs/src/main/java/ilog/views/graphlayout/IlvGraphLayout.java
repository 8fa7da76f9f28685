// Stand-in for ILOG JViews graph layout (commercial library, not on Maven Central): a layout
// attached to a grapher; performLayout places its nodes or routes its links (optionally in the
// nested graphers too). With auto layout on it reruns when the grapher's contents change.
package ilog.views.graphlayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvGrapher;
import ilog.views.IlvLinkImage;
import ilog.views.IlvPoint;
import ilog.views.event.ManagerContentChangedListener;

public abstract class IlvGraphLayout {
    /** performLayout's answer when the layout was done. */
    public static final int LAYOUT_DONE = 5;

    private IlvGrapher grapher;
    private boolean autoLayout;
    private boolean animate;
    private boolean running;
    private int globalOriginPointMode;
    private int globalDestinationPointMode;
    private final ManagerContentChangedListener autoListener = e -> {
        if (autoLayout && !running && !e.isAdjusting())
            try {
                performLayout(false, true, false);
            } catch (IlvGraphLayoutException ex) {
                // auto layout retries on the next change
            }
    };

    public void attach(IlvGrapher g) {
        detach();
        grapher = g;
        if (g != null)
            g.addManagerContentChangedListener(autoListener);
    }

    public void detach() {
        if (grapher != null)
            grapher.removeManagerContentChangedListener(autoListener);
        grapher = null;
    }

    public IlvGrapher getGrapher() {
        return grapher;
    }

    private final Map<Object, Boolean> fixedNodes = new WeakHashMap<>();

    /** Marks node as fixed: layouts that preserve fixed nodes leave it where it is. */
    public void setFixed(Object node, boolean fixed) {
        if (fixed)
            fixedNodes.put(node, Boolean.TRUE);
        else
            fixedNodes.remove(node);
    }

    public boolean isFixed(Object node) {
        return fixedNodes.containsKey(node);
    }

    /** The area a view shows, in manager coordinates, or null without a view. */
    protected static ilog.views.IlvRect viewArea(ilog.views.IlvManagerView view) {
        if (view == null || view.getWidth() <= 0)
            return null;
        IlvPoint a = new IlvPoint(0, 0), b = new IlvPoint(view.getWidth(), view.getHeight());
        view.getTransformer().inverse(a);
        view.getTransformer().inverse(b);
        return new ilog.views.IlvRect(a.x, a.y, b.x - a.x, b.y - a.y);
    }

    /** The nodes of g, in the grapher's order. */
    protected static List<IlvGraphic> nodesOf(IlvGrapher g) {
        List<IlvGraphic> nodes = new ArrayList<>();
        IlvGraphicEnumeration e = g.getObjects();
        while (e.hasMoreElements()) {
            IlvGraphic o = e.nextElement();
            if (g.isNode(o))
                nodes.add(o);
        }
        return nodes;
    }

    /** The links of g. */
    protected static List<IlvLinkImage> linksOf(IlvGrapher g) {
        List<IlvLinkImage> links = new ArrayList<>();
        IlvGraphicEnumeration e = g.getObjects();
        while (e.hasMoreElements()) {
            IlvGraphic o = e.nextElement();
            if (o instanceof IlvLinkImage)
                links.add((IlvLinkImage) o);
        }
        return links;
    }

    /** Moves node so that its centre is at (x, y). */
    protected static void moveCenter(IlvGrapher g, IlvGraphic node, double x, double y) {
        ilog.views.IlvRect r = node.boundingBox(null);
        g.moveObject(node, (float) (x - r.width / 2), (float) (y - r.height / 2), false);
    }

    public void setAutoLayout(boolean b) { autoLayout = b; }

    public boolean isAutoLayout() { return autoLayout; }

    public void setAnimate(boolean b) { animate = b; }

    public boolean isAnimate() { return animate; }

    public void setGlobalOriginPointMode(int mode) { globalOriginPointMode = mode; }

    public void setGlobalDestinationPointMode(int mode) { globalDestinationPointMode = mode; }

    public int getGlobalOriginPointMode() { return globalOriginPointMode; }

    public int getGlobalDestinationPointMode() { return globalDestinationPointMode; }

    public int performLayout() throws IlvGraphLayoutException {
        return performLayout(true, true);
    }

    public int performLayout(boolean force, boolean redraw) throws IlvGraphLayoutException {
        return performLayout(force, redraw, false);
    }

    /** Lays out the attached grapher and, when traverse is set, the graphers nested in it. */
    public int performLayout(boolean force, boolean redraw, boolean traverse) throws IlvGraphLayoutException {
        if (grapher == null)
            throw new IlvGraphLayoutException("no grapher attached");
        running = true;
        try {
            List<IlvGrapher> todo = new ArrayList<>();
            todo.add(grapher);
            for (int i = 0; i < todo.size(); i++) {
                IlvGrapher g = todo.get(i);
                layout(g);
                if (traverse)
                    todo.addAll(subGraphers(g));
            }
        } finally {
            running = false;
        }
        if (redraw)
            grapher.reDraw();
        return LAYOUT_DONE;
    }

    protected abstract void layout(IlvGrapher g) throws IlvGraphLayoutException;

    /** Runs this layout on g (for layouts combining others). */
    public void layoutOf(IlvGrapher g) throws IlvGraphLayoutException {
        layout(g);
    }

    /**
     * Routes the links of g (and, when nested, those of the graphers inside it) with horizontal and
     * vertical segments: a vertical segment at half the horizontal distance, snapped to grid.
     */
    protected static void routeLinks(IlvGrapher g, boolean nested, float grid) {
        IlvGraphicEnumeration e = g.getObjects();
        while (e.hasMoreElements()) {
            IlvGraphic o = e.nextElement();
            if (o instanceof IlvGrapher && nested)
                routeLinks((IlvGrapher) o, true, grid);
            if (!(o instanceof IlvLinkImage))
                continue;
            IlvLinkImage link = (IlvLinkImage) o;
            link.setIntermediateLinkPoints(null);
            IlvPoint[] p = link.getLinkPoints(null);
            IlvPoint a = p[0], b = p[p.length - 1];
            if (a.x == b.x || a.y == b.y)
                continue;
            float mx = (a.x + b.x) / 2;
            if (grid > 0)
                mx = Math.round(mx / grid) * grid;
            link.setIntermediateLinkPoints(new IlvPoint[] { new IlvPoint(mx, a.y), new IlvPoint(mx, b.y) });
        }
    }

    protected static List<IlvGrapher> subGraphers(IlvGrapher g) {
        List<IlvGrapher> l = new ArrayList<>();
        IlvGraphicEnumeration e = g.getObjects();
        while (e.hasMoreElements()) {
            IlvGraphic o = e.nextElement();
            if (o instanceof IlvGrapher)
                l.add((IlvGrapher) o);
        }
        return l;
    }
}
