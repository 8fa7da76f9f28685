/*
 * Finds daily and weekly rest breaches in a driver's activity list and adds them to the inherited
 * breaches set. collectShifts cuts the activities into shifts. Each shift ends at an end-of-shift
 * activity whose duration is the rest that follows it. It also marks one rest per six-day window
 * as a weekly rest through isNewShift. check walks the shifts twice: first for daily rest, passing
 * a running count of reduced rests through checkReducedDailyRest, then for weekly rest and the
 * compensation of reduced weekly rests. Both passes end in addBreach, which turns a breach type
 * and a rest duration into a coded, translated BreachItem.
 */
package de.garnetec.keytool.modules.breach.checking.eu.processing;

import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.modules.breach.checking.common.ActivityItem;
import de.garnetec.keytool.modules.breach.checking.common.BreachItem;
import de.garnetec.keytool.modules.breach.common.InspectionConfig;
import de.garnetec.keytool.modules.breach.resources.TranslationBreach;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * Check for daily and weekly rest periods (821, 822, 851, 862, 863).
 */
public class CheckForDailyRestTimes extends CheckForBreaches {

    /** Tolerance for daily rest periods in seconds. */
    private long dailyRestTolerance = 300;
    /** Tolerance for weekly rest periods in seconds (default 2 hours). */
    private long weeklyRestTolerance = 7200;

    /**
     * Create the check-object.
     * 
     * @param activities
     *            The list of activities from the drivers card
     * @param translation
     *            The translations from the gui
     * @param breachList
     *            The list of breaches
     * @param exceptionList
     *            The list of exemptions
     * @param inspectionConfig
     *            Configuration parameters
     */
    public CheckForDailyRestTimes(ArrayList activities,
            Translation translation, TreeSet breachList, TreeSet exceptionList,
            InspectionConfig inspectionConfig) {
        super(activities, translation, breachList, exceptionList, inspectionConfig);
        // The configured tolerances replace the field defaults. Both are seconds added to a
        // measured rest before it is compared with a limit, so a larger value lets shorter rests
        // pass.
        dailyRestTolerance = inspectionConfig.getDailyRestTime();
        weeklyRestTolerance = inspectionConfig.getWeeklyRestTime();
    }

    /**
     * Collects the shifts from the activities and marks the longest rest of
     * each week as weekly rest.
     *
     * @return List of shifts
     */
    private ArrayList collectShifts() {
        int i = 0;
        long startOfShift = 0;
        long startOfWeek = 0;
        long endOfWeek = 0;
        long longestWeeklyRestDuration = 0;
        int longestWeeklyRestIdx = 0;

        // find first activity in scope
        for (; i < this.activities.size() && ((ActivityItem) this.activities.get(i)).isOutOfScope(); i++) {
            // empty
        }

        // Stays empty when every activity is out of scope; check then finds no shifts and adds no
        // breach.
        ArrayList shiftTimes = new ArrayList();
        if (i >= this.activities.size()) {
            return shiftTimes;
        }

        // The first in-scope activity opens both the first shift and the first week window, which
        // spans 518400 s (6 days) from that start. Activities after this point are not filtered by
        // scope again.
        startOfShift = ((ActivityItem) this.activities.get(i)).getStartTime();
        startOfWeek = startOfShift;
        // six days
        endOfWeek = startOfWeek + 518400L;

        // AND-ed over every activity since the last shift end, so isBreakRest is true only when
        // all activities of that shift are team driving; it is reset to true after each shift.
        boolean isTeamDriving = true;
        for (; i < this.activities.size(); i++) {
            ActivityItem activityItem = (ActivityItem) this.activities.get(i);
            isTeamDriving &= activityItem.isTeamDriving();

            if (activityItem.isEndOfShift()) {

                final Shifts shift = new Shifts();
                shift.startTime = startOfShift;
                shift.endTime = activityItem.getEndTime();
                // The closing activity's duration is the rest carried at the end of the shift, and
                // it is the value later compared for both daily and weekly rest.
                shift.carriedTime = activityItem.getDuration();
                shift.isBreakRest = isTeamDriving;
                shift.currentActivity = activityItem;
                startOfShift = shift.endTime;

                // Shifts that start inside the window compete for the weekly rest, and with >= a
                // later rest of equal length wins. Example: a window from t0 holds rests of 40000
                // and 90000 s; a shift starting at t0 + 520000 falls outside, so the 90000 s rest
                // is marked and the next window starts at its end.
                if (shift.startTime <= endOfWeek) {
                    if (shift.carriedTime >= longestWeeklyRestDuration) {
                        longestWeeklyRestDuration = shift.carriedTime;
                        longestWeeklyRestIdx = shiftTimes.size();
                    }
                } else {
                    // new week: mark the longest rest of the previous week
                    // and start the next week after it
                    ((Shifts) shiftTimes.get(longestWeeklyRestIdx)).isNewShift = true;
                    startOfWeek = ((Shifts) shiftTimes.get(longestWeeklyRestIdx)).endTime;
                    endOfWeek = startOfWeek + 518400L;
                    // The shift that opened the new window becomes its first weekly-rest
                    // candidate. Only windows closed by a later shift get a mark, so the longest
                    // rest of the last window is not flagged by this loop.
                    longestWeeklyRestDuration = shift.carriedTime;
                    longestWeeklyRestIdx = shiftTimes.size();
                }

                isTeamDriving = true;
                shiftTimes.add(shift);
            }
        }

        return shiftTimes;
    }

