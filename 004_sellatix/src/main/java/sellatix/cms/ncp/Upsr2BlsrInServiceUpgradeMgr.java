/*
 * Drives an in-service upgrade of a ring of physical links from UPSR to BLSR protection, keeping
 * the ring paths of each affected circuit and running each step as a group of worker jobs. A
 * caller builds the manager with the ring links, which are validated and used to gather the
 * affected circuits. upsr2BlsrConversionCheck then rejects rings with circuits or NEs that cannot
 * be upgraded, switchTraffic2ShortestPaths runs stage 1, and convert runs stages 2 and 3, deletes
 * newly unused tunnels and disposes. Each stage method records its stage number, submits a
 * JobGroup of Upsr2BlsrInServiceUpgradeWorker jobs built with this manager, and blocks on
 * threadWaitObject until jobGroupFinished sets operationDone. performInServiceUpgrade runs the
 * per-circuit action for the recorded stage, and Observer callbacks keep the circuit sets current
 * between calls.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.Busy;
import sellatix.cms.model.CTCUserException;
import sellatix.cms.model.ConnCreateAttrs;
import sellatix.cms.model.ConnectionInLoopback;
import sellatix.cms.model.ConnectionInRoll;
import sellatix.cms.model.ConnectionInTestAccess;
import sellatix.cms.model.ConnectionInTopologyUpgrade;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IConnCreateAttrs;
import sellatix.cms.model.IConnectionConversionModel;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IConnectionType;
import sellatix.cms.model.IPathDefModel;
import sellatix.cms.model.PathListIncomplete;
import sellatix.cms.model.TopologyUpgradeNotAllowed;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetElement;
import sellatix.cms.topo.NetLink;
import sellatix.cms.topo.Network;
import sellatix.util.EnumStrings;
import sellatix.util.HoLoComparator;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.job.IJobControl;
import sellatix.util.job.IJobGroupListener;
import sellatix.util.job.JobController;
import sellatix.util.job.JobControllerFactory;
import sellatix.util.job.JobGroup;
import sellatix.util.job.JobStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TreeMap;

/**
 * Holds the ring and circuit state across all stages of one upgrade. As an Observer it tracks
 * changes to registered circuits and to the circuit manager. As an IJobGroupListener it is told
 * when a submitted job group finishes, which releases the thread blocked in a stage method.
 */
