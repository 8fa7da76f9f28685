package com.jidesoft.grid;

import com.jidesoft.swing.JideSwingUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Keeps a history of column-order shots; each shot is a list whose element 0 is a Boolean
 * "preference" flag and whose later elements are column identifier strings.
 */
class TableColumnSnapshot {
	private Vector<List<Object>>	_snapshot;
	private final int				MAX_SNAPSHOT		= 1000;
	private static final Logger	LOGGER_EVENT	= Logger.getLogger(TableColumnChooser.class.getName());

	TableColumnSnapshot() {
		_snapshot = new Vector<List<Object>>();
	}
	/**
	 * @param strEncoding
	 *           The encoding string from the preference storage
	 */
	TableColumnSnapshot(String strEncoding) {
		_snapshot = new Vector<List<Object>>();
		// Parses the form written by toString: total count, then per shot its size, the 0/1 flag
		// and the names, all tab-separated. For example "1\t3\t1\tA\tB" gives one shot [true, "A",
		// "B"].
		String[] encodes = strEncoding.split("\t");
		try {
			if (encodes.length > 0) {
				int size = Integer.valueOf(encodes[0]);
				int idx = 1;
				if (size == 0) { // Return an empty TableColumnSnapshot
					return;
				}
				while (idx < encodes.length) {
					int subsize = Integer.valueOf(encodes[idx]);
					// A zero-size shot cannot hold the flag, so the whole encoding is dropped
					// rather than partly loaded.
					if (subsize == 0) {
						_snapshot = new Vector<List<Object>>();
						return;
					}
					List<Object> list = new ArrayList<Object>();
					int subIdx = 0;
					idx++;
					while (idx < encodes.length && subIdx < subsize) {
						if (subIdx == 0) { // 0/1 should be translated to true/false, instead of being simply added
							list.add(("true".equalsIgnoreCase(encodes[idx]) || "1".equals(encodes[idx])));
						}
						else {
							list.add(encodes[idx]);
						}
						subIdx++;
						idx++;
					}
					// The text ended before this shot was complete; every shot read so far is
					// discarded so a truncated encoding never yields a partial history.
					if (idx >= encodes.length && subIdx < subsize) {
						_snapshot = new Vector<List<Object>>(); // Return an empty TableColumnSnapshot
						return;
					}
					_snapshot.add(list);
					// Stops after the declared count so trailing fields are ignored.
					if (!(_snapshot.size() < size))
						return;
				}
			}
		} catch (NumberFormatException e) {

		}
	}

