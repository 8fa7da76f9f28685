package de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads;

/**
 * Told when an equipment download receives a download older than all it held before.
 */
public interface NewDownloadInformerIf {
	public void newOldestDownloadTime(EquipmentDownload equipmentDownload, long utcDownloadTime);
}
