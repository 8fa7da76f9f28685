// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): decides where the
// links of a node meet the node. A connector is attached to its node when created.
package ilog.views;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class IlvLinkConnector {
    private static final Map<IlvGraphic, IlvLinkConnector> CONNECTORS = Collections.synchronizedMap(new WeakHashMap<>());
    private final IlvGraphic node;

    protected IlvLinkConnector(IlvGraphic node) {
        this.node = node;
        if (node != null)
            CONNECTORS.put(node, this);
    }

    public IlvGraphic getNode() {
        return node;
    }

    /** The connector of the origin (origin true) or destination node of link, or null. */
    public static IlvLinkConnector Get(IlvLinkImage link, boolean origin) {
        return GetAttached(origin ? link.getFrom() : link.getTo());
    }

    /** The connector attached to node, or null. */
    public static IlvLinkConnector GetAttached(IlvGraphic node) {
        return node == null ? null : CONNECTORS.get(node);
    }

    /** Where the origin (origin true) or destination end of link meets the node, for t. */
    public abstract IlvPoint getConnectionPoint(IlvLinkImage link, boolean origin, IlvTransformer t);
}
