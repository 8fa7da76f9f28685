/*
 * Builds and keeps up an overhead circuit carried as an IP tunnel: one tunnel termination on the
 * source node and one on the first destination, each naming its own node's IP as source and the
 * peer's as destination. buildCircuit records the bandwidth share, then createIpTerminations
 * creates both terminations through each node's connection models and undoes partial work on
 * failure. The cached srcIp, dstIp and maxBwPercent are refreshed by handleCircuitChange, while
 * repairTunnel and setNewIp rewrite terminations after a node's IP changes. completeCheck moves
 * the circuit to ACTIVE once both ends hold terminations matching the nodes' current IPs.
 */
package sellatix.cms.ocm;

import sellatix.cms.model.AllocFailed;
import sellatix.cms.model.Busy;
import sellatix.cms.model.IIpAddr;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOhCircuitEnd;
import sellatix.cms.model.IOhCircuitInfo;
import sellatix.cms.model.IOhCircuitModel;
import sellatix.cms.model.IOhConnectionModel;
import sellatix.cms.model.IOhConnectionModels;
import sellatix.cms.model.IOhIpTunnelTerm;
import sellatix.cms.model.IOhIpTunnelTermModel;
import sellatix.cms.model.InvalidOhTerm;
import sellatix.cms.model.InvalidOhXcon;
import sellatix.cms.model.IpTunnelCircuitInfo;
import sellatix.cms.model.OhChannel;
import sellatix.cms.model.OhChannelType;
import sellatix.cms.model.OhCircuitEnd;
import sellatix.cms.model.OhCircuitType;
import sellatix.cms.model.OhIpTunnelTerm;
import sellatix.cms.model.OhMaxConnections;
import sellatix.cms.model.OhTerm;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.model.ResourceInUse;
import sellatix.cms.ncp.CircuitProvError;
import sellatix.cms.ncp.IncorrectCircuitState;
import sellatix.cms.route.NoRoute;
import sellatix.util.AnnotatedException;
import sellatix.util.InetUtil;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** <p>An overhead circuit made of one IP tunnel termination on each of
 * its two end nodes.
 */
public class IpEncapsulatedTunnel extends OhCircuit
{
    public static final int DEFAULT_MAX_BANDWIDTH = 100;
    public static final int DEFAULT_MIN_BANDWIDTH = 10;
    static private final SDebug db=new SDebug("IpEncapsulatedTunnel");

    /**
     * Seen from the circuit's source: srcIp is the source node's address and dstIp the first
     * destination's.
     */
    private IIpAddr srcIp;
    private IIpAddr dstIp;
    /**
     * Copied into each termination; set from circuit info, from the first connection added on a
     * node, or from a changed termination.
     */
    private int maxBwPercent;

    public IpEncapsulatedTunnel(IOhCircuitInfo ohCircuitInfo)
	    throws AnnotatedException
    {
	super(ohCircuitInfo);
    }

    protected void buildCircuit(IOhCircuitInfo ohCircuitInfo)
	    throws NoRoute, CircuitProvError, InvalidOhTerm, InvalidOhXcon,
	    AllocFailed, IncorrectCircuitState, Busy, OhMaxConnections,
	    ResourceInUse, ProvisionError
    {
	IpTunnelCircuitInfo ipTunnelCircuitInfo=(IpTunnelCircuitInfo)ohCircuitInfo;

	// Must be read before createIpTerminations, which builds both terminations with this value.
	maxBwPercent=ipTunnelCircuitInfo.getMaxBwPercent();

	createOhCircuitInfoIfce(ohCircuitInfo);

	IOhCircuitEnd src=ohCircuitInfo.getSrcPoint();
	// Only the first destination point is used for the tunnel's far end.
	IOhCircuitEnd dst=ohCircuitInfo.getDestPoints()[0];

	createIpTerminations(src, dst, ohCircuitInfo.getCircuitType());
    }

    public IpEncapsulatedTunnel(IOhCircuitModel ohCircuitModel)
    {
	super(ohCircuitModel);
    }

    public IpEncapsulatedTunnel(IOhConnectionModel ohConnectionModel)
    {
	super(ohConnectionModel);
    }

