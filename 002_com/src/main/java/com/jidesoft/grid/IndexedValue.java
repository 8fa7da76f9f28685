/*
 * Ties a filter Criterion to an integer index. Equality, hashing and acceptance compare the index
 * as well as the criterion, while matching uses only the criterion. Cloning gives the copy its own
 * criterion.
 */
package com.jidesoft.grid;

import com.jidesoft.filter.Criterion;
import com.jidesoft.filter.FilterCondition;

public class IndexedValue extends FilterCondition {

    public int index;
    public Criterion value;

    public IndexedValue(int index, Criterion value) {
        this.index = index;
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public Criterion getValue() {
        return value;
    }

    public void setValue(Criterion value) {
        this.value = value;
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof IndexedValue)) return false;
        final IndexedValue indexedValue = (IndexedValue) obj;
        if (this.index != indexedValue.index) return false;
        // A null criterion is equal only to another null criterion.
        if (this.value != null ? !this.value.equals(indexedValue.value) : indexedValue.value != null) return false;
        return true;
    }

    public int hashCode() {
        int result;
        result = index;
        result = 31 * result + (value == null ? 0 : value.hashCode());
        return result;
    }

    /**
     * Delegates to the wrapped criterion and ignores the index; it needs a non-null criterion.
     */
    public boolean matches(Object value) {
        return this.value.matches(value);
    }

    @Override
    public boolean accepts(Criterion criterion) {
        // Accepts only another instance of exactly the same class with the same index and a
        // non-null criterion here, then leaves the decision to the wrapped criteria.
        if (getClass() != criterion.getClass()) return false;
        if (getIndex() != ((IndexedValue) criterion).getIndex()) return false;
        if (getValue() == null) return false;
        return getValue().accepts(((IndexedValue) criterion).getValue());
    }

    public Object clone() throws CloneNotSupportedException {
        IndexedValue o;
        o = (IndexedValue) super.clone();
        // super.clone copies the index and the criterion reference, so the criterion is cloned as
        // well to keep the copy from sharing it; this needs a non-null criterion.
        o.setValue((Criterion) getValue().clone());
        return o;
    }
}
