/*
 * Row-height listener that, when the table is set to scroll on such changes, scrolls so the last
 * changed row is visible.
 */
package com.jidesoft.grid;

class JideTable$15 implements RowHeightChangeListener {
    final JideTable this$0;

    JideTable$15(JideTable table) {
        this$0 = table;
    }

    @Override
    public void rowHeightChanged(RowHeightChangeEvent event) {
        if (this$0.isScrollRowWhenRowHeightChanges()) {
            int lastRow = event.getLastRow();
            this$0.scrollRowToVisible(lastRow);
        }
    }
}
