package com.ralnoto.pa3.application.pa3guiapplication.listeners;

import com.ralnoto.pa3.application.pa3configurationmanager.interfaces.AppConfigurationInterface;
import com.ralnoto.pa3.application.pa3configurationmanager.managers.AppConfigurationManager;
import com.ralnoto.pa3.application.pa3datastore.AppDataStore;
import com.ralnoto.pa3.application.pa3datastore.interfaces.AppDataStoreManagerInterface;
import com.ralnoto.pa3.application.pa3guiapplication.core.AppCore;
import com.ralnoto.pa3.application.pa3guiapplication.dialogs.AppAboutDialog;
import com.ralnoto.pa3.application.pa3guiapplication.dialogs.AppExportLogDialog;
import com.ralnoto.pa3.application.pa3guiapplication.dialogs.AppLogsDialog;
import com.ralnoto.pa3.application.pa3guiapplication.dialogs.AppSettingsDialog;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppDataExportManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppLayoutManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppModuleManager;
import com.ralnoto.pa3.application.pa3guiapplication.resources.AppStringFactory;
import com.ralnoto.pa3.frm.dialogs.Pa3PopupDialog;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3DataExportModuleInterface;
import com.ralnoto.pa3.frm.interfaces.views.Pa3PrimeDataViewInterface;
import com.ralnoto.pa3.frm.models.entities.Pa3KeyDescriptor;
import com.ralnoto.pa3.frm.utils.Pa3Utils;

import java.awt.AWTException;
import java.awt.Desktop;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Handles the action commands issued by the top menu bar.
 */
public class AppActionListenerMenuBar implements ActionListener {

	//---------------------------
	// MEMBER DATA
	//---------------------------
	
	/**
	 * The reference to the GUI application
	 */
	private AppCore m_App = null;
	
    /**
     * Client property key under which menu items store a module or view name, read by the Help and
     * View plugin handlers.
     */
    public static final String ACTION_PLUGIN_PROPERTY = "PLUGIN_PROPERTY";
    
    /* This map contains relations between module names and module HTML help */
	private static final Map<String, String> MODULE_NAME_2_HELP_NAME;
	
    /**
     * Reference to the log4j.
     */
    private static Logger m_Logger = Logger.getLogger(AppActionListenerMenuBar.class);
	
	/* Default directory path for exporting */
	private static final String DEFAULT_EXPORT_FOLDER = "C:/temp";
	
    //---------------------------
    // CONSTANTS & ENUMS
    //---------------------------
	
	/**
	  * Lists all known action commands issued by the top menu components.
	  */
	 public enum APP_MENU_BAR_CMD {
		
		APP_MENU_BAR_CMD_NONE,
		APP_MENU_BAR_CMD_EXIT,
		APP_MENU_BAR_CMD_OPEN,
		APP_MENU_BAR_CMD_IMPORT,
		APP_MENU_BAR_CMD_SAVE,
		APP_MENU_BAR_CMD_ABOUT,		
		APP_MENU_BAR_CMD_HELP,
		APP_MENU_BAR_CMD_AUTO_SAVE,
		APP_MENU_BAR_CMD_PREFS,
		APP_MENU_BAR_CMD_EXPORT,
		APP_MENU_BAR_CMD_EDIT_COPY,
		APP_MENU_BAR_CMD_EDIT_SELECT_ALL,
		APP_MENU_BAR_CMD_VIEW_BOOKMARKS,
		APP_MENU_BAR_CMD_VIEW_MANAGER,
		APP_MENU_BAR_CMD_RESULT_VIEW,
		APP_MENU_BAR_CMD_ADD_RESULT_FOLDER,
		APP_MENU_BAR_CMD_VIEW_DETAILED_WINDOW,
		APP_MENU_BAR_CMD_VIEW_PLUGIN,
	}

	//---------------------------
	// CONSTRUCTORS
	//---------------------------

	/**
	 * Class constructor.
	 */
	public AppActionListenerMenuBar() {
	}

