/*
 * Naming helpers for download-area preferences and for locating a download area's launcher jar.
 */
package com.cisco.ctc.core;

import java.io.File;

/**
* A utility class to contain helpers for download launcher operations
* consistently.
*/
public class DownloadAreaConstants {
    public static final String CTC_DOWNLOAD_AREA_PREF = "downloadarea";
    public static final String CTC_DOWNLOAD_AREA_PREF_PREFIX = CTC_DOWNLOAD_AREA_PREF + "-";

    public static final String LAUNCHER_URI = "fs/LAUNCHER.JAR";

    private DownloadAreaConstants() {
    }

    public static boolean isDownloadAreaPreference(String preferenceName) {
        return preferenceName != null &&
            preferenceName.startsWith(CTC_DOWNLOAD_AREA_PREF_PREFIX);
    }

    /**
     * E.g. "1.2" gives "downloadarea-1.2", which isDownloadAreaPreference accepts.
     */
    public static String getDownloadAreaPreferenceName(String version) {
        return (new StringBuffer()).append(CTC_DOWNLOAD_AREA_PREF_PREFIX).append(version).toString();
    }

    /**
     * E.g. "/tmp/da" gives "/tmp/da/fs/LAUNCHER.JAR" when that file exists. A null or empty path,
     * or a missing file, gives null, so any non-null result names an existing file at the time of
     * the check.
     */
    public static String getLauncherPath(String downloadAreaPath) {
        String retval = null;

        if (downloadAreaPath != null && downloadAreaPath.length() != 0) {
            retval = (new StringBuffer()).append(downloadAreaPath).append("/").append(
                                                                                                LAUNCHER_URI).toString();

            boolean launcherExists = new File(retval).exists();

            if (!launcherExists) {
                retval = null;
            }
        }
        return retval;
    }
}
