/*
 * Exports log data through a pluggable export module on a background thread and reports the
 * outcome. A public startExportProcessing resolves the filter and view title, then startExport
 * picks the module whose manifest Export-Format matches, opens a data access session, starts the
 * wait dialog and launches a thread that creates the exporter with this singleton as its callback
 * target. The exporter, or the thread itself on failure, calls dataExporterExportComplete, which
 * reports the result, posts LOGS_EXPORT_COMPLETED and stops the wait dialog. Errors go to a popup
 * unless command-line export parameters are present, in which case they are logged.
 */
package com.ralnoto.pa3.application.pa3guiapplication.managers;

import com.ralnoto.pa3.application.pa3configurationmanager.interfaces.AppConfigurationInterface;
import com.ralnoto.pa3.application.pa3configurationmanager.managers.AppConfigurationManager;
import com.ralnoto.pa3.application.pa3datastore.AppDataStore;
import com.ralnoto.pa3.application.pa3datastore.interfaces.AppDataStoreManagerInterface;
import com.ralnoto.pa3.application.pa3guiapplication.events.AppSystemEvent;
import com.ralnoto.pa3.application.pa3guiapplication.resources.AppStringFactory;
import com.ralnoto.pa3.frm.dialogs.Pa3PopupDialog;
import com.ralnoto.pa3.frm.dialogs.Pa3WaitDialog;
import com.ralnoto.pa3.frm.interfaces.Pa3Constants;
import com.ralnoto.pa3.frm.interfaces.database.Pa3DataAccessSessionInterface;
import com.ralnoto.pa3.frm.interfaces.exports.Pa3DataExportManagerInterface;
import com.ralnoto.pa3.frm.interfaces.exports.Pa3DataExporterInterface;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3DataExportModuleInterface;
import com.ralnoto.pa3.frm.interfaces.views.Pa3FilterDataViewInterface;
import com.ralnoto.pa3.frm.interfaces.views.Pa3PrimeDataViewInterface;
import com.ralnoto.pa3.frm.models.Pa3FilterExpression;
import com.ralnoto.pa3.frm.utils.Pa3Utils;

import java.io.File;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Defines logs export manager interface.
 */
public final class AppDataExportManager implements Pa3DataExportManagerInterface {

    private static Logger m_Logger = Logger.getLogger(AppDecoderManager.class);
    
	/**
	 * Created lazily by getInstance and handed to each exporter as the manager that receives
	 * dataExporterExportComplete.
	 */
	private static AppDataExportManager m_Instance;
	
	/**
	 * Prefix of the per-log output directory: with aPath "/out" and log name "run1" the export
	 * goes into "/out/static_run1".
	 */
	private static final String PREFIX_EXPORT_DIR	= "static_";
	
	/**
	 * Written by the export thread and read by dataExporterExportComplete to name the failed file
	 * in error messages.
	 */
	private String m_CurrentExportFile;
	/**
	 * Exporter of the latest run, kept so that a cancellation reported to
	 * dataExporterExportComplete can be forwarded to it.
	 */
	private Pa3DataExporterInterface m_CurrentExport;
	
	/**
	 * Constructor.
 	 */
	private AppDataExportManager()
	{
		
	}
	
	/**
	 * Retrieves an instance of the application data export manager.
	 * @return The application data export manager instance.
	 */
	public static AppDataExportManager getInstance()
	{
		if (m_Instance == null)
		{
			m_Instance = new AppDataExportManager();
		}
		
		return m_Instance;
	}
	
