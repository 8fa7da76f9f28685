/*
 * Mouse handling for the filter popup list. mousePressed consumes presses on the "(Custom...)" row
 * and on predefined filter rows. mouseClicked then acts on those rows: the custom row applies the
 * stored selection through HeaderColumn.applySelection. A filter row installs its RowFilter2 on
 * the node, or clears the node's filter if the RowFilter2 rejects the column's possible values.
 * Presses and clicks on "(All)" and value rows are left unconsumed.
 */
package com.jidesoft.pivot;

import com.jidesoft.filter.Criterion;
import com.jidesoft.grid.RowFilter2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

class ListMouseHandler extends MouseAdapter {
    final JList list;
    final FilterComboBox owner;

    ListMouseHandler(FilterComboBox owner, JList list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        boolean enableSharedInstance = PivotNode.mode != 0;
        if (!enableSharedInstance) {
            if (this.owner.allowCustom) {
                // Row 1 exists as the custom row only when allowCustom is set, which this check
                // requires.
                if (this.list.getCellBounds(1, 1).contains(e.getPoint())) {
                    e.consume();
                }
            }
        }

        RowFilter2[] items = this.owner.items;
        if (!enableSharedInstance) {
            if (items == null) {
                return;
            }

            items = this.owner.items;
        }

        int index = items.length;
        if (!enableSharedInstance) {
            if (index <= 0) {
                return;
            }

            // The variable is reused as a list row, starting at the first filter row.
            index = this.owner.offset;
        }

        int size = this.list.getModel().getSize();
        // Walks one row per filter. Example: offset 2 and three filters test rows 2, 3 and 4.
        for (int i = 0; i < this.owner.items.length; i++) {
            int contains = index;
            if (!enableSharedInstance) {
                // Stops before rows past the list end, where JList.getCellBounds returns null.
                if (contains >= size) {
                    break;
                }

                contains = this.list
                        .getCellBounds(index,
                                       index)
                        .contains(e.getPoint()) ? 1 : 0;
            }

            if (contains != 0) {
                e.consume();
                if (!enableSharedInstance) {
                    // At most one row can contain the point, so the search ends at the first hit.
                    break;
                }
            }

            index++;
            if (enableSharedInstance) {
                break;
            }
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        boolean enableSharedInstance = PivotNode.mode != 0;
        if (!enableSharedInstance) {
            if (this.owner.allowCustom) {
                if (this.list.getCellBounds(1, 1).contains(e.getPoint())) {
                    // The custom row does not return here; the filter loop below starts at offset,
                    // past row 1.
                    HeaderColumn.applySelection(this.owner.owner, this.owner.state, this.owner.selectedValues);
                    e.consume();
                }
            }
        }

        RowFilter2[] items = this.owner.items;
        if (!enableSharedInstance) {
            if (items == null) {
                return;
            }

            items = this.owner.items;
        }

        int size = items.length;
        if (!enableSharedInstance) {
            if (size <= 0) {
                return;
            }

            // The variable now holds the list's row count, used to bound the row walk.
            size = this.list.getModel().getSize();
        }

        int offset = this.owner.offset;
        // The item index and the row (offset) advance together, so row offset + k maps to
        // items[k]. Example: offset 2 and a click on row 3 use items[1].
        for (int index = 0; index < this.owner.items.length; index++) {
            int contains = offset;
            if (!enableSharedInstance) {
                if (contains >= size) {
                    break;
                }

                contains = this.list
                        .getCellBounds(offset,
                                       offset)
                        .contains(e.getPoint()) ? 1 : 0;
            }

            if (contains != 0) {
                RowFilter2 row = this.owner.items[index];
                if (!enableSharedInstance) {
                    // The same acceptance test as the Enter key: a null first argument, the node's
                    // data source and the column's possible values.
                    if (!row.acceptsRow(null,
                                        this.owner.state.getDataSource(),
                                        this.owner.owner.getPossibleValues())) {
                        this.owner.state.setFilter((Criterion) null);
                    } else {
                        this.owner.state.setFilter(row);
                    }
                } else {
                    this.owner.state.setFilter((Criterion) null);
                }

                e.consume();
                if (!enableSharedInstance) {
                    break;
                }
            }

            offset++;
            if (enableSharedInstance) {
                break;
            }
        }
    }
}
