package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.overview;

import de.garnetec.keytool.gui.helper.AbstractTablePanel;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.common.JPanelFields;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The company locks of a vehicle unit as a table; below it the details of the selected lock.
 */
public class JPanelOverviewCompanyLocks extends AbstractTablePanel {

    JPanelFields fields;

    JTextField cardNumberField;
    JTextField cardNumberTrailingField;
    JTextField companyAddressField;
    JTextField companyNameField;
    JTextField lockFromField;
    JTextField lockToField;

    public JPanelOverviewCompanyLocks(TranslationInterface translation) {
        fields = new JPanelFields(translation);
        fields.addSection("TITLE_COMPANY_LOCKS");
        cardNumberField = fields.addField("CARD_NUMBER");
        cardNumberTrailingField = fields.addField("CARD_NUMBER_TRAILING");
        companyAddressField = fields.addField("COMPANY_ADDRESS");
        companyNameField = fields.addField("COMPANY_NAME");
        lockFromField = fields.addField("LOCK_FROM");
        lockToField = fields.addField("LOCK_TO");
        jScrollPane1.getViewport().add(jTable1);
        setLayout(new BorderLayout());
        add(jScrollPane1, BorderLayout.CENTER);
        add(fields, BorderLayout.SOUTH);
    }

    public void setCardNumber(String value) {
        fields.setField(cardNumberField, value);
    }

    public void setCardNumberTrailing(String value) {
        fields.setField(cardNumberTrailingField, value);
    }

    public void setCompanyAddress(String value) {
        fields.setField(companyAddressField, value);
    }

    public void setCompanyName(String value) {
        fields.setField(companyNameField, value);
    }

    public void setLockFrom(String value) {
        fields.setField(lockFromField, value);
    }

    public void setLockTo(String value) {
        fields.setField(lockToField, value);
    }
}
