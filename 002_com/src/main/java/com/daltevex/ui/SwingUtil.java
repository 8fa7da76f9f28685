package com.daltevex.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.InputEvent;

/**
 * Utility for Swing.
 */
public class SwingUtil {

    /**
     * @return true if the primary modifier key for the operation system is down; i.e. control on Windows and command
     * on Mac.
     */
    public static boolean isPrimaryModifierDown(InputEvent e) {
        // Mac uses the meta (command) key and every other system uses control, so one check works
        // for shortcuts on all platforms.
        if (OperatingSystem.isMac()) {
            return e.isMetaDown();
        } else {
            return e.isControlDown();
        }
    }

    /**
     * Uses the component's preferred size. When it is larger than the container, the deltas are
     * negative and the origin moves left or up. Example: container 100 wide, component 150 gives x
     * = -25.
     */
    public static void centerComponent(Container container, Component component) {
        Dimension size = component.getPreferredSize();
        Dimension containerSize = container.getSize();
        int deltaX = containerSize.width - size.width;
        int deltaY = containerSize.height - size.height;
        // Integer division rounds toward zero, so an odd delta such as 5 gives an offset of 2.
        component.setBounds(deltaX / 2, deltaY / 2, size.width, size.height);
    }
}
