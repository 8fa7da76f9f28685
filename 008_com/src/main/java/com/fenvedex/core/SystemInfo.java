/*
 * Gathers facts about the running JVM, host and product into static fields filled when the class
 * loads, and offers helpers for path expansion, time conversion, date stamps, thread waits and
 * host identity. Static fields initialise in textual order and several depend on earlier ones: the
 * product title and log prefix on name and version, homeDir on userDataDir, zoneOffset on
 * defaultTimeZone. Time comes in three forms: epoch milliseconds, local milliseconds shifted by
 * the default zone offset, and ticks at 10000 per millisecond from a fixed base.
 */
package com.fenvedex.core;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Provides system and product information and common system operations.
 */
public abstract class SystemInfo {

    public static final String osName = System.getProperty("os.name")
            + ' ' + System.getProperty("os.version");

    public static final String vmName = System.getProperty("java.vm.name");
    public static final String javaVersion = System.getProperty("java.version");
    public static final String vmVersionString = vmName + ' ' + javaVersion;

    /**
     * Keeps the version text up to its last '.', so '1.8.0_91' gives 1.8 and '17.0.2' gives 17.0;
     * any parse failure yields 0.0.
     */
    public static final double javaVersionNumber = parseVersionNumber(javaVersion);

    private static double parseVersionNumber(String versionString) {
        try {
            int index = versionString.lastIndexOf('.');
            String numberString = StringHelper.prefix(versionString, index);
            return Double.parseDouble(numberString);
        } catch (Exception e) {
            return 0.0;
        }
    }

    /**
     * True when the TCK options property is present or the boolean property is 'true'; being
     * non-final, it can still be changed after load.
     */
    public static boolean tckMode = System.getProperty("jdo.tck.requiredOptions") != null
    		|| Boolean.getBoolean("objectdb.jdo.tck");

    public static long freeMemory() {
        return Runtime.getRuntime().freeMemory();
    }
    
    // -------------------------------------------------------------------------
    // Product Information
    // -------------------------------------------------------------------------

    public static String vendorName = "Example Vendor";

    public static String productName = defaultProductName();

    private static String defaultProductName() {
        String name = "ObjectDB";
        if (name.startsWith("{")) // build not patched
            name = "ObjectDB";
        return name;
    }

    public static String productVersion = defaultProductVersion();

    private static String defaultProductVersion() {
        String version = "2.6.5_03";
        if (version.startsWith("{")) // build not patched
            version = "2.x";
        return version;
    }

    /**
     * Built from productName and productVersion, so those fields must stay declared above it;
     * logPrefix in turn needs this one.
     */
    public static String productTitle = productName+' '+productVersion;

    public static String logPrefix = '[' + productTitle + "] ";

    public static String copyrightYear = "2016";

    public static String copyrightNotice = "Copyright (c) "+copyrightYear+", " + vendorName;

    public static void printBanner(String productName) {
        StringHelper.println(productName + " [version " + productVersion + ']');
        StringHelper.println("Copyright (c) " + copyrightYear + ", Example Vendor. All rights reserved.");
    }

    // -------------------------------------------------------------------------

    public static final String userDataDir = computeUserDataDir();

    /**
     * Must follow userDataDir: computeHomeDir returns userDataDir for 'rsrc:' code locations, and
     * a field declared later would still be null at that point.
     */
    public static final String homeDir = computeHomeDir();

    /**
     * Creates a hidden folder under user.home as a side effect of loading this class.
     */
    private static String computeUserDataDir() {
        String userHome = System.getProperty("user.home");
        ArchiveLocation location = new ArchiveLocation(userHome, ".objectdb");
        location.mkdirs();
        return location.getPath();
    }

