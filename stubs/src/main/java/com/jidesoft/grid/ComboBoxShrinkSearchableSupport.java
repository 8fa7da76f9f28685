// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.ComboBoxShrinkSearchableSupport:
// while the user types into a combo box's Searchable, its list shrinks to the matching items. The
// combo box model is wrapped in a FilterableComboBoxModel (again whenever the model is replaced).
package com.jidesoft.grid;

import com.jidesoft.combobox.FilterableComboBoxModel;
import com.jidesoft.swing.Searchable;
import com.jidesoft.swing.event.SearchableEvent;
import com.jidesoft.swing.event.SearchableListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class ComboBoxShrinkSearchableSupport implements SearchableListener, PropertyChangeListener {
    private final Searchable searchable;
    private final JComboBox comboBox;

    public ComboBoxShrinkSearchableSupport(Searchable searchable) {
        this.searchable = searchable;
        this.comboBox = (JComboBox) searchable.getComponent();
        wrap(comboBox.getModel());
        searchable.addSearchableListener(this);
        comboBox.addPropertyChangeListener("model", this);
    }

    public Searchable getSearchable() { return searchable; }

    private void wrap(ComboBoxModel model) {
        if (!(model instanceof FilterableComboBoxModel)) {
            comboBox.setModel(new FilterableComboBoxModel(model));
        }
    }

    public void propertyChange(PropertyChangeEvent e) {
        wrap(comboBox.getModel());
    }

    public void searchableEventFired(SearchableEvent e) {
        if (comboBox.getModel() instanceof FilterableComboBoxModel) {
            FilterableComboBoxModel m = (FilterableComboBoxModel) comboBox.getModel();
            if (e.getID() == SearchableEvent.SEARCHABLE_CHANGE) {
                m.setFilterText(e.getSearchingText());
            } else if (e.getID() == SearchableEvent.SEARCHABLE_END) {
                m.setFilterText("");
            }
        }
    }
}
