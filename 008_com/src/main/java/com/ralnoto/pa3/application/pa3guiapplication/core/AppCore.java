/*
 * Builds and runs the application's main window: a singleton docking frame that holds the view
 * manager, the result archive and the welcome panel, plus one dockable frame for each data view.
 * initInstance constructs it and start() finishes setup in a fixed order: UI defaults and bars,
 * listeners, modules, core tabs, layout load, then window placement. It then processes any log
 * path given on the command line once the frame is shown. Data-view frame listeners are stripped
 * before each docking change and re-added later on the event thread. Closing always goes through
 * onAppClose, which can be cancelled when the layout has unsaved changes.
 */
package com.ralnoto.pa3.application.pa3guiapplication.core;

import com.ralnoto.pa3.application.pa3configurationmanager.managers.AppConfigurationManager;
import com.ralnoto.pa3.application.pa3configurationmanager.managers.AppPropertyManager;
import com.ralnoto.pa3.application.pa3datastore.AppDataStore;
import com.ralnoto.pa3.application.pa3datastore.interfaces.AppDataStoreManagerInterface;
import com.ralnoto.pa3.application.pa3guiapplication.actions.AppDataViewCloseAction;
import com.ralnoto.pa3.application.pa3guiapplication.components.AppSpinnerUiComponent;
import com.ralnoto.pa3.application.pa3guiapplication.dialogs.AppExpandableDialog;
import com.ralnoto.pa3.application.pa3guiapplication.dialogs.AppSplashScreen;
import com.ralnoto.pa3.application.pa3guiapplication.events.AppSystemEvent;
import com.ralnoto.pa3.application.pa3guiapplication.listeners.AppActionListenerMenuBar;
import com.ralnoto.pa3.application.pa3guiapplication.listeners.AppAwtEventListener;
import com.ralnoto.pa3.application.pa3guiapplication.listeners.AppDataViewFrameComponentEventListener;
import com.ralnoto.pa3.application.pa3guiapplication.listeners.AppDockableFrameEventListener;
import com.ralnoto.pa3.application.pa3guiapplication.listeners.AppSystemEventListener;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppCommandLineManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppDataImportManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppDecoderManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppHotKeyManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppLayoutManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppMenuBarManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppModuleManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppRelatedDataViewManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppResultArchiveManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppStatusBarManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppSystemEventManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppToolBarManager;
import com.ralnoto.pa3.application.pa3guiapplication.resources.AppImageFactory;
import com.ralnoto.pa3.application.pa3guiapplication.resources.AppStringFactory;
import com.ralnoto.pa3.frm.dialogs.Pa3PopupDialog;
import com.ralnoto.pa3.frm.dialogs.Pa3WaitDialog;
import com.ralnoto.pa3.frm.interfaces.Pa3Constants;
import com.ralnoto.pa3.frm.interfaces.application.Pa3AppDataViewManagerInterface;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3ModuleInterface;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3PrimeDataViewModuleInterface;
import com.ralnoto.pa3.frm.interfaces.views.Pa3DataViewInterface;
import com.ralnoto.pa3.frm.interfaces.views.Pa3PrimeDataViewInterface;
import com.ralnoto.pa3.frm.resources.Pa3StringFactory;
import com.ralnoto.pa3.frm.utils.Pa3Utils;
import com.jidesoft.docking.DefaultDockableHolder;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.docking.event.DockableFrameListener;
import com.jidesoft.swing.JideLabel;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.utils.Lm;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;

import javax.persistence.PersistenceException;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 * UI layout manager
 * This is a singleton
 */
public final class AppCore extends DefaultDockableHolder {

    /**
     * Tag stored as a client property on dockable frames so that placement code can pick out
     * data-view frames from the view manager, archive and welcome frames.
     */
    public enum FRAME_TYPE {
        DATA_VIEW,
        DATA_VIEW_RELATED
    }

    /**
     * Client-property key under which a FRAME_TYPE value is stored on a DockableFrame.
     */
    public static final String PROP_FRAME_TYPE = "FRAME_TYPE";

    private static final long serialVersionUID = 7020402090602070115L;

    /**
     * Docking configuration stored by a docking name
     */
    private static final String PROFILE_NAME = "PA3Profile";
    /**
     * Lower bound applied to the main window in the constructor.
     */
    private static final Dimension MINIMAL_SIZE = new Dimension(1024, 768);
    /**
     * Shared width for the docked and autohide states of both side frames; the view manager caps
     * its maximum width at this plus 90, which is 400.
     */
    private static final int VIEW_MANAGER_DOCKED_WIDTH = 310;
    /**
     * Serves as both the key and the title of the welcome frame, so attach, lookup and removal all
     * use this one string.
     */
    private static final String WELCOME_SCREEN = "Welcome";
    private static Logger m_Logger = Logger.getLogger(AppCore.class);
    /**
     * Single instance, set first inside the constructor and again by initInstance; it stays null
     * until initInstance runs.
     */
    private static AppCore m_AppInstance;

