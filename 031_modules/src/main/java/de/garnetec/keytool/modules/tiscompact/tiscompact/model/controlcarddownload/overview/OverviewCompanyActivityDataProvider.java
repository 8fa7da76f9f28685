/*
 * Reads a card's company activity records through the inherited card data. Each record with a
 * positive activity time becomes a table row, and the table is shown in a company activity panel.
 * When the card holds no records, a no-data panel is swapped in instead. The constructor loads the
 * records and builds the table at once. After that, each row selection in the panel comes back
 * through valueChanged, which fills the panel's detail fields from the record whose one-based
 * number sits in column 0. The same record array also yields the earliest-to-latest date range
 * label.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.overview;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.garnetec.devices.chipcard.annex1b.companycard.elementaryfile.efrecords.CompanyActivityRecordIf;
import de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.common.JPanelNoDataToDisplay;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.overview.JPanelOverviewCompanyActivityData;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

/**
 * Acts both as the table source and as the selection listener of the same panel, so the record
 * array it keeps must stay in step with the rows it last handed to that panel.
 */
public class OverviewCompanyActivityDataProvider extends BaseDataProvider implements ListSelectionListener {

  /**
   * Passed to formatBoundaryDate to ask for the earliest activity time.
   */
  private static final int ZERO = 0;

  /**
   * Asks formatBoundaryDate for the latest time, and is also handed to TableValues and to the
   * panel's setTableValues with each built table.
   */
  private static final int ONE = 1;

  /**
   * Stays null until loadCompanyActivities runs; after that it is not null, because a parse
   * failure leaves an empty array.
   */
  protected CompanyActivityRecordIf[] companyRecords = null;

  /**
   * Keeps the typed panel even after this.panel is replaced by a no-data panel, so the detail
   * setters keep targeting it.
   */
  JPanelOverviewCompanyActivityData companyPanel;

  public OverviewCompanyActivityDataProvider(final TranslationInterface translationInterface,
      final CardDataInterface cardDataInterface, final JPanelOverviewCompanyActivityData jPanelCompanyActivities,
      final Translation t) {
    super(translationInterface, cardDataInterface);

    // The panel and translation2 must be set before loadCompanyActivities, because the table build
    // it triggers writes to companyPanel and needs translation2 for the no-data panel.
    this.companyPanel = jPanelCompanyActivities;
    this.translation2 = t;
    this.panel = jPanelCompanyActivities;

    loadCompanyActivities();
  }

  protected OverviewCompanyActivityDataProvider() {
    // The cast picks the BaseDataProvider constructor whose second parameter is a
    // CardDataInterface; no records are loaded here, so loadCompanyActivities has to run before
    // any table is built.
    super(null, (CardDataInterface) null);
  }

  public TableValues getTableValues() {
    // Builds the screen layout (print false) and pushes it into the panel (setValues true); only
    // one table is built, so element 0 is taken.
    return buildTableValues(false, true)[0];
  }

  /**
   * Used only for the no-data panel, while the inherited translation supplies the column headers.
   */
  private Translation translation2;

