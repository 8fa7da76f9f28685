/*
 * Decodes one fixed-layout binary record holding card holder names with their code pages, a card
 * number, time values, odometer readings, a slot number, previous vehicle data and a manual input
 * flag, and renders it as SAX attributes. parseData runs a small state machine over the byte array
 * and stores each decoded value in a field. The dataLen table both sizes each field and advances
 * the read position. The getters, the derived card-number parts and getAttributes then read those
 * fields, and setters let a caller fill a record without parsing. compareTo orders records by
 * insertion time, newest first.
 */
package de.garnetec.devices.digitaltachograph.common.block.activities.blockparts;

import de.ixsavio.tools.conversion.Convert;
import de.ixsavio.tools.conversion.ISO8859;
import de.ixsavio.tools.xml.AttributesImplUtf;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.devices.digitaltachograph.common.block.activities.interfaces.VuCardIWRecordIf;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class VuCardIWRecord implements Comparable, VuCardIWRecordIf {
	private static final String CLASSNAME = VuCardIWRecord.class.getName();
	private Logger logger = Logger.getLogger(CLASSNAME);
	
	/**
	 * Equals the sum of every dataLen entry (1+35+1+35+1+1+16+4+4+3+1+4+3+1+1+13+4+1+0 = 129), so
	 * it is the byte length of one complete record.
	 */
	private static final int MIN_EXPECTED_DATASIZE  = 129;
	/**
	 * Byte width of each field, indexed by the ID_ constants below. The order must match the state
	 * sequence in parseData, because a wrong width would shift every later field. The trailing 0
	 * gives ID_END an entry so the table covers every state index.
	 */
	private static final int[] dataLen = { 1, 35, 1, 35, 1, 1, 16, 4, 4, 3, 1, 4, 3, 1, 1, 13, 4, 1, 0 };
	/**
	 * Each value is both a parseData state and the index of that field's width in dataLen, so
	 * these constants and dataLen must be reordered together.
	 */
	private static final int ID_CARD_HOLDER_SURNAME_CP           = 0;
	private static final int ID_CARD_HOLDER_SURNAME               = 1;
	private static final int ID_CARD_HOLDER_FIRSTNAME_CP         = 2;
	private static final int ID_CARD_HOLDER_FIRSTNAME             = 3;
	private static final int ID_CARD_TYPE                         = 4;
	private static final int ID_CARD_ISSUING_MEMBERSTATE          = 5;
	private static final int ID_CARD_NUMBER                       = 6;
	private static final int ID_CARD_EXPIRY_DATE                  = 7;
	private static final int ID_CARD_INSERTION_DATE               = 8;
	private static final int ID_VEHICLE_ODOMETER_AT_INSERTION     = 9;
	private static final int ID_CARD_SLOT_NUMBER                  = 10;
	private static final int ID_CARD_WITHDRAWAL_TIME              = 11;
	private static final int ID_VEHICLE_ODOMETER_AT_WITHDRAWAL    = 12;
	private static final int ID_PREV_VEHICLE_INFO_VRN_NATION      = 13;
	private static final int ID_PREV_VEHICLE_INFO_VRN_CP          = 14;
	private static final int ID_PREV_VEHICLE_INFO_VRN             = 15;
	private static final int ID_PREV_CARD_WITHRAWAL_TIME          = 16;
	private static final int ID_MANUAL_INPUT_FLAG                 = 17;
	private static final int ID_END                               = 18;
	
	/**
	 * Attribute names used by getAttributes; card type and issuing member state have no entry and
	 * are not emitted there.
	 */
	private static final String STR_CARD_HOLDER_SURNAME_CP            = "CardHolderSurnameCodePage";
	private static final String STR_CARD_HOLDER_SURNAME                = "CardHolderSurname";
	private static final String STR_CARD_HOLDER_FIRSTNAME_CP          = "CardHolderFirstNamesCodePage";
	private static final String STR_CARD_HOLDER_FIRSTNAME              = "CardHolderFirstNames";
	private static final String STR_FULL_CARD_NUMBER                   = "CardNumber";
	private static final String STR_CARD_EXPIRY_DATE                   = "CardExpiryDate";
	private static final String STR_CARD_INSERTION_DATE                = "CardInsertionTime";
	private static final String STR_VEHICLE_ODOMETER_AT_INSERTION      = "VehicleOdometerValueAtInsertion";
	private static final String STR_CARD_SLOT_NUMBER                   = "CardSlotNumber";
	private static final String STR_CARD_WITHDRAWAL_TIME               = "CardWithdrawalTime";
	private static final String STR_VEHICLE_ODOMETER_AT_WITHDRAWAL     = "VehicleOdometerValueAtWithdrawal";
	private static final String STR_PREV_VEHICLE_INFO_VRN_NATION       = "PreviousVehicleInfoVehicleRegistrationNation";
	private static final String STR_PREV_VEHICLE_INFO_VRN_CP           = "PreviousVehicleInfoVehicleRegistrationNumberCodePage";
	private static final String STR_PREV_VEHICLE_INFO_VRN              = "PreviousVehicleInfoVehicleRegistrationNumber";
	private static final String STR_PREV_CARD_WITHRAWAL_TIME           = "PreviousVehicleInfoCardWithdrawalTime";
	private static final String STR_MANUAL_INPUT_FLAG                  = "ManualInputFlag";
	
	/**
	 * Strings start as "" and numbers as 0, so a record that was never parsed still returns
	 * non-null strings from the guarded getters.
	 */
	private int cardHolderSurNameCP                = 0;
	private String cardHolderSurName               = "";
	private int cardHolderFirstNamesCP             = 0;
	private String cardHolderFirstNames            = "";
	private int cardType                           = 0;
	private int CardIssuingMemberstate             = 0;
	private String fullCardIdentification          = "";
	private long cardExpiryDate                    = 0;
	private long cardInsertionDate                 = 0;
	private int vehicleOdometerValueAtInsertion    = 0;
	private int cardSlotNumber                     = 0;
	private long cardWithdrawalTime                = 0;
	private int vehicleOdometerValueAtWithdrawal   = 0;
	private int prevVehicleInfoVehicleRegistrationNation = 0;
	private int prevVehicleInfoVvehicleRegistrationNumberCP = 0;
	private String prevVehicleInfoVvehicleRegistrationNumber = "";
	private long   prevVehicleInfoVcardWithdrawalTime = 0;
	private int manualInputFlag                       = 0;

	/**
	 * Reads one record beginning at start and returns the index just past it, e.g. 129 for start 0
	 * with a complete record, so a caller can read consecutive records by passing the result back
	 * in. Each loop pass decodes the field for the current state, selects the next state, then
	 * advances position by the width of the field just read. A null array or one shorter than 129
	 * bytes throws ParsingException with DATASIZE_MISMATCH before anything is read.
	 */
	public int parseData(byte[] data, int start) throws ParsingException {
		int state = 0;
		// oldState keeps the state decoded in this pass, because by the time position is advanced,
		// state already names the next field.
		int oldState = state;
		int position = start;
		
		if(data == null || data.length < MIN_EXPECTED_DATASIZE)
			throw new ParsingException("DATASIZE_MISMATCH");
		
		// Ends once the manual input flag sets ID_END, or earlier if position reaches the array
		// end; in the early case the returned position marks where reading stopped and the later
		// fields keep their previous values.
		while(state != ID_END && position < data.length){
			oldState = state;
			switch(state){
			case ID_CARD_HOLDER_SURNAME_CP:
				// The code page byte is read unsigned (0..255) and stored first, because the
				// surname pass that follows decodes with it.
				cardHolderSurNameCP = Convert.convertUnsignedByteToInt(data[position]);
				state = ID_CARD_HOLDER_SURNAME;
				break;
			case ID_CARD_HOLDER_SURNAME:
				// Decodes 35 bytes with the code page stored one pass earlier; trailing blanks and
				// NUL characters are stripped.
				cardHolderSurName = getCodepagedString(data, position, ID_CARD_HOLDER_SURNAME, cardHolderSurNameCP);
				state = ID_CARD_HOLDER_FIRSTNAME_CP;
				break;
			case ID_CARD_HOLDER_FIRSTNAME_CP:
				cardHolderFirstNamesCP = Convert.convertUnsignedByteToInt(data[position]);
				state = ID_CARD_HOLDER_FIRSTNAME;
				break;
			case ID_CARD_HOLDER_FIRSTNAME:
				cardHolderFirstNames = getCodepagedString(data, position, ID_CARD_HOLDER_FIRSTNAME, cardHolderFirstNamesCP);
				state = ID_CARD_TYPE;
				break;
			case ID_CARD_TYPE:
				cardType = Convert.convertUnsignedByteToInt(data[position]);
				state = ID_CARD_ISSUING_MEMBERSTATE;
				break;
			case ID_CARD_ISSUING_MEMBERSTATE:
				CardIssuingMemberstate = Convert.convertUnsignedByteToInt(data[position]);
				state = ID_CARD_NUMBER;
				break;
			case ID_CARD_NUMBER:
				// Uses the platform default charset rather than a code page, then trims, so the
				// stored number can be shorter than 16 characters; the index getters below depend
				// on its length.
				fullCardIdentification = new String(data, position, dataLen[ID_CARD_NUMBER]).trim();
				state = ID_CARD_EXPIRY_DATE;
				break;
			case ID_CARD_EXPIRY_DATE:
				// Four bytes combined into an unsigned long by Convert; getAttributes later treats
				// this and the other time values as seconds.
				cardExpiryDate = Convert.convertUnsignedByteArrayToLong(data, position, dataLen[ID_CARD_EXPIRY_DATE]);
				state = ID_CARD_INSERTION_DATE;
				break;
			case ID_CARD_INSERTION_DATE:
				cardInsertionDate = Convert.convertUnsignedByteArrayToLong(data, position, dataLen[ID_CARD_INSERTION_DATE]);
				state = ID_VEHICLE_ODOMETER_AT_INSERTION;
				break;
			case ID_VEHICLE_ODOMETER_AT_INSERTION:
				// Three-byte odometer value read as an unsigned int, so it is at most 16777215.
				vehicleOdometerValueAtInsertion = Convert.convertUnsignedByteArrayToInt(data, position, dataLen[ID_VEHICLE_ODOMETER_AT_INSERTION]);
				state = ID_CARD_SLOT_NUMBER;
				break;
			case ID_CARD_SLOT_NUMBER:
				// isDriverSlotInserted and isCoDriverSlotInserted test this value for 0 and 1.
				cardSlotNumber = Convert.convertUnsignedByteToInt(data[position]);
				state = ID_CARD_WITHDRAWAL_TIME;
				break;
			case ID_CARD_WITHDRAWAL_TIME:
				cardWithdrawalTime = Convert.convertUnsignedByteArrayToLong(data, position, dataLen[ID_CARD_WITHDRAWAL_TIME]);
				state = ID_VEHICLE_ODOMETER_AT_WITHDRAWAL;
				break;
			case ID_VEHICLE_ODOMETER_AT_WITHDRAWAL:
				vehicleOdometerValueAtWithdrawal = Convert.convertUnsignedByteArrayToInt(data, position, dataLen[ID_VEHICLE_ODOMETER_AT_WITHDRAWAL]);
				state = ID_PREV_VEHICLE_INFO_VRN_NATION;
				break;
			case ID_PREV_VEHICLE_INFO_VRN_NATION:
				prevVehicleInfoVehicleRegistrationNation = Convert.convertUnsignedByteToInt(data[position]);
				state=ID_PREV_VEHICLE_INFO_VRN_CP;
				break;
			case ID_PREV_VEHICLE_INFO_VRN_CP:
				prevVehicleInfoVvehicleRegistrationNumberCP = Convert.convertUnsignedByteToInt(data[position]);
				state=ID_PREV_VEHICLE_INFO_VRN;
				break;
			case ID_PREV_VEHICLE_INFO_VRN:
				// Decodes the 13-byte registration number with the code page read in the previous
				// pass.
				prevVehicleInfoVvehicleRegistrationNumber = getCodepagedString(data, position, ID_PREV_VEHICLE_INFO_VRN, prevVehicleInfoVvehicleRegistrationNumberCP);
				state=ID_PREV_CARD_WITHRAWAL_TIME;
				break;
			case ID_PREV_CARD_WITHRAWAL_TIME:
				prevVehicleInfoVcardWithdrawalTime = Convert.convertUnsignedByteArrayToLong(data, position, dataLen[ID_PREV_CARD_WITHRAWAL_TIME]);
				state = ID_MANUAL_INPUT_FLAG;
				break;
			case ID_MANUAL_INPUT_FLAG:
				manualInputFlag = Convert.convertUnsignedByteToInt(data[position]);
				// Setting ID_END ends the loop after this pass's position step, so for a complete
				// record position finishes at start + 129.
				state = ID_END;
				break;
			// Not reached while the loop runs, since state stays within 0..17 there and ID_END
			// stops the loop first.
			default:
				break;
			}
			// Example: after the surname pass oldState is 1, so position moves 35 bytes, from
			// start + 1 to start + 36.
			position += dataLen[oldState];
		}
		
		return position;
	}

	/**
	 * Decodes dataLen[lenId] bytes at position with code page cp, narrowed to a byte, then strips
	 * trailing whitespace and NUL characters and trims the start. Any exception during decoding
	 * becomes a ParsingException with DTCO_PARSING_ERR_CP; the original exception is not attached
	 * as its cause.
	 */
	protected String getCodepagedString(byte[] data, int position, int lenId, int cp) throws ParsingException {
		String retVal;
		try {
			retVal = ISO8859.getStringCP(data, position, dataLen[lenId], (byte) cp);
			// Trailing whitespace and NUL characters go first via removeEndingWhitspaces; trim
			// then also drops leading characters up to U+0020.
			retVal = removeEndingWhitspaces(retVal).trim();
		} catch(Exception ex) {
			throw new ParsingException("DTCO_PARSING_ERR_CP");
		}
		return retVal;
	}

	/**
	 * Removes trailing whitespaces and NULL-character from the given
	 * string and returns the trimed string.
	 *
	 * @param text The text to be trimmed.
	 * @return The trimmed text.
	 */
	protected String removeEndingWhitspaces(String text){
		int i;
		// Moves i back from the end while the character before i is whitespace or NUL. For "AB"
		// followed by a space and two NUL characters, i stops at 2 and "AB" is returned; an
		// all-blank string yields "".
		for(i = text.length(); i > 0 && (Character.isWhitespace(text.charAt(i - 1)) || text.charAt(i - 1) == '\0'); i--);
		return text.substring(0, i);
	}

	@Override
	public int getCardHolderSurNameCP() {
		return cardHolderSurNameCP;
	}

	public void setCardHolderSurNameCP(int cardHolderSurNameCP) {
		this.cardHolderSurNameCP = cardHolderSurNameCP;
	}

	@Override
	public String getCardHolderSurName() {
		// Returns "" if the field were ever null, matching the setter, so callers such as
		// getAttributes receive a non-null string.
		String retVal = "";
		if(cardHolderSurName != null)
			retVal = cardHolderSurName;
		return retVal;
	}

	/**
	 * A null argument is stored as "", keeping the field non-null.
	 */
	public void setCardHolderSurName(String cardHolderSurName) {
		if(cardHolderSurName != null)
			this.cardHolderSurName = cardHolderSurName;
		else 
			this.cardHolderSurName = "";
	}

	@Override
	public int getCardHolderFirstNamesCP() {
		return cardHolderFirstNamesCP;
	}

	public void setCardHolderFirstNamesCP(int cardHolderFirstNamesCP) {
		this.cardHolderFirstNamesCP = cardHolderFirstNamesCP;
	}

	@Override
	public String getCardHolderFirstNames() {
		String retVal = "";
		if(cardHolderFirstNames != null)
			retVal = cardHolderFirstNames;
		return retVal;
	}

	/**
	 * Null becomes "", as with the surname setter.
	 */
	public void setCardHolderFirstNames(String cardHolderFirstNames) {
		if(cardHolderFirstNames != null)
			this.cardHolderFirstNames = cardHolderFirstNames;
		else
			this.cardHolderFirstNames = "";
	}

	@Override
	public String getFullCardNumber() {
		String retVal = "";
		if(fullCardIdentification != null)
			retVal = fullCardIdentification;
		return retVal;
	}

	/**
	 * Keeps the field non-null, which getCardIdentification and the three index getters rely on
	 * because they call length() on it without a null check.
	 */
	public void setFullCardIdentification(String fullCardIdentification) {
		if(fullCardIdentification != null)
			this.fullCardIdentification = fullCardIdentification;
		else
			this.fullCardIdentification = "";
	}

	@Override
	public long getCardExpiryDate() {
		return cardExpiryDate;
	}
		
	public void setCardExpiryDate(long cardExpiryDate) {
		this.cardExpiryDate = cardExpiryDate;
	}

	@Override
	public long getCardInsertionDate() {
		return cardInsertionDate;
	}

	public void setCardInsertionDate(long cardInsertionDate) {
		this.cardInsertionDate = cardInsertionDate;
	}

	@Override
	public int getVehicleOdometerValueAtInsertion() {
		return vehicleOdometerValueAtInsertion;
	}

	public void setVehicleOdometerValueAtInsertion(int vehicleOdometerValueAtInsertion) {
		this.vehicleOdometerValueAtInsertion = vehicleOdometerValueAtInsertion;
	}

	@Override
	public int getCardSlotNumber() {
		return cardSlotNumber;
	}

	public void setCardSlotNumber(int cardSlotNumber) {
		this.cardSlotNumber = cardSlotNumber;
	}

	@Override
	public long getCardWithdrawalTime() {
		return cardWithdrawalTime;
	}

	public void setCardWithdrawalTime(long cardWithdrawalTime) {
		this.cardWithdrawalTime = cardWithdrawalTime;
	}

	@Override
	public int getVehicleOdometerValueAtWithdrawal() {
		return vehicleOdometerValueAtWithdrawal;
	}

	public void setVehicleOdometerValueAtWithdrawal(int vehicleOdometerValueAtWithdrawal) {
		this.vehicleOdometerValueAtWithdrawal = vehicleOdometerValueAtWithdrawal;
	}
	
	@Override
	public int getPrevVehicleInfoVehicleRegistrationNation() {
		return prevVehicleInfoVehicleRegistrationNation;
	}

	public void setPrevVehicleInfoVehicleRegistrationNation(int prevVehicleInfoVehicleRegistrationNation) {
		this.prevVehicleInfoVehicleRegistrationNation = prevVehicleInfoVehicleRegistrationNation;
	}

	@Override
	public int getPrevVehicleInfoVvehicleRegistrationNumberCP() {
		return prevVehicleInfoVvehicleRegistrationNumberCP;
	}

	public void setPrevVehicleInfoVvehicleRegistrationNumberCP(int prevVehicleInfoVvehicleRegistrationNumberCP) {
		this.prevVehicleInfoVvehicleRegistrationNumberCP = prevVehicleInfoVvehicleRegistrationNumberCP;
	}

	@Override
	public String getPrevVehicleInfoVvehicleRegistrationNumber() {
		return prevVehicleInfoVvehicleRegistrationNumber;
	}

	public void setPrevVehicleInfoVvehicleRegistrationNumber(String prevVehicleInfoVvehicleRegistrationNumber) {
		this.prevVehicleInfoVvehicleRegistrationNumber = prevVehicleInfoVvehicleRegistrationNumber;
	}

	@Override
	public long getPrevVehicleInfoVcardWithdrawalTime() {
		return prevVehicleInfoVcardWithdrawalTime;
	}

	public void setPrevVehicleInfoVcardWithdrawalTime(long prevVehicleInfoVcardWithdrawalTime) {
		this.prevVehicleInfoVcardWithdrawalTime = prevVehicleInfoVcardWithdrawalTime;
	}

	@Override
	public int getManualInputFlag() {
		return manualInputFlag;
	}
	
	/**
	 * True only for slot value 0; any value other than 0 or 1 makes both slot tests false.
	 */
	@Override
	public boolean isDriverSlotInserted() {
		return cardSlotNumber == 0;
	}
	
	@Override
	public boolean isCoDriverSlotInserted() {
		return cardSlotNumber == 1;
	}
	
	/**
	 * True only for a flag value of exactly 1; 0 and every other value count as no manual entries.
	 */
	@Override
	public boolean hasManualEntries() {
		return manualInputFlag == 1;
	}
	
	public void setManualInputFlag(int manualInputFlag) {
		this.manualInputFlag = manualInputFlag;
	}
	
	@Override
	public Attributes getAttributes(boolean showDataAsStoredInDownload) {
		// A fresh formatter per call, so no formatter state is shared between calls or threads.
		DateFormat sdf = SimpleDateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
		AttributesImplUtf attImpl = new AttributesImplUtf();
		attImpl.addAttribute(STR_CARD_HOLDER_SURNAME_CP, 
				STR_CARD_HOLDER_SURNAME_CP, 
				STR_CARD_HOLDER_SURNAME_CP, 
				"String", 
				Integer.toString(getCardHolderSurNameCP()));
		attImpl.addAttribute(STR_CARD_HOLDER_SURNAME, 
				STR_CARD_HOLDER_SURNAME, 
				STR_CARD_HOLDER_SURNAME, 
				"String", 
				getCardHolderSurName());
		attImpl.addAttribute(STR_CARD_HOLDER_FIRSTNAME_CP, 
				STR_CARD_HOLDER_FIRSTNAME_CP, 
				STR_CARD_HOLDER_FIRSTNAME_CP, 
				"String", 
				Integer.toString(getCardHolderFirstNamesCP()));
		attImpl.addAttribute(STR_CARD_HOLDER_FIRSTNAME, 
				STR_CARD_HOLDER_FIRSTNAME, 
				STR_CARD_HOLDER_FIRSTNAME, 
				"String", 
				getCardHolderFirstNames());
		attImpl.addAttribute(STR_FULL_CARD_NUMBER, 
				STR_FULL_CARD_NUMBER, 
				STR_FULL_CARD_NUMBER, 
				"String", 
				getFullCardNumber());
		// The raw branch and the formatted branch use the same attribute name, so consumers see
		// one CardExpiryDate in either mode.
		if(showDataAsStoredInDownload)
			attImpl.addAttribute(STR_CARD_EXPIRY_DATE, 
					STR_CARD_EXPIRY_DATE, 
					STR_CARD_EXPIRY_DATE, 
					"String", 
					Long.toString(getCardExpiryDate()));
		else
			attImpl.addAttribute(STR_CARD_EXPIRY_DATE, 
					STR_CARD_EXPIRY_DATE, 
					STR_CARD_EXPIRY_DATE, 
					"String", 
					sdf.format(new Date(getCardExpiryDate() * 1000)));
		if(showDataAsStoredInDownload)
			attImpl.addAttribute(STR_CARD_INSERTION_DATE, 
					STR_CARD_INSERTION_DATE, 
					STR_CARD_INSERTION_DATE, 
					"String", 
					Long.toString(getCardInsertionDate()));
		else
			attImpl.addAttribute(STR_CARD_INSERTION_DATE, 
					STR_CARD_INSERTION_DATE, 
					STR_CARD_INSERTION_DATE, 
					"String", 
					sdf.format(new Date(getCardInsertionDate() * 1000)));
		// This attribute carries the odometer reading at insertion under its own name.
		attImpl.addAttribute(STR_VEHICLE_ODOMETER_AT_INSERTION, 
				STR_VEHICLE_ODOMETER_AT_INSERTION, 
				STR_VEHICLE_ODOMETER_AT_INSERTION, 
				"String", 
				Integer.toString(getVehicleOdometerValueAtInsertion()));
		// Written as the raw slot number; the driver and co-driver meaning is available only
		// through the two slot tests.
		attImpl.addAttribute(STR_CARD_SLOT_NUMBER, 
				STR_CARD_SLOT_NUMBER, 
				STR_CARD_SLOT_NUMBER, 
				"String", 
				Integer.toString(getCardSlotNumber()));
		if(showDataAsStoredInDownload)
			attImpl.addAttribute(STR_CARD_WITHDRAWAL_TIME, 
					STR_CARD_WITHDRAWAL_TIME, 
					STR_CARD_WITHDRAWAL_TIME, 
					"String", 
					Long.toString(getCardWithdrawalTime()));
		else
			attImpl.addAttribute(STR_CARD_WITHDRAWAL_TIME, 
					STR_CARD_WITHDRAWAL_TIME, 
					STR_CARD_WITHDRAWAL_TIME, 
					"String", 
					sdf.format(new Date(getCardWithdrawalTime() * 1000)));
		attImpl.addAttribute(STR_VEHICLE_ODOMETER_AT_WITHDRAWAL, 
				STR_VEHICLE_ODOMETER_AT_WITHDRAWAL, 
				STR_VEHICLE_ODOMETER_AT_WITHDRAWAL, 
				"String", 
				Integer.toString(getVehicleOdometerValueAtWithdrawal()));
		attImpl.addAttribute(STR_PREV_VEHICLE_INFO_VRN_NATION, 
				STR_PREV_VEHICLE_INFO_VRN_NATION, 
				STR_PREV_VEHICLE_INFO_VRN_NATION, 
				"String", 
				Integer.toString(getPrevVehicleInfoVehicleRegistrationNation()));
		attImpl.addAttribute(STR_PREV_VEHICLE_INFO_VRN_CP, 
				STR_PREV_VEHICLE_INFO_VRN_CP, 
				STR_PREV_VEHICLE_INFO_VRN_CP, 
				"String", 
				Integer.toString(getPrevVehicleInfoVvehicleRegistrationNumberCP()));
		attImpl.addAttribute(STR_PREV_VEHICLE_INFO_VRN, 
				STR_PREV_VEHICLE_INFO_VRN, 
				STR_PREV_VEHICLE_INFO_VRN, 
				"String", 
				getPrevVehicleInfoVvehicleRegistrationNumber());
		// Formatted the same way as the other three time fields, so a stored 0 renders as the
		// epoch itself.
		if(showDataAsStoredInDownload)
			attImpl.addAttribute(STR_PREV_CARD_WITHRAWAL_TIME, 
					STR_PREV_CARD_WITHRAWAL_TIME, 
					STR_PREV_CARD_WITHRAWAL_TIME, 
					"String", 
					Long.toString(getPrevVehicleInfoVcardWithdrawalTime()));
		else
			attImpl.addAttribute(STR_PREV_CARD_WITHRAWAL_TIME, 
					STR_PREV_CARD_WITHRAWAL_TIME, 
					STR_PREV_CARD_WITHRAWAL_TIME, 
					"String", 
					sdf.format(new Date(getPrevVehicleInfoVcardWithdrawalTime() * 1000)));
		// Emitted as the stored number in both modes, like the code pages, odometer values, slot
		// and nation.
		attImpl.addAttribute(STR_MANUAL_INPUT_FLAG, 
				STR_MANUAL_INPUT_FLAG, 
				STR_MANUAL_INPUT_FLAG, 
				"String", 
				Integer.toString(getManualInputFlag()));
		
		return attImpl;
	}

	@Override
	public int getCardType() {
		return cardType;
	}
	
	public void setCardType(int cardType){
		this.cardType = cardType;
	}

	@Override
	public int getCardIssuingMemberstate() {
		return CardIssuingMemberstate;
	}
	
	public void setCardIssuingMemberstate(int CardIssuingMemberstate){
		this.CardIssuingMemberstate = CardIssuingMemberstate;
	}

	@Override
	public String getFullCardIdentification() {
		return fullCardIdentification;
	}

	@Override
	public String getCardIdentification() {
		String retVal = "";
		int addOn = 0;
		if(cardType == 1)
			addOn = 1;
		// A shorter stored number, possible after the trim in parseData, yields "" rather than a
		// partial value.
		if(getFullCardIdentification().length() >= 13+addOn)
			retVal = getFullCardIdentification().substring(0, 13+addOn);
		return retVal;
	}

	@Override
	public String getCardRenewalIndex() {
		String retVal = "";
		if(getFullCardIdentification().length() >= 16)
			retVal = getFullCardIdentification().substring(15, 16);
		return retVal;
	}

	@Override
	public String getCardReplacementIndex() {
		String retVal = "";
		if(getFullCardIdentification().length() >= 15)
			retVal = getFullCardIdentification().substring(14, 15);
		return retVal;
	}

	@Override
	public String getCardConsecutiveIndex() {
		String retVal = "";
		if(cardType != 1){
			if(getFullCardIdentification().length() >= 14)
				retVal = getFullCardIdentification().substring(13, 14);
		}
		return retVal;
	}
	
	@Override
	public int compareTo(Object obj) {
		int retVal = 0;
		long objCardInsertionDate = ((VuCardIWRecord) obj).cardInsertionDate;
		if(objCardInsertionDate < cardInsertionDate)
			retVal = -1;
		else 
			if(objCardInsertionDate > cardInsertionDate)
				retVal = 1;
		else
			retVal = 0;
		return retVal;
	}
}
