package com.jidesoft.pivot;

import com.jidesoft.cell.CellAttributes;
import com.jidesoft.grid.CellEditorInfo;
import com.jidesoft.grid.CellTableModel;
import com.jidesoft.grid.SpanProvider;
import com.jidesoft.grid.CellProvider;
import com.jidesoft.grid.CellSpan;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.CellStyleProvider;
import com.jidesoft.grid.ColumnHeaderModel;
import com.jidesoft.grid.GridUtils;
import com.jidesoft.grid.TableModelWrapper;
import com.jidesoft.grid.ColumnTitleModel;
import com.jidesoft.grid.TypedTableModel;
import com.jidesoft.swing.CellValues;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * PivotTableModel controls which fields to be in row and which field to be in column.
 */
public class PivotTableModel extends CellTableModel implements TableModelWrapper {
    /**
     * Owns the node layout. Area 0 is the header area, and header positions use odd area indices:
     * position n is stored as n * 2 + 1.
     */
    PivotModel pivotModel;
    private TableModel _tableModel;
    private CellStyleProvider _rendererFactory;
    /**
     * Guards setAggregateColumnsChanging, so that listeners see one true/false pair around each
     * batch of area changes.
     */
    private boolean _aggregateColumnsChanging = false;
    boolean _titleChanged = false;
    private PropertyChangeSupport _changeSupport;

    /**
     * Constructor
     *
     * @param tableModel table model
     */
    public PivotTableModel(TableModel tableModel) {
        this(tableModel, new int[0]);
    }

    /**
     * Constructor
     *
     * @param tableModel   table model
     * @param columnsIndex an array of index. The first value is the column index of the first header in the header area. The second value is the column index of the second header in the header area. And it goes on so on.
     */
    public PivotTableModel(TableModel tableModel, int[] columnsIndex) {
        // The order matters: the pivot model must exist and be configured before the columns are
        // shown, and everything must be placed before the rebuild.
        _tableModel = tableModel;
        pivotModel = createPivotModel(tableModel);
        configure(pivotModel);
        showColumnIndices(columnsIndex);
        rebuild();
    }

    /**
     * Create the default pivot model for this pivot table model.
     *
     * @param tableModel table model.
     * @return default pivot model.
     */
    protected PivotModel createPivotModel(TableModel tableModel) {
        return new PivotModelAdapter(this, tableModel);
    }

    /**
     * Compares the column indices with the visible column indices.
     *
     * @return true if they differ.
     */
    final boolean isSameLayout() {
        // The flow mode inverts the raw array comparison, so the result means the arrays differ.
        boolean result = CellValues.arrayEquals(getColumnIndices(), getVisibleColumnIndices(), true);
        if (PivotNode.flowMode == 0) {
            result = !result;
        }
        return result;
    }

    /**
     * Configures the pivot model.
     * @param pivotModel     the pivot model.
     */
    protected void configure(PivotModel pivotModel) {
        int mode = PivotNode.flowMode;

        pivotModel.setExpandIconsVisible(false);
        pivotModel.setIndentationEnabled(false);
        pivotModel.setSorted(true);
        pivotModel.setRowHeaderFlat(true);
        pivotModel.setColumnHeaderFlat(true);
        pivotModel.setEditable(true);

        pivotModel.setAggregateEditPolicy(new AggregateEditPolicy(this));
        pivotModel.setValueEditPolicy(new ValueEditPolicy(this));

        // Every node gets its own title listener, so any title change sets _titleChanged.
        for (PivotNode node : pivotModel.getAllNodes()) {
            node.addPropertyChangeListener("title", new TitleChangeListener(this));

            if (mode != 0) {
                break;
            }
        }
    }

    /**
     * Shows the columns by its indices. The indices are the index in the original table model.
     *
     * @param columnIndices column indices.
     */
    public void showColumnIndices(int[] columnIndices) {
        int element = PivotNode.flowMode;
        // A null or empty array clears the header area instead of failing.
        if (element == 0 && (columnIndices == null || columnIndices.length == 0)) {
            showColumns(new String[0]);
            return;
        }
        // Each index is converted to its node title, because showColumns matches nodes by title.
        String[] fields = new String[columnIndices.length];
        int index = 0;
        while (true) {
            if (index < columnIndices.length) {
                int columnIndex = columnIndices[index];
                PivotNode node = pivotModel.getNode(columnIndex);
                fields[index] = node.getTitle();
                ++index;
                if (element != 0) {
                    break;
                }
                if (element == 0) {
                    continue;
                }
            }
            showColumns(fields);
            break;
        }
    }

