/*
 * Holds the distinct elements of another series in sorted order for indexed lookup. load copies
 * the elements into a TreeSet, which drops duplicates by natural ordering, then takes a list
 * snapshot for getElement. For example, 3, 1, 3, 2 becomes 1, 2, 3. The elements must be mutually
 * Comparable.
 */
package com.daltevex.data.type.series;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public final class IndexSeries implements Series {
    private final SortedSet values;
    private List list;
    private final Class valueClass;

    public IndexSeries(Series baseSeries) {
        super();
        valueClass = baseSeries.getValueClass();
        values = new TreeSet();

        load(baseSeries);
    }

    public void load(Series series) {
        for (int i = 0; i < series.size(); i++) {
            values.add(series.getElement(i));
        }
        // The list is rebuilt after each load so that it matches the set. A second load merges the
        // new values into the existing ones.
        list = new ArrayList(values);
    }

    public Class getValueClass() {
        return valueClass;
    }

    public Object getElement(int index) {
        return list.get(index);
    }

    public int size() {
        return values.size();
    }
}
