package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.FramingType;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.route.IDriNodeType;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IFramingType;
import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.LinkModel;
import sellatix.cms.route.NetLinkSpan;
import sellatix.cms.route.NoRoute;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.topo.DwdmNetLink;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetLink;
import sellatix.cms.topo.NetLinkFactory;
import sellatix.cms.topo.Network;
import sellatix.cms.topo.OchTrailTunnelNetLink;
import sellatix.cms.topo.OchncFilterManager;
import sellatix.cms.topo.OscNetLink;
import sellatix.cms.topo.VirtualNetLink;
import sellatix.cms.ui.Wavelength;
import sellatix.util.AnnotatedException;
import sellatix.util.EnumStrings;
import sellatix.util.IHoNum;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Observer;
import java.util.TreeMap;

/**
 * Splices this node into all pass-through circuits.
 *  1) For each link where a source of the link is the added node, find a circuit
 *     span with the termination in the link and a circuit span with the source in
 *     the link and splice.
 *  2) Add the circuit span with the termination in the node and delete the old
 *     circuit span with a termination in the link and source in neighbour node.
 */
public class NetCircuitHealOperator extends NetCircuitSplicer {

    /**
     * Shared splicer; its monitor serialises all splicing here, and its getLinkEntries table
     * supplies the listener trees that every lookup below reads and edits.
     */
    private NetCircuitSplicer splicer = NetCircuitSplicer.instance();
    /**
     * Debug channel for this class; it is also passed to OchncFilterManager when reverse DWDM
     * paths are looked up.
     */
    private static SDebug db = new SDebug("NetCircuitHealOperator");

    /**
     * Bidirectional-circuit matches found from the first link of a DWDM pair (reverse of linkA to
     * the destination of linkB); paired with biDirBToASplicingInfo by wavelength and circuit id.
     */
    private LinkedList<SplicingInfo> biDirAToBSplicingInfo = new LinkedList<SplicingInfo>();
    /**
     * Bidirectional-circuit matches found from the second link of a DWDM pair (reverse of linkB to
     * the destination of linkA).
     */
    private LinkedList<SplicingInfo> biDirBToASplicingInfo = new LinkedList<SplicingInfo>();
    /**
     * Unidirectional-circuit matches from either half of a DWDM pair; each entry is spliced on its
     * own with two spans.
     */
    private LinkedList<SplicingInfo> uniDirSplicingInfo = new LinkedList<SplicingInfo>();
    //整理由于波长使用数量不足以建立双向dwdm链路的波长
    private HashMap<Integer, Integer> uniWavelengthToSkipMap = new HashMap<>();
    //整理由于波长使用数量不足以建立双向dwdm链路的波长
    private HashMap<Integer, Integer> bidiWavelengthToSkipMap = new HashMap<>();
    //使用波长无法建立双向dwdm链路的波长标记
    private ArrayList<String> wavelengthNotFixed = new ArrayList<>();

    /**
     * One candidate splice: an originating listener and a terminating listener of matching
     * circuits, the links the new spans will ride, and the trees and indices needed to remove both
     * listeners once the splice succeeds.
     */
    class SplicingInfo {
        int optChannel;
        boolean isCTCCircuit;
        INetLink sourceLink;
        INetLink termLink;
        SpliceLinkIndex sourceIndex;
        SpliceLinkIndex termIndex;
        Map origTree;
        Map termTree;
        LinkedList circuitIdMatchListener;
        SpliceListener origSpliceListener;
        SpliceListener termSpliceListener;

        /**
         * Copies only the link, index, tree and match-list fields shared by every pair found for
         * one tree pair; callers then set optChannel, isCTCCircuit and both listeners on the copy.
         */
        @Override
        public SplicingInfo clone() {
            SplicingInfo splicingInfo = new SplicingInfo();
            splicingInfo.sourceLink = sourceLink;
            splicingInfo.termLink = termLink;
            splicingInfo.sourceIndex = sourceIndex;
            splicingInfo.termIndex = termIndex;
            splicingInfo.origTree = origTree;
            splicingInfo.termTree = termTree;
            splicingInfo.circuitIdMatchListener = circuitIdMatchListener;
            return splicingInfo;
        }


        /**
         * Identity equality, so two records built from the same links and listeners stay distinct
         * in the queues and in LinkedList lookups.
         */
        @Override
        public boolean equals(Object object) {
            return object == this;
        }
    }


    /**
     * Returns how many circuits were spliced; the observer, when given, receives integer progress
     * percentages ending at 100. Throws MissingLinks when the network returns no link list or a
     * DWDM, OTS-virtual or ordinary link lacks its reverse.
     */
    public int addNeToRing(INetElement newNe, Observer observer) throws MissingLinks, AnnotatedException {

        // The inherited network reference is resolved lazily; without it nothing is spliced and 0
        // is returned.
        if (net == null) {
            net = Network.instance();
            if (net == null) {
                debug("addNeToRing failed: Couldn't get network object");
                return 0;
            }
        }

        int count = 0, totalCount = 0;
        float totalSize = 0;

        // The splicer stays locked for both passes so listener trees cannot change between
        // matching and splicing; the two synchronize calls bring the listeners and callback links
        // up to date before the table is read.
        synchronized  (splicer) {
            splicer.synchronizeSpliceListeners();
            splicer.synchronizeCallbackLinks();

            // Find all NCP NetLinks with the newNe as a source
            LinkedList links = (LinkedList)net.findAllNetLinksWithSource(newNe);

            // The list is cast to LinkedList and trimmed in place through iter.remove, so the
            // network must hand back a modifiable LinkedList.
            if (links == null) {
                throw new MissingLinks("Netlink list null");
            }

            Iterator iter = links.iterator();
            LinkedList<INetLink> addedLinkList = new LinkedList<INetLink>();

            // Partitions the links: DWDM links and OTS-port virtual links move to addedLinkList,
            // and those plus OSC and OCh trail tunnel links are removed from links, leaving only
            // the links for the electrical pass.
            while (iter.hasNext()) {
                INetLink link = (INetLink)iter.next();

                // Each DWDM link is added together with its reverse-path link, so addedLinkList
                // carries both directions and the pairwise scan below meets each of them.
                if (link instanceof DwdmNetLink) {
                    addedLinkList.add(link);
                    //由于是同源双向dwdm链路，这里先假设已经全部建立起2N条dwdm链路。实际会有一定延迟。
                    DwdmNetLink dlink = (DwdmNetLink)link;
                    INetLink oppLink = OchncFilterManager.findLinkForReversePath(dlink, db);
                    if (oppLink == null) {
                        if (dbgOn()) {
                            debug("processAddNe: No DWDM opposite link for " + newNe.getName());
                        }
                        throw new MissingLinks("No DWDM oppositeLink link!");
                    }
                    addedLinkList.add(oppLink);

                    // Removed so the electrical pass below does not look for an ordinary reverse
                    // link for it.
                    iter.remove();

                } else if (link instanceof VirtualNetLink) {
                    VirtualNetLink virtualLink = (VirtualNetLink)link;
                    try {
                        // Only virtual links between OTS ports take part; the reverse link must
                        // exist but is not added, because
                        // lookingForSpliceDwdmConnForMatchedListeners finds it again. Other
                        // virtual links are just dropped.
                        if (virtualLink.isBetweenOtsPorts()) {
                            INetLink reverseLink = net.findReverseLink(virtualLink);
                            if (reverseLink == null) {
                                if (dbgOn()) {
                                    debug("processAddNe: No DWDM reverse link for " + newNe.getName());
                                }
                                throw new MissingLinks("No DWDM reverseLink link!");
                            }
                            addedLinkList.add(virtualLink);
                        }
                    }
                    catch (AbstractCmsNoSuchEntityException ex) {
                        // A lookup failure is logged and the link is still removed below, so it is
                        // simply left out of both passes.
                        SDebug.printStackTrace(ex);
                    }

                    iter.remove();

                } else if (link instanceof OscNetLink ||
                        link instanceof OchTrailTunnelNetLink) {

                    // OSC and OCh trail tunnel links carry no spliceable circuits and are left out
                    // of both passes.
                    iter.remove();
                }
            }

            // Find all the reverse links and put those in a list
            iter = links.iterator();
            // For each remaining link newNe to X, the list holds X to newNe; the electrical pass
            // works with links whose source is the neighbour, because listener trees are keyed by
            // the neighbour's side.
            LinkedList<INetLink> reverseLinksList = new LinkedList<INetLink>();

            while (iter.hasNext()) {
                INetLink link = (INetLink)iter.next();
                INetLink reverseLink = net.findReverseLink(link);
                if (reverseLink == null) {
                    if (dbgOn()) {
                        debug("processAddNe: No reverse link for " + newNe.getName());
                    }
                    throw new MissingLinks("No reverse link!");
                }
                reverseLinksList.add(reverseLink);
            }


            // Find the matching SpliceListener entries for each link
            // and the reverse link of the other one
            // For example, if link is A --> C, find B --> A and C --> B
            //非dwdm电链路先计算，计算后才需要计算dwdm链路。
            totalSize = reverseLinksList.size();


            // Electrical pass: every pair of reverse links is spliced immediately and the count
            // starts from 0.
            totalCount = findSpliceLinkMatching(false, reverseLinksList.listIterator(0),
                    reverseLinksList, newNe, observer, count, totalSize);

            // DWDM pass runs second and continues from the electrical total, so the returned value
            // adds both passes.
            totalCount = findSpliceLinkMatching(true, addedLinkList.listIterator(),
                    addedLinkList, newNe, observer, totalCount, addedLinkList.size());
        }


        // Released after the splicer lock, once both passes are done.
        dispose();
        return totalCount;
    }

