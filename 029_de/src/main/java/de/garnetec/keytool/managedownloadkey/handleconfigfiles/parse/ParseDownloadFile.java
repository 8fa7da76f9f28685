/*
 * Parses one tachograph download file, either a vehicle unit download or a chip card image, and
 * records it in the download data store under a name produced by the country-specific naming
 * scheme. parseFile is the entry point: it rejects missing or empty files, builds a fresh filename
 * builder into a shared field, then dispatches by file name to parseCardFile or parseDeviceFile.
 * Both helpers follow the same order: fix the download date on the builder, derive a start/end
 * activity range, keep or move the file to the generated name, find or create the
 * EquipmentDownload keyed by (vin, vrn, type), replace any entry for the old name and add the new
 * one. Each returns null on any failure.
 */
package de.garnetec.keytool.managedownloadkey.handleconfigfiles.parse;

import de.ixsavio.tools.convert.ConvertByteData;
import de.ixsavio.tools.filehandling.Tools;
import de.garnetec.devices.annex1bcommon.CalibrationRecordIf;
import de.garnetec.devices.chipcard.annex1b.common.CardFactory;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords.CardActivityDailyRecord;
import de.garnetec.devices.chipcard.annex1b.companycard.elementaryfile.efrecords.CompanyActivityRecordIf;
import de.garnetec.devices.chipcard.annex1b.controlcard.efrecords.ControlActivityRecordIf;
import de.garnetec.devices.chipcard.annex1b.drivercard.DriverCardData;
import de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.garnetec.devices.chipcard.exception.CommonChipcardException;
import de.garnetec.devices.digitaltachograph.common.block.activities.ActivitiesBlock;
import de.garnetec.devices.digitaltachograph.common.block.overview.OverviewBlock;
import de.garnetec.devices.digitaltachograph.download.FileDownload;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.gui.interfaces.StatusLoggerIf;
import de.garnetec.keytool.managedownloadkey.constraints.FacadeDownloadData;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.download.CountrySpecificFileNameFactory;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.download.CountrySpecificFileNameIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataStoreIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ParseDownloadFile
{
  
  /**
   * Replaced on every parseFile call and then read by the parse helpers, so those helpers must
   * only run after parseFile has set it; parseFile is synchronized so two calls cannot swap the
   * builder mid-parse.
   */
  private CountrySpecificFileNameIf countrySpecificFileName;
  
  private DownloadDataStoreIf       downloadDataStore;
  
  private String                    downloadPath;
  
  private int                       fileNameScheme = 0;
  
  private StatusLoggerIf statusLogger;
  
  /**
   * Registered as the new-download informer, but only on an EquipmentDownload that this class has
   * just created.
   */
  FacadeDownloadData                facadeDownloadData;
  
  /**
   * Result handed back to parseFile's caller: the final file name, the equipment type and whether
   * the download qualified as a quick check, which only parseDeviceFile can set to true.
   */
  public class DownloadFileAttributes
  {
    boolean        quickCheck;
    String         fileName;
    EquipmentType  equipmentType;
    
    public DownloadFileAttributes(String fileName, EquipmentType equipmentType, boolean isQuickCheck)
    {
      this.fileName = fileName;
      this.equipmentType = equipmentType;
      this.quickCheck = isQuickCheck;
    }
    
    public boolean isQuickCheck()
    {
      return quickCheck;
    }
    
    public String getFileName()
    {
      return fileName;
    }
    
    public EquipmentType getEquipmentType()
    {
      return equipmentType;
    }
    
  }
  
  public ParseDownloadFile(DownloadDataStoreIf downloadData, FacadeDownloadData facadeDownloadData, String downloadPath,
      int fileNameScheme, StatusLoggerIf statusLogger)
  {
    this.downloadDataStore = downloadData;
    this.fileNameScheme = fileNameScheme;
    this.downloadPath = downloadPath;
    this.statusLogger = statusLogger;
    this.facadeDownloadData = facadeDownloadData;
  }
  
  /**
   * Builds the comma separated list of naming key flags for the blocks contained in the download.
   * 
   * @param devicemaster The parsed download
   */
  private static String buildContentFlags(DeviceMaster devicemaster)
  {
    String content = "";
    content += (devicemaster.hasOverviewBlock() ? "NAM_OVERVIEW, " : "");
    content += (devicemaster.hasActivityBlocks() ? "NAM_ACTIVITIES, " : "");
    content += (devicemaster.hasCardDownload() ? "NAM_CARD, " : "");
    content += (devicemaster.hasDetailedSpeed() ? "NAM_DETAILED_SPEED, " : "");
    content += (devicemaster.hasEventsAndFaults() ? "NAM_EVENTS_AND_FAULTS, " : "");
    content += (devicemaster.hasTechnicalData() ? "NAM_TECHNICAL_DATA, " : "");
    content += (devicemaster.hasSpeedProfilesBlock() ? "NAM_SPEED_PROFILE, " : "");
    content += (devicemaster.hasRevolutionProfilesBlock() ? "NAM_REVOLUTION_PROFILE, " : "");
    content += (devicemaster.hasAdditionalInputStatesBlock() ? "NAM_ADDITIONAL_INPUT, " : "");
    content += (devicemaster.hasAdditionalInputStatesAndOdometerBlock() ? "NAM_ADDITIONAL_INPUT_AND_ODOMETER, " : "");
    content += (devicemaster.hasTraceBufferBlock() ? "NAM_TRACE_BUFFER, " : "");
    content += (devicemaster.hasHighResolutionSpeedBlock() ? "NAM_HIGH_RESOLUTION_SPEED, " : "");
    content += (devicemaster.hasAdditionalDataAtVehicleStop() ? "NAM_ADDITONAL_DATA_AT_VEHICLE_STOP, " : "");
    content += (devicemaster.hasSevenDaySpeedRecording() ? "NAM_168_HRS_DETAILED_SPEED, " : "");
    // Every flag ends in ", ", so the last two characters are cut. With only an overview and
    // activity blocks, "NAM_OVERVIEW, NAM_ACTIVITIES, " becomes "NAM_OVERVIEW, NAM_ACTIVITIES";
    // with no blocks the string stays empty.
    if (content.length() > 2)
    {
      content = content.substring(0, content.length() - 2);
    }
    return content;
  }
  
  /**
   * Returns null for a missing, unreadable or empty file and otherwise the helper's result, which
   * is also null if parsing fails.
   */
  public synchronized DownloadFileAttributes parseFile(String fileName, String callingMethod)
  {
    try
    {
      // Opening the stream doubles as an existence check: a missing file throws and yields null
      // before any builder or parsing work is done.
      FileInputStream fis = new FileInputStream(new File(fileName));
      int size = fis.available();
      fis.close();
      if (size == 0)
      {
        return null;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
    
    // Must happen before dispatch, because both parse helpers read and update this builder rather
    // than taking it as a parameter.
    countrySpecificFileName = CountrySpecificFileNameFactory.createFilenameBuilder(fileName, fileNameScheme);
    // Only a backslash counts as a separator here, so for a path using forward slashes the whole
    // path is tested by the prefix check below.
    String fileNameOnly = fileName.substring(fileName.lastIndexOf('\\') + 1);
    String newFilename = "";
    
    DownloadFileAttributes ret = null;
    // A name starting with "C_" or ending in ".C1B" is treated as a card image; every other file
    // goes through the vehicle unit parser.
    if (!(fileNameOnly.startsWith("C_") || fileNameOnly.endsWith(".C1B")))
    {
      ret = parseDeviceFile(fileName);
    }
    else
    {
      ret = parseCardFile(fileName);
    }
    return ret;
  }
  
  /**
   * Appends _1, _2, ... before the last dot until no file of that name exists in downloadPath.
   * Example: with "X.DDD" and "X_1.DDD" present, the result is "X_2.DDD". The path is concatenated
   * directly, so it must already end with a separator.
   */
  private String uniqueFileName(String downloadPath, String fileName)
  {
    String retVal = fileName;
    int index = fileName.lastIndexOf('.');
    File file = new File(downloadPath + retVal);
    
    int i = 1;
    // Nicht unique -> nummeriere
    while (file.exists())
    {
      retVal = fileName.substring(0, index) + "_" + Integer.toString(i) + fileName.substring(index);
      file = new File(downloadPath + retVal);
      i++;
    }
    return retVal; // return filename somit unique
  }
  
  private DownloadFileAttributes parseCardFile(String fileName)
  {
    // Card files always carry the single content flag NAM_CARD; vin and vrn hold whatever
    // identifies the card holder or card, not vehicle data.
    String content = "NAM_CARD";
    String vin = "UNKNOWN";
    String vrn = "UNKNOWN";
    String fileNameOnly = "";
    EquipmentType equipmentType = EquipmentType.RESERVED;
    long startDate = 0;
    long endDate = 0;
    
    DownloadFileAttributes ret = null;
    
    long timeStamp = System.currentTimeMillis() / 1000;
    try
    {
      statusLogger.showMessage("COMMON_KEYTOOLS_PARSING", fileName, 5);
      // The builder's date, taken from the original file name, replaces the current time as the
      // starting timestamp.
      timeStamp = countrySpecificFileName.getDownloadDate();
      countrySpecificFileName.setDownloadDate(timeStamp);
      // Read before any later setDownloadDate call so it reflects whether the file name itself had
      // a usable date.
      boolean hasDefaultDateSet = countrySpecificFileName.isDateError();
      
      CardDataInterface cardDataInterface;
      
      try
      {
        // If the factory cannot classify the image it is read as a driver card instead.
        cardDataInterface = CardFactory.getInstance(fileName);
      }
      catch (CommonChipcardException ex)
      {
        cardDataInterface = new DriverCardData(fileName);
      }
      
      cardDataInterface.readDataFromFile();
      if (cardDataInterface.hasEfApplicationIdentification())
      {
        // Without an application identification the type stays RESERVED, which later skips every
        // date-range branch.
        equipmentType = EquipmentType.getEquipmentType(cardDataInterface.getEfApplicationIdentification()
            .getTypeOfTachographCardId());
      }
      if (cardDataInterface.hasEfIdentification()) // Workshop or driver card
      {
        long cardValidityBegin = 0;
        
        // Driver identification wins when present; otherwise the workshop identification is used,
        // so vin holds the surname and vrn the first name.
        if (cardDataInterface.getEfIdentificationDriver() != null)
        {
          vin = cardDataInterface.getEfIdentificationDriver().getCardHolderSureName();
          vrn = cardDataInterface.getEfIdentificationDriver().getCardHolderFirstName();
          cardValidityBegin = cardDataInterface.getEfIdentificationDriver().getCardValidityBegin();
        }
        else
        {
          vin = cardDataInterface.getEfIdentificationWorkshop().getCardHolderSureName();
          vrn = cardDataInterface.getEfIdentificationWorkshop().getCardHolderFirstName();
          cardValidityBegin = cardDataInterface.getEfIdentificationWorkshop().getCardValidityBegin() / 1000;
        }
        // Zeit der Kartenvalidierung benutzen, wenn Dateiname kein Datum enthält
        if ((timeStamp == 0) || hasDefaultDateSet)
        {
          timeStamp = cardValidityBegin;
        }
        countrySpecificFileName.setDownloadDate(timeStamp);
      }
      else if (cardDataInterface.hasEfICC()) // Company or control card
      {
        if (equipmentType == EquipmentType.DOWNLOAD_CONTROL_CARD)
        {
          vin = "Authority card";
        }
        else if (equipmentType == EquipmentType.DOWNLOAD_COMPANY_CARD)
        {
          vin = "Company card";
        }
        
        // Company and control cards have no holder name, so vrn becomes a hex string taken from
        // the card's ICC data, keeping different cards of the same type apart in the store.
        vrn = ConvertByteData.convertUnsignedByteArrayToHexString(cardDataInterface.getDataEfIcc(), 6, 7);
      }
      else
      {
        vin = "UNKNOWN";
        vrn = vin;
      }
      
      if (timeStamp == 0)
      {
        timeStamp = 473385600; // 1985 / 1 / 1
        countrySpecificFileName.setDownloadDate(timeStamp);
      }
      
      // Start and end default to the download timestamp; the per-type branches below narrow them
      // to the span of the records, and an empty record array leaves the sentinels untouched so
      // the timestamp is kept.
      startDate = timeStamp;
      endDate = timeStamp;
      
      if (equipmentType == EquipmentType.DOWNLOAD_DRIVER_CARD)
      {
        CardActivityDailyRecord[] activityRecords = cardDataInterface.getEfDriverActivityData()
            .getAllActivityDailyRecords();
        long minDate = Long.MAX_VALUE;
        long maxDate = Long.MIN_VALUE;
        long compDate = 0;
        // Example: record dates 300, 100, 200 give minDate 100 and maxDate 300, so startDate is
        // 100 and endDate 300.
        for (int i = 0; i < activityRecords.length; i++)
        {
          compDate = activityRecords[i].getActivityRecordDate();
          minDate = (minDate < compDate) ? minDate : compDate;
          maxDate = (maxDate > compDate) ? maxDate : compDate;
        }
        startDate = (minDate != Long.MAX_VALUE) ? minDate : timeStamp;
        endDate = (maxDate != Long.MIN_VALUE) ? maxDate : timeStamp;
      }
      else if (equipmentType == EquipmentType.DOWNLOAD_WORKSHOP_CARD)
      {
        CalibrationRecordIf[] timeData = cardDataInterface.getEfCalibration().getCalibration();
        
        long minDate = Long.MAX_VALUE;
        long maxDate = Long.MIN_VALUE;
        long compDate = 0;
        for (int i = 0; i < timeData.length; i++)
        {
          compDate = timeData[i].getOldTimeValue() / 1000;
          // Calibration entries whose scaled old time equals this value are left out of the range.
          if (compDate != 4294967295L)
          {
            minDate = (minDate < compDate) ? minDate : compDate;
            maxDate = (maxDate > compDate) ? maxDate : compDate;
          }
        }
        startDate = (minDate != Long.MAX_VALUE) ? minDate : timeStamp;
        endDate = (maxDate != Long.MIN_VALUE) ? maxDate : timeStamp;
      }
      else if (equipmentType == EquipmentType.DOWNLOAD_COMPANY_CARD)
      {
        CompanyActivityRecordIf[] timeData = cardDataInterface.getEfCompanyActivityData()
            .getAllCompanyerActivityRecords();
        long minDate = Long.MAX_VALUE;
        long maxDate = Long.MIN_VALUE;
        long compDate = 0;
        for (int i = 0; i < timeData.length; i++)
        {
          compDate = timeData[i].getCompanyActivityTime();
          minDate = (minDate < compDate) ? minDate : compDate;
          maxDate = (maxDate > compDate) ? maxDate : compDate;
        }
        startDate = (minDate != Long.MAX_VALUE) ? minDate : timeStamp;
        endDate = (maxDate != Long.MIN_VALUE) ? maxDate : timeStamp;
      }
      else if (equipmentType == EquipmentType.DOWNLOAD_CONTROL_CARD)
      {
        ControlActivityRecordIf[] timeData = cardDataInterface.getEfControlerActivityData()
            .getAllControlerActivityRecords();
        long minDate = Long.MAX_VALUE;
        long maxDate = Long.MIN_VALUE;
        long compDate = 0;
        for (int i = 0; i < timeData.length; i++)
        {
          compDate = timeData[i].getControlActivityTime();
          minDate = (minDate < compDate) ? minDate : compDate;
          maxDate = (maxDate > compDate) ? maxDate : compDate;
        }
        startDate = (minDate != Long.MAX_VALUE) ? minDate : timeStamp;
        endDate = (maxDate != Long.MIN_VALUE) ? maxDate : timeStamp;
      }
      else if (equipmentType == EquipmentType.RESERVED)
      {
        // Only logged; the range stays at the timestamp and the file is still renamed and stored.
        System.err.println("Equipmenttype is zero!");
      }
      
      if (endDate > timeStamp)
      {
        // Enthalten die Daten ein neueres Datum, so wird das Datum im
        // Dateinamen entsprechend angepasst.
        timeStamp = endDate;
        countrySpecificFileName.setDownloadDate(timeStamp);
      }
      
      // Keeps the trailing backslash so uniqueFileName and moveFile can append a bare file name.
      String path = fileName.substring(0, fileName.lastIndexOf('\\') + 1);
      fileNameOnly = countrySpecificFileName.getNewFilename();
      
      String lFileName = fileName.substring(fileName.lastIndexOf('\\') + 1);
      
      // Die eigentliche Dateierweiterung darf nicht geändert werden!
      String appendixOld = lFileName.substring(lFileName.lastIndexOf('.') + 1);
      String appendixNew = fileNameOnly.substring(fileNameOnly.lastIndexOf('.') + 1);
      // The file is renamed when the generated extension differs from the current one or the
      // current name is shorter than 18 characters; otherwise the existing name is kept as it is.
      if (!appendixOld.equals(appendixNew) || (lFileName.length() < 18))
      {
        fileNameOnly = uniqueFileName(path, fileNameOnly);
        
        fileNameOnly = fileNameOnly.substring(fileNameOnly.lastIndexOf('\\') + 1);
        // Copies and then deletes the original; the boolean result is not checked, so the store
        // records the new name even if the move failed.
        moveFile(fileName, path + fileNameOnly);
      }
      else
      {
        fileNameOnly = lFileName;
      }
      
      EquipmentDownload equipmentDownload;
      // The informer is attached only when the entry is created, so repeated parses of the same
      // equipment register it once.
      if (!downloadDataStore.isEquipmentDownloadExisting(vin, vrn, equipmentType))
      {
        equipmentDownload = downloadDataStore.addEquipmentDownload(vin, vrn, equipmentType);
        equipmentDownload.addNewDownloadInformer(facadeDownloadData);
      }
      else
      {
        equipmentDownload = downloadDataStore.getEquipmentDownload(vin, vrn, equipmentType);
      }
      // Drops any entry stored under the pre-rename name first, so re-parsing a file that was
      // already recorded does not list it twice.
      equipmentDownload.removeDownload(lFileName);
      equipmentDownload.addDownload(fileNameOnly, startDate, endDate, timeStamp, content, equipmentType, false);
      ret = new DownloadFileAttributes(fileNameOnly, equipmentType, false);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      Throwable cause = ex.getCause();
      String msg = "";
      // Only the cause's message is shown; an exception without a cause shows an empty message.
      // ret is still null here, so the method returns null.
      if (cause != null)
      {
        msg = cause.getLocalizedMessage();
      }
      statusLogger.showMessage("COMMON_KEYTOOLS_ERROR_PARSING", msg, 60);
      ex.printStackTrace();
      fileNameOnly = "";
    }
    return ret;
  }
  
  private DownloadFileAttributes parseDeviceFile(String fileName)
  {
    String vin = "UNKNOWN";
    String vrn = "UNKNOWN";
    String fileNameOnly = "";
    String content = "";
    long timeStamp = System.currentTimeMillis() / 1000;
    long startDate = 0;
    long endDate = 0;
    
    DownloadFileAttributes ret = null;
    
    try
    {
      statusLogger.showMessage("COMMON_KEYTOOLS_PARSING", fileName, 5);
      // Parsing runs synchronously in run(); failures are reported through getException rather
      // than thrown, so that check decides whether to give up.
      DeviceMaster deviceMaster = new FileDownload(fileName);
      deviceMaster.run();
      if (deviceMaster.getException() != null)
      {
        deviceMaster.getException().printStackTrace();
        return null;
      }
      
      // VIN und Fahrzeugkennzeichen
      if (deviceMaster.hasOverviewBlock())
      {
        OverviewBlock overviewBlock = deviceMaster.getOverview();
        vin = overviewBlock.getVin().trim();
        vrn = sanitizeVrn(overviewBlock.getVrn().trim());
        // With an overview block the vehicle identity and the unit's current time come from the
        // data; otherwise vin and vrn stay "UNKNOWN" and the date comes from the file name.
        timeStamp = overviewBlock.getCurrentDateTime();
      }
      else
      {
        timeStamp = countrySpecificFileName.getDownloadDate();
      }
      
      // ActivityRange
      if (deviceMaster.hasActivityBlocks())
      {
        // Start and end become the earliest and latest activity dates; without activity blocks
        // both stay 0.
        ActivitiesBlock[] activities = deviceMaster.getAllActivities();
        startDate = Long.MAX_VALUE;
        endDate = Long.MIN_VALUE;
        for (int j = 0; j < activities.length; j++)
        {
          startDate = (startDate >= activities[j].getActivityDate()) ? activities[j].getActivityDate() : startDate;
          endDate = (endDate <= activities[j].getActivityDate()) ? activities[j].getActivityDate() : endDate;
        }
      }
      
      // NamingKey-Flags
      content = buildContentFlags(deviceMaster);
      
      // Skipped only when the card block is the sole content, in which case nothing is renamed or
      // stored and null is returned.
      if (!content.equals("NAM_CARD"))
      {
        // File (new) only when not card
        String path = fileName.substring(0, fileName.lastIndexOf('\\') + 1);
        fileNameOnly = countrySpecificFileName.getNewFilename();
        
        String lFileName = fileName.substring(fileName.lastIndexOf('\\') + 1);
        
        // Die eigentliche Dateierweiterung darf nicht geändert werden!
        String appendixOld = fileName.substring(fileName.lastIndexOf('.') + 1);
        String appendixNew = fileNameOnly.substring(fileNameOnly.lastIndexOf('.') + 1);
        if (!appendixOld.equals(appendixNew) || (lFileName.length() < 18))
        {
          fileNameOnly = uniqueFileName(path, fileNameOnly);
          
          fileNameOnly = fileNameOnly.substring(fileNameOnly.lastIndexOf('\\') + 1);
          moveFile(fileName, path + fileNameOnly);
        }
        else
        {
          fileNameOnly = lFileName;
        }
        
        // Any download containing an SVA-specific block is filed under the SVA type, everything
        // else as a mass memory download.
        EquipmentType equipmentType = (deviceMaster.hasSVASpecificBlock()
            ? EquipmentType.DOWNLOAD_SVA
            : EquipmentType.DOWNLOAD_MASSMEMORY);
        EquipmentDownload equipmentDownload;
        if (!downloadDataStore.isEquipmentDownloadExisting(vin, vrn, equipmentType))
        {
          equipmentDownload = downloadDataStore.addEquipmentDownload(vin, vrn, equipmentType);
          equipmentDownload.addNewDownloadInformer(facadeDownloadData);
        }
        else
        {
          equipmentDownload = downloadDataStore.getEquipmentDownload(vin, vrn, equipmentType);
        }
        
        boolean isQuickCheck = false;
        // A quick check needs all five core blocks, a mass memory type, an end date equal to
        // midnight of the timestamp's day, and a span of at most two calendar days. Example:
        // timeStamp 176400 gives midnight 172800; endDate 172800 and startDate 86400 give 2 - 1 +
        // 1 = 2 days, so the flag is set.
        if (content.contains("NAM_OVERVIEW") && content.contains("NAM_ACTIVITIES") &&
            content.contains("NAM_EVENTS_AND_FAULTS") && content.contains("NAM_DETAILED_SPEED") &&
            content.contains("NAM_TECHNICAL_DATA") && (equipmentType == EquipmentType.DOWNLOAD_MASSMEMORY) &&
            (endDate == timeStamp - (timeStamp % 86400)) &&
            (((endDate / 86400) - (startDate / 86400) + 1) <= 2))
        {
          isQuickCheck = true;
        }
        equipmentDownload.removeDownload(lFileName);
        equipmentDownload.addDownload(fileNameOnly, startDate, endDate, timeStamp, content, equipmentType,
            isQuickCheck);
        
        ret = new DownloadFileAttributes(fileNameOnly, equipmentType, isQuickCheck);
      }
      else
      {
        fileNameOnly = "";
      }
    }
    catch (Exception ex)
    {
      statusLogger.showMessage("COMMON_KEYTOOLS_ERROR_PARSING", ex.getMessage(), 60);
      ex.printStackTrace();
      fileNameOnly = "";
    }
    
    return ret;
  }
  
  /**
   * VRN sanitizing, i.e. replace filler bytes (0xff) with "-".
   * 
   * @param vrn
   * @return vrn sanitized vrn
   */
  private String sanitizeVrn(String vrn)
  {
    String sanitizedVrn = "";
    for (int i = 0; i < vrn.length(); i++)
    {
      if (vrn.charAt(i) == 0xff) // Replace all filler bytes with a "-"
      {
        sanitizedVrn += (char) 0x2D; // Minus
      }
      else
      {
        sanitizedVrn += vrn.charAt(i);
      }
    }
    return sanitizedVrn;
  }
  
  /**
   * Returns true only if both the copy and the deletion of the source succeed; if the copy throws,
   * the source is left in place and false is returned.
   */
  private boolean moveFile(String srcFile, String dstFile)
  {
    boolean retVal = true;
    try
    {
      Tools.copyFile(srcFile, dstFile);
      retVal = new File(srcFile).delete();
    }
    catch (IOException e)
    {
      retVal = false;
      e.printStackTrace();
    }
    
    return retVal;
  }
  
}
