/*
 * Turns a driver card's daily activity records into one continuous, time-ordered list of
 * ActivityItem objects and annotates it for shift checking, with all times in seconds. The
 * constructor reads the daily records. prepare() then runs a fixed chain: load and sort the change
 * infos, build the items, read ferry and out-of-scope entries, apply them, merge and regroup
 * items, and finally mark shift ends and split breaks. The chain steps share state through
 * changeInfoWrappers, ferryItems and outOfScopeItems, so each step relies on the ones before it.
 * The setters only take effect if they are called before prepare().
 */
package de.garnetec.keytool.modules.breach.checking.eu.processing;

import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords.CardActivityDailyRecord;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardSpecificRecordIf;
import de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.devices.digitaltachograph.common.block.activities.interfaces.ActivityChangeInfoIf;
import de.garnetec.keytool.modules.breach.checking.common.ActivityItem;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.activities.ActivityChangeInfoWrapper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Prepares the list of activity items for validation.
 */
public class PrepareData {
    /**
     * Activity codes as compared against the card's activity values and the ActivityItem types;
     * ACTIVITY_UNKNOWN is never kept in an item, because createActivityItem replaces it with
     * defaultActivityType.
     */
    public static final int ACTIVITY_AVAILABLE = 1;
    public static final int ACTIVITY_REST = 0;
    public static final int ACTIVITY_DRIVING = 3;
    public static final int ACTIVITY_UNKNOWN = 4;
    public static final int ACTIVITY_WORK = 2;

    /**
     * Durations are in seconds: 11 * 3600 = 39600 s. A break measured at this length or more ends
     * a shift without reduction in applyBreakRule.
     */
    public static final long LONG_REST_DURATION = 11 * 3600 + 0 * 60;
    /**
     * 9 * 3600 = 32400 s. A break from here up to 39599 s ends a shift as reduced rest, but only
     * when applyBreakRule finds a suitable earlier break.
     */
    public static final long REDUCED_REST_DURATION = 9 * 3600 + 0 * 60;
    /**
     * 3 * 3600 = 10800 s. Only rest items of at least this length are collected as breaks by
     * applyShiftRules and extendLastActivityToDayEnd.
     */
    public static final long BREAK_DURATION = 3 * 3600 + 0 * 60;

    private static final String LOGGER_NAME = PrepareData.class.getName();
    private static final Logger LOG = Logger.getLogger(LOGGER_NAME);

    /**
     * Filled by loadChangeInfos in the TreeSet's iteration order. createActivityItem and
     * computeEndOfActivity read it by index, so it must be loaded before buildActivityItems runs.
     */
    private ActivityChangeInfoWrapper[] changeInfoWrappers;
    private CardActivityDailyRecord[] dailyRecords;
    private CardDataInterface cardData;
    /**
     * When false, applyOutOfScope leaves the list unchanged even if out-of-scope entries were
     * read.
     */
    private boolean outOfScopeEnabled = false;

    /**
     * Ferry periods read from the specific conditions. applyFerryItems walks the activities
     * forward only once across all entries, so it relies on this set iterating in time order.
     */
    private TreeSet ferryItems = new TreeSet();
    /**
     * Entries of types 1 and 2, which applyOutOfScope consumes two at a time as start and end of a
     * period.
     */
    private TreeSet outOfScopeItems = new TreeSet();

    /**
     * Type given to every part of an activity that falls inside an out-of-scope period.
     */
    private int outOfScopeActivityType = ACTIVITY_REST;
    /**
     * Used for unknown activities in createActivityItem and for the filler items that close gaps
     * in buildActivityItems.
     */
    private int defaultActivityType = ACTIVITY_REST;

    public PrepareData(CardDataInterface cardDataInterface) {
        // Makes the getLevel() == Level.FINE checks in this class true, so the FINE logging blocks
        // run after any construction.
        LOG.setLevel(Level.FINE);
        cardData = cardDataInterface;

        //get the card data ...
        try {
            // On a parse failure, the fallback below keeps dailyRecords non-null, so the loops in
            // loadChangeInfos still run.
            dailyRecords = cardDataInterface.getEfDriverActivityData().getAllActivityDailyRecords();
        } catch (ParsingException e) {
            // A single default-constructed record. What it contributes depends on what
            // CardActivityDailyRecord returns for it; a null change-info array is skipped later.
            dailyRecords = new CardActivityDailyRecord[1];
            dailyRecords[0] = new CardActivityDailyRecord();
        }

        DateFormat df = SimpleDateFormat.getDateTimeInstance();
        if (LOG.getLevel() == Level.FINE) {
            for (int i = 0; i < dailyRecords.length; i++) {
                // Record dates are in seconds. Multiplying by the long literal 1000L gives the
                // milliseconds that Date expects and keeps the product in long arithmetic.
                LOG.log(Level.FINE, dailyRecords[i].getActivityDailyPresenceCounter() + ": " + df.format(new Date(
                        dailyRecords[i].getActivityRecordDate() * 1000L)));
            }
        }
    }

