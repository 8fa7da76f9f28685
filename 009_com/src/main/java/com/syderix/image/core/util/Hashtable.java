/*
 * Maps int keys to non-null values in an array of singly linked buckets, chosen by the key's
 * sign-cleared value modulo the table length. The Object-keyed put, get and remove accept only
 * Integer keys and forward to putValue, getValue and removeKey, which hold the synchronized logic.
 * A put of a new key that finds count at or above threshold first calls rehash to grow the array
 * to 2n+1 buckets, then retries. keys() and elements() hand the bucket array to
 * HashtableEnumerator, which walks buckets from the last index down.
 */
package com.syderix.image.core.util;

import java.util.Dictionary;
import java.util.Enumeration;

class Hashtable extends Dictionary
        implements Cloneable {

    /**
     * Rejects a zero or negative capacity or load factor; threshold is capacity times loadFactor
     * truncated, so 101 buckets at 0.75 give 75.75, stored as 75.
     */
    public Hashtable(int capacity, float loadFactor) {
        if (capacity <= 0 || loadFactor <= 0.0F) {
            throw new IllegalArgumentException();
        } else {
            this.loadFactor = loadFactor;
            table = new HashtableEntry[capacity];
            threshold = (int) ((float) capacity * loadFactor);
            return;
        }
    }

    public Hashtable(int capacity) {
        this(capacity, 0.75F);
    }

    public Hashtable() {
        this(101, 0.75F);
    }

    /**
     * Not synchronized, so this and isEmpty read count without holding the table's lock.
     */
    public int size() {
        return count;
    }

    public boolean isEmpty() {
        return count == 0;
    }

    /**
     * The enumerator keeps the array current at this call and reads it later without taking this
     * table's lock.
     */
    public synchronized Enumeration keys() {
        return new HashtableEnumerator(table, true);
    }

    public synchronized Enumeration elements() {
        return new HashtableEnumerator(table, false);
    }

    /**
     * Tests every chain with equals, so the cost grows with the entry count; a null argument
     * throws NullPointerException since putValue never stores a null value.
     */
    public synchronized boolean containsValue(Object value) {
        // Each loop in this class stops after its first step when HashtableEntry.guard is nonzero.
        int guard = HashtableEntry.guard;
        if (value == null) {
            throw new NullPointerException();
        }
        for (int i = table.length; i-- > 0; ) {
            for (HashtableEntry entry = table[i]; entry != null; entry = entry.next) {
                if (entry.value.equals(value)) {
                    return true;
                }
                if (guard != 0) {
                    break;
                }
            }

            if (guard != 0) {
                break;
            }
        }

        return false;
    }

    /**
     * The key is its own hash, so the hash and key tests succeed together.
     */
    public synchronized boolean containsKey(int key) {
        int guard = HashtableEntry.guard;
        HashtableEntry entries[] = table;
        int i = key;
        // Clearing the sign bit keeps the index non-negative: key -1 becomes 2147483647, which
        // lands in bucket 33 of 101.
        int j = (i & 0x7fffffff) % entries.length;
        for (HashtableEntry entry = entries[j]; entry != null; entry = entry.next) {
            if (entry.hash == i && entry.key == key) {
                return true;
            }
            if (guard != 0) {
                break;
            }
        }

        return false;
    }

    /**
     * Returns null when the key is absent; because null values are refused, a null result never
     * means a stored null.
     */
    public synchronized Object getValue(int key) {
        int guard = HashtableEntry.guard;
        HashtableEntry entries[] = table;
        int i = key;
        int j = (i & 0x7fffffff) % entries.length;
        for (HashtableEntry entry = entries[j]; entry != null; entry = entry.next) {
            if (entry.hash == i && entry.key == key) {
                return entry.value;
            }
            if (guard != 0) {
                break;
            }
        }

        return null;
    }

    /**
     * Any non-Integer key, null included, throws InternalError instead of returning null.
     */
    public Object get(Object key) {
        if (key instanceof Integer) {
            return getValue(((Integer) key).intValue());
        } else {
            throw new InternalError(messages[0]);
        }
    }

    /**
     * Grows the table to 2n+1 buckets, e.g. 101 to 203 with threshold 152, and pushes each entry
     * onto the head of its new bucket, so chain order can change. It takes no lock itself and is
     * called from putValue under its lock.
     */
    protected void rehash() {
        int guard = HashtableEntry.guard;
        int i = table.length;
        HashtableEntry oldEntries[] = table;
        int j = i * 2 + 1;
        HashtableEntry newEntries[] = new HashtableEntry[j];
        threshold = (int) ((float) j * loadFactor);
        table = newEntries;
        for (; i-- > 0; ) {
            for (HashtableEntry entry = oldEntries[i]; entry != null; ) {
                HashtableEntry moved = entry;
                entry = entry.next;
                int k = (moved.hash & 0x7fffffff) % j;
                moved.next = newEntries[k];
                newEntries[k] = moved;
                if (guard != 0) {
                    break;
                }
            }

            if (guard != 0) {
                return;
            }
        }

    }

    /**
     * Replaces and returns the old value when the key is present; otherwise the new entry goes at
     * the bucket head and null is returned.
     */
    public synchronized Object putValue(int key, Object value) {
        int guard = HashtableEntry.guard;
        if (value == null) {
            throw new NullPointerException();
        }
        HashtableEntry entries[] = table;
        int i = key;
        int j = (i & 0x7fffffff) % entries.length;
        for (HashtableEntry entry = entries[j]; entry != null; entry = entry.next) {
            if (entry.hash == i && entry.key == key) {
                Object previous = entry.value;
                entry.value = value;
                return previous;
            }
            if (guard != 0) {
                break;
            }
        }

        // Growth is checked only when a new key must be added; the recursive call recomputes the
        // bucket against the larger array, because entries and j still refer to the old one.
        if (count >= threshold) {
            rehash();
            return putValue(key, value);
        } else {
            HashtableEntry newEntry = new HashtableEntry();
            newEntry.hash = i;
            newEntry.key = key;
            newEntry.value = value;
            newEntry.next = entries[j];
            entries[j] = newEntry;
            count++;
            return null;
        }
    }

    public Object put(Object key, Object value) {
        if (key instanceof Integer) {
            return putValue(((Integer) key).intValue(), value);
        } else {
            throw new InternalError(messages[0]);
        }
    }

    /**
     * Unlinks the matching entry from its chain and returns its value, or null when the key is
     * absent; count drops only on a match.
     */
    public synchronized Object removeKey(int key) {
        int guard = HashtableEntry.guard;
        HashtableEntry entries[] = table;
        int i = key;
        int j = (i & 0x7fffffff) % entries.length;
        HashtableEntry entry = entries[j];
        for (HashtableEntry previous = null; entry != null; ) {
            if (entry.hash == i && entry.key == key) {
                if (previous != null) {
                    previous.next = entry.next;
                    if (guard != 0) {
                        entries[j] = entry.next;
                    }
                } else {
                    entries[j] = entry.next;
                }
                count--;
                return entry.value;
            }
            previous = entry;
            entry = entry.next;
            if (guard != 0) {
                break;
            }
        }
        return null;
    }

    public Object remove(Object key) {
        if (key instanceof Integer) {
            return removeKey(((Integer) key).intValue());
        } else {
            throw new InternalError(messages[0]);
        }
    }

    /**
     * Empties every bucket but keeps the current capacity and threshold.
     */
    public synchronized void clear() {
        int guard = HashtableEntry.guard;
        HashtableEntry entries[] = table;
        for (int i = entries.length; --i >= 0; ) {
            entries[i] = null;
            if (guard != 0) {
                break;
            }
        }

        count = 0;
    }

    /**
     * super.clone copies count, threshold and loadFactor; a fresh bucket array is then filled with
     * the result of HashtableEntry.clone on each bucket's head entry.
     */
    public synchronized Object clone() {
        int guard = HashtableEntry.guard;
        try {
            Hashtable copy = (Hashtable) super.clone();
            copy.table = new HashtableEntry[table.length];
            for (int i = table.length; i-- > 0; ) {
                copy.table[i] = table[i] != null ? (HashtableEntry) table[i].clone() : null;
                if (guard != 0) {
                    break;
                }
            }

            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    /**
     * Walks the key and value enumerations in step; both traverse the same array in the same
     * order, so the j-th key pairs with the j-th value, and the loop runs size() times with
     * messages[1] between pairs.
     */
    public synchronized String toString() {
        int guard = HashtableEntry.guard;
        int i = size() - 1;
        StringBuffer buffer = new StringBuffer();
        Enumeration keyEnumeration = keys();
        Enumeration valueEnumeration = elements();
        buffer.append("");
        for (int j = 0; j <= i; j++) {
            String key = keyEnumeration.nextElement().toString();
            String value = valueEnumeration.nextElement().toString();
            buffer.append(key + "" + value);
            if (j < i) {
                buffer.append(messages[1]);
            }
            if (guard != 0) {
                break;
            }
        }
        buffer.append("");
        return buffer.toString();
    }

    // Reverses the XOR masking applied to the embedded string constants.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 99;
                    break;
                case 3:
                    mask = 58;
                    break;
                default:
                    mask = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Each non-null slot heads a chain linked through HashtableEntry.next.
     */
    private HashtableEntry table[];
    /**
     * Number of stored entries, kept in step by putValue, removeKey and clear.
     */
    private int count;
    /**
     * Entry count at which the next new key triggers rehash.
     */
    private int threshold;
    private float loadFactor;

    /**
     * Text for the InternalError thrown on non-Integer keys, and the pair separator used by
     * toString.
     */
    private static final String messages[] = new String[]{
            decode(""), decode("")
    };


}
