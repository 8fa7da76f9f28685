/*
 * Lists the trace records from the device's buffer entry data in a table panel and reports their
 * time span as a date range label. The constructor reads the records once and then builds the
 * table at once. buildTableValues with setValues true pushes the table into the panel, registers
 * this provider as a selection listener and selects the first row. getTraceTableValues and
 * loadTraceTableValues both go through that path. getDateRangeLabels joins the earliest and latest
 * usable timestamps, found by formatTimeBound.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.tracebuffer;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.garnetec.devices.digitaltachograph.common.block.tracebufferentry.datablock.TraceRecord;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.tracebuffer.JPanelTraceBuffer;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

public class TraceBufferDataProvider extends BaseDataProvider implements ListSelectionListener
{
    JPanelTraceBuffer tracePanel;
    /**
     * Read once in the constructor; the table build and the date range scan both index into this
     * array.
     */
    TraceRecord[]     traceRecords;

    public TraceBufferDataProvider(TranslationInterface translationInterface, DeviceMaster deviceMaster, JPanelTraceBuffer jPanelTraceBuffer)
    {
        super(translationInterface, deviceMaster);
        tracePanel = jPanelTraceBuffer;
        panel = tracePanel;
        traceRecords = deviceMaster.getBufferEntryData().getTraceRecords();

        loadTraceTableValues();
    }

    public TableValues getTraceTableValues()
    {
        // Calls the build with setValues true, so the panel is updated as a side effect, and only
        // the single table it builds is returned.
        return buildTableValues(false, true)[0];
    }

    @Override
    public TableValues[] buildTableValues(boolean print, boolean setValues)
    {
        int colSize = 7;

        String[] colHeaders = new String[colSize];
        // The first column holds the running row number and has a blank header.
        colHeaders[0] = " ";
        colHeaders[1] = translation.getElementText("ENTRY_TIME");
        colHeaders[2] = translation.getElementText("FILENAME");
        colHeaders[3] = translation.getElementText("LINENUMBER");
        colHeaders[4] = translation.getElementText("EVENT_CODE");
        colHeaders[5] = translation.getElementText("TRACE_TYPE");
        colHeaders[6] = translation.getElementText("DATA");

        Object[][] values;

        if(traceRecords.length>0)
        {
            values = new Object[traceRecords.length][colSize];
            for (int i = 0; i < traceRecords.length; i++)
            {
                // Row numbers are 1-based strings, so the first record shows "1".
                values[i][0] = Integer.toString(i + 1);
                // The timestamp is in seconds and is multiplied by 1000L because Date takes
                // milliseconds: 1,000,000 becomes 1,000,000,000.
                values[i][1] = new DateWrapper(new Date(traceRecords[i].getTimeStamp()*1000L), 0, this.globalData.getActLocale());
                values[i][2] = traceRecords[i].getFileName();
                values[i][3] = Integer.toString(traceRecords[i].getLineNumber());
                values[i][4] = Long.toString(traceRecords[i].getEventCode());
                values[i][5] = Integer.toString(traceRecords[i].getTraceType());
                // The byte array is decoded with the platform default charset.
                values[i][6] = new String(traceRecords[i].getData());
            }
        }
        else
        {                                   // Don't allow the table value to be empty -> fill placeholder rows
            // With no records, the table gets 10 rows of empty strings instead of none.
            values = new Object[10][colSize];
            for (int i = 0; i < 10; i++)
            {
                for (int k = 0; k < colSize; k++)
                {
                    values[i][k] = "";
                }
            }
        }


        // set column render and width
        TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
        int[] columnSizes = new int[colSize];
        // Every column starts with a null renderer and a size of -1, and column 0 is then given a
        // size of 0.
        for (int i = 0; i < colSize; i++)
        {
            tableCellRenderers[i] = null;
            columnSizes[i] = -1;
        }
        columnSizes[0] = 0;

        TableValues[] tvs = {new TableValues(values, colHeaders, tableCellRenderers, columnSizes, 1)};
        // Sorting order is set to true on the only table built.
        tvs[0].setSortingOrder(true);

        if (setValues)
        {
            // The panel gets the table first, then this listener, and only then is row 0 selected;
            // with no records that row is a placeholder.
            tracePanel.setTableValues(tvs[0], 1, true, tableCellRenderers, columnSizes);
            tracePanel.addListSelectionListener(this);
            tracePanel.selectRow(0);
        }
        return tvs;
    }

    public void loadTraceTableValues()
    {
        getTraceTableValues();
    }

    @Override
    public void valueChanged(ListSelectionEvent e)
    {

    }

    @Override
    public String getTitle()
    {
        return translation.getElementText("TITLE_TRACE_BUFFER");
    }

    @Override
    public String[] getDateRangeLabels()
    {
        String[] retVal = new String[1];
        // The bound code 0 gives the start and 1 gives the end, joined with " - ".
        retVal[0] = formatTimeBound(0) + " - " + formatTimeBound(1); // 0=startDate, 1=endDate
        return retVal;
    }

    private String formatTimeBound(int dateRange) // 0 = startDate, 1=endDate
    {
        // Scans from the last record down to index 0; with no records the loop never runs and an
        // empty string is returned.
        int noOfDatasets = traceRecords.length-1;
        long compDateVal = 0L;
        long actDateVal = 0L;

        if (dateRange == 0)
        {
            // The start is the smallest nonzero timestamp: for 0, 300, 200 it is 200.
            compDateVal = Long.MAX_VALUE;
            while (noOfDatasets >= 0)
            {
                actDateVal = traceRecords[noOfDatasets].getTimeStamp();
                if (actDateVal < compDateVal && actDateVal != 0)
                {
                    compDateVal = actDateVal;
                }
                noOfDatasets--;
            }
        }
        else
        {
            // The end is the largest timestamp other than 4294967295: for 100, 4294967295, 250 it
            // is 250.
            compDateVal = Long.MIN_VALUE;
            while (noOfDatasets >= 0)
            {
                actDateVal = traceRecords[noOfDatasets].getTimeStamp();
                if (actDateVal > compDateVal && actDateVal != 4294967295L)
                {
                    compDateVal = actDateVal;
                }
                noOfDatasets--;
            }
        }

        // Medium date and time style in the translation's current locale.
        DateFormat df
            = SimpleDateFormat.getDateTimeInstance( DateFormat.MEDIUM,
            DateFormat.MEDIUM,
            translation.getActLocale());

        // The result is seconds times 1000; Long.MAX_VALUE or Long.MIN_VALUE is left when no
        // record passed the filter, and then an empty string is returned.
        if (compDateVal == Long.MAX_VALUE || compDateVal == Long.MIN_VALUE)
        {
            return "";
        }
        return df.format(new Date(compDateVal * 1000));
    }

    @Override
    public String getExportFileName()
    {
        return translation.getFilenames("EXP_SVA_TRACE_BUFFER");
    }

}
