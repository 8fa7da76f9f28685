/*
 * An empty DefaultValues, since the null array leaves the list empty; equality also needs the same
 * class.
 */
package com.jidesoft.pivot;

public class DummyValues extends DefaultValues {

	public DummyValues() {
		super((ValueSource[]) null);		
	}

	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		return super.equals(o);
	}

	public String toString() {
		return "[DummyValues]";
	}
}
