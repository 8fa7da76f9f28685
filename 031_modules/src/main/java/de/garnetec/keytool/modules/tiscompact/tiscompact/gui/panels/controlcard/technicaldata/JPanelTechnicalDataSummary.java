/*
 * Builds a read-only summary panel of calibration-record and vehicle-unit values: a column of
 * labels beside non-editable text fields, laid out on a thirteen-row grid inside one bordered
 * inner panel. Construction runs buildLayout, which styles and places the components, then calls
 * applyTexts to fill label and border titles from the optional translator and applyTransparency to
 * let the parent's background show through. Callers then push display strings into the fields one
 * at a time through the public setters, each of which hands its field and text to the inherited
 * setTextField helper. The inner panel can be hidden as a whole with setPanelVisible.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.technicaldata;

import de.garnetec.keytool.gui.GlobalGuiParameters;
import de.garnetec.keytool.gui.helper.AbstractDataPanel;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Every component is kept as a field so that applyTexts and the setters, which run after
 * construction, can reach it; no displayed value is kept anywhere but in the Swing components
 * themselves.
 */
public class JPanelTechnicalDataSummary extends AbstractDataPanel
{
   
   /**
    * Inner panel that carries the border and all labels and fields; it is the only child added to
    * this panel, so hiding it hides all the content.
    */
   JPanel mainPanel = new JPanel();
   /**
    * Placeholder border: buildLayout replaces it with an etched, titled one before attaching it,
    * so code that sets its title must run after that replacement, as applyTexts does.
    */
   TitledBorder calibrationRecordBorder = new TitledBorder("");
   GridBagLayout spareLayout = new GridBagLayout();
   JLabel vehicleRegLabel = new JLabel();
   /**
    * Source of display texts; null, as the no-argument constructor passes, makes applyTexts show
    * the raw text keys instead of translations.
    */
   TranslationInterface translator = null;
   JLabel wAndKLabel = new JLabel();
   JLabel vehicleIdentLabel = new JLabel();
   JLabel lIndicatorLabel = new JLabel();
   JLabel tyreSizeLabel = new JLabel();
   JLabel authorisedSpeedLabel = new JLabel();
   JLabel oldOdometerLabel = new JLabel();
   JLabel newOdometerLabel = new JLabel();
   JLabel oldTimeLabel = new JLabel();
   JLabel newTimeLabel = new JLabel();
   JLabel nextCalibrationDateLabel = new JLabel();
   JLabel calibrationPurposeLabel = new JLabel();
   /**
    * All text fields are made non-editable in buildLayout, so they only show what the setters pass
    * in.
    */
   JTextField calibrationPurposeField = new JTextField();
   JTextField vehicleRegExtraField = new JTextField();
   JTextField vehicleRegField = new JTextField();
   JTextField vehicleIdentField = new JTextField();
   JTextField nextCalibrationDateField = new JTextField();
   JTextField oldOdometerField = new JTextField();
   JTextField authorisedSpeedField = new JTextField();
   JTextField tyreSizeField = new JTextField();
   JTextField lIndicatorField = new JTextField();
   JTextField wAndKField = new JTextField();
   JTextField wAndKExtraField = new JTextField();
   JTextField newTimeField = new JTextField();
   JTextField oldTimeField = new JTextField();
   JTextField newOdometerField = new JTextField();
   GridBagLayout mainLayout = new GridBagLayout();
   GridBagLayout fieldsLayout = new GridBagLayout();
   /**
    * Replaced in buildLayout like calibrationRecordBorder; applyTexts keeps its title in step with
    * the translator.
    */
   TitledBorder vuIdentificationBorder = new TitledBorder("");
   GridBagLayout spareLayout2 = new GridBagLayout();
   JLabel vuSerialLabel = new JLabel();
   JTextField vuSerialField = new JTextField();
   JTextField vuSerialExtraField = new JTextField();
   
   
   /**
    * Constructur without Translator.
    */
   public JPanelTechnicalDataSummary ()
   {
      // Delegates with a null translator, so every label and border title shows its key string.
      this (null);
   }
   public JPanelTechnicalDataSummary (TranslationInterface trans)
   {
      super ();
      // Any failure while building is sent to the shared log viewer instead of being thrown, so
      // the constructor always returns; the panel may then be only partly laid out.
      try
      {
         translator = trans;
         buildLayout();
      }
      catch (Exception e)
      {
         GlobalData.getInstance().showInLogViewer(e);
      }      
   }
   private void buildLayout() throws Exception
   {
      
      // The title given here is not final: applyTexts at the end of this method overwrites it with
      // the translated or key text.
      vuIdentificationBorder = new TitledBorder (BorderFactory.createEtchedBorder (
         Color.white, new Color (165, 163, 151)), "TITLE_VU_IDENTIFICATION");
      // TITLE_FAULT_DATA only stands until applyTexts runs below and sets
      // TITLE_LAST_CALIBRATION_RECORD or its translation instead.
      calibrationRecordBorder = new TitledBorder (BorderFactory.createEtchedBorder (
         Color.white, new Color (148, 145, 140)), "TITLE_FAULT_DATA");
      // This panel holds only mainPanel, which in turn holds every label and field on
      // fieldsLayout.
      this.setLayout(mainLayout);
      
      mainPanel.setBorder(calibrationRecordBorder);
      mainPanel.setLayout(fieldsLayout);
      
      // Labels get LABEL_FONT and fields DIALOG_FONT; each field is set non-editable so the
      // summary stays display-only.
      vehicleRegLabel.setFont(GlobalGuiParameters.LABEL_FONT);
      vehicleIdentLabel.setFont(GlobalGuiParameters.LABEL_FONT);
      calibrationPurposeField.setFont(GlobalGuiParameters.DIALOG_FONT);
      calibrationPurposeField.setEditable(false);
      vehicleRegExtraField.setFont(GlobalGuiParameters.DIALOG_FONT);
      vehicleRegExtraField.setDoubleBuffered(true);
      vehicleRegExtraField.setEditable(false);
      vehicleRegField.setFont(GlobalGuiParameters.DIALOG_FONT);
      vehicleRegField.setEditable(false);
      wAndKLabel.setFont(GlobalGuiParameters.LABEL_FONT);
      vehicleIdentField.setFont(GlobalGuiParameters.DIALOG_FONT);
      vehicleIdentField.setEditable(false);
      nextCalibrationDateField.setFont(GlobalGuiParameters.DIALOG_FONT);
      nextCalibrationDateField.setEditable(false);
      lIndicatorLabel.setFont(GlobalGuiParameters.LABEL_FONT);
      tyreSizeLabel.setFont(GlobalGuiParameters.LABEL_FONT);
      authorisedSpeedLabel.setFont(GlobalGuiParameters.LABEL_FONT);
      oldOdometerLabel.setFont(GlobalGuiParameters.LABEL_FONT);
      newOdometerLabel.setFont(GlobalGuiParameters.LABEL_FONT);
      oldTimeLabel.setFont(GlobalGuiParameters.LABEL_FONT);
      newTimeLabel.setFont(GlobalGuiParameters.LABEL_FONT);
      nextCalibrationDateLabel.setFont(GlobalGuiParameters.LABEL_FONT);
      calibrationPurposeLabel.setFont(GlobalGuiParameters.LABEL_FONT);
      nextCalibrationDateField.setEditable(false);
      oldOdometerField.setFont(GlobalGuiParameters.DIALOG_FONT);
      oldOdometerField.setEditable(false);
      authorisedSpeedField.setFont(GlobalGuiParameters.DIALOG_FONT);
      authorisedSpeedField.setEditable(false);
      tyreSizeField.setFont(GlobalGuiParameters.DIALOG_FONT);
      tyreSizeField.setEditable(false);
      lIndicatorField.setFont(GlobalGuiParameters.DIALOG_FONT);
      lIndicatorField.setEditable(false);
      wAndKField.setFont(GlobalGuiParameters.DIALOG_FONT);
      wAndKField.setEditable(false);
      wAndKExtraField.setFont(GlobalGuiParameters.DIALOG_FONT);
      wAndKExtraField.setEditable(false);
      newTimeField.setFont(GlobalGuiParameters.DIALOG_FONT);
      newTimeField.setEditable(false);
      oldTimeField.setFont(GlobalGuiParameters.DIALOG_FONT);
      oldTimeField.setEditable(false);
      newOdometerField.setFont(GlobalGuiParameters.DIALOG_FONT);
      newOdometerField.setEditable(false);
      vuSerialExtraField.setEditable(false);
      vuSerialField.setEditable(false);
      vuSerialExtraField.setFont(GlobalGuiParameters.DIALOG_FONT);
      vuSerialField.setFont(GlobalGuiParameters.DIALOG_FONT);
      vuSerialLabel.setFont(GlobalGuiParameters.LABEL_FONT);
      
      // Grid plan: column 0 holds each row's label and columns 1 to 3 its value; rows run 0 next
      // calibration date, 1 vehicle ident, 2 vehicle reg, 3 calibration purpose, 4 W and K, 5 L, 6
      // tyre size, 7 authorised speed, 8 and 9 old and new odometer, 10 and 11 old and new time,
      // 12 VU serial. Labels have weightx 0, so all extra width goes to the value columns, and
      // only gridx and gridy decide placement, not the order of these add calls.
      mainPanel.add(calibrationPurposeLabel, new GridBagConstraints(0, 3, 1, 1
      ,0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2
      , 4), 0, 0));
      
