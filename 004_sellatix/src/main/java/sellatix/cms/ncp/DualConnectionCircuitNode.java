/*
 * Represents one network element's share of a circuit when two child circuit nodes at that element
 * must act as a single node. The dual node holds the two children and forwards most calls either
 * to both of them or to whichever child owns the given span, end, path or connection, then updates
 * its own state through the superclass. Sources, drops and connection path ends are merged from
 * the children, leaving out ends on XM cards and internal splice link ends. Connection types are
 * combined from both children's codes, and the one-way connection list is rebuilt from the
 * connection model paths after discovery. Shared state is the child pair, the internal splice link
 * end list that is pushed to an OchncCircuit, and the XM circuit ends stored on an HoCcatCircuit.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IConnectionConversionModel;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.ILoAditModel;
import sellatix.cms.model.IPathDefModel;
import sellatix.cms.model.IRollModel;
import sellatix.cms.model.ModelIndirectObservable;
import sellatix.cms.model.NetAdminState;
import sellatix.cms.topo.INetElement;
import sellatix.util.IHoNum;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A circuit node made of two circuit nodes at the same NE: either two HO
 * connections, an HO connection together with a low order tunnel, or an
 * OCHNC connection together with an OCH-Trail Tunnel connection.
 */
public class DualConnectionCircuitNode extends NetCircuitNode {
    /**
     * Debug channel for this class; dbgOn() also turns on when the superclass reports debugging,
     * and debug() prints without checking, so callers guard their own output.
     */
    private static final SDebug db = new SDebug( "DualConnectionCircuitNode");

    /**
     * The circuit nodes that build up this composite.
     */
    private NetCircuitNode fstCircuitNode;
    /**
     * Which child sits in which field matters, because many methods dispatch on the child's class
     * and slot. In an OCH-Trail Tunnel pair the OchTrailTunnelNode is always first and the
     * OchncCircuitNode second. In an HO pair that was read from the network, the node holding the
     * XM ingress path is moved into the first slot.
     */
    private NetCircuitNode secCircuitNode;

    /**
     * The internal splice link ends of this dual node. Only an OCH-Trail Tunnel /
     * OCHNC pair fills this list; it is pushed to the circuit when complete.
     */
    private List internalSpliceLinkEnds;

    /**
     * Created last in each constructor, once both children exist, because it is given this node;
     * getOperator() returns it.
     */
    protected DualCircuitNodeOperator operator;

    /**
     * The constructor for created circuits
     *
     * @param element
     */

    public DualConnectionCircuitNode(INetElement element, ICircuitType circuitType, NetCcatCircuit circuit) {
        // Element and circuit go to the superclass before the children are built, so the children
        // can share the same circuit object.
        super(element, circuit);
        // The list must exist before any call to onInternalSpliceLink(), which initSourceAndDrop()
        // makes for every source and drop.
        internalSpliceLinkEnds = new LinkedList();
        // For an OCH-Trail Tunnel circuit the path width is the raw circuit size cast to short;
        // for the other types it is converted with size2widthOfHoCircuit().
        if ( circuitType.isOchTrailTunnelCircuitType()) {
            this.pathWidth = (short)circuit.getCircuitSize();
        } else {
            this.pathWidth = circuit.getCircuitSizeObj().size2widthOfHoCircuit();
        }
        // The branches are tested in this order, and the first matching circuit type fixes which
        // kinds of child are built.
        if (circuitType.isHoCircuitType()) {
            //if HO circuit node is a DCN, then it is a Ho tunneled over Ho
            this.fstCircuitNode = new HoCircuitNode( element, (HoCcatCircuit) circuit);
            // Two HoCircuitNode children on the same element and circuit; which one is the ingress
            // is settled below through onXm().
            this.secCircuitNode = new HoCircuitNode( element, (HoCcatCircuit) circuit);
        } else if ( circuitType.isLAPCircuitType()) {
            //lo on ho with a tunnel: first node is an HoCircuitNode, second a LoTunnelNode
            this.fstCircuitNode = new HoCircuitNode( element, (HoCcatCircuit) circuit);
            // Low order over HO: the HO child goes in the first slot and the LoTunnelNode in the
            // second, which getLotHo() and getTunnelEntityIndex() rely on.
            this.secCircuitNode = new LoTunnelNode( element, (HoCcatCircuit) circuit);
        } else if ( circuitType.isOchTrailTunnelCircuitType()) { //This is for OCHNC and OCH-Trail Tunnel Conections
            this.fstCircuitNode = new OchTrailTunnelNode(element, (OchncCircuit) circuit);
            // The trail tunnel node first and the OCHNC node second is the order that
            // isOchTrail(), getConnName() and findBiDirectionalConnType() expect.
            this.secCircuitNode = new OchncCircuitNode(element, (OchncCircuit) circuit);
        } else {
            if (dbgOn()) {
                db.println("ERROR! Invalid circuit type for DualConnectionCircuitNode");
            }
            // For an unsupported circuit type the constructor returns here, so both children and
            // the operator stay null.
            return;
        }
        // check for XM ingress point and set flag.
        if (fstCircuitNode.onXm()) {
            ((HoCircuitNode)fstCircuitNode).setIngressOnXm( true );
        }

        // Reached only for supported types, after the optional XM ingress flag has been set on the
        // first child.
        operator = new DualCircuitNodeOperator(this);
    }

    /**
     * The constructor from parsing
     *
     * @param fstCircuitNode
     * @param secCircuitNode
     */
    public DualConnectionCircuitNode(NetCircuitNode fstCircuitNode, NetCircuitNode secCircuitNode)
            throws AbstractCmsObjectNotExistException {
        // The superclass takes the element and circuit of the first argument, so that child's
        // circuit must be a NetCcatCircuit or the cast fails.
        super(fstCircuitNode.getNetElement(), (NetCcatCircuit) fstCircuitNode.getCircuit());
        this.fstCircuitNode = fstCircuitNode;
        this.secCircuitNode = secCircuitNode;
        internalSpliceLinkEnds = new LinkedList();

        // For OCHNC the nodes arrive in either order, so the trail tunnel node is moved into the
        // first slot here, before any step that depends on slot order.
        if (circuit instanceof OchncCircuit) {
            //This to make sure at this stage for OCHNC and OCH-Trail Tunnel Connections
            //secCircuitNode is actually OCHNC originating node and fstCircuitNode is OCH-Trail Tunnel terminating node
            if (this.secCircuitNode instanceof OchTrailTunnelNode) {
                // Swap the fields; the parameters keep their original values.
                this.fstCircuitNode = secCircuitNode;
                this.secCircuitNode = fstCircuitNode;
            }
            // The same width rule as the other constructor: raw size for OCHNC, converted HO width
            // otherwise.
            this.pathWidth = (short) circuit.getCircuitSize();
        } else {
            this.pathWidth = circuit.getCircuitSizeObj().size2widthOfHoCircuit();
        }
        
        // Make sure we are not taking over an HO ckt for Lo!
        if ( circuit.getCircuitNodeFromNE(fstCircuitNode.getNetElement()) != null) {
            // If the circuit already holds a node for this element, the node passed as the first
            // argument is taken out so that this dual node replaces it instead of sitting next to
            // it.
            circuit.removeCktNode( fstCircuitNode);
        }
        // The dual node is registered with the circuit whether or not a node was removed.
        circuit.insertCktNode( this );

        // Connection-dependent setup runs only when both children have a connection model;
        // otherwise only spans, sources, drops and states are taken over below.
        if (this.fstCircuitNode.getConn() != null && this.secCircuitNode.getConn() != null) {
            if (circuit instanceof HoCcatCircuit) {
                // When the second HO child has an XM path end past index 0 and its connection type
                // is not code 2, the children are swapped. Example: second child path ends [A, Xm]
                // gives index 1, so a swap; index 0 or -1 (no XM end or no connection) leaves them
                // as they are.
                if (getPathIndexOfXm( this.secCircuitNode) > 0 && this.secCircuitNode.getConnectionType() != 2) {
                    // swap the nodes and mark the new first node as XM ingress
                    NetCircuitNode swap = this.fstCircuitNode;
                    this.fstCircuitNode = this.secCircuitNode;
                    this.secCircuitNode = swap;
                    ((HoCircuitNode) this.fstCircuitNode).setIngressOnXm( true );
                }
            }
            // Registers this dual node as observer of both children's connection models so model
            // changes reach runUpdate().
            addConnectionObserver();
            // Calls the superclass version directly; this class's setConnectionType() would also
            // recompute each child's type from its inputs and outputs.
            super.setConnectionType(getConnTypeFromConnModel());
            // fetch and set the new endpoints to bundle node connectionPathEnds
            super.updateConnectionPathEnds(this.getConnectionPathEnds());
            //set up internal splice link ends
            setInternalSpliceLinkEnds();
            
            // The state has to be set before the circuit id is copied from the children's
            // connection circuit id on the next line.
            this.initState(2);
            // Set DualConnectionCircuitNode's cktId to connection's cktId.
            this.cktId = this.getConnectionCircuitId();
        }

        // The span lists of the dual node are the union of the first child's spans followed by the
        // second child's.
        this.inSpans.addAll( this.fstCircuitNode.getInSpans());
        this.biSpans.addAll( this.fstCircuitNode.getBiSpans());
        this.outSpans.addAll( this.fstCircuitNode.getOutSpans());
        this.inSpans.addAll( this.secCircuitNode.getInSpans());
        this.biSpans.addAll( this.secCircuitNode.getBiSpans());
        this.outSpans.addAll( this.secCircuitNode.getOutSpans());

        //Generate the initial Sources and Drops from the circuit-info and set the AdminState. 
        this.initSourceAndDrop();
        // At most one child's node drop is copied: the first child's if it has one, otherwise the
        // second child's.
        if ( this.fstCircuitNode.isNodeDrop()) {
            this.insertDrop( this.fstCircuitNode.getNodeDrop());
        } else if ( this.secCircuitNode.isNodeDrop()) {
            this.insertDrop( this.secCircuitNode.getNodeDrop());
        }
        // Without a connection on the first child the admin state comes from the circuit;
        // otherwise from the network element.
        if ( fstCircuitNode.getConn() == null) {
            this.setAdminState(fstCircuitNode.getCircuit()
                    .getAdminState());
        } 
        else { 
        	// getAdminStateFromNE() picks the higher priority state of the two children for an
        	// OCH-Trail Tunnel pair, and setAdminState() then pushes the result down to both
        	// children.
        	this.setAdminState(fstCircuitNode.getAdminStateFromNE());  
        }
        // Assigned again here because this constructor does not call the other one.
        this.operator = new DualCircuitNodeOperator(this);
        // Service state is set after the admin state and the operator are in place.
        this.setServiceState(this.getServiceStateFromNE());

        // Marks the circuit as changed after this node has been inserted and filled.
        circuit.setChanged();
        // UPSR entities are updated while holding entitiesLockObject so that other code
        // synchronising on the same lock does not see them half updated.
        synchronized (this.entitiesLockObject) {
            this.updateUpsrEntities( true);
        }
    }

    /**
     * Sets this DualConnectionCircuitNode's drop list with passed in drop
     * parameter. Also does the same to its first and second circuit nodes drop
     * lists depending on which drop models belong to them.
     */
    @Override
    protected void addDropInfo(NetCircuitDropInfo nodeDrop) {
        // Node drops are copied to each LoTunnelNode child; any other drop goes to the second
        // child only when it is an HoCircuitNode. The superclass records the drop on this node in
        // every case.
        NetCircuitEnd netCktEnd = nodeDrop.getNetCktEnd();
        if (netCktEnd.isNodeDrop()) {
            if (this.fstCircuitNode instanceof LoTunnelNode)
                this.fstCircuitNode.insertDrop(netCktEnd);

            if (this.secCircuitNode instanceof LoTunnelNode)
                this.secCircuitNode.insertDrop(netCktEnd);

        } else if (this.secCircuitNode instanceof HoCircuitNode)
            this.secCircuitNode.insertDrop(netCktEnd);

        super.addDropInfo(nodeDrop);
    }

