// Stand-in for ILOG JViews graph layout (commercial library, not on Maven Central): places the
// nodes of a grapher in levels following the links (a node one level after the furthest node
// linking to it, or the level given to it), levels from left to right (flow direction 2) or top to
// bottom, nodes of a level one after the other in the order the constraints ask for.
package ilog.views.graphlayout.hierarchical;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicBag;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvGrapher;
import ilog.views.IlvLinkImage;
import ilog.views.IlvRect;
import ilog.views.graphlayout.IlvGraphLayout;

public class IlvHierarchicalLayout extends IlvGraphLayout {
    /** Flow direction: levels from left to right. */
    public static final int RIGHT = 2;

    private int flowDirection = 16;
    private boolean intergraphConnectivityMode;
    private boolean incrementalMode;
    private float horizontalNodeOffset = 40;
    private float verticalNodeOffset = 40;
    private final Map<Object, Integer> specLevels = new HashMap<>();
    private final List<IlvHierarchicalConstraint> constraints = new ArrayList<>();

    public void setFlowDirection(int d) { flowDirection = d; }

    public int getFlowDirection() { return flowDirection; }

    public void setIntergraphConnectivityMode(boolean b) { intergraphConnectivityMode = b; }

    public void setIncrementalMode(boolean b) { incrementalMode = b; }

    public void setSpecNodeLevelIndex(Object node, int level) { specLevels.put(node, level); }

    public void addConstraint(IlvHierarchicalConstraint c) { constraints.add(c); }

    public void removeAllConstraints() { constraints.clear(); }

    /** The node of g that is obj or (in intergraph mode) holds obj in a nested bag, or null. */
    private IlvGraphic nodeOf(IlvGrapher g, IlvGraphic obj) {
        while (obj != null) {
            IlvGraphicBag bag = obj.getGraphicBag();
            if (bag == g)
                return g.isNode(obj) ? obj : null;
            if (!intergraphConnectivityMode || !(bag instanceof IlvGraphic))
                return null;
            obj = (IlvGraphic) bag;
        }
        return null;
    }

    protected void layout(IlvGrapher g) {
        Map<IlvGraphic, List<IlvGraphic>> preds = new LinkedHashMap<>();
        List<IlvLinkImage> links = new ArrayList<>();
        IlvGraphicEnumeration e = g.getObjects();
        while (e.hasMoreElements()) {
            IlvGraphic o = e.nextElement();
            if (g.isNode(o))
                preds.put(o, new ArrayList<>());
            else if (o instanceof IlvLinkImage)
                links.add((IlvLinkImage) o);
        }
        for (IlvLinkImage l : links) {
            IlvGraphic a = nodeOf(g, l.getFrom()), b = nodeOf(g, l.getTo());
            if (a != null && b != null && a != b && preds.containsKey(b))
                preds.get(b).add(a);
        }
        Map<IlvGraphic, Integer> level = new HashMap<>();
        for (IlvGraphic n : preds.keySet())
            levelOf(n, preds, level, new ArrayList<>());
        TreeMap<Integer, List<IlvGraphic>> levels = new TreeMap<>();
        for (IlvGraphic n : preds.keySet())
            levels.computeIfAbsent(level.get(n), k -> new ArrayList<>()).add(n);
        for (List<IlvGraphic> l : levels.values())
            order(l);
        boolean horizontal = flowDirection == RIGHT;
        float along = 0;
        for (List<IlvGraphic> l : levels.values()) {
            float across = 0, thickness = 0;
            for (IlvGraphic n : l) {
                IlvRect r = n.boundingBox(null);
                if (horizontal)
                    g.moveObject(n, along, across, false);
                else
                    g.moveObject(n, across, along, false);
                across += (horizontal ? r.height + verticalNodeOffset : r.width + horizontalNodeOffset);
                thickness = Math.max(thickness, horizontal ? r.width : r.height);
            }
            along += thickness + (horizontal ? horizontalNodeOffset : verticalNodeOffset);
        }
    }

    private int levelOf(IlvGraphic n, Map<IlvGraphic, List<IlvGraphic>> preds, Map<IlvGraphic, Integer> level,
            List<IlvGraphic> path) {
        Integer known = level.get(n);
        if (known != null)
            return known;
        int lv = 0;
        Integer spec = specLevels.get(n);
        if (spec != null) {
            lv = spec;
        } else {
            path.add(n);
            for (IlvGraphic p : preds.get(n))
                if (!path.contains(p)) // a cycle is cut where it closes
                    lv = Math.max(lv, levelOf(p, preds, level, path) + 1);
            path.remove(n);
        }
        level.put(n, lv);
        return lv;
    }

    private void order(List<IlvGraphic> l) {
        for (IlvHierarchicalConstraint c : constraints) {
            if (c instanceof IlvRelativePositionConstraint) {
                IlvRelativePositionConstraint rc = (IlvRelativePositionConstraint) c;
                int a = l.indexOf(rc.getAfter()), b = l.indexOf(rc.getBefore());
                if (a >= 0 && b >= 0 && a < b)
                    l.add(b, l.remove(a));
            } else if (c instanceof IlvExtremityConstraint) {
                Object n = ((IlvExtremityConstraint) c).getNode();
                if (l.remove(n))
                    l.add(0, (IlvGraphic) n);
            }
        }
    }
}
