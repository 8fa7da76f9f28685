/*
 * Extends the non-routable link by recording, for each end, whether its DWDM port reports SDCC or
 * GCC termination, and by building a link state machine once both ends agree. The constructor
 * passes true for isOlr and starts both ends unknown. Each acquire method resolves slot and port
 * as the parent does, sets that end's termination type, then calls createLinkStateMachine. That
 * method creates at most one machine, a GCC or DCC one chosen by the matching type, and sends it
 * an initial event; prettyString adds the machine's two states.
 */
package sellatix.cms.topo;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.IDwdmPortModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.ui.helper.PortHelper;

public class NonTerminationNetLink extends NonRoutableNetLink {

  /**
   * UNKNOWN also covers an end not yet looked up and a DWDM port that reports neither termination
   * kind.
   */
  private static final int UNKNOWN_TERMINATION_TYPE = -1;
  private static final int SDCC_TERMINATION_TYPE = 0;
  private static final int GCC_TERMINATION_TYPE = 1;

  /**
   * Written only by the acquire methods, and only when the end's entity is a DWDM port; other
   * entities leave the end unknown.
   */
  private int srcTerminationType;
  private int dstTerminationType;

  protected NonTerminationNetLink(Network net, ILinkModel linkModel, INetElement src, INetElement dst, Topology topo,
      int topoId) {
    // isOlr is fixed to true for every link of this kind.
    super(net, linkModel, src, dst, true, topo, topoId);

    // Both ends start unknown, so the createLinkStateMachine call below creates no new machine;
    // one appears only after the acquire methods record matching types.
    srcTerminationType = UNKNOWN_TERMINATION_TYPE;
    dstTerminationType = UNKNOWN_TERMINATION_TYPE;

    if (db.on()) {
      db.println("Creating new NonTerminationNetLink");
    }
    createLinkStateMachine();
  }

  @Override
  public String prettyString() {
    // Without a machine both state strings are empty, giving a suffix of lsmState=, with nothing
    // on either side of the comma.
    return super.prettyString() + " " + "lsmState=" +
        (linkStateMc != null ? linkStateMc.getCurrentSrcStateAsString() : "") +
        "," + (linkStateMc != null ? linkStateMc.getCurrentDstStateAsString() : "");

  }

  /**
   * Does the same lookup as the parent's version, plus the termination type of a DWDM source port,
   * after which a state machine is attempted. An AbstractCmsIOException is also treated like a
   * missing entity and leads to registering with the connection notifier.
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

            // Client and trunk ports are classified the same way and differ only in the
            // isSrcDwdmPort value; SDCC is tested before GCC, so a port reporting both counts as
            // SDCC.
            if (srcDwdmPort.isClientPort()) {
              if (db.on()) {
                db.println("acquireSrcSlotAndPort: SRC DWDM Client port");
              }
              /*
               * DWDM client port termination type can be SDCC or GCC
               */
              if (srcDwdmPort.isSonetDccTermination()) {
                if (db.on()) {
                  db.println("acquireSrcSlotAndPort: SRC DWDM Client port term. is SDCC");
                }
                srcTerminationType = SDCC_TERMINATION_TYPE;
              } else if (srcDwdmPort.isGccTermination()) {
                if (db.on()) {
                  db.println("acquireSrcSlotAndPort: SRC term. is GCC");
                }
                srcTerminationType = GCC_TERMINATION_TYPE;
              } else {
                db.println("acquireSrcSlotAndPort: WARNING SRC DWDM Client port - unknown termination type");
                srcTerminationType = UNKNOWN_TERMINATION_TYPE;
              }

