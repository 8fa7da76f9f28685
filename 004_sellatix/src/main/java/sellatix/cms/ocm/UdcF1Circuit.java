/*
 * Keeps a UDC data rate alongside the generic circuit behavior it inherits, and uses it when
 * provisioning terms. The rate comes either from the circuit info given at creation (only for
 * circuit type 0, read through UdcF1CircuitInfo) or from a term model passed to addConnection when
 * that term's node supports rate provisioning. createOhTerm then writes the rate's index into each
 * term before asking the connection context to create it.
 */
package sellatix.cms.ocm;

import sellatix.cms.model.Busy;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IOhCircuitInfo;
import sellatix.cms.model.IOhCircuitModel;
import sellatix.cms.model.IOhConnectionModel;
import sellatix.cms.model.IOhConnectionModels;
import sellatix.cms.model.IOhTerm;
import sellatix.cms.model.IOhTermModel;
import sellatix.cms.model.InvalidOhTerm;
import sellatix.cms.model.InvalidUdcRate;
import sellatix.cms.model.OhMaxConnections;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.model.ResourceInUse;
import sellatix.cms.model.UdcF1CircuitInfo;
import sellatix.cms.model.UdcRate;
import sellatix.cms.ncp.CircuitProvError;
import sellatix.util.AnnotatedException;
import sellatix.util.SDebug;

/**
 * This class represents a circuit that has a UDC/F1 term. 
 */
public class UdcF1Circuit extends OhCircuit {
    private static final SDebug db = new SDebug("UdcF1Circuit");

    /**
     * Since a UDC/F1 term is assigned a data rate, this is the rate 
     * assigned to this circuit ...
     */
    private UdcRate udcRate;

    public UdcF1Circuit(IOhCircuitInfo ifce) throws AnnotatedException {
        super(ifce);
    }

    public UdcF1Circuit(IOhConnectionModel model) {
        super(model);
    }

    public UdcF1Circuit(IOhCircuitModel model) {
        super(model);
    }

    protected void createOhCircuitInfoIfce(IOhCircuitInfo ifce) throws 
        CircuitProvError 
    {
        // Only type 0 info is cast to UdcF1CircuitInfo; any other type leaves udcRate as it was,
        // which is null for a freshly built object.
        if (ifce.getCircuitType() == 0) {
            this.udcRate = ((UdcF1CircuitInfo)ifce).getPortRate();
        }
        if (db.on()) db.println("creating udc_f1 circuit info ifce, "+
            "rate: " + udcRate);
        super.createOhCircuitInfoIfce(ifce);
    }

    protected IOhConnectionModel createOhTerm(IOhConnectionModels ctx,
        IOhTerm term) throws 
        InvalidOhTerm, 
        Busy,
        ResourceInUse,  
        OhMaxConnections,
        InvalidUdcRate,
        ProvisionError
    {
        // Needs udcRate to have been set already, by the circuit info or by an earlier term
        // connection; the term carries only the rate's index, not the rate object.
        term.setUdcRate(udcRate.getIndex());
        return ctx.createOhTerm(getCircuitId(), term);
    }

    protected boolean addConnection(IOhConnectionModel model) {
        boolean ret; 

        ret = super.addConnection(model);
        // The rate is replaced only when the parent accepted the connection, the model is a term,
        // and its node has the PROV_UDC_RATE feature; in every other case the current rate is
        // kept.
        if (ret && (model instanceof IOhTermModel) &&
            Feature.provides(model.getNodeModel(), Feature.PROV_UDC_RATE))
        {

            this.udcRate = UdcRate.getUdcRateObj(((IOhTermModel)model).
                getUdcRate());
        }
        return ret;
    }

    public UdcRate getUdcRate() {
        return this.udcRate;
    }
}
