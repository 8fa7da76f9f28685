/*
 * The checkbox list used in single-list mode. It fixes the preferred width, turns off JList's
 * prefix navigation, and asks the owning dialog's locked flags and initial selection which rows
 * may be toggled.
 */
package com.jidesoft.grid;

import java.awt.Dimension;

import javax.swing.ListModel;
import javax.swing.text.Position;

import com.jidesoft.swing.CheckBoxList;

class ColumnSelectionList extends CheckBoxList {
    final ColumnChooserDialog owner;
    
    ColumnSelectionList(ColumnChooserDialog owner, ListModel model) {
        super(model);
        this.owner = owner;
    }

    /**
     * Returning -1 disables JList's built-in type-ahead, leaving typed search to the searchable
     * that the dialog installs.
     */
    @Override
    public int getNextMatch(String prefix, int start, Position.Bias bias) {
        return -1;
    }

    /**
     * The width is fixed at 300 pixels, while the height still follows the visible row count.
     */
    @Override
    public Dimension getPreferredScrollableViewportSize() {
        Dimension d = super.getPreferredScrollableViewportSize();
        return new Dimension(300, d.height);
    }

    /**
     * With locked flags present, a row is selectable unless lockedColumns[index] is true, and rows
     * past the end of the array are selectable. Without locked flags, rows whose index appears in
     * initialSelection are unselectable and all others are selectable. Row indices are compared
     * directly with these arrays.
     */
    @Override
    public boolean isSelectable(int index) {
        boolean b = true;
        boolean bl = GridConfig.flag;
        boolean[] lockedColumns = owner.getLockedColumns();
        int[] initialSelection = owner.getInitialSelection();
        lockedCheck:
        {
            if (bl) {
                break lockedCheck;
            }

            if (lockedColumns != null) {
                break lockedCheck;
            }

            if (initialSelection == null) {
                return b;
            }

            for (int i = 0, sil = initialSelection.length; i < sil; i++) {
                int selection = initialSelection[i];
                if (selection == index) {
                    return false;
                }
            }

            return b;
        }

        if (bl) {
            return (lockedColumns.length & 1) != 0;
        } else {
            int ll = lockedColumns.length;
            if (ll > index) {
                b = lockedColumns[index] ? false : true;
            }
        }
        return b;
    }
}
