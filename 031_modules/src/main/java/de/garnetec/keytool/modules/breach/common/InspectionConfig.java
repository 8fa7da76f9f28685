/*
 * Holds the numeric limits, periods and switches that the Breach module's inspection uses, and
 * converts them to and from java.util.Properties under fixed string keys. A Properties instance
 * comes in through the public constructor, which parses each key or falls back to a built-in
 * default, and goes out through toProperties. defaultProperties runs the same conversion on an
 * instance that has only its field initializer values. Two boolean switches each choose whether a
 * check is measured by duration or by distance, and that choice decides which key of a pair gets
 * written. resetToDefaults restores groups of fields chosen by a bit mask, while clone, equals and
 * hashCode all work over the same set of fields.
 */
package de.garnetec.keytool.modules.breach.common;

import java.util.Properties;

/**
 * Helper class to hold application configuration for the Breach module.
 * 
 */
public class InspectionConfig implements Cloneable {

    /**
     * These are the property keys that the constructor reads and toProperties writes. The string
     * values are what appear in the Properties data, so changing a string makes the constructor
     * miss keys written under the old string and fall back to its defaults.
     */
    public static final String unnormalAccelerationKey = "unnormal_acceleration";

    public static final String activityTypeKey = "activity_type";

    public static final String distanceActivityTypeCheckingKey = "distance_activity_type_checking";

    public static final String durationActivityTypeCheckingKey = "duration_activity_type_checking";

    public static final String continousDrivingTimeKey = "continous_driving_time";

    public static final String continousRestTimeKey = "continous_rest_time";

    public static final String dailyDrivingTimeKey = "daily_driving_time";

    public static final String dailyRestTimeKey = "daily_rest_time";

    public static final String dataIntegrityErrorKey = "data_integrity_error";

    public static final String doubleWeeklyDrivingTimeKey = "double_weekly_driving_time";

    public static final String motionDataErrorKey = "motion_data_error";

    public static final String thresholdOverspeedingKey = "threshold_overspeeding";

    public static final String distanceOverspeedCheckingKey = "distance_overspeed_checking";

    public static final String durationOverspeedCheckingKey = "duration_overspeed_checking";

    public static final String periodOfTimeAdjustmentsKey = "period_of_timeadjustments";

    public static final String periodOfCalibrationsKey = "period_of_calibrations";

    public static final String powerSupplyInterruptionKey = "power_supply_interruption";

    public static final String noOfCalibrationsKey = "no_of_calibrations";

    public static final String securityBreachKey = "security_breach";

    public static final String noOfTimeAdjustmentsKey = "no_of_timeadjustments";

    public static final String weeklyDrivingTimeKey = "weekly_driving_time";

    public static final String weeklyRestTimeKey = "weekly_rest_time";

    public static final String useSwissModeKey = "use_swiss_mode";

    // Period of events/faults for regulation and VDO type
    public static final String periodEventsFaultsKey = "period_events_faults";

    // Period of event 8
    public static final String periodeEventEightKey = "periode_event_eight";

    /**
     * Bit flags for resetToDefaults. Each uses a separate bit, so they can be combined with |. For
     * example, maskBasic | maskTimes is 1 | 4 = 5, which resets those two groups and leaves the
     * overspeed fields as they are.
     */
    protected static final int maskBasic = 1;
    protected static final int maskOverspeed = 2;
    protected static final int maskTimes = 4;

    /**
     * Each initializer parses a decimal string, so the field starts at that number (here 10).
     * These starting values are the defaults a privately constructed instance carries. The same
     * numbers are repeated as fallbacks in the Properties constructor and as targets in
     * resetToDefaults, so changing a default means changing it in each of those places.
     */
    private int unnormalAcceleration = Integer.parseInt("10");

    private int activityDistance = Integer.parseInt("500");

    private long activityDuration = Long.parseLong("120");

    private int activityType = Integer.parseInt("3");

    private int dataIntegrityErrors = Integer.parseInt("0");

    private int motionDataErrors = Integer.parseInt("0");

    private int internalFaults = Integer.parseInt("0");

    private int powerSupplyBreaches = Integer.parseInt("0");

    private int securityBreaches = Integer.parseInt("0");

    private int timeAdjustments = Integer.parseInt("2");

    private int vehicleMotionErrors = Integer.parseInt("0");

    private int imsErrors = Integer.parseInt("0");

    private long continousDrivingTime = Long.parseLong("300");

    private long continousRestTime = Long.parseLong("300");

    private long dailyDrivingTime = Long.parseLong("900");

    private long dailyRestTime = Long.parseLong("300");

    private long doubleWeeklyDrivingTime = Long.parseLong("7200");

    /**
     * Chooses whether activityDuration or activityDistance is in effect. toProperties writes only
     * the chosen one, and the Properties constructor sets this flag according to which of the two
     * keys it finds.
     */
    private boolean activityTimeCheck = true; // true: duration of activity;

    // false: distance

    private boolean overspeedingTimeCheck = true; // true: duration of

    // overspeding; false: distance

    private int thresholdOverspeeding = Integer.parseInt("90");

    /**
     * Used only when overspeedingTimeCheck is false. toProperties leaves it out otherwise, so
     * after a round trip through Properties it returns to 500.
     */
    private int overspeedingDistance = Integer.parseInt("500");

    private int overspeedingBreaches = Integer.parseInt("1");

    private long overspeedingPeriod = Long.parseLong("120");

    private long calibrationPeriod = Long.parseLong("180");

    private long timeAdjustmentPeriod = Long.parseLong("7");

    // Period of events/faults for regulation type
    private long eventsFaultsRegPeriod = Long.parseLong("63072000");

