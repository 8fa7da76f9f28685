/*
 * Decodes a workshop card's identification file, checked against identifier 1312, from a raw byte
 * buffer into fields and offers them through getters, using the whitespace helper inherited from
 * EfIdentificationCommon. parseData walks a state machine in which states 0 and 1 validate the
 * header and states 2 to 12 each read one fixed-width field, advancing the read position by that
 * state's datalen entry after every step. Name fields begin with a code-page byte that steers
 * their decoding. Getters reflect the last parseData call, or the defaults before one, and
 * printOut logs everything once parsing ends.
 */
package de.garnetec.devices.chipcard.annex1b.workshop.elementaryfile;

import de.ixsavio.tools.conversion.Convert;
import de.ixsavio.tools.conversion.ISO8859;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfIdentificationCommon;

import java.nio.charset.CharacterCodingException;
import java.util.logging.Logger;

/**
 * Implementation fuer Werkstattkarte.
 */
public class EfIdentificationWorkshop extends EfIdentificationCommon {
	/**
	 * Klassenname.
	 */
	private static final String CLASSNAME = EfIdentificationWorkshop.class.getName();

	/**
	 * Logger.
	 */
	private Logger logger = Logger.getLogger(CLASSNAME);

	/**
	 * Datenlänge.
	 */
	private static final int DATALEN = 216;

	/**
	 * FID of IDENTIFICATION.
	 */
	private static final int EF_ID = 1312;

	/*
	 * Statusdefinition.
	 */
	private static final int ID_CARD_ISSUING_MEMBERSTATE = 2;
	/**
	 * Each state constant is also its slot in datalen; ID_CARD_ISSUING_AUTHORITY_NAME = 4 advances
	 * by datalen[4] = 36, so states and widths must be moved together.
	 */
	private static final int ID_CARD_NUMBER = 3;
	private static final int ID_CARD_ISSUING_AUTHORITY_NAME = 4;
	private static final int ID_CARD_ISSUE_DATE = 5;
	private static final int ID_CARD_VALIDITY_BEGIN = 6;
	private static final int ID_CARD_EXPIRY_BEGIN = 7;
	private static final int ID_WORKSHOPNAME = 8;
	private static final int ID_WORKSHOPADRESS = 9;
	private static final int ID_HOLDERSURENAME = 10;
	private static final int ID_HOLDERFIRSTNAME = 11;
	private static final int ID_PREFERRED_LANGUAGE = 12;

	/** Ende-Status. */
	private static final int ID_END = 255;

	/** Inhaltslengen der Identification. */
	private static final int[] datalen = {3, 2, 1, 16, 36, 4, 4, 4, 36, 36, 36, 36, 2};

	/**
	 * Holds 52 letter codes for member-state numbers 0 to 51, slot 0 being empty; getVrnNation
	 * relies on that count for its cut-off at 52.
	 */
	private String[] nationAlpha =
			{"", "A", "AL", "AND", "ARM", "AZ", "B", "BG", "BIH", "BY", "CH", "CY", "CZ", "D",
					"DK", "E", "EST",
					"F", "FIN", "FL", "FR", "UK", "GE", "GR", "H", "HR", "I", "IRL", "IS", "KZ",
					"L", "LT", "LV",
					"M", "MC", "MD", "MK", "N", "NL", "P", "PL", "RO", "RSM", "RUS", "S", "SK",
					"SLO", "TM", "TR",
					"UA", "V", "YU"};

	/**
	 * cardIssuingMemberState
	 */
	int cardIssuingMemberState = 0;
	/**
	 * ownerIdentification
	 */
	String ownerIdentification = "";
	/**
	 * cardConsecutiveIndx
	 */
	char cardConsecutiveIndx = ' ';
	/**
	 * cardReplacementIndex
	 */
	char cardReplacementIndex = ' ';
	/**
	 * cardRenewalIndex
	 */
	char cardRenewalIndex = ' ';
	/**
	 * cardIssuingAuthorityNameCP code page 1 byte
	 */
	byte cardIssuingAuthorityNameCP = 0;
	/**
	 * cardIssuingAuthorityName 36 Bytes including CodePage
	 */
	String cardIssuingAuthorityName = "";
	/**
	 * cardIssueDate
	 */
	long cardIssueDate = 0;
	/**
	 * cardValidityBegin
	 */
	long cardValidityBegin = 0;
	/**
	 * cardExpiryDate
	 */
	long cardExpiryDate = 0;
	/**
	 * workshopNameCP code page
	 */
	byte workshopNameCP = 0;
	/**
	 * workshopName 36 Bytes including CodePage
	 */
	String workshopName = "";
	/**
	 * workshopAddressCP codepage
	 */
	byte workshopAddressCP = 0;
	/**
	 * workshopAddress 36 Bytes including CodePage
	 */
	String workshopAddress = "";
	/**
	 * cardHolderSurNameCP codepage
	 */
	byte cardHolderSurNameCP = 0;
	/**
	 * cardHolderSurName 36 Bytes including CodePage
	 */
	String cardHolderSurName = "";

