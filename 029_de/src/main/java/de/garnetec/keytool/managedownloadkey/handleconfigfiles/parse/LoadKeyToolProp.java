package de.garnetec.keytool.managedownloadkey.handleconfigfiles.parse;

import de.garnetec.keytool.managedownloadkey.constraints.FacadeDownloadData;

import java.io.FileInputStream;
import java.util.Properties;

/**
 * Parser für die Datei KeyToolsProp.prop
 *
 *
 */
public class LoadKeyToolProp {

  FacadeDownloadData downloadData;

  /**
   * Konstruktor mit Übergabe der DownloadData als Container
   *
   * @param downloadData downloadData Parameter
   */
  public LoadKeyToolProp(FacadeDownloadData downloadData) {
    this.downloadData= downloadData;

  }


  /**
   * load the KeyToolsProp.prop
   *
   * @throws Exception
   */
  public Properties load()throws Exception{

    Properties prop = new Properties();
    // Unlike the workshop and advertisement loaders, a missing file throws here instead of being
    // skipped.
    FileInputStream in = new FileInputStream(downloadData.getPropFolder() +"KeyToolsProp.prop");
    prop.load(in);
    // The properties are stored in downloadData before they are returned, so callers may use
    // either one.
    downloadData.setProperties(prop);

    return prop;
  }



}