    /**
     * Two system properties take priority in fixed order; only when both are unset is the home
     * derived from where this class was loaded.
     */
    private static String computeHomeDir() {
        String home = System.getProperty("odbhome");
        if (home == null)
            home = System.getProperty("objectdb.home");
        if (home != null)
            return home;

        String classPath = getCodeLocation();
        ArchiveLocation location = new ArchiveLocation(classPath);
        if (classPath.startsWith("rsrc:")) {
            return userDataDir;
        } else {
            // From the code location's parent folder, one level is skipped if it is named lib, bin
            // or build in any case, and two more if it is WEB-INF inside a folder ending in .war;
            // so a jar in /opt/app/lib gives /opt/app.
            if (location.getParent() != null)
                location = location.getParent();
            String path = location.getName();
            if ("lib".equalsIgnoreCase(path) || "bin".equalsIgnoreCase(path) || "build".equalsIgnoreCase(path)) {
                location = location.getParent(); // skip lib/bin/build
            }
            ArchiveLocation parent = location.getParent();
            if ("WEB-INF".equals(location.getName()) && parent != null && parent.getName().endsWith(".war")) {
                location = location.getParent().getParent(); // skip [Name.war]/WEB-INF
            }
            return location.getPath();
        }
    }

    /**
     * Decodes %-escapes, uses forward slashes, cuts class-folder paths at /com/fenvedex, strips
     * "file:/", and keeps everything up to and including ".jar".
     */
    public static String getCodeLocation() {
		String location = SystemInfo.class.getProtectionDomain().getCodeSource().getLocation().getFile();
		try {
			// If the decoder rejects the charset name the location stays undecoded.
			location = URLDecoder.decode(location, "UTF8");  // sp%20ace -> sp ace
		} catch (UnsupportedEncodingException e) {
		}
		location = location.replace('\\', '/');
		int comIndex = location.lastIndexOf("/com/fenvedex");
		// The test is > 0, so a match at the very start of the path is left uncut.
		if (comIndex > 0) {
			location = StringHelper.prefix(location, comIndex);
		}
		if (location.startsWith("file:/")) {
			location = location.substring(6); // remove "file:/"
		}
		// Example: '/opt/my%20app/db.jar' decodes to '/opt/my app/db.jar'; any text after the last
		// '.jar' would be dropped.
		int jarIndex = location.lastIndexOf(".jar");
		if (jarIndex >= 0) {
			location = location.substring(0, jarIndex + 4);
		}
		return location;
	}

    /**
     * "$objectdb" alone gives homeDir and "$objectdb/x" a path under it. "$temp" alone gives the temp directory and "$temp/x" a
     * path under it. Any other path is returned unchanged.
     */
    public static String expandPath(String path) {
        // A path such as '$objectdbX' or '$tempX', where the character after the keyword is not a
        // separator, falls through and is returned unchanged; a null path throws
        // NullPointerException.
        if (path.startsWith("$")) {
            if (path.startsWith("$objectdb")) {
                int skip = "$objectdb".length();
                if (path.length() == skip)
                    return homeDir;
                char separator = path.charAt(skip);
                if (separator == '\\' || separator == '/') {
                    String subPath = StringHelper.suffix(path, skip+1); // 1 is separator length
                    return new ArchiveLocation(homeDir, subPath).getPath();
                }
            }
            else if (path.startsWith("$temp")) {
                String tempDir = System.getProperty("java.io.tmpdir");
                int skip = "$temp".length();
                if (path.length() == skip) {
                    return tempDir;
                } else {
                    char separator = path.charAt(skip);
                    if (separator == '\\' || separator == '/') {
                        String subPath = StringHelper.suffix(path, skip+1); // 1 is separator length
                        return new ArchiveLocation(tempDir, subPath).getPath();
                    }
                }
            }
        }
        return path;
    }

    public static URL toUrl(String path) {
        try {
            return new File(path).toURI().toURL();
        } catch (MalformedURLException e) {
            throw new InternalException();
        }
    }

    // -----------------------------------------------------------------------
    // time related operations
    // -----------------------------------------------------------------------

    public static final TimeZone defaultTimeZone = TimeZone.getDefault();

    /**
     * Uses the offset in force at the given instant, so daylight saving is applied per value.
     */
    public static long toLocalTime(long utcTime) {
        return utcTime + defaultTimeZone.getOffset(utcTime);
    }

    /**
     * The local value is first treated as UTC to pick an offset, then the offset at that first
     * estimate is used, which corrects the result when the offset differs between the two
     * instants, as near a daylight-saving change.
     */
    public static long toUtcTime(long localTime) {
        long utcTime1 = localTime - defaultTimeZone.getOffset(localTime); // 1st approximation
        long utcTime2 = localTime - defaultTimeZone.getOffset(utcTime1);  // 2nd iteration using the offset at the approximated time
        return utcTime2;
    }