	/**
	 * cardHolderFirstNameCP codepage
	 */
	byte cardHolderFirstNameCP = 0;

	/**
	 * cardHolderFirstName 36 Bytes including CodePage
	 */
	String cardHolderFirstName = "";
	/**
	 * cardHolderPreferredLanguage ISO-Value
	 */
	String cardHolderPreferredLanguage = "";

	/**
	 * Liefert eine neue Instanz von EfIdentificationWorkshop.
	 *
	 * @return Instanz der Klasse EfIdentificationWorkshop.
	 */
	public static final EfIdentificationWorkshop getInstance() {
		// A new object on every call, with all fields at their defaults until parseData fills
		// them.
		EfIdentificationWorkshop eIdentification = new EfIdentificationWorkshop();
		return eIdentification;
	}


	/**
	 * Decode EF-Identification from the bytes sent by the card.
	 *
	 * @param data          raw data
	 * @param parseposition offset to start parsing at
	 * @return position after the parsed data
	 */
	@Override
	public final int parseData(final byte[] data, final int parseposition) {

		// error ends the loop after the state in progress; whatever fields were not reached keep
		// their previous values.
		boolean error = false;
		int state = 0;
		int oldstate = state;// Initialisieren
		int fid = 0;
		int len = 0;
		int position = parseposition;

		// solange der Statuswert ungleich END ist und kein Fehler aufgetreten ist.

		while ((state != ID_END)
				&& (!error)) {
			// Recorded before the switch changes state, so the step at the loop end advances by
			// the width of the field that was just handled.
			oldstate = state;
			try {
				switch (state) {
				// capture FID
					case 0:
						// On a mismatch error is set but the advance below still runs, so
						// parseData returns parseposition + 3; datalen[0] = 3 covers these 2 bytes
						// plus one byte that is never read.
						fid = Convert.convertUnsignedByteArrayToInt(data, position, 2);
						if (fid != EF_ID) {
							// Error
							error = true;
						}

						// next state
						state = 1;
						break;
					// capture length
					case 1:
						len = Convert.convertUnsignedByteArrayToInt(data, position, 2);
						// Only 211 passes, because the 5 header bytes consumed by states 0 and 1
						// plus 211 payload bytes give the expected 216, and the widths of states 2
						// to 12 also total 211.
						if (len + 5 != DATALEN) {
							// Error
							error = true;
						}

						// next state
						state = 2;

						break;
					case ID_CARD_ISSUING_MEMBERSTATE:
						// Stored as a number and mapped to letters only when
						// getCardIssuingMemberStateStr is called.
						cardIssuingMemberState = Convert.convertUnsignedByteToInt(data[position]);

						// next state
						state = ID_CARD_NUMBER;
						break;
					case ID_CARD_NUMBER:
						// Of the 16 bytes, the first 13 are identification text and bytes 13, 14
						// and 15 are one index character each, which getCardNumber concatenates
						// again.
						ownerIdentification = Convert.convertUnsignedByteArrayToString(data, position, 13);
						cardConsecutiveIndx = (char) data[position + 13];
						cardReplacementIndex = (char) data[position + 14];
						cardRenewalIndex = (char) data[position + 15];

						// next state
						state = ID_CARD_ISSUING_AUTHORITY_NAME;
						break;
					case ID_CARD_ISSUING_AUTHORITY_NAME:
						// The code page sits in the first byte, and the 35 bytes after it,
						// datalen[4] - 1, are decoded with that code page before trailing
						// whitespace is stripped and trim removes leading blanks as well.
						cardIssuingAuthorityNameCP = data[position];
						cardIssuingAuthorityName =
								ISO8859.getStringCP(data, position + 1, datalen[4] - 1, cardIssuingAuthorityNameCP);

						cardIssuingAuthorityName = removeEndingWhitspaces(cardIssuingAuthorityName).trim();

						// next state
						state = ID_CARD_ISSUE_DATE;
						break;
					case ID_CARD_ISSUE_DATE:
						// Multiplied by 1000 to give milliseconds; a raw 60 becomes 60000.
						cardIssueDate = Convert.convertUnsignedByteArrayToLong(data, position, 4) * 1000;

						// next state
						state = ID_CARD_VALIDITY_BEGIN;
						break;
					case ID_CARD_VALIDITY_BEGIN:
						cardValidityBegin = Convert.convertUnsignedByteArrayToLong(data, position, 4) * 1000;

						// next state
						state = ID_CARD_EXPIRY_BEGIN;
						break;
					case ID_CARD_EXPIRY_BEGIN:
						cardExpiryDate = Convert.convertUnsignedByteArrayToLong(data, position, 4) * 1000;

						// next state
						state = ID_WORKSHOPNAME;
						break;
					case ID_WORKSHOPNAME:
						workshopNameCP = data[position];
						// The same 36-byte width from datalen[4] is used for all name fields
						// because slots 8 to 11 hold 36 as well; the decode length and the advance
						// must stay equal.
						workshopName =
								ISO8859.getStringCP(data, position + 1, datalen[4] - 1, workshopNameCP);

						workshopName = removeEndingWhitspaces(workshopName).trim();

						// next state
						state = ID_WORKSHOPADRESS;
						break;
					case ID_WORKSHOPADRESS:
						workshopAddressCP = data[position];
						workshopAddress =
								ISO8859.getStringCP(data, position + 1, datalen[4] - 1, workshopAddressCP);

						workshopAddress = removeEndingWhitspaces(workshopAddress).trim();

						// next state
						state = ID_HOLDERSURENAME;
						break;
					case ID_HOLDERSURENAME:
						cardHolderSurNameCP = data[position];
						cardHolderSurName =
								ISO8859.getStringCP(data, position + 1, datalen[4] - 1, cardHolderSurNameCP);

						cardHolderSurName = removeEndingWhitspaces(cardHolderSurName).trim();

						// next state
						state = ID_HOLDERFIRSTNAME;
						break;
					case ID_HOLDERFIRSTNAME:
						cardHolderFirstNameCP = data[position];
						cardHolderFirstName =
								ISO8859.getStringCP(data, position + 1, datalen[4] - 1, cardHolderFirstNameCP);

						cardHolderFirstName = removeEndingWhitspaces(cardHolderFirstName).trim();

						// next state
						state = ID_PREFERRED_LANGUAGE;
						break;
					case ID_PREFERRED_LANGUAGE:
						// The last field, two bytes of text; ID_END ends the loop after this step
						// moves the position on by 2.
						cardHolderPreferredLanguage =
								Convert.convertUnsignedByteArrayToString(data, position, 2);

						// next state
						state = ID_END;
						break;
					default:
						// no action
						break;
				}

			} catch (CharacterCodingException ex) {
				// Decoding failures stop parsing after skipping the field that failed. Index
				// exceptions from reads past the end of data, for example data[position + 15], are
				// not caught and leave parseData before printOut.
				logger.warning("Name field could not be decoded: " + ex.getMessage());
				error = true;
			}
			position = position + datalen[oldstate];
		}
		printOut();

		// A successful parse returns parseposition + 216; an early stop returns the position just
		// past the step that failed.
		return position;
	}


