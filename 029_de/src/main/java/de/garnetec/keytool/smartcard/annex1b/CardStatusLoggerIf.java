package de.garnetec.keytool.smartcard.annex1b;

/**
 * Interface to log card status information.
 *
 */
public interface CardStatusLoggerIf {
    
	/**
	 * Card state codes passed with setStatusText; implementers and callers must agree on these
	 * values.
	 */
	public static final int STATE_IDLE = 0;
    
	public static final int STATE_DONE = 1;
    
	public static final int STATE_WAITING = 2;
    
	public static final int STATE_CARD_INSERTED = 3;
    
	public static final int STATE_CARD_REMOVED = 4;
    
	public static final int STATE_ERROR = 5;
    
	public static final int STATE_READING = 6;  
    
	public static final int STATE_STARTED = 7;
    
	/**
	 * Values run from 0 to 9 without gaps; a new state needs a value not yet used here.
	 */
	public static final int STATE_STOPPED = 8;
    
	public static final int STATE_RETRY = 9;

    /**
     * Used to start a logger.
     */
	void startLogger();
    
    /**
     * Used to stop a logger.
     */
	void stopLogger();
    
    /**
     * Sets status text.
     * 
     * @param text the status text
     * @param state one of STATE_...
     */
    void setStatusText(String text, int state);
    
}
