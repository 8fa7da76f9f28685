/*
 * Exposes one column's possible filter values as a list model with an extra first entry for the
 * all-items choice. Size is the value count plus one, or 0 when the column has no values. Index 0
 * formats the all-items text from the count and the column name, singular for one value and plural
 * otherwise; index i returns value i minus 1.
 */
package com.jidesoft.grid;

import javax.swing.AbstractListModel;

class QuickFilterPaneClosure extends AbstractListModel {

    @Override
    public int getSize() {
        if (pane.possibleValues == null || column < 0 || column >= pane.possibleValues.length || pane.possibleValues[column] == null) {
            return 0;
        }
        return pane.possibleValues[column].size() + 1;
    }

    @Override
    public Object getElementAt(int index) {
        synchronized (pane.possibleValues) {
            String allUniqueItems = null;
            // Without values for the column every index answers with the plain "(All)" text.
            if (pane.possibleValues == null || column < 0 || column >= pane.possibleValues.length || pane.possibleValues[column] == null) {
                allUniqueItems = "(All)";
            }
            else {
                if (index == 0) {
                    int count = pane.possibleValues[column].size();
                    if (count == 1) { // singular
                        allUniqueItems = pane._allItemFormat.format(new Object[]{count, filterableTableModel.getColumnName(column)});
                    }
                    else { // plural
                        allUniqueItems = pane._allItemFormat.format(new Object[]{count, pane.getPluralForm(filterableTableModel.getColumnName(column))});
                    }
                }
            }

            if (allUniqueItems != null) {
                return pane.customizeDisplayedTextForAll(allUniqueItems);
            }
            else {
                // Example: with three values, size is 4, index 0 shows the count 3 with the plural
                // name, and index 3 returns the third value.
                return pane.possibleValues[column].get(index - 1);
            }
        }
    }

    private static final long serialVersionUID = -2084319176700802788L;
    final QuickFilterPane pane;
    final int column;
    final IFilterableTableModel filterableTableModel;

    QuickFilterPaneClosure(QuickFilterPane pane, int column, IFilterableTableModel filterableTableModel) {
        super();
        this.pane = pane;
        this.column = column;
        this.filterableTableModel = filterableTableModel;
    }
}
