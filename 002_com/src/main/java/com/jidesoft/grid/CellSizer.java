package com.jidesoft.grid;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A column group that holds table columns and nested groups.
 */
public class CellSizer extends TableColumn implements PropertyChangeListener {
    /**
     * Holds TableColumn entries and nested CellSizer groups. getLeafColumns also passes any other
     * object through unchanged.
     */
    protected Vector children;
    protected int columnMargin;

    /**
     * This is null for a top-level group. Header lookup and the renderer fallback climb the tree
     * through this link.
     */
    protected CellSizer parentGroup;

    // table header of this group; when not set, the parent group's header is used
    private JTableHeader tableHeader;
    /**
     * Once filled, visibility checks read only this snapshot and no longer consult the header's
     * column model.
     */
    private Map widthByIdentifier;

    /**
     * Returns the <B>TableHeader</B> instance related to this
     * cell structure. If the tableHeader field is set it is returned,
     * otherwise delegates to the parent group.
     *
     * @return the table header associated with this instance
     */
    public JTableHeader getTableHeader() {
        // The recursion stops at the first group that has its own header. It returns null when it
        // passes the root.
        if(tableHeader == null){
        	CellSizer parent = getParentGroup();
            if (parent == null)
                return null;
            return getParentGroup().getTableHeader();
        }
        return tableHeader;
    }

    /**
     * Creates the default header renderer using the table header
     * of this group, or a new table header if there is none.
     *
     * @return default header renderer
     */
    @Override
    protected TableCellRenderer createDefaultHeaderRenderer() {
    	// When no header is found, a fresh JTableHeader supplies the renderer, so this never
    	// returns a header-less default.
    	JTableHeader header = getTableHeader();
        if (header != null)
            return getTableHeader().getDefaultRenderer();
        else
            return new JTableHeader().getDefaultRenderer();
    }

    /**
     * Searches for the path of groups that leads
     * to the given column. The method is recursive
     * and will parse the internal structure downward to find the
     * column.
     *
     * @param column the column to search for
     * @param v accumulator vector
     * @return a vector containing the column path, or null
     */
    Vector getColumnPath(TableColumn column, Vector v) {
        // This group is appended before searching, so a found path runs from this group down to
        // the group that directly holds the column.
        v.addElement(this);
        
        Vector columns = this.children;
        // A column held here but hidden is not accepted, and the search continues into nested
        // groups.
        if (columns.contains(column))
            if (isColumnVisible(column))
                return v;
        
        for (Enumeration enumeration = columns.elements(); enumeration.hasMoreElements();) {
            Object o = enumeration.nextElement();
            if (o instanceof CellSizer) {
            	// Each branch gets its own copy, so a failed branch leaves no entries in the
            	// caller's vector.
            	Vector path = ((CellSizer) o).getColumnPath(column, (Vector) v.clone());
                if (path != null){
                    return path;
                }
            }
        }
        // Returns null when no group in this subtree holds the column visibly.
        return null;
    }
    
    /**
     * @see javax.swing.table.TableColumn#getHeaderRenderer()
     */
    @Override
    public TableCellRenderer getHeaderRenderer() {
        // falls back to the parent group's renderer
        TableCellRenderer headerRenderer = super.getHeaderRenderer();
        if(headerRenderer == null){
            CellSizer parent = getParentGroup();
            if (parent != null){
                return getParentGroup().getHeaderRenderer();
            }
        }
        return headerRenderer;
    }
    
    /**
     * If no renderer is set in the parent chain, the header's default is used. This throws
     * NullPointerException when no header is reachable either.
     */
    public TableCellRenderer getEffectiveHeaderRenderer() {
        TableCellRenderer headerRenderer = getHeaderRenderer();
        if (headerRenderer == null){
            headerRenderer = getTableHeader().getDefaultRenderer();
        }
        return headerRenderer;
    }
    
    /**
     * Returns the size of this group. The width is
     * computed from the widths of its visible children.
     *
     * @param table table from which the information in gathered
     *
     * @return dimension for the group
     */
    public Dimension getGroupSize(JTable table) {
        int width = 0;
        // Takes the width snapshot first, so the isColumnVisible checks below read stored
        // identifiers.
        storeWidths(table);

        for(Enumeration i = children.elements(); i.hasMoreElements();) {
            Object o = i.nextElement();
            if (o instanceof CellSizer) {
                width = width + ((CellSizer) o).getGroupSize(table).width;
            }
            else if (o instanceof TableColumn){
                if (isColumnVisible((TableColumn) o)) {
                    // Each visible column adds its margin: two 75-pixel columns with columnMargin
                    // 1 give 152. Nested groups add their own totals.
                    width = width + ((TableColumn) o).getWidth() + columnMargin;
                }
            }
        }

        // Height comes only from this group's own header value. Children do not affect it.
        int height = getEffectiveHeaderRenderer().getTableCellRendererComponent(
                table,
                getHeaderValue(),
                false, false, 0, -1).getPreferredSize().height;

        return new Dimension(width, height);
    }