	/**
	 * This method will return a list of column names in the table.
	 *
	 * @param isPreference
	 *           The boolean value indicate whether we are using the preference setting of column order to generate the
	 *           snapshot.
	 */
	public List<Object> constructNewShot(JTable table, boolean isPreference) {
		if (table == null) {
			List<Object> list = new ArrayList<Object>(1);
			list.add(isPreference);
			return list;
		}
		TableColumnModel model = table.getColumnModel();
		List<Object> list = new ArrayList<Object>(model.getColumnCount() + 1);
		list.add(isPreference);
		HashSet<String> groupIdentifiers = null;
		GroupModelProvider groupModel = (GroupModelProvider) TableModelWrapperUtils.getActualTableModel(table.getModel(), GroupModelProvider.class);
		// Hidden group columns are listed ahead of the visible ones unless the group model keeps
		// the column order itself.
		if (groupModel != null && !groupModel.isDisplayGroupColumns() && (!(groupModel instanceof DefaultGroupTableModel) || !((DefaultGroupTableModel) groupModel).isKeepColumnOrder())) {
			groupIdentifiers = new HashSet<String>();
			for (int i = 0; i < groupModel.getGroupColumnCount(); i++) {
				Object identifier = groupModel.getGroupColumnIdentifier(i);
				if (identifier != null) {
					String groupColumnName = identifier.toString();
					list.add(groupColumnName); // Add grouping column names first if needed
					// Group columns tagged with the data suffix hide their matching data column,
					// so those base names are collected to skip that column in the loop below.
					if (groupColumnName.endsWith(":::DATA:::")) {
						groupIdentifiers.add(groupColumnName.substring(0, groupColumnName.length() - ":::DATA:::".length()));
					}
				}
				else {
					if (LOGGER_EVENT.isLoggable(Level.FINE)) {
						LOGGER_EVENT.fine("TableColumnSnapshot \" Identifier should not be null in GroupTableModel grouping column with index as: " + i + ".");
					}
				}
			}
		}
		for (int i = 0; i < model.getColumnCount(); i++) {
			TableColumn col = model.getColumn(i);
			Object identifier = col.getIdentifier();
			identifier = TableUtils.eraseIdentifierFlag(identifier, ":::DATA:::");
			if (groupIdentifiers != null && groupIdentifiers.contains(identifier)) {
				continue;
			}
			if (identifier != null) {
				if (identifier.equals("GROUP_COUNT:::HEADER") || identifier.equals("GROUP_COLUMN:::HEADER")) {
					// Inserting at index 1 puts these header columns right after the flag, ahead
					// of the group names added above; several of them end up in reverse view
					// order.
					list.add(1, identifier.toString()); // Add group count and group header identifiers to the second
																					 // unit in the list
				}
				else {
					list.add(identifier.toString());
				}
			}
			else {
				if (LOGGER_EVENT.isLoggable(Level.FINE)) {
					LOGGER_EVENT.fine("TableColumnSnapshot \" Identifier should not be null in column with index as: " + i + ".");
				}
			}
		}
		return list;
	}

	/**
	 * This method will go through the three JTables in TableScrollPane and collect their column identifiers.
	 */
	public List<Object> constructNewShot(TableScrollPane tableScrollPane, boolean isPreference) {
		JTable rowHeader = tableScrollPane.getRowHeaderTable();
		JTable table = tableScrollPane.getMainTable();
		JTable rowFooter = tableScrollPane.getRowFooterTable();
		List<JTable> allTable = new ArrayList<JTable>();
		// Empty tables are skipped; the remaining ones are read header, main, footer, so the names
		// follow that left-to-right order.
		if (rowHeader.getColumnCount() != 0) {
			allTable.add(rowHeader);
		}
		if (table.getColumnCount() != 0) {
			allTable.add(table);
		}
		if (rowFooter.getColumnCount() != 0) {
			allTable.add(rowFooter);
		}
		List<Object> list = new ArrayList<Object>();
		list.add(isPreference);
		GroupModelProvider tableModel = (GroupModelProvider) TableModelWrapperUtils.getActualTableModel(tableScrollPane.getTableModel(), GroupModelProvider.class);
		if (tableModel != null && !tableModel.isDisplayGroupColumns() && (!(tableModel instanceof DefaultGroupTableModel) || !((DefaultGroupTableModel) tableModel).isKeepColumnOrder())) {
			for (int i = 0; i < tableModel.getGroupColumnCount(); i++) {
				Object identifier = tableModel.getGroupColumnIdentifier(i);
				if (identifier != null) {
					String groupColumnName = identifier.toString();
					list.add(groupColumnName); // Add grouping column names first if needed
				}
				else {
					if (LOGGER_EVENT.isLoggable(Level.FINE)) {
						LOGGER_EVENT.fine("TableColumnSnapshot \" Identifier should not be null in GroupTableModel grouping column with index as: " + i + ".");
					}
				}
			}
		}
		for (JTable t : allTable) {
			TableColumnModel model = t.getColumnModel();
			for (int i = 0; i < model.getColumnCount(); i++) {
				TableColumn col = model.getColumn(i);
				Object identifier = col.getIdentifier();
				identifier = TableUtils.eraseIdentifierFlag(identifier, ":::DATA:::");
				if (identifier != null) {
					list.add(identifier.toString());
				}
				else {
					if (LOGGER_EVENT.isLoggable(Level.FINE)) {
						LOGGER_EVENT.fine("TableColumnSnapshot \" Identifier should not be null in table: " + t.getName() + " and the column with index as: " + i + ".");
					}
				}
			}
		}
		return list;
	}

