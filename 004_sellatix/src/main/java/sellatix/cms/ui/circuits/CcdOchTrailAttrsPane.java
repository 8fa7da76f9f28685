/*
 * Sets up the circuit-creation wizard page for OCH trail circuits on top of CcdOCHNCAttrsPane. It
 * locks the bidirectional and circuit-size attributes, hides the single-node attribute, and leaves
 * the right pane empty apart from layout glue. It installs an admin-state panel that can also
 * apply a state to the trunk ports. validatePage adds a CRS circuit-name check that the user can
 * override through a yes/no dialog. The nested panel keeps its port-state combo enabled only while
 * the apply checkbox is both enabled and ticked, and works this out again whenever the admin state
 * or the checkbox changes.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.NetAdminState;
import sellatix.cms.model.OchTrailHelper;
import sellatix.cms.ui.CircuitNameException;
import sellatix.cms.ui.OpticalChannelAttr;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.WzPane;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UComboBox;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CcdOchTrailAttrsPane extends CcdOCHNCAttrsPane
{

    public static HashMap cktSizesMap = new HashMap();

    public CcdOchTrailAttrsPane(CircuitCreationDialog parent, WzDiagDebug dbg,
	    String networkType) {
	super(parent, dbg, networkType);
    }

    /**
     * Lets the superclass build the left pane first, then disables or hides attributes that do not
     * apply to this circuit type.
     */
    protected void addLeftPane() {
	super.addLeftPane();
	biDirAttr.setEnabled(false);

	singleNodeOchncAttr.getUI().setVisible(false);

	circuitSizeAttr.setEnabled(false);
    }

    /**
     * Adds only glue: vertical glue from row 6 down takes spare height, and horizontal glue from
     * column 2 rightward takes spare width. paneGc is shared and not reset, so the second add
     * still carries gridheight REMAINDER. GridBagLayout copies the constraints at each add, so
     * changing them afterwards does not move earlier components.
     */
    protected void addRightPane() {
	paneGc.gridy = 6;
	paneGc.weightx = 1.0;
	paneGc.weighty = 1.0;
	paneGc.gridheight = GridBagConstraints.REMAINDER;
	add(Box.createVerticalGlue(), paneGc);

	paneGc.gridx = 2;
	paneGc.gridy = 0;
	paneGc.weightx = 1.0;
	paneGc.weighty = 1.0;
	paneGc.gridwidth = GridBagConstraints.REMAINDER;
	add(Box.createHorizontalGlue(), paneGc);
    }

    /**
     * Left empty, so no optical-direction controls are added to the pane.
     */
    protected void addOptDir(JPanel jpanel, GridBagConstraints gridbagconstraints) {
    }

    protected OpticalChannelAttr getOpticalChannelAttr() {
	return new OpticalChannelAttr(2);
    }

    /**
     * Stores the new attribute in adminStateAttr as well as returning it, because parseAdminAttr
     * reads that field.
     */
    protected AdminStateAttr getAdminStateAttr() {
	adminStateAttr = new OchTrailAdminStateAttr();
	return adminStateAttr;
    }

    /**
     * Admin-state attribute whose panel is an OchTrailAdminStatePanel, so the strings below
     * describe that panel's checkbox and port-state combo.
     */
    class OchTrailAdminStateAttr extends AdminStateAttr {

	OchTrailAdminStateAttr() {
	    super();
	    adminStatePanel = new OchTrailAdminStatePanel();
	}

	public String getApplyDropString()
	{
	    // Reports the "Apply to trunk ports" checkbox as "True" or "False"; the short form returns
	    // the same text.
	    String add2Ports = adminStatePanel.getApplyDropPorts() ? "True" : "False";
	    return "Apply to drop ports: " + add2Ports;
	}

	@Override
	public String getShortApplyDropString() {
	    return getApplyDropString();
	}
	
	public String getPortsStateString()
	{
	    // The cast relies on the OchTrailAdminStatePanel installed by the constructor.
	    return "Ports state: " + NetAdminState.getAdminStateStringFromAdminState( ((OchTrailAdminStatePanel)adminStatePanel).getPortsState());
	}
    }

    /**
     * Only the admin state string is parsed into the list; the apply-to-ports and port-state
     * choices are not added here.
     */
    protected void parseAdminAttr(ArrayList arraylist) {
	arraylist.add(parseAttr(adminStateAttr.getStateString()));
    }

    protected boolean isPossibleProtectionCheck()
    {
        return false;
    }
    /**
     * Disables biDirAttr again after the superclass pass, so it ends up disabled whatever that
     * pass set.
     */
    public void revalidateData() {
	super.revalidateData();
	biDirAttr.setEnabled(false);
    }

    /**
     * The superclass checks run first and their exceptions pass through unchanged. If the name
     * fails the CRS rule, answering yes only logs the name and accepts it. Answering no throws
     * CircuitNameException, which rejects the page.
     */
    public void validatePage()
        throws Exception
    {
        super.validatePage();
        String srcToDstName = circuitNameAttr.getCircuitNameUnsafe();
        if(!OchTrailHelper.isValidCRSOchTrailCircuitName(srcToDstName)) {
            
            String message = new String("The specified circuit name does not meet the requirements for creating an OCH trail circuit with CRS nodes.\n"
                                        +"Do you want to continue ?");
            
            if(SellatixDialog.yesNoDialog(parent, message, "Circuit Name Confirmation"))
            {
                db.println("circuitName "+srcToDstName+" not valid for CRS ochtrail circuits, the user choose to continue.");
            }
            else
            {
                throw new CircuitNameException ("Circuit name contains characters invalid for CRS ochtrail");
            }
        }
    }


    /**
     * Returns the superclass status text unchanged.
     */
    protected String getStatusText() {
	StringBuffer stringbuffer = new StringBuffer();
	stringbuffer.append(super.getStatusText());
	return stringbuffer.toString();
    }


    /**
     * adminStateCB is inherited from the superclass. This panel adds the label, the apply checkbox
     * and the port-state combo, and it listens to the state combo for actions and to the checkbox
     * for changes.
     */
    static class OchTrailAdminStatePanel extends AbstractAdminStatePanel implements IAdminStatePanel,
	    ActionListener, ChangeListener {

	private DefaultComboBoxModel adminStateCBModel;

	protected JLabel adminStateLB;
	protected JCheckBox applyToPortsCB;
	protected UComboBox portStateCB;
	protected Attribute adminStateAttrs[];
	protected Attribute portAdminStateAttrs[];

	public OchTrailAdminStatePanel() {
	    this(false);
	}

	public OchTrailAdminStatePanel(boolean add2Ports) {
	    super();
	    setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.Y_AXIS));
	    setBorder(javax.swing.BorderFactory.createTitledBorder("State"));

	    // Panel for State ComboBox
	    JPanel statePanel = WzPane.createHorizontalPanel(null);
	    statePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
	    statePanel.add(adminStateLB = new JLabel("State: "));
	    // The choices come from getAdminAttrs. The loop below keeps the last entry whose value is
	    // 3 and selects it, or selects null if there is none.
	    statePanel.add(adminStateCB = new UComboBox(adminStateAttrs = getAdminAttrs(add2Ports)));

	    // Preselect the default state
	    Attribute tempAttr = null;
	    for (int i = 0; i < adminStateAttrs.length; i++) {
		if (adminStateAttrs[i].getIntValue() == 3)
		    tempAttr = adminStateAttrs[i];
	    }
	    adminStateCB.setSelectedItem(tempAttr);
	    // The listener is registered here, but setAdminState runs only after applyToPortsCB and
	    // portStateCB exist. This order matters because a selection change fires actionPerformed,
	    // which uses both.
	    adminStateCB.addActionListener(this);
	    add(statePanel);

	    // This will add the checkbox for applying the state to the trunk ports
	    JPanel portsStatePanel = WzPane.createHorizontalPanel(null);
	    portsStatePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
	    applyToPortsCB = new JCheckBox(" Apply to trunk ports ");
	    applyToPortsCB.setSelected(false);
	    portsStatePanel.add(applyToPortsCB);
	    applyToPortsCB.addChangeListener(this);

	    // This will add the "Ports State" combo box.
	    portStateCB = new UComboBox(portAdminStateAttrs = getPortAdminAttrs());

	    // Preselect the default ports state
	    Attribute tempAttr2 = null;
	    // The port-state combo starts on the last entry whose value is 0.
	    for (int i = 0; i < portAdminStateAttrs.length; i++) {
		if (portAdminStateAttrs[i].getIntValue() == 0)
		    tempAttr2 = portAdminStateAttrs[i];
	    }
	    portStateCB.setSelectedItem(tempAttr2);
	    portsStatePanel.add(portStateCB);
	    add(portsStatePanel);

	    // set the correct states for JComboBox, etc.
	    setAdminState(add2Ports ? -2 : 3);

	    // Enables the checkbox unless value -2 is selected, then sets the port-state combo's
	    // enabled flag from it. With add2Ports false, the checkbox starts enabled but unticked, so
	    // the combo starts disabled.
	    enablePortsCB();

	    // portStateCB is only enabled while the apply checkbox is enabled and selected
	    adjustPortsCB();
	}

	/**
	 * Drops the values 4, 0 and 2 and keeps every other value; for example, values 0 to 5 give 1,
	 * 3 and 5. When add2Ports is true, NO_CHANGE_ATTR is appended last.
	 */
	Attribute[] getAdminAttrs(boolean add2Ports) {
	    Attribute attrs[] = NetAdminState.getAdminStateAttrs();
	    ArrayList result = new ArrayList();

	    for (int i = 0; i < attrs.length; i++) {
		int state = attrs[i].getIntValue();
		if (state == 4) {
		    ; // this state is not offered
		} else if (state == 3) {
		    result.add(attrs[i]);
		} else if (state == 1
			|| !(state == 0 || state == 2)) {
		    result.add(attrs[i]);
		}
	    }

	    if (add2Ports) // offer a "no change" entry as well
		result.add(NetAdminState.NO_CHANGE_ATTR);

	    return (Attribute[]) result.toArray(new Attribute[0]);
	}


	/**
	 * Drops the values 4, 3 and 2 and keeps the rest; for example, values 0 to 5 give 0, 1 and 5.
	 */
	Attribute[] getPortAdminAttrs() {
	    Attribute attrs[] = NetAdminState.getAdminStateAttrs();
	    ArrayList result = new ArrayList();

	    for (int i = 0; i < attrs.length; i++) {
		int state = attrs[i].getIntValue();
		if (state == 4) {
		    ; // this state is not offered
		} else if (state == 3) {
		    ; // this state is not offered for ports
		} else if (state == 1 || state == 0
			|| !(state == 2)) {
		    result.add(attrs[i]);
		}
	    }

	    return (Attribute[]) result.toArray(new Attribute[0]);
	}



	public int getAdminState() {
	    return ((Attribute) adminStateCB.getSelectedItem()).getIntValue();
	}

	/**
	 * Does nothing if the value is already selected or if no entry has it. Otherwise it selects
	 * the last matching entry, and the combo's action event then updates the checkbox and the
	 * port-state combo.
	 */
	public void setAdminState(int iNewAdminState) {
	    int iAdminState = getAdminState();
	    if (iAdminState == iNewAdminState)
		return;
	    for (int i = 0; i < adminStateAttrs.length; i++) {
		int iState = adminStateAttrs[i].getIntValue();
		if (iState != iNewAdminState)
		    continue;
		adminStateCB.setSelectedItem(adminStateAttrs[i]);
	    }
	}

	public void disableAll() {
	    adminStateCB.setEnabled(false);
	    adminStateLB.setEnabled(false);


	    applyToPortsCB.setEnabled(false);
	    portStateCB.setEnabled(false);
	}

	/**
	 * Re-enables the state combo and label, and the checkbox through enablePortsCB. portStateCB
	 * keeps its current enabled flag until adjustPortsCB next runs.
	 */
	public void enableAll() {
	    adminStateCB.setEnabled(true);
	    adminStateLB.setEnabled(true);
	    enablePortsCB();
	}


	public JPanel getPanel() {
	    return this;
	}


	/**
	 * This method and isDropPortsSelected both report whether the apply-to-trunk-ports checkbox is
	 * ticked.
	 */
	public boolean getApplyDropPorts() {
	    return applyToPortsCB.isSelected();
	}

	public void setApplyDropPorts(boolean b) {
	    applyToPortsCB.setSelected(b);
	}

	public void setApplyDropPortsApplicable(boolean enabled) {
	}

	public boolean isDropPortsSelected() {
	    return applyToPortsCB.isSelected();
	}

	/**
	 * A new admin state can enable or disable the checkbox, so the port-state combo's enabled flag
	 * is worked out again after it.
	 */
	public void actionPerformed(ActionEvent ev) {
	    if (ev.getSource() == adminStateCB) {
		enablePortsCB();
		adjustPortsCB();
	    }
	}

	/**
	 * Enables the "Apply to trunk ports" checkbox unless the "no change" state
	 * is selected.
	 */
	protected void enablePortsCB() {
	    if (getAdminState() != -2)
		applyToPortsCB.setEnabled(true);
	    else
		applyToPortsCB.setEnabled(false);
	}


	protected void adjustPortsCB() {
	    portStateCB.setEnabled(applyToPortsCB.isEnabled() && applyToPortsCB.isSelected());
	}

	/**
	 * @return the admin state selected for the ports
	 */
	public int getPortsState() {
	    return ((Attribute) portStateCB.getSelectedItem()).getIntValue();
	}


	/**
	 * A checkbox also sends change events for pressed and rollover changes. adjustPortsCB only
	 * sets the enabled flag again, so repeated calls do no harm.
	 */
	public void stateChanged(ChangeEvent ev) {
	    if (ev.getSource() == applyToPortsCB) {
		adjustPortsCB();
	    }
	}

	/**
	 * Counts value 3 as in service, in addition to the states the superclass already accepts.
	 */
	protected boolean isIS(int iAdminState) {
          return super.isIS(iAdminState) || iAdminState == 3;
	}

    }

}
