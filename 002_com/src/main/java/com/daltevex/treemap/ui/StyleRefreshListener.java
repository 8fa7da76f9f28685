/*
 * Repaints the configurable tree map when its rendering-hints provider reports new hints. The
 * constructor registers this listener on the first provider.
 */
package com.daltevex.treemap.ui;

import com.daltevex.ui.rendering.RenderingEvent;
import com.daltevex.ui.rendering.Repainter;

class StyleRefreshListener implements Repainter {
    final ConfigurableTreeMap component;

    StyleRefreshListener(ConfigurableTreeMap component) {
        this.component = component;
    }

    public void hintsChanged(RenderingEvent event) {
        component.repaint();
    }
}
