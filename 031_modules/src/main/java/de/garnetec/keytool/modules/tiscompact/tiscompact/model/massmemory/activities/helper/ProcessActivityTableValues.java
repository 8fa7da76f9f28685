package de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.activities.helper;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.garnetec.devices.digitaltachograph.common.block.activities.ActivitiesBlock;
import de.garnetec.devices.digitaltachograph.common.block.activities.interfaces.ActivityChangeInfoIf;
import de.garnetec.devices.digitaltachograph.common.block.activities.interfaces.VuCardIWRecordIf;
import de.garnetec.devices.digitaltachograph.download.interfaces.ActivityOutOfRangeException;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.gui.helper.IconAndText;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.helper.TextAndIconCellRenderer;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.gui.translation.Annex1bValueTranslation;
import de.garnetec.keytool.modules.renderer.JButtonRenderer;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.GlobalImageHandling;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.swing.table.TableCellRenderer;

/**
 * Builds the two activity tables of a vehicle unit download: the activity changes (one row per
 * change, newest day first) and the daily durations per activity. The changes are taken from the
 * day of the activity time (range 0), its whole month (range 1) or, for an activity time of 0,
 * from all days; they are limited to the downloadable period and, when a card is given, to the
 * changes made with that card.
 */
public class ProcessActivityTableValues {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private long activityTime;
    private int activityRange;
    private long downloadTime;
    private long minDownloadablePeriod;
    private long maxDownloadablePeriod;
    private String cardOwnerName;
    private DeviceMaster deviceMaster;
    private TranslationInterface translation;
    private Annex1bValueTranslation valueTranslation;
    private boolean useHyperLink;
    private GlobalData globalData = GlobalData.getInstance();
    private GlobalImageHandling imageHandling = GlobalImageHandling.getInstance();

    private ActivityChangeInfoWrapper[] changeInfos = new ActivityChangeInfoWrapper[0];

    /**
     * @param activityTime day of the activities in seconds, 0 for all days
     * @param activityRange 0 for the day, 1 for the month of the activity time
     * @param downloadTime time of the download
     * @param minDownloadablePeriod first second of the downloadable period
     * @param maxDownloadablePeriod last second of the downloadable period, -1 for none
     * @param cardOwnerName card number or owner name the changes are limited to; empty for all
     */
    public ProcessActivityTableValues(long activityTime, int activityRange, long downloadTime, long minDownloadablePeriod,
            long maxDownloadablePeriod, String cardOwnerName, DeviceMaster deviceMaster, TranslationInterface translation,
            Annex1bValueTranslation valueTranslation, boolean useHyperLink) {
        this.activityTime = activityTime;
        this.activityRange = activityRange;
        this.downloadTime = downloadTime;
        this.minDownloadablePeriod = minDownloadablePeriod;
        this.maxDownloadablePeriod = maxDownloadablePeriod;
        this.cardOwnerName = cardOwnerName == null ? "" : cardOwnerName;
        this.deviceMaster = deviceMaster;
        this.translation = translation;
        this.valueTranslation = valueTranslation;
        this.useHyperLink = useHyperLink;
    }

    /** The changes of the last built tables, in the order of the rows of the first table. */
    public ActivityChangeInfoWrapper[] getChangeInfos() {
        return changeInfos;
    }

    /** Builds the tables and returns the change table. */
    public TableValues getMainTable() {
        return buildTables(false)[0];
    }