    protected void createIpTerminations(IOhCircuitEnd srcEnd,
					IOhCircuitEnd destEnd, int circuitType)
	    throws InvalidOhTerm, Busy, OhMaxConnections, ResourceInUse,
	    ProvisionError
    {
	List ohConnModels=new ArrayList();

	OhCircuitType cktType=OhCircuitType.getOhCktTypeObj(circuitType);

	INodeModel srcNode=net.getNodeModel(srcEnd.getNodeId());
	INodeModel dstNode=net.getNodeModel(destEnd.getNodeId());

	// A missing node model ends the method without creating anything, throwing, or running the
	// completion check, since this return comes before the try block.
	if (srcNode==null) {
	    if (dbgOn())
		db.warning("Can't find the node model for node - "
		    + srcEnd.getNodeId());
	    return;
	}

	if (dstNode==null) {
	    if (dbgOn())
		db.warning("Can't find the node model for node - "
		    + destEnd.getNodeId());
	    return;
	}

	srcIp=srcNode.getIpConfig().getIpAddress();
	dstIp=dstNode.getIpConfig().getIpAddress();

	OhCircuitEnd srcCktEnd=(OhCircuitEnd)srcEnd;
	OhCircuitEnd dstCktEnd=(OhCircuitEnd)destEnd;
	// Both terminations use the channel type that matches the circuit type, each on its own end's
	// port.
	OhChannelType channel=cktType.getCorrespondingChannelType();
	OhTerm srcTerm=new OhTerm(new OhChannel(srcCktEnd.getPort(),
		channel.getIndex()), srcCktEnd.getPort());
	OhTerm dstTerm=new OhTerm(new OhChannel(dstCktEnd.getPort(),
		channel.getIndex()), dstCktEnd.getPort());

	int srcPortIndex=srcCktEnd.getPort();
	int dstPortIndex=dstCktEnd.getPort();

	// each end points at the other end's port and IP address
	OhIpTunnelTerm srcOhIpTunnelTerm=new OhIpTunnelTerm(srcTerm,
		dstPortIndex, srcIp, dstIp, maxBwPercent);
	// The destination's termination mirrors the source's: its own IP first, the source's IP
	// second, and the source port as peer.
	OhIpTunnelTerm dstOhIpTunnelTerm=new OhIpTunnelTerm(dstTerm,
		srcPortIndex, dstIp, srcIp, maxBwPercent);

	IOhConnectionModels srcOhConnectionModels=srcNode
						      .getOhConnectionModels();
	IOhConnectionModels dstOhConnectionModels=dstNode
						      .getOhConnectionModels();

	IOhIpTunnelTermModel srcOhIpTunnelTermModel=null;
	IOhIpTunnelTermModel dstOhIpTunnelTermModel=null;

	// Each model is listed right after creation so a failure later destroys only what was built;
	// for example, if the source term is created and the destination throws Busy, the one-element
	// list is torn down.
	try {
	    srcOhIpTunnelTermModel=srcOhConnectionModels.createOhIpTunnelTerm(
		    getCircuitId(), srcOhIpTunnelTerm);

	    ohConnModels.add(srcOhIpTunnelTermModel);

	    addConnection(srcOhIpTunnelTermModel);

	    dstOhIpTunnelTermModel=dstOhConnectionModels.createOhIpTunnelTerm(
		    getCircuitId(), dstOhIpTunnelTerm);

	    ohConnModels.add(dstOhIpTunnelTermModel);

	    addConnection(dstOhIpTunnelTermModel);
	}
	catch (InvalidOhTerm invTerm) {
	    destroyConnections(ohConnModels);
	    if (db.on()) {
		db.println("Invalid Oh Term");
		SDebug.printStackTrace(invTerm);
	    }

	    throw invTerm;
	}
	catch (Busy ibusy) {
	    destroyConnections(ohConnModels);
	    if (db.on())
		db.println("Busy");
	    throw ibusy;
	}
	catch (ResourceInUse rInUse) {
	    destroyConnections(ohConnModels);
	    if (db.on())
		db.println("Resource in Use");
	    throw rInUse;
	}
	catch (OhMaxConnections maxCons) {
	    destroyConnections(ohConnModels);
	    if (db.on())
		db.println("Max connections");
	    throw maxCons;
	}
	catch (ProvisionError pError) {
	    destroyConnections(ohConnModels);
	    if (db.on())
		db.println("Provision error");
	    throw pError;
	}
	finally {
	    // Runs on success and on failure alike, so the state is rechecked and the change is
	    // announced even after a rollback.
	    completeCheck();

	    circuitChanged();
	}
    }

