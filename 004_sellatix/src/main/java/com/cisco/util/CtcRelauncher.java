/*
 * Checks whether the launcher interface version is compatible with the network interface version
 * and, when asked to, relaunches the application from a launcher jar whose path is read from a
 * per-user properties file. reLaunch gets that path through getCachedLauncherName, builds a class
 * loader over the jar with getClassLoader, then calls the launcher applet's main by reflection
 * with the original arguments plus a relaunch flag. Each failure shows an error dialog, and the
 * process then exits.
 */
package com.cisco.util;

import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.version.LauncherInterfaceVersion;
import sellatix.version.NetInterfaceVersion;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Properties;

public class CtcRelauncher {
    private static SDebug db = new SDebug("CtcRelauncher");
    private static final String PROP_RELAUNCH = "ctc.relaunch";

    /**
     * Catching Throwable in the outer checkLauncher also covers errors raised when these version
     * classes cannot be loaded or linked, which then count as an incompatible launcher.
     */
    private static class Checker {
        public static boolean checkLauncher() {
            LauncherInterfaceVersion version =
                    new LauncherInterfaceVersion();
            NetInterfaceVersion launcherVersion = new NetInterfaceVersion();
            return launcherVersion.isCompatibleWith(version);
        }
    }

    public static boolean checkLauncher() {
        boolean result = false;
        try {
            result = Checker.checkLauncher();
        } catch (Throwable e) {
            db.println("Bad Launcher -- relaunch imminent.");
            SDebug.printStackTrace(e);
        }
        return result;
    }

    /**
     * Example: {"a"} becomes {"a", "-Dctc.relaunch=true"}; wrapping it in an Object[] makes invoke
     * pass the whole String[] as main's single argument.
     */
    private static Object[] getAppletArguments(String[] args) {
        String[] newArgs = new String[args.length + 1];
        System.arraycopy(args, 0, newArgs, 0, args.length);
        newArgs[args.length] = "-D" + PROP_RELAUNCH + "=true";
        return new Object[] {newArgs};
    }

    /*
    *fetches the location of the cached launcher jar from the launcher ini file in user.home, launches it and exits
    */
    public static void reLaunch(String[] args) {
        // Boolean.getBoolean is true only when the system property equals "true", ignoring case.
        if (Boolean.getBoolean(PROP_RELAUNCH)) {
            ErrorMsg.displayError(getFrame(), NEMC.EID_CTC_RELAUNCH_FAILURE_PARAM_1, "Cannot relaunch a relaunched CTC.");
        } else {
            String cachedLauncherName = getCachedLauncherName();
            db.println("reLaunch(): launcherName=" + cachedLauncherName);
            ClassLoader lcl = getClassLoader(cachedLauncherName);
            db.println("reLaunch(): lcl=" + lcl);
            try {
                Class clazz = lcl.loadClass("sellatix.launcher.CtcLauncherApplet");
                // args.getClass() is String[], matching the signature main(String[]).
                Method m = clazz.getMethod("main", new Class[] {args.getClass()});
                m.setAccessible(true);
                m.invoke(null, getAppletArguments(args));
            } catch (Exception ex) {
                SDebug.printStackTrace(ex);
                ErrorMsg.displayError(getFrame(), NEMC.EID_CTC_RELAUNCH_FAILURE_PARAM_1,
                        "Unexpected error: " + ex.getMessage());
            }
        }
        // Reached on every path, including after an error dialog.
        System.exit(0);
    }

    private static String getIniFileName() {
        String homedir = System.getProperty("user.home");
        String iniFile = homedir + File.separator;
        // A "/" separator selects the Unix-style hidden file name; any other separator selects the
        // Windows file name.
        if (File.separator.equals("/")) {
            iniFile += ".ctclaunchrc"; // unix system
        } else {
            iniFile += "CTCLauncher.ini"; // windows
        }
        return iniFile;
    }

    private static String getCachedLauncherName() {
        Properties properties = new Properties();
        try {
            properties.load(new FileInputStream(getIniFileName()));
            // Yields null when the key is absent; getClassLoader then gets a NullPointerException
            // from new File(null) and reports it.
            return properties.getProperty("ctc.launcher.ctc-jar-launcher");
        } catch (IOException ex) {
            SDebug.printStackTrace(ex);
            ErrorMsg.displayError(getFrame(), NEMC.EID_FILE_NOT_FOUND_OR_IO_EX_PARAM_1,
                    "Cannot find cached launcher name.");
            return null;
        }
    }

    private static ClassLoader getClassLoader(String launcherName) {
        try {
            // A null parent means classes resolve only from this jar and the bootstrap loader, not
            // from the running application's classpath.
            return new URLClassLoader(new URL[] {new File(launcherName).toURL()}, null);
        } catch (MalformedURLException | NullPointerException ex) { // no cached launcher name
            SDebug.printStackTrace(ex);
            ErrorMsg.displayError(getFrame(), NEMC.EID_CTC_RELAUNCH_FAILURE_PARAM_1, "Unable to find class loader.");
            return null;
        }
    }

    /**
     * Error dialogs are therefore shown without an owner frame.
     */
    private static Frame getFrame() {
        return null;
    }
}
