/*
 * Contract for a mutable set of rendering hints that notifies Repainter listeners.
 */
package com.daltevex.ui.rendering;

import java.awt.RenderingHints;

public interface RenderHintsProvider {
    void setHint(RenderingHints.Key key, Object newVal);

    RenderingHints getHints();

    void addListener(Repainter listener);
}
