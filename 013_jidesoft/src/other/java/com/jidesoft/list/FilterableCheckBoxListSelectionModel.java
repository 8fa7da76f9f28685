/*
 * Wraps a check-box list selection model so that callers can work in the row indices of a
 * FilterableListModel while the stored selection stays in the indices of the model beneath it.
 * Incoming indices go through ListModelWrapperUtils.getActualIndexAt before reaching the
 * superclass. Results and fired events are mapped back through getIndexAt, where a negative value
 * marks a row that is filtered out. The model also listens to its own FilterableListModel, so any
 * filter change re-fires a selection event over the selected range that is still visible. All
 * mapping happens only while getModel() is a FilterableListModel; otherwise each call passes
 * straight through.
 */
package com.jidesoft.list;

import com.jidesoft.swing.CheckBoxListSelectionModel;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Subclass of CheckBoxListSelectionModel to support filterable list models. Indices are translated between the
 * filtered model and the actual model.
 */
@Deprecated
public class FilterableCheckBoxListSelectionModel extends CheckBoxListSelectionModel implements ListDataListener {

    private static final long serialVersionUID = 882976179331582167L;

    /**
     * Registers no data listener; a later setModel call with a FilterableListModel does that.
     */
    public FilterableCheckBoxListSelectionModel() {
    }

    public FilterableCheckBoxListSelectionModel(ListModel model) {
        super(model);
        // The type is checked on what the superclass stored, not on the argument, so listening
        // follows the model actually in use.
        ListModel model1 = getModel();
        if (model1 instanceof FilterableListModel) {
            getModel().addListDataListener(this);
        }
    }

    @Override
    public void setModel(ListModel model) {
        // The listener is detached from the old model before the swap, or the old model would keep
        // driving events on this selection model.
        ListModel model1 = getModel();
        if (model1 instanceof FilterableListModel) {
            getModel().removeListDataListener(this);
        }

        super.setModel(model);
        ListModel model2 = getModel();
        if (model2 instanceof FilterableListModel) {
            getModel().addListDataListener(this);
        }
    }

    @Override
    public void intervalAdded(ListDataEvent e) {
        // getMin/MaxSelectionIndex already return view indices, so the superclass fireValueChanged
        // is called directly to avoid mapping them a second time through this class's override.
        int minSelectionIndex = getMinSelectionIndex();
        int maxSelectionIndex = getMaxSelectionIndex();
        super.fireValueChanged(minSelectionIndex, maxSelectionIndex);
    }

    @Override
    public void intervalRemoved(ListDataEvent e) {
        int minSelectionIndex = getMinSelectionIndex();
        int maxSelectionIndex = getMaxSelectionIndex();
        super.fireValueChanged(minSelectionIndex, maxSelectionIndex);
    }

    @Override
    public void contentsChanged(ListDataEvent e) {
        int minSelectionIndex = getMinSelectionIndex();
        int maxSelectionIndex = getMaxSelectionIndex();
        super.fireValueChanged(minSelectionIndex, maxSelectionIndex);
    }

    @Override
    public void insertIndexInterval(int index, int length, boolean before) {
        if (getModel() instanceof FilterableListModel) {
            // Each view row is mapped and inserted on its own, because adjacent view rows need not
            // be adjacent in the actual model. Going from last to first inserts at higher actual
            // positions first, so lower ones not yet handled are not shifted; for index 2 and
            // length 3 the order is 4, 3, 2.
            for (int i = index + length - 1; i >= index; i--) {
                super.insertIndexInterval(ListModelWrapperUtils.getActualIndexAt(getModel(), i), 1, before);
            }
        }
        else {
            super.insertIndexInterval(index, length, before);
        }
    }

    @Override
    public boolean isSelectedIndex(int index) {
        if (getModel() instanceof FilterableListModel) {
            index = ListModelWrapperUtils.getActualIndexAt(getModel(), index);
        }
        return super.isSelectedIndex(index);
    }

    @Override
    public void setSelectionInterval(int index0, int index1) {
        if (getModel() instanceof FilterableListModel) {
            // Only the two ends are mapped, so the superclass acts on the whole actual range
            // between them, including rows hidden between the ends.
            index0 = ListModelWrapperUtils.getActualIndexAt(getModel(), index0);
            index1 = ListModelWrapperUtils.getActualIndexAt(getModel(), index1);
        }
        super.setSelectionInterval(index0, index1);
    }

    @Override
    public void addSelectionInterval(int index0, int index1) {
        if (getModel() instanceof FilterableListModel) {
            index0 = ListModelWrapperUtils.getActualIndexAt(getModel(), index0);
            index1 = ListModelWrapperUtils.getActualIndexAt(getModel(), index1);
        }
        super.addSelectionInterval(index0, index1);
    }

    @Override
    public void removeSelectionInterval(int index0, int index1) {
        if (getModel() instanceof FilterableListModel) {
            index0 = ListModelWrapperUtils.getActualIndexAt(getModel(), index0);
            index1 = ListModelWrapperUtils.getActualIndexAt(getModel(), index1);
        }
        super.removeSelectionInterval(index0, index1);
    }

