/*
 * Wizard dialog that adds new member circuits to an existing VCAT circuit. The constructor copies
 * the circuit's endpoints, builds a CircuitCreatInfo, registers seven wizard panes keyed by their
 * titles, and fills in UPSR selector settings taken from the circuit or from preferences. Routing
 * getters and setters delegate to the route-preferences pane, and open-VCAT drop lists are read
 * from the CcdOvcatEndpoints pane looked up in wzPaneMap. New members are created in a batch,
 * their drops are routed or added, and apply then sanity-checks the circuit before provisioning
 * through a progress dialog. Cancel deletes the batch.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.DeprecatedMethodCalled;
import sellatix.cms.model.IHoUpsrAttributes;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.RevertiveBehavior;
import sellatix.cms.model.circuits.SanityCheckException;
import sellatix.cms.ncp.CircuitCreatInfo;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.NetCircuitDropInfo;
import sellatix.cms.ncp.NetVcatCircuit;
import sellatix.cms.ncp.SanityCheckFailed;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.util.AnnotatedException;
import sellatix.util.EID;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.Preferences;
import sellatix.util.gui.ProgressDialog;
import sellatix.util.gui.ProgressDialogControl;
import sellatix.util.gui.ProgressDialogResult;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/**
 * Implements ProgressDialogControl so that apply can pass itself to ProgressDialog.start.
 * executeTask does the real work, and the pause and stop hooks are inert.
 */
public class AddVcatMembersDialog extends AbstractCircuitDialog implements ProgressDialogControl {
    // Setup

    private static final String TITLE = "Add Members";

    /**
     * Pane fields are assigned while the panes are registered in createPanesAndSetCurrent.
     * vcatRoutePane backs every routing getter and setter below.
     */
    AddVcatMemAttrsPane attrPane;
    AddVcatMemEndpointsPane sourcePane;    
    AddVcatMemEndpointsPane destPane; 
    AddVcatMemRoutePrefsPane vcatRoutePane;
    /**
     * Dialog height passed to setHeight in the constructor. The width stays fixed at WIDTH.
     */
    static final int SHORT = 450;
    /**
     * Preference key read under the "ctc.circuit.creation" section in initializeCircuitInfo,
     * defaulting to false.
     */
    static final String PREF_TL1 = "createTL1Like";
    /**
     * Admin state handed to the CircuitCreatInfo constructor for the new members.
     */
    static final int ADMIN_STATE_DEFAULT = 3;

    AddVcatMemRouteConstraintsPane constraintPane;
    AddVcatMemReviewEditPane revEditPane; 
   
   
    /**
     * Each pane title is also its key in wzPaneMap, so these strings must stay unique.
     */
    public static final String GET_MEM_ATTRS = "Circuit Attributes";
    public static final String GET_MEM_SOURCE = "Source";
    public static final String GET_MEM_DEST = "Destination";
    public static final String GET_MEM_ROUTE_PREFS = "Routing and Member Preferences";
    public static final String GET_MEM_ROUTE_CONSTR = "Constraints For Automatic Routing";
    public static final String GET_MEM_LO = CircuitMapUtil.LO_TERM + " Circuit Options";
    public static final String MEM_REVIEW_EDIT = "Route Review and Edit";
    /**
     * Key for the open-VCAT destinations pane. It is not held in a field, so every drop-list
     * accessor at the end casts the map entry back to CcdOvcatEndpoints.
     */
    public static final String GET_OMEM_DEST = "OpenVcat Destinations";

    
    private static final int WIDTH = 900;
    
    /**
     * Built once by initializeCircuitInfo and passed to createNewMemberCkts on each batch
     * creation.
     */
    private CircuitCreatInfo circuitInfo; 
    
    /**
     * Filled from the circuit by setCircuit. The secondary endpoints stay null unless the circuit
     * has a secondary source or exactly two drops.
     */
    private INetCircuitEnd cktSource = null;
    private INetCircuitEnd cktDestination = null;
    private INetCircuitEnd cktSecSource = null;
    private INetCircuitEnd cktSecDestination = null;
  
    /**
     * Starts at 0 and is only changed through setVcatTxMembers.
     */
    int vcatTxMembers = 0;
    int addMemCount;
    /**
     * Null until createNewMemCkts runs and reset by deleteNewMemCkts. handleCancel and executeTask
     * test it to decide whether any member exists.
     */
    private INetCircuit[] newCkts;
       
