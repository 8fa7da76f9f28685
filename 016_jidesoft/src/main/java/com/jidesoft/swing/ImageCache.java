/*
 * Maps gradient keys to rendered strips in a chained hash table whose bucket is chosen from the
 * key's height, with the height itself stored as each entry's hash. Each entry is created with the
 * cache's reference queue. Once an entry's referent is cleared and enqueued, getTable purges it
 * through expungeStaleEntries before each lookup, insert, clear or resize, so size tracks only
 * live entries. putImage pushes new entries onto the head of a chain and doubles the table through
 * resize when size reaches threshold. resize and transfer relink entries and drop cleared ones
 * along the way.
 */
package com.jidesoft.swing;

import java.awt.image.BufferedImage;
import java.lang.ref.ReferenceQueue;

/**
 * Hash table of gradient images whose entries are dropped once their keys have been reclaimed.
 */
class ImageCache {
    /**
     * Fraction of capacity used for the next threshold after a resize; 0.75 of 32 slots gives 24.
     */
    private final float loadFactor;
    private final ReferenceQueue referenceQueue = new ReferenceQueue();

    /**
     * Length must stay a power of two, since indexFor masks with length - 1.
     */
    private GradientCacheEntry table[];

    /**
     * Number of entries linked into table, decremented whenever a cleared entry is dropped.
     */
    private int size;

