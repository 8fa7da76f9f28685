/*
 * Decodes the 148-byte card identification file. It has a 5-byte header (2-byte file id, one
 * further byte, 2-byte length), then the issuing member state, a 16-byte card number, the issuing
 * authority name, three 4-byte dates, the holder's surname and first name, a 4-byte birth date and
 * a 2-byte preferred language. parseData steps through states whose numbers index datalen: it
 * reads each field at the current position and then advances by that field's width. Each name
 * field starts with a code-page byte that selects how the following 35 bytes are decoded. Parsed
 * values are logged at FINEST and returned by getters.
 */
package de.garnetec.devices.chipcard.annex1b.drivercard.elementaryfile;

import de.ixsavio.tools.conversion.Convert;
import de.ixsavio.tools.conversion.ISO8859;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfIdentificationCommon;

import java.nio.charset.CharacterCodingException;
import java.util.logging.Logger;

public class EfIdentificationDriver extends EfIdentificationCommon {
	
	
	private static final String CLASSNAME = EfIdentificationDriver.class.getName();
	private Logger logger = Logger.getLogger(CLASSNAME);
	/**
	 * Total file size: 5 header bytes plus 143 content bytes, so the length field must be 143.
	 */
	private static final int DATALEN = 148;
	
	private static final int EF_ID     = 0x0520;

	private static final int ID_CARD_ISSUING_MEMBERSTATE = 2;
	private static final int ID_CARD_NUMBER = 3;
	private static final int ID_CARD_ISSUING_AUTHORITY_NAME = 4;
	private static final int ID_CARD_ISSUE_DATE = 5;
	private static final int ID_CARD_VALIDITY_BEGIN = 6;
	private static final int ID_CARD_EXPIRY_BEGIN = 7;
	private static final int ID_HOLDERSURENAME = 8;
	private static final int ID_HOLDERFIRSTNAME = 9;
	private static final int ID_CARDHOLDER_BIRTHDAY = 10;
	private static final int ID_PREFERRED_LANGUAGE = 11;
	
	/**
	 * Set to 0xff rather than 12, so it lies outside the range of datalen indexes. datalen is
	 * never indexed with it, because the loop stops as soon as state reaches it.
	 */
	private static final int ID_END = 0xff;



	/**
	 * Bytes consumed per state: 3 and 2 for the header, then 1, 16, 36, 4, 4, 4, 36, 36, 4, 2 for
	 * the fields, giving 148 in total.
	 */
	private static final int[] datalen = {3,2,1,16,36,4,4,4,36,36,4,2};
	
     
    int 	cardIssuingMemberState  = 0;
    String	ownerIdentification = "";
    char	cardConsecutiveIndx = ' ';
    char	cardReplacementIndex = ' ';
    char	cardRenewalIndex = ' ';
    /**
     * The code-page bytes are held as signed bytes, so the codepage getters return a negative int
     * for values 0x80 and above.
     */
    byte 	cardIssuingAuthorityNameCP = 0;
    String	cardIssuingAuthorityName = "";
    long	cardIssueDate = 0;
    long	cardValidityBegin = 0;
    long	cardExpiryDate = 0;
    byte 	cardHolderSurNameCP = 0;
    String	cardHolderSurName = "";
    byte 	cardHolderFirstNameCP = 0;
    String	cardHolderFirstName  = ""; 
    long	cardHolderBirthdate = 0;
    String	cardHolderPreferredLanguage = "";
    
