/*
 * Shows a launcher window for choosing a login node and a version-selection mode, then runs the
 * launch on a background thread. main parses command-line options into static fields, calls
 * Launcher.init, builds and shows the window, then calls initLauncher; when a node was named on
 * the command line the window stays hidden and prepareLaunchCTC starts at once. prepareLaunchCTC
 * runs launchCTC on a new thread and starts a 500 ms Swing Timer whose ticks reach
 * actionPerformed, which re-enables the controls when the thread ends or after 10 minutes. A
 * launch that returns a process closes the window and exits the JVM; a failed one shows an error
 * dialog.
 */
package com.cisco.ctc.core.launcher;

import sellatix.util.CtcRuntime;
import sellatix.util.KDebug;

import com.cisco.ctc.core.ClassLoaderManager;
import com.cisco.ctc.ui.CUESLoginWindow;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.net.ConnectException;
import java.net.UnknownHostException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;

public class LocalLauncher extends CUESLoginWindow implements ActionListener {
    private final static String APPLICATION_ICON = "/images/icons/CTC_icon.gif";
    private final static String PROD_NAME = "CTC Launcher";

    private Thread launchThread;
    private Timer threadTerminationTimer;
    /**
     * Holds any Throwable thrown by the launch thread, so the timer callback can print it after
     * the thread has ended.
     */
    private ThrowableHolder launchThreadExceptionHolder;
    /**
     * Launch time accumulated from timer ticks, with prevThreadTime as the previous tick's clock
     * reading; each tick adds the gap between the two, e.g. ticks at 1000 and 1510 add 510.
     */
    private long elapsedThreadTime;
    private long prevThreadTime;

    /** Command line option processing vars **/
    private static boolean launchDirect = false;
    /**
     * Cached node for the next launch; launchCTC resets it to null after every attempt, so the
     * next call to getNode reads the window again.
     */
    private static String nodeName = null;
    private static String ctcVersion = null; // not used as of now
    /**
     * Command-line choice; getCtcVersionSelectionMode overwrites it from the attributes pane
     * unless a direct launch is in progress.
     */
    private static
        Launcher.CtcVersionSelection selectedMode = Launcher.CtcVersionSelection.LATEST_VERSION;

    private LocalLauncherAttributesPane localAttributesPane = null;
    private LocalLauncherWindowContainer windowContainer = null;

    private final KDebug db = new KDebug("LocalLauncher");

    public static void main(String[] args) {
        try {
            // A -help option exits inside parseParameters; an IOException from either call shows
            // its message and exits with status 1.
            parseParameters(args);

            Launcher.init ();
        } catch (java.io.IOException ioe) {
            ioe.printStackTrace();
            errorDialog(ioe.getMessage());
            System.exit(1);
        }
        String version = sellatix.util.BuildInfo.getShortVersionString();
        java.util.Date buildDate =
            ClassLoaderManager.instance().getSystemNgrp().getRebuildDateAsDate();
        java.util.Calendar copyrightCalendar = java.util.Calendar.getInstance();
        copyrightCalendar.setTime(buildDate);

        String copyright = "2000-" + copyrightCalendar.get(java.util.Calendar.YEAR);
        final LocalLauncher llauncher = new LocalLauncher(version, copyright);
        // showWindow must run before initLauncher, because it creates windowContainer, which
        // launchCTC passes to Launcher and processClosed disposes.
        llauncher.showWindow();

        llauncher.initLauncher();
    } /* main */

    private static String[] showUsage(final String executable) {
        java.util.ArrayList alist = new java.util.ArrayList();
        // The lines are returned as an array so that parseParameters can print them to stderr and
        // show them in one dialog.
        alist.add("Usage: " + executable + " <-latest|-sameasnode|-help|> [-Dpi=vi]... <login node>");
        alist.add("where possible options include:");
        alist.add("  -latest - use latest core version available in cache");
        alist.add("  -sameasnode - use core version same as the login node");
        alist.add("  -help - show usage");
        alist.add("  -Dprop=value - system property setting");
        return (String [])alist.toArray(new String[]{});
    } /* showUsage */

