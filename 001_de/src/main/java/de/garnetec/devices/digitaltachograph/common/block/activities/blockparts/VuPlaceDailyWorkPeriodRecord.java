/*
 * Turns one 28-byte binary record into typed fields and hands them back through getters, setters
 * and a SAX Attributes view for XML output. The record holds a card type, issuing member state,
 * 16-byte card number, 4-byte entry time, entry type, country, region and 3-byte odometer.
 * parseData fills the fields in a fixed order, driven by the state constants and the dataLen
 * table. getAttributes and getCardIdentification only read the stored fields, so before parseData
 * or a setter runs they see the defaults of zero and the empty string.
 */
package de.garnetec.devices.digitaltachograph.common.block.activities.blockparts;

import de.ixsavio.tools.conversion.Convert;
import de.ixsavio.tools.xml.AttributesImplUtf;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.devices.digitaltachograph.common.block.activities.interfaces.VuPlaceDailyWorkPeriodRecordIf;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class VuPlaceDailyWorkPeriodRecord implements VuPlaceDailyWorkPeriodRecordIf {

	private static final String CLASSNAME = VuPlaceDailyWorkPeriodRecord.class.getName();
	private Logger logger = Logger.getLogger(CLASSNAME);

	/**
	 * Equals the sum of dataLen (1+1+16+4+1+1+1+3 = 28) and is compared with the whole array
	 * length, not with the bytes left after start; the per-field check inside the loop guards
	 * reads that run past the end.
	 */
	private static final int MIN_EXPECTED_DATASIZE = 28;

	/**
	 * Byte length of each field, indexed by the ID_ state constants below, so entries must stay in
	 * the same order as those constants.
	 */
	private static final int[] dataLen = { 1, 1, 16, 4, 1, 1, 1, 3, 0 };

	/**
	 * Each state id is both the parse step and the index into dataLen; the switch moves through
	 * them in ascending order until ID_END.
	 */
	private static final int ID_CARD_TYPE = 0;
	private static final int ID_CARD_ISSUING_MEMBERSTATE = 1;
	private static final int ID_CARD_NUMBER = 2;
	private static final int ID_ENTRY_TIME = 3;
	private static final int ID_ENTRY_TYPE_DAILY_WORK_PERIOD = 4;
	private static final int ID_DAILY_WORK_PERIOD_COUNTRY = 5;
	private static final int ID_DAILY_WORK_PERIOD_REGION = 6;
	private static final int ID_VEHICLE_ODOMETER_VALUE = 7;
	private static final int ID_END = 8;

	private static final String STR_FULL_CARD_NUMBER = "CardNumber";
	private static final String STR_ENTRY_TIME = "EntryTime";
	private static final String STR_ENTRY_TYPE_DAILY_WORK_PERIOD = "EntryTypeDailyWorkPeriod";
	private static final String STR_DAILY_WORK_PERIOD_COUNTRY = "DailyWorkPeriodCountry";
	private static final String STR_DAILY_WORK_PERIOD_REGION = "DailyWorkPeriodRegion";
	private static final String STR_VEHICLE_ODOMETER_VALUE = "VehicleOdometerValue";

	private int cardType = 0;
	private int cardIssuingMemberstate = 0;
	private String fullCardIdentification = "";
	private long entryTime = 0;
	private int entryTypeDailyWorkPeriod = 0;
	private int dailyWorkPeriodCountry = 0;
	private int dailyWorkPeriodRegion = 0;
	private long vehicleOdometerValue = 0;

	/**
	 * Reads one record starting at data[start] and returns the offset just past the last field
	 * read. For a complete record this is start + 28, so a caller can parse consecutive records by
	 * passing the result back in. Throws ParsingException when data is null or shorter than 28
	 * bytes, or when a field runs past the end of the array. The loop also stops early if the
	 * array ends just before a field, so the returned offset can then be less than start + 28.
	 */
	public int parseData(byte[] data, int start) throws ParsingException {
		int state = ID_CARD_TYPE;
		int oldState = state;
		int position = start;
		if (data != null && data.length >= MIN_EXPECTED_DATASIZE) {
			// each state reads one field, then position advances by that field's length
			while (state != ID_END && position < data.length) {
				oldState = state;
				// Checked before each read: with a 28-byte array and start 1, the odometer begins
				// at position 26 and needs 3 bytes, 26 + 3 = 29 > 28, so the exception is thrown.
				if (position + dataLen[state] > data.length) {
					throw new ParsingException("DATASIZE_MISMATCH");
				}
				switch (state) {
				case ID_CARD_TYPE:
					{
						cardType = Convert.convertUnsignedByteToInt(data[position]);
						state = ID_CARD_ISSUING_MEMBERSTATE;
						break;
					}
				case ID_CARD_ISSUING_MEMBERSTATE:
					{
						cardIssuingMemberstate = Convert.convertUnsignedByteToInt(data[position]);
						state = ID_CARD_NUMBER;
						break;
					}
				case ID_CARD_NUMBER:
					{
						// Decodes the 16 bytes with the platform default charset and trims
						// surrounding whitespace, so the stored number can be shorter than 16
						// characters.
						fullCardIdentification = new String(data, position, dataLen[ID_CARD_NUMBER]).trim();
						state = ID_ENTRY_TIME;
						break;
					}
				case ID_ENTRY_TIME:
					{
						// Four bytes read as an unsigned value into a long; getAttributes treats
						// this value as seconds when it formats a date.
						entryTime = Convert.convertUnsignedByteArrayToLong(data, position, dataLen[ID_ENTRY_TIME]);
						state = ID_ENTRY_TYPE_DAILY_WORK_PERIOD;
						break;
					}
				case ID_ENTRY_TYPE_DAILY_WORK_PERIOD:
					{
						entryTypeDailyWorkPeriod = Convert.convertUnsignedByteToInt(data[position]);
						state = ID_DAILY_WORK_PERIOD_COUNTRY;
						break;
					}
				case ID_DAILY_WORK_PERIOD_COUNTRY:
					{
						dailyWorkPeriodCountry = Convert.convertUnsignedByteToInt(data[position]);
						state = ID_DAILY_WORK_PERIOD_REGION;
						break;
					}
				case ID_DAILY_WORK_PERIOD_REGION:
					{
						dailyWorkPeriodRegion = Convert.convertUnsignedByteToInt(data[position]);
						state = ID_VEHICLE_ODOMETER_VALUE;
						break;
					}
				case ID_VEHICLE_ODOMETER_VALUE:
					{
						// Three-byte unsigned value, the last field; switching to ID_END ends the
						// loop after this read.
						vehicleOdometerValue = Convert.convertUnsignedByteArrayToLong(data, position, dataLen[ID_VEHICLE_ODOMETER_VALUE]);
						state = ID_END;
						break;
					}
				default:
					{
						break;
					}
				}
				// state already names the next field here, so oldState supplies the length of the
				// field just read: after the card number at start + 2, position becomes start +
				// 18.
				position = position + dataLen[oldState];
			}
		}
		else
		{
			throw new ParsingException("DATASIZE_MISMATCH");
		}
		return position;
	}

	public int getCardType() {
		return cardType;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public int getCardIssuingMemberstate() {
		return cardIssuingMemberstate;
	}

	public void setCardIssuingMemberstate(int cardIssuingMemberstate) {
		this.cardIssuingMemberstate = cardIssuingMemberstate;
	}

	public String getFullCardIdentification() {
		return fullCardIdentification;
	}

	public void setFullCardIdentification(String fullCardIdentification) {
		this.fullCardIdentification = fullCardIdentification;
	}

	public long getEntryTime() {
		return entryTime;
	}

	public void setEntryTime(long entryTime) {
		this.entryTime = entryTime;
	}

	public int getEntryTypeDailyWorkPeriod() {
		return entryTypeDailyWorkPeriod;
	}

	public void setEntryTypeDailyWorkPeriod(int entryTypeDailyWorkPeriod) {
		this.entryTypeDailyWorkPeriod = entryTypeDailyWorkPeriod;
	}

	public int getDailyWorkPeriodCountry() {
		return dailyWorkPeriodCountry;
	}

	public void setDailyWorkPeriodCountry(int dailyWorkPeriodCountry) {
		this.dailyWorkPeriodCountry = dailyWorkPeriodCountry;
	}

	public int getDailyWorkPeriodRegion() {
		return dailyWorkPeriodRegion;
	}

	public void setDailyWorkPeriodRegion(int dailyWorkPeriodRegion) {
		this.dailyWorkPeriodRegion = dailyWorkPeriodRegion;
	}

	public long getVehicleOdometerValue() {
		return vehicleOdometerValue;
	}

	public void setVehicleOdometerValue(long vehicleOdometerValue) {
		this.vehicleOdometerValue = vehicleOdometerValue;
	}

	/**
	 * Cuts the stored number to its first 13 characters, or 14 for card type 1, so a 16-character
	 * number of type 0 gives characters 0 to 12.
	 */
	public String getCardIdentification() {
		String retVal = "";
		int addOn = 0;
		// card type 1 has one additional character in its card number
		if (cardType == 1) {
			addOn = 1;
		}
		// A trimmed number shorter than the required length gives the empty string rather than a
		// partial prefix.
		if (getFullCardIdentification().length() >= 13 + addOn) {
			retVal = getFullCardIdentification().substring(0, 13 + addOn);
		}
		return retVal;
	}
	
	@Override
	public Attributes getAttributes(boolean showDataAsStoredInDownload) {
		// Short date with medium time in the default locale and time zone, built anew on each
		// call.
		DateFormat sdf = SimpleDateFormat.getDateTimeInstance(java.text.DateFormat.SHORT,
				java.text.DateFormat.MEDIUM);
		AttributesImplUtf attImpl = new AttributesImplUtf();
		// Goes through getFullCardNumber, so a number set to null by the setter appears as an
		// empty attribute value.
		attImpl.addAttribute(STR_FULL_CARD_NUMBER, STR_FULL_CARD_NUMBER, STR_FULL_CARD_NUMBER, "String",
				getFullCardNumber());
		// When true, the raw seconds value is written as a decimal string; otherwise it is
		// multiplied by 1000 into milliseconds and formatted, so entryTime 0 shows the epoch in
		// local time.
		if (showDataAsStoredInDownload) {
			attImpl.addAttribute(STR_ENTRY_TIME, STR_ENTRY_TIME, STR_ENTRY_TIME, "String", Long.toString(getEntryTime()));
		} else {
			attImpl.addAttribute(STR_ENTRY_TIME, STR_ENTRY_TIME, STR_ENTRY_TIME, "String", sdf.format(new Date(getEntryTime() * 1000)));
		}
		attImpl.addAttribute(STR_ENTRY_TYPE_DAILY_WORK_PERIOD, STR_ENTRY_TYPE_DAILY_WORK_PERIOD, STR_ENTRY_TYPE_DAILY_WORK_PERIOD, "String", Integer.toString(getEntryTypeDailyWorkPeriod()));
		attImpl.addAttribute(STR_DAILY_WORK_PERIOD_COUNTRY, STR_DAILY_WORK_PERIOD_COUNTRY, STR_DAILY_WORK_PERIOD_COUNTRY, "String", Integer.toString(getDailyWorkPeriodCountry()));
		attImpl.addAttribute(STR_DAILY_WORK_PERIOD_REGION, STR_DAILY_WORK_PERIOD_REGION, STR_DAILY_WORK_PERIOD_REGION, "String", Integer.toString(getDailyWorkPeriodRegion()));
		attImpl.addAttribute(STR_VEHICLE_ODOMETER_VALUE, STR_VEHICLE_ODOMETER_VALUE, STR_VEHICLE_ODOMETER_VALUE, "String", Long.toString(getVehicleOdometerValue()));
		return attImpl;
	}

	/**
	 * Guards against a null set through setFullCardIdentification; parseData itself always stores
	 * a non-null string.
	 */
	public String getFullCardNumber() {
		String retVal = "";
		if (fullCardIdentification != null) {
			retVal = fullCardIdentification;
		}
		return retVal;
	}
}
