/*
 * Filter text field that formats each value through the owning GridCellManager's display text,
 * using the row and column indices it currently holds as the cell position.
 */
package com.jidesoft.grid;

import com.jidesoft.filter.FilterTextField;

public class CellTextField extends FilterTextField implements IndexListener {
    protected int rowIndex;
    protected int columnIndex;
    
    final GridCellManager owner;

	public CellTextField(GridCellManager owner, String text) {
		super(text);
		this.owner = owner;
	}

	public void onIndexInserted(int index) {
		 columnIndex = index;
	}

	public void onIndexRemoved(int index) {
		rowIndex = index;
	}

	@Override
	protected String formatValue(Object obj) {
		return owner.getDisplayText(obj, rowIndex, columnIndex);
	}
}
