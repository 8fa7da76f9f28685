/*
 * Models a routable network link spliced together from non-routable links: a source-terminating
 * link, an ordered list of intermediate links and a destination-terminating link. The composite
 * observes every member. A CHANGED event makes refresh recompute cost, topology and state; a
 * DELETED event disposes it, which unsplices the surviving members and registers them again with
 * NetLinkManager. State, old state and new state are all kept in the underlying LinkModel. A down
 * state (2, logged as Down) is applied at once, but state 1 (logged as Up) is applied only when
 * the members allow it. getCompositeLink finds the composite holding a given member by scanning
 * the Network.
 */
package sellatix.cms.topo;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.IDwdmModuleModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.LinkModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.util.SDebug;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public class CompositeNetLink extends RoutableNetLink {
  NonRoutableNetLink srcTermLink;
  /**
   * Intermediate links in order, held as a private copy of the caller's list. contains and
   * getLinks lock on this list while iterating it, and getNonTermLinks locks it while copying.
   */
  LinkedList nonTermLinkList;
  NonRoutableNetLink dstTermLink;

  public CompositeNetLink(Network net, ILinkModel link, NonRoutableNetLink src,
      NonRoutableNetLink dst, LinkedList nonTerm) {
    // The composite runs from src's source element to dst's destination element. Its topology
    // starts as src's and is recomputed by setTopology below.
    super(net, link, src.getSrc(), dst.getDst(), false, src.getTopology(),
        src.getTopoId());

    Iterator itr;
    if (db.on()) {
      db.println("Creating new Composite link:");
      db.println("    src NL => " + src.prettyString());
      itr = nonTerm.iterator();
      while (itr.hasNext()) {
        INetLink temp = (INetLink) itr.next();
        db.println("    intermediate NL => " + temp.prettyString());
      }
      db.println("    dst NL => " + dst.prettyString());
    }
    srcTermLink = src;
    dstTermLink = dst;
    nonTermLinkList = new LinkedList(nonTerm);
    // Must follow the three field assignments, because setTopology reads all of them.
    setTopology();
    srcTermLink.addObserver(this);
    dstTermLink.addObserver(this);
    // Each member is registered as an observer and added once to the inherited linksList; members
    // already present are skipped.
    itr = nonTermLinkList.iterator();
    while (itr.hasNext()) {
      INetLink temp = (INetLink) itr.next();
      temp.addObserver(this);
      if (!linksList.contains(temp)) {
        linksList.add(temp);
      }
    }
    if (!linksList.contains(src)) {
      linksList.add(src);
    }
    if (!linksList.contains(dst)) {
      linksList.add(dst);
    }
    // Initial state is 2 if any member is in state 2, and 1 otherwise.
    boolean linkDown = false;
    Iterator itr1 = linksList.iterator();
    while (itr1.hasNext()) {
      INetLink tempLink = (INetLink) itr1.next();
      if (tempLink.state() == 2) {
        linkDown = true;
        break;
      }
    }
    if (linkDown) {
      newState(2);
    } else {
      newState(1);
    }
  }

  /**
   * Debug name joins both end hosts with their entity indexes in hex; for example, a source entity
   * index of 255 appears as "(ff)".
   */
  protected void initializeDebug()
  {
      // debug name built from both end points
      db = new CompositeNetLinkDebug ("NLc" + getDebugName ( src.getHostName())
          + "(" + Integer.toHexString (getSrcEntityIndex()) + ")" + "-"
          + getDebugName ( dst.getHostName()) + "("
          + Integer.toHexString (getDstEntityIndex()) + ")");
  }

  public boolean isRoutable() {
    return true;
  }

  public boolean isBlsrCapable() {
    return false;
  }

  // debug class
  public class CompositeNetLinkDebug extends SDebug {

    public CompositeNetLinkDebug(String shortDebugName) {
      super(shortDebugName);
    }

    public final void dump() {
      db.println("======================================");
      db.println("Src NL = " + srcTermLink.toString());
      Iterator itr = nonTermLinkList.iterator();
      while (itr.hasNext()) {
        INetLink temp = (INetLink) itr.next();
        db.println("intermediate NL => " + temp.toString());
      }
      db.println("Dst NL = " + dstTermLink.toString());
      db.println("State = " + (state() == 1 ? "Up" : "Down"));
      db.println("Topology ID = " + topoId);
      db.println("NetLink Type = " + getLinkTypeObj());
      db.println("Protection Type = " + getProtectionTypeObj());
      db.println(
          "Physical Type = " + getPhysicalTypeObj().getDisplayString(isSonetCapable()));
      db.println("Src XC Capable = " + isXcCapable());
      db.println("Dst XC Capable = " + isNbrXcCapable());

      db.println("Src Slot = " + srcSlot);
      db.println("Src Port = " + srcPort);
      db.println("Dst Slot = " + dstSlot);
      db.println("Dst Port = " + dstPort);
      db.println("Cost = " + linkModel.cost());
    }

    public final void dumpObservers() {
      db.println("======================================");
      db.println("CompositeNetLink Observers:");
      printObservers();
    }
  }

  /**
   * Matches with equals only, so a member stored in the opposite direction is not found.
   */
  public boolean contains(INetLink nl) {
    // assuming links are unidirectional,
    // and are always stored in the same direction
    if (srcTermLink.equals(nl) || dstTermLink.equals(nl)) {
      return true;
    }
    synchronized(nonTermLinkList) {
      Iterator itr = nonTermLinkList.iterator();
      while (itr.hasNext()) {
        INetLink temp = (INetLink) itr.next();
        if (temp.equals(nl)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns a new list ordered as source link, intermediates, then destination link.
   */
  public Collection getLinks() {
    LinkedList list = new LinkedList();
    list.add(srcTermLink);
    synchronized(nonTermLinkList) {
      Iterator itr = nonTermLinkList.iterator();
      while (itr.hasNext()) {
        INetLink temp = (INetLink) itr.next();
        list.add(temp);
      }
    }
    list.add(dstTermLink);
    return list;
  }

  
  /** Util method to get the Composite link containing given nl.
     * @param nl INetLink to be searched for in Composite links. 
     * @return null if not found **/
  public static CompositeNetLink getCompositeLink(INetLink nl) {
    // Linear scan over all network links. The first composite that contains nl is returned.
    Collection list = Network.instance().getNetLinks();
    Iterator i = list.iterator();
    INetLink temp = null;
    while (i.hasNext()) {
      temp = (INetLink) i.next();
      if ((temp instanceof CompositeNetLink)) {
        CompositeNetLink cm = (CompositeNetLink) temp;
        if (cm.contains(nl)) {
          return cm;
        }
      }
    }
    return null;
  }

  /**
   * Stores the model's current new state as the old state, then compares the requested state with
   * it. State 2 is applied immediately. Any other state is applied only when both terminating
   * links are in state 1 and no intermediate is down, or when the single down intermediate passes
   * the protection test. For example: both ends in state 1, one intermediate of physical type 3
   * down, both ends with protection type 7, and the protect link up gives tempState 1, so the
   * state is applied.
   */
  public void newState(int state) {
    ((LinkModel) linkModel).oldState(newState());
    if (db.on()) {
      db.println("newState: state = " + (state == 1 ? "Up" : "Down."));
    }
    if (state != oldState()) {
      if (state == 2) {
        if (db.on()) {
          db.println("newState: old state => " + (oldState() == 1 ? "Up" : "Down")
              + " new state => " + (state == 1 ? "Up" : "Down"));
        }
        ((LinkModel) linkModel).newState(state);
        setChanged();
      } else if (srcTermLink.state() == 1
          && dstTermLink.state() == 1) {
        // Check state depending on protection type
        int tempState = 1;
        // Only the first down intermediate is examined; the loop breaks after it.
        Iterator itr = nonTermLinkList.iterator();
        while (itr.hasNext()) {
          NonRoutableNetLink temp = (NonRoutableNetLink) itr.next();
          if (temp.state() == 2) {
            // opt link has physical link object. Need to check protect opt also 
            if ((temp.getPhysicalLinkType() == 3) &&
                (nonTermLinkList.size() == 1) &&
                (srcTermLink.getProtectionType() == 7) &&
                (dstTermLink.getProtectionType() == 7)) {
                if (!isProtectedOptLinkUp(temp)) {
                    tempState = 2;
                }
            }
            else {
                tempState = 2;
            }
            break;
          }
        }
        if (tempState == 1) {
          if (db.on()) {
            db.println("newState: old state => " + (oldState() == 1 ? "Up" : "Down")
                + " new state => " + (state == 1 ? "Up" : "Down"));
          }
          ((LinkModel) linkModel).newState(state);
          setChanged();
        }
      }
    }
    // Called on every invocation, including when no state was applied and setChanged was not
    // called.
    notifyObservers(ModelUpdateType.CHANGED);
  }

  public int newState() {
    return ((LinkModel) linkModel).newState();
  }

 /**
  * Follows each terminating link's Y-cable protect port entity index into the entity table of the
  * down link's source and destination nodes. It requires both modules to be DWDM modules and takes
  * each one's first trunk port. It then looks for a link between those trunks, trying type
  * argument 1 first and 6 second. Returns true only if such a link exists and is in state 1. Any
  * missing table, entity or module gives false. AbstractCmsNoSuchEntityException is logged and
  * also gives false.
  */
 private boolean isProtectedOptLinkUp(NonRoutableNetLink temp) {
     boolean optlinkUp = false;
     
     if (db.on()) db.println("working optlink "+temp.prettyString()+" is DOWN, looking for its protect one");
    
     
     int sProtectEn = srcTermLink.getLinkModel().getYCableProtectPortEntityIndex();
     if (db.on()) db.println("srcTermLink protected port entity index "+sProtectEn);
     
     int dProtectEn = dstTermLink.getLinkModel().getYCableProtectPortEntityIndex();
     if (db.on()) db.println("dstTermLink protected port entity index "+dProtectEn);

     try {
        // Src Node
        INetElement n1 = temp.getSrc();
        IEntityTableModel et1 = n1.getNodeModel().getEntityTable();
        // Dst Node
        INetElement n2 = temp.getDst();
        IEntityTableModel et2 = n2.getNodeModel().getEntityTable();

        if ((et1 != null) && (et2 != null)) {
           IEntityModel e1 = et1.getEntityModelByIndex(sProtectEn);
           IEntityModel e2 = et2.getEntityModelByIndex(dProtectEn);
           if ((e1 != null) && (e2 != null)) {
             IModuleModel m1 = e1.getModuleModel();
             IModuleModel m2 = e2.getModuleModel();

             // make sure both modules are DWDM modules
             if ((m1 != null) && (m2 != null) &&
                 (m1 instanceof IDwdmModuleModel) && (m2 instanceof IDwdmModuleModel)) {

               // dwdm objects
               IDwdmModuleModel dwdm1 = (IDwdmModuleModel)m1;
               IDwdmModuleModel dwdm2 = (IDwdmModuleModel)m2;

               // trunk port  
               int dwdmTrunk1En = dwdm1.getFirstTrunkEntityIndex();

               if (db.on()) db.println("srcTermLink protected trunk port "+dwdmTrunk1En);

               int dwdmTrunk2En = dwdm2.getFirstTrunkEntityIndex();
               if (db.on()) db.println("dstTermLink protected trunk port "+dwdmTrunk2En);

               INetLink nl = Network.instance().findNetLink( n1, dwdmTrunk1En, null, n2, 
                                                                          dwdmTrunk2En, null, true, 
                                                                          1);
               if (nl == null) {
                   nl = Network.instance().findNetLink( n1, dwdmTrunk1En, null, n2, dwdmTrunk2En,
                                                                               null, true,
                                                                               6);
               }
               if (db.on() && (nl != null)) db.println("Protect opt link "+nl.prettyString());
               if ((nl != null) && (nl.state() == 1)) {
                   optlinkUp = true;
               }

             }
           }
        }
     } catch (AbstractCmsNoSuchEntityException e) {
       if (db.on()) db.println("Exception"+e);
     }
     return optlinkUp;
  }

  /**
   * The old-state, state and new-state accessors all read and write the LinkModel, so the
   * composite keeps no state copy of its own.
   */
  protected void oldState(int state) {
    ((LinkModel) linkModel).oldState(state);
  }

  public int oldState() {
    return ((LinkModel) linkModel).oldState();
  }

  public int state() {
    return ((LinkModel) linkModel).state();
  }

  /**
   * No-op; inChecking always answers true for composites.
   */
  protected void setChecking(boolean flag) {
    // Composite links need not perform any value checking.
  }

  protected boolean inChecking() {
    return true;
  }

  protected void setOspfAreaId(long id) {
  }

  /**
   * The area id is fixed at 0, and setOspfAreaId ignores its argument.
   */
  public long getOspfAreaId() {
    return (long) 0;
  }

  protected void refresh(int linkType, String oSlot, byte oPort, int color, int linkSpeed,
      int protectionType, int oscAlarm) {
    // Composite links do not get refreshed!
  }

  /**
   * Handles a member change. A change from the source link sets protection type 3 and copies the
   * source's physical type. Cost and topology are then recomputed, and the member's state is
   * passed to newState. The exception is a down member of physical type 3, as the only
   * intermediate, between two ends of protection type 7, whose protect link is up. In that case
   * newState is skipped, so observers are not notified.
   */
  protected void refresh(NonRoutableNetLink nonTermLink) {
    if (db.on()) {
      db.println("refresh: processing refresh request for NL " + nonTermLink.prettyString());
    }
    if (nonTermLink.equals(srcTermLink)) {
      setProtectionType(3);
      setPhysicalType(srcTermLink.getPhysicalType());
    }
    setCost();
    setTopology();

    if (nonTermLink.state() == 2 &&
        (nonTermLink.getPhysicalLinkType() == 3) &&
        (nonTermLinkList.size() == 1) &&
        (srcTermLink.getProtectionType() == 7) &&
        (dstTermLink.getProtectionType() == 7)) {
      if (!isProtectedOptLinkUp(nonTermLink)) {
        newState(nonTermLink.state());
      }
    } else {
      newState(nonTermLink.state());
    }

  }

  /**
   * Sums the cost of every member. For example, ends costing 10 and 10 with one intermediate
   * costing 5 give 25.
   */
  private void setCost() {
    int cost = 0;
    cost += srcTermLink.getCost();
    cost += dstTermLink.getCost();
    Iterator i = nonTermLinkList.iterator();
    while (i.hasNext()) {
      NonRoutableNetLink temp = (NonRoutableNetLink) i.next();
      cost += temp.getCost();
    }
    setCost(cost);
  }

  /**
   * The lowest topology id among members wins. Only a strictly lower id replaces the current one,
   * so ties keep the earlier link in the order source, intermediates, destination. For example,
   * ids 4, 2 and 2 select the intermediate's topology.
   */
  protected void setTopology() {
    topoId = srcTermLink.getTopoId();
    topology = srcTermLink.getTopology();
    Collection col = getNonTermLinks();
    Iterator i = col.iterator();
    while (i.hasNext()) {
      NonRoutableNetLink temp = (NonRoutableNetLink) i.next();
      if (temp.getTopoId() < topoId) {
        topoId = temp.getTopoId();
        topology = temp.getTopology();
      }
    }
    if (dstTermLink.getTopoId() < topoId) {
      topoId = dstTermLink.getTopoId();
      topology = dstTermLink.getTopology();
    }
    if (db.on()) {
      db.println("setTopology: topo = " + topology + ", topo id = " + topoId);
    }
  }

  /**
   * Copies the list under its lock so callers can iterate the copy without holding the lock.
   */
  private Collection getNonTermLinks() {
    LinkedList list;
    synchronized (nonTermLinkList) {
      list = new LinkedList(nonTermLinkList);
    }
    return list;
  }

  /**
   * Removes the composite from the network. Each member not yet deleted has its spliced flag
   * cleared, is offered to NetLinkManager again as a standalone link, and stops being observed.
   * The intermediate list is emptied last.
   */
  public void dispose() {
    super.dispose();
    if (net != null) {
      net.delete(this);
    }
    if (!srcTermLink.isDeleted()) {
      srcTermLink.setIsSpliced(false);
      NetLinkManager.instance().newNetLink(srcTermLink);
      srcTermLink.deleteObserver(this);
    }
    if (!dstTermLink.isDeleted()) {
      dstTermLink.setIsSpliced(false);
      NetLinkManager.instance().newNetLink(dstTermLink);
      dstTermLink.deleteObserver(this);
    }
    Iterator itr = nonTermLinkList.iterator();
    while (itr.hasNext()) {
      NonRoutableNetLink temp = (NonRoutableNetLink) itr.next();
      if (!temp.isDeleted()) {
        temp.setIsSpliced(false);
        NetLinkManager.instance().newNetLink(temp);
        temp.deleteObserver(this);
      }
    }
    nonTermLinkList.clear();
  }

  /**
   * Only NonRoutableNetLink events act. CHANGED refreshes the composite and DELETED disposes it.
   * Events from connection notifiers and other sources are only logged.
   */
  protected void _update(Object observed, Object arg) {
    if (observed instanceof NonRoutableNetLink) {
      NonRoutableNetLink temp = (NonRoutableNetLink) observed;
      if (arg == ModelUpdateType.CHANGED) {
        if (db.on()) {
          db.println("update: received CHANGED event from NL " + temp.toString());
        }
        refresh(temp);
      } else if (arg == ModelUpdateType.DELETED) {
        if (db.on()) {
          db.println("update: received DELETED event from NL " + temp.toString());
        }
        dispose();
      }
    } else if (observed instanceof INodeModel.AbstractConnectionNotifier) {
      if (db.on()) {
        db.println("update: received event from AbstractConnectionNotifier");
      }
    } else if (db.on()) {
      db.println("update: received event from " + observed.toString());
    }
  }

}