  @Override
  public TableValues[] buildTableValues(final boolean print, final boolean setValues) {
    final String[] colHeaders;
    // Screen tables have four columns; the print layout adds the two download period dates and
    // four activity type marks.
    int colSize = 4;

    if (print) {
      colSize = 10;
    }

    colHeaders = new String[colSize];

    colHeaders[0] = " ";
    colHeaders[1] = this.translation.getElementText("COMPANY_ACTIVITY_DATA");
    colHeaders[2] = this.translation.getElementText("VEHICLE_REG_NUMBER");
    colHeaders[3] = this.translation.getElementText("CARD_NUMBER");

    if (print) {
      colHeaders[4] = this.translation.getElementText("MIN_DONWLOADABLE_PERIOD");
      colHeaders[5] = this.translation.getElementText("MAX_DONWLOADABLE_PERIOD");
      colHeaders[6] = this.translation.getElementText("CARD_DOWNLOAD");
      colHeaders[7] = this.translation.getElementText("VU_DOWNLOAD");
      colHeaders[8] = this.translation.getElementText("PRINT_DATA");
      colHeaders[9] = this.translation.getElementText("DISPAY_DATA");
    }

    final Object[][] values;

    if (this.companyRecords.length > 0) {
      // Build values list
      final ArrayList valueArray = new ArrayList();
      int row = 0;
      {
        // Rows are numbered from the record's array index plus one, so skipped records leave gaps.
        // For example, records 0 and 2 with a positive time and record 1 with time 0 give rows "1"
        // and "3", and updateSelectedRow maps "3" back to index 2.
        for (int index = 0; index < this.companyRecords.length; index++) {

          if (this.companyRecords[index].getCompanyActivityTime() > 0) {
            // Card times are in seconds and are multiplied by 1000 for Date, so a time of 86400
            // becomes 86,400,000 ms, one day after the epoch.
            final CompanyData controlData =
                new CompanyData(Integer.toString(index + 1), this.companyRecords[index].getCompanyActivityType(),
                    new Date(this.companyRecords[index].getCompanyActivityTime() * 1000),
                    this.companyRecords[index].getCardType(),
                    this.companyRecords[index].getCardIssuingMemberState(),
                    this.companyRecords[index].getCardNumber(),
                    this.valueTranslation.getNationAlphaShort(this.companyRecords[index].getVrnNation()) + " / "
                        + this.companyRecords[index].getVrn(),
                    new Date(this.companyRecords[index].getDownloadPeriodBegin() * 1000),
                    new Date(this.companyRecords[index].getDownloadPeriodEnd() * 1000));
            valueArray.add(controlData);
            row++;
          }
        }
      }

      // Now create the array from the list
      values = new Object[valueArray.size()][colSize];

      final Iterator it = valueArray.iterator();
      row = 0;

      while (it.hasNext()) {
        final CompanyData controlData = (CompanyData) it.next();
        values[row][0] = controlData.controlNumber;
        values[row][1] = new DateWrapper(controlData.controlTime, 0, this.globalData.getActLocale());
        // The check runs on the combined "nation / VRN" string built above, not on the raw VRN.
        if (isValidValue(controlData.vehicleRegistrationNumber)) {
          values[row][2] = controlData.vehicleRegistrationNumber;
        } else {
          values[row][2] = "";
        }
        // The card column joins the issuing state's short nation code and the card number with " /
        // ".
        if (isValidValue(controlData.cardNumber)) {
          values[row][3] = this.valueTranslation.getNationAlphaShort(controlData.cardIssuingMemberState) + " / "
              + controlData.cardNumber;
        } else {
          values[row][3] = "";
        }
        if (print) {
          values[row][4] = new DateWrapper(controlData.periodBegin, 0, this.globalData.getActLocale());
          values[row][5] = new DateWrapper(controlData.periodEnd, 0, this.globalData.getActLocale());

          values[row][6] = controlData.isTypeOne ? "X" : " ";
          values[row][7] = controlData.isTypeTwo ? "X" : " ";
          values[row][8] = controlData.isTypeThree ? "X" : " ";
          values[row][9] = controlData.isTypeFour ? "X" : " ";
        }
        row++;
      }
    } else {
      // With no records, ten rows of empty strings give the table a blank body; their empty column
      // 0 makes updateSelectedRow ignore any selection of them.
      values = new Object[10][colSize];

      for (int index = 0; index < 10; index++) {
        for (int column = 0; column < colSize; column++) {
          values[index][column] = "";
        }
      }

    }

    // Every column gets a null renderer and size -1 except column 0, whose size is 0; the same
    // arrays go to both TableValues and the panel.
    final TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
    final int[] columnSizes = new int[colSize];
    for (int i = 0; i < colSize; i++) {
      tableCellRenderers[i] = null;
      columnSizes[i] = -1;

    }
    columnSizes[0] = 0;

    final TableValues[] tvs = {
        new TableValues(values, colHeaders, tableCellRenderers, columnSizes, OverviewCompanyActivityDataProvider.ONE) };
    // The sorting order is fixed to true here and is passed as true again to setTableValues below.
    tvs[0].setSortingOrder(true);

    if (setValues)

    {
      // The choice rests on the record count, so a card whose records all have a time of zero or
      // less still gets the real table with no rows rather than the no-data panel.
      if (this.companyRecords.length > 0) {
        this.companyPanel.setTableValues(tvs[0], OverviewCompanyActivityDataProvider.ONE, true, tableCellRenderers,
            columnSizes);
        // The listener is added before selectRow(0), so a selection event raised by that call can
        // reach valueChanged and fill the detail fields.
        this.companyPanel.addListSelectionListener(this);
        this.companyPanel.selectRow(0);
      } else {
        // Only this.panel is replaced; companyPanel keeps its reference to the activity panel.
        this.panel = new JPanelNoDataToDisplay(this.translation2, "TISCOMPACT_II_NO_DOWNLOAD_ACTIVITY_TO_DISPLAY_TITLE",
            "TISCOMPACT_II_NO_DOWNLOAD_ACTIVITY_TO_DISPLAY");
      }

    }

    return tvs;
  }

