/*
 * Contract for a panel that edits a circuit's admin state and whether to apply it to drop ports:
 * callers read or set values, enable or disable it, listen through the component from
 * registerActionListener, check isDirty and write with applyToCircuit, which can throw for a wrong
 * circuit state or provisioning error.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.ncp.AdminStateProvisioningError;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.IncorrectCircuitState;

import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

public interface IAdminStatePanel {

    int getAdminState();

    int getPortsState();

    void setAdminState(int val);

    void disable();

    void disableAll();

    void enableAll();

    JPanel getPanel();

    // state of apply ports checkbox
    boolean getApplyDropPorts();

    void setApplyDropPorts(boolean state);

    void setApplyDropPortsApplicable(boolean state);

    boolean isDropPortsSelected();

    void setEnabled(INetCircuit cktRef, boolean isPcaCkt);

    JComponent registerActionListener(ActionListener actionListener);

    JComponent getActionEventSource();

    boolean isDirty();

    void applyToCircuit(INetCircuit netCircuit) throws IncorrectCircuitState, AdminStateProvisioningError;

}
