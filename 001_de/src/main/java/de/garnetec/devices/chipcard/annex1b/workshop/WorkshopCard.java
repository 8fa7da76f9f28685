package de.garnetec.devices.chipcard.annex1b.workshop;

import de.ixsavio.tools.chipcard.exceptions.CardReaderException;
import de.ixsavio.tools.chipcard.exceptions.CardReaderInternalException;
import de.garnetec.devices.chipcard.annex1b.common.Annex1bCommonCard;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfApplicationIdentificationCommon;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCalibration;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfControlActivityData;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCurrentUsage;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfDriverActivityData;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfDrivingLicenseInfo;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfEventsData;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfFaultsData;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfPlaces;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfSpecificConditions;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfVehicleUsed;
import de.garnetec.devices.chipcard.annex1b.companycard.elementaryfile.EfCompanyActivityData;
import de.garnetec.devices.chipcard.annex1b.controlcard.EfControlerActivityData;
import de.garnetec.devices.chipcard.annex1b.drivercard.elementaryfile.EfCardDownloadDriver;
import de.garnetec.devices.chipcard.annex1b.drivercard.elementaryfile.EfIdentificationDriver;
import de.garnetec.devices.chipcard.annex1b.interfaces.CardAccessIf;
import de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.garnetec.devices.chipcard.annex1b.workshop.elementaryfile.EfCardDownloadWorkshop;
import de.garnetec.devices.chipcard.annex1b.workshop.elementaryfile.EfIdentificationWorkshop;
import de.garnetec.devices.chipcard.exception.CommonChipcardException;
import de.garnetec.devices.chipcard.exception.ParsingException;

import java.io.ByteArrayOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation of an annex 1b workshop card. It is recommended using this class
 * within an own thread.
 */
public class WorkshopCard extends Annex1bCommonCard implements CardDataInterface, CardAccessIf {
	// ** PRIVATE MEMBERS *************************************************//

	private static final String CLASSNAME = WorkshopCard.class.getName();

	private static final Logger LOGGER = Logger.getLogger(CLASSNAME);

	private WorkshopCardData workshopCardData = new WorkshopCardData();

	/**
	 * Stored in chipcardType by the constructor to mark this instance as a workshop card.
	 */
	public static final int CARDLIB_ANNEX1B_WORKSHOP = 0x2;

	// ** PUBLIC MEMBERS ****************************************************//

	public static final int CARDLIB_FILESELECTOR_IDENTIFICATION = 0x20;
	public static final int CARDLIB_FILESELECTOR_CARD_DOWNLOAD = 0x40;
	public static final int CARDLIB_FILESELECTOR_CALIBRATION = 0x80;
	public static final int CARDLIB_FILESELECTOR_EVENTS_DATA = 0x100;
	public static final int CARDLIB_FILESELECTOR_FAULTS_DATA = 0x200;
	public static final int CARDLIB_FILESELECTOR_DRIVER_ACTIVITY_DATA = 0x400;
	public static final int CARDLIB_FILESELECTOR_VEHICLE_USED = 0x800;
	public static final int CARDLIB_FILESELECTOR_PLACES = 0x1000;
	public static final int CARDLIB_FILESELECTOR_CURRENT_USAGE = 0x2000;
	public static final int CARDLIB_FILESELECTOR_CONTROL_ACTIVITY_DATA = 0x4000;
	public static final int CARDLIB_FILESELECTOR_SPECIFIC_CONDITIONS = 0x8000;

	/**
	 * Bit set of CARDLIB_FILESELECTOR_XXX flags and the common card bits 0x1 to 0x10 that selects
	 * which files run() reads. It starts with no files selected.
	 */
	int fileIds = 0;

	/**
	 * Hash flag applied to every file read by run(). It is true by default and after reset.
	 */
	private boolean performHash = true;

	private String readerName = "";

	/**
	 * Stays false from the start of run() until after the result is stored. It is only consulted
	 * while doCompleteReading is set.
	 */
	protected boolean completeFinished = true;

	private boolean doCompleteReading = false;

	// ** CONSTRUCTOR *******************************************************//

