package de.garnetec.keytool.smartcard.annex1b;

/**
 * This is the interface to listen to download events.
 *
 */
public interface DownloadInformer {
	
	/**
	 * Event when a new download is available.
	 * 
	 * @param filename the name of the new download file
	 */
	void newDownloadAvailable(String filename);
	
}
