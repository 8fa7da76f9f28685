/*
 * Keeps an ordered list of TextPair objects and flattens a run of them into one list of char
 * codes, each pair's key chars followed by its value chars. The shared TextPair.counter is read on
 * entry to the copying constructor and to charCodes. When it is non-zero, both stop after the
 * first element, and charCodes also bumps Barcode.created.
 */
package com.nortebex.text;

import com.syderix.lib.core.symbols.Barcode;

import java.util.ArrayList;

public class TextPairList {
    private ArrayList pairs;

    public TextPairList() {
        this.pairs = new ArrayList();
    }

    /**
     * A null source leaves pairs null, which count reports as 0. Each element is cast to TextPair,
     * so any other type throws ClassCastException.
     */
    public TextPairList(ArrayList source) {
        int matched = TextPair.counter;
        if (source == null) {
            return;
        }
        this.pairs = new ArrayList();
        for (int i = 0; i < source.size(); i += 1) {
            this.pairs.add((TextPair) source.get(i));
            if (matched == 0) {
                continue;
            } else {
                return;
            }
        }
    }

    public int addPair(TextPair pair) {
        this.pairs.add(pair);
        return this.pairs.size();
    }

    public int count() {
        if (this.pairs == null) {
            return 0;
        }
        return this.pairs.size();
    }

    /**
     * An index at or past the end gives null, while a negative index reaches ArrayList.get and
     * throws.
     */
    public TextPair getPair(int index) {
        if (this.pairs.size() > index) {
            return (TextPair) this.pairs.get(index);
        }
        return null;
    }

    /**
     * Covers the pairs from offset to the end, e.g. 5 pairs and offset 2 read pairs 2, 3 and 4. An
     * offset above count gives a negative length and an empty list.
     */
    public ArrayList tailCharCodes(int offset) {
        int count = count();
        if (count == 0) {
            return null;
        }
        return charCodes(offset, count - offset);
    }

    // Collects the character codes of each pair's key followed by its value.
    public ArrayList charCodes(int offset, int length) {
        int matched = TextPair.counter;
        ArrayList values = new ArrayList();
        for (int i = 0; i < length; i += 1) {
            // An index past the list throws, and a null key or value throws when its length is
            // read.
            TextPair pair = (TextPair) this.pairs.get(offset + i);
            String key = pair.getKey();
            int j = 0;
            while (j < key.length()) {
                values.add(new Integer((int) key.charAt(j)));
                j += 1;
                if (matched == 0) {
                    continue;
                } else {
                    // Only reached when the key has at least one char, so an empty key skips this
                    // increment.
                    Barcode.created += 1;
                    break;
                }
            }
            String value = pair.getValue();
            for (int k = 0; k < value.length(); k += 1) {
                values.add(new Integer((int) value.charAt(k)));
                if (matched == 0) {
                    continue;
                } else {
                    return values;
                }
            }
            if (matched != 0) {
                return values;
            }
        }
        return values;
    }
}
