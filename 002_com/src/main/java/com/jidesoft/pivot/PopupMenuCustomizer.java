package com.jidesoft.pivot;

import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * Hook for changing the items of a popup menu built for a component.
 */
public interface PopupMenuCustomizer {
    /**
     * Customizes the popup menu for the given component.
     *
     * @param menu      popup menu.
     * @param component the component.
     */
    void customize(JPopupMenu menu, Component component);
}