    // Period of events/faults for VDO type
    private long eventsFaultsVdoPeriod = Long.parseLong("63072000");

    // Period of events/faults for regulation type
    private long eventsFaultsRegTypePeriod = Long.parseLong("1");

    // Period of events/faults for VDO type
    private long eventsFaultsVdoTypePeriod = Long.parseLong("1");

    private int calibrations = Integer.parseInt("2");

    // TODO: What are the proper default values?
    private long weeklyDrivingTime = Long.parseLong("3600");

    private long weeklyRestTime = Long.parseLong("7200");

    /**
     * Stored under the literal key replacement_activity rather than a named constant. It is reset
     * to 4 by the maskTimes group of resetToDefaults, together with outOfScopeHandling.
     */
    private int replacementActivity = Integer.parseInt("4");

    private int outOfScopeHandling = Integer.parseInt("0");

    private long event8Period = Long.parseLong("5");

    /**
     * deltaK and deltaL are read from the literal keys deltak and deltal and take part in clone,
     * equals and hashCode. resetToDefaults leaves both unchanged for every mask value.
     */
    private int deltaK = Integer.parseInt("6");

    private int deltaL = Integer.parseInt("2");

    /**
     * resetToDefaults leaves this flag unchanged with any mask, and the class offers no setter for
     * it, so its value comes only from the Properties constructor or from clone.
     */
    private boolean swissMode = false;

    /**
     * Build a new InspectionConfig instance with default values.
     */
    private InspectionConfig() {
        // No field is assigned here, so the new object carries exactly the initializer values.
        // defaultProperties and clone both start from this state, and clone then overwrites each
        // field.
        super();
    }

    /**
     * Return a Properties instance with the default configuration values.
     * 
     * @return Properties instance holding the default configuration.
     */
    public final static Properties defaultProperties() {
        // Both mode switches start true, so the result holds the duration keys for overspeed and
        // activity checking (each 120) and neither distance key.
        return (new InspectionConfig()).toProperties();
    }

    /**
     * Build a new InspectionConfig instance based on a given Properties
     * instance.
     * 
     * @param values
     *            Properties instance with the configuration values.
     */
    public InspectionConfig(Properties values) {
        // Each value is looked up with getProperty(key, fallback). A missing key yields the
        // fallback, but a key present with empty or non-numeric text reaches parseInt or parseLong
        // and throws NumberFormatException. A null values argument fails with a
        // NullPointerException on the first lookup.
        super();
        continousDrivingTime = Long.parseLong(values.getProperty(
                continousDrivingTimeKey, "300"));
        continousRestTime = Long.parseLong(values.getProperty(
                continousRestTimeKey, "300"));
        dailyDrivingTime = Long.parseLong(values.getProperty(
                dailyDrivingTimeKey, "900"));
        dailyRestTime = Long
                .parseLong(values.getProperty(dailyRestTimeKey, "300"));
        weeklyDrivingTime = Long.parseLong(values.getProperty(
                weeklyDrivingTimeKey, "3600"));
        doubleWeeklyDrivingTime = Long.parseLong(values.getProperty(
                doubleWeeklyDrivingTimeKey, "7200"));
        weeklyRestTime = Long.parseLong(values.getProperty(weeklyRestTimeKey,
                "7200"));
        securityBreaches = Integer.parseInt(values.getProperty(
                securityBreachKey, "0"));
        powerSupplyBreaches = Integer.parseInt(values.getProperty(
                powerSupplyInterruptionKey, "0"));
        dataIntegrityErrors = Integer.parseInt(values.getProperty(
                dataIntegrityErrorKey, "0"));
        motionDataErrors = Integer.parseInt(values.getProperty(
                motionDataErrorKey, "0"));
        // Several keys, such as this one, are written as string literals here and in toProperties
        // rather than as constants. Both spellings must stay identical for the value to survive a
        // round trip.
        internalFaults = Integer.parseInt(values.getProperty(
                "no_of_internal_fault", "0"));
        timeAdjustments = Integer.parseInt(values.getProperty(
                noOfTimeAdjustmentsKey, "2"));
        timeAdjustmentPeriod = Long.parseLong(values.getProperty(
                periodOfTimeAdjustmentsKey, "7"));
        eventsFaultsRegPeriod = Long.parseLong(values.getProperty(
                "period_events_faults_reg", "63072000"));
        eventsFaultsVdoPeriod = Long.parseLong(values.getProperty(
                "period_events_faults_vdo", "63072000"));
        eventsFaultsRegTypePeriod = Long.parseLong(values.getProperty(
                "period_type_events_faults_reg", "1"));
        eventsFaultsVdoTypePeriod = Long.parseLong(values.getProperty(
                "period_type_events_faults_vdo", "1"));
        calibrations = Integer.parseInt(values.getProperty(noOfCalibrationsKey,
                "2"));
        calibrationPeriod = Long.parseLong(values.getProperty(
                periodOfCalibrationsKey, "180"));
        unnormalAcceleration = Integer.parseInt(values.getProperty(
                unnormalAccelerationKey, "10"));
        thresholdOverspeeding = Integer.parseInt(values.getProperty(
                thresholdOverspeedingKey, "90"));
        overspeedingBreaches = Integer.parseInt(values.getProperty(
                "no_of_overspeedings", "1"));
        deltaK = Integer.parseInt(values.getProperty(
                "deltak", "6"));
        deltaL = Integer.parseInt(values.getProperty(
                "deltal", "2"));
        event8Period = Long.parseLong(values.getProperty(periodeEventEightKey,
                "5"));
        replacementActivity = Integer.parseInt(values.getProperty(
                "replacement_activity", "4"));
        outOfScopeHandling = Integer.parseInt(values.getProperty(
                "handle_out_of_scope", "0"));
        vehicleMotionErrors = Integer.parseInt(values.getProperty(
                "no_of_vehicle_motion", "0"));
        imsErrors = Integer.parseInt(values.getProperty("no_of_ims_error", "0"));

        // The two overspeed keys are read without fallbacks, so null means absent and an empty
        // string means present but blank. The three branches below turn that pair into one mode
        // and one value.
        String dummyTime = values
                .getProperty(durationOverspeedCheckingKey);
        String dummyDistance = values
                .getProperty(distanceOverspeedCheckingKey);
        // Both keys are present and at least one is blank, so this falls back to duration mode
        // with 120. Example: duration empty and distance 800 gives period 120 with the time check
        // on, and overspeedingDistance stays at 500.
        if (dummyTime != null && dummyDistance != null
                && (dummyTime.length() == 0 || dummyDistance.length() == 0)) {
            overspeedingPeriod = Long.parseLong("120");
            overspeedingTimeCheck = true;
        } else {
            // Reached when the duration key is missing or blank and the first case did not apply;
            // the distance key is then parsed with fallback 500. A Properties with neither key
            // ends here in distance mode with 500, although a default instance is in duration
            // mode. A blank distance key with no duration key throws NumberFormatException.
            if (dummyTime == null || dummyTime.length() == 0) {
                overspeedingDistance = Integer.parseInt(values.getProperty(
                        distanceOverspeedCheckingKey, "500"));
                overspeedingTimeCheck = false;
            } else {
                // The duration key has text, so it wins and any distance value is ignored.
                // Example: duration 60 and distance 800 give period 60 in duration mode, while
                // overspeedingDistance keeps 500.
                overspeedingPeriod = Long.parseLong(values.getProperty(
                        durationOverspeedCheckingKey, "120"));
                overspeedingTimeCheck = true;
            }
        }

        // activityType is read on its own. The activity pair that follows goes through the same
        // three cases as the overspeed pair, with 120 and 500 as its fallbacks.
        activityType = Integer.parseInt(values.getProperty(activityTypeKey, "3"));
        dummyTime = values
                .getProperty(durationActivityTypeCheckingKey);
        dummyDistance = values
                .getProperty(distanceActivityTypeCheckingKey);
        // Example: with only distance_activity_type_checking set to 300, this test fails because
        // the duration key is null. The next branch then parses 300 and selects distance mode.
        if (dummyTime != null && dummyDistance != null
                && (dummyTime.length() == 0 || dummyDistance.length() == 0)) {
            activityDuration = Long.parseLong("120");
            activityTimeCheck = true;
        } else {
            if (dummyTime == null || dummyTime.length() == 0) {
                activityDistance = Integer.parseInt(values.getProperty(
                        distanceActivityTypeCheckingKey, "500"));
                activityTimeCheck = false;
            } else {
                activityDuration = Long.parseLong(values.getProperty(
                        durationActivityTypeCheckingKey, "120"));
                activityTimeCheck = true;
            }
        }

        // Boolean.parseBoolean returns true only for the text true in any letter case. Any other
        // text, including the fallback FALSE, gives false.
        swissMode = Boolean.parseBoolean(values.getProperty(useSwissModeKey, "FALSE"));
    }