    /**
     * Shows the columns by its titles. The titles are the title in header area.
     *
     * @param columnTitles the titles of columns.
     */
    public void showColumns(String[] columnTitles) {
        // Brackets the whole batch with the changing flag, so that listeners can defer their work
        // until all areas are set.
        int mode = PivotNode.flowMode;
        setAggregateColumnsChanging(true);

        List<String> newFields = new ArrayList<>();
        if (columnTitles != null) {
            newFields.addAll(Arrays.asList(columnTitles));
        }

        PivotNode[] fieldModels = pivotModel.getAllNodes();
        int length = fieldModels.length;
        int i = 0;
        if (i < length) do {
            PivotNode fieldModel = fieldModels[i];
            // Matching is by title. Nodes with duplicate titles all take the position of the first
            // match.
            int index = newFields.indexOf(fieldModel.getTitle());
            if (mode != 0) {
                return;
            }
            if (index != -1) {
                // Example: the title at position 2 gets area index 5.
                fieldModel.setArea(0);
                fieldModel.setAreaIndex(index * 2 + 1);
            } else if (fieldModel.getArea() == 0) {
                fieldModel.setArea(3);
            }
            i++;
        } while (i < length && mode == 0);
        setAggregateColumnsChanging(false);
    }

    /**
     * Moves a column from one index to another.
     *
     * @param newColumnIndex the index the column is moving to
     * @param modelCol the column is moving
     */
    public void moveColumn(int newColumnIndex, int modelCol) {
        int mode = PivotNode.flowMode;
        // Returns early when the column is already in the header area, so moving an existing
        // header column does nothing.
        if (isExpanded(modelCol)) {
            return;
        }
        int visibleCount = countVisibleColumns();
        // Every header node at or after the target slot is shifted by 2, which keeps the odd index
        // spacing. Example: target 1 moves index 3 to 5, and 5 to 7.
        if (newColumnIndex < visibleCount) {
            for (int oldColumnIndex : getColumnIndices()) {
                PivotNode field = getNode(oldColumnIndex);
                if (mode != 0) {
                    break;
                }
                if (field == null || field.getArea() != 0) {
                    continue;
                }
                if (field.getAreaIndex() >= newColumnIndex * 2 + 1) {
                    field.setAreaIndex(field.getAreaIndex() + 2);
                }
            }
        } else {
            // A target past the end is clamped, so the column is appended after the last visible
            // one.
            newColumnIndex = visibleCount;
        }
        PivotNode column = getNode(modelCol);
        // insert the node now
        if (mode == 0) {
            if (column == null) {
                return;
            }
            setAggregateColumnsChanging(true);
            column.setArea(0);
        }
        column.setAreaIndex(newColumnIndex * 2 + 1);
        setAggregateColumnsChanging(false);
    }

    /**
     * Hides a column from the pivot.
     *
     * @param col column index in the original table model.
     */
    public void hideColumn(int col) {
        int mode = PivotNode.flowMode;
        // Only columns that are currently in the header area can be hidden.
        if (mode == 0 && !isExpanded(col)) {
            return;
        }
        PivotNode column = getNode(col);
        if (mode == 0) {
            if (column == null) {
                return;
            }
            setAggregateColumnsChanging(true);
            column.setArea(3);
        }
        // The old area index is read after the area changes. The nodes after it are then moved
        // down by 2 to close the gap.
        int columnIndex = column.getAreaIndex();
        PivotNode[] fields = pivotModel.getAllNodes();
        int fieldl = fields.length;
        int fieldi = 0;
        if (fieldi < fieldl) do {
            PivotNode node = fields[fieldi];
            if (mode != 0) {
                return;
            }
            if (node.getArea() == 0 && node.getAreaIndex() > columnIndex) {
                node.setAreaIndex(node.getAreaIndex() - 2);
            }
            fieldi++;
        } while (fieldi < fieldl);
        setAggregateColumnsChanging(false);
    }

    /**
     * Checks if there are any aggregates.
     *
     * @return true if there is any aggregate.
     */
    public boolean hasAggregates() {
        return pivotModel.hasAggregates();
    }

