/*
 * Builds one titled section that holds a table above five read-only text rows: entry time, place
 * type, country, region and odometer value. The constructor takes the table and scroll pane from
 * the superclass and puts the table into the scroll pane. It then lays out the grid, sets the
 * label texts and makes the panel and fields transparent. Callers show values through the five
 * setters, which pass the text on to the inherited setTextField.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.activities;

import de.garnetec.keytool.gui.GlobalGuiParameters;
import de.garnetec.keytool.gui.helper.AbstractTablePanel;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class JPanelActivitiesPlaceRecords extends AbstractTablePanel {

  JPanel placeDataPanel = new JPanel();
  TitledBorder placeDataBorder = new TitledBorder("");
  GridBagLayout unusedLayout = new GridBagLayout();
  JLabel entryTimeLabel = new JLabel();
  JLabel placeTypeLabel = new JLabel();
  JLabel countryLabel = new JLabel();
  TranslationInterface translation = null;
  JLabel regionLabel = new JLabel();
  JLabel odometerLabel = new JLabel();
  JTextField countryField = new JTextField();
  JTextField regionField = new JTextField();
  JTextField odometerField = new JTextField();
  JTextField entryTimeField = new JTextField();
  JTextField placeTypeField = new JTextField();
  GridBagLayout layout = new GridBagLayout();
  GridBagLayout placeDataLayout = new GridBagLayout();
  /**
   * The table and scroll pane set up by the superclass, read once in the constructor; nothing in
   * this class assigns them again.
   */
  JTable table;
  JScrollPane scrollPane;

  /**
   * Default constructor for the panel.
   */
  public JPanelActivitiesPlaceRecords() {
    this(null);
  }

  /**
   * Creates the panel and applies translations when provided.
   */
  public JPanelActivitiesPlaceRecords(final TranslationInterface translationInterface) {
    try {
      this.translation = translationInterface;
      // Read before initComponents, which dereferences both when it adds the table to the scroll
      // pane; if either is null, the resulting exception is caught below and only logged.
      this.table = super.jTable1;
      this.scrollPane = super.jScrollPane1;

      initComponents();
    } catch (final Exception exception) {
      GlobalData.getInstance().showInLogViewer(exception);
    }
  }

  /**
   * Initialises the UI components.
   */
  private void initComponents() throws Exception {
    // The TITLE_FAULT_DATA key is only a starting title. updateLabels at the end of this method
    // overwrites it with the PLACE_DATA text, so the key stays visible only if setup fails before
    // then.
    this.placeDataBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
      "TITLE_FAULT_DATA");
    this.setLayout(this.layout);
    this.placeDataPanel.setBorder(this.placeDataBorder);
    this.placeDataPanel.setLayout(this.placeDataLayout);
    this.entryTimeLabel.setFont(GlobalGuiParameters.LABEL_FONT);
    this.placeTypeLabel.setFont(GlobalGuiParameters.LABEL_FONT);
    this.countryLabel.setFont(GlobalGuiParameters.LABEL_FONT);
    this.countryField.setFont(GlobalGuiParameters.DIALOG_FONT);
    this.countryField.setEditable(false);
    this.regionField.setFont(GlobalGuiParameters.DIALOG_FONT);
    this.regionField.setEditable(false);
    this.odometerField.setFont(GlobalGuiParameters.DIALOG_FONT);
    this.odometerField.setEditable(false);
    this.regionLabel.setFont(GlobalGuiParameters.LABEL_FONT);
    this.odometerLabel.setFont(GlobalGuiParameters.LABEL_FONT);
    this.entryTimeField.setFont(GlobalGuiParameters.DIALOG_FONT);
    this.entryTimeField.setEditable(false);
    this.placeTypeField.setFont(GlobalGuiParameters.DIALOG_FONT);
    this.placeTypeField.setEditable(false);
    // The table goes into the viewport first; the scroll pane is placed in the grid at rows 0 to 4
    // further down.
    this.scrollPane.getViewport().add(this.table);
    // Labels go in column 0 and fields in column 1 of rows 5 to 9. Each field shares its row with
    // its own label; for example, the country field shares row 7 with the country label.
    this.placeDataPanel.add(this.entryTimeLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
    this.placeDataPanel.add(this.placeTypeLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
    this.placeDataPanel.add(this.countryLabel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
    this.placeDataPanel.add(this.countryField, new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
    this.placeDataPanel.add(this.regionField, new GridBagConstraints(1, 8, 1, 1, 1.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
    this.placeDataPanel.add(this.odometerField, new GridBagConstraints(1, 9, 1, 1, 1.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
    this.placeDataPanel.add(this.regionLabel, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
    this.placeDataPanel.add(this.odometerLabel, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
    this.placeDataPanel.add(this.entryTimeField, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
    this.placeDataPanel.add(this.placeTypeField, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
    // HORIZONTAL fill lets the section widen with the panel while keeping its preferred height.
    this.add(this.placeDataPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
      GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    // The table spans both columns over rows 0 to 4, above the five label and field rows.
    this.placeDataPanel.add(this.scrollPane, new GridBagConstraints(0, 0, 2, 5, 1.0, 1.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
    // Runs after placeDataBorder was replaced above, so the title lands on the installed border.
    updateLabels();
    applyOpaqueness();
  }

  /**
   * Sets opaqueness of panels
   */
  private void applyOpaqueness() {
    // Clearing opacity lets the parent background show through; only the viewport gets a white
    // background, behind the table.
    super.setOpaque(false);
    this.placeDataPanel.setOpaque(false);
    this.countryField.setOpaque(false);
    this.regionField.setOpaque(false);
    this.odometerField.setOpaque(false);
    this.entryTimeField.setOpaque(false);
    this.placeTypeField.setOpaque(false);
    this.table.setOpaque(false);
    this.scrollPane.getViewport().setBackground(java.awt.Color.WHITE);
  }

  /**
   * Updates panel labels from the translation.
   */
  public void updateLabels() {
    // Without a translation the keys are shown as text; for example, the border reads PLACE_DATA.
    if (this.translation != null) {
      this.placeDataBorder.setTitle(this.translation.getElementText("PLACE_DATA"));
      this.entryTimeLabel.setText(this.translation.getElementText("ENTRY_TIME"));
      this.placeTypeLabel.setText(this.translation.getElementText("PLACEENTRY_TYPE"));
      this.countryLabel.setText(this.translation.getElementText("DAILY_WORK_PERIOD_COUNTRY"));
      this.regionLabel.setText(this.translation.getElementText("DAILY_WORK_PERIOD_REGION"));
      this.odometerLabel.setText(this.translation.getElementText("ODOMETER_VALUE"));
    } else {
      this.placeDataBorder.setTitle("PLACE_DATA");
      this.entryTimeLabel.setText("ENTRY_TIME");
      this.placeTypeLabel.setText("PLACEENTRY_TYPE");
      this.countryLabel.setText("DAILY_WORK_PERIOD_COUNTRY");
      this.regionLabel.setText("DAILY_WORK_PERIOD_REGION");
      this.odometerLabel.setText("ODOMETER_VALUE");
    }
  }

  /**
   * Sets the text of the country field.
   */
  public void setCountryValue(final String value) {
    // Shown in row 7, beside the country label.
    setTextField(this.countryField, value);
  }

  /**
   * Sets the text of the region field.
   */
  public void setRegionValue(final String value) {
    // Shown in row 8, beside the region label.
    setTextField(this.regionField, value);
  }

  /**
   * Sets the text of the odometer field.
   */
  public void setOdometerValue(final String value) {
    // Shown in row 9, beside the odometer label.
    setTextField(this.odometerField, value);
  }

  /**
   * Sets the text of the entry time field.
   */
  public void setEntryTimeValue(final String value) {
    // Shown in row 5, beside the entry time label.
    setTextField(this.entryTimeField, value);
  }

  /**
   * Sets the text of the place type field.
   */
  public void setPlaceTypeValue(final String value) {
    // Shown in row 6, beside the place type label.
    setTextField(this.placeTypeField, value);
  }
}