    /**
     * @return the unnormalAcceleration
     */
    public int getUnnormalAcceleration() {
        return unnormalAcceleration;
    }

    /**
     * @return the activityDistance
     */
    public int getActivityDistance() {
        // Returns the stored distance in either mode. isActivityTimeCheck tells whether this value
        // or getActivityDuration is the one toProperties writes.
        return activityDistance;
    }

    /**
     * @return the activityDuration
     */
    public long getActivityDuration() {
        return activityDuration;
    }

    /**
     * @return the activityType
     */
    public int getActivityType() {
        return activityType;
    }

    /**
     * @return the dataIntegrityErrors
     */
    public int getDataIntegrityErrors() {
        return dataIntegrityErrors;
    }

    /**
     * @return the internalFaults
     */
    public int getInternalFaults() {
        return internalFaults;
    }

    /**
     * @return the motionDataErrors
     */
    public int getMotionDataErrors() {
        return motionDataErrors;
    }

    /**
     * @return the powerSupplyBreaches
     */
    public int getPowerSupplyBreaches() {
        return powerSupplyBreaches;
    }

    /**
     * @return the securityBreaches
     */
    public int getSecurityBreaches() {
        return securityBreaches;
    }

    /**
     * @return the timeAdjustments
     */
    public int getTimeAdjustments() {
        return timeAdjustments;
    }

    /**
     * @return the vehicleMotionErrors
     */
    public int getVehicleMotionErrors() {
        return vehicleMotionErrors;
    }

    /**
     * @return the imsErrors
     */
    public int getImsErrors() {
        return imsErrors;
    }

    /**
     * @return the continousDrivingTime
     */
    public long getContinousDrivingTime() {
        return continousDrivingTime;
    }

    /**
     * @return the continousRestTime
     */
    public long getContinousRestTime() {
        return continousRestTime;
    }

    /**
     * @return the dailyDrivingTime
     */
    public long getDailyDrivingTime() {
        return dailyDrivingTime;
    }

    /**
     * @return the dailyRestTime
     */
    public long getDailyRestTime() {
        return dailyRestTime;
    }

    /**
     * @return the doubleWeeklyDrivingTime
     */
    public long getDoubleWeeklyDrivingTime() {
        return doubleWeeklyDrivingTime;
    }

