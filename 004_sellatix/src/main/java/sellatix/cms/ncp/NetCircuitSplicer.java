/*
 * Matches pending circuit endpoints across network links and internal port-to-port links on a
 * node, and joins the matched pairs into circuit spans. Callers queue work through
 * registerCallback, cancelCallback and link notifications, and these calls touch only the holder
 * collections under holderLockObject. generateCallbacks holds the splicer's own monitor. It first
 * moves the holders into the per-port listener trees and the link sets, then takes each queued
 * link, fetches the originating, terminating and bidirectional listener trees at its two ends, and
 * pairs them in spliceListenersInTrees. A match unifies two circuits, adds a span inside one
 * circuit, converts a circuit into a tunnel, or starts Y-circuit LO fabrication.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.CircuitMergeManager;
import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.Feature;
import sellatix.cms.model.FeatureUnsupported;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.ICircuitSize;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IDwdmPortModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.IHoConnectionModel;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.ILoAditModel;
import sellatix.cms.model.ILoConnectionModel;
import sellatix.cms.model.ILoDefModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOchTrailAditModel;
import sellatix.cms.model.IOchccConnectionModel;
import sellatix.cms.model.IOchccPathDefModel;
import sellatix.cms.model.IOchncPathDefModel;
import sellatix.cms.model.IPathDefModel;
import sellatix.cms.model.ITdmProtocolType;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.OchPortsHelper;
import sellatix.cms.model.OchTrailHelper;
import sellatix.cms.model.SvlanCircuitHelper;
import sellatix.cms.route.NetLinkSpan;
import sellatix.cms.topo.DwdmNetLink;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetLink;
import sellatix.cms.topo.Network;
import sellatix.cms.topo.NonRoutableNetLink;
import sellatix.cms.topo.OchTrailTunnelNetLink;
import sellatix.cms.topo.ServerTrailLink;
import sellatix.util.IHoLoNum;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * A single shared splicer, obtained through instance(), that also observes network links: update()
 * turns creation, change and deletion notices into queued callback links. Queued state is touched
 * under holderLockObject and the processed trees under the splicer's own monitor, so registration
 * from other threads only contends with generateCallbacks while it drains the holders.
 */
public class NetCircuitSplicer implements Observer {

    /**
     * Created lazily by instance() and null until the first call.
     */
    private static NetCircuitSplicer splicer = null;

    /**
     * Debug channel for the class; dbgOn() is also true when the circuit manager's package debug
     * flag is on, and debug() prints through this channel in both cases.
     */
    private static SDebug db = new SDebug("NetCircuitSplicer");

    /**
     * Prints the listener trees on request; dispose() releases it.
     */
    public DumpDebug spliceTreeDump = new DumpDebug("SpliceTree");

    /**
     * Debug channel whose dump() prints every splice link index in linkEntries, each followed by
     * the listeners registered under it.
     */
    public class DumpDebug extends SDebug {
        public DumpDebug(String tag) {
            super(tag);
        }

        /**
         * Switches the channel on if it is off, so a requested dump always prints, and does not
         * switch it back afterwards.
         */
        public final void dump() {
            if (!on()) {
                set();
            }

            // Locks the enclosing splicer, the same monitor that generateCallbacks and
            // findListener hold, so the trees cannot change while they are being printed.
            synchronized (NetCircuitSplicer.this) {
                SpliceLinkIndex si = null;

                Set linkEntryKeys = linkEntries.keySet();
                Iterator liki = linkEntryKeys.iterator();

                println(linkEntryKeys.size() + " link indices found");

                while (liki.hasNext()) {
                    si = (SpliceLinkIndex) liki.next();

                    println("Index: " + si.prettyString());

                    // Now we will loop though the SpliceListenerTree
                    Map listenerEntries = (Map) linkEntries.get(si);
                    SpliceListener sl = null;
                    if (listenerEntries != null) {
                        Iterator le = listenerEntries.values().iterator();

                        println("---> " + listenerEntries.size() + " listeners found");

                        while (le.hasNext()) {
                            sl = (SpliceListener) le.next();
                            if (sl != null) {
                                println("     " + sl.prettyString());
                            }
                        }
                    }
                }
            }
        }
    }

    // The "add" holder is used when the returned SpliceListenerEntry is
    // registered and the "remove" holder is used if the listener is
    // to be cancelled.
    protected SpliceListenerComparator listenerComparator = new SpliceListenerComparator();

    /**
     * Orders the keys of linkEntries. Lookups build a fresh SpliceLinkIndex and rely on this
     * comparator, not on object identity, to reach the stored tree.
     */
    private SpliceLinkIndexComparator linkIndexComparator = new SpliceLinkIndexComparator();

    /**
     * Orders and deduplicates callbackLinks. Two links that compare equal under it are processed
     * once per generateCallbacks pass.
     */
    private CallbackLinkComparator netLinkComparator = new CallbackLinkComparator();
    private InternalSpliceLinkComparator internalSpliceLinkComparator = new InternalSpliceLinkComparator();

    /**
     * Both holders share one SpliceListenerEntryComparator. Moving an entry from one holder to the
     * other therefore works for any entry that compares equal, not only for the same object.
     */
    private TreeSet spliceListenersAddHolder; // <SpliceListenerEntry>
    private TreeSet spliceListenersRemoveHolder; // <SpliceListenerEntry>

    /**
     * Links queued since the last drain. It is a plain list, so a link can appear here several
     * times until synchronizeCallbackLinks deduplicates it against callbackLinks.
     */
    private List callbackLinksHolder; // <INetLink>
    private List callbackIntLinksHolder; // <InternalSpliceLink>

    /**
     * Per-port listener trees. Each splice link index (network element, port entity index,
     * direction) maps to a map of SpliceListener objects ordered by listenerComparator, so get()
     * with a probe listener returns the stored listener.
     */
    private Map linkEntries; // <SpliceLinkIndex, <SpliceListener, SpliceListener>>

    // Also we need to have two trees sorted by NetLink for callbacks.
    private TreeSet callbackLinks; // TreeSet<INetLink>
    /**
     * Internal splice links waiting for generateCallbacks, which removes each one as it takes it.
     */
    private TreeSet callbackIntLinks; // TreeSet<InternalSpliceLink>

    // Thread Safety
    private Object holderLockObject;

    // Set by initialize()
    protected Network net;
    /**
     * Used to remove or insert a LAP circuit during tunnel conversion; it stays null until
     * initialize() runs.
     */
    protected NetCircuitManager ncMgr;

    /**
     * Builds empty structures only. net and ncMgr stay null until initialize() runs, or, for net
     * alone, until the first registerCallback.
     */
    protected NetCircuitSplicer() {
        linkEntries = new TreeMap(linkIndexComparator);

        // It is unknown whether the splice links will be External or Internal. Therefore,
        // we need two seperate trees for each
        callbackLinks = new TreeSet(netLinkComparator);
        callbackIntLinks = new TreeSet(internalSpliceLinkComparator);

        callbackLinksHolder = new LinkedList();
        callbackIntLinksHolder = new LinkedList();

        SpliceListenerEntryComparator spliceComp = new SpliceListenerEntryComparator();
        spliceListenersAddHolder = new TreeSet(spliceComp);
        spliceListenersRemoveHolder = new TreeSet(spliceComp);

        holderLockObject = new Object();

        net = null;
        ncMgr = null;
    }

    /**
     * Synchronized on the class so that concurrent first calls create only one splicer. It does
     * not call initialize(), so ncMgr stays unset until that is called separately.
     */
    public static synchronized NetCircuitSplicer instance() {
        if (splicer == null) {
            // This is a singleton
            if (dbgOn()) {
                debug("Creating a Circuit Splicer");
            }

            splicer = new NetCircuitSplicer();
        }
        return splicer;
    }

    /**
     * Binds the network and circuit manager singletons. spliceTl1TunnelEnd uses ncMgr, so this
     * must have run before a LAP or HO circuit can be converted.
     */
    protected void initialize() {
        net = Network.instance();
        ncMgr = NetCircuitManager.instance();
    }

    /**
     * Returns the live map, not a copy; changes made through it bypass both holder queues.
     */
    protected Map getLinkEntries() {
        return linkEntries;
    }

    /**
     * Only queues the cancel; the listener leaves its tree at the next generateCallbacks. The
     * entry is first taken out of the add holder, so when register and cancel both happen before a
     * drain, the later call decides what the drain does.
     */
    public void cancelCallback(SpliceListenerEntry e) {
        if (dbgOn()) {
            debug("Queuing callback cancel for " + e.prettyString());
        }
        // The splice listener is simply added to the delete holder.
        synchronized (holderLockObject) {
            // Drop any pending registration of the same entry.
            spliceListenersAddHolder.remove(e);
            spliceListenersRemoveHolder.add(e);
        }
    }

    /**
     * This method finds the SpliceListener object to have the desired properties
     * and returns it if found.
     * @param ne
     * @param portEntityIndex
     * @param direction
     * @param ho
     * @param lo
     * @param loAdit
     * @return the required SpliceListener if found - null otherwise
     */
    protected synchronized SpliceListener findListener(
        INetElement ne,
        int portEntityIndex,
        eSpanDirection direction,
        IHoNum ho,
        ILoNum lo,
        boolean loAdit) {

        // Listeners are stored per port and direction, so the index is looked up first. A missing
        // index means no listener tree was ever created for that port and direction.
        SpliceLinkIndex index = new SpliceLinkIndex(ne, portEntityIndex, direction);

        Map listenerEntries = (Map) linkEntries.get(index);
        SpliceListener searchedListener = null;

        if (listenerEntries == null) {
            return null; // The index was not found.
        } else {
            // The probe carries only the HO number, LO number and adit flag, with optical channel
            // 0 and no node, so which stored listener matches depends on the fields
            // listenerComparator compares.
            searchedListener = new SpliceListener(ho, lo, 0, null, loAdit);
        }

        // Returns the stored listener, not the probe, or null when no listener in the tree
        // compares equal.
        return (SpliceListener) listenerEntries.get(searchedListener);
    }

