/*
 * Singleton implementing the framework's data view manager interface, forwarding requests from
 * data views to the layout, toolbar, status bar, configuration and related-view managers. It keeps
 * no per-view state; the only field of its own is a test-mode flag that suppresses the
 * decoder-not-found dialog. Error reports are turned into dialogs, UI shutdown or a COMMON_ERROR
 * system event depending on their type.
 */
package com.ralnoto.pa3.application.pa3guiapplication.managers;

import com.ralnoto.pa3.application.pa3configurationmanager.managers.AppConfigurationManager;
import com.ralnoto.pa3.application.pa3datastore.AppDataStore;
import com.ralnoto.pa3.application.pa3guiapplication.core.AppCore;
import com.ralnoto.pa3.application.pa3guiapplication.events.AppSystemEvent;
import com.ralnoto.pa3.application.pa3guiapplication.models.AppExternalToolAssociationModel;
import com.ralnoto.pa3.frm.dialogs.Pa3PopupDialog;
import com.ralnoto.pa3.frm.interfaces.application.Pa3AppDataViewManagerInterface;
import com.ralnoto.pa3.frm.interfaces.views.Pa3DataViewInterface;
import com.ralnoto.pa3.frm.interfaces.views.Pa3PrimeDataViewInterface;
import com.ralnoto.pa3.frm.models.Pa3DataViewSettings;
import com.ralnoto.pa3.frm.models.Pa3TimeStamp;
import com.ralnoto.pa3.frm.models.entities.Pa3DataKey;
import com.ralnoto.pa3.frm.resources.Pa3StringFactory;
import com.ralnoto.pa3.frm.utils.Pa3Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 *
 * Centralized manager serving the requests of the data views.
 */
public class AppDataViewManager implements Pa3AppDataViewManagerInterface  {
    
    // the log4j's logger
    private static Logger                    	m_Logger = Logger.getLogger(AppDataViewManager.class);
    
	// the data view manager instance
	private static AppDataViewManager			m_Instance = null;
	
	// Test mode flag 
	private static boolean m_TestMode = false;
	
    /**
     * Sets the test mode, in which the decoder error dialog is not shown.
	 * @param aTestMode : mode flag
     */
	static void setTestMode(boolean aTestMode) {
		// Only the DECODER_NOT_FOUND branch of reportError reads this flag.
		m_TestMode = aTestMode;
	}
	
	/**
	 * Retrieves an instance of the application centralized data view manager.
	 * @return The application data view manager instance.
	 */
	public static AppDataViewManager getInstance()
	{
		if (m_Instance == null)
		{
			m_Instance = new AppDataViewManager();
		}
		
		return m_Instance;
	}
		
