package com.branerix.install.utils;

import com.branerix.install.InstallerSupport;

import java.awt.GraphicsEnvironment;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Labels and messages of the installer. Labels come from the label store, the resource bundle
 * "com.branerix.install.labels"; a label it does not hold shows as its key.
 */
public class InstallerUtils
{
    public static final String GENFONTFACE = "Arial";
    public static final int NORMAL = 3;
    public static final int LARGE = 5;

    public static String getLabel(InstallerSupport support, String key)
    {
        try
        {
            return ResourceBundle.getBundle("com.branerix.install.labels").getString(key);
        }
        catch (MissingResourceException e)
        {
            return key;
        }
    }

    /** A label with {0} replaced by the argument. */
    public static String getLabel1(InstallerSupport support, String key, String arg)
    {
        String label = getLabel(support, key);
        if (label.indexOf("{0}") < 0) return label + " " + arg;
        return MessageFormat.format(label.replace("'", "''"), arg);
    }

    /** Shows a message box; without a display the message is logged. */
    public static void ShowMessage(InstallerSupport support, String title, String msg)
    {
        LogFile.Log(title + ": " + msg, LogFile.INFO);
        if (!GraphicsEnvironment.isHeadless())
        {
            JOptionPane.showMessageDialog(null, msg, title, JOptionPane.INFORMATION_MESSAGE);
        }
    }
}
