package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.eventsandfaults;

import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.common.JPanelFields;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The last event and the last fault recorded on a card; each section is hidden when there is none.
 */
public class JPanelEventsAndFaultsSummary extends JPanelFields {

    JPanel lastEventPanel;
    JPanel lastFaultPanel;
    JTextField lastEventEndField;
    JTextField lastEventExtraField;
    JTextField lastEventPurposeField;
    JTextField lastEventRegField;
    JTextField lastEventStartField;
    JTextField lastFaultEndField;
    JTextField lastFaultExtraField;
    JTextField lastFaultPurposeField;
    JTextField lastFaultRegField;
    JTextField lastFaultStartField;

    public JPanelEventsAndFaultsSummary(TranslationInterface translation) {
        super(translation);
        lastEventPanel = addSection("TITLE_LAST_EVENT");
        lastEventEndField = addField("LAST_EVENT_END");
        lastEventExtraField = addField("LAST_EVENT_EXTRA");
        lastEventPurposeField = addField("LAST_EVENT_PURPOSE");
        lastEventRegField = addField("LAST_EVENT_REG");
        lastEventStartField = addField("LAST_EVENT_START");
        lastFaultPanel = addSection("TITLE_LAST_FAULT");
        lastFaultEndField = addField("LAST_FAULT_END");
        lastFaultExtraField = addField("LAST_FAULT_EXTRA");
        lastFaultPurposeField = addField("LAST_FAULT_PURPOSE");
        lastFaultRegField = addField("LAST_FAULT_REG");
        lastFaultStartField = addField("LAST_FAULT_START");
        finish();
    }

    public void setLastEventEndField(String value) {
        setTextField(lastEventEndField, value);
    }

    public void setLastEventExtraField(String value) {
        setTextField(lastEventExtraField, value);
    }

    public void setLastEventPurposeField(String value) {
        setTextField(lastEventPurposeField, value);
    }

    public void setLastEventRegField(String value) {
        setTextField(lastEventRegField, value);
    }

    public void setLastEventStartField(String value) {
        setTextField(lastEventStartField, value);
    }

    public void setLastFaultEndField(String value) {
        setTextField(lastFaultEndField, value);
    }

    public void setLastFaultExtraField(String value) {
        setTextField(lastFaultExtraField, value);
    }

    public void setLastFaultPurposeField(String value) {
        setTextField(lastFaultPurposeField, value);
    }

    public void setLastFaultRegField(String value) {
        setTextField(lastFaultRegField, value);
    }

    public void setLastFaultStartField(String value) {
        setTextField(lastFaultStartField, value);
    }

    public void setLastEventVisible(boolean visible) {
        lastEventPanel.setVisible(visible);
    }

    public void setLastFaultVisible(boolean visible) {
        lastFaultPanel.setVisible(visible);
    }
}
