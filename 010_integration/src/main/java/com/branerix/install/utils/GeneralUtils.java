package com.branerix.install.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * File, process and text helpers of the installer.
 */
public class GeneralUtils
{
    public static boolean isWindows()
    {
        return System.getProperty("os.name", "").startsWith("Windows");
    }

    public static String endLine()
    {
        return System.lineSeparator();
    }

    /**
     * Turns both kinds of separators into the platform's and drops doubled ones; with quote set,
     * a name holding a blank is put in double quotes.
     */
    public static String fixFileName(String name, boolean quote)
    {
        String s = name.replace('/', File.separatorChar).replace('\\', File.separatorChar);
        String dbl = File.separator + File.separator;
        int start = s.startsWith(dbl) ? 2 : 0;
        while (s.indexOf(dbl, start) >= 0) s = s.substring(0, start) + s.substring(start).replace(dbl, File.separator);
        if (quote && s.indexOf(' ') >= 0) s = "\"" + s + "\"";
        return s;
    }

    /**
     * Deletes the file if it exists; with recursive set, a folder with its content.
     */
    public static boolean deleteFile(File f, boolean recursive)
    {
        if (!f.exists()) return true;
        if (recursive && f.isDirectory())
        {
            File[] children = f.listFiles();
            if (children != null) for (File c : children) deleteFile(c, true);
        }
        boolean ok = f.delete();
        if (!ok) LogFile.Log("Could not delete " + f, LogFile.ERROR);
        return ok;
    }

    /**
     * Copies a file, creating the target folder; an existing target is kept unless overwrite is
     * set.
     */
    public static boolean copyFile(String src, String dest, boolean overwrite) throws IOException
    {
        File from = new File(fixFileName(src, false));
        File to = new File(fixFileName(dest, false));
        if (!from.exists())
        {
            LogFile.Log("File to copy not found: " + from, LogFile.ERROR);
            return false;
        }
        if (to.exists() && !overwrite) return false;
        if (to.getParentFile() != null) to.getParentFile().mkdirs();
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return true;
    }

    /**
     * Runs a command line. When waiting, the exit code is returned and outList receives the
     * standard output text, then the error output text; timeout is in seconds, 0 waits without
     * limit (a process that times out is ended and gives -1). Without waiting, 0 is returned.
     */
    public static int executeCmd(String cmd, String[] env, File dir, boolean wait, int timeout, List<String> outList)
        throws IOException, InterruptedException
    {
        LogFile.Log("Executing " + cmd, LogFile.INFO);
        Process p = Runtime.getRuntime().exec(cmd, env, dir);
        if (!wait) return 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        Thread t1 = pump(p.getInputStream(), out);
        Thread t2 = pump(p.getErrorStream(), err);
        int rc;
        if (timeout > 0)
        {
            if (!p.waitFor(timeout, TimeUnit.SECONDS))
            {
                p.destroy();
                rc = -1;
            }
            else rc = p.exitValue();
        }
        else rc = p.waitFor();
        t1.join();
        t2.join();
        if (outList != null)
        {
            outList.add(out.toString());
            outList.add(err.toString());
        }
        return rc;
    }

    private static Thread pump(InputStream in, ByteArrayOutputStream to)
    {
        Thread t = new Thread(() -> {
            try
            {
                in.transferTo(to);
            }
            catch (IOException e)
            {
            }
        });
        t.start();
        return t;
    }

    /**
     * Wraps a text in a font tag of the given colour, face and size, optionally bold, italic or
     * underlined.
     */
    public static String getHTMLText(String text, String color, String face, int size, boolean bold,
                                     boolean italic, boolean underline)
    {
        String s = text;
        if (underline) s = "<u>" + s + "</u>";
        if (italic) s = "<i>" + s + "</i>";
        if (bold) s = "<b>" + s + "</b>";
        return "<font color=\"" + color + "\" face=\"" + face + "\" size=\"" + size + "\">" + s + "</font>";
    }
}
