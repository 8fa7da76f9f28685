package sellatix.cms.ui.circuits;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.CircuitType;
import sellatix.cms.model.FramingType;
import sellatix.cms.model.ICircuitSize;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.NetAdminState;
import sellatix.cms.ncp.CircuitCreatInfo;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.CircuitNameException;
import sellatix.cms.ui.NetworkDefaults;
import sellatix.cms.ui.RevertiveBehaviorPanel;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.util.TDMTerminology;
import sellatix.util.gui.IgnorableDialog;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UComboBox;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Base of the "Circuit Attributes" page of the circuit wizards. The dialog sets and reads the
 * circuit's attributes (name, type, size, direction, TL1 mode, admin state, drop protection,
 * UPSR selector attributes) through this pane. The values are held here until the page is built;
 * once a control exists it gives the value. validatePage stores the values and the circuit
 * creation info, revalidateData shows them again.
 */
public abstract class AbstractCcdAttrsPane extends WzCcdPane {

    /** the longest circuit name the NE takes */
    public static final int CKT_NAME_LEN = 48;

    // the attribute controls a page shows; null when the page has none
    protected CircuitNameAttr circuitNameAttr;
    protected CircuitTypeAttr circuitTypeAttr;
    protected CircuitSizeAttr circuitSizeAttr;
    protected BiDirAttr biDirAttr;
    protected TL1ModeAttr tl1ModeAttr;
    protected DiagAttr diagAttr;
    protected AdminStateAttr adminStateAttr;
    protected UpsrAttr upsrAttr;
    protected DropProtAttr dropProtAttr;

    /** set by validatePage, or given by the dialog */
    protected CircuitCreatInfo circuitInfo;

    // the values, kept while no control holds them
    protected boolean circuitBiDir = true;
    private int circuitType = CircuitType.UNDEFINED_TYPE;
    private int circuitSize = CircuitSize.UNDEFINED_SIZE;
    private String circuitName = "";
    private int adminState = 3;
    private int portsState = 3;
    private boolean tl1Compatible = false;
    private boolean portGrouping = false;
    private boolean dropProtection = false;
    private IRevertiveBehavior upsrReversion;
    private Attribute upsrSfBerLevel;
    private Attribute upsrSdBerLevel;
    private boolean upsrSwitchOnPdip = false;
    private boolean upsrGoReturnRouting = false;

    public AbstractCcdAttrsPane(AbstractCircuitDialog parent, WzDiagDebug db, String name) {
        super(parent, db, name);
        // A dialog that changes an existing circuit shows that circuit's attributes.
        INetCircuit ckt = parent.getCircuit();
        if (!(parent instanceof CircuitCreationDialog) && ckt != null) {
            circuitType = ckt.getCircuitType();
            circuitSize = ckt.getCircuitSize();
            circuitName = ckt.getCircuitName();
            circuitBiDir = ckt.isBidirectional();
            adminState = ckt.getAdminState();
        }
    }

    // ------------------ values ------------------

    public int getCircuitType() {
        return circuitType;
    }

    public void setCircuitType(int type) {
        circuitType = type;
        if (circuitInfo != null)
            circuitInfo.setType(type);
    }

    public int getCircuitSize() {
        return (circuitSizeAttr != null) ? circuitSizeAttr.getCircuitSize() : circuitSize;
    }

    public void setCircuitSize(int size) {
        circuitSize = size;
        if (circuitSizeAttr != null)
            circuitSizeAttr.setCircuitSize(size);
        if (circuitInfo != null)
            circuitInfo.setSize(size);
    }

    public String getCircuitName() {
        return (circuitNameAttr != null) ? circuitNameAttr.getCircuitNameUnsafe() : circuitName;
    }

    public void setCircuitName(String name) {
        circuitName = name;
        if (circuitNameAttr != null)
            circuitNameAttr.setCircuitName(name);
        if (circuitInfo != null)
            circuitInfo.setName(name);
    }

