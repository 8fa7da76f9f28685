package com.ralnoto.pa3.application.pa3configurationmanager.managers;

import com.ralnoto.pa3.application.pa3guiapplication.managers.AppRegistryManager;
import com.ralnoto.pa3.frm.utils.Pa3Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Process-wide holder of the log4j properties that drive PropertyConfigurator; every
 * reconfiguration re-applies the accumulated m_Properties, so changes made by one method persist
 * into later ones.
 */
public final class AppPropertyManager {

    private static final String LOG4J_IMPORT_FILE_PROPERTY = "log4j.appender.logImportAppender.File";
    private static final String LOG4J_MAIN_FILE_PROPERTY = "log4j.appender.fileAppender.File";
    private static final String LOG4J_PLUGIN_FILE_PROPERTY = "log4j.appender.logPluginsAppender.File";
    private static final String LOG4J_FRM_FILE_PROPERTY = "log4j.appender.logFrmAppender.File";

    private static AppPropertyManager m_Instance = null;
    private static Logger m_Logger = Logger.getLogger(AppPropertyManager.class);

    private final Properties m_Properties;
    private AppRegistryManager m_RegistryManager = new AppRegistryManager();

    /**
     * Synchronized so concurrent first callers cannot each construct an instance; later calls
     * return the same one.
     */
    public static synchronized AppPropertyManager getInstance() {
        if (m_Instance == null) {
            m_Instance = new AppPropertyManager();
        }
        return m_Instance;
    }

    /**
     * Constructor of AppPropertyManager class
     */
    private AppPropertyManager() {
        m_Properties = new Properties();
    }

    /**
     * Method that sets log4j.appender.logImportAppender file path to a log folder. 
     * 
     * @param aLogFolderPath folder where logs are situated 
     */
    public void reconfigureImportLogger(File aLogFolderPath) {
        // A file argument is reduced to its parent folder, so passing either a log file or its
        // folder gives the same target directory.
        String folderPath = aLogFolderPath.isFile() ? aLogFolderPath.getParent() : aLogFolderPath.getAbsolutePath();
        Properties props = new Properties();
        try (FileInputStream stream = new FileInputStream("log4j.properties")) {
            props.load(stream);
            // The file name comes from a fresh read of log4j.properties in the working directory,
            // not from m_Properties, so earlier rewrites of the import path are not stacked onto
            // it.
            String origfile = props.getProperty(LOG4J_IMPORT_FILE_PROPERTY);
            // If the key is absent, origfile is null and the path ends in the literal text "null".
            m_Properties.setProperty(LOG4J_IMPORT_FILE_PROPERTY, folderPath + File.separator + origfile);
            // Only the import path was changed here; all other appender settings come from
            // whatever m_Properties already holds, so setInitialLoggerSettings should have run
            // first.
            PropertyConfigurator.configure(m_Properties);
        } catch (IOException e) {
            // Falls back to console logging so the error below is still written somewhere when the
            // properties file cannot be read.
            BasicConfigurator.configure();
            m_Logger.error(Pa3Utils.exceptionToString(e));
        }
        m_Logger.info("Reconfiguration of log4j completed.");
    }

