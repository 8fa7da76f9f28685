/*
 * Parses a control card's application identification and controller activity elementary files out
 * of the raw byte arrays held by the common Annex 1B base class, and leaves every other parse hook
 * empty. The two getters call parseData() and then return the objects those hooks stored in the
 * fields below. The activity hook takes its record limit from the identification object, so the
 * identification data has to be parsed first in the same pass. setData() marks the data as
 * unparsed so that new bytes are parsed on the next getter call.
 */
package de.garnetec.devices.chipcard.annex1b.controlcard;

import de.garnetec.devices.chipcard.annex1b.common.Annex1bCommonCardData;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfApplicationIdentificationCommon;
import de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.garnetec.devices.chipcard.exception.CommonChipcardException;
import de.garnetec.devices.chipcard.exception.ParsingException;

public class ControlCardData extends Annex1bCommonCardData implements CardDataInterface {

  /**
   * Set by parseApplicationIdentification(); it stays null when no identification bytes were
   * supplied, and parseControlActivity() then throws if activity bytes are present.
   */
  protected EfApplicationIdentification efApplicationIdentification = null;

  protected EfControlerActivityData efControlerActivityData = null;

  /**
   * Erstelle Container f√ºr Kontrollkartendaten.
   */
  public ControlCardData() {
    super("");
  }

  /**
   * Erstelle Container f√ºr Kontrollkartendaten.
   * 
   * @param fileName Dateiname
   */
  public ControlCardData(String fileName) {
    super(fileName);
  }

  /** {@inheritDoc} */
  @Override
  public void setData(byte[] data) throws CommonChipcardException {
    super.setData(data);
    // Clearing the flag after the base class has stored the bytes makes the getters' parseData()
    // call treat the new data as not yet parsed.
    dataParsed = false;
  }

  /** {@inheritDoc} */
  @Override
  protected void parseApplicationIdentification() throws ParsingException {
    if (dataEfApplicationIdentification != null) {
      // A new object is made on every parse, so values from earlier data are not carried over;
      // parsing starts at offset 0 of the file bytes.
      efApplicationIdentification = EfApplicationIdentification.getInstance();
      efApplicationIdentification.parseData(dataEfApplicationIdentification, 0);
    }
  }

  /** {@inheritDoc} */
  @Override
  protected void parseSpecificConditins() {
  }

  /** {@inheritDoc} */
  @Override
  protected void parseCompanyActivity() throws ParsingException {
  }

  /** {@inheritDoc} */
  @Override
  protected void parseControlActivity() throws ParsingException {
    if (dataEfControlerActivity != null) {
      // The record count from the identification file caps how many activity records are accepted,
      // so the activity bytes cannot be checked without it.
      if (efApplicationIdentification == null) {
        throw new ParsingException("NO_DATA_SET_FOR_EF_APPLICATION_IDENTIFICATION");
      }
      efControlerActivityData =
          new EfControlerActivityData(efApplicationIdentification.getNoOfControlActivityRecords());
      efControlerActivityData.parseData(dataEfControlerActivity, 0);
    }
  }

  /** {@inheritDoc} */
  @Override
  protected void parseCardDownload() throws ParsingException {
  }

  /** {@inheritDoc} */
  @Override
  protected void parseEvents() throws ParsingException {
  }

  /** {@inheritDoc} */
  @Override
  protected void parseFaults() throws ParsingException {
  }

  /** {@inheritDoc} */
  @Override
  protected void parseDriverActivity() throws ParsingException {
  }

  /** {@inheritDoc} */
  @Override
  protected void parseVehicles() throws ParsingException {
  }

  /** {@inheritDoc} */
  @Override
  protected void parsePlaces() throws ParsingException {
  }

  /** {@inheritDoc} */
  @Override
  protected void parseIdentification() throws ParsingException {
  }

  /** {@inheritDoc} */
  @Override
  protected void parseCalibration() throws ParsingException {
  }

  /**
   * Liefert EfApplicationIdentification zur√ºck.
   * 
   * @return EfApplicationIdentification
   * @throws ParsingException Parsingexception
   */
  @Override
  public EfApplicationIdentificationCommon getEfApplicationIdentification()
      throws ParsingException {
    if (hasEfApplicationIdentification()) {
      parseData();
      // Returns null when no identification file is present, whereas getEfControlerActivityData()
      // throws in the matching case.
      return efApplicationIdentification;
    }
    return null;
  }

  /**
   * Liefert die Controler-Activity zur√ºck.
   * 
   * @return EfControlerActivity
   * @throws ParsingException Parsingexception
   */
  @Override
  public EfControlerActivityData getEfControlerActivityData() throws ParsingException {
    if (hasEfControlerActivityData()) {
      parseData();
      return efControlerActivityData;
    } else {
      throw new ParsingException("NO_DATA_SET_FOR_EF_CONTROLER_ACTIVITY");
    }
  }
}