    @Override
    public void removeRoutedDrop(NetCircuitEnd circuitEnd)
            throws SanityCheckFailed {

        // The second child always gets the removal, the first child only if it lists the end among
        // its drops; the superclass then removes it from this node.
        if (dbgOn())
            db.println("Removing ROUTED drop at dual-node " + getName());
        this.secCircuitNode.removeRoutedDrop(circuitEnd);

        if (this.fstCircuitNode.getDrops().contains(circuitEnd)) {
            this.fstCircuitNode.removeRoutedDrop(circuitEnd);
        }
        super.removeRoutedDrop(circuitEnd);
    }

    protected void removeDrop(NetCircuitEnd circuitEnd) {
        if (dbgOn()) {
            debug("removeDrop(" + circuitEnd.prettyString()
                    + ") at dual-node " + getName());
        }
        // Only the second child is asked to remove the drop, followed by this node itself.
        this.secCircuitNode.removeDrop(circuitEnd);
        super.removeDrop(circuitEnd);

    }

    protected void changeSourceToDrop(NetCircuitEnd circuitEnd) {
        if (dbgOn()) {
            debug("changeSourceToDrop(" + circuitEnd.prettyString()
                    + ") at " + getName());
        }
        // The first child that holds the end as a source converts it; if neither child does, only
        // a debug warning is printed and this node converts the end anyway.
        if (this.fstCircuitNode.sources.contains(circuitEnd)) {
            this.fstCircuitNode.changeSourceToDrop(circuitEnd);
        } else if (this.secCircuitNode.sources.contains(circuitEnd)) {
            this.secCircuitNode.changeSourceToDrop(circuitEnd);
        } else if (dbgOn())
            debug("Warning: no node contains given cktEnd!");

        super.changeSourceToDrop(circuitEnd);

    }

    protected void changeDropToSource(NetCircuitEnd circuitEnd) {
        if (dbgOn()) {
            debug("changeDropToSource(" + circuitEnd.prettyString()
                    + ") at " + getName());
        }
        // Mirrors changeSourceToDrop(): the first child holding the end as a drop converts it,
        // then this node does.
        if (this.fstCircuitNode.drops.contains(circuitEnd))
            this.fstCircuitNode.changeDropToSource(circuitEnd);
        else if (this.secCircuitNode.drops.contains(circuitEnd))
            this.secCircuitNode.changeDropToSource(circuitEnd);
        else if (dbgOn())
            debug("Warning: no node contains given cktEnd!");

        super.changeDropToSource(circuitEnd);
    }

    public IConnectionModel getConn() {
        // A dual node has no connection of its own; the first child's connection stands for it,
        // and getSecConn() gives the other one.
        return this.getFirstConn();
    }

    public String getConnNameFromNE() {
        // For OCHNC the name is read from the second child's connection, the OCHNC side; without
        // that connection, or on an IO error, the superclass lookup is used.
        if (this.getCircuit() instanceof OchncCircuit) {
            try {
                if (this.getSecConn() != null) {
                    String conName = this.getSecConn().getConnectionName();
                    db.info("For OCHNC (OCH-Trail Tunnel) CircuitName "
                            + circuit.getCircuitName() + " Connection name is : " + conName + " at node " + this.getName());
                    return conName;
                }
            } catch (AbstractCmsIOException ex) {
                if (dbgOn()) {
                    SDebug.printStackTrace(ex);
                }
            }
        }
        return super.getConnNameFromNE();
    }

    private IConnectionModel getFirstConn() {
        return this.fstCircuitNode.getConn();
    }

    protected IConnectionModel getSecConn() {
        return this.secCircuitNode.getConn();
    }

    /**
     * Deliberately empty: connection models are held by the children and never stored on the dual
     * node.
     */
    protected void setConn(IConnectionModel connModel) {
        // Nothing to do since there are (possibly) two connections
        // we will pick the first when we need one.
    }

    protected void setConnectionType(int connTypeFromConnModel) {
        // The given type is stored on this node, but each child gets a type recomputed from its
        // own input and output counts.
        super.setConnectionType(connTypeFromConnModel);
        if (this.circuit.isBidirectional()) {
            // For a bidirectional circuit the children's types come from
            // findBiDirectionalConnType(), otherwise from findUniDirectionalConnType().
            this.fstCircuitNode.setConnectionType(findBiDirectionalConnType( this.fstCircuitNode));
            this.secCircuitNode.setConnectionType(findBiDirectionalConnType( this.secCircuitNode));
        } else {
            this.fstCircuitNode.setConnectionType(findUniDirectionalConnType( this.fstCircuitNode));
            this.secCircuitNode.setConnectionType(findUniDirectionalConnType( this.secCircuitNode));
        }
    }

    protected void setCircuit(NetCcatCircuit circuit) {
        super.setCircuit(circuit);
        // The children are checked for null because this method can run when they are not set yet.
        if (fstCircuitNode != null)
            fstCircuitNode.setCircuit(circuit);
        if (secCircuitNode != null)
            secCircuitNode.setCircuit(circuit);
    }

    /*
     * support monitor source points for circuit router
     */
    public List getMonitorSourcePoints() throws SanityCheckFailed {
        // Monitor points of the first child come before those of the second.
        LinkedList list = new LinkedList();
        list.addAll(this.fstCircuitNode.getMonitorSourcePoints());
        list.addAll(this.secCircuitNode.getMonitorSourcePoints());
        return list;
    }

    /**
     * this is the dual node's activate call this should activate sub circuit
     * nodes and then finish up path connection
     * 
     * @throws CircuitProvError
     */
    protected void activate() throws CircuitProvError {
        // Children are activated first, each for its own connection, before the superclass
        // finishes the path connection.
        this.fstCircuitNode.activate();
        this.secCircuitNode.activate();
        super.activate();
        // Each child on an XM card adds one path to the count; for example both children on XM
        // raise numberOfPaths by 2.
        this.numberOfPaths += (this.fstCircuitNode.onXm() ? 1 : 0)
                + (this.secCircuitNode.onXm() ? 1 : 0);

        // fetch and set the new endpoints to bundle node connectionPathEnds
        super.updateConnectionPathEnds(this.getConnectionPathEnds());
    }

    /**
     * Creates a splice listener for a given circuit end in the child node
     * whose connection path ends contain it.
     * 
     * @param cktEnd
     */
    protected void createSpliceListener(NetCircuitEnd cktEnd) {
        // The end is handed to the first child whose connection path ends contain it; if neither
        // child contains it, no listener is created.
        if ( this.fstCircuitNode.getConnectionPathEnds().contains( cktEnd)) {
            this.fstCircuitNode.createSpliceListener( cktEnd);
        } else if ( this.secCircuitNode.getConnectionPathEnds().contains( cktEnd)) {
            this.secCircuitNode.createSpliceListener( cktEnd);
        }
    }

    /**
     * Creates a splice listener for a given circuit end with a splicer and
     * direction in the child node whose connection path ends contain it.
     * 
     * @param splicer
     * @param cktEnd
     * @param direction
     */
    protected void createSpliceListener(NetCircuitSplicer splicer,
            NetCircuitEnd cktEnd, eSpanDirection direction) {
        // Same dispatch as the one-argument form, passing splicer and direction through.
        if (this.fstCircuitNode.getConnectionPathEnds().contains(cktEnd)) {
            this.fstCircuitNode.createSpliceListener(splicer, cktEnd, direction);
        } else if (this.secCircuitNode.getConnectionPathEnds().contains(cktEnd)) {
            this.secCircuitNode.createSpliceListener( splicer, cktEnd, direction);
        }
    }

    protected void cleanupSpliceListeners() {
        // Both children drop their listeners; this node creates none itself.
        this.fstCircuitNode.cleanupSpliceListeners();
        this.secCircuitNode.cleanupSpliceListeners();
    }

    protected void addRoutedSpan(NetCircuitSpan span, eSpanDirection direction) {
        // The span is always recorded on the dual node first, then on at most one child.
        super.addRoutedSpan(span, direction);

        // With both children on XM, a span whose link ends at this element is the ingress and goes
        // to the first child; every other span goes to the second.
        if (this.fstCircuitNode.onXm() && this.secCircuitNode.onXm()) {
            if (span.getLink().getDst() == this.getNetElement()) {
                if (dbgOn())
                    debug("Adding ingress span to fstCircuitNode");
                this.fstCircuitNode.addRoutedSpan(span, direction);
            } else {
                if (dbgOn())
                    debug("Adding egress span to secCircuitNode");
                this.secCircuitNode.addRoutedSpan(span, direction);
            }
        } else {
            // For HO pairs not both on XM the split is the other way round: incoming spans go to
            // the second child and outgoing spans to the first.
            if (getCircuit().getCircuitTypeObj().isHoCircuitType()) {
                if (span.getLink().getDst() == this.getNetElement()) {
                    if (dbgOn())
                        debug("Adding span to secCircuitNode");
                    this.secCircuitNode.addRoutedSpan(span, direction);
                } else {
                    if (dbgOn())
                        debug("Adding span to fstCircuitNode");
                    this.fstCircuitNode.addRoutedSpan(span, direction);
                }
            } else if ( getCircuit().getCircuitTypeObj().isOchTrailTunnelCircuitType()) {
                // For an OCH-Trail Tunnel pair every span goes to the OCHNC child in the second
                // slot.
                if (dbgOn()) {
                    debug("Adding span to secCircuitNode");
                }
                this.secCircuitNode.addRoutedSpan(span, direction);
            } else {
                // For any other circuit type the span is only kept on the dual node.
                if (dbgOn()) {
                    db.println( "addRoutedSpan: Unsupported circuit type at dual-node " + this.getName());
                }
            }

        }

    }

    // this is used inside a delete only (to remove one half of island)
    protected int removeRoutedSpan(NetCircuitSpan circuitSpan, eSpanDirection direction) {
        // Uses the same direction split as addRoutedSpan() so the span is removed from the child
        // that received it.
        if (this.fstCircuitNode.onXm() && this.secCircuitNode.onXm()) {
            if (circuitSpan.getLink().getDst() == this.getNetElement()) {
                this.fstCircuitNode.removeRoutedSpan(circuitSpan, direction);
            } else {
                this.secCircuitNode.removeRoutedSpan(circuitSpan, direction);
            }
        } else if (fstCircuitNode instanceof LoTunnelNode
                && secCircuitNode instanceof LoTunnelNode) {
            // Only the child that carries the span is removed; when it has no
            // bi spans left, the other child replaces this node in the circuit.
            LoTunnelNode childToRemove = null;
            LoTunnelNode childToStay = null;
            
            // Only a child that holds the span as a bi span is changed; if neither does, both
            // locals stay null and nothing is replaced.
            if ( this.fstCircuitNode.getBiSpans().contains( circuitSpan)) {
                this.fstCircuitNode.removeRoutedSpan( circuitSpan, direction);
                childToRemove = (LoTunnelNode) this.fstCircuitNode; 
                childToStay = (LoTunnelNode) this.secCircuitNode;
            } else if (this.secCircuitNode.getBiSpans().contains( circuitSpan)) {
                this.secCircuitNode.removeRoutedSpan( circuitSpan, direction);
                childToRemove = (LoTunnelNode) this.secCircuitNode;
                childToStay = (LoTunnelNode) this.fstCircuitNode;
            }
            
            if ( (childToRemove != null) && (childToStay != null)) {
                // When the child loses its last bi span, the dual node is taken out of the circuit
                // and the remaining child takes its place.
                if (childToRemove.getBiSpans().isEmpty()) {
                    //break the parent - child link and its associated circuit
                    boolean wasSource = false;
                    // Recorded before this node is removed, so the circuit can pick its source
                    // node again once the remaining child is inserted.
                    if ((circuit.srcCircuitNode != null) && (circuit.srcCircuitNode.equals( this))) {
                        wasSource = true;
                    }
                    circuit.removeCktNode(this);
                    //make the other child the one which stays with the circuit
                    circuit.insertCktNode(childToStay);
                    if (wasSource) {
                        circuit.setSrcCircuitNode();
                    }
                }
            }
        } else {
        	//OCHNC-OCH-Trail Tunnel island
        	if(fstCircuitNode instanceof OchTrailTunnelNode && secCircuitNode instanceof OchncCircuitNode){
        		// In an OCH-Trail Tunnel pair only the OCHNC child carries routed spans.
        		secCircuitNode.removeRoutedSpan(circuitSpan, direction);
        	}else{
        		// Other pairs use the HO split: spans ending at this element come off the second
        		// child, all others off the first.
        		if (circuitSpan.getLink().getDst() == this.getNetElement()) {
        			this.secCircuitNode.removeRoutedSpan(circuitSpan, direction);
        		} else {
        			this.fstCircuitNode.removeRoutedSpan(circuitSpan, direction);
        		}
        	}
        }
        


        // The superclass removes the span from this node and its result is what the caller
        // receives.
        return super.removeRoutedSpan(circuitSpan, direction);
    }

