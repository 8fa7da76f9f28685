/*
 * Turns an array of control-card event or fault records into a sortable table for a Swing panel,
 * and shows the vehicle of the selected row in two text fields. Subclasses assign eventRecords in
 * their constructor and then call refresh, which builds the table and pushes it into the panel.
 * When the table is pushed, this object registers as the panel's selection listener and row 0 is
 * selected. The first column carries each record's 1-based array position, which is how a selected
 * row is mapped back to its record.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.eventsandfaults;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardEventFaultRecordIf;
import de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.eventsandfaults.JPanelEventsAndFaultsEventsAndFaults;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

/**
 * Provides data for events and faults of a control card for display in the GUI
 */
public abstract class EventsAndFaultsDataProvider extends BaseDataProvider implements ListSelectionListener {

    /**
     * The same panel object as the inherited panel field, kept under its concrete type so the
     * table, selection and text-field methods can be called.
     */
    protected JPanelEventsAndFaultsEventsAndFaults eventsPanel;

    /**
     * Starts as an empty array so a table can be built before or without loaded records;
     * subclasses replace it with the card's data.
     */
    protected CardEventFaultRecordIf[] eventRecords = new CardEventFaultRecordIf[0];

    public EventsAndFaultsDataProvider(TranslationInterface translationInterface, CardDataInterface cardDataInterface,
                                       JPanelEventsAndFaultsEventsAndFaults jPanelEventsFaultsEventsFaultData) {
        super(translationInterface, cardDataInterface);
        this.eventsPanel = jPanelEventsFaultsEventsFaultData;
        this.panel = jPanelEventsFaultsEventsFaultData;
    }

    /**
     * Refresh the panel data
     */
    protected void refresh() {
        buildTableValues();
    }

    /**
     * Build the table values and set them into the panel.
     *
     * @return the built table values
     */
    public TableValues buildTableValues() {
        // Display variant: no vehicle column, and the values are pushed into the panel; the single
        // element of the result is returned.
        return this.buildTableValues(false, true)[0];
    }

    /**
     * Generalized method for building and setting a TableValues[]-Array
     *
     * @param print         true adds the vehicle registration column for printing
     * @param setDataValues true sets the built values into the panel
     * @return This will always be an array which consists of one entry {@link TableValues}.
     */
    @Override
    public TableValues[] buildTableValues(boolean print, boolean setDataValues) {
        String[] colHeaders = null;
        Object[][] values = (Object[][]) null;
        // Six columns for display, and a seventh with the vehicle registration only when printing;
        // the headers and every row use this same width.
        int colSize = 6;
        if (print) {
            colSize = 7;
        }
        colHeaders = new String[colSize];
        colHeaders[0] = " ";
        colHeaders[1] = this.translation.getElementText("SYMBOL");
        colHeaders[2] = this.translation.getElementText("BEGIN_TIME");
        colHeaders[3] = this.translation.getElementText("END_TIME");
        colHeaders[4] = this.translation.getElementText("DESCRIPTION");
        colHeaders[5] = this.translation.getElementText("CODE");
        if (print) {
            colHeaders[6] = this.translation.getElementText("VEHICLE_REG_NUMBER");
        }
        // Two passes over the records: the first counts rows so the array is sized exactly, and
        // the second fills them. Records whose begin and end times are both zero are skipped in
        // both passes, so the two counts match.
        if (this.eventRecords != null && this.eventRecords.length > 0) {
            int count = 0;
            for (int i = 0; i < this.eventRecords.length; i++) {
                if ((this.eventRecords[i].getEventFaultBeginTime() != 0) || (this.eventRecords[i].getEventFaultEndTime() != 0)) {
                    count++;
                }
            }
            values = new Object[count][colSize];
            count = 0;
            for (int i = 0; i < this.eventRecords.length; i++) {
                if ((this.eventRecords[i].getEventFaultBeginTime() != 0) || (this.eventRecords[i].getEventFaultEndTime() != 0)) {
                    // Stores the record's position in eventRecords, not the row number, so rows
                    // still point at their records after skips or sorting. For example, the third
                    // record gives "3", and showSelectedVehicle reads back index 2.
                    values[count][0] = Integer.toString(i + 1);
                    values[count][1] = this.imageHandling.getEventFaultIcon(this.eventRecords[i].getEventFaultType());

                    // Times are scaled by 1000 for Date. When the begin time is 0xFFFFFFFF, the
                    // begin column shows the end time instead; only when both are 0xFFFFFFFF is
                    // the begin value used as it is.
                    if (this.eventRecords[i].getEventFaultBeginTime() != 0xFFFFFFFFL) {
                        values[count][2] = new DateWrapper(new Date(this.eventRecords[i].getEventFaultBeginTime() * 1000L),
                                0, this.globalData.getActLocale());
                    } else {
                        if (this.eventRecords[i].getEventFaultEndTime() != 0xFFFFFFFFL) {
                            values[count][2] = new DateWrapper(new Date(this.eventRecords[i].getEventFaultEndTime() * 1000L),
                                    0, this.globalData.getActLocale());
                        } else {
                            values[count][2] = new DateWrapper(new Date(this.eventRecords[i].getEventFaultBeginTime() * 1000L),
                                    0, this.globalData.getActLocale());
                        }
                    }

                    if (this.eventRecords[i].getEventFaultEndTime() != 0xFFFFFFFFL) {
                        values[count][3] = new DateWrapper(new Date(this.eventRecords[i].getEventFaultEndTime() * 1000L),
                                0, this.globalData.getActLocale());
                    } else {
                        values[count][3] = "";
                    }

                    values[count][4] = this.valueTranslation.getEventFaultDescription(this.eventRecords[i].getEventFaultType());
                    // Type as two upper-case hex digits, e.g. type 10 gives "0A".
                    values[count][5] = String.format("%02X", this.eventRecords[i].getEventFaultType());
                    if (print) {
                        values[count][6] = this.valueTranslation.getNationAlphaShort(this.eventRecords[i].getVehicleRegistrationNation())
                                + " / " + this.eventRecords[i].getVehicleRegistrationNumber();
                    }
                    count++;
                }
            }
        }
        // With no records, or none having a non-zero time, ten rows of empty strings are shown so
        // the table keeps its shape.
        if (values == null || values.length == 0) {
            values = new Object[10][colSize];
            for (int i = 0; i < colSize; i++) {
                for (int k = 0; k < 10; k++) {
                    values[k][i] = "";
                }
            }
        }

        // No custom renderers are set, and every column gets -1 as its size except the first,
        // which gets 0.
        TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
        int[] columnSizes = new int[colSize];
        for (int i = 0; i < colSize; i++) {
            tableCellRenderers[i] = null;
            columnSizes[i] = -1;
        }
        columnSizes[0] = 0;

        TableValues[] tvs = {
                new TableValues(values, colHeaders, tableCellRenderers, columnSizes, 2)};
        tvs[0].setSortingOrder(true);
        if (setDataValues) {
            // This object is added as selection listener and the first row is selected only when
            // pushing into the panel, so the vehicle fields can follow the selection from the
            // first row on.
            this.eventsPanel.setTableValues(tvs[0], 2, true, tableCellRenderers, columnSizes);
            this.eventsPanel.addListSelectionListener(this);
            this.eventsPanel.selectRow(0);
        }
        return tvs;
    }