	/**
	 * Class constructor.
	 * 
	 * @param aApplication Parent application.
	 */
	public AppActionListenerMenuBar(AppCore aApplication) {
		m_App = aApplication;
	}

	//---------------------------
	// ACCESSORS / MUTATORS
	//---------------------------
	
	public void setApp(AppCore aApp) {
		m_App = aApp;
	}
	
	//---------------------------
	// PUBLIC METHODS LOOSELY COUPLED WITH DEPENDENT CLASSES
	//---------------------------

	@Override
	public void actionPerformed(ActionEvent aEvent) {
        // Command names must match the enum constant names exactly, because valueOf is case
        // sensitive.
        APP_MENU_BAR_CMD cmd = APP_MENU_BAR_CMD.APP_MENU_BAR_CMD_NONE;

        // Action commands that are not enum constants are ignored without any message.
        try { cmd = APP_MENU_BAR_CMD.valueOf(aEvent.getActionCommand()); }
        catch (IllegalArgumentException ex) { return; }
        
        switch (cmd) {
        case APP_MENU_BAR_CMD_NONE:
            break;
            
        case APP_MENU_BAR_CMD_OPEN:
        	doActionAppOpen(JFileChooser.FILES_ONLY);
            break;
            
        case APP_MENU_BAR_CMD_IMPORT:
        	doActionAppOpen(JFileChooser.DIRECTORIES_ONLY);
        	break;
        	
        case APP_MENU_BAR_CMD_SAVE:
        	doActionAppSave();
        	break;
        	
		case APP_MENU_BAR_CMD_EXIT:
			doActionAppExit();
			break;
			
        case APP_MENU_BAR_CMD_ABOUT:
        	doActionAppAbout();
            break;
            
		case APP_MENU_BAR_CMD_HELP:
			// The casts in these cases assume the Help, checkbox and plugin items were created
			// with the matching Swing component class; any other source throws ClassCastException.
			doActionAppHelp((JMenuItem) aEvent.getSource());
			break;
			
		case APP_MENU_BAR_CMD_AUTO_SAVE:
			doActionAppAutoSave();
			break;

		case APP_MENU_BAR_CMD_PREFS:
			doActionAppPrefs();
			break;
			
		case APP_MENU_BAR_CMD_EXPORT:
			doActionAppExport();
			break;
			
		case APP_MENU_BAR_CMD_EDIT_COPY:
			// Copy runs only when the modifiers are not exactly CTRL_MASK, so pressing Ctrl+C does
			// not trigger a second, synthetic Ctrl+C.
			if (aEvent.getModifiers() != ActionEvent.CTRL_MASK) {
				doActionAppEditCopy();
			}
			break;
			
		case APP_MENU_BAR_CMD_EDIT_SELECT_ALL:
			// Same rule as Copy: a Ctrl+A accelerator does not fire a second, synthetic Ctrl+A.
			if (aEvent.getModifiers() != ActionEvent.CTRL_MASK) {
				doActionAppEditSelectAll();
			}
			break;
			
		case APP_MENU_BAR_CMD_VIEW_MANAGER:
			doActionAppViewManagerStart((JCheckBoxMenuItem) aEvent.getSource());
			break;
			
		case APP_MENU_BAR_CMD_RESULT_VIEW:
			doActionAppResultView((JCheckBoxMenuItem) aEvent.getSource());
			break;
			
		case APP_MENU_BAR_CMD_ADD_RESULT_FOLDER:
			doActionAppAddResultFolder();
			break;
			
		case APP_MENU_BAR_CMD_VIEW_DETAILED_WINDOW:
			doActionAppViewDetailed((JCheckBoxMenuItem) aEvent.getSource());
			break;
			
		case APP_MENU_BAR_CMD_VIEW_BOOKMARKS:
			doActionAppViewBookmarks();
			break;
						
		case APP_MENU_BAR_CMD_VIEW_PLUGIN:
			doActionHandleDataView((JComponent) aEvent.getSource());				
			break;

        default:
            // Unreachable while every enum constant has its own case; it runs only if a new
            // constant is added without a case.
            System.out.println("AppActionListenerMenuBar: Unknown Menu Bar action!");
            break;
        }
	}
	
