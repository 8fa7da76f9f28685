/*
 * Holds one selected circuit for a power view and derives from it the nodes, spans, links and
 * per-node ingress and egress ports the view asks for. A circuit of type 14 is treated as carried
 * over tunnel circuits: addCircuitModel stores its tunnels, and getCircuitModel then answers with
 * the first tunnel, so source, drop, span nodes, spans and direction are read from that tunnel
 * rather than the outer circuit. addPortsForCircuitNodes walks the span nodes and, for each active
 * one, splits the circuit's path entries on that element into ingress and egress ports, filling
 * maps keyed by network element together with a per-element channel. getSpanLoss records both ends
 * of each link it is asked about in usedNode and keeps the link in a list that dispose clears.
 */
package com.cisco.fv.circuit.model;

import sellatix.cms.fv.IFVSelectedPowerModel;
import sellatix.cms.fv.IFvEntityModel;
import sellatix.cms.fv.IFvNodeModel;
import sellatix.cms.fv.net.IFVCircuitSpan;
import sellatix.cms.fv.net.IFvNetElement;
import sellatix.cms.fv.net.IFvNetLink;
import sellatix.cms.fv.net.IFvNetNode;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IOchccPathDefModel;
import sellatix.cms.model.IOchncPathDefModel;
import sellatix.cms.model.NodeModel;
import sellatix.cms.model.OchncHelper;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitNode;
import sellatix.cms.ncp.INetCircuitSpan;
import sellatix.cms.ncp.NetCircuit;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.ncp.OchccCircuit;
import sellatix.cms.ncp.OchccCircuitNode;
import sellatix.cms.ncp.OchccCircuitSpan;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.OchTrailTunnelNetLink;
import sellatix.util.SDebug;
import sellatix.util.view.fv.helper.FunctDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class FvSelectedCircuitModel implements IFVSelectedPowerModel {
	/**
	 * Set from the circuit's optical channel by the constructor, but findDatafromCircuit
	 * overwrites it with each path entry's channel, and that value is what
	 * addIngressAndEgressPorts stores per element.
	 */
	private int lambda;
	private Integer circuitType;
	private INetCircuit circuitModel;
	/**
	 * Tunnel circuits of a type-14 circuit, null for other types; element 0 stands in for the
	 * circuit in getCircuitModel and element 1 is the second tunnel used for protected circuits.
	 */
	private INetCircuit[] trailModel;
    /**
     * Raw maps keyed by INetElement, which is why every per-node getter casts the value back to a
     * LinkedList or Integer.
     */
    private HashMap nodesPathIn;
    private HashMap nodesPathOut;
    private HashMap nodesLamda;
    /**
     * Keyed by node id, so a node reached through several links keeps only the element stored
     * last.
     */
    private HashMap<Integer, IFvNetElement> usedNode = new HashMap<Integer, IFvNetElement>();
    private LinkedList<IFvEntityModel> pathIn;
	private LinkedList<IFvEntityModel> pathOut;
	
	/**
	 * Leaves pathIn, pathOut and circuitType null until they are set, while the per-node maps and
	 * the link list start empty.
	 */
	public FvSelectedCircuitModel() {
		lambda = 0;
		circuitModel = null;
		trailModel = null;
	    ctcNodeLinkModels = new ArrayList<IFvNetLink>();
	    nodesPathIn = new HashMap();
	    nodesPathOut = new HashMap();
	    nodesLamda = new HashMap();
	}
	
	/** Create a reference model. */
	public FvSelectedCircuitModel(INetCircuit circuit) {
		// this() must run first so the maps and link list exist; addCircuitModel then decides from
		// the type whether the tunnels are loaded.
		this();
		addCircuitModel(circuit);
		addCircuitType(circuit.getCircuitType());
		addUsedLambda(circuit.getCircuitOptChannel());
		
	}
	
	/** Add ingress entity path. */
	public void addPathIn(LinkedList<IFvEntityModel> in) {
		pathIn = in;
	}
	
	/** Add egress entity path. */
	public void addPathOut(LinkedList<IFvEntityModel> out) {
		pathOut = out;
	}
	
	/**
	 * A later call for the same element replaces the earlier list rather than merging with it.
	 */
	public void addPathInForNode (LinkedList<IFvEntityModel> in, INetElement node) {
		nodesPathIn.put(node, in);
	}
	
	public void addPathOutForNode (LinkedList<IFvEntityModel> out, INetElement node) {
		nodesPathOut.put(node, out);
	}
	
	/** Add used optical channel. */
	public void addUsedLambda(int lambdaUsed) {
		this.lambda = lambdaUsed;
	}
	
	public void addUsedLambdaForNode (int lambdaUsed, INetElement node){
		nodesLamda.put(node, new Integer(lambdaUsed));
	}
	
	/** Add circuit type. */
	public void addCircuitType(int type) {
		this.circuitType = new Integer(type);
	}
	
    public LinkedList<IFvEntityModel> getPathIn() {
        return pathIn;
    }
    
    public LinkedList<IFvEntityModel> getPathInForNode(INetElement node) {
		return (LinkedList<IFvEntityModel>)nodesPathIn.get(node);
	}
    
    /**
     * Resolves the node id through the circuit manager's network so the key is the same element
     * object that addIngressAndEgressPorts used when storing.
     */
    public LinkedList<IFvEntityModel> getPathInForNode(IFvNodeModel n) {
    	INetElement node = NetCircuitManager.instance().getNetwork().getNetElem(n.getNodeId());
    	return (LinkedList<IFvEntityModel>)nodesPathIn.get(node);
	}

    public LinkedList<IFvEntityModel> getPathOutForNode(IFvNodeModel n) {
    	INetElement node = NetCircuitManager.instance().getNetwork().getNetElem(n.getNodeId());
    	return (LinkedList<IFvEntityModel>)nodesPathOut.get(node);
    }
    public LinkedList<IFvEntityModel> getPathOut() {
        return pathOut;
    }
    
    public LinkedList<IFvEntityModel> getPathOutForNode(INetElement node) {
		return (LinkedList<IFvEntityModel>)nodesPathOut.get(node);
	}
    
    @Override
    public int getLambda() {
        return lambda;
    }
    
    /**
     * Unboxes the stored Integer, so an element with no stored channel throws NullPointerException
     * instead of returning a default.
     */
    public int getLambdaForNode(INetElement node) {
		return ((Integer)nodesLamda.get(node)).intValue();
	}
    
    /**
     * Get the circuit type.
     */
    @Override
    public Integer getCircuitType() {
        return circuitType;
    }

    /**
     * Type 14 takes the id of the first tunnel; the result is null when no circuit is set, or when
     * a type-14 circuit has no tunnels.
     */
    public ICircuitId getCircuitId() {
    	ICircuitId id = null;
        if (circuitModel != null) {
            Integer circuitType = Integer.valueOf(circuitModel.getCircuitType());
            
            if (circuitType.intValue() != 14) {
            	id = circuitModel.getCircuitId();
            } else if(trailModel != null && trailModel.length != 0){
                id = trailModel[0].getCircuitId();
            }
            
        }
        return id;
    }
	
    
	/**
	 * Add a selected circuit to this model
	 * @param circuit the circuit
	 */
	public void addCircuitModel(INetCircuit circuit) {
		circuitModel = circuit;
		// A type-14 circuit is cast to OchccCircuit to read its tunnels; any other type clears
		// trailModel so a previous circuit's tunnels are not reused.
		if (Integer.valueOf(circuitModel.getCircuitType()).intValue() == 14) {
		    trailModel = ((OchccCircuit)circuitModel).getTunnelCircuits();
		} else {
		    trailModel = null;
		}
	}
	
	/**
	 * Static and never reassigned in this class, so getCircuitModel returns the first tunnel
	 * whenever tunnels exist.
	 */
	private static Boolean newCircuit = true;
	@Override
	public Object getCircuitModel(){
		INetCircuit r = circuitModel;
        if (newCircuit.booleanValue() && trailModel != null && trailModel.length != 0)
            r = trailModel[0];
        return r;
	}

	/**
	 * Reads index 1, so callers rely on the trail having at least two tunnels; only protected
	 * type-14 circuits reach it.
	 */
	private INetCircuit getSecondTunnel() {
		INetCircuit result = null;
		if (trailModel != null ){
			result = trailModel[1];
		}
		return result;
	}

	/**
	 * Passing true returns the outer circuit even for type 14, where the no-argument form would
	 * return the first tunnel.
	 */
	public Object getCircuitModel(boolean lastModels) {
	    
	    if (lastModels) {
	        return circuitModel;
	    } else {
	        return getCircuitModel();
	    }
	}
   
	
	/**
	 * Uses the effective circuit, so for type 14 this is the first tunnel's drop element; returns
	 * null when there is no drop element.
	 */
	public IFvNetNode getDstNode() {
		IFvNetNode r = null;
		INetElement netElem = ((NetCircuit)getCircuitModel()).getDropNE();
		if (netElem != null )
			r = (IFvNetNode)netElem.getNodeModel();
		return r;
	}
	
	
	
	@Override
	public List<IFvNetNode> getSpanNodes() {
		List<IFvNetNode> l = new ArrayList<IFvNetNode>();
		// contains keeps each node model once, in the order its first circuit node appears.
		Object[] nodes = ((NetCircuit)getCircuitModel()).getCircuitNodes().toArray();
		for (int i = 0; i < nodes.length; i++) {
			INetCircuitNode node = (INetCircuitNode)nodes[i];
			IFvNetNode  nodeModel = (IFvNetNode)node.getNodeModel();
			if (!l.contains(nodeModel))
				l.add(nodeModel);
		}
		return l;
	}

	@Override
	public IFvNetNode getSrcNode() {
	    IFvNetNode r = null;
	    INetElement netElem = ((NetCircuit)getCircuitModel()).getSourceNE();
	    if (netElem != null )
	        r = (IFvNetNode)netElem.getNodeModel();
	    return r;
	}
	
	static final SDebug sd = new SDebug("FVCircuitTableModel");
	
	/**
	 * A circuit in state 4 gets its spans unfiltered; type 9 gets a copy of all spans; every other
	 * type drops internal spans, e.g. spans [A, B internal, C] give [A, C].
	 */
	public List<INetCircuitSpan> orderLinks() {
		List spanList = findNcFromCc();
		if ((((INetCircuit)getCircuitModel())).getState() == 4)
			return spanList;
		
		// The debug trace is printed only when the debug switch is on and has no effect on the
		// result.
		if (sd.on()) {
			INetCircuit c = (INetCircuit)getCircuitModel();
			sd.println(c.getCircuitName() + "ENTER");
		}
		ArrayList new_list = null;
			if (((INetCircuit)getCircuitModel()).getCircuitType() != 9) {
			    new_list = new ArrayList<INetCircuitSpan>();
	            for (Iterator i = spanList.iterator(); i.hasNext();) {
	                INetCircuitSpan span = (INetCircuitSpan)i.next();
	                if (!span.isInternalSpan()) new_list.add(span);
                }
			} 
			else{
				new_list = new ArrayList<INetCircuitSpan>(spanList);
			}
		
		return new_list;
	}
	
	/**
	 * A protected type-14 circuit yields the spans of every tunnel one after another, duplicates
	 * kept; anything else yields the effective circuit's spans in their collection order.
	 */
	private List<INetCircuitSpan> findNcFromCc() {

        Boolean isProtectedCircuit = circuitModel.isCircuitProtected();
        ArrayList result = new ArrayList();
        if (isProtectedCircuit & circuitModel.getCircuitType() == 14) {
            for (int i = 0; i < trailModel.length; i++) {
                Object[] spans = trailModel[i].getCircuitSpans().toArray();
                for (int j = 0; j < spans.length; j++) {
                    INetCircuitSpan span = (INetCircuitSpan)spans[j];
                    result.add(span);
                }
            }
        } else {
            Object[] spans = ((INetCircuit)getCircuitModel()).getCircuitSpans().toArray();
            for (int i = 0; i < spans.length; i++) {
                INetCircuitSpan span = (INetCircuitSpan)spans[i];
                result.add(span);
            }
        }

        return result;
    }

	/**
	 * With no tunnels the circuit's own spans are added; each tunnel span is then appended only
	 * when the list does not already hold it.
	 */
	private void getSpanFromOch(OchccCircuit occhc, ArrayList<INetCircuitSpan> spanList) {
        INetCircuit[] tunnels = occhc.getTunnelCircuits();
        if(tunnels.length == 0){
            Object[] spans = occhc.getCircuitSpans().toArray();
            for (int i = 0; i < spans.length; i++){
                INetCircuitSpan span = (INetCircuitSpan)spans[i];
                spanList.add(span);
            }
        }
        for (int i = 0; i < tunnels.length; i++) {
            Object[] spans = tunnels[i].getCircuitSpans().toArray();
            for (int j = 0; j < spans.length; j++) {
                INetCircuitSpan span = (INetCircuitSpan)spans[j];
                if(!spanList.contains(span))
                    spanList.add(span);
            }
        }
    }
	
    /**
     * Each span from orderLinks is cast to IFVCircuitSpan, so a span without that interface ends
     * in ClassCastException.
     */
    @Override
    public List<IFVCircuitSpan> getCircuitSpans() {
        
        List<INetCircuitSpan> switchBoxPorts = orderLinks();
        List<IFVCircuitSpan> fvSpanIfaces = new ArrayList<IFVCircuitSpan>();
        
        for (Iterator i = switchBoxPorts.iterator(); i.hasNext();) {
            IFVCircuitSpan port = (IFVCircuitSpan)i.next();
            fvSpanIfaces.add(port);
        }
        
        
        return fvSpanIfaces;
    }
	
	/**
	 * One link per span in span order, with no de-duplication, so two spans on the same link give
	 * that link twice.
	 */
	@Override
	public List<IFvNetLink> getCircuitLink() {

	    
	    List<IFvNetLink> list = new ArrayList<IFvNetLink>(); 
		Object[] span = getCircuitSpans().toArray();
		for (int i = 0; i < span.length; i++){
			IFvNetLink link =  ((IFVCircuitSpan)span[i]).getIFvLink();
			list.add(link);
		}
		return list;
	}
	
	
	
	
    @Override
    public ArrayList<HashMap<String, String>> getNodePower(IFvNetNode node) {
        // Node power is not calculated
        return null;
    }
	
	
    /**
     * Null is returned when the node is not initialised or the lookup throws a RuntimeException;
     * otherwise the side is derived from the port index of the link's source entity and the node's
     * loss for that side is returned.
     */
    @Override
	public String[] getSpanLoss(IFvNetNode node, IFvNetLink link){
	    String[] r = null;
	    if (node.isInited()) {
            // Recording the link before the lookup means the link and its end nodes are tracked
            // even when the lookup fails.
            addObserver(link);
            try {
                    r = ((NodeModel)node).getSpanLoss(OchncHelper.getSideFromPortIndex((NodeModel)node, ((INetLink)link).getSrcEntityIndex()));

                    
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
	    }
		return r;
	}

	
	/**
	 * Formats a value held in tenths: 123 gives "12.3", -123 gives "-12.3", 7 gives "0.7", -5
	 * gives "-0.5" and 0 gives "0.0".
	 */
	private String printablePwr(int pwr) {
		String ppwr = "";
		String pos = String.valueOf(pwr);
		int incr = (pos.startsWith("-")?2:1);
		if (pos.length() > incr)
			ppwr = pos.substring(0,pos.length()-1)+"."+pos.substring(pos.length()-1);
		else 
			if (incr == 2)
				ppwr = pos.substring(0,1)+"0."+pos.substring(1,pos.length());
		else
			ppwr = "0."+pos;
		return ppwr;
	}
	
	/**
	 * Empties the links gathered by addObserver during getSpanLoss.
	 */
	@Override
	public void dispose() {
		for (Iterator iterator = ctcNodeLinkModels.iterator(); iterator.hasNext();) {
			iterator.next();
		}
		ctcNodeLinkModels.clear();
	}
	
	

    private List<IFvNetLink> ctcNodeLinkModels;
	
	/**
	 * Stores both link ends by node id and adds the link only once, so repeated span-loss calls on
	 * one link do not grow the list.
	 */
	private void addObserver(IFvNetLink link) {
		IFvNetElement dst = link.getDestination();
		IFvNetElement src = link.getSource();
		usedNode.put(dst.getNetworkNode().getNodeId(),dst);
		usedNode.put(src.getNetworkNode().getNodeId(),src);
		if (!ctcNodeLinkModels.contains(link))
			ctcNodeLinkModels.add(link);
	}
	
	public HashMap<Integer, IFvNetElement> getUsedNode() {
		return usedNode;
	}
	
	/**
	 * Unlike addPortsForCircuitNodes, this fills ports for the node whether or not it is
	 * FV-active.
	 */
	public void addPortsForCircuitNode(IFvNetNode node) {
		addIngressAndEgressPorts(this, node.getNodeId());
	}
	
	/**
	 * Only FV-active span nodes get ports; inactive ones keep whatever the maps held before.
	 */
	public void addPortsForCircuitNodes() {
		List l = getSpanNodes();
		for (int i = 0; i < l.size(); i++) {
			IFvNetNode node = (IFvNetNode)l.get(i);
			if (node.isFVActive())
				addIngressAndEgressPorts(this, node.getNodeId());
		}
	}


	/**
	 * Both port lists are shared by every circuit node found on the element, so ports from the
	 * circuit and its second tunnel accumulate in one pair. circOnNode ends as the type of the
	 * last circuit node seen; if none is found nothing is stored and earlier entries for the
	 * element remain.
	 */
	private void addIngressAndEgressPorts(FvSelectedCircuitModel fvCircuit, int node) {
		int circOnNode = -1;
		LinkedList<IFvEntityModel> porteUscita = new LinkedList<IFvEntityModel>();
		LinkedList<IFvEntityModel> porteIngresso = new LinkedList<IFvEntityModel>();
        INetCircuit circuitModel = (INetCircuit)fvCircuit.getCircuitModel(true);
        INetCircuit[] circuitAndTunnels;
        // A protected type-14 circuit is searched through its first and second tunnels; otherwise
        // only the effective circuit is searched, which for an unprotected type-14 circuit is its
        // first tunnel.
        if ((circuitModel.getCircuitType() == 14) && circuitModel.isCircuitProtected())
            circuitAndTunnels = new INetCircuit[] { (INetCircuit)fvCircuit.getCircuitModel(), getSecondTunnel() };
        else
            circuitAndTunnels = new INetCircuit[] { (INetCircuit)fvCircuit.getCircuitModel() };
        List circuitNodes = null;
		INetElement netElem = NetCircuitManager.instance().getNetwork().getNetElem(node);
		
        for (int j = 0; j < circuitAndTunnels.length; j++) {
           
		    INetCircuit c = circuitAndTunnels[j];
		    circuitNodes = c.getCircuitNodeFromNE(netElem);

            if (circuitNodes != null) {
				for (Iterator it = circuitNodes.iterator(); it.hasNext();) {
					INetCircuitNode cirNode = (INetCircuitNode)it.next();
					circOnNode = cirNode.getCircuit().getCircuitType();

					findDatafromCircuit(cirNode, porteIngresso, porteUscita, netElem);
				}
			}
		}

		if (circOnNode != -1) {
			fvCircuit.addPathInForNode(porteIngresso, netElem);
			fvCircuit.addPathOutForNode(porteUscita, netElem);
			((INetCircuit)fvCircuit.getCircuitModel()).getCircuitOptChannel();
			// The stored channel is the one findDatafromCircuit wrote into lambda for the last
			// circuit node, and the circuit type is overwritten with that node's type.
			fvCircuit.addUsedLambdaForNode(lambda, netElem);
			fvCircuit.addCircuitType(circOnNode);
		}
	}

	/**
	 * Reads the channel from the first path entry, so it expects at least one entry. A type-14
	 * node whose first span is not a tunnel link returns without adding ports; otherwise, when the
	 * tunnel's circuit has exactly one node on this element, that node supplies the connection
	 * type, while the path entries still come from the original node.
	 */
	private void findDatafromCircuit(INetCircuitNode node, LinkedList<IFvEntityModel> porteIngresso,
            LinkedList<IFvEntityModel> porteUscita, INetElement netElem) {
		List<IOchncPathDefModel> list = node.getPathList();
		
		if (node.getCircuit().getCircuitType() == 14) {
		    
		    OchccCircuitSpan occhSpan = (OchccCircuitSpan)((OchccCircuitNode)node).getAllSpansList().get(0);
		    if (!(occhSpan.getIFvLink() instanceof OchTrailTunnelNetLink))
		        return;
                
            OchTrailTunnelNetLink unproLink = (OchTrailTunnelNetLink)occhSpan.getIFvLink();

		    List tt1Nodes = unproLink.getLotCircuit().getCircuitNodeFromNE(netElem);
		    // The tunnel's circuit node is used only when the trail circuit has exactly one node
		    // on this element.
		    if (tt1Nodes != null && tt1Nodes.size() == 1)
		        node = (INetCircuitNode)tt1Nodes.get(0);
		    IOchccPathDefModel info = (IOchccPathDefModel)list.get(0);
			lambda = info.getOchTrailAdit().getOptChannel();   
			
		}else{
		    IOchncPathDefModel info = list.get(0);
				lambda  = info.getOptChannel();
		}
		
		try {
					// A port that cannot be found is printed and stops this node's split; ports
					// added before it stay in the lists.
					takeIngressEgressPort(node.getConnectionType(), list.toArray(),porteIngresso, porteUscita);
				} catch (AbstractCmsNoSuchEntityException e) {
					FunctDebug.printStackTrace(e);
				}
	}

	/**
	 * Entries at the positions chosen by connection type are ingress and all others egress. Type
	 * 20 with six entries puts 0, 1 and 4 in ingress and 2, 3 and 5 in egress; type 2 with four
	 * entries puts only entry 2 in ingress; an unlisted type leaves every position at -1, so every
	 * entry goes to egress.
	 */
	private void takeIngressEgressPort( int type, Object[] args, LinkedList<IFvEntityModel> porteIngresso,
            LinkedList<IFvEntityModel> porteUscita) throws AbstractCmsNoSuchEntityException {
		// Path positions of the ingress ports for each connection type
		int[] indexIngresso = {-1,-1,-1};
		switch (type) {
		case 0:
		case 1:
		case 9:
			indexIngresso[0] = 0;
			break;
		case 2:
		case 4:
		case 19:
			indexIngresso[0] = 2;
			break;
		case 3:
		case 5:
		case 6:
		case 7:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
			indexIngresso[0] = 0;
			indexIngresso[1] = 1;
			break;
		case 17:
			indexIngresso[0] = 3;
			break;
		case 20:
			indexIngresso[0] = 0;
			indexIngresso[1] = 1;
			indexIngresso[2] = 4;
			break;
		default:
			break;
	}
		for (int i = 0; i < args.length; i++) {
			// Each entry's port is resolved through its own node's entity table by the port entity
			// index.
			IOchncPathDefModel device = (IOchncPathDefModel)args[i];
			if (i != indexIngresso[0] && i != indexIngresso[1] && i != indexIngresso[2] )
				porteUscita.add(device.getNodeModel().getEntityTable().getEntityModelByIndex(device.getPortEntityIdx()));
			else
				porteIngresso.add(device.getNodeModel().getEntityTable().getEntityModelByIndex(device.getPortEntityIdx()));
				
		}
	}
	
	/**
	 * Reports the direction of the effective circuit, which is the first tunnel for type 14.
	 */
	@Override
	public boolean isBidirectional() {
	    return ((INetCircuit)getCircuitModel()).isBidirectional();
	}

	
}