	/**
	 * Starts export task.
	 * @param aPath path to save exported file
	 * @param aExportModule selected export module
	 * @param aFilterExpression filter expression
	 * @param aActiveViewName active view title
	 */
	private void startExport(final String aPath, String aExportModule, final Pa3FilterExpression aFilterExpression,
			final String aActiveViewName) 
	{
		AppDataStoreManagerInterface dataStore = AppDataStore.getInstance();
		Set<Pa3DataExportModuleInterface> exports = AppModuleManager.getInstance().getExports();
        // The session is created on the calling thread and captured by the export thread; the
        // decoder manager is handed over so the session can obtain decoders.
        final Pa3DataAccessSessionInterface accessSession = dataStore.createDataAccessSession(AppDecoderManager.getInstance());

        Pa3DataExportModuleInterface selectedExport = null;
        // Final copies so the anonymous thread below can capture them.
        final String activeViewName = aActiveViewName;
		final Pa3FilterExpression filterExpression = aFilterExpression;

        // Linear search: the first module whose manifest Export-Format attribute equals the
        // requested format is used, e.g. "HTML".
        for (Pa3DataExportModuleInterface export: exports) {
			String format = export.getManifest().getMainAttributes().getValue("Export-Format");
			
			if (format.equals(aExportModule)) {
				selectedExport = export;
				break;
			}
		}
		
        final Pa3DataExportModuleInterface finalExport = selectedExport;
        
   	    // With no matching module the method returns before the wait dialog starts and posts no
   	    // started or completed event.
   	    if (finalExport == null) {
   	    	if (AppCommandLineManager.getInstance().getExportParameters() == null) {
				Pa3PopupDialog.showMsgDialogPredefined(Pa3PopupDialog.DIALOG_TYPE.SIMPLE_ERROR_DIALOG,
						AppStringFactory.Message.MESSAGE_EXPORT_FAILED);
			} else {
				m_Logger.error(AppStringFactory.Message.MESSAGE_EXPORT_FAILED + " : " + aExportModule);
			}
            return;
        }

   	    // Stopped only by dataExporterExportComplete, so every path after this point must end
   	    // there.
   	    Pa3WaitDialog.start("Export in progress");

   	    Thread exportThread = new Thread() {
   	    	@Override
   	    	public void run() {
   	    		AppConfigurationInterface preference = AppConfigurationManager.getInstance()
   	    				.getApplicationConfigurationInterface();
   	    		// The log name comes from the last opened log in the configuration: a directory
   	    		// keeps its name, a file name is shortened by Pa3Utils.
   	    		File logFile = new File(preference.getLastOpenedLog());			
   	    		String logName = logFile.isDirectory() ? logFile.getName() : 
   	    			Pa3Utils.pa3FullFileNameToShortFileName(logFile.getName());
   	    		
   	    		File exportDir = new File(aPath + File.separator + PREFIX_EXPORT_DIR + logName);
   	    		// mkdir creates only the last path element, so aPath must already exist for the
   	    		// export directory to be made.
   	    		exportDir.mkdir();
   	    		// For log "run1" and view "TTCN" this gives "run1_TTCN.html".
   	    		m_CurrentExportFile = logName + "_" + activeViewName + ".html";
   	    		m_CurrentExport = finalExport.createDataExporter(
   	    				exportDir.getPath() + File.separator +  m_CurrentExportFile, 
   	    				m_Instance);

   	    		// If the module cannot build an exporter, the error completion is reported
   	    		// directly from this thread.
   	    		if (m_CurrentExport != null) {
   	    			m_CurrentExport.startExportData(filterExpression, accessSession);
   	    		} else {
   	    			dataExporterExportComplete(Pa3Constants.PA3_LOG_EXPORT_ERROR.EXPORT_ERROR);
   	    		}
   	    	}
   	    };
   	    
		exportThread.start();
		
		// Posted through invokeLater, so listeners receive it on the Swing event thread, possibly
		// after the export thread has already made progress.
		postSystemEvent(AppSystemEvent.SYSTEM_EVENT.LOGS_EXPORT_STARTED);
	}
	
	/**
	 * Starts the log processing.
	 */
	public void startExportProcessing(String aPath, String aExportModule)
	{
		// Exports unfiltered data; the fixed name "TTCN" only shapes the output file name.
		startExport(aPath, aExportModule, null, "TTCN");
	}
	
