/*
 * Grid node whose children come from a list; assigning a list claims each ListOwnerAware item and
 * reports the change.
 */
package com.jidesoft.grid;

import java.util.Enumeration;
import java.util.List;

public class ListBackedNode extends BaseGridModel {
    protected List items;

    public static final Enumeration emptyEnumeration = new EmptyEnumeration();

    public ListBackedNode() {
    }

    public ListBackedNode(final List items) {
        setItems(items);
    }

    public List getItems() {
        return items;
    }

    public void setItems(List other) {
        // Same list instance: nothing is reassigned and no property change is reported.
        if (other == items) return;

        List old = items;
        items = other;

        // notify them we are their owner
        if (items != null) {
            for (Object object : items) {
                if (object instanceof ListOwnerAware) {
                    ((ListOwnerAware) object).setOwner(this);
                }
            }
        }

        // Reported under the name expanded, with the old and new lists, also when either of them
        // is null.
        firePropertyChange("expanded", old, other);
    }
}