    // upsr selector attributes
    protected IRevertiveBehavior upsrReversion;
    protected short upsrSdBerLevel;
    protected short upsrSfBerLevel;
    protected boolean upsrSwitchOnPdip;
    
    /**
     * Holds whatever setAutorangeInfo last stored. It is null until then.
     */
    private AutorangeInfo arInfo = null;
   
    public int getCircuitType(){
        return ckt.getCircuitType();
    }
    public int getCircuitSize(){
      return ckt.getCircuitSize();
    }
    
    @Override
    public INetCircuitEnd getSource() {
        return cktSource;
    }
    
    @Override
    public INetCircuitEnd getDest() {
        return cktDestination;
    }
    @Override
    public INodeModel getSourceNode() {
        // Null-safe, so it returns null before an endpoint is known or when the circuit has no
        // primary source.
        return (cktSource != null) ? cktSource.getNodeModel() : null;
    }

    @Override
    public INodeModel getDestNode() {
        return (cktDestination != null) ? cktDestination.getNodeModel() : null;
    }
    /**
     * Port grouping and drop protection are always off when adding members.
     */
    @Override
    public boolean getPortGrouping() {
        return false; 
    }
    
    @Override
    public boolean getDropProtection() {
        return false; 
    }
    public CircuitCreatInfo  getCircuitInfo(){
        return circuitInfo;
    }

    /**
     * All routing accessors from here on follow one pattern. They delegate to vcatRoutePane, or
     * log a severe message and return null or false when the pane has not been built yet.
     */
    @Override
    public RoutePrefs getRoutePrefs() {
    	if(vcatRoutePane != null){
    		return vcatRoutePane.getRoutePrefs();
    	} else {
    		db.severe("addVcatMemberDialog failed getRoutePrefs");
    		return null;
    	}
    }
    @Override
    public boolean isAutoRoute() {

    	if(vcatRoutePane != null){
    		return vcatRoutePane.isAutoRoute();
    	} else {
    		db.severe("addVcatMembersDialog failed isAutoRoute");
    		return false;
    	}
    }
    
    @Override
    public INetCircuitEnd getAltSource() {
        return cktSecSource;
    }
    
    @Override
    public INetCircuitEnd getAltDest() {
        return cktSecDestination;
    }

    @Override
    public boolean isRrbc() {
    	if(vcatRoutePane != null){
    		return vcatRoutePane.isRrbc();
    	} else {
    		db.severe("addVcatMembersDialog failed isRrbc");
    		return false;
    	}
    }
    
    @Override
    public boolean isUrn() {
    	if(vcatRoutePane != null){
    		return vcatRoutePane.isUrn();
    	} else {
    		db.severe("addVcatMembersDialog failed isUrn");
    		return false;
    	}
    }

    @Override
    public boolean isPathProt() {
    	if(vcatRoutePane != null){
    		return vcatRoutePane.isPathProt();
    	}else{
    		db.severe("addVcatMembersDialog failed isPathProt");
    		return false;
    	}
    }

    @Override
    public void setPathProt(boolean pathProt) {
    	if(vcatRoutePane != null){
    		vcatRoutePane.setPathProt(pathProt);
    	} else {
    		db.severe("addVcatMembersDialog failed setPathProt");
    	}

    }

    @Override
    public boolean isPca() {
    	if(vcatRoutePane != null){
    		return vcatRoutePane.isPca();
    	}else{
    		db.severe("addVcatMembersDialog failed isPca");
    		return false;
    	}

    }

    @Override
    public void setPca(boolean pca) {
    	if(vcatRoutePane != null){
    		vcatRoutePane.setPca(pca);
    	} else {
    		db.severe("addVcatMembersDialog failed setPca");
    	}
    }
     /**
      * Returns the array field itself, which is null when no batch exists.
      */
     public INetCircuit[] getNewCkts(){
        return newCkts;
    }

    @Override
    public ArrayList getVcatMemberPrefs() {
    	if(vcatRoutePane != null){
    		return vcatRoutePane.getVcatMemberPrefs();
    	} else {
    		db.severe("addVcatMembersDialog failed getVcatMemberPrefs");
    		return null;
    	}
    }