    /**
     * Field initializers run after super(aTitle), so this holds the title passed to the
     * constructor; setTitle uses it as the fixed suffix.
     */
    private final String m_DefaultTitle = getTitle();
    private AppSplashScreen m_SplashScreen;
    private AppModuleEngine m_ModuleEngine;
    private AppModuleManager m_ModuleManager;
    private AppRelatedDataViewManager m_DetailWindowsManager;
    private AppLayoutManager m_LayoutManager;
    private AppLayoutViewsWindow m_ViewManagerPanel;
    /**
     * One shared instance is attached to every frame by addDataViewFrameListeners, so repeated add
     * calls do not create new component listeners.
     */
    private AppDataViewFrameComponentEventListener m_AppDataViewFrameComponentEventListener = new AppDataViewFrameComponentEventListener();
    /**
     * Results archive
     */
    private AppResultArchiveManager m_ResultArchiveController;
    /**
     * Built in start() before createTabs, because createResultArchiveFrame places this view in its
     * frame.
     */
    private AppResultArchiveView m_ResultArchiveView;

    /**
     * Registers itself as the singleton before the remaining setup runs, so getInstance() already
     * returns this object while the constructor is still working. The frame stays hidden until
     * start() makes it visible.
     */
    private AppCore(String aTitle, AppSplashScreen aSplashScreen) throws HeadlessException {
        super(aTitle);
        setMinimumSize(MINIMAL_SIZE);
        AppCore.setAppCore(this);
        AppConfigurationManager.getInstance().loadFont();
        AppPropertyManager.getInstance().setInitialImportLoggerSettings();
        m_ModuleEngine = new AppModuleEngine();
        m_ModuleManager = AppModuleManager.getInstance();
        m_DetailWindowsManager = AppRelatedDataViewManager.getInstance();
        // The related-view manager is given this frame's docking manager so it works on the same
        // frames.
        m_DetailWindowsManager.setDockingManager(getDockingManager());
        m_SplashScreen = aSplashScreen;
        setVisible(false);
    }

    /**
     * Initializes UI
     */
    public void start() {
        // init components, layout and listeners
        initUI();
        // Listener setup comes after initUI because the uncaught-exception handler and the
        // window-state listener act on the frame that initUI configures.
        addEventListeners();
        /**
         * Initialize results archive
         */
        m_ResultArchiveController = new AppResultArchiveManager();
        // Controller and view must both exist before createTabs, which adds the archive view to
        // its frame.
        m_ResultArchiveView = new AppResultArchiveView(m_ResultArchiveController);
        // Assigned before module loading and tab creation; createDataViewFrameCopy and the close
        // methods read this field.
        m_LayoutManager = AppLayoutManager.getInstance();
        initModules();
        // Core frames are added here after beginLoadLayoutData; the layout load below follows once
        // hot keys are set, which keeps the begin, add, load sequence the docking manager uses to
        // restore saved layouts.
        createTabs();

        AppHotKeyManager hotKeyMgr = new AppHotKeyManager();
        hotKeyMgr.setGlobalHotKeys();
        getDockingManager().loadLayoutDataFromFile("");

        // Mouse events from every component in the application reach this listener, not only
        // events for this frame.
        Toolkit.getDefaultToolkit().addAWTEventListener(new AppAwtEventListener(), AWTEvent.MOUSE_EVENT_MASK);

        setVisible(true);
        toFront();

        // Refreshes the menu bar's look once the frame is visible.
        getRootPane().getJMenuBar().updateUI();

        m_Logger.info("PA3 Application loading completed...");

        // The setting is cast and unboxed, so a missing value here throws a NullPointerException.
        boolean isMaximized = (Boolean) AppConfigurationManager.getInstance()
                .getSharedAppSettings(Pa3AppDataViewManagerInterface.SHARED_SETTINGS_KEY.KEY_APP_WINDOW_MAXIMIZED);

        if (isMaximized) {
            setExtendedState(getExtendedState() | MAXIMIZED_BOTH);
        } else {
            // Used only when not maximized; the stored rectangle sets both the size and the
            // position of the window.
            Rectangle pos = (Rectangle) AppConfigurationManager.getInstance()
                    .getSharedAppSettings(Pa3AppDataViewManagerInterface.SHARED_SETTINGS_KEY.KEY_APP_WINDOW_POSITION);
            // Only checked when assertions are enabled; otherwise a null value fails in the next
            // line.
            assert (pos != null);
            setBounds(pos.getBounds());
            setExtendedState(getExtendedState());
        }
        // Starts the status bar with the same "None" text that deactivateUi restores.
        setStatusBarLogFileName("None");


        /*
        - Imports/Exports a log given on the command line.
        - Exits the program if the export log is not found
        */
        SwingUtilities.invokeLater(new Runnable() {
            // Deferred to the event queue so it runs after the window is shown. An existing
            // directory is swapped for the log file path derived from it only when that file
            // exists; otherwise the directory itself is opened. A missing path shows a message in
            // import mode, while in export mode it logs the failure and starts the close sequence.
            @Override
            public void run() {
                String logPathParamValue = AppCommandLineManager.getInstance().getPathLogParameter();
                if(AppCommandLineManager.getInstance().getExportParameters() != null) {
                    // Logs at error level even though this message only reports progress.
                    m_Logger.error(String.format("Exporting \"%s\"...", logPathParamValue));
                }

                if (logPathParamValue != null) {
                    File logPath = new File(logPathParamValue);
                    if (logPath.exists()) {

                        if (logPath.isDirectory()) {
                            String dataStoreFilePath = Pa3Utils.pa3LogFilePath(logPathParamValue);
                            File dataStore = new File(dataStoreFilePath);
                            if (dataStore.exists()) {
                                logPathParamValue = dataStoreFilePath;
                            }
                        }
                        // For example, a directory whose derived log file exists opens that file,
                        // while a plain existing file path is passed through as given.
                        openLog(logPathParamValue);
                    } else {
                        //Import case: show message and continue.
                        //Export case: terminate process.
                        if (AppCommandLineManager.getInstance().getExportParameters() == null) {
                            Pa3PopupDialog.showMsgDialogPredefined(Pa3PopupDialog.DIALOG_TYPE.MV_UNABLE_TO_CONNECT, logPathParamValue);
                        } else {
                            m_Logger.error(String.format("Export \"%s\" Failed", logPathParamValue));
                            // Still depends on closeLayoutsUndo, so a cancel from the save-layout
                            // prompt keeps the application open.
                            onAppClose();
                        }
                    }
                }
            }
        });
    }

