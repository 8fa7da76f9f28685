package de.garnetec.keytool.modules.breach.checking.eu.processing;

import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfEventsData;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfFaultsData;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardEventFaultRecordIf;
import de.garnetec.keytool.modules.breach.checking.common.BreachItem;
import de.garnetec.keytool.modules.breach.common.InspectionConfig;
import de.garnetec.keytool.modules.breach.resources.TranslationBreach;

import java.util.TreeSet;

/**
 * Checks the events and faults records from the drivers card for breaches.
 */
public class CheckForEventsFaultsCarddata {

    /** Current counter for number of type 0x08 breaches. */
    private int type8Count = 0;
    /** Current counter for number of type 0x09 breaches. */
    private int type9Count = 0;
    /** Current counter for number of event breaches (type 0x10...0x2F). */
    private int eventBreachCount = 0;
    /** Current counter for number of type 53 breaches. */
    private int type53Count = 0;

    /** List of events in the drivers card. */
    private CardEventFaultRecordIf[] cardEvents;
    /** List of faults in the drivers card. */
    private CardEventFaultRecordIf[] cardFaults;

    /** Threshold to count a type 0x08 breach. */
    private int type8Threshold = 0;
    /** Threshold to count a type 0x09 breach. */
    private int type9Threshold = 0;
    /** Threshold to count event breaches. */
    private int eventBreachThreshold = 0;
    /** Threshold to count type 53 breaches. */
    private int type53Threshold = 0;

    /** List of type 0x08 breaches found in the drivers card. */
    protected TreeSet type8Breaches = new TreeSet();
    /** List of type 0x09 breaches found in the drivers card. */
    protected TreeSet type9Breaches = new TreeSet();
    /** List of event breaches found in the drivers card. */
    protected TreeSet eventBreaches = new TreeSet();
    /** List of type 53 breaches found in the drivers card. */
    protected TreeSet type53Breaches = new TreeSet();

    /** List of breaches found in the drivers card. */
    protected TreeSet breachList = new TreeSet();

    /**
     * The constructor for the check.
     * 
     * @param eventRecords
     *            Events from the drivers card
     * @param faultRecords
     *            Faults from the drivers card
     * @param breachList
     *            List of breaches for later display
     * @param inspectionConfig
     *            Configuration parameters
     */
    public CheckForEventsFaultsCarddata(final EfEventsData eventRecords, final EfFaultsData faultRecords,
            final TreeSet breachList, final InspectionConfig inspectionConfig) {
        // The thresholds apply to counts over the whole card: collected breaches are published
        // only when their count exceeds the threshold.
        this.cardEvents = eventRecords.getCardEventData();
        this.cardFaults = faultRecords.getCardFaultData();
        this.breachList = breachList;

        this.type8Threshold = inspectionConfig.getPowerSupplyBreaches();
        this.type9Threshold = inspectionConfig.getDataIntegrityErrors();
        this.type53Threshold = inspectionConfig.getMotionDataErrors();
        this.eventBreachThreshold = inspectionConfig.getSecurityBreaches();
    }

    /**
     * Start processing of records.
     */
    public void processRecords() {
        // Events and faults share one counter per type, so both lists add to the same thresholds.
        for (int i = 0; i < cardEvents.length; i++) {
            addBreach(cardEvents[i].getEventFaultType(),
                    cardEvents[i].getEventFaultBeginTime(),
                    cardEvents[i].getEventFaultEndTime(),
                    cardEvents[i].getVehicleRegistrationNumber());
        }
        for (int i = 0; i < cardFaults.length; i++) {
            addBreach(cardFaults[i].getEventFaultType(),
                    cardFaults[i].getEventFaultBeginTime(),
                    cardFaults[i].getEventFaultEndTime(),
                    cardFaults[i].getVehicleRegistrationNumber());
        }

        // Now check if we get enough of the same types to declare a breach

        // breaches for type 8
        if (this.type8Count > this.type8Threshold) {
            // The comparison is strict: a count equal to the threshold adds nothing.
            breachList.addAll(type8Breaches);
        }

        // breaches for type 9
        if (this.type9Count > this.type9Threshold) {
            breachList.addAll(type9Breaches);
        }

        // breaches for type 53
        if (this.type53Count > this.type53Threshold) {
            breachList.addAll(type53Breaches);
        }

        if (this.eventBreachCount > this.eventBreachThreshold) {
            breachList.addAll(eventBreaches);
        }
    }

