/*
 * Carries a circuit and one of its ends as the init cookie that CircuitExternalMapLink reads.
 */
package sellatix.cms.ui.network;

import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;

public class CircuitExternalMapLinkCookie {
    private INetCircuit ckt;
    private INetCircuitEnd ince;

    public CircuitExternalMapLinkCookie(INetCircuit c, INetCircuitEnd ni) {
        ckt = c;
        ince = ni;
    }

    public INetCircuit getCircuit() {
        return ckt;
    }

    public INetCircuitEnd getCircuitEnd() {
        return ince;
    }
}
