/*
 * Abstract base for a grid node that carries a name, display name, description, type, tooltip,
 * converter and editor info, plus style flags that renderers read. The constructors chain to the
 * full one and fill missing arguments with an empty description and tooltip and a null type,
 * converter context and child list. Setters for type, converter context and editor info fire
 * property-change events only when the new reference differs from the old one. Subclasses supply
 * the cell value through getValue and setValue, and getValueAt shows the name in column 0 and that
 * value elsewhere.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ConverterContextSupport;

import java.io.Serializable;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.table.TableCellRenderer;

public abstract class GridColumn2 extends AbstractExpandableNode implements
    ConverterContextSupport, CellValueListener, RowSelectionHandler, CellStyle2, Serializable, Comparable {

    protected String name;
    protected String displayName;
    protected String shortName;
    protected String description;
    protected Class type;
    protected ConverterContext converterContext;
    protected CellEditorInfo   editorContext;
    private int index = 0 ;
    protected String tooltip;
    protected boolean hidden;
    protected boolean sortable = false;
    protected boolean filterable = false;
    protected boolean bold = false;
    protected boolean visible = true;
    private List children;
    protected boolean frozen = false;
    private CellEditor editorInstance;
    private TableCellRenderer rendererInstance;


    public GridColumn2(final String name, final String description, final Class type, final String tooltip,
                       final ConverterContext converterContext, final List children) {
        this.name = name;
        this.description = description;
        this.type = type;
        this.tooltip = tooltip;
        this.converterContext = converterContext;
        this.children = children;
        setChildren(children);
    }

    public GridColumn2(final String name, final String description, final Class type, final String tooltip,
                       final ConverterContext converterContext) {
        this(name, description, type, tooltip, converterContext, null);
    }

    public GridColumn2(final String name, final String description, final Class type, final String tooltip) {
        this(name, description, type, tooltip, null);
    }

    public GridColumn2(final String name, final String description, final Class type) {
        this(name, description, type, "");
    }

    public GridColumn2(final String name, final String description) {
        this(name, description, null);
    }

    public GridColumn2(final String name) {
        this(name, "");
    }

    protected GridColumn2() {
        this("");
    }

    public abstract void setValue(final Object valueToBe);

    public abstract Object getValue();

    public String getName2() {
        return name;
    }

    /**
     * Prefers displayName when it is set; otherwise falls back to the raw name from getName2.
     */
    public String getName() {
        if (displayName != null) {
            return displayName;
        }
        return getName2();
    }

    public String getDescription() {
        if (description != null) {
            return description;
        }
        // Only a null description falls back to the raw name; the empty string set by the shorter
        // constructors is returned as is.
        return getName2();
    }

    public Class getType() {
        return type;
    }

    public void setType(final Class newType) {
        if (type != newType) {
            final Class oldType = type;
            type = newType;
            firePropertyChange("type", oldType, type);
        }
    }

    public String getTooltip() {
        return tooltip;
    }

    /**
     * Builds a dotted path by prefixing ancestor names while walking up the parents, so column c
     * under b under a yields a.b.c.
     */
    public String getPath() {
        final StringBuffer path = new StringBuffer(getName2());

        GridColumn2 placeHolder = this;
        while (placeHolder.getParent() != null) {
            // Stops at a TreeRowModel parent or an editable column parent and leaves that
            // ancestor's name out of the path.
            if (placeHolder.getParent() instanceof TreeRowModel) {
                break;
            }
            if ((placeHolder.getParent() instanceof GridColumn2) && ((GridColumn2) placeHolder.getParent()).isEditable()) {
                break;
            }
            placeHolder = (GridColumn2) placeHolder.getParent();
            path.insert(0, ".");
            path.insert(0, placeHolder.getName2());
        }

        return new String(path);
    }

    public boolean isReadOnly() {
        // Read-only state is reported from the visible field, which starts true.
        return visible;
    }

    public boolean isEditable() {
        // Editable state is reported from the hidden field, which is set through setHidden.
        return hidden;
    }

    public void setHidden(final boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public int getDepth() {
        // An editable node sits at depth 0 whatever its parents are.
        if (isEditable()) {
            return 0;
        }
        // A non-frozen node also resets to depth 0 when it has no parent, a TreeRowModel parent or
        // an editable column parent; frozen nodes skip these checks and use the inherited depth.
        if (!isFrozen()) {
            if (getParent() == null || getParent() instanceof TreeRowModel) {
                return 0;
            }
            if (((GridColumn2) getParent()).isEditable()) {
                return 0;
            }
        }
        return super.getDepth();
    }

    public ConverterContext getConverterContext() {
        return converterContext;
    }

    public void setConverterContext(final ConverterContext converterContext) {
        // Compares by reference, so setting an equal but distinct context object still fires a
        // change event.
        if (this.converterContext != converterContext) {
            final ConverterContext oldContext = this.converterContext;
            this.converterContext = converterContext;
            firePropertyChange("converterContext", oldContext, this.converterContext);
        }
    }

    public CellEditorInfo getEditorContext() {
        return editorContext;
    }

    public void valueChanged(final CellEditorInfo info) {
        if (editorContext != info) {
            final CellEditorInfo oldContext = editorContext;
            editorContext = info;
            firePropertyChange("editorContext", oldContext, info);
        }
    }




    public CellEditor getEditorInstance() {
        return editorInstance;
    }


    public CellEditor getCellEditor(final int colIndex) {
        // Only model column 1 gets an editor; every other index, including the name column 0, gets
        // null.
        if (colIndex == 1){
            return getEditorInstance();
        }
        return null;
    }

    public TableCellRenderer getRendererInstance() {
        return rendererInstance;
    }

    public TableCellRenderer getCellRenderer(final int colIndex) {
        if (colIndex == 1){
            return getRendererInstance();
        }
        return null;
    }

    public List getChildren(){
    	return children;
    }


    public int compareByName(final GridColumn2 property){
        final GridColumn2 propertyToCompare = property;
// A null argument sorts this node first by returning -1; otherwise the names from getName are
// compared, so a displayName overrides name in sort order.
return (propertyToCompare == null)?-1:getName().compareTo(property.getName());
    }

    /**
     * Returns whether this column is sortable.
     *
     * @return true if this column is sortable.
     */
    public boolean isSortable() {
        return sortable;
    }

    public boolean isFilterable() {
        return filterable;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isFrozen() {
        return frozen;
    }



    public Object getValueAt(final int columnIndex) {

        // Column 0 shows the display name and every other column index shows the subclass value.
        return (columnIndex == 0) ? getName() : getValue();
    }


    public boolean isRowSelectable(int row){
    	return true;
    }
    public void setRowSelectable(final int index){
    	this.index = index ;
    }
    public int getIndex() {
		return index;
	}

    
    public int compareTo(final Object arg0) {
    	// Orders by display name; the cast requires the argument to be a GridColumn2.
    	return compareByName((GridColumn2)arg0);
    }
}