    public int getAdminState() {
        return (adminStateAttr != null) ? adminStateAttr.adminStatePanel.getAdminState() : adminState;
    }

    public void setAdminState(int state) {
        adminState = state;
        if (adminStateAttr != null)
            adminStateAttr.adminStatePanel.setAdminState(state);
        if (circuitInfo != null)
            circuitInfo.setAdminState(state);
    }

    /** the state for the drop ports */
    public int getPortsState() {
        return (adminStateAttr != null) ? adminStateAttr.adminStatePanel.getPortsState() : portsState;
    }

    public boolean isCircuitTL1Compatible() {
        return (tl1ModeAttr != null) ? tl1ModeAttr.tl1ModeCB.isSelected() : tl1Compatible;
    }

    public void setCircuitTL1Compatible(boolean tl1) {
        tl1Compatible = tl1;
        if (tl1ModeAttr != null)
            tl1ModeAttr.tl1ModeCB.setSelected(tl1);
        if (circuitInfo != null)
            circuitInfo.setTL1Compatible(tl1);
    }

    public boolean getPortGrouping() {
        return portGrouping;
    }

    public void setPortGrouping(boolean grouping) {
        portGrouping = grouping;
    }

    public boolean getDropProtection() {
        return (dropProtAttr != null) ? dropProtAttr.dropProtCB.isSelected() : dropProtection;
    }

    public CircuitCreatInfo getCircuitInfo() {
        return circuitInfo;
    }

    /** takes the values of info, which the page then shows */
    public void setCircuitInfo(CircuitCreatInfo info) {
        circuitInfo = info;
        if (info != null) {
            circuitType = info.type();
            circuitSize = info.size();
            circuitBiDir = info.dir() == 1;
            circuitName = info.name();
            adminState = info.adminState();
            tl1Compatible = info.tl1Compatible();
        }
    }

    public IRevertiveBehavior getUpsrReversion() {
        return (upsrAttr != null) ? upsrAttr.upsrRBP.getRevertiveBehavior() : upsrReversion;
    }

    public void setUpsrReversion(IRevertiveBehavior rb) {
        upsrReversion = rb;
        if (upsrAttr != null)
            upsrAttr.upsrRBP.setRevertiveBehavior(rb);
    }

    public Attribute getUpsrSfBerLevel() {
        return (upsrAttr != null) ? (Attribute) upsrAttr.sfBerCB.getSelectedItem() : upsrSfBerLevel;
    }

    public void setUpsrSfBerLevel(Attribute attr) {
        upsrSfBerLevel = attr;
        if (upsrAttr != null)
            upsrAttr.sfBerCB.setSelectedItem(attr);
    }

    public Attribute getUpsrSdBerLevel() {
        return (upsrAttr != null) ? (Attribute) upsrAttr.sdBerCB.getSelectedItem() : upsrSdBerLevel;
    }

    public void setUpsrSdBerLevel(Attribute attr) {
        upsrSdBerLevel = attr;
        if (upsrAttr != null)
            upsrAttr.sdBerCB.setSelectedItem(attr);
    }

    public boolean getUpsrSwitchOnPdip() {
        return (upsrAttr != null) ? upsrAttr.swOnPdipCB.isSelected() : upsrSwitchOnPdip;
    }

    public void setUpsrSwitchOnPdip(boolean value) {
        upsrSwitchOnPdip = value;
        if (upsrAttr != null)
            upsrAttr.swOnPdipCB.setSelected(value);
    }

    public boolean getUpsrGoReturnRouting() {
        return (upsrAttr != null) ? upsrAttr.goReturnRoutingCB.isSelected() : upsrGoReturnRouting;
    }

    public void setUpsrGoReturnRouting(boolean value) {
        upsrGoReturnRouting = value;
        if (upsrAttr != null)
            upsrAttr.goReturnRoutingCB.setSelected(value);
    }

    // ------------------ page ------------------

    protected String getNextPaneName() {
        // the upgrade of an existing circuit has no end points to choose
        if (parent instanceof UnprotectedToUpsrDialog)
            return "Circuit Routing Preferences";
        return "Source";
    }