    /**
     * Arguments are trimmed, and any argument without a leading dash becomes the node name, so the
     * last such argument wins. Dash options not matched below are ignored, and a -D argument
     * without '=' sets nothing. "-Dfoo=a=b" splits at the first '=', giving key "foo" and value
     * "a=b".
     */
    private static void parseParameters(String[] iargs) {
        if (iargs.length <= 0)
            return ;
        for (int ix = 0; ix < iargs.length; ix++) {

            String ixarg = iargs[ix].trim();
            if (!ixarg.startsWith ("-", 0)) // login node
                nodeName = ixarg;
            else if (ixarg.equals ("-h") || ixarg.equals ("-help")) {
                // The executable name shown in the usage text depends on CtcRuntime.isWinNT.
                String[] usageMsg = showUsage((CtcRuntime.isWinNT) ?"StartCtc.exe" :"StartCtc");
                for (int ii=0; ii< usageMsg.length; ++ii) {
                    System.err.println(usageMsg[ii]);
                }
                JOptionPane.showMessageDialog(null, usageMsg , "Usage", 
                                            JOptionPane.INFORMATION_MESSAGE);
                System.exit (0);
            }
            else if (ixarg.equals ("-latest"))
                selectedMode = Launcher.CtcVersionSelection.LATEST_VERSION;
            else if (ixarg.equals ("-sameasnode"))
                selectedMode = Launcher.CtcVersionSelection.LOGIN_NODE_VERSION;
            else if (ixarg.startsWith ("-D")) { // system property setting
                String propSetting = ixarg.substring (2) ;
                int eqPos = propSetting.indexOf ("=") ;
                if (eqPos >= 0) {
                    String key = propSetting.substring(0,eqPos), val = propSetting.substring(eqPos+1);
                    System.setProperty (key, val) ;
                    JOptionPane.showMessageDialog(null,
                                                "System prop setting: "+propSetting.substring(0, eqPos)
                                                + " = " + propSetting.substring(eqPos+1), 
                                                "FYI", JOptionPane.INFORMATION_MESSAGE);
                }
            }
        }
        // Only a node name triggers a direct launch; -latest or -sameasnode alone leave the window
        // interactive.
        if (nodeName != null)
            launchDirect = true;
    } /* parseParameters */

    /**
     * Constructor for LocalLauncher.
     */
    public LocalLauncher(String pane1Helppath, String pane2Helppath) {
        super(new Object(), PROD_NAME, APPLICATION_ICON, PROD_NAME, pane1Helppath, pane2Helppath);

        initLocalAttributePane();
    } /* LocalLauncher */

    /**
     * Left empty; the attributes pane is built by initLocalAttributePane after the superclass
     * constructor returns.
     */
    protected void initAttributePane() {
    } /* initAttributePane */

    protected void initLocalAttributePane() {
        localAttributesPane = new LocalLauncherAttributesPane(this);
        add(localAttributesPane);
    } /* initLocalAttributePane */

    /**
     * Preferences and the version list are loaded before a direct launch starts, because launchCTC
     * reads the selected version from this pane.
     */
    private void initLauncher() {
        localAttributesPane.loadPreferences();
        localAttributesPane.initCbCtcVersion();
        localAttributesPane.setAttributeEnabled();

        if (launchDirect)
            prepareLaunchCTC();

    } /* initLauncher */

    public void showWindow() {
        windowContainer = new LocalLauncherWindowContainer(PROD_NAME, APPLICATION_ICON);
        windowContainer.add(this);

        windowContainer.setSize(this.getPreferredSize());
        setCenter(windowContainer);

        // The window stays hidden for a direct launch; launchCTC makes it visible if that launch
        // does not produce a process.
        windowContainer.setVisible(!launchDirect);
        // Pressing Enter in the window activates the pane's default button.
        windowContainer.getRootPane().setDefaultButton(localAttributesPane.getDefaultButton());
    } /* showWindow */

    protected class LocalLauncherWindowContainer extends CUESLoginWindowContainer {
        public LocalLauncherWindowContainer(String productName, String appImageIcon) {
            super(productName, appImageIcon);
        } /* LocalLauncherWindowContainer */

        public void windowClosed(WindowEvent evt) {
            processClosed(evt);
        } /* windowClosed */
    } /* LocalLauncherWindowContainer */

    /**
     * launchCTC calls this with a null event, which is fine because evt is never read; the JVM
     * always exits here.
     */
    public void processClosed(WindowEvent evt) {
        windowContainer.dispose();
        System.exit(0);
    } /* processClosed */

    public JRadioButton getUseIPRef() {
        return localAttributesPane.getUseIPRef();
    } /* getUseIPRef */

