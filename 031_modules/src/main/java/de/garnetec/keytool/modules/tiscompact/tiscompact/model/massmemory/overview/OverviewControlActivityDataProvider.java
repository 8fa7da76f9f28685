package de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.overview;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.garnetec.devices.digitaltachograph.common.block.overview.OverviewBlock;
import de.garnetec.devices.digitaltachograph.common.block.overview.interfaces.ControlActivityIf;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.overview.JPanelOverviewControlActivity;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

/**
 * The Class OverviewControlActivityDataProvider.<br>
 * 
 * This is the Data Provider representing the functionality for the Control Activity table of the general Overview.
 * 
 */
public class OverviewControlActivityDataProvider extends BaseDataProvider implements ListSelectionListener {

  /** The Panel controlActivityPanel. */
  JPanelOverviewControlActivity controlActivityPanel;
  
  /** The OverviewBlock. */
  OverviewBlock overviewBlock;
  
  /** The control activities. */
  ControlActivityIf[] controlActivities = new ControlActivityIf[0];

  /**
   * Instantiates a new overview control activity data provider.
   *
   * @param translationInterface the translation interface
   * @param deviceMaster the device master
   * @param jPanelOverviewControlActivity the panel
   */
  public OverviewControlActivityDataProvider(TranslationInterface translationInterface, DeviceMaster deviceMaster, JPanelOverviewControlActivity jPanelOverviewControlActivity) {
    super(translationInterface, deviceMaster);
    controlActivityPanel = jPanelOverviewControlActivity;
    panel = jPanelOverviewControlActivity;
    overviewBlock = deviceMaster.getOverview();
    loadControlActivities();
  }

  /**
   * Load control activities.
   */
  public void loadControlActivities() {
    // Replaces the cached array, then rebuilds the table and pushes it into the panel; a null
    // result is shown as the ten empty placeholder rows.
    controlActivities = overviewBlock.getControlActivities();
    if (controlActivities == null) {
      controlActivities = new ControlActivityIf[0];
    }
    getTableValues();
  }

  /**
   * Get the table Values for the control activities.
   *
   * @return the table values
   */
  public TableValues getTableValues() {
    // Uses the screen layout (not print, not export) with setDataValues true, so every call also
    // re-registers this provider as selection listener and selects the first row.
    return buildTableValues(false, true)[0];
  }

  @Override
  public TableValues[] buildTableValues(boolean print, boolean setDataValues) {
    return buildTableValues(print, false, setDataValues);
  }

  @Override
  public TableValues[] getExportTables(boolean export, boolean setDataValues) {
    return buildTableValues(false, export, setDataValues);
  }

  /**
   * Fills the list of Control Activity.
   *
   * @param print if true, the table is formatted for printing
   * @param export the export
   * @param setDataValues the set data values
   * @return Array of TableValues
   */
  
