/*
 * Decodes one fixed-layout calibration record from a byte array into fields, exposes them through
 * boxed getters and matching string getters, and builds SAX attributes for export. parseData walks
 * a state machine whose state numbers double as indexes into dataLen, so each state reads its
 * field at the current position and the loop then advances by that field's width. Timestamps are
 * stored as milliseconds after multiplying the decoded seconds by 1000. getAttributes either
 * prints those millisecond values or formats them as date-time text. Many interface members have
 * no backing field and return fixed placeholders such as 0, an empty string or null.
 */
package de.garnetec.devices.digitaltachograph.common.block.technicaldata;

import de.ixsavio.tools.conversion.Convert;
import de.ixsavio.tools.conversion.ISO8859;
import de.ixsavio.tools.xml.AttributesImplUtf;
import de.garnetec.devices.annex1bcommon.CalibrationRecordIf;
import de.garnetec.devices.chipcard.exception.ParsingException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xml.sax.Attributes;

/**
 * 
 * Class holds Calibration Record data
 * 
 */
public class CalibrationRecord implements CalibrationRecordIf
{
	/** Expected data length */
	private static final int EXPECTED_LENGTH = 164;
	// element identifier
	private static final int ID_CALIBRATION_PURPOSE = 0;
	/**
	 * Codepage states come just before the text they describe, and the value read there selects
	 * how the next state's 35 bytes are decoded; the state order here must match the next-state
	 * assignments in parseData and the order of dataLen.
	 */
	private static final int ID_WORKSHOPNAME_CODEPAGE = 1;
	private static final int ID_WORKSHOPNAME = 2;
	private static final int ID_WORKSHOPADDRESS_CODEPAGE = 3;
	private static final int ID_WORKSHOPADDRESS = 4;

	/**
	 * States 5 to 10 form the card block: a type byte, an issuing state byte, a 14-byte
	 * identification text, two single-byte indexes and a 4-byte expiry time.
	 */
	private static final int ID_CARD_TYPE = 5;

	private static final int ID_CARD_ISSUING_STATE = 6;
	/**
	 * This identifier is also the index of the 14-byte width in dataLen, like every other state
	 * number.
	 */
	private static final int ID_DRIVER_IDENTIFICATION_STATE = 7;
	private static final int ID_CARD_REPLACEMENT_INDEX = 8;
	private static final int ID_CARD_RENEWAL_INDEX = 9;
	private static final int ID_CARD_EXPIRY_DATE = 10;
	private static final int ID_VIN = 11;
	private static final int ID_VRN_NATION = 12;
	private static final int ID_VRN_NUMBER_CODEPAGE = 13;
	private static final int ID_VRN = 14;
	/**
	 * W, K and L are each two bytes wide and are decoded as unsigned integers.
	 */
	private static final int ID_W = 15;
	private static final int ID_K = 16;
	private static final int ID_L = 17;
	/**
	 * The tyre size text takes 15 bytes and is followed by the single authorised-speed byte.
	 */
	private static final int ID_TYRE_SIZE = 18;
	private static final int ID_AUTHORISED_SPEED = 19;
	private static final int ID_OLD_ODOMETER_VALUE = 20;
	private static final int ID_NEW_ODOMETER_VALUE = 21;
	/**
	 * The two time values and the next calibration date are each 4 bytes of seconds, turned into
	 * milliseconds when parsed.
	 */
	private static final int ID_OLD_TIME_VALUE = 22;
	private static final int ID_NEW_TIME_VALUE = 23;
	private static final int ID_NEXT_CALIBRATION_DATE = 24;
	/**
	 * Terminal state whose dataLen width is 0; once parseData assigns it, the loop ends.
	 */
	private static final int ID_END = 25;
	// string identifier for xml export
	private static final String STR_CALIBRATION_PURPOSE = "CalibrationPurpose";
	/**
	 * Names of the exported XML attributes; getAttributes uses each one as both the local name and
	 * the qualified name.
	 */
	private static final String STR_WORSOP_NAME_CODEPAGE = "WorkshopNameCodepage";
	private static final String STR_WORKSHOP_NAME = "WorkshopName";
	private static final String STR_WORKSHOP_ADDRESS_CODEPAGE = "WorkshopAddressCodepage";
	private static final String STR_WORKSHOP_ADDRESS = "WorkshopAddress";

	/**
	 * The card type and the 14-byte identification text are exported as EquipmentType and
	 * WorkshopCardNumber, names that differ from their field names.
	 */
	private static final String STR_CARD_TYPE = "EquipmentType";
	private static final String STR_CARD_ISSUING_MEMBERSTATE = "WorkshopCardIssuingMemberState";
	private static final String STR_FULL_CARD_NUMBER = "WorkshopCardNumber";
	private static final String STR_CARD_EXPIRY_DATE = "WorkshopCardExpiryDate";
	private static final String STR_VEHICLE_IDENTIFICATION_NUMBER = "VehicleIdentificationNumber";
	private static final String STR_VEHICLE_REGISTRATION_NATION = "VehicleRegistrationNation";
	private static final String STR_VEHICLE_REGISTRATION_NUMBER_CODEPAGE = "VehicleRegistrationNumberCodepage";
	private static final String STR_VEHICLE_REGISTRATION_NUMBER = "VehicleRegistrationNumber";
	private static final String STR_W = "wVehicleCharacteristicConstant";
	private static final String STR_K = "kConstantOfRecordingEquipment";
	private static final String STR_L = "lTyreCircumference";
	private static final String STR_TYRE_SIZE = "TyreSize";
	private static final String STR_AUTHORISED_SPEED = "AuthorizedSpeed";
	private static final String STR_OLD_ODOMETER_VALUE = "OldOdometerValue";
	private static final String STR_NEW_ODOMETER_VALUE = "NewOdometerValue";
	/**
	 * These names carry either raw millisecond numbers or formatted date-time text, depending on
	 * the flag given to getAttributes.
	 */
	private static final String STR_OLD_TIME_VALUE = "OldTimeValue";
	private static final String STR_NEW_TIME_VALUE = "NewTimeValue";
	private static final String STR_NEXT_CALIBRATION_DATE = "NextCalibrationDate";