    /**
     * @return the change table and the daily duration table
     */
    public TableValues[] buildTables(boolean print) {
        loadChangeInfos();

        int colSize = print ? 9 : 7;
        String[] colHeaders = new String[colSize];
        colHeaders[0] = " ";
        colHeaders[1] = translation.getElementText("SYMBOL");
        colHeaders[2] = translation.getElementText("ENTRY_TIME");
        colHeaders[3] = translation.getElementText("END_TIME");
        colHeaders[4] = translation.getElementText("DURATION");
        colHeaders[5] = translation.getElementText("CARD_SLOT");
        colHeaders[6] = translation.getElementText("DESCRIPTION");
        if (print) {
            colHeaders[7] = translation.getElementText("CARD_STATE");
            colHeaders[8] = translation.getElementText("VEHICLE_LEADING_STATE");
        }
        TableCellRenderer[] colHeaderRenderers = new TableCellRenderer[colSize];
        TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
        int[] columnSizes = new int[colSize];
        for (int i = 0; i < colSize; i++) {
            colHeaderRenderers[i] = new TextAndIconCellRenderer();
            columnSizes[i] = -1;
        }
        // column 0 holds the 1-based row number the providers read back; it stays hidden
        columnSizes[0] = 0;
        if (useHyperLink && !print) {
            tableCellRenderers[2] = new JButtonRenderer(DateFormat.SHORT);
        }

        ArrayList dailyDurations = new ArrayList();
        Object[][] values;
        if (changeInfos.length > 0) {
            values = new Object[changeInfos.length][colSize];
            long lastDay = -1;
            Duration durations = null;
            for (int i = 0; i < changeInfos.length; i++) {
                ActivityChangeInfoIf info = changeInfos[i].info;
                long endTime = computeEndTime(i);
                long duration = (endTime - changeInfos[i].timestamp) / 1000;
                values[i][0] = Integer.toString(i + 1);
                values[i][1] = imageHandling.getActivityIcon(info.getActivity(), info.isCardInserted(), info.isSingleDriving());
                values[i][2] = new DateWrapper(new Date(changeInfos[i].timestamp), 0, globalData.getActLocale());
                values[i][3] = new DateWrapper(new Date(endTime), 0, globalData.getActLocale());
                values[i][4] = formatDuration(duration);
                values[i][5] = info.isCardInserted() ? valueTranslation.getSlot(info.getSlotUsed()) : "";
                values[i][6] = !info.isCardInserted() && info.isSingleDriving() ? "" : valueTranslation.getActivityDescription(info.getActivity());
                if (print) {
                    values[i][7] = valueTranslation.getCardState(info.getCardState());
                    values[i][8] = valueTranslation.getDrivingStatus(info.getDrivingType(), info.getCardState());
                }
                long day = changeInfos[i].timestamp - (changeInfos[i].timestamp % DAY_MILLIS);
                if (day != lastDay) {
                    durations = new Duration();
                    durations.total = day;
                    lastDay = day;
                    dailyDurations.add(durations);
                }
                // an unknown activity (card not inserted, no crew or single driving) is counted apart
                int activity = info.getCardState() == 1 && info.getDrivingType() == 0 ? 4 : info.getActivity();
                durations.durations[activity] += duration;
            }
        } else {
            values = emptyRows(colSize);
        }
        TableValues changes = new TableValues(values, colHeaders, tableCellRenderers, columnSizes, 0, null, colHeaderRenderers);
        changes.setSortingOrder(true);
        TableValues durationTable = buildDurationTable(dailyDurations, print);
        durationTable.setSortingOrder(true);
        return new TableValues[] { changes, durationTable };
    }

    private TableValues buildDurationTable(ArrayList dailyDurations, boolean print) {
        int colSize = 7;
        Object[] colHeaders = new Object[colSize];
        colHeaders[0] = valueTranslation.getText("DATE");
        colHeaders[1] = valueTranslation.getText("DAY_OF_WEEK");
        colHeaders[2] = new IconAndText(valueTranslation.getText("BREAK_REST"), imageHandling.getActivityIcon(0, true, true));
        colHeaders[3] = new IconAndText(valueTranslation.getText("AVAILABILITY"), imageHandling.getActivityIcon(1, true, true));
        colHeaders[4] = new IconAndText(valueTranslation.getText("WORK"), imageHandling.getActivityIcon(2, true, true));
        colHeaders[5] = new IconAndText(valueTranslation.getText("DRIVING"), imageHandling.getActivityIcon(3, true, true));
        colHeaders[6] = new IconAndText(valueTranslation.getText("UNKNOWN"), imageHandling.getActivityIcon(0, false, true));
        TableCellRenderer[] colHeaderRenderers = new TableCellRenderer[colSize];
        TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
        int[] columnSizes = new int[colSize];
        for (int i = 0; i < colSize; i++) {
            colHeaderRenderers[i] = new TextAndIconCellRenderer();
            columnSizes[i] = -1;
        }
        Object[][] values;
        if (dailyDurations.size() > 0) {
            values = new Object[dailyDurations.size()][colSize];
            DateFormat dayOfWeek = new java.text.SimpleDateFormat("EEEE", globalData.getActLocale());
            dayOfWeek.setTimeZone(TimeZone.getTimeZone("UTC"));
            for (int i = 0; i < dailyDurations.size(); i++) {
                Duration duration = (Duration) dailyDurations.get(i);
                Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                cal.setTimeInMillis(duration.total);
                values[i][0] = new DateWrapper(cal, 7, globalData.getActLocale());
                values[i][1] = dayOfWeek.format(cal.getTime());
                for (int a = 0; a < 5; a++) {
                    values[i][2 + a] = formatDuration(duration.durations[a]);
                }
            }
            if (useHyperLink && !print) {
                tableCellRenderers[0] = new JButtonRenderer(DateFormat.SHORT);
            }
        } else {
            values = emptyRows(colSize);
        }
        return new TableValues(values, colHeaders, tableCellRenderers, columnSizes, 0, null, colHeaderRenderers);
    }

