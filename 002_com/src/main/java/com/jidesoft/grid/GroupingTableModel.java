/*
 * Presents a Swing TableModel either flat or as a tree of group nodes keyed by the values of
 * chosen group columns, and answers table, header, span and cell-type queries for whichever form
 * is active. rebuild wraps each model row and orders the row indices with a stable merge sort over
 * the group columns. It then places each row under a node found or created by findGroupForRow,
 * findHostGroup and expandGroupNode. updateViewIndices builds viewToModelRows, through which
 * toModelColumn and toViewColumn translate view columns. After the group columns change, refresh
 * must run before the tree and the column map match them.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

import com.jidesoft.attributes.CellAttributes;
import com.jidesoft.comparator.ComparatorContext;
import com.jidesoft.comparator.ComparatorManager;
import com.jidesoft.converter.ConverterRegistry;
import com.jidesoft.converter.ValueConverter;
import com.jidesoft.swing.CellValues;

/**
 * Rows are held in two forms: rowList keeps one wrapper per model row in model order, while the
 * ListRowModel root holds the displayed order, which is either rowList itself or a tree of groups
 * and rows.
 */
public class GroupingTableModel extends ListRowModel implements ColumnHeaderModel, ColumnWrapperSupport, CellProvider, RowRangeProvider {
    /**
     * Source model; row wrappers, group values and comparators all read from it by model row and
     * model column.
     */
    private TableModel model;
    /**
     * When set, group values are run through the converter registered for the column's class and
     * converter context before being stored in a group node; when null the raw values are stored.
     */
    private ColumnMetaProvider columnMetaProvider;

    /**
     * GroupColumn entries in nesting order, entry 0 being the outermost level; created lazily by
     * initGroupColumns, so hasGroups treats null as no groups.
     */
    private List groupColumns;

    /**
     * Indexed by model row; refilled from scratch by rebuild and also used as the lock in rebuild,
     * getRowAt and getRowWrapper.
     */
    private List rowList;
    /**
     * Indexed by view column, holding the model column shown there or -1 for the count column and
     * the combined group column; sized and filled only by updateViewIndices, so it is null until
     * the first rebuild.
     */
    private int[] viewToModelRows;

    /**
     * Indexed by model column; a null entry means compareValues falls back to its built-in
     * ordering. Being transient, it is null after deserialization until updateComparators runs.
     */
    private transient Comparator[] comparators;

    private boolean allowsGrouping;

    /**
     * Read by isShowingGroupColumn: when set, each group column keeps its own view column and
     * group rows span only the columns to the right of their values.
     */
    private boolean showGroupHeader;
    /**
     * Combined with showGroupHeader in hasGroupingColumns, which decides whether view column 0 is
     * the count column.
     */
    private boolean groupingInactiveFlag;
    /**
     * Read by isSortedAscending; when set with groups present, the view keeps the model's column
     * layout and rebuild fires no structure change.
     */
    private boolean sortedFlag;
    /**
     * Read by isGroupColumnHidden: when set and the group columns are not shown, one synthetic
     * column stands in for all of them.
     */
    private boolean hasGroupHeaderFlag;
    /**
     * Read by isSortOnlyWhenNotNull: when set, null group values are left out of groups and a row
     * whose group values are all null sits at the root.
     */
    private boolean sortingEnabled;
    /**
     * Read by isSortingActive: when set, rebuild collects the existing groups and new groups take
     * over their expanded state.
     */
    private boolean rowCountFlag;
    private boolean pendingFlag;

    /**
     * Attached to every change batch as its original event; in rebuild an event whose first row is
     * -1 stops the existing groups from being collected.
     */
    private TableModelEvent lastTableEvent;
    /**
     * Source of the ComparatorContext handed to ComparatorManager; null means no context.
     */
    private SortSettings sortTemplate;
    /**
     * Read by isCustomSortEnabled: when set, a column's comparator is consulted before the
     * built-in null, String and Comparable ordering.
     */
    private boolean sortLocked;

    /**
     * Every batch carries lastTableEvent as its original event, so the batch records the source
     * change that led to it.
     */
    @Override
    protected CompoundTableModelEvent createChangeBatch() {
        CompoundTableModelEvent batch = new CompoundTableModelEvent(this);
        batch.setOriginalEvent(lastTableEvent);
        return batch;
    }

    /**
     * Passes true, so when isSortedAscending is false a structure-change event follows the
     * rebuild.
     */
    public void refresh() {
        rebuild(true);
    }

