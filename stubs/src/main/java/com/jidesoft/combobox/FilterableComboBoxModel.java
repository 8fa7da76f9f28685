// Stand-in for the commercial JIDE class com.jidesoft.combobox.FilterableComboBoxModel: shows only
// the items of another combo box model whose text contains the filter text (ignoring case).
package com.jidesoft.combobox;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class FilterableComboBoxModel extends AbstractListModel implements ComboBoxModel, ListDataListener {
    private final ComboBoxModel actualModel;
    private final List<Integer> indexes = new ArrayList<Integer>();
    private String filterText = "";

    public FilterableComboBoxModel(ComboBoxModel actualModel) {
        this.actualModel = actualModel;
        actualModel.addListDataListener(this);
        refilter();
    }

    public ComboBoxModel getActualModel() { return actualModel; }

    public String getFilterText() { return filterText; }

    public void setFilterText(String text) {
        filterText = text == null ? "" : text;
        refilter();
        fireContentsChanged(this, -1, -1);
    }

    private void refilter() {
        indexes.clear();
        String f = filterText.toLowerCase();
        for (int i = 0; i < actualModel.getSize(); i++) {
            Object o = actualModel.getElementAt(i);
            if (f.length() == 0 || (o != null && o.toString().toLowerCase().contains(f))) {
                indexes.add(i);
            }
        }
    }

    public int getActualIndexAt(int index) {
        return index < 0 || index >= indexes.size() ? -1 : indexes.get(index);
    }

    public int getSize() { return indexes.size(); }
    public Object getElementAt(int index) { return actualModel.getElementAt(indexes.get(index)); }
    public void setSelectedItem(Object item) { actualModel.setSelectedItem(item); }
    public Object getSelectedItem() { return actualModel.getSelectedItem(); }

    public void intervalAdded(ListDataEvent e) { refilter(); fireContentsChanged(this, -1, -1); }
    public void intervalRemoved(ListDataEvent e) { refilter(); fireContentsChanged(this, -1, -1); }
    public void contentsChanged(ListDataEvent e) { refilter(); fireContentsChanged(this, -1, -1); }
}
