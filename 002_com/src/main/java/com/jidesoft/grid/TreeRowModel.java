/*
 * Edits the flat row list of a TreeNodeTableModel in place and fires the matching table events,
 * doing nothing while the model is locked. insertRow puts a plain entity at one index, or a
 * Dispatcher that has children as the rows collectRows gathers for it. removeRow removes a
 * Dispatcher's rows using its Observer row count. updateRow and propagateChange only fire update
 * events for a row found in the model. The remaining overrides return fixed values.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

/**
 * TreeRowModel adds, removes and updates rows directly in the rows of a {@link TreeNodeTableModel} and fires the
 * matching table events.
 */
public class TreeRowModel extends BaseRowModel {
    private TreeNodeTableModel model;

    public TreeRowModel(TreeNodeTableModel model) {
        this.model = model;
    }

    public Object getValueAt(int column) {
        return null;
    }

    @Override
    public int getRowIndex() {
        return -1;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public boolean hasChildren() {
        return true;
    }

    @Override
    public Observer getRowEditor() {
        return null;
    }

    @Override
    public ListOwnerAware getCellRenderer() {
        return null;
    }

    @Override
    public ListOwnerAware getCellEditor() {
        return null;
    }

    @Override
    public void insertRow(Object rowEntity, int position) {
        if (model.isLocked()) {
            return;
        }
        // A position outside 0..size, such as -1 or size+5, is replaced by size, so the entity is
        // appended.
        if (position < 0 || position > model.getRows().size()) {
            position = model.getRows().size();
        }
        if (position < 0) {
            return;
        }

        if (!(rowEntity instanceof Dispatcher)) {
            model.getRows().add(position, rowEntity);
            model.fireTableRowsInserted(position, position);
        }
        else {
            if (((Dispatcher) rowEntity).hasChildren()) {
                List children = new ArrayList();
                model.collectRows(children, (Dispatcher) rowEntity);
                // Children are inserted from last to first at the same index, so they keep their
                // collected order; A, B, C inserted at 4 end up at 4, 5 and 6.
                for (int i = children.size() - 1; i >= 0; i--) {
                    GridRow childRow = (GridRow) children.get(i);
                    model.getRows().add(position, childRow);
                }
                model.fireTableRowsInserted(position, position + children.size() - 1);
            }
            else {
                model.getRows().add(position, rowEntity);
                model.fireTableRowsInserted(position, position);
            }
        }
    }

    @Override
    public void removeRow(Object rowObject) {
        if (model.isLocked()) {
            return;
        }
        // rowObject must be a GridRow; any other type throws ClassCastException.
        int position = model.getRowIndex((GridRow) rowObject);
        if (position == -1) {
            return;
        }
        int rows = removeRows((GridRow) rowObject, position);
        // Example: a Dispatcher covering 3 rows at position 5 produces a delete event for rows 5
        // to 7.
        model.fireTableRowsDeleted(position, position + rows - 1);
    }

    private int removeRows(GridRow rowEntity, int index) {
        int rows = 1;
        if (rowEntity instanceof Dispatcher) {
            if (((Dispatcher) rowEntity).hasChildren()) {
                // A Dispatcher with children must also be an Observer. Each remove at the same
                // index takes the next row, because the rows after it shift down.
                int count = ((Observer) rowEntity).getRowCount();
                for (int i = 0; i < count; i++) {
                    model.getRows().remove(index);
                }
                rows = count;
            }
            else {
                model.getRows().remove(index);
            }
        }
        else {
            model.getRows().remove(index);
        }
        return rows;
    }

    @Override
    public void updateRow(Object rowObject) {
        if (model.isLocked()) {
            return;
        }
        int position = model.getRowIndex((GridRow) rowObject);
        if (position != -1) {
            model.fireTableRowsUpdated(position, position);
        }
    }

    @Override
    public void propagateChange(Object objectFor, int column) {
        if (model.isLocked()) {
            return;
        }
        int row = model.getRowIndex((GridRow) objectFor);

        if (row != -1) {
            model.fireTableCellUpdated(row, column);
        }
    }

    @Override
    public TreeNodeTableModel getTableModel() {
        return model;
    }
}
