package de.garnetec.keytool.smartcard.annex1b;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Handles retrying the read of a card in case of a not successful card download.
 */
class CardReaderRetryHandling {

	private static final String className = CardReaderRetryHandling.class.getName();
	private static final Logger logger = Logger.getLogger(className);
	
    /**
     * Number of polls spent per retry step before the retry counter drops.
     */
    private static final int loopSize = 4;

    private int baseRetryCount = 2;

    private int retryCount = 0;

    private int loopCount = 0;

	private String readerName = "";

    private boolean reading = false;

    private boolean stopped = false;

    /**
     * Constructor.
     * 
     * @param readerName the name of the reader
     */
    public CardReaderRetryHandling(String readerName) {
    	logger.entering(className, "CardReaderRetryHandling");
        if (readerName != null) {
            this.readerName = readerName;
        }
    	logger.exiting(className, "CardReaderRetryHandling");
    }

    /**
     * Checks if reading is allowed.
     * 
     * @param newstate the new event state of the reader
     * @param oldstate the previous event state of the reader
     * @return true if reading is allowed; otherwise false
     */
    public boolean isAllowedReading(int newstate, int oldstate) {
    	logger.entering(className, "isAllowedReading");
    	logger.log(Level.FINEST, "isAllowedReading (" + readerName + "): newstate / oldstate --> " 
        	+ Integer.toString(newstate) + " / " + Integer.toString(oldstate));
        logger.log(Level.FINEST, "isAllowedReading (" + readerName + "): loopCount / retryCount --> " 
            	+ Integer.toString(loopCount) + " / " + Integer.toString(retryCount));
    	
        boolean retVal = false;

        // Each call consumes one poll: the loop counter counts down first, and only when it
        // reaches zero is a retry spent and the loop refilled with loopSize polls.
        if (loopCount > 0) {
            loopCount--;
        } else if (retryCount > 0) {
            loopCount = loopSize;
            retryCount--;
        }

        // While a read is in progress no new read is ever allowed, whatever the states.
        if (!this.reading) {
            if (oldstate != newstate) {
                retVal = true;
            } else if ((retryCount == 0 && loopCount == 0 && baseRetryCount > 2) ||
                    oldstate != newstate) {
                retVal = true;
            }
        }

    	logger.exiting(className, "isAllowedReading", Boolean.toString(retVal));
        // A stopped handler never allows reading, even when retVal is true.
        return (retVal && !this.stopped);
    }

    /**
     * Checks if currently a read is in progress.
     * 
     * @return true if a read is in progress; otherwise false
     */
    public boolean isReading() {
        return reading;
    }

    /**
     * Sets reading mode.
     * 
     * @param reading true while a read is in progress
     */
    public void setReading(boolean reading) {
    	logger.entering(className, "setReadingState", Boolean.toString(reading));
        this.reading = reading;
    	logger.exiting(className, "setReading");
    }

    /**
     * Sets the state of reading.
     * @param success true if the read succeeded
     */
    public void setReadingState(boolean success) {
    	logger.entering(className, "setReadingState", Boolean.toString(success));
        if (success) {
            // A success resets the budget so the next failure starts again from a doubled base of
            // 2.
            this.retryCount = 0;
            this.loopCount = 0;
            this.baseRetryCount = 2;
        } else {
            // Each failure doubles the retry budget, e.g. 2, 4, 8, so a card that keeps failing
            // waits longer before it is read again without a state change. Repeated failures keep
            // doubling the int.
            this.baseRetryCount *= 2;
            this.retryCount = this.baseRetryCount;
            // Every retry step then spends loopSize polls, e.g. 4 retries times 4 polls after the
            // first failure.
            this.loopCount = loopSize;
            logger.log(Level.FINEST, "setReadingState: retryCount:", new Integer(this.retryCount));
        }
    	logger.exiting(className, "setReadingState");
    }

    /**
     * Stops the retry handling.
     */
    public void stop() {
        this.stopped = true;
    }
}
