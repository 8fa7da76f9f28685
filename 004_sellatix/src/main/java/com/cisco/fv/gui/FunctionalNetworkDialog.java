/*
 * Hosts the functional network view as a single dockable window. instance(...) stores the toolkit
 * and view controller in static fields, sets up the shared debug and dialog helpers, and then
 * constructs the window. While the window is built, createDockableFrames creates the network map,
 * docks the data, overview and circuit frames around it, and attaches the menu and toolbar. The
 * same object collects tables that can be exported under a title that can be changed. dispose
 * tears down the map, the toolbar and several shared singletons, then clears the static instance
 * so the next instance(...) call builds a new window.
 */
package com.cisco.fv.gui;

import sellatix.cms.fv.IFvEditDialog;
import sellatix.cms.model.VirtualLinksDirector;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.AbstractViewController;
import sellatix.cms.ui.IUiToolkit;
import sellatix.cms.ui.network.MapPersist;
import sellatix.util.DebugManager;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UFrame;
import sellatix.util.view.fv.helper.FunctDebug;
import sellatix.util.view.fv.helper.FunctDialog;
import sellatix.util.view.fv.helper.FunctException;

import com.cisco.fv.FunctViewManagerDelegate;
import com.cisco.fv.FvKeyStrokeAction;
import com.cisco.fv.circuit.model.FvCircuitModels;
import com.cisco.fv.grapher.FvNetMapFactory;
import com.cisco.fv.grapher.FvNetworkMap;
import com.cisco.fv.grapher.circuit.FvNetworkCircuitPath;
import com.cisco.fv.gui.dockFrame.FunctDockableFrame;
import com.cisco.fv.gui.dockFrame.OverViewDockableFrame;
import com.cisco.fv.gui.dockFrame.SelectedCircuitDockableFrame;
import com.cisco.fv.power.SpanLossBalloon;
import com.cisco.newSwing.framework.CTCDockableFramework;
import com.cisco.newSwing.framework.ICTCDockContext;
import com.cisco.newSwing.framework.helper.CTCDockableFrameHelper;
import com.jidesoft.utils.Lm;

import ilog.views.swing.IlvJScrollManagerView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;

public class FunctionalNetworkDialog extends CTCDockableFramework implements IFvEditDialog, WindowListener {
	private final static String FUNCTIONAL_VIEW_ICON = "/images/icons/CTC_icon.gif";
	private final static String DEBUG_INFORMATION_TITLE = "Debug Information ";

	//Singleton
	private static FunctionalNetworkDialog _instance = null;
	JPanel parent;
	private JSplitPane graphAndSplitPane;
	private JComponent graph;
	/**
	 * The network map built in initFV. graph is its scroll window, and fitGraphView and the
	 * toolbar cast graph back to reach this map.
	 */
	private FvNetworkMap nm;
	private NfvMenuToolBar menuAndToolBar;
	private static AbstractViewController _avc;

	private ArrayList<JTable> allExportableTable;
	private String exportableTitle = DEBUG_INFORMATION_TITLE;

	private FunctViewManagerDelegate  viewManager;

	private FunctDockableFrame generalFrame;
	private static IUiToolkit _uiToolkit;

	public IUiToolkit getUiToolkit() {
		return _uiToolkit;
	}

	/**
	 *
	 * @param uiToolkit
	 * @param avc
	 */
	public FunctionalNetworkDialog(IUiToolkit uiToolkit, final AbstractViewController avc) {
		super(new SDebug("FunctionalNetworkDialog"), "DWDM Network Functional View");
		// generalFrame is assigned only in createDockableFrames, so that method must have run
		// during the superclass constructor before this line; the line registers this dialog as
		// that frame's export target.
		generalFrame.addExportableTable(this);
	}

	public static FunctionalNetworkDialog getInstance() {
		if (_instance != null){
			return _instance;
		}else{
			return null;
		}
	}

	public void fitGraphView() {
		// graph is the scroll window from nm.getGraphWindow(), so unwrapping its view gives the
		// map to fit. If initFV has not set graph, nothing happens.
		if (this.graph != null) ((FvNetworkMap) ((IlvJScrollManagerView) this.graph).getView()).fitView();
	}

