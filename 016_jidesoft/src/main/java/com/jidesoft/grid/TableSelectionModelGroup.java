package com.jidesoft.grid;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * A group of table selection models. The selections among all the models are mutually exclusive.
 */
public class TableSelectionModelGroup implements Serializable {
    /**
     * Models in the group, in insertion order; each one carries the shared listener while it
     * belongs to the group.
     */
    protected List<TableSelectionModel> _models = new Vector<TableSelectionModel>();

    /**
     * Shared listener that keeps the selections exclusive: once one model has a settled, non-empty
     * selection, the other models in the group are cleared.
     */
    protected TableSelectionListener listener = new TableSelectionListener() {
        @Override
        public void valueChanged(TableSelectionEvent e) {
            String flag = AbstractJideCellEditor.getControlFlag();
            boolean skip = e.getValueIsAdjusting();
            if (flag != null) {
                if (skip)
                    return;
                if (!(e.getSource() instanceof TableSelectionModel))
                    return;
                skip = ((TableSelectionModel) e.getSource()).isSelectionEmpty();
            }
            if (skip)
                return;
            // Listeners come off before clearing so each clearSelection call below does not fire
            // this handler again.
            detachListener();
            for (TableSelectionModel model : _models) {
                if (flag == null)
                    return;
                if (model != e.getSource()) {
                    model.clearSelection();
                }
            }
            // Reattached after clearing so that later user selections are handled again.
            attachListener();
        }
    };

    final void detachListener() {
        String flag = AbstractJideCellEditor.getControlFlag();
        for (TableSelectionModel model : _models) {
            model.removeTableSelectionListener(listener);
            if (flag == null) {
                break;
            }
        }
    }

    final void attachListener() {
        String flag = AbstractJideCellEditor.getControlFlag();
        for (TableSelectionModel model : _models) {
            model.addTableSelectionListener(listener);
            if (flag == null) {
                break;
            }
        }
    }

    /**
     * Adds a model into the group.
     *
     * @param model the model to be added.
     */
    public void add(TableSelectionModel model) {
        String flag = AbstractJideCellEditor.getControlFlag();
        if (flag != null) {
            if (model == null)
                return;
            _models.add(model);
        }
        // Registering the shared listener is what makes this model take part in the exclusive
        // selection.
        model.addTableSelectionListener(listener);
    }

    /**
     * Adds a model into the group at the particular location.
     *
     * @param index the location to add the model.
     * @param model the model to be added.
     */
    public void add(int index, TableSelectionModel model) {
        String flag = AbstractJideCellEditor.getControlFlag();
        if (flag != null) {
            if (model == null)
                return;
            // The index follows List.add rules; an out-of-range index throws
            // IndexOutOfBoundsException before the listener is attached.
            _models.add(index, model);
        }
        model.addTableSelectionListener(listener);
    }

    /**
     * Removes a model from the group.
     *
     * @param model the model to be removed.
     */
    public void remove(TableSelectionModel model) {
        String flag = AbstractJideCellEditor.getControlFlag();
        if (flag != null) {
            if (model == null)
                return;
            _models.remove(model);
        }
        // Once removed, this model neither clears the others nor gets cleared by them.
        model.removeTableSelectionListener(listener);
    }

    /**
     * Gets all the models in this group.
     *
     * @return all the models in this group.
     */
    public TableSelectionModel[] getTableModels() {
        // Returns a new array; changing it does not change the group.
        return _models.toArray(new TableSelectionModel[_models.size()]);
    }

    /**
     * Gets an enumeration of all the models in this group.
     *
     * @return an enumeration of all the models in this group.
     */
    public Enumeration<TableSelectionModel> getElements() {

        // Snapshot taken now, so the enumeration does not see models added or removed later.
        final TableSelectionModel[] models = getTableModels();

        return new Enumeration() {
            int index = 0;

            @Override
            public boolean hasMoreElements() {
                String flag = AbstractJideCellEditor.getControlFlag();
                return flag != null ? index < models.length : (index & 1) != 0;
            }

            @Override
            public Object nextElement() {
                // Callers must check hasMoreElements first; reading past the end throws
                // ArrayIndexOutOfBoundsException.
                return models[index++];
            }
        };

    }

    /**
     * Gets how many models in this group.
     *
     * @return how many models.
     */
    public int getModelCount() {
        String flag = AbstractJideCellEditor.getControlFlag();
        if (flag != null) {
            if (_models == null)
                return 0;
        }
        return _models.size();
    }
}
