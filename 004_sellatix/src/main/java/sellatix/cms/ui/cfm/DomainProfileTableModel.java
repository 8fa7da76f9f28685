package sellatix.cms.ui.cfm;

import sellatix.cms.model.DomainProfileInfo;
import sellatix.cms.model.IDomainProfileInfo;
import sellatix.cms.ui.AbstractProvTableModel;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;

import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * Table model for domain profiles with a name column and a level column, backed by a list of
 * IDomainProfileInfo rows.
 */
public class DomainProfileTableModel extends AbstractProvTableModel {

	private ArrayList<IDomainProfileInfo> dProfileList = new ArrayList<IDomainProfileInfo>();
	private Frame frame;
	private boolean isDirty;

	private static final int MAX_LEVEL = 7;
		/**
		 * The container is used only to find the owning frame for error dialogs; is165 and skre1
		 * are not read here.
		 */
		public DomainProfileTableModel(Container ctr, boolean is165, String skre1) {
		super(null, false, "");
		frame = JOptionPane.getFrameForComponent(ctr);
		columnNames = new String[] {"Domain Name","Level"};
	}

	@Override
	public Class getColumnClass(int columnIndex) {
		switch(columnIndex) {
			case 0: return String.class;
			// Level is shown as Short so the table edits it as a number; any column past 1 reports
			// Boolean.
			case 1: return Short.class;
		}
		return Boolean.class;
	}