    /**
     * Builds items from the sorted wrappers and inserts a defaultActivityType filler wherever one
     * item ends before the next begins, so the result covers time without holes. Returns an empty
     * list when there are no wrappers.
     */
    private ArrayList buildActivityItems() {
        ArrayList retVal = new ArrayList();

        if (changeInfoWrappers != null && changeInfoWrappers.length > 0) {
            ActivityItem lastActivityItem = createActivityItem(changeInfoWrappers[0], 0);
            // The first change becomes a zero-length item at its own start time. Because its end
            // equals that start, the span up to the second change is filled below with
            // defaultActivityType, not with the first change's type.
            lastActivityItem = new ActivityItem(lastActivityItem.getStartTime(), lastActivityItem.getStartTime(), lastActivityItem.getActivityType()); // include the first start time ...
            retVal.add(lastActivityItem);
            for (int i = 1; i < changeInfoWrappers.length; i++) {
                ActivityItem activityItem = createActivityItem(changeInfoWrappers[i], i);

                // Fill the gaps with the default activity ...
                if (lastActivityItem.getEndTime() != activityItem.getStartTime()) {
                    // Example: the previous item ends at 08:00 and the next starts at 08:30, so a
                    // default-type filler from 08:00 to 08:30 goes between them. Zero-length items
                    // from computeEndOfActivity always produce such a filler.
                    ActivityItem unknownActivityItem = new ActivityItem(lastActivityItem.getEndTime(), activityItem.getStartTime(),
                            defaultActivityType);
                    retVal.add(unknownActivityItem);
                }

                retVal.add(activityItem);

                // The next gap check compares against this item's end time, not the filler's.
                lastActivityItem = activityItem;
            }
        }

        return retVal;
    }

    /**
     * Loads all activity change infos without breaking by day.
     */
    public void loadChangeInfos() {
        // Sorts all wrappers across days in ActivityChangeInfoWrapper's ordering. Entries that
        // compare equal are kept only once.
        TreeSet activityChangeInfos = new TreeSet();
        ActivityChangeInfoIf[] tempActivityChangeInfos;
        ActivityChangeInfoWrapper activityChangeInfoWrapper;
        GregorianCalendar gc;
        long activityDate;
        int activities = 0;

        //get the activities with the date set to 00:00 ...
        for (int j = 0; j < dailyRecords.length; j++) {
            // Missing daily records are skipped rather than aborting the load.
            if (dailyRecords[j] != null) {
                tempActivityChangeInfos = dailyRecords[j].getActivityChangeInfo();
                activityDate = dailyRecords[j].getActivityRecordDate();

                if (tempActivityChangeInfos != null) {
                    activities += tempActivityChangeInfos.length;
                    for (int i = 0; i < tempActivityChangeInfos.length; i++) {
                        activityChangeInfoWrapper = new ActivityChangeInfoWrapper();

                        activityChangeInfoWrapper.activityChangeInfo = tempActivityChangeInfos[i];
                        // startTime holds the day's date. The absolute time of the change goes
                        // into the field named duration.
                        activityChangeInfoWrapper.startTime = activityDate;
                        // The time of change is in minutes after the record date. Example: date D
                        // with timeOfChange 90 gives D + 5400, that is, 01:30 on that day.
                        activityChangeInfoWrapper.duration = activityDate + tempActivityChangeInfos[i].getTimeOfChange()
                                * 60;

                        gc = new GregorianCalendar();
                        gc.setTimeZone(TimeZone.getTimeZone("UTC"));
                        gc.setTimeInMillis(activityChangeInfoWrapper.duration);

                        activityChangeInfos.add(activityChangeInfoWrapper);
                    }
                }
            }
        }

        // convert the set to an array ...
        changeInfoWrappers = new ActivityChangeInfoWrapper[activityChangeInfos.size()];
        // Copies the set into the array in iteration order, so index order in changeInfoWrappers
        // is sorted order.
        Iterator it = activityChangeInfos.iterator();
        int i = 0;
        while (it.hasNext()) {
            changeInfoWrappers[i] = (ActivityChangeInfoWrapper)it.next();
            i++;
        }
    }

    /**
     * Floors a long value to the next integral time unit.
     */
    public long floorToMultiple(long timeValue, long offset) {
        // For non-negative values this rounds down to a multiple: 100000 with offset 86400 gives
        // 86400. Java's % keeps the sign of timeValue, so negative values round toward zero (-10
        // gives 0). An offset of 0 throws ArithmeticException.
        return timeValue - timeValue % offset;
    }

