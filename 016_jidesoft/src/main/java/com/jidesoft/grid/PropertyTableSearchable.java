/*
 * Searches a property table: when the main search index is 0 the elements are the model's
 * properties, recursive or not as isRecursive says, matched by display name; any other index falls
 * back to the tree table search. A component that is not a PropertyTable, or a null model, yields
 * no elements.
 */
package com.jidesoft.grid;

import java.util.List;

import javax.swing.JTable;

/**
 * An extension to the TreeTableSearchable class for the PropertyTable.
 */
public class PropertyTableSearchable extends TreeTableSearchable {

    /**
     * Constructs a default PropertyTableSearchable instance with a reference to the PropertyTable that this searchable
     * will search.
     *
     * @param table - reference to the PropertyTable
     */
    public PropertyTableSearchable(JTable table) {
        super(table);
    }

    @Override
    protected int getElementCount() {
        if (!(component instanceof PropertyTable)) return 0;
        if (getMainIndex() != 0) {
            return super.getElementCount();
        }
        PropertyTableModel model = ((PropertyTable) component).getPropertyTableModel();
        if (model == null)
            return 0;
        return model.getProperties(isRecursive()).size();
    }

    @Override
    protected Object getElementAt(int index) {
        if (!(component instanceof PropertyTable)) return null;

        if (getMainIndex() != 0) {
            return super.getElementAt(index);
        }

        PropertyTableModel model = ((PropertyTable) component).getPropertyTableModel();
        if (model == null)
            return null;

        // The property list is fetched again on every call, so each lookup reflects the model's
        // current properties.
        List list = model.getProperties(isRecursive());

        // Indexes below 0 or past the end give null instead of throwing.
        if (index < 0)
            return null;

        if (index < list.size()) {
            return list.get(index);
        }
        else {
            return null;
        }
    }

    @Override
    protected String getSearchText(Object elementAt) {
        if (!(elementAt instanceof Property)) return super.getSearchText(elementAt);
        return ((Property) elementAt).getDisplayName();
    }
}
