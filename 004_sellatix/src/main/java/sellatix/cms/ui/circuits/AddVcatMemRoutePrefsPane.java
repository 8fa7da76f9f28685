package sellatix.cms.ui.circuits;

import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.NetVcatCircuit;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.WzDiagDebug;

import java.awt.event.ActionEvent;
import java.util.Arrays;

/**
 *	Vcat member route prefs page used when adding vcat members.
 */
public class AddVcatMemRoutePrefsPane extends CcdVcatRoutePane
{
	/**
	 * AddVcatMemRoutePrefsPane constructor comment.
	 * @param parent sellatix.cms.ui.circuits.AddVcatMembersDialog
	 * @param db sellatix.cms.ui.WzDiagDebug
	 */
	public AddVcatMemRoutePrefsPane(AddVcatMembersDialog parent, WzDiagDebug db, String paneName) {
		super(parent, db, paneName);
	}
    
    /* (non-Javadoc)
     * @see sellatix.cms.ui.circuits.CcdVcatRoutePane#getVcatTxMembers()
     */
    @Override
	protected int getVcatTxMembers() {
        return getAddVcatMemDlg().vcatTxMembers;
    }
    
    @Override
	public void validatePage() throws Exception{
        if (db.on()) db.println("validatePage()");
          
        super.validatePage();
	}
	
	/**
     * Overrides base method to purge any old info (such as route modifications)
     * before doing any routing, removes old route (if any) & old info,
     * creates destination as needed (in order to set up routing requests)
     */
    @Override
	protected void addOrRouteNewCircuit() throws Exception{
		//drop existing destination
		if (!urn) {
			getAbstractCktDlg().deleteDestination();
			if (db.on) db.println("validatePage: deleteDestination() worked");
	
			//to alleviate memory keeping old route, must enter following into NCD
			getAbstractCktDlg().addDestination(true);
			if (db.on) db.println("validatePage: addDestination(true) worked");
		}         
    }
    
