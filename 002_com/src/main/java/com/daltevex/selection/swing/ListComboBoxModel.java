package com.daltevex.selection.swing;

import com.daltevex.selection.MutableSingleSelectionModel;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;

import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * A combo box model over a fixed list of choices whose selected item is the item of a single
 * selection model: choosing in the combo box toggles the selection model, and a change of the
 * selection model shows in the combo box.
 */
public class ListComboBoxModel extends AbstractListModel implements ComboBoxModel {
    private final MutableSingleSelectionModel selectionModel;
    private final List choices;

    public ListComboBoxModel(final MutableSingleSelectionModel selectionModel, final List choices) {
        this.selectionModel = selectionModel;
        this.choices = choices;
        selectionModel.addListener(new SelectionListener() {
            public void selectionChanged(SelectionEvent event) {
                fireContentsChanged(ListComboBoxModel.this, -1, -1);
            }
        });
    }

    public int getSize() {
        return choices.size();
    }

    public Object getElementAt(int index) {
        return choices.get(index);
    }

    public Object getSelectedItem() {
        return selectionModel.getSelectedItem();
    }

    public void setSelectedItem(Object item) {
        selectionModel.toggle(item);
    }
}
