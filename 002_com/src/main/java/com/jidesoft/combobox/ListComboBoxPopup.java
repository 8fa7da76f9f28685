package com.jidesoft.combobox;

import javax.swing.JComponent;

/**
 * Component of a {@link ListComboBox} that installs the combo box's key bindings and passes a
 * double click on to the combo box as a down key.
 */
public class ListComboBoxPopup extends p {

    public ListComboBoxPopup(ListComboBox form, Class expectedContentType) {
        super(form, expectedContentType);
        this.comboBox4 = form;
        a.addMouseListener(new PopupClickHandler(this, form));
    }

    /**
     * comboBox4.a(this, c) runs after super.a(c), so it acts on c as the superclass left it.
     */
    @Override
    protected void a(JComponent c) {
        super.a(c);
        comboBox4.a(this, c);
    }

    final ListComboBox comboBox4;
}
