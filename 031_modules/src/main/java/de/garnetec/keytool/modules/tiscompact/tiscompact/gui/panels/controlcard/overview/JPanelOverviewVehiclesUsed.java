package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.overview;

import de.garnetec.keytool.gui.helper.AbstractTablePanel;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.common.JPanelFields;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The vehicles used with a card as a table; below it the details of the selected vehicle.
 */
public class JPanelOverviewVehiclesUsed extends AbstractTablePanel {

    JPanelFields fields;

    JTextField dataBlockCounterField;
    JTextField firstUseField;
    JTextField lastUseField;
    JTextField odometerBeginField;
    JTextField odometerEndField;
    JTextField regNumberField;
    JTextField regNumberSuffixField;

    public JPanelOverviewVehiclesUsed(TranslationInterface translation) {
        fields = new JPanelFields(translation);
        fields.addSection("TITLE_VEHICLE_USED");
        dataBlockCounterField = fields.addField("DATA_BLOCK_COUNTER");
        firstUseField = fields.addField("FIRST_USE");
        lastUseField = fields.addField("LAST_USE");
        odometerBeginField = fields.addField("ODOMETER_BEGIN");
        odometerEndField = fields.addField("ODOMETER_END");
        regNumberField = fields.addField("REG_NUMBER");
        regNumberSuffixField = fields.addField("REG_NUMBER_SUFFIX");
        jScrollPane1.getViewport().add(jTable1);
        setLayout(new BorderLayout());
        add(jScrollPane1, BorderLayout.CENTER);
        add(fields, BorderLayout.SOUTH);
    }

    public void setDataBlockCounter(String value) {
        fields.setField(dataBlockCounterField, value);
    }

    public void setFirstUse(String value) {
        fields.setField(firstUseField, value);
    }

    public void setLastUse(String value) {
        fields.setField(lastUseField, value);
    }

    public void setOdometerBegin(String value) {
        fields.setField(odometerBeginField, value);
    }

    public void setOdometerEnd(String value) {
        fields.setField(odometerEndField, value);
    }

    public void setRegNumber(String value) {
        fields.setField(regNumberField, value);
    }

    public void setRegNumberSuffix(String value) {
        fields.setField(regNumberSuffixField, value);
    }
}
