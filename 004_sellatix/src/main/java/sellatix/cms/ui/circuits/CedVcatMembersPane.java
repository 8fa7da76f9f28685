/*
 * Shows the member circuits of a VCAT circuit in a table and lets the user edit, add or delete
 * members. The constructor builds the table over a data source fed by the edited circuit. That
 * data source is switched on when the page is entered, switched off when it is left, and disposed
 * in destroy. enteringPage decides whether the group can be reconfigured and whether adding is
 * allowed. syncButtons, run on each settled selection change, enables Edit and Delete from the
 * selection and that flag. Deleting runs a chain of checks and confirmations before the circuit is
 * asked to destroy the selected members.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.NetServiceState;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.model.VcatNotReconfigurable;
import sellatix.cms.model.circuits.NetCircuitModel;
import sellatix.cms.model.circuits.VcatMemberCktDataSource;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetVcatTermination;
import sellatix.cms.ncp.NetCircuitDropInfo;
import sellatix.cms.ncp.NetCircuitEnd;
import sellatix.cms.ncp.NetVcatCircuit;
import sellatix.cms.ui.AbstractPane;
import sellatix.util.ErrorMsg;
import sellatix.util.EventMaskUtil;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.IgnorableDialog;
import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.row.ColumnRenderer;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Class to view and modify a vcat CircuitEd vcgPayload by editing
 * the vcatCircuit's member circuits.
 */
