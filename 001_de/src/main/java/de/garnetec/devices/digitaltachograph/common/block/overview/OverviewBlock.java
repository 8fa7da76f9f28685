/*
 * Parses one fixed-layout binary record into fields and renders it back out as XML. The record
 * runs: byte 0x76, byte 0x01, two 194-byte certificates, vehicle, time and card fields, a counted
 * list of 98-byte lock records, a counted list of 31-byte control records, and a 128-byte
 * signature. parseData must run first, because it fills every field, the lock list and the control
 * array. The getters, getActivityAssignments and getXmlStream then only read that state.
 * getActivityAssignments is the exception: it sorts the shared lock list in place, which changes
 * the order the other readers see.
 */
package de.garnetec.devices.digitaltachograph.common.block.overview;

import de.ixsavio.tools.conversion.Convert;
import de.ixsavio.tools.conversion.ISO8859;
import de.ixsavio.tools.xml.AttributesImplUtf;
import de.ixsavio.tools.xml.XmlStream;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.devices.digitaltachograph.common.block.common.CommonBlockData;
import de.garnetec.devices.digitaltachograph.common.block.overview.interfaces.CompanyLockIf;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Holds the decoded record. signature, blockData, dataParsed and removeEndingWhitspaces are used
 * here but not declared in this class, so they come from CommonBlockData or a class above it.
 */
public class OverviewBlock extends CommonBlockData {

	/**
	 * parseData checks that the first byte is this value. It is positive as a signed byte, so
	 * comparing it directly with data[position] works.
	 */
	private static final int SID = 0x76;

	private static final int TREP = 0x01;

	/**
	 * Each ID_ value is both a state number in parseData's state machine and an index into
	 * dataLen. States are visited in increasing order, so reordering these constants changes the
	 * expected byte layout.
	 */
	private static final int ID_MEMBERSTATE_CERTIFICATE = 0x02;

	private static final int ID_VU_CERTIFICATE = 0x03;

	private static final int ID_VIN = 0x04;

	private static final int ID_VRN_NATION = 0x05;

	private static final int ID_VRN_CODEPAGE = 0x06;

	private static final int ID_VRN = 0x07;

	private static final int ID_CURRENT_DATE_AND_TIME = 0x08;

	private static final int ID_MIN_DOWNLOADABLE_PERIOD = 0x09;

	private static final int ID_MAX_DOWNLOADABLE_PERIOD = 0x0a;

	private static final int ID_CARD_SLOT_STATUS = 0x0b;

	private static final int ID_DOWNLOADING_TIME = 0x0c;

	private static final int ID_CARD_TYPE = 0x0d;

	private static final int ID_CARD_ISSUING_STATE = 0x0e;

	private static final int ID_CARD_DRIVER_IDENTIFICATION = 0x0f;

	private static final int ID_CARD_REPLACEMENT_INDEX = 0x10;

	private static final int ID_CARD_RENEWAL_INDEX = 0x11;

	private static final int ID_WORKSHOP_OR_COMPANY_NAME_CODEPAGE = 0x12;

	private static final int ID_WORKSHOP_OR_COMPANY_NAME = 0x13;

	private static final int ID_NO_OF_COMPANY_LOCKS = 0x14;

	private static final int ID_COMPANY_LOCK = 0x15;

	private static final int ID_NO_OF_CONTROLS = 0x16;

	private static final int ID_CONTROLS = 0x17;

	private static final int ID_SIGNATURE = 0x18;

	/**
	 * Terminal state, with dataLen entry 0. When it is used as oldState, the position does not
	 * advance.
	 */
	private static final int ID_END = 0x19;

	/** Xml String MemberStateCertificate */
	private static final String STR_MEMBERSTATE_CERTITIFACTE = "MemberStateCertificate";

	/** Xml String VUCertificate */
	private static final String STR_VU_CERTIFICATE = "VUCertificate";

	/** Xml String VehicleIdentificationNumber */
	private static final String STR_VEHICLE_IDENTIFICATION_NUMBER = "VehicleIdentificationNumber";

	/** Xml String VehicleRegistrationIdentification */
	private static final String STR_VEHICLE_REGISTRATION_IDENTIFICATION = "VehicleRegistrationIdentification";

	/** Xml String VehicleRegistrationNation */
	private static final String STR_VEHICLE_REGISTRATION_NATION = "VehicleRegistrationNation";

	/** Xml String VehicleRegistrationNumberCodepage */
	private static final String STR_VEHICLE_REGISTRATION_NUMBER_CODEPAGE = "VehicleRegistrationNumberCodepage";

	/** Xml String VehicleRegistrationNumber */
	private static final String STR_VEHICLE_REGISTRATION_NUMBER = "VehicleRegistrationNumber";

	/** Xml String CurrentDateTime */
	private static final String STR_CURRENT_DATE_TIME = "CurrentDateTime";

	/** Xml String VuDownloadablePeriod */
	private static final String STR_VU_DOWNLOAD_PERIOD = "VuDownloadablePeriod";

	/** Xml String MinDownloadableTime */
	private static final String STR_MIN_DOWNLOADABLE_PERIOD = "MinDownloadableTime";

