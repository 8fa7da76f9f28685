/*
 * Holds the display and behaviour settings of one table column: name, title, type, converter and
 * editor contexts, sort order, filter, possible-value lists and several flags. Changes to these
 * settings are reported as JavaBeans property-change events. Listener support is created lazily on
 * the first add, so firing before any listener is registered does nothing. bindColumn ties the
 * descriptor to a TableModel column and takes the name, the type and, from a TypedTableModel, the
 * contexts of row 0. Most steps branch on DebugFlags.debug; the comments below describe the path
 * taken when it is false.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.filter.Criterion;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.table.TableModel;

public class ColumnDescriptor implements Serializable {
    private String name;
    private String title;
    private String description;
    private Icon icon;
    private Class type;
    protected ConverterContext converterContext;
    protected CellEditorInfo editorContext;
    private CellEditorInfo renderer;
    /**
     * Zero means no width was set; because setPreferredWidth ignores values of zero or less, the
     * width cannot return to zero once it has been set.
     */
    private int preferredWidth = 0;
    /**
     * The two setters keep these lists apart: assigning a non-null array to one of them clears the
     * other.
     */
    private Object[] selectedPossibleValues;
    private Object[] deselectedPossibleValues;
    private boolean readOnly = false;
    private boolean hidden = false;
    private boolean sortable = true;
    private boolean filterable = true;
    private boolean groupable = true;
    private boolean resizable = true;
    private boolean searchable = true;
    private boolean exportable = true;
    private Criterion filter;
    /**
     * 1 means ascending; setAscending writes 1 or -1, and isAscending treats every other value as
     * not ascending.
     */
    protected int sortOrder = 1;
    /**
     * Stays null until the first listener is added, so all fire methods are no-ops until then.
     */
    private PropertyChangeSupport changeSupport;
    /**
     * Together with columnIndex, records the column this descriptor was last bound to by
     * bindColumn.
     */
    protected TableModel model;
    protected int columnIndex;
    /**
     * When set, bindColumn leaves the converter context (rendererLocked) or the editor context
     * (editorLocked) unchanged, both when reading from a TypedTableModel and when clearing for
     * other models.
     */
    protected boolean rendererLocked;
    protected boolean editorLocked;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        boolean debug = DebugFlags.debug;
        String oldName = this.name;
        this.name = name;
        this.firePropertyChange("name", oldName, name);
        // Also fires a title event while no explicit title is set, since getTitle then falls back
        // to the name; that event carries the old and new names as its values.
        if (debug || this.title == null) {
            this.firePropertyChange("title", oldName, name);
        }

    }

    /**
     * Falls back to the name while no title is set, so the result is null only when both are null.
     */
    public String getTitle() {
        boolean debug = DebugFlags.debug;
        if (!debug) {
            if (this.title == null) {
                return this.getName();
            }
        }

        return this.title;
    }

    public void setTitle(String title) {
        String oldTitle = this.title;
        this.title = title;
        this.firePropertyChange("title", oldTitle, title);
    }

    /**
     * Falls back through getTitle, so with neither a description nor a title set it returns the
     * name.
     */
    public String getDescription() {
        boolean debug = DebugFlags.debug;
        if (!debug) {
            if (this.description == null) {
                return this.getTitle();
            }
        }

        return this.description;
    }

    public Icon getIcon() {
        return this.icon;
    }

    public Class getType() {
        return this.type;
    }

    /**
     * Passing the same Class object again returns without an event; the comparison is by identity,
     * not equals.
     */
    public void setType(Class type) {
        boolean debug = DebugFlags.debug;
        Class oldType = this.type;
        if (!debug) {
            if (this.type == type) {
                return;
            }

            this.type = type;
        }

        this.firePropertyChange("type", oldType, type);
    }

    public ConverterContext getConverterContext() {
        return this.converterContext;
    }

    /**
     * Private, and called only from bindColumn; it uses the same identity check as setType, as
     * does setEditorContext.
     */
    private void setConverterContext(ConverterContext context) {
        boolean debug = DebugFlags.debug;
        ConverterContext oldContext = this.converterContext;
        if (!debug) {
            if (this.converterContext == context) {
                return;
            }

            this.converterContext = context;
        }

        this.firePropertyChange("converterContext", oldContext, context);
    }

    public CellEditorInfo getEditorContext() {
        return this.editorContext;
    }

    private void setEditorContext(CellEditorInfo context) {
        boolean debug = DebugFlags.debug;
        CellEditorInfo oldContext = this.editorContext;
        if (!debug) {
            if (this.editorContext == context) {
                return;
            }

            this.editorContext = context;
        }

        this.firePropertyChange("editorContext", oldContext, context);
    }

    public CellEditorInfo getRenderer() {
        return this.renderer;
    }

    /**
     * Null listeners are ignored; the PropertyChangeSupport made here on first use is shared by
     * both add overloads.
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        if (listener != null) {
            boolean debug = DebugFlags.debug;
            if (!debug && this.changeSupport == null) {
                this.changeSupport = new PropertyChangeSupport(this);
            }

            this.changeSupport.addPropertyChangeListener(listener);
        }

    }

    /**
     * Removing before any listener was added is a no-op, because changeSupport is still null.
     */
    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        if (listener != null) {
            boolean debug = DebugFlags.debug;
            if (debug || this.changeSupport != null) {
                this.changeSupport.removePropertyChangeListener(listener);
            }
        }

    }

    /**
     * Registers for one property name only, for example "sortOrder", instead of for every
     * property.
     */
    public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        if (listener != null) {
            boolean debug = DebugFlags.debug;
            if (!debug && this.changeSupport == null) {
                this.changeSupport = new PropertyChangeSupport(this);
            }

            this.changeSupport.addPropertyChangeListener(propertyName, listener);
        }

    }

    public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        if (listener != null) {
            boolean debug = DebugFlags.debug;
            if (debug || this.changeSupport != null) {
                this.changeSupport.removePropertyChangeListener(propertyName, listener);
            }
        }

    }

    /**
     * All three fire overloads use the same guard. PropertyChangeSupport itself drops an event
     * whose old and new values are equal and non-null.
     */
    protected synchronized void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        boolean debug = DebugFlags.debug;
        if (debug || this.changeSupport != null) {
            this.changeSupport.firePropertyChange(propertyName, oldValue, newValue);
        }

    }

    /**
     * The boolean form is used by setAscending for the "ascending" event; equal old and new values
     * send nothing.
     */
    protected void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        boolean debug = DebugFlags.debug;
        if (debug || this.changeSupport != null) {
            this.changeSupport.firePropertyChange(propertyName, oldValue, newValue);
        }

    }

    /**
     * The int form is used by setSortOrder, so listeners receive Integer values.
     */
    protected void firePropertyChange(String propertyName, int oldValue, int newValue) {
        boolean debug = DebugFlags.debug;
        if (debug || this.changeSupport != null) {
            this.changeSupport.firePropertyChange(propertyName, oldValue, newValue);
        }

    }

    public int getPreferredWidth() {
        return this.preferredWidth;
    }

    /**
     * Widths of zero or less are ignored, and no property-change event is fired for width in
     * either case.
     */
    public void setPreferredWidth(int preferredWidth) {
        if (preferredWidth > 0) {
            this.preferredWidth = preferredWidth;
        }

    }

    /**
     * If CellValues.areArraysEqual reports the new array equal to the old one, nothing changes and
     * no event fires. A non-null array clears deselectedPossibleValues without firing an event for
     * that property; passing null leaves the other list as it is.
     */
    public void setSelectedPossibleValues(Object[] PossibleValues) {
        boolean debug = DebugFlags.debug;
        Object[] oldPossibleValues = this.selectedPossibleValues;
        if (!debug) {
            if (com.jidesoft.swing.CellValues.areArraysEqual(PossibleValues, oldPossibleValues, true)) {
                return;
            }

            this.selectedPossibleValues = PossibleValues;
            if (debug) {
                this.firePropertyChange("selectedPossibleValues", oldPossibleValues, PossibleValues);
                return;
            }
        }

        if (PossibleValues != null) {
            this.deselectedPossibleValues = null;
        }

        this.firePropertyChange("selectedPossibleValues", oldPossibleValues, PossibleValues);
    }

    public Object[] getSelectedPossibleValues() {
        return this.selectedPossibleValues;
    }

    /**
     * Mirrors setSelectedPossibleValues: a non-null array here clears selectedPossibleValues,
     * again without an event for it.
     */
    public void setDeselectedPossibleValues(Object[] PossibleValues) {
        boolean debug = DebugFlags.debug;
        Object[] oldPossibleValues = this.deselectedPossibleValues;
        if (!debug) {
            if (com.jidesoft.swing.CellValues.areArraysEqual(PossibleValues, oldPossibleValues, true)) {
                return;
            }

            this.deselectedPossibleValues = PossibleValues;
            if (debug) {
                this.firePropertyChange("deselectedPossibleValues", oldPossibleValues, this.deselectedPossibleValues);
                return;
            }
        }

        if (PossibleValues != null) {
            this.selectedPossibleValues = null;
        }

        this.firePropertyChange("deselectedPossibleValues", oldPossibleValues, this.deselectedPossibleValues);
    }

    public Object[] getDeselectedPossibleValues() {
        return this.deselectedPossibleValues;
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public boolean isSortable() {
        return this.sortable;
    }

    public boolean isFilterable() {
        return this.filterable;
    }

    public boolean isGroupable() {
        return this.groupable;
    }

    public boolean isSearchable() {
        return this.searchable;
    }

    public boolean isResizable() {
        return this.resizable;
    }

    public boolean isExportable() {
        return this.exportable;
    }

    public Criterion getFilter() {
        return this.filter;
    }

    /**
     * A filter that is the same instance as the current one is ignored; any other value, including
     * null, replaces it and fires "filter".
     */
    public void setFilter(Criterion filter) {
        boolean debug = DebugFlags.debug;
        if (!debug) {
            if (this.filter == filter) {
                return;
            }
        }

        Criterion oldFilter = this.filter;
        this.filter = filter;
        this.firePropertyChange("filter", oldFilter, this.filter);
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        boolean debug = DebugFlags.debug;
        int oldSortOrder = this.sortOrder;
        if (!debug) {
            if (this.sortOrder == sortOrder) {
                return;
            }

            this.sortOrder = sortOrder;
        }

        this.firePropertyChange("sortOrder", oldSortOrder, this.sortOrder);
    }

    /**
     * Stores the model and index, then renames the descriptor from the model: a ColumnHeaderModel
     * supplies its column identifier's toString, and any other model supplies its column name.
     * Only when the name changes does the method go on to take the type from getColumnClass and,
     * for a TypedTableModel, the converter and editor contexts from row 0.
     */
    public void bindColumn(TableModel tableModel, int index) {
        boolean debug = DebugFlags.debug;
        this.model = tableModel;
        this.columnIndex = index;
        String oldName = this.getName();
        if (!debug) {
            if (this.model instanceof ColumnHeaderModel) {
                // getColumnIdentifier must return a non-null value here, or the toString call
                // throws a NullPointerException.
                this.setName(((ColumnHeaderModel)this.model).getColumnIdentifier(index).toString());
                if (debug) {
                    this.setName(this.model.getColumnName(index));
                }
            } else {
                this.setName(this.model.getColumnName(index));
            }
        } else {
            this.setName(this.model.getColumnName(index));
        }

        // Example: rebinding from a column named "Price" to another column also named "Price"
        // returns here, so a different column class or cell type on the new column is not picked
        // up.
        boolean equals = com.jidesoft.swing.CellValues.areEqual(oldName, this.getName());
        if (!debug && equals) {
            return;
        }

        this.setType(this.model.getColumnClass(index));
        // Contexts are read from row 0 only. If reading the converter context throws, the previous
        // one is kept and the editor context is still tried.
        if (debug || this.model instanceof TypedTableModel) {
            try {
                if (!debug) {
                    if (!this.rendererLocked) {
                        this.setConverterContext(((TypedTableModel)this.model).getCellAttributes(0, index));
                    }
                } else {
                    this.setConverterContext(((TypedTableModel)this.model).getCellAttributes(0, index));
                }
            } catch (Exception e) {
                // the previous converter context stays
            }

            try {
                if (!debug) {
                    if (this.editorLocked) {
                        return;
                    }
                }

                // The method returns here after success. It also returns if getCellType throws,
                // which keeps the previous editor context, so the reset below is never reached for
                // a TypedTableModel.
                this.setEditorContext(((TypedTableModel)this.model).getCellType(0, index));
                return;
            } catch (Exception e) {
                if (!debug) {
                    return;
                }
            }
        }

        // Reached only for models that are not TypedTableModel: each context is cleared to null
        // unless its lock flag is set.
        if (!debug) {
            if (!this.rendererLocked) {
                this.setConverterContext((ConverterContext)null);
            }

            if (debug) {
                this.setEditorContext((CellEditorInfo)null);
                return;
            }

            if (this.editorLocked) {
                return;
            }
        }

        this.setEditorContext((CellEditorInfo)null);
    }

    public int getColumnIndex() {
        return this.columnIndex;
    }

    /**
     * Only a sort order of exactly 1 counts as ascending; -1, 0 and 2 all give false.
     */
    public boolean isAscending() {
        boolean debug = DebugFlags.debug;
        int sortOrder = this.getSortOrder();
        if (debug || sortOrder == 1) {
            return (1 & sortOrder) != 0;
        }
        else {
            return false;
        }
    }

    /**
     * Does nothing when the current direction already matches. Example: with sortOrder 1,
     * setAscending(false) maps false to 0 and then to -1, stores -1 through setSortOrder (firing
     * sortOrder 1 to -1), then fires ascending true to false. With sortOrder 0,
     * setAscending(false) changes nothing.
     */
    public void setAscending(boolean ascending) {
        boolean oldIsAscending = this.isAscending();
        if (oldIsAscending != ascending) {
            int sortOrder = ascending ? 1 : 0;
            boolean debug = DebugFlags.debug;
            if (!debug) {
                sortOrder = sortOrder != 0 ? 1 : -1;
            }

            this.setSortOrder(sortOrder);
            this.firePropertyChange("ascending", oldIsAscending, ascending);
        }

    }
}
