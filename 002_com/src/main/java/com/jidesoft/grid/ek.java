/*
 * Variant of eD that passes Long.class as its value class.
 */
package com.jidesoft.grid;

public class ek extends eD {
    public ek() {
        super(Long.class);
    }
}