    /**
     * Checks if the column is an expanded column.
     *
     * @param col column index.
     * @return true or false.
     */
    public boolean isExpanded(int col) {
        int mode = PivotNode.flowMode;
        // Returns true only for nodes in area 0, the header area.
        int state = pivotModel.getNode(col).getArea();
        state = (mode != 0) ? state : ((state == 0) ? 1 : 0);
        return (state & 1) != 0;
    }

    /**
     * Gets PivotNode by column index.
     *
     * @param columnIndex the index of column in the table.
     * @return the PivotNode.
     */
    public PivotNode getNode(int columnIndex) {
        return pivotModel.getNode(columnIndex);
    }

    public void rebuild() {
        pivotModel.rebuild();
    }

    /**
     * Checks if any aggregate column has been hidden from display.
     *
     * @return true if there is any hidden column.
     */
    public boolean hasHiddenColumns() {
        int mode = PivotNode.flowMode;
        for (PivotNode field : pivotModel.getAllNodes()) {
            // True as soon as any node is in the header area, which is what switches the table
            // model to pivot data below.
            if (mode == 0 && field.getArea() == 0) {
                return true;
            }
            if (mode != 0) {
                break;
            }
        }
        return false;
    }

    /**
     * Gets the count of the visible columns.
     *
     * @return the count of visible columns.
     */
    public int countVisibleColumns() {
        int mode = PivotNode.flowMode;
        int count = 0;
        PivotNode[] fields = pivotModel.getAllNodes();
        for (PivotNode field : fields) {
            if (mode == 0 && field.getArea() == 0) {
                count++;
            }
            if (mode != 0) {
                break;
            }
        }
        return count;
    }

    /**
     * Gets the array of indices of the visible columns, ordered by their area index.
     *
     * @return array of indices of the visible columns indices.
     */
    public int[] getVisibleColumnIndices() {
        int mode = PivotNode.flowMode;
        PivotNode[] fields = pivotModel.getAllNodes();
        int[] indices = new int[fields.length];
        int count = 0;
        for (int i = 0; i < fields.length; i++) {
            // Every slot starts at -1, so a gap in the area indices can be detected later.
            indices[i] = -1;
            if (mode != 0) {
                break;
            }
        }
        for (PivotNode field : fields) {
            if (mode != 0) {
                break;
            }
            if (field.getArea() == 0) {
                // Decodes the odd area index back to its position. Example: area index 5 goes to
                // slot 2. This assumes the indices are contiguous from 1.
                indices[(field.getAreaIndex() - 1) / 2] = field.getModelIndex();
                ++count;
            }
        }

        if (mode == 0 && count == 0) {
            return new int[0];
        }
        int[] columnIndices = new int[count];
        for (int i = 0; i < count; i++) {
            if (mode != 0) {
                return indices;
            }
            // A -1 slot means the area indices are not contiguous. It is reported, and -1 is still
            // returned for that slot.
            if (indices[i] == -1) {
                System.err.println("Area index should be contiguous. We should have " + count + "fields, but the " + i + " one is an empty index.");
            }
            columnIndices[i] = indices[i];
        }
        return columnIndices;
    }

    /**
     * Gets the model column indices of the header nodes.
     *
     * @return array of indices, or an empty array if there are no header nodes.
     */
    public int[] getColumnIndices() {
        int mode = PivotNode.flowMode;
        PivotNode[] fields = pivotModel.getHeaderNodes();
        // A null from the pivot model is turned into an empty array.
        if (mode == 0) {
            if (fields == null) {
                return new int[0];
            }
        }
        int[] columnIndices = new int[fields.length];
        for (int i = 0; i < columnIndices.length; i++) {
            if (mode != 0) {
                break;
            }
            columnIndices[i] = fields[i].getModelIndex();
            if (mode != 0) {
                break;
            }
        }
        return columnIndices;
    }

    /**
     * Returns the cell style at the given row and column.
     *
     * @param row    the row index
     * @param column the column index
     * @return the cell style.
     */
    @Override
    public CellStyle getCellStyle(int row, int column) {
        // Fails if no style provider is set. Callers check isCellStyleProvided first.
        return _rendererFactory.getCellStyle(this, row, column);
    }