              isSrcDwdmPort = false;
              // Called after each end's lookup; it does nothing until the other end has a matching
              // type, and nothing once a machine exists.
              createLinkStateMachine();
            } else {
              // same as above,DWDM trunk port termination type can be SDCC or GCC
              if (srcDwdmPort.isSonetDccTermination()) {
                if (db.on()) {
                  db.println("acquireSrcSlotAndPort: SRC term. is SDCC");
                }
                srcTerminationType = SDCC_TERMINATION_TYPE;
              } else if (srcDwdmPort.isGccTermination()) {
                if (db.on()) {
                  db.println("acquireSrcSlotAndPort: SRC term. is GCC");
                }
                srcTerminationType = GCC_TERMINATION_TYPE;
              } else {
                db.println("acquireSrcSlotAndPort: WARNING - unknown termination type");
                srcTerminationType = UNKNOWN_TERMINATION_TYPE;
              }

              if (db.on()) {
                db.println("acquireSrcSlotAndPort: SRC DWDM Trunk port");
              }
              isSrcDwdmPort = true;
              createLinkStateMachine();
            }
          }
          // As in the parent, a usable slot and port end the observation of the connection
          // notifier.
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
      isNotifierToBeObserved = true;
      if (db.on()) {
        db.println("acquireSrcSlotAndPort: entity index invalid => " + e.getMessage());
      }
    } catch (AbstractCmsIOException e) {
      isNotifierToBeObserved = true;
      if (db.on()) {
        db.println("acquireSrcSlotAndPort: IO exc => " + e.getMessage());
      }
    }

    if (isNotifierToBeObserved) {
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
   * Mirror of acquireSrcSlotAndPort for the destination end; whichever end is resolved second is
   * the one whose createLinkStateMachine call can succeed.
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
              /*
               * DWDM client port termination type can be SDCC or GCC
               */
              if (dstDwdmPort.isSonetDccTermination()) {
                if (db.on()) {
                  db.println("acquireDstSlotAndPort: DST DWDM Client port term. is SDCC");
                }
                dstTerminationType = SDCC_TERMINATION_TYPE;
              } else if (dstDwdmPort.isGccTermination()) {
                if (db.on()) {
                  db.println("acquireDstSlotAndPort: DST term. is GCC");
                }
                dstTerminationType = GCC_TERMINATION_TYPE;
              } else {
                db.println("acquireDstSlotAndPort: WARNING DST DWDM Client port - unknown termination type");
                dstTerminationType = UNKNOWN_TERMINATION_TYPE;
              }

              // As at the source, only a trunk port sets the DWDM flag, while client ports clear
              // it.
              isDstDwdmPort = false;
              createLinkStateMachine();
            } else {
              if (dstDwdmPort.isSonetDccTermination()) {
                if (db.on()) {
                  db.println("acquireDstSlotAndPort: DST term. is SDCC");
                }
                dstTerminationType = SDCC_TERMINATION_TYPE;
              } else if (dstDwdmPort.isGccTermination()) {
                if (db.on()) {
                  db.println("acquireDstSlotAndPort: DST term. is GCC");
                }
                dstTerminationType = GCC_TERMINATION_TYPE;
              } else {
                db.println("acquireDstSlotAndPort: WARNING - unknown termination type");
                dstTerminationType = UNKNOWN_TERMINATION_TYPE;
              }

              if (db.on()) {
                db.println("acquireDstSlotAndPort: DST DWDM Trunk port");
              }
              isDstDwdmPort = true;
              createLinkStateMachine();
            }
          }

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
    } catch (AbstractCmsIOException e) {
      isNotifierToBeObserved = true;
      if (db.on()) {
        db.println("acquireDstSlotAndPort: IO exc => " + e.getMessage());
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
   * Creates the Link State Machine
   */
  private void createLinkStateMachine() {
    // An existing machine is never replaced, even if a later lookup records different termination
    // types.
    if (linkStateMc != null) {
      if (db.on()) {
        db.println("createLinkStateMachine: LinkSM already created");
      }
      return;
    }
    /*
     * A state machine is only created when both link ends have the same known termination type
     */
    if (srcTerminationType == GCC_TERMINATION_TYPE && dstTerminationType == GCC_TERMINATION_TYPE) {
      if (db.on()) {
        db.println("createLinkStateMachine: creating new GCC LinkSM");
      }
      linkStateMc = new GccLinkStateMachine(this.net, this, this.db);
    } else if (srcTerminationType == SDCC_TERMINATION_TYPE && dstTerminationType == SDCC_TERMINATION_TYPE) {
      if (db.on()) {
        db.println("createLinkStateMachine: creating new DCC LinkSM");
      }
      linkStateMc = new DccLinkStateMachine(this.net, this, this.db);
    } else {
      // Mixed or unknown types fall through to here and leave linkStateMc null; for example, GCC
      // at the source and SDCC at the destination are logged as 1 and 0.
      if (db.on()) {
        db.println("createLinkStateMachine: termination type unknown, src => " + srcTerminationType + ", dst => " +
            dstTerminationType);
      }
    }
    // Only a newly created machine gets the initial event; the early return above keeps an
    // existing machine from receiving it again.
    if (linkStateMc != null) {
      // initialize the new state machine
      linkStateMc.driveSm(5);
    }
  }

}
