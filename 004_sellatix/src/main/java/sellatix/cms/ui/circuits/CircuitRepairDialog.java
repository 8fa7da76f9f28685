/*
 * A three-page wizard dialog collects a node with its old and new MAC addresses, then repairs that
 * node's circuits by handing CircuitRepairManager two node ids taken from those addresses. The
 * pages are added in a fixed order: a read-only background page, the gather page, and a
 * confirmation page. GatherPane.validatePage parses the fields and stores the results through
 * setOldMacAddr and setNewMacAddr in fields of the outer dialog, which ProcessPane.refresh
 * displays and apply and executeTask later use. apply may stop at a yes/no prompt; otherwise it
 * starts a ProgressDialog with the dialog itself as the ProgressDialogControl, so executeTask runs
 * the repair and getResult builds the closing message. Cancel and finish both return to the first
 * page and clear the gather fields.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.CircuitRepairManager;
import sellatix.cms.model.DeprecatedMethodCalled;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IEtherMacAddr;
import sellatix.cms.model.NodeModel;
import sellatix.cms.topo.NetElement;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.NodeSelector;
import sellatix.cms.ui.WizardDialog;
import sellatix.cms.ui.WizardPane;
import sellatix.util.MacAddrFormat;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.MacAddrDocument;
import sellatix.util.gui.ProgressDialog;
import sellatix.util.gui.ProgressDialogControl;
import sellatix.util.gui.ProgressDialogResult;
import sellatix.util.gui.UScrollPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.Observer;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;

/**
 * This wizard repairs circuits that, due to an error with saved MAC
 * addresses in the network element, cannot transition to the IS
 * state.
 */
