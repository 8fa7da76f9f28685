package de.garnetec.keytool.smartcard.annex1b;

/**
 * Used to block starting a download under certain conditions.
 */
public interface DownloadStartRequest {
    /**
     * Called to check if start is allowed.
     * @return true, if start is allowed;
     * 					otherwise false
     */
    boolean isStartAllowed();

    /**
     * Called to signal that reading is done.
     * @param errorWhileReading true, if an error has occurred;
     *                          otherwise false
     */
    void onReadFinished(boolean errorWhileReading);

}
