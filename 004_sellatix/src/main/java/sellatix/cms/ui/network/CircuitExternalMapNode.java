/*
 * Marks an external node on the circuit map as a source or destination endpoint, judged by the
 * name of its external key. The tooltip shows the node name when there is one.
 */
package sellatix.cms.ui.network;

import com.cisco.ctc.util.map.ExternalMapNode;
import com.cisco.ctc.util.map.MapToolkit;

// this is tailored to be the external node for circuit map

public class CircuitExternalMapNode extends ExternalMapNode {
    /**
     * An external key named exactly "Source" or "Destination" decides which end the node stands
     * for.
     */
    public static final String SOURCE_STRING = "Source",
            DEST_STRING = "Destination";

    public CircuitExternalMapNode(MapToolkit mapToolkit) {
        super(mapToolkit);
    }

    /**
     * Returns false when there is no external key. The name comparison is case-sensitive.
     */
    public boolean isExternalSource() {
        boolean b = false;
        if (extKey != null)
            b = SOURCE_STRING.equals(extKey.getName());

        return b;
    }

    public boolean isExternalDest() {
        boolean b = false;
        if (extKey != null)
            b = DEST_STRING.equals(extKey.getName());

        return b;
    }

    /**
     * Falls back to the superclass tooltip only when the node has no name.
     */
    public String getToolTipText() {
        if (getName() != null)
            return getName();
        else
            return super.getToolTipText();
    }
}
