package com.daltevex.treemap.ui;

import com.daltevex.app.style.RenderHintsChange;
import com.daltevex.ui.rendering.Repainter;

class StyleRepaintListener implements Repainter {
    final ConfigurableTreeMap component;

    StyleRepaintListener(ConfigurableTreeMap component) {
        this.component = component;
    }

    /**
     * Any rendering hints change triggers a full repaint.
     */
    public void repaint(RenderHintsChange event) {
        component.repaint();
    }
}
