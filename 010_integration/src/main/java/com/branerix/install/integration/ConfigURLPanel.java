/*
 * Installer panel with a single field for a configuration URL. It saves the URL to the
 * INTEGRATION_U_CONFIGURL variable and to the silent properties, and it can test the URL on
 * request. The panel is skipped only when an existing integration directory and a suitable 32-bit
 * Java are both found. okToContinue refuses to leave the panel until CheckJava32 finds a Java.
 * getTexts fills the field from the variable, and okToContinue reads it back from m_tf[0] before
 * writeData stores it. The static getIntegrationDir is also used by InstallIntegrationAction to
 * find the installed product.
 */
package com.branerix.install.integration;

import at.jta.Key;
import at.jta.RegistryErrorException;
import at.jta.Regor;

import com.branerix.install.actions.SilentAction;
import com.branerix.install.base.BaseEditPanel;
import com.branerix.install.base.BaseTextPanel;
import com.branerix.install.utils.InstallerUtils;
import com.branerix.install.utils.LogFile;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;

public class ConfigURLPanel extends BaseEditPanel
{

    private static final long serialVersionUID = 1L;
    
    private String m_configURL = "";
    /**
     * Static cursors shared by all instances, shown while checkValidStr opens a connection.
     */
    private static Cursor defCursor = Cursor.getDefaultCursor();
    private static Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    private Vector<String> vmList = new Vector<String>();
    
    public ConfigURLPanel()
    {
        super();
    }
    
    /**
     * Because of the short-circuit, the Java scan runs only when checkForUpdate has found an
     * install directory.
     */
    public boolean skip()
    {
        if (checkForUpdate() && checkJava())
        {
            return true;
        }
        return false;
    }

    /**
     * Each call scans the registry and the environment again and replaces vmList. Any exception,
     * such as an unset TEMP in findJavaInEnv, counts as no Java found.
     */
    private boolean checkJava()
    {
        try
        {
            vmList = CheckJava32.checkJava32(m_support);
            if (vmList.size() > 0) return true;
        }
        catch (Exception e)
        {
        }
        return false;
    }

    public String getTitle()
    {
        return InstallerUtils.getLabel(m_support, "L_CONFIGURL_PANEL");
    }

    public boolean okToContinue()
    {
        
        // The Java check comes before the field is read, so nothing is saved while no suitable
        // Java exists. The message is filled in with the required version.
        if (!checkJava())
        {
            String title = InstallerUtils.getLabel(m_support, "L_ERROR");
            final String INTEGRATION_JRE_REQ_VERSION = m_support.substitute("INSTALLER_JRE_REQ_VERSION");
            String msg = InstallerUtils.getLabel1(m_support, "E_JAVA32_MISSING", INTEGRATION_JRE_REQ_VERSION);
            InstallerUtils.ShowMessage(m_support, title, msg);
            return false;              
        }
        
        // Index 0 is the only field, matching the one label from getLabels. The text is stored
        // without a connection test, which runs only from the button.
        m_configURL = m_tf[0].getText();
        writeData();
        return true;
    }
    
    @Override
    protected void writeData()
    {
        // The value goes into the live installer variable and, through SilentAction, into the
        // silent properties.
        m_support.setVariable("INTEGRATION_U_CONFIGURL", m_configURL);
        Hashtable<String, String> h = new Hashtable<String, String>();
        h.put("INTEGRATION_U_CONFIGURL", m_configURL);
        SilentAction.writeSilentProperties(m_support, h);
    }

    public boolean okToGoPrevious()
    {
        return true;
    }

    public void panelIsDisplayed()
    {
    }
    
    protected String[] getLabels()
    {
        return new String[] { 
                getLabelHtml("L_CONFIGURL", BaseTextPanel.getDefaultFontColor(), InstallerUtils.NORMAL),
            };
    }

    protected String[] getTexts()
    {
        // Seeds the field with the variable's current value, such as one stored earlier by
        // writeData.
        m_configURL = m_support.substitute("INTEGRATION_U_CONFIGURL");
        
        return new String[] { 
                m_configURL
            };
    }    
    
    @Override
    protected String getTopPanelText() 
    {
        return getHeaderHtml("L_CONFIGURL_HEADER", BaseTextPanel.getDefaultFontColor(), InstallerUtils.LARGE);
    }
    
    @Override
    protected String getBottomPanelText() 
    {
        return getLabelHtml("L_CONFIGURL_FOOTER", BaseTextPanel.getDefaultFontColor(), InstallerUtils.NORMAL, 
                false, false, false);
    }
    
