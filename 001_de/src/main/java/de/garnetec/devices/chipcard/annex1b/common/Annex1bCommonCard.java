/*
 * Base class for an Annex 1B chip card on a reader: it opens the reader, requests and ejects the
 * card with retry loops, and reads elementary files through cardLib. Each file's bytes go to
 * cardDataProcessor, and the parsed-file getters delegate to that same processor, so it must be
 * set before any read or getter call. The expected order is openReader, then requestChipcard, then
 * the read methods, then ejectChipcard. stopReading raises a cancel flag that the retry loops
 * check before each attempt. The getDataEf and getHashEf methods here return only empty arrays.
 */
package de.garnetec.devices.chipcard.annex1b.common;

import de.ixsavio.tools.chipcard.exceptions.CardReaderException;
import de.ixsavio.tools.chipcard.exceptions.CardReaderInternalException;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCaCertificateCommon;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCardCertificateCommon;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfIcCommon;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfIccCommon;
import de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.garnetec.devices.chipcard.common.CommonAccess;
import de.garnetec.devices.chipcard.exception.CommonChipcardException;
import de.garnetec.devices.chipcard.exception.ParsingException;

/**
 * Abstraktions fuer einen Chipkartenleser
 * 
 */
public abstract class Annex1bCommonCard extends CommonAccess implements CardDataInterface {

	/** Dateikennung: ICC */
	public static final int CARDLIB_FILESELECTOR_ICC                 = 1;
	/** Dateikennung: IC */
	public static final int CARDLIB_FILESELECTOR_IC                  = 2;
	/** Dateikennung: Application Identification */
	public static final int CARDLIB_FILESELECTOR_APPLICATION_IDENTIFICATION = 4;
	/** Dateikennung: Card Certificate */
	public static final int CARDLIB_FILESELECTOR_CARD_CERTIFICATE           = 8;
	/** Dateikennung: CA Certificate */
	public static final int CARDLIB_FILESELECTOR_CA_CERTIFICATE             = 16;

	/**
	 * While this is false, readFile first reads the application identification before any other
	 * file. Only ejectChipcard writes it in this class, and it sets it to false.
	 */
	protected boolean applicationIdentificationRead = false;
	
	/**
	 * Receives every block of bytes read in readFile and answers the certificate and IC getters.
	 * Left null, any read or getter fails with a NullPointerException.
	 */
	protected CardDataInterface cardDataProcessor = null;

	/** Art der Chipkarte */
	protected int chipcardType              = 255;
	
	/**
	 * These are attempt counts, not times; setParameters fills them from its time arguments. As
	 * bytes they top out at 127, and a value of 0 or below makes the request or eject loop run no
	 * attempt at all.
	 */
	private byte requestRetries              = 30;
	private byte ejectRetries                = 30;
	private String requestText                = "";
	private String ejectText                  = "";
	private int ejectMode                    = 0;

	private boolean ejection = true;
	
	/**
	 * Oeffnet den Leser, setzt die Chipkartenart und die
	 * Vorbelegungen
	 * 
	 * @param readername String
	 */
	@Override
	public void openReader(final String readername) throws CardReaderException, CardReaderInternalException {

		// Clears any earlier cancel so that a later requestChipcard is not skipped.
		super.setCanceled(false);

			super.openReader(readername);

			requestText = "";
			ejectText = "";
			// Overrides the field defaults on every open. The reader itself is given 1 for both
			// times, while these counts drive the retry loops here.
			requestRetries = 60;
			ejectRetries = 60;
			ejectMode = 0;
			super.setParameters(requestText, (byte) 1, ejectText, (byte) 1, ejectMode);

		
			// Passes chipcardType as it stands; subclasses can change the protected field before
			// opening.
			setChipcard(chipcardType);
	}


	/**
	 * Setzt anzeige- und ejecttexte etc.
	 * 
	 * @param requesttext
	 * @param requesttime
	 * @param ejecttext
	 * @param ejecttime
	 * @param ejectmode
	 * @throws CardReaderException
	 * @throws CardReaderInternalException
	 */
	@Override
	public void setParameters(final String requesttext, final byte requesttime, final String ejecttext, final byte ejecttime, final int ejectmode)
	throws CardReaderException, CardReaderInternalException {

		// Only stores the values and does not call the reader. The new counts take effect at the
		// next request or eject.
		this.requestRetries = requesttime;
		this.ejectRetries = ejecttime;
		this.requestText = requesttext;
		this.ejectText = ejecttext;
		this.ejectMode = ejectmode;
		
	}

