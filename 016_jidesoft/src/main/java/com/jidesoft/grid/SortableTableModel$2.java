/*
 * Swing action bound to one column of a SortableTableModel that aims for descending order: an
 * ascending column is reversed, and an unsorted column is first sorted through sortColumn and then
 * reversed.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SortableTableModel$2 extends AbstractAction
{
		
	private static final long serialVersionUID = 2434345236380501634L;
	final int column;
        final SortableTableModel outer;

        SortableTableModel$2(final SortableTableModel sortabletablemodel, String s, final int column)
        {
            super(s);
            outer = sortabletablemodel;
            this.column = column;
        }

        @Override
        public void actionPerformed(ActionEvent actionevent)
        {
        	// A column that is sorted but not ascending matches neither branch, so firing the
        	// action again leaves it unchanged.
        	if (outer.isColumnAscending (column))
        	      outer.reverseColumnSortOrder(column);
        	else if(!outer.isColumnSorted(column)){
           	outer.sortColumn(column, true, true);
          	outer.reverseColumnSortOrder(column);              	
     
       }
        	
        }

}
