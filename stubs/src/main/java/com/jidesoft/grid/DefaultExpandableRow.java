// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.DefaultExpandableRow: a row of a
// tree table, with child rows and an expanded flag; subclasses give the cell values.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

public abstract class DefaultExpandableRow {
    private DefaultExpandableRow parent;
    private final List<DefaultExpandableRow> children = new ArrayList<DefaultExpandableRow>();
    private boolean expanded;
    private boolean expandable = true;

    public abstract Object getValueAt(int column);

    public void setValueAt(Object value, int column) {
    }

    public boolean isCellEditable(int column) {
        return false;
    }

    /** The class of the cell's value; null leaves it to the table model's column class. */
    public Class<?> getCellClassAt(int column) {
        return null;
    }

    public DefaultExpandableRow getParent() { return parent; }
    public void setParent(DefaultExpandableRow parent) { this.parent = parent; }

    public List<DefaultExpandableRow> getChildren() { return children; }
    // through getChildren(), so that a row giving its children itself is counted by them
    public boolean hasChildren() { return !getChildren().isEmpty(); }
    public int getChildrenCount() { return getChildren().size(); }

    public DefaultExpandableRow addChild(DefaultExpandableRow child) {
        child.setParent(this);
        children.add(child);
        return child;
    }

    public boolean removeChild(DefaultExpandableRow child) {
        child.setParent(null);
        return children.remove(child);
    }

    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isExpanded() { return expanded; }
    public void setExpanded(boolean b) { expanded = b; }
    public boolean isExpandable() { return expandable; }
    public void setExpandable(boolean b) { expandable = b; }
}
