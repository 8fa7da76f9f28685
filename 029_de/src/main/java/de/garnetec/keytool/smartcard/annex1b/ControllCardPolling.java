package de.garnetec.keytool.smartcard.annex1b;

import com.excelsior.xFunction.xFunctionException;

import de.garnetec.keytool.managedownloadkey.handleconfigfiles.download.CountrySpecificFileNameFactory;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.download.CountrySpecificFileNameIf;
import de.garnetec.keytool.smartcard.annex1b.controllcards.AbstractControllCard;
import de.garnetec.keytool.smartcard.pcsc.winscard.StructSCardReaderState;
import de.garnetec.keytool.smartcard.pcsc.winscard.WinsCardLibrary;
import de.garnetec.keytool.smartcard.pcsc.winscard.WinsCardReturnCodeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Polls for smartcard changes events on one or more card readers.
 */
public class ControllCardPolling implements Runnable, DownloadInformer, 
		CardStatusLoggerIf {

	private static final String className = ControllCardPolling.class.getName();
	private static final Logger logger = Logger.getLogger(className);
	
    /**
     * State of polling: error
     */
	public static final int STATE_ERROR2 = 4;
 
	/**
	 * The card factory is used through its static method, so this field does not affect readCard.
	 */
	ControllCardFactory controllCardFactory;
    
	boolean running = false;
    
	String[] readerNames = new String[0];
    
	WinsCardLibrary winsCardLibrary = new WinsCardLibrary();

    String downloadPath = "";
    
    String backupDownloadPath = "";
    
    LinkedList informers = new LinkedList();

		LinkedList statusLoggers = new LinkedList();

		/**
		 * Control of retry. Note, that every reader gets his own retry control.
		 */
    CardReaderRetryHandling[] readerRetryHandlers;

    /**
     * Current retry control.
     */
    CardReaderRetryHandling currentRetryHandler;
    
    /**
     * Flag indicating the state of the read.
     */
    boolean readFailed = false;

    /**
     * The active smartcard to read.
     */
    AbstractControllCard controllCard = null;
    
    /**
     * Flag indicating the read is closed.
     */
    private boolean readClosed = false;

	/**
	 * True, if a stop was requested. After setting this flag the
	 * reading loop is finished and the task is terminated.
	 */
    private boolean stopRequested = false;
    
	/**
	 * The numeric ID of the filename scheme used when
	 * saving files to filesystem.
	 */
	private int fileNameScheme = 0;

	// this can be set to adjust some details
	private static DownloadStartRequest downloadStartRequest = new DownloadStartRequest() {
		@Override
		public boolean isStartAllowed() { return true; }
		@Override
		public void onReadFinished(boolean errorWhileReading) {}
	};

    /**
     * Constructor. Polling is with all devices on all smartcard devices.
     * 
     * @throws xFunctionException
     * @throws WinsCardReturnCodeException
     */
    public ControllCardPolling() throws xFunctionException, WinsCardReturnCodeException {
    	logger.entering(className, "ControllCardPolling");

		winsCardLibrary.establishContext(0);
        readerNames = winsCardLibrary.listReaders();

        // no download path
        downloadPath = "";        
        backupDownloadPath = "";
        // this instance logs new downloads itself
        addInformer(this);
    	logger.exiting(className, "ControllCardPolling");
    }

    /**
     * Constructor. Polling is with all devices on all smartcard devices.
     * 
     * @param path1 the download path
     * @param path2 the backup download path
     * @param fileNameScheme the numeric ID of the filename scheme
     * @throws xFunctionException
     * @throws WinsCardReturnCodeException
     */
    public ControllCardPolling(String path1, String path2, int fileNameScheme) throws xFunctionException, WinsCardReturnCodeException {
    	logger.entering(className, "ControllCardPolling", path1 + " " + path2);

        // set download paths
        downloadPath = path1;        
        backupDownloadPath = path2;
        
		winsCardLibrary.establishContext(0);
        readerNames = winsCardLibrary.listReaders();

        // this instance logs new downloads itself
        addInformer(this);
        
        // filename scheme
        this.fileNameScheme = fileNameScheme;
    	logger.exiting(className, "ControllCardPolling");
    }

    /**
     * Constructor. Polling is restricted to one specific device.
     * 
     * @param path1 the download path
     * @param path2 the backup download path
     * @param readerName the name of the reader
     */
    public ControllCardPolling(String path1, String path2, String readerName) {
    	logger.entering(className, "ControllCardPolling", readerName);

		// This constructor opens the library context but lists no readers; the given reader is
		// used.
		try {
			winsCardLibrary.establishContext(0);
		} catch (Exception ex) {
			logger.log(Level.FINEST, "Exception catched", ex);
		}
		readerNames = new String[1];    	
    	readerNames[0] = readerName;
    	
        // set download paths
        downloadPath = path1;
        backupDownloadPath = path2;

        // this instance logs new downloads itself
        addInformer(this);
        
    	logger.exiting(className, "ControllCardPolling");
    }
    
    /**
     * Test data only
     * 
     * @param args
     */
    public static void main(String[] args) {
    	try {
    		ControllCardPolling controllcardpolling = 
    				new ControllCardPolling("C:\\Workshopkey\\DownloadArchive", null, null);    		
    		controllcardpolling.run();
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }

    /**
     * Adds a download informer.
     * 
     * @param downloadInformer
     * @see {@link DownloadInformer}
     */
    public void addInformer(DownloadInformer downloadInformer) {    	
    	logger.entering(className, "addInformer");
        informers.add(downloadInformer);
    	logger.exiting(className, "addInformer");
    }

    /**
     * Adds a status logger.
     * 
     * @param cardStatusLoggerIf
     * @see {@link CardStatusLoggerIf}
     */
    public void addStatusLogger(CardStatusLoggerIf cardStatusLoggerIf) {    	
    	logger.entering(className, "addStatusLogger");
        statusLoggers.add(cardStatusLoggerIf);
    	logger.exiting(className, "addStatusLogger");
    }

	/**
	 * All added informers are informed that a new download is available.
	 * 
     * @param fileName
     */
    private void informNewDownload(String fileName) {        
    	logger.entering(className, "informNewDownload");    	
        // Informers are called in order of registration, on the thread that saved the file.
        for (int i = 0; i < informers.size(); i++) {
            ((DownloadInformer)informers.get(i)).newDownloadAvailable(fileName);
        }        
    	logger.exiting(className, "informNewDownload");
    }

    /**
     * Checks if a reading is in progress.
     * 
     * @return true if a reading is in progress;
     * 					otherwise false
     */
    public boolean hasReadingInProgress() {
        
        boolean retVal = false;
        
        // Valid only after run has created the handlers; before that this throws
        // NullPointerException.
        for (int i = 0; i < readerRetryHandlers.length; i++) {
            retVal |= readerRetryHandlers[i].isReading();
        }
        
        return retVal;
    }

    /*
     * Implements the download informer interface. 
     * Logs information about the new file.
     * @see de.garnetec.keytool.smartcard.annex1b.DownloadInformer#newDownloadAvailable(java.lang.String)
     */
    @Override
    public void newDownloadAvailable(String filename) {
    	logger.entering(className, "newDownloadAvailable");    
		DateFormat df = SimpleDateFormat.getTimeInstance();
		logger.log(Level.FINEST, df.format(new Date(System.currentTimeMillis())) 
        		+ " --> new download available: " + filename);
    	logger.exiting(className, "newDownloadAvailable");
    }

    /**
     * Reads smartcard data.
     */
    synchronized void readCard(String readerName) {
    	logger.entering(className, "readCard");
        
        // Both flags are reset per read, so a closeReading from an earlier read does not suppress
        // this one.
        this.readClosed = false;
        this.readFailed = false;
        
        try {
            controllCard = ControllCardFactory.createControllCard("CARDREADER", readerName, this);
            controllCard.startReading();
            byte[] data = controllCard.readAllData();

            // An aborted read stores nothing even if data came back.
            if (!this.readClosed) {
				// The raw data is first written to the user's home folder so the file name builder
				// can work on an actual file.
				String tempFolder = System.getProperty("user.home", "C:");			
				File file = new File(tempFolder + "\\" + controllCard.buildFileName());
				FileOutputStream fileOutputStream = new FileOutputStream(file, false);
				fileOutputStream.write(data);
				fileOutputStream.close();
                
				// build filename depending on country specific, according to filename scheme to use
				CountrySpecificFileNameIf countrySpecificFileNameIf = 
					CountrySpecificFileNameFactory.createFilenameBuilder(file.getAbsolutePath(), fileNameScheme);
				String fileName = countrySpecificFileNameIf.getNewFilename();
				
				// The same name is used for both folders, but uniqueFileName may change it for
				// each folder separately.
				saveDownload(data, fileName, downloadPath);
				saveDownload(data, fileName, backupDownloadPath);
            }
            this.readFailed = false;            
        // any exception while reading counts as a reading has failed
        } catch (Exception ex) {
        	logger.log(Level.FINEST, "Exception catched", ex);
            this.readFailed = true;
            // The failure is marked here and again below, so setReadingState(false) runs twice per
            // failed read and doubles the retry budget twice.
            this.currentRetryHandler.setReadingState(false);
            this.currentRetryHandler.setReading(false);
            // sends status message to attached status loggers
            setStatusText(ex.getMessage(), STATE_ERROR2);
            // controllCard may still hold the card of an earlier read if the factory threw.
            if (controllCard != null) {
                try {
                    controllCard.closeReader();
                } catch (Exception ex2) {
                	// Nothing to do
                }
            }
            this.readFailed = true;
        } 
        
        // finally switches off reading in retry handling and reading mode
        this.currentRetryHandler.setReadingState(!this.readFailed);
        this.currentRetryHandler.setReading(false);
        logger.exiting(className, "readCard");
    }
    
    /**
     * Saves the download file.
     * @param data binary data to write
     * @param fileName the filename to assign
     * @param downloadPath the folder used as destination
     * @throws FileNotFoundException
     * @throws IOException
     */
    private void saveDownload(byte[] data, String fileName, String downloadPath) throws FileNotFoundException, IOException {
        
        // only if downloadPath is set
        if (downloadPath != null && downloadPath.length() > 0) {

        	String fileName1 = uniqueFileName(downloadPath, fileName);        	
        	File file = new File(downloadPath + "\\" + fileName1);
        	FileOutputStream fileOutputStream = new FileOutputStream(file, false);
        	fileOutputStream.write(data);
        	fileOutputStream.close();

        	// inform interested parties
        	informNewDownload(file.getAbsolutePath());
            setStatusText(file.getAbsolutePath(), STATE_RETRY);
        	        
        }

    }

    /**
     * Finds a unique filename. If a file with the specified name already
     * exists an iteration number is added.
     * 
     * @param downloadPath the download path used to save the file
     * @param fileName the filename
     * @return the name of the file with no collision
     */
    private String uniqueFileName(String downloadPath, String fileName) {

    	String retVal = fileName;
        
        // get position of file ending e.g. c1b
        int index = fileName.lastIndexOf('.');
        
        // find first name that does not exist in download path
        File file = new File(downloadPath + "\\" + retVal);
        int i = 1;
        
        // find file name that is not in the download path by adding iteration count
        while (file.exists()) {
            
            // create a new proposal
            retVal = fileName.substring(0, index) + "_" + Integer.toString(i) 
                + fileName.substring(index);
            
            // finally check if not exists in download folder
            file = new File(downloadPath + "\\" + retVal); 
            
            i++;
            
        } 
        
        return retVal;
    }
    
    /**
     * Removes a download informer.
     * 
     * @param downloadInformer
     * @see {@link DownloadInformer}
     */
    public void removeInformer(DownloadInformer downloadInformer) {    
    	logger.entering(className, "removeInformer");
        informers.remove(downloadInformer);
    	logger.exiting(className, "removeInformer");
    }
    
    /**
     * Removes a status logger.
     * 
     * @param cardStatusLoggerIf
     * @see {@link CardStatusLoggerIf}
     */
    public void removeStatusLogger(CardStatusLoggerIf cardStatusLoggerIf) {    
    	logger.entering(className, "removeStatusLogger");
        statusLoggers.remove(cardStatusLoggerIf);
    	logger.exiting(className, "removeStatusLogger");
    }

    /**
     * Sets the check that decides whether a download may start.
     * 
     * @param canStart the check to use
     */
    public static void setDownloadStartRequest(DownloadStartRequest canStart) {
        downloadStartRequest = canStart;
    }
    
    /*
     * Implements the Runnable interface
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
    	logger.entering(className, "run");
        running = true;
        
        // states of the readers
        StructSCardReaderState[] structSCardReaderState =
						new StructSCardReaderState[readerNames.length];
        // set reader names
        for (int i = 0; i < structSCardReaderState.length; i++) {
        	logger.log(Level.FINEST, readerNames[i]);
            structSCardReaderState[i] = new StructSCardReaderState();
            structSCardReaderState[i].szReaderName = readerNames[i];
            structSCardReaderState[i].dwCurrentState = 0;

        }
        
        StructSCardReaderState[] newSCardReaderState = 
                new StructSCardReaderState[structSCardReaderState.length];
        // One handler per reader, matched by array index with the reader states.
        this.readerRetryHandlers = new CardReaderRetryHandling[structSCardReaderState.length]; 
        
        for (int i = 0; i < this.readerRetryHandlers.length; i++) {
            this.readerRetryHandlers[i] = new CardReaderRetryHandling(structSCardReaderState[i].szReaderName);
        }
        
        // read the initial states of the readers
        try {
        	// The first call fills the current states, so later comparisons start from real values
        	// instead of zero.
        	structSCardReaderState = winsCardLibrary.getStatusChange(
        			structSCardReaderState, Integer.MAX_VALUE);
        } catch (WinsCardReturnCodeException e) {
        	logger.log(Level.FINEST, "Exception catched", e);
        } catch (xFunctionException e) {
        	logger.log(Level.FINEST, "Exception catched", e);
		}
        
        boolean isAllowedReading = false;        
        
        // always poll for smartcard readers
        while (running) {
        	
            try {
            	
                // The reader list is refreshed each loop, but the state array keeps its original
                // size and names.
                readerNames = winsCardLibrary.listReaders();
                if (readerNames.length > 0) {
                	
    				// this blocks until states of the readers change
                    newSCardReaderState = winsCardLibrary.getStatusChange(
                    		structSCardReaderState, Integer.MAX_VALUE);
                    
                    int currentEvent = 0;
                    int oldEventState = 0;
                    
					for (int i = 0; i < newSCardReaderState.length; i++) {
						
                        // only the bits 0x33 of the event state are compared
						currentEvent = newSCardReaderState[i].dwEventState & 0x33;
						oldEventState = structSCardReaderState[i].dwEventState & 0x33;
                    	logger.log(Level.FINEST, 
                    			"currentEventState / oldEventState" 
                            	+ Integer.toString(currentEvent) 
	                    	+ " / " + Integer.toString(oldEventState));
                        
                        // check if newSCardReaderState makes reading allowed
                        isAllowedReading = this.readerRetryHandlers[i].isAllowedReading(currentEvent, oldEventState) 
                            && !stopRequested;
                        // read only if bits 0x20 and 0x02 are set and reading is allowed
                        if ((currentEvent & 0x20) != 0
                                && (currentEvent & 2) != 0
                                && isAllowedReading
                                && readerNames.length > 0
                                && downloadStartRequest.isStartAllowed()) {
                            
                            // determine current reading control, in which reader state changes were noticed
                            this.currentRetryHandler = this.readerRetryHandlers[i];
                            
                            String readerName = structSCardReaderState[i].szReaderName;
                            // status message: reset logger
                            startLogger();
                            setStatusText(readerName, STATE_READING);

                            this.currentRetryHandler.setReading(true);
                        	logger.log(Level.FINE, "Run called");
                            // read the card in this reader
                            readCard(readerName);                    
                            // status message: stop logger
                            stopLogger();
                            downloadStartRequest.onReadFinished(readFailed);
                            this.currentRetryHandler.setReading(false);
                        }
                    }
                                    
                    // The new states become the reference for the next comparison and are passed
                    // to the next blocking call.
                    structSCardReaderState = newSCardReaderState;
                	// Pause between polls limits how often the readers are queried.
                	Thread.sleep(500);
                    
                }
                
            } catch (WinsCardReturnCodeException ex) {
				logger.log(Level.FINEST, "Exception catched", ex);
				stopLogger();
				setStatusText(ex.getMessage(), STATE_ERROR2);
				// Library errors add a one second pause before the next attempt.
				try { Thread.sleep(1000); } catch (Exception ex1) {}
            }
            catch (Exception ex) {
            	logger.log(Level.FINEST, "Exception catched", ex);
                stopLogger();
                setStatusText(ex.getMessage(), STATE_ERROR2);
            }
    		
        }

		// now give time for running reading to finish
		while(hasReadingInProgress()) {
			try { Thread.sleep(500); } catch (InterruptedException ex1) {}
		}

    	logger.exiting(className, "run");
    }

    /**
     * All added status loggers get a new status text.
     * 
     * @param text to update the status
     * @param state one of STATE_...
     */
    @Override
    public void setStatusText(String text, int state) {
    	logger.entering(className, "setStatusText");    	
        for (int i = 0; i < statusLoggers.size(); i++) {
            ((CardStatusLoggerIf)statusLoggers.get(i)).setStatusText(text, state);
        }        
    	logger.exiting(className, "setStatusText");
    }

    /*
     * (non-Javadoc)
     * @see de.garnetec.keytool.smartcard.annex1b.CardStatusLoggerIf#startLogger()
     */
    @Override
    public void startLogger() {
    	logger.entering(className, "startLogger");
        for (int i = 0; i < statusLoggers.size(); i++) {
            ((CardStatusLoggerIf)statusLoggers.get(i)).startLogger();
        }
    	logger.exiting(className, "startLogger");
    }

	/**
	 * Used to stop polling for smart cards.
	 */
	public void stop() {
    	logger.entering(className, "stop");
    	// The flag is set first so no new read starts while the running one is closed.
    	stopRequested = true;
		closeReading();
    	running = false;
    	logger.exiting(className, "stop");
	}
	
    /*
     * (non-Javadoc)
     * @see de.garnetec.keytool.smartcard.annex1b.CardStatusLoggerIf#stopLogger()
     */
    @Override
    public void stopLogger() {
    	logger.entering(className, "stopLogger");
        for (int i = 0; i < statusLoggers.size(); i++) {
            ((CardStatusLoggerIf)statusLoggers.get(i)).stopLogger();
        }
    	logger.exiting(className, "stopLogger");
    }
    
    /**
     * Aborts reading data from smartcard.
     */
    public void closeReading() {
        if (controllCard != null) {
            try {
            	logger.log(Level.FINE, "Close reading\u00b4!");
                // Marks the read as closed so readCard stores no data from it.
                readClosed = true;
                controllCard.stopReading();
				// Waits until every handler has left reading mode; the read runs on the polling
				// thread, so a call from that thread keeps waiting.
				while(hasReadingInProgress()) {
					try { Thread.sleep(500); } catch (InterruptedException ex1) {}
				}
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
}