    /**
     * Visits each unordered pair of list entries once: the outer iterator sits at position index
     * and the inner one starts at index + 1. With L0, L1, L2 the pairs are (L0,L1), (L0,L2),
     * (L1,L2); at index 2 the inner iterator starts at the end and yields nothing. Returns the
     * running circuit count.
     */
    private int findSpliceLinkMatching(boolean isDwdmLink, ListIterator iter, LinkedList<INetLink> linkList,
                                       INetElement newNe, Observer observer,int totalCount, float totalSize) throws AnnotatedException {
        ListIterator reverseIter = null;
        int index = 0;
        while (iter.hasNext()) {
            try {
                reverseIter = linkList.listIterator(index + 1);
            } catch (IndexOutOfBoundsException ex) {
                if (dbgOn())
                    debug("addNodeToNetwork: Done processing");
                break;
            }

            INetLink firstLink = (INetLink)iter.next();
            while (reverseIter.hasNext()) {
                INetLink secondLink = null;
                secondLink = (INetLink)reverseIter.next();

                // DWDM pairs only queue SplicingInfo records here; the actual splicing happens
                // after the scan. Electrical pairs are spliced at once and counted.
                if(isDwdmLink){
                    lookingForSpliceDwdmConnForMatchedListeners(firstLink, secondLink);
                }else{
                    totalCount += spliceConnForMatchedListeners(newNe, firstLink, secondLink);
                }

            }
            if(!isDwdmLink){
                if (observer != null) {

                    // totalSize is a float, so this is real division: with 4 links, index 1 gives
                    // floor(25.0) = 25. The first report is 0 because it is made before index is
                    // incremented.
                    int per = (int)Math.floor((index/totalSize)*100);
                    observer.update(null, new Integer(per));
                }
            }
            ++index;
        }

        // Queued DWDM records are filtered by wavelength counts first, so both splice methods can
        // skip channels found in the skip maps.
        if(isDwdmLink){
            //经过两次遍历，计算出最后需要更新的dwdm链路。根据dwdm的波长使用情况，进一步过滤双向dwdm链路。
            searchWavelengthToSkip();
            // The progress divisor shrinks by the number of unfixable wavelengths; for example 6
            // links with 2 such wavelengths leave a divisor of 4.
            totalSize -= wavelengthNotFixed.size();

            totalCount  += spliceUniDirectionalDwdmConnForMatchedListeners( newNe,  observer, totalSize);
            totalCount  += spliceBiDirectionalDwdmConnForMatchedListeners(newNe, observer, totalSize);
        }

        // Final 100% report for both passes, after all splicing.
        if (observer != null) {
            observer.update(null, new Integer(100));
        }
        return totalCount;
    }

    /**
     * Builds the skip maps from channel counts. Each non-CTC unidirectional record adds one to its
     * channel, and channels counted exactly once are dropped, so a channel queued twice (count 2)
     * is skipped. The bidirectional map counts A-to-B records, drops counts of 1, then adds B-to-A
     * records and drops counts of 1 again: channel 7 once in each list ends at 1 and is kept for
     * splicing, while channel 8 twice in A-to-B ends at 3 and is skipped.
     */
    private void searchWavelengthToSkip(){
        //过滤经过同一条dwdm路径的波长,或dwdm链路的波长未占满。

        ListIterator iterator = uniDirSplicingInfo.listIterator();
        while (iterator.hasNext()) {
            SplicingInfo splicingInfo = (SplicingInfo) iterator.next();
            // Records flagged isCTCCircuit (both circuit ids non-zero) are not counted, so they
            // never put their channel into the skip map.
            if (splicingInfo.isCTCCircuit) {
                continue;
            }
            int peerIeAID = 0;
            if (this.uniWavelengthToSkipMap.containsKey(splicingInfo.optChannel)) {
                peerIeAID = this.uniWavelengthToSkipMap.get(splicingInfo.optChannel);
            }
            this.uniWavelengthToSkipMap.put(splicingInfo.optChannel, ++peerIeAID);
        }

        Iterator<Integer> keyIterator = this.uniWavelengthToSkipMap.keySet().iterator();
        while (keyIterator.hasNext()) {
            int awId = (int) this.uniWavelengthToSkipMap.get(keyIterator.next());
            // Removal goes through the key-set iterator, which removes the map entry and avoids a
            // concurrent-modification failure.
            if (awId == 1)
                keyIterator.remove();
        }

        iterator = biDirAToBSplicingInfo.listIterator();

        while (iterator.hasNext()) {
            SplicingInfo splicingInfo =  (SplicingInfo) iterator.next();
            if (splicingInfo.isCTCCircuit)
                continue;
            int peerIeAID = 0;
            if (this.bidiWavelengthToSkipMap.containsKey(splicingInfo.optChannel)) {
                peerIeAID = this.bidiWavelengthToSkipMap.get(splicingInfo.optChannel);
            }
            this.bidiWavelengthToSkipMap.put(splicingInfo.optChannel, ++peerIeAID);
        }
        keyIterator = this.bidiWavelengthToSkipMap.keySet().iterator();
        while (keyIterator.hasNext()) {
            int awId = (int) this.bidiWavelengthToSkipMap.get(keyIterator.next());
            if (awId == 1)
                keyIterator.remove();
        }

        //双向dwdm链路不足的波长，因此不支持添加相应的cec电路。先记录下来，提醒用户。

        iterator = biDirBToASplicingInfo.listIterator();
        while (iterator.hasNext()) {
            SplicingInfo splicingInfo = (SplicingInfo) iterator.next();
            if (splicingInfo.isCTCCircuit)
                continue;
            int peerIeAID = 0;
            if (this.bidiWavelengthToSkipMap.containsKey(splicingInfo.optChannel)) {
                peerIeAID = this.bidiWavelengthToSkipMap.get(splicingInfo.optChannel);
            }
            this.bidiWavelengthToSkipMap.put(splicingInfo.optChannel, ++peerIeAID);
        }

        keyIterator = this.bidiWavelengthToSkipMap.keySet().iterator();
        while (keyIterator.hasNext()) {
            int awId = (int) this.bidiWavelengthToSkipMap.get(keyIterator.next());
            if (awId == 1)
                keyIterator.remove();
        }

        // Each skipped channel is turned into a wavelength key and appended, unidirectional
        // channels first and then bidirectional channels not already listed; the list is only
        // appended to in this class.
        if (this.uniWavelengthToSkipMap.size() > 0 || this.bidiWavelengthToSkipMap.size() > 0) {
            Iterator waveKeyIterator = uniWavelengthToSkipMap.keySet().iterator();
            while (waveKeyIterator.hasNext()) {
                Integer opt = (Integer) waveKeyIterator.next();
                wavelengthNotFixed.add(Wavelength.getWlAttribute(opt.intValue()).getKey());
            }

            waveKeyIterator  = bidiWavelengthToSkipMap.keySet().iterator();
            while (waveKeyIterator.hasNext()) {
                Integer opt = (Integer) waveKeyIterator.next();
                if (uniWavelengthToSkipMap.containsKey(opt))
                    continue;
                wavelengthNotFixed.add(Wavelength.getWlAttribute(opt.intValue()).getKey());
            }
        }
    }

