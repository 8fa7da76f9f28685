/*
 * Parses a 31-byte control activity record: a control type, a control time, the controlling card's
 * type, issuing state, 14-character identification and two index characters, and the begin and end
 * of a download period. parseData steps through these fields in order with a state machine that
 * advances position by each field's entry in dataLen and stores each value in a field.
 * getAttributes turns the parsed values into SAX attributes, showing the three times either as
 * stored seconds or as formatted dates.
 */
package de.garnetec.devices.digitaltachograph.common.block.overview;

import de.ixsavio.tools.conversion.Convert;
import de.ixsavio.tools.xml.AttributesImplUtf;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.devices.digitaltachograph.common.block.overview.interfaces.ControlActivityIf;

import java.text.DateFormat;
import java.util.Date;

import org.xml.sax.Attributes;

/**
 * This class holds information about a control activity done on the tachograph
 *
 */
public class ControlActivity implements ControlActivityIf
{
	private static final int MIN_EXPECTED_DATASIZE = 31;
	
	private static final int ID_CONTROL_TYPE = 0;
	/**
	 * Public, unlike the other state ids.
	 */
	public static final int ID_CONTROL_TIME = 1;
	private static final int ID_CARD_TYPE = 2;
	private static final int ID_CARD_ISSUING_STATE = 3;
	private static final int ID_CARD_DRIVER_IDENTIFICATION = 4;
	private static final int ID_CARD_REPLACEMENT_INDEX = 5;
	private static final int ID_CARD_RENEWAL_INDEX = 6;
	private static final int ID_DOWNLOAD_PERIOD_BEGIN_TIME = 7;
	private static final int ID_DOWNLOAD_PERIOD_END_TIME = 8;
	private static final int ID_END = 9;
	
	private static final String STR_CONTROL_TYPE = "ControlType";
	private static final String STR_CONTROL_TIME = "ControlTime";
	private static final String STR_CARD_TYPE = "EquipmentType";
	private static final String STR_CARD_ISSUING_MEMBERSTATE = "CardIssuingMemberState";
	private static final String STR_FULL_CARD_NUMBER = "CardNumber";
	private static final String STR_DOWNLOAD_PERIOD_BEGIN_TIME = "DownloadPeriodBeginTime";
	private static final String STR_DOWNLOAD_PERIOD_END_TIME = "DownloadPeriodEndTime";

	/**
	 * Lengths per state, indexed by the ID_ constants and summing to 31; the final 0 is for
	 * ID_END.
	 */
	private static final int[] dataLen = 
		{
		1,				// Control type	
		4,				// Control Time
		1,				// Card type
		1,				// Card issuing member state
		14,				// Card number
		1,				// Card ReplacementIndex
		1,				// Card RenewalIndex
		
		4,				// Download period begin
		4,				// Download period end
			
		0
		};
	
	// Fields
	private int controlType = 0;													// Control type 
	/**
	 * Control and download period times are unsigned four-byte values that getAttributes treats as
	 * seconds since the epoch.
	 */
	private long controlTime = 0;													// Control time
	
	private int cardType = 0;														// Company Card Type
	private int cardIssuingState = 0;													// Company Card Issuing Nation
	private String cardDriverIdentification = "";										// Company Card Identification
	/**
	 * Raw byte cast to char, like the renewal index.
	 */
	private char cardReplacementIndex = ' ';											// Company Card Replacement Index
	private char cardRenewalIndex = ' ';												// Company Card Renewal index
	
	private long downloadPeriodBeginTime = 0;											// Download Period begin
	private long downloadPeriodEndTime = 0;											// Download Period end

	public int parseData(byte[] data, int start) throws ParsingException
	{
		int state = 0;
		int oldState = state; // to indicate data structure change
		int position = start;

		// Compares the bytes remaining after start against 31, so every field of the record
		// lies within data.
		if((data != null) && (data.length - start >= MIN_EXPECTED_DATASIZE))
		{
			// With the size check passed, the loop always reaches ID_END and position ends at
			// start + 31, which is returned.
			while((state != ID_END) && (position < data.length))
			{
				oldState = state;

				switch(state)
				{
					case ID_CONTROL_TYPE:
						controlType = Convert.convertUnsignedByteToInt(data[position]);
						
						state = ID_CONTROL_TIME;
						break;
						
					case ID_CONTROL_TIME:
						// Reads a literal 4 bytes while position advances by
						// dataLen[ID_CONTROL_TIME], so the two must stay equal; the same holds for
						// both download period times.
						controlTime = Convert.convertUnsignedByteArrayToLong(data, position, 4);
						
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
						// Decoded with the platform default charset and trimmed of surrounding
						// padding.
						cardDriverIdentification = new String(data, position, dataLen[ID_CARD_DRIVER_IDENTIFICATION]).trim();

						state = ID_CARD_REPLACEMENT_INDEX;
						break;

					case ID_CARD_REPLACEMENT_INDEX:
						cardReplacementIndex = (char) data[position];
						
						state = ID_CARD_RENEWAL_INDEX;
						break;

					case ID_CARD_RENEWAL_INDEX:
						cardRenewalIndex = (char) data[position];
						
						state = ID_DOWNLOAD_PERIOD_BEGIN_TIME;
						break;
						
					case ID_DOWNLOAD_PERIOD_BEGIN_TIME:
						downloadPeriodBeginTime = Convert.convertUnsignedByteArrayToLong(data, position, 4);
						
						state = ID_DOWNLOAD_PERIOD_END_TIME;
						break;
						
					case ID_DOWNLOAD_PERIOD_END_TIME:
						downloadPeriodEndTime = Convert.convertUnsignedByteArrayToLong(data, position, 4);
						
						state = ID_END;
						break;
				} // end switch

				position += dataLen[oldState];
			} // end while
			
			return position;
		}
		else
			throw new ParsingException("DATASIZE_MISMATCH");
	}


