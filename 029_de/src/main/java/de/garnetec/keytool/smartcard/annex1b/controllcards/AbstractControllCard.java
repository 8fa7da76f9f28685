package de.garnetec.keytool.smartcard.annex1b.controllcards;

import com.excelsior.xFunction.xFunctionException;

import de.ixsavio.tools.convert.ConvertByteData;
import de.garnetec.keytool.smartcard.annex1b.CardStatusLoggerIf;
import de.garnetec.keytool.smartcard.pcsc.starcos.StarcosLibrary;
import de.garnetec.keytool.smartcard.pcsc.starcos.StarcosReturnCodeException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is the abstract base class for accessing a tachograph control card
 * (authority card, company card) that can be authenticated with Annex1B
 * authentication.
 */

public abstract class AbstractControllCard implements CardStatusLoggerIf {

	private static final String loggerName = 
			AbstractControllCard.class.getName();
	
	final static protected int LOG_STATE_READ = 2;

	final static protected int FID_IC = 0x0005;

	final static protected int FID_APPLICATION_IDENTIFICATION = 0x0501;

	final static protected int FID_IDENTIFICATION = 0x0520;

	final static protected int FID_CARD_CERTIFICATE = 0xc100;

	final static protected int FID_CA_CERTIFICATE = 0xc108;

	final static protected int LENGTH_ICC = 25;

	final static protected int LENGTH_IC = 8;

	final static protected int LENGTH_CERTIFICATE = 194;

	final static protected int LENGTH_CA_CERTIFICATE = 194;

	private Logger logger = Logger.getLogger(loggerName);

	private boolean readingStopped = false;

	private String holderFirstName = "";

	private String holderSurname = "";

	private String cardNumber = "";

	private int memberState = -1;

	/**
	 * Buffers the read data from the card
	 */
	protected ByteArrayOutputStream dataBuffer = new ByteArrayOutputStream(
			20000);

	/**
	 * Library that is used to access the card
	 */
	protected StarcosLibrary library = new StarcosLibrary();

	/**
	 * Full Name of the PSC Lite to be used to read the tachograph card
	 */
	protected String readerName = "";

	protected int handle = -1;

	
	/**
	 * Contains the application identifier of the tachograph application
	 */
	protected char identifier1[] = { 0xff, 'T', 'A', 'C', 'H', 'O' };
	
	/**
	 * Wait time for a request
	 */
	protected byte requestWaitTime = 10;

	/**
	 * Wait time for an eject
	 */
	protected byte ejectWaitTime = 10;

	/**
	 * Standard mode for ejecting a card
	 */
	protected byte ejectMode = 4;

	/**
	 * On some card readers it is possible to call a request without request
	 * parameter on others not.
	 */
	protected boolean useRequestParameter = true;

	protected CardStatusLoggerIf statusLogger;

	/**
	 * Constructor 
	 * @param statusLogger 
	 * 
	 */
	public AbstractControllCard(CardStatusLoggerIf statusLogger) {
		this.statusLogger = (statusLogger != null) ? statusLogger : this;
	}

	/**
	 * Constructor with status logger and handle
	 * 
	 * @param handle
	 * @param statusLogger
	 */
	public AbstractControllCard(int handle, CardStatusLoggerIf statusLogger) {
		this.handle = handle;
		if (statusLogger != null) {
			this.statusLogger = statusLogger;
		} else {
			this.statusLogger = this;
		}

	}

	/**
	 * Constructor with reader name and optional status logger
	 * 
	 * @param readerName
	 * @param statusLogger
	 */
	public AbstractControllCard(String readerName,
			CardStatusLoggerIf statusLogger) {
		this.readerName = readerName;
		if (statusLogger != null) {
			this.statusLogger = statusLogger;
		} else {
			this.statusLogger = this;
		}

	}

	/**
	 * This method will close the reader.
	 * 
	 * 
	 * @throws xFunctionException
	 * @throws StarcosReturnCodeException
	 */
	public void closeReader() throws xFunctionException,
			StarcosReturnCodeException {
		logger.entering(loggerName, "closeReader");
		this.library.setEjectParam(this.handle, this.ejectWaitTime,
				this.ejectMode, "");
		this.library.checkError(this.handle);
		this.handle = -1;
		logger.exiting(loggerName, "closeReader");
	}

	/**
	 * This method takes an card data file and puts the data into the
	 * appropriate attributes
	 * 
	 * @param fileData
	 *            contains the card data
	 */
	protected abstract void parseFileData(byte[] fileData);

