package de.garnetec.keytool.managedownloadkey.constraints;

import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * How many vehicles (mass memory downloads) and drivers (driver cards) the connected keys may show.
 * Only a key the hardware identifies (a known product type) opens the limits; archive folders and
 * keys that cannot be reached open nothing. Every key and archive added hears the current limits.
 */
public class VehicleDriverLimitation {

	private final ArrayList keys = new ArrayList();
	private long driverLimitation = 0;
	private long vehicleLimitation = 0;

	/** Adds a key (or archive); adding the same one again changes nothing. */
	public synchronized void addKey(FacadeDownloadData downloadData) {
		if (!keys.contains(downloadData)) {
			keys.add(downloadData);
		}
		recount();
	}

	public synchronized void removeKey(DownloadDataIf downloadData) {
		keys.remove(downloadData);
		recount();
	}

	public synchronized long getDriverLimitation() {
		return driverLimitation;
	}

	public synchronized long getVehicleLimitation() {
		return vehicleLimitation;
	}

	private static boolean isIdentifiedKey(DownloadDataIf downloadData) {
		return !downloadData.isArchiveFolder()
				&& (downloadData.isDownloadKey_II() || downloadData.isTISCompactKey_II() || downloadData.isInspectionkey()
						|| downloadData.isTISCompactKey_AETR() || downloadData.isTISCompactKey_III()
						|| downloadData.isWorkshopkey() || downloadData.isWorkshopkeyAETR());
	}

	private void recount() {
		boolean open = false;
		for (Iterator it = keys.iterator(); it.hasNext() && !open;) {
			open = isIdentifiedKey((DownloadDataIf) it.next());
		}
		driverLimitation = open ? Long.MAX_VALUE : 0;
		vehicleLimitation = open ? Long.MAX_VALUE : 0;
		for (Iterator it = keys.iterator(); it.hasNext();) {
			((FacadeDownloadData) it.next()).informNewConstraints(driverLimitation, vehicleLimitation);
		}
	}
}