    @Override
    public boolean isVcatCommonFiberRouting() {
    	if(vcatRoutePane != null){
    		return vcatRoutePane.isVcatCommonFiberRouting();
    	} else {
    		db.severe("addVcatMembersDialog failed isVcatCommonFiberRouting");
    		return false;
    	}
    }

    @Override
    public void setVcatCommonFiberRouting(boolean commonFiberRouting) {
    	if(vcatRoutePane != null){
    		vcatRoutePane.setVcatCommonFiberRouting(commonFiberRouting);
    	} else {
    		db.severe("addVcatMembersDialog failed setVcatCommonFiberRouting");
    	}
    }

    @Override
    public int getVcatTxMembers() {
        return vcatTxMembers;
    }
    public void setVcatTxMembers(int _vcatTxMembers) {
        vcatTxMembers=_vcatTxMembers;
    }
    public void setAddMemCount(int _addMemCount) {
        addMemCount=_addMemCount;
    }
  
    /**
     * The UPSR interface methods only emit a debug line. The getters return null or false whatever
     * the fields hold.
     */
    @Override
    public void setUpsrReversion(IRevertiveBehavior upsrReversion) {
      if (db.on()) {
        db.println("AddVcatMembersDialog: empty imp setUpsrReversion()");
      }     
    }

    @Override
    public IRevertiveBehavior getUpsrReversion() {
      if (db.on()) {
        db.println("AddVcatMembersDialog: empty imp getUpsrReversion()");
      }
      return null;
    }

    @Override
    public Attribute getUpsrSfBerLevel() {
      if (db.on()) {
        db.println("AddVcatMembersDialog: empty imp getUpsrSfBerLevel()");
      }
      return null;
    }
    

    @Override
    public Attribute getUpsrSdBerLevel() {
      if (db.on()) {
        db.println("AddVcatMembersDialog: empty imp getUpsrSdBerLevel()");
      }
      return null;
    }


    @Override
    public boolean getUpsrSwitchOnPdip() {
      if (db.on()) {
        db.println("AddVcatMembersDialog: empty imp getUpsrSwitchOnPdip()");
      }
      return false;
    }

    @Override
    public void setUpsrSwitchOnPdip(boolean upsrSwitchOnPdip) {
      if (db.on()) {
        db.println("AddVcatMembersDialog: empty imp setUpsrSwitchOnPdip()");
      }
    }

    /**
     * Order matters: setCircuit must run first because initializeCircuitInfo and
     * initUpsrAttributes read ckt. The panes are built next, because setVcatCommonFiberRouting
     * only logs an error while vcatRoutePane is null.
     */
    public AddVcatMembersDialog(Frame frame, INetCircuit ckt, boolean modal) {
        super(frame,TITLE, new WzDiagDebug("AddVcatMembersDialog"),modal);
        setCircuit(ckt); 
        initializeCircuitInfo();
        // Creates the panes and selects the first page. The common-fiber flag set next depends on
        // vcatRoutePane already existing.
        createPanesAndSetCurrent(); 
        // routing preference 1 selects common fiber routing
        setVcatCommonFiberRouting(getCircuit().getVcatRoutingPref() == 1);
        initUpsrAttributes();
        setHeight(SHORT);
	    setLocationRelativeTo(frame);
    }

    /**
     * Marks the new members as backhaul from the circuit's drop and source counts. For example, an
     * open-ended circuit with 3 drops and 0 sources is backhaul, and a normal circuit with 2 drops
     * is backhaul. A normal circuit with 1 drop and 1 source is not.
     */
    private void initializeCircuitInfo() {
        boolean createTl1Like =  Preferences.instance().getBoolean("ctc.circuit.creation", PREF_TL1, false);
        circuitInfo = new CircuitCreatInfo(this.getCircuitType(),
                                           this.getCircuitSize(), 
                                           getCircuit().getCircuitDir(),
                                           false, "", ADMIN_STATE_DEFAULT, createTl1Like);
        // The circuit object is flagged too, through a cast that requires ckt to be a
        // NetVcatCircuit.
        if(ckt.isOpenEndedVcatCircuit()){
          	circuitInfo.setOVcat(true); 
          	((NetVcatCircuit)ckt).setOVcat(true);
          	// An open-ended circuit counts as backhaul only when one side has several ends and the
          	// other has none.
          	if((ckt.getDrops().size() > 1 && ckt.getSources().size() == 0) || 
          		(ckt.getSources().size() > 1  && ckt.getDrops().size() == 0)){
                 		circuitInfo.setBackHaulCircuit(true);          		
          	}
        } else if((ckt.getDrops().size() > 1 || ckt.getSources().size() > 1) && 
        		! ckt.isOpenEndedVcatCircuit()){
            // Reached only for circuits that are not open-ended with more than one drop or more
            // than one source.
            circuitInfo.setBackHaulCircuit(true); 
         }
    }
    
