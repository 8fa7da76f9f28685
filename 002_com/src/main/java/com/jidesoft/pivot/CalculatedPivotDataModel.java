/*
 * Wraps a delegate pivot data source built from a Swing table model and adds calculated cells on
 * top of it. Most structural queries (nodes, indices, sort order, filter, expanded state) go to
 * the delegate when one is set and to the inherited implementation otherwise, while values, axes
 * and editability come from a value provider that this model listens to. computeValue is the
 * central path: it finds the field index, checks a two-level cell cache, and otherwise asks the
 * delegate or provider. For composite column positions it instead expands the operand cells
 * through resolveCell and expandPositions and combines them in applyFunction. Incoming pivot
 * events either clear the cache or, while snapshotting, compare recomputed values against a
 * snapshot and publish the changed cells in flat groups of five entries.
 */
package com.jidesoft.pivot;

import com.jidesoft.grid.Observer;
import com.jidesoft.swing.CellValues;

import java.beans.PropertyChangeEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Implements PivotDataListener to receive the value provider's events through onDataEvent. The
 * TableModelListener callback takes no action.
 */
public class CalculatedPivotDataModel extends AbstractPivotDataSource implements PivotDataSource, PivotDataListener, TableModelListener {
    /**
     * When non-null, most getters below answer from it; when null, the inherited state and the
     * local tableModel are used instead.
     */
    private PivotDataSource dataSource;
    private PivotValueProvider valueProvider;
    /**
     * Starts true; when false, computeValue neither reads nor fills cellCache.
     */
    private boolean caching = true;
    /**
     * Two-level map from row PivotCell to a map from column PivotCell to an Object[] with one slot
     * per field node. It is created lazily by cacheValue. A null slot means not yet computed,
     * while PivotNullValue marks a computed null.
     */
    private Map cellCache;
    private TableModel tableModel;
    /**
     * Copy of cellCache's row-level entries made by setCacheDirty, sharing the inner maps.
     * recordChange compares new values against it, and the type 2/3 event path sets it back to
     * null.
     */
    private Map snapshot;
    /**
     * Flat list in groups of five entries: row position, column position, field node or null, old
     * value, new value.
     */
    private List pendingValues;
    /**
     * Starts true; while set, compareCells treats PivotSubPosition and PivotAllPosition cells on
     * either axis as calculated.
     */
    private boolean defaultSort = true;

    /**
     * The created data source must also be the value provider, otherwise the constructor throws
     * IllegalArgumentException. Overrides of createDataSource therefore have to return a
     * PivotValueProvider. Because the call happens inside this constructor, an override runs
     * before any subclass field initialisers.
     */
    public CalculatedPivotDataModel(TableModel tableModel) {
        setDataSource(createDataSource(tableModel));
        if (dataSource instanceof PivotValueProvider) {
            setValueProvider((PivotValueProvider) dataSource);
        }
        else {
            throw new IllegalArgumentException("No PivotValueProvider could be created in the constructor.");
        }
    }

    /**
     * Moves this model's listener registration from the old provider to the new one, so only the
     * current provider's events reach onDataEvent. Passing null just detaches the old one.
     */
    public void setValueProvider(PivotValueProvider provider) {
        if (valueProvider != null) {
            valueProvider.removePivotDataListener(this);
        }
        valueProvider = provider;
        if (valueProvider != null) {
            valueProvider.addPivotDataListener(this);
        }
    }

    public PivotValueProvider getValueProvider() {
        return valueProvider;
    }

    /**
     * The new source is left unlocked; this class's own setLocked ignores its argument, so locking
     * is only ever set on the delegate.
     */
    protected PivotDataSource createDataSource(TableModel tableModel) {
        AbstractPivotDataSource dataSource = new AbstractPivotDataSource(tableModel);
        dataSource.setLocked(false);
        return dataSource;
    }

