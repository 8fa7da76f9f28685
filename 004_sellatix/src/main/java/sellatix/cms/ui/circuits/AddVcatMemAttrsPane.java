/*
 * Builds the wizard page where the user picks how many members to add to a VCAT circuit, their
 * initial admin state and two provisioning options, and then writes those choices into the parent
 * dialog's circuit info. initPane limits the member-count combo using the allowed member counts
 * from the circuit's terminations or forward group, and actionPerformed keeps the new-size label
 * in step with the combo. validatePage may ask the user to confirm some admin states, then stores
 * the options and asks the dialog to create the member circuits. getNextPaneName picks the
 * following page from the backhaul and open-ended flags and from the equipment type and
 * provisioning mode of the end modules. initPane must run before revalidateData, validatePage and
 * getStatusText, because they use the widgets it creates.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.CircuitType;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.NetAdminState;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.VcatNotReconfigurable;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.INetVcatTermination;
import sellatix.cms.ncp.NetVcatCircuit;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UComboBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This wizardPane provides options like the number of members to add,
 * admin state, cross connects only option and UPSR go and return option for
 * creating members and cross connects for each member.
 */
public class AddVcatMemAttrsPane extends WzCcdPane {

    // parent dialog of this pane.
    AddVcatMembersDialog parentDlg;

    // ComboBox to hold member numbers.
    private UComboBox memNumCB;

    // check box for cross connect options.
    private JCheckBox tl1LikeChBox;

    // check box for UPSR go and return option
    private JCheckBox upsrGoReturnChBox;

    // new Size label
    private JLabel newSizeLabel;

    // admin state panel.
    AdminStatePanel adminStatePanel;

    // strings to hold labels.
    private static final String CUR_SIZE = "Current Circuit size     : ";

    private static final String NEW_SIZE = "New Circuit size         : ";

    private static final String MEM_NUMBERS = "Number of members to add : ";

    private static final String INITIAL_STATE = "Initial State:";

    private static final String TL1_LIKE = "Create cross-connects only "
            + "(TL1-like)";
    private static final String UPSR_GO_RETURN =
        "Provision working go & return on primary path";

    /**
     * Constructor for this class takes parent dialog as argument.
     * 
     * @param adtl1Dlg
     *            The parent dialog of this pane.
     * @param db
     *            debug constructor
     */
    public AddVcatMemAttrsPane(AddVcatMembersDialog adtl1Dlg, WzDiagDebug db,
            String name) {
        super(adtl1Dlg, db, name);

        // set the parent to a local variable parentDlg.
        parentDlg = adtl1Dlg;
    }

