package com.jidesoft.grid;

/**
 * Declares no members of its own; all behaviour comes from IndexedNode and RowFilter2.
 */
public abstract class AbstractGridElement extends IndexedNode implements RowFilter2 {
}
