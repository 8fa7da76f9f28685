/*
 * Declares the contract for a card reader session that also extends Runnable, so an implementation
 * can run on its own thread. Since run cannot throw the checked CardReaderException, the status
 * and exception getters let another thread check the result afterwards.
 */
package de.garnetec.devices.chipcard.annex1b.interfaces;

import de.ixsavio.tools.chipcard.exceptions.CardReaderException;
import de.ixsavio.tools.chipcard.exceptions.CardReaderInternalException;
import de.ixsavio.tools.chipcard.pcsc.StateListenerIf;

public interface CardAccessIf extends Runnable {
	public void openReader(String term) throws CardReaderException,
	CardReaderInternalException;
	
	public void closeReader() throws CardReaderException,
	CardReaderInternalException;
	
	public void registerStateListener(StateListenerIf listener) ;
	
	public void unregisterStateListener(StateListenerIf listener);
	
	public void requestChipcard() throws CardReaderException,
	CardReaderInternalException;
	
	public void ejectChipcard() throws CardReaderException,
	CardReaderInternalException;
	
	/**
	 * Because Exception is declared in addition, callers must handle any checked exception here,
	 * not only the two reader exceptions.
	 */
	public void changePin(int pinNr,String newPin, String oldPin) throws Exception, CardReaderException,
	CardReaderInternalException;
	
	public byte[] readAllFiles(boolean resumeMode) throws CardReaderException,
	CardReaderInternalException;
	
	public void setParameters(String term, byte slot, String pin, byte mode, int freq)  throws CardReaderException,
	CardReaderInternalException;
	
	public String[] getTermList() throws CardReaderException,
	CardReaderInternalException;
	
	/**
	 * This getter, together with hasExceptionThrown, is how a failure inside run can be passed
	 * back to the caller, because run itself cannot declare checked exceptions.
	 */
	public CardReaderException getThrownException();
	
	public boolean isFinished();

	public boolean hasExceptionThrown();
	
	public boolean stopReading() throws CardReaderException;

	public boolean isCardEjected();
	
	public boolean isReaderClosed();
	
	public void setEjection(boolean value);

	public void reset();
}