    /**
     * Splices each queued unidirectional record not on a skipped channel: adds a node for newNe to
     * the originating circuit, joins it with a span from the originating neighbour and a span to
     * the terminating neighbour, activates it, checks or unifies the circuit, and removes both
     * listeners. Returns the number spliced and empties the queue.
     */
    private int spliceUniDirectionalDwdmConnForMatchedListeners(INetElement newNe, Observer observer, float totalSize){
        int count = 0;

        if(uniDirSplicingInfo.size()> 0){
            if (dbgOn()) {
                db.println(uniDirSplicingInfo.size() + " uni-directional dwdm circuts found, direction from A to B or from B to A");
            }

            for (int i = 0; i < uniDirSplicingInfo.size(); i++) {
                SplicingInfo splicingInfo = uniDirSplicingInfo.get(i);
                // A null record only advances the progress report; skipped channels below produce
                // no report at all.
                if(splicingInfo == null) {
                    if (observer != null) {
                        int per = (int)Math.floor((i/totalSize)*100);
                        observer.update(null, new Integer(per));
                    }
                    continue;
                }
                if(uniWavelengthToSkipMap.containsKey(splicingInfo.optChannel))
                    continue;
                if (dbgOn()) {
                    db.println("Updating dwdm circut, optical channel is " + splicingInfo.optChannel);
                }

                // Both circuits are cast to NetCcatCircuit; the two listeners may belong to
                // different circuit objects that are merged further down.
                NetCcatCircuit origCircuit = (NetCcatCircuit)splicingInfo.origSpliceListener.node.getCircuit();
                NetCcatCircuit termCircuit = (NetCcatCircuit)splicingInfo.termSpliceListener.node.getCircuit();

                // Only the originating circuit is locked here, unlike spliceNodeListeners, which
                // locks both.
                synchronized (origCircuit) {

                    // The circuit may have been deleted since the record was queued; such records
                    // are skipped without counting.
                    if (!origCircuit.isCircuitRefValid()) {
                        // Circuit must have been deleted unexpectedly; sanity check
                        if (dbgOn())
                            debug("spliceNode: circuit got destroyed unexpectedly");
                        continue;
                    }

                    // addNeForAddNode throws when the circuit state is not 4, 5 or 6 or when newNe
                    // already has a node in the circuit; either case skips the record.
                    try {
                        // Adds node to the dwdm circuit.
                        addNeForAddNode(origCircuit, newNe);

                    } catch (IncorrectCircuitState ex) {
                        if (dbgOn()) {
                            debug("spliceNode: Cannot add NodeImpl. unexpected");
                        }
                        continue;
                    }

                    NetCircuitNode newNode = null;
                    List<NetCircuitNode> nodeList = origCircuit.getCircuitNodeFromNE(newNe);
                    // More than one node for newNe stops the whole loop, so the remaining records
                    // are not spliced; the queue is still cleared below. An empty result leaves
                    // newNode null and skips this record.
                    if(nodeList != null){
                        if(nodeList.size() > 1){
                            if(dbgOn())
                                debug("spliceNode: Error !! This will result in MXPN");
                            break;
                        }else{
                            newNode = nodeList.get(0);
                        }
                    }
                    if (newNode == null) {
                        if (dbgOn())
                            debug("spliceNode: added node disappeared!");
                        continue;
                    }


                    // The link span carries only the source link and no return link, since the
                    // circuit runs one way.
                    NetLinkSpan aLinkSpanA = new NetLinkSpan(splicingInfo.sourceLink, null);
                    NetCircuitSpan aNetSpanA = NetCircuitSpanFactory.createCircuitSpan(
                            (NetCcatCircuit)splicingInfo.origSpliceListener.node.getCircuit(), aLinkSpanA,
                            splicingInfo.origSpliceListener.node, newNode);
                    // In both new spans the neighbour end gets state 4 and the new node's end gets
                    // state 2: here the source is the neighbour, in aNetSpanB the destination is.
                    aNetSpanA.setSrcState(4);
                    aNetSpanA.setDstState(2);
                    if (dbgOn()) {
                        debug("NetCircuitSpan: A -> ne: " + aNetSpanA.prettyString());
                    }

                    NetLinkSpan aLinkSpanB = new NetLinkSpan(splicingInfo.termLink, null);
                    NetCircuitSpan aNetSpanB = NetCircuitSpanFactory.createCircuitSpan(
                            (NetCcatCircuit)splicingInfo.termSpliceListener.node.getCircuit(), aLinkSpanB,
                            newNode, splicingInfo.termSpliceListener.node);
                    aNetSpanB.setSrcState(2);
                    aNetSpanB.setDstState(4);
                    if (dbgOn()) {
                        debug("NetCircuitSpan: ne -> T: " + aNetSpanB.prettyString());
                    }

                    // Add unidirectional spans pre-activation
                    newNode.addRoutedSpan(aNetSpanA, eSpanDirection.TERMINATING);
                    // From the new node's side, the span from the originating neighbour is
                    // TERMINATING and the span toward the terminating neighbour is ORIGINATING.
                    newNode.addRoutedSpan(aNetSpanB, eSpanDirection.ORIGINATING);


                    try {
                        // On activation failure the new node is removed from the circuit so no
                        // half-built node is left, and the record is not counted.
                        newNode.activate();

                    } catch (CircuitProvError ex) {
                        if (dbgOn()) {
                            debug("spliceNode:Unable to activate cktnode");
                        }

                        origCircuit.removeCktNode(newNode);
                        continue;
                    }
                    // Moved to active state only after activation succeeds.
                    newNode.tentative2Active();


                    // Transitioning spans from tenative state to active state
                    if (dbgOn()) {
                        debug("spliceUnidiNode: A->Z ORIGINATING addActiveSpan: " + aNetSpanA.prettyString() + "to node: " + splicingInfo.origSpliceListener.node.getName());
                        debug("spliceUnidiNode: Z->B TERMINATING addActiveSpan: " + aNetSpanB.prettyString() + "to node: " + splicingInfo.termSpliceListener.node.getName());
                    }

                    // Each neighbour records the same span from its own side: the originating
                    // neighbour originates aNetSpanA and the terminating neighbour terminates
                    // aNetSpanB.
                    splicingInfo.origSpliceListener.node.addActiveSpan(aNetSpanA,
                            eSpanDirection.ORIGINATING);
                    splicingInfo.termSpliceListener.node.addActiveSpan(aNetSpanB,
                            eSpanDirection.TERMINATING);

                    if (dbgOn()) {
                        debug("spliceNodeListeners: check circuit's completeness");
                    }

                    // The following allows spliceNode to handle circuits that
                    // traverse two or more source nodes. Each circuit segment is
                    // considered to be a sep circuit continuing to exist after
                    // spliced into the aggregated circuit
                    boolean circuitIsComplete = false;
                    // When both listeners belong to one circuit, its completeness is checked,
                    // using the TL1 check when circuit info is not active; otherwise unify merges
                    // termCircuit into origCircuit and reports whether the result is complete.
                    if (origCircuit == termCircuit) {
                        if (!origCircuit.circuitInfoActive()) {
                            circuitIsComplete = origCircuit.tl1CircuitCompleteCheck();

                        } else {
                            circuitIsComplete = origCircuit.completeCheck();
                        }

                    } else {
                        circuitIsComplete = origCircuit.unify(termCircuit);
                    }

                    // On failure the listeners stay in their trees and nothing is counted;
                    // continue also skips the notifications and progress report below.
                    if (circuitIsComplete == false) {
                        if (dbgOn()) {
                            debug("spliceNode: Circuit failure!");
                        }
                        continue;
                    }


                    //去掉已经修复好的dwdm链路
                    splicingInfo.origTree.remove(splicingInfo.origSpliceListener);
                    // The listener is removed both from the splicer tree and from its node's own
                    // list, keeping the two in step so the listener cannot be matched again.
                    splicingInfo.origSpliceListener.node.removeSpliceListener(new SpliceListenerEntry(splicingInfo.sourceIndex,splicingInfo.origSpliceListener));

                    splicingInfo.termTree.remove(splicingInfo.termSpliceListener);
                    splicingInfo.termSpliceListener.node.removeSpliceListener(new SpliceListenerEntry(splicingInfo.termIndex, splicingInfo.termSpliceListener));


                    ++count;

                    // Sent while the circuit lock is still held.
                    origCircuit.notifyChanged();
                }
                // After the lock, a separate terminating circuit that has just been merged is
                // announced as deleted.
                if(origCircuit != termCircuit)
                    termCircuit.notifyDeleted();

                if (observer != null) {
                  int per = (int)Math.floor((i/totalSize)*100);
                  observer.update(null, new Integer(per));
                }

            }
            if (dbgOn()) {
                db.println("Updating dwdm circuits end.");
            }

        }else{
            if (dbgOn()) {
                db.println("Dwdm links not found to add node to any circuits.");
            }
        }
        // Reports progress for the whole queue, for example 3 records with a divisor of 6 gives
        // 50.
        if (observer != null) {
            int per = (int)Math.floor((uniDirSplicingInfo.size()/totalSize)*100);
            observer.update(null, new Integer(per));
        }
        // Cleared so the next DWDM pass starts with an empty queue.
        uniDirSplicingInfo.clear();
        return count;
    }


