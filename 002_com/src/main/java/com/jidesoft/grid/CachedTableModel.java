/*
 * Caches each cell's value, class, attributes and cell type as read from the wrapped table model,
 * so repeated reads skip the model. getRows builds the row list lazily, and the caching flag
 * decides whether each row is a per-row array or a per-row hash table; getCell2 reads entries
 * through the same choice. The notify and fire overrides keep the cache in step with model events
 * before passing them on: inserted rows get blank arrays, deleted rows are dropped, updated rows
 * or cells are blanked, and data or structure changes discard the whole cache. The getters fill a
 * missing or invalid entry through loadCell.
 */
package com.jidesoft.grid;

import com.jidesoft.cell.CellAttributes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

/**
 * <code>CachedTableModel</code> keeps information for every row visited so the information for the rows doesn't have
 * to be fetched again.
 */
public class CachedTableModel extends ModelBase implements Serializable {
    /**
     * Chooses row storage: true makes each row a Hashtable keyed by column, false makes it a
     * CacheEntry array indexed through toModelIndex.
     */
    private boolean caching = false;
    /**
     * Holds one element per row; null means no cache, and the next getRows call rebuilds it.
     */
    protected List rows;
    /**
     * Optional column mapping; when null, column indexes are used unchanged and row arrays are
     * sized by the column count.
     */
    protected int[] viewToModel = null;
    /**
     * Inverse of viewToModel, built on demand by getModelToView, with -1 for columns that have no
     * position.
     */
    protected int[] modelToView = null;

    /**
     * When false, the event hooks leave the cache alone and isRowValid returns false, so every
     * getter falls through to the model.
     */
    private boolean enabled = true;

