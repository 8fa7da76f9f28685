/*
 * Models a network link between two elements that is never used for routing: isRoutable and
 * isBlsrCapable always return false and the high- and low-order number lookups return null.
 * Up/down state lives in the LinkModel rather than in this object. newState pushes each change
 * into an optional link state machine, which this class never creates itself. The two acquire
 * methods resolve each end's slot and port from that node's entity table; while the entity can't
 * be found, the link observes the node's connection notifier instead. A nested debug class prints
 * the link's fields.
 */
package sellatix.cms.topo;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.IDwdmPortModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.ILinkType;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.LinkModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.ui.helper.PortHelper;
import sellatix.util.EnumStrings;
import sellatix.util.IHoNum;
import sellatix.util.SDebug;

import java.util.List;

/**
 * A net link that is never routed on.
 */
public abstract class NonRoutableNetLink extends AbstractNetLink {
  /**
   * Set and read only through setChecking and inChecking; it stays false until first set.
   */
  private boolean checking;
  /**
   * Held only for the getter; it is zero until setOspfAreaId is called, and isRoutable reports
   * false whatever its value.
   */
  private long ospfAreaId;

  /**
   * Set by the acquire methods: true for a DWDM trunk port, false for a DWDM client port, and left
   * unchanged when the end's entity isn't a DWDM port.
   */
  protected boolean isSrcDwdmPort;
  protected boolean isDstDwdmPort;

  /**
   * Starts false in the constructor and changes only through setIsSpliced; dump prints it.
   */
  private boolean isSpliced;
  /**
   * Null unless a subclass assigns it, so newState and both dump methods check for null before
   * using it.
   */
  protected LinkStateMachine linkStateMc;

  protected NonRoutableNetLink(Network net, ILinkModel linkModel, INetElement src, INetElement dst, boolean isOlr,
      Topology topo, int topoId) {

    super(net, linkModel, src, dst, isOlr, topo, topoId);

    if (db.on()) {
      db.println("Creating new NonRoutableNetLink");
    }
    this.isSpliced = false;
  }

  @Override
  protected void initializeDebug() {
    // The debug name joins both host names with each end's entity index in hex, so an entity index
    // of 26 appears as 1a.
    db =
        new NonRoutableNetLinkDebug(
            "NLn" + getDebugName(src.getHostName()) + "(" + Integer.toHexString(getSrcEntityIndex()) + ")-" +
                getDebugName(dst.getHostName()) + "(" + Integer.toHexString(getDstEntityIndex()) + ")");
  }

  public int getSrcSlot() {
    return srcSlot;
  }

  public int[] getSrcPort() {
    return srcPort;
  }

  public int getDstSlot() {
    return dstSlot;
  }

  public int[] getDstPort() {
    return dstPort;
  }

  public boolean isSrcDwdmPort() {
    return isSrcDwdmPort;
  }

  public boolean isDstDwdmPort() {
    return isDstDwdmPort;
  }

  /**
   * Verifies this NetLink is valid by checking the src and dst slots/ports.
   * 
   * @return boolean true if the src slot/port and dst slot port are set.
   */
  public boolean isValid() {
    // A link is invalid as soon as it or its reverse link (when the network finds one) is deleted,
    // whatever its slots hold.
    if (isDeleted()) {
      return false;
    }
    INetLink reverseLink = net.findReverseLink(this);
    if (reverseLink != null && reverseLink.isDeleted()) {
      return false;
    }
    // Both ends need a nonzero slot and at least one port number: srcSlot 3 with port {1} but
    // dstSlot 0 gives false until acquireDstSlotAndPort fills the destination.
    return srcSlot != 0 && srcPort.length > 0 && dstSlot != 0 && dstPort.length > 0;
  }

  public boolean isSpliced() {
    return isSpliced;
  }

  public void setIsSpliced(boolean isSpliced) {
    this.isSpliced = isSpliced;
  }

