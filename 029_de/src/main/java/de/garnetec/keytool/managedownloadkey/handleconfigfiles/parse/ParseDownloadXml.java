/*
 * SAX handler that fills DownloadConfig objects from the download configuration XML. A "download"
 * element sets the naming convention and version; "default" or "vehicle" selects a config, clears
 * it and applies the licence flag; the nested content elements switch individual download options
 * on for that selected config. endElement drops the selection when a default or vehicle block
 * closes, so content elements must be nested inside one of them. Parse errors mark the data as
 * inconsistent before the default SAX handling runs.
 */
package de.garnetec.keytool.managedownloadkey.handleconfigfiles.parse;

import de.garnetec.keytool.managedownloadkey.constraints.FacadeDownloadData;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataInitIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadconfig.DownloadConfig;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the download configuration XML.
 */

public class ParseDownloadXml extends DefaultHandler implements ErrorHandler
{
  // for config reading
  private DownloadConfig currentConfig;
  /**
   * Left null when the constructor gets no facade; the error callbacks then cannot report an
   * inconsistent file.
   */
  private DownloadDataInitIf downloadDataInit;
  private DownloadDataIf downloadData;
  
  /**
   * Computed once in the constructor and copied into every config that a default or vehicle
   * element selects.
   */
  private boolean vdoTraceBufferLicensed = false;
  
  private String version = "";
  
