package de.garnetec.keytool.modules.calibration.panes.tyre;

import de.garnetec.keytool.modules.calibration.common.AbstractDetailPane;
import de.garnetec.keytool.modules.calibration.common.JTextFieldLimit;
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
 * Form of the tyre page of the calibration wizard: tyre size and pressure, the characteristic
 * coefficient w, the constant k, the tyre circumference l, the previous k and the reason of the
 * calibration. For a digital calibration size, w, k and l come from the workshop card and are read
 * only.
 */
public class DetailPaneTyre extends AbstractDetailPane {

  JTextField tyreSizeField = new JTextField();
  JTextField tyrePressureField = new JTextField();
  JTextField wField = new JTextField();
  JTextField kField = new JTextField();
  JTextField lField = new JTextField();
  JTextField oldKField = new JTextField();
  JTextField reasonField = new JTextField();
  JLabel tyreSizeLabel = new JLabel();
  JLabel tyrePressureLabel = new JLabel();
  JLabel wLabel = new JLabel();
  JLabel kLabel = new JLabel();
  JLabel lLabel = new JLabel();
  JLabel oldKLabel = new JLabel();
  JLabel reasonLabel = new JLabel();
  TitledBorder tyreBorder = new TitledBorder("");
  TitledBorder parameterBorder = new TitledBorder("");

  public DetailPaneTyre(boolean isAnalog) {
    super(isAnalog);
    initComponents();
    refreshTexts();
    setPreferredSize(new Dimension(500, 400));
  }

  private void initComponents() {
    setLayout(new GridBagLayout());
    tyreSizeField.setDocument(new JTextFieldLimit(15));
    reasonField.setDocument(new JTextFieldLimit(35));
    styleTextField(tyreSizeField);
    styleTextField(wField);
    styleTextField(kField);
    styleTextField(lField);
    JPanel pnlTyre = new JPanel(new GridBagLayout());
    JPanel pnlParameter = new JPanel(new GridBagLayout());
    pnlTyre.setBorder(tyreBorder);
    pnlParameter.setBorder(parameterBorder);
    addRow(pnlTyre, 0, tyreSizeLabel, tyreSizeField);
    addRow(pnlTyre, 1, tyrePressureLabel, tyrePressureField);
    addRow(pnlParameter, 0, wLabel, wField);
    addRow(pnlParameter, 1, kLabel, kField);
    addRow(pnlParameter, 2, lLabel, lField);
    addRow(pnlParameter, 3, oldKLabel, oldKField);
    addRow(pnlParameter, 4, reasonLabel, reasonField);
    Insets insets = new Insets(2, 4, 2, 4);
    add(pnlTyre, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, insets, 0, 0));
    add(pnlParameter, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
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
    tyreBorder.setTitle(TranslationCalibration.a("MOD_CAL_TITLE_TYRE"));
    parameterBorder.setTitle(TranslationCalibration.a("MOD_CAL_TITLE_PARAMETER"));
    tyreSizeLabel.setText(TranslationCalibration.a("MOD_CAL_TYRE_LBL_SIZE"));
    tyrePressureLabel.setText(TranslationCalibration.a("MOD_CAL_TYRE_LBL_PRESSURE"));
    wLabel.setText(TranslationCalibration.a("MOD_CAL_PARAMETER_LBL_W"));
    kLabel.setText(TranslationCalibration.a("MOD_CAL_PARAMETER_LBL_K"));
    lLabel.setText(TranslationCalibration.a("MOD_CAL_PARAMETER_LBL_L"));
    oldKLabel.setText(TranslationCalibration.a("MOD_CAL_PARAMETER_LBL_OLD_K"));
    reasonLabel.setText(TranslationCalibration.a("MOD_CAL_PARAMETER_LBL_REASON"));
  }

  /** The number in the field, 0 when it holds none. */
  static int toInt(JTextField field) {
    try {
      return Integer.parseInt(field.getText().trim());
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  public String getTyreSize() {
    return tyreSizeField.getText();
  }

  public void setTyreSize(String tyreSize) {
    tyreSizeField.setText(tyreSize);
  }

  /** The pressure in bar; a decimal comma is taken as a point, no number gives 0. */
  public float getTyrePressure() {
    try {
      return Float.parseFloat(tyrePressureField.getText().trim().replace(',', '.'));
    } catch (NumberFormatException e) {
      return 0f;
    }
  }

  public void setTyrePressure(float tyrePressure) {
    tyrePressureField.setText(Float.toString(tyrePressure));
  }

  public int getTyreValue1() {
    return toInt(wField);
  }

  public int getTyreValue2() {
    return toInt(kField);
  }

  public void setTyreValues(int w, int k) {
    wField.setText(Integer.toString(w));
    kField.setText(Integer.toString(k));
  }

  public int getTyreValue3() {
    return toInt(lField);
  }

  public void setTyreValue3(int l) {
    lField.setText(Integer.toString(l));
  }

  public int getTyreValue4() {
    return toInt(oldKField);
  }

  public void setTyreValue4(int oldK) {
    oldKField.setText(Integer.toString(oldK));
  }

  public String getCalibrationReason() {
    return reasonField.getText();
  }

  /** The note of the tyre parameters is the reason of the calibration. */
  public void setTyreNote(String note) {
    reasonField.setText(note);
  }
}
