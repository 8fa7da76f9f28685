package de.garnetec.keytool.managedownloadkey.handleconfigfiles.model;

/**
 * This implementation of a DownloadKey represents an existing 
 * sd-card path which is used as an archive-element. 
 * Calling a method which is not allowed on an sd-card-download-key will
 * never result in an exception. The return value is always a null element
 * e.g. empty string, empty hash-table and so on.
 * 
 */
public class SDCardData extends ArchiveData {

	/**
	 * Constructor of the <code>SDCardData</code> instance which mainly
	 * extracts the foldername of the archiveFolder informaition.
	 * The folder must be completly specified.
	 * 
	 * @param archiveFolder String the folder which holds the download-datas
	 * @param isSDCard boolean is flag which indicates that the given archiveFolder is
	 * on sd card drive 
	 */	
	public SDCardData(String archiveFolder, boolean isSDCard) {
		// The path normalisation and drive extraction all happen in ArchiveData.
		super(archiveFolder, isSDCard);
	}
	/** 
	 * Returns the download Folder for the sd card drive. 
	 * 
	 * @return String - download folder to obtain the installation data.
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.ArchiveData#getConfigFolder()
	 */
	public String getConfigFolder() {
		// Delegates through getDownloadFolder, so an override of that method changes this result
		// too.
		return this.getDownloadFolder();
	}
	/**
	 * Shares the download folder in the same way as getConfigFolder.
	 */
	public String getPropFolder() {
		return this.getDownloadFolder();
	}

	/**
	 * Returns the quarantine folder beneath the download data drive.
	 */
	public String getQuarantine() {
		// The quarantine folder sits directly under the drive prefix. For example, "D:\arch"
		// yields "D:\quarantine\".
		return this.intText + "quarantine\\";
	}
}
