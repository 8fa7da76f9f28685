/*
 * Builds a Swing panel for choosing a circuit administrative state, with an optional message, an
 * optional current service state line and a drop-ports check box. Every public constructor gets
 * the allowed state attributes from NetAdminState and delegates to the protected constructor. That
 * constructor uses one of two layouts: a check box that gates the combo box (drop-ports-only
 * mode), or a labelled combo box followed by an indented "Apply to drop ports" check box.
 * actionPerformed keeps the two controls in step as the user picks, and setEnabled(c, enable)
 * re-derives their enabled states from a circuit. The applyToDropPorts fields carry the user's
 * choice between these calls.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.NetAdminState;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ui.AbstractProvPane;
import sellatix.cms.ui.NetworkDefaults;
import sellatix.util.SDebug;
import sellatix.util.gui.MultiLineLabelUI;
import sellatix.util.gui.UComboBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AdminStatePanel extends AbstractAdminStatePanel
        implements IAdminStatePanel, ActionListener {
    /**
     * Width in pixels of the strut that indents the drop-ports check box in the standard layout.
     */
    private static final int MARGIN = 10;
    /**
     * Backs the combo box and the lookups in setAdminState; it is never null after construction
     * because a null argument is replaced by the default set.
     */
    private Attribute[] adminStateAttrs;
    /**
     * The user's last drop-ports choice, kept while the check box is disabled so that it can be
     * restored when the box is re-enabled.
     */
    private boolean applyToDropPorts;
    /**
     * When false, actionPerformed and setApplyDropPorts do nothing; setDropPortsCBEnabled clears
     * it for circuits that cannot apply state to drops.
     */
    private boolean applyToDropPortsApplicable;
    /**
     * Chooses the layout where ticking the check box enables the combo box, instead of the combo
     * box choice enabling the check box.
     */
    private boolean applyToDropPortsOnly;

    /**
     * Named constants passed by the delegating constructors so that each argument reads by
     * meaning.
     */
    protected static final String nullMessage = null;
    protected static final boolean noShowState = false;
    protected static final boolean noApplyToDropPortsOnly = false;

    protected JLabel serviceStateLabel;
    protected JLabel adminStateLB;
    protected JPanel dropPortsPanel;
    protected JCheckBox dropPortsCB;

    /**
     * Returns true if any attribute has the value -2, the no-change entry, which decides the label
     * text and the initial selection; an empty array gives false.
     */
    private boolean noChangeSupported(Attribute[] attrs) {
        for (int i = attrs.length - 1; i > -1; i--)
            if (attrs[i].getValue().intValue() == -2)
                return true;
        return false;
    }

    protected AdminStatePanel(String title, String message, boolean showState, int serviceState,
            boolean applyToDropPortsOnly, Attribute[] attrs) {
        super();
        adminStateAttrs = attrs;
        // A null array is logged and replaced by the default attribute set, so the combo box
        // always has choices.
        if (adminStateAttrs == null) {
            SDebug.root.severe("Null admin state attributes");
            adminStateAttrs = NetAdminState.getAdminStateAttrs();
        }
        boolean showNoChange = noChangeSupported(adminStateAttrs);
        // Drop ports start out applicable but unticked; setApplyDropPortsApplicable and
        // setDropPortsCBEnabled may change this later.
        applyToDropPortsApplicable = true;
        applyToDropPorts = false;
        this.applyToDropPortsOnly = applyToDropPortsOnly;

        // Set the layout
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // Append a border and title
        if (title != null)
            setBorder(BorderFactory.createTitledBorder(title));

        // Message about what this togle dropPortsCB will do.
        if (message != null && message.length() > 0) {
            JLabel l = new JLabel(message);
            l.setUI(new MultiLineLabelUI());
            add(l);
        }

        // Optionally add info about the current state of the circuit
        if (showState) {
            serviceStateLabel = new JLabel("Circuit State: ");
            add(serviceStateLabel);
            // The label must exist before this call, because setServiceState skips the update when
            // the label is null.
            setServiceState(serviceState);
        } else
            serviceStateLabel = null;

        // Drop-ports-only mode: the combo box starts disabled and is enabled only once the check
        // box is ticked, through actionPerformed; adminStateLB and dropPortsPanel are not created
        // here.
        if (applyToDropPortsOnly) {
            JPanel hp = AbstractProvPane.createHorizontalPanel(null);
            hp.setAlignmentX(JPanel.LEFT_ALIGNMENT);
            dropPortsCB = new JCheckBox("Change drop port admin state:");
            dropPortsCB.addActionListener(this);
            hp.add(dropPortsCB);
            adminStateCB = new UComboBox(this.adminStateAttrs);
            adminStateCB.addActionListener(this);
            adminStateCB.setEnabled(false);
            hp.add(adminStateCB);
            add(hp);
        } else {
            JPanel hp = AbstractProvPane.createHorizontalPanel(null);
            hp.setAlignmentX(JPanel.LEFT_ALIGNMENT);
            // Ready the Administrative State ComboBox.
            adminStateLB = new JLabel(showNoChange ? "Target Circuit Admin State:" : "State: ");
            hp.add(adminStateLB);
            adminStateCB = new UComboBox(this.adminStateAttrs);
            adminStateCB.addActionListener(this);
            hp.add(adminStateCB);
            add(hp);
            // Add the drop ports check box
            dropPortsPanel = AbstractProvPane.createHorizontalPanel(null);
            dropPortsPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
            dropPortsPanel.add(Box.createHorizontalStrut(MARGIN));
            dropPortsCB = new JCheckBox("Apply to drop ports");
            dropPortsCB.addActionListener(this);
            dropPortsPanel.add(dropPortsCB);
            add(dropPortsPanel);
        }
        // Set the Admin State to something that makes sense (No Change, if
        // possible)
        setAdminState(showNoChange ? -2 : 3);
    }

    /**
     * allowAddDrop is passed as showState, so the current service state line appears only when it
     * is true, although the service state is always read from c.
     */
    public AdminStatePanel(String title, String message, INetCircuit c, boolean noChangeSupported,
            boolean allowAddDrop) {
        // Get the serviceState for circuit c, if we're displaying that.
        // SvcState is not displayed for multi-circuit adminState panels.
        this(title, message, allowAddDrop, c.getServiceState(), noApplyToDropPortsOnly,
                NetAdminState.getAdminStateAttrs(c, noChangeSupported));
    }

    /**
     * There is no message and no state line, so -1 is passed as a service state that is never
     * displayed.
     */
    public AdminStatePanel(String title, INetCircuit c, boolean noChangeSupported) {
        this(title, nullMessage, noShowState, -1, noApplyToDropPortsOnly,
                NetAdminState.getAdminStateAttrs(c, noChangeSupported));
    }

    public AdminStatePanel(String title, INetCircuit[] ca, boolean noChgAllowed) {
        this(title, nullMessage, noShowState, -1, noApplyToDropPortsOnly,
                NetAdminState.getAdminStateAttrs(ca, noChgAllowed));
    }

    /**
     * In drop-ports-only mode the attributes come from the overload that takes no circuits;
     * otherwise they are derived from ca.
     */
    public AdminStatePanel(String title, INetCircuit[] ca, boolean noChgAllowed,
            boolean applyToDropPortsOnly) {
        this(title, nullMessage, noShowState, -1, applyToDropPortsOnly,
                applyToDropPortsOnly ? NetAdminState.getAdminStateAttrs(noChgAllowed)
                        : NetAdminState.getAdminStateAttrs(ca, noChgAllowed));
    }

    public AdminStatePanel(String title, ICircuitType ct, boolean noChangeSupported) {
        this(title, nullMessage, noShowState, -1, noApplyToDropPortsOnly,
                NetAdminState.getAdminStateAttrs(ct, noChangeSupported));
    }

    /**
     * If the user selects a value that can be applied to drop ports, enable the drop ports check
     * box; otherwise disable it.
     */
    public void actionPerformed(ActionEvent e) {
        // Returns early once drop ports are marked not applicable, so the check box stays as
        // setApplyDropPortsApplicable or setDropPortsCBEnabled left it.
        if (!applyToDropPortsApplicable)
            return;

        int state = getAdminState();
        // b says whether the chosen state lets the choice reach drop ports; states -2 and 4 do
        // not.
        boolean b = state != -2 && state != 4;
        if (e.getSource() == adminStateCB) {
            if (!applyToDropPortsOnly)
                if (dropPortsCB.isEnabled() != b) {
                    dropPortsCB.setEnabled(b);
                    dropPortsCB.setSelected(b && applyToDropPorts);
                }
        } else if (e.getSource() == dropPortsCB)
            if (dropPortsCB.isEnabled()) {
                applyToDropPorts = dropPortsCB.isSelected();
                if (applyToDropPortsOnly)
                    adminStateCB.setEnabled(applyToDropPorts);
            }
    }

    public void setAdminState(int state) {
        // Returns early when the state is already selected, so no redundant action event fires; if
        // no attribute matches the state, the selection is left unchanged.
        if (getAdminState() == state)
            return;
        for (int i = 0; i < adminStateAttrs.length; i++)
            if (adminStateAttrs[i].getIntValue() == state) {
                adminStateCB.setSelectedItem(adminStateAttrs[i]);
            }
    }

    private void setServiceState(int serviceState) {
        if (serviceStateLabel != null)
            serviceStateLabel.setText(
                    "Current Circuit State: " + NetworkDefaults.circuitServiceStateToString(serviceState));
    }

    public void setApplyDropPorts(boolean flag) {
        // While the box is enabled it shows flag; while disabled it stays unticked, but flag is
        // still stored so that actionPerformed can restore it when the box is re-enabled.
        if (applyToDropPortsApplicable) {
            if (dropPortsCB.isEnabled())
                dropPortsCB.setSelected(flag);
            else
                dropPortsCB.setSelected(false);
            applyToDropPorts = flag;
        }
    }

    public boolean getApplyDropPorts() {
        return applyToDropPorts;
    }

    public boolean isDropPortsSelected() {
        return dropPortsCB.isSelected();
    }

    public void hidePopup() {
        adminStateCB.hidePopup();
    }

    /**
     * The circuit's rules in the two helpers can only turn enable off, never on.
     */
    public void setEnabled(INetCircuit c, boolean enable) {
        setAdminStateCBEnabled(c, enable);
        setDropPortsCBEnabled(c, enable);
    }

    public void setApplyDropPortsApplicable(boolean b) {
        // Ignored in drop-ports-only mode, where the check box is the only way to enable the combo
        // box.
        if (!applyToDropPortsOnly) {
            applyToDropPortsApplicable = b;
            dropPortsCB.setEnabled(b);
        }
    }

    public void disableAll() {
        adminStateCB.setEnabled(false);
        dropPortsCB.setEnabled(false);
        adminStateLB.setEnabled(false);
    }

    public void enableAll() {
        adminStateCB.setEnabled(true);
        dropPortsCB.setEnabled(true);
        adminStateLB.setEnabled(true);
    }

    /**
     * Enable or Disable the Administrative State based on this circuit's service and network state.
     * Will be disabled if the circuit's state does not allow this option.
     **/
    private void setAdminStateCBEnabled(INetCircuit c, boolean enable) {
        // A circuit status that forbids editing overrides the caller's enable value.
        if (!NetAdminState.circuitStatusAllowsAdminStateToBeEdited(c.getState()))
            enable = false;
        if (!applyToDropPortsOnly) {
            // enable/disable admin state panel for drop port states
            if (!dropPortsCB.isSelected()) {
                adminStateLB.setEnabled(enable);
                adminStateCB.setEnabled(enable);
            }
        }
    }

    /**
     * Enable or Disable the Apply to Drop Ports check box based on this circuit's service and
     * network state. Will be disabled if the circuit's state does not allow this option.
     */
    private void setDropPortsCBEnabled(INetCircuit c, boolean enable) {
        // Monitor circuits, and panels where isDirty() returns false, just get a disabled box.
        // Circuits that cannot apply state to drops also lose the stored choice and the
        // applicability flag, which turns later actionPerformed and setApplyDropPorts calls into
        // no-ops.
        if (c.isMonitorCircuit())
            enable = false;
        else if (!NetAdminState.circuitAllowsStateApplicationToDrops((c))) {
            enable = false;
            applyToDropPorts = false;
            applyToDropPortsApplicable = false;
        } else if (!isDirty()) {
            enable = false;
        }
        dropPortsCB.setEnabled(enable);
    }

}
