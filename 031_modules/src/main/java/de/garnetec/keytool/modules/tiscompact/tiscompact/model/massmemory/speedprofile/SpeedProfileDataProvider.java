package de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.speedprofile;

import de.garnetec.devices.digitaltachograph.common.block.speedprofiles.datablock.SpeedProfileRecord;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.speedprofile.JPanelSpeedProfile;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.util.Collection;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

/**
 * The speed profiles of a vehicle unit (SVA download): one row per card session with the time
 * spent in each of the 16 speed zones; the card of the selected row is shown below the table.
 * The range is all records (0), the month (1) or the day (2) of the time value.
 */
public class SpeedProfileDataProvider extends BaseDataProvider implements ListSelectionListener {

    JPanelSpeedProfile profilePanel;

    SpeedProfileRecord[] records;

    long timeValue;

    int timeRange;

    public SpeedProfileDataProvider(TranslationInterface translationInterface, DeviceMaster deviceMaster,
            JPanelSpeedProfile jPanelSpeedProfile, long timeValue, int timeRange) {
        super(translationInterface, deviceMaster);
        this.profilePanel = jPanelSpeedProfile;
        this.panel = jPanelSpeedProfile;
        this.timeValue = timeValue;
        this.timeRange = timeRange;
        long[] limits = rangeLimits(timeValue, timeRange);
        Collection col = deviceMaster.getSpeedProfileDataByDate(limits[0], limits[1]);
        records = (SpeedProfileRecord[]) col.toArray(new SpeedProfileRecord[col.size()]);
        buildTableValues(false, true);
    }

    @Override
    public TableValues[] buildTableValues(boolean print, boolean setDataValues) {
        int colSize = 18;
        String[] colHeaders = new String[colSize];
        colHeaders[0] = " ";
        colHeaders[1] = translation.getElementText("CARD_INSERTION_DATE");
        for (int z = 1; z <= 16; z++) {
            colHeaders[1 + z] = translation.getElementText("SPEED_ZONE_" + z);
        }
        Object[][] values;
        if (records.length > 0) {
            values = new Object[records.length][colSize];
            for (int i = 0; i < records.length; i++) {
                // column 0 holds the 1-based record number read back by the selection
                values[i][0] = Integer.toString(i + 1);
                values[i][1] = formatDateTime(records[i].getCardInstertionTime() * 1000L);
            values[i][3] = formatIntValue(records[i].getSpeedPeriodZone1());
            values[i][4] = formatIntValue(records[i].getSpeedPeriodZone2());
            values[i][5] = formatIntValue(records[i].getSpeedPeriodZone3());
            values[i][6] = formatIntValue(records[i].getSpeedPeriodZone4());
            values[i][7] = formatIntValue(records[i].getSpeedPeriodZone5());
            values[i][8] = formatIntValue(records[i].getSpeedPeriodZone6());
            values[i][9] = formatIntValue(records[i].getSpeedPeriodZone7());
            values[i][10] = formatIntValue(records[i].getSpeedPeriodZone8());
            values[i][11] = formatIntValue(records[i].getSpeedPeriodZone9());
            values[i][12] = formatIntValue(records[i].getSpeedPeriodZone10());
            values[i][13] = formatIntValue(records[i].getSpeedPeriodZone11());
            values[i][14] = formatIntValue(records[i].getSpeedPeriodZone12());
            values[i][15] = formatIntValue(records[i].getSpeedPeriodZone13());
            values[i][16] = formatIntValue(records[i].getSpeedPeriodZone14());
            values[i][17] = formatIntValue(records[i].getSpeedPeriodZone15());
            values[i][18] = formatIntValue(records[i].getSpeedPeriodZone16());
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
        columnSizes[0] = 0;
        TableValues[] tvs = { new TableValues(values, colHeaders, tableCellRenderers, columnSizes, 1) };
        if (setDataValues) {
            profilePanel.setTableValues(tvs[0], 1, true, tableCellRenderers, columnSizes);
            profilePanel.addListSelectionListener(this);
            profilePanel.selectRow(0);
        }
        return tvs;
    }

    /** Shows the card of the selected record. */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        Object obj = profilePanel.getRowSelectedItem(0);
        if (obj instanceof String && ((String) obj).length() > 0) {
            SpeedProfileRecord record = records[Integer.parseInt((String) obj) - 1];
            profilePanel.setCardNumberText(valueTranslation.getNationAlphaShort(record.getCardIssuingMemberState()));
            profilePanel.setCardNumberExtraText(deviceMaster.convertCardNumber(record.getFullCardNumber(), true));
            profilePanel.setInsertionDateText(formatDateTime(record.getCardInstertionTime() * 1000L));
            profilePanel.setWithdrawalTimeText(formatDateTime(record.getCardWithdrawalTime() * 1000L));
        }
    }

    @Override
    public String getTitle() {
        return translation.getElementText("TITLE_SPEED_PROFILE");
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
        return translation.getFilenames("EXP_MASS_SPEED_PROFILE");
    }
}
