/*
 * Maps keys to values by reference identity rather than by equals. Each key goes to a bucket
 * chosen from System.identityHashCode with the sign bit cleared, taken modulo the table length,
 * and each bucket holds a singly linked chain of IdentityEntry nodes. Insertion is delegated to
 * the base class putEntry with an entry whose equals and hashCode use identity. get and remove
 * walk the chains of the table built by createTable directly, and copyValues drains every chain
 * into a caller's array.
 */
package com.fenvedex.core;

/**
 * Internal API: A hash map that compares keys by identity.
 */
public final class OIdentityHashMap extends HashTableBase {

    public OIdentityHashMap(int capacity, float loadFactor) {
        super(capacity, loadFactor);
    }

    @Override
    protected HashEntry[] createTable(int capacity) {
        // The casts to IdentityEntry[] in get, remove and copyValues rely on the table being
        // created with this element type.
        return new IdentityEntry[capacity];
    }

    public final Object put(Object key, Object value) {
        // put returns the value of the entry handed back by putEntry, or null when putEntry
        // returns null.
        HashEntry hle = super.putEntry(new IdentityEntry(key, value), false);
        if (hle == null)
            return null;
        else
            return ((IdentityEntry)hle).value;
    }

    public final Object remove(Object key) {
        IdentityEntry[] table = (IdentityEntry[]) this.entries;
        // The mask clears the sign bit so the remainder is never negative; an identity hash of -5
        // becomes 2147483643 before the modulo.
        int index = (System.identityHashCode(key) & 0x7FFFFFFF) % table.length;
        IdentityEntry entry, prev = null;
        for (entry = table[index]; entry != null; prev = entry, entry = entry.next) {
            if (entry.key == key) {
                size--;
                // A match at the head of the chain is unlinked by replacing the bucket slot, and
                // any other match by relinking its predecessor.
                if (prev != null)
                    prev.setNext(entry.next);
                else
                    table[index] = entry.next;
                return entry.value;
            }
        }
        return null;
    }

    public final Object get(Object key) {
        IdentityEntry[] table = (IdentityEntry[]) this.entries;
        IdentityEntry entry = table[(System.identityHashCode(key) & 0x7FFFFFFF) % table.length];
        for ( ; entry != null; entry = entry.next) {
            if (entry.key == key) return entry.value;
        }
        return null;
    }

    public final void copyValues(Object[] values) {
        // index counts down from size, so values must hold at least size elements; they are filled
        // from position size-1 down to 0, walking the buckets from the last one.
        int index = size;
        IdentityEntry[] table = (IdentityEntry[]) this.entries;
        for (int i = table.length; i-- > 0; ) {
            for (IdentityEntry entry = table[i]; entry != null; entry = entry.next)
                values[--index] = entry.value;
        }
    }

    static final class IdentityEntry implements HashEntry {
        public Object key;
        public Object value;
        public IdentityEntry next;
        private final int hash;

        public IdentityEntry(Object key, Object value) {
            this.key = key;
            this.value = value;
            // The hash is cached with the same mask that get and remove use, so an entry and its
            // lookups agree on the bucket.
            this.hash = System.identityHashCode(key) & 0x7FFFFFFF;
        }

        public void setNext(HashEntry hle) {
            this.next = (IdentityEntry) hle;
        }

        public HashEntry getNext() {
            return next;
        }

        public boolean isActive() {
            return true;
        }

        @Override
        public boolean equals(Object o) {
            // The argument is cast without a check, so it must be an IdentityEntry; keys match
            // only when they are the same reference.
            return key == ((IdentityEntry) o).key;
        }

        @Override
        public int hashCode() {
            return hash;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(64);
            builder.append(key).append("->").append(value);
            return builder.toString();
        }
    } // End of OIdentityHashMap.IdentityEntry
}
