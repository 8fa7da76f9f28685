/*
 * Reads a card's control activity records through the inherited card data. Each record with a
 * positive control time becomes a table row in the control activity panel, sorted ascending or
 * descending as the ascending field says. When no record survives that time filter, a no-data
 * panel is shown instead. The constructor loads the records and builds the table at once. After
 * that, each row selection returns through valueChanged and fills the detail fields from the
 * record whose one-based number is in column 0. There, the activity type is read as a bit field
 * whose four high bits of the low byte drive four independent flags. The same records also give
 * the earliest-to-latest date range label.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.overview;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.garnetec.devices.chipcard.annex1b.controlcard.efrecords.ControlActivityRecordIf;
import de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.common.JPanelNoDataToDisplay;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.overview.JPanelOverviewControlActivities;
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
 * Provides the data for the control activities view
 */
public class OverviewControlActivitiesDataProvider extends BaseDataProvider implements ListSelectionListener {

  /**
   * Selects the earliest control activity time in formatBoundaryDate.
   */
  private static final int ZERO = 0;

  /**
   * Selects the latest time in formatBoundaryDate, and is passed to TableValues and setTableValues
   * with every table.
   */
  private static final int ONE = 1;

  /**
   * Null until loadControlActivities runs; a parse failure leaves an empty array rather than null.
   */
  ControlActivityRecordIf[] controlRecords = null;

  /**
   * Read at each table build, both for the TableValues sorting flag and for the panel; it defaults
   * to true.
   */
  boolean ascending = true;

  /**
   * Keeps pointing at the control panel even after this.panel is swapped for a no-data panel, so
   * detail updates still reach it.
   */
  JPanelOverviewControlActivities controlPanel;

  /**
   * Used only to build the no-data panel; column headers come from the inherited translation.
   */
  Translation translation3;

  /**
   * The constructor
   * 
   * @param translationInterface
   * @param cardDataInterface
   * @param jPanelControlActivities
   *          Contains the control panel
   * @param t
   */
  public OverviewControlActivitiesDataProvider(final TranslationInterface translationInterface,
      final CardDataInterface cardDataInterface, final JPanelOverviewControlActivities jPanelControlActivities,
      final Translation t) {
    // Delegates with an ascending sort order.
    this(translationInterface, cardDataInterface, jPanelControlActivities, t, true);
  }

  /**
   * The constructor
   * 
   * @param translationInterface
   * @param cardDataInterface
   * @param jPanelControlActivities
   *          Contains the control panel
   * @param t
   * @param ascending
   *          Sort order
   */
  public OverviewControlActivitiesDataProvider(final TranslationInterface translationInterface,
      final CardDataInterface cardDataInterface, final JPanelOverviewControlActivities jPanelControlActivities,
      final Translation t, final boolean ascending) {
    super(translationInterface, cardDataInterface);

    // These fields are set before loadControlActivities, since the table build it starts reads
    // ascending, controlPanel and translation3.
    this.ascending = ascending;
    this.translation3 = t;
    this.controlPanel = jPanelControlActivities;
    this.panel = jPanelControlActivities;

    loadControlActivities();
  }

  /**
   * Returns the table values
   * 
   * @return The table values
   */
  public TableValues getTableValues() {
    // Builds the screen layout and pushes it into the panel; one table is built, so element 0 is
    // returned.
    return buildTableValues(false, true)[0];
  }

  /**
   * Set the sort order. If parameter is true, sort ascending.
   * 
   * @param isAscending
   *          Sort order
   */
  public void setAscending(final boolean isAscending) {
    // Only stores the flag; the panel sees the new order at the next buildTableValues call with
    // setValues true, for example through loadControlActivities.
    this.ascending = isAscending;
  }