	/** Xml String MaxDownloadableTime */
	private static final String STR_MAX_DOWNLOADABLE_PERIOD = "MaxDownloadableTime";

	/** Xml String CardSlotStatus */
	private static final String STR_CARD_SLOT_STATUS = "CardSlotStatus";

	/** Xml String VuDownloadActivityData */
	private static final String STR_VU_DOWNLOAD_ACTIVITY = "VuDownloadActivityData";

	/** Xml String DownloadingTime */
	private static final String STR_DOWNLOADING_TIME = "DownloadingTime";

	/** Xml String EquipmentType */
	private static final String STR_EQUIPMENT_TYPE = "EquipmentType";

	/** Xml String CardIssuingMemberState */
	private static final String STR_CARD_ISSUING_MEMBERSTATE = "CardIssuingMemberState";

	/** Xml String CardNumber */
	private static final String STR_FULL_CARD_NUMBER = "CardNumber";

	/** Xml String CompanyOrWorkshopname */
	private static final String STR_COMPANY_OR_WORKSHOP_NAME = "CompanyOrWorkshopname";

	/** Xml String VuCompanyLocksData */
	private static final String STR_VU_COMPANY_LOCKS_DATA = "VuCompanyLocksData";

	/** Xml String VuControlActivityData */
	private static final String STR_VU_CONTROL_ACTIVITY_DATA = "VuControlActivityData";

	/** Xml String Signature */
	private static final String STR_SIGNATURE = "Signature";

	/** Xml String NoOfLocks */
	private static final String STR_NO_OF_COMPANY_LOCKS = "NoOfLocks";

	/** Xml String NoOfControls */
	private static final String STR_NO_OF_CONTROLS = "NoOfControls";

	/** Lengths of data blocks */
	private int[] dataLen = { 1, 1, 194, 194, 17, 1, 1, 13, 4, 4, 4, 1, 4, 1,
			1, 14, 1, 1, 1, 35, 1, 98, 1, 31, 128, 0 };

	/**
	 * Equals the summed dataLen entries after the first two bytes, with zero locks and zero
	 * controls: 492 bytes of fixed fields from index 2 to 20, plus 1 for the control count, plus
	 * 128 for the signature. It is compared against the whole array length, not the length
	 * remaining after start.
	 */
	private static final int MIN_EXPECTED_DATASIZE = 621;

	/**************************************************************************
	 * OVERVIEW BLOCK User Data
	 *************************************************************************/

	/** MemberStateCertificate */
	private byte[] memberStateCertificate = new byte[194];

	/** VUCertificate */
	private byte[] vuCertificate = new byte[194];

	/** VehicleIdentificationNumber */
	private String vin = "";

	/** VehicleRegistrationNation */
	private int vrnNation = 0x20;

	/** VehicleRegistrationNumberCodepage */
	private int vrnCodePage = 0;

	/** VehicleRegistrationNumber */
	private String vrn = "";

	/** CurrentDateTime */
	private long currentDateTime = 0;

	/** MinDownloadableTime */
	private long minDownloadablePeriod = 0;

	/** MaxDownloadableTime */
	private long maxDownloadablePeriod = 0;

	/** CardSlotStatus */
	private int cardSlotStatus = 0;

	/** DownloadingTime */
	private long downloadingTime = 0;

	/** CardType */
	private int cardType = 0;

	/** CardIssuingMemberState */
	private int cardIssuingState = 0;

	/** CardNumber */
	private String cardDriverIdentification = "";

	/** CardReplacementIndex */
	private char cardReplacementIndex = 0x20;

	/** CardRenewalIndex */
	private char cardRenewalIndex = 0x20;

	/** CompanyName */
	private String companyName = "";

	/** CompanyNameCodepage */
	private int companyNameCodepage = 0;

	/** NoOfLocks */
	private int numberOfCompanyLocks = 0;

	/**
	 * Raw list of CompanyLock objects. It stays null until parseData reaches the lock-count byte,
	 * and getActivityAssignments reorders it in place.
	 */
	private ArrayList companyLocks;

	/** NoOfControls */
	private int numberOfControls = 0;

	/**
	 * Sized by the control count. parseData fills it from the highest index down, so index 0 holds
	 * the last record in the input.
	 */
	private ControlActivity[] controlActivities;

	/**
	 * Constructor
	 */
	public OverviewBlock() {
	}

	/**
	 * Constructor
	 * 
	 * @param vin
	 *            VehicleIdentificationNumber
	 * @param vrnCodepage
	 *            VehicleRegistrationNumberCodepage
	 * @param vrn
	 *            VehicleRegistrationNumber
	 * @param currentDateTime
	 *            CurrentDateTime
	 * @param minDownloadablePeriod
	 *            MinDownloadableTime
	 * @param maxDownloadablePeriod
	 *            MaxDownloadableTime
	 * @param downloadingTime
	 *            DownloadingTime
	 */
	public OverviewBlock(String vin, int vrnCodepage, String vrn,
			long currentDateTime, long minDownloadablePeriod,
			long maxDownloadablePeriod, long downloadingTime) {
		// Sets only the vehicle and time fields. The lock list and the control array stay null,
		// and dataParsed is left untouched, until parseData runs.
		super();
		this.vin = vin;
		vrnCodePage = vrnCodepage;
		this.vrn = vrn;
		this.currentDateTime = currentDateTime;
		this.minDownloadablePeriod = minDownloadablePeriod;
		this.maxDownloadablePeriod = maxDownloadablePeriod;
		this.downloadingTime = downloadingTime;
	}

