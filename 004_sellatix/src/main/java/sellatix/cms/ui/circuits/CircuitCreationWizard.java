/*
 * Shows a modal dialog where the user picks a circuit type, a circuit count and two options before
 * the main circuit creation dialog opens. The constructor fills the type list from the types the
 * current network supports, then restores the last confirmed type from the preferences. Selecting
 * a type shows or hides the count field and the check boxes, and editing the count turns
 * auto-ranging on or off. Next validates the page, copies the choices and any preset end nodes
 * into one shared CcdWizardInfo, saves the type, hides this dialog and hands that info to
 * CircuitCreationDialog.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.CircuitType;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.TdmProtocolType;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.AbstractPane;
import sellatix.cms.ui.CSHelpButton;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.util.ErrorMsg;
import sellatix.util.KDebug;
import sellatix.util.NEMC;
import sellatix.util.Preferences;
import sellatix.util.gui.IntegerDocument;
import sellatix.util.gui.TextPanel;
import sellatix.util.gui.UScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * CircuitCreationWizard defines an active JDialog that supplies the user with
 * choices for simple values required to create a circuit.  Invoking the
 * "Next" option proceeds to the CircuitCreationDialog.  Default values may
 * be set in the CcdWizardInfo object.
 */

public class CircuitCreationWizard extends JDialog implements ActionListener, ListSelectionListener, DocumentListener {

    private static final String VIGNETTE = "/images/CTC_dialogVignette.gif";
    /**
     * Preference path and key under which writeCircuitPrefs stores the enum of the last confirmed
     * circuit type and readCircuitPrefs reads it back.
     */
    private static final String PREF_PATH = "ctc.circuit.creation";
    private static final String PREF_TYPE = "type";
    private static final String NEXT = "Next>";
    private static final String CANCEL = "Cancel";
    /**
     * Upper bound handed to IntegerDocument for the count field; validatePage separately rejects
     * counts below 1.
     */
    private static final int MAX_CKT_NUM = 9999;

    private JList lstCircuitTypes;
    private DefaultListModel listModel;
    private JTextField numCktTF;

    private JCheckBox autoRangeCB;
    private JCheckBox pgCB;   // port grouping check box
    private TextPanel tp;
    private JButton nextButton, cancelButton;

    private IModel uiModel;
    private Frame parent;
    /**
     * One instance per wizard, written in validatePage and passed by reference to
     * CircuitCreationDialog; its flags are overwritten on each successful Next rather than only
     * set.
     */
    private CcdWizardInfo wizardInfo = new CcdWizardInfo();
    /**
     * Optional preset end nodes; they reach wizardInfo only when Next passes validation, so
     * setSourceNode and setDestNode must be called before that.
     */
    private INodeModel srcNode = null;
    private INodeModel dstNode = null;
    /**
     * Does not control this dialog's own modality, which the super call fixes to true; it is only
     * forwarded to CircuitCreationDialog.
     */
    private boolean makeModal;
    public int circuitType;

    /** Default constructor */
    public CircuitCreationWizard(Frame parent, boolean makeModal, IModel model) {
        super(parent, "Circuit Creation", true);  // make it modal

        this.makeModal = makeModal;
        // Closing the window disposes the dialog the same way Cancel does, without writing
        // preferences.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });

        this.parent = parent;
        this.uiModel=model;

        Container p = getContentPane();

        p.setLayout(new BorderLayout());

		p.add(getUpperPane(), BorderLayout.CENTER);
        p.add(getBottomPane(), BorderLayout.SOUTH);

        // Must run after both panes exist: selecting the restored type fires valueChanged, which
        // uses tp, autoRangeCB and pgCB, all created in getRightPane.
        readCircuitPrefs();

        // Packing first gives setLocationRelativeTo the final size to center.
        pack();
        // Centering this dialog over parent frame
        setLocationRelativeTo(parent);
    }

