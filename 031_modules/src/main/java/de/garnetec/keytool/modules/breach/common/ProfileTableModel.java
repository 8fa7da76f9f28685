/*
 * Table model that reads its rows from a list of Profile objects instead of DefaultTableModel's
 * own storage. Each cell asks its Profile for the column value, and edits go back to that Profile
 * and repaint the table.
 */
package de.garnetec.keytool.modules.breach.common;

import com.jidesoft.grid.JideTable;

import java.util.ArrayList;

import javax.swing.table.DefaultTableModel;

class ProfileTableModel extends DefaultTableModel {
	ArrayList profiles = new ArrayList ();
	JideTable profileTable;
	/**
	 * The caller's list is stored by reference, so rows added here appear in it, and changes to it
	 * appear in the table.
	 */
	public ProfileTableModel (JideTable profileTable, ArrayList data) {
		this.profiles = data;
		this.profileTable = profileTable;
	}

	public ProfileTableModel (JideTable profileTable, ArrayList data, Object [] colHeaders) {
		this.profiles = data;
		this.profileTable = profileTable;
		super.setColumnIdentifiers (colHeaders);
	}
	
	@Override
	public Object getValueAt(int row, int col) {
		return ((Profile)profiles.get(row)).getColumnValue(col);
	}
	
	@Override
	public boolean isCellEditable(int row, int col) { 
		// Only columns from index 2 onward can be edited.
		return col >= 2; 
	}
		
	@Override
	public void setValueAt (Object obj, int row, int col) {
		((Profile)profiles.get(row)).setColumnValue(obj, col);
		this.profileTable.repaint();
	}
	
	@Override
	public void addRow (Object[] rowData) {
		// Each element of rowData is appended as a separate Profile, so one call can add several
		// rows. A non-Profile element makes the cast throw. No table event is fired here.
		for (int i = 0; i < rowData.length; ++ i) {
			this.profiles.add ((Profile)rowData[i]);
		}
	}
	
	@Override
	public void removeRow (int row) {
		super.removeRow (row);
	}
	@Override
	public int getRowCount() {
		// Field initializers run after the superclass constructor, so profiles is still null while
		// DefaultTableModel's constructor runs; this check reports 0 rows during that time.
		if (this.profiles == null) {
			return 0;
		}
		return this.profiles.size();
	}
	
	public int getVisibleColumnCount () {
		return 4;
	}
}