	/**
	 * 
	 * Parses the data and stores the data locally.
	 * 
	 * @param data
	 *            the data to parse
	 * @param start
	 *            the start position where to begin
	 * @return the end position of parsing
	 * @throws ParsingException
	 */
	public int parseData(byte[] data, int start) throws ParsingException {
		// state selects the field being read; oldState remembers which field's length to add to
		// position after the switch; stateLoops counts the remaining lock or control records.
		int state = 0;
		int oldState = state;
		int position = start;
		int retVal = 0;
		int stateLoops = 0;

		// Cleared first, so a failed parse leaves the object marked as not parsed even if it was
		// parsed before.
		dataParsed = false;

		// Rejects a null array and any array too short to hold a record with no locks and no
		// controls.
		if (data == null || data.length < MIN_EXPECTED_DATASIZE)
			throw new ParsingException("DATASIZE_MISMATCH");

		// The loop ends either on ID_END or when the input runs out. The check after the loop
		// turns the second case into an exception.
		while (state != ID_END && position < data.length) {
			// By default the position advances by the length of the field handled in this pass.
			// The lock and control cases move position themselves and set oldState to ID_END, so
			// that 0 is added at the bottom.
			oldState = state;

			// Guarantees that the whole field lies inside the array before any case reads it. For
			// example, at the VIN state with position 390 in a 400-byte array, 390 + 17 exceeds
			// 400 and parsing stops with DATASIZE_MISMATCH.
			if (position + dataLen[state] > data.length) {
				throw new ParsingException("DATASIZE_MISMATCH");
			}

			switch (state) {
			case 0:
				if (data[position] != SID)
					throw new ParsingException("WRONG_SID_FOR_OVERVIEWBLOCK");
				state = 1;
				break;
			case 1:
				if (data[position] != TREP)
					throw new ParsingException("WRONG_TREP_FOR_OVERVIEWBLOCK");
				state = ID_MEMBERSTATE_CERTIFICATE;
				break;
			case ID_MEMBERSTATE_CERTIFICATE:
				System.arraycopy(data, position, memberStateCertificate, 0,
						dataLen[ID_MEMBERSTATE_CERTIFICATE]);
				state = ID_VU_CERTIFICATE;
				break;
			case ID_VU_CERTIFICATE:
				System.arraycopy(data, position, vuCertificate, 0,
						dataLen[ID_VU_CERTIFICATE]);
				state = ID_VIN;
				break;
			case ID_VIN:
				// Decodes the 17 VIN bytes with the platform default charset and keeps them
				// untrimmed. getVin(true) strips the padding later.
				vin = new String(data, position, dataLen[ID_VIN]);
				state = ID_VRN_NATION;
				break;
			case ID_VRN_NATION:
				vrnNation = Convert.convertUnsignedByteToInt(data[position]);
				state = ID_VRN_CODEPAGE;
				break;
			case ID_VRN_CODEPAGE:
				// The codepage byte must be read before the registration number, because the next
				// state passes it to ISO8859.getStringCP.
				vrnCodePage = Convert.convertUnsignedByteToInt(data[position]);
				state = ID_VRN;
				break;
			case ID_VRN:
				// Any failure while decoding with the stored codepage, such as an unsupported
				// value, is reported as DTCO_PARSING_ERR_CP.
				try {
					vrn = ISO8859.getStringCP(data, position, dataLen[ID_VRN],
							(byte) vrnCodePage);
					state = ID_CURRENT_DATE_AND_TIME;
				} catch (Exception ex) {
					throw new ParsingException("DTCO_PARSING_ERR_CP");
				}
				break;
			case ID_CURRENT_DATE_AND_TIME:
				// Each time field is read as a 4-byte unsigned number into a long. getXmlStream
				// later treats these values as seconds.
				currentDateTime = Convert.convertUnsignedByteArrayToLong(data, position, dataLen[ID_CURRENT_DATE_AND_TIME]);
				state = ID_MIN_DOWNLOADABLE_PERIOD;
				break;
			case ID_MIN_DOWNLOADABLE_PERIOD:
				minDownloadablePeriod = Convert.convertUnsignedByteArrayToLong(data, position, dataLen[ID_MIN_DOWNLOADABLE_PERIOD]);
				state = ID_MAX_DOWNLOADABLE_PERIOD;
				break;
			case ID_MAX_DOWNLOADABLE_PERIOD:
				maxDownloadablePeriod = Convert.convertUnsignedByteArrayToLong(data, position, dataLen[ID_MIN_DOWNLOADABLE_PERIOD]);
				state = ID_CARD_SLOT_STATUS;
				break;
			case ID_CARD_SLOT_STATUS:
				cardSlotStatus = Convert.convertUnsignedByteToInt(data[position]);
				state = ID_DOWNLOADING_TIME;
				break;
			case ID_DOWNLOADING_TIME:
				downloadingTime = Convert.convertUnsignedByteArrayToLong(data, position, dataLen[ID_MIN_DOWNLOADABLE_PERIOD]);
				state = ID_CARD_TYPE;
				break;
			case ID_CARD_TYPE:
				cardType = Convert.convertUnsignedByteToInt(data[position]);
				state = ID_CARD_ISSUING_STATE;
				break;
			case ID_CARD_ISSUING_STATE:
				cardIssuingState = Convert.convertUnsignedByteToInt(data[position]);
				state = ID_CARD_DRIVER_IDENTIFICATION;
				break;
			case ID_CARD_DRIVER_IDENTIFICATION:
				// The 14 bytes are decoded with the default charset and trimmed, so leading and
				// trailing spaces are not kept.
				cardDriverIdentification = (new String(data, position,
						dataLen[ID_CARD_DRIVER_IDENTIFICATION])).trim();
				state = ID_CARD_REPLACEMENT_INDEX;
				break;
			case ID_CARD_REPLACEMENT_INDEX:
				// The byte is cast straight to char, so an ASCII byte keeps its character; for
				// example, 0x31 becomes '1'.
				cardReplacementIndex = (char) data[position];
				state = ID_CARD_RENEWAL_INDEX;
				break;
			case ID_CARD_RENEWAL_INDEX:
				cardRenewalIndex = (char) data[position];
				state = ID_WORKSHOP_OR_COMPANY_NAME_CODEPAGE;
				break;
			case ID_WORKSHOP_OR_COMPANY_NAME_CODEPAGE:
				companyNameCodepage = Convert
						.convertUnsignedByteToInt(data[position]);
				state = ID_WORKSHOP_OR_COMPANY_NAME;
				break;
			case ID_WORKSHOP_OR_COMPANY_NAME:
				// Uses the company-name codepage read in the previous state. The decoded text goes
				// through removeEndingWhitspaces and then trim(), so the stored name carries no
				// surrounding padding.
				try {
					companyName = ISO8859.getStringCP(data, position,
							dataLen[ID_WORKSHOP_OR_COMPANY_NAME],
							(byte) companyNameCodepage);
					companyName = removeEndingWhitspaces(companyName).trim();
					state = ID_NO_OF_COMPANY_LOCKS;
				} catch (Exception ex) {
					throw new ParsingException("DTCO_PARSING_ERR_CP");
				}
				break;
			case ID_NO_OF_COMPANY_LOCKS:
				// The count is read as unsigned (0 to 255) and then limited to 20 by
				// checkBoundaries. The lock list is created fresh here, replacing any list from an
				// earlier parse.
				stateLoops = Convert.convertUnsignedByteToInt(data[position]);
				checkBoundaries(ID_NO_OF_COMPANY_LOCKS, stateLoops);
				numberOfCompanyLocks = stateLoops;
				companyLocks = new ArrayList();
				state = ID_COMPANY_LOCK;
				break;
			case ID_COMPANY_LOCK:
				// With a count of zero, nothing is parsed: oldState becomes ID_END, so position
				// stays put and the next pass reads the control count from the same spot.
				if (stateLoops != 0) {
					stateLoops--;
					CompanyLock companyLock = new CompanyLock();
					companyLocks.add(companyLock);
					// CompanyLock.parseData returns the position after its record. The record must
					// have consumed exactly 98 bytes; otherwise the layout is out of step and
					// parsing fails.
					retVal = companyLock.parseData(data, position);
					if (retVal - position != dataLen[ID_COMPANY_LOCK])
						throw new ParsingException(
								"ERROR_PARSING_COMPANY_LOCK");
					position = retVal;
					if (stateLoops == 0)
						state = ID_NO_OF_CONTROLS;
				}
				// Prevents position from advancing by 98 a second time after the lock parser has
				// already moved it.
				oldState = ID_END;
				if (stateLoops == 0)
					state = ID_NO_OF_CONTROLS;
				break;
			case ID_NO_OF_CONTROLS:
				stateLoops = Convert.convertUnsignedByteToInt(data[position]);
				checkBoundaries(ID_NO_OF_CONTROLS, stateLoops);
				numberOfControls = stateLoops;
				// A count of zero gives an empty array, and the next pass goes straight to the
				// signature without consuming any bytes.
				controlActivities = new ControlActivity[numberOfControls];
				state = ID_CONTROLS;
				break;
			case ID_CONTROLS:
				if (stateLoops != 0) {
					// Decrementing before indexing fills the array backwards. With 3 controls, the
					// first record read lands in slot 2, then slot 1, then slot 0.
					stateLoops--;
					controlActivities[stateLoops] = new ControlActivity();
					retVal = controlActivities[stateLoops].parseData(
							data, position);
					// Each control record must consume exactly 31 bytes, or the following
					// signature offset would be wrong.
					if (retVal - position != dataLen[ID_CONTROLS])
						throw new ParsingException(
								"ERROR_PARSING_CONTROL_ACTIVITIES");
					position = retVal;
					oldState = ID_END;
				}
				// After the last control record, the state moves to the signature. oldState is
				// ID_END because position was already advanced by the control parser.
				if (stateLoops == 0) {
					oldState = ID_END;
					state = ID_SIGNATURE;
					stateLoops = 1;
				}
				break;
			case ID_SIGNATURE:
				// Copies the final 128 bytes into the inherited signature buffer, then ends the
				// state machine.
				System.arraycopy(data, position, signature, 0,
						dataLen[ID_SIGNATURE]);
				state = ID_END;
				break;
			}
			// Adds the length of the field just handled. After the SID byte, for instance,
			// position grows by dataLen[0] = 1.
			position = position + dataLen[oldState];
		}

		// Reached when the array ends before the signature has been read, for example when a count
		// promises more records than the data holds.
		if (state != ID_END)
			throw new ParsingException("DATASIZE_MISMATCH");

		// Keeps a copy of exactly the bytes consumed, from start up to the byte after the
		// signature.
		blockData = new byte[position - start];
		System.arraycopy(data, start, blockData, 0, position - start);

		dataParsed = true;

		// Returns the index of the first byte after this record, so a caller can parse the next
		// block from there.
		return position;
	}

