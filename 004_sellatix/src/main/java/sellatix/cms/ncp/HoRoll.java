package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.IHoRollModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IRollModel;
import sellatix.cms.model.ModelIndirectObservable;
import sellatix.cms.model.NoSuchConnection;
import sellatix.cms.topo.Network;
import sellatix.util.SDebug;

/**
 * Roll object for High Order circuits
 */
public class HoRoll extends NetRoll
{
    private IHoPathDefModel rollFromPath;
    private IHoPathDefModel rollToPath;
    private IHoPathDefModel rollPath;
    private IHoRollModel rollModel;
    
    private static final SDebug db = new SDebug("HoRoll");
    protected boolean dbgOn()
    {
        return db.on() || super.dbgOn();
    }
    
    /**
     * If anything goes wrong in the constructor, the roll is marked
     * as not valid and its observers are removed
     */
    public HoRoll(INodeModel nodeModel, IHoRollModel rollModel)
    {
        // Any exception in these steps is caught below. The roll is then left with isRollRefValid
        // false, and only the observers already added are removed.
        try
        {
            node = nodeModel;
            
			// locate roll NE
            ne = Network.instance().getNetElem(node.getNodeId());
            
            // Extract the rollModel info
            this.rollModel = rollModel;
            rollFromPath = rollModel.getRollFromPath();
            rollToPath = rollModel.getRollToPath();
            rollPath = rollModel.getRollPath();
            rollMode = rollModel.getRollMode();
            
            // Create the end points needed for crossconnect processing
            rollCktEnd = NetCircuitEndFactory.createCircuitEndFromConn(ne,
                rollModel.getRollPath());
            rollFromCktEnd = NetCircuitEndFactory.createCircuitEndFromConn(ne,
                rollModel.getRollFromPath());
            rollToCktEnd = NetCircuitEndFactory.createCircuitEndFromConn(ne,
                rollModel.getRollToPath());

            // Connection that will be rolled
            connIndex = rollModel.getConnectionIndex();
            // Nodes with BNR_CONN_RTRV look up the connection by index; other nodes look it up by
            // the roll path.
            if (nodeModel.provides(Feature.BNR_CONN_RTRV))
                conn = getConnection(nodeModel, connIndex);
            else
                conn = getConnection(nodeModel, rollPath);
            
            // Size of the circuit being rolled
            rollCircuitSize = NetCircuitManager.instance()
                .connCircuitSize(conn);
            
            // Circuit Roll Mode and number of circuits being rolled
            circuitRollNumber = rollModel.getCircuitRollNumber();
            // A circuit roll number of 0 means the circuit roll mode comes from the roll mode
            // itself.
            if (circuitRollNumber == 0) {
                // no circuit roll number: use the roll mode
                circuitRollMode = (short) rollMode;
            } else {
                circuitRollMode = rollModel.getCircuitRollMode();
            }
            
            // The observer is added before the roll is marked valid. If a later step fails, the
            // catch block removes the observer again.
            ModelIndirectObservable.instance().addObserver(this.rollModel, this);
            isRollRefValid = true;
            
            // Runs after the roll is marked valid; a failure here still clears that flag in the
            // catch block.
            discoverCircuitInfo();
        }
        catch(Exception e)
        {
            // the roll is not valid: remove the observers set so far
            isRollRefValid = false;
            if(this.rollModel != null)
            {
                try
                {
                    // The model may already be gone; that case is ignored.
                    ModelIndirectObservable.instance().deleteObserver(
                        this.rollModel,this);    
                }
                catch(AbstractCmsObjectNotExistException x){}
            }
            if(rollFromCircuit != null)
                rollFromCircuit.deleteObserver(this);
            if(rollToCircuit != null)
                rollToCircuit.deleteObserver(this);
            if(rfCircuitBirthObserver != null)
            {
                NetCircuitManager.instance().deleteObserver(
                    rfCircuitBirthObserver);
            }
            if(rtCircuitBirthObserver != null)
            {
                NetCircuitManager.instance().deleteObserver(
                    rtCircuitBirthObserver);
            }
            if(dbgOn())
            {
                db.println("Error creating roll");
                SDebug.printStackTrace(e);
            }
        }       
    }

    /**
	 * @see sellatix.cms.ncp.NetRoll#getConnection(sellatix.cms.model.INodeModel, java.lang.Object)
	 */
	protected IConnectionModel getConnection(INodeModel model, Object path)
	throws NoSuchConnection
	{
		// The path must be an IHoPathDefModel, or the cast throws ClassCastException.
		return model.getConnectionModels()
			.getHoConnection((IHoPathDefModel) path);
	}
    
	/**
	 * @see sellatix.cms.ncp.NetRoll#getConnection(sellatix.cms.model.INodeModel, int)
	 */
    protected IConnectionModel getConnection(INodeModel model, 
    int connIndex)
	{
		return model.getConnectionModels().findHoConnectionModel(connIndex);
	}

    /**
     * @return the roll model
     */
    public IRollModel getRollModel()
    {
        return rollModel;
    }
    /**
     * @param rollModel The rollModel to set.
     */
    public void setRollModel(IRollModel rollModel)
    {
        // The argument must be an IHoRollModel. The change is marked on the observable but not
        // broadcast here.
        this.rollModel = (IHoRollModel) rollModel;
        setChanged();
    }
    /**
     * @see sellatix.cms.ncp.NetRoll#getRollFromPath()
     */
    public Object getRollFromPath()
    {
        return rollFromPath;
    }
    /**
     * @see sellatix.cms.ncp.NetRoll#getRollToPath()
     */
    public Object getRollToPath()
    {
        return rollToPath;
    }
}
