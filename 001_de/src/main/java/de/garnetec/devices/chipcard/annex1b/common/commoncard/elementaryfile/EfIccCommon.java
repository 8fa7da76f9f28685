/*
 * Parses the fixed 30-byte ICC elementary file: a 3-byte header and a 2-byte size, then clock stop
 * mode, card serial number, a BCD month-year, card type, manufacturer code, an 8-byte approval
 * number, a personaliser character, a 5-byte embedder ID and a 2-byte IC identifier. A state
 * machine reads them in that order, advancing by each field's width in datalen, and the getters
 * return what the last parse stored.
 */
package de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.common.EfCommon;
import de.garnetec.devices.chipcard.exception.ParsingException;

/**
 * <p>Description: This class holds the EF ICC Data</p>
 *
 */
public class EfIccCommon extends EfCommon
{
	private static final int EF_ID  = 2;//0x0002;
	/**
	 * 3 + 2 header bytes plus 25 payload bytes, so the size field must read 25.
	 */
	private static final int DATALEN  = 30;

	// Internal ID for each data element.
	private static final int ID_CLOCK_STOP                   = 2;
	private static final int ID_CARD_SERIALNUMBER            = 3;
	private static final int ID_CARD_MONTH_YEAR              = 4;
	private static final int ID_CARD_TYPE                    = 5;
	private static final int ID_CARD_MANUFACTURER_CODE       = 6;
	private static final int ID_CARD_APPROVAL_NUMBER         = 7;
	private static final int ID_CARD_PERSONALISER_ID         = 8;
	private static final int ID_EMBEDDER_IC_ASSEMBLER_ID     = 9;
	private static final int ID_IC_IDENTIFIER                = 10;


	/**
	 * Indexed by state ID: each entry is the width of the field that state reads.
	 */
	private static final int[] datalen = {
	    3,  //FID, Checksum
	    2,  //Len
	    1,  //Clock Stop Mode
	    4,  //Card Serial Number
	    2,  //Card Month and Year Date
	    1,  //Card Type
	    1,  //Card Manufacturer Code
	    8,  //Card Approval Number
	    1,  //Charakter: Card Personaliser ID
	    5,  //Embedder IC Assembler ID
	    2   //IC Identifier
	};

	// data elements
	private int     clockStop                = 0;
	private long    cardSerialNumber         = 0;
	private int	    cardMonthYear            = 0;
	private int     cardType                 = 0;
	private int     cardManufacturerCode     = 0;
	private String  cardApprovalNumber       = "";
	private char    cardPersonaliserId       = '?';
	private long    embedderIcAssemblerId    = 0;
	private long    icIdentifier             = 0;


	/////////////////////////////////////////////////////////////////
	// Constructor
	//
	/////////////////////////////////////////////////////////////////
	protected EfIccCommon()
	{
	}

	public static EfIccCommon getInstance()
	{
		EfIccCommon efIcc = new EfIccCommon();
        return efIcc;
	}