    /** shows the values in the controls */
    public void revalidateData() {
        if (circuitNameAttr != null)
            circuitNameAttr.setCircuitName(circuitName);
        if (circuitSizeAttr != null && circuitSize != CircuitSize.UNDEFINED_SIZE)
            circuitSizeAttr.setCircuitSize(circuitSize);
        if (biDirAttr != null)
            biDirAttr.bidirCB.setSelected(circuitBiDir);
        if (tl1ModeAttr != null)
            tl1ModeAttr.tl1ModeCB.setSelected(tl1Compatible);
        if (dropProtAttr != null)
            dropProtAttr.dropProtCB.setSelected(dropProtection);
        if (adminStateAttr != null) {
            adminStateAttr.adminStatePanel.setAdminState(adminState);
            adminStateAttr.adminStatePanel.setApplyDropPorts(getAbstractCktDlg().applyDropPorts);
        }
        if (upsrAttr != null) {
            if (upsrReversion != null)
                upsrAttr.upsrRBP.setRevertiveBehavior(upsrReversion);
            if (upsrSfBerLevel != null)
                upsrAttr.sfBerCB.setSelectedItem(upsrSfBerLevel);
            if (upsrSdBerLevel != null)
                upsrAttr.sdBerCB.setSelectedItem(upsrSdBerLevel);
            upsrAttr.swOnPdipCB.setSelected(upsrSwitchOnPdip);
            upsrAttr.goReturnRoutingCB.setSelected(upsrGoReturnRouting);
        }
        // an existing circuit keeps its size, direction and state; only the name and the UPSR
        // attributes change
        if (!(parent instanceof CircuitCreationDialog)) {
            if (circuitSizeAttr != null)
                circuitSizeAttr.setEnabled(false);
            if (biDirAttr != null)
                biDirAttr.setEnabled(false);
            if (tl1ModeAttr != null)
                tl1ModeAttr.tl1ModeCB.setEnabled(false);
            if (dropProtAttr != null)
                dropProtAttr.dropProtCB.setEnabled(false);
            if (adminStateAttr != null)
                adminStateAttr.adminStatePanel.disableAll();
        }
    }

    /**
     * Checks the name and size, keeps the values and builds (or updates) the circuit creation
     * info.
     */
    public void validatePage() throws Exception {
        if (circuitNameAttr != null)
            circuitName = circuitNameAttr.getCircuitName();
        if (circuitSizeAttr != null) {
            int size = circuitSizeAttr.getCircuitSize();
            if (size == CircuitSize.UNDEFINED_SIZE)
                throw new Exception("The circuit size was not selected.");
            circuitSize = size;
        }
        if (biDirAttr != null)
            circuitBiDir = biDirAttr.bidirCB.isSelected();
        tl1Compatible = isCircuitTL1Compatible();
        dropProtection = getDropProtection();
        if (adminStateAttr != null) {
            adminState = getAdminState();
            portsState = getPortsState();
            AbstractCircuitDialog dlg = getAbstractCktDlg();
            dlg.applyDropPorts = adminStateAttr.adminStatePanel.getApplyDropPorts();
            // only the generic panel offers the drop ports; its choice is the user's preference
            if (adminStateAttr.adminStatePanel instanceof AdminStatePanel)
                dlg.applyDropPortsPref = dlg.applyDropPorts;
        }
        if (upsrAttr != null) {
            upsrReversion = getUpsrReversion();
            upsrSfBerLevel = getUpsrSfBerLevel();
            upsrSdBerLevel = getUpsrSdBerLevel();
            upsrSwitchOnPdip = getUpsrSwitchOnPdip();
            upsrGoReturnRouting = getUpsrGoReturnRouting();
        }

        int dir = circuitBiDir ? 1 : 0;
        if (circuitInfo == null) {
            circuitInfo = new CircuitCreatInfo(getCircuitType(), circuitSize, dir, false,
                circuitName, adminState, tl1Compatible, upsrGoReturnRouting);
        } else {
            circuitInfo.setType(getCircuitType());
            circuitInfo.setSize(circuitSize);
            circuitInfo.setDir(dir);
            circuitInfo.setName(circuitName);
            circuitInfo.setAdminState(adminState);
            circuitInfo.setTL1Compatible(tl1Compatible);
            circuitInfo.setTrafficDir(upsrGoReturnRouting);
        }
        if (diagAttr != null)
            circuitInfo.isDiag(diagAttr.diagCB.isSelected());
    }