	/**
	 * The default constructor for the WorkshopCard.
	 */
	public WorkshopCard() {
		LOGGER.entering(CLASSNAME, "WorkshopCard");
		chipcardType = CARDLIB_ANNEX1B_WORKSHOP;
		// The same WorkshopCardData instance serves as the superclass data processor and backs the
		// getters of this class, so data parsed through either path is visible to both.
		cardDataProcessor = workshopCardData;
		LOGGER.exiting(CLASSNAME, "WorkshopCard");
	}

	// ** PUBLIC METHOD *****************************************************//

	/**
	 * Simple method for accessing the EF_Identification file on a workshop smart card.
	 * <p>
	 * To perform this method you have to have a smart card plugged into the CardReader before, which application
	 * identifies itself as a workshop smart card.
	 * 
	 * @param performhash
	 *            if TRUE. The integrity of the data block will be tested.
	 * @return The data which are read from the smart card. In this case the raw data of the file.
	 * @throws CardReaderException
	 * @throws CardReaderInternalException
	 * @throws CommonChipcardException
	 */
	public byte[] readIdentification(boolean performhash) throws CardReaderException, CardReaderInternalException,
			CommonChipcardException {
		LOGGER.entering(CLASSNAME, "readIdentification");
		// Every read method overwrites cardData with just its own file. During run() this is
		// harmless because cardData is only replaced with the concatenated result at the end.
		cardData = readFile(CARDLIB_FILESELECTOR_IDENTIFICATION, performhash);
		LOGGER.exiting(CLASSNAME, "readIdentification", cardData);
		return cardData;
	}

	/**
	 * Simple method for accessing the EF_CardDownload file on a workshop smart card.
	 * <p>
	 * To perform this method you have to have a smart card plugged into the CardReader before, which application
	 * identifies itself as a workshop smart card.
	 * 
	 * @param performhash
	 *            if TRUE. The integrity of the data block will be tested.
	 * @return The data which are read from the smart card. In this case the raw data of the file.
	 * @throws CardReaderException
	 * @throws CardReaderInternalException
	 * @throws CommonChipcardException
	 */
	public byte[] readCardDownload(boolean performhash) throws CardReaderException, CardReaderInternalException,
			CommonChipcardException {
		LOGGER.entering(CLASSNAME, "readCardDownload");
		cardData = readFile(CARDLIB_FILESELECTOR_CARD_DOWNLOAD, performhash);
		LOGGER.exiting(CLASSNAME, "readCardDownload", cardData);
		return cardData;
	}

	/**
	 * Simple method for accessing the EF_Calibration file on a workshop smart card.
	 * <p>
	 * To perform this method you have to have a smart card plugged into the CardReader before, which application
	 * identifies itself as a workshop smart card.
	 * 
	 * @param performhash
	 *            if TRUE. The integrity of the data block will be tested.
	 * @return The data which are read from the smart card. In this case the raw data of the file.
	 * @throws CardReaderException
	 * @throws CardReaderInternalException
	 * @throws CommonChipcardException
	 */
	public byte[] readCalibration(boolean performhash) throws CardReaderException, CardReaderInternalException,
			CommonChipcardException {
		LOGGER.entering(CLASSNAME, "readCalibration");
		cardData = readFile(CARDLIB_FILESELECTOR_CALIBRATION, performhash);
		LOGGER.exiting(CLASSNAME, "readCalibration", cardData);
		return cardData;
	}

	/**
	 * Simple method for accessing the EF_EventsData file on a workshop smart card.
	 * <p>
	 * To perform this method you have to have a smart card plugged into the CardReader before, which application
	 * identifies itself as a workshop smart card.
	 * 
	 * @param performhash
	 *            if TRUE. The integrity of the data block will be tested.
	 * @return The data which are read from the smart card. In this case the raw data of the file.
	 * @throws CardReaderException
	 * @throws CardReaderInternalException
	 * @throws CommonChipcardException
	 */
	public byte[] readEvents(boolean performhash) throws CardReaderException, CardReaderInternalException,
			CommonChipcardException {
		LOGGER.entering(CLASSNAME, "readEvents");
		cardData = readFile(CARDLIB_FILESELECTOR_EVENTS_DATA, performhash);
		LOGGER.exiting(CLASSNAME, "readEvents", cardData);
		return cardData;
	}