public class CedVcatMembersPane extends AbstractPane
    implements ActionListener, ListSelectionListener, MouseListener {

  /**
   * Owning tabbed view; its UI model supplies the circuit this pane edits.
   */
  private CircuitEditTabbedView parent;
  private static final SDebug db = new SDebug("CedVcatMembersPane");
  private static final String EDIT_MEMBER = "Edit Member...";
  private static final String ADD_MEMBER = "Add Member...";
  private static final String DELETE_MEMBER = "Delete Member...";

  private VcatMemberCktDataSource memCktsDataSource;
  private CircuitsTableModel model;

  private ColumnRenderer[] columnRenderers = null;
  /**
   * The circuit being edited. It is cast to NetVcatCircuit wherever member operations or
   * terminations are needed, so it is expected to be one.
   */
  private INetCircuit ckt;
  private JButton editMemBn, addMemBtn, delMemBtn;
  /**
   * Number of edit dialogs one request may open without a prompt; asking for more makes the user
   * confirm first.
   */
  private static final int MAX_RECOMMENDED_DIALOGS = 4;
  /**
   * Set by enteringPage and read by syncButtons, which enables Delete only while it is true. It
   * starts false, so Delete stays off until the page has been entered.
   */
  private boolean vcgReconfigurable = false;

  public CedVcatMembersPane(String name, CircuitEditTabbedView parent) {
    super(name, parent);
    this.parent = parent;
    setDefaultPrivilegeLevel(SecurityLevel.PROVISIONING);

    ckt = ((NetCircuitModel)parent.getUiModel()).getNetCircuit();

    // The table model wraps this data source, and column 0 of each row yields the member
    // INetCircuit, which getSelectedCircuits relies on.
    memCktsDataSource = new VcatMemberCktDataSource(ckt);
    columnRenderers = CircuitColumnRenderer.createTableRenderers(1);

    model = new CircuitsTableModel(memCktsDataSource, columnRenderers, INetCircuit.class);
    table = new CircuitsByNameTable(model);

    // Double-clicks open edit dialogs through mouseClicked; selection changes keep the buttons in
    // step through valueChanged.
    table.addMouseListener(this);
    table.getSelectionModel().addListSelectionListener(this);

    // Build the view
    setLayout(new BorderLayout());
    add(new UScrollPane(table), BorderLayout.CENTER);

    // set up button panel
    editMemBn = new JButton(EDIT_MEMBER);
    editMemBn.addActionListener(this);
    // Edit and Delete start disabled because nothing is selected yet; Add is switched on through
    // enableComponent rather than setEnabled.
    editMemBn.setEnabled(false);

    addMemBtn = new JButton(ADD_MEMBER);
    addMemBtn.addActionListener(this);
    enableComponent(addMemBtn);

    delMemBtn = new JButton(DELETE_MEMBER);
    delMemBtn.addActionListener(this);
    delMemBtn.setEnabled(false);

    JPanel btnPanel = new JPanel();
    btnPanel.add(editMemBn);
    btnPanel.add(addMemBtn);
    btnPanel.add(delMemBtn);
    add(btnPanel, BorderLayout.SOUTH);
  }

  public void refresh() {
    if (db.on) db.println("refresh");
  }

  public void leavingPage() throws Exception {
    // Stops the member data source while the page is hidden; enteringPage turns it back on.
    memCktsDataSource.setEnabled(false);
  }

  public void destroy() {
    // The data source is disposed before the superclass teardown, guarded by a null check.
    if (memCktsDataSource != null) memCktsDataSource.dispose();
      super.destroy();
  }

  public void enteringPage() throws Exception {
    memCktsDataSource.setEnabled(true);
    // Add and Delete are switched off first and only re-enabled below when the checks pass, so
    // state from a previous visit does not carry over.
    addMemBtn.setEnabled(false);
    delMemBtn.setEnabled(false);
    NetVcatCircuit vcatCkt = (NetVcatCircuit)ckt;
    vcgReconfigurable = true;
    if (!vcgReconfigurable) return;

    // The group counts as reconfigurable only if every VCAT termination answers
    // getNumOfNewMembersAllowed without throwing VcatNotReconfigurable. The loop stops at the
    // first one that throws, and with no terminations the flag stays true.
    List vcatTerms = vcatCkt.getAllVcatTerms();
    Iterator i = vcatTerms.iterator();
    while(i.hasNext() && vcgReconfigurable) {
        INetVcatTermination vcatTerm = (INetVcatTermination)i.next();
        try {
            // The returned count is not used; the call only serves as a probe for the exception.
            vcatTerm.getNumOfNewMembersAllowed();
            vcgReconfigurable = true;
        } catch (VcatNotReconfigurable vcatNotReconf) {
            vcgReconfigurable = false;
            if (db.on()) db.printStackTrace(vcatNotReconf);
        }
    }

    // Adding is further limited to circuits whose state code is 1 or 5, or that have no members
    // yet. For example, a state-1 circuit with three members qualifies, and so does a circuit in
    // any state with zero members.
    if (vcgReconfigurable){
        int serviceState = vcatCkt.getState();
        int numOfMemberCkts = vcatCkt.getAllMemberCircuits().size(); 
        if ( serviceState == 1 
            || serviceState == 5
            || numOfMemberCkts == 0){
            enableComponent(addMemBtn);
        }
    }
    // Recomputes Edit and Delete from the current selection and the freshly computed flag.
    syncButtons();
  }

  /**
   * The three button checks are separate ifs, and each click event matches only one source.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == editMemBn) {
      // With nothing selected, getSelectedCircuits shows an error and returns an empty array, so
      // no edit dialog opens.
      INetCircuit[] ckts = getSelectedCircuits();
      editSelectedCircuits(ckts);
    }
    
    if (e.getSource() == delMemBtn) {
        INetCircuit[] selectedCircuits = null;
        boolean toDelete = true;
        selectedCircuits = getSelectedCircuits();
        // memberDeleteCheck returns indexes into selectedCircuits for members that fail its check,
        // or null when none do.
        int errorCircuits[] = 
            ((NetVcatCircuit)ckt).memberDeleteCheck(selectedCircuits);
        String circuitName = null;        

        if (errorCircuits != null){
            for (int i = 0; i < errorCircuits.length; i++){
                // Only flagged members with state code 8 block deletion, each with its own error
                // naming the circuit. Other flagged members leave toDelete true and bypass the
                // force-deletion prompt below.
                if (selectedCircuits[errorCircuits[i]].getState() == 8)
                {
                    circuitName = selectedCircuits[errorCircuits[i]].getCircuitName();
                    toDelete = false;
                    ErrorMsg.displayError(this,
                      NEMC.EID_BRIDGE_AND_ROLL_CANNOT_DELETE_CIRCUIT_PARAM_1, circuitName);
                }
            }
        }
        else{
            // When the circuit reports that forced deletion is required, the user must confirm a
            // warning, and answering no clears toDelete.
            if (((NetVcatCircuit)ckt).requireForceDeletion(getSelectedCircuits())){
              // Service-state strings for codes 0 and 1 and the admin-state term for code 4 are
              // looked up, so the warning uses the circuit's own terminology.
              String in_srv = NetServiceState.getServiceStateStringFromServiceState(0);
              String oos_mt = NetServiceState.getServiceStateStringFromServiceState(1);
              String oos = CircuitMapUtil.getTDMTerminology(ckt).getTermForAdminState(4);
              String msg =
                     "Deleting "+in_srv+" or "+oos_mt+" VCAT members \n"+
                     "will affect the service of entire circuit for\n"+
                     "a certain period of time. \n\n";
              // Advice to move members to the out-of-service state before deleting is added only
              // when some termination is in LCAS mode, as reported by isVcatTermLCAS.
              String lcasMsg =  (!isVcatTermLCAS()) ? ""
                           : "To avoid traffic loss, place the VCAT members\n"
                           + "in the " + oos + " state before you delete them.\n\n";

              msg += lcasMsg+"Is it OK to continue with the VCAT member deletion?";
              toDelete = SellatixDialog.yesNoWarningDialog(this, msg, DELETE_TITLE,
                    1);
            }
        }
        
       if (toDelete) {
            // Scans drops and then sources for a module of equipment type 283 or 284; a match
            // turns on the per-size limits below. Ends whose entity model cannot be resolved are
            // logged and skipped.
            boolean warnToExtrinsicAircard = false;
            // check whether any drop or source is on equipment type 283 or 284
            List drops = ckt.getDrops();
            List sList = ckt.getSources();
            NetCircuitDropInfo crcDrp = null;
            NetCircuitEnd crcSrc = null;

            Iterator i = drops.iterator();
            while (i.hasNext() && (!warnToExtrinsicAircard)) {
                crcDrp = (NetCircuitDropInfo)i.next();
                try {
                    if (crcDrp.getEntityModel().getModuleModel().getEqType() == 283 ||
                        crcDrp.getEntityModel().getModuleModel().getEqType() == 284) {
                        warnToExtrinsicAircard = true;
                    }
                }
                catch (ObjNotFound ex) {
                    if (db.on()) db.printStackTrace(ex);
                }
            }

            // if the warnToExtrinsicAircard is false then check on the sources
            if (!warnToExtrinsicAircard) {
                // Sources are checked only when no drop matched, and this loop runs to the end
                // even after a match.
                i = sList.iterator();
                while (i.hasNext()) {
                    crcSrc = (NetCircuitEnd)i.next();
                    try {
                        if (crcSrc.getEntityModel().getModuleModel().getEqType() == 283 ||
                            crcSrc.getEntityModel().getModuleModel().getEqType() == 284) {
                            warnToExtrinsicAircard = true;
                        }
                    }
                    catch (ObjNotFound ex) {
                        if (db.on()) db.printStackTrace(ex);
                    }
                }
            }

            INetCircuit[] crSel = getSelectedCircuits();

          // limit how many members may be deleted at once for each circuit size
          if (warnToExtrinsicAircard) {
            // Each rule pairs a circuit size code with a limit, and args[0] carries the smallest
            // refused count. For example, 10 selected members of a size-1 circuit exceed 9, so the
            // error reports 10 and STS-1 and the handler returns without deleting.
            String[] args = new String[2];
            args[0] = "10";
            args[1] = "STS-1";
            if (crSel.length > 9 && ckt.getCircuitSize() == 1) {
              ErrorMsg.displayError(getParent(),
                                    NEMC.EID_CEMR_MEMBER_DELETION, args);
              return;
            }
            args[0] = "4";
            args[1] = "STS-3c";
            if (crSel.length > 3 && ckt.getCircuitSize() == 2) {
              ErrorMsg.displayError(getParent(),
                                    NEMC.EID_CEMR_MEMBER_DELETION, args);
              return;
            }
            args[0] = "10";
            args[1] = "VT1.5";
            if (crSel.length > 9 && ckt.getCircuitSize() == 0) {
              ErrorMsg.displayError(getParent(),
                                    NEMC.EID_CEMR_MEMBER_DELETION, args);
              return;
            }
            args[0] = "5";
            args[1] = "VC4";
            if (crSel.length > 4 && ckt.getCircuitSize() == 12) {
              ErrorMsg.displayError(getParent(),
                                    NEMC.EID_CEMR_MEMBER_DELETION, args);
              return;
            }
            args[0] = "5";
            args[1] = "VC3";
            if (crSel.length > 4 && ckt.getCircuitSize() == 11) {
              ErrorMsg.displayError(getParent(),
                                    NEMC.EID_CEMR_MEMBER_DELETION, args);
              return;
            }
            args[0] = "30";
            args[1] = "VC12";
            if (crSel.length > 29 && ckt.getCircuitSize() == 10) {
              ErrorMsg.displayError(getParent(),
                                    NEMC.EID_CEMR_MEMBER_DELETION, args);
              return;
            }
          }
        // The info dialog receives the PREF_DELETE_VALUE preference key; its result is not
        // checked, so deletion always proceeds after it.
        String prefDescription =
            "VCAT: Deleting members changes the circuit size";
        IgnorableDialog.infoDialog(this,
                            FULLY_DELETE_WARN_MSG,
                            DELETE_TITLE,
                            PREF_DELETE_VALUE,
                            prefDescription);
        // Any failure from destroyMemberCkts is logged and shown to the user with the exception's
        // message.
        try {
            ((NetVcatCircuit)ckt).destroyMemberCkts(getSelectedCircuits());
        } catch (Exception ex) {
            if (db.on()) db.printStackTrace(ex);
            ErrorMsg.displayError(this,
                NEMC.EID_VCAT_MEMBER_DELETE_FAILED_PARAM_1, ex.getMessage());
        }
        }
    }

    if (e.getSource() == addMemBtn) {
        // Holding Ctrl+Shift while clicking Add passes false for the ATP-format drop data flag.
        boolean dropATPFomatData = !EventMaskUtil.isCtrlShiftPressed(e);
        Frame frame = JOptionPane.getFrameForComponent(this);
        AddVcatMembersDialog dlg = new AddVcatMembersDialog(frame, ckt, dropATPFomatData);
        dlg.showModal();
    }
  }
  
  /**
   * Returns true as soon as any termination reports LCAS mode 2, and false for an empty list or
   * when none does.
   */
  private boolean isVcatTermLCAS(){
      NetVcatCircuit vcatCkt = (NetVcatCircuit)ckt;
      List vcatTerms = vcatCkt.getAllVcatTerms();
 
      if (vcatTerms.size() == 0) return false;
      
      Iterator i = vcatTerms.iterator();
      while(i.hasNext() ){
          INetVcatTermination vcatTerm = (INetVcatTermination)i.next();
          if (vcatTerm.getLcasMode() == 2){
              return true;
          }
      }

      return false;
  }
  
  /**
   * Maps each selected row to the circuit in model column 0, in selection order. An empty
   * selection shows the not-selected error and returns a zero-length array, never null.
   */
  protected INetCircuit[] getSelectedCircuits() {
    INetCircuit[] ckts = null;

    int[] rows = table.getSelectedRows();

    ckts = new INetCircuit[rows.length];

    for (int i = 0; i < rows.length; i++) {
      ckts[i] = (INetCircuit)model.getValueAt(rows[i], 0);
    }

    if (ckts.length == 0) {
      ErrorMsg.displayError(this, NEMC.EID_CKT_MEMBER_NOT_SELECTED);
      ckts = new INetCircuit[0];
    }

    return (ckts);
  }

  private void editSelectedCircuits(INetCircuit[] ckts) {
      // Asking for more than MAX_RECOMMENDED_DIALOGS (4) circuits, for example 6, triggers a
      // yes/no prompt titled "Open 6 Edit Circuit Dialogs", and declining opens none.
      if (ckts.length > MAX_RECOMMENDED_DIALOGS) {
          boolean doEdit = SellatixDialog.yesNoDialog(this,
              "You have chosen to open " + ckts.length + " Edit Circuit Dialogs at once.\n"
              + "The recommended maximum is " + MAX_RECOMMENDED_DIALOGS + ".\n"
              + "Are you sure you wish to do this?",
              "Open " + ckts.length
              + " Edit Circuit Dialogs");
          if (!doEdit) {
              return;
          }
      }

      for (int i = 0; i < ckts.length; i++) {
          // One dialog per circuit, obtained from CircuitEditDialog.instance.
          CircuitEditDialog dlg = CircuitEditDialog.instance(ckts[i]);
          dlg.show();
      }
  }

  public void valueChanged(ListSelectionEvent e) {
    // Events fired while a drag-selection is still adjusting are ignored, so the buttons update
    // once per settled selection.
    if (e.getValueIsAdjusting() == false) {
      syncButtons();
    }
  }

  protected void syncButtons() {
    // -1 marks a missing table and is used only to word the debug message below.
    int selRows = (table != null) ? table.getSelectedRowCount() : -1;
    int totRows = (table != null) ? table.getRowCount() : -1;

    if (db.on()) {
      db.println("syncButtons " +
                 ( (selRows == -1 || totRows == -1) ? "table is null" :
                   (selRows + "/" + totRows + " (Sel/Tot)" +
                    (selRows > totRows ? " !!!" : ""))));
    }

    if (table != null) {
      // Edit needs only a non-empty selection, while Delete also needs vcgReconfigurable.
      boolean ckts = totRows > 0 && selRows > 0;

      if (ckts) {
        editMemBn.setEnabled(true);

        // disable the deletion of vcat members if the vcat is not reconfigurable
        if (vcgReconfigurable){
            enableComponent(delMemBtn);
        }

      }
      else {
        editMemBn.setEnabled(false);
        delMemBtn.setEnabled(false);
      }
    }
    else {
      editMemBn.setEnabled(false);
      delMemBtn.setEnabled(false);
    }
  }

  public void mouseClicked(MouseEvent e) {
    // A double-click selects just the row under the pointer and opens its edit dialog. A click
    // below the last row, where rowAtPoint gives -1, is ignored.
    if (e.getClickCount() == 2) {
      // get selected row
      Point p = e.getPoint();
      int row = table.rowAtPoint(p);

      if (row == -1) {
        return;
      }

      table.setRowSelectionInterval(row, row);

      INetCircuit[] ckts = getSelectedCircuits();
      editSelectedCircuits(ckts);
    }
  }

  // Unused mouse adapter stubs
  public void mouseEntered(MouseEvent e) {}

  public void mouseExited(MouseEvent e) {}

  public void mousePressed(MouseEvent e) {}

  public void mouseReleased(MouseEvent e) {}

/**
 * Title shared by the force-deletion warning and the info dialog shown before members are
 * destroyed.
 */
final static String DELETE_TITLE    = "Delete Members";
/**
 * Preference key handed to the ignorable info dialog in the delete path.
 */
final static String PREF_DELETE_VALUE = "warnDeleteMembers";
final static String PREF_DELETE_DESCR =
    "VCAT: Deleting members changes the circuit size";

final static String FULLY_DELETE_WARN_MSG =
    "Deleting members changes the circuit size.";

}
