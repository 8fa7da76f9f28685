package de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.detailedspeed;

import de.garnetec.devices.digitaltachograph.common.block.detailedspeed.DetailedSpeedBlock;
import de.garnetec.devices.digitaltachograph.common.block.detailedspeed.datablocks.VuDetailedSpeedBlock;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.renderer.DateRenderer;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.detailedspeed.JPanelDetailedSpeedDetailedSpeed;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.detailedspeed.speedgraph.SpeedGraphModelIf;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.table.TableCellRenderer;

/**
 * The detailed speed of a vehicle unit: one table row per detailed speed block (one minute, 60
 * speeds, one per second) with the block's begin time as row header, and the speeds as the
 * model of the speed graph. The range type selects the blocks: 3 all, 2 the day, 1 the hour and
 * 0 the single block beginning at the time value. The SVA download keeps them in its seven-day
 * speed recording instead of the detailed speed block.
 */
public class DetailedSpeedDataProvider extends BaseDataProvider implements SpeedGraphModelIf {

    protected JPanelDetailedSpeedDetailedSpeed detailedSpeedPanel;

    protected VuDetailedSpeedBlock[] speedBlocks;

    protected long timeValue;

    protected int rangeType;

    int maxSpeed = 100;

    public DetailedSpeedDataProvider(TranslationInterface translationInterface, DeviceMaster deviceMaster,
            JPanelDetailedSpeedDetailedSpeed jPanelDetailedSpeedDetailedSpeed, long timeValue, int rangeType,
            boolean sevenDaySpeedRecording) {
        super(translationInterface, deviceMaster);
        this.detailedSpeedPanel = jPanelDetailedSpeedDetailedSpeed;
        this.panel = jPanelDetailedSpeedDetailedSpeed;
        this.timeValue = timeValue;
        this.rangeType = rangeType;
        this.speedBlocks = loadBlocks(deviceMaster, timeValue, rangeType, sevenDaySpeedRecording);
        if (detailedSpeedPanel != null) {
            detailedSpeedPanel.fillTable(buildTableValues(false, true)[0], buildDateColumn());
            detailedSpeedPanel.setTitleAddOn(getDateRangeLabels()[0]);
        }
    }

