/*
 * Marker listener type for index events; it declares no methods of its own.
 */
package com.jidesoft.list;

import java.util.EventListener;

public interface IndexListener extends EventListener {
}
