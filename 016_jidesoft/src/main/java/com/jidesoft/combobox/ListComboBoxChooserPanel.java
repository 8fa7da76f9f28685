/*
 * Chooser panel that lets a ListComboBox supply and configure the JList shown in its popup.
 * createList uses the combo box's createList result and falls back to the default panel list only
 * when that result is null. setupList copies the combo box alignment, runs the default setup,
 * attaches a ListSelectionHandler, and then lets the combo box adjust the list.
 */
package com.jidesoft.combobox;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import javax.swing.ComboBoxModel;
import javax.swing.JList;

class ListComboBoxChooserPanel extends ListChooserPanel {
    /**
     * Model that ListSelectionHandler reads by selected index.
     */
    final ComboBoxModel dataModel;
    final ListComboBox comboBox;

    ListComboBoxChooserPanel(ListComboBox listcombobox,  ComboBoxModel   comboboxmodel,
                             Class class1, ObjectConverter objectconverter, ConverterContext convertercontext, ComboBoxModel comboboxmodel1) {
        // assigned before the super call because the super constructor already calls createList/setupList
        comboBox = listcombobox;
        dataModel = comboboxmodel1;
        super(comboboxmodel, class1, objectconverter, convertercontext);
    }

    protected JList createList( ComboBoxModel   comboboxmodel) {
        JList jlist = comboBox.createList(comboboxmodel);
        if (jlist == null)
            return super.createList(comboboxmodel);
        else
            return jlist;
    }

    protected void setupList(JList jlist) {
        setHorizontalAlignment(comboBox.getHorizontalAlignment());
        setVerticalAlignment(comboBox.getVerticalAlignment());
        super.setupList(jlist);
        jlist.getSelectionModel().addListSelectionListener(new ListSelectionHandler(this, jlist));
        comboBox.setupList(jlist);
    }

}
