/*
 * Builds the application's main menu bar with File, Edit, View and Help menus. Every item reports
 * to one shared AppActionListenerMenuBar through an action command named after an APP_MENU_BAR_CMD
 * constant. After construction, create() must be called first: it builds the menus and, if data is
 * already open, lists the current data views in the View menu. updateViewsSubMenu rebuilds the
 * View menu, syncs its checkboxes with the docking frames and re-adds the data views.
 * deactivateMenuItems cuts the View menu back to its fixed items and disables Edit. In viewer mode
 * the Result View, Preferences, Import and Add result folder items are never created.
 */
package com.ralnoto.pa3.application.pa3guiapplication.core;

import com.ralnoto.pa3.application.pa3configurationmanager.managers.AppConfigurationManager;
import com.ralnoto.pa3.application.pa3datastore.AppDataStore;
import com.ralnoto.pa3.application.pa3guiapplication.components.AppScrollableMenuComponent;
import com.ralnoto.pa3.application.pa3guiapplication.listeners.AppActionListenerMenuBar;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppLayoutManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppMenuBarManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppModuleManager;
import com.ralnoto.pa3.application.pa3guiapplication.models.AppDataViewSettingsModel;
import com.ralnoto.pa3.application.pa3guiapplication.resources.AppStringFactory;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3DataViewModuleInterface;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3ModuleInterface;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3PrimeDataViewModuleInterface;
import com.ralnoto.pa3.frm.utils.Pa3Utils;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.swing.JideMenu;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * Application Menu Bar
 * <p>
*/
public class AppMenuBar extends JMenuBar
{
    private static final long serialVersionUID = 7020402090602070116L;
    private static final Logger m_Logger = Logger.getLogger(AppMenuBar.class);
    /**
     * One listener instance serves every item in this bar; it receives the AppCore in the
     * constructor, and items differ only in action command and, for module and view entries, the
     * PLUGIN_PROPERTY client property.
     */
    private final AppActionListenerMenuBar m_ActionListener = new AppActionListenerMenuBar();
    /**
     * Holds the per-module help items currently in the Help menu, so updateViewsHelpMenu can
     * remove exactly these before it adds fresh ones.
     */
    private final List<JMenuItem> m_HelpViewItems = new ArrayList<JMenuItem>();

    private AppMenuBarManager m_MenuBarManager = null;
    /**
     * Assigned in create() and read by updateViewsSubMenu, addCurrentViews and
     * deactivateMenuItems, so none of those may run before create().
     */
    private JideMenu m_MenuView;
    private JideMenu m_MenuHelp;
    private JideMenu m_MenuEdit;

    /**
     * Copy and Select All are enabled only by addCurrentViews while data is open and disabled
     * again by deactivateMenuItems.
     */
    private JMenuItem m_MenuEditCopyItem;
    private JMenuItem m_MenuEditSelectAllItem;

    /**
     * The fixed View checkboxes are kept so they can be re-added after removeAll; the Result View
     * field stays null in viewer mode, which is why every re-add is guarded by isModeViewer.
     */
    private JCheckBoxMenuItem m_MenuViewViewManagerItem;
    private JCheckBoxMenuItem m_MenuViewResultViewItem;

    private AppCore m_App = null;
    
    /**
     * Application Menu Bar
     */   
    public AppMenuBar(AppMenuBarManager aManager, AppCore aApp)
    {
        super();
        m_MenuBarManager = aManager;
        m_App = aApp;
        // The listener gets the app before any item exists, so every later menu action can reach
        // it.
        m_ActionListener.setApp(m_App);
        
        //set identifier
        this.setName(this.getClass().getSimpleName());
    }

    // -----------------------------------------------------------------------------------
    // create
    // -----------------------------------------------------------------------------------
    /**
     * create the Menu Bar
     */
    public JMenuBar create()
    {
        // Menus are added left to right as File, Edit, View, Help; Edit and View must exist before
        // addCurrentViews, which enables m_MenuEdit and its items and appends to m_MenuView.
        this.setOpaque(false);

        //File Menu
        this.add(createMenuFile());

        //Edit Menu
        this.add(createMenuEdit());

        //View Menu
        m_MenuView = createMenuView();
        this.add(m_MenuView);
        
        //Help Menu
        this.add(createMenuHelp());
        
        //Views
        addCurrentViews();
        
        return this;
    }
    
