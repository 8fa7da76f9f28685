/*
 * Reads Advertisment.prop from the property folder of the FacadeDownloadData container when that
 * file exists; load() rebuilds the path on every call.
 */
package de.garnetec.keytool.managedownloadkey.handleconfigfiles.parse;

import de.garnetec.keytool.managedownloadkey.constraints.FacadeDownloadData;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * Liest die Inhalte der Advertisment.prop Datei ein 
 * 
 */
public class LoadAdvertismentProp {


  FacadeDownloadData downloadData;

  public LoadAdvertismentProp(FacadeDownloadData downloadData) {
    this.downloadData = downloadData;
  }



  /**
   * load the Advertisment.prop
   */
  public void load() {
    // Folder and file name are joined without a separator, so the folder must end in one, e.g.
    // "conf/" gives "conf/Advertisment.prop".
    File file = new File(this.downloadData.getPropFolder() + "Advertisment.prop");

    if (file.exists()) {
      Properties prop;
      try {
        prop = new Properties();
        FileInputStream in = new FileInputStream(this.downloadData.getPropFolder()
            + "Advertisment.prop");
        prop.load(in);


      } catch (Exception e) {
        // Errors while opening or reading are printed and swallowed, so load() never throws.
        e.printStackTrace();
      }
    }

  }

}
