package com.jidesoft.grid;

import com.jidesoft.plaf.DelegateTableHeaderUI;
import com.jidesoft.plaf.NestedTableHeaderUIDelegate;
import com.jidesoft.plaf.TableHeaderUIDelegate;
import com.jidesoft.plaf.basic.BasicCellStyleTableHeaderUIDelegate;

import java.awt.Component;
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
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.plaf.TableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * {@link com.jidesoft.grid.TableColumnGroup} represents a group of columns and nested column groups that share one
 * spanning header cell. A {@link javax.swing.table.TableCellRenderer} may be specified for that spanning cell.
 */
public class TableColumnGroup extends TableColumn implements PropertyChangeListener {

    /** Vector containing TableColumn objects & children TableColumnGroup objects. */
    protected Vector children;

    /** The margin between each column. */
    protected int columnMargin = 0;

    /** The parent group which wraps this one if any. */
    protected TableColumnGroup parentGroup = null;

    /** The table header. */
    JTableHeader tableHeader;

    /** The column model listener. */
    TableColumnModelListener columnModelListener;

    /** Tooltip text. */
    private String toolTipText;

    private static final long serialVersionUID = 6692294013634571000L;
    private Map<Object, Integer> widthCache;

    /**
     * Creates a group of columns.
     *
     * @param headerValue
     *         is the value appearing in the spanning group header.
     */
    public TableColumnGroup(String headerValue) {
        this((TableCellRenderer) null, headerValue);
    }

    /**
     * Creates a group of columns.
     *
     * @param headerRenderer
     *         is the tableCellRenderer for the spanning group header cell.
     * @param headerValue
     *         is the value appearing in the spanning group header.
     */
    public TableColumnGroup(TableCellRenderer headerRenderer, String headerValue) {
        setHeaderValue(headerValue);
        setHeaderRenderer(headerRenderer);
        children = new Vector();
    	columnModelListener = new TableColumnModelListener() {
            @Override
            public void columnAdded(TableColumnModelEvent e) {
                clearWidthCache();
            }

            @Override
            public void columnRemoved(TableColumnModelEvent e) {
                clearWidthCache();
            }

            @Override
            public void columnMoved(TableColumnModelEvent e) {
            }

            @Override
            public void columnMarginChanged(ChangeEvent e) {
            }

            @Override
            public void columnSelectionChanged(ListSelectionEvent e) {
            }
        };
    }

    /**
     * Creates a group of columns attached to table header.
     *
     * @param tableHeader
     *         is the table header the table column group is attached to.
     * @param headerValue
     *         is the value appearing in the spanning group header.
     */
    public TableColumnGroup(JTableHeader tableHeader, String headerValue) {
        this.tableHeader = tableHeader;
        setHeaderValue(headerValue);
        children = new Vector();
    }

    /**
     * Gets the table header this {@link TableColumnGroup} is associated with. If none is set, the parent group's
     * table header is used.
     *
     * @return the table header this {@link TableColumnGroup} is associated with.
     */
    public JTableHeader getTableHeader() {
        if (tableHeader == null && getParent() != null) {
            return getParent().getTableHeader();
        }
        return tableHeader;
    }

