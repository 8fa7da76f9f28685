/*
 * Holds control-card data by passing parsing and most elementary-file getters to one
 * ParseDriverCardData built in the constructor. parseData and hasParsedData go straight to that
 * parser, and the delegating getters return whatever it holds after parsing. Every has... method
 * except hasParsedData returns a constant false, and some getters return null or empty arrays
 * whatever was parsed, so those answers do not reflect the parsed data. setData always throws, so
 * the object can only be filled through parseData.
 */
package de.garnetec.devices.chipcard.annex1b.common.drivercard;

import de.garnetec.devices.chipcard.annex1b.common.Annex1bCommonCard;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfApplicationIdentificationCommon;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCaCertificateCommon;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCalibration;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCardCertificateCommon;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfControlActivityData;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCurrentUsage;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfDriverActivityData;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfDrivingLicenseInfo;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfEventsData;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfFaultsData;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfPlaces;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfSpecificConditions;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfVehicleUsed;
import de.garnetec.devices.chipcard.annex1b.companycard.elementaryfile.EfCompanyActivityData;
import de.garnetec.devices.chipcard.annex1b.controlcard.EfControlerActivityData;
import de.garnetec.devices.chipcard.annex1b.drivercard.elementaryfile.EfCardDownloadDriver;
import de.garnetec.devices.chipcard.annex1b.drivercard.elementaryfile.EfIdentificationDriver;
import de.garnetec.devices.chipcard.annex1b.workshop.elementaryfile.EfCardDownloadWorkshop;
import de.garnetec.devices.chipcard.annex1b.workshop.elementaryfile.EfIdentificationWorkshop;
import de.garnetec.devices.chipcard.exception.CommonChipcardException;
import de.garnetec.devices.chipcard.exception.ParsingException;