    protected void addActiveSpan(NetCircuitSpan circuitSpan, eSpanDirection direction) {
        if (dbgOn()) {
        	db.println("Adding active span for circuit " + circuit.getCircuitName() + " "
                    + NetCircuit.prettyString(circuit.getCircuitId()) + " at dual-node " + getName());
        }
        // The span is recorded on this node and on the circuit, and is taken out of this node's
        // active endpoints.
        this.addSpan(circuitSpan, direction);
        this.circuit.addActiveSpan(circuitSpan);
        this.removeActiveEndpoint(circuitSpan);
        if(circuit instanceof OchncCircuit){
        	// For OCHNC the span always belongs to the OCHNC child in the second slot.
        	this.secCircuitNode.addSpan(circuitSpan, direction);
        	//To remove the span from active end point list
            this.secCircuitNode.removeActiveEndpoint(circuitSpan);
        }else{
        	// Otherwise the child whose connection path matches the span takes it, and the second
        	// child is the fallback.
        	if (this.fstCircuitNode.hasConnectionPath(circuitSpan)) {
        		this.fstCircuitNode.addSpan(circuitSpan, direction);
        		//To remove the span from active end point list
        		this.fstCircuitNode.removeActiveEndpoint(circuitSpan);
        	} else {
        		this.secCircuitNode.addSpan(circuitSpan, direction);
        		//To remove the span from active end point list
        		this.secCircuitNode.removeActiveEndpoint(circuitSpan);
        	}
        }
        
        //Update all Connection Paths under it based on connType
        this.setupConnListOnDiscovery();
        
        //Sources and drops are not regenerated while the circuit info is active
        if (this.circuit.circuitInfoActive()) {
            // While the circuit info is active, sources and drops are left as they are; the
            // connection list has already been rebuilt above.
            return;
        }
        //Generate the initial Sources and Drops from the circuit-info
        this.initSourceAndDrop();
    }

    protected void disposeActiveSpan(NetCircuitSpan span, boolean replace) {
        if (dbgOn()) 
        	db.println("disposeActiveSpan at dual-node "
                    + this.getName());

        // findDir() yields null when this node does not hold the span, and then only the children
        // dispose of it.
        eSpanDirection direction = this.findDir(span);
        
        if (direction != null) {
            this.removeSpan(span, direction);
        }
        // Dispose of the span in the subcircuit nodes as well
        this.fstCircuitNode.disposeActiveSpan( span, replace);
        // Both children are always told, since either may hold the span.
        this.secCircuitNode.disposeActiveSpan( span, replace);

    }

    protected void conformToCircuitInfo() {
        if (dbgOn())
            db.println("conformToCircuitInfo at dual-node " + this.getName());
        // Conforming needs both connection models; if either is missing nothing changes.
        if ((this.fstCircuitNode.getConn() == null) ||
                (this.secCircuitNode.getConn() == null)) {
            return;
        }
        this.fstCircuitNode.conformToCircuitInfo();
        this.secCircuitNode.conformToCircuitInfo();
        // Sources and drops are merged again after the children have conformed, then the node drop
        // is set.
        this.initSourceAndDrop();

        this.setCircuitInfoNodeDrop();
    }

    protected boolean isCircuitInfoSourceOrDrop(NetCircuitEnd cktEnd) {
        // True if either child treats the end as a circuit-info source or drop.
        return (this.fstCircuitNode.isCircuitInfoSourceOrDrop(cktEnd)
                || this.secCircuitNode.isCircuitInfoSourceOrDrop(cktEnd));
    }

    protected void setCircuitInfoNodeDrop() {
        // The children set their own node drops first, because the check below reads their
        // results.
        this.fstCircuitNode.setCircuitInfoNodeDrop();
        this.secCircuitNode.setCircuitInfoNodeDrop();
        NetCircuitEnd cktEnd;
        if (this.fstCircuitNode.isNodeDrop() || this.secCircuitNode.isNodeDrop()) {
            //the node that is a sink for one circuit end, 
            //may also be a sink for the other
            cktEnd = NetCircuitEndFactory.createNodeDrop(circuit.getCircuitType(), getNetElement());
            // A new node drop for the circuit type and this element is created rather than reusing
            // a child's drop object.
            this.insertDrop(cktEnd);
        } else
            this.nodeDrop = null;
        
    }

    /**
     * Determines the initial source and drops for the dual node. The sources
     * and drops of both child nodes are copied into this node; XM and internal
     * splice link ends are removed from the child nodes instead.
     */
    private void initSourceAndDrop() {
        if (dbgOn())
            db.println("initSourceAndDrop at dual-node " + this.getName());
        
        // Clear the lists
        this.sources.clear();
        // Both lists are rebuilt from scratch on every call, so repeated calls do not pile up
        // entries.
        this.drops.clear();
        int index = 0;
        
        // Slot 0 collects the XM end seen on the first child and slot 1 the one seen on the
        // second; a later XM end in the same child overwrites an earlier one.
        INetCircuitEnd[] xmCktEnds = new INetCircuitEnd[2];
        Iterator itr = this.fstCircuitNode.getSources().iterator();
        NetCircuitNode crtNode = this.fstCircuitNode;
        // Two passes over sources: index 0 reads the first child, index 1 the second.
        while (index < 2) {
            while (itr.hasNext()) {
                NetCircuitEnd circuitEnd = (NetCircuitEnd)itr.next();                
               
                // check to see if cktEnd is on xm card
                if (circuitEnd.onXm()) {
                    xmCktEnds[index] = circuitEnd;
                }
                //Remove a source if it is an XM or internal splice link endpoint
                if (circuitEnd.onXm() || this.onInternalSpliceLink( circuitEnd)) {
                    // XM and internal splice link ends are taken off the child instead of being
                    // copied, so they appear on neither the child nor the dual node.
                    crtNode.removeSource( circuitEnd);
                } else { 
                    //add the source to dual node
                    this.insertSource( circuitEnd);
                }
            }
            // Switches to the second child; the inner loop then walks its sources.
            index++;
            crtNode = this.secCircuitNode;
            itr = this.secCircuitNode.getSources().iterator();
        }

        index = 0;
        // Drops are scanned the same way, and an XM drop overwrites the XM source found in the
        // same child's slot.
        itr = this.fstCircuitNode.getDrops().iterator();
        crtNode = this.fstCircuitNode;
        while (index < 2) {
            while (itr.hasNext()) {
                NetCircuitEnd circuitEnd = (NetCircuitEnd)itr.next();
                
                // check to see if cktEnd is on xm card
                if (circuitEnd.onXm()) {
                    xmCktEnds[index] = circuitEnd;
                }
                //Remove a drop if it is an XM or internal splice link endpoint
                if (circuitEnd.onXm() || this.onInternalSpliceLink( circuitEnd)) {
                    crtNode.removeDrop( circuitEnd);
                } else { //add the drop to dual node
                    this.insertDrop( circuitEnd);
                }
            }
            index++;
            crtNode = this.secCircuitNode;
            itr = this.secCircuitNode.getDrops().iterator();
        }
        // Circuit-level sources and drops are recomputed only when the circuit state is not 0 and
        // the circuit info is not active.
        if (circuit.getState() != 0) {
            if (!circuit.circuitInfoActive()) {
            	circuit.setCircuitLevelSourcesAndDrops();
            }           
        } 

        // XM ends go to the circuit only when the operation is not 1 and both children had one,
        // one end per child.
        if (circuit.getCktOperation() != 1
                && xmCktEnds[0] != null && xmCktEnds[1] != null) {
            ((HoCcatCircuit) circuit).setXmCircuitEnds(xmCktEnds);
        }
        /*Do the check for Src/Dst internal splice link circuit ends  
		* Clear ckt level internal splice link ends and add dual-node internal splice link ends
		*/	
        if (circuit instanceof OchncCircuit) {
            if (dbgOn()) {
                db.println("initSourceAndDrop at dual-node: check src/dst internalCktEnds setting");
            }
            //Fill dual-node's internal splice link ends on discovery
            if (this.internalSpliceLinkEnds.size() != 3) {
                //if not set get it here in the order in which they appear in the connection
                this.internalSpliceLinkEnds.clear();
                // The list object is replaced by the first child's list, with the second child's
                // ends appended. Example: an OCHNC child with 6 paths gives ends at paths 0 and 3,
                // and the trail tunnel child gives its path 0, so 3 ends in total.
                this.internalSpliceLinkEnds = getOttInternalSpliceLinkEnds(this.fstCircuitNode);
                this.internalSpliceLinkEnds.addAll(getOttInternalSpliceLinkEnds(this.secCircuitNode));
            }
            //If dual-node internal splice link ends are set , sets circuit level.
            if (this.internalSpliceLinkEnds.size() == 3) {
                // Exactly three ends are needed before anything is pushed to the circuit; with any
                // other count, or with no circuit sources, the circuit is left unchanged.
                List cktSourceEnds = circuit.getSources();
                if (cktSourceEnds.size() != 0) {
                   // If the circuit's first source is on this node, this is the source side: its
                   // ends become the source internal ends, and destination internal ends that
                   // belong to this same node are cleared.
                   if (((NetCircuitEnd) cktSourceEnds.get( 0)).getNodeId() == this.getNodeModel().getNodeId()) {
                    //Set backtrace        
                    if (dbgOn()) {
    					db.println("initSourceAndDrop at dual-node: setSrcInternalSpliceLinkEnds");
    				}
                    ((OchncCircuit) circuit).setSrcInternalSpliceLinkEnds(this.internalSpliceLinkEnds);
                    //Remove Dst internal splice link ends at this node.
                    List dstIntSpliceLinkEnds = ((OchncCircuit) circuit).getDstInternalSpliceLinkEnds();
                    if (dstIntSpliceLinkEnds.size() != 0) {
                    	if (((NetCircuitEnd) dstIntSpliceLinkEnds.get( 0)).getNodeId() == this.getNodeModel().getNodeId()) {
                    		 if (dbgOn()) {
                    			 db.println("Clear Dst internal cktEnds:");
                    		 }
                    		((OchncCircuit) circuit).clearInternalDstSpliceLinkEnds();
                    	}
                    } 
                    } else {
                        //Set forward trace  
                    	if (dbgOn()) {
    						// Otherwise this node is the destination side; its ends become the
    						// destination internal ends, and source internal ends belonging to
    						// this node are cleared.
    						db.println("initSourceAndDrop at dual-node:  setDstInternalSpliceLinkEnds");
    					}
                    	((OchncCircuit) circuit).setDstInternalSpliceLinkEnds(this.internalSpliceLinkEnds);
                    	//Remove Src internal splice link ends at this node.
                    	List srcIntSpliceLinkEnds = ((OchncCircuit) circuit).getSrcInternalSpliceLinkEnds();
                    	if (srcIntSpliceLinkEnds.size() != 0) {
                    		 if (((NetCircuitEnd) srcIntSpliceLinkEnds.get( 0)).getNodeId() == this.getNodeModel().getNodeId()) {
                    			 if (dbgOn()) {
                        			 db.println( "Clear Src internal cktEnds:");
                        		 }
                    			 ((OchncCircuit) circuit).clearInternalSrcSpliceLinkEnds();
                    		 }
                    	 }
                    }
                }
            }
        }          
    }