	//---------------------------
	// PRIVATE METHODS
	//---------------------------
	
	/**
	 * This function is invoked when user selects appropriate Help menu item to open the application
	 * online help compiled in the HTML format.
	 * 
	 * @param aModuleName Instance of JMenuItem component, selected by user in Help menu list.
	 */	
	private void doActionAppHelp(JMenuItem aModuleName) {	
		// A missing property gives null, which maps to the general index page; any other unmapped
		// name gives null help and a path ending in "null".
		final String moduleName = (String) aModuleName.getClientProperty(ACTION_PLUGIN_PROPERTY);
		final String moduleHelp = MODULE_NAME_2_HELP_NAME.get(moduleName);
		
		try {
			// Path of the running jar or class directory; the help path is resolved against its
			// grandparent directory.
			File currentRunJar = new File(AppActionListenerMenuBar.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath());
			File jarParent = new File(currentRunJar.getParent());
			// Plain string concatenation, so moduleHelp must begin with a separator.
			File htmlFile = new File(jarParent.getParent() + moduleHelp);
			Desktop.getDesktop().browse(htmlFile.toURI());
		} catch (URISyntaxException | IOException e) {
			Pa3PopupDialog.showMsgDialogPredefined(Pa3PopupDialog.DIALOG_TYPE.SIMPLE_ERROR_DIALOG,
					AppStringFactory.Message.MESSAGE_UNABLE_OPEN_HELP);
		}	
	}	
	
	/**
	 * This handler is invoked when user selects appropriate View menu item.
	 * 
	 * @param aSource Instance of the current menu item.
	 */
	private void doActionHandleDataView(JComponent aSource) {
        // The same property value must be a view name known both to the layout manager and to the
        // view manager panel.
        AppLayoutManager.getInstance().activateView((String) aSource.getClientProperty(ACTION_PLUGIN_PROPERTY));
        m_App.getViewManagerPanel().selectViewItem((String) aSource.getClientProperty(ACTION_PLUGIN_PROPERTY));
	}
	
	/**
	 * This handler is invoked when user selects the Result View menu item from the View menu.
	 * 
	 * @param aMenuItem Instance of the current menu item.
	 */
	private void doActionAppResultView(JCheckBoxMenuItem aMenuItem) {
		// The checkbox state has already toggled by the time the action fires, so unchecked means
		// hide.
		if (!aMenuItem.getState()) {
    		m_App.hideFrameById(AppStringFactory.Common.FRAME_RESULT_VIEW_TITLE);		
		} else {
			m_App.showFrameById(AppStringFactory.Common.FRAME_RESULT_VIEW_TITLE);			
		}
	}

	/**
	 * This handler is invoked when user selects the Add result folder menu item from the File menu.
	 * 
	 */
	private void doActionAppAddResultFolder() {
		m_App.getResultArchiveController().addResultFolder();
	}
	
	/**
	 * This handler is invoked when user selects the View manager menu item from the View menu.
	 * 
	 * @param aMenuItem Instance of the current menu item.
	 */	
	private void doActionAppViewManagerStart(JCheckBoxMenuItem aMenuItem) {				
        if (!aMenuItem.getState()) {
        	m_App.hideFrameById(AppStringFactory.Common.FRAME_VIEW_MANAGER_TITLE);		
		} else {
			m_App.showFrameById(AppStringFactory.Common.FRAME_VIEW_MANAGER_TITLE);			
		}
	}
	
