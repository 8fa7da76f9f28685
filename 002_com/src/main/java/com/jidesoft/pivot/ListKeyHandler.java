/*
 * Handles Enter in the filter popup list. On the "(Custom...)" row it applies the stored selection
 * through HeaderColumn.applySelection. On a predefined filter row it installs that RowFilter2 on
 * the node, or clears the node's filter when the RowFilter2 rejects the column's possible values.
 */
package com.jidesoft.pivot;

import com.jidesoft.filter.Criterion;
import com.jidesoft.grid.RowFilter2;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JList;

class ListKeyHandler implements KeyListener {
    final JList list;
    final FilterComboBox owner;

    ListKeyHandler(FilterComboBox owner, JList list) {
        this.owner = owner;
        this.list = list;
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
        boolean enableSharedInstance = PivotNode.mode != 0;
        int key = e.getKeyCode();
        int i;
        if (!enableSharedInstance) {
            // 10 is the key code of KeyEvent.VK_ENTER; every other key is ignored.
            if (key != 10) {
                return;
            }

            // The variable now holds the selected row, which is -1 when nothing is selected and so
            // fails the range checks below.
            key = this.list.getSelectedIndex();
        }

        i = key;
        if (!enableSharedInstance) {
            // Does not return after applying; row 1 then fails the offset check whenever filters
            // start after it.
            if (this.owner.allowCustom && i == 1) {
                HeaderColumn.applySelection(this.owner.owner, this.owner.state, this.owner.selectedValues);
                e.consume();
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

            index = i;
        }

        int bound = this.owner.offset;
        if (!enableSharedInstance) {
            if (index < bound) {
                return;
            }

            index = i;
            bound = this.owner.limit;
        }

        // Only rows offset to limit-1 are filter rows. Example: offset 2, limit 4, selected row 3
        // uses items[1].
        if (index < bound) {
            RowFilter2 row = this.owner.items[i - this.owner.offset];
            if (!enableSharedInstance) {
                // The filter is tested with a null first argument, the node's data source and the
                // column's possible values, and is installed only if it accepts.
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

            // Marks Enter as handled so later key listeners can skip it.
            e.consume();
        }
    }

    public void keyReleased(KeyEvent e) {
    }
}
