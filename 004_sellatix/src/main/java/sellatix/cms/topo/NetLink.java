package sellatix.cms.topo;

import sellatix.cms.fv.net.IFvNetProtLink;
import sellatix.cms.model.AbstractCmsNoSuchElementException;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IBlsrModel;
import sellatix.cms.model.IElementModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.ILinkPhysicalType;
import sellatix.cms.model.ILinkType;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOnePlusOneModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.IReversionMode;
import sellatix.cms.model.ITdmPortModel;
import sellatix.cms.model.LinkModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.NetCircuitNode;
import sellatix.cms.ncp.SanityCheckFailed;
import sellatix.cms.route.GenericSrg;
import sellatix.cms.route.ISrg;
import sellatix.cms.route.xLinkNotUsable;
import sellatix.util.IHoNum;
import sellatix.util.SDebug;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Network link used during NCP Topology build operations. For tunnel links (LOT/LAP) it also keeps
 * all participating Links as well as the Nodes in-between.
 */
public class NetLink extends RoutableNetLink implements IFvNetProtLink {


	private boolean checking;
	private long ospfAreaId = 0L;

	//State machine instance to handle operations on the link

	private LinkStateMachine linkStateMc; 	//state machine for all SDCC links

	private ProtectionSwitchStateHelper srcProtectionSwitchState;
	private ProtectionSwitchStateHelper dstProtectionSwitchState;
	private PhantomLinkStateMachine srcPhantomLinkStateMc;

	private INetCircuit lotCircuit = null; // the lot tunnel which creates this link...

	private LinkedList userSrlgs; // user added SRLGs

	public static final int MAX_SRLG_TYPE = 5;

	/**
	 * This constructor is used to build a Control Channel Link
	 *
	 * @param network    Network of which this link belongs
	 * @param model      ILinkModel object representing this link
	 * @param localNode  INetelement of one end of link
	 * @param remoteNode INetelement of other end of link
	 * @param sdcc       for Control Channel Links this should be 'true'
	 * @param topology   template describing this link...
	 * @param topoId     Topology ID which this NetLink is subscribed to...
	 * @param activate   Put link in ACTIVATED state
	 */
    protected NetLink(Network network, ILinkModel model,
                      INetElement localNode, INetElement remoteNode,
                      boolean sdcc, Topology topology, int topoId, boolean activate) {
        // --- Make a RoutableNetLink out of this one
        super(network, model, localNode, remoteNode, sdcc, topology, topoId);
        // create corresponding state machine for this link:
        linkStateMc = new DccLinkStateMachine(network, this, db);
        this.deleted = false;
        this.checking = false;
        userSrlgs = new LinkedList();
        if (isPhantom()) {
	        srcPhantomLinkStateMc = new PhantomLinkStateMachine(this, (NetElement)getSrc(), getSrcEntityIndex(), db);
	        srcPhantomLinkStateMc.addObserver(this);
        }
		// Only an SDCC link built with activate set gets the event here; other links are left in
		// the state machine's starting state.
		if((activate == true) && (sdcc)){
		       linkStateMc.driveSm(5);
		}
		
		// Protection switch helpers exist only while the link is BLSR or 1+1; the getters return
		// -1 and "UNKNOWN" otherwise.
		if( (isBlsr()) || (isOnePlusOne()) ) {
		    srcProtectionSwitchState = new ProtectionSwitchStateHelper(this, getSrc(), getSrcEntityIndex(), db);
		    dstProtectionSwitchState = new ProtectionSwitchStateHelper(this, getDst(), getDstEntityIndex(), db);
		    srcProtectionSwitchState.addObserver(this);
		    dstProtectionSwitchState.addObserver(this);
		    // Now see if there is an "associated" link and if so, update it
		    INetLink neighbor = network.findReverseLink(this);
		    // The instanceof test already fails on null, so the null check adds no separate case.
		    if ((neighbor != null) && (neighbor instanceof NetLink)) {
				((NetLink)neighbor).updateProtectionSwitchState(); // this will "force" and update
		    }
		}
    }

    /**
     * Constructor for LAP links; takes srcExtendable and dstExtendable. The base class always gets sdcc 'false'.
     */
    protected NetLink(Network network, ILinkModel model,
                      INetElement srcNode, INetElement dstNode,
                      Topology topology, int topoId, boolean sdcc,
                      LinkedList nodesList, LinkedList linksList, boolean srcExtendable,
                      boolean dstExtendable, INetCircuit lotCircuit) {
        // ----- create NCP NetLink
        super(network, model, srcNode, dstNode, topology, topoId, false, nodesList, linksList);
        if (this.db.on()) this.db.println("creating new network link for LAP");
        this.srcExtendable = srcExtendable;
        this.dstExtendable = dstExtendable;
        //initialize the user Added SRLG groups
        userSrlgs = new LinkedList();
        this.lotCircuit = lotCircuit;
    }

	/**
	 * @param network               static Network object
	 * @param model                 ILinkModel object describing this lot
	 * @param srcNode               Source NetElement of this lot link
	 * @param dstNode               Destination NetElement of this lot link
	 * @param topology              Topology to which this lot belongs
	 * @param topoId                Topology ID which this NetLink is subscribed to...
	 * @param sdcc                  unused; the base class always gets 'false'
	 * @param nodesList             LinkedList of Top NetNodes involved in this lot link
	 * @param linksList             LinkedList of Top NetLinks involved in this lot link
	 * @param lotCircuit            provisioned circuit which owns this lot, or null (MP LOT)
	 */
    protected NetLink(Network network, ILinkModel model,
                      INetElement srcNode, INetElement dstNode,
                      Topology topology, int topoId, boolean sdcc,
                      LinkedList nodesList, LinkedList linksList, INetCircuit lotCircuit) {
        super(network, model, srcNode, dstNode, topology, topoId, false, nodesList, linksList);
        checking = false;
        userSrlgs = new LinkedList();
	// add all the Nodes, and add us as an observer to each.
        Iterator nodesIt = nodesList.iterator();
        INetElement currNode = null;
        while (nodesIt.hasNext()) {
            currNode = (INetElement)nodesIt.next();
            // Duplicates are skipped in the member list, but addObserver is still called for every
            // entry passed in.
            if (!(this.nodesList.contains(currNode))) {
                this.nodesList.add(currNode);
            }
            currNode.addObserver(this);
        }

        // add all the links, and add us as an observer to each.
        Iterator linksIt = linksList.iterator();
        INetLink currLink = null;
        while (linksIt.hasNext()) {
            currLink = (INetLink)linksIt.next();
            if (!(this.linksList.contains(currLink))) {
                this.linksList.add(currLink);
            }
            currLink.addObserver(this);
        }
        this.lotCircuit = lotCircuit;
    }