    public JRadioButton getUseTL1Ref() {
        return localAttributesPane.getUseTL1Ref();
    } /* getUseTL1Ref */

    public JComboBox getLoginNodeRef() {
        return localAttributesPane.getLoginNodeRef();
    } /* getLoginNodeRef */

    public JButton getSettingRef() {
        return localAttributesPane.getSettingRef();
    } /* getSettingRef */

    public JButton getLaunchCTCRef() {
        return localAttributesPane.getLaunchCTCRef();
    } /* getLaunchCTCRef */

    public JButton getCancelRef() {
        return localAttributesPane.getCancelRef();
    } /* getCancelRef */

    protected Border createDefaultBorder() {
        return null;
    } /* createDefaultBorder */

    /**
     * Gets the preferredSize
     * 
     * @return Returns a Dimension
     */
    public Dimension getPreferredSize() {
        // Mutates and returns the shared WINDOW_DIM object, so every caller gets the same instance
        // fixed at 555 by 395.
        WINDOW_DIM.setSize(555, 395);

        return WINDOW_DIM;
    } /* getPreferredSize */

    /**
     * Gets the product name dimension
     * 
     * @return the dimension of the product name display region
     */
    public Dimension getProductNameDimension() {
        // Width is fixed at 175 and height matches the attributes pane.
        PROD_NAME_DIM.setSize(175, LocalLauncherAttributesPane.ATTR_PANE_DIM.height);

        return PROD_NAME_DIM;
    } /* getProductNameDimension */

    /**
     * Gets the product photo dimension
     * 
     * @return the dimension of the product photo display region
     */
    public Dimension getPhotoDimension() {
        // Width is fixed at 100 and height matches the attributes pane, as for the product name
        // region.
        PHOTO_AREA_DIM.setSize(100, LocalLauncherAttributesPane.ATTR_PANE_DIM.height);

        return PHOTO_AREA_DIM;
    } /* getPhotoDimension */


    public Thread getLaunchThread() {
        return launchThread;
    } /* getLaunchThread */

    /**
     * A new holder is created for each launch, and the thread catches every Throwable so that
     * failures are kept for actionPerformed. Launch and the node list stay disabled until
     * actionPerformed sees the thread end or time out.
     */
    public void prepareLaunchCTC() {
        launchThreadExceptionHolder = new ThrowableHolder();
        launchThread = new Thread(new Runnable() {
                public void run() {
                    if (db.on())
                        db.println("async launching CTC...");
                    try {
                        launchCTC();
                    } catch (Throwable t) {
                        launchThreadExceptionHolder.t = t;
                    }
                } /* run */
            });

        if (db.on())
            db.println("starting async launch of CTC");
        launchThread.start();

        // check for termination of launchThread every 500ms
        threadTerminationTimer = new Timer(500, this);
        threadTerminationTimer.start();
        prevThreadTime = System.currentTimeMillis();
        elapsedThreadTime = 0L;

        getLaunchCTCRef().setEnabled(false);
        getLoginNodeRef().setEnabled(false);
    } /* prepareLaunchCTC */


    /**
     * Returns the cached node if one is set. Otherwise it takes the combo's selected item only
     * when the IP option is selected, or null, and caches the result.
     */
    public String getNode() {
        if (nodeName == null) {
            nodeName = getUseIPRef().isSelected() ?(String) getLoginNodeRef().getSelectedItem() :null;
        }
        return nodeName;
    }

