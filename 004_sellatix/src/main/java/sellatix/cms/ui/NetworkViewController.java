/*
 * Drives the top-level network view: it lazily builds the network map, the tabbed alarm and event
 * view, the vital-stats pane and the explorer pane, then hands them to a layout in createPanel. It
 * shows or hides them as the inherited view-switching code calls cache, localEnterView,
 * localExitView and localUpdateViewPanel. Node controllers are made on demand through an element
 * factory, while map-domain controllers are kept in a map keyed by domain name. The View menu and
 * the toolbar share one actionPerformed dispatcher keyed on action-command strings, and
 * syncButtons re-enables their items each time setNewView records a new current view. Only one
 * controller may exist at a time: the constructor sets a static field and localDestroy clears it.
 */
package sellatix.cms.ui;

import sellatix.cms.loader.ElementFactoryFinder;
import sellatix.cms.model.Feature;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.event.NetworkAlarmStore;
import sellatix.cms.model.event.NetworkEventStore;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.event.EventPanelController;
import sellatix.cms.ui.network.MapPersist;
import sellatix.cms.ui.network.NetworkMap;
import sellatix.cms.ui.network.NetworkTabbedView;
import sellatix.cms.ui.network.NetworkVitalStatsPane;
import sellatix.util.BusEvent;
import sellatix.util.CEMC;
import sellatix.util.ErrorMsg;
import sellatix.util.EventBus;
import sellatix.util.IDebugDiag;
import sellatix.util.NEMC;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UFrame;
import sellatix.util.gui.WindowHelper;

import com.cisco.ctc.CtcApplication;
import com.cisco.ctc.util.map.MapDomain;
import com.cisco.fv.gui.FunctionalNetworkDialog;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeSet;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * NetworkViewController manages the display of the Network view: the network map,
 * the tabbed view, the vital stats pane and the explorer pane, together with the
 * View menu and the navigation toolbar. Node views are created as child controllers.
 */
public class NetworkViewController extends AbstractViewController implements ActionListener, Observer {

    /**
     * Constructor - protected, singleton
     **/
    protected NetworkViewController(IUiToolkit toolkit) {
        // The shared static debug object is handed to the base class, so the base class and this
        // class log under one category.
        super(toolkit, db);
        if (db.on())
            db.println("<init>");

        // A second construction while a controller is still registered throws. localDestroy clears
        // the field, so a new controller can be built only after the old one is destroyed.
        if (NetworkViewController.instance != null)
            throw new RuntimeException("Multiple NetworkViewControllers instantiated!");

        NetworkViewController.instance = this;
        // Bus events from the "ACTIVE_OBJECT" source arrive in update, which enables or disables
        // the selected-object menu item and button.
        EventBus.instance().addObserver(this, "ACTIVE_OBJECT");
        // Stamps nodeChangedTime with the construction time, passing the host model and a
        // connected state of true.
        nodeConnectionStateChanged(NetworkModel.instance().getCmsHostModel(), true);
	    
    }


    /**
     * Get the singleton instance.
     * @return Returns the single instance of NetworkViewController.
     **/
    public static NetworkViewController instance() {
        // Returns null before the constructor has run and after localDestroy.
        return NetworkViewController.instance;
    }
    
    /**
     * Utility method to return the VitalStatsPane associated with this controller.
     * @return Returns the VitalStatsPane associated with this controller.
     **/
    public synchronized IVitalStatsPane getVitalStatsPane() {
        db.fine("getVitalStatsPane");
        // The pane is built on the first call and reused later; the method is synchronized on the
        // controller, so two callers can't both build one.
        if (nvsp == null) {
            nvsp = new NetworkVitalStatsPane();
            nvsp.setPreferredSize(NetworkVitalStatsPane.NETWORK_VITALSTATS_DIM);
            nvsp.setMinimumSize(NetworkVitalStatsPane.NETWORK_VITALSTATS_MIN_DIM);
        }
        return nvsp;
    }

    /**
     * Utility method to return the NetworkMap associated with this controller.
     * @return Returns the NetworkMap associated with this controller.
     **/
    public synchronized NetworkMap getNetworkMap() {
        db.fine("getNetworkMap");
        // Built once and given this controller; createPanel and localEnterView depend on this
        // getter to fill nmap.
        if (nmap == null)
            nmap = new NetworkMap(this);
        return nmap;
    }

    /**
     * Utility method to return the ExplorerViewPanel for this class.
     * @return Returns the ExplorerViewPanel for this class.
     **/
    public synchronized ExplorerViewPane getExplorerViewPane() {
        db.fine("getExplorerViewPane");
        // Unlike the other getters, this asks the toolkit for the pane on every call and
        // overwrites tree with the result.
        tree = (ExplorerViewPane)uiToolkit.getGuestPane(13);
        return tree;
    }


    /**
     * Utility method to return the TabbedPanel associated with this controller.
     * @return Returns the TabbedPanel panel associated with this controller.
     **/
    public TabbedView getTabbedView() {
        db.fine("getTabbedView");
        // Built on first use from the alarm and event store singletons, with an event panel
        // controller that points back at this controller.
        if (ntv == null) {
    	    ntv = new NetworkTabbedView(NetworkAlarmStore.instance(), NetworkEventStore.instance(), new EventPanelController(this));
    	    ntv.setPreferredSize(TabbedView.TABBED_VIEW_DIM);
    	    ntv.setMinimumSize(TabbedView.TABBED_VIEW_MIN_DIM);
        }
        return ntv;
    }

