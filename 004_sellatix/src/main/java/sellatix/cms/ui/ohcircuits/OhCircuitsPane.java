/*
 * Shows overhead circuits in a sortable table fed by an OhCircuitDataSource, with buttons to
 * create, edit, delete, merge and search them, and a combo box that limits the rows to the
 * network, the node or the card. enteringPage builds everything on the first visit and only
 * re-enables the data source on later visits. leavingPage disables the source and saves column
 * preferences. Every button and combo action goes through actionPerformed, which ends with
 * syncButtons to match the delete and edit buttons to the selection. Table changes rebuild
 * circuitsVector, the row snapshot shared with the search dialog, and reselect circuits while a
 * preselection from setPreselectedCircuitIds is active; any mouse click ends that preselection.
 */
package sellatix.cms.ui.ohcircuits;

import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NodeModel;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.model.ohcircuits.OhCircuitDataSource;
import sellatix.cms.ocm.OhCircuit;
import sellatix.cms.ocm.OhCircuitManager;
import sellatix.cms.ui.AbstractPane;
import sellatix.cms.ui.CSHelpButton;
import sellatix.cms.ui.IPreselectCircuits;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.TabbedView;
import sellatix.cms.ui.TablePropertyMgr;
import sellatix.cms.ui.circuits.ByNameTable;
import sellatix.util.AnnotatedException;
import sellatix.util.CEMC;
import sellatix.util.ErrorMsg;
import sellatix.util.IAsyncObserver;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.row.RowDataSourceListener;
import sellatix.util.gui.row.SortableRowTableModel;
import sellatix.util.job.JobStatus;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class OhCircuitsPane extends AbstractPane
     implements ActionListener, IAsyncObserver, IPreselectCircuits,
                TableModelListener, RowDataSourceListener,
                ListSelectionListener, MouseListener  {

    /**
     * Button captions; actionPerformed tells the buttons apart by object identity, not by these
     * strings.
     */
    public static final String CREATE = "Create...";
    public static final String DELETE = "Delete...";
    public static final String EDIT = "Edit...";
    public static final String SEARCH = "Search...";
    public static final String MERGE = "Merge...";
    public static final String UPGRADE = "Upgrade";

    /**
     * Scope choices for the combo box; SCOPE_CARD is added only when the pane's UI model is a
     * module model.
     */
    private static final String SCOPE_NET = "Network";
    private static final String SCOPE_NODE = "Node";
    private static final String SCOPE_CARD = "Card";

    UScrollPane scrollPane;
    private JPanel buttons;
    private JButton createPB;
    private JButton deletePB;
    private JButton editPB;
    private JButton mergePB;
    private JButton searchPB;
    private JButton upgradePB;
    private JComboBox scopeCB;

    /**
     * Snapshot of every circuit currently in the table, in view order, rebuilt by
     * updateCircuitSearchInfo and handed to the search dialog.
     */
    private Vector circuitsVector;
    private SortableRowTableModel model;
    private OhCircuitDataSource source;

    /**
     * Guards the lazy construction in enteringPage; destroy checks it because model and source
     * stay null until the first visit.
     */
    private boolean inited = false;

    /**
     * Null until Search is first pressed, so updateCircuitSearchInfo pushes snapshots to the
     * dialog only after that.
     */
    private OhCircuitSearchDialog csd = null;

    //Set of circuitIds to be selected
    private List preselectedCircuitIds = null;
    /**
     * True while the preselected ids should be reapplied whenever the table data changes; cleared
     * by any mouse click or by a list with no circuit ids.
     */
    private boolean preselectionsActive = false;

    public OhCircuitsPane(String name, IModel model, TabbedView tview) {
        super(name, model, tview);
        setDefaultPrivilegeLevel( SecurityLevel.PROVISIONING);
    }

    /**
     * The steps run in a fixed order: getButtonBar creates scopeCB, which setDefaultCircuitScope
     * needs; the source is built from that scope; the table model wraps the source; and the table
     * must exist before updateCircuitSearchInfo reads its rows.
     */
    public void enteringPage( ) {

        if (!inited) {
            buttons = getButtonBar();
            setDefaultCircuitScope();
            source = new OhCircuitDataSource(getCurrentCircuitScope());
            source.addRowDataSourceListener(this);
            model = new SortableRowTableModel(source,
                OhCircuitColumnRenderer.createTableRenderers(0), OhCircuit.class);
            table = new ByNameTable(model);
            updateCircuitSearchInfo();
            upgradePB.setVisible(false);
            setLayout(new BorderLayout( ));
            scrollPane = new UScrollPane(table);
            scrollPane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
            add(scrollPane, BorderLayout.CENTER);
            add(buttons, BorderLayout.SOUTH);
            table.addMouseListener(this);
            table.getSelectionModel().addListSelectionListener(this);
            model.addTableModelListener(this);
            inited = true;
        } else {
            // Later visits only undo the setEnabled(false) done in leavingPage.
            source.setEnabled(true);
        }
        // Column preferences are restored on every visit and saved again by leavingPage and
        // destroy.
        TablePropertyMgr.getColumnPrefs(table, getClass().getName());

    }

    /**
     * Relies on enteringPage having run at least once, since source is created there.
     */
    public void leavingPage( ) throws Exception {
        source.setEnabled(false);
        TablePropertyMgr.setColumnPrefs(table, getClass().getName());
    }

    public void refresh( ) {
    }

    /**
     * Preferences are saved whether or not the pane was built; the model, listener and source are
     * released only when they exist.
     */
    public void destroy( ) {
        TablePropertyMgr.setColumnPrefs(table, getClass().getName());
        if (inited) {
            model.release();
            source.removeRowDataSourceListener(this);
            source.dispose();
        }
        preselectedCircuitIds = null;
        super.destroy();
    }

    //Implements ActionListener
    public void actionPerformed(ActionEvent e) {
        // This local variable hides the data source field, which is why the scope branch uses
        // this.source.
        Object source = e.getSource();
        if (source == createPB) {
            createCircuit();
        } else if (source == deletePB) {
            // The delete path asks for confirmation with a traffic warning in front; a refusal or
            // an empty selection yields an empty array.
            deleteSelectedCircuits(getSelectedCircuits("Delete", true,
                "Deleting overhead circuits with ports enabled will affect traffic being transported on the overhead circuits.\n"));
        } else if (source == editPB) {
            editSelectedCircuits(getSelectedCircuits("Edit", false));
        } else if (source == mergePB) {
            mergeCircuits();
        } else if (source == searchPB) {
            // The dialog gets the table, the scroll pane and the current snapshot, and starts on
            // the first selected row's circuit if any row is selected.
            csd=OhCircuitSearchDialog.getInstance(this,table,scrollPane,circuitsVector);
               if (table.getSelectedRowCount() > 0) {
                    OhCircuit tempCircuit = (OhCircuit)table.getValueAt(table.getSelectedRow(), 0 );
                    csd.setSelectedCircuit(tempCircuit);
                }
                csd.show();
        } else if (source == scopeCB && this.source != null) {
            // Circuit filter scope changed by user
            this.source.setCircuitScope(getCurrentCircuitScope());
        }
        // With true, the snapshot is also refreshed whenever rows are selected.
        syncButtons(true);
    }

    /**
     * The dialog's source and destination nodes are preset to the pane's node, or the card's node
     * if it is a NodeModel. A card whose node is not a NodeModel clears both, and any other UI
     * model leaves them as the dialog has them.
     */
    private void createCircuit() {
        OhCircuitCreationDialog crDlg = OhCircuitCreationDialog.instance(this);
        IModel appMod = getUiModel();
        if (appMod instanceof NodeModel) {
            NodeModel nodeModel = (NodeModel)appMod;
            crDlg.setSourceNode(nodeModel);
            crDlg.setDestNode(nodeModel);
        } else if (appMod instanceof IModuleModel) {
            INodeModel nodeModel = ((IModuleModel)appMod).getNodeModel();
            if(nodeModel instanceof NodeModel){
                crDlg.setSourceNode((NodeModel)nodeModel);
                crDlg.setDestNode((NodeModel)nodeModel);
            }
            else {
                crDlg.setSourceNode(null);
                crDlg.setDestNode(null);
            }
        }
        crDlg.show();
    }

    /**
     * Merges every circuit known to the manager, not only the selected rows, after a yes/no
     * confirmation; the count is reported, and an AnnotatedException is logged and shown.
     */
    private void mergeCircuits() {
        if (SellatixDialog.yesNoDialog(this,
            "The merged UDC and Orderwire circuits can form termination-to-termination\n"
            + "paths.\n"
            + "Such paths are formed by one termination-to-cross-connection \n"
            + "circuit, zero or more cross-connection-to-cross-connection circuits \n"
            + "and one cross-connection-to-termination circuit, \n"
            + "connected by existing links.\n"
            + "Are you sure you want to continue?", "Merge Circuit")) {
            try {
                int totalMergedCount = OhCircuitManager.instance().mergeAllCircuits();
                SellatixDialog.infoDialog(this
                    , "In total " + totalMergedCount + " circuits were "
                    + "successfully merged."
                    , "Circuit Merge Succeeded");
            } catch (AnnotatedException exception) {
                db.printStackTrace(exception);
                ErrorMsg.displayError(this, NEMC.EID_ERROR_MERGE_CIRCUITS_PARAM_1, exception.getMessage());
            }
        }
    }

    /**
     * Public variant with no warning text in front of the delete confirmation.
     */
    public OhCircuit[] getSelectedCircuits(String operation, boolean deleteOp) {
        return getSelectedCircuits(operation, deleteOp, "");
    }

    /**
     * An empty result means the caller should do nothing. That happens after the "no circuits
     * selected" error or when a delete is declined. For 3 rows and "Delete", the question reads
     * "delete the  3 selected circuits?" under the title "Delete Circuit".
     */
    private OhCircuit[] getSelectedCircuits(String operation, boolean deleteOp, String messagePrefix) {
        OhCircuit[] circuits;
        int selRows[] = table.getSelectedRows();
        circuits = new OhCircuit[selRows.length];
        for (int i = 0; i < selRows.length; i++)
            circuits[i] = (OhCircuit)model.getValueAt(selRows[i],0);
        if (circuits.length == 0) {
            ErrorMsg.displayError(this, NEMC.EID_NO_CIRCUITS_SELECTED_PARAM_1, operation + " circuit.");
        } else if (deleteOp && !SellatixDialog.yesNoDialog(this,
            messagePrefix
            + "Are you sure you want to " + operation.toLowerCase() + " the "
            + (circuits.length == 1 ? " selected circuit?"
            : " " + circuits.length + " selected circuits?"),
                operation + " Circuit")) {
            //Set size to 0 as a special case.
            circuits = new OhCircuit[0];
        }
        return circuits;
    }

    /**
     * deleteCheck returns the positions of partial circuits, or null when there are none. Those
     * circuits start out excluded and come back only if confirmed one by one. Example: 5 circuits
     * with partialIndexes {1,3}; Yes to 1 and No to 3 turns the array into {-1,3} and the count
     * into 4, so circuits 0, 1, 2 and 4 are deleted. The compaction below expects the indexes in
     * ascending order.
     */
    private void deleteSelectedCircuits(OhCircuit circuits[]) {
        int partialIndexes[] = OhCircuitManager.instance().deleteCheck(circuits);
        OhCircuit circuitsToDelete[] = circuits;
        int cntCircuitsToDelete = circuits.length;
        if (partialIndexes != null) {
            /*
             * Prepare the dialog for partial circuits.
             */
            String title = "Deleting partial circuit";
            String options[] = new String[]{"Yes", "Yes to All", "No", "Cancel"};
            boolean toAll = false;
            // Index 2 in options is "No", so pressing Enter keeps the circuit.
            int defaultOption = 2; // "No"
            // Every partial circuit starts excluded from the count.
            cntCircuitsToDelete -= partialIndexes.length;
            int deleteOneAnswer;

            /*
             * Go through the list of partial circuits.
             */
        showDialog:
            for (int pi = 0; pi < partialIndexes.length && !toAll; pi++) {
                // Closing the dialog returns JOptionPane.CLOSED_OPTION (-1), which matches no
                // case, so it acts like No.
                deleteOneAnswer = JOptionPane.showOptionDialog(this,
                    "The circuit \"" + circuits[partialIndexes[pi]].getCircuitName()
                    + "\""
                    + "is in the PARTIAL state; deletion might strand bandwidth."
                    + "\nIs it OK to force the deletion of the circuit?",
                    title,
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null, options, options[defaultOption]);

                switch (deleteOneAnswer) {
                case 0: //Yes - keep this one in the to-be-deleted set
                    partialIndexes[pi] = -1;
                    cntCircuitsToDelete++;
                    break;
                case 1: //Yes To All - keep this and every later one in the to-be-deleted set
                    toAll = true;
                    // Starts at pi so the current circuit is kept too; toAll then stops the outer
                    // loop.
                    for (int pj = pi; pj < partialIndexes.length; pj++) {
                        partialIndexes[pj] = -1;
                        cntCircuitsToDelete++;
                    }
                    break;
                case 2: //No - Default - remove this one from the to-be-deleted set
                    break;
                case 3: //Cancel
                    cntCircuitsToDelete = 0;
                    // The labelled break leaves the for loop, not just the switch, so no further
                    // questions are asked.
                    break showDialog;
                }//End of switch
            }

            // cntCircuitsToDelete is 0 after Cancel or when every partial circuit was refused and
            // no others remain.
            if (cntCircuitsToDelete > 0) {
                /*
                 * Prepare the array of remaining circuitsToDelete[].
                 */
                if (cntCircuitsToDelete == circuits.length) {
                    /* Easy case */
                    circuitsToDelete = circuits;
                } else {
                    // Keeps each circuit whose position is not a remaining partial index.
                    circuitsToDelete = new OhCircuit[cntCircuitsToDelete];
                    int pi = 0, ci = 0;
                    for (int i = 0; i < circuits.length; i++) {
                        // pi points at the next partial index still excluded; when i reaches it,
                        // circuit i is skipped.
                        if (pi < partialIndexes.length && i == partialIndexes[pi]) {
                            pi++;
                        } else {
                            if (ci < cntCircuitsToDelete) {
                                circuitsToDelete[ci++] = circuits[i];
                                // A -1 never equals a position, so pi steps past one -1 per kept
                                // circuit, bringing the next real index to the front before i
                                // reaches it.
                                if (pi < partialIndexes.length
                                    && partialIndexes[pi] == -1) {
                                    pi++;
                                }
                            }
                        }
                    }
                }
            }//end remaining array
        }//end if partial circuits
        try {
            if (cntCircuitsToDelete > 0) {
                //To prevent the deletion of a circuit while it resides on a node
                //that is Version Up
                for(int i=0;i<circuitsToDelete.length;i++){
                    // A single circuit on a node in version up cancels the whole deletion, not
                    // only that circuit.
                    if(circuitsToDelete[i].isCircuitNodesInVersionUp()){
                        ErrorMsg.displayDetailed(this,NEMC.EID_CIRCUIT_DELETION_ERROR
                                   ,CEMC.EID_NODE_UPGRADING_EXCEPTION.getMessage());
                        return;
                    }
                }
                // This pane is passed as the observer, so asyncUpdate receives the deletion
                // result.
                OhCircuitManager.instance().deleteSelectedCircuits(circuitsToDelete, this);
            }
        } catch (Exception ex) {
            db.printStackTrace(ex);
            ErrorMsg.displayError(this, NEMC.EID_CIRCUIT_DELETION_ERROR);
        }
    }

    private void editSelectedCircuits(OhCircuit circuits[]) {
        for (int i = 0; i < circuits.length; i++) {
            if (circuits[i].isComplete()) {
                OhCircuitEditDialog edit = OhCircuitEditDialog.getInstance(circuits[i]);
                edit.show();
            } else {
                SellatixDialog.infoDialog(this,
                    "Circuits in the PARTIAL state cannot be edited.",
                    "Circuit Edit");
            }
        }
    }

    /**
     * Edit is enabled only for users with provisioning rights, and Search is always enabled. The
     * combo starts with the network and node choices; setDefaultCircuitScope may add the card
     * choice.
     */
    private JPanel getButtonBar() {
        createPB = makeActionButton(CREATE);
        deletePB = makeActionButton(DELETE);
        editPB = makeActionButton(EDIT);
        editPB.setEnabled(isUserAuthorized(SecurityLevel.PROVISIONING));
        mergePB = makeActionButton(MERGE);
        searchPB = makeActionButton(SEARCH);
        searchPB.setEnabled(true);
        upgradePB = makeActionButton(UPGRADE);

        scopeCB = new JComboBox(new Object[]{SCOPE_NET, SCOPE_NODE});
        scopeCB.addActionListener(this);

        JPanel panel = createHorizontalPanel(null);
        panel.setLayout(new BorderLayout( ));

        JPanel buttonsLeftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        JPanel buttonRightPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));

        buttonsLeftPanel.add(createPB);
        buttonsLeftPanel.add(editPB);
        buttonsLeftPanel.add(deletePB);
        buttonsLeftPanel.add(mergePB);
        buttonsLeftPanel.add(searchPB);
        buttonsLeftPanel.add(upgradePB);
        buttonRightPanel.add(new CSHelpButton(NetCSHelpConst.OhCircuitsPane));

        panel.add(buttonsLeftPanel, BorderLayout.CENTER);
        panel.add(buttonRightPanel, BorderLayout.EAST);
        return panel;
    }

    /**
     * Each button reports to actionPerformed, which recognises it by identity.
     */
    private JButton makeActionButton(String s) {
        JButton button = new JButton(s);
        button.addActionListener(this);
        button.setFocusPainted(false);
        enableComponent(button);
        return button;
    }

    /**
     * The module model is checked first, so a model that is both a module and a node gets card
     * scope. A network-level model fixes the scope at Network and disables the combo.
     */
    private void setDefaultCircuitScope() {
        IModel appMod = getUiModel();
        if (appMod instanceof IModuleModel) {
            //Add filter on card
            scopeCB.setEnabled(true);
            scopeCB.addItem(SCOPE_CARD);
            scopeCB.setSelectedItem(SCOPE_CARD);
        } else if (appMod instanceof INodeModel) {
            scopeCB.setEnabled(true);
            scopeCB.setSelectedItem(SCOPE_NODE);
        } else {
            scopeCB.setEnabled(false);
            scopeCB.setSelectedItem(SCOPE_NET);
        }
    }

    /**
     * Null means the whole network. Node scope uses the UI model's node model, and card scope uses
     * the UI model itself. An unknown selection also yields null.
     */
    private IModel getCurrentCircuitScope() {
        Object selCm = scopeCB.getSelectedItem();
        IModel circuitScope = null;
        if (SCOPE_NET.equals(selCm)) {
            circuitScope = null;
        } else if (SCOPE_NODE.equals(selCm)) {
            circuitScope = getUiModel().getNodeModel();
        } else if (SCOPE_CARD.equals(selCm)) {
            circuitScope = getUiModel();
        }
        return circuitScope;
    }

    //update information of circuitsVector to circuit search dialog
    private void updateCircuitSearchInfo() {
        // Rows whose value cannot be read as an OhCircuit are skipped, so the snapshot can be
        // shorter than the row count.
        int len;
        len = model.getRowCount();
        //get all circuits and add them into the circuitsVector
        Vector tempCircuitsVector = new Vector(len);
        for (int i = 0; i < len; i++) {
            try {
                OhCircuit tempCircuit = (OhCircuit)table.getValueAt(i, 0 );
                tempCircuitsVector.add(tempCircuit);

            } catch (Exception ex) {
                continue;
            }
        }
        circuitsVector=tempCircuitsVector;
        if (db.on)
        	db.fine("CircuitsPane:updateCircuitSearchInfo: " + tempCircuitsVector.toString());
        //Synchronize update to search dialog
        if(csd==null) return;
        // Both setters run while the dialog's monitor is held, so code that also synchronizes on
        // the dialog sees the snapshot and table change together.
        synchronized (csd) {
            csd.setCircuitsVector(circuitsVector);
            csd.setTable(table);
        }
    }

    //Implements TableModelListener
    public void tableChanged(TableModelEvent evt) {
        // The snapshot is rebuilt here, so syncButtons is told not to rebuild it again.
        updateCircuitSearchInfo();
        syncButtons(false);
        //Select the preselected circuits, if any
        if(preselectionsActive){
            selectPreselectedCircuits();
        }
    }

    /**
     * Clears the selection, then adds every row whose circuit id is in preselectedCircuitIds. The
     * list must be non-null; callers reach this only while preselectionsActive is set or just
     * after a non-empty list arrives.
     */
    private void selectPreselectedCircuits() {
        if(null != table) {
            table.clearSelection();
            OhCircuit netCircuit = null;
            for(int row = 0; row < table.getRowCount(); row++) {
                netCircuit = (OhCircuit)table.getValueAt(row, 0);
                if(null != netCircuit) {
                    //If this is a preselected circuit then select the corresponding table row
                    if(preselectedCircuitIds.contains(netCircuit.getCircuitId())) {
                        table.getSelectionModel().addSelectionInterval(row, row);
                    }
                }
                else {
                    if(db.on) db.fine("netCircuit was null");
                }
            }
        }
        else {
            if(db.on) db.fine("table was null");
        }
    }

    //Implements IAsyncObserver
    public void asyncUpdate(Object o, JobStatus js) {
        // The job result is expected to be a String message. The dialog is queued with invokeLater
        // so it is built on the event dispatch thread, whatever thread delivers the update.
        final String parameter = (String)js.getResult();
        SwingUtilities.invokeLater(new Runnable( ) {
            public void run( ) {
                SellatixDialog.infoDialog(OhCircuitsPane.this,
                    parameter, "Circuit Deletion Result");
            }
        });
    }

    public void setPreselectedCircuitIds(List circuitIds) {
        preselectedCircuitIds = circuitIds;
        // The alarm panes may put the port or node model ahead of the circuit ids. A list without
        // circuit ids is treated as "no affected circuits" and ends any pending preselection.
        int ids = (null == preselectedCircuitIds) ? 0 : preselectedCircuitIds.size();
        // Only the first element is checked. Example: [portModel, id1, id2] counts 2 ids and
        // selects rows, while [nodeModel] counts 0 and shows the "no circuits affected" message.
        if(ids > 0 && !(preselectedCircuitIds.get(0) instanceof ICircuitId)) ids--;
        if(ids == 0) {
            preselectionsActive = false;
            //If there is no correct id info, display no circuits selected
            SellatixDialog.infoDialog(this, "There are no circuits affected by this alarm.", "No Circuits Affected");
        } else {
            preselectionsActive = true;
            //Otherwise, the system will attempt to select the appropriate
            //circuit id's.
            selectPreselectedCircuits();
        }
    }

    //Implements ListSelectionListener
    public void valueChanged(ListSelectionEvent lse) {
        //If the selection is still adjusting, then don't change the buttons yet
        if(!lse.getValueIsAdjusting()) {
            syncButtons(true);
        }
    }

    /**
     * The -1 counts appear only in the debug text. Delete and Edit need at least one selected row,
     * and Edit also needs provisioning rights.
     */
    private void syncButtons(boolean updateCircuitsVector) {
        int selectedRows = table != null ? table.getSelectedRowCount() : -1;
        int totalRows = table != null ? table.getRowCount() : -1;
        if (db.on())
            db.fine("syncButtons " + (selectedRows != -1 && totalRows != -1
                ? "" + selectedRows + "/" + totalRows
                + " (Sel/Tot)" + ((selectedRows > totalRows) ? " !!!" : "") : "table is null"));
        if (table != null) {
            if (table.getSelectedRowCount() > 0 &&
                (table.getRowCount() > 0)) {
                enableComponent(deletePB);
                editPB.setEnabled(isUserAuthorized(SecurityLevel.PROVISIONING));
                if (updateCircuitsVector) {
                    updateCircuitSearchInfo();
                }
            } else {
                editPB.setEnabled(false);
                deletePB.setEnabled(false);
            }
        }
    }
    //implement MouseListener
    public void mouseClicked(MouseEvent e) {
        //Any click clears the preselected circuits.
        preselectionsActive = false;
        preselectedCircuitIds = null;
        // The click has already ended any preselection before the double-click check.
        if(e.getClickCount() == 2) {
            //2 clicks means its a double-click
            int rowPointed = table.rowAtPoint(e.getPoint());
            if(rowPointed != -1) {
                //set the table's selection to the double clicked item
                table.setRowSelectionInterval(rowPointed, rowPointed);
                // The row is selected even without provisioning rights; only the edit dialog is
                // withheld.
                if(isUserAuthorized(SecurityLevel.PROVISIONING))
                    editSelectedCircuits(getSelectedCircuits("Edit", false));
            }
        }
    }
    public void mousePressed(MouseEvent e) {
        //Don't need to do anything with this.
    }
    public void mouseReleased(MouseEvent e) {
        //Don't need to do anything with this.
    }
    public void mouseEntered(MouseEvent e) {
        //Don't need to do anything with this.
    }
    public void mouseExited(MouseEvent e) {
        //Don't need to do anything with this.
    }

    //Implement the RowDataSourceListener; only the data source change methods are used
    public void rowsAdded(int startIndex, int endIndex) {}
    public void rowsUpdated(int startIndex, int endIndex) {}
    public void rowsDeleted(int startIndex, int endIndex) {}

    //Respond to dataSourceChanged by cleaning out and reselecting items
    public void dataSourceChanged() {
        // Full reloads reapply the preselection later rather than right away.
        if(preselectionsActive){
            delayedSelectPreselectedCircuits();
        }
    }
    public void dataStructureChanged() {}

    //Implement the Bulk Update RowDataSourceListener methods
    public void bulkRowAdded(int row, Object data) {}
    public void bulkRowUpdated(int row, Object oldData, Object newData) {}
    public void bulkRowDeleted(int row, Object data) {}

    //if this is a bulk reload then do the delayed select.
    public void bulkDataSourceChanged() {
        if(preselectionsActive){
            delayedSelectPreselectedCircuits();
        }
    }
    public void bulkUpdateView() {}

    /**
     * The runnable runs after the events already queued, then waits 100 ms on the event dispatch
     * thread before reapplying the selection.
     */
    private void delayedSelectPreselectedCircuits() {
        SwingUtilities.invokeLater(new Runnable( ) {
            public void run( ) {
                try{ Thread.sleep(100); }catch(Exception e){}
                selectPreselectedCircuits();
            }
        });
    }

    /**
     * Returns false for any node without the MULTISHELF feature, without asking the node itself.
     */
    private boolean isMSNode(INodeModel node) {
        boolean isMSNode = false;
        if (Feature.provides(node, Feature.MULTISHELF))
            isMSNode = node.isMultishelf( );
        return isMSNode;
    }

    private final static SDebug db = new SDebug("OhCircuitsPane");

}