    /**
     * Taken once at class load; currentLocalTicks applies this fixed offset and so does not follow
     * a later daylight-saving change, unlike toLocalTime.
     */
    public static final int zoneOffset = defaultTimeZone.getOffset(currentMillis());

    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    public static long currentTicks() {
        return millisToTicks(currentMillis());
    }

    public static long currentLocalTicks() {
        return millisToTicks(localOffsetAdjust(currentMillis()));
    }

    private static long localOffsetAdjust(long millis) {
        return millis + zoneOffset;
    }

    /**
     * Integer division drops sub-millisecond ticks, rounding toward zero.
     */
    public static long ticksToMillis(long ticks) {
        return (ticks / 10000L) - 62135596800000L;
    }

    /**
     * Epoch millisecond 0 maps to 62135596800000 × 10000 = 621355968000000000 ticks.
     */
    public static long millisToTicks(long millis) {
        return (millis + 62135596800000L) * 10000L;
    }

    public static long identityTicks(long ticks) {
        return ticks;
    }

    public static int millisPerSecond() {
        return 1000;
    }

    // -----------------------------------------------------------------------
    // date/time related operations
    // -----------------------------------------------------------------------

    public static String todayStamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String date = format.format(new Date());
        return date;
    }

    /**
     * A fresh formatter per call keeps these stamps free of shared state; both use the default
     * time zone.
     */
    public static String minuteStamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        String date = format.format(new Date());
        return date;
    }

    public static String formatNow() {
        Date now = new Date();
        return formatDate(now);
    }

    /**
     * The argument is in ticks and is converted to epoch milliseconds before formatting.
     */
    public static String formatMillis(long ticks) {
        Date date = new Date(ticksToMillis(ticks));
        return formatDate(date);
    }

    private static DateFormat dateFormatter;

    /**
     * SimpleDateFormat keeps mutable state, so the one shared formatter is created lazily and used
     * only inside this lock on the class.
     */
    public static String formatDate(Date date) {
        synchronized (SystemInfo.class) {
         if (dateFormatter == null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateFormatter = format;
        }
        String str = dateFormatter.format(date);
        return str;
        }
    }

    // -------------------------------------------------------------------------
    // system operations
    // -------------------------------------------------------------------------

    public static void joinThread(Thread thread) {
        // Any exception from join, including an interruption, is rethrown wrapped in
        // InternalException.
        try {
            thread.join();
        } catch (Exception e) {
            throw new InternalException(e);
        }
    }

    /**
     * An interruption ends the sleep early and is swallowed, leaving the thread's interrupted
     * status cleared.
     */
    public static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // ignore
        }
    }

    public static void sleep(int millis, int nanos) {
        try {
            Thread.sleep(millis, nanos);
        } catch (InterruptedException e) {
            // ignore
        }
    }

    // -------------------------------------------------------------------------
    // machine operations
    // -------------------------------------------------------------------------

    public static String hostName() {
        try {
            InetAddress localHost = InetAddress.getLocalHost();
            return localHost.getHostName();
        } catch (Throwable e) {
            return "unknown";
        }
    }

    /**
     * Keeps at most the first six characters, so the fallback 'unknown' becomes 'unknow'.
     */
    public static String shortHostName() {
        String name = hostName();
        if (name.length() > 6)
            name = name.substring(0, 6);
        return name;
    }

    /**
     * Each hardware-address byte becomes one character through ISO-8859-1, so a six-byte address
     * gives six characters; when no interface or address is found the resulting exception falls
     * back to shortHostName.
     */
    public static String macAddress() {
        try {
            InetAddress localHost = InetAddress.getLocalHost();
            NetworkInterface nwInterface = NetworkInterface.getByInetAddress(localHost);
            byte[] mac = nwInterface.getHardwareAddress();
            return new String(mac, "ISO8859_1");
        } catch (Throwable e) {
            return shortHostName(); /* best effort */
        }
    }
}