    /**
     * Initialize the GUI for this pane.
     */
    protected void initPane() {
        memNumCB = new UComboBox();
        // maxSize stays 0 when the chosen branch throws VcatNotReconfigurable or, in the normal
        // case, when either termination is null. The combo is then left empty, and revalidateData
        // disables Next and Finish.
        int maxSize = 0;
        INetCircuitEnd srcEnd = parentDlg.getSource();
        INetCircuitEnd destEnd = parentDlg.getDest();

        NetVcatCircuit ckt = (NetVcatCircuit) parentDlg.getCircuit();
        // The source termination is looked up once and used by both the open-ended branch and the
        // normal branch.
        INetVcatTermination term = ckt.getVcatTermFromCktEnd(srcEnd);

        /*
         * get the minimum of combination of maximum number of members
         * allowable source and destination.
         */

        if (ckt.isOpenEndedVcatCircuit())
        {
            try {
                // For an open-ended circuit, only the source termination's allowance limits the
                // count.
                maxSize = term.getNumOfNewMembersAllowed();
            }
            catch (VcatNotReconfigurable e) {
                if (db.on()) {
                    WzDiagDebug.printStackTrace(e);
                }
            }
        }
        else if (parentDlg.getCircuitInfo().isBackHaulCircuit())
        {
            try {
                // Backhaul circuits take their limit from the forward VCAT group rather than from
                // the end terminations.
                maxSize = ckt.getForwardVcatGroup().getAllowedBackHaulMembers();
            } catch (VcatNotReconfigurable e) {
                if (db.on()) {
                    WzDiagDebug.printStackTrace(e);
                }
            }
        }
        else
        { // Normal case
            INetVcatTermination destTerm = ckt.getVcatTermFromCktEnd(destEnd);
            if (term != null && destTerm != null) {
                try {
                    // Both ends must accept the new members, so the smaller allowance wins. For
                    // example, if the source allows 5 and the destination allows 3, the combo
                    // offers 1 to 3.
                    maxSize = Math.min(term.getNumOfNewMembersAllowed(), destTerm
                            .getNumOfNewMembersAllowed());
                } catch (VcatNotReconfigurable e) {
                    if (db.on()) {
                        WzDiagDebug.printStackTrace(e);
                    }
                }
            }
        }

        // Fills the combo with 1 through maxSize in order. When maxSize is zero or negative, no
        // items are added.
        for (int i = 1; i <= maxSize; i++) {
            memNumCB.addItem(new Integer(i));
        }

        String curVal = parentDlg.getCircuit().getCircuitSizeObj()
                .getCircuitSizeString();

        int size = ((NetVcatCircuit) parentDlg.getCircuit())
                .getConfiguredForwardMemberSize();

        // The current-size text is the circuit size string followed by a dash, the configured
        // forward member count and "v". For example, 4 members gives "<size>-4v".
        curVal += "-" + size + "v";

        JPanel memNumPanel = new JPanel();
        // Three rows of label/value pairs, filled row by row: current size, member count and new
        // size.
        memNumPanel.setLayout(new GridLayout(3, 2));
        memNumPanel.setBorder(BorderFactory.createTitledBorder("Size"));
        memNumPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        memNumPanel.add(new JLabel(CUR_SIZE));
        memNumPanel.add(new JLabel(curVal));
        memNumPanel.add(new JLabel(MEM_NUMBERS));
        memNumPanel.add(memNumCB);
        // The pane is its own listener, and removeListeners detaches it again.
        memNumCB.addActionListener(this);

        // The selected count is added only when the combo has items. An empty combo makes the new
        // size equal the current size. For example, 4 configured members with the first choice, 1,
        // gives "-5v".
        if (memNumCB.getItemCount() > 0) {
            size = size + ((Integer) memNumCB.getSelectedItem()).intValue();
        }

        String newVal = parentDlg.getCircuit().getCircuitSizeObj()
                .getCircuitSizeString();
        newVal += "-" + size + "v";

        memNumPanel.add(new JLabel(NEW_SIZE));
        newSizeLabel = new JLabel(newVal);
        memNumPanel.add(newSizeLabel);

        JPanel tl1LikePanel = createHorizontalPanel(null);
        tl1LikeChBox = new JCheckBox(TL1_LIKE);
        // Must follow the checkbox's creation, because the loader sets the checkbox's selection
        // directly.
        initLikeTl1Default();
        tl1LikePanel.add(tl1LikeChBox);
        tl1LikePanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        JPanel upsrGoReturnPanel = createHorizontalPanel(null);
        upsrGoReturnChBox = new JCheckBox(UPSR_GO_RETURN);
        initUpsrGoReturnDefault();
        upsrGoReturnPanel.add(upsrGoReturnChBox);
        upsrGoReturnPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        adminStatePanel = new AdminStatePanel("State",
                parentDlg.getCircuit(), false);
        // Must follow the panel's creation. It also copies the default state into the circuit
        // info.
        initCircuitStateDefault();

        // Applying the circuit state to drop ports is switched off and marked not applicable on
        // this page.
        adminStatePanel.setApplyDropPorts(false);
        adminStatePanel.setApplyDropPortsApplicable(false);
        adminStatePanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        JPanel centerPanel = createVerticalPanel(null);
        centerPanel.add(memNumPanel);
        centerPanel.add(Box.createVerticalStrut(20));
        centerPanel.add(tl1LikePanel);
        centerPanel.add(Box.createVerticalStrut(20));
        centerPanel.add(upsrGoReturnPanel);
        centerPanel.add(Box.createVerticalStrut(20));
        centerPanel.add(adminStatePanel);
        centerPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        centerPanel.add(Box.createVerticalStrut(35));
        centerPanel.add(Box.createVerticalGlue());
        setLayout(new BorderLayout());
        // The whole column goes in the WEST region of the BorderLayout.
        add(centerPanel, BorderLayout.WEST);
    }