    /**
     * @return the thresholdOverspeeding
     */
    public int getThresholdOverspeeding() {
        return thresholdOverspeeding;
    }

    /**
     * @return the overspeedingBreaches
     */
    public int getOverspeedingBreaches() {
        return overspeedingBreaches;
    }

    /**
     * overspeedingBreaches is read from and written to the literal key no_of_overspeedings. It is
     * not among the fields resetToDefaults restores.
     */
    public void setOverspeedingBreaches(int cntOverspeedingBreaches) {
        overspeedingBreaches = cntOverspeedingBreaches;
    }

    /**
     * @return the overspeedingDistance
     */
    public int getOverspeedingDistance() {
        return overspeedingDistance;
    }

    /**
     * @return the overspeedingPeriod
     */
    public long getOverspeedingPeriod() {
        return overspeedingPeriod;
    }

    /**
     * @return the calibrationPeriod
     */
    public long getCalibrationPeriod() {
        return calibrationPeriod;
    }

    /**
     * @return the timeAdjustmentPeriod
     */
    public long getTimeAdjustmentPeriod() {
        return timeAdjustmentPeriod;
    }

    /**
     * @return the number of calibrations
     */
    public int getCalibrations() {
        return calibrations;
    }

    /**
     * @return the deltaK
     */
    public int getDeltaK() {
        return deltaK;
    }

    /**
     * @param deltaK
     *            the deltaK to set
     */
    public void setDeltaK(int deltaK) {
        this.deltaK = deltaK;
    }

    /**
     * @return the deltaL
     */
    public int getDeltaL() {
        return deltaL;
    }

    /**
     * @param deltaL
     *            the deltaL to set
     */
    public void setDeltaL(int deltaL) {
        this.deltaL = deltaL;
    }

    /**
     * Return a Properties instance with the current configuration values.
     * 
     * @return Properties instance with the configuration values.
     */
    public Properties toProperties() {
        // Builds a new Properties on each call, so changes to the result do not affect this
        // object. Each value is written as decimal text, which the Properties constructor parses
        // back.
        Properties values = new Properties();
        values.setProperty(continousDrivingTimeKey,
                Long.toString(continousDrivingTime));
        values.setProperty(continousRestTimeKey,
                Long.toString(continousRestTime));
        values.setProperty(dailyDrivingTimeKey, Long.toString(dailyDrivingTime));
        values.setProperty(dailyRestTimeKey, Long.toString(dailyRestTime));
        values.setProperty(weeklyDrivingTimeKey, Long.toString(weeklyDrivingTime));
        values.setProperty(doubleWeeklyDrivingTimeKey,
                Long.toString(doubleWeeklyDrivingTime));
        values.setProperty(weeklyRestTimeKey, Long.toString(weeklyRestTime));
        values.setProperty(securityBreachKey, Integer.toString(securityBreaches));
        values.setProperty(powerSupplyInterruptionKey,
                Integer.toString(powerSupplyBreaches));
        values.setProperty(dataIntegrityErrorKey,
                Integer.toString(dataIntegrityErrors));
        values.setProperty(motionDataErrorKey, Integer.toString(motionDataErrors));
        values.setProperty("no_of_internal_fault", Integer.toString(internalFaults));
        values.setProperty(noOfTimeAdjustmentsKey, Integer.toString(timeAdjustments));
        values.setProperty(periodOfTimeAdjustmentsKey,
                Long.toString(timeAdjustmentPeriod));
        values.setProperty("period_events_faults_vdo",
                Long.toString(eventsFaultsVdoPeriod));
        values.setProperty("period_type_events_faults_vdo",
                Long.toString(eventsFaultsVdoTypePeriod));
        values.setProperty("period_events_faults_reg",
                Long.toString(eventsFaultsRegPeriod));
        values.setProperty("period_type_events_faults_reg",
                Long.toString(eventsFaultsRegTypePeriod));
        values.setProperty(noOfCalibrationsKey, Integer.toString(calibrations));
        values.setProperty(periodOfCalibrationsKey, Long.toString(calibrationPeriod));
        values.setProperty(unnormalAccelerationKey,
                Integer.toString(unnormalAcceleration));
        values.setProperty(thresholdOverspeedingKey,
                Integer.toString(thresholdOverspeeding));
        values.setProperty("no_of_overspeedings", Integer.toString(overspeedingBreaches));
        values.setProperty("deltak", Integer.toString(deltaK));
        values.setProperty("deltal", Integer.toString(deltaL));
        values.setProperty(periodeEventEightKey, Long.toString(event8Period));
        values.setProperty("no_of_vehicle_motion", Integer.toString(vehicleMotionErrors));
        values.setProperty("no_of_ims_error", Integer.toString(imsErrors));
        values.setProperty(activityTypeKey, Integer.toString(activityType));
        values.setProperty("replacement_activity", Integer.toString(replacementActivity));
        // outOfScopeHandling is an int widened to long here. The decimal text is the same, and the
        // constructor reads it back with Integer.parseInt.
        values.setProperty("handle_out_of_scope", Long.toString(outOfScopeHandling));
        values.setProperty(useSwissModeKey, Boolean.toString(swissMode));

        // Only the key for the selected overspeed mode is set and the other is removed, so the
        // output holds one key of the pair. The constructor then picks duration mode if it finds
        // the duration key, or distance mode if it finds only the distance key.
        if (overspeedingTimeCheck) {
            values.setProperty(durationOverspeedCheckingKey,
                    Long.toString(overspeedingPeriod));
            values.remove(distanceOverspeedCheckingKey);
        } else {
            values.setProperty(distanceOverspeedCheckingKey,
                    Integer.toString(overspeedingDistance));
            values.remove(durationOverspeedCheckingKey);
        }
        // The activity pair follows the same rule. Example: with activityTimeCheck false and
        // activityDistance 300, the output has distance_activity_type_checking=300 and no duration
        // key.
        if (activityTimeCheck) {
            values.setProperty(durationActivityTypeCheckingKey,
                    Long.toString(activityDuration));
            values.remove(distanceActivityTypeCheckingKey);
        } else {
            values.setProperty(distanceActivityTypeCheckingKey,
                    Integer.toString(activityDistance));
            values.remove(durationActivityTypeCheckingKey);
        }

        // Reading this result back with the Properties constructor restores each written field,
        // but the inactive distance or duration value returns to its default of 500 or 120. equals
        // also compares those inactive values, so the rebuilt object equals this one only when
        // they already held those defaults.
        return values;
    }