    /**
     * Gets if the table model provides cell style information.
     *
     * @return true if the model provides cell style information. Otherwise false.
     */
    @Override
    public boolean isCellStyleProvided() {
        return _rendererFactory != null;
    }

    /**
     * Converts a column index to a model column index
     *
     * @param modelCol a column index
     * @return the model column index.
     */
    public int toModelColumn(int modelCol) {
        int mode = PivotNode.flowMode;
        // Without header nodes the columns map one to one.
        int headerColumnCount = hasHiddenColumns() ? 1 : 0;
        if (mode == 0) {
            if (headerColumnCount == 0) {
                return modelCol;
            }
            headerColumnCount = pivotModel.getHeaderNodes().length;
        }
        int rowHeaderColumnCount = pivotModel.getRowHeaderNodes().length;
        if (mode != 0) {
            return modelCol;
        }
        // Header columns come first, then row header columns. Example: with 2 header and 3 row
        // header nodes, column 3 maps to row header node 1, and column 5 gives -1.
        if (modelCol >= 0 && modelCol < headerColumnCount) {
            return pivotModel.getHeaderNodes()[modelCol].getModelIndex();
        }
        if (modelCol >= headerColumnCount && modelCol < headerColumnCount + rowHeaderColumnCount) {
            return pivotModel.getRowHeaderNodes()[modelCol - headerColumnCount].getModelIndex();
        }
        return -1;
    }

    /**
     * Gets the column title by column index.
     *
     * @param column the column index.
     * @return the column title.
     */
    String getColumnTitle(int column) {
        int mode = PivotNode.flowMode;
        ColumnTitleModel columnHeaderModel = (ColumnTitleModel) GridUtils.findModel(getModel(), ColumnTitleModel.class);
        if (columnHeaderModel != null) {
            int modelIndex = toModelColumn(column);
            int headerColumn = GridUtils.convertColumnIndex(getModel(), modelIndex, (TableModel) columnHeaderModel);
            // A column that has no header column, or whose title is blank, gives null.
            if (mode == 0 && headerColumn < 0) {
                return null;
            }
            if (headerColumn < ((TableModel) columnHeaderModel).getColumnCount()) {
                String title = columnHeaderModel.getColumnTitle(headerColumn);
                if (mode == 0) {
                    if (title == null || title.trim().length() == 0) {
                        return null;
                    }
                }
                return title;
            }
        }
        return null;
    }

    /**
     * Gets the indices of the rows in the table model that belong to the given row header index and column.
     *
     * @param rowHeaderIndex  the row header index.
     * @param outOfDataRange the column index.
     * @return array of row index of those rows.
     */
    public Integer[] getDataRowIndices(int rowHeaderIndex, int outOfDataRange) {
        // The column is encoded as -column - 1 for the pivot model. Example: column 0 is passed as
        // -1, and column 2 as -3.
        List<Integer> dataRowIndices = pivotModel.getDataRowIndices(rowHeaderIndex, -outOfDataRange - 1);
        return dataRowIndices.toArray(new Integer[dataRowIndices.size()]);
    }

    /**
     * Gets the row index of the row in the table model that this node belongs to. If there is no such node yet, it
     * will return -1;
     *
     * @param rowHeaderIndex the row header index.
     * @return the row index.
     */
    public int getDataRowIndex(int rowHeaderIndex) {
        int element = PivotNode.flowMode;
        // Column 0 asks for the rows of the row header alone. -1 is returned unless exactly one
        // data row matches.
        List dataRowIndices = pivotModel.getDataRowIndices(rowHeaderIndex, 0);
        if (element == 0) {
            if (dataRowIndices == null) {
                return -1;
            }
        }
        return dataRowIndices.size() == 1 ? (Integer) dataRowIndices.get(0) : -1;
    }

    /**
     * Gets the pivot model.
     *
     * @return the pivot model.
     */
    public PivotNodeTree getPivotModel() {
        return pivotModel;
    }

    /**
     * Gets the column name for the column at given index
     * @param column column index
     * @return column name.
     */
    @Override
    public Object getColumnIdentifier(int column) {
        // Like the accessors below, this answers from the pivot data while any column is in the
        // header area, and from the wrapped table model otherwise.
        int element = PivotNode.flowMode;
        if (element == 0) {
            if (hasHiddenColumns()) {
                return super.getColumnIdentifier(column);
            }
        }
        else {
            if (!hasHiddenColumns()) {
                return _tableModel.getColumnName(column);
            }
        }
        if ((element == 0) && (_tableModel instanceof ColumnHeaderModel)) {
            return ((ColumnHeaderModel) _tableModel).getColumnIdentifier(column);
        }
        else {
            return _tableModel.getColumnName(column);
        }
    }

