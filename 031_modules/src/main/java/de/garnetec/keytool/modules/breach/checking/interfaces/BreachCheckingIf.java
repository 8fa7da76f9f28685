package de.garnetec.keytool.modules.breach.checking.interfaces;

import de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;

import java.util.Collection;

/**
 * Schnittstelle der Breach-Prüfung.
 */
public interface BreachCheckingIf {

	public Collection getBreaches();

	/**
	 * The days (start of the UTC day, seconds) with breaches, newest first.
	 */
	public Collection getBreachDays(long limitationReg, long limitationVDO);

	public CardDataInterface getCardData();

	/** Breaches of the regulation (driving and rest times, events and faults) between the times. */
	public Collection getRegBreaches(long utcStarttime, long utcEndtime);

	/** Breaches found in the vehicle unit's data (calibrations, time adjustments, speed). */
	public Collection getVdoBreaches(long utcStarttime, long utcEndtime);

	public Collection getAllBreaches(long utcStarttimeReg, long utcStarttimeVDO, long utcEndtime);

	public DeviceMaster getDeviceMaster();

	/** True when the check has no vehicle unit download (card based or not read). */
	public boolean isDeviceMasterMissing();

	/** Overspeeding breaches between the times (seconds). */
	public Collection getOverspeedingBreaches(long utcStarttime, long utcEndtime);

	public boolean hasRegBreaches();

	public boolean hasVdoBreaches();

	public boolean isCardBased();

	public boolean isParsedOk();

	public void setLimitations(long limitationReg, long limitationVDO, long limitationVDOacceleration);

	public void checkEventsAndFaults(DownloadDataIf downloadData);
}