	public void updateGraph(Component component){
		this.graphAndSplitPane.setRightComponent(component);
		this.graphAndSplitPane.updateUI();
	}

	/**
	 * Create the singleton instance if it does not exist yet and return it.
	 *
	 * @param uiToolkit
	 * @param avc
	 * @return the singleton instance
	 */
	public static FunctionalNetworkDialog instance(IUiToolkit uiToolkit, final AbstractViewController avc) {
		// Only the first call does any work; later calls return the existing window and ignore
		// their arguments.
		if (_instance == null) {
			Lm.verifyLicense("EXAMPLE_COMPANY", "EXAMPLE_PRODUCT", "LICENSE_KEY_PLACEHOLDER");

			//SINGLE-PATTERN
			FunctDebug.instance().init(DebugManager.instance().getRoot());
			FunctDialog.init(new SellatixDialog());

			// The statics are set before the constructor because createDockableFrames passes
			// _uiToolkit to the Network Data frame while the window is being built.
			_avc = avc;

			_uiToolkit = uiToolkit;

			_instance = new FunctionalNetworkDialog(uiToolkit, avc);
		}
		return _instance;
	}


	/**
	 * Return this instance or null
	 *
	 * @return
	 */
	public static FunctionalNetworkDialog instance() {
		return _instance;
	}

	private void initFV(){
		try {

			// graph must come from this map, because later code casts its view back to
			// FvNetworkMap.
			nm = new FvNetworkMap(db, 2, FvNetMapFactory.instance(), Network.instance(), VirtualLinksDirector.instance(), new MapPersist());
			graph = nm.getGraphWindow();

			//Initilize  Manager
			viewManager = FunctViewManagerDelegate.getInstance();
			viewManager.addNetworkMap(nm);

		} catch (RuntimeException e) {
			SDebug.printStackTrace(e);
			e.printStackTrace();
		}
	}

	public JButton addToolbar(ActionListener al, String icon, String name, Object tag) {
		return null;
	}

	public Container getToolBar() {
		return null;
	}

	public void syncButton(String title, boolean pressed){

	}

	public void windowActivated(WindowEvent e) {	}
	public void windowClosed(WindowEvent e) {	}
	public void windowClosing(WindowEvent e) {	}
	public void windowDeactivated(WindowEvent e) {	}
	public void windowDeiconified(WindowEvent e) {	}
	public void windowIconified(WindowEvent e) {	}
	public void windowOpened(WindowEvent e) {	}


	public AbstractViewController getViewController() {
		return _avc;
	}

	@Override
	public void dispose() {
		// Teardown order is: the shared circuit and view singletons, then the map and the menu
		// toolbar (whose destroy detaches its listener), then the field references, the remaining
		// singletons and finally the frame itself.
		FvCircuitModels.getInstance().dispose();
		FvNetworkCircuitPath.getInstance().dispose();
		FunctViewManagerDelegate.getInstance().dispose();
		nm.dispose();
		nm = null;
		if (this.menuAndToolBar != null){
			this.menuAndToolBar.destroy();
			this.menuAndToolBar = null;
		}
		graphAndSplitPane = null;
		parent = null;
		graph = null;
		allExportableTable = null;
		viewManager = null;
		_uiToolkit = null;

		disposeAllSingleton();
		super.dispose();

		// Cleared last, so getInstance returns null and the next instance(...) call builds a new
		// window.
		_instance = null;
	}


	/*
	 * TABLE EXPORTABLE INTERFACE
	 */

	public JTable[] getExportableTables() {
		// Returns a new array, so iterating it is not affected by later adds or removes.
		return allExportableTable.toArray(new JTable[0]);
	}

	public void addTableToExport(JTable table) {
		// A table already in the list is skipped, so adding the same table twice exports it only
		// once.
		if (!allExportableTable.contains(table)){
			allExportableTable.add(table);
		}
	}

	public void removeTableToExport(JTable table) {
		allExportableTable.remove(table);
	}

	public void removeTableToExport(JTable[] table) {
		for (int i = 0; i < table.length; i++) {
			this.removeTableToExport(table[i]);
		}
		// Removing a group resets the title to the default debug title. Adding a group leaves the
		// title unchanged.
		this.setExportableTitle(DEBUG_INFORMATION_TITLE);
	}