  @Override
  public TableValues[] buildTableValues(final boolean print, final boolean setValues) {
    final String[] colHeaders;
    // Screen tables have four columns; printing adds the two download period dates and four
    // activity type marks.
    int colSize = 4;
    // Set only after the rows are built, so it becomes true only when at least one record has a
    // positive control time.
    boolean dataFound = false;

    if (print) {
      colSize = 10;
    }

    colHeaders = new String[colSize];

    colHeaders[0] = " ";
    colHeaders[1] = this.translation.getElementText("CONTROL_TIME");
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

    if (this.controlRecords.length > 0) {
      // Build values list
      final ArrayList valueArray = new ArrayList();
      int row = 0;
      {
        // Row numbers are the array index plus one, so filtered records leave gaps. For example,
        // with only index 1 passing, the single row reads "2", and updateSelectedRow turns "2"
        // back into index 1.
        for (int index = 0; index < this.controlRecords.length; index++) {

          if (this.controlRecords[index].getControlActivityTime() > 0) {
            // Stored times are seconds and are scaled by 1000 for Date, so 3600 becomes 3,600,000
            // ms, one hour after the epoch.
            final ControlData controlData =
                new ControlData(Integer.toString(index + 1), this.controlRecords[index].getControlActivityType(),
                    new Date(this.controlRecords[index].getControlActivityTime() * 1000),
                    this.controlRecords[index].getCardType(),
                    this.controlRecords[index].getCardIssuingMemberState(),
                    this.controlRecords[index].getCardNumber(),
                    this.valueTranslation.getNationAlphaShort(this.controlRecords[index].getVrnNation()) + " / "
                        + this.controlRecords[index].getVrn(),
                    new Date(this.controlRecords[index].getDownloadPeriodBegin() * 1000),
                    new Date(this.controlRecords[index].getDownloadPeriodEnd() * 1000));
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
        final ControlData controlData = (ControlData) it.next();
        values[row][0] = controlData.controlNumber;
        values[row][1] = new DateWrapper(controlData.controlTime, 0, this.globalData.getActLocale());
        // The check sees the combined "nation / VRN" string built above, not the raw VRN.
        if (isValidValue(controlData.vehicleRegistrationNumber)) {
          values[row][2] = controlData.vehicleRegistrationNumber;
        } else {
          values[row][2] = "";
        }
        // Joins the issuing state's short nation code and the card number with " / ".
        if (isValidValue(controlData.cardNumber)) {
          values[row][3] = this.valueTranslation.getNationAlphaShort(controlData.cardIssuingMemberState) + " / "
              + controlData.cardNumber;
        } else {
          values[row][3] = "";
        }
        if (print) {
          values[row][4] = new DateWrapper(controlData.periodBegin, 0, this.globalData.getActLocale());
          values[row][5] = new DateWrapper(controlData.periodEnd, 0, this.globalData.getActLocale());

          // Each of the four print columns shows "X" when the matching flag of the row data is
          // set, so one row can carry several marks.
          values[row][6] = controlData.flagBit80 ? "X" : " ";
          values[row][7] = controlData.flagBit40 ? "X" : " ";
          values[row][8] = controlData.flagBit20 ? "X" : " ";
          values[row][9] = controlData.flagBit10 ? "X" : " ";
        }
        row++;
      }

      // Records that exist but all have a time of zero or less leave dataFound false, which leads
      // to the no-data panel below.
      dataFound = valueArray.size() > 0;
    } else {
      // With no records, ten rows of empty strings fill the table; their empty column 0 makes
      // updateSelectedRow ignore a selection of them.
      values = new Object[10][colSize];

      for (int index = 0; index < 10; index++) {
        for (int column = 0; column < colSize; column++) {
          values[index][column] = "";
        }

      }
    }

    // Every column gets a null renderer and size -1 except column 0, whose size is 0; the same
    // arrays are passed to TableValues and the panel.
    final TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
    final int[] columnSizes = new int[colSize];
    for (int i = 0; i < colSize; i++) {
      tableCellRenderers[i] = null;
      columnSizes[i] = -1;

    }
    columnSizes[0] = 0;

    final TableValues[] tvs = { new TableValues(values, colHeaders, tableCellRenderers, columnSizes,
        OverviewControlActivitiesDataProvider.ONE) };
    // Takes the order from the ascending field, which is also handed to setTableValues below.
    tvs[0].setSortingOrder(this.ascending);

    if (setValues) {
      if (dataFound) {
        this.controlPanel.setTableValues(tvs[0], OverviewControlActivitiesDataProvider.ONE, this.ascending,
            tableCellRenderers, columnSizes);
        // Adding the listener before selectRow(0) lets a selection event from that call reach
        // valueChanged and fill the detail fields.
        this.controlPanel.addListSelectionListener(this);
        this.controlPanel.selectRow(0);
      } else {
        // Only this.panel changes; controlPanel still references the activity panel.
        this.panel =
            new JPanelNoDataToDisplay(this.translation3, "TISCOMPACT_II_NO_CONTROL_ACTIVITY_TO_DISPLAY_TITLE",
                "TISCOMPACT_II_NO_CONTROL_ACTIVITY_TO_DISPLAY");
      }

    }

    return tvs;
  }

  /**
   * load the control card activities in local list
   */
  public void loadControlActivities() {
    try {
      // On success, the array holds every record from the elementary file, including those with
      // zero time.
      this.controlRecords = this.cardData.getEfControlerActivityData().getAllControlerActivityRecords();
    } catch (final ParsingException ex) {
      // A ParsingException is logged to the viewer and replaced by an empty array, so the build
      // below takes its no-record path.
      GlobalData.getInstance().showInLogViewer(ex);
      this.controlRecords = new ControlActivityRecordIf[0];
    }

    // Rebuilds the table and pushes it to the panel, so a second call refreshes the view from the
    // card data.
    getTableValues();
  }

  /*
   * (non-Javadoc)
   * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
   */
  @Override
  public void valueChanged(final ListSelectionEvent e) {
    updateSelectedRow();
  }

  /**
   * Updates the panel according to the selected row
   */
  private void updateSelectedRow() {
    // Column 0 holds the one-based record number as a string; a non-string or empty value leaves
    // the detail fields unchanged.
    final Object obj = this.controlPanel.getRowSelectedItem(0);

    if (obj instanceof String) {
      if (((String) obj).length() > 0) {
        // Subtracting one reverses the numbering from buildTableValues and gives the array index.
        final int vehicleRecordId = Integer.parseInt((String) obj) - 1;

        // A number past the array end goes to the branch that clears all detail fields and flags.
        if (vehicleRecordId < this.controlRecords.length) {
          final ControlActivityRecordIf controlRecord = this.controlRecords[vehicleRecordId];

          // Record available
          final long timeInMillisStart = controlRecord.getDownloadPeriodBegin();
          final long timeInMillisEnd = controlRecord.getDownloadPeriodEnd();

          // 0xFFFFFFFF is handled as no value, so the period field is blanked instead of
          // formatted.
          if (timeInMillisStart != 0xFFFFFFFFL) {
            this.controlPanel.setMinPeriod(formatDateTime(timeInMillisStart * 1000));
          } else {
            this.controlPanel.setMinPeriod("");
          }
          if (timeInMillisEnd != 0xFFFFFFFFL) {
            this.controlPanel.setMaxPeriod(formatDateTime(timeInMillisEnd * 1000));
          } else {
            this.controlPanel.setMaxPeriod("");
          }

          if (isValidValue(controlRecord.getCardNumber())) {
            this.controlPanel.setCardNumberExtra(controlRecord.getCardNumber());
            this.controlPanel.setCardNumber(this.valueTranslation.getNationAlphaShort(controlRecord
                .getCardIssuingMemberState()));
          } else {
            this.controlPanel.setCardNumberExtra("");
            this.controlPanel.setCardNumber("");
          }
          // Fill in the values
          this.controlPanel.setMinPeriod(timeInMillisStart != 0xFFFFFFFFL ? formatDateTime(timeInMillisStart * 1000) : "");
          this.controlPanel.setMaxPeriod(timeInMillisEnd != 0xFFFFFFFFL ? formatDateTime(timeInMillisEnd * 1000) : "");

          // The VRN goes to setCompany and its nation short code to setVehicleReg; both are
          // blanked when the VRN fails the check.
          if (isValidValue(controlRecord.getVrn())) {
            this.controlPanel.setCompany(controlRecord.getVrn());
            this.controlPanel.setVehicleReg(this.valueTranslation.getNationAlphaShort(controlRecord.getVrnNation()));
          } else {
            this.controlPanel.setCompany("");
            this.controlPanel.setVehicleReg("");
          }
          // When the control time is 0xFFFFFFFF, the control time field is not written and keeps
          // its previous text.
          if (controlRecord.getControlActivityTime() != 0xFFFFFFFFL) {
            this.controlPanel.setControlTime(formatDateTime(controlRecord.getControlActivityTime() * 1000));
          }
          final int controlType = controlRecord.getControlActivityType();

          // Each flag tests one bit on its own, so several can be set together; a type of 0xC0
          // selects card download and VU download, and 0x10 selects only display data.
          this.controlPanel.setCardDownloadSelected((controlType & 0x80) != 0);
          this.controlPanel.setVuDownloadSelected((controlType & 0x40) != 0);
          this.controlPanel.setPrintDataSelected((controlType & 0x20) != 0);
          this.controlPanel.setDisplayDataSelected((controlType & 0x10) != 0);

        }

        else {
          // card number and downloadable period
          this.controlPanel.setCardNumberExtra("");
          // Clearing every field and flag keeps an unmatched row from showing details left over
          // from an earlier selection.
          this.controlPanel.setMinPeriod("");
          this.controlPanel.setMaxPeriod("");

          // card number
          this.controlPanel.setCardNumber("");

          // vehicle registration number
          this.controlPanel.setCompany("");

          this.controlPanel.setVehicleReg("");

          // control time
          this.controlPanel.setControlTime("");

          // Type
          this.controlPanel.setCardDownloadSelected(false);
          this.controlPanel.setVuDownloadSelected(false);
          this.controlPanel.setPrintDataSelected(false);
          this.controlPanel.setDisplayDataSelected(false);

        }

      }
    }
  }

  /**
   * Get the title
   * 
   * @return A string with a possible title
   */
  @Override
  public String getTitle() {
    return this.translation.getElementText("TITLE_CONTROL_ACTIVITIES");
  }

  @Override
  public String[] getDateRangeLabels() {
    // Returns one "earliest - latest" label; when no time qualifies, both ends are empty and the
    // label is " - ".
    final String[] retVal = new String[1];
    retVal[0] =
        formatBoundaryDate(OverviewControlActivitiesDataProvider.ZERO) + " - "
            + formatBoundaryDate(OverviewControlActivitiesDataProvider.ONE);
    return retVal;
  }

  /**
   * Format the minimum or maximum date
   * 
   * @param dateRange
   *          Defines if min or max has to be used
   * @return Formated date value
   */
  private String formatBoundaryDate(final int dateRange) {
    // Walks the records from last to first; an empty array runs neither loop, keeps the start
    // value and ends in an empty string.
    int noOfDatasets = this.controlRecords.length - 1;
    long compDateVal = 0;
    long actDateVal = 0;

    if (dateRange == OverviewControlActivitiesDataProvider.ZERO) {
      compDateVal = Long.MAX_VALUE;

      while (noOfDatasets >= 0) {
        actDateVal = this.controlRecords[noOfDatasets].getControlActivityTime();

        // Zero is skipped for the minimum, so times {0, 300, 500} give 300.
        if ((actDateVal < compDateVal) && (actDateVal != 0)) {
          compDateVal = actDateVal;
        }
        noOfDatasets--;
      }
    } else {
      compDateVal = Long.MIN_VALUE;

      while (noOfDatasets >= 0) {
        actDateVal = this.controlRecords[noOfDatasets].getControlActivityTime();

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

    // Seconds are scaled to milliseconds; the Long.MAX_VALUE or Long.MIN_VALUE start value
    // means no usable time was found and yields an empty label.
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