    /**
     * Sets the table header to this {@link TableColumnGroup}.
     *
     * @param tableHeader
     *         the table header.
     */
    public void setTableHeader(JTableHeader tableHeader) {
        if (this.tableHeader != null && this.tableHeader.getTable() != null) {
            this.tableHeader.getTable().getColumnModel().removeColumnModelListener(columnModelListener);
        }
        this.tableHeader = tableHeader;
        if (this.tableHeader == null) {
            return;
        }
        this.tableHeader.addPropertyChangeListener(decodeString(-25711, -14600), new PropertyChangeListener() {
            private static final String propertyName;
            static {
                String encodedValue = "";
                char[] chars = encodedValue.toCharArray();
                int length = chars.length;
                for (int index = 0; length > 1 ? index < length : index <= 0; index++) {
                    char ch = chars[index];
                    switch (index % 7) {
                        case 0: {
                            ch = (char) (ch ^ 119);
                            break;
                        }
                        case 1: {
                            ch = (char) (ch ^ 1);
                            break;
                        }
                        case 2: {
                            ch = (char) (ch ^ 56);
                            break;
                        }
                        case 3: {
                            ch = (char) (ch ^ 104);
                            break;
                        }
                        case 4: {
                            ch = (char) (ch ^ 18);
                            break;
                        }
                        case 5: {
                            ch = (char) (ch ^ 21);
                            break;
                        }
                        default: {
                            ch = (char) (ch ^ 89);
                            break;
                        }
                    }
                    chars[index] = ch;
                }
                String v = new String(chars).intern();
                propertyName = v;
            }

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (propertyName.equals(evt.getPropertyName()) && (TableColumnGroup.this.tableHeader != null) && (TableColumnGroup.this.tableHeader.getTable() != null)) {
                    TableColumnGroup.this.tableHeader.getTable().getColumnModel().addColumnModelListener(columnModelListener);
                }
            }
        });
        JTable table = this.tableHeader.getTable();
        if (table == null) {
            return;
        }
        table.getColumnModel().addColumnModelListener(columnModelListener);
    }

    @Override
    public void setHeaderValue(Object headerValue) {
        super.setHeaderValue(headerValue);
        if (tableHeader == null) {
            return;
        }
        TableHeaderUI ui = tableHeader.getUI();
        if (!(ui instanceof DelegateTableHeaderUI)) {
            return;
        }
        TableHeaderUIDelegate deligate = ((DelegateTableHeaderUI) tableHeader.getUI()).getHeaderUIDelegate();
        if (deligate instanceof BasicCellStyleTableHeaderUIDelegate) {
            ((BasicCellStyleTableHeaderUIDelegate) deligate).invalidateCache(true);
        }
    }

    /**
     * Creates a default header renderer.
     *
     * @return the default header renderer.
     */
    @Override
	protected TableCellRenderer createDefaultHeaderRenderer() {
        JTableHeader header = getTableHeader() != null ? getTableHeader() : new JTableHeader();
        return header.getDefaultRenderer();
    }

    /**
     * Finds the column in the vector and returns the parent chain up to the top group.
     *
     * @param findColumn
     *         the column to search for.
     * @param list
     *         a vector containing the column.
     *
     * @return a vector containing the column and all its parents groups.
     */
    Vector findPathTo(TableColumn findColumn, Vector list) {
        list.addElement(this);
        if (children.contains(findColumn) && isColumnShown(findColumn)) {
            return list;
        }
        for (Enumeration enumeration = children.elements(); enumeration.hasMoreElements(); ) {
        	Object child = enumeration.nextElement();
            if (child instanceof TableColumnGroup) {
                Vector v = ((TableColumnGroup) child).findPathTo(findColumn, (Vector) list.clone());
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * Gets the header renderer, if this one is null, then it will retrieve the header renderer from its parent group.
     *
     * @return the header renderer.
     */
    @Override
	public TableCellRenderer getHeaderRenderer() {
        TableCellRenderer renderer = super.getHeaderRenderer();
        if (renderer == null && getParent() != null) {
            renderer = getParent().getHeaderRenderer();
        }
        return renderer;
    }

    /**
     * Gets the default header renderer. If no header renderer is set, the default renderer of the table header is
     * used.
     *
     * @return the default header renderer.
     */
    public TableCellRenderer getDefaultHeaderRenderer() {
        TableCellRenderer renderer = getHeaderRenderer();
        if (renderer == null) {
            renderer = getTableHeader().getDefaultRenderer();
        }
        return renderer;
    }

    /**
     * Calculates the total width of this TableGroupColumn. The width includes the margin.
     *
     * @param table
     *         the table.
     *
     * @return the size of the table group column.
     */
    public Dimension getSize(JTable table) {
        JTableHeader header = getTableHeader();
        if ((header instanceof NestedTableHeader) && (header.getUI() instanceof DelegateTableHeaderUI) && (((DelegateTableHeaderUI) header.getUI()).
                getHeaderUIDelegate() instanceof NestedTableHeaderUIDelegate)) {
            return ((NestedTableHeaderUIDelegate) ((DelegateTableHeaderUI) header.getUI()).getHeaderUIDelegate()).getSize(this);
        }
        int totalWidth = 0;
        cacheColumnWidths(table);
        for (Enumeration enumeration = children.elements(); enumeration.hasMoreElements(); ) {
        	Object object = enumeration.nextElement();
            if (object instanceof TableColumnGroup) {
                TableColumnGroup columnGroup = (TableColumnGroup) object;
                totalWidth += columnGroup.getSize(table).width;
            }
            else if (object instanceof TableColumn && isColumnShown((TableColumn) object)) {
                TableColumn column = (TableColumn) object;
                totalWidth += column.getWidth() + columnMargin;
            }
        }

        int height = this.getDefaultHeaderRenderer().getTableCellRendererComponent(table, this.getHeaderValue(), false, false, 0, -1).getPreferredSize().height;

        return new Dimension(totalWidth, height);
    }

    /**
     * Gets the preferred width of itself.
     *
     * @param table
     *         the table.
     *
     * @return the preferred width of itself.
     */
    int preferredWidthOf(JTable table) {
        JTableHeader header = getTableHeader();
        if ((header instanceof NestedTableHeader) && header.getUI() instanceof DelegateTableHeaderUI && (((DelegateTableHeaderUI) header.getUI()).getHeaderUIDelegate() instanceof NestedTableHeaderUIDelegate)) {
            return ((NestedTableHeaderUIDelegate) ((DelegateTableHeaderUI) header.getUI()).getHeaderUIDelegate()).getPreferredWidth(this);
        }
        Component comp = getDefaultHeaderRenderer().getTableCellRendererComponent(table, this.getHeaderValue(), false, false, 0, -1);
        return (int) comp.getPreferredSize().getWidth();
    }

    /**
     * Caches the current column widths by column identifier, so that hidden columns can be recognized.
     * @param table the table.
     */
    private void cacheColumnWidths(JTable table) {
        if (widthCache == null && table != null) {
            widthCache = new HashMap<Object, Integer>();
            for (int i = table.getColumnModel().getColumnCount() - 1; i >= 0; i--) {
                TableColumn column = table.getColumnModel().getColumn(i);
                int width = column.getWidth();
                widthCache.put(column.getIdentifier(), width);
            }
        }
    }

    void clearWidthCache() {
        widthCache = null;
        for (Enumeration enumeration = children.elements(); enumeration.hasMoreElements(); ) {
        	Object object = enumeration.nextElement();
            if (object instanceof TableColumnGroup) {
                TableColumnGroup columnGroup = (TableColumnGroup) object;
                columnGroup.clearWidthCache();
            }
        }
    }

    /**
     * Returns the parent group of this group. Returns null if the group has no parent groups.
     *
     * @return the parent group if exists, otherwise returns null
     */
    public TableColumnGroup getParent() {
        return parentGroup;
    }

    /**
     * Computes the column index of this column group as the lowest view index of its visible sub columns. If all sub
     * columns are hidden, returns -1.
     *
     * @return the column index.
     */
    public int getColumnIndex() {
        return columnIndexOf(this);
    }

    /**
     * Gets the last column index of this column group based on the last sub column.
     *
     * @return the last column index which is the column index of the last sub column.
     */
    public int getLastColumnIndex() {
        return lastColumnIndexOf(this);
    }

    /**
     * Returns the column index of the first visible column within the given {@link TableColumnGroup} or -1 if no
     * visible column exists.
     *
     * @param group
     *         the table column group.
     *
     * @return the column index of the first column beneath this table column group.
     */
	protected int columnIndexOf(TableColumnGroup group) {
        int groupIndex = Integer.MAX_VALUE;
        List children = group.getChildren();
        JTable table = getTableHeader() != null ? getTableHeader().getTable() : null;

        if (table != null) {
            for (int i = children.size() - 1; i >= 0; i--) {
            	Object child = children.get(i);
                int columnIndex = child instanceof TableColumnGroup ?
                        columnIndexOf((TableColumnGroup) child)
                        : (child instanceof TableColumn ?
                        table.convertColumnIndexToView(((TableColumn) child).getModelIndex())
                        : Integer.MAX_VALUE);
                // -1 marks a column that is not in the view
                if (columnIndex < groupIndex && columnIndex != -1) {
                    groupIndex = columnIndex;
                }
            }
        }

        return (groupIndex == Integer.MAX_VALUE) ? -1 : groupIndex;
    }

    /**
     * Returns the column index of the last visible column within the given {@link TableColumnGroup} or -1 if no
     * children exist.
     *
     * @param group
     *         the table column group.
     *
     * @return the column index of the last column beneath this table column group.
     */
	protected int lastColumnIndexOf(TableColumnGroup group) {
        int groupIndex = -1;
        List children = group.getChildren();

        JTable table = getTableHeader() != null ? getTableHeader().getTable() : null;

        if (table != null) {
            for (int i = children.size() - 1; i >= 0; i--) {
            	Object child = children.get(i);
                int columnIndex = child instanceof TableColumnGroup ?
                        lastColumnIndexOf((TableColumnGroup) child)
                        : (child instanceof TableColumn ?
                        table.convertColumnIndexToView(((TableColumn) child).getModelIndex())
                        : -1);
                if (columnIndex > groupIndex) {
                    groupIndex = columnIndex;
                }
            }
        }

        return groupIndex;
    }

    /**
     * Set the parent of this group. This is an internal function and should NOT be called by external clients.
     *
     * @param group
     *         the parent group to set.
     */
    protected void setParentGroup(TableColumnGroup group) {
        parentGroup = group;
    }

    /**
     * Gets the TableColumns and TableColumnGroups in this group as they appear in a table header.
     *
     * @return a list containing each TableColumn or TableColumnGroup in the group.
     */
    public List getChildren() {
        List list = new ArrayList();
        if (this.getTableHeader() != null) {
            this.cacheColumnWidths(this.getTableHeader().getTable());
        }
        for (Object obj : children) {
            if (obj instanceof TableColumn) {
                if (obj instanceof TableColumnGroup) {
                    list.add(obj);
                }
                else {
                    if (isColumnShown((TableColumn) obj)) {
                        list.add(obj);
                    }
                }
            }
            else {
                list.add(obj);
            }
        }
        return list;
    }

    /**
     * Gets the number of children in this TableColumnGroup. Hidden TableColumn objects are not counted.
     *
     * @return a count of the number of children in this TableColumnGroup.
     */
    public int getChildCount() {
        int total = children.size();
        if (this.getTableHeader() != null) {
            cacheColumnWidths(this.getTableHeader().getTable());
        }

        for (int i = 0; i < children.size(); i++) {
        	Object object = children.get(i);
            if (object instanceof TableColumn) {
                if (!(object instanceof TableColumnGroup)) {
                    if (!isColumnShown((TableColumn) object)) {
                        total--;  // subtract from total, since this is set to invisible.
                    }
                }
            }
        }

        return total;
    }

    protected boolean isColumnShown(TableColumn column) {
        if (widthCache == null) {
            return getTableHeader() == null || TableColumnChooser.isVisibleColumn(getTableHeader().getColumnModel(), column);
        }
        Integer width = widthCache.get(column.getIdentifier());
        return width != null; // when width is zero or negative, we still believe the column is shown.
    }

    /**
     * Adds a column, a column group or another object to this group.
     *
     * @param object
     *         the object.
     */
    public void add(Object object) {
        if (object == null) {
            return;
        }
        if (object instanceof TableColumnGroup) {
            ((TableColumnGroup) object).setParentGroup(this);
            children.add(object);
        }
        else {
            if (object instanceof TableColumn) {
                ((TableColumn) object).addPropertyChangeListener(this);
            }
            children.add(object);
        }

    	if (getTableHeader() instanceof NestedTableHeader) {
    		((NestedTableHeader) getTableHeader()).updateColumnGroups();
    	}
    }

    /**
     * Removes a column or a column group from this group.
     *
     * @param object
     *         the object to be removed.
     */
    public void remove(Object object) {
        if (object == null) {
            return;
        }

        if (object instanceof TableColumnGroup) {
            ((TableColumnGroup) object).setParentGroup(null);
            children.remove(object);
        }
        else {
            if (object instanceof TableColumn) {
                ((TableColumn) object).removePropertyChangeListener(this);
            }
            children.remove(object);
        }

        if (getTableHeader() instanceof NestedTableHeader) {
            ((NestedTableHeader) getTableHeader()).updateColumnGroups();
        }
	}

    /**
     * Removes all of the children from this group.
     * This is an internal method. Do not call by your program.
     */
	void removeAllChildren() {
        if (children != null) {
            for (Object obj : children) {
                if (obj instanceof TableColumnGroup) {
                    ((TableColumnGroup) obj).setParentGroup(null);
                }
                else if (obj instanceof TableColumn) {
                    ((TableColumn) obj).removePropertyChangeListener(this);
                }
            }
            children.clear();

        	if (getTableHeader() instanceof NestedTableHeader) {
        		((NestedTableHeader) getTableHeader()).updateColumnGroups();
        	}
        }
    }

    /**
     * Moves a cached width from the event's old value to its new value.
     *
     * @param evt
     *         the event.
     */
    @Override
	public void propertyChange(PropertyChangeEvent evt) {
        if (decodeString(-25712, -32420).equals(evt.getPropertyName())) {
            if (widthCache == null) {
                return;
            }
            Integer value = widthCache.get(evt.getOldValue());
            widthCache.remove(evt.getOldValue());
            widthCache.put(evt.getNewValue(), value);
        }
    }

    public String getToolTipText() {
        return toolTipText;
    }

    public void setToolTipText(String toolTipText) {
        this.toolTipText = toolTipText;
    }

    /** The encoded strings. */
	private static final String[] encodedStrings;
	
	/** The decoded strings. */
	private static final String[] decodedStrings;
	
	static {
	
		// Splits the packed text into blocks and decodes each block
		int count = 0;
		String last = "";
		int lastLen = last.length();
		String[] strings = new String[2];
		int offset = -1;
		int blockSize = '\n';
		mloop:
		while (true) {
			offset++;
			char[] chars = last.substring(offset, offset + blockSize).toCharArray();
			for (int i = 0, n = chars.length; n > 1 ? i < n : i <= 0; i++) {
				char c = chars[i];
				switch (i % 7) {
					case 0:
						c = (char) (c ^ 70);
						break;
					case 1:
						c = (char) (c ^ 68);
						break;
					case 2:
						c = (char) (c ^ 43);
						break;
					case 3:
						c = (char) (c ^ 19);
						break;
					case 4:
						c = (char) (c ^ 98);
						break;
					case 5:
						c = (char) (c ^ 34);
						break;
					default:
						c = (char) (c ^ 26);
						break;
				}
				chars[i] = c;
			}
			strings[count++] = new String(chars).intern();
			offset += blockSize;
			if (offset >= lastLen) {
				break;
			}
			blockSize = last.charAt(offset);
		}
		encodedStrings = strings;
		decodedStrings = new String[2];
	}
	
	private static String decodeString(int index, int offset) {
	
		int rtn = (index ^ 0xffff9b90) & 0xffff;
		if (decodedStrings[rtn] == null) {
			char[] chars = encodedStrings[rtn].toCharArray();
			int offset2 = chars[0] & 0xff;
			switch (offset2) {
				case 0:
					offset2 = 99;
					break;
				case 1:
					offset2 = 7;
					break;
				case 2:
					offset2 = 56;
					break;
				case 3:
					offset2 = 225;
					break;
				case 4:
					offset2 = 95;
					break;
				case 5:
					offset2 = 253;
					break;
				case 6:
					offset2 = 135;
					break;
				case 7:
					offset2 = 41;
					break;
				case 8:
					offset2 = 146;
					break;
				case 9:
					offset2 = 10;
					break;
				case 10:
					offset2 = 147;
					break;
				case 11:
					offset2 = 143;
					break;
				case 12:
					offset2 = 249;
					break;
				case 13:
					offset2 = 213;
					break;
				case 14:
					offset2 = 54;
					break;
				case 15:
					offset2 = 185;
					break;
				case 16:
					offset2 = 232;
					break;
				case 17:
					offset2 = 3;
					break;
				case 18:
					offset2 = 126;
					break;
				case 19:
					offset2 = 113;
					break;
				case 20:
					offset2 = 15;
					break;
				case 21:
					offset2 = 155;
					break;
				case 22:
					offset2 = 90;
					break;
				case 23:
					offset2 = 103;
					break;
				case 24:
					offset2 = 35;
					break;
				case 25:
					offset2 = 26;
					break;
				case 26:
					offset2 = 37;
					break;
				case 27:
					offset2 = 68;
					break;
				case 28:
					offset2 = 75;
					break;
				case 29:
					offset2 = 48;
					break;
				case 30:
					offset2 = 207;
					break;
				case 31:
					offset2 = 64;
					break;
				case 32:
					offset2 = 45;
					break;
				case 33:
					offset2 = 127;
					break;
				case 34:
					offset2 = 194;
					break;
				case 35:
					offset2 = 85;
					break;
				case 36:
					offset2 = 176;
					break;
				case 37:
					offset2 = 74;
					break;
				case 38:
					offset2 = 245;
					break;
				case 39:
					offset2 = 138;
					break;
				case 40:
					offset2 = 62;
					break;
				case 41:
					offset2 = 159;
					break;
				case 42:
					offset2 = 189;
					break;
				case 43:
					offset2 = 195;
					break;
				case 44:
					offset2 = 106;
					break;
				case 45:
					offset2 = 16;
					break;
				case 46:
					offset2 = 53;
					break;
				case 47:
					offset2 = 212;
					break;
				case 48:
					offset2 = 202;
					break;
				case 49:
					offset2 = 2;
					break;
				case 50:
					offset2 = 9;
					break;
				case 51:
					offset2 = 190;
					break;
				case 52:
					offset2 = 211;
					break;
				case 53:
					offset2 = 47;
					break;
				case 54:
					offset2 = 59;
					break;
				case 55:
					offset2 = 192;
					break;
				case 56:
					offset2 = 162;
					break;
				case 57:
					offset2 = 97;
					break;
				case 58:
					offset2 = 214;
					break;
				case 59:
					offset2 = 1;
					break;
				case 60:
					offset2 = 179;
					break;
				case 61:
					offset2 = 177;
					break;
				case 62:
					offset2 = 121;
					break;
				case 63:
					offset2 = 91;
					break;
				case 64:
					offset2 = 184;
					break;
				case 65:
					offset2 = 98;
					break;
				case 66:
					offset2 = 76;
					break;
				case 67:
					offset2 = 219;
					break;
				case 68:
					offset2 = 50;
					break;
				case 69:
					offset2 = 71;
					break;
				case 70:
					offset2 = 51;
					break;
				case 71:
					offset2 = 193;
					break;
				case 72:
					offset2 = 238;
					break;
				case 73:
					offset2 = 165;
					break;
				case 74:
					offset2 = 171;
					break;
				case 75:
					offset2 = 215;
					break;
				case 76:
					offset2 = 11;
					break;
				case 77:
					offset2 = 191;
					break;
				case 78:
					offset2 = 152;
					break;
				case 79:
					offset2 = 206;
					break;
				case 80:
					offset2 = 73;
					break;
				case 81:
					offset2 = 218;
					break;
				case 82:
					offset2 = 20;
					break;
				case 83:
					offset2 = 119;
					break;
				case 84:
					offset2 = 40;
					break;
				case 85:
					offset2 = 161;
					break;
				case 86:
					offset2 = 118;
					break;
				case 87:
					offset2 = 182;
					break;
				case 88:
					offset2 = 13;
					break;
				case 89:
					offset2 = 6;
					break;
				case 90:
					offset2 = 224;
					break;
				case 91:
					offset2 = 172;
					break;
				case 92:
					offset2 = 156;
					break;
				case 93:
					offset2 = 236;
					break;
				case 94:
					offset2 = 240;
					break;
				case 95:
					offset2 = 116;
					break;
				case 96:
					offset2 = 166;
					break;
				case 97:
					offset2 = 84;
					break;
				case 98:
					offset2 = 49;
					break;
				case 99:
					offset2 = 246;
					break;
				case 100:
					offset2 = 67;
					break;
				case 101:
					offset2 = 30;
					break;
				case 102:
					offset2 = 61;
					break;
				case 103:
					offset2 = 149;
					break;
				case 104:
					offset2 = 183;
					break;
				case 105:
					offset2 = 81;
					break;
				case 106:
					offset2 = 124;
					break;
				case 107:
					offset2 = 130;
					break;
				case 108:
					offset2 = 148;
					break;
				case 109:
					offset2 = 140;
					break;
				case 110:
					offset2 = 160;
					break;
				case 111:
					offset2 = 132;
					break;
				case 112:
					offset2 = 158;
					break;
				case 113:
					offset2 = 122;
					break;
				case 114:
					offset2 = 123;
					break;
				case 115:
					offset2 = 24;
					break;
				case 116:
					offset2 = 89;
					break;
				case 117:
					offset2 = 17;
					break;
				case 118:
					offset2 = 33;
					break;
				case 119:
					offset2 = 28;
					break;
				case 120:
					offset2 = 229;
					break;
				case 121:
					offset2 = 19;
					break;
				case 122:
					offset2 = 231;
					break;
				case 123:
					offset2 = 14;
					break;
				case 124:
					offset2 = 209;
					break;
				case 125:
					offset2 = 44;
					break;
				case 126:
					offset2 = 131;
					break;
				case 127:
					offset2 = 88;
					break;
				case 128:
					offset2 = 227;
					break;
				case 129:
					offset2 = 115;
					break;
				case 130:
					offset2 = 22;
					break;
				case 131:
					offset2 = 107;
					break;
				case 132:
					offset2 = 216;
					break;
				case 133:
					offset2 = 180;
					break;
				case 134:
					offset2 = 129;
					break;
				case 135:
					offset2 = 0;
					break;
				case 136:
					offset2 = 230;
					break;
				case 137:
					offset2 = 241;
					break;
				case 138:
					offset2 = 4;
					break;
				case 139:
					offset2 = 167;
					break;
				case 140:
					offset2 = 187;
					break;
				case 141:
					offset2 = 233;
					break;
				case 142:
					offset2 = 145;
					break;
				case 143:
					offset2 = 46;
					break;
				case 144:
					offset2 = 70;
					break;
				case 145:
					offset2 = 175;
					break;
				case 146:
					offset2 = 79;
					break;
				case 147:
					offset2 = 58;
					break;
				case 148:
					offset2 = 102;
					break;
				case 149:
					offset2 = 78;
					break;
				case 150:
					offset2 = 82;
					break;
				case 151:
					offset2 = 235;
					break;
				case 152:
					offset2 = 220;
					break;
				case 153:
					offset2 = 36;
					break;
				case 154:
					offset2 = 222;
					break;
				case 155:
					offset2 = 164;
					break;
				case 156:
					offset2 = 94;
					break;
				case 157:
					offset2 = 43;
					break;
				case 158:
					offset2 = 34;
					break;
				case 159:
					offset2 = 197;
					break;
				case 160:
					offset2 = 60;
					break;
				case 161:
					offset2 = 5;
					break;
				case 162:
					offset2 = 248;
					break;
				case 163:
					offset2 = 178;
					break;
				case 164:
					offset2 = 239;
					break;
				case 165:
					offset2 = 96;
					break;
				case 166:
					offset2 = 217;
					break;
				case 167:
					offset2 = 25;
					break;
				case 168:
					offset2 = 23;
					break;
				case 169:
					offset2 = 223;
					break;
				case 170:
					offset2 = 142;
					break;
				case 171:
					offset2 = 83;
					break;
				case 172:
					offset2 = 111;
					break;
				case 173:
					offset2 = 139;
					break;
				case 174:
					offset2 = 186;
					break;
				case 175:
					offset2 = 120;
					break;
				case 176:
					offset2 = 242;
					break;
				case 177:
					offset2 = 57;
					break;
				case 178:
					offset2 = 201;
					break;
				case 179:
					offset2 = 151;
					break;
				case 180:
					offset2 = 137;
					break;
				case 181:
					offset2 = 226;
					break;
				case 182:
					offset2 = 125;
					break;
				case 183:
					offset2 = 153;
					break;
				case 184:
					offset2 = 169;
					break;
				case 185:
					offset2 = 251;
					break;
				case 186:
					offset2 = 205;
					break;
				case 187:
					offset2 = 250;
					break;
				case 188:
					offset2 = 32;
					break;
				case 189:
					offset2 = 100;
					break;
				case 190:
					offset2 = 104;
					break;
				case 191:
					offset2 = 198;
					break;
				case 192:
					offset2 = 252;
					break;
				case 193:
					offset2 = 200;
					break;
				case 194:
					offset2 = 170;
					break;
				case 195:
					offset2 = 18;
					break;
				case 196:
					offset2 = 39;
					break;
				case 197:
					offset2 = 87;
					break;
				case 198:
					offset2 = 52;
					break;
				case 199:
					offset2 = 199;
					break;
				case 200:
					offset2 = 136;
					break;
				case 201:
					offset2 = 243;
					break;
				case 202:
					offset2 = 55;
					break;
				case 203:
					offset2 = 66;
					break;
				case 204:
					offset2 = 65;
					break;
				case 205:
					offset2 = 144;
					break;
				case 206:
					offset2 = 154;
					break;
				case 207:
					offset2 = 196;
					break;
				case 208:
					offset2 = 80;
					break;
				case 209:
					offset2 = 21;
					break;
				case 210:
					offset2 = 221;
					break;
				case 211:
					offset2 = 101;
					break;
				case 212:
					offset2 = 163;
					break;
				case 213:
					offset2 = 174;
					break;
				case 214:
					offset2 = 210;
					break;
				case 215:
					offset2 = 188;
					break;
				case 216:
					offset2 = 128;
					break;
				case 217:
					offset2 = 38;
					break;
				case 218:
					offset2 = 150;
					break;
				case 219:
					offset2 = 117;
					break;
				case 220:
					offset2 = 254;
					break;
				case 221:
					offset2 = 105;
					break;
				case 222:
					offset2 = 141;
					break;
				case 223:
					offset2 = 86;
					break;
				case 224:
					offset2 = 92;
					break;
				case 225:
					offset2 = 133;
					break;
				case 226:
					offset2 = 63;
					break;
				case 227:
					offset2 = 108;
					break;
				case 228:
					offset2 = 255;
					break;
				case 229:
					offset2 = 168;
					break;
				case 230:
					offset2 = 112;
					break;
				case 231:
					offset2 = 204;
					break;
				case 232:
					offset2 = 12;
					break;
				case 233:
					offset2 = 29;
					break;
				case 234:
					offset2 = 244;
					break;
				case 235:
					offset2 = 203;
					break;
				case 236:
					offset2 = 173;
					break;
				case 237:
					offset2 = 8;
					break;
				case 238:
					offset2 = 114;
					break;
				case 239:
					offset2 = 93;
					break;
				case 240:
					offset2 = 228;
					break;
				case 241:
					offset2 = 31;
					break;
				case 242:
					offset2 = 134;
					break;
				case 243:
					offset2 = 247;
					break;
				case 244:
					offset2 = 77;
					break;
				case 245:
					offset2 = 208;
					break;
				case 246:
					offset2 = 72;
					break;
				case 247:
					offset2 = 181;
					break;
				case 248:
					offset2 = 109;
					break;
				case 249:
					offset2 = 157;
					break;
				case 250:
					offset2 = 27;
					break;
				case 251:
					offset2 = 110;
					break;
				case 252:
					offset2 = 237;
					break;
				case 253:
					offset2 = 42;
					break;
				case 254:
					offset2 = 69;
					break;
				default:
					offset2 = 234;
					break;
			}
			int offset3 = offset2;
			offset2 = (offset & 0xff) - offset3;
			if (offset2 < 0) {
				offset2 += 256;
			}
			int offset1 = (((offset & 0xffff) >>> 8) - offset3);
			if (offset1 < 0) {
				offset1 += 256;
			}
			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ offset2);
					offset2 = (offset2 << 5 | offset2 >>> 3) ^ chars[i];
					offset2 &= 0xff;
				}
				else {
					chars[i] = (char) (chars[i] ^ offset1);
					offset1 = (offset1 << 5 | offset1 >>> 3) ^ chars[i];
					offset1 &= 0xff;
				}
			}
			decodedStrings[rtn] = new String(chars).intern();
		}
		return decodedStrings[rtn];
	}
}
