/*
 * Observable key-to-values model whose entries change through update and through removing a value.
 */
package com.daltevex.event;

public interface MultiMapModel extends ObservableCollection {

    void update(Object object, boolean value, Object value1);

    void removeValue(Object value);
}
