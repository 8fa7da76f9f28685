package com.ralnoto.pa3.application.pa3guiapplication.managers;

import com.ralnoto.pa3.application.pa3configurationmanager.managers.AppConfigurationManager;
import com.ralnoto.pa3.application.pa3configurationmanager.managers.AppPropertyManager;
import com.ralnoto.pa3.application.pa3datastore.AppDataStore;
import com.ralnoto.pa3.application.pa3datastore.interfaces.AppDataStoreManagerInterface;
import com.ralnoto.pa3.application.pa3guiapplication.core.AppCore;
import com.ralnoto.pa3.application.pa3guiapplication.events.AppSystemEvent;
import com.ralnoto.pa3.application.pa3guiapplication.resources.AppStringFactory;
import com.ralnoto.pa3.frm.core.Pa3DataImportModuleAbstract;
import com.ralnoto.pa3.frm.core.Pa3XmlBaseParserAbstract;
import com.ralnoto.pa3.frm.dialogs.Pa3WaitDialog;
import com.ralnoto.pa3.frm.interfaces.Pa3Constants;
import com.ralnoto.pa3.frm.interfaces.decoders.Pa3DecoderManagerInterface;
import com.ralnoto.pa3.frm.interfaces.imports.Pa3DataImportManagerInterface;
import com.ralnoto.pa3.frm.interfaces.imports.Pa3DataImporterInterface;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3DataImportModuleInterface;
import com.ralnoto.pa3.frm.models.Pa3Version;
import com.ralnoto.pa3.frm.utils.Pa3Utils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.xml.namespace.QName;
import javax.xml.stream.EventFilter;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.XMLEvent;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *
 * Application log import management functionality
 *
 *
 */

public final class AppDataImportManager extends Pa3XmlBaseParserAbstract implements Pa3DataImportManagerInterface {

    //region Constant definitions
    private static final String FILE_NAME_LOG_STREAMS = "LogStreams.xml";
    private static final String FILE_NAME_1NW_LAYER3_LAYER2 = "1-nw_layer3_layer2.xml";
    private static final String FILE_NAME_2NW_CAPI = "2-nw_capi.xml";
    private static final String FOLDER_NAME_UTRAN_GERAN_PA3 = ".\\UtranGeran_PA3";

    private static final String MSG_LOG_CANNOT_FIND_IMPORT_OR_DECODER = "Can`t find DataImportModule for data of coding type <%s> and version <%s>";
    private static final String MSG_LOG_FILE_INCORRECT = "Can`t load <%s>.";
    private static final String MSG_DECODER_NOT_FOUND = "Decoder for <%s> cannot be loaded.";

    private static final String MSG_LOG_FORMAT_SELECTED_DIM = "DataImportModule selected - <%s> for coding <%s> version <%s>, filename <%s>";
    private static final String MSG_LOG_FORMAT_USER_CANCELED = "User Canceled log import";
    private static final String M_LOG_FORMAT_COMPLETED = "Import Completed";
    private static final String M_LOG_FORMAT_STARTED = "Import Started";
    private static final String M_LOG_FORMAT_DB_OPENED = "DataStore opened for <%s>";

    //endregion

    /**
     * The log streams descriptor implementation.
     */
    final class LogStreamsDescriptor {

        /**
         * The allowed extension.
         */
        private static final String ALLOWED_EXT = ".xml";
        /**
         * The m_ file list.
         */
        private Set<File> m_FileList = new LinkedHashSet<>();

        /**
         * The m_ coding type.
         */
        private String m_CodingType;

        /**
         * The m_ coding version.
         */
        private Pa3Version m_CodingVersion;

        /**
         * The m_ streams processed.
         */
        private int m_StreamsProcessed = 0;

        /**
         * Sets the file path.
         *
         * @param aPath the new file path
         * @throws FileNotFoundException the file not found exception
         */
        public void setFilePath(String aPath) throws FileNotFoundException {
            String fileName = m_LogFolderPath + File.separator + aPath;
            // Backslashes are turned into forward slashes so Windows-style paths from
            // LogStreams.xml resolve on any platform; for example "\\Logs\\a.xml" becomes
            // "/Logs/a.xml" under the log folder.
            File inputFile = new File(fileName.replace("\\", "/"));

            // A missing path is not added, so a caller that catches the exception and keeps the
            // descriptor imports only its existing files and counts only them. An empty path
            // resolves to the log folder itself, which exists, so it is rejected explicitly.
            if ((!inputFile.exists()) || (aPath.isEmpty())) {
                throw new FileNotFoundException(String.format(MSG_LOG_FILE_INCORRECT, aPath));
            }

            if (inputFile.isDirectory()) {
                // Only regular files ending in ".xml" directly inside the folder are taken;
                // subfolders are not searched.
                File[] childrenFiles = inputFile.listFiles(new FileFilter() {
                    public boolean accept(File aPathName) {
                        return aPathName.isFile()
                                && aPathName.getName().endsWith(ALLOWED_EXT);
                    }
                });

                // listFiles returns null on an I/O error, and a folder with no matching files
                // counts as missing; in both cases nothing is added before the throw.
                if (childrenFiles != null && childrenFiles.length > 0) {
                    // The set is a LinkedHashSet, so listing order is kept and the same file added
                    // twice counts as one stream.
                    Collections.addAll(m_FileList, childrenFiles);
                } else {
                    throw new FileNotFoundException(String.format(MSG_LOG_FILE_INCORRECT, aPath));
                }
            } else {
                m_FileList.add(inputFile);
            }
        }

