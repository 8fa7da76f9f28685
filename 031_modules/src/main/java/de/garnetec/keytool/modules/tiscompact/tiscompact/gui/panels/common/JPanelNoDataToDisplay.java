package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.common;

import de.garnetec.keytool.gui.translation.Translation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * A panel which shows a title and a note. Useful if a panel should be set
 * visible but there are no data to display.
 */
public class JPanelNoDataToDisplay
    extends JPanel
{

  /**
   * Needed for serialization.
   */
  private static final long serialVersionUID = 1L;

  Translation translation = null;
  TitledBorder titledBorder = new TitledBorder("");
  JLabel messageLabel = new JLabel();
  GridBagLayout layout = new GridBagLayout();
  private String titleKey = "";
  private String messageKey = "";

  /**
   * Creates JPanelNoDataToDisplay with a translation interface, the key for
   * the title and the key for the message.
   * @param translationInterface the translation interface.
   * @param title the key for the title.
   * @param message the key for the message.
   */
  public JPanelNoDataToDisplay(Translation translationInterface, String title, String message) {
    // Both keys are kept so updateTexts can translate them again after a language change.
    this.titleKey = title;
    this.messageKey = message;
    this.translation = translationInterface;

    buildUi();
  }

  /**
   * Helper building the ui of the panel.
   */
  private void buildUi()  {
    // This placeholder title is always replaced by updateTexts with titleKey.
    this.titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "TITLE_REMINDER_DOWNLOADS");
    setLayout(layout);
    setPreferredSize(new Dimension(450, 400));
    setBorder(titledBorder);
    // The literals 18 and 2 are GridBagConstraints.NORTHWEST and HORIZONTAL.
    this.add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    setOpaque(false);
    updateTexts();
  }

  /**
   * Updates texts  of the panel.
   */
  public void updateTexts() {
    if (this.translation != null) {
      this.titledBorder.setTitle(this.translation.getString(this.titleKey));
      this.messageLabel.setText(this.translation.getString(this.messageKey));
    } else {
      // Without a translation the raw keys are shown as text.
      this.titledBorder.setTitle(this.titleKey);
      this.messageLabel.setText(this.messageKey);
    }
  }
}