    /**
     * Pairs each B-to-A record with the A-to-B record of the same wavelength and circuit id, and
     * gives one new node four spans, two per direction, before a single activation. On success all
     * four listeners are removed and the pair counts once. Returns the pair count and clears both
     * queues.
     */
    private int spliceBiDirectionalDwdmConnForMatchedListeners(INetElement newNe, Observer observer, float totalSize){
        int count = 0;
        // Offset added to the loop index for progress reports, read from the current size of the
        // unidirectional queue.
        float percent  = uniDirSplicingInfo.size();
        if(biDirAToBSplicingInfo.size()> 0){
            if (dbgOn()) {
                db.println(biDirAToBSplicingInfo.size() + " bi-directional dwdm circuts found, direction from A to B");
                db.println(biDirBToASplicingInfo.size() + " bi-directional dwdm circuts found, direction from B to A");
            }


            // Keys look like "12_345" for channel 12 and circuit id 345. A-to-B records on skipped
            // channels are left out, so their B-to-A partners find no entry and are skipped too; a
            // later record with the same key replaces an earlier one.
            HashMap<String, SplicingInfo> sourceSplincingList = new HashMap<>();
            for (int i = 0; i < biDirAToBSplicingInfo.size(); i++) {
                SplicingInfo splicingInfo = biDirAToBSplicingInfo.get(i);
                if(bidiWavelengthToSkipMap.containsKey(splicingInfo.optChannel))
                    continue;
                sourceSplincingList.put(splicingInfo.optChannel + "_" + splicingInfo.origSpliceListener.node.getCircuit().getCircuitId(), splicingInfo);
            }

            for (int i = 0; i < biDirBToASplicingInfo.size(); i++) {
                SplicingInfo splicingInfo =  biDirBToASplicingInfo.get(i);
                // The key is built from the B-to-A record's originating circuit, so only records
                // of the same circuit id and channel meet.
                SplicingInfo sourceSplincing  = sourceSplincingList.get(splicingInfo.optChannel + "_" + splicingInfo.origSpliceListener.node.getCircuit().getCircuitId());

                if(sourceSplincing == null)
                    continue;
                if (dbgOn()) {
                    db.println("Updating dwdm circut, optical channel is " + sourceSplincing.optChannel);
                }

                // origCircuit comes from the B-to-A record and termCircuit from its A-to-B
                // partner.
                NetCcatCircuit origCircuit = (NetCcatCircuit)splicingInfo.origSpliceListener.node.getCircuit();
                NetCcatCircuit termCircuit = (NetCcatCircuit)sourceSplincing.origSpliceListener.node.getCircuit();

                if(origCircuit.getCircuitId().equals(termCircuit.getCircuitId())){
                    // OCh CC circuits are skipped here, with only a progress report.
                    if (origCircuit.getCircuitTypeObj().isOchccCircuitType()) {
                        if (observer != null) {
                            int per = (int)Math.floor(((i+percent)/totalSize)*100);
                            observer.update(null, new Integer(per));
                        }
                        if (dbgOn())
                            db.println("Ochcc dwdm circut, updating stopped ");
                        continue;//暂时不支持光层通道业务电路的同源双向dwdm链路恢复
                    }


                    synchronized (origCircuit) {


                        // Both circuits must still be valid, because spans for both are built
                        // below.
                        if (!origCircuit.isCircuitRefValid() || !termCircuit.isCircuitRefValid()) {
                            // Circuit must have been deleted unexpectedly; sanity check
                            if (dbgOn())
                                debug("spliceNode: circuit got destroyed unexpectedly");
                            continue;
                        }

                        // Fails when the circuit state is not 4, 5 or 6 or newNe already has a
                        // node, skipping the pair.
                        try {
                            // Adds node to the dwdm circuit.
                            addNeForAddNode(origCircuit, newNe);

                        } catch (IncorrectCircuitState ex) {
                            if (dbgOn()) {
                                debug("spliceNode: Cannot add NodeImpl. unexpected");
                            }
                            continue;
                        }


                        NetCircuitNode newNode = null;
                        List<NetCircuitNode> nodeList = origCircuit.getCircuitNodeFromNE(newNe);
                        if(nodeList != null){
                            // More than one node for newNe ends the loop over all B-to-A records;
                            // an empty or null result skips only this pair.
                            if(nodeList.size() > 1){
                                if(dbgOn())
                                    debug("spliceNode: Error !! This will result in MXPN");
                                break;
                            }else{
                                newNode = nodeList.get(0);
                            }
                        }
                        if (newNode == null) {
                            if (dbgOn())
                                debug("spliceNode: added node disappeared!");
                            continue;
                        }

                        // The a-spans come from the A-to-B record and the b-spans from the B-to-A
                        // record; each span is created with the circuit of its own listener.
                        NetLinkSpan aLinkSpanA = new NetLinkSpan(sourceSplincing.sourceLink, null);
                        NetCircuitSpan aNetSpanA = NetCircuitSpanFactory.createCircuitSpan((NetCcatCircuit)sourceSplincing.origSpliceListener.node.getCircuit(),
                                aLinkSpanA,  sourceSplincing.origSpliceListener.node, newNode);

                        // As in the unidirectional case, the neighbour end gets state 4 and the
                        // new node's end gets state 2.
                        aNetSpanA.setSrcState(4);
                        aNetSpanA.setDstState(2);
                        if (dbgOn())
                            debug("NetCircuitSpan: A -> ne: " + aNetSpanA.prettyString());

                        NetLinkSpan aLinkSpanB = new NetLinkSpan(sourceSplincing.termLink, null);
                        NetCircuitSpan aNetSpanB = NetCircuitSpanFactory.createCircuitSpan((NetCcatCircuit)sourceSplincing.termSpliceListener.node.getCircuit(),
                                aLinkSpanB, newNode, sourceSplincing.termSpliceListener.node);
                        aNetSpanB.setSrcState(2);
                        aNetSpanB.setDstState(4);
                        if (dbgOn())
                            debug("NetCircuitSpan: ne -> B: " + aNetSpanB.prettyString());


                        NetLinkSpan bLinkSpanA = new NetLinkSpan(splicingInfo.sourceLink, null);
                        NetCircuitSpan bNetSpanA = NetCircuitSpanFactory.createCircuitSpan((NetCcatCircuit)splicingInfo.origSpliceListener.node.getCircuit(),
                                bLinkSpanA, splicingInfo.origSpliceListener.node,newNode);
                        bNetSpanA.setSrcState(4);
                        bNetSpanA.setDstState(2);

                        NetLinkSpan bLinkSpanB = new NetLinkSpan( splicingInfo.termLink, null);
                        NetCircuitSpan bNetSpanB = NetCircuitSpanFactory.createCircuitSpan((NetCcatCircuit)splicingInfo.termSpliceListener.node.getCircuit(),
                                bLinkSpanB, newNode, splicingInfo.termSpliceListener.node);
                        bNetSpanB.setSrcState(2);
                        bNetSpanB.setDstState(4);

                        // Add unidirectional spans pre-activation
                        newNode.addRoutedSpan(aNetSpanA, eSpanDirection.TERMINATING);
                        newNode.addRoutedSpan(aNetSpanB, eSpanDirection.ORIGINATING);
                        // Each direction contributes one TERMINATING and one ORIGINATING span, so
                        // the node holds all four before the single activate call.
                        newNode.addRoutedSpan(bNetSpanA, eSpanDirection.TERMINATING);
                        newNode.addRoutedSpan(bNetSpanB, eSpanDirection.ORIGINATING);
                        try {
                            newNode.activate();

                        } catch (CircuitProvError ex) {
                            if (dbgOn()) {
                                debug("spliceNode:Unable to activate cktnode");
                            }
                            // On activation failure the node is removed from the circuit, no
                            // listener is removed and the pair is not counted.
                            origCircuit.removeCktNode(newNode);
                            continue;

                        }

                        newNode.tentative2Active();
                        // Transitioning spans from tenative state to active state
                        if (dbgOn()) {
                            debug("spliceBidiDwdmNode: A->Z ORIGINATING addActiveSpan: " + aNetSpanA.prettyString() + "to node: " + sourceSplincing.origSpliceListener.node.getName());
                            debug("spliceBidiDwdmNode: Z->B TERMINATING addActiveSpan: " + aNetSpanB.prettyString() + "to node: " + sourceSplincing.termSpliceListener.node.getName());
                            debug("spliceBidiDwdmNode: B->Z ORIGINATING addActiveSpan: " + aNetSpanA.prettyString() + "to node: " + sourceSplincing.origSpliceListener.node.getName());
                            debug("spliceBidiDwdmNode: Z->A TERMINATING addActiveSpan: " + aNetSpanB.prettyString() + "to node: " + sourceSplincing.termSpliceListener.node.getName());
                        }

                        // Each of the four neighbour nodes records its span from its own side.
                        sourceSplincing.origSpliceListener.node.addActiveSpan(aNetSpanA, eSpanDirection.ORIGINATING);
                        sourceSplincing.termSpliceListener.node.addActiveSpan(aNetSpanB,   eSpanDirection.TERMINATING);
                        splicingInfo.origSpliceListener.node.addActiveSpan(bNetSpanA, eSpanDirection.ORIGINATING);
                        splicingInfo.termSpliceListener.node.addActiveSpan(bNetSpanB,   eSpanDirection.TERMINATING);

                        if (dbgOn()) {
                            debug("spliceNodeListeners: check circuit's completeness");
                        }

                        // The following allows spliceNode to handle circuits that
                        // traverse two or more source nodes. Each circuit segment is
                        // considered to be a sep circuit continuing to exist after
                        // spliced into the aggregated circuit
                        boolean circuitIsComplete = false;
                        // Same completeness rule as the unidirectional splice: check the circuit
                        // when both sides are one object, otherwise unify.
                        if (origCircuit == termCircuit) {
                            if (!origCircuit.circuitInfoActive()) {
                                circuitIsComplete = origCircuit.tl1CircuitCompleteCheck();

                            } else {
                                circuitIsComplete = origCircuit.completeCheck();
                            }

                        } else {
                            circuitIsComplete = origCircuit.unify(termCircuit);
                        }

                        if (circuitIsComplete == false) {
                            if (dbgOn()) {
                                debug("spliceNode: Circuit failure!");
                            }
                            continue;
                        }

                        // All four listeners are removed from their trees and nodes, so neither
                        // direction can be spliced again.
                        sourceSplincing.origTree.remove(sourceSplincing.origSpliceListener);
                        sourceSplincing.origSpliceListener.node.removeSpliceListener(new SpliceListenerEntry(sourceSplincing.sourceIndex,  sourceSplincing.origSpliceListener));
                        sourceSplincing.termTree.remove(sourceSplincing.termSpliceListener);
                        sourceSplincing.termSpliceListener.node.removeSpliceListener(new SpliceListenerEntry(sourceSplincing.termIndex, sourceSplincing.termSpliceListener));

                        splicingInfo.origTree.remove(splicingInfo.origSpliceListener);
                        splicingInfo.origSpliceListener.node.removeSpliceListener(new SpliceListenerEntry(splicingInfo.sourceIndex,splicingInfo.origSpliceListener));
                        splicingInfo.termTree.remove(splicingInfo.termSpliceListener);
                        splicingInfo.termSpliceListener.node.removeSpliceListener(new SpliceListenerEntry(splicingInfo.termIndex, splicingInfo.termSpliceListener));

                        ++count;

                        // Sent while the circuit lock is held.
                        origCircuit.notifyChanged();
                    }
                }
                // Runs both after a splice and when the two circuit ids differ; whenever the two
                // records point at different circuit objects the partner circuit is announced
                // deleted.
                if(origCircuit != termCircuit)
                    termCircuit.notifyDeleted();


                if (observer != null) {
                    int per = (int)Math.floor(((i+percent)/totalSize)*100);
                    observer.update(null, new Integer(per));
                }
            }

            if (dbgOn()) {
                db.println("Updating dwdm circuits end.");
            }
        }else{
            if (dbgOn()) {
                db.println("Dwdm links not found to add node to any circuits.");
            }
        }

        // Both queues are emptied together so unmatched records do not carry into a later pass.
        biDirAToBSplicingInfo.clear();
        biDirBToASplicingInfo.clear();
        return count;
    }

    /**
     * Reduces each entity model to its entity index and delegates; C is the new element between A
     * and B.
     */
    public int addNeToOnePlusOne(
        INetElement NeC, IEntityModel CtoA, IEntityModel CtoB,
        INetElement NeA, IEntityModel AtoC,
        INetElement NeB, IEntityModel BtoC,
        Observer observer) throws MissingLinks, AnnotatedException {

        return addNeToOnePlusOne(
            NeC, CtoA.getEntityIndex(), CtoB.getEntityIndex(),
            NeA, AtoC.getEntityIndex(),
            NeB, BtoC.getEntityIndex(), observer);
    }

