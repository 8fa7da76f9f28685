package sellatix.cms.ui.vlan;

import sellatix.cms.model.IVlanInfo;
import sellatix.cms.model.VlanInfo;
import sellatix.cms.ui.AbstractProvTableModel;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;

import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * Table model of the SVLAN DB editor (ProfileVlanDbPane): one IVlanInfo per row, with the SVLAN
 * ID, the name and the protection, MAC learning and IGMP flags as columns.
 */
public class ProfileVlanDbTableModel extends AbstractProvTableModel {

	private static final int MAX_VLAN_ID = 4093;

	private ArrayList<IVlanInfo> vlanList = new ArrayList<IVlanInfo>();
	private Frame frame;
	private boolean isDirty;

	/**
	 * The container is used only to find the owning frame for error dialogs; is165 and skre1
	 * are not read here.
	 */
	public ProfileVlanDbTableModel(Container ctr, boolean is165, String skre1) {
		super(null, false, "");
		frame = JOptionPane.getFrameForComponent(ctr);
		columnNames = new String[] {"SVLAN ID", "Name", "Protection", "MAC Learning", "IGMP", "IGMP Fast Leave", "IGMP Suppression"};
	}

	@Override
	public Class getColumnClass(int columnIndex) {
		switch(columnIndex) {
			case 0: return Short.class;
			case 1: return String.class;
		}
		return Boolean.class;
	}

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
		return vlanList.size();
	}

	/** Adds the given number of empty rows; their ID stays unset (0) until edited. */
	protected void addVlanTableRow(int numberToAdd) {
		for (int i = 0; i < numberToAdd; i++) {
			vlanList.add(new VlanInfo());
		}
		fireTableDataChanged();
	}

	/** Removes the rows at the given (ascending) indexes. */
	protected void removeVlanTableRow(int[] deleteRowsList) {
		int offset = 0;
		for (int i = 0; i < deleteRowsList.length; i++) {
			vlanList.remove(deleteRowsList[i] - offset);
			offset++;
		}
		fireTableDataChanged();
	}

	@Override
	public void applyToModel() throws Exception {
	}

	@Override
	public Object getValueAt(int row, int col) {
		IVlanInfo vlan = vlanList.get(row);
		switch(col) {
			case 0: return vlan.getVlanId() == 0 ? null : Short.valueOf(vlan.getVlanId());
			case 1: return vlan.getVlanName();
			case 2: return Boolean.valueOf(vlan.isVlanProtected());
			case 3: return Boolean.valueOf(vlan.isMacLearning());
			case 4: return Boolean.valueOf(vlan.isIgmp());
			case 5: return Boolean.valueOf(vlan.isIgmpFastLeave());
			default: return Boolean.valueOf(vlan.isIgmpSuppression());
		}
	}

	@Override
	public void setValueAt(Object data, int row, int col) {
		IVlanInfo vlan = vlanList.get(row);
		switch(col) {
			case 0:
				Short id = (Short)data;
				if (id == null || id < 1 || id > MAX_VLAN_ID) {
					ErrorMsg.displayError(frame, NEMC.EID_ERROR_PROVISIONING_VLAN_ID);
					return;
				}
				if (id != vlan.getVlanId() && isVlanIdExists(id)) {
					ErrorMsg.displayError(frame, NEMC.EID_ERROR_PROVISIONING_VLAN_ID_ALREADY_IN_PROFILE);
					return;
				}
				vlan.setVlanId(id);
				break;
			case 1: vlan.setVlanName((String)data); break;
			case 2: vlan.setVlanProtection(((Boolean)data).booleanValue()); break;
			case 3: vlan.setMacLearning(((Boolean)data).booleanValue()); break;
			case 4: vlan.setIgmp(((Boolean)data).booleanValue()); break;
			case 5: vlan.setIgmpFastLeave(((Boolean)data).booleanValue()); break;
			default: vlan.setIgmpSuppression(((Boolean)data).booleanValue()); break;
		}
		fireTableRowsUpdated(row, row);
	}

	private boolean isVlanIdExists(short id) {
		for (IVlanInfo v : vlanList) {
			if (v.getVlanId() == id)
				return true;
		}
		return false;
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return true;
	}

	/**
	 * Returns the live backing list; with validOnly the rows that are not valid are first dropped
	 * from the table.
	 */
	public ArrayList getVlanCurrentList(boolean validOnly) {
		if (validOnly) {
			ArrayList<IVlanInfo> validList = new ArrayList<IVlanInfo>();
			for (IVlanInfo v : vlanList) {
				if (v.isValid())
					validList.add(v);
			}
			vlanList = validList;
			fireTableDataChanged();
		}
		return vlanList;
	}

	protected boolean checkForInvalidVlan() {
		for (IVlanInfo v : vlanList) {
			if (!v.isValid())
				return true;
		}
		return false;
	}

	/** The given list becomes the backing list without copying. */
	public void setVlanCurrentList(ArrayList theVlanList) {
		vlanList = theVlanList;
		fireTableDataChanged();
	}

	public void forceDirty() {
		isDirty = true;
	}

	@Override
	public boolean isDirty() {
		return isDirty;
	}

	public void resetDirty() {
		isDirty = false;
	}
}
