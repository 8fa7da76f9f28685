package com.daltevex.ui.swing.disposal;

/** Releases what a window holds when the window goes away. */
public interface Disposer {
    void dispose();
}
