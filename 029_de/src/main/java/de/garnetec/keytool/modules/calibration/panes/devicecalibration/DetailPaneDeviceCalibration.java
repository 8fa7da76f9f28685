package de.garnetec.keytool.modules.calibration.panes.devicecalibration;

import de.garnetec.keytool.modules.calibration.common.AbstractDetailPane;
import de.garnetec.keytool.modules.calibration.resources.TranslationCalibration;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Form of the device calibration page of the calibration wizard: the three test speeds of the
 * device, the odometer check distance and the clock deviation.
 */
public class DetailPaneDeviceCalibration extends AbstractDetailPane {

  JTextField[] deviceValueFields = { new JTextField(), new JTextField(), new JTextField() };
  JLabel[] deviceValueLabels = { new JLabel(), new JLabel(), new JLabel() };
  JTextField odometerCheckingField = new JTextField();
  JLabel odometerCheckingLabel = new JLabel();
  JTextField clockDeviationField = new JTextField();
  JLabel clockDeviationLabel = new JLabel();
  TitledBorder speedBorder = new TitledBorder("");
  TitledBorder checkBorder = new TitledBorder("");

  public DetailPaneDeviceCalibration(boolean isAnalog) {
    super(isAnalog);
    initComponents();
    refreshTexts();
    setPreferredSize(new Dimension(500, 300));
  }

  private void initComponents() {
    setLayout(new GridBagLayout());
    Insets insets = new Insets(2, 4, 2, 4);
    JPanel pnlSpeed = new JPanel(new GridBagLayout());
    JPanel pnlCheck = new JPanel(new GridBagLayout());
    pnlSpeed.setBorder(speedBorder);
    pnlCheck.setBorder(checkBorder);
    for (int i = 0; i < deviceValueFields.length; i++) {
      markMandatory(deviceValueFields[i], true);
      addRow(pnlSpeed, i, deviceValueLabels[i], deviceValueFields[i]);
    }
    addRow(pnlCheck, 0, odometerCheckingLabel, odometerCheckingField);
    addRow(pnlCheck, 1, clockDeviationLabel, clockDeviationField);
    add(pnlSpeed, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, insets, 0, 0));
    add(pnlCheck, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, insets, 0, 0));
    add(new JPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, insets, 0, 0));
  }

  private void addRow(JPanel panel, int row, JLabel label, JTextField field) {
    Insets insets = new Insets(2, 4, 2, 4);
    panel.add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, insets, 0, 0));
    panel.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, insets, 0, 0));
  }

  public void refreshTexts() {
    speedBorder.setTitle(TranslationCalibration.a("MOD_CAL_TITLE_DEVICE_SPEED"));
    checkBorder.setTitle(TranslationCalibration.a("MOD_CAL_TITLE_DEVICE_CHECK"));
    for (int i = 0; i < deviceValueLabels.length; i++) {
      deviceValueLabels[i].setText(TranslationCalibration.a("MOD_CAL_DEVICE_LBL_V" + (i + 1)));
    }
    odometerCheckingLabel.setText(TranslationCalibration.a("MOD_CAL_DEVICE_LBL_ODOMETER_CHECKING"));
    clockDeviationLabel.setText(TranslationCalibration.a("MOD_CAL_DEVICE_LBL_CLOCK_DEVIATION"));
  }

  /** The number in the field, 0 when it holds none (a decimal comma counts as a point). */
  private static double toNumber(JTextField field) {
    try {
      return Double.parseDouble(field.getText().trim().replace(',', '.'));
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  public int getDeviceValue1() {
    return (int) toNumber(deviceValueFields[0]);
  }

  public int getDeviceValue2() {
    return (int) toNumber(deviceValueFields[1]);
  }

  public int getDeviceValue3() {
    return (int) toNumber(deviceValueFields[2]);
  }

  public void setDeviceValue1(int value) {
    deviceValueFields[0].setText(Integer.toString(value));
  }

  public void setDeviceValue2(int value) {
    deviceValueFields[1].setText(Integer.toString(value));
  }

  public void setDeviceValue3(int value) {
    deviceValueFields[2].setText(Integer.toString(value));
  }

  public long getOdometerChecking() {
    return (long) toNumber(odometerCheckingField);
  }

  public void setOdometerChecking(long odometerChecking) {
    odometerCheckingField.setText(Long.toString(odometerChecking));
  }

  public float getClockDeviation() {
    return (float) toNumber(clockDeviationField);
  }

  public void setClockDeviation(float clockDeviation) {
    clockDeviationField.setText(Float.toString(clockDeviation));
  }
}