public class Upsr2BlsrInServiceUpgradeMgr
  extends InServiceUpgradeMgr
  implements Observer, IJobGroupListener
{
  /**
   * One link of each forward/reverse pair in the ring, as left by sanityCheckRingLinks. Coverage
   * checks compare spans against this set after folding reverse links onto it.
   */
  private List upsrLinks = new LinkedList();
  /**
   * Distinct source and destination NEs of the ring links. In a valid ring their count equals the
   * number of entries in upsrLinks.
   */
  private List upsrRingNEs = new LinkedList();
  /**
   * Maps each circuit to be upgraded to its UpsrCircuitPaths (bridge, shortest and longest paths,
   * orig and term spans), ordered by NetCircuitComparator. It is a synchronized map, so dispose
   * must lock it while iterating the keys. Each key also has this manager registered as an
   * observer.
   */
  private Map upsrCkts = Collections.synchronizedMap(new TreeMap(new NetCircuitComparator()));
  /**
   * Circuits that cross any ring link in either direction. Circuits carried by tunnels on the ring
   * are added, and VCAT circuits are replaced by their members. setCktsInRing replaces the whole
   * set rather than editing it.
   */
  private Set cktsInRing = Collections.synchronizedSet(new HashSet());
  /**
   * Circuits with an endpoint on a ring link at one of the ring NEs. Entries are only added here,
   * except when update sees a circuit deleted.
   */
  private Set cktsEndpointsOnLink = Collections.synchronizedSet(new HashSet());
  /**
   * Snapshot of tunnels that already passed the destroy sanity check before the upgrade.
   * destroyUnusedTunnels deletes only tunnels that are removable now but are not in this snapshot.
   */
  private List unusedTunnelsBeforeUpgrade = new LinkedList();
  /**
   * Current step. 0 means none, then 1 switch traffic, 2 create conversion models, 3 convert, 4
   * set admin state, 5 clear switching, matching the cases in performInServiceUpgrade and
   * processJobResult. It must be set before a job group is submitted, because the workers act on
   * whatever stage is current.
   */
  private int stage;
  /**
   * Non-null while a stage's jobs are running or their results are unread. Each stage method
   * refuses to start while it is set, and the result readers reset it to null.
   */
  private JobGroup inSerUpgradeJobGroup = null;
  /**
   * Created lazily by JobControllerFactory.createJC(5) on first use and reused for every later
   * stage.
   */
  private JobController inSerUpgradeJobController = null;
  /**
   * Completion flag shared with jobGroupFinished. It is cleared before each submission and read
   * only while holding threadWaitObject.
   */
  private boolean operationDone = false;
  private Object threadWaitObject = new Object();
  private String UPSR_TERM;
  private String BLSR_TERM;
  
  public Upsr2BlsrInServiceUpgradeMgr()
  {
    this.stage = 0;
    
    // Ring terms 0 and 1 supply the display names used in every error message below.
    this.UPSR_TERM = NetCircuitNode.getTDMTerminology(null).getRingTerms(0);
    this.BLSR_TERM = NetCircuitNode.getTDMTerminology(null).getRingTerms(1);
    
    debug("Upsr2BlsrInServiceUpgradeMgr: default constructor called");
  }
  
  /**
   * With the stage still 0, setUpsrRingLinks runs the full sanity check and gathers the circuits.
   * A SanityCheckFailed from it aborts construction.
   */
  public Upsr2BlsrInServiceUpgradeMgr(List ringLinks)
    throws SanityCheckFailed
  {
    this();
    this.ncm.addObserver(this);
    setUpsrRingLinks(ringLinks);
    
    debug("Upsr2BlsrInServiceUpgradeMgr Created");
  }
  
  /**
   * Operation code 1 identifies this upgrade kind. getPreferredLinks compares circuit conversion
   * operations against the same value.
   */
  public int getInServiceUpgradeOp()
  {
    return 1;
  }
  
  private void setConversionStage(int stage)
  {
    this.stage = stage;
  }
  
  private int getConversionStage()
  {
    return this.stage;
  }
  
  /**
   * Per-circuit action chosen by the stage field. The stage methods set the stage before
   * submitting their jobs, so every job in one group performs the same step. An unknown stage,
   * including 0, only logs.
   */
  public void performInServiceUpgrade(INetCircuit circuit)
    throws InvalidSpanProtectionOp, Busy, PathListIncomplete, ConnectionInRoll, ConnectionInTopologyUpgrade, ConnectionInTestAccess, ConnectionInLoopback, TopologyUpgradeNotAllowed, AdminStateProvisioningError, IncorrectCircuitState, CTCUserException, ConnectionPathNotFound
  {
    getConversionStage();
    switch (this.stage)
    {
    case 1: 
      switchTraffic2ShortestPaths(circuit);
      break;
    case 2: 
      createConversionModels(circuit);
      break;
    case 3: 
      convertCircuit(circuit);
      break;
    case 4: 
      setUnusedLOT2AINS(circuit);
      break;
    case 5: 
      clearTrafficSwitching(circuit);
      break;
    default: 
      debug("unknown conversion stage");
    }
  }
  
  /**
   * Collects the links of every span marked as in conversion, across all circuits in state 11
   * whose conversion operation is 1. A link is added once per matching span, so the list may hold
   * duplicates.
   */
  public List getPreferredLinks()
  {
    LinkedList preferredLinks = new LinkedList();
    for (NetCcatCircuit circuit : (List<NetCcatCircuit>)this.ncm.getCircuits()) {
      if ((circuit.getState() == 11) && (circuit.getConversionOperation() == 1))
      {
        List spans = circuit.getCircuitSpans();
        for (NetCircuitSpan span : (List<NetCircuitSpan>)spans) {
          if (span.inUpsr2BlsrConversion()) {
            preferredLinks.add(span.getLink());
          }
        }
      }
    }
    return preferredLinks;
  }
  
  /**
   * ringLinks is the caller's untouched list, links is a copy that is pruned here, and ringNEs is
   * filled here. Example: links A→B, B→C, C→D, D→A give 4 links and 4 NEs and pass. Adding B→A
   * removes A→B during the walk, since its reverse is present, so 4 ≠ 5 and the reverse-pair check
   * throws. A chain A→B, B→C, C→D has 3 links but 4 NEs and fails the ring check.
   */
  private void sanityCheckRingLinks(List ringLinks, List links, List ringNEs)
    throws SanityCheckFailed
  {
    debug("sanitCheckRingLinks: upsrLinks.size() = " + ringLinks
      .size());
    if (links.isEmpty()) {
      throw new SanityCheckFailed("The " + this.UPSR_TERM + " links are empty.");
    }
    // The first link sets the physical link type that every other link must match.
    INetLink firstLink = (INetLink)links.get(0);
    if (!(firstLink instanceof NetLink)) {
      throw new SanityCheckFailed("An invalid link set was provided.");
    }
    int physicalLinkType = ((NetLink)firstLink).getPhysicalLinkType();
    // Iterator.remove is used so a link can be dropped from the copy while walking it.
    Iterator iterator = links.iterator(); while (iterator.hasNext())
    {
      INetLink link = (INetLink)iterator.next();
      if (!(link instanceof NetLink)) {
        throw new SanityCheckFailed("An invalid link set was provided.");
      }
      NetLink netLink = (NetLink)link;
      // Both directions of each link must exist, because later code folds spans on reverse links
      // onto the stored direction.
      NetLink reverseLink = (NetLink)this.net.findReverseLink(netLink);
      if (reverseLink == null) {
        throw new SanityCheckFailed("The reverse link for " + netLink
          .prettyString() + " is missing.");
      }
      if (netLink.getLinkType() != 1) {
        throw new SanityCheckFailed(netLink.prettyString() + " is not a physical link.");
      }
      if (physicalLinkType != netLink.getPhysicalLinkType()) {
        throw new SanityCheckFailed("The provided links do not have the same speed.");
      }
      // Any protection type other than 3 is rejected with the "already line protected" message.
      if (netLink.getProtectionType() != 3) {
        throw new SanityCheckFailed(netLink.prettyString() + " is already line protected.");
      }
      if (!ringNEs.contains(netLink.getSrc())) {
        ringNEs.add(netLink.getSrc());
      }
      if (!ringNEs.contains(netLink.getDst())) {
        ringNEs.add(netLink.getDst());
      }
      // keep only one direction of each link pair
      if (links.contains(reverseLink)) {
        iterator.remove();
      }
    }
    // Compares the pruned copy with the original, so any pair removed above is reported as a
    // failure.
    if (links.size() != ringLinks.size()) {
      throw new SanityCheckFailed("The given set of links contains some reverse link pairs.");
    }
    // A simple ring has as many distinct NEs as links, so a chain or a figure with a branch fails
    // here.
    if (ringNEs.size() != ringLinks.size()) {
      throw new SanityCheckFailed("The provided links do not form a ring.");
    }
  }
  
  /**
   * Returns false as soon as any stored link's model no longer resolves to a link in the Network.
   * This catches ring links removed since setup.
   */
  private boolean checkUpsrRingLinks()
  {
    LinkedList links = new LinkedList(this.upsrLinks);
    for (INetLink link : (List<INetLink>)links) {
      if (Network.instance().findNetLinkFromLinkModel(link.getLinkModel()) == null) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Behaves in two ways depending on the stage. At stage 0 it validates and stores the links, then
   * builds the circuit sets in dependency order: cktsInRing before setUpsrCircuits and
   * setUnusedTunnels, which read it. At any later stage the argument is not used. It only confirms
   * the stored links still exist and recomputes bridge and paths for mapped circuits whose bridge
   * is null, for example after update cleared them.
   */
  public void setUpsrRingLinks(List ringLinks)
    throws SanityCheckFailed
  {
    // Copied because sanityCheckRingLinks removes entries from it, while ringLinks must stay whole
    // for the size comparison.
    LinkedList links = new LinkedList(ringLinks);
    LinkedList ringNEs = new LinkedList();
    if (getConversionStage() == 0)
    {
      sanityCheckRingLinks(ringLinks, links, ringNEs);
      this.upsrLinks.addAll(links);
      this.upsrRingNEs.addAll(ringNEs);
      setCktsInRing();
      setCktsEndpointsOnLink();
      setUpsrCircuits();
      setUnusedTunnels();
    }
    else
    {
      if (!checkUpsrRingLinks()) {
        throw new SanityCheckFailed("The ring links have changed.");
      }
      Iterator iterator = this.upsrCkts.keySet().iterator(); while (iterator.hasNext())
      {
        NetCcatCircuit circuit = (NetCcatCircuit)iterator.next();
        UpsrCircuitPaths paths = (UpsrCircuitPaths)this.upsrCkts.get(circuit);
        // A null bridge marks paths that were cleared or never resolved. Only those circuits are
        // recomputed, in bridge-then-paths order.
        if (paths.getBridge() == null)
        {
          paths.setBridge(circuit, this.upsrRingNEs, this.upsrLinks);
          paths.setPaths(circuit, this.upsrRingNEs, this.upsrLinks);
        }
      }
    }
  }
  
  /**
   * Returns a copy so callers can iterate it without being affected by later changes to the field.
   */
  private List getUpsrRingLinks()
  {
    LinkedList links = new LinkedList();
    links.addAll(this.upsrLinks);
    return links;
  }
  
  private List getUpsrRingNEs()
  {
    LinkedList elements = new LinkedList();
    elements.addAll(this.upsrRingNEs);
    return elements;
  }
  
  /**
   * Rebuilds the set of circuits on the ring and reports whether it changed. The set accumulates
   * over all links, so each pass re-scans everything gathered so far. Tunnel circuits pull in the
   * circuits on their LOT links, and VCAT circuits are swapped for their members. Returns false
   * when the new set equals the stored one, letting callers skip setUpsrCircuits.
   */
  private boolean setCktsInRing()
  {
    Set allCkts = new HashSet();
    for (Iterator linkIterator = getUpsrRingLinks().iterator(); linkIterator.hasNext();)
    {
      INetLink link = (INetLink)linkIterator.next();
      
      // Circuits on both directions of the link are taken, since only one direction is stored.
      allCkts.addAll(this.ncm.getCircuits(link));
      allCkts.addAll(this.ncm
        .getCircuits(this.net.findReverseLink(link)));
      
      HashSet tunnelledCkts = new HashSet();
      HashSet vcatMemberCkts = new HashSet();
      Iterator iterator = allCkts.iterator(); while (iterator.hasNext()) {
        NetCircuit circuit = (NetCircuit)iterator.next();
        if (circuit.getCircuitTypeObj().isTunnelCircuitType())
        {
          // circuits carried by the tunnel also traverse the ring
          INetLink lotLink = circuit.getLotLink();
          INetLink reverseLotLink = circuit.getReverseLotLink();
          tunnelledCkts.addAll(this.ncm.getCircuits(lotLink));
          tunnelledCkts.addAll(this.ncm.getCircuits(reverseLotLink));
        }
        else if (circuit.getCircuitTypeObj().isVcatCircuitType())
        {
          // a VCAT circuit is replaced by its member circuits
          vcatMemberCkts.addAll(((NetVcatCircuit)circuit).getAllMemberCircuits());
          iterator.remove();
        }
      }
      // Additions are deferred until the scan ends, because adding to a HashSet while iterating it
      // would throw ConcurrentModificationException.
      if (!tunnelledCkts.isEmpty()) {
        allCkts.addAll(tunnelledCkts);
      }
      if (!vcatMemberCkts.isEmpty()) {
        allCkts.addAll(vcatMemberCkts);
      }
    }
    debug("cktsInRing size = " + this.cktsInRing.size() + " allCktsInRing size = " + allCkts
      .size());
    if (this.cktsInRing.equals(allCkts)) {
      return false;
    }
    this.cktsInRing = allCkts;
    return true;
  }
  
  /**
   * For every circuit present at a ring NE, checks every ring link and records the circuit if it
   * has any endpoint on that link. Only the stored direction of each link is queried.
   */
  private void setCktsEndpointsOnLink()
  {
    for (Iterator neIterator = getUpsrRingNEs().iterator(); neIterator.hasNext();)
    {
      INetElement element = (INetElement)neIterator.next();
      
      List circuits = this.ncm.getCircuits(element.getNodeModel());
      for (NetCircuit circuit : (List<NetCircuit>)circuits) {
        for (Iterator linkIterator = getUpsrRingLinks().iterator(); linkIterator.hasNext();)
        {
          INetLink link = (INetLink)linkIterator.next();
          if (!circuit.getLinkEndpoints(link).isEmpty()) {
            this.cktsEndpointsOnLink.add(circuit);
          }
        }
      }
    }
  }
  
  /**
   * Registers two groups of circuits in upsrCkts. The first is circuits with protection type 13 or
   * 11 that fully traverse the ring. The second is circuits returned by
   * getUnprotCktsWithUpsrInRing. Circuits already mapped are skipped, so repeated calls from
   * update add neither duplicate entries nor duplicate observers.
   */
  private void setUpsrCircuits()
  {
    List partialCkts = getPartialUpsrCktsInRing();
    List unprotUpsrCkts = getUnprotCktsWithUpsrInRing();
    
    debug("setUpsrCircuits called");
    
    Iterator iterator = this.cktsInRing.iterator(); while (iterator.hasNext()) {
      NetCircuit circuit = (NetCircuit)iterator.next();
      if (((circuit.getProtType() == 13) || (circuit
        .getProtType() == 11)) && 
        (!partialCkts.contains(circuit)) && 
        (this.upsrCkts.get(circuit) == null)) {
        UpsrCircuitPaths paths = new UpsrCircuitPaths(circuit, this.upsrRingNEs, this.upsrLinks);
        this.upsrCkts.put(circuit, paths);
        circuit.addObserver(this);
      }
    }
    iterator = unprotUpsrCkts.iterator(); while (iterator.hasNext()) {
      NetCircuit circuit = (NetCircuit)iterator.next();
      if (this.upsrCkts.get(circuit) == null) {
        UpsrCircuitPaths paths = new UpsrCircuitPaths(circuit, this.upsrRingNEs, this.upsrLinks);
        this.upsrCkts.put(circuit, paths);
        circuit.addObserver(this);
      }
    }
  }
  
  private void setUnusedTunnels()
  {
    this.unusedTunnelsBeforeUpgrade.addAll(getUnusedTunnels());
  }
  
  private List getCktsInRing()
  {
    LinkedList circuits = new LinkedList();
    circuits.addAll(this.cktsInRing);
    return circuits;
  }
  
  private List getCktsEndpointsOnLink()
  {
    LinkedList circuits = new LinkedList();
    circuits.addAll(this.cktsEndpointsOnLink);
    return circuits;
  }
  
  /**
   * Returns circuits with protection type 13 or 11 that do not cover the whole ring. It records
   * each ring NE touched by a circuit node, and each ring link touched by a physical span or by a
   * link inside an LO tunnel span. Example: in a 4-NE ring, a circuit whose nodes reach only 3
   * ring NEs gives a coveredNEs set that differs from ringNEs, so it is listed.
   */
  private List getPartialUpsrCktsInRing()
  {
    LinkedList partialCkts = new LinkedList();
    HashSet coveredNEs = new HashSet();
    HashSet coveredLinks = new HashSet();
    
    Set ringNEs = new HashSet(this.upsrRingNEs);
    Set ringLinks = new HashSet(this.upsrLinks);
    
    for (Iterator cktIterator = getCktsInRing().iterator(); cktIterator.hasNext();)
    {
      NetCircuit circuit = (NetCircuit)cktIterator.next();
      if ((circuit.getProtType() == 13) || (circuit
        .getProtType() == 11)) {
        // The coverage sets are reused across circuits and must be cleared for each one.
        coveredNEs.clear();
        coveredLinks.clear();
        for (NetCircuitNode node : (List<NetCircuitNode>)circuit.getCircuitNodes()) {
          INetElement element = node.getNetElement();
          if (ringNEs.contains(element)) {
            coveredNEs.add(element);
          }
        }
        for (NetCircuitSpan span : (List<NetCircuitSpan>)circuit.getCircuitSpans()) {
          INetLink link = span.getLink();
          if (link.isPhysical())
          {
            // The ring keeps one direction per link, so a span on the reverse link is counted as
            // the stored direction.
            if (ringLinks.contains(link)) {
              coveredLinks.add(link);
            }
            else if (ringLinks.contains(link.getReverseLink())) {
              coveredLinks.add(link.getReverseLink());
            }
          }
          else if (link.isLOTunnel())
          {
            // For a tunnel span, coverage comes from the tunnel's own node and link lists rather
            // than the span's end nodes.
            ArrayList tunnelNodes = link.getNodesList();
            for (Iterator nodeIterator = tunnelNodes.iterator(); nodeIterator.hasNext();) {
              INetElement tunnelNode = (INetElement)nodeIterator.next();
              if (ringNEs.contains(tunnelNode)) {
                coveredNEs.add(tunnelNode);
              }
            }
            ArrayList tunnelLinks = link.getLinksList();
            for (Iterator tunnelLinkIterator = tunnelLinks.iterator(); tunnelLinkIterator.hasNext();)
            {
              INetLink tunnelLink = (INetLink)tunnelLinkIterator.next();
              if (ringLinks.contains(tunnelLink)) {
                coveredLinks.add(tunnelLink);
              }
              else if (ringLinks.contains(tunnelLink.getReverseLink())) {
                coveredLinks.add(tunnelLink.getReverseLink());
              }
            }
          }
        }
        if ((!coveredNEs.equals(ringNEs)) || (!coveredLinks
          .equals(ringLinks)))
        {
          debug("getPartialUpsrCktsInRing find a partial ckt " + circuit.getCircuitName());
          
          if (!partialCkts.contains(circuit)) {
            partialCkts.add(circuit);
          }
        }
      }
    }
    return partialCkts;
  }
  
  /**
   * Mirrors the coverage test of getPartialUpsrCktsInRing, but for circuits with protection type 3
   * that do cover every ring NE and link. Such a circuit is returned only if one of its nodes on a
   * ring NE is a UPSR selector.
   */
  private List getUnprotCktsWithUpsrInRing()
  {
    LinkedList unprotUpsrCkts = new LinkedList();
    HashSet coveredNEs = new HashSet();
    HashSet coveredLinks = new HashSet();
    
    Set ringNEs = new HashSet(this.upsrRingNEs);
    Set ringLinks = new HashSet(this.upsrLinks);
    
    for (Iterator cktIterator = getCktsInRing().iterator(); cktIterator.hasNext();)
    {
      NetCircuit circuit = (NetCircuit)cktIterator.next();
      if (circuit.getProtType() != 3) {
        continue;
      }
      coveredNEs.clear();
      coveredLinks.clear();
      for (NetCircuitNode node : (List<NetCircuitNode>)circuit.getCircuitNodes()) {
        INetElement element = node.getNetElement();
        if (ringNEs.contains(element)) {
          coveredNEs.add(element);
        }
      }
      for (NetCircuitSpan span : (List<NetCircuitSpan>)circuit.getCircuitSpans()) {
        INetLink link = span.getLink();
        if (link.isPhysical())
        {
          if (ringLinks.contains(link)) {
            coveredLinks.add(link);
          }
          else if (ringLinks.contains(link.getReverseLink())) {
            coveredLinks.add(link.getReverseLink());
          }
        }
        else if (link.isLOTunnel())
        {
          ArrayList tunnelNodes = link.getNodesList();
          for (Iterator nodeIterator = tunnelNodes.iterator(); nodeIterator.hasNext();) {
            INetElement tunnelNode = (INetElement)nodeIterator.next();
            if (ringNEs.contains(tunnelNode)) {
              coveredNEs.add(tunnelNode);
            }
          }
          ArrayList tunnelLinks = link.getLinksList();
          for (Iterator tunnelLinkIterator = tunnelLinks.iterator(); tunnelLinkIterator.hasNext();)
          {
            INetLink tunnelLink = (INetLink)tunnelLinkIterator.next();
            if (ringLinks.contains(tunnelLink)) {
              coveredLinks.add(tunnelLink);
            }
            else if (ringLinks.contains(tunnelLink.getReverseLink())) {
              coveredLinks.add(tunnelLink.getReverseLink());
            }
          }
        }
      }
      if ((coveredNEs.equals(ringNEs)) && (coveredLinks
        .equals(ringLinks)))
      {
        // an unprotected circuit that has a UPSR selector somewhere in the ring
        boolean found = false;
        // The found flag stops the NE loop after the first selector, and the inner break stops the
        // node loop.
        for (Iterator neIterator = ringNEs.iterator(); (neIterator.hasNext()) && (!found);)
        {
          List nodes = circuit.getCircuitNodeFromNE((NetElement)neIterator.next());
          if (nodes != null)
          {
            for (NetCircuitNode node : (List<NetCircuitNode>)nodes)
            {
              if (node.isUpsrSelector())
              {
                debug("getUnprotCktsWithUpsrInRing: find an unprot circuit that is Upsr in the ring " + circuit
                  .getCircuitName());
                
                if (!unprotUpsrCkts.contains(circuit)) {
                  unprotUpsrCkts.add(circuit);
                }
                found = true;
                break;
              }
            }
          }
        }
      }
    }
    return unprotUpsrCkts;
  }
  
  /**
   * Flags a circuit whose endpoints on the ring links number exactly two and are either its two
   * sources or its two drops. Example: sources S1 and S2 both on ring links pass the test. A
   * circuit with only one endpoint on the ring has a list size of 1 and is not flagged.
   */
  private List getUpsrCktsEndpointOnLink()
  {
    LinkedList upsrCktsOnLink = new LinkedList();
    for (Iterator cktIterator = getCktsEndpointsOnLink().iterator(); cktIterator.hasNext();)
    {
      NetCircuit circuit = (NetCircuit)cktIterator.next();
      LinkedList linkEndpoints = new LinkedList();
      for (Iterator linkIterator = this.upsrLinks.iterator(); linkIterator.hasNext();)
      {
        INetLink link = (INetLink)linkIterator.next();
        linkEndpoints.addAll(circuit.getLinkEndpoints(link));
      }
      if (((linkEndpoints.size() == 2) && (circuit.getCktSources().size() == 2) && (linkEndpoints.contains(circuit.getCktSources().get(0))) && (linkEndpoints
        .contains(circuit.getCktSources().get(1)))) || ((linkEndpoints
        .size() == 2) && (circuit.getCktDrops().size() == 2) && (linkEndpoints
        .contains(circuit.getCktDrops().get(0))) && (linkEndpoints
        .contains(circuit.getCktDrops().get(1)))))
      {
        upsrCktsOnLink.add(circuit);
      }
    }
    return upsrCktsOnLink;
  }
  
  /**
   * Ring circuits in state 11 that are not mapped in upsrCkts. processConvertUpsrCircuits converts
   * these along with the mapped circuits.
   */
  private List getCktsInConversion()
  {
    LinkedList circuits = new LinkedList();
    for (NetCircuit circuit : (List<NetCircuit>)getCktsInRing()) {
      if ((circuit.getState() == 11) && (!this.upsrCkts.containsKey(circuit))) {
        circuits.add(circuit);
      }
    }
    return circuits;
  }
  
  /**
   * Checks that every counted ring span carries the same source HO number and, for LO circuits,
   * the same LO number. Spans off the ring are skipped. For mapped circuits, the orig and term
   * spans and spans with neither end on the shortest path are also skipped. The first counted span
   * sets the reference values. Example: counted HO numbers 5, 5, 7 fail at the third span. A
   * circuit with no counted spans passes.
   */
  private boolean meetBLSRTimeSlots(NetCircuit circuit) {
    boolean result = true;
    IHoNum hoNum = null;
    ILoNum loNum = null;
    
    HoLoComparator comparator = HoLoComparator.instance();
    
    debug("meetBLSRTimeSlots for circuit: " + circuit
      .getCircuitName());
    
    UpsrCircuitPaths paths = (UpsrCircuitPaths)this.upsrCkts.get(circuit);
    for (NetCircuitSpan span : (List<NetCircuitSpan>)circuit.getCircuitSpans()) {
      INetLink link = span.getLink();
      
      if (!UpsrCircuitPaths.belongTo(this.upsrLinks, link, span.getSrcHoNum(), span
        .getDstHoNum()))
        continue;
      // For circuits not in upsrCkts, paths is null and every ring span is counted.
      if (paths != null)
      {
        INetCircuitNode srcNode = span.getSrcNCN();
        INetCircuitNode dstNode = span.getDstNCN();
        
        // the orig and term spans and spans off the shortest path are not checked
        if ((span == paths.getOrigSpan()) || (span == paths.getTermSpan()) || 
          ((!paths.getShortestPaths().contains(srcNode)) && 
          (!paths.getShortestPaths().contains(dstNode))))
        {
          debug("ignore span " + span.prettyString());
          continue;
        }
      }
      if (hoNum == null) {
        hoNum = span.getSrcHoNum();
        if (circuit.getCircuitTypeObj().isLoCircuitType()) {
          loNum = span.getLoNum();
        }
        continue;
      }
      if (!comparator.isEqual(hoNum, span.getSrcHoNum()))
      {
        result = false;
        break;
      }
      if (circuit.getCircuitTypeObj().isLoCircuitType()) {
        // If the reference span gave no LO number, the next counted span supplies it.
        if (loNum == null) {
          loNum = span.getLoNum();
        } else if (!comparator.isEqual(loNum, span.getLoNum()))
        {
          result = false;
          break;
        }
      }
    }
    return result;
  }
  
  /**
   * Finds the first ring NE, in upsrRingNEs order, where the circuit has a node on its shortest
   * path. From that node it takes the first span on the ring and reports whether that span lies in
   * the upper half of the STS per isInStsUpperHalf. With no mapped paths or no such node, ringSpan
   * stays null and the result is false.
   */
  private boolean potentialPcaCircuit(NetCircuit circuit)
  {
    NetCircuitSpan ringSpan = null;
    NetCircuitNode shortestPathNode = null;
    UpsrCircuitPaths paths = (UpsrCircuitPaths)this.upsrCkts.get(circuit);
    
    for (Iterator neIterator = this.upsrRingNEs.iterator(); neIterator.hasNext();)
    {
      NetElement element = (NetElement)neIterator.next();
      
      List nodes = circuit.getCircuitNodeFromNE(element);
      if (nodes == null)
        continue;
      boolean found = false;
      for (NetCircuitNode node : (List<NetCircuitNode>)nodes) {
        if ((paths != null) && 
          (paths.getShortestPaths().contains(node)))
        {
          shortestPathNode = node;
          found = true;
          break;
        }
      }
      if (found) {
        break;
      }
    }
    if (shortestPathNode != null) {
      Iterator spanIterator = shortestPathNode.getAllSpansList().iterator(); while (spanIterator.hasNext()) {
        ringSpan = (NetCircuitSpan)spanIterator.next();
        
        if (UpsrCircuitPaths.belongTo(this.upsrLinks, ringSpan.getLink(), ringSpan
          .getSrcHoNum(), ringSpan.getDstHoNum())) {
          break;
        }
      }
    }
    return (ringSpan != null) && (((NetCcatCircuit)circuit).isInStsUpperHalf(ringSpan));
  }
  
  /**
   * Returns every circuit in the port group of any mapped circuit. A circuit already added through
   * another group member is not processed again, which avoids adding the same group twice.
   */
  private List getPortGroupingCircuits(Map circuitPaths)
  {
    LinkedList groupedCkts = new LinkedList();
    for (Iterator iterator = circuitPaths.keySet().iterator(); iterator.hasNext();)
    {
      NetCcatCircuit circuit = (NetCcatCircuit)iterator.next();
      
      List portGroup = PortGrouping.getCircuitsInPortGroup(circuit);
      if ((!portGroup.isEmpty()) && (!groupedCkts.contains(circuit))) {
        groupedCkts.addAll(portGroup);
      }
    }
    return groupedCkts;
  }
  
  /**
   * Reports whether a monitor node shares an endpoint with the circuit's bridge or longest-path
   * nodes at the same NE. For a candidate also on the shortest path, only the endpoint of the orig
   * span (bridge) or term span (others) is compared. For other candidates, any connection path end
   * counts. Returns false when paths is null.
   */
  private boolean inMonitorNodes(UpsrCircuitPaths paths, List monitorNodes) {
    if (paths == null) {
      return false;
    }
    LinkedList candidateNodes = new LinkedList();
    candidateNodes.add(paths.getBridge());
    candidateNodes.addAll(paths.getLongestPaths());
    
    for (NetCircuitNode monitorNode : (List<NetCircuitNode>)monitorNodes) {
      for (Iterator iterator = candidateNodes.iterator(); iterator.hasNext();)
      {
        NetCircuitNode node = (NetCircuitNode)iterator.next();
        if (!node.getNetElement().equals(monitorNode.getNetElement())) {
          continue;
        }
        List monitorEnds = monitorNode.getConnectionPathEnds();
        if (paths.getShortestPaths().contains(node))
        {
          NetCircuitSpan span;
          if (paths.getBridge() == node) {
            span = paths.getOrigSpan();
          } else {
            span = paths.getTermSpan();
          }
          if (monitorEnds.contains(node.getSpanEndpoint(span))) {
            return true;
          }
        } else {
          for (NetCircuitEnd end : (List<NetCircuitEnd>)node.getConnectionPathEnds()) {
            if (monitorEnds.contains(end)) {
              return true;
            }
          }
        }
      }
    }
    return false;
  }
  
  /**
   * Collects the source node of each monitor circuit in the given set. It then returns every
   * mapped circuit whose bridge or longest-path nodes meet one of those nodes. With no monitor
   * circuits it returns an empty list without checking the paths.
   */
  private List haveMonitorCircuits(Set circuits, Map circuitPaths)
  {
    LinkedList monitoredCkts = new LinkedList();
    LinkedList monitorNodes = new LinkedList();
    
    for (Iterator iterator = circuits.iterator(); iterator.hasNext();) {
      NetCircuit circuit = (NetCircuit)iterator.next();
      if (circuit.isMonitorCircuit()) {
        monitorNodes.add(circuit.getSrcCircuitNode());
      }
    }
    debug("haveMonitorCircuits: find " + monitorNodes
      .size() + " number of monitor circuits in the ring");
    
    if (monitorNodes.isEmpty()) {
      return monitoredCkts;
    }
    for (Iterator iterator = circuitPaths.keySet().iterator(); iterator.hasNext();) {
      NetCcatCircuit circuit = (NetCcatCircuit)iterator.next();
      
      UpsrCircuitPaths paths = (UpsrCircuitPaths)circuitPaths.get(circuit);
      
      if (inMonitorNodes(paths, monitorNodes))
      {
        debug("The upsr circuit " + circuit
          .getCircuitName() + " that is to be upgraded " + "has monitor circuit on its longest path which will be removed " + "if upgrade continues resulting in the orphaned monitor circuit");
        
        monitoredCkts.add(circuit);
      }
    }
    return monitoredCkts;
  }
  
  /**
   * A mapped circuit is listed if its paths lack a bridge, have an empty shortest or longest path,
   * or lack an orig or term span.
   */
  private List potentialUnupgradableUpsrCircuits(Map circuitPaths) {
    LinkedList unupgradableCkts = new LinkedList();
    
    for (Iterator iterator = circuitPaths.keySet().iterator(); iterator.hasNext();)
    {
      NetCcatCircuit circuit = (NetCcatCircuit)iterator.next();
      
      UpsrCircuitPaths paths = (UpsrCircuitPaths)circuitPaths.get(circuit);
      
      if ((paths.getBridge() == null) || (paths
        .getShortestPaths().size() < 1) || (paths
        .getLongestPaths().size() < 1) || (paths
        .getOrigSpan() == null) || (paths
        .getTermSpan() == null)) {
        unupgradableCkts.add(circuit);
      }
    }
    return unupgradableCkts;
  }
  
  /**
   * Each entry goes on its own line after a newline, using the circuit name for circuits and
   * toString for anything else such as NEs. An empty list yields an empty string.
   */
  private String buildErrorString(List entries)
  {
    String str = "";
    for (Iterator iterator = entries.iterator(); iterator.hasNext();)
    {
      Object entry = iterator.next();
      // the list holds either circuits or network elements
      if (entry instanceof NetCircuit) {
        str = str + "\n" + ((NetCircuit)entry).getCircuitName();
      } else {
        str = str + "\n" + entry;
      }
    }
    return str;
  }
  
  /**
   * Runs all pre-upgrade checks and throws SanityCheckFailed with a list for the first category
   * that fails. The order is partial state, endpoints on the ring, DRI, partial traversal,
   * timeslot mismatch, PCA, NE feature support, port groups, incomplete paths, then monitors. The
   * per-circuit classification uses else-if, so each circuit lands in at most one of the first
   * four lists. Returns the number of mapped circuits when all checks pass.
   */
  public int upsr2BlsrConversionCheck()
    throws SanityCheckFailed
  {
    LinkedList partialStateCkts = new LinkedList();
    LinkedList driCkts = new LinkedList();
    LinkedList timeslotMismatchCkts = new LinkedList();
    LinkedList pcaCkts = new LinkedList();
    LinkedList unsupportedNEs = new LinkedList(this.upsrRingNEs);
    
    List partialUpsrCkts = getPartialUpsrCktsInRing();
    List upsrCktsOnLink = getUpsrCktsEndpointOnLink();
    
    // Union of ring circuits and circuits with endpoints on ring links, so both are screened.
    Set allCkts = Collections.synchronizedSet(new HashSet());
    allCkts.addAll(this.cktsInRing);
    allCkts.addAll(this.cktsEndpointsOnLink);

    debug("upsr2BlsrConversionCheck:");
    for (Iterator iterator = allCkts.iterator(); iterator
      .hasNext();)
    {
      NetCircuit circuit = (NetCircuit)iterator.next();
      // States 4 and 6 are reported as PARTIAL circuits.
      if ((circuit.getState() == 4) || (circuit.getState() == 6)) {
        partialStateCkts.add(circuit);
      } else if (circuit.getProtType() == 18) {
        driCkts.add(circuit);
      } else if (!meetBLSRTimeSlots(circuit))
      {
        timeslotMismatchCkts.add(circuit);
      }
      else if ((this.cktsInRing.contains(circuit)) && 
        (this.upsrCkts.keySet().contains(circuit)) && 
        (potentialPcaCircuit(circuit))) {
        pcaCkts.add(circuit);
      }
    }
    
    String str;
    if (!partialStateCkts.isEmpty())
    {
      str = "These PARTIAL circuits cannot be upgraded:";
      str = str + buildErrorString(partialStateCkts);
      throw new SanityCheckFailed(str);
    }
    if (!upsrCktsOnLink.isEmpty()) {
      str = "These " + this.UPSR_TERM + " circuits have " + 
        "either sources or drops on the ring cannot be upgraded:";
      str = str + buildErrorString(upsrCktsOnLink);
      throw new SanityCheckFailed(str);
    }
    if (!driCkts.isEmpty()) {
      str = "These DRI circuits cannot be upgraded:";
      str = str + buildErrorString(driCkts);
      throw new SanityCheckFailed(str);
    }
    if (!partialUpsrCkts.isEmpty()) {
      str = "These " + this.UPSR_TERM + " circuits that only " + 
        "partially traverse the ring cannot be upgraded:";
      str = str + buildErrorString(partialUpsrCkts);
      throw new SanityCheckFailed(str);
    }
    if (!timeslotMismatchCkts.isEmpty()) {
      str = "These circuits with different timeslots cannot be upgraded:";
      str = str + buildErrorString(timeslotMismatchCkts);
      throw new SanityCheckFailed(str);
    }
    if (!pcaCkts.isEmpty()) {
      str = "These " + this.UPSR_TERM + " circuits cannot be " + 
        "upgraded because they will be in PCA channels:";
      str = str + buildErrorString(pcaCkts);
      throw new SanityCheckFailed(str);
    }
    // Starts from all ring NEs and removes each one that provides Feature.ISTU. Whatever remains
    // is reported as unsupported.
    Iterator neIterator = unsupportedNEs.iterator(); while (neIterator.hasNext()) {
      INetElement element = (INetElement)neIterator.next();
      if (element.getNodeModel().provides(Feature.ISTU)) {
        neIterator.remove();
      }
    }
    if (!unsupportedNEs.isEmpty()) {
      str = "The ring cannot be upgraded because the following NE(s) do not support the feature:" + 
        buildErrorString(unsupportedNEs);
      throw new SanityCheckFailed(str);
    }
    List failedCkts = getPortGroupingCircuits(this.upsrCkts);
    if (!failedCkts.isEmpty()) {
      str = "These " + this.UPSR_TERM + " circuits cannot be " + 
        "upgraded because they are in a port group:";
      str = str + buildErrorString(failedCkts);
      throw new SanityCheckFailed(str);
    }
    failedCkts = potentialUnupgradableUpsrCircuits(this.upsrCkts);
    if (!failedCkts.isEmpty()) {
      str = "These " + this.UPSR_TERM + " circuits cannot be " + 
        "upgraded because they do not appear upgradable:";
      str = str + buildErrorString(failedCkts);
      throw new SanityCheckFailed(str);
    }
    failedCkts = haveMonitorCircuits(allCkts, this.upsrCkts);
    if (!failedCkts.isEmpty()) {
      str = "These " + this.UPSR_TERM + " circuits cannot be " + 
        "upgraded because they have monitor circuits" + " on their longest paths that must be removed:";
      str = str + buildErrorString(failedCkts);
      throw new SanityCheckFailed(str);
    }
    return this.upsrCkts.size();
  }
  
  /**
   * Stage 1 entry point. With nothing mapped it just records stage 1 and returns, so later steps
   * see stage 1. Otherwise it builds one worker per mapped circuit, submits them as one group, and
   * blocks in processJobResult until they finish. It throws if any worker failed.
   */
  public void switchTraffic2ShortestPaths()
    throws InServiceUpgradeError
  {
    if (this.upsrCkts.values().isEmpty())
    {
      setConversionStage(1);
      return;
    }
    
    debug("switchTrafficToShortestPath =======================");
    if (this.inSerUpgradeJobGroup != null) {
      throw new InServiceUpgradeError("Another in-service upgrade job is already in progress.");
    }
    if (this.inSerUpgradeJobController == null) {
      this.inSerUpgradeJobController = JobControllerFactory.createJC(5);
    }
    if (this.inSerUpgradeJobController == null) {
      throw new InServiceUpgradeError("The jobs could not be created.");
    }
    setConversionStage(1);
    
    // The keys are snapshotted into an array, so map changes made by update during the run do not
    // alter the job list.
    Object[] circuits = this.upsrCkts.keySet().toArray();
    IJobControl[] jobs = new IJobControl[circuits.length];
    for (int i = 0; i < circuits.length; i++) {
      NetCircuit circuit = (NetCircuit)circuits[i];
      jobs[i] = new Upsr2BlsrInServiceUpgradeWorker(circuit, this);
    }
    this.inSerUpgradeJobGroup = new JobGroup(jobs, this, null);
    this.operationDone = false;
    this.inSerUpgradeJobController.submitJob(this.inSerUpgradeJobGroup);
    processJobResult();
  }
  
  /**
   * Re-runs setUpsrRingLinks with the stored links. Once the stage is non-zero, this only confirms
   * the links still exist and refreshes cleared paths. It then creates conversion models (stage
   * 2), converts circuits (stage 3), deletes tunnels that became unused and disposes. Any stage
   * failure propagates as InServiceUpgradeError and skips the remaining steps, including dispose.
   */
  public void convert() throws InServiceUpgradeError {
    try {
      setUpsrRingLinks(this.upsrLinks);
    } catch (SanityCheckFailed failed) {
      debug("convert cannot proceed due to invalid upsrLinks");
      throw new InServiceUpgradeError("The upgrade cannot proceed: " + failed
        .getMessage());
    }
    debug("convert called ============= ");
    processCreateConversionModels();
    processConvertUpsrCircuits();
    destroyUnusedTunnels();
    dispose();
  }
  
  /**
   * Stage 2: one worker per mapped circuit builds conversion models via createConversionModels. It
   * blocks until the group finishes and throws on any failure. With nothing mapped it returns
   * without changing the stage.
   */
  private void processCreateConversionModels() throws InServiceUpgradeError {
    if (this.upsrCkts.values().isEmpty()) {
      return;
    }
    debug("createConversionModels ============================ ");
    if (this.inSerUpgradeJobGroup != null) {
      throw new InServiceUpgradeError("Another in-service upgrade job is already in progress.");
    }
    if (this.inSerUpgradeJobController == null) {
      this.inSerUpgradeJobController = JobControllerFactory.createJC(5);
    }
    if (this.inSerUpgradeJobController == null) {
      throw new InServiceUpgradeError("The jobs could not be created.");
    }
    setConversionStage(2);
    Object[] circuits = this.upsrCkts.keySet().toArray();
    IJobControl[] jobs = new IJobControl[circuits.length];
    for (int i = 0; i < circuits.length; i++) {
      NetCircuit circuit = (NetCircuit)circuits[i];
      jobs[i] = new Upsr2BlsrInServiceUpgradeWorker(circuit, this);
    }
    this.inSerUpgradeJobGroup = new JobGroup(jobs, this, null);
    this.operationDone = false;
    this.inSerUpgradeJobController.submitJob(this.inSerUpgradeJobGroup);
    processJobResult();
  }
  
  /**
   * Stage 3: converts the mapped circuits and the circuits already in conversion, in batches of 10
   * submitted one after another. Each batch is awaited inline and its failures are appended to one
   * message. A 2 second pause follows each batch, and the error is thrown only after all batches
   * have run.
   */
  private void processConvertUpsrCircuits() throws InServiceUpgradeError {
    if ((getCktsInConversion().isEmpty()) && (this.upsrCkts
      .values().isEmpty())) {
      return;
    }
    debug("convertUpsrCircuits ============================== ");
    if (this.inSerUpgradeJobGroup != null) {
      throw new InServiceUpgradeError("Another in-service upgrade job is already in progress.");
    }
    if (this.inSerUpgradeJobController == null) {
      this.inSerUpgradeJobController = JobControllerFactory.createJC(5);
    }
    if (this.inSerUpgradeJobController == null) {
      throw new InServiceUpgradeError("The jobs could not be created.");
    }
    
    boolean failed = false;
    String errorMsg = "The UPSR to BLSR upgrade failed to convert\nthe connections on the following circuits:\n";
    
    setConversionStage(3);
    
    Object[] upsrCircuits = this.upsrCkts.keySet().toArray();
    Object[] convertingCircuits = getCktsInConversion().toArray();
    IJobControl[] jobs = null;
    int total = upsrCircuits.length + convertingCircuits.length;
    // the circuits are converted in batches of this size
    int batchSize = 10;
    // Ceiling division. Example: 23 circuits give 23/10 = 2 plus 1 for the remainder, so 3 batches
    // of 10, 10 and 3. Exactly 20 circuits give 2 batches.
    int batchCount = total / batchSize + (total % batchSize == 0 ? 0 : 1);
    for (int batch = 0; batch < batchCount; batch++) {
      // Only the last batch is short, and only when the total is not a multiple of the batch size.
      if ((batchCount - batch == 1) && (total % batchSize != 0)) {
        jobs = new IJobControl[total % batchSize];
      } else {
        jobs = new IJobControl[batchSize];
      }
      for (int n = 0; n < jobs.length; n++) {
        int index = batch * batchSize + n;
        NetCircuit circuit;
        // The index runs over the mapped circuits first, then the converting ones. Example: with
        // 12 mapped circuits, index 13 picks convertingCircuits[1].
        if (index < upsrCircuits.length) {
          circuit = (NetCircuit)upsrCircuits[index];
        } else {
          circuit = (NetCircuit)convertingCircuits[(index - upsrCircuits.length)];
        }
        jobs[n] = new Upsr2BlsrInServiceUpgradeWorker(circuit, this);
      }
      this.inSerUpgradeJobGroup = new JobGroup(jobs, this, null);
      this.operationDone = false;
      this.inSerUpgradeJobController.submitJob(this.inSerUpgradeJobGroup);
      // Same wait as processJobResult, done inline because the group is replaced for every batch.
      // An interrupt is only logged, and the loop keeps waiting for operationDone.
      synchronized (this.threadWaitObject) {
        while (!this.operationDone) {
          try {
            this.threadWaitObject.wait();
          } catch (InterruptedException e) {
            debug("In-Service Upgrade: InterruptedException");
          }
        }
      }
      JobStatus[] jobStatusList = this.inSerUpgradeJobGroup.getJobStatusList();
      for (int n = 0; n < jobStatusList.length; n++) {
        // Status value 2 is counted as a failure, and its result is read as an
        // InServiceUpgradeError.
        if (jobStatusList[n].value() == 2)
        {
          InServiceUpgradeError error = 
            (InServiceUpgradeError)jobStatusList[n].getResult();
          if (error != null)
            errorMsg = errorMsg + error.toString();
          if (!failed) {
            failed = true;
          }
        }
      }
      // Cleared after each batch so the next batch, and any later stage, passes the in-progress
      // check.
      this.inSerUpgradeJobGroup = null;
      try {
        // Pause between batches. Any exception from the sleep is ignored.
        Thread.sleep(2000L);
      } catch (Exception e) {}
    }
    if (failed) {
      throw new InServiceUpgradeError(errorMsg);
    }
  }
  
  /**
   * Stage 5: one worker per mapped circuit repeats the term-span protection operation, via the
   * per-circuit clearTrafficSwitching. cancel calls it after stage 1.
   */
  private void clearTrafficSwitching()
    throws InServiceUpgradeError
  {
    debug("clearTrafficSwitching =============================");
    if (this.inSerUpgradeJobGroup != null) {
      throw new InServiceUpgradeError("Another in-service upgrade job is already in progress.");
    }
    if (this.inSerUpgradeJobController == null) {
      this.inSerUpgradeJobController = JobControllerFactory.createJC(5);
    }
    if (this.inSerUpgradeJobController == null) {
      throw new InServiceUpgradeError("The jobs could not be created.");
    }
    
    setConversionStage(5);
    
    Object[] circuits = this.upsrCkts.keySet().toArray();
    IJobControl[] jobs = new IJobControl[circuits.length];
    for (int i = 0; i < circuits.length; i++) {
      NetCircuit circuit = (NetCircuit)circuits[i];
      jobs[i] = new Upsr2BlsrInServiceUpgradeWorker(circuit, this);
    }
    this.inSerUpgradeJobGroup = new JobGroup(jobs, this, null);
    this.operationDone = false;
    this.inSerUpgradeJobController.submitJob(this.inSerUpgradeJobGroup);
    processJobResult();
  }
  
  /**
   * Deletes only tunnels that pass the destroy check now but did not before the upgrade, in a
   * single deleteSelectedCircuits call. A DeletionError is rethrown as InServiceUpgradeError
   * carrying its message. With no new tunnels nothing is deleted.
   */
  private void destroyUnusedTunnels()
    throws InServiceUpgradeError
  {
    LinkedList newUnusedTunnels = new LinkedList();
    for (Iterator iterator = getUnusedTunnels().iterator(); iterator.hasNext();) {
      INetCircuit tunnel = (INetCircuit)iterator.next();
      if (!this.unusedTunnelsBeforeUpgrade.contains(tunnel)) {
        newUnusedTunnels.add(tunnel);
      }
    }
    if (newUnusedTunnels.isEmpty()) { return;
    }
    // deleteSelectedCircuits takes an array, so the list is copied into one in the same order.
    INetCircuit[] tunnels = new INetCircuit[newUnusedTunnels.size()];
    for (int i = 0; i < newUnusedTunnels.size(); i++)
      tunnels[i] = ((INetCircuit)newUnusedTunnels.get(i));
    try {
      this.ncm.deleteSelectedCircuits(tunnels, 1, null);
    } catch (DeletionError e) {
      debug("Upsr2BlsrInServiceUpgradeMgr: deleting unused tunnels hit exception");
      throw new InServiceUpgradeError(e.getMessage());
    }
  }
  
  /**
   * Stage 4: one worker per currently removable tunnel sets its admin state via setUnusedLOT2AINS.
   * It blocks for the results and returns early when there are no such tunnels.
   */
  private void setUnusedTunnelState2AINS()
    throws InServiceUpgradeError
  {
    Object[] tunnels = getUnusedTunnels().toArray();
    if (tunnels.length == 0) {
      return;
    }
    debug("setUnusedTunnelState2AINS ===========================");
    if (this.inSerUpgradeJobGroup != null) {
      throw new InServiceUpgradeError("Another in-service upgrade job is already in progress.");
    }
    if (this.inSerUpgradeJobController == null) {
      this.inSerUpgradeJobController = JobControllerFactory.createJC(5);
    }
    if (this.inSerUpgradeJobController == null) {
      throw new InServiceUpgradeError("The jobs could not be created.");
    }
    
    setConversionStage(4);
    IJobControl[] jobs = new IJobControl[tunnels.length];
    for (int i = 0; i < tunnels.length; i++) {
      NetCircuit circuit = (NetCircuit)tunnels[i];
      jobs[i] = new Upsr2BlsrInServiceUpgradeWorker(circuit, this);
    }
    this.inSerUpgradeJobGroup = new JobGroup(jobs, this, null);
    this.operationDone = false;
    this.inSerUpgradeJobController.submitJob(this.inSerUpgradeJobGroup);
    processJobResult();
  }
  
  /**
   * Returns the ring circuits that are tunnels and pass destroySanityCheck. A tunnel whose check
   * throws is left out.
   */
  private List getUnusedTunnels()
  {
    Iterator iterator = getCktsInRing().iterator();
    LinkedList unusedTunnels = new LinkedList();
    while (iterator.hasNext()) {
      INetCircuit circuit = (INetCircuit)iterator.next();
      if (circuit.getCircuitTypeObj().isTunnelCircuitType()) {
        // a tunnel that may be destroyed carries no traffic
        try {
          circuit.destroySanityCheck();
        } catch (SanityCheckFailed failed) {
          continue;
        }
        unusedTunnels.add(circuit);
      }
    }
    return unusedTunnels;
  }
  
  /**
   * Blocks until jobGroupFinished signals, then picks the stage-specific message header and
   * appends the message of each failed job. An unknown stage throws before any status is read.
   * Otherwise the group is cleared, and a single error is thrown if any job failed.
   */
  private void processJobResult()
    throws InServiceUpgradeError
  {
    synchronized (this.threadWaitObject) {
      // The loop re-checks the flag after every wakeup, so spurious wakeups and logged interrupts
      // do not end the wait early.
      while (!this.operationDone) {
        try {
          this.threadWaitObject.wait();
        } catch (InterruptedException e) {
          debug("In-Service Upgrade: InterruptedException");
        }
      }
    }
    
    String errorMsg;
    switch (getConversionStage())
    {
    case 1: 
      errorMsg = "The " + this.UPSR_TERM + " to " + this.BLSR_TERM + " upgrade operation " + 
        "failed to switch traffic on the following circuits\n";
      break;
    case 2: 
      errorMsg = "The " + this.UPSR_TERM + " to " + this.BLSR_TERM + " upgrade operation " + 
        "failed to create a conversion model on the following circuits\n";
      break;
    case 3: 
      errorMsg = "The " + this.UPSR_TERM + " to " + this.BLSR_TERM + " upgrade operation " + 
        "failed to convert connections on the following circuits\n";
      break;
    case 4: 
      errorMsg = "The " + this.UPSR_TERM + " to " + this.BLSR_TERM + " upgrade operation " + 
        "failed to set the admin state to AINS on the following circuits\n";
      break;
    case 5: 
      errorMsg = "The " + this.UPSR_TERM + " to " + this.BLSR_TERM + " upgrade operation " + 
        "failed to clear protection switching on the following circuits\n";
      break;
    default: 
      debug("unknown conversion stage");
      throw new InServiceUpgradeError("An in-service upgrade error occurred.\nThe job result returned with an unknown operation.");
    }
    
    // Status value 2 marks a failed job, the same test used in processConvertUpsrCircuits.
    JobStatus[] jobStatusList = this.inSerUpgradeJobGroup.getJobStatusList();
    boolean failed = false;
    for (int i = 0; i < jobStatusList.length; i++)
      if (jobStatusList[i].value() == 2)
      {
        InServiceUpgradeError error = 
          (InServiceUpgradeError)jobStatusList[i].getResult();
        if (error != null)
          errorMsg = errorMsg + error.getMessage();
        if (!failed) {
          failed = true;
        }
      }
    this.inSerUpgradeJobGroup = null;
    if (failed) {
      throw new InServiceUpgradeError(errorMsg);
    }
  }
  
  /**
   * Per-circuit stage 1 action. Circuits in state 11 are left alone. A circuit without a bridge
   * raises InvalidSpanProtectionOp, which fails its job. Otherwise protection operation 0 is
   * applied to the term span, and traffic is then switched away from it.
   */
  private void switchTraffic2ShortestPaths(INetCircuit circuit)
    throws InvalidSpanProtectionOp
  {
    if (circuit.getState() == 11) {
      return;
    }
    debug("switchTraffic2ShortestPaths for circuit " + circuit
      .getCircuitName());
    
    UpsrCircuitPaths paths = (UpsrCircuitPaths)this.upsrCkts.get(circuit);
    NetCircuitNode bridge = paths.getBridge();
    if (bridge == null) {
      if ((!paths.inConversionCreation) && (circuit
        .getState() == 11)) {
        return;
      }
      
      debug("switchTraffic2ShortestPaths: the circuit has no bridge found");
      throw new InvalidSpanProtectionOp("Traffic for the circuit " + circuit
        .getCircuitName() + " cannot be switched because no bridge node was found.");
    }
    debug("bridge node " + bridge.getName() + " shortest path size = " + paths
      .getShortestPaths().size() + " longest path size = " + paths
      .getLongestPaths().size());
    
    if (circuit.getState() != 11) {
      paths.getTermSpan().performProtectionOp(0);
      paths.getTermSpan().switchTrafficAway();
    }
  }
  
  /**
   * Per-circuit stage 2 action, building conversion models on the bridge, then on shortest-path
   * nodes for circuit direction 0, then on longest-path nodes. Nodes already in conversion are
   * skipped, so no node receives a second model. The seventh argument is 0 for the bridge and 1
   * elsewhere, and the last flag is true only for the bridge. Finally the bridge's conversion
   * model is given state 1. A missing bridge connection model aborts with CTCUserException.
   */
  private void createConversionModels(INetCircuit circuit)
    throws Busy, PathListIncomplete, ConnectionInRoll, ConnectionInTopologyUpgrade, ConnectionInTestAccess, ConnectionInLoopback, TopologyUpgradeNotAllowed, CTCUserException, ConnectionPathNotFound
  {
    IConnCreateAttrs attrs = new ConnCreateAttrs();
    attrs.setCktName(circuit.getCircuitName());
    
    debug("createConversionModels for circuit " + circuit
      .getCircuitName());
    
    UpsrCircuitPaths paths = (UpsrCircuitPaths)this.upsrCkts.get(circuit);
    // Circuits without mapped paths are skipped without error.
    if (paths == null) {
      debug("createConversionModels for circuit " + circuit
        .getCircuitName() + " has null " + this.UPSR_TERM + " paths");
      
      return;
    }
    NetCircuitNode bridge = paths.getBridge();
    if (bridge == null) {
      // A missing bridge is tolerated only for a circuit in state 11 whose paths are not in
      // conversion creation. Any other case is an error.
      if ((circuit.getState() == 11) && 
        (!paths.inConversionCreation)) {
        return;
      }
      throw new CTCUserException("The bridge node is missing.");
    }
    IConnectionModel bridgeConnModel = getConnModel(bridge);
    if (bridgeConnModel != null)
    {
      if (!bridgeConnModel.inConnectionConversion())
      {
        List newPaths = findNewPaths((NetCircuit)circuit, bridge);
        
        int newConnType = findNewConnectionType((NetCircuit)circuit, bridge);
        
        debug("createConversionModel on node " + bridge
          .getName() + " with newPaths size = " + newPaths
          .size() + " newConnType = " + (newConnType == -1 ? "Unknown" : EnumStrings.getString(IConnectionType.class, newConnType)));
        
        bridgeConnModel.createConnectionConversionModel(newPaths, 1, circuit
          .getCircuitId(), new LinkedList(), newConnType, attrs, 0, true, true);
      }
      
      // For circuit direction 0, shortest-path nodes also on the longest path get recomputed paths
      // and connection type. The others keep their path list, rearranged by rearrangePaths, with
      // connection type 0.
      if (circuit.getCircuitDir() == 0)
      {
        for (Iterator nodeIterator = paths.getShortestPaths().iterator(); nodeIterator.hasNext();)
        {
          NetCircuitNode node = (NetCircuitNode)nodeIterator.next();
          
          IConnectionModel connModel = getConnModel(node);
          if (connModel != null)
          {
            if (!connModel.inConnectionConversion())
            {
              if (paths.getLongestPaths().contains(node))
              {
                List newPaths = findNewPaths((NetCircuit)circuit, node);
                
                int newConnType = findNewConnectionType((NetCircuit)circuit, node);
                
                debug("createConversionModel on ONEWAY selector node " + node
                  .getName() + " with newPaths size = " + newPaths
                  .size() + " newConnType = " + (newConnType == -1 ? "Unknown" : EnumStrings.getString(IConnectionType.class, newConnType)));
                
                connModel.createConnectionConversionModel(newPaths, 1, circuit
                  .getCircuitId(), new LinkedList(), newConnType, attrs, 1, true, false);
              }
              else
              {
                List newPaths = rearrangePaths((NetCircuit)circuit, node);
                
                debug(new StringBuilder().append("createConversionModel on shortest path on node ")
                  .append(node.getName())
                  .append(" with path list unchanged").append("").append(" and but connection type changing to ONEWAY")
                  .toString());
                
                connModel.createConnectionConversionModel(newPaths, 1, circuit
                  .getCircuitId(), new LinkedList(), 0, attrs, 1, true, false);
              }
            }
          } else {
            debug("connection model is null for node " + node.getName());
          }
        }
      }
      // Longest-path nodes that are not selectors get an empty path list and connection type 1.
      // Selectors get recomputed paths and type only when the circuit direction is not 0.
      for (Iterator nodeIterator = paths.getLongestPaths().iterator(); nodeIterator.hasNext();)
      {
        NetCircuitNode node = (NetCircuitNode)nodeIterator.next();
        
        IConnectionModel connModel = getConnModel(node);
        if (connModel != null)
        {
          if (!connModel.inConnectionConversion())
          {
            node.getPathsFromConnModel();
            
            if (!node.isUpsrSelector())
            {
              debug(new StringBuilder().append("createConversionModel on longest path on node ")
                .append(node.getName())
                .append(" with empty path list").append("").append("and TWOWAY connection")
                .toString());
              
              connModel.createConnectionConversionModel(new LinkedList(), 1, circuit
                .getCircuitId(), new LinkedList(), 1, attrs, 1, true, false);
            }
            else if (circuit.getCircuitDir() != 0)
            {
              List newPaths = findNewPaths((NetCircuit)circuit, node);
              
              int newConnType = findNewConnectionType((NetCircuit)circuit, node);
              
              debug("createConversionModel on TWOWAY selector node " + node
                .getName() + " with newPaths size = " + newPaths
                .size() + " newConnType = " + (newConnType == -1 ? "Unknown" : EnumStrings.getString(IConnectionType.class, newConnType)));
              
              connModel.createConnectionConversionModel(newPaths, 1, circuit
                .getCircuitId(), new LinkedList(), newConnType, attrs, 1, true, false);
            }
          }
        } else {
          debug("connection model is null for node " + node
            .getName());
        }
      }
      IConnectionConversionModel conversionModel = bridge.getConn().getConnectionConversionModel();
      if (conversionModel != null) {
        conversionModel.setState(1);
      } else {
        debug("conversion model is null for node " + bridge.getName());
      }
    }
    else
    {
      debug("connection model is null for node " + bridge.getName());
      
      throw new CTCUserException("The upgrade was aborted because no connection reference was found on the bridge node " + bridge
        .getName() + " of the circuit " + circuit
        .getCircuitName() + ".");
    }
  }
  
  /**
   * Per-circuit stage 3 action: calls convert on every circuit node that holds a conversion model,
   * in circuit node order. Nodes without a model are skipped.
   */
  private void convertCircuit(INetCircuit circuit)
  {
    Iterator iterator = null;
    IConnectionConversionModel conversionModel = null;
    
    debug("convertCircuit called for circuit " + circuit
      .getCircuitName());
    
    for (iterator = circuit.getCircuitNodes().iterator(); iterator.hasNext();)
    {
      NetCircuitNode node = (NetCircuitNode)iterator.next();
      
      conversionModel = node.getConnectionConversionModel();
      if (conversionModel != null) {
        conversionModel.convert();
        debug("convertCircuit on node " + node
          .getName() + ":" + "CONVERTED");
      }
    }
  }
  
  /**
   * Computes the path list for a node's conversion model. Dual-connection nodes use the child node
   * facing the ring links. The path whose entity index matches the orig span (at the bridge) or
   * term span (elsewhere) is dropped, with index 0 meaning none. At the bridge, connection types
   * other than 0, 6 and 3 swap the first two paths. Example: [P0,P1,P2] becomes [P1,P0,P2]. At
   * other nodes with type 3, a first path on the path-zero selector moves to index 2. Example:
   * [P0,P1,P2] becomes [P1,P2,P0].
   */
  private List findNewPaths(NetCircuit circuit, NetCircuitNode node)
    throws ConnectionPathNotFound
  {
    int connType = node.getConnectionType();
    List oldPaths = Arrays.asList(node.getPathsFromConnModel());
    if (node.hasDualConnections())
    {
      DualConnectionCircuitNode dualNode = (DualConnectionCircuitNode)node;
      
      NetCircuitNode childNode = dualNode.getChildCktNode(this.upsrLinks);
      if (childNode != null) {
        oldPaths = Arrays.asList(childNode.getPathsFromConnModel());
        connType = childNode.getConnectionType();
      }
      else {
        debug("Error: could not find the child node on this dual circuit node");
      }
    }
    // Arrays.asList returns a fixed-size list, so the paths are copied into an ArrayList before
    // any removal or insertion.
    ArrayList newPaths = new ArrayList(oldPaths);
    
    int entityIndex;
    int pathEntityIndex = 0;
    UpsrCircuitPaths paths = (UpsrCircuitPaths)this.upsrCkts.get(circuit);
    if (paths == null) {
      debug("findNewPaths for circuit " + circuit
        .getCircuitName() + " has null " + this.UPSR_TERM + " paths");
      
      // Without mapped paths the old paths are returned unchanged.
      return newPaths;
    }
    if (node == paths.getBridge()) {
      entityIndex = paths.getOrigSpan().getEntityIndex(node
        .getNetElement());
    } else {
      entityIndex = paths.getTermSpan().getEntityIndex(node
        .getNetElement());
    }
    // drop the path that uses the orig or term span entity
    if (entityIndex != 0) {
      for (int m = 0; m < oldPaths.size(); m++)
      {
        pathEntityIndex = node.getEntityIndexFromPathDef((IPathDefModel)oldPaths.get(m));
        // Only the first matching path is removed.
        if ((pathEntityIndex != 0) && (pathEntityIndex == entityIndex))
        {
          newPaths.remove(oldPaths.get(m));
          break;
        }
      }
    }
    if ((node.areNodesEqual(paths.getBridge())) && (connType != 0) && (connType != 6) && (connType != 3))
    {
      newPaths.add(1, newPaths.remove(0));
    }
    else if ((!node.areNodesEqual(paths.getBridge())) && (connType == 3))
    {
      Object firstPath = newPaths.get(0);
      NetCircuitSpan span = node.getSpanFromPathDef((IPathDefModel)firstPath);
      if ((span != null) && (span.belongsToPathZeroSelector(node)))
      {
        newPaths.remove(0);
        newPaths.add(2, firstPath);
      }
    }
    node.getOperator().prettyPrint(newPaths);
    
    return newPaths;
  }
  
  /**
   * Derives the connection type after conversion, using the child node for dual-connection nodes.
   * For circuit direction 1, type 2 becomes 1 and 3 becomes 2. Otherwise type 4 becomes 0, and
   * types 5, 6 and 7 become 0 when every term span (one or two) is on the ring. Any other case
   * keeps the current type. Example: direction 0, type 6, with two term spans both on ring links
   * gives 0. With one of them off the ring, the type stays 6.
   */
  private int findNewConnectionType(NetCircuit circuit, NetCircuitNode node)
  {
    NetCircuitSpan firstSpan = null;
    NetCircuitSpan lastSpan = null;
    
    NetCircuitNode connNode = node;
    int connType = connNode.getConnectionType();
    if (node.hasDualConnections())
    {
      DualConnectionCircuitNode dualNode = (DualConnectionCircuitNode)node;
      
      NetCircuitNode childNode = dualNode.getChildCktNode(this.upsrLinks);
      if (childNode != null) {
        connType = childNode.getConnectionType();
        connNode = childNode;
      }
      else {
        debug("Error: could not find the child node on this dual circuit node");
      }
    }
    LinkedList termSpans;
    if (circuit.getCircuitDir() == 1)
    {
      if (connType == 2) {
        connType = 1;
      } else if (connType == 3) {
        connType = 2;
      }
    }
    else if (connType == 4) {
      connType = 0;
    }
    else if ((connType == 6) || (connType == 5) || (connType == 7))
    {
      if (connNode.getTermSpans().size() == 2)
      {
        termSpans = connNode.getTermSpans();
        firstSpan = (NetCircuitSpan)termSpans.getFirst();
        lastSpan = (NetCircuitSpan)termSpans.getLast();
        if ((UpsrCircuitPaths.belongTo(this.upsrLinks, firstSpan.getLink(), firstSpan
          .getSrcHoNum(), firstSpan.getDstHoNum())) && 
          (UpsrCircuitPaths.belongTo(this.upsrLinks, lastSpan.getLink(), lastSpan
          .getSrcHoNum(), lastSpan.getDstHoNum())))
        {
          connType = 0;
        }
      }
      else if (connNode.getTermSpans().size() == 1)
      {
        termSpans = connNode.getTermSpans();
        firstSpan = (NetCircuitSpan)termSpans.getFirst();
        if (UpsrCircuitPaths.belongTo(this.upsrLinks, firstSpan.getLink(), firstSpan
          .getSrcHoNum(), firstSpan.getDstHoNum())) {
          connType = 0;
        }
      }
    }
    debug("findNewConnectionType for circuit " + circuit.getCircuitName() + " on node " + connNode
      .getName() + " " + EnumStrings.getString(IConnectionType.class, connType));
    
    return connType;
  }
  
  /**
   * Used for shortest-path nodes that are not on the longest path. It takes the bridge's ring orig
   * span that is not paths.getOrigSpan() and walks peer to peer along ring spans until it reaches
   * the node. If the node reaches the arrival span through path definition index 1, path 1 is
   * moved to the front. Unless exactly two ring orig spans exist on the bridge, the list is
   * returned unchanged. The walk ends only when the node is reached.
   */
  private List rearrangePaths(NetCircuit circuit, NetCircuitNode node)
  {
    List pathList = new LinkedList(Arrays.asList(node.getPathsFromConnModel()));
    
    UpsrCircuitPaths paths = (UpsrCircuitPaths)this.upsrCkts.get(circuit);
    if (paths == null) {
      debug("rearrangePaths for circuit " + circuit
        .getCircuitName() + " has null " + this.UPSR_TERM + " paths");
      
      return pathList;
    }
    debug("rearrangePaths for circuit " + circuit.getCircuitName());
    NetCircuitNode bridge = paths.getBridge();
    LinkedList ringOrigSpans = new LinkedList();
    Iterator iterator = bridge.getOrigSpans().iterator(); while (iterator.hasNext()) {
      NetCircuitSpan origSpan = (NetCircuitSpan)iterator.next();
      if (UpsrCircuitPaths.belongTo(this.upsrLinks, origSpan.getLink(), origSpan
        .getSrcHoNum(), origSpan.getDstHoNum())) {
        ringOrigSpans.add(origSpan);
      }
    }
    if (ringOrigSpans.size() != 2) {
      debug("rearrangePaths for circuit " + circuit
        .getCircuitName() + " could not find two orig spans on bridge node " + bridge
        .getName());
      
      return pathList;
    }
    NetCircuitSpan span;
    if (ringOrigSpans.get(0) == paths.getOrigSpan()) {
      span = (NetCircuitSpan)ringOrigSpans.get(1);
    } else {
      span = (NetCircuitSpan)ringOrigSpans.get(0);
    }
    debug("rearrangePaths: start on span " + span.prettyString() + " on bridge node " + bridge
      .getName());
    // walk around the ring from the bridge until the given node is reached
    NetCircuitNode currentNode = bridge;
    while (true)
    {
      currentNode = currentNode.spanGetPeer(span);
      if (currentNode == node) {
        if (currentNode.getPathDefIndexFromSpan(span) == 1)
        {
          debug("rearrangePaths: shuffle paths on node " + currentNode
            .getName());
          
          // Moves the path at index 1 to index 0. Example: [P0,P1,P2] becomes [P1,P0,P2].
          pathList.add(0, pathList.remove(1));
        }
        node.getOperator().prettyPrint(pathList);
        return pathList;
      }
      // Picks the first ring span at the current node other than the arrival span. At a node with
      // two ring spans, this is the onward span.
      for (iterator = currentNode.getAllSpansList().iterator(); 
          iterator.hasNext();)
      {
        NetCircuitSpan nextSpan = (NetCircuitSpan)iterator.next();
        
        if ((UpsrCircuitPaths.belongTo(this.upsrLinks, nextSpan.getLink(), nextSpan
          .getSrcHoNum(), nextSpan.getDstHoNum())) && 
          (nextSpan != span))
        {
          span = nextSpan;
          break;
        }
      }
    }
  }
  
  /**
   * Dual-connection nodes resolve to the connection of their child node facing the ring links, or
   * to null if no child is found. Other nodes use their own connection.
   */
  private IConnectionModel getConnModel(NetCircuitNode node)
  {
    IConnectionModel connModel = null;
    if (node.hasDualConnections())
    {
      DualConnectionCircuitNode dualNode = (DualConnectionCircuitNode)node;
      
      NetCircuitNode childNode = dualNode.getChildCktNode(this.upsrLinks);
      if (childNode != null) {
        connModel = childNode.getConn();
      }
    } else {
      connModel = node.getConn();
    }
    return connModel;
  }
  
  /**
   * Per-circuit stage 5 action: repeats protection operation 0 on the term span. Circuits in state
   * 11 are skipped, as in the stage 1 action.
   */
  private void clearTrafficSwitching(INetCircuit circuit)
    throws InvalidSpanProtectionOp
  {
    if (circuit.getState() == 11) {
      return;
    }
    debug("clearTrafficSwitching for circuit " + circuit
      .getCircuitName());
    
    ((UpsrCircuitPaths)this.upsrCkts.get(circuit)).getTermSpan().performProtectionOp(0);
  }
  
  /**
   * Per-circuit stage 4 action: sets admin state 3 on the circuit. Provisioning or state errors
   * reach the worker as exceptions.
   */
  private void setUnusedLOT2AINS(INetCircuit circuit)
    throws IncorrectCircuitState, AdminStateProvisioningError
  {
    debug("setUnusedLOT2AINS for circuit " + circuit
      .getCircuitName());
    circuit.setAdminState(3);
  }
  
  /**
   * Sets the flag and notifies under the same lock the waiters hold. A waiter therefore either
   * sees the flag before it waits or is woken afterwards.
   */
  public void jobGroupFinished(JobGroup group)
  {
    synchronized (this.threadWaitObject) {
      this.operationDone = true;
      this.threadWaitObject.notifyAll();
    }
  }
  
  /**
   * Keeps the circuit sets current. For a mapped circuit that moves to state 4 or 6, its paths are
   * cleared, and setUpsrRingLinks later recomputes them. An unmapped circuit with direction 0 and
   * protection type 13 or 11 triggers a rebuild of the ring set and new mappings. A deleted
   * circuit is removed from the first of the three collections that holds it. Any other observable
   * is taken as a circuit manager change and also triggers a rebuild.
   */
  public synchronized void update(Observable observable, Object arg)
  {
    if ((observable instanceof INetCircuit)) {
      INetCircuit circuit = (INetCircuit)observable;
      if (circuit.isCircuitRefValid()) {
        debug("update ckt = " + circuit
          .getCircuitName() + " CHANGED");
        
        if (this.upsrCkts.containsKey(circuit)) {
          if ((circuit.getState() == 4) || (circuit
            .getState() == 6))
          {
            ((UpsrCircuitPaths)this.upsrCkts.get(circuit)).clear();
          }
        } else if ((circuit.getCircuitDir() == 0) && ((circuit
          .getProtType() == 13) || (circuit
          .getProtType() == 11))) {
          if (setCktsInRing()) {
            setUpsrCircuits();
          }
        }
      } else {
        debug("update ckt = " + circuit
          .getCircuitName() + " DELETED");
        
        if (this.upsrCkts.containsKey(circuit)) {
          this.upsrCkts.remove(circuit);
        } else if (this.cktsInRing.contains(circuit)) {
          this.cktsInRing.remove(circuit);
        } else if (this.cktsEndpointsOnLink.contains(circuit)) {
          this.cktsEndpointsOnLink.remove(circuit);
        }
      }
    } else {
      debug("update event from NCM");
      
      if (setCktsInRing()) {
        setUpsrCircuits();
      }
    }
  }
  
  /**
   * Unregisters from every mapped circuit and from the circuit manager, then empties all
   * collections. The keys are iterated while holding the map's lock, as a synchronized map
   * requires. The stage value is left as it is.
   */
  private void dispose() {
    synchronized (this.upsrCkts) {
      for (NetCircuit circuit : (Set<NetCircuit>)this.upsrCkts.keySet()) {
        circuit.deleteObserver(this);
      }
    }
    this.upsrLinks.clear();
    this.upsrRingNEs.clear();
    this.upsrCkts.clear();
    this.cktsInRing.clear();
    this.cktsEndpointsOnLink.clear();
    this.unusedTunnelsBeforeUpgrade.clear();
    this.ncm.deleteObserver(this);
  }
  
  /**
   * Does nothing when no circuits are mapped. If stage 1 was the last one recorded, traffic
   * switching is cleared first. The stage is then reset to 0 and the manager disposed. A failure
   * in clearTrafficSwitching propagates before the reset and dispose.
   */
  public void cancel() throws InServiceUpgradeError {
    if (this.upsrCkts.values().isEmpty()) {
      return;
    }
    getConversionStage();
    debug("cancel upsr2blsr topology upgrade by client");
    switch (this.stage) {
    case 1: 
      clearTrafficSwitching();
    }
    setConversionStage(0);
    dispose();
  }
}
