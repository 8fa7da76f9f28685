package com.syderix.image.core.util;

/** A chained entry of Hashtable: int key, its hash, the value and the next entry of the bucket. */
class HashtableEntry implements Cloneable {
    static int guard;

    int hash;
    int key;
    Object value;
    HashtableEntry next;

    protected Object clone() {
        HashtableEntry copy = new HashtableEntry();
        copy.hash = hash;
        copy.key = key;
        copy.value = value;
        copy.next = (next != null) ? (HashtableEntry) next.clone() : null;
        return copy;
    }
}
