/*
 * Variable base whose isAggregatable reports whether the values in its first getIndex() rows are
 * all distinct. The answer is computed once and then cached.
 */
package com.daltevex.render;

import java.util.HashSet;
import java.util.Set;

public abstract class UniqueValueCheck implements Variable {
    private Boolean unique = null;

    // Floating-point variables always qualify; others only when no value repeats.
    @Override
    public boolean isAggregatable() {
        if (unique == null) {
            unique = getType() == Float.class || getType() == Double.class;
            if (!unique) {
                unique = true;
                Set set = new HashSet();
                // Nulls count as values, so two null rows make the variable non-unique; the cached
                // result is never recomputed, even if the data changes.
                for (int i = 0; i < getIndex(); i++) {
                    Object value = getValueAt(i);
                    if (set.contains(value)) {
                        unique = false;
                        break;
                    }
                    set.add(value);
                }
            }
        }

        return unique;
    }
}
