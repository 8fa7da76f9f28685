/*
 * Marker type that adds nothing to RowRangeProvider.
 */
package com.jidesoft.grid;

public interface GridNode extends RowRangeProvider {
}
