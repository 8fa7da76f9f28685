/*
 * Swing action with a display name that, when fired, drops the sort of one fixed column of the
 * given SortableTableModel by calling unsortColumn.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SortableTableModel$3
	extends AbstractAction
{

	private static final long serialVersionUID = 5959338348674285285L;
	final int column;
        final SortableTableModel outer;

        SortableTableModel$3(final SortableTableModel sortabletablemodel, String s, final int column)
        {
            super(s);
            outer = sortabletablemodel;
            this.column = column;
        }

        @Override
        public void actionPerformed(ActionEvent actionevent)
        {
            
       	// No check of the column's state comes first, so the model alone decides what happens for
       	// an unsorted column.
       	outer.unsortColumn(column);
            
        }

}
