package de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.revolutionprofile;

import de.garnetec.devices.digitaltachograph.common.block.revolutionprofiles.datablock.RevolutionProfileRecord;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.revolutionprofile.JPanelRevolutionProfile;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.util.Collection;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

/**
 * The revolution profiles of a vehicle unit (SVA download): one row per card session with the time
 * spent in each of the 16 revolution zones; the card of the selected row is shown below the table.
 * The range is all records (0), the month (1) or the day (2) of the time value.
 */
public class RevolutionProfileDataProvider extends BaseDataProvider implements ListSelectionListener {

    JPanelRevolutionProfile profilePanel;

    RevolutionProfileRecord[] records;

    long timeValue;

    int timeRange;

    public RevolutionProfileDataProvider(TranslationInterface translationInterface, DeviceMaster deviceMaster,
            JPanelRevolutionProfile jPanelRevolutionProfile, long timeValue, int timeRange) {
        super(translationInterface, deviceMaster);
        this.profilePanel = jPanelRevolutionProfile;
        this.panel = jPanelRevolutionProfile;
        this.timeValue = timeValue;
        this.timeRange = timeRange;
        long[] limits = rangeLimits(timeValue, timeRange);
        Collection col = deviceMaster.getRevolutionProfileDataByDate(limits[0], limits[1]);
        records = (RevolutionProfileRecord[]) col.toArray(new RevolutionProfileRecord[col.size()]);
        buildTableValues(false, true);
    }

    @Override
    public TableValues[] buildTableValues(boolean print, boolean setDataValues) {
        int colSize = 18;
        String[] colHeaders = new String[colSize];
        colHeaders[0] = " ";
        colHeaders[1] = translation.getElementText("CARD_INSERTION_DATE");
        for (int z = 1; z <= 16; z++) {
            colHeaders[1 + z] = translation.getElementText("REVOLUTION_ZONE_" + z);
        }
        Object[][] values;
        if (records.length > 0) {
            values = new Object[records.length][colSize];
            for (int i = 0; i < records.length; i++) {
                // column 0 holds the 1-based record number read back by the selection
                values[i][0] = Integer.toString(i + 1);
                values[i][1] = formatDateTime(records[i].getCardInstertionTime() * 1000L);
            values[i][3] = formatIntValue(records[i].getRevolutionPeriodZone1());
            values[i][4] = formatIntValue(records[i].getRevolutionPeriodZone2());
            values[i][5] = formatIntValue(records[i].getRevolutionPeriodZone3());
            values[i][6] = formatIntValue(records[i].getRevolutionPeriodZone4());
            values[i][7] = formatIntValue(records[i].getRevolutionPeriodZone5());
            values[i][8] = formatIntValue(records[i].getRevolutionPeriodZone6());
            values[i][9] = formatIntValue(records[i].getRevolutionPeriodZone7());
            values[i][10] = formatIntValue(records[i].getRevolutionPeriodZone8());
            values[i][11] = formatIntValue(records[i].getRevolutionPeriodZone9());
            values[i][12] = formatIntValue(records[i].getRevolutionPeriodZone10());
            values[i][13] = formatIntValue(records[i].getRevolutionPeriodZone11());
            values[i][14] = formatIntValue(records[i].getRevolutionPeriodZone12());
            values[i][15] = formatIntValue(records[i].getRevolutionPeriodZone13());
            values[i][16] = formatIntValue(records[i].getRevolutionPeriodZone14());
            values[i][17] = formatIntValue(records[i].getRevolutionPeriodZone15());
            values[i][18] = formatIntValue(records[i].getRevolutionPeriodZone16());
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
            RevolutionProfileRecord record = records[Integer.parseInt((String) obj) - 1];
            profilePanel.setCardNumberText(valueTranslation.getNationAlphaShort(record.getCardIssuingMemberState()));
            profilePanel.setCardNumberExtraText(deviceMaster.convertCardNumber(record.getFullCardNumber(), true));
            profilePanel.setInsertionDateText(formatDateTime(record.getCardInstertionTime() * 1000L));
            profilePanel.setWithdrawalTimeText(formatDateTime(record.getCardWithdrawalTime() * 1000L));
        }
    }

    @Override
    public String getTitle() {
        return translation.getElementText("TITLE_REVOLUTION_PROFILE");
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
        return translation.getFilenames("EXP_MASS_REVOLUTION_PROFILE");
    }
}
