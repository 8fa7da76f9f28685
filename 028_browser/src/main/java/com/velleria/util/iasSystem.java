package com.velleria.util;

/**
 * System information of the client.
 */
public class iasSystem
{
    public static String getOSName()
    {
        return System.getProperty("os.name");
    }

    public static String getOSVersion()
    {
        return System.getProperty("os.version");
    }

    public static String getOSArchitecture()
    {
        return System.getProperty("os.arch");
    }

    public static String getUserHome()
    {
        return System.getProperty("user.home");
    }

    public static String getUserDirectory()
    {
        return System.getProperty("user.dir");
    }

    public static String getFileSeperator()
    {
        return System.getProperty("file.separator");
    }
}
