package sellatix.cms.model.blsr;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.Busy;
import sellatix.cms.model.ElementModels;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IBlsrModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ITdmPortModel;
import sellatix.cms.model.LinkModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NodeModel;
import sellatix.cms.model.UnsupportedOperation;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetElement;
import sellatix.cms.topo.Network;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.SDebug;
import sellatix.util.UObservable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * This class manages a collection of BLSRs, particularly creating and
 * destroying them.
 * 
 * As new NetElements are created, they are observed by this class.
 * When a NetElement supports NET_BLSR_WIZ, the BlsrModels of its NodeModel
 * are stitched into an existing BlsrRingModel whose BlsrNodes are connected
 * to it.  If none is found, a new ring is made and the BlsrNode is attached
 * to it.  Rings that turn out to be connected are merged into one.
 * 
 * DCC net links in a BLSR are observed so that BlsrSpans can be built,
 * destroyed or notified of span-down events.
 */

/*
 * BlsrRingManager -- a singleton, creates & manages rings on a Network
 */
public class BlsrRingManager {
  
  //-- Instance Variables -----------------------------------------------------
  private static BlsrRingManager blsrRingManager;
  
  /* A List of NetElements that support NET_BLSR_WIZ. */
  private List                   wizardNodes = Collections.synchronizedList(new ArrayList());

  // NodeModels whose BlsrModels have been stitched
  private Set stitchedNodes = Collections.synchronizedSet(new HashSet());

  /* Maps the NetLinkKey of each link of a built BlsrSpan (and its reverse
   * link) to that BlsrSpan. */
  private Map clairvoyantSpanMap = 
    Collections.synchronizedMap(new HashMap());

  
  /* These Observers are all needed for adding into UObservables so to get
   * updates as they occur. */
  private BlsrCreationObserver           createObserver;
  private BlsrRingStateChangeObserver    stateChangeObserver;
  private NetElementCreationObserver     netElementCreationObserver;
  private NetElementChangeObserver       netElementChangeObserver;
  private NetLinkObserver                netLinkObserver;

  /* Notifies clients when a new BlsrRingModel was created. */
  private BlsrRingCreationNotifier creationNotifier = 
    new BlsrRingCreationNotifier();
  
  /* This is the main repository of BlsrRingModels */
  private Set                    rings = Collections.synchronizedSet(new HashSet());
  private Map           sameIdRingMap = Collections.synchronizedMap(new HashMap());

  /* BlsrNodes queued for removal whose ring was not yet known. */
  private Set        zombieNodes = Collections.synchronizedSet(new HashSet());
  
  /* Need a network to place some observers on it so we can keep track
   * of BlsrRingModels */
  private Network network;
  
  private static       final String className = "BlsrRingManager";
  private static      SDebug       db        = new BRMDebug(className);

  /*-- Inner-Classes ---------------------------------------------------------*/
  class BlsrCreationObserver implements Observer, IObserver {
    public void update(Observable ob, Object o){ _update(ob, o); }
    public void update(IObservable io, Object o){ _update(io, o); }
    
    private synchronized void _update(Object caller, Object o){
      // the ElementModels itself notified: stitch its whole node
      if (caller instanceof ElementModels){
        ElementModels em = (ElementModels) caller;
        
        stitchNode(em.getNodeModel());
        return;
      }
      
      // otherwise the argument is a Set of new BlsrModels
      Set newBlsrModels = (Set) o;
      Iterator   it  = newBlsrModels.iterator();
      IBlsrModel bm  = null;
      StringBuffer b  = new StringBuffer();

      // for each BLSR model added to the ElementModels
      while (it.hasNext()) {
        bm = (IBlsrModel) it.next();
        
        if (db.on()) {
          try {
            b.append("BlsrModel CREATED on node " + bm.getWestEntityModel().getNodeModel().getName());
            b.append(" using slots " + bm.getWestEntityModel().getSlot() + "W" + "/" 
                    + bm.getEastEntityModel().getSlot() + "E" + bm);
          }catch(AbstractCmsNoSuchEntityException abetterbex){b.delete(0,b.length()); b.append(abetterbex.toString());}
          db.fine("[creationObserver.update] " + b.toString()); 
          b.delete(0,b.length());
        }
        
        // The NodeModel is looked up again in the Network by node id. Stitching then uses the
        // Network's instance rather than the one held by the BlsrModel.
        NodeModel nm = (NodeModel) Network.instance().getNodeModel(bm.getNodeModel().getNodeId());
        
        stitchBlsrModel(bm, nm);
      }
    }
  }
  
  class BlsrRingStateChangeObserver implements Observer, IObserver {
    public void update(Observable ob, Object o){ _update(ob, o); }
    public void update(IObservable io, Object o){ _update(io, o); }
    private synchronized void _update(Object caller, Object o){

      if (!(o instanceof BlsrRingModel)) return;
      
      BlsrRingModel brm = (BlsrRingModel) o;
      
      switch (brm.getState()) {
      case 666: // destroyed
        db.fine("[stateChangeObserver.update] BlsrRingModel DESTROYED -" +
                " Ring ID: " + (brm != null ? brm.getRingName() : "null"));
        
         // This is a copy. It is put back under both keys after the removal, so the destroyed ring
         // is gone from the name mapping and the id mapping.
         Set sameIdRings = getBlsrRingModel(brm.getRingName());
         brm.getStateChangeNotifier().deleteObserver(stateChangeObserver);
         rings.remove(brm);
         if (sameIdRings != null) {
           sameIdRings.remove(brm);
              
           sameIdRingMap.put(brm.getRingName(), sameIdRings);
           sameIdRingMap.put(new Integer(brm.getRingId()), sameIdRings);
           db.fine("[BlsrRingStateObserver.update] sameIdRings: mapping " 
             + brm.getRingName() + " and " + brm.getRingId());
           db.fine("[BlsrRingStateObserver.update] sameIdRings: " + sameIdRings);
         }
         break;
      default:
        // state changed, but deleting the blsr ring is the only one important to me
        db.fine("[stateChangeObserver.update] BlsrRingModel CHANGED - Ring ID: "
          + brm.getRingName());
      }
    }
  }
  
