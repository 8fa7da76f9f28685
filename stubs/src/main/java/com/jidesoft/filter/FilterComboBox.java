// Stand-in for com.jidesoft.filter.FilterComboBox of 002's shrunk JIDE copy: a combo box choosing a
// filter condition (ConditionDefinition), shown by its localized name and found by typing that name;
// the chosen condition is announced as the "condition" property.
package com.jidesoft.filter;

import javax.swing.JComboBox;

public class FilterComboBox extends JComboBox {
    private ConditionDefinition condition;

    public FilterComboBox(ConditionDefinition[] conditions) {
        super(conditions);
        setRenderer(new LocalizedListCellRenderer(this));
        new LocalizedComboBoxConverter(this, this);
        addItemListener(new ItemSelectionListener(this));
        onItemSelected(getSelectedItem());
    }

    public ConditionDefinition getCondition() {
        return condition;
    }

    void onItemSelected(Object item) {
        ConditionDefinition old = condition;
        condition = item instanceof ConditionDefinition ? (ConditionDefinition) item : null;
        firePropertyChange("condition", old, condition);
    }
}
