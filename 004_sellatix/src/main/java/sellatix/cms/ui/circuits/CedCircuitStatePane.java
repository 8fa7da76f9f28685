/*
 * Shows a circuit's status and service state as labels, an admin-state editor chosen by circuit
 * type, and a read-only table of the circuit's cross-connection nodes. The constructor builds the
 * panels and then registers the pane as an observer of the circuit. refreshFromModel reloads the
 * labels and decides whether the editor is enabled. The editor's action events update the dirty
 * flag, and applyChangesToModel saves the drop-ports option to preferences before pushing the
 * edited state onto the circuit. destroy releases the table model and data source and detaches
 * from the circuit, after which refreshFromModel returns without doing anything because the
 * circuit reference is null.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.model.circuits.NetCircuitModel;
import sellatix.cms.model.circuits.NetCircuitNodeDataSource;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.NetVcatCircuit;
import sellatix.cms.ui.NetworkDefaults;
import sellatix.cms.ui.NetworkProvPane;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.UTable;
import sellatix.util.gui.row.RowTableModel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CedCircuitStatePane extends NetworkProvPane implements ActionListener
{
    public CedCircuitStatePane(String title, CircuitEditTabbedView tabbedView) {
        super(title, tabbedView);
        // The circuit must be set before getStateStatusPanel runs, since that method and
        // getAdminStatePanel both read it.
        ckt = ((NetCircuitModel)tabbedView.getUiModel()).getNetCircuit();
        setDefaultPrivilegeLevel(SecurityLevel.PROVISIONING);

       // table holding cross-connections
        source = new NetCircuitNodeDataSource(ckt);
        model = new RowTableModel(source, NetCircuitNodeColumnRenderer.createTableRenderers(0));
        table = new UTable(model);
        model.initTable(table);
        table.setRowSelectionAllowed(false);

        JPanel pane = createVerticalPanel(null);

        pane.add(getStateStatusPanel());

        JPanel xconnectionPane = createVerticalPanel("Cross-Connections");
        xconnectionPane.add(new UScrollPane(table));
        pane.add(xconnectionPane);

        add  (pane, BorderLayout.CENTER);
        // Registering last means any notification arrives only after every field the pane uses has
        // been assigned.
        ckt.addObserver(this);
    }

    @Override
    public void destroy() {
        if (db.on()) db.println("dispose");
        model.release();
        model = null;
        source.dispose();
        source = null;
        // Clearing the circuit under the pane's lock pairs with the synchronized refreshFromModel,
        // which checks for null first, so a refresh cannot use a circuit that is being detached.
        synchronized (this) {
            ckt.deleteObserver(this);
            ckt = null;
        }
        super.destroy();
    }

    public void actionPerformed(ActionEvent e) {
		// Only events from the admin-state editor touch the flag, and it copies the editor's own
		// dirty state rather than simply setting it.
		if (e.getSource().equals(adminStatePanel.getActionEventSource())) {
		   setDirty(adminStatePanel.isDirty());
		}
	}

    public void applyChangesToModel() throws Exception {
       db.info("applyChangesToModel: start");
       // store options in preferences
       Preferences.instance().setBoolean("ctc.circuit.creation", "applyDropPorts", adminStatePanel.getApplyDropPorts());
       adminStatePanel.applyToCircuit(ckt);
       db.info("applyChangesToModel: finish");
    }

    public synchronized void refreshFromModel() throws Exception {
       if(db.on()) db.println("refreshFromModel: start");
       if(ckt == null)
           return;

       adminStatePanel.setAdminState(-2);
       // a VCAT circuit without members cannot have its admin state edited
       if( ckt.getCircuitTypeObj().isVcatCircuitType() ) {
           // The cast relies on the VCAT type check above; authorization is still required, so an
           // authorized user looking at a VCAT circuit with 0 members gets a disabled editor.
           int  memberCount = ((NetVcatCircuit)ckt).getAllMemberCircuits().size();
           adminStatePanel.setEnabled(ckt, isUserAuthorized() && memberCount != 0);
       } else { 
           // disable or enable AdminState attribute
           adminStatePanel.setEnabled(ckt, isUserAuthorized());
       }
       // show the state of the circuit in the labels
       statusLabel.setText("Circuit Status: " + NetworkDefaults.circuitStateToString(ckt.getState()));
       serviceStateLabel.setText("Circuit Service State: " +
        NetworkDefaults.circuitServiceStateToString(ckt.getServiceState()));

       if(db.on()) db.println("refreshFromModel: finish");
    }

    private JPanel getStateStatusPanel(){
       JPanel statusPanel = createHorizontalPanel(null);
       JPanel statusPanelPanel = createVerticalPanel(null);

       // circuit status
       statusPanelPanel.add(statusLabel = new JLabel("Circuit Status:"));
       statusPanelPanel.add(Box.createVerticalStrut(5));
       // service state
       statusPanelPanel.add(serviceStateLabel = new JLabel("Circuit Service State: "));

       statusPanel.add(statusPanelPanel);
       statusPanel.add(Box.createHorizontalGlue());
       db.info(ckt.getCircuitName() +" "+ ckt.isMonitorCircuit());

       // The editor must exist before the following calls configure it and before refreshFromModel
       // uses it.
       adminStatePanel = getAdminStatePanel();
       statusPanel.add(adminStatePanel.getPanel());
       // VCAT members that are not open-ended have the apply-drop-ports option marked as not
       // applicable.
       if (ckt.isMemberOfVcat() && ckt.isOpenEndedVcatCircuit()==false){
           adminStatePanel.setApplyDropPortsApplicable(false);
       }
       adminStatePanel.setEnabled(ckt, isUserAuthorized()); // disable or enable AdminState attribute
       adminStatePanel.registerActionListener(this);
       // Restores the last saved drop-ports choice under the same key that applyChangesToModel
       // writes, defaulting to false.
       adminStatePanel.setApplyDropPorts(Preferences.instance().getBoolean("ctc.circuit.creation", "applyDropPorts", false));
       
       return statusPanel;
    }
    
    /**
     * Tests OCHNC, then OCHCC, then OCH trail tunnel types in that order, so the first match
     * decides; any other type gets the generic AdminStatePanel built with the circuit.
     */
    private IAdminStatePanel getAdminStatePanel() {
        ICircuitType ckttypeObj= ckt.getCircuitTypeObj();
        if(ckttypeObj.isOchncType()) {
            return new CcdOCHNCAttrsPane.OchncAdminStatePanel(true);
        } else if (ckttypeObj.isOchccCircuitType()) {
            return new CcdOCHCCAttrsPane.OchccAdminStatePanel(true);
        } else if(ckttypeObj.isOchTrailTunnelCircuitType()) {
        	return new CcdOchTrailAttrsPane.OchTrailAdminStatePanel(true);
        }
        
        return new AdminStatePanel(null, ckt, true);
    }

	private IAdminStatePanel adminStatePanel;
	private JLabel statusLabel;
	private JLabel serviceStateLabel;
	private INetCircuit ckt;
   
   // variables for table for cross-connections
   RowTableModel model;
   NetCircuitNodeDataSource source;

   private static final SDebug db = new SDebug("CedCircuitStatePane");
 
}