    /**
     * @return the weeklyDrivingTime
     */
    public long getWeeklyDrivingTime() {
        return weeklyDrivingTime;
    }

    /**
     * @return the weeklyRestTime
     */
    public long getWeeklyRestTime() {
        return weeklyRestTime;
    }

    /**
     * @return the activityTimeCheck
     */
    public boolean isActivityTimeCheck() {
        return activityTimeCheck;
    }

    /**
     * @return the overspeedingTimeCheck
     */
    public boolean isOverspeedingTimeCheck() {
        // True means getOverspeedingPeriod is the value in effect and the one toProperties writes;
        // false means getOverspeedingDistance is.
        return overspeedingTimeCheck;
    }

    /**
     * @param acceleration
     *            the unnormalAcceleration to set
     */
    public void setUnnormalAcceleration(int acceleration) {
        unnormalAcceleration = acceleration;
    }

    /**
     * @param activityDistance
     *            the activityDistance to set
     */
    public void setActivityDistance(int activityDistance) {
        this.activityDistance = activityDistance;
    }

    /**
     * @param activityPeriod
     *            the activityDuration to set
     */
    public void setActivityDuration(long activityPeriod) {
        this.activityDuration = activityPeriod;
    }

    /**
     * @param activityTimeCheck
     *            the activityTimeCheck to set
     */
    public void setActivityTimeCheck(boolean activityTimeCheck) {
        // Switching the mode neither clears nor converts the other value. It only changes which of
        // activityDuration and activityDistance toProperties writes, and so which key a later
        // constructor call reads.
        this.activityTimeCheck = activityTimeCheck;
    }

    /**
     * @param activityType
     *            the activityType to set
     */
    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    /**
     * @param cntInternalError
     *            the internalFaults to set
     */
    public void setInternalFaults(int cntInternalError) {
        this.internalFaults = cntInternalError;
    }

    /**
     * @param cntDataIntegrityError
     *            the dataIntegrityErrors to set
     */
    public void setDataIntegrityErrors(int cntDataIntegrityError) {
        this.dataIntegrityErrors = cntDataIntegrityError;
    }

    /**
     * @param cntMotionDataError
     *            the motionDataErrors to set
     */
    public void setMotionDataErrors(int cntMotionDataError) {
        this.motionDataErrors = cntMotionDataError;
    }

    /**
     * @param cntPowerSupplyBreaches
     *            the powerSupplyBreaches to set
     */
    public void setPowerSupplyBreaches(int cntPowerSupplyBreaches) {
        this.powerSupplyBreaches = cntPowerSupplyBreaches;
    }

    /**
     * @param cntSecurityBreaches
     *            the securityBreaches to set
     */
    public void setSecurityBreaches(int cntSecurityBreaches) {
        this.securityBreaches = cntSecurityBreaches;
    }

    /**
     * @param cntTimeAdjustments
     *            the timeAdjustments to set
     */
    public void setTimeAdjustments(int cntTimeAdjustments) {
        this.timeAdjustments = cntTimeAdjustments;
    }

    /**
     * @param cntVehicleMotionError
     *            the vehicleMotionErrors to set
     */
    public void setVehicleMotionErrors(int cntVehicleMotionError) {
        this.vehicleMotionErrors = cntVehicleMotionError;
    }

    /**
     * @param cntImsError
     *            the imsErrors to set
     */
    public void setImsErrors(int cntImsError) {
        this.imsErrors = cntImsError;
    }

    /**
     * @param continousDrivingTime
     *            the continousDrivingTime to set
     */
    public void setContinousDrivingTime(long continousDrivingTime) {
        this.continousDrivingTime = continousDrivingTime;
    }

    /**
     * @param continousRestTime
     *            the continousRestTime to set
     */
    public void setContinousRestTime(long continousRestTime) {
        this.continousRestTime = continousRestTime;
    }

    /**
     * @param dailyDrivingTime
     *            the dailyDrivingTime to set
     */
    public void setDailyDrivingTime(long dailyDrivingTime) {
        this.dailyDrivingTime = dailyDrivingTime;
    }

    /**
     * @param dailyRestTime
     *            the dailyRestTime to set
     */
    public void setDailyRestTime(long dailyRestTime) {
        this.dailyRestTime = dailyRestTime;
    }

    /**
     * @param dblWeeklyDrivingTime
     *            the doubleWeeklyDrivingTime to set
     */
    public void setDoubleWeeklyDrivingTime(long dblWeeklyDrivingTime) {
        this.doubleWeeklyDrivingTime = dblWeeklyDrivingTime;
    }

    /**
     * @param overspeeding
     *            the thresholdOverspeeding to set
     */
    public void setThresholdOverspeeding(int overspeeding) {
        this.thresholdOverspeeding = overspeeding;
    }

