/*
 * Reads the card's vehicle-used records once, turns them into a table for the overview panel, and
 * fills the panel's detail fields for whichever row is selected. The constructor calls
 * loadVehicleRecords, which sets vehicleRecords (an empty array if parsing fails) and then builds
 * the on-screen table with setValues true. That call pushes the table to the panel, registers this
 * provider as its selection listener and selects the first row. Selection changes reach
 * showSelectedVehicle, which maps the one-based number in column 0 back to an array index.
 * getDateRangeLabels scans the same array for the earliest first use and the latest last use.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.overview;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardVehicleRecordIf;
import de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.overview.JPanelOverviewVehiclesUsed;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

public class OverviewVehicleUsedDataProvider extends BaseDataProvider implements ListSelectionListener {

    /**
     * Selectors for formatBoundaryDate: 0 takes the minimum first-use time, and any other value
     * takes the maximum last-use time.
     */
    private static final int FIRST_DATE_RANGE = 0;
    private static final int LAST_DATE_RANGE = 1;

    /**
     * The same panel object as the inherited panel field, kept with its concrete type so the
     * table, listener and detail setters can be called on it.
     */
    JPanelOverviewVehiclesUsed vehiclesPanel;

    /**
     * Stays null until loadVehicleRecords runs. buildTableValues, showSelectedVehicle and
     * formatBoundaryDate all read its length, so it must be loaded before any of them is called.
     */
    CardVehicleRecordIf[] vehicleRecords = null;

    public OverviewVehicleUsedDataProvider(TranslationInterface translationInterface, CardDataInterface cardDataInterface, JPanelOverviewVehiclesUsed jPanelOverviewVehiclesUsed) {
        super(translationInterface, cardDataInterface);
        vehiclesPanel = jPanelOverviewVehiclesUsed;
        panel = jPanelOverviewVehiclesUsed;
        // Loading here means the panel table is already filled when construction returns.
        loadVehicleRecords();
    }

    /**
     * Builds the four-column screen layout, pushes it to the panel and returns the single table
     * from the array.
     */
    public TableValues getVehicleTable() {
        return buildTableValues(false, true)[0];
    }

    @Override
    public TableValues[] buildTableValues(boolean print, boolean setValues) {
        // The screen table has number, first use, last use and registration. Printing adds
        // odometer begin, odometer end and block counter, giving seven columns.
        int colSize = 4;
        if (print) {
            colSize = 7;
        }

        String colHeaders[] = new String[colSize];
        // Column 0 holds the one-based record number that showSelectedVehicle parses back into an
        // index.
        colHeaders[0] = " ";
        colHeaders[1] = translation.getElementText("VEHICLE_FIRST_USE");
        colHeaders[2] = translation.getElementText("VEHICLE_LAST_USE");
        colHeaders[3] = translation.getElementText("VEHICLE_REG_NUMBER");

        if (print) {
            colHeaders[4] = translation.getElementText("VEHICLE_ODOMETER_BEGIN");
            colHeaders[5] = translation.getElementText("VEHICLE_ODOMETER_END");
            colHeaders[6] = translation.getElementText("VU_DATA_BLOCK_COUNTER");
        }

        Object values[][];

        // With no records at all, ten rows of empty strings are shown instead.
        if (vehicleRecords.length > 0) {
            ArrayList valueArray = new ArrayList();
            int j = 0;
            String odometerBegin = "";
            String odometerEnd = "";
            VehicleData vehicleData;
            for (int i = 0; i < vehicleRecords.length; i++) {
                // Skip records that have no first use time
                if (vehicleRecords[i].getVehicleFirstUse() > 0) {
                    if (print) {
                        odometerBegin = Integer.toString(vehicleRecords[i].getVehicleOdometerBegin());
                        odometerEnd = Integer.toString(vehicleRecords[i].getVehicleOdometerEnd());
                        // The number is i + 1 from the position in the card array, not the row
                        // position, so skipped records leave gaps. For example, if record 1 has a
                        // zero first use, rows read "1" and "3", and selecting "3" gives index 2.
                        // Times are multiplied by 1000, so they are treated as seconds and turned
                        // into Date milliseconds. The registration cell joins the nation short
                        // code and the number with " / ".
                        vehicleData = new VehicleData(Integer.toString(i + 1),
                                new Date(vehicleRecords[i].getVehicleFirstUse() * 1000),
                                new Date(vehicleRecords[i].getVehicleLastUse() * 1000),
                                valueTranslation.getNationAlphaShort(vehicleRecords[i].getVehicleRegistrationNation()) + " / " + vehicleRecords[i].getVehicleRegistrationNumber(),
                                odometerBegin,
                                odometerEnd,
                                vehicleRecords[i].getVuDataBlockCounter());
                    } else {
                        vehicleData = new VehicleData(Integer.toString(i + 1),
                                new Date(vehicleRecords[i].getVehicleFirstUse() * 1000),
                                new Date(vehicleRecords[i].getVehicleLastUse() * 1000),
                                valueTranslation.getNationAlphaShort(vehicleRecords[i].getVehicleRegistrationNation()) + " / " + vehicleRecords[i].getVehicleRegistrationNumber());
                    }
                    valueArray.add(vehicleData);
                    j++;
                }
            }
            // Sized to the kept records only. If the array is non-empty but every record has a
            // zero first use, this gives a table with zero rows, not the ten placeholder rows.
            values = new Object[valueArray.size()][colSize];
            Iterator it = valueArray.iterator();
            j = 0;
            while (it.hasNext()) {
                vehicleData = (VehicleData) it.next();
                values[j][0] = vehicleData.vehicleNumber;
                // Both date cells are wrapped with the locale from globalData.
                values[j][1] = new DateWrapper(vehicleData.firstUse, 0, globalData.getActLocale());
                values[j][2] = new DateWrapper(vehicleData.lastUse, 0, globalData.getActLocale());
                values[j][3] = vehicleData.registrationNumber;
                if (print) {
                    values[j][4] = vehicleData.odometerBegin;
                    values[j][5] = vehicleData.odometerEnd;
                    values[j][6] = vehicleData.blockCounter;
                }
                j++;
            }
        } else {
            values = new Object[10][colSize];
            for (int i = 0; i < 10; i++) {
                for (int k = 0; k < colSize; k++) {
                    values[i][k] = "";
                }
            }
        }

        TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
        int[] columnSizes = new int[colSize];

        // Each column starts with a null renderer and a size of -1. Column 0 is then changed to 0.
        for (int i = 0; i < colSize; i++) {
            tableCellRenderers[i] = null;
            columnSizes[i] = -1;
        }
        columnSizes[0] = 0;
        final TableValues[] tvs = {new TableValues(values, colHeaders, tableCellRenderers, columnSizes, 1)};
        tvs[0].setSortingOrder(true);
        // Only when setValues is true does the panel receive the table and this listener, and then
        // row 0 is selected. Print callers pass false to get the values without touching the
        // panel.
        if (setValues) {
            vehiclesPanel.setTableValues(tvs[0], 1, true, tableCellRenderers, columnSizes);
            vehiclesPanel.addListSelectionListener(this);
            vehiclesPanel.selectRow(0);
        }

        return tvs;
    }

    /**
     * On a ParsingException the error is logged and an empty array replaces the records, so later
     * code sees length 0 rather than null. The table is rebuilt through getVehicleTable in both
     * cases.
     */
    public void loadVehicleRecords() {
        try {
            vehicleRecords = cardData.getEfVehicleUsed().getCardVehicleRecords();

        } catch (ParsingException ex) {
            GlobalData.getInstance().showInLogViewer(ex);
            vehicleRecords = new CardVehicleRecordIf[0];
        }
        getVehicleTable();
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        showSelectedVehicle();
    }

    /**
     * Reads column 0 of the selected row. Placeholder rows hold "", so the length check skips
     * them. The parsed number minus 1 is used as the index into vehicleRecords.
     */
    private void showSelectedVehicle() {
        Object obj = vehiclesPanel.getRowSelectedItem(0);
        if ( (obj instanceof String) && (((String)obj).length() > 0) ) {
            int vehicleRecordId = Integer.parseInt((String) obj) - 1;

            if (vehicleRecordId < vehicleRecords.length) {
                CardVehicleRecordIf cardVehicleRecord = vehicleRecords[vehicleRecordId];

                long timeInMillisStart = cardVehicleRecord.getVehicleFirstUse();
                long timeInMillisEnd = cardVehicleRecord.getVehicleLastUse();

                // 0xFFFFFFFFL counts as "no time". A missing first use also blanks odometer begin,
                // and a missing last use blanks odometer end. Other values are seconds, multiplied
                // by 1000 before formatting.
                if ( timeInMillisStart != 0xFFFFFFFFL ) {
                    vehiclesPanel.setFirstUse(formatDateTime(timeInMillisStart * 1000));
                    vehiclesPanel.setOdometerBegin(formatIntValue(cardVehicleRecord.getVehicleOdometerBegin()));
                } else {
                    vehiclesPanel.setFirstUse("");
                    vehiclesPanel.setOdometerBegin("");
                }
                if ( timeInMillisEnd != 0xFFFFFFFFL ) {
                    vehiclesPanel.setLastUse(formatDateTime(timeInMillisEnd * 1000));
                    vehiclesPanel.setOdometerEnd(formatIntValue(cardVehicleRecord.getVehicleOdometerEnd()));
                } else {
                    vehiclesPanel.setLastUse("");
                    vehiclesPanel.setOdometerEnd("");
                }
                // Unlike the table cell, the detail view sets the registration number and the
                // nation short code in separate fields.
                vehiclesPanel.setRegNumberSuffix(cardVehicleRecord.getVehicleRegistrationNumber());
                vehiclesPanel.setDataBlockCounter(cardVehicleRecord.getVuDataBlockCounter());
                vehiclesPanel.setRegNumber(valueTranslation.getNationAlphaShort(cardVehicleRecord.getVehicleRegistrationNation()));
            }
        }
    }

    @Override
    public String getTitle() {
        return translation.getElementText("TITLE_VEHICLES_USED");
    }

    @Override
    public String[] getDateRangeLabels() {
        String[] retVal;

        retVal = new String[1];
        retVal[0] = formatBoundaryDate(FIRST_DATE_RANGE) + " - " + formatBoundaryDate(LAST_DATE_RANGE);

        return retVal;
    }

    private String formatBoundaryDate(int dateRange) {
        // Counts down from the last index; with an empty array the loops do not run and an empty
        // string is returned.
        int noOfDatasets = vehicleRecords.length - 1;
        long compDateVal = 0;
        long actDateVal = 0;
        String retVal;

        if (dateRange == 0) {
            // Zero entries are skipped when looking for the minimum. If none remain,
            // Long.MAX_VALUE stays and no date is formatted.
            compDateVal = Long.MAX_VALUE;
            // Example: first uses {0, 500, 300} give 300, because the zero is ignored. Last uses
            // {0xFFFFFFFF, 700, 900} give 900 in the other branch.
            for (; noOfDatasets >= 0; noOfDatasets--) {
                actDateVal = vehicleRecords[noOfDatasets].getVehicleFirstUse();
                if ( (actDateVal < compDateVal) && (actDateVal != 0) )
                    compDateVal = actDateVal;
            }
        } else {
            // 0xFFFFFFFF entries are skipped when looking for the maximum. If none remain,
            // Long.MIN_VALUE stays and no date is formatted.
            compDateVal = Long.MIN_VALUE;
            for (; noOfDatasets >= 0; noOfDatasets--) {
                actDateVal = vehicleRecords[noOfDatasets].getVehicleLastUse();
                if ( (actDateVal > compDateVal) && (actDateVal != 0xFFFFFFFFL) )
                    compDateVal = actDateVal;
                }
        }
        if (compDateVal == Long.MAX_VALUE || compDateVal == Long.MIN_VALUE) {
            return "";
        }
        // Medium date and medium time in the translation locale, from seconds times 1000.
        DateFormat df = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, translation.getActLocale());
        retVal = df.format(new Date(compDateVal * 1000));
        return retVal;
    }

    @Override
    public String getExportFileName() {
        // The export name comes from the translation file-name table under this key.
        return translation.getFilenames("EXP_CARD_OVERVIEW_VEHICLE_USED");
    }



}
