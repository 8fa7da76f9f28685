/*
 * Builds the drop-down list for a pivot header column's filter. The column's possible values
 * follow fixed rows: "(All)", then "(Custom...)" when allowed, then any predefined RowFilter2
 * items. configureList installs a renderer and search support that both convert values through the
 * shared HeaderModel, plus a FilterSelectionModel bounded by offset and limit. It then checks rows
 * to match the column's current filter, selected values or deselected values. The mouse and key
 * handlers added last read this object's fields (items, offset, limit, allowCustom, state,
 * selectedValues) to act on clicks and Enter presses.
 */
package com.jidesoft.pivot;

import com.jidesoft.combobox.ListSelectionComboBox;
import com.jidesoft.filter.Criterion;
import com.jidesoft.grid.AbstractFilter;
import com.jidesoft.grid.RowFilter2;
import com.jidesoft.swing.CheckSelectionList;
import com.jidesoft.swing.CheckSelectionModel;
import com.jidesoft.swing.ComponentUtils;

import java.awt.Component;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JList;
import javax.swing.ListModel;

class FilterComboBox extends ListSelectionComboBox {
    final PivotNode state;
    final HeaderColumn owner;
    final Object[] selectedValues;
    /**
     * Row index of the first predefined filter; the handlers map row r to items[r - offset].
     */
    final int offset;
    /**
     * Row index just past the predefined filters, where value rows begin; rows offset to limit-1
     * are treated as filter rows.
     */
    final int limit;
    final boolean allowCustom;
    final HeaderModel converter;
    final RowFilter2[] items;

    FilterComboBox(HeaderColumn owner, Object[] list, Class elementType, boolean allowCustom, RowFilter2[] items, HeaderModel converter, int offset, int limit, PivotNode state, Object[] selectedValues) {
        super(list, elementType);
        this.owner = owner;
        this.allowCustom = allowCustom;
        this.items = items;
        this.converter = converter;
        this.offset = offset;
        this.limit = limit;
        this.state = state;
        this.selectedValues = selectedValues;
    }

    @Override
    protected Vector createListData(ComboBoxModel model) {
        boolean enableSharedInstance = PivotNode.mode != 0;
        Vector list = super.createListData(model);
        // Row 0 is always "(All)", so the value rows pushed down by super.createListData shift by
        // one per fixed row added here.
        list.add(0, "(All)");
        int i = 1;
        if (!enableSharedInstance) {
            if (this.allowCustom) {
                // With allowCustom the custom row sits at index 1, which the mouse and key
                // handlers test for directly.
                list.add(i++, "(Custom...)");
            }

        }

        RowFilter2[] items = this.items;
        if (!enableSharedInstance) {
            if (items == null) {
                return list;
            }

            items = this.items;
        }

        if (!enableSharedInstance) {
            if (items.length <= 0) {
                return list;
            }

            items = this.items;
        }

        int count = items.length;
        // Filters are inserted in array order after the fixed rows. Example: allowCustom, two
        // filters and values A, B give [(All), (Custom...), f0, f1, A, B], so filters start at row
        // 2.
        for (int index = 0; index < count; index++) {
            RowFilter2 item = items[index];
            if (enableSharedInstance) {
                return list;
            }

            list.add(i++, item);
        }

        return list;
    }

