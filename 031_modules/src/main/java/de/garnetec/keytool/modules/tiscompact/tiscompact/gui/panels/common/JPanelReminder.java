/*
 * Lays out one table, held in an inherited scroll pane, inside a titled inner panel that fills the
 * outer panel, and makes the panels transparent. The constructor stores the translation source and
 * builds the layout once. updateTitle then sets the border title, and calling it again later
 * re-translates the title.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.common;

import de.garnetec.keytool.gui.helper.AbstractTablePanel;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Transparent panel showing a table inside a titled border.
 */

public class JPanelReminder
    extends AbstractTablePanel
{
  /**
   * Inner panel that carries the titled border and holds the scroll pane.
   */
  JPanel tablePanel = new JPanel();
  TitledBorder titledBorder = new TitledBorder("");
  GridBagLayout panelLayout = new GridBagLayout();
  TranslationInterface translation = null;
  GridBagLayout outerLayout = new GridBagLayout();
  GridBagLayout innerLayout = new GridBagLayout();
  GlobalData globalData = GlobalData.getInstance();

  /**
   * Creates JPanelReminder with full content.
   * @param translationInterface translation interface. Null accepted.
   */
  public JPanelReminder(TranslationInterface translationInterface)
  {
    translation = translationInterface;
    buildUi();
  }

  /**
   * Helper method building the content of the panel.
   */
  private void buildUi()
  {
    // The initial title is the raw key; the updateTitle call at the end of buildUi replaces it.
    titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.
        white, new Color(148, 145, 140)), "TITLE_REMINDER_DOWNLOADS");
    setLayout(outerLayout);
    tablePanel.setBorder(titledBorder);
    tablePanel.setInputVerifier(null);
    tablePanel.setLayout(innerLayout);

    tablePanel.add(jScrollPane1,
                   new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                          , GridBagConstraints.NORTHWEST,
                                          GridBagConstraints.BOTH,
                                          new Insets(2, 4, 2, 4), 0, 0));
    // Places the inherited table in the scroll pane's viewport, which makes it the content the
    // pane displays.
    jScrollPane1.getViewport().add(jTable1);

    add(tablePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
        2, 4, 2, 4), 0, 0));
    // Transparency on the inner panel, the viewport and the outer panel lets the container's
    // background show around the table.
    tablePanel.setOpaque(false);
    jScrollPane1.getViewport().setOpaque(false);
    jScrollPane1.getViewport().setBackground(Color.WHITE);

    setOpaque(false);
    updateTitle();

  }

  /**
   * Method updating the title (and titledBorder) of the panel.
   */
  public void updateTitle()
  {
    // Without a translation source, the raw key itself is shown as the title.
    if (translation != null) {
      titledBorder.setTitle(translation.getElementText(
          "TITLE_REMINDER_DOWNLOADS"));
    }
    else {
      titledBorder.setTitle("TITLE_REMINDER_DOWNLOADS");
    }
  }
}
