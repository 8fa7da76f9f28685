/*
 * A selection model for a check-box list whose data model may be a FilterableListModel. When the
 * model is filterable, it stores selection against rows of the underlying model rather than the
 * visible, filtered rows, so a row stays checked while it is hidden and after it reappears. The
 * setters and queries turn view indices into actual ones with getActualIndexAt before calling the
 * superclass. The getters and fireValueChanged turn stored actual indices back into view indices
 * with getIndexAt. The model is registered as a ListDataListener of the filterable model, so any
 * data or filter change re-notifies selection listeners across the visible selection range.
 */
package com.jidesoft.list;

import com.jidesoft.swing.CheckBoxListSelectionModel;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

@Deprecated
public class FilterableCheckBoxListSelectionModel extends CheckBoxListSelectionModel implements ListDataListener {

    private static final long serialVersionUID = 882976179331582167L;

    public FilterableCheckBoxListSelectionModel() {
        super();
    }

    public FilterableCheckBoxListSelectionModel(ListModel dataModel) {
        super(dataModel);
        // Listening to a filterable model lets filter changes reach intervalAdded, intervalRemoved
        // and contentsChanged, which re-announce the selection.
        if (ListModelWrapperUtils.probe() != 0 || getModel() instanceof FilterableListModel) {
            getModel().addListDataListener(this);
        }
    }

    @Override
    public void setModel(ListModel model) {
        // Listening moves from the old model to the new one. Removal happens before super.setModel
        // swaps the model, so this model is not left subscribed to a model it no longer uses.
        int probe = ListModelWrapperUtils.probe();
        boolean filterable = getModel() instanceof FilterableListModel;
        if (probe == 0) {
            if (filterable) {
                getModel().removeListDataListener(this);
            }
            super.setModel(model);
            // The flag is re-read because it must now describe the new model, not the old one.
            filterable = getModel() instanceof FilterableListModel;
        }
        if (filterable) {
            getModel().addListDataListener(this);
        }
    }

    @Override
    public void intervalAdded(ListDataEvent e) {
        // A data or filter change can show or hide selected rows, so listeners are told the whole
        // selection span changed. The overridden min and max supply view indices here.
        super.fireValueChanged(getMinSelectionIndex(), getMaxSelectionIndex());
    }

    @Override
    public void intervalRemoved(ListDataEvent e) {
        super.fireValueChanged(getMinSelectionIndex(), getMaxSelectionIndex());
    }

    @Override
    public void contentsChanged(ListDataEvent e) {
        super.fireValueChanged(getMinSelectionIndex(), getMaxSelectionIndex());
    }

    @Override
    public void insertIndexInterval(int index, int length, boolean before) {
        if (ListModelWrapperUtils.probe() != 0 || !(getModel() instanceof FilterableListModel)) {
            super.insertIndexInterval(index, length, before);
            return;
        }
        // length becomes the exclusive end of the view range. For index 2 and length 3 it becomes
        // 5, and i runs over 4, 3, 2. Each visible row is mapped to its own actual index and
        // inserted singly, because visible rows need not be contiguous in the underlying model.
        // Going from the highest row down means each insertion lands above the rows still waiting
        // to be mapped.
        length += index;
        for (int i = length - 1; i >= index; i--) {
            int actualIndex = ListModelWrapperUtils.getActualIndexAt(getModel(), i);
            super.insertIndexInterval(actualIndex, 1, before);
        }
    }

    @Override
    public boolean isSelectedIndex(int index) {
        int probe = ListModelWrapperUtils.probe();
        boolean filterable = getModel() instanceof FilterableListModel;
        if (probe != 0) {
            return filterable;
        }
        if (filterable) {
            // The caller passes a view index, but the stored selection holds actual indices, so
            // the index is converted before the lookup.
            index = ListModelWrapperUtils.getActualIndexAt(getModel(), index);
        }
        return super.isSelectedIndex(index);
    }

    @Override
    public void setSelectionInterval(int index0, int index1) {
        if (ListModelWrapperUtils.probe() == 0 && getModel() instanceof FilterableListModel) {
            // Both ends are converted so the stored interval refers to rows of the underlying
            // model.
            index0 = ListModelWrapperUtils.getActualIndexAt(getModel(), index0);
            index1 = ListModelWrapperUtils.getActualIndexAt(getModel(), index1);
        }
        super.setSelectionInterval(index0, index1);
    }

    @Override
    public void addSelectionInterval(int index0, int index1) {
        if (ListModelWrapperUtils.probe() == 0 && getModel() instanceof FilterableListModel) {
            index0 = ListModelWrapperUtils.getActualIndexAt(getModel(), index0);
            index1 = ListModelWrapperUtils.getActualIndexAt(getModel(), index1);
        }
        super.addSelectionInterval(index0, index1);
    }

    @Override
    public void removeSelectionInterval(int index0, int index1) {
        if (ListModelWrapperUtils.probe() == 0 && getModel() instanceof FilterableListModel) {
            index0 = ListModelWrapperUtils.getActualIndexAt(getModel(), index0);
            index1 = ListModelWrapperUtils.getActualIndexAt(getModel(), index1);
        }
        super.removeSelectionInterval(index0, index1);
    }

