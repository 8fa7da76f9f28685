/*
 * Enumerates a bucket array from its last index down to 0, following each chain, and yields either
 * boxed keys or values. hasMoreElements and nextElement share the cursor fields index and entry,
 * so either one may advance to the next non-empty bucket. When no entry remains, nextElement
 * throws NoSuchElementException.
 */
package com.syderix.image.core.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class HashtableEnumerator
        implements Enumeration {

    HashtableEnumerator(HashtableEntry entries[], boolean keysOnly) {
        table = entries;
        this.keysOnly = keysOnly;
        index = entries.length;
    }

    /**
     * Caches the next bucket head in entry, so a following nextElement returns it without scanning
     * again.
     */
    public boolean hasMoreElements() {
        if (entry != null) {
            return true;
        }
        for (; index-- > 0; ) {
            if ((entry = table[index]) != null) {
                return true;
            }
        }
        return false;
    }

    public Object nextElement() {
        if (entry == null) {
            // Skips empty buckets when no prior hasMoreElements call has already found the next
            // entry.
            for (; index-- > 0 && (entry = table[index]) == null; ) ;
        }
        if (entry != null) {
            HashtableEntry current = entry;
            entry = current.next;
            // Keys are boxed into Integer because entries store them as int.
            return keysOnly ? ((Object) (new Integer(current.key))) : ((current.value));
        } else {
            throw new NoSuchElementException(noSuchElementMessage);
        }
    }

    // Reverses the XOR masking applied to the embedded string constants.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 40;
                    break;
                case 1:
                    mask = 56;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 39;
                    break;
                default:
                    mask = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    HashtableEntry table[];
    /**
     * Next bucket to scan; starts at the array length and counts down.
     */
    int index;
    /**
     * Next entry to return, or null once the current chain is used up.
     */
    HashtableEntry entry;
    boolean keysOnly;
    private static final String noSuchElementMessage = decode("");

}
