// Stand-in for ILOG JViews graph layout (commercial library, not on Maven Central): places a tree
// grown from the root node over the links, one level after the other along the flow direction
// (2: left to right; otherwise top to bottom), siblings side by side; nodes named west-east
// neighbours are kept next to each other on their level.
package ilog.views.graphlayout.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ilog.views.IlvGraphic;
import ilog.views.IlvGrapher;
import ilog.views.IlvLinkImage;
import ilog.views.IlvPoint;
import ilog.views.graphlayout.IlvGraphLayout;

public class IlvTreeLayout extends IlvGraphLayout {
    private static final int RIGHT = 2;
    private static final float LEVEL_OFFSET = 100;
    private boolean preserveFixedNodes;
    private int layoutMode;
    private int flowDirection;
    private Object root;
    private final Map<Object, Object> westEast = new HashMap<>();
    private float siblingOffset = 60;

    public void setPreserveFixedNodes(boolean b) { preserveFixedNodes = b; }

    public void setLayoutMode(int mode) { layoutMode = mode; }

    public int getLayoutMode() { return layoutMode; }

    public void setFlowDirection(int direction) { flowDirection = direction; }

    public void setRoot(Object node) { root = node; }

    /** Keeps east next to west, on west's level. */
    public void setWestEastNeighboring(Object west, Object east) { westEast.put(west, east); }

    public void setSiblingOffset(float offset) { siblingOffset = offset; }

    protected void layout(IlvGrapher g) {
        List<IlvGraphic> nodes = nodesOf(g);
        if (nodes.isEmpty())
            return;
        List<IlvLinkImage> links = linksOf(g);
        // breadth-first levels from the root, then from each node not reached yet
        Map<IlvGraphic, Integer> level = new LinkedHashMap<>();
        List<IlvGraphic> order = new ArrayList<>();
        List<IlvGraphic> starts = new ArrayList<>();
        if (root instanceof IlvGraphic && nodes.contains(root))
            starts.add((IlvGraphic) root);
        starts.addAll(nodes);
        for (IlvGraphic s : starts) {
            if (level.containsKey(s))
                continue;
            level.put(s, 0);
            int from = order.size();
            order.add(s);
            for (int i = from; i < order.size(); i++) {
                IlvGraphic cur = order.get(i);
                for (IlvLinkImage l : links) {
                    IlvGraphic other = l.getFrom() == cur ? l.getTo() : l.getTo() == cur ? l.getFrom() : null;
                    if (other != null && nodes.contains(other) && !level.containsKey(other)) {
                        level.put(other, level.get(cur) + 1);
                        order.add(other);
                    }
                }
            }
        }
        // east neighbours go right after their west node, on its level
        for (Map.Entry<Object, Object> e : westEast.entrySet()) {
            if (!level.containsKey(e.getKey()) || !level.containsKey(e.getValue()))
                continue;
            IlvGraphic east = (IlvGraphic) e.getValue();
            order.remove(east);
            order.add(order.indexOf(e.getKey()) + 1, east);
            level.put(east, level.get(e.getKey()));
        }
        IlvPoint origin = order.get(0).getCenter(null);
        Map<Integer, Integer> used = new HashMap<>();
        for (IlvGraphic node : order) {
            int lv = level.get(node);
            int pos = used.merge(lv, 1, Integer::sum) - 1;
            if (preserveFixedNodes && isFixed(node))
                continue;
            double along = origin.x + lv * LEVEL_OFFSET, across = origin.y + pos * siblingOffset;
            if (flowDirection == RIGHT)
                moveCenter(g, node, along, across);
            else
                moveCenter(g, node, origin.x + pos * siblingOffset, origin.y + lv * LEVEL_OFFSET);
        }
    }
}