    // -----------------------------------------------------------------------------------
    // createMenuHelp
    // -----------------------------------------------------------------------------------
    private JideMenu createMenuHelp()
    {
        // m_MenuHelp is assigned first because updateViewsHelpMenu, called at the end, reads the
        // field rather than a local.
        m_MenuHelp = new JideMenu(AppStringFactory.MainMenu.HELP);
        m_MenuHelp.setName(AppStringFactory.MainMenu.HELP);
        m_MenuHelp.setMnemonic(KeyEvent.VK_A);
        {
            JMenuItem menuHelpHelpItem = new JMenuItem(AppStringFactory.MainMenu.HELP_DOC);
            menuHelpHelpItem.setName(AppStringFactory.MainMenu.HELP_DOC);
            menuHelpHelpItem.setActionCommand(AppActionListenerMenuBar.APP_MENU_BAR_CMD.APP_MENU_BAR_CMD_HELP.name());
            menuHelpHelpItem.addActionListener(m_ActionListener);
            menuHelpHelpItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
            m_MenuHelp.add(menuHelpHelpItem);
        }
        m_MenuHelp.addSeparator();
        {
            JMenuItem menuHelpAboutItem = new JMenuItem(AppStringFactory.MainMenu.ABOUT);
            menuHelpAboutItem.setName(AppStringFactory.MainMenu.ABOUT);
            menuHelpAboutItem.setActionCommand(AppActionListenerMenuBar.APP_MENU_BAR_CMD.APP_MENU_BAR_CMD_ABOUT.name());
            menuHelpAboutItem.addActionListener(m_ActionListener);
            m_MenuHelp.add(menuHelpAboutItem);            
        }
        // At this point the menu holds Help document, separator and About, and the module help
        // items are inserted into the middle of that.
        updateViewsHelpMenu();
        return m_MenuHelp;
    }

    // -----------------------------------------------------------------------------------
    // updateViewsHelpMenu
    // -----------------------------------------------------------------------------------
    private void updateViewsHelpMenu()
    {
        //remove all views so that we may repopulate the menu
        for (JMenuItem item : m_HelpViewItems)
        {
            // Only items recorded in m_HelpViewItems are removed, so Help document, About and the
            // separators stay in place.
            m_MenuHelp.remove(item);
        }

        // Obtain Module Manager
        final AppModuleManager pluginManager = AppModuleManager.getInstance();

        // Obtain modules
        m_HelpViewItems.clear();
        // Each data view module from the module manager gets its own help entry.
        final Set<Pa3PrimeDataViewModuleInterface> modules = pluginManager.getDataViewModules();

        // Iterate through in order to add items into the Help menu
        m_MenuHelp.insertSeparator(1);
        for (final Pa3DataViewModuleInterface module : modules)
        {
            final JMenuItem menuViewHelpItem = new JMenuItem(module.getName());
            // This uses the same HELP command as the Help document item, and the module name in
            // PLUGIN_PROPERTY is the only value set on it that the general item lacks.
            menuViewHelpItem.setActionCommand(AppActionListenerMenuBar.APP_MENU_BAR_CMD.APP_MENU_BAR_CMD_HELP.name());
            menuViewHelpItem.putClientProperty("PLUGIN_PROPERTY", module.getName());
            menuViewHelpItem.addActionListener(m_ActionListener);
            m_HelpViewItems.add(menuViewHelpItem);
            // Worked example: after insertSeparator(1) the menu is [Help doc, sep, sep, About];
            // the first module goes to index 1+1=2, between the separators; the second to 2+1=3,
            // after the first. Modules therefore appear in set iteration order between the two
            // separators, and About stays last.
            m_MenuHelp.insert(menuViewHelpItem, m_HelpViewItems.size() + 1);
        }
    }
        
