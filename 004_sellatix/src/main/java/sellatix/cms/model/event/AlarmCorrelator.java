package sellatix.cms.model.event;

/**
 * An alarm correlator that decides whether two alarms are correlated.
 */
public interface AlarmCorrelator {

    /*================== Instance Methods ==================*/

    /**
     * Whether the two alarms are correlated.
     *
     * @param ei0 alarm to correlate with ei1.
     * @param ei1 alarm to correlate with ei0.
     * @return whether the two alarms are correlated.
     */
    public boolean areCorrelated(EventInfo ei0, EventInfo ei1);
}
