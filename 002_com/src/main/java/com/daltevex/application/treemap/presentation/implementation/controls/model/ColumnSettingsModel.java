/*
 * Holds the two axis column choices for a TreeDataModel. Each axis has a single-selection model
 * and a combo model that lists the data model's columns through its own filter. The constructor
 * preselects the first two numeric columns. The remaining getters forward to the TreeDataModel,
 * several under different names: getDataSelection returns its layout, and getGroupFilter returns
 * its sort model.
 */
package com.daltevex.application.treemap.presentation.implementation.controls.model;

import com.daltevex.event.MultiMapModel;
import com.daltevex.render.BlankItem;
import com.daltevex.render.TreeDataModel;
import com.daltevex.render.Variable;
import com.daltevex.ui.label.TableColumnComboModel;
import com.daltevex.aggregation.SettingsModel;
import com.daltevex.selection.MutableSelectionModel;
import com.daltevex.selection.MutableSingleSelectionModel;
import com.daltevex.selection.SelectionModel;
import com.daltevex.selection.impl.DefaultSingleSelectionModel;

import javax.swing.ComboBoxModel;
import javax.swing.table.TableModel;

/**
 * Column Settings Model
 */
@SuppressWarnings("unchecked")
public class ColumnSettingsModel {
    private final TreeDataModel dataModel;
    /**
     * Both selections start holding a BlankItem until the constructor toggles a column in.
     */
    private final MutableSingleSelectionModel firstSelection = new DefaultSingleSelectionModel(new BlankItem());
    private final MutableSingleSelectionModel secondSelection = new DefaultSingleSelectionModel(new BlankItem());
    private final ComboBoxModel firstComboModel;
    private final ComboBoxModel secondComboModel;

    public ColumnSettingsModel(final TreeDataModel dataModel) {
        this.dataModel = dataModel;
        // The filters receive this object before the constructor finishes; they only store the
        // reference.
        firstComboModel = new TableColumnComboModel(dataModel, firstSelection, false, new FirstNumericFilter(this));
        secondComboModel = new TableColumnComboModel(dataModel, secondSelection, false, new SecondNumericFilter(this));

        Variable first = null;
        Variable second = null;
        // Scans the columns by class: for columns String, Integer, Double, Long, first becomes
        // column 1, second becomes column 2, and the loop stops.
        for (int index = 0; index < getTableModel().getColumnCount(); index++) {
            if (Number.class.isAssignableFrom(getTableModel().getColumnClass(index))) {
                if (first != null) {
                    second = dataModel.getVariable(index);
                    break; // Two numeric columns found
                }
                first = dataModel.getVariable(index);
            }
        }

        // With fewer than two Number columns, second, or both, stay null, and null is what gets
        // toggled.
        firstSelection.toggle(first);
        secondSelection.toggle(second);
    }

    public TreeDataModel getDataModel() {
        return dataModel;
    }

    public TableModel getTableModel() {
        return dataModel.getTableModel();
    }

    public MutableSingleSelectionModel getFirstSelection() {
        return firstSelection;
    }

    public MutableSingleSelectionModel getSecondSelection() {
        return secondSelection;
    }

    public ComboBoxModel getFirstComboModel() {
        return firstComboModel;
    }

    public ComboBoxModel getSecondComboModel() {
        return secondComboModel;
    }

    public Object getSelection() {
        return dataModel.getFocusItem();
    }

    /**
     * ScaleSettingsPanel passes this to its breadcrumb status bar.
     */
    public MutableSingleSelectionModel getDataSelection() {
        return dataModel.getLayout();
    }

    public SelectionModel getSelectionModel() {
        return dataModel.getRendering();
    }

    public MutableSelectionModel getSortOrder() {
        return dataModel.getHeaderModel();
    }

    public MultiMapModel getFilter() {
        return dataModel.getFilterModel();
    }

    public MultiMapModel getGroupFilter() {
        return dataModel.getSortModel();
    }

    public SettingsModel getDataView() {
        return dataModel.getTreeModel();
    }

    /**
     * Min and max come straight from the data model for the given variable.
     */
    public Double getMinValue(Variable variable) {
        return dataModel.getMinValue(variable);
    }

    public Double getMaxValue(Variable variable) {
        return dataModel.getMaxValue(variable);
    }
}
