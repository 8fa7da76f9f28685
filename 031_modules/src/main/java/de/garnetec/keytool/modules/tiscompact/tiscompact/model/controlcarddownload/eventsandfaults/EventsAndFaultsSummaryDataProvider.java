/*
 * Shows the most recent event and the most recent fault on a control card, both in a summary panel
 * and as a one-row export table. The most recent record is the one with the largest begin time,
 * picked by two search methods that fetch the arrays from the card data on each call. The
 * constructor fills the panel at once, while buildTableValues repeats the search independently and
 * never touches the panel. Events and faults are handled in separate try blocks, so a failure on
 * one side leaves the other intact.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.eventsandfaults;

import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardEventFaultRecordIf;
import de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.eventsandfaults.JPanelEventsAndFaultsSummary;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

/**
 * Data provider for summary of events and faults found on a control card.
 *
 */
public class EventsAndFaultsSummaryDataProvider extends BaseDataProvider {

    /**
     * Same object as the inherited panel field, kept with its concrete type for the summary
     * setters.
     */
    protected JPanelEventsAndFaultsSummary summaryPanel;

    public EventsAndFaultsSummaryDataProvider(TranslationInterface translationInterface, CardDataInterface cardDataInterface,
                                              JPanelEventsAndFaultsSummary jPanelEventsAndFaultsSummary) {
        super(translationInterface, cardDataInterface);
        this.summaryPanel = jPanelEventsAndFaultsSummary;
        this.panel = jPanelEventsAndFaultsSummary;
        // Runs inside the constructor, so the panel is filled as soon as the provider exists.
        this.populateSummary();
    }

    /**
     * A section is made visible only when a latest record was found and all its fields were set.
     * No record hides that section, and so does any exception while reading or formatting; such
     * exceptions are written to the log viewer.
     */
    protected void populateSummary() {
        int latestVuEventRecordId = this.findLatestEventIndex();
        int latestVuFaultRecordId = this.findLatestFaultIndex();

        try {
            if (latestVuEventRecordId >= 0) {
                // The array is fetched again from the card data and indexed with the position
                // found above; times are scaled by 1000 before formatting.
                CardEventFaultRecordIf cardEventFault = this.cardData.getEfEventsData().getCardEventData()[latestVuEventRecordId];
                this.summaryPanel.setLastEventStartField(this.formatDateTime(cardEventFault.getEventFaultBeginTime() * 1000L));
                this.summaryPanel.setLastEventEndField(this.formatDateTime(cardEventFault.getEventFaultEndTime() * 1000L));
                this.summaryPanel.setLastEventExtraField(cardEventFault.getVehicleRegistrationNumber());
                this.summaryPanel
                        .setLastEventRegField(this.valueTranslation.getNationAlphaShort(cardEventFault.getVehicleRegistrationNation()));
                this.summaryPanel.setLastEventPurposeField(this.valueTranslation.getEventFaultDescription(cardEventFault.getEventFaultType()));
                this.summaryPanel.setLastEventVisible(true);
            } else {
                this.summaryPanel.setLastEventVisible(false);
            }
        } catch (Exception ex) {
            GlobalData.getInstance().showInLogViewer(ex);
            this.summaryPanel.setLastEventVisible(false);
        }
        try {
            if (latestVuFaultRecordId >= 0) {
                CardEventFaultRecordIf cardEventFault = this.cardData.getEfFaultsData().getCardFaultData()[latestVuFaultRecordId];
                this.summaryPanel.setLastFaultStartField(this.formatDateTime(cardEventFault.getEventFaultBeginTime() * 1000L));
                this.summaryPanel.setLastFaultEndField(this.formatDateTime(cardEventFault.getEventFaultEndTime() * 1000L));
                this.summaryPanel.setLastFaultExtraField(cardEventFault.getVehicleRegistrationNumber());
                this.summaryPanel.setLastFaultRegField(this.valueTranslation.getNationAlphaShort(cardEventFault.getVehicleRegistrationNation()));
                this.summaryPanel.setLastFaultPurposeField(this.valueTranslation.getEventFaultDescription(cardEventFault.getEventFaultType()));
                this.summaryPanel.setLastFaultVisible(true);
            } else {
                this.summaryPanel.setLastFaultVisible(false);
            }
        } catch (Exception ex) {
            GlobalData.getInstance().showInLogViewer(ex);
            this.summaryPanel.setLastFaultVisible(false);
        }
    }

