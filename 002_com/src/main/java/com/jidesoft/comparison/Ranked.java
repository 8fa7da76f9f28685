/*
 * Something with a size that can also report whether it is empty.
 */
package com.jidesoft.comparison;

public interface Ranked {
    int getSize();

    boolean isEmpty();
}