  /**
   *
   * @param downloadData Facade providing the download data and the license information
   */
  public ParseDownloadXml(FacadeDownloadData downloadData)
  {
    if (downloadData != null)
    {
      this.downloadDataInit = downloadData.getDownloadDataInitIf();
      this.downloadData = downloadData.getDownloadDataIf();
    }
    try
    {
      vdoTraceBufferLicensed = false;
      // Any exception from the licence query leaves the flag false.
      vdoTraceBufferLicensed = downloadData.hasLicense(1, 1);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public void endElement(String namespaceURI, String localName,
      String qName) throws SAXException
  {
    // Clearing the selection stops later content elements from writing into the config of the
    // block that just closed.
    if (qName.equals("default"))
      currentConfig = null;
    else if (qName.equals("vehicle"))
      currentConfig = null;
  }
  
  /**
   * Override error to notify the caller that error occurred
   */
  @Override
  public void error(SAXParseException exception) throws SAXException
  {
    // DefaultHandler ignores recoverable errors, so parsing continues, but the data is still
    // marked inconsistent.
    downloadDataInit.setDownloadXMLIsInconsistent();
    super.error(exception);
  }
  
  /**
   * Override fatalError to notify the caller that error occurred
   */
  @Override
  public void fatalError(SAXParseException exception) throws SAXException
  {
    downloadDataInit.setDownloadXMLIsInconsistent();
    // DefaultHandler rethrows the exception here, which ends parsing after the inconsistency is
    // recorded.
    super.fatalError(exception);
  }
  
  public String getVersion()
  {
    return version;
  }
  
  @Override
  public void startElement(String namespaceURI, String localName,
      String qName, Attributes attrs) throws SAXException
  {
    
    if (qName.equals("download"))
    {
      downloadData.setNamingConvention(attrs.getValue("namingconvention"));
      version = attrs.getValue("version");
      // A missing version attribute is stored as an empty string rather than null.
      version = version == null ? "" : version;
    }
    else if (qName.equals("default"))
    {
      currentConfig = downloadData.getDefaultConfig();
      currentConfig.setVdoTraceBufferLicensed(vdoTraceBufferLicensed);
      // Clearing right after selection means the XML fully replaces the earlier settings of that
      // config instead of adding to them.
      currentConfig.clearAll();
    }
    else if (qName.equals("vehicle"))
    {
      // Both attributes must be present, since trim is called on them directly.
      String vin = attrs.getValue("vin").trim();
      String vrn = attrs.getValue("vrn").trim();
      
      currentConfig = downloadData.getCarDownloadConfig(vin, vrn, true);
      currentConfig.setVdoTraceBufferLicensed(vdoTraceBufferLicensed);
      currentConfig.clearAll();
    }
    else if (qName.equals("complete"))
    {
      currentConfig.setCompleteDownload();
    }
    else if (qName.equals("overview"))
    {
      currentConfig.setDownloadOverview(true);
    }
    else if (qName.equals("activities"))
    {
      parseActivities(currentConfig, attrs);
    }
    else if (qName.equals("carddownload"))
    {
      currentConfig.setDownloadCard(true);
    }
    else if (qName.equals("detailedspeed"))
    {
      currentConfig.setDownloadDetailedSpeed(true);
    }
    else if (qName.equals("eventsfaults"))
    {
      currentConfig.setDownloadEventsAndFaults(true);
    }
    else if (qName.equals("speedprofiles"))
    {
      currentConfig.setDownloadSpeedProfile(true);
    }
    else if (qName.equals("revolutionprofiles"))
    {
      currentConfig.setDownloadRevolutionProfile(true);
    }
    else if (qName.equals("highresolutionspeed"))
    {
      currentConfig.setDownloadHighResolutionSpeed(true);
    }
    else if (qName.equals("additionalinput"))
    {
      currentConfig.setDownloadAdditionalInput(true);
    }
    else if (qName.equals("additionaldataatvehiclestop"))
    {
      currentConfig.setDownloadAdditionalInputAtVehicleStop(true);
    }
    else if (qName.equals("longtermspeedrecording"))
    {
      currentConfig.setDownload168HrsSpeedRecording(true);
    }
    else if (qName.equals("tracebuffer"))
    {
      currentConfig.setDownloadTraceBuffer(true); // Set VDO-specific download;
    }
    else if (qName.equals("technicaldata"))
    {
      currentConfig.setDownloadTechnicalData(true);
    }
    else if (qName.equals("sva"))
    {
      // Switches on the overview and the five SVA-related block flags, but not events and faults
      // or detailed speed.
      currentConfig.setDownloadOverview(true); // Set SVA-specific download
      currentConfig.setDownloadHighResolutionSpeed(true);
      currentConfig.setDownloadSpeedProfile(true);
      currentConfig.setDownloadRevolutionProfile(true);
      currentConfig.setDownloadAdditionalInput(true);
      currentConfig.setDownloadAdditionalInputAtVehicleStop(true);
    }
  }
  
  /**
   * Parse the start element attributes for parameters concerning activity download
   *
   * @param downloadConfig A DownloadConfig object
   * @param attrs Startelement attributes from the XML parser
   */
  private void parseActivities(DownloadConfig downloadConfig, Attributes attrs)
  {
    // Activities are always enabled; only the selection mode depends on the attribute. Type codes
    // set below: all 0, sincelast 1, lastdays 2, fromto 3.
    downloadConfig.setDownloadActivities(true);
    
    String activityType = attrs.getValue("activitiestype");
    
    if (activityType == null)
      activityType = "sincelast";
    
    if (activityType.equals("all"))
    {
      downloadConfig.setActivityType(0);
    }
    else if (activityType.equals("lastdays"))
    {
      downloadConfig.setActivityType(2);
      // Also parse last days number
      try
      {
        // A missing or non-numeric days attribute falls back to ten days.
        downloadConfig.setLastDays(Integer.parseInt(attrs.getValue("days")));
      }
      catch (Exception ex)
      {
        // Error happens if either attrib wrong or not existing
        // Defaults to ten days
        downloadConfig.setLastDays(10);
      }
    }
    else if (activityType.equals("sincelast"))
    {
      downloadConfig.setActivityType(1);
    }
    else if (activityType.equals("fromto"))
    {
      // Begin and end fall back to the defaults independently. Example: begin="100" with no end
      // gives setFromTo(100, DEFAULT_TO).
      long from = DownloadConfig.DEFAULT_FROM;
      long to = DownloadConfig.DEFAULT_TO;
      downloadConfig.setActivityType(3);
      // Get begin and end values for download range
      // If any error occurs, use default values
      try
      {
        from = Long.parseLong(attrs.getValue("begin"));
      }
      catch (Exception ex)
      {
      }
      try
      {
        to = Long.parseLong(attrs.getValue("end"));
      }
      catch (Exception ex)
      {
      }
      downloadConfig.setFromTo(from, to);
    }
    // Unknown activity types fall back to "since last download"
    else
      downloadConfig.setActivityType(1);
  }
  
}