    /**
     * Method that loads log4j.properties and sets appender file paths to the debug log folder from the registry. 
     * 
     */
    public void setInitialLoggerSettings() {

        // Directory failures are collected rather than logged at once, because log4j is not yet
        // configured with the new paths until PropertyConfigurator runs.
        StringBuilder delayedLogMessages = new StringBuilder();

        //Reconfigure
        String baseDebugLogPath = m_RegistryManager.readString(m_RegistryManager.getVersion(), "DebugLogPath");
        try (FileInputStream stream = new FileInputStream("log4j.properties")) {
            m_Properties.load(stream);

            // With no registry path, the relative file names from log4j.properties are applied
            // unchanged.
            if ((baseDebugLogPath != null) && (!baseDebugLogPath.isEmpty())) {
                //Reconfiguring for "fileAppender"

                File registryLogFolderPath = new File(baseDebugLogPath);

                //Logging into specified folder; main log file
                String folderPath = registryLogFolderPath.getAbsolutePath();
                String file = m_Properties.getProperty(LOG4J_MAIN_FILE_PROPERTY);

                // The configured file value may itself hold subfolders, e.g. folder "D:\logs" and
                // value "main\app.log" give "D:\logs\main\app.log", and the parent taken next is
                // "D:\logs\main".
                File combinedFileName = new File(folderPath + File.separator + file);
                folderPath = combinedFileName.getParentFile().getAbsolutePath();
                File combinedDir = new File(folderPath);
                if (!combinedDir.exists()) {
                    if (!combinedDir.mkdirs()) {
                        delayedLogMessages.append("cannot create dir " + combinedDir + "\n");
                    }
                }
                // The path is stored even if mkdirs failed; log4j will then report its own error
                // on opening the file.
                m_Properties.setProperty(LOG4J_MAIN_FILE_PROPERTY, combinedFileName.toString());

                //Logging into specified folder; plugins log file
                folderPath = registryLogFolderPath.getAbsolutePath();
                file = m_Properties.getProperty(LOG4J_PLUGIN_FILE_PROPERTY);

                combinedFileName = new File(folderPath + File.separator + file);
                folderPath = combinedFileName.getParentFile().getAbsolutePath();
                combinedDir = new File(folderPath);
                if (!combinedDir.exists()) {
                    if (!combinedDir.mkdirs()) {
                        delayedLogMessages.append("cannot create dir " + combinedDir + "\n");
                    }
                }
                m_Properties.setProperty(LOG4J_PLUGIN_FILE_PROPERTY, combinedFileName.toString());

                //Logging into specified folder; framework log file
                folderPath = registryLogFolderPath.getAbsolutePath();
                file = m_Properties.getProperty(LOG4J_FRM_FILE_PROPERTY);

                combinedFileName = new File(folderPath + File.separator + file);
                folderPath = combinedFileName.getParentFile().getAbsolutePath();
                combinedDir = new File(folderPath);
                if (!combinedDir.exists()) {
                    if (!combinedDir.mkdirs()) {
                        delayedLogMessages.append("cannot create dir " + combinedDir + "\n");
                    }
                }
                m_Properties.setProperty(LOG4J_FRM_FILE_PROPERTY, combinedFileName.toString());
            }
            PropertyConfigurator.configure(m_Properties);
        } catch (IOException e) {
            BasicConfigurator.configure();
            m_Logger.error(Pa3Utils.exceptionToString(e));
        }

        if (delayedLogMessages.length() > 0) {
            //Send delayed log messages

            m_Logger.error(delayedLogMessages.toString());
        }

        m_Logger.info("Reconfiguration of log4j completed.");
    }

    /**
     * Method that points the import appender back to the main log file and deletes the previous import log file. 
     * 
     */
    public void setInitialImportLoggerSettings() {
        // Relies on setInitialLoggerSettings or reconfigureImportLogger having filled
        // m_Properties; on an empty set both values are null and new File(null) below throws.
        String file = m_Properties.getProperty(LOG4J_MAIN_FILE_PROPERTY);
        String defaultImportFile = m_Properties.getProperty(LOG4J_IMPORT_FILE_PROPERTY);

        // Redirect first, then delete: the old import file is no longer the appender target when
        // it is removed.
        m_Properties.setProperty(LOG4J_IMPORT_FILE_PROPERTY, file);
        PropertyConfigurator.configure(m_Properties);

        File logFileToDelete = new File(defaultImportFile);
        // A missing file also makes delete return false, so this error appears when the old import
        // file is already gone; when the import path already is the main log path nothing is deleted.
        if (!defaultImportFile.equals(file) && !logFileToDelete.delete()) {
            m_Logger.error("Can`t delete file " + logFileToDelete);
        }
        m_Logger.info("Reconfiguration of log4j for import to initial setting completed.");
    }

    /**
     * Method that updates registry manager with a given registry manager aRegistryManager
     * 
     * @param aRegistryManager an application registry manager instance
     */
    public void updateRegistryManager(AppRegistryManager aRegistryManager) {
        m_RegistryManager = aRegistryManager;
    }
}
