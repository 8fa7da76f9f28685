/*
 * Abstract Swing pane that fetches the current conditions from one or more nodes on a background
 * thread and shows them in an event table with an optional alarm filter. The Retrieve button
 * clears both lists and starts a thread that runs run(). For each node from getNodeModelList,
 * run() fetches the condition list, passes it through filterConditions and queues the batch to the
 * UI thread. There registerNewConditions sorts the batch, appends it to arrayList and copies the
 * entries the filter matches into filteredArrayList, then tells rowSource to refresh. Filter
 * changes reach update as an observer of eventFilter and rebuild filteredArrayList from arrayList.
 * Right-clicking a row remembers its EventInfo, and "Select Affected Circuits" gathers the port,
 * node and circuit ids tied to it and hands them to the circuits tab.
 */
package sellatix.cms.ui.event;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IDwdmModuleModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IHoConnectionModel;
import sellatix.cms.model.ILoConnectionModel;
import sellatix.cms.model.IModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOchTrailAditModel;
import sellatix.cms.model.IOchccConnectionModel;
import sellatix.cms.model.IOchncConnectionModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.IPpmModel;
import sellatix.cms.model.ITdmModuleModel;
import sellatix.cms.model.event.EventFilter;
import sellatix.cms.model.event.EventInfo;
import sellatix.cms.ui.AbstractLeavePageException;
import sellatix.cms.ui.AbstractPane;
import sellatix.cms.ui.AbstractTabbedView;
import sellatix.cms.ui.CSHelpButton;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.IPreselectCircuits;
import sellatix.cms.ui.Pane;
import sellatix.cms.ui.TabbedView;
import sellatix.cms.ui.TablePropertyMgr;
import sellatix.util.DetailedLog;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.gui.WindowHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * Acts as the Comparator for its own sorts by delegating to the shared ConditionsComparator. It is
 * also the Observer of eventFilter through update, and the Runnable body of the retrieval thread.
 */
