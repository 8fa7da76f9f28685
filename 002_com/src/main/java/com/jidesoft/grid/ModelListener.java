/*
 * Callback receiving a ModelStateEvent through rowChanged.
 */
package com.jidesoft.grid;

import java.util.EventListener;

public interface ModelListener extends EventListener {
    public void rowChanged(ModelStateEvent event);
}
