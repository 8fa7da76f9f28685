/*
 * Builds the new name for a card download by parsing the card file once in the constructor. It
 * then joins the padded issuing-nation code, the card number and a UTC yyMMddHHmm timestamp into a
 * .C1B name. The download date is stored before reading, because getCardDate prefers it over dates
 * on the card. If the card factory throws, cardData becomes a DriverCardData built from the path,
 * and cardId, dateString and cardType keep their initial values.
 */
package de.garnetec.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.france;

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

public class CardFilename extends AbstractCardFilename {

  String filePath     = "";
  long   creationTime = System.currentTimeMillis() / 1000;

  private String cardId     = "";
  private String dateString = "";
  private int    cardType   = -1;

  /**
   * Konstruktor
   *
   *
   * @param oldFilename
   * @param oldDownloaddate
   */
  protected CardFilename(final String oldFilename, final long oldDownloaddate) {

    downloadDate = oldDownloaddate;
    filePath     = oldFilename;

    try {
      cardData = CardFactory.getInstance(oldFilename);
      cardData.readDataFromFile();
            // Must run after readDataFromFile, since it queries the parsed elementary files.
            readCardIdentity();
    } catch (CommonChipcardException ex) {
            cardData = new DriverCardData(oldFilename);
    }
  }

  /**
   * liest Datum, Kartentyp und Kartennummer aus den Kartendaten
   */
  private void readCardIdentity() {

    long lDownloadDate = getCardDate();
    DateFormat df = new SimpleDateFormat("yyMMddHHmm");

    df.setTimeZone(TimeZone.getTimeZone("UTC"));
    // getCardDate yields seconds, so the value is multiplied by 1000 for Date; e.g. 0 seconds
    // formats as 7001010000.
    dateString = df.format(new Date(lDownloadDate * 1000));
    try {
	  if (cardData.hasEfApplicationIdentification()){
	    cardType = cardData.getEfApplicationIdentification().getTypeOfTachographCardId();
	    cardId = readCardId(cardType);
	    getNationCode(cardType);
	  }
	} catch (ParsingException e) {
	  cardId = "";
	  e.printStackTrace();
	}
  }

    private String readCardId(int cardType) {
        String retVal = "";
        // Types 1 and 2 take the card number as text from the identification file, and types 3 and
        // 4 take it as hex from EF_ICC; any other type leaves it empty.
        if (cardType == 1 || cardType == 2) { // Fahrer- oder Werkstattkarte
            if (cardData.hasEfIdentification()) {
                retVal = ConvertByteData.convertUnsignedByteArrayToString(cardData.getDataEfIdentification(), 6, 14, true);
            }
        } else if (cardType == 3 || cardType == 4) {
            // Kontroll- und Unternehmenskarte: Kartennummer aus dem EF_ICC
            if (cardData.hasEfICC()) {
                retVal = ConvertByteData.convertUnsignedByteArrayToHexString(cardData.getDataEfIcc(), 6, 7);
            }
        }
        return retVal;
    }

  public String getFileName() {

    StringBuffer fileName = new StringBuffer();

    
    // With cardType still -1 the nation lookup gives WLD.
    fileName.append(getNationCodeWithPadding(cardType));
    fileName.append(cardId);

    
    fileName.append(dateString);
    fileName.append('.');
    fileName.append(FILE_EXTENSION_C1B);

    return fileName.toString();
  }

  static final private String FILE_EXTENSION_C1B = "C1B";


}
