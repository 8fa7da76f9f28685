package de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads;

/**
 * The attributes of one download file as stored in stored_2.xml.
 */
public class DownloadAttributes {

	private final String filename;
	private final String vin;
	private final String vrn;
	private final long startDate;
	private final long endDate;
	private final long timestamp;
	private final String content;
	private final boolean quickCheck;

	public DownloadAttributes(String filename, String vin, String vrn, long startDate, long endDate,
			long timestamp, String content, boolean quickCheck) {
		this.filename = filename;
		this.vin = vin;
		this.vrn = vrn;
		this.startDate = startDate;
		this.endDate = endDate;
		this.timestamp = timestamp;
		this.content = content;
		this.quickCheck = quickCheck;
	}

	public String getFilename() {
		return filename;
	}

	public String getVin() {
		return vin;
	}

	public String getVrn() {
		return vrn;
	}

	/** Time stamp of the download (seconds, UTC), as written to the inspection date_time. */
	public long getDateTime() {
		return timestamp;
	}

	long getStartDate() {
		return startDate;
	}

	long getEndDate() {
		return endDate;
	}

	String getContent() {
		return content;
	}

	boolean isQuickCheck() {
		return quickCheck;
	}
}