	/**
	 * Simple method for accessing the EF_FaultsData file on a workshop smart card.
	 * <p>
	 * To perform this method you have to have a smart card plugged into the CardReader before, which application
	 * identifies itself as a workshop smart card.
	 * 
	 * @param performhash
	 *            if TRUE. The integrity of the data block will be tested.
	 * @return The data which are read from the smart card. In this case the raw data of the file.
	 * @throws CardReaderException
	 * @throws CardReaderInternalException
	 * @throws CommonChipcardException
	 */
	public byte[] readFaults(boolean performhash) throws CardReaderException, CardReaderInternalException,
			CommonChipcardException {
		LOGGER.entering(CLASSNAME, "readFaults");
		cardData = readFile(CARDLIB_FILESELECTOR_FAULTS_DATA, performhash);
		LOGGER.exiting(CLASSNAME, "readFaults", cardData);
		return cardData;
	}

	/**
	 * Simple method for accessing the EF_DriverActivityData file on a workshop smart card.
	 * <p>
	 * To perform this method you have to have a smart card plugged into the CardReader before, which application
	 * identifies itself as a workshop smart card.
	 * 
	 * @param performhash
	 *            if TRUE. The integrity of the data block will be tested.
	 * @return The data which are read from the smart card. In this case the raw data of the file.
	 * @throws CardReaderException
	 * @throws CardReaderInternalException
	 * @throws CommonChipcardException
	 */
	public byte[] readDriverActivityData(boolean performhash) throws CardReaderException, CardReaderInternalException,
			CommonChipcardException {
		LOGGER.entering(CLASSNAME, "readDriverActivityData");
		cardData = readFile(CARDLIB_FILESELECTOR_DRIVER_ACTIVITY_DATA, performhash);
		LOGGER.exiting(CLASSNAME, "readDriverActivityData", cardData);
		return cardData;
	}

	/**
	 * Simple method for accessing the EF_VehiclesUsed file on a workshop smart card.
	 * <p>
	 * To perform this method you have to have a smart card plugged into the CardReader before, which application
	 * identifies itself as a workshop smart card.
	 * 
	 * @param performhash
	 *            if TRUE. The integrity of the data block will be tested.
	 * @return The data which are read from the smart card. In this case the raw data of the file.
	 * @throws CardReaderException
	 * @throws CardReaderInternalException
	 * @throws CommonChipcardException
	 */
	public byte[] readVehiclesUsed(boolean performhash) throws CardReaderException, CardReaderInternalException,
			CommonChipcardException {
		LOGGER.entering(CLASSNAME, "readVehiclesUsed");
		cardData = readFile(CARDLIB_FILESELECTOR_VEHICLE_USED, performhash);
		LOGGER.exiting(CLASSNAME, "readVehiclesUsed", cardData);
		return cardData;
	}

	/**
	 * Simple method for writing the EF_CardDownload file on a workshop smart card.
	 * <p>
	 * To perform this method you have to have a smart card plugged into the CardReader before, which application
	 * identifies itself as a workshop smart card.
	 * 
	 * @param data
	 *            - The data to write.
	 * @throws CardReaderInternalException
	 * @throws CardReaderException
	 */
	public void writeCardDownload(byte[] data) throws CardReaderInternalException, CardReaderException {
		LOGGER.entering(CLASSNAME, "writeCardDownload");
		// The buffer is the payload prefixed by a five byte header, so the written length is
		// data.length + 5. A null data array fails here with a NullPointerException before
		// anything is written.
		byte[] preamble = new byte[5 + data.length];
		preamble[0] = 0x05;
		preamble[1] = 0x09;
		preamble[2] = 0;
		// The payload length is stored big-endian in two bytes. For example, 300 bytes gives 0x01
		// then 0x2C. Only the low 16 bits are kept, so a payload of 65536 bytes or more is written
		// with a truncated length.
		preamble[3] = (byte) ((data.length & 0xFF00) >> 8);
		preamble[4] = (byte) (data.length & 0xFF);
		for (int i = 5; i < data.length + 5; i++) {
			preamble[i] = data[i - 5];
		}

		writeFile(CARDLIB_FILESELECTOR_CARD_DOWNLOAD, preamble);
		LOGGER.exiting(CLASSNAME, "writeCardDownload");
	}

