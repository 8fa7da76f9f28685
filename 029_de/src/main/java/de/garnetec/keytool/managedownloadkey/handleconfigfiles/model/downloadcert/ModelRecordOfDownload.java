package de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadcert;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * The record of a download in a download certificate: dates, what was downloaded and why (the
 * record pane of the certificate panel).
 */
public class ModelRecordOfDownload implements Serializable, Cloneable {

	public static final long serialVersionUID = 1L;

	private Date supplyDate = null;
	private Date downloadDate = null;
	private String reasonText = "";
	private boolean allDataDownloaded = false;
	private boolean anyDataDownloaded = false;
	private boolean dataSupplied = false;
	private boolean displayDataPossible = false;
	private boolean printPossible = false;

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	private Object[] values() {
		return new Object[] {supplyDate, downloadDate, reasonText, Boolean.valueOf(allDataDownloaded),
				Boolean.valueOf(anyDataDownloaded), Boolean.valueOf(dataSupplied),
				Boolean.valueOf(displayDataPossible), Boolean.valueOf(printPossible)};
	}

	public boolean equals(Object obj) {
		return (obj instanceof ModelRecordOfDownload)
				&& Arrays.equals(values(), ((ModelRecordOfDownload) obj).values());
	}

	public int hashCode() {
		return Arrays.hashCode(values());
	}

	/**
	 * True (pane marked) while the record is incomplete: no download date, or neither all nor any
	 * data downloaded and no reason given.
	 */
	public boolean getPaneState() {
		return (downloadDate == null)
				|| (!allDataDownloaded && !anyDataDownloaded && (reasonText == null || reasonText.trim().length() == 0));
	}

	public String getDownloadSummaryText() {
		return downloadDate == null ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM).format(downloadDate);
	}

	public String getReasonSummaryText() {
		return reasonText;
	}

	public Date getSupplyDate() { return supplyDate; }

	public void setSupplyDate(Date supplyDate) { this.supplyDate = supplyDate; }

	public Date getDownloadDate() { return downloadDate; }

	public void setDownloadDate(Date downloadDate) { this.downloadDate = downloadDate; }

	public String getReasonText() { return reasonText; }

	public void setReasonText(String reasonText) { this.reasonText = reasonText; }

	public boolean isAllDataDownloaded() { return allDataDownloaded; }

	public void setAllDataDownloaded(boolean allDataDownloaded) { this.allDataDownloaded = allDataDownloaded; }

	public boolean isAnyDataDownloaded() { return anyDataDownloaded; }

	public void setAnyDataDownloaded(boolean anyDataDownloaded) { this.anyDataDownloaded = anyDataDownloaded; }

	public boolean isDataSupplied() { return dataSupplied; }

	public void setDataSupplied(boolean dataSupplied) { this.dataSupplied = dataSupplied; }

	public boolean isDisplayDataPossible() { return displayDataPossible; }

	public void setDisplayDataPossible(boolean displayDataPossible) { this.displayDataPossible = displayDataPossible; }

	public boolean isPrintPossible() { return printPossible; }

	public void setPrintPossible(boolean printPossible) { this.printPossible = printPossible; }
}