	/** Length of each data type */
	private static final int dataLen[] =
	{ 1, 1, 35, 1, 35, 1, 1, 14, 1, 1, 4, 17, 1, 1, 13, 2, 2, 2, 15, 1, 3, 3, 4, 4, 4, 0 };

	/** Calibration purpose */
	int calibrationPurpose = 0xff;
	/** Workshop Name Codepage */
	int workshopNameCodepage = 0;
	/** Workshop Name */
	String workshopName = "";
	/** Workshop Address Codepage */
	int workshopAddresCodepage = 0;
	/** Workshop Address */
	String workshopAddres = "";
	/** Card type */
	int cardType = 0;
	/** Driver Identification */
	String driverIdentification = "";
	/** Card Replacement Index */
	char cardReplacementIndex = 0x20;
	/** Card Renewal Index */
	char cardRenewalIndex = 0x20;
	/** Card Issuing Member State */
	int cardIssuingMemberstate = 0;
	/** Card Expiry Date given in Milliseconds since 1970 */
	long workshopCardExpiryDate = 0;
	/** Vehicle Identification Number */
	String vin = "";
	/** Vehicle Registration Nation Value */
	int vrnNation = 0;
	/** Vehicle Registration Codepage */
	byte vrnCodepage = 0;
	/** Vehicle Registration Number */
	String vrn = "";
	/** W */
	int w = 0;
	/** K */
	int k = 0;
	/** L */
	int l = 0;
	/** Tyre Size */
	String tyreSize = "";
	/** Authorised Speed */
	int authorisedSpeed = 0;
	/** Old Odometer Value */
	int oldOdometer = 0;
	/** New Odometer Value */
	int newOdometer = 0;
	/** Old Time Value */
	long oldTimeValue = 0;
	/** New Time Value */
	long newTimeValue = 0;
	/** Next Calibration Date Given in Milliseconds since 1970 */
	long nextCalibrationDate = 0;

