package de.garnetec.keytool.managedownloadkey;

import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;

/**
 * Passes newly visible (or removed) download file names of a key on to the informers.
 */
public interface InformNewFilesIf {
	public void informFileNames(String[] fileNames, DownloadDataIf downloadData, boolean informNewItems);
}
