/*
 * An empty interface with no methods, implemented by ContentDialog.
 */
package com.jidesoft.grid;

public interface GridMarker {
}
