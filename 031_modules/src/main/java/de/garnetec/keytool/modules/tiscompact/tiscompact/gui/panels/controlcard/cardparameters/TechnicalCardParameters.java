package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.cardparameters;

import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.common.JPanelFields;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Technical parameters of a control card chip: chip and card identification, manufacturer and personaliser.
 */
public class TechnicalCardParameters extends JPanelFields {

    JTextField approvalNumberField;
    JTextField clockStopField;
    JTextField embedderField;
    JTextField extendedSerialNumberField;
    JTextField icIdentifierField;
    JTextField icManufacturerReferenceField;
    JTextField manufacturerCodeField;
    JTextField partTypeField;
    JTextField personaliserIdField;
    JTextField productionDateField;
    JTextField serialNumberField;

    public TechnicalCardParameters(TranslationInterface translation) {
        super(translation);
        addSection("TITLE_TECHNICAL_CARD_PARAMETERS");
        approvalNumberField = addField("APPROVAL_NUMBER");
        clockStopField = addField("CLOCK_STOP");
        embedderField = addField("EMBEDDER");
        extendedSerialNumberField = addField("EXTENDED_SERIAL_NUMBER");
        icIdentifierField = addField("IC_IDENTIFIER");
        icManufacturerReferenceField = addField("IC_MANUFACTURER_REFERENCE");
        manufacturerCodeField = addField("MANUFACTURER_CODE");
        partTypeField = addField("PART_TYPE");
        personaliserIdField = addField("PERSONALISER_ID");
        productionDateField = addField("PRODUCTION_DATE");
        serialNumberField = addField("SERIAL_NUMBER");
        finish();
    }

    public void setApprovalNumber(String value) {
        setTextField(approvalNumberField, value);
    }

    public void setClockStop(String value) {
        setTextField(clockStopField, value);
    }

    public void setEmbedder(String value) {
        setTextField(embedderField, value);
    }

    public void setExtendedSerialNumber(String value) {
        setTextField(extendedSerialNumberField, value);
    }

    public void setIcIdentifier(String value) {
        setTextField(icIdentifierField, value);
    }

    public void setIcManufacturerReference(String value) {
        setTextField(icManufacturerReferenceField, value);
    }

    public void setManufacturerCode(String value) {
        setTextField(manufacturerCodeField, value);
    }

    public void setPartType(String value) {
        setTextField(partTypeField, value);
    }

    public void setPersonaliserId(String value) {
        setTextField(personaliserIdField, value);
    }

    public void setProductionDate(String value) {
        setTextField(productionDateField, value);
    }

    public void setSerialNumber(String value) {
        setTextField(serialNumberField, value);
    }
}
