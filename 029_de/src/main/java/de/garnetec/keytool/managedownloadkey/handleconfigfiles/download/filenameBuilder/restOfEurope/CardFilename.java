package de.garnetec.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.restOfEurope;

import de.ixsavio.tools.convert.ConvertByteData;
import de.garnetec.devices.chipcard.annex1b.common.CardFactory;
import de.garnetec.devices.chipcard.annex1b.drivercard.DriverCardData;
import de.garnetec.devices.chipcard.exception.CommonChipcardException;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.abstractfilebuilder.AbstractCardFilename;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class generates the filename of card files for the filename builder.
 *
 */
public class CardFilename extends AbstractCardFilename {
	/**
	 * String of source file name.
	 */
	String sourceFile = "";

	/**
	 * long value for date of creation.
	 */
	long creationTime = System.currentTimeMillis() / 1000;

	/**
	 * Information about card holder.
	 */
	private String holderName = "";

	/**
	 * Card identifier.
	 */
	private String cardIdentifier = "";

	/**
	 * Formatted download date.
	 */
	private String downloadDate2 = "";

	/**
	 * Constructor for class CardFilename for Filename Builder.
	 *
	 * @param oldFilename source file name
	 * @param oldDownloaddate download date of card
	 */
	protected CardFilename(String oldFilename, long oldDownloaddate) {
		// The download date is stored before the card is read, so it is set even when reading the
		// card fails.
		downloadDate = oldDownloaddate;
		sourceFile = oldFilename;

		try {
			// If the factory or the read throws, cardData becomes an unread DriverCardData.
			// readCardInfo is then skipped, so the date, holder and identifier fields stay empty
			// strings.
			cardData = CardFactory.getInstance(oldFilename);
			cardData.readDataFromFile();
			readCardInfo();

		} catch (CommonChipcardException ex) {
			cardData = new DriverCardData(oldFilename);
		}
	}

	/**
	 * Reads all required data from the chip card for filename as card name.
	 */
	private void readCardInfo() {
		// The date field to use
		long lDownloadDate = getCardDate();

		// The pattern is in UTC and the value is in seconds, so it is multiplied by 1000. For
		// example, 0 formats as 19700101_0000.
		DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmm");
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		downloadDate2 = df.format(new Date(lDownloadDate * 1000));

		try {
			// Without an application identification, holderName and cardIdentifier stay empty. The
			// built name then has empty parts between its underscores.
			if (cardData.hasEfApplicationIdentification()) {
				int cardType = cardData.getEfApplicationIdentification()
						.getTypeOfTachographCardId();
				
				holderName = getHolderName(cardType);
				cardIdentifier = getCardIdentifier(cardType);
			}
		} catch (ParsingException e) {
			// A parse failure resets both parts, so a name is still produced.
			holderName = "U_UNKNOWN";
			cardIdentifier = "";
			e.printStackTrace();
		}
	}

	/**
	 * Returns the card identifier of the card.
	 * 
	 * @param cardType The type of the card.
	 * 
	 * @return card identifier.
	 */
	private String getCardIdentifier(final int cardType)
	{
		String retVal = "";

		// Types 1 and 2 take text from bytes 6 to 14 of the identification file. Types 3 and 4
		// take those bytes from the ICC file as hex. Any other type gives an empty string.
		if (cardType == 1 || cardType == 2) {
			if (cardData.hasEfIdentification()) {
				retVal = ConvertByteData.convertUnsignedByteArrayToString(
						cardData.getDataEfIdentification(), 6, 14, true);
			}
		}
		else if (cardType == 3 || cardType == 4)
		{
			if (cardData.hasEfICC())
			{
				retVal = ConvertByteData.convertUnsignedByteArrayToHexString(
						cardData.getDataEfIcc(), 6, 7);
			}
		}
		
		return retVal;
	}
	
	/**
	 * Returns the holder information of the card.
	 * 
	 * @param cardType The type of the card.
	 * 
	 * @return holder names as a string.
	 */
	private String getHolderName(final int cardType)
	{
		String retVal = "";
		String firstName = "UNKNOWN";
		String sureName = "UNKNOWN";

		// If the type is outside 1 to 4, both names stay "UNKNOWN" and the result is "U_UNKNOWN".
		try {
			if (cardType == 1) {
				if (cardData.hasEfIdentification()) {
					sureName = cardData.getEfIdentificationDriver()
							.getCardHolderSureName();
					firstName = cardData.getEfIdentificationDriver()
							.getCardHolderFirstName();

				}
			} else if (cardType == 2) {
				sureName = cardData.getEfIdentificationWorkshop()
						.getCardHolderSureName();
				firstName = cardData.getEfIdentificationWorkshop()
						.getCardHolderFirstName();
		
			} else if (cardType == 3) { // CONTROL
				firstName = "";
				sureName = "Authority card";
			} else if (cardType == 4) { // COMPANY
				firstName = "";
				sureName = "Company card";
			}
			
			// Only the first letter of the first name is used. For example, "Anna" and "Smith"
			// give "A_Smith", and an empty first name gives "_Smith".
			firstName = firstName.trim();
			sureName = sureName.trim();

			if (firstName.length() > 0) {
				retVal += firstName.charAt(0);
			}
			retVal += "_";

			if (sureName.length() > 0) {
				retVal += sureName;
			}
		} catch (ParsingException e) {
			e.printStackTrace();
		}
		
		return retVal;
	}
	
	/**
	 * Build the file name.
	 * 
	 * @return new filename
	 */
	public String buildFilename() {
		DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmm");
		df.setTimeZone(TimeZone.getTimeZone("UTC"));

		// The format is C_<date>_<holder>_<identifier>.DDD, and the date comes first.
		StringBuffer fileName = new StringBuffer();
		fileName.append("C_");
		fileName.append(downloadDate2);
		fileName.append('_');
		fileName.append(holderName);
		fileName.append('_');
		fileName.append(cardIdentifier);
		fileName.append('.');
		fileName.append("DDD");

		return fileName.toString();
	}
}
