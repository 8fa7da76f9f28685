package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AllocFailed;
import sellatix.cms.model.CTCUserException;
import sellatix.cms.model.CannotDeleteLastDrop;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.ICircuitSize;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IHoUpsrAttributes;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.IVlanModel;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.route.INetLinkSpan;
import sellatix.cms.route.MemberPrefs;
import sellatix.cms.route.NoRoute;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.vlan.NetVlanInfo;
import sellatix.util.AnnotatedException;
import sellatix.util.ILoNum;
import sellatix.util.IObservable;
import sellatix.util.SDebug;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Network circuit interface
 */
public interface INetCircuit extends IObservable {
	/**
	 * check if the circuit is TL1 compatible
	 */
	boolean tl1Compatible();

	/*
	 * circuit state get's
	 */
	/**
	 * get the circuit state
	 */
	int getState();

	/**
	 * get the circuit admin state
	 */
	int getAdminState();

	/**
	 * set a new circuit admin state
	 */
	void setAdminState(int state) throws IncorrectCircuitState,
	AdminStateProvisioningError;

	/**
	 * get the circuit service state
	 */
	int getServiceState();

	/**
	 * Get the Circuit Protection type
	 */
	int getProtType();
	
	/**
	 * Get the Circuit Vcat routing preference
	 */	
	int getVcatRoutingPref();

	/**
	 * Get the drop path protection
	 */
	int getDropPathProtection();

	/**
	 * Returns whether drops are fully protected 
	 */
	boolean dropsArePathFullyProtected();

	/**
	 * Get circuit's bidirectional attribute
	 */
	boolean isBidirectional();

	/*
	 * circuit type get's
	 */
	/**
	 * Check if the circuit is a PCA circuit
	 */
	boolean isPca();

	/**
	 * Check if the circuit has a BLSR DRI
	 */
	boolean hasBlsrDri(); 

	/**
	 * Check if a circuit have circuit protection
	 */
	boolean isCircuitProtected();

	/**
	 * Check if the circuit is a non revertive PCA circuit
	 */
	boolean isNonRevertivePca();

	/**
	 * Check if the circuit is a DRI circuit
	 */
	boolean isDri();

	/**
	 * Check if the circuit is a monitor circuit
	 */
	boolean isMonitorCircuit();

	/**
	 * Check if the circuit supports ISTU
	 */
	boolean supportsISTU();

	/*
	 * circuit management get's
	 */

	/**
	 * Get the vlans owned by a circuit
	 */
	IVlanModel[] getVlans();	
	/**
	 * Get the vlans owned by a circuit.
	 */
	NetVlanInfo[] getNetVlans();

	/**
	 * gets the circuitId for the circuit
	 */
	ICircuitId getCircuitId();
	/**
	 * returns the circuitId that was previously used
	 */
	ICircuitId getPreviousCircuitId();

	/**
	 * Check if the CircuitId is null.
	 */
	boolean hasNullCircuitId();

	/**Name of the circuit
	 *
	 */
	String getCircuitName();
	
	/**
	 * Get the circuit's direction
	 */
	int getCircuitDir();

	/**
	 * Gets the lot link
	 */
	INetLink getLotLink();

	/**
	 * Gets the lot link in the reverse direction
	 */
	INetLink getReverseLotLink();

	/**
	 * Gets the lap link
	 */
	INetLink getLapLink();

	/**
	 * Gets the lap link in the reverse direction
	 */
	INetLink getReverseLapLink();

	/**
	 * Get the circuit type
	 */
	int getCircuitType();

	/**
	 * Set the circuit type.
	 */
	void setCircuitType(int circuitType);

	/**
	 * return opt channel
	 */
	int getCircuitOptChannel();

	/**
	 * return opt direction 
	 */
	int getCircuitOptDirection();
	
	/**
	 * Get the circuit type object
	 */
	ICircuitType getCircuitTypeObj();

	/**
	 * Get the circuit size
	 */
	int getCircuitSize();

	/**
	 * Get the circuit size object
	 */
	ICircuitSize getCircuitSizeObj();


	/*
	 * circuit end get's
	 */

	/**
	 * Get the primary source
	 */
	INetCircuitEnd getPrimarySource();

	/**Get the secondary source
	 *
	 */
	INetCircuitEnd getSecondarySource();

	/**Get the circuit sources
	 *
	 */
	List getSources();

