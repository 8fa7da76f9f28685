package com.jidesoft.grid;

import com.jidesoft.filter.FilterCondition;

/**
 * Declares no members of its own; all behaviour comes from FilterCondition and RowFilter2.
 */
public abstract class AbstractGridElement extends FilterCondition implements RowFilter2 {
}