public class CircuitRepairDialog extends WizardDialog
    implements ProgressDialogControl
{
    /**
     * Used both as the wizard's title and as the title of the progress dialog that apply starts.
     */
    static final String TITLE = "Circuit Repair";

    // Wizard panel names
    static final String PREAMBLE = "Background";
    /**
     * Each page name is passed to its pane's WizardPane constructor; PREAMBLE is also the page
     * that reset() goes back to.
     */
    static final String GATHER = "Node MAC Addresses";
    static final String PROCESS = "Repair Circuits";

    // Panes
    private GatherPane gatherPane;

    /**
     * Shared wizard state: node is set when a node is picked on the gather page, and the address
     * and id fields are written only by the two setters during GatherPane validation.
     */
    private NodeModel node;
    private long oldMacAddr;
    private long newMacAddr;
    /**
     * Each node id is the MAC address cast to int, so it keeps only the low 32 bits of the 48-bit
     * address.
     */
    private int oldNodeId;
    private int newNodeId;

    /**
     * Debug channel for the stack traces and parse messages logged by the gather page.
     */
    private static final SDebug db = new SDebug("CircuitRepairDialog");

    public CircuitRepairDialog(Frame frame)
    {
        super(frame, TITLE, false);
        // This calls the boolean overload, which only sizes the dialog and turns off Finish; it
        // runs before createPages, so gatherPane is still null here.
        reset(true);
        createPages();
        setLocationRelativeTo(frame);
    }

    private void createPages()
    {
        addPage(new PreamblePane());
        addPage(gatherPane = new GatherPane());
        addPage(new ProcessPane());
    }

    private void reset(boolean full)
    {
        // The dialog is set back to 550 by 350 pixels.
        setSize(new Dimension(550, 350));
        invalidate();

        // Finish stays off until ProcessPane.enteringPage turns it on on the last page.
        setFinishEnabled(false);
    }

    /**
     * @see sellatix.cms.ui.WizardDialog.apply
     */
    public void apply() throws Exception
    {
        // The check uses the node ids derived during GatherPane validation, which must already
        // have passed for the wizard to reach Finish.
        if (!CircuitRepairManager.instance().allCktsRepairable(oldNodeId, newNodeId)) {
            // Some circuits cannot be repaired; ask the user before proceeding.
            if (!SellatixDialog.yesNoDialog(this, "Note that circuits with Multi-card Ethernet Switch Group endpoints\n" +
                                       "will not be repaired; they must be deleted and re-created in order\n" +
                                       "to become active. This is due to the presence of older network\n" +
                                       "elements with circuits in the network.\n\n" +
                                       "Would you like to proceed with circuit repair?", "Confirmation Dialog")) {
                // Declining returns before ProgressDialog.start, so no repair runs and the wizard
                // stays open where it is.
                return;
            }
        }
        // The dialog passes itself as the ProgressDialogControl, so the repair work comes from
        // executeTask and the final message from getResult.
        ProgressDialog.start(this, TITLE, "Circuits are being repaired.  Please wait...", this, 2000, 20, false);
    }

    /**
     * @see sellatix.util.gui.UDialog. handleCancel
     */
    public void handleCancel()
    {
        // Cancelling puts the wizard back on the background page and empties the gather fields, so
        // a later opening starts fresh.
        reset();
    }

    /**
     * @see sellatix.util.gui.UDialog. handleFinish
     */
    public void handleFinish()
    {
        // The reset comes before the superclass finish handling, so the next opening starts on the
        // background page with empty fields.
        reset();
        super.handleFinish();
    }

    public void reset()
    {
        showPage(PREAMBLE, false);
        // gatherPane is assigned only in createPages, so this guard covers a call to reset()
        // before the pages exist.
        if (gatherPane != null) {
            gatherPane.reset();
        }
    }

    /**
     * Set the node for the circuits to be repaired.
     */
    public void setNode(NodeModel node)
    {
        this.node = node;
    }

    public void setOldMacAddr(long addr)
    {
        oldMacAddr = addr;
        // The cast keeps the low 32 bits; for example 0x001122334455 gives the node id 0x22334455.
        oldNodeId = (int)oldMacAddr;
    }

    public void setNewMacAddr(long addr)
    {
        newMacAddr = addr;
        // The new node id comes from the new MAC the same way, from its low 32 bits.
        newNodeId = (int)newMacAddr;
    }

    /**
     * First page: static HTML text with no input, so both validatePage and refresh are empty.
     */
    class PreamblePane extends WizardPane {
        private final String preamble =
        "<html><body>" +
            "<p>The Circuit Repair wizard fixes circuits stuck in the " +
            "<b>PARTIAL</b> state after a change occurs to the node MAC " +
            "address.  This type of change usually occurs when hardware that " +
            "stores the node's MAC address is replaced.</p>" +

            "<p>Before you continue, verify the following:<ol>" +
            "<li>You have the old MAC address for the node.</li>" +
            "<li>The hardware replacement is complete.</li>" +
            "<li>You restarted CTC and circuits remain in the " +
            "PARTIAL state.</li></ol></p>" +

            "<p>Refer to your user documentation for circuit " +
            "repair procedures and information.</p>" +
        "</body></html>";

        PreamblePane()
        {
            super(PREAMBLE, CircuitRepairDialog.this);
            setLayout(new BorderLayout(5, 5));
            // This is a text pane (composed of HTML), not a text area
            JEditorPane text = new JEditorPane("text/html", preamble);
            text.setEditable(false);
            add(new UScrollPane(text), BorderLayout.CENTER);
        }

        /**
         * @see sellatix.cms.ui.WizardPane.validatePage
         */
        public void validatePage() throws Exception {}

        /**
         * @see sellatix.cms.ui.WizardPane.refresh
         */
        public void refresh() {}
    }

    /**
     * Second page: the user picks a node and types the old MAC; the new MAC is filled in from the
     * selected node and cannot be edited.
     */
    class GatherPane extends WizardPane
        implements ActionListener
    {
        // Node
        private NodeSelector nodeCB;

        // Old and new MAC addresses
        private JTextField oldMacTF;
        private JTextField newMacTF;

        GatherPane()
        {
            super(GATHER, CircuitRepairDialog.this);

            JPanel panel = new JPanel();
            panel.setLayout(new GridLayout(0, 2, 5, 5));
            createNodePanel(panel, "Node");
            // Only the old address is editable, because the last argument, false, leaves the field
            // editable.
            oldMacTF = createMacPanel(panel, "Old MAC Address", false);
            try {
                // The old field is seeded with MacAddrDocument.INIT_STRING at offset 0; if that
                // fails, the error is only logged and the page is still built.
                oldMacTF.getDocument().insertString(0,
                   MacAddrDocument.INIT_STRING, null);
            } catch (BadLocationException e) {
                db.printStackTrace(e);
            }
            newMacTF = createMacPanel(panel, "New MAC Address", true);
            add(panel);
        }

        /**
         * Empty all the controls.
         */
        void reset()
        {
            // Clears the node choice and both address fields.
            nodeCB.setSelectedItem(null);
            oldMacTF.setText("");
            newMacTF.setText("");
        }

        private void createNodePanel(JPanel panel, String label)
        {
            panel.add(new JLabel(label + ": ", JLabel.RIGHT));
            panel.add(nodeCB = new NodeSelector());
            nodeCB.setSelectedItem(null);
            // Every change of selection runs actionPerformed, which refills the new MAC field.
            nodeCB.addActionListener(this);
        }

        /**
         * Create panel for either the old or the new MAC address.
         */
        private JTextField createMacPanel(JPanel panel, String label, boolean disable)
        {
            JTextField textField = new JTextField();
            if (disable) {
                // With disable true the field is read-only, so the new address can only come from
                // the selected node.
                textField.setEditable(false);
            }
            // The MacAddrDocument set here controls what text the field holds, including the
            // seeded and inserted strings above.
            textField.setDocument(new MacAddrDocument(textField));
            panel.add(new JLabel(label + ": ", JLabel.RIGHT));
            panel.add(textField);
            return textField;
        }

        /**
         * Called when the selection in the node drop-down is changed.
         */
        public void actionPerformed(ActionEvent e)
        {
            // setNode writes the outer dialog's node field, which validatePage and
            // ProcessPane.refresh read later.
            setNode((NodeModel)nodeCB.getSelectedItem());

            // Fill in the current MAC as the default new address
            if (node != null) {
                IEtherMacAddr addr;
                // Nodes that support TCC2P security mode and run in secure mode report their
                // secure MAC; validatePage applies the same rule, so the default filled in here
                // passes its match check.
                if (node.provides(Feature.TCC2P_SECURITY_MODE) && node.isSecureMode()) {
                    addr = node.getSecureEtherMACAddress();
                }
                else {
                    addr = node.getNodeEtherMACAddress();
                }
                try {
                    SimpleAttributeSet attset = new SimpleAttributeSet();
                    // The insert carries the MAC_STRING attribute set to NEW_STRING, for the
                    // field's MacAddrDocument to act on.
                    attset.addAttribute(MacAddrDocument.MAC_STRING,
                        MacAddrDocument.NEW_STRING);

                    newMacTF.getDocument().insertString(0,
                        MacAddrFormat.format(addr.getAddr()), attset);
                } catch (BadLocationException ble) {
                    db.printStackTrace(ble);
                }
            }
        }

        /**
         * @see sellatix.cms.ui.WizardPane.validatePage.
         * Ensure a node is selected and the old and new MAC address are
         * more-or-less valid.  
         */
        public void validatePage() throws Exception
        {
            // The checks run in a fixed order (node, old parse, old non-zero, old not in network,
            // new parse, new matches node); the first failure throws, and its message is the text
            // the user sees.
            if (node == null) {
                throw new Exception("No node was selected.");
            }

            // Parse old MAC address
            try {
                // The setter also derives oldNodeId, which the network lookup below depends on.
                setOldMacAddr(MacAddrFormat.parseMacAddr(oldMacTF.getText()));
            } catch (ParseException e) {
                if (db.on()) {
                    db.println("Unable to parse Old MAC Addr: " + e);
                    db.printStackTrace(e);
                }
                throw new Exception("The old MAC address \"" +
                    oldMacTF.getText() + "\" is invalid.");
            }

            // Make sure old address is not zero
            if (oldMacAddr == 0) {
                // An old address that parses to 0 is rejected, and it would also give node id 0.
                throw new Exception("The old MAC address \"" +
                    MacAddrFormat.formatMacAddr(oldMacAddr)
                        + "\" is invalid.");
            }

            // Verify the old node NodeId is not in the network
            NetElement ne = (NetElement)Network.instance().findNetElem(oldNodeId);
            // An element still found under the old id means the old address is still present in
            // the network, so the page refuses to go on and names that node.
            if (ne != null) {
                throw new Exception("The node with the old MAC address \""
                    + ne.getNodeModel().getName()+"\" is still in the network.");
            }

            // Parse new MAC address
            try {
                setNewMacAddr(MacAddrFormat.parseMacAddr(newMacTF.getText()));
            } catch (ParseException e) {
                if (db.on()) {
                    db.println("Unable to parse New MAC Addr: " + e);
                    db.printStackTrace(e);
                }
                // A parse failure does not throw here: the address is set to 0 so that the match
                // check below fails with its own message.
                setNewMacAddr(0);
            }

            // Verify the new MAC address is not zero and that it corresponds 
            // to the selected node
            long macAddr;
            // The node's current MAC is read under the same secure-mode rule as in
            // actionPerformed.
            if (node.provides(Feature.TCC2P_SECURITY_MODE) && node.isSecureMode()) {
                macAddr = MacAddrFormat.toLong(node.getSecureEtherMACAddress().getAddr());
            }
            else {
                macAddr = MacAddrFormat.toLong(node.getNodeEtherMACAddress().getAddr());
            }
            // Because the new address must equal the node's own MAC, a 0 or an edited value is
            // rejected.
            if (newMacAddr == 0 || macAddr != newMacAddr)
            {
                throw new Exception("The new MAC address \"" +
                    MacAddrFormat.formatMacAddr(newMacAddr) + "\" does not"
                    + " match the node's MAC address \""
                    + MacAddrFormat.formatMacAddr(macAddr) + "\".");
            }
        }

        public void refresh() {}
    }

    /**
     * Last page: a read-only summary, and the only page on which Finish is enabled.
     */
    class ProcessPane extends WizardPane
    {
        JTextArea confirmText;

        ProcessPane()
        {
            super(PROCESS, CircuitRepairDialog.this);

            setLayout(new BorderLayout(5, 5));
            confirmText = new JTextArea("");
            add(confirmText, BorderLayout.CENTER);
        }

        public void validatePage() throws Exception {}

        public void refresh()
        {
            // The summary reads node and both addresses from the outer dialog;
            // GatherPane.validatePage has already rejected a null node.
            StringBuffer txt = new StringBuffer();
            txt.append("CTC is ready to repair circuits due to the change of ");
            txt.append(node.getName());
            txt.append("'s MAC address\n");

            txt.append("from ");
            txt.append(MacAddrFormat.formatMacAddr(oldMacAddr));
            txt.append(" to ");
            txt.append(MacAddrFormat.formatMacAddr(newMacAddr));

            txt.append(".\n\nOnce the repair is complete, you will be able ");
            txt.append("to find any remaining partial");
            txt.append("\ncircuits in the circuit table if you sort it by");
            txt.append(" circuit state.");

            confirmText.setText(txt.toString());
        }

        public void leavingPage() throws Exception
        {
            // Turning Finish off when leaving keeps it active only on this page.
            setFinishEnabled(false);
        }

        public void enteringPage()
        {
            // This is the last page, so Next is turned off and Finish is turned on.
            setNextEnabled(false);
            setFinishEnabled(true);
        }
    }

    /**
     * @see sellatix.util.gui.ProgressDialogControl#executeTask
     */
    public void executeTask(Observer observer) throws Exception
    {
        // The first argument is null; only the status text is passed to the observer.
        observer.update(null, "Circuits are being repaired.  Please wait...");
        // The repair uses the same two ids that apply checked with allCktsRepairable.
        CircuitRepairManager.instance().repairCircuits(oldNodeId, newNodeId);
    }

    /**
     * @see sellatix.util.gui.ProgressDialogControl#getResultString
     */
    public String getResultString(Exception ex)
    {
        // Deprecated in favor of getResult().
        throw new DeprecatedMethodCalled(
            "ProgressDialogControl.getResultString(Exception)");
    }

    /**
     * @see sellatix.util.gui.ProgressDialogControl#getResult
     */
    public ProgressDialogResult getResult(Exception ex)
    {
        String result;
        // A null exception counts as success; the success text sends the user to the CKT
        // annunciator in the status bar for progress.
        if (ex == null) {
            result = "Refer to CKT annunciator in the status bar for progress.";
        } else {
            // On failure the exception's message is added after a fixed heading.
            result = "Circuit repair failed:\n" + ex.getMessage();
        }
        return new ProgressDialogResult(result);
    }

    /**
     * @see sellatix.util.gui.ProgressDialogControl#stopRequired
     */
    public boolean stopRequired() {
        // Once the operation is started, it cannot be stopped.
        return false;
    }

    /** @see sellatix.util.gui.ProgressDialogControl#suspend */
    public void suspend() { }

    /** @see sellatix.util.gui.ProgressDialogControl#resume  */
    public void resume() { }

    /**
     * @see sellatix.util.gui.ProgressDialogControl#stop
     */
    public void stop() { }
}
