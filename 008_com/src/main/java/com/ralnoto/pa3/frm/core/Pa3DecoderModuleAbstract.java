package com.ralnoto.pa3.frm.core;

import com.ralnoto.pa3.frm.interfaces.Pa3Constants;
import com.ralnoto.pa3.frm.interfaces.application.Pa3AppDataViewManagerInterface;
import com.ralnoto.pa3.frm.interfaces.application.Pa3AppModuleManagerInterface;
import com.ralnoto.pa3.frm.interfaces.imports.Pa3DataImportManagerInterface;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3DecoderModuleInterface;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3ModuleInterface;
import com.ralnoto.pa3.frm.models.Pa3Version;

import java.util.jar.Attributes;
import java.util.jar.Manifest;

public abstract class Pa3DecoderModuleAbstract extends Pa3ModuleAbstract implements Pa3DecoderModuleInterface {

	private Pa3Version m_Version;
	
	/**
	 * Constructs a new Pa3DecoderModuleAbstract with the given version.
	 *
	 * @param aVersion
	 * 					version number of the module
	 */
	public Pa3DecoderModuleAbstract(Pa3Version aVersion) {
		m_Version = aVersion;
	}
	
	/**
	 * The decoder version
	 * @return the key value about version of decoder
	 */
	@Override
	public Pa3Version getVersion () {
		return m_Version;
	}
	
	@Override
	public Pa3ModuleInterface.PA3_MODULE_TYPE getType() {
		return Pa3ModuleInterface.PA3_MODULE_TYPE.TYPE_DECODER;
	}
	
	/**
	 * Passes the call on to the base class, but is not supported by decoder modules.
	 *
	 * @return always STATUS_FAIL
	 */
	@Override
	public final Pa3Constants.PA3_STATUS onLoad(Manifest aManifest,
	                                      Pa3AppModuleManagerInterface aAppModuleManager,
	                                      Pa3DataImportManagerInterface aLogImportMgr) {
		// The base load still runs, so the manifest and manager are stored even though failure is
		// returned.
		super.onLoad(aManifest, aAppModuleManager, aLogImportMgr);
    return Pa3Constants.PA3_STATUS.STATUS_FAIL;
	}

	/**
	 * Passes the call on to the base class, but is not supported by decoder modules.
	 *
	 * @return always STATUS_FAIL
	 */
	@Override
	public final Pa3Constants.PA3_STATUS onLoad(Manifest aManifest,
                                        Pa3AppModuleManagerInterface aAppModuleManager,
                                        Pa3AppDataViewManagerInterface aAppDataViewManager) {
    super.onLoad(aManifest, aAppModuleManager, aAppDataViewManager);
    return Pa3Constants.PA3_STATUS.STATUS_FAIL;
  }
	
  /**
   * The implementation of this method takes the version properties from the manifest file.
   *
   */
  @Override
  public Pa3Constants.PA3_STATUS onLoad() {
  	// The version from the constructor is replaced by Implementation-Version from the manifest, so
  	// the manifest must be set before this is called.
  	m_Version = new Pa3Version(getManifest().getMainAttributes().getValue(Attributes.Name.IMPLEMENTATION_VERSION));
    return Pa3Constants.PA3_STATUS.STATUS_OK;
  }
}