    /**
     * Records the time at which a node's connection state changed.
     * @param nodeModel The NodeModel whose connection state has changed.
     * @param connected If true, the node is connected now, if false, it is disconnected.
     **/
    public void nodeConnectionStateChanged(INodeModel nodeModel, boolean connected) {
        if (db.on())
            db.println("nodeConnectionStateChanged for node " + Integer.toHexString(nodeModel.getNodeId()) + " to " + 
                (connected ? "connected" : "disconnected"));
        // Only the time is kept; the node and the state feed the debug output alone.
        // getConnectionStatusChangeTime returns this value.
        nodeChangedTime = System.currentTimeMillis();
    }

    /**
     * Method implementation for AbstractViewController.createChildContainerVC.
     * @param destView The destination view.
     * @return Returns IViewController object corresponding to supplied view.
     */
    public AbstractViewController createChildContainerVC(ViewName destView) throws AbstractInvalidViewException {
        // throwInvalidViewException always throws, so each failed check below ends the method. A
        // node id of 0 is rejected here.
        int nodeId = destView.getNodeId();
        
        if (nodeId == 0)
            throwInvalidViewException("Invalid node ID:" + destView);

        INodeModel nodeModel = getNodeModel(nodeId);
        if (nodeModel == null) {
            throwInvalidViewException("NodeModel null for:" + destView);
        }
        
       	// A node whose model isn't initialised yet can't be given a view.
       	if (!nodeModel.isInited()) 
       		throwInvalidViewException("Node is not ready yet:" + destView);

        // The factory is picked from the node model and creates the node's child controller, with
        // this controller as its parent.
        IViewController vc =
            ElementFactoryFinder.getElementFactory(nodeModel).createSVC(this, nodeModel, uiToolkit);
        if (vc instanceof AbstractViewController)
            return (AbstractViewController)vc;

        // Reached when the factory returned null or a controller that isn't an
        // AbstractViewController.
        throwInvalidViewException("Creating SVC for " + destView + " returned " + vc);

        return null;
    }


    /**
     * @return Returns the time that any node's connection state has changed.
     **/
    public long getConnectionStatusChangeTime() {
        return nodeChangedTime;
    }
    
    /**
     * Convenience method to get the NodeElementModel associated with a node.
     * @param  nodeId The ID of the node.
     * @return Returns the NodeElementModel associated with nodeId.
     */
    public INodeModel getNodeModel(int nodeId) {
        // Returns null when no network element has the id, so callers must check before use.
        INetElement netElem = Network.instance().findNetElem(nodeId);
        return (netElem != null ? netElem.getNodeModel() : null);
    }

    /*
     * Get a user-friendly name of 'view'.
     */
    protected String getUserFriendlyViewName(ViewName view) {
	// The base-class name is kept when the view's node id matches no element.
	String viewName = super.getUserFriendlyViewName(view);

	INodeModel node = getNodeModel(view.getNodeId());
	if (node != null) {
	    // A slot above 0 makes this a card view. For example, slot 3 of node "A" gives "the card
	    // view at slot #3 of node A"; slot 0 or below gives the shelf text.
	    int slot = view.getSlotId();
	    if (slot > 0)
		// CardView: "the card view at slot #1 of node SVG-1"
		viewName = "the card view at slot #" + slot + " of node " + node.getName();
	    else
		// ShelfView: "the shelf view of node SVG-2"
		viewName = "the shelf view of node " + node.getName();
	}

    	return viewName;
    }

    /*
     * Removes the controller of a map domain and leaves its view if it is showing.
     */
    public synchronized void removeDomain(MapDomain domain) {
	if (db.on())
	    db.println("removeDomain( " + domain.getName() + " )");
	
	// The controller is found under the domain's current name. Its history entries are pruned, it
	// is detached as a child, and only then is the map entry dropped.
	DomainViewController domVC = (DomainViewController)domainMap.get(domain.getName());
	pruneHistory(domVC.getViewName());
	removeChild(domVC);		
	domainMap.remove(domain.getName());

	// If the removed domain is on screen, the view falls back to the root view. Any failure during
	// that jump is printed and swallowed.
	if ( currentView != null && currentView.equals(domVC.getViewName()))	
	try
	{
        	jumpView(ViewName.ROOT_VIEW, false);
	}
        catch (AbstractLeavePageException e)
        {
            SDebug.printStackTrace(e);
        }
        catch (AbstractInvalidViewException e)
        {
            SDebug.printStackTrace(e);
        }
        catch (Exception e)
        {
            SDebug.printStackTrace(e);
        }

	// Menu and toolbar state is resynchronised, whether or not the view changed.
	syncButtons(getCurrentView());
    }
    
    public synchronized void createDomain(MapDomain domain) {
	if (db.on())
	    db.println("createDomain( " + domain.getName() + " )");

	// A controller with the same domain name replaces the earlier map entry, but only the new one
	// is added as a child here.
	DomainViewController domVC = new DomainViewController(this, domain, uiToolkit);
	domainMap.put(domain.getName(), domVC);
	addChild(domVC);
    }

    public synchronized void domainNameChange(MapDomain domain, String oldName, String newName) {
	if (db.on())
	    db.println("domainNameChanged( " + domain.getName() + " )");

	// The entry moves from oldName to the key returned by domain.getName(), while newName is
	// passed to the controller so it can update itself.
	DomainViewController domVC = (DomainViewController)domainMap.get(oldName);
	domainMap.remove(oldName);
	domainMap.put(domain.getName(), domVC);
	domVC.nameChanged(newName);
    }

