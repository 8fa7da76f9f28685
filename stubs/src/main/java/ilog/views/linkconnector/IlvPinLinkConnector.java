// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): the link
// connector of a node; it holds the node's pins and which pin each link end is attached to.
package ilog.views.linkconnector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import ilog.views.IlvGraphic;
import ilog.views.IlvLinkImage;
import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;

public class IlvPinLinkConnector {
    private static final Map<IlvGraphic, IlvPinLinkConnector> CONNECTORS = Collections.synchronizedMap(new WeakHashMap<>());
    private final IlvGraphic node;
    private final List<IlvGrapherPin> pins = new ArrayList<>();
    private final Map<IlvLinkImage, IlvGrapherPin> fromPins = new WeakHashMap<>();
    private final Map<IlvLinkImage, IlvGrapherPin> toPins = new WeakHashMap<>();

    public IlvPinLinkConnector(IlvGraphic node) {
        this.node = node;
        CONNECTORS.put(node, this);
    }

    /** The connector installed on node, or null. */
    public static IlvPinLinkConnector Get(IlvGraphic node) {
        return CONNECTORS.get(node);
    }

    public IlvGraphic getNode() {
        return node;
    }

    void addPin(IlvGrapherPin pin) {
        pins.add(pin);
    }

    public boolean removePin(IlvGrapherPin pin) {
        fromPins.values().remove(pin);
        toPins.values().remove(pin);
        return pins.remove(pin);
    }

    public List<IlvGrapherPin> getPins() {
        return new ArrayList<>(pins);
    }

    /** Attaches the origin (origin true) or destination end of link to pin. */
    public void connectLink(IlvLinkImage link, IlvGrapherPin pin, boolean origin) {
        (origin ? fromPins : toPins).put(link, pin);
    }

    public IlvGrapherPin getPin(IlvLinkImage link, boolean origin) {
        return (origin ? fromPins : toPins).get(link);
    }

    public void disconnectLink(IlvLinkImage link) {
        fromPins.remove(link);
        toPins.remove(link);
    }

    /** Detaches only the origin (origin true) or destination end of link. */
    public void disconnectLink(IlvLinkImage link, boolean origin) {
        (origin ? fromPins : toPins).remove(link);
    }

    /** Where the given end of link meets the node, or null when it is attached to no pin. */
    public IlvPoint getConnectionPoint(IlvLinkImage link, boolean origin, IlvTransformer t) {
        IlvGrapherPin pin = getPin(link, origin);
        return pin == null ? null : pin.getPosition(t);
    }
}