    /** Hands the circuit's attributes on to the autorange info, as the later panes hand theirs. */
    protected void handlePostValidate() {
        AutorangeInfo info = getAutorangeInfo();
        if (info == null)
            return;
        info.cktInfo = circuitInfo;
        info.cktBaseName = circuitName;
        if (upsrAttr != null) {
            info.upsrReversion = upsrReversion;
            if (upsrSfBerLevel != null)
                info.upsrSfBerLevel = upsrSfBerLevel.getValue().shortValue();
            if (upsrSdBerLevel != null)
                info.upsrSdBerLevel = upsrSdBerLevel.getValue().shortValue();
            info.upsrSwitchOnPdip = upsrSwitchOnPdip;
        }
    }

    /** the sizes a circuit of the type can have on the network's framing types */
    protected DefaultComboBoxModel getCircuitSizeCBModel(int type) {
        if (type == CircuitType.UNDEFINED_TYPE)
            return new DefaultComboBoxModel();
        FramingType[] fts = Network.instance().getSupportedFramingTypes();
        ICircuitSize[] sizes = CircuitSize.getCircuitSizes(type, fts);
        Arrays.sort(sizes);
        return new DefaultComboBoxModel(sizes);
    }

    /** splits "Label: value" into the pair the status grid shows */
    protected String[] parseAttr(Object attr) {
        String s = String.valueOf(attr);
        int i = s.indexOf(':');
        if (i < 0)
            return new String[] {s, ""};
        return new String[] {s.substring(0, i + 1), s.substring(i + 1).trim()};
    }

    protected void parseAdminAttr(ArrayList attrs) {
        attrs.add(parseAttr(adminStateAttr.getStateString()));
        attrs.add(parseAttr(adminStateAttr.getShortApplyDropString()));
    }

    /** the attribute label/value pairs of the status panel */
    protected ArrayList<String[]> getAttrPairs() {
        ArrayList attrs = new ArrayList();
        if (circuitNameAttr != null)
            attrs.add(parseAttr(circuitNameAttr));
        if (circuitTypeAttr != null)
            attrs.add(parseAttr(circuitTypeAttr));
        if (circuitSizeAttr != null)
            attrs.add(parseAttr(circuitSizeAttr));
        if (biDirAttr != null)
            attrs.add(parseAttr(biDirAttr));
        if (tl1ModeAttr != null)
            attrs.add(parseAttr(tl1ModeAttr));
        if (diagAttr != null)
            attrs.add(parseAttr(diagAttr));
        if (adminStateAttr != null)
            parseAdminAttr(attrs);
        if (upsrAttr != null)
            attrs.addAll(upsrAttr.getAttrPairs());
        if (dropProtAttr != null)
            attrs.add(parseAttr(dropProtAttr));
        return attrs;
    }

    protected JComponent getStatusComponent() {
        return getGridPanel(getAttrPairs());
    }

    protected String getStatusText() {
        StringBuffer sb = new StringBuffer();
        ArrayList pairs = getAttrPairs();
        for (int i = 0; i < pairs.size(); i++) {
            String[] pair = (String[]) pairs.get(i);
            sb.append(pair[0]).append(' ').append(pair[1]).append('\n');
        }
        return sb.toString();
    }

