/*
 * Wraps a replaceable IUcpCircuits delegate for one node model. It forwards circuit origin and
 * termination requests to that delegate and passes the delegate's change notifications on to this
 * object's own observers. Create and index lookups go through getDelegate, which throws
 * NetCmsCommFailException when no delegate is set or the node model lacks Feature.UCP_UNIC; the
 * two list getters return empty arrays under the same conditions. setDelegate unhooks any previous
 * delegate, registers this object as an observer of the new one and announces
 * ModelUpdateType.ADDED, and dispose unhooks it again.
 */
package sellatix.cms.model.ucp;

import sellatix.cms.model.CircuitIdStillInUse;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.InvalidParams;
import sellatix.cms.model.LabelInUse;
import sellatix.cms.model.Model;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NetCmsCommFailException;
import sellatix.cms.model.NoMoreCircuitOrigins;
import sellatix.cms.model.NoMoreCircuitTerminations;
import sellatix.cms.model.NoSuchCircuitOrigin;
import sellatix.cms.model.NoSuchCircuitTermination;
import sellatix.cms.model.NodeModel;
import sellatix.util.SDebug;

import java.util.Observable;

/** The <CODE>NetUcpCircuits</CODE> class forwards IUcpCircuits operations to its delegate.
 * @see IUcpCircuits
 * */
public class NetUcpCircuits extends Model implements IUcpCircuits {
	/**
	 * Shared by all instances and passed to the Model superclass constructor.
	 */
	private final static SDebug  ucpCircuitsDb = new SDebug("NetUcpCircuits");

    /**
     * Null until setDelegate runs and again after dispose; each forwarding method checks it before
     * use, either throwing or returning an empty array.
     */
    IUcpCircuits delegate;
    /**
     * Consulted for Feature.UCP_UNIC on each forwarded call once a delegate exists, so it must be
     * non-null whenever a delegate is set.
     */
    NodeModel nodeModel = null;

	public NetUcpCircuits(NodeModel newNodeModel) {
        super(ucpCircuitsDb);
        nodeModel = newNodeModel;
    }
    
    public INodeModel getNodeModel() { return nodeModel; }

    public IUcpCircuitOriginModel createCircuitOrigin(ICircuitId aCircuitId, int circuitType,
    		   ITnaAddr destTnaAddr, int circuitSize, boolean routingMode, 
    		   short sla, short svlan, ILabel label, IEgressLabel egressLabel, short cvlan, int CoS)
    		   								throws LabelInUse, CircuitIdStillInUse, NoMoreCircuitOrigins, InvalidParams {    
    		// Fails with NetCmsCommFailException, which is unchecked since it is not declared
    		// here, before the delegate can raise any of the listed checked exceptions.
    		return getDelegate().createCircuitOrigin(aCircuitId, circuitType, destTnaAddr, circuitSize, 
    										routingMode, sla, svlan, label, egressLabel, cvlan, CoS);
    }
    
    public IUcpCircuitOriginModel getCircuitOriginByIndex(int index) throws NoSuchCircuitOrigin {
        return getDelegate().getCircuitOriginByIndex(index);
    }       
    
    public IUcpCircuitOriginModel[] getCircuitOriginList() {
    	// Unlike the create and index methods, a missing delegate or missing UCP_UNIC feature
    	// yields an empty array rather than an exception, so callers can iterate without guarding.
    	if (delegate == null || !nodeModel.provides(Feature.UCP_UNIC)) {
    		return new IUcpCircuitOriginModel[]{};
    	}
        return delegate.getCircuitOriginList();
    }
    
    public IUcpCircuitTerminationModel createCircuitTermination(ICircuitId aCircuitId, int circuitType,
 		   ITnaAddr destTnaAddr, int circuitSize, ILabel label, int CoS) throws 
 		   						LabelInUse, CircuitIdStillInUse, NoMoreCircuitTerminations, InvalidParams {
		return getDelegate().createCircuitTermination(aCircuitId, circuitType, destTnaAddr, circuitSize, label, CoS);
    }
    
    public IUcpCircuitTerminationModel getCircuitTerminationByIndex(int index) throws NoSuchCircuitTermination {
        return getDelegate().getCircuitTerminationByIndex(index);
    }       
    
    public IUcpCircuitTerminationModel[] getCircuitTerminationList() {
    	if (delegate == null || !nodeModel.provides(Feature.UCP_UNIC)) {
    		return new IUcpCircuitTerminationModel[]{};
    	}
        return delegate.getCircuitTerminationList();
    }

        
//  =========================================================================
    
    public void destroy() {
        if (db.on()) db.println("destroy");
        super.destroy();
    }
 
    private void destroyDelegate() {
        if (db.on()) db.println("destroyDelegate");
        // Removing this observer first stops the old delegate's notifications from being relayed
        // after it is dropped.
        delegate.deleteObserver(this);
        delegate = null;
    }

    public void dispose() {
        if (db.on()) db.println("dispose");
        // Skipping the unhook when there is no delegate avoids calling deleteObserver on null.
        if (delegate != null) destroyDelegate();
        super.dispose();
    }

    public void setDelegate(IUcpCircuits newDelegate) {
        if (db.on()) db.println("setDelegate");

        // Unhooks the previous delegate so that only the new one's updates reach this object's
        // observers.
        if (delegate != null) {
            destroyDelegate();
        }
        
        delegate = newDelegate;
        // newDelegate must be non-null, because addObserver is called on it without a check.
        delegate.addObserver(this);

        // Notify observers of change.
        // Any added fields are now data gettable.
        setChanged();
        notifyObservers(ModelUpdateType.ADDED); //tell all interested about the new freshly minted delegate
    }
           
    // Updates from the delegate are passed on to our observers,
    // all others are forwarded to the delegate
    public void update(Observable o, Object arg) {
        // Identity comparison: only the current delegate's notifications are relayed upward, with
        // the argument unchanged; updates from any other observable take the else branch.
        if (o == delegate) {
            if (db.on) db.println("Sending update Message " + arg);

            setChanged();
            // Send message to parent - type of message gives parent clue.
            // If they want to know what changed, they will query our Observer.
            notifyObservers(arg);
            
        } else {
            if (db.on()) db.println("update from " + o.getClass().toString());
            if (delegate != null) {
                // With no delegate set, the update is dropped.
                delegate.update(o, arg);
            }
        }
    }

	private IUcpCircuits getDelegate() {
		if (delegate == null) {
			throw new NetCmsCommFailException("No delegate for NetUcpCircuits");
		}
		// Checked on every call rather than once in setDelegate, so the result follows the node
		// model's current feature set.
		if (!nodeModel.provides(Feature.UCP_UNIC)) {
			throw new NetCmsCommFailException("Delegate does not support UCP_UNIC");
		}		
		return delegate;
	}
}
