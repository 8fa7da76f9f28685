/*
 * Edits the VLAN assignment of an existing circuit by hosting the circuit-creation VLAN pane and
 * adapting it to edit mode. The pane observes the circuit and marks itself dirty on any list
 * change from the inner pane. refreshFromModel reloads the VLAN set from the circuit, and
 * applyChangesToModel validates the inner pane. VLAN/spanning-tree sanity failures get a dialog
 * that can open a table of the conflict, and other errors get a generic message.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.IVlanModel;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.model.circuits.NetCircuitModel;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.VlanStpSanityCheckFailed;
import sellatix.cms.ui.NetworkProvPane;
import sellatix.cms.ui.Pane;
import sellatix.cms.ui.TabbedView;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.vlan.VlanStpDialog;
import sellatix.util.AnnotatedException;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.gui.SellatixDialog;

import java.awt.Frame;
import java.awt.GridLayout;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class CedVlanPane extends NetworkProvPane implements ListDataListener {
  private CcdVlanPane2 vlanPane;
  private INetCircuit ckt;
  private Frame frame;

  public CedVlanPane(String name, TabbedView parent, Frame frame) {
    super(name, parent);
    setDefaultPrivilegeLevel(SecurityLevel.PROVISIONING);
    ckt = ((NetCircuitModel)parent.getUiModel()).getNetCircuit();
    // Registered as an observer here and unregistered in destroy, which also clears the reference.
    ckt.addObserver(this);

    WzDiagDebug ccdVlanPaneDebugger = new WzDiagDebug("FromCedVlanPane");
    // No creation dialog is passed; the inner subclass answers getCircuit from this pane instead.
    vlanPane = new CcdVlanPane2(null,this,ccdVlanPaneDebugger, name);
    vlanPane.revalidateData();
    vlanPane.addListDataListener(this);
    // The VLAN inputs are editable only for users authorized for this pane.
    vlanPane.setEnabled(isUserAuthorized());

    JPanel p1 = new JPanel();
    p1.setLayout(new GridLayout(1,1));
    p1.add(vlanPane);
    add(p1);
    this.frame = frame;
  }


  INetCircuit getCircuit() {
    return (ckt);
  }


  /**
   * Any add, remove or change in the inner VLAN list marks the page dirty.
   */
  public void intervalAdded(ListDataEvent e) {
    this.setDirty();
  }

  public void intervalRemoved(ListDataEvent e) {
    this.setDirty();
  }

  public void contentsChanged(ListDataEvent e) {
    this.setDirty();
  }

  public void applyChangesToModel() throws Exception {
    if (db.on()) db.println("applyChangesToModel: start");
    vlanPane.validatePage();
    if (db.on())  db.println("applyChangesToModel: finish");

  }

  protected void displayErrorDialog(Pane pane, Exception e, String task) {
    //First, try to handle the situation without throwing a generic error message at the user.

    AnnotatedException ae;

    // A VLAN/STP failure carried as the child of an AnnotatedException is unwrapped, so it is
    // handled like a direct one.
    if (e instanceof AnnotatedException) {
      ae = (AnnotatedException)e;
      if (ae.getChild() instanceof VlanStpSanityCheckFailed) {
        e = ae.getChild();
      }
    }

    if (e instanceof VlanStpSanityCheckFailed) {
      VlanStpSanityCheckFailed vlanEx = (VlanStpSanityCheckFailed)e;

      String[] optionNames = new String[] {"View Table", "Close"};

      int idx = SellatixDialog.errorDialog(this,
          ErrorMsg.getString(NEMC.EID_CKT_VLANSTP_ERROR), "VLAN/Spanning Tree Violation", optionNames,
          optionNames[0]);
      // Index 0 is "View Table", which opens VlanStpDialog for the failing node and the
      // destination VLANs; "Close" or dismissing the dialog does nothing more.
      switch (idx) {
        case 0:

          IVlanModel[]  dstMod= vlanPane.getDstVlans();
          VlanStpDialog vlanStpDialog = new VlanStpDialog(frame, vlanEx.getNodeModel(),  dstMod);
          vlanStpDialog.show();
          break;

        default:
          // Nothing
      }
      return;
    }

    // If we made it here, then this wasn't a issue we could more specifically handle, so we go
    // ahead and display a generic dialog.
    db.printStackTrace(e);

    ErrorMsg.displayError(pane, NEMC.EID_ERROR_PROVISIONING_VLAN);
  }

  public void refreshFromModel() throws Exception {
    if (db.on()) db.println("refreshFromModel: start");
    // Once destroy has cleared ckt, a refresh returns without touching the inner pane.
    if (ckt == null) {
      return;
    }
    vlanPane.setVlanSet(Arrays.asList(ckt.getNetVlans())); // may throw exception.
    if (db.on()) db.println("refreshFromModel: finish");

  }

  public void destroy() {
    if (db.on()) db.println("destroy:");
    if (vlanPane != null) {
      vlanPane.dispose();
      vlanPane = null;
    }
    if (ckt != null) {
      ckt.deleteObserver(this);
      ckt = null;
    }
    super.destroy();
  }

  public void enteringPage() throws Exception {
    if (db.on()) db.println("enteringPage");
    vlanPane.enteringPane();
    super.enteringPage();
  }

  public void leavingPage() throws Exception {
    if (db.on()) db.println("leavingPage");
    vlanPane.getNextPaneName();

    super.leavingPage();
  }

  /**
   * Adapts the creation pane to editing by supplying the circuit from the outer edit pane instead
   * of from a creation dialog.
   */
  class CcdVlanPane2 extends CcdVlanPane {

    private CedVlanPane editPane = null;

    public CcdVlanPane2(CircuitCreationDialog dlg, CedVlanPane editPane,
                        WzDiagDebug debug, String entityName) {
      super(dlg, debug, entityName);
      this.editPane = editPane;
    }

    public INetCircuit getCircuit() {
      return editPane.getCircuit();
    }
  }


}
