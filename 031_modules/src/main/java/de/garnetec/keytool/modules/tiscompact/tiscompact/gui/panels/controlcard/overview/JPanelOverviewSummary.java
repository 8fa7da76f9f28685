package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.overview;

import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.common.JPanelFields;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Summary of a card: identification, workshop (workshop cards only), last card download and the last vehicle used.
 */
public class JPanelOverviewSummary extends JPanelFields {

    JPanel workshopPanel;
    JPanel lastCardDownloadPanel;
    JPanel vehicleUsedPanel;
    JTextField cardExpiryDateField;
    JTextField cardIssueDateField;
    JTextField cardIssuingAuthorityNameField;
    JTextField cardIssuingStateField;
    JTextField cardNumberField;
    JTextField cardValidityDateField;
    JTextField cardholderBirthdayField;
    JTextField cardholderNameField;
    JTextField preferredLanguageField;
    JTextField workshopAddressField;
    JTextField workshopNameField;
    JTextField lastCardDownloadField;
    JTextField odometerBeginField;
    JTextField odometerEndField;
    JTextField vehicleFirstUseField;
    JTextField vehicleLastUseField;
    JTextField vehicleRegistrationNationField;
    JTextField vehicleRegistrationNumberField;
    JTextField vuDataBlockCounterField;

    public JPanelOverviewSummary(TranslationInterface translation) {
        super(translation);
        addSection("TITLE_CARD_IDENTIFICATION");
        cardExpiryDateField = addField("CARD_EXPIRY_DATE");
        cardIssueDateField = addField("CARD_ISSUE_DATE");
        cardIssuingAuthorityNameField = addField("CARD_ISSUING_AUTHORITY_NAME");
        cardIssuingStateField = addField("CARD_ISSUING_STATE");
        cardNumberField = addField("CARD_NUMBER");
        cardValidityDateField = addField("CARD_VALIDITY_DATE");
        cardholderBirthdayField = addField("CARDHOLDER_BIRTHDAY");
        cardholderNameField = addField("CARDHOLDER_NAME");
        preferredLanguageField = addField("PREFERRED_LANGUAGE");
        workshopPanel = addSection("TITLE_WORKSHOP");
        workshopAddressField = addField("WORKSHOP_ADDRESS");
        workshopNameField = addField("WORKSHOP_NAME");
        lastCardDownloadPanel = addSection("TITLE_LAST_CARD_DOWNLOAD");
        lastCardDownloadField = addField("LAST_CARD_DOWNLOAD");
        vehicleUsedPanel = addSection("TITLE_VEHICLE_USED");
        odometerBeginField = addField("ODOMETER_BEGIN");
        odometerEndField = addField("ODOMETER_END");
        vehicleFirstUseField = addField("VEHICLE_FIRST_USE");
        vehicleLastUseField = addField("VEHICLE_LAST_USE");
        vehicleRegistrationNationField = addField("VEHICLE_REGISTRATION_NATION");
        vehicleRegistrationNumberField = addField("VEHICLE_REGISTRATION_NUMBER");
        vuDataBlockCounterField = addField("VU_DATA_BLOCK_COUNTER");
        finish();
    }

    public void setCardExpiryDate(String value) {
        setTextField(cardExpiryDateField, value);
    }

    public void setCardIssueDate(String value) {
        setTextField(cardIssueDateField, value);
    }

    public void setCardIssuingAuthorityName(String value) {
        setTextField(cardIssuingAuthorityNameField, value);
    }

    public void setCardIssuingState(String value) {
        setTextField(cardIssuingStateField, value);
    }

    public void setCardNumber(String value) {
        setTextField(cardNumberField, value);
    }

    public void setCardValidityDate(String value) {
        setTextField(cardValidityDateField, value);
    }

    public void setCardholderBirthday(String value) {
        setTextField(cardholderBirthdayField, value);
    }

    public void setCardholderName(String value) {
        setTextField(cardholderNameField, value);
    }

    public void setPreferredLanguage(String value) {
        setTextField(preferredLanguageField, value);
    }

    public void setWorkshopAddress(String value) {
        setTextField(workshopAddressField, value);
    }

    public void setWorkshopName(String value) {
        setTextField(workshopNameField, value);
    }

    public void setLastCardDownload(String value) {
        setTextField(lastCardDownloadField, value);
    }

    public void setOdometerBegin(String value) {
        setTextField(odometerBeginField, value);
    }

    public void setOdometerEnd(String value) {
        setTextField(odometerEndField, value);
    }

    public void setVehicleFirstUse(String value) {
        setTextField(vehicleFirstUseField, value);
    }

    public void setVehicleLastUse(String value) {
        setTextField(vehicleLastUseField, value);
    }

    public void setVehicleRegistrationNation(String value) {
        setTextField(vehicleRegistrationNationField, value);
    }

    public void setVehicleRegistrationNumber(String value) {
        setTextField(vehicleRegistrationNumberField, value);
    }

    public void setVuDataBlockCounter(String value) {
        setTextField(vuDataBlockCounterField, value);
    }

    public void setWorkshopCard(boolean visible) {
        workshopPanel.setVisible(visible);
    }

    public void setLastCardDownloadAvailable(boolean visible) {
        lastCardDownloadPanel.setVisible(visible);
    }

    public void setVehicleUsedAvailable(boolean visible) {
        vehicleUsedPanel.setVisible(visible);
    }
}
