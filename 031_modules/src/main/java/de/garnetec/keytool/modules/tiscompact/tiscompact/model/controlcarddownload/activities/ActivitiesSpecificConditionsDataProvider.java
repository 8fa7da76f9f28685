package de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.activities;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardSpecificRecordIf;
import de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.activities.JPanelActivitiesSpecificConditions;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.TableCellRenderer;

/**
 * Provides the specific conditions of one activity day to its panel.
 *
 *
 * Object structure:<BR>
 * - general panel methods: {@link BaseDataProvider}<BR>
 * <BR>
 * See also: {@link JPanelActivitiesSpecificConditions}<BR>
 */
public class ActivitiesSpecificConditionsDataProvider extends BaseDataProvider {

    /**
     * the sent gui panel (saved it to prevent a lot of casts)
     */
    JPanelActivitiesSpecificConditions conditionsPanel;

    /**
     * the specific conditions for the current activity day
     */
    CardSpecificRecordIf[] specificConditions;

    /**
     * the time of the related activity (seconds since 1.1.1970)
     */
    long activityTime = 0;

    /**
     * Standard constructor. See also BaseDataProvider.<BR>
     *
     * @param   translationInterface    Translation structure for the whole application.
     * @param   cardDataInterface       Card data interface to take over objects from the application.
     * @param   jPanelActivitesSpecificConditions  Panel to be supplied
     * @param   activityDate    the time of the related activity (milliseconds since 1.1.1970)
     */
    public ActivitiesSpecificConditionsDataProvider(TranslationInterface translationInterface, CardDataInterface cardDataInterface, JPanelActivitiesSpecificConditions jPanelActivitesSpecificConditions, long activityDate) {
        // The fields are assigned before loadSpecificConditions runs, because it uses
        // conditionsPanel to show the table.
        super(translationInterface, cardDataInterface);

        this.conditionsPanel = jPanelActivitesSpecificConditions;
        this.panel = jPanelActivitesSpecificConditions;
        // Milliseconds are turned into the seconds the card records use, e.g. 1700000000999 ms
        // becomes 1700000000 s.
        this.activityTime = activityDate / 1000;

        loadSpecificConditions();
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
     * Build table values for the private fields. The values are always shown on the panel.<BR>
     *
     * @param   forPrintout  True = values for print output.
     * @param   forDisplay   True = display values on panel.
     * @return  The table values that should have been built.
     */
    @Override
    public TableValues[] buildTableValues(boolean forPrintout, boolean forDisplay) {

        TableValues[] tvs = null;
        Object[][] values;

        int colSize = 4;

        String[] colHeaders = new String[colSize];

        colHeaders[0] = " ";
        colHeaders[1] = " ";
        colHeaders[2] = translation.getElementText("ENTRY_TIME");
        colHeaders[3] = translation.getElementText("DESCRIPTION");

        // An empty result is shown as ten blank rows, so the panel keeps a table of fixed size.
        if (specificConditions.length > 0) {
            values = new Object[specificConditions.length][colSize];

            for (int i = 0; i < specificConditions.length; i++) {
                // Unlike the place records table, the row index here starts at 0.
                values[i][0] = Integer.toString(i);
                // Column 1 holds an icon chosen by condition type, and its header is left blank.
                values[i][1] = imageHandling.getConditionIcon(specificConditions[i].getSpecificConditionType());
                // Entry seconds are multiplied as a long to get the milliseconds that Date
                // expects.
                values[i][2] = new DateWrapper(new Date(this.specificConditions[i].getEntryTime() * 1000l), 0, globalData.getActLocale());
                values[i][3] = valueTranslation.getSpecificCondDescription(specificConditions[i].getSpecificConditionType());
            }
        }
        else {
            values = new Object[10][colSize];
            for (int i = 0; i < 10; i++) {
                values[i][0] = "";
                values[i][1] = "";
                values[i][2] = "";
                values[i][3] = "";
            }
        }

        // set renderers
        // - create tvs
        // - set renderers
        TableCellRenderer[] tableCellRenderers = new TableCellRenderer[]{null, null, null, null};
        int[] columnSizes = new int[]{0, -1, -1, -1};
        tvs = new TableValues[]{new TableValues(values, colHeaders, tableCellRenderers, columnSizes, 2),};
        tvs[0].setSortingOrder(true);

        // The table is pushed to the panel no matter what forDisplay says, so a printout build
        // also refreshes the panel.
        conditionsPanel.setTableValues(tvs[0], 2, true, tableCellRenderers, columnSizes);
        conditionsPanel.selectRow(0);

        return tvs;
    }

    /**
     * Loads specific conditions according to the activity.<BR>
     *
     */
    public void loadSpecificConditions() {
        try {
            // A parse failure is logged and gives an empty array, so specificConditions is set
            // once loading is done.
            specificConditions = cardData.getEfSpecificConditions().getCardSpecificRecords(activityTime);
        } catch (ParsingException ex) {
            GlobalData.getInstance().showInLogViewer(ex);
            specificConditions = new CardSpecificRecordIf[0];
        }
        getTableValues();
    }

    /**
     * Get title for panel.<BR>
     *
     * @return  Title of the dataset.
     */
    @Override
    public String getTitle() {
        return translation.getElementText("TITLE_SPECIFIC_CONDITIONS");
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
     * Formats the earliest or latest entry time of the specific conditions.
     * Entry times of 0 (for the earliest) and 0xFFFFFFFF (for the latest) are skipped.
     *
     * @param dateRange : 0 = first date requested; 1= second date requested
     * @return dateLabel String representation of the requested date
     */
    private String formatDateRangeBound(int dateRange) {

        int noOfDatasets = specificConditions.length - 1;
        long compDateVal = 0;
        long actDateVal = 0;

        if (dateRange == 0) {
            // Entry time 0 is skipped for the earliest bound and 0xFFFFFFFF for the latest; if no
            // record qualifies, an empty string is returned.
            compDateVal = Long.MAX_VALUE;
            while (noOfDatasets >= 0) {
                actDateVal = specificConditions[noOfDatasets].getEntryTime();
                if (actDateVal < compDateVal && actDateVal != 0) {
                    compDateVal = actDateVal;
                }
                noOfDatasets--;
            }
        } else {
            compDateVal = Long.MIN_VALUE;
            while (noOfDatasets >= 0) {
                actDateVal = specificConditions[noOfDatasets].getEntryTime();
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
        // Seconds are scaled to milliseconds for formatting.
        return df.format(new Date(compDateVal * 1000));
    }

    @Override
    public String getExportFileName() {
        return translation.getFilenames("EXP_CARD_ACTIVITIES_SPECIFIC_CONDITIONS");
    }
}