    /**
     * Only stores the reference: it does not refresh and does not register any listener, so the
     * constructor pairs it with setValueProvider.
     */
    public void setDataSource(PivotDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * There are three cases. An AbstractPivotDataSource delegate receives the model directly, and
     * any other non-null delegate ignores the call. Only when there is no delegate does this class
     * swap its own listener registration and rebuild its columns through refresh.
     */
    @Override
    public void setTableModel(TableModel tableModel) {
        if (dataSource instanceof AbstractPivotDataSource) {
            ((AbstractPivotDataSource) dataSource).setTableModel(tableModel);
            return;
        }
        if (dataSource != null) {
            return;
        }

        if (this.tableModel != null) {
            this.tableModel.removeTableModelListener(this);
        }
        this.tableModel = tableModel;
        if (this.tableModel != null) {
            this.tableModel.addTableModelListener(this);
        }
        refresh();
    }

    /**
     * Without a delegate, rebuilds the columns array from the table model and reuses existing
     * PivotNode instances with the same name, so their settings survive. For example, if columns
     * held nodes named A and B and the model now has columns B and C, the B node is rebound to
     * index 0 and C gets a fresh node from createNode.
     */
    @Override
    public void refresh() {
        if (dataSource != null) {
            dataSource.refresh();
            return;
        }
        // Index the existing nodes by name for the reuse lookup below.
        Map map = new HashMap();
        if (columns != null) {
            for (PivotNode column : columns) {
                map.put(column.getName(), column);
            }
        }
        columns = new PivotNode[tableModel.getColumnCount()];
        for (int i = 0; i < columns.length; i++) {
            // When the model supplies column identifiers, they take precedence over display names
            // as the matching key.
            String nodeName = tableModel instanceof com.jidesoft.grid.ColumnHeaderModel ? ((com.jidesoft.grid.ColumnHeaderModel) tableModel).getColumnIdentifier(i).toString() : tableModel.getColumnName(i);
            PivotNode node = (PivotNode) map.get(nodeName);
            if (node == null) {
                columns[i] = createNode(tableModel, i);
            }
            else {
                columns[i] = node;
                columns[i].setColumn(tableModel, i);
            }

            // Checks each node's selected index against the sorted indices for its sort key. When
            // the search result is exactly -1, the selection moves to the first sorted index, or
            // to -2 when there are no indices.
            int[] selectedIndices = getSortOrder().getSortedIndices(columns[i].getSortKey(), columns[i].getSortComparator());
            if (columns[i].getSelectedIndex() != -1) {
                int index = Arrays.binarySearch(selectedIndices, columns[i].getSelectedIndex());
                if (index == -1) {
                    if (selectedIndices.length > 0) {
                        columns[i].setSelectedIndex(selectedIndices[0]);
                    }
                    else {
                        columns[i].setSelectedIndex(-2);
                    }
                }
            }
        }

    }

    /**
     * Factory hook used by refresh for columns that had no existing node with the same name.
     */
    protected PivotNode createNode(TableModel model, int column) {
        return new PivotNode(model, column);
    }

    /**
     * setTableModel registers this listener only when there is no delegate. Because the callback
     * does nothing, columns are rebuilt only through explicit refresh calls.
     */
    public void tableChanged(TableModelEvent e) {
    }

    /**
     * Dispatches on the property name. Selection and filter changes re-apply the filter, but only
     * for a filtered node whose area type is 3. Sort changes fire event 4 with the matching header
     * model and then notify 5 or 6 for area types 0 and 1. Summary-type changes drop the cached
     * cells.
     */
    @Override
    protected void onPropertyChange(PropertyChangeEvent e) {
        if ("selectedPossibleValues".equals(e.getPropertyName())
                || "deselectedPossibleValues".equals(e.getPropertyName())) {
            PivotNode node = (PivotNode) e.getSource();
            if (node.getAreaType() == 3 && node.isFiltered()) {
                applyFilter();
            }
        }
        else if ("filter".equals(e.getPropertyName()) || "filterOnSummary".equals(e.getPropertyName())) {
            PivotNode node = (PivotNode) e.getSource();
            if (node.getAreaType() == 3 && node.isFiltered()) {
                applyFilter();
            }
        }
        else if ("sortOrder".equals(e.getPropertyName()) || "sortBy".equals(e.getPropertyName())) {
            PivotNode node = (PivotNode) e.getSource();
            switch (node.getAreaType()) {
            case 0:
                firePivotEvent(4, getRowHeaderModel());
                notifyDataChanged(5);
                break;
            case 1:
                firePivotEvent(4, getColumnHeaderModel());
                notifyDataChanged(6);
                break;
            default:
                break;
            }
        }
        else if ("summaryType".equals(e.getPropertyName())) {
            // All three summary-type properties change computed values, so cached entries are
            // discarded rather than updated.
            clearCache();
        }
        else if ("subtotalType".equals(e.getPropertyName())) {
            clearCache();
        }
        else if ("grandTotalSummaryType".equals(e.getPropertyName())) {
            clearCache();
        }
    }

    @Override
    public TableModel getTableModel() {
        // Consistent with setTableModel: with an AbstractPivotDataSource delegate, the model is
        // stored on the delegate rather than here.
        if (dataSource instanceof AbstractPivotDataSource) {
            return ((AbstractPivotDataSource) dataSource).getTableModel();
        }
        return super.getTableModel();
    }

    @Override
    public PivotData getPivotData() {
        // Requires a delegate; without one this throws IllegalStateException instead of falling
        // back to the inherited implementation.
        if (dataSource == null) {
            throw new IllegalStateException("should not get data source in CalculatedPivotDataModel");
        }
        return dataSource.getPivotData();
    }

    /**
     * Returns 0 for a plain cell, which computeValue sends to the data source or provider, and a
     * non-zero code otherwise. The checks run in order: a composite column position always gives
     * 1, then a node's non-negative calculation mode wins, then (with default sorting)
     * PivotSubPosition or PivotAllPosition on either axis gives 1, and only then is the provider
     * asked. For example, a node with calculation mode 2 on plain positions gives 2.
     */
    @Override
    public int compareCells(PivotCell rowPos, PivotCell colPos, PivotNode node) {
        if (colPos instanceof PivotCompositePosition) {
            return 1;
        }
        if (node != null && node.getCalculationMode() >= 0) {
            return node.getCalculationMode();
        }
        if (isDefaultSort()) {
            if (rowPos instanceof PivotSubPosition) {
                return 1;
            }
            else if (colPos instanceof PivotSubPosition) {
                return 1;
            }
            else if (rowPos instanceof PivotAllPosition) {
                return 1;
            }
            else if (colPos instanceof PivotAllPosition) {
                return 1;
            }
        }

        return getValueProvider().compareCells(rowPos, colPos, node);
    }

    @Override
    public PivotNode getNode(int index) {
        if (dataSource != null) {
            return dataSource.getNode(index);
        }
        else {
            return super.getNode(index);
        }
    }

    @Override
    public PivotNode[] getNodes() {
        if (dataSource != null) {
            return dataSource.getNodes();
        }
        else {
            return super.getNodes();
        }
    }

    @Override
    public Object[] getValues(PivotNode node) {
        // Always answered by the value provider, even when a separate delegate is set.
        return valueProvider.getValues(node);
    }

    @Override
    public PivotNode[] getRowNodes() {
        if (dataSource != null) {
            return dataSource.getRowNodes();
        }
        else {
            return super.getRowNodes();
        }
    }

    @Override
    public int[] getRowIndices() {
        if (dataSource != null) {
            return dataSource.getRowIndices();
        }
        else {
            return super.getRowIndices();
        }
    }

    @Override
    public PivotNode[] getColumnNodes() {
        if (dataSource != null) {
            return dataSource.getColumnNodes();
        }
        else {
            return super.getColumnNodes();
        }
    }

    @Override
    public int[] getColumnIndices() {
        if (dataSource != null) {
            return dataSource.getColumnIndices();
        }
        else {
            return super.getColumnIndices();
        }
    }

    @Override
    public PivotNode[] getFieldNodes() {
        if (dataSource != null) {
            return dataSource.getFieldNodes();
        }
        else {
            return super.getFieldNodes();
        }
    }

    @Override
    public void clearStructure() {
        if (dataSource != null) {
            dataSource.clearStructure();
        }
        else {
            super.clearStructure();
        }
    }

    @Override
    public int[] getFieldIndices() {
        if (dataSource != null) {
            return dataSource.getFieldIndices();
        }
        else {
            return super.getFieldIndices();
        }
    }

    @Override
    public PivotNode[] getDataNodes() {
        if (dataSource != null) {
            return dataSource.getDataNodes();
        }
        else {
            return super.getDataNodes();
        }
    }

    @Override
    public int[] getDataIndices() {
        if (dataSource != null) {
            return dataSource.getDataIndices();
        }
        else {
            return super.getDataIndices();
        }
    }

    @Override
    public PivotNode[] getAllNodes() {
        if (dataSource != null) {
            return dataSource.getAllNodes();
        }
        else {
            return super.getAllNodes();
        }
    }

    @Override
    public boolean isAutoSorted() {
        if (dataSource != null) {
            return dataSource.isAutoSorted();
        }
        else {
            return super.isAutoSorted();
        }
    }

    @Override
    protected PivotRange createRows(PivotAxis[] axis) {
        return new PivotRangeView(this, createPositions(axis, getRowNodes()), true);
    }

    @Override
    protected PivotRange createColumns(PivotAxis[] axis) {
        return new PivotRangeView(this, createPositions(axis, getColumnNodes()), false);
    }

    @Override
    public PivotAxis[] getRowAxes() {
        return valueProvider.getRowAxes();
    }

    @Override
    public PivotAxis[] getColumnAxes() {
        return valueProvider.getColumnAxes();
    }

    @Override
    public PivotStructure getStructure() {
        if (dataSource instanceof AbstractPivotDataSource) {
            return ((AbstractPivotDataSource) dataSource).getStructure();
        }
        return super.getStructure();
    }

    @Override
    public boolean isRowSorted() {
        if (dataSource != null) {
            return dataSource.isRowSorted();
        }
        else {
            return super.isRowSorted();
        }
    }

    @Override
    public boolean isColumnSorted() {
        if (dataSource != null) {
            return dataSource.isColumnSorted();
        }
        else {
            return super.isColumnSorted();
        }
    }

    @Override
    public PivotSortOrder getSortOrder() {
        if (dataSource != null) {
            return dataSource.getSortOrder();
        }
        else {
            return super.getSortOrder();
        }
    }

    @Override
    public PivotFilter getFilter() {
        if (dataSource != null) {
            return dataSource.getFilter();
        }
        else {
            return super.getFilter();
        }
    }

    /**
     * Ignored; locking is only applied to the delegate, which createDataSource leaves unlocked.
     */
    @Override
    public void setLocked(boolean locked) {
    }

    @Override
    public boolean isCalculated() {
        return true;
    }

    /**
     * Notifies type 0 before recalculating. Without a delegate it calculates locally and hands the
     * resulting row, column, field and data nodes to the provider; with one, the delegate
     * calculates. In both cases the provider's updateFinished is called last.
     */
    @Override
    public void update() {
        notifyDataChanged(0);
        if (dataSource == null) {
            calculate();
            valueProvider.setNodes(getRowNodes(), getColumnNodes(), getFieldNodes(), getDataNodes());
        }
        else {
            dataSource.calculate();
        }
        valueProvider.updateFinished();
    }

    /**
     * Maps a data-table cell to its row and column header positions and its field node, then goes
     * through computeValue so that caching and change recording apply. The data table model must
     * be a PivotCellModel or the cast fails.
     */
    Object getCellValue(int r, int c) {
        PivotCell rowPos = getRowHeaderModel().getPositionAt(r);
        PivotCell colPos = getColumnHeaderModel().getPositionAt(c);

        PivotNode field = ((PivotCellModel) getDataTableModel()).getFieldAt(r, c);
        return computeValue(field, rowPos, colPos);
    }

    /**
     * Empties only the outer row map. The inner maps already copied into snapshot stay intact,
     * which is what lets recordChange compare new values against the old ones.
     */
    private void clearCache() {
        if (cellCache == null) {
            return;
        }
        cellCache.clear();
    }

    private Object getCachedValue(PivotCell rowPos, PivotCell colPos, int valueIndex) {
        return getValueFromMap(cellCache, rowPos, colPos, valueIndex);
    }

    /**
     * Returns null for any missing level or an index past the array end; callers treat null as not
     * cached and PivotNullValue as a cached null. For example, with the map {r -> {c -> [5,
     * null]}}, index 0 gives 5 and index 1 or 2 gives null.
     */
    private Object getValueFromMap(Map cellCache, PivotCell rowPos, PivotCell colPos, int valueIndex) {
        Object values;
        if (cellCache == null) {
            return null;
        }
        else {
            values = cellCache.get(rowPos);
        }

        if (values == null) {
            return null;
        }
        else {
            values = ((Map) values).get(colPos);
        }

        if (values == null) {
            return null;
        }
        else if (valueIndex >= ((Object[]) values).length) {
            return null;
        }
        else {
            return ((Object[]) values)[valueIndex];
        }
    }

    /**
     * Creates the maps on demand. Each new array has one slot per field node, and at least one, so
     * index 0 still works when there are no field nodes. An existing array shorter than valueIndex
     * needs is replaced by a fresh one.
     */
    private void cacheValue(PivotCell rowPos, PivotCell colPos, int valueIndex, Object cellValue) {
        Object colEntry;
        if (cellCache == null) {
            cellCache = new HashMap();
        }

        colEntry = cellCache.get(rowPos);
        if (colEntry == null) {
            colEntry = new HashMap();
            cellCache.put(rowPos, colEntry);
        }

        Object[] values;
        values = (Object[]) ((Map) colEntry).get(colPos);

        if (values == null || valueIndex >= values.length) {
            if (values == null) {
                values = new Object[Math.max(getFieldNodes().length, 1)];
            }
            else {
                values = new Object[Math.max(getFieldNodes().length, 1)];
            }

            for (int i = 0; i < values.length; i++) {
                values[i] = null;
            }
            ((Map) colEntry).put(colPos, values);
        }

        // A null result is stored as PivotNullValue so that a later lookup can tell it apart from
        // an empty slot.
        values[valueIndex] = cellValue == null ? PivotNullValue.getInstance() : cellValue;
    }

    @Override
    public boolean isExpandedState() {
        if (dataSource != null) {
            return dataSource.isExpandedState();
        }
        else {
            return super.isExpandedState();
        }
    }

    @Override
    public void setExpandedState(boolean flag) {
        if (dataSource != null) {
            dataSource.setExpandedState(flag);
        }
        else {
            super.setExpandedState(flag);
        }
    }

    @Override
    public boolean isSortable() {
        if (dataSource != null) {
            return dataSource.isSortable();
        }
        else {
            return super.isSortable();
        }
    }

    @Override
    public boolean isFilterable() {
        if (dataSource != null) {
            return dataSource.isFilterable();
        }
        else {
            return super.isFilterable();
        }
    }

    /**
     * Editability is decided by the value provider alone.
     */
    @Override
    public boolean isEditable() {
        return valueProvider.isEditable();
    }

    public boolean isCaching() {
        return caching;
    }

    /**
     * When freeze is true, every data cell is read first, from the last row and column backwards,
     * so computeValue fills cellCache before the copy is made. A snapshot is created even when
     * nothing is cached, and its existence alone switches recordChange on.
     */
    private void setCacheDirty(boolean freeze) {
        if (freeze) {
            TableModel tableModel = getDataTableModel();
            for (int r = tableModel.getRowCount() - 1; r >= 0; r--) {
                for (int c = tableModel.getColumnCount() - 1; c >= 0; c--) {
                    tableModel.getValueAt(r, c);
                }
            }
        }
        snapshot = new HashMap();
        if (cellCache == null) {
            return;
        }
        snapshot.putAll(cellCache);
    }

    /**
     * Does nothing until setCacheDirty has created a snapshot. Both values are normalised so that
     * PivotNullValue counts as null, and a group is appended only when CellValues.areEqual reports
     * a difference. For example, if the snapshot holds 10 for a cell and the new value is 12, the
     * group (row, column, field, 10, 12) is added; a cell absent from the snapshot compares
     * against null.
     */
    private void recordChange(PivotCell rowPos, PivotCell colPos, int valueIndex, Object cellValue) {
        Object originalValue = snapshot;
        if (originalValue == null) {
            return;
        }
        originalValue = getValueFromMap(snapshot, rowPos, colPos, valueIndex);
        if (originalValue == PivotNullValue.getInstance()) {
            originalValue = null;
        }
        if (cellValue == PivotNullValue.getInstance()) {
            cellValue = null;
        }
        if (CellValues.areEqual(cellValue, originalValue, true)) {
            return;
        }
        // With no field nodes, computeValue passes 0 and the change is recorded without a field
        // node.
        PivotNode[] fieldNodes = getFieldNodes();
        addPending(rowPos, colPos, valueIndex < fieldNodes.length ? fieldNodes[valueIndex] : null, originalValue, cellValue);
    }

    /**
     * Empties the cache and re-reads every data cell, so each value is recomputed through
     * computeValue and any value that differs from the snapshot lands in pendingValues. The caller
     * resets that list first, so a null return means no change was found.
     */
    private Object[] snapshotPending() {
        clearCache();
        TableModel tableModel = getDataTableModel();
        for (int r = tableModel.getRowCount() - 1; r >= 0; r--) {
            for (int c = tableModel.getColumnCount() - 1; c >= 0; c--) {
                tableModel.getValueAt(r, c);
            }
        }
        if (pendingValues == null) {
            return null;
        }
        else {
            return pendingValues.toArray();
        }
    }

    /**
     * Appends one five-entry group in the same order as the groups built in onDataEvent's array
     * branch.
     */
    private void addPending(PivotCell rowPos, PivotCell colPos, PivotNode node, Object oldValue, Object cellValue) {
        if (pendingValues == null) {
            pendingValues = new ArrayList();
        }
        pendingValues.add(rowPos);
        pendingValues.add(colPos);
        pendingValues.add(node);
        pendingValues.add(oldValue);
        pendingValues.add(cellValue);
    }

    /**
     * Type 1 notifies listeners and always ends by clearing the cache; while caching and
     * snapshotting, it first takes a snapshot unless the data is Boolean false. Types 2 and 3,
     * while snapshotting, forward the event and then branch on its data. Null or Boolean clears
     * the cache, an Integer recomputes all cells, and an Object[] recomputes the listed cell
     * pairs, publishing the changes as event 8. The snapshot state is then reset and the method
     * returns early. Other types clear the cache when caching is on and are forwarded.
     */
    public void onDataEvent(PivotEvent evt) {
        switch (evt.getType()) {
        case 1:
            if (isCaching()) {
                if (isSnapshotting()) {
                    if (evt.getData() instanceof Boolean) {
                        if ((Boolean) evt.getData()) {
                            // Here the data is a Boolean and therefore non-null, so the snapshot
                            // is taken without pre-reading the cells.
                            setCacheDirty(evt.getData() == null);
                        }
                    }
                    else {
                        // Pre-reads all cells only when the event carries no data.
                        setCacheDirty(evt.getData() == null);
                    }

                    notifyDataChanged(evt.getType());
                }
                else {
                    notifyDataChanged(evt.getType());
                }
            }
            else {
                notifyDataChanged(evt.getType());
            }

            // Runs after any snapshot has been taken, so the snapshot keeps the old values while
            // later reads recompute.
            clearCache();
            return;
        case 2:
        case 3:
            if (isCaching()) {
                if (isSnapshotting()) {
                    Object oldValue = evt.getData();
                    firePivotEvent(evt.getType(), oldValue);
                    if (oldValue == null
                            || oldValue instanceof Boolean) {
                        clearCache();
                    }
                    else if (oldValue instanceof Integer) {
                        // Reset so that snapshotPending returns only the changes found by this
                        // recomputation.
                        pendingValues = null;
                        firePivotEvent(8, snapshotPending());
                    }
                    else if (oldValue instanceof Object[]) {
                        // the array holds pairs of row and column positions whose values changed
                        List complexValues = new ArrayList();
                        Object[] evtArray = (Object[]) oldValue;
                        // Walks the array two elements at a time, using the loop increment plus
                        // the i++ below. A pair is used only when both entries are PivotCell, and
                        // each field node yields one five-entry group. For example, [r1, c1, r2,
                        // c2] with two field nodes gives four groups.
                        for (int i = 0; i < evtArray.length - 1; i++) {
                            if ((evtArray[i] instanceof PivotCell && evtArray[i + 1] instanceof PivotCell)
                                    || (evtArray[i + 1] instanceof PivotCell && evtArray[i] instanceof PivotCell)) {
                                PivotCell rowPos = (PivotCell) evtArray[i];
                                PivotCell colPos = (PivotCell) evtArray[i + 1];
                                PivotNode[] nodes = getFieldNodes();
                                for (int valueIndex = 0; valueIndex < nodes.length; valueIndex++) {
                                    PivotNode node = nodes[valueIndex];
                                    Object oldValue1 = getValueFromMap(snapshot, rowPos, colPos, valueIndex);
                                    Object newValue1 = computeValue(node, rowPos, colPos);
                                    complexValues.add(rowPos);
                                    complexValues.add(colPos);
                                    complexValues.add(node);
                                    // The snapshot stores nulls as PivotNullValue, so they are
                                    // mapped back to null here; computeValue already returns a
                                    // plain null.
                                    complexValues.add(oldValue1 == PivotNullValue.getInstance() ? null : oldValue1);
                                    complexValues.add(newValue1);
                                }
                            }
                            i++;
                        }
                        firePivotEvent(8, complexValues.toArray());
                    }
                    // Both are discarded after every type 2 or 3 event in snapshot mode, so the
                    // next comparison needs a fresh snapshot from a type 1 event.
                    snapshot = null;
                    pendingValues = null;
                    return;
                }
                else {
                    // Outside snapshot mode the cache is cleared before the event is forwarded, so
                    // cells read afterwards are recomputed.
                    clearCache();
                }
            }
            else {
                clearCache();
            }

            firePivotEvent(evt.getType(), evt.getData());
            return;
        }
        if (isCaching()) {
            clearCache();
        }
        firePivotEvent(evt.getType(), evt.getData());
    }

    @Override
    public List getPositions(PivotAxis nodes, PivotAxis axis) {
        if (dataSource == null) {
            return super.getPositions(nodes, axis);
        }
        else {
            return dataSource.getPositions(nodes, axis);
        }
    }

    @Override
    public boolean isCacheEnabled() {
        if (dataSource == null) {
            return super.isCacheEnabled();
        }
        else {
            return dataSource.isCacheEnabled();
        }
    }

    @Override
    public void setCacheEnabled(boolean flag) {
        if (dataSource == null) {
            super.setCacheEnabled(flag);
        }
        else {
            dataSource.setCacheEnabled(flag);
        }
    }

    @Override
    public boolean isAutoUpdate() {
        if (dataSource == null) {
            return valueProvider.isAutoUpdate();
        }
        else {
            return dataSource.isAutoUpdate();
        }
    }

    @Override
    public void setAutoUpdate(boolean enabled) {
        if (dataSource == null) {
            valueProvider.setAutoUpdate(enabled);
        }
        else {
            dataSource.setAutoUpdate(enabled);
        }
    }

    /**
     * Finds the column cell that a function refers to, relative to parentCell. Argument index 0
     * searches for a preceding sibling and 1 for a following one. firstDimensionIndex is 0 for the
     * root field, or one past the position of the function's field among the column nodes. Null is
     * returned when the field is not a column node or parentCell is not deeper than that level.
     */
    private PivotCell resolveCell(PivotCell parentCell, PivotFunction function) {
        if (function == null) {
            return null;
        }
        int argumentIndex = -1;
        if (function.getArgument() instanceof PivotFunctionArgument) {
            argumentIndex = ((PivotFunctionArgument) function.getArgument()).getIndex();
        }

        int firstDimensionIndex = -1;
        PivotNode measuredField = function.getField();
        if (measuredField == PivotSummaryField.ROOT_NODE) {
            firstDimensionIndex = 0;
        }
        else {
            PivotNode[] colNodes = getColumnNodes();
            for (int i = 0; i < colNodes.length; i++) {
                if (colNodes[i] == measuredField) {
                    firstDimensionIndex = i + 1;
                    break;
                }
            }
        }

        if (firstDimensionIndex < 0) {
            return null;
        }
        if (firstDimensionIndex >= parentCell.getLevelCount()) {
            return null;
        }

        // Types 0 through 3 share the sibling search; type 4 instead returns the enclosing cell at
        // the function's field level.
        switch (function.getType()) {
        case 0:
        case 1:
        case 2:
        case 3: {
            List axisNodes = getColumnHeaderModel().getRoots();
            int level = parentCell.getLevelCount() - 1;
            PivotLevel sourceLevel = parentCell.getLevel(level);
            int pos = -1;
            // walk up the levels until one has a sibling in the requested direction
            while (level >= firstDimensionIndex) {
                if (!(sourceLevel instanceof Observer)) {
                    return null;
                }
                // Each step needs an Observer so that the parent and index can be read. A level
                // with no parent is located in the column header's root list.
                Observer obs = ((Observer) sourceLevel).getParent();
                int dim;
                if (obs != null) {
                    pos = obs.indexOf(sourceLevel);
                    dim = obs.getChildCount();
                }
                else {
                    pos = axisNodes.indexOf(sourceLevel);
                    dim = axisNodes.size();
                }
                // For example, with argumentIndex 1 a level at position 2 of 3 children has no
                // following sibling, so the search moves to its parent; at position 1 it stops
                // here.
                if ((argumentIndex == 0 && pos > 0)
                        || (argumentIndex == 1 && pos < dim - 1)) {
                    break;
                }
                if (!(obs instanceof PivotLevel)) {
                    return null;
                }
                sourceLevel = (PivotLevel) obs;
                level--;
            }
            // A level below firstDimensionIndex means the search climbed past the function's field
            // without finding a sibling.
            if (sourceLevel == null || level < firstDimensionIndex) {
                return null;
            }
            Object value = null;
            if (argumentIndex == 0) {
                if (pos <= 0) {
                    return null;
                }

                Observer observer = ((Observer) sourceLevel).getParent();
                if (observer != null) {
                    value = observer.getChildAt(pos - 1);
                }
                else {
                    value = axisNodes.get(pos - 1);
                }
                // Descends back to parentCell's depth through the last child at each level, so the
                // result is the deepest last descendant of the preceding sibling.
                while (level < parentCell.getLevelCount() - 1) {
                    if (!(value instanceof Observer)) {
                        return null;
                    }
                    else {
                        value = ((Observer) value).getChildAt(((Observer) value).getChildCount() - 1);
                    }
                    level++;
                }
            }
            else if (argumentIndex == 1) {
                Observer observer = ((Observer) sourceLevel).getParent();
                if (observer != null) {
                    if (pos >= observer.getChildCount() - 1) {
                        return null;
                    }
                    else {
                        value = observer.getChildAt(pos + 1);
                    }
                }
                else {
                    if (pos >= axisNodes.size() - 1) {
                        return null;
                    }
                    else {
                        value = axisNodes.get(pos + 1);
                    }
                }
                // Mirrors the branch above, but descends through the first child at each level.
                while (level < parentCell.getLevelCount() - 1) {
                    if (!(value instanceof Observer)) {
                        return null;
                    }
                    else {
                        value = ((Observer) value).getChildAt(0);
                    }
                    level++;
                }
            }

            if (!(value instanceof PivotDimension)) {
                return null;
            }
            // For type 3 the result wraps the ancestor levels plus a PivotCellReference to the
            // found cell and the function, so that expandPositions can later split it into its two
            // operands.
            if (function.getType() == 3) {
                List levels = new ArrayList();
                Observer lastLevel = ((PivotDimension) value).getParent();
                while (lastLevel instanceof PivotLevel) {
                    levels.add(0, (PivotLevel) lastLevel);
                    lastLevel = lastLevel.getParent();
                }
                levels.add(new PivotCellReference(value, function));
                return new PivotCompositePosition(levels);
            }
            else {
                return new PivotDimensionCell((PivotDimension) value);
            }
        }

        case 4: {
            // With the root field this resolves to a PivotAllPosition; otherwise to the ancestor
            // dimension at the function's field level.
            if (firstDimensionIndex == 0) {
                return new PivotAllPosition();
            }
            PivotLevel level = parentCell.getLevel(firstDimensionIndex - 1);
            if (level instanceof PivotDimension) {
                return new PivotDimensionCell((PivotDimension) level);
            }
            break;
        }
        default:
            break;
        }

        return null;
    }

    /**
     * Splits a calculated position into the cells its value is built from. A composite column
     * position (considerDimension false) yields two cells: the referenced dimension and the cell
     * resolveCell finds for its function, which become applyFunction's operands. A
     * PivotAllPosition yields one cell per root of the row header (considerDimension true) or of
     * the column header. A PivotSubPosition yields its dimension's children, or the dimension
     * itself when it has none. An empty array means there is nothing to expand.
     */
    protected PivotCell[] expandPositions(PivotCell cell, boolean considerDimension, int dataIndex) {
        if (cell instanceof PivotCompositePosition && !considerDimension) {
            PivotCell[] expandedCells = new PivotCell[2];
            PivotLevel lastLevel = cell.getLevel(cell.getLevelCount() - 1);
            if (!(lastLevel instanceof PivotCellReference)) {
                return new PivotCell[0];
            }
            Object obj = ((PivotCellReference) lastLevel).getReference();
            if (!(obj instanceof PivotDimension)) {
                return new PivotCell[0];
            }
            expandedCells[0] = new PivotDimensionCell((PivotDimension) obj);
            expandedCells[1] = resolveCell(expandedCells[0], ((PivotCellReference) lastLevel).getFunction());
            return expandedCells;
        }
        if (cell instanceof PivotAllPosition) {
            List rootNodes = considerDimension ? getRowHeaderModel().getRoots() : getColumnHeaderModel().getRoots();
            PivotCell[] expandedCells = new PivotCell[rootNodes.size()];
            for (int i = 0; i < expandedCells.length; i++) {
                Object obj = rootNodes.get(i);
                if (obj instanceof PivotDimension) {
                    // A non-negative dataIndex keeps the roots as PivotSubPosition carrying that
                    // index, so they can expand further; otherwise they become plain dimension
                    // cells.
                    if (dataIndex >= 0) {
                        expandedCells[i] = new PivotSubPosition((PivotDimension) obj, dataIndex);
                    }
                    else {
                        expandedCells[i] = new PivotDimensionCell((PivotDimension) obj);
                    }
                }
                else {
                    expandedCells[i] = null;
                }
            }
            return expandedCells;
        }
        if (cell instanceof PivotSubPosition) {
            PivotLevel lastLevel = cell.getLevel(cell.getLevelCount() - 1);
            PivotLevel parentDimension;
            // The last level may wrap the dimension, so it is unwrapped before checking for
            // children.
            if (lastLevel instanceof PivotWrapper) {
                Object obj = ((PivotWrapper) lastLevel).getWrappedObject();
                if (!(obj instanceof PivotLevel)) {
                    parentDimension = null;
                }
                else {
                    parentDimension = (PivotLevel) obj;
                }
            }
            else {
                parentDimension = lastLevel;
            }

            if (!(parentDimension instanceof PivotDimension)) {
                return new PivotCell[0];
            }
            else if (!((PivotDimension) parentDimension).hasChildren()) {
                return new PivotCell[] {new PivotDimensionCell((PivotDimension) parentDimension)};
            }

            int dimensionCount = ((PivotDimension) parentDimension).getChildCount();
            PivotCell[] subPositions = new PivotCell[dimensionCount];
            for (int i = 0; i < dimensionCount; i++) {
                Object obj = ((PivotDimension) parentDimension).getChildAt(i);
                if (!(obj instanceof PivotDimension)) {
                    subPositions[i] = null;
                }
                else if (((PivotDimension) obj).hasChildren() && dataIndex >= 0) {
                    subPositions[i] = new PivotSubPosition((PivotDimension) obj);
                }
                else {
                    subPositions[i] = new PivotDimensionCell((PivotDimension) obj);
                }
            }
            return subPositions;
        }
        return new PivotCell[0];
    }

    /**
     * Type 0 uses the inherited argument gathering. Type 1 expands the column side first and falls
     * back to rows when that gives at most one cell; other types try rows first and then columns.
     * Each expanded cell is valued through computeValue, and null slots stay null. For example, a
     * composite column position expands to two cells, so the result holds the two operand values
     * for applyFunction.
     */
    @Override
    protected Object[] computeArgs(PivotNode node, PivotCell rowPos, PivotCell colPos, int index) {
        int type = compareCells(rowPos, colPos, node);
        if (type == 0) {
            return super.computeArgs(node, rowPos, colPos, index);
        }
        else if (type == 1) {
            PivotCell[] cols = expandPositions(colPos, false, index);
            if (cols.length <= 1) {
                PivotCell[] rows = expandPositions(rowPos, true, index);
                // With no rows to expand, a single column cell is still valued on its own;
                // otherwise there are no arguments.
                if (rows.length < 1) {
                    if (cols.length == 1) {
                        return new Object[] {computeValue(node, rowPos, cols[0])};
                    }
                    return new Object[0];
                }
                else {
                    int dim = rows.length;
                    Object[] values = new Object[dim];
                    for (int i = 0; i < rows.length; i++) {
                        if (rows[i] != null) {
                            values[i] = computeValue(node, rows[i], colPos);
                        }
                        else {
                            values[i] = null;
                        }
                    }
                    return values;
                }
            }
            else {
                int dim = cols.length;
                Object[] values = new Object[dim];
                for (int i = 0; i < cols.length; i++) {
                    if (cols[i] != null) {
                        values[i] = computeValue(node, rowPos, cols[i]);
                    }
                    else {
                        values[i] = null;
                    }
                }
                return values;
            }
        }
        else {
            PivotCell[] rows = expandPositions(rowPos, true, index);
            if (rows.length > 1) {
                int dim = rows.length;
                Object[] values = new Object[dim];
                for (int i = 0; i < rows.length; i++) {
                    if (rows[i] != null) {
                        values[i] = computeValue(node, rows[i], colPos);
                    }
                    else {
                        values[i] = null;
                    }
                }
                return values;
            }
            else {
                PivotCell[] cols = expandPositions(colPos, false, index);
                if (cols.length <= 1) {
                    return new Object[0];
                }
                else {
                    int dim = cols.length;
                    Object[] values = new Object[dim];
                    for (int i = 0; i < cols.length; i++) {
                        if (cols[i] != null) {
                            values[i] = computeValue(node, rowPos, cols[i]);
                        }
                        else {
                            values[i] = null;
                        }
                    }
                    return values;
                }
            }
        }
    }

    /**
     * Looks up the node's field index, using 0 when the node is not a field node, and serves a
     * cached value when one is present. Otherwise it computes the value according to compareCells,
     * caches the result and records any change against the snapshot. For example, with field nodes
     * [A, B] and node B the index is 1, so slot 1 of the cell's array is used.
     */
    @Override
    public Object computeValue(PivotNode node, PivotCell rowPos, PivotCell colPos) {
        PivotNode[] fieldNodes = getFieldNodes();
        int index = 0;
        for (int i = 0; i < fieldNodes.length; i++) {
            if (fieldNodes[i] == node) {
                index = i;
                break;
            }
        }

        if (isCaching()) {
            Object cachedValue = getCachedValue(rowPos, colPos, index);
            if (cachedValue != null) {
                recordChange(rowPos, colPos, index, cachedValue);
                // A cached PivotNullValue stands for a computed null and is returned as null.
                return cachedValue instanceof PivotNullValue ? null : cachedValue;
            }
        }

        Object value;
        switch (compareCells(rowPos, colPos, node)) {
        case 0:
            // a plain cell, served by the data source or the value provider
            if (dataSource == null) {
                value = valueProvider.computeValue(node, rowPos, colPos);
            }
            else {
                value = dataSource.computeValue(node, rowPos, colPos);
            }
            break;

        // Calculated cells: a composite column position combines two operands through its
        // function, and any other calculated position falls back to the inherited computation.
        default:
            if (colPos instanceof PivotCompositePosition) {
                Object[] arguments = computeArgs(node, rowPos, colPos, getValueIndex(rowPos, colPos, node));
                PivotFunction function = ((PivotCompositePosition) colPos).getFunction();
                value = applyFunction(function, arguments);
            }
            else {
                value = super.computeValue(node, rowPos, colPos);
            }
            break;
        }
        if (isCaching()) {
            cacheValue(rowPos, colPos, index, value);
        }
        // Runs whether or not caching is on; without a snapshot it does nothing.
        recordChange(rowPos, colPos, index, value);
        return value;
    }

    /**
     * Needs a function and at least two arguments, and ignores any extra ones. The array is
     * modified in place to coerce both operands to a common type: if either is a BigDecimal the
     * other becomes BigDecimal zero, otherwise if either is a Number the other becomes 0.0. For
     * example, [null, 4] becomes [0.0, 4], so type 0 gives -4.0. Any exception raised during the
     * arithmetic yields null.
     */
    protected Object applyFunction(PivotFunction function, Object[] args) {
        if (function == null) {
            return null;
        }
        if (args.length < 2) {
            return null;
        }
        // bring both operands to a common numeric type
        if (args[0] instanceof BigDecimal || args[1] instanceof BigDecimal) {
            if (!(args[0] instanceof BigDecimal)) {
                args[0] = new BigDecimal(0);
            }
            if (!(args[1] instanceof BigDecimal)) {
                args[1] = new BigDecimal(0);
            }
        }
        else if (args[0] instanceof Number || args[1] instanceof Number) {
            if (!(args[0] instanceof Number)) {
                args[0] = 0.0;
            }
            if (!(args[1] instanceof Number)) {
                args[1] = 0.0;
            }
        }
        try {
            switch (function.getType()) {
            // Type 3 adds and type 0 subtracts in BigDecimal only when both operands are
            // BigDecimal; otherwise both are converted to double.
            case 3:
                if (args[0] instanceof BigDecimal) {
                    if (args[1] instanceof BigDecimal) {
                        return ((BigDecimal) args[0]).add((BigDecimal) args[1]);
                    }
                    else if (!(args[0] instanceof Number)) {
                        return null;
                    }
                }
                else if (!(args[0] instanceof Number)) {
                    return null;
                }
                else if (!(args[1] instanceof Number)) {
                    return null;
                }
                return ((Number) args[0]).doubleValue() + ((Number) args[1]).doubleValue();
            case 0:
                if (args[0] instanceof BigDecimal) {
                    if (args[1] instanceof BigDecimal) {
                        return ((BigDecimal) args[0]).subtract((BigDecimal) args[1]);
                    }
                    else if (!(args[0] instanceof Number)) {
                        return null;
                    }
                }
                else if (!(args[0] instanceof Number)) {
                    return null;
                }
                else if (!(args[1] instanceof Number)) {
                    return null;
                }
                return ((Number) args[0]).doubleValue() - ((Number) args[1]).doubleValue();
            // Types 1 and 4 divide, and type 2 divides and then subtracts one, always in double
            // even for BigDecimal operands. For example, 15 and 10 give 1.5 for types 1 and 4 and
            // 0.5 for type 2. Dividing by zero follows double rules and gives infinity or NaN
            // rather than an exception.
            case 1:
                if (args[0] instanceof BigDecimal) {
                    if (args[1] instanceof BigDecimal) {
                        return ((BigDecimal) args[0]).doubleValue() / ((BigDecimal) args[1]).doubleValue();
                    }
                    else if (!(args[0] instanceof Number)) {
                        return null;
                    }
                }
                else if (!(args[0] instanceof Number)) {
                    return null;
                }
                else if (!(args[1] instanceof Number)) {
                    return null;
                }
                return ((Number) args[0]).doubleValue() / ((Number) args[1]).doubleValue();
            case 2:
                if (args[0] instanceof BigDecimal) {
                    if (args[1] instanceof BigDecimal) {
                        return ((BigDecimal) args[0]).doubleValue() / ((BigDecimal) args[1]).doubleValue() - 1;
                    }
                    else if (!(args[0] instanceof Number)) {
                        return null;
                    }
                }
                else if (!(args[0] instanceof Number)) {
                    return null;
                }
                else if (!(args[1] instanceof Number)) {
                    return null;
                }
                return ((Number) args[0]).doubleValue() / ((Number) args[1]).doubleValue() - 1;
            case 4:
                if (args[0] instanceof BigDecimal) {
                    if (args[1] instanceof BigDecimal) {
                        return ((BigDecimal) args[0]).doubleValue() / ((BigDecimal) args[1]).doubleValue();
                    }
                    else if (!(args[0] instanceof Number)) {
                        return null;
                    }
                }
                else if (!(args[0] instanceof Number)) {
                    return null;
                }
                else if (!(args[1] instanceof Number)) {
                    return null;
                }
                return ((Number) args[0]).doubleValue() / ((Number) args[1]).doubleValue();
            default:
                return null;
            }
        }
        catch (Exception e) {
            return null;
        }
    }

    public boolean isDefaultSort() {
        return defaultSort;
    }
}
