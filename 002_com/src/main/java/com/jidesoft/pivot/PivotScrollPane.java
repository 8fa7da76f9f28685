/*
 * Scroll pane whose provider always carries a PivotTableModel: it wraps the provider when gB.a
 * yields none, then applies that model's table settings through gW.a. It builds a PivotTableBody
 * for role 1 and a PivotSortableTable for any other role. It substitutes a PivotRowSortModel when
 * the model is a PivotTableModel and equalSelectionFromColumns is set.
 */
package com.jidesoft.pivot;

import com.jidesoft.grid.eq;
import com.jidesoft.grid.gB;
import com.jidesoft.grid.gH;
import com.jidesoft.grid.gW;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * PivotScrollPane is a scroll pane which wraps its model in a PivotTableModel when needed.
 */
public class PivotScrollPane extends gH {

    @Override
    public void a(eq provider) {
        PivotTableModel model = (PivotTableModel) gB.a(provider, PivotTableModel.class);
        if (model == null) {
            provider = new PivotTableModel(provider);
        }
        super.a(provider);
        // The model is queried again from b() after super.a has run; when that yields null, the
        // table settings are not applied.
        model = (PivotTableModel) gB.a(b(), PivotTableModel.class);
        if (model == null) {
            return;
        }
        gW.a(this, model.getTableSettings());
    }

    public PivotTableModel getPivotModel() {
        return (PivotTableModel)gB.a(a(), PivotTableModel.class);
    }

    @Override
    protected JTable a(TableModel tableModel, boolean equalSelectionFromColumns, int role) {
        if (role == 1) {
            return new PivotTableBody(this, tableModel);
        }
        else {
            return new PivotSortableTable(this, tableModel);
        }
    }

    @Override
    protected TableModel a(eq provider, boolean equalSelectionFromColumns) {
        TableModel model = gB.a(provider, PivotTableModel.class);
        // For any other model, or when equalSelectionFromColumns is false, the parent's model
        // choice is used.
        if (model instanceof PivotTableModel && equalSelectionFromColumns) {
            return new PivotRowSortModel(provider);
        }
        return super.a(provider, equalSelectionFromColumns);
    }
}
