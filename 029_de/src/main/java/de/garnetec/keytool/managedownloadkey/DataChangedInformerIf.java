package de.garnetec.keytool.managedownloadkey;

import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Told by ManageDownloadkey when keys (drives), their modules or their download files come or go.
 */
public interface DataChangedInformerIf {
	public void newDrivesAvailable(ArrayList drives);

	public void removedDrivesAvailable(ArrayList drives);

	public void newDriveAvailable(DownloadDataIf downloadData);

	public void newModulesAvailable(TreeSet modules, DownloadDataIf downloadData);

	public void removedModulesAvailable(TreeSet modules, DownloadDataIf downloadData);

	public void newFilesAvailable(String[] files, DownloadDataIf downloadData);

	public void removedFilesAvailable(String[] files, DownloadDataIf downloadData);
}
