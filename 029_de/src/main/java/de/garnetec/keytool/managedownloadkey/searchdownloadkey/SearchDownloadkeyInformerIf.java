package de.garnetec.keytool.managedownloadkey.searchdownloadkey;

/**
 * Receives drive entries of the form "LABEL\\rootPath"; callbacks run on the inspection's
 * notifying thread.
 */
public interface SearchDownloadkeyInformerIf
{
	/**
	 * new downloadkeys available.
	 * 
	 * @param directories
	 *            list of directories
	 */
	public void newDownloadkeysAvailable(String[] directories);

	/**
	 * downloadkeys removed.
	 * 
	 * @param directories
	 *            list of directories
	 */
	public void removedDownloadkeysAvailable(String[] directories);

}