    /**
     * Assigns ckt before anything else because getCircuit reads it. Each drop entry is cast to
     * NetCircuitDropInfo. The first drop becomes the destination, and a second one is used only
     * when there are exactly two, so with three drops the secondary destination is left as it was.
     */
    @Override
    public synchronized void setCircuit(INetCircuit ckt) {
        this.ckt = ckt;        
        //set sources and dests of circuit
        cktSource = getCircuit().getPrimarySource();
        List drops = getCircuit().getDrops();
        if(drops.size() > 0)
            cktDestination = ((NetCircuitDropInfo)drops.get(0)).getNetCktEnd();
        cktSecSource = getCircuit().getSecondarySource();
        if(drops.size() == 2)
            cktSecDestination = ((NetCircuitDropInfo)drops.get(1)).getNetCktEnd();
   } 

    
    /**
     * Both endpoint panes use AddVcatMemEndpointsPane with different titles. The constraints pane
     * receives true as its last argument. The open-VCAT pane is created here but reached only
     * through wzPaneMap.
     */
    protected void createPanesAndSetCurrent() {

          wzPaneMap.put(GET_MEM_ATTRS,
                  attrPane = new AddVcatMemAttrsPane(this, makeChildDebug("MemAttrs"), GET_MEM_ATTRS));

          wzPaneMap.put(GET_MEM_SOURCE, 
                  sourcePane = new AddVcatMemEndpointsPane(this, makeChildDebug("MemSource"), 
                                                GET_MEM_SOURCE, GET_MEM_SOURCE)); 
          wzPaneMap.put(GET_MEM_DEST,
                        destPane = new AddVcatMemEndpointsPane(this, makeChildDebug("MemDest"), GET_MEM_DEST,
                                                     GET_MEM_DEST)); 
          wzPaneMap.put(GET_MEM_ROUTE_PREFS,
                  vcatRoutePane  = new AddVcatMemRoutePrefsPane(this, makeChildDebug("MemRoutePrefs"),
                          GET_MEM_ROUTE_PREFS)); 
          wzPaneMap.put(GET_MEM_ROUTE_CONSTR, 
                  constraintPane = new AddVcatMemRouteConstraintsPane(this, makeChildDebug("MemRouteConstraints"),
                                                              GET_MEM_ROUTE_CONSTR, true)); 
          wzPaneMap.put(MEM_REVIEW_EDIT, 
                  revEditPane = new AddVcatMemReviewEditPane(this, makeChildDebug("MemReviewEdit"),
                                                     MEM_REVIEW_EDIT)); 
            wzPaneMap.put(GET_OMEM_DEST,
                new CcdOvcatEndpoints(this, makeChildDebug("OVMemDest"), GET_OMEM_DEST,
                        GET_OMEM_DEST)); 

        // The wizard opens on the attributes page.
        setCurrentPane(GET_MEM_ATTRS); 
    }

    
    
    // Apply

    protected void apply() throws Exception {
    	
    	//must do sanity check before circuit creation
    	try {
    		// The sanity check must pass before anything is provisioned. Setting the UPSR
    		// attributes sits inside the same try, so a failure there is also reported as a failed
    		// sanity check. SanityCheckFailed becomes a SanityCheckException, and any other error
    		// becomes an AnnotatedException.
    		getCircuit().sanityCheck();
    		if (db.on)
    			db.println("apply: ckt.sanityCheck() succeeded");
    		getCircuit().setUpsrSelectorAttributes(upsrReversion, upsrSfBerLevel, upsrSdBerLevel, upsrSwitchOnPdip);
    	}catch(Exception e){
    		if (e instanceof SanityCheckFailed)
    			throw new SanityCheckException("", "spans are", e);
    		else
    			throw new AnnotatedException("The sanity check of the circuit failed.", e);
    	}
    	
    	// Hands this dialog to the progress dialog as its control. Any exception recorded in the
    	// result is then rethrown, wrapped as a provisioning failure.
    	ProgressDialog result = ProgressDialog.start(
    			this,
    			"Circuit Provision",
    			"Circuits are being created.  Please wait...",
    			this, 2000, 10, false, false);

    	Exception ex = result.getResultException();
    	if( ex != null){
    		throw new AnnotatedException( "Member circuits cannot be provisioned.", ex);
    	}

    }
    
    
    /**
     * Adds nothing to the inherited finish handling.
     */
    protected void handleFinish() {
        super.handleFinish();
    }