	/**Get the circuit drops
	 *
	 */
	List getDrops();
	/**
	 * @return linked list of required spans
	 */
	LinkedList getRequiredSpans();

	/*
	 * circuit pretty print
	 */
	/**
	 * Pretty print the circuit
	 */
	void prettyPrint(SDebug db);
	/**
	 * Pretty print the circuit as it is taken apart.
	 */
	void prettyPrintDeconstruction(SDebug db);

	/**
	 * Add a source
	 */
	void addSource(INetCircuitEnd end) throws SanityCheckFailed;

	/**Add a source/drop to an existing circuit
	 *
	 */
	void addDrop(INetCircuitEnd dropEnd, RoutePrefs routePrefs)
	throws 
	AllocFailed, ObjNotFound, CircuitDropOutstanding, SanityCheckFailed, 
	IncorrectCircuitState;

	/**
	 * Dynamic routing -  when add/delete end, re-route 
	 * the circuit starting from existing node.
	 */
	void routeDrop(INetCircuitEnd dropEnd, RoutePrefs routePrefs)
		throws 
			AllocFailed, ObjNotFound, NoRoute,  CircuitDropOutstanding, 
			IncorrectCircuitState, SanityCheckFailed, AbstractCmsIOException;

	/**Same as routeDrop(  INetCircuitEnd dropEnd, RoutePrefs rPref)
	 * with a given source
	 * 
	 */
	void routeDrop( INetCircuitEnd srcEnd, INetCircuitEnd dropEnd,
			RoutePrefs rPref)
		throws 
			AllocFailed, ObjNotFound, NoRoute, CircuitDropOutstanding, 
			IncorrectCircuitState, SanityCheckFailed, AbstractCmsIOException;

	/**Delete a drop
	 *
	 */
	void deleteDrop(INetCircuitEnd netCircuitEnd)
	throws
	CircuitDropOutstanding, CannotDeleteLastDrop, ObjNotFound, 
	IncorrectCircuitState, SanityCheckFailed,  DeletionError,
	AbstractCmsIOException;
		
	/**
	 * Delete a drop, similar to deleteDrop(INetCircuitEnd netCircuitEnd) 
	 * but using the drop info, which carries the path protection.
	 * 
	 */
	void deleteDrop(INetCircuitDropInfo dropInfo)
	throws
	CircuitDropOutstanding, CannotDeleteLastDrop, ObjNotFound, 
	IncorrectCircuitState, SanityCheckFailed,  DeletionError,
	AbstractCmsIOException;

	/**
	 * Get circuit spans
	 *
	 */
	List getCircuitSpans();

	/**
	 * Get circuit costs
	 */
	LinkedList getCircuitCosts();

	/**
	 * Get active circuit spans
	 *
	 */
	List getActiveCircuitSpans();

	/**
	 * Get routed circuit spans
	 *
	 */
	List getRoutedCircuitSpans();
	
	/**
	 * Get the source node netlement
	 */
	INetElement getSrcNetElement();

	/**
	 * get the source circuit node for the circuit
	 */
	INetCircuitNode getSrcCircuitNode();

	/**
	 * get the circuit nodes of the circuit
	 */
	List getCircuitNodes();
	
	/**
	 * @return list of NetCircuitNodes that own ether drops and ether bridges
	 */
	List getEtherCircuitNodes() throws IncorrectCircuitState;

	/**
	 * @return list of NetCircuitNodes that own ether drops, ether bridges, and
	 * add/drop relations
	 */
	List getEtherAddDropCircuitNodes() throws IncorrectCircuitState;
	/**
	 * check if the circuit uses the network element
	 */
	boolean doesCircuitUseNetElem(INetElement netElem);

	/**
	 * get the circuit nodes on the network element
	 */
	List getCircuitNodeFromNE(INetElement netElem);

	/**
	 * get the circuit node of a circuit end
	 */
	NetCircuitNode getCircuitNodeFromCktEnd( INetCircuitEnd netCircuitEnd);

	/**
	 * check if the circuit uses the link
	 */
	boolean doesCircuitUseNetLink( INetLink netLink);

	/**Returns the circuit span using the link in the circuit
	 *
	 */
	INetCircuitSpan getCircuitSpanFromNetLink( INetLink netLink);