    /**
     * Finds the A-to-B link at the given indices and its reverse, marks the spans circuits hold on
     * them as deleted, then splices C in over four temporary links. Returns the number of circuits
     * spliced.
     */
    private int addNeToOnePlusOne(
        INetElement NeC, int CtoAIndex, int CtoBIndex,
        INetElement NeA, int AtoCIndex,
        INetElement NeB, int BtoCIndex,
        Observer observer) throws MissingLinks, AnnotatedException {

        if (net == null) {
            net = Network.instance();
            if (net == null) {
                debug("addNeToOnePlusOne failed: Couldn't get network object");
                return 0;
            }
        }

        int count = 0;

        if (dbgOn()) {
            debug("addNeToOnePlusOne(C=" + NeC.getName() +
                " CtoA=" + Integer.toHexString(CtoAIndex) +
                " CtoB=" + Integer.toHexString(CtoBIndex) +
                " A=" + NeA.getName() +
                " AtoC=" + Integer.toHexString(AtoCIndex) +
                " B=" + NeB.getName() +
                " BtoC=" + Integer.toHexString(BtoCIndex));
        }


        // The circuit manager is resolved lazily; without it nothing is done and 0 is returned.
        if (ncMgr == null) {
            ncMgr = NetCircuitManager.instance();
            if (ncMgr == null) {
                debug("addNeToRing failed: Couldn't get NetCircuitManager object");
                return 0;
            }
        }

        // Despite its name, linkToA_rev is the link from A to B; linkToA below is its reverse, B
        // to A.
        INetLink linkToA_rev = net.findNetLink(
            NeA, AtoCIndex, null,
            NeB, BtoCIndex, null, true, 1);

        if (linkToA_rev == null) {
            if (dbgOn()) {
                debug("addNeToOnePlusOne: No A-->B link found");
            }
            throw new MissingLinks("Missing link from " + NeA.getName() + " to " + NeB.getName());
        }
        if (dbgOn()) {
            debug("addNeToOnePlusOne: link A-->B = " + linkToA_rev.prettyString());
        }
        INetLink linkToA = net.findReverseLink(linkToA_rev);
        if (linkToA == null) {
            if (dbgOn()) {
                debug("addNeToOnePlusOne: No A<--B link found");
            }
            throw new MissingLinks("No reverse link");
        }
        if (dbgOn()) {
            debug("addNeToOnePlusOne: link A<--B = " + linkToA.prettyString());
        }

        // VCAT circuits are handled through their member circuits, each of which may hold a span
        // on the A-B link.
        for (NetCircuit circuit : (List<NetCircuit>) ncMgr.getCircuits()) {
            if (circuit instanceof NetVcatCircuit) {
                NetVcatCircuit vcat = (NetVcatCircuit)circuit;
                for (NetCircuit cir : (List<NetCircuit>) vcat.getAllMemberCircuits()) {
                    updateDeleted(cir, linkToA_rev, linkToA);
                }
            } else {
                updateDeleted(circuit, linkToA_rev, linkToA);
            }
        }

        // Do the splicing
        synchronized  (splicer) {
            // The splicer is locked and brought up to date as in addNeToRing before its listener
            // trees are read.
            splicer.synchronizeSpliceListeners();
            splicer.synchronizeCallbackLinks();
            //
            // Regarding switch splicing:
            //
            // Assume there are two circuits between C and A:
            // One works 2 <--> 2, another 3 <--> 3.
            // And there are ONE circuit between C and B (works 2 <--> 2)
            //
            //      _____A____
            //     /  2\/2    \   3\/3
            //    2    C
            //     \  2/\2    /   3/\3
            //      ----X-----
            //      _____B____
            //     /    C 2  2\
            //    2      2    2
            //     \    C 2  2/
            //       -----X----
            //
            // We have a "red" circuit 2 from A to B and a "blue" circuit 3
            // from A to B
            //
            // When adding Ne C, we have to consider "red" and "blue" circuits
            // separately and we have to do those splice on the "same"
            // wavelength:
            //
            //      _____A_____                               _____A_____
            //     /    2/2     \                            /  2\/3     \
            // ___2______C______2 ______B___  and  ___3____/     C      \__3_____B_
            //     \    2\2     /                            \  3/\2     /
            //      ----X------                               ----X------
            //
            //
            //
            // But beware about circuits with HO with same number
            // (for example, an STS of 2X2 and an STS or 3X3)
            // Said otherwise, DON'T take into account the HO number.


            // Create the four temp links:
            // that A_C_rev, that C_A, that C_B, and that B_C_rev

            NetLink A_C_rev = createLocalNetLink(linkToA_rev, NeA, AtoCIndex, NeC, CtoAIndex);
            // All four temporary links copy the type, protection and cost fields of the A-to-B
            // link and differ only in endpoints and entity indices.
            NetLink C_A = createLocalNetLink(linkToA_rev, NeC, CtoAIndex, NeA, AtoCIndex);

            if (dbgOn()) {
                debug("addNeToOnePlusOne: Created temp link A-->C");
                debug("  " + A_C_rev.prettyString());
            }

            NetLink B_C_rev = createLocalNetLink(linkToA_rev, NeB, BtoCIndex, NeC, CtoBIndex);
            NetLink C_B = createLocalNetLink(linkToA_rev, NeC, CtoBIndex, NeB, BtoCIndex);

            if (dbgOn()) {
                debug("addNeToOnePlusOne: Created temp link B-->C");
                debug("  " + B_C_rev.prettyString());
            }

            // The four links become linkA = A to C, linkB = C to A, linkC = B to C, linkD = C to
            // B, so listeners are looked up at A and at B.
            count += spliceConnForMatchedListeners(NeC, A_C_rev, C_A, B_C_rev, C_B);

            // The temporary links are disposed once the splice call returns.
            A_C_rev.dispose();
            C_A.dispose();
            B_C_rev.dispose();
            C_B.dispose();

            if (dbgOn()) {
                debug("addNeToOnePlusOne: updated " + count + " circuits");
            }
        }

        dispose();
        return count;
    }

    /**
     * Looks for a span on the A-to-B link first and falls back to B-to-A, so at most one span per
     * circuit is marked deleted.
     */
    private void updateDeleted(NetCircuit cir, INetLink linkToA_rev, INetLink linkToA) {
        INetCircuitSpan span = cir.getCircuitSpanFromNetLink(linkToA_rev);
        if (span == null) {
            span = cir.getCircuitSpanFromNetLink(linkToA);
        }
        if (span != null) {
            NetCircuitSpan cspan = (NetCircuitSpan)span;
            cspan.updateDeleted();
        }
    }

    /**
     * Sets DRI node type 3 on a node that has at most two connections, is not already a BLSR DRI
     * type, has only one-way connections, and sits between two BLSR DRI peers over links that are
     * both in a BLSR.
     */
    protected void updateBlsrDriNodeType(NetCircuitNode node) {
        //check # active spans
        if ((node.connections.size() > 2) || NetCircuitNodeUtil.isBlsrDriType(node.getDriNodeType())) {
            return;
        }

        // only nodes whose connections are all one-way are updated
        Iterator cnIter = node.connections.iterator();
        Connection conn = null;
        while (cnIter.hasNext()) {
            conn = (Connection)cnIter.next();
            if (!conn.isOneway()) {
                return;
            }
        }


        // conn is the last connection the loop visited; its first input and first output spans
        // lead to the two peers checked below.
        NetCircuitSpan span1 = (conn.inPuts.get(0) instanceof NetCircuitSpan)?
                                    (NetCircuitSpan)conn.inPuts.get(0) : null;
        NetCircuitSpan span2 = (conn.outPuts.get(0) instanceof NetCircuitSpan)?
                                    (NetCircuitSpan)conn.outPuts.get(0) : null;

        NetCircuitNode ikiNekiNode2 = node.spanGetPeer(span2);
        NetCircuitNode ikiNekiNode1 = node.spanGetPeer(span1);
        if (ikiNekiNode1 == null || ikiNekiNode2 == null) {
            return;
        }

        // All four conditions must hold; otherwise the node keeps its current type.
        if (NetCircuitNodeUtil.isBlsrDriType(ikiNekiNode1.getDriNodeType()) &&
            NetCircuitNodeUtil.isBlsrDriType(ikiNekiNode2.getDriNodeType()) &&
            (span1.getLink().inBLSR()) && (span2.getLink().inBLSR())) {
            //its predecessor and successor are BLSR DRI types
            //and it sits on on BLSR section
            //so update DriNodeType
            node.driNodeType = 3;
            if (dbgOn()) {
                db.println("updateBlsrDriNodeType: updated " + node.getName() +
                    " driNodeType to " + EnumStrings.getString(IDriNodeType.class,
                    node.driNodeType));
            }
        }
    }

    /**
     * Builds a link between two elements at the given entity indices, copying type, protection
     * group, role and cost from l0; HO numbers are null, concat and width are -1 and both offsets
     * are 0. The link is created in the source element's topology.
     */
    private NetLink createLocalNetLink(INetLink l0,
                                       INetElement srcNetElem, int srcHoIdx,
                                       INetElement dstNetElem, int dstHoIdx) {
        ILinkModel l0LinkModel = l0.getLinkModel();
        INodeModel srcNodeModel = srcNetElem.getNodeModel();
        INodeModel dstNodeModel = dstNetElem.getNodeModel();

        LinkModel lm = new LinkModel(
            srcNodeModel,
            srcHoIdx,
            (IHoNum)null,
            dstNodeModel,
            dstHoIdx,
            (IHoNum)null,
            l0LinkModel.linkType(),
            l0LinkModel.physicalType(),
            l0LinkModel.physicalLinkType(),
            true, true,
            -1,  //concat !!
            -1,  //width  !!
            l0LinkModel.protectionType(),
            "", //!! expanded subnet name
            (byte) 0,
            l0LinkModel.protectionGroup(),
            l0LinkModel.protectionRole(),
            l0LinkModel.cost(),
            0, //offset
            0  //previous offset
            );
        NetLink link = (NetLink)NetLinkFactory.createNetLink(
            net, lm, srcNetElem, dstNetElem,
            srcNetElem.getTopology(), false, false);
        return link;
    }

    /**
     * Expands two links into the four-link form by pairing each with its reverse; in the ring case
     * linkA and linkC run from a neighbour to the new element.
     */
    private int spliceConnForMatchedListeners(INetElement newNe, INetLink linkA, INetLink linkC)
            throws AnnotatedException {
        return spliceConnForMatchedListeners(newNe, linkA, net.findReverseLink(linkA), linkC,
                net.findReverseLink(linkC));
    }

