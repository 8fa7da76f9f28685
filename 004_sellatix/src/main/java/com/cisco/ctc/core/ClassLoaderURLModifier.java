package com.cisco.ctc.core;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

/**
 * This class modifies the ClassLoader URLs by putting addon JARs, found under
 * the directory given by the "janus.addonpath" system property, in front of
 * the original URLs.
 */
public class ClassLoaderURLModifier
{
  private URL[] urlarray;
  
  private ClassLoaderEnum clEnum;
  
  private URL addurl = null;
  
  private ArrayList<URL> urllist = new ArrayList<URL>();
  
  private String addonPath;
  
  private String neSwVersion;
  
  
  /**
   * Constructor.
   * 
   * @param orig
   * @param cle
   */
  public ClassLoaderURLModifier(URL[] orig, ClassLoaderEnum cle)
  {
    urlarray = orig;
    clEnum = cle;
    
    // put the original urls in the list
    Collections.addAll(urllist, this.urlarray);
    
    // get the base install path of the addon JARs
    addonPath = System.getProperty("janus.addonpath");
  }
  
  
  /**
   * Constructor that also selects the version specific ELE addon JAR.
   * 
   * @param orig
   * @param cle
   * @param neSwVersion
   */
  public ClassLoaderURLModifier(URL[] orig, ClassLoaderEnum cle,
      String neSwVersion)
  {
    urlarray = orig;
    clEnum = cle;
    // keep the first three characters, the rest becomes "000"
    this.neSwVersion = neSwVersion.substring(0, 3) + "000";
    
    // put the original urls in the list
    Collections.addAll(urllist, this.urlarray);
    
    // get the base install path of the addon JARs
    addonPath = System.getProperty("janus.addonpath");
  }
  
  
  /**
   * Provides the URLs with any existing addon JARs put first.
   * 
   * @return the updated URLs, or the original ones if no addon path is set
   */
  public URL[] getUpdatedURLarray()
  {
    if (addonPath != null)
    {
      // The separator is added once so the JAR names below can be appended directly.
      if (!addonPath.endsWith(File.separator))
        addonPath += File.separator;
      
      try
      {
        File addonFile = null;
        if (clEnum.equals(ClassLoaderEnum.NET))
          addonFile = new File(addonPath + "NETaddon.jar");
        else if (clEnum.equals(ClassLoaderEnum.ELE))
        {
          // the generic ELE addon JAR
          File addonFile_1to4 = new File(addonPath + "ELEaddon.jar");
          
          if (addonFile_1to4 != null)
          {
            addurl = addonFile_1to4.toURI().toURL();
            // A missing JAR file is skipped, so only addon JARs that exist are put in front of the
            // original URLs.
            if (addurl != null && addonFile_1to4.exists())
              urllist.add(0, addurl);
          }

          // the version specific ELE addon JAR
          addonFile = new File(addonPath + "ELEaddon_" + neSwVersion + ".jar");
        }
        else if (clEnum.equals(ClassLoaderEnum.IF))
          addonFile = new File(addonPath + "IFaddon.jar");
        
        // if any addon was found, install in the list
        if (addonFile != null)
        {
          addurl = addonFile.toURI().toURL();
          if (addurl != null && addonFile.exists())
            urllist.add(0, addurl);
        }
      }
      catch (MalformedURLException e)
      {
        e.printStackTrace();
        // On a bad URL every addition is dropped and the original array is returned.
        return urlarray;
      }

      return urllist.toArray(new URL[0]);
    }
    else
      return urlarray;
  }
}
