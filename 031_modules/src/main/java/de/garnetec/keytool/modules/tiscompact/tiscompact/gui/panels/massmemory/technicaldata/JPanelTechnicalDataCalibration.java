package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.technicaldata;

import de.garnetec.keytool.gui.helper.AbstractTablePanel;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.common.JPanelFields;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The calibrations of a vehicle unit as a table; below it the details of the selected calibration.
 */
public class JPanelTechnicalDataCalibration extends AbstractTablePanel {

    JPanelFields fields;

    JTextField authorisedSpeedField;
    JTextField cardExpiryField;
    JTextField cardNumberField;
    JTextField lValueField;
    JTextField newOdometerField;
    JTextField newTimeField;
    JTextField nextCalibrationDateField;
    JTextField oldOdometerField;
    JTextField oldTimeField;
    JTextField purposeField;
    JTextField tyreSizeField;
    JTextField vehicleIdentField;
    JTextField vehicleRegField;
    JTextField vehicleRegExtraField;
    JTextField wAndKField;
    JTextField wAndKExtraField;
    JTextField workshopAddressField;
    JTextField workshopNameField;

    public JPanelTechnicalDataCalibration(TranslationInterface translation) {
        fields = new JPanelFields(translation);
        fields.addSection("TITLE_CALIBRATION");
        authorisedSpeedField = fields.addField("AUTHORISED_SPEED");
        cardExpiryField = fields.addField("CARD_EXPIRY");
        cardNumberField = fields.addField("CARD_NUMBER");
        lValueField = fields.addField("LVALUE");
        newOdometerField = fields.addField("NEW_ODOMETER");
        newTimeField = fields.addField("NEW_TIME");
        nextCalibrationDateField = fields.addField("NEXT_CALIBRATION_DATE");
        oldOdometerField = fields.addField("OLD_ODOMETER");
        oldTimeField = fields.addField("OLD_TIME");
        purposeField = fields.addField("PURPOSE");
        tyreSizeField = fields.addField("TYRE_SIZE");
        vehicleIdentField = fields.addField("VEHICLE_IDENT");
        vehicleRegField = fields.addField("VEHICLE_REG");
        vehicleRegExtraField = fields.addField("VEHICLE_REG_EXTRA");
        wAndKField = fields.addField("WAND_K");
        wAndKExtraField = fields.addField("WAND_KEXTRA");
        workshopAddressField = fields.addField("WORKSHOP_ADDRESS");
        workshopNameField = fields.addField("WORKSHOP_NAME");
        jScrollPane1.getViewport().add(jTable1);
        setLayout(new BorderLayout());
        add(jScrollPane1, BorderLayout.CENTER);
        add(fields, BorderLayout.SOUTH);
    }

    public void setAuthorisedSpeed(String value) {
        fields.setField(authorisedSpeedField, value);
    }

    public void setCardExpiry(String value) {
        fields.setField(cardExpiryField, value);
    }

    public void setCardNumber(String value) {
        fields.setField(cardNumberField, value);
    }

    public void setLValue(String value) {
        fields.setField(lValueField, value);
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

    public void setTyreSize(String value) {
        fields.setField(tyreSizeField, value);
    }

    public void setVehicleIdent(String value) {
        fields.setField(vehicleIdentField, value);
    }

    public void setVehicleReg(String value) {
        fields.setField(vehicleRegField, value);
    }

    public void setVehicleRegExtra(String value) {
        fields.setField(vehicleRegExtraField, value);
    }

    public void setWAndK(String value) {
        fields.setField(wAndKField, value);
    }

    public void setWAndKExtra(String value) {
        fields.setField(wAndKExtraField, value);
    }

    public void setWorkshopAddress(String value) {
        fields.setField(workshopAddressField, value);
    }

    public void setWorkshopName(String value) {
        fields.setField(workshopNameField, value);
    }
}
