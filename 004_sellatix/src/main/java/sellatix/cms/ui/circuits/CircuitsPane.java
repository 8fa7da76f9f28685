/*
 * Shows the network's circuits in a table on a tabbed page and drives the create, edit, delete,
 * search, filter and bridge-and-roll actions on them. The first call to enteringPage builds the
 * button bar and fills the scope combo. It then obtains a circuit data source, table model and
 * column renderers, and registers this pane as listener on the table, its selection model and the
 * table model. Later entries, and leavingPage, only switch the data source on or off and reapply
 * or save column widths. Button clicks go through actionPerformed into dialogs, and deletions go
 * to the circuit manager, which reports back asynchronously through asyncUpdate. A list of
 * preselected circuit ids is kept in fields and reapplied whenever the table asks to reselect
 * circuits.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.CircuitMergeManager;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.INodeShelfModel;
import sellatix.cms.model.ITdmPortModel;
import sellatix.cms.model.NetAdminState;
import sellatix.cms.model.NodeModel;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.model.UnsupportedOperation;
import sellatix.cms.model.blsr.BlsrNode;
import sellatix.cms.model.blsr.BlsrRingManager;
import sellatix.cms.model.blsr.BlsrRingModel;
import sellatix.cms.model.circuits.CircuitDataSource;
import sellatix.cms.model.circuits.CircuitFilter;
import sellatix.cms.ncp.CircuitMergeError;
import sellatix.cms.ncp.DataNetworkManager;
import sellatix.cms.ncp.DeletionError;
import sellatix.cms.ncp.DeletionWarning;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitNode;
import sellatix.cms.ncp.INetVcatTermination;
import sellatix.cms.ncp.NetCircuit;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.ncp.NetCircuitNode;
import sellatix.cms.ncp.NetVcatCircuit;
import sellatix.cms.ncp.OchncCircuit;
import sellatix.cms.ncp.PortGrouping;
import sellatix.cms.ncp.RPRException;
import sellatix.cms.ui.AbstractPane;
import sellatix.cms.ui.CSHelpButton;
import sellatix.cms.ui.IPreselectCircuits;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.TabbedView;
import sellatix.cms.ui.TablePropertyMgr;
import sellatix.cms.ui.UiToolkit;
import sellatix.cms.ui.event.AlarmPane;
import sellatix.cms.ui.network.rpr.RprTopoDialog;
import sellatix.util.AnnotatedException;
import sellatix.util.DetailedLog;
import sellatix.util.EID;
import sellatix.util.ErrorMsg;
import sellatix.util.EventBus;
import sellatix.util.EventBusServices;
import sellatix.util.EventMaskUtil;
import sellatix.util.IAsyncObserver;
import sellatix.util.NEMC;
import sellatix.util.PluralisationUtil;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.TDMTerminology;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.DetailedDialog;
import sellatix.util.gui.IFunctionalView;
import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.row.ColumnRenderer;
import sellatix.util.job.JobStatus;

import com.cisco.fv.circuit.FVCircuitDataSourceFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumnModel;

public class CircuitsPane extends AbstractPane 
  implements ActionListener, IAsyncObserver
   , IPreselectCircuits, TableModelListener, ListSelectionListener, MouseListener

{
    /**
     * Upper bound on how many selected rows getSelectedCircuits returns. With more rows selected,
     * the user is asked whether to go on with only the first 200.
     */
    private static final int MAX_DEL_CIRCUITS_NUM = 200;
    public static final String CREATE = "Create...";
    public static final String DELETE = "Delete...";
    public static final String EDIT = "Edit...";
    public static final String SEARCH = "Search...";
    public static final String FILTER = "Filter...";

    // Circuit Management Scope options.
    protected static final String SCOPE_LABEL = "Scope:";

    /**
     * Item texts for the scope combo. The network item gets a layer suffix below, and
     * setDefaultCircuitScope decides which items appear for the page's model.
     */
    protected static final String SCOPE_NET = "Network";   // DWDM and TDM
    protected static final String SCOPE_NODE = "Node";
    protected static final String SCOPE_SHELF = "Shelf";
    protected static final String SCOPE_CARD = "Card";  // Tunable card

    /**
     * setDefaultCircuitScope shows only one of these three, chosen from the node-type preference.
     * getCurrentCircuitScope maps each of them to a null scope.
     */
    private static final String SCOPE_NET_ALL = SCOPE_NET + " (All)";
    private static final String SCOPE_NET_DWDM = SCOPE_NET + " (DWDM)";
    private static final String SCOPE_NET_TDM = SCOPE_NET + " (TDM)";

    /**
     * Written only by setDefaultCircuitScope, from the same preference as the network item. It is
     * sent to the data source on every page entry and chooses the wording of the message shown
     * when no preselected circuit is found.
     */
    private int netViewLayer;  // 0 = All, 1 = DWDM, 2 = TDM
    /**
     * Icons for filterIndicator: the gray one while unselected, the other while selected. The
     * instance initializer loads them from the classpath, so they exist before getButtonBar uses
     * them.
     */
    private final ImageIcon FILTER_ENABLE_IMG;
    private final ImageIcon FILTER_DISABLE_IMG;
    {
        FILTER_ENABLE_IMG = new ImageIcon(getClass().getResource(
                "/images/icons/Toolbar-Filter.gif"));
        FILTER_DISABLE_IMG = new ImageIcon(getClass().getResource(
                "/images/icons/Toolbar-Filter-Gray.gif"));
    }

    /**
     * Wraps the table. The search dialog receives it together with the table and circuitsVector.
     */
    UScrollPane scrollPane;
    private JPanel buttons;

    private JButton createPB;
    private JButton deletePB;
    private JButton editPB;
    private JButton searchPB;
    private JButton filterPB;
    protected JComboBox scopeCB;
    // indicating circuit filter is applied or not
    protected JToggleButton  filterIndicator;

    /**
     * Snapshot of the circuit in column 0 of each table row, in row order. updateCircuitSearchInfo
     * rebuilds it as a new Vector and hands it to the search dialog.
     */
    private Vector circuitsVector;  // This is also in CircuitSearch

    /**
     * Created once in the first enteringPage, either by the functional-view factory or directly.
     * destroy releases the model and disposes of circuitDs, then sets circuitDs to null, so later
     * calls that use it would fail.
     */
    private CircuitsTableModel model;
    private CircuitDataSource circuitDs;

    public JButton getSearchPB() {
        return searchPB;
    }

    /**
     * Guards the one-time construction in enteringPage. destroy also uses it to know whether
     * listeners, the model and the data source exist to be released.
     */
    private boolean inited = false;

    /**
     * Stays null until Search is first pressed. Once set, each table change pushes fresh search
     * data into it.
     */
    private CircuitSearchDialog csd = null;

    /**
     * One renderer per table column, in the table's column order. updateColumnWidths copies the
     * columns' preferred widths into them.
     */
    private ColumnRenderer[] columnRenderers = null;


    // variables for preselection of circuits
    private List preselectedCircuitIds = null;
    /**
     * preselectedCircuitIds is either set from outside through setPreselectedCircuitIds or rebuilt
     * from the user's selection on every mouse click. possibleBlsrCircuitIds is computed from it
     * in setPreselectedCircuitIds and never holds an id that is already preselected.
     * selectThisCircuit accepts ids from either set.
     */
    private Set possibleBlsrCircuitIds = null;
    protected static final int MAX_RECOMMENDED_DIALOGS = 7;

    /**
     * Set to true by setPreselectedCircuitIds and to false by mouseClicked.
     */
    private boolean preselectionsActive = false;

    /**
     * Copied from the "Notify when completed" checkbox each time a deletion is confirmed. It
     * decides whether successful deletions are logged by asyncUpdate and deletePGCircuits.
     */
    private boolean notifyCktDeletionCompletion = false;
    private JLabel scopeLabel;

    /**
     */
    public CircuitsPane(String label, IModel model, TabbedView tabView) {
        super(label, model, tabView);
        setDefaultPrivilegeLevel(SecurityLevel.PROVISIONING);
    }

    /**
     */
    @Override
    public void enteringPage() {
    	if(db.on())db.println(">>>  enteringPage");
    	
        // getButtonBar must run before setDefaultCircuitScope because it creates scopeCB. The
        // scope must be set before getCurrentCircuitScope seeds the data source. While circuitDs
        // is still null, the scope branch of actionPerformed ignores the action events the combo
        // fires.
        if(!inited) {
            buttons = getButtonBar();
            setDefaultCircuitScope();  // calls scopeCB.setSelectedItem(...)
    		// Under a functional view, the factory returns a three-element array holding the data
    		// source, the table model and the renderers, in that order. Otherwise renderer set 0
    		// is built and a model over INetCircuit rows wraps a new data source for the current
    		// scope.
    		if (parentTV instanceof IFunctionalView) {
                Object[] circuitDsObjArray = FVCircuitDataSourceFactory.create((IFunctionalView) parentTV, getCurrentCircuitScope());
                circuitDs = (CircuitDataSource) circuitDsObjArray[0];
    			model = (CircuitsTableModel) circuitDsObjArray[1];
    			columnRenderers = (ColumnRenderer[]) circuitDsObjArray[2];
    		} else {
        	    circuitDs = new CircuitDataSource(getCurrentCircuitScope());
                columnRenderers = CircuitColumnRenderer.createTableRenderers(0);
                model = new CircuitsTableModel(circuitDs, columnRenderers,INetCircuit.class);
    		}
            // The table's reselect hook reapplies the preselected list with showMsg false. A model
            // refresh therefore restores preselected rows without ever showing the "no circuits"
            // dialog.
            table = new CircuitsByNameTable(model) {
                /**
                 */
                protected void selectCircuits() {
                        selectPreselectedCircuits(false);
                }
            };

            // maintain the preselect list for the circuitsearch dialog
            updateCircuitSearchInfo();

            // The table fills the center and the button bar sits along the bottom edge.
            setLayout(new BorderLayout());
            scrollPane = new UScrollPane(table);
            add(scrollPane, BorderLayout.CENTER);
            add(buttons, BorderLayout.SOUTH);

            // These three registrations are undone in destroy, before the model is released.
            table.addMouseListener(this);
            table.getSelectionModel().addListSelectionListener(this);
            model.addTableModelListener(this);

            inited = true;
        }
        // Runs on every entry, not only the first. It restores the saved filter state, resumes the
        // data source paused by leavingPage, reapplies saved column widths and resends the layer
        // chosen by setDefaultCircuitScope.
        loadCircuitFilterPreferences();
        circuitDs.setEnabled(true);
        updateColumnWidths();
        refresh();
        circuitDs.setNetworkViewLayerFilter(netViewLayer);
    	if(db.on())db.println("<<< enteringPage()");
    }

    /**
     * load Circuit filetering preferences into the table filter
     */
    protected void loadCircuitFilterPreferences() {
        // load filter preference after filter dialog is loaded
        boolean isFilterActive = CircuitFilter.isLastFilterActive();
        // The remembered flag goes through setFilterActive so that the filter, the toggle button
        // and its tooltip all agree.
        this.setFilterActive(isFilterActive);
    }

    /**
     * Loads the column preferences saved under this class's name into the table. It then copies
     * each column's preferred width into the renderer with the same index. Every renderer must be
     * a CircuitColumnRenderer, and there must be at least as many renderers as columns.
     */
    private void updateColumnWidths() {
        if(db.on) db.println(">>> updateColumnWidths()");
        // check for preference
        TablePropertyMgr.getColumnPrefs(table,this.getClass().getName());
        TableColumnModel tcm = table.getColumnModel();
        for(int i=0;i<tcm.getColumnCount();i++){
             ((CircuitColumnRenderer)columnRenderers[i]).setWidth(tcm.getColumn(i).getPreferredWidth());
        }

    }

    /**
     */
    public void leavingPage() throws Exception {
    	// Pauses the data source while the page is hidden. Widths are saved under the same key
    	// updateColumnWidths reads, so they survive until the next entry.
    	if (db.on) db.println(">>> leavingPage()");
        circuitDs.setEnabled(false);
        TablePropertyMgr.setColumnPrefs(table,this.getClass().getName());
    }

    /**
     * Forwards the layer to the data source, then rebuilds the scope combo from the preference.
     * netViewLayer is recomputed from the preference, not from i.
     */
    public void setNetworkViewLayerFilter(int i) {
        circuitDs.setNetworkViewLayerFilter(i);
        setDefaultCircuitScope();
    }

    /**
     * Has no effect here, though enteringPage calls it after every entry.
     */
    public void refresh() {
    }

    /**
     * Detaches this pane from the seven controls that getButtonBar registered it on. The help
     * button was never given this listener.
     */
    protected void removeActionListeners(){
        createPB.removeActionListener(this);
        editPB.removeActionListener(this);
        deletePB.removeActionListener(this);
        filterPB.removeActionListener(this);
        searchPB.removeActionListener(this);
        scopeCB.removeActionListener(this);
        filterIndicator.removeActionListener(this);
    }

    /**
     */
    public void destroy() {
    	// Column widths are saved first. If the pane was built, its listeners are detached before
    	// the model is released and the data source disposed, so no callback reaches a released
    	// model.
    	if(db.on)db.println(">>>  destroy()");
        TablePropertyMgr.setColumnPrefs(table,this.getClass().getName());
        if (inited) {
            removeActionListeners();
            
            table.removeMouseListener(this);
            table.getSelectionModel().removeListSelectionListener(this);
            model.removeTableModelListener(this);

            model.release();

            if (null != circuitDs) {
                circuitDs.removeCircuitFilterListener();
                circuitDs.dispose();
                circuitDs = null;
            }
        }
        preselectedCircuitIds = null;
        columnRenderers = null;
        super.destroy();
    }

    public boolean isInited() {
        return inited;
    }

    /**
     * Needs the data source, so it works only after the first enteringPage and before destroy.
     */
    public CircuitFilter getCircuitFilter() {
        return circuitDs.getCircuitFilter();
    }

    /**
     * Returns a new list, so callers can change it without touching the data source. Before the
     * first entry and after destroy it is empty.
     */
    public List getAllCircuits() {
        if (null != circuitDs) {
            return new ArrayList(circuitDs.getAllObjects());
        }
        return new ArrayList();
    }

    /**
     */
    protected void filterChanged() {
        circuitDs.filterChanged();
    }

    /**
     */
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == createPB) {
            // Holding Ctrl+Shift while clicking Create passes false as the wizard's warning
            // preference.
            createCircuit(!EventMaskUtil.isCtrlShiftPressed(event));
        } else if (source == deletePB) {
            INetCircuit[] circuits;
            // Two counters that getSelectedCircuits fills, at ALLOWS_STATE_APPLICATION_TO_DROPS
            // and OCH_DCN_CIRCUIT. CircuitDeletionDialog reads them to decide on the DCN warning
            // and the admin-state panel.
            int[] circuitCharacteristics = new int[NUMBER_OF_CIRCUIT_CHARACTERISTICS];
            for (int i = 0; i < circuitCharacteristics.length; i++) {
            	circuitCharacteristics[i] = 0;
            }
            circuits = getSelectedCircuits("Delete", circuitCharacteristics, false, "");

            // The array is empty when nothing was selected, the 200-circuit limit was declined, or
            // an error was already shown. No dialog opens in that case.
            if (circuits.length > 0) {
                (new CircuitDeletionDialog(circuits, circuitCharacteristics)).show();
            }
        } else if (source == editPB) {
            // Edit uses the public overload, which collects no counters and asks for no
            // confirmation.
            editSelectedCircuits(getSelectedCircuits("Edit", false));
        } else if (source == searchPB) {
            // The search dialog is fetched with the current table, scroll pane and snapshot, and
            // kept in csd so later table changes can refresh it. If a row is selected, the circuit
            // in the first selected row becomes the dialog's starting point.
            csd = CircuitSearchDialog.instance(this, this.table, this.scrollPane, this.circuitsVector);
            if (table.getSelectedRowCount() > 0) {
                INetCircuit circuit = (INetCircuit)this.table.getValueAt(this.table.getSelectedRow(),0);
                csd.setSelectedCircuit(circuit);
            }
            csd.show();
        } else if (source == scopeCB && circuitDs != null) {
            // The circuitDs check above skips the events fired while setDefaultCircuitScope fills
            // the combo before any data source exists.
            IModel scope = getCurrentCircuitScope();
            circuitDs.setCircuitScope(scope);
        } else if(source == filterPB){
            showFilterDialog();
        } else if(source == filterIndicator) {
            // The toggle has already flipped its selected state when this runs. If the filter has
            // entries, the new state switches it on or off. With no entries, the filter dialog
            // opens instead, and it clears the toggle again unless a filter is defined.
            int circuitNum = circuitDs.getCircuitFilter().size();
            if (circuitNum > 0) {
                this.setFilterActive(filterIndicator.isSelected());
            } else {
                // No filter so no effects
                showFilterDialog();
            }
        }

        // Every handled event ends by re-checking whether Edit and Delete should be enabled. If
        // rows are selected, the search snapshot is also rebuilt.
        syncButtons(true);
    }

    /**
     * Set filterIndicator tips according to its state
     */
    private void setFilterTooltipText(){
        // The tooltip names what the next click will do, so it is the opposite of the current
        // state.
        String tips = null;
        if (filterIndicator.isSelected()) {
            tips = "Turn off circuit filter";
        } else {
            tips = "Turn on circuit filter";
        }
        filterIndicator.setToolTipText(tips);
    }
    
    /**
     * Set filter for circuit and the isFilterActive indicator
     * @param isActive
     */
    private void setFilterActive(boolean isActive){
        // Keeps the filter's active flag and the toggle's selected state equal, then refreshes the
        // tooltip to match.
        circuitDs.getCircuitFilter().setActive(isActive);
        filterIndicator.setSelected(isActive);
        // set tooltips text
        setFilterTooltipText();
    }
    /**
     */
    private void createCircuit(boolean dyContWarnPref) {
        try
        {
            // Create stays disabled while the wizard is built and shown. The finally block
            // re-enables it even if construction throws.
            createPB.setEnabled(false);
            CircuitCreationWizard ccd = new CircuitCreationWizard(
                    JOptionPane.getFrameForComponent(this), dyContWarnPref, uiModel);

            IModel model = getUiModel();
            // On a node page, or a module page whose node is a NodeModel, both circuit ends are
            // preset to that node. A module without such a node clears both ends, and other models
            // leave the wizard's defaults.
            if (model instanceof NodeModel) {
                ccd.setSourceNode((NodeModel) model);
                ccd.setDestNode((NodeModel) model);
            } else if (model instanceof IModuleModel) {
                INodeModel nodeModel = model.getNodeModel();
                if (nodeModel instanceof NodeModel) {
                    ccd.setSourceNode((NodeModel) nodeModel);
                    ccd.setDestNode((NodeModel) nodeModel);
                } else {
                    ccd.setSourceNode(null);
                    ccd.setDestNode(null);
                }
            }

            ccd.setVisible(true);
        } catch (Exception e) {
            if(db.on)db.println("createCircuit: exception caught when attempting to display CCD.");
            SDebug.printStackTrace(e);
        }
        finally {
            createPB.setEnabled(true);
        }
    }

    /**
     */
    public void upgradeCircuit(INetCircuit cir, boolean dyContWarnPref) {
        try {
            // The warning preference is passed inverted. Failures are only logged, so the user
            // sees nothing.
            UnprotectedToUpsrDialog utupd =
                new UnprotectedToUpsrDialog(cir, this, !dyContWarnPref);
            utupd.showModal();
        } catch (Exception e) {
            if(db.on)db.println("upgradeCircuit: exception caught when attempting to display CCD.");
            SDebug.printStackTrace(e);
        }
    }

    /**
     */
    public void upgradeOchncCircuit(OchncCircuit cir, boolean dyContWarnPref) {
       // A failure while building the dialog is shown to the user with its message, and the dialog
       // is then skipped. A failure while showing it is only logged.
       UpgradeOchncDialog utupd = null;
        try {
            utupd = new UpgradeOchncDialog(cir, this, !dyContWarnPref);
        } catch (Exception e) {
        	String msg = e.getMessage();
           SellatixDialog.errorDialog(this, msg, "Error");
        }
        try {
        	if(null!=utupd){
                utupd.show();
        	}
        } catch (Exception e) {
            if(db.on)db.println("upgradeOchncCircuit: exception caught when attempting to display CCD.");
            SDebug.printStackTrace(e);
        }
    }

    /**
     * Returns whether at least one circuit is selected
     */
    public boolean isCircuitSelected() {
        return getSelectedCircuitNum() != 0;
    }

    /**
     * Returns the number of selected circuits
     */
    public int getSelectedCircuitNum() {
        // Counts selected rows in the table, not circuits, so it also counts rows whose circuit is
        // null.
        int[] selRows = table.getSelectedRows();
        return selRows.length;
    }


    /**
     * @param action - "Edit" or "Delete"
     */
    public INetCircuit[] getSelectedCircuits(String action, boolean confirm) {
        // Public entry point. It passes no counter array and an empty prefix for the confirmation
        // text.
        return getSelectedCircuits(action, null, confirm, "");
    }

    /**
     * @param action - "Edit" or "Delete"
     */
    private INetCircuit[] getSelectedCircuits(String action, int[] circuitCharacteristics, boolean confirm, String prefixMessage) {
        int[] selRows = table.getSelectedRows();
        INetCircuit[] circuits;
        // Example: with 250 rows selected, Yes keeps the circuits of the first 200 entries of
        // selRows, and No returns an empty array with no further messages.
        if (selRows.length > MAX_DEL_CIRCUITS_NUM) {
            String msg =
                ErrorMsg.getString(NEMC.WID_MAX_ERASEABLE_CIRCUIT_NUM);
            int rt = JOptionPane.
                showConfirmDialog(this, msg,
                    "Delete Circuits",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null);
            if(rt == JOptionPane.YES_OPTION){
                circuits = new INetCircuit[MAX_DEL_CIRCUITS_NUM];
            } else {
                return new INetCircuit[0];
            }
        } else {
            circuits = new INetCircuit[selRows.length];
        }

        // Column 0 of the model holds the INetCircuit for the row.
        for (int i = 0; i < circuits.length; i++) {
            circuits[i] = (INetCircuit) model.getValueAt(selRows[i], 0);
            if (circuitCharacteristics != null) {
                // Counters are filled only when an array is supplied. One counts circuits that let
                // an admin state be applied to their drop ports. The other counts OCHNC or OCh
                // trail tunnel circuits flagged as DCN, and the cast relies on both of those types
                // being OchncCircuit instances.
                if (NetAdminState.circuitAllowsStateApplicationToDrops(circuits[i])) {
                    circuitCharacteristics[ALLOWS_STATE_APPLICATION_TO_DROPS]++;
                }
				if ((circuits[i].getCircuitTypeObj().isOchncType()) || 
			    (circuits[i].getCircuitTypeObj().isOchTrailTunnelCircuitType())) {
                    if (((OchncCircuit)circuits[i]).isDCNCircuit()) {
                        circuitCharacteristics[OCH_DCN_CIRCUIT]++;
                    }
                }
            }
        }

        // An empty result shows an error naming the action. Otherwise, when confirmation is asked
        // and the user answers No, an empty array is returned. The prompt says "the selected
        // circuit" for one circuit and includes the count for more.
        if (circuits.length == 0) {
            ErrorMsg.displayError(this,
                NEMC.EID_NO_CIRCUITS_SELECTED_PARAM_1, action + " circuit.");
        } else if (confirm && !SellatixDialog.yesNoDialog(this,
            prefixMessage + "Are you sure you want to " + action.toLowerCase() + ((circuits.length == 1) ?
                " the selected circuit?" :
                " " + circuits.length + " the selected circuits?"),
            action + " Circuit")) {
                circuits = new INetCircuit[0];
        }

        return circuits;
    }

    /**
     * Deletion all selected circuit that permitted to delete
     */
    private void deleteSelectedCircuits(INetCircuit[] cirs, int adminState) {
        /**
        * check for issues with deleting the
        * circuits
        * if there are partial circuits, warn the user
        *
        * this directly calls the Network layer currently.
        * need to implement a better mechanism
        */

        int[] warnings = NetCircuitManager.instance().deleteCheck(cirs);
        // deleteCheck returns indexes into cirs for circuits that need a warning, or null when
        // none do. The compaction below walks these indexes in step with cirs, so it expects them
        // in ascending order.
        INetCircuit[] deletable = cirs;
        int dLen = cirs.length;

        if (warnings != null) {
            // give the warning and remove the circuit if wanted.
            int yesToAll = 0;
            int rt = 0;
            String title = "Deleting partial circuit";
            // rt is the index of the chosen option
            String[] options = { "Yes", "Yes to All", "No", "Cancel" };
            // dLen starts as the number of circuits without a warning. Each "Yes" adds one, "Yes
            // to All" adds this and every later one, and "Cancel" sets it to 0 so that nothing is
            // deleted.
            dLen = cirs.length - warnings.length;
            String msg = null;
            for (int i = 0;
                ((i < warnings.length) && (yesToAll == 0));
                i++) {
                    // A circuit in state 8 gets an error naming it and counts as No without a
                    // prompt.
                    if (cirs[warnings[i]].getState() == 8) {
                        // this circuit cannot be deleted, treat it as "No"
                        rt = 2;
                        msg = cirs[warnings[i]].getCircuitName();
                        EID errorNumber =
                            NEMC.EID_BRIDGE_AND_ROLL_CANNOT_DELETE_CIRCUIT_PARAM_1;
                        ErrorMsg.displayError(this, errorNumber, msg);
                    } else {
                        rt =
                            SellatixDialog.optionDialog(
                                this,
                                "The circuit " +
                                "\"" +
                                cirs[warnings[i]].getCircuitName() +
                                "\"" +
                                "is in the PARTIAL state.  Deleting this circuit might strand its bandwidth." +
                                "\nIs it OK to force the circuit deletion?",
                                title,
                                options,
                                options[2]);
                    }
                    // Any other answer, such as closing the dialog, falls to default and is
                    // handled like No: its index stays in warnings and dLen is unchanged. Yes to
                    // All marks the current and every later warning as -1 and ends the loop.
                    switch (rt) {
                        case 3 : // Cancel
                            yesToAll = 0;
                            dLen = 0;
                            i = warnings.length;
                            break;
                        case 2 : // No
                            break;
                        case 1 : // Yes to All
                            yesToAll = 1;
                            for (int j = i; j < warnings.length; j++) {
                                warnings[j] = -1;
                                dLen++;
                            }
                            i = warnings.length;
                            break;
                        case 0 : // Yes
                            warnings[i] = -1;
                            dLen++;
                            break;
                        default :
                            break;
                    }
                }

                // remove the indexes that we do not want
                if ((dLen != cirs.length) && (dLen > 0)) {
                    deletable = new INetCircuit[dLen];
                    int warn = 0;
                    int count = 0;
                    for (int i = 0; i < cirs.length; i++) {
                        if ((warn < warnings.length) && (i == warnings[warn])) {
                            warn++;
                        } else {
                            if (count < dLen) {
                                deletable[count++] = cirs[i];
                                // check to see if the next one should be deleted
                                if ((warn < warnings.length)
                                    && (warnings[warn] == -1)) {
                                    warn++;
                                }
                            }
                        }
                    }
                }
            }

        try {
            // dLen is 0 after Cancel, or when every circuit had a warning and all were declined.
            // Nothing is deleted then.
            if(dLen > 0) {
                // Any open edit window for a circuit about to be deleted is closed first.
                for(int i = 0; i < deletable.length; i++) {
                    //Call to Close the Circuit Window if Edit Circuit window is open for this circuit.
                    CircuitEditDialog.closeCircuitWindow(deletable[i]);
                }
                /* 
                 * Retreive the Port Grouping circuits so that they are 
                 * deleted separately.              
                 */
                  
                if(!isSonetType(deletable) && PortGrouping.containsPGCkts(deletable)){
                   // Port-grouping circuits are split out only when isSonetType returns false.
                   // deletePGCircuits deletes them itself and returns the rest.
                   deletable = deletePGCircuits(deletable, adminState);
                }

               // The remaining circuits are deleted asynchronously with this pane as observer, and
               // their results arrive in asyncUpdate.
               NetCircuitManager.instance().deleteSelectedCircuits(deletable, adminState, this);
                

            }
        } catch (Exception e) {
            // Any failure, including one from port-grouping deletion, is printed and shown as a
            // detailed deletion error.
            SDebug.printStackTrace(e);
            ErrorMsg.displayDetailed(this,
                        NEMC.EID_CIRCUIT_DELETION_ERROR, e.getMessage());
        }
    }

    /*
    * Deletes Port grouping circuits   
    * Filters the selected circuits and removes the port grouping circuits
    * and then deletes the port grouping circuits 
    */
    private INetCircuit[] deletePGCircuits(INetCircuit[] deletable,
            int adminState) throws ProvisionError, UnsupportedOperation,
            AnnotatedException {

        // removePGCkts moves the port-grouping circuits into pgNetCktList and returns the rest.
        // The port-grouping circuits are deleted only when the first dialog option is chosen.
        // Whatever the answer, the returned array excludes them, so declining leaves them
        // undeleted.
        LinkedList pgNetCktList = new LinkedList();
        int iPGDeleted = 0, intPGCircuits = 0;
        /*
         * Filter the selected circuits and remove the port grouping circuits
         * from the selected circuits
         */
        deletable = PortGrouping.removePGCkts(deletable, pgNetCktList);
        int option = SellatixDialog.questionDialog(this,
                        "Deleting a port group circuit deletes all the VC3 circuits in the group and the wrapping tunnel."+
                        "Is it OK to continue?",
                    "Delete Port Grouping Circuit");
        if (option == 0) {
            /*
             * Delete the port grouping circuits
             */
            intPGCircuits = PortGrouping.deletePortGroupingCircuits(pgNetCktList,
                        adminState);
            /*
             * Add the number of port grouping circuits
             */
            iPGDeleted = iPGDeleted + intPGCircuits;
            /*
             * If the checkbox for notifying when done is checked then report
             * the deleted Port grouping circuits
             */
             if(notifyCktDeletionCompletion) {
                // Builds a count message with the pluralisation helper and posts it as a level-1
                // log to the background status collector.
                String msg =
                    iPGDeleted + " port group " + PluralisationUtil.s("circuit", iPGDeleted) +
                    ' ' + PluralisationUtil.s("was", iPGDeleted) + " successfully deleted.";
                DetailedLog dl = new DetailedLog(1, msg);
                EventBus.instance().notifyEvent(EventBusServices.BG_STATUS_COLLECTOR, dl);
            }
        }
        return deletable;
    }

    /*
     * Checks if the circuit type is sonet 
     */
     private boolean isSonetType(INetCircuit[] deletable){
         // The result comes from the first circuit that yields a node model or a circuit type. The
         // node comes from the primary source, or else from the first circuit node, and its TDM
         // protocol decides. Without a node, the circuit type decides. If no circuit yields
         // either, true is returned, which skips port-grouping handling.
         INodeModel nodeModel = null;
         for(int i=0; i<deletable.length; i++) {
            INetCircuit circuit = deletable[i];
            if(circuit.getPrimarySource()!= null ) {
                nodeModel = circuit.getPrimarySource().getNodeModel();
            }  else {
                List circuitNodes =         
                              circuit.getCircuitNodes();
                if (circuitNodes.size() !=0) {
                    INetCircuitNode circuitNode = (INetCircuitNode)circuitNodes.get(0) ;
                    if (circuitNode != null) {
                        nodeModel = circuitNode.getNodeModel();
                    }
                }  
            }              
            if(nodeModel != null) {              
                return nodeModel.getTdmProtocolTypeObj().isSonet();
            } else {
                ICircuitType circuitType = circuit.getCircuitTypeObj();
                if (circuitType != null) {
                    return circuitType.isSonetType();
                }
            }
         }
         return true;//if header and details of circuits are not loaded
     }

    private void editSelectedCircuits(INetCircuit[] circuits) {

        // Opening more than MAX_RECOMMENDED_DIALOGS editors needs confirmation. For example, 9
        // circuits prompt first, and No opens none. Otherwise one edit dialog is shown per
        // circuit.
        if ((circuits.length > MAX_RECOMMENDED_DIALOGS
            && !SellatixDialog.yesNoDialog(this,
                "You have chosen to open " + circuits.length
                    + " Edit Circuit Dialogs at once.\n"
                    + "The recommended maximum is "
                    + MAX_RECOMMENDED_DIALOGS
                    + ".\n"
                    + "Are you sure you wish to do this?",
                "Open " + circuits.length + " Edit Circuit Dialogs"))) {
            return;
        }

        for (int i = 0; i < circuits.length; i++) {
            CircuitEditDialog.instance(circuits[i]).show();
        }
    }

    public void showRprTopo(INetCircuit[] rprs) {
        for (int i = 0; i < rprs.length; i++) {
            // A fresh manager loads each ring. An RPRException shows an error and stops the loop,
            // so later circuits get no dialog, while dialogs already shown stay open.
            DataNetworkManager manager = new DataNetworkManager();
            try {
                manager.getRPRRing(rprs[i]);
            } catch (RPRException re) {
                EID errorNumber = NEMC.EID_RPR_EXCEPTION_PARAM_1;
                String errorMessage = re.getMessage();
                ErrorMsg.displayError(this, errorNumber, errorMessage);
                return;
            }

            RprTopoDialog dialog =
                RprTopoDialog.instance(this, manager);
            dialog.show();
        }
    }

    /**
     */
    protected JPanel getButtonBar() {
    	// Creates every control that actionPerformed compares against, so it must run before any
    	// event arrives.
    	createPB = makeActionButton(CREATE);
        editPB = makeActionButton(EDIT);
        deletePB = makeActionButton(DELETE);
        filterPB = makeActionButton(FILTER);
        filterPB.setEnabled(true);
        enableComponent(editPB, getUiModel(), SecurityLevel.MAINTENANCE);
        
        // Edit ends enabled whatever the privilege check just above decided. syncButtons disables
        // it again while nothing is selected.
        editPB.setEnabled(true);

        searchPB = makeActionButton(SEARCH);
        // the search button should always be enabled
        searchPB.setEnabled(true);
        // Holds only "Network (All)" until setDefaultCircuitScope replaces the items.
        scopeCB = new JComboBox(new Object[] { SCOPE_NET_ALL });
        scopeCB.addActionListener(this);
        filterIndicator = new JToggleButton(FILTER_DISABLE_IMG);
        filterIndicator.setSelectedIcon(FILTER_ENABLE_IMG);
        filterIndicator.setFocusPainted(false);
        filterIndicator.setPreferredSize(new Dimension(27, 25));
        filterIndicator.addActionListener(this);
        
        // Action buttons are packed on the left, and horizontal glue pushes the scope label,
        // combo, filter toggle and help button to the right.
        JPanel bar = createHorizontalPanel(null);
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        buttonPanel.add(createPB);
        buttonPanel.add(editPB);
        buttonPanel.add(deletePB);
        buttonPanel.add(filterPB);
        buttonPanel.add(searchPB);
        bar.add(buttonPanel);
        JPanel scopePanel = new JPanel();
        scopePanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
        scopeLabel = new JLabel(SCOPE_LABEL, JLabel.TRAILING);
        scopePanel.add(scopeLabel);
        scopePanel.add(scopeCB);
        scopePanel.add(filterIndicator);
        scopePanel.add(new CSHelpButton(NetCSHelpConst.CircuitsPane));
        bar.add(Box.createHorizontalGlue());
        bar.add(scopePanel);
        
        return bar;
    }

    /**
     */
    protected JButton makeActionButton(String label) {
        // Every action button reports to actionPerformed and goes through enableComponent before
        // it is returned.
        JButton button = new JButton(label);
        button.addActionListener(this);
        button.setFocusPainted(false);
        enableComponent(button);
        return button;
    }

    /**
     */
    private void setDefaultCircuitScope() {
        IModel model = getUiModel();
        // "DWDM" gives layer 1 and the DWDM network item, and "TDM" gives layer 2. Any other
        // value, including the empty default, gives layer 0 and "Network (All)".
        String nodeType = Preferences.instance().getProperty("ctc", "network.view.filter.node.type", "");
        String scopeNetItem;
        if (nodeType.equals("DWDM")) {
            // DWDM network view.
            scopeNetItem = SCOPE_NET_DWDM;
            netViewLayer = 1;
        } else if (nodeType.equals("TDM")) {
            // TDM network view.
            scopeNetItem = SCOPE_NET_TDM;
            netViewLayer = 2;
        } else {
            // Include both DWDM and TDM.
            scopeNetItem = SCOPE_NET_ALL;
            netViewLayer = 0;
        }

        // Clearing and refilling fires combo action events into actionPerformed. Once circuitDs
        // exists, those events push the new scope to it.
        scopeCB.removeAllItems();

        boolean isMultishelf = false;

        // Multishelf requires both that the node provides the feature and that it is multishelf,
        // and it is checked only for entity models.
        if (model instanceof IEntityModel) {
            IEntityModel node = (IEntityModel)model;
            if (node.getNodeModel().provides(Feature.MULTISHELF) && node.getNodeModel().isMultishelf())
                isMultishelf = true;
        }
        
        // On a module page, Card is preselected, with Shelf offered only for multishelf nodes. On
        // a node or shelf page, Shelf is preselected on multishelf nodes and Node otherwise. On
        // any other page, the combo is disabled and shows only the network item.
        if (model instanceof IModuleModel) { // DWDM and TDM equipment ports and facilities.
            // All network view scopes are available.
            scopeCB.setEnabled(true);
            scopeCB.addItem(scopeNetItem);
            scopeCB.addItem(SCOPE_NODE);
            if (isMultishelf) {
                scopeCB.addItem(SCOPE_SHELF);
            }
            scopeCB.addItem(SCOPE_CARD);
            scopeCB.setSelectedItem(SCOPE_CARD);
        } else if (model instanceof INodeShelfModel) {
            scopeCB.setEnabled(true);
            scopeCB.addItem(scopeNetItem);
            scopeCB.addItem(SCOPE_NODE);
            if (isMultishelf) {
                scopeCB.addItem(SCOPE_SHELF);
                scopeCB.setSelectedItem(SCOPE_SHELF);
            } else {
            	scopeCB.setSelectedItem(SCOPE_NODE);
            }
        } else  {
            // only the network scope is available
            scopeCB.setEnabled(false);
            scopeCB.addItem(scopeNetItem);
            scopeCB.setSelectedItem(scopeNetItem);
        }
    }

    /**
     */
    public IModel getCurrentCircuitScope() {
        // Network items, and an empty selection, give null. Node gives the page model's node
        // model. Shelf and Card give the page model itself. Example: on a card page with Node
        // chosen, the card's node model is returned.
        Object scope = scopeCB.getSelectedItem();
        IModel model = null;
        if (SCOPE_NET_ALL.equals(scope) || SCOPE_NET_TDM.equals(scope) || SCOPE_NET_DWDM.equals(scope)) {
            model = null;
        } else if (SCOPE_NODE.equals(scope)) {
            model = getUiModel().getNodeModel();
        } else if (SCOPE_SHELF.equals(scope)) {
            model = getUiModel();
        } else if (SCOPE_CARD.equals(scope)) {
            model = getUiModel();
        }

        return model;
    }

    /**
     */
    public void rollSelectedCircuits(INetCircuit[] cirs, boolean dyContWarnPref) {
        // The terminology comes from the first circuit: for VCAT, from the node of the first
        // termination in its forward group, otherwise from the first circuit node. It is used only
        // in the Y-circuit message, and an empty array does nothing at all.
        TDMTerminology term = null;
        if (cirs.length > 0) {
        	if (cirs[0].getCircuitTypeObj().isVcatCircuitType()) {
        		term = ((INetVcatTermination)cirs[0].getForwardVcatGroup().getAllVcatTerms().get(0)).getNetElement().getNodeModel().getTDMTerminology();
        	} else {
        	    term = ((INetCircuitNode)cirs[0].getCircuitNodes().get(0)).getNodeModel().getTDMTerminology();
        	}
        }

        // A VCAT circuit first prompts for a member, and cancelling ends the roll. The checks then
        // run in order, and the first failure shows its error. Only states 1 and 5 pass the state
        // check.
        if (cirs.length == 1) {
        	if (cirs[0].getCircuitTypeObj().isVcatCircuitType()) {
        		// for VCAT, show circuit selection dialog
        		// and reassign circuit that was selected from
        		// vcat group to the rolling circuit, before checking
        		// ckt size
                RollVcatMemberSelectionDialog diag =
                	new RollVcatMemberSelectionDialog(UiToolkit.instance().getApplicationFrame(), cirs[0]);
                diag.show();
                if (!diag.isOk()) { 
                	return;
                }
                INetCircuit ck = diag.getChoice();
                if (ck != null) {
                    cirs[0] = ck;
                }
        	}
            if (cirs[0].getState() != 1
                && cirs[0].getState() != 5)
                ErrorMsg.displayError(this, NEMC.EID_CKT_ROLL_FAILURE_WRONG_STATE);
            else if (cirs[0].isMonitorCircuit()) {
                ErrorMsg.displayError(this, NEMC.EID_BRIDGE_AND_ROLL_NO_MONITOR_SUPPORT);
            } else if (cirs[0].isDiag()) {
                ErrorMsg.displayError(this, NEMC.EID_BRIDGE_AND_ROLL_NO_DIAG_SUPPORT);
            } else if (cirs[0].getCircuitTypeObj().isOchncType()) {
                ErrorMsg.displayError(this, NEMC.EID_BRIDGE_AND_ROLL_NO_OCHNC_SUPPORT);
            } else if (cirs[0].isYCircuit())
                ErrorMsg.displayDetailed(this, 
                		NEMC.EID_CKT_RECONFIGURE_BRIDGE_N_ROLL_NO_Y_CKT_SUPPORT_PARAM_3,
                		"Bridge and roll", //description parameter
                		term.getGeneralTerms(2).toLowerCase(),
                    	term.getRingTerms(0),
                    	"Bridge and roll does not support the following circuit:\n" + cirs[0].getCircuitName());
            else if (cirs[0].hasMonitor()) {
                ErrorMsg.displayError(this, NEMC.EID_CKT_ROLL_FAILURE_MONITOR_CIRCUIT_PRESENT);
            } else if (cirs[0].hasMxpnOnIntermediateNEs()) {
                ErrorMsg.displayDetailed(this, NEMC.EID_BRIDGE_AND_ROLL_MXPN_CIRCUIT, 
                		"The following circuit violates this condition:\n" +
                		cirs[0].getCircuitName());
            } else {
                // A circuit with a null circuit id, or a hybrid one, must be merged before
                // rolling. Declining the prompt, or a merge error, ends the roll.
                String merge = null;
                String mergeTitle = null;
                if (cirs[0].hasNullCircuitId()) {
                    merge = ErrorMsg.getString(NEMC.WID_BRIDGE_AND_ROLL_TL1_CIRCUIT);
                    mergeTitle = "TL1 Circuits";
                } else if (isHybridCkt(cirs[0])) {
                    merge = ErrorMsg.getString(NEMC.WID_BRIDGE_AND_ROLL_HYBRID_CIRCUIT);
                    mergeTitle = "Hybrid Circuits";
                }

                if (merge != null) {
                    if (SellatixDialog.yesNoDialog(this, merge, mergeTitle)) {
                        CircuitMergeManager mergeManager =
                                CircuitMergeManager.instance();
                        java.util.List netCkts = new ArrayList();
                        netCkts.add(cirs[0]);
                        mergeManager.init(netCkts, 2);
                        try {
                            mergeManager.mergeCircuits();
                        } catch (CircuitMergeError cme) {
                            ErrorMsg.displayError(
                                this,
                                NEMC.EID_BRIDGE_AND_ROLL_UPGRADE_PARAM_1,
                                cme.getMessage());
                            return;
                        }
                    } else {
                        return;
                    }
                }

                // With one circuit, the second roll circuit is passed as null.
                RollCreationDialog rcd =
                    new RollCreationDialog(
                        this,
                        cirs[0],
                        null,
                        !dyContWarnPref);

                rcd.showModal();
            }
        } else if (cirs.length == 2) {
        	// Two VCAT circuits are refused. When exactly one is VCAT, its member is chosen, and a
        	// null choice keeps the VCAT circuit itself.
        	if (cirs[0].getCircuitTypeObj().isVcatCircuitType()) {
        		if (cirs[1].getCircuitTypeObj().isVcatCircuitType()) {
        			// no support two VCAT circuits for roll yet
                    ErrorMsg.displayError(this, 
                    		NEMC.EID_BRIDGE_AND_ROLL_NO_VCAT_SUPPORT);
                    return;
        		} else {
        			// for VCAT, show circuit selection dialog
        			// and reassign circuit that was selected from
        			// vcat group to the rolling circuit, before checking
        			// ckt size
                    RollVcatMemberSelectionDialog diag =
                    	new RollVcatMemberSelectionDialog(UiToolkit.instance().getApplicationFrame(), cirs[0]);
                    diag.show();
                    INetCircuit ck = diag.getChoice();
                    if (ck != null) {
                        cirs[0] = ck;
                    }        			
        		}
        	} else if (cirs[1].getCircuitTypeObj().isVcatCircuitType()) {
                RollVcatMemberSelectionDialog diag =
                	new RollVcatMemberSelectionDialog(UiToolkit.instance().getApplicationFrame(), cirs[1]);
                diag.show();
                INetCircuit ck = diag.getChoice();
                if (ck != null) {
                    cirs[1] = ck;
                }        			
        	}
            // Both circuits must pass each check, in this order: state, monitor, intermediate
            // MXPN, diag, OCHNC, equal size, port grouping and Y circuit. For example, two
            // circuits in state 1 with different sizes stop at the size error.
            if ((cirs[0].getState() != 1
                && cirs[0].getState() != 5)
                || (cirs[1].getState() != 1
                    && cirs[1].getState() != 5)) {
                ErrorMsg.displayError(this, NEMC.EID_CKT_ROLL_FAILURE_WRONG_STATE);
            } else if (cirs[0].isMonitorCircuit()
                || cirs[1].isMonitorCircuit()) {
                ErrorMsg.displayError(this, NEMC.EID_BRIDGE_AND_ROLL_NO_MONITOR_SUPPORT);
            } else if (cirs[0].hasMxpnOnIntermediateNEs()
                || cirs[1].hasMxpnOnIntermediateNEs()) {
                	String message = "The "+
                	"following circuits violate this condition:\n";
                if (cirs[0].hasMxpnOnIntermediateNEs()){
                	message += cirs[0].getCircuitName()+"\n";
                }
                if (cirs[1].hasMxpnOnIntermediateNEs()){
                	message += cirs[1].getCircuitName();
                }
                ErrorMsg.displayDetailed(this,
                	    NEMC.EID_BRIDGE_AND_ROLL_MXPN_CIRCUIT, message);
            } else if (cirs[0].isDiag() || cirs[1].isDiag()) {
                ErrorMsg.displayError(this, NEMC.EID_BRIDGE_AND_ROLL_NO_DIAG_SUPPORT);
            } else if (cirs[0].getCircuitTypeObj().isOchncType() || cirs[1].getCircuitTypeObj().isOchncType()) {
                ErrorMsg.displayError(this, NEMC.EID_BRIDGE_AND_ROLL_NO_OCHNC_SUPPORT);
            } else if (cirs[0].getCircuitSize() != cirs[1].getCircuitSize()) {
                ErrorMsg.displayError(this, NEMC.EID_BRIDGE_AND_ROLL_WRONG_SIZE);
            } else if (isPortGroupingCkt(cirs[0]) || isPortGroupingCkt(cirs[1]) ) {
                ErrorMsg.displayError(this, NEMC.EID_BRIDGE_AND_ROLL_PG_CIRCUIT);
            } else if (cirs[0].isYCircuit()
                || cirs[1].isYCircuit())
                ErrorMsg.displayDetailed(this, 
                		NEMC.EID_CKT_RECONFIGURE_BRIDGE_N_ROLL_NO_Y_CKT_SUPPORT_PARAM_3,
                		"Bridge and roll", //description parameter
                		term.getGeneralTerms(2).toLowerCase(),
                    	term.getRingTerms(0),
                        "Bridge and roll does not support the following circuits:\n" +
                        ((cirs[0].isYCircuit() ? cirs[0].getCircuitName()+"\n" : ""))+
                         (cirs[1].isYCircuit() ? cirs[1].getCircuitName() : ""));
            else {
                String merge = null;
                String mergeTitle = null;
                // The null-id merge prompt needs both ids null, while the hybrid prompt needs only
                // one hybrid circuit.
                if (cirs[0].hasNullCircuitId() && cirs[1].hasNullCircuitId()) {
                    merge = ErrorMsg.getString(NEMC.WID_BRIDGE_AND_ROLL_TL1_CIRCUIT);
                    mergeTitle = "TL1 Circuits";
                } else if (isHybridCkt(cirs[0]) || isHybridCkt(cirs[1])) {
                    merge = ErrorMsg.getString(NEMC.WID_BRIDGE_AND_ROLL_HYBRID_CIRCUIT);
                    mergeTitle = "Hybrid Circuits";
                }

                if (merge != null) {
                    if (SellatixDialog.yesNoDialog(this, merge, mergeTitle)) {
                        CircuitMergeManager mergeManager =
                            CircuitMergeManager.instance();
                        java.util.List netCkts = new ArrayList();
                        // Each circuit is merged separately: the list holds one circuit, the
                        // manager is initialised and merged, then the list is cleared. A failure
                        // on the first circuit skips the second.
                        for (int i = 0; i < 2; i++) {
                            netCkts.add(cirs[i]);
                            mergeManager.init(
                                netCkts,
                                2);
                            try {
                                mergeManager.mergeCircuits();
                            } catch (CircuitMergeError cme) {
                                ErrorMsg.displayError(
                                    this,
                                    NEMC.EID_BRIDGE_AND_ROLL_UPGRADE_PARAM_1,
                                    cme.getMessage());
                                return;
                            }
                            netCkts.clear();
                        }
                    } else {
                        return;
                    }
                }

                RollCreationDialog rcd =
                    new RollCreationDialog(
                        this,
                        cirs[0],
                        cirs[1],
                        !dyContWarnPref);

                rcd.showModal();
            }
        } else if (cirs.length > 2) {
            ErrorMsg.displayError(this, NEMC.EID_BRIDGE_AND_ROLL_NUM_CKTS);
        }
    }

    /* Checks if the port grouping circuit is present in the selected circuits */
    protected boolean isPortGroupingCkt(INetCircuit circuit){
        // Either failure from the port-grouping check is treated as "not a port-grouping circuit".
        try {
            return PortGrouping.isPortGroupingCircuit(circuit);
        } catch (sellatix.cms.model.UnsupportedOperation e) {
            return false;
        } catch (sellatix.cms.model.ProvisionError e) {
            return false;
        }
    }

    /**
     */
    private boolean isHybridCkt(INetCircuit cir) {
        // True as soon as one node that is not connectionless has a null circuit id. Example:
        // three nodes where only the second is connection-oriented with a null id gives true. The
        // cast requires every node to be a NetCircuitNode.
        for (NetCircuitNode n : (List<NetCircuitNode>) cir.getCircuitNodes()) {
            if (!n.connectionless() && NetCircuit.isNullCircuitId(n.getCircuitId()))
                return true;
        }
        return false;
    }

    /**
     * Keeps a vector of circuits to pass to CircuitSearchDialog.
     * It seems a shame to have to do this just for the benefit of
     * maintaining a separate structure for the search but, on the
     * other hand, it probably is a good idea to search on a local
     * structure and to push the model change through the model
     * notification loop.
     */
    private void updateCircuitSearchInfo() {
    	if(db.on)db.println(">>> updateCircuitSearchInfo()");
        // The row count comes from the model but circuits are read through the table. A row whose
        // read throws is logged and skipped, so the vector can be shorter than the row count.
        int rows = model.getRowCount();
        circuitsVector = new Vector(rows);
        for (int i = 0; i < rows; i++) {
            try {
                INetCircuit nc = (INetCircuit)table.getValueAt(i, 0);
                circuitsVector.add(nc);
            } catch (Exception ex) {
                db.finest("Exception in updateCircuitSearchInfo() " + ex);
            }
        }

        if (db.on) db.println("CircuitsPane:updateCircuitSearchInfo: "
                + circuitsVector.toString());
        if (csd == null) {
        	return;
        }

        // Both fields are replaced inside one lock on the dialog, so code that also locks on it
        // sees the vector and the table updated together.
        synchronized (csd) {
            // These two should ensure new search info available.
            csd.setCircuitsVector(circuitsVector);
            csd.setTable(table);
        }
    }

    /**
     */
    public void tableChanged(TableModelEvent e) {
    	if(db.on)db.println(">>> tableChanged()");
        // After the snapshot is rebuilt, the dialog's current circuit is set again when it is
        // still in the table. The buttons are re-synced without another rebuild.
        updateCircuitSearchInfo();
        if (csd != null) {
            INetCircuit selCkt = csd.getSelectedCircuit();
                if (selCkt != null && circuitsVector.contains(selCkt)) {
                    if (db.on) db.println("relocating the circuit  "+ selCkt.getCircuitName());
                csd.setSelectedCircuit(selCkt);
                }
        }
        syncButtons(false);
    }

    /**
     * Checks whether the passed-in protection type is any BLSR
     * @param protectionType
     */
    protected boolean isAnyBlsr(int protectionType) {
        // True for protection types 0, 4 and 12. selectThisCircuit uses it to decide whether the
        // BLSR-related id set applies.
        return ((protectionType == 0)
                || (protectionType == 4)
                || (protectionType == 12));
    }

    /**
     * Function that will return true if the passed circuit is a
     * preselected circuit, or if the passed circuit is a possible
     * BLSR circuit related to a preselected circuit.
     * @param circuit
     */
    protected boolean selectThisCircuit(INetCircuit circuit) {
        if (db.on) db.println("selectThisCircuit(" + circuit + ") called");

        // For a VCAT circuit, the parent and all its member circuits are checked, so the row is
        // selected when any of them matches. Example: a VCAT parent whose second member's id is
        // preselected returns true.
        boolean select = false;

        List circuitsList = new ArrayList();   // guaranteed to have size >= 1

        // Maintaining selection of member circuits even if
        // parent vcat circuit is selected.
        if (null != circuit && (circuit instanceof NetVcatCircuit)) {
            circuitsList = ((NetVcatCircuit)circuit).getAllMemberCircuits();
        }
        circuitsList.add(circuit);

        // Go through each of the circuits to see if that circuit id
        //  is in the preselect list or in the possible BLSR list
        for (Iterator it = circuitsList.iterator(); it.hasNext(); ) {

             INetCircuit tempCkt = (INetCircuit) it.next();

            if (db.on) { db.info("Iterating circuit: "+tempCkt+" node id = "+tempCkt.getCircuitId().getNodeId()+" unique id = "+tempCkt.getCircuitId().getUniquePart().getUniqueId());}

             if (preselectedCircuitIds != null) {

                 if (db.on) db.println("   circuit is not null - it is: " + tempCkt.getCircuitName());

                 ICircuitId cid = tempCkt.getCircuitId();

                 // An id with node id 0 never matches the preselected list. The BLSR set is
                 // consulted only when that direct match fails, and it uses the protection type of
                 // the circuit passed in, even when a member is being checked.
                 if (cid != null && cid.getNodeId() != 0 && preselectedCircuitIds.contains(cid)) {
                     if (db.on) db.println("selecting CircuitId " + cid.longValue());
                     select = true;
                 } else if (possibleBlsrCircuitIds != null && isAnyBlsr(circuit.getProtType())) {
                     // can use .contains here - uses equals() for the comparison
                     if (possibleBlsrCircuitIds.contains(cid)) {
                          if (db.on) db.println("selecting CircuitId " + cid.longValue());
                          select = true;
                     }

                 }

             }
        }
        return select;
    }


    // region selectPreselectedCircuits()

    /** Selects all preselected circuits.
     *  @param showMsg - if true, shows a message when no circuits are selected
     */
    private void selectPreselectedCircuits(boolean showMsg) {
        int count = 0;
        if ( null != table ){

            // The selection is rebuilt from scratch on every call, so rows the user selected by
            // hand are dropped unless their ids are preselected.
            table.clearSelection();

            INetCircuit netCircuit = null;

            // Debug output only. It lists every row's circuit and every preselected id.
            if (db.on) {
                db.info(" List of entries selected in the table are :");

                for (int i = 0; i < table.getRowCount(); i++) {
                     netCircuit = (INetCircuit) table.getValueAt(i,0);
                     db.info(" getCircuitName = "+netCircuit.getCircuitName()+" getCircuitId() = "+netCircuit.getCircuitId()+" getCircuitId().getNodeId() = "+netCircuit.getCircuitId().getNodeId()+" getCircuitId().getUniquePart().getUniqueId() = "+netCircuit.getCircuitId().getUniquePart().getUniqueId());
                }
                netCircuit = null;

                db.info(" List of entries in the preselected circuit ids are :");
                if (null != preselectedCircuitIds && !preselectedCircuitIds.isEmpty()) {
                    for (int i = 0; i < preselectedCircuitIds.size(); i++) {
                        if (preselectedCircuitIds.get(i) instanceof ICircuitId) {
                            ICircuitId cid = (ICircuitId)preselectedCircuitIds.get(i);
                            db.info(i+" cid.getNodeId() = "+cid.getNodeId()+" cid.getUniquePart().getUniqueId() = "+cid.getUniquePart().getUniqueId()+" cid.longValue() = "+cid.longValue());
                        }
                    }
                }
            }

            // Iterate over the circuits in the table and select any
            //  circuits which are preselected as well as any that are present
            //  in our list of circuits related to a preselected circuit
            for (int row = 0; row < table.getRowCount(); row++) {

                 // Rows whose circuit is null are skipped and never selected.
                 netCircuit = (INetCircuit) table.getValueAt(row,0);

                 if (db.on) { db.println("Evaluating circuit: "+netCircuit); }

                 if (null != netCircuit) {
                     // Maintaining selection of member circuits even if
                     // parent vcat circuit is selected.
                     if (selectThisCircuit(netCircuit)) {
                         // must use a double select - not just table.select(row)
                         // because we don't want to deselect the last selection
                         if (0 == count) {
                             table.getSelectionModel().setSelectionInterval(row, row);
                         } else {
                             table.getSelectionModel().addSelectionInterval(row, row);
                         }

                       count++;
                    }

                  } else {
                     if (db.on) db.println("netCircuit was null");
                  }

            }  // end - for

            // Only callers passing showMsg true can see this. The text names the DWDM or TDM layer
            // when the view is limited to one.
            if (showMsg && count < 1) {
                String msg = "No circuits were affected by this alarm.";
                if (netViewLayer == 1) {
                    msg = "No circuits were affected by this alarm\nin the current network view scope (DWDM).";
                } else if (netViewLayer == 2) {
                    msg = "No circuits were affected by this alarm\nin the current network view scope (TDM).";
                }
                SellatixDialog.infoDialog(this, msg, "Select Affected Circuits");
            }
            netCircuit = null;

        } else {

            if (db.on) db.println("table was null");

        }

        return;
    }
