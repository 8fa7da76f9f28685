package com.cisco.ctc.core.launcher;

import sellatix.util.KDebug;

import com.cisco.ctc.core.CoreReflectionUtil;
import com.cisco.ctc.core.CoreVersionUtil;
import com.cisco.ctc.core.IJreReqs;
import com.cisco.ctc.core.JreReqs;
import com.cisco.ctc.core.JreVersion;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Picks the jre used to launch a given CTC, caching the choice per CTC in the launcher
 * preferences.
 */
public class JreManager {
  
  private static JreProperties jp = JreProperties.instance();
  private static JreManager instance = new JreManager();
  
  
  private JreManager() {
  }
  public static JreManager instance() {
    return instance;
  }

  /**
   * getJreCommand determines the jre to launch the given CTC with.
   * A jre cached for this CTC is used if it still meets the requirements
   * and is still installed; otherwise the known jres meeting the
   * requirements are tried, and if none is available a dialog lets
   * the user locate one.
   * 
   * @param splashFrame - owner frame of the jre chooser dialog
   * @param client - CTC version identifier
   * @param reqSrc - JRE Requirements descriptor
   * 
   * @return the java command followed by its jvm arguments, or null if no jre was chosen
   */
  
  public ArrayList<String> getJreCommand(Frame splashFrame, Comparable client, Object reqSrc) {
    JreReqs jreReqs = null;
    IJreReqs jReqs = null;
    // reqSrc may be a JreReqs, any IJreReqs, or an object resolved by reflection; reflection
    // failures leave the requirements null, and later meetsReqs calls would then fail.
    if (reqSrc instanceof JreReqs) {
      jreReqs = (JreReqs)reqSrc;
    } else if (reqSrc instanceof IJreReqs) {
      jReqs = (IJreReqs)reqSrc;
    } else {
      try {
        jReqs = CoreReflectionUtil.getJreReqs(reqSrc);
      } catch (ClassNotFoundException e) {
      } catch (InstantiationException e) {
      } catch (IllegalAccessException e) {
      }
    }
    if (jreReqs == null && jReqs != null) {
      jreReqs = new JreReqs(jReqs);
    }
    String jreInstallDir = null;
    JreVersion jreVersion = null;

    if (dbg.on()) {
      dbg.println("getJreCommand for CTC=" + client + " reqs=" + jreReqs );
          dbg.println("This Jre Reqs=" + JreReqs.CURRENT);
    }
    
    // First check to see if there is a cached jre associated with this ctc
    jreVersion = jp.getCtcJreVersion(client);
    
    // If not cached, or cached but not available anymore, try the others
    if(jreVersion != null) {
      // A cached version is used only if it still meets the requirements and its recorded
      // directory still has a java launcher.
      if(jreReqs.meetsReqs(jreVersion)) {
        jreInstallDir = getVerifiedJrePath(jreVersion);
        // Stored jre is no longer available
        if(jreInstallDir == null) {
          jreVersion = null;
        }
      } else {
        jreVersion = null;
      }
    }
    
    if(jreVersion == null) {
      // Versions come ordered with the recommended one first, so the first still-installed version
      // wins.
      for(JreVersion jv : jp.getJreVersions(jreReqs)) {
        if((jreInstallDir = getVerifiedJrePath(jv)) != null) {
            jreVersion = jv;
            break;
        }
      }
      
      // No available JREs - pop up jre chooser
      if(jreVersion == null) {
        // The dialog opens in the running java.home when that jre meets the requirements,
        // otherwise at the chooser default.
        String preferredJreDir = jp.getCurrentJreVersionIfNotMinimum(jreReqs);
        JreChooser jc = new JreChooser(splashFrame, jreReqs, CoreVersionUtil.instance().prettyDottedString(client), preferredJreDir);
        jc.setVisible(true);
        jreVersion = jc.getJavaVersion();
        if(jreVersion != null) {
          try {
            // Canonical path is preferred so one install is not stored under several names;
            // absolute path is the fallback.
            jreInstallDir = jc.getJavaDirectory().getCanonicalPath();
          } catch (IOException ex) {
            dbg.printStackTrace(ex);
            jreInstallDir = jc.getJavaDirectory().getAbsolutePath();
          }
          jp.setJrePath(jreVersion, jreInstallDir);
        }
      }
    }
    
    // Store the mapped Jre for this ctc so it is available the next time the 
    // ctc is launched.
    jp.setCtcJreVersion(client, jreVersion);
    // Runs even when no jre was chosen, so a null version clears this CTC's cached mapping.
    try {
      jp.save();
    } catch (IOException e) {
      dbg.printStackTrace(e);
    }
    
    // The returned list is the launcher path followed by the heap and perm size flags.
    if(jreInstallDir != null) {
      StringBuilder cmd = new StringBuilder();
      cmd.append(jreInstallDir).append(File.separatorChar).append("bin").append(File.separatorChar).append("java");
      ArrayList<String> jreCmd = new ArrayList<String>();
      jreCmd.add(cmd.toString());
      jp.getJreArgs(jreCmd, jreVersion, client);
      return jreCmd;
    } else {
      return null;
    }
  }
  
  /**
   * Returns the stored install dir for the version, or null; a dir that no longer has a java
   * launcher is erased from the preferences.
   */
  private String getVerifiedJrePath(JreVersion jreVersion) {
    String jreInstallDir = jp.getJrePath(jreVersion);
    if(jreInstallDir != null) {
      // Make sure the stored jre install dir
      // is still available
      try {
        JreChooser.getJreDir(new File(jreInstallDir));
      } catch (IOException ex) {
        // Clean up the jre install dir because it is no longer available
        jp.setJrePath(jreVersion, null);
        jreInstallDir = null;
      }
    }
    return jreInstallDir;
  }
  
  /**
   * getJreDirMap will return a map of unique jre versions for the
   * jre installations available on this host
   * 
   * @return Map of jre installations
   */
  public Map<JreVersion,String> getJreDirMap() {
    Map<JreVersion,String> jreDirMap =jp.getJreDirMap();
    
    // If the jre version of this java installation is not already
    // in the map, add it to the map.
    if(!jreDirMap.containsKey(JreVersion.USER_VERSION)) {
      String jh = System.getProperty("java.home");
      try {
        File f = JreChooser.getJreDir(new File(jh));
        if(f != null) {
          jreDirMap.put(JreVersion.USER_VERSION, f.getCanonicalPath());
        }
      } catch (IOException e) {
        dbg.printStackTrace(e);
      }
    }
    return jreDirMap;
  }
  
  protected static final KDebug dbg = new KDebug(JreManager.class.getSimpleName(), true);
}
