package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.eventsandfaults;

import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.common.JPanelFields;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The latest event, the latest fault and the overspeed control of a vehicle unit; each section is hidden when there is no data for it.
 */
public class JPanelEventsFaultsSummary extends JPanelFields {

    JPanel lastEventPanel;
    JPanel lastFaultPanel;
    JPanel overspeedControlPanel;
    JTextField beginTimeField;
    JTextField descriptionField;
    JTextField endTimeField;
    JTextField eventPurposeField;
    JTextField slot1BeginDetailField;
    JTextField slot1BeginNumberField;
    JTextField slot1EndDetailField;
    JTextField slot1EndNumberField;
    JTextField slot2BeginDetailField;
    JTextField slot2BeginNumberField;
    JTextField slot2EndDetailField;
    JTextField slot2EndNumberField;
    JTextField faultBeginTimeField;
    JTextField faultDescriptionField;
    JTextField faultEndTimeField;
    JTextField faultPurposeField;
    JTextField faultSlot1BeginDetailField;
    JTextField faultSlot1BeginNumberField;
    JTextField faultSlot1EndDetailField;
    JTextField faultSlot1EndNumberField;
    JTextField faultSlot2BeginDetailField;
    JTextField faultSlot2BeginNumberField;
    JTextField faultSlot2EndDetailField;
    JTextField faultSlot2EndNumberField;
    JTextField firstOverspeedSinceField;
    JTextField overspeedControlField;

    public JPanelEventsFaultsSummary(TranslationInterface translation) {
        super(translation);
        lastEventPanel = addSection("TITLE_LAST_EVENT");
        beginTimeField = addField("BEGIN_TIME");
        descriptionField = addField("DESCRIPTION");
        endTimeField = addField("END_TIME");
        eventPurposeField = addField("EVENT_PURPOSE");
        slot1BeginDetailField = addField("SLOT1_BEGIN_DETAIL");
        slot1BeginNumberField = addField("SLOT1_BEGIN_NUMBER");
        slot1EndDetailField = addField("SLOT1_END_DETAIL");
        slot1EndNumberField = addField("SLOT1_END_NUMBER");
        slot2BeginDetailField = addField("SLOT2_BEGIN_DETAIL");
        slot2BeginNumberField = addField("SLOT2_BEGIN_NUMBER");
        slot2EndDetailField = addField("SLOT2_END_DETAIL");
        slot2EndNumberField = addField("SLOT2_END_NUMBER");
        lastFaultPanel = addSection("TITLE_LAST_FAULT");
        faultBeginTimeField = addField("FAULT_BEGIN_TIME");
        faultDescriptionField = addField("FAULT_DESCRIPTION");
        faultEndTimeField = addField("FAULT_END_TIME");
        faultPurposeField = addField("FAULT_PURPOSE");
        faultSlot1BeginDetailField = addField("FAULT_SLOT1_BEGIN_DETAIL");
        faultSlot1BeginNumberField = addField("FAULT_SLOT1_BEGIN_NUMBER");
        faultSlot1EndDetailField = addField("FAULT_SLOT1_END_DETAIL");
        faultSlot1EndNumberField = addField("FAULT_SLOT1_END_NUMBER");
        faultSlot2BeginDetailField = addField("FAULT_SLOT2_BEGIN_DETAIL");
        faultSlot2BeginNumberField = addField("FAULT_SLOT2_BEGIN_NUMBER");
        faultSlot2EndDetailField = addField("FAULT_SLOT2_END_DETAIL");
        faultSlot2EndNumberField = addField("FAULT_SLOT2_END_NUMBER");
        overspeedControlPanel = addSection("TITLE_OVERSPEED_CONTROL");
        firstOverspeedSinceField = addField("FIRST_OVERSPEED_SINCE");
        overspeedControlField = addField("OVERSPEED_CONTROL");
        finish();
    }

    public void setBeginTimeField(String value) {
        setTextField(beginTimeField, value);
    }

    public void setDescriptionField(String value) {
        setTextField(descriptionField, value);
    }

    public void setEndTimeField(String value) {
        setTextField(endTimeField, value);
    }

    public void setEventPurposeField(String value) {
        setTextField(eventPurposeField, value);
    }

    public void setSlot1BeginDetailField(String value) {
        setTextField(slot1BeginDetailField, value);
    }

    public void setSlot1BeginNumberField(String value) {
        setTextField(slot1BeginNumberField, value);
    }

    public void setSlot1EndDetailField(String value) {
        setTextField(slot1EndDetailField, value);
    }

    public void setSlot1EndNumberField(String value) {
        setTextField(slot1EndNumberField, value);
    }

    public void setSlot2BeginDetailField(String value) {
        setTextField(slot2BeginDetailField, value);
    }

    public void setSlot2BeginNumberField(String value) {
        setTextField(slot2BeginNumberField, value);
    }

    public void setSlot2EndDetailField(String value) {
        setTextField(slot2EndDetailField, value);
    }

    public void setSlot2EndNumberField(String value) {
        setTextField(slot2EndNumberField, value);
    }

    public void setFaultBeginTimeField(String value) {
        setTextField(faultBeginTimeField, value);
    }

    public void setFaultDescriptionField(String value) {
        setTextField(faultDescriptionField, value);
    }

    public void setFaultEndTimeField(String value) {
        setTextField(faultEndTimeField, value);
    }

    public void setFaultPurposeField(String value) {
        setTextField(faultPurposeField, value);
    }

    public void setFaultSlot1BeginDetailField(String value) {
        setTextField(faultSlot1BeginDetailField, value);
    }

    public void setFaultSlot1BeginNumberField(String value) {
        setTextField(faultSlot1BeginNumberField, value);
    }

    public void setFaultSlot1EndDetailField(String value) {
        setTextField(faultSlot1EndDetailField, value);
    }

    public void setFaultSlot1EndNumberField(String value) {
        setTextField(faultSlot1EndNumberField, value);
    }

    public void setFaultSlot2BeginDetailField(String value) {
        setTextField(faultSlot2BeginDetailField, value);
    }

    public void setFaultSlot2BeginNumberField(String value) {
        setTextField(faultSlot2BeginNumberField, value);
    }

    public void setFaultSlot2EndDetailField(String value) {
        setTextField(faultSlot2EndDetailField, value);
    }

    public void setFaultSlot2EndNumberField(String value) {
        setTextField(faultSlot2EndNumberField, value);
    }

    public void setFirstOverspeedSinceField(String value) {
        setTextField(firstOverspeedSinceField, value);
    }

    public void setOverspeedControlField(String value) {
        setTextField(overspeedControlField, value);
    }

    public void setLastEventPanelVisible(boolean visible) {
        lastEventPanel.setVisible(visible);
    }

    public void setLastFaultPanelVisible(boolean visible) {
        lastFaultPanel.setVisible(visible);
    }

    public void setOverspeedPanelVisible(boolean visible) {
        overspeedControlPanel.setVisible(visible);
    }
}