	public int readVersionByte() {
		boolean allreadyOpened = this.handle != -1;
		int retVal = -1;
		try {
			if (!allreadyOpened) {
				this.handle = openReader();
			}

			// Reads only the first byte of the application identification file, but the returned
			// array starts with the five byte header written by readFile, so data[5] is that first
			// content byte.
			this.selectApplication(new String(this.identifier1));
			byte[] data = this.readFile(AbstractControllCard.FID_APPLICATION_IDENTIFICATION,
					0, 1, false, false);
			// The card is reset after the read so a later session starts from a fresh state rather
			// than with this application still selected.
			this.library.iccReset(this.handle);
			retVal = ConvertByteData.convertUnsignedByteToInt(data[5]);

			// A reader opened here is closed again; a handle supplied from outside stays open for
			// its owner.
			if (!allreadyOpened) {
				this.closeReader();
			}

		} catch (Exception ex) {
			// On any failure the terminal is reset before closing; if that throws, closing is
			// still tried once more on its own. Afterwards the method reports -1 instead of
			// throwing.
			try {
				this.library.termReset(this.handle);
				this.closeReader();
			} catch (Exception ex1) {

				try {
					this.closeReader();
				} catch (Exception ex2) {
					ex2.printStackTrace();
				}

			}

			ex.printStackTrace();
			retVal = -1;

		}

		return retVal;

	}

	/**
	 * This method builds the filename with the following filename convention:
	 * C_YYYYMMDD_HHMM_xNachname_TN.ddd where: C: means current data x: first
	 * letter of the first name Nachname: Surname TN: first 14 characters of the
	 * card number YYYYMMDD_HHMM: current time in UTC
	 * 
	 * @return filanem
	 */
	public String buildFileName() {
		DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmm");
		df.setTimeZone(TimeZone.getTimeZone("UTC"));

		String retVal = "C_";
		retVal = retVal + df.format(new Date(System.currentTimeMillis())) + "_";
		// An empty first name, as set for control cards, simply leaves out the initial.
		if (holderFirstName.length()>=1) {
			retVal = retVal + holderFirstName.charAt(0);
		}
		
		// The card number must hold at least 14 characters, or substring throws. For control cards
		// it is a hex string of 8 bytes, which gives 16 characters.
		retVal = retVal + holderSurname + "_" + cardNumber.substring(0, 14)
				+ ".ddd";
		return retVal;
	}

	/**
	 * @return the library
	 */
	public StarcosLibrary getLibrary() {
		return this.library;
	}

	
	public boolean hasOpenReader() {
		logger.entering(loggerName, "hasOpenReader");
		// A handle of -1 means no reader is open; every method that opens a reader on demand tests
		// for this value.
		logger.exiting(loggerName, "hasOpenReader", Boolean.toString(handle!=-1));
		return (handle!=-1);
	}

	/**
	 * Returns whether reading is stopped because it is not allowed any more or
	 * whether the stop button was selected.
	 * 
	 * @return
	 */
	public boolean isReadingStopped() {

		return readingStopped;
	}

	/**
	 * This method makes a starcos request in every new timeslice and returns
	 * the handle for a card reader to communicate with the card.
	 * 
	 * @return handle
	 * @throws xFunctionException
	 * @throws StarcosReturnCodeException
	 */
	public int openReader() throws xFunctionException,
			StarcosReturnCodeException {
		this.handle = this.library.openReader(this.readerName);
		// Some readers refuse a request that carries a wait time, so a zero wait time is sent to
		// them instead.
		if (this.useRequestParameter) {
			this.library.setRequestParam(this.handle, this.requestWaitTime, "");
		} else {
			this.library.setRequestParam(this.handle, (byte) 0, "");

		}

		// After this call the handle is stored in the object, so later reads reuse the same reader
		// until closeReader.
		this.library.request(this.handle, 1);

		return this.handle;
	}

	/**
	 * This method builds the fancy file header
	 * 
	 * @param data
	 *            byte array to which header will be written to
	 * @param position
	 *            begin position of header
	 * @param len
	 *            length of file as written in header
	 * @param isChecksum
	 *            true if tagging as checksum true otherwise false
	 */

