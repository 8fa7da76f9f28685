/*
 * Wraps DetailPaneManipulation in an AbstractDialog with the manipulation banner title and
 * message. It passes on the preset remarks and the analog flag. Every accessor forwards to the
 * detail pane, so none of them work until createContentPanel has set detailPane.
 * CollapsiblePaneManipulation fills the dialog through the setters, shows it, and then reads the
 * results back through the getters.
 */
package de.garnetec.keytool.modules.calibration.panes.manipulation;

import de.garnetec.keytool.modules.calibration.common.AbstractDialog;
import de.garnetec.keytool.modules.calibration.resources.TranslationCalibration;

import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;

public class DialogManipulation extends AbstractDialog {

  /**
   * Created in createContentPanel; every accessor below dereferences it.
   */
  DetailPaneManipulation detailPane;

  ArrayList preSetRemarks = new ArrayList();

  public DialogManipulation(JFrame parent, String iconUrl, ImageIcon imageIcon, ArrayList preSetRemarks,
          boolean isAnalog) {
    super(parent, iconUrl, imageIcon, TranslationCalibration.a("MOD_CAL_DLG_MANIPULATION_BANNER_TITLE"), isAnalog);
    this.preSetRemarks = preSetRemarks;
    // Sizes the dialog to the preferred size of its content, which the detail pane sets to 500 by
    // 400.
    pack();
  }

  /**
   * Builds a new detail pane with the remarks list and analog flag currently held by this dialog.
   */
  public JComponent createContentPanel() {
    detailPane = new DetailPaneManipulation(preSetRemarks, analog);
    return detailPane;
  }

  @Override
  protected String getBannerMessage() {
    return TranslationCalibration.a("MOD_CAL_DLG_MANIPULATION_BANNER_MSG");
  }

  @Override
  protected String getBannerTitle() {
    return TranslationCalibration.a("MOD_CAL_DLG_MANIPULATION_BANNER_TITLE");
  }

  /**
   * Returns the detail pane's list, which at this point also holds the remarks text currently in
   * the form.
   */
  public ArrayList getPreSetRemarks() {
    return detailPane.getPreSetRemarks();
  }

  /**
   * This and the following setters fill the form before it is shown; the getters read the user's
   * input after it closes.
   */
  public void setManipulationDetected(boolean manipulationDetected) {
    detailPane.setManipulationDetected(manipulationDetected);
  }

  public void setNoManipulation(boolean deviceHasNoManipulation) {
    detailPane.setNoManipulation(deviceHasNoManipulation);
  }

  public void setRemarks(String remarks) {
    detailPane.setRemarks(remarks);
  }

  public String getRemarks() {
    return detailPane.getRemarks();
  }

  public void setReportNumber(String reportSerialNo) {
    detailPane.setReportNumber(reportSerialNo);
  }

  public String getReportNumber() {
    return detailPane.getReportNumber();
  }

  public void setNextCalDate(String nextCalDate) {
    detailPane.setNextCalDate(nextCalDate);
  }

  public String getNextCalDate() {
    return detailPane.getNextCalDate();
  }

  public boolean isManipulationDetected() {
    return detailPane.isManipulationDetected();
  }

  public boolean isNoManipulation() {
    return detailPane.isNoManipulation();
  }

  public boolean isBatteryExchanged() {
    return detailPane.isBatteryExchanged();
  }

  public void setBatteryExchanged(boolean selected) {
    detailPane.setBatteryExchanged(selected);
  }

  public boolean isCardSlotCleaned() {
    return detailPane.isCardSlotCleaned();
  }

  public void setCardSlotCleaned(boolean cardSlotsCleaned) {
    detailPane.setCardSlotCleaned(cardSlotsCleaned);
  }
}