    /**
     * @param overspeedingDistance
     *            the overspeedingDistance to set
     */
    public void setOverspeedingDistance(int overspeedingDistance) {
        this.overspeedingDistance = overspeedingDistance;
    }

    /**
     * @param overspeedingPeriod
     *            the overspeedingPeriod to set
     */
    public void setOverspeedingPeriod(long overspeedingPeriod) {
        this.overspeedingPeriod = overspeedingPeriod;
    }

    /**
     * @param isOverspeedingTimeCheck
     *            the overspeedingTimeCheck to set
     */
    public void setOverspeedingTimeCheck(boolean isOverspeedingTimeCheck) {
        // Like the activity switch, this only selects whether overspeedingPeriod or
        // overspeedingDistance is written by toProperties; both values stay stored.
        this.overspeedingTimeCheck = isOverspeedingTimeCheck;
    }

    /**
     * @param periodOfRecalibrations
     *            the calibrationPeriod to set
     */
    public void setCalibrationPeriod(long periodOfRecalibrations) {
        this.calibrationPeriod = periodOfRecalibrations;
    }

    /**
     * @param periodOfTimeAdjustments
     *            the timeAdjustmentPeriod to set
     */
    public void setTimeAdjustmentPeriod(long periodOfTimeAdjustments) {
        this.timeAdjustmentPeriod = periodOfTimeAdjustments;
    }

    /**
     * Set the number of calibrations.
     * 
     * @param recalibrations
     *            Number of calibrations.
     */
    public void setCalibrations(int recalibrations) {
        this.calibrations = recalibrations;
    }

    /**
     * @param weeklyDrivingTime
     *            the weeklyDrivingTime to set
     */
    public void setWeeklyDrivingTime(long weeklyDrivingTime) {
        this.weeklyDrivingTime = weeklyDrivingTime;
    }

    /**
     * @param weeklyRestTime
     *            the weeklyRestTime to set
     */
    public void setWeeklyRestTime(long weeklyRestTime) {
        this.weeklyRestTime = weeklyRestTime;
    }

    /**
     * Restores the field initializer values for each group whose bit is set in valuePart. Bits are
     * tested independently, so 0 changes nothing, 7 restores all three groups, and other bits are
     * ignored. Even with 7, overspeedingBreaches, deltaK, deltaL, vehicleMotionErrors, imsErrors
     * and swissMode keep their current values.
     */
    public void resetToDefaults(int valuePart) {
        // maskTimes (4) covers the driving and rest times, the replacement and out-of-scope
        // settings, and the two eventsFaultsVdo periods.
        if ((valuePart & maskTimes) != 0) {
            continousDrivingTime = Long.parseLong("300");
            continousRestTime = Long.parseLong("300");
            dailyDrivingTime = Long.parseLong("900");
            dailyRestTime = Long.parseLong("300");
            doubleWeeklyDrivingTime = Long.parseLong("7200");
            weeklyDrivingTime = Long.parseLong("3600");
            weeklyRestTime = Long.parseLong("7200");
            replacementActivity = Integer.parseInt("4");
            outOfScopeHandling = Integer.parseInt("0");
            eventsFaultsVdoPeriod = Long.parseLong("63072000");
            eventsFaultsVdoTypePeriod = Long.parseLong("1");
        }
        // maskBasic (1) covers the error and breach counts, the calibration and time adjustment
        // limits, the activity check settings, the two eventsFaultsReg periods and event8Period.
        if ((valuePart & maskBasic) != 0) {
            dataIntegrityErrors = Integer.parseInt("0");
            motionDataErrors = Integer.parseInt("0");
            powerSupplyBreaches = Integer.parseInt("0");
            // This copies powerSupplyBreaches, which the line above has just set to 0, so
            // internalFaults also becomes 0. Moving this line above that one would copy the old
            // count instead.
            internalFaults = powerSupplyBreaches;
            securityBreaches = Integer.parseInt("0");
            timeAdjustments = Integer.parseInt("2");
            calibrationPeriod = Long.parseLong("180");
            timeAdjustmentPeriod = Long.parseLong("7");
            calibrations = Integer.parseInt("2");
            activityType = Integer.parseInt("3");
            activityDuration = Long.parseLong("120");
            unnormalAcceleration = Integer.parseInt("10");
            activityDistance = Integer.parseInt("500");
            eventsFaultsRegPeriod = Long.parseLong("63072000");
            eventsFaultsRegTypePeriod = Long.parseLong("1");
            event8Period = Long.parseLong("5");
            // Setting activityTimeCheck back to true returns the activity check to duration mode,
            // matching the restored activityDuration of 120.
            activityTimeCheck = true;
        }
        // maskOverspeed (2) restores duration mode with period 120, distance 500 and threshold 90,
        // but leaves overspeedingBreaches alone.
        if ((valuePart & maskOverspeed) != 0) {
            overspeedingTimeCheck = true;
            thresholdOverspeeding = Integer.parseInt("90");
            overspeedingDistance = Integer.parseInt("500");
            overspeedingPeriod = Long.parseLong("120");
        }
    }