  /* Notified when a new NetElement is added to the Network.  The NetElement
   * is observed for changes and, if connected, added for stitching. */
  class NetElementCreationObserver implements Observer, IObserver {
    public void update(Observable ob, Object o){ _update(ob, o); }
    public void update(IObservable io, Object o){ _update(io, o); }
    private synchronized void _update(Object caller, Object o){
      db.finest("[netElementCreationObserver.update] Received update: " + o);
      
      if (!(o instanceof NetElement)){
        return;
      }
      
      NetElement neAdded    = (NetElement) o;
      
      // watch it change from the outside
      UObservable.addObserver(neAdded, netElementChangeObserver, className);
      
      // Elements that are not connected are still observed. They are added once a change shows
      // them connected.
      if (neAdded.getConnectionState() == true){
        addNode(neAdded);
      }
      
      db.finest("[netElementCreationObserver.update] NetElement " + neAdded.getName() +
              ".getConnectionState() = " + neAdded.getConnectionState());
    }
  }
  
  /* When a NetElement is connected and not deleted it is added; when it is
   * deleted or disconnected it is removed.  Otherwise nothing is done. */
  class NetElementChangeObserver implements Observer,IObserver {
    public void update(Observable ob, Object o) { _update(ob, o); }
    public void update(IObservable io, Object o) { _update(io, o); }
    private synchronized void _update(Object caller, Object o) {
      
      if (!(caller instanceof NetElement))
        return;

      // the update type
      Integer i = (Integer) o;
      NetElement ne = (NetElement) caller;
      
      // A connected element that is not deleted is re-added on every update. addNode and
      // stitchNode skip work already done.
      if (ne.getConnectionState() && !ne.isDeleted() ) {
        db.finest("[NetElementChangeObserver] Adding " + ne.getName() + "...");
        addNode(ne);
      } else if (i == ModelUpdateType.DELETED || !ne.getConnectionState()) {
        db.finest("[NetElementChangeObserver] Removing " + ne.getName() + "...");
        removeNode(ne);
      } else {
        db.fine("[NetElementChangeObserver] doing nothing for " + ne.getName() + " update type " + i);
      }
    }
  }
  