	public int getCardType()
	{
		return cardType;
	}


	public int getCardIssuingState()
	{
		return cardIssuingState;
	}


	public String getCardDriverIdentification()
	{
		return cardDriverIdentification;
	}


	public char getCardReplacementIndex()
	{
		return cardReplacementIndex;
	}


	public char getCardRenewalIndex()
	{
		return cardRenewalIndex;
	}


	public int getControlType()
	{
		return controlType;
	}


	/**
	 * Seconds as read from the record, with no conversion.
	 */
	public long getControlTime()
	{
		return controlTime;
	}


	/**
	 * Returns the download period begin time
	 * @return
	 */
	public long getDownloadPeriodBeginTime()
	{
		return downloadPeriodBeginTime;
	}
	
	/**
	 * Returns the download period end time
	 * @return
	 */
	public long getDownloadPeriodEndTime()
	{
		return downloadPeriodEndTime;
	}
	
	/**
	 * @param showDataAsStoredInDownload
	 * @return attributes object
	 */
	public Attributes getAttributes(boolean showDataAsStoredInDownload)
	{
		// Locale-dependent short date and medium time format in the default time zone; a stored
		// value of 0 formats as the epoch.
		DateFormat sdf = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
		
		AttributesImplUtf attImpl = new AttributesImplUtf();
		
		// The control type is emitted as its numeric value, with no mapping to a name.
		attImpl.addAttribute(STR_CONTROL_TYPE, STR_CONTROL_TYPE, STR_CONTROL_TYPE, "String", Integer.toString(getControlType()));
		// true keeps the raw seconds; false multiplies by 1000 for Date, so 3600 becomes 3,600,000
		// ms, one hour after the epoch. Even the largest four-byte value times 1000, about 4.3e12,
		// fits in a long.
		if(showDataAsStoredInDownload == true)
		{
			attImpl.addAttribute(STR_CONTROL_TIME, STR_CONTROL_TIME, STR_CONTROL_TIME, "String", Long.toString(getControlTime()));
		}
		else
		{
			attImpl.addAttribute(STR_CONTROL_TIME, STR_CONTROL_TIME, STR_CONTROL_TIME, "String", sdf.format(new Date(getControlTime() * 1000)));
		}
		attImpl.addAttribute(STR_CARD_TYPE, STR_CARD_TYPE, STR_CARD_TYPE, "String", Integer.toString(getCardType()));
		attImpl.addAttribute(STR_CARD_ISSUING_MEMBERSTATE, STR_CARD_ISSUING_MEMBERSTATE, STR_CARD_ISSUING_MEMBERSTATE, "String", Integer.toString(getCardIssuingState()));
		// Only the 14-character identification is emitted here, without the replacement and
		// renewal indices that CompanyLock adds to its CardNumber.
		attImpl.addAttribute(STR_FULL_CARD_NUMBER, STR_FULL_CARD_NUMBER, STR_FULL_CARD_NUMBER, "String", getCardDriverIdentification());
		
		
		// The same switch as for the control time, applied to the download period bounds.
		if(showDataAsStoredInDownload == true)
		{
			attImpl.addAttribute(STR_DOWNLOAD_PERIOD_BEGIN_TIME, STR_DOWNLOAD_PERIOD_BEGIN_TIME, STR_DOWNLOAD_PERIOD_BEGIN_TIME, "String", Long.toString(getDownloadPeriodBeginTime()));
			attImpl.addAttribute(STR_DOWNLOAD_PERIOD_END_TIME, STR_DOWNLOAD_PERIOD_END_TIME, STR_DOWNLOAD_PERIOD_END_TIME, "String", Long.toString(getDownloadPeriodEndTime()));
		}
		else
		{
			attImpl.addAttribute(STR_DOWNLOAD_PERIOD_BEGIN_TIME, STR_DOWNLOAD_PERIOD_BEGIN_TIME, STR_DOWNLOAD_PERIOD_BEGIN_TIME, "String", sdf.format(new Date(getDownloadPeriodBeginTime() * 1000)));
			attImpl.addAttribute(STR_DOWNLOAD_PERIOD_END_TIME, STR_DOWNLOAD_PERIOD_END_TIME, STR_DOWNLOAD_PERIOD_END_TIME, "String", sdf.format(new Date(getDownloadPeriodEndTime() * 1000)));
		}

		return attImpl;
	}
}