    /**
     * Init UI stuff, attach listener, call all initializers
     */
    public void initUI() {

        // These defaults are set before any bars or frames are built so that the components
        // created afterwards pick them up.
        UIManager.put("ComboBox.selectionBackground", Pa3Constants.Colors.SECONDARY_SELECTION_TEXT_CONTEXT);
        UIManager.put("ComboBox.selectionForeground", Color.WHITE);
        UIManager.put("List.selectionBackground", Pa3Constants.Colors.SECONDARY_SELECTION_TEXT_CONTEXT);
        UIManager.put("List.selectionForeground", Color.WHITE);
        UIManager.put("SpinnerUI", AppSpinnerUiComponent.class.getName());
        UIManager.put("Table.selectionBackground", Pa3Constants.Colors.PRIMARY_SELECTION_TEXT_CONTEXT);

        // set main frame title, tool bar, status bar and menu bar
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        // The frame is passed as parent to this helper before any docking frames are created.
        Lm.setParent(this); //apply License Manager

        // add the WindowListener events
        addWindowListener(new WindowAdapter() {
            // Because the default close operation does nothing, this handler is the only path that
            // closes the window, and onAppClose may decline to close.
            @Override
            public void windowClosing(WindowEvent aCloseEvent) {
                super.windowClosing(aCloseEvent);
                onAppClose();
            }
        });

        // Saved docking layouts are stored and loaded under this profile key.
        getDockingManager().setProfileKey(PROFILE_NAME);
        getDockingManager().setOutlineMode(0);

        // The menu bar goes on the root pane, the tool bar on the north edge and the status bar on
        // the south edge of the frame.
        createDefaultMenuBar();
        createDefaultToolBar();
        createDefaultStatusBar();

        getDockingManager().setTabbedPaneCustomizer(new DockingManager.TabbedPaneCustomizer() {
            @Override
            public void customize(JideTabbedPane aTabbedPane) {
                // Applied to every tabbed pane the docking manager creates, so each data-view tab
                // shows its own close button and the active tab is bold.
                aTabbedPane.setShowCloseButtonOnTab(true);
                aTabbedPane.setBoldActiveTab(true);
                aTabbedPane.setTabResizeMode(1);
            }
        });

        // These docking options are set before any frame is added in createTabs.
        getDockingManager().setInitSplitPriority(1);
        getDockingManager().setSideDockAllowed(false);
        getDockingManager().setFloatAllTabs(true);
        getDockingManager().setDragAllTabs(true);
        // Gives wait dialogs this frame's content pane as the window they belong to.
        Pa3WaitDialog.setRootWindow(getContentPane());
    }

    /**
     * Init plugins
     */
    private void initModules() {
        // Common modules are loaded in the first place
        if (AppConfigurationManager.getInstance().isAllMandatoryPathsCorrect()) {
            // loading Common modules
            m_Logger.info("Start loading Common Data View modules...");
            // Common modules load first and separately, before the data view, import, decoder and
            // exporter modules that follow.
            m_ModuleEngine.loadModulesCommon(AppConfigurationManager.getInstance().getModulesInstallPaths(Pa3ModuleInterface.PA3_MODULE_TYPE.TYPE_COMMON));
            // loading Data View modules
            m_Logger.info("Start loading Data View modules...");
            m_ModuleEngine.loadModules(AppConfigurationManager.getInstance().getModulesInstallPaths(Pa3ModuleInterface.PA3_MODULE_TYPE.TYPE_DATA_VIEW));
            // loading Log Import modules
            m_Logger.info("Start loading Log Import modules...");
            m_ModuleEngine.loadModules(AppConfigurationManager.getInstance().getModulesInstallPaths(Pa3ModuleInterface.PA3_MODULE_TYPE.TYPE_LOG_IMPORT));
            // loading Decoder modules
            m_Logger.info("Start loading Decoder modules...");
            m_ModuleEngine.loadModules(AppConfigurationManager.getInstance().getModulesInstallPaths(Pa3ModuleInterface.PA3_MODULE_TYPE.TYPE_DECODER));
            // loading Exporters modules
            m_Logger.info("Start loading Exporters modules...");
            m_ModuleEngine.loadModules(AppConfigurationManager.getInstance().getModulesInstallPaths(Pa3ModuleInterface.PA3_MODULE_TYPE.TYPE_LOG_EXPORTER));

            m_Logger.info("Total loaded modules = [" + m_ModuleEngine.getPluginsCount() + "]");

            // Any incorrect module entry counts as a failed installation: the error dialog is
            // shown and the application exits, even though the other modules loaded.
            List<String> incorrectModules = AppConfigurationManager.getInstance().getIncorrectModulesInfo();
            if (incorrectModules.size() > 0) {
                processInstallationError(true);
            }
        } else {
            m_Logger.error("Mandatory keys are absent in registry for PA3 start");
            // With mandatory paths missing, no module is loaded before the error dialog and exit.
            processInstallationError(true);
        }
    }