  /* Use only for watching DCC net links being discovered, 
   * anything else is SUPERFLUOUS!!! */
  class NetLinkObserver implements Observer, IObserver {
    public void update(Observable ob, Object o){ _update(ob, o); }
    public void update(IObservable io, Object o){ _update(io, o); }
    private synchronized void _update(Object caller, Object o){
      INetLink nl = null;
      
      boolean down = false;
      
      if (o instanceof INetLink){
        nl = (INetLink) o;
      }else if (caller instanceof INetLink && o == ModelUpdateType.CHANGED) {
        down = true;
        nl = (INetLink) caller;
      }
      
      if (db.on()) {
        db.println("[NetLinkObserver:_update] called from");
        db.println("for NetLink: " + nl + " and " + o);
      }
      
      /* Check for valid adding of the span. */
      INetLink rnl;
      if (nl != null && nl.isSdccLink() && nl.inBLSR()
          && (rnl = network.findReverseLink(nl)) != null){ 
        
        // remove() takes the span out of the map and the second lookup skips a span already handled,
        // so one span gets only one down notification or destroy, even though both of its keys are
        // looked up here.
        BlsrSpan span = (BlsrSpan) clairvoyantSpanMap.remove(new NetLinkKey(nl));
        if (span != null) {
          // A CHANGED update from a link that is already observed means the span went down. A link
          // object passed as the argument means the link was just discovered, and any span already
          // mapped to it is destroyed.
          if (down) span.spanDownNotification();
          else {
            db.fine("Destroying the zombie " + span);
            span.destroy();
          }
        }
        BlsrSpan span2 = (BlsrSpan) clairvoyantSpanMap.remove(new NetLinkKey(rnl));
        if (span2 != null && span2 != span) {
          if (down) span2.spanDownNotification();
          else {
            db.fine("Destroying the zombie " + span2);
            span2.destroy();
          }
        }
        // The span is rebuilt only after the stale entries for both directions are gone.
        // buildBlsrSpan puts fresh keys back in the map.
        linkUpdate(nl);
        // After its first discovery a link is observed directly, so later CHANGED updates come
        // through the caller branch above.
        UObservable.addObserver(nl,this,className);
        db.fine("[NetLinkUpdate] New DCC net link added: " + nl);
      }else {
        if (nl == null) 
          db.fine("[NetLinkUpdate] Net link not found, was NULL.");
        else {
         if (!nl.isSdccLink()) 
           db.fine("[NetLinkUpdate] Non-DCC link found and ignored on: " + nl);
         if (!nl.inBLSR()) 
           db.fine("[NetLinkUpdate] link is NOT in BLSR on " + nl);
         if (network.findReverseLink(nl) == null) {
           db.fine("[NetLinkUpdate] No Reverse link found on " + nl);
         }
        }
      }
    }
    private synchronized void linkUpdate(INetLink nl) {
      LinkModel l = (LinkModel) nl.getLinkModel();
      String ringName = l.blsrRingName();
      if (db.isFineEnabled()) {
        db.fine("[linkUpdate] netLink: " + nl + " with ring name: " + ringName);
      }
      // ringName has equals() called on it with no null check, so blsrRingName() must not return
      // null. An empty name means the link belongs to no ring, and nothing is built.
      if (ringName.equals("")) return;
      boolean found = false;
      try {
        db.fine("[linkUpdate] Create new BlsrSpan with observer false.");
        // This span only serves as a probe for containsBlsrSpan. It is never added to a ring.
        BlsrSpan brmSpan = new BlsrSpan(nl, false);
        
        Iterator it = getBlsrRingModel(ringName).iterator();
        BlsrRingModel br = null;
        while (!found && it.hasNext()) {
          br = (BlsrRingModel) it.next();
          found = br.containsBlsrSpan(brmSpan);
        }
        if (!found) {
          NodeModel srcNode = (NodeModel) nl.getSrc().getNodeModel();
          NodeModel dstNode = (NodeModel) nl.getDst().getNodeModel();
          
          BlsrRingModel srcRingModel = getBlsrRingModel(srcNode, ringName);
          BlsrRingModel dstRingModel = getBlsrRingModel(dstNode, ringName);
          
          db.fine("[linkUpdate] srcRingModel: " + srcRingModel);
          db.fine("[linkUpdate] dstRingModel: " + dstRingModel);
          
          // Both endpoints have to be stitched into a ring with this name first. If either is not,
          // nothing happens, and the link is handled again on its next update.
          if (srcRingModel == null || dstRingModel == null) return;
          
          BlsrNode srcBlsrNode = srcRingModel.getBlsrNode(srcNode);
          BlsrNode dstBlsrNode = dstRingModel.getBlsrNode(dstNode);
          
          if (db.on() && srcBlsrNode == null) db.println("[linkUpdate] " +
            "srcBlsrNode is null for " + srcNode);
          if (db.on() && dstBlsrNode == null) db.println("[linkUpdate] " +
            "dstBlsrNode is null for " + dstNode);
            
          BlsrSpan[] blsrSpans = buildBlsrSpan(srcBlsrNode, dstBlsrNode);
          if (blsrSpans.length > 0) {
            // the span joins two rings, merge them into one
            if (!srcRingModel.equals(dstRingModel)) {
              Set s = new HashSet();
              s.add(srcRingModel);
              s.add(dstRingModel);
              srcRingModel = mergeRings(s);
            }
            srcRingModel.addDiscoveredBlsrSpans(blsrSpans);
          }else {
            db.severe("[linkUpdate] no stitching spans for: " + srcBlsrNode +
              " and " + dstBlsrNode);
          }
        }else {
          db.fine("[linkUpdate] ringModel: " + br + " already contains span: " + brmSpan);
        }
      }catch(InstantiationException ex) {
        /* One or both NetElements do not support NET_BLSR_WIZ. */
        db.fine(nl.prettyString() + ": one or more sides do not support NET_BLSR_WIZ");
        return;
      }
    }
  }  

//-- Core Methods ---------------------------------------------------------
  /* Private see instance() for usage */
  private BlsrRingManager(){
    // Observers
    createObserver = new BlsrCreationObserver();
    stateChangeObserver = new BlsrRingStateChangeObserver();
    netElementCreationObserver = new NetElementCreationObserver();
    netElementChangeObserver   = new NetElementChangeObserver();
    netLinkObserver = new NetLinkObserver();
    
    network = Network.instance();
    
    // watch for new netElements
    UObservable.addObserver(network.getNetElementCreationNotifier(), 
      netElementCreationObserver, className);

    UObservable.addObserver(network.getNetLinkCreationNotifier(), 
      netLinkObserver, className);
    
    // The elements and links are copied into arrays once, and the observers are attached from
    // those copies.
    NetElement[] currentNEs = (NetElement[])
                              network.getElements().toArray(new NetElement[0]);
                              
    INetLink[] currentNetLinks = (INetLink[])
                                 network.getNetLinks().toArray(new INetLink[0]);
    
    /* Collect the current NetElements that support the BLSR wizard. */
    wizardNodes.addAll(nodesWithFeature(Arrays.asList(currentNEs),
                              Feature.NET_BLSR_WIZ));

    for (int i = 0; i < currentNEs.length; ++i) {
      db.fine("[Constructor] " + currentNEs[i].getName() + 
              ".getConnectionState() = " + currentNEs[i].getConnectionState());
      
      UObservable.addObserver(currentNEs[i],
        netElementChangeObserver, className);
    }
    
    for (int i = 0; i < currentNetLinks.length; ++i) {
      INetLink nl = currentNetLinks[i];
      
      // Detect DCC channel associated to a BLSR link for prospective BLSR
      if (nl.inBLSR() && nl.isSdccLink() && 
            network.findReverseLink(nl) != null) {
        db.finest("[Constructor] addObserver for NetLink" + nl);
        UObservable.addObserver(nl, netLinkObserver, className);
      }else {
        db.finest("[Constructor] FYI, the " + nl + " is NOT" +
          " being Observed!!!");
      }
    }
    // Registration comes before stitching, so a BlsrModel created during the stitch is still
    // reported.
    registerForBlsrEvents(wizardNodes);
    stitchNodes(wizardNodes);
  }
  
  public static BlsrRingManager instance(){
    // The null test runs outside the lock and is not repeated inside it. Concurrent first calls
    // can each build a manager.
    if (blsrRingManager == null){
      synchronized(BlsrRingManager.class){
        blsrRingManager = new BlsrRingManager();
      }
    }
    
    // return the singleton
    return blsrRingManager;
  }
  
  /* Cleans up the singleton and drops it. */
  public synchronized void remove(){
    if (blsrRingManager != null){
      synchronized (BlsrRingManager.class) {
        cleanup();
      }
    }
    blsrRingManager = null;
  }
  
