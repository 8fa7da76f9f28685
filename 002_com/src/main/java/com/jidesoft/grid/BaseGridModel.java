/*
 * Keeps a node's children in the list returned by getSelectedItems, creating that list on first
 * insert, and tracks expanded, visible and attached flags. Children are added through setItemAt or
 * convert and removed through containsItem. When the node is unattached and a model can be
 * reached, both also forward the change through insertItem or removeItem, which pass it up the
 * parent chain. getSelectedIndex and countBefore count the rows a node spans, skipping filterable
 * GridColumn2 children and rows the TreeNodeTableModel excludes. That model is found by walking
 * getParent() up to the first TreeRowModel.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base implementation of an {@link Observer} node that keeps its children in a list.
 */
public abstract class BaseGridModel extends AbstractTreeNode implements Observer {
    /**
     * Read by isMultiSelectable and getSelectedIndex. While it is false the node spans one row,
     * and insertItem, addItem and removeItem detach the node from its parent instead of
     * forwarding.
     */
    protected boolean expanded;
    /**
     * Starts true and is what isSelectionEmpty returns.
     */
    protected boolean visible = true;
    /**
     * While this is false and a model is reachable, setItemAt and containsItem also push their
     * list change through insertItem or removeItem.
     */
    private boolean attached = false;

    public BaseGridModel() {
        expanded = false;
    }

    public boolean isMultiSelectable() {
        return expanded;
    }

    /**
     * Only a real change fires the "expanded" property change. Turning it on first calls
     * commitEdit when this node is Refreshable, so any pending value is committed before listeners
     * are told.
     */
    public void setMultiSelectable(boolean newValue) {
        boolean oldValue = expanded;
        if (oldValue != newValue) {
            expanded = newValue;
            if (expanded) {
                if (this instanceof Refreshable) {
                    ((Refreshable) this).commitEdit();
                }
            }
            firePropertyChange("expanded", oldValue, newValue);
        }
    }

    public boolean isSelectionEmpty() {
        return visible;
    }

    /**
     * True only when the child list exists and holds at least one item.
     */
    public boolean isAllSelected() {
        List list = getSelectedItems();
        if (list == null) return false;
        return (list.size() > 0);
    }

    /**
     * Counts the rows this node spans: 1 for itself, plus, when expanded with children, each child
     * that is neither filtered nor excluded, with Observer children adding their own recursive
     * count. Example: expanded with three plain children, one of them excluded, gives 1 + 2 = 3;
     * collapsed always gives 1.
     */
    public int getSelectedIndex() {
        int count = 1;
        if (isMultiSelectable()) {
            boolean isAllSelected = isAllSelected();
            if (isAllSelected) {
                int index = 0;
                int selectedCount = getSelectedCount();
                // Resolved once before the loop, starting from this node itself. Without a
                // TreeRowModel in the chain, no child is treated as excluded.
                TreeNodeTableModel filterModel = getModelOf(this);
                while (index < selectedCount) {
                    Object item = getItemAt(index);
                    // filterable columns and excluded rows are not counted
                    if (!((item instanceof GridColumn2) && ((GridColumn2) item).isFilterable())
                            && (filterModel == null || !filterModel.isRowExcluded((GridRow) item))) {
                        if (item instanceof Observer) {
                            count += ((Observer) item).getSelectedIndex();
                        } else {
                            count++;
                        }
                    }
                    index++;
                }
            }
        }
        return count;
    }

    /**
     * True as soon as any child is not a filterable GridColumn2; neither the expanded flag nor
     * model exclusion is consulted.
     */
    public boolean hasExpandedChildren() {
        boolean isAllSelected = isAllSelected();
        if (isAllSelected) {
            int selectedCount = getSelectedCount();
            for (int i = 0; i < selectedCount; i++) {
                Object item = getItemAt(i);
                if ((item instanceof GridColumn2) && ((GridColumn2) item).isFilterable())
                    continue;
                return true;
            }
        }

        return false;
    }

    public int getSelectedCount() {
        List list = getSelectedItems();
        if (list == null) return 0;
        return list.size();
    }