	/**
	 * Veranlasst das Lesegeraet zur anforderung der Karte (CardRequest)
	 * 
	 * @throws CardReaderException
	 * @throws CardReaderInternalException
	 */
	@Override
	public void requestChipcard() throws CardReaderException,
	CardReaderInternalException {
		// Trace with requestRetries 3: failures at counts 3 and 2 decrement the counter, and a
		// failure at count 1 is thrown, so at most 3 attempts are made. A success sets the count
		// to 0 to leave the loop.
		int retries = requestRetries;

		while (retries > 0 && !isCanceled()) {
			try {
				super.requestChipcard();
				retries = 0;
			} catch (final CardReaderInternalException ex) {
				// Failures are retried until the count runs out; the last failure is thrown.
				if (retries > 1) {
					retries--;
				} else {
					throw ex;
				}
			} catch (final CardReaderException ex) {
				if (retries > 1) {
					retries--;
				} else {
					throw ex;
				}
			}
		}

		// A cancel, whether before or during the loop, still marks the operation finished, so code
		// polling isFinished does not wait forever.
		if (isCanceled()) {
			super.setFinished(true);
		}

	}

	/**
	 * Veranlasst das Lesegeraet zum Auswurf der Karte (CardEject)
	 * 
	 * @throws CardReaderException
	 * @throws CardReaderInternalException
	 */
	@Override
	public void ejectChipcard() throws CardReaderException,
	CardReaderInternalException {
		
		
		// With ejection switched off, the card stays in the reader and the flags are left
		// untouched.
		if (!ejection) {
			return;
		}
		
		// Unlike requestChipcard, this clears a pending cancel first, so an eject still runs after
		// stopReading.
		setCanceled(false);
		
		int retries = ejectRetries;

		while (retries > 0 && !isCanceled()) {
			try {
				super.ejectChipcard();
				retries = 0;
				// After a successful eject, the next card's application identification is read
				// again before its other files.
				this.applicationIdentificationRead = false;
			} catch (final CardReaderInternalException ex) {
				if (retries > 1) {
					retries--;
				} else {
					throw ex;
				}
			} catch (final CardReaderException ex) {
				if (retries > 1) {
					retries--;
				} else {
					throw ex;
				}
			}
		}

		if (isCanceled()) {
			super.setFinished(true);
		}

	}
	
	public void setEjection(boolean eject)
	{
		ejection = eject;
	}

	/**
	 * Aendert die Pin
	 * 
	 * @param keyno
	 * @param oldpin
	 * @param newpin
	 * @throws Exception
	 * @throws CardReaderInternalException
	 * @throws CardReaderException
	 */
	@Override
	public void changePin(final int keyno, final String oldpin, final String newpin) throws Exception, CardReaderException, CardReaderInternalException {
		throw new Exception("NOT_IMPLEMENTED");
	}
	
	
	public byte[] readICData(final boolean performhash) throws CardReaderException, CardReaderInternalException, CommonChipcardException {
		cardData = readFile(CARDLIB_FILESELECTOR_IC, false);
		return cardData;
	}

	
	/**
	 * Of the read methods, only readApplicationIdentification passes performhash on; this one and
	 * the other three pass false. Each stores the result in cardData.
	 */
	public byte[] readICCData(final boolean performhash) throws CardReaderException, CardReaderInternalException, CommonChipcardException {
		cardData = readFile(CARDLIB_FILESELECTOR_ICC, false);
		return cardData;
	}

	
	public byte[] readApplicationIdentification(final boolean performhash) throws CardReaderException, CardReaderInternalException, CommonChipcardException {
		cardData = readFile(CARDLIB_FILESELECTOR_APPLICATION_IDENTIFICATION, performhash);
		return cardData;
	}

	
	public byte[] readCACertificate(final boolean performhash) throws CardReaderException, CardReaderInternalException, CommonChipcardException {
		cardData = readFile(CARDLIB_FILESELECTOR_CA_CERTIFICATE, false);
		return cardData;
	}

	
	public byte[] readCardCertificate(final boolean performhash) throws CardReaderException, CardReaderInternalException, CommonChipcardException {
		cardData = readFile(CARDLIB_FILESELECTOR_CARD_CERTIFICATE, false);
		return cardData;
	}

	/**
	 * Liest Files von der Karte
	 * @param fileselector
	 * @param performhash
	 * @return
	 * @throws CardReaderException
	 * @throws CardReaderInternalException
	 */
	protected byte[] readFile(final int fileselector, final boolean performhash) throws CardReaderException, CardReaderInternalException, CommonChipcardException {
		// Reading any file other than the application identification starts with a read of it.
		// That nested call goes through readFile with the application identification selector,
		// which skips this branch, so the recursion ends after one level.
		byte data[] = new byte[0];
		
		setFinished(false);

		if (!this.applicationIdentificationRead && fileselector != CARDLIB_FILESELECTOR_APPLICATION_IDENTIFICATION) {
			data = readApplicationIdentification(performhash);
			cardDataProcessor.setData(data);
			// The nested read set finished to true, so this resets it until the requested file has
			// been read.
			setFinished(false);
		}
		
		data = cardLib.readFile(handle, fileselector, performhash);
		cardDataProcessor.setData(data);
		// Finished becomes true only after the requested file's bytes have reached
		// cardDataProcessor.
		setFinished(true);
		return data;
	}

	
	/**
	 * Schreibt Daten auf die Karte
	 * 
	 * @param fileselector
	 * @param data
	 * @throws CardReaderInternalException
	 * @throws CardReaderException
	 */
	public void writeFile(final int fileselector, final byte[] data) throws CardReaderInternalException, CardReaderException {
		cardLib.writeFile(handle, data, "", -1);
	}
	
	
	/**
	 * @return the efCaCertificate
	 */
	@Override
	public EfCaCertificateCommon getEfCaCertificate() throws ParsingException {
		return cardDataProcessor.getEfCaCertificate();
	}


