/*
 * Decodes one fixed 98-byte time adjustment record: the old and new time values, the workshop name
 * and address each preceded by a codepage byte, and the workshop card type, issuing state and card
 * number. parseData uses ID constants as states and as indexes into dataLen, and after each field
 * it advances the offset by that field's length. getAttributes renders the stored fields as SAX
 * attributes. Each codepage byte must be parsed before its text, because the text is decoded with
 * the value just stored.
 */
package de.garnetec.devices.digitaltachograph.common.block.eventsandfaults.blockparts;

import de.ixsavio.tools.conversion.Convert;
import de.ixsavio.tools.conversion.ISO8859;
import de.ixsavio.tools.xml.AttributesImplUtf;
import de.garnetec.devices.chipcard.exception.ParsingException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xml.sax.Attributes;

public class VuTimeAdjustmentRecord {

	// parse attributes
	private static final int EXPECTED_LENGTH = 98; // 4+4+1+35+1+35+1+1+16
	private static final int ID_OLD_TIME_VALUE = 0;
	private static final int ID_NEW_TIME_VALUE = ID_OLD_TIME_VALUE + 1;
	private static final int ID_WORKSHOPNAME_CODEPAGE = ID_NEW_TIME_VALUE + 1;
	private static final int ID_WORKSHOPNAME = ID_WORKSHOPNAME_CODEPAGE + 1;
	private static final int ID_WORKSHOPADDRESS_CODEPAGE = ID_WORKSHOPNAME + 1;
	private static final int ID_WORKSHOPADDRESS = ID_WORKSHOPADDRESS_CODEPAGE
			+ 1;
	private static final int ID_WORKSHOPCARD_TYPE = ID_WORKSHOPADDRESS + 1;
	private static final int ID_WORKSHOPCARD_ISSUING_STATE = ID_WORKSHOPCARD_TYPE
			+ 1;
	private static final int ID_WORKSHOPCARD_DRIVER_IDENTIFICATION = ID_WORKSHOPCARD_ISSUING_STATE
			+ 1;
	/**
	 * ID_END stops the loop; the trailing 0 in dataLen sits at this index.
	 */
	private static final int ID_END = ID_WORKSHOPCARD_DRIVER_IDENTIFICATION + 1;

	// define all identification Strings
	private static final String STR_OLD_TIME_VALUE = "OldTimeValue";
	private static final String STR_NEW_TIME_VALUE = "NewTimeValue";
	private static final String STR_WORKSOP_NAME_CODEPAGE = "WorkshopNameCodepage";
	private static final String STR_WORKSHOP_NAME = "WorkshopName";
	private static final String STR_WORKSHOP_ADDRESS_CODEPAGE = "WorkshopAddressCodepage";
	private static final String STR_WORKSHOP_ADDRESS = "WorkshopAddress";
	private static final String STR_CARD_TYPE = "EquipmentType";
	private static final String STR_CARD_ISSUING_MEMBERSTATE = "WorkshopCardIssuingMemberState";
	private static final String STR_FULL_CARD_NUMBER = "WorkshopCardNumber";

	// length of different attributes. the same order as IDs
	private static final int dataLen[] = { 4, 4, 1, 35, 1, 35, 1, 1, 16, 0 };

	// attributes
	private long oldTimeValue = 0; // 4 Bytes
	private long newTimeValue = 0; // 4 Bytes
	private int workshopNameCodepage = 0; // 1 Byte
	private String workshopName = ""; // 35 Bytes

	private int workshopAddressCodepage = 0; // 1 Byte
	private String workshopAddress = ""; // 35 Bytes

	private int cardType = 0; // 1 Byte
	private String driverIdentification = "";
	private int cardIssuingMemberstate = 0; // 1 Byte

	// whole size is 98

	/**
	 * Parse time adjustment records
	 * 
	 * @param data
	 * @param start
	 * @return new offset
	 * @throws ParsingException
	 */
	public int parseData(byte[] data, int start) throws ParsingException {
		// oldstate keeps the field just read, because state is incremented inside the case while
		// the offset must grow by the earlier field's length.
		int state = ID_OLD_TIME_VALUE;
		int oldstate = state;
		int fid = 0;
		int len = 0;

		int i = start; // offset

		// check if enough data is available for parsing
		if ((start + EXPECTED_LENGTH) > data.length)
			throw new ParsingException("TO_LESS_DATA");
		while (state != ID_END) {
			oldstate = state;

			switch (state) {
			case ID_OLD_TIME_VALUE:
				// Four bytes are read as an unsigned value; getAttributes treats it as seconds
				// since the epoch.
				oldTimeValue = Convert.convertUnsignedByteArrayToInt(data, i,
						dataLen[ID_OLD_TIME_VALUE]);
				state++;
				break;

			case ID_NEW_TIME_VALUE:
				newTimeValue = Convert.convertUnsignedByteArrayToInt(data, i,
						dataLen[ID_NEW_TIME_VALUE]);
				state++;
				break;
			case ID_WORKSHOPNAME_CODEPAGE:
				workshopNameCodepage = Convert.convertUnsignedByteToInt(data[i]);
				state++;
				break;
			case ID_WORKSHOPNAME:
				try {
					// Decodes 35 bytes with the codepage read in the previous state, then strips
					// trailing whitespace and trims. Any exception from decoding is rethrown as a
					// ParsingException, so the record is aborted after the fields before it have
					// already been overwritten.
					workshopName = ISO8859.getStringCP(data, i,
							dataLen[ID_WORKSHOPNAME], (byte) workshopNameCodepage);
					workshopName = Convert.removeEndingWhitspaces(workshopName);
					workshopName = workshopName.trim();
					state++;
				} catch (Exception ex) {
					throw new ParsingException("DTCO_PARSING_ERR_CP");
				}
				break;
			case ID_WORKSHOPADDRESS_CODEPAGE:
				workshopAddressCodepage = Convert.convertUnsignedByteToInt(data[i]);
				state++;
				break;
			case ID_WORKSHOPADDRESS:
				try {
					workshopAddress = ISO8859.getStringCP(data, i,
							dataLen[ID_WORKSHOPADDRESS], (byte) workshopAddressCodepage);
					workshopAddress = Convert
							.removeEndingWhitspaces(workshopAddress);
					workshopAddress = workshopAddress.trim();
					state++;
				} catch (Exception ex) {
					throw new ParsingException("DTCO_PARSING_ERR_CP");
				}
				break;

			case ID_WORKSHOPCARD_TYPE:
				cardType = Convert.convertUnsignedByteToInt(data[i]);
				state++;
				break;

			case ID_WORKSHOPCARD_ISSUING_STATE:
				cardIssuingMemberstate = Convert
						.convertUnsignedByteToInt(data[i]);
				state++;
				break;

			case ID_WORKSHOPCARD_DRIVER_IDENTIFICATION:
				// The 16-byte card number is decoded with the platform default charset and
				// trimmed.
				driverIdentification = new String(data, i,
						dataLen[ID_WORKSHOPCARD_DRIVER_IDENTIFICATION]).trim();
				state++;
				break;

			case ID_END:
				break;

			default:
				throw new ParsingException("INTERNAL_PARSING_ERROR");

			} // end switch

			// Example: the name is read at start+9 and i then becomes start+44.
			i += dataLen[oldstate];
		}
		// On success this is start + 98, the offset of the next record.
		return i;
	}

