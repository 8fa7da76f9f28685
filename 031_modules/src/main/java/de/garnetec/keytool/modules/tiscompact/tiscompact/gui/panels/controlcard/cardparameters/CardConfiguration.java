package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.cardparameters;

import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.common.JPanelFields;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Configuration data of a control card (application identification): card type, structure version and the numbers of records it holds.
 */
public class CardConfiguration extends JPanelFields {

    JTextField activityLengthField;
    JTextField cardTypeField;
    JTextField eventsPerTypeField;
    JTextField faultsPerTypeField;
    JTextField placeRecordsField;
    JTextField structureVersionField;
    JTextField vehicleRecordsField;

    public CardConfiguration(TranslationInterface translation) {
        super(translation);
        addSection("TITLE_CARD_CONFIGURATION");
        activityLengthField = addField("ACTIVITY_LENGTH");
        cardTypeField = addField("CARD_TYPE");
        eventsPerTypeField = addField("EVENTS_PER_TYPE");
        faultsPerTypeField = addField("FAULTS_PER_TYPE");
        placeRecordsField = addField("PLACE_RECORDS");
        structureVersionField = addField("STRUCTURE_VERSION");
        vehicleRecordsField = addField("VEHICLE_RECORDS");
        finish();
    }

    public void setActivityLength(String value) {
        setTextField(activityLengthField, value);
    }

    public void setCardType(String value) {
        setTextField(cardTypeField, value);
    }

    public void setEventsPerType(String value) {
        setTextField(eventsPerTypeField, value);
    }

    public void setFaultsPerType(String value) {
        setTextField(faultsPerTypeField, value);
    }

    public void setPlaceRecords(String value) {
        setTextField(placeRecordsField, value);
    }

    public void setStructureVersion(String value) {
        setTextField(structureVersionField, value);
    }

    public void setVehicleRecords(String value) {
        setTextField(vehicleRecordsField, value);
    }
}
