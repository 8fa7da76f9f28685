/*
 * Builds the form behind the manipulation dialog. The form has a detected / not detected choice, a
 * no-manipulation checkbox, card slot and battery service checkboxes, a remarks area that
 * completes from preset remarks, and report number and next calibration date fields. Which panels
 * appear and which fields get the mandatory colour depends on the inherited editable flag and on
 * FieldControl. Item listeners recolour the remarks area whenever a check that decides whether
 * remarks are required changes. DialogManipulation wraps this pane and forwards all getters and
 * setters to it.
 */
package de.garnetec.keytool.modules.calibration.panes.manipulation;

import com.jidesoft.swing.AutoCompletion;

import de.garnetec.keytool.modules.calibration.common.AbstractDetailPane;
import de.garnetec.keytool.modules.calibration.common.JTextFieldLimit;
import de.garnetec.keytool.modules.calibration.panes.specific.FieldControl;
import de.garnetec.keytool.modules.calibration.resources.TranslationCalibration;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class DetailPaneManipulation extends AbstractDetailPane {

  JRadioButton radioDetected = new JRadioButton();
  JRadioButton radioNotDetected = new JRadioButton();
  JCheckBox checkNoManipulation = new JCheckBox();
  JCheckBox checkBatteryExchanged = new JCheckBox();
  ButtonGroup detectionGroup = new ButtonGroup();
  JTextArea remarksArea = new JTextArea();
  JTextField reportNumberField = new JTextField();
  JLabel reportNumberLabel = new JLabel();
  JTextField nextCalDateField = new JTextField();
  JLabel nextCalDateLabel = new JLabel();
  TitledBorder manipulationBorder;
  TitledBorder serviceBorder;
  TitledBorder remarksBorder;
  TitledBorder reportNoBorder;
  /**
   * Lives in the service panel, which is only added to the layout when editable is false.
   */
  private JCheckBox checkCardSlotCleaned = new JCheckBox();
  /**
   * The same list the caller passed in; getPreSetRemarks adds to it rather than copying it.
   */
  private ArrayList preSetRemarks;
  private AutoCompletion autoCompletion;
  /**
   * Consulted while building the form to decide whether report number and next calibration date
   * are required or shown.
   */
  private FieldControl fieldControl = new FieldControl();

  public DetailPaneManipulation(ArrayList preSetRemarks, boolean isAnalog) {
    super(isAnalog);
    // Must be stored before initComponents, which hands the list to AutoCompletion.
    this.preSetRemarks = preSetRemarks;
    initComponents();
    refreshTexts();
    setPreferredSize(new Dimension(500, 400));
  }

  private void initComponents() {
    // These titles are only placeholders; refreshTexts, called right after initComponents, sets
    // the real titles.
    manipulationBorder = new TitledBorder("MOD_CAL_TITLE_MMANIPULATION");
    serviceBorder = new TitledBorder("MOD_CAL_TITLE_SERVICE");
    remarksBorder = new TitledBorder("MOD_CAL_TITLE_REMARKS");
    reportNoBorder = new TitledBorder("MOD_CAL_TITLE_SERIAL_NO");
    setLayout(new GridBagLayout());
    setOpaque(true);
    // Completion suggests entries from preSetRemarks. Strict mode is off, so text outside the list
    // can still be typed.
    autoCompletion = new AutoCompletion(remarksArea, preSetRemarks);
    autoCompletion.setStrict(false);
    autoCompletion.setStrictCompletion(false);
    reportNumberField.setDocument(new JTextFieldLimit(25));
    // The mandatory colour goes only onto controls that are placed in the layout, which happens
    // only when editable is false.
    if (!editable) {
      radioDetected.setBackground(mandatoryColor);
      radioNotDetected.setBackground(mandatoryColor);
      checkNoManipulation.setBackground(mandatoryColor);
      checkBatteryExchanged.setBackground(mandatoryColor);
      checkCardSlotCleaned.setBackground(mandatoryColor);
      // Sets the starting colour: with nothing selected yet, the unchecked boxes make remarks
      // mandatory.
      updateRemarksBackground();
    }
    // The report number highlight depends only on FieldControl, not on editable.
    if (fieldControl.isReportNoRequired()) {
      reportNumberField.setBackground(mandatoryColor);
    }
    // Unlike the report number, the date is highlighted only in the non-editable layout and only
    // when FieldControl requires it.
    if (!editable && fieldControl.isManipulationNextCalDateRequired()) {
      nextCalDateField.setBackground(mandatoryColor);
    }
    // Each listener recomputes the remarks colour. radioNotDetected needs none, because selecting
    // it deselects radioDetected through the ButtonGroup, which fires radioDetected's item event.
    checkNoManipulation.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          updateRemarksBackground();
        }
    });
    radioDetected.addItemListener(new ItemListener() {

      public void itemStateChanged(ItemEvent e) {
        updateRemarksBackground();
      }

    });
    checkBatteryExchanged.addItemListener(new ItemListener() {

      public void itemStateChanged(ItemEvent e) {
        updateRemarksBackground();
      }

    });
    checkCardSlotCleaned.addItemListener(new ItemListener() {

      public void itemStateChanged(ItemEvent e) {
        updateRemarksBackground();
      }

    });
    radioDetected.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        updateRemarksBackground();
      }
    });
    Insets insets = new Insets(2, 4, 2, 4);
    JPanel pnlManipulation = new JPanel(new GridBagLayout());
    JPanel pnlService = new JPanel(new GridBagLayout());
    JPanel pnlRemarks = new JPanel(new GridBagLayout());
    JPanel pnlReportNo = new JPanel(new GridBagLayout());
    pnlManipulation.setBorder(manipulationBorder);
    pnlService.setBorder(serviceBorder);
    pnlRemarks.setBorder(remarksBorder);
    pnlReportNo.setBorder(reportNoBorder);
    pnlManipulation.setOpaque(true);
    pnlService.setOpaque(true);
    // The group makes detected and not detected mutually exclusive; until one is selected, both
    // are off.
    detectionGroup.add(radioDetected);
    detectionGroup.add(radioNotDetected);
    pnlManipulation.add(radioDetected, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
    pnlManipulation.add(radioNotDetected, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
    pnlManipulation.add(checkNoManipulation, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
    // Rows start at gridy 1; GridBagLayout only uses the values for ordering, so there is no empty
    // first row.
    pnlService.add(checkCardSlotCleaned, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
    pnlService.add(checkBatteryExchanged, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
    pnlRemarks.add(remarksArea, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, insets, 0, 0));
    pnlReportNo.add(reportNumberLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, insets, 0, 0));
    pnlReportNo.add(reportNumberField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, insets, 0, 0));
    // The date row is added only when FieldControl makes it visible; otherwise the field exists
    // but is never shown.
    if (fieldControl.isManipulationNextCalDateVisible()) {
      pnlReportNo.add(nextCalDateLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
          GridBagConstraints.BOTH, insets, 0, 0));
      pnlReportNo.add(nextCalDateField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
          GridBagConstraints.BOTH, insets, 0, 0));
    }

    // The manipulation and service panels appear only when editable is false; remarks and report
    // number are always shown.
    if (!editable) {
      add(pnlManipulation, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
          GridBagConstraints.BOTH, insets, 0, 0));
      add(pnlService, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
          GridBagConstraints.BOTH, insets, 0, 0));
    }
    add(pnlRemarks, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, insets, 0, 0));
    add(pnlReportNo, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, insets, 0, 0));
    JPanel panelFill = new JPanel();
    panelFill.setOpaque(true);
    // Shares the leftover height with the remarks and report panels, all three having weighty 1.0.
    add(panelFill, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, insets, 0, 0));
  }

  /**
   * Adds the current remarks text to the shared list unless it is already there, then returns that
   * same list. Example: list ["a"] and text "b" gives ["a","b"], and a second call adds nothing.
   * Empty text is added too when it is absent.
   */
  public ArrayList getPreSetRemarks() {
    if (!preSetRemarks.contains(remarksArea.getText())) {
      preSetRemarks.add(remarksArea.getText());
    }
    return preSetRemarks;
  }

  // remarks are mandatory unless the device is in order and all service work was done
  private void updateRemarksBackground() {
    // Example: not detected, no-manipulation, battery and card slot all checked gives false and a
    // white area; unchecking any one box gives the mandatory colour.
    boolean mandatory = radioDetected.isSelected() ||
        !checkBatteryExchanged.isSelected() || !checkCardSlotCleaned.isSelected() ||
        !checkNoManipulation.isSelected();
    if(mandatory) {
      remarksArea.setBackground(mandatoryColor);
    } else {
      remarksArea.setBackground(Color.WHITE);
    }
  }

  /**
   * Sets every border title and label from its key, and can be called again to refresh all texts
   * in place.
   */
  public void refreshTexts() {
    manipulationBorder.setTitle(TranslationCalibration.a("MOD_CAL_TITLE_MANIPULATION"));
    serviceBorder.setTitle(TranslationCalibration.a("MOD_CAL_TITLE_SERVICE"));
    remarksBorder.setTitle(TranslationCalibration.a("MOD_CAL_TITLE_REMARKS"));
    reportNoBorder.setTitle(TranslationCalibration.a("MOD_CAL_TITLE_SERIAL_NO"));
    radioDetected.setText(TranslationCalibration.a("MOD_CAL_MANIPULATION_CKB_DETECTED"));
    radioNotDetected.setText(TranslationCalibration.a("MOD_CAL_MANIPULATION_CKB_NOT_DETECTED"));
    checkNoManipulation.setText(TranslationCalibration.a("MOD_CAL_MANIPULATION_CKB_WITHOUT_MANIPULATION"));
    checkCardSlotCleaned.setText(TranslationCalibration.a("MOD_CAL_SERVICE_LBL_CARD_SLOT_CLEANED"));
    checkBatteryExchanged.setText(TranslationCalibration.a("MOD_CAL_COMMON_WORK_CKB_BATTERY_EXCHANGE"));
    reportNumberLabel.setText(TranslationCalibration.a("MOD_CAL_REPORT_SERIAL_NO"));
    nextCalDateLabel.setText(TranslationCalibration.a("MOD_CAL_REPORT_NEXT_CAL_DATE"));
  }

  /**
   * Selects exactly one of the two buttons: true selects detected, false selects not detected,
   * which deselects the other through the group.
   */
  public void setManipulationDetected(boolean manipulationDetected) {
    if (manipulationDetected) {
      radioDetected.setSelected(manipulationDetected);
    } else {
      radioNotDetected.setSelected(!manipulationDetected);
    }
  }

  public void setNoManipulation(boolean deviceHasNoManipulation) {
    checkNoManipulation.setSelected(deviceHasNoManipulation);
  }

  public boolean isManipulationDetected() {
    return radioDetected.isSelected();
  }

  public boolean isNoManipulation() {
    return checkNoManipulation.isSelected();
  }

  public void setCardSlotCleaned(boolean cardSlotsCleaned) {
    checkCardSlotCleaned.setSelected(cardSlotsCleaned);
  }

  public boolean isCardSlotCleaned() {
    return checkCardSlotCleaned.isSelected();
  }

  public void setBatteryExchanged(boolean selected) {
    checkBatteryExchanged.setSelected(selected);
  }

  public boolean isBatteryExchanged() {
    return checkBatteryExchanged.isSelected();
  }

  public void setRemarks(String remarks) {
    remarksArea.setText(remarks);
  }

  public String getRemarks() {
    return remarksArea.getText();
  }

  public void setNextCalDate(String nextCalDate) {
    nextCalDateField.setText(nextCalDate);
  }

  public String getNextCalDate() {
    String nextCalDateText = nextCalDateField.getText();
    // Turns null into "" so callers such as Manipulation.equals always receive a string.
    return nextCalDateText == null ? "" : nextCalDateText;
  }
  
  public void setReportNumber(String reportSerialNo) {
    reportNumberField.setText(reportSerialNo);
  }

  public String getReportNumber() {
    return reportNumberField.getText();
  }

}
