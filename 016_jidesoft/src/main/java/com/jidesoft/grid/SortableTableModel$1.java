/*
 * Swing action with a display name that, when fired, sorts one model column of the given
 * SortableTableModel; the model and column index are fixed at construction and shared by nothing
 * else.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SortableTableModel$1 extends AbstractAction
{
	private static final long serialVersionUID = 2530096572929787133L;
	final int column;
        final SortableTableModel outer;

        SortableTableModel$1(final SortableTableModel sortabletablemodel, String s, final int column)
        {
            super(s);
            outer = sortabletablemodel;
            this.column = column;
        }

        @Override
        public void actionPerformed(ActionEvent actionevent) {
        	// The guard skips a repeated sortColumn call when the column already reports ascending
        	// order.
        	if (!outer.isColumnAscending (column)){
        	       	outer.sortColumn(column, true, true);
        	    }
        }

}
