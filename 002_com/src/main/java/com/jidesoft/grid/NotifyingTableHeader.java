/*
 * Table header that fires property change events for "draggedColumn", "resizingColumn" and
 * "draggedDistance" whenever the corresponding setter changes its value. Each setter captures the
 * old value, lets the superclass store the new one, then fires only if the value differs.
 */
package com.jidesoft.grid;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class NotifyingTableHeader extends JTableHeader {
    public NotifyingTableHeader() {
        super();
    }

    public NotifyingTableHeader(TableColumnModel cm) {
        super(cm);
    }

    @Override
    public void setDraggedColumn(TableColumn aColumn) {
        // Read before the super call, which overwrites the field.
        TableColumn old = draggedColumn;
        super.setDraggedColumn(aColumn);
        if (old == aColumn) {
            return;
        }
        firePropertyChange("draggedColumn", old, aColumn);
    }

    @Override
    public void setResizingColumn(TableColumn aColumn) {
        TableColumn old = resizingColumn;
        super.setResizingColumn(aColumn);
        // Compares against the field as the superclass stored it, not the argument.
        if (old == resizingColumn) {
            return;
        }
        firePropertyChange("resizingColumn", old, resizingColumn);
    }

    @Override
    public void setDraggedDistance(int distance) {
        // Equal distances return early, so repeated drag updates with no movement fire nothing.
        int oldDistance = getDraggedDistance();
        super.setDraggedDistance(distance);
        if (oldDistance == draggedDistance) {
            return;
        }
        firePropertyChange("draggedDistance", oldDistance, distance);
    }

}
