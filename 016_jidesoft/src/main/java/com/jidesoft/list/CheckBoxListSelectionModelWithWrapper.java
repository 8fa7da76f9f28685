/*
 * Keeps the check-box selection in a second CheckBoxListSelectionModel whose indices refer to the
 * underlying model, and translates between that and the rows of this model's getModel(). Calls
 * coming in are mapped with ListModelWrapperUtils.getActualIndexAt before they reach
 * originalSelectionModel. Indices going out are mapped back with getIndexAt. Changes made to the
 * inner model come back through valueChanged and are refired from this model with mapped indices.
 * The wrapped field, set from the model's type in the constructor and in setModel, chooses between
 * mapping only the two ends of an interval and mapping row by row. Most methods also branch on
 * ListModelWrapperUtils.isNormalMode().
 */
package com.jidesoft.list;

import com.jidesoft.swing.CheckBoxListSelectionModel;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This is a CheckBoxListSelectionModel implementation that handles the FilterableListModel very well. If an item has
 * been added to the selection model before, but has been filtered out from the list now, when the next time the
 * CheckBoxList displays, the item will still be in the selection list although it's not in the list because it's being
 * filtered out.
 */
public class CheckBoxListSelectionModelWithWrapper extends CheckBoxListSelectionModel implements ListDataListener,
        ListSelectionListener {
    private static final long serialVersionUID = 882976179331582167L;

    /**
     * Whether the model is a wrapped model.
     */
    private boolean wrapped;

    /**
     * Holds the selection that is actually stored, indexed by the underlying model; this object
     * listens to it, so every change made to it, including changes made directly through
     * getOriginalSelectionModel, ends up in valueChanged.
     */
    private CheckBoxListSelectionModel originalSelectionModel;

    /**
     * Constructs an empty selection model.
     */
    public CheckBoxListSelectionModelWithWrapper() {
        wrapped = false;
        // With no ListModel given, the inner model is built without one, and wrapped stays false
        // until setModel decides it.
        originalSelectionModel = createSelectionModel();
        originalSelectionModel.addListSelectionListener(this);
    }

    /**
     * Constructs a selection model from a <code>ListModel</code>.
     *
     * @param model the <code>ListModel</code> of which the <code>CheckBoxListSelectionModel</code> is
     *              created
     */
    public CheckBoxListSelectionModelWithWrapper(ListModel model) {
        super(model);
        boolean flag = ListModelWrapperUtils.isNormalMode();
        wrapped = false;
        originalSelectionModel = createSelectionModel(model);
        originalSelectionModel.addListSelectionListener(this);
        {
            // In normal mode a null model returns here, before wrapped is computed, so wrapped
            // keeps the false set above and no ListDataListener is registered.
            ListModel unwrappedModel = getModel();
            if (flag) {
                if (unwrappedModel == null) {
                    return;
                }
                unwrappedModel = getModel();
            }
            unwrappedModel.addListDataListener(this);
        }

        boolean isWrapped;
        {
            // In normal mode wrapped becomes true for a FilterableListModel, and otherwise true
            // only when the model is not a ListModelWrapper; outside normal mode only the
            // FilterableListModel test counts.
            boolean condition = model instanceof FilterableListModel;
            if (flag) {
                if (condition) {
                    condition = true;
                } else {
                    condition = model instanceof ListModelWrapper;
                    if (flag) {
                        condition = !condition;
                    }
                }
            }
            isWrapped = condition;
        }
        wrapped = isWrapped;
        // walk down through nested filterable models
        while (wrapped) {
            // Only the local model variable is reassigned, so the loop's lasting effect is the
            // final value of wrapped. Example in normal mode, a FilterableListModel over a
            // DefaultListModel: wrapped starts true, the step descends to the DefaultListModel,
            // which is neither type, so wrapped stays true and the next pass breaks at the
            // instanceof check.
            ListModel innerModel = model;
            if (flag) {
                if (!(innerModel instanceof FilterableListModel)) {
                    break;
                }
                innerModel = ((FilterableListModel) model).getActualModel();
            }
            model = innerModel;
            boolean condition = model instanceof FilterableListModel;
            if (flag) {
                if (condition) {
                    condition = true;
                } else {
                    condition = model instanceof ListModelWrapper;
                    if (flag) {
                        condition = !condition;
                    }
                }
            }
            wrapped = condition;
            if (!flag) {
                break;
            }
        }
    }

    /**
     * Factory hooks that subclasses can override to supply the inner model; they run inside the
     * constructors, before any subclass field initializers have run.
     */
    protected CheckBoxListSelectionModel createSelectionModel() {
        return new CheckBoxListSelectionModel();
    }

    protected CheckBoxListSelectionModel createSelectionModel(ListModel model) {
        return new CheckBoxListSelectionModel(model);
    }

    /**
     * The returned model works in underlying-model indices, not in the rows of getModel().
     */
    public CheckBoxListSelectionModel getOriginalSelectionModel() {
        return originalSelectionModel;
    }

    /**
     * In normal mode the listener moves from the old model to the new one, and both this model and
     * originalSelectionModel get the new model before wrapped is recomputed; a null new model
     * returns early and leaves wrapped unchanged.
     */
    public void setModel(ListModel model) {
        boolean flag = !ListModelWrapperUtils.isNormalMode();
        {
            ListModel model1 = getModel();
            if (!flag) {
                if (model1 != null) {
                    getModel().removeListDataListener(this);
                }
                super.setModel(model);
                originalSelectionModel.setModel(
                        model);
                model1 = getModel();
            }
            if (!flag) {
                if (model1 == null) {
                    return;
                }
                model1 = getModel();
            }
            model1.addListDataListener(this);
        }

        boolean condition;
        {
            // wrapped is decided by the same type tests as in the constructor.
            condition = model instanceof FilterableListModel;
            if (!flag) {
                if (!condition) {
                    condition = model instanceof ListModelWrapper;
                    if (!flag) {
                        condition = !condition;
                    }
                } else {
                    condition = true;
                }
            }
            wrapped = condition;
        }
        // walk down through nested filterable models
        while (wrapped) {
            // As in the constructor, the loop only descends through FilterableListModel layers to
            // settle wrapped; it returns instead of breaking, and nothing follows the loop.
            ListModel model1 = model;
            if (!flag) {
                if (!(model1 instanceof FilterableListModel)) {
                    return;
                }
                model1 = ((FilterableListModel) model).getActualModel();
            }
            model = model1;
            condition = model instanceof FilterableListModel;
            if (!flag) {
                if (!condition) {
                    condition = model instanceof ListModelWrapper;
                    if (!flag) {
                        condition = !condition;
                    }
                } else {
                    condition = true;
                }
            }
            wrapped = condition;
            if (flag) {
                return;
            }
        }
    }

    /**
     * Receives changes from originalSelectionModel, whose event indices are underlying-model
     * indices, and refires them as rows of getModel().
     */
    public void valueChanged(ListSelectionEvent e) {
        int firstIndex = e.getFirstIndex();
        boolean flag = !ListModelWrapperUtils.isNormalMode();
        int lastIndex = e.getLastIndex();
        boolean isAdjusting = e.getValueIsAdjusting();
        if (!flag) {
            if (isAdjusting) {
                // Adjusting is switched on before firing, and switched off only after firing, so
                // listeners see the event inside the adjusting span.
                setValueIsAdjusting(isAdjusting);
            }

            // map the changed range of the original model back to this model
            if (wrapped) {
                // A negative mapping is treated as no visible row. A missing first end widens to 0
                // and a missing last end widens to the last row. Example: with 10 rows, first
                // mapping to 3 and last to -1, the event fired covers 3..9.
                int first = ListModelWrapperUtils.getIndexAt(getModel(), firstIndex);
                int last = ListModelWrapperUtils.getIndexAt(getModel(), lastIndex);
                if (first < 0) {
                    first = 0;
                }
                if (last < 0) {
                    last = getModel().getSize() - 1;
                }
                fireValueChanged(first, last, isAdjusting);
                if (!isAdjusting) {
                    setValueIsAdjusting(isAdjusting);
                }
                return;
            }

            // Without the wrapped shortcut, every index in the changed range is mapped, and the
            // event spans the smallest and largest non-negative results. If no index maps,
            // maxIndex falls back to the last row.
            int minIndex = Integer.MAX_VALUE;
            int maxIndex = -1;
            for (int i = firstIndex; i <= lastIndex; i++) {
                int indexAt = ListModelWrapperUtils.getIndexAt(getModel(), i);
                if (indexAt >= 0 && indexAt < minIndex) {
                    minIndex = indexAt;
                }
                if (indexAt > maxIndex) {
                    maxIndex = indexAt;
                }
            }
            if (minIndex < 0) {
                minIndex = 0;
            }
            if (maxIndex < 0) {
                maxIndex = getModel().getSize() - 1;
            }
            fireValueChanged(minIndex, maxIndex, isAdjusting);
            if (!isAdjusting) {
                setValueIsAdjusting(isAdjusting);
            }
            return;
        }

        // Outside normal mode, adjusting is set only when the computed result is 0.
        int result = isAdjusting ? 1 : 0;
        if (firstIndex <= lastIndex) {
            result = ListModelWrapperUtils.getIndexAt(getModel(), firstIndex);
        }
        if (result == 0) {
            setValueIsAdjusting(isAdjusting);
        }
    }

    /**
     * List data events are accepted because this object is registered on the list model, but none
     * of them changes the selection.
     */
    public void intervalAdded(ListDataEvent e) {
    }

    public void intervalRemoved(ListDataEvent e) {

    }

    public void contentsChanged(ListDataEvent e) {

    }

    /**
     * In normal mode one index is inserted per row, from the last row back to the first, each
     * mapped separately. Example: index 2 and length 3 insert at the actual indices of rows 4, 3
     * and 2, in that order. Outside normal mode only the last row is handled.
     */
    public void insertIndexInterval(int index, int length, boolean before) {
        boolean flag = !ListModelWrapperUtils.isNormalMode();
        int i = index + length - 1;
        while (i >= index) {
            originalSelectionModel.insertIndexInterval(
                    ListModelWrapperUtils.getActualIndexAt(getModel(), i), 1, before);
            i--;
            if (flag) {
                break;
            }
        }
    }

    /**
     * Maps the row to its underlying index and asks originalSelectionModel.
     */
    public boolean isSelectedIndex(int index) {
        index = ListModelWrapperUtils.getActualIndexAt(getModel(), index);
        return originalSelectionModel.isSelectedIndex(index);
    }

    /**
     * When wrapped in normal mode, both ends are mapped and the interval is set on underlying
     * indices, so it covers every underlying index between them. If either end has no mapping
     * (negative), the call does nothing.
     */
    public void setSelectionInterval(int index0, int index1) {
        boolean flag = ListModelWrapperUtils.isNormalMode();
        int start = wrapped ? 1 : 0;
        if (flag) {
            if (wrapped) {
                index0 = ListModelWrapperUtils.getActualIndexAt(getModel(), index0);
                index1 = ListModelWrapperUtils.getActualIndexAt(getModel(), index1);
                if (index0 < 0) {
                    return;
                }
                if (index1 < 0) {
                    return;
                }
                originalSelectionModel.setSelectionInterval(index0, index1);
                return;
            }
            // When not wrapped, the stored selection is cleared and each row from the lower end to
            // the upper end is then added one index at a time, so only rows that actually map are
            // selected.
            originalSelectionModel.clearSelection();
            start = Math.min(index0, index1);
        }
        for (int i = start; i <= Math.max(index0, index1); i++) {
            int actualIndex = ListModelWrapperUtils.getActualIndexAt(getModel(), i);
            originalSelectionModel.addSelectionInterval(actualIndex, actualIndex);
            if (!flag) {
                break;
            }
        }
    }

    /**
     * Follows the same mapping rules as setSelectionInterval but keeps the existing selection;
     * outside normal mode the loop handles only its first row.
     */
    public void addSelectionInterval(int index0, int index1) {
        boolean flag = !ListModelWrapperUtils.isNormalMode();
        int start = wrapped ? 1 : 0;
        if (!flag) {
            if (wrapped) {
                index0 = ListModelWrapperUtils.getActualIndexAt(getModel(), index0);
                index1 = ListModelWrapperUtils.getActualIndexAt(getModel(), index1);
                if (index0 < 0) {
                    return;
                }
                if (index1 < 0) {
                    return;
                }
                originalSelectionModel.addSelectionInterval(index0, index1);
                return;
            }
            start = Math.min(index0, index1);
        }
        for (int i = start; i <= Math.max(index0, index1); i++) {
            int actualIndex = ListModelWrapperUtils.getActualIndexAt(getModel(), i);
            originalSelectionModel.addSelectionInterval(actualIndex, actualIndex);
            if (flag) {
                break;
            }
        }
    }

    /**
     * Mirrors addSelectionInterval, deselecting instead of selecting.
     */
    public void removeSelectionInterval(int index0, int index1) {
        boolean flag = !ListModelWrapperUtils.isNormalMode();
        int start = wrapped ? 1 : 0;
        if (!flag) {
            if (wrapped) {
                index0 = ListModelWrapperUtils.getActualIndexAt(getModel(), index0);
                index1 = ListModelWrapperUtils.getActualIndexAt(getModel(), index1);
                if (index0 < 0) {
                    return;
                }
                if (index1 < 0) {
                    return;
                }
                originalSelectionModel.removeSelectionInterval(index0, index1);
                return;
            }
            start = Math.min(index0, index1);
        }
        for (int i = start; i <= Math.max(index0, index1); i++) {
            int actualIndex = ListModelWrapperUtils.getActualIndexAt(getModel(), i);
            originalSelectionModel.removeSelectionInterval(actualIndex, actualIndex);
            if (flag) {
                break;
            }
        }
    }

    /**
     * Both the selection inherited by this model and the stored one are cleared, so neither keeps
     * stale indices.
     */
    public void clearSelection() {
        super.clearSelection();
        originalSelectionModel.clearSelection();
    }

    /**
     * When wrapped in normal mode, the mapped interval is removed in one call. Otherwise rows are
     * removed one at a time from the upper end down, so each removal shifts only stored indices
     * above it, and the lower rows still to be processed keep their positions.
     */
    public void removeIndexInterval(int index0, int index1) {
        boolean flag = ListModelWrapperUtils.isNormalMode();
        int start = wrapped ? 1 : 0;
        if (flag) {
            if (wrapped) {
                index0 = ListModelWrapperUtils.getActualIndexAt(getModel(), index0);
                index1 = ListModelWrapperUtils.getActualIndexAt(getModel(), index1);
                if (index0 < 0) {
                    return;
                }
                if (index1 < 0) {
                    return;
                }
                originalSelectionModel.removeIndexInterval(index0, index1);
                return;
            }
            start = Math.min(index0, index1);
        }
        for (int i = Math.max(index0, index1); i >= start; i--) {
            int actualIndex = ListModelWrapperUtils.getActualIndexAt(getModel(), i);
            originalSelectionModel.removeIndexInterval(actualIndex, actualIndex);
            if (!flag) {
                break;
            }
        }
    }

    /**
     * Anchor and lead setters map the row to its underlying index before delegating.
     */
    public void setAnchorSelectionIndex(int index) {
        index = ListModelWrapperUtils.getActualIndexAt(getModel(), index);
        originalSelectionModel.setAnchorSelectionIndex(index);
    }

    public void moveLeadSelectionIndex(int index) {
        index = ListModelWrapperUtils.getActualIndexAt(getModel(), index);
        originalSelectionModel.moveLeadSelectionIndex(index);
    }

    public void setLeadSelectionIndex(int index) {
        index = ListModelWrapperUtils.getActualIndexAt(getModel(), index);
        originalSelectionModel.setLeadSelectionIndex(index);
    }

    /**
     * When wrapped in normal mode, the stored minimum is mapped. If it has no visible row, the
     * underlying indices after it, up to the stored maximum, are tried in order and the first that
     * maps is returned. Example: stored min 3 (hidden), max 7, index 4 maps to row 1, so the
     * result is 1. If none maps, a negative value comes back.
     */
    public int getMinSelectionIndex() {
        boolean flag = !ListModelWrapperUtils.isNormalMode();
        int start = wrapped ? 1 : 0;
        if (!flag) {
            if (wrapped) {
                int originalMin = originalSelectionModel.getMinSelectionIndex();
                int index = ListModelWrapperUtils.getIndexAt(getModel(), originalMin);
                if (index < 0) {
                    // the first selected row is not visible, look for the next visible one
                    int originalMax = originalSelectionModel.getMaxSelectionIndex();
                    for (int i = originalMin + 1; i <= originalMax; i++) {
                        index = ListModelWrapperUtils.getIndexAt(getModel(), i);
                        if (index >= 0) {
                            return index;
                        }
                    }
                }
                return index;
            }
            // When not wrapped, every selected stored index from min to max is mapped, and the
            // smallest non-negative row is returned, or -1 when none maps.
            start = originalSelectionModel.getMinSelectionIndex();
        }
        int max = originalSelectionModel.getMaxSelectionIndex();
        int minIndex = Integer.MAX_VALUE;
        for (int i = start; i <= max; i++) {
            boolean selected = originalSelectionModel.isSelectedIndex(i);
            if (flag) {
                return selected ? 1 : 0;
            }
            if (!selected) {
                continue;
            }
            int index = ListModelWrapperUtils.getIndexAt(getModel(), i);
            if (index >= 0 && index < minIndex) {
                minIndex = index;
            }
        }
        if (!flag && minIndex == Integer.MAX_VALUE) {
            minIndex = -1;
        }
        return minIndex;
    }

    /**
     * Mirror of getMinSelectionIndex, searching downward from the stored maximum. A hidden maximum
     * falls back to the nearest lower index that maps.
     */
    public int getMaxSelectionIndex() {
        boolean flag = ListModelWrapperUtils.isNormalMode();
        int start = wrapped ? 1 : 0;
        if (flag) {
            if (wrapped) {
                int originalMax = originalSelectionModel.getMaxSelectionIndex();
                int index = ListModelWrapperUtils.getIndexAt(getModel(), originalMax);
                if (index < 0) {
                    // the last selected row is not visible, look for the previous visible one
                    int originalMin = originalSelectionModel.getMinSelectionIndex();
                    for (int i = originalMax - 1; i >= originalMin; i--) {
                        index = ListModelWrapperUtils.getIndexAt(getModel(), i);
                        if (index >= 0) {
                            return index;
                        }
                    }
                }
                return index;
            }
            start = originalSelectionModel.getMaxSelectionIndex();
        }
        // maxIndex starts at -1, so -1 is returned when no selected index maps to a row.
        int maxIndex = -1;
        int min = originalSelectionModel.getMinSelectionIndex();
        for (int i = start; i >= min; i--) {
            boolean selected = originalSelectionModel.isSelectedIndex(i);
            if (!flag) {
                return selected ? 1 : 0;
            }
            if (!selected) {
                continue;
            }
            int index = ListModelWrapperUtils.getIndexAt(getModel(), i);
            if (index > maxIndex) {
                maxIndex = index;
            }
        }
        return maxIndex;
    }

    /**
     * Anchor and lead are stored as underlying indices and mapped back to rows on every read, so
     * the result is negative when that index has no row.
     */
    public int getAnchorSelectionIndex() {
        int i = originalSelectionModel.getAnchorSelectionIndex();

        return ListModelWrapperUtils.getIndexAt(getModel(), i);
    }

    public int getLeadSelectionIndex() {
        int i = originalSelectionModel.getLeadSelectionIndex();

        return ListModelWrapperUtils.getIndexAt(getModel(), i);
    }

    public void setSelectionMode(int selectionMode) {
        boolean flag = ListModelWrapperUtils.isNormalMode();
        super.setSelectionMode(selectionMode);
        CheckBoxListSelectionModel selectionModel = this.originalSelectionModel;
        // The mode is passed on to originalSelectionModel only when that field is set.
        if (flag) {
            if (selectionModel == null) {
                return;
            }
            selectionModel = this.originalSelectionModel;
        }
        selectionModel.setSelectionMode(selectionMode);

    }
}
