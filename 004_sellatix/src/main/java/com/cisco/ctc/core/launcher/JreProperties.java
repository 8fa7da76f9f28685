/*
 * Holds the launcher's Java settings in one shared instance backed by the launcher preferences
 * file. These are the maximum heap and permanent-generation sizes, an install directory per
 * runtime version for the current OS, and the runtime version chosen for each client version. The
 * sizes are read and clamped once in the constructor, and getJreArgs turns them into JVM options.
 * Lookups build their keys from the prefix constants under the PREF_PATH section, and save calls
 * preferences.store to write them out.
 */
package com.cisco.ctc.core.launcher;

import sellatix.util.CtcRuntime;
import sellatix.util.Preferences;

import com.cisco.ctc.core.ClassLoaderEnum;
import com.cisco.ctc.core.CoreVersionUtil;
import com.cisco.ctc.core.JreReqs;
import com.cisco.ctc.core.JreVersion;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class JreProperties {
    // Property Keys/Values
    private static final String DOT = ".";
    private static final String PREF_PATH = "ctc.launcher.jre";
    /**
     * OS_KEY in the key keeps install paths for different operating systems apart, giving keys of
     * the form path.<OS_KEY>.<version>.
     */
    private static final String PREF_JRE_PATH = "path." + CtcRuntime.OS_KEY + '.';
    private static final String PREF_CTC_JRE = "ctc.";
    private static final String PREF_MAX_HEAP = "heap.max";
    private static final String PREF_PERM_SIZE = "perm.max";
    
    // Defaults
    private static final int DEFAULT_MAX_HEAP = 512; //MB
    public static final int LOWBOUND_MAX_HEAP = 256; //MB
    public static final int HIGHBOUND_MAX_HEAP = 2048; //MB
    
    private static final int DEFAULT_MAX_PERM = 128; //MB
    private static final int LOWBOUND_MAX_PERM = 64; //MB
    private static final int HIGHBOUND_MAX_PERM = 1024; //MB
    
    /**
     * Marks a missing stored perm size; the constructor then derives one from the heap.
     */
    private static final int NO_MAX_PERM_SPECIFY = -1;
          
    
    private Preferences preferences;
    
    private int maxHeap;
    private int maxPerm;
  
    private static JreProperties instance = new JreProperties();
    
    public static JreProperties instance() {
      return instance;
    }
    
    private JreProperties() {
      preferences =
        Preferences.instance(Preferences.getDefaultLauncherPrefsFileName());
      
      // Get max heap setting
      maxHeap =
        preferences.getInt(PREF_PATH, PREF_MAX_HEAP, DEFAULT_MAX_HEAP);
      
      // Get max perm setting
      maxPerm =
        preferences.getInt(PREF_PATH, PREF_PERM_SIZE, NO_MAX_PERM_SPECIFY);
      
      // Out-of-range stored heap values are pulled to the nearest bound rather than rejected.
      if(maxHeap < LOWBOUND_MAX_HEAP) {
        maxHeap = LOWBOUND_MAX_HEAP;
      }
      else if(maxHeap > HIGHBOUND_MAX_HEAP) {
        maxHeap = HIGHBOUND_MAX_HEAP;
      }
      
      // Without a stored perm size, derive it from the heap size
      if(maxPerm == NO_MAX_PERM_SPECIFY) {
        // Uses the already clamped heap: a stored heap of 100 becomes 256 and gives 64, the
        // default 512 gives 128, and 3000 becomes 2048 and gives 512.
        maxPerm = (maxHeap/4);
      }
      
      // A stored perm size gets its own range check; for example, 2000 drops to 1024.
      if(maxPerm < LOWBOUND_MAX_PERM) {
        maxPerm = LOWBOUND_MAX_PERM;
      }
      else if(maxPerm > HIGHBOUND_MAX_PERM) {
        maxPerm = HIGHBOUND_MAX_PERM;
      }
    }
    
    public int getMaxHeap() {
      return maxHeap;
    }
    
    /**
     * Clamps like the constructor, so 4000 is stored as 2048, and writes the preference only when
     * the value changes; maxPerm keeps the value it got at construction.
     */
    public void setMaxHeap(int maxHeapAllowed) {
    	if(maxHeapAllowed < LOWBOUND_MAX_HEAP) {
    		maxHeapAllowed = LOWBOUND_MAX_HEAP;
    	}
    	else if(maxHeapAllowed > HIGHBOUND_MAX_HEAP) {
    		maxHeapAllowed = HIGHBOUND_MAX_HEAP;
    	}
    	
      if(maxHeapAllowed != maxHeap) {
        maxHeap = maxHeapAllowed; 
        preferences.setInt(PREF_PATH, PREF_MAX_HEAP, maxHeap);
      }
    }
    
    
   /**
    * Key for a client's chosen version: ctc. followed by CoreVersionUtil's string form of the
    * client.
    */
   private String getCtcJrePropertyName(Comparable client) {
      StringBuilder s = new StringBuilder(PREF_CTC_JRE);
      s.append(CoreVersionUtil.instance().toString(client));
      return s.toString();
   }
    
   public void setCtcJreVersion(Comparable ctc, JreVersion version) {
        if(version != null) {
           preferences.setProperty(PREF_PATH, getCtcJrePropertyName(ctc), version.getVersion());
        } else {
           preferences.removeProperty(PREF_PATH, PREF_CTC_JRE + ctc.toString());
        }
   }
   
   public JreVersion getCtcJreVersion(Comparable ctc) {
      String version = preferences.getProperty(PREF_PATH, getCtcJrePropertyName(ctc), null);
      return version != null ? new JreVersion(version) : null;
   }
   
   
   /**
    * Lists the stored versions that jreReqs.isTested accepts, in the TreeMap's key order, with the
    * one equal to RECOMMENDED_VERSION moved to the front. If USER_VERSION has no stored path, the
    * running JVM's java.home directory is put both in the local map and in the preferences, so it
    * is listed now and remembered.
    */
   public List<JreVersion> getJreVersions(JreReqs jreReqs) {
     List<JreVersion> sortedJreVersions = new LinkedList<JreVersion>();
     Map<JreVersion,String> jreDirMap = getJreDirMap();
     
     // If the jre version of this java installation is not already
     // in the map, add it to the map.
     if(!jreDirMap.containsKey(JreVersion.USER_VERSION)) {
       String jh = getCurrentJavaInstallDirectory();
       jreDirMap.put(JreVersion.USER_VERSION, jh);
       setJrePath(JreVersion.USER_VERSION, jh);
     }
     
     for(JreVersion version : jreDirMap.keySet()) {
       if(jreReqs.isTested(version)) {
         if(jreReqs.RECOMMENDED_VERSION.equals(version)) {
           sortedJreVersions.add(0, version);
         } else {
           sortedJreVersions.add(version);
         }
       }
     }
    return sortedJreVersions;
   }
   
   /**
    * Gives the canonical form of java.home, falling back to the absolute form when canonical
    * resolution fails.
    */
   public String getCurrentJavaInstallDirectory() {
     String ret = null;
     String jh = System.getProperty("java.home");
     File f = new File(jh);
     try {
       ret = f.getCanonicalPath();
     } catch (IOException e) {
       ret = f.getAbsolutePath();
     }
     return ret;
   }
   
   /**
    * Returns the running JVM's directory only when USER_VERSION meets the requirements, otherwise
    * null; JreManager passes it to the chooser as its starting directory.
    */
   public String getCurrentJreVersionIfNotMinimum(JreReqs jreReqs) {
     String ret = null;
     if(jreReqs.meetsReqs(JreVersion.USER_VERSION)) {
       ret = getCurrentJavaInstallDirectory();
     }
     return ret;
   }
   
   public void setJrePath(JreVersion version, String javaInstallDir) {
     if(javaInstallDir != null) {
       preferences.setProperty(PREF_PATH, PREF_JRE_PATH + version, javaInstallDir);
     } else {
       preferences.removeProperty(PREF_PATH, PREF_JRE_PATH + version);
     }
   }
   
   public String getJrePath(JreVersion version) {
     String javaInstallDir = preferences.getProperty(PREF_PATH, PREF_JRE_PATH + version, null);
     return javaInstallDir;
   }
   
   /**
    * Appends two sizes in MB, for example -Xmx512m and -XX:MaxPermSize=128m for the defaults, and
    * returns the same list it was given.
    */
   public ArrayList<String> getJreArgs(ArrayList<String> jreCmd, JreVersion version, Comparable client) {
      jreCmd.add("-Xmx" + maxHeap + "m");
      jreCmd.add("-XX:MaxPermSize=" + maxPerm + "m");
      return jreCmd;
   }
   
   /**
    * Any entry whose key createVersionOrdinal or JreVersion cannot handle throws and is left out
    * of the result.
    */
   public Map<Comparable, JreVersion> getCtcJreMap() {
      Map<String,String> ctcJreMap = preferences.getPropertyMap(PREF_PATH, PREF_CTC_JRE);
      Map<Comparable, JreVersion> familyMap = new TreeMap<Comparable,JreVersion>();
      for(String familyId : ctcJreMap.keySet()) {
         try {
            familyMap.put(CoreVersionUtil.instance().createVersionOrdinal(ClassLoaderEnum.SYSTEM, familyId), new JreVersion(ctcJreMap.get(familyId)));
         } catch (Exception e) {
            //Unexpected comparable class
         }
      }
      return familyMap;
   }
   
   /**
    * 
    * @return Jres keyed by unique version string
    */
   public Map<JreVersion, String> getJreDirMap() {
      // Each key of the property map is read as a version string and each value as its install
      // directory.
      Map<String,String> jrePathMap = preferences.getPropertyMap(PREF_PATH, PREF_JRE_PATH);
      Map<JreVersion, String> jreMap = new TreeMap<JreVersion,String>();
      for(String version : jrePathMap.keySet()) {
         jreMap.put(new JreVersion(version), jrePathMap.get(version));
      }
      return jreMap;
   }
   
   public void save() throws FileNotFoundException, InterruptedIOException, IOException {
      preferences.store();
   }
}
