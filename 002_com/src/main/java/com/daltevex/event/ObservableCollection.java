/*
 * Iterable collection that answers membership queries and notifies registered listeners of
 * changes.
 */
package com.daltevex.event;

public interface ObservableCollection extends Iterable {

    public boolean contains(Object object);

    void addListener(Listener listener);

    void removeListener(Listener listener);

}
