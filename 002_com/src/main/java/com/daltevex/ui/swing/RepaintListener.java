package com.daltevex.ui.swing;

import com.daltevex.ui.render.RenderHintsEvent;
import com.daltevex.ui.render.RenderHintsListener;

/**
 * Repaints its panel whenever the rendering hints ask for a repaint.
 */
class RepaintListener implements RenderHintsListener {
    final AlphaPanel owner;

    RepaintListener(AlphaPanel owner) {
        this.owner = owner;
    }

    public void onRepaint(RenderHintsEvent event) {
        owner.repaint();
    }
}