    // Cancel
    
    protected void handleCancel() {
      // Deletes the new members only if a batch was created. A failure is shown in an error dialog
      // instead of being thrown, so the cancel still completes.
      try {  
        if(newCkts != null)
		 ((NetVcatCircuit)getCircuit()).deleteNewMemberCkts();
      } catch(Exception e) {
        ErrorMsg.displayDetailed(this,
                NEMC.EID_CIRCUIT_DESTROY_FAILED, e.toString());
      }
    }
    
    
   

    /**
     * Resizes to the fixed WIDTH and marks the layout invalid so it is recomputed.
     */
    private void setHeight(int h) {
        this.setSize(new Dimension(WIDTH, h));
        this.invalidate();
    }

    
    /**
     * Error id used when no route can be found during creation.
     */
    protected EID getNoRouteEmcErrorId() {
        return NEMC.EID_CKT_CREATE_ROUTE_ERROR;
    }
    /**
     * Any previous batch is deleted first, which also clears destinationAdded, so repeated calls
     * never leave two batches in place.
     */
    protected void createNewMemCkts() throws Exception{
       if(newCkts != null)
    	   deleteNewMemCkts();
       newCkts= ((NetVcatCircuit)getCircuit()).createNewMemberCkts(circuitInfo);
    }
    protected void deleteNewMemCkts() throws Exception{
        ((NetVcatCircuit)getCircuit()).deleteNewMemberCkts();
        newCkts = null;
        destinationAdded = false;
    }
    /**
     * Adds the drops for the new members at most once, using destinationAdded as the guard. It
     * routes automatically only when auto-routing is on and the caller says routeable. Otherwise
     * it adds the drops directly. For open-ended circuits the primary and, if present, secondary
     * drop lists come from the open-VCAT pane.
     */
    protected void addDestination(boolean routeable) throws Exception{
        if (destinationAdded) {
            if (db.on)
                db.println("addDestination: destination already added");
            return;
        }
        // Names the step in the error text, for example "CTC cannot route the drop.". It stays
        // "???" if the failure happens before a branch is chosen.
        String description = "???";
        
        try { 
            	
        	if(isAutoRoute() && routeable){
            	description = "route";
            	if(getCircuit().isOpenEndedVcatCircuit()){
            		// The route preferences are given the drop lists before routing, so both the
            		// prefs and the explicit arguments carry the same ends.
            		RoutePrefs rp = getRoutePrefs();
            		if(areSecDropsPresent()){
	       				rp.setOvcatDrops(getDestList());
	       				rp.setOVcatAltDrops(getAltDestList());
            			((NetVcatCircuit)getCircuit()).routeNewMemberCkts(getDestList(), getAltDestList(), rp);
            		}else{
	               		rp.setOvcatDrops(getDestList());
        				((NetVcatCircuit)getCircuit()).routeNewMemberCkts(getDestList(), rp);
            		}            		
            	}else {        		
            		((NetVcatCircuit)getCircuit()).routeNewMemberCkts(getRoutePrefs());
            	}   
        	}else{
        		description = "add";
        		if(getCircuit().isOpenEndedVcatCircuit()){
        			((NetVcatCircuit)getCircuit()).addDropforNewMemberCkts(getDestList());
        			if(areSecDropsPresent()) {
        				((NetVcatCircuit)getCircuit()).addDropforNewMemberCkts(getAltDestList());
        			}	
        		}else {
        			((NetVcatCircuit)getCircuit()).addDropForNewMemberCkts();
        		}
        	}
            // Set only after success, so a failed attempt can be retried.
            destinationAdded = true;
        }catch(Exception e) {
            throw new AnnotatedException("CTC cannot " + description + " the drop.", e);
                         
        }
    }

