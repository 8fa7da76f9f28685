package de.garnetec.keytool.modules.breach.checking.common;

/**
 * One activity of a driver between two activity changes, as the breach checks read it: start and
 * end in seconds (UTC), the activity type (0 rest, 1 availability, 2 work, 3 driving, 4 unknown),
 * the card state and driving type of the change (Annex 1B: card 0 inserted / 1 not inserted,
 * driving 0 single / 1 crew), and the marks the preparation sets: end of a shift (the rest that
 * ends it, possibly split), the break type, a ferry or train crossing and an out-of-scope period.
 */
public class ActivityItem {

    public static final int ACTIVITY_REST = 0;
    public static final int ACTIVITY_AVAILABLE = 1;
    public static final int ACTIVITY_WORK = 2;
    public static final int ACTIVITY_DRIVING = 3;
    public static final int ACTIVITY_UNKNOWN = 4;

    private long startTime;
    private long endTime;
    private int activityType;
    private int cardState = 0;
    private int drivingType = 0;
    private boolean endOfShift = false;
    private boolean splitRest = false;
    private int breakType = 0;
    private long ferryStart = 0;
    private long ferryEnd = 0;
    private boolean outOfScope = false;

    public ActivityItem(long startTime, long endTime, int activityType) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.activityType = activityType;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /** Duration in seconds. */
    public long getDuration() {
        return endTime - startTime;
    }

    /** The part of the duration before the given time (seconds), at least 0. */
    public long getDurationUntil(long border) {
        return Math.max(0, Math.min(endTime, border) - startTime);
    }

    public int getActivityType() {
        return activityType;
    }

    /** A new type; an activity given another type inside an out-of-scope period is out of scope. */
    public void setActivityType(int activityType) {
        this.activityType = activityType;
        this.outOfScope = true;
    }

    public void setCardStateAndDrivingType(int cardState, int drivingType) {
        this.cardState = cardState;
        this.drivingType = drivingType;
    }

    public int getCardState() {
        return cardState;
    }

    public int getDrivingType() {
        return drivingType;
    }

    public boolean isRest() {
        return activityType == ACTIVITY_REST;
    }

    public boolean isDriving() {
        return activityType == ACTIVITY_DRIVING;
    }

    /** Crew driving (multi-manning). */
    public boolean isCrew() {
        return drivingType == 1;
    }

    /** The rest ends a shift driven as a crew (multi-manning: 30-hour window, 9 hours rest). */
    public boolean isTeamDriving() {
        return isCrew();
    }

    /** The rest ends a shift in which the card was not inserted while single driving. */
    public boolean isSingleDriver() {
        return cardState == 1 && drivingType == 0;
    }

    /**
     * Marks the rest that ends a shift.
     *
     * @param endOfShift the rest ends the shift
     * @param splitRest the daily rest is taken in two parts (a break of 3 hours before it)
     */
    public void setEndOfShift(boolean endOfShift, boolean splitRest) {
        this.endOfShift = endOfShift;
        this.splitRest = splitRest;
    }

    public boolean isEndOfShift() {
        return endOfShift;
    }

    /** The shift-ending rest is the second part of a split daily rest, not a reduced one. */
    public boolean isNotSpecialRest() {
        return splitRest;
    }

    /** 1 marks the first part (at least 3 hours) of a split daily rest. */
    public void setBreakType(int breakType) {
        this.breakType = breakType;
    }

    public int getBreakType() {
        return breakType;
    }

    /** The activity lies in a ferry or train crossing from start to end (seconds). */
    public void setFerry(long start, long end) {
        this.ferryStart = start;
        this.ferryEnd = end;
    }

    public boolean isFerry() {
        return ferryEnd > ferryStart;
    }

    public boolean isOutOfScope() {
        return outOfScope;
    }
}