    /**
     * Prepares the data. Reads the activity stream, bundles short gaps and
     * applies the shift rules.
     */
    public ArrayList prepare() {
        // Order matters. Each step reads what the previous ones produced, and most steps change
        // the list in place.
        ArrayList retVal = new ArrayList();

        // Must run first, because buildActivityItems reads the changeInfoWrappers this call fills.
        loadChangeInfos();
        retVal = buildActivityItems();
        logActivities(retVal);

        // Needs the built items to work out where each ferry ends, and fills the ferry and
        // out-of-scope sets that the next steps consume.
        readSpecificConditions(retVal);
        // Works in place and may split items at period borders, so merging comes afterwards.
        applyOutOfScope(retVal);
        retVal = mergeAdjacentActivities(retVal);
        retVal = applyFerryItems(retVal);
        // Runs after ferry marking, because its handling differs for crew items that are also
        // ferry items.
        retVal = mergeShortGaps(retVal);
        retVal = reorderSplitBreaks(retVal);
        // Reordering can leave items of equal type side by side, so contiguous equal items are
        // joined again here.
        retVal = mergeAdjacentActivities(retVal);
        // Runs last, because it sets end-of-shift and break-type marks on the final item list.
        retVal = applyShiftRules(retVal);

        logActivityTimeline(retVal);
        logActivities(retVal);

        return retVal;
    }

    /**
     * Enables/disables the transitions between EU and non EU countries.
     */
    public void setOutOfScopeEnabled(boolean exchange) {
        outOfScopeEnabled = exchange;
    }

    public void setOutOfScopeActivityType(int activityGroup) {
        outOfScopeActivityType = activityGroup;
    }

    public void setDefaultActivityType(int activityGroup) {
        defaultActivityType = activityGroup;
    }

    /**
     * An activity normally ends where the next change begins. If the card is not inserted and
     * single driving is set, or for the last change, the end stays at the item's own start, giving
     * a zero-length item. Every end is capped at the next midnight.
     */
    private long computeEndOfActivity(ActivityChangeInfoWrapper[] activityChangeInfoWrapper, int index) {
        long endDate = activityChangeInfoWrapper[index].duration;
        // Next midnight in epoch seconds. Example: a change at 262800 (3 * 86400 + 3600) floors to
        // 259200 and gives 345600. A change exactly at 259200 also gives 345600.
        long endOfDay = floorToMultiple(endDate, 3600 * 24) + 3600 * 24;
        ActivityChangeInfoIf activityChangeInfo = activityChangeInfoWrapper[index].activityChangeInfo;

        if (index + 1 < activityChangeInfoWrapper.length) {
            if (activityChangeInfo.isCardInserted() || !activityChangeInfo.isSingleDriving()) {
                endDate = activityChangeInfoWrapper[index + 1].duration;
            }
        } else
            endDate = activityChangeInfoWrapper[index].duration;
        endDate = (endDate <= endOfDay) ? endDate : endOfDay;

        return endDate;
    }

    /**
     * Sums the durations of the ferry breaks preceding the given break.
     */
    private long computeFerryDuration(ArrayList activities, ArrayList breakList, int index) {
        // Walks back from the break at index through earlier breaks while they are ferry items,
        // and sums their durations. The given break's own duration is not included. The walk stops
        // once the gaps between consecutive ferry breaks add up to more than 3600 s. Example:
        // ferry breaks 10:00–12:00 and 12:30–15:30; for the second one the gap is 1800 s and the
        // result is 7200 s.
        int ferryCount = 1;
        long interruptDuration = 0;
        ActivityItem item = (ActivityItem)activities.get((Integer)breakList.get(index));
        long startTime = item.getStartTime();
        long ferryDuration = 0;

        if (item.isFerry() && index >= 0) {
            for (int i = index - 1; i >= 0 && ferryCount <= 3 && interruptDuration <= 60 * 60 && item.isFerry(); i--) {
                item = (ActivityItem)activities.get((Integer)breakList.get(i));
                if (item.isFerry()) {
                    ferryDuration += item.getDuration();
                    interruptDuration += startTime - item.getEndTime();
                    startTime = item.getStartTime();
                }
            }
        }

        return ferryDuration;
    }

    /**
     * Classifies one collected break by its length up to the end of the period, with preceding
     * ferry breaks added if it is a ferry. Returns the break's activity index if the break ends a
     * shift, otherwise -1. Example: 10 h of rest falls in the reduced range and needs an earlier
     * qualifying break.
     */
    private int applyBreakRule(ArrayList activities, ArrayList breakList, long endOf24HourPeriod,
            int lastBreakToBeChecked) {
        ActivityItem activityItem = (ActivityItem)activities.get((Integer)breakList.get(lastBreakToBeChecked));
        long duration = activityItem.getDurationUntil(endOf24HourPeriod);
        int breakIndex = -1;

        // A ferry break counts together with the ferry breaks just before it, as summed by
        // computeFerryDuration.
        if (activityItem.isFerry()) {
            duration += computeFerryDuration(activities, breakList, lastBreakToBeChecked);
        }

        if (duration >= LONG_REST_DURATION) {
            activityItem.setEndOfShift(true, false); //end of shift
        } else if (duration >= REDUCED_REST_DURATION) {
            boolean found = false;
            int i = lastBreakToBeChecked - 1;
            while (i >= 0 && !found) {
                // A non-ferry break yields 0 from computeFerryDuration, so the first earlier break
                // that is not a ferry ends the search.
                found = (computeFerryDuration(activities, breakList, i) < BREAK_DURATION);
                i--;
            }
            // Undoes the loop's final decrement, so i points at the break tested last.
            i++;
            if (found) {
                ((ActivityItem)activities.get((Integer)breakList.get(i))).setBreakType(1);
                activityItem.setEndOfShift(true, true); //rest is only reduced
            } else {
                activityItem.setEndOfShift(true, false); //end of shift
            }
        }

        // The flag can also have been set before this call, and the index is returned in that case
        // too.
        if (activityItem.isEndOfShift()) {
            breakIndex = (Integer)breakList.get(lastBreakToBeChecked);
        } else
            breakIndex = -1;

        return breakIndex;
    }