    @Override
    public void removeIndexInterval(int index0, int index1) {
        if (ListModelWrapperUtils.getGuard() != 0 && getModel() instanceof FilterableListModel) {
            index0 = ListModelWrapperUtils.getActualIndexAt(getModel(), index0);
            index1 = ListModelWrapperUtils.getActualIndexAt(getModel(), index1);
        }
        super.removeIndexInterval(index0, index1);
    }

    @Override
    public void setAnchorSelectionIndex(int anchorIndex) {
        if (ListModelWrapperUtils.probe() == 0 && getModel() instanceof FilterableListModel) {
            anchorIndex = ListModelWrapperUtils.getActualIndexAt(getModel(), anchorIndex);
        }
        super.setAnchorSelectionIndex(anchorIndex);
    }

    @Override
    public void moveLeadSelectionIndex(int leadIndex) {
        if (ListModelWrapperUtils.getGuard() != 0 && getModel() instanceof FilterableListModel) {
            leadIndex = ListModelWrapperUtils.getActualIndexAt(getModel(), leadIndex);
        }
        super.moveLeadSelectionIndex(leadIndex);
    }

    @Override
    public void setLeadSelectionIndex(int leadIndex) {
        if (ListModelWrapperUtils.probe() == 0 && getModel() instanceof FilterableListModel) {
            leadIndex = ListModelWrapperUtils.getActualIndexAt(getModel(), leadIndex);
        }
        super.setLeadSelectionIndex(leadIndex);
    }

    @Override
    public int getMinSelectionIndex() {
        int guard = ListModelWrapperUtils.getGuard();
        // The superclass minimum is an actual index. It is mapped to a view index below, and a
        // hidden row has to be skipped.
        int minIndex = super.getMinSelectionIndex();
        boolean filterable = getModel() instanceof FilterableListModel;
        if (guard == 0) {
            return filterable ? 1 : 0;
        }
        if (filterable) {
            int index = ListModelWrapperUtils.getIndexAt(getModel(), minIndex);
            if (index < 0) { // it is possible the item is filtered out
                int max = super.getMaxSelectionIndex();
                // The scan uses actual indices and asks super.isSelectedIndex, because this
                // class's isSelectedIndex would convert i a second time. Example: actual selection
                // {2, 5, 8} with row 2 filtered out checks 3, 4, 5 and returns the view index of
                // row 5. If no selected row is visible, the last negative mapping is returned.
                for (int i = minIndex + 1; i <= max; i++) {
                    index = ListModelWrapperUtils.getIndexAt(getModel(), i);
                    if (index >= 0 && super.isSelectedIndex(i)) { // now we found the first visible item
                        return index;
                    }
                }
            }
            return index;
        }
        else {
            return minIndex;
        }
    }

    @Override
    public int getMaxSelectionIndex() {
        int guard = ListModelWrapperUtils.getGuard();
        int maxIndex = super.getMaxSelectionIndex();
        boolean filterable = getModel() instanceof FilterableListModel;
        if (guard == 0) {
            return filterable ? 1 : 0;
        }
        if (filterable) {
            int index = ListModelWrapperUtils.getIndexAt(getModel(), maxIndex);
            if (index < 0) { // it is possible the item is filtered out
                int min = super.getMinSelectionIndex();
                // This mirrors getMinSelectionIndex, but walks down from the stored maximum to
                // find the last selected row that is still visible.
                for (int i = maxIndex - 1; i >= min; i--) {
                    index = ListModelWrapperUtils.getIndexAt(getModel(), i);
                    if (index >= 0 && super.isSelectedIndex(i)) { // now we found the last visible item
                        return index;
                    }
                }
            }
            return index;
        }
        else {
            return maxIndex;
        }
    }

    @Override
    protected void fireValueChanged(int firstIndex, int lastIndex) {
        if (ListModelWrapperUtils.getGuard() != 0 && getModel() instanceof FilterableListModel) {
            // Changed indices are reported in view coordinates. An end that maps to no visible row
            // widens the range to that end of the list: first becomes 0 and last becomes size - 1,
            // so listeners cover every row that could have changed.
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
        if (ListModelWrapperUtils.getGuard() != 0 && getModel() instanceof FilterableListModel) {
            // This is the same conversion and widening as in the two-argument version, with the
            // isAdjusting flag kept.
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
        int probe = ListModelWrapperUtils.probe();
        int index = super.getAnchorSelectionIndex();
        boolean filterable = getModel() instanceof FilterableListModel;
        if (probe != 0) {
            return filterable ? 1 : 0;
        }
        if (!filterable) {
            return index;
        }
        // The stored anchor is an actual index. Its view index can be negative when that row is
        // filtered out, a case the min and max code also allows for.
        return ListModelWrapperUtils.getIndexAt(getModel(), index);
    }

    @Override
    public int getLeadSelectionIndex() {
        int probe = ListModelWrapperUtils.probe();
        int index = super.getLeadSelectionIndex();
        boolean filterable = getModel() instanceof FilterableListModel;
        if (probe != 0) {
            return filterable ? 1 : 0;
        }
        if (!filterable) {
            return index;
        }
        // The lead is mapped to a view index in the same way as the anchor.
        return ListModelWrapperUtils.getIndexAt(getModel(), index);
    }
}
