/*
 * Shows and edits one BLSR ring's provisioning settings: the ring name and the ring and span
 * reversion behaviour, held in a BlsrRingModel. refreshFromModel loads the controls from the model
 * and clears three per-field dirty flags. Document and action events set those flags and mark the
 * pane dirty. onValidate checks only the dirty fields and asks the user to confirm.
 * applyChangesToModel then writes them back in a fixed order: ring reversion, span reversion, then
 * name.
 */
package sellatix.cms.ui.blsr;

import sellatix.cms.model.BlsrSpanSwitched;
import sellatix.cms.model.DuplicateRingId;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IBlsrModel;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.NodeModel;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.model.blsr.BlsrNode;
import sellatix.cms.model.blsr.BlsrRingManager;
import sellatix.cms.model.blsr.BlsrRingModel;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.NetworkProvPane;
import sellatix.cms.ui.RevertiveBehaviorCellEditor;
import sellatix.cms.ui.TabbedView;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.GridBagPanel;
import sellatix.util.gui.LetterOrDigitTextField;
import sellatix.util.gui.UComboBox;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class RedRingProvPane extends NetworkProvPane implements DocumentListener, ActionListener {
    /**
     * Debug channel; every println in this class is guarded by db.on or db.on(), so logging costs
     * nothing when it is off.
     */
    private static final SDebug db = new SDebug("RedRingProvPane");
    private BlsrRingModel ringModel;
    private NodeModel cmsHostModel;
    private LetterOrDigitTextField ringIdTF;
    private UComboBox ringRevCB;
    private UComboBox spanRevCB;
    private javax.swing.JButton addNodeButton;
    private javax.swing.JButton removeNodeButton;
    /**
     * One flag per editable control. The listeners set it, and it is cleared only by
     * refreshFromModel or by a successful write in applyChangesToModel, so a field whose write
     * failed stays dirty for the next apply.
     */
    private boolean ringIdDirty = false;
    private boolean ringRevDirty = false;
    private boolean spanRevDirty = false;
    /**
     * Marker item put into a reversion combo only when the model reports reversion mode -1;
     * onValidate refuses to apply it.
     */
    private static final String INCONSISTENT = "INCONSISTENT";
    /**
     * Placeholder until the constructor replaces it with the host's ring terminology, which is
     * used in the span-switch error and the PCA warning text.
     */
    private String BLSR_TERM = " ";

    public RedRingProvPane(String title, TabbedView view) {
        super(title, view);
        // The view's UI model must be a BlsrRingModel, or this cast throws ClassCastException.
        ringModel = (BlsrRingModel) view.getUiModel();
        cmsHostModel = (NodeModel) NetworkModel.instance().getCmsHostModel();
        BLSR_TERM = cmsHostModel.getTDMTerminology().getRingTerms(1);

        // Add Node Wizard Button
        addNodeButton = new JButton("Add a Node...");
        // The two wizard buttons are never placed in this pane's layout; they are reached through
        // the package-private getters, and their commands only log in actionPerformed.
        addNodeButton.setActionCommand("addNodeButton");
        addNodeButton.addActionListener(this);

        // Remove Node Wizard Button
        removeNodeButton = new JButton("Remove Node...");
        removeNodeButton.setActionCommand("removeNodeButton");
        removeNodeButton.addActionListener(this);

        // provisioning panel
        JPanel provisioningPanel = new JPanel();
        provisioningPanel.setLayout(new BoxLayout(provisioningPanel, BoxLayout.Y_AXIS));

        setDefaultPrivilegeLevel(SecurityLevel.PROVISIONING);

        // ring name
        ringIdTF = new LetterOrDigitTextField(6);
        // Each insert, remove or attribute change in the name field marks the name dirty,
        // including the edits made by setText in refreshFromModel.
        ringIdTF.getDocument().addDocumentListener(this);
        enableComponent(ringIdTF, cmsHostModel);

        ringRevCB = RevertiveBehaviorCellEditor.getComboBox(true); // "full combo"

        ringRevCB.setActionCommand("ringRevCB");
        ringRevCB.addActionListener(this); // to track changes
        
        enableComponent(ringRevCB, cmsHostModel);

        spanRevCB = RevertiveBehaviorCellEditor.getComboBox(true);

        spanRevCB.setActionCommand("spanRevCB");
        spanRevCB.addActionListener(this); // to track changes
        // Span reversion is only editable on four-fiber rings; on other rings the combo is shown
        // but disabled.
        if (ringModel.getBlsrRingInfo().isFourFiber()) {
            enableComponent(spanRevCB, cmsHostModel);
        } else {
            spanRevCB.setEnabled(false);
        }

        // Two-column grid: labels in column 0 and their controls in column 1, one row per setting.
        GridBagPanel bag = new GridBagPanel();
        bag.anchor(GridBagConstraints.WEST);
        bag.inset(5, 10);
        bag.add("Ring Name:", 0, 0);
        bag.add(ringIdTF, 1, 0);
        bag.add("Ring Reversion:", 0, 1);
        bag.add(ringRevCB, 1, 1);
        bag.add("Span Reversion:", 0, 2);
        bag.add(spanRevCB, 1, 2);

        provisioningPanel.add(bag);

        JPanel divPanel = new JPanel();
        divPanel.add(provisioningPanel);
        divPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(divPanel);
    }

    @Override
    public void destroy() {
        if (db.on()) {
            db.println("dispose");
        }
        super.destroy();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        // Any document change counts, even one that leaves the text as it was, so typing a
        // character and deleting it still leaves the name dirty.
        ringIdDirty = true; // we do not check JTextField handling of this event
        if (db.on) {
            db.println("ringIdDirty = true -- changedUpdate");
        }
        setDirty();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        ringIdDirty = true; // we do not check JTextField handling of this event
        if (db.on) {
            db.println("ringIdDirty = true -- insertUpdate");
        }
        setDirty();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        ringIdDirty = true; // we do not check JTextField handling of this event
        if (db.on) {
            db.println("ringIdDirty = true -- removeUpdate");
        }
        setDirty();
    }

    /**
     * Applies any dirty fields to the model
     *
     * @exception Exception if applying a change to the model fails
     */
    @Override
    public void applyChangesToModel() throws Exception {
        if (db.on) {
            db.println("applyChangesToModel: start");
            db.println("  ringIdDirty:" + ringIdDirty);
            db.println("  ringRevDirty:" + ringRevDirty);
            db.println("  spanRevDirty:" + spanRevDirty);
        }

        // First we take care of changing the ring reversion time
        if (ringRevDirty) {

            // The cast assumes onValidate has already rejected the INCONSISTENT string, which is
            // not an IRevertiveBehavior.
            IRevertiveBehavior bevr = (IRevertiveBehavior) ringRevCB.getSelectedItem();
            if (db.on()) db.println("updating the ring reversion time to: " + bevr.getReversionTime());
            // If this throws, the exception leaves the method with the flag still set, and neither
            // span reversion nor the name is written.
            ringModel.setRingReversion(bevr);

            // Since we successfully set the reversion time...clear the b/n dirty fields
            ringRevDirty = false;
        }

        // Second...let's update the span reversion time
        if (spanRevDirty) {
            IRevertiveBehavior bevr = (IRevertiveBehavior) spanRevCB.getSelectedItem();
            if (db.on()) db.println("updating the span reversion time to: " + bevr.getReversionTime());
            ringModel.setSpanReversion(bevr);

            // Since we successfully set the span reversion time...clear the b/n dirty fields
            spanRevDirty = false;
        }

        // Last...let's change the name of the ring
        String ringId = ringIdTF.getText().toUpperCase();
        // The flag is cleared only after setRingName succeeds. On DuplicateRingId or
        // BlsrSpanSwitched the error is shown, the flag stays set and the edit window is left
        // open.
        if (ringIdDirty) {
            if (ringId.length() > 0) {
                try {
                    ringModel.setRingName(ringId);
                    ringIdDirty = false;
                } catch (DuplicateRingId exc) {
                    ErrorMsg.displayError(this, NEMC.EID_BLSR_UNIQUE_RING_ID);

                } catch (BlsrSpanSwitched exc) {
                    ErrorMsg.displayError(this, NEMC.EID_BLSR_SWITCH_ACTIVE_CAN_NOT_CHANGE_RING_NAME_PARAM_1, BLSR_TERM);
                }

                if (db.on) db.println("ringIdDirty = false -- just called setRingName(" + ringId + ")");

                // If we set the ring name correctly, close the edit window on the old ring
                if (!ringIdDirty) {
                    RingEditDialog.closeEditWindow(ringModel);
                }
            }else{
            	// An empty name is reported and left dirty, so nothing is renamed.
            	ErrorMsg.displayError(this, NEMC.EID_BLSR_NO_RING_NAME);
            }
        }

        if (db.on()) {
            db.println("applyChangesToModel: finish");
            db.println("  ringIdDirty:" + ringIdDirty);
            db.println("  ringRevDirty:" + ringRevDirty);
            db.println("  spanRevDirty:" + spanRevDirty);
        }
    }

    /**
     * Numeric ring-id rule: the text must parse as a short in 1..9999. "0042" gives 42 and passes;
     * "0" fails the range; "40000" overflows a short and fails through NumberFormatException;
     * "ABC" fails the parse.
     */
    private boolean isRingIdValid(String ringIdText) {
        boolean ok = true;
        try {
            short s = Short.parseShort(ringIdText);
            ok = (s > 0 && s <= 9999);
        } catch (NumberFormatException exc) {
            ok = false;
        }
        return ok;
    }
    
    /**
     * Alphanumeric names are allowed only when every node provides BLSR_PATRIOT_EXTENSIONS. The
     * loop stops at the first node that does not, and an empty node array yields true.
     */
    private boolean isAlphanumericNameSupported(BlsrNode[] blsrNodes){
        boolean isAlphanumericSupported = true;
    	for (int i = 0; i < blsrNodes.length && isAlphanumericSupported; i++){
            isAlphanumericSupported = blsrNodes[i].getNodeModel().provides(Feature.BLSR_PATRIOT_EXTENSIONS);
        }
    	return isAlphanumericSupported;
    }

    /**
     *  Validates the input on the pane before letting the "apply" go through
     *
     *  @return <code>true</code> if ok to proceed with Apply, <code>false</code> otherwise
     *
     */
    @Override
    public boolean onValidate() {
        // The result is built up through the checks below; once it is false, the span check and
        // both confirmation dialogs are skipped.
        boolean valueForTL1 = true;
        boolean warnAboutPCAWanderingTraffic = false;
        // Set whenever any field is dirty, so the incomplete-ring confirmation near the end is
        // asked for every real change.
        boolean areAllNodesInSelectInhibitState = false;
 
        // The checks run in order: duplicate name, length limit for alphanumeric rings, numeric
        // range otherwise, the keyword "all", empty text, then a confirmation. Only the first
        // failing check shows its error. On an all-numeric ring, empty text fails the numeric
        // check before it reaches the empty-name check.
        if (ringIdDirty) {
            areAllNodesInSelectInhibitState = true;
            // The ring id needs to be unique and fit the naming rules of the nodes
            String ringIdText = ringIdTF.getText().toUpperCase().trim();
            // The text is trimmed here for validation, while applyChangesToModel writes the
            // untrimmed upper-cased text.
            if (!ringIdSanityCheck(ringIdText)) {
                valueForTL1 = false;
                ErrorMsg.displayError(this, NEMC.EID_BLSR_UNIQUE_RING_ID);
            } else if (isAlphanumericNameSupported(ringModel.getBlsrNodes())
                    && ringIdText.length() > ringModel.getMaxRingNameLength()) {
                valueForTL1 = false;
                Object[] argList = {
                    String.valueOf( ringModel.getMaxRingNameLength())
                };
                ErrorMsg.displayError(this, NEMC.EID_BLSR_ID_MAX_LENGTH_EXCEEDED_PARAM_1, argList );
            } else if ( !isAlphanumericNameSupported(ringModel.getBlsrNodes()) && !isRingIdValid(ringIdText) ){
                valueForTL1 = false;
                ErrorMsg.displayError(this, NEMC.EID_BLSR_NUMERIC_RING_ID_PARAM_2, String.valueOf(0),
                        String.valueOf(9999));
            }else if (ringIdText.equalsIgnoreCase("all")) { // checking for TL1_KEYWORD. "all" is the only keyword right now
                valueForTL1 = false;
                ErrorMsg.displayError(this, NEMC.EID_BLSR_RING_ID_TL1_KEYWORD);
            } else if (ringIdText.length() < 1) {
                valueForTL1 = false;
                ErrorMsg.displayError(this, NEMC.EID_BLSR_NO_RING_NAME);
            } else {
                String msg = new String();
                msg += "You are currently editing the ring named " + ringModel.getRingName() + ".\n";
                msg += "Changing the ring name will cause this edit window to close.\n";
                msg += "You will then have to open a new edit window to edit the ring with your new ring name.\n";
                msg += "Are you sure you want to continue?\n";
                // The user's Yes/No answer becomes the validation result, because a rename closes
                // this edit window.
                valueForTL1 = SellatixDialog.yesNoDialog(this, msg, "Changing Ring Name");
            }
        }
        // This block is not gated on the name result, so a bad name and a bad ring reversion can
        // each show an error in one validation pass.
        if (ringRevDirty) {
            areAllNodesInSelectInhibitState = true;
            //
            // Check if the new ring reversion mode could cause loss of PCA circuit
            // traffic.  Warn the user about the effect.
            //
            Object newRingRev = ringRevCB.getSelectedItem();
            if (newRingRev.equals(INCONSISTENT)) {
                ErrorMsg.displayError(this, NEMC.EID_CANNOT_SET_REVERSION_TO_INCONSISTENT);
                valueForTL1 = false;
            } else if (((IRevertiveBehavior) newRingRev).getReversionMode() == 1) {
                try {
                    if (ringModel.hasPCAConnections()) {
                        warnAboutPCAWanderingTraffic = true;
                    }
                } catch (IllegalStateException exc) {
                    db.println("Got an IllegalStateException in onValidate querying for PCA connections (ring reversion):" + exc);
                    valueForTL1 = false;
                }
            }
        }
        // Span reversion is checked only while validation still passes.
        if (valueForTL1 && spanRevDirty) {
            areAllNodesInSelectInhibitState = true;
            //
            // Check if the new span reversion mode could cause loss of PCA circuit
            // traffic.  Warn the user about the effect.
            //
            Object newSpanRev = spanRevCB.getSelectedItem();
            if (newSpanRev.equals(INCONSISTENT)) {
                ErrorMsg.displayError(this, NEMC.EID_CANNOT_SET_REVERSION_TO_INCONSISTENT);
                valueForTL1 = false;
            } else if (((IRevertiveBehavior) newSpanRev).getReversionMode() == 1) {
                try {
                    if (ringModel.hasPCAConnections()) {
                        warnAboutPCAWanderingTraffic = true;
                    }
                } catch (IllegalStateException exc) {
                    db.println("Got an IllegalStateException in onValidate querying for PCA connections (span reversion):" + exc);
                    valueForTL1 = false;
                }
            }
        }
        // One PCA warning covers both combos, even when both would trigger it.
        if (valueForTL1 && warnAboutPCAWanderingTraffic) {
            String message = "This " + BLSR_TERM + " carries Protection Channel Access (PCA) circuits.\n";
            message += "If you set reversion time to \"never\", PCA circuit traffic \n";
            message += "will be preempted indefinitely in case of a protection switch \n";
            message += "until you undo the protection switch.\n\n";
            message += "Is it OK to continue?";
            valueForTL1 = SellatixDialog.yesNoDialog(this, message, "PCA Traffic Loss Warning");
        }
        // When ring state is 2 and some field is dirty, the WID_BLSR_RING_STATUS_INCOMPLETE text
        // is shown and the user must confirm again.
        if (valueForTL1 && areAllNodesInSelectInhibitState && ringModel.getState() == 2) {
            String message = ErrorMsg.getString(NEMC.WID_BLSR_RING_STATUS_INCOMPLETE);
            message += "Is it OK to continue?";
            valueForTL1 = SellatixDialog.yesNoWarningDialog(this, message, "Confirm Apply");
        }
        return valueForTL1;
    }

    /**
     * Initialize the dialogs with info from the model
     *
     * @exception Exception if reading from the model fails
     */
    @Override
    public void refreshFromModel() throws Exception {
        if (db.on()) {
            db.println("refreshFromModel: start");
        }
        // Setting the text fires the document listener and dirties the name; the flags are reset
        // at the end of this method.
        ringIdTF.setText(ringModel.getRingName().toUpperCase());

        IRevertiveBehavior reversionTime = ringModel.getRingReversion();
        // The marker is removed before it can be re-added, so the combo never holds more than one
        // copy, and none once the model is consistent again.
        ringRevCB.removeItem(INCONSISTENT);
        if (reversionTime.getReversionMode() == -1) {
            ringRevCB.addItem(INCONSISTENT);
            ringRevCB.setSelectedItem(INCONSISTENT);
        } else {
            // For mode 1 the reversion time is set to 300 on the returned behaviour before it is
            // selected.
            if (reversionTime.getReversionMode() == 1) {
                reversionTime.setReversionTime(300);
            }
            // Selection matches an existing combo entry via equals; the action event it may fire
            // is undone by the flag reset below.
            ringRevCB.setSelectedItem(reversionTime);
            if (db.on) {
                db.println("ring reversion time is: " + reversionTime.getReversionTime());
            }
        }

        // A null span reversion selects the first combo entry instead of an entry taken from the
        // model.
        reversionTime = ringModel.getSpanReversion();
        if ( reversionTime != null ) {
            spanRevCB.removeItem(INCONSISTENT);
            if (reversionTime.getReversionMode() == -1) {
                spanRevCB.addItem(INCONSISTENT);
                spanRevCB.setSelectedItem(INCONSISTENT);
            } else {
                if (reversionTime.getReversionMode() == 1) {
                    reversionTime.setReversionTime(300);
                }
                spanRevCB.setSelectedItem(reversionTime);
                if (db.on) {
                    db.println("span reversion time is: " + reversionTime.getReversionTime());
                }
            }
        }else{
        	spanRevCB.setSelectedIndex(0);
        }
        
        if (db.on) {
            db.println("  Setting all dirty flags to FALSE - since we just refreshed from model.");
        }

        // The flags are cleared last because the setText and setSelectedItem calls above can fire
        // the listeners that set them.
        ringIdDirty = false;
        ringRevDirty = false;
        spanRevDirty = false;
        setDirty(false);
        if (db.on()) {
            db.println("refreshFromModel: finish");
        }
    }

    /**
     *  Invoked when an action occurs.
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        // Commands are compared as strings, so each must match the setActionCommand value given in
        // the constructor.
        String cmdStr = e.getActionCommand();

        // The wizard button commands only log and change no state.
        if (cmdStr.equals("addNodeButton")) {
            if (db.on()) {
                db.println("Start the Add a Node Wizard!");
            }

        } else if (cmdStr.equals("removeNodeButton")) {
            if (db.on()) {
                db.println("Start the Remove a Node Wizard!");
            }
        } else if (cmdStr.equals("ringRevCB")) {
            if (db.on) {
                db.println("ringRevDirty set to TRUE");
            }
            // Any combo action marks its field dirty, whether or not the selection actually
            // changed.
            ringRevDirty = true;
            setDirty();
        } else if (cmdStr.equals("spanRevCB")) {
            if (db.on) {
                db.println("spanRevDirty set to TRUE");
            }
            spanRevDirty = true;
            setDirty();
        } else // Whoa! We couldn't identify the ActionEvent command!
        {
            if (db.on()) {
                db.println("Got an unknown command here!" + cmdStr + "\nActionEvent was: " + e);
            }
        }
    }

    /**
     * Package-private accessors for the wizard buttons, which this pane does not add to its own
     * layout.
     */
    javax.swing.JButton getAddNodeWizardButton() {
        return addNodeButton;
    }

    javax.swing.JButton getRemoveNodeWizardButton() {
        return removeNodeButton;
    }

    @Override
    public CSHelpID getHelpID() {
        return NetCSHelpConst.RedRingProvPane;
    }

    /**
     * Scans every BLSR element on every node of this ring and fails if any element's ring name
     * equals the text, ignoring case. The break only leaves the inner loop, but ok stays false.
     * With no nodes the check passes. For example, "r1" fails if any element's ring name is "R1".
     */
    private boolean ringIdSanityCheck(String ringIdText) {
        boolean ok = true;
        // check all the ports on all the nodes to make sure there isn't another ring
        // defined with this same ring ID

        BlsrNode[] nodes = ringModel.getBlsrNodes();
        for (int i = 0; i < nodes.length; i++) {
            Iterator it = nodes[i].getNodeModel().getElementModels().getBlsrElements().iterator();
            while (it.hasNext()) {
                IBlsrModel m = (IBlsrModel) it.next();
                String otherRingName = BlsrRingManager.getRingName(m);
                if (otherRingName.equalsIgnoreCase(ringIdText)) {
                    ok = false;
                    break;
                }
            }
        }
        return ok;
    }
}