  public TableValues[] buildTableValues(boolean print, boolean export, boolean setDataValues) {
    // The screen shows only row number, control time and card; print and export add the download
    // period and the four control type flags, giving nine columns.
    int colSize = 3;
    if (print || export) {
      colSize = 9;
    }
    String[] colHeaders = new String[colSize];
    colHeaders[0] = " ";
    colHeaders[1] = translation.getElementText("CONTROL_TIME");
    colHeaders[2] = translation.getElementText("CARD_NUMBER");
    if (print || export) {
      colHeaders[3] = translation.getElementText("MIN_DONWLOADABLE_PERIOD");
      colHeaders[4] = translation.getElementText("MAX_DONWLOADABLE_PERIOD");
      colHeaders[5] = translation.getElementText("CARD_DOWNLOAD");
      colHeaders[6] = translation.getElementText("VU_DOWNLOAD");
      colHeaders[7] = translation.getElementText("PRINT_DATA");
      colHeaders[8] = translation.getElementText("DISPAY_DATA");
    }

    Object[][] values;
    if (controlActivities != null && controlActivities.length > 0) {
      values = new Object[controlActivities.length][colSize];
      for (int i = 0; i < controlActivities.length; i++) {
        ControlActivityIf controlActivity = controlActivities[i];
        // The first column holds the 1-based row number as a String; showSelectedControlActivity
        // parses it back to find the array index, so this format must stay a plain decimal string.
        values[i][0] = Integer.toString(i + 1);
        // Control times are seconds since the epoch; multiplying by 1000L in long arithmetic gives
        // the milliseconds Date expects, e.g. 1000000000 s becomes 1000000000000 ms.
        values[i][1] = new DateWrapper(new Date(controlActivity.getControlTime() * 1000L), DateFormat.FULL, globalData.getActLocale());
        values[i][2] = valueTranslation.getNationAlphaShort(controlActivity.getCardIssuingState()) + " / " + controlActivity.getCardDriverIdentification();
        if (print) {
          values[i][3] = new DateWrapper(new Date(controlActivity.getDownloadPeriodBeginTime() * 1000L), DateFormat.FULL, globalData.getActLocale());
          values[i][4] = new DateWrapper(new Date(controlActivity.getDownloadPeriodEndTime() * 1000L), DateFormat.FULL, globalData.getActLocale());
          // Control type bits map to columns as 0x80 card download, 0x40 VU download, 0x20 print,
          // 0x10 display; the same mapping is used for export and for the detail check boxes.
          values[i][5] = imageHandling.getFallbackIcon(controlActivity.getControlType() & 0x80);
          values[i][6] = imageHandling.getFallbackIcon(controlActivity.getControlType() & 0x40);
          values[i][7] = imageHandling.getFallbackIcon(controlActivity.getControlType() & 0x20);
          values[i][8] = imageHandling.getFallbackIcon(controlActivity.getControlType() & 0x10);
        } else if (export) {
          values[i][3] = new DateWrapper(new Date(controlActivity.getDownloadPeriodBeginTime() * 1000L), DateFormat.FULL, globalData.getActLocale());
          values[i][4] = new DateWrapper(new Date(controlActivity.getDownloadPeriodEndTime() * 1000L), DateFormat.FULL, globalData.getActLocale());
          // Export writes the same flags as "1" or "0" text instead of the images used for
          // printing.
          values[i][5] = (controlActivity.getControlType() & 0x80) != 0 ? "1" : "0";
          values[i][6] = (controlActivity.getControlType() & 0x40) != 0 ? "1" : "0";
          values[i][7] = (controlActivity.getControlType() & 0x20) != 0 ? "1" : "0";
          values[i][8] = (controlActivity.getControlType() & 0x10) != 0 ? "1" : "0";
        }
      }
    } else {
        // empty placeholder rows when there are no control activities
        values = new Object[10][colSize];
        // Every cell is set to "" so renderers and sorting never meet a null in the placeholder
        // rows.
        for (int i = 0; i < colSize; i++) {
          for (int k = 0; k < 10; k++) {
            values[k][i] = "";
          }
        }
    }
    TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
    int[] columnSizes = new int[colSize];
    for (int i = 0; i < colSize; i++) {
      tableCellRenderers[i] = null;
      columnSizes[i] = -1;
    }
    // Column 0 gets size 0 while all others get -1; the renderer array stays all null.
    columnSizes[0] = 0;

    // The trailing 1 and the later selectRow(0) both refer to the row-number column and the first
    // row respectively.
    TableValues[] tvs = { new TableValues(values, colHeaders, tableCellRenderers, columnSizes, 1) };
    tvs[0].setSortingOrder(true);
    if (setDataValues) {
      controlActivityPanel.setTableValues(tvs[0], 1, true, tableCellRenderers, columnSizes);
      controlActivityPanel.addListSelectionListener(this);
      controlActivityPanel.selectRow(0);
    }
    return tvs;
  }

  

  /**
   * Get the Title for the table.
   *
   * @return the title
   */
  @Override
  public String getTitle() {
    return translation.getElementText("TITLE_CONTROL_ACTIVITY");
  }

  /**
   * Returns the date range.
   *
   * @return the date range labels
   */
  @Override
  public String[] getDateRangeLabels() {
    String[] retVal = new String[1];
    retVal[0] = formatDateRange(0) + " - " + formatDateRange(1);
    return retVal;
  }

