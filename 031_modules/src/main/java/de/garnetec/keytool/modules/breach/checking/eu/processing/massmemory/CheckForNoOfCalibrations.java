/*
 * Examines calibration records with purpose 4 and adds two kinds of breach items to the caller's
 * breach set. checkRecalibrations converts those records into CalibrationItem values and walks
 * them in the set's order. It groups calibrations whose gap from the previous one fits within the
 * configured interval, and reports any group larger than the configured count. In the same pass it
 * compares each k and l with the previous item's values, reporting a change outside the tolerances
 * or an unchanged value.
 */
package de.garnetec.keytool.modules.breach.checking.eu.processing.massmemory;

import de.garnetec.devices.digitaltachograph.common.block.technicaldata.CalibrationRecord;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.modules.breach.checking.common.BreachItem;
import de.garnetec.keytool.modules.breach.common.InspectionConfig;
import de.garnetec.keytool.modules.breach.resources.TranslationBreach;

import java.text.NumberFormat;
import java.util.Iterator;
import java.util.TreeSet;

/** Member class for checking calibrations for breaches.
 */
public class CheckForNoOfCalibrations {
	private CalibrationRecord[] calibrations;
	private TreeSet breaches = new TreeSet();
	private int minCalibrationCount = 2;
	/**
	 * Maximum gap in seconds between calibrations of one group. The default is 180 days, and the
	 * constructor replaces it from the configuration.
	 */
	private long maxInterval = 180*24*3600;
	/**
	 * Tolerances are held as fractions, so a configured 6 percent becomes 0.06.
	 */
	private float lTolerance = 0.02f;
	private float kTolerance = 0.06f;
	
	private int lastIndex = 0;
	
