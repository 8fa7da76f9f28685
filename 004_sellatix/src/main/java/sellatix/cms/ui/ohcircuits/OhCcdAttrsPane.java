/*
 * Builds the first wizard page for creating an OH circuit, with a name field, a type selector, a
 * PCM selector and a maximum-bandwidth percentage field, all feeding the parent dialog's shared
 * circuitInfo. Choosing a type stores its index, shows only the controls that type uses, and
 * replaces circuitInfo with the matching subclass built from the current one. validatePage later
 * reads the fields back, checks them, and relies on that replacement having happened so its casts
 * succeed. The status text and the type checks read the type from circuitInfo rather than from the
 * combo box.
 */
package sellatix.cms.ui.ohcircuits;

import sellatix.cms.model.IpTunnelCircuitInfo;
import sellatix.cms.model.OhCircuitType;
import sellatix.cms.model.OwCircuitInfo;
import sellatix.cms.model.PCMCoding;
import sellatix.cms.model.UdcF1CircuitInfo;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.CircuitNameException;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.WizardPane;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.GridPanel;
import sellatix.util.gui.IntegerDocument;
import sellatix.util.gui.UComboBox;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The OH circuit attributes pane for wizard.
 */
public class OhCcdAttrsPane extends WizardPane implements ActionListener {

    /**
     * Shared dialog whose circuitInfo field this pane both reads and reassigns; the same object is
     * also handed to the superclass.
     */
    private OhCircuitCreationDialog parent;
    private JTextField nameTF;
    private JLabel pcmLB;
    private JComboBox typeCB;
    private JComboBox pcmCB;

    private JLabel maxBwLabel;
    private JLabel maxBwPercentLabel;
    private JTextField maxBwTF; // ip tunnel bw
    /**
     * Row container for the bandwidth label, field and percent sign, so the whole row can be shown
     * or hidden together.
     */
    private JPanel maxBwTP;

    /**
     * Upper bound on name length checked in validatePage; a 48-character name passes, a
     * 49-character one is rejected.
     */
    private static final int CKT_NAME_LEN = 48;

    private static final SDebug db = new SDebug("OhCcdAttrsPane");

    public OhCcdAttrsPane(String id, OhCircuitCreationDialog parent) {
        super(id, parent);
        this.parent = parent;

        JPanel panel = this.createVerticalPanel("Circuit");
        GridPanel grid = new GridPanel(10, 10);

        this.nameTF = new JTextField();
        grid.addRow("Name:", this.nameTF);

        this.typeCB = new UComboBox(OhCircuitType.getAllOhCktTypes());
        this.typeCB.addActionListener(this);
        grid.addRow("Type:", this.typeCB);

        this.pcmCB = new UComboBox(PCMCoding.getAllPCMCodings());
        this.pcmLB = new JLabel("PCM:");
        grid.addRow(this.pcmLB, this.pcmCB);

        this.maxBwTP = createHorizontalPanel(null);
        this.maxBwTP.setAlignmentX(LEFT_ALIGNMENT);
        this.maxBwLabel = new JLabel("Maximum Bandwidth: ");
        this.maxBwPercentLabel = new JLabel(" %");

        // The field takes input through an IntegerDocument built with 0, 100 and 3; the tighter 10
        // to 100 range is only enforced in validatePage.
        IntegerDocument doc = new IntegerDocument(0, 100, 3);
        maxBwTF = new JTextField(4);
        maxBwTF.setDocument(doc);
        // Capping the maximum size at the preferred size keeps the four-column field from growing
        // wider in its row.
        maxBwTF.setMaximumSize(maxBwTF.getPreferredSize());

        maxBwLabel.setLabelFor(maxBwTF);
        maxBwTP.add(maxBwLabel);
        maxBwTP.add(maxBwTF);
        maxBwTP.add(maxBwPercentLabel);

        grid.addRow(this.maxBwTP, 0);
        panel.add(grid);
        panel.add(Box.createVerticalGlue());
        setLayout(new BorderLayout(5, 5));
        add(panel, BorderLayout.WEST);
    }

    /**
     * Called when the type selection changes.
     */
    public void actionPerformed(ActionEvent e) {
        OhCircuitType oct = (OhCircuitType) typeCB.getSelectedItem();
        if (oct == null) {
            return;
        }

        // The index is stored first because forOwCircuit, isIpTunnel and isF1Udc below all read it
        // back from circuitInfo.
        parent.circuitInfo.setCircuitType(oct.getIndex());

        boolean owCkt = this.forOwCircuit();
        boolean ipTcTp = this.isIpTunnel();
        boolean f1Udc = this.isF1Udc();

        this.pcmLB.setVisible(owCkt);
        this.pcmCB.setVisible(owCkt);

        this.maxBwTP.setVisible(ipTcTp);
        this.maxBwLabel.setVisible(ipTcTp);
        this.maxBwPercentLabel.setVisible(ipTcTp);
        this.maxBwTF.setVisible(ipTcTp);
        this.maxBwTF.setEnabled(ipTcTp);

        // The field is enabled only for IP tunnel types, so this reset to 10 and the focus request
        // happen only then, overwriting any value typed earlier.
        String newText = Integer.toString(10);
        if (this.maxBwTF.isEnabled()) {
            this.maxBwTF.setText(newText);
            this.maxBwTF.requestFocus();
            this.maxBwTF.setEditable(ipTcTp);
        }

        // Swap the circuit info for the subclass matching the selected type
        if (owCkt) {
            // Each branch wraps only when circuitInfo is not already that subclass, so choosing
            // another type of the same family keeps the existing object; a type matching none of
            // the three leaves circuitInfo unchanged.
            if (!(parent.circuitInfo instanceof OwCircuitInfo)) {
                parent.circuitInfo =
                        new OwCircuitInfo(parent.circuitInfo);
            }
        } else if (ipTcTp) {
            if (!(parent.circuitInfo instanceof IpTunnelCircuitInfo)) {
                parent.circuitInfo =
                        new IpTunnelCircuitInfo(parent.circuitInfo);
            }
        } else if (f1Udc) {
            if (!(parent.circuitInfo instanceof UdcF1CircuitInfo)) {
                parent.circuitInfo =
                        new UdcF1CircuitInfo(parent.circuitInfo);
            }
        }
    }