    /**
     * Counts leaves. An Observer child that has children adds its own getSize. A Refreshable child
     * counts 1 only while it has no pending value or that value is null. Any other child,
     * including an Observer with no children, counts 1.
     */
    public int getSize() {
        List list = getSelectedItems();
        if (list == null) return 0;
        int count = 0;
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Object item = it.next();
            if (item instanceof Observer && ((Observer) item).isAllSelected()) {
                count += ((Observer) item).getSize();
            } else if (item instanceof Refreshable) {
                Refreshable refreshable = ((Refreshable) item);
                Object value = null;
                if (refreshable.isEditable()) {
                    value = refreshable.getValue();
                }
                if (value == null) {
                    count++;
                }
            } else {
                count++;
            }
        }
        return count;
    }

    /**
     * Appends, since index getSelectedCount() is one past the last child.
     */
    public Object convert(Object value) {
        return setItemAt(getSelectedCount(), value);
    }

    /**
     * A negative index appends, and an index above the list size makes List.add throw
     * IndexOutOfBoundsException. The value passed in is returned.
     */
    public Object setItemAt(int index, Object value) {
        List list = getSelectedItems();
        if (list == null) {
            // The new list is handed back through setSelectedItems so later reads see the same
            // list.
            list = new ArrayList();
            setSelectedItems(list);
        }
        if (index >= 0) {
            list.add(index, value);
        } else {
            list.add(value);
        }
        if (value instanceof ListOwnerAware)
            ((ListOwnerAware) value).setParent(this);
        // Only an unattached node with a reachable model forwards the insertion, at the row offset
        // countBefore computes for value.
        if (!isAttached() && getModel() != null) {
            int count = countBefore(this, value);
            insertItem(value, count);
        }

        return value;
    }

    /**
     * Computes the position of child from the rows already shown by the model, or -1 if that is not possible.
     */
    private int findInsertIndex(Observer parent, Object child) {
        TreeNodeTableModel filterModel = getModelOf(this);
        if (parent instanceof GridRow && filterModel != null) {
            int row = filterModel.indexOfRow((GridRow) parent);
            // A parent the model does not show is usable only if it is the model root; otherwise
            // -1 sends the caller to manual counting.
            if (row < 0 && parent != filterModel.getRoot()) {
                return -1;
            }
            // Walks back from the sibling just before child to the nearest one the model shows.
            // Any sibling that is not a GridRow makes the position unavailable.
            int index = parent.indexOf(child) - 1;
            for (int i = index; i >= 0; i--) {
                Object item = parent.getItemAt(i);
                if (!(item instanceof GridRow)) {
                    return -1;
                }
                int rowIndex = filterModel.indexOfRow((GridRow) item);
                if (rowIndex < 0) { // this item is hidden
                    continue;
                }
                rowIndex += GridUtils.findColumn(filterModel, (GridRow) item);
                // Under a hidden root the result is the sibling's row plus one; otherwise it is
                // relative to the parent's row. Example: parent at row 4, sibling at row 6,
                // findColumn 2 gives 6 + 2 - 4 = 4.
                return row < 0 ? rowIndex + 1 : rowIndex - row;
            }
            // No earlier sibling is shown, so child sits at offset 0.
            return 0;
        }
        return -1;
    }

    /**
     * Counts the items before child.
     */
    private int countBefore(Observer parent, Object child) {
        // The model-based position wins; the count below runs only when findInsertIndex returns
        // -1.
        int countBefore = findInsertIndex(parent, child);
        if (countBefore >= 0) {
            return countBefore;
        }
        countBefore = 0;
        TreeNodeTableModel filterModel = getModelOf(this);
        for (int i = 0, size = parent.getSelectedCount(); i < size; i++) {
            Object item = parent.getItemAt(i);
            if (item == child) { // this child is found, so stop
                return countBefore;
            } else if ((item instanceof GridColumn2) && ((GridColumn2) item).isFilterable()) {
                continue;
            } else if (filterModel == null || !filterModel.isRowExcluded((GridRow) item)) {
                if (!(item instanceof Observer)) {
                    countBefore++;
                } else {
                    countBefore += ((Observer) item).getSelectedIndex();
                }
            }
        }
        return countBefore;
    }

    /**
     * Removes value from the child list and returns whether it was present. The model is notified
     * only if something was removed and the node is unattached with a model, but a ListOwnerAware
     * value loses its parent either way.
     */
    public boolean containsItem(Object value) {
        List list = getSelectedItems();
        if (list == null) return false;
        boolean b = list.remove(value);
        //if not attached, need to remove the value from newParent level as well
        boolean attachedToModel = !isAttached() && getModel() != null;
        if (attachedToModel && b) {
            removeItem(value);
        }
        if (value instanceof ListOwnerAware) {
            ((ListOwnerAware) value).setParent(null);
        }
        return b;
    }

    /**
     * A missing list or an out-of-range index yields null instead of an exception.
     */
    public Object getItemAt(int index) {
        List list = getSelectedItems();
        if (list == null) return null;
        if (index >= 0 && index < list.size()) {
            return list.get(index);
        }
        return null;
    }

    /**
     * Returns -1 for a missing or empty list; otherwise the position comes from List.indexOf,
     * which matches by equals.
     */
    public int indexOf(Object item) {
        List list = getSelectedItems();
        if (list == null) return -1;
        if (list.size() == 0) return -1;
        return list.indexOf(item);
    }

    /**
     * A filterable GridColumn2 ignores the call, and a collapsed node removes itself from its
     * parent. An expanded node inserts item into its parent at 1 + countBefore + row, with -1
     * meaning the parent's child count, then removes itself. Example: 3 rows before this node and
     * row 2 give parent.insertItem(item, 6).
     */
    public void insertItem(Object item, int row) {
        Observer newParent = getParent();
        if ((this instanceof GridColumn2) && ((GridColumn2) this).isFilterable()) {
            return;
        } else if (!((BaseGridModel) this).isMultiSelectable()) {
            if (newParent == null) {
                return;
            }
            newParent.removeItem(this);
            return;
        }
        if (newParent != null) {
            int count = 1 + countBefore(newParent, this);
            newParent.insertItem(item, count + ((row == -1) ? newParent.getSelectedCount() : row));
            newParent.removeItem(this);
        }
    }

    /**
     * Follows the same rules as insertItem but delegates to the parent's addItem, with no offset.
     */
    public void addItem(Object item) {
        Observer newParent = getParent();
        if ((this instanceof GridColumn2) && ((GridColumn2) this).isFilterable()) {
            return;
        } else if (!((BaseGridModel) this).isMultiSelectable()) {
            if (newParent == null) {
                return;
            }
            newParent.removeItem(this);
            return;
        }
        if (newParent != null) {
            newParent.addItem(item);
            newParent.removeItem(this);
        }
    }

    /**
     * An expanded node forwards the removal to its parent, and a collapsed one removes itself from
     * its parent instead. A filterable GridColumn2 does nothing.
     */
    public void removeItem(Object item) {
        Observer newParent = getParent();
        if ((this instanceof GridColumn2) && ((GridColumn2) this).isFilterable()) {
            return;
        } else if (!((BaseGridModel) this).isMultiSelectable()) {
            if (newParent == null) {
                return;
            }
            newParent.removeItem(this);
            return;
        }
        if (newParent != null) {
            newParent.removeItem(item);
        }
    }

    /**
     * A TreeRowModel answers with its own table model; any other node searches from its parent
     * upward.
     */
    public TreeNodeTableModel getModel() {
        if (this instanceof TreeRowModel) {
            return ((TreeRowModel) this).getTableModel();
        } else {
            return getModelOf(getParent());
        }
    }

    /**
     * Recurses through getParent() to the first TreeRowModel and returns null if the chain ends
     * first.
     */
    private TreeNodeTableModel getModelOf(Observer parent) {
        if (parent instanceof TreeRowModel) {
            return ((TreeRowModel) parent).getTableModel();
        } else if (parent == null) {
            return null;
        } else {
            return getModelOf(parent.getParent());
        }
    }

    public boolean isAttached() {
        return attached;
    }

    public void setAttached(boolean attached) {
        this.attached = attached;
    }
}