    /**
	 * Updates routing info based off circuit info
	 */
	@Override
	public void revalidateData(){
		//add set of valid mem ids to dialog
		INetCircuitEnd src = getAbstractCktDlg().getSource();
		getAbstractCktDlg().getDest();
		
		//get all available members of the Vcat Termination 
		Short[] memberNums = ((NetVcatCircuit)getAbstractCktDlg().getCircuit()).getVcatTermFromCktEnd(src).getAvailableVcatMemNums();
		
		// Members come back as Short but the table wants Integer, so they are converted one by
		// one; an empty array gives an empty list.
		this.availableMemIds = new Integer[memberNums.length];
		for(int m = 0; m < memberNums.length; m++)
			availableMemIds[m] = new Integer(memberNums[m].intValue());
			
		// The member ids must be filled in before the base revalidation, which reads
		// availableMemIds.
		super.revalidateData();
		
		memberCktList = Arrays.asList(getAddVcatMemDlg().getNewCkts());
		
		//disable extended buffer if circuit is not FCMR or CE1000 circuit
		if((isFcmrPort||isCe1000Port) == false) {
			extendedBufferChBx.setSelected(false);
			extendedBufferChBx.setVisible(false);
		}
		
		// Grab the non-open (1st member) circuit
		NetVcatCircuit vcatCkt = (NetVcatCircuit) getAbstractCktDlg().getCircuit();
		
		//maintain current protection type, if appropriate
		//configure circuit prefs for protection
		if(!isOpenVcat()){
			//new vcats or non-open vcat
			//protection
			if(vcatCkt.getVcatRoutingPref() == 0){
					//fall back to the physical routing pref
					int prefFiberRoutingOption = vcatCkt.getPhysicalRoutingPref();
					if(prefFiberRoutingOption == 2) {
						independentFiberRB.setSelected(true);
						commonFiberRB.setEnabled(false);
						independentFiberRB.setEnabled(false);
						diversePathAllCB.setEnabled(true);
						if(!getAddVcatMemDlg().getCircuitInfo().isBackHaulCircuit()) {
							// Index 3 is the fourth protection choice, which is only offered with
							// independent fiber on non-backhaul circuits; the count check of 3
							// stops it being added twice.
							if(protectionCB.getItemCount() == 3)protectionCB.addItem(protectionChoices[3]);
							if(protectAllCB.getItemCount() == 3)protectAllCB.addItem(protectionChoices[3]);
						}
		
					} else if(prefFiberRoutingOption == 1) {
						commonFiberRB.setSelected(true);
						urnCB.setSelected(false);
						urnCB.setEnabled(false);
						diversePathAllCB.setEnabled(false);
						// With common fiber the fourth choice is removed again if present, so both
						// combo boxes go back to three entries.
						if(protectionCB.getItemCount() > 3)protectionCB.removeItemAt(3);
						if(protectAllCB.getItemCount() > 3)protectAllCB.removeItemAt(3);
		
						// Split routing is the only case where the user may still switch between
						// common and independent fiber.
						if(vcatCkt.isSplitRoutingEnabled()){
							commonFiberRB.setEnabled(true);
							independentFiberRB.setEnabled(true);
						} else {
							commonFiberRB.setEnabled(false);
							independentFiberRB.setEnabled(false);
						}
					}
				} else { //vcat routing pref is set
					int vcatPref = vcatCkt.getVcatRoutingPref();
					commonFiberRB.setEnabled(false);
					independentFiberRB.setEnabled(false);
		
					if(vcatPref == 1){
						commonFiberRB.setSelected(true);
						urnCB.setSelected(false);
						urnCB.setEnabled(false);
						// A vcat pref of common locks URN off; disableURN keeps it off after this
						// pass as well.
						disableURN = true;
						diversePathAllCB.setEnabled(false);
		
						if(protectionCB.getItemCount() > 3)protectionCB.removeItemAt(3);
						if(protectAllCB.getItemCount() > 3)protectAllCB.removeItemAt(3);
					}else if (vcatPref == 2){
						independentFiberRB.setSelected(true);
						diversePathAllCB.setEnabled(true);
						if(!getAddVcatMemDlg().getCircuitInfo().isBackHaulCircuit()) {
							if(protectionCB.getItemCount() == 3)protectionCB.addItem(protectionChoices[3]);
							if(protectAllCB.getItemCount() == 3)protectAllCB.addItem(protectionChoices[3]);
						}
					}
				}
			
				//check each member for inclusion in urn
				checkMemberProtection();		
				
		}else {
			
			int pref = vcatCkt.getVcatRoutingPref();
			if(pref == 0){
				//fall back to the physical routing pref
				int prefFiberRoutingOption = vcatCkt.getPhysicalRoutingPref();
				if(prefFiberRoutingOption == 2) {
					independentFiberRB.setSelected(true);
					commonFiberRB.setEnabled(false);
					independentFiberRB.setEnabled(false);
					diversePathAllCB.setEnabled(true);
				} else {//common
					commonFiberRB.setSelected(true);
					urnCB.setSelected(false);
					urnCB.setEnabled(false);
					diversePathAllCB.setEnabled(false);
					if(vcatCkt.isSplitRoutingEnabled()){
						//check for uniqueness of nodes
						if(getAbstractCktDlg().isUniqueNodeDrop() && checkForCommonFiber() ) {
							commonFiberRB.setEnabled(true);
							independentFiberRB.setEnabled(true);
						}else{
							commonFiberRB.setSelected(false);
							commonFiberRB.setEnabled(false);
							independentFiberRB.setSelected(true);
							independentFiberRB.setEnabled(false);
							urnCB.setEnabled(true);
							selectedIndependentRouting();
							diversePathAllCB.setEnabled(true);
						}
					}else{
						commonFiberRB.setEnabled(false);
						independentFiberRB.setEnabled(false);
					}
				}
			}else{//vcat routing pref is set
				int vcatPref = vcatCkt.getVcatRoutingPref();
				commonFiberRB.setEnabled(false);
				independentFiberRB.setEnabled(false);
	
				if(vcatPref == 1){
					commonFiberRB.setSelected(true);
					selectedCommonRouting();
					urnCB.setSelected(false);
					urnCB.setEnabled(false);
					disableURN = true;
					diversePathAllCB.setEnabled(false);
				}else if (vcatPref == 2){
					independentFiberRB.setSelected(true);
					diversePathAllCB.setEnabled(true);
					selectedIndependentRouting();
				}
			}
		}
	}
	