      mainPanel.add(vehicleRegLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
      ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0)
      );
      
      // Single-value rows use gridwidth 3, covering columns 1 to 3, so they line up with the
      // two-field rows 2, 4 and 12.
      mainPanel.add(calibrationPurposeField, new GridBagConstraints(1, 3, 3, 1, 1.0, 0.0, 
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      
      mainPanel.add(nextCalibrationDateField, new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
      new Insets(2, 4, 2, 4), 0, 0));
      
      mainPanel.add(vehicleIdentField, new GridBagConstraints(1, 1, 3, 1, 1.0, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
      new Insets(2, 4, 2, 4), 0, 0));
      
      mainPanel.add(nextCalibrationDateLabel,
      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
      GridBagConstraints.NORTHWEST,
      GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      
      mainPanel.add(vehicleIdentLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
      new Insets(2, 4, 2, 4), 0, 0));
      
      // Row 2 splits into two fields with weights 0.5 and 9.5; because GridBagLayout derives one
      // weight per column from all rows sharing it, the actual split also depends on rows 4 and
      // 12, so changing any of these weights shifts the widths of the others.
      mainPanel.add(vehicleRegField, new GridBagConstraints(1, 2, 1, 1, 0.5, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
      new Insets(2, 4, 2, 4), 0, 0));
      
      mainPanel.add(vehicleRegExtraField,
      new GridBagConstraints(2, 2, 2, 1, 9.5, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
      new Insets(2, 4, 2, 4), 0, 0));
      
      mainPanel.add(wAndKLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
      new Insets(2, 4, 2, 4), 0, 0));
      
      // W and K spans columns 1 and 2 and its extra field takes column 3, a different boundary
      // from rows 2 and 12, which split between columns 1 and 2.
      mainPanel.add(wAndKField, new GridBagConstraints(1, 4, 2, 1, 5.0, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
      new Insets(2, 4, 2, 4), 0, 0));
      
      mainPanel.add(wAndKExtraField, new GridBagConstraints(3, 4, 1, 1, 5.0, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
      new Insets(2, 4, 2, 4), 0, 0));
      
      mainPanel.add(lIndicatorLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
      new Insets(2, 4, 2, 4), 0, 0));
      
      mainPanel.add(lIndicatorField, new GridBagConstraints(1, 5, 3, 1, 1.0, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
      new Insets(2, 4, 2, 4), 0, 0));
      
      mainPanel.add(tyreSizeLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
      new Insets(2, 4, 2, 4), 0, 0));
      
      mainPanel.add(tyreSizeField, new GridBagConstraints(1, 6, 3, 1, 1.0, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
      new Insets(2, 4, 2, 4), 0, 0));
      
      mainPanel.add(authorisedSpeedLabel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
      new Insets(2, 4, 2, 4), 0, 0));
      
      mainPanel.add(authorisedSpeedField, new GridBagConstraints(1, 7, 3, 1, 1.0, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
      new Insets(2, 4, 2, 4), 0, 0));
      
      mainPanel.add(oldOdometerLabel, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
      new Insets(2, 4, 2, 4), 0, 0));
      
      mainPanel.add(oldOdometerField, new GridBagConstraints(1, 8, 3, 1, 1.0, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
      new Insets(2, 4, 2, 4), 0, 0));
      
      mainPanel.add(newOdometerLabel, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
      new Insets(2, 4, 2, 4), 0, 0));
      
      mainPanel.add(newOdometerField, new GridBagConstraints(1, 9, 3, 1, 1.0, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
      new Insets(2, 4, 2, 4), 0, 0));
      
      mainPanel.add(oldTimeLabel, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
      new Insets(2, 4, 2, 4), 0, 0));
      
      mainPanel.add(oldTimeField, new GridBagConstraints(1, 10, 3, 1, 1.0, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
      new Insets(2, 4, 2, 4), 0, 0));
      
      mainPanel.add(newTimeLabel, new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
      new Insets(2, 4, 2, 4), 0, 0));
                  
      mainPanel.add(newTimeField, new GridBagConstraints(1,11, 3, 1, 1.0, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
      new Insets(2, 4, 2, 4), 0, 0));
      
      mainPanel.add(vuSerialLabel, new GridBagConstraints(0, 12, 1, 1
      , 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2
      , 4), 0, 0));
      
      // VU serial uses the same split as vehicle reg: main field in column 1, extra field over
      // columns 2 and 3.
      mainPanel.add(vuSerialField, new GridBagConstraints(1, 12, 1, 1
      , 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2
      , 4), 0, 0));
      
      mainPanel.add(vuSerialExtraField, new GridBagConstraints(2, 12, 2, 1
      , 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,new Insets(2, 4, 2
      , 4), 0, 0));
      
               // weighty 1.0 with fill HORIZONTAL and anchor NORTHWEST keeps mainPanel at its
               // preferred height pinned to the top, leaving spare vertical space empty below it;
               // the top inset adds 9 pixels above it.
               this.add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
               ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL
               ,new Insets(9, 4, 2, 4), 0, 0));
      
      // Must run after the borders are replaced above, since it sets titles on the border fields;
      // calling it earlier would title the discarded placeholders and leave the attached border
      // with its initial title.
      applyTexts();
      applyTransparency();
      
   }
   /**
    * Clears opacity on this panel, mainPanel and every text field so the enclosing container's
    * background shows through; labels are left alone because a Swing JLabel is non-opaque by
    * default.
    */
   private void applyTransparency ()
   {
      super.setOpaque(false);
      mainPanel.setOpaque(false);
      calibrationPurposeField.setOpaque(false);
      vehicleRegExtraField.setOpaque(false);
      vehicleRegField.setOpaque(false);
      vehicleIdentField.setOpaque(false);
      nextCalibrationDateField.setOpaque(false);
      oldOdometerField.setOpaque(false);
      authorisedSpeedField.setOpaque(false);
      tyreSizeField.setOpaque(false);
      lIndicatorField.setOpaque(false);
      wAndKField.setOpaque(false);
      wAndKExtraField.setOpaque(false);
      newTimeField.setOpaque(false);
      oldTimeField.setOpaque(false);
      newOdometerField.setOpaque(false);
      vuSerialField.setOpaque(false);
      vuSerialExtraField.setOpaque(false);

   }   
   /**
    * Public so it can be called again to refresh texts; the translator is fixed at construction,
    * so a refresh only changes anything if that translator now returns different texts. Both
    * branches set the same fifteen components with the same keys, the null branch using each key
    * itself as the text.
    */
   public void applyTexts()
   {
      if (translator != null)
      {
         calibrationRecordBorder.setTitle(translator.getElementText("TITLE_LAST_CALIBRATION_RECORD"));
         vuIdentificationBorder.setTitle(translator.getElementText("TITLE_VU_IDENTIFICATION"));
         vehicleIdentLabel.setText(translator.getElementText("VEHICLE_IDENT_NUMBER"));
         vehicleRegLabel.setText(translator.getElementText("VEHICLE_REG_NUMBER"));
         wAndKLabel.setText(translator.getElementText("W_AND_K"));
         lIndicatorLabel.setText(translator.getElementText("L"));
         tyreSizeLabel.setText(translator.getElementText("TYRE_SIZE"));
         authorisedSpeedLabel.setText(translator.getElementText("AUTHORISED_SPEED"));
         oldOdometerLabel.setText(translator.getElementText("OLD_ODOMETER_VALUE"));
         newOdometerLabel.setText(translator.getElementText("NEW_ODOMETER_VALUE"));
         oldTimeLabel.setText(translator.getElementText("OLD_TIME_VALUE"));
         newTimeLabel.setText(translator.getElementText("NEW_TIME_VALUE"));
         nextCalibrationDateLabel.setText(translator.getElementText("NEXT_CALIBRATION_DATE"));
         calibrationPurposeLabel.setText(translator.getElementText("CALIBRATION_PURPOSE"));
         vuSerialLabel.setText(translator.getElementText("VU_PART_SERIAL_NUMBER"));
      }
      else
      {
         calibrationRecordBorder.setTitle("TITLE_LAST_CALIBRATION_RECORD");
         vuIdentificationBorder.setTitle("TITLE_VU_IDENTIFICATION");
         vehicleIdentLabel.setText("VEHICLE_IDENT_NUMBER");
         vehicleRegLabel.setText("VEHICLE_REG_NUMBER");
         wAndKLabel.setText("W_AND_K");
         lIndicatorLabel.setText("L");
         tyreSizeLabel.setText("TYRE_SIZE");
         authorisedSpeedLabel.setText("AUTHORISED_SPEED");
         oldOdometerLabel.setText("OLD_ODOMETER_VALUE");
         newOdometerLabel.setText("NEW_ODOMETER_VALUE");
         oldTimeLabel.setText("OLD_TIME_VALUE");
         newTimeLabel.setText("NEW_TIME_VALUE");
         nextCalibrationDateLabel.setText("NEXT_CALIBRATION_DATE");
         calibrationPurposeLabel.setText("CALIBRATION_PURPOSE");
         vuSerialLabel.setText("VU_PART_SERIAL_NUMBER");
      }
   }
   /**
    * Each setter below only forwards its text to the inherited setTextField with the matching
    * field; none checks or converts the value, so formatting is left to the caller.
    */
   public void setCalibrationPurpose(String text)
   {
      setTextField(calibrationPurposeField, text);
   }
   /**
    * Extra fields share a row with their main field (rows 2, 4 and 12) and are filled
    * independently of it, so callers set both halves separately.
    */
   public void setVehicleRegExtra(String text)
   {
      setTextField(vehicleRegExtraField, text);
   }
   public void setVehicleReg(String text)
   {
      setTextField(vehicleRegField, text);
   }
   
   public void setVehicleIdent(String text)
   {
      setTextField(vehicleIdentField, text);
   }
   public void setNextCalibrationDate(String text)
   {
      setTextField(nextCalibrationDateField, text);
   }
   
   public void setOldOdometer(String text)
   {
      setTextField(oldOdometerField, text);
   }
   
   public void setAuthorisedSpeed(String text)
   {
      setTextField(authorisedSpeedField, text);
   }
   
   public void setTyreSize(String text)
   {
      setTextField(tyreSizeField, text);
   }
   
   public void setLIndicator(String text)
   {
      setTextField(lIndicatorField, text);
   }
   
   public void setWAndK(String text)
   {
      setTextField(wAndKField, text);
   }
   
   public void setWAndKExtra(String text)
   {
      setTextField(wAndKExtraField, text);
   }
   
   public void setNewTime(String text)
   {
      setTextField(newTimeField, text);
   }
   
   public void setOldTime(String text)
   {
      setTextField(oldTimeField, text);
   }
   
   public void setNewOdometer(String text)
   {
      setTextField(newOdometerField, text);
   }
   
   /**
    * Hides or shows mainPanel, which holds every label and field, while this panel keeps its own
    * visibility; GridBagLayout leaves invisible children out of its layout, so a hidden summary
    * takes no space inside this panel.
    */
   public void setPanelVisible(boolean visible)
   {
      mainPanel.setVisible(visible);
   }
   /**
    * Fills the extra VU serial field over columns 2 and 3 of row 12, beside the main serial field
    * set by setVuSerial.
    */
   public void setVuSerialExtra(String text)
   {
      setTextField(vuSerialExtraField, text);
   }
   
   public void setVuSerial(String text)
   {
      setTextField(vuSerialField, text);
   }
}