  /* Removes all observers this manager registered and clears its state. */
  private synchronized void cleanup() {
    UObservable.deleteObserver(network.getNetElementCreationNotifier(), 
      netElementCreationObserver, className);

    UObservable.deleteObserver(network.getNetLinkCreationNotifier(), 
      netLinkObserver, className);
    
    NetElement[] currentNEs = (NetElement[])
                              network.getElements().toArray(new NetElement[0]);
                              
    INetLink[] currentNetLinks = (INetLink[])
                                 network.getNetLinks().toArray(new INetLink[0]);

    for (int i = 0; i < currentNEs.length; ++i) {
      db.finest("[Cleanup] " + currentNEs[i].getName() + 
              ".getConnectionState() = " + currentNEs[i].getConnectionState());
              
      UObservable.deleteObserver(currentNEs[i],
        netElementChangeObserver, className);
    }
    
    for (int i = 0; i < currentNetLinks.length; ++i) {
      INetLink nl = currentNetLinks[i];
      
      // Detect DCC channel associated to a BLSR link for prospective BLSR
      if (nl.isSdccLink() && nl.inBLSR() &&
        network.findReverseLink(nl) != null) {
        UObservable.deleteObserver(nl, netLinkObserver, className);
      }
    }
    // The observers are detached before the collections are cleared and the fields set to null. A
    // callback still in flight would see null fields.
    unregisterForBlsrEvents(wizardNodes);
    rings.clear();
    wizardNodes.clear();
    
    stitchedNodes.clear();
    
    createObserver             = null;
    stateChangeObserver        = null;
    netElementCreationObserver = null;
    netElementChangeObserver   = null;
    netLinkObserver            = null;
    
    network = null;
  }

  /*------------------*/
  /* Ring Retrieval   */
  /* --------------------------------------------------------------*/
  public BlsrRingModel createBlsrRingModel(BlsrRingInfo bri) {
    return createBlsrRingModel(bri, null);
  }

  /* Creates a ring model in state 5; it is not registered with this manager. */
  public BlsrRingModel createBlsrRingModel(BlsrRingInfo bri, List initialNodes) {
    return createBlsrRingModel(bri, initialNodes, 5);
  }

  /* Creates a ring model in state 7 for the UPSR to BLSR conversion; it is
   * not registered with this manager. */
  public BlsrRingModel createBlsrRingModelForUpsr2BlsrConversion(BlsrRingInfo bri) {
    return createBlsrRingModel(bri, null, 7);
  }

  /* Creates a BlsrRingModel.  Only models in state 2 are added to the managed
   * rings, mapped by ring name and ring id, observed for state changes and
   * announced through the creation notifier. */
  private BlsrRingModel createBlsrRingModel(BlsrRingInfo bri, List initialNodes, int state){

    final BlsrRingModel brm = new BlsrRingModel(bri, initialNodes, state);

    // Only state 2 rings are kept, mapped and observed. Rings in states 5 and 7 are handed back
    // without being registered.
    if (state == 2) {
      
      synchronized(this){
        rings.add(brm);

        Set sameIdRings = getBlsrRingModel(bri.getRingName());
        // getBlsrRingModel returns a copy, and an empty one when nothing is mapped. The copy is
        // updated and then put back under both the name and the id.
        if (sameIdRings == null || sameIdRings.size() < 1) {
          sameIdRings = new HashSet();
        }
        
        sameIdRings.add(brm);
        
        // The same Set is stored under the ring name (a String) and the ring id (an Integer). Both
        // lookups share one instance.
        sameIdRingMap.put(bri.getRingName(), sameIdRings);
        sameIdRingMap.put(new Integer(bri.getRingId()), sameIdRings);
        UObservable.addObserver(brm.getStateChangeNotifier(), stateChangeObserver, className);
        db.fine("[createBlsrRingModel] sameIdRings: mapping " 
          + bri.getRingName() + " and " + bri.getRingId());
        db.fine("[createBlsrRingModel] sameIdRings: " + sameIdRings);

      }
      
      creationNotifier.notifyObservers(brm);
    }
    
    db.fine("[createBlsrRingModel] BlsrRingModel created - Ring ID: " + bri.getRingName());
    return brm;
  }
  /**
   * Returns a copy of the set of BlsrRingModels mapped to the given ring name
   * or ring id.
   *
   * @return not null; empty if nothing is mapped to the key
   */
  public Set getBlsrRingModel(Object ringId){
    // The local name hides the rings field. A copy is returned, so callers cannot change the
    // mapping.
    Set rings = (Set) sameIdRingMap.get(ringId);
    
    // if it was not mapped
    if (rings == null) rings = new HashSet();

    return new HashSet(rings);
  }

  public BlsrRingModel[] getBlsrRingModels(INodeModel n){
    List result = new ArrayList();
    
    Object[] ringModels = null;
    
    synchronized(rings) {
      // The set is copied while holding its lock, so the loop below does not run under the
      // manager's lock.
      ringModels = new HashSet(rings).toArray();
    }
    
    for (int i = 0; i < ringModels.length; ++i){
      BlsrRingModel aBrm = (BlsrRingModel) ringModels[i];
      if (aBrm.containsNodeModel(n)){
        result.add(aBrm);
      }
    }
    return (BlsrRingModel[]) result.toArray(new BlsrRingModel[0]);
  }

  public BlsrRingModel getBlsrRingModel(NodeModel nm, Object arg) {
    BlsrRingModel[] brms = getBlsrRingModels(nm);
    
    BlsrRingModel result = null;
    for (int i = 0; i < brms.length; ++i) {
      // arg is always cast to String. An Integer ring id would throw ClassCastException before the
      // id comparison is reached.
      if (((String)arg).equalsIgnoreCase(brms[i].getRingName()) 
                                || arg.equals(new Integer(brms[i].getRingId()))) {
        result = brms[i];
        break;
      }
    }
    return result;
  }
  
  public Set getBlsrRingModels() {
    return new HashSet(rings);
  }
  
  public int get4FBlsrCount(BlsrRingModel brm) {
    Set s = new HashSet();
    BlsrNode[] blsrNodes = brm.getBlsrNodes();
    for (int i = 0; i < blsrNodes.length; ++i) {
      s.add(blsrNodes[i].getNodeModel());
    }
    return get4FBlsrCount(s);
  }
  
