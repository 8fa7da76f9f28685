/*
 * Empty marker interface; it declares no methods for implementers to provide.
 */
package com.jidesoft.pivot;

public interface PivotMarker {
}
