package com.ralnoto.pa3.application.pa3guiapplication.core;

import com.ralnoto.pa3.frm.models.Pa3Version;

import java.io.File;

/**
 * App Module Settings
 *
 *  This class represents entity for Module data
 *  Module path is a path to jar (resource)
 *  Module version is a string which represents the version
 * <p>
 */
public class AppModuleSettings
{

    private String m_ModuleJarPath = null;
    private String m_ModuleVersion = null;

    public AppModuleSettings(final String aModuleJarPath, final String aModuleVersion)
    {
        m_ModuleJarPath = aModuleJarPath;
        m_ModuleVersion = aModuleVersion;
    }

    public String getModuleJarPath()
    {
        return m_ModuleJarPath;
    }

    public String getModuleVersion()
    {
        return m_ModuleVersion;
    }

    // -----------------------------------------------------------------------------------
    // isAllSettingsCorrect
    // -----------------------------------------------------------------------------------
    // Check the settings for model correctness
    public boolean isAllSettingsCorrect()
    {
        // Correct only when both values are non-empty, the version string is accepted by
        // Pa3Version, and the path exists, as either a file or a directory. Any exception during
        // the check yields false.
        if(m_ModuleJarPath != null && m_ModuleJarPath.length() > 0  && m_ModuleVersion != null && m_ModuleVersion.length() > 0)
        {
            try
            {
                //check version
                new Pa3Version(m_ModuleVersion);
                //check path
                return (new File(m_ModuleJarPath)).exists();
            }
            catch(final Exception aException)
            {
                return false;
            }
        }
        return false;
    }
}
