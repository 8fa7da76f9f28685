/*
 * Callback that a hints provider calls after a rendering hint changes.
 */
package com.daltevex.ui.rendering;

public interface Repainter {
    void hintsChanged(RenderingEvent evt);
}