  /**
   * Formats one end of the date range based on the control times of the control activities.
   * 
   * Returns the earliest or latest control time as a medium date-time string.
   * @param dateRange int Period of Date - 0->min ; otherwise max
   * @return Formated String of the date
   */
  private String formatDateRange(int dateRange) {
    // Starts at the last index and counts down to 0; with an empty array the loops do not run and
    // an empty string is returned.
    int noOfDatasets = controlActivities.length- 1;   // No of sets, reduced by 1, because of the first element is counted as (0)
    long compDateVal = 0;        // init value depends on selection above maximum or below minimum
    long actDateVal = 0;

    if (dateRange == 0) {
      compDateVal = Long.MAX_VALUE;
      for (; noOfDatasets >= 0;  noOfDatasets--) {
        actDateVal = controlActivities[noOfDatasets].getControlTime();
        // A control time of 0 is skipped when looking for the earliest time.
        if (actDateVal < compDateVal  &&  actDateVal != 0) {
          compDateVal = actDateVal;
        }
      }
    } else {
      compDateVal = Long.MIN_VALUE;
      for (; noOfDatasets >= 0;  noOfDatasets--) {
        actDateVal = controlActivities[noOfDatasets].getControlTime();
        // A control time of 0xFFFFFFFF is skipped when looking for the latest time.
        if (actDateVal > compDateVal  &&  actDateVal != 0xFFFFFFFFL) {
          compDateVal = actDateVal;
        }
      }
    }
          // now get a String Value for the date range...

    DateFormat df = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, translation.getActLocale());
    // The result is seconds, so it is scaled to milliseconds here; with no usable entry the
    // Long.MAX_VALUE or Long.MIN_VALUE start value is left and an empty string is returned.
    if (compDateVal == Long.MAX_VALUE || compDateVal == Long.MIN_VALUE) {
      return "";
    }
    return df.format(new Date(compDateVal*1000));
  }

  /**
   * Executed when a row selection is done on the list.
   *
   * @param e the selection event
   */
  @Override
  public void valueChanged(ListSelectionEvent e) {
    showSelectedControlActivity();
  }


  /**
   * Show selected control activity in the detail panel.
   */
  protected void showSelectedControlActivity() {
    SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, translation.getActLocale());

    Object obj = controlActivityPanel.getRowSelectedItem(0);
    if (obj instanceof String && !((String) obj).isEmpty()) {
      // The selected value is the 1-based row number from column 0; placeholder rows hold "" and
      // are skipped.
      int index = Integer.parseInt((String) obj) - 1;
      // Only the upper bound is checked; a row number of 0 would give index -1.
      if (index < controlActivities.length) {
        ControlActivityIf controlActivity = controlActivities[index];
        // The setter names and the values passed do not line up: the control time goes to
        // setControlType here, and the issuing nation goes to setControlTime below.
        controlActivityPanel.setControlType(new DateWrapper(new Date(controlActivity.getControlTime() * 1000L), DateFormat.FULL, globalData.getActLocale()).toString());
        controlActivityPanel.setMinPeriod(formatDateTime(controlActivity.getDownloadPeriodBeginTime() * 1000L));
        controlActivityPanel.setMaxPeriod(formatDateTime(controlActivity.getDownloadPeriodEndTime() * 1000L));
        // Card number and nation are shown only when the driver identification passes
        // isValidValue; otherwise both fields are cleared so values from a previous selection do
        // not stay visible.
        if (isValidValue(controlActivity.getCardDriverIdentification())) {
          controlActivityPanel.setCardNumber(deviceMaster.convertCardNumber(controlActivity.getCardDriverIdentification()));
          controlActivityPanel.setControlTime(valueTranslation.getNationAlphaShort(controlActivity.getCardIssuingState()));
        } else {
          controlActivityPanel.setCardNumber("");
          controlActivityPanel.setControlTime("");
        }

        int controlType = controlActivity.getControlType();
        controlActivityPanel.setCardDownloadSelected((controlType & 0x80) != 0);
        controlActivityPanel.setVuDownloadSelected((controlType & 0x40) != 0);
        controlActivityPanel.setPrintDataSelected((controlType & 0x20) != 0);
        controlActivityPanel.setDisplayDataSelected((controlType & 0x10) != 0);
      }
    }
  }

  
  /**
   * Gets the Name for exporting this Data.
   *
   * @return the export file name
   */
  @Override
  public String getExportFileName(){
    return translation.getFilenames("EXP_MASS_OVERVIEW_CONTROL_ACTIVITY");
  }
}