  /**
   * Gets the state of the NetLink as held by the link model.
   * 
   * @return int
   */
  @Override
  public int state() {
    return linkModel.state();
  }

  /**
   * Before comparing, the model's current state is copied into its old state, so the test below
   * checks st against the state held before this call; a repeated value skips the model update,
   * the state machine event and the change flag.
   */
  @Override
  public void newState(int st) {
    ((LinkModel) linkModel).oldState(newState());
    if (db.on()) {
      db.println("newState: state = " + (st == 1 ? "Up" : "Down."));
    }
    if (st != oldState()) {
      if (db.on()) {
        db.println("newState: state changed from " + (oldState() == 1 ? "Up" : "Down") + " to "
            + (st == 1 ? "Up" : "Down"));
      }
      ((LinkModel) linkModel).newState(st);
      // Values other than 1 and 2 still update the model but send no event to the state machine.
      if (this.linkStateMc != null) {
        // 2 = down, 1 = up; drive the state machine with the matching event
        if (st == 2) {
          this.linkStateMc.driveSm(8);
        } else if (st == 1) {
          this.linkStateMc.driveSm(9);
        }
      }

      // A changed link that isn't deleted is flagged before the notification below; a deleted one
      // has its flag cleared instead.
      if (!deleted) {
        setChanged();
      } else { // for deletion
        clearChanged();
      }
    }
    // notifyObservers runs on every call, including when st matched the old state.
    notifyObservers(ModelUpdateType.CHANGED);
  }

  /**
   * Returns the old state of the Up/Down state of the NetLink.
   * 
   * 
   * @return int = the old state.
   */
  public int oldState() {
    return ((LinkModel) linkModel).oldState();
  }

  /**
   * Gets the current Up/Down state of the NetLink as held by the link model.
   * 
   * @return int
   */
  public int newState() {
    return ((LinkModel) linkModel).newState();
  }

  /**
   * Does nothing; the old state is kept in the link model.
   * 
   * @param state = the old state.
   */
  protected void oldState(int state) {}

  /**
   * Sets that we are checking for optimizable spans. Used to prevent membership in two sets.
   * 
   * @param check boolean
   */
  @Override
  protected void setChecking(boolean check) {
    checking = check;
  }

  /**
   * Tells if we are checking for optimizable spans. Used to prevent membership in two sets.
   * 
   * @return boolean
   */
  @Override
  protected boolean inChecking() {
    return checking;
  }

  /**
   * Provides the ospf area that the INetLink is membership.
   * 
   * @param ospfAreaId = the area id.
   */
  @Override
  public void setOspfAreaId(long ospfAreaId) {
    this.ospfAreaId = ospfAreaId;
  }

  /**
   * Provides the ospf area that the INetLink is membership.
   * 
   * @return long = the area id.
   */
  @Override
  public long getOspfAreaId() {
    return ospfAreaId;
  }

  @Override
  public boolean isRoutable() {
    return false;
  }

  @Override
  public boolean isBlsrCapable() {
    return false;
  }

  @Override
  protected void refresh(int protectionType, String name, byte linkBytes, int srcIp, int dstIp, int switchingCap,
      int encodingType) {
    // Only the protection type is applied; the name, link bytes, addresses, switching capability
    // and encoding type are ignored for this kind of link.
    this.setProtectionType(protectionType);
  }

