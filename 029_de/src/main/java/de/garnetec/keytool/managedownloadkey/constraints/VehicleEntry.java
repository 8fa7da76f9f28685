package de.garnetec.keytool.managedownloadkey.constraints;

import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentType;

/**
 * One vehicle (or card) of a key, counted against the vehicle and driver limits. Entries sort in
 * the order they were made, so the first ones stay visible inside a limit; an entry equals only
 * itself.
 */
public class VehicleEntry implements Comparable {

	private static long counter = 0;

	private final long sequence;
	private final String vin;
	private final String vrn;
	private final EquipmentType equipmentType;
	private boolean visible = false;
	/** oldest download of the vehicle, seconds since 1970 (UTC); Long.MAX_VALUE before the first */
	private long oldestDownloadDate = Long.MAX_VALUE;

	public VehicleEntry(String vin, String vrn, EquipmentType equipmentType) {
		synchronized (VehicleEntry.class) {
			this.sequence = counter++;
		}
		this.vin = vin;
		this.vrn = vrn;
		this.equipmentType = equipmentType;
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

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** Keeps the older of the known and the given download time. */
	public void setOldestDownloadDate(long utcDownloadTime) {
		if (utcDownloadTime < oldestDownloadDate) {
			oldestDownloadDate = utcDownloadTime;
		}
	}

	public long getOldestDownloadDate() {
		return oldestDownloadDate;
	}

	@Override
	public int compareTo(Object o) {
		return Long.compare(sequence, ((VehicleEntry) o).sequence);
	}

	@Override
	public String toString() {
		return vin + " " + vrn + " " + equipmentType.name() + (visible ? " visible" : " hidden");
	}
}
