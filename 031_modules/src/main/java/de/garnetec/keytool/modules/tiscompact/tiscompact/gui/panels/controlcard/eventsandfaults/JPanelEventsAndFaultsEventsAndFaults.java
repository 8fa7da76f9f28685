package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.eventsandfaults;

import de.garnetec.keytool.gui.helper.AbstractTablePanel;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.common.JPanelFields;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Events or faults of a card as a table; below it the vehicle (registration number and nation) of the selected record.
 */
public class JPanelEventsAndFaultsEventsAndFaults extends AbstractTablePanel {

    JPanelFields fields;

    JTextField firstTextField;
    JTextField secondTextField;

    public JPanelEventsAndFaultsEventsAndFaults(TranslationInterface translation) {
        fields = new JPanelFields(translation);
        fields.addSection("TITLE_VEHICLE_REGISTRATION");
        firstTextField = fields.addField("FIRST_TEXT");
        secondTextField = fields.addField("SECOND_TEXT");
        jScrollPane1.getViewport().add(jTable1);
        setLayout(new BorderLayout());
        add(jScrollPane1, BorderLayout.CENTER);
        add(fields, BorderLayout.SOUTH);
    }

    public void setFirstTextField(String value) {
        fields.setField(firstTextField, value);
    }

    public void setSecondTextField(String value) {
        fields.setField(secondTextField, value);
    }
}