	/**
	 * Record a snapshot as if all columns are visible.
	 */
	public boolean recordDefault(TableModel model) {
		if (_snapshot == null) {
			_snapshot = new Vector<List<Object>>();
		}
		List<Object> list = new ArrayList<Object>(model.getColumnCount() + 1);
		// A default shot is never a preference shot, so record will drop any earlier
		// non-preference shot holding the same names.
		list.add(false);
		if (model instanceof DefaultGroupTableModel) {
			DefaultGroupTableModel groupModel = (DefaultGroupTableModel) model;
			for (int i = 0; i < groupModel.getGroupColumnCount(); i++) {
				Object identifier = groupModel.getGroupColumnIdentifier(i);
				identifier = TableUtils.eraseIdentifierFlag(identifier, ":::HEADER");
				if (identifier != null) {
					list.add(identifier.toString());
				}
				else {
					if (LOGGER_EVENT.isLoggable(Level.FINE)) {
						LOGGER_EVENT.fine("TableColumnSnapshot \" Identifier should not be null in GroupTableModel grouping column with index as: " + i + ".");
					}
				}
			}
		}
		for (int i = 0; i < model.getColumnCount(); i++) {
			Object identifier;
			if (model instanceof ColumnIdentifierTableModel) {
				identifier = ((ColumnIdentifierTableModel) model).getColumnIdentifier(i);
				identifier = TableUtils.eraseIdentifierFlag(identifier, ":::HEADER");
				identifier = TableUtils.eraseIdentifierFlag(identifier, ":::DATA:::");
			}
			else {
				identifier = model.getColumnName(i);
			}
			if (identifier != null) {
				list.add(identifier.toString());
			}
			else {
				if (LOGGER_EVENT.isLoggable(Level.FINE)) {
					LOGGER_EVENT.fine("TableColumnSnapshot \" Identifier should not be null in column with index as: " + i + ".");
				}
			}
		}
		return record(list);
	}

	public boolean record(JTable table, boolean isPreference, boolean ableToGroup) {
		if (_snapshot == null) {
			_snapshot = new Vector<List<Object>>();
		}
		List<Object> list = constructNewShot(table, isPreference);
		if (ableToGroup) {
			// Scans from the end and strips the header suffix from the last header identifier
			// only; index 0 is the flag and is never touched.
			for (int i = list.size() - 1; i >= 1; i--) {
				Object identifier = list.get(i);
				if (identifier instanceof String && ((String) identifier).contains(":::HEADER")) {
					list.set(i, TableUtils.eraseIdentifierFlag(identifier, ":::HEADER").toString());
					break;
				}
			}
		}
		return record(list);
	}

	public boolean record(TableScrollPane tableScrollPane, boolean isPreference) {
		if (_snapshot == null) {
			_snapshot = new Vector<List<Object>>();
		}
		List<Object> list = constructNewShot(tableScrollPane, isPreference);
		return record(list);
	}

	/**
	 * Adds the shot to the history and returns false if it holds duplicate names. Null names are
	 * removed first, starting at index 1 so the flag stays.
	 */
	private boolean record(List<Object> list) {
		// Clean the list to prevent NPE
		boolean noDup = true;
		for (int i = list.size() - 1; i >= 1; i--) {
			if (list.get(i) == null) {
				list.remove(i);
				if (LOGGER_EVENT.isLoggable(Level.FINE)) {
					LOGGER_EVENT.fine("TableColumnSnapshot \" Column Name or Identifier is null, which will potentially cause the column order messed up");
				}
			}
		}
		HashSet<Object> checkDup = new HashSet<Object>();
		for (int i = 1; i < list.size(); i++) {
			if (!checkDup.add(list.get(i))) {
				noDup = false;
				break;
			}
		}
		// For a non-preference shot, older shots with the same set of names are removed first, so
		// only the latest order for that set remains.
		if (!(Boolean) list.get(0)) {
			for (int i = getSize() - 1; i >= 0; i--) {
				if (equalSet(_snapshot.elementAt(i), list)) {
					_snapshot.removeElementAt(i);
				}
			}
		}
		_snapshot.add(list);
		// Warn if the table has duplicated column names
		if (!noDup) {
			if (LOGGER_EVENT.isLoggable(Level.FINE)) {
				LOGGER_EVENT.fine("TableColumnSnapshot \" Column names duplicated in your table model. You need implement ColumnIdentifierTableModel.");
			}
		}

		return noDup;
	}

