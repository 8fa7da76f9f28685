/*
 * Item listener that writes one fixed hint value into the menu's provider when its radio item
 * becomes selected.
 */
package com.daltevex.ui.rendering;

import java.awt.RenderingHints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class RenderingHintItemListener implements ItemListener {
    final RenderingHintsMenu menu;
    private final RenderingHints.Key key;
    private final Object[] values;
    private final int index;

    RenderingHintItemListener(RenderingHintsMenu renderingHintsMenu, RenderingHints.Key key, Object[] values, int index) {
        super();
        this.menu = renderingHintsMenu;
        this.key = key;
        this.values = values;
        this.index = index;
    }

    public void itemStateChanged(ItemEvent e) {
        // Deselection of the previous radio item also fires an event, and it is ignored so that
        // only the new value is written.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            menu.model.setHint(key, values[index]);
        }
    }
}
