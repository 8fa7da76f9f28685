package de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.additionaldataatvehiclestop;

import de.garnetec.devices.digitaltachograph.common.block.additionaldataatvehiclestop.datablock.AdditionalDataAtVehicleStopRecord;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.additionaldataatvehiclestop.JPanelAdditionalDataAtVehicleStop;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.util.Collection;

import javax.swing.table.TableCellRenderer;

/**
 * The data a vehicle unit (SVA download) records at each vehicle stop: the time and the
 * odometer value.
 * The range is all records (0), the month (1) or the day (2) of the time value.
 */
public class AdditionalDataAtVehicleStopDataProvider extends BaseDataProvider {

    JPanelAdditionalDataAtVehicleStop dataPanel;

    AdditionalDataAtVehicleStopRecord[] records;

    long timeValue;

    int timeRange;

    public AdditionalDataAtVehicleStopDataProvider(TranslationInterface translationInterface, DeviceMaster deviceMaster,
            JPanelAdditionalDataAtVehicleStop jPanelAdditionalDataAtVehicleStop, long timeValue, int timeRange) {
        super(translationInterface, deviceMaster);
        this.dataPanel = jPanelAdditionalDataAtVehicleStop;
        this.panel = jPanelAdditionalDataAtVehicleStop;
        this.timeValue = timeValue;
        this.timeRange = timeRange;
        long[] limits = rangeLimits(timeValue, timeRange);
        Collection col = deviceMaster.getAdditionalAtVehicleStopByDate(limits[0], limits[1]);
        records = (AdditionalDataAtVehicleStopRecord[]) col.toArray(new AdditionalDataAtVehicleStopRecord[col.size()]);
        buildTableValues(false, true);
    }

    @Override
    public TableValues[] buildTableValues(boolean print, boolean setDataValues) {
        int colSize = 2;
        String[] colHeaders = new String[colSize];
        colHeaders[0] = translation.getElementText("VEHICLE_STOP_TIME");
        colHeaders[1] = translation.getElementText("ODOMETER_VALUE");
        Object[][] values;
        if (records.length > 0) {
            values = new Object[records.length][colSize];
            for (int i = 0; i < records.length; i++) {
                values[i][0] = formatDateTime(records[i].getVehicleStopTime() * 1000L);
                values[i][1] = Float.toString(records[i].getVehicleStopOdometerValue());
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

    @Override
    public String getTitle() {
        return translation.getElementText("TITLE_ADDITIONAL_DATA_AT_VEHICLE_STOP");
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
        return translation.getFilenames("EXP_MASS_ADDITIONAL_DATA_AT_VEHICLE_STOP");
    }
}
