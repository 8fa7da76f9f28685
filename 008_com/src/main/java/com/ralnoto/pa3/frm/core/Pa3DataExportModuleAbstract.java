/*
 * Base class for export modules in which the module object is itself the exporter.
 * createDataExporter splits the given file path into a folder path ending in a separator and a
 * bare file name. It also stores the export manager, and subclasses read all three through the
 * protected getters. Both three-argument onLoad variants return STATUS_FAIL, and the no-argument
 * onLoad returns STATUS_OK.
 */
package com.ralnoto.pa3.frm.core;

import com.ralnoto.pa3.frm.interfaces.Pa3Constants;
import com.ralnoto.pa3.frm.interfaces.application.Pa3AppDataViewManagerInterface;
import com.ralnoto.pa3.frm.interfaces.application.Pa3AppModuleManagerInterface;
import com.ralnoto.pa3.frm.interfaces.exports.Pa3DataExportManagerInterface;
import com.ralnoto.pa3.frm.interfaces.exports.Pa3DataExporterInterface;
import com.ralnoto.pa3.frm.interfaces.imports.Pa3DataImportManagerInterface;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3DataExportModuleInterface;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3ModuleInterface;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.jar.Manifest;

import org.apache.log4j.Logger;

/**
 * Abstract implementation of the Pa3DataExportModuleInterface.
 */
public abstract class Pa3DataExportModuleAbstract extends Pa3ModuleAbstract implements Pa3DataExportModuleInterface,
    Pa3DataExporterInterface {
	
	private static Logger m_Logger = Logger.getLogger(Pa3DataExportModuleAbstract.class);
	
	private String m_ExportFolderPath = null;
	private String m_ExportFileName = null;
	private Pa3DataExportManagerInterface m_DataExportManager = null;

	@Override
	public Pa3DataExporterInterface createDataExporter(String aExportFilePath,
	                                                   Pa3DataExportManagerInterface aDataExportManager) {
		Path exportFilePath = null;
		
		try {
			// A malformed path string makes Paths.get throw InvalidPathException, which is only
			// logged. The folder and file fields then keep whatever an earlier call stored, while
			// the manager is still replaced.
			exportFilePath = Paths.get(aExportFilePath);
		} catch (InvalidPathException aException) {
			m_Logger.error(aException);
		}
		
		if (exportFilePath != null) {
			Path exportFolderPath = exportFilePath.getParent();
			// A bare name such as "run.csv" has no parent, so the folder field is left unchanged
			// (null on first use).
			if (exportFolderPath != null) {
				// For "exports/run.csv" on a system using "/", the parent "exports" becomes
				// "exports/", so subclasses can append the file name directly.
				m_ExportFolderPath = exportFolderPath.toString() + File.separator;
			}
			Path exportFileName = exportFilePath.getFileName();
			if (exportFileName != null) {
				m_ExportFileName = exportFileName.toString();
			}
		}
		m_DataExportManager = aDataExportManager;
		// The module returns itself, so each call overwrites the state stored by the previous one
		// on this instance.
		return this;
	}

	/**
	 * Not supported by export modules.
	 *
	 * @return always STATUS_FAIL
	 */
	@Override
	public final Pa3Constants.PA3_STATUS onLoad(Manifest aManifest,
	                                      Pa3AppModuleManagerInterface aAppModuleManager,
	                                      Pa3DataImportManagerInterface aLogImportMgr) {
		return Pa3Constants.PA3_STATUS.STATUS_FAIL;
	}

	/**
	 * Not supported by export modules.
	 *
	 * @return always STATUS_FAIL
	 */
	@Override
	public final Pa3Constants.PA3_STATUS onLoad(Manifest aManifest,
	                                      Pa3AppModuleManagerInterface aAppModuleManager,
	                                      Pa3AppDataViewManagerInterface aAppDataViewMgr) {
		return Pa3Constants.PA3_STATUS.STATUS_FAIL;
	}

	/**
	 * Convenience method to handle jar loading without the need to overwrite this method.
	 *
	 */
	@Override
	public Pa3Constants.PA3_STATUS onLoad() {
		return Pa3Constants.PA3_STATUS.STATUS_OK;
	}
	
	/**
	 * Obtain the module type.
	 * 
	 * @return PA3_MODULE_TYPE provider kind
	 */
	@Override
	public Pa3ModuleInterface.PA3_MODULE_TYPE getType(){
  	return Pa3ModuleInterface.PA3_MODULE_TYPE.TYPE_LOG_EXPORTER;
  }
  
  /**
   * Returns null until createDataExporter has stored a folder.
   */
  protected String getExportFolderPath() {
	  return m_ExportFolderPath;
  }
  
  protected String getExportFileName() {
	  return m_ExportFileName;
  }
  
  protected Pa3DataExportManagerInterface getExportManager() {
	  return m_DataExportManager;
  }
}