    /**
     * Creates the core tabs
     */
    private void createTabs() {

        // Opens the layout-loading phase that start() completes with loadLayoutDataFromFile once
        // the core frames are added.
        getDockingManager().beginLoadLayoutData();

        createCoreTabs();

    }

    private void createCoreTabs() {
        // Creating the view manager frame also sets m_ViewManagerPanel, so getViewManagerPanel
        // returns null until this runs.
        getDockingManager().addFrame(createViewManagerFrame());
        if (!Pa3Utils.isModeViewer()) {
            // In viewer mode the result archive frame is never added, although its controller and
            // view are still created.
            getDockingManager().addFrame(createResultArchiveFrame());
        }
        attachWelcomeScreen();
    }

    /**
     * An empty source id never matches a frame, so the new frame joins the first existing
     * data-view frame, if any.
     */
    public void createDataViewFrame(Pa3PrimeDataViewInterface aDataView) {
        createDataViewFrameCopy(aDataView, "");
    }

    /**
     * Does nothing except reset the listeners when a frame with the view's id already exists.
     * Otherwise the new frame is placed next to the frame keyed by aSourceViewId or, failing that,
     * the first data-view frame in docking order that is docked or is floating and visible.
     * Listeners are removed first and re-added after placement, so placement does not fire them.
     */
    public void createDataViewFrameCopy(Pa3PrimeDataViewInterface aDataView, String aSourceViewId) {
        removeDataViewFrameListeners();
        if (getDockingManager().getFrame(aDataView.getId()) == null) {
            // The frame key is the data view id and the title comes from the layout manager's
            // id-to-title mapping.
            DockableFrame dataViewFrame = createDataViewFrame(m_LayoutManager.getViewTitleById(aDataView.getId()), aDataView);
            dataViewFrame.putClientProperty(PROP_FRAME_TYPE, FRAME_TYPE.DATA_VIEW);
            getDockingManager().addFrame(dataViewFrame);
            DockableFrame sourceFrame = getDockingManager().getFrame(aSourceViewId);

            if (sourceFrame == null) {
                for (DockingManager.FrameHandle h : getDockingManager().getOrderedFrames()) {
                    String key = h.getKey();
                    // Skips the frame just added so that it never becomes its own source.
                    if (key.equals(dataViewFrame.getKey())) continue;
                    DockableFrame frame = getDockingManager().getFrame(key);
                    // Frames without the DATA_VIEW tag, such as the view manager, archive, welcome
                    // and related frames, are never used as a source.
                    if (frame != null && FRAME_TYPE.DATA_VIEW.equals(frame.getClientProperty(PROP_FRAME_TYPE))
                            && (!frame.isFloated() || frame.isVisible())) {
                        sourceFrame = frame;
                        break;
                    }
                }
            }


            if (sourceFrame != null) {
                if (sourceFrame.isFloated()) {
                    // A floating source makes the new frame float at the same screen position and
                    // size, for example a source at 100,100 sized 640x480 gives the new frame that
                    // same rectangle.
                    getDockingManager().floatFrame(dataViewFrame.getKey(), new Rectangle(sourceFrame.getLocationOnScreen(), sourceFrame.getSize()), true);
                } else {
                    // A docked source gets the new frame moved onto it, so both share its place in
                    // the layout.
                    getDockingManager().moveFrame(dataViewFrame.getKey(), sourceFrame.getKey());
                }
            }
        }
        // Re-adding is deferred to the event queue, so the listeners return only after the current
        // docking changes are processed.
        addDataViewFrameListeners();

           
    }