	/**
	 * Picks the shot at or before idx that holds the object and shares the most names with list;
	 * shots lacking the object score -1, and ties keep the later shot. Returns null only if idx is
	 * out of range.
	 */
	private List<Object> getMostMatchShot(List<Object> list, Object object, int idx) {
		List<Object> result = null;
		int maxRate = -1;
		for (int i = idx; i >= 0; i--) {
			if (idx < _snapshot.size()) {
				List<Object> testList = _snapshot.elementAt(i);
				HashSet<Object> testSet = new HashSet<Object>();
				testSet.addAll(testList);
				int rate = 0;
				if (!testSet.contains(object)) {
					rate = -1;
				}
				else {
					for (int i2 = 1; i2 < list.size(); i2++) {
						Object identifier = list.get(i2);
						if (identifier instanceof String && (testSet.contains(identifier) || testSet.contains(TableUtils.eraseIdentifierFlag(identifier, ":::HEADER")) || testList.contains(identifier + ":::HEADER"))) {
							rate++;
						}
					}
				}
				if (rate > maxRate) {
					maxRate = rate;
					result = testList;
				}
			}
		}
		return result;
	}

	public int searchViewIndex(List<Object> list, Object object, int currentSnapshot) {
		if (_snapshot == null || object == null) {
			if (LOGGER_EVENT.isLoggable(Level.FINE)) {
				LOGGER_EVENT.fine("TableColumnSnapshot \" Snapshot or identifier should not be null.");
			}
			return -1;
		}
		String str = object.toString();
		// Calculate the index of the first data column.
		int firstDataIndex = -1;
		for (int i = 1; i < list.size(); i++) {
			Object identifier = list.get(i);
			if (identifier instanceof String && !((String) identifier).contains(":::HEADER")) {
				firstDataIndex = i;
				break;
			}
		}
		if (firstDataIndex < 0) {
			firstDataIndex = list.size();
		}
		// New added column case
		int result = list.size();
		Object actualIdentifier = TableUtils.eraseIdentifierFlag(str, ":::DATA:::");
		List<Object> mostMatchShot = getMostMatchShot(list, actualIdentifier, currentSnapshot);
		if (mostMatchShot != null) {
			int idx = getElementIndex(mostMatchShot, actualIdentifier);
			result = getPotentialMatchedIndex(list, mostMatchShot, idx);
		}
		// Header columns are kept at or before the first data column and data columns at or after
		// it; subtracting 1 turns the list index into a view index, never below 0.
		if (actualIdentifier instanceof String && ((String) actualIdentifier).contains(":::HEADER")) {
			result = Math.min(result, firstDataIndex);
		}
		else {
			result = Math.max(result, firstDataIndex); // Ensure no row header columns will be added as data columns.
		}
		return result >= 1 ? result - 1 : 0;
	}

