package de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.detailedspeed;

import de.garnetec.devices.digitaltachograph.common.block.detailedspeed.datablocks.VuDetailedSpeedBlock;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.gui.helper.SpeedChart;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.detailedspeed.JPanelMassmemorySummary;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.text.DecimalFormat;

/**
 * Summary of the detailed speed of a range (see DetailedSpeedDataProvider for the range types):
 * the speed chart, the average speed while moving and the distance driven, summed from the
 * speeds per second.
 */
public class DetailedSpeedMassmemorySummaryDataProvider extends BaseDataProvider {

    JPanelMassmemorySummary summaryPanel;

    VuDetailedSpeedBlock[] speedBlocks;

    long timeValue;

    public DetailedSpeedMassmemorySummaryDataProvider(TranslationInterface translationInterface, DeviceMaster deviceMaster,
            JPanelMassmemorySummary jPanelMassmemorySummary, long timeValue, int rangeType, boolean sevenDaySpeedRecording) {
        super(translationInterface, deviceMaster);
        this.summaryPanel = jPanelMassmemorySummary;
        this.panel = jPanelMassmemorySummary;
        this.timeValue = timeValue;
        this.speedBlocks = DetailedSpeedDataProvider.loadBlocks(deviceMaster, timeValue, rangeType, sevenDaySpeedRecording);
        refresh();
    }

    private void refresh() {
        String[] values = summaryValues();
        summaryPanel.setAverageSpeed(values[0]);
        summaryPanel.setDistance(values[1]);
        SpeedChart chart = summaryPanel.getSpeedChart();
        if (chart != null) {
            long[] times = new long[speedBlocks.length * 60];
            int[] speeds = new int[speedBlocks.length * 60];
            for (int r = 0; r < speedBlocks.length; r++) {
                int[] perSecond = speedBlocks[r].getSpeedsPerSecond();
                for (int i = 0; i < 60; i++) {
                    times[r * 60 + i] = (speedBlocks[r].getSpeedBlockBeginDate() + i) * 1000L;
                    speeds[r * 60 + i] = i < perSecond.length ? perSecond[i] : 0;
                }
            }
            chart.setData(times, speeds);
        }
        summaryPanel.setTitleAddOn(getDateRangeLabels()[0]);
    }

    /** Average speed (km/h) over the seconds with a speed above 0, and the distance (km). */
    private String[] summaryValues() {
        long sum = 0;
        long moving = 0;
        for (int r = 0; r < speedBlocks.length; r++) {
            int[] speeds = speedBlocks[r].getSpeedsPerSecond();
            for (int i = 0; i < speeds.length; i++) {
                if (speeds[i] > 0) {
                    sum += speeds[i];
                    moving++;
                }
            }
        }
        DecimalFormat format = new DecimalFormat("0.0");
        return new String[] { moving == 0 ? "0" : format.format((double) sum / moving), format.format(sum / 3600.0) };
    }

    @Override
    public TableValues[] buildTableValues(boolean print, boolean setDataValues) {
        String[] colHeaders = { translation.getElementText("AVERAGE_SPEED"), translation.getElementText("DISTANCE") };
        String[] values = summaryValues();
        return new TableValues[] { new TableValues(new Object[][] { { values[0], values[1] } }, colHeaders, null, null) };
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
        return translation.getFilenames("EXP_MASS_DETAILED_SPEED_SUMMARY");
    }
}
