package sellatix.cms.ui.cfm;

import sellatix.cms.model.IMAProfileInfo;
import sellatix.cms.model.MAProfileInfo;
import sellatix.cms.ui.AbstractProvTableModel;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;

import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * Table model for MA profiles with name, VLAN ID and CC-enable columns.
 */
public class MAProfileTableModel extends AbstractProvTableModel {

	private ArrayList<IMAProfileInfo> mProfileList = new ArrayList<IMAProfileInfo>();
	private Frame frame;
	private boolean isDirty;

	private static final int MAX_VLANID = 4094;

	public MAProfileTableModel(Container ctr, boolean is165, String skre1) {
		super(null, false, "");
		frame = JOptionPane.getFrameForComponent(ctr);
		columnNames = new String[] {"Maintenance Profile Name","VLAN ID","CC Enable"};
	}

	@Override
	public Class getColumnClass(int columnIndex) {
		switch(columnIndex) {
			case 0: return String.class;
			case 1: return Short.class;  
			case 2: return Boolean.class;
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
		return (mProfileList.size());
	}

	/** Add the specified number of empty MAProfileInfo objects to the table */
	protected void addMAProfileTableRow(int numberToAdd) {
		for (int i = 0; i < numberToAdd; i++) {
			mProfileList.add((IMAProfileInfo)new MAProfileInfo());
		}
		this.fireTableDataChanged();
	}

	/** Remove (delete) the selected row indexes in the array */
	protected void removeMAProfileTableRow(int[] deleteRowsList) {

		// The selectedRows array will be growing small as the
		// loop iterates, so keep an offset index
		int offset = 0;
		// Assumes deleteRowsList is sorted ascending; each earlier removal moves later indexes
		// down by one.
		for (int i = 0; i < deleteRowsList.length; i++) {
			// substract offset to compute the indexes based on the current
			// size of the selectedRow array
			int indexToDelete = deleteRowsList[i] - offset;

			IMAProfileInfo deleteProfile = mProfileList.remove(indexToDelete);
			offset++;
		}
		this.fireTableDataChanged();
	}

	/** The passed in input is an array of table rows. Return a list of corresponding the MAProfileInfo models */
	protected ArrayList<IMAProfileInfo> getMAProfilesFromTable(int[] tableRows) {
		ArrayList<IMAProfileInfo> providerModelList = new ArrayList<IMAProfileInfo>();

		for (int i = 0; i < tableRows.length; i++) {
			int indexToSelectedRow = tableRows[i];
			IMAProfileInfo selectedModel =
				mProfileList.get(indexToSelectedRow);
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
		IMAProfileInfo currentProfile = mProfileList.get(row);

		switch(col) {

			case 0: 
				value = new String(currentProfile.getMAName());
				break;
			case 1:
				// A VLAN ID of -1 marks an unset value and shows as an empty cell.
				if (currentProfile.getVlanId() == -1)
					value = null;
				else
					value = new Short(currentProfile.getVlanId());
				break;
			case 2:
				value = new Boolean(currentProfile.getCCEnabled());
				break;
		}
		return value;
	}

	/** set the data object value to the value passed in for the cell specified */
	@Override
	public void setValueAt(Object data, int row, int col) {

		IMAProfileInfo currentProfile = mProfileList.get(row);

		switch(col) {
			case 0: check_mname: {

				// Profile Name can not be empty and must be at most 43 characters.            
				if((data == null) || (((String)data).length()<=0) || (((String)data).length()>43)){
					ErrorMsg.displayError(frame, NEMC.EID_CFM_MA_LENGTH_ERROR);
					break check_mname;
				}

				currentProfile.setMAName((String) data);
				}
				break;
			case 1: check_vid: {
				Short vlanId = (Short)data;
				
				//VLAN ID can not be null or exceeding the range.
				if( (vlanId == null) 
						|| (vlanId <= 0) 
						|| (vlanId >= 4094)){
					ErrorMsg.displayError(frame, NEMC.EID_ERROR_PROVISIONING_VLAN_ID);
					break check_vid;
				}
				
				currentProfile.setVlanId(vlanId);
				}
				break; 
			case 2:
				// A null value here would throw when unboxed, if the setter takes a primitive
				// boolean.
				currentProfile.setCCEnabled((Boolean)data);
				break;
		}
	}

	private boolean isProfileNameExists(String curName){

		IMAProfileInfo currentProfile = null;

		for(int i=0; i< mProfileList.size(); i++){
			currentProfile = mProfileList.get(i);
			if((currentProfile!=null)&&(curName.equals(currentProfile.getMAName())))
				return true;
		}

		return false;
	}

	/** get the MA profile info object at the given table index  **/
	protected IMAProfileInfo getMAProfileFromTable(int indexNumber){
		IMAProfileInfo selectedModel=null;

		// Returns null for an index past the end instead of throwing; a negative index still
		// throws.
		if((indexNumber+1)<=mProfileList.size()){
			selectedModel = mProfileList.get(indexNumber);
		}
		return selectedModel;
	}

	/** check whether the MA profile at the specified index is invalid */
	protected boolean checkForInvalidDomains(int row) {
		boolean is_invalid =  false;
		IMAProfileInfo currentProfile = null;

		// The row must exist; an out-of-range index throws IndexOutOfBoundsException.
		currentProfile = mProfileList.get(row);
		if(!currentProfile.isValid()){
			is_invalid = true;
		}

		return is_invalid;
	}

	/** All cells are editable */
	@Override
	public boolean isCellEditable(int row, int col) {
		boolean b = false;
		switch(col) {
			case 0:
			case 1:
			case 2:
			default:
				b = true;
				break;
		}
		return b;
	}

	/** return the current list of MA profiles */
	public ArrayList<IMAProfileInfo> getMAProfileCurrentList(boolean validOnly){

		// Filtering replaces the backing list, so invalid rows are removed from the table as well.
		if(validOnly) removeNotValidMAProfile();

		return mProfileList;
	}

	/** remove not valid MA profiles from the list */
	private void removeNotValidMAProfile(){
		ArrayList<IMAProfileInfo> validList	= new ArrayList<IMAProfileInfo>();
		IMAProfileInfo currentProfile 			= null;

		// Add only valid MA profiles into validList
		for(int i=0; i<mProfileList.size(); i++){
			currentProfile = mProfileList.get(i);
			if(currentProfile.isValid())  validList.add(currentProfile);
		}

		mProfileList = validList;

		this.fireTableDataChanged();
	}

	/** check whether any of the MA profiles is invalid */
	protected boolean checkForInvalidDomains() {
		boolean is_invalid =  false;

		IMAProfileInfo currentProfile = null;

		//	Try to find if there is an invalid MA Profile
		for(int i = 0; i<mProfileList.size(); i++){
			currentProfile = mProfileList.get(i);
			if(!currentProfile.isValid()){
				is_invalid = true;
				break;
			}
		}

		return is_invalid;
	}

	public void setMAProfileCurrentList(ArrayList<IMAProfileInfo> theProfileList){
		// Adopts the caller's list without copying; a null list fails in the size loop.
		this.mProfileList = theProfileList;

		IMAProfileInfo currentProfile =null;

		for (int i = 0; i < mProfileList.size(); i++) {
			currentProfile = mProfileList.get(i);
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
		// Resets the dirty flag after clearing, so an emptied table does not count as modified.
		setMAProfileCurrentList(new ArrayList<IMAProfileInfo>());
		isDirty = false;
	}
} // end class MAProfileTableModel
