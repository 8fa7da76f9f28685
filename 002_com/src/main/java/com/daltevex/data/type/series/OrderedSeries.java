/*
 * Takes a one-time sorted copy of another series and keeps duplicates; for example, 3, 1, 3
 * becomes 1, 3, 3. The elements must be Comparable for Collections.sort. Later changes to the
 * source series are not reflected in the copy.
 */
package com.daltevex.data.type.series;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class OrderedSeries implements Series {
    private final List items;
    private final Class valueClass;

    public OrderedSeries(Series series) {
        super();
        valueClass = series.getValueClass();

        items = new ArrayList(series.size());
        for (int i = 0; i < series.size(); i++) {
            items.add(series.getElement(i));
        }
        Collections.sort(items);
    }

    public Class getValueClass() {
        return valueClass;
    }

    public Object getElement(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }
}
