/*
 * Models one optical channel circuit that is either a plain OchNc circuit or an OchTrail tunnel
 * circuit, adding type-specific behaviour on top of NetCcatCircuit. For tunnel circuits it finds
 * co-located ports and records them in three-slot splice-end arrays, which are turned into a
 * forward and a reverse internal span between a tunnel node and an OchNc node. Once the completion
 * checks pass, a tunnel circuit publishes a forward and a reverse overlay NetLink into the
 * Network, and checkAndUpdateCircuit removes them before every re-check. toOchTrailTunnelCircuit
 * converts a finished OchNc circuit in place: it builds tunnel nodes at both ends, creates their
 * connections and moves the circuit to a new circuit id. The inner SplitterInfo traces the working
 * and protect span paths of a splitter-protected circuit and flips span states when the observed
 * switch-port interfaces change. Provisioning is wrapped with save, apply and restore steps on
 * trunk attributes through TrkAttribOperator.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.CannotDeleteLastDrop;
import sellatix.cms.model.CircuitEnd;
import sellatix.cms.model.CktInfo;
import sellatix.cms.model.Feature;
import sellatix.cms.model.FeatureUnsupported;
import sellatix.cms.model.ICircuitDirection;
import sellatix.cms.model.ICircuitDropInfo;
import sellatix.cms.model.ICircuitEnd;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.ICircuitInfo;
import sellatix.cms.model.ICircuitModel;
import sellatix.cms.model.ICircuitSize;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IDwdmPortModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.IInterfaceModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOchTrailAditModel;
import sellatix.cms.model.IOchncConnectionModel;
import sellatix.cms.model.IPathProtection;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.LinkModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.ObjDuplicate;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.OchTrailHelper;
import sellatix.cms.model.OchncHelper;
import sellatix.cms.route.NetLinkSpan;
import sellatix.cms.route.NoRoute;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetLink;
import sellatix.cms.topo.NetLinkFactory;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.Wavelength;
import sellatix.cms.vlan.VlanSetManager;
import sellatix.util.AnnotatedException;
import sellatix.util.EnumStrings;
import sellatix.util.IObservable;
import sellatix.util.SDebug;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 *
 * Implementation of OchNc Circuit Class.
 *
 */