    /** Constructs the right pane of the wizard display. */
    private JPanel getRightPane() {
        JPanel rightPane = AbstractPane.createVerticalPanel(null);
        rightPane.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

        JPanel panel1 = AbstractPane.createHorizontalPanel(null);
        panel1.setAlignmentX(LEFT_ALIGNMENT);
        JLabel caption = new JLabel("Circuit Type:");
        caption.setAlignmentX(LEFT_ALIGNMENT);
        caption.setHorizontalAlignment(JLabel.LEFT);
        panel1.add(caption);
        rightPane.add(panel1);
        rightPane.add(Box.createVerticalStrut(5));

        // The model is filled once, here; the type list does not follow later network changes
        // while this wizard exists.
        lstCircuitTypes = new JList(getCircuitTypeListModel());
        lstCircuitTypes.setAlignmentX(LEFT_ALIGNMENT);
        lstCircuitTypes.setVisibleRowCount(10);
        lstCircuitTypes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstCircuitTypes.addListSelectionListener(this);
        // Only the width of 250 is fixed, so the list keeps the height of all its entries and
        // scrolls; setVisibleRowCount still limits the scroll viewport to 10 rows.
        lstCircuitTypes.setFixedCellWidth(250);
        // The renderer shows each type's protocol-independent name instead of its toString text.
        lstCircuitTypes.setCellRenderer(new CircuitTypeRenderer());

        JPanel panel = AbstractPane.createHorizontalPanel(null);
        panel.setAlignmentX(Component.LEFT_ALIGNMENT);
        UScrollPane pane = new UScrollPane(lstCircuitTypes);
        panel.add(pane);
        rightPane.add(panel);

        rightPane.add(Box.createVerticalStrut(5));

        // Number of Circuit Text Fields

        tp = new TextPanel("Num. of circuits: ", 4);  // Length of TF Field
        tp.setAlignmentX(Component.LEFT_ALIGNMENT);
        numCktTF = tp.getTextField();
        // The document is installed before the listener and the initial "1", so the listener sees
        // that first insert; documentModified returns early on it because autoRangeCB is still
        // null at that point.
        numCktTF.setDocument(new IntegerDocument(0, MAX_CKT_NUM));
        numCktTF.getDocument().addDocumentListener(this);
        numCktTF.setText("1");
        tp.add(Box.createHorizontalGlue());
        // Starts disabled; only documentModified enables it, once the count is above 1.
        tp.add(autoRangeCB = new JCheckBox("Auto-ranged"));
        autoRangeCB.addActionListener(this);
        autoRangeCB.setEnabled(false);
        rightPane.add(Box.createVerticalStrut(5));
        rightPane.add(tp);

        // Port Grouping check box
        JPanel panel2 = AbstractPane.createHorizontalPanel(null);
        panel2.setAlignmentX(Component.LEFT_ALIGNMENT);
        // Hidden until valueChanged sees the type whose enum is 6; validatePage ignores it while
        // hidden.
        pgCB = new JCheckBox("For VC3 Port Grouping Only", false);
        pgCB.setVisible(false);
        panel2.add(pgCB);
        rightPane.add(panel2);
        rightPane.add(Box.createVerticalStrut(5));

        return rightPane;
    }

    /** Constructs the left pane of the wizard display. */
    private JPanel getLeftPane() {
        JPanel leftPane = new JPanel();
        ImageIcon vignette = new ImageIcon(getClass().getResource(VIGNETTE));
        JLabel jlblVignette = new JLabel(vignette);  // just label to hold the image
        leftPane.add(jlblVignette);

        return leftPane;
    }

    /** Constructs the upper pane of the wizard display. */
    private JPanel getUpperPane() {
        JPanel upperPane = new JPanel(new BorderLayout());

        upperPane.add(getLeftPane(), BorderLayout.WEST);
        upperPane.add(getRightPane(), BorderLayout.CENTER);

        return upperPane;
    }

    /** Constructs the bottom pane of the wizard display. */
	
