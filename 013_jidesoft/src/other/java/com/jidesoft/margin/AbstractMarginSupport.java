package com.jidesoft.margin;

import com.jidesoft.utils.Lm;
import com.jidesoft.utils.Q;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JScrollPane;

/**
 * A base MarginSupport for a component in a scroll pane. It tracks the vertical view position and the visible view
 * size, and repaints the margin when the vertical scroll bar moves.
 */
public abstract class AbstractMarginSupport implements MarginSupport {
    protected JScrollPane _scrollPane;
    protected AdjustmentListener _listener;

    /**
     * Maps each repaint callback to the listener created for it, so uninstall can remove exactly
     * that listener.
     */
    private Map<RepaintCallback, AdjustmentListener> listeners;

    public AbstractMarginSupport(JScrollPane scrollPane) {
        _scrollPane = scrollPane;
        listeners = new HashMap<RepaintCallback, AdjustmentListener>();
    }

    /** {@inheritDoc} */
    public int getViewPosition() {
        // Only the vertical offset matters, because the margin is laid out in line with rows.
        return _scrollPane.getViewport().getViewPosition().y;
    }

    /** {@inheritDoc} */
    public int getViewSize() {
        // The view rect already excludes the horizontal scroll bar when it is visible, so the margin
        // does not count the rows hidden behind it. For example, a 300 pixel scroll area with a
        // visible 17 pixel bar gives 283.
        int size = _scrollPane.getViewport().getViewRect().height;
        return size;
    }

    public void installListeners(final RepaintCallback repaintCallback, final ModelChangedCallback modelChangedCallback) {
        // Keyed by callback, so installing twice with the same callback adds only one scroll bar
        // listener.
        if (listeners.get(repaintCallback) == null) {
            AdjustmentListener listener = new java.awt.event.AdjustmentListener() {
                public void adjustmentValueChanged(AdjustmentEvent e) {
                    repaintCallback.repaint();
                }
            };
            _scrollPane.getVerticalScrollBar().addAdjustmentListener(listener);
            listeners.put(repaintCallback, listener);
        }
    }

    public void uninstallListeners(RepaintCallback repaintCallback, ModelChangedCallback modelChangedCallback) {
        // Removing an unknown or already removed callback returns null and does nothing.
        AdjustmentListener listener = listeners.remove(repaintCallback);
        if (listener != null) {
            _scrollPane.getVerticalScrollBar().removeAdjustmentListener(listener);
        }
    }

    static {
        try {
            if (Lm.class.getDeclaredMethods().length != 29) {
                System.err.println("The Lm class is invalid, exiting ...");
                System.exit(-1);
            }
        } catch (Exception e) {
            System.exit(-1);
        }
        if (!Q.zz(4)) {
            Lm.showInvalidProductMessage(AbstractMarginSupport.class.getName(), 4);
        }
    }
}