	/**
	 * Orders identifiers so those present in the most recent shots come first. Header identifiers
	 * get Integer.MAX_VALUE and therefore always lead.
	 */
	private List<Object> sortIdentifierByActiveMode(List<Object> list) {
		int size = list.size();
		int[] activeMode = new int[size];
		for (int i = 0; i < size; i++) {
			activeMode[i] = 0;
			Object identifier = list.get(i);
			if (!(identifier instanceof String && ((String) identifier).contains(":::HEADER"))) {
				for (int j = 2; j <= getSize(); j++) {
					if (_snapshot.elementAt(getSize() - j).contains(identifier))
						activeMode[i]++;
					else
						activeMode[i] -= (getSize() - j) * MAX_SNAPSHOT; // The multiplier is a large arbitrary value
				}
			}
			else {
				activeMode[i] = Integer.MAX_VALUE;
			}
		}
		int[] orderedIndex = new int[size];
		for (int i = 0; i < size; i++)
			orderedIndex[i] = i;
		int maxv;
		int mi;
		// Selection sort by descending score; the swap happens only for a strictly larger value,
		// so equal scores keep their original relative order.
		for (int i = 0; i < size; i++) {
			maxv = 0;
			mi = activeMode[orderedIndex[i]];
			for (int j = i; j < size; j++) {
				if (mi < activeMode[orderedIndex[j]]) {
					mi = activeMode[orderedIndex[j]];
					maxv = j;
				}
			}
			if (mi > activeMode[orderedIndex[i]]) {
				int temp = orderedIndex[i];
				orderedIndex[i] = orderedIndex[maxv];
				orderedIndex[maxv] = temp;
			}
		}
		List<Object> result = new ArrayList<Object>();
		for (int i = 0; i < size; i++)
			result.add(list.get(orderedIndex[i]));
		return result;
	}

	/*
	 * This method returns the view indices of a column in the current table model, which have the same order as the
	 * saved preference. There are three cases involved in whether the viewIndex is not -1: case 1): the column must be
	 * currently not in a hidden state (but their positions in view indices may be different from that in saved
	 * preference; else it will simply have a viewIndex -1.) or case 2): whether the column is already shown in the last
	 * explicit completed preference or newly added in current state will enable its case 1) The order of return indices
	 * is the same as the ModelIndices in the current model.
	 */
	public int[] SearchViewIndicesInSavedPreference(List<Object> l, boolean ignoreUnsaved) {
		// Needs the last two shots both flagged as preference shots; otherwise an empty array is
		// returned.
		if (!isInPreferenceState()) {
			if (LOGGER_EVENT.isLoggable(Level.FINE)) {
				LOGGER_EVENT.fine("TableColumnSnapshot \" Wrong snapshot.");
			}
			return new int[0];
		}
		// Sort the current active column names according to the active mode in the snapshot.
		List<Object> list = sortIdentifierByActiveMode(l);
		int[] viewIndicesResult = new int[l.size()];
		for (int i = 0; i < l.size(); i++) {
			viewIndicesResult[i] = -1;
		}
		List<Object> tempList = new ArrayList<Object>();
		tempList.add(0, false);
		int groupOffset = 0;
		for (int i = 0; i < list.size(); i++) {
			Object identifier = list.get(i);
			boolean isGroupColumn = identifier instanceof String && ((String) identifier).contains(":::HEADER");
			// Do not allow new columns to be added to the group columns during the configuration.
			int viewIndex = -1;
			boolean newAdd = false;
			if (ignoreUnsaved) {
				// With ignoreUnsaved, only columns found in some shot other than the last get a
				// position; others stay at -1.
				for (int j = 0; j < _snapshot.size() - 1 && !newAdd; j++) {
					List<Object> temp = _snapshot.get(j);
					for (int k = 1; k < temp.size(); k++) {
						if (JideSwingUtilities.equals(identifier, temp.get(k))) {
							newAdd = true;
							break;
						}
					}
				}
			}
			if (!ignoreUnsaved || newAdd) {
				viewIndex = internalSearchViewIndexInSavedPreference(tempList, identifier); // Determine if the
				// identifier is currently in a hidden state.
			}
			if (viewIndex != -1) {
				// Group columns take consecutive slots from 0, and other columns are pushed after
				// them.
				if (isGroupColumn) {
					viewIndex = groupOffset;
					groupOffset++;
				}
				else {
					viewIndex = Math.max(groupOffset, viewIndex);
				}
			}
			viewIndicesResult[i] = viewIndex;
			if (viewIndex != -1) {
				// Update those shifted elements with increased view indices while those with the current
				// view index in the viewIndicesResult.
				for (int j = 0; j < i; j++) {
					if (viewIndicesResult[j] >= viewIndex)
						viewIndicesResult[j]++;
				}
				// Update the configured column name list
				tempList.add(viewIndex + 1, identifier);
			}
		}
		// Output indices whose orders are the same as the current model indices.
		int[] resultShort = new int[l.size()];
		for (int i = 0; i < l.size(); i++) {
			int modelIndex = list.indexOf(l.get(i));
			if (modelIndex >= l.size()) {
				if (LOGGER_EVENT.isLoggable(Level.FINE)) {
					LOGGER_EVENT.fine("TableColumnSnapshot \" Index should not exceed the size.");
				}
				resultShort[i] = -1;
			}
			else
				resultShort[i] = viewIndicesResult[modelIndex];
		}
		return resultShort;
	}

