/*
 * Orders activity change infos by the time each one ends, so a sorted collection of wrappers runs
 * from earliest to latest end. startTime and duration must share one unit; description plays no
 * part in the order.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.activities;

import de.garnetec.devices.digitaltachograph.common.block.activities.interfaces.ActivityChangeInfoIf;

/**
 * Wrapper that is needed for sorting purpose of the activity change infos.
 */
public class ActivityChangeInfoWrapper implements Comparable {

    public long startTime;
    public ActivityChangeInfoIf activityChangeInfo;
    public long duration;
    public String description;

    @Override
    public int compareTo(Object o) {
        int retVal = 0;
        ActivityChangeInfoWrapper activityChangeInfoWrapper = (ActivityChangeInfoWrapper) o;

        // The end time is the key: start 100 with duration 50 and start 120 with duration 30 both
        // give 150, so they go to the tie rules below.
        Long l1 = new Long(this.startTime + this.duration);
        Long l2 = new Long(activityChangeInfoWrapper.startTime + activityChangeInfoWrapper.duration);
        retVal = l1.compareTo(l2);

        // Wrappers with the same end and the same raw change info value stay equal at 0.
        if (retVal == 0) {
            // same end time but different change infos
            if (this.activityChangeInfo.getActivityChangeInfoValue() != activityChangeInfoWrapper.activityChangeInfo.getActivityChangeInfoValue()) {
                // single driving without inserted card sorts last
                // - this -----------------------
                if (this.activityChangeInfo.isSingleDriving() && !this.activityChangeInfo.isCardInserted()) {
                    retVal = 1;
                // - that -----------------------
                }
                else if (activityChangeInfoWrapper.activityChangeInfo.isSingleDriving() && !activityChangeInfoWrapper.activityChangeInfo.isCardInserted()) {
                    retVal = -1;
                }
                // - compare change info values -
                else if (this.activityChangeInfo.getActivityChangeInfoValue() < activityChangeInfoWrapper.activityChangeInfo.getActivityChangeInfoValue()) {
                    // Neither side is single driving without a card here, so the lower raw change
                    // info value sorts first.
                    retVal = -1;
                }
                else {
                    retVal = 1;
                }
            }
        }
        return retVal;
    }
}
