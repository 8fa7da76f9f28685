/*
 * Represents one group node whose key is an ordered list of FilterEntry records, each tying a
 * source column to the value, optionally produced by a Grouper, that rows must share to belong to
 * the group. putEntry builds the key, matches tests a row of a TableModel against it, and
 * matchesAll and compareTo relate keys by prefix and by value order. The column accessors turn a
 * display column into an entry index using the GroupingTableModel reached through getFilterModel.
 * A separate edit value, reset to NO_VALUE, is pushed down to Refreshable children by commitEdit
 * and setEditedValue. Most methods branch on DebugFlags.flag, and the comments describe the path
 * taken when it is false.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.TableModel;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ConverterRegistry;
import com.jidesoft.filter.ObjectComparator;
import com.jidesoft.grouper.Grouper;
import com.jidesoft.grouper.GrouperRegistry;

public class CellEditorClass extends AbstractExpandableNode implements Refreshable, GroupKey, ExtendedDataModel, Comparable {
    /**
     * Key entries in insertion order; putEntry keeps at most one entry per column, and positions
     * in this list are what getRow, getEntryColumn and the column mapping methods address.
     */
    private List entries;
    /**
     * Pending edit value, where NO_VALUE means nothing is being edited; isEditable compares
     * against it by reference.
     */
    private Object value = NO_VALUE;

    public CellEditorClass() {
        entries = new ArrayList();
    }

    /**
     * Passes a null Grouper, so an existing entry for column i also loses its converter.
     */
    public void putValue(int i, Object object) {
        putEntry(i, object, null);
    }

    /**
     * Updates the first entry whose column equals i, replacing both value and converter, and
     * returns. A new entry is appended only when no entry has that column, so the first call for a
     * column fixes its position in the key.
     */
    public void putEntry(int i, Object object, Grouper converter) {
        boolean b = DebugFlags.flag;
        for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
            FilterEntry filterEntry = (FilterEntry) iterator.next();
            if (!b) {
                if (filterEntry.column != i) {
                    continue;
                }
                filterEntry.converter = converter;
            }
            filterEntry.value = object;
            return;
        }
        FilterEntry filterEntry = new FilterEntry(i, object, converter);
        entries.add(filterEntry);
    }

    /**
     * Returns the Grouper's ConverterContext for the entry shown in display column i. It defers to
     * the superclass when the model is not a GroupingTableModel, the group column is hidden, i is
     * the group column itself, i maps outside the entries, or the entry has no Grouper. With the
     * group column shown and grouping columns present, column i maps to entry i - 1, so column 2
     * reads entry 1. Any exception from the lookup is swallowed and also defers.
     */
    @Override
    public ConverterContext getRendererAt(int i) {
        boolean b = DebugFlags.flag;
        TreeNodeTableModel treeModel = getFilterModel();
        boolean b2 = treeModel instanceof GroupingTableModel;
        if (!b) {
            if (!b2) {
                return super.getRendererAt(i);
            }
            b2 = ((GroupingTableModel) treeModel).isShowingGroupColumn();
        }
        boolean hasGroupingColumns = ((GroupingTableModel) treeModel).hasGroupingColumns();
        int index = b2 ? 1 : 0;
        if (!b) {
            if (!b2) {
                return super.getRendererAt(i);
            }
            if (hasGroupingColumns && i == 0) {
                return super.getRendererAt(i);
            }
            index = i;
        }
        // the group column comes before the entry columns
        int entryIndex = index - (hasGroupingColumns ? 1 : 0);
        if (!b) {
            // Only a negative i can reach here negative, because i == 0 with grouping columns
            // already returned.
            if (entryIndex < 0) {
                return super.getRendererAt(i);
            }
        }
        if (entryIndex < getRowCount()) {
            try {
                FilterEntry filterEntry = (FilterEntry) entries.get(entryIndex);
                Grouper converter = filterEntry.converter;
                if (b) {
                    return converter.getOptions();
                }
                if (converter != null) {
                    return converter.getOptions();
                }
            } catch (Exception ignore) {
            }
        }
        return super.getRendererAt(i);
    }

    /**
     * Mirrors getRendererAt with the same column mapping and fallbacks, but returns the class the
     * entry's Grouper produces through getType.
     */
    @Override
    public Class getValueClassAt(int i) {
        boolean b = DebugFlags.flag;
        TreeNodeTableModel treeModel = getFilterModel();
        boolean b2 = treeModel instanceof GroupingTableModel;
        if (!b) {
            if (!b2) {
                return super.getValueClassAt(i);
            }
            b2 = ((GroupingTableModel) treeModel).isShowingGroupColumn();
        }
        boolean hasGroupingColumns = ((GroupingTableModel) treeModel).hasGroupingColumns();
        int index = b2 ? 1 : 0;
        if (!b) {
            if (!b2) {
                return super.getValueClassAt(i);
            }
            if (hasGroupingColumns && i == 0) {
                return super.getValueClassAt(i);
            }
            index = i;
        }
        // the group column comes before the entry columns
        int entryIndex = index - (hasGroupingColumns ? 1 : 0);
        if (!b) {
            if (entryIndex < 0) {
                return super.getValueClassAt(i);
            }
        }
        if (entryIndex < getRowCount()) {
            try {
                FilterEntry filterEntry = (FilterEntry) entries.get(entryIndex);
                Grouper converter = filterEntry.converter;
                if (b) {
                    return converter.getType();
                }
                if (converter != null) {
                    return converter.getType();
                }
            } catch (Exception ignore) {
            }
        }
        return super.getValueClassAt(i);
    }

    /**
     * Gets the value of the entry at the given index, or null if there is none.
     */
    public Object getRow(int i) {
        // Out-of-range indexes, including negatives, throw inside entries.get and become null
        // here. Callers therefore cannot tell a missing entry from a stored null.
        try {
            return ((FilterEntry) entries.get(i)).value;
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Gets the column of the entry at the given index, or -1 if there is none.
     */
    public int getEntryColumn(int i) {
        try {
            return ((FilterEntry) entries.get(i)).column;
        } catch (Exception ignore) {
        }
        return -1;
    }

    /**
     * Gets the number of entries.
     */
    public int getRowCount() {
        // Counts key entries, not table rows; the rest of the class uses this as the key length.
        List list = entries;
        if (!DebugFlags.flag) {
            if (list == null) {
                return 0;
            }
            list = entries;
        }
        return list.size();
    }

    /**
     * Tests row i of tableModel against each entry with null-safe equality. An entry with a
     * Grouper compares its value to the Grouper's group() of the cell at (i, column), otherwise to
     * the raw cell. The first mismatch returns false, and an empty key matches every row. Example:
     * entries (col 0, East) and (col 2, 10 with a Grouper) accept row i only if getValueAt(i, 0)
     * equals East and the Grouper maps getValueAt(i, 2) to a value equal to 10.
     */
    public boolean matches(javax.swing.table.TableModel tableModel, int i) {
        boolean b = DebugFlags.flag;
        if (!b) {
            if (entries == null) {
                return true;
            }
        }
        for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
            FilterEntry filterEntry = (FilterEntry) iterator.next();
            Object expected = filterEntry.converter;
            if (!b) {
                if (filterEntry.converter != null) {
                    if (!valuesEqual(filterEntry.value, filterEntry.converter.group(tableModel.getValueAt(i, filterEntry.column)))) {
                        return false;
                    }
                    continue;
                }
                expected = filterEntry.value;
            }
            boolean equal = valuesEqual(expected, tableModel.getValueAt(i, filterEntry.column));
            if (b) {
                return equal;
            }
            if (!equal) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null without touching groupKey when this key has one entry or none. Otherwise
     * groupKey must be a CellEditorClass, or the cast fails. Example: entries a, b, c put a and b
     * into groupKey through putEntry with their columns and Groupers, overwriting any entries
     * there for the same columns.
     */
    public GroupKey copyEntriesTo(GroupKey groupKey) {
        boolean b = DebugFlags.flag;
        int i = getRowCount();
        if (!b) {
            if (i <= 1) {
                return null;
            }
            i = 0;
        }
        // every entry but the last one is copied
        for (; i < entries.size() - 1; i++) {
            FilterEntry filterEntry = (FilterEntry) entries.get(i);
            if (b) {
                return (CellEditorClass) groupKey;
            }
            ((CellEditorClass) groupKey).putEntry(filterEntry.column, filterEntry.value, filterEntry.converter);
        }
        return groupKey;
    }

    /**
     * True when this key's values are a prefix of groupKey's, compared position by position
     * through getRow; columns and Groupers are not compared. An empty key matches anything, and a
     * key longer than groupKey fails. Example: [East] against [East, 10] is true, while [East, 10]
     * against [East] is false.
     */
    public boolean matchesAll(GroupKey groupKey) {
        boolean b = DebugFlags.flag;
        int i = 0;
        while (i < entries.size()) {
            FilterEntry filterEntry = (FilterEntry) entries.get(i);
            if (b) {
                return false;
            }
            if (i >= groupKey.getRowCount()) {
                return false;
            }
            if (!valuesEqual(groupKey.getRow(i), filterEntry.value)) {
                return false;
            }
            i++;
        }
        return true;
    }

    /**
     * Two nulls are equal and a single null is not; otherwise o.equals(o2) decides.
     */
    private static synchronized boolean valuesEqual(Object o, Object o2) {
        boolean b = DebugFlags.flag;
        if (!b) {
            if (o == null) {
                return o2 == null;
            }
            if (o2 == null) {
                return false;
            }
        }
        return o.equals(o2);
    }


    /**
     * Gives null outside a GroupingTableModel and the node itself when the group column is hidden.
     * Column 0 gives getGroupColumnValue() when grouping columns exist. Any other column gives the
     * entry value at i - 1, or at i without grouping columns, and null past the entries. Example:
     * with the group column shown and grouping columns present, i = 3 returns getRow(2).
     */
    public Object getValueAt(int i) {
        boolean b = DebugFlags.flag;
        TreeNodeTableModel treeModel = getFilterModel();
        boolean b2 = treeModel instanceof GroupingTableModel;
        if (!b) {
            if (!b2) {
                return null;
            }
            b2 = ((GroupingTableModel) treeModel).isShowingGroupColumn();
        }
        boolean hasGroupingColumns = ((GroupingTableModel) treeModel).hasGroupingColumns();
        int index = b2 ? 1 : 0;
        if (!b) {
            if (!b2) {
                return this;
            }
            if (hasGroupingColumns && i == 0) {
                return getGroupColumnValue();
            }
            index = i;
        }
        int entryIndex = index - (hasGroupingColumns ? 1 : 0);
        if (b || entryIndex >= 0) {
            if (entryIndex < getRowCount()) {
                return getRow(entryIndex);
            }
        }
        if (!b) {
            return null;
        }
        return this;
    }

    /**
     * When super.addItem reports a change, the node tells its parent through containsItem(this).
     * This is skipped while adjusting or when there is no parent.
     */
    @Override
    public boolean addItem(Object newItem) {
        boolean b = DebugFlags.flag;
        Observer observer = getParentNode();

        boolean b2 = super.addItem(newItem);

        if (!b) {
            if (b2) {
                if (!isAdjusting()) {
                    Observer observer2 = observer;
                    if (!b) {
                        if (observer2 != null) {
                            observer.containsItem(this);
                        }
                    } else {
                        observer.containsItem(this);
                    }
                }
            }
        }
        return b2;
    }

    /**
     * Walks up the parents: a TreeRowModel parent supplies getTableModel(), an ExtendedDataModel
     * parent is asked recursively, and any other parent, or none, yields null. The column methods
     * treat null as a non-grouping model.
     */
    @Override
    public TreeNodeTableModel getFilterModel() {
        boolean b = DebugFlags.flag;
        Observer parent = getParentNode();
        boolean b2 = parent instanceof TreeRowModel;
        if (!b) {
            if (b2) {
                return ((TreeRowModel) parent).getTableModel();
            }
            b2 = parent instanceof ExtendedDataModel;
        }
        if (!b2) {
            return null;
        }
        return ((ExtendedDataModel) parent).getFilterModel();
    }

    /**
     * A key sorts before any key that is a prefix of it; otherwise keys are ordered by the first
     * differing value through ObjectComparator, and anything that is not a CellEditorClass
     * compares as 0. Example: [East, 10] against [East] gives -1, [East] against [East, 10] gives
     * 1, and [East] against [West] gives ObjectComparator.compare(East, West).
     */
    public int compareTo(Object o) {
        boolean b = DebugFlags.flag;
        int b2 = o instanceof CellEditorClass ? 1 : 0;
        if (!b) {
            if (b2 != 0) {
                CellEditorClass geEditorClass = (CellEditorClass) o;
                if (geEditorClass.matchesAll(this)) {
                    return -1;
                }
                if (matchesAll(geEditorClass)) {
                    return 1;
                }
                // The shorter key contributes nulls beyond its end, because getRow returns null
                // there.
                int count = Math.max(getRowCount(), geEditorClass.getRowCount());
                for (int i = 0; i < count; i++) {
                    Object obj1 = i >= getRowCount() ? null : getRow(i);
                    Object obj2 = i > geEditorClass.getRowCount() ? null : geEditorClass.getRow(i);
                    int b3 = ObjectComparator.compare(obj1, obj2);
                    if (b3 != 0) {
                        return b3;
                    }
                }
            }
            b2 = 0;
        }
        return b2;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * True once setValue stored anything other than the NO_VALUE sentinel, including null.
     */
    public boolean isEditable() {
        return value != NO_VALUE;
    }

    /**
     * Resets the edit value to NO_VALUE, then repeats commitEdit on each Refreshable child so the
     * whole subtree leaves edit mode; other children are skipped.
     */
    public void commitEdit() {
        boolean b = DebugFlags.flag;
        value = NO_VALUE;
        if (!b) {
            if (!hasChildren()) {
                return;
            }
        }
        List list = getChildren();
        if (!b) {
            if (list == null) {
                return;
            }
            list = getChildren();
        }
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            Object o2 = iterator.next();
            if (!b) {
                if (o2 instanceof Refreshable) {
                    ((Refreshable) o2).commitEdit();
                }
            } else {
                ((Refreshable) o2).commitEdit();
            }
            if (b) {
                break;
            }
        }
    }

    /**
     * Acts only when object is the same reference as the pending value. It then resets the value
     * to NO_VALUE and forwards object to each Refreshable child. A different object, even an equal
     * one, returns at once and leaves the children untouched.
     */
    public void setEditedValue(Object object) {
        boolean b = DebugFlags.flag;
        if (!b) {
            if (value != object) {
                return;
            }
            value = NO_VALUE;
        }
        if (!b) {
            if (!hasChildren()) {
                return;
            }
        }
        List list = getChildren();
        if (!b) {
            if (list == null) {
                return;
            }
            list = getChildren();
        }
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            Object o2 = iterator.next();
            if (!b) {
                if (o2 instanceof Refreshable) {
                    ((Refreshable) o2).setEditedValue(object);
                }
            } else {
                ((Refreshable) o2).setEditedValue(object);
            }
            if (b) {
                break;
            }
        }
    }

    /**
     * Builds a label from the entries as column name, colon and the value converted by
     * ConverterRegistry. When entries exist, getFilterModel must be a GroupingTableModel. Each
     * entry adds a leading space, but with grouping disabled only the last entry writes its name
     * and value. Example: Region=East and Size=10 give " Region: East Size: 10" when grouping is
     * enabled and "  Size: 10" when it is disabled.
     */
    @Override
    public String toString() {
        boolean b = DebugFlags.flag;
        StringBuffer stringBuffer = new StringBuffer();
        GroupingTableModel groupingTableModel = (GroupingTableModel) getFilterModel();
        for (int i = 0; i < getRowCount(); i++) {
            stringBuffer.append(" ");
            if (b) {
                return stringBuffer.toString();
            }
            boolean b2 = groupingTableModel.isGroupingEnabled();
            if (b || !b2) {
                if (b) {
                    continue;
                }
                if (i != getRowCount() - 1) {
                    continue;
                }
            }
            int entryColumn = getEntryColumn(i);

            javax.swing.table.TableModel model = groupingTableModel.getModel();
            stringBuffer.append(model.getColumnName(entryColumn));
            stringBuffer.append(": ");

            Grouper converter = null;
            // A ColumnMetaProvider model supplies the column's group setting, which is used to
            // look up a Grouper for the column class; otherwise converter stays null.
            if (b || model instanceof ColumnMetaProvider) {
                converter = GrouperRegistry.lookup(model.getColumnClass(entryColumn), ((ColumnMetaProvider) model).getGroupAt(entryColumn));
            }
            // The type and ConverterContext come from the Grouper or, without one, from the
            // model's cell class and attributes at row 0. Any failure falls back to converting
            // with the column class and no context.
            if ((b) || (model instanceof TypedTableModel)) {
                try {
                    Object row = getRow(i);
                    Class type;
                    if (b) {
                        type = converter.getType();
                    } else {
                        if (converter == null) {
                            type = ((TypedTableModel) model).getCellClass(0, entryColumn);
                        } else {
                            type = converter.getType();
                        }
                    }
                    ConverterContext cellAttributes;
                    if (b) {
                        cellAttributes = converter.getOptions();
                    } else {
                        if (converter == null) {
                            cellAttributes = ((TypedTableModel) model).getCellAttributes(0, entryColumn);
                        } else {
                            cellAttributes = converter.getOptions();
                        }
                    }
                    stringBuffer.append(ConverterRegistry.convertToString(row, type, cellAttributes));
                    continue;
                } catch (Exception e) {
                    stringBuffer.append(ConverterRegistry.convertToString(getRow(i), model.getColumnClass(entryColumn), null));
                    if (!b) {
                        continue;
                    }
                }
            }
            Object row = getRow(i);
            Class cl;
            if (b) {
                cl = converter.getType();
            } else {
                if (converter == null) {
                    cl = model.getColumnClass(entryColumn);
                } else {
                    cl = converter.getType();
                }
            }
            ConverterContext options;
            if (b) {
                options = converter.getOptions();
            } else {
                if (converter == null) {
                    options = null;
                } else {
                    options = converter.getOptions();
                }
            }
            stringBuffer.append(ConverterRegistry.convertToString(row, cl, options));
        }
        return stringBuffer.toString();
    }

}