    /**
     * Creates the debug channel, named after both link ends.
     */
    protected void initializeDebug() {
        // Tunnel links (LOT/LAP) get the "NLv" prefix; other links get "NL_" when SDCC and "NLp"
        // otherwise.
        if( (isLOTunnel() == false) && (isLAP() == false)) {
            db = new NetLinkDebug((sdccLink ? "NL_" : "NLp") +
                    getDebugName(src.getActualAddressDisplay()) +
                    "("+Integer.toHexString(getSrcEntityIndex())+")-" +
                    getDebugName(dst.getActualAddressDisplay()) +
                    "("+Integer.toHexString(getDstEntityIndex())+")");
            if (db.on()) {
                if (isPca()) {
                    db.println("NetLink: creating new PCA NetLink");
                } else {
                    db.println("NetLink: creating new NetLink");
                }
            }
        } else {
            db = new NetLinkDebug("NLv" +
                    getDebugName(src.getActualAddressDisplay()) +
                    "("+Integer.toHexString(getSrcEntityIndex())+")-" +
                    getDebugName(dst.getActualAddressDisplay()) +
                    "("+Integer.toHexString(getDstEntityIndex())+")");
            if (db.on()) db.println("NetLink: creating new LOT/LAP NetLink");
        }
    }

	/**
	 * Set protection type for this link. Falls back to type 3 when either end
	 * cannot support the requested protection.
	 *
	 * @param protType protection type
	 */
	public void setProtectionType(int protType) {
		boolean pstateChange = false;
		// An unchanged type does not rebuild the helpers below; it only makes the existing ones
		// register with the EM again.
		if (linkModel.protectionType() != protType) {
			pstateChange = true;
		} else {
			updateProtectionSwitchState();
		}

		IEntityModel sEnt = null;
		IEntityModel dEnt = null;
		sEnt = getLinkModel().getEndEntityModel(true);
		dEnt = getLinkModel().getEndEntityModel(false);

		// If the Nodes do not support the Protection, don't allow it
		if(sEnt != null && dEnt != null) {
			// Both end nodes must provide NETLINK_PROTECT for the type to be checked; if either
			// end entity is null, or either node lacks the feature, the requested type is kept as
			// it is.
			if(Feature.provides(sEnt.getNodeModel(), Feature.NETLINK_PROTECT) && Feature.provides(dEnt.getNodeModel(), Feature.NETLINK_PROTECT) ) {

				// check 1+1 protection
				if(protType == 1) {
					boolean srcModelFlag = false;
					IEntityModel srcEnt = getLinkModel().getEndEntityModel(true);
					// Assumes both end entities are ports; a non-port entity here throws
					// ClassCastException.
					IPortModel srcPort = (IPortModel) srcEnt;
					IElementModel srcEm = null;
					try {
						if (srcEnt != null) {
							srcEm = srcPort.getInterfaceModel().getElementModelForInterface();
						}
					} catch (AbstractCmsNoSuchElementException e) {
                        if (db.on()) db.printStackTrace(e);
					}
					if (srcEm instanceof IOnePlusOneModel) {
						srcModelFlag = true;
					}
					boolean dstModelFlag = false;
					IEntityModel dstEnt = getLinkModel().getEndEntityModel(false);
					IPortModel dstPort = (IPortModel) dstEnt;
					IElementModel dstEm = null;
					try {
						if (dstEnt != null) {
							dstEm = dstPort.getInterfaceModel().getElementModelForInterface();
						}
					} catch (AbstractCmsNoSuchElementException e) {
                        if (db.on()) db.printStackTrace(e);
					}
					if (dstEm instanceof IOnePlusOneModel) {
						dstModelFlag = true;
					}
					// 1+1 is kept only when both ends' interface elements are IOnePlusOneModel;
					// otherwise the type falls back to 3.
					if ((srcModelFlag == false) || (dstModelFlag == false)) {
						protType = 3;
					}
				}

				// check BLSR protection
				if((protType == 12)||
					    (protType == 0)||
					    (protType == 4)||
					    (protType == 14)||
					    (protType == 5)||
					    (protType == 6)) {
					boolean srcModelFlag = false;
					IEntityModel srcEnt = getLinkModel().getEndEntityModel(true);
					IPortModel srcPort = (IPortModel) srcEnt;
					IElementModel srcEm = null;
					try {
						if (srcEnt != null) {
							srcEm = srcPort.getInterfaceModel().getElementModelForInterface();
						}
					} catch (AbstractCmsNoSuchElementException e) {
                        if (db.on()) db.printStackTrace(e);
					}
					if (srcEm instanceof IBlsrModel) {
						srcModelFlag = true;
					}
					boolean dstModelFlag = false;
					IEntityModel dstEnt = getLinkModel().getEndEntityModel(false);
					IPortModel dstPort = (IPortModel) dstEnt;
					IElementModel dstEm = null;
					try {
						if (dstEnt != null) {
							dstEm = dstPort.getInterfaceModel().getElementModelForInterface();
						}
					} catch (AbstractCmsNoSuchElementException e) {
                        if (db.on()) db.printStackTrace(e);
					}
					if (dstEm instanceof IBlsrModel) {
						dstModelFlag = true;
					}
					// The BLSR types are kept only when both ends' elements are IBlsrModel;
					// otherwise the type falls back to 3.
					if ((srcModelFlag == false) || (dstModelFlag == false)) {
						protType = 3;
					}
				}
			}
		}


		super.setProtectionType(protType);
		// The old helpers are disposed before new ones are made, so each end never holds two live
		// helpers.
		if( (pstateChange == true) && ((isBlsr()) || (isOnePlusOne())) ) {
		    // protection changed so dispose and recreate the state objects
            if (srcProtectionSwitchState != null) {
                srcProtectionSwitchState.dispose();
            }
            if (dstProtectionSwitchState != null) {
                dstProtectionSwitchState.dispose();
            }
		    srcProtectionSwitchState = new ProtectionSwitchStateHelper(this, getSrc(), getSrcEntityIndex(), db);
		    dstProtectionSwitchState = new ProtectionSwitchStateHelper(this, getDst(), getDstEntityIndex(), db);
		    srcProtectionSwitchState.addObserver(this);
		    dstProtectionSwitchState.addObserver(this);
		} else if ((pstateChange == true) && ((isBlsr() == false) || (isOnePlusOne() == false))) {
            // case where someone has removed protection from a link
            if (srcProtectionSwitchState != null) {
                if (db.on()) {
                    db.println("setProtectionType: link no longer protected, deleting SRC prot switch state");
                }
                srcProtectionSwitchState.dispose();
            }
            if (dstProtectionSwitchState != null) {
                if (db.on()) {
                    db.println("setProtectionType: link no longer protected, deleting DST prot switch state");
                }
                dstProtectionSwitchState.dispose();
            }
        }
        // Now see if there is an "associated" link and if so, update it
        if (pstateChange == true) {
		    // When the type changes, the reverse link's helpers are told to register again so both
		    // directions stay in step.
		    INetLink tlink = net.findReverseLink(this);
		    if ((tlink != null) && (tlink instanceof NetLink)) {
                ((NetLink)tlink).updateProtectionSwitchState(); // this will "force" and update
		    }
        }
	} // setProtectionType

