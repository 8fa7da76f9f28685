package com.ralnoto.pa3.frm.core;

import com.ralnoto.pa3.frm.interfaces.Pa3Constants;
import com.ralnoto.pa3.frm.interfaces.application.Pa3AppDataViewManagerInterface;
import com.ralnoto.pa3.frm.interfaces.application.Pa3AppModuleManagerInterface;
import com.ralnoto.pa3.frm.interfaces.imports.Pa3DataImportManagerInterface;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3ModuleInterface;

import java.util.jar.Manifest;

import org.apache.log4j.Logger;

/**
 * Base class for APP modules
 * 
 */
public abstract class Pa3ModuleAbstract implements Pa3ModuleInterface {
  /**
   * Set by the two-argument onLoad and cleared by onUnload; holds the manager this module
   * registered with.
   */
  private Pa3AppModuleManagerInterface m_AppModuleManager = null;

  private boolean m_Loaded = false;
  
  /**
   * @return the manifest passed on load
   */
  @Override
  public final Manifest getManifest() {
    return m_Manifest;
  }
  
  /** The manifest */
  private Manifest m_Manifest = null;
  
  public Pa3Constants.PA3_STATUS onLoad(Manifest aManifest, Pa3AppModuleManagerInterface aAppModuleManager, Pa3DataImportManagerInterface aLogImportMgr) {
    return onLoad(aManifest, aAppModuleManager);
  }
  
  public Pa3Constants.PA3_STATUS onLoad(Manifest aManifest, Pa3AppModuleManagerInterface aAppModuleManager, Pa3AppDataViewManagerInterface aAppDataViewManager) {
    return onLoad(aManifest, aAppModuleManager);
  }
  
  public Pa3AppModuleManagerInterface getAppModuleManager() {
    return m_AppModuleManager;
  }
  
  public final Pa3Constants.PA3_STATUS onLoad(Manifest aManifest, Pa3AppModuleManagerInterface aAppModuleManager) {
    // Only a call while not loaded loads; calls while loaded skip setup and registration and still return
    // STATUS_OK.
    if( !m_Loaded) {
      m_Manifest = aManifest;
      m_Loaded = true;
      m_AppModuleManager = aAppModuleManager;
      // The subclass hook runs before register, so the module is set up before the manager sees
      // it.
      onLoad();
      m_AppModuleManager.register(this);
      
      Logger.getLogger(Pa3ModuleAbstract.class).info("Module " + getName() + " loaded");
    }
    
    return Pa3Constants.PA3_STATUS.STATUS_OK;
  }
  
 
  @Override
  public void onUnload() {
    
    // m_Loaded is reset here, so a later onLoad call on the same instance loads again.
    if (m_Loaded == true) {
      m_AppModuleManager.unregister(this);
      m_AppModuleManager = null;
      m_Loaded = false;
      
      Logger.getLogger(Pa3ModuleAbstract.class).info("ModuleName [" + getName() + "] unloaded");
    }
  }
  
  @Override
  public String getNamespace() {
    return "com.ralnoto.pa3";
  }
}
