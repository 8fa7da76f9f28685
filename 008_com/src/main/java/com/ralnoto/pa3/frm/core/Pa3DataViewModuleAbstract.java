package com.ralnoto.pa3.frm.core;

import com.ralnoto.pa3.frm.interfaces.Pa3Constants;
import com.ralnoto.pa3.frm.interfaces.application.Pa3AppDataViewManagerInterface;
import com.ralnoto.pa3.frm.interfaces.application.Pa3AppModuleManagerInterface;
import com.ralnoto.pa3.frm.interfaces.imports.Pa3DataImportManagerInterface;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3DataViewModuleInterface;
import com.ralnoto.pa3.frm.interfaces.views.Pa3DataViewInterface;
import com.ralnoto.pa3.frm.resources.Pa3ImageFactory;
import com.ralnoto.pa3.frm.utils.Pa3Utils;

import java.awt.Component;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.jar.Manifest;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Abstract implementation of the Pa3DataViewModuleInterface.
 */
public abstract class Pa3DataViewModuleAbstract extends Pa3ModuleAbstract implements Pa3DataViewModuleInterface,
																																										 Pa3DataViewInterface  {
	
	private static Logger m_Logger = Logger.getLogger(Pa3DataViewModuleAbstract.class);
	
	private Pa3AppDataViewManagerInterface m_AppDataViewManager = null;

	private String m_Id = "";

	/**
	 * If this member variable is set, it gives the view a predefined name.
	 */
	protected String m_Title;

	@Override
	public void releaseDataView() {
		// Subclass clean-up runs before unloading, while the module's resources still exist.
		onReleaseDataView();
		onUnload();
	}
	
  @Override
  public ImageIcon getIcon() {
    return Pa3ImageFactory.getImageIcon("/com/ralnoto/pa3/frm/resources/images/common/view_icon.png");
  }

  /**
   * Creates a new ID for a new data view.
   * 
   * The method adds a random integer to the system time to create
   * an identifier that is very likely unique for the runtime of the program.
   * The identifier will not be saved and should not be considered
   * persistent.
   * 
   * @return a new identifier for a new view.
   */
  protected String generateViewId() {
		// Create a random identifier based on time that will hopefully
		// never repeat.
		Random randomGenerator = new Random();
		// The time in milliseconds plus a random value up to 99999, so two ids made within about
		// 100 seconds of each other can still collide.
		return String.valueOf(new Date().getTime() + randomGenerator.nextInt(100000));
  }
  
  /**
   * Creates a new data view from the current module object.
   * 
   * The new view will be created, loaded and initialized.
   * The procedure consists of the following steps:
   * <ol>
   * <li>Create a new instance of the current view;
   * <li>Sets the ID for the view;
   * <li>Calls its onLoad() method;
   * <li>Returns the new instance of the view.
   * </ol>
   * 
   * @param aId
   *                the identifier to assign to this view
   * @return a loaded instance of the data view
   * @throws RuntimeException
   *                 if the new instance of the module cannot be created
   */
  protected Pa3DataViewModuleAbstract createDataViewFromModule(String aId) throws RuntimeException {
		try {
			// This needs a public no-argument constructor in every subclass, otherwise creation
			// fails with a RuntimeException.
			Pa3DataViewModuleAbstract newDataView = (Pa3DataViewModuleAbstract) getClass().newInstance(); 
			newDataView.setId(aId);
			// The new view is loaded with this module's manifest and managers, so it is usable as
			// soon as it is returned.
			newDataView.onLoad(getManifest(), super.getAppModuleManager(),
			                   m_AppDataViewManager);
			return newDataView;
		} catch (InstantiationException | IllegalAccessException aException) {
			m_Logger.error(Pa3Utils.exceptionToString(aException));
			throw new RuntimeException("Couldn't create new data view because runtime exception...");
		}
  }

  /**
   * Not supported by data view modules.
   * 
   * @return always STATUS_FAIL
   */
  @Override
  public final Pa3Constants.PA3_STATUS onLoad(Manifest aManifest, Pa3AppModuleManagerInterface aAppModuleManager,
                                        		Pa3DataImportManagerInterface aLogImportMgr) {
		// Data views refuse the importer-style load.
		return Pa3Constants.PA3_STATUS.STATUS_FAIL;
  }
  
  /**
   * The framework will pass a reference to the data view manager in the 
   * aAppDataViewManager variable. 
   * @param aManifest
   * @param aAppModuleManager
   * @param aAppDataViewManager
   */
  @Override
  public final Pa3Constants.PA3_STATUS onLoad(Manifest aManifest, Pa3AppModuleManagerInterface aAppModuleManager,
                                    				Pa3AppDataViewManagerInterface aAppDataViewManager) {
  		// The manager is stored before the base load so that views created later can be handed the
  		// same manager.
  		m_AppDataViewManager = aAppDataViewManager;
  		return super.onLoad(aManifest, aAppModuleManager, aAppDataViewManager);
  }	

  public Pa3AppDataViewManagerInterface getAppDataViewManager() {
  		return m_AppDataViewManager;
  }

  /**
   * Convenience method to handle jar loading without the need to overwrite
   * this method.
   */
  @Override
  public Pa3Constants.PA3_STATUS onLoad() {
    return Pa3Constants.PA3_STATUS.STATUS_OK;
  }

  @Override
	public String getId() {
		return m_Id;
	}

	@Override
	public void setId(String aId) {
		m_Id = aId;
	}

	@Override
	public String getModuleName() {
		return getName();
	}

	@Override
	public List<Component> getCustomToolBar() {
		// Null means the view adds no toolbar or status bar items.
		return null;
	}
	
	@Override
	public List<Component> getStatusBar() {
		return null;
	}

  /**
   * Called from releaseDataView() before the module is unloaded.
   * Deriving classes do their additional clean up work here.
   */
	abstract public void onReleaseDataView();
}
