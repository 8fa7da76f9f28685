/*
 * Parses a 98-byte company lock record into lock-in and lock-out times, a company name and an
 * address each decoded with the one-byte codepage that precedes it, and the company card's type,
 * issuing state, 14-character identification and two index characters. parseData walks the fields
 * in a fixed order through a state machine, advancing by each field's length from dataLen, then
 * logs a summary at finest level. The getters feed getAttributes, which turns the record into SAX
 * attributes either as raw values or with the times formatted. Locks are ordered by lock-in time
 * through compareTo.
 */
package de.garnetec.devices.digitaltachograph.common.block.overview;

import de.ixsavio.tools.conversion.Convert;
import de.ixsavio.tools.conversion.ISO8859;
import de.ixsavio.tools.xml.AttributesImplUtf;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.devices.digitaltachograph.common.block.overview.interfaces.CompanyLockIf;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

import org.xml.sax.Attributes;

/**
 * Company lock record of the tachograph, ordered by its lock-in time
 *
 */
public class CompanyLock implements Comparable, CompanyLockIf
{
	private static final String CLASSNAME = CompanyLock.class.getName();
	private Logger logger = Logger.getLogger(CLASSNAME);

	private static final int MIN_EXPECTED_DATASIZE = 98;

	private static final int ID_LOCK_IN_TIME = 0;
	private static final int ID_LOCK_OUT_TIME = 1;
	private static final int ID_COMPANY_NAME_CODEPAGE = 2;
	private static final int ID_COMPANY_NAME = 3;
	private static final int ID_COMPANY_ADRESS_CODEPAGE = 4;
	private static final int ID_COMPANY_ADRESS = 5;
	private static final int ID_CARD_TYPE = 6;
	private static final int ID_CARD_ISSUING_STATE = 7;
	private static final int ID_CARD_DRIVER_IDENTIFICATION = 8;
	private static final int ID_CARD_REPLACEMENT_INDEX = 9;
	private static final int ID_CARD_RENEWAL_INDEX = 10;
	private static final int ID_END = 11;
	
	private static final String STR_LOCK_IN_TIME = "LockInTime";
	private static final String STR_LOCK_OUT_TIME = "LockOutTime";
	private static final String STR_COMPANY_NAME_CP = "CompanyNameCP";
	private static final String STR_COMPANY_NAME = "CompanyName";
	private static final String STR_COMPANY_ADDRESS_CP = "CompanyAddressCP";
	private static final String STR_COMPANY_ADDRESS = "CompanyAddress";
	private static final String STR_CARD_TYPE = "EquipmentType";
	private static final String STR_CARD_ISSUING_MEMBERSTATE = "CardIssuingMemberState";
	 private static final String STR_FULL_CARD_NUMBER = "CardNumber";

	/**
	 * Field lengths indexed by state, summing to 98; the final 0 belongs to ID_END.
	 */
	private static final int[] dataLen = 
		{
			4,				// Lock-In time	
			4,				// Lock-Out time
			1,				// Company Name Codepage
			35,				// Company Name
			1,				// Company Address Codepage
			35,				// Company Address
			1,				// Card type
			1,				// Card issuing member state
			14,				// Card number
			1,				// Card ReplacementIndex
			1,				// Card RenewalIndex
			
			0
		};

	// Fields
	long lockInTime = 0;															// Lock-In time 
	/**
	 * Both times are read as unsigned four-byte values and treated as seconds since the epoch
	 * wherever they are formatted, hence the multiplication by 1000 below.
	 */
	long lockOutTime = 0;															// Lock-Out time
	/**
	 * Read before the name and used to decode it, so its state must come before ID_COMPANY_NAME.
	 */
	int companyNameCodepage = 0;
	String companyName = "";
	int companyAddressCodepage = 0;
	String companyAddress = "";
	
	private int cardType = 0;														// Company Card Type
	private int cardIssuingState = 0;													// Company Card Issuing Nation
	private String cardDriverIdentification = "";										// Company Card Identification
	/**
	 * Each index holds one raw byte cast to char.
	 */
	private char cardReplacementIndex = ' ';											// Company Card Replacement Index
	private char cardRenewalIndex = ' ';												// Company Card Renewal index

	/**
	 * Empty constructor
	 */
	public CompanyLock(){
	}

	/**
	 * Constructor
	 * @param companyName
	 * @param lockInTime
	 * @param lockOutTime
	 */
	public CompanyLock(String companyName, long lockInTime, long lockOutTime){
		// Only these three fields are set; codepages, address and card fields keep their defaults.
		this.companyName = companyName;
		this.lockInTime = lockInTime;
		this.lockOutTime = lockOutTime;
	}
	