	public String prettyString() {
		return super.prettyString() + " " + ((isPhysical() || isPhantom()) ?
	             getPhysicalTypeAsString() : "") +
		    ((isBlsr()) ? " (ring " + blsrRingName() + ")" : "");
	}

	/**
	 * @return Pretty link description
	 */
	public String prettyStringDetail() {
	    String s = super.prettyString() + " " +
	        (isPhysical() ? getPhysicalTypeAsString() : "") +
		    (isBlsr() ? (" (ring " + blsrRingName() +
		                 (isNonRevertivePca() ? " nr " : "") +
		                 ")") : "") +
            (!isSdccLink() ? "" :
		    " lsmState=" + linkStateMc.getCurrentSrcStateAsString() + "," +
		        linkStateMc.getCurrentDstStateAsString()) +
		    ", TopoId = " + getTopoId();

	    if(userSrlgs.size() > 0){
	    	String srglist = "";
	    	int i = 0;
	    	Iterator iter = userSrlgs.iterator();
	    	while(iter.hasNext()){
	    		i++;
				GenericSrg srg = (GenericSrg)iter.next();
				srglist = srglist +"\nSRLG "+i + srg.prettyString();
	    	}
	    	return s+srglist;
	    }
	    return s;
	}

	/**
	 * Return with physical type as a String
	 */
	private String getPhysicalTypeAsString() {
	    boolean sonetCapable = isSonetCapable();
	    String physicalTypeString = "";
	    ILinkPhysicalType physicalTypeObj = getPhysicalTypeObj();
	    if (physicalTypeObj == null) {
	        if (db.on()) {
		    db.println("getPhysicalTypeAsString: unknown " +
		        (sonetCapable ? "SONET" : "SDH") +
		            " physical type => " + getPhysicalSize());
	        }
		physicalTypeString = "unknown";
	    } else {
	        physicalTypeString =
	            physicalTypeObj.getDisplayString(sonetCapable);
	    }
	    return physicalTypeString;
	}

	/**
	 * Return protection role (Protect,Working) as a String
	 */
	private String getProtectionRoleAsString() {
	    if (getProtectionRole() == 0) {
                return "Protect";
	    }
	    if (getProtectionRole() == 1) {
                return "Working";
            }
	    if (db.on()) {
		db.println("getProtectionRoleAsString: unknown protection role => " +
			   getProtectionRole());
            }
	    return "unknown";
	}


	/**
	 * @return 'true' all NCP links and server links are BLSR capable
	 */
	public boolean isBlsrCapable() {
            return true;
	}

	public INodeModel topoHost() {
		return linkModel.topoHost();
	}

	public void setTopoHost(INodeModel sHost) {
		this.linkModel.setTopoHost(sHost);
	}


	/**
	 * Used to determine a change of state for this link
	 *
	 * @return old state of link
	 */
	public int oldState(){
	    return ((LinkModel)linkModel).oldState();
	}

	/**
	 * Get current new state of link
	 *
	 * @return current new state of Link
	 * @see #oldState() oldState()
	 */
	public int newState(){
	    return ((LinkModel)linkModel).newState();
	}

	/**
	 * Sets old state of link.
	 */
	protected void oldState(int state){
	    ((LinkModel)linkModel).oldState(state);
	}

	/**
	 * Set new state for this link. This will result in a CHANGED
	 * ModelUpdateType to all Observers.
	 * State 1 is up, state 2 is down.
	 *
	 * @param state new new state
	 * @see #oldState() oldState()
	 */
	public void newState(int state){
	    // The old state is copied from the current state before the comparison, so oldState()
	    // inside this block always holds the state before the call.
	    synchronized (this) {
		((LinkModel)linkModel).oldState(newState());
		if (db.on())
		    db.println("newState: state = " + ((state == 1) ?
				"Up" : "Down."));

		if(state != oldState()){
		    if (db.on()) {
                db.println("newState: state changed from " +
                    ((oldState() == 1) ? "Up" : "Down") +
                    " to " + ((state == 1) ? "Up" : "Down"));
		    }
		    ((LinkModel)linkModel).newState(state);

                // State 2 (down) and state 1 (up) drive the state machine with different events;
                // any other value changes the model but drives nothing.
                if (state == 2) {
                    linkStateMc.driveSm(8);
                } else if (state == 1) {
                    linkStateMc.driveSm(9);
                }

		    // A deleted link clears its changed flag, so the notifyObservers call below sends
		    // nothing for it.
		    if (!deleted) {
				setChanged();
		    } else {
                clearChanged();
            }
		}
	    }
            // Notification happens outside the lock so observers that call back into this link do
            // not run while it is held.
            notifyObservers(ModelUpdateType.CHANGED);
	} // newState