  /**
   * load the company card activities in local list
   */
  public void loadCompanyActivities() {
    try {
      // On success, the array holds every record from the elementary file, including those with
      // zero time.
      this.companyRecords = this.cardData.getEfCompanyActivityData().getAllCompanyerActivityRecords();
    } catch (final ParsingException ex) {
      // A ParsingException is shown in the log viewer and turned into an empty array, so the table
      // build below takes its no-record path.
      GlobalData.getInstance().showInLogViewer(ex);

      this.companyRecords = new CompanyActivityRecordIf[0];
    }

    // Rebuilds the table and pushes it to the panel, so calling this method again refreshes the
    // view from the card data.
    getTableValues();
  }

  @Override
  public void valueChanged(final ListSelectionEvent e) {
    updateSelectedRow();
  }

  /**
   * Updates the panel according to the selected row
   */
  private void updateSelectedRow() {
    // Column 0 of the selected row holds the one-based record number as a string; anything that is
    // not a non-empty string leaves the detail fields as they are.
    final Object obj = this.companyPanel.getRowSelectedItem(0);

    if (obj instanceof String) {
      if (((String) obj).length() > 0) {
        // Subtracting one undoes the numbering from buildTableValues and gives the index into
        // companyRecords.
        final int vehicleRecordId = Integer.parseInt((String) obj) - 1;

        // A number past the end of the array falls through to the branch that clears every detail
        // field and all four flags.
        if (vehicleRecordId < this.companyRecords.length) {
          final CompanyActivityRecordIf controlRecord = this.companyRecords[vehicleRecordId];

          // Record available
          final long timeInMillisStart = controlRecord.getDownloadPeriodBegin();
          final long timeInMillisEnd = controlRecord.getDownloadPeriodEnd();

          // 0xFFFFFFFF is handled as no value, so the period field is blanked instead of
          // formatted.
          if (timeInMillisStart != 0xFFFFFFFFL) {
            this.companyPanel.setMinPeriod(formatDateTime(timeInMillisStart * 1000));
          } else {
            this.companyPanel.setMinPeriod("");
          }
          if (timeInMillisEnd != 0xFFFFFFFFL) {
            this.companyPanel.setMaxPeriod(formatDateTime(timeInMillisEnd * 1000));
          } else {
            this.companyPanel.setMaxPeriod("");
          }

          if (isValidValue(controlRecord.getCardNumber())) {
            this.companyPanel.setCardNumberExtra(controlRecord.getCardNumber());
            this.companyPanel.setCardNumber(this.valueTranslation.getNationAlphaShort(controlRecord
                .getCardIssuingMemberState()));
          } else {
            this.companyPanel.setCardNumberExtra("");
            this.companyPanel.setCardNumber("");
          }
          // Fill in the values
          if (timeInMillisStart != 0xFFFFFFFFL) {
            this.companyPanel.setMinPeriod(formatDateTime(controlRecord.getDownloadPeriodBegin() * 1000));
          }
          if (timeInMillisEnd != 0xFFFFFFFFL) {
            this.companyPanel.setMaxPeriod(formatDateTime(controlRecord.getDownloadPeriodEnd() * 1000));
          }

          // The VRN itself goes to setCompany and its nation short code to setVehicleReg; both are
          // blanked when the VRN fails the check.
          if (isValidValue(controlRecord.getVrn())) {
            this.companyPanel.setCompany(controlRecord.getVrn());
            this.companyPanel.setVehicleReg(this.valueTranslation.getNationAlphaShort(controlRecord.getVrnNation()));
          } else {
            this.companyPanel.setCompany("");
            this.companyPanel.setVehicleReg("");
          }
          // When the activity time is 0xFFFFFFFF, the activity field is not written and keeps its
          // previous text.
          if (controlRecord.getCompanyActivityTime() != 0xFFFFFFFFL) {
            this.companyPanel.setActivityData(formatDateTime(controlRecord.getCompanyActivityTime() * 1000));
          }
          final int controlType = controlRecord.getCompanyActivityType();

          // Exactly one flag is set for types 1 to 4 and none for any other value; type 3, for
          // example, selects only lock-in.
          this.companyPanel.setCardDownloadSelected(controlType == 1);
          this.companyPanel.setVuDownloadSelected(controlType == 2);
          this.companyPanel.setVuLockInSelected(controlType == 3);
          this.companyPanel.setVuLockOutSelected(controlType == 4);

        }

        else {
          // card number and downloadable period
          this.companyPanel.setCardNumberExtra("");
          this.companyPanel.setMinPeriod("");
          this.companyPanel.setMaxPeriod("");

          // card number
          this.companyPanel.setCardNumber("");

          // vehicle registration number
          this.companyPanel.setCompany("");

          this.companyPanel.setVehicleReg("");

          // company activity
          this.companyPanel.setActivityData("");

          // Type

          this.companyPanel.setCardDownloadSelected(false);
          this.companyPanel.setVuDownloadSelected(false);
          this.companyPanel.setVuLockInSelected(false);
          this.companyPanel.setVuLockOutSelected(false);

        }

      }
    }
  }