	private int internalSearchViewIndexInSavedPreference(List<Object> list, Object identifier) {
		// Compares with the shot before last, the saved preference; callers make sure at least two
		// shots exist.
		List<Object> previousList = _snapshot.elementAt(getSize() - 2);
		// Simplest case: the column is present in the saved preference.
		if (getElementIndex(previousList, identifier) != -1) {
			int rank = searchViewIndex(list, identifier, getSize() - 2);
			return rank == -1 ? 0 : rank;
		}
		else if (previousList.contains(identifier + ":::HEADER") || previousList.contains(TableUtils.eraseIdentifierFlag(identifier, ":::HEADER"))) {
			int idx = searchViewIndex(list, identifier, getSize() - 3); // Find the column in the the preference state
																						 // capturing group when there are two preference
																						 // states in a row.
			if (idx != -1)
				return idx;
			else {
				idx = searchViewIndex(list, identifier, getSize() - 1); // Also allow it to find the column in the last
																					// state when there are two preference
																					// states in a row.
				return idx == -1 ? 0 : idx;
			}
		}
		else {
			// Check whether any other column in the preference state is grouping or not. If not, allocate the column
			// according to its position of the next column in current table model.
			// Allocate the hidden column to the position between the previous and next column in the current table
			// model .
			// Allocate the hidden column right after the previous column in model, when there is no other column in
			// current table model behind it.
			boolean newAdd = true;
			// The last two shots are skipped; an earlier shot that still names this column or its
			// header form means it was a grouping column, so no position is given.
			for (int j = 0; j <= getSize() - 3; j++) {
				List<Object> temp = _snapshot.elementAt(j);
				if (temp.contains(identifier + ":::HEADER") || temp.contains(TableUtils.eraseIdentifierFlag(identifier, ":::HEADER"))) {
					return -1; // The column is a grouping column but hidden in the preference, therefore no element
											// should be added to the list.
				}
			}
			if (getSize() >= 1) {
				List<Object> last_list = _snapshot.get(getSize() - 1);
				int idx2 = last_list.indexOf(identifier);
				for (int i2 = idx2 + 1; i2 < last_list.size(); i2++) {
					if (list.contains(last_list.get(i2))) {
						newAdd = false;
						break;
					}
				}
			}
			// If no later column of the last shot is already placed, the column goes to the end.
			if (newAdd)
				return list.size() - 1;
			else {
				int viewIndex = searchViewIndex(list, identifier, getSize() - 1);
				return viewIndex == -1 ? list.size() - 1 : viewIndex;
			}
		}
	}