    /**
     * Execute the check. This check triggers breaches of types: 1, 4, 7, 10, 13,
     * 161, 162
     */
    @Override
    public void check() {
        if (this.activities.size() == 0) {
            return;
        }

        ArrayList shiftTimes = collectShifts();

        // Daily rest period (breach types 1, 4, 7, 10)
        int i = 0;
        long border = 0;
        long restDuration = 0;
        int cntReducedDailyRest = 0;
        Shifts shift = null;
        for (; i < shiftTimes.size(); i++) {
            shift = (Shifts) shiftTimes.get(i);
            ActivityItem activityItem = shift.currentActivity;
            // The border is 30 h (108000 s) after the shift start when the rest is not a special
            // rest or the whole shift was team driving, and 24 h (86400 s) otherwise. It is the
            // limit handed to getCountedDuration.
            if (activityItem.isNotSpecialRest() || shift.isBreakRest) {
                border = shift.startTime + 108000L;
            } else {
                border = shift.startTime + 86400L;
            }
            // Every shift but the last is checked; the last one only if it ends before its border.
            // Breaches are dated 24 h after the shift start.
            if (i < shiftTimes.size() - 1 || shift.endTime < border) {
                restDuration = shift.getCountedDuration(border);

                cntReducedDailyRest = checkReducedDailyRest(restDuration,
                        activityItem, cntReducedDailyRest, shift.startTime
                                + 86400L);
            }

            // After a weekly rest the count of reduced daily rests starts again at zero. The reset
            // follows the check, so the rest that closes the week is still counted against the old
            // run.
            if (shift.isNewShift) {
                cntReducedDailyRest = 0;
            }
        }

        // Weekly rest period (breach types 13, 161, 162)
        i = 0;
        // Starts true, so the first weekly rest in the data may be reduced without raising breach
        // 162.
        boolean reducedAllowed = true;
        for (; i < shiftTimes.size(); i++) {
            shift = (Shifts) shiftTimes.get(i);
            if (shift.isNewShift) {
                // A weekly rest is full when it plus the tolerance reaches 45 h (162000 s). Below
                // 24 h (86400 s) it is breach 13; between the two it is reduced and needs
                // compensation.
                if (shift.carriedTime + this.weeklyRestTolerance < 162000L) {
                    if (reducedAllowed) {
                        if (shift.carriedTime + this.weeklyRestTolerance < 86400L) {
                            addBreach(13, shift.startTime,
                                    shift.carriedTime);
                        } else {
                            boolean finish = false;
                            int k = i + 1;
                            // Example: a 36 h rest (129600 s) leaves 32400 s missing, which one
                            // later rest must carry above its own minimum.
                            long missingTime = 162000L
                                    - shift.carriedTime;

                            // compensation ends four weeks after the Monday
                            // of the week in which the reduced rest ended
                            long endOfCompensation = 0;
                            // Moves a UTC calendar to Monday 00:00 of the week containing the
                            // rest's end, then adds 28 days (2419200 s) as the compensation
                            // deadline. Which Monday set(DAY_OF_WEEK) picks follows the calendar's
                            // first day of week, taken from the default locale.
                            GregorianCalendar gc = new GregorianCalendar();
                            gc.setTimeZone(TimeZone.getTimeZone("UTC"));
                            gc.setTimeInMillis(shift.endTime * 1000L);
                            gc.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                            gc.set(Calendar.HOUR_OF_DAY, 0);
                            gc.set(Calendar.MINUTE, 0);
                            gc.set(Calendar.SECOND, 0);
                            endOfCompensation = gc.getTimeInMillis() / 1000;

                            long compensationTime = 0;
                            long unusedPartOfRestTime = Long.MAX_VALUE;
                            int compensationIdx = -1;
                            endOfCompensation += 2419200L;

                            // Scans later shifts until one starts at or after the deadline or is
                            // already marked isCrew. A rest already used for one compensation
                            // therefore stops the search for the next.
                            for (; k < shiftTimes.size() && !finish; k++) {
                                Shifts tempShift = (Shifts) shiftTimes.get(k);
                                ActivityItem activityItem = tempShift.currentActivity;

                                if (tempShift.startTime < endOfCompensation
                                        && !tempShift.isCrew) {
                                    // The surplus is the rest counted up to the deadline minus
                                    // that rest's own minimum: 45 h for a weekly rest, 9 h for a
                                    // single driver, and 11 h otherwise.
                                    compensationTime = tempShift
                                            .getCountedDuration(endOfCompensation);
                                    if (tempShift.isNewShift) {
                                        compensationTime -= 162000L;
                                    } else if (activityItem.isSingleDriver()) {
                                        compensationTime -= 32400L;
                                    } else {
                                        compensationTime -= 39600L;
                                    }
                                    // Among the rests whose surplus covers the missing time, the
                                    // one with the smallest leftover is kept; on a tie the earlier
                                    // shift stays.
                                    if (compensationTime - missingTime >= 0) {
                                        if (unusedPartOfRestTime > compensationTime
                                                - missingTime) {
                                            unusedPartOfRestTime = compensationTime
                                                    - missingTime;
                                            compensationIdx = k;
                                        }
                                    }
                                } else {
                                    finish = true;
                                }
                            }
                            // The breach is raised only when no compensating rest was found and
                            // the data reach past the deadline; if the data end earlier, the case
                            // stays open.
                            if (compensationIdx < 0) {
                                if (endOfCompensation <= ((Shifts) shiftTimes
                                        .get(shiftTimes.size() - 1)).endTime) {
                                    addBreach(161,
                                            shift.startTime, shift.carriedTime);
                                }
                            } else {
                                // Marking the chosen rest isCrew keeps it from compensating
                                // another reduced weekly rest, because the search above stops when
                                // it reaches it.
                                if (compensationIdx >= 0) {
                                    ((Shifts) shiftTimes.get(compensationIdx)).isCrew = true;
                                }
                            }
                        }
                    } else {
                        // A second reduced weekly rest with no full rest between them is breach
                        // 162.
                        addBreach(162, shift.startTime,
                                shift.carriedTime);
                    }
                }
                // Uses the raw duration without tolerance. A rest that passed only because of the
                // tolerance still counts as reduced for the next weekly rest.
                reducedAllowed = shift.carriedTime >= 162000L;
            }
        }
        // Ende Weekly-Check
    }

