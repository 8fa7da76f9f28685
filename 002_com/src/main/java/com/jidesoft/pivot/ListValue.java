package com.jidesoft.pivot;

import com.jidesoft.grid.ListBackedNode;

import java.util.List;

/**
 * TreeNode backed by a list; its value is the node itself.
 */
class ListValue extends ListBackedNode implements TreeNode {
    private List list;

    public ListValue(List list) {
        this.list = list;
    }

    public List getList() {
        return list;
    }

    /**
     * Returns the node itself, not the list. Callers reach the list through getList.
     */
    public Object getValue() {
        return this;
    }
}
