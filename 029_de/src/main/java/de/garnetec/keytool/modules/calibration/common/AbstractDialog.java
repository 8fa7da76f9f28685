package de.garnetec.keytool.modules.calibration.common;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.plaf.UIDefaultsLookup;

import de.garnetec.keytool.modules.calibration.resources.TranslationCalibration;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * The abstract dialog is the model for the model dialogs.
 */
public abstract class AbstractDialog extends StandardDialog {
  private static final long serialVersionUID = 1L;

  String iconUrl = "";

  protected boolean analog = true;

  /**
   * 
   * @param parent The parent window
   * @param iconUrl The icon url to compose the banner
   * @param imageIcon The image icon
   * @param title The title
   * @param isAnalog Is true for analog model dialog, false for digital
   */
  public AbstractDialog(JFrame parent, String iconUrl, ImageIcon imageIcon, String title, boolean isAnalog) {
    super(parent);
    this.iconUrl = iconUrl;
    this.analog = isAnalog;
    // The window title always comes from the translation key, so the title argument has no effect
    // on it.
    setTitle(TranslationCalibration.getString("MOD_CAL_DLG_CUSTOMER_BANNER_TITLE"));
    // imageIcon must not be null, because its image is read here.
    setIconImage(imageIcon.getImage());
    setBackground(Color.WHITE);
    getContentPane().setBackground(Color.WHITE);
  }

  /**
   * 
   * @param parent The parent window
   * @param iconUrl The icon url to compose the banner
   * @param imageIcon The image icon
   * @param title The title
   */
  public AbstractDialog(JFrame parent, String iconUrl, ImageIcon imageIcon, String title) {
    this(parent, iconUrl, imageIcon, title, false);
  }

  public JComponent createBannerPanel() {
    String title = getBannerTitle();
    String message = getBannerMessage();
    // The banner text comes from the subclass hooks, and the icon is looked up through the stored
    // icon URL.
    BannerPanel bannerPanel = new BannerPanel(title, message, JideIconsFactory.getImageIcon(iconUrl));
    bannerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    bannerPanel.setPreferredSize(new Dimension(400, 140));
    return bannerPanel;
  }

  public ButtonPanel createButtonPanel() {
    ButtonPanel buttonPanel = new ButtonPanel();

    JButton buttonYes = new JButton(UIDefaultsLookup.getString("OptionPane.okButtonText"));

    JButton buttonCancel = new JButton(UIDefaultsLookup.getString("OptionPane.cancelButtonText"));

    // Replacing the action also replaces the button text set at construction, so OK is shown
    // unlocalized while Cancel keeps its localized text.
    buttonYes.setAction(new AbstractAction("OK") {
      private static final long serialVersionUID = 1L;

      @Override
      public void actionPerformed(ActionEvent e) {
        // Both buttons only record the result and hide the dialog, so the caller reads
        // getDialogResult after the dialog closes.
        setDialogResult(RESULT_AFFIRMED);
        setVisible(false);
      }

    });

    buttonCancel.setAction(new AbstractAction(UIDefaultsLookup.getString("OptionPane.cancelButtonText")) {
      private static final long serialVersionUID = 1L;

      @Override
      public void actionPerformed(ActionEvent e) {
        setDialogResult(RESULT_CANCELLED);
        setVisible(false);
      }
    });

    buttonPanel.addButton(buttonCancel, ButtonPanel.CANCEL_BUTTON);
    buttonPanel.addButton(buttonYes, ButtonPanel.AFFIRMATIVE_BUTTON);
    buttonPanel.setSizeConstraint(1);
    buttonPanel.setBorder(BorderFactory.createLineBorder(Color.green, 2));
    // This empty border overrides the line border set just before it.
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    // Enter triggers OK, both as the root pane default button and as the dialog default action.
    getRootPane().setDefaultButton(buttonYes);
    setDefaultAction(buttonYes.getAction());

    return buttonPanel;
  }

  protected abstract String getBannerTitle();

  protected abstract String getBannerMessage();

}