	/**
	 * @return the efCardCertificate
	 */
	@Override
	public EfCardCertificateCommon getEfCardCertificate() throws ParsingException {
		return cardDataProcessor.getEfCardCertificate();
	}


	/**
	 * @return the efIc
	 */
	@Override
	public EfIcCommon getEfIc() throws ParsingException {
		return cardDataProcessor.getEfIc();
	}


	/**
	 * @return the efIcc
	 */
	@Override
	public EfIccCommon getEfIcc() throws ParsingException {
		return cardDataProcessor.getEfIcc();
	}

	/**
	 * Bricht das Lesen der Karte ab
	 * 
	 * @return
	 * @throws CardReaderException
	 */
	public boolean stopReading() throws CardReaderException {
		// Only sets the flag. A card operation already under way is not interrupted, but the retry
		// loops stop before their next attempt.
		super.setCanceled(true);
		return true;
	}

	
	public void setFinished(boolean finished){
		super.setFinished(finished);
	}
	
	public boolean isFinished() {
		return super.isFinished();
	}
	

	/**
	 * Returns a new empty array on each call rather than null, so callers can test the length
	 * without a null check. The same holds for every getDataEf and getHashEf method below.
	 */
	@Override
	public byte[] getDataEfIcc() {
		return new byte[0];
	}


	@Override
	public byte[] getDataEfIc() {
		return new byte[0];
	}


	@Override
	public byte[] getDataEfApplicationIdentification() {
		return new byte[0];
	}


	@Override
	public byte[] getDataEfCardCertificate() {
		return new byte[0];
	}


	@Override
	public byte[] getDataEfCACertificate() {
		return new byte[0];
	}


	@Override
	public byte[] getDataEfIdentification() {
		return new byte[0];
	}


	@Override
	public byte[] getDataEfCardDownload() {
		return new byte[0];
	}


	@Override
	public byte[] getDataEfDrivingLicenceInfo() {
		return new byte[0];
	}


	@Override
	public byte[] getDataEfEvents() {
		return new byte[0];
	}



	@Override
	public byte[] getDataEfFaults() {
		return new byte[0];
	}



	@Override
	public byte[] getDataEfDriverActivity() {
		return new byte[0];
	}



	@Override
	public byte[] getDataEfVehiclesUsed() {
		return new byte[0];
	}


	@Override
	public byte[] getDataEfPlaces() {
		return new byte[0];
	}



	@Override
	public byte[] getDataEfCurrentUsage() {
		return new byte[0];
	}


	@Override
	public byte[] getDataEfControlActivity() {
		return new byte[0];
	}



	@Override
	public byte[] getDataEfSpecificConditions() {
		return new byte[0];
	}



	@Override
	public byte[] getHashEfIcc() {
		return new byte[0];
	}


	@Override
	public byte[] getHashEfIc() {
		return new byte[0];
	}


	@Override
	public byte[] getHashEfApplicationIdentification() {
		return new byte[0];
	}


	@Override
	public byte[] getHashEfCardCertificate() {
		return new byte[0];
	}


	@Override
	public byte[] getHashEfCACertificate() {
		return new byte[0];
	}


	@Override
	public byte[] getHashEfIdentification() {
		return new byte[0];
	}


	@Override
	public byte[] getHashEfCardDownload() {
		return new byte[0];
	}


	@Override
	public byte[] getHashEfDrivingLicenceInfo() {
		return new byte[0];
	}


	@Override
	public byte[] getHashEfEvents() {
		return new byte[0];
	}


	@Override
	public byte[] getHashEfFaults() {
		return new byte[0];
	}


	@Override
	public byte[] getHashEfDriverActivity() {
		return new byte[0];
	}


	@Override
	public byte[] getHashEfVehiclesUsed() {
		return new byte[0];
	}


	@Override
	public byte[] getHashEfPlaces() {
		return new byte[0];
	}


	@Override
	public byte[] getHashEfCurrentUsage() {
		return new byte[0];
	}


	@Override
	public byte[] getHashEfControlActivity() {
		return new byte[0];
	}


	@Override
	public byte[] getHashEfSpecificConditions() {
		return new byte[0];
	}

}
