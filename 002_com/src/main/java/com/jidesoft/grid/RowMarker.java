/*
 * Declares RowMarker as a Marker subtype that adds no members of its own.
 */
package com.jidesoft.grid;

public interface RowMarker extends Marker {
}