    /**
     * Stores the selected member count, state and options in the circuit
     * info and creates the new member circuits.
     */
    public void validatePage() throws Exception {

        // The selected count becomes the TX member count, the add count, and both the forward and
        // reverse member counts in the circuit info.
        parentDlg
                .setVcatTxMembers(((Integer) (memNumCB.getSelectedItem())));
        parentDlg.setAddMemCount(parentDlg.getVcatTxMembers());

        // Also set the forward and reverse members in the info object.
        parentDlg.getCircuitInfo().setForwardMembers(
                parentDlg.getVcatTxMembers());
        parentDlg.getCircuitInfo().setReverseMembers(
                parentDlg.getVcatTxMembers());

        if (adminStatePanel != null) {
            int newState = adminStatePanel.getAdminState();

            // The chosen state is stored in the circuit info before any confirmation, so it stays
            // stored even if the user declines below.
            parentDlg.getCircuitInfo().setAdminState(newState);

            int selectedState = adminStatePanel.getAdminState();
            String newStateStr = NetAdminState
                    .getAdminStateStringFromAdminState(newState);
            // The LCAS hint suggests the display string for state 4 as the state for new members.
            String oldStateStr = NetAdminState
                    .getAdminStateStringFromAdminState(4);

            // States 0 and 3 always ask for confirmation. When any termination has LCAS enabled,
            // the warning adds a paragraph of advice.
            if ((selectedState == 0)
                    || (selectedState == 3)) {

                isOkToPostValidate = SellatixDialog.yesNoWarningDialog(this,
                        "Adding " + newStateStr + " members to a VCAT circuit\n"
                                + "will affect the service of entire circuit for\n"
                                + "a certain period of time.\n\n"
                                + (isVcatTermLCAS() ? "To avoid traffic loss, select the "
                                        + oldStateStr
                                        + " state\n"
                                        + "for the new members.  Place them in the "
                                        + newStateStr + "\n"
                                        + "state after the circuit has been created.\n\n"
                                        : "") + "Continue with member creation ?",
                        "Add Members", 1);
            } else if (selectedState == 1 && !isVcatTermLCAS()) {

                // State 1 asks for confirmation only when no termination has LCAS enabled.
                isOkToPostValidate = SellatixDialog.yesNoWarningDialog(this,
                        "Adding " + newStateStr + " members to a VCAT circuit\n"
                                + "will affect the service of entire circuit until \n"
                                + "the newly added members are placed in service.\n\n"
                                + "Continue with member creation ?",
                        "Add Members", 1);
            }

            // isOkToPostValidate is inherited and is set only for the states above, so for any
            // other state its earlier value decides. A false value leaves the options unset and
            // creates no members.
            if (isOkToPostValidate == false) {
                return; // return & continue displaying this dialog
            }
        }

        boolean isTl1LikeChBoxSelected = tl1LikeChBox.isSelected();
        boolean isUpsrGoReturnCheckBoxSelected = upsrGoReturnChBox
                .isSelected();
        // The TL1-like checkbox sets the TL1-compatible flag, and the UPSR go-and-return checkbox
        // sets the traffic direction.
        parentDlg.getCircuitInfo().setTL1Compatible(
                isTl1LikeChBoxSelected);
        parentDlg.getCircuitInfo().setTrafficDir(
                isUpsrGoReturnCheckBoxSelected);

        // Runs only after every circuit-info field above has been set.
        parentDlg.createNewMemCkts();
    
        // Circuits that are not open-ended get their destinations added here. Open-ended ones are
        // routed to the "OpenVcat Destinations" page by getNextPaneName.
        if(!((NetVcatCircuit) parentDlg.getCircuit()).isOpenEndedVcatCircuit()) {
            //Add the open circuit destinations immediately after the attributes are selected
            parentDlg.addDestination(false);
        }
    }
    