    /**
     * Rebuilds the row wrappers and the displayed tree from the current model and group columns.
     * The finally block clears the rebuilding flag, fires a structure change when evaluatedSorting
     * holds, and ends the update on every path, including the early returns inside the try.
     */
    private void rebuild(boolean sorted) {
        // Runs first so the column map matches the current group columns before any row is placed
        // or any event is fired.
        updateViewIndices();
        setRebuilding(true);
        boolean evaluatedSorting = sorted && !isSortedAscending();
        // The returned state must go back to endUpdate, which the finally block does whatever
        // happens.
        int updateState = beginUpdate(false);

        try {
            synchronized(rowList) {
                ArrayList emptyRows = new ArrayList();
                ((Dispatcher)getRoot()).setChildren(emptyRows);

                rowList.clear();

                // Wrappers are created in model order, so rowList.get(i) is the wrapper of model
                // row i for the rest of the method.
                int rowCount = model.getRowCount();
                for(int i = 0; i < rowCount; ++i) {
                    RowMarker e = createRowWrapper(model, i);
                    rowList.add(e);
                }

                List existingGroups = new ArrayList();
                CellEditorClass[] groups = new CellEditorClass[0];
                int topDepth = 0;
                List rootRows = getRootRows();
                // Existing groups are collected only when sorting is active and the last event is
                // not a header-row event (first row -1), which TableModelEvent uses for structure
                // changes.
                if (isSortingActive() && (this.lastTableEvent == null || this.lastTableEvent.getFirstRow() != -1)) {
                    CellEditorClass deepestGroup = null;
                    for(Iterator rows = rootRows.iterator(); rows.hasNext(); ) {
                        Object key = rows.next();
                        if(key instanceof CellEditorClass) {
                            CellEditorClass group = (CellEditorClass)key;
                            existingGroups.add(group);
                            // Tracks the deepest group, whose group columns pick the comparators
                            // used to sort the collected groups.
                            if(topDepth < group.getDepth()) {
                                topDepth = group.getDepth();
                                deepestGroup = group;
                            }
                        }
                    }

                    if(deepestGroup != null) {
                        // Comparators for the columns of the deepest existing group
                        comparators = new Comparator[model.getColumnCount()];
                        for(int level = 0; level < topDepth; level++) {
                            int column = deepestGroup.getGroupColumn(level);
                            // Columns outside the model are skipped; a column without a registered
                            // comparator gets the String class comparator.
                            if(column >= 0 && column < model.getColumnCount()) {
                                Comparator comparator = getComparator(column);
                                if(comparator != null) {
                                    comparators[column] = comparator;
                                } else {
                                    comparators[column] = ComparatorManager.getClassComparator(String.class);
                                }
                            }
                        }
                        // Sorted with compareGroups so insertSortedGroup can binary-search it for
                        // a group equal to a new one; the clone gives the merge sort a second
                        // buffer with identical contents.
                        groups = (CellEditorClass[])existingGroups.toArray(new CellEditorClass[existingGroups.size()]);
                        mergeSortGroups((CellEditorClass[])groups.clone(), groups, 0, groups.length);
                    }
                }

                if(hasGroups()) {
                    // Row indices start in model order; the stable merge sort keeps rows with
                    // equal group values in that order.
                    int[] rows = new int[model.getRowCount()];
                    for(int i = 0; i < model.getRowCount(); i++) {
                        rows[i] = i;
                    }
                    // Replaces the comparators built above with ones for every current group
                    // column, which compareRows needs.
                    updateComparators();
                    mergeSortRows((int[])rows.clone(), rows, 0, model.getRowCount());

                    // Rows are placed in sorted order, which is what lets findHostGroup and
                    // findLastMatchingGroup look at the last child first.
                    for(int spans = 0; spans < rowCount; spans++) {
                        int i = rows[spans];
                        CellEditorClass group = findGroupForRow(i, groups, topDepth);
                        // A null host arises only when isSortOnlyWhenNotNull holds and every group
                        // value of the row is null; each such row is inserted at index 0 of the
                        // root, so later rows end up ahead of earlier ones.
                        if(group == null) {
                            ((Observer)getRoot()).insertChild(0, rowList.get(i));
                            continue;
                        }

                        // The adjusting flag is cleared in finally, so it never stays set when
                        // adding fails.
                        group.setAdjusting(true);

                        try {
                            int groupDepth = group.getDepth();
                            // A group at full depth has no sub groups, so the row is simply
                            // appended.
                            if(groupDepth == groupColumns.size()) {
                                group.addChild(rowList.get(i));
                            } else {
                                GroupColumn e = null;
                                if(groupDepth >= 1) {
                                    e = (GroupColumn)groupColumns.get(groupDepth - 1);
                                }

                                // The column that defines this group's last level decides: a
                                // nonzero sort order keeps rows ahead of sub groups via
                                // insertIntoGroup, while order 0 appends in arrival order.
                                if(e != null && e.getSortOrder() != 0) {
                                    insertIntoGroup(group, (GridRow)rowList.get(i));
                                } else {
                                    group.addChild(rowList.get(i));
                                }
                            }
                        } finally {
                            group.setAdjusting(false);
                        }
                    }

                    // The argument is false exactly when the finally block will follow up with a
                    // structure change.
                    notifyRebuilt(!evaluatedSorting);
                    // Sorting of the root rows is applied here only when rows start expanded and
                    // group reuse is off.
                    if(isExpandedByDefault() && !isSortingActive()) {
                        applySorting(!evaluatedSorting);
                    }
                    return;
                }

                ((Dispatcher)getRoot()).setChildren(rowList);
                // Without group columns the root shows rowList itself, in model order.
                notifyRebuilt(!evaluatedSorting);
                return;
            }
        } finally {
            setRebuilding(false);
            // Row -1 is the header row, which Swing table views treat as a structure change, so
            // they rebuild their columns from the new column map.
            if(evaluatedSorting) {
                CompoundTableModelEvent event = createChangeBatch();
                event.addEvent(new TableModelEvent(this, -1));
                CompoundTableModelEvent.fire(this, event);
            }

            endUpdate(updateState);
        }

    }

    /**
     * Inserts a row after the group's existing rows and before its sub groups, assuming rows come
     * before groups among the children. Example: children [row, row, group] leave probe at 2 after
     * the search, 3 after the increment, and back at 2 after stepping over the group, so the row
     * goes in at index 2. With no children the search is skipped, the clamp gives 0 and the row
     * goes in at 0.
     */
    private void insertIntoGroup(CellEditorClass groupNode, GridRow row) {
        // Binary search for the boundary between the rows and the sub groups
        int i = 0; // left boundary
        int j = groupNode.getChildCount(); // right boundary
        int probe = j / 2;

        while (i < j) {
            Object node = groupNode.getChildAt(probe);
            if (node instanceof CellEditorClass) {
                j = probe;
            } else {
                i = probe + 1;
            }
            // The midpoint stays below j while i < j, so getChildAt is never called with the child
            // count.
            probe = i + (j - i) / 2;
        }
        probe++;

        if (probe >= groupNode.getChildCount()) {
            probe = groupNode.getChildCount();
        }

        // Step back over preceding groups
        while (probe >= 1 && groupNode.getChildAt(probe - 1) instanceof CellEditorClass) {
            probe--;
        }
        groupNode.insertChild(probe, row);
    }