    private void addEventListeners() {
        addDataViewFrameListeners();
        // Listeners are removed and re-added around every window state change, for example
        // maximize or restore, so resize events from the state change are not handled as frame
        // events.
        addWindowStateListener(new WindowAdapter() {
            @Override
            public void windowStateChanged(WindowEvent aEvent) {
                super.windowStateChanged(aEvent);
                removeDataViewFrameListeners(); //remove listeners before change and add after Maximize.
                addDataViewFrameListeners();
            }
        });
        AppSystemEventManager.getInstance().addSystemEventListener(new AppSystemEventListener());
        // Any thread that dies from an uncaught exception shows a fatal dialog with the exception
        // text, logs the stack trace, then sends a closing event to the frame, which leads into
        // onAppClose.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread aCurThread, Throwable aException) {
                AppExpandableDialog exceptionDialog = new AppExpandableDialog(Pa3StringFactory.Message.FATAL,
                        AppStringFactory.Dialog.EXIT_ON_EXCEPTION + " (" + aException.toString() + ")",
                        Pa3Utils.exceptionToString(aException),
                        AppExpandableDialog.DIALOG_TYPE.TYPE_ERROR);
                m_Logger.info(Pa3Utils.exceptionToString(aException));
                exceptionDialog.showDialog();
                // processWindowEvent delivers the event straight to this frame's window listeners,
                // so the windowClosing handler from initUI runs.
                processWindowEvent(new WindowEvent(m_AppInstance, WindowEvent.WINDOW_CLOSING));
            }
        });
    }

    /**
     * Creates status bar as default implementation
     */
    public void createDefaultStatusBar() {
        // Added with BorderLayout.SOUTH, below the docking area.
        add(AppStatusBarManager.getInstance().createStatusBar(), BorderLayout.SOUTH);
    }

    /**
     * Creates tool bar by default implementation
     */
    public void createDefaultToolBar() {
        // Added with BorderLayout.NORTH, above the docking area.
        add(AppToolBarManager.getInstance().createDefault(), BorderLayout.NORTH);
    }

    /**
     * Creates main menu for the application
     */
    public void createDefaultMenuBar() {
        // add menu bar to the main frame, here we may implement new skin technology
        setJMenuBar(AppMenuBarManager.getInstance().createMenuBar());
    }

    /**
     * Activates frame window with a special name
     *
     * @param aTitle - frame window name
     */
    public void showFrame(String aTitle) {
        // Translates the title through the layout manager, so the title must be one it knows.
        String viewId = m_LayoutManager.getViewIdByTitle(aTitle);
        showFrameById(viewId);
    }

    /**
     * Shows the frame without changing focus only when it exists and is not already active;
     * unknown ids are ignored. Listeners are removed and re-added around the change like the other
     * docking operations.
     */
    public void showFrameById(String aId) {
        removeDataViewFrameListeners(); //remove listeners before change and add after Maximize.
        DockableFrame frame = getDockingManager().getFrame(aId);
        if (frame != null){
            if (!frame.isActive()){
                getDockingManager().showFrame(aId, false);
           }
        }
        addDataViewFrameListeners();
    }

    /**
     * Hides frame window with a special name
     *
     * @param aTitle - frame window name
     */
    public void hideFrame(String aTitle) {
        // Hides by the view id the layout manager maps from the title.
        getDockingManager().hideFrame(m_LayoutManager.getViewIdByTitle(aTitle));
    }
    
    public void hideFrameById(String aId) {
        getDockingManager().hideFrame(aId);
    }

    /**
     * Handler for application closing
     */
    public void onAppClose() {
        m_Logger.info("Pa3 application onAppClose(): Start");
        // Proceeds only when the layout step returns STATUS_OK; a cancel in the save-layout prompt
        // leaves everything open. Otherwise decoders are released, the data store is closed,
        // listeners are removed, the frame is disposed and the application exits with code 0, in
        // that order.
        if (closeLayoutsUndo() == Pa3Constants.PA3_STATUS.STATUS_OK) {
            // release the decoders
            AppDecoderManager.getInstance().release();
            // close database connection
            closeDataStore();
            removeDataViewFrameListeners();

            this.dispose();
            Pa3Utils.interruptApplication(0);
        }
    }

    /**
     * Create a view manager frame and populate it with data view list
     *
     * @return dockable frame holding the views list
     */
    protected DockableFrame createViewManagerFrame() {
        // Builds the left-hand frame that lists the data views, with a custom title made of the
        // icon, a 10-pixel gap and the title label.
        DockableFrame frame = new DockableFrame(AppStringFactory.Common.FRAME_VIEW_MANAGER_TITLE);
        final ImageIcon icon = AppImageFactory.getImageIcon("/com/ralnoto/pa3/application/pa3guiapplication/resources/images/common/view_manager_icon.png");
        frame.setFrameIcon(icon);
        frame.getContext().setInitSide(8);
        frame.setInitMode(4);
        frame.setDockedWidth(VIEW_MANAGER_DOCKED_WIDTH);
        frame.setAutohideWidth(VIEW_MANAGER_DOCKED_WIDTH);
        frame.setFocusable(false);
        frame.setAvailableButtons(13);
        frame.setShowContextMenu(false);
        JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        titlePanel.add(new JideLabel(icon));
        titlePanel.add(Box.createHorizontalStrut(10));
        titlePanel.add(new JLabel(AppStringFactory.Common.FRAME_VIEW_MANAGER_TITLE));
        frame.setTitleLabelComponent(titlePanel);
        frame.setToolTipText(AppStringFactory.Common.FRAME_VIEW_MANAGER_TOOLTIP);

        AppLayoutViewsToolBar viewManagerToolBar = new AppLayoutViewsToolBar();
        frame.getContentPane().add(viewManagerToolBar, BorderLayout.NORTH);
        // The panel receives the tool bar so it can drive it, and is kept in a field for later
        // access through getViewManagerPanel.
        m_ViewManagerPanel = new AppLayoutViewsWindow(viewManagerToolBar);
        JScrollPane scrollPane = new JScrollPane(m_ViewManagerPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // The scroll pane and its bars get names derived from the singleton's class name, so the
        // instance must already be set when this runs.
        scrollPane.setName("ScrollPane_" + m_AppInstance.getClass().getSimpleName());
        scrollPane.getHorizontalScrollBar().setName("HorizontalScrollBar_" + m_AppInstance.getClass().getSimpleName());
        scrollPane.getVerticalScrollBar().setName("VerticalScrollBar_" + m_AppInstance.getClass().getSimpleName());
        frame.getContentPane().add(scrollPane);
        // The maximum width is 310 plus 90, which is 400; the height follows the frame's current
        // preferred height.
        frame.setMaximumSize(new Dimension(VIEW_MANAGER_DOCKED_WIDTH + 90, frame.getPreferredSize().height));

        return frame;
    }

    /**
     * Same setup as the view manager frame but holding the result archive view, with its maximum
     * width fixed at 400.
     */
    protected DockableFrame createResultArchiveFrame() {
        DockableFrame frame = new DockableFrame(AppStringFactory.Common.FRAME_RESULT_VIEW_TITLE);
        final ImageIcon icon = AppImageFactory.getImageIcon("/com/ralnoto/pa3/application/pa3guiapplication/resources/images/common/results_view_manager_icon.png");
        frame.setFrameIcon(icon);
        frame.getContext().setInitSide(8);
        frame.setInitMode(4);
        frame.setDockedWidth(VIEW_MANAGER_DOCKED_WIDTH);
        frame.setAutohideWidth(VIEW_MANAGER_DOCKED_WIDTH);
        frame.setFocusable(false);
        frame.setAvailableButtons(13);
        frame.setShowContextMenu(false);
        JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        titlePanel.add(new JideLabel(icon));
        titlePanel.add(Box.createHorizontalStrut(10));
        titlePanel.add(new JLabel(AppStringFactory.Common.FRAME_RESULT_VIEW_TITLE));
        frame.setTitleLabelComponent(titlePanel);
        frame.setToolTipText(AppStringFactory.Common.FRAME_RESULT_VIEW_TITLE);
        frame.getContentPane().add(m_ResultArchiveView);
        frame.setMaximumSize(new Dimension(400, frame.getPreferredSize().height));
        return frame;
    }


    /**
     * The welcome frame has no fixed content: its content is rebuilt on each resize to fit the
     * welcome image to the available width.
     */
    protected DockableFrame createWelcomeFrame() {
        final DockableFrame frame = new DockableFrame(WELCOME_SCREEN);
        frame.getContext().setInitSide(16);
        frame.setInitMode(4);
        frame.setFocusable(false);
        frame.setAvailableButtons(1);
        frame.setShowContextMenu(false);
        frame.setToolTipText("Welcome Screen");
        ImageIcon splashImageIcon = new ImageIcon(getClass().getResource(AppImageFactory.AppCommon.IMAGE_WELCOME_SCREEN));
        final int imageHeight = splashImageIcon.getIconHeight();
        final int imageWidth = splashImageIcon.getIconWidth();
        // For example, an 800x600 image gives an aspect ratio of about 1.333.
        final float imageAspectRatio = (float) imageWidth / (float) imageHeight;

        // rescale the welcome image to the frame width when it is narrower than the image
        frame.getContentPane().addComponentListener(new ComponentListener() {
            @Override
            public void componentResized(ComponentEvent aE) {
                // When the content is at least as wide as the image, the image is shown at full
                // size. When narrower, it is scaled to the content width and to that width divided
                // by the aspect ratio; for example, 400 pixels wide with a ratio of 1.333 gives
                // 400x300.
                int pictureWidth = frame.getContentPane().getWidth();
                if (pictureWidth >= imageWidth) {
                    JLabel label = new JLabel(splashImageIcon);
                    JScrollPane scrollPane = new JScrollPane(label, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                    // The old content is removed first so that each resize leaves exactly one
                    // scroll pane.
                    frame.getContentPane().removeAll();
                    frame.getContentPane().add(scrollPane);
                } else {
                    int newih = (int) (pictureWidth / imageAspectRatio);
                    Image img = splashImageIcon.getImage();
                    // Both dimensions are clamped to at least 1, so a zero width during layout
                    // still produces a valid scaled image.
                    Image newimg = img.getScaledInstance(Math.max(1, pictureWidth), Math.max(1, newih), Image.SCALE_SMOOTH);
                    ImageIcon newicon = new ImageIcon(newimg);
                    JLabel label = new JLabel(newicon);
                    JScrollPane scrollPane = new JScrollPane(label, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                    frame.getContentPane().removeAll();
                    frame.getContentPane().add(scrollPane);
                }
            }

            @Override
            public void componentMoved(ComponentEvent aE) {
            }

            @Override
            public void componentShown(ComponentEvent aE) {
            }

            @Override
            public void componentHidden(ComponentEvent aE) {
            }
        });

        return frame;
    }

    public void attachWelcomeScreen() {
        // Adds the welcome frame only when no frame with its key exists, so repeated calls from
        // deactivateUi do not create duplicates.
        Object frame = getDockingManager().getFrame(WELCOME_SCREEN);
        if (frame == null) {
            getDockingManager().addFrame(createWelcomeFrame());
        }
    }

    public void destroyWelcomeScreen() {
        // Removes the frame by its key; attachWelcomeScreen can recreate it later.
        getDockingManager().removeFrame(WELCOME_SCREEN);
    }

    /**
     * Null until createTabs has built the view manager frame.
     */
    public AppLayoutViewsWindow getViewManagerPanel() {
        return m_ViewManagerPanel;
    }

    /**
     * The frame key is the data view id; the icon comes from the data view module looked up by
     * module name.
     */
    protected DockableFrame createDataViewFrame(String aName, Pa3DataViewInterface aDataView) {
        DockableFrame frame = new DockableFrame(aDataView.getId(),
                AppModuleManager.getInstance().getDataViewModule(aDataView.getModuleName()).getIcon());

        // The close action is bound to the view id and the PRIMARY window group instead of the
        // default close behaviour.
        AppDataViewCloseAction closeAction = new AppDataViewCloseAction(aDataView.getId(), getDockingManager(),
                AppDataViewCloseAction.WINDOW_GROUP.PRIMARY);
        frame.setCloseAction(closeAction);

        frame.setAvailableButtons(9);
        frame.setShowContextMenu(false);

        frame.setTitle(aName);

        setFrameTile(frame, aDataView);

        frame.getContext().setInitMode(4);
        frame.getContext().setInitSide(16);
        frame.getContext().setInitIndex(0);
        // Preferred size 640x480 and minimum size 40x40 apply when the docking manager sizes the
        // new frame.
        frame.setPreferredSize(new Dimension(640, 480));
        frame.setMinimumSize(new Dimension(40, 40));
        frame.setTabTitle(aName);
        return frame;
    }


    /**
     * Rebuilds the title component from the frame's current title, so it must be called again
     * whenever the title changes.
     */
    private void setFrameTile(DockableFrame aFrame, Pa3DataViewInterface aDataView) {
        JPanel titlePanel = new JPanel();
        BoxLayout titleLayout = new BoxLayout(titlePanel, BoxLayout.X_AXIS);

        titlePanel.setLayout(titleLayout);
        titlePanel.add(new JideLabel(AppModuleManager.getInstance().getDataViewModule(aDataView.getModuleName()).getIcon()));
        titlePanel.add(Box.createHorizontalStrut(10));

        titlePanel.add(new JLabel(aFrame.getTitle()) {
            @Override
            public Dimension getPreferredSize() {
                // A preferred width of zero keeps a long title from widening the title panel; only
                // the label's height counts.
                return new Dimension(0, super.getPreferredSize().height);
            }
        });

        aFrame.setTitleLabelComponent(titlePanel);
    }

    /**
     * Returns STATUS_FAIL when either argument is null or no frame has the view's id. Otherwise it
     * sets the name, title and tab title and rebuilds the title panel, whose label holds a copy of
     * the old text.
     */
    public Pa3Constants.PA3_STATUS setDataViewFrameTitle(final Pa3DataViewInterface aDataView, String aTitle) {

        if ((aDataView != null) && (aTitle != null)) {
            DockableFrame dataViewFrame = getDockingManager().getFrame(aDataView.getId());
            if (dataViewFrame != null) {
                dataViewFrame.setName(aTitle);
                dataViewFrame.setTitle(aTitle);
                dataViewFrame.setTabTitle(aTitle);
                setFrameTile(dataViewFrame, aDataView);
                return (Pa3Constants.PA3_STATUS.STATUS_OK);
            }
        }

        return (Pa3Constants.PA3_STATUS.STATUS_FAIL);
    }

    /**
     * Removes every dockable-frame listener from the docking manager and every component listener
     * from every frame, not only the ones added by addDataViewFrameListeners.
     */
    public void removeDataViewFrameListeners() {
        for (DockableFrameListener aListener : getDockingManager().getDockableFrameListeners()) {
            getDockingManager().removeDockableFrameListener(aListener);
        }
        for (String frameKey : getDockingManager().getAllFrameNames()) {
            DockableFrame frame = getDockingManager().getFrame(frameKey);
            for (ComponentListener listener : frame.getComponentListeners()) {
                frame.removeComponentListener(listener);
            }
        }
    }

    /**
     * Adds a new dockable-frame listener and the shared component listener to all current frames,
     * deferred to the event queue. Calling it twice without a removal in between leaves two
     * dockable-frame listeners registered.
     */
    public void addDataViewFrameListeners() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                getDockingManager().addDockableFrameListener(new AppDockableFrameEventListener());

                for (String frameKey : getDockingManager().getAllFrameNames()) {
                    getDockingManager().getFrame(frameKey).addComponentListener(m_AppDataViewFrameComponentEventListener);
                }
            }
        });
    }

    /**
     * Thin pass-through so callers can update the status bar through the core.
     */
    public void setStatusBarLogFileName(String aFileName) {
        AppStatusBarManager.getInstance().setStatusBarLogFileName(aFileName);
    }

    /**
     * Activate next frame with DataView
     */
    public void activateNextFrame() {
        // The walk starts from the active frame key and stops at the first frame whose key matches
        // a data view id, for example with A active, B not a data view and C a data view, C is
        // activated.
        String currentName = getDockingManager().getActiveFrameKey();
        String iterator = getDockingManager().getActiveFrameKey();
        if (currentName == null) {
            // With no active frame the walk starts at the first frame and ends at the last one.
            currentName = getDockingManager().getPreviousFrame(null);
        }
        do {
            // A null key returned here ends the walk.
            iterator = getDockingManager().getNextFrame(iterator);
            if (iterator == null) {
                return;
            }
            for (Pa3DataViewInterface plugin : m_ModuleManager.getDataViews()) {
                if (plugin.getId().equals(iterator)) {
                    getDockingManager().activateFrame(iterator);
                    return;
                }
            }
        } while (!iterator.equals(currentName));
    }

    /**
     * A null path is ignored. The import itself is posted to the event queue, so this method
     * returns before the import starts.
     */
    public void openLog(final String aLogFolderPath) {
        if (aLogFolderPath != null) {
            final File logFile = new File(aLogFolderPath);
            try {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        AppDataImportManager.getInstance().startImport(logFile);
                    }
                });
            } catch (PersistenceException e) {
                org.apache.log4j.Logger.getLogger(AppActionListenerMenuBar.class).error(Pa3Utils.exceptionToString(e));
                // On this path the archive view is refreshed and an import-failure system event is
                // posted with the unable-to-connect status and the path.
                getInstance().getResultArchiveController().refresh();
                AppDataImportManager.getInstance().postSystemEvent(AppSystemEvent.SYSTEM_EVENT.LOGS_IMPORT_FAIL,
                        Pa3Constants.PA3_LOG_IMPORT_STATUS.STATUS_IMPORT_UNABLE_TO_CONNECT, aLogFolderPath);
            }
        }
    }

    /**
     * Shows the installation error dialog; with the flag set the application then exits with code
     * 0.
     */
    private void processInstallationError(boolean aIsInterruptRequired) {
        Pa3PopupDialog.createMsgDialog(Pa3PopupDialog.DIALOG_TYPE.US_INSTALLATION_ERROR).showMsgDialog();
        if (aIsInterruptRequired) {
            Pa3Utils.interruptApplication(0);
        }
    }

    /**
     * Deferred to the event queue so the frame is activated after any pending docking changes.
     */
    public void activateFrame(final String aKey) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                getDockingManager().activateFrame(aKey);
            }
        });
    }

    /**
     * Returns the UI to its no-data state: selection and data-available flags are cleared, two
     * tool bar elements and the view manager are disabled, all views are closed, the menu is
     * deactivated, the status bar shows "None" and the welcome frame comes back.
     */
    public void deactivateUi() {
        getViewManagerPanel().clearSelection();

        for (Pa3PrimeDataViewModuleInterface module : AppModuleManager.getInstance().getDataViewModules()){
            module.clearDataAvailableStatus();
        }

        AppToolBarManager appToolBarManager = AppToolBarManager.getInstance();
        if (appToolBarManager != null) {
            appToolBarManager.setElementEnabled(AppToolBarManager.TOOLBAR_ELEMENT.SYSTEM_LEFT, false);
            appToolBarManager.setElementEnabled(AppToolBarManager.TOOLBAR_ELEMENT.SAVE_LAYOUT, false);
        }

        AppCore appCore = getInstance();
        if (appCore != null) {
            AppLayoutViewsWindow viewManagerPanel = appCore.getViewManagerPanel();
            if (viewManagerPanel != null){
                viewManagerPanel.setEnabled(false);
                viewManagerPanel.deactivateToolBar();
            }
        }
        AppLayoutManager appLayoutManager = AppLayoutManager.getInstance();
        if (appLayoutManager != null) {
            appLayoutManager.closeAllViews();
        }

        AppMenuBarManager.getInstance().deactivate();
        AppStatusBarManager.getInstance().setStatusBarLogFileName("None");
        attachWelcomeScreen();    //Show @ Welcome Screen
    }

    /**
     * Close current data store.
     */
    public void closeDataStore() {
        //Close data store
        AppDataStoreManagerInterface dataStoreManager = AppDataStore.getInstance();
        // Closes only when a store is open, so calling it twice is harmless.
        if (dataStoreManager.isCurrentlyOpen()) {
            dataStoreManager.closeDataStore();
        }
    }

    /**
     * Unlike closeLayoutsUndo, the prompt here cannot stop the close: a result of 4 saves the
     * layout first and any other result closes without saving.
     */
    public void closeLayoutsNoUndo() {
        if (m_LayoutManager != null && m_LayoutManager.isLayoutDirty()) {
            switch (Pa3PopupDialog.showMsgDialogPredefined(Pa3PopupDialog.DIALOG_TYPE.US_SAVE_LAYOUT)) {
                case 4:
                    m_LayoutManager.saveLayout();
                    break;
                default:
                    break;
            }
        }
        closeLayouts();
    }

    public Pa3Constants.PA3_STATUS closeLayoutsUndo() {
        // With no unsaved layout changes no prompt appears and the layouts close directly.
        if (m_LayoutManager != null && m_LayoutManager.isLayoutDirty()) {
            switch (Pa3PopupDialog.showMsgDialogPredefined(Pa3PopupDialog.DIALOG_TYPE.US_SAVE_LAYOUT_UNDO)) {
                case 2:
                    // A result of 2 returns STATUS_FAIL without closing anything; onAppClose then
                    // stops.
                    return Pa3Constants.PA3_STATUS.STATUS_FAIL;
                case 4:
                    m_LayoutManager.saveLayout();
                    break;
                default:
                    break;
            }
        }
        closeLayouts();
        return Pa3Constants.PA3_STATUS.STATUS_OK;
    }

    /**
     * Closes all views, resets the UI through deactivateUi, clears the dirty flag and refreshes
     * the view table, in that order.
     */
    private void closeLayouts() {
        m_LayoutManager.closeAllViews();
        deactivateUi();
        m_LayoutManager.setDirty(false);
        getViewManagerPanel().updateTable();
    }

    public boolean isAnyFrameActive() {
        // Delegates to the docking manager's own active state.
        return getDockingManager().isActive();
    }

    public AppResultArchiveManager getResultArchiveController() {
        return m_ResultArchiveController;
    }

    @Override
    public void setTitle(String aTitle) {
        // An empty title shows only the default title; any other gives "title - default", for
        // example "run.db" becomes "run.db - " plus the default. A null argument throws from
        // isEmpty.
        if (aTitle.isEmpty()) {
            super.setTitle(m_DefaultTitle);
        } else {
            super.setTitle(aTitle + " - " + m_DefaultTitle);
        }
    }

    /**
     * Returns an instance of the application
     *
     * @return application instance
     */
    public static AppCore getInstance() {
        return m_AppInstance;
    }

    /**
     * Initializes an instance for the application
     *
     * @param aTitle          - application title
     * @param aSplashScreen - application splash screen
     * @return AppCore instance
     * @throws HeadlessException
     */
    public static AppCore initInstance(String aTitle, AppSplashScreen aSplashScreen) throws HeadlessException {
        // Each call constructs a new frame and replaces the stored instance; the constructor has
        // already set it once.
        m_AppInstance = new AppCore(aTitle, aSplashScreen);
        m_AppInstance.setName(m_AppInstance.getClass().getSimpleName());
        return m_AppInstance;
    }

    /**
     * Used by the constructor so the instance is reachable before construction finishes.
     */
    private static void setAppCore(AppCore aAppCore) {
        m_AppInstance = aAppCore;
    }
}