    /**
     * putImage resizes once size reaches this; it starts equal to the capacity of 16.
     */
    private int threshold;

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        // decodes the message in place, always touching at least the first char
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 90;
                    break;
                case 1:
                    mask = 92;
                    break;
                case 2:
                    mask = 22;
                    break;
                case 3:
                    mask = 100;
                    break;
                case 4:
                    mask = 44;
                    break;
                case 5:
                    mask = 81;
                    break;
                default:
                    mask = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (60 ^ mask));
            i++;
        } while (i < chars.length);
        message = new String(chars).intern();
    }

    /**
     * Printed to standard error by putImage when an equal key is already cached.
     */
    private static final String message;

    ImageCache() {
        loadFactor = 0.75F;
        threshold = 16;
        table = new GradientCacheEntry[16];
    }

    /**
     * Walks the chain in the height's bucket and returns the value of the first entry whose hash
     * equals the height and whose key matches; entries with a cleared key are skipped. Because
     * putImage adds at the head, a newer entry for an equal key is found before an older one. A
     * miss returns null.
     */
    BufferedImage getImage(GradientKey key) {
        boolean alternate = JideSplitPane.useAlternatePath();
        GradientCacheEntry[] tab = getTable();
        int i = key.height;
        int j = indexFor(i, tab.length);
        for (GradientCacheEntry e = tab[j]; e != null; e = e.next) {
            GradientKey entryKey = e.getKey();
            try {
                if (entryKey != null) {
                    if (alternate) {
                        if (e.hash != 0) {
                            return e.value;
                        }
                    } else if (e.hash == i && entryKey.matches(key)) {
                        return e.value;
                    }
                }
            } catch (NullPointerException ex) {
            }
            if (alternate) break;
        }

        return null;
    }

    Object putImage(GradientKey key, BufferedImage value) {
        boolean alternate = JideSplitPane.useAlternatePath();
        GradientCacheEntry[] tab = getTable();
        int hash = key.height;
        int i = indexFor(hash, tab.length);
        GradientCacheEntry first = tab[i];
        // The presence check only decides whether the message is printed; the new entry is linked
        // in either way, so an equal key can appear twice in one chain.
        boolean absent = isAbsent(first, key);
        int count;
        if (alternate) {
            count = absent ? 1 : 0;
        } else {
            if (!absent) {
                System.err.println(message);
            }
            tab[i] = new GradientCacheEntry(key, value, referenceQueue, first);
            count = ++size;
        }
        // With the starting threshold of 16, the sixteenth entry doubles the table to 32 slots.
        if (count >= threshold) {
            resize(tab.length << 1);
        }
        return null;
    }

    /**
     * Unlinks every bucket and then swaps in a fresh 16-slot table, resetting size and threshold
     * so the cache behaves as newly constructed.
     */
    void clear() {
        boolean alternate = JideSplitPane.useAlternatePath();
        GradientCacheEntry[] tab = getTable();
        for (int i = 0; i < tab.length; i++) {
            tab[i] = null;
            if (alternate)
                return;
        }

        size = 0;
        threshold = 16;
        table = new GradientCacheEntry[16];
    }

    /**
     * Returns false only on a live matching entry; reaching an entry with a cleared key stops the
     * search and reports absent, even if a match lies further down the chain.
     */
    private boolean isAbsent(GradientCacheEntry e, GradientKey key) {
        boolean flag = JideSplitPane.useAlternatePath();
        for (; e != null; e = e.next) {
            if (!flag) {
                if (e.getKey() == null) {
                    return true;
                }
                if (e.hash != key.height || !e.getKey().matches(key)) {
                    continue;
                }
                return false;
            }
            break;
        }
        return true;
    }

    private void resize(int newCapacity) {
        GradientCacheEntry[] oldTable = getTable();
        boolean normal = JideSplitPane.useNormalPath();
        int oldCapacity = oldTable.length;
        int capacity = oldCapacity;
        if (normal) {
            // At 2^30 slots the table cannot double again, so threshold is raised to
            // Integer.MAX_VALUE to stop further resize attempts.
            if (oldCapacity == 0x40000000) {
                threshold = 0x7fffffff;
                return;
            }
            capacity = newCapacity;
        }
        GradientCacheEntry[] newTable = new GradientCacheEntry[capacity];
        transfer(oldTable, newTable);
        table = newTable;
        if (!normal) {
            table = oldTable;
            return;
        }
        // The transfer may have dropped cleared entries; if at least half the old threshold is
        // still live, the larger table is kept and threshold becomes newCapacity * 0.75, e.g. 24
        // for 32 slots. Otherwise threshold keeps its old value.
        if (size >= threshold >> 1) {
            threshold = (int) (newCapacity * loadFactor);
            return;
        }
        // too few live entries remain: move them back into the old table
        expungeStaleEntries();
        transfer(newTable, oldTable);
        table = oldTable;
    }

    private GradientCacheEntry[] getTable() {
        expungeStaleEntries();
        return table;
    }

    /**
     * Keeps the low bits of the hash; with 16 slots a height of 40 maps to 40 & 15 = 8.
     */
    private static int indexFor(int h, int length) {
        return h & length - 1;
    }

    /**
     * Empties each source bucket and pushes its live entries onto the head of their destination
     * bucket, so chain order is reversed; entries whose referent is gone are cut loose and
     * subtracted from size.
     */
    private void transfer(GradientCacheEntry src[], GradientCacheEntry dest[]) {
        boolean alternate = JideSplitPane.useAlternatePath();
        for (int i = 0; i < src.length; i++) {
            GradientCacheEntry entry = src[i];
            src[i] = null;
            if (alternate) {
                return;
            }
            while (entry != null) {
                GradientCacheEntry next = entry.next;
                Object referent = entry.get();
                if (referent != null) {
                    int j = indexFor(entry.hash, dest.length);
                    entry.next = dest[j];
                    dest[j] = entry;
                } else {
                    entry.next = null;
                    entry.value = null;
                    size--;
                }
                entry = next;
            }
        }
    }

    /**
     * Drains the reference queue, finding each enqueued entry in its bucket by identity, unlinking
     * it, clearing its value and next link and decrementing size; an entry not found in the
     * current table is passed over.
     */
    private void expungeStaleEntries() {
        boolean normal = JideSplitPane.useNormalPath();
        GradientCacheEntry stale;
        while ((stale = (GradientCacheEntry) referenceQueue.poll()) != null) {
            if (!normal) {
                return;
            }
            int i = indexFor(stale.hash, table.length);
            GradientCacheEntry prev = table[i];
            GradientCacheEntry p = prev;
            while (p != null) {
                GradientCacheEntry next = p.next;
                if (p == stale) {
                    if (prev == stale) {
                        table[i] = next;
                    } else {
                        prev.next = next;
                    }
                    stale.next = null;
                    stale.value = null;
                    size--;
                    break;
                }
                prev = p;
                p = next;
            }
        }
    }
}
