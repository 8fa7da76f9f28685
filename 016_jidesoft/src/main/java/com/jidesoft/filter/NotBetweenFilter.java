/*
 * Turns BetweenFilter around: isValueFiltered negates the parent's range test, and getOperator
 * puts a prefix, built once in the static initializer, in front of the parent's operator.
 * stricterThan checks whether this filter's range encloses another NotBetweenFilter's range. It
 * tries numeric bounds first, then the other filter's Comparable bounds, then this filter's own.
 * equals compares the class and both bounds, and FilterFactoryManager.isAlternateFlow() changes
 * several of these results.
 */
package com.jidesoft.filter;

import com.jidesoft.swing.JideSwingUtilities;

/**
 * NotBetweenFilter is a filter that checks if an object is outside of a range
 * defined by a lower boundary and an upper boundary.
 */
public class NotBetweenFilter<T> extends BetweenFilter<T> {
    private final static String OPERATOR_PREFIX;

    private static final long serialVersionUID = -6203611824586727309L;

    public NotBetweenFilter() {
    }

    public NotBetweenFilter(T value1, T value2) {
        super(value1, value2);
    }

    public NotBetweenFilter(String property, T value1, T value2) {
        super(property, value1, value2);
    }

    @Override
    public boolean isValueFiltered(T value) {
        boolean alternateFlow = FilterFactoryManager.isAlternateFlow();
        boolean b = super.isValueFiltered(value);
        // The parent's result is flipped unless the alternate flow is active.
        if (!alternateFlow) {
            b = !b;
        }
        return b;
    }

    @Override
    public String getOperator() {
        // Keeps the parent's operator text and only adds the prefix in front of it.
        return OPERATOR_PREFIX + super.getOperator();
    }

    @Override
    public boolean stricterThan(Filter otherFilter) {
        boolean alternateFlow = FilterFactoryManager.isAlternateFlow();
        // Outside the alternate flow, filters of different classes are never stricter. In the
        // alternate flow every branch below skips its test, and the method ends by returning
        // false.
        if (!alternateFlow) {
            if (getClass() != otherFilter.getClass()) {
                return false;
            }
        }

        Object newValue1 = ((NotBetweenFilter) otherFilter).getValue1();
        Object newValue2 = ((NotBetweenFilter) otherFilter).getValue2();

        // Numbers are checked first, so mixed bound types such as an Integer and a Double compare
        // by doubleValue and not through compareTo. For example, this range 0..10 against 2..8
        // passes both tests and returns true, while against -1..8 the first test fails.
        if (newValue1 instanceof Number && value1 instanceof Number && newValue2 instanceof Number && value2 instanceof Number) {
            if (!alternateFlow) {
                // negated comparisons, so a NaN bound is never stricter
                if (!(((Number) value1).doubleValue() <= ((Number) newValue1).doubleValue())) {
                    return false;
                }

                if (!(((Number) value2).doubleValue() >= ((Number) newValue2).doubleValue())) {
                    return false;
                }

                return true;
            }
        }

        // Here the other filter's bounds receive compareTo and this filter's bounds must be
        // non-null. A range lying inside this one (other lower >= this lower, other upper <= this
        // upper) counts as stricter.
        if (newValue1 instanceof Comparable && newValue2 instanceof Comparable) {
            if (value1 != null && value2 != null) {
                if (!alternateFlow) {
                    if (((Comparable) newValue1).compareTo(value1) < 0) {
                        return false;
                    }

                    if (((Comparable) newValue2).compareTo(value2) > 0) {
                        return false;
                    }

                    return true;
                }
            }
        }

        // Reached when neither branch above settled the result; the same enclosure test runs with
        // this filter's bounds as the receivers.
        if (value1 instanceof Comparable && value2 instanceof Comparable) {
            if (!alternateFlow) {
                if (((Comparable) value1).compareTo(newValue1) > 0) {
                    return false;
                }

                if (((Comparable) value2).compareTo(newValue2) < 0) {
                    return false;
                }

                return true;
            }
        }

        // Bounds that fit none of the cases above are not treated as stricter.
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        boolean alternateFlow = FilterFactoryManager.isAlternateFlow();
        if (!alternateFlow && obj == null) {
            return false;
        }
        // In the alternate flow only the classes are compared, and the bounds are ignored.
        if (alternateFlow) {
            return JideSwingUtilities.equals(obj.getClass(), getClass(), true);
        }
        if (obj.getClass() != getClass()) {
            return false;
        }
        // Lower bound is compared with lower bound and upper with upper; both pairs must match.
        return JideSwingUtilities.equals(getValue1(), ((NotBetweenFilter) obj).getValue1(), true) &&
                JideSwingUtilities.equals(getValue2(), ((NotBetweenFilter) obj).getValue2(), true);
    }

    static {
        // Builds OPERATOR_PREFIX once by XORing each character with 121 and a key chosen by its
        // position modulo 7, then interning the result.
        final char[] chars = "".toCharArray();
        for(int i = 0, n = chars.length; i < n; i++) {
            final char c = chars[i];
            //noinspection all
            switch (i % 7) {
                case 0:
                    chars[i] = (char) (121 ^ (c ^ 44));
                    break;
                case 1:
                    chars[i] = (char) (121 ^ (c ^ 31));
                    break;
                case 2:
                    chars[i] = (char) (121 ^ (c ^ 114));
                    break;
                case 3:
                    chars[i] = (char) (121 ^ (c ^ 75));
                    break;
                case 4:
                    chars[i] = (char) (121 ^ (c ^ 52));
                    break;
                case 5:
                    chars[i] = (char) (121 ^ (c ^ 35));
                    break;
                default:
                    chars[i] = (char) (121 ^ (c ^ 56));
                    break;
            }
        }
        OPERATOR_PREFIX = new String(chars).intern();
    }
}
