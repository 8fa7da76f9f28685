package de.garnetec.devices.chipcard.common;

import de.ixsavio.tools.chipcard.CardLib;
import de.ixsavio.tools.chipcard.exceptions.CardReaderException;
import de.ixsavio.tools.chipcard.exceptions.CardReaderInternalException;
import de.ixsavio.tools.chipcard.pcsc.StateListenerIf;

/**
 * Common access to the chipcard library functions and tasks.
 */
public abstract class CommonAccess {
    /**
     * Status codes numbered 1 to 7, one per card access step; nothing in this class reads them.
     */
    public static final int COMMON_CARD_ACCESS_STAT_OPEN = 1;
    public static final int COMMON_CARD_ACCESS_STAT_REQUEST = 2;
    public static final int COMMON_CARD_ACCESS_STAT_EJECT = 3;
    public static final int COMMON_CARD_ACCESS_STAT_CLOSE = 4;
    public static final int COMMON_CARD_ACCESS_STAT_WRITE = 5;
    public static final int COMMON_CARD_ACCESS_STAT_READ = 6;
    public static final int COMMON_CARD_ACCESS_STAT_PIN = 7;
    
    /**
     * Obtained once in the constructor from CardLib.getInstance(), so every subclass works through
     * the same library object.
     */
    protected CardLib cardLib;
    
    /**
     * Set by openReader and passed to every later library call; before openReader it is null.
     */
    protected String handle;
    
    protected byte[] cardData = null;
    
    /**
     * Starts true so a fresh object counts as idle; subclasses flip it through setFinished while a
     * task runs.
     */
    private boolean finished = true;
    private CardReaderException ex = null;
    /**
     * Both flags start true because nothing is open or inserted until openReader and
     * requestChipcard succeed.
     */
    private boolean readerClosed = true;
    private boolean cardEjected = true;
    private boolean canceled = false;
    
    public CommonAccess() {
        cardLib = CardLib.getInstance();
    }
    
    /**
     * @param readername
     *            The name of the reader as String.
     * @throws CardReaderException
     * @throws CardReaderInternalException
     */
    public void openReader(String readername) throws CardReaderException, CardReaderInternalException {
        // If the library throws, handle and readerClosed keep their previous values.
        handle = cardLib.openReader(readername);
        readerClosed = false;
    }
    
    /**
     * @throws CardReaderException
     * @throws CardReaderInternalException
     */
    public void closeReader() throws CardReaderException, CardReaderInternalException {
        // readerClosed is set only after the library call returns, so a failed close leaves the
        // reader marked open.
        cardLib.closeReader(handle);
        readerClosed = true;
    }
    
    /**
     * @param statelistener
     *            An object that implements the StateListenerIf.
     */
    public void registerStateListener(StateListenerIf statelistener) {
        cardLib.registerStateListener(statelistener);
    }
    
    /**
     * @param statelistener
     *            An object that implements the StateListenerIf.
     */
    public void unregisterStateListener(StateListenerIf statelistener) {
        cardLib.unregisterStateListener(statelistener);
    }
    
    public void requestChipcard() throws CardReaderException, CardReaderInternalException {
        cardLib.requestChipcard(handle);
        // Cleared only after the request call returns without an exception.
        cardEjected = false;
    }
    
    /**
     * @throws CardReaderInternalException
     * @throws CardReaderException
     */
    public void ejectChipcard() throws CardReaderException, CardReaderInternalException {
        cardLib.ejectChipcard(handle);
        cardEjected = true;
    }
    
    /**
     * PIN change
     * 
     * @throws Exception
     * @throws CardReaderException
     * @throws CardReaderInternalException
     */
    public abstract void changePin(int pintype, String oldpin, String newpin) throws Exception,
            CardReaderException, CardReaderInternalException;
    
    /**
     * @param performhash
     *            Passed on to the card library when reading the files.
     * @return the raw byte data read from the card.
     * @throws CardReaderInternalException
     * @throws CardReaderException
     */
    public byte[] readAllFiles(boolean performhash) throws CardReaderException, CardReaderInternalException {
        // The result is also kept in cardData, so subclasses can parse it later without reading
        // the card again.
        cardData = cardLib.readAllFiles(handle, performhash);
        return cardData;
    }
    
    /**
     * Set the text layout for the request display message and the eject message
     * 
     * @param requesttext
     *            Text to display for the card request
     * @param requesttime
     *            Display time of the request message
     * @param ejecttext
     *            Text to display for the card eject
     * @param ejecttime
     *            Display time of the eject message
     * @param ejectmode
     *            Mode of the eject.
     * @throws CardReaderException
     * @throws CardReaderInternalException
     */
    public void setParameters(final String requesttext, final byte requesttime, final String ejecttext,
            final byte ejecttime, final int ejectmode) throws CardReaderException, CardReaderInternalException {
        cardLib.setParameters(handle, requesttext, requesttime, ejecttext, ejecttime, ejectmode);
    }
    
    /**
     * Returns a List of available terminal devices.
     * 
     * @return a List of available terminal devices.
     * @throws CardReaderInternalException
     * @throws CardReaderException
     */
    public String[] getTermList() throws CardReaderException, CardReaderInternalException {
        return cardLib.getTermList();
    }
    
    /**
     * @param cardtype
     *            the cardtype.
     * @throws CardReaderException
     * @throws CardReaderInternalException
     */
    protected void setChipcard(final int cardtype) throws CardReaderException, CardReaderInternalException {
        cardLib.setChipcard(handle, cardtype);
    }
    
    public void clearThrownEception() {
        ex = null;
    }
    
    /**
     * Only the first exception is kept; later ones are dropped until clearThrownEception resets
     * the field.
     */
    public void setThrownException(final CardReaderException cardReaderException) {
        if (ex == null) {
            ex = cardReaderException;
        }
    }
    
    public CardReaderException getThrownException() {
        return ex;
    }
    
    /**
     * True from the first setThrownException until clearThrownEception is called.
     */
    public boolean hasExceptionThrown() {
        return ex != null;
    }
    
    protected void setFinished(final boolean finished) {
        this.finished = finished;
    }
    
    public boolean isFinished() {
        return finished;
    }
    
    public boolean isCardEjected() {
        return cardEjected;
    }
    
    public boolean isReaderClosed() {
        return readerClosed;
    }
    
    /**
     * @param canceled
     *            the canceled to set.
     */
    public void setCanceled(final boolean canceled) {
        this.canceled = canceled;
    }
    
    /**
     * @return the canceled.
     */
    public boolean isCanceled() {
        return canceled;
    }
}
