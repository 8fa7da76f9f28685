package de.garnetec.keytool.modules.breach.checking.eu.processing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.garnetec.keytool.modules.breach.checking.common.ActivityItem;
import de.garnetec.keytool.modules.breach.checking.common.BreachItem;
import de.garnetec.keytool.modules.breach.common.InspectionConfig;

import java.util.ArrayList;
import java.util.Properties;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

/**
 * The daily rest rule on a driver's activities: two shifts of driving, each ended by a rest.
 */
class CheckForDailyRestTimesTest {

	private static final long HOUR = 3600L;

	/** Driving from 0 to 8 h, a rest of the given length, driving for 8 h, then a rest of 12 h. */
	private static TreeSet check(long firstRest) {
		ArrayList activities = new ArrayList();
		long t = 0;
		activities.add(new ActivityItem(t, t += 8 * HOUR, ActivityItem.ACTIVITY_DRIVING));
		ActivityItem rest = new ActivityItem(t, t += firstRest, ActivityItem.ACTIVITY_REST);
		rest.setEndOfShift(true, false);
		activities.add(rest);
		activities.add(new ActivityItem(t, t += 8 * HOUR, ActivityItem.ACTIVITY_DRIVING));
		ActivityItem lastRest = new ActivityItem(t, t += 12 * HOUR, ActivityItem.ACTIVITY_REST);
		lastRest.setEndOfShift(true, false);
		activities.add(lastRest);
		TreeSet breaches = new TreeSet();
		new CheckForDailyRestTimes(activities, null, breaches, new TreeSet(), new InspectionConfig(new Properties())).check();
		return breaches;
	}

	@Test
	void restOfEightHoursIsAReducedDailyRestBreach() {
		TreeSet breaches = check(8 * HOUR);
		assertEquals(1, breaches.size());
		BreachItem breach = (BreachItem) breaches.first();
		// 8 h lies in the band 8-9 h of breach 4 (reduced daily rest below 9 h)
		assertEquals("D4", breach.getCode());
		// reported at the end of the 24-hour window of the shift
		assertEquals(24 * HOUR, breach.getTimestamp());
	}

	@Test
	void regularDailyRestGivesNoBreach() {
		assertTrue(check(11 * HOUR).isEmpty());
	}

	@Test
	void reducedWeeklyRestNotCompensatedIsABreach() {
		// a weekly rest of 30 h, then four weeks of daily rests of 11 h and weekly rests of 45 h,
		// none of which holds time beyond its own minimum to make up the missing 15 h
		ArrayList activities = new ArrayList();
		long t = addShift(activities, 0, 8 * HOUR, 30 * HOUR);
		for (int week = 0; week < 4; week++) {
			for (int day = 0; day < 5; day++) {
				t = addShift(activities, t, 13 * HOUR, 11 * HOUR);
			}
			t = addShift(activities, t, 13 * HOUR, 45 * HOUR);
		}
		TreeSet breaches = new TreeSet();
		new CheckForDailyRestTimes(activities, null, breaches, new TreeSet(), new InspectionConfig(new Properties())).check();
		assertEquals(1, breaches.size());
		BreachItem breach = (BreachItem) breaches.first();
		// breach 161 (reduced weekly rest not compensated in time) in the band below 36 h; as the
		// first weekly rest it may be reduced, so it is no breach 162
		assertEquals("D18", breach.getCode());
		assertEquals(0, breach.getTimestamp());
	}

	/** Driving for the given time from t, then a rest that ends the shift; returns the end of the rest. */
	private static long addShift(ArrayList activities, long t, long driving, long rest) {
		activities.add(new ActivityItem(t, t += driving, ActivityItem.ACTIVITY_DRIVING));
		ActivityItem restItem = new ActivityItem(t, t += rest, ActivityItem.ACTIVITY_REST);
		restItem.setEndOfShift(true, false);
		activities.add(restItem);
		return t;
	}
}