    /**
     * Reads column 0 of the selected row, turns the 1-based position back into an array index, and
     * fills the nation and registration fields from that record. Non-String values are ignored,
     * and a position beyond the array leaves the fields unchanged. An empty placeholder cell fails
     * to parse, and the NumberFormatException goes to the log viewer.
     */
    protected void showSelectedVehicle() {
        try {
            Object obj = this.eventsPanel.getRowSelectedItem(0);
            if (obj instanceof String) {
                int eventId = Integer.parseInt((String) obj) - 1;
                if (eventId < this.eventRecords.length) {
                    CardEventFaultRecordIf cardEventFault = this.eventRecords[eventId];
                    this.eventsPanel
                            .setSecondTextField(this.valueTranslation.getNationAlphaShort(cardEventFault.getVehicleRegistrationNation()));
                    this.eventsPanel.setFirstTextField(cardEventFault.getVehicleRegistrationNumber());
                }
            }
        } catch (NumberFormatException ex) {
            GlobalData.getInstance().showInLogViewer(ex);
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        this.showSelectedVehicle();
    }

    @Override
    public String[] getDateRangeLabels() {
        // Always one label of the form "start - end"; either side may be an empty string.
        String[] retVal = new String[1];
        retVal[0] = this.getDateBound(0) + " - " + this.getDateBound(1);
        return retVal;
    }

    /**
     * Determine the beginning and end date
     *
     * @param dateRange 0 - begin, otherwise end
     * @return Returns the date boundary.
     */
    private String getDateBound(int dateRange) {
        // Index of the last record, walked down to 0; a null array gives -1, so neither loop runs
        // and the sentinel remains.
        int noOfDatasets = (this.eventRecords == null) ? -1 : this.eventRecords.length - 1;
        long compDateVal = 0;
        long actDateVal = 0;
        if (dateRange == 0) {
            // If every begin time is zero, or there are no records, Long.MAX_VALUE is left and
            // an empty string is returned.
            compDateVal = Long.MAX_VALUE;
            while (noOfDatasets >= 0) {

                actDateVal = this.eventRecords[noOfDatasets].getEventFaultBeginTime();
                if ((actDateVal < compDateVal) && (actDateVal != 0)) {
                    compDateVal = actDateVal;
                }
                noOfDatasets--;
            }
        } else {
            // The end bound is the largest begin time, not end time, skipping 0xFFFFFFFF. For
            // example, begin times 0, 100, 300 and 0xFFFFFFFF give a range from 100 to 300.
            compDateVal = Long.MIN_VALUE;
            while (noOfDatasets >= 0) {

                actDateVal = this.eventRecords[noOfDatasets].getEventFaultBeginTime();
                if ((actDateVal > compDateVal) && (actDateVal != 0xffffffffL)) {
                    compDateVal = actDateVal;
                }
                noOfDatasets--;
            }
        }
        // A sentinel still in place means no record qualified, so the bound is shown as an empty
        // string.
        if (compDateVal == Long.MAX_VALUE || compDateVal == Long.MIN_VALUE) {
            return "";
        }
        // Medium date and time style in the translation's locale; the value is scaled by 1000 for
        // Date.
        DateFormat df = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, this.translation.getActLocale());
        return df.format(new Date(compDateVal * 1000));
    }

}
