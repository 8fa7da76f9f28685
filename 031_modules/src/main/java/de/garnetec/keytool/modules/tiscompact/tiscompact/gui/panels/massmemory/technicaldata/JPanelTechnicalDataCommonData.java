package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.technicaldata;

import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.common.JPanelFields;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Identification of a vehicle unit and of its paired motion sensor.
 */
public class JPanelTechnicalDataCommonData extends JPanelFields {

    JTextField vuApprovalNumberField;
    JTextField vuManufacturerAddressField;
    JTextField vuManufacturerCodeField;
    JTextField vuManufacturerNameField;
    JTextField vuPartNumberField;
    JTextField vuPartTypeField;
    JTextField vuSerialNumberField;
    JTextField vuSoftwareVersionField;
    JTextField vuManufacturingDateField;
    JTextField vuProductionDateField;
    JTextField vuSoftwareInstallDateField;
    JTextField sensorApprovalNumberField;
    JTextField sensorManufacturerCodeField;
    JTextField sensorPartTypeField;
    JTextField sensorSerialNumberField;
    JTextField sensorPairingDateField;
    JTextField sensorProductionDateField;


    public JPanelTechnicalDataCommonData(TranslationInterface translation) {
        super(translation);
        addSection("TITLE_VEHICLE_UNIT");
        vuApprovalNumberField = addField("VU_APPROVAL_NUMBER");
        vuManufacturerAddressField = addField("VU_MANUFACTURER_ADDRESS");
        vuManufacturerCodeField = addField("VU_MANUFACTURER_CODE");
        vuManufacturerNameField = addField("VU_MANUFACTURER_NAME");
        vuPartNumberField = addField("VU_PART_NUMBER");
        vuPartTypeField = addField("VU_PART_TYPE");
        vuSerialNumberField = addField("VU_SERIAL_NUMBER");
        vuSoftwareVersionField = addField("VU_SOFTWARE_VERSION");
        vuManufacturingDateField = addField("VU_MANUFACTURING_DATE");
        vuProductionDateField = addField("VU_PRODUCTION_DATE");
        vuSoftwareInstallDateField = addField("VU_SOFTWARE_INSTALL_DATE");
        addSection("TITLE_MOTION_SENSOR");
        sensorApprovalNumberField = addField("SENSOR_APPROVAL_NUMBER");
        sensorManufacturerCodeField = addField("SENSOR_MANUFACTURER_CODE");
        sensorPartTypeField = addField("SENSOR_PART_TYPE");
        sensorSerialNumberField = addField("SENSOR_SERIAL_NUMBER");
        sensorPairingDateField = addField("SENSOR_PAIRING_DATE");
        sensorProductionDateField = addField("SENSOR_PRODUCTION_DATE");
        finish();
    }

    public void setVuApprovalNumber(String value) {
        setTextField(vuApprovalNumberField, value);
    }

    public void setVuManufacturerAddress(String value) {
        setTextField(vuManufacturerAddressField, value);
    }

    public void setVuManufacturerCode(String value) {
        setTextField(vuManufacturerCodeField, value);
    }

    public void setVuManufacturerName(String value) {
        setTextField(vuManufacturerNameField, value);
    }

    public void setVuPartNumber(String value) {
        setTextField(vuPartNumberField, value);
    }

    public void setVuPartType(String value) {
        setTextField(vuPartTypeField, value);
    }

    public void setVuSerialNumber(String value) {
        setTextField(vuSerialNumberField, value);
    }

    public void setVuSoftwareVersion(String value) {
        setTextField(vuSoftwareVersionField, value);
    }

    public void setSensorApprovalNumber(String value) {
        setTextField(sensorApprovalNumberField, value);
    }

    public void setSensorManufacturerCode(String value) {
        setTextField(sensorManufacturerCodeField, value);
    }

    public void setSensorPartType(String value) {
        setTextField(sensorPartTypeField, value);
    }

    public void setSensorSerialNumber(String value) {
        setTextField(sensorSerialNumberField, value);
    }

    public void setVuManufacturingDate(String value) {
        setTextField(vuManufacturingDateField, value);
    }

    public void setVuProductionDate(String value) {
        setTextField(vuProductionDateField, value);
    }

    public void setVuSoftwareInstallDate(String value) {
        setTextField(vuSoftwareInstallDateField, value);
    }

    public void setSensorPairingDate(String value) {
        setTextField(sensorPairingDateField, value);
    }

    public void setSensorProductionDate(String value) {
        setTextField(sensorProductionDateField, value);
    }
}