    /**
     * Joins each item into its predecessor when they touch and share type, crew flag and ferry
     * flag. Example: REST 0–100, REST 100–200 and REST 200–300 become REST 0–300. The list is
     * changed in place and returned.
     */
    private ArrayList mergeAdjacentActivities(ArrayList activities) {
        // Placeholder for an empty list, where the loop below never runs.
        ActivityItem lastActivityItem = new ActivityItem(0, 0, ACTIVITY_AVAILABLE);
        if (activities.size() > 0) {
            lastActivityItem = (ActivityItem)activities.get(0);
        }
        int i = 1;
        while (i < activities.size()) {
            ActivityItem activityItem = (ActivityItem)activities.get(i);
            if (lastActivityItem.getEndTime() == activityItem.getStartTime()) {
                if (lastActivityItem.getActivityType() == activityItem.getActivityType() && lastActivityItem.isCrew() == activityItem.isCrew()
                        && lastActivityItem.isFerry() == activityItem.isFerry()) {
                    lastActivityItem.setEndTime(activityItem.getEndTime());
                    activities.remove(i);
                    // i is not advanced, because the removal moved the next candidate to i; chains
                    // of any length therefore collapse in one pass.
                    continue; //search the next item for merging ...
                }
                lastActivityItem = activityItem;
            } else {
                LOG.log(Level.FINE, "Gap between two activities found!");
                lastActivityItem = activityItem;
            }
            i++;
        }
        return activities;
    }

    /**
     * Within each run of consecutive ferry items, moves the non-rest items to the front of the
     * run. Example: [REST, WORK, REST] becomes [WORK, REST, REST]. Start and end times are not
     * changed, so inside the run the list no longer follows start time.
     */
    private ArrayList reorderSplitBreaks(ArrayList retVal) {
        for (int i = 0; i < retVal.size(); i++) {

            if (((ActivityItem)retVal.get(i)).isFerry()) {
                // move the non-rest items of a ferry sequence to its start
                for (int k = i; k < retVal.size() && ((ActivityItem)retVal.get(k)).isFerry(); k++) {
                    if (!((ActivityItem)retVal.get(k)).isRest()) {
                        ActivityItem item = (ActivityItem)retVal.remove(k);
                        retVal.add(i, item);
                    }
                }
            }
        }
        return retVal;
    }

    /**
     * Builds one item from changeInfoWrappers[index]. The wrapper passed in must be that same
     * entry, because the end time is looked up by index.
     */
    private ActivityItem createActivityItem(ActivityChangeInfoWrapper activityChangeInfoWrapper, int index) {
        long startDate = activityChangeInfoWrapper.duration;
        long endDate = computeEndOfActivity(changeInfoWrappers, index);

        //handling for 'SingleDriving' - we don't know if a second person is driving the vehicle:
        int activityType = ACTIVITY_UNKNOWN;
        // With no card inserted and single driving set, the real activity is taken as unknown. In
        // every other case the recorded activity is used.
        if (!activityChangeInfoWrapper.activityChangeInfo.isCardInserted()) {
            if (activityChangeInfoWrapper.activityChangeInfo.isSingleDriving()) {
                activityType = ACTIVITY_UNKNOWN;
            } else {
                activityType = activityChangeInfoWrapper.activityChangeInfo.getActivity();
            }
        } else {
            activityType = activityChangeInfoWrapper.activityChangeInfo.getActivity();
        }

        //we don't know who is driving this vehicle - use the configured default activity
        if (activityType == ACTIVITY_UNKNOWN) {
            activityType = defaultActivityType;
        }

        ActivityItem activityItem = new ActivityItem(startDate, endDate, activityType);

        // Later steps read the crew flag from the values set here.
        activityItem.setCardStateAndDrivingType(activityChangeInfoWrapper.activityChangeInfo.getCardState(),
                activityChangeInfoWrapper.activityChangeInfo.getDrivingType());

        return activityItem;
    }