	/** return the name of the given column */
	@Override
	public String getColumnName(int columnIndex) {
		return columnNames[columnIndex];
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public int getRowCount() {
		return (dProfileList.size());
	}

	/** Add the specified number of empty DomainProfileInfo objects to the table */
	protected void addDomainProfileTableRow(int numberToAdd) {
		for (int i = 0; i < numberToAdd; i++) {
			dProfileList.add((IDomainProfileInfo)new DomainProfileInfo());
		}
		this.fireTableDataChanged();
	}

	/** Remove (delete) the selected row indexes in the array */
	protected void removeDomainProfileTableRow(int[] deleteRowsList) {

		// The selectedRows array will be growing small as the
		// loop iterates, so keep an offset index
		int offset = 0;
		// Assumes deleteRowsList is sorted ascending: each removal shifts later rows up by one, so
		// the offset counts earlier removals. Rows {2,5} delete index 2, then index 4.
		for (int i = 0; i < deleteRowsList.length; i++) {
			// substract offset to compute the indexes based on the current
			// size of the selectedRow array
			int indexToDelete = deleteRowsList[i] - offset;

			IDomainProfileInfo deleteProfile = dProfileList.remove(indexToDelete);
			offset++;
		}
		this.fireTableDataChanged();
	}

	/** The passed in input is an array of table rows. Return a list of corresponding the DomainProfileInfo models */
	protected ArrayList<IDomainProfileInfo> getDomainProfilesFromTable(int[] tableRows) {
		ArrayList<IDomainProfileInfo> providerModelList = new ArrayList<IDomainProfileInfo>();

		for (int i = 0; i < tableRows.length; i++) {
			int indexToSelectedRow = tableRows[i];
			IDomainProfileInfo selectedModel =
				dProfileList.get(indexToSelectedRow);
			providerModelList.add(selectedModel);
		}
		return providerModelList;
	}

	@Override
	public void applyToModel() throws Exception {
	}

	/** get the data objects value at the cell specified */
	@Override
	public Object getValueAt(int row, int col) {
		Object value = null;
		// A row past the list size throws IndexOutOfBoundsException from the list.
		IDomainProfileInfo currentProfile = dProfileList.get(row);

		switch(col) {

			case 0: 
				value = new String(currentProfile.getDomainName());
				break;
			case 1:
				// A level of -1 marks an unset level and shows as an empty cell.
				if (currentProfile.getDomainLevel() == -1)
					value = null;
				else
					value = new Short(currentProfile.getDomainLevel());
				break;

		}
		return value;
	}

	/** set the data object value to the value passed in for the cell specified */
	@Override
	public void setValueAt(Object data, int row, int col) {

		IDomainProfileInfo currentProfile = dProfileList.get(row);

		switch(col) {
			case 0:check_name_loop:{
			   // Profile Name can not be empty and must be at most 43 characters.
				if((data==null) || (((String)data).length()<=0)  || (((String)data).length()>43)){
					ErrorMsg.displayError(frame, NEMC.EID_CFM_DOMAIN_LENGTH_ERROR);
					break check_name_loop;
				}
				
				// Profile Name can not be the same as an existing name in the list
				if(isProfileNameExists((String)data)){
					ErrorMsg.displayError(frame, NEMC.EID_CFM_DOMAIN_EXISTS_ERROR);
					break check_name_loop;
				}
							
				currentProfile.setDomainName((String)data);								
				}
				break;
			case 1:check_level_loop:{
					Short levelValue = (Short)data;
					// Levels 0 through MAX_LEVEL (7) are accepted; anything else shows an error
					// and keeps the old level.
					if( (levelValue == null) 
							|| (levelValue<0) 
							|| (levelValue>MAX_LEVEL) ){
						ErrorMsg.displayError(frame, NEMC.EID_CFM_DOMAIN_LEVEL_ERROR);
						break check_level_loop;
					}
					currentProfile.setDomainLevel(levelValue);
					break;
				}
			default:
		}
	}

	private boolean isProfileNameExists(String curName){
		
		IDomainProfileInfo currentProfile=null;

		for(int i=0; i< dProfileList.size(); i++){
			currentProfile = dProfileList.get(i);
			if((currentProfile!=null)
					&&(curName.equals(currentProfile.getDomainName())))
				return true;
		}
		
		return false;
	}
	
	/** All cells are editable */
	@Override
	public boolean isCellEditable(int row, int col) {
		boolean b = false;
		switch(col) {
			case 0:
			case 1:
			default:
				b = true;
				break;
		}
		return b;
	}

	/** return the current list of domain profiles */
	public ArrayList<IDomainProfileInfo> getDomainProfileCurrentList(boolean validOnly){

		// Filtering replaces the backing list, so rows that are not valid are dropped from the
		// table itself, not just from the returned list.
		if(validOnly) removeNotValidDomainProfile();

		// Returns the live backing list, not a copy; changes made by the caller show up in the
		// table.
		return dProfileList;
	}

	/** remove not valid domain profiles from the list */
	private void removeNotValidDomainProfile(){
		ArrayList<IDomainProfileInfo> validList	= new ArrayList<IDomainProfileInfo>();
		IDomainProfileInfo currentProfile 			= null;

		// Add only valid domain profiles into validList
		for(int i=0; i<dProfileList.size(); i++){
			currentProfile = dProfileList.get(i);
			if(currentProfile.isValid())  validList.add(currentProfile);
		}

		dProfileList = validList;

		this.fireTableDataChanged();
	}

	protected boolean checkForInvalidDomains() {
		boolean is_invalid =  false;

		IDomainProfileInfo currentProfile = null;

		//	Try to find if there is an invalid domain profiles
		for(int i = 0; i<dProfileList.size(); i++){
			currentProfile = dProfileList.get(i);
			if(!currentProfile.isValid()){
				is_invalid = true;
				break;
			}
		}
		return is_invalid;
	}
	
	public void setDomainProfileCurrentList(ArrayList<IDomainProfileInfo> theProfileList){
		// The given list becomes the backing list without copying, so it must not be null and is
		// shared with the caller.
		this.dProfileList = theProfileList;

		IDomainProfileInfo currentProfile =null;

		for (int i = 0; i < dProfileList.size(); i++) {
			currentProfile = dProfileList.get(i);
		}

		this.fireTableDataChanged();
	}

	public void forceDirty(){
		isDirty = true;
	}

	@Override
	public boolean isDirty(){
		return isDirty;
	}

	public void resetDirty(){
		isDirty = false;
	}

	public void setEmptyTableModel() {
		setDomainProfileCurrentList(new ArrayList<IDomainProfileInfo>());
		// Clearing the table also clears the dirty flag, since an empty model has nothing to save.
		isDirty = false;
	}
	
} // end class DomainProfileTableModel