    public void validatePage() throws Exception {
        String cn = this.nameTF.getText();

        if (cn.length() > CKT_NAME_LEN) {
            throw new Exception("The circuit name cannot exceed "
                + CKT_NAME_LEN + " characters.");
        }
        // A colon is accepted only after the user confirms; declining throws CircuitNameException
        // before the name is stored.
        if (cn.contains(":")) {
            boolean ret = SellatixDialog.yesNoDialog(this,
                    new String("We do not recommend that you use a colon "
                        + "in a circuit name.\nDo you want to continue ?"),
                    "Circuit Name Confirmation");
            if (!ret)
            {
                throw new CircuitNameException("Circuit name contains ':'");
            }
        }

        // The name is stored before the type is checked, so a later failure still leaves it set on
        // circuitInfo.
        parent.circuitInfo.setCircuitName(cn);

        if (this.typeCB.getSelectedItem() == null) {
            throw new Exception("The circuit type was not selected.");
        }
        parent.circuitInfo.setCircuitType(((OhCircuitType) typeCB.getSelectedItem()).getIndex());

        // This cast and the IP tunnel cast below depend on actionPerformed having swapped
        // circuitInfo to the subclass for the stored type.
        if (this.forOwCircuit()) {
            ((OwCircuitInfo) parent.circuitInfo).setPCMCoding(this.pcmCB.getSelectedIndex());
        }

        if (this.isIpTunnel()) {
            // Empty or non-numeric text makes parseInt throw NumberFormatException, which leaves
            // the method like the other failures. The bounds are inclusive: 10 and 100 pass, 9
            // fails.
            int percentBw = Integer.parseInt(this.maxBwTF.getText());
            if (percentBw < defaultMinVal
                    || percentBw > maxVal) {
                throw new Exception("The bandwidth must be between "
                        + defaultMinVal + " and "
                        + maxVal + ".");
            }
            ((IpTunnelCircuitInfo) parent.circuitInfo).setMaxBwPercent(percentBw);
        }

    }

    protected String getStatusText() {
        StringBuffer sb = new StringBuffer();
        sb.append("Name: ").append(this.parent.circuitInfo.getCircuitName());
        sb.append("\nType: ");
        sb.append(OhCircuitType.getOhCktTypeObj(
                this.parent.circuitInfo.getCircuitType()).getLongName());

        // Only IP tunnel types get a Max Bandwidth line; every other type ends with a bare newline
        // instead.
        if (this.isIpTunnel()) {
            sb.append("\nMax Bandwidth: ");
            sb.append((
                    (IpTunnelCircuitInfo) this.parent.circuitInfo).getMaxBwPercent());
        } else
        {
            sb.append("\n");
        }

        return sb.toString();
    }

    /**
     * Reloads the name and type fields from the dialog's circuit info.
     */
    public void refresh() {
        if (db.on) {
            db.finer("refresh");
        }
        // The name comes from the dialog's circuitName field, while the type is looked up from the
        // index held in circuitInfo.
        this.nameTF.setText(this.parent.circuitName);
        this.typeCB.setSelectedItem(
                OhCircuitType.getOhCktTypeObj(this.parent.circuitInfo.getCircuitType()));
    }

    /**
     * Hides the type combo box popup.
     */
    public void close() {
        this.typeCB.hidePopup();
    }

    /**
     * These three checks resolve the stored index through OhCircuitType, so they follow
     * circuitInfo, not the combo box's current selection.
     */
    protected boolean forOwCircuit() {
        return OhCircuitType.getOhCktTypeObj(
                this.parent.circuitInfo.getCircuitType()).isOwCircuitType();
    }

    protected boolean isIpTunnel() {
        return OhCircuitType.getOhCktTypeObj(
                this.parent.circuitInfo.getCircuitType()).isIpTunnelType();
    }

    protected boolean isF1Udc() {
        return OhCircuitType.getOhCktTypeObj(
                this.parent.circuitInfo.getCircuitType()).isF1UdcType();
    }

    protected void setPCMCoding(int newIndex) {
        this.pcmCB.setSelectedIndex(newIndex);
    }

    /**
     * Sets the text with no range check; validatePage enforces the 10 to 100 bounds when the page
     * is validated.
     */
    protected void setMaxBwPercent(int percentBW) {
        String newText = Integer.toString(percentBW);
        this.maxBwTF.setText(newText);
    }

    // Context sensitive help topic
    public CSHelpID getHelpID() {
        return NetCSHelpConst.OhCcdAttrsPane;
    }

    /**
     * Inclusive bounds for the bandwidth percentage used in validatePage, which also builds its
     * error message from them.
     */
    private static int defaultMinVal = 10;
    private static int maxVal = 100;

}
