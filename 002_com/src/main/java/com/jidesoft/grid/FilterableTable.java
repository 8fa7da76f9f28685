package com.jidesoft.grid;

import com.jidesoft.utils.Lm;
import com.jidesoft.utils.Q;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * FilterableTable is a table header with filtering support. When filtering is enabled it uses its own renderer and
 * editor for the header cells, and it wraps the table's model in a filterable model when needed.
 */
public class FilterableTable extends EditableTableHeader
        implements SortKey, PropertyChangeListener {

    /**
     * The filter model.
     */
    protected ExtendedTableModel filterModel;
    /**
     * The flag determining if filtering enabled.
     */
    protected boolean filterEnabled;

    private boolean sortable;
    private boolean groupable;
    private boolean filterable;
    private boolean resizable;
    private boolean compact;
    private boolean highlighted;
    private boolean headerVisible;

    // license check: the Lm class must be intact and the product must be licensed
    static {
        try {
            if (Lm.class.getDeclaredMethods().length != 26) {
                System.err.println("The Lm class is invalid, exiting ...");
                System.exit(-1);
            }
        }
        catch (Exception e) {
            System.exit(-1);
        }
        if (!Q.zz(4)) {
            Lm.showInvalidProductMessage(FilterableTable.class.getName(), 4);
        }
    }

    @Override
    protected TableCellRenderer createDefaultRenderer() {
        if (isFilterEnabled()) {
            return new FilterRowRenderer(this);
        }
        else {
            return super.createDefaultRenderer();
        }
    }


    /**
     * Returns the header cell editor used when filtering is enabled.
     *
     * @return the default editor, or null if filtering is disabled.
     */
    @Override
    protected TableCellEditor getDefaultEditor() {
        if (isFilterEnabled()) {
            return new FilterRowEditor(this);
        }
        else {
            return null;
        }
    }

    /**
     * Invoked when editing is finished.
     *
     * @param e the change event
     * @see EditableTableHeader#editingStopped
     */
    @Override
    public void editingStopped(ChangeEvent e) {
        // The filter state is pushed before deciding whether the value is saved, so it is updated
        // in both branches.
        TableCellEditor editor = getEditingEditor();

        if (editor != null) {
            if (editor instanceof HeaderCellEditor) {
                ((HeaderCellEditor) editor).updateFilterState();
            }
            int editingColumn = getEditingColumn();
            // An out-of-range column, such as -1 when nothing is being edited, is treated like a
            // non-icon header.
            if (editingColumn < 0 || editingColumn >= columnModel.getColumnCount() || !(columnModel.getColumn(editingColumn).getHeaderValue() instanceof Icon)) {
                // no icon, safe to super.editingStopped

            }
            else {
                // the header value is an icon; remove the editor instead of saving the value
                removeEditor();
                return;
            }
        }

        super.editingStopped(e);
    }

    protected void applyRendererProperties(FilterLabel label) {
        label.setSortable(isSortable());
        label.setGroupable(isGroupable());
        label.setFilterable(isFilterable());
        label.setResizable(isResizable());
        // Compact mode is chosen per view column, while the tool tip below is looked up by model
        // index, so it follows the model column through reordering.
        label.setCompact(isColumnCompact(label.getColumnIndex()));
        label.setHighlighted(isHighlighted());
        label.setHeaderVisible(isHeaderVisible());
        JTable table = getTable();
        if (!(table instanceof GridHost)) {
            return;
        }
        String description = ((GridHost) table).getColumnToolTipText(label.getModelIndex());
        // A null description leaves the label's existing tool tip unchanged.
        if (description != null) {
            label.setToolTipText(description);
        }
    }

    @Override
    public void columnMarginChanged(ChangeEvent e) {
        if (!isHeaderVisible()) {
            super.columnMarginChanged(e);
            return;
        }

        // After the resize, a visible editor is moved to its column's new rectangle so it keeps
        // tracking the column width.
        resizeAndRepaintSuper();

        if (isEditing()) {
            int column = getEditingColumn();
            Component editor = getEditorComponent();
            if (column < 0 || column >= getColumnModel().getColumnCount() || editor == null) {
                return;
            }
            editor.setBounds(getHeaderRect(column));
        }
    }

    /**
     * Paints the header and lets a {@code GridHost} table add its own painting.
     *
     * @param g the graphics context.
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        JTable table = getTable();
        if (!(table instanceof GridHost)) {
            return;
        }
        ((GridHost) table).paintHeader(g);
    }

    /**
     * Manage the filter model depends how the table model is defined. If the JTable doesn't have a filter model, this
     * will create a new models and wrap the model given the JTable and then it will replace the JTable's original
     * model.
     *
     * @param table the given JTable.
     */
    protected void installModel(JTable table) {
        // Detach from the previous filter model first, so this header is never registered as a
        // column sort on two models.
        ExtendedTableModel extendedModel = filterModel;
        if (extendedModel != null) {
            extendedModel.removeColumnSort(this);
        }
        TableModel model = table.getModel();
        TableModel treeModel = GridUtils.findWrappedModel(model, TreeNodeTableModel.class);

        // A model from the createFilterModel hook is always installed on the table. An
        // ExtendedTableModel already in the wrapper chain is reused without replacing the table's
        // model.
        TableModel spModel = createFilterModel(model);
        // true when the table has to be given the filter model
        boolean replaceModel = true;
        if (spModel == null) {
            spModel = GridUtils.findWrappedModel(model, ExtendedTableModel.class);
            if (spModel != null) {
                replaceModel = false;
            }
        }
        // Under a tree model, a found model is reused only if it is a NestedRowModel or the same
        // model that wraps the tree model; otherwise a fresh wrapper is built.
        if (treeModel != null && (spModel instanceof NestedRowModel || spModel != null && GridUtils.findWrappedModel(treeModel, ExtendedTableModel.class) == spModel)) {
            filterModel = (ExtendedTableModel) spModel;
        }
        else if (treeModel == null && spModel instanceof ExtendedTableModel) {
            filterModel = (ExtendedTableModel) spModel;
        }
        else {
            filterModel = wrapModel(model);
            // A null wrapper means the table keeps its model and no column sort is registered.
            replaceModel = filterModel != null;
        }

        if (replaceModel) {
            // The listener is removed while the model is set, so the resulting "model" event does
            // not re-run installModel.
            table.removePropertyChangeListener("model", this);
            table.setModel(filterModel);
            table.addPropertyChangeListener("model", this);
        }

        ExtendedTableModel extendedTableModel = filterModel;
        if (extendedTableModel == null) {
            return;
        }
        else {
            extendedTableModel.addColumnSort(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void propertyChange(PropertyChangeEvent e) {
        // Only a model change on a JTable reinstalls; the new model is checked and wrapped again
        // if needed.
        if (!"model".equals(e.getPropertyName()) || !(e.getSource() instanceof JTable)) {
            return;
        }
        JTable table = (JTable) e.getSource();
        installModel(table);
    }

    public void onFilterEvent(FilterEvent evt) {
        // Repaints only when at least one header feature is shown.
        if (isFilterable() || isSortable() || isHeaderVisible()) {
            repaint();
        }
    }

    /**
     * Creates the filter model for the given data model. Returns null here; subclasses may override it.
     *
     * @param dataModel the given the TableModel.
     * @return the filter model, or null.
     */
    protected ExtendedTableModel createFilterModel(TableModel dataModel) {
        return null;
    }

    /**
     * Wraps the given data model to make it a filterable model.
     *
     * @param dataModel the given the TableModel.
     * @return returns a wrapped FilterableTableModel.
     */
    protected ExtendedTableModel wrapModel(TableModel dataModel) {
        TableModel treeModel = GridUtils.findWrappedModel(dataModel, TreeNodeTableModel.class);
        // Models that wrap a TreeNodeTableModel get the nested-row wrapper; all others get a flat
        // filterable wrapper.
        if (treeModel != null) {
            return new NestedRowModel(dataModel);
        }
        else {
            return new FilterableTableModel2(dataModel);
        }
    }

    /**
     * Gets the filterModel used by <code>FilterableTable</code>.
     *
     * @return filterModel.
     */
    public ExtendedTableModel getFilterModel() {
        return filterModel;
    }

    /**
     * Gets the flag indicating if header filter is enabled.
     *
     * @return true or false.
     */
    public boolean isFilterEnabled() {
        return filterEnabled;
    }

    @Override
    protected void paintSortArrows(Graphics g) {
        // No sort arrows are painted while filtering is enabled.
        if (isFilterEnabled()) {
            return;
        }
        else {
            super.paintSortArrows(g);
        }
    }

    /**
     * Returns the value of the sortable attribute in the FilterableTable.
     *
     * @return if true the sort feature is enabled.
     */
    public boolean isSortable() {
        return sortable;
    }

    /**
     * Returns the value of the groupable attribute in the FilterableTable.
     *
     * @return if true the group feature is enabled.
     */
    public boolean isGroupable() {
        return groupable;
    }

    /**
     * Returns the value of the filterable attribute in the FilterableTable.
     *
     * @return if true the filter feature is enabled.
     */
    public boolean isFilterable() {
        return filterable;
    }

    /**
     * Returns the value of the resizable attribute in the FilterableTable.
     *
     * @return if true the resize feature is enabled.
     */
    public boolean isResizable() {
        return resizable;
    }

    /**
     * Indicates whether the header filter of the given column is in compact mode or not.
     *
     * @param columnIndex the index of column
     * @return true if the header filter of the given column is in compact mode. Otherwise false.
     */
    protected boolean isColumnCompact(int columnIndex) {
        // Returns the same answer for every column; overriding this gives per-column compact mode.
        return isCompact();
    }

    /**
     * Returns the value of the property in the FilterableTable.
     *
     * @return if true the compact layout is enabled.
     */
    public boolean isCompact() {
        return compact;
    }

    /**
     * Gets the highlighted property.
     */
    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * Editing can't be started in this header.
     *
     * @return false
     */
    @Override
    protected boolean isEditingStartable() {
        return false;
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        JTable table = getTable();
        if (!(table instanceof GridHost)) {
            return super.getToolTipText(event);
        }
        else {
            String s = ((GridHost) table).getHeaderToolTipText(event);
            // Text from the GridHost table comes first; null falls back to the header's own tool
            // tip.
            return s != null ? s : super.getToolTipText(event);
        }
    }

    /**
     * {@inheritDoc}
     */
    protected ExtendedTableModel resolveModel(FilterLabel label) {
        // The label is ignored; every label resolves to the header's single filter model.
        return getFilterModel();
    }

    public boolean isHeaderVisible() {
        return headerVisible;
    }


}
