package de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.activities;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardPlaceRecordIf;
import de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.activities.JPanelActivitiesPlaceRecords;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

/**
 * Provides the place records of one activity day to its panel.
 *
 *
 * Object structure:<BR>
 * - general panel methods: {@link BaseDataProvider}<BR>
 * <BR>
 * See also: {@link JPanelActivitiesPlaceRecords}<BR>
 */
public class ActivitiesPlaceRecordsDataProvider extends BaseDataProvider implements ListSelectionListener {

    /**
     * the sent gui panel (saved it to prevent a lot of casts)
     */
    JPanelActivitiesPlaceRecords placeRecordsPanel;

    /**
     * the place records for the current activity
     */
    CardPlaceRecordIf[] placeRecords = null;

    /**
     * the time of the related activity (seconds since 1.1.1970)
     */
    long activityTime = 0;

    /**
     * Standard constructor. See also BaseDataProvider.<BR>
     *
     * @param   translationInterface    Translation structure for the whole application.
     * @param   cardDataInterface       Card data interface to take over objects from the application.
     * @param   jPanelActivitiesPlaceRecords    Panel to be supplied
     * @param   activityDate    the time of the related activity (milliseconds since 1.1.1970)
     */
    public ActivitiesPlaceRecordsDataProvider(TranslationInterface translationInterface, CardDataInterface cardDataInterface, JPanelActivitiesPlaceRecords jPanelActivitiesPlaceRecords, long activityDate) {
        // The panel fields are set after the base constructor, and loadPlaceRecords runs last
        // because it draws on the panel through getTableValues.
        super(translationInterface, cardDataInterface);

        this.placeRecordsPanel = jPanelActivitiesPlaceRecords;
        this.panel = jPanelActivitiesPlaceRecords;
        // The caller passes milliseconds, while the card place records are keyed in seconds, so
        // 1700000000123 ms becomes 1700000000 s; the remainder is dropped.
        this.activityTime = activityDate / 1000;

        // Loading also builds the table and pushes it to the panel, so the panel shows data as
        // soon as the provider exists.
        loadPlaceRecords();
    }

    /**
     * Builds the table values and shows them on the panel.<BR>
     *
     * @return  Table values for the BaseDataProvider-Panel.
     */
    public TableValues getTableValues() {
        return buildTableValues(false, true)[0];
    }


    /**
     * Build table values for the private fields. The result is valued by the parameters.<BR>
     *
     * @param   forPrintout  True = values for print output.
     * @param   forDisplay   True = display values on panel.
     * @return  The table values that should have been built.
     */
    @Override
    public TableValues[] buildTableValues(boolean forPrintout, boolean forDisplay) {

        // Printouts get two extra columns, odometer and entry type, which the panel table does not
        // show.
        TableValues[] tvs = null;
        Object[][] values;

        int colSize = 4;
        if(forPrintout)
            colSize = 6;

        String[] colHeaders = new String[colSize];

        colHeaders[0] = " ";
        colHeaders[1] = translation.getElementText("PLACE_DATE");
        colHeaders[2] = translation.getElementText("NATION");
        colHeaders[3] = translation.getElementText("REGION");
        if(forPrintout)
        {
            colHeaders[4] = translation.getElementText("ODOMETER_VALUE");
            colHeaders[5] = translation.getElementText("PLACEENTRY_TYPE");
        }

        // With no records, ten rows of empty strings are shown instead, so the table keeps a fixed
        // height and every cell holds a String.
        if (placeRecords.length > 0) {
            values = new Object[placeRecords.length][colSize];

            for (int i = 0; i < placeRecords.length; i++) {
                // Column 0 holds the 1-based row number as a String; updateSelectedRecord parses
                // it back to find the array index, so the text format must stay the same.
                values[i][0] = Integer.toString(i + 1);
                // Entry times are seconds, and the long multiply keeps large values from
                // overflowing int, e.g. 1700000000 s becomes 1700000000000 ms.
                values[i][1] = new DateWrapper(new Date(this.placeRecords[i].getEntryTime() * 1000l), 0, globalData.getActLocale());
                values[i][2] = valueTranslation.getNationAlphaShort(this.placeRecords[i].getDailyWorkPeriodCountry());
                values[i][3] = valueTranslation.getRegionAlphaShort(this.placeRecords[i].getDailyWorkPeriodRegion());
                if(forPrintout)
                {
                    values[i][4] = formatLongValue(this.placeRecords[i].getVehicleOdometerValue());
                    values[i][5] = valueTranslation.getPlaceEntryType(this.placeRecords[i].getEntryTypeDailyWorkPeriod());
                }
            }
        }
        else {
            values = new Object[10][colSize];
            for (int i = 0; i < 10; i++) {
                for (int k = 0; k < colSize; k++) {
                    values[i][k] = "";
                }
            }
        }

        // set renderers
        // - create tvs
        // - set renderers
        TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
        int[] columnSizes = new int[colSize];
        for (int i = 0; i < colSize; i++) {
            tableCellRenderers[i] = null;
            columnSizes[i] = -1;
        }
        // The number column gets size 0, while -1 is used for every other column.
        columnSizes[0] = 0;
        tvs = new TableValues[]{new TableValues(values, colHeaders, tableCellRenderers, columnSizes, 1),};
        tvs[0].setSortingOrder(true);

        // The listener is added again on each display build, and selecting row 0 fires
        // valueChanged, which fills the detail fields for the first record.
        if (forDisplay) {
            placeRecordsPanel.setTableValues(tvs[0], 1, true, tableCellRenderers, columnSizes);
            placeRecordsPanel.addListSelectionListener(this);
            placeRecordsPanel.selectRow(0);
        }
        return tvs;
    }