public class OchncCircuit
    extends NetCcatCircuit
    implements IOchCircuit
{

    /**
     * Debug channel shared by this class, its SplitterInfo and its TrkAttribOperator; dbgOn also
     * returns true when the base class has debugging on.
     */
    private static final SDebug db = new SDebug("OchncCircuit");
    /**
     * Forward overlay link from the source NetElement to the drop NetElement. It is null until
     * addOchTrailTunnelNetLink succeeds, and deleteOchTrailTunnelNetLink sets it back to null.
     */
    private NetLink OTTLink; // overlay link
    /**
     * Reverse overlay link from the drop NetElement to the source NetElement. It is created and
     * deleted together with OTTLink and is built from the same node and span lists.
     */
    private NetLink revOTTLink; // reverse overlay link
    /**
     * Either null or three ends on one node: [0] the trunk port, [1] and [2] the two co-located
     * ports. The forward internal span runs from [0] to [1] and the reverse span from [2] to [0].
     */
    private INetCircuitEnd srcInternalSpliceLinkEnds[] = null;
    /**
     * Same three-slot layout as the source array, but for the drop node. It is filled by
     * setCktDstInternalSpliceEnds or toOchTrailTunnelCircuit, and isColocatedOchTrail reads it.
     */
    private INetCircuitEnd dstInternalSpliceLinkEnds[] = null;
    /**
     * Kept so later steps can read the optical channel and the protection flag given at creation.
     * Every constructor sets it, directly or through this(creatInfo).
     */
    private CircuitCreatInfo cktCreatInfo = null;
    /**
     * Working and protect path data. It is rebuilt whenever a completion check finds a
     * splitter-protected circuit, and dispose uses it to remove the observers it registered.
     */
    private SplitterInfo splitter;
    /**
     * One operator per circuit. It holds the trunk and regen trunk attributes that provision
     * saves, applies and, on failure, restores.
     */
    private TrkAttribOperator trkAttribOperator = new TrkAttribOperator(db);


     /**
     * Construct an OchncCircuit object
     *
     * @param creatInfo CircuitCreatInfo object
     */
    protected OchncCircuit(CircuitCreatInfo creatInfo)
    {
        super(creatInfo);
        // The base constructor runs first, so cktCreatInfo is still null during super(creatInfo);
        // base code must not rely on it.
        cktCreatInfo = creatInfo;
    }

    /**
     * Construct OchncCircuit object on a specific network
     *
     * @param creatInfo CircuitCreatInfo object
     * @param srcEnd INetCircuitEnd object
     * @param dstEnd INetCircuitEnd object
     */
    protected OchncCircuit(CircuitCreatInfo creatInfo, INetCircuitEnd srcEnd,
        INetCircuitEnd dstEnd)
    {
        super(creatInfo, srcEnd, dstEnd);
        cktCreatInfo = creatInfo;
    }

    /**
     * Construct OchncCircuit object using CircuitCreatInfo
     * and source NetElement
     *
     * @param creatInfo CircuitCreatInfo object
     * @param element NetElement
     * @param disObj Discovered Object
     */
    protected OchncCircuit(CircuitCreatInfo creatInfo, INetElement element,
        Object disObj)
    {
        super(creatInfo, element, disObj);


        cktCreatInfo = creatInfo;
        // Resets the change flag after the base constructor has built the circuit from the
        // discovered object, so construction leaves no pending change notification.
        clearChanged();
    }

    /**
     *  Construct OchncCircuit object using discovered CircuitInfo
     *
     *  This is used in network discovery.
     *
     * @param creatInfo CircuitCreatInfo
     * @param nodeModel NodeModel
     * @param newCktModel ICircuitModel
     * @throws AbstractCmsObjectNotExistException AbstractCmsObjectNotExistException
     */
    protected OchncCircuit(CircuitCreatInfo creatInfo, INodeModel nodeModel,
        ICircuitModel newCktModel) throws AbstractCmsObjectNotExistException
    {
        this(creatInfo);
        // The state is set before the discovered circuit info is merged, so
        // addDiscoveredCircuitInfo works on a circuit that already has this state.
        initState(4);
        addDiscoveredCircuitInfo(nodeModel, newCktModel);
        // Merging discovered info can mark the circuit as changed; clearing the flag keeps
        // discovery from notifying observers as if a user had edited the circuit.
        clearChanged();
    }

    /**
     * Construct OchncCircuit object with a source drop on the given NetElement
     *
     * @param creatInfo CircuitCreatInfo object
     * @param element source NetElement
     */
    protected OchncCircuit(CircuitCreatInfo creatInfo, INetElement element)
    {
        this(creatInfo);
        // The source drop is created with the requested circuit type on the given element and is
        // registered both as the circuit's source point and as its source end.
        NetCircuitEnd srcEnd = NetCircuitEndFactory.createNodeDrop(creatInfo.type(), element);
        circuitInfo.setSrcPoint(srcEnd.getCircuitEnd());
        insertSource(srcEnd);
        NetCircuitDropInfo dropInfo = new NetCircuitDropInfo(srcEnd, 2);
        // Only tunnel circuits look for co-located ports. fillInternalSpliceLinks returns null
        // unless the trunk port has exactly two co-located ports, and that null selects the
        // single-node branch below.
        if (getCircuitTypeObj().isOchTrailTunnelCircuitType())
        {
            srcInternalSpliceLinkEnds = fillInternalSpliceLinks(element,
                creatInfo.getSrcTrkPort(), creatInfo.cktOptChannel());
        }
        if (srcInternalSpliceLinkEnds != null)
        {
            // co-located case: tunnel node and ochnc node joined by internal spans
            NetCircuitNode tunnelNode =
                NetCircuitNodeFactory.createOchTrailTunnelCircuitNode(element, this);
            NetCircuitNode ochncNode =
                NetCircuitNodeFactory.createOchncCircuitNode(element, this);
            // In the co-located case the OchNc node, not the tunnel node, becomes the source
            // circuit node, even though both sit on the same element and share one drop info.
            srcCircuitNode = ochncNode;
            insertCktNode(tunnelNode);
            insertCktNode(ochncNode);
            tunnelNode.addDropInfo(dropInfo);
            ochncNode.addDropInfo(dropInfo);

            // Forward span from the tunnel node to the OchNc node, from the trunk port in slot [0]
            // to the first co-located port in slot [1]. Both NetLinkSpan sub-links are left null
            // because the link is internal to the element.
            InternalNetLink splLink =
                    new InternalNetLink(tunnelNode.getNetElement(),
                    ochncNode.getNetElement(),
                    srcInternalSpliceLinkEnds[0].getEntityIndex(), // src
                    srcInternalSpliceLinkEnds[1].getEntityIndex(), // dest
                    null, null);
            NetCircuitSpan circuitSpan =
                    NetCircuitSpanFactory.createCircuitSpan(this,
                    new NetLinkSpan(splLink, null, null, null, null),
                    tunnelNode,
                    ochncNode);
            if (dbgOn())
            {
                debug("Created the internal splicing span: OchTrailTunnelNode->OchncNode");
            }
            // Both span ends get the same state as the nodes set up here, before the span is
            // attached to the nodes and added to the circuit's span list.
            circuitSpan.setSrcState(4);
            circuitSpan.setDstState(4);
            tunnelNode.addActiveSpan(circuitSpan, eSpanDirection.ORIGINATING);
            ochncNode.addActiveSpan(circuitSpan, eSpanDirection.TERMINATING);
            insertCktSpan(circuitSpan);

            // reverse internal span
            splLink =
                    new InternalNetLink(ochncNode.getNetElement(),
                    tunnelNode.getNetElement(),
                    srcInternalSpliceLinkEnds[2].getEntityIndex(), // src
                    srcInternalSpliceLinkEnds[0].getEntityIndex(), // dest
                    null, null);
            circuitSpan =
                    NetCircuitSpanFactory.createCircuitSpan(this,
                    new NetLinkSpan(splLink, null, null, null, null),
                    ochncNode,
                    tunnelNode);
            if (dbgOn())
            {
                debug("Created the internal splicing span: OchncNode->OchTrailTunnelNode");
            }
            circuitSpan.setSrcState(4);
            circuitSpan.setDstState(4);
            ochncNode.addActiveSpan(circuitSpan, eSpanDirection.ORIGINATING);
            tunnelNode.addActiveSpan(circuitSpan, eSpanDirection.TERMINATING);
            insertCktSpan(circuitSpan);
        }
        else
        {
            // Without co-located ports one generic circuit node, chosen by the factory for this
            // element, carries the source drop.
            srcCircuitNode = NetCircuitNodeFactory.createCircuitNode(element, this);
            insertCktNode(srcCircuitNode);
            srcCircuitNode.addDropInfo(dropInfo);
        }
        // The source node model is taken from the element itself, whichever branch above ran.
        setSrcNodeModel(element.getNodeModel());
        insertCktNode(srcCircuitNode);
        srcCircuitNode.addDropInfo(dropInfo);
    }

     /**
      * Dispose of the object.
      */
    protected synchronized void dispose()
    {
        // The base disposal runs first; then the splitter removes this circuit as an observer of
        // the switch-port interfaces it registered on.
        super.dispose();

        if (splitter!=null) splitter.dispose();
    }

    public TrkAttribOperator getTrkAttribOperator() {
        return trkAttribOperator;
    }

    /**
     * Create internal splice link for Ochnc.
     * This is for 2 line card.
     */
    public INetCircuitEnd[] fillInternalSpliceLinks(INetElement ne,
        int portEntId, int wl)
    {
        INetCircuitEnd[] extEnds2Ar = null;
        try
        {
            int[] ports =
                OchTrailHelper.getColocatedOchPorts(ne, portEntId);
            // Exactly two co-located ports are needed because the forward and the reverse internal
            // span each use one of them.
            if (ports != null && ports.length == 2)
            {
                extEnds2Ar = new INetCircuitEnd[3];
                extEnds2Ar[0] =
                        new OchncCircuitEnd(ne.getNodeModel(),
                        new CircuitEnd(ne.getNodeId(), portEntId, null, false,
                        0), wl);
                extEnds2Ar[1] =
                        new OchncCircuitEnd(ne.getNodeModel(),
                        new CircuitEnd(ne.getNodeId(), ports[0], null, false,
                        0), wl);
                extEnds2Ar[2] =
                        new OchncCircuitEnd(ne.getNodeModel(),
                        new CircuitEnd(ne.getNodeId(), ports[1], null, false,
                        0), wl);
                if (this.dbgOn())
                {
                    this.debug("Co-located ports on node: " + ne.getName());
                    for (int i = 0; i < extEnds2Ar.length; i++)
                        this.debug("Port idx: " +
                            Integer.toHexString(extEnds2Ar[i].getEntityIndex()));
                }
            }
        }
        catch (AbstractCmsNoSuchEntityException ex)
        {
            if (this.dbgOn())
                this.debug("Exception getting co-located ports: " + ex);
        }
        catch (FeatureUnsupported fUnsupp)
        {
            if (this.dbgOn())
                this.debug("Exception getting co-located ports: " + fUnsupp);
        }
        catch (NoSuchInterface nsi)
        {
            if (this.dbgOn())
                this.debug("Exception getting co-located ports: " + nsi);
        }
        return extEnds2Ar;
    }

    /**
     * Create internal splice link for Ochnc.
     * This is for 2 line card and
     * co-located to result of OchTrailHelper.getColocatedOchPorts(INetElement, portId,wl)
     */
    public INetCircuitEnd[] fillInternalSpliceLinks(INetElement ne,
        int portEntId, int wl, boolean isCoLocated)
    {
        // With isCoLocated false it delegates to the three-argument form. Otherwise it asks
        // OchTrailHelper for the co-located ports of portEntId filtered by wavelength wl and
        // builds the same [trunk, first, second] array; the null and exception rules are the same.
        if (!isCoLocated)
        {
            return fillInternalSpliceLinks(ne, portEntId, wl);
        }

        INetCircuitEnd[] extEnds2Ar = null;
        try
        {
            int[] ports =
                OchTrailHelper.getColocatedOchPorts(ne, portEntId, wl);
            if (ports != null && ports.length == 2)
            {
                extEnds2Ar = new INetCircuitEnd[3];
                extEnds2Ar[0] =
                        new OchncCircuitEnd(ne.getNodeModel(),
                        new CircuitEnd(ne.getNodeId(), portEntId, null, false,
                        0), wl);
                extEnds2Ar[1] =
                        new OchncCircuitEnd(ne.getNodeModel(),
                        new CircuitEnd(ne.getNodeId(), ports[0], null, false,
                        0), wl);
                extEnds2Ar[2] =
                        new OchncCircuitEnd(ne.getNodeModel(),
                        new CircuitEnd(ne.getNodeId(), ports[1], null, false,
                        0), wl);
                if (this.dbgOn())
                {
                    this.debug("Co-located ports on node: " + ne.getName());
                    for (int i = 0; i < extEnds2Ar.length; i++)
                        this.debug("Port idx: " +
                            Integer.toHexString(extEnds2Ar[i].getEntityIndex()));
                }
            }
        }
        catch (AbstractCmsNoSuchEntityException ex)
        {
            if (this.dbgOn())
                this.debug("Exception getting co-located ports: " + ex);
        }
        catch (FeatureUnsupported fUnsupp)
        {
            if (this.dbgOn())
                this.debug("Exception getting co-located ports: " + fUnsupp);
        }
        catch (NoSuchInterface nsi)
        {
            if (this.dbgOn())
                this.debug("Exception getting co-located ports: " + nsi);
        }
        return extEnds2Ar;
    }

    /**
     * Override  to check OTT states
     */
    protected void checkAndUpdateCircuit()
    {
        // remove the tunnel links before the circuit is re-checked
        deleteOchTrailTunnelNetLink();
        super.checkAndUpdateCircuit();
    }

    /**
     * nullify source internal links
     */
    public void clearInternalSrcSpliceLinkEnds()
    {
        // Setting it to null makes getSrcInternalSpliceLinkEnds return an empty list and makes
        // later code treat the source as not co-located.
        srcInternalSpliceLinkEnds = null;
    }

    /**
     * nullify destination internal links
     */
    public void clearInternalDstSpliceLinkEnds()
    {
        dstInternalSpliceLinkEnds = null;
    }

    /**
     *
     * @return List
     */
    public List getSrcInternalSpliceLinkEnds()
    {
        // A non-null array is returned as a fixed-size list backed by the array, so set() writes
        // through to the field while add or remove throw. A null array gives a new empty
        // LinkedList, never null.
        List retList = null;
        if (srcInternalSpliceLinkEnds != null)
        {
            retList = Arrays.asList(srcInternalSpliceLinkEnds);
        }
        else
            retList = new LinkedList();
        return retList;
    }

    /**
     *
     * @return List
     */
    public List getDstInternalSpliceLinkEnds()
    {
        // Same rules as the source getter: a fixed-size view of the array, or a new empty list
        // when the destination array is null.
        List retList = null;
        if (dstInternalSpliceLinkEnds != null)
        {
            retList = Arrays.asList(dstInternalSpliceLinkEnds);
        }
        else
        {
            retList = new LinkedList();
        }
        return retList;
    }

    /**
     * Set source internal splice links
     *
     * @param list List
     */
    public void setSrcInternalSpliceLinkEnds(List list)
    {
        // Any list that is null or does not hold exactly three elements is ignored and the
        // previous array is kept. Each element is cast to NetCircuitEnd, so an element of another
        // type throws ClassCastException part way through.
        if (list == null || list.size() != 3)
        {
            return;
        }

        if (dbgOn())
        {
            db.println("setSrcInternalSpliceLinkEnds:");
        }

        srcInternalSpliceLinkEnds = new INetCircuitEnd[3];

        int idx = 0;
        ListIterator liter = list.listIterator();
        while (liter.hasNext())
        {
            NetCircuitEnd nce = (NetCircuitEnd) liter.next();
            // Null elements are skipped without advancing idx, so the remaining ends move down.
            // For example [a, null, c] is stored as [a, c, null].
            if (nce == null)
            {
                if (dbgOn())
                {
                    db.println("setSrcInternalSpliceLinkEnds: null link end");
                }
                continue;
            }

            if (dbgOn())
            {
                db.println("  " + nce.prettyString());
            }

            srcInternalSpliceLinkEnds[idx++] = nce;
        }
    }

    /**
     * Set destination internal splice links
     *
     * @param list List
     */
    public void setDstInternalSpliceLinkEnds(List list)
    {
        // Same rules as setSrcInternalSpliceLinkEnds: exactly three elements, NetCircuitEnd casts,
        // and null elements skipped so that the trailing slots stay null.
        if (list == null || list.size() != 3)
        {
            return;
        }

        if (dbgOn())
        {
            db.println("setDstInternalSpliceLinkEnds:");
        }

        dstInternalSpliceLinkEnds = new INetCircuitEnd[3];

        int idx = 0;
        ListIterator liter = list.listIterator();
        while (liter.hasNext())
        {
            NetCircuitEnd nce = (NetCircuitEnd) liter.next();
            if (nce == null)
            {
                if (dbgOn())
                {
                    db.println("setDstInternalSpliceLinkEnds: null link end");
                }
                continue;
            }

            if (dbgOn())
            {
                db.println("  " + nce.prettyString());
            }

            dstInternalSpliceLinkEnds[idx++] = nce;
        }
    }

    /**
     * delete the circuit Tunnel Link
     */
    protected void deleteOchTrailTunnelNetLink()
    {
        // Each overlay link is removed from the Network and its field set to null on its own, so a
        // second call does nothing and a half-built pair is still cleaned up.
        if (OTTLink != null)
        {
            if (dbgOn())
            {
                debug("Deleting OTT link");
            }
            getNetwork().deleteNetLink(OTTLink);
            OTTLink = null;
        }
        if (revOTTLink != null)
        {
                    if (dbgOn())
                    {
                        debug("Deleting reverse OTT link");
                    }
                    getNetwork().deleteNetLink(revOTTLink);
                    revOTTLink = null;
        }

    }

    /**
     * Return the tunnel Link
     * @return NetLink
     */
    public INetLink getLotLink()
    {
        return OTTLink;
    }

    /**
     * Return the tunnel reverse Link
     * @return NetLink
     */
    public INetLink getReverseLotLink()
    {
        return revOTTLink;
    }

    /**
     * Return a circuit end for an overlay Link
     * @param ne INetElement
     * @return INetCircuitEnd object
     */
    public INetCircuitEnd getEndPointForOchTrail(INetElement ne)
    {
        // Gives a result only for tunnel circuits. It scans the circuit nodes on ne, skips OchNc
        // nodes, and for each tunnel node whose connection is an IOchTrailAditModel builds an end
        // on ne using the port entity index of the model's first path. When several tunnel nodes
        // qualify, the last one in the list wins. Without a qualifying node the result is null.
        OchTrailTunnelCircuitEnd ckEnd = null;
        // check if there is OTT
        if (getCircuitTypeObj().isOchTrailTunnelCircuitType())
        {
            List ckNodeList = getCircuitNodeFromNE(ne);
            if (ckNodeList != null)
            {
                ListIterator li = ckNodeList.listIterator();
                IConnectionModel cm;
                CircuitEnd end;
                while (li.hasNext())
                {
                    INetCircuitNode ckNode = (INetCircuitNode) li.next();
                    // check for OCHNC
                    if (ckNode instanceof OchncCircuitNode)
                    {
                        // skip
                    }
                    else if (ckNode instanceof OchTrailTunnelNode)
                    {
                        // need the ott id. from model
                        cm = ckNode.getConn();
                        // shall not happen, only well defined connection
                        // models should pop out of this class
                        if (cm instanceof IOchTrailAditModel)
                        {
                            IOchTrailAditModel aditModel =
                                (IOchTrailAditModel) cm;
                            int entIdx = 0;
                            try
                            {
                                // In state 2 the path lookup is skipped and the end is built with
                                // entity index 0. An exception while reading the paths also leaves
                                // 0, as the log message says.
                                if (getState() == 2)
                                {
                                }
                                else
                                {
                                    entIdx = aditModel.getPaths()[0].getPortEntityIdx();
                                }

                            }
                            catch (Exception ex)
                            {
                                if (db.on()) {
                                    db.println("exception while retrieving OchTrailAditModel.Paths attributesetting entity index as 0");
                                    SDebug.printStackTrace(ex);
                                }
                            }
                            end =
                                    new CircuitEnd(ne.getNodeId(),
                                    entIdx, null, null,
                                    false, 0);
                            ckEnd =
                                    new OchTrailTunnelCircuitEnd(
                                    ne.getNodeModel(), end);
                        }
                    }
                }
            }
        }
        return ckEnd;
    }

    /**
     * Return true if the NetElement is part of ochnc circuit
     * @param element NetElement
     * @return boolean
     */
    public boolean isSrcOrDstNetElementForOCHNC(INetElement element)
    {
        // For tunnel circuits an element matches when a tunnel node's first out span ends at it.
        // For OchNc circuits it matches when it hosts a circuit node that has drops. The method
        // returns true on the first match and false otherwise.
        boolean isMatch = false;
        ListIterator li = getCircuitNodes().listIterator();
        NetCircuitNode ckNode;
        while ( li.hasNext() )
        {
            ckNode = (NetCircuitNode) li.next();
            if (getCircuitTypeObj().isOchTrailTunnelCircuitType())
            {
                // OCH Trail
                if ( ckNode instanceof OchTrailTunnelNode)
                {
                    // Uses get(0) on the out spans without a size check, so a tunnel node with no
                    // out spans throws here.
                    if (((OchncCircuitSpan) ckNode.getOutSpans().get(0)).
                        getLink().getDst().equals(element))
                    {
                        return true;
                    }
                }
            }
            else
            {
                // OCHNC
                if ( !ckNode.getDrops().isEmpty())
                {
                    if ( ckNode.getNetElement().equals(element) )
                    {
                        return true;
                    }
                }
            }
        }
        return isMatch;
    }

    /**
     * return the source network element
     * @return INetElement
     */
    public INetElement getSrcNetElementForOCHNC()
    {
        // For tunnel circuits the source node's first virtual out span leads to the element where
        // the OchNc part starts, and that far end is returned. Otherwise, or when there is no
        // virtual span, the source circuit node's own element is returned.
        NetCircuitNode aNode =
            (NetCircuitNode) getSrcCircuitNode();
        if (getCircuitTypeObj().isOchTrailTunnelCircuitType())
        {
            List outSpans = aNode.getOutSpans();
            ListIterator li = outSpans.listIterator();
            OchncCircuitSpan span;
            // OCH TRAIL
            // virtual link determines the src node
            while (li.hasNext())
            {
                span = (OchncCircuitSpan) li.next();
                if (span.getLink().isVirtual())
                {
                    return span.getLink().getDst();
                }
            }
        }
        return aNode.getNetElement();
    }

    /**
     * return the destination Net Element
     * @return INetElement
     */
    public INetElement getDstNetElementForOCHNC()
    {
        // Starts from the drop element. For a tunnel circuit with exactly one circuit node there,
        // and that node a tunnel node, it returns the other end of that node's first span.
        // Example: span link src=X, dst=D with drop D gives X; with link src=D, dst=Y it gives Y.
        INetElement ne = getDropNE();
        if (getCircuitTypeObj().isOchTrailTunnelCircuitType())
        {
            List ckNodeList = getCircuitNodeFromNE(ne);
            NetCircuitNode aNode;
            OchTrailTunnelNode dNode;
            OchncCircuitSpan span;
            if (ckNodeList.size() == 1)
            {
                aNode = (NetCircuitNode) ckNodeList.get(0);
                if (aNode instanceof OchTrailTunnelNode)
                {
                    // OTT object to retrieve the span
                    dNode = (OchTrailTunnelNode) aNode;
                    List speList = dNode.getAllSpansList();
                    if (speList != null && speList.size() > 0)
                    {
                        // retrieve the far end from the first span's link
                        span = (OchncCircuitSpan) dNode.getAllSpansList().get(0);
                        INetElement netEle = ne;
                        // If both ends of the link equal the drop element, neither branch runs and
                        // the drop element itself is returned.
                        if (!span.getLink().getDst().equals(ne))
                        {
                            netEle = span.getLink().getDst();
                        }
                        else if (!span.getLink().getSrc().equals(ne))
                        {
                            netEle = span.getLink().getSrc();
                        }
                        ne = netEle;
                    }
                }
            }
        }
        return ne;
    }

    /**
     * Return the end point of the circuit
     * @param ne INetElement
     * @return OchncCircuitEnd object
     */
    private INetCircuitEnd getEndPointForOchNc(INetElement ne)
    {
        // Gives a result only for tunnel circuits. An OchNc node with connection type 20 gives the
        // source end of its internal, or else virtual, out span; a tunnel node gives the
        // destination end of its first out span. The last matching node in the list decides, and
        // null is returned when none match.
        INetCircuitEnd endPt = null;
        // check if there is OTT
        if (getCircuitTypeObj().isOchTrailTunnelCircuitType())
        {
            OchncCircuitSpan span;
            List ckNodeList = getCircuitNodeFromNE(ne);
            INetCircuitNode ckNode;
            ListIterator li = ckNodeList.listIterator();
            while (li.hasNext())
            {
                ckNode = (INetCircuitNode) li.next();
                if (ckNode.getConnectionType() == 20)
                {
                    span = getInternalSpan(((OchncCircuitNode) ckNode).getOutSpans());
                    endPt = span.getSrcCircuitEnd();
                }
                else if (ckNode instanceof OchTrailTunnelNode)
                {
                    // source end
                    span = (OchncCircuitSpan)((OchTrailTunnelNode) ckNode).getOutSpans().get(0);
                    endPt = span.getDstCircuitEnd();
                }
            }
        }
        return endPt;
    }


    /**
     * Return the circuit end points of a splitter protected circuit
     */
    public List<INetCircuitEnd> getSplitterProtectedCircuitEndList()
    {
        // The list is empty unless the circuit is splitter protected. Tunnel circuits give [end at
        // source NE, end at drop NE] via getEndPointForOchNc, plain OchNc circuits give [first
        // source, first drop], and other types stay empty. The order is always source first.
        List<INetCircuitEnd> endList = new LinkedList<INetCircuitEnd>();
        if (isSplitterProtectedCircuit()) {
            if (getCircuitTypeObj().isOchTrailTunnelCircuitType()) {
                endList.add(getEndPointForOchNc(getSourceNE()));
                endList.add(getEndPointForOchNc(getDropNE()));
            } else if (getCircuitTypeObj().isOchncType()) {
                endList.add((INetCircuitEnd) getSources().get(0));
                endList.add((INetCircuitEnd) getDrops().get(0));
            }
        }
        return endList;
    }

    /**
     * Looks up which recorded splitter path ends at dstEnd and returns the source end of that
     * path's first span. Without a splitter or a matching path, dstEnd itself is returned.
     */
    public INetCircuitEnd getSrcCircuitEnd(INetCircuitEnd dstEnd)
    {
        if (splitter != null) {
            List spanList = splitter.getPathFromCircuitEnd(dstEnd);
            if (spanList != null && spanList.size()>0) {
                return ((OchncCircuitSpan)spanList.get(0)).getSrcCircuitEnd();
            }
        }
        return dstEnd;
    }

    /**
     * check circuit valid
     *
     * @return boolean
     */
    protected boolean validateCircuitTopology()
    {
        // A tunnel circuit is valid with at least two circuit nodes, exactly one source and
        // exactly one drop; no base check is done for that type. All other types use the base
        // rules.
        boolean isValid;

        // OTT circuit
        if (getCircuitTypeObj().isOchTrailTunnelCircuitType())
        {
            isValid = (getCktNodeListSize() >= 2 && getSourcesSize() == 1
                && getDropsSize() == 1);
            if (!isValid && dbgOn())
            {
                db.println("Circuit has invalid nodes/drops/sources");
            }
        }
        else
        {
            isValid = super.validateCircuitTopology();
            // When a splitter-protected circuit fails validation, the splitter stops observing its
            // switch ports. The splitter field keeps the old object until a later completion check
            // builds a new one.
            if (!isValid && isSplitterProtectedCircuit()) removeWorkingAndProtectSpanList();
        }

        return isValid;
    }

    /**
     * Takes necessary actions after circuit creation complete
     *
     * @return true if complete all
     */
    protected boolean completeCheck()
    {

        // The base completion runs first, and nothing here runs if it fails. The tunnel links, the
        // drop reordering and the splitter setup depend on a finished circuit.
        if (!super.completeCheck())
            return false;

        if (getCircuitTypeObj().isOchTrailTunnelCircuitType())
        {
            // add the tunnel information
            addOchTrailTunnelNetLink();

        }
        else if (isBidirectional())
        {
            // check here for the OCHNC bi-directional circuit
            // that the first drop is on other end for the NE
            INetCircuitEnd source = (INetCircuitEnd) getSources().get(0);
            // For a bidirectional OchNc circuit the first drop must be on the far node. Example:
            // source on node 5 with drops [node 5, node 9] becomes [node 9, node 5]. Only the
            // first source and the first drop are compared.
            NetCircuitDropInfo dropInfo =
                    (NetCircuitDropInfo) getDrops().get(0);
            if (source.getNodeId() == dropInfo.getNodeId())
            {
                swapDropsOrder();
            }
        }

        // Builds a new SplitterInfo each time the completion check passes on a splitter-protected
        // circuit, so the paths and switch-port observers reflect the current spans.
        if (isSplitterProtectedCircuit()) addWorkingAndProtectSpanList();

        return true;
    }

    /**
     * Takes necessary actions after tl1 circuit creation complete
     *
     * @return true if complete all
     */
    protected boolean tl1CircuitCompleteCheck()
    {
        // Same flow as completeCheck, for circuits completed through TL1, with two differences:
        // tunnel circuits set their protection type before the overlay links are added, and
        // bidirectional circuits swap drops whenever they have more than one circuit node, without
        // comparing node ids.
        if (!super.tl1CircuitCompleteCheck())
        {
            return false;
        }


        if (getCircuitTypeObj().isOchTrailTunnelCircuitType())
        {
            setProtType();
            addOchTrailTunnelNetLink();

        }
        else if (isBidirectional())
        {

            // check here for the OCHNC bi-directional circuit
            // that the first drop is on other end for the NE
            if (getCircuitNodes().size()>1) {
                swapDropsOrder();
            }
        }

        if (isSplitterProtectedCircuit()) addWorkingAndProtectSpanList();

        return true;
    }

    ////////
    // we do swap the order of the drops here
    // the first drop is moved to the place of the second
    // and the second into the first place.
    //
    private void swapDropsOrder()
    {
        // Only acts when there are exactly two drops. It builds a new list [second, first] and
        // installs it with setDrops; with any other count the drops are left as they are.
        List tmpDropList;
        NetCircuitDropInfo cktDropInfo1;
        int entIdx1;
        NetCircuitDropInfo cktDropInfo2;

        if (getDrops().size() == 2)
        {
            cktDropInfo1 = (NetCircuitDropInfo) getDrops().get(0);
            entIdx1 = cktDropInfo1.getEntityIndex();
            // for debug only
            if (dbgOn())
            {
                db.println("swapDropsOrder: Old 1st Drop cktEnd " +
                    Integer.toHexString(entIdx1));
            }
            cktDropInfo2 = (NetCircuitDropInfo) getDrops().get(1);
            entIdx1 = cktDropInfo2.getEntityIndex();
            if (dbgOn())
            {
                db.println("swapDropsOrder: Old 2nd Drop cktEnd " +
                    Integer.toHexString(entIdx1));
            }

            // we have now both drops
            // insert in require order
            tmpDropList = new LinkedList();
            tmpDropList.add(cktDropInfo2);
            tmpDropList.add(cktDropInfo1);
            setDrops(tmpDropList);

            // for debug only
            if (dbgOn())
            {
                db.println("swapDropsOrder: New 1st Drop cktEnd " +
                    Integer.toHexString(((NetCircuitDropInfo) getDrops().get(0)).
                    getEntityIndex()));
                db.println("swapDropsOrder: New 2nd Drop cktEnd " +
                    Integer.toHexString(((NetCircuitDropInfo) getDrops().get(1)).
                    getEntityIndex()));
            }
        }
    }

    /**
     * verify whether OCHNC Links are in use
     *
     * @return boolean
     */
    public boolean hasOTTAdits()
    {
        // Only tunnel circuits are checked. For each tunnel node, or the first node of a
        // dual-connection node, that has no adit-to-adit span, inUse is called; a call that
        // returns without throwing makes the result true. A node whose call throws
        // AbstractCmsIOException is logged and does not count.
        boolean hasTrunkPortsInUse = false;

        if (getCircuitTypeObj().isOchTrailTunnelCircuitType())
        {
            OchTrailTunnelNode ochNode = null;
            DualConnectionCircuitNode dualNode = null;

            ListIterator li = getCircuitNodes().listIterator();
            while (li.hasNext())
            {
                Object obj = li.next();
                if (obj instanceof OchTrailTunnelNode)
                {
                    ochNode = (OchTrailTunnelNode) obj;
                }
                else if (obj instanceof DualConnectionCircuitNode)
                {
                    dualNode = (DualConnectionCircuitNode) obj;
                    // The first circuit node of a dual-connection node is cast to
                    // OchTrailTunnelNode, so in a tunnel circuit that node must be a tunnel node.
                    ochNode = (OchTrailTunnelNode) dualNode.getFstCircuitNode();
                }
                else
                {
                    continue;
                }

                try
                {
                    if (ochNode != null && !aditToAditSpanExists(ochNode))
                    {
                        // throws if the OchTrailAdit is no longer accessible
                        ochNode.inUse();
                        if (dbgOn())
                        {
                            debug("hasOTTAdits: verify ochtrail exist on OM for " +
                                  ochNode.getName());
                        }
                        hasTrunkPortsInUse = true;
                    }
                }
                catch (AbstractCmsIOException ae)
                {
                    if (dbgOn())
                    {
                        debug(
                            "hasOTTAdits: the OchTrailAdit is no longer accessible.");
                    }
                }
            }
        }
        return hasTrunkPortsInUse;
    }

    /**
     * add the Tunnel Link
     */
    protected void addOchTrailTunnelNetLink()
    {

        // nothing to do if both links already exist
        if (OTTLink != null && revOTTLink != null)
        {
            return;
        }

        if (dbgOn())
        {
            db.println("adding OchTrail tunnel link to network topology");
        }

        NetCircuitNode srcNode = null;
        NetCircuitNode dstNode = null;

        // double check the number of ends
        if (getDropsSize() != 1 || getSourcesSize() != 1)
        {
            if (dbgOn())
            {
                db.println("Warning! number of Tunnel ends != 2");
            }
            return;
        }
        NetCircuitEnd cktSrcEnd = (NetCircuitEnd) getPrimarySource();
        INodeModel srcNode2 = cktSrcEnd.getNodeModel();
        if (srcNode2 == null)
        {
            if (dbgOn())
            {
                db.println("Warning! unable to get node model of source ckt. end");
            }
            return;
        }
        INetElement srcNe = getNetwork().findNetElem(srcNode2);
        if (srcNe == null)
        {
            if (dbgOn())
            {
                db.println("Warning! unable to find srcNE");
            }
            return;
        }

        // With more than one circuit node on the element, the node is picked by the circuit end;
        // otherwise the single node is used.
        List srcNL = getCircuitNodeFromNE(srcNe);
        if (srcNL != null)
        {
            //only needed if MXPN
            if (srcNL.size() > 1)
            {
                srcNode = getCircuitNodeFromCktEnd(cktSrcEnd);
            }
            else
            {
                srcNode = (NetCircuitNode) srcNL.get(0);
            }

        }
        if (srcNode == null)
        {
            if (dbgOn())
            {
                db.println("Warning! unable to find source ckt. node");
            }
            return;
        }

        NetCircuitEnd cktDstEnd =
                ((NetCircuitDropInfo) getCktDrops().get(0)).getNetCktEnd();

        INodeModel dstNode2 = cktDstEnd.getNodeModel();
        if (dstNode2 == null)
        {
            if (dbgOn())
            {
                db.println(
                    "Warning! unable to get node model of destn. ckt. end");
            }
            return;
        }
        INetElement dstNe = getNetwork().findNetElem(dstNode2);
        if (dstNe == null)
        {
            if (dbgOn())
            {
                db.println("Warning! unable to find dstNE");
            }
            return;
        }
        List dstNL = getCircuitNodeFromNE(dstNe);
        if (dstNL != null)
        {
            if (dstNL.size() > 1)  //only when MXPN needed
            {
                dstNode = getCircuitNodeFromCktEnd(cktDstEnd);
            }
            else
            {
                dstNode = (NetCircuitNode) dstNL.get(0);
            }

        }
        if (dstNode == null)
        {
            if (dbgOn())
            {
                db.println("Warning! unable to find destination ckt. node");
            }
            return;
        }

        // use the tunnel entity indices on source and destination nodes
        int sEntId = -1, dEntId = -1;
        // Both entity indices come from the same try block, so a failed sanity check on either
        // node stops link creation.
        try
        {
            sEntId = srcNode.getTunnelEntityIndex();
            dEntId = dstNode.getTunnelEntityIndex();
        }
        catch (SanityCheckFailed ex)
        {
            if (dbgOn())
            {
                db.println("Sanity check failed while getting endpoint information");
            }
            return;
        }

        // check for protection on the source node
        int linkCost = 3;
        // The link cost is 3, or 8 when OchTrailHelper reports the source tunnel entity as
        // protected. The same cost is used for both directions.
        if (OchTrailHelper.isProtected(srcNode2, sEntId))
        {
            linkCost = 8;
        }

        // get topology information
        List OTTNodes = new LinkedList();
        ListIterator li = getCircuitNodes().listIterator();
        INetCircuitNode circNode;
        while (li.hasNext())
        {
            circNode = (INetCircuitNode) li.next();
            OTTNodes.add(circNode.getNetElement());
            if (dbgOn())
            {
                debug("Adding a Node to OTTNEs ");
            }
        }
        List OTTLinks = new LinkedList();
        li = getCircuitSpans().listIterator();
        NetCircuitSpan circuitSpan;
        while (li.hasNext())
        {
            circuitSpan = (NetCircuitSpan) li.next();
            OTTLinks.add(circuitSpan.getLink());
            if (dbgOn())
            {
                debug("Adding a span to OTTLinks ");
            }
        }

        // create a LinkModel
        LinkModel lm = new LinkModel(srcNode2, sEntId, null, // no from sub e tag
            dstNode2, dEntId, null, // no to sub e tag
            8,
            -1, // bandwidth
            -1, // rem bandwidth
            true, // diffRoutable
            true, // diversityRoutable
            -1, // capacityType - not applicable
            -1, // capacity code
            linkCost, "", (byte) 0, 0,
            1, // avoidance level
            1024, 0, 0);
        // create a srcNE -> dstNE link

        OTTLink =
                (NetLink) NetLinkFactory.createNetLink(getNetwork(), lm,
                srcNe, // from
                dstNe, // to
                srcNe.getTopology(),
                OTTNodes, // List of nodes
                OTTLinks, // List of spans
                this); // source circuit
        // add the topologyGraph
        try
        {
            // addNetLink runs before the splicer is told about the link. A duplicate skips the
            // splicer call, but OTTLink still refers to the newly created link.
            getNetwork().addNetLink(OTTLink);
            NetCircuitSplicer.instance().newNetLink(OTTLink);
        }
        catch (ObjDuplicate ex)
        {
            if (dbgOn())
            {
                db.println("duplicate OchTrail tunnel");
            }
        }

        // reverse link
        // create a LinkModel
        lm = new LinkModel(dstNode2, dEntId, null, // no from sub e tag
            srcNode2, sEntId, null, // no to sub e tag
            8,
            -1, // bandwidth
            -1, // rem bandwidth
            true, // diffRoutable
            true, // diversityRoutable
            -1, // capacityType - not applicable
            -1, // capacity code
            linkCost, "", (byte) 0, 0,
            1, // avoidance level
            1024, 0, 0);

        // create a dstNE -> srcNE link
        revOTTLink =
                (NetLink) NetLinkFactory.createNetLink(getNetwork(), lm,
                dstNe, // from
                srcNe, // to
                dstNe.getTopology(),
                OTTNodes, // List of nodes
                OTTLinks, // List of spans
                this); // source circuit
        // add the topologyGraph
        try
        {
            // Same order and duplicate handling as the forward link.
            getNetwork().addNetLink(revOTTLink);
            NetCircuitSplicer.instance().newNetLink(revOTTLink);
        }
        catch (ObjDuplicate ex1)
        {
            if (dbgOn())
            {
                db.println("duplicate OchTrail tunnel (reverse link)");
            }
        }
    }

    /**
     * override to set the Dst internal span ends for
     * a colocated port on a dst node.
     * @param destNe INetElement
     * @param pathCtx RoutePrefs
     * @return  boolean
     */
    protected boolean setCktDstInternalSpliceEnds(INetElement destNe,
        RoutePrefs pathCtx)
    {
        // Acts only when destNe has no circuit node yet. For tunnel circuits it fills the
        // destination splice ends from the route's destination entity index and the channel given
        // at creation. It returns true when the destination array is non-null afterwards; if
        // destNe already has a node, it returns false and leaves the array alone.
        boolean isDone = false;
        INetCircuitNode ckNode = get1StCircuitNodeFromNE(destNe);
        if (ckNode == null)
        {
            if (getCircuitTypeObj().isOchTrailTunnelCircuitType())
            {
                dstInternalSpliceLinkEnds = fillInternalSpliceLinks(destNe,
                    pathCtx.getcktDstEntityIndex(), cktCreatInfo.cktOptChannel());
            }
            isDone = (dstInternalSpliceLinkEnds != null);
        }
        return isDone;
    }

    /**
     * delete Net Element
     * @param ne INetElement
     * @throws ObjNotFound ObjNotFound
     * @throws CannotDeleteLastDrop CannotDeleteLastDrop
     * @throws IncorrectCircuitState IncorrectCircuitState
     * @throws DeletionError DeletionError
     * @throws SanityCheckFailed SanityCheckFailed
     */
    public void deleteNetElement(INetElement ne)
        throws ObjNotFound, CannotDeleteLastDrop, IncorrectCircuitState,
        DeletionError, SanityCheckFailed
    {
        // The operator works under this circuit's lock; notifyChanged runs after the lock is
        // released, so observers are called without holding it.
        synchronized (this)
        {
            operator.deleteNetElement(ne);
        }
        notifyChanged();
    }

    /**
     * Fills the source and drop net circuit end
     * at a node level.
     * The first tunnel end becomes a source, the others drops.
     *
     * @param sources List
     * @param drops List
     */
    protected void getNodeLevelSourcesAndDrops(List sources, List drops)
    {
        // The base class fills the lists first. When circuit info is active, or the circuit is not
        // a tunnel, nothing more is added.
        super.getNodeLevelSourcesAndDrops(sources, drops);

        if (circuitInfoActive())
        {
            return;
        }
        // explode the Colocated ends
        // if it is OTT circuit
        if (!getCircuitTypeObj().isOchTrailTunnelCircuitType())
        {
            // not concerned here
            return;
        }

        ListIterator nodes = getCircuitNodes().listIterator();
        Object endObj;
        NetCircuitEnd nCEnd;
        OchTrailTunnelNode ottNode;
        int endIdx;
        boolean isTunnelType;
        IEntityTableModel entities;
        IEntityModel entity;
        // Each tunnel node, or the first node of a dual-connection node, adds one node-level end.
        // It becomes the source only if the sources list is still empty, so if the base already
        // added a source, every tunnel end becomes a drop.
        while (nodes.hasNext())
        {
            endObj = nodes.next();
            if (!(endObj instanceof OchTrailTunnelNode)
                && !(endObj instanceof DualConnectionCircuitNode))
            {
                continue;
            }
            if (endObj instanceof DualConnectionCircuitNode)
            {
                ottNode = (OchTrailTunnelNode)
                    ((DualConnectionCircuitNode) endObj).getFstCircuitNode();
            }
            else
            {
                ottNode = (OchTrailTunnelNode) endObj;
            }
            endIdx = ottNode.getEntityIndexFromSpans();
            entity = null;
            // A failed entity lookup is only logged. The entity stays null, which makes the regen
            // test below false, so the port is still added as an end.
            entities = ottNode.getNodeModel().getEntityTable();
            try
            {
                if (entities !=null)
                    entity = entities.getEntityModelByIndex(endIdx);
            }
            catch (AbstractCmsNoSuchEntityException ex)
            {
                if (db.on())
                    db.println("getTunnelEntityIndex: Exception " + ex);
            }
            isTunnelType = false;
            // special case: the regen trunk port is
            // not added as source or drop
            if (Feature.provides(ottNode.getNodeModel(),Feature.OTU2_XP)  &&
                OchTrailHelper.isTrunkPort(ottNode.getNodeModel(), endIdx) &&
                entity!=null && entity.getModuleModel().getEqType()==293 &&
                ((IDwdmPortModel)entity).getRegenPeerLineModel()!=null)
            {
                isTunnelType = true;
            }
            if (isTunnelType)
            {
                    continue;
            }
            nCEnd = NetCircuitEndFactory.createNodeDrop(getCircuitType(),
                ottNode.getNetElement());
            if (sources.size() == 0)
            {
                sources.add(nCEnd);
            }
            else
            {
                drops.add(nCEnd);
            }
        }
    }

    /**
     * Overridden to reset the internal splice link ends
     *
     * @param circuit NetCcatCircuit
     * @return boolean
     */
    protected synchronized boolean unify(NetCcatCircuit circuit)
    {
        // reset for splice links
        srcInternalSpliceLinkEnds = null;
        // Both splice-end arrays are cleared before the base merges the other circuit in, so no
        // co-located ends from before the merge are kept.
        dstInternalSpliceLinkEnds = null;
        return super.unify(circuit);
    }

    /**
     * Acts only when the circuit type is 9; any other type just logs completion. The original
     * OchNc end nodes are found before the type changes. The circuit then gets type 15, loses its
     * sources and drops, and gains a tunnel node at each trunk port; their connections are created
     * and the circuit is moved to a new id on the source node. A failure on the drop side
     * deactivates the source tunnel node, and a failure while changing the id deactivates both
     * nodes.
     */
    public void toOchTrailTunnelCircuit(OchTrailHelper.UpgradeOchncInfo srcInfo,
        OchTrailHelper.UpgradeOchncInfo dstInfo)
        throws CircuitProvError
    {
        if (getCircuitType() == 9)
        {
            if (db.on())
            {
                db.println("toOchTrailTunnelCircuit() called for " + this);
            }

            // shall not be called on non OCNC circuit
            INetElement originalSrcNe = getSourceNE();
            List lsrc = getCircuitNodeFromNE(originalSrcNe);
            OchncCircuitNode origSrcNode = null;
            if (lsrc != null)
            {
                // When several circuit nodes share the source element, the first one that reports
                // itself as an OchNc node is used. A single node is cast directly, so it must be
                // an OchncCircuitNode.
                if (lsrc.size() > 1)
                {
                    if (dbgOn())
                    {
                        db.println(
                            "Error !! MXPN in Ochnc circuit source node." +
                            "using" + "first ochnc circuit node");
                    }

                    Iterator iter = lsrc.iterator();
                    while (iter.hasNext())
                    {
                        NetCircuitNode no = (NetCircuitNode) iter.next();
                        if (no.isOchncCircuitNode())
                        {
                            origSrcNode = (OchncCircuitNode) no;
                            break;
                        }
                    }
                }
                else
                    origSrcNode = (OchncCircuitNode) lsrc.get(0);
            }

            // Same selection as for the source, applied to the drop element.
            List ldst = getCircuitNodeFromNE(getDropNE());
            OchncCircuitNode origDstNode = null;
            if (ldst != null)
            {
                if (ldst.size() > 1)
                {
                    if (dbgOn())
                    {
                        db.println(
                            "Error !! MXPN in Ochnc circuit drop node" +
                            "using first ochnc circuit node");
                    }
                    Iterator iter = ldst.iterator();
                    while (iter.hasNext())
                    {
                        NetCircuitNode no = (NetCircuitNode) iter.next();
                        if (no.isOchncCircuitNode())
                        {
                            origDstNode = (OchncCircuitNode) no;
                            break;
                        }
                    }
                }
                else
                    origDstNode = (OchncCircuitNode) ldst.get(0);
            }

            if (db.on())
            {
                db.println("toOchTrailTunnelCircuit: Change circuit type to OCH_TRAIL_TUNNEL_CIRCUIT");
            }

            // update type
            setCircuitType(15);

            // remove sources and drops
            setSources(null);
            setDrops(null);

            // modify the end of OCHNC circuit to OCHTRAIL tunnel
            // for source
            INodeModel srcNode = srcInfo.getTrunkPort().
                getNodeModel();
            // The tunnel element is found in the Network singleton by the trunk port's node model,
            // which can be a different element from the original OchNc source.
            INetElement srcNe = Network.instance().findNetElem(srcNode);
            OchTrailTunnelNode srcOttNode = (OchTrailTunnelNode)
                NetCircuitNodeFactory.createCircuitNode(srcNe,
                this);
            srcOttNode.setState(2);
            if (db.on())
            {
                db.println("toOchTrailTunnelCircuit: Insert circuit source");
            }
            // add source to OTT
            NetCircuitEnd end = NetCircuitEndFactory.createNodeDrop(getCircuitType(),
                srcNe);
            end.setStage(4);
            srcOttNode.insertDrop(end);
            insertSource(end);

            // change the sources
            if (db.on())
            {
                db.println(
                    "toOchTrailTunnelCircuit: Change circuit src node from " +
                    originalSrcNe.getName() + " to " + srcNode.getName());
            }
            setSrcNodeModel(srcNode);

            if (db.on())
            {
                db.println(
                    "toOchTrailTunnelCircuit: Add src circuit node at " +
                    srcNode.getName());
            }

            // add source circuit node
            insertCktNode(srcOttNode);

            // add the netspairs
            if (srcInfo.isColocated())
            {
                if (db.on())
                {
                    db.println("toOchTrailTunnelCircuit: Co-located case" +
                        " on src node " + srcNode.getName() +
                        " fill the internal splice link info");
                }
                // The co-located source ends use the trunk port's entity index and the circuit's
                // own channel. If they cannot be found, only a warning is logged, and
                // insertInternalSpans later does nothing for a null array.
                srcInternalSpliceLinkEnds =
                        fillInternalSpliceLinks(srcNe,
                        srcInfo.getTrunkPort().getEntityIndex(),
                        getCircuitOptChannel());
                if (srcInternalSpliceLinkEnds == null &&
                    db.on())
                {
                    db.println(
                        "WARNING: toOchTrailTunnelCircuit: failed to add" +
                        " internalSrcSpliceLinks" +
                        " for " + srcNode.getName());
                }
            }
            else
            {
                if (db.on())
                {
                    db.println("toOchTrailTunnelCircuit: Not Co-located" +
                        " case on src node " +
                        srcNode.getName() + " add active spans.");
                }
                // Two calls attach both directions: virtual link 1 combined with link 2, then the
                // reverse of link 2 combined with the reverse of link 1.
                addActiveSpan(srcOttNode, origSrcNode, srcInfo.getVirtualLink1(),
                    srcInfo.getVirtualLink2());
                addActiveSpan(srcOttNode, origSrcNode,
                    srcInfo.getVirtualLink2().getReverseLink(),
                    srcInfo.getVirtualLink1().getReverseLink());
            }

            try
            {
                if (db.on())
                {
                    db.println(
                        "toOchTrailTunnelCircuit: create OchTraiTunnel conn" +
                        " on src node " + srcNode.getName());
                }
                // The connection is created only after the node, its drop and its spans are in
                // place, because the operator works on the node as it is now.
                srcOttNode.getOperator().createConnection();
            }
            catch (CircuitProvError ce)
            {
                if (db.on())
                {
                    SDebug.printStackTrace(ce);
                }
                // state is not changed
                throw ce;
            }

            srcOttNode.setCreateStage(4);
            // add the internal spans if co-located case
            if (srcInfo.isColocated())
            {
                if (db.on())
                {
                    db.println("toOchTrailTunnelCircuit: Create the internal" +
                        " spans on node " + srcNode.getName());
                }
                // Internal spans are inserted only after the connection exists and only for a
                // co-located source.
                insertInternalSpans(srcOttNode, origSrcNode, srcInternalSpliceLinkEnds);
            }

            // for destination
            INodeModel dstNode = dstInfo.getTrunkPort().
                getNodeModel();
            INetElement dstNe = Network.instance().findNetElem(dstNode);
            OchTrailTunnelNode dstOttNode = (OchTrailTunnelNode)
                NetCircuitNodeFactory.createCircuitNode(dstNe,
                this);
            dstOttNode.setState(2);

            // tunnel node.
            end = NetCircuitEndFactory.createNodeDrop(getCircuitType(),
                dstNe);
            end.setStage(4);
            if (db.on())
            {
                db.println("toOchTrailTunnelCircuit: Insert circuit drop");
            }
            // The drop end goes into the circuit's drop list wrapped in a NetCircuitDropInfo and
            // also into the tunnel node itself.
            insertDrop(new NetCircuitDropInfo(end, 2));
            dstOttNode.insertDrop(end);

            // add the circuitnode
            if (db.on())
            {
                db.println(
                    "toOchTrailTunnelCircuit: Add dst circuit node at " +
                    dstNode.getName());
            }
            insertCktNode(dstOttNode);

            // add the neSpairs
            if (dstInfo.isColocated())
            {
                if (db.on())
                {
                    db.println("toOchTrailTunnelCircuit: Co-located case" +
                        " on dst node " + dstNode.getName() +
                        " fill the internal splice link info");
                }
                // Same lookup as on the source side, using the destination trunk port.
                dstInternalSpliceLinkEnds =
                        fillInternalSpliceLinks(dstNe,
                        dstInfo.getTrunkPort().getEntityIndex(),
                        getCircuitOptChannel());

                if (dstInternalSpliceLinkEnds == null &&
                    db.on())
                {
                    db.println(
                        "WARNING: toOchTrailTunnelCircuit: failed to add" +
                        " dst internalSpliceLinks for " + dstNode);
                }
            }
            else
            {
                if (db.on())
                {
                    db.println("toOchTrailTunnelCircuit: Not Co-located" +
                        " case on dst node " +
                        dstNode.getName() + " add active spans.");
                }
                addActiveSpan(dstOttNode, origDstNode, dstInfo.getVirtualLink1(),
                    dstInfo.getVirtualLink2());
                addActiveSpan(dstOttNode, origDstNode,
                    dstInfo.getVirtualLink2().getReverseLink(),
                    dstInfo.getVirtualLink1().getReverseLink());
            }

            try
            {
                if (db.on())
                {
                    db.println(
                        "toOchTrailTunnelCircuit: create OchTraiTunnel conn" +
                        " on dst node " + dstNode.getName());
                }
                dstOttNode.getOperator().createConnection();
            }
            catch (CircuitProvError ce)
            {
                if (db.on())
                {
                    SDebug.printStackTrace(ce);
                }

                // remove the source node again before throwing
                try
                {
                    // The source tunnel node was already connected, so it is deactivated before
                    // the drop-side error is rethrown. A DeletionError here is only logged.
                    srcOttNode.deactivate();
                }
                catch (DeletionError ex1)
                {
                    if (db.on())
                    {
                        SDebug.printStackTrace(ex1);
                    }
                }

                throw ce;
            }

            dstOttNode.setCreateStage(4);
            // add the internal spans if co-located case
            if (dstInfo.isColocated())
            {
                if (db.on())
                {
                    db.println("toOchTrailTunnelCircuit: Create the internal" +
                        " spans on node " + dstNode.getName());
                }
                insertInternalSpans(dstOttNode, origDstNode, dstInternalSpliceLinkEnds);
            }

            // The name and old id are captured before changeCircuitId replaces the circuit info
            // with one that has an empty name; renameCircuit then puts the old name back.
            String ckName = getCircuitName();
            ICircuitId oldId = getCircuitId();
            try
            {
                if (db.on())
                {
                    db.println("toOchTrailTunnelCircuit: ChangeCircuitId on node " +
                         srcNode.getName());
                }
                changeCircuitId(originalSrcNe.getNodeId(),
                    srcNe.getNodeId());
                // restore the circuit name
                renameCircuit(ckName);
                // now remove all hanging circuits associated with
                // the id of the OCHNC
                NetCircuit cc = (NetCircuit)
                    NetCircuitManager.instance().getCircuitFromId(oldId);
                if (cc != null)
                {
                    if (db.on())
                    {
                        db.println("toOchTrailTunnelCircuit: cleaning the " +
                            "hanging circuits with old id => " + NetCircuit.prettyString(oldId));
                    }
                    // destroy the old connections
                    // kill the object actually
                    cc.dispose();
                    cc.finalDispose();
                    // detach from model database
                    // and circuitPool
                    cc.notifyDeleted();
                }

            }
            catch (CircuitProvError ce)
            {
                if (db.on())
                {
                    SDebug.printStackTrace(ce);
                }

                try
                {
                    // Both tunnel nodes are deactivated when the id change fails, and a
                    // DeletionError from either is only logged.
                    srcOttNode.deactivate();
                    dstOttNode.deactivate();
                }
                catch (DeletionError ex1)
                {
                    if (db.on())
                    {
                        SDebug.printStackTrace(ex1);
                    }
                }

                // restore the old circuit name as well
                setCircuitName(ckName);
                throw ce;
            }
        } // if

        if (db.on())
            db.println("toOchTrailTunnelCircuit() done");
    }

    /**
     * Does nothing unless both nodes and the splice-end array are non-null. It builds the same
     * pair of spans as the co-located constructor path: tunnel to OchNc from slot [0] to slot [1],
     * and OchNc back to tunnel from slot [2] to slot [0].
     */
    private void  insertInternalSpans(OchTrailTunnelNode tNode,
        OchncCircuitNode cNode, INetCircuitEnd internalSpliceLinkEnds[]) {
        // add the internal spans if co-located case
        if (tNode != null && cNode != null && internalSpliceLinkEnds!=null) {

            InternalNetLink splLink2 =
                    new InternalNetLink(tNode.getNetElement(),
                    cNode.getNetElement(),
                    internalSpliceLinkEnds[0].getEntityIndex(), // src
                    internalSpliceLinkEnds[1].getEntityIndex(), // dest
                    null, null);

            NetCircuitSpan circuitSpan =
                    NetCircuitSpanFactory.createCircuitSpan(this,
                    new NetLinkSpan(splLink2, null, null, null, null),
                    tNode,
                    cNode);

            if (dbgOn())
            {
                debug(
                    "toOchTrailTunnelCircuit() :: Created the internal splicing span: OchTrailTunnelNode->OchncNode");
            }
            // This span need to be added for
            // the splice link to add properly
            // in the source and destination ckt.nodes.
            circuitSpan.setSrcState(4);
            circuitSpan.setDstState(4);

            tNode.addActiveSpan(circuitSpan, eSpanDirection.ORIGINATING);
            cNode.addActiveSpan(circuitSpan, eSpanDirection.TERMINATING);
            insertCktSpan(circuitSpan);

            // reverse internal span
            splLink2 =
                    new InternalNetLink(cNode.getNetElement(),
                    tNode.getNetElement(),
                    internalSpliceLinkEnds[2].getEntityIndex(), // src
                    internalSpliceLinkEnds[0].getEntityIndex(), // dest
                    null, null);

            circuitSpan =
                    NetCircuitSpanFactory.createCircuitSpan(this,
                    new NetLinkSpan(splLink2, null, null, null, null),
                    cNode,
                    tNode);

            if (dbgOn())
            {
                debug(
                    "toOchTrailTunnelCircuit() :: Created the internal splicing span: OchncNode->OchTrailTunnelNode");
            }
            // set the state
            circuitSpan.setSrcState(4);
            circuitSpan.setDstState(4);

            // This span need to be added for
            // the splice link to add properly
            // in the source and destination ckt.nodes.
            cNode.addActiveSpan(circuitSpan, eSpanDirection.ORIGINATING);
            tNode.addActiveSpan(circuitSpan, eSpanDirection.TERMINATING);
            insertCktSpan(circuitSpan);
        }
    }

    ////////
    // recreate the circuit info on the new source node
    // and move the circuit to the new circuit id
    private synchronized boolean changeCircuitId(int nodeIdFrom,
        int nodeIdTo) throws CircuitProvError
    {

        INetElement ne;
        INodeModel newN;
        ICircuitInfo newInfo;
        ICircuitEnd[] srcEnds;
        int idx;
        ICircuitDropInfo[] dropEnds;
        ListIterator li;
        NetCircuitEnd nce;
        NetCircuitDropInfo ncdi;

        ne = getNetwork().findNetElem(nodeIdTo);
        if (ne == null)
        {
            newN = null;
        }
        else
        {
            newN = ne.getNodeModel();
        }

        if (newN == null)
        {
            return false;
        }

        if (dbgOn())
        {
            debug("changeCircuitId(" + getCircuitName() + ", " +
                NetCircuit.prettyString(circuitId) + ")");
        }

        // create an circuitInfo
        newInfo = new CktInfo();
        // get the sources
        srcEnds = new ICircuitEnd[getSourcesSize()];
        idx = 0;
        li = getCktSources().listIterator();
        while (li.hasNext())
        {
            nce = (NetCircuitEnd) li.next();
            srcEnds[idx++] = nce.getCircuitEnd();
        }
        dropEnds = new ICircuitDropInfo[getDropsSize()];
        idx = 0;
        li = getCktDrops().listIterator();
        while (li.hasNext())
        {
            ncdi = (NetCircuitDropInfo) li.next();
            dropEnds[idx++] = ncdi.getCircuitDropInfo();
        }
        VlanSetManager vlanManager = VlanSetManager.instance();
        
        newInfo.setVlans(vlanManager.vlanModelToVlanInfo(getVlans()));
        newInfo.setSrcInfo(srcEnds);
        newInfo.setDropInfo(dropEnds);
        newInfo.setMonitor(isMonitorCircuit());
        newInfo.setCircuitSize(getCircuitSize());
        newInfo.setCircuitType(getCircuitType());
        newInfo.setCktOptChannel(getCircuitOptChannel());
        newInfo.setDir(getCircuitDir());
        newInfo.setCircuitName("");
        newInfo.setSla(getSla());

        // create the new circuit on secondary node
        // but first remove the old circuit info
        // if it is not removed before ....
        try
        {
            // An IncorrectCircuitState from destroying the old info is ignored so that the new
            // info is still created. A DeletionError stops the change with a CircuitProvError.
            destroyCircuitInfo();
        }
        catch (IncorrectCircuitState ee)
        {
        }
        catch (DeletionError ee)
        {
            throw new CircuitProvError("The old OCHNC circuit cannot be disposed.");
        }
        getOperator().createCircuitInfo(newN, newInfo);
        // we can now use the internal state
        // of the circuit to do the rest.
        ICircuitId newId = null;
        try
        {
            // The id is read from circuitModel after createCircuitInfo. If that model no longer
            // exists, the change fails with a CircuitProvError and the repairer does not run.
            newId = circuitModel.getId();
        }
        catch (AbstractCmsObjectNotExistException ce)
        {
            if (dbgOn())
            {
                db.println("New CircuitModel disappeared");
            }
            throw new CircuitProvError("The new circuit model cannot be found.");
        }

        // The splice ends are cleared before the repair step, so they do not carry over to the
        // circuit under its new id.
        srcInternalSpliceLinkEnds = null;
        dstInternalSpliceLinkEnds = null;
        // prepare, and do the rest
        NetCcatCircuitRepairer fix = new NetCcatCircuitRepairer(this);
        fix.changeCircuitId(newId);
        return true;
    }

    /**
     * add a net span to circuit
     *
     * @param span1 NetLink
     * @param span2 NetLink
     */
    public void addActiveSpan(OchTrailTunnelNode cNode1, OchncCircuitNode cNode2,
        INetLink span1, INetLink span2)
    {
        // Combines span1 and span2 into one NetLinkSpan and does nothing if the circuit already
        // has a span for the combined link. The span's source and destination nodes are then set,
        // and each node gets it with the matching direction.
        if (db.on()) {
            db.println("addActiveSpan() adding span: " +span1.prettyString()+", "+span2.prettyString());
        }
        NetLinkSpan newSpan = new NetLinkSpan(span1, span2);
        INetLink link = newSpan.getLink();
        if (dbgOn())
        {
            db.println("addCircuitSpan " + newSpan.prettyString() +
                " to circuit " + NetCircuit.prettyString(circuitId));
        }

        if (getCircuitSpanFromNetLink(link) != null)
        {
            if (dbgOn())
            {
                db.println("addCircuitSpan: span already in list; ignored");
            }
            return;
        }

        NetCircuitSpan circuitSpan1 =
                NetCircuitSpanFactory.createCircuitSpan(this,
                newSpan, null, null);
        // datapath is based on dst and src ne's
        // now set them
        eSpanDirection dir1,dir2;
        // If the combined link starts at the tunnel node's element, the tunnel node originates the
        // span and the OchNc node terminates it; otherwise the roles are reversed.
        if (link.getSrc().equals(cNode1.getNetElement()))
        {

            dir1=eSpanDirection.ORIGINATING;
            dir2=eSpanDirection.TERMINATING;
            circuitSpan1.setSrcNCN(cNode1);
            circuitSpan1.setDstNCN(cNode2);
        }
        else
        {
            dir1=eSpanDirection.TERMINATING;
            dir2=eSpanDirection.ORIGINATING;
            circuitSpan1.setSrcNCN(cNode2);
            circuitSpan1.setDstNCN(cNode1);
        }
        cNode1.addActiveSpan(circuitSpan1, dir1);


       // add the span to both nodes
        // just remove if there was already something in it....
        clearSourcesAndDrops(cNode2);
        cNode2.addActiveSpan(circuitSpan1, dir2);

        // set both states to ACTIVE
        if (dbgOn())
        {
            db.println("Set circuit span state to ACTIVE");
        }
        circuitSpan1.setSrcState(4);
        circuitSpan1.setDstState(4);
    }

    /**
     * Function to retrieve the Tunnel Node of OCHTrail
     * @param ne INetElement
     * @param endEnt IEntityModel
     * @param forStatus boolean
     * @return NetCircuitNode
     */
    public NetCircuitNode findOchTrailTunnelNode(INetElement ne,
        IEntityModel endEnt, boolean forStatus)
    {
        // Looks only at tunnel nodes on ne, in list order. With forStatus true it returns the
        // first one with an in or out span whose internal entity index equals endEnt's; with
        // forStatus false it returns the first one with no such span. Example: nodes A (span on
        // 0x10) and B (span on 0x20) with endEnt 0x10 give A for true and B for false. With no
        // match the result is null.
        NetCircuitNode rtnNode = null;

        List ckNodeList = getCircuitNodeFromNE(ne);
        if (ckNodeList != null)
        {

            NetCircuitNode cNode;
            ListIterator lit = ckNodeList.listIterator();

            while (lit.hasNext())
            {
                cNode = (NetCircuitNode) lit.next();
                if (!cNode.isOchTrailTunnelNode())
                {
                    // Not the circuitNode wanted
                    // skip
                }
                else
                {
                    if (forStatus) // check on the span list
                    {
                        Iterator i = cNode.getInSpans().iterator();
                        NetCircuitSpan c = null;
                        while (i.hasNext())
                        {
                            c = (NetCircuitSpan) i.next();
                            if (c.getInternalEntityIndex(cNode) ==
                                endEnt.getEntityIndex())
                            {
                                return cNode;
                            }
                        }
                        i = cNode.getOutSpans().iterator();
                        while (i.hasNext())
                        {
                            c = (NetCircuitSpan) i.next();
                            if (c.getInternalEntityIndex(cNode) ==
                                endEnt.getEntityIndex())
                            {
                                return cNode;
                            }
                        }
                    }
                    else // return the node whose spans don't use the entity
                    {
                        boolean found = false;
                        Iterator i = cNode.getInSpans().iterator();
                        NetCircuitSpan c = null;
                        while (i.hasNext())
                        {
                            c = (NetCircuitSpan) i.next();
                            if (c.getInternalEntityIndex(cNode) ==
                                endEnt.getEntityIndex())
                            {
                                found = true;
                                break;
                            }
                        }
                        if(!found){
                           i = cNode.getOutSpans().iterator();
                           while (i.hasNext())
                           {
                               c = (NetCircuitSpan) i.next();
                               if (c.getInternalEntityIndex(cNode) ==
                                    endEnt.getEntityIndex())
                               { found = true;
                                   break;
                               }
                           }

                        }
                        if(!found)
                        {
                            return cNode;
                        }
                    }
                }
            }

        }
        return rtnNode;
    }

    /*
     * To remove the sources and drops as there might show up
     * multiple same source and drops
     */
    private void clearSourcesAndDrops(OchncCircuitNode cNode2)
    {
        // remove any sources already on the node
        Iterator li = cNode2.getSources().iterator();
        while (li.hasNext())
        {
            cNode2.removeSource((NetCircuitEnd)li.next());
        }
        //for drops
        li = cNode2.getDrops().iterator();
        while (li.hasNext())
        {
            cNode2.removeDrop((NetCircuitEnd)li.next());
        }

    }

    /**
     * Function to return if its DCN circuit
     * @return boolean
     */
    public boolean isDCNCircuit()
    {
        // True as soon as any OchNc node on the circuit reports itself as a DCN node; other node
        // types are not asked.
        boolean hasDCN = false;
        ListIterator li = getCircuitNodes().listIterator();
        INetCircuitNode ckNode;
        while (li.hasNext())
        {
            ckNode = (INetCircuitNode) li.next();
            if (ckNode instanceof OchncCircuitNode)
            {
                if ( ((OchncCircuitNode) ckNode).isDCNNode())
                 {
                    return true;
                 }
            }
        }
        return hasDCN;
    }


    //////
    // get the ochnc nodefrom netckt
    // cktend when required
    private INetCircuitNode getCircuitNodeFromNEnCE(INetElement ne, OchncCircuitEnd end)
    {
        // One circuit node on the element is returned directly. Several are resolved by the
        // circuit end. No nodes, or a null list, give null.
        List lsrc = getCircuitNodeFromNE(ne);
        if (lsrc != null)
        {
            if (lsrc.size()==1)
                return (INetCircuitNode)lsrc.get(0);
            else if (lsrc.size()>1)
                return getCircuitNodeFromCktEnd(end);
        }
        return null;
    }

    /**
     * Returns the first circuit node on the element, or null. A non-null empty list also gives
     * null, after the debug message.
     */
    INetCircuitNode get1StCircuitNodeFromNE(INetElement ne)
    {
        List lsrc = getCircuitNodeFromNE(ne);
        if (lsrc != null)
        {
            if (lsrc.size()>0)
                return (INetCircuitNode)lsrc.get(0);
            else
                if (dbgOn())
                    db.println("Error !! MXPN in OchTrailTunnel ");
        }
        return null;
    }

    /**
     * The base update runs first. Any IInterfaceModel notification then re-reads the splitter
     * switch ports, and updateSplitterState only changes spans whose side actually switched.
     */
    public void update(IObservable o, Object arg)
    {
        super.update(o,arg);
        if (o instanceof IInterfaceModel) {
            //update working and protect span list
            //when the splitter switch state changes.
            updateWorkingAndProtectSpanList();
        }
    }

    /**
     * Only checked in states 1 and 5. The circuit counts as splitter protected when at least two
     * OchNc nodes report splitter protection; for example, three OchNc nodes with two splitter
     * nodes give true.
     */
    public boolean isSplitterProtectedCircuit() {

        if ((getState()==1) || (getState()==5)) {

            int splitterNode = 0;

            for (INetCircuitNode node : (List<INetCircuitNode>) getCircuitNodes()) {

                 //Look at OCHNC nodes Only
                 if (node instanceof OchncCircuitNode) {
                     if (((OchncCircuitNode)node).isSplitterProtectionNode()) {
                         if (dbgOn()) this.debug("OCHNC Splitter Node: " + node);
                         splitterNode ++;
                     }
                 }
            }

            //At least have 2 OCHNC nodes.
            if (splitterNode>=2) return true;
        }

        return false;
    }

    //Return true if this ochnc circuit is created as Splitter Protected Circuit.
    public boolean isCktCreateProtected() {
        // Reads the protection flag given at creation and gives false when there is no creation
        // info.
        if (cktCreatInfo != null) return cktCreatInfo.isProtected();
        return false;
    }

    //To store Working span and Protect span when circuit complete.
    private class SplitterInfo {

       private IPortModel srcSwitchPort;
       /**
        * Last seen active flag of the source switch port. updateSplitterState compares the port's
        * current value with it to detect a switch.
        */
       private boolean    srcIsActive = true;
       private List<OchncCircuitSpan> srcWrkPath;
       private List<OchncCircuitSpan> srcPrtPath;

       private IPortModel dstSwitchPort;
       private boolean    dstIsActive = true;
       private List<OchncCircuitSpan> dstWrkPath;
       private List<OchncCircuitSpan> dstPrtPath;

       SplitterInfo() {
           srcWrkPath = new LinkedList<OchncCircuitSpan>();
           srcPrtPath = new LinkedList<OchncCircuitSpan>();

           dstWrkPath = new LinkedList<OchncCircuitSpan>();
           dstPrtPath = new LinkedList<OchncCircuitSpan>();
       }

       /**
        * Appends span and follows its far end. If the far node is an OchNc node that is not a
        * circuit end, it recurses into that node's first out span that does not lead back to
        * prevNE. Example: for A→B→C with B intermediate, it adds A→B, skips B→A, then adds B→C. It
        * returns the node where the path stops, or null when the far element has no resolvable
        * node.
        */
       private INetCircuitNode addNextSpan(List<OchncCircuitSpan> spanList, OchncCircuitSpan span, INetElement prevNE, boolean isSrc, boolean isWR) {

           if (dbgOn()) debug("Add span to path "+(isSrc?"SRC":"DST")+"/"+(isWR?"WRK":"PRT")+": "+span);
           spanList.add(span);

           INetElement nextNE = span.getLink().getDst();
           INetCircuitNode nextNode = getCircuitNodeFromNEnCE(nextNE, span.getDstCircuitEnd());

           if ((nextNode instanceof OchncCircuitNode) && !isSrcOrDstNetElementForOCHNC(nextNE))  {
              //have next span in this path.
              for (OchncCircuitSpan nextSpan : (List<OchncCircuitSpan>) ((NetCircuitNode)nextNode).getOutSpans()) {
                  if (nextSpan.getLink().getDst().equals(prevNE)) continue;
                  return addNextSpan(spanList, nextSpan, nextNE, isSrc, isWR);
              }
           }
           return nextNode;
       }

       /**
        * Finds the node's outgoing line end. For an OchNc node this is its first source, or else
        * the source end of its internal or virtual out span. A tunnel node steps through its
        * internal or virtual span to the OchNc node owning that end. The working and protect
        * out-line ports and the splitter port for that channel are then looked up, and the node's
        * external out spans are sorted into the two paths by the port they leave from.
        */
       private INetCircuitNode addPath(List<OchncCircuitSpan> wrkSpanList, List<OchncCircuitSpan> prtSpanList, INetCircuitNode node, boolean isSrc) {
           INetElement prevNE;
           OchncCircuitEnd outLineEnd;
           INetCircuitNode out = null;
           try {
               prevNE = node.getNetElement();
               if (node instanceof OchncCircuitNode) {
                   List lsrc = node.getSources();
                   if (lsrc.size()>0) {
                       outLineEnd = (OchncCircuitEnd)lsrc.get(0);
                   }
                   else {
                       outLineEnd = getInternalSpan(((OchncCircuitNode)node).getOutSpans()).getSrcCircuitEnd();
                   }
               } else if (node instanceof OchTrailTunnelNode) {
                   OchncCircuitSpan span = getInternalSpan(((OchTrailTunnelNode)node).getOutSpans());
                   outLineEnd = span.getDstCircuitEnd();
                   node = getCircuitNodeFromCktEnd(outLineEnd);
                   prevNE = node.getNetElement();
               }
               else {
                   db.println("Unknown node type");
                   return null;
               }

               IEntityModel wrkOutLinePort = OchncHelper.getWorkingOutLinePort(outLineEnd.getOptChannel(), outLineEnd.getEntityModel());
               IEntityModel prtOutLinePort = OchncHelper.getProtectedOutLinePort(outLineEnd.getOptChannel(), outLineEnd.getEntityModel());
               IPortModel splitterPort = OchncHelper.getSplitterPort(outLineEnd.getOptChannel(), wrkOutLinePort);

               if (isSrc) {
                   srcSwitchPort = splitterPort;
               }
               else {
                   dstSwitchPort = splitterPort;
               }

               if (dbgOn()) debug("Add "+(isSrc?"SRC":"DST")+" Path from CE: "+outLineEnd+" WL="+Wavelength.getWavelengthStringFromWavelength(outLineEnd.getOptChannel()));

               // Only the working path's end node is returned, because the destination side starts
               // from there; the protect path's end node is not used. Spans leaving by any other
               // port belong to neither path.
               for (OchncCircuitSpan span : (List<OchncCircuitSpan>) ((NetCircuitNode)node).getOutSpans()) {
                    if (span.isInternalSpan()) continue;
                    IEntityModel spanFromPort = span.getEntityModel(prevNE);
                    if (spanFromPort.equals(wrkOutLinePort)) {
                        out = addNextSpan(wrkSpanList, span, prevNE, isSrc, true);
                    }
                    else if (spanFromPort.equals(prtOutLinePort)) {
                        addNextSpan(prtSpanList, span, prevNE, isSrc, false);
                    }
               }
           }
           catch (Exception ex) {
               SDebug.printStackTrace(ex);
           }
           return out;
       }

       /**
        * The source side is traced first, and the node where its working path ends is the starting
        * node for the destination side. Span states are set and observers registered only when
        * both switch ports were found.
        */
       public void init() {
           INetCircuitNode midNode = addPath(srcWrkPath, srcPrtPath, getSrcCircuitNode(), true);
           addPath(dstWrkPath, dstPrtPath, midNode, false);
           if ((srcSwitchPort!=null) && (dstSwitchPort!=null)) {
               updateSplitterState(true);
               srcSwitchPort.getInterfaceModel().addObserver(OchncCircuit.this);
               dstSwitchPort.getInterfaceModel().addObserver(OchncCircuit.this);
           }
       }

       /**
        * Each observer is removed in its own try block, so a failure on the source port does not
        * keep the destination port's observer in place.
        */
       public void dispose() {
           try {
               if (srcSwitchPort != null) srcSwitchPort.getInterfaceModel().deleteObserver(OchncCircuit.this);
           } catch(Exception e) {
               if (dbgOn()) debug("Exception on srcSwitchPort deleteObserver "+e);
           }

           try {
               if (dstSwitchPort != null) dstSwitchPort.getInterfaceModel().deleteObserver(OchncCircuit.this);
           } catch(Exception e) {
               if (dbgOn()) debug("Exception on dstSwitchPort deleteObserver "+e);
           }
       }


       /**
        * @param init true on the initial call; sets the span states unconditionally
        *        and does not notify observers.
        */
       public void updateSplitterState(boolean init) {

           boolean isOk = false;

           // One try block covers both sides, so an exception while reading the source port also
           // skips the destination update.
           try {
               boolean new_isActive = srcSwitchPort.getInterfaceModel().isCurrentlyActive();
               if (dbgOn()) debug("Update SRC Splitter state: new="+new_isActive+" old="+srcIsActive+" from "+srcSwitchPort);
               if (init || (new_isActive != srcIsActive)) {

                   for (OchncCircuitSpan span : srcWrkPath) {
                       span.setSpanState((new_isActive?0:1));
                   }

                   for (OchncCircuitSpan span : srcPrtPath) {
                       span.setSpanState((new_isActive?1:0));
                   }

                   srcIsActive = new_isActive;
                   isOk = true;
               }

               new_isActive = dstSwitchPort.getInterfaceModel().isCurrentlyActive();
               if (dbgOn()) debug("Update SDT Splitter state: new="+new_isActive+" old="+dstIsActive+" from "+dstSwitchPort);
               if (init || (new_isActive != dstIsActive)) {

                   for (OchncCircuitSpan span : dstWrkPath) {
                       span.setSpanState((new_isActive?0:1));
                   }

                   for (OchncCircuitSpan span : dstPrtPath) {
                       span.setSpanState((new_isActive?1:0));
                   }

                   dstIsActive = new_isActive;
                   isOk = true;
               }

               // Observers are notified once per call, and only after the initial call, when at
               // least one side changed.
               if (!init && isOk) {
                   setChanged();
                   notifyObservers(ModelUpdateType.CHANGED);
               }
           } catch(Exception e) {
               SDebug.printStackTrace(e);
           }
       }

       /**
        * A path matches when its last span ends at circuitEnd. An empty path never matches.
        */
       private List<OchncCircuitSpan> getPathFromCircuitEnd(List<OchncCircuitSpan> spanList, INetCircuitEnd circuitEnd) {
           if (spanList.isEmpty()) return null;
           if (spanList.get(spanList.size()-1).getDstCircuitEnd().equals(circuitEnd)) return spanList;
           return null;
       }

       /**
        * Searches in the order source working, destination working, source protect, destination
        * protect, and returns the first match or null.
        */
       public List<OchncCircuitSpan> getPathFromCircuitEnd(INetCircuitEnd circuitEnd) {
           List<OchncCircuitSpan> cenv = getPathFromCircuitEnd(srcWrkPath, circuitEnd);
           if (cenv==null) cenv = getPathFromCircuitEnd(dstWrkPath, circuitEnd);
           if (cenv==null) cenv = getPathFromCircuitEnd(srcPrtPath, circuitEnd);
           if (cenv==null) cenv = getPathFromCircuitEnd(dstPrtPath, circuitEnd);
           return cenv;
       }

       /**
        * Debug text with each switch port, shown as ACT or STBY from its stored flag, followed by
        * its working and protect paths.
        */
       public String prettyString() {
           return "SPLITTER:"+
           		  "\n  SRC Switch Port is "+srcSwitchPort+"/"+(srcIsActive?"ACT":"STBY")+
           		  "\n      WRK Path is"+srcWrkPath+
           		  "\n      PRT Path is"+srcPrtPath+
           		  "\n  DST Switch Port is "+dstSwitchPort+"/"+(dstIsActive?"ACT":"STBY")+
           		  "\n      WRK Path is"+dstWrkPath+
           		  "\n      PRT Path is"+dstPrtPath;
       }

       public String toString() {
           return prettyString();
       }

    }

    /**
     * Replaces the current splitter with a freshly initialised one built from the current spans.
     */
    private void addWorkingAndProtectSpanList() {
        splitter = new SplitterInfo();
        splitter.init();
    }

    /**
     * Runs only when a splitter exists; the false argument makes it notify observers when a side
     * changed.
     */
    private void updateWorkingAndProtectSpanList() {
        if (splitter!=null) splitter.updateSplitterState(false);
    }

    /**
     * Only unregisters the observers; the splitter object and its paths stay in the field.
     */
    private void removeWorkingAndProtectSpanList() {
        if (splitter!=null) splitter.dispose();
    }

    /**
     * Only splitter-protected circuits are checked. The result is true if any node with connection
     * type 20 has an IOchncConnectionModel that reports partial; nodes with a null connection are
     * skipped. In every other case the result is false and the base class is not asked.
     */
    protected boolean isPartial()
    {
        if (isSplitterProtectedCircuit())
        {
            // look the optical area in each OCHNC node,
            IOchncConnectionModel conn;
            for (INetCircuitNode node : (List<INetCircuitNode>) getCircuitNodes()) {
               if (node.getConnectionType() == 20)
               {

                   conn = (IOchncConnectionModel) node.getConn();
                   if (dbgOn()) this.debug("OCHNC Splitter Node: " + node);
                   if (conn!=null) {
                       if (conn.isPartial()) return true;
                   }
                }
            }
        }
        return false;
    }

    protected boolean dbgOn()
    {
        return db.on() || super.dbgOn();
    }

    protected void debug(String msg)
    {
        db.println(msg);
    }

    /**
     * Does nothing when dg is off. Package debug output is suppressed while the report is written,
     * so other debug lines do not interleave, and allowed again at the end.
     */
    public void prettyPrint(SDebug dg)
    {
        if (!dg.on())
        {
            return;
        }

        NetCircuitManager.suppressPkgDbg();

        dg.println("CIRCUIT Name=\"" + getCircuitName() + "\"" + "  Id=" +
            prettyString(circuitId) + "  State=" +
            EnumStrings.getString(INetCircuitState.class, state) +
            "  circuitInfo=" + (circuitInfoActive() ? "active" : "inactive"));
        dg.println("        " +
            EnumStrings.getString(ICircuitType.class, getCircuitType()) +
            "  " +
            EnumStrings.getString(ICircuitSize.class, getCircuitSize()) +
            "  " +
            EnumStrings.getString(ICircuitDirection.class, getCircuitDir()));
        dg.println("        serviceState=" +
            translateServiceState(getServiceState()) + "  adminState=" +
            translateAdminState(getAdminState()));
        dg.println("        pathProt=" +
            EnumStrings.getString(IPathProtection.class, getDropPathProtection()) +
            "  protType=" + protType.getProtectionTypeString());
        dg.println("        DCN circuit=" + (isDCNCircuit() ? "Yes" : "No"));

        dg.println("");
        dg.println("srcNode: " +
            (srcNodeModel == null ? "null" : srcNodeModel.getName()));
        dg.println("");

        dg.println("Source(s) :");
        Iterator li = getCktSources().iterator();
        while (li.hasNext())
        {
            NetCircuitEnd end = (NetCircuitEnd) li.next();
            dg.println(" " + end.prettyString() + " " +
                EnumStrings.getString(INetCircuitCreatStage.class,
                end.getStage()));
        }

        dg.println("");
        dg.println("Drop(s) :");
        li = getCktDrops().iterator();
        while (li.hasNext())
        {
            NetCircuitDropInfo dropinfo = (NetCircuitDropInfo)li.next();
            dg.println(" " + dropinfo.getNetCktEnd().prettyString() + " " +
                    EnumStrings.getString(INetCircuitCreatStage.class,
                    dropinfo.getNetCktEnd().getStage()));
        }

        printChild(dg);

        if (splitter!=null) dg.println(splitter.prettyString());

        NetCircuitManager.permitPkgDbg();
    }

    // return the number fo span;
    // skip over internal splice spans
    public int getCircuitSpanNum()
    {
        int num = 0;
        List spanList = getCircuitSpans();

        Iterator li = spanList.iterator();
        num = spanList.size();
        while (li.hasNext())
        {
            NetCircuitSpan span = (NetCircuitSpan) li.next();
            if (span.isInternalSpan())
                num--;
        }
        return num;
    }

    /**
     * Only the destination splice ends are checked; a tunnel circuit that is co-located on the
     * source side alone gives false.
     */
    public boolean isColocatedOchTrail()
    {
        return ( getCircuitTypeObj().isOchTrailTunnelCircuitType() &&
                dstInternalSpliceLinkEnds!=null );
    }

    /**
     * Two passes: the first internal span in the list wins, otherwise the first span with a
     * virtual link, otherwise null.
     */
    private OchncCircuitSpan getInternalSpan(List<OchncCircuitSpan> spanList) {

        // find the internalSpan
        Iterator it = spanList.iterator();
        OchncCircuitSpan span;
        // first pass find th internal ...
        while (it.hasNext())
        {
            span = (OchncCircuitSpan) it.next();
            if (!(span instanceof OchncCircuitSpan)) continue;
            if (span.isInternalSpan()) return span;
        }
        // second pass find the virtual one...
        it = spanList.iterator();
        while (it.hasNext())
        {
            span = (OchncCircuitSpan) it.next();
            if (!(span instanceof OchncCircuitSpan)) continue;
            if (span.getLink().isVirtual()) return span;
        }
        return null;
    }

    // Get the regen/trunk port entity models on this ochtrail circuit
    public List getRegenTrunkEntityModels() {
        OchTrailTunnelNode tn;
        List rtList = new LinkedList();
        for (NetCircuitNode node : (List<NetCircuitNode>) getCircuitNodes()) {
            if (node.isOchTrailTunnelNode()) {
                tn = (OchTrailTunnelNode)node;
                int entIdx = tn.getEntityIndexFromSpans();
                IEntityModel ent = null;
                try {
                    ent = node.getEntityModel(entIdx);
                    // only regen trunk ports are collected
                    boolean isRegenType=false;
                    if (Feature.provides(node.getNodeModel(), Feature.OTU2_XP) &&
                            OchTrailHelper.isTrunkPort(node.getNodeModel(), entIdx) &&
                            ent!=null && ent.getModuleModel().getEqType()==293 &&
                            ((IDwdmPortModel)ent).getRegenPeerLineModel()!=null)
                    {
                        isRegenType = true;
                    }
                    if (!isRegenType) continue;
                    rtList.add(ent);
                }
                catch (Exception ex) {
                    if (db.on()) {
                        db.println("Exception in getRegenTrunkEntityModels");
                        SDebug.printStackTrace(ex);
                    }
                }
            }
        }
        return rtList;
    }

    /**
     * Does nothing for non-tunnel circuits. Otherwise it clears the operator's regen trunk ports
     * and re-adds the current ones; a failure on one port is logged and the loop continues.
     */
    public void saveRegenTrunkPortsInfo() {

        if (getCircuitTypeObj().isOchTrailTunnelCircuitType()==false) return;

        TrkAttribOperator operator = getTrkAttribOperator();

        operator.clearRegenTrkPorts();
        for (Iterator it = getRegenTrunkEntityModels().iterator();it.hasNext();)
        {
            try {
                  operator.addToRegenTrkPorts((IEntityModel)it.next());
            }
            catch (Exception ex) {
                if (db.on()) {
                    db.println("Exception in saveRegenTrunkPortsInfo");
                    SDebug.printStackTrace(ex);;
                }
            }
        }
    }

    /**
     * Delegates to the operator's restoreAll, which provision calls after a failed provisioning.
     */
    public void restoreTrunkPortsInfo() throws Exception{
        TrkAttribOperator  operator = getTrkAttribOperator();
        operator.restoreAll();
    }

    /**
     * Delegates to the operator's applyAll, which provision calls before the base provisioning.
     */
    public void applyTrunkPortsInfo() throws Exception{
        TrkAttribOperator operator = getTrkAttribOperator();
        operator.applyAll();

    }

    /**
     * Delegates to the operator's regen-only restore, which provisionProtectOchTrail calls on
     * failure.
     */
    public void restoreRegenTrunkPortsInfo() throws Exception{

        TrkAttribOperator  operator = getTrkAttribOperator();
        operator.restoreRegenTrunkAttrs();

    }

    /**
     * Delegates to the operator's regen-only apply, which provisionProtectOchTrail calls before
     * the base provisioning.
     */
    public void applyRegenTrunkPortsInfo() throws Exception{

       TrkAttribOperator operator = getTrkAttribOperator();
       operator.applyRegenTrunkAttrs();
    }

    /**
     * For tunnel circuits the regen trunk ports are saved and the trunk attributes applied before
     * the base provisioning. Any exception restores the trunk attributes for tunnel circuits, with
     * restore errors only logged, and is rethrown as a CircuitProvError carrying only the message;
     * a NoRoute from the base, for example, reaches callers as a CircuitProvError.
     */
    public void provision() throws NoRoute, ConnTypeUnsupported,
        SanityCheckFailed, CircuitProvError, AnnotatedException
    {
        try {
            if (getCircuitTypeObj().isOchTrailTunnelCircuitType()) {
               saveRegenTrunkPortsInfo();
               applyTrunkPortsInfo();
            }
            super.provision();
        }
        catch (Exception ce) {
            // remove the applied information back
            if (getCircuitTypeObj().isOchTrailTunnelCircuitType()) {
                try {
                    restoreTrunkPortsInfo();
                }
                catch (Exception ex) {
                    if (db.on()){
                        db.println("Exception in restoreTrunkPortsInfo");
                        SDebug.printStackTrace(ex);;
                    }
                }
            }
            throw new CircuitProvError(ce.getMessage());
        }
    }

   /**
    * Like provision, but only the regen trunk attributes are applied and restored. The original
    * exception is rethrown unchanged, unless restoreRegenTrunkPortsInfo itself throws, in which
    * case that exception propagates instead.
    */
   public void provisionProtectOchTrail()  throws Exception {
        try {
            if (getCircuitTypeObj().isOchTrailTunnelCircuitType())
            {
               saveRegenTrunkPortsInfo();
               applyRegenTrunkPortsInfo();
            }
            super.provision();
        } catch(Exception e) {
            // remove the applied information back
            if (getCircuitTypeObj().isOchTrailTunnelCircuitType()) restoreRegenTrunkPortsInfo();
            throw e;
        }
    }

   /**
    * Passes the other operator to this circuit's own operator, which keeps its identity; this
    * circuit's field is not replaced.
    */
   public void setTrkAttribOperatorInfo(TrkAttribOperator operator) {
       trkAttribOperator.setTrkAttribOperatorInfo(operator);
   }

   /**
    * Returns the message about trunks in use
    */
   public  String getTrunksInUseMsg()
   {
     // Returns the message text built by this circuit's trunk attribute operator.
     return getTrkAttribOperator().getTrunksInUseMsg();
   }

   public  String getRegenTrunksInUseMsg()
   {
     // Same delegation as getTrunksInUseMsg, for the regen trunk message.
     return getTrkAttribOperator().getRegenTrunksInUseMsg();
   }

}
