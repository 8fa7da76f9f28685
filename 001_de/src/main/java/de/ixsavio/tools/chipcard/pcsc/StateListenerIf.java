/*
 * Receives each StatusEvent that StatusHandler builds from a native status code.
 */
package de.ixsavio.tools.chipcard.pcsc;

public interface StateListenerIf {
    void statusArrived(StatusEvent event);
}