    /**
     * Gets the columnclass for the column at given index
     * @param column column index
     * @return class type.
     */
    @Override
    public synchronized Class getColumnClass(int column) {
        int element = PivotNode.flowMode;
        TableModel tableModel = this;
        if (element == 0) {
            if (hasHiddenColumns()) {
                PivotNode node = getPivotModel().getNode(column);
                if (node == null) {
                    return super.getColumnClass(column);
                }
                return node.getType();
            }
            tableModel = _tableModel;
        }
        return tableModel.getColumnClass(column);
    }

    /**
     * Gets the column name for the column at given index.
     * @param column column index
     * @return column name.
     */
    @Override
    public synchronized String getColumnName(int column) {
        TableModel tableModel = this;
        if (PivotNode.flowMode == 0) {
            if (hasHiddenColumns()) {
                return super.getColumnName(column);
            }
            tableModel = _tableModel;
        }
        return tableModel.getColumnName(column);
    }

    /**
     * Gets the column count.
     * @return column count
     */
    @Override
    public synchronized int getColumnCount() {
        int count = hasHiddenColumns() ? 1 : 0;
        if (PivotNode.flowMode == 0) {
            if (count != 0) {
                return super.getColumnCount();
            }
            count = _tableModel.getColumnCount();
        }
        return count;
    }

    /**
     * Gets the row count.
     * @return row count.
     */
    @Override
    public synchronized int getRowCount() {
        int count = hasHiddenColumns() ? 1 : 0;
        if (PivotNode.flowMode == 0) {
            if (count != 0) {
                return super.getRowCount();
            }
            count = _tableModel.getRowCount();
        }
        return count;
    }

    /**
     * Gets the value at cell (row, col).
     * @param row row index
     * @param column column index
     * @return the value at cell.
     */
    @Override
    public synchronized Object getValueAt(int row, int column) {
        Object value = this;
        if (PivotNode.flowMode == 0) {
            if (hasHiddenColumns()) {
                return super.getValueAt(row, column);
            }
            value = _tableModel.getValueAt(row, column);
        }
        return value;
    }

    /**
     * Sets the value for cell (row, col).
     * @param value the value
     * @param row row index.
     * @param column column index.
     */
    @Override
    public void setValueAt(Object value, int row, int column) {
        int element = PivotNode.flowMode;
        if (element == 0) {
            if (hasHiddenColumns()) {
                super.setValueAt(value, row, column);
                //noinspection UnnecessaryReturnStatement
                if (element == 0) {
                    return;
                }
            }
        }
        _tableModel.setValueAt(value, row, column);
    }

    /**
     * Gets the cell attributes for cell (rowIndex, columnIndex).
     * @param rowIndex row index
     * @param columnIndex column index
     * @return cell attributes
     */
    @Override
    public CellAttributes getCellAttributes(int rowIndex, int columnIndex) {
        int element = PivotNode.flowMode;
        boolean hidden = hasHiddenColumns();
        if (element == 0) {
            if (hidden) {
                return super.getCellAttributes(rowIndex, columnIndex);
            }
            // Without a typed wrapped model there are no cell attributes.
            if (!(_tableModel instanceof TypedTableModel)) {
                return null;
            }
        }
        return ((TypedTableModel) _tableModel).getCellAttributes(rowIndex, columnIndex);
    }

    /**
     * Gets the cell editor information for cell (rowIndex, columnIndex)
     * @param rowIndex row index
     * @param columnIndex column index
     * @return cell editor information
     */
    @Override
    public CellEditorInfo getCellType(int rowIndex, int columnIndex) {
        int element = PivotNode.flowMode;
        boolean hidden = hasHiddenColumns();
        if (element == 0) {
            if (hidden) {
                return super.getCellType(rowIndex, columnIndex);
            }
            if (!(_tableModel instanceof TypedTableModel)) {
                return null;
            }
        }
        return ((TypedTableModel) _tableModel).getCellType(rowIndex, columnIndex);
    }