    /**
     * Keeps at most one termination per node in connModelMap, in a comparator-ordered synchronized
     * set. Returns true only when the model is newly added; a model already present gives false,
     * and a different second model on the same node throws IllegalStateException.
     */
    protected boolean addConnection(IOhConnectionModel ohConnModel)
    {
	if (dbgOn())
	    db.fine("addConnection entry");
	boolean ret=false;

	INodeModel nodeModel=ohConnModel.getNodeModel();

	if (nodeModel==null) {
	    if (dbgOn())
		db.warning("NodeModel for a connection is null -- in 'addConnection' of 'OhCircuit'.");

	    return false;
	}

	Integer nodeId=new Integer(nodeModel.getNodeId());

	Set modelSet=(Set)connModelMap.get(nodeId);

	if (modelSet==null) {
	    TreeSet set=new TreeSet(new OhConnectionModelComparator());
	    modelSet=Collections.synchronizedSet(set);

	    if (dbgOn())
		db.fine("Add nodeId " + Integer.toHexString(nodeId.intValue())
		    + " with modelSet " + modelSet + " into connModelMap");

	    connModelMap.put(nodeId, modelSet);
	}

	// Membership is decided by OhConnectionModelComparator, since the backing set is a TreeSet.
	if (!modelSet.contains(ohConnModel)) {
	    if (modelSet.size()<=0) {
		if (dbgOn())
		    db.fine("Add conn " + ohConnModel + " into modelSet "
			+ modelSet);

		modelSet.add(ohConnModel);

		// Registers this circuit as an observer and takes the bandwidth share from the
		// termination, so a circuit rebuilt from models picks up the stored value.
		ohConnModel.addObserver(this);
		IOhIpTunnelTermModel ohIpTunnelTermModel=(IOhIpTunnelTermModel)ohConnModel;
		maxBwPercent=ohIpTunnelTermModel.getMaxBwPercent();
		ret=true;
	    } else {
		throw new IllegalStateException(
			"Only orderwire circuits can have two connections on one node.");
	    }
	}
	return ret;
    }

    public OhChannelType getChannelType()
    {
	return OhChannelType.getOhChannelTypeObj(9);
    }

    /** <p>Updates the tunnel terminations after the IP address of one of
     * the circuit's end nodes changed.  Returns true if the node is not
     * part of this circuit.
     */
    protected synchronized boolean repairTunnel(INodeModel changedNode,
						String oldIpAddr, String newIpAddr)
	    throws CircuitProvError
    {
	boolean bool=false;

	if (dbgOn())
	    db.fine("Repairing Circuit: " + getCircuitName());

	INodeModel srcNode=getSource().getNodeModel();

	INodeModel destNode=getFirstDestination().getNodeModel();

	IIpAddr newIp=InetUtil.makeIpAddr(newIpAddr);
	IIpAddr oldIp=InetUtil.makeIpAddr(oldIpAddr);

	// figure out if this node is a source or dest
	if (changedNode.getNodeId()==srcNode.getNodeId()) {
	    bool=setNewIp(srcNode, destNode, oldIp, newIp);
	    if (db.on())
		db.println("Source node Ip change successful\noldIp: " + oldIp
		    + "newIp" + newIp);
	} else if (changedNode.getNodeId()==destNode.getNodeId()) {
	    bool=setNewIp(destNode, srcNode, oldIp, newIp);
	    if (db.on())
		db.println("Dest node Ip change successful\noldIp: " + oldIp
		    + "newIp" + newIp);
	} else { // not part of this circuit
	    return true;
	}

	// The state check and change notice run only when setNewIp reports success.
	if (bool) {
	    completeCheck();
	    circuitChanged();
	}

	return bool;
    }

