/*
 * Shows SVLAN circuits in a table, with buttons to create, edit, delete and search them, an SVLAN
 * range editor with a Refresh button that rediscovers circuits in that range, and a scope combo
 * box that narrows the table to network, node, shelf or card. The first enteringPage builds the
 * button bar, fills the scope box, creates the data source and table model from that scope, and
 * wires listeners. destroy undoes that wiring. Selection and table changes go through syncButtons,
 * which enables edit and delete and rebuilds the circuit vector shared with the search dialog.
 * Deletion runs from the Delete button through a confirmation dialog and partial-circuit prompts
 * to NetCircuitManager, and job results come back through asyncUpdate, which posts logs to the
 * event bus. Preselected circuit ids are selected later on the event thread, and a mouse click
 * replaces them with the current selection.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.INodeShelfModel;
import sellatix.cms.model.NodeModel;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.model.circuits.SvlanCircuitDataSource;
import sellatix.cms.ncp.DeletionError;
import sellatix.cms.ncp.DeletionWarning;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.ncp.NetCircuitWatchDog;
import sellatix.cms.ui.AbstractPane;
import sellatix.cms.ui.CSHelpButton;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.IPreselectCircuits;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.TabbedView;
import sellatix.cms.ui.TablePropertyMgr;
import sellatix.util.DetailedLog;
import sellatix.util.ErrorMsg;
import sellatix.util.EventBus;
import sellatix.util.EventBusServices;
import sellatix.util.EventMaskUtil;
import sellatix.util.IAsyncObserver;
import sellatix.util.NEMC;
import sellatix.util.PluralisationUtil;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.SvlanRange;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.DetailedDialog;
import sellatix.util.gui.UFrame;
import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.VlanListPropertyEditor;
import sellatix.util.gui.row.ColumnRenderer;
import sellatix.util.job.JobStatus;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumnModel;

/**
 * Main circuits table.
 *
 */
