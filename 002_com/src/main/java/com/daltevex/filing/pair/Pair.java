package com.daltevex.filing.pair;

public class Pair {

    /**
     * @return second value
     */
    public Object getSecond() {
        return second;
    }

    /**
     * @return first value
     */
    public Object getFirst() {
        return first;
    }

    /**
     * A pair is useful when two objects need to be combined into a hash key.
     * 
     * @param _first
     *            object 1st
     * @param _second
     *            object 2nd
     */
    public Pair(Object _first, Object _second) {
        first = _first;
        second = _second;
    }

    /**
     * Creates a pair
     * 
     * @param first
     *            object 1st
     * @param second
     *            object 2nd
     * @return a pair
     */
    public static Pair of(Object first, Object second) {
        return new Pair(first, second);
    }

    /**
     * Two pairs are considered equal if all their elements are equal
     *
     * @param obj
     *            other Pair
     * @return true if equal
     */
    public final boolean equals(Object obj) {
        // A subclass instance can equal a plain Pair, since only instanceof is checked.
        if (!(obj instanceof Pair))
            return false;
        var p = (Pair) obj;
        if (!nullSafeEquals(getFirst(), p.getFirst()))
            return false;
        if (!nullSafeEquals(getSecond(), p.getSecond()))
            return false;
        return true;
    }

    /**
     * Compares if two objects are either both null, or equal
     *
     * @param o1
     *            the first object
     * @param o2
     *            the second object
     * @return true is o1 and o2 are both null, or equal
     */
    public static final boolean nullSafeEquals(Object o1, Object o2) {
        if (o1 == null) {
            if (o2 == null)
                return true;
            return false;
        }
        // Here o1 is not null, so equality follows o1's equals method.
        return o1.equals(o2);
    }

    /**
     * The hash code combines the hash code of the first element with 57 times
     * the hash code of the second element
     *
     * @return hash
     */
    public int hashCode() {
        // The hash is first's hash + 57 * second's hash, with null counting as 0; for example,
        // hashes 1 and 2 give 1 + 114 = 115. The sum may overflow and wrap, which is harmless for
        // a hash.
        return (getFirst() == null ? 0 : getFirst().hashCode())
                + 57
                * (getSecond() == null ? 0 : getSecond()
                        .hashCode());
    }

    private final Object first;
    private final Object second;
}