  /**
   * Looks up the source entity by index in the source node's entity table and stores its slot and
   * port. If the table or the entity is missing, or the index is rejected, the link registers with
   * the node's connection notifier instead.
   */
  @Override
  protected void acquireSrcSlotAndPort() {
    INodeModel nm = getSrc().getNodeModel();
    boolean isNotifierToBeObserved = false;

    try {
      IEntityTableModel entityTable = nm.getEntityTable();

      if (entityTable != null) {
        IEntityModel entityModel = entityTable.getEntityModelByIndex(getSrcEntityIndex());

        if (entityModel != null) {
          srcSlot = entityModel.getSlot();
          srcPort = AbstractNetLink.getPortNum(entityModel);

          if (db.on()) {
            db.println("acquireSrcSlotAndPort: SRC slot => " + srcSlot + ", port => " +
                PortHelper.getConcatenatedString(srcPort));
          }
          if (entityModel instanceof IDwdmPortModel) {
            IDwdmPortModel srcDwdmPort = (IDwdmPortModel) entityModel;

            if (srcDwdmPort.isClientPort()) {
              if (db.on()) {
                db.println("acquireSrcSlotAndPort: SRC DWDM Client port");
              }
              isSrcDwdmPort = false;
            } else {
              if (db.on()) {
                db.println("acquireSrcSlotAndPort: SRC DWDM Trunk port");
              }
              isSrcDwdmPort = true;
            }
          }

          // Once the slot and port are usable, the link stops observing the notifier and marks
          // itself changed; a slot of 0 or an empty port array leaves any existing registration in
          // place.
          if (srcSlot != 0 && srcPort.length > 0) {
            nm.getConnectionNotifier().deleteObserver(this);
            setChanged();
          }
        } else {
          isNotifierToBeObserved = true;
        }
      } else {
        isNotifierToBeObserved = true;
      }
    } catch (AbstractCmsNoSuchEntityException e) {
      // An invalid entity index is handled like a missing entity and is not rethrown.
      isNotifierToBeObserved = true;
      if (db.on()) {
        db.println("acquireSrcSlotAndPort: entity index invalid");
      }
    }

    if (isNotifierToBeObserved) {
      // Without a notifier there is nothing to register with, so only a warning is printed and the
      // slot and port stay as they were.
      if (nm.getConnectionNotifier() != null) {
        nm.getConnectionNotifier().addObserver(this);
        if (db.on()) {
          db.println("acquireSrcSlotAndPort: observing NM conn notifier");
        }
      } else {
        db.println("acquireSrcSlotAndPort: WARNING NM ConnNotifier is null");
      }
    }
  }

  /**
   * Mirror of acquireSrcSlotAndPort for the destination end, using the destination node, its
   * entity index, dstSlot, dstPort and isDstDwdmPort.
   */
  @Override
  protected void acquireDstSlotAndPort() {
    INodeModel nm = getDst().getNodeModel();
    boolean isNotifierToBeObserved = false;

    try {
      IEntityTableModel entityTable = nm.getEntityTable();

      if (entityTable != null) {
        IEntityModel entityModel = entityTable.getEntityModelByIndex(getDstEntityIndex());

        if (entityModel != null) {
          dstSlot = entityModel.getSlot();
          dstPort = AbstractNetLink.getPortNum(entityModel);

          if (db.on()) {
            db.println("acquireDstSlotAndPort: DST slot => " + dstSlot + ", port => " +
                PortHelper.getConcatenatedString(dstPort));
          }

          if (entityModel instanceof IDwdmPortModel) {
            IDwdmPortModel dstDwdmPort = (IDwdmPortModel) entityModel;

            if (dstDwdmPort.isClientPort()) {
              if (db.on()) {
                db.println("acquireDstSlotAndPort: DST DWDM Client port");
              }
              isDstDwdmPort = false;
            } else {
              if (db.on()) {
                db.println("acquireDstSlotAndPort: DST DWDM Trunk port");
              }
              isDstDwdmPort = true;
            }
          }

          // The same completion rule as the source end: a nonzero slot and a non-empty port end
          // the observation.
          if (dstSlot != 0 && dstPort.length > 0) {
            nm.getConnectionNotifier().deleteObserver(this);
            setChanged();
          }
        } else {
          isNotifierToBeObserved = true;
        }
      } else {
        isNotifierToBeObserved = true;
      }
    } catch (AbstractCmsNoSuchEntityException e) {
      isNotifierToBeObserved = true;
      if (db.on()) {
        db.println("acquireDstSlotAndPort: entity index invalid");
      }
    }

    if (isNotifierToBeObserved) {
      if (nm.getConnectionNotifier() != null) {
        nm.getConnectionNotifier().addObserver(this);

        if (db.on()) {
          db.println("acquireDstSlotAndPort: observing NM conn notifier");
        }
      } else {
        db.println("acquireDstSlotAndPort: WARNING NM ConnNotifier is null");
      }
    }
  }