        /**
         * Sets the codec version.
         *
         * @param aVersion the new codec version
         */
        public void setCodecVersion(String aVersion) {
            m_CodingVersion = new Pa3Version(aVersion);
        }
    }

    /**
     * This enum defines PA3 Log Import cancel state definition
     *
     */
    public enum IMPORT_CANCEL_STATE {
        NONE,
        USER_ACTION,
        ERROR_ON_IMPORT_PROCESS,
    }


    // Logger to log data to
    private static Logger m_Logger = Logger.getLogger(AppDataImportManager.class);
    private static Logger m_LoggerImport = Logger.getLogger("logImportLogger");

    // Instance of this class
    private static volatile AppDataImportManager m_Instance = null;

    // Instance of data store
    private AppDataStoreManagerInterface m_DataStore = AppDataStore.getInstance();

    // Path to the log folder being imported
    private String m_LogFolderPath = null;

    // Indicator of import cancellation by user
    private IMPORT_CANCEL_STATE m_ImportCancelState = IMPORT_CANCEL_STATE.NONE;

    // Counter of data importers that called Import completed
    private int m_DataImportersFinishedCounter = 0;

    // Counter of streams for import
    private int m_TotalStreamsCounter = 0;

    // Counter of streams processed
    private int m_TotalStreamsFinishedCounter = 0;

    // Thread that does import
    private Thread m_DataImportThread = null;

    // Stores error status
    private boolean m_ErrorHappened = false;

    // Stores last problem file name
    private String m_LastLogFileWithError = "";

    // Active data imports
    private Map<Pa3DataImporterInterface, List<InputStream>> m_ActiveDataImports = new HashMap<>();

    // Active map stream -> File
    private Map<InputStream, File> m_StreamFileMapping = new HashMap<>();

    // Internal list of logs descriptors
    private List<LogStreamsDescriptor> m_LogStreamsDescriptorList = new ArrayList<>();


    // Forbidden constructor (class singleton)
    private AppDataImportManager() {
        // A null parser input; the actual stream is supplied later through createXmlEventReader.
        super(null);
    }

    /**
     * Resets all import state and closes any open layouts and data store so that a new import or
     * database open starts clean.
     */
    private void init() {
        m_ImportCancelState = IMPORT_CANCEL_STATE.NONE;
        // Initially there is no log folder set
        m_LogFolderPath = null;
        // Initially there is no streams
        m_TotalStreamsCounter = 0;
        m_TotalStreamsFinishedCounter = 0;
        m_LogStreamsDescriptorList.clear();
        m_ActiveDataImports.clear();
        m_StreamFileMapping.clear();

        // Initially there is not any data importer finished
        m_DataImportersFinishedCounter = 0;

        // If app core was created, then reset it
        AppCore app = AppCore.getInstance();
        if (app != null) {
            AppCore.getInstance().closeLayoutsNoUndo();
            AppCore.getInstance().closeDataStore();
        }
    }

