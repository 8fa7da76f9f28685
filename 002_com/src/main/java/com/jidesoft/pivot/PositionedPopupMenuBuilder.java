package com.jidesoft.pivot;

import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * Builds the content of a popup menu for a component at the given position.
 */
public interface PositionedPopupMenuBuilder {
    /**
     * Same as PopupMenuBuilder, with the point passed as x and y.
     */
    void buildPopupMenu(JPopupMenu popupMenu, Component component, int x, int y);
}
