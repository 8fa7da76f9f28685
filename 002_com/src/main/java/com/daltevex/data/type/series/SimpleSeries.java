/*
 * A growable series backed by a list that keeps elements in insertion order. The value class is
 * recorded, but add does not check elements against it. DoubleSeries overrides add to maintain
 * extra state.
 */
package com.daltevex.data.type.series;

import java.util.ArrayList;

public class SimpleSeries implements Series {
	protected java.util.List items;
	protected java.lang.Class valueClass;

	public SimpleSeries(java.lang.Class valueClass) {
		super();
		this.valueClass = valueClass;
		items = new ArrayList();
	}

	public java.lang.Class getValueClass() {
		return valueClass;
	}

	public void add(Object item) {
		items.add(item);
	}

	public Object getElement(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

    @Override public String toString() {
        // Joins the elements with semicolons; for example, 1.5 and 2.0 give "1.5;2.0", the same
        // separator that DoubleSeries(String) parses.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < size(); i++) {
            buffer.append(getElement(i));
            if (i < size() - 1) {
                buffer.append(";");
            }
        }
        return buffer.toString();
    }
}