    /**
     * Locate the group that is the host of the row.
     * @param modelRow Index into model, the row that is to be stuffed into the matching group.
     * @param groups Sorted vector of groups.
     * @param topDepth Depth of the deepest of the groups.
     * @return matching group for row, or null if no match
     */
    private CellEditorClass findGroupForRow(int modelRow, CellEditorClass[] groups, int topDepth) {
        // An existing host group is searched first; a new node is made only when no group contains
        // the row.
        CellEditorClass hostGroup = findHostGroup((Observer)getRoot(), this.model, modelRow);
        if(hostGroup == null) {

            // With null-skipping on, a row that is null in every group column gets no group; the
            // loop stops at the first non-null value.
            if(this.isSortOnlyWhenNotNull()) {
                int i;
                for(i = 0; i < this.groupColumns.size(); ++i) {
                    GroupColumn column = (GroupColumn) this.groupColumns.get(i);
                    if(this.model.getValueAt(modelRow, column.getColumn()) != null) {
                        break;
                    }
                }

                if(i >= this.groupColumns.size()) {
                    // Return a null host, the caller adds the row itself
                    return null;
                }
            }

            // Found a new group to host the row
            hostGroup = newGroupNode();

            // Values are stored in group-column order, and nulls are left out when null-skipping
            // is on.
            for(Iterator iterator = this.groupColumns.iterator(); iterator.hasNext(); ) {
                int i = ((GroupColumn)iterator.next()).getColumn();
                Object value = this.model.getValueAt(modelRow, i);
                if (this.isSortOnlyWhenNotNull() && (value==null)) {
                    continue;
                }

                if (columnMetaProvider == null) {
                    hostGroup.putValue(i, value);
                } else {
                    // The converted value is stored together with its converter; without a
                    // registered converter the raw value is stored.
                    ValueConverter converter = ConverterRegistry.getConverter(columnMetaProvider.getColumnClass(i), columnMetaProvider.getConverterContext(i));
                    hostGroup.putConvertedValue(i, converter != null ? converter.convert(value) : value, converter);
                }
            }

            // Take over the state of an equal existing group
            insertSortedGroup(hostGroup, groups, topDepth);

            // The group will be added to the parent(s) when expanded
            hostGroup = expandGroupNode((Observer)getRoot(), hostGroup, groups, topDepth);
        }
        return hostGroup;
    }

    /**
     * Copies the expanded state of an equal group found in the sorted groups array, so a rebuilt
     * group stays open or closed as before; the array itself is not changed. Nothing happens when
     * sorting is inactive, an argument is null, or the node is deeper than the deepest collected
     * group.
     */
    private void insertSortedGroup(CellEditorClass groupNode, CellEditorClass[] groups, int topDepth) {
        int i;
        int insPos;
        boolean found = false;

        // Binary search for an equal group
        if (!isSortingActive() || groupNode==null || groups==null) {
            return;
        }
        if (groupNode.getDepth() > topDepth) {
            return;
        }
        i = 0;
        int j = groups.length-1;
        insPos = j;
        // Binary search over groups, which must be sorted by compareGroups as rebuild does; an
        // empty array leaves j at -1, skips the loop and finds nothing.
        while(i <= j) {
            insPos = (i+j)>>1;
            int comp = compareGroups(groups[insPos], groupNode);
            if (comp<0) {
                i = insPos + 1;
            } else if (comp>0) {
                j = insPos - 1;
            } else {
                found = true;
                break;
            }
        }
        if (!found) return;
        if (insPos<0) return;
        if (insPos<groups.length) {
            if (groups[insPos] == null) return;
            groupNode.setExpanded(groups[insPos].isExpanded());
        }
        return;
    }

    /**
     * Protected factory for group nodes; every node starts expanded or collapsed according to
     * isExpandedByDefault.
     */
    protected CellEditorClass newGroupNode() {
        CellEditorClass groupNode = new CellEditorClass();
        groupNode.setExpanded(isExpandedByDefault());
        return groupNode;
    }

    /**
     * Protected factory for the per-row wrapper kept in rowList, built from this model, the source
     * model and the model row index.
     */
    protected RowMarker createRowWrapper(TableModel model, int row) {
        return new GroupedRow(this, model, row);
    }

    public boolean isSortedAscending() {
        return sortedFlag;
    }

    /**
     * With groups and isSortedAscending false, the layout is an optional count column (-1), then
     * each group column's model index or a single -1 for the hidden group column, then every model
     * column not grouped. Example: 4 model columns, group column 2, group columns shown and count
     * column on gives [-1, 2, 0, 1, 3]; with the group columns hidden it gives [-1, 0, 1, 3], the
     * -1 being the combined group column.
     */
    private void updateViewIndices() {
        viewToModelRows = new int[getColumnCount()];
        if (hasGroups() && !isSortedAscending()) {
            int idx = 0;
            // Count column first
            if (hasGroupingColumns()) {
                viewToModelRows[idx++] = -1;
            }
            if (isShowingGroupColumn()) {
                for(Iterator it = groupColumns.iterator(); it.hasNext(); ) {
                    GroupColumn e = (GroupColumn)it.next();
                    viewToModelRows[idx++] = e.getColumn();
                }
            } else if (isGroupColumnHidden()) {
                viewToModelRows[idx++] = -1;
            }
            // Remaining columns that are not grouped
            for(int col = 0; col < model.getColumnCount(); ++col)
            {
                boolean inGroup = false;
                for(Iterator it = groupColumns.iterator(); it.hasNext(); ) {
                    GroupColumn e = (GroupColumn)it.next();
                    if (e.getColumn()==col) {
                        inGroup = true; break;
                    }
                }
                if (!inGroup) {
                    viewToModelRows[idx++]=col;
                }
            }
            return;
        }
        // Otherwise the map is the identity, shifted right by one with -1 at slot 0 when the count
        // column is on. Example: offset 1 and length 4 give [-1, 0, 1, 2].
        int offset = hasGroupingColumns() ? 1 : 0;
        if (offset==1) {
            viewToModelRows[0]=-1;
        }
        for (int idx = offset; idx<viewToModelRows.length; idx++) {
            viewToModelRows[idx]=idx-offset;
        }

    }

    /**
     * Attaches a new group node and returns it. When isGroupingEnabled is false and the node is
     * not at depth 1, it goes under the last matching parent. If there is none, a parent is made
     * by fillParent on a fresh node, takes its expanded state from insertSortedGroup and is
     * attached by this same method, so missing ancestors are attached before their children until
     * a depth-1 node or an existing parent is reached.
     */
    private CellEditorClass expandGroupNode(Observer source, CellEditorClass groupNode, CellEditorClass[] groups, int topDepth) {
        if (!this.isGroupingEnabled() && groupNode.getDepth() != 1) {
            CellEditorClass parent = findLastMatchingGroup((Observer)getRoot(), groupNode);
            if (parent == null) {
                CellEditorClass newParent = (CellEditorClass)groupNode.fillParent(newGroupNode());
                insertSortedGroup(newParent, groups, topDepth);
                parent = expandGroupNode(source, newParent, groups, topDepth);
            }
            try {
                // The flag is set only when shouldMarkAdjusting allows, and the finally block
                // clears it under the same test.
                if(shouldMarkAdjusting()) {
                    parent.setAdjusting(true);
                }
                parent.addChild(groupNode);
            } finally {
                if(shouldMarkAdjusting()) {
                    parent.setAdjusting(false);
                }
            }
            return groupNode;
        }
        // source is marked adjusting only when it is a BaseGridModel.
        boolean b = source instanceof BaseGridModel;

        try {
            if(b && shouldMarkAdjusting()) {
                ((BaseGridModel) source).setAdjusting(true);
            }
            source.addChild(groupNode);
        } finally {
            if (source instanceof BaseGridModel && shouldMarkAdjusting()) {
                ((BaseGridModel)source).setAdjusting(false);
            }
        }
        return groupNode;
    }