	/**
	 * Simple method for accessing the EF_Places file on a workshop smart card.
	 * <p>
	 * To perform this method you have to have a smart card plugged into the CardReader before, which application
	 * identifies itself as a workshop smart card.
	 * 
	 * @param performhash
	 *            if TRUE. The integrity of the data block will be tested.
	 * @return The data which are read from the smart card. In this case the raw data of the file.
	 * @throws CardReaderException
	 * @throws CardReaderInternalException
	 * @throws CommonChipcardException
	 */
	public byte[] readPlaces(boolean performhash) throws CardReaderException, CardReaderInternalException,
			CommonChipcardException {
		LOGGER.entering(CLASSNAME, "readPlaces");
		cardData = readFile(CARDLIB_FILESELECTOR_PLACES, performhash);
		LOGGER.exiting(CLASSNAME, "readPlaces", cardData);
		return cardData;
	}

	/**
	 * Simple method for accessing the EF_CurrentUsage file on a workshop smart card.
	 * <p>
	 * To perform this method you have to have a smart card plugged into the CardReader before, which application
	 * identifies itself as a workshop smart card.
	 * 
	 * @param performhash
	 *            if TRUE. The integrity of the data block will be tested.
	 * @return The data which are read from the smart card. In this case the raw data of the file.
	 * @throws CardReaderException
	 * @throws CardReaderInternalException
	 * @throws CommonChipcardException
	 */
	public byte[] readCurrentUsage(boolean performhash) throws CardReaderException, CardReaderInternalException,
			CommonChipcardException {
		LOGGER.entering(CLASSNAME, "readCurrentUsage");
		cardData = readFile(CARDLIB_FILESELECTOR_CURRENT_USAGE, performhash);
		LOGGER.exiting(CLASSNAME, "readCurrentUsage", cardData);
		return cardData;
	}

	/**
	 * Simple method for accessing the EF_ControlActivityData file on a workshop smart card.
	 * <p>
	 * To perform this method you have to have a smart card plugged into the CardReader before, which application
	 * identifies itself as a workshop smart card.
	 * 
	 * @param performhash
	 *            if TRUE. The integrity of the data block will be tested.
	 * @return The data which are read from the smart card. In this case the raw data of the file.
	 * @throws CardReaderException
	 * @throws CardReaderInternalException
	 * @throws CommonChipcardException
	 */
	public byte[] readControlActivityData(boolean performhash) throws CardReaderException, CardReaderInternalException,
			CommonChipcardException {
		LOGGER.entering(CLASSNAME, "readControlActivityData");
		cardData = readFile(CARDLIB_FILESELECTOR_CONTROL_ACTIVITY_DATA, performhash);
		LOGGER.exiting(CLASSNAME, "readControlActivityData", cardData);
		return cardData;
	}

	/**
	 * Simple method for accessing the EF_SpecificConditions file on a workshop smart card.
	 * <p>
	 * To perform this method you have to have a smart card plugged into the CardReader before, which application
	 * identifies itself as a workshop smart card.
	 * 
	 * @param performhash
	 *            if TRUE. The integrity of the data block will be tested.
	 * @return The data which are read from the smart card. In this case the raw data of the file.
	 * @throws CardReaderException
	 * @throws CardReaderInternalException
	 * @throws CommonChipcardException
	 */
	public byte[] readSpecificConditions(boolean performhash) throws CardReaderException, CardReaderInternalException,
			CommonChipcardException {
		LOGGER.entering(CLASSNAME, "readSpecificConditions");
		cardData = readFile(CARDLIB_FILESELECTOR_SPECIFIC_CONDITIONS, performhash);
		LOGGER.exiting(CLASSNAME, "readSpecificConditions", cardData);
		return cardData;
	}

	// **************************************************
	// Interface Methods
	// **************************************************

	/**
	 * getEFIdentificationWorkshop
	 * 
	 * @return EfIdentificationWorkshop
	 * @throws ParsingException
	 * @see CardDataInterface#getEfIdentificationWorkshop()
	 */
	@Override
	public EfIdentificationWorkshop getEfIdentificationWorkshop() throws ParsingException {
		LOGGER.entering(CLASSNAME, "getEfIdentification");
		LOGGER.exiting(CLASSNAME, "getEfIdentification");
		return workshopCardData.getEfIdentificationWorkshop();
	}

	/**
	 * getEFIdentificationDriver
	 * 
	 * @return always null for a workshop card
	 * @throws ParsingException
	 * @see CardDataInterface#getEfIdentificationDriver()
	 */
	@Override
	public EfIdentificationDriver getEfIdentificationDriver() throws ParsingException {
		LOGGER.entering(CLASSNAME, "getEfIdentification");
		LOGGER.exiting(CLASSNAME, "getEfIdentification");
		// A workshop card has no driver identification file, so this getter always returns null.
		return null;
	}