    /**
     * Reverses addDestination with the same open-ended and secondary-drop split. On failure the
     * flag stays true, so the drops are still treated as present.
     */
    protected void deleteDestination() throws Exception {
        if (!destinationAdded) {
            if (db.on)
                db.println("deleteDestination: no destination added");
            return;
        }
        try {
    	    if(getCircuit().isOpenEndedVcatCircuit()){
    		   ((NetVcatCircuit)getCircuit()).deleteDropForNewMemberCkts(getDestList()); 
    			if(areSecDropsPresent())
    				((NetVcatCircuit)getCircuit()).deleteDropForNewMemberCkts(getAltDestList());
    	    } else{ 
    	           ((NetVcatCircuit)getCircuit()).deleteDropForNewMemberCkts();
    	    }
    	}catch(Exception e) {
            throw new AnnotatedException( "The drop could not be deleted.",e);
        }
        destinationAdded = false;
    }
    
    
    // Progress Dialog Control
    
    public String getResultString(Exception ex) {
        // Always throws DeprecatedMethodCalled. Results are reported through getResult and the
        // result exception instead.
        throw new DeprecatedMethodCalled("ProgressDialogControl.getResultString(Exception)");
    }

    /**
     * Always returns null, so apply only inspects the result's exception.
     */
    public ProgressDialogResult getResult(Exception ex){
        return null;
    }

    /**
     * Provisions the pending batch. It does nothing when no members were created, and the observer
     * is ignored.
     */
    public void executeTask(Observer observer) throws Exception {
        if(newCkts == null || newCkts.length <= 0){
            return;
        }
        ((NetVcatCircuit)getCircuit()).provisionNewMemberCkts();
    }

    /**
     * Stop, suspend and resume are no-ops, and stopRequired reports false.
     */
    public void stop() {
    }

    public void suspend() {
    }

    public void resume() {
    }
    
    public boolean stopRequired() {
        return false;
    }
    
    
    /**
     * Uses the circuit's own UPSR attributes when it has them. Otherwise it builds defaults from
     * preferences and the host node model.
     */
    private void initUpsrAttributes() {
    	Preferences prefs = Preferences.instance();
    	
    	db.info("ckt.getUpsrAttributes="+ckt.getUpsrAttributes());
      IHoUpsrAttributes upsrAttributes = ckt.getUpsrAttributes();
      if (upsrAttributes != null) {
        upsrReversion = upsrAttributes.getUpsrReversion();
        upsrSfBerLevel = upsrAttributes.getUpsrSfBerLevel();
        upsrSdBerLevel = upsrAttributes.getUpsrSdBerLevel();
        upsrSwitchOnPdip = upsrAttributes.getUpsrSwitchOnPdiP();
        if (db.on())
          db.println("Obtained upsr attributes from circuit.");
      } 
      else {

      // For example, with the revertive preference true and a saved revertTime of 0, the mode
      // becomes 2 and the time is reset to 30.
      int reversionMode = 1; //NON_REVERTIVE;
      if (prefs.getBoolean("ctc.circuit.creation", "revertive", false))
          reversionMode = 2; //REVERTIVE_ENABLED; 

      int reversionTime = prefs.getInt("ctc.circuit.creation", "revertTime", 300);
      // see if it's 0 if so reset
      if(reversionTime == 0)
    	  reversionTime = 30; //make it default revertive time
      
      upsrReversion = new RevertiveBehavior(reversionMode, reversionTime); 

      int thresholdType = 2; // STS-1
      upsrSfBerLevel = (short) 4; // N2E4;
      upsrSdBerLevel = (short) 6; // N2E6;
      // Low-order circuit types switch to threshold type 1 with levels 3 and 5, while other types
      // keep type 2 with levels 4 and 6.
      if (ckt.getCircuitTypeObj().isLoCircuitType()) {
          thresholdType = 1; // VT1.5
          upsrSfBerLevel = (short) 3; // N2E3;
          upsrSdBerLevel = (short) 5; // N2E5;
      }

      // Node-supplied levels override the defaults only when the host model exists and is
      // initialised. If the lookup throws, the same defaults are restored for the threshold type.
      INodeModel nodeModel = NetworkModel.instance().getCmsHostModel();
      if ((nodeModel != null) && (nodeModel.isInited())) {
        try {
          upsrSfBerLevel = nodeModel.getUpsrSfBerLevel(thresholdType);
          upsrSdBerLevel = nodeModel.getUpsrSdBerLevel(thresholdType);
        } catch (Exception ex) {
          db.severe("Could not get default bers:" +ex );
          upsrSfBerLevel =  (short) 4; //N2E4;
          upsrSdBerLevel = (short) 6; //N2E6;

          if (thresholdType == 1) {
            upsrSfBerLevel =(short) 3; // N2E3;
            upsrSdBerLevel = (short) 5; // N2E5;
          }
        }
      }

    
      // The PDIP switch comes from preferences only and defaults to false.
      upsrSwitchOnPdip =  prefs.getBoolean("ctc.circuit.creation", "pdip", false);

      if (db.on()) {
        db.println("set " + CircuitMapUtil.UPSR_TERM + " selector attributes:");
        db.println(" upsrReversion=" + upsrReversion.getReversionMode());
        db.println(" upsrSfBerLevel=" + upsrSfBerLevel);
        db.println(" upsrSdBerLevel=" + upsrSdBerLevel);
        db.println(" upsrSwitchOnPdip=" + upsrSwitchOnPdip);
      }
      }
    }
 

