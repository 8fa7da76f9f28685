/*
 * Orders properties by display name using String.compareTo, so the order is case-sensitive; when
 * either property is null the pair compares as equal.
 */
package com.jidesoft.grid;

import java.util.Comparator;

class PropertyTableModelClosure implements Comparator {
    final PropertyTableModel model;

    PropertyTableModelClosure(PropertyTableModel model) {
        this.model = model;
    }

    public int compare(Property property, Property otherProperty) {
        if (property == null || otherProperty == null) return 0;
        return property.getDisplayName().compareTo(otherProperty.getDisplayName());
    }

    @Override
    public int compare(Object first, Object second) {
        return compare((Property) first, (Property) second);
    }
}