	/**
	 * getEFCalibration
	 * 
	 * @return EfCalibration
	 * @throws ParsingException
	 * @see de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface#getEfCalibration()
	 */
	@Override
	public EfCalibration getEfCalibration() throws ParsingException {
		LOGGER.entering(CLASSNAME, "getEfCalibration");
		LOGGER.exiting(CLASSNAME, "getEfCalibration");
		return workshopCardData.getEfCalibration();
	}

	// **************************************************
	// Interface Methods
	// **************************************************

	/**
	 * getEFApplicationIdentification
	 * 
	 * @return EfApplicationIdentification
	 * @throws ParsingException
	 * @see CardDataInterface#getEfApplicationIdentification()
	 */
	@Override
	public EfApplicationIdentificationCommon getEfApplicationIdentification() throws ParsingException {
		LOGGER.entering(CLASSNAME, "getEfApplicationIdentification");
		LOGGER.exiting(CLASSNAME, "getEfApplicationIdentification");
		return workshopCardData.getEfApplicationIdentification();
	}

	/**
	 * Sets the data-array, which contains the data for the Card-Object.
	 * 
	 * @param data
	 *            byte-array with all the card data
	 * @exception CommonChipcardException
	 */
	@Override
	public void setData(byte[] data) throws CommonChipcardException {
		LOGGER.entering(CLASSNAME, "setData", data);
		// The parser receives the caller's array first, and then cardData gets its own copy, so
		// later changes to the caller's array do not alter cardData. A null data argument throws a
		// NullPointerException once workshopCardData.setData has already run.
		workshopCardData.setData(data);
		this.cardData = new byte[data.length];
		System.arraycopy(data, 0, this.cardData, 0, data.length);
		LOGGER.exiting(CLASSNAME, "setData");
	}

	/**
	 * resetFileIds
	 */
	public void resetFileIds() {
		LOGGER.entering(CLASSNAME, "resetFileIds");
		fileIds = 0;
		LOGGER.exiting(CLASSNAME, "resetFileIds");
	}

	/**
	 * reset()
	 */
	@Override
	public void reset() {
		LOGGER.entering(CLASSNAME, "reset");
		// Restores every setting run() and the setters change, so the next run starts with no
		// files selected, hashing on and an empty result. Note that setFinished(false) is called
		// last.
		resetFileIds();
		clearThrownEception();
		this.completeFinished = true;
		this.cardData = new byte[0];
		super.setCanceled(false);
		this.doCompleteReading = false;
		this.performHash = true;
		setFinished(false);
		LOGGER.exiting(CLASSNAME, "reset");
	}

	/**
	 * Wrapper for CARDLIB_FILESELECTOR_XXX Members.
	 * <p>
	 * This member allows you to set the parts of the smart card that you want to read. For that
	 * reason you have to set the parameter of this method as an OR- logic concatenation of the different
	 * CARDLIB_FILESELECTOR_XXX flags which give you access to the different blocks of the smart card:
	 * <p>
	 * <i><b>Example:</b></i>
	 * 
	 * <pre>
	 * workshopCard.setFileIdToRead(WorkshopCard.CARDLIB_FILESELECTOR_IDENTIFICATION
	 * 		| WorkshopCard.CARDLIB_FILESELECTOR_CALIBRATION
	 * 		| WorkshopCard.CARDLIB_FILESELECTOR_CARD_DOWNLOAD);
	 * </pre>
	 * 
	 * @param fileids
	 *            int with flags
	 */
	public void setFileIdToRead(int fileids) {
		LOGGER.entering(CLASSNAME, "setFileIdToRead");
		// Flags accumulate across calls because they are ORed in. Calling with fewer flags never
		// deselects a file; only resetFileIds or reset clears the selection.
		fileIds |= fileids;
		LOGGER.exiting(CLASSNAME, "setFileIdToRead");
	}

	/**
	 * setPerformOfHash
	 * 
	 * @param performhash
	 *            boolean
	 */
	public void setPerformOfHash(boolean performhash) {
		LOGGER.entering(CLASSNAME, "setPerformOfHash");
		performHash = performhash;
		LOGGER.exiting(CLASSNAME, "setPerformOfHash");
	}

