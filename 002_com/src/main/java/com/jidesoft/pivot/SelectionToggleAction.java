/*
 * Commits the check state of the filter popup list to the header column, then hides the popup. If
 * row 0 is checked, selected values, deselected values and the filter are all cleared. Otherwise
 * the filter is cleared and the check state is stored in one of two ways, depending on whether the
 * node is selection based. A selection-based node gets the checked possible values as selected
 * values. Any other node gets the unchecked ones as deselected possible values.
 */
package com.jidesoft.pivot;

import com.jidesoft.filter.Criterion;
import com.jidesoft.swing.CheckSelectionList;
import com.jidesoft.swing.CheckSelectionModel;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;

class SelectionToggleAction extends AbstractAction {
    final com.jidesoft.combobox.ListSelectionComboBox combo;
    final int offset;
    final HeaderColumn owner;

    SelectionToggleAction(HeaderColumn owner, String actionName, com.jidesoft.combobox.ListSelectionComboBox combo, int offset) {
        super(actionName);
        this.owner = owner;
        this.combo = combo;
        this.offset = offset;
    }

    public void actionPerformed(ActionEvent e) {
        boolean enableSharedInstance = PivotNode.mode != 0;
        if (!enableSharedInstance) {
            if (this.owner.comboBox != null) {
                // Pending changes in the combo box are flushed first so the model read below is
                // current.
                this.owner.comboBox.flushSelection();
            }
        }

        // The combo's popup list must be a CheckSelectionList, or this cast throws
        // ClassCastException.
        CheckSelectionModel selectionModel = ((CheckSelectionList) this.combo.getPopupList()).getCheckSelectionModel();
        if (!enableSharedInstance) {
            if (selectionModel != null) {
                boolean selectAll = selectionModel.isSelectedIndex(0);
                if (selectAll) {
                    this.owner.setSelectedValues((Object[]) null);
                    this.owner.getNode().setDeselectedPossibleValues((Object[]) null);
                    this.owner.setFilter((Criterion) null);
                } else if (this.owner.getNode().isSelectionBased()) {
                    this.owner.setFilter((Criterion) null);
                    Object[] list = this.owner.getPossibleValues();
                    Vector selectedList = new Vector();

                    for (int i = 0; i < list.length; ++i) {
                        // Possible value i sits at row i + offset. Example: offset 3 reads value 0
                        // from row 3.
                        boolean selected = selectionModel.isSelectedIndex(i + this.offset);
                        if (selected) {
                            selectedList.add(list[i]);
                        }
                    }

                    // An empty array is stored, not null, when nothing is checked.
                    this.owner.setSelectedValues(selectedList.toArray(new Object[selectedList.size()]));
                } else {
                    this.owner.setFilter((Criterion) null);
                    Object[] values = this.owner.getPossibleValues();
                    Vector deselectedList = new Vector();

                    for (int i = 0; i < values.length; ++i) {
                        boolean selected = selectionModel.isSelectedIndex(i + this.offset);
                        if (!selected) {
                            deselectedList.add(values[i]);
                        }
                    }

                    // When the node excludes null values, null is added to the deselected list so
                    // null stays filtered out.
                    if (!this.owner.getNode().isNullValueIncluded()) {
                        deselectedList.add(null);
                    }

                    this.owner.getNode().setDeselectedPossibleValues(deselectedList.toArray(new Object[deselectedList.size()]));
                }
            }

            this.owner.hidePopup();
        }
    }
}
