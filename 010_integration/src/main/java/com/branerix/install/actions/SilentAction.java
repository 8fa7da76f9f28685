package com.branerix.install.actions;

import com.branerix.install.InstallerSupport;
import com.branerix.install.utils.LogFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

/**
 * Keeps the answers of the wizard in the silent-install response file "installer.properties"
 * of the install folder (USER_INSTALL_DIR), so a silent run gets the same values.
 */
public class SilentAction
{
    public static File getSilentPropertiesFile(InstallerSupport support)
    {
        String dir = support.substitute("USER_INSTALL_DIR");
        if (dir.equals("")) dir = System.getProperty("user.dir");
        return new File(dir, "installer.properties");
    }

    /** Adds the values to the response file, replacing values of the same names. */
    public static void writeSilentProperties(InstallerSupport support, Map<String, String> values)
    {
        File file = getSilentPropertiesFile(support);
        Properties p = new Properties();
        try
        {
            if (file.exists())
            {
                try (InputStream in = new FileInputStream(file))
                {
                    p.load(in);
                }
            }
            p.putAll(values);
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file))
            {
                p.store(out, null);
            }
        }
        catch (IOException e)
        {
            LogFile.Log(e.getMessage(), LogFile.ERROR, e.getStackTrace());
        }
    }
}
