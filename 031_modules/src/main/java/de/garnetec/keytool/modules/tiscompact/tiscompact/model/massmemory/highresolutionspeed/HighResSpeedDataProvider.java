/*
 * Turns one high-resolution speed record from a tachograph download into table, print, export and
 * graph data for the detailed speed panel. The constructor picks the record whose trigger time in
 * seconds equals the given millisecond value divided by 1000. It then calls refresh, which fills
 * the panel's speed table, its timestamp row header and its title. Speed samples are laid out 16
 * per row over 30 rows, each row stamped 4 seconds after the one before, starting 60 seconds
 * before the trigger. The SpeedGraphModelIf methods share maxSpeed and speedCount, which getData
 * sets, so getData has to run before the axis getters.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.highresolutionspeed;

import de.garnetec.devices.digitaltachograph.common.block.highresolutionspeed.HighResolutionSpeedBlock;
import de.garnetec.devices.digitaltachograph.common.block.highresolutionspeed.datablock.HighResSpeedRecord;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.renderer.DateRenderer;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.detailedspeed.JPanelDetailedSpeedDetailedSpeed;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.detailedspeed.speedgraph.SpeedGraphModelIf;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.ImageIcon;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

public class HighResSpeedDataProvider extends BaseDataProvider implements ListSelectionListener, SpeedGraphModelIf {

    /***********************************************************************************************************************
     * Intern attributes
     **********************************************************************************************************************/

    public static final int RANGE_TYPE_0 = 0;

    public static final int RANGE_TYPE_1 = 1;

    public static final int RANGE_TYPE_2 = 2;

    public static final int RANGE_TYPE_3 = 3;

    protected JPanelDetailedSpeedDetailedSpeed detailedSpeedPanel;

    protected HighResolutionSpeedBlock highResSpeedBlock;

    HighResSpeedRecord highResSpeedRecord;

    /**
     * Trigger time in seconds, as the records store it; the constructor converts its millisecond
     * argument into this.
     */
    long triggerTime = 0L;
    /**
     * Largest speed seen by getData, which also raises it to at least 100; it starts at
     * Integer.MIN_VALUE so any sample replaces it.
     */
    int maxSpeed = Integer.MIN_VALUE;

    /**
     * Number of samples on the graph's x axis; it holds 60 until getData sets it to the record's
     * sample count.
     */
    int speedCount = 60;

    int rangeType = RANGE_TYPE_3;

    int selectedRangeType = RANGE_TYPE_3;

    /** Sorting enabled. */
    public static final boolean SORTING_ENABLED = true;

    /** The record list. */
    private ArrayList recordList = new ArrayList();

    /***********************************************************************************************************************
     * Constructors
     **********************************************************************************************************************/

    /**
     * Standard constructor.
     *
     * @param jPanelDetailedSpeedDetailedSpeed the detailed speed panel
     */
    public HighResSpeedDataProvider(@SuppressWarnings("unused") TranslationInterface translationInterface,
        DeviceMaster deviceMaster, JPanelDetailedSpeedDetailedSpeed jPanelDetailedSpeedDetailedSpeed,
        long timeValue,
        int rangeType) {
        super(translationInterface, deviceMaster);
        detailedSpeedPanel = jPanelDetailedSpeedDetailedSpeed;

        panel = jPanelDetailedSpeedDetailedSpeed;
        // Dividing by 1000 turns milliseconds into the seconds the records use; 1,234,567,000 ms
        // matches a record triggered at 1,234,567 s, and leftover milliseconds are dropped.
        triggerTime = timeValue / 1000;
        this.rangeType = rangeType;
        selectedRangeType = rangeType;

        highResSpeedBlock = deviceMaster.getHighResolutionSpeedBlock();
        HighResSpeedRecord[] highResSpeedRecords = highResSpeedBlock.getHighResSpeedRecords();

        // The loop does not stop at the first hit, so with duplicate trigger times the last
        // matching record wins. With no match the field stays null, and the methods that read
        // the record unguarded will throw.
        for (int i = 0; i < highResSpeedRecords.length; i++) {
            if (highResSpeedRecords[i].getHighResTriggerTime() == triggerTime) {
                highResSpeedRecord = highResSpeedRecords[i];
            }
        }
        // The record has to be chosen before refresh, because the table, the row header and the
        // title all read it.
        refresh();
    }

    /**
     * Refreshes the tables and the title.
     */
    public void refresh() {
        fillTables();

        updateDetailedSpeedTitle();
    }

    private void updateDetailedSpeedTitle() {
        String title = buildTimeRangeText();
        detailedSpeedPanel.setTitleAddOn(title);
    }

    private String buildTimeRangeText() {
        String titleAddOn = "";
        if (highResSpeedRecord == null) {
            return titleAddOn;
        }

        // The title spans one minute either side of the trigger, in milliseconds: a trigger at
        // 1,000,000 s gives 999,940,000 ms to 1,000,060,000 ms.
        long startDate = (highResSpeedRecord.getHighResTriggerTime() * 1000) - (60 * 1000);
        long endDate = (highResSpeedRecord.getHighResTriggerTime() * 1000) + (60 * 1000);

        // Uses the default locale, but fixes the zone to UTC so the shown times do not depend on
        // the machine's zone.
        DateFormat timeFormat = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        titleAddOn += timeFormat.format(new Date(startDate)) + " - " + timeFormat.format(new Date(endDate));

        return titleAddOn;
    }

    /**
     * Fills table row and detailed values for the detailed speed model.
     **/
    private void fillTables() {
        // The row header is built with setTableValues true, so buildDateColumn also hands the
        // timestamp column to the panel before fillTable receives both tables.
        TableValues tableValues = getTableValues();
        TableValues rowHeader = buildDateColumn(true, false);

        detailedSpeedPanel.fillTable(tableValues, rowHeader);
    }

    /**
     * Gets table values.
     *
     * @return the table values
     */
    public TableValues getTableValues() {
        // Screen variant: no print column and no export layout, and only the single table in the
        // array is returned.
        return buildTableValues(false, true)[0];
    }

    @Override
    public TableValues[] buildTableValues(boolean print, boolean setDataValues) {
        return buildTableValues(print, false, setDataValues);
    }

    @Override
    public TableValues[] getExportTables(boolean export, boolean setDataValues) {
        return buildTableValues(false, export, setDataValues);
    }

    /**
     * Three layouts come out of here: screen (16 speed columns), print (timestamp column 0 plus 16
     * speeds) and export (one value per row).
     */
    public TableValues[] buildTableValues(boolean print, boolean export, boolean setDataValues) {
        int colSize = 16;
        int addOn = print ? 1 : 0;

        Object[][] values;
        if (export) {
            Object[][] speedValues = buildExportValues();
            // Export transposes the 1 x 481 row from buildExportValues into 481 rows of one
            // column: row 0 holds the start time and rows 1 to 480 the speeds.
            values = new Object[speedValues[0].length][speedValues.length];
            for (int i = 0; i < values.length; i++) {
                for (int k = 0; k < values[0].length; k++) {
                    values[i][k] = speedValues[k][i];
                }
            }
        } else {
            values = buildSpeedValues(colSize, print, setDataValues);
        }

        // colSize now follows the real width: 16 on screen, 17 when printing, 1 for export.
        colSize = values[0].length;

        String[] colHeaders;

        // Export keeps this empty header array.
        colHeaders = new String[0];

        if (!export) {

            if (highResSpeedRecord != null) {

                colHeaders = new String[colSize];
                // With a record the headers count samples from 0, so a print table is headed null,
                // "0" ... "15" and the screen table "0" ... "15".
                int startingVal = print ? 1 : 0;
                for (int i = startingVal; i < colSize; i++) {
                    colHeaders[i] = Integer.toString(i - startingVal);
                }
            } else {
                colHeaders = new String[colSize];

                // Without a record the loop starts at addOn and writes the index itself, so a
                // print table is headed "1" ... "16" while the screen table stays "0" ... "15".
                for (int i = addOn; i < colSize; i++) {
                    colHeaders[i] = Integer.toString(i);
                }
            }
        }

        // Print writes the row's timestamp into column 0 of each speed row, which is left free for
        // it when printing.
        if (print) {
            // The date column has the same 30 rows as the speed table, so row i of both refers to
            // the same 4-second slice.
            TableValues tv = buildDateColumn(setDataValues, print);

            for (int i = 0; i < values.length; i++) {
                values[i][0] = tv.getValueAt(i, 0);
            }
        }

        TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
        int[] columnSizes = new int[colSize];
        // Each column starts with no renderer and width -1; only the print timestamp column gets a
        // renderer below.
        for (int i = 0; i < colSize; i++) {
            tableCellRenderers[i] = null;
            columnSizes[i] = -1;
        }

        if (print) {
            tableCellRenderers[0] = new DateRenderer(DateFormat.MEDIUM, DateFormat.MEDIUM, globalData.getActLocale());
        }

        // build return value
        TableValues tvs[] = new TableValues[] { new TableValues(values, colHeaders, tableCellRenderers, columnSizes, 0) };
        tvs[0].setSortingOrder(SORTING_ENABLED);

        return tvs;
    }

    /**
     * Builds the speed values, colSize values per row.
     *
     * @param colSize number of columns per row
     * @return the speed values
     */
    private Object[][] buildSpeedValues(int colSize, boolean print, boolean setTableValues) {

        @SuppressWarnings("unused")
        DecimalFormat decimalFormat = new DecimalFormat("##0");

        // 481 / 16 is 30 by integer division, so the screen table holds 30 rows of 16 samples (480
        // values), with one extra column per row when printing.
        Object[][] values = new Object[481 / colSize][colSize + (print ? 1 : 0)];

        if (highResSpeedRecord != null) {
            int rowCount = 0;
            int colCount = 0;
            int[] speedData = highResSpeedRecord.getSpeedRecord();

            for (int i = 0; i < speedData.length; i++) {
                // Wraps after 16 samples: sample 16 goes to row 1, column 0 (column 1 when
                // printing), and sample 35 to row 2, column 3.
                if (colCount == colSize) {
                    rowCount++;
                    colCount = 0;
                }

                values[rowCount][colCount + (print ? 1 : 0)] = Integer.toString(speedData[i]);
                colCount++;
            }
        } else {
            // Without a record only the first row is filled with "0", from column 1 onwards; all
            // other cells stay null.
            for (int i = 0; i < values[0].length - 1; i++) {
                values[0][i + 1] = "0";
            }
        }

        return values;
    }

    private Object[][] buildExportValues() {

        @SuppressWarnings("unused")
        DecimalFormat decimalFormat = new DecimalFormat("##0");

        // One row: column 0 holds the start time and columns 1 to 480 the speed samples.
        Object[][] values = new Object[1][481];

        if (highResSpeedRecord != null) {
            // The start time is 60 seconds before the trigger, converted to milliseconds for
            // formatDateTime.
            values[0][0] = super.formatDateTime((highResSpeedRecord.getHighResTriggerTime() - 60) * 1000);

            int[] speedData = highResSpeedRecord.getSpeedRecord();

            for (int i = 0; i < speedData.length; i++) {
                values[0][i + 1] = Integer.toString(speedData[i]);
            }
        } else {
            for (int i = 0; i < values[0].length - 1; i++) {
                values[0][i + 1] = "0";
            }
        }

        return values;

    }

    /**
     * Builds the timestamp values column.
     *
     * @return table values of the timestamp column
     */
    public TableValues buildDateColumn(boolean setTableValues, boolean print) {
        int colSize = 1;
        // The row count comes from getRowCount, fixed at 30, which matches the 30 speed rows.
        int rows = getRowCount(0);

        String[] colHeaders = new String[colSize];
        colHeaders[0] = " ";

        Object[][] values = new Object[rows][colSize];

        if (highResSpeedRecord != null) {
            HighResSpeedRecord highResSpeedRecord = this.highResSpeedRecord;

            long startDate = (highResSpeedRecord.getHighResTriggerTime() - 60) * 1000;

            for (int i = 0; i < rows; i++) {
                // Each row covers 16 samples of 250 ms, which is 4 seconds: row 0 is the trigger
                // minus 60 s, row 1 minus 56 s, and row 29 plus 56 s.
                values[i][0] = new Date(startDate + (i * 16 * 250));
            }
        } else {
            // Without a record the column shrinks to 6 blank rows.
            values = new Object[6][colSize];

            for (int i = 0; i < values.length; i++) {
                values[i][0] = "";
            }
        }

        boolean[] editable = new boolean[colSize];
        for (int i = 0; i < colSize; i++) {
            editable[i] = false;
        }

        TableCellRenderer[] tableCellRenderers = new TableCellRenderer[1];
        // Date cells are shown through a DateRenderer in the current locale.
        tableCellRenderers[0] = new DateRenderer(DateFormat.MEDIUM, DateFormat.MEDIUM, globalData.getActLocale());

        TableValues tv = new TableValues(values, colHeaders, tableCellRenderers, editable, 0);

        if (setTableValues) {
            // The column goes to the panel only when asked; the screen refresh asks, and printing
            // passes its caller's flag through.
            detailedSpeedPanel.setTableValues(tv);
        }

        return tv;
    }

    public int getRowCount(@SuppressWarnings("unused") int rangeType) {
        // Fixed at 30 rows, whatever range type is passed.
        int rows = 30;

        return rows;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {}

    @Override
    public String getTitle() {
        // Title text followed by the same UTC range, one minute either side, that the panel shows,
        // or nothing after the colon if no record matched.
        return translation.getElementText("TITLE_HIGH_RES_SPEED") + ": " + buildTimeRangeText();
    }

    @Override
    public String[] getDateRangeLabels() {
        String[] retVal = new String[1];

        retVal[0] = formatDateRange(0) + " - " + formatDateRange(1);

        return retVal;
    }

    /**
     * Gets the trigger time minus (min) or plus (max) 6000 seconds and formats it as string.
     *
     * @param dateRange 0=min, any other value=max
     * @return formatted date range value
     */
    private String formatDateRange(int dateRange) {
        // Unlike the title, this range is 6000 seconds either side: a trigger at 1,000,000 s gives
        // 994,000 s and 1,006,000 s.
        long compDateVal = 0;

        if (dateRange == 0) {
            compDateVal = highResSpeedRecord.getHighResTriggerTime() - (100 * 60);
        } else {
            compDateVal = highResSpeedRecord.getHighResTriggerTime() + (100 * 60);
        }

        // Formats in the translation locale and UTC; the seconds value is multiplied by 1000 for
        // Date.
        DateFormat df = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
            translation.getActLocale());
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(new Date(compDateVal * 1000));
    }

    @Override
    public String getExportFileName() {
        return translation.getFilenames("EXP_SVA_HIGHRES_SPEED");
    }

    /**
     * Both zoom methods return false, whatever the grouping id is.
     */
    @Override
    public boolean zoomOut(@SuppressWarnings("unused") int groupingId) {

        return false;
    }

    @Override
    public boolean zoomIn(@SuppressWarnings("unused") int groupingId) {
        return false;
    }

    /*************************************************************************************
     * Methods of interface SpeedGraphModelIf
     ************************************************************************************/

    @Override
    public int[] getData() {
        // Scans every sample for the peak, keeping maxSpeed across calls, then raises it to at
        // least 100 so the y axis never ends below that.
        int[] speedValues = highResSpeedRecord.getSpeedRecord();
        speedCount = speedValues.length;
        for (int i = 0; i < speedCount; i++) {
            maxSpeed = maxSpeed >= speedValues[i] ? maxSpeed : speedValues[i];
        }

        maxSpeed = maxSpeed > 100 ? maxSpeed : 100;

        return highResSpeedRecord.getSpeedRecord();

    }

    @Override
    public int getXGroupCount() {
        // Three x groups, one for each of the three labels from getXLabels.
        return 3;
    }

    @Override
    public int getYGroupCount() {
        // One y group per 10 units of the axis, for example 12 groups for a maximum of 120.
        return getMaxY() / 10;
    }

    @Override
    public int getMaxY() {
        // Rounds maxSpeed down to tens and adds two steps of headroom: 100 gives 120, and 134
        // gives 150.
        return 10 * (2 + (maxSpeed / 10));
    }

    @Override
    public int getMaxX() {
        // Sample count from the last getData call, or 60 before any call.
        return speedCount;
    }

    @Override
    public String[] getXLabels() {

        String[] retVal = new String[getXGroupCount()];
        // The labels mark the left end, the middle (trigger) and the right end of the two-minute
        // window.
        retVal[0] = globalData.getDateTime((highResSpeedRecord.getHighResTriggerTime() - 60) * 1000);
        retVal[1] = globalData.getDateTime(highResSpeedRecord.getHighResTriggerTime() * 1000);
        retVal[2] = globalData.getDateTime((highResSpeedRecord.getHighResTriggerTime() + 60) * 1000);

        return retVal;
    }

    @Override
    public void setHoveredGroup(@SuppressWarnings("unused") int groupingId) {

    }

    @Override
    public String[] exportRows(ArrayList arrayList, String sepSign) {

        // Uses the export layout, so each row holds one value: the start time string or one speed.
        TableValues tableValues = getExportTables(true, false)[0];

        String[] colHeaders = new String[0];

        int rowCount = tableValues.getRowCount();
        int columnCount = tableValues.getColumnCount();
        StringBuffer dummy = new StringBuffer();
        Object obj = null;

        if (rowCount > 0) {
            // check which column is the icon column
            int iconColIndex = -1;
            int k = 0;
            // Finds the first column whose class is ImageIcon; -1 means there is none, so no
            // column is dropped.
            while ((iconColIndex < 0) && (k < columnCount)) {
                if (tableValues.getColumnClass(k).getName().equals("javax.swing.ImageIcon")) {
                    // icon column found
                    iconColIndex = k;
                }

                k++;
            } // while iconIndex[i] < 0

            // get column headers (w/o a header for a possible icon column)
            Object[] objects = tableValues.getCellHeaders();
            int colHeadersLen = objects.length;
            // The header array is one shorter only when an icon column exists.
            colHeadersLen -= (iconColIndex < 0) ? 0 : 1;
            colHeaders = new String[colHeadersLen];
            k = 0;
            int l = 0;
            while (k < objects.length) {
                if (k != iconColIndex) {
                    // only if icon column is not in this column
                    colHeaders[l] = (String) objects[k];
                    l++;
                }

                k++;
            } // while k < objects.length

            for (int i = 0; i < rowCount; i++) {
                // The StringBuffer is reused and emptied for each row.
                dummy.delete(0, dummy.length());

                for (k = 0; k < columnCount; k++) {
                    obj = tableValues.getValueAt(i, k);

                    // Date cells go through formatDateTime, icons are skipped, and any other value
                    // is appended as it is; each kept cell is followed by sepSign, the last one
                    // included.
                    if (obj instanceof Date) {
                        dummy.append(super.formatDateTime(((Date) tableValues.getValueAt(i, k)).getTime()));
                        dummy.append(sepSign);
                    } else if (!(obj instanceof ImageIcon)) {
                        // not an icon column
                        dummy.append(tableValues.getValueAt(i, k));
                        dummy.append(sepSign);
                    } // if obj instanceof ..

                }

                // The caller's list receives one joined line per table row, while the method
                // itself returns only the headers.
                arrayList.add(dummy.toString());
            }
        }

        return colHeaders;
    }

    @Override
    public int getLeadingColumns() {
        return 0;
    }
}