public class Annex1bControlCardData
    extends Annex1bCommonCard implements Annex1bControlCardIf
{

  /** Wrapper, der das Einlesen uebernimmt. */
  ParseDriverCardData parseDriverCardData;

  /**
   * The parser is built once, and the same instance serves parseData and every delegating getter,
   * so they share its state.
   */
  public Annex1bControlCardData( )
  {
     parseDriverCardData = new ParseDriverCardData(  );
  }


  /**
   * Passes the array and start offset on unchanged and returns the int the parser reports.
   */
  @Override
  public int parseData( byte[]     downloadData, int     parseposition )
      throws ParsingException
  {
      return parseDriverCardData.parseData( downloadData, parseposition );
  }

  /** Noch nicht implementiert. */
  @Override
  public void setData(byte[] data) {
    throw new RuntimeException("Not implemented!");
  }

  /**
   * The only presence check that depends on parsing; it asks the parser.
   */
  @Override
  public boolean hasParsedData()
  {
    return parseDriverCardData.hasParsedData();
  }

  @Override
  public EfApplicationIdentificationCommon getEfApplicationIdentification()
  {
    return parseDriverCardData.getEfApplicationIdentification();
  }

  @Override
  public EfCardCertificateCommon getEfCardCertificate()
  {
    return parseDriverCardData.getEfCardCertificate();
  }

  @Override
  public EfCaCertificateCommon getEfCaCertificate()
  {
    return parseDriverCardData.getEfCaCertificate();
  }

  @Override
  public EfIdentificationDriver getEfIdentificationDriver()
  {
    return parseDriverCardData.getEfIdentificationDriver();
  }

  @Override
  public EfIdentificationWorkshop getEfIdentificationWorkshop()
  {
    return parseDriverCardData.getEfIdentificationWorkshop();
  }

  @Override
  public EfDrivingLicenseInfo getEfDrivingLicenseInfo()
  {
    return parseDriverCardData.getEfDrivingLicenseInfo();
  }

  @Override
  public EfEventsData getEfEventsData()
  {
    return parseDriverCardData.getEfEventsData();
  }

  @Override
  public EfFaultsData getEfFaultsData()
  {
    return parseDriverCardData.getEfFaultsData();
  }

  @Override
  public EfDriverActivityData getEfDriverActivityData()
  {
    return parseDriverCardData.getEfDriverActivityData();
  }

  @Override
  public EfVehicleUsed getEfVehicleUsed()
  {
    return parseDriverCardData.getEfVehicleUsed();
  }

  @Override
  public EfPlaces getEfPlaces()
  {
    return parseDriverCardData.getEfPlaces();
  }

  public EfCurrentUsage getEfCurrentUsage()
  {
    return parseDriverCardData.getEfCurrentUsage();
  }

  @Override
  public EfControlActivityData getEfControlActivityData()
  {
    return parseDriverCardData.getEfControlActivityData();
  }

  @Override
  public EfSpecificConditions getEfSpecificConditions()
  {
    return parseDriverCardData.getEfSpecificConditions();
  }

  /**
   * This and the has... methods below return false whether or not parseData has run.
   */
  @Override
  public boolean hasEfIdentification()
  {
    return false;
  }


  public boolean hasEfIFaultsData()
  {
    return false;
  }

  @Override
  public boolean hasEfICC()
  {
    return false;
  }

  @Override
  public boolean hasEfIC()
  {
    return false;
  }

  @Override
  public boolean hasEfEventsData()
  {
    return false;
  }

  @Override
  public boolean hasEfDrivingLicenseInfo()
  {
    return false;
  }

  @Override
  public boolean hasEfControlerActivityData()
  {
    return false;
  }

  @Override
  public boolean hasEfCompanyActivityData()
  {
    return false;
  }

  public boolean hasEfCardDownload()
  {
    return false;
  }

  @Override
  public boolean hasEfCardCertificate()
  {
    return false;
  }

  @Override
  public boolean hasEfCaCertificate()
  {
    return false;
  }

  @Override
  public boolean hasEfApplicationIdentification()
  {
    return false;
  }

  /**
   * Always returns null; parsed current-usage data is reachable only through getEfCurrentUsage.
   */
  @Override
  public EfCurrentUsage getEfCurrentUssage() throws ParsingException
  {
    return null;
  }

  @Override
  public EfCalibration getEfCalibration()
  {
    return null;
  }

  @Override
  public boolean hasEfCalibration()
  {
    return false;
  }

  @Override
  public boolean hasEfCardDownloadWorkshop()
  {
    return false;
  }



  @Override
  public boolean hasEfCardDownloadDriver()
  {
    return false;
  }



  /**
   * Delegates to the parser even though hasEfCardDownloadWorkshop returns false.
   */
  @Override
  public EfCardDownloadWorkshop getEfCardDownloadWorkshop() throws ParsingException
  {
    return parseDriverCardData.getEfCardDownloadWorkshop();
  }


  /**
   * Delegates to the parser even though hasEfCardDownloadDriver returns false.
   */
  @Override
  public EfCardDownloadDriver getEfCardDownloadDriver() throws ParsingException
  {
    return parseDriverCardData.getEfCardDownloadDriver();
  }

  @Override
  public boolean hasEfCurrentUssage()
  {
    return false;
  }

  @Override
  public boolean hasEfControlActivityData()
  {
    return false;
  }

  @Override
  public boolean hasEfSpecificConditions()
  {
    return false;
  }

  @Override
  public boolean hasEfVehicleUsed()
  {
    return false;
  }

  @Override
  public boolean hasEfPlaces()
  {
    return false;
  }

  @Override
  public boolean hasEfDriverActivityData()
  {
    return false;
  }

  @Override
  public boolean hasEfFaultsData()
  {
    return false;
  }

  /**
   * Does nothing and throws nothing; data comes only through parseData.
   */
  @Override
  public void readDataFromFile() throws CommonChipcardException
  {
  }

  /**
   * This and the next three getters return a new empty array on each call, while the calibration
   * getters at the end return null, so callers must handle both cases.
   */
  @Override
  public byte[] getDataEfControllerActivity() {
return new byte[0];}

  @Override
  public byte[] getDataEfCompanyActivity() {
return new byte[0];}

  @Override
  public byte[] getHashEfControlerActivity() {
return new byte[0];}

  @Override
  public byte[] getHashEfCompanyActivity() {
return new byte[0];}

  /**
   * Returns null whatever was parsed; the same holds for getEfControlerActivityData.
   */
  @Override
  public EfCompanyActivityData getEfCompanyActivityData() throws ParsingException
  {
    return null;
  }


  @Override
  public EfControlerActivityData getEfControlerActivityData() throws ParsingException
  {
    return null;
  }


  @Override
  public byte[] getHashEfCalibration() {return null;}

  @Override
  public byte[] getDataEfCalibration() {return null;}

}