	// this method works in a similar way than the toString() method
	// of the classes but gives a SAX styled result
	public Attributes getAttributes(boolean showDataAsStoredInDownload) {
		Attributes att = null; // for returning
		final DateFormat sdf = SimpleDateFormat.getDateTimeInstance(
				SimpleDateFormat.SHORT, SimpleDateFormat.MEDIUM);
		AttributesImplUtf attImpl = new AttributesImplUtf();
		// The new time is emitted before the old time. When true, both are the raw second counts;
		// otherwise each is multiplied by 1000 for Date and formatted with the default locale's
		// short date style and medium time style.
		if (showDataAsStoredInDownload) {
			attImpl.addAttribute(STR_NEW_TIME_VALUE, STR_NEW_TIME_VALUE,
					STR_NEW_TIME_VALUE, "String",
					Long.toString(newTimeValue));
			attImpl.addAttribute(STR_OLD_TIME_VALUE,
					STR_OLD_TIME_VALUE, STR_OLD_TIME_VALUE, "String",
					Long.toString(oldTimeValue));
		} else {
			attImpl.addAttribute(STR_NEW_TIME_VALUE, STR_NEW_TIME_VALUE,
					STR_NEW_TIME_VALUE, "String",
					sdf.format(new Date(newTimeValue * 1000)));
			attImpl.addAttribute(STR_OLD_TIME_VALUE,
					STR_OLD_TIME_VALUE, STR_OLD_TIME_VALUE, "String",
					sdf.format(new Date(oldTimeValue * 1000)));
		}
		attImpl.addAttribute(STR_WORKSOP_NAME_CODEPAGE,
				STR_WORKSOP_NAME_CODEPAGE, STR_WORKSOP_NAME_CODEPAGE, "String",
				Integer.toString(workshopNameCodepage));
		attImpl.addAttribute(STR_WORKSHOP_NAME, STR_WORKSHOP_NAME,
				STR_WORKSHOP_NAME, "String", workshopName);

		attImpl.addAttribute(STR_WORKSHOP_ADDRESS_CODEPAGE,
				STR_WORKSHOP_ADDRESS_CODEPAGE, STR_WORKSHOP_ADDRESS_CODEPAGE,
				"String", Integer.toString(workshopAddressCodepage));
		attImpl.addAttribute(STR_WORKSHOP_ADDRESS, STR_WORKSHOP_ADDRESS,
				STR_WORKSHOP_ADDRESS, "String", workshopAddress);

		attImpl.addAttribute(STR_CARD_TYPE, STR_CARD_TYPE, STR_CARD_TYPE,
				"String", Integer.toString(cardType));
		attImpl.addAttribute(STR_CARD_ISSUING_MEMBERSTATE,
				STR_CARD_ISSUING_MEMBERSTATE, STR_CARD_ISSUING_MEMBERSTATE,
				"String", Integer.toString(cardIssuingMemberstate));
		attImpl.addAttribute(STR_FULL_CARD_NUMBER, STR_FULL_CARD_NUMBER,
				STR_FULL_CARD_NUMBER, "String", driverIdentification);

		att = attImpl;
		return att;
	}

	public int getWorkshopNameCodepage() {
		return workshopNameCodepage;
	}

	/**
	 * Replaces the parsed name, so getWorkshopName and getAttributes return the new value until
	 * the next parseData call.
	 */
	public void setWorkshopName(String workshopName) {
		this.workshopName = workshopName;
	}

	public int getWorkshopAddresCodepage() {
		return workshopAddressCodepage;
	}

	public String getWorkshopAddres() {
		return workshopAddress;
	}

	// *************************************
	// get operations ***************************
	public long getOldTimeValue() {
		return oldTimeValue;
	}

	public long getNewTimeValue() {
		return newTimeValue;
	}

	public String getWorkshopName() {
		return workshopName;
	}

	public int getCardType() {
		return cardType;
	}

	public int getCardIssuingMemberState() {
		return cardIssuingMemberstate;
	}

	public String getFullDriverIdentification() {
		return driverIdentification;
	}

}