public abstract class ConditionsPane extends AbstractPane implements ActionListener,
                                                                     PropertyChangeListener,
                                                                     Runnable,
                                                                     Comparator
{
    private final static String TT_RETRIEVE = 
        "<html>Retrieve all current conditions from node(s)</html>";

    private final static String TT_FILTER = 
        "<html>Show Alarm Filter<P>Allows filtering of conditions</html>";

    /**
     * One shared comparator instance that orders every incoming batch of conditions.
     */
    private final static Comparator comp = ConditionsComparator.instance();

    protected EventPanel conditionPanel;
    protected JButton watchButton;

    protected JLabel watchLabel;

    /**
     * Every condition retrieved since the last Retrieve. Each batch is sorted on its own before it
     * is appended, so the whole list is not sorted across batches: node A's sorted batch is
     * followed by node B's sorted batch.
     */
    protected ArrayList arrayList = new ArrayList();

    protected JCheckBox suppressedCB;
    /**
     * Passed to getNodeConditionList for each node during a retrieval. It is set from the checkbox
     * and restored from preferences in enteringPage.
     */
    protected boolean excludeSuppressed = false; 

    /**
     * Time of the last finished retrieval, set only by updateWatchLabel.
     */
    protected Date lastUpdate;

    private JPopupMenu contextMenu;
    private JMenuItem showCircuitsMenuItem;

    private SDebug db;
    private static final Preferences preferences = Preferences.instance();
    /**
     * Suffix of the per-subclass preference key that getExcludeKey builds. The key is stored under
     * the PREF_PATH node.
     */
    private static final String PREF_KEY = "excludeSuppressed";
    private static final String PREF_PATH = "ctc"; 
    private static final String SUPPRESSED_CB_LABEL = "Exclude Same Root Cause";
    /**
     * Subset of arrayList that the enabled filter matches. registerNewConditions extends it for
     * each new batch, and flushFilteredData rebuilds it from scratch whenever the filter settings
     * change.
     */
    protected ArrayList filteredArrayList = new ArrayList();
    protected EventFilter eventFilter;
    protected JButton filterButton;
    /**
     * Toggle that shows and switches whether the filter is active. It shows the grey icon when off
     * and the coloured icon when selected.
     */
    protected JToggleButton filterIndicator;
    private final ImageIcon FILTER_ENABLE_IMG =
        new ImageIcon(getClass().getResource("/images/icons/Toolbar-Filter.gif"));
    private final ImageIcon FILTER_DISABLE_IMG = 
        new ImageIcon(getClass().getResource("/images/icons/Toolbar-Filter-Gray.gif"));

    /**
     * EventInfo from column 0 of the row under the last right-click, read later by
     * getAffectedCircuitIds. A right-click on a component that is not a JTable keeps the previous
     * value.
     */
    private EventInfo contextMenuEventInfo = null;
    /**
     * On a right-click, records the clicked row's EventInfo and opens the context menu at the
     * click point, relative to the clicked component.
     */
    private MouseAdapter selectCircuitsMouseAdapter = new MouseAdapter() {
        public void mouseClicked(MouseEvent event) {
             if(SwingUtilities.isRightMouseButton(event)) {
                Component component = event.getComponent();
                if(null != component) {
                    if(component instanceof JTable) {
                        JTable table = (JTable)component;
                        int rowAtPoint = table.rowAtPoint(event.getPoint());
                        // The cast requires column 0 of the table to hold the row's EventInfo.
                        contextMenuEventInfo = (EventInfo)table.getValueAt(rowAtPoint, 0);
                    }
                    contextMenu.show(component, event.getX(), event.getY());
                }
             }
        }
    };
    
    /**
     * Set first in destroy. registerNewConditions and the retrieval loop check it, so queued
     * batches are dropped and a running retrieval stops at its next node.
     */
    private boolean disposed = false;

    private static final String[] DEF_HIDECOL = { 
            "Num",
            "Ref",
            "New"
          };

    /**
     * Wraps both lists and the filter for the table. dataSourceChanged must follow any change to
     * either list, or the table keeps showing stale rows.
     */
    protected ARowSource rowSource;

    /**
     * eventFilter and rowSource are created before createEventPanel runs, so the subclass
     * implementation can use them. The table is taken from that panel before the mouse listener is
     * attached to it.
     */
    protected ConditionsPane(String paneName,
                             IModel model,
                             TabbedView parentView,
                             final IEventPanelController eventPanelController,
                             SDebug db)
   {
        super(paneName, model, parentView);
        this.db = db;
        setLayout(new BorderLayout());
        createButtonPanel();

        eventFilter = new EventFilter("ConditionPane", null, 2);
        rowSource = new ARowSource(arrayList, filteredArrayList, eventFilter);
        conditionPanel = createEventPanel(eventPanelController);
        add(conditionPanel, BorderLayout.CENTER);

        // The inherited table field must be set here, because destroy later removes the mouse
        // listener from it.
        table = conditionPanel.getTable();

        // Registers the pane so that filter changes arrive in update and rebuild the filtered
        // list.
        eventFilter.addObserver(this);

        contextMenu = new JPopupMenu();
        showCircuitsMenuItem = new JMenuItem("Select Affected Circuits");
        showCircuitsMenuItem.setActionCommand("showCircuitsMenuItem");
        showCircuitsMenuItem.addActionListener(this);
        contextMenu.add(showCircuitsMenuItem);
        
        table.addMouseListener(selectCircuitsMouseAdapter);

        eventFilter.setType(2);
        
        // Listens for preference changes so that date display changes repaint the pane. destroy
        // removes this listener.
        preferences.addPropertyChangeListener(this);
    }

    public int compare(Object o1, Object o2) { return comp.compare(o1, o2); }
    
    /**
     * Runs on the UI thread through invokeLater from run(). Returns at once after destroy.
     */
    protected void registerNewConditions(ArrayList events)
    {
        if(disposed) return;
        
        // Sorts the caller's list in place.
        Collections.sort(events, this); // sort the events
        arrayList.addAll(events); // add to the list
        // Only the new batch is tested, because entries added earlier were filtered when they
        // arrived or by the last rebuild.
        if(eventFilter.isEnabled()) {
            for(int i = 0, size = events.size(); i < size; i++)
                filterEvent((EventInfo)events.get(i));
        }
        
        rowSource.dataSourceChanged();
    }

    /**
     * Builds the bottom bar: Retrieve, Filter and the checkbox on the left, and the retrieve-time
     * label, filter toggle and optional help button on the right. Every control routes to
     * actionPerformed, which tells them apart by source.
     */
    protected void createButtonPanel()
    {
        JPanel bottomPanel = new JPanel(new BorderLayout(0, 0));
        watchButton = new JButton("Retrieve");
        watchButton.addActionListener(this);

        filterButton = new JButton("Filter...");
        filterButton.addActionListener(this);

        suppressedCB = new JCheckBox(SUPPRESSED_CB_LABEL);
        suppressedCB.addActionListener(this);

        watchLabel = new JLabel(" ");
        
        filterIndicator = new JToggleButton(FILTER_DISABLE_IMG);
        filterIndicator.setSelectedIcon(FILTER_ENABLE_IMG);
        filterIndicator.setFocusPainted(false);
        filterIndicator.setPreferredSize(new Dimension(27, 25));
        filterIndicator.addActionListener(this);

        watchButton.setToolTipText(TT_RETRIEVE);
        filterButton.setToolTipText(TT_FILTER);
        
        JPanel westPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        westPanel.add(watchButton);
        westPanel.add(filterButton);
        westPanel.add(suppressedCB);

        JPanel eastPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        eastPanel.add(watchLabel);
        eastPanel.add(filterIndicator);
        
        // The help button is added only when getHelpID returns an id, and the base class returns
        // null. The call happens while the constructor is still running.
        CSHelpID helpID = getHelpID();
        if(helpID != null) {
            eastPanel.add(new CSHelpButton(helpID));
        }

        bottomPanel.add(westPanel, BorderLayout.WEST);
        bottomPanel.add(eastPanel, BorderLayout.EAST);

        add(bottomPanel, BorderLayout.SOUTH);
    }

    /**
     * Records the time and shows "Retrieved: " plus the formatted time. The table's name is then
     * set to the same label text.
     */
    public void updateWatchLabel(Date newDate)
    {
        lastUpdate = newDate;
        WindowHelper.setLabelText(watchLabel, "Retrieved: "+
            getFormattedDateTime(lastUpdate));
        conditionPanel.getTable().setName(watchLabel.getText());
    }

    /**
     * Disables Retrieve until run() enables it again. Both lists are emptied first, so the new
     * retrieval starts from nothing; actionPerformed then calls dataSourceChanged, which clears
     * the table while the thread runs.
     */
    private void updateConditions()
    {
        watchButton.setEnabled(false);
        arrayList.clear();
        filteredArrayList.clear();
        WindowHelper.setLabelText(watchLabel, "Retrieving conditions...");
        (new Thread(this, "Conditions Retriever Thread")).start();
    }

    /**
     * Changes are ignored while the pane is not on screen. Relevant changes only repaint, and the
     * lists are never rebuilt here.
     */
    public void propertyChange(PropertyChangeEvent pce)        
    {
        String name = pce.getPropertyName();
        
        if(!isShowing()) return;

        // Only time zone and date format changes affect the displayed data
        if(name.equals("useNeTimeZone") || name.equals("dateFormat")) {
            repaint();
        }
    }

    /**
     * Dispatches by event source, except the context-menu item, which is matched by its action
     * command. Any exception is logged, the cursor is reset, and rowSource is refreshed after
     * every action, including failed ones.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        String actionCommand = e.getActionCommand();
        
        try {
            if(source == watchButton) {
                // The wait cursor lasts only until updateConditions returns, because the retrieval
                // itself runs on another thread.
                uiToolkit.setCursor(Cursor.WAIT_CURSOR);
                updateConditions();
            } else if(source == suppressedCB) {
                // The new setting affects only the next retrieval; conditions already shown stay
                // as they are.
                excludeSuppressed = suppressedCB.isSelected();
                if(db.on())
                    db.println("excludeSuppressed: " + excludeSuppressed);
            } else if(source == filterButton) {
                showFilterDialog();
            } else if(source == filterIndicator) {
                setFilterActive(filterIndicator.isSelected());
            } else if((null != actionCommand) && (actionCommand.equals("showCircuitsMenuItem"))) {
                selectAffectedCircuits(getAffectedCircuitIds());
            }
        } catch(Exception except) {
            db.printStackTrace(except);
        } finally {
            uiToolkit.setCursor(Cursor.DEFAULT_CURSOR);
        }
        rowSource.dataSourceChanged();
    }

    protected abstract String getErrorMsg();

    protected abstract EventPanel createEventPanel(IEventPanelController eventPanelController);

    // "Abstract" method to get list of node models to contact
    //Works for a single node or a collection of them
    protected abstract List getNodeModelList();
    
    /** 
     * allows filtering of conditions so that subclasses can override this
     * method if their conditions should be filtered before display to the user
     */
    protected ArrayList filterConditions(ArrayList rawConditions) { return rawConditions; }

    protected abstract void showFilterDialog();

    /**
     * Restores the checkbox from preferences, falling back to the subclass default, and refreshes
     * the filter criteria. The column layout is restored under the concrete class name, so each
     * subclass keeps its own layout.
     */
    public void enteringPage() throws Exception
    {
        excludeSuppressed = preferences.getBoolean(PREF_PATH, getExcludeKey(),
                                                   getExcludeDefault());
        suppressedCB.setSelected(excludeSuppressed);
        eventFilter.refreshCriteria();
        TablePropertyMgr.getColumnPrefs(conditionPanel.getTable(), getClass().getName());
    }

    /**
     * Saves the same preference key and column layout that enteringPage reads.
     */
    public void leavingPage() throws Exception
    {
        preferences.setBoolean(PREF_PATH, getExcludeKey(), excludeSuppressed);
        TablePropertyMgr.setColumnPrefs(conditionPanel.getTable(), getClass().getName());
    }

    public void refresh()
    {}
    /**
     * Adds the event to the filtered list if the enabled filter matches it.
     * @param event 
     */
    private void filterEvent(EventInfo event)
    {
        if(eventFilter.isEnabled() && eventFilter.doesMatch(event))
            filteredArrayList.add(event);
    }
    
    /**
     * The tooltip describes the action a click will take, so it names the opposite of the current
     * state.
     */
    private void setFilterTooltipText()
    {
        String tiptext = (filterIndicator.isSelected()) ? "Turn off alarm filter" :
            "Turn on alarm filter";
        filterIndicator.setToolTipText(tiptext);
    }
    
    /**
     * A Boolean argument is taken as the filter's new active state and mirrored on the toggle.
     * AbstractButton.setSelected fires no ActionEvent, so this does not loop back into
     * setFilterActive. Every notification, Boolean or not, rebuilds the filtered list and
     * refreshes the table.
     */
    public void update(Observable obs, Object obj)
    {
        
        if(filterIndicator != null && obj instanceof Boolean) {
            filterIndicator.setSelected(((Boolean)obj).booleanValue());
            setFilterTooltipText();
        }
        flushFilteredData();
        rowSource.dataSourceChanged();
        super.update(obs, obj);
    }
    
    /**
     * Rebuilds the matches from the full list; for example, 10 conditions with 3 matches leaves 3
     * entries. While the filter is disabled, the list stays empty.
     */
    private void flushFilteredData()
    {
        filteredArrayList.clear();
        for(int i =0, size = arrayList.size(); i < size; i++)
            filterEvent((EventInfo)arrayList.get(i));
    }
 
    /**
     * Does nothing unless the filter is enabled. The table refresh comes from actionPerformed
     * after this returns.
     */
    private void setFilterActive(boolean state)
    {
        if(!eventFilter.isEnabled())
            return;
        eventFilter.setActive(state);
        flushFilteredData();
        setFilterTooltipText();
    }
    
    /**
     * Marks the pane disposed before releasing anything, so a retrieval that is still running
     * stops posting. Column preferences are saved while the panel still exists, and listeners are
     * detached from the buttons, filter, table and preferences before super.destroy.
     */
    public void destroy()
    {
        disposed = true;

        if(null != conditionPanel) {
            TablePropertyMgr.setColumnPrefs(conditionPanel.getTable(), getClass().getName());
        }

        if(null != watchButton) watchButton.removeActionListener(this);
        conditionPanel = null;
        arrayList.clear();
        filteredArrayList.clear();
        if(filterButton != null)
            filterButton.removeActionListener(this);
        if(filterIndicator != null)
            filterIndicator.removeActionListener(this);
        filterButton = null;
        filterIndicator = null;
        if(eventFilter != null) {
            eventFilter.deleteObserver(this);
            eventFilter.dispose();
        }
        eventFilter = null;
        
        suppressedCB = null;
        table.removeMouseListener(selectCircuitsMouseAdapter);
        contextMenu = null;
        selectCircuitsMouseAdapter = null;
        contextMenuEventInfo = null;
        preferences.removePropertyChangeListener(this);

        super.destroy();
    }
    
    /**
     * Build a list of the models and circuit ids affected by the condition
     * the context menu was opened on
     */
    protected List getAffectedCircuitIds() {
        // Collects models (the port or the node) and circuit ids in one list. The list stays empty
        // when no row has been right-clicked.
        List blockErrorModels = new ArrayList();
        if(null != contextMenuEventInfo) {
            INodeModel nodeModel = getAffectedNodeModel(contextMenuEventInfo);
            // First case: the event names both a slot and a port, so the result is the port model
            // plus the circuits on that port.
            if((contextMenuEventInfo.getSlot() > 0) && (contextMenuEventInfo.getPort() > 0)) {
                if(db.on) {
                    db.println(
                        "We have a slot(" + contextMenuEventInfo.getSlot() + "), " +
                        "a port(" + contextMenuEventInfo.getPort() + "), " +
                        "a pathWidth(" + contextMenuEventInfo.getPathWidth() + "), " +
                        "a starting STS(" + contextMenuEventInfo.getStsNum() + "), " +
                        "and a VT(" + contextMenuEventInfo.getVtNum() + ") to work with."
                    );
                }
                // When no module is found, this case adds nothing.
                IModuleModel moduleModel = getModuleFromEventInfo(contextMenuEventInfo);
                if(null != moduleModel) {
                    IPortModel portModel = AlarmPane.getPortModel(moduleModel, contextMenuEventInfo);
                    Set circuitIds = null;
                    int pathWidth = contextMenuEventInfo.getPathWidth();
                    int stsNum = contextMenuEventInfo.getStsNum();
                    int vtNum = contextMenuEventInfo.getVtNum();
                    int wavelength = contextMenuEventInfo.getWavelength();
                    // The wavelength takes precedence. With wavelength 3 and stsNum 1, the
                    // wavelength lookup is used. With wavelength -1, stsNum -1 and vtNum 2, the
                    // STS/VT lookup is used, with stsNum passed as -1. With all three at -1, every
                    // circuit on the port is returned.
                    if(wavelength != -1) {
                        circuitIds = AlarmPane.getCircuitIdsFromPort(portModel, wavelength);
                    } else if((stsNum != -1) || (vtNum != -1)) {
                        circuitIds = AlarmPane.getCircuitIdsFromPort(portModel, (short)stsNum, (short)vtNum, (short)pathWidth);
                    } else {
                        circuitIds = AlarmPane.getCircuitIdsFromPort(portModel);
                    }
                    blockErrorModels.add(portModel);
                    blockErrorModels.addAll(circuitIds);
                }
            } else if((contextMenuEventInfo.getSlot() > 0) && (contextMenuEventInfo.getStsNum() > 0) && AlarmPane.isDS1(contextMenuEventInfo.getEqType())) {
                db.info(
                    "We have a slot(" + contextMenuEventInfo.getSlot() + "), " +
                    "a pathWidth(" + contextMenuEventInfo.getPathWidth() + "), " +
                    "a starting STS(" + contextMenuEventInfo.getStsNum() + "), " +
                    "and a VT(" + contextMenuEventInfo.getVtNum() + ") to work with."
                );
                Set circuitIds = AlarmPane.getCircuitIdsFromSts(nodeModel, contextMenuEventInfo);
                blockErrorModels.addAll(circuitIds);
            } else {
                // Last case: the node model is added, followed by the ids of all its HO and LO
                // circuits and then the optical circuits.
                if(db.on) db.println("only have a nodeModel to work with");
                if(null != nodeModel) {
                    blockErrorModels.add(nodeModel);
                    IHoConnectionModel[] hoCircuits =
                        nodeModel.getConnectionModels().getHoConnectionModels();
                    for(int i = 0; i < hoCircuits.length; i++) {
                        blockErrorModels.add(hoCircuits[i].getCircuitId());
                    }
                    ILoConnectionModel[] loCircuits =
                        nodeModel.getConnectionModels().getLoConnectionModels();
                    for(int i = 0; i < loCircuits.length; i++) {
                        blockErrorModels.add(loCircuits[i].getCircuitId());
                    }
                    // These empty defaults make the three loops at the end add nothing when the
                    // slot branch is taken.
                    IOchncConnectionModel[] ochncCircuits = new IOchncConnectionModel[0];
                    IOchccConnectionModel[] ochccCircuits = new IOchccConnectionModel[0];
                    IOchTrailAditModel[] ochTrailAditCircuits = new IOchTrailAditModel[0];
                    // With a slot, only optical circuits on the ports of the card at the event's
                    // index are added. Without a slot, every OCHNC, OCHCC and trail ADIT circuit
                    // of the node is added.
                    if(contextMenuEventInfo.getSlot() > 0 ) {
                        IEntityModel entityModel = null;
                        try {
                            entityModel =
                                nodeModel.getEntityTable().getEntityModelByIndex(
                                    contextMenuEventInfo.getIndex());
                        } catch (AbstractCmsNoSuchEntityException e) {
                            // If no entity exists at the index, entityModel stays null and no
                            // optical circuits are added.
                            db.printStackTrace(e);
                        }
                        if(entityModel != null) {
                            // Both port loops add the och connections of every port child of the
                            // matched card.
                            if(((entityModel instanceof IModuleModel) && ((IModuleModel)entityModel).isOpticsCard() || 
                               (entityModel instanceof IDwdmModuleModel) || 
                               (entityModel instanceof ITdmModuleModel))) {
                                Iterator itPorts = ((IModuleModel)entityModel).getChildren().iterator();
                                while(itPorts.hasNext()) {
                                    IEntityModel port = (IEntityModel) itPorts.next();
                                    if(port instanceof IPortModel) {
                                        List ochCircuits = nodeModel.getConnectionModels().getOchConnectionModels(port.getIndex());
                                        Iterator itCircuits = ochCircuits.iterator();
                                        while(itCircuits.hasNext()) {
                                            IConnectionModel ochncCircuit = 
                                                (IConnectionModel) itCircuits.next();
                                            blockErrorModels.add(ochncCircuit.getCircuitId());
                                        }
                                    }//end of if
                                }//end of while - iterate ports
                            } else if(entityModel instanceof IPpmModel) {
                                Iterator itPorts = ((IPpmModel)entityModel).getChildren().iterator();
                                while(itPorts.hasNext()) {
                                    IEntityModel port = (IEntityModel) itPorts.next();
                                    if(port instanceof IPortModel) {
                                        List ochCircuits = nodeModel.getConnectionModels().getOchConnectionModels(port.getIndex());
                                        Iterator itCircuits = ochCircuits.iterator();
                                        while(itCircuits.hasNext()) {
                                            IConnectionModel ochncCircuit = (IConnectionModel) itCircuits.next();
                                            blockErrorModels.add(ochncCircuit.getCircuitId());
                                        }
                                    }//end of if
                                }//end of while - iterate ports
                            }
                        }// end of if - !null
                            
                    } else {
                        ochncCircuits = nodeModel.getConnectionModels().getOchncConnectionModels();
                        ochccCircuits = nodeModel.getConnectionModels().getOchccConnectionModels();
                        ochTrailAditCircuits = nodeModel.getConnectionModels().getOchTrailAditModels();
                    }
                    for(int i = 0; i < ochncCircuits.length; i++) {
                        blockErrorModels.add(ochncCircuits[i].getCircuitId());
                    }
                    for(int i = 0; i < ochccCircuits.length; i++) {
                        blockErrorModels.add(ochccCircuits[i].getCircuitId());
                    }
                    for(int i = 0; i < ochTrailAditCircuits.length; i++) {
                        blockErrorModels.add(ochTrailAditCircuits[i].getCircuitId());
                    }
                }
            }
        }
        return blockErrorModels;
    }
    
    /**
     * Acts only when the parent is an AbstractTabbedView. Even if the tab change is refused, the
     * current pane is checked, and the ids are passed on only when that pane accepts preselection.
     */
    private void selectAffectedCircuits(List circuitIds) {
        TabbedView parent = getParentView();
        if(parent instanceof AbstractTabbedView) {
            AbstractTabbedView view = (AbstractTabbedView)parent;
            try {
                // switch to the circuits tab
                view.changeTab(3);
            } catch (AbstractLeavePageException e) {
                db.println("AbstractLeavePageException caught trying to change to circuits tab int NodeAlarmPane");
            }
            Pane pane = parent.getCurrentPane();
            if(pane instanceof IPreselectCircuits) {
                ((IPreselectCircuits)pane).setPreselectedCircuitIds(circuitIds);
            }
        }
    }
    
    /**
     * Builds the per-subclass key from the short class name; for example, a.b.FooPane gives
     * "FooPane.excludeSuppressed". With no dot, lastIndexOf returns -1 and the whole name is kept.
     */
    private final String getExcludeKey()
    {
        String className = getClass().getName();
        int dex = className.lastIndexOf(".");
        String shortClassName = className.substring(dex+1);

        return shortClassName + "." + PREF_KEY;
    }

    /**
     * Subclasses override this to change the checkbox state used when no preference is stored.
     */
    protected boolean getExcludeDefault() { return false; }

    /**
     * Ignores rowData and returns the UI model's node. The instanceof test yields null when that
     * node is null.
     */
    protected INodeModel getAffectedNodeModel(EventInfo rowData) {
        INodeModel nodeModel = getUiModel().getNodeModel();
        INodeModel affectedNodeModel = null;
        if(nodeModel instanceof INodeModel) {
            affectedNodeModel = nodeModel;
        }
        return affectedNodeModel;
    }

    public CSHelpID getHelpID() {
        return null;
    }
    
    /**
     * Runs on the retriever thread. Each node that is not inited, or whose fetch throws, adds a
     * child to one shared error log, and the log is posted again after each addition. Each alert
     * therefore carries every earlier error of this run.
     */
    public void run()
    {
        DetailedLog errCollector = new DetailedLog(3, getErrorMsg());
        // represents what to retrieve, either the entire network or a single node
        List nodeModelList = getNodeModelList();
        // 1-based position shown in the label; the third of five nodes shows "(3/5)".
        int errOffset = 1;//progress counter for the label
        int modNumber = nodeModelList.size();
        Iterator it = nodeModelList.iterator();
        // The loop also stops when the pane is disposed partway through, and nodes after that
        // point are skipped.
        while(it.hasNext() && !disposed) {
            INodeModel nodeModel = (INodeModel)it.next();
            WindowHelper.setLabelText(watchLabel, "Retrieving conditions from the node " +
            nodeModel.getName() + " (" + errOffset +"/" + modNumber+")..." );
            if(nodeModel.isInited()) {
                try {
                    ArrayList devCondList =
                        nodeModel.getNodeConditionList(excludeSuppressed);
                    // Final so the anonymous Runnable can capture it. Each node's batch is queued
                    // separately, so the table fills one node at a time.
                    final ArrayList newConditions = filterConditions(devCondList);
                    // The lists are only changed on the UI thread, which also reads and rebuilds them.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() { registerNewConditions(newConditions); }
                    });
                } catch(Exception e) {
                    DetailedLog err = new DetailedLog(3,
                        "An error occurred while retrieving conditions from the node " +
                        nodeModel.getName() +".");
                    db.printStackTrace(e);
                    errCollector.addChild(err);
                    errCollector.updateTime();
                    WindowHelper.postAlert(errCollector);
                }
            } else {
                errCollector.addChild(
                    new DetailedLog(3, "The node " +
                        nodeModel.getName() + " is not reachable."));
                errCollector.updateTime();
                WindowHelper.postAlert(errCollector);
            }
            errOffset++;
        }
        // After destroy, the label and button are left untouched.
        if(!disposed) {
            updateWatchLabel(new Date());
            WindowHelper.setEnabled(watchButton, true);
        }
    }
    
    /**
     * Looks up the entity at the event's index and asks it for its module. If both that lookup and
     * the fallback fail, the first exception is logged and null is returned, which
     * getAffectedCircuitIds checks.
     */
    private IModuleModel getModuleFromEventInfo(EventInfo rowData) {
        IModuleModel moduleModel = null;
        INodeModel nodeModel = null;
        try{
            nodeModel = getAffectedNodeModel(rowData);
            moduleModel = nodeModel.getEntityTable().getEntityModelByIndex(rowData.getIndex()).getModuleModel();
        } catch(AbstractCmsNoSuchEntityException except) {
            try {
                // fall back to the first module found in the slot
                moduleModel = (IModuleModel)nodeModel.getEntityTable().
                    getEntityModelBySlot(rowData.getShelfId(), rowData.getSlot()).getDescendantsOfClassType(6).get(0);
            } catch(AbstractCmsNoSuchEntityException ex) {
                db.println("Caught " + except);
                if(db.on()) db.printStackTrace(except);
            }
        }
        return moduleModel;
    }
}