    /**
     * Runs on the launch thread. The TL1 option passes only the window and mode; otherwise the
     * node and selected version are passed as well. A non-null process counts as success and ends
     * the application.
     */
    public void launchCTC() {
        Process launchedProcess = null;
        try {
            String lastSelNode = null;

            if (getUseTL1Ref().isSelected()) {
                if (db.on())
                    db.println("launching using Socket over TL1 option \tMode: "+getCtcVersionSelectionMode());
                launchedProcess = 
                    Launcher.instance().launchCtc(windowContainer,
                                                getCtcVersionSelectionMode());
            }
            else {
                lastSelNode = getNode() ;
                if (db.on())
                    db.println("launching node: "+lastSelNode+ "\tMode: "+getCtcVersionSelectionMode());
                launchedProcess = Launcher.instance().launchCtc(windowContainer, 
                                                        getCtcVersionSelectionMode(),
                                    lastSelNode,
                                    null,
                                    getSelectedCtcVersion());
            }

            if (launchedProcess != null) {
                if (lastSelNode != null) {
                    final String finalLastSelNode = lastSelNode;
                    // move the launched node to the top of the login node list
                    SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                    getLoginNodeRef().removeItem(finalLastSelNode);
                                    getLoginNodeRef().insertItemAt(finalLastSelNode, 0);
                                    getLoginNodeRef().setSelectedIndex(0);
                                } /* run */
                        });
                }
                processClosed(null) ;
            }
        } catch (ConnectException ce) {
            ce.printStackTrace();
            // Connection failures and unknown hosts get the same message; getNode here returns the
            // node cached for this attempt.
            errorDialog("Node '" + this.getNode() + "' is either invalid or not reachable.\n"
                        + "Please verify and try again.");
        } catch (UnknownHostException uhe) {
            uhe.printStackTrace();
            errorDialog("Node '" + this.getNode() + "' is either invalid or not reachable.\n"
                        + "Please verify and try again.");
        } catch (Exception e) {
            e.printStackTrace();
            errorDialog(e.getMessage());
        }
        // Cleared after every attempt so that a retry from the window uses the current selection
        // instead of the earlier node.
        nodeName = null;
        // A direct launch that did not go through falls back to the normal launcher window.
        if (launchDirect) {
            launchDirect = false;
            SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        windowContainer.setVisible(true);
                    } /* run */
                });
        }
    } /* launchCTC */

    private Launcher.CtcVersionSelection getCtcVersionSelectionMode() {
        // In a direct launch the command-line mode is kept; otherwise the pane's mode is read and
        // stored for later calls.
        selectedMode = launchDirect ?selectedMode :localAttributesPane.getCtcVersionSelectionMode();
        return selectedMode;
    }

    private Comparable getSelectedCtcVersion() {
        return localAttributesPane.getSelectedCtcVersion();
    }

    private static void errorDialog(String errStr) {
        JOptionPane.showMessageDialog(null, errStr, "Error", JOptionPane.ERROR_MESSAGE);
    } /* errorDialog */

    /**
     * Mutable box written by the launch thread and read by the timer callback on the event thread.
     */
    private static class ThrowableHolder {
        public Throwable t;
    } /* ThrowableHolder */

    /**
     * Only ticks from the termination timer while a launch thread exists are handled;
     * setAttributeEnabled runs on every event regardless.
     */
    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();

        if (launchThread != null && source == threadTerminationTimer) {
            if (!launchThread.isAlive()) {
                if (db.on()) {
                    String node = "TL1";
                    if (!getUseTL1Ref().isSelected())
                        node = (String) getLoginNodeRef().getSelectedItem();
                    db.println("Launch thread to " + node + " terminated...");
                }

                launchThread = null;
                threadTerminationTimer.stop();
                threadTerminationTimer = null;

                String sshNodeName = (String) getLoginNodeRef().getEditor().getItem();
                // Launch is re-enabled only when the node field's editor text is non-empty.
                getLaunchCTCRef().setEnabled(sshNodeName.length() > 0);

                getLoginNodeRef().setEnabled(true);

                if (launchThreadExceptionHolder.t != null) {
                    KDebug.printStackTrace(launchThreadExceptionHolder.t);
                }
            } else {
                // With 500 ms ticks, elapsedThreadTime passes 600000 after about 1200 ticks.
                final int launchThreadTimeout = 600000; // 10 minute timeout
                long curTime = System.currentTimeMillis();
                elapsedThreadTime += curTime - prevThreadTime;
                prevThreadTime = curTime;

                if (elapsedThreadTime > launchThreadTimeout) {
                    threadTerminationTimer.stop();
                    threadTerminationTimer = null;

                    // interrupt only requests that the thread stop, and launchCTC may still finish
                    // afterwards. The timer and thread reference are dropped, so no later tick
                    // handles this launch, and a Throwable in the holder is not printed on this
                    // path.
                    launchThread.interrupt();
                    launchThread = null;

                    String sshNodeName = (String) getLoginNodeRef().getEditor().getItem();
                    getLaunchCTCRef().setEnabled(sshNodeName.length() > 0);

                    getLoginNodeRef().setEnabled(true);
                }
            }
        }
        localAttributesPane.setAttributeEnabled();
    } /* actionPerformed */
} /* LocalLauncher */