    /**
     * Loads place records according to the activity.<BR>
     *
     */
    public void loadPlaceRecords() {
        try {
            // On a parse failure the error is logged and an empty array is used, so placeRecords
            // is never null after loading and the table falls back to blank rows.
            placeRecords = cardData.getEfPlaces().getCardPlaceRecords(activityTime);
        } catch (ParsingException ex) {
            GlobalData.getInstance().showInLogViewer(ex);
            placeRecords = new CardPlaceRecordIf[0];
        }
        getTableValues();
    }

    /**
     * Method that is called, when table selection is changed.
     *
     * @param e the related event
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        updateSelectedRecord();
    }

    /**
     * Updates value fields, based on selected table row.<BR>
     *
     */
    private void updateSelectedRecord() {
        Object obj = placeRecordsPanel.getRowSelectedItem(0);
        int placeRecordId;
        // Blank filler rows hold "" and are skipped, so nothing is parsed when the card has no
        // records.
        if (obj instanceof String) {
            if (((String) obj).length() > 0) {
                placeRecordId = Integer.parseInt((String) obj) - 1;
                // This guards against a row number past the current array, such as a stale
                // selection after the records were reloaded.
                if (placeRecordId < placeRecords.length) {
                    CardPlaceRecordIf placeRecord = placeRecords[placeRecordId];
                    placeRecordsPanel.setEntryTimeValue(formatDateTime(placeRecord.getEntryTime() * 1000l));
                    placeRecordsPanel.setCountryValue(valueTranslation.getNationAlphaLong(placeRecord.getDailyWorkPeriodCountry()));
                    placeRecordsPanel.setRegionValue(valueTranslation.getRegionAlphaLong(placeRecord.getDailyWorkPeriodRegion()));
                    placeRecordsPanel.setOdometerValue(formatLongValue(placeRecord.getVehicleOdometerValue()));
                    placeRecordsPanel.setPlaceTypeValue(valueTranslation.getPlaceEntryType(placeRecord.getEntryTypeDailyWorkPeriod()));
                }
            }
        }
    }

    /**
     * Get title for panel.<BR>
     *
     * @return  Title of the dataset.
     */
    @Override
    public String getTitle() {
        return translation.getElementText("PLACE_DATA");
    }

    /**
     * Get all date range labels that are needed.
     *
     * @return  Date range labels
     */
    @Override
    public String[] getDateRangeLabels() {
        String[] retVal = new String[1];

        retVal[0] = formatDateRangeBound(0) + " - " + formatDateRangeBound(1);
        return retVal;
    }

    /**
     * Formats the earliest or latest entry time of the place records.
     * Entry times of 0 (for the earliest) and 0xFFFFFFFF (for the latest) are skipped.
     *
     * @param dateRange : 0 = first date requested; 1= second date requested
     * @return dateLabel String representation of the requested date
     */
    private String formatDateRangeBound(int dateRange) {

        // The scan runs from the last record down to the first, and the order does not change the
        // result.
        int noOfDatasets = placeRecords.length - 1;
        long compDateVal = 0;
        long actDateVal = 0;

        // For the earliest bound, entry time 0 is skipped; for the latest, 0xFFFFFFFF is skipped.
        if (dateRange == 0) {
            // If there are no records, or every record is skipped, the start value stays and an
            // empty label is returned.
            compDateVal = Long.MAX_VALUE;
            while (noOfDatasets >= 0) {
                actDateVal = placeRecords[noOfDatasets].getEntryTime();
                if (actDateVal < compDateVal && actDateVal != 0) {
                    compDateVal = actDateVal;
                }
                noOfDatasets--;
            }
        } else {
            compDateVal = Long.MIN_VALUE;
            while (noOfDatasets >= 0) {
                actDateVal = placeRecords[noOfDatasets].getEntryTime();
                if (actDateVal > compDateVal && actDateVal != 0xffffffffL) {
                    compDateVal = actDateVal;
                }
                noOfDatasets--;
            }
        }

        if (compDateVal == Long.MAX_VALUE || compDateVal == Long.MIN_VALUE) {
            return "";
        }
        DateFormat df = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, translation.getActLocale());
        // Seconds are turned into milliseconds here with a long multiply.
        return df.format(new Date(compDateVal * 1000));
    }

    @Override
    public String getExportFileName() {
        return translation.getFilenames("EXP_CARD_ACTIVITIES_PLACE_RECORDS");
    }
}
