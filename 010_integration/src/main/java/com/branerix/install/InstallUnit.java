package com.branerix.install;

/**
 * One install unit (feature) of the installer: its feature key, its display name and the folder
 * its setup files come from.
 */
public class InstallUnit
{
    private final String m_key;
    private final String m_name;
    private final String m_dir;

    public InstallUnit(String key, String name, String dir)
    {
        m_key = key;
        m_name = name;
        m_dir = dir;
    }

    public String getKey()
    {
        return m_key;
    }

    public String getName()
    {
        return m_name;
    }

    public String getDir()
    {
        return m_dir;
    }
}