    @Override
    public void actionPerformed(ActionEvent e) 
    {
        String returnStr = InstallerUtils.getLabel(m_support, "L_CHECK_CONNECTION");
        // The command is compared with the same localized label that getButtonTexts puts on the
        // button, so both must come from L_CHECK_CONNECTION.
        if (e.getActionCommand().equals(returnStr))
        {
            // The success message appears only when checkValidStr returns true, because each
            // failure shows its own message there.
            if (checkValidStr(m_tf[0].getText()))
            {
                String title = InstallerUtils.getLabel(m_support, "L_SUCCESS");
                String msg = InstallerUtils.getLabel(m_support, "M_CONNECTION_SUCCESS");
                InstallerUtils.ShowMessage(m_support, title, msg);
            }
        }
    }
    
    /**
     * A malformed URL shows an error and a failed connect shows a warning, and both return false.
     * The finally block restores the default cursor on every path. The method only connects and
     * reads nothing.
     */
    protected boolean checkValidStr(String urlText) 
    {
        boolean ret = true;
        JFrame frame = getFrame(this);
        try
        {
            if (frame != null) frame.setCursor(waitCursor);
            
            URL url = new URL(urlText);
            URLConnection conn = url.openConnection();
            conn.connect();
        }
        catch( MalformedURLException e )
        {
            String title = InstallerUtils.getLabel(m_support, "L_ERROR");
            String msg = InstallerUtils.getLabel(m_support, "E_WRONG_CONFIGURL");
            InstallerUtils.ShowMessage(m_support, title, msg);
            ret = false;
        }
        catch( IOException e )
        {
            String title = InstallerUtils.getLabel(m_support, "L_WARNING");
            String msg = InstallerUtils.getLabel(m_support, "E_CONNECT_CONFIGURL");
            InstallerUtils.ShowMessage(m_support, title, msg);
            ret = false;
        }
        finally
        {
            if (frame != null) frame.setCursor(defCursor);
        }
        return ret;
    }
    
    /**
     * Walks up the parents until it reaches a JFrame. It returns null when there is none, because
     * the loop ends on null and casting null is allowed.
     */
    public static JFrame getFrame(JComponent comp)
    {
        Container c = comp;
        while(!(c instanceof JFrame) && c != null)
        {
            c = c.getParent();
        }
        return (JFrame)c;
    }
    
    /**
     * Determine if an update installation can be done:
     * I.e. check if older version is already installed
     */
    protected static boolean checkForUpdate()
    {
        // The result is true whenever getIntegrationDir returns a non-empty path, and that
        // includes the default-directory fallback.
        boolean installed = false;
        String instDir = getIntegrationDir();
        if (!instDir.equals("")) installed = true;
        return installed;
    }

    /**
     * Reads InstallDirectory from the 32-bit registry view. When the key or value is absent or
     * empty, it falls back to getDefaultIntegrationDir. Exceptions are logged and the method
     * returns whatever it had found, which is "" when nothing was read.
     */
    protected static String getIntegrationDir()
    {
        String installDir = "";
        Regor reg = null;
        Key key = null;
        try
        {
            reg = new Regor();
            String keyPath = "SOFTWARE\\Wow6432Node\\Infor\\Infor Integration";
            key = reg.openKey(Regor.HKEY_LOCAL_MACHINE, keyPath);
            if (key !=null)
            {
                byte[] installDirValue = reg.readValue(key, "InstallDirectory");
                // An empty byte array counts as absent, so the fallback below is used.
                if (installDirValue != null && installDirValue.length != 0) installDir = Regor.parseValue(installDirValue);
            }
            if(installDir.equals("")){
            	installDir = getDefaultIntegrationDir();
            }
        }
        catch (Exception e)
        {
            LogFile.Log(e.getMessage(), 20, e.getStackTrace());
        }
        finally
        {
            if (key != null)
            {
                try
                {
                    reg.closeKey(key);
                }
                catch (RegistryErrorException e)
                {
                }
            }
        }
        return installDir;
    }
    
    protected static String getDefaultIntegrationDir(){
    	// The directory is returned only when java\ow.jar exists under the candidate folder in
    	// ProgramFiles(x86); otherwise the method returns "".
    	String programFilesX86 = System.getenv("ProgramFiles(x86)");
    	String jacoreInstall = programFilesX86 + "\\Infor\\Infor Integration\\java\\ow.jar";
    	File jarFile = new File(jacoreInstall);
        String integrationDir = "";
    	if(jarFile.exists()){
    		integrationDir = programFilesX86 + "\\Infor\\Infor Integration";
    	}
    	return integrationDir;
    }
    
    @Deprecated
    @Override
    protected String getButtonText() 
    {
        return "";
    }
    
    /**
     * Get button texts from ILS: L_CHECK_CONNECTION
     */
    @Override
    protected String[] getButtonTexts() 
    {
        // This text is also the action command that actionPerformed compares against.
        return new String[] {
                InstallerUtils.getLabel(m_support, "L_CHECK_CONNECTION"), 
            };
    }
    
    @Override
    protected String getDefaultText(int idx) 
    {
        return "";
    }
    
    @Override
    protected boolean isPasswordField(int idx)
    {
        return false;
    }

    @Override
    protected void setFocus() 
    {
    }
}