    /**
     * Get all breaches found in driver card.
     *
     * @return List of breaches for later display
     */
    public TreeSet getBreachList() {
        return this.breachList;
    }

    /**
     * Add a breach for later display.
     *
     * @param eventFaultType
     *            Type of breach
     * @param eventFaultBeginTime
     *            Begin time in UTC seconds
     * @param eventFaultEndTime
     *            End time in UTC seconds
     * @param vrn
     *            Vehicle Registration Number
     */
    private void addBreach(final int eventFaultType,
            final long eventFaultBeginTime, final long eventFaultEndTime,
            final String vrn) {
        String title = "";
        String shortDescr = "";
        String descr = "";
        String replacement = "";
        String breachType = "";

        // default target list, replaced for the known types
        TreeSet breachList = this.breachList;

        if (eventFaultType == 0x08) {
            // Power supply interruption
            ++type8Count;
            breachList = this.type8Breaches;
            breachType = "2";
        } else if (eventFaultType == 0x09) {
            // Data integrity error
            ++type9Count;
            breachList = this.type9Breaches;
            breachType = "3";
        } else if (eventFaultType == 53) {
            // Motion data error
            ++type53Count;
            breachList = this.type53Breaches;
            breachType = "4";
        } else if (eventFaultType >= 0x10 && eventFaultType <= 0x2F) {
            // Events
            breachList = this.eventBreaches;
            // Types 0x19..0x1F and 0x26..0x2F share one text. Each other event type between 0x10
            // and 0x2F looks up its own key, built from its lowercase hex value.
            if (eventFaultType >= 0x19 && eventFaultType <= 0x1F) {
                eventBreachCount++;
                breachType = "1";
                replacement = TranslationBreach.translate("EVT_1X_DESCR");
            } else if (eventFaultType >= 0x26 && eventFaultType <= 0x2F) {
                eventBreachCount++;
                breachType = "1";
                replacement = TranslationBreach.translate("EVT_2X_DESCR");
            } else {
                eventBreachCount++;
                breachType = "1";
                replacement = TranslationBreach.translate("EVT_"
                        + Integer.toHexString(eventFaultType) + "_DESCR");
            }
        }

        if (breachType.length() > 0) {
            shortDescr = TranslationBreach.translate("BREACH_" + breachType
                    + "_SHORT");
            title = TranslationBreach
                    .translate("BREACH_" + breachType + "_TITLE");
            descr = TranslationBreach.translate("BREACH_" + breachType
                    + "_DESCR");

            // 0xFFFFFFFF marks a missing end time
            if (eventFaultEndTime != 4294967295L) {
                descr += TranslationBreach
                        .translate("BREACH_" + breachType + "_DESCR1");
            } else {
                descr += TranslationBreach
                        .translate("BREACH_" + breachType + "_DESCR2");
            }
            // The registration line is added only if the number has a character that is neither
            // blank nor 0xFF padding.
            if (vrn.trim().length() > 0
                    && hasNonPaddingChars(vrn)) {
                descr += TranslationBreach
                        .translate("BREACH_" + breachType + "_DESCR3");
            }
            shortDescr = BreachItem.formatText(shortDescr, 0L, eventFaultBeginTime,
                    eventFaultEndTime, vrn, replacement, "");
            descr = BreachItem.formatText(descr, 0L, eventFaultBeginTime,
                    eventFaultEndTime, vrn, replacement, "");

            // The breach is keyed by begin time in a TreeSet, so two records that compare equal
            // are kept only once.
            BreachItem breachItem = new BreachItem(eventFaultBeginTime,
                    "BR" + breachType, title, shortDescr, descr);
            breachList.add(breachItem);
        }
    }

    /**
     * Test if the given string has other characters than 0xFF bytes.
     * If the string is empty or consists of 0xFF bytes only then
     * the function returns false.
     *
     * @param a_data
     *            Input string
     * @return true: has other characters than padding characters (0xFF), false:
     *         is empty or all characters are 0xFF
     */
    protected boolean hasNonPaddingChars(final String a_data) {
        int i = 0;
        // Only leading 0xFF characters are skipped, so any other first character gives true. An
        // empty string gives false.
        if (a_data.length() > 0 && a_data.charAt(0) == (char) 0xFF) {
            for (; (i < a_data.length()
                    && a_data.charAt(i) == (char) 0xFF); i++) {
            }
        }
        return i < a_data.length();
    }

}
