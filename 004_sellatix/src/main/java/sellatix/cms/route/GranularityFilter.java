/*
 * Restricts each candidate link of a route search to the labels a circuit may use, then passes the
 * link on to vcatFilter. isUsable runs isUsableGranularityCheck first. That check builds a
 * source-side (working) and a destination-side (out) label set, either from required spans or from
 * the link's own label sets. When an optimal path is needed, it then prunes both sets by excluded
 * spans, excluded label SRGs, DRI ring constraints, TSI constraints and DRI secondary labels, and
 * stores them on the SptLink. Subclasses must assign prefs, vcatFilter and pathFilter before use,
 * and path results come from pathFilter alone.
 */
package sellatix.cms.route;

import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.ICircuitSize;
import sellatix.cms.model.ITdmProtocolType;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetLink;
import sellatix.cms.topo.Network;
import sellatix.util.ComparisonUtil;
import sellatix.util.HoLoFactory;
import sellatix.util.IHoLoNum;
import sellatix.util.IHoNum;
import sellatix.util.ILabel;
import sellatix.util.ILoNum;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public abstract class GranularityFilter implements IGranularityFilter {
    
    /**
     * Route preferences read by every check here and used for all logging; a subclass must assign
     * it in its constructor, as HoGranularityFilter does.
     */
    RoutePrefs prefs;
    /**
     * Receives each link that passes the granularity check and gives the final usable answer.
     */
    VcatFilter vcatFilter;
    /**
     * Supplies the circuit path and reachable nodes; this class only delegates to it.
     */
    IPathFilter pathFilter;
    
    /**
     * A link that fails any label check throws xLinkNotUsable here and never reaches vcatFilter;
     * otherwise vcatFilter alone decides the returned value.
     */
    @Override
    public boolean isUsable(SptLink sptLink) throws xLinkNotUsable {
        isUsableGranularityCheck(sptLink);
        return vcatFilter.isUsable(sptLink);
    }
    
    /**
     * Tells whether a LO circuit could still use this link through a tunnel at one end, with
     * checkSrc picking the source or destination node and side. NetCircuitManager derives a
     * framing type from the circuit type and the circuit size for the requested bandwidth, and the
     * tunnel size is computed from that framing type. The label type comes from that node's TDM
     * protocol. The end qualifies when the link returns at least one label of that size and type.
     */
    private boolean isTunnelReachable(SptLink sptLink, boolean checkSrc) {
        
        INetLink curInLink = sptLink.getLink();
        prefs.getLog().getDebugLog().info("CRN: GranularityFilter: Checking for Tunnel Paths on " + curInLink.prettyString() + "on SourceSide " + checkSrc);
        
        // Tunnels are considered only for LO circuits; any other circuit returns false.
        if (prefs.isLoCircuit()) {
            ILabelSet curInTunnelSet = null;
            
            ITdmProtocolType tdmProto = null;
            if (checkSrc) {
                tdmProto = curInLink.getSrc().getNodeModel().getTdmProtocolTypeObj();
            } else {
                tdmProto = curInLink.getDst().getNodeModel().getTdmProtocolTypeObj();
            }
            ICircuitSize size = CircuitSize.getCircuitSize(prefs.getBandwidth());
            int framingType = prefs.getCircuitType();
            int tunnelSize = CircuitSize.getLoTunnelSize(
                    NetCircuitManager.instance().calcFramingType(framingType,size.getEnum())).getEnum();
            int type = tdmProto.getTunnelCircuitType();
            if (checkSrc) {
                curInTunnelSet = curInLink.getSrcLabelSet(tunnelSize,type);
            } else {
                curInTunnelSet = curInLink.getDstLabelSet(tunnelSize,type);
            }
            
            // A null set and an empty set both count as no tunnel label at that end.
            if ((curInTunnelSet == null) || (curInTunnelSet.size() == 0)) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Builds the label sets for one search link and stores them on it, throwing xLinkNotUsable
     * when an end has no labels and no tunnel fallback. Order matters. The sets are first built
     * from spans or from the link. Only for optimal-path searches are they then narrowed, in turn,
     * by exclusions, the DRI ring constraint, TSI constraints and DRI secondary labels, so each
     * step works on what the earlier ones left.
     */
    protected void isUsableGranularityCheck(SptLink sptLink) throws xLinkNotUsable {
        
        ILabelSet workingLabelSet = null; //Labels Originating on this spt Link
        ILabelSet outLabelSet = null; //Labels Terminating at the head of this spt Link
        
        // A null network is only logged; the reverse-link lookup and the DRI secondary step below
        // test network first and are then skipped.
        Network network = Network.instance();
        if (network == null) {
            prefs.getLog().getDebugLog().info("Couldn't get network object");
        }
        INetLink curInLink = sptLink.getLink();
        
        //this might throw an exception...
        curInLink.isUsable(prefs, sptLink.getParentLink());
        
        // Check for Spans -- if there are spans, create the LabelSet
        LinkedList spans = prefs.getRequiredSpans(curInLink);
        // Required spans replace the link's own label sets, so only labels named in the spans are
        // offered.
        if (spans.size() != 0) {
            // Create the srcLabelSet from the src Labels
            // and set the outLabel Set from the dst labels
            ListIterator iter = spans.listIterator();
            while (iter.hasNext()) {
                NetLinkSpan ns = (NetLinkSpan)iter.next();
                // The first span decides the set kind: LO tunnel and LAP links get a LotLabelSet,
                // others whatever LabelSetFactory builds from that span's labels.
                if (workingLabelSet == null) {
                    if ((curInLink.isLOTunnel() == false) && (curInLink.isLAP() == false)) {
                        workingLabelSet = LabelSetFactory.create(ns.getSrcLabel());
                        outLabelSet = LabelSetFactory.create(ns.getDstLabel());
                    } else {
                        workingLabelSet = new LotLabelSet();
                        outLabelSet = new LotLabelSet();
                    }
                }
                
                workingLabelSet.addLabel(ns.getSrcLabel());
                outLabelSet.addLabel(ns.getDstLabel());
            }
        } else {
            // If there are no Spans -- continue as normal
            workingLabelSet = curInLink.getSrcLabelSet(prefs.getBandwidth(),prefs.getCircuitType());
            // A missing source set is tolerated only for non-optimal searches whose source end is
            // tunnel-reachable, and the working set then stays null; an optimal-path search always
            // throws here.
            if ( workingLabelSet == null) {
                //Now we check if tunnels exist on this link -- if so, it is OK to go
                boolean srcTunnelExists = false;
                
                if ((prefs.needOptimalPath() == false)) {
                    srcTunnelExists = isTunnelReachable(sptLink, true);
                }
                
                if (srcTunnelExists == false) {
                    throw new xLinkNotUsable("GranularityFilter: Null srcLabelSet for link ");
                }
            }
            // The destination side follows the same rule, checked only after the source side has
            // passed.
            outLabelSet = curInLink.getDstLabelSet(prefs.getBandwidth(),prefs.getCircuitType());
            if (outLabelSet == null) {
                //Now we check if tunnels exist on this link -- if so, it is OK to go
                boolean dstTunnelExists = false;
                
                if (prefs.needOptimalPath() == false) {
                    dstTunnelExists = isTunnelReachable(sptLink, false);
                }
                
                if (dstTunnelExists == false) {
                    throw new xLinkNotUsable("GranularityFilter: Null dstLabelSet for link ");
                }
            }
        }
        
        // Non-optimal searches stop here, so none of the pruning below runs and setLabelSets is
        // not called for this link.
        if (!prefs.needOptimalPath()) {
            
            return;
        }
        // iterate through exclude spans and delete them.
        
        LinkedList excludeSpans = prefs.getActiveMember().getExcludeSpans();
        Iterator iter = excludeSpans.iterator();
        INetLink parentLink = null;
        if (network != null) {
            parentLink = network.findReverseLink(curInLink);
        }
        while (iter.hasNext()) {
            NetLinkSpan ns = (NetLinkSpan)iter.next();
            // A span on this very link removes its source label from the working set and its
            // destination label from the out set.
            if (ns.getLink().equals(curInLink)) {
                workingLabelSet.removeLabel(ns.getSrcLabel());
                outLabelSet.removeLabel(ns.getDstLabel());
            }
            // takes care of the parent reverse link case
            if (parentLink != null) {
                // On the reverse link the span runs the other way, so its destination label sits
                // on this link's source side and its source label on the destination side.
                if (ns.getLink().equals(parentLink)) {
                    workingLabelSet.removeLabel(ns.getDstLabel());
                    outLabelSet.removeLabel(ns.getSrcLabel());
                }
            }
        }
        
        // Excluded label SRGs are matched per end: the source NE, slot and port prune the working
        // set, the destination ones prune the out set.
        deleteExcludedLabels(curInLink.getSrc(), curInLink.getSrcSlotNumber(), curInLink.getSrcPortNumber(),
                workingLabelSet, prefs.getActiveMember().getExcludeSrgs());
        
        deleteExcludedLabels(curInLink.getDst(), curInLink.getDstSlotNumber(), curInLink.getDstPortNumber(),
                outLabelSet,prefs.getActiveMember().getExcludeSrgs());
        
        // In a DRI blsr case (connected blsr), restrict the working labels
        // to the TSI ring constraint of the active DRI nodes.
        
        IPathFilter parentFilter = prefs.getParentFilter();
        // Only a DriPathFilter parent supplies a ring constraint; a parent of any other type is
        // just logged and adds nothing, and only the working set is intersected.
        if (( parentFilter != null) && curInLink.inBLSR()){
            if (!(parentFilter instanceof DriPathFilter)) {
                prefs.getLog().getDebugLog().info("ERROR -- Parent filter is not DriPAthFilter");
            } else {
                DriPathFilter dFilter = (DriPathFilter)parentFilter;
                prefs.getLog().getDebugLog().info("CHECKING for TsiRingCons on link" + curInLink.prettyString());
                TsiRingConstraint tsiRingCon = dFilter.getActiveDriNodes().getTsiRingConstraint(curInLink.blsrRingName());
                if (tsiRingCon != null) {
                    prefs.getLog().getDebugLog().info("Got TsiRingConstraint for ring " +
                            tsiRingCon.getRingName() + "label" + tsiRingCon.prettyString());
                    if (workingLabelSet != null)
                        workingLabelSet.intersect(tsiRingCon.getLabelSet());
                }
            }
        }
        
        // BLSR links look up TSI constraints under the originating ring for the source end and the
        // terminating ring for the destination end; other links pass an empty ring name.
        Map srcConstraints = prefs.getTsiConstraints(curInLink.getSrc(), curInLink.inBLSR() ? curInLink.originatingRingName() : "");
        Map dstConstraints = prefs.getTsiConstraints(curInLink.getDst(), curInLink.inBLSR() ? curInLink.terminatingRingName() : "");
        
        // An empty constraint map leaves the set untouched; labels are removed through the
        // iterator so the loop does not hit a ConcurrentModificationException.
        if (srcConstraints.size() != 0) {
            ILabelSet srcLabelSet = workingLabelSet;
            Iterator itr = srcLabelSet.getLabelSet().iterator();
            ILabel nextLabel = null;
            while (itr.hasNext()) {
                nextLabel = (ILabel) itr.next();
                // On LAP links a label that is not itself a constraint key is dropped as soon as
                // any constraint's getLoNum() is != the label's; the casts assume every label
                // involved is an IHoLoNum.
                if (curInLink.isLAP()) {
                    if (!srcConstraints.containsKey(nextLabel)) {
                        Iterator conItr = srcConstraints.values().iterator();
                        while (conItr.hasNext()) {
                            TsiConstraint tsiConstraint = (TsiConstraint) conItr.next();
                            if (((IHoLoNum) tsiConstraint.getLabel()).getLoNum() != ((IHoLoNum) nextLabel).getLoNum()) {
                                prefs.getLog().getDebugLog().info("Removing Label " + nextLabel.prettyString() + " from Src Label set since it doesn't match LAP TSI constraint");
                                itr.remove();
                                // break is required because a second itr.remove() for the same
                                // label would throw IllegalStateException.
                                break;
                            }
                        }
                    }
                } else {
                    //if the label does not match the constraint it has to be removed
                    if (!srcConstraints.containsKey(nextLabel)) {
                        prefs.getLog().getDebugLog().info("Removing Label " + nextLabel.prettyString() + " from Src Label set since it doesn't match TSI constraint");
                        itr.remove();
                    }
                }
            }
        }
        
        
        // The destination side applies the same LAP and non-LAP rules to the out set using the
        // destination constraints.
        if (dstConstraints.size() != 0) {
            ILabelSet dstLabelSet = outLabelSet;
            Iterator itr = dstLabelSet.getLabelSet().iterator();
            ILabel nextLabel = null;
            while (itr.hasNext()) {
                nextLabel = (ILabel) itr.next();
                if (curInLink.isLAP()) {
                    if (!dstConstraints.containsKey(nextLabel)) {
                        Iterator conItr = dstConstraints.values().iterator();
                        while (conItr.hasNext()) {
                            TsiConstraint tsiConstraint = (TsiConstraint) conItr.next();
                            if (((IHoLoNum) tsiConstraint.getLabel()).getLoNum() != ((IHoLoNum) nextLabel).getLoNum()) {
                                prefs.getLog().getDebugLog().info("Removing Label " + nextLabel.prettyString() + " from Dst Label set since it doesn't match LAP TSI constraint");
                                itr.remove();
                                break;
                            }
                        }
                    }
                } else {
                    
                    //if the label does not match the constraint it has to be removed
                    if (!dstConstraints.containsKey(nextLabel)) {
                        prefs.getLog().getDebugLog().info("Removing Label " + nextLabel.prettyString() + " from Dst Label set since it doesn't match TSI constraint");
                        itr.remove();
                    }
                }
                
            }
            
        }
        
        // DRI secondary labels apply only to BLSR links when DRI node prefs exist and no parent
        // filter is set; with a parent filter the ring constraint above is used instead.
        if ((prefs.getDriNodePrefs().size() != 0) && (curInLink.inBLSR()) && (parentFilter == null)) {
            if (network != null) {
                ILabelSet secLabelSet = findDriSecondaryLabels(sptLink,network);
                // A null result, when no DRI pair matched, leaves both sets as they are.
                if (secLabelSet == null) {
                    prefs.getLog().getDebugLog().info("No secondary labels for link" + curInLink.prettyString());
                } else {
                    if (workingLabelSet != null)
                        workingLabelSet.intersect(secLabelSet);
                    if (outLabelSet != null)
                        outLabelSet.intersect(secLabelSet);
                }
            }
            
            // After the intersection, exclude spans anywhere on the same BLSR ring also prune both
            // sets, always using the span's source label for working and destination label for
            // out, whatever the span's direction.
            iter = excludeSpans.iterator();
            while (iter.hasNext()) {
                NetLinkSpan ns = (NetLinkSpan) iter.next();
                if (ns.getLink().blsrRingName().equals(curInLink.blsrRingName())) {
                    if (workingLabelSet != null) workingLabelSet.removeLabel(ns.getSrcLabel());
                    if (outLabelSet != null) outLabelSet.removeLabel(ns.getDstLabel());                      
                }
            }
        }
        
        
        // Hands the pruned source and destination sets, the same objects modified above, to the
        // SptLink together with prefs.
        sptLink.setLabelSets(workingLabelSet, outLabelSet, prefs);
    }
    
    /**
     * Path results are not computed in this class; pathFilter, created by the subclass, provides
     * both of them.
     */
    @Override
    public CircuitPath getCircuitPath() throws NoRoute {
        return pathFilter.getCircuitPath();
    }
    
    @Override
    public INetElement[] getReachableNodes() {
        return pathFilter.getReachableNodes();
    }
    
    /**
     * Drops from a LO or LOT label set every label that lies inside an excluded HO number. Only
     * LabelSrg entries apply, and only when their NE is the same object (==), their slot is equal
     * and their port contents are equal. An HO label set is left as is, and an SRG whose label is
     * not an IHoNum removes nothing. For example, excluding HO number 2 removes every HoLo label
     * whose HO part equals 2, whatever its LO part.
     */
    private void deleteExcludedLabels(INetElement ne, int slot, int [] port, ILabelSet workingLabelSet, Set excludeSrgs) {
        Iterator iter = excludeSrgs.iterator();
        while (iter.hasNext()) {
            ISrg srg = (ISrg)iter.next();
            if (!(srg instanceof LabelSrg)) continue;
            LabelSrg labelSrg = (LabelSrg) srg;
            if ((labelSrg.getNe() == ne) && (labelSrg.getSlot() == slot) &&
            (ComparisonUtil.compare(labelSrg.getPort(), port) == 0)) {
                info("considering excluded label srg " + labelSrg.prettyString());
                ILabel label = labelSrg.getLabel();
                if ((label instanceof IHoNum) && 
                (workingLabelSet instanceof LoLabelSet || workingLabelSet instanceof LotLabelSet)) {
                    //remove any elements matching label
                    Iterator it = workingLabelSet.getLabelSet().iterator();
                    while (it.hasNext()) {
                        // The cast assumes LO and LOT sets hold only IHoLoNum labels.
                        IHoLoNum o = (IHoLoNum) it.next();
                        IHoNum t = o.getHoNum();
                        if (t.equals(label)) {
                            info("removing label " + o.prettyString() + " from label set");
                            it.remove();
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Takes half the link's physical size plus one and turns that index into an HO number of
     * framing type ft via HoLoFactory.idlSts2HoNum. For example, size 48 gives 25, and with
     * integer division size 47 gives 24.
     */
    private IHoNum calcPcaStartingHo(int ft, NetLink nl) {
        int sstart = (nl.getPhysicalSize()/2) + 1;
        return HoLoFactory.idlSts2HoNum(ft, sstart);        
    }
    
    /**
     * Copies a label set into a new set of the same kind (LO, LOT or HO), shifting each HO number
     * with HoLoFactory.removeOffset against the start from calcPcaStartingHo. LO parts are kept
     * unchanged, and a null input gives null.
     */
    private ILabelSet convert2FPcaToBlsrLabelSet(NetLink nl, ILabelSet fpca, int type) {
        
        boolean lo = false;
        if (fpca == null) {
            return null;
        }
        ILabelSet blsrSet;
        if (fpca instanceof LoLabelSet) {
            blsrSet = new LoLabelSet();
            lo = true;
        } else if (fpca instanceof LotLabelSet) {
            blsrSet = new LotLabelSet();
            lo = true;
        } else {
            blsrSet = new HoLabelSet();
        }
        Iterator iter = fpca.getLabelSet().iterator();
        while (iter.hasNext()) {
            if (lo) {
                IHoLoNum hl = (IHoLoNum) iter.next();
                IHoNum ho = hl.getHoNum();
                ILoNum lon = hl.getLoNum();
                ho = HoLoFactory.removeOffset(ho, calcPcaStartingHo(ho.getFramingType(), nl));
                IHoLoNum hlonum = HoLoFactory.createHoLoNum(ho,lon);
                blsrSet.addLabel(hlonum);
            } else {
                IHoNum ho = (IHoNum) iter.next();
                IHoNum ho2 = HoLoFactory.removeOffset(ho, calcPcaStartingHo(ho.getFramingType(), nl));
                blsrSet.addLabel(ho2);
            }
        }
        return blsrSet;
    }
    
    
    private ILabelSet findDriSecondaryLabels(SptLink sptLink, Network n) {
        INetLink nl = sptLink.getLink();
        INetElement nSrc = nl.getSrc();  //curNe
        INetElement nDst = nl.getDst();  //nextNE
        String ringName = nl.blsrRingName();
        
        Iterator iter = prefs.getDriNodePrefs().iterator();
        
        while (iter.hasNext()) {
            DriNodes dn = (DriNodes) iter.next();
            Iterator iter2 = dn.getNodePairs().iterator();
            while (iter2.hasNext()) {
                DriNodePair pair = (DriNodePair) iter2.next();
                INetElement primary = pair.getPrimary();
                INetElement secondary = pair.getSecondary();
                // A pair matters when its primary is at either end of the link or its secondary is
                // the source.
                if (primary.equals(nSrc) || primary.equals(nDst) || (secondary.equals(nSrc)) ) {
                    //this link seems to be an interesting one
                    if (primary.equals(nSrc)) {
                        // When the primary is the source and the parent link is on the same BLSR
                        // ring, this pair is passed over and the next one tried.
                        INetLink parentLink = sptLink.getParentLink();
                        String pName = (parentLink == null)? "": parentLink.blsrRingName();
                        if (parentLink != null && (ringName != null) && (pName != null)
                        && parentLink.inBLSR()  && pName.equals(ringName)) {
                            //if it is on the same ring -- we should continue
                            info("========== opposite side routing skipping");
                            continue;
                        }
                    }
                    // The first qualifying pair decides the result. With the primary at the
                    // destination, the walk runs from primary to secondary on the first DRI ring.
                    // With the primary at the source, it runs on the second ring. With the
                    // secondary at the source, it runs from secondary to primary on the second
                    // ring. An empty ring name skips that case.
                    if (primary.equals(nDst) && !dn.getFirstDriRing().equals("")) {
                        
                        return getDriLabelsOnRing(primary,secondary,nl, dn.getFirstDriRing(), dn.isSecPca(),  n);
                    } else if (primary.equals(nSrc) && !dn.getSecondDriRing().equals("")) {
                        return getDriLabelsOnRing(primary,secondary,nl, dn.getSecondDriRing(), dn.isSecPca(), n);
                    } else if (secondary.equals(nSrc) && !dn.getSecondDriRing().equals("")) {
                        return getDriLabelsOnRing(secondary,primary,nl, dn.getSecondDriRing(), dn.isSecPca(), n);
                    }
                }
            }
        }
        // Reached when no pair matched, or every match had an empty ring name or was skipped.
        return null;
    }
    
    
    /**
     * Walks ring ringName from startNe toward stopNe, one link per hop, and returns the
     * intersection of the labels usable at both ends of every link taken. At each NE it takes the
     * first NetLink on that ring that leaves curNe, does not lead back to prevNe and is not the
     * link under test in either direction. With findProt it takes non-working links of protection
     * type 5 or 6; without it, only working BLSR links.
     */
    private ILabelSet getDriLabelsOnRing(INetElement startNe, INetElement stopNe, INetLink nl, String ringName, boolean findProt, Network n) {
        
        INetElement curNe = startNe;
        INetElement prevNe = null;
        INetLink curLink = null;
        
        INetElement nSrc = nl.getSrc();
        INetElement nDst = nl.getDst();
        
        
        ILabelSet returnSet = null;
        ILabelSet relevant =  null;
        LinkedList links;
        
        info("Checking for Dri Secondary Labels:");
        
        int i = 0;
        // If no link qualifies at some NE, curNe does not move; at startNe the check below returns
        // at once, elsewhere the loop repeats until the iteration guard fires.
        while ( curNe.equals(stopNe) == false) {
            // i is tested before it is incremented, so the pass with i at 32, the 33rd, returns
            // whatever has been intersected so far.
            if (i++ > 31) {
                info("GetDriLabelsOnRing: Exceeding Max iterations " +  i);
                return returnSet;
            }
            
            curLink = null;
            links = n.findAllNetLinksWithNetElem(curNe);
            ListIterator iter = links.listIterator();
            while (iter.hasNext()) {
                curLink = (INetLink) iter.next();
                // Only NetLink instances can be cast below, so any other INetLink kind is ignored.
                if (!(curLink instanceof NetLink)) {
                    continue;
                }
                if ((curLink.inBLSR() == false) || (ringName.equals(curLink.blsrRingName()) == false)) {
                    continue;
                } else if (! curLink.getSrc().equals(curNe)) {
                    continue;
                } else if (curLink.getDst().equals(prevNe)) {
                    continue;
                } else if ((curLink.getSrc().equals(nSrc)) && (curLink.getDst().equals(nDst))) {
                    continue;
                } else if ((curLink.getDst().equals(nSrc)) && (curLink.getSrc().equals(nDst))) {
                    continue;
                }
                //Now we got a candidate link -- lets check it
                NetLink nLink = (NetLink) curLink;
                info("Considering link -" + nLink.prettyString());
                if (findProt) {
                    if (nLink.isWorkingBlsr()) {
                        // Wrong Link -- working when should be protection
                        continue;
                    } else {
                        // Type 5 link labels pass through convert2FPcaToBlsrLabelSet before use,
                        // type 6 labels are used as they are, and any other type is skipped.
                        if (nLink.getProtectionType() == 5) {
                            
                            //found an FPCA -- put this in sec labels working list
                            ILabelSet workingLabelSet = nLink.getSrcLabelSet(prefs.getBandwidth(),prefs.getCircuitType());
                            ILabelSet outLabelSet = nLink.getDstLabelSet(prefs.getBandwidth(),prefs.getCircuitType());
                            workingLabelSet = convert2FPcaToBlsrLabelSet(nLink, workingLabelSet, prefs.getCircuitType());
                            outLabelSet = convert2FPcaToBlsrLabelSet(nLink, outLabelSet, prefs.getCircuitType());
                            
                            
                            if (workingLabelSet != null) {
                                workingLabelSet.intersect(outLabelSet);
                            }
                            // The first hop's set becomes returnSet itself, and each later hop
                            // intersects into it in place.
                            if (returnSet == null) {
                                returnSet = workingLabelSet;
                            } else {
                                returnSet.intersect(workingLabelSet);
                            }
                            
                            // break ends the scan at the first usable link, and the outer loop
                            // continues from that link's destination.
                            prevNe = curNe;
                            curNe = nLink.getDst();
                            break;
                            
                        } else if (nLink.getProtectionType() == 6) {
                            //Also add the protected lines
                            ILabelSet workingLabelSet = nLink.getSrcLabelSet(prefs.getBandwidth(),prefs.getCircuitType());
                            ILabelSet outLabelSet = nLink.getDstLabelSet(prefs.getBandwidth(),prefs.getCircuitType());
                            if (workingLabelSet != null) {
                                workingLabelSet.intersect(outLabelSet);
                            }
                            
                            if (returnSet == null) {
                                returnSet = workingLabelSet;
                            } else {
                                returnSet.intersect(workingLabelSet);
                            }
                            
                            prevNe = curNe;
                            curNe = nLink.getDst();
                            break;
                        } else {
                            continue;
                        }
                    }
                } else {
                    if (nLink.isWorkingBlsr()) {
                        //working BLSR
                        ILabelSet workingLabelSet = nLink.getSrcLabelSet(prefs.getBandwidth(),prefs.getCircuitType());
                        ILabelSet outLabelSet = nLink.getDstLabelSet(prefs.getBandwidth(),prefs.getCircuitType());
                        if (workingLabelSet != null) {
                            workingLabelSet.intersect(outLabelSet);
                        }
                        if (returnSet == null) {
                            returnSet = workingLabelSet;
                        } else {
                            returnSet.intersect(workingLabelSet);
                        }
                        prevNe = curNe;
                        curNe = nLink.getDst();
                        break;
                    }
                }
            }
            // Being back at startNe, either because no link was found on the first hop or because
            // the walk came round the ring, ends the walk with the labels gathered so far.
            if (curNe.equals(startNe)) {
                info("Current Equals Src -- This should never happen!");
                return returnSet;
            }
            
        }
        return returnSet;
    }
    
    
    /**
     * Shortcut that sends a message to the debug log of prefs.
     */
    private void info(String s){
        prefs.getLog().getDebugLog().info(s);
    }
    
}
