package com.ralnoto.pa3.application.pa3guiapplication.managers;

import com.ralnoto.pa3.application.pa3configurationmanager.interfaces.AppUserPreferenceInterface;
import com.ralnoto.pa3.application.pa3configurationmanager.managers.AppConfigurationManager;
import com.ralnoto.pa3.application.pa3datastore.AppDataStore;
import com.ralnoto.pa3.application.pa3datastore.interfaces.AppDataStoreManagerInterface;
import com.ralnoto.pa3.application.pa3guiapplication.actions.AppDataViewCloseAction;
import com.ralnoto.pa3.application.pa3guiapplication.components.AppFocusTimeLockComponent;
import com.ralnoto.pa3.application.pa3guiapplication.core.AppCore;
import com.ralnoto.pa3.application.pa3guiapplication.core.AppToolBar;
import com.ralnoto.pa3.application.pa3guiapplication.events.AppSystemEvent;
import com.ralnoto.pa3.application.pa3guiapplication.interfaces.AppWorkerListenerInterface;
import com.ralnoto.pa3.application.pa3guiapplication.listeners.AppDockableFrameEventListener;
import com.ralnoto.pa3.application.pa3guiapplication.listeners.AppTypeListener;
import com.ralnoto.pa3.application.pa3guiapplication.models.AppDataViewSettingsModel;
import com.ralnoto.pa3.application.pa3guiapplication.models.AppViewLayoutSettingsModel;
import com.ralnoto.pa3.application.pa3guiapplication.resources.AppStringFactory;
import com.ralnoto.pa3.application.pa3guiapplication.utils.AppWorker;
import com.ralnoto.pa3.frm.dialogs.Pa3PopupDialog;
import com.ralnoto.pa3.frm.dialogs.Pa3WaitDialog;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3PrimeDataViewModuleInterface;
import com.ralnoto.pa3.frm.interfaces.views.Pa3FilterDataViewInterface;
import com.ralnoto.pa3.frm.interfaces.views.Pa3FocusTimeDataViewInterface;
import com.ralnoto.pa3.frm.interfaces.views.Pa3MasterLockDataViewInterface;
import com.ralnoto.pa3.frm.interfaces.views.Pa3PrimeDataViewInterface;
import com.ralnoto.pa3.frm.interfaces.views.Pa3SettingsDataViewInterface;
import com.ralnoto.pa3.frm.models.Pa3DataViewSettings;
import com.ralnoto.pa3.frm.models.Pa3FilterExpression;
import com.ralnoto.pa3.frm.models.Pa3TimeStamp;
import com.ralnoto.pa3.frm.models.entities.Pa3KeyDescriptor;
import com.ralnoto.pa3.frm.utils.Pa3Utils;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.event.DockableFrameListener;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * The <code>AppLayoutManager</code> is responsible for managing application layouts.
 * 
 *
 */
public final class AppLayoutManager implements AppWorkerListenerInterface
{
    private static final String UPDATE_AVAILABILITY_WORKER_NAME = "UpdateAvailability";
    private static final String ADD_NEW_DATA_VIEW_WORKER_NAME = "AddNewDataView";

	/**
	 * Application logger.
	 */
	private static Logger m_Logger = Logger.getLogger( AppLayoutManager.class );

	/**
	 * Single instance of Layout manager.
	 */
	private static AppLayoutManager m_Instance = null;
	
	/**
	 * Application core.
	 */
	private AppCore m_App = null;

	/**
	 * Set of layouts.
	 */
	private Map<String, AppViewLayoutSettingsModel> m_Layouts = new LinkedHashMap<>();
	
	/**
	 * Current layout name (model).
	 */
	private String m_CurrentLayout = "";

	/**
	 * Old layout name (model) stored for case when user
	 * changes name of layout and doesn't save it.
	 * Then old name is returned.
	 */
	private String m_OldLayout = null;
	
	/**
	 * True when any (or all) views in current layout is dirty.
	 */
	private boolean m_IsDirty = false;
	
	/**
	 * Instance of Module manager.
	 */
	private AppModuleManager m_ModuleManager = null;
	
	private String m_ActiveViewTitle = "";
	
	/**
	 * Set of workers (one for each view).
	 */
	private Set<AppWorker> m_UpdateAvailabilityWorkersList = new HashSet<>();
	
	/**
	 * Gets default layout name.
	 */
	public String getDefaultLayoutName()
	{
		AppUserPreferenceInterface confManager = AppConfigurationManager.getInstance().getUserPreferenceInterface();
		return confManager.getDefaultLayoutName();
	}

	/**
	 * Saves default layout model name to properties.
	 * 
	 * @param aName : default layout model name to store
	 * @return true if name is stored
	 */
	public boolean saveDefaultLayoutName( String aName )
	{
		return AppConfigurationManager.getInstance()
			.getUserPreferenceInterface()
			.setDefaultLayoutName( aName );
	}	

    /**
     * Removes current layout.
     */
    public void removeLayout()
    {
        closeAllViews();
        m_Layouts.remove( m_CurrentLayout );
        String storedDefaultLayout = getDefaultLayoutName();

        if( m_CurrentLayout.equals( storedDefaultLayout )
            || ( m_OldLayout != null && m_OldLayout.equals( storedDefaultLayout ) ) )
        {
            storedDefaultLayout = AppStringFactory.LayoutManager.LAYOUT_DEFAULT;
            saveDefaultLayoutName( storedDefaultLayout );
        }
        else
        {
            saveDefaultLayoutName( storedDefaultLayout );
        }

        AppConfigurationManager.getInstance().removeLayout( m_CurrentLayout );
        m_CurrentLayout = getDefaultLayoutName();
        setDirty( false );
        loadLayout( m_CurrentLayout );
        updateAvailability();
        // layout doesn't have to be saved again because it was removed
    }
    
