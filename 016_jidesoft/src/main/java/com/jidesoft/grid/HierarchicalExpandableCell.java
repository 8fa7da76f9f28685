/*
 * Adapts one row of a hierarchical table to the ExpandableCell interface. Only a few members are
 * backed. Expansion state and expand or collapse go to the table support, while expandability and
 * whether children exist come from the hierarchical model. The name given at construction serves
 * as name, display name and focus display name. Every tree-structure member gives a fixed answer:
 * level 0, no parent or siblings, no children list, and setters and notifications do nothing.
 */
package com.jidesoft.grid;

import java.util.List;

class HierarchicalExpandableCell implements ExpandableCell {
    private HierarchicalTableModel _model;
    private HierarchicalTableSupport _table;
    /**
     * Row index handed unchanged to both the table support and the model; -1 stands for no row,
     * which makes every row query return false and setExpanded do nothing.
     */
    private int _row;
    private String _name;

    public HierarchicalExpandableCell(HierarchicalTableModel model, HierarchicalTableSupport table, int row, String name) {
        _model = model;
        _table = table;
        _row = row;
        _name = name;
    }

    @Override
    public boolean isExpanded() {
        // The -1 check runs first, so the table support is never asked about a missing row.
        return _row != -1 && _table.isActualRowExpanded(_row);
    }

    @Override
    public void setExpanded(boolean expanded) {
        if (_row == -1) return;
        // true expands through the table support and false collapses; the model is not touched
        // here.
        if (expanded)
            _table.expandRow(_row);
        else
            _table.collapseRow(_row);
    }

    @Override
    public boolean isExpandable() {
        return _row != -1 && _model.isExpandable(_row);
    }

    @Override
    public void setExpandable(boolean expandable) {
    }

    @Override
    public int getLevel() {
        // Always 0, and getParent is null, so callers see this cell as a top-level entry with no
        // tree above it.
        return 0;
    }

    public void setLevel(int level) {
    }

    @Override
    public Expandable getParent() {
        return null;
    }

    @Override
    public void setParent(Expandable parent) {
    }

    @Override
    public boolean hasChildren() {
        return _row != -1 && _model.hasChild(_row);
    }

    @Override
    public int getChildrenCount() {
        return 0;
    }

    @Override
    public int getAllVisibleChildrenCount() {
        return 0;
    }

    @Override
    public List getChildren() {
        return null;
    }

    @Override
    public void setChildren(List children) {
    }

    @Override
    public void removeAllChildren() {
    }

    @Override
    public Object addChild(Object node) {
        return null;
    }

    @Override
    public Object addChild(int index, Object node) {
        return null;
    }

    @Override
    public void addChildren(int level, List<? extends Row> list) {
    }

    @Override
    public boolean removeChild(Object node) {
        return false;
    }

    @Override
    public boolean moveUpChild(Object child) {
        return false;
    }

    @Override
    public boolean moveDownChild(Object child) {
        return false;
    }

    @Override
    public int getChildIndex(Object node) {
        return -1;
    }

    @Override
    public Object getChildAt(int index) {
        return null;
    }

    @Override
    public int getNumberOfVisibleExpandable() {
        return 0;
    }

    @Override
    public String getName() {
        // Returns the name given at construction unchanged, null included.
        return _name;
    }

    @Override
    public String getDisplayName() {
        return getName();
    }

    @Override
    public String getFocusDisplayName() {
        return getName();
    }

    @Override
    public boolean isCategoryRow() {
        return false;
    }

    @Override
    public boolean isEditable() {
        // Reports editable for any row, -1 included.
        return true;
    }

    @Override
    public Node getPreviousSibling() {
        return null;
    }

    @Override
    public Node getNextSibling() {
        return null;
    }

    @Override
    public void notifyChildInserted(Object o, int index) {
    }

    @Override
    public void notifyChildrenInserted(List list, int index) {
    }

    @Override
    public void notifyChildDeleted(Object o) {
    }

    @Override
    public void notifyChildUpdated(Object child) {
    }

    public void notifyCellUpdated(Row rowChild, int column) {
    }

    @Override
    public boolean removeChildren(List<? extends Row> list) {
        return false;
    }

    @Override
    public void notifyChildrenDeleted(List<? extends Row> list) {
    }

    @Override
    public void notifyChildrenUpdated(List<? extends Row> list) {
    }
}
