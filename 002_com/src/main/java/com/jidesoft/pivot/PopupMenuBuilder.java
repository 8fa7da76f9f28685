package com.jidesoft.pivot;

import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * Builds the content of a popup menu for a component.
 */
public interface PopupMenuBuilder {
    /**
     * Fills the given menu instead of creating one.
     */
    void buildPopupMenu(JPopupMenu popupMenu, Component component);
}