  /**
   * Provides a pretty string representation - more complete than toString()...
   * 
   * @return String
   */
  @Override
  public String prettyString() {
    // Appends the physical type's display string, whose wording depends on isSonetCapable.
    return super.prettyString() + " " + getPhysicalTypeObj().getDisplayString(this.isSonetCapable());
  }

  @Override
  public List getAvailableHoNumbers(int containerType, int links) {
    // A non-routable link offers no high-order numbers; callers get null, not an empty list.
    return null;
  }

  @Override
  public List getAvailableLoNumbers(IHoNum hoNumber, int containerType) {
    // Low-order numbers are likewise unavailable, whatever high-order number is passed.
    return null;
  }

  @Override
  public void dispose() {
    // The superclass cleanup runs first; the link is then removed from its network, which is
    // skipped when net is null.
    super.dispose();
    // Remove self from topology
    if (net != null)
      net.delete(this);
  }

  // Debug class for NonRoutableNetLink.
  public class NonRoutableNetLinkDebug extends SDebug {

    public NonRoutableNetLinkDebug(String name) {
      super(name);
    }

    /**
     * Prints a full snapshot. The state reads Up only for 1 and Down for any other value, and both
     * link state lines fall back to Unknown when no machine exists.
     */
    public final void dump() {
      db.println("======================================");
      db.println("Src = " + src.getHostName());
      db.println("Dst = " + dst.getHostName());
      db.println("State = " + (newState() == 1 ? "Up" : "Down"));
      db.println("Topology ID = " + topoId);
      if (linkStateMc != null) {
        db.println("src state = " + linkStateMc.getCurrentSrcStateAsString());
        db.println("dst state = " + linkStateMc.getCurrentDstStateAsString());
      } else {
        db.println("src state = Unknown");
        db.println("dst state = Unknown");
      }
      db.println("NetLink Type = " + NonRoutableNetLink.this.getLinkTypeObj());
      db.println("Protection Type = " + NonRoutableNetLink.this.getProtectionTypeObj());
      db.println("Physical Type = " + (getPhysicalTypeObj().getDisplayString(isSonetCapable())));
      db.println("Physical Link Type = " +
          EnumStrings.getString(ILinkType.class, NonRoutableNetLink.this.getPhysicalLinkType()));
      db.println("Src XC Capable = " + NonRoutableNetLink.this.isXcCapable());
      db.println("Dst XC Capable = " + NonRoutableNetLink.this.isNbrXcCapable());
      db.println("Src Slot = " + srcSlot);
      db.println("Src Port = " + PortHelper.getConcatenatedString(srcPort));
      db.println("Dst Slot = " + dstSlot);
      db.println("Dst Port = " + PortHelper.getConcatenatedString(dstPort));
      db.println("SRC DWDM = " + isSrcDwdmPort);
      db.println("DST DWDM = " + isDstDwdmPort);
      db.println("Cost = " + NonRoutableNetLink.this.linkModel.cost());
      db.println("Spliced = " + isSpliced);
    }

    /**
     * Prints only the two link state machine states, with the same Unknown fallback as dump.
     */
    public final void dumpLSMState() {
      db.println("=============================");
      if (linkStateMc != null) {
        db.println("src state = " + linkStateMc.getCurrentSrcStateAsString());
        db.println("dst state = " + linkStateMc.getCurrentDstStateAsString());
      } else {
        db.println("src state = Unknown");
        db.println("dst state = Unknown");
      }

    }

    public final void dumpObservers() {
      db.println("======================================");
      db.println("NonRoutableNetLink Observers:");
      printObservers();
    }
  }

}