    /**
     * srcNode is the node whose IP changed: the termination on it gets its source IP rewritten,
     * while the one on dstNode gets its destination IP rewritten. Returns false when either node
     * or the connection list is missing.
     */
    protected boolean setNewIp(INodeModel srcNode, INodeModel dstNode,
			       IIpAddr oldIp, IIpAddr newIp)
    {
	if (srcNode==null) {
	    if (db.on())
		db.println("srcNode is null");
	    return false;
	}

	if (dstNode==null) {
	    if (db.on())
		db.println("dstNode is null");
	    return false;
	}

	boolean ret=false;

	List tunnelModelList=getConnections();

	if (tunnelModelList==null)
	    return false;

	// The connection list is locked for the whole walk so its members are not changed while
	// terminations are rewritten.
	synchronized (tunnelModelList) {
	    Iterator iterator=tunnelModelList.iterator();

	    while (iterator.hasNext()) {
		IOhIpTunnelTermModel ipTunnelModel=(IOhIpTunnelTermModel)iterator
										 .next();
		int nodeId=ipTunnelModel.getNodeModel().getNodeId();
		IOhIpTunnelTerm ipTunnelTerm=ipTunnelModel.getOhIpTunnelTerm();

		// On the changed node, a source IP equal to oldIp or already equal to newIp yields true;
		// any other value is replaced with newIp without setting the result.
		if (nodeId==srcNode.getNodeId()) {
		    IIpAddr srcNodeIP=ipTunnelTerm.getSrcNodeIP();
		    if (srcNodeIP==oldIp) {
			ipTunnelTerm.setSrcNodeIP(newIp);
			ipTunnelModel.setIpTunnelTerm(ipTunnelTerm);
			ret=true;
		    } else if (srcNodeIP!=newIp) {
			ipTunnelTerm.setSrcNodeIP(newIp);
			ipTunnelModel.setIpTunnelTerm(ipTunnelTerm);
		    } else {
			ret=true;
		    }
		} else if (nodeId==dstNode.getNodeId()) {
		    IIpAddr dstNodeIP=ipTunnelTerm.getDstNodeIP();
		    if (dstNodeIP==oldIp) {
			ipTunnelTerm.setDstNodeIP(newIp);
			ipTunnelModel.setIpTunnelTerm(ipTunnelTerm);
			ret=true;
		    } else if (dstNodeIP!=newIp) {
			ipTunnelTerm.setDstNodeIP(newIp);
			ipTunnelModel.setIpTunnelTerm(ipTunnelTerm);
			ret=true;
		    } else {
			ret=true;
		    }
		}
	    }

	}
	return ret;
    }

    public IIpAddr getSrcIpAddress()
    {
	return srcIp;
    }

    public IIpAddr getDstIpAddress()
    {
	return dstIp;
    }

    public int getMaxBwPercent()
    {
	return maxBwPercent;
    }

    /**
     * Changes only the cached field; terminations keep their old value until updateMaxBwPercent is
     * called.
     */
    public void setMaxBwPercent(int bw)
    {
	if (maxBwPercent!=bw) {
	    maxBwPercent=bw;
	}
    }

    /**
     * Writes bw into every termination but leaves the cached field alone; returns true whenever
     * there is at least one termination, with no check that bw differs.
     */
    public boolean updateMaxBwPercent(int bw)
    {
	List tunnelModels=getConnections();
	boolean changed=false;

	if (tunnelModels==null)
	    return changed;

	if (db.on())
	    db.println("setting bw: " + bw);

	synchronized (tunnelModels) {
	    Iterator dit=tunnelModels.iterator();
	    while (dit.hasNext()) {
		IOhIpTunnelTermModel ohIp=(IOhIpTunnelTermModel)dit.next();
		IOhIpTunnelTerm term=ohIp.getOhIpTunnelTerm();
		term.setMaxBwPercent(bw);
		ohIp.setIpTunnelTerm(term);
		changed=true;
	    }
	}
	return changed;
    }

