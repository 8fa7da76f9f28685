/*
 * Connects a circuit map node to a node outside the map, carrying the circuit and circuit end
 * supplied through a CircuitExternalMapLinkCookie in init. When a CircuitMapPort is attached at
 * either end, the link labels that end with the port's info string.
 */
package sellatix.cms.ui.network;

import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;

import com.cisco.ctc.util.map.ExternalMapLink;
import com.cisco.ctc.util.map.MapNode;
import com.cisco.ctc.util.map.MapPort;
import com.cisco.ctc.util.map.MapToolkit;

// external map link for circuit map

public class CircuitExternalMapLink extends ExternalMapLink {
    /**
     * Both stay null unless init received a CircuitExternalMapLinkCookie.
     */
    private INetCircuitEnd ince;
    private INetCircuit ckt;

    public CircuitExternalMapLink(MapToolkit mapTk, MapNode source,
                                  MapNode target, String u) {
        super(mapTk, source, target, u);
    }

    public synchronized void init(Object key, Object cookie) {
        super.init(key, cookie);
        // Any other cookie type is still passed to the superclass, but the circuit fields are left
        // unchanged.
        if (cookie != null &&
                cookie instanceof CircuitExternalMapLinkCookie) {
            CircuitExternalMapLinkCookie ce = (CircuitExternalMapLinkCookie)cookie;
            ckt = ce.getCircuit();
            ince = ce.getCircuitEnd();
        }
    }

    /**
     * The source label is only replaced when the port is a CircuitMapPort with a non-empty info
     * string; otherwise the label already set is kept.
     */
    public void setSourcePort(MapPort srcPort) {
        super.setSourcePort(srcPort);
        if (srcPort != null &&
                (srcPort instanceof CircuitMapPort)) {
            String infoString = srcPort.getInfoString();
            if (infoString != null && infoString.length() > 0)
                setSrcLabel(infoString);
        }
    }

    /**
     * Same rule as setSourcePort, applied to the target label.
     */
    public void setTargetPort(MapPort dstPort) {
        super.setTargetPort(dstPort);
        if (dstPort != null &&
                (dstPort instanceof CircuitMapPort)) {
            String infoString = dstPort.getInfoString();
            if (infoString != null && infoString.length() > 0)
                setTargetLabel(infoString);
        }
    }

    public INetCircuitEnd getCircuitEnd() {
        return ince;
    }

    public INetCircuit getCircuit() {
        return ckt;
    }
}
