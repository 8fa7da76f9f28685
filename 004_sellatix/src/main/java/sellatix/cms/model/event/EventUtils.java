package sellatix.cms.model.event;

import sellatix.util.SDebug;
import sellatix.util.matcher.AbstractMatcher;

import java.util.ArrayList;

public class EventUtils {

	private final String DATEFORMAT = "MM/dd/yy HH:mm:ss z";

	protected static final SDebug db = new SDebug("EventUtils");

	private static EventUtils eventUtils = null;

	/**
	 * Synchronized lazy creation guarantees that only one instance is ever made, even if several
	 * threads call this at once.
	 */
	public static synchronized EventUtils getInstance() {
		if (eventUtils == null) {
			eventUtils = new EventUtils();
		}
		return eventUtils;
	}

	private EventUtils() {
	}

	public void getFilteredNodeConditionList(ArrayList conditions,
			ArrayList notificationList, long startTime, long endTime) {

		// A start time of zero or less disables filtering, and every notification is copied.
		boolean isDropFilterActive = (startTime > 0);
		EventFilter filter = null;

		if (isDropFilterActive)
			filter = createFilter(startTime, endTime);

		for (int i = 0; i < notificationList.size(); i++) {
			EventInfo condition = (EventInfo) notificationList.get(i);
			// createFilter returns null for an invalid range, in which case all notifications are
			// kept unfiltered.
			if (filter != null) {
				if (fallsWithinDuration(condition, filter))
					conditions.add(condition);
			} else
				conditions.add(condition);
		}
	}

    /**
     * Creates a filter which will be used to filter out notifications
     *
     * @return <code>aFilter</code>; the filter which will applied to the notifications.
     */
    protected EventFilter createFilter(long startTime, long endTime) {
        // A null store means setMatchers has no cache to flush. Because the filter is built as an
        // alarm filter, setMatchers still reads and writes the ALARM_FILTER active flag in
        // preferences.
        EventFilter aFilter = new EventFilter("EventUtilities", null,EventFilter.ALARM_FILTER);
        
        AbstractMatcher timeMatcher;
        // An end time of zero or less, or an end time before the start, is rejected and yields
        // null.
        if (endTime > 0 && startTime <= endTime)
        	timeMatcher =  aFilter.createTimeMatcher(new Long(startTime), new Long(endTime));
        else  {
            if (db.on()) db.println("Invalid values passed in startTime: " + startTime + " endTime: " + endTime);
            return null;
        }
        aFilter.buildAndSetMatchers(null, timeMatcher, null, null);
        return aFilter;
    }

    /**
     * Checks whether the notification falls within the duration covered by the filter.
     *
     * @param notification the notification to be applied against.
     * @param aFilter the filter we are interested in.
     */
    protected boolean fallsWithinDuration(EventInfo notification, EventFilter aFilter) {
        if (aFilter.doesMatch(notification)) {
            if (db.on()) db.println(notification.getCondDesc());
            return true;
        }
        return false;
    }

    /**
     * Converts <code>seconds</code> to milliseconds
     *
     * @param seconds in seconds
     * @return seconds converted to milliseconds
     */
    public long convertSecondsToMilliSeconds(long seconds) {
        // For example, 90 seconds gives 90000 milliseconds.
        return(seconds * 1000);
    }
}
