package sellatix.cms.ui.circuits;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.NetAdminState;
import sellatix.cms.model.circuits.NetCircuitModel;
import sellatix.cms.ncp.AdminStateProvisioningError;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.IncorrectCircuitState;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.gui.IgnorableDialog;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UComboBox;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Base of the panels that choose a circuit admin state (and whether it also goes to the drop
 * ports). Holds the state combo box; a state of -2 (NO_CHANGE) means nothing was chosen.
 */
public abstract class AbstractAdminStatePanel extends JPanel implements IAdminStatePanel {

    protected UComboBox adminStateCB;

    public int getAdminState() {
        return ((Attribute) adminStateCB.getSelectedItem()).getIntValue();
    }

    /** the state for the drop ports; the same as the circuit's unless a panel offers its own */
    public int getPortsState() {
        return getAdminState();
    }

    public abstract void setAdminState(int state);

    public JPanel getPanel() {
        return this;
    }

    public void setEnabled(INetCircuit c, boolean enable) {
        if (!NetAdminState.circuitStatusAllowsAdminStateToBeEdited(c.getState()))
            enable = false;
        adminStateCB.setEnabled(enable);
    }

    public JComponent registerActionListener(ActionListener actionListener) {
        adminStateCB.addActionListener(actionListener);
        return adminStateCB;
    }

    public JComponent getActionEventSource() {
        return adminStateCB;
    }

    /** true once a state other than "No Change" is chosen */
    public boolean isDirty() {
        return getAdminState() != NetAdminState.NO_CHANGE;
    }

    /** in-service states need no confirmation */
    protected boolean isIS(int adminState) {
        return NetAdminState.isFormOfIS(adminState);
    }

    /** whether an out-of-service state is confirmed first */
    protected boolean showAffectingWarning() {
        return true;
    }

    /**
     * Asks the user to confirm a state that takes traffic out of service.
     * @return true to go on
     */
    public boolean ConfirmDialog(Component parent, int adminState, boolean dropPorts) {
        if (isIS(adminState) || !showAffectingWarning())
            return true;
        String state = NetAdminState.getAdminStateStringFromAdminState(adminState);
        return SellatixDialog.yesNoWarningDialog(parent != null ? parent : this,
            "Changing the circuit state to " + state +
            (dropPorts ? " on the circuits and their drop ports" : "") +
            " may affect traffic.\nDo you want to continue?", "Change Circuit State");
    }

    /**
     * Sets the chosen state on the circuit and, when asked, on its drop ports; drop ports that
     * cannot take it are reported.
     */
    public void applyToCircuit(INetCircuit netCircuit)
            throws IncorrectCircuitState, AdminStateProvisioningError {
        if (!isDirty())
            return;
        netCircuit.setAdminState(getAdminState());
        if (isDropPortsSelected()) {
            ArrayList failedPorts = new ArrayList();
            if (!NetCircuitModel.setAdminStateOnDropPorts(netCircuit, getPortsState(), failedPorts)) {
                StringBuffer sb = new StringBuffer(
                    "The circuit state has not been applied to at least one drop on the following circuit: \n");
                buildDropPortsNotSet(netCircuit, failedPorts, sb);
                showDropPortsFailure(this, getPortsState(), 1, sb);
            }
        }
    }

    /** appends the circuit's name and the ports that did not take the state */
    public static void buildDropPortsNotSet(INetCircuit ckt, List ports, StringBuffer sb) {
        sb.append("\n").append(ckt.getCircuitName()).append(":\n");
        for (int i = 0; i < ports.size(); i++)
            sb.append("   ").append(ports.get(i)).append("\n");
    }

    /** tells the user about the drop ports of numNotSet circuits that did not take the state */
    public static void showDropPortsFailure(Component parent, int state, int numNotSet,
            StringBuffer dropPortsNotSet) {
        if (numNotSet <= 0)
            return;
        String title = ErrorMsg.getString(NEMC.WID_CURR_STATE_OR_TYPE_NOT_ALLOWED_PARAM_1,
            NetAdminState.getAdminStateStringFromAdminState(state));
        IgnorableDialog.detailedDialog(parent, title, dropPortsNotSet.toString(),
            "Apply to Ports Results", "ShowPortStateFail_CREATION",
            "Circuit Creation Dialog Apply Circuit State to Drop Ports Failure");
    }

    /** the summary of a state change on several circuits */
    public static void showAdminStateResult(Component parent, int adminState, int numSucc,
            int numCircuits, int warningCount, StringBuffer warnings, int failureCount,
            StringBuffer failures) {
        String state = NetAdminState.getAdminStateStringFromAdminState(adminState);
        String title = "Circuit State Results";
        if (failureCount > 0)
            SellatixDialog.errorDialog(parent, "The state of " + failureCount + " of " +
                numCircuits + " circuits could not be changed to " + state + ":" + failures, title);
        else if (warningCount > 0)
            IgnorableDialog.detailedDialog(parent, "The state of " + numSucc +
                " circuits was changed to " + state + ", but not on all their ports.",
                warnings.toString(), title, "ShowPortStateFail_EDIT",
                "Circuit State Dialog Apply Circuit State to Ports Failure");
        else
            SellatixDialog.infoDialog(parent, "The state of " + numSucc + " of " + numCircuits +
                " circuits was changed to " + state + ".", title);
    }
}
