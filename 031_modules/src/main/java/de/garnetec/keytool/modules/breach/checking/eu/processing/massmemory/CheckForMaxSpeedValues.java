package de.garnetec.keytool.modules.breach.checking.eu.processing.massmemory;

import de.garnetec.devices.digitaltachograph.common.block.detailedspeed.datablocks.VuDetailedSpeedBlock;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.modules.breach.checking.common.BreachItem;
import de.garnetec.keytool.modules.breach.common.InspectionConfig;
import de.garnetec.keytool.modules.breach.resources.TranslationBreach;

import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

/** Member class for checking detailed speed records for breaches.
 */
public class CheckForMaxSpeedValues {
	/**
	 * Newest block first: the comparison is reversed. Blocks with the same begin date compare as
	 * equal, so only the first one added is kept.
	 */
	private TreeSet speedBlocks = new TreeSet(new Comparator() {
		public int compareBlocks(VuDetailedSpeedBlock o1, VuDetailedSpeedBlock o2) {
			int retVal = 0;
			
			long date1 = o1.getSpeedBlockBeginDate();
			long date2 = o2.getSpeedBlockBeginDate();
			
			if (date1 > date2) {
				retVal = +1;
			} else if (date1 < date2) {
				retVal = -1;
			} else {
				retVal = 0;
			}
			
			return -retVal;
		}
		
		@Override
		public int compare(Object x0, Object x1) {
			return compareBlocks((VuDetailedSpeedBlock) x0, (VuDetailedSpeedBlock) x1);
		}
		
	});
	private TreeSet breaches = new TreeSet();
	/**
	 * The unit depends on isTimeBased: seconds when time based, otherwise a distance converted
	 * below.
	 */
	private long checkingPeriod = 300;
	private int speedLimit = 80;
	private boolean isTimeBased = true;
	
