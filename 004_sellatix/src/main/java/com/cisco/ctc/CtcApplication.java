/*
 * Starts the desktop client for a network element and runs its session until exit. main gets one
 * node name, from the arguments or from a console prompt, and the constructor sets up the ORB, the
 * network model and the main panel, then loops on login until one succeeds. Each attempt gathers
 * credentials from an optional CORBA controller, system properties or the login dialog, then runs
 * run() on a separate thread while the progress dialog is shown. runException and prdClosedByUser
 * are the state shared between that thread and the constructor. Later, bus events update the
 * status items, and exitCtc tears everything down with a Cleaner thread before storing
 * preferences.
 */
package com.cisco.ctc;

import sellatix.cms.CmsControlImpl;
import sellatix.cms.model.CmsObservable;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NetSecurityModel;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.NodeModel;
import sellatix.cms.model.ProgressManager;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.cms.topo.Topology;
import sellatix.cms.ui.ForcePasswordChangeDialog;
import sellatix.cms.ui.MainPanel;
import sellatix.cms.ui.NetworkViewController;
import sellatix.cms.ui.PasswordExprWarningDialog;
import sellatix.cms.ui.PrefsNodesPropertyPane;
import sellatix.cms.ui.UiToolkit;
import sellatix.cms.ui.ViewName;
import sellatix.util.BuildInfo;
import sellatix.util.BusEvent;
import sellatix.util.CtcRuntime;
import sellatix.util.DebugManager;
import sellatix.util.DebugWindow;
import sellatix.util.ErrorMsg;
import sellatix.util.EventBus;
import sellatix.util.HelpMgr;
import sellatix.util.IDebugDiag;
import sellatix.util.JarFileDeleteEvent;
import sellatix.util.NEMC;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.SONETTDMTerminology;
import sellatix.util.SocketURLStreamHandler;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.DefaultStatusItem;
import sellatix.util.gui.DialogCache;
import sellatix.util.gui.SubsystemStatus;
import sellatix.util.gui.UFrame;
import sellatix.util.job.JobControllerFactory;
import sellatix.util.orb.AbstractORB;
import sellatix.util.orb.OngORB;
import sellatix.util.stats.StatsWindow;
import sellatix.version.NetworkVersionMonitor;

