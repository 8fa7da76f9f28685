/*
 * Lists the company locks from the device's overview block in a table and shows the details of the
 * selected lock on the company locks panel. refresh copies the lock array and builds the table
 * with setDataValues true. That hands the table to the panel, registers this provider as its
 * selection listener and selects the first row. The selection calls back valueChanged, which maps
 * the row's number cell back to a lock and fills the detail fields. Lock times are in seconds and
 * are multiplied by 1000 for Date and formatting.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.overview;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.garnetec.devices.digitaltachograph.common.block.overview.OverviewBlock;
import de.garnetec.devices.digitaltachograph.common.block.overview.interfaces.CompanyLockIf;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.overview.JPanelOverviewCompanyLocks;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

public class OverviewCompanyLocksDataProvider extends BaseDataProvider implements ListSelectionListener {

    /********************************************************************************************************
     * Intern members.
     *******************************************************************************************************/

    /** The company locks panel. */
    JPanelOverviewCompanyLocks companyLocksPanel;

    /** The overview record. */
    OverviewBlock overviewBlock;

    /** The company locks. */
    CompanyLockIf[] companyLocks = new CompanyLockIf[0];

    /** The date labels. */
    String[] dateLabels;

    /***********************************************************************************************************************
     * Constructors & Initialization
     **********************************************************************************************************************/

    /**
     * Standard constructor.
     *
     * @param jPanelOverviewCompanyLocks the company locks panel
     */
    public OverviewCompanyLocksDataProvider(@SuppressWarnings("unused") TranslationInterface translationInterface,
        DeviceMaster deviceMaster,
        JPanelOverviewCompanyLocks jPanelOverviewCompanyLocks) {
        super(translationInterface, deviceMaster);
        companyLocksPanel = jPanelOverviewCompanyLocks;

        panel = jPanelOverviewCompanyLocks;

        overviewBlock = deviceMaster.getOverview();

        refresh();
    }

    /**
     * General refresh.
     */
    public void refresh() {
        // The array is cast to CompanyLockIf[]; the table is then rebuilt and pushed to the panel
        // as a side effect, and the returned values are discarded.
        companyLocks = (CompanyLockIf[]) overviewBlock.getCompanyLocks();
        @SuppressWarnings("unused")
        TableValues tableValues = getTableValues();
    }

    /**
     * Gets the table values.
     *
     * @return the table values
     */
    public TableValues getTableValues() {
        return buildTableValues(false, true)[0];
    }

    @Override
    public TableValues[] buildTableValues(boolean print, boolean setDataValues) {
        // The screen shows number, lock-in, lock-out and company name; print adds address and card
        // number as columns 4 and 5.
        int colSize = 4;
        if (print) {
            // add 2 additional columns
            colSize = 6;
        }

        String[] colHeaders = new String[colSize];
        colHeaders[0] = " ";
        colHeaders[1] = translation.getElementText("COMPANY_LOCK_FROM");
        colHeaders[2] = translation.getElementText("COMPANY_LOCK_TO");
        colHeaders[3] = translation.getElementText("COMPANY_NAME");
        if (print) {
            colHeaders[4] = translation.getElementText("COMPANY_ADDRESS");
            colHeaders[5] = translation.getElementText("CARD_NUMBER");
        }

        Object[][] values;
        // With no locks the table still gets 10 rows of empty strings.
        if ((companyLocks == null) || (companyLocks.length <= 0)) {
            values = new Object[10][colSize];
            for (int i = 0; i < colSize; i++) {
                for (int k = 0; k < 10; k++) {
                    values[k][i] = "";
                }
            }
        } else {
            values = new Object[companyLocks.length][colSize];

            for (int i = 0; i < companyLocks.length; i++) {
                CompanyLockIf companyLock = companyLocks[i];

                // Column 0 holds the 1-based position in companyLocks as a String; with sorting
                // on, updateSelectedLock finds the lock by this number rather than by row
                // position.
                values[i][0] = Integer.toString(i + 1);
                values[i][1] = new DateWrapper(new Date(companyLock.getLockInTime() * 1000), 0,
                    globalData.getActLocale());
                // A lock-out time of 0xFFFFFFFF leaves the cell empty instead of being formatted.
                if (companyLock.getLockOutTime() != 0xFFFFFFFFL) {
                    values[i][2] = new DateWrapper(new Date(companyLock.getLockOutTime() * 1000), 0,
                        globalData.getActLocale());
                } else {
                    values[i][2] = "";
                }
                values[i][3] = companyLock.getCompanyName();
                if (print) {
                    values[i][4] = companyLock.getCompanyAddress();
                    // Print card number: the nation's short form, " / ", then the converted
                    // company card identification.
                    values[i][5] = valueTranslation.getNationAlphaShort(companyLock.getCardIssuingState()) + " / "
                        + deviceMaster.convertCardNumber(companyLock.getCompanyCardIdentification());
                }
            }
        }

        TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
        int[] columnSizes = new int[colSize];
        for (int i = 0; i < colSize; i++) {
            tableCellRenderers[i] = null;
            columnSizes[i] = -1;
        }

        // Column 0 gets width 0, while the other columns keep -1.
        columnSizes[0] = 0;
        TableValues[] tvs = new TableValues[] { new TableValues(values, colHeaders, tableCellRenderers, columnSizes, 1) };
        tvs[0].setSortingOrder(true);

        if (setDataValues) {
            // The listener is added before row 0 is selected, so that selection fires valueChanged
            // and the detail fields fill at once.
            companyLocksPanel.setTableValues(tvs[0], 1, true, tableCellRenderers, columnSizes);

            companyLocksPanel.addListSelectionListener(this);

            // Select first row
            companyLocksPanel.selectRow(0);
        }

        return tvs;
    }

    @Override
    public String getTitle() {
        return translation.getElementText("TITLE_COMPANY_LOCKS");
    }

    @Override
    public String[] getDateRangeLabels() {
        String[] retVal = new String[1];

        // One label spanning the earliest lock-in to the latest lock-out; either end may be an
        // empty string.
        retVal[0] = formatDateRange(0) + " - " + formatDateRange(1);

        return retVal;
    }

    /**
     * Gets the long value for the timestamp (min/max) and formats as String.
     *
     * @param dateRange 0=min, any other value=max
     * @return formatted date range value
     */
    private String formatDateRange(int dateRange) {
        // Earliest nonzero lock-in and latest lock-out other than 0xFFFFFFFF. With no usable value
        // an empty string is returned.
        // This method formats in the default time zone, not UTC.
        int noOfDatasets = companyLocks.length - 1;

        long compDateVal = 0;
        long actDateVal = 0;

        // Example: lock-ins {0, 500, 300} give 300, and lock-outs {800, 0xFFFFFFFF} give 800; both
        // loops walk the array from last to first.
        if (dateRange == 0) {
            compDateVal = Long.MAX_VALUE;
            for (; noOfDatasets >= 0; noOfDatasets--) {
                actDateVal = companyLocks[noOfDatasets].getLockInTime();
                if ((actDateVal < compDateVal) && !(actDateVal == 0)) {
                    compDateVal = actDateVal;
                }
            }
        } else {
            compDateVal = Long.MIN_VALUE;
            for (; noOfDatasets >= 0; noOfDatasets--) {
                actDateVal = companyLocks[noOfDatasets].getLockOutTime();
                if ((actDateVal > compDateVal) && !(actDateVal == 0xFFFFFFFFL)) {
                    compDateVal = actDateVal;
                }
            }
        }

        // A start value survives only if no entry qualified, for example when every lock-in is 0
        // or the array is empty.
        if ((compDateVal == Long.MAX_VALUE) || (compDateVal == Long.MIN_VALUE)) {
            return "";
        }

        DateFormat df = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
            translation.getActLocale());
        return df.format(new Date(compDateVal * 1000));
    }

    /**
     * Methods of interface ListSelectionListener
     */
    @Override
    public void valueChanged(@SuppressWarnings("unused") ListSelectionEvent e) {
        // Every selection change, including the one made by selectRow(0), refreshes the detail
        // fields.
        updateSelectedLock();
    }

    /*****************************************************************************************
     * Internal methods
     ****************************************************************************************/

    /**
     * Update selected lock.
     */
    protected void updateSelectedLock() {
        // Reads column 0 of the selected row, which holds the 1-based lock number as a String.
        Object obj = companyLocksPanel.getRowSelectedItem(0);

        // Blank placeholder rows also hold Strings; empty ones are skipped.
        if ((obj instanceof String) && !((String) obj).isEmpty()) {
            // Turns the 1-based number back into an array index: "3" selects companyLocks[2].
            int index = Integer.parseInt((String) obj) - 1;

            // Skips a number that lies beyond the current array.
            if (index < companyLocks.length) {
                CompanyLockIf companyLock = companyLocks[index];

                // Detail times are formatted from seconds times 1000; the card number below comes
                // from getCompanyCardNumber, unlike the print column, which uses
                // getCompanyCardIdentification.
                companyLocksPanel.setLockFrom(formatDateTime(companyLock.getLockInTime() * 1000));
                companyLocksPanel.setLockTo(formatDateTime(companyLock.getLockOutTime() * 1000));
                // complete card number
                companyLocksPanel.setCardNumberTrailing(deviceMaster.convertCardNumber(companyLock
                    .getCompanyCardNumber()));
                companyLocksPanel.setCompanyName(companyLock.getCompanyName());
                companyLocksPanel.setCompanyAddress(companyLock.getCompanyAddress());
                // The card number field receives only the issuing nation's short form.
                companyLocksPanel.setCardNumber(valueTranslation.getNationAlphaShort(companyLock.getCardIssuingState()));
            }
        }
    }

    @Override
    public String getExportFileName() {
        return translation.getFilenames("EXP_MASS_OVERVIEW_COMPANY_LOCKS");
    }
}
