/*
 * Builds the filter panels for a tree model: a range slider for colorable columns with known
 * bounds, a value list for other comparable non-sizable columns, and nothing for the rest.
 * applyFilters runs every filter over every leaf and reports each verdict to the column model. The
 * FilterChangeListener2 added in rebuild calls applyFilters again when the tree structure changes.
 */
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

    /**
     * Index i holds the filter for source column i, or null when that column has no filter.
     * applyFilters and FilterChangeListener2 depend on this alignment.
     */
    final List panels = new ArrayList();
    private TreeDataModel dataModel;

    public FilterPanel() {
        super();
        setLayout(new ColumnLayout());
    }

    public void rebuild(TreeDataModel dataModel1) {
        this.dataModel = dataModel1;
        removeAll();
        panels.clear();
        for (int column = 0; column < dataModel1.getTableModel().getColumnCount(); column++) {
            Variable variable = dataModel1.getVariable(column);
            ValueFilterPanel valuePanel;
            // A range slider needs both bounds, so a colorable column with a missing bound falls
            // through to the later checks.
            if (variable.isColorable() && dataModel1.getMaxValue(variable) != null && dataModel1.getMinValue(variable) != null) {
                valuePanel = new RangeSliderPanel(this, dataModel1, variable, column);
                add(valuePanel, new MinimumSizeConstraint(0, 0, 6, 0));
                panels.add(valuePanel);
            } else if (!variable.isSizable() && Comparable.class.isAssignableFrom(variable.getType()) && !com.vividsolutions.jts.geom.Geometry.class.isAssignableFrom(variable.getType())) {
                valuePanel = new ValueListFilterPanel(this, variable);
                add(valuePanel, new PreferredSizeConstraint(0, 0, 6, 0));
                panels.add(valuePanel);
            } else {
                // Keeps the list aligned with the column indices
                panels.add(null);
            }
        }
        dataModel1.addListener(new FilterChangeListener2(this, dataModel1));
        applyFilters();
    }

    public void applyFilters() {
        // Does nothing until rebuild has stored a model and the model has a root.
        if (dataModel == null || dataModel.getRoot() == null) {
            return;
        }
        for (int i = 0; i < panels.size(); i++) {
            ValueFilterPanel panel = (ValueFilterPanel) panels.get(i);
            if (panel != null) {
                for (AbstractHull node : (Iterable<AbstractHull>) dataModel.getLeaves(dataModel.getRoot())) {
                    // Leaves with a negative index have no source row and are skipped.
                    if (node.getIndex() >= 0) {
                        Boolean value = panel.evaluate(dataModel.getTableModel().getValueAt(node.getIndex(), i));
                        // A null verdict leaves the node's entry in the column model unchanged.
                        if (value != null) {
                            dataModel.getColumnModel().update(node, value, panel);
                        }
                    }
                }
            }
        }
    }

}