    /** The blocks of the range, sorted by begin time. */
    protected static VuDetailedSpeedBlock[] loadBlocks(DeviceMaster deviceMaster, long timeValue, int rangeType,
            boolean sevenDaySpeedRecording) {
        DetailedSpeedBlock block = sevenDaySpeedRecording ? deviceMaster.getSevenDaysSpeedRecordingBlock()
                : deviceMaster.getDetailedSpeed();
        if (block == null) {
            return new VuDetailedSpeedBlock[0];
        }
        long start = 0;
        long end = Long.MAX_VALUE;
        if (rangeType < 3) {
            Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            cal.setTimeInMillis(timeValue);
            cal.set(Calendar.MILLISECOND, 0);
            if (rangeType >= 1) {
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MINUTE, 0);
            }
            if (rangeType == 2) {
                cal.set(Calendar.HOUR_OF_DAY, 0);
            }
            start = cal.getTimeInMillis() / 1000;
            end = rangeType == 0 ? start : start + (rangeType == 1 ? 3600 : 86400) - 1;
        }
        ArrayList list = new ArrayList(block.getDetailedSpeedBlockByDate(start, end));
        java.util.Collections.sort(list);
        return (VuDetailedSpeedBlock[]) list.toArray(new VuDetailedSpeedBlock[list.size()]);
    }

    @Override
    public TableValues[] buildTableValues(boolean print, boolean setDataValues) {
        int addOn = print ? 1 : 0;
        int colSize = 60 + addOn;
        String[] colHeaders = new String[colSize];
        if (print) {
            colHeaders[0] = translation.getElementText("BEGIN_TIME");
        }
        for (int i = 0; i < 60; i++) {
            colHeaders[i + addOn] = Integer.toString(i);
        }
        Object[][] values = new Object[Math.max(1, speedBlocks.length)][colSize];
        for (int r = 0; r < values.length; r++) {
            for (int i = 0; i < colSize; i++) {
                values[r][i] = "";
            }
        }
        for (int r = 0; r < speedBlocks.length; r++) {
            int[] speeds = speedBlocks[r].getSpeedsPerSecond();
            if (print) {
                values[r][0] = new Date(speedBlocks[r].getSpeedBlockBeginDate() * 1000L);
            }
            for (int i = 0; i < speeds.length && i < 60; i++) {
                values[r][i + addOn] = Integer.toString(speeds[i]);
            }
        }
        TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
        int[] columnSizes = new int[colSize];
        for (int i = 0; i < colSize; i++) {
            columnSizes[i] = -1;
        }
        if (print) {
            tableCellRenderers[0] = new DateRenderer(DateFormat.MEDIUM, DateFormat.MEDIUM, globalData.getActLocale());
        }
        TableValues[] tvs = { new TableValues(values, colHeaders, tableCellRenderers, columnSizes, 0) };
        tvs[0].setSortingOrder(true);
        return tvs;
    }

    /** The row headers: the begin time of each block. */
    public TableValues buildDateColumn() {
        Object[][] values = new Object[Math.max(1, speedBlocks.length)][1];
        values[0][0] = "";
        for (int r = 0; r < speedBlocks.length; r++) {
            values[r][0] = new Date(speedBlocks[r].getSpeedBlockBeginDate() * 1000L);
        }
        TableCellRenderer[] renderers = { new DateRenderer(DateFormat.MEDIUM, DateFormat.MEDIUM, globalData.getActLocale()) };
        return new TableValues(values, new String[] { " " }, renderers, new int[] { -1 }, 0);
    }

    @Override
    public String getTitle() {
        return translation.getElementText("TITLE_DETAILED_SPEED");
    }

    @Override
    public String[] getDateRangeLabels() {
        if (speedBlocks.length == 0) {
            return new String[] { "" };
        }
        return new String[] { formatDateTime(speedBlocks[0].getSpeedBlockBeginDate() * 1000L) + " - "
                + formatDateTime((speedBlocks[speedBlocks.length - 1].getSpeedBlockBeginDate() + 59) * 1000L) };
    }

    @Override
    public String getExportFileName() {
        return translation.getFilenames("EXP_MASS_DETAILED_SPEED");
    }

    /* SpeedGraphModelIf: all speeds of the range, one per second */

    @Override
    public boolean zoomIn(int groupingId) {
        return false;
    }

    @Override
    public boolean zoomOut(int groupingId) {
        return false;
    }

    @Override
    public int[] getData() {
        int[] data = new int[speedBlocks.length * 60];
        for (int r = 0; r < speedBlocks.length; r++) {
            int[] speeds = speedBlocks[r].getSpeedsPerSecond();
            for (int i = 0; i < speeds.length && i < 60; i++) {
                data[r * 60 + i] = speeds[i];
                maxSpeed = Math.max(maxSpeed, speeds[i]);
            }
        }
        return data;
    }

    @Override
    public int getXGroupCount() {
        return Math.max(1, Math.min(3, speedBlocks.length));
    }

    @Override
    public int getYGroupCount() {
        return getMaxY() / 10;
    }

    @Override
    public int getMaxY() {
        return 10 * (2 + (maxSpeed / 10));
    }

    @Override
    public int getMaxX() {
        return speedBlocks.length * 60;
    }

    @Override
    public String[] getXLabels() {
        String[] retVal = new String[getXGroupCount()];
        for (int i = 0; i < retVal.length; i++) {
            retVal[i] = speedBlocks.length == 0 ? ""
                    : globalData.getDateTime(speedBlocks[i * (speedBlocks.length - 1) / Math.max(1, retVal.length - 1)]
                            .getSpeedBlockBeginDate() * 1000L);
        }
        return retVal;
    }

    @Override
    public int getLeadingColumns() {
        return 0;
    }

    @Override
    public void setHoveredGroup(int groupingId) {
    }
}
