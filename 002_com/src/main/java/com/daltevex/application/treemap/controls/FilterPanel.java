package com.daltevex.application.treemap.controls;

import com.daltevex.layout.ColumnLayout;
import com.daltevex.layout.MinimumSizeConstraint;
import com.daltevex.layout.PreferredSizeConstraint;
import com.daltevex.render.AbstractHull;
import com.daltevex.render.TreeDataModel;
import com.daltevex.render.Variable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

class FilterPanel extends JPanel {

    final List panels = new ArrayList();
    private TreeDataModel dataModel;

    public FilterPanel() {
        super();
        setLayout(new ColumnLayout());
    }

    /**
     * Creates one filter panel per column. Range panels need both bounds, otherwise the column
     * falls through to the category or null branch. A listener is added on every call.
     */
    public void rebuild(TreeDataModel dataModel1) {
        this.dataModel = dataModel1;
        removeAll();
        panels.clear();
        for (int column = 0; column < dataModel1.getTableModel().getColumnCount(); column++) {
            Variable variable = dataModel1.getVariable(column);
            ValueFilterPanel valuePanel;
            if (variable.isContinuous() && dataModel1.getMaximum(variable) != null && dataModel1.getMinimum(variable) != null) {
                valuePanel = new RangeFilterPanel(this, dataModel1, variable, column);
                add(valuePanel, new MinimumSizeConstraint(0, 0, 6, 0));
                panels.add(valuePanel);
            } else if (!variable.isDerived() && !variable.isOrdinal() && Comparable.class.isAssignableFrom(variable.getType()) && !com.c.a.a.e.class.isAssignableFrom(variable.getType())) {
                valuePanel = new CategoryFilterPanel(this, variable);
                add(valuePanel, new PreferredSizeConstraint(0, 0, 6, 0));
                panels.add(valuePanel);
            } else {
                // Keeps the list aligned with the column indices
                panels.add(null);
            }
        }
        dataModel1.addDataModelListener(new FilterChangeListener2(this, dataModel1));
        applyFilters();
    }

    /**
     * Index i in the list must match the table column index. Nodes with a negative row index are
     * skipped because they have no table row.
     */
    public void applyFilters() {
        if (dataModel == null || dataModel.getRoot() == null) {
            return;
        }
        for (int i = 0; i < panels.size(); i++) {
            ValueFilterPanel panel = (ValueFilterPanel) panels.get(i);
            if (panel != null) {
                for (AbstractHull node : (Iterable<AbstractHull>) dataModel.getDescendants((AbstractHull) dataModel.getRoot())) {
                    if (node.getRowIndex() >= 0) {
                        Boolean value = panel.evaluate(dataModel.getTableModel().getValueAt(node.getRowIndex(), i));
                        if (value != null) {
                            dataModel.getFilter().setFiltered(node, value, panel);
                        }
                    }
                }
            }
        }
    }

}