	/**
	 * Decodes the record starting at start and returns the index just past the last field, which
	 * is start plus the sum of all dataLen widths, so a caller can continue reading at that index.
	 * Fields decoded before a failing step keep their new values, so a call that throws can leave
	 * the object partly updated.
	 */
	public int parseData(byte[] data, int start) throws ParsingException
	{
		// state selects the field to read next; oldstate keeps the field just read, so the advance
		// after the switch uses its width rather than the width of the next state.
		int state = 0;
		int oldstate = state;
		int position = start;
		// check length
		if ((start + EXPECTED_LENGTH) > data.length)
		{
			// Thrown before any field is touched when fewer than EXPECTED_LENGTH bytes remain
			// after start.
			throw new ParsingException("TO_LESS_DATA");
		}
		while (state != ID_END)
		{
			// Captured before the switch changes state, because the switch always moves state to
			// the following field.
			oldstate = state;
			switch (state)
			{
			case ID_CALIBRATION_PURPOSE:
				// The unsigned conversion keeps single-byte values in the range 0 to 255, so a raw
				// 0xFF byte yields 255 rather than -1.
				calibrationPurpose = Convert.convertUnsignedByteToInt(data[position]);
				state = ID_WORKSHOPNAME_CODEPAGE;
				break;
			case ID_WORKSHOPNAME_CODEPAGE:
				workshopNameCodepage = Convert.convertUnsignedByteToInt(data[position]);
				state = ID_WORKSHOPNAME;
				break;
			case ID_WORKSHOPNAME:
				try
				{
					// The codepage int is narrowed back to a byte for the decoder. Any exception
					// from decoding or trimming is rethrown as a ParsingException with the
					// codepage error key, and the original exception is not kept.
					workshopName = ISO8859.getStringCP(data, position, dataLen[state], (byte) workshopNameCodepage);
					// Trailing NUL and whitespace padding is removed first. trim then also strips
					// leading characters at or below the space character.
					workshopName = removeEndingWhitspaces(workshopName).trim();
				}
				catch (Exception ex)
				{
					throw new ParsingException("DTCO_PARSING_ERR_CP");
				}
				state = ID_WORKSHOPADDRESS_CODEPAGE;
				break;
			case ID_WORKSHOPADDRESS_CODEPAGE:
				// Read just like the name codepage; it applies only to the 35 address bytes that
				// follow.
				workshopAddresCodepage = Convert.convertUnsignedByteToInt(data[position]);
				state = ID_WORKSHOPADDRESS;
				break;
			case ID_WORKSHOPADDRESS:
				try
				{
					workshopAddres = ISO8859.getStringCP(data, position, dataLen[state], (byte) workshopAddresCodepage);
					workshopAddres = removeEndingWhitspaces(workshopAddres).trim();
				}
				catch (Exception ex)
				{
					throw new ParsingException("DTCO_PARSING_ERR_CP");
				}
				state = ID_CARD_TYPE;
				break;
			case ID_CARD_TYPE:
				// Stored as an unsigned number and exported under the EquipmentType attribute.
				cardType = Convert.convertUnsignedByteToInt(data[position]);
				state = ID_CARD_ISSUING_STATE;
				break;
			case ID_CARD_ISSUING_STATE:
				cardIssuingMemberstate = Convert.convertUnsignedByteToInt(data[position]);
				state = ID_DRIVER_IDENTIFICATION_STATE;
				break;
			case ID_DRIVER_IDENTIFICATION_STATE:
				// Decoded with the platform default charset and trimmed, unlike the name, address
				// and registration texts, whose decoding depends on a codepage byte.
				driverIdentification = new String(data, position, dataLen[state]).trim();
				state = ID_CARD_REPLACEMENT_INDEX;
				break;
			case ID_CARD_REPLACEMENT_INDEX:
				// Casting a signed byte to char sign-extends it, so 0x41 becomes 'A' but bytes
				// from 0x80 upward become chars from U+FF80 upward.
				cardReplacementIndex = (char) data[position];
				state = ID_CARD_RENEWAL_INDEX;
				break;
			case ID_CARD_RENEWAL_INDEX:
				cardRenewalIndex = (char) data[position];
				state = ID_CARD_EXPIRY_DATE;
				break;
			case ID_CARD_EXPIRY_DATE:
				// Four bytes of seconds are turned into milliseconds; a decoded value of 1000 is
				// stored as 1000000, which getAttributes can hand straight to new Date.
				workshopCardExpiryDate = Convert.convertUnsignedByteArrayToLong(data, position, dataLen[state]) * 1000;
				state = ID_VIN;
				break;
			case ID_VIN:
				// The width 17 is written as a literal here and must stay equal to
				// dataLen[ID_VIN], because the position advance uses the table, not this literal.
				vin = Convert.convertUnsignedByteArrayToString(data, position, 17);
				state = ID_VRN_NATION;
				break;
			case ID_VRN_NATION:
				vrnNation = Convert.convertUnsignedByteToInt(data[position]);
				state = ID_VRN_NUMBER_CODEPAGE;
				break;
			case ID_VRN_NUMBER_CODEPAGE:
				// Kept as the signed raw byte and passed to the decoder unchanged; getVrnCodepage
				// widens it, so a stored 0xFF reads back as -1.
				vrnCodepage = data[position];
				state = ID_VRN;
				break;
			case ID_VRN:
				try
				{
					// Decodes the 13 registration bytes with the codepage read in the previous
					// state, so the order of these two states is required.
					vrn = ISO8859.getStringCP(data, position, dataLen[state], vrnCodepage);
					vrn = removeEndingWhitspaces(vrn).trim();

				}
				catch (Exception ex)
				{
					throw new ParsingException("DTCO_PARSING_ERR_CP");
				}
				state = ID_W;
				break;
			case ID_W:
				// Each of W, K and L uses the literal width 2, which must match its dataLen entry
				// for the advance to land on the next field.
				w = Convert.convertUnsignedByteArrayToInt(data, position, 2);
				state = ID_K;
				break;
			case ID_K:
				k = Convert.convertUnsignedByteArrayToInt(data, position, 2);
				state = ID_L;
				break;
			case ID_L:
				l = Convert.convertUnsignedByteArrayToInt(data, position, 2);
				state = ID_TYRE_SIZE;
				break;
			case ID_TYRE_SIZE:
				// Tyre size uses the table width of 15 and is stored without trimming, so any
				// padding bytes decoded by the helper stay in the value.
				tyreSize = Convert.convertUnsignedByteArrayToString(data, position, dataLen[state]);
				state = ID_AUTHORISED_SPEED;
				break;
			case ID_AUTHORISED_SPEED:
				authorisedSpeed = Convert.convertUnsignedByteToInt(data[position]);
				state = ID_OLD_ODOMETER_VALUE;
				break;
			case ID_OLD_ODOMETER_VALUE:
				// The literal 3 must match dataLen[ID_OLD_ODOMETER_VALUE]; a three-byte unsigned
				// value fits in an int with room to spare.
				oldOdometer = Convert.convertUnsignedByteArrayToInt(data, position, 3);
				state = ID_NEW_ODOMETER_VALUE;
				break;
			case ID_NEW_ODOMETER_VALUE:
				newOdometer = Convert.convertUnsignedByteArrayToInt(data, position, 3);
				state = ID_OLD_TIME_VALUE;
				break;
			case ID_OLD_TIME_VALUE:
				// Converted to milliseconds in the same way as the expiry date, so the getters and
				// setters for all time fields work in milliseconds.
				oldTimeValue = Convert.convertUnsignedByteArrayToLong(data, position, 4) * 1000;
				state = ID_NEW_TIME_VALUE;
				break;
			case ID_NEW_TIME_VALUE:
				newTimeValue = Convert.convertUnsignedByteArrayToLong(data, position, 4) * 1000;
				state = ID_NEXT_CALIBRATION_DATE;
				break;
			case ID_NEXT_CALIBRATION_DATE:
				nextCalibrationDate = Convert.convertUnsignedByteArrayToLong(data, position, 4) * 1000;
				// The last field: once this iteration's 4-byte advance is done, the loop condition
				// ends the parse.
				state = ID_END;
				break;
			case ID_END:
				// nothing to do
				break;
			default:
				// Guards against a next-state value that has no case in the switch.
				throw new ParsingException("INTERNAL_PARSING_ERROR");
			}
			// Advances by the width of the field just read; using state here would move by the
			// next field's width and shift every later field.
			position += dataLen[oldstate];
		}
		// Position now points just past the next calibration date.
		return position;
	}

