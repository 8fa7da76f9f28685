package com.ralnoto.pa3.frm.core;

import com.ralnoto.pa3.frm.interfaces.Pa3Constants;
import com.ralnoto.pa3.frm.interfaces.application.Pa3AppDataViewManagerInterface;
import com.ralnoto.pa3.frm.interfaces.application.Pa3AppModuleManagerInterface;
import com.ralnoto.pa3.frm.interfaces.database.Pa3LogSessionWriterInterface;
import com.ralnoto.pa3.frm.interfaces.imports.Pa3DataImportManagerInterface;
import com.ralnoto.pa3.frm.interfaces.imports.Pa3DataImporterInterface;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3DataImportModuleInterface;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3ModuleInterface;
import com.ralnoto.pa3.frm.models.Pa3Version;
import com.ralnoto.pa3.frm.utils.Pa3Utils;

import java.util.ArrayList;
import java.util.jar.Manifest;

import org.apache.log4j.Logger;

/**
 * Abstract implementation of the Pa3DataImportModuleInterface.
 */
public abstract class Pa3DataImportModuleAbstract extends Pa3ModuleAbstract implements Pa3DataImportModuleInterface,
                                                                                       Pa3DataImporterInterface {
	
	private static Logger m_Logger = Logger.getLogger(Pa3DataImportModuleAbstract.class);
	
	/** Module version */
	protected Pa3Version m_Version;
	private Pa3DataImportManagerInterface m_DataImportManager = null;
	
	/** Reference to the Log Session database */
	private Pa3LogSessionWriterInterface m_LogSessionWriter = null;
	
	/** The parsing threads pool */
	protected ArrayList<Thread> m_JobsPool = new ArrayList<Thread>();
	
	/** Total amount of jobs started since the last release */
	private int m_TotalJobs = 0;
	
	/** Module initialised flag */
	protected boolean m_IsInitialized = false;
	
	/** Last imported LOG error */
	private LOG_IMPORT_ERROR m_LastError = LOG_IMPORT_ERROR.ERROR_NO; 
	
	/** This flag is used by parser to determine whether import process was canceled  */
	private boolean m_IsInterrupted = false;
	
	/** Defines a maximum level of supported deep for this DataImportModule */
	public int m_MaxLevel = 1;  // default max level is 1 = no deep  

  /**
   * KeySet for kd used in decoders 
   */
  public enum KEY_DESCRIPTOR {
    MESSAGE,
    CONTEXT,
    MEASUREMENT,
    LOST_DATA,
    NODE,
    TTCN_TEST_CONTEXT, 
    TTCN_STATEMENT, 
    TTCN_NODE,
    TTCN_PRELIMINARY_VERDICT,
    TTCN_SET_VERDICT,
    TTCN2_TEST_CONTEXT,
    TTCN2_STATEMENT,
    TTCN2_NODE,
    TTCN2_PRELIMINARY_VERDICT,
    TTCN2_SET_VERDICT,
    DATA_ITEM_KEYS
  }
  
  /**
   * Defines possible error that can occur during importing process
   */
  public enum LOG_IMPORT_ERROR {
    ERROR_UNDEFINED,
    ERROR_NO,
    ERROR_INCORRECT_LOG_FORMAT,
    ERROR_INCORRECT_VERSION,
    ERROR_INCORRECT_LOG_DATA,
    ERROR_INCORRECT_ARGUMENT,
    ERROR_INCORRECT_DECODER,
    ERROR_SYSTEM;
    
    private Object m_Message = "";
    
    public LOG_IMPORT_ERROR setMessage(Object aMessage) {
      m_Message = aMessage;
      return this;
    }
    
    public Object getMessage() {
      return m_Message;
    }
  }

  /**
   * Creates a data importer supported version of the log file to import
   * If this module does not support the aVersion version of log files,
   * null shall be returned.
   *
   * @return Pa3DataImporterInterface data importer
   */
  @Override
  public Pa3DataImporterInterface createDataImporter(Pa3Version aVersion) {
    // Accepts logs whose version is not newer than the module's, and returns null for newer ones.
    if (getVersion().compareTo(aVersion) >= 0) {
      // Each new importer resets the supported depth to the default of 1.
      m_MaxLevel = 1; 
      return this;
    } else {
      return null;
    }
  }

	/**
	 * Stores the data import manager and passes the call on to the base class.
	 */
	@Override
	public final Pa3Constants.PA3_STATUS onLoad(Manifest aManifest,
	                                      Pa3AppModuleManagerInterface aAppModuleManager,
	                                      Pa3DataImportManagerInterface aLogImportMgr) {
		// The manager is stored before the base load so that it is already available to anything
		// the base class triggers.
		m_DataImportManager = aLogImportMgr;
		return super.onLoad(aManifest, aAppModuleManager, aLogImportMgr);
	}

	/**
	 * Not supported by import modules.
	 *
	 * @return always STATUS_FAIL
	 */
	@Override
	public final Pa3Constants.PA3_STATUS onLoad(Manifest aManifest,
                                        Pa3AppModuleManagerInterface aAppModuleManager,
                                        Pa3AppDataViewManagerInterface aAppDataViewMgr) {
    return Pa3Constants.PA3_STATUS.STATUS_FAIL;
  }

	public Pa3DataImportManagerInterface getDataImportManager() {
		return m_DataImportManager;
	}

	/**
	 * Constructs a new Pa3DataImportModuleAbstract with the given version.
	 *
	 * @param aVersion
	 * 					version number of the module
	 */
	public Pa3DataImportModuleAbstract(Pa3Version aVersion) {
		m_Version = aVersion;
	}

  /**
   * Convenience method to handle jar loading without the need to overwrite
   * this method.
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
  public Pa3ModuleInterface.PA3_MODULE_TYPE getType() {
    return Pa3ModuleInterface.PA3_MODULE_TYPE.TYPE_LOG_IMPORT;
  }

	/**
	 * The importer version
	 * @return the key value about version of importer
	 */
	@Override
	public Pa3Version getVersion () {
		return m_Version;
	}
	
	/**
	 * Adds the parser Job to the pool and executes it
	 *  
	 * @param aParser
	 * 					the parser to run
	 */
	public synchronized void addParserJob(Pa3XmlBaseParserAbstract aParser) {
		if (aParser != null) {
		  // Each new job clears the last error, so an error from an earlier batch is not reported
		  // for this one.
		  m_LastError = LOG_IMPORT_ERROR.ERROR_NO;
			// Job ids are the module name plus a running counter, for example "Mod-0" and "Mod-1";
			// onParserFinished relies on them to find the thread.
			String jobId = this.getName() + "-" + m_TotalJobs++;
			Thread parserJob = new Thread(aParser, jobId);
			aParser.setParserId(jobId);
			m_JobsPool.add(parserJob);
			parserJob.start();
		}
		m_Logger.info(m_TotalJobs + " threads for [" + this.getName() + "] in progress");
	}

	/** 
	 * Marks the import as interrupted if any parser jobs are running,
	 * so that the parsers can stop themselves.
	 */
	private void stopJobs() {
	  m_Logger.info("StopJobs called, poolsize: " + m_JobsPool.size());
		if (m_JobsPool.size() > 0) {
		  // Only a flag is set; the parsers have to poll isInterrupted() and stop by themselves.
		  m_IsInterrupted = true;
		}
	}
	
	/**
	 * This method must be called by the parsers when it finishes the task.
	 * If all parsers are done, the import process completes.
	 * 
	 * @param aParserId
	 *        Parser Id to identify which one is done
	 * @param anError
	 *        Error reported by the parser
	 */
	public synchronized void onParserFinished(String aParserId, LOG_IMPORT_ERROR anError) {
		if (m_JobsPool.size() > 0) {
			try {
				// The short wait also releases the monitor, letting other finishing parsers enter
				// before this one is removed from the pool.
				wait(200);
			} catch (InterruptedException aException) {
				m_Logger.error(String.format("Thread [%s] was interrupted", Thread.currentThread().getName()));				
			}
			m_Logger.info(String.format("Job [%s] is finished.", aParserId));

			for (Thread job : m_JobsPool) {
				if (job.getName().equals(aParserId)) {
					// The loop breaks right after the removal, which avoids a
					// ConcurrentModificationException.
					m_JobsPool.remove(job);
					break;
				}
			}

			m_DataImportManager.dataImporterProgressNotify(this, m_TotalJobs, m_JobsPool.size());
			// While other jobs are still running, an error is kept for the final report and not
			// reported at once.
			if (m_JobsPool.size() > 0 && anError != LOG_IMPORT_ERROR.ERROR_NO) {
			  m_LastError = anError;
			  m_Logger.info(anError.getMessage());
			} else if (m_JobsPool.size() == 0) {
        release();
        m_Logger.info("All [" + this.getName() + "] jobs were finished");
        // The error from the last parser wins; otherwise the earlier stored error is reported.
        m_DataImportManager.dataImporterImportCompleted((anError == LOG_IMPORT_ERROR.ERROR_NO ? m_LastError : anError));
			}
		}
	}
	
	/**
	 * Clears the resources
	 */
	protected void release() {
		// The session is closed only when no jobs are left; close failures are logged and the
		// writer is dropped anyway.
		if (m_LogSessionWriter != null && m_JobsPool.size() == 0) {
			try {
				m_LogSessionWriter.closeLogSession();
			} catch (Exception aException) {
				m_Logger.error(Pa3Utils.exceptionToString(aException));
			}
			m_LogSessionWriter = null;
		} 
		m_TotalJobs = 0;
		m_JobsPool.clear();
		m_IsInitialized = false;
	}

	public void setLogSessionWriter(Pa3LogSessionWriterInterface aWriter) {
		// Only the first writer after a release is kept; later calls only clear the interrupted
		// flag.
		if (!m_IsInitialized) {
			m_LogSessionWriter = aWriter;
			m_IsInitialized = true;
		}
		m_IsInterrupted = false;
	}
	
	public Pa3LogSessionWriterInterface getLogSessionWriter() {
		return m_LogSessionWriter;
	}

  @Override
  public void releaseDataImporter() {
    stopJobs();
  }
  
  public boolean isInterrupted() {
    return m_IsInterrupted;
  }
  
  protected void clearErrorStatus() {
    m_LastError = LOG_IMPORT_ERROR.ERROR_NO;
  }
}
