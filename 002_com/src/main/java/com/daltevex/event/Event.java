/*
 * Marker type for anything passed to a Listener; it declares no members.
 */
package com.daltevex.event;

public interface Event {
}