  /* Counts the distinct four-fiber rings that contain any of the given
   * NodeModels. */
  public int get4FBlsrCount(Set nodeModels) {
    NodeModel nm = null;
    int count = 0;
    Set brmSet = new HashSet();
    
    for (Iterator it = nodeModels.iterator(); it.hasNext(); ){
      nm = (NodeModel) it.next();
      brmSet.addAll(Arrays.asList(getBlsrRingModels(nm)));
    }
    
    BlsrRingModel br = null;
    for (Iterator i = brmSet.iterator(); i.hasNext();){
      br = (BlsrRingModel) i.next();

      if (br.getBlsrRingInfo().isFourFiber()) count += 1;
    }
    return count;
  }

  /* Nice to have this for application purposes of notifying that a new
   * BlsrRingModel has been added. */
  public BlsrRingCreationNotifier getBlsrCreationNotifier(){
    return creationNotifier;
  }

  /** 
   * Removes the ring's BlsrNode for the given node right away if its ring is
   * known; otherwise queues it until it gets stitched. */
  public void queueForRemoval(BlsrNode bn){
    // A known ring removes its own BlsrNode for this NodeModel, which may not be the same object
    // as bn.
    BlsrRingModel brm = getBlsrRingModel(
      bn.getNodeModel(), bn.getBlsrRingInfo().getRingName());
    if (brm != null) {
      removeZombie(brm.getBlsrNode(bn.getNodeModel()));
    }else {
      zombieNodes.add(bn);
      db.fine("[queueForRemoval] " + bn +
        " doesn't have a ring associated with it just yet.  We'll wait.");
    }
  }
  
  private void removeZombie(BlsrNode bn) {
    try {
      bn.delete();
      db.fine("[removeZombie]" + bn + ": removed because it was a zombie.");
      zombieNodes.remove(bn);
    }catch(Busy busy) {
      db.fine("[removeZombie] Couldn't remove " + bn + " from the list of " +
        "offending BlsrNodes. " + busy);
    }catch(IllegalStateException ise) {
      db.fine("removeZombie] " + bn + " is NOT provisioned!");
    }
  }
  
  /* Stitches each NetElement of the List. */
  private synchronized void stitchNodes(List nes){
 
    synchronized(nes) {
      NetElement ne       = null;
      
      for (Iterator c = nes.iterator();c.hasNext();) {
        ne = (NetElement) c.next();
        stitchNode(ne);
      }
    }
  }
  
  private void stitchNode(NetElement ne){
    stitchNode(ne.getNodeModel());
  }

  /* Stitches all BlsrModels of an initialized, not yet stitched node. */
  private void stitchNode(INodeModel nm){
    if (nm == null) {
      return;
    }
    
    // Nodes that are not initialized are skipped. They are stitched later through the
    // ElementModels update in BlsrCreationObserver.
    if (!nm.isInited()) {
      return;
    }
    if (stitchedNodes.contains(nm)){
      return;
    }
    
    Set currBlsrMods = nm.getIElementModels().getBlsrElements();
    
    int numStitched = 0;
    Iterator it = currBlsrMods.iterator();
    IBlsrModel aBlsrModel;
    
    db.fine("[stitchNode] " + nm.getName() +" has " +
      currBlsrMods.size() + " BlsrModels that need to be stitched.");
    while (it.hasNext()){
      aBlsrModel = (IBlsrModel) it.next();

      db.finest("aBlsrModel is: " + aBlsrModel);
      
      stitchBlsrModel(aBlsrModel, nm);
      numStitched += 1;
    }

    // Only a node that had at least one BlsrModel is marked as stitched. A node with none is
    // checked again on every add.
    if (numStitched > 0){
      db.fine("[stitchNode] " + nm.getName() + " added to set of stitched nodes");
      stitchedNodes.add(nm);
    }
  }
  
  /* Registers for BlsrModel creation on the ElementModels of each
   * NetElement of the List. */
  private void registerForBlsrEvents(List l){
    synchronized(l){
     Iterator it    = l.iterator();
     NetElement ne = null;
     
     while (it.hasNext()){
      ne = (NetElement) it.next();
      
      registerForBlsrEvents(ne);
     }
    }
  }
  
  
  /** Registration when a single NetElement is added to the Monitor List */
  private void registerForBlsrEvents(NetElement ne){
    INodeModel  nodeModel = ne.getNodeModel();
    ElementModels em      = (ElementModels) nodeModel.getIElementModels();
    
    UObservable.addObserver(em.getCreationBlsrNotifier(), 
      createObserver, className);

    UObservable.addObserver(em, 
      createObserver, className);
    
    db.fine("[registerForBlsrEvents] Added BlsrModel creation observer for" +
    " node " + ne.getNodeModel().getName());
  }

  public synchronized void registerBlsrNetLink(INetLink nl) {
    // Unlike the constructor, this does not check inBLSR. Any SDCC link that has a reverse link
    // gets observed.
    if (nl.isSdccLink() && network.findReverseLink(nl) != null) {
      db.fine("[registerNetLink] addObserver for NetLink" + nl);
      UObservable.addObserver(nl, netLinkObserver, className);
    }else {
      db.fine("[registerNetLink] FYI, the " + nl + " is NOT being Observed!!!");
    }
  }
  
  private void unregisterForBlsrEvents(List l){
    synchronized(l){
     Iterator it    = l.iterator();
     NetElement ne = null;
     
     while (it.hasNext()){
      ne = (NetElement) it.next();
      
      unregisterForBlsrEvents(ne);
     }
    }
  }
  
  
  /** Unregistration when a single NetElement is removed from the Monitor List */
  private void unregisterForBlsrEvents(NetElement ne){
    INodeModel  nodeModel = ne.getNodeModel();
    
    ElementModels em      = (ElementModels) nodeModel.getIElementModels();
    
    UObservable.deleteObserver(em.getCreationBlsrNotifier(), 
      createObserver, className);

    UObservable.deleteObserver(em, 
      createObserver, className);

    db.fine("[unregisterForBlsrEvents] Deleted BlsrModel creation observer for" +
    " node " + ne.getNodeModel().getName());
  }
  