    /**
     * Reads the card's specific conditions into outOfScopeItems (types 1 and 2) and ferryItems
     * (type 3). It then joins ferries that lie close together. Without EF.SpecificConditions both
     * sets stay as they were.
     */
    private void readSpecificConditions(ArrayList activities) {

        if(!cardData.hasEfSpecificConditions()){
            System.err.println("No EF.SpecificConditions found in " + cardData.toString());
            return;
        }

        try {
            int k = 0;

            CardSpecificRecordIf[] tempData;
            ActivityItem activityItem;
            int ferryBreakCount = 0;

            tempData = cardData.getEfSpecificConditions().getCardSpecificRecords();
            for (int i = 0; i < tempData.length; i++) {
                if (tempData[i].getSpecificConditionType() == 1
                                || tempData[i].getSpecificConditionType() == 2) {

                    OutOfScopeItem outOfScope = new OutOfScopeItem();
                    outOfScope.time = tempData[i].getEntryTime();
                    // Type 1 opens an out-of-scope period and type 2 closes one.
                    outOfScope.open = (tempData[i].getSpecificConditionType() == 1);
                    outOfScopeItems.add(outOfScope);

                } else if (tempData[i].getSpecificConditionType() == 3) {

                    // A ferry ends at the start of the first driving item that comes at or after
                    // the first item ending at or after the ferry's entry time. Example: entry
                    // 10:00 with REST 09–11, WORK 11–12 and DRIVE 12–14 gives an end of 12:00.
                    FerryItem ferryItem = new FerryItem();
                    ferryItem.startTime = tempData[i].getEntryTime();
                    ferryItems.add(ferryItem);

                    // Find the first driving activity ending at or after the begin of the ferry ...
                    for (k = 0; k < activities.size(); k++) {
                        if (((ActivityItem)activities.get(k)).getEndTime() >= ferryItem.startTime)
                            break;
                    }
                    for (; k < activities.size(); k++) {
                        activityItem = ((ActivityItem)activities.get(k));
                        if (activityItem.isDriving()) {
                            break;
                        }
                    }

                    // The break time is included in the ferry.
                    if (k == activities.size()) {
                        // With no driving item left, the ferry runs to the end of the last item.
                        // With an empty list, get(k - 1) throws, the catch below prints it, and
                        // the remaining records are not read.
                        ferryItem.endTime = ((ActivityItem)activities.get(k - 1)).getEndTime();
                    } else {
                        ferryItem.endTime = ((ActivityItem)activities.get(k)).getStartTime();
                    }
                }
            }

            logActivities(ferryItems);

            // Merge ferry items at most 24 hours apart, up to 3 in a row
            if (ferryItems.size() > 1) {
                ArrayList ferry = new ArrayList();
                Iterator it = ferryItems.iterator();
                FerryItem lastFerryItem = (FerryItem)it.next();
                ferry.add(lastFerryItem);
                while (it.hasNext()) {
                    FerryItem actFerryItem = (FerryItem)it.next();
                    if (actFerryItem.startTime - lastFerryItem.endTime <= 24 * 60 * 60 && ferryBreakCount < 3) {
                        lastFerryItem.endTime = actFerryItem.endTime;
                        ferryBreakCount++;
                    } else {
                        ferry.add(actFerryItem);
                        lastFerryItem = actFerryItem;
                        ferryBreakCount = 0;
                    }
                }
                // The set is rebuilt from the merged runs, so ferries that were taken into a run
                // are dropped.
                ferryItems.clear();
                for (int i = 0; i < ferry.size(); i++) {
                    ferryItems.add(ferry.get(i));
                }
            }

            // If the first item is a out of scope end, just remove it.
            if (outOfScopeItems.size() > 0 && !((OutOfScopeItem)outOfScopeItems.first()).open)
                outOfScopeItems.remove(outOfScopeItems.first());
        } catch (Exception ex) {
            // Any exception stops the reading. Entries added up to that point stay in the sets.
            ex.printStackTrace();
        }

    }

