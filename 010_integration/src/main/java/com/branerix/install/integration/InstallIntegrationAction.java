/*
 * Installs the integration product by running a bundled Setup.exe silently from the
 * Integration_Installer folder, with the base class calling the hooks defined here. beforeInstall
 * notes whether the BOI Studio shortcut already exists, then runs vcredist_x86.exe. afterInstall
 * copies the setup log, deletes the BOI shortcuts when they were not there before, and, when a
 * configuration URL is set, writes and runs a temporary batch file that applies it. Uninstall is
 * offered only when a Windows Installer cache folder named by INTEGRATION_ID is present and not
 * empty.
 */
package com.branerix.install.integration;

import com.branerix.install.base.BaseInstallScriptAction;
import com.branerix.install.utils.GeneralUtils;
import com.branerix.install.utils.LogFile;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class InstallIntegrationAction extends BaseInstallScriptAction
{
    /**
     * Set by checkBois in beforeInstall and read in afterInstall. True means no BOI Studio
     * shortcut existed before the setup ran, so the shortcuts are removed afterwards.
     */
    private boolean m_removeBois = true;

    @Override
    public void install()
    	throws Exception
    {
    	//silent property files are not used for this installation
        m_usesSilentPropertyFiles = false;
        // The flag has to be set before super.install runs.
        super.install();
    }
    
    public boolean skip()
    {
        return false;
    }
    
    @Override
    protected Properties setProperties()
        throws Exception
    {
        return null;
    }

    @Override 
    protected String getInstallScriptDir()
    {
        // Setup.exe and vcredist_x86.exe both come from this folder under the install unit
        // directory.
        return m_iu.getDir() + "/Integration_Installer/";
    }
    
    @Override
    protected String getSilentPropertiesFile()
    {
        return null;
    }
    
    @Override
    protected Properties setSilentInstallProperties()
        throws Exception
    {
        return null;
    }
    
    @Override
    protected String getSetupExeName()
    {
        return "Setup.exe";
    }
    
    /**
     * The "/s" switch runs the InstallScript setup silently.
     */
    @Override
    protected String getExtraInstallArgs()
    {
        return "/s";
    }

    @Override
    protected String getUninstallString()
        throws Exception
    {
        String unInstString = "";
        String integrationId = m_support.substitute("INTEGRATION_ID");
        // For the id X this is %WINDIR%\Installer\X. If that folder exists and lists at least one
        // entry, the result is "msiexec.exe /qn /uninstall X", run with no user interface;
        // otherwise it is "".
        final String INSTALLED_INTEGRATIONS = System.getenv("WINDIR") + "\\Installer\\" + integrationId;
        File file = new File(INSTALLED_INTEGRATIONS);
        if (file.exists())
        {
            //if the folder exists and is not empty, it has been installed.
            if (file.list().length > 0)
            {
                unInstString = "msiexec.exe /qn /uninstall " + integrationId;
            }    
        }
        return unInstString;
    }

    /**
     * Checks for existing BOI shortcuts and installs the Visual C++ runtime.
     */
    @Override
    protected void beforeInstall()
        throws Exception
    {
        // checkBois has to run before the setup creates any shortcuts, or the check would always
        // find them.
        checkBois();
        runvcredist();
    }

    /**
     * InstallScript writes its log in the TMP directory, so it is copied
     * to the installer log folder.
     */
    @Override
    protected void afterInstall()
        throws Exception
    {
        final String TMP = System.getenv("TMP");
        // The setup log is copied from TMP into the Log folder under the destination directory.
        GeneralUtils.copyFile(TMP + "\\InforIntegrationInstall.log", 
                    m_DestinationDirectory + "\\" + "Log" + "\\" + "InforIntegrationInstall.log", true);
        //remove doc shortcuts if installed through installanywhere
        if (m_removeBois)
        {
            String progAll = System.getenv("ProgramData") + "\\Microsoft\\Windows\\Start Menu\\Programs";
            // This is the all-users Start Menu folder named after the install unit. Both BOI
            // shortcuts are deleted here and again in its Documentation subfolder.
            String path = progAll + File.separator + m_iu.getName();
            final String BOISHORTCUT = "\\BOI Studio.lnk";
            final String BOITESTHORTCUT = "\\BOI Test Tool.lnk";
            final String dir ="\\Documentation";
            File arbAccLnk =  new File(GeneralUtils.fixFileName(path + BOISHORTCUT, false));
            GeneralUtils.deleteFile(arbAccLnk, false);
            File arbTestLnk =  new File(GeneralUtils.fixFileName(path + BOITESTHORTCUT, false));
            GeneralUtils.deleteFile(arbTestLnk, false);
            arbAccLnk =  new File(GeneralUtils.fixFileName(path + dir + BOISHORTCUT, false));
            GeneralUtils.deleteFile(arbAccLnk, false);
            arbTestLnk =  new File(GeneralUtils.fixFileName(path + dir + BOITESTHORTCUT, false));
            GeneralUtils.deleteFile(arbTestLnk, false);
        }
        //if a configuration URL is set, run the configuration
        final String configURL = m_support.substitute("INTEGRATION_U_CONFIGURL");
        int retVal = 0;
        if (!configURL.equals(""))
        {
            String curFile = TMP + File.separator + "setinturl.bat";
            //This method checks file existence
            GeneralUtils.deleteFile(new File(curFile), false);
            createConfigURLBat(curFile, configURL);

            List<String> outList = new ArrayList<String>(); 
            // The batch file is deleted whatever the result. A nonzero exit is only logged, so the
            // install carries on. The progress text is cleared only when the exit code is zero.
            retVal = GeneralUtils.executeCmd(curFile, null, null, true, 0, outList);
            GeneralUtils.deleteFile(new File(curFile), false);
            if (retVal != 0)
            {
                String msg = "Error executing " + curFile; 
                LogFile.Log(msg, 20);
            }
            else
            {
                m_support.setProgressStatusText("");
            }
            LogFile.Log("Successfully installed " + configURL, 0);
        }
    }

    /**
     * Throws when no integration directory is found, so afterInstall stops before anything runs.
     * The script sets JAVA_HOME from INSTALLER_JAVA_HOME, saves PATH and CLASSPATH and extends
     * them, runs the URL editor class with the quoted URL, and then restores both variables.
     */
    protected void createConfigURLBat(String curFile, String configURL) 
        throws Exception
    {
        String progData = System.getenv("ProgramData");
        String integDir = ConfigURLPanel.getIntegrationDir();
        if (integDir.equals(""))
        {
            String msg = "No integration installation found.";
            Exception ex = new Exception(msg);
            ex.fillInStackTrace();
            LogFile.Log(msg, 20, ex.getStackTrace());
            throw ex;
        }
        final String nl = GeneralUtils.endLine();
        String javaHome = m_support.substitute("INSTALLER_JAVA_HOME");
        StringBuffer tmpBuf = new StringBuffer();
        tmpBuf.append("set JAVA_HOME=" + javaHome + nl);
        tmpBuf.append("set OldPATH=%PATH%" + nl);
        tmpBuf.append("set PATH=%PATH%;%JAVA_HOME%\\bin" + nl);
        tmpBuf.append("set OldCP=%CLASSPATH%" + nl);
        // For the directory C:\X the classpath gains C:\X\java\ow.jar, the matching java folder
        // under ProgramData, and C:\X\java\ow3p.jar.
        tmpBuf.append("set CLASSPATH=%CLASSPATH%;");
        tmpBuf.append(integDir + "\\java\\ow.jar;");
        tmpBuf.append(progData + "\\Infor\\Infor Integration\\java;");
        tmpBuf.append(integDir + "\\java\\ow3p.jar" + ";" + nl);
        tmpBuf.append("java com.baan.owtools.ccf.DirectoryURLEditor " + quoteBatchArg(configURL) + nl);
        tmpBuf.append("set CLASSPATH=%OldCP%" + nl);
        tmpBuf.append("set PATH=%OldPATH%" + nl);
        LogFile.Log(tmpBuf.toString(), 0);
        GeneralUtils.deleteFile(new File(curFile), false);
        FileWriter out = new FileWriter(curFile);
        out.write(tmpBuf.toString());
        out.close();
    }
    
    /**
     * Quotes a value for use as a single argument in a batch file line.
     */
    private static String quoteBatchArg(String arg)
        throws Exception
    {
        if (arg.indexOf('"') >= 0 || arg.indexOf('\r') >= 0 || arg.indexOf('\n') >= 0)
        {
            String msg = "Invalid configuration URL.";
            Exception ex = new Exception(msg);
            LogFile.Log(msg, 20, ex.getStackTrace());
            throw ex;
        }
        return "\"" + arg.replace("%", "%%") + "\"";
    }

    @Override
    protected void onInstallError()
    {
    }
    
    @Override
    protected void beforeUninstall()
        throws Exception
    {
    }
    
    @Override
    protected void afterUninstall()
        throws Exception
    {
    }

    @Override
    protected void onUninstallError()
    {
    }

    /**
     * Resets the flag to true on every call. Only BOI Studio.lnk is checked, but a false result
     * keeps both shortcuts in afterInstall.
     */
    protected void checkBois()
    {
        m_removeBois = true;
        String progAll = System.getenv("ProgramData") + "\\Microsoft\\Windows\\Start Menu\\Programs";
        String path = progAll + File.separator + m_iu.getName();
        final String BOISHORTCUT = "\\BOI Studio.lnk";
        //check if installed through SDK installer or IA.
        File f =  new File(GeneralUtils.fixFileName(path + BOISHORTCUT, false));
        if (f.exists()) m_removeBois = false;
    }

    protected void runvcredist()
        throws Exception
    {
        String cmd = m_iu.getDir() + "\\" + "Integration_Installer" + "\\"; 
        cmd += "vcredist_x86.exe /passive";
        LogFile.Log("Command = " + cmd, 0);
        List<String> outList = new ArrayList<String>();
        int retVal = GeneralUtils.executeCmd(cmd, null, null, true, 0, outList);
        //ERROR_SUCCESS_REBOOT_REQUIRED = 3010
        if (retVal != 0 && retVal != 3010)
        {
            String msg = "Error executing " + cmd + " Exit value: " + retVal; 
            LogFile.Log(msg, 20);
            Exception exception = new Exception(msg);
            throw exception;
        }
    }

}