  /* Returns the network's NetElements whose NodeModel provides the feature.
   * The List argument is not used. */
  private List nodesWithFeature(List l, Feature hat){
    ArrayList sienna = new ArrayList();
    
    NetElement currElem = null;
    
    Object[] neObjectArray = new ArrayList(network.getElements()).toArray();
    
    for (int i = 0; i < neObjectArray.length; ++i) {
      currElem = (NetElement) neObjectArray[i];
      
      if (currElem.getNodeModel().provides(hat))
        sienna.add(currElem);
    }
    
    return sienna;
  }
 
  /* Notifier for created BlsrRingModel objects. */
  public class BlsrRingCreationNotifier extends UObservable {
    /**
     * setChanged() is called first, so every notifyObservers(Object) call reaches the observers.
     * The call with no argument does nothing.
     */
    public void notifyObservers(Object o) {
      setChanged();
      super.notifyObservers(o);
    }
    
    public void notifyObservers(){}
  }
  
  /* Stitches the BlsrNode of a BlsrModel into a connected ring of the same
   * name, type and speed.  A new ring is created if none is found; rings
   * that the node connects are merged. */
  public synchronized void stitchBlsrModel(IBlsrModel blsrMod, INodeModel nm) {
    String ringName = getRingName(blsrMod);
    db.fine("[stitchBlsrModel] " + blsrMod.getNodeModel() + " has a BLSR named: " + ringName);
    
    /* First create the BlsrNode and get its entityIndices from the BlsrModel */
    BlsrNode bn = BlsrNode.provisionedInstance(blsrMod, (NodeModel) nm);

    boolean foundRing = false;

    Set rings = null;
    
    Set dupRings = new HashSet();
    
    boolean dupStitched = false;
    rings = getBlsrRingModel(ringName);
    
    db.fine("[stitchBlsrModel] Number of rings with ID " + ringName + ": " + rings.size());
    
    // Rings of speed 5 are never searched for an existing ring. Each BlsrModel of that speed gets
    // a ring of its own unless it is merged later.
    if (bn.getBlsrRingInfo().getRingSpeed() != 5 &&
      !rings.isEmpty()) {
      Iterator it = rings.iterator();
      BlsrRingModel br = null;
      Set workingSite = null;

      while (it.hasNext()) {
        br = (BlsrRingModel) it.next();
        if (br.getBlsrRingInfo().getRingType() == bn.getBlsrRingInfo().getRingType() &&
          br.getBlsrRingInfo().getRingSpeed() == bn.getBlsrRingInfo().getRingSpeed()) {
          
        // only rings in state 2 are traversed
        if (br.getState() == 2) {
          workingSite = new HashSet(Arrays.asList(br.getBlsrNodes()));
          
          Set ringTraverse = workingSite;
          Iterator ccwIt = ringTraverse.iterator();
          BlsrNode currBlsrNode = null;
          BlsrSpan[] testSpans;
          db.fine("[stitchBlsrModel] ringTraverse has " + ringTraverse.size() + " BlsrNodes");
          while (ccwIt.hasNext()) {
            currBlsrNode = (BlsrNode) ccwIt.next();

            // the node is already on this ring
            if (currBlsrNode.getNodeModel() == bn.getNodeModel()) {
              // The node is already on a ring in state 2, so the method returns before the zombie
              // check at the end.
              return;
            }
            
            if (bn.isDestroyed() || currBlsrNode.isDestroyed()) {
              testSpans = new BlsrSpan[0];
            }else {
              testSpans = buildBlsrSpan(bn, currBlsrNode);
            }
            if (testSpans.length > 0){
              
              // addBlsrNode runs once for each connected node on the ring. A node with spans to
              // both neighbours is added twice, so addBlsrNode has to tolerate duplicates.
              br.addBlsrNode(bn);
              foundRing = true;
              dupRings.add(br);
            }
            db.fine("[stitchBlsrModel] Connection between " + bn.getNodeModel() +
              " and " + currBlsrNode.getNodeModel() + ": " + 
              (testSpans.length > 0  ? "found" : "not found"));
          }
          
          /* The node connects several rings; they are merged below. */
          if (dupRings.size() > 1) {
            break;
          }

        }else if (br.containsNodeModel(nm)) {
          dupStitched = true;
          db.fine("This BLSR had already been stitched!");
        }
      }else {
        db.fine("[stitchBlsrModel] Ignore BlsrNode: " + bn.getBlsrRingInfo().toString() +
          "does not match: " + br.getBlsrRingInfo().toString());
      }
    }        
  }

    // if no BlsrNode's were added
    if (!foundRing && !bn.isDestroyed()) {
      if (!dupStitched) {
        db.fine("[stitchBlsrModel] called createBlsrRingModel");
        createBlsrRingModel(BlsrRingInfo.unProvisionedDuplicate(
          new BlsrRingInfo(blsrMod)), null, 2).addBlsrNode(bn);
      }
    } else if (dupRings.size() > 1) {
      db.fine("[stitchBlsrModel] called mergeRings");
      mergeRings(dupRings);
    }
    // Check for dead nodes
    if (zombieNodes.contains(bn)){
      removeZombie(bn);
    }
  }
  
  /**
   * A new node has been added.  If its NodeModel supports NET_BLSR_WIZ it is
   * registered for BlsrModel creation through its ElementModels; then it is
   * stitched.
   */
  private synchronized void addNode(NetElement n){
    if (n.getNodeModel().provides(Feature.NET_BLSR_WIZ) && !wizardNodes.contains(n)){
      db.finest("[addNode] Adding NE (" + n.getName() + ")");
      
      wizardNodes.add(n);
      registerForBlsrEvents(n);
    }
    stitchNode(n);
  }
  
