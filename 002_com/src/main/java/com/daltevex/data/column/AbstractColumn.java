/*
 * Base for columns that refuses setValue with a RuntimeException unless a subclass overrides it.
 * toString lists each row in order, joined by commas, and writes "NaN" for rows that isPresent
 * reports as absent.
 */
package com.daltevex.data.column;

public abstract class AbstractColumn implements Column {

    public void setValue(int row, Object value) {
        throw new RuntimeException("Operation not allowed");
    }

    @Override
    public String toString() {
        String result = getClass().getName() + "[";
        for (int r = 0; r < size(); r++) {
            if (isPresent(r)) {
                final Object value = getValue(r);
                result += value;
            } else {
                result += "NaN";
            }
            if (r < size() - 1) {
                result += ", ";
            }
        }
        result += "]";
        return result;
    }
}
