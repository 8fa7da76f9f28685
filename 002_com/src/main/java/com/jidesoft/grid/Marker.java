package com.jidesoft.grid;

/**
 * Marker interface without members.
 */
public interface Marker {
}
