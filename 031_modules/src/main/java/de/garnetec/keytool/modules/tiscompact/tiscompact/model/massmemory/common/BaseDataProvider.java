package de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.TimeZone;

import javax.swing.JPanel;

import de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.gui.translation.Annex1bValueTranslation;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.GlobalImageHandling;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;

/**
 * Base of the viewer's data providers for vehicle-unit and card downloads. On its own it is the
 * empty provider: an empty panel with no tables.
 */
public class BaseDataProvider extends AbstractDataProvider {

    protected TranslationInterface translation;

    protected Annex1bValueTranslation valueTranslation = Annex1bValueTranslation.getInstance();

    protected DeviceMaster deviceMaster;

    protected CardDataInterface cardData;

    protected GlobalData globalData = GlobalData.getInstance();

    protected GlobalImageHandling imageHandling = GlobalImageHandling.getInstance();

    /** The tables last built; exportRows and getInfoRows read them. */
    protected TableValues[] tableValues;

    public BaseDataProvider(TranslationInterface translationInterface, DeviceMaster deviceMaster) {
        this.translation = translationInterface;
        this.deviceMaster = deviceMaster;
        this.panel = new JPanel();
    }

    public BaseDataProvider(TranslationInterface translationInterface, CardDataInterface cardDataInterface) {
        this.translation = translationInterface;
        this.cardData = cardDataInterface;
        this.panel = new JPanel();
    }

    @Override
    public TableValues[] buildTableValues(boolean print, boolean setDataValues) {
        return new TableValues[0];
    }

    /** The export writes the same tables as the print. */
    @Override
    public TableValues[] getExportTables(boolean export, boolean setDataValues) {
        return buildTableValues(false, setDataValues);
    }

    @Override
    public TableValues getEmptyTableValues() {
        return null;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getExportFileName() {
        return "";
    }

    @Override
    public String[] getDateRangeLabels() {
        return new String[] { "" };
    }

    /** One title per table; a provider with one table uses its title. */
    @Override
    public String[] getTitles() {
        return new String[] { getTitle() };
    }

    /** The date range labels, one row each. */
    @Override
    public String[][] getInfoRows() {
        String[] labels = getDateRangeLabels();
        String[][] retVal = new String[labels.length][1];
        for (int i = 0; i < labels.length; i++) {
            retVal[i][0] = labels[i];
        }
        return retVal;
    }

    /**
     * Adds one line per table row to dataRows, cells joined by sepSign, and returns the column
     * headers of the first table.
     */
    @Override
    public String[] exportRows(ArrayList dataRows, String sepSign) {
        tableValues = getExportTables(true, false);
        String[] headers = new String[0];
        for (int t = 0; t < tableValues.length; t++) {
            TableValues tv = tableValues[t];
            if (t == 0) {
                headers = new String[tv.getColumnCount()];
                for (int c = 0; c < headers.length; c++) {
                    headers[c] = String.valueOf(tv.getColumnName(c));
                }
            }
            for (int r = 0; r < tv.getRowCount(); r++) {
                StringBuilder line = new StringBuilder();
                for (int c = 0; c < tv.getColumnCount(); c++) {
                    if (c > 0) {
                        line.append(sepSign);
                    }
                    Object value = tv.getValueAt(r, c);
                    line.append(value == null ? "" : value.toString());
                }
                dataRows.add(line.toString());
            }
        }
        return headers;
    }

    /** Report parameters: the title and the date range. */
    @Override
    public Hashtable getPrintData() {
        Hashtable printData = new Hashtable();
        printData.put("Headline", getTitle());
        String[] labels = getDateRangeLabels();
        printData.put("SubHeadline", labels.length > 0 && labels[0] != null ? labels[0] : "");
        return printData;
    }

    /** Date and time in the user's locale, UTC as on the download. */
    public String formatDateTime(long timeInMillis) {
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
                translation.getActLocale());
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(new java.util.Date(timeInMillis));
    }

    /** Date only, in the user's locale, UTC as on the download. */
    protected String formatDate(long timeInMillis) {
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, translation.getActLocale());
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(new java.util.Date(timeInMillis));
    }

    /** Date only, medium style (manufacturing, pairing and installation dates). */
    protected String formatDateMedium(long timeInMillis) {
        return formatDate(timeInMillis);
    }

    /**
     * A BCD date yyyymmdd as read from the card (4 bytes, e.g. 0x19750315) as a date; a value
     * that holds no valid date is shown as its digits.
     */
    protected String formatBcdDate(long bcdDate) {
        String digits = Long.toHexString(bcdDate);
        while (digits.length() < 8) {
            digits = "0" + digits;
        }
        try {
            java.util.Calendar calendar = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.setLenient(false);
            calendar.clear();
            calendar.set(Integer.parseInt(digits.substring(0, 4)), Integer.parseInt(digits.substring(4, 6)) - 1,
                    Integer.parseInt(digits.substring(6, 8)));
            return formatDate(calendar.getTimeInMillis());
        } catch (RuntimeException e) {
            return digits;
        }
    }

    /** A month/year pair already decoded from BCD as mmyy (e.g. 307) as "03/07". */
    protected String formatBcdPair(int monthYear) {
        return String.format("%02d/%02d", Integer.valueOf(monthYear / 100), Integer.valueOf(monthYear % 100));
    }

    /**
     * The first and last millisecond (UTC) of a time range around timeInMillis: range 0 is all
     * time, 1 the month and 2 the day of timeInMillis.
     */
    protected long[] rangeLimits(long timeInMillis, int range) {
        if (range != 1 && range != 2) {
            return new long[] { 0, Long.MAX_VALUE };
        }
        java.util.Calendar cal = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(timeInMillis);
        cal.set(java.util.Calendar.HOUR_OF_DAY, 0);
        cal.set(java.util.Calendar.MINUTE, 0);
        cal.set(java.util.Calendar.SECOND, 0);
        cal.set(java.util.Calendar.MILLISECOND, 0);
        if (range == 1) {
            cal.set(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        long start = cal.getTimeInMillis();
        cal.add(range == 1 ? java.util.Calendar.MONTH : java.util.Calendar.DAY_OF_MONTH, 1);
        return new long[] { start, cal.getTimeInMillis() - 1 };
    }

    /** Cuts a time value down to a multiple of period (for example the start of its UTC day). */
    protected long roundToPeriod(long timeValue, long period) {
        return timeValue - (timeValue % period);
    }

    /**
     * A card identification is valid when it is not empty and holds none of the fill characters
     * (0xff, or the replacement character it decodes to) that stand for "no card".
     */
    protected boolean isValidValue(String value) {
        if (value == null || value.length() == 0) {
            return false;
        }
        String trimmed = value.trim();
        for (int i = 0; i < trimmed.length(); i++) {
            if (trimmed.charAt(i) == 0xff || trimmed.charAt(i) == 0xfffd) {
                return false;
            }
        }
        return true;
    }

    protected String formatIntValue(int value) {
        return NumberFormat.getIntegerInstance(translation.getActLocale()).format(value);
    }

    protected String formatLongValue(long value) {
        return NumberFormat.getIntegerInstance(translation.getActLocale()).format(value);
    }

    protected String valueOrEmpty(String value) {
        return value == null ? "" : value;
    }
}