	public void addTableToExport(JTable[] tables) {
		for (int i = 0; i < tables.length; i++) {
			addTableToExport(tables[i]);
		}
	}

	public String getExportableTitle() {
		return this.exportableTitle;
	}

	public void setExportableTitle(String title) {
		this.exportableTitle= title;
	}

	/**
	 * Set Keystroke to manage Interface
	 */
	private void setKeyStroke() {
		FvKeyStrokeAction.getInstance().setKeyStroke(graph);
	}

	/**
	 * Return true if any Power is Visible
	 * @return
	 */
	public boolean isPortPowerVisible() {
		// Delegates to the view manager set in initFV; that reference is null after dispose.
		return this.viewManager.isPowerVisible();
	}

	/**
	 * Dispose all Singleton
	 */
	@SuppressWarnings("deprecation")
	private void disposeAllSingleton(){
		// Called from dispose before super.dispose. It releases the keystroke, map factory, debug
		// and span-loss singletons that this window set up or used.
		FvKeyStrokeAction.getInstance().dispose();
		FvNetMapFactory.instance().dispose();

		//CLEAR DEBUG INFORMATION AND DEBUG SING
		FunctDebug.instance().disposeInstance();
		SpanLossBalloon.getInstance().dispose();
	}

	public void resetFrameToDefault(){
		// The circuit frame is found by the key "Circuit: ", which must match its title in
		// createDockableFrames. The cast assumes that frame is a SelectedCircuitDockableFrame.
		this.getDockingManager().resetFrameToDefaultPosition();
		((SelectedCircuitDockableFrame)this.getDockingManager().getFrame(
				"Circuit: ")).resetFrameVisibility();
	}

	/*
	 * ###### METHOD OF CTCDOCKABLEFRAME ######
	 */

	@Override
	@SuppressWarnings("deprecation")
	protected void createDockableFrames() {
		//Initialize basic data
		this.initFV();

		//CREATE AND ADD FRAMES=================================================================================
		generalFrame = new FunctDockableFrame("Network Data", this._uiToolkit);
		// initFV has already run because the overview frame below takes nm and the main frame
		// takes graph. The data and overview frames dock west and the circuit frame docks east.
		CTCDockableFrameHelper.addFrameDocked(generalFrame, this.getDockingManager(), ICTCDockContext.IDockContextPos.DOCK_SIDE_WEST, 1);

		CTCDockableFrameHelper.addFrameDocked(new OverViewDockableFrame("OverView", this.nm), this.getDockingManager(), ICTCDockContext.IDockContextPos.DOCK_SIDE_WEST, 1);

		SelectedCircuitDockableFrame switchPathFrame =
			new SelectedCircuitDockableFrame("Circuit: ");
		CTCDockableFrameHelper.addFrameDocked(switchPathFrame, this.getDockingManager(), ICTCDockContext.IDockContextPos.DOCK_SIDE_EAST, 1);
		// The circuit frame is docked but starts hidden.
		this.getDockingManager().setFrameVisible(switchPathFrame, false);

		this.getDockingManager().addMainFrame(graph, "Center");

		//MENU BAR and TOOLBAR
		try {
			// Built after the main frame is added because its toolbar casts graph to reach the
			// map. On a FunctException, menuAndToolBar stays null, and dispose checks for that.
			this.menuAndToolBar = new NfvMenuToolBar(this, getFrame().getContentPane(), graph);
			this.viewManager.addToolBar(this.menuAndToolBar);
		} catch (FunctException e) {
			SDebug.printStackTrace(e);
		}

		//KEY STROKAES
		setKeyStroke();

		getFrame().setSize(Toolkit.getDefaultToolkit().getScreenSize());
	}

	@Override
	protected void init() {
		this.allExportableTable = new ArrayList<JTable>();

		URL imgURL = UFrame.class.getResource(FUNCTIONAL_VIEW_ICON);
		Image aImg = Toolkit.getDefaultToolkit().getImage(imgURL);
		getFrame().setIconImage(aImg);
	}
}
