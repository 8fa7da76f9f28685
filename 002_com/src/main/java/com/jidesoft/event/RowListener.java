/*
 * Callback for row events; each call hands a Result back to the caller.
 */
package com.jidesoft.event;

import java.util.EventListener;

public interface RowListener extends EventListener {
    public Result onRowEvent(RowEvent evt);
}