    /**
     * Flushes the panel of the view being left, unless it is the root view.
     */
    protected void cache(ViewName currentView, ViewName newView) {
	if (db.on())
	    db.println("cache curView is " + currentView + " newView is " + newView);

        // Panels of non-root views are flushed on leaving them, while the root network panel is
        // kept. An invalid-view error is logged at finer level and the switch goes on.
        if (!currentView.isRootView()) {
	    try {
        	flushViewPanel(currentView);
	    }
	    catch (AbstractInvalidViewException e) {
	        db.finer("AbstractInvalidViewException in cache(), viewName=" + currentView + ", newView= " + newView);
	    }
	}
    }

    /**
     * Returns the view selected on the network map, or null if there is no map.
     */
    protected ViewName localGetSelectedView(ViewName destView) {
	if (db.on())
	    db.println("localGetSelectedView destView is " + destView);
        // destView is used only for logging. The selection always comes from the map, and the
        // result is null until getNetworkMap has built the map.
        return (nmap != null ? nmap.getSelectedView() : null);
    }

    /**
     * Puts the view components back into the layout and switches to the requested tab.
     */
    protected void localUpdateViewPanel(ViewName destView) 
	throws AbstractInvalidViewException, AbstractLeavePageException {
	if (db.on())
	    db.println("localUpdateViewPanel destView is " + destView);
	
	// Hands the map's graph window and the three panes back to the layout each time the view is
	// updated.
	if (nmap != null)
    	    dvcl.setComponents(nmap.getGraphWindow(), ntv, nvsp, tree);

	// A tab id of 0 means no tab was requested. A nonzero id that the tabbed view can't switch to
	// raises InvalidViewException.
	if (destView.getTabId() != 0 && !ntv.changeTab(destView.getTabId()))
	{
	    throw new InvalidViewException("View=" + destView, 6);
	}
    }

    /**
     * Releases the resources of this controller.
     */
    protected void localDispose() {
        // Disposal and destruction share one path.
        localDestroy();
    }

    protected void localDestroy() {
        if (db.on())
            db.println("localDestroy");
        // Each part is released and its field set to null, so the lazy getters would build fresh
        // parts. Clearing instance lets the constructor guard accept a new controller.
        if (ntv != null) { ntv.destroy(); ntv = null; }
        if (nmap != null) { nmap.dispose(); nmap = null; }
        if (nvsp != null) { nvsp.dispose(); nvsp = null; }
        NetworkViewController.instance = null;
    }


    /**
     * start listening data etc.
     */
    protected void localEnterView(ViewName destView) {
        if (db.on())
            db.println("localEnterView destView is " + destView);
        
	// Only enter the network view while the network is active.
	boolean isActive = Network.instance().isActive();
	// When the network is active, the map is shown before the tabbed view is told it is showing.
	// An exception from setShowing is logged at finer level, so the split panes are still updated.
	if (isActive) {
            setTitleLabel(null);
            getNetworkMap().setVisible(true);                // make sure graph is visible before we pass it to tabbed view...
            getNetworkMap().domainDisplayed(null);
           	try {
           		ntv.setShowing(true);
           	}
           	catch (Exception e) {
        	   	db.finer("Exception in localEnterView(), dView = " + destView + " " + e);
           	}
            dvcl.updateSplitPanes();
	}
	else {
		// If the network is inactive, only an error is logged, but the functional view button step
		// below still runs.
		db.severe("ERROR: Attempt to transition to Network view while Network is being destroyed!");
	}
	
	 // The button is fetched from its singleton on each entry; when it exists, it is bound to this
	 // controller and made visible.
	 fvButton = FunctionalViewButton.getInstance();
	 if(fvButton!=null){
	    fvButton.initFvButton(this);
	    if(!fvButton.isVisible())
	        fvButton.setVisible(true);
	 }
    }


    /**
     * stop listening data etc.
     */
    protected void localExitView(ViewName srcView, ViewName destView) throws AbstractLeavePageException {
	if (db.on())
	    db.println("localExitView srcView is " + srcView + " destView is " + destView);

        // The layout is disposed before the components are hidden; createPanel builds a new one
        // the next time the panel is made.
        if (dvcl != null)
            dvcl.dispose();

        // AbstractLeavePageException is rethrown so the caller can stop the switch. Any other
        // exception is logged at finest level and ignored.
        try {
            nmap.setVisible(false);
            ntv.setShowing(false);
        }
	catch (AbstractLeavePageException e) {
	    throw  e;
	}
        catch (Exception e) {
	    db.finest("Exception in localExitView(), src= " + srcView + " ,dst=" + destView + " " + e);
        }
	 
	 // When the destination is a node view whose element exists, the button is hidden first. It is
	 // shown again only if the node's delegate provides NETWORK_FUNCTIONAL_VIEW or its software
	 // version string contains "09.00". For root or unknown nodes its visibility is left as it
	 // was.
	 fvButton = FunctionalViewButton.getInstance();
	 if(fvButton!=null && destView!=null && destView.getNodeId() != 0){
	 	INetElement desElem = Network.instance().findNetElem(destView.getNodeId());
	 	if(null != desElem){
	 		fvButton.setVisible(false);
			if(desElem.getNodeModel().getDelegate().provides(Feature.NETWORK_FUNCTIONAL_VIEW) ||
		desElem.getNodeModel().getDelegate().getSwVersion().contains("09.00")){
	        		fvButton.setVisible(true);
	    		}
	    }
	}
    }


