package de.garnetec.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.spain;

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
	 * Card identifier.
	 */
	private String cardIdentifier = "";

	/**
	 * Nation code of the card.
	 */
	private String holderName = "";
	
	/**
	 * Formatted download date.
	 */
	private String downloadDate3 = "";

	/**
	 * Constructor for class CardFilename for Filename Builder.
	 *
	 * @param oldFilename source file name
	 * @param oldDownloaddate download date of card
	 */
	protected CardFilename(final String oldFilename, final long oldDownloaddate) {

		downloadDate = oldDownloaddate;
		sourceFile = oldFilename;

		try {
			// If the card cannot be read, the fields stay empty and the name becomes "C___.TGD".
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

		DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmm");
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Seconds are multiplied by 1000 for Date, and the result is formatted in UTC, for example
		// "20230115_0830".
		downloadDate3 = df.format(new Date(lDownloadDate * 1000));

		try {
			if (cardData.hasEfApplicationIdentification()) {
				int cardType = cardData.getEfApplicationIdentification()
						.getTypeOfTachographCardId();

				cardIdentifier = getCardIdentifier(cardType);
				// holderName receives whatever getNationCode returns. getHolderName below is not
				// called here.
				holderName = getNationCode(cardType);
			}
		} catch (ParsingException e) {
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

		// The identification slice is bytes 6 to 16, and the ICC slice is bytes 6 to 8 as hex.
		// These ranges are wider than the DDD variant's.
		if (cardType == 1 || cardType == 2) {
			if (cardData.hasEfIdentification()) {
				retVal = ConvertByteData.convertUnsignedByteArrayToString(
						cardData.getDataEfIdentification(), 6, 16, true);
			}
		}
		else if (cardType == 3 || cardType == 4)
		{
			if (cardData.hasEfICC())
			{
				retVal = ConvertByteData.convertUnsignedByteArrayToHexString(
						cardData.getDataEfIcc(), 6, 8);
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
				sureName = "Control Card";
			} else if (cardType == 4) { // COMPANY
				firstName = "";
				sureName = "Company Card";
			}
			
			// Unlike the DDD variant, there is no trim, and the underscore is added only when a
			// first name exists.
			if (firstName.length() > 0) {
				retVal = firstName.charAt(0) + "_";
			}
			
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

		StringBuffer fileName = new StringBuffer();
		// The format is C_<identifier>_<holder>_<date>.TGD, and the date comes last, next to the
		// suffix.
		fileName.append("C_");
		fileName.append(cardIdentifier);
		fileName.append('_');
		fileName.append(holderName);
		fileName.append('_');
		fileName.append(downloadDate3);
		fileName.append('.');
		fileName.append("TGD");

		return fileName.toString();
	}
}