    /**
     * Finds the group under model whose values are a prefix of node's and whose depth is one less,
     * recursing through matching groups.
     */
    private CellEditorClass findLastMatchingGroup(Observer model, GroupKey node) {
        // Early termination: check the last child first
        GridRow last = (GridRow)model.getChildAt(model.getChildCount()-1);
        // Rows are placed in sorted order, so a matching parent is normally the most recently
        // added group.
        if (last instanceof CellEditorClass) {
            CellEditorClass candidate = (CellEditorClass)last;
            if (candidate.isPrefixOf(node)) {
                if (candidate.getDepth()==node.getDepth()-1) {
                    // Direct parent of the node
                    return candidate;
                }
                candidate = findLastMatchingGroup((Observer)last, node);
                if (candidate!=null) {
                    return candidate;
                }
            }
        }
        // All children are scanned only when some group column has sort order 0: compareRows skips
        // such columns, so groups with equal earlier values need not be adjacent. With every
        // column sorted, a miss on the last child means there is no parent.
        boolean isGrouped =  false;
        for(Iterator iterator = this.groupColumns.iterator(); iterator.hasNext() && (!isGrouped); ) {
            GroupColumn e = (GroupColumn)iterator.next();
            if (e.getSortOrder()==0) {
                isGrouped = true; break;
            }
        }
        if (!isGrouped) {
            return null;
        }
        // Search all children from the end
        int endIndex = model.getChildCount()-1;
        for (int i = endIndex; i>=0; i--) {
            Object str = model.getChildAt(i);
            if (str instanceof CellEditorClass) {
                CellEditorClass lastGroup = (CellEditorClass)str;
                boolean theSame = true;
                int sameElements = lastGroup.getDepth();
                int size = node.getDepth();
                // Only shallower groups can be ancestors; each of their levels must equal node's
                // value at the same level by CellValues.areEqual.
                if (sameElements<size) {
                    for(int elem = 0; elem < sameElements; elem++) {
                        if (!(theSame&&
                              CellValues.areEqual(lastGroup.getGroupValue(elem), node.getGroupValue(elem)))) {
                            theSame = false;
                            break;
                        }
                    }
                    if (theSame) {
                        if (lastGroup.getDepth()==node.getDepth()-1) {
                            return (CellEditorClass)str;
                        } else {
                            return findLastMatchingGroup((CellEditorClass)str, node);
                        }
                    }
                }
            }

        }
        return null;
    }

    /**
     * The group-column getters and mutators call this first, while hasGroups instead treats null
     * as no groups.
     */
    protected void initGroupColumns() {
        if (groupColumns == null)
            groupColumns = new ArrayList();
    }

    @Override
    public boolean isEmpty() {
        // True when at least one group column is set; getStartRow and getEndRow branch on it.
        return hasGroups();
    }

    public boolean hasGroups() {
        // Most queries use this to choose between the wrapped model and the group tree.
        return (groupColumns==null)?false:!(groupColumns.isEmpty());
    }

    public int getGroupColumnCount() {
        initGroupColumns();
        return groupColumns.size();
    }

    public int getGroupColumn(int i) {
        initGroupColumns();
        // An index outside the list raises IndexOutOfBoundsException from List.get.
        return ((GroupColumn) groupColumns.get(i)).getColumn();
    }

    public int getGroupColumnOrder(int i) {
        initGroupColumns();
        // Sort order of level i: 1 keeps the comparator's result, 0 skips the column in
        // compareRows, any other value reverses it.
        return ((GroupColumn) groupColumns.get(i)).getSortOrder();
    }

    public void addGroupColumn(int col) {
        addGroupColumnWithOrder(col, 1);
    }

    public void addGroupColumnWithOrder(int col, int order) {
        initGroupColumns();
        // Appends as the innermost level; duplicate columns are not checked, and the tree only
        // changes on the next refresh.
        groupColumns.add(new GroupColumn(this,col,order));
    }

    /**
     * Removes only the first level with that model column; returning right after List.remove keeps
     * the iterator from advancing over the changed list, which could throw
     * ConcurrentModificationException.
     */
    public void removeGroupColumn(int col) {
        initGroupColumns();
        for(Iterator iterator = groupColumns.iterator(); iterator.hasNext(); ) {
            GroupColumn column = (GroupColumn)iterator.next();
            if(column.getColumn() == col) {
                groupColumns.remove(column);
                return;
            }
        }
    }

    /**
     * Sets the columns used for grouping.
     *
     * @param col an array of int indicating the grouping columns.
     * @param order the sort order for each column; 1 where none is given.
     */
    public void setGroupColumns(int[] col, int[] order) {
        // Both paths clear first, so a null array leaves no group columns.
        if(col == null) {
            clearGroupColumns();
            return;
        }
        clearGroupColumns();
        for(int i = 0; i < col.length; i++) {
            // A null order array, or one shorter than col, gives 1 for the missing entries.
            // Example: col {3, 1} with order {0} yields levels (3, order 0) and (1, order 1).
            int o =  (order==null)||(i>=order.length)?1:order[i];
            groupColumns.add(new GroupColumn(this,col[i],o));
        }
    }

    public void clearGroupColumns() {
        initGroupColumns();
        groupColumns.clear();
    }

    /**
     * With groups, view column 0 is the count column when hasGroupingColumns holds; other view
     * columns go through toModelColumn, and the hidden combined group column takes its title from
     * getGroupedColumnsTitle.
     */
    @Override
    public String getColumnName(int column) {
        if(hasGroups()) {
            if(hasGroupingColumns()) {
                if(column == 0) {
                    return "Count";
                }
            }
        } else {
            return model.getColumnName(column);
        }
        if(hasGroups()) {
            int astCol = toModelColumn(column);
            if(astCol >= 0) {
                return model.getColumnName(astCol);
            } else if(isGroupColumnHidden()) {
                return getGroupedColumnsTitle();
            } else {
                return model.getColumnName(astCol);
            }
        } else {
            return model.getColumnName(column);
        }
    }