    /**
     * Returns the index of the fault record with the largest begin time. It returns -1 when there
     * is no faults file, the array is null or empty, every begin time is zero, or an exception was
     * logged. Only a strictly larger time replaces the pick, so ties keep the first index and zero
     * times are never picked; e.g. begin times 50, 200, 200, 0 give index 1.
     */
    private int findLatestFaultIndex() {
        int retVal = -1;
        try {
            if (this.cardData.hasEfFaultsData()) {
                CardEventFaultRecordIf[] cardEventFaults = this.cardData.getEfFaultsData().getCardFaultData();
                if (cardEventFaults != null && cardEventFaults.length > 0) {
                    long latestEntry = 0L;
                    for (int i = 0; i < cardEventFaults.length; i++) {
                        if (cardEventFaults[i].getEventFaultBeginTime() > latestEntry) {
                            latestEntry = cardEventFaults[i].getEventFaultBeginTime();
                            retVal = i;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            GlobalData.getInstance().showInLogViewer(ex);
        }
        return retVal;
    }

    /**
     * Same search as findLatestFaultIndex, over the events file instead.
     */
    private int findLatestEventIndex() {
        int retVal = -1;
        try {
            if (this.cardData.hasEfEventsData()) {
                CardEventFaultRecordIf[] cardEventFaults = this.cardData.getEfEventsData().getCardEventData();
                if (cardEventFaults != null && cardEventFaults.length > 0) {
                    long latestEntry = 0L;
                    for (int i = 0; i < cardEventFaults.length; i++) {
                        if (cardEventFaults[i].getEventFaultBeginTime() > latestEntry) {
                            latestEntry = cardEventFaults[i].getEventFaultBeginTime();
                            retVal = i;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            GlobalData.getInstance().showInLogViewer(ex);
        }
        return retVal;
    }

    @Override
    public String getTitle() {
        return this.translation.getElementText("TITLE_EVENTS_FAULTS_SUMMARY");
    }

    @Override
    public String[] getDateRangeLabels() {
        // One empty label, since the summary shows no date range.
        String[] retVal = new String[1];
        retVal[0] = "";
        return retVal;
    }

    /**
     * Create the table values object
     *
     * @param print         not used here
     * @param setDataValues not used here
     * @return the built table values
     */
    @Override
    public TableValues[] buildTableValues(boolean print, boolean setDataValues) {
        // One row with eight columns: four for the latest event, then four for the latest fault,
        // each pre-filled with an empty string.
        int colSize = 8;
        String[] colHeaders = new String[colSize];
        colHeaders[0] = this.translation.getElementText("EVENT_BEGIN_TIME");
        colHeaders[1] = this.translation.getElementText("EVENT_END_TIME");
        colHeaders[2] = this.translation.getElementText("EVENT_VEHICLE_REG_NUMBER");
        colHeaders[3] = this.translation.getElementText("EVENT_EVENT_PURPOSE");
        colHeaders[4] = this.translation.getElementText("FAULT_BEGIN_TIME");
        colHeaders[5] = this.translation.getElementText("FAULT_END_TIME");
        colHeaders[6] = this.translation.getElementText("FAULT_VEHICLE_REG_NUMBER");
        colHeaders[7] = this.translation.getElementText("FAULT_EVENT_PURPOSE");

        Object[][] values = new Object[1][colHeaders.length];
        for (int i = 0; i < colHeaders.length; i++) {
            values[0][i] = "";
        }

        // The indexes are searched again rather than reused from populateSummary, so the table
        // reflects the card data at the time of this call.
        int latestVuEventRecordId = this.findLatestEventIndex();
        int latestVuFaultRecordId = this.findLatestFaultIndex();

        try {
            if (latestVuEventRecordId >= 0) {
                CardEventFaultRecordIf cardEventFault = this.cardData.getEfEventsData().getCardEventData()[latestVuEventRecordId];
                values[0][0] = this.formatDateTime(cardEventFault.getEventFaultBeginTime() * 1000L);
                values[0][1] = this.formatDateTime(cardEventFault.getEventFaultEndTime() * 1000L);
                // Registration as nation short code, a slash and the number.
                values[0][2] = this.valueTranslation.getNationAlphaShort(cardEventFault.getVehicleRegistrationNation()) + " / "
                        + cardEventFault.getVehicleRegistrationNumber();
                values[0][3] = this.valueTranslation.getEventFaultDescription(cardEventFault.getEventFaultType());
            }
        } catch (Exception ex) {
            // event columns stay empty
        }
        // The fault lookup has its own try block, so a failure while filling the event columns
        // does not empty the fault columns. Any exception here is dropped without logging, unlike
        // in populateSummary.
        try {
            if (latestVuFaultRecordId >= 0) {
                CardEventFaultRecordIf cardEventFault = this.cardData.getEfFaultsData().getCardFaultData()[latestVuFaultRecordId];
                values[0][4] = this.formatDateTime(cardEventFault.getEventFaultBeginTime() * 1000L);
                values[0][5] = this.formatDateTime(cardEventFault.getEventFaultEndTime() * 1000L);
                values[0][6] = this.valueTranslation.getNationAlphaShort(cardEventFault.getVehicleRegistrationNation()) + " / "
                        + cardEventFault.getVehicleRegistrationNumber();
                values[0][7] = this.valueTranslation.getEventFaultDescription(cardEventFault.getEventFaultType());
            }
        } catch (Exception ex) {
            // fault columns stay empty
        }

        // No renderers or column sizes are given, and the panel is not updated here.
        final TableValues[] tvs = {new TableValues(values, colHeaders, null, null)};

        return tvs;
    }

    @Override
    public String getExportFileName() {
        return this.translation.getFilenames("EXP_CARD_EVENTS_FAULTS_SUMMARY");
    }

}
