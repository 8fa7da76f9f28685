// Stand-in for the commercial JIDE interface com.jidesoft.margin.MarginSupport: tells a margin
// (the strip beside a list, tree or text area) where the view is scrolled to and how tall it is,
// and calls it back to repaint when the view scrolls or the model changes.
package com.jidesoft.margin;


public interface MarginSupport {
    interface RepaintCallback {
        void repaint();
    }

    interface ModelChangedCallback {
        void modelChanged(Object e);
    }

    /** The y of the view's visible top. */
    int getViewPosition();

    /** The height of the visible view. */
    int getViewSize();

    void installListeners(RepaintCallback repaintCallback, ModelChangedCallback modelChangedCallback);

    void uninstallListeners(RepaintCallback repaintCallback, ModelChangedCallback modelChangedCallback);
}