	protected void writeFileHeader(int fid, byte[] data, int position, int len,
			boolean isChecksum) {
		try {
			// Header layout is fid high byte, fid low byte, a flag that is 1 for a signature block
			// and 0 for data, then length high byte and length low byte. For example fid 0xc100
			// with length 194 gives c1 00 00 00 c2. Only the low 16 bits of fid and len are
			// written.
			data[position + 0] = (byte) ((fid & 0xff00) >> 8);
			data[position + 1] = (byte) ((fid & 0xff));

			if (isChecksum) {
				data[position + 2] = 1;
			} else {
				data[position + 2] = 0;
			}

			data[position + 3] = (byte) ((len & 0xff00) >> 8);
			data[position + 4] = (byte) ((len & 0xff));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * This method reads the card specific application file.
	 * 
	 * @throws StarcosReturnCodeException
	 * @throws xFunctionException
	 * 
	 */
	public abstract byte[] readCardFile(boolean storeDataInBuffer)
			throws StarcosReturnCodeException, xFunctionException;

	/**
	 * This method reads the whole data from a card, How much is read depends on
	 * the card implementation. It returns the card data in a byte array.
	 * 
	 * As a side effect, it writes the data into the internal buffer. (The
	 * internal buffer is used for logging the complete card.)
	 * 
	 * @exception Exception
	 *                if something goes wrong.
	 * 
	 */
	public byte[] readAllData() throws xFunctionException,
			StarcosReturnCodeException {

		// Reading is re-enabled here, so a previous stopReading does not block this pass.
		boolean allreadyOpened = this.handle != -1;
		this.readingStopped = false;
		if (!allreadyOpened) {
			this.handle = openReader();
		}
		boolean storeDataInBuffer = true;
		// now start reading
		byte[] data = this.readIccData(storeDataInBuffer);
		// The order is ICC, IC, application selection, application file, then the card and CA
		// certificates. The parsed application file sets recordCount, which subclasses use to size
		// their activity read afterwards.
		data = this.readIcData(storeDataInBuffer);

		this.selectApplication(new String(this.identifier1));

		data = this.readCardFile(true);
		this.parseFileData(data);

		data = this.readCardCertificate(storeDataInBuffer);
		data = this.readCaCertificate(storeDataInBuffer);

		if (!allreadyOpened) {
			closeReader();
		}

		// The result is the whole buffer, including data stored by earlier calls, because the
		// buffer is never cleared.
		return this.dataBuffer.toByteArray();

	}

	/**
	 * Reads from C/EF ADDC/CARDCAC/CACERT 0xc108
	 * 
	 * @return all data bytes from the certificate without header
	 * @throws StarcosReturnCodeException
	 * @throws xFunctionException
	 * 
	 */
	public byte[] readCaCertificate(boolean storeDataInBuffer)
			throws StarcosReturnCodeException, xFunctionException {

		statusLogger.setStatusText("ANNEX1B_CA_CERTIFICATE", LOG_STATE_READ);
		byte[] retVal = this.readFile(FID_CA_CERTIFICATE, 0, LENGTH_CA_CERTIFICATE, false, storeDataInBuffer);

		return retVal;
	}

	/**
	 * Reads from C/EF ADDC/CARDCAC/CERT *
	 * 
	 * 
	 * @return all data bytes from the certificate without header
	 * @throws xFunctionException
	 * @throws StarcosReturnCodeException
	 */
	public byte[] readCardCertificate(boolean storeDataInBuffer)
			throws StarcosReturnCodeException, xFunctionException {
		statusLogger.setStatusText("ANNEX1B_CARD_CERTIFICATE", LOG_STATE_READ);
		byte[] retVal = this.readFile(FID_CARD_CERTIFICATE, 0,
				LENGTH_CERTIFICATE, false, storeDataInBuffer);

		return retVal;

	}

	/**
	 * Reads from C/EF ADDC/IC/IC
	 * 
	 * @throws StarcosReturnCodeException
	 * @throws xFunctionException
	 * 
	 *             0x0005
	 */
	public byte[] readIcData(boolean storeDataInBuffer)
			throws StarcosReturnCodeException, xFunctionException {
		statusLogger.setStatusText("ANNEX1B_IC", LOG_STATE_READ);
		byte[] retVal = this
				.readFile(FID_IC, 0, LENGTH_IC, false, storeDataInBuffer);

		return retVal;
	}

	/**
	 * Reads from C/EF ADDC/ICCAC/ICC
	 * 
	 * @throws xFunctionException
	 * @throws StarcosReturnCodeException
	 * 
	 *             0x0002
	 */
	public byte[] readIccData(boolean storeDataInBuffer)
			throws StarcosReturnCodeException, xFunctionException {
		statusLogger.setStatusText("ANNEX1B_ICC", LOG_STATE_READ);
		// FID 0x0002 is also the parent id passed to selectId in readFile and writeFile.
		byte[] retVal = this.readFile(0x0002, 0, LENGTH_ICC, false, storeDataInBuffer);

		return retVal;
	}

	/**
	 * This method has two functions:
	 * 
	 * 1. It reads data from a given smart card file and makes a checksum and a
	 * signature about the content.
	 * 
	 * 2. The read data is written into a progressive buffer which represents
	 * the whole smart card content.
	 * 
	 * Keep in mind that the resulting byte array can contain more data than the
	 * content itself. Especially the checksum and the signature record have a
	 * header.
	 * 
	 * 
	 * 
	 * @param fid
	 *            File id for the smart card application
	 * @param offset
	 *            The offset for this file fragment
	 * @param len
	 *            is the length which should been read out of smart card
	 * @param performHashOfFile
	 *            true if hash, false if not
	 * @return bytearray in which only the data is included
	 * @throws xFunctionException
	 * @throws StarcosReturnCodeException
	 */
	protected byte[] readFile(int fid, int offset, int len,
			boolean performHashOfFile, boolean storeData)
			throws xFunctionException, StarcosReturnCodeException {
		logger.entering(loggerName, "readFile");
		// Once stopped, the method returns an empty array without touching the card, so callers
		// must be ready for zero length data.
		if (isReadingStopped()) {
			logger.info("Leaving because stop reading was called. Called to read out fid "
					+ fid);
			logger.exiting(loggerName, "readFile");
			return new byte[0];
		}

		boolean allreadyOpened = this.handle != -1;
		if (!allreadyOpened) {
			this.handle = openReader();
		}

		int dataLength = len;

		// we need "+5" for the header which always will be created in this
		// method
		dataLength = dataLength + 5;
		if (performHashOfFile) {
			dataLength = dataLength + 128 + 5;
		}
		byte[] retVal = new byte[dataLength];

		this.library.selectId(this.handle, 0x0002, fid);
		int countingOffset = 0;
		// The card is read in chunks of at most 200 bytes. For len 450 the reads are 200, 200 and
		// 50 bytes.
		int length = 200;

		// A stop while reading leaves the rest of the array zero-filled; that partial result is
		// returned but never added to the buffer.
		while ((countingOffset < len) && !isReadingStopped()) {
			logger.info("EFID, countingOffset, length, handle, isStopReading"
					+ Integer.toString(fid) + ","
					+ Integer.toString(countingOffset) + ","
					+ Integer.toString(length) + "," + Integer.toString(handle)
					+ "," + Boolean.toString(isReadingStopped()));
			
			// The last chunk is cut down so the read never goes past len.
			if (countingOffset + length > len) {
				length = len - countingOffset;
			}
			
			System.arraycopy(
					this.library.readBinary(this.handle, countingOffset, length),
					0, retVal, 5 + countingOffset, length);
			
			// new loop rounds
			countingOffset = countingOffset + length;

		}

		logger.info("State of stopReading when leaving reading loop: "
				+ isReadingStopped());
		// add file header
		this.writeFileHeader(fid, retVal, 0, len, false);

		if (performHashOfFile && !isReadingStopped()) {

			// The signature is computed over the file hashed by the card, so it has to follow the
			// complete read of the same selected file.
			this.library.performHashOfFile(this.handle);
			// now sign
			System.arraycopy(this.library.computeDigitalSignature(this.handle),
					0, retVal, 5 + len + 5, 128);
			// add file header
			this.writeFileHeader(fid, retVal, 5 + len, 128, true);

		}

		if (!allreadyOpened) {
			this.closeReader();
		}

		if (storeData) {
			// Only reads that were not stopped are appended, so the buffer never holds a partly
			// read file.
			if (!isReadingStopped()) {
				try {
					dataBuffer.write(retVal);
				} catch (IOException ex) {
					// never happens
				}
			}

		}
		logger.exiting(loggerName, "readFile");
		return retVal;

	}

	/**
	 * This method resets the reader by making an iccReset.
	 * 
	 * @exception xFunctionException
	 * @exception StarcosReturnCodeException
	 */
	public void resetReader() throws xFunctionException,
			StarcosReturnCodeException {
		logger.entering(loggerName, "resetReader");
		this.library.iccReset(this.handle);
		logger.exiting(loggerName, "resetReader");

	}

	/**
	 * This method selects the application which is on the smart card and
	 * belongs to a certain identifier.
	 * 
	 * @throws xFunctionException
	 * @throws StarcosReturnCodeException
	 * 
	 */
	public void selectApplication(String applicationIdentifier)
			throws xFunctionException, StarcosReturnCodeException {
		// A stop skips the selection silently; later reads then return empty arrays for the same
		// reason.
		if (isReadingStopped()) {
			return;
		}
		this.library.selectFn(this.handle, applicationIdentifier);

	}

	

	public void setMemberState(int memberstate) {
		this.memberState = memberstate;
	}

	public void setCardNumber(String cardnumber) {
		this.cardNumber = cardnumber;
	}

	public void setHolderFirstName(String firstname) {
		this.holderFirstName = firstname;
	}

	

	public void setHandle(int handle) {
		this.handle = handle;
	}

	

	public void setReaderName(String readerName) {
		this.readerName = readerName;
	}

	/**
	 * This method set two parameter beside waiting time for request and eject.
	 * These parameter control how to handle the analyses of card data.
	 * 
	 * @param requestWaitTime
	 *            time which has to pass for an answer
	 * @param ejectWaitTime
	 *            time which has to pass for an eject
	 * @param ejectMode
	 *            mode for eject command which can be:
	 *            <ul>
	 *            <li>undefined: 0</li>
	 *            <li>eject card from current slot and eject all other cards</li>
	 *            <li>eject card from current slot and no other follow up</li>
	 *            <li>eject card from current slot and eject all other cards
	 *            from next timeslot</li>
	 *            <li>eject card from current slot and no other follow up but
	 *            change to the next timeslot ID</li>
	 *            </ul>
	 * 
	 * 
	 */
	public void setRequestEjectParameter(byte requestWaitTime, byte ejectWaitTime,
			byte ejectMode) {
		logger.entering(loggerName, "setRequestEjectParameter");
		this.requestWaitTime = requestWaitTime;
		this.ejectWaitTime = ejectWaitTime;
		this.ejectMode = ejectMode;
		logger.exiting(loggerName, "setRequestEjectParameter");
	}

	@Override
	public void setStatusText(String text, int state) {

		
		logger.log(Level.FINE, text + " / State: " + state);
		
	}

	public void setSurname(String surename) {
		this.holderSurname = surename;
	}

	@Override
	public void startLogger() {

		
		logger.log(Level.FINE, "Start logging");
		
	}

	/**
	 * Call this method before every new reading loop to be able to read data
	 * from a card.
	 */
	public void startReading() {
		logger.entering(loggerName, "startReading");
		this.readingStopped = false;
		logger.exiting(loggerName, "startReading");
	}

	@Override
	public void stopLogger() {
		logger.log(Level.FINE, "Stop logging");
	}

	
	/**
	 * Stops the reading of card data. Must be called after every new reading
	 * loop if the reading should be stopped. It sets the request/eject
	 * parameters to no wait time and eject mode 4.
	 */
	public void stopReading() {
		logger.entering(loggerName, "stopReading");
		this.readingStopped = true;

		// Zero wait times and eject mode 4 make the next request and eject return without waiting.
		this.setRequestEjectParameter((byte)(0), (byte)(0), (byte) 4);
		logger.exiting(loggerName, "stopReading");
	}



	public void setUseRequestParameter(boolean useRequestParameter) {
		logger.entering(loggerName, "useRequestParameter");
		this.useRequestParameter = useRequestParameter;
		logger.exiting(loggerName, "useRequestParameter");
	}

	/**
	 * This method will replace the data in the card with the provided data
	 * 
	 * @param offset
	 * @param data
	 * @throws xFunctionException
	 * @throws StarcosReturnCodeException
	 */
	public void writeFile(int fid, int offset, byte[] data)
			throws xFunctionException, StarcosReturnCodeException {

		// stop initiated
		if (isReadingStopped()) {
			return;
		}

		boolean allreadyOpened = this.handle != -1;
		if (!allreadyOpened) {
			this.handle = openReader();
		}

		// Writing follows the same open-on-demand and close pattern as readFile, and a stop turns
		// the call into a no-op.
		this.library.selectId(this.handle, 0x0002, fid);
		this.library.updateBinary(this.handle, offset, data);

		if (!allreadyOpened) {
			this.closeReader();
		}

	}

}
