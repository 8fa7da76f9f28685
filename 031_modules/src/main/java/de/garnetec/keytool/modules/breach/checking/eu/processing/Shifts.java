package de.garnetec.keytool.modules.breach.checking.eu.processing;

import de.garnetec.keytool.modules.breach.checking.common.ActivityItem;

class Shifts {
	public boolean isNewShift = false;
	public boolean isCrew = false;
	public long startTime = 0;
	public long endTime = 0;
	public long carriedTime = 0;
	public boolean isBreakRest = false;
	public ActivityItem currentActivity;

	/**
	 * Returns the part of the carried time that lies before the given border.
	 */
	public long getCountedDuration(long utcBorder) {
		long retVal = carriedTime;

		// With end 1000 and carried 300, a border of 600 counts 0, 800 counts 100 and 1200 counts
		// the full 300.
		if (utcBorder < (endTime - carriedTime)) {
			retVal = 0;
		} else if (utcBorder < endTime) {
			retVal = utcBorder - endTime + carriedTime;
		}

		return retVal;
	}
}