	/**
	 * (non-Javadoc)
	 * @see com.ralnoto.pa3.frm.interfaces.application.Pa3AppDataViewManagerInterface#setDirty
	 */
	@Override
	public void setDirty(Pa3DataViewInterface aDataView) {
		// Dirty state is tracked by the layout manager per view id.
		AppLayoutManager.getInstance().setViewDirty(aDataView.getId());
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.ralnoto.pa3.frm.interfaces.application.Pa3AppDataViewManagerInterface#requestDataViewUpdate
	 */
	@Override
	public void requestDataViewUpdate(Pa3DataViewInterface aDataView) {
		// A null view is ignored, and views that are not active leave the toolbar and status bar
		// unchanged.
		if (aDataView != null) {			
			if (aDataView.getId().equals(AppLayoutManager.getInstance().getActiveViewId())) {
				AppToolBarManager.getInstance().setDataViewCustomToolBar(aDataView);
				AppStatusBarManager.getInstance().setDataViewCustomStatusBar(aDataView.getStatusBar());
			}
		}
	}

	@Override
	public Object getAppSettings(SHARED_SETTINGS_KEY aKey) {
		// Shared settings are read from the configuration manager on each call.
		return AppConfigurationManager.getInstance().getSharedAppSettings(aKey);
	}

	/**
	 * (non-Javadoc)
	 * @see com.ralnoto.pa3.frm.interfaces.application.Pa3AppDataViewManagerInterface#openLinkedApplication
	 */
	@Override
	public boolean openLinkedApplication(Pa3DataKey aDataKey) {
		// Read link configuration 
		List<AppExternalToolAssociationModel> links = AppConfigurationManager.getInstance().getLinks();
		// The link is matched on the key descriptor's name with an exact, case-sensitive
		// comparison; the first matching link wins.
		AppExternalToolAssociationModel messageLink=null;
		for (AppExternalToolAssociationModel link : links) {
			if(aDataKey.getKeyDescriptor().getName().compareTo(link.getName())==0){
				messageLink = link;
				break;
			}
		}
		// Prepare command
		String command ="";
		if(messageLink != null){
			// The command is built from the key's data items by the matched link.
			command = messageLink.getExecutableCommand(aDataKey.getDataItems());
		}
		m_Logger.info("Run external application command: " + command);
		
		// Success means only that execSystemCmd returned without throwing; any exception is logged
		// with the command and turned into false.
		try {
			Pa3Utils.execSystemCmd(command, false);
			return true; // command run successfully
		} catch (Exception e) {
			m_Logger.error(String.format(Pa3StringFactory.Message.EXT_COMMAND_LAUNCH_ERROR, command));			
			return false; // fail to run external command
		}
	}


	/**
	 * (non-Javadoc)
	 * @see com.ralnoto.pa3.frm.interfaces.application.Pa3AppDataViewManagerInterface#reportError
	 */
	@Override
	public void reportError(String aViewId, ERROR_TYPE aErrorType) {
		
		switch(aErrorType) {
			// DECODER_NOT_FOUND is reported with a null view id by the decoder manager, so this
			// branch must not use aViewId.
			case DECODER_NOT_FOUND:
				if(!m_TestMode)
				Pa3PopupDialog.createMsgDialog(Pa3PopupDialog.DIALOG_TYPE.OPEN_IMPORT_OR_DECODER_ERROR).showMsgDialog();
				break;
				
			case CORRUPTED_DATA_STORAGE:
				Pa3PopupDialog.showMsgDialogPredefined(Pa3PopupDialog.DIALOG_TYPE.RUNTIME_ERROR);
				// Shutdown happens only when the layout returns a non-empty title for the id; the
				// view is deactivated before the data store is closed and the UI deactivated.
				String viewTitle = AppLayoutManager.getInstance().getViewTitleById(aViewId);
				if(!viewTitle.equals("")) {
					AppLayoutManager.getInstance().deactivateViewByTitle(viewTitle);
					AppDataStore.getInstance().closeDataStore();
					AppCore.getInstance().deactivateUi();
				}
					
				break;
			
			// Any other error type fires COMMON_ERROR synchronously on the calling thread.
			default:
				AppSystemEventManager.getInstance().fireSystemEvent(new AppSystemEvent(
						this, AppSystemEvent.SYSTEM_EVENT.COMMON_ERROR));
		}
			
	}

    /**
     * (non-Javadoc)
	 * @see com.ralnoto.pa3.frm.interfaces.application.Pa3AppDataViewManagerInterface#changeMasterFocusTime
     */
	@Override
	public void changeMasterFocusTime(Pa3TimeStamp aNewTime, Pa3PrimeDataViewInterface aPrimeDataView) {
		
		// Reference comparison: only the active view's focus time is pushed to the layout and to
		// that view's toolbar.
		if(AppLayoutManager.getInstance().getActiveView() == aPrimeDataView) {
			AppLayoutManager.getInstance().updateDataViewFocusTime(aNewTime, aPrimeDataView);
			
			AppToolBarManager.getInstance().getDataViewToolBar(aPrimeDataView).setFocusTime(aNewTime);
		}

	}

    /**
     * (non-Javadoc)
	 * @see com.ralnoto.pa3.frm.interfaces.application.Pa3AppDataViewManagerInterface#setSearchText
     */
	@Override
	public void setSearchText(String aSearchText) {
		AppToolBarManager.getInstance().setSearchText(aSearchText);
	}

	/**
	 * (non-Javadoc)
	 * @see com.ralnoto.pa3.frm.interfaces.application.Pa3AppDataViewManagerInterface#openRelatedDataView
	 */
	@Override
	public void openRelatedDataView(String aParentId, Pa3DataKey aData, String aRelatedViewBaseName) {
		// A null key does nothing; if the related window cannot be opened, the invalid-key dialog
		// is shown.
		if(aData != null) {
			if(!AppRelatedDataViewManager.getInstance().openRelatedWindow(aParentId, aData, aRelatedViewBaseName)) {
				Pa3PopupDialog.createMsgDialog(Pa3PopupDialog.DIALOG_TYPE.ODV_INVALID_KEY).showMsgDialog();
			}			
		}
	}
	   

	/**
	 * Opening a related data view for several keys is not supported.
	 */
	@Override
	public void openRelatedDataView(String aParentId, ArrayList<Pa3DataKey> aData,
			String aRelatedViewBaseName) {
	}	
	
	/**
	 * (non-Javadoc)
	 * @see com.ralnoto.pa3.frm.interfaces.application.Pa3AppDataViewManagerInterface#setDefaultDataViewSetting(Pa3DataViewInterface, Pa3DataViewSettings)
	 */
	@Override
	public void setDefaultDataViewSetting(Pa3DataViewInterface aDataView, Pa3DataViewSettings aDefaultSettings) {
		// Defaults are stored per module name, so all views of the same module share them.
		AppConfigurationManager.getInstance().setDefaultModuleSettings(
				aDataView.getModuleName(),
				aDefaultSettings);
	}

}