    /**
     * Start import log session from given path.
     *
     * @param aLogFolderPath the log folder path
     */
    public void startImport(File aLogFolderPath) {
        if (aLogFolderPath.exists()) {
            // A plain file is treated as an existing database and only opened; no log parsing is
            // done.
            if (aLogFolderPath.isFile()) {
                Pa3WaitDialog.start(AppStringFactory.Common.APP_LOADING_DB);

                // Init import variables
                init();

                // Just load data base
                openDatabase(aLogFolderPath);

            } else {
                // Folder imports need a product license; opening a single .pa3 file does not.
                if(AppConfigurationManager.getInstance().getLicenseManagerInterface().checkProductLicense()){
                    // Init import variables
                    init();

                    // The trailing separator matters because setFilePath adds its own separator
                    // and Pa3Utils.pa3LogFilePath derives the database path from this string.
                    m_LogFolderPath = aLogFolderPath.getAbsolutePath() + File.separator;

                    String pathToLogSessionFile = aLogFolderPath + File.separator + FILE_NAME_LOG_STREAMS;

                    // LogStreams.xml takes priority. Without it, the session falls back to the
                    // fixed file names below, each given coding version 1.0.0.
                    boolean realLogSessionsExist = Files.exists(Paths.get(pathToLogSessionFile));
                    boolean fakeLogSessionsExist = Files.exists(Paths.get(aLogFolderPath + File.separator + FILE_NAME_1NW_LAYER3_LAYER2));

                    if (!realLogSessionsExist && !fakeLogSessionsExist) {
                        postSystemEvent(AppSystemEvent.SYSTEM_EVENT.LOGS_IMPORT_FAIL, Pa3Constants.PA3_LOG_IMPORT_STATUS.STATUS_IMPORT_NONHERCULES_LOG);
                    } else {

                        // Reconfigure import logger for new import process
                        AppPropertyManager.getInstance().reconfigureImportLogger(aLogFolderPath);
                        writeToLogger(M_LOG_FORMAT_STARTED, Level.INFO);

                        if (realLogSessionsExist) {
                            try (InputStream inputStream = new FileInputStream(pathToLogSessionFile)) {
                                parseLogSessionsFile(inputStream);
                            } catch (FileNotFoundException aException) {
                                m_Logger.error("No such file found [" + pathToLogSessionFile + "]");
                            } catch (XMLStreamException aException) {
                                m_Logger.error(aException.getMessage() + " while parsing " + FILE_NAME_LOG_STREAMS);
                            } catch (IOException | IllegalArgumentException aException) {
                                m_Logger.error(Pa3Utils.exceptionToString(aException));
                            }
                        } else {
                            LogStreamsDescriptor logStreamDescriptor = new LogStreamsDescriptor();
                            logStreamDescriptor.m_CodingType = "TTCN2_XML";
                            logStreamDescriptor.setCodecVersion("1.0.0");
                            try {
                                // The same layer3/layer2 file is queued twice, once for the
                                // TTCN2_XML coding and once in the PA2_XML descriptor, so it is
                                // imported by two modules.
                                logStreamDescriptor.setFilePath(FILE_NAME_1NW_LAYER3_LAYER2);
                                // Reached only when setFilePath does not throw, so the TTCN2
                                // descriptor is dropped if its file is missing.
                                m_LogStreamsDescriptorList.add(logStreamDescriptor);
                            } catch (FileNotFoundException aException) {
                                m_Logger.info(FILE_NAME_1NW_LAYER3_LAYER2 + "Not found");
                            }

                            logStreamDescriptor = new LogStreamsDescriptor();
                            logStreamDescriptor.m_CodingType = "PA2_XML";
                            logStreamDescriptor.setCodecVersion("1.0.0");

                            try {
                                logStreamDescriptor.setFilePath(FILE_NAME_1NW_LAYER3_LAYER2);
                            } catch (FileNotFoundException aException) {
                                m_Logger.info(FILE_NAME_1NW_LAYER3_LAYER2 + "Not found");
                            }

                            try {
                                logStreamDescriptor.setFilePath(FILE_NAME_2NW_CAPI);
                            } catch (FileNotFoundException aException) {
                                m_Logger.info(FILE_NAME_2NW_CAPI + "Not found");
                            }

                            // The PA2 descriptor is kept if either file was added.
                            if (logStreamDescriptor.m_FileList.size() > 0) {
                                m_LogStreamsDescriptorList.add(logStreamDescriptor);
                            }
                        }

                        // If there are streams to import
                        if (m_LogStreamsDescriptorList.size() > 0) {
                            // Import the log
                            startImportLogs();

                        } else {
                            // Nothing to import. Show error dialog.
                            writeToLogger("Nothing to import! Please check import files or LogStreams.xml!", Level.ERROR);
                            postSystemEvent(AppSystemEvent.SYSTEM_EVENT.LOGS_IMPORT_FAIL, Pa3Constants.PA3_LOG_IMPORT_STATUS.STATUS_IMPORT_NONHERCULES_LOG);
                        }
                    }
                } else {
                    // The wait dialog is stopped here although this branch never started it.
                    Pa3WaitDialog.stop();
                }
            }
        } else {
            // A path that does not exist refreshes the archive view and reports that the target is
            // unreachable.
            AppCore.getInstance().getResultArchiveController().refresh();
            // Inform via status panel
            postSystemEvent(
                    AppSystemEvent.SYSTEM_EVENT.LOGS_IMPORT_FAIL,
                    Pa3Constants.PA3_LOG_IMPORT_STATUS.STATUS_IMPORT_UNABLE_TO_CONNECT,
                    aLogFolderPath.getName());
        }
    }

