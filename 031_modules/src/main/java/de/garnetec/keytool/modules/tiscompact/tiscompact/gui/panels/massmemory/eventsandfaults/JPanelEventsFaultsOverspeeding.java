package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.eventsandfaults;

import de.garnetec.keytool.gui.helper.AbstractTablePanel;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.common.JPanelFields;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The overspeeding events of a vehicle unit as a table; below it the details of the selected event and the overspeed control data.
 */
public class JPanelEventsFaultsOverspeeding extends AbstractTablePanel {

    JPanelFields fields;

    JTextField averageSpeedValueField;
    JTextField cardNumberField;
    JTextField cardNumberEndField;
    JTextField firstOverspeedField;
    JTextField lastOverspeedField;
    JTextField maxSpeedValueField;
    JTextField numberOfOverspeedsField;

    public JPanelEventsFaultsOverspeeding(TranslationInterface translation) {
        fields = new JPanelFields(translation);
        fields.addSection("TITLE_OVERSPEEDING");
        averageSpeedValueField = fields.addField("AVERAGE_SPEED_VALUE");
        cardNumberField = fields.addField("CARD_NUMBER");
        cardNumberEndField = fields.addField("CARD_NUMBER_END");
        firstOverspeedField = fields.addField("FIRST_OVERSPEED");
        lastOverspeedField = fields.addField("LAST_OVERSPEED");
        maxSpeedValueField = fields.addField("MAX_SPEED_VALUE");
        numberOfOverspeedsField = fields.addField("NUMBER_OF_OVERSPEEDS");
        jScrollPane1.getViewport().add(jTable1);
        setLayout(new BorderLayout());
        add(jScrollPane1, BorderLayout.CENTER);
        add(fields, BorderLayout.SOUTH);
    }

    public void setAverageSpeedValue(String value) {
        fields.setField(averageSpeedValueField, value);
    }

    public void setCardNumber(String value) {
        fields.setField(cardNumberField, value);
    }

    public void setCardNumberEnd(String value) {
        fields.setField(cardNumberEndField, value);
    }

    public void setFirstOverspeed(String value) {
        fields.setField(firstOverspeedField, value);
    }

    public void setLastOverspeed(String value) {
        fields.setField(lastOverspeedField, value);
    }

    public void setMaxSpeedValue(String value) {
        fields.setField(maxSpeedValueField, value);
    }

    public void setNumberOfOverspeeds(String value) {
        fields.setField(numberOfOverspeedsField, value);
    }
}