    /**
     * Creates the network view panel.
     */
    protected JPanel createPanel(ViewName destView) throws AbstractInvalidViewException {
        db.fine("createPanel destView is " + destView);
        JPanel view = new JPanel();

        try {
            // With an inactive network the panel is returned empty, with no layout or components.
            boolean isActive = Network.instance().isActive();
            if (isActive) {
                dvcl = new DefaultViewControllerLayout(view);
                        
                // These four getters are called for their side effect of filling nvsp, ntv, nmap
                // and tree, which the next statement reads.
                getVitalStatsPane();
                getTabbedView();
                getNetworkMap();
                getExplorerViewPane();
    
                dvcl.setComponents(nmap.getGraphWindow(), ntv, nvsp, tree);
	       
            	db.fine("createPanel successful, returning " + view);
            }
        }
        catch (Exception ex) {
            // Exceptions are printed, and the panel is still returned, possibly without its
            // components.
            SDebug.printStackTrace(ex);
        }
        
        return view;
    }

    /**
     * Always throws, so no code after a call to this helper runs.
     */
    protected void throwInvalidViewException(String msg) throws AbstractInvalidViewException {
        throw new InvalidViewException(msg, 1);
    }


    // ********************************************************************
    //
    // Inner class: RvcDebug
    //
    // ********************************************************************

    public static
    class RvcDebug extends SDebug implements IDebugDiag
    {
        /**
         * Debug category whose methods act on the static controller instance; it is used as a
         * diagnostics hook.
         */
        public RvcDebug() {
            super("RVC");
        }

        public final void
        back()
        {
            // Nothing happens when there is no current view or no view in that direction of the
            // history.
            if (instance.getCurrentView() != null)
            {
                ViewName view = instance.getBackView();
                if (view != null)
                    instance.tryJumpView(view);
            }
        }

        public final void
        forward()
        {
            if (instance.getCurrentView() != null)
            {
                ViewName view = instance.getForwardView();
                if (view != null)
                    instance.tryJumpView(view);
            }
        }

        public final void
        dumpHistory()
        {
            if (instance != null)
            {
                // Walking the history while holding the controller's lock stops the synchronized
                // methods from changing it mid-dump. The entry at the history cursor is marked:
                // with cursor 1, the output is "[0] …" then "-->[1] …".
                synchronized (instance)
                {
                    int i = 0;
                    Iterator it = instance.getHistory().iterator();
                    while (it.hasNext())
                    {
                        ViewName vn = (ViewName)it.next();
                        if (instance.getHistCursor() == i)
                            print("-->");
                        println("[" + i + "] " + vn.toString());
                        i++;
                    }
                }
            }
        }

        public final void
        destroy()
        {
            // Logs the view name, then calls the inherited destroy.
            println("destroying " + instance.viewName);
            instance.destroy();
        }

        public final void
        dumpDiag()
        {
            // Prints the node mapping, history and view hierarchy in that order, then ddBuffer
            // when it is set.
            dumpMapping();
            dumpHistory();
            dumpHierarchy();
            if (ddBuffer != null)
            {
                println("");
                println(ddBuffer.toString());
            }
        }

        public final void
        dumpHierarchy()
        {
            instance.dumpHierarchy(this, null);
        }

        public final void
        dumpMapping()
        {
            Iterator it = Network.instance().getElements().iterator();
            while (it.hasNext())
            {
                INetElement elem = (INetElement)it.next();
                INodeModel model = elem.getNodeModel();

                // Node ids are printed in hexadecimal; for example, 255 prints as "ff".
                println("nodeId=" + Integer.toHexString(model.getNodeId()) + "\t" + model.getName());
            }
        }

        public final void
        printCurTabs()
        {
            // Each row is one path of tab names, printed as "/a/b" on its own line.
            String[][] tabNames = instance.getCurTabHierarchy();
            if (tabNames.length == 0)
                println("zero length tab hierarchy retrieved");
            else
            {
                for (int i = 0; i < tabNames.length; i++)
                {
                    for (int j = 0; j < tabNames[i].length; j++)
                        print("/" + tabNames[i][j]);
                    println(" ");
                }
            }
        }
    }

    private int getHistCursor()
    {
        return histCursor;
    }

    private List getHistory()
    {
        return history;
    }

    public String[] getNodeNames()
    {
        // TreeSet sorts the names and drops duplicates, so two nodes with the same name appear
        // once. With no elements, the result is an empty array.
        TreeSet nes = new TreeSet();

        Iterator it = Network.instance().getElements().iterator();
        while(it.hasNext())
        {
            INetElement neModel = (INetElement)it.next();
            String nodeName = neModel.getNodeModel().getName();
            nes.add(nodeName);
        }

        return (String[])nes.toArray(new String[0]);
    }

    public INodeModel getNodeModel(String nodeName)
    {
        // A null name gives null. Otherwise the element list is scanned and the first model with
        // an equal name is returned, or null if none matches.
        if(nodeName == null)
            return null;

        INodeModel nodeModel = null;
        String nm = null;

        Iterator it = Network.instance().getElements().iterator();
        while(it.hasNext())
        {
            INetElement neModel = (INetElement)it.next();
            nm = neModel.getNodeModel().getName();

            if(nodeName.equals(nm))
            {
                nodeModel = neModel.getNodeModel();
                break;
            }
        }
        return nodeModel;
    }

    public String getNodeName(int nodeId)
    {
        // Linear scan that returns the first element's name for the id, or null when no element
        // has that id.
        String nm = null;

        Iterator it = Network.instance().getElements().iterator();
        while(it.hasNext())
        {
            INetElement neModel = (INetElement)it.next();
            int nodeEId = neModel.getNodeModel().getNodeId();

            if(nodeId == nodeEId)
            {
                nm = neModel.getNodeModel().getName();
                break;
            }
        }
        return nm;
    }