    /**
     * Parse LogStreams.xml file into streams descriptor list.
     *
     * @param aInputStream the a input stream
     * @return the pa 3 log import status
     * @throws XMLStreamException the XML stream exception
     */
    private Pa3Constants.PA3_LOG_IMPORT_STATUS parseLogSessionsFile(InputStream aInputStream) throws XMLStreamException {

        Pa3Constants.PA3_LOG_IMPORT_STATUS status = Pa3Constants.PA3_LOG_IMPORT_STATUS.STATUS_IMPORT_OK;

        // The XML reader is bound to this stream, and getValue reads text from the same reader the
        // filter wraps.
        XMLInputFactory xf = createXmlEventReader(aInputStream);

        // Create Filter for xml stream
        EventFilter xmlFilter = new EventFilter() {
            @Override
            public boolean accept(XMLEvent aEvent) {

                if (aEvent.isStartElement()) {
                    String xmlTagName = aEvent.asStartElement().getName().toString();
                    // Only these tags reach the loop; every end event except OutputStream is
                    // dropped, so an end element always closes one stream descriptor.
                    return (xmlTagName.equals("OutputStream") ||
                            xmlTagName.equals("Destination") ||
                            xmlTagName.equals("Coding"));
                } else if (aEvent.isEndElement()) {
                    String xmlTagName = aEvent.asEndElement().getName().toString();
                    return (xmlTagName.equals("OutputStream"));
                } else {
                    return false;
                }
            }
        };

        // Apply XML Stream filter
        XMLEventReader xmlEventReaderFiltered = xf.createFilteredReader(getXmlReader(), xmlFilter);

        LogStreamsDescriptor logStreamDescriptor = null;

        while (xmlEventReaderFiltered.hasNext()) {
            XMLEvent xmlEvent = xmlEventReaderFiltered.nextEvent();

            if (xmlEvent.isEndElement()) {
                // Node is "OutputStream" and finished - add streamDescriptor to list
                // But check if we already have coding type of them
                if (logStreamDescriptor != null) {
                    boolean isFound = false;

                    for (LogStreamsDescriptor logStreamsDescriptorListValue : m_LogStreamsDescriptorList) {
                        // Streams whose coding type and version both match merge into one
                        // descriptor, so each distinct coding gets one importer. Example: two
                        // OutputStreams with "PA2_XML" 1.0.0 yield one descriptor with the files
                        // of both.
                        if (logStreamsDescriptorListValue.m_CodingType.equals(logStreamDescriptor.m_CodingType) &&
                                logStreamsDescriptorListValue.m_CodingVersion.equals(logStreamDescriptor.m_CodingVersion)) {
                            // Found desc - merge
                            logStreamsDescriptorListValue.m_FileList.addAll(logStreamDescriptor.m_FileList);
                            isFound = true;
                            break;
                        }
                    }

                    if (!isFound) {
                        m_LogStreamsDescriptorList.add(logStreamDescriptor);
                    }
                }
                continue;
            }

            // Get name of currently processed tag - OutputStream, Destination or Coding
            switch (xmlEvent.asStartElement().getName().toString()) {
                case "OutputStream": {
                    logStreamDescriptor = new LogStreamsDescriptor();
                    break;
                }
                case "Destination": {
                    // <Destination> contains path to folder with data
                    if (logStreamDescriptor != null) {
                        // Use getValue to return value of tag ("Destination")
                        String destinationPath = null;
                        try {
                            destinationPath = getValue("Destination");
                            logStreamDescriptor.setFilePath(destinationPath);
                        } catch (FileNotFoundException | XMLStreamException aException) {
                            // Any other missing Destination keeps the descriptor without the
                            // missing file; only this one folder drops the whole OutputStream.
                            if (destinationPath != null &&
                                    destinationPath.equals(FOLDER_NAME_UTRAN_GERAN_PA3)) {
                                // This specific directory is skipped
                                logStreamDescriptor = null;
                            }
                        }
                    }
                    break;
                }

                case "Coding": {
                    // Get value of "Version" attribute from start element
                    Attribute attribute = xmlEvent.asStartElement().getAttributeByName(new QName("Version"));

                    // Use getValue to return value of tag ("Coding")
                    if (logStreamDescriptor != null) {
                        // Without a Version attribute m_CodingVersion stays null, and the merge
                        // comparison in the end-element branch then throws on it.
                        if (attribute != null) {
                            logStreamDescriptor.setCodecVersion(attribute.getValue());
                        }

                        // Coding type must be set before the end tag, because the merge loop and
                        // processImport call equals and lookups on it.
                        logStreamDescriptor.m_CodingType = getValue("Coding");
                    }
                    break;
                }
            }
        }

        if (m_LogStreamsDescriptorList.size() == 0) {
            status = Pa3Constants.PA3_LOG_IMPORT_STATUS.STATUS_IMPORT_INVALID_TYPE;
        }

        return status;
    }