	/**
	 * update the circuit with a new link
	 */
	void addCircuitSpan(INetLinkSpan netLinkSpan)
	throws NoRoute;

	/**
	 * update the circuit to remove a link
	 */
	void deleteCircuitSpan(INetLinkSpan netLinkSpan);

	/**
	 * check if the circuit can be deleted
	 */
	void circuitDeleteCheck() throws IncorrectCircuitState;

	/**
	 * check if the circuit can be deleted from a sanity point of view
	 */
	void destroySanityCheck() throws SanityCheckFailed;

	/**
	 * delete a given circuit.
	 */
	void destroyCircuit()
	throws IncorrectCircuitState, SanityCheckFailed, DeletionError;

	/**
	 * @param newName
	 */
	void rename(String newName) throws CircuitProvError;
		
	/**
	 * sanity check of the SRGs
	 */
	LinkedList sanityCheckSRGs() throws SanityCheckFailed;

	/**
	 * Checks that the route that the user selected is legal
	 */
	void sanityCheckManualRouting() throws SanityCheckFailed;

	/**
	 * peform the sanity checks that happen before a circuit is provisioned.
	 * If any fails a cms exception is thrown
	 */
	void sanityCheck() throws SanityCheckFailed;

	/**
	 * Provision the circuit
	 */
	void provision() 
		throws 
			NoRoute, ConnTypeUnsupported, SanityCheckFailed,
			CircuitProvError, AnnotatedException;
		
	/**
	 * @return true if the circuit is vlan capable
	 */
	boolean isVlanCapable() throws IncorrectCircuitState;

	/**
	 * @return true if STP must be disabled on the circuit
	 */
	boolean mustDisableStp() throws IncorrectCircuitState;

	/**
	 * Returns the available drop ports on the node
	 */
	List getAvailDropPorts(INodeModel node, CircuitCreatInfo creatInfo,
		boolean    addToVcatGroup);
	
	/**
	 * Validates the ML2 circuit size
	 * @throws CircuitProvError
	 */
	int validateML2CircuitSize() throws CircuitProvError;
	
    /**
     * Returns a list of drop points.
     */
	List getAvailDropPoints(INodeModel node, IEntityModel entity);
	
	/*
	 * circuit net element management applies
	 */

	/**
	 * update the circuit with a sink
	 */
	void addNetElement(INetElement netElem, RoutePrefs rpref)
	throws IncorrectCircuitState;

	/**
	 * Update the circuit sink to remove a circuit relation
	 */
	void deleteNetElement(INetElement netElem)
	throws 
	CannotDeleteLastDrop, IncorrectCircuitState, ObjNotFound, DeletionError, 
	SanityCheckFailed;

	/**
	 * Dynamic routing -  when add/delete end, re-route 
	 * the circuit starting from existing node.
	 */
	void routeNetElement(INetElement dropNetElem, RoutePrefs rPref)
		throws SanityCheckFailed, IncorrectCircuitState,  CTCUserException, 
			AbstractCmsIOException;
		
	/**
	 * Same as routeNetElement( INetElement dropNetElem,  RoutePref rPref)
	 * with a given source
	 * 
	 */
	void routeNetElement( INetElement srcNetElem,  INetElement dstNetElem, 
		RoutePrefs rPref)
		throws SanityCheckFailed, IncorrectCircuitState, CTCUserException,
			AbstractCmsIOException;
		
	
	/**
	 * Assign vlan set to this circuit
	 */
	void assignVlanSet(IVlanModel[] vlans)
	throws IncorrectCircuitState, SanityCheckFailed;

	/**
	 * Assigns a vlan set for the given circuit.
	 * @param vlans
	 * @throws IncorrectCircuitState
	 * @throws SanityCheckFailed
	 */
	void assignVlanSet(NetVlanInfo[] vlans)
	throws IncorrectCircuitState, SanityCheckFailed;
	
	/**
	 * Whether the circuit still refers to a valid model.
	 */
	boolean isCircuitRefValid();
	
	/** 
	 * Set the state of stp 
	 */
	void createWithStpEnabled(boolean enable);

	/**
	 * Check if stp is enabled
	 */
	boolean isStpEnabled();

	/**
	 * a flag to determine if a circuit has a loopback
	 */
	boolean hasLoopback();
	
	/**
	 * Check if the circuit has monitors
	 */
	boolean hasMonitor();

