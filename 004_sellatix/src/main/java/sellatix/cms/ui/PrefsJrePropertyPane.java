package sellatix.cms.ui;

import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.gui.AbstractPropertySheet;
import sellatix.util.gui.StringPropertyEditor;

import com.cisco.ctc.core.ClassLoaderManager;
import com.cisco.ctc.core.CoreVersionUtil;
import com.cisco.ctc.core.IClassLoaderManager;
import com.cisco.ctc.core.ICoreVersionUtil;
import com.cisco.ctc.core.JreReqs;
import com.cisco.ctc.core.JreVersion;
import com.cisco.ctc.core.launcher.JreChooser;
import com.cisco.ctc.core.launcher.JreProperties;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
* The Java Version Page allows the user change the CTC used Java.
*/
public class PrefsJrePropertyPane extends AbstractPrefsPropertyPane
   implements ActionListener
{
   private static final SDebug db = new SDebug("PrefsJrePropertyPane");
   private AbstractPropertySheet parentSheet;
   private JButton browseBtn = null;
   private StringPropertyEditor pathFld = null;
   private JreProperties jp = JreProperties.instance();
   
/**
* This is the default constructor.  The className is passed into the
* parent class as the name.
*/
   public PrefsJrePropertyPane(String className, AbstractPropertySheet sheet, 
   	       Preferences thePrefs)
   {
      super(className, sheet, thePrefs);
      parentSheet = sheet;
      try{
         initialize();
      } catch (Exception e){
         db.printStackTrace(e);
      }
   }
   
/**
* This method is called by the parent to validate edits for a panel.  
* This method should be overridden if edits need to be validated.
*   
* This method should return true if the data is valid, or false otherwise.  
* If the data is invalid, error messages should be displayed prior to 
* returning to the caller.
* 
* @param rootComponent Component  This is the root component where the 
*      error messages will be displayed.
* 
* @returns Returns true if the data is valid, or false otherwise.  
*/
   protected boolean onValidate(Container rootComponent)
   {
      // Nothing to check: the only editable value comes from the chooser and is saved at once.
      return true;
   }
   
/**
* Save Java Version preferences
*/
   public void store(JreVersion ver, String path)
   {
      // Store preferences
      try {
         // Saves the path for the chosen version and makes it the version for the current core
         // version ordinal; any failure is only logged when debugging is on.
         jp.setJrePath(ver, path);
   	     jp.setCtcJreVersion( getSystemVersionOrdinal(), ver);
      } catch (Exception e) {
         if (db.on()) {
            db.printStackTrace(e);
         }
      }
   }
   
/**
 * Get the core version from CLM and turn it into an ordinal.
 */    
   private Comparable getSystemVersionOrdinal() {
      IClassLoaderManager clm = ClassLoaderManager.instance();
      // The system group's manifest ordinal is the key the chosen version is recorded under.
      Comparable swVerOrd = clm.getSystemNgrp().getManifestVersionOrdinal();
      if (db.on()) {
         db.println("core version ordinal in getSystemVersionOrdinal() : " 
         	       + swVerOrd);
      }
      return swVerOrd;
   }
   
/**
* Load Java Version preferences
*/
   public void load()
   {
      // Retrieve preferences
      String jre = jp.getJrePath(JreVersion.USER_VERSION);
      if (db.on()) {
         db.println("Jre from ref is " + jre);
      }
      // With no saved user JRE path, the field shows the running JVM's home instead.
      if (jre == null) {
         jre = System.getProperty("java.home");
         if (db.on()) {
            db.println("No Jre available from ref. Get from system " + jre);
         }
      }
      // Guards calls made before initialize has created the field.
      if (pathFld != null) {
         pathFld.setValue(jre);
      }
   }
   
/**
* Initialize the GUI
*
* @exception Exception 
*/
   private void initialize() throws Exception 
   {
      setLayout(null);
      JPanel jrePanel = new JPanel();
   
      jrePanel.setLayout(null);
      jrePanel.setSize(450,60);
      jrePanel.setLocation(10,10);
      jrePanel.setBorder(BorderFactory.createTitledBorder("Current Java"));
   
      // Program Version
      JLabel jVerLbl = new JLabel("Version:");
      JLabel jVerValLbl = new JLabel(JreVersion.USER_VERSION.toString());
      jVerLbl.setSize(70, 20);
      jVerValLbl.setSize(150, 20);
      jVerLbl.setLocation(15,15);
      jVerValLbl.setLocation(80,15);
      jrePanel.add(jVerLbl);
      jrePanel.add(jVerValLbl);
   
      JLabel jPathLbl = new JLabel("Path:");
      JLabel jPathValLbl = new JLabel(System.getProperty("java.home"));
      jPathLbl.setSize(70, 20);
      jPathValLbl.setSize(400, 20);
      jPathLbl.setLocation(15,35);
      jPathValLbl.setLocation(80,35);
      jrePanel.add(jPathLbl);
      jrePanel.add(jPathValLbl);
   
      this.add(jrePanel);
   
      JLabel selLbl = new JLabel("Select a different Java Version (effective when CTC is restarted)");
      selLbl.setSize(400, 20);
      selLbl.setLocation(15,80);
      this.add(selLbl);
   
      pathFld = new StringPropertyEditor("");
      pathFld.setSize(340, 22);
      // Disabled so the path can only be set through Browse.
      pathFld.setEnabled(false);
      pathFld.setLocation(15,105);
      this.add(pathFld);
   
      browseBtn = new JButton("Browse...");
      browseBtn.setSize(90, 22);
      browseBtn.addActionListener(this);
      browseBtn.setLocation(370,105);
      this.add(browseBtn);
   
      // Load runs after pathFld exists, otherwise the saved path would be skipped by the null
      // check.
      load();
      notifyAllPropertyEditors(this);
   
      // Since we just loaded everything, make sure the Apply button
      // is reset.
      parentSheet.resetApply();
      
   }

   public void actionPerformed(ActionEvent e) 
   {
   
      IClassLoaderManager clm = ClassLoaderManager.instance();
      String swVerOrdStr = clm.getSystemSwVersion(); // returns core version
      if (db.on()) db.println("Core version got from CLM: "+swVerOrdStr);
   
      ICoreVersionUtil cvu = CoreVersionUtil.instance();
      // The core version string is turned into an ordinal so the chooser can be given its dotted
      // form as the requirement.
      Comparable swVerOrd =  cvu.createNeVersionOrdinal( swVerOrdStr ); 
      if (db.on()) db.println("Core ordinal version: "+swVerOrd ); 
      JreChooser jrec = 
         new JreChooser(null, JreReqs.CURRENT, cvu.prettyDottedString(swVerOrd));
   
      // The chooser's result is read right after setVisible returns, on the assumption it blocks
      // until closed.
      jrec.setVisible(true);
      Object jreDir = null;
      Object jreFile = null;
   
      JreVersion newJreVer = jrec.getJavaVersion();
      if (db.on()) db.println("New selected JRE is "+newJreVer);
   
      if (newJreVer != null) {
         String dir;
         try {
            // The canonical path is preferred; if resolving it fails, the absolute path is stored
            // instead.
            dir = jrec.getJavaDirectory().getCanonicalPath();
            if (db.on()) db.println("New selected JRE dir is "+dir);
         } catch (IOException io) {
         if(db.on())
            db.printStackTrace(io);
            dir = jrec.getJavaDirectory().getAbsolutePath();
         }
         // The choice is saved at once rather than on Apply, and takes effect only after a
         // restart.
         store(newJreVer, dir);
         pathFld.setValue(dir);
      }
      else
      {
         if (db.on()) db.println("Selected JRE from chooser is null");
      }
   }
   
/**
* Returns the property pane's help id to facilitate context sensitive help.
* 
* @returns CSHelpID 
*/
   public CSHelpID getHelpID()
   {
      return NetCSHelpConst.PrefsJrePropertyPane;
   }
   
   
}
