package sellatix.util;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

/**
 * Facts about the platform the client runs on.
 */
public class CtcRuntime {

    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);

    /** Windows NT family (every current Windows). */
    public static final boolean isWinNT = OS_NAME.startsWith("windows");

    /** Windows XP SP2 and later limit the rate of half-open outgoing connections. */
    public static final boolean hasWindowsSocketCreateLimit = isWinNT
        && (OS_NAME.indexOf("xp") >= 0 || OS_NAME.indexOf("vista") >= 0);

    /** Key naming this operating system in preferences kept per platform. */
    public static final String OS_KEY = isWinNT ? "win" : OS_NAME.replace(' ', '_');

    private CtcRuntime() {
    }

    /** Whether the client runs on a host in the maker's own domain (developers get exceptions on stdout). */
    public static boolean isCiscoHost() {
        try {
            return InetAddress.getLocalHost().getCanonicalHostName().toLowerCase(Locale.ENGLISH).endsWith(".cisco.com");
        } catch (UnknownHostException e) {
            return false;
        }
    }

    /** Where downloaded jars are cached when no other cache directory is configured. */
    public static File getDefaultCacheDir() {
        return new File(System.getProperty("user.home"), ".ctccache");
    }
}