    public final static EfIdentificationDriver getInstance()
    {
        EfIdentificationDriver eIdentification = new EfIdentificationDriver();
        
        return eIdentification;
        
    }
    
    
    /**
     * @return the position after the parsed data
     */
    @Override
    public final int parseData(byte[] data, int parseposition) {
        boolean error = false;
        int state = 0, oldstate = 0;
        int fid = 0;
        int len = 0;
        int position = parseposition;
        
        
        // No exception leaves this method. A wrong file id or length, or a name that cannot be
        // decoded, sets error, and the loop ends after the current step's advance.
        while (state != ID_END && ! error )
        {
            oldstate = state;
            try {
				switch (state)
				{
				case 0: //Fid
				    fid = Convert.convertUnsignedByteArrayToInt(data, position, 2);
				    if (fid != EF_ID)
				    	error = true;
				    state = 1;
				    break;
				    
				case 1:// len
				    len = Convert.convertUnsignedByteArrayToInt(data, position, 2);
				    // With DATALEN at 148, len must be exactly 143.
				    if (len + 5 != DATALEN)
				    	error = true;
				    
				    state = 2;
				    break;
				    
				case ID_CARD_ISSUING_MEMBERSTATE:
				    cardIssuingMemberState = Convert.convertUnsignedByteToInt(data[position]);
				    state = 3;
				    break;
				    
				case ID_CARD_NUMBER:
				    // The first 13 bytes form ownerIdentification. The next three bytes become the
				    // consecutive, replacement and renewal index characters, completing the
				    // 16-byte field.
				    ownerIdentification = Convert.convertUnsignedByteArrayToString(data, position, 13, false );
					// The byte-to-char cast sign-extends, so a byte of 0x80 or above becomes a
					// char between U+FF80 and U+FFFF.
					cardConsecutiveIndx = (char)data[position+13];
					cardReplacementIndex = (char)data[position+14];
					cardRenewalIndex = (char)data[position+15];
				    state = 4;
				    break;
				    
				case ID_CARD_ISSUING_AUTHORITY_NAME:
					cardIssuingAuthorityNameCP = data[position];
				    // datalen[4]-1 is 35: the field's 36 bytes minus the code-page byte. The same
				    // width is reused for both holder names, whose fields are also 36 bytes.
				    cardIssuingAuthorityName = ISO8859.getStringCP(data,  position+1, datalen[4]-1, cardIssuingAuthorityNameCP);
				    // The authority name goes through removeEndingWhitspaces and is then trimmed,
				    // so leading whitespace is removed as well.
				    cardIssuingAuthorityName = removeEndingWhitspaces(cardIssuingAuthorityName).trim();
				    state = 5;
				    break;
				    
				case ID_CARD_ISSUE_DATE:
				    cardIssueDate = Convert.convertUnsignedByteArrayToLong(data, position, 4);
				    state = 6;
				    break;
				    
				case ID_CARD_VALIDITY_BEGIN:
				    cardValidityBegin = Convert.convertUnsignedByteArrayToLong(data, position, 4);
				    state = 7;
				    break;
				    
				case ID_CARD_EXPIRY_BEGIN:
				    cardExpiryDate = Convert.convertUnsignedByteArrayToLong(data, position, 4);
				    state = 8;
				    break;
				    
				case ID_HOLDERSURENAME:
					cardHolderSurNameCP = data[position];
				    // The surname is stored as decoded. getCardHolderSureName() applies
				    // removeEndingWhitspaces when the surname is read.
				    cardHolderSurName = ISO8859.getStringCP(data, position+1, datalen[4]-1, cardHolderSurNameCP);
				    state = 9;
				    break;
				    
				case ID_HOLDERFIRSTNAME:
					cardHolderFirstNameCP = data[position];
				    cardHolderFirstName = ISO8859.getStringCP(data, position+1, datalen[4]-1, cardHolderFirstNameCP);  
				    cardHolderFirstName = removeEndingWhitspaces(cardHolderFirstName);
				    state = 10;
				    break;
				
				case ID_CARDHOLDER_BIRTHDAY:
					// datalen[10] is 4, so the birth date is a 4-byte unsigned value held in a
					// long.
					cardHolderBirthdate = Convert.convertUnsignedByteArrayToLong(data, position, datalen[state]);
				    state = 11;
				    break;
				    
				case ID_PREFERRED_LANGUAGE:
				    cardHolderPreferredLanguage = Convert.convertUnsignedByteArrayToString(data, position, 2 );
				    state = ID_END;
				    break;
				    
				default: 
				
				    break;
				}
			} catch (CharacterCodingException ex) {
				// Fields read before the failing name keep their parsed values; fields after it
				// keep their defaults.
				logger.warning("Name field could not be decoded: " + ex.getMessage());
				error = true;
			}
        
            // The advance happens even when the step failed. After an error, the returned position
            // therefore points just past the failing field.
            position += datalen[oldstate];

            
        }
        
        // Logs whatever was parsed, including after an error.
        printOut();

        
		// After a complete parse this is parseposition+148.
		return position;
    }



