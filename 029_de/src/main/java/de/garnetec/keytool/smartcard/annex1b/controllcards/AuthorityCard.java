package de.garnetec.keytool.smartcard.annex1b.controllcards;

import com.excelsior.xFunction.xFunctionException;

import de.ixsavio.tools.convert.ConvertByteData;
import de.garnetec.keytool.smartcard.annex1b.CardStatusLoggerIf;
import de.garnetec.keytool.smartcard.pcsc.starcos.StarcosLibrary;
import de.garnetec.keytool.smartcard.pcsc.starcos.StarcosReturnCodeException;

/**
 * Derivate for an authority (control) card
 * 
 *
 */
public class AuthorityCard extends AbstractControllCard {

	/**
	 * FID for control activities
	 */
	private final static int FID_CONTROL_ACTIVITIES = 0x050c;

	/**
	 * Length of the application identification
	 */
	private final static int LENGTH_APPLICATION_ID = 5;

	/**
	 * Length of the identification
	 */
	private final static int LENGTH_IDENTIFICATION = 211;

	/**
	 * Length of the header in front of the control activity records
	 */
	private final static int HEADER_LENGTH = 2;

	/**
	 * The starting value is used only until parseFileData reads the real count from the
	 * application file.
	 */
	int recordCount = 0x00E6;

	/**
	 * Constructor
	 * 
	 * @param statusLogger
	 */
	public AuthorityCard(CardStatusLoggerIf statusLogger) {
		super(statusLogger);
	}

	/**
	 * Constructor with handle
	 * 
	 * @param handle
	 * @param statusLogger
	 */
	public AuthorityCard(int handle, CardStatusLoggerIf statusLogger) {
		super(handle, statusLogger);
	}

	/**
	 * Constructor with readerName
	 * 
	 * @param readerName
	 * @param statusLogger
	 */
	public AuthorityCard(String readerName, CardStatusLoggerIf statusLogger) {
		super(readerName, statusLogger);
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			AuthorityCard controllCard = new AuthorityCard(null);
			StarcosLibrary starcosLibrary = controllCard.getLibrary();
			starcosLibrary.journalOn();
			String[] terminals = starcosLibrary.getTermList();
			controllCard.setReaderName(terminals[0]);
			controllCard.readAllData();
			starcosLibrary.journalOff();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void parseFileData(byte[] data) {

		// Offset 8 skips the five byte header and three content bytes; the next two bytes hold the
		// record count as an unsigned value.
		this.recordCount = ConvertByteData.convertUnsignedByteArrayToInt(data,
				8, HEADER_LENGTH);
	}

	/**
	 * Reads data from file application identification
	 *
	 * The data container can be found at EF ADDC/WC/Application Identification
	 * 0x0501
	 * 
	 * @throws xFunctionException
	 * @throws StarcosReturnCodeException
	 */
	@Override
	public byte[] readCardFile(boolean storeDataInBuffer)
			throws xFunctionException, StarcosReturnCodeException {

		statusLogger.setStatusText("ANNEX1B_APPLICATION_IDENTIFICATION",
				LOG_STATE_READ);

		byte[] retVal = this.readFile(
				AbstractControllCard.FID_APPLICATION_IDENTIFICATION, 0,
				LENGTH_APPLICATION_ID, true, storeDataInBuffer);

		return retVal;

	}

	@Override
	public byte[] readAllData() throws xFunctionException,
			StarcosReturnCodeException {
		boolean allreadyOpened = this.handle != -1;

		if (!allreadyOpened) {
			this.handle = openReader();
		}

		// The reader is opened here, not inside super.readAllData, so the base class does not
		// close it before the control activities are read.
		try {
			super.readAllData();
			this.readControlActivities(true);
		} finally {
			if (!allreadyOpened) {
				this.closeReader();
			}
		}

		// State 3 with empty text signals the logger that reading is finished.
		this.statusLogger.setStatusText("", 3);
		return this.dataBuffer.toByteArray();

	}

	/**
	 * Read data from EF ADDC/WC/Control Activities 0x050c
	 * 
	 * @throws xFunctionException
	 * @throws StarcosReturnCodeException
	 */
	public byte[] readControlActivities(boolean storeDataInBuffer)
			throws xFunctionException, StarcosReturnCodeException {
		statusLogger.setStatusText("ANNEX1B_CONTROL_ACTIVITIES",
				LOG_STATE_READ);

		// Each record is 46 bytes after a two byte header. With the default of 0x00E6 (230)
		// records that is 2 + 46 * 230 = 10582 bytes.
		byte[] retVal = this.readFile(FID_CONTROL_ACTIVITIES, 0, HEADER_LENGTH
				+ 46
				* this.recordCount, true, storeDataInBuffer);

		return retVal;

	}

	

	/**
	 * Reads from C/EF ADDC/ICCAC/ICC And sets the controll card data
	 * 
	 * @throws xFunctionException
	 * @throws StarcosReturnCodeException
	 * 
	 *             0x0002
	 */
	@Override
	public byte[] readIccData(boolean storeDataInBuffer)
			throws xFunctionException, StarcosReturnCodeException {

		byte[] retVal = super.readIccData(storeDataInBuffer);

		// nun die CardDaten herausholen

		setHolderFirstName("");


		setSurname("Authority card");

			// retVal still contains the five byte header, so offset 6 skips it plus one content
			// byte; the 8 bytes become a 16 character hex card number.
			setCardNumber(ConvertByteData
					.convertUnsignedByteArrayToHexString(retVal, 6, 8));

			setMemberState(255) ;	
		
		return retVal;
	}

	/**
	 * Reads data from scheme for identification data C/EF ADDC/CARDIDC/IDENT
	 * 
	 * @throws xFunctionException
	 * @throws StarcosReturnCodeException
	 */
	public byte[] readIdentification(boolean storeDataInBuffer)
			throws xFunctionException, StarcosReturnCodeException {
		statusLogger.setStatusText("ANNEX1B_IDENTIFICATION",
				LOG_STATE_READ);
		byte[] retVal = this.readFile(FID_IDENTIFICATION, 0,
				LENGTH_IDENTIFICATION, true, storeDataInBuffer);

		return retVal;

	}

	
}
