/*
 * Shows the device's overview data in the summary panel and as a one-row table: VIN, registration
 * and its nation, the downloadable period bounds, and the counts of control activities and company
 * locks. The constructor takes the overview block from the device master and fills the panel at
 * once through loadSummary. buildTableValues reads the same block again and builds its row for
 * print or export without touching the panel. If the block is null, the panel is left as it was
 * and the table row holds only empty strings.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.overview;

import de.garnetec.devices.digitaltachograph.common.block.overview.CompanyLock;
import de.garnetec.devices.digitaltachograph.common.block.overview.ControlActivity;
import de.garnetec.devices.digitaltachograph.common.block.overview.OverviewBlock;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.overview.JPanelOverviewSummary;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

/**
 * The Class OverviewSummary.
 */
public class OverviewSummary extends BaseDataProvider {

  /** The summary panel. */
  JPanelOverviewSummary summaryPanel;
  
  /** The OverviewBlock. */
  OverviewBlock overviewBlock;

  /**
   * Instantiates a new overview summary.
   *
   * @param translationInterface the translation interface
   * @param deviceMaster the device master
   * @param jPanelOverviewSummary the panel
   */
  public OverviewSummary(TranslationInterface translationInterface, DeviceMaster deviceMaster, JPanelOverviewSummary jPanelOverviewSummary) {
    super(translationInterface, deviceMaster);
    summaryPanel = jPanelOverviewSummary;
    // Both fields refer to the same panel: summaryPanel for the typed setters used here, and panel
    // as the field inherited from BaseDataProvider.
    panel = jPanelOverviewSummary;
    // Must be set before loadSummary runs, because loadSummary reads this field.
    overviewBlock = deviceMaster.getOverview();
    loadSummary();
  }

  /**
   * Load summary.
   */
  public void loadSummary() {
    // With no overview block nothing is set, so the panel keeps its earlier contents.
    if (overviewBlock != null) {
      summaryPanel.setVehicleIdentNumber(overviewBlock.getVin());
      summaryPanel.setRegNumber(overviewBlock.getVrn());
      summaryPanel.setRegNation(valueTranslation.getNationAlphaLong(overviewBlock.getVrnNation()));
      // Period times are in seconds and become milliseconds here; the 1000L keeps the product in
      // long, so 86400 turns into 86400000 ms.
      summaryPanel.setMinPeriod(formatDateTime(overviewBlock.getMinDownloadablePeriod() * 1000L));
      summaryPanel.setMaxPeriod(formatDateTime(overviewBlock.getMaxDownloadablePeriod() * 1000L));
      CompanyLock[] companyLocks = overviewBlock.getCompanyLocks();
      ControlActivity[] controlActivities = overviewBlock.getControlActivities();
      // A null array counts as "0", so the panel always shows a number.
      if (companyLocks != null) {
        summaryPanel.setCompanyLocks(Integer.toString(companyLocks.length));
      } else {
        summaryPanel.setCompanyLocks("0");
      }
      if (controlActivities != null) {
        summaryPanel.setControls(Integer.toString(controlActivities.length));
      } else {
        summaryPanel.setControls("0");
      }
    }
  }

  
  /**
   * Get the Title for the table.
   *
   * @return the title
   */
  @Override
  public String getTitle() {
    return translation.getElementText("TITLE_OVERVIEW_SUMMARY");
  }

  
  /**
   * Returns the date range.
   *
   * @return the date range labels
   */
  @Override
  public String[] getDateRangeLabels() {
    String[] retVal = new String[1];
    // The summary has no date range, so the only label is empty.
    retVal[0] = "";
    return retVal;
  }

  

  /**
   * Build the summary table.
   *
   * @param print if true, the table is formatted for printing
   * @param setDataValues the set data values
   * @return Array of TableValues
   */
  @Override
  public TableValues[] buildTableValues(boolean print, boolean setDataValues) {
    int colSize = 6;
    String[] colHeaders = new String[colSize];
    colHeaders[0] = translation.getElementText("VEHICLE_IDENT_NUMBER");
    colHeaders[1] = translation.getElementText("VEHICLE_REG_NUMBER");
    colHeaders[2] = translation.getElementText("MIN_DONWLOADABLE_PERIOD");
    colHeaders[3] = translation.getElementText("MAX_DONWLOADABLE_PERIOD");
    colHeaders[4] = translation.getElementText("NO_OF_CONTROLS");
    colHeaders[5] = translation.getElementText("NO_OF_COMPANY_LOCKS");
    // Every cell starts as "", so with a null block the row is blank instead of holding null
    // cells.
    Object[][] values = new Object[1][colHeaders.length];
    for (int i = 0; i < colHeaders.length; i++) {
      values[0][i] = "";
    }
    if (overviewBlock != null) {
      values[0][0] = overviewBlock.getVin();
      // The long nation name and the registration are joined with no separator between them.
      values[0][1] = valueTranslation.getNationAlphaLong(overviewBlock.getVrnNation()) + overviewBlock.getVrn();
      values[0][2] = formatDateTime(overviewBlock.getMinDownloadablePeriod() * 1000L);
      values[0][3] = formatDateTime(overviewBlock.getMaxDownloadablePeriod() * 1000L);
      CompanyLock[] companyLocks = overviewBlock.getCompanyLocks();
      ControlActivity[] controlActivities = overviewBlock.getControlActivities();
      // Company locks go in column 5 and controls in column 4, the same order as the headers.
      if (companyLocks != null) {
        values[0][5] = Integer.toString(companyLocks.length);
      } else {
        values[0][5] = "0";
      }
      if (controlActivities != null) {
        values[0][4] = Integer.toString(controlActivities.length);
      } else {
        values[0][4] = "0";
      }
    }
    // No cell renderers or column sizes are given, so the table uses whatever TableValues does by
    // default.
    TableValues[] tvs = { new TableValues(values, colHeaders, null, null)};
    return tvs;
  }
  
  /**
   * Gets the Name for exporting this Data.
   *
   * @return the export file name
   */
  @Override
  public String getExportFileName(){
    return translation.getFilenames("EXP_MASS_OVERVIEW_SUMMARY");
  }
}