	/**
	 * Interface member with no backing field in this record; it returns an empty string, and the
	 * serial-number and part-number members further down return fixed zeros or empty strings.
	 */
	@Override
	public String getAppNo()
	{
		return "";
	}

	/**
	 * Boxes the stored value, so the result is never null and its Str getter always gives the
	 * number's text; before parsing it is 255 from the field initialiser.
	 */
	@Override
	public Integer getCalibrationPurpose()
	{
		return new Integer(calibrationPurpose);
	}

	@Override
	public String getVin()
	{
		return vin;
	}

	/**
	 * Widening the signed byte means raw values from 0x80 upward come back negative, unlike the
	 * other codepages, which are stored unsigned.
	 */
	@Override
	public Integer getVrnCodepage()
	{
		return new Integer(vrnCodepage);
	}

	@Override
	public String getVrn()
	{
		return vrn;
	}

	@Override
	public Integer getW()
	{
		return new Integer(w);
	}

	@Override
	public Integer getK()
	{
		return new Integer(k);
	}

	@Override
	public Integer getL()
	{
		return new Integer(l);
	}

	@Override
	public String getTyreSize()
	{
		return tyreSize;
	}

	@Override
	public Integer getAuthorisedSpeed()
	{
		return new Integer(authorisedSpeed);
	}

	@Override
	public Integer getOldOdometer()
	{
		return new Integer(oldOdometer);
	}

	@Override
	public Integer getNewOdometer()
	{
		return new Integer(newOdometer);
	}

	/**
	 * The time getters return milliseconds, as stored by parseData or the setters.
	 */
	@Override
	public Long getOldTimeValue()
	{
		return new Long(oldTimeValue);
	}

	@Override
	public Long getNewTimeValue()
	{
		return new Long(newTimeValue);
	}

	@Override
	public Long getNextCalibrationDate()
	{
		return new Long(nextCalibrationDate);
	}

	@Override
	public Integer getCardType()
	{
		return new Integer(cardType);
	}

	@Override
	public String getDriverIdentification()
	{
		return driverIdentification;
	}

	/**
	 * Before any parse, both index getters return a space, from the field initialisers.
	 */
	@Override
	public Character getCardReplacementIndex()
	{
		return new Character(cardReplacementIndex);
	}

	@Override
	public Character getCardRenewalIndex()
	{
		return new Character(cardRenewalIndex);
	}

	@Override
	public Integer getCardIssuingMemberstate()
	{
		return new Integer(cardIssuingMemberstate);
	}

	@Override
	public Long getWorkshopCardExpiryDate()
	{
		return new Long(workshopCardExpiryDate);
	}

	@Override
	public String getWorkshopName()
	{
		return workshopName;
	}

	@Override
	public String getWorkshopAddress()
	{
		return workshopAddres;
	}

	/**
	 * Returns 0 whatever is passed to setCalibrationNumber, which stores nothing.
	 */
	@Override
	public Integer getCalibrationNumber()
	{
		return new Integer(0);
	}

	@Override
	public Integer getSensorSerialNumberManufacturerCode()
	{
		return new Integer(0);
	}

	@Override
	public Integer getSensorSerialNumberMonth()
	{
		return new Integer(0);
	}

	@Override
	public Integer getSensorSerialNumberType()
	{
		return new Integer(0);
	}

	@Override
	public Integer getVuSerialNumberManufacturerCode()
	{
		return new Integer(0);
	}

	@Override
	public Integer getVuSerialNumberMonth()
	{
		return new Integer(0);
	}

	@Override
	public Integer getVuSerialNumberType()
	{
		return new Integer(0);
	}

	@Override
	public Long getSensorSerialNumber()
	{
		return new Long(0);
	}

	@Override
	public Long getVuSerialNumber()
	{
		return new Long(0);
	}

	@Override
	public String getVuPartNumber()
	{
		return "";
	}

	public void setCalibrationNumber(int calibrationnumber)
	{
		return;
	}

	@Override
	public String getDate()
	{
		return "";
	}

	/**
	 * The Float, Integer and Boolean members from here to getKorrWert return null, so their Str
	 * getters produce an empty string.
	 */
	@Override
	public Integer getTcotyp()
	{
		return null;
	}

	@Override
	public Float getV()
	{
		return null;
	}

	@Override
	public Float getV1()
	{
		return null;
	}

	@Override
	public Float getV2()
	{
		return null;
	}

	@Override
	public Float getV3()
	{
		return null;
	}

	@Override
	public Integer getWegstrecke()
	{
		return null;
	}

	@Override
	public Float getKorrekturwert()
	{
		return null;
	}

	@Override
	public Boolean getBremse()
	{
		return null;
	}

	/**
	 * The String-typed members in this group return an empty string rather than null.
	 */
	@Override
	public String getReifentyp()
	{
		return "";
	}

	/**
	 * A primitive return type cannot be null, so 0 is returned here.
	 */
	@Override
	public int getSdsType()
	{
		return 0;
	}

	@Override
	public Integer getN1wert()
	{
		return null;
	}