  /* Delete a node */
  private synchronized void removeNode(NetElement n) {
    if (wizardNodes.contains(n)){
      unregisterForBlsrEvents(n);
      wizardNodes.remove(n);
      stitchedNodes.remove(n.getNodeModel());
    }
  }
  
  /* The ring name of the BlsrModel if its node provides the patriot
   * extensions, otherwise the global ring id as a string. */
  public static String getRingName(IBlsrModel blsrMod) {
    String ringName = null;
    // Nodes with the patriot extensions use the provisioned ring name. Other nodes use the global
    // ring id as text, and get null if that is unsupported.
    if (blsrMod.getNodeModel().provides(Feature.BLSR_PATRIOT_EXTENSIONS)) {
      ringName = blsrMod.getBlsrProvision().getRingName();
    } else {
      try {
        ringName = blsrMod.getBlsrProvision().getGlobalRingId() + "";
      } catch (UnsupportedOperation ue) {
        SDebug.printStackTrace(ue);
      }
    }
    return ringName;
  }

//-- Dynamic Stitching -----------------------------------------------------*/
  
  /** 
   * Builds the BlsrSpans between two BlsrNodes of the same ring name and
   * ring type.  A span is built for each side whose net link and the other
   * node's opposite-side net link are each other's reverse links.  Every
   * built span is recorded in clairvoyantSpanMap under its original and
   * reverse links. */
  synchronized BlsrSpan[] buildBlsrSpan(BlsrNode bn, BlsrNode bn1){
    ArrayList discovered = new ArrayList();
    
    IBlsrModel bm  = bn.getBlsrModel();
    IBlsrModel bm1 = bn1.getBlsrModel();
    String srcRingName = getRingName(bm);
    String dstRingName = getRingName(bm1);
    db.fine("[buildBlsrSpan] Source ring name (" + srcRingName + ") - " +
            "Dest ring name (" + dstRingName + ")");
    // A null source name, a different name (compared ignoring case), or a different ring type
    // returns an empty array. Callers read an empty array as "not connected."
    if (srcRingName== null || !srcRingName.equalsIgnoreCase(dstRingName) ||
        bn.getBlsrRingInfo().getRingType() != bn1.getBlsrRingInfo().getRingType())
      return (BlsrSpan[]) discovered.toArray(new BlsrSpan[0]);
      
    int srcEast, srcWest;
    srcEast = srcWest = 0;

    INetLink srcEastLink = null;
    INetLink dstEastLink = null;
    INetLink srcWestLink = null;
    INetLink dstWestLink = null;
    
    try {
      // The naming here is crossed on purpose. srcW holds the east entity and srcE the west
      // entity, and the same goes for dst. Taken together, this checks that src's east port and
      // dst's west port share a link, and that src's west port and dst's east port share one.
      ITdmPortModel srcW = (ITdmPortModel) bm.getEastEntityModel();
      ITdmPortModel srcE = (ITdmPortModel) bm.getWestEntityModel();
      ITdmPortModel dstW = (ITdmPortModel) bm1.getEastEntityModel();
      ITdmPortModel dstE = (ITdmPortModel) bm1.getWestEntityModel();
      
      INetElement fromElem = network.findNetElem(srcW.getNodeModel().getNodeId());
      INetElement toElem = network.findNetElem(dstW.getNodeModel().getNodeId());
      
      srcEastLink = network.findNetLinkFromEnt(fromElem, srcW.getEntityIndex(), true);
      dstEastLink = network.findNetLinkFromEnt(toElem, dstE.getEntityIndex(), true);
      
      srcWestLink = network.findNetLinkFromEnt(fromElem, srcE.getEntityIndex(), true);
      dstWestLink = network.findNetLinkFromEnt(toElem, dstW.getEntityIndex(), true);
      
      // A side counts as connected only if neither link is deleted and each link is the other's
      // reverse. A one-way match builds no span.
      srcEast = (srcEastLink != null && !srcEastLink.isDeleted() && 
          dstEastLink != null && !dstEastLink.isDeleted() &&
          srcEastLink.equals(network.findReverseLink(dstEastLink)) &&
          dstEastLink.equals(network.findReverseLink(srcEastLink))) ? 1 : 0;
  
      srcWest = (srcWestLink != null && !srcWestLink.isDeleted() && 
        dstWestLink != null && !dstWestLink.isDeleted() &&
          srcWestLink.equals(network.findReverseLink(dstWestLink)) &&
          dstWestLink.equals(network.findReverseLink(srcWestLink)))? 1 : 0;
          
      if (srcEast != 0) {
        db.fine("[buildBlsrSpan] " + bn.getNodeModel() + " (east) is connected to " +
          bn1.getNodeModel()  + " (west).");
        try {
          // Building a span also sets the main span of both BlsrNodes. Calling this has side
          // effects even when the caller only wants to test connectivity.
          BlsrSpan span = new BlsrSpan(srcEastLink);
          span.setEastSide(bn);
          bn.setEastMain(span);
          span.setWestSide(bn1);
          bn1.setWestMain(span);
          discovered.add(span);
         } catch(InstantiationException ie) {
          if (db.on()) SDebug.printStackTrace(ie);
        }
      }
      if (srcWest != 0) {
        db.fine("[buildBlsrSpan] " + bn.getNodeModel() + " (west) is connected to " +
        bn1.getNodeModel()  + " (east).");
        try {
          BlsrSpan span = new BlsrSpan(srcWestLink);
          span.setWestSide(bn);
          bn.setWestMain(span);
          span.setEastSide(bn1);
          bn1.setEastMain(span);
          discovered.add(span);
         } catch(InstantiationException ie) {
          if (db.on()) SDebug.printStackTrace(ie);
        }
      }
    }catch (AbstractCmsNoSuchEntityException naibex) {
      db.fine("[buildBlsrSpan] " + naibex.toString());
    }
    for (int i = 0; i < discovered.size(); ++i) {
      BlsrSpan foo = (BlsrSpan) discovered.get(i);
      
      // Each span is put in under its original link and, when there is one, its reverse link.
      // NetLinkObserver can then find the span from whichever direction reports first, and it
      // removes both keys.
      clairvoyantSpanMap.put(new NetLinkKey(foo.getOriginalLink()),
        foo);
      if (foo.getReverseLink() != null) {
        clairvoyantSpanMap.put(new NetLinkKey(foo.getReverseLink()),
          foo);
        db.fine("reverse link is not null.");
      } else {
        db.fine("The reverse link is null for " + foo);
      }
    }
    
    return (BlsrSpan[]) discovered.toArray(new BlsrSpan[0]);
  }
  