    public ViewName findParentView(ViewName currentView) {
        // When the parent would be the root view and the node is initialised with a persisted map
        // domain, the domain view is returned instead. An empty domain name keeps the root view.
        ViewName nextView = currentView.getParentView();
        if(nextView != null && nextView.isRootView()) {
            INodeModel nodeModel = Network.instance().getNodeModel(currentView.getNodeId());
            if(nodeModel != null && nodeModel.isInited()) {
                String domainName = MapPersist.getNodeDomain(nodeModel);
                if(domainName.length() > 0)
                    nextView = new ViewName(domainName);
            }
        }
        return nextView;
    }
    
    public String getSelectedNodeName()
    {
        // On the root view, node id 0 is replaced by the map's selected view. If nothing is
        // selected, the id stays 0 and the lookup below returns whatever getNodeName finds for 0.
        int nodeId = currentView.getNodeId();

        if(0 == nodeId) {
            try {
                ViewName destView = getSelectedView(currentView);
                if(null != destView)
                    nodeId = destView.getNodeId();
            }
            catch(AbstractInvalidViewException e) {
                db.finer("AbstractInvalidViewException in getSelectedNodeName() " + e);
            }
        }
        
        return getNodeName(nodeId);
    }
    
    public DomainViewController nodeToDomain(MapDomain domain) {
	// Returns null when no domain controller is registered under the domain's name.
	return (DomainViewController)domainMap.get(domain.getName());
    }

    private void exitCTC() {
        // The flag is set before the dialog appears, so later calls return at once and only one
        // dialog is shown.
        if(!logoutNotified) {
            // avoid multiple dialogs
            logoutNotified = true;

            String msg = "You were logged out because the time allotted\n"+
            "for your session expired or an administrator\n"+
            "logged you out.\n\n"+
            "Click OK to exit CTC.";
            MainPanel mainPanel = CtcApplication.instance().getMainPanel();
                // Windows platforms minimise every window; other platforms hide them. Then the
                // dialog is shown and the application exits.
                if(UFrame.isWindowsPlatform()) {
                    mainPanel.setMinimizeStateForAll() ;
                } else {    // Unix
                    mainPanel.setVisibleStateForAll (false);
                }
            SellatixDialog.infoDialog(null, msg, "Logged out");
            CtcApplication.instance().exitCtc(false);
        }
    }

    public void tryJumpView(ViewName destView) {
        if (db.on())
            db.println("tryJumpView destView is " + destView);
            
        int nodeId = destView.getNodeId();
        // Root and other node-less views (id 0), and ids with no element, go straight to the base
        // jump.
        if ((nodeId != 0)
            && (Network.instance().findNetElem(nodeId) != null)) {
            INetElement netElem = Network.instance().findNetElem(nodeId);
            // May hide the functional view button for this node before the manageability check
            // runs.
            nfvButtonInvisible(netElem.getNodeModel().getDelegate());
            // For a node that can't be managed, a warning is shown and no jump happens.
            if(netElem != null && !netElem.getNodeModel().isManageable()) {
                SellatixDialog.warningDialog(getFrame(),
                    ErrorMsg.getString(CEMC.WID_NO_NODE_MANAGEMENT_PARAM_1, netElem.getName()));
                return;
            }
        }
        super.tryJumpView(destView);
    }

    /**
     * Enables the selected-object menu item and button while an active object exists.
     */
    public void update(Observable o, Object arg)
    {
        // A non-null event object means an active object exists, which enables the selected-object
        // menu item and button; a null event disables them.
        if (arg instanceof BusEvent)
        {
            BusEvent be = (BusEvent)arg;
            if (be.getSource() == "ACTIVE_OBJECT")
            {
                JComponent[] comp = { selectedMenuItem, selectedButton };
                if (be.getEvent() != null)
                    WindowHelper.setEnabled(comp, true);
                else
                    WindowHelper.setEnabled(comp, false);
            }
        }
    }

    /*
     * Utility: finds out if CTC should remove FV button
    */
    private void nfvButtonInvisible(INodeModel nde)
    {
        // The button is hidden only when the feature is absent and the version string contains
        // "08.51". This method never shows the button.
        if(!nde.provides(Feature.NETWORK_FUNCTIONAL_VIEW) &&
            nde.getSwVersion().contains("08.51"))
        fvButton.setVisible(false);
    }

    //
    // Private data members
    //    

    private NetworkMap nmap = null;
    /**
     * The view parts below are built lazily by their getters and released by localDestroy.
     */
    private NetworkTabbedView ntv = null;
    private NetworkVitalStatsPane nvsp = null;
    private ExplorerViewPane tree = null;
    /**
     * Created in createPanel and disposed in localExitView; showExplorer and localEnterView call
     * updateSplitPanes on it.
     */
    private DefaultViewControllerLayout dvcl = null;
    /**
     * When null, syncButtons keeps the Home menu item and button disabled.
     */
    private ViewName homeView = null;
    private JToolBar toolbar = null;
    /**
     * Time in milliseconds of the last recorded connection change, set first by the constructor.
     */
    private long nodeChangedTime = 0;
    /**
     * Maps a domain name to its DomainViewController; the keys follow renames through
     * domainNameChange.
     */
    private HashMap domainMap = new HashMap();
    /**
     * The single live controller, set by the constructor and cleared by localDestroy.
     */
    private static NetworkViewController instance = null;
    /**
     * Makes sure exitCTC shows its logout dialog and exits only once.
     */
    private boolean logoutNotified = false;
    /**
     * Shared by the constructor, the base class and every logging call in this class.
     */
    private static final SDebug db = new RvcDebug();
    private static StringBuffer ddBuffer = null;
    /**
     * Refreshed from FunctionalViewButton.getInstance on each view entry and exit.
     */
    private FunctionalViewButton fvButton;

