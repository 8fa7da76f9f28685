/*
 * Wraps one OhCircuit as a Model and reports the node of the circuit's source end. Notifications
 * are ignored, and destroy drops the circuit reference.
 */
package sellatix.cms.model.ohcircuits;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.Model;
import sellatix.cms.ocm.OhCircuit;
import sellatix.cms.ocm.OhNetCircuitEnd;
import sellatix.util.SDebug;

import java.util.Observable;

public class OhNetCircuitModel extends Model {
    private static final SDebug ohCircuitDb = new SDebug("OhCircuitModel");

    private OhCircuit myModel;

    public OhNetCircuitModel(OhCircuit modelToSet) {
        super(ohCircuitDb);
        this.myModel = modelToSet;
    }

    public OhCircuit getOhCircuit() {
        return myModel;
    }

    // Dummy re-implementation
    public void update(Observable model, Object argument) {
    }

    public INodeModel getNodeModel() {
        OhNetCircuitEnd end;
        INodeModel retVal = null;
        // The instanceof test also rejects a null circuit. A missing source end, or a lookup that
        // throws, leaves the result null.
        if (myModel instanceof OhCircuit) {
            end = myModel.getSource();
            if (end != null) {
                try {
                    retVal = end.getNodeModel();
                } catch (Exception e) {
                    db.info("Unable to get node from circuit end");

                }
            }
        }

        return retVal;
    }

    // Necessary re-implementation
    public void init() throws Exception {
        super.init0();

    }

    public void dispose() {
        super.dispose();
        // Disposal still runs the base class code; the message is printed only when debugging is
        // on.
        if (db.on())
            db.println("ERROR: Can't dispose a NetCircuitModel");
    }

    public void destroy() {
        super.destroy();
        // From here on, getOhCircuit and getNodeModel both return null.
        myModel = null;

    }
}