	/**
	 * Parser
	 * @param data
	 * @param start
	 * @return
	 * @throws ParsingException
	 */
	public int parseData(byte[] data, int start) throws ParsingException{
		int state = 0;
		int oldState = state;
		int position = start;

		// Like the high resolution speed parsers, this compares the bytes after start against 98,
		// so a lock at a late offset cannot run past the end of data.
		if((data != null) && (data.length - start >= MIN_EXPECTED_DATASIZE)){
			// Since the size check guarantees all 98 bytes, the loop ends by reaching ID_END,
			// leaving position at start + 98.
			while((state != ID_END) && (position < data.length)){
				oldState = state;

				switch(state){
				case ID_LOCK_IN_TIME:
					lockInTime = Convert.convertUnsignedByteArrayToLong(data, position, dataLen[ID_LOCK_IN_TIME]);

					state = ID_LOCK_OUT_TIME;
					break;

				case ID_LOCK_OUT_TIME:
					lockOutTime = Convert.convertUnsignedByteArrayToLong(data, position, dataLen[ID_LOCK_OUT_TIME]);

					state = ID_COMPANY_NAME_CODEPAGE;
					break;

		
				case ID_COMPANY_NAME_CODEPAGE:
					companyNameCodepage = Convert.convertUnsignedByteToInt(data[position]);

					state = ID_COMPANY_NAME;
					break;

				case ID_COMPANY_NAME:
					try{
						// Uses the codepage byte stored by the previous state; any exception while
						// decoding becomes a ParsingException, and the original exception is not
						// kept.
						companyName = ISO8859.getStringCP(data, position, dataLen[ID_COMPANY_NAME], (byte) companyNameCodepage);
						// Trailing whitespace and NUL padding go first, then trim drops leading
						// characters up to space; for example, "ACME" followed by 31 NULs becomes
						// "ACME".
						companyName = removeEndingWhitspaces(companyName).trim();
					}
					catch(Exception ex){
						throw new ParsingException("DTCO_PARSING_ERR_CP");
					}

					state = ID_COMPANY_ADRESS_CODEPAGE;
					break;

				case ID_COMPANY_ADRESS_CODEPAGE:
					companyAddressCodepage = Convert.convertUnsignedByteToInt(data[position]);

					state = ID_COMPANY_ADRESS;
					break;

				case ID_COMPANY_ADRESS:
					try{
						// Decoded the same way as the name, but with the address codepage.
						companyAddress = ISO8859.getStringCP(data, position, dataLen[ID_COMPANY_ADRESS], (byte) companyAddressCodepage);
						companyAddress = removeEndingWhitspaces(companyAddress).trim();
					}
					catch(Exception ex){
						throw new ParsingException("DTCO_PARSING_ERR_CP");
					}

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
					// Decodes the 14 bytes with the platform default charset and trims padding.
					cardDriverIdentification = new String(data, position, dataLen[ID_CARD_DRIVER_IDENTIFICATION]).trim();

					state = ID_CARD_REPLACEMENT_INDEX;
					break;

				case ID_CARD_REPLACEMENT_INDEX:
					cardReplacementIndex = (char) data[position];

					state = ID_CARD_RENEWAL_INDEX;
					break;

				case ID_CARD_RENEWAL_INDEX:
					cardRenewalIndex = (char) data[position];

					state = ID_END;
					break;
				} // end switch

				position += dataLen[oldState];
			} // end while

			//prinout data
			prinoutCompanyLock();
			
			// Only reached after a full parse, so the summary above is logged only for complete
			// records.
			return position;
		}
		else
			throw new ParsingException("DATASIZE_MISMATCH");
	}

	/**
	 * Logged at finest level only; times are converted from seconds to milliseconds for Date, so
	 * 86400 formats as one day after the epoch in the local time zone.
	 */
	private void prinoutCompanyLock(){

		logger.finest("********************* START COMPANY LOCK ************************");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		logger.finest("Lock-In: " + sdf.format(new Date(lockInTime * 1000)));
		logger.finest("Lock-Out: " + sdf.format(new Date(lockOutTime * 1000)));
		logger.finest("companyName: " +  companyName);
		logger.finest("companyAddress: " +  companyAddress);
		
		logger.finest("********************** END COMPANY LOCK *************************");
	}

	public int getCardType() {
		return cardType;
	}

	public int getCardIssuingState() {
		return cardIssuingState;
	}

	public String getCompanyCardIdentification() {
		return cardDriverIdentification;
	}

	public char getCardReplacementIndex() {
		return cardReplacementIndex;
	}

	public char getCardRenewalIndex() {
		return cardRenewalIndex;
	}

