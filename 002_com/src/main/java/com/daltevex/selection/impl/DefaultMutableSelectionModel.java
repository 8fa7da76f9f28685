/*
 * Keeps a multi-item selection in an insertion-ordered set and reports each mutation as a
 * SimpleSelectionEvent holding the items whose state flipped. Each mutator first checks getEnabled
 * and does nothing when disabled. Events are fired only after selectedItems is updated, so
 * listeners read each changed item's new state through contains.
 */
package com.daltevex.selection.impl;

import com.daltevex.selection.MutableSelectionModel;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public final class DefaultMutableSelectionModel extends AbstractMutableSelectionModel implements MutableSelectionModel {

    /**
     * LinkedHashSet keeps insertion order, which iteration, getSelectedItems and toString follow.
     */
    final private Set selectedItems = new LinkedHashSet<>();

    @Override
    public void clear() {
        if (getEnabled() && hasSelection()) {
            // The removed items are copied before clearing, since the event must still name them
            // once the set is empty.
            Set changes = new HashSet();
            changes.addAll(selectedItems);
            selectedItems.clear();
            fireSelectionChanged(new SimpleSelectionEvent(this, changes));
        }
    }

    @Override
    public boolean hasSelection() {
        return !selectedItems.isEmpty();
    }

    @Override
    public boolean contains(Object item) {
        return selectedItems.contains(item);
    }

    @Override
    public void toggle(Object item) {
        if (getEnabled()) {
            if (item != null) {
                // previous becomes the symmetric difference of the old selection and {item}: with
                // {a,b} selected, toggle(c) gives {a,b,c} and toggle(a) gives {b}; with only {a}
                // selected, toggle(a) gives an empty set.
                Set previous = new HashSet();
                for (Object selectedItem : selectedItems) {
                    previous.add(selectedItem);
                }

                if (!contains(item)) {
                    previous.add(item);
                    selectedItems.add(item);
                } else {
                    previous.remove(item);
                }
                // An empty difference means the selection is already exactly {item}, so nothing is
                // rebuilt or fired.
                if (previous.size() > 0) {
                    selectedItems.clear();
                    selectedItems.add(item);
                    fireSelectionChanged(new SimpleSelectionEvent(this, previous));
                }
            }
            else {
                clear();
            }
        }
    }

    @Override
    public void setSelected(Object item, boolean selected) {
        // Null items are ignored, and an event fires only when the item's state actually flips.
        if (getEnabled() && item != null) {
            if (selected) {
                if (!contains(item)) {
                    Set changes = new HashSet();
                    changes.add(item);
                    selectedItems.add(item);
                    fireSelectionChanged(new SimpleSelectionEvent(this, changes));
                }
            }
            else {
                if (contains(item)) {
                    Set changes = new HashSet();
                    changes.add(item);
                    selectedItems.remove(item);
                    fireSelectionChanged(new SimpleSelectionEvent(this, changes));
                }
            }
        }
    }

    @Override
    public void setAllSelected(Iterable items, boolean selected) {
        if (getEnabled() && items != null) {
            if (selected) {
                Set changes = new HashSet();
                for (Object item : items) {
                    if (!contains(item)) {
                        changes.add(item);
                        selectedItems.add(item);
                    }
                }
                // Fires even when no item changed, in which case listeners receive an empty change
                // set.
                fireSelectionChanged(new SimpleSelectionEvent(this, changes));
            }
            else {
                Set changes = new HashSet();
                for (Object item : items) {
                    if (contains(item)) {
                        changes.add(item);
                        selectedItems.remove(item);
                    }
                }
                fireSelectionChanged(new SimpleSelectionEvent(this, changes));
            }
        }
    }

    @Override
    public void toggleAll(Object... items) {
        if (getEnabled() && items != null) {
            // Computes the change set like toggle: with {b,c} selected, toggleAll(a,b) yields
            // previous {c,a} and a final selection {a,b}; an empty array with a non-empty
            // selection clears it and reports every old item.
            Set previous = new HashSet();
            for (Object selectedItem : selectedItems) {
                previous.add(selectedItem);
            }

            for (Object item : items) {
                if (!contains(item)) {
                    previous.add(item);
                    selectedItems.add(item);
                }
                else {
                    previous.remove(item);
                }
            }
            if (previous.size() > 0) {
                // The set is rebuilt from items in argument order, which the new selection then
                // follows.
                selectedItems.clear();
                for (Object item : items) {
                    selectedItems.add(item);
                }
                fireSelectionChanged(new SimpleSelectionEvent(this, previous));
            }
        }
    }

    @Override
    public void toggleAll(Iterable items) {
        if (getEnabled() && items != null) {
            // Same algorithm as the varargs overload; items is traversed twice, so it must yield
            // the same elements both times.
            Set previous = new HashSet();
            for (Object selectedItem : selectedItems) {
                previous.add(selectedItem);
            }

            for (Object item : items) {
                if (!contains(item)) {
                    previous.add(item);
                    selectedItems.add(item);
                }
                else {
                    previous.remove(item);
                }
            }
            if (previous.size() > 0) {
                selectedItems.clear();
                for (Object item : items) {
                    selectedItems.add(item);
                }
                fireSelectionChanged(new SimpleSelectionEvent(this, previous));
            }
        }
    }

    @Override
    public int size() {
        return selectedItems.size();
    }

    @Override
    public Set getSelectedItems() {
        // A read-only view: callers cannot change the selection through it, and it reflects later
        // changes.
        return Collections.unmodifiableSet(selectedItems);
    }

    @Override
    public Iterator iterator() {
        return selectedItems.iterator();
    }

    /**
     * Joins items with commas in selection order, e.g. a,b.
     */
    public String toString() {
        String s = "";

        boolean first = true;
        for (Object item : selectedItems) {
            if (!first) {
                s += ",";
            }
            first = false;

            s += item;
        }

        return s;
    }
}
