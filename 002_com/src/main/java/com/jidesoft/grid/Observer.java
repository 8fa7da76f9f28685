/*
 * Contract for a list-like item holder with selection. It adds size and selection queries, item
 * lookup by index, and adding, inserting, replacing and removing items to ListOwnerAware.
 */
package com.jidesoft.grid;

import java.util.List;

public interface Observer extends ListOwnerAware {
    boolean isMultiSelectable();

    void setMultiSelectable(boolean multiSelectable);

    boolean isSelectionEmpty();

    boolean isAllSelected();

    int getSelectedCount();

    int getSize();

    List getSelectedItems();

    void setSelectedItems(List items);

    Object convert(Object element);

    Object setItemAt(int index, Object element);

    boolean containsItem(Object element);

    int indexOf(Object element);

    Object getItemAt(int index);

    int getSelectedIndex();

    void insertItem(Object element, int index);

    void addItem(Object item);

    void removeItem(Object item);
}
