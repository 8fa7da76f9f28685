package de.garnetec.keytool.gui.interfaces;

/**
 * Receives progress and status messages; the STATE_ values select the message and its icon.
 */
public interface StatusLoggerIf {
	/** Tag for state with no displayed message */
	public static final int STATE_DISABLED = 0;
	
	/** Tag for 'reading started' message */
	public static final int STATE_READING = 1;
	
	/** Tag for 'reading file' message */
	public static final int STATE_READING_FILE = 2;
	
	/** Tag for 'finished successfully' message */
	public static final int STATE_FINISHED_OK = 3;
	
	/** Tag for 'finished unsuccessfully' message */
	public static final int STATE_FINISHED_NOK = 4;
	
	/** Tag for 'wrote data to file' message */
	public static final int STATE_WRITING = 5;
	
	/** Tag for 'please select a suitable card reader' message */
	public static final int STATE_SELECTING_READER = 6;
	
	/** Tag for 'start reading' message */
	public static final int STATE_START_READING = 7;
	
	/** Tag for 'stop reading' message */
	public static final int STATE_STOPP_READING = 8;
	
	/** Tag for 'file written to disk' message */
	public static final int STATE_FILE_WRITTEN_TO_DISK = 9;
	
	/**
	 * Enables or disables the progressbar.
	 * 
	 * @param enabled true enables the progressbar, false resets it
	 */
	void enableProgressBar(boolean enabled);
	
	/**
     * Gives the message text and the identifier of the message icon.
     * 
     * @see #STATE_DISABLED
     * @see #STATE_FINISHED_NOK
     * @see #STATE_FINISHED_OK
     * @see #STATE_READING
     * @see #STATE_READING_FILE
     * @see #STATE_SELECTING_READER
     * @see #STATE_WRITING
     * 
     * @param text the status text to display
     * @param state the internal status code
     */
    void setProgressStatus(String text, int state);
	
	/**
     * Takes a message of predefined state.
     * 
     * @see #STATE_DISABLED
     * @see #STATE_FINISHED_NOK
     * @see #STATE_FINISHED_OK
     * @see #STATE_READING
     * @see #STATE_READING_FILE
     * @see #STATE_SELECTING_READER
     * @see #STATE_WRITING
     * 
     * @param devicename the name of the device which produces the message
     * @param state the status identification
     */
    void showMessage(String devicename, int state);
    
    /**
     * Takes a freely definable message
     * 
     * @param devicename the name of the device which produces the message
     * @param text the freely definable message text
     * @param state the status identification
     */
    void showMessage(String devicename, String text, int state);
    
    /**
     * Takes the name of a card reader and sets it to this view
     * 
     * @param name the name of card reader
     * @param slot Terminal (slot) of card reader
     */
    void setCardreaderState(String name, int slot);
    
    /**
     * Takes the name of a file and sets it to this view
     * 
     * @param filename the name of file
     */
    void showFilename(String filename);
}