    /**
     * This method finds the connection type of the dual node from the
     * connection types of the connection models of both child nodes.
     */
    protected int getConnTypeFromConnModel() {
    	
        // Both children read their codes from their connection models; the dual node's code is
        // combined from the pair.
        int fstConnType = this.fstCircuitNode.getConnTypeFromConnModel();
        int secConnType = this.secCircuitNode.getConnTypeFromConnModel();

        // Both children already give the invalid code 22, so that is passed through.
        if (fstConnType == 22 && secConnType == 22)
            return 22;

        int connType;     
        if (this.circuit.isBidirectional()) { //For bidirectional circuit

            // The bidirectional case is accepted when either child is code 1 or 2, the first is 0,
            // or the second is 12 or 20; otherwise 22 is returned.
            if (fstConnType == 1
                    || fstConnType == 2
                    || secConnType == 1
                    || secConnType == 2
                    || fstConnType == 0
                    || secConnType == 12
                    || secConnType == 20) {

                // Both 2 gives 3, a single 2 wins, first 0 with second 12 or 20 gives 0, and
                // anything else accepted gives 1. Example: first 1, second 2 gives 2; first 0,
                // second 5 is accepted and gives 1.
                if (fstConnType == 2 && secConnType == 2)
                    connType = 3;
                else if (fstConnType == 2)
                    connType = fstConnType;
                else if (secConnType == 2)
                    connType = secConnType;
                else if (fstConnType == 0
                        && (secConnType == 12 || secConnType == 20))
                    connType = fstConnType;
                else
                    connType = 1;

            } else {
                if (dbgOn())
                    db.println("getConnTypeFromConnModel: dual-node "
                            + getName() + " has invalid conn type");
                return 22;
            }

        } else { //For unidirectional Circuit
        	
            // Unidirectional: the first non-zero code wins, the first child before the second.
            // Example: first 0, second 6 gives 6; both 0 gives 0.
            if( fstConnType != 0 )  
            	connType = fstConnType;
            else if( secConnType != 0 )
            	connType = secConnType;
            else
            	connType = 0;
        }
        
        return connType;
    }

    protected void conformToConnection(NetCircuitSplicer splicer) {

        if (dbgOn())
            db.println("conformToConnection: dual-node " + getName());
        // Only children with connection paths conform: the HO or trail tunnel child in the first
        // slot and the HO or OCHNC child in the second; LoTunnelNode children are skipped.
        if ((this.fstCircuitNode instanceof HoCircuitNode) || (this.fstCircuitNode instanceof OchTrailTunnelNode)) {
            this.fstCircuitNode.conformToConnection(splicer);
        }
        if ((this.secCircuitNode instanceof HoCircuitNode) || (this.secCircuitNode instanceof OchncCircuitNode)) {            
            this.secCircuitNode.conformToConnection(splicer);
        }
        // Set through the superclass so the children keep the types they took from their own
        // connections.
        super.setConnectionType(this.getConnTypeFromConnModel());
        // default after discovery
        this.nodeRoutingDir.setNodeRoutingDirToForward();
        // fetch and set the new endpoints to bundle node connectionPathEnds
        super.updateConnectionPathEnds(getConnectionPathEnds());

        // A path-holding child counts its connection model paths, any other child counts 1.
        // Example: an HO child with 4 paths next to a LoTunnelNode gives 5.
        int fstPathCount = ((this.fstCircuitNode instanceof HoCircuitNode) || (this.fstCircuitNode instanceof OchTrailTunnelNode))
                ? this.fstCircuitNode.getPathsFromConnModel().length
                : 1;

        int secPathCount = ((this.secCircuitNode instanceof HoCircuitNode) || (this.secCircuitNode instanceof OchncCircuitNode))
                ? this.secCircuitNode.getPathsFromConnModel().length
                : 1;
        // Sources and drops are merged next, before the connection list is built, because that
        // list looks ends up in them.
        this.numberOfPaths = fstPathCount + secPathCount;

        // Always recreate after conforming/discovery
        this.initSourceAndDrop();
        // don't forget to generate the connection lists
        this.setupConnListOnDiscovery();
    }

    protected Object[] getPathsFromConnModel() {
        ArrayList out = new ArrayList();
        // Paths from the first child come before the second child's, the same order as in
        // conformToConnection().
        if ((this.fstCircuitNode instanceof HoCircuitNode) || (this.fstCircuitNode instanceof OchTrailTunnelNode)) {
            out.addAll(Arrays.asList( this.fstCircuitNode.getPathsFromConnModel()));
        }
        if ((this.secCircuitNode instanceof HoCircuitNode) || (this.secCircuitNode instanceof OchncCircuitNode)) {
            out.addAll(Arrays.asList( this.secCircuitNode
                    .getPathsFromConnModel()));
        }
        return out.toArray();
    }
    
    /**
     * Returns the connection model paths of the HO child nodes, leaving out
     * the paths on XM cards.
     */
    protected Object[] getPathsFromConnModelExcludeXms() {
        ArrayList out = new ArrayList();
        // Only HO children are scanned; each path is turned into a circuit end just to test
        // whether it is on an XM card.
        if ((this.fstCircuitNode instanceof HoCircuitNode)) {
            Object[] paths = this.fstCircuitNode.getPathsFromConnModel();
            for (int i = 0; i < paths.length; i++) {
                NetCircuitEnd cktEnd = NetCircuitEndFactory.createCircuitEndFromConn( this.getNetElement(), paths[i]);
                if (!cktEnd.onXm()) {
                    out.add(paths[i]);
                }
            }
        }
        if ((this.secCircuitNode instanceof HoCircuitNode)) {
            Object[] paths = this.secCircuitNode.getPathsFromConnModel();
            for (int i = 0; i < paths.length; i++) {
                NetCircuitEnd cktEnd = NetCircuitEndFactory.createCircuitEndFromConn( this.getNetElement(), paths[i]);
                if (!cktEnd.onXm()) {
                    out.add(paths[i]);
                }
            }
        }
        // For a bidirectional circuit whose second child is not type 1 and exactly three non-XM
        // paths, the first path moves to the end. Example: [a, b, c] becomes [b, c, a].
        if (this.circuit.isBidirectional()
            	&& (this.secCircuitNode.getConnectionType() != 1)
                && (out.size() == 3)) {
        	// move the first path to the end
            out.add( out.remove( 0));
        }
        return out.toArray();
    }

    protected void sanityCheckConnModel() {
        // Each child checks its own connection model; the dual node has none to check.
        this.fstCircuitNode.sanityCheckConnModel();
        this.secCircuitNode.sanityCheckConnModel();
    }

    public void destroy() {
        if (dbgOn())
            db.println("Destroy dual-node " + this.getName()
                    + " object on exit of CTC");
        // Children are destroyed before the superclass cleans up this node.
        this.fstCircuitNode.destroy();
        this.secCircuitNode.destroy();

        super.destroy();
    }

    public void setConnectionCircuitId(ICircuitId connectionCircuitId) {
        if (dbgOn())
            db.println("setting the connection circuit Id at dual-node "
                    + this.getName() + " to "
                    + NetCircuit.prettyString(connectionCircuitId));

        // Both children get the same id; the dual node keeps no separate copy here.
        this.fstCircuitNode.setConnectionCircuitId(connectionCircuitId);
        this.secCircuitNode.setConnectionCircuitId(connectionCircuitId);
    }

    public ICircuitId getConnectionCircuitId() {
        // The first child's id is used unless it is the null circuit id, in which case the second
        // child's is returned.
        ICircuitId cId = this.fstCircuitNode.getConnectionCircuitId();
        if (NetCircuit.isNullCircuitId(cId)) {
            cId = this.secCircuitNode.getConnectionCircuitId();
        }
        return cId;
    }

    protected Object[] getActivePathsFromConnModel() {
        ArrayList out = new ArrayList();
        // Only HO children contribute active paths; a pair with no HO child returns an empty
        // array.
        if (this.fstCircuitNode instanceof HoCircuitNode) {
            out.addAll(Arrays.asList( this.fstCircuitNode
                    .getActivePathsFromConnModel()));
        }
        if (this.secCircuitNode instanceof HoCircuitNode) {
            out.addAll(Arrays.asList( this.secCircuitNode
                    .getActivePathsFromConnModel()));
        }
        return out.toArray();
    }

    protected int getProtectionOpFromConnModel() {

        // cached value, first from the first node, then from the second
        if (this.protectionOp != -1)
            return this.protectionOp;

        // Only HO children are asked; the second is consulted only if the first left the value at
        // -1.
        if (this.fstCircuitNode instanceof HoCircuitNode) {
            this.protectionOp = this.fstCircuitNode
                    .getProtectionOpFromConnModel();
        }
        if (this.protectionOp != -1)
            return this.protectionOp;

        if (this.secCircuitNode instanceof HoCircuitNode) {
            this.protectionOp = this.secCircuitNode
                    .getProtectionOpFromConnModel();
        }

        // If both children give -1 the field stays -1 and the lookup runs again on the next call.
        return this.protectionOp;
    }

    /**
     * Same caching rule as getProtectionOpFromConnModel(), applied to the reverse direction.
     */
    protected int getReverseProtectionOpFromConnModel() {
        // cached value, first from the first node, then from the second
        if (this.reverseProtectionOp != -1) {
            return this.reverseProtectionOp;
        }
        if ( ( this.fstCircuitNode instanceof HoCircuitNode)) {
            this.reverseProtectionOp = this.fstCircuitNode
                 .getReverseProtectionOpFromConnModel();
        }
        if (this.reverseProtectionOp != -1) {
            return this.reverseProtectionOp;
        }
        if ( ( this.secCircuitNode instanceof HoCircuitNode)) {
            this.reverseProtectionOp = this.secCircuitNode
                    .getReverseProtectionOpFromConnModel();
        }
        return this.reverseProtectionOp;
    }

    protected boolean completeCheck() {
        // Sources and drops are refreshed first, because the input and output counts below depend
        // on them.
        this.initSourceAndDrop();
        // For OCHNC each child that is a co-located source or destination adds 2 paths. Example: 1
        // input, 1 output and a first child that is a co-located source give 4.
        if( this.circuit instanceof OchncCircuit ){  
			// inputs and outputs plus two paths for each co-located source or destination child node
			this.numberOfPaths = this.countNumInputs() + this.countNumOutputs()
					+ ( fstCircuitNode.isSrcCoLocatedCktNode() ? 2 : 0 )
					+ ( fstCircuitNode.isDstCoLocatedCktNode() ? 2 : 0 )
					+ ( secCircuitNode.isSrcCoLocatedCktNode() ? 2 : 0 )
					+ ( secCircuitNode.isDstCoLocatedCktNode() ? 2 : 0 );
		}
        else{
            // Otherwise each child on an XM card adds one path to inputs plus outputs.
            this.numberOfPaths = this.countNumInputs() + this.countNumOutputs()
            + (this.fstCircuitNode.onXm() ? 1 : 0)
            + (this.secCircuitNode.onXm() ? 1 : 0);
        }
        
        if (dbgOn()) {
            db.println("completeCheck at dual-node " + this.getName() + " in = "
                        + this.countNumInputs() + " out = "
                        + this.countNumOutputs() + " numberOfPaths = "
                        + this.numberOfPaths);
        }
        // each of the subnodes have paths on the connection model
        int fstPathCount = 0;
        try {
        	// The expected count is taken from the connection model for path-holding children and
        	// is 1 for any other child.
        	if ((this.fstCircuitNode instanceof HoCircuitNode) || (this.fstCircuitNode instanceof OchTrailTunnelNode)) {
        		fstPathCount += this.fstCircuitNode.getPathsFromConnModel().length;
        	} else {
        		fstPathCount++;
        	}
        } catch (AbstractCmsObjectNotExistException ex) {
        	// If the model object no longer exists, this child's count stays 0.
        	if (dbgOn()) {
        		db.println("cmpleteCheck: node may have been deleted");
        	}
        }

        int secPathCount = 0;
        try {
        	if (( this.secCircuitNode instanceof HoCircuitNode) || (this.secCircuitNode instanceof OchncCircuitNode)) {
        		secPathCount += this.secCircuitNode.getPathsFromConnModel().length;
        	} else {
        		secPathCount++;
        	}
        } catch (AbstractCmsObjectNotExistException ex) {
        	if (dbgOn()) {
        		db.println("cmpleteCheck: node may have been deleted");
        	}
        }
        // The node is complete only when the connection models hold exactly as many paths as were
        // counted above.
        if ( (fstPathCount + secPathCount) == this.numberOfPaths) {
            if (dbgOn())
                db.println("completeCheck passed");
            return true;
        }
        return false;
    }