	/**
	 * Starts the log processing.
	 */
	public void startExportProcessing(String aPath, String aExportModule, 
			Pa3PrimeDataViewInterface aActiveDataView)
	{
		// A missing view ends the export with a completion event but no started event and no wait
		// dialog.
		if (aActiveDataView == null) {
			m_Logger.error(String.format("Could not find \"%s\" Data View in Layout", 
					AppCommandLineManager.getInstance().getExportParameters().get(AppCommandLineManager.KEY_EXPORT_DATA_VIEW)));
			m_Logger.error(String.format("Export \"%s\" Failed", aPath));
			postSystemEvent(AppSystemEvent.SYSTEM_EVENT.LOGS_EXPORT_COMPLETED);
			return;
		}
		
		Pa3FilterDataViewInterface filterInterface = aActiveDataView.getFilterDataViewInterface();
			
		// The view's user filter restricts the exported rows; a view without a filter interface
		// exports unfiltered.
		Pa3FilterExpression filterExpression = 	(filterInterface != null) ?
				filterInterface.onGetUserFilterExpression() : null; 			
		
		// The layout title, not the view id, becomes part of the output file name.
		String activeViewName = AppLayoutManager.getInstance().getViewTitleById(aActiveDataView.getId());
			
		startExport(aPath, aExportModule, filterExpression, activeViewName);
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.ralnoto.pa3.frm.interfaces.exports.Pa3DataExportManagerInterface#dataExporterExportComplete
	 */
	@Override
	public void dataExporterExportComplete(Pa3Constants.PA3_LOG_EXPORT_ERROR aError)
	{
		// Error shows a dialog or logs depending on command-line export parameters, cancellation
		// is forwarded to the current exporter, any other value is logged as success; every branch
		// then posts completion and stops the wait dialog.
		if (aError == Pa3Constants.PA3_LOG_EXPORT_ERROR.EXPORT_ERROR) 
		{
			if (AppCommandLineManager.getInstance().getExportParameters() == null) {
				Pa3PopupDialog.showMsgDialogPredefined(Pa3PopupDialog.DIALOG_TYPE.SIMPLE_ERROR_DIALOG,
						AppStringFactory.Message.MESSAGE_EXPORT_INVALID_FILE + " " + m_CurrentExportFile);
			} else {
				m_Logger.error(AppStringFactory.Message.MESSAGE_EXPORT_INVALID_FILE + " : " + m_CurrentExportFile);
				m_Logger.error(String.format("Export \"%s\" Failed", AppCommandLineManager.getInstance().getPathLogParameter()));
			}
		} else if (aError == Pa3Constants.PA3_LOG_EXPORT_ERROR.EXPORT_CANCELLED) {
			m_CurrentExport.cancelExport();
		} else {
			m_Logger.info(String.format("Export \"%s\" Successfully Complete", AppCommandLineManager.getInstance().getPathLogParameter()));
		}
		
		postSystemEvent(AppSystemEvent.SYSTEM_EVENT.LOGS_EXPORT_COMPLETED);
		Pa3WaitDialog.stop();
	}
	
	/**
	 * Posts a system event.
	 * @param aEvent The system event.
	 */
	private void postSystemEvent(final AppSystemEvent.SYSTEM_EVENT aEvent)
	{
		// This method can run on the export thread, so the event is handed to the Swing event
		// thread before listeners are notified.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				sendSystemEvent(aEvent);
			}
		});
	}
	
	/**
	 * Sends a system event.
	 * @param aEvent The system event.
	 */
	private void sendSystemEvent(AppSystemEvent.SYSTEM_EVENT aEvent)
	{
		AppSystemEvent systemEvent = new AppSystemEvent(this, aEvent);
		AppSystemEventManager.getInstance().fireSystemEvent(systemEvent);
	}
}