    //******************************** GUI part **********************************//
    //*****************************************************************************//

    // Icons.
    private static final String SELECTED_ICON = "/images/icons/arrowdown16.gif";
    /**
     * Paths are resolved as class-path resources through getClass().getResource; the XML button
     * uses the same image as refresh.
     */
    private static final String BACK_ICON = "/images/icons/arrowleft16.gif";
    private static final String FORWARD_ICON = "/images/icons/arrowright16.gif";
    private static final String PARENT_ICON = "/images/icons/arrowup16.gif";    
    private static final String NETWORK_ICON = "/images/icons/network16.gif";
    private static final String HOME_ICON = "/images/icons/home16.gif";
    private static final String OTHER_ICON = "/images/icons/misc/16x16-Optical_blue.gif";
    private static final String REFRESH_ICON = "/images/icons/reload16.gif";
    private static final String XML_ICON = "/images/icons/reload16.gif";

    // Dimension for all toolbar buttons.
    private static final Dimension TB_DIM = new Dimension(25, 25);
    /**
     * TB_DIM is set as both the minimum and maximum size, so each toolbar button stays 25 by 25
     * pixels, with 2-pixel margins.
     */
    private static final Insets TB_MARGIN = new Insets(2, 2, 2, 2);
    
    // Toolbar / Menu action name
    private static final String ACTION_BACK = "Go To Previous View";
    /**
     * Each action name is also the menu text, the tooltip and the action command that
     * actionPerformed matches.
     */
    private static final String ACTION_FORWARD = "Go To Next View";
    private static final String ACTION_NETWORK = "Go To Network View";
    private static final String ACTION_PARENT = "Go To Parent View";
    private static final String ACTION_HOME = "Go To Home View";
    private static final String ACTION_SELECTED = "Go To Selected Object View";
    private static final String ACTION_OTHER = "Go To Other Node...";
    private static final String FUNCTIONAL_VIEW =  "Dwdm Functional View";
    private static final String ACTION_SHOW_SB = "Show Status Bar";
    private static final String ACTION_SHOW_TB = "Show Tool Bar";
    private static final String ACTION_SHOW_EXP     = "Show Network Explorer";
    private static final String ACTION_CREATE_XML = "Export XML";
    // MenuItems.
    private static JMenuItem homeMenuItem;
    /**
     * The menu items are static, so every createViewsMenu call reassigns them for the whole class.
     */
    private static JMenuItem parentMenuItem;
    private static JMenuItem networkMenuItem;
    private static JMenuItem backMenuItem;
    private static JMenuItem forwardMenuItem;
    private static JMenuItem selectedMenuItem;
    private static JMenuItem otherMenuItem;
    private static JMenuItem fvMenuItem;
    /**
     * The check boxes are created once, when the class loads, and reused by every menu built.
     */
    private static final JCheckBoxMenuItem cbToolBarMenuItem = new JCheckBoxMenuItem(ACTION_SHOW_TB);
    private static final JCheckBoxMenuItem cbStatusBarMenuItem = new JCheckBoxMenuItem(ACTION_SHOW_SB);
    private static final JCheckBoxMenuItem cbExpMenuItem = new JCheckBoxMenuItem(ACTION_SHOW_EXP);

    /**
     * Set by initToolbar; syncButtons and update use them, so the toolbar and the menu must both
     * be built before a view change reaches syncButtons.
     */
    private JButton parentButton;
    private JButton homeButton;
    private JButton backButton;
    private JButton forwardButton;
    private JButton selectedButton;
    private JButton previousButton;
    private JButton networkButton;
    private JButton otherButton;
    private JButton XMLButton;


    // Create "VIEW" menu.
    // @param showStatusBar Initial status bar on/off state.
    // @param showToolBar Initial toolbar on/off state.
    // @param showExplorer Initial network explorer on/off state.
    public JMenu createViewsMenu(boolean showStatusBar, boolean showToolBar, boolean showExplorer) {
        JMenu menu = new JMenu("View");
        // Alt+V opens the menu.
        menu.setMnemonic(KeyEvent.VK_V);

        // The order of these calls sets the order of the items, and each key is the item's
        // mnemonic.
        backMenuItem = addMenu(menu, BACK_ICON, ACTION_BACK, KeyEvent.VK_B);
        forwardMenuItem = addMenu(menu, FORWARD_ICON, ACTION_FORWARD, KeyEvent.VK_F);
        parentMenuItem = addMenu(menu, PARENT_ICON, ACTION_PARENT, KeyEvent.VK_U);
        selectedMenuItem = addMenu(menu, SELECTED_ICON, ACTION_SELECTED, KeyEvent.VK_S);
        homeMenuItem = addMenu(menu, HOME_ICON, ACTION_HOME, KeyEvent.VK_H);
        networkMenuItem = addMenu(menu, NETWORK_ICON, ACTION_NETWORK, KeyEvent.VK_N);
        otherMenuItem = addMenu(menu, OTHER_ICON, ACTION_OTHER, KeyEvent.VK_O);
        menu.addSeparator();

        // Setting the selected state after adding the listener doesn't fire an ActionEvent, so the
        // initial values don't trigger showExplorer or the toolkit toggles.
        cbExpMenuItem.addActionListener(this);
        cbExpMenuItem.setActionCommand(ACTION_SHOW_EXP);
        menu.add(cbExpMenuItem);
        cbExpMenuItem.setSelected(showExplorer);   
        
        cbStatusBarMenuItem.addActionListener(this);
        cbStatusBarMenuItem.setActionCommand(ACTION_SHOW_SB);
        menu.add(cbStatusBarMenuItem);
        cbStatusBarMenuItem.setSelected(showStatusBar);

        cbToolBarMenuItem.addActionListener(this);
        cbToolBarMenuItem.setActionCommand(ACTION_SHOW_TB);
        menu.add(cbToolBarMenuItem);
        cbToolBarMenuItem.setSelected(showToolBar);
    
        return menu;
    }