	/**
	 * Constructor.
	 * @param deviceMaster de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster
	 * @param breachList java.util.TreeSet
	 * @param inspectionConfig de.garnetec.keytool.modules.breach.common.InspectionConfig
	 */
	public CheckForMaxSpeedValues(DeviceMaster deviceMaster, TreeSet breachList, InspectionConfig inspectionConfig) {
		VuDetailedSpeedBlock[] detailedSpeedBlocks;
		
		breaches = breachList;
		isTimeBased = inspectionConfig.isOverspeedingTimeCheck();
		if (isTimeBased) {
			checkingPeriod = inspectionConfig.getOverspeedingPeriod();	// in seconds
		} else {
			checkingPeriod = inspectionConfig.getOverspeedingDistance();	// as distance
		}
		speedLimit = inspectionConfig.getThresholdOverspeeding();
		
		if (deviceMaster.hasDetailedSpeed()) {
			detailedSpeedBlocks = deviceMaster.getDetailedSpeed().getAllDetailedSpeedBlocks();
			
			for (int i = 0; i < detailedSpeedBlocks.length; i++) {
				speedBlocks.add(detailedSpeedBlocks[i]);
			}
		}
	}
	/** Check for maximum speed violations during defined period
	 */
	public void checkMaxSpeeds() {
		if (speedBlocks.isEmpty()) {
			return ;
		}
		
		long endOfCheckingPeriod = 0;
		Iterator it = speedBlocks.iterator();
		
		VuDetailedSpeedBlock speedBlock = (VuDetailedSpeedBlock)speedBlocks.first();
		int[] speedValues = speedBlock.getSpeedsPerSecond();
		long blockBeginDate = speedBlock.getSpeedBlockBeginDate();
		long overSpeeding = 0; // int would be sufficient
		// Scan the newest block backwards to find its last non-zero second, so standstill at the
		// end is not counted.
		int i = speedValues.length - 1;
		// determine the last second of the speed block with a speed value unequal to 0
		while ((i >= 0) && (speedValues[i] == 0)) {
			i--;
		}
		
		// set the start time of checking
		long startOfChecking = blockBeginDate + i; // in order to avoid check speed values logged when car is standing
		long initStartOfChecking = startOfChecking;
		int startSecondOfChecking = i;
		int maxDrivenSpeed = 0;
		
		if (isTimeBased) {
			// subtract the checkingPeriod from the start of checking
			endOfCheckingPeriod = speedBlock.getSpeedBlockBeginDate() - checkingPeriod + i;
			// search for a speed record element containing at least one entry which exceeds the given speed limit
			while (it.hasNext() && (startOfChecking >= endOfCheckingPeriod)) {
				speedBlock = (VuDetailedSpeedBlock)it.next();
				blockBeginDate = speedBlock.getSpeedBlockBeginDate();
				speedValues = speedBlock.getSpeedsPerSecond();
				i = startSecondOfChecking;
				// Blocks are assumed to hold 60 one-second values; after the first block the walk
				// starts at index 59 of each older block.
				while ((i >= 0) && (startOfChecking >= endOfCheckingPeriod)) {
					if(speedValues[i] > speedLimit) {
						maxDrivenSpeed = speedValues[i] > maxDrivenSpeed ? speedValues[i] : maxDrivenSpeed;
						overSpeeding++;
					}
					startOfChecking--;
					i--;
				}
				startSecondOfChecking = 59;
			}
			if (overSpeeding > 0) {
				// Every second above the limit adds 1, so overSpeeding is the number of seconds
				// over the limit.
				addMaxSpeedBreach(initStartOfChecking, endOfCheckingPeriod, initStartOfChecking, overSpeeding, maxDrivenSpeed, speedLimit, true);
			}
		} else {
			endOfCheckingPeriod = speedBlock.getSpeedBlockBeginDate() - checkingPeriod;
			long calcDistance = 0;	// local driven distance for checking detection
			// Each value in km/h equals driven metres times 3.6 per second, e.g. 300 m gives 1080.
			long convDistance = (long)(checkingPeriod * 3.6);	// speedBlocks stored with resolution of 1/s, but converted to km/h
			
			do {
				speedBlock = (VuDetailedSpeedBlock)it.next();
				blockBeginDate = speedBlock.getSpeedBlockBeginDate();
				speedValues = speedBlock.getSpeedsPerSecond();
				i = speedValues.length - 1;
				while ((i >= 0) && (calcDistance < convDistance)) {
					calcDistance += (long)speedValues[i];
					if (speedValues[i] > speedLimit) {
						maxDrivenSpeed = speedValues[i] > maxDrivenSpeed ? speedValues[i] : maxDrivenSpeed;
						overSpeeding++;
					}
					i--;
				}
			} while (it.hasNext() && (calcDistance < convDistance) && (blockBeginDate >= endOfCheckingPeriod));
			if (overSpeeding > 0) {
				addMaxSpeedBreach(initStartOfChecking, endOfCheckingPeriod, initStartOfChecking, overSpeeding, maxDrivenSpeed, speedLimit, false);
			}
		}
	}
	/**
	 * 
	 * @param utcBreachTime long
	 * @param utcStart long
	 * @param utcEnd long
	 * @param distDuration long
	 * @param maxDrivenSpeed long
	 * @param maxSpeed int
	 * @param isTimeChecked boolean
	 */
	private void addMaxSpeedBreach(long utcBreachTime, long utcStart, long utcEnd, long distDuration, long maxDrivenSpeed, int maxSpeed, boolean isTimeChecked) {
		// A maximum of 250 or more is dropped without a breach.
		if (maxDrivenSpeed >= 250) {
			return ;
		}
		
		String descr = TranslationBreach.translate("BREACH_8_DESCR"); 
		String shortDescr = TranslationBreach.translate("BREACH_8_SHORT"); 
		String title = TranslationBreach.translate("BREACH_8_TITLE"); 
		descr = BreachItem.formatTextWithFlag(descr, distDuration, utcStart, utcEnd, Integer.toString(maxSpeed), Integer.toString((int)maxDrivenSpeed), "", true);
		shortDescr = BreachItem.formatTextWithFlag(shortDescr, distDuration, utcStart, utcEnd, Integer.toString(maxSpeed), Integer.toString((int)maxDrivenSpeed), "", true);

		BreachItem breachItem = new BreachItem(utcBreachTime, "BR8", title, shortDescr, descr);
		breaches.add(breachItem);
	}
}
