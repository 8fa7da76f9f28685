/*
 * Shows a collapsible summary of a calibration's manipulation check and lets the user edit it in a
 * DialogManipulation. The pane keeps the current ModelManipulation and the list of preset remarks.
 * edit() copies the model into a fresh dialog and reads the values back into a clone once
 * setVisible(true) returns. It replaces the model and calls CalibrationPanel.notifyChanged only
 * when the clone differs. buildContent() refreshes the labels and the valid state from the model,
 * and runs after construction, after setManipulationData and after every edit.
 */
package de.garnetec.keytool.modules.calibration.panes.manipulation;

import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.swing.JideSwingUtilities;

import de.garnetec.keytool.modules.calibration.CalibrationPanel;
import de.garnetec.keytool.modules.calibration.common.AbstractCollapsiblePane;
import de.garnetec.keytool.modules.calibration.interfaces.MouseOverInterface;
import de.garnetec.keytool.modules.calibration.resources.TranslationCalibration;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CollapsiblePaneManipulation extends AbstractCollapsiblePane implements MouseOverInterface {
  JLabel topLabel = new JLabel();
  JLabel bottomLabel = new JLabel();
  ModelManipulation manipulationData;
  /**
   * Shared with each dialog opened by edit(); replaced afterwards by the dialog's list, which then
   * also holds the last remarks text typed.
   */
  ArrayList preSetRemarks = new ArrayList();
  CalibrationPanel calibrationPanel;

  public CollapsiblePaneManipulation(JFrame parent, String iconUrl, ImageIcon iconImage, ArrayList preSetRemarks,
          CalibrationPanel calibrationPanel, boolean isAnalog) {
    // The fields are assigned before initLayout and buildContent because buildContent reads
    // manipulationData and the analog flag.
    super(parent, iconUrl, iconImage, isAnalog);
    this.calibrationPanel = calibrationPanel;
    this.preSetRemarks = preSetRemarks;
    manipulationData = new ModelManipulation(isAnalog);
    initLayout();
    setBannerTitle();
    buildContent();
  }

  /**
   * Refreshes the labels at once but does not call notifyChanged, so loading data this way is not
   * reported as a change.
   */
  public void setManipulationData(ModelManipulation modelManipulation) {
    this.manipulationData = modelManipulation;
    buildContent();
  }

  public ModelManipulation getManipulationData() {
    return manipulationData;
  }

  private void initLayout() {
    Insets insets = new Insets(2, 4, 9, 4);
    setOpaque(false);
    getContentPane().setLayout(new GridBagLayout());
    // Both labels get weightx 1.0 and weighty 0.0, so they stretch in width and stay at their
    // natural height at the top.
    this.add(topLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, insets, 0, 0));
    this.add(bottomLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, insets, 0, 0));
    JPanel fillPanel = new JPanel();
    fillPanel.setOpaque(false);
    // The fill panel takes all extra height (weighty 1.0), which keeps the two labels pinned to
    // the top of the pane.
    this.add(fillPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, insets, 0, 0));
  }

  private void setBannerTitle() {
    setTitle(TranslationCalibration.a("MOD_CAL_DLG_MANIPULATION_BANNER_TITLE"));
  }

  @Override
  public void edit() {
    // A new dialog is built for every edit, so it always starts from the current model rather than
    // from earlier dialog state.
    DialogManipulation dialogManipulation = new DialogManipulation(parent, iconUrl, iconImage, preSetRemarks, analog);
    dialogManipulation.setManipulationDetected(manipulationData.isManipulationDetected());
    dialogManipulation.setNoManipulation(manipulationData.isDeviceOk());
    dialogManipulation.setBatteryExchanged(manipulationData.isBatteryExchanged());
    dialogManipulation.setCardSlotCleaned(manipulationData.isCardSlotsCleaned());
    dialogManipulation.setRemarks(manipulationData.getRemarks());
    dialogManipulation.setReportNumber(manipulationData.getReportSerialNo());
    dialogManipulation.setNextCalDate(manipulationData.getNextCalDate());
    JideSwingUtilities.globalCenterWindow(dialogManipulation);
    dialogManipulation.setVisible(true);
    // The user's values go into a clone so the unchanged model can still be compared against, and
    // can be kept if the edit is dropped.
    ModelManipulation newManipulationData = (ModelManipulation) manipulationData.clone();
    newManipulationData.setCardSlotsCleaned(dialogManipulation.isCardSlotCleaned());
    newManipulationData.setBatteryExchanged(dialogManipulation.isBatteryExchanged());
    newManipulationData.setManipulationDetected(dialogManipulation.isManipulationDetected());
    newManipulationData.setDeviceOk(dialogManipulation.isNoManipulation());
    newManipulationData.setRemarks(dialogManipulation.getRemarks());
    newManipulationData.setReportSerialNo(dialogManipulation.getReportNumber());
    newManipulationData.setNextCalDate(dialogManipulation.getNextCalDate());
    // The list is taken before the dialog result is checked, so a typed remark joins the presets
    // even when the dialog is cancelled.
    preSetRemarks = dialogManipulation.getPreSetRemarks();
    boolean dataChanged = !newManipulationData.equals(manipulationData);
    if (dialogManipulation.getDialogResult() == -1) {
      // dialog was cancelled: ask before dropping the changed data
      if (dataChanged) {
        // Answering No keeps the edited values and reports the change; Yes, or closing the
        // question box, leaves the old model in place.
        if (JideOptionPane.showConfirmDialog(this, TranslationCalibration.a("MOD_CAL_DATA_CHANGED_NOT_STORED_MSG"),
            TranslationCalibration.a("MOD_CAL_DATA_CHANGED_NOT_STORED_TITLE"),
            JideOptionPane.YES_NO_OPTION) == JideOptionPane.NO_OPTION) {
          manipulationData = newManipulationData;
          calibrationPanel.notifyChanged();
        }
      }
    } else {
      // When nothing differs the old model instance is kept and no change is reported.
      if (dataChanged) {
        manipulationData = newManipulationData;
        calibrationPanel.notifyChanged();
      }
    }
    // Runs on every path so the labels and valid state match whichever model survived.
    buildContent();
  }

  public ArrayList getRemarks() {
    return preSetRemarks;
  }

  @Override
  protected void buildContent() {
    setValidState(this.manipulationData.isValid());
    if (!analog) {
      topLabel.setText(manipulationData.getManipulationMessage());
      bottomLabel.setText(manipulationData.getDeviceStatusMessage());
    } else {
      topLabel.setText(manipulationData.getRemarks());
      bottomLabel.setText("");
    }
  }

}
