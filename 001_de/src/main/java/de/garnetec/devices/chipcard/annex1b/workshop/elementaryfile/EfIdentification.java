/*
 * Decodes the identification elementary file of a workshop card, identifier 1312, from a raw byte
 * buffer into fields and exposes them through getters. parseData runs a state machine: states 0
 * and 1 check the identifier and length header, states 2 to 12 each read one fixed-width field,
 * and after every state the read position moves on by that state's datalen entry. Each name field
 * starts with a code-page byte that selects how the rest of it is decoded. Getters return whatever
 * the last parseData call stored, or the field defaults before any call, and printOut logs the
 * stored values at the end of every parse.
 */
package de.garnetec.devices.chipcard.annex1b.workshop.elementaryfile;

import de.ixsavio.tools.conversion.Convert;
import de.ixsavio.tools.conversion.ISO8859;
import de.garnetec.devices.chipcard.annex1b.interfaces.EfIdentificationIf;
import de.garnetec.devices.chipcard.common.EfCommon;

import java.nio.charset.CharacterCodingException;
import java.util.logging.Logger;

/**
 * Parses the identification elementary file of a workshop card.
 */
public class EfIdentification extends EfCommon implements EfIdentificationIf {
	/**
	 * Klassenname.
	 */
	private static final String CLASSNAME = EfIdentification.class.getName();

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