    /**
     * Gets the cell class information for cell (rowIndex, columnIndex)
     * @param rowIndex row index
     * @param columnIndex column index
     * @return cell class
     */
    @Override
    public Class getCellClass(int rowIndex, int columnIndex) {
        int mode = PivotNode.flowMode;
        boolean hidden = hasHiddenColumns();
        if (mode == 0) {
            if (hidden) {
                return super.getCellClass(rowIndex, columnIndex);
            }
            if (_tableModel instanceof TypedTableModel) {
                return ((TypedTableModel) _tableModel).getCellClass(rowIndex, columnIndex);
            }
        }
        return _tableModel.getColumnClass(columnIndex);
    }

    /**
     * Gets the cell information for cell (rowIndex, columnIndex)
     * @param rowIndex row index
     * @param columnIndex column index
     * @return cell information
     */
    @Override
    public CellSpan getCell(int rowIndex, int columnIndex) {
        int mode = PivotNode.flowMode;
        boolean localFlag = hasHiddenColumns();
        if (mode == 0) {
            if (localFlag) {
                return super.getCell(rowIndex, columnIndex);
            }
            if (!(_tableModel instanceof CellProvider)) {
                return null;
            }
        }
        return ((CellProvider) _tableModel).getCell(rowIndex, columnIndex);
    }

    @Override
    public boolean isReady() {
        int mode = PivotNode.flowMode;
        boolean hasHiddenColumns = hasHiddenColumns();
        if (mode == 0) {
            if (hasHiddenColumns) {
                return super.isReady();
            }
            if (!(_tableModel instanceof CellProvider)) {
                return false;
            }
            return ((CellProvider) _tableModel).isReady();
        }
        return hasHiddenColumns;
    }

    @Override
    public int getRowSpan(int index) {
        int mode = PivotNode.flowMode;
        boolean hasHiddenColumns = hasHiddenColumns();
        if (mode == 0) {
            if (hasHiddenColumns) {
                return super.getRowSpan(index);
            }

            // 0 is returned when the wrapped model gives no span information.
            return _tableModel instanceof SpanProvider ? ((SpanProvider) _tableModel).getRowSpan(index) : 0;
        }
        else {
            return hasHiddenColumns ? 1 : 0;
        }
    }

    @Override
    public int getColumnSpan(int index) {
        int mode = PivotNode.flowMode;
        boolean hasHiddenColumns = hasHiddenColumns();
        if (mode == 0) {
            if (hasHiddenColumns) {
                return super.getColumnSpan(index);
            }

            return _tableModel instanceof SpanProvider ? ((SpanProvider) _tableModel).getColumnSpan(index) : 0;
        }
        else {
            return hasHiddenColumns ? 1 : 0;
        }
    }

    public TableModel getModel() {
        return _tableModel;
    }

    protected synchronized void firePivotChange(String propertyName, Object oldValue, Object newValue) {
        // Nothing is fired until a listener has been added, because the support object is created
        // lazily.
        if (PivotNode.flowMode == 0) {
            if (_changeSupport == null) {
                return;
            }
        }
        _changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * Null listeners are ignored.
     */
    public synchronized void addChangeListener(String propertyName, PropertyChangeListener listener) {
        if (listener == null) {
            return;
        }
        if (PivotNode.flowMode == 0) {
            if (_changeSupport == null) {
                _changeSupport = new PropertyChangeSupport(this);
            }
        }
        _changeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public synchronized void removeChangeListener(String propertyName, PropertyChangeListener listener) {
        if (listener == null) {
            return;
        }
        if (PivotNode.flowMode == 0) {
            if (_changeSupport == null) {
                return;
            }
        }
        _changeSupport.removePropertyChangeListener(propertyName, listener);
    }

    public void setAggregateColumnsChanging(boolean value) {
        int mode = PivotNode.flowMode;
        boolean isChanging = _aggregateColumnsChanging;
        if (mode == 0) {
            // Fires only on a real change, so repeated calls with the same value stay silent.
            if (isChanging == value) {
                return;
            }
            isChanging = _aggregateColumnsChanging;
        }
        boolean old = isChanging;
        _aggregateColumnsChanging = value;
        firePivotChange("aggregateColumnsChanging", Boolean.valueOf(old), Boolean.valueOf(_aggregateColumnsChanging));
    }
}
