/*
 * Builds a summary of the most recent event record, the most recent fault record and the block's
 * overspeed control times. It shows them both in the panel and as a single-row export table. Event
 * and fault arrays are read once in the constructor, which then fills the panel through
 * updateSummaryPanel. updateSummaryPanel and buildTableValues each pick the latest record
 * independently, using the same begin-time search. In both, a record is chosen by the largest
 * begin time that is neither 0 nor 0xffffffffL. Each card position is written as a pair of nation
 * and card number, or left blank when the identification is not valid. updateSummaryPanel hides a
 * panel section when it has nothing to show. buildTableValues leaves the panel alone and leaves
 * empty cells instead.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.eventsandfaults;

import de.garnetec.devices.digitaltachograph.common.block.eventsandfaults.EventsAndFaultsBlock;
import de.garnetec.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuEventRecord;
import de.garnetec.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuFaultRecord;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.eventsandfaults.JPanelEventsFaultsSummary;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

public class EventsAndFaultsSummaryDataProvider extends BaseDataProvider {
    protected JPanelEventsFaultsSummary summaryPanel; // panel to be updated

    /**
     * Taken from the device master once in the constructor; the overspeed times are read from it
     * on every update or table build.
     */
    protected EventsAndFaultsBlock eventsAndFaults;

    /**
     * These arrays are assigned only in the constructor, so both the panel and the export reflect
     * the records present at that moment. Either may be null.
     */
    private VuEventRecord[] eventRecords;
    private VuFaultRecord[] faultRecords;

    public EventsAndFaultsSummaryDataProvider(TranslationInterface translationInterface, DeviceMaster deviceMaster,
            JPanelEventsFaultsSummary jPanelEventsFaultsSummary) {
        super(translationInterface, deviceMaster);
        this.summaryPanel = jPanelEventsFaultsSummary;
        panel = jPanelEventsFaultsSummary;
        eventsAndFaults = deviceMaster.getEventsAndFaults();

        eventRecords = eventsAndFaults.getVuEventRecords();
        faultRecords = eventsAndFaults.getVuFaultRecords();

        // The panel is filled during construction; no other method in this class writes to it.
        updateSummaryPanel();
    }



    /**
     * Fills three panel sections in turn: latest event, latest fault and overspeed control. Each
     * section is made visible only when it has data. A hidden section keeps whatever field values
     * it had before.
     */
    protected void updateSummaryPanel() {
        // A value of -1 means no usable record, either because the array is null or empty or
        // because every begin time is 0 or 0xffffffffL.
        int latestVuEventRecordId = findLatestEventRecordIndex();
        int latestVuEventFaultRecordId = findLatestFaultRecordIndex();

        if (latestVuEventRecordId >= 0) {
            VuEventRecord vuEventRecord = eventRecords[latestVuEventRecordId];

            // Each of the four card positions (slot 1 and slot 2, at begin and end) is set or
            // cleared as a pair. The detail field receives the converted card number and the
            // number field receives the nation code.
            if (isValidValue(vuEventRecord.getFullCardIdentificationDriverSlotBegin())) {
                summaryPanel.setSlot1BeginDetailField(deviceMaster.convertCardNumber(vuEventRecord.getFullCardIdentificationDriverSlotBegin()));
                summaryPanel.setSlot1BeginNumberField(valueTranslation.getNationAlphaShort(vuEventRecord.getCardIssuingMemberstateDriverSlotBegin()));
            } else {
                summaryPanel.setSlot1BeginDetailField("");
                summaryPanel.setSlot1BeginNumberField("");
            }

            if (isValidValue(vuEventRecord.getFullCardIdentificationDriverSlotEnd())) {
                summaryPanel.setSlot1EndDetailField(deviceMaster.convertCardNumber(vuEventRecord.getFullCardIdentificationDriverSlotEnd()));
                summaryPanel.setSlot1EndNumberField(valueTranslation.getNationAlphaShort(vuEventRecord.getCardIssuingMemberstateDriverSlotEnd()));
            } else {
                summaryPanel.setSlot1EndDetailField("");
                summaryPanel.setSlot1EndNumberField("");
            }

            if (isValidValue(vuEventRecord.getFullCardIdentificationCodriverSlotBegin())) {
                summaryPanel.setSlot2BeginDetailField(deviceMaster.convertCardNumber(vuEventRecord.getFullCardIdentificationCodriverSlotBegin()));
                summaryPanel.setSlot2BeginNumberField(valueTranslation.getNationAlphaShort(vuEventRecord.getCardIssuingMemberstateCodriverSlotBegin()));
            } else {
                summaryPanel.setSlot2BeginDetailField("");
                summaryPanel.setSlot2BeginNumberField("");
            }

            if (isValidValue(vuEventRecord.getFullCardIdentificationCodriverSlotEnd())) {
                summaryPanel.setSlot2EndDetailField(deviceMaster.convertCardNumber(vuEventRecord.getFullCardIdentificationCodriverSlotEnd()));
                summaryPanel.setSlot2EndNumberField(valueTranslation.getNationAlphaShort(vuEventRecord.getCardIssuingMemberstateCodriverSlotEnd()));
            } else {
                summaryPanel.setSlot2EndDetailField("");
                summaryPanel.setSlot2EndNumberField("");
            }

            // Purpose, times and description are always set once a record is found, even when all
            // four card positions were cleared.
            summaryPanel.setEventPurposeField(valueTranslation.getEventFaultPurpose(vuEventRecord.getEventFaultRecordPurpose()));

            // Record times are seconds; multiplying by 1000L gives the millisecond value that
            // formatDateTime receives, in long arithmetic.
            summaryPanel.setBeginTimeField(formatDateTime(vuEventRecord.getEventFaultBeginTime() * 1000L));
            summaryPanel.setEndTimeField(formatDateTime(vuEventRecord.getEventFaultEndTime() * 1000L));
            summaryPanel.setDescriptionField(valueTranslation.getEventFaultDescription(vuEventRecord.getEventFaultType()));

            summaryPanel.setLastEventPanelVisible(true);
        } else {
            summaryPanel.setLastEventPanelVisible(false);
        }


        // The fault section follows the same steps as the event section, but uses the fault
        // setters and the fault record chosen by findLatestFaultRecordIndex.
        if (latestVuEventFaultRecordId >= 0) {
            VuFaultRecord vuFaultRecord = faultRecords[latestVuEventFaultRecordId];

            if (isValidValue(vuFaultRecord.getFullCardIdentificationDriverSlotBegin())) {
                summaryPanel.setFaultSlot1BeginDetailField(deviceMaster.convertCardNumber(vuFaultRecord.getFullCardIdentificationDriverSlotBegin()));
                summaryPanel.setFaultSlot1BeginNumberField(valueTranslation.getNationAlphaShort(vuFaultRecord.getCardIssuingMemberstateDriverSlotBegin()));
            } else {
                summaryPanel.setFaultSlot1BeginDetailField("");
                summaryPanel.setFaultSlot1BeginNumberField("");
            }

            if (isValidValue(vuFaultRecord.getFullCardIdentificationDriverSlotEnd())) {
                summaryPanel.setFaultSlot1EndDetailField(deviceMaster.convertCardNumber(vuFaultRecord.getFullCardIdentificationDriverSlotEnd()));
                summaryPanel.setFaultSlot1EndNumberField(valueTranslation.getNationAlphaShort(vuFaultRecord.getCardIssuingMemberstateDriverSlotEnd()));
            } else {
                summaryPanel.setFaultSlot1EndDetailField("");
                summaryPanel.setFaultSlot1EndNumberField("");
            }

            if (isValidValue(vuFaultRecord.getFullCardIdentificationCodriverSlotBegin())) {
                summaryPanel.setFaultSlot2BeginDetailField(deviceMaster.convertCardNumber(vuFaultRecord.getFullCardIdentificationCodriverSlotBegin()));
                summaryPanel.setFaultSlot2BeginNumberField(valueTranslation.getNationAlphaShort(vuFaultRecord.getCardIssuingMemberstateCodriverSlotBegin()));
            } else {
                summaryPanel.setFaultSlot2BeginDetailField("");
                summaryPanel.setFaultSlot2BeginNumberField("");
            }
            if (isValidValue(vuFaultRecord.getFullCardIdentificationCodriverSlotEnd())) {
                summaryPanel.setFaultSlot2EndDetailField(deviceMaster.convertCardNumber(vuFaultRecord.getFullCardIdentificationCodriverSlotEnd()));
                summaryPanel.setFaultSlot2EndNumberField(valueTranslation.getNationAlphaShort(vuFaultRecord.getCardIssuingMemberstateCodriverSlotEnd()));
            } else {
                summaryPanel.setFaultSlot2EndDetailField("");
                summaryPanel.setFaultSlot2EndNumberField("");
            }

            summaryPanel.setFaultPurposeField(valueTranslation.getEventFaultPurpose(vuFaultRecord.getEventFaultRecordPurpose()));

            summaryPanel.setFaultBeginTimeField(formatDateTime(vuFaultRecord.getEventFaultBeginTime() * 1000L));
            summaryPanel.setFaultEndTimeField(formatDateTime(vuFaultRecord.getEventFaultEndTime() * 1000L));
            summaryPanel.setFaultDescriptionField(valueTranslation.getEventFaultDescription(vuFaultRecord.getEventFaultType()));

            summaryPanel.setLastFaultPanelVisible(true);
        } else {
            summaryPanel.setLastFaultPanelVisible(false);
        }

        // Only the last control time decides visibility. The first-overspeed-since time is
        // formatted without its own check, even when it is 0.
        if (eventsAndFaults.getLastOverspeedControlTime() > 0) {
            summaryPanel.setFirstOverspeedSinceField(formatDateTime(eventsAndFaults.getFirstOverspeedSince() * 1000L));
            summaryPanel.setOverspeedControlField(formatDateTime(eventsAndFaults.getLastOverspeedControlTime() * 1000L));
            summaryPanel.setOverspeedPanelVisible(true);
        } else {
            summaryPanel.setOverspeedPanelVisible(false);
        }
    }


    /**
     * Returns the index of the event with the largest begin time. Because latestEntry starts at 0
     * and the comparison is strict, begin time 0 is never chosen, and on a tie the lowest index
     * wins. For example, begin times {100, 0xffffffffL, 250, 250} give index 2. Any exception,
     * such as a null element, is logged, and the index found so far is returned.
     */
    private int findLatestEventRecordIndex() {
        int retVal = -1;

        try {
            if (eventRecords != null && eventRecords.length > 0) {
                long latestEntry = 0;
                for (int i = 0; i < eventRecords.length; i++) {
                    // 0xffffffffL is a long literal equal to 4294967295, so this comparison
                    // excludes the all-ones begin time.
                    if (eventRecords[i].getEventFaultBeginTime() > latestEntry && eventRecords[i].getEventFaultBeginTime() != 0xffffffffL) {
                        latestEntry = eventRecords[i].getEventFaultBeginTime();
                        retVal = i;
                    }
                }
            }
        } catch (Exception ex) {
            GlobalData.getInstance().showInLogViewer(ex);
        }

        return retVal;
    }


    /**
     * Uses the same selection rule as findLatestEventRecordIndex, for faults, but has no
     * try/catch, so an exception here reaches the caller.
     */
    private int findLatestFaultRecordIndex() {
        int retVal = -1;

        if (faultRecords != null && faultRecords.length > 0) {
            long latestEntry = 0;
            for (int i = 0; i < faultRecords.length; i++) {
                if (faultRecords[i].getEventFaultBeginTime() > latestEntry && faultRecords[i].getEventFaultBeginTime() != 0xffffffffL) {
                    latestEntry = faultRecords[i].getEventFaultBeginTime();
                    retVal = i;
                }
            }
        }

        return retVal;
    }

    /**
     * The title of the data provider
     *
     * @return the title of the data provider
     */
    @Override
    public String getTitle() {
        return translation.getElementText("TITLE_EVENTS_FAULTS_SUMMARY");
    }

    /**
     * The additional description of the date range
     *
     * @return the label with the date range
     */
    @Override
    public String[] getDateRangeLabels() {
        // The summary has no date range, so a single empty label is returned to keep the array
        // shape callers expect.
        String[] retVal = new String[1];
        retVal[0] = "";
        return retVal;
    }

    @Override
    public TableValues[] buildTableValues(boolean print, boolean setDataValues) {
        // The 18 columns hold columns 0 to 7 for the latest event, 8 to 15 for the latest fault,
        // and 16 and 17 for last control time and first overspeed.
        int colSize = 18;

        String[] colHeaders = new String[colSize];

        colHeaders[0] = translation.getElementText("EVENT_CARD_NUMBER_SLOT1_BEGIN");
        colHeaders[1] = translation.getElementText("EVENT_CARD_NUMBER_SLOT1_END");
        colHeaders[2] = translation.getElementText("EVENT_CARD_NUMBER_SLOT2_BEGIN");
        colHeaders[3] = translation.getElementText("EVENT_CARD_NUMBER_SLOT2_END");
        colHeaders[4] = translation.getElementText("EVENT_PURPOSE");
        colHeaders[5] = translation.getElementText("EVENT_BEGIN_TIME");
        colHeaders[6] = translation.getElementText("EVENT_END_TIME");
        colHeaders[7] = translation.getElementText("EVENT_DESCRIPTION");
        colHeaders[8] = translation.getElementText("FAULT_CARD_NUMBER_SLOT1_BEGIN");
        colHeaders[9] = translation.getElementText("FAULT_CARD_NUMBER_SLOT1_END");
        colHeaders[10] = translation.getElementText("FAULT_CARD_NUMBER_SLOT2_BEGIN");
        colHeaders[11] = translation.getElementText("FAULT_CARD_NUMBER_SLOT2_END");
        colHeaders[12] = translation.getElementText("FAULT_PURPOSE");
        colHeaders[13] = translation.getElementText("FAULT_BEGIN_TIME");
        colHeaders[14] = translation.getElementText("FAULT_END_TIME");
        colHeaders[15] = translation.getElementText("FAULT_DESCRIPTION");
        colHeaders[16] = translation.getElementText("OVERSPEED_LAST_CONTROL");
        colHeaders[17] = translation.getElementText("OVERSPEED_FIRST_SINCE");


        // There is always exactly one row. Pre-filling it with empty Strings means a missing
        // record or an invalid card leaves blank cells rather than nulls.
        Object[][] values = new Object[1][colHeaders.length];
        for (int i = 0; i < colHeaders.length; i++) {
            values[0][i] = "";
        }

        // The indices are searched again here instead of reusing the panel's result; since the
        // arrays never change after construction, both give the same records.
        int latestVuEventRecordId = findLatestEventRecordIndex();
        int latestVuEventFaultRecordId = findLatestFaultRecordIndex();

        if (latestVuEventRecordId >= 0) {
            VuEventRecord vuEventRecord = eventRecords[latestVuEventRecordId];

            if (isValidValue(vuEventRecord.getFullCardIdentificationDriverSlotBegin())) {
                // Card cells combine nation and number as "nation / card number" in one column,
                // unlike the panel, which uses two fields.
                values[0][0] = valueTranslation.getNationAlphaShort(vuEventRecord.getCardIssuingMemberstateDriverSlotBegin()) + " / " +
                        deviceMaster.convertCardNumber(vuEventRecord.getFullCardIdentificationDriverSlotBegin());
            }

            if (isValidValue(vuEventRecord.getFullCardIdentificationDriverSlotEnd())) {
                values[0][1] = valueTranslation.getNationAlphaShort(vuEventRecord.getCardIssuingMemberstateDriverSlotEnd()) + " / " +
                        deviceMaster.convertCardNumber(vuEventRecord.getFullCardIdentificationDriverSlotEnd());
            }
            if (isValidValue(vuEventRecord.getFullCardIdentificationCodriverSlotBegin())) {
                values[0][2] = valueTranslation.getNationAlphaShort(vuEventRecord.getCardIssuingMemberstateCodriverSlotBegin()) + " / " +
                        deviceMaster.convertCardNumber(vuEventRecord.getFullCardIdentificationCodriverSlotBegin());
            }
            if (isValidValue(vuEventRecord.getFullCardIdentificationCodriverSlotEnd())) {
                values[0][3] = valueTranslation.getNationAlphaShort(vuEventRecord.getCardIssuingMemberstateCodriverSlotEnd()) + " / " +
                        deviceMaster.convertCardNumber(vuEventRecord.getFullCardIdentificationCodriverSlotEnd());
            }
            values[0][4] = valueTranslation.getEventFaultPurpose(vuEventRecord.getEventFaultRecordPurpose());
            values[0][5] = formatDateTime(vuEventRecord.getEventFaultBeginTime() * 1000L);
            values[0][6] = formatDateTime(vuEventRecord.getEventFaultEndTime() * 1000L);
            values[0][7] = valueTranslation.getEventFaultDescription(vuEventRecord.getEventFaultType());
        }

        if (latestVuEventFaultRecordId >= 0) {
            VuFaultRecord vuFaultRecord = faultRecords[latestVuEventFaultRecordId];

            if (isValidValue(vuFaultRecord.getFullCardIdentificationDriverSlotBegin())) {
                values[0][8] = valueTranslation.getNationAlphaShort(vuFaultRecord.getCardIssuingMemberstateDriverSlotBegin()) + " / " +
                        deviceMaster.convertCardNumber(vuFaultRecord.getFullCardIdentificationDriverSlotBegin());
            }

            if (isValidValue(vuFaultRecord.getFullCardIdentificationDriverSlotEnd())) {
                values[0][9] = valueTranslation.getNationAlphaShort(vuFaultRecord.getCardIssuingMemberstateDriverSlotEnd()) + " / " +
                        deviceMaster.convertCardNumber(vuFaultRecord.getFullCardIdentificationDriverSlotEnd());
            }

            if (isValidValue(vuFaultRecord.getFullCardIdentificationCodriverSlotBegin())) {
                values[0][10] = valueTranslation.getNationAlphaShort(vuFaultRecord.getCardIssuingMemberstateCodriverSlotBegin()) + " / " +
                        deviceMaster.convertCardNumber(vuFaultRecord.getFullCardIdentificationCodriverSlotBegin());
            }

            if (isValidValue(vuFaultRecord.getFullCardIdentificationCodriverSlotEnd())) {
                values[0][11] = valueTranslation.getNationAlphaShort(vuFaultRecord.getCardIssuingMemberstateCodriverSlotEnd()) + " / " +
                        deviceMaster.convertCardNumber(vuFaultRecord.getFullCardIdentificationCodriverSlotEnd());
            }

            values[0][12] = valueTranslation.getEventFaultPurpose(vuFaultRecord.getEventFaultRecordPurpose());

            values[0][13] = formatDateTime(vuFaultRecord.getEventFaultBeginTime() * 1000L);
            values[0][14] = formatDateTime(vuFaultRecord.getEventFaultEndTime() * 1000L);
            values[0][15] = valueTranslation.getEventFaultDescription(vuFaultRecord.getEventFaultType());
        }

        // This is the same condition the panel uses, so the export shows overspeed times exactly
        // when the panel section would be visible.
        if (eventsAndFaults.getLastOverspeedControlTime() > 0) {
            values[0][16] = formatDateTime(eventsAndFaults.getLastOverspeedControlTime() * 1000L);
            values[0][17] = formatDateTime(eventsAndFaults.getFirstOverspeedSince() * 1000L);
        }


        // Uses the four-argument TableValues constructor, passing null renderers and null column
        // sizes.
        TableValues[] tvs = {new TableValues(values, colHeaders, null, null)};

        return tvs;
    }

    /**
     * Filename for the export
     *
     * @return a string with the define export file name
     */
    @Override
    public String getExportFileName() {
        return translation.getFilenames("EXP_MASS_EVENTS_FAULTS_SUMMARY");
    }
}