	/**
	 * Check if the circuit has the MXPN form
	 */
	boolean hasMxpn();

	/**
	 * Check if the circuit has MXPN forms on intermediate nodes
	 */
	boolean hasMxpnOnIntermediateNEs();

	/**
	 * Check if a circuit has cross-connect loopbacks
	 */
	boolean hasXcLoopback();

	/**
	 * Returns false if this type of ciruit will not be able
	 * to be enabled for monitoring
	 */
	boolean supportsMonitorCircuits();

	/**
	 * Set the UPSR selector attributes
	 */
	void setUpsrSelectorAttributes(IRevertiveBehavior upsrRevType,
		short delayWtr, short delaySd, boolean pcaEw);

	/**
	 * Returns attributes currently assigned to UPSR
	 */
	IHoUpsrAttributes getUpsrAttributes();

	/**
	 * Get the service level agreement
	 */
	short getSla();
	
	/**
	 * Returns the circuit using the LAP connections
	 */
	INetCircuit useLAP();
    /**
     * Number of circuit spans.
     */
    int  getCircuitSpanNum();
    /**
     * Whether a route must be computed for the end.
     */
    boolean needRoute(INetCircuitEnd end);
    
    /**
     * Low order number carried over the high order path, if any.
     */
    ILoNum getLoOverHo();
    
    /**
     * get a list of nodes where the circuit tunneling with LO, over HO
     */
    List getLoTunnelNodes();
    /**
     * changing the state of memeber circuit
     * once application provisions a member circuit
     * @param circuitState
     */
	void setState(int circuitState);
	
	/**
	 * tell a circuit that deletion has failed
	 * this allows the circuit to have its drops deleted
	 * if it had some drops
	 */
	void setDeletionFailureState();	
	/**
	 * Circuit ends whose members must be placed on xm cross connect cards.
	 */
	List getXmCircuitEnds();
	
	/**
	 * Add a list of circuit ends that need their members to be placed on xm xc cards
	 * @param netCircuitEnds to place on xm slot
	 */
	void setXmCircuitEnds(INetCircuitEnd[] netCircuitEnds);
	
	/**
	 * Add a list of circuit ends that need their members to be placed on xm xc cards
	 * @param entityModel to place on xm slot
	 */
	void setXmCircuitEnds(IEntityModel[] entityModel);
	/**
	 * @return true if circuit is a member of vcat grp
	 */
	boolean isMemberOfVcat();
	
	/**
	 * @return true if circuit is on VCAT OPEN ends
	 */
	boolean isOpenEndedVcatCircuit();
		
	/**
	 * Method which sets members prefs
	 * @param mPrefs member prefs
	 */
	void setMemberPrefs(MemberPrefs mPrefs);
	/**
	 * circuit name
	 * @param newName
	 */
	void setCircuitName(String newName);
	/**
	 * @return member number
	 */
	int getMemberNumber();
	/**
	 * @param memberNumber
	 */
	void setMemberNumber(int memberNumber);
	/**
	 * @param netCircuitEnd
	 * @return the status of a vcat member
	 */
	int getMemberStatus(INetCircuitEnd netCircuitEnd);
	/**
	 * @param netCircuitEnd
	 * @param vcatMemberStatus
	 * @throws CTCUserException
	 */
	void setMemberStatus(INetCircuitEnd netCircuitEnd, 
			int vcatMemberStatus) throws CTCUserException;
	/**
	 * @return forward vcat group, null if doesn't exist
	 */
	INetVcatGroup getForwardVcatGroup();
	/**
	 * @return reverse vcat group if it exists, null if it 
	 * doesn't exist
	 */
	INetVcatGroup getReverseVcatGroup();
	
		/**
	 * get the vcat termination associated with the given circuitEnd based
	 * on circuitEnd direction
	 */
	INetVcatTermination getVcatTermFromCktEnd( INetCircuitEnd ckEnd );

	
	/**
	 * Configured member count of the forward VCAT group.
	 */
	int getConfiguredForwardMemberSize();
	
	/**
	 * Configured member count of the reverse VCAT group.
	 */
	int getConfiguredReverseMemberSize();
	
	/**
	 * @return the full circuit name
	 */
	String getFullCircuitName();
	
	/**
	 * @return true if this circuit is a member of a Line Member Vcat Group/Ring
	 */
	boolean isMemberInGroup();
	
