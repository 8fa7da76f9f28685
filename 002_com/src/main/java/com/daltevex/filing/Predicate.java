package com.daltevex.filing;

/**
 * Tests an object.
 */
public interface Predicate {
    /**
     * Returns true when the object passes; nothing here rules out a null argument.
     */
    boolean test(Object t);
}
