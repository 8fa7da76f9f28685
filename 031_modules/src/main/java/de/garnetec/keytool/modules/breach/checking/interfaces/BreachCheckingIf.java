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
	 * The bounds are named in milliseconds, while the time adjustment check works in seconds.
	 */
	public Collection getBreachesBetween(long startMillis, long endMillis);

	public CardDataInterface getCardData();
	
	public Collection getBreachesInPeriod(long days, long month);
	
	public Collection getBreachesOnDay(long days, long month);

	public Collection getBreachesWithCount(long start, long end, long count);

	public DeviceMaster getDeviceMaster();

	public boolean hasNewData();

	public boolean isValid();

	public void processDownloadData(DownloadDataIf downloadData);

	public boolean isCompleted();

	public boolean isEnabled();
	
	public void checkBreaches(long breachCalcImprintId, long breachesInPeriod,
		long breachesOnDay);
}