	public int parseData(byte[] data, int parseposition) throws ParsingException
	{
		boolean error = false;

		if ( (data == null) ||
			 (data.length < DATALEN)
		   )
		{
			throw new ParsingException("DATASIZE_MISMATCH");
		}

		int state = 0x00; // Status of parsing
		// Holds the state whose field was just read, so the advance at the end of each pass uses
		// that field's width.
		int oldstate = state;
		int position = parseposition;

		while ( (state != 0xFF) &&
			(!error))
		{
			oldstate = state;
			switch (state)
			{
			case 0x00: // FID
                fid = Convert.convertUnsignedByteArrayToInt(data, position, 2);
				if (fid != EF_ID)
				{
					error = true;
				}
				// There is no checksum branch; the third header byte is stepped over with the FID.
				state = 0x01;
				break;
			case 0x01: // SIZE
                len = Convert.convertUnsignedByteArrayToInt(data, position, 2);
				if ( (len + 5) != DATALEN)
				{
					error = true;
				}
				state = ID_CLOCK_STOP;
				break;
			case ID_CLOCK_STOP:
				clockStop = Convert.convertUnsignedByteToInt(data[position]);
				state = ID_CARD_SERIALNUMBER;
				break;
			case ID_CARD_SERIALNUMBER:
				cardSerialNumber = Convert.convertUnsignedByteArrayToLong(data, position, datalen[state]);
				state = ID_CARD_MONTH_YEAR;
				break;
			// Example: bytes 0x12 0x05 give 1 * 1000 + 2 * 100 + 0 * 10 + 5 = 1205. Masking with
			// 0xF0 and 0xF drops the sign extension of Java bytes before the shift.
			case ID_CARD_MONTH_YEAR:
				// two BCD bytes read as a four-digit number
				cardMonthYear = (((data[position] & 0xF0)>>4) * 1000)
							  + ((data[position] & 0xF) * 100)
							  + (((data[position + 1] & 0xF0) >>4) * 10)
							  + (data[position + 1] & 0xF);
				state = ID_CARD_TYPE;
				break;
			case ID_CARD_TYPE:
				cardType = Convert.convertUnsignedByteToInt(data[position]);
				state = ID_CARD_MANUFACTURER_CODE;
				break;
			case ID_CARD_MANUFACTURER_CODE:
				cardManufacturerCode = Convert.convertUnsignedByteToInt(data[position]);
				state = ID_CARD_APPROVAL_NUMBER;
				break;
			case ID_CARD_APPROVAL_NUMBER:
				cardApprovalNumber = Convert.convertUnsignedByteArrayToString(data, position, datalen[state]);
				state = ID_CARD_PERSONALISER_ID;
				break;
			case ID_CARD_PERSONALISER_ID:
				// The cast sign-extends: a byte above 0x7F becomes a char from U+FF80 to U+FFFF,
				// not its Latin-1 character.
				cardPersonaliserId = (char) data[position];
				state = ID_EMBEDDER_IC_ASSEMBLER_ID;
				break;
			case ID_EMBEDDER_IC_ASSEMBLER_ID:
				// Five bytes can exceed int range, hence the long.
				embedderIcAssemblerId = Convert.convertUnsignedByteArrayToLong(data, position, datalen[state]);
				state = ID_IC_IDENTIFIER;
				break;
			case ID_IC_IDENTIFIER:
				icIdentifier = Convert.convertUnsignedByteArrayToLong(data, position, datalen[state]);
	 			state = 0xff;
				break;
			}

			position += datalen[oldstate];
		}
		// parseposition + 30 after a full parse; an FID or size mismatch ends the loop early and
		// returns parseposition + 3 or + 5 with the data fields unchanged.
		return position;

	}

	/**
	 * @return Returns clockStop.
	 */
	public int getClockStop() {
		return clockStop;
	}
	/**
	 * @return Returns cardSerialNumber.
	 */
	public long getCardSerialNumber() {
		return cardSerialNumber;
	}
	/**
	 * @return Returns cardMonthYear.
	 */
	public int getCardMonthYear() {
		return cardMonthYear;
	}
	/**
	 * @return Returns cardType.
	 */
	public int getCardType() {
		return cardType;
	}
	/**
	 * @return Returns cardManufacturerCode.
	 */
	public int getCardManufacturerCode() {
		return cardManufacturerCode;
	}
	/**
	 * @return Returns cardApprovalNumber.
	 */
	public String getCardApprovalNumber() {
		return cardApprovalNumber;
	}
	/**
	 * @return Returns cardPersonaliserId.
	 */
	public char getCardPersonaliserId() {
		return cardPersonaliserId;
	}
	/**
	 * @return Returns embedderIcAssemblerId.
	 */
	public long getEmbedderIcAssemblerId() {
		return embedderIcAssemblerId;
	}
	/**
	 * @return Returns icIdentifier.
	 */
	public long getIcIdentifier() {
		return icIdentifier;
	}

}