    /**
     * Collects the changes of the selected days, sorted by time and card; each carries the
     * number of the card in its slot as label.
     */
    private void loadChangeInfos() {
        ActivitiesBlock[] blocks;
        try {
            if (activityTime == 0) {
                blocks = deviceMaster.getAllActivities();
            } else if (activityRange == 1) {
                Calendar start = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                start.setTimeInMillis(activityTime * 1000L);
                start.set(Calendar.DAY_OF_MONTH, 1);
                Calendar end = (Calendar) start.clone();
                end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
                blocks = deviceMaster.getActivitiesBetween(start.getTimeInMillis() / 1000L, end.getTimeInMillis() / 1000L);
            } else {
                blocks = new ActivitiesBlock[] { deviceMaster.getActivitieFrom(activityTime) };
            }
        } catch (ActivityOutOfRangeException ex) {
            blocks = new ActivitiesBlock[0];
        }
        TreeSet sorted = new TreeSet();
        long count = 0;
        for (int b = 0; b < blocks.length; b++) {
            ActivityChangeInfoIf[] infos = blocks[b].getActivityChangeInfos();
            for (int i = 0; infos != null && i < infos.length; i++) {
                long seconds = blocks[b].getActivityDate() + infos[i].getTimeOfChange() * 60L;
                if (seconds < minDownloadablePeriod || (maxDownloadablePeriod >= 0 && seconds > maxDownloadablePeriod)) {
                    continue;
                }
                String label = infos[i].isCardInserted() ? findCardNumber(blocks[b], infos[i].getSlotUsed(), seconds) : "";
                if (cardOwnerName.length() > 0 && !cardOwnerName.equals(label)
                        && !cardOwnerName.equals(deviceMaster.convertCardOwnerName(label))) {
                    continue;
                }
                ActivityChangeInfoWrapper wrapper = new ActivityChangeInfoWrapper();
                wrapper.info = infos[i];
                wrapper.timestamp = seconds * 1000L;
                wrapper.label = label;
                wrapper.block = blocks[b];
                wrapper.count = count++;
                sorted.add(wrapper);
            }
        }
        changeInfos = (ActivityChangeInfoWrapper[]) sorted.toArray(new ActivityChangeInfoWrapper[sorted.size()]);
    }

    /** The full number of the card that was in the slot at that second, or "". */
    private String findCardNumber(ActivitiesBlock block, int slot, long seconds) {
        VuCardIWRecordIf[] records = block.getVuCardIWRecords();
        for (int i = 0; records != null && i < records.length; i++) {
            long withdrawal = records[i].getCardWithdrawalTime();
            if (records[i].getCardSlotNumber() == slot && records[i].getCardInsertionDate() <= seconds
                    && (withdrawal == 0 || withdrawal == 0xFFFFFFFFL || withdrawal >= seconds)) {
                return records[i].getFullCardNumber();
            }
        }
        return "";
    }

    /** A change lasts until the next change of the same day, the last one until midnight. */
    private long computeEndTime(int index) {
        long start = changeInfos[index].timestamp;
        long endOfDay = start - (start % DAY_MILLIS) + DAY_MILLIS;
        long end = endOfDay;
        if (index + 1 < changeInfos.length && changeInfos[index + 1].timestamp < endOfDay) {
            end = changeInfos[index + 1].timestamp;
        }
        return end;
    }

    private static Object[][] emptyRows(int colSize) {
        Object[][] values = new Object[10][colSize];
        for (int i = 0; i < 10; i++) {
            for (int k = 0; k < colSize; k++) {
                values[i][k] = "";
            }
        }
        return values;
    }

    /** Seconds as HH:MM, e.g. 3725 as "01:02". */
    private static String formatDuration(long duration) {
        NumberFormat nf = new DecimalFormat("00");
        String retVal = duration < 0 ? "-" : "";
        long value = Math.abs(duration);
        return retVal + nf.format(value / 3600) + ":" + nf.format((value % 3600) / 60);
    }
}
