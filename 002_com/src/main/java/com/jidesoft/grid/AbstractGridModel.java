package com.jidesoft.grid;

import com.jidesoft.item.RowItem;

/**
 * An abstract grid model that notifies its observer of changes.
 */
public abstract class AbstractGridModel extends BaseGridModel implements Dispatcher {
    /**
     * Returns whether the row can be edited.
     * <p/>
     * Override this method in a subclass in order to allow editing certain rows.
     *
     * @param rowIndex the row's index
     * @return false.
     */
    public boolean isEditableAt(int rowIndex) {
        // Rows are read-only unless a subclass overrides this method.
        return false;
    }

    public RowItem getRowItem(int rowIndex) {
        return null;
    }

    /**
     * Returns the column type.
     *
     * @param columnIndex the column index
     * @return null.
     */
    public CellEditorInfo getColumnType(int columnIndex) {
        return null;
    }

    /**
     * Returns the cell class which will be used when creating a cell editor or renderer.
     *
     * @param columnIndex the column index
     * @return null.
     */
    public Class getColumnClass2(int columnIndex) {
        return null;
    }

    /**
     * This method should be called after user changes the value and the value has been committed to the row. Internally, this method calls
     * fireChanged().
     *
     * @param draggedObject the row object.
     * @param columnIndex   the column index.
     */
    public void valueChanged(Object draggedObject, int columnIndex) {
        // Any per-column change is reported as a whole-model change.
        fireChanged();
    }

    /**
     * Notifies the observer that the row at the given index has changed.
     */
    public void rowChanged(int index) {
        // Passes the model itself as the changed object, with the row index in the column slot.
        notifyChange(this, index);
    }

    /**
     * A convenient method to notify the observer that this model has changed.
     */
    public void fireChanged() {
        // beforeChange runs even when no observer is attached.
        if (this instanceof PreChangeHandler) {
            ((PreChangeHandler) this).beforeChange();
        }
        Observer observer = getObserver();
        if (observer == null) {
            return;
        }
        observer.modelChanged(this);
    }

    /**
     * Notifies the observer of a change to the given object and column.
     */
    public void notifyChange(Object draggedObject, int columnIndex) {
        if (this instanceof PreChangeHandler) {
            ((PreChangeHandler) this).beforeChange();
        }
        Observer observer = getObserver();
        // Without detailed notification, every change collapses into a single whole-model event.
        if (!isDetailedNotification()) {
            if (observer != null) {
                observer.modelChanged(this);
            }
            return;
        }
        if (observer == null) {
            return;
        }
        // A Dispatcher observer receives the fine-grained call. Other observers get the object
        // itself.
        if (observer instanceof Dispatcher) {
            ((Dispatcher) observer).notifyChange(draggedObject, columnIndex);
        }
        else {
            observer.modelChanged(draggedObject);
        }
        // The observer is always told the whole model changed as well, after the specific notice.
        observer.modelChanged(this);
    }
}
