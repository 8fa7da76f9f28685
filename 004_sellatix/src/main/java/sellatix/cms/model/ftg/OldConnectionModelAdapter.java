/*
 * Wraps an existing IConnectionModel behind the same interface, attached to a node adapter through
 * DelegatingModel. Reads of the circuit ID, roll and loopback status, and admin-state validation
 * and changes go straight to the underlying model. Its exceptions propagate unchanged. Every other
 * operation, including connection conversion, service state, test access and connection naming,
 * throws FeatureNotSupported without consulting the underlying model.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.Busy;
import sellatix.cms.model.ConnectionInLoopback;
import sellatix.cms.model.ConnectionInRoll;
import sellatix.cms.model.ConnectionInTestAccess;
import sellatix.cms.model.ConnectionInTopologyUpgrade;
import sellatix.cms.model.FeatureNotSupported;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IConnCreateAttrs;
import sellatix.cms.model.IConnectionConversionModel;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.InvalidCircuitName;
import sellatix.cms.model.InvalidState;
import sellatix.cms.model.PathListIncomplete;
import sellatix.cms.model.TestAccessActive;
import sellatix.cms.model.TopologyUpgradeNotAllowed;

import java.util.List;

public class OldConnectionModelAdapter extends DelegatingModel implements
        IConnectionModel {

    public OldConnectionModelAdapter(IConnectionModel oldModel,
            OldNodeModelDelegateAdapter oldModelDelegateAdapter) {
        super(oldModel, oldModelDelegateAdapter);
    }
    
    IConnectionModel getOldConnectionModel() {
        // Casts the delegate from getOldIModel; only the forwarding methods above hasXcLoopback
        // use it.
        return (IConnectionModel) getOldIModel();
    }

    @Override
    public ICircuitId getCircuitId() {
        return getOldConnectionModel().getCircuitId();
    }

    @Override
    public boolean inRoll() {
        return getOldConnectionModel().inRoll();
    }

    @Override
    public boolean hasLoopback() {
        return getOldConnectionModel().hasLoopback();
    }

    @Override
    public boolean validateNewAdminState(int newAdminState)
            throws AbstractCmsIOException {
        // Validation is done by the underlying model; calling this before setAdminState lets a
        // caller check a state without triggering the TestAccessActive, ConnectionInLoopback or
        // InvalidState exceptions setAdminState can raise.
        return getOldConnectionModel().validateNewAdminState(newAdminState);
    }

    @Override
    public int getAdminState() throws AbstractCmsIOException {
        return getOldConnectionModel().getAdminState();
    }

    @Override
    public void setAdminState(int adminState) throws TestAccessActive,
            ConnectionInLoopback, AbstractCmsIOException, InvalidState {
        getOldConnectionModel().setAdminState(adminState);        
    }

    public boolean hasXcLoopback() {
        // From here on, every method throws FeatureNotSupported; hasXcLoopback and hasTestAccess
        // carry no @Override but behave the same.
        throw new FeatureNotSupported("hasXcLoopback is not supported");
    }

    @Override
    public boolean inConnectionConversion() {
        throw new FeatureNotSupported("inConnectionConversion is not supported");
    }

    @Override
    public boolean isBlsrDri() {
        throw new FeatureNotSupported("isBlsrDri is not supported");
    }

    @Override
    public IConnectionConversionModel createConnectionConversionModel(
            List src, int srcSizePerXc, ICircuitId circuitId, List dst,
            int dstSizePerXc, IConnCreateAttrs attrs, int framingType,
            boolean allowDriDiversity, boolean createConnection)
            throws TopologyUpgradeNotAllowed, ConnectionInLoopback,
            ConnectionInTestAccess, ConnectionInTopologyUpgrade,
            ConnectionInRoll, PathListIncomplete, Busy {
        // All arguments are ignored and nothing is created, so none of the declared checked
        // exceptions can arise from this adapter.
        throw new FeatureNotSupported("createConnectionConversionModel is not supported");
    }

    @Override
    public IConnectionConversionModel getConnectionConversionModel() {
        throw new FeatureNotSupported("getConnectionConversionModel is not supported");
    }

    @Override
    public int getServiceState() {
        throw new FeatureNotSupported("getServiceState is not supported");
    }

    public boolean hasTestAccess() {
        throw new FeatureNotSupported("hasTestAccess is not supported");
    }

    @Override
    public String getConnectionName() {
        // Connection naming is unsupported in both directions, so a caller cannot read or set a
        // name through this adapter.
        throw new FeatureNotSupported("hasTestAccess is not supported");
    }

    @Override
    public void setConnectionName(String connectionName) throws InvalidCircuitName {
        throw new FeatureNotSupported("hasTestAccess is not supported");        
    }

    @Override
    public void setCircuitId(ICircuitId id) {
        // The circuit ID can be read through getCircuitId but not changed.
        throw new FeatureNotSupported("setCircuitId is not supported");        
    }

}
