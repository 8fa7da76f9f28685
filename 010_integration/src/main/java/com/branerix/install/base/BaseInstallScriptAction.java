package com.branerix.install.base;

import com.branerix.install.InstallUnit;
import com.branerix.install.InstallerSupport;
import com.branerix.install.utils.GeneralUtils;
import com.branerix.install.utils.LogFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Installs an install unit by running its InstallScript setup (Setup.exe) and uninstalls it with
 * its uninstall command. Subclasses name the setup and hook in before and after each step.
 */
public abstract class BaseInstallScriptAction
{
    protected InstallerSupport m_support;
    protected InstallUnit m_iu;
    protected String m_DestinationDirectory;
    protected boolean m_usesSilentPropertyFiles = true;

    public void setInstallerSupport(InstallerSupport support)
    {
        m_support = support;
        m_iu = support.getCurrentIU();
        m_DestinationDirectory = support.substitute("USER_INSTALL_DIR");
    }

    /**
     * Applies the unit's properties, writes the silent response file if the setup uses one, and
     * runs the setup between beforeInstall and afterInstall. A setup that fails gives
     * onInstallError and an exception.
     */
    public void install()
        throws Exception
    {
        Properties props = setProperties();
        if (props != null)
        {
            for (Map.Entry<Object, Object> e : props.entrySet())
                m_support.setVariable((String) e.getKey(), (String) e.getValue());
        }
        String cmd = GeneralUtils.fixFileName(getInstallScriptDir() + getSetupExeName(), false);
        if (m_usesSilentPropertyFiles)
        {
            Properties silent = setSilentInstallProperties();
            String file = getSilentPropertiesFile();
            if (silent != null && file != null)
            {
                try (OutputStream out = new FileOutputStream(file))
                {
                    silent.store(out, null);
                }
                cmd += " /f1\"" + file + "\"";
            }
        }
        String extra = getExtraInstallArgs();
        if (extra != null && !extra.equals("")) cmd += " " + extra;
        beforeInstall();
        m_support.setProgressStatusText(m_iu.getName());
        List<String> outList = new ArrayList<String>();
        int retVal = GeneralUtils.executeCmd(cmd, null, new File(GeneralUtils.fixFileName(getInstallScriptDir(), false)),
                true, 0, outList);
        if (retVal != 0)
        {
            String msg = "Error executing " + cmd + " Exit value: " + retVal;
            LogFile.Log(msg, LogFile.ERROR);
            onInstallError();
            throw new Exception(msg);
        }
        afterInstall();
    }

    /**
     * Runs the unit's uninstall command between beforeUninstall and afterUninstall; nothing
     * happens when the unit gives none (not installed).
     */
    public void uninstall()
        throws Exception
    {
        String cmd = getUninstallString();
        if (cmd == null || cmd.equals("")) return;
        beforeUninstall();
        int retVal = GeneralUtils.executeCmd(cmd, null, null, true, 0, new ArrayList<String>());
        if (retVal != 0)
        {
            String msg = "Error executing " + cmd + " Exit value: " + retVal;
            LogFile.Log(msg, LogFile.ERROR);
            onUninstallError();
            throw new Exception(msg);
        }
        afterUninstall();
    }

    protected abstract Properties setProperties() throws Exception;

    protected abstract String getInstallScriptDir();

    protected abstract String getSilentPropertiesFile();

    protected abstract Properties setSilentInstallProperties() throws Exception;

    protected abstract String getSetupExeName();

    protected abstract String getExtraInstallArgs();

    protected abstract String getUninstallString() throws Exception;

    protected abstract void beforeInstall() throws Exception;

    protected abstract void afterInstall() throws Exception;

    protected abstract void onInstallError();

    protected abstract void beforeUninstall() throws Exception;

    protected abstract void afterUninstall() throws Exception;

    protected abstract void onUninstallError();
}
