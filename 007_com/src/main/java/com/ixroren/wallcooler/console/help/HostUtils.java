package com.ixroren.wallcooler.console.help;

import com.obmevel.util.net.IpUtil;

import java.net.InetAddress;

/**
 * HostUtils Various utility methods to resolve and parse network host/addresses
 *
 */
public class HostUtils {

    /**
     * Return true if the given address can be resolved.
     *
     * @param computerName - DNS name or IP address of computer.
     */
    public static boolean isReachable(String computerName) {
        long address = resolveAddress(computerName);
        // Zero is the "unresolved" value from resolveAddress, so only a resolvable name counts as
        // reachable.
        return (address != 0);
    }

    /**
     * Resolve the computer network name (DNS) to a numeric IP address, if possible.
     *
     * @param computerName - DNS name or IP address of computer.
     * @return long numeric equivalent of the IPV4 computer IP address, or 0 if it cannot be resolved.
     */
    public static long resolveAddress(String computerName) {
        long computerAddr = 0;
        try {
            // A lookup may block on DNS; any failure, including a null or unknown name, yields 0.
            InetAddress addr = InetAddress.getByName(computerName);
            String ipAddr = addr.getHostAddress();
            if (ipAddr != null) {
                // Non-IPv4 text is passed to IpUtil.parseAddress as is.
                computerAddr = IpUtil.parseAddress(ipAddr);
            }
        } catch (Exception e) {
            // Ignore
        }
        return computerAddr;
    }

    /**
     * Extract the Network Host portion of a connection string.
     * Given a network file path, remove the leading backslashes if any and return the part before the first separator.
     *
     * @param fullPath Path that may include Network Host (Computer name), optionally followed by one or more path tokens.
     */
    public static String getServerName(String fullPath) {
        // The path may begin with several backslashes
        String path = stripLeadingSeparators(fullPath);
        // The path may contain '\' or '/' characters, so scan for both, but take the lowest
        int backslashPos = path.indexOf('\\');
        int slashPos = path.indexOf('/');
        int end = -1;
        // Index 0 cannot occur after stripping backslashes for '\\', but a leading '/' is ignored
        // by the > 0 tests.
        if (backslashPos > 0) {
            end = backslashPos;
        }
        if (slashPos > 0) {
            end = (end > 0) ? Math.min(end, slashPos) : slashPos;
        }
        // Example: "\\\\srv\\share/dir" strips to "srv\\share/dir" and returns "srv"; with no
        // separator the whole remainder is returned.
        if (end > 0) {
            path = path.substring(0, end);
        }
        return path;
    }

    /**
     * Strip the Backslash chars from the beginning of a string.
     * Return the remainder of the string, which could be empty.
     *
     * @param fullPath Path string that may include leading backslashes.
     */
    public static String stripLeadingSeparators(String fullPath) {
        String path = fullPath;
        int pos = 0;
        // Only backslashes are stripped; an all-backslash input returns an empty string.
        while (pos < path.length() && path.charAt(pos) == '\\') {
            pos++;
        }
        if (pos > 0) {
            path = path.substring(pos);
        }
        return path;
    }
}