	/** Statusdefinition. */
	private static final int ID_CARD_ISSUING_MEMBERSTATE = 2;
	/**
	 * State numbers double as indexes into datalen, so each state's value must equal the slot that
	 * holds its field width; ID_CARD_NUMBER = 3 consumes datalen[3] = 16 bytes, and renumbering a
	 * state without moving its width shifts every later field.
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
	 * Slots 0 to 51 map member-state numbers to letter codes, with slot 0 an empty string;
	 * getVrnNation indexes here only below 52, so the array needs exactly 52 entries in this
	 * order.
	 */
	private String[] nationAlpha =
			{"", "A", "AL", "AND", "ARM", "AZ", "B", "BG", "BIH", "BY", "CH", "CY", "CZ",
					"D", "DK", "E", "EST",
					"F", "FIN", "FL", "FR", "UK", "GE", "GR", "H", "HR", "I", "IRL", "IS",
					"KZ", "L", "LT", "LV",
					"M", "MC", "MD", "MK", "N", "NL", "P", "PL", "RO", "RSM", "RUS", "S",
					"SK", "SLO", "TM", "TR",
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
	 * Liefert eine neue Instanz von EfIdentification.
	 *
	 * @return Instanz der Klasse EfIdentification.
	 */
	public static final EfIdentification getInstance() {
		// Each call returns a new, unparsed object whose fields hold their defaults until
		// parseData runs.
		EfIdentification eIdentification = new EfIdentification();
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

		// Any failed check or decoding exception sets error, which ends the loop after the current
		// state; fields not reached keep the values they had before.
		boolean error = false;
		int state = 0;
		int oldstate = state;// Initialisieren
		int fid = 0;
		int len = 0;
		int position = parseposition;

		// solange der Statuswert ungleich END ist und kein Fehler
		// aufgetreten ist.
		while ((state != ID_END)
				&& (!error)) {
			// Saved before the switch because each case overwrites state, while the advance at the
			// end of the loop must use the width of the field just read.
			oldstate = state;
			try {
				switch (state) {
				// capture FID
					case 0:
						// A value other than 1312 sets error, yet the step still falls through to
						// the advance below, so a mismatch returns parseposition + 3; the third
						// byte of this step is skipped unread.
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
						// The length counts only the payload: 211 + 5 header bytes (3 from the
						// identifier step, 2 from this one) = 216, and the payload widths 1 + 16 +
						// 36 + 4 + 4 + 4 + 36 + 36 + 36 + 36 + 2 also sum to 211.
						if (len + 5 != DATALEN) {
							// Error
							error = true;
						}

						// next state
						state = 2;
						break;
					case ID_CARD_ISSUING_MEMBERSTATE:
						// Kept as a plain number; getCardIssuingMemberStateStr turns it into a
						// letter code on demand.
						cardIssuingMemberState = Convert.convertUnsignedByteToInt(data[position]);

						// next state
						state = ID_CARD_NUMBER;
						break;
					case ID_CARD_NUMBER:
						// The 16-byte card number splits into 13 bytes of identification text and
						// three single-byte index characters at offsets 13, 14 and 15, which
						// getCardNumber later joins back together.
						ownerIdentification = Convert.convertUnsignedByteArrayToString(data, position, 13,
								false);
						cardConsecutiveIndx = (char) data[position + 13];
						cardReplacementIndex = (char) data[position + 14];
						cardRenewalIndex = (char) data[position + 15];

						// next state
						state = ID_CARD_ISSUING_AUTHORITY_NAME;
						break;
					case ID_CARD_ISSUING_AUTHORITY_NAME:
						// The first byte of the 36-byte field is the code page, and the remaining
						// datalen[4] - 1 = 35 bytes are decoded with it; trailing whitespace is
						// then removed, and trim also drops leading blanks.
						cardIssuingAuthorityNameCP = data[position];
						cardIssuingAuthorityName =
								ISO8859.getStringCP(data, position + 1, datalen[4] - 1, cardIssuingAuthorityNameCP);

						cardIssuingAuthorityName = removeEndingWhitspaces(cardIssuingAuthorityName).trim();

						// next state
						state = ID_CARD_ISSUE_DATE;
						break;
					case ID_CARD_ISSUE_DATE:
						// Scaled by 1000 so the getters report milliseconds; a raw value of 1
						// becomes 1000.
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
						// datalen[4] is reused because every name field, slots 8 to 11 included,
						// is 36 bytes wide; changing one of those widths in datalen alone would
						// make the decode length disagree with the advance.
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
						// Two bytes read as text; moving to ID_END stops the loop once this last
						// step has advanced the position by 2.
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
				// Only decoding failures are caught here; the failing field is still skipped by
				// the advance and the loop then stops. Index exceptions from direct reads such as
				// data[position + 15] are not caught and leave parseData before printOut runs.
				logger.warning("Name field could not be decoded: " + ex.getMessage());
				error = true;
			}
			position = position + datalen[oldstate];
		}
		printOut();

		// After a full parse this is parseposition + 3 + 2 + 211 = parseposition + 216, so a
		// caller can continue with the bytes that follow.
		return position;
	}


	/**
	 * Logs the parsed values.
	 */
	private void printOut() {
		// Values go out at FINEST and the entry and exit records at FINER, so nothing appears at
		// the default logging levels.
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
	@Override
	public int getCardIssuingMemberstate() {
		return cardIssuingMemberState;
	}

	/**
	 * Getter.
	 *
	 * @return M, D, etc.
	 */
	public String getCardIssuingMemberStateStr() {

		// For example a stored 13 gives "D", 253 gives "EC" and 100 gives "UNK".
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
	@Override
	public char getCardReplacementIndex() {
		return cardReplacementIndex;
	}

	/**
	 * Getter.
	 */
	@Override
	public char getCardRenewalIndex() {
		return cardRenewalIndex;
	}

	/**
	 * Getter.
	 */
	@Override
	public String getCardIssuingAuthorityName() {
		return cardIssuingAuthorityName;
	}

	/**
	 * Returns the date in milliseconds.
	 *
	 * @return the cardIssueDate
	 */
	@Override
	public long getCardIssueDate() {
		return cardIssueDate;
	}

	/**
	 * Returns the date in milliseconds.
	 *
	 * @return the cardValidityBegin
	 */
	@Override
	public long getCardValidityBegin() {
		return cardValidityBegin;
	}

	/**
	 * Returns the date in milliseconds.
	 *
	 * @return the cardExpiryDate
	 */
	@Override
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
	@Override
	public String getCardHolderSureName() {
		return cardHolderSurName;
	}

	/**
	 * @return the cardHolderFirstName
	 */
	@Override
	public String getCardHolderFirstName() {
		return cardHolderFirstName;
	}

	/**
	 * @return the cardHolderPreferredLanguage
	 */
	@Override
	public String getCardHolderPreferredLanguage() {
		return cardHolderPreferredLanguage;
	}

	/**
	 * @return the cardNumber
	 */
	@Override
	public String getCardNumber() {
		// Rebuilds the card number from the identification text and the three index characters, in
		// the order they were read from the card.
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
		// Numbers 52 and above bypass nationAlpha: 253, 254 and 255 have fixed codes, and anything
		// else from 52 up yields "UNK".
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
	@Override
	public int getCardHolderFirstnameCodepage() {
		// The stored byte widens with its sign, so a code-page byte of 0x80 or above comes back as
		// a negative int.
		return cardHolderFirstNameCP;
	}

	/**
	 * getter.
	 */
	@Override
	public int getCardHolderSurenameCodePage() {
		return cardHolderSurNameCP;
	}

	/**
	 * getter.
	 */
	@Override
	public int getCardIssuingAuthorityNameCodePage() {
		return cardIssuingAuthorityNameCP;

	}

}