	/**
	 * A sub-link going down takes the tunnel down at once, while a sub-link coming up only brings
	 * the tunnel up once every sub-link and sub-node is up again.
	 */
	private void updateState(INetLink subLink) {
		int subLinkState = subLink.state();
		if (state() == subLinkState) {
			if (db.on()) db.println("updateState: NL event, state unchanged");
			return;
		} else if (subLinkState == 2) {
			if (db.on()) db.println("updateState: NL event, state changed, new => DOWN");
			((LinkModel)linkModel).newState(subLinkState);
			setChanged();
		} else {
			updateState();
		}
        notifyObservers(ModelUpdateType.CHANGED);
	}
	
	/**
	 * The tunnel state tracks the connection state of its intermediate nodes: a disconnected node
	 * takes it down, and a reconnected one triggers a full recheck.
	 */
	private void updateState(INetElement subElement) {
		boolean subElementState = subElement.getConnectionState();
		if ((state() == 2) && (!subElementState) ||
				(state() == 1) && (subElementState)) {
			if (db.on()) db.println("updateState: NE event, state unchanged");
			return;
		} else if ((state() == 1) && (!subElementState)) {
			if (db.on()) db.println("updateState: NE event, state changed, new => DOWN");
			((LinkModel)linkModel).newState(2);
			setChanged();
		} else if ((state() == 2) && (subElementState)){
			updateState();
		} else {
			// Reached only when the state is neither 1 nor 2; this message is printed even when
			// debug is off.
			db.println("updateState: NE event, unsupported event");
		}
		notifyObservers(ModelUpdateType.CHANGED);
	}
	
	/**
	 * The tunnel goes up (1) only if no sub-link is in state 2 and no sub-node is disconnected;
	 * otherwise the state is left unchanged.
	 */
	private void updateState() {
//		 need to check if all sub-links are UP.
		int newState = 1;
		Iterator subLinksIt = linksList.iterator();
		while (subLinksIt.hasNext()) {
			INetLink link = (INetLink)subLinksIt.next();
			if (link.state() == 2) {
				if (db.on()) {
					db.println("updateState: NL " + link.prettyString() + "still DOWN");
				}
				newState = 2;
				break;
			}
		}
		if (newState == 2) return;
		
//		 need to check if all sub-elements are not disconnected.
		Iterator subElementsIt = nodesList.iterator();
		while (subElementsIt.hasNext()) {
			INetElement ne = (INetElement)subElementsIt.next();
			if (ne.getConnectionState() == false) {
				if (db.on()) {
					db.println("updateState: NE " + ne.prettyString() + "still disconnected");
				}
				newState = 2;
				break;
			}
		}
		if (newState == 2) return;
		
		if (newState == 1) {
			if (db.on()) db.println("updateState: state changed, new => UP");
			((LinkModel)linkModel).newState(1);
			setChanged();
		}
	}
	
	/**
	 * This method is used to inform the client of changes to this NetLink configuration
	 *
	 * @param prot  new protection type
	 * @param ring  name of ring link belongs to
	 * @param nodeId BLSR node ID
	 * @param cost new cost for this link
	 * @param type new physical type of this link
	 * @param sigMode unused
	 * @param pcaRevertMode is PCA Reversion mode
	 */
	protected void refresh(int prot, String ring, byte nodeId, int cost, int type, int sigMode,
	   int pcaRevertMode) {
	    if(db.on()) db.println("refresh: processing refresh request");
	    setProtectionType(prot);
	    if (isBlsr()) {
		setBlsrRingName(ring);
		setBlsrNodeId(nodeId);
	    } else {
		// A non-BLSR link is reset to an empty ring name and node ID 32.
		setBlsrRingName(""); // setup dummy ring name...
		setBlsrNodeId((byte)32);
	    }
	    setCost(cost);
	    setPhysicalType(type);
	    setPcaRevertMode(pcaRevertMode);
	    // Every refresh marks the link up (state 1), whatever its previous state.
	    newState(1); // up
	} // refresh


	/**
	 * Sets the 'checking' ( i.e. Final Verification processing) indicator
	 *
	 * @param checking true if being verified, else false
	 */
	protected void setChecking(boolean checking){
		if(db.on()) db.println("setChecking: checking = "+checking);
		this.checking = checking;
	}


	/**
	 * @return 'checking' (Final Verification)  indicator
	 */
	public boolean inChecking(){
	    return checking;
	}

		public boolean isWorkingBlsr() {
		return (getProtectionType() == 0) ||  ((getProtectionType() == 4));
	}

	public boolean isBlsr() {
		return (getProtectionType() == 0) ||
			    ((getProtectionType() == 4))||
			    (getProtectionType() == 5)||
			    (getProtectionType() == 6);
	}

	    /**
	     * @return True if this link has 1+1 protection
	     */
		public boolean isOnePlusOne() {
			return (getProtectionType() == 1);
		}

	    /**
	     * @return source protection switch state, -1 if unknown
	     */
	    public int getSrcProtectionSwitchState() {
		if (srcProtectionSwitchState != null) {
		    return srcProtectionSwitchState.getState();
		} else {
		    return -1; // this is an error state...
		}
	    }

    private String getSrcProtectionSwitchStateAsString() {
	if (srcProtectionSwitchState != null) {
	    return srcProtectionSwitchState.getStateAsString();
	} else {
	    return "UNKNOWN"; // default
	}
    }

    /**
	 * Current Destination Protection Switch State for this link
	 *
	 * @return destination protection switch state, -1 if unknown
	 */
	public int getDstProtectionSwitchState() {
	    if (dstProtectionSwitchState != null) {
		return dstProtectionSwitchState.getState();
	    } else {
		return -1; // this is an error state...
	    }
	}

	private String getDstProtectionSwitchStateAsString() {
	    if (dstProtectionSwitchState != null) {
		return dstProtectionSwitchState.getStateAsString();
	    } else {
		return "UNKNOWN"; // default
	    }
	}

	public int getEndProtectionSwitchState (boolean userSate) {
            if (userSate) {
                return getSrcProtectionSwitchState();
            } else {
                return getDstProtectionSwitchState();
            }
    }

