package de.garnetec.keytool.managedownloadkey.checkdownloadkey;

/**
 * Told by CheckDownloadkey about download files (full paths) that appeared in or left the watched
 * folders.
 */
public interface CheckDownloadkeyInformerIf {
	public void newDownloadFilesAvailable(String[] fileNames);

	public void removedDownloadFilesAvailable(String[] fileNames);
}