	/**
	 * Constructor.
	 * @param deviceMaster de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster
	 * @param breachListEvents java.util.TreeSet
	 * @param inspectionConfig de.garnetec.keytool.modules.breach.common.InspectionConfig
	 */
	public CheckForNoOfCalibrations(DeviceMaster deviceMaster, TreeSet breachListEvents, InspectionConfig inspectionConfig) {
		// Without technical data the array is empty, so checkRecalibrations reports nothing.
		if (deviceMaster.hasTechnicalData()) {
			this.calibrations = deviceMaster.getTechnicalData().getCalibrationRecords();
		} else {
			this.calibrations = new CalibrationRecord[0];
		}
		
		// Converts days to seconds using long arithmetic. For example, 180 becomes 15,552,000.
		this.maxInterval = inspectionConfig.getCalibrationPeriod() * 24L * 3600L;
		this.minCalibrationCount = inspectionConfig.getCalibrations();
		this.kTolerance = inspectionConfig.getDeltaK() / 100.0f;
		this.lTolerance = inspectionConfig.getDeltaL() / 100.0f;
		
		this.breaches = breachListEvents;
	}
	/**
	 * Checks the re-calibrations for their number within the configured interval and for changes of k and l
	 */
	public void checkRecalibrations() {
		// Start marker larger than any 32-bit seconds value, so the first in-window calibration
		// always replaces it.
		final long defaultBegin = 0xFFFFFFFFFFL; 
		
		CalibrationItem item;
		TreeSet reCalibrations = new TreeSet();
		// store re-calibration records only
		for (int i = 0; i < calibrations.length; i++) {
			if (calibrations[i].getCalibrationPurpose().intValue() ==  4) {
				item = new CalibrationItem();
				// Record times are in milliseconds, while the item holds seconds. A new or old
				// time of 0 or 0xFFFFFFFF falls back to the next-calibration date.
				item.nextCalibrationDate =	calibrations[i].getNextCalibrationDate() / 1000;
				item.newTimeValue =	calibrations[i].getNewTimeValue() / 1000;
				item.oldTimeValue =	calibrations[i].getOldTimeValue() / 1000;
				if ((item.newTimeValue == 0) || (item.newTimeValue == 0xFFFFFFFFL)) {
					item.newTimeValue = item.nextCalibrationDate;
				}
				if ((item.oldTimeValue == 0) || (item.oldTimeValue == 0xFFFFFFFFL)) {
					item.oldTimeValue = item.nextCalibrationDate;
				}
				item.k =	calibrations[i].getK();
				// Integer division, so an l of 403 is stored as 50.
				item.l =	calibrations[i].getL().intValue() / 8;
				item.index = i;
				
				// Iteration order, and which items count as equal, come from CalibrationItem's
				// comparison.
				reCalibrations.add(item);
			}
		}
		
		Iterator it = reCalibrations.iterator();
		
		long lastCalibrationDate = 0;
		int calCount = 0;
		long startCalibrationDate = defaultBegin;
		int kOld = -1;
		int lOld = -1;
		
		while (it.hasNext()) {
			item = (CalibrationItem)it.next();

			// The gap runs from the previous item's new time to this item's old time. Example with
			// a count limit of 2: three recalibrations 30 days apart. The first starts a group of
			// 1, because its gap from 0 is large. The next two join that group, and the final
			// check reports 3.
			if ((item.oldTimeValue - lastCalibrationDate) <= maxInterval) {
				if (startCalibrationDate > lastCalibrationDate) {
					startCalibrationDate = lastCalibrationDate;
				}
				calCount++;
			} else {
				// A gap beyond the interval closes the current group, reports it if it exceeded
				// the count, and starts a new group of 1.
				if (calCount > minCalibrationCount) {
					addCalibrationCountBreach(startCalibrationDate, lastCalibrationDate, calCount);
				}
				startCalibrationDate = defaultBegin;
				calCount = 1;
			}
		
			float deltaK = 0;
			float deltaL = 0;
			int minL = 0;
			int maxL = 0;
			int minK = 0;
			int maxK = 0;
			
			// kOld starts at -1, so the first item is never compared.
			if (kOld > 0) {	// is initialized after processing the first element of the set
				deltaK = item.k / (float)kOld;
				deltaL = item.l / (float)lOld;

				float dummyDeltaK = deltaK;

				// limit the k ratio used for the l range to 0.92 .. 1.08
				if (Math.abs(deltaK) < 0.92) {
					dummyDeltaK = 0.92f;
				} else if (Math.abs(deltaK) > 1.08) {
					dummyDeltaK = 1.08f;
				}
				minK = (int)(kOld * (1 - kTolerance));
				maxK = (int)(kOld * (1 + kTolerance));
				
				// Mirrors the clamped k ratio around 1 and widens it by lTolerance. Example: kOld
				// 8000 and k 8200 give a ratio of 1.025, mirrored to 0.975. With lOld 400 and a
				// tolerance of 0.02, the l range is 382 to 398.
				dummyDeltaK = 2 - dummyDeltaK;
				maxL = (int)(lOld * (dummyDeltaK + lTolerance));
				minL = (int)(lOld * (dummyDeltaK - lTolerance));
				// Only a k ratio above 1 + kTolerance trips the k test. minK and maxK feed the
				// report text only. The reported deviation for a ratio of 1.025 is 2.5.
				if ((Math.abs(deltaK) > (1 + kTolerance)) || (item.l > maxL) || (item.l < minL) ) {
					addRecalibrationBreach(lastCalibrationDate, item.oldTimeValue, kOld, item.k, lOld, item.l, minK, maxK, Math.abs(100 * (1 - deltaK)),
															   minL, maxL, Math.abs(100 * (1 - deltaL)), false);
				} else {
					// even identical values considered as breach
					if ((item.k == kOld) ||
						(item.l == lOld)) {

						// An equal k or an equal l alone is enough to report the calibration as
						// unchanged.
						addRecalibrationBreach(lastCalibrationDate, item.oldTimeValue, kOld, item.k, lOld, item.l, minK, maxK, Math.abs(100 * (1 - deltaK)),
								   minL, maxL, Math.abs(100 * (1 - deltaL)), true);
					}
				}
			}

			// Updated only after the comparison, so the next item is checked against this one.
			lastCalibrationDate = item.newTimeValue;
			kOld = item.k;
			lOld = item.l;
		}

		// Reports the last group, which no later gap closed.
		if (calCount > minCalibrationCount) {
			addCalibrationCountBreach(startCalibrationDate, lastCalibrationDate, calCount);
		}
	}
	/**
	 * 
	 * @param lastCalibrationDate long
	 * @param calibrationDate long
	 * @param kOld int
	 * @param k int
	 * @param lOld int
	 * @param l int
	 * @param kMin int
	 * @param kMax int
	 * @param deltaK float
	 * @param lMin int
	 * @param lMax int
	 * @param deltaL float
	 * @param identical boolean
	 */
	private void addRecalibrationBreach(long lastCalibrationDate, long calibrationDate, int kOld, int k, int lOld, int l, int kMin, int kMax, float deltaK, int lMin, int lMax, float deltaL, boolean identical) {
		NumberFormat nf = NumberFormat.getNumberInstance();
		String descr = "";
		String shortDescr = ""; 
		String title = "";

		// Unchanged values use the BREACH_511 texts but share the BREACH_51 title.
		if (identical) {
			descr = TranslationBreach.translate("BREACH_511_DESCR");
			shortDescr = TranslationBreach.translate("BREACH_511_SHORT"); 
			title = TranslationBreach.translate("BREACH_51_TITLE"); 
		} else {
			descr = TranslationBreach.translate("BREACH_51_DESCR");
			shortDescr = TranslationBreach.translate("BREACH_51_SHORT"); 
			title = TranslationBreach.translate("BREACH_51_TITLE"); 
		}

		// Deviations print with exactly two decimals in the default locale. For example, 2.5
		// prints as 2.50.
		nf.setMinimumFractionDigits(2);
		nf.setMaximumFractionDigits(2);
		descr = BreachItem.formatCalibrationText(descr, 0, lastCalibrationDate, calibrationDate, Integer.toString(kOld), Integer.toString(k), nf.format(deltaK), Integer.toString(lOld), Integer.toString(l), nf.format(deltaL), Integer.toString(kMin), Integer.toString(kMax), Integer.toString(lMin), Integer.toString(lMax), false);
		BreachItem breachItem = new BreachItem(calibrationDate, "BR51", title, shortDescr, descr);
		breaches.add(breachItem);
	}
	/**
	 * 
	 * @return java.util.TreeSet
	 */
	public TreeSet getBreaches() {
		// Returns the caller's set passed to the constructor.
		return breaches;
	}
	/**
	 * 
	 * @param startCalibrationDate long
	 * @param lastCalibrationDate long
	 * @param calCount int
	 */
	private void addCalibrationCountBreach(long startCalibrationDate, long lastCalibrationDate, int calCount) {
		String descr = TranslationBreach.translate("BREACH_5_DESCR"); 
		String shortDescr = TranslationBreach.translate("BREACH_5_SHORT"); 
		String title = TranslationBreach.translate("BREACH_5_TITLE"); 
		
		descr = BreachItem.formatText(descr, 0, startCalibrationDate, lastCalibrationDate, Integer.toString(calCount), "", "");
		// Only the short text receives calCount as its numeric argument, while the long text
		// receives 0.
		shortDescr = BreachItem.formatText(shortDescr, calCount, startCalibrationDate, lastCalibrationDate, Integer.toString(calCount), "", "");
		
		BreachItem breachItem = new BreachItem(startCalibrationDate, "BR5", title, shortDescr, descr);
		breaches.add(breachItem);
		
	}
}