    /*
     * This method finds the connection type of the dual node from the
     * connection types found by both child nodes.
     */
    protected int findConnType() {
        if (dbgOn())
            db.println("findConnType: at dual-node " + this.getName());

        // Each child works out its own code before the two are combined.
        int fstConnType = this.fstCircuitNode.findConnType();
        int secConnType = this.secCircuitNode.findConnType();

        int connType;
        NetCcatCircuit lCircuit = this.circuit;

        /* OCHNC and OCH-Trail Tunnel */
        if (lCircuit.getCircuitTypeObj().isOchTrailTunnelCircuitType()) {
            // An OCH-Trail Tunnel pair is valid only when the first child gives 0 and the second
            // 12 or 20; the result is then 0, otherwise 22.
            if ((fstConnType != 0)
                    || ((secConnType != 12) && (secConnType != 20))) {
                if (dbgOn())
                    db.println("findConnType: at dual-node " + getName() + " has invalid conn type");
                return 22;
            }
            connType = fstConnType;
        } //Bidirectional
        else if (lCircuit.isBidirectional()) {

            // Unlike getConnTypeFromConnModel(), the bidirectional case here is rejected unless a
            // child gives 1 or 2; the 0 with 12 or 20 exception is not made.
            if ((fstConnType != 1)
                        && (fstConnType != 2)
                        && (secConnType != 1)
                        && (secConnType != 2)) {
                if (dbgOn())
                    db.println("findConnType: at dual-node " + getName()
                            + " has invalid conn type");
                return 22;
            } else {
                // Both 2 gives 3, a single 2 wins, otherwise 1.
                if (fstConnType == 2 && secConnType == 2)
                    connType = 3;
                else if (fstConnType == 2)
                    connType = fstConnType;
                else if (secConnType == 2)
                		connType = secConnType;
                else
                    connType = 1;
            }
        } else { // we are unidirectional
            // Unidirectional: the first non-zero code, checked first child then second.
            if( fstConnType != 0 )   
            	connType = fstConnType;
            else if( secConnType != 0 )
            	connType = secConnType;
            else
            	connType = 0;
        }

        return connType;
    }

    /**
     * This method is for finding a connection direction from a list of OnewayConnections.
     * 
     */
     protected int getConnDir() {
    	 // OCHNC circuits always use direction 1; other circuits use the superclass result.
    	 if( this.circuit instanceof OchncCircuit )
    		 return 1;
    	 else
    		 return super.getConnDir();
     }
    
    /**
     * Tells whether either child node is a UPSR bridge or selector.
     */
    public boolean upsrBridgeOrSelector() {
        // True if either child is a bridge or selector.
        return this.fstCircuitNode.upsrBridgeOrSelector()
                || this.secCircuitNode.upsrBridgeOrSelector();
    }

    public boolean isUpsrSelector() {
        return this.fstCircuitNode.isUpsrSelector()
                || this.secCircuitNode.isUpsrSelector();
    }

    public List getUpsrConns() {

        LinkedList connections = new LinkedList();
        // Adds the connection of each child that is a UPSR selector, first child first; the list
        // may be empty.
        if (this.fstCircuitNode.isUpsrSelector()) {
            connections.add(this.fstCircuitNode.getConn());
        }
        if (this.secCircuitNode.isUpsrSelector()) {
            connections.add(this.secCircuitNode.getConn());
        }

        return connections;
    }

    protected void createUpsrOps() {
        // A child with a connection is tested with isUpsrSelector(), one without with
        // isUpsrSelectorConn(); ops are created only if that child has none yet, so repeated calls
        // keep existing ops.
        if (this.fstCircuitNode.hasConnection()) {
            if (this.fstCircuitNode.isUpsrSelector()
                    && this.fstCircuitNode.getUpsrOps() == null)
                this.fstCircuitNode.createUpsrOps();
        } else {
            if (this.fstCircuitNode.isUpsrSelectorConn()
                    && this.fstCircuitNode.getUpsrOps() == null)
                this.fstCircuitNode.createUpsrOps();
        }

        if (this.secCircuitNode.hasConnection()) {
            if (this.secCircuitNode.isUpsrSelector()
                    && this.secCircuitNode.getUpsrOps() == null)
                this.secCircuitNode.createUpsrOps();
        } else {
            if (this.secCircuitNode.isUpsrSelectorConn()
                    && this.secCircuitNode.getUpsrOps() == null)
                this.secCircuitNode.createUpsrOps();
        }
    }

    /**
     * The span belongs to at most one child; the first child is checked first, and null is
     * returned when neither holds it.
     */
    protected IUpsrOps getUpsrOps(NetCircuitSpan circuitSpan) {
        // mutual exclusive
        if (this.fstCircuitNode.getAllSpansList().contains(circuitSpan))
            return this.fstCircuitNode.getUpsrOps();
        if (this.secCircuitNode.getAllSpansList().contains(circuitSpan))
            return this.secCircuitNode.getUpsrOps();
        return null;
    }

    public IUpsrOps getUpsrOps() {

        IUpsrOps fstUpsrOps = this.fstCircuitNode.getUpsrOps();
        IUpsrOps secUpsrOps = this.secCircuitNode.getUpsrOps();

        // The first child's ops are preferred; the second's are returned even when they are null.
        if (fstUpsrOps != null)
            return fstUpsrOps;
        return secUpsrOps;
    }

    public List getUpsrOpsList() {

        LinkedList opsList = new LinkedList();

        // Walks both children in order and keeps only non-null ops, so the list holds 0, 1 or 2
        // entries.
        int index = 0;
        IUpsrOps ops = this.fstCircuitNode.getUpsrOps();
        while (index < 2) {
            if (ops != null)
                opsList.add(ops);
            index++;
            ops = this.secCircuitNode.getUpsrOps();
        }
        return opsList;
    }

    protected int getUpsrReversionMode() {
        int fstMode = this.fstCircuitNode.getUpsrReversionMode();
        int secMode = this.secCircuitNode.getUpsrReversionMode();
        // -1 from the first child means it has no mode, and the second child's value is returned
        // instead.
        if (fstMode != -1)
            return fstMode;
        return secMode;
    }

    public List getWorkingSpans() {
        LinkedList out = new LinkedList();
        // Only HO children contribute working spans, first child first.
        if (this.fstCircuitNode instanceof HoCircuitNode)
            out.addAll(this.fstCircuitNode.getWorkingSpans());

        if (this.secCircuitNode instanceof HoCircuitNode)
            out.addAll(this.secCircuitNode.getWorkingSpans());
        return out;
    }

    public List getProtectSpans() {
        LinkedList out = new LinkedList();
        // Only HO children contribute protect spans, in the same order as getWorkingSpans().
        if (this.fstCircuitNode instanceof HoCircuitNode)
            out.addAll(this.fstCircuitNode.getProtectSpans());

        if (this.secCircuitNode instanceof HoCircuitNode)
            out.addAll(this.secCircuitNode.getProtectSpans());
        return out;
    }

    protected void updateUpsrActiveEntities() {
        // Both children refresh their own active entities; the dual node keeps none of its own
        // here.
        this.fstCircuitNode.updateUpsrActiveEntities();
        this.secCircuitNode.updateUpsrActiveEntities();
    }

    protected boolean isAnyChangeInUpsrSelector() {
        // A change on either child counts.
        return this.fstCircuitNode.isAnyChangeInUpsrSelector()
                || this.secCircuitNode.isAnyChangeInUpsrSelector();
    }

    /**
     * The span state comes from the child that holds the span; when neither holds it the code 3 is
     * returned.
     */
    protected int getUpsrSpanState(NetCircuitSpan span, int opid) {

        // mutual exclusive
        if (this.fstCircuitNode.getAllSpansList().contains(span))
            return this.fstCircuitNode.getUpsrSpanState(span, opid);
        if (this.secCircuitNode.getAllSpansList().contains(span))
            return this.secCircuitNode.getUpsrSpanState(span, opid);

        return 3;
    }

    public List getPathList() {
        List out = new LinkedList();
        // Paths of the first child come before those of the second.
        out.addAll(this.fstCircuitNode.getPathList());
        out.addAll(this.secCircuitNode.getPathList());
        return out;
    }

    /**
     * Returns the active paths of the first node, plus those of the second
     * node when it is a UPSR selector.
     */
    public List getActivePathList() {
        // The second child's active paths are appended to the list returned by the first child.
        List out = this.fstCircuitNode.getActivePathList();
        if (this.secCircuitNode.isUpsrSelector())
            out.addAll(this.secCircuitNode.getActivePathList());
        return out;
    }

    protected void addConnectionObserver() {
        if (dbgOn())
            db.println("addConnectionObservers at dual-node");
        // This dual node, not the children, is registered for each child connection model that
        // exists.
        this.addConnectionObserver( this.fstCircuitNode.getConn());
        this.addConnectionObserver( this.secCircuitNode.getConn());
    }

    protected void deleteConnectionObserver() {
        if (dbgOn())
            db.println("deleteConnectionObservers at dual-node");
        // Removes this node's own registrations, and then each child removes its own as well.
        this.deleteConnectionObserver( this.fstCircuitNode.getConn());
        this.deleteConnectionObserver( this.secCircuitNode.getConn());
        // and now the children stop watching too!
        this.fstCircuitNode.deleteConnectionObserver();
        this.secCircuitNode.deleteConnectionObserver();
    }

    private void addConnectionObserver(IConnectionModel connModel) {
        // A child without a connection model is skipped.
        if (connModel != null) {
            if (dbgOn()) {
                db.println("addConnectionObserver at dual-node " + this.getName());
            }
            ModelIndirectObservable.instance().addObserver(connModel, this);
        }
    }

    private void deleteConnectionObserver(IConnectionModel connModel) {
        if (connModel != null) {
            if (dbgOn()) {
                db.println("deleteConnectionObserver at dual-node "
                    + this.getName());
            }
            try {
                // A model that no longer exists is ignored, so removing an observer from a deleted
                // connection does not throw.
                ModelIndirectObservable.instance().deleteObserver(connModel ,this);
            } catch (AbstractCmsObjectNotExistException ex) {

            }
        }
    }

    /**
     * The update method to be called after one of the connection models has
     * been changed. Updates both children first, then this node.
     */
    protected void runUpdate() {
        if (dbgOn()) {
            db.println("Start ---" + " DCN.runUpdate() at " + this.getName()
                    + " ----");
        }

        // Children update first, so the superclass update sees their new state.
        this.fstCircuitNode.runUpdate();
        this.secCircuitNode.runUpdate();

        super.runUpdate();

        if (dbgOn()) {
            db.println("End -----" + " DCN.runUpdate() at " + this.getName()
                    + " ----");
        }
    }

    protected void updateDeleted() {
        if (dbgOn()) {
            db.println("updateDeleted() at " + this.getNameAndClass());
        }
        // A deleted connection model tears down the whole dual node.
        this.parentDispose();
    }

    public void parentDispose() {

        if (dbgOn()) {
            db.println("parentDispose called at dual-node" + this.getName());

        }
        // watch no longer and dispose
        this.disposeConnection( false);
        this.deleteConnectionObserver( this.fstCircuitNode.getConn());
        this.deleteConnectionObserver( this.secCircuitNode.getConn());
        this.finalDispose();
    }

    protected boolean updateConnectionPathEnds(List list) {

        // the given list is ignored, the ends are taken from both children
        return super.updateConnectionPathEnds( this.getConnectionPathEnds());
    }

    public List getConnectionPathEnds() {

        List out = new LinkedList();

        // Two passes: index 0 reads the first child's path ends, index 1 the second's.
        int index = 0;
        List pathEnds = this.fstCircuitNode.getConnectionPathEnds();
        Iterator itr = pathEnds.iterator();
        while (index < 2) {
            // leave out the xm card endpoints
            while (itr.hasNext()) {
                // XM ends are removed through the iterator from the list the child returned,
                // before that list is appended.
                if (((NetCircuitEnd) itr.next()).onXm())
                    itr.remove();
            }
            out.addAll(pathEnds);

            index++;
            pathEnds = this.secCircuitNode.getConnectionPathEnds();
            itr = pathEnds.iterator();
        }

        // An empty result returns early, since the rotation below needs at least one element.
        if (out.isEmpty())
            return out;

        // For a bidirectional pair where the first child is type 1 and the second type 2, the
        // first end moves to the back. Example: [a, b, c, d] becomes [b, c, d, a].
        if (this.circuit.isBidirectional()
                && (this.fstCircuitNode.getConnectionType() == 1)
                && (this.secCircuitNode.getConnectionType() == 2)) {

            out.add(out.remove(0));
        }

        return out;
    }