// endregion


    /**
     */
    class DeletionWarningMsg implements Runnable {
        /**
         * Runs on the Swing event thread. res must be both a DeletionWarning and an Exception: the
         * warning supplies the admin-state term and port count, and the exception supplies the
         * detail text.
         */
        private Object res = null;
        DeletionWarningMsg(Object res) {
            this.res = res;
        }
        public void run() {
            DetailedDialog dlg =
                DetailedDialog.instance(
                    JOptionPane.getFrameForComponent(CircuitsPane.this),
                    "Circuit Deletion Warning");
            DeletionWarning dw =
                        (DeletionWarning)res;
            int pc = dw.getPortCount();
            String msg =
                ErrorMsg.getString(NEMC.WID_ADMIN_STATE_NOT_ALLOWED_PARAM_2,
                        dw.getAdminStateTerm(),
                        pc + " " + PluralisationUtil.s("port", pc));
            dlg.setText(msg, SellatixDialog.WARNING_ICON);
            dlg.append(((Exception) res).getMessage());
            dlg.setSize(500, dlg.getHeight());
            dlg.show();
        }
    }

    /**
     */
    public void asyncUpdate(Object entity, JobStatus status) {
        // Status value 2 is handled as a failure whatever the result is. Warnings are shown later
        // in a dialog, and deletion errors are logged at level 3. Other results are logged at
        // level 1 only when the user asked to be notified.
        db.fine("asynchronous update received:" + status.getResult());
        db.fine("asynchronous update received value:" + status.value());
        Object res = status.getResult();

        DetailedLog log = null;
        String msg = null;
        if (status.value() == 2) {
            msg = ErrorMsg.getString(NEMC.EID_CIRCUIT_DELETION_ERROR);
            msg += "\n" + res.toString();
            log = new DetailedLog(3, msg);
        } else if (res instanceof DeletionWarning) {
            // invokeLater defers the dialog to the Swing event thread.
            SwingUtilities.invokeLater(new DeletionWarningMsg(res));
        } else if (res instanceof DeletionError) {
            Exception e = null;
            if (res instanceof Exception) {
                e = (Exception) res;
            }
            msg = ErrorMsg.getString(NEMC.EID_CIRCUIT_DELETION_ERROR);
            // The text comes from the result cast to Exception, so a DeletionError result is
            // expected to also be an Exception.
            msg += "\n" + e.getMessage();
            log = new DetailedLog(3, msg);
        } else {
            if (notifyCktDeletionCompletion) {
             log = new DetailedLog(1, res.toString());
            }
        }
        if (null != log) {
            EventBus.instance().notifyEvent(EventBusServices.BG_STATUS_COLLECTOR, log);
        }
    }




    /**
     * Passes a list of ICircuitIds, calls for a delayed call to selectPreselectedCircuits.
     * @param circuitIds
     */
    public void setPreselectedCircuitIds(List circuitIds) {

        // circuitIds must not be null, because getPossibleBlsrCircuitIds calls size() on it. The
        // BLSR set is computed now, and selection runs later through invokeLater with the message
        // enabled.
        this.preselectedCircuitIds = circuitIds;
        this.possibleBlsrCircuitIds = getPossibleBlsrCircuitIds();
        this.preselectionsActive = true;

        // Call for delayed select
        delayedSelectPreselectedCircuits(true);

    }

    /**
     * Function to relate passed circuit ids to BLSR rings.  If
     * they are related, it adds related circuits and returns them.
     * TODO can this call be removed?
     */
     protected java.util.Set getPossibleBlsrCircuitIds(){

        // Works only when the first preselected object is a TDM port. It finds the first BLSR ring
        // whose working or protect ports include that port, gathers circuit ids from the ring's
        // other TDM ports, and removes those already preselected. Any other case gives an empty
        // set.
        String method = "getPossibleBlsrCircuitIds(): ";

        // Create an empty principle Set
        Set sp = new HashSet();

        // If we don't have at least one object, return an empty Set
        if (preselectedCircuitIds.size() == 0) { return sp; }

        // Only a TDM port as first preselected object is related to BLSR rings
        Object strait = preselectedCircuitIds.get(0);
        if (strait == null || !(strait instanceof ITdmPortModel)) { return sp; }

        Set blsrRings = BlsrRingManager.instance().getBlsrRingModels();
        Set tempSet = null;
        boolean brk = false;
        Iterator iter = blsrRings.iterator();

        // The first ring that contains the port wins, and the remaining rings are not examined.
        while (iter.hasNext() && !brk) {

               BlsrNode[] blsrNodes = ((BlsrRingModel)iter.next()).getBlsrNodes();
               Set temp = new HashSet();

               for (int slot = 0; slot < blsrNodes.length; slot++) {

                    if (blsrNodes[slot] != null) {

                        temp.add(blsrNodes[slot].getEastPort());
                        temp.add(blsrNodes[slot].getWestPort());
                        temp.add(blsrNodes[slot].getWestProtectPort());
                        temp.add(blsrNodes[slot].getEastProtectPort());

                    }
                }

                if (temp.contains(strait)) {
                    tempSet = temp;
                    brk = true;
                }
           }

           // For the possible BLSR circuits, We will iterate over this set
           // and get all the BLSR circuit calls
           if (tempSet != null) {
              Iterator it = tempSet.iterator();
              while (it.hasNext()) {
                 IEntityModel tem = (IEntityModel)it.next();
                 // The preselected port itself and non-TDM ports are skipped, and null ports added
                 // from empty node slots are ignored.
                 if (tem != null && tem != strait && tem instanceof ITdmPortModel) {
                      sp.addAll(AlarmPane.getCircuitIdsFromPort((ITdmPortModel)tem));
                 }
              }
           }

        // Finally remove all the possible circuits which are already in the preselected list
        sp.removeAll(preselectedCircuitIds);
        return sp;
    }

    public void valueChanged(ListSelectionEvent e) {
        // Intermediate events sent while a drag is still adjusting are ignored, so the buttons
        // update once per finished selection change.
        if (!e.getValueIsAdjusting()) {
            syncButtons(true);
        }
    }

    /**
     */
    protected void showFilterDialog() {
        // OK turns the toggle and filter on when the filter has entries and off when it is empty.
        // Cancel only clears the toggle when no entries exist, leaving the filter's active flag
        // untouched.
        CircuitFilterDialog filterDialog =
            new CircuitFilterDialog(this, circuitDs.getCircuitFilter());
        filterDialog.show();
        if (filterDialog.okPressed()) {
            // if filter info is changed
            if (circuitDs.getCircuitFilter().size() <= 0) {
                // if no filter, turn off the filterIndicator
                 filterIndicator.setSelected(false);
                 setFilterActive(false);

            } else {
                // filter info has been updated, turn on the indicator
                 filterIndicator.setSelected(true);
                 setFilterActive(true);
            }
        } else {
            // if ok isn't pressed, the filterIndicator need
            // to be changed according to the current filter info
            int circuitNum = circuitDs.getCircuitFilter().size();
            if (circuitNum <= 0) {
                filterIndicator.setSelected(false);
            }
        }
    }

    /**
     * syncButtons - many of the buttons have to be
     * active if the table has at least one row
     * selected
     */
    protected void syncButtons(boolean changeSelected) {
        boolean enable = false;

        // -1 marks a missing table and is used only in the debug line.
        int numSelected = ((table != null) ? table.getSelectedRowCount() : -1);
        int numRows = ((table != null) ? table.getRowCount() : -1);
        if(db.on) {
            db.println(
                "syncButtons "
                    + ((numSelected != -1 && numRows != -1)
                            ? (numSelected + "/" + numRows + " (Sel/Tot)")
                            + ((numSelected > numRows) ? " !!!" : "")
                            : "table is null"));
        }
        if (table != null) {
            // Both buttons need at least one row and one selected row. Delete still goes through
            // enableComponent, while Edit is simply turned on.
            enable = ((numRows > 0 && numSelected > 0));
            if (enable) {
                enableComponent(deletePB);
                editPB.setEnabled(true);
                if (changeSelected) {
                    updateCircuitSearchInfo();
                }
            } else {
                editPB.setEnabled(false);
                deletePB.setEnabled(false);
            }
        } else {
            editPB.setEnabled(false);
            deletePB.setEnabled(false);            
        }
    }    

    // region Mouse Listener methods
    /**
     */
    public void mouseClicked (MouseEvent event) {

       // Any click ends the externally set preselection. A double-click on a row selects only that
       // row and opens its edit dialog.
       preselectionsActive = false;
       preselectedCircuitIds = null;

       if (event.getClickCount() == 2)
       {
          // Get the row that sent the click event
          int row = table.rowAtPoint(event.getPoint());
          if (row != -1) {
              // select only the row that sent the click event
              table.setRowSelectionInterval(row, row);
              editSelectedCircuits(getSelectedCircuits("Edit", false));
          }
       }

      // Fill up the preselect list with the currently
      //selected items in the table
      preselectedCircuitIds = new ArrayList();
      // The clicked-on selection becomes the new preselected list, so when the table later calls
      // its reselect hook, the user's rows come back.
      int selRows[] = table.getSelectedRows();

      INetCircuit[] circuits = new INetCircuit[selRows.length];

      for (int i = 0; i < selRows.length; i++) {

           circuits[i] = (INetCircuit) model.getValueAt(selRows[i], 0);
           preselectedCircuitIds.add(circuits[i].getCircuitId());

       }
    }

    /**
     */
    public void mousePressed (MouseEvent event) { }

    /**
     */
    public void mouseReleased(MouseEvent event) { }

    /**
     */
    public void mouseEntered(MouseEvent event) { }

    /**
     */
    public void mouseExited (MouseEvent event) { }
    // endregion

    private void delayedSelectPreselectedCircuits(boolean b) {

        // See if we can sleep for a little bit so that the table gets drawn properly
        // after initialisation

        SwingUtilities.invokeLater(new PreselectCircuitsThread(b));

    }

    /**
     * A Runnable posted with invokeLater, so it runs on the Swing event thread rather than in a
     * thread of its own.
     */
    class PreselectCircuitsThread implements Runnable {

        boolean show = false;

        public PreselectCircuitsThread(boolean b) {  show = b; }

        public void run() {
            try {
                // The 300 ms pause happens on the event thread before selection. Any exception is
                // only logged at finest level.
                Thread.sleep(300);
                selectPreselectedCircuits(show);
            } catch (Exception ex) {
            	db.finest("Exception in delayedSelectPreselectedCircuits() "
                                                             + ex);
            }
        }

    }

    /**
     */
    class CircuitDeletionDialog {
        /**
         * Holds the circuits and counters from one Delete click, and show runs the whole
         * confirmation flow.
         */
        private INetCircuit[] circuitsToDelete;
        private int[] circuitCharacteristics;
        AdminStatePanel adminStateCB;

        /**
         */
        public CircuitDeletionDialog(INetCircuit[] circuitsToDelete, int[] circuitCharacteristics) {
            this.circuitsToDelete = circuitsToDelete;
            this.circuitCharacteristics = circuitCharacteristics;
        }

        /**
         */
        public void show() {

        	// If any selected circuit is an OCh DCN circuit, a warning must be accepted before
        	// anything else is shown.
        	if (circuitCharacteristics[OCH_DCN_CIRCUIT] > 0) {
            	boolean response = SellatixDialog.yesNoWarningDialog(CircuitsPane.this, ErrorMsg.getString(NEMC.WID_OCH_DCN_CIRCUIT_DELETION), "Delete Circuits"); 
                    if(!response)
                        return;
            }

            // The service-affecting text gets "a " only for a single circuit. For two or more, the
            // count appears in the question below.
            JLabel label1 =
                new JLabel(ErrorMsg.getString(NEMC.WID_DELETING_SERVICE_AFFECTING_PARAM_1,
                                                    ((circuitsToDelete.length < 2) ? "a " : "")
                                                        + PluralisationUtil.s("circuit", circuitsToDelete.length)));

            String number = "";
            if (circuitsToDelete.length >= 2)
                number = " " + circuitsToDelete.length;

            JLabel label3 =
                new JLabel(
                    "Do you really want to delete the "
                        + number
                        + " selected "
                        + PluralisationUtil.s("circuit", circuitsToDelete.length)
                        + "?");

            JLabel label2 = null;
            Object[] warnObjs = null;
            boolean onlyVcatsPresent = false;
            String warning = "";

            // The panel starts at admin state 0.
            adminStateCB = new AdminStatePanel(null,circuitsToDelete,false,true);
            adminStateCB.setAdminState(0);

            // When no circuit supports changing the drop-port state, the admin-state panel is left
            // out. When only some do, a note gives the number. Example: 5 circuits with 3
            // supporting produce a note naming 3.
            if (circuitCharacteristics[ALLOWS_STATE_APPLICATION_TO_DROPS] == 0) {
                onlyVcatsPresent = true;
            } else if (circuitCharacteristics[ALLOWS_STATE_APPLICATION_TO_DROPS] < circuitsToDelete.length) {
                warning = "Note that only " + circuitCharacteristics[ALLOWS_STATE_APPLICATION_TO_DROPS] + " " + PluralisationUtil.s("circuit", circuitCharacteristics[ALLOWS_STATE_APPLICATION_TO_DROPS]) + " " + PluralisationUtil.pluralise("support", circuitCharacteristics[ALLOWS_STATE_APPLICATION_TO_DROPS], 3) + " changing the state of the drop ports.";
            }

            JCheckBox notify =
                new JCheckBox("Notify when completed",false);
            final Object[] msg;

            if (onlyVcatsPresent) {
                msg = new Object[] {
                    label1,
                    new JLabel(label3.getText()),
                    new JLabel("\n"),
                    notify
                };
            } else {
                msg = new Object[] {
                    label1,
                    new JLabel(label3.getText()),
                    new JLabel("\n"),
                    adminStateCB,
                    new JLabel(warning),
                    notify
                };
            }

            Object options[] = { "Yes", "No" };

            // No is the default button, so pressing Enter at once cancels.
            int rt =
                JOptionPane.showOptionDialog(CircuitsPane.this,
                    msg,
                    "Delete Circuits",
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    options,
                    options[1]);

            warnObjs = null;
            if (rt == JOptionPane.YES_OPTION) {
                // portState is -1 when drop ports are not chosen. The extra confirmation is
                // skipped then, or when the state is 0. Only after that does deletion start.
                notifyCktDeletionCompletion = notify.isSelected();
                boolean newPort = adminStateCB.isDropPortsSelected();
                int portState =
                    (newPort) ? adminStateCB.getAdminState() : -1;
                if (!newPort || portState == 0
                    || adminStateCB.ConfirmDialog(
                        CircuitsPane.this,
                        portState,
                        newPort)) {
                    deleteSelectedCircuits(circuitsToDelete, portState);
                }
            }
            warnObjs = null;
            adminStateCB = null;
        }
    }

    private static final SDebug db = new SDebug("CircuitsPane");

    /**
     * Indexes into the counter array from the Delete handler; NUMBER_OF_CIRCUIT_CHARACTERISTICS is
     * its length.
     */
    private static final int ALLOWS_STATE_APPLICATION_TO_DROPS  = 0;
    private static final int OCH_DCN_CIRCUIT                    = 1;
    private static final int    NUMBER_OF_CIRCUIT_CHARACTERISTICS = 2;    

	/**
	 * These accessors expose the bar's controls. They are null until getButtonBar has run during
	 * the first enteringPage.
	 */
	public JButton getCreatePB() {
		return createPB;
	}
	public JButton getDeletePB() {
		return deletePB;
	}
	public JButton getEditPB() {
		return editPB;
	}
	public JButton getFilterPB() {
		return filterPB;
	}
	public JComboBox getScopeCB() {
		return scopeCB;
	}
	public JLabel getScopeLabel() {
		return scopeLabel;
	}
	/**
	 * Switches data source updates on or off directly. It needs the data source, so it works only
	 * between the first enteringPage and destroy.
	 */
	protected void setSourceEnable(boolean enable){
		circuitDs.setEnabled(enable);
	}

}
