/*
 * Converts an int holding bit flags to and from a text list of its single-bit values, using the
 * inherited array conversion with int elements. toString splits the int into one Integer per set
 * bit and formats them with the element context held in the field. fromString parses such a list
 * and ORs its Integer elements back into one int. getContext builds a context from the stored name
 * on first use and returns that same instance afterwards.
 */
package com.jidesoft.designer;

import com.jidesoft.converter.ArrayConverter;
import com.jidesoft.converter.ConverterContext;

class IntegerFlagsConverter extends ArrayConverter {
    private String contextName; // name of the context created by getContext()
    private ConverterContext context; // converter context for the array elements
    /**
     * Not serialized, so after deserialization getContext builds a new context on its first call.
     */
    private transient ConverterContext cachedContext;
    /**
     * Passed to the base converter as its name and set once by the static initializer, before any
     * instance exists.
     */
    private static final String converterName;

    static {
        char[] chars = "".toCharArray();
        // Each character is XORed with 43 XOR a key chosen by its index modulo 7, and the result
        // is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 69;
                    break;
                case 4:
                    key = 89;
                    break;
                case 5:
                    key = 80;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (43 ^ key));
        }
        converterName = new String(chars).intern();
    }

    public IntegerFlagsConverter(String contextName, ConverterContext context) {
        super(converterName, -1, int.class);
        this.contextName = contextName;
        this.context = context;
    }

    public ConverterContext getContext() {
        // Lazy creation means every caller after the first receives the same context object.
        if (cachedContext == null) {
            cachedContext = new ConverterContext(contextName);
        }
        return cachedContext;
    }

    @Override
    public String toString(Object object, ConverterContext context) {
        // Null or any non-Integer value gives an empty string rather than an error.
        if (object instanceof Integer) {
            int i = (Integer) object;
            int flag = 1;
            int count = 0;
            // The first pass only counts set bits, so the array below is sized exactly; after 32
            // left shifts the flag covers bit 31 and, for a negative input, adds Integer.MIN_VALUE
            // as one element.
            for (int bit = 0; bit < 32; bit++) {
                if ((i & flag) != 0) {
                    count++;
                }
                flag = flag << 1;
            }
            // An input of 0 gives an empty array; for 5 (binary 101) the count is 2 and the array
            // becomes [1, 4], lowest bit first.
            Object[] t = new Object[(count)];

            int j = 0;
            flag = 1;
            for (int bit = 0; bit < 32; bit++) {
                if ((i & flag) != 0) {
                    t[j++] = flag;
                }
                flag = flag << 1;
            }

            // Formats with the field context given at construction, not with the context argument
            // passed to this method.
            return arrayToString(t, this.context);
        }
        else {
            return "";
        }
    }

    @Override
    public boolean supportToString(Object object, ConverterContext context) {
        // Claims support for every input, including values that toString turns into an empty
        // string.
        return true;
    }

    @Override
    public Object fromString(String string, ConverterContext context) {
        // Null or blank text gives null, not 0, so callers must handle a null result.
        if (string == null || string.trim().length() == 0) {
            return null;
        }
        else {
            Object[] values = arrayFromString(string, this.context);
            int i = 0;
            // Non-Integer elements are skipped, and OR makes duplicates harmless: the elements 1,
            // 4 and 4 give 5.
            for (Object v : values) {
                if (v instanceof Integer) {
                    i |= (Integer) v;
                }
            }
            return i;
        }
    }

    @Override
    public boolean supportFromString(String string, ConverterContext context) {
        // Claims support for any string, including null, which fromString maps to null.
        return true;
    }
}
