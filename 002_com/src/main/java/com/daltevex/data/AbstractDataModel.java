/*
 * Gives data models a toString built from the class name, column count and row count.
 */
package com.daltevex.data;

public abstract class AbstractDataModel implements DataModel {
    @Override
    public String toString() {
        return getClass().getName() + "[columnCount=" + getColumnCount() +
                ",rowCount=" + getRowCount() +
                "]";
    }
}