	/**
	 * Logs the parsed values.
	 */
	private void printOut() {
		// Values are written at FINEST and the entry and exit records at FINER, so default logging
		// levels show none of them.
		logger.entering(CLASSNAME, "printOut");

		logger.finest("\n**************** Calibration record ****************\n");

		logger.finest("cardIssuingMemberState" + cardIssuingMemberState);
		logger.finest("ownerIdentification" + ownerIdentification);
		logger.finest("cardConsecutiveIndx" + cardConsecutiveIndx);
		logger.finest("cardReplacementIndex" + cardReplacementIndex);
		logger.finest("cardRenewalIndex" + cardRenewalIndex);
		logger.finest("cardIssuingAuthorityNameCP" + cardIssuingAuthorityNameCP);
		logger.finest("cardIssuingAuthorityName" + cardIssuingAuthorityName);
		logger.finest("cardIssueDate" + cardIssueDate);
		logger.finest("cardValidityBegin" + cardValidityBegin);
		logger.finest("cardExpiryDate" + cardExpiryDate);
		logger.finest("workshopNameCP" + workshopNameCP);
		logger.finest("workshopName" + workshopName);
		logger.finest("workshopAddressCP" + workshopAddressCP);
		logger.finest("workshopAddress" + workshopAddress);
		logger.finest("cardHolderSurNameCP" + cardHolderSurNameCP);

		logger.finest("cardHolderSurName" + cardHolderSurName);
		logger.finest("cardHolderFirstNameCP" + cardHolderFirstNameCP);
		logger.finest("cardHolderFirstName" + cardHolderFirstName);
		logger.finest("cardHolderPreferredLanguage" + cardHolderPreferredLanguage);
		logger.exiting(CLASSNAME, "printOut");
	}