  @Override
  public String getTitle() {
    return this.translation.getElementText("TITLE_COMPANY_ACTIVITIES");
  }

  @Override
  public String[] getDateRangeLabels() {
    // Returns a single "earliest - latest" label; when no time qualifies, both ends are empty and
    // the label is " - ".
    final String[] retVal = new String[1];
    retVal[0] =
        formatBoundaryDate(OverviewCompanyActivityDataProvider.ZERO) + " - "
            + formatBoundaryDate(OverviewCompanyActivityDataProvider.ONE);
    return retVal;
  }

  /**
   * ZERO returns the earliest nonzero activity time and any other value the latest time that is
   * not 0xFFFFFFFF; with no qualifying records an empty string is returned.
   */
  private String formatBoundaryDate(final int dateRange) {
    // Walks the records from last to first; an empty array skips both loops and keeps the start
    // value, which yields an empty string.
    int noOfDatasets = this.companyRecords.length - 1;
    long compDateVal = 0;
    long actDateVal = 0;

    if (dateRange == OverviewCompanyActivityDataProvider.ZERO) {
      compDateVal = Long.MAX_VALUE;

      while (noOfDatasets >= 0) {
        actDateVal = this.companyRecords[noOfDatasets].getCompanyActivityTime();

        // Zero is skipped for the minimum, so times {0, 300, 500} give 300.
        if ((actDateVal < compDateVal) && (actDateVal != 0)) {
          compDateVal = actDateVal;
        }
        noOfDatasets--;
      }
    } else {
      compDateVal = Long.MIN_VALUE;

      while (noOfDatasets >= 0) {
        actDateVal = this.companyRecords[noOfDatasets].getCompanyActivityTime();

        // 0xFFFFFFFF is skipped for the maximum, so times {300, 500, 0xFFFFFFFF} give 500.
        if ((actDateVal > compDateVal) && (actDateVal != 0xFFFFFFFFL)) {
          compDateVal = actDateVal;
        }
        noOfDatasets--;
      }
    }

    final DateFormat df =
        java.text.SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, this.translation
            .getActLocale());

    // The result is seconds, scaled to milliseconds for Date; a start value of Long.MAX_VALUE or
    // Long.MIN_VALUE means no usable time was found and yields an empty label.
    if ((compDateVal == Long.MAX_VALUE) || (compDateVal == Long.MIN_VALUE)) {
      return "";
    }
    return df.format(new Date(compDateVal * 1000));
  }

  /**
   * Get the export filename
   *
   * @return A string with a possible filename
   */
  @Override
  public String getExportFileName() {
    // The name comes from the translation's filename table under a fixed key.
    return this.translation.getFilenames("EXP_CARD_CONTROLLER_ACTIVITY_DATE");
  }
}