	/**
	 * Method returns whether a particular PCA is non-revertive or revertive.
	 * Only applicable if the protection is PCA.
	 *
	 * @return the Reversion mode.
	 */
	public int getPcaRevertMode() {
		return ((LinkModel)linkModel).pcaRevertMode();
	}

	/**
	 * Method returns whether a particular PCA is non-revertive
	 * Only applicable if the protection is PCA.
	 *
	 * @return true if this is a non-revertive PCA link.
	 */
	public boolean isNonRevertivePca() {
		if (isPca()) {
			if (getPcaRevertMode() == 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return BLSR ring name
	 */
	public String blsrRingName() {
		return ((LinkModel)linkModel).blsrRingName();
	}

	/**
	 * @return Originating ring name if the node is the source of this link,
	 * otherwise the terminating ring name.
	 */
	public String blsrRingName(INetElement node) {
		if (node.equals(getSrc())) {
			return originatingRingName();
		} else {
			return terminatingRingName();
		}
	}

	/**
	 * @return This nodes BLSR ID
	 */
	public byte blsrNodeId() {
		return ((LinkModel)linkModel).blsrNodeId();
	}

	/**
	* Methos sets PCA Reversion mode from passed boolean.
	*/
	public void setPcaRevertMode (boolean pcaRevMode) {
		if (pcaRevMode) {
			setPcaRevertMode(1);
		} else {
			setPcaRevertMode(2);
		}
	}

	/**
	* Methos sets PCA Reversion mode from passed integer.
	*/
	public void setPcaRevertMode (int pcaRevMode) {
		if (pcaRevMode != ((LinkModel)linkModel).pcaRevertMode()) {
			if (db.on()) db.println(prettyString() + ": new PcaReversionMode = " +
				sellatix.util.EnumStrings.getString(IReversionMode.class, pcaRevMode));
			((LinkModel)linkModel).pcaRevertMode = pcaRevMode;
			setChanged();
			notifyObservers (ModelUpdateType.CHANGED);
		}
	}

	/**
	 * @param  name Ring name link belongs to (string)
	 */
	private void setBlsrRingName(String name) {
		// The comparison ignores case, so a rename that only changes case is not applied and fires
		// no change.
		if (!((LinkModel)linkModel).blsrRingName().equalsIgnoreCase(name)) {
			if(db.on()) db.println("setBlsrRingName: "+((LinkModel)linkModel).blsrRingName()+" --> "+ name);
			((LinkModel)linkModel).setBlsrRingName(name);
			setChanged();
		}
	}

	/**
	 * @param id This nodes BLSR ID
	 */
	private void setBlsrNodeId(byte id) {
		if (((LinkModel)linkModel).blsrNodeId() != id) {
			if(db.on()) db.println("setBlsrNodeId: "+((LinkModel)linkModel).blsrNodeId()+
				" --> "+ id);
			((LinkModel)linkModel).setBlsrNodeId(id);
			setChanged();
		}
	}


	/**
	 * @return Topology this NCP link belongs
	 */
	public Topology getTopology() {
		return topology;
	}


	/**
	 * Subscribed Topology ID of this link
	 */
    public int getTopoId() {
        return topoId;
    }

	/**
	 * Sets the OSPF Area ID and lets the topology know when it changes
	 *
	 * @param areaId OSPF Area ID
	 * @see #getOspfAreaId() getOspfAreaId()
	 */
	protected void setOspfAreaId(long areaId) {
		if (ospfAreaId != areaId) {
			ospfAreaId = areaId;
			// The topology is told only on a real change, so it can keep its area map keyed by the
			// current value.
			topology.ospfAreaChanged(this); // ask topology to update ospfArea Map...
		}
	}

	/**
	 * This method is used to set the OSPFAreaID back the Default Value
	 */
	protected void clearOspfAreaId() {
		ospfAreaId = 0;
	}


	/**
	 * @return OSPF Area ID for this Link - 0 => not used.
	 */
	public long getOspfAreaId() {
		return ospfAreaId;
	}


	/**
	 * Returns 'true if this NetLink is in BLSR or PCA_BLSR specified ringname else 'false'
	 *
	 * @param ringname name of the ring to look for
	 */
	public boolean inBLSR(String ringname) {
	    if ((isLOTunnel() == false) && (isLAP() == false)) {
			if (blsrRingName().equals(ringname)) {
				return true;
			} else {
				return false;
			}
	    } else {
            // A tunnel is in the given ring if any of its NetLink sub-links is; sub-links of other
            // types are ignored.
            for (INetLink subLink : (ArrayList<INetLink>) linksList) {
                if ((subLink instanceof NetLink) &&
                    (((NetLink)subLink).blsrRingName().equals(ringname))) {
                    return true;
                }
            }
            return false;
	    }
	}


	/**
	 * @return 'true if this link is in a BLSR (Any BLSR)
	 */
	public boolean inBLSR() {
	    if ((isLOTunnel() == false) && (isLAP() == false)) {
			return isBlsr();
	    } else {
            for (INetLink subLink : (ArrayList<INetLink>) linksList) {
                if ((subLink instanceof NetLink) &&
                    (((NetLink)subLink).inBLSR())) {
                    return true;
                }
            }
            return false;
	    }
	}

	public boolean inWorkingBLSR() {
		if(db.on()) db.println("In Working Blsr: "+prettyString());
		if ((isLOTunnel() == false) && (isLAP() == false)) {
			return isWorkingBlsr();
		} else {
            for (INetLink subLink : (ArrayList<INetLink>) linksList) {
                if ((subLink instanceof NetLink) &&
                    (((NetLink)subLink).inWorkingBLSR())) {
                	if(db.on()) db.println("In Working Blsr: Return true");
                    return true;
                }
            }
            if(db.on()) db.println("In Working Blsr: Return false");
            return false;
	    }
	}


	/**
	 * @return Ring name this NetLink originates from, empty string if not in a BLSR.
	 */
	public String originatingRingName() {
	    if (linksList.size() == 0) {
		return "";
	    }

	    // iterate list and look for a link that involve source
            for (INetLink subLink : (ArrayList<INetLink>) linksList) {
                if ((subLink instanceof NetLink) &&
                    ((subLink.getSrc().equals(getSrc())) ||
                    (subLink.getDst().equals(getSrc())))) {
                    return ((NetLink)subLink).blsrRingName();
                }
            }

            return "";
	}

	/**
	 * @return Ring name this NetLink terminates in, empty string if not in a BLSR.
	 */
	public String terminatingRingName() {
	    if (linksList.size() == 0) {
		return "";
	    }

	    // iterate list and look for a link that involves end destination
        for (INetLink subLink : (ArrayList<INetLink>) linksList) {
            if ((subLink instanceof NetLink) &&
                    ((subLink.getSrc().equals(getDst())) ||
                    (subLink.getDst().equals(getDst())))) {
                return ((NetLink)subLink).blsrRingName();
            }
        }

        return "";
	}

	/**
	 * @return 'true' if the first sub-link is in a BLSR ring
	 */
	public boolean originatingInRing() {
	    if (linksList.size() == 0) {
		return false;
	    }

        // Sub-link order matters: the first entry is treated as the originating end and the last
        // as the terminating end.
        INetLink subLink = (INetLink)linksList.get(0);

        return (subLink instanceof NetLink) && ((NetLink) subLink).inBLSR();
	}

	/**
	 * @return 'true' if the last sub-link is in a BLSR ring
	 */
	public boolean terminatingInRing() {
	    if (linksList.size() == 0) {
	        return false;
	    }

        INetLink subLink = (INetLink)linksList.get(linksList.size()-1);

        return (subLink instanceof NetLink) && ((NetLink) subLink).inBLSR();
	}

	public INetLink get4FProtectLink() {
		// Only 4-fiber working BLSR links (type 4) have a separate protect link; every other type
		// returns null.
		if(this.getProtectionType() != 4) return null;

		IEntityModel entModel;
		IEntityTableModel ett;
		ett = src.getNodeModel().getEntityTable();
		if(ett == null) return null;

		try {
			entModel = ett.getEntityModelByIndex(linkModel.srcEntityIndex());
		} catch(AbstractCmsNoSuchEntityException ace) { return null; }

		if(entModel instanceof ITdmPortModel) {
			ITdmPortModel portModel = (ITdmPortModel)entModel;
			IElementModel elemModel = null;
			try {
				elemModel = portModel.getElementModel();
			} catch(AbstractCmsNoSuchElementException ace) {
                        if (db.on()) db.printStackTrace(ace);
				return null;
			}
			if(elemModel instanceof IBlsrModel) {
				IBlsrModel blsrModel = (IBlsrModel)elemModel;
				// The protect entity is looked up from the BLSR element using this link's source
				// entity index.
				int protEntity = blsrModel.getProtectEntityIndex(this.getSrcEntityIndex());
				if (db.on()) {
					db.println("Active Entity Index: " + Integer.toString(this.getSrcEntityIndex(),16) + ", Protect Entity Index: " + Integer.toString(protEntity,16));
					db.println("Source Node: " + src.prettyString());
				}

				return net.findPcaNetLinkFromEnt(src, protEntity);
			}
		}

		return null;
	}

	/**
	 * Will return the PCA Link Associated with this Link, if it is in a BLSR Ring.
	 * If it is a 4 Fiber Blsr, will return the protect pca link. If 2 fiber, will return
	 * the PCA link on the same source entity. PCA BLSR links return themselves.
	 * Will return null for any other protection type.
	 */
	public INetLink getBLSRPcaLink(){
		INetLink link;
		if (getProtectionType() == 4) {
			link = this.get4FProtectLink();
			// Logs through dbg, not this link's own db channel.
			if (dbg.on()) dbg.println ("getBLSRPcaLink returning (4F): " + link);
			return link;
		} else if (getProtectionType() == 0) {
			link = net.findPcaNetLinkFromEnt (src,this.getSrcEntityIndex());
			if (dbg.on()) dbg.println ("getBLSRPcaLink returning (2F): " + link);
			return link;
		} else if (getProtectionType() == 5 ||
			    getProtectionType() == 6){
			if (dbg.on()) dbg.println ("getBLSRPcaLink returning (PCA): " + this);
			return this;
		}
		return null;
	}


    public NetLink getPhysicalLink(NetCircuitNode node, IHoNum timeslot) {
		int index;
		// The entity index is taken from whichever end the circuit node is on; a node that is not
		// the source is treated as the destination.
		if(node.getNetElement().equals(getSrc())) {
			index = getSrcEntityIndex();
		} else {
			index = getDstEntityIndex();
		}

		INetLink phyLink = net.findNetLinkFromSource(false, node.getNetElement(), index, timeslot);
		if(phyLink instanceof NetLink) return (NetLink)phyLink;
		return null;
	}

    public INetCircuit getLotCircuit() { return lotCircuit; }


	/**
	 * This is called by the observed objects when changes are made or
	 * a deletion is taking place.
	 *
	 * @param source Source of update
	 * @param updateType ModelUpdateType
	 */
	protected void _update(Object source, Object updateType) {
		if (db.on()) db.println("Update from " + source+", ModelUpdateType = "+updateType);

		// call the base class method.
		super._update(source, updateType);

		// The base class handles the update first; this method then routes it by the kind of
		// source.
		if (source instanceof ProtectionSwitchStateHelper) {
            ProtectionSwitchStateHelper helper = (ProtectionSwitchStateHelper) source;
            if (updateType == ModelUpdateType.CHANGED) {
                if (db.on()) {
                    db.println("update: received CHANGED event from ProtectionSwitchStateHelper");
                }
                setChanged();
                notifyObservers (ModelUpdateType.CHANGED);
            } else if (updateType == ModelUpdateType.DELETED) {
                if (db.on()) {
                    db.println("update: received DELETED event from ProtectionSwitchStateHelper");
                }
                // A deleted helper is dropped from the matching end, so later getters for that end
                // return -1 or "UNKNOWN".
                if (helper == srcProtectionSwitchState) {
                    if (db.on()) {
                        db.println("update: received DELETED event from " +
                            "SRC ProtectionSwitchStateHelper");
                    }
                    srcProtectionSwitchState.deleteObserver(this);
                    srcProtectionSwitchState = null;
                } else if (helper == dstProtectionSwitchState){
                    if (db.on()) {
                        db.println("update: received DELETED event from " +
                            "DST ProtectionSwitchStateHelper");
                    }
                    dstProtectionSwitchState.deleteObserver(this);
                    dstProtectionSwitchState = null;
                }
                setChanged();
                notifyObservers (ModelUpdateType.CHANGED);
            }
		} else if (source instanceof PhantomLinkStateMachine){
			PhantomLinkStateMachine sm	=	(PhantomLinkStateMachine)  source;
			if (updateType == ModelUpdateType.DELETED) {
				if (db.on()) db.println("update: received DELETED event from PhantomLinkStateMachine");
				INetLink revLink = net.findReverseLink(this);
				// When the phantom state machine is deleted, the reverse link is disposed together
				// with this one.
				if (revLink != null) revLink.dispose();
				dispose();
			}
		}else if (source instanceof INetLink) {
			INetLink subLink = (INetLink)source;
			if (updateType == ModelUpdateType.CHANGED) {
				if (db.on()) db.println("update: received CHANGED event from NL " + subLink.prettyString());
				updateState(subLink);
			} else if (updateType == ModelUpdateType.DELETED) {
				db.println("update: received DELETED event from NL " + subLink.prettyString());
				db.println("update: DELETED event not implemented.");
			}
		} else if (source instanceof INetElement) {
			INetElement subElement = (INetElement)source;
			if (updateType == ModelUpdateType.CHANGED) {
				if (db.on()) db.println("update: received CHANGED event from NE " + subElement.prettyString());
				updateState(subElement);
			} else if (updateType == ModelUpdateType.DELETED) {
				db.println("update: received DELETED event from NE " + subElement.prettyString());
				db.println("update: DELETED event not implemented.");
			}
		}
	} // update


	/**
	 * This method is called to have the two protection switch state objects
	 * reregister with the EM.
	 */
	protected void updateProtectionSwitchState() {
	    if (srcProtectionSwitchState != null) {
		srcProtectionSwitchState.registerWithEM();
	    }
	    if (dstProtectionSwitchState != null) {
		dstProtectionSwitchState.registerWithEM();
	    }
	}

	private boolean disposeStep1() {
		synchronized (this) {
			// Test and set happen in one synchronized block so two concurrent dispose calls cannot
			// both proceed.
			if (deleted) return false;
			deleted = true;
		}

		// Tunnel links (LOT, LAP, OCH trail) skip the state machine dump; only the SDCC
		// constructor creates linkStateMc.
		if ((isLOTunnel() == false) && (isLAP() == false) && (isOchTrailTunnel() == false)) {
			if (db != null && db.on()) {
				db.println("dispose: disposing link, srcState => " +
			    	linkStateMc.getCurrentSrcStateAsString() +
			    	", dstState => " + linkStateMc.getCurrentDstStateAsString());
			}
		}

		// remove this link from the network object
		if (net != null) net.delete(this);

		return true;
	}

	private void disposeStep2() {
		// Now remove ourselves from all sources
	    if (srcProtectionSwitchState != null) {
			srcProtectionSwitchState.dispose();
	    }
	    if (dstProtectionSwitchState != null) {
			dstProtectionSwitchState.dispose();
	    }
	   
	    if(isPhantom()) {
			if(srcPhantomLinkStateMc != null) {
		    	srcPhantomLinkStateMc.dispose();
		    	srcPhantomLinkStateMc.deleteObserver(this);
			}
	    }

        // Detach from both ends and every sub-link and sub-node, because the tunnel constructor
        // registered this link as an observer of each.
        getSrc().deleteObserver(this);
        getDst().deleteObserver(this);

        for (INetLink subLink : (ArrayList<INetLink>) linksList) {
            subLink.deleteObserver(this);
        }

        for (INetElement subElement : (ArrayList<INetElement>) nodesList) {
            subElement.deleteObserver(this);
        }

    	super.dispose();
		// Topology is cleared last, after super.dispose(), so nothing in the dispose chain loses
		// it early.
		topology = null; // De-Reference Topology and drop
	}

	/**
	 * This is called when a NetLink is being deleted.
	 */
	public void dispose() {
		// Only the first caller gets past step 1, so a second dispose or disposed call does
		// nothing; the deleted flag is flipped under the object lock.
		if (!disposeStep1()) return;

		// The link state machine is driven only on a plain dispose, not on disposed(), which comes
		// from an EntityManager DELETE event.
		if(isSdccLink()){
                linkStateMc.driveSm(4);
		}
		// Step 2 runs after the link has already been removed from the network in step 1, so
		// observers being detached here no longer find it there.
		disposeStep2();
	}


	/**
	 * Called as a result of an EntityManager DELETE event.
	 * See superclass/interface for full description
	 */
	public void disposed() {
		if (!disposeStep1())return;
		disposeStep2();
	}


	/**
	 * This Method is used to add a user SRLG to a link; an already added srlg is ignored
	 *
	 * @throws SanityCheckFailed if the MAX SRLGs per link has been Reached.
	 */

	public void addSrlg(ISrg srlg)throws SanityCheckFailed{
		// Adding an SRLG that is already present does nothing, even when the list is full; a new
		// one fails once MAX_SRLG_TYPE (5) are held.
		if(userSrlgs.contains(srlg) )return;
		else if(userSrlgs.size() >= this.MAX_SRLG_TYPE  )
			throw new SanityCheckFailed("Only "+MAX_SRLG_TYPE+" SRLGs allowed per link");
		else {
			userSrlgs.add(srlg);
		}
	}


	/**
	 * This Method is used remove a user SRLG grom a link
	 *
	 * @throws SanityCheckFailed if the srlg is not added to the link
	 */

	public void removeSrlg(ISrg srlg)throws SanityCheckFailed{
		if(userSrlgs.contains(srlg))userSrlgs.remove(srlg);
		else
			throw new SanityCheckFailed("Link is not part of SRLG");
	}

	/**
	 * This method is used to clear the whole of user SRLG list for a link
	 */
	public void clearSrlg()throws SanityCheckFailed{
	userSrlgs.clear();
	}

		/**
		 * 	Get list of cumulative SRLGs for this link.
		 * for LAPS and LOTunnels.
		 * @return linked list of Srlgs added to this link by a user
		 **/
		public LinkedList getSrlgList() throws SanityCheckFailed {
			// Plain links return their own live list, not a copy; tunnels return a new list that
			// joins every sub-link's SRLGs, duplicates included.
			if ((isLOTunnel() == false) && (isLAP() == false)) {
					return userSrlgs;
			}
			LinkedList list = new LinkedList();
			for (INetLink link : (ArrayList<INetLink>) linksList) {
					list.addAll(link.getSrlgList());
			}
			return list;
		}

	/**
	 * @return this link's cost
	 */
	public int getCost(){
		int cost = 0;
		if((isLOTunnel()== false) && (isLAP()== false)){
			cost = super.getCost();
		}
		else{
			int i = 0;
			Iterator subLinksIt = linksList.iterator();
			while (subLinksIt.hasNext()) {
				subLinksIt.next();
				i++;
			}
			// tunnel links cost 1024, plus the sub-link count if more than one
			if (i > 1){
				cost = 1024 + i;
			}
			else{
				cost = 1024;
			}
		}
		return cost;
	}


	/**
	 * Will throw exception if this link contains the given srg
	 */
	public void containsSrg(Collection srgList) throws xLinkNotUsable {
	    // The base class checks its own SRGs first and may throw before the user SRLGs are
	    // checked.
	    super.containsSrg(srgList);
		Iterator iter = srgList.iterator();
		while(iter.hasNext()) {
			ISrg srg = (ISrg)iter.next();
			if (userSrlgs.contains(srg)) {
				throw new xLinkNotUsable("Link contains SRLG: " + srg.prettyString());
			}
		}
	}


    /**
     * Return corresponding Link TYPE
     *
     * @param linkAppType Application/Line Type (or Port Type)
     * @return NetLink Type
     */
    public static int getLinkPhysicalType(int linkAppType) {
        // Application types 28, 29, 30 and 61 map to types 0 to 3; any other value maps to 5.
        int type;
        switch (linkAppType) {
            case 28:
                type = 0;
                break;
            case 29:
                type = 1;
                break;
            case 30:
                type = 2;
                break;
            case 61:
                type = 3;
                break;
            default:
                type = 5;
                break;
        }
        return type;
    }


	/**
	 * Translates host name to its address bytes in reverse order, joined by dashes, to make traffic debugging easier
	 */
    public static String getDebugName(String hostname) {
        InetAddress sellatixAddr = null;
        try {
            sellatixAddr = InetAddress.getByName(hostname);
        } catch (UnknownHostException uhe) {
            // A name that cannot be resolved is returned unchanged.
            return hostname;
        }
        if (sellatixAddr == null) {
            return hostname;
        }
        byte addrBytes[] = sellatixAddr.getAddress();
        return ("" + (addrBytes[3]&0xff) + "-" + (addrBytes[2]&0xff) + "-" +
            (addrBytes[1]&0xff)+ "-" + (addrBytes[0]&0xff));
    }


	/**
	 * used for debugging and traffic generation
	 */
    public class NetLinkDebug extends SDebug {

        public NetLinkDebug(String debugName) {
            super(debugName);
        }

		public final void dump() {
		    dbg.println("==============================================");
		    db.println("Src = " + src.getHostName());
		    db.println("Dst = " + dst.getHostName());
		    db.println("State = " + ((newState() == 1) ? "Up" : "Down"));
		    db.println("Deleted = " + deleted);
		    db.println("Checking = " + checking);
		    db.println("Topology ID = " + topoId);
		    if((isLOTunnel() || isLAP() || isOchTrailTunnel())== false){
				db.println("src state = " + linkStateMc.getCurrentSrcStateAsString());
				db.println("dst state = " + linkStateMc.getCurrentDstStateAsString());
            }
		    db.println("NetLink Type = " + getLinkTypeObj());
		    db.println("Originating Ring Name = " + originatingRingName());
		    db.println("Terminating Ring Name = " + terminatingRingName());
		    db.println("OSPF area ID = " + ospfAreaId);
		    db.println("Protection Type = " + getProtectionType() + " = " + getProtectionTypeObj());
			if((isLOTunnel() || isLAP() || isOchTrailTunnel()) == false){
		    // Tunnel links are skipped here because they may have no physical type object.
		    db.println("Physical Type = " + getPhysicalTypeObj().getDisplayString(isSonetCapable()));
			}
		    
		    db.println("Physical Link Type = " +
				sellatix.util.EnumStrings.getString(ILinkType.class, getPhysicalLinkType()));
		    db.println("Src XC Capable = " + linkModel.isXcCapable());
		    db.println("Dst XC Capable = " + linkModel.isNbrXcCapable());
		    db.println("Protection role = " + getProtectionRoleAsString());
		    db.println("Src Protection Switch State = " + getSrcProtectionSwitchStateAsString());
		    db.println("Dst Protection Switch State = " + getDstProtectionSwitchStateAsString());
		    db.println("Src Slot = " + srcSlot);
		    db.println("Src Port = " + srcPort);
		    db.println("Dst Slot = " + dstSlot);
		    db.println("Dst Port = " + dstPort);
		    db.println("Cost = " + linkModel.cost());

		    // Nodes
		    db.println("  Nodes List: ");
				// Both member lists are locked while they are printed so they are not changed
				// during iteration.
				synchronized(nodesList) {
					for (INetElement neigh : (ArrayList<INetElement>) nodesList) {
	  					db.println("    " + neigh.getHostName());
					}
				}

			// Links
			db.println("  Links List:");
			synchronized(linksList) {
				for (INetLink link : (ArrayList<INetLink>) linksList) {
					db.println("    " + link.prettyString());
				}
			}
		} // dump


		public final void setLinkCost(int cost) {
			setCost(cost);
		}

		public final void dumpLSMState(){
			if((isLOTunnel() || isLAP() || isOchTrailTunnel())== false){
		    db.println("=============================");
		    db.println("src state = " + linkStateMc.getCurrentSrcStateAsString());
		    db.println("dst state = " + linkStateMc.getCurrentDstStateAsString());
			}
		}

		/**
	 	 * This method is used for debugging. This method will dump the
	 	 * list of observers assigned for a given net link object
	 	 */
	    public final void dumpObservers(){
		    db.println("NL observers:");
		    printObservers();
	    } // dumpObservers

    }


	/**
	 * @return current state of the link
	 */

	public int state() {
		// The link state is the model's current "new" state: 1 means up and 2 means down.
		return newState();
	}





} // NetLink
