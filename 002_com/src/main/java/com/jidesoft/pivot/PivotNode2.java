/*
 * Tree node that wraps one value and gets its equality and hash from that value, caching the hash
 * when PivotModel enables hash caching. getSelectedIndex returns a leaf count that is computed
 * from the child nodes and cached. setItemAt and containsItem clear that count along the whole
 * parent chain before they delegate to ListBackedNode.
 */
package com.jidesoft.pivot;

import com.jidesoft.grid.ListBackedNode;
import com.jidesoft.grid.Observer;

public class PivotNode2 extends ListBackedNode implements TreeNode {
    /**
     * Zero means not yet computed, so a value whose hash is really 0 is recomputed on each call.
     */
    private int cachedHashCode = 0;
    private Object value;
    private transient int cachedLeafCount = -1;

    public PivotNode2(Object value) {
        setValue(value);
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
        cachedHashCode = 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!(o instanceof PivotNode2)) {
            return false;
        }
        // Compares the cheap cached hashes first, so values are compared with equals only when
        // both hashes are the same.
        if (this.hashCode() != o.hashCode()) {
            return false;
        }
        PivotNode2 otherNode = (PivotNode2) o;

        return this.value != null ? this.value.equals(otherNode.value) : (otherNode.value == null);
    }

    @Override
    public int hashCode() {
        if (value == null) {
            cachedHashCode = 0;
            return cachedHashCode;
        }
        if (!PivotModel.isHashCodeCacheEnabled()) {
            cachedHashCode = value.hashCode();
            return cachedHashCode;
        }
        if (cachedHashCode == 0) {
            cachedHashCode = value.hashCode();
        }
        return cachedHashCode;
    }

    @Override
    public String toString() {
        return getValue() + "";
    }

    @Override
    public int getSelectedIndex() {
        // Nodes that are not multi-selectable count as one leaf. When isAllSelected is false the
        // count also stays 1. Otherwise it is the sum of the counts of the Observer children.
        if (!isMultiSelectable()) {
            return 1;
        }
        if (cachedLeafCount != -1) {
            return cachedLeafCount;
        }
        int lcount = 1;
        if (isAllSelected()) {
            lcount = 0;
            for (int i = 0; i < getSelectedCount(); i++) {
                Object o = getItemAt(i);
                if (o instanceof Observer) {
                    lcount += ((Observer) o).getSelectedIndex();
                }
            }
        }
        cachedLeafCount = lcount;
        return cachedLeafCount;
    }

    @Override
    public Object setItemAt(int i, Object node) {
        invalidateCache();
        return super.setItemAt(i, node);
    }

    @Override
    public boolean containsItem(Object node) {
        invalidateCache();
        return super.containsItem(node);
    }

    /**
     * Clears this node's cached count and then each ancestor's, because each parent's count
     * includes this node's.
     */
    void invalidateCache() {
        cachedLeafCount = -1;
        if (parent instanceof PivotNode2) {
            ((PivotNode2) parent).invalidateCache();
        }
    }

    /**
     * Follows the first child down one step per level. For example, level 2 returns the value of
     * the first child's first child, and gives null when a node on that path has no children.
     */
    public Object getLevelValue(int level) {
        if (level == 0) {
            return getValue();
        }
        if (getSelectedCount() <= 0) {
            return null;
        }
        Object item = getItemAt(0);
        return item instanceof PivotNode2 ? ((PivotNode2) item).getLevelValue(level - 1) : null;
    }
}