import com.cisco.ctc.core.ClassLoaderEnum;
import com.cisco.ctc.core.ClassLoaderManager;
import com.cisco.ctc.core.IClassLoaderManager;
import com.cisco.ctc.core.JreReqs;
import com.cisco.ctc.core.JreVersion;
import com.cisco.ctc.ui.LoginDialog;
import com.cisco.ctc.ui.ProgressDialog;
import com.cisco.util.CtcRelauncher;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class CtcApplication implements Runnable, 
            ActionListener, AWTEventListener, Observer {
    /**
     * Class-loader manager, used here only to read the system node group's rebuild date for the
     * login dialog.
     */
    private static final IClassLoaderManager clm = ClassLoaderManager.instance();
    /**
     * Descriptions of operations still in progress, changed only through the synchronized add and
     * remove methods. exitCtc lists them and asks before exiting while any remain.
     */
    private HashSet protectedOperations = new HashSet();
    //
    // Startup timestamp.
    //
    private static long startTime;
    /**
     * Initialises the ORB and loads the AbstractORB kept in the static orb field. Any Error or
     * Exception shows the fatal CORBA message and ends the process with status 1, so later steps
     * can rely on orb being set.
     */
    private static void InitOrb(String[] args) {
        try {
            OngORB.init(args, new Properties());
            orb = AbstractORB.loadORB(CtcApplication.class.getClassLoader());
        } catch (Error e) {
            new Exception(e.getMessage());
            db.printStackTrace(e);
            ErrorMsg.displayError(null, NEMC.EID_CORBA_FATAL_ERROR);
            System.exit(1);
        } catch (Exception e) {
            db.println(e.getMessage());
            db.println("ORB initialization failed - exiting");
            ErrorMsg.displayError(null, NEMC.EID_CORBA_FATAL_ERROR);
            System.exit(1);
        }
    }
    /**
     * Hands the command-line arguments to the NetworkModel singleton. A failure prints to standard
     * error and exits with status 1; the constructor calls this only after InitOrb.
     */
    private static void InitNetwork(String[] args) {
        try {
            NetworkModel.instance().init(args);
        } catch (Exception e) {
            System.err.println("Network Model initialization failed:" + e.getMessage());
            e.printStackTrace();
            System.exit(1);
        }
    }
    /**
     * Initialises the ORB and registers the node with the network model, without any node-model
     * initialisation, and returns whatever CreateNetElement returns.
     */
    private static Object InitUnitTestApplicationNoInit(String node, String user, String passwd, String[] args) throws Exception {
        InitOrb(args);
        return CreateNetElement(node, user, passwd);
    }
    /**
     * Same as the method above, then initialises the element's node model and builds the topology
     * from it.
     */
    private static Object InitUnitTestApplication(String node, 
                   String user, String passwd, String[] args) throws Exception{
        INetElement netElement = (INetElement) InitUnitTestApplicationNoInit(node, user, passwd, args);
        netElement.getNodeModel().init();
        Network.instance().createTopology(netElement);
        return netElement;
    }
    /**
     * Runs the whole startup: relaunch check, ORB and network model setup, UI creation, the
     * optional CORBA controller, then a login loop that repeats until the login thread leaves
     * runException null.
     */
    private CtcApplication(String[] args)  {
        // instance is set first because the nested debug classes reach this object's fields
        // through it.
        instance  = this;
        startTime = System.currentTimeMillis();
        // When the launcher check fails, the application is started again through CtcRelauncher
        // and this constructor returns with nothing else initialised.
        if (!CtcRelauncher.checkLauncher()) {
            if (DebugWindow.instance() != null)
                DebugWindow.instance().hide();
            CtcRelauncher.reLaunch(args);
            return;
        }
        // Order matters here: the ORB must exist before the network model is initialised, and
        // mainPanel must exist before the CORBA servant and the progress dialog, which are both
        // given it.
        checkVersion();
        InitOrb(args);
        printBuildInfo();
        InitNetwork(args);
        ErrorMsg.getString(NEMC.EID_INVALID_ID);
        mainPanel = new MainPanel(this);
        timer     = new CtcIdleTimer(idleTimerdb);
        // args[0] is the node to log in to; main guarantees exactly one argument. The login dialog
        // may replace this name later.
        nodeName  = args[0];
        boolean attemptLogin  = true;
        // The new property name wins, and the old one is read only when the new one is absent.
        // With a URL set, a CmsControlImpl is created, and credentials then come from it instead
        // of from the login dialog.
        String  url = System.getProperty(PROP_CORBA_URL);
        if (url == null)
            url = System.getProperty(OLD_PROP_CORBA_URL);
        if (url != null)
            initializeCORBAServant(url);
        setLookandFeel();
        StatsWindow.instance().init();
        prd = ProgressDialog.instance(mainPanel, "Initializing CTC");
        // Counts failed attempts. Any value above zero forces the login dialog, even when
        // credentials came from system properties.
        int iLoginAttempt = 0;
        do {
            // check for user name and passwd 
            getUsernameAndPassword(iLoginAttempt);
            if (db.on()) db.println("Starting login thread ...");
            // The login work runs in run() on its own thread while the progress dialog is shown on
            // this one.
            new Thread(this, "Login Thread").start();
            // run() clears this flag in its finally block before the dialog is hidden. If show()
            // returns with the flag still true, the dialog was closed before the login thread
            // finished, and the process exits with status 0.
            prdClosedByUser = true;
            prd.show();
            if (prdClosedByUser) 
                System.exit(0);
            // Notify the CTC controller that the login thread has finished,
            // whether the login succeeded or failed.
            if (cmsControl != null) {
                if (db.on()) db.println("unblocking CTC controller");
                cmsControl.loginCompleted(runException, runReason);
            }
            // runException is written by the login thread. Null means the node model initialised
            // and the main panel was set up.
            if (runException == null) {    
                if (prd != null) {
                    prd.dispose();
                    prd = null;
                }
                mainPanel.display();
                attemptLogin = false;   //done..
                // load any other nodes
                String ngrp = null;
                // The credentials of the successful login are reused for every node saved under
                // ctc.network/nodes. A node that fails is logged and skipped so the rest still
                // load.
                String userId = NetSecurityModel.instance().getUserName();
                String passwd = NetSecurityModel.instance().getPassword();
                String[] nds = preferences.getPropertyArray(PREFS_PATH,PREFS_NODES,null);
                for (int i = 0; nds != null && i < nds.length; i++) {
                    try {
                        NetworkModel.instance().addNetElement(nds[i], userId, passwd);
                    } catch (Exception ignore) {
                        db.println("Warning cannot load topo host:" + nds[i] +":" +ignore.getMessage());
                    }
                }
                // Register interest with event bus for ncp, network and jar deletion events
                EventBus.instance().addObserver(this, NetCircuitManager.class.toString());
                EventBus.instance().addObserver(this, Topology.class.toString());
                EventBus.instance().addObserver(this, "JAR_DELETED");
                // Construct and show Password expiration warning dialog
                PasswordExprWarningDialog pwDialog = PasswordExprWarningDialog.instance(mainPanel, userId);
                ForcePasswordChangeDialog fpcDialog = ForcePasswordChangeDialog.instance(mainPanel, userId);
            }
            else	{
				// A failed login loops back. getUsernameAndPassword then sees a count above zero
				// and shows the login dialog again, or asks the controller again when one exists.
				iLoginAttempt++;
			}
        } while (attemptLogin);
    }

    /**
     * Tries the Windows look and feel and falls back to Metal when it is unsupported. On a Mac OS
     * Java runtime, detected by the mrj.version property, only the screen menu bar property is set
     * and no look and feel is installed. Any failure is logged and startup continues with the
     * default.
     */
    private void setLookandFeel() {
        // Set look and feel
        try {
            LookAndFeel lf;
            try {
                lf = UIManager.createLookAndFeel("Windows");
            } catch (UnsupportedLookAndFeelException e) {
                lf = new MetalLookAndFeel();
            }
            if (System.getProperty("mrj.version") != null) {
                if (db.on()) db.println("Setting MacLookAndFeel");
                System.setProperty("com.apple.macos.useScreenMenuBar", "true");
            } else {
                if (db.on()) db.println("Setting " + lf.getDescription());
                UIManager.setLookAndFeel(lf);
            }
        } catch (Exception e) {
            if (db.on()) 
                db.println("Exception received while setting up platform " + e);
            db.printStackTrace(e);
        }
    }

    /**
     * Puts a user name and password into NetSecurityModel, taken from the CORBA controller when
     * present, otherwise from the login dialog or from the ctc.user and ctc.password system
     * properties (the old cms names as fallback). It also sets the network-discovery and
     * circuit-management modes, either from the dialog or from saved preferences.
     */
    private void getUsernameAndPassword(int iLoginAttempt) {
        if (db.on()) db.println("obtainUserPass");
        // check for user name and passwd 
        String user = System.getProperty(PROP_USER);
        if (user == null)
            user = System.getProperty(OLD_PROP_USER);
        String passwd = System.getProperty(PROP_PASSWD);
        if (passwd == null)
            passwd = System.getProperty(OLD_PROP_PASSWD);
        // With a controller, any system-property credentials are overwritten and the saved
        // preferences decide the modes. The network status item is not added on this path.
        if (cmsControl != null) {
            if (db.on()) db.println("Attempting login via CTC controller ...");
            user = cmsControl.getUserName();
            passwd = cmsControl.getPassword();
            applyPreferences();
        } 
        else {
            if (db.on()) db.println("Attempting login via LoginDialog ...");
            // The dialog appears on any retry, or on the first try when neither property is set.
            // On a first try with only one of the two set, neither branch runs, and that pair is
            // stored as it is.
            if (iLoginAttempt > 0 || user == null && passwd == null) {
                if (db.on()) db.println("Creating Login Dialog ...");
                Date ngrpDate = clm.getSystemNgrp().getRebuildDateAsDate();
                // build substitution values.
                Calendar cal = Calendar.getInstance();
                cal.setTime(ngrpDate);
                // For example, a rebuild date in 2007 gives the string 2000-2007, which is passed
                // to the dialog as its substitution value.
                String vals = "2000-" + cal.get(Calendar.YEAR);
                LoginDialog loginDiag = new LoginDialog(this, nodeName, vals);
                if (db.on()) db.println("Showing Login Dialog ..." + loginDiag);
                loginDiag.showWindow();
                // Blocks this thread on this object's monitor until another thread calls notify on
                // it; the dialog was constructed with this object.
                synchronized(this) {
                    try {
                        wait();
                    } catch (Exception e) {
                        db.printStackTrace(e);
                    }
                }
                // A false login status ends the process with status 0 before any of the dialog's
                // values are read.
                if (!loginDiag.getLoginStatus()) {
                    if (db.on()) db.println("Graceful exit ...");
                    System.exit(0);
                } 
                // Read login information from login dialog
                user = loginDiag.getUserName();
                passwd = loginDiag.getPassword();
                nodeName = loginDiag.getNodeName();
                excludeDynamic = loginDiag.getDisableNetworkState();
                cktMgtDisabled = loginDiag.getDisableCircuitState();
                setCktMgtMode(!cktMgtDisabled);
                additionalNodeGroup = loginDiag.getAdditionalNodeGroup();
                // The node list chosen in the dialog is saved under the same preference key that
                // the constructor reads after a successful login.
                preferences.setPropertyArray(PREFS_PATH,PREFS_NODES,loginDiag.getNodes());
            }
            else if (iLoginAttempt == 0 && user != null && passwd != null) {
                // First attempt with both properties set: no dialog is shown, and the modes come
                // from saved preferences.
                applyPreferences();
            }
            // Add subsystem status items
            SubsystemStatus.addItem(netStatusItem);
            // Status 0 marks the network item inactive, and update() then refuses to override it.
            // Otherwise the item starts at 2.
            if (excludeDynamic)
                SubsystemStatus.setStatus(netStatusItem, 0);
            else
                SubsystemStatus.setStatus(netStatusItem, 2);
        }
        // Update security model with username and password.
        NetSecurityModel secModel = NetSecurityModel.instance();
        secModel.setUserName(user);
        secModel.setPassword(passwd);
    }
    /**
     * Reads the two ctc.recent flags and applies the circuit-management one at once through
     * setCktMgtMode. run() reads the exclude_dyn preference itself rather than this field.
     */
    private void applyPreferences()	{

        excludeDynamic = preferences.getBoolean("ctc.recent", "exclude_dyn", false);
        cktMgtDisabled = preferences.getBoolean("ctc.recent", "ckt_mgt", false);
        setCktMgtMode(!cktMgtDisabled);
    }
    /**
     * Locking, the lock state and unlocking are all delegated to the idle timer, so they need the
     * constructor to have created it.
     */
    public void lockCtc() {
        timer.lockCtc();
    }
    public boolean isLocked() {
        return timer.isLocked();
    }
    public void unlockCtc() {
        timer.unlockCtc();
    }
    /**
     * Registers the node with the network model and returns null.
     */
    private static INetElement CreateNetElement(String node, String user, String passwd) throws UnknownHostException {
        NetworkModel.instance().addNetElement(node, user, passwd);    
        return null;
    }
	private static INodeModel CreateNode(String node, String user, String passwd) throws UnknownHostException {
        INetElement netElement = CreateNetElement(node,user,passwd);
        return netElement.getNodeModel();
    }
    /**
     * Login thread body. It connects to the node, initialises its node model, builds the topology,
     * starts the idle timer and readies the main panel, leaving the outcome in runException for
     * the constructor's loop.
     */
    public void run() {
        // Hold off until dialog is in display.
        while (!prd.isVisible()) {
            try {
                // Polls every 100 ms so the work starts only once the progress dialog is visible.
                Thread.sleep(100);
            } catch (Exception e) {
                db.finest("Exception in run()/Thread.sleep(100) " + e);
            }
        }      
        if (db.on()) db.println("init thread started");
        // we know we have a valid user/password and node name ...
        runException = null;
        runReason    = null;
        INetElement netElement = null;
		ProgressManager pm = ProgressManager.instance();
        try {
            prd.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            String userId = NetSecurityModel.instance().getUserName();
            String passwd = NetSecurityModel.instance().getPassword();
            boolean excludeDyn = Preferences.instance().getBoolean("ctc.recent", "exclude_dyn", false);
            NetworkVersionMonitor.instance().initialize();
            NetworkModel.instance().setExcludeDyn(excludeDyn);        
            // Blocks until the element is added. An unknown host surfaces as UnknownHostException,
            // which the outer catch turns into a Cannot locate host exception.
            netElement = NetworkModel.instance().addNetElementBlocking(nodeName, userId, passwd, false);				                 
            INodeModel node = netElement.getNodeModel();
			pm.startStep("Session Initialization");
            try {
                if (db.on()) db.println("Waiting NMD init to complete...");
                // A disabled node model is enabled before firstInit. Any exception from here down
                // disables it again in the catch below.
                if (!((NodeModel)node).isEnabled())
                    ((NodeModel)node).setEnabled(true);
                ((NodeModel)node).firstInit();
                // firstInit's failure is read back through getInitFailureException, so a failure
                // that does not throw still ends in runException.
                runException = node.getInitFailureException();
                if (db.on()) db.println("NMD init to complete result=" + runException);
                if (runException == null) {
                    Network.instance().createTopology(netElement);
                    timer.start(mainPanel);
			        pm.startStep("Main Panel Initialization");
                    // Help platform 1 when the network uses SONET terminology, 2 otherwise.
                    if (NetworkModel.instance().getTDMTerminology() instanceof SONETTDMTerminology)
                        HelpMgr.setCSHPlatform(1);
                    else
                        HelpMgr.setCSHPlatform(2);
                    mainPanel.initialize();
                    // Set the home view (if possible, else Root). 
                    // Jump to this home view, but do NOT jump to an On object.
                    // Poll to give network model init time to complete.
                    boolean nodeModelFound = false;
                    int nodeId = 0;
                    try {
                        // Up to 30 checks 500 ms apart, about 15 seconds, waiting until the
                        // network holds a node model for this node id and the node reports itself
                        // initialised.
                        for(int i = 0; i < 30; i++) {
                            nodeId  = node.getNodeId();
                            if (Network.instance().getNodeModel(nodeId) != null && node.isInited()) {
                                nodeModelFound = true;
                                if (db.on()) 
                                    db.println("NodeModel with NodeId " + 
                                        nodeId + " found in Network && inited");
                                break;
                            } 
                            else {
                                try {
                                    Thread.sleep(500);
                                } catch (Exception e) {
                                    db.finest("Exception in run()/Thread.sleep(200) " + e);
                                }
                            }
                        }
                        // The home view is still set to the last node id read, whether or not it
                        // was found.
                        if (!nodeModelFound) {
                            db.println("NodeModel with NodeId " + 
                                nodeId + " not found in Network");
                        }
                        NetworkViewController v = mainPanel.getNetworkViewController();
                        ViewName vName = new ViewName(nodeId);
                        v.setHomeView(vName);
                        v.jumpView(vName, false);
                    }
                    catch (Exception e) {
                        db.printStackTrace(e);
                        // If setting or jumping to the home view throws, the root view is tried
                        // instead and an error naming Shelf is shown. pm.allCompleted is skipped,
                        // but the login still counts as successful.
                        mainPanel.getNetworkViewController().tryJumpView(ViewName.ROOT_VIEW);
                        ErrorMsg.displayError(mainPanel, NEMC.EID_FAIL_JUMP_TO_VIEW_PARAM_1, "Shelf");
                    }
                    pm.allCompleted(null);
                }
            } catch (Exception e) {
        		db.println("run: setEnabled(false):" + e);
                if (db.on())  db.printStackTrace(e);
                    ((NodeModel)node).setEnabled(false);
                runException = e;
            }
        } catch (UnknownHostException uhe) {
            runException = new Exception("Cannot locate host " +
                nodeName, uhe);
        } finally {
            // Cleared before the hide is posted, so the constructor can tell a normal finish from
            // the user closing the dialog.
            prdClosedByUser = false;
            prd.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            if (runException != null) {
                db.printStackTrace(runException);
                // Any failure tears down the host connection. Without a controller, the details
                // pane opens and an error is shown; with a controller, the constructor reports the
                // failure through loginCompleted instead.
                NetworkModel.instance().destroyCmsHost();
                if (cmsControl == null) {
                    // Show progress details dialog on error
                    prd.showDetails();
                    // The message starts with a newline, so a length above 1 means the exception
                    // text was added and a separator is needed. For example, message timeout and
                    // reason refused give a newline followed by Exception = timeout; Reason =
                    // refused.
                    StringBuffer sbuf = new StringBuffer();
                    String exceptionMessage = runException.getMessage();
                    sbuf.append("\n");
                    if (exceptionMessage != null) {
                        sbuf.append("Exception = ");
                        sbuf.append(exceptionMessage);
                    }
                    if (runReason != null && runReason.length() > 0) {
                        // are we appending a second field
                        if (sbuf.length() > 1)
                            sbuf.append("; ");
                        sbuf.append("Reason = ");
                        sbuf.append(runReason);
                    }
                    ErrorMsg.displayError(mainPanel, NEMC.EID_LOGIN_ERROR_PARAM_2, 
                            nodeName, sbuf.toString());
                }
            }
            // Clear info message in showdetails dialog
            pm.addStepInfo("");
            // Hide progress dialog ...
            SwingUtilities.invokeLater(new Runnable() {
                // Executed later on the Swing event dispatch thread rather than on the login
                // thread.
                public void run() {
                    prd.hide();
                }
            });
        }
    }
    /**
     * Creates the controller servant and writes its IOR as one line to the given URL through
     * SocketURLStreamHandler, also echoing it to standard output. A malformed URL exits with
     * status 1 and a write failure with status 2, each after a two-second pause. The constructor
     * calls this before login, so cmsControl is set before the first credential lookup.
     */
    protected void initializeCORBAServant(String url) {
        cmsControl = new CmsControlImpl(mainPanel);
        String ior = cmsControl.getIor();
        PrintWriter pw =  null;
        try {
            if (db.on()) db.println("URL = " + url);
            URLConnection cnx = new URL(null, url, new SocketURLStreamHandler()).openConnection();
            pw                = new PrintWriter(cnx.getOutputStream());
            pw.println(ior);
            // Print the servant's IOR to the console as well.
            System.out.println("CTC Control CORBA Servant Ready");
            System.out.println(ior);
        } catch (MalformedURLException e) {
            if (db.on()) db.println("ERROR: Invalid URL:" + e);
            db.printStackTrace(e);
            try {
                Thread.sleep(2000);
            } catch (Exception ie) {
                db.finest("Exception in initializeCorbaServant()/Thread.sleep(2k) " + ie);
            }
            System.exit(1);
        } catch (IOException e) {
            if (db.on()) db.println("ERROR: Cannot write into user's URL:" + e);
            db.printStackTrace(e);
            try {
                Thread.sleep(2000);
            } catch (Exception ie) {
                db.finest("Exception in initializeCorbaServant()/Thread.sleep(2k) " + ie);
            }
            System.exit(2);
        } finally {
            // Closing the PrintWriter also flushes the IOR line to the connection.
            if (pw != null) pw.close();
        }
    }
    /**
     * The version goes through BuildInfo.sanitize before printing, as it does in the diagnostics
     * dump.
     */
    private void printBuildInfo() {
        System.out.println("Version "+ 
            BuildInfo.sanitize(BuildInfo.version) + ", built " + BuildInfo.date);
    }
    /**
     * Prints the JVM version. When the CtcRuntime host check is true, it also tells DebugManager
     * to send exceptions to standard output.
     */
    private void checkVersion() {
        System.out.println("JVM " + JreVersion.USER_VERSION);        
        if (CtcRuntime.isCiscoHost()) {
            DebugManager.instance().setExcToSysOut(true);
        }
    }
    // Make sure protectedOperations is synchronized
    public synchronized void addProtectedOperation(String operation) {
        protectedOperations.add(operation);
    }
    // Make sure protectedOperations is synchronized
    public synchronized void removeProtectedOperation(String operation) {
        protectedOperations.remove(operation);
    }
    /**
     * Exit path. With bCheckThreads, it asks first about running background jobs, then about
     * listed protected operations, and shows the plain confirmation only when neither applied; a
     * No on any dialog returns without exiting. Without the check, or if a dialog throws, it goes
     * straight to teardown and ends in System.exit(0).
     */
    public void exitCtc(boolean bCheckThreads) {
        if (db.on()) db.println("exitCtc; checkThreads is " + bCheckThreads);
        try {
            if (bCheckThreads) {
                boolean safeToExit = true;
                if (!JobControllerFactory.isDisposable()) {
                    safeToExit = false;
                    if (!SellatixDialog.yesNoDialog(mainPanel, 
                        EXIT_QUERY_WITH_JOBS,"Exit CTC"))
                        return;
                }
                if (protectedOperations.size() > 0) {
                    safeToExit = false;
                    StringBuffer sb = new StringBuffer();
                    // Picks singular or plural: a single entry gives The following operation may
                    // still be active.
                    String operation = 
                        (protectedOperations.size() == 1)?
                        "operation":
                        "operations";
                    sb.append("The following " + operation + " may still be active " + 
                        "and may be interrupted if you exit CTC.\n");
                    for (Iterator i = protectedOperations.iterator(); i.hasNext();)
                        sb.append("       - " + (String)i.next() + "\n");
                    sb.append("\nExit anyway?");
                    if (!SellatixDialog.yesNoDialog(mainPanel, 
                        sb.toString(),"Exit CTC"))
                        return;
                }
                if (safeToExit)
                    if (!SellatixDialog.yesNoDialog(mainPanel, 
                        EXIT_QUERY,"Confirm Exit"))
                        return;
            }
        } catch (Exception e) {
            db.severe("Dialog exception on exit; exiting anyhow");
            if (db.on()) db.printStackTrace(e);
        }
        if (db.on()) db.println("Disposing network and element UI objects");
        try {
            // UI teardown runs before model teardown. If any step throws, the panel is only hidden
            // and the exit continues.
            UFrame.setMainFrame(null);    
            timer.stop();
            UiToolkit.destroy();
            SubsystemStatus.deleteItem(netStatusItem);
            SubsystemStatus.deleteItem(cktStatusItem);
            mainPanel.dispose();
        } catch (Exception e) {
            if (db.on()) {
                db.println("Caught exception - ");
                db.println("       UI object destroy may be incomplete");
                db.printStackTrace(e);
            }
            mainPanel.hide();
        }
        mainPanel = null;
        // Model and job disposal runs on a separate cleaner thread, which interrupts this one when
        // it is done.
        Cleaner cleaner = new Cleaner(Thread.currentThread());
        new Thread(cleaner, "cleaner").start();
        // Now wait -- either for the Cleaner to complete or
        // for a defined interval to lapse
        if (exitSuspended) {
            // While exit is suspended through the debug object, this waits in one-second steps
            // until suspend(false) is called, and the cleaner's interrupt does not end the wait.
            // Otherwise it sleeps at most 20 seconds, cut short by that interrupt.
            while (exitSuspended) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ignore) {
                    db.finest("InterruptedException in exitCtc()/Thread.Sleep(1k) "+ ignore);
                }
            }
        } else {
            try {
                Thread.sleep(20000);
            } catch (InterruptedException ignore) {
                db.finest("InterruptedException in exitCtc()/Thread.Sleep(20k) "+ ignore);
            }
        }
        if (db.on()) db.println("Storing preferences");
        boolean storeComplete = false;
        try {
            // The store is retried as long as it fails with InterruptedIOException. Other IO
            // failures are logged, and the exit goes on without saved preferences.
            while (!storeComplete) {
                try {
                    preferences.store();
                    storeComplete = true;   
                    break;
                }
                catch (InterruptedIOException ignoreex) {
                    if (db.on()) db.println("caught InterruptedIOException, trying again...");
                    storeComplete = false;
                }
            }
        }
        catch (FileNotFoundException fileex) {
            if (db.on()) db.println("exitCtc(): FileNotFoundException\n" + 
                fileex);
            if (db.on()) db.printStackTrace(fileex);
        }
        catch (IOException ioex) {
            if (db.on()) db.println("exitCtc(): IOException\n" + 
                ioex);
            if (db.on()) db.printStackTrace(ioex);
        }
        if (db.on()) db.println("Calling System.exit(0)");
        System.exit(0);
    }
    /**
     * Needs exactly one argument, the login node. Otherwise, if the ctc console.available
     * preference is true, one line is read from the console as the node. With no line, a read
     * error or no prompt, it prints usage and exits with status 1.
     */
    public static void main(String[] args) {
        String userArg = null;
		if(args.length != 1)
		{
	        boolean showHostPrompt = preferences.getBoolean("ctc", "console.available", false);
            if (showHostPrompt)	{
				BufferedReader reader = null;
		    	try {
			        System.out.print("Enter a login network element: ");
			        System.out.flush();
					reader = new BufferedReader(new InputStreamReader(System.in));
			        userArg = reader.readLine();
			    } catch (IOException e) {
					userArg = null;
			    } finally {
			        try {
			            if (reader != null)
			                reader.close();
			        } catch (IOException e) {
			            ;
			        }
			    }	
			}
			if (userArg != null)	{
				args = new String[1];
				args[0] = userArg;
			}
			else {
				System.err.println("usage: CtcApplication <node name>");
				System.exit(1);
			}
		}
        new CtcApplication(args);
    }
    /**
     * Set from the login dialog or from preferences. When true, the network status item starts
     * inactive.
     */
    private boolean excludeDynamic  = false;
    /**
     * Mirror of the circuit-management mode. setCktMgtMode keeps it equal to the negation of the
     * mode it applies.
     */
    private boolean cktMgtDisabled  = false;
    /**
     * Node group chosen in the login dialog; it stays (None) when the dialog is not shown. The
     * diagnostics dump lists its members.
     */
    private String additionalNodeGroup = "(None)";
    private static Preferences preferences = Preferences.instance();
    private static AbstractORB orb;
    private CtcIdleTimer timer;
    /**
     * Read as milliseconds, these are 60, 30 and 15 minutes.
     */
    public static final int MAINTENANCE_SESSION_TIMEOUT   = 3600000;
    public static final int PROVISIONING_SESSION_TIMEOUT  = 1800000;
    public static final int SUPERUSER_SESSION_TIMEOUT     = 900000;
    // remote management properties
    private static final String PROP_CORBA_URL = "ctc.corba.url";
    private static final String PROP_USER      = "ctc.user";
    private static final String PROP_PASSWD    = "ctc.password";
    // Backwards compatibility
    private static final String OLD_PROP_CORBA_URL = "cms.corba.url";
    private static final String OLD_PROP_USER      = "cms.user";
    private static final String OLD_PROP_PASSWD    = "cms.password";
    // Confirm-exit query strings
    private static final String EXIT_QUERY = "Really exit CTC?";
    private static final String EXIT_QUERY_WITH_JOBS = "Background tasks are still running, exit anyway?";
    /**
     * Preference path and key for the list of extra nodes, written from the login dialog and read
     * after a successful login.
     */
    public  static final String PREFS_PATH  = "ctc.network";
    public  static final String PREFS_NODES = "nodes";
    private String nodeName = null;
    private CmsControlImpl cmsControl;
    private MainPanel mainPanel = null;
    /**
     * Login outcome, written by the login thread and read by the constructor after the progress
     * dialog returns.
     */
    private Exception runException;
    /**
     * Optional reason appended to the login error text; run() clears it at the start of each
     * attempt.
     */
    private String runReason;
    private boolean prdClosedByUser; //was the pdr closed by user?
    private ProgressDialog prd;
    private HashSet protectedThreads = new HashSet();
    public MainPanel getMainPanel() { return mainPanel; }
    private DefaultStatusItem netStatusItem = 
        new DefaultStatusItem(new JLabel("NET"));
    private DefaultStatusItem cktStatusItem = 
        new DefaultStatusItem(new JLabel("CKT"));

    public Object getOrb() { return orb; }
    public String getAdditionalNodeGroup() { return additionalNodeGroup; }
    /**
     * Set at the start of the constructor and cleared by the cleaner thread during exit.
     */
    private static CtcApplication instance; // Singleton
    public static CtcApplication instance() {
        return instance;
    }
    /**
     * Runs on its own thread during exitCtc. It disposes the circuit manager, job controllers,
     * dialog cache and network model, logging and skipping failures of the circuit manager and
     * network model. It lists any Preferences listeners still registered and clears the shared
     * fields before waking the exiting thread.
     */
    private class Cleaner implements Runnable {
        private Thread caller;
        Cleaner(Thread caller) {
            this.caller = caller;
        }
        public void run() {
            try {
                if (db.on()) db.println("Disposing ncp objects");
                NetCircuitManager.instance().dispose();
            } catch (Exception e) {
                if (db.on()) {
                    db.println("Caught exception - ");
                    db.println("       ncp object destroy may be incomplete");
                    db.printStackTrace(e);
                }
            }
            JobControllerFactory.dispose();
            // Check for leaky listeners
            if (db.on()) db.println("Checking Preferences listeners");
            Vector prefListeners = preferences.getListeners();
            if (prefListeners != null)
                CmsObservable.listObservers(this, prefListeners);
            DialogCache.destroy();
            try {
                NetworkModel.instance().destroy();
            } catch (Exception e) {
                if (db.on()) {
                    db.println("Caught exception - ");
                    db.println("       Network Model destroy may be incomplete");
                    db.printStackTrace(e);
                }
            }
            cmsControl           = null;
            instance             = null;
            nodeName             = null;
            prd                  = null;
            protectedThreads     = null;
            runException         = null;
            runReason            = null;
            // Interrupting the caller ends exitCtc's 20-second sleep early.
            caller.interrupt();
        }
    }
    /**
     * These timer methods and the two listener callbacks below only forward to the idle timer.
     */
    protected void startIdleTimer() {
        timer.start(mainPanel);
    }
    protected void restartIdleTimer() {
        timer.restart();
    }
    protected void stopIdleTimer() {
        timer.stop();
    }
    public void fireIdleTimer() {
        timer.fire();
    }
    public void actionPerformed(ActionEvent e) {
        timer.actionPerformed(e);
    }
    public void eventDispatched(AWTEvent e) {
        timer.eventDispatched(e);
    }
    /**
     * Turns circuit discovery on or off in the network model and updates the circuit status item,
     * 1 when enabled and 0 when disabled. The item is added again on every call.
     */
    public void setCktMgtMode(boolean status) {
        NetworkModel.instance().setEnableCircuitDiscovery(status);
        // Add subsystem status item
        SubsystemStatus.addItem(cktStatusItem);
        if (status) 
            SubsystemStatus.setStatus(cktStatusItem, 1);
        else 
            SubsystemStatus.setStatus(cktStatusItem, 0);
        cktMgtDisabled = !status;
    }
    public boolean getCktMgtMode() {
        return !cktMgtDisabled;
    }
    /**
     * Returns true when circuit management is on or the user agrees to turn it on. A No leaves it
     * off and returns false.
     */
    public boolean checkCktMgtMode() {
        if (cktMgtDisabled) {
            if (SellatixDialog.yesNoDialog(getMainPanel(), 
                "Circuit operations require Circuit Management to be enabled.\n" +
                "Do you want to enable circuit management?",
                "Enable Circuit Management", 0))
                setCktMgtMode(true);
            else
                return false;
        }
        return true;
    }
    /**
     * Event bus callback, registered after login for the circuit-manager, topology and JAR_DELETED
     * sources. The source must be a String. An Integer event from the circuit manager or topology
     * becomes the new status of the matching item, but topology updates are dropped while the
     * network item is inactive (status 0).
     */
    public void update(Observable obs, Object busEvent) {
        Object o = null, e = null;
        if (busEvent instanceof BusEvent) {
            o = ((BusEvent)busEvent).getSource();
            e = ((BusEvent)busEvent).getEvent();
            if (o == null || e == null) {
                if (db.on()) db.println("busEvent source or event is null");
                return;
            }
            String source = (String)o;
            if (source.equals("JAR_DELETED")) {
                JarFileDeleteEvent fileEvent = 
                    (JarFileDeleteEvent) ((BusEvent)busEvent).getEvent();
                handleJarDelete(fileEvent);
            }
            else {
                if (db.on()) db.println("busEvent source=" + source + ", event=" + e);
            }
            // Update icons as a result of NCP/Topology manager status changes
            if (e instanceof Integer) {
                if (source.equals(NetCircuitManager.class.toString())) {
                    if (db.on()) db.println("NCP new status is " + e);
                    SubsystemStatus.setStatus(cktStatusItem, ((Integer)e).intValue());
                } else if (source.equals(Topology.class.toString())) {
                    // Don't override an inactive network status item.
                    if (netStatusItem.getStatus() == 0)
                        return;
                    if (db.on()) db.println("NET new status is " + e);
                    SubsystemStatus.setStatus(netStatusItem, ((Integer)e).intValue());
                }
            } else if (db.on())
                db.println("Unknown event " + e);
        }
    }
    /**
     * A deletion tied to ClassLoaderEnum.ELE only shows an error. Any other class loader prompts
     * the user, and Yes exits at once without the exit confirmations.
     */
    private void handleJarDelete(JarFileDeleteEvent fileEvent) {
        db.severe("Jar file deleted: " + fileEvent.toString());
        ClassLoaderEnum clEnum = fileEvent.getClassLoaderEnum();        
        if (clEnum.equals(ClassLoaderEnum.ELE)) {
            ErrorMsg.displayError(getMainPanel(), NEMC.EID_SESSION_FILES_DELETED);
        }
        else {
            // Prompting user for option to exit
            StringBuffer sb = new StringBuffer();
            sb.append("CTC has detected a jar file deletion.\n");
            sb.append("The jar file was part of the core CTC\n");
            sb.append("application. It is recommended that you\n");
            sb.append("exit this CTC session and start a new one.\n");
            sb.append("If you choose to continue, unexpected\n");
            sb.append("results are likely to occur.\n");
            sb.append("\n");
            sb.append("Do you want to exit now?");
            
            if (SellatixDialog.yesNoDialog(getMainPanel(), 
                sb.toString(),
                "Jar File Deleted", 0))
                exitCtc(false);
        }
    }    
    /**
     * db is used by both static and instance code; idleTimerdb is handed to the idle timer in the
     * constructor.
     */
    private static final SDebug db           = new CtcAppDebug("CtcApplication");
    private static final SDebug idleTimerdb  = new IdleTimerDebug("IdleTimer");
    /**
     * Set only through CtcAppDebug.suspend. While it is true, exitCtc waits indefinitely before
     * storing preferences.
     */
    private static boolean      exitSuspended = false;
    /**
     * Debug object for this class that can also hold up exit and dump session diagnostics.
     * dumpDiag reads the singleton's fields, so it needs a constructed instance.
     */
    public static class CtcAppDebug extends SDebug implements IDebugDiag {
        public CtcAppDebug(String name) {
            super(name);
        }
        public final void suspend(boolean trueFalse) {
            exitSuspended = trueFalse;
        }
        // diag stuff
        public final void dumpDiag() {
            display("Recommended JVM:" + JreReqs.CURRENT.RECOMMENDED_VERSION);
            display("CTC (NET) Version:" + 
                BuildInfo.sanitize(BuildInfo.version));
            display("Built:" + BuildInfo.date);
            DateFormat df = DateFormat.getDateTimeInstance();
            Date startDate = new Date(startTime);
            display("Started:" + df.format(startDate));
            Date date = new Date();
            display("Dump time:" + df.format(date));
            try {
                display("Host:" + InetAddress.getLocalHost().getHostName());
            } catch (UnknownHostException uhe) {
                printStackTrace(uhe);
            }
            display("Login user name:"   + NetSecurityModel.instance().getUserName());
            display("Login node:"        + instance.nodeName);
            display("Additional login node group:" + instance.additionalNodeGroup);
            String[] gmbrs = PrefsNodesPropertyPane.getGroupMembers(instance.additionalNodeGroup);
            for (int i = 0; i < gmbrs.length; i++)
                display("    " + gmbrs[i]);
            display("Disable Network Discovery:" + instance.excludeDynamic);
            display("Disable Circuit Management:" + instance.cktMgtDisabled);
        }
        public final String getDiagLabel() { return "General"; }
    }
    /**
     * Debug object passed to the idle timer. Its start, stop and fire act on the singleton's
     * timer, and the H-prefixed strings below describe them.
     */
    public static class IdleTimerDebug extends SDebug {
        public IdleTimerDebug(String name) {
            super(name);
        }
        public final void start() {
            instance.timer.setActive(true);
            instance.startIdleTimer();
            println("Idle timer enabled");
        }
        public final void stop() {
            instance.timer.setActive(false);
            instance.stopIdleTimer();
            println("Idle timer disabled");
        }
        public final void fire() {
            instance.fireIdleTimer();
            println("fired idle timer");
        }
        public static final String Hstart = "Start the IdleTimer";
        public static final String Hstop  = "Stop the IdleTimer";
        public static final String Hfire  = "Fire the IdleTimer";
    }
}