	/**
	 * Method for setting the name of the local CardReader
	 * 
	 * @param readername
	 *            String
	 * @exception CardReaderException
	 */
	public void setReaderName(String readername) throws CardReaderException {
		LOGGER.entering(CLASSNAME, "setReaderName", readername);
		try {
			String[] smartCardReaders = getTermList();
			int i = 0;
			// Stops at the first reader whose name equals readername. If the loop runs to the end,
			// no reader matched and readerName keeps its previous value.
			for (i = 0; (i < smartCardReaders.length) && !smartCardReaders[i].equals(readername); i++) {
				// empty
			}

			if (i >= smartCardReaders.length) {
				throw new CardReaderException("NO_CARDREADER_FOUND");
			} else {
				readerName = readername;
			}
		} catch (Exception ex) {
			LOGGER.throwing(CLASSNAME, "setReaderName", ex);
			throw new CardReaderException(ex.getMessage());
		}
		LOGGER.exiting(CLASSNAME, "setReaderName");
	}

	/**
	 * Main routine for the thread
	 */
	@Override
	public void run() {
		LOGGER.entering(CLASSNAME, "run");
		clearThrownEception();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] fileData = null;
		int fileSelectorBit = 0x1;
		// The selection is copied once at start, so setFileIdToRead or resetFileIds called while
		// the thread runs does not change which files this run reads.
		int internalFileIds = this.fileIds;
		this.completeFinished = false;
		this.doCompleteReading = true;
		try {
			openReader(readerName);
			requestChipcard();
			// Walks the selector bits in ascending order from 0x1 to 0x8000, so the files are read
			// and appended in the same fixed order whatever order the flags were combined in. Bits
			// above 0x8000 in fileIds are never visited, and a cancel between two files stops the
			// loop before the next read.
			while (((fileSelectorBit <= 0x8000) && !isCanceled())) {
				// Masking with the single current bit yields either 0 or that bit, so at most one
				// case matches per pass. Bits 0x1 to 0x10 select the common card files read
				// through the superclass, and the workshop selectors start at 0x20 so they cannot
				// collide with them.
				switch (internalFileIds & fileSelectorBit) {
				// common card files
				case 0x1:
					fileData = readICCData(performHash);
					break;
				case 0x2:
					fileData = readICData(performHash);
					break;
				case 0x4:
					fileData = readApplicationIdentification(performHash);
					break;
				case 0x8:
					fileData = readCardCertificate(performHash);
					break;
				case 0x10:
					fileData = readCACertificate(performHash);
					break;
				case CARDLIB_FILESELECTOR_IDENTIFICATION:
					fileData = readIdentification(performHash);
					break;
				case CARDLIB_FILESELECTOR_CARD_DOWNLOAD:
					fileData = readCardDownload(performHash);
					break;
				case CARDLIB_FILESELECTOR_CALIBRATION:
					fileData = readCalibration(performHash);
					break;
				case CARDLIB_FILESELECTOR_EVENTS_DATA:
					fileData = readEvents(performHash);
					break;
				case CARDLIB_FILESELECTOR_FAULTS_DATA:
					fileData = readFaults(performHash);
					break;
				case CARDLIB_FILESELECTOR_DRIVER_ACTIVITY_DATA:
					fileData = readDriverActivityData(performHash);
					break;
				case CARDLIB_FILESELECTOR_VEHICLE_USED:
					fileData = readVehiclesUsed(performHash);
					break;
				case CARDLIB_FILESELECTOR_PLACES:
					fileData = readPlaces(performHash);
					break;
				case CARDLIB_FILESELECTOR_CURRENT_USAGE:
					fileData = readCurrentUsage(performHash);
					break;
				case CARDLIB_FILESELECTOR_CONTROL_ACTIVITY_DATA:
					fileData = readControlActivityData(performHash);
					break;
				case CARDLIB_FILESELECTOR_SPECIFIC_CONDITIONS:
					fileData = readSpecificConditions(performHash);
					break;
				default:
				}
				// A case that was not selected leaves fileData null and adds nothing. Resetting it to
				// null after each write keeps one file's bytes from being appended again on the
				// next bit.
				if (fileData != null) {
					bos.write(fileData);
					fileData = null;
				}
				fileSelectorBit <<= 1;
			}
		} catch (Exception ex) {
			LOGGER.log(Level.INFO, "run: Exception catched", ex);
			// Any failure discards everything read so far, so cardData never holds a partial
			// concatenation. The caller sees an empty result together with the stored exception.
			bos.reset();
			setThrownException(new CardReaderException(ex.getMessage()));
		} finally {
			try {
				ejectChipcard();
			} catch (Exception ex) {
				LOGGER.log(Level.INFO, "run: Exception catched", ex);
				bos.reset();
				setThrownException(new CardReaderException(ex.getMessage()));
			}
			try {
				closeReader();
			} catch (Exception ex) {
				LOGGER.log(Level.INFO, "run: Exception catched", ex);
				bos.reset();
				setThrownException(new CardReaderException(ex.getMessage()));
			}
		}
		// When the run was canceled, cardData is left to stopReading, which empties it, instead of
		// being overwritten with what was read before the cancel.
		if (!isCanceled()) {
			this.cardData = bos.toByteArray();
		}
		// Set last, after cardData is assigned, so isFinished cannot report completion while the
		// result is still being stored.
		this.completeFinished = true;
	}

	/**
	 * getReadData
	 * 
	 * @return byte[]
	 */
	public byte[] getReadData() {
		LOGGER.entering(CLASSNAME, "getReadData");
		LOGGER.exiting(CLASSNAME, "getReadData");
		// Returns the current array without copying it. After a failed or canceled run it is
		// empty, and after a single read method it holds only that file.
		return cardData;
	}

	/**
	 * stopReading
	 * 
	 * @return boolean
	 * @throws CardReaderException
	 */
	@Override
	public boolean stopReading() throws CardReaderException {
		LOGGER.entering(CLASSNAME, "stopReading");
		super.stopReading();

		// wait for the thread to be finished ...
		while (!(isFinished())) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException ex1) {
				LOGGER.log(Level.INFO, "stopReading: Exception catched", ex1);
			}
		}
		// empty the cardData
		this.cardData = new byte[0];

		// set a CardReaderException, so the user knows that the reading was stopped manually
		setThrownException(new CardReaderException("SCARD_E_CANCELLED"));

		// to be sure the chipcard is ejected. Could have happened in the
		// thread already

		try {
			// The thread's finally block may already have ejected the card and closed the reader.
			// Each step is guarded so it is only repeated when still needed, and a failure here is
			// rethrown to the caller as a CardReaderException.
			if (!isCardEjected()) {
				ejectChipcard();
			}
		} catch (Exception ex) {
			LOGGER.throwing(CLASSNAME, "stopReading", ex);
			throw new CardReaderException(ex.getMessage());
		}
		// close the reader if the thread has not done it already

		try {

			if (!isReaderClosed()) {
				closeReader();
			}

		} catch (Exception ex) {
			LOGGER.throwing(CLASSNAME, "stopReading", ex);
			throw new CardReaderException(ex.getMessage());
		}
		LOGGER.exiting(CLASSNAME, "stopReading");
		return true;
	}

	/**
	 * isFinished
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isFinished() {
		LOGGER.entering(CLASSNAME, "isFinished");
		boolean retVal = false;
		// During a full run started by run(), the superclass flag alone is not enough, because the
		// thread still ejects, closes and stores the result afterwards. Outside a full run only
		// the superclass state counts.
		if (doCompleteReading) {
			retVal = super.isFinished() && this.completeFinished;
		} else {
			retVal = super.isFinished();
		}
		LOGGER.exiting(CLASSNAME, "isFinished", new Boolean(retVal));
		return retVal;
	}

	@Override
	public boolean hasEfIdentification() {
		return false;
	}

	public boolean hasEfIFaultsData() {
		return false;
	}

	@Override
	public boolean hasEfICC() {
		return false;
	}

	@Override
	public boolean hasEfIC() {
		return false;
	}

	@Override
	public boolean hasEfEventsData() {
		return false;
	}

	@Override
	public boolean hasEfDrivingLicenseInfo() {
		return false;
	}

	@Override
	public boolean hasEfControlerActivityData() {
		return false;
	}

	@Override
	public boolean hasEfCompanyActivityData() {
		return false;
	}

	public boolean hasEfCardDownload() {
		return false;
	}

	@Override
	public boolean hasEfCardCertificate() {
		return false;
	}

	@Override
	public boolean hasEfCaCertificate() {
		return false;
	}

	@Override
	public boolean hasEfApplicationIdentification() {
		return false;
	}

	@Override
	public EfVehicleUsed getEfVehicleUsed() throws ParsingException {
		return null;
	}

	@Override
	public EfSpecificConditions getEfSpecificConditions() throws ParsingException {
		return null;
	}

	@Override
	public EfPlaces getEfPlaces() throws ParsingException {
		return null;
	}

	@Override
	public EfFaultsData getEfFaultsData() throws ParsingException {
		return null;
	}

	@Override
	public EfEventsData getEfEventsData() throws ParsingException {
		return null;
	}

	@Override
	public EfDrivingLicenseInfo getEfDrivingLicenseInfo() throws ParsingException {
		return null;
	}

	@Override
	public EfDriverActivityData getEfDriverActivityData() throws ParsingException {
		return null;
	}

	@Override
	public EfCurrentUsage getEfCurrentUssage() throws ParsingException {
		return null;
	}

	@Override
	public EfControlActivityData getEfControlActivityData() throws ParsingException {
		return null;
	}

	/**
	 * @see de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface#hasEfCardDownloadWorkshop()
	 */
	@Override
	public boolean hasEfCardDownloadWorkshop() {
		return false;
	}

	/**
	 * @see de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface#hasEfCardDownloadDriver()
	 */
	@Override
	public boolean hasEfCardDownloadDriver() {
		return false;
	}

	/**
	 * getEFCardDownloadWorkshop
	 * 
	 * @return eFCardDownloadWorkshop
	 * @throws ParsingException
	 * @see WorkshopCardData#getEfCardDownloadWorkshop()
	 */
	@Override
	public EfCardDownloadWorkshop getEfCardDownloadWorkshop() throws ParsingException {
		LOGGER.entering(CLASSNAME, "getEfCardDownloadWorkshop");
		LOGGER.exiting(CLASSNAME, "getEfCardDownloadWorkshop");
		return workshopCardData.getEfCardDownloadWorkshop();
	}

	/**
	 * getEFCardDownloadDriver
	 * 
	 * @return eFCardDownloadDriver
	 * @throws ParsingException
	 * @see WorkshopCardData#getEfCardDownloadDriver()
	 */
	@Override
	public EfCardDownloadDriver getEfCardDownloadDriver() throws ParsingException {
		LOGGER.entering(CLASSNAME, "getEfCardDownloadDriver");
		LOGGER.exiting(CLASSNAME, "getEfCardDownloadDriver");
		return workshopCardData.getEfCardDownloadDriver();
	}

	@Override
	public boolean hasEfCurrentUssage() {
		return false;
	}

	@Override
	public boolean hasEfControlActivityData() {
		return false;
	}

	@Override
	public boolean hasEfSpecificConditions() {
		return false;
	}

