package com.branerix.install.utils;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Installer log. Level 0 is information, 20 an error. Lines go to the file named by the system
 * property "branerix.install.log", else to the error stream.
 */
public class LogFile
{
    public static final int INFO = 0;
    public static final int ERROR = 20;

    public static void Log(String msg, int level)
    {
        Log(msg, level, null);
    }

    public static synchronized void Log(String msg, int level, StackTraceElement[] trace)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        sb.append(level >= ERROR ? " ERROR " : " INFO  ").append(msg);
        if (trace != null)
        {
            for (StackTraceElement e : trace) sb.append(System.lineSeparator()).append("\tat ").append(e);
        }
        String file = System.getProperty("branerix.install.log");
        if (file == null)
        {
            System.err.println(sb);
            return;
        }
        try (PrintWriter out = new PrintWriter(new FileWriter(file, true)))
        {
            out.println(sb);
        }
        catch (IOException e)
        {
            System.err.println(sb);
        }
    }
}