    @Override
    public void removeIndexInterval(int index0, int index1) {
        if (getModel() instanceof FilterableListModel) {
            index0 = ListModelWrapperUtils.getActualIndexAt(getModel(), index0);
            index1 = ListModelWrapperUtils.getActualIndexAt(getModel(), index1);
        }
        super.removeIndexInterval(index0, index1);
    }

    @Override
    public void setAnchorSelectionIndex(int index) {
        if (getModel() instanceof FilterableListModel) {
            index = ListModelWrapperUtils.getActualIndexAt(getModel(), index);
        }
        super.setAnchorSelectionIndex(index);
    }

    @Override
    public void moveLeadSelectionIndex(int index) {
        if (getModel() instanceof FilterableListModel) {
            index = ListModelWrapperUtils.getActualIndexAt(getModel(), index);
        }
        super.moveLeadSelectionIndex(index);
    }

    @Override
    public void setLeadSelectionIndex(int index) {
        if (getModel() instanceof FilterableListModel) {
            index = ListModelWrapperUtils.getActualIndexAt(getModel(), index);
        }
        super.setLeadSelectionIndex(index);
    }

    @Override
    public int getMinSelectionIndex() {
        int minIndex = super.getMinSelectionIndex();
        if (!(getModel() instanceof FilterableListModel)) {
            return minIndex;
        }
        // The superclass minimum is an actual index and has to be mapped back into the view.
        int index = ListModelWrapperUtils.getIndexAt(getModel(), minIndex);
        if (index < 0) {
            // the minimum is filtered out, look for the first visible selected row
            int max = super.getMaxSelectionIndex();
            // Example: actual selection spans 3 to 8 and row 3 is hidden; rows 4 to 8 are scanned
            // and the view index of the first visible selected one is returned.
            // super.isSelectedIndex is used because i is already an actual index. If no selected
            // row is visible, the negative index is returned.
            for (int i = minIndex + 1; i <= max; i++) {
                index = ListModelWrapperUtils.getIndexAt(getModel(), i);
                if (index >= 0 && super.isSelectedIndex(i)) {
                    return index;
                }
            }
        }
        return index;
    }

    @Override
    public int getMaxSelectionIndex() {
        int maxIndex = super.getMaxSelectionIndex();
        if (!(getModel() instanceof FilterableListModel)) {
            return maxIndex;
        }
        int index = ListModelWrapperUtils.getIndexAt(getModel(), maxIndex);
        if (index < 0) {
            // the maximum is filtered out, look for the last visible selected row
            int min = super.getMinSelectionIndex();
            // The mirror of the minimum search, scanning down from the actual maximum to the
            // actual minimum.
            for (int i = maxIndex - 1; i >= min; i--) {
                index = ListModelWrapperUtils.getIndexAt(getModel(), i);
                if (index >= 0 && super.isSelectedIndex(i)) {
                    return index;
                }
            }
        }
        return index;
    }

    @Override
    protected void fireValueChanged(int firstIndex, int lastIndex) {
        if (getModel() instanceof FilterableListModel) {
            // Event bounds arrive as actual indices. An end that maps to a hidden row widens to
            // the first or last view row, so listeners repaint too much rather than too little.
            firstIndex = ListModelWrapperUtils.getIndexAt(getModel(), firstIndex);
            lastIndex = ListModelWrapperUtils.getIndexAt(getModel(), lastIndex);
            if (firstIndex < 0) {
                firstIndex = 0;
            }
            if (lastIndex < 0) {
                lastIndex = getModel().getSize() - 1;
            }
        }
        super.fireValueChanged(firstIndex, lastIndex);
    }

    @Override
    protected void fireValueChanged(int firstIndex, int lastIndex, boolean isAdjusting) {
        if (getModel() instanceof FilterableListModel) {
            // Same mapping as the two-argument version, keeping the isAdjusting flag.
            firstIndex = ListModelWrapperUtils.getIndexAt(getModel(), firstIndex);
            lastIndex = ListModelWrapperUtils.getIndexAt(getModel(), lastIndex);
            if (firstIndex < 0) {
                firstIndex = 0;
            }
            if (lastIndex < 0) {
                lastIndex = getModel().getSize() - 1;
            }
        }
        super.fireValueChanged(firstIndex, lastIndex, isAdjusting);
    }

    @Override
    public int getAnchorSelectionIndex() {
        int anchor = super.getAnchorSelectionIndex();
        if (getModel() instanceof FilterableListModel) {
            // A negative result, meaning the anchor row is filtered out, is returned unchanged.
            return ListModelWrapperUtils.getIndexAt(getModel(), anchor);
        }
        else {
            return anchor;
        }
    }

    @Override
    public int getLeadSelectionIndex() {
        int lead = super.getLeadSelectionIndex();
        if (getModel() instanceof FilterableListModel) {
            // As with the anchor, a hidden lead row yields the negative value from getIndexAt.
            return ListModelWrapperUtils.getIndexAt(getModel(), lead);
        }
        else {
            return lead;
        }
    }
}
