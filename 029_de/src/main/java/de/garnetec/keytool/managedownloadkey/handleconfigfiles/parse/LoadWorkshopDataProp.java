/*
 * Loads WorkshopData.prop from the container's property folder and stores it on the container with
 * setWorkshopProperties; a missing file gives an empty Properties and leaves the container
 * unchanged, while read errors reach the caller.
 */
package de.garnetec.keytool.managedownloadkey.handleconfigfiles.parse;

import de.garnetec.keytool.managedownloadkey.constraints.FacadeDownloadData;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * Liest die Werkstattdaten aus.  
 *
 *
 */
public class LoadWorkshopDataProp {

  FacadeDownloadData downloadData;



  public LoadWorkshopDataProp(FacadeDownloadData downloadData) {
    this.downloadData = downloadData;
  }



  /**
   * load the WorkshopData.prop
   *
   * @throws Exception
   */
  public Properties load() throws Exception {
    File file = new File(this.downloadData.getPropFolder() + "WorkshopData.prop");

    // Created before the existence check, so a missing file returns an empty set rather than null.
    Properties prop = new Properties();

    if (file.exists()) {
      FileInputStream in = new FileInputStream(this.downloadData.getPropFolder()
          + "WorkshopData.prop");
      prop.load(in);
      downloadData.setWorkshopProperties(prop);
    }

    return prop;

  }

}