    /**
     * Title of the combined group column used when isGroupColumnHidden holds; protected so
     * subclasses can return another.
     */
    protected String getGroupedColumnsTitle() {
        return "Grouped Columns";
    }

    /**
     * Fetches the header object to be used for the column heading.
     *
     * @param col of column heading to fetch
     * @return the header object
     */
    public Object getColumnIdentifier(int col) {
        // Synthetic columns get fixed identifiers ending in :::HEADER, the suffix getHeaderKey
        // also appends; an unmapped view column that is not the hidden group column yields null.
        if(hasGroups() && hasGroupingColumns() && col == 0) {
            return "GROUP_COUNT:::HEADER";
        }
        if(hasGroups()) {
            if(model instanceof ColumnHeaderModel) {
                int astCol = toModelColumn(col);
                if(astCol != -1) {
                    return ((ColumnHeaderModel) model).getColumnIdentifier(astCol);
                } else if(isGroupColumnHidden()) {
                    return "GROUP_COLUMN:::HEADER";
                } else {
                    return null;
                }
            } else {
                int astCol = toModelColumn(col);
                if(astCol != -1) {
                    return model.getColumnName(astCol);
                } else if(isGroupColumnHidden()) {
                    return "GROUP_COLUMN:::HEADER";
                } else {
                    return null;
                }
            }
        }
        // Without groups the column index is passed through unchanged, preferring the wrapped
        // model's own identifier.
        if(model instanceof ColumnHeaderModel) {
            return ((ColumnHeaderModel) model).getColumnIdentifier(col);
        }
        return model.getColumnName(col);
    }

    /**
     * Appends :::HEADER to the column's identifier or name on the wrapped model, using the index
     * as given. Example: a column named Price gives Price:::HEADER.
     */
    Object getHeaderKey(int column) {
        if(model instanceof ColumnHeaderModel) {
            return ((ColumnHeaderModel) model).getColumnIdentifier(column) + ":::HEADER";
        } else {
            return model.getColumnName(column) + ":::HEADER";
        }
    }

    @Override
    public CellEditorInfo getCellType(int row, int col) {
        // With groups the ListRowModel answer comes first; the wrapped TypedTableModel is asked
        // only when that is null and the view column maps to a model column, so synthetic columns
        // stay null there.
        CellEditorInfo type = null;
        if(hasGroups()) {
            type = super.getCellType(row, col);
        }

        if(type == null && (model instanceof TypedTableModel)) {
            int astCol = toModelColumn(col);
            if(astCol >= 0) {
                type = ((TypedTableModel) model).getCellType(row, astCol);
            }
        }

        return type;
    }

    @Override
    public CellAttributes getCellAttributes(int row, int col) {
        // Same lookup order as getCellType: the group tree first, then the wrapped TypedTableModel
        // for columns with a model index.
        CellAttributes attrib = null;
        if(hasGroups()) {
            attrib = super.getCellAttributes(row, col);
        }

        if(attrib == null && (model instanceof TypedTableModel)) {
            int astCol = toModelColumn(col);
            if(astCol >= 0) {
                attrib = ((TypedTableModel) model).getCellAttributes(row, astCol);
            }
        }

        return attrib;
    }

    @Override
    public Class getCellClass(int row, int column) {
        // Group rows report CellEditorClass.class for every column unless the group columns are
        // shown, in which case the row's own getColumnClass answers; a missing row falls back to
        // the column class.
        if(hasGroups()) {
            GridRow gridRow = getRowAt(row);
            if(gridRow instanceof CellEditorClass && !(isShowingGroupColumn())) {
                return CellEditorClass.class;
            }
            if(gridRow == null) {
                return getColumnClass(column);
            } else {
                return gridRow.getColumnClass(column);
            }
        }
        if(model instanceof TypedTableModel) {
            return ((TypedTableModel) model).getCellClass(row, column);
        }
        return getColumnClass(column);
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        // With groups the count column is Integer, mapped columns use the model's class, and an
        // unmapped column is Object unless the group column is hidden. In that case only view
        // columns 0 and 1 report CellEditorClass.class.
        if(hasGroups()) {
            if(hasGroupingColumns()) {
                if(columnIndex == 0) {
                    return Integer.class;
                }
            }
        } else {
            return model.getColumnClass(columnIndex);
        }
        if(hasGroups()) {
            int astCol = toModelColumn(columnIndex);
            if(astCol != -1) {
                return model.getColumnClass(astCol);
            } else if(!isGroupColumnHidden()) {
                return Object.class;
            }

            if(columnIndex > 1) {
                return Object.class;
            } else {
                return CellEditorClass.class;
            }
        } else {
            return model.getColumnClass(columnIndex);
        }
    }


    // TableModel interface

    @Override
    public int getRowCount() {
        // With groups the count comes from the ListRowModel tree; without, it is the model's row
        // count.
        if(hasGroups()) {
            return super.getRowCount();
        } else {
            return model.getRowCount();
        }
    }