    // Add menu item to menu.
    private JMenuItem addMenu(JMenu menu, String icon, String name, int vkey) {
        // The name is both the label and the action command; a null icon leaves the item without
        // an image.
        JMenuItem menuItem = new JMenuItem(name, vkey);
        if (icon != null)
            menuItem.setIcon(new ImageIcon(getClass().getResource(icon)));
        menuItem.addActionListener(this);
        menuItem.setActionCommand(name);
        menu.add(menuItem);
        return menuItem;
    }

    // Setup toolbar.
    public void initToolbar(JToolBar toolbar) {
        // Stored first because addToolbar adds every button to this toolbar.
        this.toolbar = toolbar;

        backButton = addToolbar(this, BACK_ICON,ACTION_BACK);
        forwardButton = addToolbar(this ,FORWARD_ICON,ACTION_FORWARD);
        parentButton = addToolbar(this , PARENT_ICON, ACTION_PARENT);
        selectedButton = addToolbar(this , SELECTED_ICON,ACTION_SELECTED);
        homeButton = addToolbar(this , HOME_ICON,ACTION_HOME);
        networkButton = addToolbar(this , NETWORK_ICON,ACTION_NETWORK);        
        otherButton = addToolbar(this , OTHER_ICON,ACTION_OTHER);
        XMLButton = addToolbar(this , XML_ICON,ACTION_CREATE_XML);
        // The XML export button is visible only when the "ctc"/"xml_export" preference is true; it
        // defaults to false.
        boolean f = Preferences.instance().getBoolean("ctc", "xml_export", false);
        XMLButton.setVisible(f);

    }

    public JButton addToolbar(ActionListener listener, String icon, String name) {
        // Adds the button with a null constraint, which places it by the toolbar's default layout.
        return addToolbar(listener, icon, name, null);
    }
    
    public JButton addToolbar(ActionListener listener, String icon, String name, Object constraint) {
        // The listener is a parameter, so callers other than this controller can add buttons that
        // report to their own listener.
        JButton button = new JButton(new ImageIcon(getClass().getResource(icon)));
        button.addActionListener(listener);
        button.setToolTipText(name);
        button.setMargin(TB_MARGIN);
        button.setMinimumSize(TB_DIM);
        button.setMaximumSize(TB_DIM);
        button.setActionCommand(name);
        toolbar.add(button, constraint);
        return button;
    }

    public JToolBar getToolBar() {
        return toolbar;
    }

    // Sync toolbar & menu.
    private void syncButtons(ViewName destView) {
        if (db.on())
            db.println("syncButtons newView is " + destView);
        // With no home view set, notHome is false and Home stays disabled.
        boolean notRoot = !destView.isRootView();
        boolean notHome = ((homeView == null) ? false : !homeView.equals(destView));
        boolean notCard = !destView.isCardView();

        // The Parent and Network entries are enabled only away from the root view, and Back and
        // Forward follow the inherited history.
        parentMenuItem.setEnabled(notRoot);
        networkMenuItem.setEnabled(notRoot);
        backMenuItem.setEnabled(hasBackView());
        forwardMenuItem.setEnabled(hasForwardView());
        homeMenuItem.setEnabled(notHome);

        backButton.setEnabled(hasBackView());
        forwardButton.setEnabled(hasForwardView());
        networkButton.setEnabled(notRoot);
        parentButton.setEnabled(notRoot);
        homeButton.setEnabled(notHome);

        // The explorer check box can be toggled only while the root view is shown.
        cbExpMenuItem.setEnabled(!notRoot);

        // At the root view the map refreshes its own toolbar controls.
        if(!notRoot && nmap != null) {
            nmap.updateToolbar();
        }

        if (db.on())
            db.println("Sync: dst=" + destView + " notRoot="+ notRoot + " notHome=" + notHome);
    }

    
    // Set home view.
    public void setHomeView(ViewName view) {
        homeView  = view;
    }
    
    /**
     * Set currentView.
     */
    protected void setNewView(ViewName currentVIew) {
        // The base class records the view first, so the history checks in syncButtons see the new
        // position.
        super.setNewView(currentVIew);
        syncButtons(currentVIew);
    }
    
    //******************************** Listener part ****************************//
    //***************************************************************************//