	/**
	 * Returns tha data of the member state certificate
	 * 
	 * @return member State Certificate
	 */
	public byte[] getMemberStateCertificate() {
		return memberStateCertificate;
	}

	/**
	 * Returns the data of the VUCertificate
	 * 
	 * @return VUCertificate
	 */
	public byte[] getVuCertificate() {
		return vuCertificate;
	}

	/**
	 * Returns the Vehicle Identification Number
	 * 
	 * @return VehicleIdentificationNumber
	 */
	public String getVin() {
		// By default, strips the trailing padding that parseData leaves in the raw 17-character
		// value.
		return getVin(true);
	}

	/**
	 * Returns the Vehicle Identification Number
	 * 
	 * @param removeEndingWhitspaces
	 *            Set this to true to use the string with removed ending
	 *            whitespaces
	 * @return VehicleIdentificationNumber
	 */
	public String getVin(boolean removeEndingWhitspaces) {
		String retVal = "";
		if (removeEndingWhitspaces) {
			retVal = removeEndingWhitspaces(vin).trim();
		} else {
			retVal = vin;
		}
		return retVal;
	}

	/**
	 * Returns the Vehicle Registration Nation
	 * 
	 * @return VehicleRegistrationNation
	 */
	public int getVrnNation() {
		return vrnNation;
	}