    /**
     * View columns are the model's columns, plus one for the count column and one for the hidden
     * group column, minus the group columns unless they are shown. Example: 5 model columns, 2
     * group columns, group columns hidden gives 5 + 1 - 2 = 4. With isSortedAscending true the
     * model's count is returned as is.
     */
    public int getColumnCount() {
        int modelColumns = model.getColumnCount();
        if(hasGroups()) {
            if(isSortedAscending()) {
                return modelColumns;
            } else {

                if (hasGroupingColumns()) {
                    modelColumns++;
                }

                if (isGroupColumnHidden()) {
                    modelColumns++;
                }

                if(isShowingGroupColumn()) {
                    return modelColumns;
                }

                return modelColumns - groupColumns.size();
            }
        } else {
            return modelColumns;
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Without groups, row and column reach the wrapped model untranslated, as in setValueAt
        // and getValueAt below, so they must already be model indices.
        if(hasGroups()) {
            return super.isCellEditable(row, column);
        } else {
            return model.isCellEditable(row, column);
        }
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if(hasGroups()) {
            super.setValueAt(aValue, rowIndex, columnIndex);
        } else {
            model.setValueAt(aValue, rowIndex, columnIndex);
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if(hasGroups()) {
            return super.getValueAt(rowIndex, columnIndex);
        } else {
            return model.getValueAt(rowIndex, columnIndex);
        }
    }

    public boolean isGroupingEnabled() {
        // Read by expandGroupNode: when false, nodes deeper than 1 are attached under a parent
        // group rather than directly to the source.
        return allowsGrouping;
    }

    /**
     * Only group rows get a span; plain rows get null. With group columns shown, the span starts
     * at depth + offset and is getColumnCount() - depth - offset wide, and cells left of it get
     * null. Example: depth 2, count column on (offset 1), 6 view columns: columns 3 to 5 get a
     * span starting at 3 and 3 wide, columns 0 to 2 get null. Otherwise the span covers the whole
     * row.
     */
    public CellSpan getCell(int row, int columnIndex) {
        GridRow e = getRowAt(row);
        if(!(e instanceof CellEditorClass)) {
            return null;
        }
        if(isShowingGroupColumn()) {
            int depth = ((CellEditorClass) e).getDepth();

            int offset = hasGroupingColumns()?1:0;
            if(columnIndex - offset >= depth) {
                return new CellSpan(row, depth+offset, 1, getColumnCount()-depth-offset);
            }
            return null;
        }
        return new CellSpan(row, 0, 1, getColumnCount());
    }

    /**
     * Return leaf (row bucket) group that contains the selected row.
     * @param source RowList to search. Either table model, or group node.
     * @param model Table model whose rows are being sorted
     * @param row Row in model to find.
     * @return Leaf (row bucket) group that contains the row, or null if not found.
     */
    private CellEditorClass findHostGroup(Observer source, TableModel model, int row) {
        // Early termination: check the last child first
        GridRow lastNode = (GridRow)source.getChildAt(source.getChildCount()-1);
        // A containing group is the host only at full depth, one level per group column; shallower
        // matches are searched recursively.
        if (lastNode instanceof CellEditorClass) {
            CellEditorClass candidate = (CellEditorClass)lastNode;
            if (candidate.containsRow(model,row)) {
                if (candidate.getDepth()==groupColumns.size()) {
                    // Last node is host of row.
                    return (CellEditorClass)lastNode;
                }
                // Drill down into the group
                candidate = findHostGroup((Observer)lastNode, model, row);
                if (candidate!=null) {
                    return candidate;
                }
                // With null-skipping on, a shallower group still hosts the row when every group
                // value from its depth on is null. Example: three group columns, a depth-1 group
                // and a row whose second and third values are null: the loop runs to 3 and the
                // depth-1 group is returned.
                if (this.isSortOnlyWhenNotNull()) {
                    // The row stays in this group when its remaining group values are null
                    int candidateDepth = ((CellEditorClass)lastNode).getDepth();
                    int i;
                    for (i = candidateDepth; i<this.groupColumns.size(); i++) {
                        GroupColumn column = (GroupColumn) groupColumns.get(i);
                        if(model.getValueAt(row, column.getColumn()) != null) {
                            break;
                        }
                    }
                    if (i>=this.groupColumns.size()) {
                        return (CellEditorClass) lastNode;
                    }
                }
            }
        }

        // As in findLastMatchingGroup, only a column with sort order 0 can leave a matching group
        // away from the last position, so only then are all children scanned from the end.
        boolean isGrouped =  false;
        for(Iterator iterator = this.groupColumns.iterator(); iterator.hasNext() && (!isGrouped); ) {
            GroupColumn e = (GroupColumn)iterator.next();
            if (e.getSortOrder()==0) {
                isGrouped = true; break;
            }
        }
        if (!isGrouped) {
            return null;
        }
        // Search all children from the end
        int ent = source.getChildCount()-1;
        for (int i = ent; i>=0; i--) {
            Object rowObject = source.getChildAt(i);
            if (rowObject instanceof CellEditorClass) {
                CellEditorClass rowGroup = (CellEditorClass)rowObject;
                // The first containing group found is final: its subtree's answer, even null, is
                // returned without trying earlier children.
                if (rowGroup.containsRow(model,row)) {
                    if (rowGroup.getDepth()==groupColumns.size()) {
                        return (CellEditorClass)rowObject;
                    } else {
                        return findHostGroup((CellEditorClass)rowObject, model, row);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Finds the row index of a group, following its values down the group tree
     * when the group itself is not listed.
     * @param group Group to find
     * @return Row index, or -1 if not found.
     */
    int indexOfGroup( CellEditorClass group ) {
        if (group==null) {
            return -1;
        }
        // A group that is itself in the tree is found directly; otherwise its values are followed
        // down from the root, one level per iteration.
        int rowIndex = indexOfRow((GridRow)group);
        if (rowIndex>=0) return rowIndex;
        if (!(getRoot() instanceof Observer)) return -1;

        Observer node = (Observer)getRoot();
        int groupDepth = group.getDepth();
        for (int i = 0; i< groupDepth; i++) {
            Object value = group.getGroupValue(i);
            int column = group.getGroupColumn(i);

            CellEditorClass deeper = null;
            for(Object o : node.getChildren()) {
                if (o instanceof CellEditorClass) {
                    int subDepth = ((CellEditorClass) o).getDepth();
                    // A child too shallow to have level i, or grouped by another column at that
                    // level, ends the search with -1 at once.
                    if (subDepth<=i) {
                        return -1;
                    }
                    int col = ((CellEditorClass) o).getGroupColumn(i);
                    if (col != column) {
                        return -1;
                    }
                    if (CellValues.areEqual(((CellEditorClass) o).getGroupValue(i), value)) {
                        deeper = (CellEditorClass)o;
                        break;
                    }
                }

            }
            // When no child matches, node stays put and the next level is tried from the same
            // node; the depth check below then rejects a partial path.
            if (deeper!=null) {
                node = deeper;
            }
        }
        if (node instanceof CellEditorClass) {
            // Only a group of exactly the same depth counts as the match.
            if (((CellEditorClass)node).getDepth()==groupDepth) {
                return indexOfRow( (GridRow)node );
            }
        }

        return -1;
    }

    @Override
    public GridRow getRowAt(int row) {
        synchronized(rowList) {
            if(hasGroups()) {
                return super.getRowAt(row);
            }
            // Without groups the wrapper whose model row index equals row is found by a linear
            // scan under the rowList lock; null when none matches.
            for(Iterator iterator = rowList.iterator(); iterator.hasNext(); ) {
                GridRow e = (GridRow)iterator.next();
                if(e instanceof GroupedRow) {
                    int index = ((GroupedRow)e).getRowIndex();
                    if(row == index) {
                        return e;
                    }
                }
            }
            return null;
        }
    }

    @Override
    public int indexOfRow(GridRow s) {
        if(hasGroups()) {
            return super.indexOfRow(s);
        }
        // Without groups a GroupedRow's index is its model row index; any other row gives -1.
        if(s instanceof GroupedRow) {
            return ((GroupedRow)s).getRowIndex();
        }
        return -1;
    }

    /**
     * Takes a model row index; anything outside 0 to rowList.size() - 1 gives null, and the read
     * is done under the rowList lock so it cannot interleave with rebuild.
     */
    public RowMarker getRowWrapper(int index) {
        synchronized(rowList) {
            RowMarker gr = null;
            if(index < rowList.size()) {
                if(index >= 0) {
                    gr = (RowMarker) rowList.get(index);
                }
            }
            return gr;
        }
    }

    public boolean isReady() {
        return hasGroups();
    }

    public int[] getViewToModelRows() {
        // Returns the internal array itself, not a copy; callers must not change it.
        return viewToModelRows;
    }

    public TableModel getModel() {
        return model;
    }

    /**
     * With groups, maps a view row to the model row index of its GroupedRow, or -1 for a group
     * row; without groups row is returned unchanged.
     */
    public int getStartRow(int row) {
        if(isEmpty()) {
            GridRow s = getRowAt(row);
            if(s instanceof GroupedRow) {
                return ((GroupedRow)s).getRowIndex();
            } else {
                return -1;
            }
        } else {
            return row;
        }
    }

    /**
     * With groups, treats row as a model row index and returns the view row of its wrapper, or -1
     * when out of range; without groups row is returned unchanged.
     */
    public int getEndRow(int row) {
        if(isEmpty()) {
            RowMarker gr = getRowWrapper(row);
            if(gr != null) {
                return indexOfRow(gr);
            } else {
                return -1;
            }
        } else {
            return row;
        }
    }

    /**
     * Identity before the map exists; in range it may return -1 for the count or combined group
     * column; out of range it gives -1.
     */
    public int toModelColumn(int viewColumn) {
        if(getViewToModelRows() == null) {
            return viewColumn;
        } else if(viewColumn >= 0 && viewColumn < getViewToModelRows().length) {
            return getViewToModelRows()[viewColumn];
        } else {
            return -1;
        }
    }

    /**
     * Returns the first view column holding modelColumn. Example: with map [-1, 2, 0, 1, 3], model
     * column 0 gives 2 and -1 gives 0, the first synthetic column.
     */
    public int toViewColumn(int modelColumn) {
        if(getViewToModelRows() == null) {
            return modelColumn;
        } else {
            for(int i = 0; i < getViewToModelRows().length; i++) {
                int astCol = getViewToModelRows()[i];
                if(modelColumn == astCol) {
                    return i;
                }
            }
        }
        return -1;
    }

    public boolean isShowingGroupColumn() {
        return showGroupHeader;
    }

    public boolean isGroupColumnHidden() {
        return hasGroupHeaderFlag;
    }

    public boolean hasGroupingColumns() {
        // The count column exists only when group columns are shown and groupingInactiveFlag is
        // set.
        return isShowingGroupColumn()&&groupingInactiveFlag;
    }

    @Override
    public void fireGroupChanged(Dispatcher dispatcher, boolean evaluateSorting) {
        // Group events are suppressed without group columns; fireSortedRows and
        // fireGroupStructureChanged below follow the same rule.
        if (!hasGroups()) {
            return;
        }
        super.fireGroupChanged(dispatcher, evaluateSorting);
    }

    @Override
    public void refreshSorting() {
        applySorting(true);
    }

    /**
     * Sorts the root rows through sortRows, passing s as its last argument; does nothing without
     * group columns.
     */
    protected void applySorting(boolean s) {
        if (!hasGroups()) {
            return;
        }
        sortRows(getRootRows(), true, true, s);
    }

    @Override
    public void fireSortedRows() {
        if (!hasGroups()) {
            return;
        }
        super.fireSortedRows();
    }

    @Override
    public void fireGroupStructureChanged() {
        if (!hasGroups()) {
            return;
        }
        super.fireGroupStructureChanged();
    }

    /**
     * Stable merge sort of the groups from index {@code low} (inclusive) to
     * {@code high} (exclusive); {@code dest} receives the sorted range.
     */
    private void mergeSortGroups(CellEditorClass[] src, CellEditorClass[] dest, int low, int high) {
        // dest must start with the same contents as src over the range; rebuild passes a clone as
        // src.
        mergeSortGroupsRecurse(src, dest, low, high);
    }

    /**
     * Each level sorts both halves into src by swapping the array roles, then merges them into
     * dest. Ranges of size 0 or 1 are left alone, which works because both arrays start equal;
     * ties take the left element, so the sort is stable.
     */
    private void mergeSortGroupsRecurse(CellEditorClass[] src, CellEditorClass[] dest, int low, int high) {
        int size = high - low;
        if (size < 2) {
            return;
        }

        int mid = (low+high)/2;
        mergeSortGroupsRecurse(dest, src, low, mid);
        mergeSortGroupsRecurse(dest, src, mid, high);

        // If the halves are already in order, just copy from src to dest.
        if ((size >= 4) && (compareGroups(src[mid-1], src[mid])<=0)) {
            System.arraycopy(src, low, dest, low, high-low);
            return;
        }

        // Merge sorted halves (now in src) into dest
        for(int i = low, p = low, q = mid; i < high; i++) {
            if(q>=high || p<mid && compareGroups(src[p], src[q])<=0)
                dest[i] = src[p++];
            else
                dest[i] = src[q++];
        }
    }

    /**
     * Compares level by level over the shorter depth using g1's column at each level; an equal
     * prefix puts the shallower group first. Example: a group (x) against (x, y) gives -1.
     */
    private int compareGroups(CellEditorClass g1, CellEditorClass g2) {
        int cdRes = 0;
        int g1Depth = g1.getDepth();
        int g2Depth = g2.getDepth();
        for (int depth = 0; (depth<Math.min(g1Depth,g2Depth)); depth++) {
            cdRes = compareValues(g1.getGroupValue(depth),g2.getGroupValue(depth),g1.getGroupColumn(depth));
            if (cdRes!=0) {
                return cdRes;
            }
        }
        if (g1Depth < g2Depth) {
            return -1;
        } else if (g1Depth>g2Depth) {
            return 1;
        }
        return 0;
    }

    /**
     * Same src and dest contract as mergeSortGroups; rebuild passes a clone of the identity row
     * array.
     */
    protected void mergeSortRows(int[] src, int[] dest, int low, int high) {
         mergeSortRowsRecurse(src, dest, low, high);
    }

    /**
     * Example with one group column of order 1 and values b, a, b for rows 0, 1, 2, assuming the
     * comparator puts a before b: the right half [1, 2] stays in order, then merging [0] with [1,
     * 2] takes 1, then 0 ahead of 2 because their tie goes left, giving [1, 0, 2].
     */
    private void mergeSortRowsRecurse(int[] src, int[] dest, int low, int high) {
        int size = high - low;
        if (size < 2) {
            return;
        }

        int mid = (low+high)/2;
        mergeSortRowsRecurse(dest, src, low, mid);
        mergeSortRowsRecurse(dest, src, mid, high);

        // If the halves are already in order, just copy from src to dest.
        if ((size >= 4) && (compareRows(src[mid-1], src[mid])<=0)) {
            System.arraycopy(src, low, dest, low, high-low);
            return;
        }

        // Merge sorted halves (now in src) into dest
        for(int i = low, p = low, q = mid; i < high; i++) {
            if(q>=high || p<mid && compareRows(src[p], src[q])<=0)
                dest[i] = src[p++];
            else
                dest[i] = src[q++];
        }
    }

    /**
     * Compares two model rows over the group columns in nesting order; the first column with a
     * nonzero result decides, and all ties give 0.
     */
    protected int compareRows(int r1Index, int r2Index) {
        for (Iterator it=groupColumns.iterator(); it.hasNext(); ) {
            GroupColumn column = (GroupColumn)it.next();
            int colIndex = column.getColumn();
            int sortOrder = column.getSortOrder();
            Object v1 = this.model.getValueAt(r1Index, colIndex);
            Object v2 = this.model.getValueAt(r2Index, colIndex);
            // Order 0 columns are skipped entirely, which is why findHostGroup and
            // findLastMatchingGroup scan all children when such a column exists.
            int result = sortOrder!=0?compareValues(v1, v2, colIndex):0;
            if (result==0) {
                continue;
            }
            // Extreme results are returned unchanged
            if (result==Integer.MAX_VALUE || result==Integer.MIN_VALUE) {
                // Negating Integer.MIN_VALUE overflows back to Integer.MIN_VALUE, so these values
                // keep their sign whatever the order.
                return result;
            }
            if (sortOrder==1) {
                return result;
            }
            // Any order other than 0 or 1 reverses the result. Example: order 2 with a comparison
            // of 5 returns -5.
            return -result;
        }
        return 0;
    }

    /**
     * Resolution order: the column's comparator when isCustomSortEnabled holds; then nulls first
     * (null against "x" gives -1, two nulls give 0); then case-insensitive String comparison
     * ("apple" against "Banana" is negative); then Comparable when one class is assignable from
     * the other; then the column's comparator if any; otherwise 0.
     */
    protected int compareValues(Object v1, Object v2, int columnIndex) {
        try {
            Object left = v1;
            Object right = v2;

            if (isCustomSortEnabled() && (comparators != null) && (columnIndex<comparators.length)
                    && comparators[columnIndex]!=null) {
                return comparators[columnIndex].compare( left, right );
            }

            if (left==null) {
                if (right==null) {
                    // Both arguments are null, so return 0 (equality)
                    return 0;
                }
                return -1;
            }
            if (right==null) {
                return 1;
            }

            if (left instanceof String && right instanceof String) {
                return ((String)left).compareToIgnoreCase((String)right);
            }
            if ((left instanceof Comparable)&&(right instanceof Comparable)) {
                if ((left.getClass().isAssignableFrom(right.getClass()))) {
                    return ((Comparable)left).compareTo(right);
                }
                if ((right.getClass().isAssignableFrom(left.getClass()))) {
                    return ((Comparable)right).compareTo(left);
                }
            }

            // No more comparing possible
            if (comparators != null&&(columnIndex<comparators.length)) {
                return comparators[columnIndex]==null?0:(comparators[columnIndex].compare( left, right )
                );
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Sizes the array to the model's column count and fills entries only for group columns in
     * range, using the String class comparator when none is registered. It must run before
     * compareRows is used, as rebuild does.
     */
    protected void updateComparators() {
        this.comparators = new Comparator[this.model.getColumnCount()];
        for (Iterator it=groupColumns.iterator(); it.hasNext(); ) {
            GroupColumn column = (GroupColumn)it.next();
            int colIndex = column.getColumn();

            if(colIndex >= 0 && colIndex < this.model.getColumnCount()) {
                Comparator comparator = getComparator(colIndex);
                if(comparator != null) {
                    comparators[colIndex] = comparator;
                } else {
                    comparators[colIndex] = ComparatorManager.getClassComparator(String.class);
                }
            }

        }
    }

    /**
     * Looks the comparator up by the model column's class and the sort context.
     */
    protected Comparator getComparator(int colIndex) {
        return ComparatorManager.getComparator(
                this.model.getColumnClass(colIndex),
                getSortOptions(colIndex));
    }

    /**
     * Without sort settings the context is null; otherwise it comes from the settings for the
     * wrapped model and this column.
     */
    protected ComparatorContext getSortOptions(int colIndex) {
        SortSettings template = getSortSettings();
        if (template==null) {
            return null;
        }
        return template.getComparatorContext(getModel(), colIndex);
    }

    public boolean isSortOnlyWhenNotNull() {
        return this.sortingEnabled;
    }

    public SortSettings getSortSettings() {
        return sortTemplate;
    }

    public boolean isCustomSortEnabled() {
        return this.sortLocked;
    }

    boolean isGroupingDisabled() {
        return pendingFlag;
    }

    public boolean isSortingActive() {
        return rowCountFlag;
    }
}