	public void remove(List<Object> list) {
		if (_snapshot == null) {
			if (LOGGER_EVENT.isLoggable(Level.FINE)) {
				LOGGER_EVENT.fine("TableColumnSnapshot \" Snapshot should not be null.");
			}
			return;
		}
		// Index 0 is never removed. Non-preference shots whose names all appear in list are
		// dropped, and a malformed shot stops the scan.
		for (int i = getSize() - 1; i >= 1; i--) {
			List<Object> list1 = _snapshot.elementAt(i);
			if (list1 == null || list1.size() < 1 || !(list1.get(0) instanceof Boolean)) {
				if (LOGGER_EVENT.isLoggable(Level.FINE)) {
					LOGGER_EVENT.fine("TableColumnSnapshot \" Wrong snapshot.");
				}
				return;
			}
			if (!(Boolean) list1.get(0)) {
				if (containSet(list, list1)) {
					_snapshot.removeElementAt(i);
				}
			}
		}
		return;
	}
	
	public void removePreferenceSaved() {
		if (_snapshot == null) {
			return;
		}
		for (int i = getSize() - 1; i >= 0; i--) {
			List<Object> list = _snapshot.elementAt(i);
			if (list == null || list.size() < 1 || !(list.get(0) instanceof Boolean)) {
				if (LOGGER_EVENT.isLoggable(Level.FINE)) {
					LOGGER_EVENT.fine("TableColumnSnapshot \" Wrong snapshot.");
				}
				return;
			}
			if ((Boolean) list.get(0)) {
				_snapshot.removeElementAt(i);
			}
		}
	}
	
	private int getPotentialMatchedIndex(List<Object> list, List<Object> result, int idx) {
		int rs = result.size();
		// Searches outward from idx, nearer neighbours first. A match found before idx places the
		// column right after that neighbour; a match found after idx places it at that neighbour.
		for (int i = 1; i < rs * 2; i++) {
			if (idx - i >= 1) {
				int idx1 = getElementIndex(list, result.get(idx - i));
				if (idx1 >= 0) {
					return idx1 + 1;
				}
			}
			if (idx + i < rs) {
				int idx1 = getElementIndex(list, result.get(idx + i));
				if (idx1 >= 0) {
					return idx1;
				}
			}
		}
		return -1;
	}

	private int getElementIndex(List<Object> list, Object object) {
		// Starts at 1 so the Boolean flag at index 0 is never matched.
		for (int i = 1; i < list.size(); i++) {
			if (JideSwingUtilities.equals(list.get(i), object))
				return i;
		}
		return -1;
	}

	private boolean containSet(List<Object> l1, List<Object> l2) {
		// Checks that l1 has at least as many elements as l2 and holds every name of l2 after its
		// flag.
		if (l1.size() < l2.size())
			return false;
		for (int i = 1; i < l2.size(); i++) {
			if (!l1.contains(l2.get(i))) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Equal sizes and l1 inside l2; with duplicate names this is not a true set equality.
	 */
	private boolean equalSet(List<Object> l1, List<Object> l2) {
		if (l1.size() != l2.size()) {
			return false;
		}
		for (Object element : l1) {
			if (!l2.contains(element)) {
				return false;
			}
		}
		return true;
	}
	
	public int getSize() {
		return _snapshot.size();
	}

	public boolean isInPreferenceState() {
		if (_snapshot == null)
			return false;
		if (getSize() < 2)
			return false;
		List<Object> last = _snapshot.elementAt(getSize() - 1);
		// Null, empty or flagless shots count as not being in the preference state.
		if (last == null || last.size() < 1 || !(last.get(0) instanceof Boolean) || !(Boolean) last.get(0)) {
			return false;
		}
		List<Object> previous = _snapshot.elementAt(getSize() - 2);
		return previous != null && previous.size() >= 1 && previous.get(0) instanceof Boolean && (Boolean) previous.get(0);
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(getSize()).append('\t');
		for (int i = 0; i < getSize(); i++) {
			List<Object> list = _snapshot.elementAt(i);
			buffer.append(list.size()).append('\t');
			// The flag is written as 1/0, which the parsing constructor maps back to true/false.
			buffer.append(((Boolean) list.get(0)) ? "1" : "0").append('\t');
			for (int j = 1; j < list.size(); j++) {
				buffer.append(list.get(j)).append('\t');
			}
		}
		return new String(buffer);
	}

}
