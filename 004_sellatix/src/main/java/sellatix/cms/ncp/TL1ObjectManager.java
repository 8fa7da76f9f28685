package sellatix.cms.ncp;

import sellatix.cms.topo.INetElement;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the circuit objects made for connections and VCAT terminations that carry no circuit id
 * (made over TL1), per network element and connection (or termination) model, so that the
 * circuit manager finds them again when the model reports in. The two registries double as the
 * locks under which connections and terminations are created.
 */
public class TL1ObjectManager {

    private static final TL1ObjectManager instance = new TL1ObjectManager();

    /** element -> (connection model -> circuit node) */
    private final Map tl1Conns = new HashMap();
    /** element -> (VCAT termination model -> VCAT termination) */
    private final Map tl1VcatTerms = new HashMap();

    public static TL1ObjectManager instance() {
        return instance;
    }

    private TL1ObjectManager() {
    }

    public Map getTL1Conns() {
        return tl1Conns;
    }

    public Map getTL1VcatTerms() {
        return tl1VcatTerms;
    }

    private Map registryOf(Object tl1Object) {
        return (tl1Object instanceof NetVcatTermination) ? tl1VcatTerms : tl1Conns;
    }

    public void registerTL1Object(INetElement ne, Object identifier, Object tl1Object) {
        Map registry = registryOf(tl1Object);
        synchronized (registry) {
            Map perNe = (Map) registry.get(ne);
            if (perNe == null) {
                perNe = new HashMap();
                registry.put(ne, perNe);
            }
            perNe.put(identifier, tl1Object);
        }
    }

    public void deregisterTL1Object(INetElement ne, Object identifier) {
        deregister(tl1Conns, ne, identifier);
        deregister(tl1VcatTerms, ne, identifier);
    }

    private static void deregister(Map registry, INetElement ne, Object identifier) {
        synchronized (registry) {
            Map perNe = (Map) registry.get(ne);
            if (perNe != null) {
                perNe.remove(identifier);
                if (perNe.isEmpty())
                    registry.remove(ne);
            }
        }
    }

    public Object getTL1Object(INetElement ne, Object identifier) {
        Object found = lookup(tl1Conns, ne, identifier);
        return (found != null) ? found : lookup(tl1VcatTerms, ne, identifier);
    }

    private static Object lookup(Map registry, INetElement ne, Object identifier) {
        synchronized (registry) {
            Map perNe = (Map) registry.get(ne);
            return (perNe == null) ? null : perNe.get(identifier);
        }
    }

    public boolean hasTL1Object(INetElement ne, Object identifier) {
        return getTL1Object(ne, identifier) != null;
    }
}
