/*
 * Builds and runs the application's main window: a frame whose content pane holds the toolbar at
 * the top and an inner panel that holds the current view in the center, with the status bar below
 * it. The constructor only lays out the empty frame; initialize() then creates the view
 * controller, the ActionOrganizer, the menu bar and the toolbar, and registers for security and
 * view-change notifications, so it must run before any menu or toolbar code is used. Menu and
 * toolbar items are registered through an ActionOrganizer built with this frame, and
 * actionPerformed dispatches on their command strings to dialogs and helper methods. Provisioning
 * rights, the shown circuits pane and its selection decide which items are enabled, and the File,
 * Tools and SRLG report menus recompute this each time they open.
 */
package sellatix.cms.ui;

import sellatix.cms.model.ConnectionInRoll;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOSConsoleDisabledException;
import sellatix.cms.model.NetAdminState;
import sellatix.cms.model.NetSecurityModel;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.PCLIConsoleDisabledException;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.NetCcatCircuit;
import sellatix.cms.ncp.NetRoll;
import sellatix.cms.ncp.OchncCircuit;
import sellatix.cms.ncp.RollManager;
import sellatix.cms.ui.blsr.RingCreationDialog;
import sellatix.cms.ui.circuits.BulkRollDialog;
import sellatix.cms.ui.circuits.CircuitMergeDialog;
import sellatix.cms.ui.circuits.CircuitRepairDialog;
import sellatix.cms.ui.circuits.CircuitStateDialog;
import sellatix.cms.ui.circuits.CircuitsPane;
import sellatix.cms.ui.circuits.CircuitsTabbedView;
import sellatix.cms.ui.circuits.PathSelectorDialog;
import sellatix.cms.ui.circuits.RollsPane;
import sellatix.cms.ui.helper.ViewHelper;
import sellatix.cms.ui.ipodwdm.ConsolidatedSRLGReportDialog;
import sellatix.cms.ui.ipodwdm.DetailedSRLGReportDialog;
import sellatix.cms.ui.ipodwdm.SRLGManagementWizard;
import sellatix.cms.ui.ohcircuits.IpTunnelRepairDialog;
import sellatix.cms.ui.tl1.TL1ClientPanel;
import sellatix.cms.ui.vlan.VlanSetDialog;
import sellatix.cms.vlan.VlanSetManager;
import sellatix.util.BusEvent;
import sellatix.util.CoreSoftwareUpgradeInstaller;
import sellatix.util.DebugConsole;
import sellatix.util.DebugWindow;
import sellatix.util.ErrorMsg;
import sellatix.util.EventBus;
import sellatix.util.EventMaskUtil;
import sellatix.util.HelpMgr;
import sellatix.util.NEMC;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.StackTraceUtil;
import sellatix.util.TDMTerminology;
import sellatix.util.gui.ActionOrganizer;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.IOSTelnetFrame;
import sellatix.util.gui.PCLITelnetFrame;
import sellatix.util.gui.StatusBar;
import sellatix.util.gui.UFrame;
import sellatix.util.gui.UToolBar;
import sellatix.util.gui.WindowHelper;
import sellatix.util.job.IJobControl;
import sellatix.util.job.IJobListener;
import sellatix.util.job.JobController;
import sellatix.util.job.JobControllerFactory;
import sellatix.util.job.JobGroup;
import sellatix.util.job.JobStatus;
import sellatix.util.proxy.CtcProxyFactory;
import sellatix.util.stats.StatsWindow;
import sellatix.version.NetworkVersionMonitor;

import com.cisco.ctc.CtcApplication;
import com.cisco.ctc.ui.AboutDialog;
import com.cisco.ctc.ui.sot.SoTl1Frame;
import com.cisco.sot.SotSocketFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuKeyEvent;
import javax.swing.event.MenuKeyListener;
import javax.swing.event.MenuListener;

import lib.LicenseManager;

/** The main frame of the CTC application. Manages the different views in the
    application and also manages the menus and toolbars.*/
