package com.jidesoft.combobox;

import java.util.EventListener;

/**
 * Listener for date model changes.
 */

public interface DateModelListener extends EventListener {
}
