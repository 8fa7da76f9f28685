/*
 * Per-row access to one typed column: presence, value, a default value, element type and row
 * count.
 */
package com.daltevex.data.column;

import com.daltevex.data.values.ValueCollection;

public interface Column extends ValueCollection {

    boolean isPresent(int row);

    Object getValue(int row);

    Object getDefaultValue();

    Class getType();

    int size();

}