    /**
     * Queues SplicingInfo records for a DWDM or OTS-virtual link pair without splicing. The first
     * half pairs ORIGINATING listeners at the source of linkA's reverse with TERMINATING listeners
     * at linkB's destination; the second half swaps roles. Pairs sharing a destination are
     * skipped.
     */
    private void lookingForSpliceDwdmConnForMatchedListeners(INetLink linkA, INetLink linkB) throws AnnotatedException  {
        if (linkA.getDst().equals(linkB.getDst())) {
            if (dbgOn()) {
                debug("spliceDwdmConnForMatchedListeners: skipping link pair (same dst)");
            }
            return;
        }

        int count = 0;
        Map linkEntries = splicer.getLinkEntries();
        if (dbgOn()) {
            debug("spliceConnForMatchedListeners: considering links: ");
            debug("  " + linkA.prettyString());
            debug("  " + linkB.prettyString());
        }

        SplicingInfo splicingInfo = null;

        INetLink forward = null, reverse = null;
        INetLink aLink = linkA;
        // Virtual links use the plain reverse link; any other link is cast to DwdmNetLink and its
        // reverse optical path is looked up.
        if(linkA instanceof VirtualNetLink){
            VirtualNetLink opposite = (VirtualNetLink)linkA;
            reverse = net.findReverseLink(opposite);
        }else{
            reverse = OchncFilterManager.findLinkForReversePath((DwdmNetLink)linkA, db);
        }
        INetLink bLink = linkB;

        // Link-entry keys are (element, entity index, direction); each key maps to a tree of
        // SpliceListeners left there by circuits waiting to be spliced.
        SpliceLinkIndex aIndex = new SpliceLinkIndex(reverse.getSrc(), reverse.getSrcEntityIndex(), eSpanDirection.ORIGINATING);
        Map aTree = (Map)linkEntries.get(aIndex);
        SpliceLinkIndex bIndex = new SpliceLinkIndex(bLink.getDst(), bLink.getDstEntityIndex(), eSpanDirection.TERMINATING);
        Map bTree = (Map)linkEntries.get(bIndex);

        // Records are queued only when both trees exist, and then findCktIdMatchedListeners
        // returns a list rather than null.
        if (aTree != null && bTree != null){
            splicingInfo = new SplicingInfo();
            splicingInfo.sourceLink = reverse;
            splicingInfo.termLink = bLink;
            splicingInfo.origTree = aTree;
            splicingInfo.sourceIndex = aIndex;
            splicingInfo.termTree = bTree;
            splicingInfo.termIndex = bIndex;

            // The match list is flat, alternating originating and terminating listener, so the
            // loop below takes two entries per pass.
            splicingInfo.circuitIdMatchListener = findCktIdMatchedListeners(aTree, bTree);


            Iterator splicingIterator  =  splicingInfo.circuitIdMatchListener.iterator();
            while(splicingIterator.hasNext()) {
                // Each matched pair gets its own copy sharing the links, indices and trees, then
                // receives its own listeners and channel.
                SplicingInfo tempSplicingInfo = splicingInfo.clone();
                SpliceListener splicOrigListener = (SpliceListener)splicingIterator.next();
                SpliceListener splicTermListener = (SpliceListener)splicingIterator.next();
                tempSplicingInfo.origSpliceListener = splicOrigListener;
                tempSplicingInfo.termSpliceListener = splicTermListener;
                tempSplicingInfo.optChannel = splicOrigListener.optChannel;

                long oldId = tempSplicingInfo.origSpliceListener.node.getCircuit().getCircuitId().longValue();
                long newId = tempSplicingInfo.termSpliceListener.node.getCircuit().getCircuitId().longValue();


                // True only when both circuit ids are non-zero; ids 17 and 0 give false.
                // searchWavelengthToSkip counts only records where this is false.
                tempSplicingInfo.isCTCCircuit = (oldId == 0 || newId  == 0) ? false  : true;


                // The originating circuit's direction chooses the queue; bidirectional ones from
                // this half go to the A-to-B queue.
                if(((NetCcatCircuit)tempSplicingInfo.origSpliceListener.node.getCircuit()).isBidirectional()){
                    biDirAToBSplicingInfo.add(tempSplicingInfo);
                }else{
                    uniDirSplicingInfo.add(tempSplicingInfo);
                }
            }
        }


        // Second half, with linkB's reverse as source and linkA as the terminating link.
        INetLink bReverse = null;
        if(linkB instanceof VirtualNetLink){
            VirtualNetLink opposite = (VirtualNetLink)linkB;
            bReverse = net.findReverseLink(opposite);
        }else{
            bReverse = OchncFilterManager.findLinkForReversePath((DwdmNetLink)linkB, db);
        }

        INetLink cLink = linkA;
        SpliceLinkIndex cIndex = new SpliceLinkIndex(bReverse.getSrc(), bReverse.getSrcEntityIndex(), eSpanDirection.ORIGINATING);
        Map cTree = (Map)linkEntries.get(cIndex);
        SpliceLinkIndex dIndex = new SpliceLinkIndex(cLink.getDst(), cLink.getDstEntityIndex(), eSpanDirection.TERMINATING);
        Map dTree = (Map)linkEntries.get(dIndex);


        if (cTree != null && dTree != null){
            splicingInfo = new SplicingInfo();
            splicingInfo.sourceLink = bReverse;
            splicingInfo.termLink = cLink;
            splicingInfo.origTree = cTree;
            splicingInfo.sourceIndex = cIndex;
            splicingInfo.termTree = dTree;
            splicingInfo.termIndex = dIndex;

            splicingInfo.circuitIdMatchListener = findCktIdMatchedListeners(cTree, dTree);
            Iterator splicingIterator  =  splicingInfo.circuitIdMatchListener.iterator();
            while(splicingIterator.hasNext()) {
                SplicingInfo tempSplicingInfo = splicingInfo.clone();
                SpliceListener splicOrigListener = (SpliceListener)splicingIterator.next();
                SpliceListener splicTermListener = (SpliceListener)splicingIterator.next();
                tempSplicingInfo.origSpliceListener = splicOrigListener;
                tempSplicingInfo.termSpliceListener = splicTermListener;
                tempSplicingInfo.optChannel = splicOrigListener.optChannel;

                long oldId = tempSplicingInfo.origSpliceListener.node.getCircuit().getCircuitId().longValue();
                long newId = tempSplicingInfo.termSpliceListener.node.getCircuit().getCircuitId().longValue();


                tempSplicingInfo.isCTCCircuit = (oldId == 0 || newId == 0) ? false  : true;


                // Bidirectional matches from this half go to the B-to-A queue, to be paired later
                // with the A-to-B queue.
                if(((NetCcatCircuit)tempSplicingInfo.origSpliceListener.node.getCircuit()).isBidirectional()){
                    biDirBToASplicingInfo.add(tempSplicingInfo);
                }else{
                    uniDirSplicingInfo.add(tempSplicingInfo);
                }
            }
        }
    }

    /**
     * Splices every circuit matched between the sources of linkA and linkC, trying five direction
     * combinations: A originating with C terminating, both bidirectional, A originating with C
     * bidirectional, then with roles swapped, C originating with A terminating and C originating
     * with A bidirectional. Returns the total spliced.
     */
    private int spliceConnForMatchedListeners(INetElement newNe, INetLink linkA, INetLink linkB, INetLink linkC, INetLink linkD) throws AnnotatedException  {

        int count = 0;
        LinkedList matchList = new LinkedList();

        if (dbgOn()) {
            debug("spliceConnForMatchedListeners: considering links: ");
            debug("  " + linkA.prettyString());
            debug("  " + linkC.prettyString());
        }

        // Links from the same source have no circuit passing between them through the new element,
        // so the pair yields 0.
        if (linkA.getSrc().equals(linkC.getSrc())) {
            if (dbgOn()) {
                debug("spliceConnForMatchedListeners: skipping link pair (same src)");
            }
            return 0;
        }

        Map linkEntries = splicer.getLinkEntries();
        SpliceLinkIndex index = null;
        SpliceLinkIndex termIndex = null;
        Map map1 = null;
        Map map2 = null;

        //从A到C路由被分为2段, 即ORIGINATING和TERMINATING
        index = new SpliceLinkIndex(linkA.getSrc(), linkA.getSrcEntityIndex(), eSpanDirection.ORIGINATING);
        map1 = (Map)linkEntries.get(index);

        termIndex = new SpliceLinkIndex(linkC.getSrc(), linkC.getSrcEntityIndex(), eSpanDirection.TERMINATING);
        map2 = (Map)linkEntries.get(termIndex);
        SpliceLinkIndex spliceIndex1 = new SpliceLinkIndex(linkA.getSrc(), linkA.getSrcEntityIndex(), eSpanDirection.BIDIRECTIONAL);
        Map map3 = (Map)linkEntries.get(spliceIndex1);

        SpliceLinkIndex spliceIndex2 = new SpliceLinkIndex(linkC.getSrc(), linkC.getSrcEntityIndex(), eSpanDirection.BIDIRECTIONAL);
        Map map4 = (Map)linkEntries.get(spliceIndex2);

        //比较ORIGINATING和TERMINATING两个方向的电路
        if (map1 != null && map2 != null) {
            matchList.addAll(findCktIdMatchedListeners(map1, map2));
            count += spliceNode(newNe, linkA, linkB, linkC, linkD,
                eSpanDirection.ORIGINATING, eSpanDirection.TERMINATING,
                map1, map2, index, termIndex, matchList);
        }

        matchList.clear();
        if (map3 != null && map4 != null) {
            matchList.addAll(findCktIdMatchedListeners(map3, map4));
            count += spliceNode(newNe, linkA, linkB, linkC, linkD,
                eSpanDirection.BIDIRECTIONAL, eSpanDirection.BIDIRECTIONAL,
                map3, map4, spliceIndex1, spliceIndex2, matchList);
        }

        matchList.clear();
        if (map1 != null && map4 != null) {
            matchList.addAll( findCktIdMatchedListeners(map1, map4));
            count += spliceNode(newNe, linkA, linkB, linkC, linkD,
                eSpanDirection.ORIGINATING, eSpanDirection.BIDIRECTIONAL,
                map1, map4, index, spliceIndex2, matchList);
        }

        // Reverse direction: C's source becomes the origin, so spliceNode receives the links in
        // swapped order (C, D, A, B).
        SpliceLinkIndex link = new SpliceLinkIndex(linkC.getSrc(), linkC.getSrcEntityIndex(), eSpanDirection.ORIGINATING);
        Map map5 = (Map)linkEntries.get(link);
        // for the reverse direct (from C to A)
        index = new SpliceLinkIndex(linkA.getSrc(), linkA.getSrcEntityIndex(),
            eSpanDirection.TERMINATING);
        Map map6 = (Map)linkEntries.get(index);
        {
            SpliceLinkIndex spliceIndex3 = new SpliceLinkIndex(
                linkC.getSrc(), linkC.getSrcEntityIndex(),
                eSpanDirection.BIDIRECTIONAL);
            Map map7 = (Map)linkEntries.get(spliceIndex3);

            SpliceLinkIndex spliceIndex4 = new SpliceLinkIndex(
                linkA.getSrc(), linkA.getSrcEntityIndex(),
                eSpanDirection.BIDIRECTIONAL);
            Map map8 = (Map)linkEntries.get(spliceIndex4);

            matchList.clear();
            if (map5 != null && map6 != null) {
                matchList.addAll(findCktIdMatchedListeners(map5, map6));
                count += spliceNode(newNe, linkC, linkD, linkA, linkB,
                    eSpanDirection.ORIGINATING, eSpanDirection.TERMINATING,
                    map5, map6, link, index, matchList);
            }

            matchList.clear();
            if (map5 != null && map8 != null) {
                matchList.addAll( findCktIdMatchedListeners(map5, map8));
                count += spliceNode(newNe, linkC, linkD, linkA, linkB,
                    eSpanDirection.ORIGINATING, eSpanDirection.BIDIRECTIONAL,
                    map5, map8, link, spliceIndex4, matchList);
            }
        }



        return count;
    }

