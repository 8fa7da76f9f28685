package sellatix.cms.ui.ohcircuits;

import sellatix.cms.model.InvalidBandwidthException;
import sellatix.cms.model.Model;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.OhChannelType;
import sellatix.cms.model.OhCircuitInfo;
import sellatix.cms.model.OhCircuitType;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.model.ohcircuits.OhNetCircuitModel;
import sellatix.cms.ncp.DeletionError;
import sellatix.cms.ocm.IpEncapsulatedTunnel;
import sellatix.cms.ocm.OhCircuit;
import sellatix.cms.ocm.OhCircuitManager;
import sellatix.cms.route.NoRoute;
import sellatix.cms.ui.NetworkProvPane;
import sellatix.cms.ui.TabbedView;
import sellatix.util.AnnotatedException;
import sellatix.util.CEMC;
import sellatix.util.DetailedLog;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.IntegerDocument;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Pane to change an overhead tunnel between DCC and IP tunnel types and to
 * edit the maximum bandwidth of an IP tunnel.
 */

public class OhCedIpTunnelPane extends NetworkProvPane implements ActionListener,
    DocumentListener, Runnable {

    private OhCircuit curCircuit;
    private JCheckBox changeCB;
    private JLabel typeLabel;
    private JLabel channelLabel;

    // true if tunnel type change
    private boolean typeChanged;

    // true if max bandwidth change
    private boolean maxBwChanged;
    private boolean isIpTunnel;

    // panel to input max bandwidth.
    private JLabel maxBwLabel;
    private JLabel maxBwPercentLabel;
    private JTextField maxBwTF;
    private JPanel maxBwTP;
    private int maxBwPercent;

    public static final String CHANGE_IP = "IP Tunnel";

    private OhCircuitEditTabbedView parentView;

    // default values
    private int defaultMinVal = 10;
    private int maxVal = 100;

    /**
     * Constructor.
     * 
     * @param title
     *            the pane title
     * @param view
     *            the parent tabbed view
     */
    public OhCedIpTunnelPane(String title, TabbedView view) {
        super(title, view);

        parentView = (OhCircuitEditTabbedView) view;
        // setCircuit runs before getAttributesPanel because the check box label and the visibility
        // of the bandwidth panel both depend on isIpTunnel.
        setCircuit(((OhNetCircuitModel) view.getUiModel()).getOhCircuit());

        setDefaultPrivilegeLevel(SecurityLevel.PROVISIONING);

        // set the layout manager for the panel
        JPanel bigPanel = new JPanel();
        bigPanel.setLayout(new GridLayout(2, 1));

        // =========================================================
        // attribute panel with the type change check box and the
        // maximum bandwidth field, followed by the discovered parameters
        // =========================================================
        JPanel attributePanel = getAttributesPanel();
        bigPanel.add(attributePanel);

        JPanel discoveredPanel = new JPanel();
        discoveredPanel.setLayout(new GridLayout(4, 1));

        JPanel typeP = new JPanel();
        typeP.setLayout(new BoxLayout(typeP, BoxLayout.X_AXIS));
        typeP.add(new JLabel("Overhead Circuit Type: "));
        typeP.add(typeLabel = new JLabel());
        discoveredPanel.add(typeP);

        JPanel channelP = new JPanel();
        channelP.setLayout(new BoxLayout(channelP, BoxLayout.X_AXIS));
        channelP.add(new JLabel("Channel:  "));
        channelP.add(channelLabel = new JLabel());
        discoveredPanel.add(channelP);

        bigPanel.add(discoveredPanel);
        add(bigPanel);

        // set the flag to follow the current type.
        typeChanged = false;
        // Both flags are cleared again after the panel is built, because filling the text field
        // fires the document listener and sets maxBwChanged.
        maxBwChanged = false;

        // fill in the circuit information.
        updateInfo();
    }

    private void setCircuit(OhCircuit ckt) {
        if (ckt != null) {
            curCircuit = ckt;
            curCircuit.addObserver(this);

            // isIpTunnel is fixed here for the life of the pane; the cast on the next line relies
            // on the type check. A circuit of neither type leaves isIpTunnel false.
            if (ckt.getCircuitTypeObj().isIpTunnelType()) {
                // IP Tunnel type.
                isIpTunnel = true;
                maxBwPercent = ((IpEncapsulatedTunnel) curCircuit).getMaxBwPercent();
            } else if (ckt.getCircuitTypeObj().isDccTunnelType()) {
                // Dcc Tunnel type
                isIpTunnel = false;
            }
        }
    }

    /**
     * Create attribute panel. The check box is only used to change the tunnel
     * type.
     */
    private JPanel getAttributesPanel() {
        JPanel attributePanel = createVerticalPanel("Attributes");

        attributePanel.add(Box.createVerticalStrut(5));

        JPanel changePanel = createHorizontalPanel(null);
        changePanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        String target = " ";
        if (!isIpTunnel) {
            // it's currently in DCC type
            target = OhCedIpTunnelPane.CHANGE_IP;
        } else {
            // it's currently in IP tunnel type
            try {
                // If the terminology lookup fails, the target keeps a single space, so the check
                // box reads "Change to  ".
                target = Model.getTDMTerminology(getUiModel()).getGeneralTerms(8)
                    + " Tunnel";
            } catch (AnnotatedException ae) {
                if (OhCedIpTunnelPane.db.on()) {
                    SDebug.printStackTrace(ae);
                }
            }
        }

        changeCB = new JCheckBox("Change to " + target);
        changePanel.add(changeCB);

        setChangeCB();
        // fixed-width strut after the check box
        changePanel.add(Box.createHorizontalStrut(354));

        attributePanel.add(changePanel);

        attributePanel.add(getMaxBwPanel());
        return attributePanel;
    }

    /**
     * Create a panel for the maximum bandwidth setting. This method will only
     * be called once. This panel should turn invisible if circuit is a DCC
     * Tunnel.
     */
    private JPanel getMaxBwPanel() {
        // The document accepts at most 3 digits, within 0 to maxVal, so values below defaultMinVal
        // can still be typed and are only caught by validateBandwidth.
        IntegerDocument maxBwDoc = new IntegerDocument(0, maxVal, 3);

        maxBwTP = createHorizontalPanel(null);
        maxBwTP.setAlignmentX(Component.LEFT_ALIGNMENT);

        // maxBw Label to denote the panel.
        maxBwLabel = new JLabel("Maximum Bandwidth: ");
        maxBwPercentLabel = new JLabel("%");
        maxBwTF = new JTextField(4);
        maxBwTF.setDocument(maxBwDoc);
        maxBwTF.getDocument().addDocumentListener(this);
        maxBwTF.setMaximumSize(maxBwTF.getPreferredSize());

        maxBwLabel.setLabelFor(maxBwTF);
        maxBwTP.add(maxBwLabel);
        maxBwTP.add(maxBwTF);
        maxBwTP.add(maxBwPercentLabel);

        // visible when current ckt is ip tunnel
        setMaxBwUI(isIpTunnel);
        return maxBwTP;
    }

    /**
     * Set visible the maxBw panel, label, textfield and percent label. If it's
     * visible, put the current bw value into the editable textfield; the value
     * is retrieved from the circuit.
     */
    private void setMaxBwUI(boolean visibleB) {
        maxBwTP.setVisible(visibleB);
        maxBwLabel.setVisible(visibleB);
        maxBwPercentLabel.setVisible(visibleB);
        maxBwTF.setVisible(visibleB);

        // enable the text field when the panel becomes visible.
        maxBwTF.setEnabled(visibleB);

        String bwValStr;
        if (isIpTunnel) {
            bwValStr = Integer.toString(((IpEncapsulatedTunnel) curCircuit).getMaxBwPercent());
        } else {
            // need to change from DCC Tunnel to IP Tunnel.
            bwValStr = Integer.toString(defaultMinVal);
        }

        // The enabled check always holds after the setEnabled call above, so the text, focus and
        // editability are set exactly when the panel is shown.
        if (visibleB == true && maxBwTF.isEnabled()) {
            maxBwTF.setText(bwValStr);
            maxBwTF.requestFocus();
            maxBwTF.setEditable(visibleB);
        }
    }

    /**
     * Sets the action listener of the change check box.
     */
    private void setChangeCB() {
        changeCB.addActionListener(this);
    }

    // //////////////////////////////////////////////////////////////////////////
    //
    // Selection Support
    //
    // //////////////////////////////////////////////////////////////////////////

    /**
     * Sets the type changed flag.
     * 
     * @param val
     *            the new value for the flag.
     */
    private void setTypeChanged(boolean val) {
        typeChanged = val;
    }

    // ///////////////////////////////////////////////////////////////
    // ActionListener Interface
    // ///////////////////////////////////////////////////////////////

    /**
     * Called when the change check box is toggled.
     * 
     * @param ev
     *            the ActionEvent
     */
    public void actionPerformed(ActionEvent ev) {
        if (ev.getSource() == changeCB) {
            // set the type changed flag
            setTypeChanged(changeCB.isSelected());
            if (changeCB.isSelected()) {
                if (!isIpTunnel) {
                    // Dcc Tunnel selected
                    setMaxBwUI(true);
                }
                // if IP Tunnel selected, max Bw TextField has no effect in this
                // situation, but its value remains unchanged.
                else {
                    // curently it is a IP Tunnel.
                    // disable the Max Bw field
                    maxBwTF.setEnabled(false);
                }
            } else {
                // if change back to the default
                if (isIpTunnel) {
                    // currently is a IP Tunnel, change back to the default
                    // maxBw field is visible and enabled.
                    maxBwTF.setEnabled(true);
                } else {
                    // currently is a DCC Tunnel
                    setMaxBwUI(false);
                }
            }

            setDirty();
        }
    }

    // //////////////////////////////////////////////////////////////////////////
    //
    // Pane Methods
    //
    // //////////////////////////////////////////////////////////////////////////

    /**
     * Changes the tunnel type after confirmation, rolling back on failure.
     */
    private void typeChanged() {
        OhCircuitInfo oldCircuitInfo = null;
        int percentBW = maxBwPercent;
        OhCircuit upgradedCircuit = null;
        Exception aex = null;
        boolean isDccTunnel = curCircuit.getCircuitTypeObj().isDccTunnelType();

        if (isIpTunnel) {
            percentBW = ((IpEncapsulatedTunnel) curCircuit).getMaxBwPercent();
        }

        // The old tunnel info is captured before any change so that rollBack can rebuild the
        // original circuit if the upgrade throws. For an IP tunnel the percent is re-read from the
        // circuit here, not from maxBwPercent, which may already hold a new value typed by the
        // user.
        oldCircuitInfo = OhCircuitManager.instance().createTunnelInfo(curCircuit, percentBW, true);

        if (curCircuit.getState() == 4) {
            ErrorMsg.displayError(this, NEMC.EID_OHCIRCUIT_INCOMPLETE);
        } else if (curCircuit.isCircuitNodesInVersionUp()) {
            ErrorMsg.displayError(this, CEMC.EID_NODE_UPGRADING_EXCEPTION);
        } else {
            if (SellatixDialog.yesNoDialog(this, 
                                         (isDccTunnel) ? "Change DCC tunnel to IP Tunnel?" : "Change IP Tunnel to DCC tunnel?", 
                                         "Change Tunnel")) {
                try {
                    // The upgrade-in-progress flag is raised before the backend call so that run()
                    // skips refreshing the labels while the circuit is being replaced; line 403
                    // clears it on every path, including when the user answers No or an error is
                    // shown.
                    parentView.setUpgradeInProgress(typeChanged);
                    // maxBwPercent is passed, not percentBW: for a DCC tunnel it holds the value
                    // parsed and validated in applyChangesToModel, and for an IP tunnel it holds
                    // the last value read from the circuit.
                    upgradedCircuit = OhCircuitManager.instance().upgradeTunnelCircuit(
                        curCircuit, maxBwPercent);
                } catch (AnnotatedException ae) {
                    if (OhCedIpTunnelPane.db.on()) {
                        OhCedIpTunnelPane.db.println("Tunnel Change: creating tunnel failed");
                    }
                    aex = ae;
                } catch (DeletionError de) {
                    if (OhCedIpTunnelPane.db.on()) {
                        OhCedIpTunnelPane.db.println("Tunnel Change: creating tunnel failed");
                    }
                    aex = de;
                }

                if (aex != null) {
                    // A state of 4 is treated as the circuit being incomplete or deleted; rollback
                    // is attempted only when the circuit still exists, since there is nothing left
                    // to restore otherwise.
                    if (curCircuit.getState() != 4) {
                        handleException(aex);

                        try {
                            // try to restore always
                            upgradedCircuit = OhCircuitManager.instance().rollBack(oldCircuitInfo,
                                maxBwPercent);
                        } catch (AnnotatedException fe) {
                            if (OhCedIpTunnelPane.db.on()) {
                                SDebug.printStackTrace(fe);
                            }
                            ErrorMsg.displayError(this, NEMC.EID_TUNNEL_ROLLBACK_FAILED, "Failed");
                        }
                    } else {
                        // curCircuit was deleted while changing the tunnel
                        ErrorMsg.displayError(this, NEMC.EID_OHCIRCUIT_INCOMPLETE);
                    }
                }
            }

            if (upgradedCircuit != null) {
                // The name is read from the resulting circuit and written back to it; an empty
                // name skips the rename entirely.
                String tempName = upgradedCircuit.getCircuitName();

                if (tempName.length() > 0) {
                    // set the circuit name on the resulting circuit.
                    try {
                        upgradedCircuit.rename(tempName);

                        if (OhCedIpTunnelPane.db.on) {
                            OhCedIpTunnelPane.db.fine("apply: ckt.rename(\"" + tempName
                                + "\") succeeded ");
                        }
                    } catch (Exception e) {
                        String errorMessage = "The circuit has been created successfully but could not be renamed "
                            + " to \" " + tempName + " \" . ";
                        AnnotatedException annotatedException = new AnnotatedException(
                            errorMessage
                                + " the circuit to rename it. ", e);
                        // A rename failure is reported with the name that could not be applied;
                        // the circuit itself stays in place.
                        ErrorMsg.displayError(this, NEMC.EID_INVALID_CKT_NAME_PARAM_1, tempName);
                    }
                }
            }
        }

        parentView.setUpgradeInProgress(false);
    }

    /**
     * Process an exception and display an error message for it.
     * 
     * @param ex
     *            the exception generated by the backend
     */
    private void handleException(Exception ex) {
        if (ex instanceof AnnotatedException) {
            // A wrapped exception is unwrapped so that a NoRoute inside an AnnotatedException
            // still gets the route-specific message.
            ex = ((AnnotatedException) ex).getChild();
        }

        DetailedLog dlog = null;
        if (ex instanceof NoRoute) {
            dlog = ((NoRoute) ex).getDetailedLog();
            if (dlog != null) {
                // When the route failure carries a detailed log, it is shown in the error dialog;
                // otherwise only the message is displayed.
                SellatixDialog.errorDialog(this, 
                                         ErrorMsg.getString(NEMC.EID_TUNNEL_UPGRADE_ROUTE_FAILED), 
                                         "Route Error", dlog, false);
            } else {
                ErrorMsg.displayError(this, NEMC.EID_TUNNEL_UPGRADE_ROUTE_FAILED, "Route Error");
            }
        } else {
            // generic Failed
            ErrorMsg.displayError(this, NEMC.EID_TUNNEL_UPGRADE_FAILED, "Upgrade Failed");
        }
    }

    /**
     * Called when the OK or APPLY button is called. Applies the ui changes to
     * model.
     */
    public void applyChangesToModel() {
        String maxBwPercentStr = maxBwTF.getText();
        try {
            // A type change takes precedence: a bandwidth edit made at the same time is not
            // applied separately. The typed value is parsed and validated only when converting
            // from DCC, because only then does the new IP tunnel need a bandwidth.
            if (typeChanged) {
                if (!isIpTunnel) {
                    // when it's currently DCC Tunnel, validate bandwidth.
                    maxBwPercent = Integer.parseInt(maxBwPercentStr);
                    validateBandwidth(maxBwPercent);
                }
                typeChanged();
            } else if (maxBwChanged && isIpTunnel) {
                // maxBwPercent update only if the nodes in the circuit are not in
                // version up.
                if (curCircuit.isCircuitNodesInVersionUp()) {
                    ErrorMsg.displayDetailed(this, CEMC.EID_FAIL_APPLY_CHANGES, 
                                             CEMC.EID_NODE_UPGRADING_EXCEPTION.getMessage());
                } else {
                    // An empty or non-numeric field throws NumberFormatException, which is
                    // reported with the same range message as an out-of-range value.
                    int bwLocalVal = Integer.parseInt(maxBwPercentStr);

                    validateBandwidth(bwLocalVal);
                    ((IpEncapsulatedTunnel) curCircuit).updateMaxBwPercent(bwLocalVal);
                }

            }
        } catch (InvalidBandwidthException e) {
            ErrorMsg.displayError(this, NEMC.EID_IPTUNNEL_BANDWIDTH_ERROR_PARAM_2, String
                .valueOf(defaultMinVal), String.valueOf(maxVal));
        } catch (NumberFormatException e) {
            // empty bandwidth field
            ErrorMsg.displayError(this, NEMC.EID_IPTUNNEL_BANDWIDTH_ERROR_PARAM_2, String
                .valueOf(defaultMinVal), String.valueOf(maxVal));
        }
    }

    private void validateBandwidth(int bwVal) throws InvalidBandwidthException {
        // The valid range is inclusive, defaultMinVal to maxVal, so 10 to 100 with the defaults; 9
        // or 101 is rejected.
        if (bwVal < defaultMinVal || bwVal > maxVal) {
            // the input value for bandwidth is invalid.
            throw new InvalidBandwidthException("The bandwidth is invalid.");
        }
    }

    /**
     * Disposes the pane.
     */
    public void destroy() {
        if (db.on()) {
            db.println("dispose");
        }

        // curCircuit is cleared under the same lock as updateInfo, so no new refresh is queued
        // once the observer is removed.
        synchronized (this) {
            curCircuit.deleteObserver(this);
            curCircuit = null;
        }

        super.destroy();
    }

    // ///////////////////////////////////////////////////////////////
    // DocumentListener Interface
    // When the maxBw Textfield is changed by the user, mark the pane dirty.
    // ///////////////////////////////////////////////////////////////
    /**
     * Called when a portion of the text in an attribute has been changed.
     * 
     * @param evt
     *            the DocumentEvent
     */
    public void changedUpdate(DocumentEvent evt) {
        maxBwChanged = true;
        setDirty();
    }

    /**
     * Called when a portion of text is added to the string in the attribute.
     * 
     * @param evt
     *            the DocumentEvent
     */
    public void insertUpdate(DocumentEvent evt) {
        maxBwChanged = true;
        setDirty();
    }

    /**
     * Called when a portion of text is removed from the string in the
     * attribute.
     * 
     * @param evt
     *            the DocumentEvent
     */
    public void removeUpdate(DocumentEvent evt) {
        maxBwChanged = true;
        setDirty();
    }

    /**
     * Reloads the maximum bandwidth field from the circuit.
     */
    public void refreshFromModel() throws Exception {
        if (db.on()) {
            db.println("refreshFromModel: start");
        }

        if (isIpTunnel) {
            // if Ip Tunnel, revert the Max Bw TextFied to the circuit's value
            int maxBwPercent = ((IpEncapsulatedTunnel) curCircuit).getMaxBwPercent();

            // Only an IP tunnel has a stored bandwidth to revert to; for a DCC tunnel the field is
            // left as it is.
            maxBwTF.setText(Integer.toString(maxBwPercent));
        }
        
        if (db.on()) {
            db.println("refreshFromModel: finish");
        }

    }

    // ///////////////////////////////////////////////////////////////
    // Observer Interface
    // ///////////////////////////////////////////////////////////////

    /**
     * Called when the model calls notifyObservers().
     * 
     * @param o
     *            the Object that called notifyObservers
     * @param arg
     *            the parameter object
     */
    public void update(Observable o, Object arg) {
        // A DELETED notification does not trigger a refresh, since the circuit is going away.
        if (arg != ModelUpdateType.DELETED) {
            // update this pane.
            updateInfo();
        }
    }

    private synchronized void updateInfo() {
        // State 2 suppresses the refresh; any other state schedules run() on the event dispatch
        // thread, so Swing components are only touched there. The method is synchronized with the
        // block in destroy() that clears curCircuit.
        if (curCircuit != null && curCircuit.getState() != 2) {
            SwingUtilities.invokeLater(this);
            return;
        }
    }

    // ///////////////////////////////////////////////////////////////
    // Runnable Interface
    // ///////////////////////////////////////////////////////////////
    /**
     * Called on the event dispatch thread to update the circuit information
     * shown in this pane.
     */
    public void run() {
        db.fine("OhCedIpTunnellPane.updateInfo() runnable");

        // While an upgrade is running, or the circuit is in state 4, the labels are left unchanged
        // so they do not show a half-replaced circuit.
        if (parentView.getUpgradeInProgress()
            || (curCircuit.getState() == 4)) {
            if (db.on()) {
                db.println("Upgrade in progress");
            }
        } else {
            // the state of the pane is VALID.
            try {
                channelLabel.setText("getChannel");

                // update fixed information.
                OhCircuitType circuitType = curCircuit.getCircuitTypeObj();
                String typeStr = circuitType.toString();

                typeLabel.setText(typeStr);

                String channelStr = "N/A";

                // Type index 6 is handled as an IP tunnel and index 4 as a DCC tunnel; any other
                // index keeps "N/A" as the channel.
                if (circuitType.getIndex() == 6) {
                    // current circuit is an IP tunnel
                    channelStr = ((IpEncapsulatedTunnel) curCircuit).getChannelType().getName();

                    // update the maxBw value from the current circuit
                    maxBwPercent = ((IpEncapsulatedTunnel) curCircuit).getMaxBwPercent();
                    db.fine("OhCedIpTunnellPane.updateInfo():" + maxBwPercent);
                    if (maxBwTF != null) {
                        // Setting the text fires the document listener, which sets maxBwChanged
                        // and marks the pane dirty even though the value came from the circuit.
                        maxBwTF.setText(Integer.toString(maxBwPercent));
                    }
                } else if (circuitType.getIndex() == 4) {
                    // current circuit is a DCC tunnel.
                    channelStr = OhChannelType.getOhChannelTypeObj(0)
                        .getName();
                }

                channelLabel.setText(channelStr);

                // try to refresh the pane from
                // the revised data from the model.
                try {
                    refreshFromModel();
                } catch (Exception e) {
                    db.fine("OhCedIpTunnellPane.updateInfo(): Error when refreshing from model.");
                }
            } catch (NullPointerException e) {
                // The circuit has been deleted while trying to update the GUI
                db.fine("OhCedIpTunnellPane.updateInfo(): Circuit has been set to "
                    + "null while trying to update Pane.");
            }
        }

    }

    // debugging
    private final static SDebug db = new SDebug("OhCedIpTunnelPane");

}