    /**
     * Splits the list into shifts and marks each shift's ending rest as end of shift, reduced or
     * split where the break rules apply. Leading rest is skipped. With all rest nothing changes.
     * With less than 24 h from the first non-rest start to the last end, only the last day is
     * completed.
     */
    private ArrayList applyShiftRules(ArrayList activities) {
        ArrayList retVal = activities; //default if nothing completes
        int startOfShift = 0;
        long endOfActivity;
        long endOfPeriod = 0;
        long endOf30HourPeriod;
        long crewDuration;
        boolean isCrewDriving;
        ArrayList breakList;
        int lastBreakToBeChecked;
        int lastBreakCounter;
        boolean isSplitRest = false;
        ActivityItem activityItem;

        if (retVal.size() == 0) {
            return retVal;
        }

        //check for contigous time frame of 24 hour
        startOfShift = 0;

        // Skip the leading rest items ...
        if (((ActivityItem)activities.get(startOfShift)).isRest()) {
            for (; startOfShift < activities.size(); startOfShift++) {
                if (!((ActivityItem)activities.get(startOfShift)).isRest())
                    break;
            }
        }

        // There are only rest activities - nothing to do ...
        if (startOfShift == activities.size()) {
            return retVal;
        }

        // Less than 24 hours of activities: only complete the last day ...
        ActivityItem lastActivitiy = (ActivityItem)activities.get(activities.size() - 1);
        ActivityItem firstActivitiy = (ActivityItem)activities.get(startOfShift);

        // 24 * 3600 = 86400 s, measured from the first non-rest item to the end of the last item.
        if (lastActivitiy.getEndTime() - firstActivitiy.getStartTime() < 24 * 3600) {
            return extendLastActivityToDayEnd(retVal);
        }

        do {
            // 24 h plus 6 h = 108000 s after the shift's first item starts.
            endOf30HourPeriod = ((ActivityItem)activities.get(startOfShift)).getStartTime() + (3600 * 24) + (3600 * 6);
            endOfActivity = 0;
            endOfPeriod = 0;
            crewDuration = 0;
            int i = startOfShift;

            // 30 hour period for crew driving ...
            do {
                // Sums an unbroken run of crew items from the shift start; the run ends after the
                // first non-crew item or at the end of the list.
                activityItem = ((ActivityItem)activities.get(i));
                if (activityItem.isCrew()) {
                    crewDuration += activityItem.getDuration();
                }

                i++;
            } while (i < activities.size() && endOfActivity < endOf30HourPeriod && activityItem.isCrew());

            // Only a crew run of at least 108000 s widens the period to 30 h. Otherwise the period
            // is 24 h from the shift start.
            if (crewDuration >= 30 * 3600) {
                endOfPeriod = ((ActivityItem)activities.get(startOfShift)).getStartTime() + (3600 * 24) + (3600 * 6);
            } else
                endOfPeriod = ((ActivityItem)activities.get(startOfShift)).getStartTime() + (3600 * 24);

            breakList = new ArrayList();
            lastBreakToBeChecked = -1;
            isCrewDriving = false;
            i = startOfShift;
            do {
                activityItem = ((ActivityItem)activities.get(i));
                // Collects the indexes of rests of at least 3 h. Items are scanned while they
                // start within the period, and beyond it as long as no break has been found yet.
                isCrewDriving |= activityItem.isCrew();

                if (activityItem.isRest() && activityItem.getDuration() >= BREAK_DURATION) {
                    endOfActivity = activityItem.getStartTime() + activityItem.getDuration();
                    breakList.add(new Integer(i));
                }

                i++;
            } while (i < activities.size()
                            && (activityItem.getStartTime() <= endOfPeriod || (activityItem.getStartTime() > endOfPeriod && breakList.size() == 0)));

            // No break found: only complete the last day ...
            if (breakList.size() == 0) {
                // With no break at all, the last day is completed and the remaining shifts are not
                // examined.
                return extendLastActivityToDayEnd(retVal);
            }

            if (i >= activities.size()) {
                // We always have a break at the end, force it here ...
                retVal = extendLastActivityToDayEnd(retVal);
                activityItem = ((ActivityItem)retVal.get(retVal.size() - 1));
                if (activityItem.isRest() && activityItem.getDuration() >= BREAK_DURATION) {
                    breakList.add(new Integer(retVal.size() - 1));
                }

            }

            // Breaks are tried from the latest back to the earliest. The first one that
            // applyBreakRule accepts gives the index where this shift ends.
            lastBreakToBeChecked = breakList.size() - 1;

            // Find out an corresponding break in the breakList corresponding to an break rule ...
            lastBreakCounter = lastBreakToBeChecked;
            startOfShift = -1;
            while (lastBreakCounter >= 0 && startOfShift < 0) {
                startOfShift = applyBreakRule(activities, breakList, endOfPeriod, lastBreakCounter);
                lastBreakCounter--;
            }

            // If we haven't found an appropriate one in the list, find an compromise.
            if (startOfShift < 0 && lastBreakToBeChecked >= 0) {
                // When no break passes the rules, the latest break ends the shift. Every listed
                // break is at least 3 h long, so isSplitRest ends up true exactly when an earlier
                // break exists, and each earlier break is marked as break type 1.
                startOfShift = (Integer)breakList.get(lastBreakToBeChecked);
                isSplitRest = false;
                for (int k = lastBreakToBeChecked - 1; k >= 0; k--) {
                    activityItem = ((ActivityItem)activities.get((Integer)breakList.get(k)));
                    isSplitRest = activityItem.getDuration() >= BREAK_DURATION;
                    if (isSplitRest)
                        activityItem.setBreakType(1);
                }
                ((ActivityItem)activities.get(startOfShift)).setEndOfShift(true, isSplitRest);
            }

            lastBreakToBeChecked++;
            endOfPeriod = 0xffffffffL;

            //check the next shift...
        } while (++startOfShift > 0 && startOfShift < activities.size());

        return retVal;
    }