    @Override
    protected void configureList(JList list) {
        boolean enableSharedInstance = PivotNode.mode != 0;
        super.configureList(list);
        // Uses the converter's locale so list text matches the converter's formatting.
        list.setLocale(this.converter.getLocale());
        ItemRenderer renderer = new DelegatingRenderer(this, this.owner.getNode().getType());
        renderer.setConversionContext(this.owner.getNode().getConversionContext());
        list.setCellRenderer(renderer);
        // The instance is not stored; it is created only for what its constructor attaches to the
        // list.
        new ElementTextConverter(this, list, renderer);
        CheckSelectionModel selectionModel = new FilterSelectionModel(this.offset, this.limit);
        ((CheckSelectionList) list).setCheckSelectionModel(selectionModel);

        // The column's filter is consulted only when a custom row or a predefined filter row could
        // show it. Otherwise criterion stays null and the check state comes from the values.
        Criterion criterion;
        if (enableSharedInstance) {
            criterion = this.owner.getFilter();
        } else if (this.allowCustom) {
            criterion = this.owner.getFilter();
        } else {
            RowFilter2[] items = this.items;
            if (items == null) {
                criterion = null;
            } else if (items.length > 0) {
                criterion = this.owner.getFilter();
            } else {
                criterion = null;
            }
        }

        // selectionApplied is left once one source has set the check state. Leaving noFilter early
        // skips filter matching and goes on to value-based checks.
        selectionApplied:
        {
            noFilter:
            {
                if (!enableSharedInstance) {
                    if (criterion == null) {
                        break noFilter;
                    }
                }

                // a predefined filter selects its own row, any other filter selects "(Custom...)"
                if (criterion instanceof AbstractFilter && this.items != null) {
                    selectionModel.clearSelection();
                    int i = 0;
                    // Matches by identity, so only the exact RowFilter2 instance held in items is
                    // found, not an equal copy.
                    while (i < this.items.length && this.items[i] != criterion) {
                        i++;
                        if (enableSharedInstance) {
                            break;
                        }
                    }

                    if (i < this.items.length) {
                        // Converts the item position to a list row. Example: offset 2 and a match
                        // at items[1] checks row 3.
                        int index = i + this.offset;
                        selectionModel.addSelectionInterval(index, index);
                        if (!enableSharedInstance) {
                            break selectionApplied;
                        }
                    }
                }

                // Reached when the filter is not an AbstractFilter, items is null, or the filter is
                // not one of the items.
                selectionModel.clearSelection();
                // Row 1 is where createListData places "(Custom...)".
                selectionModel.addSelectionInterval(1, 1);
                if (!enableSharedInstance) {
                    break selectionApplied;
                }
            }

            // Explicit selected values take priority. Each is checked at the first list row that
            // ComponentUtils.areEqual matches, and a value with no matching row is skipped.
            Object[] selected = this.owner.getSelectedValues();
            Object[] values = selected;
            if (!enableSharedInstance) {
                if (selected != null) {
                    // Brackets the batch of additions so listeners can treat them as one change.
                    selectionModel.setValueIsAdjusting(true);
                    for (int i = 0; i < selected.length; i++) {
                        Object value = selected[i];
                        ListModel model = list.getModel();
                        for (int j = 0; j < model.getSize(); j++) {
                            Object element = model.getElementAt(j);
                            if (ComponentUtils.areEqual(element, value)) {
                                selectionModel.addSelectionInterval(j, j);
                                break;
                            }
                        }
                    }

                    selectionModel.setValueIsAdjusting(false);
                    break selectionApplied;
                }

                // With no explicit selection, the node's deselected possible values decide the
                // check state.
                values = this.owner.getNode().getDeselectedPossibleValues();
            }

            Object[] deselected = values;
            if (!enableSharedInstance) {
                if (deselected == null) {
                    // A null deselected array means nothing is excluded, so only "(All)" is
                    // checked.
                    selectionModel.addSelectionInterval(0, 0);
                    break selectionApplied;
                }

                selectionModel.setValueIsAdjusting(true);
            }

            // everything from the first value row on is selected, then the deselected values are removed
            ListModel model = list.getModel();
            // Guards against an invalid interval when there are no value rows. Example: size 6 and
            // limit 4 check rows 4 and 5, and the deselected values are then unchecked.
            if (model.getSize() > this.limit) {
                selectionModel.addSelectionInterval(this.limit, model.getSize() - 1);
            }

            for (int i = 0; i < deselected.length; i++) {
                Object value = deselected[i];
                if (enableSharedInstance) {
                    return;
                }

                // Only the first row equal to each deselected value is unchecked.
                for (int j = 0; j < model.getSize(); j++) {
                    Object element = model.getElementAt(j);
                    if (ComponentUtils.areEqual(element, value)) {
                        selectionModel.removeSelectionInterval(j, j);
                        break;
                    }
                }
            }

            selectionModel.setValueIsAdjusting(false);
        }

        // Passed index 0, this listener is placed ahead of those already installed, so its
        // consume() calls happen first.
        ComponentUtils.addMouseListener((Component) list, (MouseListener) (new ListMouseHandler(this, list)), 0);
        list.addKeyListener(new ListKeyHandler(this, list));
    }
}
