/*
 * Identifies one open path-trace dialog by circuit, map port and trace number, so that JnDialog's
 * registry can find the dialog already open. equals compares circuit and port by reference and the
 * trace number by value. hashCode adds the three together.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ui.network.CircuitMapPort;

/** A class to uniquely identify JnDialog type objects, and get the
 * hashcode right for them too.
 */
class JnDialogKey {

    private INetCircuit circuit;
    private CircuitMapPort  port;
    private int jTrace;

    public JnDialogKey (INetCircuit circuit, CircuitMapPort port,int jTrace) {
        this.circuit = circuit;
        this.port = port;
        this.jTrace = jTrace;
    }
    @Override
    public boolean equals(Object object) {
        boolean val = false;
        // instanceof is already false for null, so the extra null test changes nothing.
        if (object != null && object instanceof JnDialogKey) {
            JnDialogKey obj = (JnDialogKey)object;
            if (obj.circuit == circuit && obj.port == port &&
                obj.jTrace == jTrace) {
                val = true;
            }
        }
        return val;
    }
    @Override
    public int hashCode() {
        int val = circuit.hashCode() + port.hashCode() + jTrace;
        return val;
    }

}