    /**
     * Completes the last shift to a full 24 hour period and marks its end.
     */
    private ArrayList extendLastActivityToDayEnd(ArrayList activityStream) {
        // Pads the list so that the time from the reference item's end to the last end is a whole
        // number of days, and marks the last item as end of shift. The list must contain a
        // non-rest item or an earlier end of shift; applyShiftRules only calls this after checking
        // for that.
        ActivityItem lastActivity = (ActivityItem)activityStream.get(activityStream.size() - 1);

        // start with the last EOS ...
        int i = activityStream.size() - 1;
        for (; i >= 0; i--) {
            if (((ActivityItem)activityStream.get(i)).isEndOfShift())
                break;
        }

        // no end of shift founded ...
        if (i < 0) {
            // start now with the first non-rest item ...
            for (i = 0; ((ActivityItem)activityStream.get(i)).isRest(); i++) {
            }
        }

        // Complete this day to 24 hours ...
        long duration = lastActivity.getEndTime() - ((ActivityItem)activityStream.get(i)).getEndTime();

        //handle split rest on the end of 24 hour period
        boolean found = false;
        // Only the first rest of at least 3 h after the reference item is marked as a split break.
        boolean endOfShiftBySplit = false;
        for (i++; i < activityStream.size() && !found; i++) {
            if (((ActivityItem)activityStream.get(i)).isRest()
                            && ((ActivityItem)activityStream.get(i)).getDuration() >= BREAK_DURATION) {
                found = true;
                ((ActivityItem)activityStream.get(i)).setBreakType(1);
                endOfShiftBySplit = true;
            }
        }

        // A trailing rest is stretched. Otherwise a new rest item covers the padding.
        if (lastActivity.isRest())
            lastActivity.setEndTime(lastActivity.getEndTime() + (86400 - (duration % 86400)));
        else
            activityStream.add(new ActivityItem(lastActivity.getEndTime(), lastActivity.getEndTime() + (86400 - (duration % 86400)),
                            ACTIVITY_REST));

        ((ActivityItem)activityStream.get(activityStream.size() - 1)).setEndOfShift(true, endOfShiftBySplit); //mark end of shift for rest /break rule

        return activityStream;
    }

    /**
     * Marks every item from the first one ending at or after a ferry's start, up to the first one
     * starting at or after its end. Items only partly inside the ferry are marked whole, not
     * split. i carries over between ferries, so each item is scanned once.
     */
    private ArrayList applyFerryItems(ArrayList activities) {
        FerryItem item;
        Iterator it = ferryItems.iterator();
        int i = 0;

        // Mark all activities within a ferry period ...
        while (it.hasNext()) {
            item = (FerryItem)it.next();

            // Find corresponding activity ...
            for (; i < activities.size(); i++) {
                if (((ActivityItem)activities.get(i)).getEndTime() >= item.startTime)
                    break;
            }

            // Replace activities with ferry activities ...
            for (; i < activities.size(); i++) {
                if (((ActivityItem)activities.get(i)).getStartTime() >= item.endTime)
                    break;
                ((ActivityItem)activities.get(i)).setFerry(item.startTime, item.endTime);
            }
        }

        return activities;
    }

    /**
     * Looks only at crew items from index 1 on. A crew item inside a ferry run sets the whole
     * contiguous run to (1, 1) and continues after it. Otherwise, if the next crew item starts at
     * most 600 s after this one ends, the items between them are set to (0, 1). Example: crew ends
     * at 10:00, the next crew starts at 10:05, 300 ≤ 600, so the items in between change.
     */
    private ArrayList mergeShortGaps(ArrayList retVal) {
        // less that two items could not be merged ...
        if (retVal.size() <= 1)
            return retVal;

        ActivityItem activityItem;
        ActivityItem beforeActivityItem;

        int k;

        for (int i = 1; i < retVal.size(); i++) {

            if (((ActivityItem)retVal.get(i)).isCrew()) {
                // set all items of the ferry sequence containing this item
                if (((ActivityItem)retVal.get(i)).isFerry()) {
                    k = i - 1;
                    for (; k >= 0; k--) {
                        if (!((ActivityItem)retVal.get(k)).isFerry()) {
                            break;
                        }
                    }

                    k++;
                    while (k < retVal.size() && ((ActivityItem)retVal.get(k)).isFerry()) {
                        ((ActivityItem)retVal.get(k)).setCardStateAndDrivingType(1, 1);
                        k++;
                    }
                    // The loop's i++ then resumes just after the ferry run.
                    i = k - 1;
                } else {
                    k = i + 1;
                    while (k < retVal.size()) {
                        // Find next crew item ...
                        if (((ActivityItem)retVal.get(k)).isCrew())
                            break;
                        k++;
                    }

                    if (k < retVal.size()) {
                        beforeActivityItem = ((ActivityItem)retVal.get(k));
                        activityItem = ((ActivityItem)retVal.get(i));

                        if (beforeActivityItem.getStartTime() - activityItem.getEndTime() <= 10 * 60) {
                            // Set for all remaining activities to other person for this driving phase ...
                            k--;
                            for (; k > i; k--) {
                                ((ActivityItem)retVal.get(k)).setCardStateAndDrivingType(0, 1);
                            }
                        }
                    }
                }
            }
        }
        return retVal;
    }

