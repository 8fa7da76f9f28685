/*
 * Turns EqualFilter around: isValueFiltered negates the parent's result outside the alternate
 * flow, and getOperator returns this class's own operator string, built once in the static
 * initializer. equals compares the class and the single stored value, or only the class in the
 * alternate flow.
 */
package com.jidesoft.filter;

import com.jidesoft.swing.JideSwingUtilities;

/**
 * NotEqualFilter is a filter that can check if two objects are not equal.
 */
public class NotEqualFilter<T> extends EqualFilter<T> {

    private static final long serialVersionUID = 7269348053149421478L;
    private final static String OPERATOR;

    public NotEqualFilter() {
    }

    public NotEqualFilter(T value) {
        super(value);
    }

    public NotEqualFilter(String property, T value) {
        super(property, value);
    }

    @Override
    public boolean isValueFiltered(T value) {
        boolean alternateFlow = FilterFactoryManager.isAlternateFlow();
        boolean b = super.isValueFiltered(value);
        // A value the equality test would keep is filtered out, and the reverse, unless
        // FilterFactoryManager reports the alternate flow.
        if (!alternateFlow) {
            b = !b;
        }
        return b;
    }

    @Override
    public String getOperator() {
        // Returns this class's own operator instead of building on EqualFilter's.
        return OPERATOR;
    }

    @Override
    public boolean equals(Object obj) {
        boolean alternateFlow = FilterFactoryManager.isAlternateFlow();
        if (!alternateFlow && obj == null) {
            return false;
        }
        // In the alternate flow two filters are equal whenever their classes match, whatever
        // values they hold.
        if (alternateFlow) {
            return JideSwingUtilities.equals(obj.getClass(), getClass(), true);
        }
        if (obj.getClass() != getClass()) {
            return false;
        }
        // Once the classes match, the stored values decide equality.
        return JideSwingUtilities.equals(getValue(), ((NotEqualFilter) obj).getValue(), true);
    }

    static {
        // XORs each character with 84 and with a key chosen by its position modulo 7; the
        // resulting string is interned once as OPERATOR.
        final char[] chars = "".toCharArray();
        for(int i = 0, n = chars.length; i < n; i++) {
            final char c = chars[i];
            //noinspection all
            switch (i % 7) {
                case 0:
                    chars[i] = (char) (84 ^ (c ^ 30));
                    break;
                case 1:
                    chars[i] = (char) (84 ^ (c ^ 73));
                    break;
                case 2:
                    chars[i] = (char) (84 ^ (c ^ 56));
                    break;
                case 3:
                    chars[i] = (char) (84 ^ (c ^ 115));
                    break;
                case 4:
                    chars[i] = (char) (84 ^ (c ^ 41));
                    break;
                case 5:
                    chars[i] = (char) (84 ^ (c ^ 119));
                    break;
                default:
                    chars[i] = (char) (84 ^ (c ^ 114));
                    break;
            }
        }
        OPERATOR = new String(chars).intern();
    }
}
