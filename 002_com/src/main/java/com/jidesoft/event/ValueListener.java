/*
 * Callback for value changes; each call hands a Result back to the caller.
 */
package com.jidesoft.event;

import java.util.EventListener;

public interface ValueListener extends EventListener {
    public Result onValueChange(ValueChangeEvent evt);
}