    /**
     * For each listener of Tree1, searches Tree2 with a key holding only its HO and LO numbers and
     * pairs it with the first candidate that passes spliceCheck over the entire dual loop. Returns
     * a flat list of pairs, or null when either tree is null.
     */
    private LinkedList findCktIdMatchedListeners(Map Tree1, Map Tree2) {
        if (Tree1 == null || Tree2 == null) {
            return null;
        }

        Iterator iter = Tree1.values().iterator();
        LinkedList matchList = new LinkedList();
        TreeMap alreadyCheckedListeners = createTreeMapWithListenerComparator();

        while (iter.hasNext()) {
            // Rejected candidates are remembered per Tree1 listener, so a listener rejected for
            // one entry may still match another.
            alreadyCheckedListeners.clear();
            // Find the first entry in the Tree
            SpliceListener Listener1 = (SpliceListener)iter.next();
            // Only hoNum and loNum take part in the search; the other constructor arguments are
            // fixed at 0, null and false.
            SpliceListener searchKey = new SpliceListener(Listener1.hoNum,
                Listener1.loNum, 0, null, false);

            SpliceListener Listener2;

            while (true) {
                // Find following entry in Tree2
                Listener2 = (SpliceListener)findNextMatch
                    (Tree2, alreadyCheckedListeners, searchKey);

                if (Listener2 == null) {
                    // No more SpliceListeners on Link2
                    break;
                }

                // See if we can splice with the currently matched listener

                // Pass in false to try the entire dual loop
                if (spliceCheck(Listener1, Listener2, false) == false) {
                    // Failed this match
                    alreadyCheckedListeners.put(Listener2, Listener2);
                    // The rejected listener is recorded so findNextMatch moves past it on the next
                    // try.
                    continue;
                }

                // We found a match for Listener1
                if (dbgOn()) {
                    debug("findCktIdMatchedListeners: matched " + Listener1.prettyString());
                }

                matchList.add(Listener1);
                matchList.add(Listener2);
                break;
            }
        }

        return matchList;
    }

    /**
     * Splices every pair in matchList in two passes, pairs with no LO number first and LO pairs
     * second, and returns how many succeeded. The list must hold an even number of entries, as it
     * is read two at a time.
     */
    private int spliceNode(INetElement newNe, INetLink linkA,
                           INetLink linkB, INetLink linkC, INetLink linkD,
                           eSpanDirection spanDirAC, eSpanDirection spanDirCD,
                           Map mapA, Map mapC,
                           SpliceLinkIndex aIndex, SpliceLinkIndex cIndex,
                           LinkedList matchList) throws AnnotatedException {

        int count = 0;
        Iterator iter = matchList.iterator();

        while (iter.hasNext()) {
            SpliceListener Listener1 = (SpliceListener)iter.next();
            SpliceListener Listener2 = (SpliceListener)iter.next();

            // Do the performant case first then the expensive case
            if (Listener1.loNum == null) {
                // A failed splice leaves the pair in place and is simply not counted.
                if (spliceNodeListeners(newNe,
                    Listener1, Listener2,
                    linkA, linkB, linkC, linkD,
                    spanDirAC, spanDirCD,
                    mapA, mapC,
                    aIndex, cIndex) == false) {

                } else {
                    count++;
                }
            }
        }

        iter = matchList.iterator();
        while (iter.hasNext()) {
            SpliceListener Listener1 = (SpliceListener)iter.next();

            SpliceListener Listener2 = (SpliceListener)iter.next();

            // Second pass takes only the LO pairs, which may need a low-order tunnel.
            if (Listener1.loNum != null) {
                if (spliceNodeListeners(newNe,
                    Listener1, Listener2,
                    linkA, linkB, linkC, linkD,
                    spanDirAC, spanDirCD,
                    mapA, mapC,
                    aIndex, cIndex) == false) {
                } else {
                    ++count;
                }
            }
        }

        return count;
    }

    /**
     * Splices one matched pair into the new element. The circuit ids must match and both HO
     * numbers must be valid on their links. For an LO pair, existing tunnels in both directions
     * count as success without a splice, and a new element without LO cross-connect gets a tunnel
     * instead of a node. Otherwise a node with two spans is added and activated, the circuit is
     * checked or unified, and both listeners are removed.
     */
    private boolean spliceNodeListeners(INetElement newNe,
                                        SpliceListener aListener,
                                        SpliceListener cListener,
                                        INetLink linkA,
                                        INetLink linkB,
                                        INetLink linkC,
                                        INetLink linkD,
                                        eSpanDirection spanDirAC,
                                        eSpanDirection spanDirCD,
                                        Map aTree, Map cTree,
                                        SpliceLinkIndex aIndex,
                                        SpliceLinkIndex cIndex) throws AnnotatedException {

        NetCircuitNode newNcpNode = null;

        ICircuitId circuitId = aListener.node.getCircuit().getCircuitId();
        if (!circuitId.equals(cListener.node.getCircuit().getCircuitId())) {
            if (dbgOn()) {
                debug("spliceNode: Circuit Id mismatch unexpected");
            }
            return false;
        }

        if (linkA.isValidSrcHoNumber(aListener.hoNum) &&
            linkC.isValidSrcHoNumber(cListener.hoNum)) {

            // See if we need a LOT because one of the node doesn't supports LO xcon
            // if either of origHoNum and termHoNum is a LO and xconnect is LO, then we need LOT
            if (aListener.loNum != null) {
                // See if there is an existing LOT frow node A to node C
                boolean LOT_AC_found = false;
                boolean LOT_BD_found = false;
                // Looks up tunnels from A to C and from C to A; both must exist with link type 2
                // for the pair to be treated as already tunnelled.
                INetLink checkLOT = net.findNetLink(linkA.getSrc(), aIndex.entityIndex, aListener.hoNum, linkC.getSrc(), cIndex.entityIndex, cListener.hoNum, false, 2);
                if (checkLOT != null) {
                    LOT_AC_found = (checkLOT.getLinkType() == 2);
                }
                checkLOT = net.findNetLink(linkC.getSrc(), cIndex.entityIndex, cListener.hoNum, linkA.getSrc(), aIndex.entityIndex, aListener.hoNum, false, 2);
                if (checkLOT != null) {
                    LOT_BD_found = (checkLOT.getLinkType() == 2);
                }
                boolean LOT_found = LOT_AC_found && LOT_BD_found;

                if (!LOT_found) {
                    if (!newNe.loXCon()) {
                        // The tunnel result is returned as this splice's result, so a created
                        // tunnel is counted although no node or span is added and the listeners
                        // stay in place.
                        return createLoTunnelForSpliceNode(newNe, aListener,
                            cListener,
                            linkA, linkC, linkB, linkD);
                    }
                } else {
                    if (dbgOn()) {
                        debug("spliceNode: Found existing LOT");
                    }
                    // True here makes the caller count the pair without any change to the circuit.
                    return true;
                }
            }

            NetCcatCircuit origCircuit = (NetCcatCircuit)aListener.node.getCircuit();
            NetCcatCircuit termCircuit = (NetCcatCircuit)cListener.node.getCircuit();

            // Must lock each circuit !!!
            synchronized  (origCircuit) {
                // Both circuits are locked, originating first; when they are the same object the
                // second lock is reentrant.
                synchronized  (termCircuit) {

                    if (!origCircuit.isCircuitRefValid() || !termCircuit.isCircuitRefValid()) {
                        // Circuit must have been deleted unexpectedly; sanity check
                        if (dbgOn()) {
                            debug("spliceNode: circuit got destroyed unexpectedly");
                        }
                        // Either circuit may have been deleted since matching; the pair is then
                        // not spliced.
                        return false;
                    }

                    try {
                        // Adds node to the circuit
                        addNeForAddNode(origCircuit, newNe);

                    } catch (IncorrectCircuitState ex) {
                        if (dbgOn()) {
                            debug("spliceNode: Cannot add NodeImpl. unexpected");
                        }
                        return false;
                    }

                    // added node must be correct
                    List<NetCircuitNode> nodeList = origCircuit.getCircuitNodeFromNE(newNe);
                    // More than one node for newNe fails the splice; a null or empty result leaves
                    // newNcpNode null and also fails.
                    if(nodeList != null){
                        if(nodeList.size() > 1){
                            if(dbgOn())
                                debug("spliceNode: Error !! This will result in MXPN");
                            return false;
                        }else{
                            newNcpNode = nodeList.get(0);
                        }
                    }
                    if (newNcpNode == null) {
                        if (dbgOn()) {
                            debug("spliceNode: added node disappeared!");
                        }
                        return false;
                    }


                    // create new span A --> new Node
                    NetCircuitSpan cktSpanA = null;
                    // For ORIGINATING or BIDIRECTIONAL the span runs from A's node to the new node
                    // over linkA then linkB; for TERMINATING it runs the other way over linkB then
                    // linkA.
                    if (spanDirAC != eSpanDirection.TERMINATING) {
                        NetLinkSpan linkSpanA = new NetLinkSpan(linkA, linkB,
                            aListener.hoNum, aListener.hoNum, aListener.loNum);

                        // Create a span from the splice listener to newNcpNode
                        cktSpanA = NetCircuitSpanFactory.createCircuitSpan((NetCcatCircuit)aListener.node.getCircuit(), linkSpanA, aListener.node, newNcpNode);

                        cktSpanA.setSrcState(4);
                        cktSpanA.setDstState(2);
                    } else {
                        NetLinkSpan linkSpanA = new NetLinkSpan(linkB, linkA,
                            aListener.hoNum, aListener.hoNum, aListener.loNum);

                        // To newNcpNode
                        cktSpanA = NetCircuitSpanFactory.createCircuitSpan((NetCcatCircuit)aListener.node.getCircuit(), linkSpanA, newNcpNode, aListener.node);

                        cktSpanA.setSrcState(2);
                        cktSpanA.setDstState(4);
                    }

                    // create new span new Node --> B
                    NetCircuitSpan cktSpanB = null;
                    // Only ORIGINATING makes C's node the source; TERMINATING and BIDIRECTIONAL
                    // make the new node the source over linkD then linkC.
                    if (spanDirCD == eSpanDirection.ORIGINATING) {
                        NetLinkSpan linkSpanB = new NetLinkSpan(linkC, linkD,
                            cListener.hoNum, cListener.hoNum, cListener.loNum);

                        // ORIG from B to newNcpNode
                        cktSpanB = NetCircuitSpanFactory.createCircuitSpan((NetCcatCircuit)cListener.node.getCircuit(), linkSpanB, cListener.node, newNcpNode);
                        cktSpanB.setSrcState(4);
                        cktSpanB.setDstState(2);

                    } else {
                        NetLinkSpan linkSpanB = new NetLinkSpan(linkD, linkC,
                            cListener.hoNum, cListener.hoNum, cListener.loNum);

                        // TERM to newNcpNode
                        cktSpanB = NetCircuitSpanFactory.createCircuitSpan((NetCcatCircuit)cListener.node.getCircuit(), linkSpanB, newNcpNode, cListener.node);
                        cktSpanB.setSrcState(2);
                        cktSpanB.setDstState(4);
                    }

                    // Add spans in new node pre-activation
                    newNcpNode.addRoutedSpan(cktSpanA, spanDirAC == eSpanDirection.BIDIRECTIONAL ?
                        eSpanDirection.BIDIRECTIONAL : spanDirCD);
                    // A span is added as BIDIRECTIONAL when its own side is, otherwise with the
                    // other side's direction: ORIGINATING with TERMINATING adds cktSpanA as
                    // TERMINATING and cktSpanB as ORIGINATING.
                    newNcpNode.addRoutedSpan(cktSpanB, spanDirCD == eSpanDirection.BIDIRECTIONAL ?
                        eSpanDirection.BIDIRECTIONAL : spanDirAC);

                    // connection list won't be setup at new node creation,
                    // so need to do setup a-priori
                    newNcpNode.setupConnListOnCreation(newNcpNode.findConnType());

                    // Runs after the spans and connection list exist and before activation,
                    // because it reads the node's connections.
                    updateBlsrDriNodeType(newNcpNode);

                    try {
                        newNcpNode.activate();

                    } catch (CircuitProvError ex) {
                        if (dbgOn()) {
                            debug("spliceNode:Unable to activate cktnode");
                        }
                        // Removing the node leaves the circuit as it was before the splice.
                        origCircuit.removeCktNode(newNcpNode);
                        return false;

                    }
                    newNcpNode.tentative2Active();

                    // Transitioning spans from tenative state to active state
                    aListener.node.addActiveSpan(cktSpanA, spanDirAC);
                    // Each neighbour records its span with the direction its listener was found
                    // under.
                    cListener.node.addActiveSpan(cktSpanB, spanDirCD);

                    if (dbgOn())
                        debug("spliceNodeListeners: check circuit's completeness");

                    // The following allows spliceNode to handle circuits that
                    // traverse two or more source nodes. Each circuit segment is
                    // considered to be a sep circuit continuing to exist after
                    // spliced into the aggregated circuit
                    boolean circuitIsComplete = false;
                    // Same completeness rule as the DWDM splices: check one circuit, or unify two
                    // segment circuits into one.
                    if (origCircuit == termCircuit) {
                        if (!origCircuit.circuitInfoActive()) {
                            circuitIsComplete = origCircuit.tl1CircuitCompleteCheck();

                        } else {
                            circuitIsComplete = origCircuit.completeCheck();
                        }

                    } else {
                        circuitIsComplete = origCircuit.unify(termCircuit);
                    }

                    // Returns false without removing the listeners, so the caller counts nothing
                    // for this pair.
                    if (circuitIsComplete == false) {
                        if (dbgOn())
                            debug("spliceNode: Circuit failure!");

                        return false;
                    }

                    if (dbgOn()) {
                        debug("spliceNode: Added circuit" +
                            NetCcatCircuit.prettyString(circuitId));
                    }

                    // remove the splice listeners
                    aTree.remove(aListener);
                    // Removed from the tree and from the node so the listener cannot be matched a
                    // second time.
                    aListener.node.removeSpliceListener(new SpliceListenerEntry(aIndex, aListener));

                    cTree.remove(cListener);
                    cListener.node.removeSpliceListener(new SpliceListenerEntry(cIndex, cListener));

                }
            } // End syncs

            // Notifications are sent after both locks are released; a merged terminating circuit
            // is announced as deleted.
            origCircuit.notifyChanged();
            if (origCircuit != termCircuit) {
                termCircuit.notifyDeleted();

            }

            return true;
        } else {
            // Pairs whose HO number is not valid on both links are left unspliced.
            if (dbgOn()) {
                debug("spliceNode: link does not support listener HO");
            }
            return false;
        }
    }

