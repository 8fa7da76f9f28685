/*
 * Compares primitives by value and objects through Comparable, behind one shared lazily created
 * instance. Null objects sort before any non-null object, and a pair with no usable Comparable
 * side is rejected with an IllegalArgumentException.
 */
package com.jidesoft.comparison;

/**
 * Default {@link PrimitiveComparator}. Primitives are compared by value, objects through {@link Comparable}.
 */
public class DefaultComparator implements PrimitiveComparator {
    private static DefaultComparator instance = null;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static DefaultComparator getInstance() {
        if (instance == null) {
            instance = new DefaultComparator();
        }
        return instance;
    }

    @Override
    public int compare(int o1, int o2) {
        return (o1 < o2 ? -1 : (o1 > o2 ? 1 : 0));
    }

    @Override
    public int compare(long o1, long o2) {
        return (o1 < o2 ? -1 : (o1 > o2 ? 1 : 0));
    }

    @Override
    public int compare(float o1, float o2) {
        return Float.compare(o1, o2);
    }

    @Override
    public int compare(double o1, double o2) {
        return Double.compare(o1, o2);
    }

    public int compare(boolean o1, boolean o2) {
        // Sorts false before true, so compare(false, true) is -1 and equal flags give 0.
        return o1 ? (o2 ? 0 : 1) : (o2 ? -1 : 0);
    }

    @SuppressWarnings({"unchecked"})
    public int compare(Object o1, Object o2) {
        // Nulls are settled before any cast, so compare(null, "a") is -1 and compare(null, null)
        // is 0.
        if (o1 == null) {
            return o2 == null ? 0 : -1;
        }
        else if (o2 == null) {
            return 1;
        }

        // When only o2 is Comparable, its result is negated so the sign still describes o1
        // relative to o2.
        if (o1 instanceof Comparable) {
            return ((Comparable) o1).compareTo(o2);
        }
        else if (o2 instanceof Comparable) {
            return -1 * ((Comparable) o2).compareTo(o1);
        }
        else if (o1 instanceof Boolean && o2 instanceof Boolean) {
            return compare(((Boolean) o1).booleanValue(), ((Boolean) o2).booleanValue());
        }
        else {
            throw new IllegalArgumentException("Incomparable arguments.");
        }
    }
}