    public void dispose() {
        circuitNameAttr = null;
        circuitTypeAttr = null;
        circuitSizeAttr = null;
        biDirAttr = null;
        tl1ModeAttr = null;
        diagAttr = null;
        adminStateAttr = null;
        upsrAttr = null;
        dropProtAttr = null;
        super.dispose();
    }

    public String getDiagString() {
        StringBuffer sb = new StringBuffer(super.getDiagString());
        sb.append("Circuit Info: " + circuitInfo + "\n");
        sb.append("Circuit Type: " + circuitType + "\n");
        sb.append("Circuit Size: " + circuitSize + "\n");
        sb.append("Circuit Name: " + circuitName + "\n");
        sb.append("Bidirectional: " + circuitBiDir + "\n");
        sb.append("Admin State: " + adminState + "\n");
        sb.append("TL1 Compatible: " + tl1Compatible + "\n");
        sb.append("Port Grouping: " + portGrouping + "\n");
        sb.append("Drop Protection: " + dropProtection + "\n");
        return sb.toString();
    }

    // ------------------ attribute controls ------------------

    class CircuitNameAttr {
        protected JTextField nameTF;
        private JPanel p;

        CircuitNameAttr() {
            p = createHorizontalPanel(null);
            p.setAlignmentX(Component.LEFT_ALIGNMENT);
            p.add(new JLabel("Name: "));
            p.add(nameTF = new JTextField(20));
            nameTF.setMaximumSize(nameTF.getPreferredSize());
        }

        public JPanel getUI() {
            return p;
        }

        /** the name as typed, unchecked */
        public String getCircuitNameUnsafe() {
            return nameTF.getText();
        }

        /** the name, once it is short enough and the user accepts a colon in it */
        public String getCircuitName() throws Exception {
            String name = nameTF.getText();
            if (name.length() > CKT_NAME_LEN)
                throw new Exception("The circuit name cannot exceed " + CKT_NAME_LEN + " characters.");
            if (name.indexOf(':') >= 0 && !SellatixDialog.yesNoDialog(AbstractCcdAttrsPane.this,
                    "We do not recommend that you use a colon in a circuit name.\nDo you want to continue ?",
                    "Circuit Name Confirmation"))
                throw new CircuitNameException("Circuit name contains ':'");
            return name;
        }

        public void setCircuitName(String name) {
            nameTF.setText(name);
        }

        public String toString() {
            String name = getCircuitNameUnsafe();
            return "Name: " + (name.length() > 0 ? name : CircuitCreationDialog.UNSPECIFIED_NAME);
        }
    }

    class CircuitTypeAttr {
        private JPanel p;
        private int type;

        CircuitTypeAttr(int type) {
            this.type = type;
            p = createHorizontalPanel(null);
            p.setAlignmentX(Component.LEFT_ALIGNMENT);
            p.add(new JLabel(toString()));
        }

        public JPanel getUI() {
            return p;
        }

        public String toString() {
            String name = (type == CircuitType.UNDEFINED_TYPE) ? "" :
                CircuitType.getCircuitType(type).getProtocolIndepCktTypeStr();
            return "Type: " + name;
        }
    }

    class CircuitSizeAttr {
        protected JPanel p;
        protected JLabel lbl;
        protected UComboBox sizeCB;

        /** for subclasses that lay out their own controls */
        CircuitSizeAttr() {
        }

        CircuitSizeAttr(int circuitType) {
            p = createHorizontalPanel(null);
            p.setAlignmentX(Component.LEFT_ALIGNMENT);
            p.add(lbl = new JLabel("Size: "));
            p.add(sizeCB = new UComboBox(getCircuitSizeCBModel(circuitType)));
            sizeCB.setRenderer(new CircuitSizeCBRenderer());
            sizeCB.setMaximumSize(sizeCB.getPreferredSize());
            if (circuitSize != CircuitSize.UNDEFINED_SIZE)
                setCircuitSize(circuitSize);
        }

        public JPanel getUI() {
            return p;
        }

        public void setEnabled(boolean enabled) {
            lbl.setEnabled(enabled);
            sizeCB.setEnabled(enabled);
        }