    protected int getConnectionPathIndex(NetCircuitEnd cktEnd)
            throws ConnectionPathNotFound {
        // The superclass index refers to the merged list and is mapped with
        // convertConnectionPathIndex().
        return this.convertConnectionPathIndex(super.getConnectionPathIndex(cktEnd));
    }

    // without XM circuit ends and with both sources and drops,
    // an index past the second path is shifted back by two.
    protected int convertConnectionPathIndex(int index) {

        // Applies only with no XM circuit ends on the circuit and with both sources and drops on
        // this node. Example: index 3 becomes 1, while 0 and 1 are unchanged.
        if (this.circuit.getXmCircuitEnds().isEmpty()
                && !(this.getSources().isEmpty()) && !(this.getDrops().isEmpty())) {

            if (index > 1)
                index = index - 2;
        }

        return index;
    }

    protected void tentative2Active() {

        // Children are switched first; setCreateStage() and setState() then pass stage 4 and state
        // 2 down to them again.
        this.fstCircuitNode.tentative2Active();
        this.secCircuitNode.tentative2Active();
        this.setCreateStage(4);
        this.setState(2);
    }

    protected void setCreateStage(int stage) {

        // The stage is passed to both children before it is stored on this node.
        this.fstCircuitNode.setCreateStage(stage);
        this.secCircuitNode.setCreateStage(stage);
        super.setCreateStage(stage);
    }

    protected void setState(int state) {
        // The state is passed to both children before it is stored on this node.
        this.fstCircuitNode.setState(state);
        this.secCircuitNode.setState(state);
        super.setState(state);
    }

    protected void prettyPrint(SDebug db) {
        db.println(" ~~~~ Dual Connection Circuit Node ~~~~~~~~~");
        // The dual node's own data is printed first, followed by each child, with a mark on a
        // child whose ingress is on XM.
        super.prettyPrint( db);
	        
        db.print(" ----- First Circuit Node ");
        if (this.fstCircuitNode.isIngressOnXm()) {
            db.println("(Ingress on XM)----");
        } else
            db.println("-------------------");
        this.fstCircuitNode.prettyPrint( db);

        db.print(" ---- Second Circuit Node ");
        if (this.secCircuitNode.isIngressOnXm()) {
            db.println("(Ingress on XM)----");
        } else
            db.println("-------------------");
        this.secCircuitNode.prettyPrint(db);
    }

    protected boolean hasAggregation() {
        // True if either child is a low order tunnel node.
        return ((this.fstCircuitNode instanceof LoTunnelNode)
                || (this.secCircuitNode instanceof LoTunnelNode));
    }

    protected NetCircuitNode getLoTunnelNode() {
        // The first LoTunnelNode child is returned, checked in slot order; null when there is
        // none.
        if (this.fstCircuitNode instanceof LoTunnelNode)
            return this.fstCircuitNode;
        if (this.secCircuitNode instanceof LoTunnelNode)
            return this.secCircuitNode;
        return null;
    }

    protected List getAggregationNodes() {
        LinkedList list = new LinkedList();
        // Lists every LoTunnelNode child, in slot order.
        if (this.fstCircuitNode instanceof LoTunnelNode)
            list.add(this.fstCircuitNode);
        if (this.secCircuitNode instanceof LoTunnelNode)
            list.add(this.secCircuitNode);
        return list;
    }

    public NetCircuitNode getFstCircuitNode() {
    	return fstCircuitNode;
    }
    
    public NetCircuitNode getSecCircuitNode() {
    	return secCircuitNode;
    }
    
    protected int getTunnelEntityIndex() throws SanityCheckFailed {
    	
        // -1 when neither rule applies; a trail tunnel child in the first slot gives the index,
        // and a LoTunnelNode in the second slot overrides it.
        int tunEntIndex = -1; 
        if ( this.fstCircuitNode instanceof OchTrailTunnelNode )
        	tunEntIndex = this.fstCircuitNode.getTunnelEntityIndex();
        
        if ( this.secCircuitNode instanceof LoTunnelNode )
        	tunEntIndex = this.secCircuitNode.getTunnelEntityIndex();
        
        return tunEntIndex;
    }
    
    public IHoNum getLotHo() throws SanityCheckFailed{
    	
    	IHoNum ho = null;
    	// Only a LoTunnelNode in the second slot is consulted; otherwise null is returned.
    	if( this.secCircuitNode instanceof LoTunnelNode  ){          
            ho = ((LoTunnelNode)this.secCircuitNode).getLotHo();
        }
    	return ho;
    }

    /**
     * There is no alternate bi span when both children are low order tunnel nodes.
     */
    protected NetCircuitSpan findAlternateBiSpan(NetCircuitSpan span) {
        
    	// When both children are low order tunnels there is never an alternate, and the superclass
    	// search is skipped.
    	if (( this.fstCircuitNode instanceof LoTunnelNode)
                && ( this.secCircuitNode instanceof LoTunnelNode)) {
            return null;
        } else {
            return super.findAlternateBiSpan(span);
        }
    }

    protected boolean hasDualConnections() {
        // Always true for this class.
        return true;
    }

    /*
     * Derives the bidirectional connection type of a child node from its
     * number of inputs and outputs.
     */
    static protected int findBiDirectionalConnType(NetCircuitNode cktNode) {
        int totalIncoming = cktNode.countNumInputs();
        int totalOutgoing = cktNode.countNumOutputs();
        // Trail tunnel and OCHNC children get fixed codes 0 and 12 regardless of their counts; the
        // counts above are read first in any case.
        if ( cktNode instanceof OchTrailTunnelNode )
        	return 0;
    	if ( cktNode instanceof OchncCircuitNode )
    		return 12;
        
        // an XM path counts as an output at the ingress, otherwise as an input
        if (cktNode.onXm()) {
            // An XM path counts as one extra end, an output at the ingress and an input otherwise.
            if (cktNode.isIngressOnXm())
                totalOutgoing++;
            else
                totalIncoming++;
        }

        int total = totalIncoming + totalOutgoing;
        // 1 input and 1 output gives 1; 3 ends split 2 and 1 either way gives 2. Example: 1 in, 1
        // out on an XM ingress becomes 1 in, 2 out, so 2.
        if (total == 2) {
            if (totalIncoming == 1 && totalOutgoing == 1) {
                return 1;
            } 
        } else if (total == 3
                && ((totalIncoming == 2 && totalOutgoing == 1)
                    || (totalIncoming == 1 && totalOutgoing == 2))) {
            return 2;
        }
        // A LoTunnelNode that fits neither pattern still gets 1; any other node is logged and gets
        // 22.
        if(cktNode instanceof LoTunnelNode)
            return 1;

        db.println("Warning! findBiDirectionalConnType: Unknown Conn. Type, node: "
                + cktNode.getName()
                + " total="
                + total
                + " in: "
                + totalIncoming
                + " out: " + totalOutgoing);
        return 22;
    }

    static protected int findUniDirectionalConnType(NetCircuitNode cktNode) {

        int totalIncoming = cktNode.countNumInputs();
        int totalOutgoing = cktNode.countNumOutputs();

        // an XM path counts as an output at the ingress, otherwise as an input
        if (cktNode.onXm()) {
            // Same XM adjustment as in findBiDirectionalConnType(), but with no fixed codes for
            // particular node classes.
            if (cktNode.isIngressOnXm())
                totalOutgoing++;
            else
                totalIncoming++;
        }

        int total = totalIncoming + totalOutgoing;
        // 1 in and 1 out gives 0; 2 in and 1 out gives 6; 1 in and 2 out gives 0. Any other split
        // is logged and gets 22.
        if (total == 2) {
            if (totalIncoming == 1 && totalOutgoing == 1) {
                return 0;
            }
        } else if (total == 3) {
            if (totalIncoming == 2 && totalOutgoing == 1)
                return 6;
            if (totalIncoming == 1 && totalOutgoing == 2)
                return 0;
        }

        db.println("Warning! findUniDirectionalConnType: Unknown Conn. Type, node: "
                        + cktNode.getName()
                        + " total="
                        + total + " in: " + totalIncoming + " out: "
                        + totalOutgoing);
        return 22;
    }
    
    /**
	* Sets the circuit level internal splice link ends (OCHNC) or XM circuit
	* ends (HO) from this dual node.
	*/
	 @Override
	 public void setInternalSpliceLinkEnds() {
		if (dbgOn()) {
			debug("setInternalSpliceLinkEnds() at dual-node " + this.getName());
		}
		if (circuit instanceof OchncCircuit) {
			//Fill dual-node's internal splice link ends if it is not set yet
			if (this.internalSpliceLinkEnds.size() != 3) {
				//if not set get it here in the order in which they appear in the connection
				this.internalSpliceLinkEnds.clear();
                this.internalSpliceLinkEnds =  getOttInternalSpliceLinkEnds(this.fstCircuitNode);
                this.internalSpliceLinkEnds.addAll(getOttInternalSpliceLinkEnds(this.secCircuitNode));
			}
			//If dual-node internal splice link ends are set, sets circuit level
			if (this.internalSpliceLinkEnds.size() == 3) {
				// With three ends, the source slot on the circuit is filled if it is empty, else
				// the destination slot; when both are already set nothing changes.
				if (circuit.getSrcInternalSpliceLinkEnds().size() == 0) {
					((OchncCircuit) circuit).setSrcInternalSpliceLinkEnds(this.internalSpliceLinkEnds);
				} else if (circuit.getDstInternalSpliceLinkEnds().size() == 0) {
					((OchncCircuit) circuit).setDstInternalSpliceLinkEnds(this.internalSpliceLinkEnds);
				} 
			}
		} else if(circuit instanceof HoCcatCircuit){
			//Keep the XM circuit ends already set for this operation
			if (circuit.getCktOperation() == 1 && 
					circuit.getXmCircuitEnds().size() == 2) {
				return;
			}
			// One XM end per child; the circuit is updated only when both children have one.
			INetCircuitEnd[] xmCircuitEnds = new INetCircuitEnd[2];
			xmCircuitEnds[0] = getXmCircuitEnd( this.fstCircuitNode );
			xmCircuitEnds[1] = getXmCircuitEnd( this.secCircuitNode );
			if (xmCircuitEnds[0] != null && xmCircuitEnds[1] != null) {
				((HoCcatCircuit) circuit).setXmCircuitEnds(xmCircuitEnds);
			}
		} else {        
			if (dbgOn()) {
				db.println("setInternalSpliceLinkEnds: Invalid circuit type for dual-conn");
			}    
		}    
	}
	
    /**
     * to check if cktEnd is on an internal splice link
     * 
     */
    public boolean onInternalSpliceLink(NetCircuitEnd cktEnd) {
        // Matches by list containment, so an end equal to one of the stored internal ends counts.
        return (this.internalSpliceLinkEnds.contains( cktEnd));
    }
    