	/**
	 * Returns the Vehicle Registration Number Codepage
	 * 
	 * @return VehicleRegistrationNumberCodepage
	 */
	public int getVrnCodePage() {
		return vrnCodePage;
	}

	/**
	 * Returns the Vehicle Registration Number
	 * 
	 * @return VehicleRegistrationNumber
	 */
	public String getVrn() {
		return getVrn(true);
	}

	/**
	 * Returns the Vehicle Registration Number
	 * 
	 * @param removeEndingWhitspaces
	 *            Set this to true to use the string with removed ending
	 *            whitespaces
	 * @return VehicleRegistrationNumber
	 */
	public String getVrn(boolean removeEndingWhitspaces) {
		String retVal = "";
		if (removeEndingWhitspaces) {
			retVal = removeEndingWhitspaces(vrn).trim();
		} else {
			retVal = vrn;
		}
		return retVal;
	}

	/**
	 * Returns the Current Date and Time
	 * 
	 * @return CurrentDateTime
	 */
	public long getCurrentDateTime() {
		return currentDateTime;
	}

	/**
	 * Returns the Min Downloadable Period
	 * 
	 * @return MinDownloadableTime
	 */
	public long getMinDownloadablePeriod() {
		return minDownloadablePeriod;
	}

	/**
	 * Returns the Max Downloadable Period
	 * 
	 * @return MaxDownloadableTime
	 */
	public long getMaxDownloadablePeriod() {
		return maxDownloadablePeriod;
	}

	/**
	 * Returns the status of the CardSlot
	 * 
	 * @return CardSlotStatus
	 */
	public int getCardSlotStatus() {
		return cardSlotStatus;
	}

	/**
	 * Returns the time of the last download
	 * 
	 * @return DownloadingTime
	 */
	public long getDownloadingTime() {
		return downloadingTime;
	}

	/**
	 * Returns the card type of the downloaded data
	 * 
	 * @return CardType
	 */
	public int getCardType() {
		return cardType;
	}

	/**
	 * Returns the state which issued the card
	 * 
	 * @return CardIssuingMemberState
	 */
	public int getCardIssuingState() {
		return cardIssuingState;
	}

	/**
	 * Returns the Card Driver Identification
	 * 
	 * @return CardDriverIdentification
	 */
	public String getCardDriverIdentification() {
		return cardDriverIdentification;
	}