    /**
     * Changes for another circuit go to the superclass; for this circuit the cached addresses and
     * bandwidth are refreshed from the changed termination.
     */
    protected void handleCircuitChange(IOhConnectionModel changed)
    {
	if (!changed.getCircuitId().equals(getCircuitId()))
	    super.handleCircuitChange(changed);
	else {
	    IOhIpTunnelTermModel connModel=(IOhIpTunnelTermModel)changed;
	    IOhIpTunnelTerm term=connModel.getOhIpTunnelTerm();

	    if (circuitModel!=null) {
		IOhCircuitEnd srcEnd=circuitModel.getSrcPoint();
		INodeModel srcNodeModel=net.getNodeModel(srcEnd.getNodeId());
		INodeModel nodeModel=connModel.getNodeModel();
		maxBwPercent=term.getMaxBwPercent();
		// A termination stores its own node's IP as source, so one on the destination node has its
		// pair swapped to keep srcIp pointing at the circuit's source.
		if (nodeModel.equals(srcNodeModel)) {
		    srcIp=term.getSrcNodeIP();
		    dstIp=term.getDstNodeIP();
		} else {
		    srcIp=term.getDstNodeIP();
		    dstIp=term.getSrcNodeIP();
		}
	    } else {
		if (db.on())
		    db.println("CircuitModel null for the circuit");
	    }
	}
	if (db.on())
	    db.println("update - srcIp : " + srcIp + "dstIp: " + dstIp + "maxBw: "
		+ maxBwPercent);
    }

    /**
     * Acts only while circuit info is active and the circuit is not yet complete, and sets ACTIVE
     * once both ends have terminations with matching addresses; it never moves a circuit out of
     * ACTIVE.
     */
    synchronized protected void completeCheck()
    {
	if (dbgOn())
	    db.fine("Performing complete check for circuit. ");

	// if the info is not active, then don't proceed.
	if (!circuitInfoActive()) {
	    if (dbgOn())
		db.warning("Circuit Info is not active");
	    return;
	}

	if (!isComplete()) {
	    boolean lInformationFoundForAllConns=foundAllConns();
	    if (lInformationFoundForAllConns&&checkIpMatch())
		setState(IOhCircuitState.ACTIVE);
	}
    }

    protected boolean foundAllConns()
    {
	if (!circuitInfoActive())
	    return false;

	OhNetCircuitEnd srcEnd=getSource();
	OhNetCircuitEnd dstEnd=getFirstDestination();

	List list1=findConnections(srcEnd.getNodeId(), srcEnd.getPort());
	List list2=findConnections(dstEnd.getNodeId(), dstEnd.getPort());

	// True only when both the source port and the first destination port have at least one
	// connection.
	return !(0==list1.size()||0==list2.size());
    }

    /**
     * Checks terminations against each node's current IP: with source IP A and destination IP B,
     * some termination at the source must hold (A, B) and some at the destination (B, A). A
     * missing end, node model or IP gives false.
     */
    protected boolean checkIpMatch()
    {
	OhNetCircuitEnd srcEnd=getSource();
	OhNetCircuitEnd dstEnd=getFirstDestination();

	IIpAddr srcIp=null;
	IIpAddr dstIp=null;

	if (srcEnd!=null) {
	    INodeModel srcNode=srcEnd.getNodeModel();
	    if (srcNode!=null) {
		srcIp=srcNode.getIpConfig().getIpAddress();
	    }

	    if (dstEnd!=null) {
		INodeModel dstNode=dstEnd.getNodeModel();
		if (dstNode!=null) {
		    dstIp=dstNode.getIpConfig().getIpAddress();
		}

		List list1=findConnections(srcEnd.getNodeId(), srcEnd.getPort());
		List list2=findConnections(dstEnd.getNodeId(), dstEnd.getPort());

		Iterator dit=list1.iterator();
		boolean srcMatch=false;
		boolean dstMatch=false;
		while (dit.hasNext()) {
		    IOhIpTunnelTermModel connModel=(IOhIpTunnelTermModel)dit.next();
		    IIpAddr sip=connModel.getSrcIp();
		    IIpAddr dip=connModel.getDstIp();

		    if ((srcIp!=null)&&(dstIp!=null)&&
			    sip.compareTo(srcIp)==0&&dip.compareTo(dstIp)==0) {
			srcMatch=true;
		    }
		}
		dit=list2.iterator();
		while (dit.hasNext()) {
		    IOhIpTunnelTermModel connModel=(IOhIpTunnelTermModel)dit.next();
		    IIpAddr sip=connModel.getSrcIp();
		    IIpAddr dip=connModel.getDstIp();

		    if ((dstIp!=null)&&(srcIp!=null)&&
			    sip.compareTo(dstIp)==0&&dip.compareTo(srcIp)==0) {
			dstMatch=true;
		    }
		}

		return srcMatch&&dstMatch;
	    }
	    return false;
	}
	return false;
    }
}