    private INetCircuitEnd getXmCircuitEnd(NetCircuitNode ckt) {

    	INetCircuitEnd xmCircuitEnd = null;
    	// For an HO child the first connection path on an XM card is taken, and null when none is.
    	if ( (ckt instanceof HoCircuitNode) ) {
    		Object paths[] = ckt.getPathsFromConnModel();
    		for (int ii = 0; ii < paths.length; ii++) {
    			NetCircuitEnd cktEnd = NetCircuitEndFactory.createCircuitEndFromConn( 
    					ckt.getNetElement(), paths[ii] );
    			if (cktEnd.onXm()) {
    				xmCircuitEnd = cktEnd;
    				break;
    			}
    		}
    	} else {
    		// Any other child's connection is cast to ILoAditModel, and its HO path definition is
    		// tested for XM.
    		IHoPathDefModel xmHo = ((ILoAditModel) ckt.getConn()).getHo();
    		NetCircuitEnd cktEnd = NetCircuitEndFactory.createCircuitEndFromConn( 
					ckt.getNetElement(), xmHo );
			if (cktEnd.onXm()) {
				xmCircuitEnd = cktEnd;
			}
    	}
		return xmCircuitEnd;
    }
    
    
    /**
     * getPathIndexOfXm returns the index of the first connection path end of
     * the node that is on an XM card, or -1 if there is none or the node has
     * no connection.
     */
    private int getPathIndexOfXm ( NetCircuitNode cktNode ) {
        int index = 0;
        // A node without a connection has no path ends, so -1.
        if (cktNode.getConn() == null)
            return -1;
        List pathEnds = cktNode.getPathEndsFromPathDefs( cktNode.getConnectionPathDefs());
        Iterator iter = pathEnds.iterator();
        // Walks the path ends in order and returns the position of the first XM end. Example: [A,
        // B on XM, C] gives 1.
        while ( iter.hasNext()) {
            NetCircuitEnd cktEnd = (NetCircuitEnd)iter.next();
            if (cktEnd.onXm())
                return index;
            index++;
        }
        return -1;
    }
    /**
     * Builds the internal splice link ends of an OCHNC or OCH-Trail Tunnel
     * child node from its connection model paths: every third path of an
     * OCHNC node, the first path of an OCH-Trail Tunnel node.
     */
    private List getOttInternalSpliceLinkEnds(NetCircuitNode node) {
    	
        LinkedList ottCktEnds = new LinkedList();

      // Builds a new list on every call; a child that is neither OCHNC nor trail tunnel yields an
      // empty list.
      Object pathDefs[] = node.getPathsFromConnModel();
      if ( node instanceof OchncCircuitNode ) {
    	  // Every third path of an OCHNC child is used. Example: 6 paths give ends at 0 and 3.
    	  for (int ii = 0; ii < pathDefs.length; ii = ii + 3) {
    		  NetCircuitEnd ottCktEnd = 
    			  NetCircuitEndFactory.createCircuitEndFromConn(node.getNetElement(), pathDefs[ii]);
    		  // Paths that give no circuit end are skipped, so the list can be shorter than the
    		  // path count suggests.
    		  if (ottCktEnd != null) {
    			  ottCktEnds.add(ottCktEnd);
    		  }
    	  }
      } else if ( node instanceof OchTrailTunnelNode && pathDefs.length > 0 ) {
          // A trail tunnel child contributes only its first path, and nothing if it has no paths.
          NetCircuitEnd ottCktEnd = NetCircuitEndFactory.createCircuitEndFromConn(node.getNetElement(), pathDefs[0]);	  
          if(ottCktEnd!= null )
        		  ottCktEnds.add( ottCktEnd );
    
    	}
    	
        if (dbgOn()) {
            debug("getOttInternalSpliceLinkEnds() for " + node.getClass().getName()
                    + " at " + node.getName() + " returning "
                    + ottCktEnds.size() + " int splice link ends");
        }
        return ottCktEnds;
    }
    
    /**
     * Without XM circuit ends and with both sources and drops on this node,
     * the connection list is built here; otherwise the superclass does it.
     */
    protected void setupConnListOnCreation(int connType) {

        // Built here only with no XM ends on the circuit and both sources and drops on this node;
        // otherwise the superclass builds the list.
        if (this.circuit.getXmCircuitEnds().isEmpty()
                && !(this.getSources().isEmpty()) && !(this.getDrops().isEmpty())) {

            //Clear if already some connection exist
            this.connections.clear();

            if (dbgOn())
                db.println("setupConnList on dual-node " + this.getName());

            List origSpans = this.getOrigSpans();
            List termSpans = this.getTermSpans();

            // Without at least one originating span, terminating span, source and drop, the list
            // is left empty after the clear above.
            if ((origSpans.size() < 1) || (termSpans.size() < 1)
                    || sources.size() < 1 || drops.size() < 1)
                return;

            // Code 0 gives two one-way connections, code 1 four; any other code leaves the list
            // empty.
            switch (connType) {
                case 0: {
                    OnewayConnection conn1 = new OnewayConnection( "oneway1");
                    connections.add(conn1);
                    OnewayConnection conn2 = new OnewayConnection( "oneway2");
                    connections.add(conn2);

                    // One-way path: first source to first originating span, and first terminating
                    // span to first drop.
                    conn1.addInput((NetCircuitEnd) sources.get(0));
                    conn1.addOutput((NetCircuitSpan)origSpans.get( 0));

                    conn2.addInput((NetCircuitSpan)termSpans.get( 0));
                    conn2.addOutput((NetCircuitEnd) drops.get(0));

                }
                
                break;
                case 1: {
                    OnewayConnection conn1 = new OnewayConnection( "oneway1");
                    connections.add(conn1);
                    OnewayConnection conn2 = new OnewayConnection( "oneway2");
                    connections.add(conn2);
                    OnewayConnection conn3 = new OnewayConnection( "oneway3");
                    connections.add(conn3);
                    OnewayConnection conn4 = new OnewayConnection( "oneway4");
                    connections.add(conn4);
                    // Each pair runs both ways: conn1 and conn2 join the source with the
                    // originating span, conn3 and conn4 the terminating span with the drop.
                    conn1.addInput((NetCircuitEnd) sources.get(0));
                    conn2.addOutput((NetCircuitEnd) sources.get(0));

                    conn1.addOutput((NetCircuitSpan)origSpans.get( 0));
                    conn2.addInput((NetCircuitSpan)origSpans.get( 0));

                    conn3.addInput((NetCircuitSpan)termSpans.get( 0));
                    conn4.addOutput((NetCircuitSpan)termSpans.get( 0));

                    conn3.addOutput((NetCircuitEnd) drops.get(0));
                    conn4.addInput((NetCircuitEnd) drops.get(0));

                }
                break;
            }
        }
        else {
        	super.setupConnListOnCreation( connType );
        }

    }

    /**
     * Builds the connection list from the connection model paths. Without XM
     * circuit ends and with both sources and drops on this node, the list is
     * built here; otherwise the superclass does it, except for OCHNC circuits.
     */
    protected void setupConnListOnDiscovery() {
        // The same condition as in setupConnListOnCreation(), but the list is built from the
        // connection model paths.
        if (this.circuit.getXmCircuitEnds().isEmpty()
                && !(this.getSources().isEmpty()) 
                && !(this.getDrops().isEmpty())) {

            if (dbgOn())
                db.println("setupConnListOnDiscovery at dual-node "
                                + this.getName());

            Object pathDefs[] = null;
            NetCircuitEnd[] pathEnds = null;
            try {
                pathDefs = this.getPathsFromConnModel();
                pathEnds = new NetCircuitEnd[pathDefs.length];
                for (int ii = 0; ii < pathDefs.length; ii++) {
                    // Path definitions are turned into circuit ends at this element so they can be
                    // looked up in the sources and drops lists.
                    pathEnds[ii] = NetCircuitEndFactory.createCircuitEndFromConn(this.getNetElement(),pathDefs[ii]);
                }
            } catch (AbstractCmsObjectNotExistException ex) {
                // The model is read before the list is cleared, so a missing model leaves the
                // previous connection list in place.
                return; //the node got deleted so we will not setup...
            }
            //Clear this connection to recreate
            this.connections.clear();           
            NetCircuitEnd end;
            // Dispatches on the type stored on this node; codes other than 0 and 1 leave the
            // cleared list empty.
            switch ( this.connType ) {
            case 0: {
            	
                OnewayConnection conn1 = new OnewayConnection( "oneway1");
                connections.add(conn1);
                OnewayConnection conn2 = new OnewayConnection( "oneway2");
                connections.add(conn2);

                int index1, index2, entityIndex1;

                //Gather the List of pointPorts and internal connections from pathdefs
                for (int ii = 0; ii < pathDefs.length; ii++) {
                	// Position in the path array decides the wiring: 0 may be a source input, 1
                	// and 2 spans, and 3 a drop output; any other combination is not wired.
                	end = pathEnds[ii];
                	
                	index1 = this.sources.indexOf( end );      

                	if ( index1 != -1) { // sources
                		if( ii == 0 )
                			conn1.addInput((NetCircuitEnd) sources.get( index1 ));
                		
                	} else {
                		index2 = this.drops.indexOf( end );
                		
                		// A path that is neither a source nor a drop is matched to a span by
                		// entity index at this element, and the first span with that index is
                		// used.
                		if ( index2 == -1) { //forwarding
                			//find the span endpoint for that particular path def
                			entityIndex1 = this.getEntityIndexFromPathDef( pathDefs[ ii] );
                			Iterator itr = this.getAllSpansList().iterator();
                			NetCircuitSpan span;
                			while (itr.hasNext()) {
                				span = (NetCircuitSpan) itr.next();
                				if (entityIndex1 == span.getEntityIndex( this.getNetElement())) {
                    				if (dbgOn())
                    					db.println("Found span for path def " + span.prettyString()); 
                    				if( ii == 1 )
                    					conn1.addOutput( span );
                    				else if( ii == 2 )
                    					conn2.addInput( span );
                    	            //a single connectionPathDef may map to only one span endpoint.
                    				break; 
                				}
                			}
                		}
                		else {//drops
                			// Only a drop at position 3 is wired, as the output of the second
                			// connection.
                			if( ii == 3 )
                				conn2.addOutput( (NetCircuitEnd) drops.get( index2 ) );
                		}
                	}
                }
                
                
            }
            break;
            case 1: {

                // Every position is wired into one pair in both directions. Example: paths
                // [source, spanA, spanB, drop] give conn1 source to spanA, conn2 spanA to source,
                // conn3 spanB to drop and conn4 drop to spanB.
                OnewayConnection conn1 = new OnewayConnection( "oneway1");
                connections.add(conn1);
                OnewayConnection conn2 = new OnewayConnection( "oneway2");
                connections.add(conn2);
                OnewayConnection conn3 = new OnewayConnection( "oneway3");
                connections.add(conn3);
                OnewayConnection conn4 = new OnewayConnection( "oneway4");
                connections.add(conn4);
                
                NetCircuitSpan span = null;
                int index1, index2, entityIndex1;

                //Gather the List of pointPorts and internal connections from pathdefs

                for (int ii = 0; ii < pathDefs.length; ii ++) {

                	// The circuit end is rebuilt from the path definition here instead of being
                	// taken from pathEnds.
                	end = NetCircuitEndFactory.createCircuitEndFromConn(this.getNetElement(), pathDefs[ii]);
                	
                    index1 = this.sources.indexOf( end );

                    // Sources are checked before drops, so an end found in both lists is wired as
                    // a source.
                    if ( index1 != -1) { // sources
                        if( ii == 0 ) {
                            conn1.addInput((NetCircuitEnd) sources.get( index1 ));
                            conn2.addOutput((NetCircuitEnd) sources.get( index1 ));
                        } else if( ii == 1 ) {
                            conn1.addOutput((NetCircuitEnd) sources.get(index1));
                            conn2.addInput((NetCircuitEnd) sources.get( index1 ));
                        } else if( ii == 2 ) {
                            conn3.addInput((NetCircuitEnd) sources.get(index1));
                            conn4.addOutput((NetCircuitEnd) sources.get(index1));
                        } else if( ii == 3 ) {
                            conn3.addOutput((NetCircuitEnd) sources.get(index1));
                            conn4.addInput((NetCircuitEnd) sources.get(index1));
                        }
                    } else {
                        index2 = this.drops.indexOf( end );

                        if ( index2 == -1) { //forwarding

                            //find the span endpoint for that particular path def
                            entityIndex1 = this.getEntityIndexFromPathDef( pathDefs[ ii] );

                            // Span lookup uses the entity index from the path definition, as in
                            // case 0.
                            Iterator itr = this.getAllSpansList().iterator();
                            while (itr.hasNext()) {
                                span = (NetCircuitSpan) itr.next();
                                
                                if (entityIndex1 == span.getEntityIndex( this.getNetElement())) {
                                    if (dbgOn())
                                        db.println("Found span for path def "
                                                        + span.prettyString());
                                    
                                    // a single connectionPathDef may map to only one span endpoint

                                    if( ii == 0 ) {
                                        conn1.addInput(span);
                                        conn2.addOutput(span);
                                    } else if( ii == 1 ) {
                                        conn1.addOutput(span);
                                        conn2.addInput(span);
                                    } else if( ii == 2  ) {
                                        conn3.addInput( span );
                                        conn4.addOutput( span );
                                    } else if( ii == 3 ) {
                                        conn3.addOutput( span );
                                        conn4.addInput( span );
                                    }
                                    break;
                                }
                                
                                
                            }

                        } else { //drops

                        	// A drop is wired at whichever position it appears, in the pair
                        	// matching that position.
                        	if( ii == 3 ) {
                        		conn3.addOutput( (NetCircuitEnd) drops.get( index2 ) );
                                conn4.addInput( (NetCircuitEnd) drops.get( index2 ) );
                                
                            } else if( ii == 2 ) {
                                conn3.addInput( (NetCircuitEnd) drops.get( index2 ) );
                                conn4.addOutput( (NetCircuitEnd) drops.get( index2 ) );
                                
                            } else if( ii == 1 ) {
                                conn1.addOutput( (NetCircuitEnd) drops.get( index2 ) );
                                conn2.addInput( (NetCircuitEnd) drops.get( index2 ) );
                                
                            }
                        	else if( ii == 0 ) {
                                conn1.addInput( (NetCircuitEnd) drops.get( index2 ) );
                                conn2.addOutput( (NetCircuitEnd) drops.get( index2 ) );
                                
                            }                        	
                        }
                    }
                }

            }
            break;
            }
            // The finished list is handed to ConnectionsFactory for printing after either case.
            ConnectionsFactory.prettyPrintConnectionList( db, this.connType,
                    this.connections, this.getName());
        } else {
            // When the condition above fails, OCHNC circuits keep their existing list; other
            // circuits use the superclass.
            if (!( this.circuit instanceof OchncCircuit )) {
            	super.setupConnListOnDiscovery();
            }  
        }
    }
    