    public CachedTableModel(TableModel model) {
        super(model);
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    protected void notifyRowsInserted(int firstRow, int lastRow) {
        // Inserts one blank row in ascending order, so each index is final before the next; for
        // example, rows 2..4 are added at 2, then 3, then 4.
        if (isEnabled()) {
            for (int i = firstRow; i <= lastRow; i++) {
                insertRow(i);
            }
        }
        // Listeners are told only after the cache matches the new row layout.
        super.notifyRowsInserted(firstRow, lastRow);
    }

    @Override
    protected void notifyRowsDeleted(int firstRow, int lastRow) {
        if (isEnabled()) {
            // Removes from the highest index down, so earlier removals don't shift rows still to
            // be removed; deleting 2..4 removes 4, then 3, then 2.
            for (int i = lastRow; i >= firstRow; i--) {
                removeRow(i);
            }
        }
        super.notifyRowsDeleted(firstRow, lastRow);
    }

    @Override
    protected void notifyRowsUpdated(int firstRow, int lastRow) {
        if (isEnabled()) {
            for (int i = firstRow; i <= lastRow; i++) {
                // Updated rows keep their slots, but each entry is blanked, so the next read
                // reloads it.
                clearRow(i);
            }
        }
        super.notifyRowsUpdated(firstRow, lastRow);
    }

    @Override
    protected void notifyColumnChanged(int column, int firstRow, int lastRow) {
        if (isEnabled()) {
            for (int i = firstRow; i <= lastRow; i++) {
                clearCell(i, column);
            }
        }
        super.notifyColumnChanged(column, firstRow, lastRow);
    }

    @Override
    protected void fireDataChanged() {
        if (isEnabled()) {
            // Dropping the list makes the next getRows rebuild it to the current row and column
            // counts.
            clearCache();
        }
        super.fireDataChanged();
    }

    @Override
    protected void fireStructureChanged() {
        if (isEnabled()) {
            clearCache();
        }
        super.fireStructureChanged();
    }

    @Override
    public synchronized int getRowCount() {
        // The count always comes from the wrapped model, so it is right even before the cache
        // exists.
        return getTableModel().getRowCount();
    }

    public synchronized void clearCache() {
        rows = null;
    }

    /**
     * Blanks every entry but keeps the row container in place; rows past the end of the cached
     * list are ignored.
     */
    public synchronized void clearRow(int row) {
        if (rows != null) {
            List rows = getRows();
            if (rows.size() > row) {
                Object oRow = rows.get(row);
                CacheEntry[] rowArray = (CacheEntry[]) oRow;
                for (int j = 0, len = rowArray.length; j < len; j++) {
                    CacheEntry entry = rowArray[j];
                    if (entry != null) {
                        entry.valid = false;
                        entry.value = null;
                        entry.valueClass = null;
                        entry.editor = null;
                        entry.renderer = null;
                    }
                }
            }
        }
    }

    /**
     * Does nothing while no cache exists, so a write before the first read never builds the cache.
     */
    public synchronized void clearCell(int row, int column) {
        if (rows != null) {
            CacheEntry entry = getCell2(row, column);
            if (entry != null) {
                entry.valid = false;
                entry.value = null;
                entry.valueClass = null;
                entry.editor = null;
                entry.renderer = null;
            }
        }
    }

    /**
     * Indexes past the end of the cached list are ignored instead of throwing.
     */
    protected synchronized void removeRow(int row) {
        if (rows != null) {
            List rows = getRows();
            if (rows.size() > row) {
                rows.remove(row);
            }
        }
    }

    /**
     * getRows builds the list if it is null, then a blank array sized by createRowArray is added
     * at the index.
     */
    protected void insertRow(int row) {
        List rows = getRows();
        rows.add(row, createRowArray(getColumnCount()));
    }

    /**
     * Creates the entry on first use, then marks it valid and fills it with the given value and
     * the superclass's class, attributes and cell type.
     */
    protected void cacheValue(Object value, int row, int column) {
        CacheEntry entry = getCell2(row, column);
        if (entry == null) {
            entry = new CacheEntry(this);
            if (isCaching()) {
                Map rowMap = (Map) getRows().get(row);
                rowMap.put(column, entry);
            }
            else {
                CacheEntry[] rowArray = (CacheEntry[]) getRows().get(row);
                rowArray[toModelIndex(column)] = entry;
            }
        }
        entry.valid = true;
        entry.value = value;
        // super is used because the entry is already marked valid, so this class's own getters
        // would return its still-empty fields.
        entry.valueClass = super.getCellClass(row, column);
        entry.editor = super.getCellAttributes(row, column);
        entry.renderer = super.getCellType(row, column);
    }

    /**
     * Reads the value from the superclass, stores it through cacheValue and returns the entry
     * found again by getCell2.
     */
    private CacheEntry loadCell(int row, int column) {
        Object value = super.getValueAt(row, column);
        cacheValue(value, row, column);
        CacheEntry entry = getCell2(row, column);
        return entry;
    }

    /**
     * A null result means the cell hasn't been loaded since its row was created, because array
     * slots start null and map keys are absent.
     */
    private CacheEntry getCell2(int row, int column) {
        if (isCaching()) {
            Map rowMap = (Map) getRows().get(row);
            return (CacheEntry) rowMap.get(column);
        }
        else {
            CacheEntry[] rowArray = (CacheEntry[]) getRows().get(row);
            return rowArray[toModelIndex(column)];
        }
    }

    /**
     * Creates one empty container per current model row, so the list length matches getRowCount
     * when it is built.
     */
    protected synchronized List getRows() {
        if (rows == null) {
            rows = new ArrayList();
            int columnCount = getColumnCount();
            int rowCount = getRowCount();
            boolean cacheCellInHashMap = isCaching();
            if (cacheCellInHashMap) {
                for (int i = 0; i < rowCount; i++) {
                    rows.add(createRowMap(columnCount));
                }
            }
            else {
                // In this branch the flag is false, so the loop starts at 0 and adds one array per
                // row.
                for (int i = cacheCellInHashMap ? 1 : 0; i < rowCount; i++) {
                    rows.add(createRowArray(columnCount));
                }
            }
        }
        return rows;
    }

    private boolean isCaching() {
        return caching;
    }

    private CacheEntry[] createRowArray(int columnCount) {
        // With a mapping, the length follows the mapping; viewToModel {2,0} gives 2 slots whatever
        // the column count.
        int length = getViewToModel() == null ? columnCount : getViewToModel().length;
        return (CacheEntry[]) new CacheEntry[length];
    }

    /**
     * The column count is not used here; the Hashtable grows as cells are loaded.
     */
    private Map createRowMap(int columnCount) {
        return new Hashtable();
    }

    public int[] getViewToModel() {
        return viewToModel;
    }

    /**
     * The getters pass a column index here; with no mapping every index is valid, otherwise an
     * index mapped to -1 is not.
     */
    public boolean isRowValid(int row) {
        if (!isEnabled()) {
            return false;
        }
        if (viewToModel == null) {
            return true;
        }
        return getModelToView()[row] != -1;
    }

    /**
     * Inverts viewToModel by a linear search per column; with 3 columns, {2,0} becomes {1,-1,0}.
     * Once built, the result is reused and is reset only when viewToModel is null.
     */
    private int[] getModelToView() {
        int[] viewToModel = getViewToModel();
        if (viewToModel == null) {
            modelToView = null;
            return modelToView;
        }
        if (modelToView == null) {
            modelToView = new int[getColumnCount()];
            for (int i = 0; i < modelToView.length; i++) {
                modelToView[i] = -1;
                for (int j = 0; j < this.viewToModel.length; j++) {
                    int originalIndex = this.viewToModel[j];
                    if (originalIndex == i) {
                        modelToView[i] = j;
                        break;
                    }
                }
            }
        }
        return modelToView;
    }

    /**
     * Gives a column's slot in the row array through modelToView; with no mapping the index is
     * unchanged.
     */
    private int toModelIndex(int column) {
        if (viewToModel == null) {
            return column;
        }
        return getModelToView()[column];
    }

    @Override
    public synchronized Object getValueAt(int row, int column) {
        // Only indexes that pass isRowValid and rows inside the model's range use the cache; a
        // missing or blanked entry is loaded on the spot.
        if (this.isRowValid(column) && row >= 0 && row < getRowCount()) {
            CacheEntry entry = getCell2(row, column);
            return (entry != null && entry.valid) ? entry.value : loadCell(row, column).value;
        }
        else {
            // This branch reads the wrapped model directly, while the other getters fall back to
            // the superclass.
            return getTableModel().getValueAt(row, column);
        }
    }

    @Override
    public Class getCellClass(int row, int column) {
        if (this.isRowValid(column) && row >= 0 && row < getRowCount()) {
            CacheEntry entry = getCell2(row, column);
            // A single load fills value, class, attributes and type together, so a miss in any
            // getter serves all four.
            return (entry != null && entry.valid) ? entry.valueClass : loadCell(row, column).valueClass;
        }
        else {
            return super.getCellClass(row, column);
        }
    }

    @Override
    public CellAttributes getCellAttributes(int row, int column) {
        if (this.isRowValid(column) && row >= 0 && row < getRowCount()) {
            CacheEntry entry = getCell2(row, column);
            // Cell attributes live in the field named editor, and the cell type in renderer.
            return (entry != null && entry.valid) ? entry.editor :
                    loadCell(row, column).editor;
        }
        else {
            return super.getCellAttributes(row, column);
        }
    }

    @Override
    public CellEditorInfo getCellType(int row, int column) {
        if (this.isRowValid(column) && row >= 0 && row < getRowCount()) {
            CacheEntry entry = getCell2(row, column);
            return (entry != null && entry.valid) ? entry.renderer :
                    loadCell(row, column).renderer;
        }
        else {
            return super.getCellType(row, column);
        }
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        // The cell is blanked before the write so the next read loads the new value.
        clearCell(rowIndex, columnIndex);
        super.setValueAt(value, rowIndex, columnIndex);
    }
}