	/**
	 * Getter.
	 */
	public int getCardIssuingMemberstate() {
		return cardIssuingMemberState;
	}

	/**
	 * Getter.
	 *
	 * @return M, D, etc.
	 */
	public String getCardIssuingMemberStateStr() {

		// For instance 1 gives "A", 254 gives "EUR" and 60 gives "UNK".
		return getVrnNation(cardIssuingMemberState);
	}

	/**
	 * Getter.
	 */
	public String getOwnerIdentification() {
		return ownerIdentification;
	}

	/**
	 * Getter.
	 */
	public char getCardConsecutiveIndx() {
		return cardConsecutiveIndx;
	}

	/**
	 * Getter.
	 */
	public char getCardReplacementIndex() {
		return cardReplacementIndex;
	}

	/**
	 * Getter.
	 */
	public char getCardRenewalIndex() {
		return cardRenewalIndex;
	}

	/**
	 * Getter.
	 */
	public String getCardIssuingAuthorityName() {
		return cardIssuingAuthorityName;
	}

	/**
	 * Returns the date in milliseconds.
	 *
	 * @return the cardIssueDate
	 */
	public long getCardIssueDate() {
		return cardIssueDate;
	}

	/**
	 * Returns the date in milliseconds.
	 *
	 * @return the cardValidityBegin
	 */
	public long getCardValidityBegin() {
		return cardValidityBegin;
	}

	/**
	 * Returns the date in milliseconds.
	 *
	 * @return the cardExpiryDate
	 */
	public long getCardExpiryDate() {
		return cardExpiryDate;
	}

	/**
	 * Getter.
	 */
	public String getWorkshopName() {
		return workshopName;
	}

	/**
	 * Getter.
	 */
	public String getWorkshopAddress() {
		return workshopAddress;
	}

	/**
	 * @return the cardHolderSureName
	 */
	public String getCardHolderSureName() {
		return cardHolderSurName;
	}

	/**
	 * @return the cardHolderFirstName
	 */
	public String getCardHolderFirstName() {
		return cardHolderFirstName;
	}

	/**
	 * @return the cardHolderPreferredLanguage
	 */
	public String getCardHolderPreferredLanguage() {
		return cardHolderPreferredLanguage;
	}

	/**
	 * @return the cardNumber
	 */
	public String getCardNumber() {
		// Joins the identification text and the three index characters back into one card number
		// in their original order.
		return ownerIdentification + cardConsecutiveIndx + cardReplacementIndex + cardRenewalIndex;
	}

	/**
	 * Get Nation from Numeric.
	 *
	 * @param nationnumeric num
	 * @return nation string.
	 */
	private String getVrnNation(final int nationnumeric) {
		String vrnNation = "";
		// Below 52 the number indexes nationAlpha; 253, 254 and 255 map to fixed codes, and any
		// other value from 52 up maps to "UNK".
		if (nationnumeric >= 52) {
			if (nationnumeric == 253) {
				vrnNation = "EC";
			} else if (nationnumeric == 254) {
				vrnNation = "EUR";
			} else if (nationnumeric == 255) {
				vrnNation = "WLD";
			} else {
				vrnNation = "UNK";
			}

		} else {
			vrnNation = nationAlpha[nationnumeric];
		}
		return vrnNation;
	}

	/**
	 * Getter.
	 */
	public int getCardHolderFirstnameCodepage() {
		// Widening the byte keeps its sign, so a code page of 0x80 or above is returned as a
		// negative int.
		return cardHolderFirstNameCP;
	}

	/**
	 * getter.
	 */
	public int getCardHolderSurenameCodePage() {
		return cardHolderSurNameCP;
	}

	/**
	 * getter.
	 */
	public int getCardIssuingAuthorityNameCodePage() {
		return cardIssuingAuthorityNameCP;

	}

}
