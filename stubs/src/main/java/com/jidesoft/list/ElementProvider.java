// Stand-in for the interface com.jidesoft.list.ElementProvider of 002's shrunk JIDE copy, read off its
// implementers (VectorListModel, ListenerListModel): a list model that hands out its elements and
// tells IndexListeners about index changes.
package com.jidesoft.list;

public interface ElementProvider {
    Object getElementAt2(int index);

    Object[] getElementArray();

    void addModelListener(IndexListener listener);

    void removeModelListener(IndexListener listener);
}
