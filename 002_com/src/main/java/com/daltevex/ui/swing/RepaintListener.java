/*
 * Repaints its AlphaPanel whenever the rendering hints provider reports a change, so the new hints
 * are used.
 */
package com.daltevex.ui.swing;

import com.daltevex.ui.rendering.RenderingEvent;
import com.daltevex.ui.rendering.Repainter;

class RepaintListener implements Repainter {
    final AlphaPanel owner;

    RepaintListener(AlphaPanel owner) {
        this.owner = owner;
    }

    public void hintsChanged(RenderingEvent event) {
        owner.repaint();
    }
}
