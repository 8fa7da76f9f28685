/*
 * Finds a column by model index inside a tree of table column groups and counts how many plain
 * columns and groups come before it. getGroupPopupMenuFlag walks the top-level columns and passes
 * each group to getColumnIndexInGroup, which recurses into nested groups. Both methods mutate and
 * return the same GroupTableColumn. Counters ending in 0 count the current top-level entry and are
 * added into the running totals by accumulate. getViewTreeIndex separately maps a model index to a
 * row of a column chooser tree.
 */
package com.jidesoft.grid;

import java.util.Vector;

import javax.swing.JTree;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;

class GroupTableColumn {

    public int _modelIndex = -1;

    public int _index0 = -1;

    public int _level = -1;

    public int _index1 = -1;

    public int _leavesAhead = 0;

    public int _leavesAhead0 = 0;

    public int _groupsAhead = 0;

    public int _groupsAhead0 = 0;

    public boolean _isChild = false;

    public GroupTableColumn(int modelIndex) {
        _modelIndex = modelIndex;
    }

    /**
     * Adds the previous entry's counts into the totals and restarts the per-entry counters; called
     * before each top-level entry is examined.
     */
    public void nextGroup() {
        accumulate();
        _groupsAhead0 = 0;
        _leavesAhead0 = 0;
    }

    private void clear0() {
        _groupsAhead0 = _groupsAhead = 0;
        _leavesAhead0 = _leavesAhead = 0;
    }

    private void accumulate() {
        _groupsAhead += _groupsAhead0;
        _leavesAhead += _leavesAhead0;
    }

    /**
     * Returns the first row whose node holds the model index, skipping the root row when it is
     * shown; returns -1 for a null tree, a negative index or no match.
     */
    static int getViewTreeIndex(JTree tree, int modelIndex) {
        if ((tree == null) || (modelIndex < 0)) {
            return -1;
        }
        int i = tree.isRootVisible() ? 1 : 0;
        for (TreePath path = tree.getPathForRow(i); path != null; ++i, path = tree.getPathForRow(i)) {
            Object node0 = path.getLastPathComponent();
            if (node0 instanceof TableColumnChooserDialog.ColumnMutableTreeNode) {
                TableColumnChooserDialog.ColumnMutableTreeNode node = (TableColumnChooserDialog.ColumnMutableTreeNode) node0;
                if (node.getModelIndex() == modelIndex) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** Calculate data summary info related to a column. */
    static GroupTableColumn getGroupPopupMenuFlag(Vector<TableColumn> tableColumns, GroupTableColumn tc) {
        if ((tableColumns == null) || (tc == null) || (tc._modelIndex < 0)) {
            return tc;
        }
        for (int i = 0; i < tableColumns.size(); ++i) {
            TableColumn tableColumn = tableColumns.get(i);
            if (tableColumn == null) {
                continue;
            }
            tc.nextGroup();
            if (tableColumn instanceof TableColumnGroup) {
                tc = getColumnIndexInGroup((TableColumnGroup) tableColumn, tc);
                // A group is counted only after its search returns, so the group that holds the
                // column is included in the tally.
                ++tc._groupsAhead0;
                if (tc._isChild) {
                    tc._index0 = i;
                    // Example: for columns [A, G{B, C}] searching C, A adds one leaf and G's
                    // search adds B as a leaf plus one group, giving _leavesAhead 2, _groupsAhead
                    // 1, _index0 1 and _index1 1.
                    tc.accumulate();
                    break;
                }
            }
            else {
                ++tc._leavesAhead0;
            }
        }
        // When no match is found every count is reset, so _isChild false is the only result.
        if (!tc._isChild) {
            tc.clear0();
        }
        return tc;
    }

    /** Calculate data summary info related to a column. */
    static GroupTableColumn getColumnIndexInGroup(TableColumnGroup columnGroup, GroupTableColumn tc) {
        if ((columnGroup == null) || (columnGroup.getChildren() == null) || (tc == null)) {
            return tc;
        }
        for (int i = 0, count = columnGroup._columns.size(); i < count; ++i) {
            Object o = columnGroup._columns.get(i);
            if (o == null || !(o instanceof TableColumn)) {
                continue;
            }
            if (o instanceof TableColumnGroup) {
                tc = getColumnIndexInGroup((TableColumnGroup) o, tc);
                ++tc._groupsAhead0;
                if (tc._isChild) {
                    return tc;
                }
            }
            else if (o instanceof TableColumn) {
                TableColumn tc1 = (TableColumn) (o);
                // Stops at the first leaf with the same model index and stores its position within
                // this group.
                if (tc1.getModelIndex() == tc._modelIndex) {
                    tc._index1 = i;
                    tc._isChild = true;
                    return tc;
                }
                ++tc._leavesAhead0;
            }
        }
        return tc;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("_modelIndex=").append(_modelIndex).append(",").append("_index0=").append(_index0).append(",").append("_level=").append(_level).append(",").append("_groupsAhead0=").append(_groupsAhead0).append(",").append("_groupsAhead=").append(_groupsAhead).append(",").append("_index1=").append(_index1).append(",").append("_leaves0=").append(_leavesAhead0).append(",").append(
                "_leavesAhead0=").append(_leavesAhead0).append(",").append("_leavesAhead=").append(_leavesAhead).append(",").append("_isChild=").append(_isChild);
        return buf.toString();
    }
}