  /** Merges the given rings into the one with the most BlsrNodes.  The other
   * rings are destroyed and dropped from the managed rings and from the
   * same-id mapping. */
  private BlsrRingModel mergeRings(Set originalRings){
    BlsrRingModel mergedModel = null;
    
    Set rings = originalRings;
    
    synchronized(rings) {
      Iterator it = rings.iterator();
      BlsrRingModel currModel = null;
      /* Keep the ring with the most BlsrNodes. */
      if (it.hasNext()) {
        mergedModel = (BlsrRingModel) it.next();
        
        while (it.hasNext()) {
          currModel = (BlsrRingModel) it.next();
          // When two rings have the same number of nodes, the first one met in set iteration order
          // is kept.
          if (mergedModel.getBlsrNodes().length < currModel.getBlsrNodes().length){
            mergedModel = currModel;
          }
        }
        // The largest ring is removed only from this local set. The rings left in it are the ones
        // folded into it and destroyed.
        rings.remove(mergedModel);
        // Now we have the largest ring left on "mergedModel"

        it = rings.iterator();
        db.fine("[mergeRings] Master ring has " + mergedModel.getBlsrNodes().length + " nodes before merging.");
        while (it.hasNext()) {
          currModel = (BlsrRingModel) it.next();
          
          /* Iterate over a copy of the ring's nodes. */
          Set blsrNodes = new HashSet(Arrays.asList(currModel.getBlsrNodes()));
          BlsrNode currNode = null;
          Iterator blsrI = blsrNodes.iterator();
          
          db.fine("[mergeRings] Merging " + currModel.getBlsrNodes().length + " nodes in ring " + currModel);
          
          while (blsrI.hasNext()) {
            currNode = (BlsrNode) blsrI.next();
            mergedModel.addBlsrNode(currNode);
          }
          db.fine("[mergeRings] Disposing ring: " + currModel);
          currModel.destroy();

          // this.rings is the managed field. The local variable named rings is the set passed in.
          this.rings.remove(currModel);
          // The same-id set is looked up by the surviving ring's name. A merged ring under a
          // different name stays in its own mapping.
          Set sameIdRings = getBlsrRingModel(mergedModel.getRingName());
          sameIdRings.remove(currModel);

          sameIdRingMap.put(mergedModel.getRingName(), sameIdRings);
          sameIdRingMap.put(new Integer(mergedModel.getRingId()), sameIdRings);
          db.fine("[mergeRings] sameIdRings: mapping " 
            + mergedModel.getRingName() + " and " + mergedModel.getRingId());
          db.fine("[mergeRings] sameIdRings: " + sameIdRings);

        }
        db.fine("[mergeRings] Merged ring has " + mergedModel.getBlsrNodes().length + " nodes.");
      }
    }
    return mergedModel;
  }

  /* Map key for a NetLink made of the endpoint NodeModels and the entity
   * indices of both endpoints. */
  private static final class NetLinkKey {
    public NodeModel srcNm;
    public NodeModel dstNm;

    public int srcEntityIndex;
    public int dstEntityIndex;

    public NetLinkKey(INetLink nl) {
      srcNm = (NodeModel) nl.getSrc().getNodeModel();
      dstNm = (NodeModel) nl.getDst().getNodeModel();

      srcEntityIndex = nl.getSrcEntityIndex();
      dstEntityIndex = nl.getDstEntityIndex();
    }

    /* Keys of a link and its reverse share a hash code, but equals() tells
     * them apart. */
    public int hashCode() {
      // The sum of the two entity indices is the same for a link and its reverse, so both keys
      // land in the same bucket. equals() still compares the endpoint NodeModels in order, so a
      // link and its reverse stay separate entries. Example: entity indices 3 and 7 hash to 10 in
      // either direction.
      return srcEntityIndex + dstEntityIndex;
    }

    public boolean equals(Object o) {
      if (!(o instanceof NetLinkKey)) return false;
      NetLinkKey s = (NetLinkKey) o;

      return srcNm.equals(s.srcNm) && dstNm.equals(s.dstNm) &&
        srcEntityIndex == s.srcEntityIndex && dstEntityIndex == s.dstEntityIndex;
    }
  }

  /* For convenience */
  public static class BRMDebug extends SDebug {
    public final static String Hdump = "Dumps all of the BlsrRingModels.";
    public BRMDebug(String cName) {
      super(cName);
    }

    public final void  dump() {
      // This goes through the static singleton, so it throws NullPointerException after remove()
      // has run.
      Set bMods = blsrRingManager.getBlsrRingModels();
      println(blsrRingManager + " has " + bMods.size() + " rings:");

      Iterator it = bMods.iterator();
      BlsrRingModel currBlsrMod = null;
      while (it.hasNext()) {
        currBlsrMod = (BlsrRingModel) it.next();
        println(currBlsrMod.toString());
      }
    }
  }
}