	public String getCompanyCardNumber() {
		// Concatenates identification, replacement index and renewal index; for example, "ABC",
		// '0' and '1' give "ABC01". getAttributes uses this as the card number.
		StringBuffer strBuf = new StringBuffer();
		
		strBuf.append(cardDriverIdentification);
		strBuf.append(cardReplacementIndex);
		strBuf.append(cardRenewalIndex);
		
		return strBuf.toString();
	}

	public String getCompanyName() {
		return companyName;
	}
	
	/**
	 * @return lockInTime
	 */
	@Override
	public long getLockInTime(){
		return lockInTime;
	}
	
	/**
	 * @return lockOutTime
	 */
	@Override
	public long getLockOutTime(){
		return lockOutTime;
	}
	
	public String getCompanyAddress(){
		return companyAddress;
	}

	/**
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object object) {
		// Throws ClassCastException if object is not a CompanyLock.
		CompanyLock otherLock= (CompanyLock) object;

		int retVal = -1;
		
		// Only lock-in times count, so two locks with equal lock-in times compare as 0 even if
		// everything else differs.
		if (this.lockInTime < otherLock.getLockInTime())
			retVal = -1;
		else
			if (this.lockInTime == otherLock.getLockInTime())
				retVal = 0;
			else
				retVal =1;

		return retVal;
	}
	
	/**
	 * Helper method for removing ending whitespaces
	 * @param text
	 * @return
	 */
	protected String removeEndingWhitspaces(String text){
		// Walks back from the end while the last character is whitespace or NUL; a string made
		// only of padding yields "".
		int i = text.length();
		// Strip trailing whitespace and NUL characters
		while ((0 < i) &&
				(Character.isWhitespace(text.charAt(i - 1)) || (text.charAt(i-1) == '\0'))){
			i--;
		}
		return text.substring(0, i);
	}

	@Override
	public int getCompanyNameCodepage() {
		return companyNameCodepage;
	}

	@Override
	public int getCompanyAddressCodepage() {
		return companyAddressCodepage;
	}

	@Override
	public String getCardDriverIdentification() {
		return this.cardDriverIdentification;
	}

	/**
	 * @param showDataAsStoredInDownload
	 * @return attributes object
	 */
	public Attributes getAttributes(boolean showDataAsStoredInDownload)
	{
		// Locale-dependent short date and medium time format in the default time zone.
		DateFormat sdf = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
		
		AttributesImplUtf attImpl = new AttributesImplUtf();
		
		// true emits the times as raw seconds and false as formatted dates; the other attributes
		// are the same either way.
		if(showDataAsStoredInDownload == true)
		{
			attImpl.addAttribute(STR_LOCK_IN_TIME, STR_LOCK_IN_TIME, STR_LOCK_IN_TIME, "String", Long.toString(getLockInTime()));
			attImpl.addAttribute(STR_LOCK_OUT_TIME, STR_LOCK_OUT_TIME, STR_LOCK_OUT_TIME, "String", Long.toString(getLockOutTime()));
		}
		else
		{
			attImpl.addAttribute(STR_LOCK_IN_TIME, STR_LOCK_IN_TIME, STR_LOCK_IN_TIME, "String", sdf.format(new Date(getLockInTime() * 1000)));
			attImpl.addAttribute(STR_LOCK_OUT_TIME, STR_LOCK_OUT_TIME, STR_LOCK_OUT_TIME, "String", sdf.format(new Date(getLockOutTime() * 1000)));
		}
		attImpl.addAttribute(STR_COMPANY_NAME_CP, STR_COMPANY_NAME_CP, STR_COMPANY_NAME_CP, "String", Integer.toString(getCompanyNameCodepage()));
		attImpl.addAttribute(STR_COMPANY_NAME, STR_COMPANY_NAME, STR_COMPANY_NAME, "String", getCompanyName());

		attImpl.addAttribute(STR_COMPANY_ADDRESS_CP, STR_COMPANY_ADDRESS_CP, STR_COMPANY_ADDRESS_CP, "String", Integer.toString(getCompanyAddressCodepage()));
		attImpl.addAttribute(STR_COMPANY_ADDRESS, STR_COMPANY_ADDRESS, STR_COMPANY_ADDRESS, "String", getCompanyAddress());
		
		attImpl.addAttribute(STR_CARD_TYPE, STR_CARD_TYPE, STR_CARD_TYPE, "String", Integer.toString(getCardType()));
		attImpl.addAttribute(STR_CARD_ISSUING_MEMBERSTATE, STR_CARD_ISSUING_MEMBERSTATE, STR_CARD_ISSUING_MEMBERSTATE, "String", Integer.toString(getCardIssuingState()));
		// Includes the two index characters, not the identification alone.
		attImpl.addAttribute(STR_FULL_CARD_NUMBER, STR_FULL_CARD_NUMBER, STR_FULL_CARD_NUMBER, "String", getCompanyCardNumber());

		return attImpl;
	}

}