	/**
	 * Returns the Card Replacement Index
	 * 
	 * @return CardReplacementIndex
	 */
	public char getCardReplacementIndex() {
		return cardReplacementIndex;
	}

	/**
	 * Returns the Card Renewal Index
	 * 
	 * @return CardRenewalIndex
	 */
	public char getCardRenewalIndex() {
		return cardRenewalIndex;
	}

	/**
	 * Returns the Name of the Company or Workshop
	 * 
	 * @return CompanyName
	 */
	public String getCompanyName() {
		return companyName;
	}

	/**
	 * Returns the number of company locks.
	 * 
	 * @return numberOfCompanyLocks
	 */
	public int getNumberOfCompanyLocks() {
		return numberOfCompanyLocks;
	}

	public CompanyLock[] getCompanyLocks() {
		// Requires parseData to have reached the lock-count byte, since the list is only created
		// there. The order follows the list, which getActivityAssignments may have sorted.
		CompanyLock[] compLocks = new CompanyLock[companyLocks.size()];
		for (int i = 0; i < compLocks.length; i++) {
			compLocks[i] = (CompanyLock) companyLocks.get(i);
		}
		return compLocks;
	}

	/**
	 * Returns the sorted company locks covering the downloadable period,
	 * with gaps between them filled by locks without a company name.
	 * 
	 * @return the company locks and gap ranges, or null on error
	 */
	public CompanyLock[] getActivityAssignments() {
		CompanyLock companyLock = null;
		List completeRangeList = new ArrayList();
		long start = getMinDownloadablePeriod();
		long end = getMaxDownloadablePeriod();

		// Sorting uses CompanyLock's own ordering and changes the shared list. Later calls to
		// getCompanyLocks and getXmlStream therefore also see the sorted order.
		Collections.sort(companyLocks);
		int i;
		// Walks the sorted locks while uncovered time remains. For example, with start 1000, end
		// 500000 and one lock from 100000 to 200000: 61000 < 100000, so a filler from 1000 to
		// 99999 is added, then the lock, and start becomes 200000. Once start reaches end, any
		// remaining locks are not added.
		for (i = 0; start < end && i < companyLocks.size(); i++) {
			companyLock = (CompanyLock) companyLocks.get(i);

			// A filler is added only when the gap exceeds 60000. With start 1000 and a lock-in
			// time of 50000, 61000 is not below 50000, so no filler is added and that short gap is
			// absorbed.
			if (start + 60000L < companyLock.getLockInTime()) {
				completeRangeList.add(new CompanyLock("", start,
						companyLock.getLockInTime() - 1));
			}

			start = companyLock.getLockOutTime();
			completeRangeList.add(companyLock);
		}

		try {
			// Adds a trailing filler from the last lock-out time to the end of the period. In the
			// example above, it covers 200000 to 500000, giving three entries in total.
			if (start < end)
				completeRangeList.add(new CompanyLock("", start, end));

			CompanyLock[] range = new CompanyLock[completeRangeList.size()];
			for (i = 0; i < completeRangeList.size(); i++) {
				range[i] = (CompanyLock) completeRangeList.get(i);
			}
			return range;
		} catch (Exception ex) {
			// Any failure while building the result is printed and turned into a null return, so
			// callers must check for null.
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the number of controls.
	 * 
	 * @return NoOfControls
	 */
	public int getNumberOfControls() {
		return numberOfControls;
	}

	/**
	 * Returns the data of the performed controls.
	 * 
	 * @return data of the performed controls.
	 */
	public ControlActivity[] getControlActivities() {
		return controlActivities;
	}

	@Override
	public byte[] getSignature() {
		return signature;
	}

	/**
	 * 
	 * Checks the maximum and minimum value of given fields and throws an
	 * exception if needed.
	 * 
	 * @param valueId
	 *            the identifier of the field to check
	 * @param value
	 *            the value to check
	 * @throws ParsingException
	 */
	private void checkBoundaries(int valueId, long value)
			throws ParsingException {
		// Both counts must lie between 0 and 20. Since they come from unsigned bytes, only the
		// upper limit can trip; a byte of 0x15, which is 21, is rejected.
		switch (valueId) {
		case ID_NO_OF_COMPANY_LOCKS:
			if (value < 0 || value > 20)
				throw new ParsingException("VALUE_NOOFCOMPANYLOCKS_OUT_OF_RANGE");
			break;
		case ID_NO_OF_CONTROLS:
			if (value < 0 || value > 20)
				throw new ParsingException("VALUE_NOOFCONTROLS_OUT_OF_RANGE");
			break;
		}
	}

	/**
	 * 
	 * Returns a full xml string as tree.
	 * 
	 * @param header
	 *            Set this to true to generate a xml document.
	 * @param showDataAsStoredInDownload
	 *            Set this to true to show times as raw values instead of
	 *            formatted dates.
	 * @return the xml string.
	 */
	public String getXmlStream(boolean header, boolean showDataAsStoredInDownload) {
		// Short date with medium time in the default locale and time zone. It is used only when
		// showDataAsStoredInDownload is false.
		DateFormat sdf = SimpleDateFormat.getDateTimeInstance(
				DateFormat.SHORT, DateFormat.MEDIUM);

		XmlStream xmlStream = new XmlStream();

		// Document start and end calls are made only for a standalone document, so that the
		// fragment can also be embedded in a larger stream.
		if (header) {
			xmlStream.setDTDPath("", "Overview", null);
			xmlStream.startDocument();
		}

		xmlStream.startElement("Overview", "Overview",
				"Overview", null);

		// Both certificates are written as element 0 of Convert.separateString with a length of
		// 194. The VIN goes through getVin(), so it is stripped.
		AttributesImplUtf attImpl = new AttributesImplUtf();
		attImpl.addAttribute(STR_MEMBERSTATE_CERTITIFACTE,
				STR_MEMBERSTATE_CERTITIFACTE, STR_MEMBERSTATE_CERTITIFACTE,
				"String", Convert.separateString(getMemberStateCertificate(),
						194)[0]);
		attImpl.addAttribute(STR_VU_CERTIFICATE, STR_VU_CERTIFICATE,
				STR_VU_CERTIFICATE, "String", Convert.separateString(
						getVuCertificate(), 194)[0]);
		attImpl.addAttribute(STR_VEHICLE_IDENTIFICATION_NUMBER,
				STR_VEHICLE_IDENTIFICATION_NUMBER,
				STR_VEHICLE_IDENTIFICATION_NUMBER, "String", getVin());
		xmlStream.setXmlValues(attImpl);

		xmlStream.startElement(STR_VEHICLE_REGISTRATION_IDENTIFICATION,
				STR_VEHICLE_REGISTRATION_IDENTIFICATION,
				STR_VEHICLE_REGISTRATION_IDENTIFICATION, null);
		// The same attribute object is reused, so it is cleared before each new element is filled.
		attImpl.clear();
		attImpl.addAttribute(STR_VEHICLE_REGISTRATION_NATION,
				STR_VEHICLE_REGISTRATION_NATION,
				STR_VEHICLE_REGISTRATION_NATION, "String",
				Integer.toString(getVrnNation()));
		attImpl.addAttribute(STR_VEHICLE_REGISTRATION_NUMBER_CODEPAGE,
				STR_VEHICLE_REGISTRATION_NUMBER_CODEPAGE,
				STR_VEHICLE_REGISTRATION_NUMBER_CODEPAGE, "String",
				Integer.toString(getVrnCodePage()));
		attImpl.addAttribute(STR_VEHICLE_REGISTRATION_NUMBER,
				STR_VEHICLE_REGISTRATION_NUMBER, STR_VEHICLE_REGISTRATION_NUMBER, "String", getVrn());
		xmlStream.setXmlValues(attImpl);
		xmlStream.endElement(STR_VEHICLE_REGISTRATION_IDENTIFICATION,
				STR_VEHICLE_REGISTRATION_IDENTIFICATION,
				STR_VEHICLE_REGISTRATION_IDENTIFICATION);

		if (showDataAsStoredInDownload) {
			xmlStream.setValueStart(Long.toString(getCurrentDateTime()),
					STR_CURRENT_DATE_TIME);
			xmlStream.setValueEnd(Long.toString(getCurrentDateTime()),
					STR_CURRENT_DATE_TIME);
		} else {
			// Multiplies the stored seconds by 1000 to get the milliseconds that Date expects; a
			// raw 60 becomes 60000.
			String dateTime = sdf.format(new Date(getCurrentDateTime() * 1000l));
			xmlStream.setValueStart(dateTime, STR_CURRENT_DATE_TIME);
			xmlStream.setValueEnd(dateTime, STR_CURRENT_DATE_TIME);
		}

		xmlStream.startElement(STR_VU_DOWNLOAD_PERIOD, STR_VU_DOWNLOAD_PERIOD,
				STR_VU_DOWNLOAD_PERIOD, null);

		if (showDataAsStoredInDownload) {
			xmlStream.setValueStart(Long.toString(getMinDownloadablePeriod()),
					STR_MIN_DOWNLOADABLE_PERIOD);
			xmlStream.setValueEnd(Long.toString(getMinDownloadablePeriod()),
					STR_MIN_DOWNLOADABLE_PERIOD);
			xmlStream.setValueStart(Long.toString(getMaxDownloadablePeriod()),
					STR_MAX_DOWNLOADABLE_PERIOD);
			xmlStream.setValueEnd(Long.toString(getMaxDownloadablePeriod()),
					STR_MAX_DOWNLOADABLE_PERIOD);
		} else {
			String dateTime = sdf.format(new Date(getMinDownloadablePeriod() * 1000l));
			xmlStream.setValueStart(dateTime,
					STR_MIN_DOWNLOADABLE_PERIOD);
			xmlStream.setValueEnd(dateTime,
					STR_MIN_DOWNLOADABLE_PERIOD);
			dateTime = sdf.format(new Date(getMaxDownloadablePeriod() * 1000l));
			xmlStream.setValueStart(dateTime,
					STR_MAX_DOWNLOADABLE_PERIOD);
			xmlStream.setValueEnd(dateTime,
					STR_MAX_DOWNLOADABLE_PERIOD);
		}
		xmlStream
				.endElement(STR_VU_DOWNLOAD_PERIOD, STR_VU_DOWNLOAD_PERIOD,
						STR_VU_DOWNLOAD_PERIOD);
		xmlStream.setValueStart(Integer.toString(getCardSlotStatus()),
				STR_CARD_SLOT_STATUS);
		xmlStream.setValueEnd(Integer.toString(getCardSlotStatus()),
				STR_CARD_SLOT_STATUS);

		xmlStream.startElement(STR_VU_DOWNLOAD_ACTIVITY, STR_VU_DOWNLOAD_ACTIVITY,
				STR_VU_DOWNLOAD_ACTIVITY, null);

		if (showDataAsStoredInDownload) {
			xmlStream.setValueStart(Long.toString(getDownloadingTime()),
					STR_DOWNLOADING_TIME);
			xmlStream.setValueEnd(Long.toString(getDownloadingTime()),
					STR_DOWNLOADING_TIME);
		} else {
			String dateTime = sdf.format(new Date(getDownloadingTime() * 1000l));
			xmlStream.setValueStart(dateTime,
					STR_DOWNLOADING_TIME);
			xmlStream.setValueEnd(dateTime,
					STR_DOWNLOADING_TIME);
		}

		attImpl.clear();
		attImpl.addAttribute(STR_EQUIPMENT_TYPE, STR_EQUIPMENT_TYPE,
				STR_EQUIPMENT_TYPE, "String", Integer
						.toString(getCardType()));
		attImpl.addAttribute(STR_CARD_ISSUING_MEMBERSTATE,
				STR_CARD_ISSUING_MEMBERSTATE,
				STR_CARD_ISSUING_MEMBERSTATE, "String", Integer
						.toString(getCardIssuingState()));
		attImpl.addAttribute(STR_FULL_CARD_NUMBER, STR_FULL_CARD_NUMBER,
				STR_FULL_CARD_NUMBER, "String",
				getCardDriverIdentification());
		xmlStream.setXmlValues(attImpl);
		xmlStream.endElement(STR_VU_DOWNLOAD_ACTIVITY, STR_VU_DOWNLOAD_ACTIVITY,
				STR_VU_DOWNLOAD_ACTIVITY);

		xmlStream.startElement(STR_VU_COMPANY_LOCKS_DATA,
				STR_VU_COMPANY_LOCKS_DATA, STR_VU_COMPANY_LOCKS_DATA, null);
		xmlStream.setValueStart(Integer.toString(numberOfCompanyLocks),
				STR_NO_OF_COMPANY_LOCKS);
		xmlStream.setValueEnd("", STR_NO_OF_COMPANY_LOCKS);
		// Iterates using numberOfCompanyLocks, in the current list order, which is the sorted
		// order once getActivityAssignments has run.
		for (int i = 0; i < numberOfCompanyLocks; i++) {
			xmlStream.startElement("VuCompanyLocksRecord",
					"VuCompanyLocksRecord", "VuCompanyLocksRecord",
					null);
			xmlStream.setXmlValues(((CompanyLockIf) companyLocks.get(i))
					.getAttributes(showDataAsStoredInDownload));
			xmlStream.endElement("VuCompanyLocksRecord",
					"VuCompanyLocksRecord", "VuCompanyLocksRecord");
		}
		xmlStream.endElement(STR_VU_COMPANY_LOCKS_DATA,
				STR_VU_COMPANY_LOCKS_DATA, STR_VU_COMPANY_LOCKS_DATA);

		xmlStream.startElement(STR_VU_CONTROL_ACTIVITY_DATA,
				STR_VU_CONTROL_ACTIVITY_DATA, STR_VU_CONTROL_ACTIVITY_DATA,
				null);
		xmlStream.setValueStart(Integer.toString(numberOfControls),
				STR_NO_OF_CONTROLS);
		xmlStream.setValueEnd("",
				STR_NO_OF_CONTROLS);
		// Writes controls by array index, so the first record written is the last one read from
		// the input.
		for (int i = 0; i < numberOfControls; i++) {
			xmlStream.startElement("VuControlActivityRecord",
					"VuControlActivityRecord",
					"VuControlActivityRecord", null);
			xmlStream.setXmlValues(controlActivities[i]
					.getAttributes(showDataAsStoredInDownload));
			xmlStream.endElement("VuControlActivityRecord",
					"VuControlActivityRecord",
					"VuControlActivityRecord");
		}
		xmlStream.endElement(STR_VU_CONTROL_ACTIVITY_DATA,
				STR_VU_CONTROL_ACTIVITY_DATA, STR_VU_CONTROL_ACTIVITY_DATA);

		// The signature is written as element 0 of Convert.separateString with a length of 194.
		xmlStream.setValueStart(Convert.separateString(getSignature(), 194)[0],
				STR_SIGNATURE);
		xmlStream.setValueEnd("",
				STR_SIGNATURE);

		xmlStream.endElement("Overview", "Overview",
				"Overview");
		if (header) {
			xmlStream.endDocument();
		}
		return xmlStream.getXmlString();
	}
}
