/*
 * Marks a Criterion as a grid filter; the interface adds no methods of its own.
 */
package com.jidesoft.grid;

import com.jidesoft.filter.Criterion;

public interface GridFilter extends Criterion {
}