    /**
     * Adds a new node for ne to the circuit. The circuit state must be 4, 5 or 6 and ne must not
     * already have a node; otherwise IncorrectCircuitState is thrown, which callers treat as a
     * skipped splice.
     */
    private void addNeForAddNode(NetCcatCircuit circuit, INetElement ne) throws IncorrectCircuitState {
        NetCircuitNode circuitNode = null;
        // check existing state
        int circuitState = circuit.getState();

        if (dbgOn()) {
            db.println("Adding a Network Element to circuit");
        }
        if (( circuitState == 4)
            || (circuitState == 5)
            || (circuitState == 6)) {
            List<NetCircuitNode> nodeList = circuit.getCircuitNodeFromNE(ne);
            if(nodeList != null ){
               circuitNode = nodeList.get(0);
            }
            if (circuitNode == null) {
                circuitNode = NetCircuitNodeFactory.newNodeForAddSpan(ne, circuit);
                // A freshly created node with admin state 4 is switched to admin state 2 before
                // insertion.
                if (circuitNode.getAdminState() == 4) {
                    circuitNode.setAdminState(2);
                }

                circuit.insertCktNode(circuitNode);
            } else {
                throw new IncorrectCircuitState("Circuit node already in circuit");
            }
        } else {
            throw new IncorrectCircuitState("Invalid circuit state for addition of new node");
        }
    }


    /**
     * Called by the inner spliceNode to create a LOT
     * since one of the endpoint of a link does not support LO xconnect.
     * Circuit created here is a tunnel circuit that is used as the internal
     * inplementation of a LOT.
     */
    private boolean createLoTunnelForSpliceNode(
        INetElement newNe,
        SpliceListener lisOwner, SpliceListener lisPeer,
        INetLink linkOwnerA, INetLink linkPeerA,
        INetLink linkOwnerB, INetLink linkPeerB) throws AnnotatedException {

        // Builds and provisions a tunnel circuit between the owner's and peer's elements, with one
        // span over linkOwnerA then linkPeerA and one over linkPeerB then linkOwnerB; the circuit
        // type and size come from the framing type of the owner's HO number. Returns false, after
        // destroying any partly built tunnel, if creation, sanity check or provisioning fails.
        boolean failureResult = true;
        NetCcatCircuit tunnelCircuit = null;
        try {
            IFramingType ft = FramingType.getFramingType(lisOwner.hoNum.getFramingType());
            int actualCircuitType = ft.getTunnelCircuitType();
            int loTunnelSize = ft.getLoTunnelSize();

            tunnelCircuit = (NetCcatCircuit)NetCircuitFactory.newCircuit(
                new CircuitCreatInfo(actualCircuitType, loTunnelSize, 1),
                lisOwner.node.getNetElement());
            // A null circuit from the factory counts as failure and skips the element and span
            // additions.
            failureResult = (tunnelCircuit == null);
            if (failureResult == false) {
                tunnelCircuit.addNetElement(lisPeer.node.getNetElement(), new RoutePrefs());
                tunnelCircuit.addCircuitSpan(new NetLinkSpan(linkOwnerA, linkPeerA, lisOwner.hoNum, lisOwner.hoNum));
                tunnelCircuit.addCircuitSpan(new NetLinkSpan(linkPeerB, linkOwnerB, lisPeer.hoNum, lisPeer.hoNum));

                //Call sanityCheck
                tunnelCircuit.sanityCheck();
            }
        } catch (SanityCheckFailed ex) {
            failureResult = true;
        } catch (IncorrectCircuitState ex) {
            failureResult = true;
        } catch (NoRoute ex) {
            failureResult = true;
        }

        if (failureResult == true) {
            if (dbgOn()) {
                debug("createLoTunnelForSpliceNode: LOT creation failed!");
            }

            // destroy Circuit could throw here. Ignore
            if (tunnelCircuit != null) {
                // Cleanup result is ignored; false is returned whether or not the destroy
                // succeeded.
                destroyCktCatchExceptions(tunnelCircuit);
            }

            return false;
        }

        //
        // Provision in a context where low-order-tunnel connects can be re-used
        //
        tunnelCircuit.lotReuseLoAdits(true);
        //
        // Provision the LOT circuit
        //
        failureResult = false;
        // Provisioned with LO connection reuse switched on, and the flag is switched off again
        // only after success.
        try {
            tunnelCircuit.provision();

        } catch (NoRoute ex) {
            failureResult = true;

        } catch (ConnTypeUnsupported ex) {
            failureResult = true;

        } catch (SanityCheckFailed ex) {
            failureResult = true;

        } catch (CircuitProvError ex) {
            failureResult = true;

        } catch (AbstractCmsIOException ex) {
            failureResult = true;
        }

        if (failureResult == true) {
            if (dbgOn()) {
                debug("createLoTunnelForSpliceNode: LOT creation failed!");
            }

            // destroy Circuit could throw here. Ignore
            if (tunnelCircuit != null) {
                // On provisioning failure the tunnel is destroyed and reuse is left as it was set
                // before provisioning.
                destroyCktCatchExceptions(tunnelCircuit);
            }

            return false;
        }

        //
        // Provisioning succesful with LOT connections re-used
        //
        tunnelCircuit.lotReuseLoAdits(false);

        if (dbgOn()) {
            debug("createLoTunnelForSpliceNode: LOT created successfully");
        }

        return true;
    }

    /**
     * Returns true when the destroy failed with one of the four caught exception types, and false
     * when it completed.
     */
    private boolean destroyCktCatchExceptions(NetCcatCircuit ntCir) {
        boolean failedDestroy = false;
        try {
            ntCir.destroyCircuit();

        } catch (AbstractCmsIOException ex) {
            failedDestroy = true;
        } catch (IncorrectCircuitState ex) {
            failedDestroy = true;
        } catch (SanityCheckFailed ex) {
            failedDestroy = true;
        } catch (DeletionError ex) {
            failedDestroy = true;
        }
        if (dbgOn()) {
            if (failedDestroy) {
                debug("Circuit destroy failure due to exception");
            }
        }
        return failedDestroy;
    }


    /**
     * Delegates to the splicer's dispose; both entry points call it after splicing.
     */
    @Override
    public void dispose() {
        super.dispose();
    }

    /**
     * Returns the internal list itself, holding the wavelength keys of every channel skipped so
     * far.
     */
    public ArrayList<String> getWavelengthNotFixed() {
        return  wavelengthNotFixed;
    }
}
