package com.jidesoft.grid;

/**
 * BooleanRenderer is a marker interface.
 */
public interface BooleanRenderer {
}