    /**
     * Pairs the out-of-scope entries in set order as start and end. A lone last entry is paired
     * with itself. Parts of items inside a period get outOfScopeActivityType, and items crossing a
     * border are split there. Example: WORK 08–18 with a period 10–12 becomes WORK 08–10, the
     * out-of-scope type 10–12 and WORK 12–18.
     */
    private void applyOutOfScope(ArrayList retVal) {
        long startOfOutOfScope = 0;
        long endOfOutOfScope = 0xffffffffL;
        ActivityItem activityItem;

        Iterator it = outOfScopeItems.iterator();
        int i = 0;

        // For all out of scope periods ...
        if (it.hasNext() && outOfScopeEnabled) {
            do {
                startOfOutOfScope = ((OutOfScopeItem)it.next()).time;
                // Two entries are consumed per pass, which is why readSpecificConditions drops a
                // leading close entry.
                endOfOutOfScope = it.hasNext() ? ((OutOfScopeItem)it.next()).time : startOfOutOfScope;

                // Find corresponding activity ...
                for (; i < retVal.size() && ((ActivityItem)retVal.get(i)).getEndTime() < startOfOutOfScope; i++) {
                }

                // Split all activities, because we have now the corresponding start and end of out of scope ...
                while (i < retVal.size() && ((ActivityItem)retVal.get(i)).getStartTime() < endOfOutOfScope) {
                    // Pieces inserted at i + 1 are visited next. They either lie inside the period
                    // and keep the out-of-scope type, or start at endOfOutOfScope and end the
                    // loop.
                    activityItem = ((ActivityItem)retVal.get(i));
                    if (activityItem.getStartTime() >= startOfOutOfScope) {
                        if (activityItem.getEndTime() <= endOfOutOfScope) {
                            // Set the item to the correspondent type ...
                            activityItem.setActivityType(outOfScopeActivityType);
                        } else {
                            // Split the activity item ...
                            retVal.add(i + 1, new ActivityItem(endOfOutOfScope, activityItem.getEndTime(), activityItem.getActivityType()));
                            activityItem.setEndTime(endOfOutOfScope);
                            activityItem.setActivityType(outOfScopeActivityType);
                        }
                    } else {
                        if (activityItem.getEndTime() <= endOfOutOfScope) {
                            // activityItem between endOfOutOfScope and startOfOutOfScope
                            retVal.add(i + 1, new ActivityItem(startOfOutOfScope, activityItem.getEndTime(),
                                            outOfScopeActivityType));
                            activityItem.setEndTime(startOfOutOfScope);
                        } else {
                            // Split the activity item ...
                            ActivityItem item1 = new ActivityItem(startOfOutOfScope, endOfOutOfScope,
                                            outOfScopeActivityType);
                            ActivityItem item2 = new ActivityItem(endOfOutOfScope, activityItem.getEndTime(),
                                            activityItem.getActivityType());

                            activityItem.setEndTime(startOfOutOfScope);

                            retVal.add(i + 1, item1);
                            retVal.add(i + 2, item2);
                        }
                    }
                    i++;
                }

            } while (it.hasNext());
        }
    }

    /**
     * Logs each element's toString at FINE. The ferry set is logged with it as well.
     */
    private void logActivities(Collection retVal) {
        if (LOG.getLevel() == Level.FINE) {
            Iterator it = retVal.iterator();
            while (it.hasNext()) {
                LOG.log(Level.FINE, it.next().toString());
            }
        }
    }

    /**
     * Logs shift spans as the start of the first item, then each end-of-shift time and the start
     * of the item after it, in UTC.
     */
    private void logActivityTimeline(ArrayList retVal) {

        if (retVal.size() == 0) {
            return;
        }

        if (LOG.getLevel() == Level.FINE) {
            int i = 0;
            DateFormat df = SimpleDateFormat.getDateTimeInstance();
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            boolean newLine = true;

            LOG.log(Level.FINE, df.format(new Date(((ActivityItem)retVal.get(i)).getStartTime() * 1000L)) + " - ");
            for (; i < retVal.size(); i++) {
                if (((ActivityItem)retVal.get(i)).isEndOfShift()) {
                    LOG.log(Level.FINE, df.format(new Date(((ActivityItem)retVal.get(i)).getEndTime() * 1000L)) + "\n");
                    if (i + 1 < retVal.size()) {
                        LOG.log(Level.FINE,
                                df.format(new Date(((ActivityItem)retVal.get(i + 1)).getStartTime() * 1000L)) + " - ");
                    }
                    newLine = !newLine;
                }
            }
        }
    }
}
