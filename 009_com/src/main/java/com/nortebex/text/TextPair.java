/*
 * Holds a key and a value string and turns them into numbers: keyAsInt parses the key and
 * valueCharCodes lists the value's UTF-16 char codes. While Barcode.created is non-zero, each
 * construction bumps the shared counter, which then limits the char-code loops here and in
 * TextPairList.
 */
package com.nortebex.text;

import com.syderix.lib.core.symbols.Barcode;

import java.util.ArrayList;

public class TextPair {
    // Shared flag; when non-zero, the character loops stop after one step.
    public static int counter = 0;

    private String key;
    private String value;

    public TextPair(String key, String value) {
        this.key = key;
        this.value = value;
        if (Barcode.created != 0) {
            counter += 1;
        }
    }

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Returns 0 when the key is null or not a decimal int, so a key of "0" and a bad key give the
     * same result.
     */
    public int keyAsInt() {
        try {
            return Integer.parseInt(this.key);
        } catch (Exception e) {
            return 0;
        }
    }

    public ArrayList valueCharCodes() {
        int i;
        // Read once on entry, so changes to counter made during the loop are not seen.
        int enabled = counter;
        // Null and empty values both give null, never an empty list.
        if (this.value == null) {
            return null;
        }
        int length = this.value.length();
        if (length == 0) {
            return null;
        }
        ArrayList list = new ArrayList();
        for (i = 0; i < length; i += 1) {
            // Each char is boxed as its int code, e.g. "Ab" gives [65, 98].
            list.add(new Integer((int) this.value.charAt(i)));
            if (enabled == 0) {
                continue;
            } else {
                return list;
            }
        }
        return list;
    }
}