    /**
     * Queues a splice listener for the given port together with the network links and
     * internal splice links on which it may be spliced.
     * @param ne
     * @param portEntityIndex
     * @param direction
     * @param ho
     * @param lo
     * @param optChannelNumber
     * @param node
     * @param loAdit
     * @return the queued SpliceListenerEntry
     */
    public SpliceListenerEntry registerCallback(
        INetElement ne,
        int portEntityIndex,
        eSpanDirection direction,
        IHoNum ho,
        ILoNum lo,
        int optChannelNumber,
        NetCircuitNode node,
        boolean loAdit) {

        INetLink newNetlink = null;
        INetLink newReverseLink = null;
        INetLink newDwdmOtuNetLink = null;
        INetLink newDwdmOtuReverseLink = null;

        List newCallbackLinks = new LinkedList();

        InternalSpliceLink spliceLink = null;
        List newCallbackIntLinks = new LinkedList();

        // Built before the link search because the OCHNC branch below may take the optical channel
        // from this entry's listener when optChannelNumber is 0.
        SpliceListenerEntry spliceListener = new SpliceListenerEntry(ne, portEntityIndex, direction, ho, lo, optChannelNumber, node, loAdit);

        // First, attempt to find the link object. The available information is
        // the NetLink's direction and possibly HO.

        // The Network singleton should have already been instantiated.
        if (net == null) {
            net = Network.instance();
        }

        // Originating and bidirectional ends are found as the source of a link at this port;
        // terminating ends are found as its destination. Two lookups are made: one with the first
        // flag false, kept in the DwdmOtu variables, and one for the LO path or the HO tunnel.
        if ((direction == eSpanDirection.ORIGINATING) || (direction == eSpanDirection.BIDIRECTIONAL)) {
            newDwdmOtuNetLink = net.findNetLinkFromSource(false, ne, portEntityIndex, ho, lo);
            if (newDwdmOtuNetLink != null) {
                newDwdmOtuReverseLink = net.findReverseLink(newDwdmOtuNetLink);

                // The reverse link ends at this port, so it is kept only when its destination side
                // accepts the same HO number; otherwise it is treated as missing.
                if ((newDwdmOtuReverseLink != null) && (!newDwdmOtuReverseLink.isValidDstHoNumber(ho))) {
                    newDwdmOtuReverseLink = null;
                }
            }

            if (lo != null) {
                // With an LO number the lookup asks for a link with the flag set to true. Without
                // one the end is an HO end, and only an OCH trail tunnel link at this port is
                // considered.
                newNetlink = net.findNetLinkFromSource(true, ne, portEntityIndex, ho, lo);

                if (newNetlink != null) {
                    newReverseLink = net.findReverseLink(newNetlink);
                    if ((newReverseLink != null) && (!newReverseLink.isValidDstHoNumber(ho))) {
                        newReverseLink = null;
                    }
                }
            } else {
                // For HO links we look for a Tunnel Link going out or terminating on this NE
                newNetlink = net.findOchTrailTunnelNetLinkFromSrc(ne, portEntityIndex);

                // The tunnel's reverse link is not checked against the HO number, unlike the other
                // reverse lookups.
                if (newNetlink != null) {
                    newReverseLink = net.findReverseLink(newNetlink);
                }
            }
        } else {
            // Mirror of the source-side case for terminating ends. Here the reverse link starts at
            // this port, so its source-side HO must accept the number.
            newDwdmOtuNetLink = net.findNetLinkFromDestination(false, ne, portEntityIndex, ho, lo);
            if (newDwdmOtuNetLink != null) {
                newDwdmOtuReverseLink = net.findReverseLink(newDwdmOtuNetLink);
                if ((newDwdmOtuReverseLink != null) && (!newDwdmOtuReverseLink.isValidSrcHoNumber(ho))) {
                    newDwdmOtuReverseLink = null;
                }
            }

            if (lo != null) {
                newNetlink = net.findNetLinkFromDestination(true, ne, portEntityIndex, ho, lo);

                if (newNetlink != null) {
                    newReverseLink = net.findReverseLink(newNetlink);

                    if ((newReverseLink != null) && (!newReverseLink.isValidSrcHoNumber(ho))) {
                        newReverseLink = null;
                    }
                }
            } else {
                // For HO links we look for a Tunnel Link going out or terminating on this NE
                newNetlink = net.findOchTrailTunnelNetLinkFromDst(ne, portEntityIndex);

                if (newNetlink != null) {
                    newReverseLink = net.findReverseLink(newNetlink);
                }
            }
        }

        if (dbgOn()) {
            if ((newDwdmOtuNetLink != null) && hasNullTdmReverseLink(newDwdmOtuNetLink, newDwdmOtuReverseLink)) {
                debug("registerCallback: WARNING-No reverse link for " + newDwdmOtuNetLink.prettyString());
            }

            if ((newNetlink != null) && hasNullTdmReverseLink(newNetlink, newReverseLink)) {
                debug("registerCallback: WARNING-No reverse link for " + newNetlink.prettyString());
            }
        }

        // A TDM link without a reverse link is dropped entirely. A DWDM link is accepted on its
        // own, because hasNullTdmReverseLink exempts DwdmNetLink.
        boolean dwdmOtuNetLinkOk = (newDwdmOtuNetLink != null) && !hasNullTdmReverseLink(newDwdmOtuNetLink, newDwdmOtuReverseLink);
        boolean newNetlinkOk = (newNetlink != null) && !hasNullTdmReverseLink(newNetlink, newReverseLink);

        if (newNetlinkOk) {
            if (!newCallbackLinks.contains(newNetlink)) {
                newCallbackLinks.add(newNetlink);
            }

            // The reverse link is queued only for a bidirectional end; a one-way end waits on its
            // forward link alone. The contains() checks keep the list free of duplicates when both
            // lookups return the same link.
            if ((direction == eSpanDirection.BIDIRECTIONAL) && (newReverseLink != null)) {
                if (!newCallbackLinks.contains(newReverseLink)) {
                    newCallbackLinks.add(newReverseLink);
                }
            }
        }

        if (dwdmOtuNetLinkOk) {
            if (!newCallbackLinks.contains(newDwdmOtuNetLink)) {
                newCallbackLinks.add(newDwdmOtuNetLink);
            }

            if ((direction == eSpanDirection.BIDIRECTIONAL) && (newDwdmOtuReverseLink != null)) {
                if (!newCallbackLinks.contains(newDwdmOtuReverseLink)) {
                    newCallbackLinks.add(newDwdmOtuReverseLink);
                }
            }
        }

        // If no network link is found, then generate an object that
        // describes what the internal xcon on the node is. So, at ports where there
        // are no other links, we want to see if we should be trying to splice
        // something.
        int srcPort = 0;
        int dstPort = 0;

        // Only when neither lookup found a network link does the node's type decide which internal
        // link between two ports of this same network element to watch. srcPort and dstPort keep
        // the values the chosen branch sets.
        if ((newNetlink == null) && (newDwdmOtuNetLink == null)) {
            int colocatedPort = 0;
            // OCHCC adit on a trunk port: an originating end runs from the trunk to the first
            // colocated OCH port. Every other direction, bidirectional included, runs from the
            // second colocated OCH port to the trunk.
            if (node instanceof OchccCircuitNode && loAdit) {
                // Map ho and lo ones only with Trunk ports.
                if (OchTrailHelper.isTrunkPort(ne.getNodeModel(), portEntityIndex)) {
                    // Get the colocated och ports.
                    srcPort = portEntityIndex;
                    try {
                        // Any of the three lookup exceptions leaves spliceLink unset, so this end
                        // gets no internal link; the error is printed only when debug output is
                        // on.
                        int[] ochPorts = OchTrailHelper.getColocatedOchPorts(ne, srcPort);
                        if (ochPorts != null && ochPorts.length > 0) {
                            if (direction == eSpanDirection.ORIGINATING) {
                                dstPort = ochPorts[0];
                                spliceLink = new InternalSpliceLink(ne, srcPort, dstPort);
                            } else {
                                dstPort = srcPort;
                                srcPort = ochPorts[1];
                                spliceLink = new InternalSpliceLink(ne, srcPort, dstPort);
                            }
                            newCallbackIntLinks.add(spliceLink);
                        }
                    } catch (AbstractCmsNoSuchEntityException e) {
                        if (dbgOn()) {
                            debug("Exception getting co-located ports: " + e);
                        }
                    } catch (FeatureUnsupported e) {
                        if (dbgOn()) {
                            debug("Exception getting co-located ports: " + e);
                        }
                    } catch (NoSuchInterface e) {
                        if (dbgOn()) {
                            debug("Exception getting co-located ports: " + e);
                        }
                    }
                }
            } else if (node instanceof OchncCircuitNode && loAdit) {
                // Check if we have an internal link on this node between the ports.
                // This is an och to trunk link for a terminating end, a trunk to och link
                // for an originating end and a regen peer trunk to trunk link for a bidirectional end.
                if (OchTrailHelper.isTrunkPort(ne.getNodeModel(), portEntityIndex)) {
                    // dstPort starts at 0 and stays 0 for a bidirectional end, which instead links
                    // the trunk's regen peer line into this trunk.
                    srcPort = portEntityIndex;
                    dstPort = 0;
                    try {
                        int[] ochPorts = OchTrailHelper.getColocatedOchPorts(node.getNetElement(), srcPort);
                        if (ochPorts != null && ochPorts.length > 0) {
                            if (direction == eSpanDirection.TERMINATING) {
                                dstPort = srcPort;
                                srcPort = ochPorts[1];
                                spliceLink = new InternalSpliceLink(ne, srcPort, dstPort);
                                if (dbgOn()) {
                                    debug("t-creating och to trunk internal link: " + srcPort + ", " + dstPort);
                                }
                            } else if (direction == eSpanDirection.ORIGINATING) {
                                dstPort = ochPorts[0];
                                spliceLink = new InternalSpliceLink(ne, srcPort, dstPort);
                                if (dbgOn()) {
                                    debug("o-creating trunk to och internal link: " + srcPort + ", " + dstPort);
                                }
                            } else if (direction == eSpanDirection.BIDIRECTIONAL) {
                                // Link the trunk to its regen peer line, if any
                                INodeModel nodeModel = node.getNetElement().getNodeModel();
                                IEntityTableModel entityTableModel = nodeModel.getEntityTable();

                                IEntityModel entModel = null;

                                try {
                                    if (entityTableModel != null) {
                                        entModel = entityTableModel.getEntityModelByIndex(srcPort);
                                    }
                                } catch (AbstractCmsNoSuchEntityException e) {
                                    if (dbgOn()) {
                                        e.printStackTrace();
                                    }
                                }

                                // The regen-peer link is built only when the port's module has
                                // equipment type 293 and the node provides OTU2_XP. It runs from
                                // the peer's entity index into this trunk.
                                if ((entModel != null) && (entModel.getModuleModel().getEqType() == 293)
                                    && Feature.provides(nodeModel, Feature.OTU2_XP)) {
                                    IEntityModel peerPort = ((IDwdmPortModel) entModel).getRegenPeerLineModel();
                                    if (peerPort != null) {
                                        int idx = peerPort.getEntityIndex();
                                        spliceLink = new InternalSpliceLink(ne, idx, srcPort);
                                        if (dbgOn()) {
                                            debug("b-creating trunk to trunk internal link: " + srcPort + ", " + idx);
                                        }
                                    }
                                }
                            }

                            // spliceLink stays null for a bidirectional trunk without a regen
                            // peer, and then nothing is queued.
                            if (spliceLink != null) {
                                if (dbgOn()) {
                                    debug(spliceLink.prettyString());
                                }
                                newCallbackIntLinks.add(spliceLink);
                            }
                        }
                    } catch (AbstractCmsNoSuchEntityException e) {
                        // Unlike the OCHCC branch, these failures print a stack trace whether or
                        // not debug output is on.
                        e.printStackTrace();
                    } catch (NoSuchInterface e) {
                        e.printStackTrace();
                    } catch (FeatureUnsupported e) {
                        e.printStackTrace();
                    }
                }
            } else if (node instanceof OchncCircuitNode) {
                // Non-adit OCHNC end on an OCH port: the trunk colocated for the port's optical
                // channel pairs with it. The link runs trunk to OCH for a terminating end and OCH
                // to trunk otherwise.
                if (OchPortsHelper.isOchPort(ne.getNodeModel(), portEntityIndex)) {
                    // Get the colocated trunk port.
                    srcPort = portEntityIndex;
                    dstPort = 0;

                    // An optical channel of 0 falls back to the value held by the entry's listener
                    // built above.
                    if (optChannelNumber == 0) {
                        optChannelNumber = spliceListener.spliceListener.optChannel;
                    }

                    colocatedPort = OchTrailHelper.getColocatedTrunkPort(ne.getNodeModel(), srcPort, optChannelNumber);
                    // A colocated port of 0 means no trunk was found, and no internal link is
                    // queued.
                    if (colocatedPort != 0) {
                        if (direction == eSpanDirection.TERMINATING) {
                            dstPort = srcPort;
                            srcPort = colocatedPort;
                            spliceLink = new InternalSpliceLink(ne, srcPort, dstPort);
                            if (dbgOn()) {
                                debug("t-creating trunk to och internal link: " + srcPort + ", " + dstPort);
                            }
                        } else {
                            dstPort = colocatedPort;
                            spliceLink = new InternalSpliceLink(ne, srcPort, dstPort);
                            if (dbgOn()) {
                                debug("o-creating och to trunk internal link: " + srcPort + ", " + dstPort);
                            }
                        }

                        if (dbgOn()) {
                            debug(spliceLink.prettyString());
                        }
                        newCallbackIntLinks.add(spliceLink);
                    }
                }
            } else if (node instanceof OchTrailTunnelNode) {
                // OCH trail tunnels are only stitched on bidirectional trunk ports with a regen peer.
                if (OchTrailHelper.isTrunkPort(ne.getNodeModel(), portEntityIndex)
                    && direction == eSpanDirection.BIDIRECTIONAL) {
                    // The tunnel end links its trunk to the regen peer line. No link is queued
                    // when either entity index is 0 or both name the same port. Lookup failures
                    // are printed only when debug output is on.
                    int srcPortEntityId = portEntityIndex;
                    INodeModel nodeModel = ne.getNodeModel();

                    try {
                        IEntityTableModel entTbl = nodeModel.getEntityTable();
                        IEntityModel entModel = null;
                        if (entTbl != null) {
                            entModel = entTbl.getEntityModelByIndex(srcPortEntityId);
                        }
                        IEntityModel regenPeerPort = null;
                        if ((entModel != null) && (entModel instanceof IDwdmPortModel)) {
                            if (Feature.provides(nodeModel, Feature.OTU2_XP)) {
                                regenPeerPort = ((IDwdmPortModel) entModel).getRegenPeerLineModel();
                            }
                        }
                        int peerPortEntityId = 0;
                        if (regenPeerPort != null) {
                            peerPortEntityId = regenPeerPort.getEntityIndex();
                        }
                        if ((peerPortEntityId != 0) && (srcPortEntityId != 0)) {
                            if (peerPortEntityId != srcPortEntityId) {
                                spliceLink = new InternalSpliceLink(ne, srcPortEntityId, peerPortEntityId);
                                newCallbackIntLinks.add(spliceLink);
                                if (db.on()) {
                                    debug("Regen found on " + node.getName() + " between " + srcPortEntityId + " and "
                                        + peerPortEntityId);
                                }
                            }
                        }
                    } catch (AbstractCmsNoSuchEntityException e) {
                        if (db.on()) {
                            db.println("getTunnelEntityIndex: Exception " + e);
                        }
                    }
                }
            } else if ((node instanceof LoCircuitNode) && loAdit || node instanceof HoCircuitNode) {
                // Java precedence reads the branch condition as (LO node with adit) or (any HO
                // node). On a port that onXm accepts, the link pairs the port with its portless
                // partner: partner to port for a terminating end, port to partner otherwise.
                if (node.onXm(portEntityIndex)) {
                    srcPort = portEntityIndex;
                    dstPort = node.getPairedPortlessPort(srcPort);
                    if (direction == eSpanDirection.TERMINATING) {
                        spliceLink = new InternalSpliceLink(ne, dstPort, srcPort);
                    } else {
                        // ORIG or BI dir
                        spliceLink = new InternalSpliceLink(ne, srcPort, dstPort);
                    }

                    newCallbackIntLinks.add(spliceLink);
                } else if (node instanceof HoCircuitNode) {
                    // Otherwise an HO node maps the port to its ADMoB trunk port, where 0 means
                    // none. When a trunk is found, two links are queued at once: trunk to the
                    // first colocated OCH port, and second colocated OCH port to trunk. This
                    // happens whatever the end's direction.
                    srcPort = ((HoCircuitNode) node).getADMoBTrunkPort(portEntityIndex);
                    if (srcPort != 0) {
                        try {
                            int[] ochPorts = OchTrailHelper.getColocatedOchPorts(ne, srcPort);
                            if (ochPorts != null && ochPorts.length > 0) {
                                dstPort = ochPorts[0];
                                newCallbackIntLinks.add(new InternalSpliceLink(ne, srcPort, dstPort)); // Originating splice dir.
                                dstPort = srcPort;
                                srcPort = ochPorts[1];
                                newCallbackIntLinks.add(new InternalSpliceLink(ne, srcPort, dstPort)); // Terminating splice dir.
                            }
                        } catch (AbstractCmsNoSuchEntityException e) {
                            if (dbgOn()) {
                                debug("Exception getting co-located ports: " + e);
                            }
                        } catch (FeatureUnsupported e) {
                            if (dbgOn()) {
                                debug("Exception getting co-located ports: " + e);
                            }
                        } catch (NoSuchInterface e) {
                            if (dbgOn()) {
                                debug("Exception getting co-located ports: " + e);
                            }
                        }
                    }
                }
            } else if (node instanceof SvlanCircuitNode) {
                // Map SVLAN termination point to the gig port.
                srcPort = portEntityIndex;

                // A trunk of 0 means the SVLAN port has no cross-connected trunk, and nothing is
                // queued. Otherwise the link runs from the SVLAN port to the trunk.
                int trunkPort = SvlanCircuitHelper.getGZConnectedTrunk(ne, srcPort);
                // check for svlan gig cross connection.
                if (trunkPort != 0) {
                    dstPort = trunkPort;
                    spliceLink = new InternalSpliceLink(ne, srcPort, dstPort);
                    if (dbgOn()) {
                        debug("SVLAN - creating trunk to trunk internal link: " + Integer.toHexString(srcPort) + ", "
                            + Integer.toHexString(dstPort));
                    }
                    newCallbackIntLinks.add(spliceLink);
                }
            }
        }

        if (dbgOn()) {
            debug("Queuing callback register for " + spliceListener.prettyString());
        }
        // We assume that this method is relatively infrequent, so we do not optimize
        // by checking for a listener that exists in the tree but not in the add
        // holder.
        synchronized (holderLockObject) {
            // Removes any pending cancel of an equal entry before queuing the registration, the
            // reverse of cancelCallback. Links are appended without deduplication here;
            // synchronizeCallbackLinks removes duplicates later.
            spliceListenersRemoveHolder.remove(spliceListener);
            spliceListenersAddHolder.add(spliceListener);

            if (!newCallbackLinks.isEmpty()) {
                callbackLinksHolder.addAll(newCallbackLinks);
            }

            if (!newCallbackIntLinks.isEmpty()) {
                callbackIntLinksHolder.addAll(newCallbackIntLinks);
            }
        }

        // The returned entry is the object cancelCallback takes to undo this registration.
        return spliceListener;
    }

    /**
     * Applies queued registrations, then queued cancels, to linkEntries, and empties both holders.
     * generateCallbacks calls it while holding the splicer's monitor, the same monitor
     * findListener and dump use when they read linkEntries.
     */
    protected void synchronizeSpliceListeners() {
        synchronized (holderLockObject) {
            Iterator i = spliceListenersAddHolder.iterator();
            SpliceListenerEntry spliceListenerEntry = null;
            SpliceLinkIndex index = null;

            while (i.hasNext()) {
                // Retrieve the object;
                spliceListenerEntry = (SpliceListenerEntry) i.next();
                index = spliceListenerEntry.spliceLinkIndex;

                // Now find the listener tree.
                Map listListenerTree;
                // A per-index tree is created on first use; trees that become empty are not
                // removed here.
                listListenerTree = (Map) linkEntries.get(index);

                if (listListenerTree == null) {
                    listListenerTree = new TreeMap(listenerComparator); // sorted by dstHo and dstLo

                    linkEntries.put(index, listListenerTree);
                }

                // The listener is both key and value. If an equal listener is already present,
                // TreeMap keeps the old key but stores the new listener as the value, and the
                // splicing code reads values.
                listListenerTree.put(spliceListenerEntry.spliceListener, spliceListenerEntry.spliceListener);

                if (dbgOn()) {
                    debug("Added " + spliceListenerEntry.prettyString() + " to listenerTree");
                }
            }

            spliceListenersAddHolder.clear();

            // Next, loop through the removal holder
            i = spliceListenersRemoveHolder.iterator();

            while (i.hasNext()) {
                // First, retrieve the entry
                spliceListenerEntry = (SpliceListenerEntry) i.next();
                index = spliceListenerEntry.spliceLinkIndex;

                if (dbgOn()) {
                    debug("Deleting " + spliceListenerEntry.prettyString() + " from listenerTree");
                }

                // Retrieve the listener tree
                Map listenerTree = (Map) linkEntries.get(index);
                // A cancel for an index without a tree, or for a listener no longer in it, is
                // dropped without trace; it is not kept for a later drain.
                if (listenerTree == null) {
                    if (dbgOn()) {
                        debug("Splice link index tree not found");
                    }
                    continue;
                }

                // Retrieve the spliceListener object to delete
                SpliceListener obj = (SpliceListener) listenerTree.get(spliceListenerEntry.spliceListener);
                // get() returns the stored listener, which is then used as the key to remove.
                if (obj == null) {
                    if (dbgOn()) {
                        debug("Splice listener not found in listener tree");
                    }
                    continue;
                }

                listenerTree.remove(obj);
            }

            spliceListenersRemoveHolder.clear();
        }
    } // synchronizeSpliceListeners(void)

    /**
     * Moves queued network links and internal links into their sorted sets, skipping any already
     * present, then clears both holders.
     */
    protected void synchronizeCallbackLinks() {
        synchronized (holderLockObject) {
            Iterator i = callbackLinksHolder.iterator();
            INetLink nl = null;

            while (i.hasNext()) {
                nl = (INetLink) i.next();

                // Now that we have the NetLink extracted from the holder,
                // check to see if it a duplicate. This is O(log n).
                if (!callbackLinks.contains(nl)) {
                    if (dbgOn()) {
                        debug("Adding " + nl.prettyString() + " to callback links");
                    }
                    // A link whose state is 2 is skipped. Because the holder is cleared
                    // afterwards, that link is not reconsidered until it is queued again, for
                    // example by a change notice.
                    if (nl.state() == 2) {
                        if (dbgOn()) {
                            debug("Link " + nl.prettyString() + " not added to callback links: LINK_DOWN");
                        }
                        continue;
                    }
                    callbackLinks.add(nl);
                }
            }

            callbackLinksHolder.clear();

            // Internal list
            i = callbackIntLinksHolder.iterator();
            InternalSpliceLink isl = null;

            while (i.hasNext()) {
                isl = (InternalSpliceLink) i.next();

                // Now that we have the Internal SpliceLink, check to see if it a
                // duplicate. This is O(log n).
                if (!callbackIntLinks.contains(isl)) {
                    if (dbgOn()) {
                        debug("Adding " + isl.prettyString() + " to callback internal splice links");
                    }
                    // Internal links carry no state, so every one not already in the set is kept.
                    callbackIntLinks.add(isl);
                }
            }

            callbackIntLinksHolder.clear();
        }
    }

    /**
     * Non-routable links are neither queued nor observed. Any other link and its reverse are
     * queued for the next generateCallbacks and observed, so later change and delete notices reach
     * update().
     */
    public void newNetLink(INetLink nl) {
        if (nl instanceof NonRoutableNetLink) { // right now, we don't have to worry about removing these and they match zero circuits
            return;
        }

        if (dbgOn()) {
            debug("newNetLink(" + nl.prettyString() + ")");
        }

        // Get the reverse link also since we need to process that link also.
        INetLink revNetLink = Network.instance().findReverseLink(nl);
        // The reverse link will be null for Optical links. In those cases we
        // will put only one link in the list

        synchronized (holderLockObject) {
            callbackLinksHolder.add(nl);
            nl.addObserver(this);
            if (revNetLink != null) {
                callbackLinksHolder.add(revNetLink);
                revNetLink.addObserver(this);
            }
        }
    }