    private JPanel getBottomPane() {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));

        nextButton = new JButton(NEXT);
        cancelButton = new JButton(CANCEL);

        p.add(nextButton);
        p.add(cancelButton);
        // The help button is not registered with this dialog, so actionPerformed only ever sees
        // Next and Cancel.
        p.add(new CSHelpButton(NetCSHelpConst.CircuitCreationWizard));

        nextButton.addActionListener(this);
        cancelButton.addActionListener(this);
        return p;
    }

    /** Turn preferences for a particular wizard elemant into the default values. */
	
    private void readCircuitPrefs() {
        Preferences prefs = Preferences.instance();
        int previousType = CircuitType.UNDEFINED_TYPE;
        // A failed read is only logged and leaves previousType undefined, so the fallback below
        // selects the first entry.
        try {
            previousType = prefs.getInt(PREF_PATH, PREF_TYPE, previousType);
        }
        catch (Exception e) {
            KDebug.printStackTrace(e);
        }

        if (previousType != CircuitType.UNDEFINED_TYPE) {
            // Linear scan for the first entry whose enum matches; if the stored type is not in the
            // current list, nothing is selected here.
            for (int i = 0; i < lstCircuitTypes.getModel().getSize(); i++) {
                ICircuitType type = (ICircuitType) lstCircuitTypes.getModel().getElementAt(i);
                if (type.getEnum() == previousType) {
                    lstCircuitTypes.setSelectedIndex(i);
                    break;
                }
            }
        }
        // if no type has yet been selected, but a type exists in the list, select it
        if ((lstCircuitTypes.getModel().getSize() > 0) && (lstCircuitTypes.getSelectedIndex() == -1))
            lstCircuitTypes.setSelectedIndex(0);
    }

    /** Write the selected circuit type back into the preferences. */
	
    private void writeCircuitPrefs() {
        // Leaves the stored preference unchanged when nothing is selected.
        if (lstCircuitTypes.getSelectedIndex() == -1)
            return;

        Preferences prefs = Preferences.instance();
        ICircuitType type = (ICircuitType) lstCircuitTypes.getSelectedValue();

        prefs.setInt(PREF_PATH, PREF_TYPE, type.getEnum());
    }

    /** Returns an ArrayList listing network-supported circuit types. */
    protected static ArrayList getNetSupportedCktTypes() {

        // Each protocol type's supported circuit types are added only if at least one network
        // element uses that protocol type.
        Network network = Network.instance();
        List rsNodeList = network.getNetElemsWithTdmProtocolType(0);
        List msNodeList = network.getNetElemsWithTdmProtocolType(1);
        ArrayList supportedTypeList = new ArrayList();
        if (rsNodeList.size() > 0) {
            ICircuitType supportedType[] = TdmProtocolType.getTdmProtocolType(0).getSupportedCircuitTypes();
            supportedTypeList.addAll(Arrays.asList(supportedType));
        }

        if (msNodeList.size() > 0) {
            ICircuitType supportedType[] = TdmProtocolType.getTdmProtocolType(1).getSupportedCircuitTypes();
            // Inserting at size() appends, so the second protocol's types follow the first's;
            // duplicates are not removed, so a type supported by both appears twice.
            supportedTypeList.addAll(supportedTypeList.size(), Arrays.asList(supportedType));
        }

        // These three types are added regardless of the network, so the returned list always has
        // at least three entries.
        supportedTypeList.add(CircuitType.getCircuitType(9));
        supportedTypeList.add(CircuitType.getCircuitType(15));
        supportedTypeList.add(CircuitType.getCircuitType(14));

        return supportedTypeList;
    }

    /**
     * Copies the supported types, in order, into a new model that is also kept in listModel.
     */
    private DefaultListModel getCircuitTypeListModel() {
        listModel = new DefaultListModel();

        Iterator iterator = getNetSupportedCktTypes().iterator();
        while (iterator.hasNext()) {
            listModel.addElement(iterator.next());
        }

        return listModel;
    }

    public void valueChanged(ListSelectionEvent ev) {
        // Events fired while the selection is still being adjusted are ignored; only the settled
        // selection updates the controls, including the one set by readCircuitPrefs during
        // construction.
        if (ev.getValueIsAdjusting())
            return;

        ICircuitType selectedType = (ICircuitType) lstCircuitTypes.getSelectedValue();

        // A cleared selection leaves all controls as they were.
        if (selectedType != null) {
            // the circuit count and autorange option are only offered for autorangeable types
            if (Autoranger.autorangeSupported(selectedType.getEnum())) {
                tp.setVisible(true);
                autoRangeCB.setVisible(true);
            }
            else {
                // Setting "1" also fires documentModified, which already disables and unticks
                // auto-range; the calls below repeat that and hide it.
                numCktTF.setText("1");  // for resetting value;
                tp.setVisible(false);
                autoRangeCB.setSelected(false);
                autoRangeCB.setVisible(false);
            }

            // Unhide only for vc3.
            if (selectedType.getEnum() == 6) {
                pgCB.setVisible(true);
            }
            else {
                pgCB.setVisible(false);
            }
        }
    }

    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src == nextButton) {
            // Disabling Next first stops a second click from opening another dialog; handleNext
            // re-enables it only when validation fails, and showAgain re-enables it otherwise.
            nextButton.setEnabled(false);
            handleNext();
        }
        else if (src == cancelButton) {
            dispose();
        }
    }

    /**
     * Opens CircuitCreationDialog with this wizard and the shared wizardInfo, hides itself while
     * that dialog runs, and disposes itself once showModal returns.
     */
    private void handleNext() {
        // Bring up next dialog
        if (!validatePage()) {
            nextButton.setEnabled(true);
            return;
        }
        CircuitCreationDialog ccdist = new CircuitCreationDialog( this, wizardInfo, parent, makeModal, uiModel);

        // Only non-null presets are forwarded, so a missing end leaves that dialog's own setting
        // alone.
        if (wizardInfo.srcNode != null) {
            ccdist.setSourceNode(wizardInfo.srcNode);
        }

        if (wizardInfo.dstNode != null) {
            ccdist.setDestNode(wizardInfo.dstNode);
        }

        setVisible(false);
        ccdist.showModal();
        dispose();
    }

    /**
     * Checks run in order: the count parses, the count is at least 1, a type is selected;
     * wizardInfo and the preference are written only after all three pass. Example: "0" parses but
     * fails the second check, and an empty field fails the first with the same error.
     */
    private boolean validatePage() {
        int numCircuits;
        try {
            numCircuits = Integer.parseInt(numCktTF.getText());
        }
        catch (NumberFormatException ex) {
            ErrorMsg.displayError(this, NEMC.EID_CKT_CREATE_NUMBER_ERROR);
            return false;
        }

        if (numCircuits < 1) {
            ErrorMsg.displayError(this, NEMC.EID_CKT_CREATE_NUMBER_ERROR);
            return false;
        }

        // a circuit type must be selected
        if (lstCircuitTypes.getSelectedIndex() == -1) {
            ErrorMsg.displayError(this, NEMC.EID_CKT_CREATE_TYPE_NOT_SELECTED);
            return false;
        }

        wizardInfo.srcNode = srcNode;  // holds reference to the optionally preset source and destination nodes
        wizardInfo.dstNode = dstNode;

        // okay, it's valid: store the various parameters and write them to the prefs
        wizardInfo.circuitType = ((ICircuitType) lstCircuitTypes.getSelectedValue()).getEnum();
        wizardInfo.numCircuits = numCircuits;
        // Checking visibility as well as selection means a tick on a hidden box never counts.
        if (autoRangeCB.isVisible() && autoRangeCB.isSelected()) {
            wizardInfo.autoRange = true;
        }
        else { // Necessary when this wizard gets viewed again
            wizardInfo.autoRange = false;
        }

        // Port Grouping
        if (pgCB.isVisible() && pgCB.isSelected()) {
            wizardInfo.portGrouping = true;
        }
        else {
            wizardInfo.portGrouping = false;
        }

        writeCircuitPrefs();

        return true;
    }

    // DocumentListener methods.
    public void changedUpdate(DocumentEvent e) {
        documentModified(e);
    }

    public void insertUpdate(DocumentEvent e) {
        documentModified(e);
    }

    public void removeUpdate(DocumentEvent e) {
        documentModified(e);
    }

    /**
     * Reads three default settings from the CMS host model on each call. RouteAutomatically
     * decides when it is non-empty, otherwise the older AutoRoute does, and the overridable flag
     * alone can also allow auto-routing. Example: "true", "", "false" gives true from the older
     * key; "true", "false", "false" gives false because the newer key wins.
     */
    private boolean isAutoRoutingAllowed() {
        String autoRoutePrefs[] = {"CTC.circuits.AutoRoute",
                "CTC.circuits.RouteAutomatically",
                "CTC.circuits.RouteAutomaticallyDefaultOverridable"};
        INodeModel netModel = NetworkModel.instance().getCmsHostModel();
        boolean autoRouteAllowedDefaultValue;
        int length = autoRoutePrefs.length;
        for (int i = 0; i < length; i++) {
            try {
                // an unreadable setting counts as empty, i.e. false
                autoRoutePrefs[i] = netModel.getDefaultValue(autoRoutePrefs[i]);
            }
            catch (Exception e) {
                autoRoutePrefs[i] = "";
            }
        }
        if (autoRoutePrefs[1].equalsIgnoreCase("")) { // try older setting
            autoRouteAllowedDefaultValue =
                    (autoRoutePrefs[0].equalsIgnoreCase("true")) ? true : false;
        }
        else {
            autoRouteAllowedDefaultValue =
                    (autoRoutePrefs[1].equalsIgnoreCase("true")) ? true : false;
        }

        boolean autoRouteAllowedDefaultValueOverridable =
                (autoRoutePrefs[2].equalsIgnoreCase("true")) ? true : false;

        return (autoRouteAllowedDefaultValue || autoRouteAllowedDefaultValueOverridable);
    }

    /**
     * A count above 1 with auto-routing allowed enables and ticks auto-range; anything else
     * disables and unticks it. Example: typing "12" first sees 1 (off), then 12 (on); since each
     * edit re-ticks the box, a tick the user removed returns on the next edit.
     */
    private void documentModified(DocumentEvent e) {
        // Null only while getRightPane runs, during the initial setText("1").
        if (autoRangeCB == null) {
            return;
        }
        try {
            // An empty or partial field throws here, and the catch treats it like a count of 1.
            int circuitNum = Integer.parseInt(numCktTF.getText());

            if ((circuitNum > 1) && isAutoRoutingAllowed()) {
                autoRangeCB.setEnabled(true);
                autoRangeCB.setSelected(true);
            }
            else {
                autoRangeCB.setEnabled(false);
                autoRangeCB.setSelected(false);
            }
        }
        catch (NumberFormatException ex) {
            autoRangeCB.setEnabled(false);
            autoRangeCB.setSelected(false);
        }
    }

    public void showAgain() {
        // Undoes the disable done in actionPerformed before the wizard is shown again.
        nextButton.setEnabled(true);
        setVisible(true);
    }

    public void dispose() {
        // Drops the model reference before the window is released; Cancel, the window close and
        // handleNext all end here.
        uiModel = null;
        super.dispose();
    }

    /**
     * Delegates to a separate DefaultListCellRenderer instance and returns that instance rather
     * than itself. Values are cast to the concrete CircuitType, so every list entry must be one.
     */
    class CircuitTypeRenderer extends DefaultListCellRenderer {
        DefaultListCellRenderer renderer = new DefaultListCellRenderer();

        public CircuitTypeRenderer() {
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

            renderer = (DefaultListCellRenderer) renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value != null) {
                CircuitType cType = (CircuitType) value;
                renderer.setText(cType.getProtocolIndepCktTypeStr());
            }
            return renderer;
        }
    }

    /** Normally, this dialog will operate without one or both ends of a circuit pre-defined.
     The following two functions are used to define a desired end-node. */
    public void setSourceNode(INodeModel nm) {
        // Only stored here; validatePage copies it into wizardInfo on Next.
        this.srcNode = nm;
    }

    public void setDestNode(INodeModel nm) {
        this.dstNode = nm;
    }
}
