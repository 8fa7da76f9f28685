package com.branerix.install.base;

/**
 * Common look of the installer's text panels.
 */
public class BaseTextPanel
{
    public static String getDefaultFontColor()
    {
        return "#000000";
    }
}
