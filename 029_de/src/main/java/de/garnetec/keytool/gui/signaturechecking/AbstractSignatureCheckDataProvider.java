/*
 * Supplies shared date formatting and signature-state logic for views that show a signature
 * checking result. Subclasses fill the details table, headlines and banner, and set
 * dataIntegrityState and dataPanel, which the public getters then expose. The integrity state
 * drives both isSignatureFaulty and the icon picked by getImageUrlSignatureChecking.
 */
package de.garnetec.keytool.gui.signaturechecking;

import de.garnetec.keytool.gui.IconHandling;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.translation.Annex1bValueTranslation;
import de.garnetec.keytool.gui.translation.Translation;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JPanel;

/**
 *         Class is a data provider for the signature checking result view
 *         The data provider builds the necessary data for each check result view
 *
 */

public abstract class AbstractSignatureCheckDataProvider {

  /**
   * Codes 0, 1 and 2 for dataIntegrityState; CardCheckingResult uses a different scheme, where 0
   * means not OK.
   */
  public static final int ID_INTEGRITY_UNKNOWN = 0;
  
  public static final int ID_INTEGRITY_OK = 1;
  
  public static final int ID_INTEGRITY_NOK = 2;
  
  /**
   * Stays unknown until a subclass assigns it, so a fresh provider already reports a faulty
   * signature.
   */
  protected int dataIntegrityState = ID_INTEGRITY_UNKNOWN;
  
  protected Translation translation;
  
  protected Annex1bValueTranslation annex1bValueTranslation;
  
  protected JPanel dataPanel;
  
  /**
   * Both formats use the default locale, unlike buildDateF, which formats with the translation's
   * current locale.
   */
  private DateFormat dateFormat = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM);
  
  private DateFormat dateTimeFormat = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM);
  
  public AbstractSignatureCheckDataProvider(Translation translation) {
    this.translation = translation;
    this.annex1bValueTranslation = Annex1bValueTranslation.getInstance();
    // The locale is set on the object that getInstance returns, so annex values follow the
    // translation passed in.
    this.annex1bValueTranslation.setLocale(translation.getActLocale());
  }
  
  public String buildDateF(long bcdVal) {
    // The hex digits of the value are read as the decimal digits yyyyMMdd, one digit per nibble;
    // if parsing fails, the raw hex text is returned instead.
    String dateStr = Long.toHexString(bcdVal);
    try {
      DateFormat df = new SimpleDateFormat("yyyyMMdd");
      Date date = df.parse(dateStr);
      df = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM, translation.getActLocale());
      return df.format(date);
    }
    catch (ParseException ex) {
      return dateStr;
    }

  }

  public String getDateMedium(long timeInMillis) {
    String retVal = "";
    // This one sentinel value yields an empty string instead of a formatted date.
    if (timeInMillis != 4294967295000L) retVal = dateFormat.format(new Date(timeInMillis));
    return retVal;
  }
  
  public boolean isSignatureFaulty() {
    return dataIntegrityState != ID_INTEGRITY_OK;
  }
  
  public int getDataIntegrityState() {
    return dataIntegrityState;
  }
  
  public String getDateTime(long timeInMillis) {
    String retVal = "";
    if (timeInMillis != 4294967295000L) retVal = dateTimeFormat.format(new Date(timeInMillis));
    return retVal;
  }
  
  public String[] getMainHeadlines() {
    // Wraps the single headline in an array, so callers can treat it like a list of headlines.
    String[] retVal = {getMainHeadline()};
    return retVal;
  }
  
  public JPanel getDataPanel() {
    return dataPanel;
  }
  
  public String getImageUrlSignatureChecking() {
    String retVal = "";
    IconHandling iconHandling = IconHandling.getInstance();
    switch (dataIntegrityState) {
      case ID_INTEGRITY_UNKNOWN: retVal = iconHandling.getSignatureUnknown(4, false);
                         break;
      case ID_INTEGRITY_OK: retVal = iconHandling.getSignatureOk(4, false);
                         break;
      case ID_INTEGRITY_NOK: retVal = iconHandling.getSignatureNotOk(4, false);
                         break;
    }
    return retVal;
  }
  
  /**
   * @return The details table values
   */
  public abstract TableValues[] createTableValues(boolean headLine,
                                          boolean showZeroValues);
  
  /**
   * @return The main headline
   */
  public abstract String getMainHeadline();
  
  /**
   * @return The sub headlines
   */
  public abstract String[] getSubHeadlines();
  
  /**
   * @return the banner values
   */
  public abstract String[][] getBannerValues();
}