    @Override
    public Object clone() {
        // Starts from a default instance built by the private constructor rather than
        // Object.clone, then assigns each field by hand. Every field is a primitive, so the copy
        // shares no state with this object. A field added to the class keeps its initializer value
        // in the copy unless an assignment is added here.
        InspectionConfig o = new InspectionConfig();
        o.unnormalAcceleration = unnormalAcceleration;
        o.activityDistance = activityDistance;
        o.activityDuration = activityDuration;
        o.activityType = activityType;
        o.replacementActivity = replacementActivity;
        o.outOfScopeHandling = outOfScopeHandling;

        o.dataIntegrityErrors = dataIntegrityErrors;
        o.motionDataErrors = motionDataErrors;
        o.internalFaults = internalFaults;
        o.powerSupplyBreaches = powerSupplyBreaches;
        o.securityBreaches = securityBreaches;
        o.timeAdjustments = timeAdjustments;

        o.continousDrivingTime = continousDrivingTime;
        o.continousRestTime = continousRestTime;
        o.dailyDrivingTime = dailyDrivingTime;
        o.dailyRestTime = dailyRestTime;
        o.doubleWeeklyDrivingTime = doubleWeeklyDrivingTime;

        o.activityTimeCheck = activityTimeCheck;
        o.overspeedingTimeCheck = overspeedingTimeCheck;

        o.thresholdOverspeeding = thresholdOverspeeding;
        o.overspeedingDistance = overspeedingDistance;
        o.overspeedingPeriod = overspeedingPeriod;
        o.calibrationPeriod = calibrationPeriod;
        o.timeAdjustmentPeriod = timeAdjustmentPeriod;
        o.eventsFaultsRegPeriod = eventsFaultsRegPeriod;
        o.eventsFaultsVdoPeriod = eventsFaultsVdoPeriod;
        o.eventsFaultsRegTypePeriod = eventsFaultsRegTypePeriod;
        o.eventsFaultsVdoTypePeriod = eventsFaultsVdoTypePeriod;
        o.event8Period = event8Period;
        o.calibrations = calibrations;
        o.weeklyDrivingTime = weeklyDrivingTime;
        o.weeklyRestTime = weeklyRestTime;
        o.swissMode = swissMode;
        o.deltaK = deltaK;
        o.deltaL = deltaL;
        o.overspeedingBreaches = overspeedingBreaches;
        o.vehicleMotionErrors = vehicleMotionErrors;
        o.imsErrors = imsErrors;
        return o;
    }

    /**
     * @param replacement
     *            the replacement activity to set
     */
    public void setReplacementActivity(int replacement) {
        // Part of the maskTimes group in resetToDefaults, which sets it back to 4.
        this.replacementActivity = replacement;
    }

    /**
     * @param replacement
     *            the out-of-scope handling to set
     */
    public void setOutOfScopeHandling(int replacement) {
        this.outOfScopeHandling = replacement;
    }

    public int getReplacementActivity() {
        return this.replacementActivity;
    }

    public int getOutOfScopeHandling() {
        return this.outOfScopeHandling;
    }