	/**
     * Overrides base class to enable or disable buttons based off choices
     * for route setting, etc.
     */
    @Override
	protected void syncButtons(){
    	boolean enabled;

    	//set sensitivity of next, finish buttons
    	if(!autoRouteCB.isSelected() || autoRouteCB.isSelected() && (urnCB.isSelected() || rrbcCB.isSelected()))
    		enabled = true;
    	else
    		enabled = false;

    	//toggle next, finish
    	getAbstractCktDlg().setNextEnabled(enabled);
    	getAbstractCktDlg().setFinishEnabled(!enabled);    	

    }

	/**
	 * returns the name of the next panel to be displayed w/wizard
	 * @return java.lang.String
	 */
	@Override
	protected String getNextPaneName() {
		String paneName;
		// Without urn the flow goes to route review; with urn it goes to the auto-route
		// constraints pane.
		if(!urn) paneName = "Route Review and Edit";		//review and edit pane
		else paneName = "Constraints For Automatic Routing";			//auto-route pane
		return paneName;
	}

	 /**
     * @see sellatix.cms.ui.WzDiagnostics#getDiagString()
     */
    @Override
	public String getDiagString() {
        StringBuffer sb = new StringBuffer(super.getDiagString());
        sb.append("AddVcatMemRoutePrefs:");
        return sb.toString();
    }

    /**
	 * Method needed to be created to work w/ sellatix.cms.ui.help.NetCSHelpModel class.
	 * @return sellatix.cms.ui.CSHelpID
	 */
	@Override
	public CSHelpID getHelpID() {
		return NetCSHelpConst.CcdVcatRoutePane;
	}

	private AddVcatMembersDialog getAddVcatMemDlg() {
		return (AddVcatMembersDialog)parent;
	}

	/**
	 * Checks each member and sets URN option w/ protection type
	 */
	protected void checkMemberProtection(){
		// This local urn hides the field and is true only when independent fiber is selected.
		boolean urn = false;
		if(independentFiberRB.isSelected()) urn = true;
		
		for(int i = 0; i < tbModel.tabData.size(); i++){
			VcatMemberTableData data = ( VcatMemberTableData)tbModel.tabData.get(i);
			int prot = data.protectionType;
			if(!urn){
				// Protection types 0 and 6 are swapped to match the fiber mode: common turns 0
				// into 6, and independent turns 6 into 0.
				if(prot == 0) data.protectionType = 6;
			}else{ //urn
				if(prot == 6) data.protectionType = 0;
			}
			// The test uses the type read before the swap; for either type the row gets the first
			// diversity option under independent fiber and not-applicable otherwise.
			if(prot == 0 || prot == 6){
				if(urn){ //independent
					data.nodeDiverseOption = getDiversityInt(nodeDiverseOptions[1]);//set 1st diversity option
				}else{//common
					data.nodeDiverseOption = getDiversityInt(NOT_APPLICABLE);
				}
			}else{
				data.nodeDiverseOption = getDiversityInt(NOT_APPLICABLE);
			}			
		}
		// A single refresh after all rows change, rather than one event for each row.
		tbModel.fireTableDataChanged();
	}	
	
	/**
* @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
*/
@Override
public void actionPerformed(ActionEvent e) {
	super.actionPerformed(e);
	
	// Any change of fiber mode clears URN; only independent fiber leaves it open to the user.
	if(e.getSource() == commonFiberRB) {
		//deselect and disable urn
		urnCB.setSelected(false);
		urnCB.setEnabled(false);
	} else if(e.getSource() == independentFiberRB) {
		//deselect urn but let users select it
		urnCB.setSelected(false);
		urnCB.setEnabled(true);
		
	}
}

	private boolean checkForCommonFiber() {
			int indexForCommonFiber = ((AddVcatMembersDialog)getAbstractCktDlg()).getCmnFiberEntityIndex();
			// An index of -1 means no common fiber entity is set, so the check without an index is
			// used.
			if (indexForCommonFiber == -1)
				return ((AddVcatMembersDialog)getAbstractCktDlg()).getDstPane().checkForCommonFiber();
			else
				return ((AddVcatMembersDialog)getAbstractCktDlg()).getDstPane().checkForCommonFiber(indexForCommonFiber);
	}

}
