package com.branerix.install.panels;

/**
 * Summary panel of the installer; install units add their lines as "name: value".
 */
public class InstallSummaryPanel
{
    public static String addLine(String name, String value)
    {
        return name + ": " + value;
    }
}
