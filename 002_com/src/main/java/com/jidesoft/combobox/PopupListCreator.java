/*
 * Popup list for a SimpleListComboBox that lets the combo box supply and configure the JList and
 * passes list selections back to it.
 */
package com.jidesoft.combobox;

import javax.swing.ComboBoxModel;
import javax.swing.JList;

import com.jidesoft.support.ItemFactory;
import com.jidesoft.support.ListUpdater;

class PopupListCreator extends PopupListBase {
    PopupListCreator(SimpleListComboBox box, ComboBoxModel model, Class<?> valueClass, ItemFactory factory, ListUpdater listUpdater, ComboBoxModel listModel) {
        super(model, valueClass, factory, listUpdater);
        this.owner = box;
        this.listModel = listModel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected JList createList(ComboBoxModel listModel) {
        // The owner may return its own list; when it returns null, the base class builds the
        // default one.
        JList list = owner.createList(listModel);
        if (!ComboPopupPanel.invalidState && list == null)
            list = super.createList(listModel);
        // The list is stored on the owner, so the combo box holds a reference to whichever list
        // the popup shows.
        owner.list = list;
        return list;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void installListListener(final JList list) {
        // Base listeners go in first; then selection changes are relayed to the combo box, and the
        // owner applies its own configuration last.
        super.installListListener(list);

        list.getSelectionModel().addListSelectionListener(new PopupListSelectionHandler(this, list));
        owner.configureList(list);
    }

    final SimpleListComboBox owner;
    final ComboBoxModel listModel;
}