/**
 * @see de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface#hasEfVehicleUsed()
 */
@Override
public boolean hasEfVehicleUsed(){
	return false;
}

/**
 * @see de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface#hasEfPlaces()
 */
@Override
public boolean hasEfPlaces(){
	return false;
}


@Override
public boolean hasEfDriverActivityData(){
	return false;
}

@Override
public boolean hasEfFaultsData(){
	return false;
}

@Override
public void readDataFromFile() throws CommonChipcardException{
	
}

@Override
public byte[] getDataEfControllerActivity(){
	
	return new byte[0];
}

@Override
public byte[] getDataEfCompanyActivity(){
	
	return new byte[0];
}

@Override
public byte[] getHashEfControlerActivity(){

	return new byte[0];

}

@Override
public byte[] getHashEfCompanyActivity(){

	return new byte[0];

}

/**
 * @see de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface#getEfCompanyActivityData()
 */
@Override
public EfCompanyActivityData getEfCompanyActivityData() throws ParsingException{
	return null;
}

/**
 * @see de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface#getEfControlerActivityData()
 */
@Override
public EfControlerActivityData getEfControlerActivityData() throws ParsingException{
	return null;
}

@Override
public byte[] getHashEfCalibration(){
	return null;
}

@Override
public byte[] getDataEfCalibration(){
	return null;
}

@Override
public boolean hasEfCalibration(){
	return false;
}

}
