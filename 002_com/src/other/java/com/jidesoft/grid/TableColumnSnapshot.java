package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import com.jidesoft.swing.CellValues;

/**
 * TableColumnSnapshot keeps a history of column orderings (levels) of a table. Each level is a List whose first
 * element is a Boolean flag, followed by the column keys.
 */
class TableColumnSnapshot {
    private final static Logger logger = Logger.getLogger(TableColumnUtils.class.getName());

    /**
     * The levels. Each element is a List: a Boolean flag followed by the column keys.
     */
    private Vector levels;

    private final int capacity = 1000;

    TableColumnSnapshot() {
        levels = new Vector();
    }

    /**
     * Parses the text written by toString: level count, then for each level its size, its flag and
     * its keys, all separated by tabs. For example "1\t3\t1\ta\tb" gives one level of size 3:
     * [true, "a", "b"].
     */
    TableColumnSnapshot(String s) {
        levels = new Vector();
        String[] temp = s.split("\t");
        try {
            int n_levels = temp.length <= 0 ? 0 : Integer.valueOf(temp[0]);
            if (n_levels == 0)
                return;
            int next = 1;
            while (true) {
                if (next >= temp.length)
                    return;
                // The size counts the flag, so a level of size 3 takes three fields: the flag and
                // two keys. A size of 0 discards every level read so far.
                int n_sub_level = Integer.valueOf(temp[next]);
                if (n_sub_level == 0) {
                    levels = new Vector();
                    break;
                }
                List sub_level = new ArrayList();
                int j = 0;
                for (next++; next < temp.length && j < n_sub_level; j++, next++) {
                    if (j == 0) {
                        // The flag is written as "1" or "0" by toString; "true" in any case is
                        // also read as set.
                        boolean sorted = "true".equalsIgnoreCase(temp[next]) || "1".equals(temp[next]);
                        sub_level.add(sorted);
                    } else
                        sub_level.add(temp[next]);
                }
                // A level cut short by the end of the input discards every level read so far, not
                // only the short one.
                if (next >= temp.length && j < n_sub_level) {
                    levels = new Vector();
                    break;
                }
                levels.add(sub_level);
                // Stops after the declared number of levels; any fields left over are ignored.
                if (levels.size() < n_levels)
                    continue;
                break;
            }
        } catch (NumberFormatException e) {
            // malformed input: keep the levels read so far
        }
    }