    /**
     * Check shift time if it is broken because of reduced daily rest time.
     * 
     * @param restDuration
     *            The rest duration in seconds
     * @param activityItem
     *            The activity (type of rest)
     * @param cntReducedDailyRest
     *            Counter for reduced daily rest periods since the last weekly
     *            rest
     * @param endOfShift
     *            End of shift in seconds
     * @return new count of reduced daily rest periods for the shift time in test
     */
    private int checkReducedDailyRest(final long restDuration,
            final ActivityItem activityItem, int cntReducedDailyRest,
            final long endOfShift) {
        // Check reduced daily rest
        if (restDuration + this.dailyRestTolerance < 32400L) {
            // below reduced daily rest
            if (activityItem.isTeamDriving()) {
                // Below 9 h (32400 s), tolerance included, team and single drivers get their own
                // breach types at once. Other drivers get breach 4 for the first four such rests
                // since the last weekly rest, and breach 1 after that.
                addBreach(10, endOfShift, restDuration);
            } else if (activityItem.isSingleDriver()) {
                // no reduced rest period for a single driver
                addBreach(7, endOfShift, restDuration);
            } else {
                // normal driver
                if (cntReducedDailyRest < 4) {
                    cntReducedDailyRest++;
                    addBreach(4, endOfShift,
                            restDuration);
                } else {
                    addBreach(1, endOfShift, restDuration);
                }
            }
        } else {
            // Check normal daily rest
            if (restDuration + this.dailyRestTolerance < 39600L
                    && !activityItem.isNotSpecialRest() && !activityItem.isTeamDriving()
                    && !activityItem.isSingleDriver()) {
                // Between 9 h and 11 h (39600 s), for rests that are not special and not team or
                // single driving, the first three are allowed and only counted. From the fourth
                // on, each one is breach 1. Example with tolerance 300: a 32200 s rest becomes
                // 32500, passes the first test and lands here.
                if (cntReducedDailyRest < 3) {
                    cntReducedDailyRest++;
                } else {
                    addBreach(1, endOfShift, restDuration);
                }
            }
        }

        // The updated count goes back to check, which carries it across shifts until the next
        // weekly rest.
        return cntReducedDailyRest;
    }

