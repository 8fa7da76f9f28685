package de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads;

import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.inspection.InspectionResult;
import de.ixsavio.tools.xml.AttributesImplUtf;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * All downloads of one equipment (vehicle unit or card, identified by vin, vrn and type) on one
 * key. Times are seconds since 1970 (UTC). The files lie in the key's download, quick-check or
 * card-download folder, by type.
 */
public class EquipmentDownload implements Comparable {

	private final String vin;
	private final String vrn;
	private final EquipmentType equipmentType;
	private final DownloadDataIf downloadData;
	/** file name to its attributes, in order of adding */
	private final LinkedHashMap downloads = new LinkedHashMap();
	private final LinkedHashMap inspectionResults = new LinkedHashMap();
	private final LinkedList informers = new LinkedList();

	public EquipmentDownload(String vin, String vrn, EquipmentType equipmentType, DownloadDataIf downloadData) {
		this.vin = vin;
		this.vrn = vrn;
		this.equipmentType = equipmentType;
		this.downloadData = downloadData;
	}

	public String getVin() {
		return vin;
	}

	public String getVrn() {
		return vrn;
	}

	public EquipmentType getEquipmentType() {
		return equipmentType;
	}

	public void addNewDownloadInformer(NewDownloadInformerIf informer) {
		synchronized (informers) {
			if (!informers.contains(informer)) {
				informers.add(informer);
			}
		}
	}

	public void addDownload(String fileName, long startDate, long endDate, long timestamp, String content,
			EquipmentType type, boolean isQuickCheck) {
		long oldest = Long.MAX_VALUE;
		synchronized (downloads) {
			for (Iterator it = downloads.values().iterator(); it.hasNext();) {
				oldest = Math.min(oldest, ((DownloadAttributes) it.next()).getDateTime());
			}
			downloads.put(fileName, new DownloadAttributes(fileName, vin, vrn, startDate, endDate, timestamp,
					content, isQuickCheck));
		}
		if (timestamp < oldest) {
			Object[] all;
			synchronized (informers) {
				all = informers.toArray();
			}
			for (int i = 0; i < all.length; i++) {
				((NewDownloadInformerIf) all[i]).newOldestDownloadTime(this, timestamp);
			}
		}
	}

	public void removeDownload(String fileName) {
		synchronized (downloads) {
			downloads.remove(fileName);
			inspectionResults.remove(fileName);
		}
	}

	private DownloadAttributes get(String fileName) {
		synchronized (downloads) {
			return (DownloadAttributes) downloads.get(fileName);
		}
	}

	public boolean isExisting(String fileName) {
		return get(fileName) != null;
	}

	/** @return the names of all downloads of this equipment */
	public ArrayList getFileNames() {
		synchronized (downloads) {
			return new ArrayList(downloads.keySet());
		}
	}

	/** @return the names of the downloads whose file is present in the folders of downloadData */
	public ArrayList getFileNames(DownloadDataIf downloadData) {
		ArrayList retVal = new ArrayList();
		for (Iterator it = getFileNames().iterator(); it.hasNext();) {
			String fileName = (String) it.next();
			if (new File(getFullFileName(fileName, downloadData)).exists()) {
				retVal.add(fileName);
			}
		}
		return retVal;
	}

	/** @return all names when all is true, else only those present in the folders of downloadData */
	public Collection getFileNames(boolean all, DownloadDataIf downloadData) {
		return all ? getFileNames() : getFileNames(downloadData);
	}

	public boolean hasExistingFiles() {
		return getFileNames(downloadData).size() > 0;
	}

	public String getFullFileName(String fileName) {
		return getFullFileName(fileName, downloadData);
	}

	private String getFullFileName(String fileName, DownloadDataIf data) {
		String folder;
		switch (equipmentType) {
		case DOWNLOAD_MASSMEMORY:
			folder = isQuickCheck(fileName) ? data.getQuickCheckFolder() : data.getDownloadFolder();
			break;
		case DOWNLOAD_SVA:
			folder = data.getDownloadFolder();
			break;
		default:
			folder = data.getCardDownloadFolder();
			break;
		}
		return folder + fileName;
	}

	public long getTimestampDate(String fileName) {
		DownloadAttributes attributes = get(fileName);
		return attributes == null ? 0 : attributes.getDateTime();
	}

	public long getStartDate(String fileName) {
		DownloadAttributes attributes = get(fileName);
		return attributes == null ? 0 : attributes.getStartDate();
	}

	public long getEndDate(String fileName) {
		DownloadAttributes attributes = get(fileName);
		return attributes == null ? 0 : attributes.getEndDate();
	}

	public String getContent(String fileName) {
		DownloadAttributes attributes = get(fileName);
		return attributes == null ? "" : attributes.getContent();
	}

	public boolean isQuickCheck(String fileName) {
		DownloadAttributes attributes = get(fileName);
		return attributes != null && attributes.isQuickCheck();
	}

	/** @return the inspection result of a download (unchecked until set), or null for an unknown file */
	public InspectionResult getInspectionResult(String fileName) {
		synchronized (downloads) {
			DownloadAttributes attributes = (DownloadAttributes) downloads.get(fileName);
			if (attributes == null) {
				return null;
			}
			InspectionResult result = (InspectionResult) inspectionResults.get(fileName);
			if (result == null) {
				result = new InspectionResult(attributes);
				inspectionResults.put(fileName, result);
			}
			return result;
		}
	}

	/** @return the download elements of stored_2.xml for this equipment */
	public String getXmlString() {
		StringBuffer strBuf = new StringBuffer();
		synchronized (downloads) {
			for (Iterator it = downloads.values().iterator(); it.hasNext();) {
				DownloadAttributes attributes = (DownloadAttributes) it.next();
				strBuf.append("\t<download");
				strBuf.append(" vin=\"" + AttributesImplUtf.xmlEscape(vin) + "\"");
				strBuf.append(" vrn=\"" + AttributesImplUtf.xmlEscape(vrn) + "\"");
				strBuf.append(" filename=\"" + AttributesImplUtf.xmlEscape(attributes.getFilename()) + "\"");
				strBuf.append(" startdate=\"" + attributes.getStartDate() + "\"");
				strBuf.append(" enddate=\"" + attributes.getEndDate() + "\"");
				strBuf.append(" timestamp=\"" + attributes.getDateTime() + "\"");
				strBuf.append(" content=\"" + AttributesImplUtf.xmlEscape(attributes.getContent()) + "\"");
				strBuf.append(" equipmenttype=\"" + equipmentType + "\"");
				strBuf.append(" isquickcheck=\"" + (attributes.isQuickCheck() ? 1 : 0) + "\"");
				strBuf.append(" />\n");
			}
		}
		return strBuf.toString();
	}

	@Override
	public int compareTo(Object o) {
		EquipmentDownload other = (EquipmentDownload) o;
		int retVal = vin.compareTo(other.vin);
		if (retVal == 0) {
			retVal = vrn.compareTo(other.vrn);
		}
		if (retVal == 0) {
			retVal = equipmentType.compareTo(other.equipmentType);
		}
		return retVal;
	}

	@Override
	public String toString() {
		return vin + " " + vrn + " " + equipmentType.name();
	}
}