    // -----------------------------------------------------------------------------------
    // createMenuView
    // -----------------------------------------------------------------------------------
    private JideMenu createMenuView()
    {
        // The scrollable component is returned as a JideMenu and stored as m_MenuView, so all
        // later View menu edits go through it.
        AppScrollableMenuComponent scrollMenuView = new AppScrollableMenuComponent(AppStringFactory.MainMenu.VIEW);
        scrollMenuView.setName(AppStringFactory.MainMenu.VIEW);
        scrollMenuView.setMnemonic(KeyEvent.VK_V);
        {
            // The manager builds the item, and the cast relies on MENU_ITEM.CHECKBOX producing a
            // JCheckBoxMenuItem; it starts checked, with Ctrl+Alt+V.
            JCheckBoxMenuItem menuViewViewManager = (JCheckBoxMenuItem)m_MenuBarManager.getNewMenuItem(AppStringFactory.Common.FRAME_VIEW_MANAGER_TITLE, AppMenuBarManager.MENU_ITEM.CHECKBOX);
            menuViewViewManager.setName("CheckBoxMenuItem_ViewManager");
            menuViewViewManager.setSelected(true);
            menuViewViewManager.setMnemonic(KeyEvent.VK_V);
            menuViewViewManager.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK));
            menuViewViewManager.setActionCommand(AppActionListenerMenuBar.APP_MENU_BAR_CMD.APP_MENU_BAR_CMD_VIEW_MANAGER.name());
            menuViewViewManager.addActionListener(m_ActionListener);
            menuViewViewManager.setEnabled(true);
            scrollMenuView.add(menuViewViewManager);
            m_MenuViewViewManagerItem = menuViewViewManager;
        }

        if(false == Pa3Utils.isModeViewer())
        {
            // Outside viewer mode a Result View checkbox follows, built the same way, also
            // checked, with Ctrl+Alt+R.
            JCheckBoxMenuItem menuViewResultView = (JCheckBoxMenuItem)m_MenuBarManager.getNewMenuItem(AppStringFactory.Common.FRAME_RESULT_VIEW_TITLE, AppMenuBarManager.MENU_ITEM.CHECKBOX);
            menuViewResultView.setName("CheckBoxMenuItem_ResultView");
            menuViewResultView.setSelected(true);
            menuViewResultView.setMnemonic(KeyEvent.VK_R);
            menuViewResultView.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK));
            menuViewResultView.setActionCommand(AppActionListenerMenuBar.APP_MENU_BAR_CMD.APP_MENU_BAR_CMD_RESULT_VIEW.name());
            menuViewResultView.addActionListener(m_ActionListener);
            menuViewResultView.setEnabled(true);
            scrollMenuView.add(menuViewResultView);
            m_MenuViewResultViewItem = menuViewResultView;
        }

        return scrollMenuView;
    }
    
    public void updateViewsSubMenu()
    {        
        // Clearing the whole menu also drops the old data view items and separator, so the fixed
        // checkboxes are added back before anything else to keep them at indexes 0 and 1.
        m_MenuView.removeAll();
        m_MenuView.add(m_MenuViewViewManagerItem);
        if(false == Pa3Utils.isModeViewer())
        {
            m_MenuView.add(m_MenuViewResultViewItem);
        }
        for(String frameKey : m_App.getDockingManager().getAllFrameNames())
        {
            DockableFrame frame = m_App.getDockingManager().getFrame(frameKey);
            // For each docking frame, the manager marks the menu item keyed by that frame's name
            // as checked exactly when the frame is not hidden, so the checkboxes follow frames
            // shown or hidden elsewhere.
            m_MenuBarManager.setStateForMenuItem(frameKey, !frame.isHidden());
        }
        // Data views are appended after the state sync, and only if data is currently open.
        addCurrentViews();
    }

    /**
     * When no data is open this changes nothing, so the View menu keeps only what it already had
     * and Edit keeps its previous enabled state.
     */
    private void addCurrentViews()
    {
        // Enable only if data opened
        if (AppDataStore.getInstance().isCurrentlyOpen())
        {
            m_MenuView.setEnabled(true);
            m_MenuEdit.setEnabled(true);
            m_MenuEditCopyItem.setEnabled(true);
            m_MenuEditSelectAllItem.setEnabled(true);

            // Separator
            if (AppLayoutManager.getInstance().getCurrentViewList().size() > 0)
            {
                // Index 2 is the position after the View Manager and Result View items, and since
                // it is only inserted when at least one view follows, an empty view list leaves no
                // trailing separator.
                m_MenuView.insertSeparator(2);
            }

            // Data Views  - Loop
            for (final AppDataViewSettingsModel dataViewObject : AppLayoutManager.getInstance().getCurrentViewList())
            {
                final JMenuItem menuViewsDataViewItem;

                // New menu item
                menuViewsDataViewItem = new JMenuItem(dataViewObject.getViewTitle());
                menuViewsDataViewItem.setActionCommand(AppActionListenerMenuBar.APP_MENU_BAR_CMD.APP_MENU_BAR_CMD_VIEW_PLUGIN.name());
                // Every data view item shares the VIEW_PLUGIN command, and the view title in
                // PLUGIN_PROPERTY is what distinguishes one from another.
                menuViewsDataViewItem.putClientProperty("PLUGIN_PROPERTY", dataViewObject.getViewTitle());
                menuViewsDataViewItem.addActionListener(m_ActionListener);
                if (!dataViewObject.isDataViewAvailable())
                {
                    // A view that is not available is still listed, but greyed out instead of
                    // omitted.
                    menuViewsDataViewItem.setEnabled(false);
                }
      
                //Add button
                m_MenuView.add(menuViewsDataViewItem);
            }
            m_Logger.info("View items in View Menu are updated");
        }
    }


    // -----------------------------------------------------------------------------------
    // createMenuEdit
    // -----------------------------------------------------------------------------------
    private JideMenu createMenuEdit()
    {
        m_MenuEdit = new JideMenu(AppStringFactory.MainMenu.EDIT);
        m_MenuEdit.setName(AppStringFactory.MainMenu.EDIT);

        //Copy
        {
            m_MenuEditCopyItem = new JMenuItem(AppStringFactory.MainMenu.COPY);
            m_MenuEditCopyItem.setName(AppStringFactory.MainMenu.COPY);
            m_MenuEditCopyItem.setActionCommand(AppActionListenerMenuBar.APP_MENU_BAR_CMD.APP_MENU_BAR_CMD_EDIT_COPY.name());
            m_MenuEditCopyItem.addActionListener(m_ActionListener);
            m_MenuEditCopyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
            // Copy (Ctrl+C) and Select All (Ctrl+A) start disabled, like the Edit menu itself;
            // addCurrentViews enables all three once data is open.
            m_MenuEditCopyItem.setEnabled(false);
            m_MenuEdit.add(m_MenuEditCopyItem);
        }
        
        //Select All
        {
            m_MenuEditSelectAllItem = new JMenuItem(AppStringFactory.MainMenu.SELECT_ALL);
            m_MenuEditSelectAllItem.setName(AppStringFactory.MainMenu.SELECT_ALL);
            m_MenuEditSelectAllItem.setActionCommand(AppActionListenerMenuBar.APP_MENU_BAR_CMD.APP_MENU_BAR_CMD_EDIT_SELECT_ALL.name());
            m_MenuEditSelectAllItem.addActionListener(m_ActionListener);
            m_MenuEditSelectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));
            m_MenuEditSelectAllItem.setEnabled(false);
            m_MenuEdit.add(m_MenuEditSelectAllItem);
        }
        
        
        //First deactivate the JMenu, will be activated once data is open
        m_MenuEdit.setEnabled(false);
        
  
        return m_MenuEdit;
    }

    // -----------------------------------------------------------------------------------
    // createMenuFile
    // -----------------------------------------------------------------------------------
    private JideMenu createMenuFile()
    {
        // The File menu runs Open, separator, Save, then the non-viewer items, another separator
        // and Exit.
        JideMenu menuFile = new JideMenu(AppStringFactory.MainMenu.FILE);
        menuFile.setMnemonic(KeyEvent.VK_F);
        menuFile.setName(AppStringFactory.MainMenu.FILE);
       
        // Open
        {
            JMenuItem menuFileOpenItem = new JMenuItem(AppStringFactory.MainMenu.OPEN);
            menuFileOpenItem.setName(AppStringFactory.MainMenu.OPEN);
            menuFileOpenItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
            menuFileOpenItem.setActionCommand(AppActionListenerMenuBar.APP_MENU_BAR_CMD.APP_MENU_BAR_CMD_OPEN.name());
            menuFileOpenItem.addActionListener(m_ActionListener);
            menuFile.add(menuFileOpenItem);
        }
        
        menuFile.addSeparator();
        
        // Save
        {
            final JMenuItem menuFileSaveItem = new JMenuItem(AppStringFactory.MainMenu.SAVE);
            menuFileSaveItem.setName(AppStringFactory.MainMenu.SAVE);
            menuFileSaveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
            menuFileSaveItem.setActionCommand(AppActionListenerMenuBar.APP_MENU_BAR_CMD.APP_MENU_BAR_CMD_SAVE.name());
            menuFileSaveItem.addActionListener(m_ActionListener);
            // Save is created disabled, and nothing in this class enables it.
            menuFileSaveItem.setEnabled(false);
            menuFile.add(menuFileSaveItem);
        }
        
        // Preferences, Import and Add result folder exist only outside viewer mode.
        if(false == Pa3Utils.isModeViewer())
        {
            // Preferences
            {
                JMenuItem menuFilePreferences = new JMenuItem(AppStringFactory.MainMenu.PREF);
                menuFilePreferences.setName(AppStringFactory.MainMenu.PREF);
                menuFilePreferences.setActionCommand(AppActionListenerMenuBar.APP_MENU_BAR_CMD.APP_MENU_BAR_CMD_PREFS.name());
                menuFilePreferences.addActionListener(m_ActionListener);
                menuFile.add(menuFilePreferences);
            }
            
            // Import
            {
                JMenuItem menuFileImportItem = new JMenuItem(AppStringFactory.MainMenu.IMPORT);
                menuFileImportItem.setName(AppStringFactory.MainMenu.IMPORT);
                menuFileImportItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK));
                menuFileImportItem.setActionCommand(AppActionListenerMenuBar.APP_MENU_BAR_CMD.APP_MENU_BAR_CMD_IMPORT.name());
                menuFileImportItem.addActionListener(m_ActionListener);
                List<String> importModules = AppConfigurationManager.getInstance().getModulesInstallPaths(Pa3ModuleInterface.PA3_MODULE_TYPE.TYPE_LOG_IMPORT);
                // Only a null list of installed import module paths disables Import; an empty list
                // leaves it enabled.
                if(null == importModules)
                {
                    //Disable menu item => no import module installed
                    menuFileImportItem.setEnabled(false);
                }
                menuFile.add(menuFileImportItem);
            }
            
            // Add result folder
            {
                JMenuItem menuFileAddResultFolder = new JMenuItem(AppStringFactory.MainMenu.ADD_RESULT_FOLDER);
                menuFileAddResultFolder.setName(AppStringFactory.MainMenu.ADD_RESULT_FOLDER);
                menuFileAddResultFolder.setActionCommand(AppActionListenerMenuBar.APP_MENU_BAR_CMD.APP_MENU_BAR_CMD_ADD_RESULT_FOLDER.name());
                menuFileAddResultFolder.addActionListener(m_ActionListener);
                menuFile.add(menuFileAddResultFolder);
            }
        }
        
        menuFile.addSeparator();
        
        // Exit
        {
            JMenuItem menuFileExitItem = new JMenuItem(AppStringFactory.MainMenu.EXIT);
            menuFileExitItem.setName(AppStringFactory.MainMenu.EXIT);
            menuFileExitItem.setActionCommand(AppActionListenerMenuBar.APP_MENU_BAR_CMD.APP_MENU_BAR_CMD_EXIT.name());
            menuFileExitItem.addActionListener(m_ActionListener);
            menuFile.add(menuFileExitItem);
        }
        
        return menuFile;
    }

    // ------------------------------------------------------------------------
    // deactivateMenuItems
    // ------------------------------------------------------------------------
    public void deactivateMenuItems()
    {
        //Close only views
        m_MenuView.removeAll();
        // The View menu is cut back to its fixed checkboxes, dropping data view items and the
        // separator; checkbox states are not resynced and the View menu itself stays enabled.
        m_MenuView.add(m_MenuViewViewManagerItem);
        if(false == Pa3Utils.isModeViewer())
        {
            m_MenuView.add(m_MenuViewResultViewItem);
        }
        
        // Disable edit
        m_MenuEdit.setEnabled(false);
        // This mirrors the enabling in addCurrentViews, so Edit and both its items are off until
        // data is open again.
        m_MenuEditCopyItem.setEnabled(false);
        m_MenuEditSelectAllItem.setEnabled(false);

    }
}