public class SvlanCircuitsPane extends AbstractPane implements 
    ActionListener, IAsyncObserver, IPreselectCircuits,TableModelListener, ListSelectionListener, MouseListener, PropertyChangeListener
{

    /** Limit the amount of circuits user can delete with one command */
    private static final int MAX_DEL_CIRCUITS_NUM = 200;
    /** Button label. */
    public static final String CREATE = "Create...";
    /** Button label. */
    public static final String DELETE = "Delete...";
    /** Button label. */
    public static final String EDIT = "Edit...";
    /** Button label. */
    public static final String SEARCH = "Search...";
    /** Button label. */
    public static final String QUERY = "Query...";    
    /** Button label. */
    public static final String REFRESH = "Refresh";
    /** Label and listbox identifier. */
    protected static final String SCOPE_LABEL = "Scope:";
    /** Listbox choice. */
    protected static final String SCOPE_NET = "Network";
    /** Listbox choice dependent on network scope. */
    protected static final String SCOPE_NODE = "Node";
    /** Listbox choice dependent on node scope. */
    protected static final String SCOPE_SHELF = "Shelf";
    /** Listbox choice dependent on node scope. */
    protected static final String SCOPE_CARD = "Card";
    /** Overriding str for scope network (in all view). */
    private static final String SCOPE_NET_ALL = "Network (All)";
    /** Overriding str for scope network in dwdm view. */
    private static final String SCOPE_NET_DWDM = "Network (DWDM)";
    /** Overriding str for scope network in tdm view. */
    private static final String SCOPE_NET_TDM = "Network (TDM)";
    
    /**
     * Set only by setDefaultCircuitScope from the node-type preference. It is pushed into the data
     * source filter on every enteringPage and picks the wording of the no-match message in
     * selectPreselectedCircuits.
     */
    private int netViewLayer; // 0 for all, 1 for dwdm, 2 for tdm
    
    /** Pane to hold table. */
    UScrollPane scrollPane;
    /** Panel to hold buttons (and scope listbox). */
    private JPanel buttons;
    /** Create button. */
    private JButton createPB;
    /** Delete button. */
    private JButton deletePB;
    /** Edit button. */
    private JButton editPB;
    /** Search button. */
    private JButton searchPB;
    
    /**
     * Starts SVLAN rediscovery. It is disabled while the discovery thread runs and is re-enabled
     * by that thread after its wait ends.
     */
    private JButton refreshPB;    
    /** Scope Combo Box for picking circuit scope. */
    protected JComboBox scopeCB;
    /** SVLAN Range to be discovered */
    private VlanListPropertyEditor svlanList;
	/** Circuits vector */
    private Vector circuitsVector;
    /** Table model. */
    private CircuitsTableModel model;
    /** Model wraps. */
    private SvlanCircuitDataSource source;
    /** Has been inited? */
    private boolean inited = false;
    /** Circuit Search Dialog */
    private CircuitSearchDialog csd = null;
    /** Column renderers for the table */
    private ColumnRenderer[] columnRenderers = null;
    /** Circuit IDs preselected for showing in the pane */
    private List preselectedCircuitIds = null;
    /** How many edit circuit dialogs recommended to open at once */
    protected static final int MAX_RECOMMENDED_DIALOGS = 7;
    /**
     * One wizard info object is reused for every create. createCircuit overwrites its endpoints
     * and type on each call before building the dialog.
     */
    private CcdWizardInfo wizardInfo = new CcdWizardInfo();
    /**
     * srcNode and dstNode are set by createCircuit from the UI model. When the model is neither a
     * NodeModel nor an IModuleModel they keep their previous values, which start as null.
     */
    private INodeModel srcNode = null;
    private INodeModel dstNode = null;
	/* SVLAN Range */
	private SvlanRange[] range;
    /** Is set to true when preselected circuit ids are set */
	private boolean preselectionsActive = false;
    /** Value to store user selection on the Circuit Deletion dialog */
    private boolean notifyCktDeletionCompletion = false;
    
    /**
     * Constructor.
     * @param label Tab label.
     */
    public SvlanCircuitsPane (String label, IModel uiModel, TabbedView parentTabView) {
        super (label, uiModel, parentTabView);
        setDefaultPrivilegeLevel(SecurityLevel.PROVISIONING);
    }

    /**
     * Enters View.
     */
    public void enteringPage() {
        if (db.on())
            db.println(">>>  enteringPage");
        // The UI is built only on the first entry. Later entries only reload column widths,
        // refresh and reapply the layer filter.
        if (!inited) {
            // Must come first: it creates scopeCB and the buttons that setDefaultCircuitScope,
            // syncButtons and removeActionListeners use.
            buttons = getButtonBar();
            // Fills the scope box and sets netViewLayer. Selecting an item fires actionPerformed,
            // whose scope branch is skipped here because source is still null.
            setDefaultCircuitScope();
            // The source starts with the scope just selected. A network scope maps to null.
            source = new SvlanCircuitDataSource(getCurrentCircuitScope());
            // The renderer array is kept in columnRenderers so that updateColumnWidths can copy
            // each column's preferred width into the renderer at the same index.
            model = new CircuitsTableModel(source,
                columnRenderers = SvlanCircuitColumnRenderer.createTableRenderers(), INetCircuit.class);

            // The table is subclassed so that its selection hook runs the pane's preselection and
            // its row heights follow each circuit's endpoint count.
            table = new CircuitsByNameTable(model) {

                // Reselects preselected circuits without the no-match dialog; only
                // setPreselectedCircuitIds asks for that dialog.
                protected void selectCircuits() {
                    SvlanCircuitsPane.this.selectPreselectedCircuits(false);
                }

                // Each row's height is proportional to its circuit's drops plus sources. For
                // example, 2 drops and 1 source give 3 × (16 + 2) = 54 pixels on a Windows
                // platform as reported by UFrame, and 3 × 16 = 48 elsewhere. Rows whose circuit or
                // endpoint lists are null, or whose total is 0, keep the default 16.
                protected void setRowHeights(TableModelEvent arg0) { 
                    try 
                    {
                    	// Heights are computed while holding the table's own monitor, so other
                    	// code that locks the table waits until the pass is done.
                    	synchronized(this)
                    	{
	                    	// Every row is reset first, so a row whose circuit lost endpoints does
	                    	// not keep an old, taller height.
	                    	setRowHeight (16); // default value                    
	                        int maxRowsPerCircuit = 0;
	                        
	                        for (int i = 0; i < getRowCount(); i++) {
	                            INetCircuit cir = (INetCircuit) getValueAt (i, 0);
	                            if (cir==null || cir.getDrops()==null || cir.getSources()==null){
	                                continue;
	                            }
	                            int drops = cir.getDrops().size();
	                            int sources = cir.getSources().size();
	                            int rows = 0;
	                            int cirRows = drops+sources;
	                            if (cirRows != 0) {
	                            	int descriptionPaddingPixels;
	                            	if  (UFrame.isWindowsPlatform())
	                            		descriptionPaddingPixels = 2;
	                            	else
	                            		descriptionPaddingPixels = 0;
	                            	
	                                setRowHeight (i, cirRows * (16 + descriptionPaddingPixels));
	                            }
	                        }
                    	}
                    }
                    catch (ArrayIndexOutOfBoundsException oobe) 
                    {
                        if (db.on ())
                            db.println ("ArrayIndexOutOfBoundsException in setRowHeights");
                        super.setRowHeights (arg0);
                    }
                }
            }; 
           
            // Builds circuitsVector before any search dialog exists. csd is still null here, so
            // only the vector is filled.
            updateCircuitSearchInfo();
            
            setLayout(new BorderLayout());
            // The table sits in the centre of the pane with the button bar below it.
            scrollPane = new UScrollPane(table);
            add(scrollPane, BorderLayout.CENTER);
            add(buttons, BorderLayout.SOUTH);
            
            // Listeners are registered once. destroy removes them only when inited is true, which
            // matches this block.
            table.addMouseListener(this);            
            table.getSelectionModel().addListSelectionListener(this);
            model.addTableModelListener(this);
          
            inited = true;
        }
        
        // Runs on every entry, so column widths restored from saved preferences also reach the
        // renderers.
        updateColumnWidths();
        refresh();
        // netViewLayer comes from the preference read in setDefaultCircuitScope, so each entry
        // reapplies that preference-based layer to the source.
        source.setNetworkViewLayerFilter(netViewLayer);
        if (db.on())db.println("<<< enteringPage()");
    }

    /**
     * Loads the saved column preferences, keyed by this class name, into the table. It then copies
     * each column's preferred width into the renderer at the same index. This relies on the
     * renderer array being at least as long as the column count and holding
     * SvlanCircuitColumnRenderer instances.
     */
    private void updateColumnWidths() {
        if (db.on())db.println(">>> updateColumnWidths()");
            
        TablePropertyMgr.getColumnPrefs(table, getClass().getName()); 

        TableColumnModel columnModel = table.getColumnModel();
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			SvlanCircuitColumnRenderer ccr = (SvlanCircuitColumnRenderer)
		columnRenderers[i]; ccr.setWidth(columnModel.getColumn( i ).
		getPreferredWidth()); } 
    }
    
    /**
     * Leaving View.
     * @throws Exception
     */
    public void leavingPage() throws Exception {
        if (db.on) db.println(">>> leavingPage()");
        // Saves under the same class-name key that updateColumnWidths reads, so widths the user
        // sets survive leaving and re-entering the page.
        TablePropertyMgr.setColumnPrefs(table, getClass().getName());
    }
    
    /**
     * Set the network view layer 'filter' for this Circuits pane.  
     * In addition to reset the filter on the model, it also performs
     * a default circuits scope reset on this pane.
     */
    public void setNetworkViewLayerFilter(int layer) {
        // Needs source, so enteringPage must have run first. The scope reset rebuilds the combo
        // box and re-reads netViewLayer from the preference, not from the layer argument.
        source.setNetworkViewLayerFilter(layer);
        setDefaultCircuitScope();        
    }
       
    /**
     * Default refresh does nothing. Override to implement.
     */
    public void refresh() {
    }

    /**
     * Remove all listener from buttons, scope box.
     */
    protected void removeActionListeners() {
        // Every control built in getButtonBar must exist, so this is only called once the pane is
        // inited.
        createPB.removeActionListener(this);
        editPB.removeActionListener(this);
        deletePB.removeActionListener(this);
        searchPB.removeActionListener(this);
        scopeCB.removeActionListener(this);   
        svlanList.removePropertyChangeListener(this);
        refreshPB.removeActionListener(this);
    }
    
    /**
     * Frees resources.
     */
    public void destroy() {
        if (db.on())db.println(">>>  destroy()");
        // Column preferences are saved before teardown, whether or not the UI was built.
        TablePropertyMgr.setColumnPrefs(table, getClass().getName());
        // The listener removal, model release and source disposal happen only when enteringPage
        // created these objects.
        if (inited) {
            removeActionListeners();
            table.removeMouseListener(this);
            table.getSelectionModel().removeListSelectionListener(this);
            model.removeTableModelListener(this);
            model.release();            
            if (source != null) {
                // source is cleared so that a later scope action finds null and skips
                // setCircuitScope.
                source.dispose();
                source = null;
            }        
        }
        
        // Drops the preselection and renderer references so they are not held past destruction.
        preselectedCircuitIds = null;
        columnRenderers = null;
        super.destroy();
    }
    
    /**
     * Has this been inited.
     * @return True if inited.
     */
    public boolean isInited() {
        return inited;
    }

    /**
     * Need access to circuits for counting.
     * @return A known copy of all circuits.
     */
    public List getAllCircuits() {
        // Wraps the source's collection in a new ArrayList, so callers can change the returned
        // list without touching the source.
        return new ArrayList(source.getAllObjects());
    }
    
    // ===============------------- Input
    /** 
     * Action performed. Happens for editPB, createPB, deletePB,
     * refreshPB, searchPB, scopeCB.
     * @param ae Action event.
     */
    public void actionPerformed(ActionEvent ae) {
        // Dispatches on the identity of the component that fired. Every branch falls through to
        // syncButtons(true) at the end.
        Object o = ae.getSource();
        if (o == createPB) {
            // Holding Ctrl+Shift while pressing Create turns auto-selection off in the creation
            // dialog.
            createCircuit(!EventMaskUtil.isCtrlShiftPressed(ae));
        }
        else if (o == deletePB) {
            // No confirmation is asked here because CircuitDeletionDialog asks. An empty array
            // comes back when nothing is selected (an error is shown) or when the user declines
            // the over-limit prompt.
            INetCircuit[] circuits = getSelectedCircuits("Delete", false, "");
            if (circuits.length > 0) {
                (new CircuitDeletionDialog(circuits)).show();
            }
        }
        else if (o == editPB) {
            editSelectedCircuits(getSelectedCircuits("Edit", false));
        }
	    else if (o == refreshPB){
            // Rediscovers circuits for the range last taken from the SVLAN editor in
            // propertyChange.
            loadSvlanCircuit();
        }        
        else if (o == searchPB) {
        	// The search dialog gets the current circuit vector. If rows are selected, the circuit
        	// in column 0 of the first selected row becomes the dialog's selected circuit.
        	csd = CircuitSearchDialog.instance(this, table, scrollPane, circuitsVector);
        	if(table.getSelectedRowCount()>0){
    			INetCircuit currentCircuit = (INetCircuit)table.getValueAt(table.getSelectedRow(), 0);
    		    csd.setSelectedCircuit(currentCircuit);
    		}
        	csd.show();       
        }
        else if (o == scopeCB) {
            // The null check matters because setDefaultCircuitScope changes the combo selection,
            // and so fires this event, before the source exists and after destroy clears it.
            if(source != null) {
                IModel newScope = getCurrentCircuitScope();
                source.setCircuitScope(newScope);
            }
        }
        // With true, the circuit vector is also rebuilt whenever at least one row is selected.
        syncButtons(true);
    }

    /**
     * Create circuit wizard.
     * @param autoSelect false when Ctrl+Shift was held while pressing create.
     */
    private void createCircuit(boolean autoSelect) {
        // Create is disabled while the dialog is up. The finally block re-enables it on success,
        // on exception and on the early return.
        try {
            createPB.setEnabled(false);
            IModel uiModel = getUiModel();
            
        	// create the information in the right format for the dialog
        	if (uiModel instanceof NodeModel) 
        	{
        		// A node view uses that node as both source and destination. A module view uses
        		// the module's node when it is a NodeModel and null otherwise.
        		srcNode = (NodeModel)uiModel;
        		dstNode = (NodeModel)uiModel;
        	}
        	else if (uiModel instanceof IModuleModel) 
        	{
        		if (uiModel.getNodeModel() instanceof NodeModel)
        		{
        			srcNode = (NodeModel)uiModel.getNodeModel();
        			dstNode = (NodeModel)uiModel.getNodeModel();
        		}
        		else {
        			srcNode = null;
        			dstNode = null;
        		}
        	}
            
        	wizardInfo.srcNode        = srcNode;
            wizardInfo.dstNode        = dstNode;
            // Every wizard launched from this pane gets circuit type 16.
            wizardInfo.circuitType    = 16;
            
            // The dialog is owned by the frame that contains this pane.
            CircuitCreationDialog farowlDialog = new CircuitCreationDialog(wizardInfo, JOptionPane.getFrameForComponent(this), 
                    getParentView(), this.uiModel, autoSelect);
    
            // Only non-null endpoints are preset, so a network-level pane opens the dialog with no
            // source or destination chosen.
            if (wizardInfo.srcNode != null)
            	farowlDialog.setSourceNode(wizardInfo.srcNode);
            if (wizardInfo.dstNode != null)
            	farowlDialog.setDestNode(wizardInfo.dstNode);
            
            farowlDialog.showModal();
        }
        catch (Exception e) {
            // Failures are only logged and traced; the user sees no error dialog.
            if (db.on()) 
                db.println("createCircuit: exception caught when attempting to display CCD.");
            SDebug.printStackTrace(e);
            return;
        }
        finally {
            createPB.setEnabled(true);
        }
    }
    
    
    /**
     * Is a circuit selected.
     * @return True is a circuit is selected.
     */
    public boolean isCircuitSelected() {
        // True when any table row is selected, whether or not the row holds a circuit.
        return (getSelectedCircuitNum() != 0);
    }

    /**
     * Get num selected circuits.
     * @return Num selected circuits.
     */
    public int getSelectedCircuitNum() {
        return table.getSelectedRows().length;
    }

    /**
     * Get the selected circuits.
     * @param action "Edit"/"Delete"
     * @param warn ask the user for confirmation
     * @return the currently selected circuits in this pane
     */
    public INetCircuit[] getSelectedCircuits(String action, boolean warn) {
        // Uses an empty prefix for the confirmation text.
        return getSelectedCircuits(action, warn, "");
    }

    /**
     * Get the selected circuits.
     *
     * @param warn ask the user for confirmation
     * @param pre text put in front of the confirmation question
     * @return the currently selected circuits in this pane
     */
    private INetCircuit[] getSelectedCircuits(String action, boolean warn, String pre) {
        // Over 200 selected rows, the user is asked whether to proceed, and a Yes keeps only the
        // first 200 in selection order. For example, 250 selected rows give an array of 200. The
        // prompt is titled for deletion whatever the action is.
        int[] selectedRows = table.getSelectedRows();

        // Do not allow to include more than MAX_DEL_CIRCUITS_NUM    
        INetCircuit[] result;
        if (selectedRows.length > MAX_DEL_CIRCUITS_NUM) {
            String msg = ErrorMsg.getString(NEMC.WID_MAX_ERASEABLE_CIRCUIT_NUM);
            int opt = JOptionPane.showConfirmDialog(this, msg, "Delete Circuits", 
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null);
            // No, or closing the dialog,
            // returns an empty array.
            if (opt != JOptionPane.YES_OPTION) {
                return new INetCircuit[0];
            }
            else {
                result = new INetCircuit[MAX_DEL_CIRCUITS_NUM];
            }
        }
        else
            result = new INetCircuit[selectedRows.length];
        
        // Column 0 of the model holds the INetCircuit for each row.
        for (int i = 0; i < result.length; i++) {
            result[i] = (INetCircuit) model.getValueAt(selectedRows[i], 0);
        }

        // An empty selection shows an error built from the action, such as "Edit circuit.", and
        // returns the empty array.
        if (result.length == 0) {
            ErrorMsg.displayError(this, NEMC.EID_NO_CIRCUITS_SELECTED_PARAM_1, action + " circuit.");
        }
        else {
            // Only with warn set does the user get a yes/no question. A No returns an empty array.
            // Callers in this file pass false.
            if (warn) {
                String plural;
                if (result.length == 1)
                    plural = " the selected circuit?";
                else
                    plural = " " + result.length + " the selected circuits?";

                String msg = pre + "Are you sure you want to " + action.toLowerCase() + plural;
                
                if (!SellatixDialog.yesNoDialog(this, msg, action + " Circuit")) {
                    return new INetCircuit[0];
                }
            }
        }
        
        return result;
    }
    
    
    /**
     * Delete selected circuits.
     * @param circuits User's currently selected circuits.
     */
    private void deleteSelectedCircuits(INetCircuit[] circuits) {
        // deleteCheck returns indices of circuits in the PARTIAL state, or null. Each partial
        // circuit starts out excluded, with numDeletions reduced, and is counted back in when the
        // user accepts it. Accepted indices are overwritten with -1, so only refused ones stay
        // positive. Any answer other than 0 to 3 leaves the circuit excluded, like No.
        int numDeletions = circuits.length;
        INetCircuit[] cktsToDelete = circuits;
        
        int[] partialIndices = NetCircuitManager.instance().deleteCheck(circuits);
        if (partialIndices != null) {    
            final String txt = "Deleting partial circuit";
            final String[] opt = { "Yes", "Yes to All", "No", "Cancel" };
            boolean yesToAll = false;
            numDeletions -= partialIndices.length;
            for (int i=0; i<partialIndices.length && !yesToAll; i++) {
                INetCircuit curCir = circuits[partialIndices[i]];
                // the answer is the index of the chosen entry in opt
                int answer = SellatixDialog.optionDialog(this,
                    "The circuit \"" + circuits[partialIndices[i]].getCircuitName() + "\"" +
                    "is in the PARTIAL state.  Deleting this circuit might strand its bandwidth." +
                    "\nIs it OK to force the circuit deletion?", txt, opt, opt[2]);

                // Option indexes follow opt: 0 Yes, 1 Yes to All, 2 No, 3 Cancel. Yes to All
                // accepts this and every later partial circuit and ends the loop, so later
                // partial circuits are not asked about.
                if (answer == 1) {
                    // Marks the current and all remaining partial circuits as accepted and counts
                    // each one back in.
                    for (int j = i; j < partialIndices.length; j++) {
                        partialIndices [j] = -1;
                        numDeletions += 1;
                    }
                    yesToAll = true;
                }
                else if (answer == 2) {
                    continue;
                }
                else if (answer == 3) {
                    // Cancel stops the prompts and deletes nothing, not even the circuits that are
                    // not partial.
                    numDeletions = 0;
                    break;
                }
                else if (answer == 0) {
                    partialIndices [i] = -1;
                    numDeletions += 1;
                }
            }        
            
            if (numDeletions > 0) {
                // If every partial circuit was accepted, the original array is used as it is.
                if (numDeletions == circuits.length)
                    cktsToDelete = circuits;
                else {                        
                    // Rebuilds the list without the refused partial circuits by walking circuits
                    // and partialIndices together, which expects the indices in ascending order.
                    // Example: 5 circuits with partial indices {1,3}, Yes to 1 and No to 3, gives
                    // {-1,3} and numDeletions 4. Indices 0, 1, 2 and 4 are kept and index 3 is
                    // skipped.
                    cktsToDelete = new INetCircuit [numDeletions];
                    int jPartial = 0;
                    int jDelete = 0;
                    for (int i=0; i<circuits.length; i++) {
                        if (jPartial < partialIndices.length) {
                            if (i == partialIndices [jPartial]) {
                                jPartial++;
                                continue;
                            }
                        } 

                        if (jDelete < numDeletions) {
                            cktsToDelete [jDelete++] = circuits[i];
                            if (jPartial < partialIndices.length) {
                                // After an accepted slot (-1) is passed, the walk moves to the
                                // next partial index, so the skip check compares against the next
                                // refused one.
                                if (partialIndices [jPartial] == -1) {
                                    jPartial++;  //Skip index marked as to-be-deleted by the user.
                                }
                            }
                        }
                    }
                }
            }
        }
        
        try {
            if (numDeletions > 0) {
               for (int i = 0; i < cktsToDelete.length; i++) {
                    // Any open edit window for a circuit is closed before that circuit is deleted.
                    CircuitEditDialog.closeCircuitWindow(cktsToDelete[i]);
                }

                // The pane passes itself as the observer. Deletion results and warnings are then
                // handled in asyncUpdate.
                NetCircuitManager.instance().deleteSelectedCircuits(cktsToDelete, -1, this);
            }
        } 
        catch (Exception ce) {
            // A synchronous failure is traced and shown to the user with its message.
            SDebug.printStackTrace(ce);
            ErrorMsg.displayDetailed(this, NEMC.EID_CIRCUIT_DELETION_ERROR, ce.getMessage());
        }
    }

    /**
     * Edit the currently selected circuits.
     * @param list List of selected circuits.
     */
    private void editSelectedCircuits(INetCircuit[] list) {
       
        // Asks for confirmation when more than 7 dialogs would open. For example, 8 selected
        // circuits prompt and 7 do not. Each circuit then gets its dialog from
        // CircuitEditDialog.instance.
        if (list.length > MAX_RECOMMENDED_DIALOGS) {
            String msg = "You have chosen to open " + list.length + " Edit Circuit Dialogs at once.\n" +
                         "The recommended maximum is " + MAX_RECOMMENDED_DIALOGS + ".\n" +
                         "Are you sure you wish to do this?";           
            if (!SellatixDialog.yesNoDialog(this, msg, "Open " + list.length + " Edit Circuit Dialogs")) {
                return;
            }
        }

        for (int i = 0; i < list.length; i++) {
            CircuitEditDialog.instance(list[i]).show();
        }
    }

    // ----------------------- Button Bar -----------------------
    /**
     * Get button bar.
     * @return Button bar.
     */
    protected JPanel getButtonBar() {
        // Creates every control that the rest of the pane refers to, so it must run before
        // setDefaultCircuitScope, syncButtons or removeActionListeners. The result is a horizontal
        // panel with glue, then a left-flowing panel of action buttons, a strut, the SVLAN editor
        // and Refresh, then glue and a right-flowing panel with the scope label, combo box and
        // help button.
        createPB = makeActionButton(CREATE);
        editPB = makeActionButton(EDIT);
        deletePB = makeActionButton(DELETE);
        refreshPB = makeActionButton(REFRESH);
        refreshPB.setEnabled(true);
        
        // Edits to the SVLAN list reach propertyChange, which copies the ranges into the range
        // field used by Refresh.
        svlanList = new VlanListPropertyEditor("SVLANs", 10, true, true);
        enableComponent(svlanList);
        svlanList.addPropertyChangeListener(this);
        
        enableComponent(editPB, getUiModel(), SecurityLevel.MAINTENANCE);  // editPB requires maintenance privileges.
        editPB.setEnabled(true);
        
        searchPB = makeActionButton(SEARCH);
        searchPB.setEnabled(true);
        
        // Create scope combo box.
        scopeCB = new JComboBox(new Object[] { SCOPE_NET_ALL });
        // The combo box starts with a single network item; setDefaultCircuitScope replaces its
        // contents.
        scopeCB.addActionListener(this);
        
        JPanel button = createHorizontalPanel(null);

        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));

        panel.add(createPB);
        panel.add(editPB);
        panel.add(deletePB);
        panel.add(searchPB);
        panel.add(Box.createHorizontalStrut(50));
        panel.add(svlanList);
        panel.add(refreshPB);
        
        button.add(Box.createHorizontalGlue());
        button.add(panel);

        panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
        panel.add(new JLabel(SCOPE_LABEL, JLabel.RIGHT));
        panel.add(scopeCB);        
        panel.add(new CSHelpButton(getHelpID()));        
        button.add(Box.createHorizontalGlue());
        button.add(panel);
        
        return button;
    }
    
    @Override
    public CSHelpID getHelpID() {
        return NetCSHelpConst.SvlanCircuitsPane;
    }

    /**
     * Utility for making label.
     * @param label Name.
     * @return Set up jbutton.
     */
    protected JButton makeActionButton(String label) {
        // Every button made here reports to actionPerformed and goes through enableComponent
        // before it is returned.
        JButton button = new JButton(label);
        button.addActionListener(this);
        button.setFocusPainted(false);
        enableComponent(button);
        return button;
    }
    
    /**
     * Initialise the scope component based on what the uiModel is.
     */
    private void setDefaultCircuitScope() {
        IModel uiModel = getUiModel();
        String defaultNetScope = null;

        // The node-type preference picks both the network label and the layer. For example, "TDM"
        // gives "Network (TDM)" and netViewLayer 2, while the empty default gives "Network (All)"
        // and 0.
        String nodeType = Preferences.instance().getProperty("ctc", "network.view.filter.node.type", "");
        if (nodeType.equals("DWDM")) {
            defaultNetScope = SCOPE_NET_DWDM;
            netViewLayer = 1;
        }
        else if (nodeType.equals("TDM")) {
            defaultNetScope = SCOPE_NET_TDM;
            netViewLayer = 2;
        }
        else {
            defaultNetScope = SCOPE_NET_ALL;
            netViewLayer = 0;
        }
        
        // Items are rebuilt from scratch on each call, so repeated resets do not stack up
        // duplicates.
        scopeCB.removeAllItems();
        boolean nodeIsMultiShelf = true;
        // Shelf is offered only when the model is an IEntityModel whose node both provides the
        // MULTISHELF feature and reports itself as multishelf.
        if (!
            (   (uiModel instanceof IEntityModel) &&
                uiModel.getNodeModel().provides(Feature.MULTISHELF)
                && uiModel.getNodeModel().isMultishelf()
            )
           ) {
            nodeIsMultiShelf = false;
        }
                
        // A module view offers network, node, optionally shelf, and card, and starts on card. A
        // node/shelf view starts on shelf when multishelf and on node otherwise. Any other model
        // gets one disabled network item.
        if (uiModel instanceof IModuleModel) {
            scopeCB.setEnabled(true);
            scopeCB.addItem(defaultNetScope);
            scopeCB.addItem(SCOPE_NODE);
            if (nodeIsMultiShelf) {
                scopeCB.addItem(SCOPE_SHELF);
            }
            scopeCB.addItem(SCOPE_CARD);
            scopeCB.setSelectedItem(SCOPE_CARD);
        }
        else if (uiModel instanceof INodeShelfModel) {
            scopeCB.setEnabled(true);
            scopeCB.addItem(defaultNetScope);
            scopeCB.addItem(SCOPE_NODE);

            if (nodeIsMultiShelf) {
                scopeCB.addItem(SCOPE_SHELF);
                scopeCB.setSelectedItem(SCOPE_SHELF);
            }
            else
            	scopeCB.setSelectedItem(SCOPE_NODE);
                    
        }
        else {
            scopeCB.setEnabled(false);
            scopeCB.addItem(defaultNetScope);
            scopeCB.setSelectedItem(defaultNetScope);
        }        
    }
    
    /**
     * getUiModel() but converted to an IModel:  null:Network scope.
     * Assumption: UI model of this pane is a NodeModel or ModuleModel.
     * @return getUiModel() but converted to an IModel:  null:Network scope.
     */
    public IModel getCurrentCircuitScope() {
        // Any of the three network labels maps to null. Node maps to the UI model's node. Shelf
        // and Card both map to the UI model itself. An unrecognised item also gives null.
        IModel scopeModel = null;
        Object scope = scopeCB.getSelectedItem();
        if (SCOPE_NET_ALL.equals(scope) ||
                SCOPE_NET_TDM.equals(scope) ||
                SCOPE_NET_DWDM.equals(scope)) {
            scopeModel = null;
        }
        else if (SCOPE_NODE.equals(scope)) {
            scopeModel = getUiModel().getNodeModel();
        }
        else if (SCOPE_SHELF.equals(scope)) {
            scopeModel = getUiModel();
        }
        else if (SCOPE_CARD.equals(scope)) {
            scopeModel = getUiModel();
        }
        return scopeModel;
    }    

    // ==========================----- Pass down circuits to CircuitSearch --------------
    
    private void updateCircuitSearchInfo(){
    		// Replaces circuitsVector with a fresh snapshot of column 0 for every row, read
    		// through the table. A row that throws is logged and left out. If a search dialog
    		// exists, it receives the new vector and the table while its monitor is held.
    		if (db.on()) db.println(">>> updateCircuitSearchInfo()");
    		
    		int nbRow = model.getRowCount();

			circuitsVector = new Vector(nbRow);
			for(int i=0;i<nbRow;i++){

			    	try {
						INetCircuit cir = (INetCircuit)table.getValueAt(i, 0);
						circuitsVector.add(cir);
				    }
					catch (Exception e) {
	    					db.finest("Exception in updateCircuitSearchInfo() " + e);
	    			}
			}
			if(db.on)db.println("CircuitsPane:updateCircuitSearchInfo: " + circuitsVector.toString());
			
			if(csd==null)
				return;
			synchronized(csd){
				csd.setCircuitsVector(circuitsVector);
				csd.setTable(table);
			}
    }
    
	/**
	 * Invoked when there are changes to the number of circuits managed in the table
	 */	
	public void tableChanged(TableModelEvent e) {
		if (db.on)db.println(">>> tableChanged()");
		// The vector is rebuilt first, so the search dialog's selected circuit is checked against
		// the current rows.
		updateCircuitSearchInfo();
        // The search dialog's selection is set again only if its circuit is still in the table.
        if(csd != null){
            INetCircuit selectedCircuit = csd.getSelectedCircuit();
            if(selectedCircuit != null && circuitsVector.contains(selectedCircuit)){
                if (db.on())db.println("relocating the circuit  " + selectedCircuit.getCircuitName());
                csd.setSelectedCircuit(selectedCircuit);
            }
        }
	    // false here because the vector was just rebuilt above.
	    syncButtons(false);
	}	
    
    // ==========================----- Preselect Circuits in new view --------------
    
    /**
     * Determine whether the passed circuit should be selected according to a 
     * a list of preselected elements.
     * @return True if should be selected
     */
    protected boolean selectThisCircuit(INetCircuit netCircuit)
    {
        // Matches by circuit id with List.contains, so it relies on the ids' equals. It returns
        // false when the circuit or the preselection list is null.
        if (db.on)db.println("selectThisCircuit(" + netCircuit + ") called");
        boolean retval = false;
        if((netCircuit != null) && (preselectedCircuitIds != null))
        {
            if (db.on)db.println("   circuit is not null - it is: " + netCircuit.getCircuitName());
            ICircuitId thisCircuitId = netCircuit.getCircuitId();
            if(preselectedCircuitIds.contains ( thisCircuitId ))
            {
                if (db.on()) db.println("selecting CircuitId " + thisCircuitId.longValue());
                retval = true;
            }

        }
        return retval;
    }
    
    /**
     * Select the preselected circuits in the table.
     */
    private void selectPreselectedCircuits(boolean showResult) {
        // Clears the selection, then selects every row whose circuit matches. The first match
        // replaces the selection and later ones add to it.
        INetCircuit netCircuit;
        int numCircuitsSelected = 0;
        if(null != table)
        {
            table.clearSelection();
            netCircuit = null;
        
            for(int row = 0; row < table.getRowCount ();row ++){
                
                 netCircuit = (INetCircuit) table.getValueAt( row, 0 );
                 
                 if (db.on)db.println("Evaluating circuit: " + netCircuit);
                                 
                 if(null != netCircuit){ 
                     if(selectThisCircuit(netCircuit)){
                         if (numCircuitsSelected == 0)
                             table.getSelectionModel().setSelectionInterval(row, row);
                         else
                             table.getSelectionModel().addSelectionInterval(row, row);
                         numCircuitsSelected++;
                     }
                }
                else{
                    if (db.on)db.println("netCircuit was null");;
                }
            }            
            // The info dialog appears only when asked for and nothing matched. Its wording names
            // the DWDM or TDM layer when that filter is active.
            if (showResult && numCircuitsSelected < 1) {
            	
            	String msg = "No circuits were affected by this alarm.";
            	if (netViewLayer == 1)
            		msg = "No circuits were affected by this alarm\nin the current network view scope (DWDM).";
            	else if (netViewLayer == 2)
            		msg = "No circuits were affected by this alarm\nin the current network view scope (TDM).";

                SellatixDialog.infoDialog(this, msg, "Select Affected Circuits");
            }  
        }
        else{
            if (db.on)db.println("table was null");
        }
    }

    /**
     * Deletion warning messages.
     */
    class DeletionWarningMsg implements Runnable { 
        /**
         * Holds the job result, which run casts to both DeletionWarning and Exception.
         */
        private Object res = null;
        
        /**
         * Constructor.
         * @param result DeletionWarning.
         */
        DeletionWarningMsg(Object result) {
            res = result;
        }
        
        /**
         * Run it.
         */
        public void run() {
            // Runs on the event thread through invokeLater. It shows a warning built from the
            // admin-state term and the port count with a pluralised "port", followed by the
            // result's message, at a width of 500.
            Frame owner = JOptionPane.getFrameForComponent(SvlanCircuitsPane.this);
            DetailedDialog dlg = DetailedDialog.instance(owner, "Circuit Deletion Warning");
            DeletionWarning dw = (DeletionWarning) res;
            int portCount = dw.getPortCount();
            String msgPart = portCount + " " + PluralisationUtil.s("port", portCount);
            dlg.setText(ErrorMsg.getString(NEMC.WID_ADMIN_STATE_NOT_ALLOWED_PARAM_2, dw.getAdminStateTerm(), msgPart), SellatixDialog.WARNING_ICON);
            dlg.append(((Exception) res).getMessage());
            dlg.setSize(500, dlg.getHeight());
            dlg.show();
        }
    }
    
    /**
     * Asynchronous response of some sort.
     * @param source Source of the object.
     * @param status Object to be monitor.
     */
    public void asyncUpdate(Object source, JobStatus status) {
        // Checks in order: a status value of 2 is logged as a deletion error whatever the result
        // type. A DeletionWarning gets a dialog on the event thread. A DeletionError is logged as
        // an error. Anything else is logged only when the user ticked "Notify when completed".
        // Logs go to the BG_STATUS_COLLECTOR service on the event bus.
        db.fine("asynchronous update received:" + status.getResult());
        db.fine("asynchronous update received value:" + status.value());

        final Object result = status.getResult();
        DetailedLog log = null;
        if (status.value() == 2) {
            String msg = ErrorMsg.getString(NEMC.EID_CIRCUIT_DELETION_ERROR) + "\n" + result.toString();
            log = new DetailedLog(3, msg);
        }
        else if (result instanceof DeletionWarning) {
            SwingUtilities.invokeLater(new DeletionWarningMsg(result));
        }
        else if (result instanceof DeletionError) {
            Exception e = null;
            if (result instanceof Exception) e = (Exception) result;
            String msg = ErrorMsg.getString(NEMC.EID_CIRCUIT_DELETION_ERROR) + "\n" + e.getMessage();
            log = new DetailedLog(3, msg);
        } 
        else if (notifyCktDeletionCompletion) {
            log = new DetailedLog(1, result.toString());
        }

        if (log != null) {
            EventBus.instance().notifyEvent(EventBusServices.BG_STATUS_COLLECTOR, log);    
        }
    }

    // ===============------------- IPreselectCircuits
    /**
     * Set the circuitIds which will be pre-selected in this view.
     * @param preselectedCircuitIds List of circuit Ids.
     * @see IPreselectCircuits
     */
    public void setPreselectedCircuitIds(List preselectedCircuitIds) {
        // Stores the ids, then schedules selection with the no-match dialog turned on.
        this.preselectedCircuitIds = preselectedCircuitIds;
        preselectionsActive = true;
        delayedSelectPreselectedCircuits(true);
    }
    
    // ==============---------- Delayed Execution
  
    /**
     * Delays selecting of the passed circuitIds until later so that any related updating of this or 
     * other panes can be performed. This should be called from contexts where selecting immediatly
     * would not work because UI that is needed for the operation has not been fully instantiated.
     * @param display if true then display notification dialog if no circuits matched) 
     */
    private void delayedSelectPreselectedCircuits(boolean display){
        // The Runnable is queued with invokeLater, so the selection runs after pending
        // event-thread work.
        SwingUtilities.invokeLater ( new PreselectCircuitsThread(display) );
    }

    /**
     * Delay thread.
     */
    class PreselectCircuitsThread implements Runnable
    {
        boolean show = false;
        public PreselectCircuitsThread(boolean d)
        {
            show = d;
        }
        /**
         * Run it.
         */
        public void run()
        {
            // The 300 ms sleep runs on the event dispatch thread, because this Runnable is queued
            // with invokeLater.
            try {
                Thread.sleep(300);
                selectPreselectedCircuits(show);
            }
            catch (Exception e) {
                db.finest("Exception in delayedSelectPreselectedCircuits() " + e);
            }
        }
    }

    /**
     * Handle selection events.
     * @param lse Selection event.
     */
    public void valueChanged (ListSelectionEvent lse) {
        // Intermediate events during a drag are ignored, and only the final selection syncs the
        // buttons.
        if (lse.getValueIsAdjusting())
            return;
        syncButtons(true);
    }

    /**
     * Sync buttons with selection.
     * @param forceRefresh Also refresh the circuit search info.
     */
    protected void syncButtons (boolean forceRefresh) {
        // -1 marks a missing table, both in the debug text and in the checks below.
        int sels = -1, rows = -1;
        if (table != null) {
            sels = table.getSelectedRowCount();
            rows = table.getRowCount();
        }

        if (db.on ()) {
            String txt = "syncButtons ";
            if (sels == -1 || rows == -1)
                txt += "table is null";
            else
                txt += sels + "/" + rows + " (Sel/Tot)" + (sels > rows ? " !!!" : "");
            db.println (txt);
        }

        // Edit and delete are enabled only when there are rows and at least one is selected.
        // Delete goes through enableComponent while edit is set directly.
        boolean state = false;
        if (table != null) {
            if (rows > 0 && sels > 0) {
                state = true;
            }

            if (state) {
                enableComponent (deletePB);
                editPB.setEnabled (true);
                if (forceRefresh) {
                    updateCircuitSearchInfo();
                }
            } else {
                editPB.setEnabled (false);
                deletePB.setEnabled (false);
            }
        } else {
            editPB.setEnabled (false);
            deletePB.setEnabled (false);
        }
    }
    
    /**
     * Drops the known SVLAN circuits and rediscovers those in the entered range in the background.
     */
    private void loadSvlanCircuit()
    {   
    	// Drops all known SVLAN circuits and updates the source, even when no range is set. Only a
    	// non-empty range then disables Refresh and starts a background thread. That thread
    	// discovers the range, waits up to 30 seconds on the watchdog's discovery object, and then
    	// re-enables Refresh.
    	NetCircuitManager.instance().disposeSvlanCircuits();    	
        source.updateAllCircuits();
        
        Runnable disc = new Runnable()
        {
         public void run()
         {
        	 NetCircuitManager.instance().discoverSvlanCircuits(range);
        	 synchronized(NetCircuitWatchDog.instance().svlanDiscoveryObj)
        	 {
        		 try {
					NetCircuitWatchDog.instance().svlanDiscoveryObj.wait(30000);
				 } catch (InterruptedException e) {
				 } 
        		 refreshPB.setEnabled(true);   
        	 } 
         }
        };
        	
        	
         
        if(range != null && range.length !=  0)
        {
        	refreshPB.setEnabled(false);
            Thread t1 = new Thread(disc);
            t1.start();
        }                
    }

	/**
	 * The range changes only when the editor has a list; otherwise the previous range is kept for
	 * the next Refresh.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
			if(svlanList.getVlanList() != null)
	        	range = svlanList.getVlanList().getRanges();
	    	
	}

	/**
	 * Every click clears the preselection. A double-click on a row selects just that row and opens
	 * its edit dialog. The ids of whatever is selected afterwards then become the new preselection
	 * list, so a later selection pass restores them.
	 */
	public void mouseClicked(MouseEvent e) {     

		preselectionsActive = false;
		preselectedCircuitIds = null;
		
		if (e.getClickCount() == 2) {
            Point point = e.getPoint();
            int rowIndex = table.rowAtPoint(point);
            if (rowIndex != -1) {
                table.setRowSelectionInterval(rowIndex, rowIndex);
                editSelectedCircuits(getSelectedCircuits("Edit", false));
            }
        }
		
		preselectedCircuitIds = new ArrayList();
		
		int[] selectedRows = table.getSelectedRows();
	    INetCircuit[] netCircuits = new INetCircuit[selectedRows.length] ;
	    for (int i=0; i<netCircuits.length; i++) {
	       netCircuits[i] = (INetCircuit)model.getValueAt(selectedRows[i],0);
	       preselectedCircuitIds.add(netCircuits[i].getCircuitId());
	    }	    		        
	}

	public void mousePressed(MouseEvent e) {		
		
	}
	
	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
		
	}

	public void mouseExited(MouseEvent e) {
		
	}
	
	/** Circuit deletion dialog **/
	class CircuitDeletionDialog {
		
		/**
		 * The circuits the user chose, passed on unchanged to deleteSelectedCircuits when the user
		 * answers Yes.
		 */
		private INetCircuit[] circuitsToDelete;
		
		/**
		 * Constructor.
		 * @param circuitsToDelete Circuits to be deleted.
		 */
		public CircuitDeletionDialog(INetCircuit[] circuitsToDelete) {
			this.circuitsToDelete = circuitsToDelete;
		}
		
		/**
		 * Display the dialog.
		 */
		public void show() {
            // The header says "a" before the circuit word for a single circuit. The question adds
            // the count only for two or more.
            JLabel headerLabel = new JLabel(ErrorMsg.getString(NEMC.WID_DELETING_SERVICE_AFFECTING_PARAM_1,
					(circuitsToDelete.length < 2 ? "a " : "") + PluralisationUtil.s("circuit", circuitsToDelete.length)));
			
			String numDelete = "";
			if (circuitsToDelete.length >= 2) { 
			    numDelete = " " + circuitsToDelete.length;
			}
			
			String question = "Do you really want to delete the " + numDelete + " selected " + PluralisationUtil.s("circuit", circuitsToDelete.length) + "?";
			int answer = 0;			
			String defaultMessage = "";
			boolean defaultOption = false;
			JCheckBox deletionWarningCheckBox = new JCheckBox("Notify when completed", defaultOption);
			Object option = null;
			Object[] msg = { headerLabel, new JLabel(question), new JLabel("\n"), deletionWarningCheckBox };
			Object[] optionArray = { "Yes", "No" };
			
			// No is the default button. Only Yes, at index 0, leads to deletion.
			answer =  JOptionPane.showOptionDialog(SvlanCircuitsPane.this, 
					msg, "Delete Circuits",
					JOptionPane.DEFAULT_OPTION, 
					JOptionPane.QUESTION_MESSAGE, null, 
					optionArray, optionArray [1]);			
			
			if (answer == 0) {
                // The checkbox choice is stored before deletion starts, so asyncUpdate already
                // sees it when the completion result arrives.
                notifyCktDeletionCompletion = deletionWarningCheckBox.isSelected();
				deleteSelectedCircuits(circuitsToDelete);
			}
			msg = null;
		}
	}

    /**
     * Debug logger used by every method and inner class of the pane.
     */
    private static final SDebug db = new SDebug("SvlanCircuitsPane");
}