	/**
	 * @return true if split routing is allowed
	 */
	boolean isSplitRoutingAllowed();
	
	/**
	 * @return true if this is a diag circuit
	 */
	boolean isDiag();
	
    /**
     * @return true if this is a UPSR_1WAY_TL1 circuit
     */
    boolean isUpsr1wayTl1();
    
    /**
     * Determines whether bit error rate (BER) thresholds are settable on this 
     * circuit.
     * 
     * @return true if the user can change thresholds on this cudt, false if not.
     */
    boolean upsrBerThresholdsSettable();
    
    /**
     * @return true if the circuit uses the link
     */
    boolean useLink(INetLink link);

    /**
	 * determine if this is a Y circuit
	 */
    boolean isYCircuit();
    
	/**
	 * Validates the time slots of a BLSR circuit.
	 * @return fails or passes based on time slots intersection
	 */
	boolean validateBLSRTimeSlots(Map<INetLink, Integer> map) throws SanityCheckFailed;
	
	/**
	 * Tells wheither circuit resides on a version up node
	 * @return true if circtuit drop(s) or one of the circtuit spans
	 * is on a version up node.
	 */
	boolean isCircuitNodeInVersionUp();
    /**
     * 
     * Indicates if a circuit is for overlay rings.
     * 
     */
    boolean isOverlayRing();
    /**
     * 
     * Set if a circuit is to be provisioned for overlay rings or not.
     * 
     */
    void setOverlayRing(boolean overlayRing);
    
    /**
     * 
     * Add open vcat drops
     * @param netCircuitEnds the ends to add
     * @param rPrefs
     * 
     */
    void addOpenVcatDrops(INetCircuitEnd[] netCircuitEnds, RoutePrefs rPrefs)
    throws AllocFailed, CircuitDropOutstanding, ObjNotFound, SanityCheckFailed,
    IncorrectCircuitState;
    
    /**
     * 
     * Remove openVcatDrops and dynamically delete the open vcat ends and connections 
     * 
     */
    void deleteOpenVcatDrops(INetCircuitEnd[] netCircuitEnds)
    throws CircuitDropOutstanding, CannotDeleteLastDrop, ObjNotFound,
    IncorrectCircuitState, SanityCheckFailed, DeletionError,
    AbstractCmsIOException;
    
    /**
     * 
     * @param srcEnds source ends
     * @param rPref
     * 
     * <pre>
     * Dynamic routing -  when add/delete end, recalculate the route
     * taking into account that the source might be an existing node.
     *</pre>
     * 
     */
    void routeDrop(INetCircuitEnd[] srcEnds, RoutePrefs rPref)
    throws AllocFailed, ObjNotFound, NoRoute, CircuitDropOutstanding,
    IncorrectCircuitState, SanityCheckFailed,AbstractCmsIOException;
    
    /**
     * 
     * @param srcEnds
     * @param dstEnds
     * @param rPref
     * 
     * <pre>
     * Same as routeDrop( INetCircuitEnd[] srcEnds,  RoutePrefs rPref) with
     * given destination ends.
     *</pre>
     * 
     */
    void routeDrop( INetCircuitEnd[] srcEnds, INetCircuitEnd[] dstEnds,
            RoutePrefs rPref)
    throws AllocFailed, ObjNotFound, NoRoute, CircuitDropOutstanding,
    IncorrectCircuitState, SanityCheckFailed,AbstractCmsIOException;
    
    /**
     * Set member number to be used on open ended
     * VCAT groups
     * 
     * @param memberNumber
     */
    void setMemberNumberOvcat(int memberNumber);
    
    /**
     * return a list of INetCircuitEndS for OVCAT groups.
     * used to get get drop information for OVCat groups.
     * @return a List of INetCircuitEnds
     */
    List getOpenVcatDrops();
    
    /**
     * Add a wrong connection object
     * @param conn
     */
    void addWrongConnObj(Object conn);
    
    /**
     * @return true of circuit is a member of a back haul VCat circuit (refers to group circuit) false if otherwise
     */
    boolean memberOfBackHaulCircuit(INetCircuit circuit);
    
    /**
     * @return true of circuit is back haul vcat circuit false if otherwise
     */
    boolean backHaulVcatCircuit(INetCircuit circuit);
    
    /**
     * @return the circuit time slot violations
     */
    List getTimeSlotViolations();	
}