    /**
     * Start import log session from given path.
     */
    private void startImportLogs() {

        // Count number of streams
        for (LogStreamsDescriptor streamDescriptor : m_LogStreamsDescriptorList) {
            // The total is the number of files across all descriptors, which is the denominator
            // shown in the progress counter.
            m_TotalStreamsCounter += streamDescriptor.m_FileList.size();
        }

        // Set wait message with stream counters
        Pa3WaitDialog.start(String.format(AppStringFactory.LogImport.COUNTER_FORMAT_STRING, m_TotalStreamsFinishedCounter + 1, m_TotalStreamsCounter));

        // SEND IMPORT STARTED EVENT
        postSystemEvent(AppSystemEvent.SYSTEM_EVENT.LOGS_IMPORT_STARTED, null);

        // Start the log import thread
        m_DataImportThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Open data base with given file path
                if (m_DataStore.createDataStore(Pa3Utils.pa3LogFilePath(m_LogFolderPath)) == Pa3Constants.PA3_DB_STATUS.STATUS_OK) {

                    // log data store opened
                    writeToLogger(String.format(M_LOG_FORMAT_DB_OPENED, m_LogFolderPath), Level.INFO);

                    // Process import
                    if (Pa3Constants.PA3_LOG_IMPORT_STATUS.STATUS_IMPORT_OK != processImport()) {
                        // Canceling import as a result of process error
                        cancelImport(IMPORT_CANCEL_STATE.ERROR_ON_IMPORT_PROCESS);
                    }
                } else {
                    // Log error
                    writeToLogger("DataStore can't created, aborting data import!", Level.ERROR);
                    postSystemEvent(AppSystemEvent.SYSTEM_EVENT.LOGS_IMPORT_FAIL, Pa3Constants.PA3_LOG_IMPORT_STATUS.STATUS_IMPORT_FAIL);
                }
            }
        });

        // Start import in background thread
        m_DataImportThread.start();
    }

    /**
     * Write specific message to logger.
     *
     * @param aText  reference to message to write
     * @param level level of the logging event
     */
    private static void writeToLogger(String aText, Level level) {
        // In normal mode use log4j
        m_Logger.log(level, aText);
        // Also the import logger is used to provide feedback to user
        m_LoggerImport.log(level, aText);
    }

    /**
     * Process import of streams.
     *
     * @return status of operation
     */
    private Pa3Constants.PA3_LOG_IMPORT_STATUS processImport() {

        Pa3Constants.PA3_LOG_IMPORT_STATUS status = Pa3Constants.PA3_LOG_IMPORT_STATUS.STATUS_IMPORT_OK;

        // Process import for each of decoder descriptor
        for (LogStreamsDescriptor logStreamsDescriptor : m_LogStreamsDescriptorList) {

            String logErrMsgText = String.format(
                    MSG_LOG_CANNOT_FIND_IMPORT_OR_DECODER,
                    logStreamsDescriptor.m_CodingType,
                    logStreamsDescriptor.m_CodingVersion);

            // Find Data Import module with given coding
            Pa3DataImportModuleAbstract dataImportModule = 
                    AppModuleManager.getInstance().getDataImportModule(logStreamsDescriptor.m_CodingType);

            if (dataImportModule != null) {
                if (logStreamsDescriptor.m_FileList.size() > 0) {
               
                    // Obtain the data importer for Logs parsing
                    Pa3DataImporterInterface dataImporter = dataImportModule.createDataImporter(logStreamsDescriptor.m_CodingVersion);
                   
                    if (dataImporter != null) {

                        // Import logs from all files
                        for (File file : logStreamsDescriptor.m_FileList) {

                            try {
                                writeToLogger(String.format(
                                        MSG_LOG_FORMAT_SELECTED_DIM,
                                        dataImportModule.getName(),
                                        dataImportModule.getCoding(),
                                        dataImportModule.getVersion(),
                                        file.getName()), Level.INFO);

                                // All streams are opened and recorded before any importer starts,
                                // so m_ActiveDataImports has its final size when completion
                                // callbacks begin to compare against it.
                                FileInputStream inputStream = new FileInputStream(file);
                                List<InputStream> streams = m_ActiveDataImports.get(dataImporter);
                                if (streams == null) {
                                    // One importer may own several streams; the map key is the
                                    // importer, and m_StreamFileMapping lets an error that carries
                                    // a stream be traced back to its file name.
                                    m_ActiveDataImports.put(dataImporter, new ArrayList<InputStream>() {
                                        {
                                            add(inputStream);
                                        }
                                    });
                                } else {
                                    streams.add(inputStream);
                                }
                                m_StreamFileMapping.put(inputStream, file);

                            } catch (IOException aException) {
                                synchronized (this) {
                                    m_ErrorHappened = true;
                                }
                                // Remove data importer - it will count as finished
                                m_ActiveDataImports.remove(dataImporter);

                                m_Logger.error(Pa3Utils.exceptionToString(aException));
                                m_LoggerImport.info(String.format(MSG_LOG_FILE_INCORRECT, file.getName()));
                            }
                        }
                    } else {
                        // Inform about error
                        m_LoggerImport.error(logErrMsgText);

                        synchronized (this) {
                            m_ErrorHappened = true;
                        }
                    }
                }
            } else {
                // Inform about error and set false as a result of process import
                m_LoggerImport.error(logErrMsgText);

                synchronized (this) {
                    m_ErrorHappened = true;
                }
            }
        }

        // With nothing to start, no completion callback will ever arrive, so completion is handled
        // here. When an error occurred the failure event is sent first and the success path still
        // runs to release resources and post completion.
        if (m_ActiveDataImports.isEmpty()) {
            synchronized (this) {
                if (m_ErrorHappened) {
                    handleDataImportCompletedError(Pa3Constants.PA3_LOG_IMPORT_STATUS.STATUS_IMPORT_INVALID_TYPE, null);
                }
                handleDataImportCompletedSuccess();
            }
        }

        // Finally, when import is initiated for all of streams - start it
        for (Map.Entry<Pa3DataImporterInterface, List<InputStream>> dataImporter : m_ActiveDataImports.entrySet()) {
            for (InputStream inputStream : dataImporter.getValue()) {
                // Each stream gets its own session writer from the data store.
                dataImporter.getKey().startImport(m_DataStore.createLogSessionWriter(), inputStream);
            }
        }

        return status;
    }

    /**
     * Changes the current data base to one that is given.
     *
     * @param aFilePath Reference to File object that contains absolute path of database to load
     */
    private void openDatabase(final File aFilePath) {

        if (aFilePath.getAbsolutePath().endsWith(".pa3")) {

            postSystemEvent(AppSystemEvent.SYSTEM_EVENT.LOGS_IMPORT_OPEN_DB_START, null);

            // Open data base in separate thread
            new Thread(new Runnable() {

                @Override
                public void run() {

                    // Open data store
                    switch (m_DataStore.openDataStore(aFilePath.getAbsolutePath())) {

                        case STATUS_OK:
                            postSystemEvent(
                                    AppSystemEvent.SYSTEM_EVENT.LOGS_IMPORT_OPEN_DB_COMPLETED,
                                    aFilePath.getAbsolutePath());
                            break;

                        case STATUS_FAIL:
                            postSystemEvent(
                                    AppSystemEvent.SYSTEM_EVENT.LOGS_IMPORT_FAIL,
                                    Pa3Constants.PA3_LOG_IMPORT_STATUS.STATUS_IMPORT_UNABLE_TO_CONNECT,
                                    aFilePath.getName());
                            break;

                        case STATUS_INCOMPATIBLE:
                            postSystemEvent(
                                    AppSystemEvent.SYSTEM_EVENT.LOGS_IMPORT_FAIL,
                                    Pa3Constants.PA3_LOG_IMPORT_STATUS.STATUS_IMPORT_DB_INCOMPATIBLE,
                                    aFilePath.getAbsolutePath());
                            break;
                    }
                }
            }).start();
        } else {
            postSystemEvent(
                    AppSystemEvent.SYSTEM_EVENT.LOGS_IMPORT_FAIL,
                    Pa3Constants.PA3_LOG_IMPORT_STATUS.STATUS_IMPORT_INVALID_FILE,
                    aFilePath.getAbsolutePath());
        }
    }

    /**
     * Post system event.
     *
     * @param aEvent      the a event
     * @param aData       the a data
     * @param aStringData the a string data
     */
    public void postSystemEvent(final AppSystemEvent.SYSTEM_EVENT aEvent, final Object aData, final String aStringData) {

        // Events are always queued onto the Swing event thread so listeners run on the UI thread,
        // whatever thread posts them.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                sendSystemEvent(aEvent, aData, aStringData);
            }
        });
    }

    /**
     * Send system event.
     *
     * @param aEvent      the a event
     * @param aData       the a data
     * @param aStringData the a string data
     */
    private void sendSystemEvent(final AppSystemEvent.SYSTEM_EVENT aEvent, final Object aData, final String aStringData) {

        AppSystemEvent systemEvent = new AppSystemEvent(this, aEvent, aData);
        if (aStringData != null) {
            systemEvent.setStringData(aStringData);
        }
        AppSystemEventManager.getInstance().fireSystemEvent(systemEvent);
    }

    /**
     * Post system event.
     *
     * @param aEvent the a event
     * @param aData  the a data
     */
    private void postSystemEvent(final AppSystemEvent.SYSTEM_EVENT aEvent, final Object aData) {
        postSystemEvent(aEvent, aData, null);
    }

    /**
     * Data import progress callback.
     *
     * @param aDataImportModule a reference to data import module from where notification is received
     * @param aTotal            total amount of log records that need to be proceeded
     * @param aRemains          how much of log records still aren't proceeded
     */
    @Override
    public void dataImporterProgressNotify(Pa3DataImportModuleInterface aDataImportModule, int aTotal, int aRemains) {

        // A total of zero or less is ignored, so the dialog is not updated with an empty count.
        if (aTotal > 0) {
            int streamsProcessedTotal = 0;

            // Find in description appropriate module to update
            for (LogStreamsDescriptor importDescriptor : m_LogStreamsDescriptorList) {
                // Progress is keyed by coding type only, so descriptors sharing a type but
                // differing in version all receive the same processed count.
                if (importDescriptor.m_CodingType.equals(aDataImportModule.getCoding())) {
                    // aTotal minus aRemains is the number of records processed so far. For
                    // example, a total of 100 with 40 remaining gives 60, summed across
                    // descriptors for the displayed count.
                    importDescriptor.m_StreamsProcessed = aTotal - aRemains;
                }
                streamsProcessedTotal += importDescriptor.m_StreamsProcessed;
            }

            // Display processed and total stream counters
            Pa3WaitDialog.setWaitMessage(
                    String.format(AppStringFactory.LogImport.COUNTER_FORMAT_STRING, streamsProcessedTotal, m_TotalStreamsCounter));
        }
    }

    /**
     * Data import completed.
     *
     * @param aError the a error
     */
    @Override
    public synchronized void dataImporterImportCompleted(Pa3DataImportModuleAbstract.LOG_IMPORT_ERROR aError) {

        m_DataImportersFinishedCounter++;

        // If it is last imported stream, then stop wait dialog
        if (m_ActiveDataImports.size() == m_DataImportersFinishedCounter) {

            // Release product license if needed
            if(Pa3Utils.is32BitArchitecture() && AppCommandLineManager.isLicenseCheckEnabled()){
                AppConfigurationManager.getInstance().getLicenseManagerInterface().releaseProductLicenses();
            }
            Pa3WaitDialog.stop();
        }

        // Check typical situation when no errors received
        if (aError == Pa3DataImportModuleAbstract.LOG_IMPORT_ERROR.ERROR_NO) {

            // Handle all notifications from data importers. Increase counter of data importers that completed import.
            if (m_ActiveDataImports.size() == m_DataImportersFinishedCounter) {

                // Finish only if import wasn't canceled in other way
                if (m_ImportCancelState == IMPORT_CANCEL_STATE.NONE) {
                    // SEND LOGS IMPORT COMPLETE
                    m_LoggerImport.info(M_LOG_FORMAT_COMPLETED);
                    if (m_ErrorHappened) {
                        // There was error with file and decoder - use special info to inform about this:
                        // "Import Complete with error".
                        // The last log file with problem is m_LastLogFileWithError
                        handleDataImportCompletedError(Pa3Constants.PA3_LOG_IMPORT_STATUS.STATUS_IMPORT_INVALID_TYPE, m_LastLogFileWithError);
                    }
                    // In any case - finish all other activities
                    handleDataImportCompletedSuccess();
                } else {
                    // Delete database if user canceled everything
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            deleteDatabase();
                        }
                    });
                }
            } else if (m_ImportCancelState == IMPORT_CANCEL_STATE.USER_ACTION) {
                // Delete database if user canceled everything
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        deleteDatabase();
                    }
                });
            }
        } else {
            // Marking fact of error
            m_ErrorHappened = true;

            // An error message that is an InputStream identifies the failing file through
            // m_StreamFileMapping; otherwise the previous file name is kept.
            if (aError.getMessage() instanceof InputStream) {
                // If there are more then 2 streams sent, logic about error handling will be different
                // Reason of it is necessity of ALL data importers to send COMPLETED before the finish will be processed
                m_LastLogFileWithError = m_StreamFileMapping.get(aError.getMessage()).getName();
            }

            // Only the last completion finishes the import, on the UI thread; earlier errors are
            // only logged, so every importer must report before the import is finished.
            if (m_ActiveDataImports.size() == m_DataImportersFinishedCounter) {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        // SEND IMPORT COMPLETED EVENT

                        // Show message to user
                        m_LoggerImport.info(M_LOG_FORMAT_COMPLETED);

                        // Problem handling
                        switch (aError) {
                            case ERROR_INCORRECT_DECODER: {
                                m_LoggerImport.error(String.format(MSG_DECODER_NOT_FOUND,
                                        m_LastLogFileWithError));
                                handleDataImportCompletedError(Pa3Constants.PA3_LOG_IMPORT_STATUS.STATUS_IMPORT_INVALID_TYPE,
                                        m_LastLogFileWithError);
                            }
                            break;
                            default: {
                                // There was error with file and decoder - use special info to inform about this:
                                // "Import Complete with error". Last log file with problem is in m_LastLogFileWithError
                                handleDataImportCompletedError(Pa3Constants.PA3_LOG_IMPORT_STATUS.STATUS_IMPORT_INVALID_FILE,
                                        m_LastLogFileWithError);
                            }
                        }
                        handleDataImportCompletedSuccess();
                    }
                });
            } else {
                // This is just some log record with information about error
                m_LoggerImport.error(String.format(MSG_DECODER_NOT_FOUND, m_LastLogFileWithError));
            }
        }
    }

    /**
     * Get the decoder manager linked to Events import logic.
     *
     * @return reference to Decoder Manager interface
     */
    @Override
    public Pa3DecoderManagerInterface getDecoderManager() {
        return AppDecoderManager.getInstance();
    }

    /**
     * Release all data importers.
     */
    private void releaseDataImports() {

        // Reset error flag
        m_ErrorHappened = false;
        m_LastLogFileWithError = "";

        if (m_ActiveDataImports.size() > 0) {
            m_Logger.info("Releasing Data Import Modules...");
            // Release each data importer
            for (Pa3DataImporterInterface dataImporter : m_ActiveDataImports.keySet()) {
                if (dataImporter != null) {
                    // Release imported
                    dataImporter.releaseDataImporter();
                    // Clear internal data
                    m_ActiveDataImports.get(dataImporter).clear();
                }
            }
            m_ActiveDataImports.clear();
            m_StreamFileMapping.clear();
        }
    }

    /**
     * Handle success of Data Import Completed.
     */
    private void handleDataImportCompletedSuccess() {

        m_Logger.info("Data Import Competed Success Handler");
        // Release data importers
        releaseDataImports();

        // If import is successfully completed, then OverallVerdict should be get & written
        if (AppCore.getInstance() != null) {
            // The result of this call is discarded; the verdict below is read from m_LogFolderPath
            // directly.
            AppCore.getInstance().getResultArchiveController();
            String verdict = AppResultArchiveManager.getOverallVerdict(m_LogFolderPath);
            if (verdict != null) {
                m_DataStore.writeConfigurationItem(AppDataStoreManagerInterface.DB_CONF_ITEM.OVERALL_VERDICT.name(), verdict);
            } else {
                writeToLogger("Overall verdict is null", Level.ERROR);
            }
        }

        // Release associated with database decoders
        AppDecoderManager.getInstance().release();

        m_Logger.info(M_LOG_FORMAT_COMPLETED);
        postSystemEvent(AppSystemEvent.SYSTEM_EVENT.LOGS_IMPORT_COMPLETED, m_LogFolderPath);
    }

    /**
     * Handle error of Data Import Completed.
     *
     * @param aError  the a error
     * @param aParam  the a param
     */
    private void handleDataImportCompletedError(Pa3Constants.PA3_LOG_IMPORT_STATUS aError, String aParam) {

        m_Logger.info("Data Import Competed Error Handler");
        // The error handler stops the dialog and fires the event synchronously, so callers must
        // already be on the UI thread when using it.
        Pa3WaitDialog.stop();
        sendSystemEvent(AppSystemEvent.SYSTEM_EVENT.LOGS_IMPORT_FAIL, aError, aParam);
    }


    /**
     * Release imported data source.
     *
     * @param aReason reference to see import current state
     */
    public void cancelImport(final IMPORT_CANCEL_STATE aReason) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Only one cancellation reason is allowed - for example if some process error happened, then user canceled is ignored
                if (m_ImportCancelState != aReason) {
                    // Fix cancellation reason
                    m_ImportCancelState = aReason;
                    // Perform stop of all actions only if there are some import threads
                    if (m_DataImportThread.isAlive() || m_ActiveDataImports.size() > 0) {
                        // Wait for thread completion
                        while (m_DataImportThread.isAlive()) {
                            continue;
                        }
                        // Then release data importers
                        releaseDataImports();
                    } else {
                        // There was no imports, just delete database if import was canceled
                        deleteDatabase();
                    }

                    if (aReason == IMPORT_CANCEL_STATE.USER_ACTION) {
                        // Logging into internal logfile
                        writeToLogger(MSG_LOG_FORMAT_USER_CANCELED, Level.INFO);
                        // Handle event for user action
                        postSystemEvent(AppSystemEvent.SYSTEM_EVENT.LOGS_IMPORT_CANCELED, null);
                    } else {
                        // Logging into internal logfile
                        writeToLogger("Canceled log import as result of process error", Level.INFO);
                        // Handle event for process error
                        postSystemEvent(AppSystemEvent.SYSTEM_EVENT.LOGS_IMPORT_FAIL, Pa3Constants.PA3_LOG_IMPORT_STATUS.STATUS_IMPORT_FAIL);
                    }
                }
            }
        });
    }

    /*
     * Remove .pa3 files.
     */
    private Pa3Constants.PA3_DB_STATUS deleteDatabase() {

        Pa3Constants.PA3_DB_STATUS result = Pa3Constants.PA3_DB_STATUS.STATUS_OK;
        // The database path is derived from the current log folder, so it must still be set; init
        // clears it to null.
        String dbPath = Pa3Utils.pa3LogFilePath(m_LogFolderPath);
        m_Logger.info("Deleting imported data base from file system [" + dbPath + "]");
        if (Files.exists(Paths.get(dbPath))) {
            // An open store is closed first so its file can be removed.
            if (m_DataStore.isCurrentlyOpen()) {
                m_DataStore.closeDataStore();
            }
            try {
                result = m_DataStore.deleteDataStore(dbPath);
            } catch (FileNotFoundException e) {
                m_Logger.info("Old db log doesn't exists: " + dbPath);
            }
        }

        return result;
    }

    //region Test Parts

    /**
     * Hidden initializer for Unit Tests
     *
     * @param aPath Path to set
     */
    void setLogFolderPath(String aPath) {
        m_LogFolderPath = aPath;
    }

    /**
     * Hidden getter for Unit Tests
     *
     * @return Log Streams descriptor list
     */
    List<LogStreamsDescriptor> getLogStreamsDescriptors() {
        return m_LogStreamsDescriptorList;
    }

    //endregion

    //region Artifacts
    /**
     * Static Access Section.
     *
     * @return the single instance of AppDataImportManager
     */

    public static AppDataImportManager getInstance() {
        // Lazy creation without locking: two threads calling at once could build two instances,
        // although the field is volatile.
        if (m_Instance == null) {
            m_Instance = new AppDataImportManager();
        }
        return m_Instance;
    }

    /**
     * Used for logging of information to the user.
     *
     * @param aLogType type of message for logging
     * @param aMessage actual message for logging
     */
    public static void writePa3Log(int aLogType,
                                   String aMessage) {
        // Types 1, 2 and 3 map to INFO, ERROR and DEBUG; any other value is silently dropped. Only
        // error text is trimmed.
        switch (aLogType) {
            case 1:
                writeToLogger(aMessage, Level.INFO);
                break;
            case 2:
                aMessage = aMessage.trim();
                writeToLogger(aMessage, Level.ERROR);
                break;
            case 3:
                writeToLogger(aMessage, Level.DEBUG);
                break;
        }
    }
    //endregion
}