	@Override
	public Integer getNwert()
	{
		return null;
	}

	@Override
	public Integer getAwert()
	{
		return null;
	}

	@Override
	public Float getClkgang()
	{
		return null;
	}

	@Override
	public String getErzeugnisschluessel()
	{
		return "";
	}

	@Override
	public Integer getKalt()
	{
		return null;
	}

	@Override
	public Float getKorrWert()
	{
		return null;
	}

	/**
	 * Returns a boxed zero rather than null, so getRollenAnpassungStr gives "0".
	 */
	@Override
	public Integer getRollenAnpassung()
	{
		return new Integer(0);
	}

	/**
	 * Every Str getter follows one pattern: fetch the boxed value, return its toString, or return
	 * an empty string when the getter gives null; here the char is never null, so a space index
	 * becomes a one-space string.
	 */
	@Override
	public String getCardRenewalIndexStr()
	{
		String retValStr = "";
		Character retVal = getCardRenewalIndex();
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	@Override
	public String getCardReplacementIndexStr()
	{
		String retValStr = "";
		Character retVal = getCardReplacementIndex();
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	@Override
	public String getAuthorisedSpeedStr()
	{
		Integer retVal = getAuthorisedSpeed();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	@Override
	public String getCalibrationNumberStr()
	{
		Integer retVal = getCalibrationNumber();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	@Override
	public String getCalibrationPurposeStr()
	{
		Integer retVal = getCalibrationPurpose();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	@Override
	public String getCardIssuingMemberstateStr()
	{
		Integer retVal = getCardIssuingMemberstate();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	@Override
	public String getCardTypeStr()
	{
		Integer retVal = getCardType();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	@Override
	public String getKStr()
	{
		Integer retVal = getK();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	@Override
	public String getLStr()
	{
		Integer retVal = getL();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	@Override
	public String getNewOdometerStr()
	{
		Integer retVal = getNewOdometer();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	@Override
	public String getOldOdometerStr()
	{
		Integer retVal = getOldOdometer();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	/**
	 * The serial-number Str getters print "0" rather than an empty string, because their getters
	 * return a boxed zero.
	 */
	@Override
	public String getSensorSerialNumberManufacturerCodeStr()
	{
		Integer retVal = getSensorSerialNumberManufacturerCode();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	@Override
	public String getSensorSerialNumberMonthStr()
	{
		Integer retVal = getSensorSerialNumberMonth();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	@Override
	public String getSensorSerialNumberTypeStr()
	{
		Integer retVal = getSensorSerialNumberType();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	@Override
	public String getVrnCodepageStr()
	{
		Integer retVal = getVrnCodepage();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	@Override
	public String getVuSerialNumberManufacturerCodeStr()
	{
		Integer retVal = getVuSerialNumberManufacturerCode();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	@Override
	public String getVuSerialNumberMonthStr()
	{
		Integer retVal = getVuSerialNumberMonth();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	@Override
	public String getVuSerialNumberTypeStr()
	{
		Integer retVal = getVuSerialNumberType();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	@Override
	public String getWStr()
	{
		Integer retVal = getW();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	/**
	 * The time Str getters print the stored milliseconds as a plain number, the same text
	 * getAttributes uses when showDataAsStoredInDownload is true.
	 */
	@Override
	public String getNewTimeValueStr()
	{
		Long retVal = getNewTimeValue();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	@Override
	public String getNextCalibrationDateStr()
	{
		Long retVal = getNextCalibrationDate();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	@Override
	public String getOldTimeValueStr()
	{
		Long retVal = getOldTimeValue();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	@Override
	public String getSensorSerialNumberStr()
	{
		Long retVal = getSensorSerialNumber();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	@Override
	public String getVuSerialNumberStr()
	{
		Long retVal = getVuSerialNumber();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	@Override
	public String getWorkshopCardExpiryDateStr()
	{
		Long retVal = getWorkshopCardExpiryDate();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	/**
	 * String-valued Str getters return the value itself; only a null stored through a setter
	 * becomes an empty string.
	 */
	@Override
	public String getDriverIdentificationStr()
	{
		String retVal = getDriverIdentification();
		String retValStr = "";
		if (retVal != null) retValStr = retVal;
		return retValStr;
	}

	@Override
	public String getTyreSizeStr()
	{
		String retVal = getTyreSize();
		String retValStr = "";
		if (retVal != null) retValStr = retVal;
		return retValStr;
	}

	@Override
	public String getVinStr()
	{
		String retVal = getVin();
		String retValStr = "";
		if (retVal != null) retValStr = retVal;
		return retValStr;
	}

	@Override
	public String getVrnStr()
	{
		String retVal = getVrn();
		String retValStr = "";
		if (retVal != null) retValStr = retVal;
		return retValStr;
	}

	@Override
	public String getVuPartNumberStr()
	{
		String retVal = getVuPartNumber();
		String retValStr = "";
		if (retVal != null) retValStr = retVal;
		return retValStr;
	}

	@Override
	public String getWorkshopAddressStr()
	{
		String retVal = getWorkshopAddress();
		String retValStr = "";
		if (retVal != null) retValStr = retVal;
		return retValStr;
	}

	@Override
	public String getWorkshopNameStr()
	{
		String retVal = getWorkshopName();
		String retValStr = "";
		if (retVal != null) retValStr = retVal;
		return retValStr;
	}

	/**
	 * getDate returns an empty string, so this always yields an empty string too.
	 */
	@Override
	public String getDateStr()
	{
		String retVal = getDate();
		String retValStr = "";
		if (retVal != null) retValStr = retVal;
		return retValStr;
	}

	/**
	 * Null from getTcotyp becomes an empty string here.
	 */
	@Override
	public String getTcotypStr()
	{
		Integer retVal = getTcotyp();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	@Override
	public String getVStr()
	{
		Float retVal = getV();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	@Override
	public String getV1Str()
	{
		Float retVal = getV1();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	@Override
	public String getV2Str()
	{
		Float retVal = getV2();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	@Override
	public String getV3Str()
	{
		Float retVal = getV3();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	@Override
	public String getWegstreckeStr()
	{
		Integer retVal = getWegstrecke();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	@Override
	public String getKorrekturwertStr()
	{
		Float retVal = getKorrekturwert();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	@Override
	public String getBremseStr()
	{
		Boolean retVal = getBremse();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	@Override
	public String getReifentypStr()
	{
		String retVal = getReifentyp();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	/**
	 * getSdsType returns a primitive, so the boxed value is never null and the result is always
	 * "0".
	 */
	@Override
	public String getSdsTypeStr()
	{
		Integer retVal = new Integer(getSdsType());
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	@Override
	public String getN1wertStr()
	{
		Integer retVal = getN1wert();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	@Override
	public String getNwertStr()
	{
		Integer retVal = getNwert();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	@Override
	public String getAwertStr()
	{
		Integer retVal = getAwert();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	@Override
	public String getClkgangStr()
	{
		Float retVal = getClkgang();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	@Override
	public String getErzeugnisschluesselStr()
	{
		String retVal = getErzeugnisschluessel();
		String retValStr = "";
		if (retVal != null) retValStr = retVal;
		return retValStr;
	}

	@Override
	public String getKaltStr()
	{
		Integer retVal = getKalt();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	@Override
	public String getKorrWertStr()
	{
		Float retVal = getKorrWert();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	@Override
	public String getRollenAnpassungStr()
	{
		Integer retVal = getRollenAnpassung();
		String retValStr = "";
		if (retVal != null) retValStr = retVal.toString();
		return retValStr;
	}

	/**
	 * Boxes the unsigned nation byte read by parseData, 0 to 255 after parsing.
	 */
	@Override
	public Integer getVrnNation()
	{
		return new Integer(vrnNation);
	}

	/**
	 * No null check is needed because getVrnNation always boxes a primitive.
	 */
	@Override
	public String getVrnNationStr()
	{
		return getVrnNation().toString();
	}

	/**
	 * Removes trailing whitespace and null characters
	 * @param text
	 * @return the text without trailing whitespace and null characters
	 */
	protected String removeEndingWhitspaces(String text)
	{
		// Scans back from the end while the previous character is whitespace or NUL; for "AB"
		// followed by a space and two NULs, i falls from 5 to 2 and "AB" is returned. Empty or
		// all-padding input gives an empty string, and a null input throws NullPointerException at
		// text.length().
		int i;
		for (i = text.length(); i > 0 && (Character.isWhitespace(text.charAt(i-1)) || text.charAt(i-1) == '\0'); i--);
		return text.substring(0, i);
	}
	
	/**
	 * Builds a new attribute set on each call from the current field values. With
	 * showDataAsStoredInDownload true, the time fields are exported as raw millisecond numbers;
	 * otherwise they are exported as date-time text.
	 */
	public Attributes getAttributes(boolean showDataAsStoredInDownload)
	{
		// Created for each call in the default locale and time zone, with a short date and a
		// medium time; it is used only when showDataAsStoredInDownload is false.
		DateFormat sdf = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.MEDIUM);
		AttributesImplUtf attImpl = new AttributesImplUtf();
		// Every attribute repeats one name as URI, local name and qualified name, with type
		// String, and takes its value text from the getters.
		attImpl.addAttribute(STR_CALIBRATION_PURPOSE, STR_CALIBRATION_PURPOSE, STR_CALIBRATION_PURPOSE, "String", getCalibrationPurpose().toString());
		// The codepages are exported as plain numbers from the int getters, which have no Str
		// variants.
		attImpl.addAttribute(STR_WORSOP_NAME_CODEPAGE, STR_WORSOP_NAME_CODEPAGE, STR_WORSOP_NAME_CODEPAGE, "String", Integer.toString(getWorkshopNameCodepage()));
		attImpl.addAttribute(STR_WORKSHOP_NAME, STR_WORKSHOP_NAME, STR_WORKSHOP_NAME, "String", getWorkshopNameStr());
		attImpl.addAttribute(STR_WORKSHOP_ADDRESS_CODEPAGE, STR_WORKSHOP_ADDRESS_CODEPAGE, STR_WORKSHOP_ADDRESS_CODEPAGE, "String", Integer.toString(getWorkshopAddresCodepage()));
		attImpl.addAttribute(STR_WORKSHOP_ADDRESS, STR_WORKSHOP_ADDRESS, STR_WORKSHOP_ADDRESS, "String", getWorkshopAddressStr());
		attImpl.addAttribute(STR_CARD_TYPE, STR_CARD_TYPE, STR_CARD_TYPE, "String", getCardType().toString());
		attImpl.addAttribute(STR_CARD_ISSUING_MEMBERSTATE, STR_CARD_ISSUING_MEMBERSTATE, STR_CARD_ISSUING_MEMBERSTATE, "String", getCardIssuingMemberstate().toString());
		attImpl.addAttribute(STR_FULL_CARD_NUMBER, STR_FULL_CARD_NUMBER, STR_FULL_CARD_NUMBER, "String", getDriverIdentificationStr());
		// The expiry date follows the same flag as the three time fields below, but is added
		// before the vehicle attributes.
		if(showDataAsStoredInDownload)
		{
			attImpl.addAttribute(STR_CARD_EXPIRY_DATE, STR_CARD_EXPIRY_DATE, STR_CARD_EXPIRY_DATE, "String", getWorkshopCardExpiryDate().toString());	
		}
		else
		{
			// Reads the field directly, which gives the same value as getWorkshopCardExpiryDate.
			attImpl.addAttribute(STR_CARD_EXPIRY_DATE, STR_CARD_EXPIRY_DATE, STR_CARD_EXPIRY_DATE, "String", sdf.format(new Date(workshopCardExpiryDate)));	
		}
		attImpl.addAttribute(STR_VEHICLE_IDENTIFICATION_NUMBER, STR_VEHICLE_IDENTIFICATION_NUMBER, STR_VEHICLE_IDENTIFICATION_NUMBER, "String", getVin());
		attImpl.addAttribute(STR_VEHICLE_REGISTRATION_NATION, STR_VEHICLE_REGISTRATION_NATION, STR_VEHICLE_REGISTRATION_NATION, "String", getVrnNation().toString());
		attImpl.addAttribute(STR_VEHICLE_REGISTRATION_NUMBER_CODEPAGE, STR_VEHICLE_REGISTRATION_NUMBER_CODEPAGE, STR_VEHICLE_REGISTRATION_NUMBER_CODEPAGE, "String", getVrnCodepageStr());
		attImpl.addAttribute(STR_VEHICLE_REGISTRATION_NUMBER, STR_VEHICLE_REGISTRATION_NUMBER, STR_VEHICLE_REGISTRATION_NUMBER, "String", getVrn());
		attImpl.addAttribute(STR_W, STR_W, STR_W, "String", getWStr());
		attImpl.addAttribute(STR_K, STR_K, STR_K, "String", getKStr());
		attImpl.addAttribute(STR_L, STR_L, STR_L, "String", getLStr());
		attImpl.addAttribute(STR_TYRE_SIZE, STR_TYRE_SIZE, STR_TYRE_SIZE, "String", getTyreSizeStr());
		attImpl.addAttribute(STR_AUTHORISED_SPEED, STR_AUTHORISED_SPEED, STR_AUTHORISED_SPEED, "String", getAuthorisedSpeedStr());
		attImpl.addAttribute(STR_OLD_ODOMETER_VALUE, STR_OLD_ODOMETER_VALUE, STR_OLD_ODOMETER_VALUE, "String", getOldOdometerStr());
		attImpl.addAttribute(STR_NEW_ODOMETER_VALUE, STR_NEW_ODOMETER_VALUE, STR_NEW_ODOMETER_VALUE, "String", getNewOdometerStr());
		// In both branches the new time is added before the old time, so the attribute order
		// differs from the order of the fields.
		if(showDataAsStoredInDownload)
		{
			attImpl.addAttribute(STR_NEW_TIME_VALUE, STR_NEW_TIME_VALUE, STR_NEW_TIME_VALUE, "String", getNewTimeValueStr());
			attImpl.addAttribute(STR_OLD_TIME_VALUE, STR_OLD_TIME_VALUE, STR_OLD_TIME_VALUE, "String", getOldTimeValueStr());
			attImpl.addAttribute(STR_NEXT_CALIBRATION_DATE, STR_NEXT_CALIBRATION_DATE, STR_NEXT_CALIBRATION_DATE, "String", getNextCalibrationDateStr());			
		}
		else
		{
			// The formatted text depends on the default locale and time zone, so the same record
			// can export differently on another machine; a zero field is formatted as the epoch
			// instant.
			attImpl.addAttribute(STR_NEW_TIME_VALUE, STR_NEW_TIME_VALUE, STR_NEW_TIME_VALUE, "String", sdf.format(new Date(getNewTimeValue())));
			attImpl.addAttribute(STR_OLD_TIME_VALUE, STR_OLD_TIME_VALUE, STR_OLD_TIME_VALUE, "String", sdf.format(new Date(getOldTimeValue())));
			attImpl.addAttribute(STR_NEXT_CALIBRATION_DATE, STR_NEXT_CALIBRATION_DATE, STR_NEXT_CALIBRATION_DATE, "String", sdf.format(new Date(getNextCalibrationDate())));			
		}
		// The caller receives the implementation object typed as the SAX Attributes interface.
		return attImpl;
	}

	/**
	 * Sets the calibration purpose
	 * @param calibrationPurpose
	 */
	public void setCalibrationPurpose(int calibrationPurpose)
	{
		// The setters store values without any range check or trimming, and the next parseData
		// call overwrites them.
		this.calibrationPurpose = calibrationPurpose;
	}

	/**
	 * Gets the workshop name codepage
	 * @return the workshop name codepage
	 */
	public int getWorkshopNameCodepage()
	{
		// Returns the codepage as read, in the range 0 to 255 after parsing; it is exported as a
		// number and not applied again to the stored name.
		return workshopNameCodepage;
	}

	/**
	 * Sets the workshop name codepage
	 * @param workshopNameCodepage
	 */
	public void setWorkshopNameCodepage(int workshopNameCodepage)
	{
		// Changing the codepage does not decode workshopName again; it only changes the exported
		// codepage attribute.
		this.workshopNameCodepage = workshopNameCodepage;
	}

	/**
	 * Sets the workshop name
	 * @param workshopName
	 */
	public void setWorkshopName(String workshopName)
	{
		// The stored name is exported as is, so a value set here keeps any padding that parseData
		// would have trimmed.
		this.workshopName = workshopName;
	}

	/**
	 * Gets the workshop address codepage
	 * @return the workshop address codepage
	 */
	public int getWorkshopAddresCodepage()
	{
		return workshopAddresCodepage;
	}

	/**
	 * Sets the workshop address codepage
	 * @param workshopAddresCodepage
	 */
	public void setWorkshopAddresCodepage(int workshopAddresCodepage)
	{
		this.workshopAddresCodepage = workshopAddresCodepage;
	}

	/**
	 * Gets the workshop address
	 * @return the workshop address
	 */
	public String getWorkshopAddres()
	{
		// Returns the same field as getWorkshopAddress.
		return workshopAddres;
	}

	/**
	 * Sets the workshop address
	 * @param workshopAddres
	 */
	public void setWorkshopAddres(String workshopAddres)
	{
		this.workshopAddres = workshopAddres;
	}

	/**
	 * Sets the card type
	 * @param cardType
	 */
	public void setCardType(int cardType)
	{
		this.cardType = cardType;
	}

	/**
	 * Sets the driver identification
	 * @param driverIdentification
	 */
	public void setDriverIdentification(String driverIdentification)
	{
		this.driverIdentification = driverIdentification;
	}

	/**
	 * Sets the card replacement index
	 * @param cardReplacementIndex
	 */
	public void setCardReplacementIndex(char cardReplacementIndex)
	{
		this.cardReplacementIndex = cardReplacementIndex;
	}

	/**
	 * Sets the card renewal index
	 * @param cardRenewalIndex
	 */
	public void setCardRenewalIndex(char cardRenewalIndex)
	{
		this.cardRenewalIndex = cardRenewalIndex;
	}

	/**
	 * Sets the card issuing memberstate
	 * @param cardIssuingMemberstate
	 */
	public void setCardIssuingMemberstate(int cardIssuingMemberstate)
	{
		this.cardIssuingMemberstate = cardIssuingMemberstate;
	}

	/**
	 * Sets the workshop card expiry date
	 * @param workshopCardExpiryDate
	 */
	public void setWorkshopCardExpiryDate(long workshopCardExpiryDate)
	{
		// Expects milliseconds, because getAttributes passes this value to new Date unchanged.
		this.workshopCardExpiryDate = workshopCardExpiryDate;
	}

	/**
	 * Sets the vin
	 * @param vin
	 */
	public void setVin(String vin)
	{
		this.vin = vin;
	}

	/**
	 * Sets the vrn nation
	 * @param vrnNation
	 */
	public void setVrnNation(int vrnNation)
	{
		this.vrnNation = vrnNation;
	}

	/**
	 * Sets the vrn codepage
	 * @param vrnCodepage
	 */
	public void setVrnCodepage(byte vrnCodepage)
	{
		// Stored signed, so a value from 0x80 upward is reported as negative by getVrnCodepage.
		this.vrnCodepage = vrnCodepage;
	}

	/**
	 * Sets the vrn
	 * @param vrn
	 */
	public void setVrn(String vrn)
	{
		this.vrn = vrn;
	}

	/**
	 * Sets the w
	 * @param w
	 */
	public void setW(int w)
	{
		this.w = w;
	}

	/**
	 * Sets the k
	 * @param k
	 */
	public void setK(int k)
	{
		this.k = k;
	}

	/**
	 * Sets the l
	 * @param l
	 */
	public void setL(int l)
	{
		this.l = l;
	}

	/**
	 * Sets the tyre size
	 * @param tyreSize
	 */
	public void setTyreSize(String tyreSize)
	{
		this.tyreSize = tyreSize;
	}

	/**
	 * Sets the authorised speed
	 * @param authorisedSpeed
	 */
	public void setAuthorisedSpeed(int authorisedSpeed)
	{
		this.authorisedSpeed = authorisedSpeed;
	}

	/**
	 * Sets the old odometer
	 * @param oldOdometer
	 */
	public void setOldOdometer(int oldOdometer)
	{
		// The odometer setters accept any int, while parseData only produces values from three
		// unsigned bytes.
		this.oldOdometer = oldOdometer;
	}

	/**
	 * Sets the new odometer
	 * @param newOdometer
	 */
	public void setNewOdometer(int newOdometer)
	{
		this.newOdometer = newOdometer;
	}

	/**
	 * Sets the old time value
	 * @param oldTimeValue
	 */
	public void setOldTimeValue(long oldTimeValue)
	{
		// Expects milliseconds, like the other time setters, for getAttributes to format it
		// correctly.
		this.oldTimeValue = oldTimeValue;
	}

	/**
	 * Sets the new time value
	 * @param newTimeValue
	 */
	public void setNewTimeValue(long newTimeValue)
	{
		this.newTimeValue = newTimeValue;
	}

	/**
	 * Sets the next calibration date
	 * @param nextCalibrationDate
	 */
	public void setNextCalibrationDate(long nextCalibrationDate)
	{
		// Stored as given and exported by getAttributes either as the raw number or as formatted
		// date-time text.
		this.nextCalibrationDate = nextCalibrationDate;
	}
}