	private void printOut() {
		logger.entering(CLASSNAME, "printOut");
		logger.finest("\n**************** Calibration record ****************\n");
		logger.finest("cardIssuingMemberState" + this.cardIssuingMemberState);
		logger.finest("ownerIdentification" + this.ownerIdentification);
		logger.finest("cardConsecutiveIndx" + this.cardConsecutiveIndx);
		logger.finest("cardReplacementIndex" + this.cardReplacementIndex);
		logger.finest("cardRenewalIndex" + this.cardRenewalIndex);
		logger.finest("cardIssuingAuthorityNameCP" + this.cardIssuingAuthorityNameCP);
		logger.finest("cardIssuingAuthorityName" + this.cardIssuingAuthorityName);
		logger.finest("cardIssueDate" + this.cardIssueDate);
		logger.finest("cardValidityBegin" + this.cardValidityBegin);
		logger.finest("cardExpiryDate" + this.cardExpiryDate);
		logger.finest("cardHolderSurNameCP" + this.cardHolderSurNameCP);
		logger.finest("cardHolderSurName" + this.cardHolderSurName);
		logger.finest("cardHolderFirstNameCP" + this.cardHolderFirstNameCP);
		logger.finest("cardHolderFirstName" + this.cardHolderFirstName);
		logger.finest("cardHolderPreferredLanguage" + this.cardHolderPreferredLanguage);
		logger.exiting(CLASSNAME, "printOut");
	}

	public int getCardIssuingMemberstate() {
		return cardIssuingMemberState;
	}

	public String getOwnerIdentification() {
		return ownerIdentification;
	}

	public char getCardConsecutiveIndx() {
		return cardConsecutiveIndx;
	}

	public char getCardReplacementIndex() {
		return cardReplacementIndex;
	}

	public char getCardRenewalIndex() {
		return cardRenewalIndex;
	}

	public String getCardIssuingAuthorityName() {
		return cardIssuingAuthorityName;
	}

	public long getCardIssueDate() {
		return cardIssueDate;
	}

	public long getCardValidityBegin() {
		return cardValidityBegin;
	}

	public long getCardExpiryDate() {
		return cardExpiryDate;
	}

	public long getCardHolderBirthdate() {
		return cardHolderBirthdate;
	}

	/**
	 * The no-argument form removes trailing whitespace; pass false to get the surname exactly as
	 * decoded.
	 */
	public String getCardHolderSureName() {
		return getCardHolderSureName(true);
	}

	public String getCardHolderSureName(boolean removePreLeadingSpaces) {
		String retVal;
	    if ( removePreLeadingSpaces){
            retVal = removeEndingWhitspaces(this.cardHolderSurName);

	    } else {
	        retVal = this.cardHolderSurName;
	    }
		
		return retVal;
	}

	public String getCardHolderFirstName() {
		return cardHolderFirstName;
	}

	public String getCardHolderPreferredLanguage() {
		return cardHolderPreferredLanguage;
	}

	/**
	 * Rebuilds the full card number by appending the consecutive, replacement and renewal index
	 * characters to ownerIdentification, in the order they appear on the card.
	 */
	public String getCardNumber() {
		return this.ownerIdentification + this.cardConsecutiveIndx + this.cardReplacementIndex + this.cardRenewalIndex;
	}

  public int getCardHolderFirstnameCodepage() {
    return this.cardHolderFirstNameCP;
  }

  public int getCardHolderSurenameCodePage() {
    return this.cardHolderSurNameCP;
  }
  
  public int getCardIssuingAuthorityNameCodePage() {
    return this.cardIssuingAuthorityNameCP;
  }

}
