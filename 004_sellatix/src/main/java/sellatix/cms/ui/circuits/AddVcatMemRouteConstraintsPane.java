package sellatix.cms.ui.circuits;

import sellatix.cms.model.circuits.SanityCheckException;
import sellatix.cms.ncp.SanityCheckFailed;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.WzDiagDebug;

/**
 * Autoroute constraints page used when adding vcat members.
 */
public class AddVcatMemRouteConstraintsPane extends CcdVcatRouteConstraintPane{

	/**
	 * AddVcatMemRouteConstraintsPane constructor comment.
	 */
	public AddVcatMemRouteConstraintsPane(AddVcatMembersDialog parent, WzDiagDebug db, String paneName, boolean isRROADMRouting) {
		// Both buttons start enabled; enteringPane narrows them to one once the routing mode is
		// known.
		super(parent, db, paneName, isRROADMRouting);
		parent.setNextEnabled(true);
		parent.setFinishEnabled(true);
	}

	/**
	 * Overrides base method to toggle the next and finish buttons
	 * depending on whether RRBC routing is used.
	 */
	@Override
	public void enteringPane() {
		super.enteringPane();
		boolean isRROADMRouting = getAbstractCktDlg().isRrbc();
		//toggle next, finish
		getAbstractCktDlg().setNextEnabled(isRROADMRouting);
		// Next and Finish are always opposite: RRBC routing leads on to another pane, otherwise
		// this pane can finish.
		getAbstractCktDlg().setFinishEnabled(!isRROADMRouting);
	}
	
	@Override
	public void validatePage() throws Exception {
		super.validatePage();
	}
	
	/**
     * Recreates the destination and, unless RRBC routing is used,
     * sanity checks the manual routes.
     */
    @Override
    protected void addOrRouteNewCircuit() throws Exception {
        //drop existing destination
        getAbstractCktDlg().deleteDestination();
        // The destination is deleted and re-added before any check, so the check runs against a
        // fresh destination rather than the old route.
        if (db.on()) db.println("addOrRouteNewCircuit: deleteDestination() worked");

        //to alleviate memory keeping old route, must enter following into NCD
        getAbstractCktDlg().addDestination(true);
        if (db.on()) db.println("addOrRouteNewCircuit: addDestination(true) worked");
        
        //throw exception if sanity check of manual routes fails
        if(!getAbstractCktDlg().isRrbc()){
	        try {
	            getAbstractCktDlg().getCircuit().sanityCheckManualRouting();
	            if (db.on()) db.println("addOrRouteNewCircuit: sanityCheckManualRouting succeded");
	        } catch (SanityCheckFailed e) {
	            // A failed manual-route sanity check is rethrown as a SanityCheckException, so the
	            // caller sees one exception type for route problems.
	            throw new SanityCheckException("", "nodes or spans are", e);
	        }
        }
    }
	
	/**
	 * returns the name of the next panel to be displayed w/wizard
	 * @return java.lang.String
	 */
	@Override
	protected String getNextPaneName() {
		// leavingPane runs before the next pane is chosen, so this pane's state is saved even when
		// null is returned.
		leavingPane();
		// This reduces to auto-route without RRBC: the wizard then has no next pane; in every
		// other case it goes to route review.
		if(getAbstractCktDlg().isAutoRoute() && (!getAbstractCktDlg().isAutoRoute() || !getAbstractCktDlg().isRrbc()))
			return null;
		return "Route Review and Edit";
	}

    /**
     * @see sellatix.cms.ui.WzDiagnostics#getDiagString()
     */
    @Override
	public String getDiagString() {
        StringBuffer sb = new StringBuffer(super.getDiagString());
        sb.append("AddVcatMemRouteConstraintsPane");
        return sb.toString();
    }

    /**
	 * Method needed to be created to work w/ sellatix.cms.ui.help.NetCSHelpModel class.
	 * @return sellatix.cms.ui.CSHelpID
	 */
	@Override
	public CSHelpID getHelpID() {
		return NetCSHelpConst.CcdRouteConstraintPane;
	}

}