    /**
     * Combines each field that equals compares, using the multiply-by-31-and-add form, so equal
     * objects get equal hash codes.
     */
    @Override
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + unnormalAcceleration;
        result = PRIME * result + activityDistance;
        // A long is folded to an int by XOR-ing its high and low 32 bits, the same result as
        // Long.hashCode. For activityDuration 120 the high half is 0, so the term is 120.
        result = PRIME * result + (int) (activityDuration ^ (activityDuration >>> 32));
        result = PRIME * result + activityType;
        result = PRIME * result + dataIntegrityErrors;
        result = PRIME * result + motionDataErrors;
        result = PRIME * result + internalFaults;
        result = PRIME * result + overspeedingBreaches;
        result = PRIME * result + powerSupplyBreaches;
        result = PRIME * result + securityBreaches;
        result = PRIME * result + timeAdjustments;
        result = PRIME * result + (int) (continousDrivingTime ^ (continousDrivingTime >>> 32));
        result = PRIME * result + (int) (continousRestTime ^ (continousRestTime >>> 32));
        result = PRIME * result + (int) (dailyDrivingTime ^ (dailyDrivingTime >>> 32));
        result = PRIME * result + (int) (dailyRestTime ^ (dailyRestTime >>> 32));
        result = PRIME * result + (int) (doubleWeeklyDrivingTime ^ (doubleWeeklyDrivingTime >>> 32));
        result = PRIME * result + this.deltaK;
        result = PRIME * result + this.deltaL;
        // Booleans add 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
        result = PRIME * result + (activityTimeCheck ? 1231 : 1237);
        result = PRIME * result + (overspeedingTimeCheck ? 1231 : 1237);
        result = PRIME * result + (swissMode ? 1231 : 1237);
        result = PRIME * result + thresholdOverspeeding;
        result = PRIME * result + overspeedingDistance;
        result = PRIME * result + (int) (overspeedingPeriod ^ (overspeedingPeriod >>> 32));
        result = PRIME * result + (int) (calibrationPeriod ^ (calibrationPeriod >>> 32));
        result = PRIME * result + (int) (timeAdjustmentPeriod ^ (timeAdjustmentPeriod >>> 32));
        result = PRIME * result + (int) (eventsFaultsRegPeriod ^ (eventsFaultsRegPeriod >>> 32));
        result = PRIME * result + (int) (eventsFaultsVdoPeriod ^ (eventsFaultsVdoPeriod >>> 32));
        result = PRIME * result + (int) (eventsFaultsRegTypePeriod ^ (eventsFaultsRegTypePeriod >>> 32));
        result = PRIME * result + (int) (eventsFaultsVdoTypePeriod ^ (eventsFaultsVdoTypePeriod >>> 32));
        result = PRIME * result + (int) (event8Period ^ (event8Period >>> 32));
        result = PRIME * result + calibrations;
        result = PRIME * result + replacementActivity;
        result = PRIME * result + outOfScopeHandling;
        result = PRIME * result + (int) (weeklyDrivingTime ^ (weeklyDrivingTime >>> 32));
        result = PRIME * result + (int) (weeklyRestTime ^ (weeklyRestTime >>> 32));
        result = PRIME * result + vehicleMotionErrors;
        result = PRIME * result + imsErrors;
        return result;
    }

    /**
     * Two instances are equal only when every field matches, including the value of the check mode
     * that is not in effect.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires exactly the same runtime class, so a subclass instance is never equal to a
        // plain InspectionConfig and equality stays symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final InspectionConfig other = (InspectionConfig) obj;
        if (unnormalAcceleration != other.unnormalAcceleration) {
            return false;
        }
        if (activityDistance != other.activityDistance) {
            return false;
        }
        // This compares activityDuration even when distance mode is active, so two configurations
        // that differ only in this inactive value are not equal.
        if (activityDuration != other.activityDuration) {
            return false;
        }
        if (activityType != other.activityType) {
            return false;
        }
        if (dataIntegrityErrors != other.dataIntegrityErrors) {
            return false;
        }
        if (motionDataErrors != other.motionDataErrors) {
            return false;
        }
        if (internalFaults != other.internalFaults) {
            return false;
        }
        if (overspeedingBreaches != other.overspeedingBreaches) {
            return false;
        }
        if (powerSupplyBreaches != other.powerSupplyBreaches) {
            return false;
        }
        if (securityBreaches != other.securityBreaches) {
            return false;
        }
        if (timeAdjustments != other.timeAdjustments) {
            return false;
        }
        if (continousDrivingTime != other.continousDrivingTime) {
            return false;
        }
        if (continousRestTime != other.continousRestTime) {
            return false;
        }
        if (dailyDrivingTime != other.dailyDrivingTime) {
            return false;
        }
        if (dailyRestTime != other.dailyRestTime) {
            return false;
        }
        if (doubleWeeklyDrivingTime != other.doubleWeeklyDrivingTime) {
            return false;
        }
        if (deltaK != other.deltaK) {
            return false;
        }
        if (deltaL != other.deltaL) {
            return false;
        }
        if (activityTimeCheck != other.activityTimeCheck) {
            return false;
        }
        if (overspeedingTimeCheck != other.overspeedingTimeCheck) {
            return false;
        }
        if (thresholdOverspeeding != other.thresholdOverspeeding) {
            return false;
        }
        if (overspeedingDistance != other.overspeedingDistance) {
            return false;
        }
        if (overspeedingPeriod != other.overspeedingPeriod) {
            return false;
        }
        if (calibrationPeriod != other.calibrationPeriod) {
            return false;
        }
        if (timeAdjustmentPeriod != other.timeAdjustmentPeriod) {
            return false;
        }
        if (eventsFaultsRegPeriod != other.eventsFaultsRegPeriod) {
            return false;
        }
        if (eventsFaultsVdoPeriod != other.eventsFaultsVdoPeriod) {
            return false;
        }
        if (eventsFaultsVdoTypePeriod != other.eventsFaultsVdoTypePeriod) {
            return false;
        }
        if (eventsFaultsRegTypePeriod != other.eventsFaultsRegTypePeriod) {
            return false;
        }
        if (event8Period != other.event8Period) {
            return false;
        }
        if (calibrations != other.calibrations) {
            return false;
        }
        if (replacementActivity != other.replacementActivity) {
            return false;
        }
        if (outOfScopeHandling != other.outOfScopeHandling) {
            return false;
        }
        if (weeklyDrivingTime != other.weeklyDrivingTime) {
            return false;
        }
        if (weeklyRestTime != other.weeklyRestTime) {
            return false;
        }
        if (swissMode != other.swissMode) {
            return false;
        }
        if (vehicleMotionErrors != other.vehicleMotionErrors) {
            return false;
        }
        if (imsErrors != other.imsErrors) {
            return false;
        }
        return true;
    }

    /**
     * Returns the value the Properties constructor took from use_swiss_mode, or false for a
     * default instance; clone copies it.
     */
    public boolean isSwissMode() {
        return swissMode;
    }

    public long getEventsFaultsRegPeriod() {
        return eventsFaultsRegPeriod;
    }

    public long getEventsFaultsVdoPeriod() {
        return eventsFaultsVdoPeriod;
    }

    public long getEventsFaultsRegTypePeriod() {
        return eventsFaultsRegTypePeriod;
    }

    public long getEventsFaultsVdoTypePeriod() {
        return eventsFaultsVdoTypePeriod;
    }

    /**
     * eventsFaultsRegPeriod belongs to the maskBasic group of resetToDefaults and is stored under
     * the literal key period_events_faults_reg.
     */
    public void setEventsFaultsRegPeriod(long periodOfEventsFaultsReg) {
        this.eventsFaultsRegPeriod = periodOfEventsFaultsReg;
    }

    /**
     * eventsFaultsVdoPeriod belongs to the maskTimes group instead, so it and the Reg period can
     * be reset separately.
     */
    public void setEventsFaultsVdoPeriod(long periodOfEventsFaultsVDO) {
        this.eventsFaultsVdoPeriod = periodOfEventsFaultsVDO;
    }

    public void setEventsFaultsRegTypePeriod(long periodTypeOfEventsFaultsReg) {
        this.eventsFaultsRegTypePeriod = periodTypeOfEventsFaultsReg;
    }

    public void setEventsFaultsVdoTypePeriod(long periodTypeOfEventsFaultsVDO) {
        this.eventsFaultsVdoTypePeriod = periodTypeOfEventsFaultsVDO;
    }

    public long getEvent8Period() {
        return event8Period;
    }

    /**
     * event8Period is stored under periodeEventEightKey and reset to 5 by the maskBasic group of
     * resetToDefaults.
     */
    public void setEvent8Period(long event8Period) {
        this.event8Period = event8Period;
    }

}