    /**
     * Returns true as soon as any VCAT termination of the circuit reports LCAS mode 2. An empty
     * list, or a list with no such termination, gives false.
     */
    private boolean isVcatTermLCAS()  {
        List membersList = ((NetVcatCircuit) parentDlg.getCircuit())
               .getAllVcatTerms();
        if (membersList.size() == 0) {
            return false;
        }
        Iterator it = membersList.iterator();

        while (it.hasNext()) {
            INetVcatTermination mem = (INetVcatTermination) it.next();
            // LCAS mode 2 means LCAS is enabled on the termination
            if(mem.getLcasMode() == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Disable if nothing has been fetched.
     */
    public void revalidateData() {

        db.fine("revalidateData");

        // Every revalidation reapplies all three defaults, which replaces the user's earlier
        // choices on these controls and rewrites the admin state in the circuit info.
        initCircuitStateDefault();
        initLikeTl1Default();
        initUpsrGoReturnDefault();

        // If there are no members then disable Next and Finish
        if (memNumCB.getItemCount() < 1) {
            // Only disables the buttons; this method never re-enables them.
            parentDlg.setNextEnabled(false);
            parentDlg.setFinishEnabled(false);
        }
    }

    /**
     * Update the new size label when the member count selection changes.
     */
    public void actionPerformed(ActionEvent ae) {
        // Events from other sources are ignored. The new size is the configured forward count plus
        // the selection, so 4 configured and 3 selected shows "-7v".
        if (ae.getSource() == memNumCB) {
            Integer i = (Integer) memNumCB.getSelectedItem();

            String newVal = parentDlg.getCircuit().getCircuitSizeObj()
                    .getCircuitSizeString();
            int size = ((NetVcatCircuit) parentDlg.getCircuit())
                    .getConfiguredForwardMemberSize()
                    + i.intValue();
            newVal += "-" + size + "v";

            newSizeLabel.setText(newVal);
        }
    }

    /**
     * Get the status text for this pane.
     * 
     * @return The status string.
     */
    protected String getStatusText() {
        // Builds the summary of the member count, TL1-like mode (only when checked), admin state
        // and the drop-ports flag, one item per line.
        StringBuffer b = new StringBuffer();

        b.append("\nNumber of members to add: ");
        b.append(((Integer) memNumCB.getSelectedItem()).toString());
        if (tl1LikeChBox.isSelected()) {
            b.append("\nMode : TL1-Like");
        }
        b.append("\nState: " + NetAdminState.getAdminStateStringFromAdminState(
                adminStatePanel.getAdminState()));
        b.append("\nApply ckt state to drop ports: "
                + adminStatePanel.getApplyDropPorts());
        b.append("\n");
        return b.toString();
    }

    /**
     * Get the next pane name depending on the object type associated with the
     * circuit's source.
     * 
     * @return The display name of the pane.
     */
    protected String getNextPaneName() {

        IModuleModel srcModuleModel = null;
        IModuleModel altSrcModuleModel = null;
        IModuleModel destModuleModel = null;
        IModuleModel altDestModuleModel = null;

        try {
            srcModuleModel = parentDlg.getSource().getEntityModel()
                    .getModuleModel();

            // Backhaul circuits check the alternate ends as well as the main ones for modules in
            // manual provisioning mode.
            if(parentDlg.getCircuitInfo().isBackHaulCircuit()) {
                // With an alternate source, either the alternate or the main source module in
                // manual mode leads to the Source page.
                if (parentDlg.getAltSource() != null) {
                    altSrcModuleModel = parentDlg.getAltSource()
                            .getEntityModel().getModuleModel();

                    if(altSrcModuleModel != null && isCE2ManualMode(altSrcModuleModel)) {
                        return "Source";
                    } else if(isCE2ManualMode(srcModuleModel)) {
                        return "Source";
                    }
                } else {
                    // Without an alternate source, a manual-mode main source still leads to the
                    // Source page.
                    if(isCE2ManualMode(srcModuleModel)) {
                        return "Source";
                    } 

                    // Destination modules are checked here only when an alternate destination
                    // exists and the circuit is not open-ended. Otherwise control falls through to
                    // the checks below.
                    if(parentDlg.getAltDest() != null && !parentDlg.ckt.isOpenEndedVcatCircuit()) {
                        destModuleModel = parentDlg.getDest()
                                .getEntityModel().getModuleModel();

                        altDestModuleModel = parentDlg.getAltDest()
                                .getEntityModel().getModuleModel();

                        if(altDestModuleModel != null && isCE2ManualMode(altDestModuleModel)) {
                            return "Destination";
                        } else if(isCE2ManualMode(destModuleModel)) {
                            return "Destination";
                        }
                    }
                }
            } else if(isCE2ManualMode(srcModuleModel)) {
                return "Source";
            } 

            // An open-ended circuit goes to its destinations page whenever no earlier check
            // returned a page.
            if (parentDlg.ckt.isOpenEndedVcatCircuit()) {
                return "OpenVcat Destinations";
            }

            // A manual-mode main destination module leads to the Destination page.
            if(isCE2ManualMode(parentDlg.getDest().getEntityModel().getModuleModel()))
            {
                return "Destination"; 
            }
        } catch (ObjNotFound e) {
            WzDiagDebug.printStackTrace(e);
        }

        // Used when no source or destination page is needed.
        return "Routing and Member Preferences";
    }

    /**
     * Returns true only when the module's equipment type is one of the three listed values and the
     * module is not in auto-provision mode. Any other type gives false whatever its mode.
     */
    private boolean isCE2ManualMode(IModuleModel moduleModel) {
        boolean isCE2ManualMode = false;

        if(moduleModel.getEqType() == 284 
                || moduleModel.getEqType() == 283
                || moduleModel.getEqType() == 285) {
            isCE2ManualMode = !moduleModel.isAutoProvisionMode();
        }

        return isCE2ManualMode;
    }

    /**
     * Show it for debugging purposes.
     * 
     * @return A debug string.
     */
    public String getDiagString() {
        // The null checks keep this usable before initPane has run and after dispose has cleared
        // the fields.
        StringBuffer buf = new StringBuffer(super.getDiagString());
        buf.append("AddVcatMemAttrsPane:");
        if (tl1LikeChBox != null) {
            buf.append("TL1Like Checked: " + tl1LikeChBox.isSelected());
        }
        if (newSizeLabel != null) {
            buf.append("New Size: " + newSizeLabel.getText());
        }
        return buf.toString();
    }

    /**
     * This method provides the helpID KEY that can be used for fetching an URL
     * using the NetCSHelpConst class.
     * 
     * @return URL key.
     */
    public CSHelpID getHelpID() {
        // HO VCAT circuit types get the HO attributes help key; all other types get the LO key.
        ICircuitType ctp = CircuitType.getCircuitType(parentDlg.getCircuitType());

        if (ctp.isHoVcatCircuitType()) {
            return NetCSHelpConst.CcdHoVcatAttrsPane;
        }

        return NetCSHelpConst.CcdLoVcatAttrsPane;

    }

    /**
     * This method removes any listeners added to the components in this class.
     * Used to prevent the listeners from having older objects in scope.
     */
    public void removeListeners() {

        // Guarded because the combo is null before initPane and after dispose.
        if (memNumCB != null) {
            memNumCB.removeActionListener(this);
        }

    }

    /**
     * explicitly nullify references to prevent memory leaks.
     */
    public void dispose() {
        // Drops the references to the widgets and the parent dialog, so the pane cannot be used
        // again afterwards.
        memNumCB = null;
        tl1LikeChBox = null;
        newSizeLabel = null;
        adminStatePanel = null;
        parentDlg = null;
    }

    /**
     * This method sets the "TL1-Like" checkbox default. If the ini file
     * is unavailable, uses "FALSE" as the default.
     */
    private void initLikeTl1Default() {  
        // The checkbox is selected only when the host default equals "TRUE", ignoring case. If the
        // lookup throws, the default stays "FALSE".
        String initialValue = "FALSE";
        try {
            initialValue = NetworkModel.instance().getCmsHostModel().getDefaultValue(
                    "CTC.circuits.CreateLikeTL1");
        } catch (Exception e) {
            if (db.isSevereEnabled()) {
                db.severe("Can't retrieve NODE.circuits.State: "
                        + e.getMessage());
            }
        }
        tl1LikeChBox.setSelected(initialValue.equalsIgnoreCase("TRUE"));
        
        db.info("Default createLikeTl1 is " + initialValue);
    }
    
    private void initUpsrGoReturnDefault() {  
        // Same rule as the TL1-like default, but read from the UPSR go-and-return key.
        String initialValue = "FALSE";
        try {
            initialValue = NetworkModel.instance().getCmsHostModel().getDefaultValue(
                    "NODE.circuits.upsr.ProvisionWorkingGoAndReturnOnPrimaryPath");
            
        } catch (Exception e) {
            if (db.isSevereEnabled()) {
                db.severe("Can't retrieve NODE.circuits.State: "
                        + e.getMessage());
            }
        }
        upsrGoReturnChBox.setSelected(initialValue.equalsIgnoreCase("TRUE"));
        db.info("Default UPSR GO AND RETURN is " + initialValue);
    }
    
    /**
     * This method sets the admin state panel default. If the ini file
     * is unavailable, uses state 3 as the default.
     */
    private void initCircuitStateDefault() {  
        // Falls back to 3 when the lookup throws or when Integer.parseInt rejects the value,
        // because both exceptions are caught below.
        int initialState = 3;

        try {
            String value = NetworkModel.instance().getCmsHostModel().getDefaultValue("NODE.circuits.State");
            initialState = Integer.parseInt(value);
        } catch (Exception e) {
            if (db.isSevereEnabled()) {
                db.severe("Can't retrieve NODE.circuits.State: "
                        + e.getMessage());
            }
        }
        // Sets both the panel and the circuit info, so they agree even if the user never touches
        // the panel.
        adminStatePanel.setAdminState(initialState);
        parentDlg.getCircuitInfo().setAdminState(initialState);
        db.info("Default circuit state is " + initialState);
    }
}
