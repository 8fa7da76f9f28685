/*
 * Finds runs of closely spaced vehicle unit time adjustments and adds each run that is long enough
 * to the caller's breach set as a BR6 breach. The constructor reads the records, the window and
 * the threshold, and adopts that set. checkTimeAdjustments then sorts the records by old time,
 * counts consecutive gaps that fit in the window and passes each finished run above the threshold
 * to addBreach.
 */
package de.garnetec.keytool.modules.breach.checking.eu.processing.massmemory;

import de.garnetec.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuTimeAdjustmentRecord;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.modules.breach.checking.common.BreachItem;
import de.garnetec.keytool.modules.breach.common.InspectionConfig;
import de.garnetec.keytool.modules.breach.resources.TranslationBreach;

import java.util.Iterator;
import java.util.TreeSet;

public class CheckForNoOfTimeAdjustments {
	private TreeSet breachItems = new TreeSet();

	private VuTimeAdjustmentRecord timeAdjustmentRecords[];

	/**
	 * Standartwert '180 Tage'
	 */
	private long timeWindowSeconds = 180 * 24 * 3600L;

	/**
	 * Standartwert '2'
	 */
	private int minAdjustmentCount = 2;

	public CheckForNoOfTimeAdjustments(DeviceMaster deviceMaster, TreeSet breachListEvents, InspectionConfig inspectionConfig) {
		super();

		if (deviceMaster.hasEventsAndFaults()) {
			timeAdjustmentRecords = deviceMaster.getEventsAndFaults().getVuTimeAdjustmentRecords();
		} else {
			timeAdjustmentRecords = new VuTimeAdjustmentRecord[0];
		}

		// Days from the config times 86400; the long factors keep the product from overflowing
		// int.
		timeWindowSeconds = inspectionConfig.getTimeAdjustmentPeriod() * 24L * 3600L;

		minAdjustmentCount = inspectionConfig.getTimeAdjustments();

		// The caller's set itself is kept, so breaches added later show up in it.
		breachItems = breachListEvents;
	}

	public TreeSet getBreachItems() {
		return breachItems;
	}

	public void checkTimeAdjustments() {
		TreeSet tempTimeAdjusts = new TreeSet();

		// Sortieren des Arrays
		for (int i = 0; i < timeAdjustmentRecords.length; i++) {
			TimeAdjustmentItem cal = new TimeAdjustmentItem();
			cal.oldTimeValue = timeAdjustmentRecords[i].getOldTimeValue();
			cal.index = i;

			tempTimeAdjusts.add(cal);
		}

		Iterator it;

		it = tempTimeAdjusts.iterator();

		long startnewDatevalue = 0;

		long lastnewDatevalue = 0;

		int calCount = 0;
		// The sentinel 2^40-1 lies above any real start, so the first gap inside the window
		// replaces it with that gap's earlier time.
		startnewDatevalue = (1L << 40L) - 1;
		while (it.hasNext()) {
			TimeAdjustmentItem cal = (TimeAdjustmentItem) it.next();

			// Each gap is tested on its own, so a run may span longer than the window. Example
			// with a 180-day window and threshold 2: records at days 0, 10, 20 and 30 count 0, 1,
			// 2 and 3, and the final check adds a breach from day 0 to day 30 with count 3, which
			// counts gaps, not records.
			if ((cal.oldTimeValue - lastnewDatevalue) <= timeWindowSeconds) {
				if (startnewDatevalue > lastnewDatevalue) {
					startnewDatevalue = lastnewDatevalue;
				}

				calCount++;
			} else {
				if (calCount > minAdjustmentCount) {
					addBreach(startnewDatevalue, lastnewDatevalue, calCount);
				}

				// A run ends here. The record that broke it becomes the new start once the next
				// gap fits the window.
				startnewDatevalue = (1L << 40L) - 1;

				calCount = 0;
			}

			lastnewDatevalue = cal.oldTimeValue;
		}

		// Closes the run that is still open after the last record. The count must exceed the
		// threshold, not just equal it.
		if (calCount > minAdjustmentCount) {
			addBreach(startnewDatevalue, lastnewDatevalue, calCount);
		}
	}

	private void addBreach(long startnewDatevalue, long lastnewDatevalue, int calCount) {
		String descr   = TranslationBreach.translate("BREACH_6_DESCR");
		String shortDescr = TranslationBreach.translate("BREACH_6_SHORT");
		String title   = TranslationBreach.translate("BREACH_6_TITLE");

		descr     = BreachItem.formatText(descr,  0, startnewDatevalue, lastnewDatevalue, Integer.toString(calCount), "", "");
		
		shortDescr = BreachItem.formatText(shortDescr, calCount, startnewDatevalue,
				lastnewDatevalue, Integer.toString(calCount), "", "");

		// The run's start time, passed as the breach's first argument, is its earliest record
		// time.
		BreachItem breachItem 	= new BreachItem(startnewDatevalue, "BR6", title, shortDescr, descr);
		
		breachItems.add(breachItem);
	}
}
