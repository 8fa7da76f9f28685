package com.ixroren.wallcooler.console.help;

import com.obmevel.util.Log;

/**
 * FileSharingTool Provides access to remote computer NetShares.
 * It opens the Explorer with the given information.
 *
 */
public class FileSharingTool extends LocalizedTool {
    public FileSharingTool() {
    }

    @Override
    public String getKeyPrefix() {
        return "FileSharing";
    }

    @Override
    public boolean supports(String computerName) {
        FileSharingDialog.show(computerName);
        return true;
    }

    /**
     * Opens the given target in Explorer
     *
     * @param computerName - DNS name or IP address of computer.
     * @return the failure, or null if none is reported
     */
    public static Throwable openFileSharing(String computerName) {
        String targetHost = HostUtils.getServerName(computerName);
        if (targetHost != null) {
            // The result is ignored; the lookup and short pause only warm name resolution before
            // Explorer starts.
            HostUtils.isReachable(targetHost);
            Log.sleep(500);
        }
        // Failures after the timeout are not reported
        long startTime = System.currentTimeMillis();
        Throwable actionResult = null;
        try {
            // Strip leading separators to allow 1 or 2 '\' in user input
            String tgtName = HostUtils.stripLeadingSeparators(computerName);
            String description = "Open Remote File Sharing on \"\\\\" + tgtName + "\"";
            long creationStart = Log.startTimer(description);
            // The exit value is only logged and does not make the call fail.
            int exitValue = Log.exec("explorer.exe \"\\\\" + tgtName + "\"", Log.TIMEOUT_MS);
            Log.logElapsed(description + " Done (" + exitValue + ")", creationStart);
        } catch (Throwable t) {
            long stopTime = System.currentTimeMillis();
            if (stopTime - startTime < Log.TIMEOUT_MS) {
                t.printStackTrace();
                actionResult = t;
            }
        }
        return actionResult;
    }

    /**
     * Test Main file sharing options.
     *
     * @param args - String variable argument list - not used
     */
    public static void main(String[] args) {
        openFileSharing("\\fileserver.example");
    }

}