	/**
	 * This handler is invoked when user selects the Detailed Information
	 * window menu item from the View menu.
	 * 
	 * @param aMenuItem Instance of the current menu item.
	 */
	private void doActionAppViewDetailed(JCheckBoxMenuItem aMenuItem) {				
        if (!aMenuItem.getState()) {
        	m_App.hideFrameById(AppStringFactory.Common.FRAME_DETAILED_WINDOW_TITLE);		
		} else {
			m_App.showFrameById(AppStringFactory.Common.FRAME_DETAILED_WINDOW_TITLE);			
		}
	}
	
	/**
	 * This handler is invoked when user select the Bookmarks view menu item from the View menu.
	 * 
	 */	
	private void doActionAppViewBookmarks() {
		JOptionPane.showMessageDialog(m_App, "doActionAppViewBookmarks()");
	}
	
	/**
	 * This handler is invoked when user select the Copy menu item from the Edit menu.
	 * 
	 */
	private void doActionAppEditCopy() {
	    try {
	        // Robot sends real key events to whichever component holds focus, so Copy and Select
	        // All act on the focused component.
	        Robot robot = new Robot();
	        // A 10 ms pause after each key event lets the press and release sequence register in
	        // order.
	        robot.setAutoDelay(10);
	        robot.keyPress(KeyEvent.VK_CONTROL);
	        robot.keyPress(KeyEvent.VK_C);
	        robot.keyRelease(KeyEvent.VK_C);
	        // Release order mirrors press order so Ctrl is held for the whole keystroke.
	        robot.keyRelease(KeyEvent.VK_CONTROL);
	    } catch (AWTException aEx) {
			m_Logger.error(aEx);
	    }
	}
	
	/**
	 * This handler is invoked when user select the Select All menu item from the Edit menu.
	 * 
	 */	
	private void doActionAppEditSelectAll() {
	    try {
	        Robot robot = new Robot();
	        robot.setAutoDelay(10);
	        robot.keyPress(KeyEvent.VK_CONTROL);
	        robot.keyPress(KeyEvent.VK_A);
	        robot.keyRelease(KeyEvent.VK_A);
	        robot.keyRelease(KeyEvent.VK_CONTROL);
	    } catch (AWTException aEx) {
			m_Logger.error(aEx);
	    }
	}
	
