package de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.additionalinputstates;

import de.garnetec.devices.digitaltachograph.common.block.additionalinputstates.datablock.AdditionalInputStateRecord;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.additionalinputstates.JPanelAdditionalInputStates;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.util.Collection;

import javax.swing.table.TableCellRenderer;

/**
 * The additional input states of a vehicle unit (SVA download): one row per recorded change with
 * the time and the states of the inputs D1 and D2 and of the low signal.
 * The range is all records (0), the month (1) or the day (2) of the time value.
 */
public class AdditionalInputStateDataProvider extends BaseDataProvider {

    JPanelAdditionalInputStates dataPanel;

    AdditionalInputStateRecord[] records;

    long timeValue;

    int timeRange;

    public AdditionalInputStateDataProvider(TranslationInterface translationInterface, DeviceMaster deviceMaster,
            JPanelAdditionalInputStates jPanelAdditionalInputStates, long timeValue, int timeRange) {
        super(translationInterface, deviceMaster);
        this.dataPanel = jPanelAdditionalInputStates;
        this.panel = jPanelAdditionalInputStates;
        this.timeValue = timeValue;
        this.timeRange = timeRange;
        long[] limits = rangeLimits(timeValue, timeRange);
        Collection col = deviceMaster.getAdditionalInputStatesDataByDate(limits[0], limits[1]);
        records = (AdditionalInputStateRecord[]) col.toArray(new AdditionalInputStateRecord[col.size()]);
        buildTableValues(false, true);
    }

    @Override
    public TableValues[] buildTableValues(boolean print, boolean setDataValues) {
        int colSize = 4;
        String[] colHeaders = new String[colSize];
        colHeaders[0] = translation.getElementText("RECORD_TIME");
        colHeaders[1] = translation.getElementText("INPUT_D1");
        colHeaders[2] = translation.getElementText("INPUT_D2");
        colHeaders[3] = translation.getElementText("SIGNAL_LOW");
        Object[][] values;
        if (records.length > 0) {
            values = new Object[records.length][colSize];
            for (int i = 0; i < records.length; i++) {
                values[i][0] = formatDateTime(records[i].getIinputStateRecordTime() * 1000L);
                values[i][1] = states(records[i].isRecordD1());
                values[i][2] = states(records[i].isRecordD2());
                values[i][3] = states(records[i].isSignalLow());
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
        for (int i = 0; i < colSize; i++) {
            columnSizes[i] = -1;
        }
        TableValues[] tvs = { new TableValues(values, colHeaders, tableCellRenderers, columnSizes, 0) };
        if (setDataValues) {
            dataPanel.setTableValues(tvs[0], 0, true, tableCellRenderers, columnSizes);
        }
        return tvs;
    }

    /** An input state as its text (on / off). */
    private String states(boolean on) {
        return translation.getElementText(on ? "STATE_ON" : "STATE_OFF");
    }

    @Override
    public String getTitle() {
        return translation.getElementText("TITLE_ADDITIONAL_INPUT_STATES");
    }

    @Override
    public String[] getDateRangeLabels() {
        if (timeRange == 0) {
            return new String[] { "" };
        }
        long[] limits = rangeLimits(timeValue, timeRange);
        return new String[] { formatDate(limits[0]) + " - " + formatDate(limits[1]) };
    }

    @Override
    public String getExportFileName() {
        return translation.getFilenames("EXP_MASS_ADDITIONAL_INPUT_STATES");
    }
}