    /**
     * Creates the list of column keys of the given table.
     *
     * @param table the table, may be null.
     * @param addToParent the flag stored as the first element.
     * @return the flag followed by the column keys.
     */
    public List snapshotColumns(JTable table, boolean addToParent) {
        List snapshot = null;
        if (table == null) {
            snapshot = new ArrayList(1);
            snapshot.add(addToParent);
            return snapshot;
        }

        TableColumnModel model = table.getColumnModel();
        snapshot = new ArrayList(model.getColumnCount() + 1);
        snapshot.add(addToParent);
        GroupingTableModel groupingModel = null;

        if (table instanceof GroupedTable) {
            groupingModel = ((GroupingTableModel) GridUtils.findModel(table.getModel(), GroupingTableModel.class));
        }

        // The grouping columns are added only when the grouping model is not sorted ascending.
        boolean sortedAndGroupedTable = (groupingModel == null) ? false : groupingModel.isSortedAscending();
        // the grouping columns are added only when the flag of the grouping model is off
        if (groupingModel != null && !sortedAndGroupedTable) {
            for (int i = 0; i < groupingModel.getGroupColumnCount(); i++) {
                int transfToModel = groupingModel.getGroupColumnModelIndex(i);
                Object name = groupingModel.getGroupHeaderLabel(transfToModel);
                if (name == null) {
                    if (logger.isLoggable(Level.FINE)) {
                        logger.fine("TableColumnSnapshot \" Identifier should not be null in GroupTableModel grouping column with index as: " + transfToModel + '.');
                    }
                } else {
                    snapshot.add(name.toString());
                }
            }
        }
        for (int i = 0; i < model.getColumnCount(); i++) {
            // The identifier is passed through KeyBuilder with ":::DATA:::" before it is compared
            // or stored, so keys here match those built in addColumnNames.
            Object name = KeyBuilder.build(model.getColumn(i).getIdentifier(), ":::DATA:::");
            // A column whose key plus ":::HEADER" is already present is skipped, so a grouping
            // column added above is not listed twice.
            if (snapshot.contains("" + name + ":::HEADER")) {
                continue;
            }
            if (name == null) {
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("TableColumnSnapshot \" Identifier should not be null in column with index as: " + i + '.');
                }
            } else if (name.equals("GROUP_COUNT:::HEADER") || name.equals("GROUP_COLUMN:::HEADER")) {
                // grouping header columns go right after the flag
                snapshot.add(1, name.toString());
            } else {
                snapshot.add(name.toString());
            }
        }
        return snapshot;
    }

    public List snapshotTables(TableScrollPaneParent scrollPane, boolean addToParent) {
        JTable mainTable = scrollPane.getTable();
        JTable leftTable = scrollPane.getLeftTable();
        JTable rightTable = scrollPane.getRightTable();

        List tables = new ArrayList();
        // Tables with no columns are left out; the keys of the remaining tables go into one list
        // in the order main, left, right.
        if (mainTable.getColumnCount() != 0) {
            tables.add(mainTable);
        }
        if (leftTable.getColumnCount() != 0) {
            tables.add(leftTable);
        }
        if (rightTable.getColumnCount() != 0) {
            tables.add(rightTable);
        }

        List names = new ArrayList();

        names.add(addToParent);

        for (Object table1 : tables) {
            JTable table = (JTable) table1;

            TableColumnModel model = table.getColumnModel();

            for (int i = 0; i < model.getColumnCount(); i++) {
                Object name = KeyBuilder.build(model.getColumn(i).getIdentifier(), ":::DATA:::");
                if (name == null) {
                    if (logger.isLoggable(Level.FINE)) {
                        logger.fine("TableColumnSnapshot \" Identifier should not be null in table: " + table.getName() + " and the column with index as: " + i + '.');
                    }
                } else {
                    names.add(name.toString());
                }
            }
        }

        return names;
    }

    public boolean addColumnNames(TableModel model) {
        if (levels == null) {
            levels = new Vector();
        }
        // The first element is always false, so addSnapshot keeps this level unique among levels
        // with the same keys.
        List names = new ArrayList(model.getColumnCount() + 1);
        names.add(false);

        if (model instanceof GroupingTableModel) {
            GroupingTableModel gtm = (GroupingTableModel) model;
            for (int i = 0; i < gtm.getGroupColumnCount(); i++) {
                int tm2view = gtm.getGroupColumnModelIndex(i);
                Object identifier = KeyBuilder.build(gtm.getGroupHeaderLabel(tm2view), ":::HEADER");

                if (identifier == null) {
                    if (logger.isLoggable(Level.FINE)) {
                        logger.fine("TableColumnSnapshot \" Identifier should not be null in GroupTableModel grouping column with index as: " + tm2view + '.');
                    }
                } else {
                    names.add(identifier.toString());
                }
            }
        }

        for (int i = 0; i < model.getColumnCount(); i++) {
            Object name;
            // Header models get the key built through ":::HEADER" and then ":::DATA:::"; other
            // models use the plain column name.
            if (model instanceof ColumnHeaderModel) {
                name = KeyBuilder.build(
                        KeyBuilder.build(((ColumnHeaderModel) model).getHeaderAt(i), ":::HEADER"), ":::DATA:::");
            } else {
                name = model.getColumnName(i);
            }
            if (name == null) {
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("TableColumnSnapshot \" Identifier should not be null in column with index as: " + i + '.');
                }
            } else {
                names.add(name.toString());
            }
        }

        return addSnapshot(names);
    }

    public boolean addTable(JTable table, boolean includeExpandableColumn, boolean isDefaultParentPreferred) {
        if (levels == null) {
            levels = new Vector();
        }
        List names = snapshotColumns(table, includeExpandableColumn);
        if (isDefaultParentPreferred) {
            // Only the last key that contains ":::HEADER" is rebuilt, scanning from the end and
            // never touching the flag at index 0.
            int i = names.size() - 1;
            for (; i >= 1; i--) {
                Object s_obj = names.get(i);
                if (s_obj instanceof String) {
                    String s = (String) s_obj;
                    if (s.contains(":::HEADER")) {
                        names.set(i, KeyBuilder.build(s, ":::HEADER").toString());
                        break;
                    }
                }
            }
        }
        return addSnapshot(names);
    }

    public boolean addTables(TableScrollPaneParent scrollPane, boolean addToParent) {
        if (levels == null) {
            levels = new Vector();
        }
        List names = snapshotTables(scrollPane, addToParent);
        return addSnapshot(names);
    }

    /**
     * Appends the level as the newest one and returns false when it holds a duplicate key. Null
     * keys are dropped first; the flag at index 0 is never removed.
     */
    private boolean addSnapshot(List names) {
        boolean foundDuplicate = false;//flag to indicate that duplicated is found among columns
        // remove null column names or identifiers
        for (int i = names.size() - 1; i >= 1; i--) {
            Object temp = names.get(i);
            if (null == temp) {
                names.remove(i);
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("TableColumnSnapshot \" Column Name or Identifier is null, which will potentially cause the column order messed up");
                }
            }
        }

        // look for duplicated columns
        for (int i = 1; i < names.size(); i++) {
            for (int j = i + 1; j < names.size(); j++) {
                if (!names.get(i).equals(names.get(j))) {
                    continue;
                }
                foundDuplicate = true;
                break;
            }
            if (foundDuplicate) {
                break;
            }
        }

        boolean includeExpandable = ((Boolean) names.get(0)).booleanValue();

        // An unflagged level replaces any older level with the same elements, flag included, so
        // unflagged duplicates do not pile up.
        if (!includeExpandable) {
            for (int i = levelCount() - 1; i >= 0; i--) {
                if ((containsSameElements((List) levels.elementAt(i), names))) {
                    levels.removeElementAt(i);
                }
            }
        }
        levels.add(names);
        if (foundDuplicate) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("TableColumnSnapshot \" Column names duplicated in your table model. You need implement ColumnIdentifierTableModel.");
            }
        }
        return !foundDuplicate;
    }


    /**
     * Finds the level containing the given column that shares the most columns with the given list.
     *
     * @return The best level, or null if none is found.
     */

    private List findLevel(List toHide, Object column_name, int iterations) {
        List best = null;
        int bestscore = -1;
        Object headerName = null;
        String singleName = null;

        for (int i = iterations; i >= 0; i--) {
            // When iterations is not below the level count, every pass is skipped and null is
            // returned.
            if (iterations >= levels.size())
                continue;

            List state = (List) levels.elementAt(i);
            int score = 0;
            for (int ii = 1; ii < toHide.size(); ii++) {
                Object obj = toHide.get(ii);
                boolean found_parent = false;
                if (obj instanceof String) {
                    String column = (String) obj;

                    found_parent = state.contains(column);
                    if (found_parent) {
                        score++;
                        continue;
                    }
                    headerName = KeyBuilder.build(column, ":::HEADER");
                    found_parent = state.contains(headerName);
                    if (found_parent) {
                        score++;
                        continue;
                    }
                    singleName = column + ":::HEADER";
                    found_parent = state.contains(singleName);
                    if (found_parent)
                        score++;
                }
            }

            boolean found = state.contains(column_name);
            if (!found) score = -1;

            if (score > bestscore && found) {
                bestscore = score;
                best = state;
            }
        }

        return best;
    }

    /**
     * Compute the index in to be displayed in the given situation
     */

    public int computeIndex(List toHide, Object column_name, int iterations) {
        if ((levels == null) || (column_name == null)) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("TableColumnSnapshot \" Snapshot or identifier should not be null.");
            }
            return -1;
        }
        List parents = null;
        int parent_start = -1;
        String column = column_name.toString();

        // position of the first column that is not a header
        for (int i = 1; i < toHide.size(); i++) {
            Object obj = toHide.get(i);
            if (obj instanceof String) {
                String str = (String) obj;
                if (!str.contains(":::HEADER")) {
                    parent_start = i;
                    break;
                }
            }
        }
        // With no non-header key, parent_start is past the end, so data goes last and headers may
        // go anywhere.
        if (parent_start < 0)
            parent_start = toHide.size();
        int index = toHide.size();
        column_name = KeyBuilder.build(column, ":::DATA:::");
        parents = findLevel(toHide, column_name, iterations);

        if (parents != null) {
            // Places the column next to its nearest neighbour in the best level that is already in
            // toHide. Without such a level the default is the last position.
            index = findNearestIndex(toHide, parents, indexOfValue(parents, column_name));
        }

        if (column_name instanceof String) {
            if (((String) column_name).contains(":::HEADER")) {
                index = Math.min(index, parent_start);//move header to the begging
            } else {
                index = Math.max(index, parent_start);//move data to the end
            }
        } else {
            index = Math.max(index, parent_start);//move data to the end
        }
        int version = index;
        if (version < 1) {
            return 0;
        }
        return version - 1;
    }

    /**
     * Orders columns by importance, highest first. Headers get Integer.MAX_VALUE. Every other
     * column counts over all levels except the newest: +1 for each level that holds it, and minus
     * 1000 times the level's index for each that does not. With 4 levels, a key missing only from
     * level 1 scores 1 + 1 - 1000 = -998.
     */
    private List sortColumns(List toHide) {

        int[] importances = new int[toHide.size()];

        for (int i = 0; i < importances.length; i++) {
            importances[i] = 0;
            Object obj = toHide.get(i);

            if (obj instanceof String) {
                String str = (String) obj;
                if (str.contains(":::HEADER")) {
                    importances[i] = Integer.MAX_VALUE;//we always put header in the front
                    continue;//== table header lets show it always on the beginning of the table
                }
            }
            // each level before the last adds one if it contains the column, else takes away by its position
            for (int j = 2; j <= levelCount(); j++) {
                List l = (List) levels.elementAt(levelCount() - j);
                boolean found = l.contains(obj);

                if (!found) {
                    importances[i] -= (levelCount() - j) * 1000;
                } else {
                    importances[i]++;
                }
            }
        }

        int[] sortlist = new int[importances.length];
        for (int i = 0; i < sortlist.length; i++) {
            sortlist[i] = i;
        }

        // Sort
        for (int i = 0; i < sortlist.length; i++) {
            int best = 0;
            int bestimp = importances[sortlist[i]];
            for (int j = i; j < sortlist.length; j++) {
                if (bestimp < importances[sortlist[j]]) {
                    best = j;
                    bestimp = importances[sortlist[j]];
                }
            }

            if (bestimp > importances[sortlist[i]]) {
                int temp = sortlist[i];
                sortlist[i] = sortlist[best];
                sortlist[best] = temp;
            }
        }
        List sorted = new ArrayList();
        for (int i = 0; i < sortlist.length; i++) {
            sorted.add(toHide.get(sortlist[i]));
        }

        return sorted;
    }

    /**
     * Computes the new position of each of the given columns.
     */

    public int[] computeOrder(List toHide, boolean isDefaultParentPreferred) {
        // check whether a legal state
        if (!isConsistent()) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("TableColumnSnapshot \" Wrong snapshot.");
            }
            return new int[0];
        }

        // sort columns by importance
        List toShow = sortColumns(toHide);

        // Integer markers
        int[] markers = new int[toHide.size()];
        for (int i = 0; i < markers.length; i++) {
            markers[i] = -1;
        }

        // for columns
        List ordering = new ArrayList();
        ordering.add(0, false);
        int index = 0;

        for (int k = 0; k < toShow.size(); k++) {
            Object one = toShow.get(k);
            boolean isHeader = false;
            if (one instanceof String) {
                String s = (String) one;
                if (s.contains(":::HEADER"))
                    isHeader = true;
            }
            int loc = -1;
            boolean isMatch = false;

            if (isDefaultParentPreferred) {
                // look for the column in the levels before the last one
                for (int i = 0; i < levels.size() - 1; i++) {
                    if (isMatch) break;

                    List state = (List) levels.get(i);
                    for (int j = 1; j < state.size(); j++) {
                        isMatch = CellValues.equalsValue(one, state.get(j));
                        if (isMatch) {
                            break;
                        }
                    }
                }
            }


            // compute ideal location
            if (!isDefaultParentPreferred || isMatch)
                loc = findInsertIndex(ordering, one);


            // headers take the next front position, other columns are placed at or after it
            if (loc != -1) {
                if (isHeader) {
                    loc = index++;
                } else {
                    // Headers take consecutive front slots in order; other columns cannot go
                    // before the last header slot.
                    loc = Math.max(index, loc);
                }
            }
            markers[k] = loc;
            if (loc != -1) {
                // shift the columns already placed at or after this location
                for (int i = 0; i < k; i++) {
                    if (markers[i] >= loc) {
                        markers[i]++;
                    }
                }
                // ordering keeps the flag at index 0, so position loc is element loc + 1.
                ordering.add(loc + 1, one);
            }
        }

        // convert the marker down to the original domain (i.e. the toHide domain)
        int[] order = new int[toHide.size()];
        for (int i = 0; i < toHide.size(); i++) {
            int location = toShow.indexOf(toHide.get(i));
            if (location < toHide.size())
                order[i] = markers[location];
            else
            {
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("TableColumnSnapshot \" Index should not exceed the size.");
                }
                order[i] = -1;
            }
        }

        // return the order
        return order;
    }


    /**
     * Give a list of possible locations to insert the given object, give the most ideal one.
     *
     * @param ordering The ordering of items.
     * @param new_one  The new item.
     * @return The ideal index to insert the given item, -1 if it should not be placed.
     */

    private int findInsertIndex(List ordering, Object new_one) {
        // Needs at least two levels; computeOrder checks this through isConsistent first. Looks in
        // the next-to-last level first, then the header forms, then older levels.
        List state = (List) levels.elementAt(levelCount() - 2);
        boolean found = false;
        int inList = indexOfValue(state, new_one);
        int index = -1;

        if (inList == -1) {
            found = state.contains(new_one + ":::HEADER")
                    || state.contains(KeyBuilder.build(new_one, ":::HEADER"));

            if (!found) {
                for (int i = 0; i <= levelCount() - 3; i++) {
                    List l = (List) levels.elementAt(i);
                    inList = l.contains(new_one + ":::HEADER") ? 1 : -1;
                    if (inList >= 0) {
                        // A column whose header form is in a level older than the next-to-last is
                        // not placed.
                        return -1;
                    }
                    if (l.contains(KeyBuilder.build(new_one, ":::HEADER"))) {
                        return -1;
                    }
                }

                /* we need find if all children still hidden or not. */
                boolean all_hidden = true;
                if (levelCount() >= 1) {
                    List l = (List) levels.get(levelCount() - 1);
                    int index_new_one = l.indexOf(new_one) + 1;
                    for (int i = index_new_one; i < l.size(); i++) {
                        if (ordering.contains(l.get(i))) {
                            all_hidden = false;
                            break;
                        }
                    }
                }
                // If none of the columns after it in the newest level are shown yet, it goes at
                // the end.
                if (all_hidden)
                    return ordering.size() - 1;
                else
                    index = computeIndex(ordering, new_one, levelCount() - 1);
                if (index == -1)
                    return ordering.size() - 1;//never return 0
                else
                    return index;
            }
            index = computeIndex(ordering, new_one, levelCount() - 3);
        } else {
            index = computeIndex(ordering, new_one, levelCount() - 2);
            if (index == -1)
                return 0;
            return index;
        }

        if (index != -1)
            return index;

        index = computeIndex(ordering, new_one, levelCount() - 1);

        if (index == -1)
            return 0;//never return -1
        else
            return index;
    }

    /**
     * Removes the levels without flag whose columns are all contained in the given column ordering.
     *
     * @param ordering The ordering of table columns.
     */

    public void pruneLevels(List ordering) {
        if (levels == null) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("TableColumnSnapshot \" Snapshot should not be null.");
            }
            return;
        }

        // Stops at 1, so the oldest level is never pruned. A malformed level stops pruning without
        // changing any later levels.
        for (int i = levelCount() - 1; i >= 1; i--) {
            List state = (List) levels.elementAt(i);
            if (state == null || state.size() < 1 || !(state.get(0) instanceof Boolean)) {
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("TableColumnSnapshot \" Wrong snapshot.");
                }
                return;
            }

            if (!(Boolean) state.get(0)) {
                if (containsAll(ordering, state))
                    levels.removeElementAt(i);
            }
        }
    }

    public void pruneFlaggedLevels() {
        if (levels == null) {
            return;
        }

        // Unlike pruneLevels this includes level 0, so every flagged level is removed.
        for (int i = levelCount() - 1; i >= 0; i--) {
            List state = (List) levels.elementAt(i);
            if (state == null || state.size() < 1 || !(state.get(0) instanceof Boolean)) {
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("TableColumnSnapshot \" Wrong snapshot.");
                }
                return;
            }

            if (((Boolean) state.get(0)).booleanValue()) {
                levels.removeElementAt(i);
            }
        }
    }

    /**
     * Looks at the neighbours of the given start position in the state, the closest first, and gives the insert
     * index after the first one found in the ordering (or at the first following one found).
     *
     * @param ordering the ordering to search in
     * @param state    the level
     * @param start    the position in the level
     * @return the insert index, -1 if no neighbour is found.
     */

    private int findNearestIndex(List ordering, List state, int start) {
        // Looks outward from start, alternating between earlier and later keys. An earlier
        // neighbour gives the position after it; a later one gives its own position. Index 0 of
        // the level is the flag and is skipped.
        int size = state.size();
        for (int delta = 1; delta < size * 2; delta++) {
            int index;

            if (start - delta >= 1) {
                index = indexOfValue(ordering, state.get(start - delta));

                if (index >= 0) {
                    return index + 1;
                }
            }
            if (start + delta < size) {
                index = indexOfValue(ordering, state.get(start + delta));

                if (index >= 0) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * Returns index of given object if contained in given list.
     *
     * @param state The list to search.
     * @param obj   The value to search for.
     * @return The index of the found object, -1 if not present in the list.
     */

    private int indexOfValue(List state, Object obj) {
        int found_index;
        // Starts at 1, so the flag at index 0 is never matched.
        for (int i = 1; i < state.size(); i++) {
            boolean isFound = state.get(i).equals(obj);
            if (isFound) {
                found_index = i;
                return found_index;
            }
        }


        found_index = -1;
        return found_index;
    }

    /**
     * Returns true if the first list is not shorter than the second one and contains all the elements of the second
     * one after its first element.
     *
     * @param list1 List to search in.
     * @param test  List to search for.
     * @return True if first list contains all elements of second.
     */

    private boolean containsAll(List list1, List test) {
        boolean containsAll = false;
        if (list1.size() < test.size()) {
            return containsAll;
        }
        containsAll = true;
        for (int i = 1; i < test.size(); i++) {
            containsAll &= list1.contains(test.get(i));
        }
        return containsAll;
    }

    /**
     * Returns true if two collections contain same elements.
     *
     * @param l1 first list
     * @param l2 second list
     * @return true if both lists contain the same elements.
     */

    private boolean containsSameElements(List l1, List l2) {
        // Compares sizes and checks containment one way only, so lists with the same size but
        // different repeated keys can still count as equal.
        if (l1.size() != l2.size()) {
            return false;
        }

        boolean sameElements = true;
        for (Object obj : l1) {
            sameElements &= l2.contains(obj);
        }

        return sameElements;
    }

    /**
     * Gets the level count of this snapshot.
     *
     * @return the level count of this snapshot.
     */
    public int levelCount() {
        return levels.size();
    }

    /**
     * Check to see that the object doesn't have illegal states.
     */

    public boolean isConsistent() {
        // at least two levels are needed
        if (levels == null) {
            return false;
        }
        if (levelCount() < 2) {
            return false;
        }

        // the last level must be flagged
        List state = (List) levels.elementAt(levelCount() - 1);
        // Requires at least two levels, and both the newest and the next-to-last must have a
        // Boolean flag that is set.
        if (state == null || state.size() < 1 || (state.get(0) instanceof Boolean) == false) {
            return false;
        }

        if (((Boolean) state.get(0)).booleanValue() == false) {
            return false;
        }

        // the next-to-last level must be flagged too
        state = (List) levels.elementAt(levelCount() - 2);
        if (state == null || state.size() < 1 || (state.get(0) instanceof Boolean) == false) {
            return false;
        }

        if (((Boolean) state.get(0)).booleanValue() == true) {
            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Writes the format read by the String constructor. Keys that contain a tab would not read
        // back the same.
        sb.append(levelCount()).append('\t');
        for (int i = 0; i < levelCount(); i++) {
            List state = (List) levels.elementAt(i);
            sb.append(state.size()).append('\t');
            sb.append(((Boolean) state.get(0)).booleanValue() ? "1" : "0").append('\t');
            for (int j = 1; j < state.size(); j++) {
                sb.append(state.get(j)).append('\t');
            }
        }
        String str = new String(sb);
        return str;
    }
}