    int getHeaderWidth(JTable table) {
        // The preferred width is truncated by the int cast.
        int minWidth = (int) getEffectiveHeaderRenderer().getTableCellRendererComponent(table,
                getHeaderValue(),
                false, false, 0, -1).getPreferredSize().getWidth();
        
        return minWidth;
    }

    /**
     * Stores the widths of the table's columns by identifier,
     * once, if a table is given.
     *
     * @param table table
     */
    private void storeWidths(JTable table) {
        // Only the first call with a non-null table fills the map. A null table leaves it unset,
        // so a later call can still fill it.
        if (widthByIdentifier == null) {
            if (table == null)
                return;

            widthByIdentifier = new HashMap();

            // Only columns currently in the column model get an entry, and isColumnVisible reads
            // an entry as visible. Walking backwards means the lowest index wins for a duplicate
            // identifier.
            for (int i = table.getColumnModel().getColumnCount() - 1; i >= 0; i--) {
                TableColumn column = table.getColumnModel().getColumn(i);
                int width = column.getWidth();
                widthByIdentifier.put(column.getIdentifier(), width);
            }
        }
    }

    /**
     * Return the parent group or null if none.
     *
     * @return the parent group or null
     */
    public CellSizer getParentGroup() {
        return this.parentGroup;
    }

    /**
     * Return the view index of the first column of this instance.
     *
     * @return the first view index, or -1
     */
    public int getFirstViewIndex() {
        return getMinViewIndex(this);
    }

    /**
     * Return the view index of the last column of this instance.
     *
     * @return the last view index, or -1
     */
    public int getLastViewIndex() {
        return getMaxViewIndex(this);
    }

    /**
     * Uses this group's header even for nested groups. Returns -1 when nothing is found or no
     * table is reachable.
     */
    protected int getMinViewIndex(CellSizer group) {
        List allColumns = group.getLeafColumns();
        int min = Integer.MAX_VALUE;
        JTable table = null;
        if (getTableHeader() != null) {
            table = getTableHeader().getTable();
        }

        if (table != null){
            for (int i = allColumns.size() - 1; i >= 0; i--) {
                Object o = allColumns.get(i);
                int v;
                if (o instanceof CellSizer)
                    v = getMinViewIndex((CellSizer) o);
                else if (o instanceof TableColumn)
                    v = table.convertColumnIndexToView(((TableColumn) o).getModelIndex());
                else
                    v = Integer.MAX_VALUE;
                if (v >= 0 && v < min) {
                    min = v;
                }
            }
        }
        if (min == Integer.MAX_VALUE)
            min = -1;
        return min;
    }

    protected int getMaxViewIndex(CellSizer group) {
    	List allColumns = group.getLeafColumns();
        // Starting at -1 makes an empty group or missing table return -1.
        int max = -1;
        JTable table = null;
        if (getTableHeader() != null) {
            table = getTableHeader().getTable();
        }
        if (table != null){
            for (int i = allColumns.size() - 1; i >= 0; i--) {
                Object o = allColumns.get(i);
                int v;
                if (o instanceof CellSizer)
                    v = getMaxViewIndex((CellSizer) o);
                else if (o instanceof TableColumn)
                    v = table.convertColumnIndexToView(((TableColumn) o).getModelIndex());
                else
                    v = -1;
                if (v > max) {
                    max = v;
                }
            }
        }
        return max;
    }

    /**
     * Returns the list of children of this group.
     * Invisible columns are left out.
     *
     * @return a list of child objects
     */
    public List getLeafColumns() {
        List list = new ArrayList();

        // Filling the snapshot here makes the visibility checks below use it.
        if (getTableHeader() != null)
            storeWidths(getTableHeader().getTable());

        for (Object o : children) {
            if (o instanceof TableColumn) {
                // Nested groups are always kept, even when none of their columns is visible.
                if (o instanceof CellSizer) {
                    list.add(o);
                } else if (isColumnVisible((TableColumn) o)) {
                    list.add(o);
                }
            }
            else
                list.add(o);
        }
        return list;
    }

    /**
     * Returns whether a width was stored for the column, or, when no
     * widths are stored, whether the header's column model shows it.
     */
    protected boolean isColumnVisible(TableColumn column) {
        if (widthByIdentifier != null)
            return widthByIdentifier.get(column.getIdentifier()) != null;
        else {
            JTableHeader header = getTableHeader();
            if (header != null) {
                return TableColumnChooser.isVisibleColumn(header.getColumnModel(), column);
            }
            else
                return true;
        }
    }

    /**
     * Store the width under the new identifier.
     * Implementation of the PropertyChangeListener
     * interface.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // Moves the stored width to the new identifier so the renamed column stays visible. If the
        // old identifier had no entry, null is stored and the column reads as hidden.
        if ("identifier".equals(evt.getPropertyName())) {
            if (widthByIdentifier != null) {
                Integer i = (Integer) widthByIdentifier.get(evt.getOldValue());
                widthByIdentifier.remove(evt.getOldValue());
                widthByIdentifier.put(evt.getNewValue(), i);
            }
        }
    }
}