    /**
     * Requeues the link and its reverse so that listeners waiting on them are tried again. The
     * observers added by newNetLink stay in place.
     */
    public void changeNetLink(INetLink nl) {
        if (dbgOn()) {
            debug("changeNetLink(" + nl.prettyString() + ")");
        }

        // Get the reverse link also since we need to process that link also.
        INetLink revNetLink = Network.instance().findReverseLink(nl);
        // The reverse link will be null for Optical links. In those cases we
        // will put only one link in the list

        synchronized (holderLockObject) {
            callbackLinksHolder.add(nl);
            if (revNetLink != null) {
                callbackLinksHolder.add(revNetLink);
            }
        }
    }

    /**
     * Stops observing the link and drops it from the pending queue. List.remove takes out only the
     * first queued copy of the link.
     */
    protected void deleteNetLink(INetLink nl) {
        if (nl instanceof NonRoutableNetLink) { // right now, we don't have to worry about removing these
            return;
        }

        synchronized (holderLockObject) {
            nl.deleteObserver(this);
            callbackLinksHolder.remove(nl);
        }
    }

    /**
     * Rejects any pair in which either node is UPSR over 1+1, then applies the circuit ID rule
     * below.
     */
    protected boolean spliceAllowed(NetCircuitNode src, NetCircuitNode dst) {

        if (src.isUpsrOverOnePluOne() || dst.isUpsrOverOnePluOne()) {
            if (dbgOn()) {
                debug("Splicing denied on 1s/2d or 2s/1d UPSRover1+1 connections");
            }
            return false;
        }

        INetCircuit sourceCkt = src.getCircuit();
        INetCircuit dstCkt = dst.getCircuit();
        return spliceAllowed(sourceCkt, dstCkt);
    }

    /**
     * A missing ID on either side denies the splice. A node ID of 0 on either side allows it at
     * once; otherwise the IDs must be equal. For example, node IDs 0 and 12 pass, while 12 and 14
     * pass only if equals() holds for the two IDs.
     */
    protected boolean spliceAllowed(INetCircuit sourceCkt, INetCircuit dstCkt) {

        ICircuitId srcCid = sourceCkt.getCircuitId();
        ICircuitId dstCid = dstCkt.getCircuitId();

        if (srcCid == null || dstCid == null) {
            return false;
        }

        if ((srcCid.getNodeId() == 0) || (dstCid.getNodeId() == 0) || srcCid.equals(dstCid)) {
            // Everything's ok...
            return true;
        } else {
            // If we have non-zero node IDs, need to match
            if (dbgOn()) {
                debug("spliceAllowed: Encountered circuit ID conflict");
            }
            return false;
        }
    }