public class MainPanel extends UFrame 
implements Observer, ActionListener, MenuKeyListener, IApplicationMenus {
    //preference paths and property names
    private static final String PROP_SOCKS_PATH = "ctc.socks";
    /**
     * Property names read from the user preferences store; the "autoGNEdisc" name is also written
     * as a literal in windowClosing, where it is read under the PROP_SOCKS_PATH section.
     */
    private static final String PROP_GNE_REMOVE = "invalidGNErem";
    private static final String PROP_GNE_DISCOVER = "autoGNEdisc";
    /**
     * Section under which the status bar, toolbar and explorer visibility flags are saved, each as
     * the string "true" or "false".
     */
    private static final String PROP_GEN_PATH = "ctc";
    /**
     * Preference key under which dispose saves the window bounds and getDefaultBounds reads them
     * back.
     */
    private static final String PROP_WIN = "ctc.window";
    private static final String PROP_SB = "statusbar";
    private static final String PROP_TB = "toolbar";
    private static final String PROP_EXP = "explorer";
    
    //icons required for toolbars
    private static final String APPLICATION_ICON = "/images/icons/CTC_icon.gif";
    private static final String LOCK_ICON = "/images/icons/securitylock16.gif";
    private static final String EXIT_ICON = "/images/icons/Exit16.gif";
    private static final String EXPORT_ICON = "/images/icons/export16.gif";
    private static final String PRINT_ICON = "/images/icons/print16.gif";
    private static final String TELNET_ICON = "/images/icons/telnet16.gif";
    private static final String IOS_ICON = "/images/icons/IOS16.gif";
    private static final String PREFERENCES_ICON = "/images/icons/preferences16.gif";
    private static final String ADDNODE_ICON = "/images/icons/16x16-addnode.gif";
    private static final String DELNODE_ICON = "/images/icons/16x16-delnode.gif";
    private static final String XML_ICON= "/images/icons/reload16.gif";

    //user preferences store
    private static Preferences preferences = Preferences.instance();

    //the CTC application we belong to
    private CtcApplication parent = null;

    //the object for assigning views to the main panel
    private NetworkViewController nvc = null;

    //used for conditional debugging code
    private static final SDebug db = new SDebug("MainPanel");

    private static final int CHECK_THREADS = 5;

    //the main panel of CTC and its menu and toolbars
    private Container contentPane;
    
    //the view(s) are bounded by a panell for StatusBar and a panel for ToolBar
    private Container innerContentPane;

    /**
     * Stays null until initialize runs, which is why the resize listener installed in the
     * constructor checks it before revalidating.
     */
    private UToolBar toolBar; //CTC toolbar
    /**
     * Built by createMenuBar and returned by the getJMenuBar override, so callers see this
     * TriggerMenuBar rather than any bar the superclass holds.
     */
    private TriggerMenuBar menuBar; //CTC menubar

    /**
     * Kept as a field so its menu listener can rebuild the help entries each time the menu is
     * opened.
     */
    private JMenu helpMenu;

    //the panel currently shown in the main window
    private JPanel thePanel;

    //the CTC StatusBar
    private StatusBar statusBar = StatusBar.instance();

    /**
     * The shared UiToolkit; its application frame is the owner of the TL1 node selection dialogs,
     * and it decides whether the ctrl-clicked About item may open the debug console.
     */
    private UiToolkit uiToolkit = UiToolkit.instance();


    //hold onto these so that they can be changed as needed
    private AbstractButton prefsIconButton; //Preferences button on toolbar
    /**
     * Both buttons are created for the same ACTION_PREF command, one on the toolbar and one in the
     * Edit menu.
     */
    private AbstractButton prefsMenuButton; //and on Edit menu

    //flag to reset UI when node provisionability changes
    private boolean checkNeeded = false;

    //the CTC host node model
    private INodeModel cmsHost;

    //used for generating/modifying text strings in the UI (e.g., tab titles)
    private TDMTerminology terms;

    // the cms/util/JobControllerFactory job to do the upgrade
    private IJobControl upgradeCtcJob = null;

    /**
     * Static and not final: initialize fills these from the host node's terminology, so they are
     * null until it has run at least once.
     */
    private static String BLSR_TERM;
    private static String UPSR_TERM;

    private SotSocketFactory ssf = new SotSocketFactory();

    private ArrayList gnesInPrefs = null;

    //Functional View menu item, linked to the toolbar button
    private AbstractButton fvMenuButton;

    // Action Command constants
    private static final String ACTION_LOCK = "Lock CTC";
    private static final String ACTION_PRINT = "Print...";
    private static final String ACTION_EXPORT = "Export...";
    private static final String ACTION_EXIT = "Exit";
    private static final String ACTION_UPGRADE = "Update CTC";
    private static final String ACTION_CANCEL = "Cancel CTC Update";
    private static final String ACTION_PREF = "Preferences...";
    private static final String ACTION_SOTL1 = "Manage TL1 Tunnels...";
    private static final String ACTION_VLANS = "Manage VLANs...";
    private static final String ACTION_REPAIR_CKT = "Repair Circuits...";
    private static final String ACTION_REPAIR_PPC = "Repair PPCs...";
    private static final String ACTION_REPAIR_SERVER_TRAIL =
                                                      "Repair Server Trails...";
    private static final String ACTION_RECONFIGURE_CKT =
                                                         "Reconfigure Circuits...";
    private static final String ACTION_IP_TUNNEL_REPAIR =
                                                      "Repair IP Tunnels...";
    private static final String ACTION_TL1 = "Open TL1 Connection...";
    private static final String ACTION_PATHSEL =
                                          "Set Path Selector Attributes...";
    private static final String ACTION_SET_CIRCUIT_STATE =
                                          "Set Circuit State...";
    private static final String ACTION_ROLL_CIRCUIT = "Roll Circuit...";
    private static final String ACTION_BULK_ROLL = "Bulk Roll...";
    private static final String ACTION_IOS = "Open IOS Connection...";
    private static final String ACTION_PSEUDO_IOS =
	"Open Pseudo IOS Connection...";
    private static final String ACTION_DELETEROLLS = "Delete Rolls...";
    private static final String ACTION_UPGRADE_OCHNC = "Upgrade OCHNC";
    private static final String ACTION_SHOW_RPR = "Show RPR Circuit Ring";
    private static final String IP_O_DWDM_MENU = "Manage IPoDWDM";
    private static final String SRLG_REPORT_MENU = "SRLG Report";
    private static final String DETAILED_SRLG_REPORT = "Detailed SRLG Report";
    private static final String CONS_SRLG_REPORT = "Consolidated SRLG Report";
    private static final String ACTION_CREATE_SRLG = "Manage SRLGs";
    private static final String ACTION_CORD_MAINT = "Coordinate(d) Maintenance";
    private static final String ACTION_CREATE_XML = "Export XML";
    private static String ACTION_UPSR2BLSR;
    private static String ACTION_UNPROTECTED2UPSR;
    private static final String ACTION_CONTENTS_AND_INDEX =
                                           "Contents and Index";
    private static final String ACTION_ABOUT = "About CTC...";
    private static final String ACTION_ADD = "Add Node...";
    private static final String ACTION_DEL = "Delete Selected Node";
    private static final String CIRCUITS_MENU = "Circuits";
    private static final String OH_CIRCUITS_MENU = "Overhead Circuits";
    private static final String LINKS_MENU = "Links";
    private static final String TOPO_UPGRADE_MENU = "Topology Upgrade";

    /**
     * Menu bar that applies a deferred provisioning check: security changes only set checkNeeded,
     * and the check runs the next time the user interacts with the menu bar.
     */
    public class TriggerMenuBar extends JMenuBar {
        /**
         * Called by Swing when menu selection on the bar changes; the superclass call keeps the
         * normal behaviour and the flag is cleared after the check so it runs once per security
         * change.
         */
        public void menuSelectionChanged(boolean selected) {
            super.menuSelectionChanged(selected);
            if (checkNeeded) {
                updateProvision(); //fix UI
                checkNeeded = false; //reset
            }
        }
    }

    /**
     * All the creation required before showing
     */
    public MainPanel(CtcApplication parent) {
        // The window title is fixed here; the actual bounds come later from getDefaultBounds.
        super(null, "Cisco Transport Controller", true, APPLICATION_ICON);

        // Registration happens before any UI is built, so it is done once per frame construction.
        new LicenseManager().register();

        //set up the main panel
        contentPane = getContentPane();
        // The outer content pane uses BorderLayout so the toolbar can go NORTH while the inner
        // panel fills the CENTER.
        contentPane.setLayout(new BorderLayout());

        JPanel ctcPanel = new JPanel();
        // Binds a key on the inner panel that dumps the stack traces of running threads to
        // standard output.
        StackTraceUtil.bindKeyToDumpThreads(ctcPanel, System.out);
        // The inner panel carries the current view in CENTER and the status bar in SOUTH, so the
        // status bar sits below the view and under the toolbar's full-width row.
        innerContentPane = ctcPanel;
        innerContentPane.setLayout(new BorderLayout());
        contentPane.add(innerContentPane, BorderLayout.CENTER);

        // With DO_NOTHING_ON_CLOSE the close button neither hides nor disposes the frame by
        // itself; exit goes through windowClosing, which asks the parent application to exit.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE); //force consent to close

        //initialize UiToolkit helper
        SellatixDialog.init();
        // Both shared helpers are initialised before anything else can open a dialog or build a
        // view.
        ViewHelper.init(UiToolkit.instance());

        this.parent = parent;

        // A resize can change how many toolbar buttons fit in one row, so the toolbar is relaid
        // out on every resize once it exists.
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                //relayout the toolbar on resize
                if (toolBar != null) {
                    toolBar.revalidate();
                }
            }
        });

        //listen for active object events so the delete button follows the selection
        EventBus.instance().addObserver(this, "ACTIVE_OBJECT");
    }

    /**
     * Hook run by TriggerMenuBar after a security change and once at the end of initialize; here
     * it only recomputes the provisioning right and returns it.
     */
    protected boolean updateProvision() {
        return allowProvision();
    }

    /**
     * Returns true only when a host node model exists and the user holds at least provisioning
     * level on it; a missing model or any exception during the check yields false, so menu items
     * default to disabled.
     */
    private boolean allowProvision() {
        boolean result = false;
        // Any failure is logged through the debug channel only and the method falls back to false.
        try {
            final INodeModel model = 
                NetworkModel.instance().getCmsHostModel();
            if (model != null) {
                result = AbstractPane.isUserAuthorized(model, 
                    SecurityLevel.PROVISIONING);
                if (db.on())
                    db.println("user authorized on " + model.getName() + " =" + result);
            }
        } catch (Exception ex) {
            db.printStackTrace(ex);
        }
        return result;
    }

    /**
     * We set up the stuff that can affect the GUI after showing
     */
    public void initialize() {

        //create the NetworkViewController
        nvc = new NetworkViewController(uiToolkit);

        //retrieve whether or not the statusbar or toolbar should be
        //shown initially
        String sprop = preferences.getProperty(PROP_GEN_PATH, PROP_SB,
                                               "true");
        // Each flag defaults to "true" when no preference has been saved, so a fresh install shows
        // the status bar, toolbar and explorer.
        String tprop = preferences.getProperty(PROP_GEN_PATH, PROP_TB,
                                               "true");
        String eprop = preferences.getProperty(PROP_GEN_PATH, PROP_EXP,
                                               "true");

        // Boolean.valueOf is true only for the text "true" in any case; any other saved value,
        // such as "yes", turns the bar off.
        boolean sb = Boolean.valueOf(sprop).booleanValue();
        boolean tb = Boolean.valueOf(tprop).booleanValue();
        boolean exp = Boolean.valueOf(eprop).booleanValue();

        //set up local variables needed
        cmsHost = NetworkModel.instance().getCmsHostModel();
        // Requires the host node model to exist; the terminology it returns drives the ring names
        // used in menu text below.
        terms = cmsHost.getTDMTerminology();

        //needed outside of change topology dialogs
        BLSR_TERM = terms.getRingTerms(1);
        // The ring term at index 1 becomes BLSR_TERM and the one at index 0 becomes UPSR_TERM; the
        // two conversion action names are built from them and must be set before createMenuBar
        // registers items under those names.
        UPSR_TERM = terms.getRingTerms(0);
        ACTION_UPSR2BLSR = "Convert " + UPSR_TERM + " to " + BLSR_TERM + "...";
        ACTION_UNPROTECTED2UPSR = "Convert Unprotected to " + UPSR_TERM + "...";

        //set up the menu and toolbar now
        myMenus = new ActionOrganizer(this);

        // The menu bar is built before the toolbar because createMenuBar sets fvMenuButton, which
        // createToolBar then links to the Functional View toolbar button.
        menuBar = createMenuBar(sb, tb, exp);
        setJMenuBar(menuBar);
        toolBar = createToolBar();
        toolBar.setName("CTC ToolBar");
        // These queue layout jobs on the event thread and save the flags back to preferences, so
        // the initial state is also written out again.
        showStatusBar(sb);
        showToolBar(tb);

        //this call is necessary to manage the toolbar and menubar items
        updateProvision();

        //register ourselves so we can activate items on user input
        NetSecurityModel.instance().addObserver(this);
        // Observing the view controller is how new views arrive; update installs the panel it
        // sends.
        nvc.addObserver(this);
        // Lays out the frame once the menu bar is installed.
        validate();
    }

    /** Sets the currently displayed view to some JPanel. Should only be called
     * in the AWT event dispatch thread.
     */
    private void awtSetView(JPanel panel) {
        // A null panel is ignored, but the window is still brought to the front below.
        if (panel != null) { //guard against bogus input
            // Setting the same panel again skips the remove, add and layout work.
            if (thePanel != panel) { //only do stuff if not already set
                if (thePanel != null) {
                    // Only one view sits in CENTER at a time, so the old one is removed first.
                    innerContentPane.remove(thePanel);
                }
                innerContentPane.add(panel, BorderLayout.CENTER);
                validate();
                panel.revalidate();
                panel.repaint();
                // The field is updated after layout, so it always names the panel currently in the
                // container.
                thePanel = panel;
            }
        }
        //bring this window and the dialogs back to the front
        if (this.isVisible()) {
            // Showing an already visible window raises it; the SellatixDialog windows are raised
            // after it so they stay above it.
            this.show();
            // Runs on every call while the window is visible, even when the panel did not change.
            SellatixDialog.toFront();
        }                
    }

    //will do the right thing: call synchronously from the AWT thread
    private void setView(JPanel panel) {
        // Swing components must be changed on the event dispatch thread; on that thread the view
        // is set at once, otherwise the change is queued and happens later, after this method
        // returns.
        if (SwingUtilities.isEventDispatchThread()) {
            awtSetView(panel); //call it this thread
        } else {
            // Posted jobs run in order, so several view changes from one thread are applied in the
            // order requested.
            SwingUtilities.invokeLater(new SetViewJob(panel));
        }     
    }

    /**
     * Must implement to be the observer. Flags a provisioning check on
     * security changes, installs new views and follows the active object.
     *
     * @param instance who notified us
     */
    public void update(Observable instance, Object arg) {
	if(db.on()) {
	    db.println("received notify msg from " + instance);
	}

        //trap the observable instance if ours of interest
        if (instance instanceof NetSecurityModel) {
            // Only sets the flag; the UI check happens later in TriggerMenuBar so a burst of
            // security notifications leads to a single check.
            checkNeeded = true;
        //this must be the notification requesting a view change
        }else if(instance instanceof NetworkViewController) {
	    if(db.on()) {
		db.println("installing new JPanel");
	    }
            // The argument sent by the view controller is taken to be the panel to show; setView
            // moves the work onto the event thread.
            setView((JPanel) arg);
	}else if (arg instanceof BusEvent) {
            // Active-object events come through the EventBus registration in the constructor; a
            // non-null event payload enables the delete-node action and a null payload disables
            // it.
            BusEvent evt = (BusEvent) arg;
            //if origin was model that posts active change events
            if (evt.getSource() == "ACTIVE_OBJECT") {
                //make buttons active if there is active object
                if (evt.getEvent() != null)
                    myMenus.setEnabled(ACTION_DEL, true);
                else //disable buttons if NO active object!
                    myMenus.setEnabled(ACTION_DEL, false);
            }
        }
    }

    /** Gets the main menubar of the CTC
     * @return the CTC menubar.
     */
    public JMenuBar getJMenuBar() {
        return menuBar;
    }

    /** Returns the toolbar for CTC
     * @return the CTC toolbar
     */
    public JToolBar getJToolBar() {
        return toolBar;
    }

    /** Shows the CTC toolbar.
     * @param show set to true if the toolbar should be displayed,
     * otherwise false
     */
    public void showToolBar(boolean show) {
        // The layout change is queued on the event thread, while the preference is written right
        // away from the calling thread.
        SwingUtilities.invokeLater(new SetViewJob(TOOLBAR, show));
        //save state to properties so we can restore
        preferences.setProperty(PROP_GEN_PATH, PROP_TB, 
                                new Boolean(show).toString());
    }

    /** Shows the CTC statusbar.
     * @param show set to true if the statusbar should be displayed,
     * otherwise false
     */
    public void showStatusBar(boolean show) {
        // Same pattern as showToolBar: queue the layout change, save the flag at once.
        SwingUtilities.invokeLater(new SetViewJob(STATUSBAR, show));
        //save state to properties so we can restore
        preferences.setProperty(PROP_GEN_PATH, PROP_SB, 
                                new Boolean(show).toString());
    }

    /**
     * Adds a message to the CTC statusbar.
     * @param text message that should be displayed
     */
    public void setStatusBar(String text) {
         statusBar.setText(text);
    }

    //carries out desired GUI rearrangement on event dispatch thread
    private static final int STATUSBAR = 0;
    /**
     * Selectors for SetViewJob telling it which bar to add or remove.
     */
    private static final int TOOLBAR = 1;
                    
    /**
     * Runnable that carries one layout change onto the event dispatch thread: either a new center
     * view, or showing or hiding one of the bars.
     */
    private class SetViewJob implements Runnable {
        private JPanel panel = null;
        private boolean sbVisible;
        private int type;

        //special handling for status bar and toolbar
        SetViewJob(int type, boolean sbVisible) {
            this.type = type;
            this.sbVisible = sbVisible;
            panel = null;
        }

        //simple display this panel asynchroneously
        SetViewJob(JPanel panel) {
            // The type and flag keep their defaults here; run only reads them when panel is null.
            this.panel = panel;
        }

        public void run() {
            // A panel job delegates to awtSetView; otherwise the job is a bar toggle.
            if (panel != null) { //show assigned panel
                awtSetView(panel);
            } else {
                // The status bar lives in the inner panel's SOUTH slot, while the toolbar lives in
                // the outer content pane's NORTH slot, so each toggle touches a different
                // container.
                if (type == STATUSBAR) {
                    if (sbVisible) {
                        innerContentPane.add(statusBar, BorderLayout.SOUTH);
                    } else {
                        innerContentPane.remove(statusBar);
                    }
                } else { //type == TOOLBAR
                    if (sbVisible) {
                        contentPane.add(toolBar, BorderLayout.NORTH);
                    } else { //make it go away
                        contentPane.remove(toolBar);
                    }
                }
                // Both containers are invalidated and then validated, inner first, so the size
                // change of one bar propagates through both layouts.
                innerContentPane.invalidate();
                contentPane.invalidate();
                innerContentPane.validate();
                contentPane.validate();
            }
        }
    }

    /**
     * Creates the toolbar with the required actions.
     * @return the CTC toolbar object.
     */
    private UToolBar createToolBar() {
        // Relies on myMenus and nvc being set, so it is called only from initialize after both
        // exist.
        UToolBar toolBar = new UToolBar();

        // A non-floatable toolbar cannot be dragged out of the NORTH slot that SetViewJob adds and
        // removes it from.
        toolBar.setFloatable(false); //this disables the ability to move the toolbar

        // Toolbar buttons share their command names with the File menu items, so one action name
        // controls both the button and the menu entry.
        myMenus.addToolbar(toolBar, ADDNODE_ICON, ACTION_ADD);
        myMenus.addToolbar(toolBar, DELNODE_ICON, ACTION_DEL);

        //add lock icon
        toolBar.addSeparator();
        myMenus.addToolbar(toolBar, LOCK_ICON, ACTION_LOCK);

        toolBar.addSeparator();

        //print
        myMenus.addToolbar(toolBar, PRINT_ICON, ACTION_PRINT);
        //save
        myMenus.addToolbar(toolBar, EXPORT_ICON, ACTION_EXPORT);

        //add separator and preferences button
        toolBar.addSeparator();
        // The returned button is kept so the preferences button can be changed later.
        prefsIconButton = myMenus.addToolbar(toolBar, PREFERENCES_ICON, 
                                             ACTION_PREF);
        // The view controller adds its own view-switching buttons between these separators.
        toolBar.addSeparator();

        //add the network view buttons
        nvc.initToolbar(toolBar);
        toolBar.addSeparator();

        //add TL1 button
        myMenus.addToolbar(toolBar, TELNET_ICON, ACTION_TL1);
        // The TL1 button is always enabled, whatever the provisioning right.
        myMenus.setEnabled(ACTION_TL1, true);
        toolBar.addSeparator(); //follows TL1 so its next to IOS

        //add IOS button
        myMenus.addToolbar(toolBar, IOS_ICON, ACTION_IOS);
        // The IOS button starts enabled only with provisioning rights; the Tools menu listener
        // recomputes this each time the menu opens.
        myMenus.setEnabled(ACTION_IOS, allowProvision());

        //add FV button
        toolBar.addSeparator();
        // The toolbar button made for the Functional View command is handed to
        // FunctionalViewButton, which pairs it with the menu item created earlier under the same
        // command.
        FunctionalViewButton fv =
            FunctionalViewButton.getNFVInstance(myMenus.addToolbar(toolBar,
                                "/images/icons/FV.gif", "Functional View"));
        // fvMenuButton is null only if the toolbar is built before the menu bar, in which case the
        // pairing is skipped.
        if (fvMenuButton != null) {
            fv.setMenuButton(fvMenuButton);
        }

        //add error report button
        toolBar.add(new ErrorReportButton(), UToolBar.RIGHT_SYSTEM_AREA);

        // The error report button is placed in the toolbar's right system area rather than in the
        // left-to-right button row.
        return toolBar;
    }

    /**
     * Creates all of the menu items required by the menubar and
     * disables that which should not be accessible. Add handles to
     * actions required.
     * @param sbVisible whether the statusbar should be shown
     * @param tbVisible whether the toolbar should be shown
     * @param expVisible whether the explorer should be shown
     * @return the CTC menubar will all menu items and actions
     */
    private TriggerMenuBar createMenuBar(boolean sbVisible, boolean tbVisible, 
                                         boolean expVisible) {
        // Builds the File, Edit, View, Tools and Help menus in that order; the three flags are
        // passed to the view controller so its View menu check boxes start in the saved state.
        TriggerMenuBar menuBar = new TriggerMenuBar();

        //the File menu
        JMenu menu = new JMenu("File");
        menu.setMnemonic(KeyEvent.VK_F);
        // Top-level menus are also registered with myMenus under their names, which is how
        // IApplicationMenus.addMenuItem finds a menu by name.
        myMenus.addMenuItem(menuBar, menu, null, "File");

        //add and delete node
        myMenus.addMenuItem(menu, ADDNODE_ICON, ACTION_ADD,
                            KeyEvent.VK_A);
        myMenus.addMenuItem(menu, DELNODE_ICON, ACTION_DEL,
                            KeyEvent.VK_D);

        //add separator and lock menu item
        menu.addSeparator();
        // Lock, print, export and exit reuse the toolbar icons, so menu items and toolbar buttons
        // look the same.
        myMenus.addMenuItem(menu, LOCK_ICON, ACTION_LOCK, KeyEvent.VK_L);

        //add separator and next print
        menu.addSeparator();
        myMenus.addMenuItem(menu, PRINT_ICON, ACTION_PRINT, KeyEvent.VK_P);
        //Add ACTION_EXPORT
        myMenus.addMenuItem(menu, EXPORT_ICON, ACTION_EXPORT, KeyEvent.VK_O);

        //add separator and next exit
        menu.addSeparator();
        myMenus.addMenuItem(menu, EXIT_ICON, ACTION_EXIT, KeyEvent.VK_Q);

        // Export is re-evaluated each time the File menu opens: it is enabled when the displayed
        // view has either a table or an HTML report, and disabled when neither exists.
        menu.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
                // disable "export" action if no data can be exported
                JTable table = HandlerUtils.getDisplayedTable(nvc);
                String html = HandlerUtils.getDisplayedHtmlReport(nvc);
                
                AbstractButton mi = myMenus.getMenuItem(ACTION_EXPORT);
                // For example, a view with a table but no report still enables Export; a view with
                // neither disables it.
                mi.setEnabled(table != null || html != null);
            }
            public void menuDeselected(MenuEvent e) {}
            public void menuCanceled(MenuEvent e) {}
        });
        

        //the Edit menu
        menu = new JMenu("Edit");
        menu.setMnemonic(KeyEvent.VK_E);
        myMenus.addMenuItem(menuBar, menu, null, "Edit");

        //add preferences
        prefsMenuButton = myMenus.addMenuItem(menu, PREFERENCES_ICON, ACTION_PREF, KeyEvent.VK_R);

        //the View menu comes from the view controller
        menu = nvc.createViewsMenu(sbVisible, tbVisible, expVisible);
        // The View menu is built by the view controller and only registered here under the name
        // "View".
        myMenus.addMenuItem(menuBar, menu, null, "View");

        //the Tools menu
        menu = new JMenu("Tools");
        menu.setMnemonic(KeyEvent.VK_T);

        // Five submenus are created first and added to Tools before any of their items; their
        // items are added further down once the Tools listener is installed.
        JMenu circuitsMenu = new JMenu(CIRCUITS_MENU);
        circuitsMenu.setMnemonic(KeyEvent.VK_C);
        JMenu ohCircuitsMenu = new JMenu(OH_CIRCUITS_MENU);
        ohCircuitsMenu.setMnemonic(KeyEvent.VK_O);
        JMenu linksMenu = new JMenu(LINKS_MENU);
        linksMenu.setMnemonic(KeyEvent.VK_L);
        JMenu topologyUpgradeMenu = new JMenu(TOPO_UPGRADE_MENU);
        topologyUpgradeMenu.setMnemonic(KeyEvent.VK_G);
        JMenu ipOdwdmMenu = new JMenu(IP_O_DWDM_MENU);
        ipOdwdmMenu.setMnemonic(KeyEvent.VK_I);
        menu.add(circuitsMenu);
        menu.add(ohCircuitsMenu);
        menu.add(linksMenu);
        menu.add(topologyUpgradeMenu);
        menu.add(ipOdwdmMenu);

        // All enable states in Tools are recomputed each time the menu opens, since provisioning
        // rights, the shown pane and the circuit selection can change between openings.
        menu.addMenuListener(new MenuListener() {

            public void menuCanceled(MenuEvent e) {}

            public void menuDeselected(MenuEvent e) {}

            // pane is null when the current view is not a circuits view; hasPane and isSelected
            // then stay false and the checks below never call into the pane.
            public void menuSelected(MenuEvent e) {
                CircuitsPane pane = getCircuitPane();
                // isSelected is true only when a circuits pane is shown and it reports a selected
                // circuit.
                boolean hasPane = pane != null;
                boolean isSelected = hasPane
                    && pane.isCircuitSelected();
                boolean allowProvision = allowProvision();
                myMenus.setEnabled(ACTION_VLANS, allowProvision
                                   && VlanSetManager.instance().isVlanEnabledNetwork());
                // Circuit repair is offered only when the network has no rolls in place.
                myMenus.setEnabled(ACTION_REPAIR_CKT,
                                   allowProvision &&! RollManager.instance().hasRollsInNetwork());
                myMenus.setEnabled(ACTION_REPAIR_PPC, allowProvision);
                myMenus.setEnabled(ACTION_REPAIR_SERVER_TRAIL, allowProvision);
                // Reconfigure needs a selection; path selectors and circuit state only need a
                // circuits pane, because getCircuitsForEdit checks the selection when the action
                // runs.
                myMenus.setEnabled(ACTION_RECONFIGURE_CKT,
                                   allowProvision && hasPane && isSelected);
                myMenus.setEnabled(ACTION_PATHSEL,
                                   allowProvision && hasPane);
                myMenus.setEnabled(ACTION_SET_CIRCUIT_STATE,
                                   allowProvision && hasPane);
                // Roll and delete-rolls items also need the network to support rolls.
                myMenus.setEnabled(ACTION_ROLL_CIRCUIT,
                                   allowProvision && hasPane
                                   && RollManager.instance().isRollEnabledNetwork());
                myMenus.setEnabled(ACTION_DELETEROLLS, allowProvision
                                   && hasPane && RollManager.instance()
                                   .isRollEnabledNetwork());
                // The OCHNC and unprotected-to-ring upgrades need exactly one suitable selected
                // circuit, checked by the helper methods below; their && order means the helpers
                // run only when a pane and a selection exist.
                myMenus.setEnabled(ACTION_UPGRADE_OCHNC,
                                   allowProvision && isSelected
                                   && isSelectedCircuitOchncUpgradeable(pane));
                myMenus.setEnabled(ACTION_SHOW_RPR,
                                   allowProvision && isSelected);
                myMenus.setEnabled(ACTION_UNPROTECTED2UPSR,
                                   allowProvision && isSelected
                                   && isSelectedCircuitUpgradeable(pane));
                // These actions depend on the provisioning right alone.
                myMenus.setEnabled(ACTION_UPSR2BLSR, allowProvision);
                myMenus.setEnabled(ACTION_IOS, allowProvision);
		myMenus.setEnabled(ACTION_PSEUDO_IOS, allowProvision);
                myMenus.setEnabled(ACTION_CREATE_XML, allowProvision);
                myMenus.setEnabled(ACTION_IP_TUNNEL_REPAIR, allowProvision);
                myMenus.setEnabled(ACTION_CREATE_SRLG, allowProvision);

                // The update item exists only when version monitoring is supported, the same
                // condition used when it is added further down.
                if (NetworkVersionMonitor.instance().
                    isVersionMonitoringSupported()) {
                    boolean upgradeInProgress =
                        CoreSoftwareUpgradeInstaller.instance().
                        isUpgradeInProgress();

                    AbstractButton mi;
                    // A single menu item is switched between "Update CTC" and "Cancel CTC Update"
                    // by rewriting its text and command, so actionPerformed sees whichever command
                    // is current.
                    if (upgradeInProgress) {
                        // mangle the 
                        // Update CTC button into a 
                        // Cancel CTC Update button

                        mi = myMenus.getMenuItem(ACTION_CANCEL);
                        // The lookup tries the cancel name first and the update name second, so
                        // the item is found whichever command it was last given.
                        if (mi == null) {
                            mi = myMenus.getMenuItem(ACTION_UPGRADE);
                        }
                        
                        // While an upgrade runs, the item always stays enabled so the user can
                        // cancel it.
                        mi.setText(ACTION_CANCEL);
                        mi.setActionCommand(ACTION_CANCEL);
                        mi.setMnemonic(KeyEvent.VK_U);
                        mi.setEnabled(true);
                    } else {
                        // Otherwise the item is enabled only when the network reports a later
                        // version.
                        boolean laterVersionExists =
                            NetworkVersionMonitor.instance().
                            isLaterVersionAvailable();

                        laterVersionExists = laterVersionExists &&! upgradeInProgress;

                        // mangle the 
                        // Cancel CTC Update button into a 
                        // Update CTC button

                        mi = myMenus.getMenuItem(ACTION_UPGRADE);
                        // Same two-name lookup in reverse order before switching the item back to
                        // the update command.
                        if (mi == null) {
                            mi = myMenus.getMenuItem(ACTION_CANCEL);
                        }

                        mi.setText(ACTION_UPGRADE);
                        mi.setActionCommand(ACTION_UPGRADE);
                        mi.setMnemonic(KeyEvent.VK_U);
                        // For example, with no upgrade running and no later version available, the
                        // item reads as the update command but is disabled.
                        mi.setEnabled(laterVersionExists);
                    }
                }
            }
        });

        // add SRLG report menu to the IPoDWDM menu
        JMenu srlgReportMenu = new JMenu(SRLG_REPORT_MENU);
        // The SRLG report submenu has its own listener because its items are not inside the Tools
        // menu's direct list; both report items depend only on the provisioning right.
        srlgReportMenu.setMnemonic(KeyEvent.VK_R);

        ipOdwdmMenu.add(srlgReportMenu);
        srlgReportMenu.addMenuListener(new MenuListener() {

            public void menuCanceled(MenuEvent e) {}

            public void menuDeselected(MenuEvent e) {}

            public void menuSelected(MenuEvent e) {
                boolean allowProvision = allowProvision();
                myMenus.setEnabled(CONS_SRLG_REPORT, allowProvision);
                myMenus.setEnabled(DETAILED_SRLG_REPORT, allowProvision);
            }
        });

        // The Tools menu is registered only after its listener is attached, and its items are
        // added from here on.
        myMenus.addMenuItem(menuBar, menu, null, "Tools");
        myMenus.addMenuItem(menu, null, ACTION_VLANS, KeyEvent.VK_V);
        myMenus.addMenuItem(menu, null, ACTION_SOTL1, KeyEvent.VK_T);

        // Items added to submenus become accessible by their command names through myMenus, which
        // the Tools listener uses to enable them.
        myMenus.addMenuItem(circuitsMenu, null, ACTION_REPAIR_CKT, KeyEvent.VK_R);
        myMenus.addMenuItem(circuitsMenu, null, ACTION_RECONFIGURE_CKT,
                            KeyEvent.VK_C);

        myMenus.addMenuItem(linksMenu, null, ACTION_REPAIR_PPC, KeyEvent.VK_R);
        // Both link repair items use the R mnemonic.
        myMenus.addMenuItem(linksMenu, null, ACTION_REPAIR_SERVER_TRAIL, KeyEvent.VK_R);

        myMenus.addMenuItem(menu, TELNET_ICON, ACTION_TL1, KeyEvent.VK_L);
        myMenus.addMenuItem(menu, IOS_ICON, ACTION_IOS, KeyEvent.VK_I);
	myMenus.addMenuItem(menu, null, ACTION_PSEUDO_IOS, KeyEvent.VK_P);

        //add the xml menu item if property is defined
        if (Preferences.instance().getBoolean("ctc", "xml_export", false))
            myMenus.addMenuItem(menu, XML_ICON, ACTION_CREATE_XML, KeyEvent.VK_X);

        // Kept so createToolBar can pair this menu item with the Functional View toolbar button.
        fvMenuButton = myMenus.addMenuItem(menu, 
            "/images/icons/FV.gif", "Functional View", KeyEvent.VK_P);

        myMenus.addMenuItem(ipOdwdmMenu, null, ACTION_CREATE_SRLG, KeyEvent.VK_S);
        myMenus.addMenuItem(srlgReportMenu, null, CONS_SRLG_REPORT, KeyEvent.VK_C);
        myMenus.addMenuItem(srlgReportMenu, null, DETAILED_SRLG_REPORT, KeyEvent.VK_D);

        // The separator and update item appear only when version monitoring is supported;
        // otherwise the listener's update logic is skipped too.
        if (NetworkVersionMonitor.instance().isVersionMonitoringSupported()) {
            menu.addSeparator();
            myMenus.addMenuItem(menu, null, ACTION_UPGRADE,
                            KeyEvent.VK_U);
        }

        // start myMenu bringup
        myMenus.setEnabled(ACTION_TL1, true);
        // The remaining circuit, overhead circuit and topology upgrade items are added here; the
        // two topology items are named from the ring terms set in initialize.
        myMenus.addMenuItem(circuitsMenu, null, ACTION_PATHSEL, KeyEvent.VK_P);
        myMenus.addMenuItem(circuitsMenu, null, ACTION_SET_CIRCUIT_STATE, KeyEvent.VK_S);
        myMenus.addMenuItem(circuitsMenu, null, ACTION_ROLL_CIRCUIT, KeyEvent.VK_O);
        myMenus.addMenuItem(circuitsMenu, null, ACTION_DELETEROLLS, KeyEvent.VK_D);
        myMenus.addMenuItem(circuitsMenu, null, ACTION_UPGRADE_OCHNC, KeyEvent.VK_U);
        myMenus.addMenuItem(circuitsMenu, null, ACTION_SHOW_RPR, KeyEvent.VK_H);
        myMenus.addMenuItem(ohCircuitsMenu, null, ACTION_IP_TUNNEL_REPAIR,
                            KeyEvent.VK_R);
        myMenus.addMenuItem(topologyUpgradeMenu, null, ACTION_UPSR2BLSR, KeyEvent.VK_U);
        myMenus.addMenuItem(topologyUpgradeMenu, null, ACTION_UNPROTECTED2UPSR,
                            KeyEvent.VK_P);

        // help menu
        helpMenu = new JMenu("Help");
        helpMenu.setMnemonic(KeyEvent.VK_H);
        // Each opening of the Help menu rebuilds its help entries.
        helpMenu.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
                addHelpRelatedMenuItems(helpMenu);
            }

            public void menuCanceled(MenuEvent e) {
            }

            public void menuDeselected(MenuEvent e) {
            }
        });
        myMenus.addMenuItem(menuBar, helpMenu, null, "Help");
        // The first build fills the menu before the separator and About item are appended, so the
        // help entries stay at the top.
        addHelpRelatedMenuItems(helpMenu);
        helpMenu.addSeparator();
        // The About item also gets a menu key listener that records Ctrl and Shift while the menu
        // is navigated by keyboard; actionPerformed reads that state.
        myMenus.addMenuItem(helpMenu, null, ACTION_ABOUT, KeyEvent.VK_A);
        //the about item listens for ctrl/shift keys
        ((JMenuItem) myMenus.getAbstractButton(ACTION_ABOUT)).addMenuKeyListener(this);

        return menuBar;
    }

    /**
     * Adds Contents and Index and User Manuals to the help menu.
     * Removes any previously added ones first.
     *
     * @param helpMenu A JMenu instance that will hold the help menu stuff.
     */
    private void addHelpRelatedMenuItems(JMenu helpMenu) {
        // Removes any existing help entries and inserts a fresh Contents and Index item at
        // position 0 and the menu from HelpMgr at position 1; a null menu is ignored.
        if (helpMenu == null)
            return;
        //remove previously added Manuals menu item
        int itemCount = helpMenu.getItemCount();
        // After a removal the index is stepped back and the count reduced, so the item that shifts
        // into the freed slot is checked next and the loop stops at the new end.
        for (int i = 0; i < itemCount; i++) {
            try {
                // JMenu.getItem returns null for entries that are not menu items, such as
                // separators, so those are skipped.
                JMenuItem mi = helpMenu.getItem(i);
                if (mi == null)
                    continue;
                String actionName = mi.getActionCommand();
                // For example, with [Contents and Index, User Manuals, separator, About], the
                // first two are removed and the loop finishes on [separator, About].
                if (actionName.equals(ACTION_CONTENTS_AND_INDEX)
                    || actionName.equals("User Manuals")) {
                    // Any exception for one entry is logged in debug mode and the loop moves on to
                    // the next entry.
                    helpMenu.remove(i);
                    i--;
                    itemCount--;
                }
            } catch (Exception ex) {
                if (db.on())
                    db.printStackTrace(ex);
                continue;
            }
        }
        // The help item opens the introduction topic of the context help.
        CSHelpMenuItem contentItem = new CSHelpMenuItem(ACTION_CONTENTS_AND_INDEX,
            NetCSHelpConst.Introduction);
        contentItem.setMnemonic(KeyEvent.VK_C);
        // Inserting at fixed positions 0 and 1 keeps the help entries above the separator and the
        // About item.
        helpMenu.insert(contentItem, 0);
        helpMenu.insert(HelpMgr.getHelpMenu(), 1);
    }

    /**
     * Reconfigures the current selected circuits into one or more
     * circuits when possible to save bandwidths.
     */
    
    private void reconfigureSelectedCircuits() {
        // Needs a circuits pane to be shown; the Tools listener enables this action only when a
        // pane exists and has a selection.
        CircuitsPane pane = getCircuitPane();
        INetCircuit[] circuits = pane.getSelectedCircuits(
            "Reconfigure", false);
        LinkedList selectedCircuits = new LinkedList();
        // exclude y/y-cable circuits
        
        StringBuilder buf = new StringBuilder();
        
        // Y-cable circuits are set aside by name and all others are kept for merging, so a mixed
        // selection still merges the valid part.
        for (int i = 0; i < circuits.length; ++i) {
            final INetCircuit circuit = circuits[i];
            if (circuit.isYCircuit()) {
                buf.append(circuit.getCircuitName() + '\n');
            } else {
                selectedCircuits.add(circuit);
            }
        }
        
        // The error lists every excluded circuit, one name per line, and does not stop the merge
        // of the rest.
        if (buf.length() > 0) {
            String prefix = 
                "The following circuits cannot be reconfigured:\n";
            String extra = prefix + buf.toString();
            ErrorMsg.displayDetailed(this, 
                NEMC.EID_CKT_RECONFIGURE_BRIDGE_N_ROLL_NO_Y_CKT_SUPPORT_PARAM_3, 
                "Reconfigure", 
                terms.getGeneralTerms(2).toLowerCase(), 
                terms.getRingTerms(0),
                extra);
        }
        // now ask the user if he/she wants to go ahead with merging
        
        final int N = selectedCircuits.size();
        
        // Nothing happens when every selected circuit was excluded; otherwise the message is
        // pluralized from N, for example N = 1 gives "1 selected circuit" and N = 3 gives "3
        // selected circuits".
        if (N > 0) {
            String msg = 
            "CTC will reconfigure " + N + " selected circuit"
            + (N > 1 ? "s" : "") + " into one " 
            + "or more circuits." + "\nTraffic will not be affected."
            + "\n\nIs it OK to continue?";

            // The merge dialog opens only after the user answers yes.
            boolean answer = SellatixDialog.yesNoDialog(this,
                msg,
                "Reconfigure Circuits");

            if (answer) {
                new CircuitMergeDialog(this,
                    selectedCircuits,
                    2);
            }
        }
    }

    /**
     * Deletes the selected rolls in the rolls pane, or pops up
     * an error if the rolls pane is not shown.
     */
    private void deleteRolls() {
        // Reads the current pane of the current tabbed view.
        Pane p = this.getNetworkViewController().
            getCurrentTabbedView().getCurrentPane();

        RollsPane rollsPane = null;

        // When the circuits tab itself is current, the search goes one level deeper to its current
        // sub-tab, where the rolls pane lives.
        if (p instanceof CircuitsTabbedView) {
            p = ((CircuitsTabbedView) p).getSubTabs().getCurrentPane();
        }

        if (p instanceof RollsPane)
            rollsPane = (RollsPane) p;

        // Any other pane, such as the circuits list sub-tab, ends here with an error.
        if (rollsPane == null) {
            ErrorMsg.displayError(this, NEMC.EID_NO_ROLLS_AVAILABLE);
            return;
        }

        NetRoll[] rolls = rollsPane.getSelectedRolls("All");

        // The confirmation appears only when at least one roll is selected; an empty selection
        // does nothing.
        if (rolls.length > 0 && SellatixDialog.yesNoDialog(
            this,
            ErrorMsg.getString(NEMC.WID_DELETE_ROLL),
            "Delete rolls")) {
            for (int i = 0; i < rolls.length; i++) {
                try {
                    // Each roll is deleted on its own: a failure shows an error for that roll and
                    // the loop goes on, so one batch can raise several error dialogs.
                    rolls[i].rollDelete();
                } catch (ConnectionInRoll e) {
                    db.printStackTrace(e);
                    ErrorMsg.displayError(
                        this,
                        NEMC.EID_ROLLS_CANT_DELETE);
                } catch (Exception e) { // Roll Delete Failed
                    // Failures other than ConnectionInRoll show the exception message as the error
                    // parameter.
                    db.printStackTrace(e);
                    ErrorMsg.displayError(
                        this,
                        NEMC.EID_ERROR_DELETING_ROLL_PARAM_1,
                        e.getMessage());
                }
            }
        }
    }

    /**
     * Uses the CoreSoftwareUpgradeInstaller class to upgrade the CTC core
     * software as a background job.
     */
    private void upgradeCtc() {
        // A new job controller is created for each upgrade request; finishJob disposes it once it
        // is idle.
        JobController jc2 =
            JobControllerFactory.createJC(1);

        // The job is kept in upgradeCtcJob so the cancel action can abort it while it runs.
        upgradeCtcJob =
            CoreSoftwareUpgradeInstaller.instance().
                createCoreSoftwareUpgradeJob();

        // The listener is told when the job finishes and hands the result to finishJob on the
        // event thread.
        jc2.submitJob(new JobGroup(upgradeCtcJob, new UpgradeCtcJobListener(), jc2));
    }

    private void cancelCtcUpgrade() {
        // Expects an upgrade job to exist; the Tools listener offers the cancel command only while
        // the installer reports an upgrade in progress.
        upgradeCtcJob.abortJob();
        upgradeCtcJob = null;
    }

    private void finishJob(JobStatus stat, JobController jc2) {
        // Runs on the event thread; a status of 3 gets the cancellation notice, 2 logs the
        // exception held in the result, and 4 is only logged in debug mode.
        if (stat.value() == 3) {
            SellatixDialog.infoDialog(
                this,
                "The CTC software upgrade has been canceled.", "Canceled");

        } else if (stat.value() == 2) {
            // The result of a status-2 job is cast to Exception before it is logged.
            Exception exc = (Exception) stat.getResult();
            db.println("Software Upgrade JobStatus.FAILED");
            if (db.on()) {
                db.printStackTrace(exc);
            }
        } else if (stat.value() == 4) {
            if (db.on()) {
                db.println("JobStatus.COMPLETE Software Upgrade");
            }
        }

        // The controller is disposed only when it is idle, so one that still runs jobs is left
        // alone.
        if (jc2 != null) {
            if (jc2.isIdle()) {
                JobControllerFactory.disposeJC(jc2);
            }
        }
    }

    /**
     * Only the finished event matters; waiting and running events are ignored.
     */
    protected class UpgradeCtcJobListener implements IJobListener {
        public void jobWaiting(JobGroup jobgrp, IJobControl job,
                               JobStatus status, Object sender) {
        }

        public void jobRunning(JobGroup jobgrp, IJobControl job,
                               JobStatus status, Object sender) {
        }

        public void jobFinished(JobGroup jobgrp, IJobControl job,
                                final JobStatus status,
                                final Object sender) {

            // The job reports from its own thread, so the result is moved onto the event thread
            // before any dialog is shown; the sender is the job controller passed to finishJob.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    finishJob(status, (JobController) sender);
                }
            });

        }
    }

    /**
     * Displays the ring creation dialog for converting a UPSR to a BLSR.
     */
    private void startUpsrToBlsrConversionWizard() {
        // The wizard is fetched through instance() with the host node and terminology and then
        // shown.
        RingCreationDialog wizard =
                RingCreationDialog.instance(this, cmsHost, 1, terms);
        wizard.show();
        if (db.on()) {
            db.println("<<< startUpsrToBlsrConversionWizard()");
        }
    }


    /**
     * Determins whether the selected circuit can be upgraded from
     * unprotected to a UPSR circuit.
     * 
     * @param pane the circuits pane for which ckt can be upgraded
     * @return true iff selected circuit can be upgraded
     */
    private boolean isSelectedCircuitUpgradeable(CircuitsPane pane) {
        // True only when exactly one circuit is selected, it is a NetCcatCircuit, and its type is
        // not an LAP circuit type; zero or several selected circuits give false.
        boolean canUpgrade = false;
        INetCircuit[] ckts = pane.getSelectedCircuits("TopoUpgrade", false);
        if (ckts.length == 1 && ckts[0] instanceof NetCcatCircuit) {
            canUpgrade =
                ! ((NetCcatCircuit) ckts[0]).getCircuitTypeObj().
                isLAPCircuitType();
        }
        return canUpgrade;
    }

    /** determine whether the selected OCHNC circuit can be upgraded
     */
    private boolean isSelectedCircuitOchncUpgradeable(CircuitsPane pane) {
        boolean canUpgrade = false;
        INetCircuit[] ckts = pane.getSelectedCircuits("TopoUpgrade", false);
        // True only for exactly one selected OCHNC-type circuit that has a circuit ID.
        if (ckts.length == 1) {
            canUpgrade = ckts[0].getCircuitTypeObj().isOchncType()
                && ! ckts[0].hasNullCircuitId();
        }
        return canUpgrade;
    }

    /**
     * Upgrades a single selected Unprotected circuit into a UPSR circuit.
     */
    private void startUnprotectedToUPSRConversion(
        boolean control_shift_key_down) {
        CircuitsPane pane = getCircuitPane();

        // With no circuits pane or an empty selection the action ends without a message.
        if (pane == null)
            return;

        INetCircuit[] ckts = pane.getSelectedCircuits("TopoUpgrade", false);
        if (ckts.length == 0)
            return;

        // Several selected circuits give an error, because the upgrade handles one circuit at a
        // time.
        if (ckts.length > 1) {
            ErrorMsg.displayError(this, NEMC.EID_ONE_CIRCUIT_A_TIME);
        } else {
            pane.upgradeCircuit(ckts[0], control_shift_key_down);
        }
    }

    /**
     * Upgrades a single selected bidirectional OCHNC circuit.
     */
    private void startUpgradeOchnc(boolean control_shift_key_down) {
        CircuitsPane pane = getCircuitPane();

        if (pane == null)
            return;

        INetCircuit[] ckts = pane.getSelectedCircuits("TopoUpgrade", false);
        if (ckts.length == 0)
            return;

        if (ckts.length > 1) {
            ErrorMsg.displayError(this, NEMC.EID_ONE_CIRCUIT_A_TIME);
        } else {
            // The single selected circuit is cast to OchncCircuit; the Tools listener offers this
            // action only when the selection passes the OCHNC check.
            OchncCircuit ochnc = (OchncCircuit) ckts[0];
            // Unidirectional OCHNC circuits are refused with an error before any upgrade starts.
            if (! ochnc.isBidirectional()) {
                // upgrade not supported for unidirectional circuits
                ErrorMsg.displayError(this, NEMC.EID_ERROR_UPGRADE_OCHNC_BIDI);
                return;
            }
            pane.upgradeOchncCircuit(ochnc, control_shift_key_down);
        }
    }

    /**
     * Displays the RPR topology if the selected circuit is an RPR circuit
     */
    private void showRprTopology() {
        CircuitsPane pane = getCircuitPane();

        if (pane == null)
            return;

        // The whole selection, even an empty one, is passed to the pane, which decides what to
        // show.
        INetCircuit[] ckts = pane.getSelectedCircuits(
            "ShowRprTopo", false);

        pane.showRprTopo(ckts);
    }

    /**
     * TL1 Frame Launcher
     */
    private void createTL1Panel() {
        // Offers every node name known to the view controller, with the currently selected node
        // preselected in the choice dialog.
        String nodeSelected = getNetworkViewController().getSelectedNodeName();
        String[] nodes = getNetworkViewController().getNodeNames();

        // With no nodes the user is told so and no dialog is shown.
        if (nodes.length <= 0) {
            SellatixDialog.infoDialog(uiToolkit.getApplicationFrame(),
                    "There are no nodes that support TL1.", "Select Node");
            return;
        }

        // The choice dialog is owned by the application frame from the UiToolkit.
        Object selection =
                SellatixDialog.inputDialog(uiToolkit.getApplicationFrame(),
                "Select the node to use for the TL1 session.",
                "Select Node", nodes, nodeSelected);

        // A null selection means the user cancelled, and nothing further happens.
        if (selection == null) { //user cancelled dialog

            return;
        }

        INodeModel nodeModel = getNetworkViewController().getNodeModel((String) selection);

        if (nodeModel == null) {//no such node

            return;
        }

        String nodeTitle = nodeModel.getName();
        // The TL1 window opens only for a node that is initialised and connected; otherwise a
        // warning names the node.
        if (nodeModel.isInited() && nodeModel.getConnectionState()) {

            final TL1ClientPanel panel = new TL1ClientPanel(nodeModel);

            // The TL1 frame defaults to a 750 by 575 window.
            UFrame f2 = new UFrame(panel, nodeTitle + " - TL1", false) {
                protected Rectangle getDefaultBounds() {
                    return new Rectangle(-1, -1, 750, 575);
                }
            };

            // The panel is also the frame's window listener, so window events reach the TL1
            // client.
            f2.addWindowListener(panel);
            f2.display();

            // The connection is made after the frame is displayed; an IOException is only logged
            // in debug mode, leaving an open but unconnected window.
            try {
                panel.connect();
            } catch (IOException ex) {
                if (db.on()) {
                    db.println("createTL1Panel: tcp.connect() raised " + ex.toString());
                }
            }
        } else {
            ErrorMsg.displayWarning(this, 
                NEMC.WID_NODE_NOT_INITIALIZED_PARAM_1, nodeTitle);
        }
    }

    /**
     * Opens IOS Console Session
     */
    private void openIOSSession() {

        //let the user pick the slot; the selection is cancelable
        INodeModel node =
                getNetworkViewController().getNodeModel(getNetworkViewController()
                .getSelectedNodeName());
        // The slot dialog is opened for the selected node and the action goes on only when it was
        // confirmed with OK.
        IosSlotSelDialog dialog = new IosSlotSelDialog(this, node);
        if (dialog.isOk()) {

            IModuleModel moduleModel = dialog.getModuleModel();

            // A confirmed dialog without a module shows an error instead of opening a console.
            if (moduleModel != null) {
                try {
                    // A disabled console on that module raises an exception that is reported with
                    // the module's slot number.
                    IOSTelnetFrame iosFrame = IOSTelnetFrame
                        .instance(moduleModel);
                    iosFrame.pack();
                    iosFrame.setVisible(true);
                } catch (IOSConsoleDisabledException ex) {
                    ErrorMsg.displayError(this, 
                        NEMC.EID_IOS_CONSOLE_DISABLED, 
                        new Integer(moduleModel.getSlot()));
                }
            } else {
                ErrorMsg.displayError(this, NEMC.EID_NO_IOS_SLOT_SELECTED);
            }
        }
    }

    /**
     * Opens Pseudo IOS Console Session
     */
    private void openPseudoIOSSession() {
        INodeModel node = getNetworkViewController().
            getNodeModel(getNetworkViewController().getSelectedNodeName());
        // Same flow as the IOS session, but the dialog picks a node and the console is opened for
        // that node.
        PCliNodeSelDialog dialog = new PCliNodeSelDialog(this, node);
        
        if (dialog.isOk()) {
            INodeModel nmodel = dialog.getNodeModel();
            
            if (nmodel != null) {
                try {
                    PCLITelnetFrame pciliFrame = 
                        PCLITelnetFrame.instance(nmodel);
                    
                    // The frame is shown only when instance() returned a frame that has not been
                    // disposed.
                    if (pciliFrame != null && ! pciliFrame.isDisposed()) {
                        pciliFrame.pack();
                        pciliFrame.setVisible(true);
                    }
                } catch (PCLIConsoleDisabledException ex) {
                    ErrorMsg.displayError(this, 
                        NEMC.EID_PCLI_CONSOLE_DISABLED);
                }
            } else {
                ErrorMsg.displayError(this, 
                    NEMC.EID_NO_PCLI_NODE_SELECTED);
            }
        }
    }

    public void dispose() {
        if (db.on()) {
            db.println("destroying network view");
        }

        // Observers are removed before the view controller is destroyed so no notification reaches
        // this frame while it shuts down.
        NetSecurityModel.instance().deleteObserver(this);
        nvc.deleteObserver(this);
        // The view controller is destroyed after its observer is removed.
        nvc.destroy();
        if (db.on()) {
            db.println("saving window positions");
        }
        // Bounds are saved before the superclass dispose so the next start restores this position
        // and size.
        WindowHelper.persistBounds(this, PROP_WIN);
        DetailedLogCollector.instance().dispose();

        EventBus.instance().deleteObserver(this, "ACTIVE_OBJECT");
        // The superclass dispose runs last, after every registration has been dropped.
        super.dispose();
    }

    protected Rectangle getDefaultBounds() {
        final int DEFAULT_WINDOW_WIDTH = 900;
        final int DEFAULT_WINDOW_HEIGHT = 700;
        // Uses saved bounds under PROP_WIN when present, otherwise a 900 by 700 rectangle.
        return WindowHelper.getPersistedBounds(PROP_WIN,
            new Rectangle(-1, -1, DEFAULT_WINDOW_WIDTH, DEFAULT_WINDOW_HEIGHT));
    }

    /**
     * Registers the calling thread; the set is a HashSet, so adding the same thread twice keeps
     * one entry and a single remove clears it.
     */
    public synchronized void addProtectedThread() {
        protectedThreads.add(Thread.currentThread());
    }

    /**
     * Removes the calling thread; both methods lock on this frame so the set is not changed by two
     * threads at once.
     */
    public synchronized void removeProtectedThread() {
        protectedThreads.remove(Thread.currentThread());
    }

    public void actionPerformed(final ActionEvent e) {
        // cs_pressed reflects Ctrl and Shift on the event itself and is passed to the roll and
        // upgrade actions.
        boolean cs_pressed = EventMaskUtil.isCtrlShiftPressed(e);
        if (MainPanel.db.on()) {
            db.println("actionPerformed" + ", cs_pressed=" + cs_pressed);
        }
        String action = e.getActionCommand();

        // The About item reads modifiers from the menu key listener rather than from the event:
        // Ctrl plus Shift opens the debug window, Shift the stats window, Ctrl the debug console
        // unless system output blocks, and anything else the About dialog.
        if (action.equals(ACTION_ABOUT)) {
            if (modifiers == (KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK)) { //both ctrl / shift
                DebugWindow.instance().display();
            } else if (modifiers == KeyEvent.SHIFT_MASK) { //shift
                StatsWindow.instance().display();
            } else if (modifiers == KeyEvent.CTRL_MASK) { //ctrl
                if (! uiToolkit.isSysOutBlocking()) { //system out does not block, start window
                    DebugConsole.startInstance();
                } else {
                    AboutDialog.instance(this, ACTION_ABOUT).show();
                }
            } else { //no modifiers or some over combination
                AboutDialog.instance(this, ACTION_ABOUT).show();
            }
            // The recorded modifiers are cleared after each About action, so the next plain click
            // opens the About dialog.
            modifiers = 0;
        } else if (action.equals(ACTION_EXIT)) {
            // The parent may throw when the user cancels the exit; the exception is only logged in
            // debug mode.
            try { //need to catch in case user hits cancel option
                parent.exitCtc(true);
            } catch (Exception exp) {
                if (db.on()) {
                    db.printStackTrace(exp);
                }
            }
        } else if (action.equals(ACTION_LOCK)) {
            parent.lockCtc();
        } else if (action.equals(ACTION_UPGRADE)) {
            upgradeCtc();
        } else if (action.equals(ACTION_CANCEL)) {
            cancelCtcUpgrade();
        } else if (action.equals(ACTION_PREF)) {
            new PreferencesDialog(this);
        } else if (action.equals(ACTION_TL1)) {
            createTL1Panel();
        } else if (action.equals(ACTION_IOS)) {
            openIOSSession();
        } else if (action.equals(ACTION_PSEUDO_IOS)) {
	    openPseudoIOSSession();
        } else if (action.equals(ACTION_PRINT)) {
            new PrintHandler(nvc).print();
        } else if (action.equals(ACTION_EXPORT)) {
            new ExportHandler(nvc).export();
        } else if (action.equals(ACTION_VLANS)) {
            VlanSetDialog.instance(this).show();
        } else if (action.equals(ACTION_REPAIR_CKT)) {
            // Repair, path selector, circuit state and roll actions first ask the parent about
            // circuit management mode and stop when it returns false.
            if (! parent.checkCktMgtMode()) {
                return;
            }
            new CircuitRepairDialog(this).show();
        } else if (action.equals(ACTION_REPAIR_PPC)) {
            // PPC and server trail repair dialogs are shown modally through their instance()
            // accessors.
            PPCRepairDialog.instance(this).showModal();
        } else if (action.equals(ACTION_REPAIR_SERVER_TRAIL)) {
            ServerTrailRepairDialog.instance(this).showModal();
        } else if (action.equals(ACTION_RECONFIGURE_CKT)) {
            reconfigureSelectedCircuits();
        } else if (action.equals(ACTION_IP_TUNNEL_REPAIR)) {
            new IpTunnelRepairDialog(this).show();
        } else if (action.equals(ACTION_VLANS)) {
            VlanSetDialog.instance(this).show();
        } else if (action.equals(ACTION_SOTL1)) {
            SoTl1Frame.instance(this).setVisible(true);
        } else if (action.equals(ACTION_PATHSEL)) {
            if (! parent.checkCktMgtMode()) {
                return;
            }
            doSetPathSelectorAttrs();
        } else if (action.equals(ACTION_SET_CIRCUIT_STATE)) {
            if (! parent.checkCktMgtMode()) {
                return;
            }
            doSetCircuitState();
        } else if (action.equals(ACTION_ROLL_CIRCUIT)) {
            if (! parent.checkCktMgtMode()) {
                return;
            }
            doRollCircuit(cs_pressed);
        } else if (action.equals(ACTION_BULK_ROLL)) {
            BulkRollDialog.instance(this).show();
        } else if (action.equals(ACTION_ADD)) {
            // Add node opens its shared dialog; delete removes whatever network element is
            // selected on the network map.
            AddNodeDialog.instance(this).show();
        } else if (action.equals(ACTION_DEL)) {
            // The delete action is enabled only while the active-object bus event carries an
            // object.
            nvc.getNetworkMap().deleteSelectedNetElement();
        } else if (action.equals(ACTION_DELETEROLLS)) {
            deleteRolls();
        } else if (action.equals(ACTION_UPGRADE_OCHNC)) {
            startUpgradeOchnc(cs_pressed);
        } else if (action.equals(ACTION_SHOW_RPR)) {
            showRprTopology();
        } else if (action.equals(ACTION_UPSR2BLSR)) {
            startUpsrToBlsrConversionWizard();
        } else if (action.equals(ACTION_UNPROTECTED2UPSR)) {
            startUnprotectedToUPSRConversion(cs_pressed);
        } else if (action.equals(ACTION_CREATE_SRLG)) {
            new SRLGManagementWizard(this);
        } else if (action.equals(CONS_SRLG_REPORT)) {
            new ConsolidatedSRLGReportDialog(this);
        } else if (action.equals(DETAILED_SRLG_REPORT)) {
            new DetailedSRLGReportDialog(this);
        } else if (action.equals(ACTION_CREATE_XML)) {
            new XMLgenerate().generateXML();
        }

    }

    //states below used for edit circuit menu options
    private static int EDIT_PATH_SELECTORS = 1;
    /**
     * Type codes accepted by getCircuitsForEdit; any other value makes it throw
     * IllegalArgumentException.
     */
    private static int EDIT_CIRCUIT_STATES = 2;
    /**
     * Ctrl and Shift bits recorded by menuKeyPressed while the About item is navigated by
     * keyboard; cleared on key release and after each About action.
     */
    private int modifiers;
    
    /**
     * getCircuitsForEdit returns an empty array on a missing pane or a circuit in a disallowed
     * status, so the dialog opens only for a valid, non-empty selection.
     */
    private void doSetPathSelectorAttrs() {
        INetCircuit[] ckts = getCircuitsForEdit(EDIT_PATH_SELECTORS);
        if (ckts.length > 0) {
            // only display the dialog if some circuits were selected
            PathSelectorDialog.instance(this, ckts).show();
        }
    }

    /**
     * The circuit state dialog is created for the checked circuits; creating it is all the action
     * does here.
     */
    private void doSetCircuitState() {
        INetCircuit[] ckts = getCircuitsForEdit(EDIT_CIRCUIT_STATES);
        if (ckts.length > 0) {
            // only display the dialog if some circuits were selected
            CircuitStateDialog dialog = new CircuitStateDialog(this, ckts);
        }
    }

    /**
     * Without a circuits pane or with no selected circuits, nothing happens.
     */
    private void doRollCircuit(boolean control_shift_down) {
        CircuitsPane pane = getCircuitPane();
        if (pane == null) {
            return;
        }
        INetCircuit[] ckts = pane.getSelectedCircuits("Roll", false);
        if (ckts.length > 0) {
            pane.rollSelectedCircuits(ckts, control_shift_down);
        }        
    }

    /**
     * Returns the circuits pane of the current view, or null when there is none.
     */
    private CircuitsPane getCircuitPane() {
        CircuitsPane pane = null;
        try {
            Pane p = getNetworkViewController()
                .getCurrentTabbedView()
                .getCurrentPane();
            // When the circuits tab itself is current, its circuits pane is returned.
            if (p instanceof CircuitsTabbedView) {
                pane = ((CircuitsTabbedView) p).getCircuitsPane();
            } else {
                // Any other pane is cast directly; when it is not a circuits pane the cast throws
                // and the catch below turns that into null, as does a missing tabbed view.
                pane = (CircuitsPane) p;
            }
        } catch (Exception ex) {
            if (db.on()) {
                db.printStackTrace(ex);
            }
            pane = null;
        }
        return pane;
    }


    /** @param type identifies what we want to set in the circuits for edit
     */
    private INetCircuit[] getCircuitsForEdit(int type) {
        // Gets the selected circuits for an edit and checks that every one is in a status that
        // allows it; the status list and error text depend on the type.
        CircuitsPane pane = getCircuitPane();

        String title = null;
        String errormsg = null;
        int[] validStates = new int[0];
        
        // Without a circuits pane an empty array is returned and no error is shown.
        if (pane == null) {
            
            return new INetCircuit[0]; //bogus, but quick
            
        } else if (type == EDIT_PATH_SELECTORS) {
            validStates = PathSelectorDialog.circuitStatusesAllowPathSelectorEdit();
            errormsg = "The circuit status must be " +
                getCircuitStatusesString(validStates)
                + "\nto edit the path selectors.";
            title = "Edit Path Selector Attributes";
            
        } else if (type == EDIT_CIRCUIT_STATES) {
            validStates = NetAdminState.circuitStatusesAllowsAdminStateEdit();
            errormsg = "The circuit status must be "
                + getCircuitStatusesString(validStates)
                + "\nto edit the circuit state.";
            title = "Edit Circuit State";
            
        } else {
            // Only the two EDIT_ constants are accepted.
            throw new IllegalArgumentException("The circuit edit type of "
                + type + " is invalid.");
        }
        
        // The title is passed as the dialog title for the selection.
        INetCircuit[] ckts = pane.getSelectedCircuits(title, false);

        //verify that all the circuits have status that allows editing
        
        Arrays.sort(validStates);

        // The statuses are sorted once so each circuit check can use binary search; one circuit
        // outside the list rejects the whole selection with an error and an empty array. For
        // example, allowed statuses {5, 2} sort to {2, 5}, and a circuit in status 3 gives a
        // negative search result and fails.
        for (int i = 0; i < ckts.length; ++i) {
            if (Arrays.binarySearch(validStates, ckts[i].getState()) < 0) {
                ErrorMsg.displayError(this, 
                    NEMC.EID_ERROR_EDITING_CKTS_PARAM_2, 
                    title, errormsg);                    
                return new INetCircuit[0]; //bogus, but quick
            }
        }

        //everything OK
        return ckts;
    }

    /**
     * Joins the status names with commas and puts "or" before the last one: three statuses A, B, C
     * give "A, B or C", two give "A or B", one gives "A", and an empty array gives an empty
     * string.
     */
    private String getCircuitStatusesString(int[] validStates) {
        StringBuilder msg = new StringBuilder();

        for (int i = 0; i < validStates.length; i++) {
            // The first name gets no separator; every later name gets ", " except the last, which
            // gets " or ".
            if (i > 0) {
                if (i < validStates.length - 1) {
                    msg.append(", ");
                } else {
                    msg.append(" or ");
                }
            }
            msg.append(
                NetworkDefaults.circuitStateToString(validStates[i]));
        }
        return msg.toString();
    }

    /**
     * closure of application initiated on close, user prompted for
     * close, or exit state
     */
    public void windowClosing(WindowEvent windowEvent) {
        try {
            // update the new GNE list
            Preferences pref = Preferences.instance();
            // Before exit, the SOCKS server list is refreshed only when automatic GNE discovery is
            // enabled in preferences, which defaults to off.
            String propName = "autoGNEdisc";
            if (pref.getBoolean(PROP_SOCKS_PATH, propName, false)) {
		 CtcProxyFactory.updateListOfSockServers();
            }
            // The parent handles the exit; any exception, including a cancelled exit, is logged at
            // a fine level and the window stays open.
            parent.exitCtc(true);
        } catch (Exception exp) {
            db.finer("Exception in windowClosing" + ", windowEvent=" + windowEvent +" "+exp);
        }
    }

    public NetworkViewController getNetworkViewController() {
        return nvc;
    }

    // implement MenuKeyListener

    public void menuKeyTyped(MenuKeyEvent mke) {
        // do nothing
    }

    /**
     * Keeps only the Ctrl and Shift bits, so for example Ctrl+Shift+Alt is recorded as Ctrl plus
     * Shift and still opens the debug window from About.
     */
    public void menuKeyPressed(MenuKeyEvent mke) {
        modifiers = mke.getModifiers();
	modifiers &= (KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK);
    }

    public void menuKeyReleased(MenuKeyEvent mke) {
        // Releasing any key clears the state, so the modifiers must still be held when the About
        // item is activated.
        modifiers = 0;
    }
    
    /** implement IApplicationMenus
     */
    public void addMenuItem(String menuName, 
        JMenuItem item, String position) throws
        NoSuchItemException, DuplicateItemException {
        
        // The position argument is the new item's name and must not already be registered, or
        // DuplicateItemException is thrown.
        if (myMenus.getAbstractButton(position) != null) {
            throw new DuplicateItemException("An item with the name " + position + " already exists.");
        }
        // The target menu is found by name through myMenus and the item is added with no icon; the
        // name given as position becomes its key.
        myMenus.addMenuItem(myMenus.getAbstractButton(menuName), item, null, position); //no icon
    }
    
    public void addToolbarButton(JButton button, String position) throws
        DuplicateItemException {
        // Toolbar extensions are not supported and every call throws.
        throw new DuplicateItemException("The operation was not implemented.");
    }
    
    public void removeMenuItem(String menuName, String itemName) throws
        NoSuchItemException {
        // Only the existence of the item is checked before removal from the named menu.
        if (myMenus.getAbstractButton(itemName) == null) {
            throw new NoSuchItemException("No item named " + itemName +
                " was found.");
        }
        // The named menu is looked up through myMenus and cast to JMenuItem for the removal.
        myMenus.removeMenuItem(((JMenuItem) myMenus.getAbstractButton(menuName)),
            itemName);
    }
    
    public void removeToolbarButton(String itemName) throws
        NoSuchItemException {
        throw new NoSuchItemException("The operation was not implemented.");
    }

    /**
     * This frame is itself the IApplicationMenus implementation handed to callers.
     */
    public IApplicationMenus getApplicationMenus() {
        return this;
    }
    
    /**
     * Threads registered through addProtectedThread; only the two synchronized methods change it.
     */
    private HashSet protectedThreads			= new HashSet();
    /**
     * Created in initialize before any menu or toolbar is built; null until then.
     */
    private ActionOrganizer myMenus				= null;
}