    /**
     * Add a breach to the breach list for later display in drivers card.
     * 
     * @param breachType Breach type (1, 4, 7, 10, 13, 161, 162).
     * @param utcBreachTime Breach start time in UTC seconds.
     * @param duration Rest duration in seconds.
     */
    private void addBreach(final int breachType, final long utcBreachTime,
            final long duration) {
        String code = "";
        String shortDescr = "";
        String title = "";
        String description = "";

        // Picks a code from the breach type and the duration band. Example: type 13 with 75000 s
        // falls in [72000, 79200) and gives D14. In every case the title and description come from
        // the first band's keys.
        switch (breachType) {
        case 162:
            // 863 (2)
            if (duration >= 151200L &&
                    duration < 162000L) {
                code = "D16";
                shortDescr = TranslationBreach.translate("D16_863_2_SHORT");
            } else if (duration >= 129600L &&
                    duration < 151200L) {
                code = "D17";
                shortDescr = TranslationBreach.translate("D17_863_2_SHORT");
            } else {
                code = "D18";
                shortDescr = TranslationBreach.translate("D18_863_2_SHORT");
            }
            title = TranslationBreach.translate("D16_863_2_TITLE");
            description = TranslationBreach.translate("D16_863_2_DESCR");
            break;
        case 13:
            // 862
            if (duration >= 79200L &&
                    duration < 86400L) {
                code = "D13";
                shortDescr = TranslationBreach.translate("D13_862_SHORT");
            } else if (duration >= 72000L &&
                    duration < 79200L) {
                code = "D14";
                shortDescr = TranslationBreach.translate("D14_862_SHORT");
            } else {
                code = "D15";
                shortDescr = TranslationBreach.translate("D15_862_SHORT");
            }
            title = TranslationBreach.translate("D13_862_TITLE");
            description = TranslationBreach.translate("D13_862_DESCR");
            break;
        case 161:
            // 863 (1)
            if (duration >= 151200L &&
                    duration < 162000L) {
                code = "D16";
                shortDescr = TranslationBreach.translate("D16_863_1_SHORT");
            } else if (duration >= 129600L &&
                    duration < 151200L) {
                code = "D17";
                shortDescr = TranslationBreach.translate("D17_863_1_SHORT");
            } else {
                code = "D18";
                shortDescr = TranslationBreach.translate("D18_863_1_SHORT");
            }
            title = TranslationBreach.translate("D16_863_1_TITLE");
            description = TranslationBreach.translate("D16_863_1_DESCR");
            break;
        case 7:
            // 822
            if (duration >= 28800L &&
                    duration < 32400L) {
                code = "D7";
                shortDescr = TranslationBreach.translate("D7_822_SHORT");
            } else if (duration >= 25200L &&
                    duration < 28800L) {
                code = "D8";
                shortDescr = TranslationBreach.translate("D8_822_SHORT");
            } else {
                code = "D9";
                shortDescr = TranslationBreach.translate("D9_822_SHORT");
            }
            title = TranslationBreach.translate("D7_822_TITLE");
            description = TranslationBreach.translate("D7_822_DESCR");
            break;
        case 4:
            // 822
            if (duration >= 28800L &&
                    duration < 32400L) {
                code = "D4";
                shortDescr = TranslationBreach.translate("D4_822_SHORT");
            } else if (duration >= 25200L &&
                    duration < 28800L) {
                code = "D5";
                shortDescr = TranslationBreach.translate("D5_822_SHORT");
            } else {
                code = "D6";
                shortDescr = TranslationBreach.translate("D6_822_SHORT");
            }
            title = TranslationBreach.translate("D4_822_TITLE");
            description = TranslationBreach.translate("D4_822_DESCR");
            break;
        // Takes type 1 and any value not listed. Case 10 below still matches 10, because a switch
        // jumps straight to the matching label.
        default:
            // 821 (type 1)
            if (duration >= 36000L &&
                    duration < 39600L) {
                code = "D1";
                shortDescr = TranslationBreach.translate("D1_821_SHORT");
            } else if (duration >= 30600L &&
                    duration < 36000L) {
                code = "D2";
                shortDescr = TranslationBreach.translate("D2_821_SHORT");
            } else {
                code = "D3";
                shortDescr = TranslationBreach.translate("D3_821_SHORT");
            }
            title = TranslationBreach.translate("D1_821_TITLE");
            description = TranslationBreach.translate("D1_821_DESCR");
            break;
        case 10:
            // 851
            if (duration >= 28800L &&
                    duration < 32400L) {
                code = "D10";
                shortDescr = TranslationBreach.translate("D10_851_SHORT");
            } else if (duration >= 25200L &&
                    duration < 28800L) {
                code = "D11";
                shortDescr = TranslationBreach.translate("D11_851_SHORT");
            } else {
                code = "D12";
                shortDescr = TranslationBreach.translate("D12_851_SHORT");
            }
            title = TranslationBreach.translate("D10_851_TITLE");
            description = TranslationBreach.translate("D10_851_DESCR");
            break;
        }

        // Only the duration is passed in; the other time values are zero.
        shortDescr = BreachItem.replaceTimePlaceholders(shortDescr, duration, 0L, 0L, 0L, 0L, false);
        BreachItem breachItem = new BreachItem(utcBreachTime, code, title,
                shortDescr, description);
        // The result goes into the inherited breaches set; nothing is returned.
        this.breaches.add(breachItem);
    }

}
