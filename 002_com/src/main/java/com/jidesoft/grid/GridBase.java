package com.jidesoft.grid;

import com.jidesoft.filter.FilterCondition;

/**
 * Abstract base for the filters of this package.
 */
public abstract class GridBase extends FilterCondition {
/**
 * The unnamed and named constructors both only delegate to FilterCondition.
 */
protected GridBase() {
}

protected GridBase(String name) {
   super(name);
}
}
