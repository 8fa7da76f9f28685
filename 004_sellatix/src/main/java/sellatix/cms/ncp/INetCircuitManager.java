/*
 * Declares the contract for a network-wide circuit manager. It is bound to one network, looks up
 * circuits by node, by node list or by circuit id, and lists circuit spans on a link. It also
 * covers deleting circuits, finding source ports and points for new circuits, provisioning
 * low-order tunnels, and migrating a network element into the network or into a 1+1 arrangement.
 * It extends IObservable, and init and dispose are declared for its lifecycle.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.route.NoRoute;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.INetwork;
import sellatix.util.AnnotatedException;
import sellatix.util.IAsyncObserver;
import sellatix.util.IObservable;

import java.util.List;
import java.util.Observer;

public interface INetCircuitManager extends IObservable {
    void							init();
    void							dispose();

    INetwork						getNetwork();
    //delete circuits
    int []							deleteCheck(INetCircuit [] circuits);
    /**
     * Overload with an explicit thread count. Both overloads report progress through the async
     * observer and signal failure with DeletionError.
     */
    boolean							deleteSelectedCircuits(INetCircuit [] circuits, int numThreads, IAsyncObserver observer) throws DeletionError;
    boolean							deleteSelectedCircuits(INetCircuit [] circuits, IAsyncObserver observer) throws DeletionError;
    //circuit creation

    List		getAvailSourcePorts(INodeModel nodeMd, CircuitCreatInfo info, boolean access12Alloc);
    /**
     * Unlike getAvailSourcePorts, this takes a port entity model along with the creation info.
     * Both return raw Lists, so callers must cast the elements.
     */
    List		getAvailSourcePoints(INodeModel nodeMd, IEntityModel portEntMd, CircuitCreatInfo circuitInfo);

    List getCircuits();
    List getCircuits(INodeModel nodeModel);
    List getCircuits(final List nodes);

    INetCircuit getCircuitFromId(ICircuitId theCircuitId);


    /**
     * Declares seven checked exceptions, from NoRoute to DeletionError, so every caller must
     * handle or propagate each one.
     */
    void							provisionLoTunnels(List circuitAttribList) throws CircuitProvError, ConnTypeUnsupported, SanityCheckFailed, NoRoute, IncorrectCircuitState, DeletionError, AnnotatedException;
    List getCircuitSpans(INetLink link); //returns list of circuit spans on this link

    //ELA to LOT migration
    int								addNodeToNetwork(INetElement ne, Observer observer) throws InvalidArgument, MissingLinks, AnnotatedException;
    /**
     * Overload without an Observer. Both return an int and throw InvalidArgument or MissingLinks
     * on failure.
     */
    int								addNodeToNetwork(INetElement ne) throws InvalidArgument, MissingLinks, AnnotatedException;

    //ELA to 1+1 migration
    int 							addNodeToOnePlusOne(INetElement ne, IEntityModel workingPtEnt, IEntityModel protPtEnt, INetElement workingPeerNe, IEntityModel workingPeerPtEnt, INetElement protPeerNe, IEntityModel protPeerPtEnt, Observer obs)
    throws InvalidArgument, MissingLinks, AnnotatedException;
    /**
     * The 1+1 overload without an observer takes the element, a working port and a protection
     * port, each paired with its peer element and peer port.
     */
    int 							addNodeToOnePlusOne(INetElement ne, IEntityModel workingPtEnt, IEntityModel protPtEnt, INetElement workingPeerNe, IEntityModel workingPeerPtEnt, INetElement protPeerNe, IEntityModel protPeerPtEnt)
    throws InvalidArgument, MissingLinks, AnnotatedException;

}