    /**
     * Creates layout copy with current name of layout. <br>
     * Copies also data view settings and middle view
     * keeps activated with same settings as copied layout
     * when calling this function. Copied layout is set as active.
     *
     * @param aLayoutName : current name
     * @return returned new layout name
     */
    public String createLayoutCopy( String aLayoutName )
    {
    	String newLayout = AppStringFactory.LayoutManager.LAYOUT_NEW;
		
    	/***************************************************************/
    	/*  Make new layout name...                                    */
    	/***************************************************************/
    	
    	int layoutNumber = 0;
    	for( String layout: m_Layouts.keySet() )
    	{
			// check if string starts with
			if( !layout.startsWith( newLayout + " " ) )
				continue;		
			
			// count words
			String[] parts = layout.split( newLayout + " " ); 				
			// split on the prefix yields an empty first element and the suffix second, e.g. "<new>
			// 12" gives ["", "12"]; the startsWith check above guarantees index 1 exists.
			if( !parts[ 1 ].matches( "\\d+" ) )
				continue;

			// A digit string too long for an int makes parseInt throw, which lands in the catch
			// and aborts the copy with an empty name.
			try 
			{
				// get number of previous 
				int maxValue = Integer.parseInt( parts[ 1 ] );
				
				// set max value
				if( maxValue > layoutNumber )
				{
					layoutNumber = maxValue;
				}
				
				// check validity
				if( layoutNumber < 0 )
					throw new Exception();
				
			}
			catch( Exception e )
			{
				m_Logger.error( "Unable to create new layout - invalid number of previous layout." );

				// show dialog
				Pa3PopupDialog.showMsgDialogPredefined (
					Pa3PopupDialog.DIALOG_TYPE.SIMPLE_ERROR_DIALOG,
					AppStringFactory.LayoutManager.LAYOUT_UNABLE_CREATE );
				
				return "";
			}
    	}
    	
    	// increase number of name
    	layoutNumber++;
    	
    	// final name
    	newLayout = AppStringFactory.LayoutManager.LAYOUT_NEW + " " + layoutNumber;
    	
		/***************************************************************/
		/*  Make layout copy...                                        */
		/***************************************************************/

		// our new layout copy
		List<AppDataViewSettingsModel> viewListCopy = new ArrayList<>();

		AppDataStoreManagerInterface dataStore = AppDataStore.getInstance();
		
	    // copy each and every view to the layout copy
	    for( AppDataViewSettingsModel viewObj: m_Layouts.get( aLayoutName ).getDataViews() )
	    {
	    	// get module by base name (not DataView name)
			Pa3PrimeDataViewModuleInterface module = 
				m_ModuleManager.getDataViewModule( viewObj.getBaseName() );

			// get old data view
			Pa3PrimeDataViewInterface oldDataView = viewObj.getDataView();
			
			// Views whose module is gone or that never had a data view are dropped from the copy
			// entirely.
			if( module == null || oldDataView == null )
				continue;			
			
			// create new one
			Pa3PrimeDataViewInterface dataView = module.createDataView();
			
			AppToolBarManager.getInstance().createDataViewToolbar( dataView );
			
			// get settings interface (source and destination)
			Pa3SettingsDataViewInterface srcViewSettingsInterface = oldDataView.getDataViewSettingsInterface();
			Pa3SettingsDataViewInterface dstViewSettingsInterface = dataView.getDataViewSettingsInterface();
			
			// get master lock interface
			Pa3MasterLockDataViewInterface oldViewLockInterface = oldDataView.getMasterLockInterface();
			Pa3MasterLockDataViewInterface newViewLockInterface = dataView.getMasterLockInterface();
			
			// settings (needed for SettingsDataViewInterface)
			Pa3DataViewSettings settingsToSet = null;

			// copy settings
			if( srcViewSettingsInterface != null )
			{
				settingsToSet = srcViewSettingsInterface.onGetSettings();
				dstViewSettingsInterface.onSetSettings( settingsToSet );
			}
			
			// create new data view object
			AppDataViewSettingsModel viewObjCopy = new AppDataViewSettingsModel( module, dataView, viewObj.getViewTitle() );
	    	
			viewObjCopy.setDataViewAvailable( module.isDataAvailable( dataStore.getAvailableKeyDescriptors() ) );
	    	viewObjCopy.setDirty( false );
	    	
	    	// set new filter
	    	viewObjCopy.setDataViewFilter( viewObj.getDataViewFilter() );
	    	
	    	// set new settings
			viewObjCopy.setDataViewSettings ( settingsToSet );
			
			dataView.getFilterDataViewInterface().onSetUserFilterExpression( viewObj.getDataViewFilter() );
			
			dataView.prepareDataSources( dataStore.createDataAccessSession( AppDecoderManager.getInstance() ) );

	    	// set master lock state (if lock interface is available)
			if( oldViewLockInterface != null )
			{
				boolean lockState = viewObj.isLocked();
				viewObjCopy.setLocked( lockState );
				newViewLockInterface.onToolBarLockClick( lockState );
			}
			
			// add to list
			viewListCopy.add( viewObjCopy );
			
			// get docking manager frame
			DockableFrame frame = m_App.getDockingManager().getFrame( viewObj.getId() );

			// release old view and its data
			oldDataView.releaseDataView();
  		    AppDataStore.getInstance().releaseDataAccessSession( oldDataView.getDataAccessSession() );
  		    
			// release old toolbar
  		    AppToolBarManager.getInstance().releaseToolBar( oldDataView );
  		    
  		    // if docking manager frame doesn't exist do nothing
  		    if( frame == null )
  		    	continue;

  		    // if dockable frame is visible
  		    if( !frame.isHidden() )
  		    {
	  		    // update docking frame container
	  		    frame.setContentPane( AppModuleManager.getInstance()
	  				 .setDataViewRootContainer( viewObjCopy, dataView.getContent() ) );
  		    }
  		    else
  		    // if dockable frame is invisible
  		    {
  		    	// set default toolbars
  		    	AppToolBarManager.getInstance().createDefault();
  		    }
  		    
  		    // update UI frame
  		    frame.updateUI();
  		    
  		    // update frame ID (key)
  		    frame.setKey( dataView.getId() );
  		    
  		    // update action (close button) to have right DataView ID
  		    Action action = frame.getCloseAction();
  		    
  		    // The close action carries the view id, so it must be retargeted, or closing the frame
  		    // would address the released old view.
  		    if( action instanceof AppDataViewCloseAction )
  		    {
  		    	AppDataViewCloseAction closeAction = ( AppDataViewCloseAction )action;
  				closeAction.setNewId( dataView.getId() );
  		    }
	    }
	    
	    // auto-close related DataView windows
	    AppRelatedDataViewManager.getInstance().deleteAllRelatedWindows();
        m_App.activateFrame( getViewIdByTitle( m_ActiveViewTitle ) );
        
		// update view table - select correct view
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run() 
			{
				m_App.getViewManagerPanel().selectViewItem( m_ActiveViewTitle );
			}
		});
	    
	    // reload layouts from file
	    loadLayoutsFromFile();
		
	    // put new layout to collection
	    // If layout with given name already exists, this action will invalidate the old layout.
	    m_Layouts.put( newLayout, new AppViewLayoutSettingsModel( viewListCopy ) );
	    m_CurrentLayout = newLayout;
	    
	    // set settings to layout
	    m_Layouts.get( m_CurrentLayout ).setSettings( m_App.getDockingManager().getLayoutRawData() );

	    // save
	    saveLayoutToConfig( m_CurrentLayout, m_Layouts.get( m_CurrentLayout ) );

        return newLayout;    	
    }
    
    /**
     * Returns information if application layout model is dirty.
     *
     * @return true if any of the views is dirty or flag is dirty set from setter
     */
    public boolean isLayoutDirty()
    {
    	// get all viewFrames as DataViewSettingsModel
    	List<AppDataViewSettingsModel> viewList = getCurrentViewList();
    	
    	// try to find dirty view
    	for( AppDataViewSettingsModel viewSettings : viewList )
    	{
    		if( viewSettings.isDirty() )
    		{
    			// In viewer mode a dirty view never makes the layout dirty, matching setDirty,
    			// which also forces the flag to false in that mode.
    			return !Pa3Utils.isModeViewer();
    		}
    	}
    	
    	// no dirty view, so use the layout flag
    	return m_IsDirty;
    }
    
    /**
     * Save current layout settings.
     * 
     * We support renaming option at the start of saving.
     * So, if m_oldLayout is null it means user doesn't do rename so we use current layout name.
     */
    public void saveLayout()
    {
    	m_Logger.info( "Save Layout" );

    	// A null old name means no rename happened since the last save, so the current name stands
    	// in for it and the removal step below is skipped.
    	if( m_OldLayout == null )
    	{
    		// there wasn't renaming, so user wants to save layout with old name maybe changed settings
    		m_OldLayout = m_CurrentLayout;
    	}
    	
    	// set settings to layout
	    m_Layouts.get( m_CurrentLayout ).setSettings( m_App.getDockingManager().getLayoutRawData() );
	    
	    // update default
	    if( m_CurrentLayout.equals( getDefaultLayoutName() ) || m_OldLayout.equals( getDefaultLayoutName() ) )
	    {
		    saveDefaultLayoutName( m_CurrentLayout );
	    }
	    
    	// synchronize stored settings
    	// Settings must be obtained directly from plug-in.
    	for ( AppDataViewSettingsModel aDataViewModel : m_Layouts.get( m_CurrentLayout ).getDataViews() )
    	{
    		Pa3PrimeDataViewInterface dataView = aDataViewModel.getDataView();
    		
    		if( dataView == null )
    			continue;
    		
    		Pa3SettingsDataViewInterface datViewSettingsInterface = dataView.getDataViewSettingsInterface();
    		
    		// synchronize only dirty plug-ins
    		if (  aDataViewModel.isDirty() == true && datViewSettingsInterface != null )
    		{
    			aDataViewModel.setDataViewSettings( datViewSettingsInterface.onGetSettings() );
    		}
    	}

    	// save current layout
	    saveLayoutToConfig( m_CurrentLayout, m_Layouts.get( m_CurrentLayout ) );
    
	    // After a rename the entry under the old name is removed from the configuration so the
	    // layout is not stored twice.
	    if( !m_OldLayout.equals( m_CurrentLayout ) )
	    {		
	    	// remove old layout
	    	AppConfigurationManager.getInstance().removeLayout( m_OldLayout );
	    }
	    
	    // Clearing the old name ends the rename session; the next rename records a fresh starting
	    // name.
	    m_OldLayout = null;
	    setDirty( false );
    }

    /**
     * Rename current layout to new name.
     * 
     * @param aName : new name to set
     * @return True - if layout is renamed, False otherwise
     */
    public boolean renameLayout( String aName )
    {    	
    	// action validation for current name    	
		// only if new name exist in layout context, then we have to look for error
    	if( !isTitleValid( aName ) || m_Layouts.containsKey( aName ) && !aName.equals( m_CurrentLayout ) )
			return false;
    	
    	// The original name is kept across several renames so saveLayout can delete the entry
    	// stored under it.
    	if( m_OldLayout == null )
		{
    		// store old layout name only once
    		// more actions are possible on one particular layout
			m_OldLayout = m_CurrentLayout;
		}

    	String beforeRename = m_CurrentLayout;

    	// set settings to layout
	    m_Layouts.get( m_CurrentLayout ).setSettings( m_App.getDockingManager().getLayoutRawData() );
	    
    	if( !beforeRename.equals( aName ) )
    	{
    		// set dirty
    		setDirty( true );
    		
    		// clone layouts to temporary variable 
    		LinkedHashMap< String, AppViewLayoutSettingsModel > layoutsTmp = new LinkedHashMap< String, AppViewLayoutSettingsModel >( m_Layouts );
    		
    		// clear current layouts to be able to use ordered put
    		m_Layouts.clear();
    		
    		// copy back layout and rename current one on the fly
	    	for( Map.Entry< String, AppViewLayoutSettingsModel > entry : layoutsTmp.entrySet() )
	    	{
	    		if( entry.getKey().equals( beforeRename ) )
	    		{
	    			m_Layouts.put( aName, entry.getValue() );
	    		}
	    		else
	    			m_Layouts.put( entry.getKey(), entry.getValue() );
	    	}
	    	
	    	m_CurrentLayout = aName;
    	}

		return true;
    }
    
    /**
     * Get list of existed layouts.
     * 
     * @return sorted list of layout names
     */
    public ArrayList< String > getLayoutNames()
    {
    	// Names are returned sorted, independent of the map's insertion order that keeps the
    	// default first.
    	ArrayList<String> layoutNames = new ArrayList<>( m_Layouts.keySet() );

    	Collections.sort( layoutNames );

    	return layoutNames;
    }
    
    /**
     * Load layout with given name.
     *
     * @param aName : layout name to load
     */    
    public void loadLayout( String aName )
    {
        // set current layout to new layout
    	if( aName != null )
    	{
	        m_CurrentLayout = aName;

	        // reload all layouts from config
	        loadLayoutsFromFile();
	        
	        // updateTable and the toolbar lookup may run before the GUI parts exist, so a
	        // NullPointerException here is logged and the layout is still loaded.
	        try
	        {
	        	// update view table
				m_App.getViewManagerPanel().updateTable( false );
				AppToolBarManager.getInstance().getDataViewToolBar( null ).updateComboBoxModel();
			} 
	        catch( NullPointerException aException ) 
	        {
		        m_Logger.error( "NullPointerException while updating View list" + Pa3Utils.exceptionToString( aException ) );
			}    		
    	}
    	
        // reset dirty flag
    	setDirty( false );
    }
    
    /**
     * Get current layout model name (string).
     *
     * @return current layout model name
     */
    public String getCurrentLayout()
    {
    	return m_CurrentLayout;
    }
    
    /**
     * Sets dirty flag.
     *
     * When true is set, then entire module is dirty (used for changing location, size, etc.)
     * When false is set, then we assume that changes was undo.
     * In case false - we have to clear dirty flag for all views too.
     */
    public void setDirty( boolean aDirty )
    {
    	// In viewer mode the layout flag is never set, but view flags are still cleared when false
    	// is passed.
    	m_IsDirty = Pa3Utils.isModeViewer() ? false : aDirty;
    	
    	if( !aDirty )
    	{
	    	// get all viewFrames as DataViewSettingsModel
	    	List<AppDataViewSettingsModel> viewList = getCurrentViewList();
	    	
	    	// clear dirty flag of all views
	    	for( AppDataViewSettingsModel viewSettings : viewList )
	    	{
	    		viewSettings.setDirty( false );
	    	}
    	}
    	
    	AppDataStoreManagerInterface dataStore = AppDataStore.getInstance();
    	
    	// The save button is enabled only while a data store is open, whatever the dirty state.
    	if( dataStore == null || !dataStore.isCurrentlyOpen() )
    		AppToolBarManager.getInstance().setElementEnabled( AppToolBarManager.TOOLBAR_ELEMENT.SAVE_LAYOUT, false );
    	else
    		AppToolBarManager.getInstance().setElementEnabled( AppToolBarManager.TOOLBAR_ELEMENT.SAVE_LAYOUT, aDirty );
    }
    
	/**
	 * Loads layouts from user preferences.
	 */
	private void loadLayoutsFromFile()
	{
		// The map is replaced by the configuration's copy, so entries added only in memory are
		// discarded.
		m_Layouts = AppConfigurationManager.getInstance().getUserPreferenceInterface().getViewLayouts();
        
		// reset old layout name
		m_OldLayout = null;
		
        // An empty configuration is seeded with one default layout and the default name is stored,
        // so the manager never runs with no layouts.
        if( m_Layouts.isEmpty() )
        {
            // create default layout
        	AppViewLayoutSettingsModel newLayout = new AppViewLayoutSettingsModel();

	        m_Layouts.put( AppStringFactory.LayoutManager.LAYOUT_DEFAULT, newLayout );
	        m_CurrentLayout = AppStringFactory.LayoutManager.LAYOUT_DEFAULT;

	        saveDefaultLayoutName( m_CurrentLayout );
	        saveLayoutToConfig( AppStringFactory.LayoutManager.LAYOUT_DEFAULT, newLayout );
        }
        else
        {
        	// When the stored default name is missing, a new empty default layout is placed first
        	// and the rest keep their order after it; if the configuration already holds a layout
        	// with the default name, putAll overwrites the empty one.
        	if( !m_Layouts.containsKey( getDefaultLayoutName() ) )
        	{
        		// reassign layouts if default layout doesn't exists at begin of the list
        		LinkedHashMap< String, AppViewLayoutSettingsModel > newLayouts =
        			new LinkedHashMap< String, AppViewLayoutSettingsModel >();
        		
        		// create default layout and assign to new layouts
        		newLayouts.put( AppStringFactory.LayoutManager.LAYOUT_DEFAULT, new AppViewLayoutSettingsModel() );
        		
        		// add rest of old layout models ( put it at the end of new layouts )
        		newLayouts.putAll( m_Layouts );
        		
        		m_Layouts = newLayouts;
        		
        		// set default layout
        		saveDefaultLayoutName( AppStringFactory.LayoutManager.LAYOUT_DEFAULT );
        		
        		saveLayoutToConfig( AppStringFactory.LayoutManager.LAYOUT_DEFAULT, m_Layouts.get( AppStringFactory.LayoutManager.LAYOUT_DEFAULT ) );
        	}
        	
        	// An already chosen current layout is kept across reloads; only an empty name falls
        	// back to the default.
        	if( m_CurrentLayout.isEmpty() )
        	{
        		m_CurrentLayout = getDefaultLayoutName();
        	}
        }
	}

    /**
     * Save layout to properties for given name
     *
     * @param aName : name of layout to save
     * @param aLayout : layout model
     */
    private void saveLayoutToConfig( String aName, AppViewLayoutSettingsModel aLayout )
    {    	
    	// Saving always clears view and layout dirty flags, even in viewer mode where nothing is
    	// stored.
    	resetViewsDirtyFlag();
    	
		if( !Pa3Utils.isModeViewer() )
		{
			AppConfigurationManager.getInstance().getUserPreferenceInterface().storeViewLayout( aName, aLayout );
		}
    }
    
    /**
     * Activate view identified by name.
     *
     * @param aTitle : title to identify view
     */
    public void activateView( String aTitle )
    {    	    	
    	onViewActivation( aTitle );
    	
        AppDataViewSettingsModel viewSettings = getViewObjectByTitle( aTitle );
        
        // Views with unavailable data are neither shown nor activated, although onViewActivation
        // above has already made the title active.
        if( viewSettings == null || !viewSettings.isDataViewAvailable() )
        	return;
        
        // get frame view ID
        String viewId = getViewIdByTitle( aTitle );
        
        // get docking manager
        DockableFrame frame = m_App.getDockingManager().getFrame( viewId );
        
        // get related data view
        Pa3PrimeDataViewInterface dataView = AppModuleManager.getInstance().getDataViewById( viewId );
        
    	// if frame doesn't exist, try to create dockable frame for selected module
    	if( frame == null && dataView != null )
    	{
    		m_App.createDataViewFrame( dataView );
    	}

    	// show frame (even newly created)
    	m_App.showFrame(aTitle);
    		    	
    	// activate frame
    	m_App.activateFrame( getViewIdByTitle( aTitle ) );
    }
    
    /**
     * Action on view activation.
     *
     * @param aTitle : title to identify view
     */
    public void onViewActivation( String aTitle )
    {
    	AppDataViewSettingsModel viewObj = getViewObjectByTitle( aTitle );
    	// The previous view id is read before the active title changes, because it is the source
    	// for the frame copy below.
    	String oldView  = getActiveViewId();
    	
    	// set new active view
    	m_ActiveViewTitle = aTitle;
    	
        // clear active view of related DataView windows
        AppRelatedDataViewManager.getInstance().clearActiveView();
    	
        // if data view is unavailable
        if( viewObj == null || !viewObj.isDataViewAvailable() )
        {
			// set default toolbar
			AppToolBarManager.getInstance().setDefault();
			AppStatusBarManager.getInstance().setDefault();
			return;
        }

    	Pa3PrimeDataViewInterface dataView = viewObj.getDataView();
    	
        if( dataView == null )
            return;

        // set data view toolbar to the main core
        AppToolBarManager.getInstance().createDataViewToolbar( dataView );
        
		// if docking manager frame doesn't exist, then create from copy
    	// to avoid loading data twice and provide two instance
	    // on click event we have created new dockable frame
        if( AppModuleManager.getInstance().getDataViewRootContainer(dataView) == null )
        {
        	m_App.createDataViewFrameCopy( dataView, oldView );
        
			// frame after copy
			DockableFrame frame = m_App.getDockingManager().getFrame( dataView.getId() );
		
			 // get filter from viewObject
		    Pa3FilterExpression filter = viewObj.getDataViewFilter();			
			
	        // set filter used for reload layout
			if( dataView.getFilterDataViewInterface() != null &&
					( !filter.getBasicExpression().isEmpty() ||
	  				  !filter.getAdvancedExpression().isEmpty() ) )
			{
			    setFilterExpression( filter.getBasicExpression(), filter.getAdvancedExpression() );
			}
			
			frame.setContentPane( AppModuleManager.getInstance()
					 .setDataViewRootContainer( viewObj, dataView.getContent() ) );
		
			frame.updateUI();			
        }
	    
		// set data view toolbar to the main core
	    AppToolBarManager.getInstance().createDataViewToolbar( dataView );
		
		// set status bar to the main core
        AppStatusBarManager.getInstance().setDataViewCustomStatusBar( dataView.getStatusBar() );
		
		// set window name
		m_App.setTitle( aTitle );

		// setup special component in toolbar
		Pa3MasterLockDataViewInterface masterLockInterface = dataView.getMasterLockInterface();
		if( masterLockInterface != null )
		{
			boolean isLocked = viewObj.isLocked();
			AppToolBarManager.getInstance().getDataViewToolBar( dataView ).setLocked( isLocked );
		}
		
		Pa3FilterDataViewInterface filterDataViewInterface = dataView.getFilterDataViewInterface();
		if( filterDataViewInterface != null )
		{
			boolean pressed =  filterDataViewInterface.onGetFilterStatus();
			AppToolBarManager.getInstance().setFilterButton( pressed );
		}
    }
    
    /**
     * Deactivate frame by view title.
     *
     * @param aTitle : title to identify view
     */
    public void deactivateViewByTitle( String aTitle )
    {
    	deactivateView( getViewObjectByTitle( aTitle ) );
    }

    /**
     * Deactivate view by data view settings (object).
     *
     * @param aViewObject : data view settings
     */
    private void deactivateView( AppDataViewSettingsModel aViewObject )
    {    	
    	/***************************************************************/
    	/*  To have deactivated current window we have to go through   */
    	/*  next steps:                                                */
    	/*                                                             */
    	/*  1. remove all frame listeners                              */
    	/*  2. Update View manager panel table                         */
    	/*  3. Hide current frame                                      */
    	/*  4. Get new active frame and set to new active title        */
    	/*  5.a In case none of the frames available set core to empty */
    	/*  5.b In case we get active frame - activate it              */
    	/*  6. Update Menu bar                                         */
    	/*  7. Add all frame listeners                                 */
    	/*                                                             */
    	/***************************************************************/
    	
        m_App.removeDataViewFrameListeners();
        // Frame listeners are removed first so the table update and frame hiding below do not fire
        // activation events back into this manager.
        m_App.getViewManagerPanel().updateTable( false );

        if( aViewObject != null && aViewObject.isDataViewAvailable() )
        {
        	// hide current frame
            m_App.hideFrameById( aViewObject.getId() );
        }
        
        // get possible next active frame name
        String activeFrameTitle = getViewTitleById( m_App.getDockingManager().getActiveFrameKey() );

        if( !activeFrameTitle.isEmpty() )
        {
        	m_ActiveViewTitle = activeFrameTitle;
	        m_App.getViewManagerPanel().selectViewItem( activeFrameTitle );
        }
        else
        {
        	m_ActiveViewTitle = "";
	        
        	// there is no other active frame
	        m_App.setTitle( "" );
	        
	        // update toolbar and status bar
		    AppToolBarManager.getInstance().setDefault();
		    AppStatusBarManager.getInstance().setDefault();	        
        }

        // update views list
        AppMenuBarManager.getInstance().updateViewsSubMenu();

        m_App.addDataViewFrameListeners();
    }
          
    /**
     * Create duplicate view of selected view.
     * 
     * @return true if duplicate view is created
     */
    public boolean duplicateSelectedView()
    {
    	// get selected view title
    	String viewTitle = m_App.getViewManagerPanel().getSelectedViewTitle();
    	
    	if( viewTitle.isEmpty() )
    		return false;

        // start with name like "earth view copy 1"
        String name = viewTitle + " " + AppStringFactory.Common.LAYOUT_COPY + " ";

        // new name
        String newTitle = name + "1";
        
        // get all viewFrames as DataViewSettingsModel
        List<AppDataViewSettingsModel> viewList = getCurrentViewList();    	
    	
	    if( viewList == null )
	        return false;

        // generate new name for copy
        // in case number of existed 'name' view are 0, 1, 2, then new view is numbered like 3
        for( int j = 0; j < viewList.size() + 1; j++ )
        {
        	newTitle = name + ( j + 1 );
        	boolean exists = false;
        	
        	for( AppDataViewSettingsModel aViewList : viewList )
        	{
        		if( aViewList.getViewTitle().equals( newTitle ) )
        		{
        			exists = true;
        			break;
        		}
        	}
     
        	if( !exists )
        	{
        		break;
        	}
        }

        try
        {
	        // get source view settings model
        	AppDataViewSettingsModel sourceViewObject = getViewObjectByTitle( viewTitle );
	        
	        // A missing source view or module still returns true, so callers cannot tell that no
	        // copy was made.
	        if( sourceViewObject == null )
	        	return true;
	        
	        // get module and create model for our new view
			Pa3PrimeDataViewModuleInterface sourceModule = AppModuleManager.getInstance()
					.getDataViewModule( sourceViewObject.getBaseName() );
	        
			if( sourceModule == null )
				return true;
			
			// create dataview
			Pa3PrimeDataViewInterface dataViewCopy = sourceModule.createDataView();

			// get settings interfaces
			Pa3SettingsDataViewInterface sourceViewSettingsInterface = sourceViewObject.getDataView().getDataViewSettingsInterface();
			Pa3SettingsDataViewInterface destViewSettingsInterface = dataViewCopy.getDataViewSettingsInterface();
			
			// get lock interface
			Pa3MasterLockDataViewInterface newViewLockInterface = dataViewCopy.getMasterLockInterface();

	    	// Copy settings
			Pa3DataViewSettings settings = null;
	    	if( sourceViewSettingsInterface != null )
	    	{
	    		settings = sourceViewSettingsInterface.onGetSettings();
	    		destViewSettingsInterface.onSetSettings( settings );
	    	}

	        // create new data view object
	        AppDataViewSettingsModel viewObjCopy = new AppDataViewSettingsModel( sourceModule, dataViewCopy, newTitle );
	        viewObjCopy.setDataViewAvailable( sourceViewObject.isDataViewAvailable() );
	        
	    	// store settings
	    	viewObjCopy.setDataViewSettings( settings );
            
			Pa3FilterDataViewInterface sourceDataViewFilterInterface = sourceViewObject.getDataView().getFilterDataViewInterface();
			if( sourceDataViewFilterInterface != null )
			{
				if( sourceDataViewFilterInterface.onGetUserFilterExpression() != null )
					viewObjCopy.setDataViewFilter( sourceViewObject.getDataViewFilter() );
			}
			
			if( newViewLockInterface != null )
			{
				boolean lockState = sourceViewObject.isLocked();
				viewObjCopy.setLocked( lockState );
				newViewLockInterface.onToolBarLockClick( lockState );
			}
			
			// The filter interface of the new data view is used without a null check; a module
			// without filter support throws and lands in the catch, returning false.
			dataViewCopy.getFilterDataViewInterface().onSetUserFilterExpression( viewObjCopy.getDataViewFilter() );
			dataViewCopy.prepareDataSources( AppDataStore.getInstance().createDataAccessSession( AppDecoderManager.getInstance() ) );
			
	        // add created model to our model layout
	        m_Layouts.get( m_CurrentLayout ).addDataView( viewObjCopy );
	        
	        // activate last view
	        activateView( newTitle );
	
	        // set current layout dirty
	        setDirty( true );
	
	        // update view table
			m_App.getViewManagerPanel().updateTable();
			m_App.getViewManagerPanel().selectViewItem( newTitle );
			
	        // update views list
			AppMenuBarManager.getInstance().updateViewsSubMenu();
			
	    	return true;
        }
        catch( Exception aException )
        {
        	m_Logger.info( "Problem during duplicating plug-in..." + Pa3Utils.exceptionToString( aException ) );
        	return false;
        }
    }
    
    /**
     * Add view to current layout.
     * 
     * @param aParentModule : module parent
     * @param aDataView : data view
     * @param aTitle : selected view title
     */
    public void addViewToCurrentLayout( Pa3PrimeDataViewModuleInterface aParentModule,
    		Pa3PrimeDataViewInterface aDataView, String aTitle )
    {
        // add created model to current layout model
        m_Layouts.get( m_CurrentLayout ).addDataView( 
        		new AppDataViewSettingsModel( aParentModule, aDataView, aTitle ) );
        
        // set layout as dirty
        setDirty( true );
        
        // update view table
		m_App.getViewManagerPanel().updateTable();
    }
    
    /**
     * Add new view of given module to current layout.
     * 
     * @param aModuleBaseName : name of module to register
     */
    public void addNewViewToLayout( String aModuleBaseName )
    {
		int viewNumber = 1; 

	    // get module
		Pa3PrimeDataViewModuleInterface module = m_ModuleManager.getDataViewModule( aModuleBaseName );
		
		if( module == null )
			return;
		
		String moduleName = module.getName();
		
        // get all viewFrames as DataViewSettingsModel
        List<AppDataViewSettingsModel> viewSettingsModelList = getCurrentViewList();
        
        // check if views in this layout model have same name
        // NOTE: we believe here that there is no problem with default names as long as user does not intend to load corrupted layout
        
        if( viewSettingsModelList != null )
        {
	        for( AppDataViewSettingsModel viewSettingsModel : viewSettingsModelList )
	        {
	        	// contains is used as a coarse filter; only titles of the form "<module>_<digits>"
	        	// feed the number.
	        	if( !viewSettingsModel.getViewTitle().contains( moduleName ))
	        		continue;
	        	
				String[] parts = viewSettingsModel.getViewTitle().split( moduleName + "_" );
				
				if( parts.length > 1 && parts[ 1 ].matches( "\\d+" ) )
				{
					try
					{
						// increase new view number
						viewNumber = ( Integer.parseInt( parts[ 1 ] ) > viewNumber )
								? ( Integer.parseInt( parts[ 1 ] ) + 1 ) : ( viewNumber + 1 );
						
						// check validity
						if( viewNumber < 0 )
							throw new Exception();
					}
					catch( Exception e )
					{
						m_Logger.error( "Unable to createDefault new view - invalid number of previous view." );

						// show dialog
						Pa3PopupDialog.showMsgDialogPredefined (
							Pa3PopupDialog.DIALOG_TYPE.SIMPLE_ERROR_DIALOG,
							AppStringFactory.LayoutManager.LAYOUT_UNABLE_CREATE );
						
						return;
					}
				}
	        }
        }
		
		String newTitle = moduleName + "_" + viewNumber;
		
      	// create data view
        Pa3PrimeDataViewInterface dataView = module.createDataView();
        
        // set data view toolbar to the main core
        AppToolBarManager.getInstance().createDataViewToolbar( dataView );
        
    	// get default settings
        Pa3DataViewSettings defaultSettings = AppConfigurationManager.getInstance().getDefaultModuleSettings( dataView.getModuleName() );
        
        // set settings to data view
    	Pa3SettingsDataViewInterface settingsInterface = dataView.getDataViewSettingsInterface();
        
    	if( settingsInterface != null && defaultSettings != null )
    	{
    		settingsInterface.onSetSettings( defaultSettings );
    	}
    	    
        // The wait dialog stays open until the worker completes and addNewViewToLayoutFinish stops
        // it.
        Pa3WaitDialog.start( AppStringFactory.Common.APP_LOADING_DB );
		
    	// connect to DB
    	AppWorker worker = new AddNewDataViewDbRequestWorker( dataView, this, newTitle );
    	// The view is added to the layout right after the worker starts, so it is listed while its
    	// data sources are still being prepared in the background.
    	worker.execute();
    	    	
        // add created model to our model layout
        addViewToCurrentLayout( module, dataView, newTitle );

        // clear active title and reset title
        m_ActiveViewTitle = "";
        m_App.setTitle( "" );
		AppToolBarManager.getInstance().setFilterButton( false );

        // set current layout dirty
        setDirty( true );

        // update views list
		AppMenuBarManager.getInstance().updateViewsSubMenu();
    }
    
	private void addNewViewToLayoutFinish( Pa3PrimeDataViewInterface aDataView, String aTitle )
	{
		// activate last view
        activateView( aTitle );

		// get main time stamp
		Pa3TimeStamp timeStamp = AppToolBarManager.getInstance().getMasterFocusTime();

		// check main timestamp first
		timeStamp = ( timeStamp != null ) ? timeStamp
				: AppToolBarManager.getInstance().getDataViewToolBar( aDataView ).getFocusTime();
        
        // select item in viewManagerPanel as active
		m_App.getViewManagerPanel().selectViewItem( aTitle );

        // hide wait dialog
        Pa3WaitDialog.stop();
	}
	
	/**
	 * Close all view frames.
	 */
	public void closeAllViews()
	{
		// remove all listeners
        for( DockableFrameListener aListener : m_App.getDockingManager().getDockableFrameListeners() )
        {
            // All dockable frame listeners are removed before the frames, so frame removal does
            // not trigger listener callbacks; only one fresh listener is added back at the end.
            m_App.getDockingManager().removeDockableFrameListener( aListener );
        }
					
    	// Return before the listener is re-added: with no current layout or no views, the docking
    	// manager is left with no frame listeners.
    	if( m_CurrentLayout.isEmpty() )
    		return;
    	
        // get viewFrames as DataViewSettingsModel
        List<AppDataViewSettingsModel> viewList = getCurrentViewList();
        
        if( viewList.isEmpty() )
        	return;
        
        m_ActiveViewTitle = "";
        m_App.setTitle( "" );
        
        for( AppDataViewSettingsModel viewSettings : viewList )
        {
    		AppSystemEventManager.getInstance().fireSystemEvent(
    			new AppSystemEvent( this, AppSystemEvent.SYSTEM_EVENT.VIEW_REMOVED, viewSettings.getId() ) );

    		// Each frame is removed and its data view and data access session released; the layout
    		// models themselves are kept.
    		m_App.getDockingManager().removeFrame( viewSettings.getId() );
    		
	        Pa3PrimeDataViewInterface dataView = viewSettings.getDataView();
	        
	        if( dataView != null )
	        {
				dataView.releaseDataView();
				
				AppDataStore.getInstance().releaseDataAccessSession( dataView.getDataAccessSession() );
	        }
        }
        
        // auto-close related DataView windows
        AppRelatedDataViewManager.getInstance().deleteAllRelatedWindows();
        
        AppStatusBarManager.getInstance().setDefault();
        AppToolBarManager.getInstance().setDefault();
		
        m_App.getDockingManager().addDockableFrameListener( new AppDockableFrameEventListener() );
	}

	/**
	 * Get active view title.
	 * 
	 * @return title of active view
	 */
	public String getActiveViewTitle()
	{
		return m_ActiveViewTitle;
	}
	
	/**
	 * Rename active view.
	 * 
	 * @param aTitle : new title of view
	 * @return true if active view is renamed, false otherwise
	 */
	public boolean renameActiveView( String aTitle )
	{		
		// The active title is refreshed from the docking manager first, because the stored title
		// may lag behind the actually focused frame.
		m_ActiveViewTitle = getViewTitleById( m_App.getDockingManager().getActiveFrameKey() );

		// no modification? so no...
		if( aTitle.equals( m_ActiveViewTitle ) )
				return true;
		
		// check if title is correct
		if( !isViewTitleValid( aTitle ) )
		{
			return false;
		}
		
		AppDataViewSettingsModel viewObject = getViewObjectByTitle( m_ActiveViewTitle );
		
		// set new title of dataView
		if( viewObject != null )
		{
			// set new title to dataview frame
			m_App.setDataViewFrameTitle( viewObject.getDataView(), aTitle );
			
			// set new title to viewObj
			viewObject.setDataViewTitle( aTitle );
			
			// save current
			m_ActiveViewTitle = aTitle; 
			
			// set current layout dirty
			setDirty( true );
			
			// set current view dirty
			viewObject.setDirty( true );

			// update view table
			m_App.getViewManagerPanel().updateTable();

			// update views list
	    	AppMenuBarManager.getInstance().updateViewsSubMenu();
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Test validation of view title.
	 * 
	 * Title is not valid when empty, when contains invalid chars and
	 * when name with this title exist in current layout context.
	 * 
	 * @return true if name is valid, false otherwise
	 */
	private boolean isViewTitleValid( String aName )
	{
		// perform basic tests
		if( !isTitleValid( aName ) )
			return false;
    	
        // get all viewFrames as DataViewSettingsModel
        List<AppDataViewSettingsModel> viewList = getCurrentViewList();
    	
    	// getCurrentViewList never returns null, so this check does not trigger; validity rests on
    	// the title rules and uniqueness in the current layout.
    	if( viewList == null )
    		return false;
    	
    	// check if data view exist with given name...
    	for( AppDataViewSettingsModel viewSettings : viewList )
    		if( viewSettings.getViewTitle().equals( aName ) )
    			return false;
    	
    	// when you reach this point, current layout is valid
    	return true;
	}
	
	/**
	 * Get active view ID.
	 * 
	 * @return ID of active view
	 */
	public String getActiveViewId()
	{
		return getViewIdByTitle( m_ActiveViewTitle );
	}
    
	/**
	 * Get view ID by name.
	 * 
	 * @param aTitle : title of view
	 * @return ID : ID of view if view exist, empty otherwise
	 */
	public String getViewIdByTitle( String aTitle )
	{    	
        // get viewFrames as DataViewSettingsModel
        List<AppDataViewSettingsModel> viewList = getCurrentViewList();
		
        for( AppDataViewSettingsModel viewSettings : viewList )
        	if( aTitle != null && aTitle.equals( viewSettings.getViewTitle() ) )
        		return viewSettings.getId();

        return "";
	}
	
	/**
	 * Get view title by ID.
	 * 
	 * @param aId : id of view
	 * @return Title : title of view if view exist, empty otherwise
	 */
    public String getViewTitleById( String aId )
    {    	
        // get viewFrames as DataViewSettingsModel
        List<AppDataViewSettingsModel> viewList = getCurrentViewList();
		
        for( AppDataViewSettingsModel viewSettings : viewList )
        	if( aId != null && aId.equals( viewSettings.getId() ) )
        		return viewSettings.getViewTitle();

        return "";
    }
    
    /**
     * Updates availability of DataView modules available in PA3 Core.
     */
	public void updateAvailability()
	{
        Pa3WaitDialog.start( AppStringFactory.Common.APP_LOADING_DB );

        // clear worker set
	    m_UpdateAvailabilityWorkersList.clear();

	    AppDataStoreManagerInterface dataStore = AppDataStore.getInstance();
        
        // get all viewFrames as DataViewSettingsModel
    	List<AppDataViewSettingsModel> viewList = getCurrentViewList();
    	
		boolean isAnyPluginAvailable = m_App.getViewManagerPanel().updateToolBar();
		
		if( isAnyPluginAvailable )
		{
			// nothing to update without view list or open data store
		    if( viewList == null || !dataStore.isCurrentlyOpen() )
		    {
		        Pa3WaitDialog.stop();
		        return;
		    }
			
			List<Pa3KeyDescriptor> dataStoreKeyDescriptors = dataStore.getAvailableKeyDescriptors();
	        Pa3TimeStamp maxTimeStamp = dataStore.getMaxTimeStamp();
			
			Map<String, String> exportCommand = AppCommandLineManager.getInstance().getExportParameters();
			
			// Whether timestamps show a day part depends on whether the data store's maximum
			// timestamp spans at least one day.
			if( maxTimeStamp != null && maxTimeStamp.getDays() > 0 )
			{
				AppFocusTimeLockComponent.setDaysVisible( true );
				Pa3TimeStamp.setEnabledDays( true );
			}
			else
			{
				AppFocusTimeLockComponent.setDaysVisible( false );
				Pa3TimeStamp.setEnabledDays( false );
			}
			
	    	Set<Pa3PrimeDataViewModuleInterface> modules = 
				AppModuleManager.getInstance().getDataViewModules();
			
	    	AppWorker dbWorker = null;
	    	
	        for( AppDataViewSettingsModel viewObj : viewList )
	        {
	        	boolean hasModuleForDataView = false;
	        	Iterator iter = modules.iterator();
	        	
	        	// Every enabled module whose name matches the view's base name starts a worker;
	        	// base names are expected to match at most one module.
	        	while( iter.hasNext() )
	        	{
	        		Pa3PrimeDataViewModuleInterface mod = (Pa3PrimeDataViewModuleInterface)iter.next();        		
	        		
	        		// Ensure the data view is part of the plugin that we attempt to load,
	        		// and ensure the module hasn't been disabled since last session.
	        		if( mod.isEnabled() && viewObj.getBaseName().equals( mod.getName() ) )
	        		{
	        			hasModuleForDataView = true;
	        		
	    	        	Pa3PrimeDataViewInterface dataView = viewObj.getDataView();
	        			
	    	        	// set availability of particular data view and remove all frames
	    	        	// which are not available
	            		boolean viewAvailable = mod.isDataAvailable( dataStoreKeyDescriptors );
	            		
	    	        	viewObj.setDataViewAvailable( viewAvailable );

	    	        	// skip view if dataView is unavailable in particular data
	    	        	if( !viewAvailable )
	    	        		continue;
	    	        	
	    	        	if( dataView == null )
	    	        	{
	    	        		// A view loaded from the configuration without a live data view gets
	    	        		// one created under its stored id, so frames and settings keep
	    	        		// matching.
	    	        		dataView = mod.createDataView( viewObj.getId() );
	    	        	}    	        	
	    	        	
	    	        	// each DataView is loaded separately in its own worker thread
	    	        	dbWorker = new UpdateAvailabilityDbRequestWorker( dataView, this );
	    	        	m_UpdateAvailabilityWorkersList.add( dbWorker );
	    	        	dbWorker.execute();
	    	        	
	    	        	// create dockable frames
	    	        	m_App.createDataViewFrame( dataView );
	        		}
	        	}
	        	
	        	if( !hasModuleForDataView )
	        	{
	        		// Notify about missed dataView
	        		m_Logger.error( "DataView  " + viewObj.getViewTitle() + " is unavailable" );
	        	}
	        }
	        
	        // end wait dialog for no data view situation and suppress next step
	        if( dbWorker == null )
	        {
	        	updateAvailabilityFinish();
                Pa3WaitDialog.stop();
	        }
	        
	        // start export requested from the command line
	        if( exportCommand != null )
	        {
		        // Command-line export runs after the current event handling, once the frames
		        // created above exist; it can start before background workers finish.
		        SwingUtilities.invokeLater( new Runnable()
		        {
					@Override
					public void run()
					{
			            AppDataExportManager.getInstance().startExportProcessing(
			            	exportCommand.get( "ExportPath" ),
			            	exportCommand.get( "ExportFormat" ),
							getDataViewByTitle( exportCommand.get( "DataViewName" ) ) );
					}
		        });
	        }
		}
		else
		{
			// inform that we can not switch mode when no one DataView is available
	        AppSystemEventManager.getInstance().fireSystemEvent( new AppSystemEvent( this,
		    		AppSystemEvent.SYSTEM_EVENT.NO_ANY_DATA_VIEW_AVAILABLE ) );
			
			Pa3WaitDialog.stop();
		}
	}
	
	private void updateAvailabilityFinish()
	{		
        // get all viewFrames as DataViewSettingsModel
    	List<AppDataViewSettingsModel> viewList = getCurrentViewList();
        
        // NOTE: we will use last CURRENT layout
        AppViewLayoutSettingsModel layoutObject = m_Layouts.get( m_CurrentLayout );
	    
        // remove listener to avoid false actions when we switch window list
    	m_App.removeDataViewFrameListeners();
    	    	
    	// update layout only if we have model available
        if( layoutObject != null )
        {
        	// assign layout settings to layout manager and update layout
        	m_App.getDockingManager().setLayoutRawData( layoutObject.getSettings() );
        }
        
        // add listener
        m_App.addDataViewFrameListeners();
	    
        // update view table (use only for show hide plugin views)
    	m_App.getViewManagerPanel().updateTable();
    	
    	// Update toolbar
		boolean isAnyPluginAvailable = m_App.getViewManagerPanel().updateToolBar();
		
		// get current frame key
		String frameKey = m_App.getDockingManager().getActiveFrameKey();

		// With no active frame the first view in the layout becomes active, whether or not its
		// data is available.
		if( frameKey != null && !frameKey.isEmpty() )
		{
	        // set active title variable and set window title
	        m_ActiveViewTitle = getViewTitleById( frameKey );
		}
		else
		{
			// get first available frame key
			if( viewList != null && viewList.size() > 0 )
			{
				frameKey = viewList.get( 0 ).getId();
				
				// set active title variable and set window title
				m_ActiveViewTitle = getViewTitleById( frameKey );
			}
		}

        m_App.getDockingManager().showFrame( frameKey );
        m_App.activateFrame( getViewIdByTitle( m_ActiveViewTitle ) );
        
        // update on the GUI thread
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run() 
			{
		        // get frame key
				String activeFrameTitle = getViewTitleById( m_App.getDockingManager().getActiveFrameKey() );

				if( !activeFrameTitle.isEmpty() )
				{
					// select item on view list
			        m_App.getViewManagerPanel().selectViewItem( activeFrameTitle );
				}
				else
				{
					m_App.getViewManagerPanel().clearSelection();
					
					// update toolbar and status bar
			        AppStatusBarManager.getInstance().setDefault();					
				    AppToolBarManager.getInstance().setDefault();					
				}

		        // update views list
		    	AppMenuBarManager.getInstance().updateViewsSubMenu();

		    	// if any plugin is available, set all main panels as enabled
		        if( isAnyPluginAvailable )
		        {
					// set toolbar and viewmanager enabled
					m_App.getViewManagerPanel().setEnabled( true );
					AppToolBarManager.getInstance().setElementEnabled( 
						AppToolBarManager.TOOLBAR_ELEMENT.SYSTEM_LEFT, true );
					
					setDirty( false );
		        }
			}
		});
	}
	
	/**
     * Removes Active View (and all related windows).
     */
    public void removeSelectedView()
    {
    	m_App.removeDataViewFrameListeners();

    	// we must show all or none tabs to have right behavior
    	// than at least one tab is visible, we can hide all tabs in minimize
    	// if we hide all tabs (in minimized) no one of tabs is visible
    	// so we have to restore normal behavior
    	m_App.getDockingManager().setHideAllTabs( false );
    	
    	// get view title
    	AppDataViewSettingsModel viewObject = getViewObjectByTitle( m_App.getViewManagerPanel().getSelectedViewTitle() );
    	
    	if( viewObject == null )
    	{
    		m_App.addDataViewFrameListeners();
    		return;
    	}
    	
		// fire system event
		AppSystemEventManager.getInstance().fireSystemEvent( new AppSystemEvent( this,
				AppSystemEvent.SYSTEM_EVENT.VIEW_REMOVED, viewObject.getId() ) );		
		
		// release dataView
        Pa3PrimeDataViewInterface dataView = viewObject.getDataView();
        
        if( dataView != null )
        {
    		// we have to release data view
			AppToolBarManager.getInstance().releaseToolBar( dataView );
			
			dataView.releaseDataView();
			
    		// and release dbInterface
			AppDataStore.getInstance().releaseDataAccessSession( dataView.getDataAccessSession() );
        }
        
        // reset title of window
        m_ActiveViewTitle = "";
        
        // update toolbar and status bar
        AppStatusBarManager.getInstance().setDefault();
	    AppToolBarManager.getInstance().setDefault();
	    
	    // auto-close related DataView windows
        AppRelatedDataViewManager.getInstance().deleteAllRelatedWindows( viewObject.getId() );
	    
		// remove view from current layout
        getCurrentViewList().remove( viewObject );

        // remove dockable frame
        m_App.getDockingManager().removeFrame( viewObject.getId() );

        // update views list
    	AppMenuBarManager.getInstance().updateViewsSubMenu();
    	
    	// The master focus time is dropped once no locked view remains.
    	if( getLockedDataViews().isEmpty() )
		{
			AppToolBarManager.getInstance().setMasterFocusTime( null );
		}
        
        // update on EDT
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run() 
			{
		        // get new active docking manager frame to update gui
				String activeFrameTitle = getViewTitleById( m_App.getDockingManager().getActiveFrameKey() );
				
				// update is executed only when we have valid view id
				// (which might not be the case when we removed all plugin views from session)
				if( !activeFrameTitle.isEmpty() )
				{
			        // select item on root list
			        m_App.getViewManagerPanel().updateTable();
			        m_App.getViewManagerPanel().selectViewItem( 
			        		getViewTitleById( m_App.getDockingManager().getActiveFrameKey() ) );
				}
				else
				{
					m_App.getViewManagerPanel().updateTable( false );
				}
			}
		});
		
        // set current layout dirty
        setDirty( true );
    
        m_App.addDataViewFrameListeners();
    }    
    
    /**
     * Reset dirty flag for all views from current layout.
     */
    private void resetViewsDirtyFlag()
    {   
        // get all viewFrames as DataViewSettingsModel
    	List<AppDataViewSettingsModel> viewList = getCurrentViewList();
    	
    	if( viewList != null )
    	{
	    	for( AppDataViewSettingsModel viewSettings : viewList )
	        {
	    		viewSettings.setDirty( false );
	        }
    	}
    	
    	m_IsDirty = false;
    	
    	if( m_App.getViewManagerPanel() != null )
    	{
			m_App.getViewManagerPanel().updateTable();   	
    	}
    }
    
    /**
     * Test validation of layout title.
     * 
     * @return true if name is valid, false otherwise
     */
    private boolean isTitleValid( String aName )
    {
    	// check if name is not empty, don't have special chars or spaces in the beginning and end
    	return aName != null && !aName.isEmpty() &&
			aName.equals( aName.trim() ) && AppTypeListener.isValid( aName );
    }
    
    /**
     * Find settings of view by name.
     * 
     * @param aTitle : view title
     * @return view object if finds matching with name, null otherwise
     */
    private AppDataViewSettingsModel getViewObjectByTitle( String aTitle )
    {
    	// get all viewFrames as DataViewSettingsModel
    	List<AppDataViewSettingsModel> viewList = getCurrentViewList();
    	
    	if( viewList == null )
    		return null;
    	
    	for( AppDataViewSettingsModel viewSettings : viewList )
    	{
    		if( viewSettings.getViewTitle().equals( aTitle )  )
    			return viewSettings;
    	}
    	
    	return null;
    }
    
    /**
     * Find settings of view by ID.
     * 
     * @param aId : view id
     * @return view object if finds matching with id, null otherwise
     */
    private AppDataViewSettingsModel getViewObjectById( String aId )
    {    
    	// get all viewFrames as DataViewSettingsModel
    	List<AppDataViewSettingsModel> viewList = getCurrentViewList();
    	
    	if( viewList == null )
    		return null;
    	
    	for( AppDataViewSettingsModel viewSettings : viewList )
    	{
    		if( viewSettings.getId().equals( aId )  )
    			return viewSettings;
    	}
    	
    	return null;
    }
    
    /**
     * Set view as dirty.
     * 
     * @param aViewId : view id
     */
    public void setViewDirty( String aViewId )
    {
    	AppDataViewSettingsModel viewSettings = getViewObjectById( aViewId );
    	
    	if( viewSettings == null )
    		return;
    	
    	viewSettings.setDirty( true );
    	setDirty( true );

		m_App.getViewManagerPanel().updateTable();
    }
    
    /**
     * Set all valid views as dirty in order to have real dirty flag treatment.
     */
    public void setValidViewsAsDirty()
    {
    	boolean isAnyDirty = false;
    	
    	// get all viewFrames as DataViewSettingsModel
    	List<AppDataViewSettingsModel> viewList = getCurrentViewList();
    	
    	if( viewList.size() == 0 )
    		return;
    	
    	for( AppDataViewSettingsModel viewSettings : viewList )
    	{
            DockableFrame frame = m_App.getDockingManager().getFrame( viewSettings.getId() );
    		
            // set this view as DIRTY in case the view frame is DOCKED or FLOATED
            if( frame != null && ( frame.isDocked() || frame.isFloated() ) )
            {
				viewSettings.setDirty( true );
				isAnyDirty = true;
            }
    	}
    	
    	if( isAnyDirty )
    	{
			setDirty( true );
	
			// update view table
			m_App.getViewManagerPanel().updateTable();
    	}
    }
    
    /**
     * Get list of all views for current layout.
     * 
     * @return list of active views
     */
    public List< AppDataViewSettingsModel > getCurrentViewList()
    {
    	// get layout settings model
    	AppViewLayoutSettingsModel layoutObject = m_Layouts.get( m_CurrentLayout );
    	
    	// get viewFrames as DataViewSettingsModel
    	return layoutObject == null ? new ArrayList< AppDataViewSettingsModel >() : layoutObject.getDataViews();
    }
       
	/**
	 * Gets active view interface.
	 * 
	 * @return : active view interface
	 */
	public Pa3PrimeDataViewInterface getActiveView()
	{
		// getActiveViewId never returns null, so this always asks the module manager; an empty id
		// stands for no active view.
		return ( getActiveViewId() != null ) ?
				AppModuleManager.getInstance().getDataViewById( getActiveViewId() ) : null;
	}
	
	public Pa3PrimeDataViewInterface getDataViewByTitle( String aDataViewTitle )
	{
		return AppModuleManager.getInstance().getDataViewById( getViewIdByTitle( aDataViewTitle ) );
	}

    public void updateActiveViewLock( boolean aIsLocked )
    {
    	Pa3PrimeDataViewInterface activeDataView = getActiveView();
    	
    	// The toolbar is fetched before the null check; it is used only when the view exists and
    	// is being locked.
    	AppToolBar dataViewToolBar = AppToolBarManager.getInstance().getDataViewToolBar( activeDataView );
    	
    	if( activeDataView == null )
    		return;
    	
		// get last time stamp focus root for activeView
		Pa3FocusTimeDataViewInterface viewFocusDataViewInterface = activeDataView.getFocusTimeInterface();
		
    	//  set focus time to root from toolbar or and other views to actual focus for master view
    	if( aIsLocked && viewFocusDataViewInterface != null )
    	{
    		Pa3TimeStamp date;
    		
    		// A view joining existing locked views takes the shared master time; the first locked
    		// view supplies its own toolbar time.
    		if( getLockedDataViews().size() > 0 )
    			date = AppToolBarManager.getInstance().getMasterFocusTime();
    		else
    			date = dataViewToolBar.getFocusTime();
    		
    		viewFocusDataViewInterface.onFocusTimeChanged( date );
			// update master time stamp
			AppToolBarManager.getInstance().setMasterFocusTime( viewFocusDataViewInterface.onGetFocusTime() );
			
			// set toolbar date to view date (in case if it was updated)
			dataViewToolBar.setFocusTime( viewFocusDataViewInterface.onGetFocusTime() );
    	}
    	
		// get master lock interface for activeView
    	Pa3MasterLockDataViewInterface viewMasterLockInterface = activeDataView.getMasterLockInterface();
		
		if( viewMasterLockInterface != null )
		{
			viewMasterLockInterface.onToolBarLockClick( aIsLocked );
	    	AppDataViewSettingsModel model = getViewObjectById( activeDataView.getId() );
	    	
	    	if( model != null )
	    	{
	    		model.setLocked( aIsLocked );
	    	}
		}
		
		// set dirty for case if lock state is changed
		setViewDirty( activeDataView.getId() );
		
		// empty list? destroy master time stamp
		if( getLockedDataViews().isEmpty() )
		{
			AppToolBarManager.getInstance().setMasterFocusTime( null );
		}
    }

    public void updateDataViewFocusTime( Pa3TimeStamp aTimeStamp, Pa3PrimeDataViewInterface aSenderPrimeDataView )
    {    	
    	Pa3PrimeDataViewInterface activeDataView = getActiveView();
    	
    	if( activeDataView == null )
    		return;
    	
		// get focus time interface for activeView
		Pa3FocusTimeDataViewInterface activeDataViewFocusTime = activeDataView.getFocusTimeInterface();
		
		// The active view applies the time itself only when the change did not come from another
		// view; with a sender the given timestamp is passed on unchanged.
		if( activeDataViewFocusTime != null && aSenderPrimeDataView == null )
		{
			// use sender time if available
			aTimeStamp = activeDataViewFocusTime.onFocusTimeChanged( aTimeStamp );
		}

		// get master lock interface for activeView
    	Pa3MasterLockDataViewInterface masterLockInterface = activeDataView.getMasterLockInterface();

    	AppDataViewSettingsModel model = getViewObjectById( activeDataView.getId() );

		if( masterLockInterface != null && model != null && model.isLocked() )
		{
			// set master focus time
			AppToolBarManager.getInstance().setMasterFocusTime( aTimeStamp );
			
			// set master time to other hovered views (locked)
	    	for( Pa3PrimeDataViewInterface dataView : getLockedDataViews() )
	    	{
	    		// do not apply focus time on sender dataView
	    		if( dataView == aSenderPrimeDataView || dataView == activeDataView )
	    			continue;
	    		
	    		Pa3FocusTimeDataViewInterface lockedDataViewFocusTime = dataView.getFocusTimeInterface();
	    		
	    		if( lockedDataViewFocusTime != null )
	    		{
	    			lockedDataViewFocusTime.onFocusTimeChanged( aTimeStamp );
	    		}
	    	}
		}		
    }
    
    private Set< Pa3PrimeDataViewInterface > getLockedDataViews()
    {
        Set< Pa3PrimeDataViewInterface > lockedDataViews = new HashSet< Pa3PrimeDataViewInterface >();
        
         // collect views that are locked
         Set< Pa3PrimeDataViewInterface > dataViews = AppModuleManager.getInstance().getDataViews();
         
         for( Pa3PrimeDataViewInterface dataView : dataViews )
         {
			 Pa3MasterLockDataViewInterface masterLockInterface = dataView.getMasterLockInterface();
			 AppDataViewSettingsModel model = getViewObjectById( dataView.getId() );

			 if( masterLockInterface != null && model != null && model.isLocked() )
			 {
				 lockedDataViews.add( dataView );
			 }
		 }
         
         return lockedDataViews;
    }

	/**
	 * Check layout state and ask user if want to save layout.
	 * 
	 * If some of the views is dirty we ask user by dialog to save layout.
	 * If no, then we just reset flags, if yes, we save and reset flags.
	 */
	public void saveLayoutWithConfirmation()
	{
		// ask user to save layout when model is dirty
		if( isLayoutDirty() &&
			!getCurrentLayout().isEmpty() )
		{
			// show dialog
			int dialogResult = Pa3PopupDialog.showMsgDialogPredefined (
				Pa3PopupDialog.DIALOG_TYPE.MV_SAVE_LAYOUT );

			// Only a dialog result of 4 saves the layout; every other result, including cancel,
			// discards the changes by clearing the dirty flags.
			if( 4 == dialogResult )
			{			
				saveLayout();
			}
			else
			{
				// no change situation
				setDirty( false );
			}
		}
		else
		{
			// no change situation - just reset dirty flag
			setDirty( false );
		}
	}
	
	/**
	 * Gets if current layout is docked or floated.
	 * 
	 * @return true when docked, false if floated
	 */
	public boolean isCurrentLayoutDocked()
	{
		// There is no null check on the current layout here, so the current name must be present
		// in the map.
		return m_Layouts.get( m_CurrentLayout ).isDocked();
	}
	
	public void setCurrentLayoutDocked( boolean aDocked )
	{
		m_Layouts.get( m_CurrentLayout ).setDocked( aDocked );
	}

	/**
	 * Clear current active view ID and set it to unknown (empty ID).
	 */
	public void clearActiveViewId()
	{
		m_ActiveViewTitle = "";
	}
	
	public void showDataViewFilterEditor( boolean aPressed )
	{
    	Pa3PrimeDataViewInterface activeDataView = getActiveView();
    	
    	if( activeDataView == null )
    		return;
    	
		Pa3FilterDataViewInterface filterDataViewInterface = activeDataView.getFilterDataViewInterface();
		
		if( filterDataViewInterface == null )
			return;
		
		Container container = m_App.getDockingManager().getFrame( activeDataView.getId() ).getContentPane();
		// The filter field is expected to be the first component of the frame's content pane.
		Component filterField = container.getComponent( 0 );
		filterField.setVisible( aPressed );
		filterDataViewInterface.onToolBarFilterClick( aPressed );
		container.revalidate();
	}
	
	public void setFilterExpression( String aBasicText, String aAdvancedText )
	{		
    	Pa3PrimeDataViewInterface activeDataView = getActiveView();
    	
    	if( activeDataView == null )
    		return;
    	
    	AppDataViewSettingsModel model = getViewObjectById( activeDataView.getId() );
    	
    	if( model == null )
    		return;

    	Pa3FilterDataViewInterface filterDataViewInterface = activeDataView.getFilterDataViewInterface();
    	
    	if( filterDataViewInterface == null )
    		return;

    	Pa3FilterExpression filter = new Pa3FilterExpression( aBasicText, aAdvancedText );
		filterDataViewInterface.onSetUserFilterExpression( filter );
		
		model.setDataViewFilter( filter );
	}
	
	public String getBasicFilterText()
	{	   	
    	Pa3PrimeDataViewInterface activeDataView = getActiveView();
    	
    	if( activeDataView == null )
    		return "";

    	AppDataViewSettingsModel model = getViewObjectById( activeDataView.getId() );
    	
    	if( model == null )
    		return "";
    	
    	Pa3FilterExpression filter = model.getDataViewFilter();
    	
    	if( filter == null )
    		return "";
    	
    	return filter.getBasicExpression();
	}
	
	public String getAdvancedFilterText()
	{
    	Pa3PrimeDataViewInterface activeDataView = getActiveView();
    	
    	if( activeDataView == null )
    		return "";
    	
    	AppDataViewSettingsModel model = getViewObjectById( activeDataView.getId() );
    	
    	if( model == null )
    		return "";
    	
    	Pa3FilterExpression filter = model.getDataViewFilter();
    	
    	if( filter == null )
    		return "";
    	
    	return filter.getAdvancedExpression();
	}

	@Override
	public void onWorkerStatusChanged( AppSystemEvent aWorkerEvent )
	{
		// verify if an AppWorker is the source of the event
        if( aWorkerEvent.getSource() instanceof AppWorker )
        {
	        AppWorker worker = ( AppWorker ) aWorkerEvent.getSource();
	        
		    if( aWorkerEvent.getEventId() == AppSystemEvent.SYSTEM_EVENT.WORKER_COMPLETED )
		    {
		    	// Worker names are compared as strings, so these constants must match the literals
		    	// passed to the worker constructors ("UpdateAvailability", "AddNewDataView");
		    	// renaming either side silently stops the completion handling.
		    	switch( worker.getName() )
		    	{		    	
			        case UPDATE_AVAILABILITY_WORKER_NAME:
			        {				    		
			    		if( worker instanceof AppLayoutManager.UpdateAvailabilityDbRequestWorker )
			    		{
			    			// cast worker
			    			AppLayoutManager.UpdateAvailabilityDbRequestWorker uaWorker = 
			    					( AppLayoutManager.UpdateAvailabilityDbRequestWorker ) worker;
	    		    	
				        	// remove worker
				        	m_UpdateAvailabilityWorkersList.remove( uaWorker );			        	
	
				        	// The settings model is looked up by view id in the configuration
				        	// manager rather than in this manager's current view list.
				        	AppDataViewSettingsModel settingsModel = AppConfigurationManager.getInstance()
				        			.getDataViewSettingsModel( uaWorker.getDataView().getId() );
				        	
					    	// update main docking manager frame container when background operation completes
			    	        m_App.getDockingManager().getFrame( uaWorker.getDataView().getId() ).setContentPane( 
			    					  AppModuleManager.getInstance().setDataViewRootContainer( settingsModel,
			    						uaWorker.getDataViewContent() ) );
					    	
					    	// The wait dialog and layout restore run only after the last
					    	// update-availability worker reports completion; the set is cleared at
					    	// the start of updateAvailability, so a second call while workers are
					    	// running drops the earlier ones from tracking.
					    	if( m_UpdateAvailabilityWorkersList.isEmpty() )
					    	{
					    		// update UI when we load all dataviews
					    		updateAvailabilityFinish();
				                Pa3WaitDialog.stop();					    		
					    	}
			    		}
			    		
			    		break;
			    	}
			        
			        case ADD_NEW_DATA_VIEW_WORKER_NAME:
			        {
			    		if( worker instanceof AppLayoutManager.AddNewDataViewDbRequestWorker )
			    		{
			    			// cast worker
			    			AppLayoutManager.AddNewDataViewDbRequestWorker anvWorker = 
			    					( AppLayoutManager.AddNewDataViewDbRequestWorker ) worker;
			    	
			    			addNewViewToLayoutFinish( anvWorker.getDataView(), anvWorker.getDataViewTitle() );
			    		}
			    		
			    		break;
			    	}
			        default:
			        {
			        	break;
			        }
		    	}
		    }
        }
	}
	
	/**
     * Gets the single instance of AppLayoutManager.
     */
	public static AppLayoutManager getInstance()
	{
		// Lazy creation is not synchronized, so getInstance should be called from one thread only.
		if( m_Instance == null )
		{
			m_Instance = new AppLayoutManager();
		}
		return m_Instance;
	}

	/**
	 * Constructor as private because only one instance is allowed.
	 */
	private AppLayoutManager()
	{
		m_App = AppCore.getInstance();
		
		// assign instance of Module Manager
		m_ModuleManager = AppModuleManager.getInstance();
		
		// load layout
		loadLayoutsFromFile();
	}
	
    /**
     * Worker class to handle connection to DB and getting available data sources in background.
     * Note that we can not add this class to ModuleManager because it has to be called with 
     * DataView instance from LayoutManager context in order to be successful.
     */
    private static class UpdateAvailabilityDbRequestWorker extends AppWorker< Void, Void >
    {    	
        /**
         * DataView being processed
         */
        private Pa3PrimeDataViewInterface m_DataView;
        
        private AppDataViewSettingsModel m_SettingsModel;
        
        private Container m_DataViewContainer;

        /**
         * Creates a connection and is reading available data sources for given DataView in background.
         * @param aDataView : DataView being processed
         * @param aListener : listener of worker process
         */
        UpdateAvailabilityDbRequestWorker(  Pa3PrimeDataViewInterface aDataView,
        		AppWorkerListenerInterface aListener )
        {
            super( aListener, "UpdateAvailability" );
            
            m_DataView = aDataView;
            
            // Settings are looked up in the constructor on the calling thread; doInBackground only
            // uses the stored model.
            m_SettingsModel = AppConfigurationManager.getInstance().getDataViewSettingsModel( aDataView.getId() );
        }

    	/*
         * Process data in background
         */
        @Override
		protected Void doInBackground()
        	throws Exception
        {    
        	// start timer
        	long time = System.currentTimeMillis();

        	// set filter
        	m_DataView.getFilterDataViewInterface().onSetUserFilterExpression( m_SettingsModel.getDataViewFilter() );
        	
        	// prepare data sources
        	m_DataView.prepareDataSources( AppDataStore.getInstance().createDataAccessSession( AppDecoderManager.getInstance() ) );
        	
        	// get content container and store in local variable
        	m_DataViewContainer = m_DataView.getContent();
        	
        	m_Logger.info( String.format( "took [%d] ms", ( System.currentTimeMillis() - time ) ) );
        	
        	return null;
        }
        
        /**
         * Gets data view (content) container.
         * 
         * @return container from DataView
         */
        public Container getDataViewContent()
        {
        	return m_DataViewContainer;
        }
        
        /**
         * Gets DataView being processed.
         * @return DataView data view being processed
         */
        public Pa3PrimeDataViewInterface getDataView()
        {
        	return m_DataView;
        }
    }
   
    /**
     * Worker class to handle new view connection to DataStore.
     * Implemented to perform loading in background separate by each other.
     */
    private static class AddNewDataViewDbRequestWorker extends AppWorker< Void, Void >
    {    	
        /**
         * DataView being processed
         */
        private Pa3PrimeDataViewInterface m_DataView;
        
        /**
         * Title of created DataView
         */
        private String m_Title;

        /**
         * Creates a connection and is adding new DataView to Layout.
         * 
         * @param aDataView : DataView being processed
         * @param aListener : listener of worker process
         */
        AddNewDataViewDbRequestWorker( Pa3PrimeDataViewInterface aDataView, 
        		AppWorkerListenerInterface aListener, String aDataViewTitle )
        {
            super( aListener, "AddNewDataView" );
            m_DataView = aDataView;
            m_Title = aDataViewTitle;
        }

        /**
         * Gets DataView being processed.
         * 
         * @return DataView data view being processed
         */
        public Pa3PrimeDataViewInterface getDataView()
        {
        	return m_DataView;
        }
        
        /**
         * Gets DataView title.
         */
        public String getDataViewTitle()
        {
        	return m_Title;
        }
        
    	/*
         * Process data in background
         */
        @Override
		protected Void doInBackground()
        	throws Exception
        {      
        	// Data base interface is different instance for each data view
        	// No other worker will use currently used db interface and will remove it
        	
        	m_DataView.prepareDataSources( AppDataStore.getInstance().createDataAccessSession( AppDecoderManager.getInstance() ) );
        	
        	return null;
        }
    }

}
