package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.technicaldata;

import de.garnetec.keytool.gui.helper.AbstractTablePanel;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.common.JPanelFields;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The calibrations held on a workshop card as a table; below it the details of the selected calibration.
 */
public class JPanelTechnicalDataCalibration extends AbstractTablePanel {

    JPanelFields fields;

    JTextField authorisedSpeedField;
    JTextField circumferenceField;
    JTextField newOdometerField;
    JTextField newTimeField;
    JTextField nextCalibrationDateField;
    JTextField oldOdometerField;
    JTextField oldTimeField;
    JTextField purposeField;
    JTextField regNumberField;
    JTextField regNumberExtraField;
    JTextField tyreSizeField;
    JTextField vinField;
    JTextField vuSerialField;
    JTextField vuSerialExtraField;
    JTextField wAndKField;
    JTextField wAndKSecondField;

    public JPanelTechnicalDataCalibration(TranslationInterface translation) {
        fields = new JPanelFields(translation);
        fields.addSection("TITLE_CALIBRATION");
        authorisedSpeedField = fields.addField("AUTHORISED_SPEED");
        circumferenceField = fields.addField("CIRCUMFERENCE");
        newOdometerField = fields.addField("NEW_ODOMETER");
        newTimeField = fields.addField("NEW_TIME");
        nextCalibrationDateField = fields.addField("NEXT_CALIBRATION_DATE");
        oldOdometerField = fields.addField("OLD_ODOMETER");
        oldTimeField = fields.addField("OLD_TIME");
        purposeField = fields.addField("PURPOSE");
        regNumberField = fields.addField("REG_NUMBER");
        regNumberExtraField = fields.addField("REG_NUMBER_EXTRA");
        tyreSizeField = fields.addField("TYRE_SIZE");
        vinField = fields.addField("VIN");
        vuSerialField = fields.addField("VU_SERIAL");
        vuSerialExtraField = fields.addField("VU_SERIAL_EXTRA");
        wAndKField = fields.addField("WAND_K");
        wAndKSecondField = fields.addField("WAND_KSECOND");
        jScrollPane1.getViewport().add(jTable1);
        setLayout(new BorderLayout());
        add(jScrollPane1, BorderLayout.CENTER);
        add(fields, BorderLayout.SOUTH);
    }

    public void setAuthorisedSpeed(String value) {
        fields.setField(authorisedSpeedField, value);
    }

    public void setCircumference(String value) {
        fields.setField(circumferenceField, value);
    }

    public void setNewOdometer(String value) {
        fields.setField(newOdometerField, value);
    }

    public void setNewTime(String value) {
        fields.setField(newTimeField, value);
    }

    public void setNextCalibrationDate(String value) {
        fields.setField(nextCalibrationDateField, value);
    }

    public void setOldOdometer(String value) {
        fields.setField(oldOdometerField, value);
    }

    public void setOldTime(String value) {
        fields.setField(oldTimeField, value);
    }

    public void setPurpose(String value) {
        fields.setField(purposeField, value);
    }

    public void setRegNumber(String value) {
        fields.setField(regNumberField, value);
    }

    public void setRegNumberExtra(String value) {
        fields.setField(regNumberExtraField, value);
    }

    public void setTyreSize(String value) {
        fields.setField(tyreSizeField, value);
    }

    public void setVin(String value) {
        fields.setField(vinField, value);
    }

    public void setVuSerial(String value) {
        fields.setField(vuSerialField, value);
    }

    public void setVuSerialExtra(String value) {
        fields.setField(vuSerialExtraField, value);
    }

    public void setWAndK(String value) {
        fields.setField(wAndKField, value);
    }

    public void setWAndKSecond(String value) {
        fields.setField(wAndKSecondField, value);
    }
}
