package de.garnetec.keytool.smartcard.annex1b.controllcards;

import com.excelsior.xFunction.xFunctionException;

import de.ixsavio.tools.convert.ConvertByteData;
import de.garnetec.keytool.smartcard.annex1b.CardStatusLoggerIf;
import de.garnetec.keytool.smartcard.pcsc.starcos.StarcosLibrary;
import de.garnetec.keytool.smartcard.pcsc.starcos.StarcosReturnCodeException;

/**
 * Derivate for an company card
 * 
 *
 */
public class CompanyCard extends AbstractControllCard {

	/**
	 * FID for company activity data
	 */
	private final static int FID_COMPANY_ACTIVITY_DATA = 0x050d;

	/**
	 * Length of the application identification
	 */
	private final static int LENGTH_APPLICATION_ID = 5;

	/**
	 * Length of the identification
	 */
	private final static int LENGTH_IDENTIFICATION = 139;

	/**
	 * Length of the header in front of the company activity records
	 */
	private final static int HEADER_LENGTH = 2;

	int recordCount = 0x00E6;

	/**
	 * Constructor
	 * 
	 * @param statusLogger
	 */
	public CompanyCard(CardStatusLoggerIf statusLogger) {
		super(statusLogger);
	}

	/**
	 * Constructor with handle
	 * 
	 * @param handle
	 * @param statusLogger
	 */
	public CompanyCard(int handle,
			CardStatusLoggerIf statusLogger) {
		super(handle, statusLogger);
	}

	/**
	 * Constructor with readerName
	 * 
	 * @param readerName
	 * @param statusLogger
	 */
	public CompanyCard(String readerName,
			CardStatusLoggerIf statusLogger) {
		super(readerName, statusLogger);
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			CompanyCard controllCard = new CompanyCard(null);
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
		// record count.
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

		this.statusLogger.setStatusText("ANNEX1B_APPLICATION_IDENTIFICATION",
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

		// The reader is opened first, so it stays open across the base class reads and the company
		// activity read and is closed only once.
		try {
			super.readAllData();
			this.readCompanyActivityData(true);
		} finally {
			if (!allreadyOpened) {
				this.closeReader();
			}
		}

		this.statusLogger.setStatusText("", 3);
		return this.dataBuffer.toByteArray();

	}

	/**
	 * Read data from EF ADDC/WC/Company Activity Data 0x050d
	 * 
	 * @throws xFunctionException
	 * @throws StarcosReturnCodeException
	 */
	public byte[] readCompanyActivityData(boolean storeDataInBuffer)
			throws xFunctionException, StarcosReturnCodeException {
		statusLogger.setStatusText("ANNEX1B_COMPANY_ACTIVITY_DATA",
				LOG_STATE_READ);

		// The file holds a two byte header and 46 bytes per record; 230 records give 10582 bytes.
		byte[] retVal = this.readFile(FID_COMPANY_ACTIVITY_DATA, 0,
				HEADER_LENGTH + 46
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


		setSurname("Company card");
	
			// Offset 6 skips the five byte header and one content byte; 8 bytes give a 16
			// character hex number, enough for the 14 characters buildFileName takes.
			setCardNumber(ConvertByteData
					.convertUnsignedByteArrayToHexString(retVal, 6, 8));		
			setMemberState(255);
				
		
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