    // ActionListener main part.
    public void actionPerformed(ActionEvent e) {
        String arg = e.getActionCommand();
        // Dispatches on the action command string shared by menu items and toolbar buttons.
        if (arg.equals(ACTION_NETWORK)) {
            if (db.on())
                db.println("Attempting to switch to network view");
            tryJumpView(ViewName.ROOT_VIEW);
        }
        // Home
        else if (arg.equals(ACTION_HOME)) {
            if (db.on())
                db.println("Attempting to switch to home view");
            tryJumpView(homeView);
        }
        // Parent
        else if (arg.equals(ACTION_PARENT)) {
	    if (db.on())
        	db.println("Attempting to switch to parent view");

	    // Climbs the parent chain until a jump succeeds. A leave-page exception stops the climb,
	    // and any other failure moves up to that view's parent until none is left.
	    ViewName destView = findParentView(currentView);
	    while (destView != null) {
        	try
        	{
        	    jumpView(destView, true);
		    return;
		}
		catch (AbstractLeavePageException ex)
		{
		    return;
		}
                catch (Exception ex)
                {
                    SDebug.printStackTrace(ex);
		    destView = destView.getParentView();
                }
            }
        } else if (arg.equals(ACTION_BACK)) {
            ViewName view = getBackView();
            if (db.on())
                db.println("Attempting to switch to go back a view: " + view);
            // A null back view, such as at the start of the history, does nothing.
            if(view != null) {
                tryJumpView(view);
                if(!view.equals(getCurrentView()))
                    view = getForwardView();
            }
        } else if (arg.equals(ACTION_FORWARD)) {
            ViewName view = getForwardView();
            if (db.on())
                db.println("Attempting to switch to go forward a view: " + view);
            // A null forward view, such as at the end of the history, does nothing.
            if(view != null) {
                tryJumpView(view);
                if(!view.equals(getCurrentView()))
                    view = getBackView();
            }
        } else if (arg.equals(ACTION_SELECTED)) {
            if (db.on())
                db.println("Attempting to switch to open selected object.");
            openSelectedObject();
        } else if (arg.equals(ACTION_OTHER))
            showOtherShelfChooser();
        else if (arg.equals(ACTION_SHOW_TB))
            uiToolkit.showToolBar(cbToolBarMenuItem.getState());    
	else if (arg.equals(ACTION_SHOW_SB))
       	    uiToolkit.showStatusBar(cbStatusBarMenuItem.getState());
	else if (arg.equals(ACTION_SHOW_EXP))
            showExplorer(cbExpMenuItem.getState());
        else if (arg.equals("Functional View")) {
            // Shows the dialog before fitting its graph view.
            FunctionalNetworkDialog topo = FunctionalNetworkDialog.instance(getUiToolkit(), this);
            topo.setVisible(true);
            topo.fitGraphView();
        }
        else if (arg.equals(ACTION_CREATE_XML)) {
        	// Each click creates a new generator and runs an export.
        	XMLgenerate ex = new XMLgenerate();
        	ex.generateXML();   
        }
    }

    private void showExplorer(boolean isAble) {
	// The "ctc"/"explorer" preference stores the choice as a "true" or "false" string.
	Preferences prefs = Preferences.instance();
	String category = "ctc";
	String name = "explorer";

	ExplorerViewPane net_exp = getExplorerViewPane();
	ExplorerController ec = net_exp.controller;
	   
	// Turning the explorer on rebuilds the tree; turning it off collapses every node and then the
	// controller's tree.
	if(isAble) {
	    prefs.setProperty(category, name, "true");
	    ec.buildTree();        
	} else {
	    prefs.setProperty(category, name, "false");
	    net_exp.expandAll(tree.tree, false);
	    ec.collapseTree();
	}
	// Uses the layout built in createPanel to resize the split panes.
	dvcl.updateSplitPanes();
    }

    // Open selected object.
    private void openSelectedObject() {
        if (currentView != null) {
            try {
                // Jumps to the object selected in the current view; any failure is printed and
                // ignored.
                ViewName dest = getSelectedView(currentView);

                if (db.on())
                    db.println("openSelectedObject, dest is " + dest);

                if (dest != null)
                    tryJumpView(dest);
            } catch (Exception e) {
                SDebug.printStackTrace(e);
            }
        }
    }

    private void showOtherShelfChooser() {
        // The chooser lists the sorted node names, with the currently selected node's name
        // preselected.
        Object selection = SellatixDialog.inputDialog(
            getFrame(), "Select Node to Go to", "Select Node", getNodeNames(), getSelectedNodeName());

        if (selection != null && selection instanceof String)
        {
            INodeModel nodeModel = getNodeModel((String) selection);
            // Stamps the change time before the node is checked.
            nodeConnectionStateChanged(nodeModel, nodeModel.getConnectionState());
            // A jump happens only for an initialised, connected and manageable node. Initialised
            // but unconnected nodes fall into the not-initialised warning too.
            if (nodeModel != null && nodeModel.isInited() 
                        && nodeModel.getConnectionState())
            {
                if(nodeModel != null && !nodeModel.isManageable()) {
                    SellatixDialog.warningDialog(getFrame(),
                        ErrorMsg.getString(CEMC.WID_NO_NODE_MANAGEMENT_PARAM_1, nodeModel.getName()));
                    return;
                }

                try
                {
                    nfvButtonInvisible(nodeModel.getDelegate());
                    // A failed jump is shown to the user as an error naming the node.
                    jumpView(new ViewName(nodeModel.getNodeId()), true);
                }
                catch (Exception ex)
                {
                    ErrorMsg.displayError(uiToolkit.getApplicationFrame(), 
                        NEMC.EID_UNABLE_TO_SWITCH_TO_NODE_PARAM_1, nodeModel.getName());
                }
            }
            else
            {
                ErrorMsg.displayWarning(null, NEMC.WID_NODE_NOT_INITIALIZED_PARAM_1, nodeModel.getName());
            }
        }
    }    
}