	/**
	 * This handler is invoked when user select the Export menu item from the File menu.
	 * 
	 */
	private void doActionAppExport() {
        Set<Pa3DataExportModuleInterface> exports = AppModuleManager.getInstance().getExports();
        AppDataStoreManagerInterface dataStore = AppDataStore.getInstance();
        List<Pa3KeyDescriptor> descriptors = dataStore.getAvailableKeyDescriptors();
        Pa3PrimeDataViewInterface activeView = AppLayoutManager.getInstance().getActiveView();
        String dataViewModuleName = "";
        List<String> exportModuleList = new ArrayList<>();
        
        if (activeView != null) { 
        	dataViewModuleName = activeView.getModuleName();        	
       	} 			
		for(Pa3DataExportModuleInterface export : exports) {
			// Compatibility is checked against an empty module name when no view is active.
			if (export.isCompatible(descriptors, dataViewModuleName) == true) {
				// Each compatible module contributes its manifest Export-Format attribute as the
				// label shown in the dialog.
				exportModuleList.add(export.getManifest().getMainAttributes().getValue("Export-Format"));
			}
		}
		
		if (exportModuleList.isEmpty() == true) {			
			Pa3PopupDialog.showMsgDialogPredefined(Pa3PopupDialog.DIALOG_TYPE.SIMPLE_ERROR_DIALOG,
					AppStringFactory.Message.MESSAGE_EXPORT_FAILED);
			return;
		}
		
		File defaultDir = new File(DEFAULT_EXPORT_FOLDER);
		// mkdir's result is ignored; an existing or uncreatable folder is not reported.
		defaultDir.mkdir();

		final Map<String, String> result = new AppExportLogDialog(DEFAULT_EXPORT_FOLDER + File.separator, exportModuleList).showOpenDialog(m_App);
		// If the result hash map does not contain Export Module Name label
		// this means the no export process will be started
		if (result.get("ExportModuleName") != null) {
			// Deferred to a later pass of the event thread, so the active view is read again when
			// the export actually starts.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					final Pa3PrimeDataViewInterface activeDataView = AppLayoutManager.getInstance().getActiveView();					
					AppDataExportManager.getInstance().startExportProcessing(result.get("Path"),
							result.get("ExportModuleName"), activeDataView);
				}
			});
		}
	}
	
	/**
	 * This handler is invoked when user select the Preferences item from the Edit menu.
	 * 
	 */
	private void doActionAppPrefs() {
		AppSettingsDialog.showOptionsDialog(false, m_App);
	}
	
	/**
	 * This handler is invoked when user select the - Auto save item from the File menu.
	 * 
	 */
	private void doActionAppAutoSave() {
		Pa3PopupDialog.showMsgDialogPredefined(null, Pa3PopupDialog.DIALOG_TYPE.FEATURE_NOT_AVAILABLE,
		"AppActionListenerMenuBar.doActionAppAutoSave() method" );
	}
	
	
	/**
	 * This handler is invoked when user select the - Save item from the File menu.
	 * 
	 */
	private void doActionAppSave() {
		Pa3PopupDialog.showMsgDialogPredefined(null, Pa3PopupDialog.DIALOG_TYPE.FEATURE_NOT_AVAILABLE,
		"AppActionListenerMenuBar.doActionAppSave() method" );
	}
	
	/**
	 * This handler is invoked when user select the -- Open menu item from the File menu.
	 * 
	 * @param aSelectionMode Specifies whether a user can select file or directory
	 */	
	private void doActionAppOpen(int aSelectionMode) {
		AppConfigurationInterface preference = AppConfigurationManager.getInstance().getApplicationConfigurationInterface();
		// Whatever the dialog returns, including a cancel result, is passed straight to openLog.
		m_App.openLog(new AppLogsDialog(preference.getLastOpenedLog(), aSelectionMode).showOpenDialog(m_App));
	}
	
	/**
	 * This handler is invoked when user select the -- About menu item from the Help menu.
	 * 
	 */	
	private void doActionAppAbout() {
		final AppAboutDialog aboutDialog = new AppAboutDialog("About");
		aboutDialog.setVersionText(Pa3Utils.getImplementationVersion(AppCore.class));
		aboutDialog.addKeyListener(new KeyAdapter() {	    		

			@Override
			public void keyPressed(KeyEvent aEvent) {
	    		// Escape or Enter closes the dialog only while the dialog itself holds keyboard
	    		// focus.
	    		if (aEvent.getKeyCode() == KeyEvent.VK_ESCAPE || aEvent.getKeyCode() == KeyEvent.VK_ENTER) {
	    			aboutDialog.dispose();
	    		}
			}

		});
        aboutDialog.showDialog(m_App);		
	}
	
	/**
	 * This handler is invoked when user select the Exit menu item from the File menu.
	 * 
	 */
	private void doActionAppExit() {
		m_App.onAppClose();
	}

	//---------------------------
	// INITIALIZATIONS
	//---------------------------
	
	static {
		MODULE_NAME_2_HELP_NAME = new HashMap<String, String>();
		
		MODULE_NAME_2_HELP_NAME.put("TTCN View", "\\Docs\\html\\context\\Protocol Analyzer 3 User Guide\\TTCN_Data_View.html");
		MODULE_NAME_2_HELP_NAME.put("MSC View", "\\Docs\\html\\context\\Protocol Analyzer 3 User Guide\\MSC_Data_View_Screen.html");
		MODULE_NAME_2_HELP_NAME.put("Measurement View", "\\Docs\\html\\context\\Protocol Analyzer 3 User Guide\\Measurement_Data_View.html");
		// HashMap accepts a null key; this entry is the fallback for menu items that have no
		// plugin property.
		MODULE_NAME_2_HELP_NAME.put(null, "\\Docs\\html\\index.html");
	}
}
