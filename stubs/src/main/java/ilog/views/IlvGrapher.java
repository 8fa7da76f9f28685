// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): a manager that
// tells nodes from links; links join two nodes, possibly held by different nested graphers.
package ilog.views;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IlvGrapher extends IlvManager {
    private final Set<IlvGraphic> nodes = new HashSet<>();

    public IlvGrapher() {
        super();
    }

    public IlvGrapher(int layers) {
        super(layers);
    }

    public void addNode(IlvGraphic node, int layer, boolean redraw) {
        nodes.add(node);
        addObject(node, layer, redraw);
    }

    public void addNode(IlvGraphic node, boolean redraw) {
        addNode(node, 0, redraw);
    }

    public void removeNode(IlvGraphic node, boolean redraw) {
        nodes.remove(node);
        removeObject(node, redraw);
    }

    public boolean isNode(IlvGraphic g) {
        return nodes.contains(g);
    }

    public void addLink(IlvLinkImage link, int layer, boolean redraw) {
        addObject(link, layer, redraw);
    }

    public void addLink(IlvLinkImage link, boolean redraw) {
        addLink(link, 0, redraw);
    }

    /** Adds a link whose ends may lie in graphers nested in this one. */
    public void addInterGraphLink(IlvLinkImage link, boolean redraw) {
        addLink(link, redraw);
    }

    public void removeLink(IlvLinkImage link, boolean redraw) {
        removeObject(link, redraw);
    }

    public boolean isLink(IlvGraphic g) {
        return g instanceof IlvLinkImage && isManaged(g);
    }

    @Override
    public void removeObject(IlvGraphic obj, boolean redraw) {
        nodes.remove(obj);
        super.removeObject(obj, redraw);
    }

    /** The links held by this grapher that start or end at node. */
    public IlvGraphicEnumeration getLinks(IlvGraphic node) {
        List<IlvGraphic> l = new ArrayList<>();
        IlvGraphicEnumeration e = getObjects();
        while (e.hasMoreElements()) {
            IlvGraphic g = e.nextElement();
            if (g instanceof IlvLinkImage && (((IlvLinkImage) g).getFrom() == node || ((IlvLinkImage) g).getTo() == node))
                l.add(g);
        }
        return IlvGraphicVector.enumerate(l);
    }

    /** The innermost grapher holding (directly or through nested graphers) both objects, or null. */
    public static IlvGrapher getLowestCommonGrapher(IlvGraphic a, IlvGraphic b) {
        List<IlvGrapher> up = new ArrayList<>();
        for (IlvGraphicBag bag = a == null ? null : a.getGraphicBag(); bag != null; bag = bag.getGraphicBag())
            if (bag instanceof IlvGrapher)
                up.add((IlvGrapher) bag);
        for (IlvGraphicBag bag = b == null ? null : b.getGraphicBag(); bag != null; bag = bag.getGraphicBag())
            if (up.contains(bag))
                return (IlvGrapher) bag;
        return null;
    }
}
