/*
 * The five places DockingPanel.attachGlue can attach a dockable.
 */
package com.daltevex.dock;

public enum DockSide2 {

    LEFT,
    RIGHT,
    BOTTOM,
    TOP,
    CENTER; 
}
