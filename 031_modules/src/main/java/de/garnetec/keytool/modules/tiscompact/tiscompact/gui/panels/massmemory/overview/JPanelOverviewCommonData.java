package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.overview;

import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.common.JPanelFields;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Common data of a vehicle unit download: vehicle, downloadable period, the download activity (hidden when there was none) and the card slots.
 */
public class JPanelOverviewCommonData extends JPanelFields {

    JPanel downloadActivityDataPanel;
    JTextField vehicleIdentNumberField;
    JTextField vehicleRegNationField;
    JTextField vehicleRegNumberField;
    JTextField cardEquipmentTypeField;
    JTextField cardNumberField;
    JTextField cardNumberSuffixField;
    JTextField companyNameField;
    JTextField downloadingTimeField;
    JTextField cardSlotsStatusField;
    JTextField currentDateTimeField;
    JTextField maxDownloadablePeriodField;
    JTextField minDownloadablePeriodField;

    public JPanelOverviewCommonData(TranslationInterface translation) {
        super(translation);
        addSection("TITLE_VEHICLE_IDENTIFICATION");
        vehicleIdentNumberField = addField("VEHICLE_IDENT_NUMBER");
        vehicleRegNationField = addField("VEHICLE_REG_NATION");
        vehicleRegNumberField = addField("VEHICLE_REG_NUMBER");
        downloadActivityDataPanel = addSection("TITLE_DOWNLOAD_ACTIVITY_DATA");
        cardEquipmentTypeField = addField("CARD_EQUIPMENT_TYPE");
        cardNumberField = addField("CARD_NUMBER");
        cardNumberSuffixField = addField("CARD_NUMBER_SUFFIX");
        companyNameField = addField("COMPANY_NAME");
        downloadingTimeField = addField("DOWNLOADING_TIME");
        addSection("TITLE_OTHER");
        cardSlotsStatusField = addField("CARD_SLOTS_STATUS");
        currentDateTimeField = addField("CURRENT_DATE_TIME");
        maxDownloadablePeriodField = addField("MAX_DOWNLOADABLE_PERIOD");
        minDownloadablePeriodField = addField("MIN_DOWNLOADABLE_PERIOD");
        finish();
    }

    public void setVehicleIdentNumber(String value) {
        setTextField(vehicleIdentNumberField, value);
    }

    public void setVehicleRegNation(String value) {
        setTextField(vehicleRegNationField, value);
    }

    public void setVehicleRegNumber(String value) {
        setTextField(vehicleRegNumberField, value);
    }

    public void setCardEquipmentType(String value) {
        setTextField(cardEquipmentTypeField, value);
    }

    public void setCardNumber(String value) {
        setTextField(cardNumberField, value);
    }

    public void setCardNumberSuffix(String value) {
        setTextField(cardNumberSuffixField, value);
    }

    public void setCompanyName(String value) {
        setTextField(companyNameField, value);
    }

    public void setDownloadingTime(String value) {
        setTextField(downloadingTimeField, value);
    }

    public void setCardSlotsStatus(String value) {
        setTextField(cardSlotsStatusField, value);
    }

    public void setCurrentDateTime(String value) {
        setTextField(currentDateTimeField, value);
    }

    public void setMaxDownloadablePeriod(String value) {
        setTextField(maxDownloadablePeriodField, value);
    }

    public void setMinDownloadablePeriod(String value) {
        setTextField(minDownloadablePeriodField, value);
    }

    public void setDownloadActivityVisible(boolean visible) {
        downloadActivityDataPanel.setVisible(visible);
    }
}
