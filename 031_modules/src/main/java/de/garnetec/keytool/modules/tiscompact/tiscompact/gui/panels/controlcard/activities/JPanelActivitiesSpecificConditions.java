/*
 * Builds one titled section that holds only the table and scroll pane taken from the superclass.
 * The constructor lays them out, sets the border title through updateTitle and makes the panel and
 * table transparent; any exception along the way is logged rather than thrown.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.activities;

import de.garnetec.keytool.gui.helper.AbstractTablePanel;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

public class JPanelActivitiesSpecificConditions extends AbstractTablePanel {

  JPanel conditionsPanel = new JPanel();
  TitledBorder conditionsBorder = new TitledBorder("");
  GridBagLayout unusedLayout = new GridBagLayout();
  TranslationInterface translation = null;
  GridBagLayout layout = new GridBagLayout();
  GridBagLayout panelLayout = new GridBagLayout();

  JTable table;
  JScrollPane scrollPane;

  /**
   * Default constructor for the panel.
   */
  public JPanelActivitiesSpecificConditions() {
    this(null);
  }

  /**
   * Creates the panel and applies translations when provided.
   */
  public JPanelActivitiesSpecificConditions(final TranslationInterface translationInterface) {
    try {
      this.translation = translationInterface;
      // Both are read before initComponents dereferences them; a null here ends setup with a
      // logged exception.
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
    // The TITLE_FAULT_DATA key is only a starting title; updateTitle replaces it with the
    // TITLE_SPECIFIC_CONDITIONS text right after the layout is built.
    this.conditionsBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
      "TITLE_FAULT_DATA");
    this.setLayout(this.layout);
    this.conditionsPanel.setBorder(this.conditionsBorder);
    this.conditionsPanel.setLayout(this.panelLayout);
    this.scrollPane.getViewport().add(this.table);
    // Both the scroll pane and the section use HORIZONTAL fill, so they widen with the panel but
    // stay at their preferred height.
    this.conditionsPanel.add(this.scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    this.add(this.conditionsPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
      GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    updateTitle();
    applyOpaqueness();
  }

  /**
   * Sets opaqueness of panels
   */
  private void applyOpaqueness() {
    // The transparent panel and table let the parent background show; the viewport is painted
    // white behind the table.
    super.setOpaque(false);
    this.conditionsPanel.setOpaque(false);
    this.table.setOpaque(false);
    this.scrollPane.getViewport().setBackground(java.awt.Color.WHITE);
  }

  /**
   * Updates the panel title from the translation.
   */
  public void updateTitle() {
    // Without a translation the key itself, TITLE_SPECIFIC_CONDITIONS, becomes the title.
    if (this.translation != null) {
      this.conditionsBorder.setTitle(this.translation.getElementText("TITLE_SPECIFIC_CONDITIONS"));
    } else {
      this.conditionsBorder.setTitle("TITLE_SPECIFIC_CONDITIONS");
    }
  }
}