        public int getCircuitSize() {
            Object size = sizeCB.getSelectedItem();
            return (size instanceof ICircuitSize) ? ((ICircuitSize) size).getEnum() : CircuitSize.UNDEFINED_SIZE;
        }

        public void setCircuitSize(int size) {
            if (size == CircuitSize.UNDEFINED_SIZE)
                return;
            sizeCB.setSelectedItem(CircuitSize.getCircuitSize(size));
        }

        public String toString() {
            Object size = sizeCB.getSelectedItem();
            return "Size: " + ((size instanceof ICircuitSize) ?
                ((ICircuitSize) size).getCircuitSizeString() : "");
        }
    }

    /** shows circuit sizes by their name */
    class CircuitSizeCBRenderer extends DefaultListCellRenderer {
        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            if (value instanceof ICircuitSize)
                value = ((ICircuitSize) value).getCircuitSizeString();
            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }
    }

    class BiDirAttr {
        protected JCheckBox bidirCB;
        private JPanel p;

        BiDirAttr() {
            p = createHorizontalPanel(null);
            p.setAlignmentX(Component.LEFT_ALIGNMENT);
            p.add(bidirCB = new JCheckBox("Bidirectional", circuitBiDir));
        }

        public JPanel getUI() {
            return p;
        }

        public void setEnabled(boolean enabled) {
            bidirCB.setEnabled(enabled);
        }

        public String toString() {
            return "Direction: " + (bidirCB.isSelected() ? "bidirectional" : "unidirectional");
        }
    }

    class TL1ModeAttr {
        private static final String TL1_MSG =
            "A TL1-like circuit is created as cross-connects only.\n" +
            "The network circuit is not tracked as a whole until it is complete.";
        protected JCheckBox tl1ModeCB;
        private JPanel p;

        TL1ModeAttr() {
            p = createHorizontalPanel(null);
            p.setAlignmentX(Component.LEFT_ALIGNMENT);
            p.add(tl1ModeCB = new JCheckBox("Create cross-connects only (TL1-like)", tl1Compatible));
        }

        public JPanel getUI() {
            return p;
        }

        public void displayIgnorableDialog() {
            IgnorableDialog.infoDialog(AbstractCcdAttrsPane.this, TL1_MSG, "TL1-like Circuit Creation",
                "warnTl1Like", "Circuit Creation: TL1-like circuits are cross-connects only");
        }

        public String toString() {
            return "TL1-like: " + tl1ModeCB.isSelected();
        }
    }

    class DiagAttr {
        protected JCheckBox diagCB;
        private JPanel p;

        DiagAttr() {
            p = createHorizontalPanel(null);
            p.setAlignmentX(Component.LEFT_ALIGNMENT);
            p.add(diagCB = new JCheckBox("Diagnostic"));
        }

        public JPanel getUI() {
            return p;
        }

        public String toString() {
            return "Diagnostic: " + diagCB.isSelected();
        }
    }

    class DropProtAttr {
        protected JCheckBox dropProtCB;
        private JPanel p;

        DropProtAttr() {
            p = createVerticalPanel("Protection");
            p.setAlignmentX(Component.LEFT_ALIGNMENT);
            p.add(dropProtCB = new JCheckBox("Protected Drops", dropProtection));
        }

        public JPanel getUI() {
            return p;
        }

        public String toString() {
            return "Protected Drops: " + dropProtCB.isSelected();
        }
    }

    class AdminStateAttr {
        protected AbstractAdminStatePanel adminStatePanel;

        AdminStateAttr() {
            adminStatePanel = new AdminStatePanel("State",
                CircuitType.getCircuitType(getCircuitType()), false);
        }

        public JPanel getUI() {
            return adminStatePanel.getPanel();
        }

        public String getStateString() {
            return "State: " + NetAdminState.getAdminStateStringFromAdminState(adminStatePanel.getAdminState());
        }

        public String getApplyDropString() {
            return "Apply state to drop ports: " + (adminStatePanel.getApplyDropPorts() ? "True" : "False");
        }

        public String getShortApplyDropString() {
            return "Apply to drop ports: " + (adminStatePanel.getApplyDropPorts() ? "True" : "False");
        }

        public String toString() {
            return getStateString();
        }
    }

    /** the UPSR selector attributes: reversion, SF/SD BER thresholds, switch on PDI-P */
    class UpsrAttr {
        protected RevertiveBehaviorPanel upsrRBP;
        protected UComboBox sfBerCB;
        protected UComboBox sdBerCB;
        protected JCheckBox swOnPdipCB;
        protected JCheckBox goReturnRoutingCB;
        private JLabel sfLbl;
        private JLabel sdLbl;
        private JPanel p;

        UpsrAttr() {
            p = createVerticalPanel(CircuitMapUtil.UPSR_TERM);
            p.setAlignmentX(Component.LEFT_ALIGNMENT);
            p.add(upsrRBP = new RevertiveBehaviorPanel(null));
            upsrRBP.setAlignmentX(Component.LEFT_ALIGNMENT);

            JPanel sfp = createHorizontalPanel(null);
            sfp.setAlignmentX(Component.LEFT_ALIGNMENT);
            sfp.add(sfLbl = new JLabel("SF BER Level: "));
            sfp.add(sfBerCB = new UComboBox(NetworkDefaults.getAttributeMap().getAttributeArray("declareSfBerLevel")));
            p.add(sfp);

            JPanel sdp = createHorizontalPanel(null);
            sdp.setAlignmentX(Component.LEFT_ALIGNMENT);
            sdp.add(sdLbl = new JLabel("SD BER Level: "));
            sdp.add(sdBerCB = new UComboBox(NetworkDefaults.getAttributeMap().getAttributeArray("declareSdBerLevel")));
            p.add(sdp);

            p.add(swOnPdipCB = new JCheckBox("Switch on PDI-P"));
            p.add(goReturnRoutingCB = new JCheckBox("Provision working go & return on primary path"));
        }

        public JPanel getUI() {
            return p;
        }

        /**
         * Names the controls in the terms of the circuit's network and enables those that apply.
         * @param terms SONET or SDH terms
         * @param revertive the reversion can be chosen
         * @param thresholds the SF/SD BER thresholds can be chosen
         * @param pdip switching on PDI-P applies (SONET high order only)
         */
        public void setUpsrComponents(TDMTerminology terms, boolean revertive, boolean thresholds,
                boolean pdip) {
            ((javax.swing.border.TitledBorder) p.getBorder()).setTitle(terms.getRingTerms(0));
            swOnPdipCB.setText("Switch on " + terms.getGeneralTerms(9));
            upsrRBP.setRevertiveEnabled(revertive);
            sfLbl.setEnabled(thresholds);
            sfBerCB.setEnabled(thresholds);
            sdLbl.setEnabled(thresholds);
            sdBerCB.setEnabled(thresholds);
            swOnPdipCB.setEnabled(pdip);
            if (!pdip)
                swOnPdipCB.setSelected(false);
            p.repaint();
        }

        ArrayList getAttrPairs() {
            ArrayList pairs = new ArrayList();
            IRevertiveBehavior rb = upsrRBP.getRevertiveBehavior();
            pairs.add(new String[] {"Revertive:", String.valueOf(
                rb.getReversionMode() == IRevertiveBehavior.REVERTIVE_MODE)});
            pairs.add(new String[] {"SF BER Level:", String.valueOf(sfBerCB.getSelectedItem())});
            pairs.add(new String[] {"SD BER Level:", String.valueOf(sdBerCB.getSelectedItem())});
            if (swOnPdipCB.isEnabled())
                pairs.add(new String[] {swOnPdipCB.getText() + ":", String.valueOf(swOnPdipCB.isSelected())});
            pairs.add(new String[] {"Go & Return Routing:", String.valueOf(goReturnRoutingCB.isSelected())});
            return pairs;
        }
    }
}
