/*
 * Carries a child's change notice up a chain of owners: each expanded node forwards the changed
 * child and its index upward and then reports itself, while a collapsed node reports only itself.
 * Per-index lookups return fixed defaults.
 */
package com.jidesoft.grid;

import com.jidesoft.attributes.CellAttributes;

public abstract class AbstractExpandableNode extends ListBackedNode implements Dispatcher {

    public void onChildChanged(Object childObject, int index) {
        notifyChildChanged(index);
    }

    public boolean hasChildrenAt(int index) {
        return false;
    }

    public CellAttributes getRendererAt(int index) {
        return null;
    }

    public CellEditorInfo getEditorAt(int index) {
        return null;
    }

    public Class getValueClassAt(int index) {
        return Object.class;
    }

    public void notifyChildChanged(int index) {
        Observer owner = getOwner();
        // A node owner takes the change through propagateChange; any other owner is told only that
        // this node changed.
        if (owner instanceof AbstractExpandableNode) {
            ((AbstractExpandableNode) owner).propagateChange(this, index);
            return;
        }
        else if (owner == null) {
            return;
        }
        owner.notifyObjectChanged(this);
    }

    public void propagateChange(Object childObject, int index) {
        Observer owner = getOwner();
        // Collapsed: the child and index go no further, and the owner hears only of this node.
        if (!isExpanded()) {
            if (owner == null) {
                return;
            }
            owner.notifyObjectChanged(this);
            return;
        }
        if (owner == null) {
            return;
        }
        if (owner instanceof Dispatcher) {
            ((Dispatcher) owner).propagateChange(childObject, index);
        }
        else {
            owner.notifyObjectChanged(childObject);
        }
        owner.notifyObjectChanged(this);
    }

}