	/**
	 * Package-private accessor for the value stored by setAutorangeInfo.
	 */
	AutorangeInfo getAutorangeInfo() {
		return arInfo;
	}

	
	@Override
	public void setAutorangeInfo(AutorangeInfo arInfo) {
		this.arInfo = arInfo;
	}

    /**
     * True when every primary drop shares the first drop's node id and entity index and there are
     * no secondary drops. For example, three drops on node 5 with index 2 give true, but one of
     * them on node 6 gives false. An empty or single-element list gives true unless secondary
     * drops exist.
     */
    public boolean isUniqueNodeDrop() {
    	INetCircuitEnd[]  dstList = getDestList();
            
        if(dstList.length > 1){
        	int nodeId = dstList[0].getNetElement().getNodeId();
        	int entityIndex = dstList[0].getEntityIndex();
        	for(int j = 1 ; j < dstList.length; ++j){
        		if(nodeId != dstList[j].getNetElement().getNodeId()){
        			return false;
        		}
        	}
        	for(int j = 1 ; j < dstList.length; ++j){
        		if(entityIndex != dstList[j].getEntityIndex()){
        			return false;
        		}
        	}
        }
        if(areSecDropsPresent()){
			return false;
        }
        return true;
    }

	/**
	 * This and the following list accessors fetch the open-VCAT pane from wzPaneMap and cast it,
	 * so they rely on createPanesAndSetCurrent having registered it.
	 */
	@Override
	public boolean areSecDropsPresent() {
		return (((CcdOvcatEndpoints)wzPaneMap.
                    get(GET_OMEM_DEST)).areSecDropsPresent());
 
	}
   
	@Override
	public INetCircuitEnd[] getDestList() {
       return (((CcdOvcatEndpoints)wzPaneMap.
                get(GET_OMEM_DEST)).getDrops());
	}

	@Override
	public INetCircuitEnd[] getAltDestList() {
        return (((CcdOvcatEndpoints)wzPaneMap.
                    get(GET_OMEM_DEST)).getAltDrops());
	}
	/**
	 * Entity index chosen on the open-VCAT pane for common-fiber routing.
	 */
	public int getCmnFiberEntityIndex() {
		return (((CcdOvcatEndpoints)wzPaneMap.
				get(GET_OMEM_DEST)).getCmnFiberEntityIndex());
	}
	/**
	 * Node model chosen on the open-VCAT pane for common-fiber routing.
	 */
	public INodeModel getCmnFiberNodeModel() {
		return (((CcdOvcatEndpoints)wzPaneMap.
				get(GET_OMEM_DEST)).getCmnFiberNodeModel());
	}

	
	/**
	 * Exposes the open-VCAT destinations pane itself.
	 */
	public CcdOvcatEndpoints getDstPane(){
		return (((CcdOvcatEndpoints)wzPaneMap.
                get(GET_OMEM_DEST)));
	}
	 /**
	  * Replaces the primary destination that getDest and getDestNode report.
	  */
	 public void setDest(INetCircuitEnd ice){
        this.cktDestination = ice;
    }
}
