/*
 * Declares the per-node view of a circuit: the network element and node model it sits on, and its
 * sources, drops, ingress and egress points. It also exposes its paths and its owning circuit.
 * State, admin state, service state and connection type come back as plain ints, and UPSR details
 * are reached through getUpsrOps. setConnName can fail with CircuitProvError.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.topo.INetElement;
import sellatix.util.IHoNum;
import sellatix.util.IObservable;

import java.util.List;

public interface INetCircuitNode extends IObservable {
	//methods for circuit state
	public int	 					getState();


	//methods for type of circuit
	public boolean					isNodeDrop();
	public boolean					isOchTrailTunnelNode();
	public boolean					isOchccCircuitNode();
	public boolean					isOchncCircuitNode();

	public IUpsrOps					getUpsrOps();	
	public INetElement				getNetElement();
	public INodeModel				getNodeModel();
	public List		getSources();
	public List		getDrops();

	public INetCircuit				getCircuit();
    public boolean                  isUpsr();
    public int                      getAdminState();
    public String                   getConnNameFromNE();
    public void                     setConnName(String newName) throws CircuitProvError;
    public int                      getServiceState();
    public IConnectionModel                  getConn();
    public int                      getConnectionType();
    public boolean                  isUpsrSelector();
    /**
     * getMonitorSourcePoints and getLotHo throw the checked SanityCheckFailed, so callers must
     * handle it.
     */
    List  getMonitorSourcePoints() throws SanityCheckFailed;
    
    public List                     getActivePathList();
    public List                     getPathList();
    public boolean                  eligibleForEtherHoDropAdd();
    public boolean                  getCktNodeStpEnabled();
    public List       getIngressPoints();
    public List       getEgressPoints();    
    public boolean                  getDri();
    public int                      getDriNodeType();
    public IHoNum                   getLotHo() throws SanityCheckFailed;
    public List       getUpsrConns();
    public boolean                  connectionless();
    
}