    /**
     * Decides whether two matched listeners may be joined. The checks run from node and circuit
     * references to type-specific rules, and the first failure returns false. loAditReqd is true
     * when either listener is an adit, and then the plain circuit size comparison is skipped.
     */
    protected boolean spliceCheck(SpliceListener s1, SpliceListener s2, boolean loAditReqd) {

        if (!s1.node.isNodeRefValid() || !s2.node.isNodeRefValid()) {
            if (dbgOn()) {
                debug("spliceCheck: Invalid node reference");
            }
            return false;
        }
        INetCircuit circ1 = s1.node.getCircuit();
        INetCircuit circ2 = s2.node.getCircuit();
        if (!circ1.isCircuitRefValid() || !circ2.isCircuitRefValid()) {
            if (dbgOn()) {
                debug("spliceCheck: Invalid circuit reference");
            }
            return false;
        }
        if (!spliceAllowed(s1.node, s2.node)) {
            if (dbgOn()) {
                debug("spliceCheck: Failed spliceAllowed()");
            }
            return false;
        }
        if (!loAditReqd && (circ1.getCircuitSize() != circ2.getCircuitSize())) {
            if (dbgOn()) {
                debug("spliceCheck: Circuit size conflict");
            }
            return false;
        }

        // The optical channel must be the same between the connections.
        if (s1.optChannel != s2.optChannel) {
            if (dbgOn()) {
                debug("spliceCheck: Circuit optical channel conflict");
            }
            return false;
        }

        if (s1.node instanceof SvlanCircuitNode && s2.node instanceof SvlanCircuitNode) {
            // we must be sure we have the same vlan tag values
            int tag1 = ((SvlanCircuitNode) s1.node).getSvlan();
            int tag2 = ((SvlanCircuitNode) s2.node).getSvlan();
            if (tag1 != tag2) {
                if (dbgOn()) {
                    debug("spliceCheck: Circuit SVLAN conflict");
                }
                return false;
            }
        }

        if (s1.node instanceof OchccCircuitNode && s2.node instanceof OchccCircuitNode) {
            // check the circuit sizes of the circuits. They should be the same.
            OchccCircuit c1 = (OchccCircuit) circ1;
            OchccCircuit c2 = (OchccCircuit) circ2;

            OchTrailHelper.OchccCircuitSize sz1 = null;
            OchTrailHelper.OchccCircuitSize sz2 = null;

            if (c1 != null) {
                // OCHCC sizes are compared as OchccCircuitSize values built from each circuit's
                // specific size and its source network element's protocol type. A null on either
                // side skips the comparison instead of failing it.
                sz1 = OchTrailHelper.OchccCircuitSize.fromInt(c1.getSpecificSize(), c1.getSourceNE().getTdmProtocolType());
            }

            if (c2 != null) {
                sz2 = OchTrailHelper.OchccCircuitSize.fromInt(c2.getSpecificSize(), c2.getSourceNE().getTdmProtocolType());
            }

            if (sz1 != null && sz2 != null) {
                if (!sz1.equals(sz2)) {
                    if (dbgOn()) {
                        debug("spliceCheck: OCHCC Circuit Circuit Size conflict");
                    }
                    return false;
                }
            }

            IEntityModel tmpModel1 = ((OchccCircuitNode) s1.node).getClientPortModel();
            IEntityModel tmpModel2 = ((OchccCircuitNode) s2.node).getClientPortModel();

            // Client port numbers are only compared when both client ports are known
            // and neither is on a 293 or 271 equipment type.
            if ((tmpModel1 != null) && (tmpModel2 != null)
                && (tmpModel1.getModuleModel().getEqType() != 293)
                && (tmpModel2.getModuleModel().getEqType() != 293)
                && (tmpModel1.getModuleModel().getEqType() != 271)
                && (tmpModel2.getModuleModel().getEqType() != 271)) {
                int tmp1;
                int tmp2;
                tmp1 = ((OchccCircuitNode) s1.node).getClientPortNumber();
                tmp2 = ((OchccCircuitNode) s2.node).getClientPortNumber();

                if (tmp1 != tmp2) {
                    if (dbgOn()) {
                        debug("spliceCheck: OCHCC Circuit client port number conflict");
                    }
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Joins the TL1 tunnel end described by mListEnt to the circuit of sListEnt, creating the tunnel node
     * from its adit model when the circuit has none yet.
     * @param sListEnt
     * @param mListEnt
     * @param lLink the network link or internal splice link
     * @param mLink the reverse network link
     */
    private void addTl1TunnelEnd(SpliceListenerEntry sListEnt, SpliceListenerEntry mListEnt, Object lLink, INetLink mLink) {

        // sListEnt is the listener whose circuit grows; mListEnt is the adit listener, on whose
        // network element the tunnel node rLoNode is found or created.
        NetCircuitNode rLoNode = null;

        SpliceListener sList = sListEnt.spliceListener;
        SpliceLinkIndex sLinkInd = sListEnt.spliceLinkIndex;
        SpliceListener mList = mListEnt.spliceListener;
        SpliceLinkIndex mLinkInd = mListEnt.spliceLinkIndex;

        NetCircuitNode sNode = sList.node;
        NetCcatCircuit sCircuit = (NetCcatCircuit) sNode.getCircuit();
        NetCircuitNode mNode = mList.node;

        INetLink nLink = null;
        InternalSpliceLink sLink = null;
        boolean isNetLink = true;

        // lLink may be a network link or an internal splice link; any other object ends the method
        // without changes.
        if (lLink instanceof INetLink) {
            isNetLink = true;
            nLink = (INetLink) lLink;
        } else if (lLink instanceof InternalSpliceLink) {
            isNetLink = false;
            sLink = (InternalSpliceLink) lLink;
        } else {
            if (dbgOn()) {
                debug("addTl1TunnelEnd: ERROR-Invalid link object");
            }
            return;
        }

        // Let's first find the NetCircuitNode
        List ckList = sCircuit.getCircuitNodeFromNE(mList.node.getNetElement());
        // Reuses a node the circuit already has on the adit's network element. With several nodes
        // there, the first LO tunnel, OCH trail tunnel or dual-connection node is taken. With
        // exactly one, that node is taken whatever its type, and the test below rejects it if it
        // is none of those three.
        if (ckList != null) {
            if (ckList.size() > 1) {
                for (Iterator iter = ckList.iterator(); iter.hasNext();) {
                    NetCircuitNode tempNode = (NetCircuitNode) iter.next();
                    if ((tempNode instanceof LoTunnelNode) || (tempNode instanceof OchTrailTunnelNode)
                        || (tempNode instanceof DualConnectionCircuitNode)) {
                        rLoNode = tempNode;
                        break;
                    }
                }
            } else {
                rLoNode = (NetCircuitNode) ckList.get(0);
            }
        }

        // Without a usable tunnel node, one is built from the adit connection whose path matches
        // the adit listener's port index.
        if (rLoNode == null
            || (!(rLoNode instanceof LoTunnelNode) && !(rLoNode instanceof OchTrailTunnelNode) && !(rLoNode instanceof DualConnectionCircuitNode))) {
            // No tunnel node found; create one from the adit of the matching connection.
            IConnectionModel conn = mList.node.getConn();

            // Now we need to find the right top-level path
            int targetEntityIndex = mLinkInd.entityIndex;
            Object aditModel = null;

            // First off, we should get a list of paths
            IPathDefModel[] allPaths = null;
            if (conn instanceof ILoConnectionModel) {
                allPaths = ((ILoConnectionModel) conn).getPaths();
            } else if (conn instanceof IOchccConnectionModel) {
                allPaths = ((IOchccConnectionModel) conn).getPaths();
            } else if (conn instanceof IHoConnectionModel) {
                allPaths = ((IHoConnectionModel) conn).getPaths();
            }

            // An entity index is derived for each path of the connection and compared with the
            // listener's port index; the first equal one supplies aditModel. LO adits yield their
            // HO pool's entity index, and OCH trail adits yield the port of their first path.
            for (int i = 0; i < allPaths.length; i++) {
                int entityIndex = 0;
                Object aditObj = null;
                IPathDefModel tmppath = allPaths[i];

                if (tmppath instanceof ILoDefModel) {
                    aditObj = ((ILoDefModel) tmppath).getLoAdit();
                } else if (tmppath instanceof IOchccPathDefModel) {
                    aditObj = ((IOchccPathDefModel) tmppath).getOchTrailAdit();
                }

                if (aditObj instanceof ILoAditModel) {
                    entityIndex = ((ILoAditModel) aditObj).getHo().getPool().getEntityIndex();
                } else if (aditObj instanceof IOchTrailAditModel) {
                    entityIndex = ((IOchTrailAditModel) aditObj).getPaths()[0].getPortEntityIdx();
                } else if (mNode instanceof HoCircuitNode) {
                    // For an HO node the pool index is mapped to the ADMoB trunk port. The adit
                    // object then becomes the node's OCH trail adit whose first path uses that
                    // trunk port.
                    int poolEntityIndex = ((IHoPathDefModel) tmppath).getPool().getEntityIndex();
                    entityIndex = ((HoCircuitNode) mNode).getADMoBTrunkPort(poolEntityIndex);
                    // This can be 0 if this regen tunnel is not coming into the current node
                    if (entityIndex == 0) {
                        continue; // to next path
                    }
                    // Now retrieve top-level adit with right entity index
                    IOchTrailAditModel[] ottAdits = mNode.getNodeModel().getConnectionModels().getOchTrailAditModels();
                    for (int ii = 0; ii < ottAdits.length; ii++) {
                        if (ottAdits[ii].getPaths()[0].getPortEntityIdx() == entityIndex) {
                            aditObj = ottAdits[ii];
                            break;
                        }
                    }
                }

                if (entityIndex == targetEntityIndex) {
                    aditModel = aditObj;
                    break;
                }
            }

            // With no matching path no tunnel node can be created, and the method returns before
            // touching the circuit.
            if (aditModel == null) {
                if (dbgOn()) {
                    debug("addTl1TunnelEnd: ERROR: Could not find tunnel adit model");
                }
                return;
            }

            // Now we need to create the circuit node based on this adit model
            rLoNode = NetCircuitNodeFactory.createCircuitNode(mList.node.getNetElement(), sCircuit, aditModel);

            NetCircuitEnd tmpDrop = null;

            // The new node gets state 2 and a node drop at stage 4 before it is inserted into the
            // circuit.
            rLoNode.setState(2);

            tmpDrop = NetCircuitEndFactory.createNodeDrop(sCircuit.getCircuitType(), mList.node.getNetElement());
            tmpDrop.setStage(4);

            rLoNode.insertDrop(tmpDrop);

            if (isNetLink) {
                sCircuit.insertCktNode(rLoNode);
            } else {
                sCircuit.insertCktNode(rLoNode);
            }

            // remove all splice listeners from the new node; we don't want those from
            // the path computation to be still attached to the new object.
            rLoNode.cleanupSpliceListeners();
        }

        NetLinkSpan nSpan = null;

        // For a network link, both HO numbers of the span come from the adit listener. When both
        // ends are bidirectional, the link that leaves sNode's network element becomes the forward
        // link, so nLink and mLink may swap places.
        if (isNetLink) {
            // We pass in the reverse link, always. if there isn't one, it won't be considered.
            if ((mLinkInd.direction == eSpanDirection.BIDIRECTIONAL) && (sLinkInd.direction == eSpanDirection.BIDIRECTIONAL)) {
                if (nLink.getSrc().equals(sNode.getNetElement())) {
                    nSpan = new NetLinkSpan(nLink, mLink, mList.hoNum, mList.hoNum);
                } else {
                    nSpan = new NetLinkSpan(mLink, nLink, mList.hoNum, mList.hoNum);
                }
            } else {
                nSpan = new NetLinkSpan(nLink, mLink, mList.hoNum, mList.hoNum);
            }
        }

        // Now we will have a CircuitSpan created to join the nodes
        // We need to check if the new node is the source or sink of this circuit
        NetCircuitSpan span = null;

        // The circuit span starts at sNode when the link leaves sNode's network element, and at
        // the tunnel node otherwise.
        if (isNetLink) {
            if (nLink.getSrc().equals(sList.node.getNetElement())) {
                span = NetCircuitSpanFactory.createCircuitSpan(sCircuit, nSpan, sNode, rLoNode);
            } else {
                span = NetCircuitSpanFactory.createCircuitSpan(sCircuit, nSpan, rLoNode, sNode);
            }

            // Both span ends are set to state 4, and each node registers the span with its own
            // listener's direction. On this path the span is not passed to insertCktSpan.
            span.setSrcState(4);
            span.setDstState(4);

            // Now notify the nodes of the creation of this span
            rLoNode.addActiveSpan(span, mLinkInd.direction);
            sNode.addActiveSpan(span, sLinkInd.direction);
        } else {

            // For an internal link, a span is built only when sNode is an OCHNC node; for other
            // nodes only the tunnel node is added.
            if (sNode.isOchncCircuitNode()) {
                boolean srcIsTrunk = false;
                NetLinkSpan nSpa = null;

                sLink = (InternalSpliceLink) lLink;

                // We have to check first, whether the link is originating from trunk port or not.
                if (OchTrailHelper.isTrunkPort(sNode.getNodeModel(), sLink.srcEntityIndex)) {
                    srcIsTrunk = true;
                }

                // The internal link runs from sNode's network element to the tunnel node's, using
                // the splice link's port indices and no HO numbers. When it starts on a trunk
                // port, the tunnel node is the originating end and sNode the terminating end;
                // otherwise the roles swap.
                InternalNetLink l1 = new InternalNetLink(sNode.getNetElement(), rLoNode.getNetElement(), sLink.srcEntityIndex,
                    sLink.dstEntityIndex, null, null);
                nSpa = new NetLinkSpan(l1, null, null, null, null);

                if (dbgOn()) {
                    debug("src or drop internal link" + sLink.prettyString());
                }

                if (srcIsTrunk) {
                    span = NetCircuitSpanFactory.createCircuitSpan(sCircuit, nSpa, rLoNode, sNode);
                } else {
                    span = NetCircuitSpanFactory.createCircuitSpan(sCircuit, nSpa, sNode, rLoNode);
                }

                span.setSrcState(4);
                span.setDstState(4);

                // Now notify the nodes of the creation of this span
                if (srcIsTrunk) {
                    rLoNode.addActiveSpan(span, eSpanDirection.ORIGINATING);
                    sNode.addActiveSpan(span, eSpanDirection.TERMINATING);
                } else {
                    sNode.addActiveSpan(span, eSpanDirection.ORIGINATING);
                    rLoNode.addActiveSpan(span, eSpanDirection.TERMINATING);
                }

                // Unlike the network link case, this span is also inserted into the circuit.
                sCircuit.insertCktSpan(span);
            }
        }
    } // addTl1TunnelEnd

    /**
     * Splices a TL1 tunnel end: exactly one of the two listeners must be a loAdit. The circuit of the other
     * listener is converted (LAP to LOT, HO to LAP, OCHNC to OCH trail tunnel) and the tunnel end is added to it.
     * @param listEntry1
     * @param listEntry2
     * @return boolean indicating whether the splice succeeded
     */
    private boolean spliceTl1TunnelEnd(SpliceListenerEntry listEntry1, SpliceListenerEntry listEntry2, Object lLink, INetLink mLink,
        boolean doSpliceBiDir, boolean doMergeBiDir) {

        // Returns true only after a circuit was converted and the tunnel end added. Every
        // rejection returns false before the circuit is changed, apart from the HO case, where a
        // routing reversal may already have happened. The caller removes both listeners only on
        // true.
        INetLink nLink = null;
        InternalSpliceLink iLink = null;
        boolean isNetLink = true;

        if (lLink instanceof INetLink) {
            isNetLink = true;
            nLink = (INetLink) lLink;
        } else if (lLink instanceof InternalSpliceLink) {
            isNetLink = false;
            iLink = (InternalSpliceLink) lLink;
        } else {
            if (dbgOn()) {
                debug("spliceTl1TunnelEnd: ERROR-Invalid link object");
            }
            return false;
        }

        if (dbgOn()) {
            String prettyLink;

            if (isNetLink) {
                prettyLink = nLink.prettyString();
            } else {
                prettyLink = iLink.prettyString();
            }

            debug("spliceTl1TunnelEnd for " + prettyLink);
        }

        SpliceListener s1;
        SpliceListener s2;

        s1 = listEntry1.spliceListener;
        s2 = listEntry2.spliceListener;

        int tunnelSize = 0; // size of the LOT...

        NetCcatCircuit c1 = (NetCcatCircuit) (s1.node.getCircuit());
        NetCcatCircuit c2 = (NetCcatCircuit) (s2.node.getCircuit());

        if (dbgOn()) {
            debug("Splicing TL1 tunnel end listeners: " + s1.prettyString() + " and " + s2.prettyString());
        }

        if (s1.loAdit && s2.loAdit) {
            // This signals some configuration error
            if (dbgOn()) {
                debug("spliceTl1TunnelEnd: Both listeners cannot be Adits");
            }
            return false;
        }

        // The adit listener supplies the tunnel end; the circuit of the other listener is converted.
        SpliceListener aditListener;
        SpliceListenerEntry aditEntry;
        NetCcatCircuit aditCircuit;
        SpliceListener tunnelListener;
        SpliceListenerEntry tunnelEntry;
        NetCcatCircuit tunnelCircuit;
        boolean tunnelBiDir;

        // Which bidirectional flag applies to the converted circuit depends on its side. The merge
        // flag applies when that circuit belongs to the match listener s2, and the splice flag
        // when it belongs to the source listener s1.
        if (s1.loAdit) {
            aditListener = s1;
            aditEntry = listEntry1;
            aditCircuit = c1;
            tunnelListener = s2;
            tunnelEntry = listEntry2;
            tunnelCircuit = c2;
            tunnelBiDir = doMergeBiDir;
        } else if (s2.loAdit) {
            aditListener = s2;
            aditEntry = listEntry2;
            aditCircuit = c2;
            tunnelListener = s1;
            tunnelEntry = listEntry1;
            tunnelCircuit = c1;
            tunnelBiDir = doSpliceBiDir;
        } else {
            if (dbgOn()) {
                debug("spliceTl1TunnelEnd: No loAdit found");
            }
            return false;
        }

        // Only an OCHNC tunnel listener may be one-way; any other one-way end is rejected.
        if (!(tunnelListener.node instanceof OchncCircuitNode) && !tunnelBiDir) {
            if (dbgOn()) {
                debug("Unidirectional TL1 tunnels are not recognized as links");
            }
            return false;
        }

        // The new circuit types are taken from the protocol of the tunnel listener's network
        // element.
        ITdmProtocolType tdmProtocolType = tunnelListener.node.getNetElement().getTdmProtocolTypeObj();

        // Check if the circuit size is compatible with the LO tunnel
        if (tunnelCircuit.getCircuitTypeObj().isLAPCircuitType() || tunnelCircuit.getCircuitTypeObj().isHoCircuitType()) {
            // LAP and HO circuits must already have the LO tunnel size for the framing type of the
            // tunnel listener's HO number. A mismatch rejects the splice before anything changes.
            tunnelSize = CircuitSize.getLoTunnelSize(tunnelListener.hoNum.getFramingType()).getEnum();

            if (tunnelCircuit.getCircuitSize() != tunnelSize) {
                if (dbgOn()) {
                    debug("spliceTl1Lot:: hoCkt size does not match LAP/LOT");
                }
                return false;
            }
        }

        if (tunnelCircuit.getCircuitTypeObj().isLAPCircuitType()) {
            if (dbgOn()) {
                debug("spliceTl1TunnelEnd: Converting LAP to LOT ");
            }

            // LAP case: the circuit is updated and then removed from the circuit manager while it
            // still has its LAP type. It is retyped to the protocol's tunnel circuit type only
            // after that, and before the tunnel end is attached.
            tunnelCircuit.checkAndUpdateCircuit();

            // Remove the LAP from the circuit manager
            ncMgr.removeCircuitIfLAP(tunnelCircuit);

            tunnelCircuit.setCircuitType(tdmProtocolType.getTunnelCircuitType());

            // The tunnel circuit's entry goes first, so addTl1TunnelEnd extends this circuit with
            // a node on the adit's network element.
            addTl1TunnelEnd(tunnelEntry, aditEntry, lLink, mLink);

            // Run the complete check since the source adit may play a role in
            // satisfying the terminations at the src node.
            tunnelCircuit.tl1CircuitCompleteCheck();
        } else if (tunnelCircuit.getCircuitTypeObj().isHoCircuitType()) {
            // Before converting to LAP, make sure the tunnel end is not the source.
            if (tunnelCircuit.isSource(tunnelListener.node.getSpliceListenerEndpoint(tunnelEntry))) {
                // reverse the routing
                try {
                    // HO case: when the tunnel listener's endpoint is the circuit's source,
                    // routing is reversed first. If the reversal fails, the splice is rejected and
                    // the circuit keeps its HO type.
                    tunnelCircuit.reverseRoutingDir();
                } catch (IncorrectCircuitState e) {
                    if (dbgOn()) {
                        debug("spliceTl1TunnelEnd: Error during ckt. reversal");
                    }
                    return false;
                }
            }

            if (dbgOn()) {
                debug("spliceTl1TunnelEnd: Converting circuit to LAP");
            }

            // After retyping to the protocol's aggregate type, the contained LO size is taken from
            // the path width of the adit connection's first active path. The contained LO type is
            // taken from the adit circuit's type.
            tunnelCircuit.setCircuitType(tdmProtocolType.getAggCircuitType());

            // The contained LO size comes from the adit's active path width
            ICircuitSize containedloSize = CircuitSize.width2sizeOfLoCircuit(((ILoConnectionModel) aditListener.node.getConn())
                .getActivePaths()[0].getLoPathWidth());

            ((HoCcatCircuit) tunnelCircuit).setContainedLoSize(containedloSize);

            ICircuitType LoCktType = aditCircuit.getCircuitTypeObj();

            ((HoCcatCircuit) tunnelCircuit).setContainedLoType(LoCktType);

            addTl1TunnelEnd(tunnelEntry, aditEntry, lLink, mLink);

            // The circuit is inserted into the circuit manager only after its type and contained
            // LO data are set and the tunnel end is added.
            tunnelCircuit.tl1CircuitCompleteCheck();

            // Insert the new LAP circuit into the circuit manager
            ncMgr.insertCircuitIfLAP(tunnelCircuit);
        } else if (tunnelCircuit.getCircuitTypeObj().isOchncType() || tunnelCircuit.getCircuitTypeObj().isOchTrailTunnelCircuitType()) {

            if (tunnelCircuit.getCircuitTypeObj().isOchncType()) {
                if (dbgOn()) {
                    debug("spliceTl1TunnelEnd: Converting OCHNC circuit to OTT");
                }
                // An OCHNC circuit is retyped to type 15 and updated; a circuit that already has
                // the OCH trail tunnel type only gets the tunnel end added.
                tunnelCircuit.setCircuitType(15);
                tunnelCircuit.checkAndUpdateCircuit();
            } else {
                if (dbgOn()) {
                    debug("spliceTl1TunnelEnd: Completing OTT circuit");
                }
            }

            addTl1TunnelEnd(tunnelEntry, aditEntry, lLink, mLink);

            tunnelCircuit.tl1CircuitCompleteCheck();
        } else {
            if (dbgOn()) {
                debug("spliceTl1TunnelEnd: Invalid Circuit Type ");
            }
            return false;
        }

        // Now we need to notify all objects listening to the circuit that it has changed and not destroyed.
        tunnelCircuit.notifyChanged();

        return true;

    } // spliceTl1TunnelEnd

    /**
     * Splices the listeners of origTree with matching listeners of termTree across the given network link or
     * internal splice link.
     * @param origTree
     * @param termTree
     * @param lLink the network link or internal splice link
     */
    private void spliceListenersInTrees(Map origTree, Map termTree, SpliceLinkIndex srcIndex, SpliceLinkIndex dstIndex,
        Object lLink, INetLink nReverseLink, boolean doSpliceBiDir, boolean doMergeBiDir) {

        // Match candidates already rejected for the current source listener
        TreeMap branchedTree = createTreeMapWithListenerComparator();

        // lLink is either a network link or an internal splice link. nReverseLink is the network
        // reverse link, or null for internal links.
        INetLink nLink = null;
        InternalSpliceLink iLink = null;
        boolean isNetLink = true;

        if (lLink instanceof INetLink) {
            isNetLink = true;
            nLink = (INetLink) lLink;
        } else if (lLink instanceof InternalSpliceLink) {
            isNetLink = false;
            iLink = (InternalSpliceLink) lLink;
        } else {
            if (dbgOn()) {
                debug("spliceListenersinTrees: ERROR-Invalid link object");
            }
            return;
        }

        if (origTree == null || termTree == null) {
            // There are no match candidates.
            return;
        }

        if (dbgOn()) {
            String prettyLink;

            if (isNetLink) {
                prettyLink = nLink.prettyString();
            } else {
                prettyLink = iLink.prettyString();
            }

            debug("spliceListenersinTrees for " + prettyLink);
        }

        // Walks every listener of the source tree and pairs each with at most one listener of the
        // match tree. Matched pairs are removed through iterator i and termTree.remove, so later
        // iterations do not see them.
        Iterator i = origTree.values().iterator();

        SpliceListener sListener = null;
        SpliceListener mListener = null;
        NetCcatCircuit sCcatCkt = null;
        ICircuitType sourceCircuitType = null;

        while (i.hasNext()) {
            sListener = (SpliceListener) i.next();
            mListener = null;

            // The source circuit and its type are read before splicing, because splicing may
            // retype the circuit or merge it away.
            sCcatCkt = (NetCcatCircuit) (sListener.node.getCircuit());
            sourceCircuitType = sCcatCkt.getCircuitTypeObj();

            // Rejected candidates are remembered only for the current source listener.
            branchedTree.clear();

            IHoNum matchHo;

            if (isNetLink) {
                // A network link serves only listeners whose HO number its source side accepts.
                // For link type 2 the match looks for the link's destination HO; any other link,
                // and any internal link, keeps the listener's own HO.
                if (!nLink.isValidSrcHoNumber(sListener.hoNum)) {
                    if (dbgOn()) {
                        debug("spliceListenersinTrees: Link does not support HO num" + sListener.hoNum.getHoNum());
                    }
                    continue;
                }

                if (nLink.getLinkType() == 2) {
                    matchHo = nLink.getDstHo();
                } else {
                    matchHo = sListener.hoNum;
                }
            } else {
                matchHo = sListener.hoNum;
            }

            // An adit listener is skipped when the same tree also holds a matching HO listener,
            // which then handles the match.
            if (sListener.loAdit) {
                if (aditListenerSuperceded(origTree, sListener)) {
                    continue;
                }
            }

            SpliceListener keySpliceListener;

            // A server trail link translates the HO number, or the HO and LO pair, to its
            // destination side, and the probe then has optical channel 0. Other links probe with
            // the listener's own LO number and optical channel.
            if (isNetLink && nLink.isServerTrail()) {
                ServerTrailLink stLink = (ServerTrailLink) nLink;
                ILoNum matchLo = null;

                // We need to map the destination parameters based on the current link
                if (sListener.loNum != null) {
                    IHoLoNum tmpHoLo = stLink.getDstHoLo(sListener.hoNum, sListener.loNum);

                    matchHo = tmpHoLo.getHoNum();
                    matchLo = tmpHoLo.getLoNum();
                } else {
                    matchHo = stLink.getDstHo(sListener.hoNum);
                }

                keySpliceListener = new SpliceListener(matchHo, matchLo, 0, null, false);
            } else {
                keySpliceListener = new SpliceListener(matchHo, sListener.loNum, sListener.optChannel, null, false);
            }

            // Looks for the first acceptable partner. Each candidate that fails spliceCheck joins
            // branchedTree, so the next findNextMatch returns a different candidate or null.
            while (true) {
                mListener = (SpliceListener) findNextMatch(termTree, branchedTree, keySpliceListener);

                // If no match was found for a HO listener, try to match a loAdit listener in the termTree
                if ((mListener == null) && (sListener.loNum == null) && !sListener.loAdit) {
                    // The probe becomes an adit probe without LO and stays that way for the rest
                    // of the loop. For example, an HO listener on HO number 3 with no HO partner
                    // next probes for (HO 3, no LO, adit).
                    keySpliceListener.loNum = null;
                    keySpliceListener.loAdit = true;
                    mListener = (SpliceListener) findNextMatch(termTree, branchedTree, keySpliceListener);

                    if ((mListener != null) && mListener.loAdit && aditListenerSuperceded(termTree, mListener)) {
                        // The superseded adit is added to branchedTree so that the same
                        // candidate is not returned again on the next pass of the loop.
                        branchedTree.put(mListener, mListener);
                        continue;
                    }
                }

                // No partner was found; the source listener stays in its tree for a later pass.
                if (mListener == null) {
                    if (dbgOn()) {
                        SpliceListenerEntry sListEnt = new SpliceListenerEntry(srcIndex, sListener);
                        debug("spliceListenersinTrees: Could not find a match for " + sListEnt.prettyString());
                        debug("dstTree: ");
                        for (SpliceListener tListener : (Collection<SpliceListener>) termTree.values()) {
                            debug(tListener.prettyString());
                        }
                    }
                    break;
                }

                // The adit flag passed on is true when either listener is an adit, which skips the
                // circuit size comparison in spliceCheck.
                if (spliceCheck(sListener, mListener, sListener.loAdit || mListener.loAdit)) {
                    break;
                } else {
                    branchedTree.put(mListener, mListener);
                }
            }

            // checkAndFabricateLoCircuits returns true if the match was handled by Y circuit fabrication
            if (mListener != null && !checkAndFabricateLoCircuits(sListener, mListener)) {
                // When checkAndFabricateLoCircuits handles the pair as a Y circuit, no splice is
                // made here and both listeners stay registered.
                SpliceListenerEntry sListEnt = new SpliceListenerEntry(srcIndex, sListener);
                SpliceListenerEntry mListEnt = new SpliceListenerEntry(dstIndex, mListener);

                if (dbgOn()) {
                    debug("Splicing listeners: " + sListEnt.prettyString() + " and " + mListEnt.prettyString());
                }

                NetCircuitNode sNode = sListener.node; // src node
                NetCircuitNode mNode = mListener.node; // Match Node;
                NetCcatCircuit sCircuit = sCcatCkt; // src ckt
                NetCcatCircuit mCircuit = (NetCcatCircuit) mNode.getCircuit(); // Match ckt
                ICircuitType matchedCircuitType = mCircuit.getCircuitTypeObj();

                // The rest of the splice holds the source circuit's monitor. A continue leaves
                // both listeners in place unless the branch removed them first.
                synchronized (sCircuit) {
                    if (!sNode.isNodeRefValid() || !mNode.isNodeRefValid()) {
                        // Either one of the nodes is no more, we should continue working
                        // with other listeners.
                        if (dbgOn()) {
                            debug("Node on ckt got deleted - skipping");
                        }
                        continue;
                    }

                    // UUID == 0 for internal splices
                    if (!isNetLink && sNode.getConnectionCircuitId().getUniquePart().getUniqueId() == 0) {

                        if (dbgOn()) {
                            debug("Internal link for TL1 circuit:");
                            debug("Circuit Type : " + sourceCircuitType.getProtocolIndepCktTypeStr());
                            debug("listener node: " + sNode.getName());
                            debug("match node   : " + mNode.getName());
                            debug("listner  : " + sListEnt.prettyString());
                            debug("match index  : " + mListEnt.prettyString());
                            debug("Internal Link: " + iLink.prettyString());
                        }

                        // Check if this cross connect connects regen ends
                        if (!sourceCircuitType.isSVLANType()) {

                            // Internal links of TL1 circuits, which have unique ID 0, that are not
                            // SVLAN are first checked for regen ends. Both entity models are read
                            // from the source node's entity table.
                            INetCircuitNode srcNode = sListEnt.spliceListener.node;
                            INetCircuitNode dstNode = mListEnt.spliceListener.node;
                            INodeModel sourceNodeModel = srcNode.getNodeModel();
                            IEntityTableModel sourceEntityTableModel = sourceNodeModel.getEntityTable();

                            IEntityModel sourceEntityModel = null;
                            IEntityModel matchedEntityModel = null;

                            int sLinkInd = sListEnt.spliceLinkIndex.entityIndex;
                            int mLinkInd = mListEnt.spliceLinkIndex.entityIndex;

                            try {
                                if (sourceEntityTableModel != null) {
                                    sourceEntityModel = sourceEntityTableModel.getEntityModelByIndex(sLinkInd);
                                    matchedEntityModel = sourceEntityTableModel.getEntityModelByIndex(mLinkInd);
                                }
                            } catch (AbstractCmsNoSuchEntityException e) {
                                if (db.on()) {
                                    db.println("getTunnelEntityIndex: Exception " + e);
                                }
                            }

                            boolean isRegen1 = false;
                            boolean isRegen2 = false;

                            // A port counts as a regen end when the node provides OTU2_XP, the
                            // port is a trunk, its module has equipment type 293 and it has a
                            // regen peer line.
                            isRegen1 = ((Feature.provides(sourceNodeModel, Feature.OTU2_XP))
                                && (OchTrailHelper.isTrunkPort(srcNode.getNodeModel(), sLinkInd)) && (sourceEntityModel != null)
                                && (sourceEntityModel.getModuleModel().getEqType() == 293)
                                && (((IDwdmPortModel) sourceEntityModel).getRegenPeerLineModel() != null));

                            isRegen2 = ((Feature.provides(sourceNodeModel, Feature.OTU2_XP))
                                && (OchTrailHelper.isTrunkPort(dstNode.getNodeModel(), mLinkInd)) && (matchedEntityModel != null)
                                && (matchedEntityModel.getModuleModel().getEqType() == 293)
                                && (((IDwdmPortModel) matchedEntityModel).getRegenPeerLineModel() != null));

                            // Regen pairs are handled only by addInternalTL1TunnelEnd. The loop
                            // moves on to the next listener whether or not the tunnel end was
                            // added.
                            if (isRegen1 || isRegen2) {

                                // Create an Internal Spliced Tunnel
                                if (addInternalTL1TunnelEnd(sListEnt, mListEnt, iLink, doSpliceBiDir, doMergeBiDir)) {
                                    // Now we should remove the splice listeners associated with this connection
                                    i.remove();
                                    sListener.node.removeSpliceListener(sListEnt);
                                    termTree.remove(mListener);
                                    mListener.node.removeSpliceListener(mListEnt);
                                }

                                continue; // look for other possible regen links
                            }
                        }

                    } // if !isNetLink

                    // Two different circuits must pass the ID rule and, unless an adit is
                    // involved, the same-network-element rule before they are joined.
                    if (sCircuit != mCircuit) {
                        if (!spliceAllowed(sListener.node, mListener.node)) {
                            if (dbgOn()) {
                                debug("Splice match for two non-null circuits. Skipping");
                            }
                            continue;
                        }

                        if (!sListener.loAdit && !mListener.loAdit && !passedTwoConnsSameNECheck(sCircuit, mCircuit)) {
                            continue;
                        }

                        // Over a network link that is not a LAP, a LAP circuit on either side is
                        // updated before the merge.
                        if (isNetLink && !nLink.isLAP()) {
                            if (sourceCircuitType.isLAPCircuitType()) {
                                if (dbgOn()) {
                                    debug("Splicer: Extending existing TL1-LAP circuit");
                                }
                                sCircuit.checkAndUpdateCircuit();
                            }
                            if (matchedCircuitType.isLAPCircuitType()) {
                                if (dbgOn()) {
                                    debug("Splicer: Extending existing TL1-LAP circuit");
                                }
                                mCircuit.checkAndUpdateCircuit();
                            }
                        }

                        // An internal link between two circuits that are both in a merge and of
                        // OCH trail tunnel or OCHNC type gets an internal span, and completeSplice
                        // unifies them. On success the flow continues to the common steps below.
                        if (!isNetLink && CircuitMergeManager.isCktInMerge(sCircuit) && CircuitMergeManager.isCktInMerge(mCircuit)
                            && (sourceCircuitType.isOchTrailTunnelCircuitType() || sourceCircuitType.isOchncType())) {
                            if (dbgOn()) {
                                debug("Internal splicing: xconns from different circuits.");
                            }

                            NetCircuitNode srcNCNode = sListener.node;
                            NetCircuitNode dstNCNode = mListener.node;

                            // The internal link carries both listeners' HO numbers. The
                            // NetLinkSpan gets the source HO, matchHo and the source LO.
                            InternalNetLink l1 = new InternalNetLink(srcNCNode.getNetElement(),
                                dstNCNode.getNetElement(), iLink.srcEntityIndex, iLink.dstEntityIndex,
                                sListener.hoNum, mListener.hoNum);
                            NetCircuitSpan span = NetCircuitSpanFactory.createCircuitSpan(sCircuit, new NetLinkSpan(l1,
                                null, sListener.hoNum, matchHo, sListener.loNum), srcNCNode, dstNCNode);
                            if (dbgOn()) {
                                debug("Created the internal splicing span");
                            }
                            span.setSrcState(4);
                            span.setDstState(4);

                            // Each node registers the span as bidirectional when its side's flag
                            // is set; otherwise the source node registers it as originating and
                            // the match node as terminating.
                            srcNCNode.addActiveSpan(span, doSpliceBiDir ? eSpanDirection.BIDIRECTIONAL
                                : eSpanDirection.ORIGINATING);
                            dstNCNode.addActiveSpan(span, doMergeBiDir ? eSpanDirection.BIDIRECTIONAL
                                : eSpanDirection.TERMINATING);
                            if (dbgOn()) {
                                debug("Successfully added active internal splicing span");
                            }
                            try {
                                completeSplice(sNode, mNode);
                            } catch (AbstractCmsIOException ioExc) {
                                if (dbgOn()) {
                                    debug("Exception on complete check! Undoing " + ioExc);
                                }
                                // A failed completion takes the span off both nodes and disposes
                                // it, and the listeners stay in their trees.
                                sNode.disposeActiveSpan(span);
                                mNode.disposeActiveSpan(span);
                                span.dispose();
                                continue;
                            } catch (IllegalStateException ne) {
                                if (dbgOn()) {
                                    debug("Exception on unify! Undoing " + ne);
                                }
                                sNode.disposeActiveSpan(span);
                                mNode.disposeActiveSpan(span);
                                span.dispose();
                                continue;
                            }
                        }
                    } else {
                        // Same circuit over an internal link: only OCH trail tunnel, OCHNC and
                        // SVLAN circuits get an internal span. For other types nothing is built,
                        // yet both listeners are still removed below.
                        if (!isNetLink) {
                            if (!sourceCircuitType.isOchTrailTunnelCircuitType() && !sourceCircuitType.isOchncType()
                                && !sourceCircuitType.isSVLANType()) {
                                if (dbgOn()) {
                                    debug("Internal splicing cancelled : Both xconns from same circuit.");
                                }
                            } else {
                                if (dbgOn()) {
                                    debug("Internal splicing: Both xconns from same circuit.");
                                }

                                NetCircuitNode srcNCNode = sListener.node;
                                NetCircuitNode dstNCNode = mListener.node;

                                // Two OCH trail tunnel nodes are only spliced internally when both ends are bidirectional
                                if (srcNCNode.isOchTrailTunnelNode() && dstNCNode.isOchTrailTunnelNode()
                                    && (!doSpliceBiDir || !doMergeBiDir)) {
                                    continue;
                                }

                                InternalNetLink l1 = new InternalNetLink(srcNCNode.getNetElement(),
                                    dstNCNode.getNetElement(), iLink.srcEntityIndex, iLink.dstEntityIndex, sListener.hoNum,
                                    mListener.hoNum);
                                NetCircuitSpan span = NetCircuitSpanFactory.createCircuitSpan(sCircuit, new NetLinkSpan(l1,
                                    null, sListener.hoNum, matchHo, sListener.loNum), srcNCNode, dstNCNode);

                                // For SVLAN circuits, each node also records the port it uses on
                                // the internal link.
                                if (sourceCircuitType.isSVLANType()) {
                                    if (dbgOn()) {
                                        debug("Set ckt node internal points");
                                    }
                                    ((SvlanCircuitNode) srcNCNode).setInternalEntityIdx(iLink.srcEntityIndex);
                                    ((SvlanCircuitNode) dstNCNode).setInternalEntityIdx(iLink.dstEntityIndex);
                                }

                                if (dbgOn()) {
                                    debug("Created the internal splicing span");
                                }
                                span.setSrcState(4);
                                span.setDstState(4);

                                srcNCNode.addActiveSpan(span, doSpliceBiDir ? eSpanDirection.BIDIRECTIONAL
                                    : eSpanDirection.ORIGINATING);
                                dstNCNode.addActiveSpan(span, doMergeBiDir ? eSpanDirection.BIDIRECTIONAL
                                    : eSpanDirection.TERMINATING);
                                if (dbgOn()) {
                                    debug("Successfully added active internal splicing span");
                                }
                                try {
                                    completeSplice(sNode, mNode);
                                } catch (AbstractCmsIOException ioExc) {
                                    if (dbgOn()) {
                                        debug("Exception on complete check! Undoing " + ioExc);
                                    }
                                    sNode.disposeActiveSpan(span);
                                    mNode.disposeActiveSpan(span);
                                    span.dispose();
                                    continue;
                                } catch (IllegalStateException ne) {
                                    if (dbgOn()) {
                                        debug("Exception on unify! Undoing " + ne);
                                    }
                                    sNode.disposeActiveSpan(span);
                                    mNode.disposeActiveSpan(span);
                                    span.dispose();
                                    continue;
                                }
                            }

                            // Both listeners are removed whether a span was built or the splice
                            // was cancelled, so the same pair is not tried again.
                            i.remove(); // source splice listener
                            sListener.node.removeSpliceListener(sListEnt);
                            termTree.remove(mListener); // match splice listener
                            mListener.node.removeSpliceListener(mListEnt);
                            continue;
                        }

                        // Same circuit over a network link: the splice is refused where the link
                        // is the circuit's own kind of tunnel, or where alreadyConnected reports
                        // the two nodes as joined.
                        if (sourceCircuitType.isTunnelCircuitType() && nLink.isLOTunnel()) {
                            if (dbgOn()) {
                                debug("Attempt to splice LOT ckt with LOT link. Skipping...");
                            }
                            continue;
                        }

                        if (sourceCircuitType.isLAPCircuitType() && nLink.isLAP()) {
                            if (dbgOn()) {
                                debug("Attempt to splice LAP ckt with LAP net link. Skipping...");
                            }
                            continue;
                        }

                        if (sourceCircuitType.isOchTrailTunnelCircuitType() && nLink instanceof OchTrailTunnelNetLink) {
                            if (dbgOn()) {
                                debug("Attempt to splice OTT ckt with OTT net link. Skipping...");
                            }
                            continue;
                        }

                        if (alreadyConnected(sListener.node, mListener.node)) {
                            if (dbgOn()) {
                                debug("Two nodes have already connected.");
                            }
                            continue;
                        }
                    }

                    if (!sCircuit.isCircuitRefValid()) {
                        if (dbgOn()) {
                            debug("Splicer: Circuit got destroyed. Skipping");
                        }
                        continue;
                    }

                    // Adit pairs are never spliced over LAP, LO tunnel or OCH trail tunnel links.
                    // Other adit pairs go to spliceTl1TunnelEnd, and their listeners are removed
                    // only when it succeeds.
                    if (sListener.loAdit || mListener.loAdit) {
                        if (isNetLink && (nLink.isLAP() || nLink.isLOTunnel() || nLink.isOchTrailTunnel())) {
                            if (dbgOn()) {
                                debug("Skipping LoAdit listener on tunnel links");
                            }
                            continue;
                        }

                        if (spliceTl1TunnelEnd(sListEnt, mListEnt, lLink, nReverseLink, doSpliceBiDir, doMergeBiDir)) {
                            i.remove();
                            sListener.node.removeSpliceListener(sListEnt);
                            termTree.remove(mListener);
                            mListener.node.removeSpliceListener(mListEnt);
                        }
                        continue;
                    }

                    // Plain pairs are removed from both trees and from their nodes before the span
                    // is built, so a span that is skipped or undone below leaves them
                    // unregistered.
                    i.remove();
                    sListener.node.removeSpliceListener(sListEnt);
                    termTree.remove(mListener);
                    mListener.node.removeSpliceListener(mListEnt);

                    if (isNetLink) {
                        // Now that we've found others to splice with, we need to create a span
                        NetLinkSpan span = new NetLinkSpan(nLink, nReverseLink, sListener.hoNum,
                            matchHo,
                            sListener.loNum);

                        // We need to identify the NCN which correctly the source and which
                        // would be the destination.
                        NetCircuitNode sNCN = sCircuit.getDualConnectionCircuitNode(sListener.node);
                        // When the circuit has a dual-connection node standing for a listener's
                        // node, that node becomes the span end in its place.
                        NetCircuitNode dNCN = sCircuit.getDualConnectionCircuitNode(mListener.node);
                        if (sNCN == null) {
                            sNCN = sListener.node;
                        }

                        if (dNCN == null) {
                            dNCN = mListener.node;
                        }

                        // The span runs from the source listener's side, with its HO and LO
                        // numbers, to matchHo on the far side; nReverseLink is the return
                        // direction.
                        NetCircuitSpan ckSpan = NetCircuitSpanFactory.createCircuitSpan(sCircuit, span, sNCN, dNCN);

                        if (dbgOn()) {
                            debug("Created the splicing span");
                        }

                        ckSpan.setSrcState(4);
                        ckSpan.setDstState(4);

                        if (ckSpan instanceof LoCircuitSpan) {
                            LoCircuitSpan loCkSpan = (LoCircuitSpan) ckSpan;

                            // Mark each side of the span as fabricated when its node is a Y circuit node.
                            updateSpanYState(sListener, mListener, loCkSpan);
                        }

                        // When both ends are bidirectional, a span the circuit already knows in
                        // that form is not added a second time.
                        if (doSpliceBiDir && doMergeBiDir && sCircuit.isBiDirSpanKnown(ckSpan)) {
                            if (dbgOn()) {
                                debug("Span already present in circuit. Skipping");
                            }
                            continue;
                        }

                        sNode.addActiveSpan(ckSpan, doSpliceBiDir ? eSpanDirection.BIDIRECTIONAL : eSpanDirection.ORIGINATING);
                        mNode.addActiveSpan(ckSpan, doMergeBiDir ? eSpanDirection.BIDIRECTIONAL : eSpanDirection.TERMINATING);

                        if (dbgOn()) {
                            debug("Successfully added active splicing span");
                        }

                        // completeSplice unifies the two circuits or checks the single circuit,
                        // and then the Y circuit state is updated. On failure both nodes drop the
                        // span and the span is disposed.
                        try {
                            completeSplice(sNode, mNode);
                            unifyYCircuits(sListener, mListener);
                        } catch (AbstractCmsIOException ioExc) {
                            if (dbgOn()) {
                                debug("Exception on complete check! Undoing " + ioExc);
                            }
                            sNode.disposeActiveSpan(ckSpan);
                            mNode.disposeActiveSpan(ckSpan);
                            ckSpan.dispose();
                            continue;
                        } catch (IllegalStateException ne) {
                            if (dbgOn()) {
                                debug("Exception on unify! Undoing " + ne);
                            }
                            sNode.disposeActiveSpan(ckSpan);
                            mNode.disposeActiveSpan(ckSpan);
                            ckSpan.dispose();
                            continue;
                        }
                    } // if isNetLink
                    else if (sourceCircuitType.isSVLANType()) {
                        // Internal SVLAN splice between different circuits: the span has no HO or
                        // LO numbers, and both nodes take it as bidirectional whatever the
                        // direction flags.
                        NetCircuitNode srcNCNode = sListener.node;
                        NetCircuitNode dstNCNode = mListener.node;

                        InternalNetLink l1 = new InternalNetLink(srcNCNode.getNetElement(), dstNCNode.getNetElement(),
                            iLink.srcEntityIndex, iLink.dstEntityIndex, null, null);

                        // SVLAN spans carry no HO/LO numbers.
                        NetCircuitSpan span = NetCircuitSpanFactory.createCircuitSpan(sCircuit, new NetLinkSpan(l1, null, null,
                            null, null), srcNCNode, dstNCNode);
                        if (dbgOn()) {
                            debug("Set ckt node internal points");
                        }
                        ((SvlanCircuitNode) srcNCNode).setInternalEntityIdx(iLink.srcEntityIndex);
                        ((SvlanCircuitNode) dstNCNode).setInternalEntityIdx(iLink.dstEntityIndex);
                        if (dbgOn()) {
                            debug("Created the internal splicing span");
                        }
                        span.setSrcState(4);
                        span.setDstState(4);

                        srcNCNode.addActiveSpan(span, eSpanDirection.BIDIRECTIONAL);
                        dstNCNode.addActiveSpan(span, eSpanDirection.BIDIRECTIONAL);
                        if (dbgOn()) {
                            debug("Successfully added active internal splicing span");
                        }
                        // Unlike the other paths, a failure in completeSplice is not caught here.
                        completeSplice(srcNCNode, dstNCNode);
                    } else if (CircuitMergeManager.isCktInMerge(sCircuit) && CircuitMergeManager.isCktInMerge(mCircuit)) {
                        // Other internal splices between different circuits go through
                        // completeSplice when both circuits are in a merge, and completeSplice
                        // throws if unify fails. Any others are unified directly, and unify's
                        // result is not checked.
                        completeSplice(sNode, mNode);
                    } else {
                        sCircuit.unify(mCircuit);
                    }
                } // End of Sync

                // After the merge one circuit may be invalid. It is announced as deleted, and if
                // it was the source circuit, the surviving circuit takes its place for the change
                // notice.
                if (!mCircuit.isCircuitRefValid()) {
                    mCircuit.notifyDeleted();
                } else if (!sCircuit.isCircuitRefValid()) {
                    sCircuit.notifyDeleted();
                    sCircuit = mCircuit;
                }

                // Now we need to notify all objects listening to the circuit that it has changed and not destroyed.
                sCircuit.notifyChanged();

                // When the source was a tunnel circuit and the result is in state 1, the trees are
                // spliced again over the circuit's LOT link and its reverse, then over the
                // original link. The method returns right after, so iterator i is not used once
                // those calls have changed the trees.
                if (sCircuit.getState() == 1 && sourceCircuitType.isTunnelCircuitType()) {
                    spliceListenersInTrees(origTree, termTree, srcIndex, dstIndex, sCircuit.getLotLink(),
                        sCircuit.getReverseLotLink(), doSpliceBiDir, doMergeBiDir);
                    spliceListenersInTrees(origTree, termTree, srcIndex, dstIndex, nLink, nReverseLink, doSpliceBiDir,
                        doMergeBiDir);
                    return;
                }
            } // mListener is not null
        } // End of while loop (to iterate through listeners on the source tree)

    } // spliceListenersInTrees

    // returns true if the sto listener is superceeded by a HO match. If this is true, the ho master
    // will handle all LOT possibilities.
    private boolean aditListenerSuperceded(Map tree, SpliceListener sto) {
        // Builds a probe with the adit's HO number and optical channel, no LO and the adit flag
        // off. It reports whether findNextMatch finds anything for that probe, with no candidates
        // excluded. For example, an adit on HO 4 and channel 0 is superseded by an HO listener on
        // HO 4 and channel 0.
        SpliceListener potentialMatch = null;
        potentialMatch = (SpliceListener) findNextMatch(tree, null, new SpliceListener(sto.hoNum, null, sto.optChannel, null, false));
        if (potentialMatch != null) {

            if (dbgOn()) {
                debug("Matching HO listener for adit found;  (Skipping the Adit Listener) ");
            }
            return true;
        }
        return false;
    }

    // Returns false when both circuits have nodes on the same network element and either the circuit
    // type does not support two connections on one NE or such a node already has dual connections.
    protected boolean passedTwoConnsSameNECheck(INetCircuit rCircuit, INetCircuit rNbr) {

        // Only the first network element on which both circuits have nodes is examined; if they
        // share none, the check passes.
        INetElement ne = null;

        // Find a network element on which both circuits have nodes
        for (NetCircuitNode node : (List<NetCircuitNode>) rCircuit.getCircuitNodes()) {
            if (rNbr.getCircuitNodeFromNE(node.getNetElement()) != null) {
                ne = node.getNetElement();
                break;
            }
        }

        if (ne != null) {
            // The allowed circuit types are read from rCircuit alone.
            ICircuitType cktType = rCircuit.getCircuitTypeObj();
            if (!(cktType.isHoCircuitType() || cktType.isLAPCircuitType() || cktType.isOchncType()
                || cktType.isOchTrailTunnelCircuitType() || cktType.isSVLANType())) {

                if (dbgOn()) {
                    debug("Splice skipped: Circuit type does not support 2 conns on same NE");
                }
                return false;
            } else {

                int i;
                // Check the nodes of both circuits on that NE
                List ckList1 = rCircuit.getCircuitNodeFromNE(ne);
                // Two passes over that network element: the first over rCircuit's nodes, the
                // second over rNbr's, with the list reloaded at the end of each pass. Any node
                // with dual connections fails the check.
                for (i = 0; i < 2; i++) {

                    if (ckList1 != null) {
                        for (NetCircuitNode ccNode : (List<NetCircuitNode>) ckList1) {
                            if (ccNode.hasDualConnections()) {
                                if (dbgOn()) {
                                    debug("splice skipped: already has 2 conns on same NE");
                                }
                                return false;
                            }
                        }
                    }

                    ckList1 = rNbr.getCircuitNodeFromNE(ne);
                }
            }
        }

        return true;
    }

    /**
     * Attaches LO listeners at the source end of a LAP link directly to the far end of the link,
     * creating the HO grooming node there when the circuit has none. Unlike
     * spliceListenersInTrees, no partner listener is needed.
     */
    private void spliceLapListenerInSrcTree(Map srcTree, SpliceLinkIndex srcIndex, INetLink sLink, INetLink rLink, boolean isBiDir) {

        SpliceListener sListener = null;

        if (dbgOn()) {
            debug("spliceLapListenerInSrcTree for " + sLink.prettyString());
        }

        if (!sLink.isLAP()) {
            if (dbgOn()) {
                debug("called for non- lap link");
            }
            return;
        }

        if (srcTree == null) {
            if (dbgOn()) {
                debug("Source tree is null!");
            }
            return;
        }

        LoCcatCircuit sCkt;
        NetCircuitNode sNode;
        NetCircuitNode rLoNode; // circuit node on the other end of the LAP link

        Iterator i = srcTree.values().iterator();

        while (i.hasNext()) {
            sListener = (SpliceListener) i.next();
            if (dbgOn()) {
                debug("considering splice listener " + sListener.prettyString());
            }
            // We will consider only those listeners whose HO number matches
            // the source HO number of the link
            if (!sLink.isValidSrcHoNumber(sListener.hoNum)) {
                continue;
            }
            // Listeners without an LO number are left for the normal matching.
            if (sListener.loNum == null) {
                if (dbgOn()) {
                    debug("skipping over this listener");
                }
                continue;
            }

            IHoNum dstHo = sLink.getDstHo();
            sNode = sListener.node;
            sCkt = (LoCcatCircuit) sNode.getCircuit();

            // The far node is the circuit's first node on the LAP link's destination network
            // element; when there are several, this is only reported.
            List loDstCktNodeList = sCkt.getCircuitNodeFromNE(sLink.getDst());

            if (loDstCktNodeList != null) {
                if (loDstCktNodeList.size() > 1 && dbgOn()) {
                    debug("Error !! MXPN at LAP end of this circuit");
                }
                rLoNode = (NetCircuitNode) loDstCktNodeList.get(0);
            } else {
                rLoNode = null;
            }

            boolean insertFabNode = false;
            if (rLoNode == null) {
                // With active circuit info, the listener is skipped when every drop and source
                // lies off the link's destination. Example: two drops and one source, none there,
                // give 3 mismatches out of 3 and a skip; with one drop there the count is 2 of 3
                // and a node is created.
                if (sCkt.circuitInfoActive()) {
                    // Count how many of the drops and sources lie off the LAP destination
                    int mismatches = 0;
                    Iterator iter = sCkt.getDrops().iterator();
                    while (iter.hasNext()) {
                        if (((NetCircuitDropInfo) iter.next()).getNetElement() != sLink.getDst()) {
                            mismatches++;
                        }
                    }
                    iter = sCkt.getSources().iterator();
                    while (iter.hasNext()) {
                        if (((NetCircuitEnd) iter.next()).getNetElement() != sLink.getDst()) {
                            mismatches++;
                        }
                    }
                    if (mismatches == sCkt.getDrops().size() + sCkt.getSources().size()) {
                        continue;
                    }
                }

                if (dbgOn()) {
                    debug("circuit node on LAP HO grooming end not found, creating one");
                }
                // The node is built on the LAP link's destination, with its entity index, its
                // destination HO and the listener's LO, from the LOT circuit the link carries. The
                // last argument is false here and true in the destination-tree variant.
                rLoNode = sCkt.createLapHoCircuitNode((HoCcatCircuit) ((NetLink) sLink).getLotCircuit(), sLink.getDst(),
                    sLink.getDstEntityIndex(), sLink.getDstHo(), sListener.loNum, false);
                insertFabNode = true;
            }

            // The span runs from the listener's node to the far node, from the listener's HO to
            // the link's destination HO.
            NetCircuitSpan ckSpan = NetCircuitSpanFactory.createCircuitSpan(sCkt, new NetLinkSpan(sLink, rLink, sListener.hoNum,
                dstHo, sListener.loNum), sNode, rLoNode);

            ckSpan.setSrcState(4);
            ckSpan.setDstState(4);
            if (dbgOn()) {
                debug("Adding active spans to the circuit");
            }

            // Now notify the nodes of the creation of this span
            sNode.addActiveSpan(ckSpan, isBiDir ? eSpanDirection.BIDIRECTIONAL : eSpanDirection.ORIGINATING);
            rLoNode.addActiveSpan(ckSpan, isBiDir ? eSpanDirection.BIDIRECTIONAL : eSpanDirection.TERMINATING);

            if (dbgOn()) {
                debug("removing splice listener");
            }

            // The listener is removed from its node and, through the iterator, from the tree.
            // lapNodeCreated is told only about a node created here.
            sNode.removeSpliceListener(new SpliceListenerEntry(srcIndex, sListener));

            if (insertFabNode) {
                sCkt.lapNodeCreated(rLoNode);
            }

            i.remove();

            if (dbgOn()) {
                debug("spliceLapListenerInSrcTree: check circuit's completeness");
            }

            // Circuits with active circuit info use completeCheck; TL1 circuits use
            // tl1CircuitCompleteCheck.
            if (sCkt.circuitInfoActive()) {
                sCkt.completeCheck();
            } else {
                sCkt.tl1CircuitCompleteCheck();
            }

            sCkt.notifyChanged();

        } // while
    } // spliceLapListenerInSrcTree

    /**
     * Mirror of the source-tree variant for listeners at the destination end: the far node sits on
     * the LAP link's source, and the span runs from it to the listener's node.
     */
    private void spliceLapListenerInDstTree(Map dstTree, SpliceLinkIndex dstIndex,
        INetLink sLink, INetLink rLink, boolean isBiDir) {
        SpliceListener dListener = null;

        if (dbgOn()) {
            debug("spliceLapListenerInDstTree for " + sLink.prettyString());
        }

        if (!sLink.isLAP()) {
            if (dbgOn()) {
                debug("called for non- lap link");
            }
            return;
        }

        if (dstTree == null) {
            if (dbgOn()) {
                debug("Destination tree is null!");
            }
            return;
        }

        LoCcatCircuit dCkt;

        NetCircuitNode dLoNode;
        NetCircuitNode rLoNode; // circuit node on the source end of the LAP link

        Iterator i = dstTree.values().iterator();
        while (i.hasNext()) {
            dListener = (SpliceListener) i.next();
            if (dbgOn()) {
                debug("considering splice listener " + dListener.prettyString());
            }
            if (!sLink.isValidDstHoNumber(dListener.hoNum)) {
                continue;
            }

            if (dListener.loNum == null) {
                if (dbgOn()) {
                    debug("skipping over this listener");
                }
                continue;
            }

            IHoNum srcHo = sLink.getSrcHo();
            dLoNode = dListener.node;

            dCkt = (LoCcatCircuit) dLoNode.getCircuit();

            List loSrcCktNodeList = dCkt.getCircuitNodeFromNE(sLink.getSrc());

            if (loSrcCktNodeList != null) {
                if (loSrcCktNodeList.size() > 1 && dbgOn()) {
                    debug("Error !! MXPN at LAP end of this circuit");
                }
                rLoNode = (NetCircuitNode) loSrcCktNodeList.get(0);
            } else {
                rLoNode = null;
            }
            boolean insertFabNode = false;
            // Only the first source and first drop are compared here. With active circuit info,
            // the listener is skipped when neither of them lies on the LAP link's source.
            if (rLoNode == null) {
                // Skip when neither the first source nor the first drop is on the LAP source
                if (dCkt.circuitInfoActive()
                    && ((NetCircuitEnd) dCkt.getSources().get(0)).getNetElement() != sLink.getSrc()
                    && ((NetCircuitDropInfo) dCkt.getDrops().get(0)).getNetElement() != sLink.getSrc()) {
                    continue;
                }

                if (dbgOn()) {
                    debug("circuit node on LAP HO grooming end not found, creating one");
                }
                // Built on the link's source network element with the source entity index and
                // source HO; the last argument is true here.
                rLoNode = dCkt.createLapHoCircuitNode((HoCcatCircuit) ((NetLink) sLink).getLotCircuit(), sLink.getSrc(),
                    sLink.getSrcEntityIndex(), sLink.getSrcHo(), dListener.loNum, true);
                insertFabNode = true;
            }

            NetCircuitSpan ckSpan = NetCircuitSpanFactory.createCircuitSpan(dCkt, new NetLinkSpan(sLink, rLink, srcHo,
                dListener.hoNum, dListener.loNum), rLoNode, dLoNode);

            ckSpan.setSrcState(4);
            ckSpan.setDstState(4);

            if (dbgOn()) {
                debug("Adding active spans to the circuit");
            }
            // Now notify the nodes of the creation of this span

            dLoNode.addActiveSpan(ckSpan, isBiDir ? eSpanDirection.BIDIRECTIONAL : eSpanDirection.TERMINATING);
            // Unless the LAP is bidirectional, the listener's node takes the span as terminating
            // and the far node takes it as originating.
            rLoNode.addActiveSpan(ckSpan, isBiDir ? eSpanDirection.BIDIRECTIONAL : eSpanDirection.ORIGINATING);

            if (dbgOn()) {
                debug("removing splice listener");
            }

            dLoNode.removeSpliceListener(new SpliceListenerEntry(dstIndex, dListener));

            if (insertFabNode) {
                dCkt.lapNodeCreated(rLoNode);
            }

            i.remove();

            if (dbgOn()) {
                debug("spliceLapListenerInDstTree: check circuit's completeness");
            }

            if (dCkt.circuitInfoActive()) {
                dCkt.completeCheck();
            } else {
                dCkt.tl1CircuitCompleteCheck();
            }

            dCkt.notifyChanged();

        }
    } // spliceLapListenerInDstTree

    /**
     * Finishes a splice after a span was added. Two different circuits are unified; a single
     * circuit is only checked for completeness and announced as changed.
     */
    protected void completeSplice(NetCircuitNode sNode, NetCircuitNode matchNetCircuitNode) {

        NetCcatCircuit c1 = (NetCcatCircuit) sNode.getCircuit();
        NetCcatCircuit c2 = (NetCcatCircuit) matchNetCircuitNode.getCircuit();
        // cire keeps the first circuit so that the swap below can move it to the match side.
        NetCcatCircuit cire = (NetCcatCircuit) sNode.getCircuit();

        // The circuit with active circuit info becomes the source of the unify.
        if (!c1.circuitInfoActive() && c2.circuitInfoActive()) {
            if (dbgOn()) {
                debug("Unify: swapping source ckt " + NetCcatCircuit.prettyString(c1.getCircuitId()) + " with matchCkt "
                    + NetCcatCircuit.prettyString(c2.getCircuitId()));
            }

            c1 = c2;
            c2 = cire;

            if (dbgOn()) {
                debug("After the SWAP: source ckt " + NetCcatCircuit.prettyString(c1.getCircuitId()) + " with matchCkt "
                    + NetCcatCircuit.prettyString(c2.getCircuitId()));
            }

        }

        if (c1 != c2) {
            if (!c1.unify(c2)) {
                // spliceListenersInTrees and addInternalTL1TunnelEnd catch this exception and take
                // the span back off both nodes.
                throw new IllegalStateException("The circuits could not be unified.");
            }
        } else {
            checkCircuitComplete(c1);
            c1.notifyChanged();
        }
    }

    /**
     * Returns whether the two nodes are already connected; always false here.
     */
    protected boolean alreadyConnected(NetCircuitNode sn, NetCircuitNode mn) {
        return false;
    }

    // called from completeSplice
    protected void checkCircuitComplete(NetCcatCircuit cNorm) {
        if (dbgOn()) {
            debug("Check circuit's completeness");
        }

        if (!(cNorm.circuitInfoActive())) {
            // A TL1 circuit whose complete check returns false is updated instead.
            if (!cNorm.tl1CircuitCompleteCheck()) {
                cNorm.checkAndUpdateCircuit();
            }

        } else {
            cNorm.completeCheck();
        }
    }

    /**
     * Drives all splicing. The method is synchronized and the block below locks the same monitor
     * again, which Java allows. The pending holders are drained first, so listeners and links
     * queued since the last call take part in this pass.
     */
    public synchronized void generateCallbacks() {
        synchronized (this) {
            INetLink nl;
            INetLink rNl;

            synchronizeSpliceListeners();
            synchronizeCallbackLinks();

            // Takes network links one at a time, first under CallbackLinkComparator, and removes
            // each before splicing it. Links queued in the meantime wait in the holder for the
            // next call.
            while (callbackLinks.size() != 0) {
                try {
                    nl = (INetLink) callbackLinks.first();

                    // Remove the object from the tree.
                    if (!callbackLinks.remove(nl)) {
                        if (dbgOn()) {
                            debug("Splicer: WARNING! - Unable to remove Link from callbackLinks");
                            debug(nl.prettyString());
                        }
                        // Stopping here keeps the loop from taking the same first link over and
                        // over. The remaining links stay in the set for the next call.
                        break;
                    }
                } catch (IndexOutOfBoundsException e) {
                    if (dbgOn()) {
                        debug("Splicer: Link disappeared from callbackLinks unexpectedly");
                    }
                    break;
                }

                if (dbgOn()) {
                    debug("Splicer: Considering network link: ");
                    debug(nl.prettyString());
                }

                rNl = Network.instance().findReverseLink(nl);
                // A TDM link without a reverse link ends the whole call. The remaining network
                // links stay in callbackLinks, and internal links wait until the next call.
                if (hasNullTdmReverseLink(nl, rNl)) {
                    if (dbgOn()) {
                        debug("Splicer: WARNING-Reverse link not found; aborting...");
                    }
                    return;
                }

                // Now search for listeners. We have to search on the source entry
                // and the destination entry.
                SpliceLinkIndex origIndex = new SpliceLinkIndex(nl.getSrc(), nl.getSrcEntityIndex(),
                    eSpanDirection.ORIGINATING);
                // Four trees per link: originating listeners at the source port, terminating
                // listeners at the destination port, and bidirectional listeners at each port.
                Map origTree = (Map) linkEntries.get(origIndex);

                SpliceLinkIndex termIndex = new SpliceLinkIndex(nl.getDst(), nl.getDstEntityIndex(),
                    eSpanDirection.TERMINATING);
                Map termTree = (Map) linkEntries.get(termIndex);

                SpliceLinkIndex srcBiIndex = new SpliceLinkIndex(nl.getSrc(), nl.getSrcEntityIndex(),
                    eSpanDirection.BIDIRECTIONAL);
                Map srcBiTree = (Map) linkEntries.get(srcBiIndex);

                SpliceLinkIndex dstBiIndex = new SpliceLinkIndex(nl.getDst(), nl.getDstEntityIndex(),
                    eSpanDirection.BIDIRECTIONAL);
                Map dstBiTree = (Map) linkEntries.get(dstBiIndex);

                // Each pairing passes the bidirectional flags of its two sides: false/false for
                // one-way to one-way, true/true for both bidirectional, and mixed flags when only
                // one side is bidirectional. The source-side tree is always the first argument.
                if ((origTree != null) && (termTree != null)) {
                    if (dbgOn()) {
                        debug("Splicer: origTree-->termTree");
                    }
                    spliceListenersInTrees(origTree, termTree, origIndex, termIndex, nl, rNl, false, false);
                }

                if ((srcBiTree != null) && (dstBiTree != null)) {
                    if (dbgOn()) {
                        debug("Splicer: srcBiTree-->dstBiTree");
                    }
                    spliceListenersInTrees(srcBiTree, dstBiTree, srcBiIndex, dstBiIndex, nl, rNl, true, true);
                }

                if ((origTree != null) && (dstBiTree != null)) {
                    if (dbgOn()) {
                        debug("Splicer: origTree-->dstBiTree");
                    }
                    spliceListenersInTrees(origTree, dstBiTree, origIndex, dstBiIndex, nl, rNl, false, true);
                }

                if ((srcBiTree != null) && (termTree != null)) {
                    if (dbgOn()) {
                        debug("Splicer: srcBiTree-->termTree");
                    }
                    spliceListenersInTrees(srcBiTree, termTree, srcBiIndex, termIndex, nl, rNl, true, false);
                }

                // LAP links also let LO listeners at either end attach to the far end without a
                // partner listener, bidirectional trees first.
                if (nl.isLAP()) {
                    if (srcBiTree != null) {
                        if (dbgOn()) {
                            debug("Splicer: srcBiTree-->");
                        }

                        // bidir listeners at the source end of the LAP link
                        spliceLapListenerInSrcTree(srcBiTree, srcBiIndex, nl, rNl, true);
                    }

                    if (dstBiTree != null) {
                        if (dbgOn()) {
                            debug("Splicer: -->dstBiTree");
                        }
                        // bidir listeners at the destination end of the LAP link
                        spliceLapListenerInDstTree(dstBiTree, dstBiIndex, nl, rNl, true);

                    }

                    if (origTree != null) {
                        if (dbgOn()) {
                            debug("Splicer: origTree-->");
                        }
                        // Unidir listeners at the source end of the LAP link
                        spliceLapListenerInSrcTree(origTree, origIndex, nl, rNl, false);

                    }

                    if (termTree != null) {
                        if (dbgOn()) {
                            debug("Splicer: -->termTree");
                        }
                        // Unidir listeners at the destination end of the LAP link
                        spliceLapListenerInDstTree(termTree, termIndex, nl, rNl, false);
                    }
                } // if lap stuff

            } // while

            // Internal links are handled after all network links, with the same four pairings on
            // one network element and no reverse link.
            while (callbackIntLinks.size() != 0) {
                InternalSpliceLink isl;
                try {
                    isl = (InternalSpliceLink) callbackIntLinks.first();
                    // Remove the object from the tree.
                    callbackIntLinks.remove(isl);
                } catch (IndexOutOfBoundsException e) {
                    if (dbgOn()) {
                        debug("Splicer: intLink disappeared from callbackIntLinks unexpectedly");
                    }
                    return;
                }

                if (dbgOn()) {
                    debug("Splicer: Considering internal splice link: ");
                    debug(isl.prettyString());
                }

                // Source and destination trees differ only in port index; both indices refer to
                // ports on isl.ne.
                SpliceLinkIndex origIndex = new SpliceLinkIndex(isl.ne, isl.srcEntityIndex,
                    eSpanDirection.ORIGINATING);
                Map origTree = (Map) linkEntries.get(origIndex);

                SpliceLinkIndex termIndex = new SpliceLinkIndex(isl.ne, isl.dstEntityIndex,
                    eSpanDirection.TERMINATING);
                Map termTree = (Map) linkEntries.get(termIndex);

                SpliceLinkIndex srcBiIndex = new SpliceLinkIndex(isl.ne, isl.srcEntityIndex,
                    eSpanDirection.BIDIRECTIONAL);
                Map srcBiTree = (Map) linkEntries.get(srcBiIndex);

                SpliceLinkIndex dstBiIndex = new SpliceLinkIndex(isl.ne, isl.dstEntityIndex,
                    eSpanDirection.BIDIRECTIONAL);
                Map dstBiTree = (Map) linkEntries.get(dstBiIndex);

                if ((origTree != null) && (termTree != null)) {
                    if (dbgOn()) {
                        debug("Splicer: origTree-->termTree");
                    }
                    spliceListenersInTrees(origTree, termTree, origIndex, termIndex, isl, null, false, false);
                }
                if ((srcBiTree != null) && (dstBiTree != null)) {
                    if (dbgOn()) {
                        debug("Splicer: srcBiTree-->dstBiTree");
                    }
                    spliceListenersInTrees(srcBiTree, dstBiTree, srcBiIndex, dstBiIndex, isl, null, true, true);
                }
                if ((origTree != null) && (dstBiTree != null)) {
                    if (dbgOn()) {
                        debug("Splicer: origTree-->dstBiTree");
                    }
                    spliceListenersInTrees(origTree, dstBiTree, origIndex, dstBiIndex, isl, null, false, true);
                }

                if ((srcBiTree != null) && (termTree != null)) {
                    if (dbgOn()) {
                        debug("Splicer: srcBiTree-->termTree");
                    }
                    spliceListenersInTrees(srcBiTree, termTree, srcBiIndex, termIndex, isl, null, true, false);
                }

            } // while

        }
    } // generateCallbacks

    /**
     * Returns the listener in treeList that compares equal to key under listenerComparator,
     * skipping those in branch, or null. Both sets use that comparator, so retainAll keeps at most
     * one element. Each call copies the whole tree, costing O(n log n) for n listeners.
     */
    protected Object findNextMatch(Map treeList, Map branch, Object key) {
        TreeSet td1 = new TreeSet(listenerComparator);
        TreeSet td2 = new TreeSet(listenerComparator);

        td1.addAll(treeList.values());

        // Exclude listeners that were already rejected
        if (branch != null) {
            td1.removeAll(branch.values());
        }

        td2.add(key);
        td1.retainAll(td2);

        try {
            return td1.first();
        } catch (NoSuchElementException e) {
            return null;
        }
    }

    /**
     * Observer entry point. Link notices only queue work, and nothing is spliced until
     * generateCallbacks runs. Other observables and arguments are ignored.
     */
    public void update(Observable obj, Object arg) {
        if (obj instanceof Network.NetLinkCreationNotifier) {
            // This the creation notifier
            if (arg instanceof INetLink) {
                INetLink nl = (INetLink) arg;

                if (db.on()) {
                    debug("update: received notification about new NL " + nl.prettyString());
                }

                newNetLink(nl);
            }
        } else if (obj instanceof INetLink) {
            if (arg == ModelUpdateType.DELETED) {
                // The NetLink is deleted.
                INetLink nl = (INetLink) obj;
                if (db.on()) {
                    debug("NetLink deleted " + nl.prettyString());
                }
                deleteNetLink(nl);
            } else if (arg == ModelUpdateType.CHANGED) {
                INetLink nl = (INetLink) obj;
                if (db.on()) {
                    debug("NetLink changed " + nl.prettyString());
                }
                changeNetLink(nl);
            }
        }
    }

    /**
     * Releases the dump channel and stops observing the links still in callbackLinks or queued in
     * the holder.
     */
    public void dispose() {
        spliceTreeDump.dispose();

        INetLink nl;
        // stop observing all known links
        Iterator i = callbackLinks.iterator();
        while (i.hasNext()) {
            nl = (INetLink) i.next();
            nl.deleteObserver(this);
        }

        i = callbackLinksHolder.iterator();
        while (i.hasNext()) {
            nl = (INetLink) i.next();
            nl.deleteObserver(this);
        }
    }

    /**
     * Checks if the reverse link is null and the forward link is not an optical link.
     */
    private boolean hasNullTdmReverseLink(INetLink forwardLink, INetLink reverseLink) {
        // True only for a link that is not DWDM and has no reverse. A DwdmNetLink with a null
        // reverse gives false; any other link with a null reverse gives true.
        return (!(forwardLink instanceof DwdmNetLink) && (reverseLink == null));
    }

    /**
     * Used for the rejected-candidate map in spliceListenersInTrees, so that map orders listeners
     * the same way the listener trees do.
     */
    protected TreeMap createTreeMapWithListenerComparator() {
        return new TreeMap(listenerComparator);
    }

    // ------------------------------------------------
    // Debug Code
    // ------------------------------------------------

    protected static boolean dbgOn() {
        return db.on() || NetCircuitManager.pkgDbgOn();
    }

    protected static void debug(String msg) {
        db.println(msg);
    }

    /**
     * checkAndFabricateLoCircuits passes the source listener first. The non-adit side of the pair
     * is taken as the HO listener. Returns true when the Y case is handled here, either already
     * fabricated or fabricated now, which tells the caller not to splice the pair.
     */
    private boolean checkHoAditYCondition(SpliceListener matchListener, SpliceListener t1) {
        SpliceListener hoListener = null;
        SpliceListener loListener = null;

        if (matchListener.loAdit) {
            hoListener = t1;
            loListener = matchListener;
        } else {
            hoListener = matchListener;
            loListener = t1;
        }

        INetCircuit hoCkt = hoListener.node.getCircuit();
        INetCircuit loCkt = loListener.node.getCircuit();

        if (!(hoCkt instanceof HoCcatCircuit)) {
            if (dbgOn()) {
                debug("y circuit algorithm called for non supported circuit types, returning..");
            }
            return false;
        }

        // Y states: 0 = no Y circuit, 1 = Y tentative, 3 = LO already fabricated
        int yCondntr = ((HoCcatCircuit) hoCkt).getYState();

        if (0 == yCondntr) {
            if (dbgOn()) {
                debug("No Y Circuit configuration detected");
            }
            return false;
        }

        if (3 == yCondntr) {
            if (dbgOn()) {
                debug("Lo fabrication already done for this Y-circuit, ignoring...");
            }
            return true;
        }

        if (1 == yCondntr) {
            // Take the contained LO size and type from the LO adit and fabricate LO on the HO circuit.
            ICircuitSize containedloSize = CircuitSize.width2sizeOfLoCircuit(((ILoConnectionModel) loListener.node.getConn())
                .getActivePaths()[0].getLoPathWidth());

            ((HoCcatCircuit) hoCkt).setContainedLoSize(containedloSize);

            ICircuitType LoCktType = loCkt.getCircuitTypeObj();

            ((HoCcatCircuit) hoCkt).setContainedLoType(LoCktType);
            fabricateLoOnCircuit(hoListener);
            // Returning true keeps the pair from being spliced as a normal HO and adit pair.
            return true;
        }

        if (dbgOn()) {
            debug("Should never reach here, critical error...");
        }
        return false;
    }

    /**
     * Handles pairs of HO listeners whose circuits are in different Y states. It never stops the
     * normal splice, which follows in spliceListenersInTrees. Pairs in the same state, and
     * combinations not listed, are left alone.
     */
    private void checkHoHoYCondition(SpliceListener t1, SpliceListener matchListener) {
        INetCircuit ckt1 = t1.node.getCircuit();
        INetCircuit ckt2 = matchListener.node.getCircuit();

        if (!(ckt1 instanceof HoCcatCircuit) || !(ckt2 instanceof HoCcatCircuit)) {
            if (dbgOn()) {
                debug("y circuit algorithm called for non supported circuit types, returning...");
            }
            return;
        }

        int yCondn1 = ((HoCcatCircuit) ckt1).getYState();
        int yCondn2 = ((HoCcatCircuit) ckt2).getYState();

        // Y states: 0 = no Y circuit, 1 = Y tentative, 3 = LO already fabricated

        if ((0 == yCondn1) && (0 == yCondn2)) {
            if (dbgOn()) {
                debug("Both Ho circuits are Y Unlikely, processing normal splicing");
            }
            return; // Nothing to be done in this case; normal splicing applies...
        } else if ((1 == yCondn1) && (1 == yCondn2)) {
            if (dbgOn()) {
                debug("Both Ho circuits are Y Tentative, processing normal splicing");
            }
            return;
        } else if (((0 == yCondn1) && (1 == yCondn2))
            || ((0 == yCondn2) && (1 == yCondn1))) {
            SpliceListener hoL1 = null;
            SpliceListener hoL2 = null;

            // hoL1 is the tentative side and hoL2 the side with no Y state. Work is done only when
            // hoL2's circuit is a LAP: the tentative circuit takes the LAP's contained LO size and
            // type and gets LO fabricated; then the LAP loses its LO tunnel nodes and gets LO
            // fabricated as well.
            if (0 == yCondn1) {
                hoL1 = matchListener;
                hoL2 = t1;
            } else {
                hoL1 = t1;
                hoL2 = matchListener;
            }

            // If the circuit without Y state is a LAP, fabricate LO on both circuits
            // and dissolve the LO tunnel of the LAP.
            if (hoL2.node.getCircuit().getCircuitTypeObj().isLAPCircuitType()) {
                HoCcatCircuit hoccatCkt = (HoCcatCircuit) (hoL1.node.getCircuit());
                HoCcatCircuit lapCkt = (HoCcatCircuit) (hoL2.node.getCircuit());

                hoccatCkt.setContainedLoSize(lapCkt.getContainedLoSize());
                hoccatCkt.setContainedLoType(lapCkt.getContainedLoType());

                fabricateLoOnCircuit(hoL1);

                disposeLTN(hoL2);
                fabricateLoOnCircuit(hoL2);
            }
        } else if (((0 == yCondn1) && (3 == yCondn2))
            || ((0 == yCondn2) && (3 == yCondn1))) {
            SpliceListener hoL1 = null;
            SpliceListener hoL2 = null;

            // hoL1 is the fabricated side and hoL2 the side with no Y state, and hoL2 copies
            // hoL1's contained LO size and type. A LAP on hoL2 first loses its LO tunnel nodes and
            // takes hoL1's circuit type; then LO is fabricated on hoL2.
            if (0 == yCondn1) {
                hoL1 = matchListener;
                hoL2 = t1;
            } else {
                hoL1 = t1;
                hoL2 = matchListener;
            }

            // Copy the contained LO size and type from the fabricated circuit and fabricate LO on the other one.
            INetCircuit yCkt = hoL1.node.getCircuit();
            INetCircuit hoCkt = hoL2.node.getCircuit();

            ((HoCcatCircuit) hoCkt).setContainedLoSize(((HoCcatCircuit) yCkt).getContainedLoSize());
            ((HoCcatCircuit) hoCkt).setContainedLoType(((HoCcatCircuit) yCkt).getContainedLoType());

            if (hoL2.node.getCircuit().getCircuitTypeObj().isLAPCircuitType()) {
                disposeLTN(hoL2);
                hoL2.node.getCircuit().setCircuitType(hoL1.node.getCircuit().getCircuitType());
            }

            fabricateLoOnCircuit(hoL2);
        } else if (((3 == yCondn1) && (1 == yCondn2))
            || ((3 == yCondn2) && (1 == yCondn1))) {
            SpliceListener hoL1 = null;
            SpliceListener hoL2 = null;

            // hoL2 is the fabricated side and hoL1 the tentative side, so here the contained LO
            // data flow from hoL2 to hoL1 before LO is fabricated on hoL1.
            if (3 == yCondn1) {
                hoL1 = matchListener;
                hoL2 = t1;
            } else {
                hoL1 = t1;
                hoL2 = matchListener;
            }

            // Copy the contained LO size and type from the fabricated circuit and fabricate LO on the tentative one.
            INetCircuit ylCkt = hoL2.node.getCircuit();
            INetCircuit hoCkt = hoL1.node.getCircuit();

            ((HoCcatCircuit) hoCkt).setContainedLoSize(((HoCcatCircuit) ylCkt).getContainedLoSize());
            ((HoCcatCircuit) hoCkt).setContainedLoType(((HoCcatCircuit) ylCkt).getContainedLoType());

            fabricateLoOnCircuit(hoL1);
        }
    }

    /**
     * Removes every LO tunnel node from the listener's circuit and hands their connections to the
     * watchdog to rediscover circuits from. It then retypes the circuit to the HO type of the
     * first remaining node's protocol.
     */
    private void disposeLTN(SpliceListener hoL2) {
        // Dispose all LO tunnel nodes of the circuit and rediscover circuits from their connections.
        Iterator i = hoL2.node.getCircuit().getCircuitNodes().iterator();
        NetCircuitNode cNode = null;

        List listToSendToWD = new ArrayList();

        while (i.hasNext()) {
            cNode = (NetCircuitNode) i.next();
            if (cNode instanceof LoTunnelNode) {
                if (dbgOn()) {
                    debug("Disposing LTN connection on node: " + cNode.getName());
                }
                listToSendToWD.add(cNode.getConn());
                ((NetCcatCircuit) hoL2.node.getCircuit()).disposeLTN(cNode);
            }
        }

        // Rediscovery runs once, after all tunnel nodes are disposed, over the connections
        // collected in node order.
        NetCircuitWatchDog.instance().discoverCircuitFromConnectionList(listToSendToWD);

        // Set the HO circuit type based on the remaining circuit nodes
        i = hoL2.node.getCircuit().getCircuitNodes().iterator();
        if (i.hasNext()) {
            cNode = (NetCircuitNode) i.next();

            int hoCircuitType = cNode.getNetElement().getTdmProtocolTypeObj().getHoCircuitType();

            ((NetCcatCircuit) (hoL2.node.getCircuit())).setCircuitType(hoCircuitType);
        } else {
            if (dbgOn()) {
                debug("No nodes left with the circuit, should never happen");
            }
        }
    }

    /**
     * Marks the circuit as fabricated, Y state 3, before the work is done. Each node, all cast to
     * HoCircuitNode, then gets Y circuits of the circuit's contained LO size and type. Every
     * caller sets that size and type before calling.
     */
    private void fabricateLoOnCircuit(SpliceListener l1) {
        // Mark the circuit as LO fabricated
        ((HoCcatCircuit) (l1.node.getCircuit())).setYState(3);

        Iterator i = ((HoCcatCircuit) (l1.node.getCircuit())).getCircuitNodes().iterator();
        HoCircuitNode hoNode = null;

        ICircuitSize actualPortSize = ((HoCcatCircuit) (l1.node.getCircuit())).getContainedLoSize();
        ICircuitType actualPortType = ((HoCcatCircuit) (l1.node.getCircuit())).getContainedLoType();

        while (i.hasNext()) {
            hoNode = (HoCircuitNode) i.next();
            NetCircuitFactory.fabricateYCircuits(hoNode, actualPortSize, actualPortType);
        }
    }

    /**
     * Returns true only when exactly one listener is an adit and checkHoAditYCondition handled the
     * Y case. Two HO listeners, neither with an LO number, may get LO fabricated but still return
     * false so they are spliced normally; all other pairs return false untouched.
     */
    private boolean checkAndFabricateLoCircuits(SpliceListener t1, SpliceListener matchListener) {
        // If only one of them is loAdit, then check for other parameters.
        if (t1.loAdit ^ matchListener.loAdit) {
            return checkHoAditYCondition(t1, matchListener);
        } else if ((t1.loNum == null) && (matchListener.loNum == null)) {
            // Both ends are HO connections
            checkHoHoYCondition(t1, matchListener);
        } else {
            return false;
        }
        return false;
    }

    /**
     * Called only after a successful completeSplice over a network link. If exactly one of the two
     * nodes is an LO Y node, updateYCircuit(true) is called; if both are, updateYCircuit(false);
     * if neither, the LO circuit is left alone. Two HO nodes update the HO circuit's Y data.
     */
    private void unifyYCircuits(SpliceListener t1, SpliceListener matchListener) {

        if (((t1.node instanceof LoYCircuitNode) ^ (matchListener.node instanceof LoYCircuitNode))) {
            ((LoCcatCircuit) t1.node.getCircuit()).updateYCircuit(true);
        } else if ((t1.node instanceof LoYCircuitNode) && (matchListener.node instanceof LoYCircuitNode)) {
            ((LoCcatCircuit) t1.node.getCircuit()).updateYCircuit(false);
        }

        if ((t1.node instanceof HoCircuitNode) && (matchListener.node instanceof HoCircuitNode)) {
            ((HoCcatCircuit) t1.node.getCircuit()).updateYCircuit();
        }
    }

    private void updateSpanYState(SpliceListener sListener, SpliceListener mListener, LoCircuitSpan loCkSpan) {
        // Update the src and dst fabrication states based on the state of each node.
        if (sListener.node instanceof LoYCircuitNode) {
            loCkSpan.setSrcFabricated();
        }

        if (mListener.node instanceof LoYCircuitNode) {
            loCkSpan.setDstFabricated();
        }
    }

    private boolean addInternalTL1TunnelEnd(SpliceListenerEntry sListEnt, SpliceListenerEntry mListEnt,
                                            InternalSpliceLink lLink, boolean doSpliceBiDir, boolean doMergeBiDir) {

        // Returns false only on an early rejection. Once a span is attempted it returns true even
        // if the span was undone, and an OCH-to-OCH pair returns true with nothing added. The
        // caller removes both listeners whenever true comes back.
        SpliceListener sList = sListEnt.spliceListener;
        SpliceListener mList = mListEnt.spliceListener;
        INetCircuitNode sNode = sList.node;
        INetCircuitNode mNode = mList.node;
        NetCircuitNode sNcn = null;
        NetCircuitNode mNcn = null;
        int sIdx = sListEnt.spliceLinkIndex.entityIndex;
        int mIdx = mListEnt.spliceLinkIndex.entityIndex;
        int sEntityIndex = 0;
        int mEntityIndex = 0;
        NetCcatCircuit sCircuit = (NetCcatCircuit) (sNode.getCircuit());
        NetCcatCircuit mCircuit = (NetCcatCircuit) (mNode.getCircuit());
        NetCcatCircuit rCkt = null;
        boolean addSpan = false;
        boolean sTrunk = OchTrailHelper.isTrunkPort(sNode.getNodeModel(), sIdx);
        boolean mTrunk = OchTrailHelper.isTrunkPort(mNode.getNodeModel(), mIdx);
        IEntityTableModel sourceEntityTableModel = sNode.getNodeModel().getEntityTable();

        IEntityModel sourceEntityModel = null;
        IEntityModel matchedEntityModel = null;

        // Both ports are looked up in the source node's entity table, since both ends of the
        // internal link are on the same network element.
        try {
            if (sourceEntityTableModel != null) {
                sourceEntityModel = sourceEntityTableModel.getEntityModelByIndex(sIdx);
                matchedEntityModel = sourceEntityTableModel.getEntityModelByIndex(mIdx);
            }
        } catch (AbstractCmsNoSuchEntityException e) {
            if (db.on()) {
                db.println("getTunnelEntityIndex: Exception " + e);
            }
        }

        // Trunk to trunk is accepted only when both sides are bidirectional and both nodes are OCH
        // trail tunnel nodes. Each side reuses its circuit's tunnel node for that port, or creates
        // one from the node's OCH trail adit on that port.
        if (sTrunk && mTrunk) {
            if (!(doSpliceBiDir && doMergeBiDir)) {
                return false;
            }

            if (db.on()) {
                debug("addInternalTL1TunnelEnd: Got trunk to trunk !" + sIdx + " " + mIdx);
            }

            // make sure both ends are OCH trail tunnel nodes
            if (!(sNode.isOchTrailTunnelNode() && mNode.isOchTrailTunnelNode())) {
                return false;
            }

            if (db.on()) {
                if (sourceEntityModel.getModuleModel().getEqType() == 293) {
                    debug("addInternalTL1TunnelEnd: trunk 1 is catinaccio");
                }
            }

            if (db.on()) {
                if (matchedEntityModel.getModuleModel().getEqType() == 293) {
                    debug("addInternalTL1TunnelEnd: trunk 2 is catinaccio");
                }
            }

            sEntityIndex = sIdx;
            mEntityIndex = mIdx;

            // find existing ncn
            sNcn = findTunnelNode(sCircuit, sNode.getNetElement(), sEntityIndex);
            if (sNcn == null) { // create a new ncn for local end
                IConnectionModel conn = findAditModel(sNode.getNodeModel(), sEntityIndex);
                if (conn == null) {
                    if (db.on()) {
                        debug("addInternalTL1TunnelEnd: Adit not found on Node for index = " + sEntityIndex);
                    }
                    return false;
                }
                sNcn = NetCircuitNodeFactory.createCircuitNode(sNode.getNetElement(), sCircuit, conn);
                sCircuit.insertCktNode(sNcn);
            }

            // The match side is also searched on the source node's network element, which holds
            // both ports of the internal link.
            mNcn = findTunnelNode(mCircuit, sNode.getNetElement(), mEntityIndex);
            if (mNcn == null) { // create a new ncn for the match end
                IConnectionModel conn = findAditModel(mNode.getNodeModel(), mEntityIndex);
                if (conn == null) {
                    if (db.on()) {
                        debug("addInternalTL1TunnelEnd: Adit not found on Node for index = " + mEntityIndex);
                    }
                    return false;
                }
                mNcn = NetCircuitNodeFactory.createCircuitNode(mNode.getNetElement(), mCircuit, conn);
                mCircuit.insertCktNode(mNcn);
            }

            // need to satisfy all splice listeners with this intra NE connection
            sNcn.cleanupSpliceListeners();
            // Both tunnel nodes drop their listeners, so this one internal connection satisfies
            // them; the span belongs to the source circuit.
            mNcn.cleanupSpliceListeners();

            rCkt = sCircuit;
            addSpan = true;
        } else if (((sTrunk && !mTrunk) || (!sTrunk && mTrunk))) { // handle trunk to och port cases

            if (db.on()) {
                debug("addInternalTL1TunnelEnd: Handling Trunk to Och");
            }

            // The tunnel node is created at the trunk end; the other listener's node is the other span end
            int tunnelEntityIndex = 0;
            // Trunk to OCH: the tunnel node is found or created at the trunk port, in the circuit
            // of the trunk side. The other listener's own node is the far end of the span.
            if (sTrunk) {
                tunnelEntityIndex = sIdx;
                rCkt = sCircuit;
                mNcn = (NetCircuitNode) mNode;
            } else {
                tunnelEntityIndex = mIdx;
                rCkt = mCircuit;
                mNcn = (NetCircuitNode) sNode;
            }

            if (dbgOn()) {
                if (sourceEntityModel.getModuleModel().getEqType() == 293) {
                    debug("addInternalTL1TunnelEnd: trunk 1 is catinaccio");
                }
            }

            if (dbgOn()) {
                if (matchedEntityModel.getModuleModel().getEqType() == 293) {
                    debug("addInternalTL1TunnelEnd: trunk 2 is catinaccio");
                }
            }

            // find existing ncn
            sNcn = findTunnelNode(rCkt, sNode.getNetElement(), tunnelEntityIndex);
            if (sNcn == null) { // create a new ncn for local end
                IConnectionModel conn = findAditModel(sNode.getNodeModel(), tunnelEntityIndex);
                if (conn == null) {
                    if (dbgOn()) {
                        debug("addInternalTL1TunnelEnd: Adit not found on Node for index = " + tunnelEntityIndex);
                    }
                    return false;
                }
                sNcn = NetCircuitNodeFactory.createCircuitNode(sNode.getNetElement(), rCkt, conn);
                rCkt.insertCktNode(sNcn);
            }
            if (dbgOn()) {
                debug("addInternalTL1TunnelEnd: inserted new tunnel node : " + sNcn.getName());
            }
            addSpan = true;
        }

        if (addSpan) {
            // Create, add and complete the link span
            InternalNetLink l1 = new InternalNetLink(sNode.getNetElement(), mNode.getNetElement(), lLink.srcEntityIndex,
                lLink.dstEntityIndex, sList.hoNum, mList.hoNum);

            // The span is first built with the listeners' nodes and then given its real ends: the
            // tunnel node replaces whichever side is the trunk, and the listener order is kept.
            // Example: a source on an OCH port and a match on a trunk give source node to tunnel
            // node.
            NetCircuitSpan span = NetCircuitSpanFactory.createCircuitSpan(rCkt, new NetLinkSpan(l1, null, sList.hoNum,
                mList.hoNum, sList.loNum), sNode, mNode);

            if (dbgOn()) {
                debug("addInternalTL1TunnelEnd: Created the internal splicing span");
            }

            span.setSrcState(4);
            span.setDstState(4);

            // set correct link sides
            if (!sTrunk && mTrunk) { // case where listeners swapped on left and right side
                span.setSrcNCN(mNcn);
                span.setDstNCN(sNcn);
            } else { // case where listeners order is left and right side
                span.setSrcNCN(sNcn);
                span.setDstNCN(mNcn);
            }

            // The tunnel node sNcn always takes the splice-side flag, even when it stands in for
            // the match listener.
            sNcn.addActiveSpan(span, doSpliceBiDir ? eSpanDirection.BIDIRECTIONAL : eSpanDirection.ORIGINATING);
            mNcn.addActiveSpan(span, doMergeBiDir ? eSpanDirection.BIDIRECTIONAL : eSpanDirection.TERMINATING);

            if (dbgOn()) {
                debug("addInternalTL1TunnelEnd: Successfully added active internal splicing span");
            }

            // A failed completion undoes the span, yet the method still returns true.
            try {
                completeSplice(sNcn, mNcn);
            } catch (AbstractCmsIOException ioExc) {
                if (dbgOn()) {
                    debug("Exception on complete check! Undoing " + ioExc);
                }
                sNcn.disposeActiveSpan(span);
                mNcn.disposeActiveSpan(span);
                span.dispose();
            } catch (IllegalStateException ne) {
                if (dbgOn()) {
                    debug("Exception on unify! Undoing " + ne);
                }
                sNcn.disposeActiveSpan(span);
                mNcn.disposeActiveSpan(span);
                span.dispose();
            }
        }

        return true;
    }

    /**
     * Finds the circuit's OCH trail tunnel node on the network element whose adit's first path
     * uses the given port. Other node types are skipped, and null means no such node.
     */
    private NetCircuitNode findTunnelNode(NetCcatCircuit circuit, INetElement ne, int entityIndex) {
        NetCircuitNode tempNcn = null;
        List ckList = circuit.getCircuitNodeFromNE(ne);
        if ((ckList != null) && (ckList.size() > 0)) {
            for (Iterator i = ckList.iterator(); i.hasNext();) {
                tempNcn = (NetCircuitNode) i.next();
                if (tempNcn instanceof OchTrailTunnelNode) {
                    if ((((IOchTrailAditModel) tempNcn.getConn()).getPaths()[0].getPortEntityIdx()) == entityIndex) {
                        return tempNcn;
                    }
                }
            }
        }
        return null;
    }

    // find the aditModel on the node which has the given tunnel entity index
    private IConnectionModel findAditModel(INodeModel nodeModel, int index) {
        // Returns the node's first OCH trail adit whose first path uses the given port, or null;
        // callers build a tunnel node from the result.
        IOchTrailAditModel[] adits = nodeModel.getConnectionModels().getOchTrailAditModels();
        IOchncPathDefModel[] ochPaths;
        for (int ii = 0; ii < adits.length; ii++) {
            ochPaths = adits[ii].getPaths();

            if (dbgOn()) {
                debug("findAditModel: Adit index = " + ochPaths[0].getPortEntityIdx());
            }

            if ((ochPaths[0].getPortEntityIdx()) == index) {
                return adits[ii];
            }
        }
        return null;
    }
}