    /** 
     * Returns the other child node, or null if the given node is not a child.
     */
    public NetCircuitNode getOtherNode( NetCircuitNode firstNode ) {
        // Compares by identity; a node that is not one of the two children gives null.
        if (this.fstCircuitNode == firstNode)
            return this.secCircuitNode;
        else if (this.secCircuitNode == firstNode)
            return this.fstCircuitNode;
        else
            return null;
    }
    
    /** 
     * Checks if the specified model is used in either of the connections.
     */
    @Override
    public boolean doesCircuitNodeUseConn(IConnectionModel connModel) {
    	// Compares the model by identity with each child's connection.
    	return ((this.fstCircuitNode.getConn() == connModel) || (this.secCircuitNode.getConn() == connModel));
    	       
    }
    
    protected NetCircuitNode getChildCktNode(List paths) {
        int index = 0;
        NetCircuitNode out = null;
        NetCircuitNode node = this.fstCircuitNode;
        // A child matches when any of its spans has its link or reverse link in paths; if both
        // match, the second child is returned.
        while (index < 2) {
            Iterator itr = node.getAllSpansList().iterator();
            
            while (itr.hasNext()) {
                NetCircuitSpan span = (NetCircuitSpan) itr.next();
                if (paths.contains( span.getLink())
                        || paths.contains( span.getReverseLink_2()))
                    out = node;
            }
            index++;
            node = this.secCircuitNode;
        }
        return out;
    }
    
    /**
     * Returns all children NetCircuitNodes in the order of fstCircuitNode, secCircuitNode
     */
    protected NetCircuitNode[] getChildCktNodes() {
        // A new array on each call, first child then second.
        return new NetCircuitNode[]{fstCircuitNode, secCircuitNode};
    }
    
   @Override
   public void setConnName(String connName) throws CircuitProvError {
	   // Both children get the name before it is stored on this node; if a child throws, the later
	   // steps do not run.
	   this.fstCircuitNode.setConnName(connName);
	   this.secCircuitNode.setConnName(connName);
	   this.connName = connName;
   }
   
   public String getConnName() {
	   // For OCHNC the second, OCHNC child's name is used, for other circuits the first child's.
	   if(this.getCircuit() instanceof OchncCircuit){
		   return this.secCircuitNode.getConnName();
	   }else{
		   return this.fstCircuitNode.getConnName();
	   }
   }
   
   /**
    * Get the AdminState from the underlying node connections
    * for an OCH-Trail Tunnel / OCHNC pair: the state with the higher priority wins.
    */
   @Override
   protected int getAdminStateFromNE() {
	   // Only for an OCH-Trail Tunnel pair; every other pair uses the superclass lookup.
	   if(this.isOchTrail()){
		   int stateFirst = fstCircuitNode.getAdminState();
		   int stateSecond = secCircuitNode.getAdminState();
		   int adminState = stateFirst;
		   // The second child's state replaces the first only when its priority is strictly
		   // higher, so a tie keeps the first child's state.
		   if(NetCcatCircuit.getAdminStatePriority(stateSecond)>NetCcatCircuit.getAdminStatePriority(adminState)){
			   adminState = stateSecond;
		   }
		   if (dbgOn()) debug("deriveAdminState(" + getName() + "): "+ translateAdminState(getAdminState()) +
				   	" --> " + translateAdminState(adminState)+
		   			" [1st: " + translateAdminState(stateFirst) + 
		   			", 2nd: " + translateAdminState(stateSecond) + ")");
		   return adminState;
	   } 
	   return super.getAdminStateFromNE();
   }
   
   @Override
   protected void setAdminState(int adminState) {
	   // The children are null-checked because this can run when they are not set yet; the
	   // superclass stores the state on this node last.
	   if(this.fstCircuitNode != null){ 
		   this.fstCircuitNode.setAdminState(adminState);
	   }
	   if(this.secCircuitNode != null){
		   this.secCircuitNode.setAdminState(adminState);
	   }
       super.setAdminState(adminState);
   }
   
   /**
    * Indicates that both connection nodes were provisioned
    */
   private boolean bothCktNodesAdminState = false;
   @Override
   protected void setConnAdminState( int adminState ) throws AdminStateProvisioningError {
	   
	   // Reset first, so if the first child throws, the flag stays false and revertAdminState()
	   // leaves the second child alone.
	   bothCktNodesAdminState = false;
	   if (dbgOn()) debug( "setConnAdminState() called on first node with "
	           + NetAdminState.getAdminStateStringFromAdminState( adminState) );
	   this.fstCircuitNode.setConnAdminState( adminState);
	   // Sets state 3 through the superclass directly, so the children's states are not changed
	   // here.
	   super.setState( 3);
	   if (dbgOn()) debug( "setConnAdminState() called on second node with "
               + NetAdminState.getAdminStateStringFromAdminState( adminState) );
	   this.secCircuitNode.setConnAdminState( adminState);
	   
	   // Set only once both children have been provisioned without throwing.
	   bothCktNodesAdminState = true;
   }
   
   @Override
   protected void revertAdminState() throws AdminStateProvisioningError {
	   
	   if (dbgOn()) db.println( "revertAdminState at "  + this.getName());
       // The first child is always reverted; setState(2) then also passes state 2 to both
       // children.
       this.fstCircuitNode.revertAdminState();
       // the second node only if it was provisioned as well
       if(bothCktNodesAdminState){
    	   this.secCircuitNode.revertAdminState();
       }
       this.setState( 2) ;
   }

   /**
    * Checks on ISTU nodes whether the connection of the first node, or else
    * the second node, is in connection conversion.
    */
   @Override
   protected boolean inConnectionConversion() {

        // Checked only on nodes providing Feature.ISTU and only when the first child has a
        // connection; otherwise the answer is false.
        if ( (this.getNodeModel().provides(Feature.ISTU)) && (this.fstCircuitNode.getConn() != null )) {
            
			boolean oneInConversion = this.fstCircuitNode.getConn().inConnectionConversion();
            
            if (dbgOn()) db.println("inConnectionConversion: DCN " +  this.getName() + "state => " + oneInConversion);
            // A first child in conversion answers at once; otherwise the second child's answer is
            // returned, or false when it has no connection.
            if (oneInConversion) {
                return oneInConversion;
            }
            if (this.secCircuitNode.getConn() != null) {
            	boolean twoInConversion = this.secCircuitNode.getConn().inConnectionConversion();
                if (dbgOn()) db.println("inConnectionConversion: DCN " +  this.getName() + "state => " + twoInConversion);
            
                return twoInConversion;
            }
        }

        return false;
   }

    @Override
   protected IConnectionConversionModel getConnectionConversionModel(){
        IConnectionModel subConn = null;
        IConnectionConversionModel conv = null;
        // The first child in conversion supplies the model, else the second; an IO error gives
        // null.
        if( ((subConn =this.fstCircuitNode.getConn()) !=null) && subConn.inConnectionConversion() ){
            try {
                conv = subConn.getConnectionConversionModel();
            } catch (AbstractCmsIOException ex) {
                conv = null;
            }
            // otherwise the second node's conversion
        }else if( ((subConn =this.secCircuitNode.getConn()) !=null) && subConn.inConnectionConversion()){
            try {
                conv = subConn.getConnectionConversionModel();
            } catch (AbstractCmsIOException ex) {
                conv = null;
            }
        }

       return conv;
  }

  protected boolean inRoll() {
      // True if either child is in a roll.
      return this.fstCircuitNode.inRoll() || this.secCircuitNode.inRoll();
  }

   protected Object getRollFromPath(IRollModel roll) {
      // The result of the child in roll is returned; null when neither child is in roll.
      if( this.fstCircuitNode.inRoll())
          return this.fstCircuitNode.getRollFromPath( roll );
      else if( this.secCircuitNode.inRoll())
          return this.secCircuitNode.getRollFromPath( roll );
      return null;
  }

  protected Object getRollToPath(IRollModel roll) {
      // As in getRollFromPath(), the first child in a roll takes precedence, and null is returned
      // when neither is in one.
      if( this.fstCircuitNode.inRoll())
          return this.fstCircuitNode.getRollToPath( roll );
      else if( this.secCircuitNode.inRoll())
          return this.secCircuitNode.getRollToPath( roll );
      return null;
  }

  protected boolean isCompletedRollToPath(Object rtf, IRollModel model) {
      // False when neither child is in a roll.
      if( this.fstCircuitNode.inRoll())
          return this.fstCircuitNode.isCompletedRollToPath(rtf, model);
      else if( this.secCircuitNode.inRoll())
          return this.secCircuitNode.isCompletedRollToPath(rtf, model);
      else
        return false;
  }

  protected IRollModel getRoll() {
     // The first child in a roll supplies the roll model, else the second; null when neither.
     if( this.fstCircuitNode.inRoll())
        return this.fstCircuitNode.getRoll();
      else if( this.secCircuitNode.inRoll())
        return this.secCircuitNode.getRoll();
      else
          return null;
  }
  
  protected NetCircuitNodeOperator getOperator() {
	  return this.operator;
  }

  private boolean isOchTrail() {
      // True only for the OchTrailTunnelNode first and OchncCircuitNode second ordering that the
      // constructors set up.
      return (( this.fstCircuitNode instanceof OchTrailTunnelNode) && ( this.secCircuitNode instanceof OchncCircuitNode));
  }
  
  protected boolean dbgOn() {
	  // Either this class's channel or the superclass switch turns debugging on.
	  return db.on() || super.dbgOn();
  }
  
  protected void debug(String msg) {
	  db.println(msg);
  }
  
  protected String prettyString(IPathDefModel pd) {
	  // Each child's operator formats the path definition, and the two results are joined with "
	  // AND "; a missing child is left out.
	  return (this.fstCircuitNode != null 
			  ? this.fstCircuitNode.getOperator().prettyString(pd) + (this.secCircuitNode != null ? " AND " + this.secCircuitNode.getOperator().prettyString(pd) : "")
			  : (this.secCircuitNode != null ? this.secCircuitNode.getOperator().prettyString(pd) : ""));
  }
  
  @Override
  public String toString() {
	  // Shows both children through their own toString().
	  return "DCNd [Fst: " + this.fstCircuitNode + "/Sec: " + this.secCircuitNode + "]";				
  }
}
