/*
 * Base MarginSupport for a margin beside a JScrollPane: it reports the viewport's vertical
 * position and visible height, and repaints the margin whenever the vertical scroll bar moves.
 * installListeners keeps one adjustment listener per repaint callback in a map, so a repeated
 * install for the same callback adds nothing, and uninstallListeners removes that listener from
 * the scroll bar. A static block runs the product's license checks when the class is first loaded.
 */
package com.jidesoft.margin;

import com.jidesoft.utils.Lm;
import com.jidesoft.utils.Q;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JScrollPane;

public abstract class AbstractMarginSupport implements MarginSupport {
    protected JScrollPane scrollPane;
    /**
     * Lets uninstallListeners find the exact listener instance that installListeners added for a
     * callback, since removal needs that same object.
     */
    private Map<MarginSupport.RepaintCallback, AdjustmentListener> listenersByCallback;

    static {
        // Verify the license manager is intact, then check the product license
        try {
            // A declared-method count other than the two accepted values prints the count and
            // exits the JVM with status -1; any exception during the check also exits.
            if (Lm.class.getDeclaredMethods().length != 29) {
                if (Lm.class.getDeclaredMethods().length != 31) {
                    System.err.println("" + Lm.class.getDeclaredMethods().length);
                    System.exit(-1);
                }
            }
        } catch (Exception e) {
            System.exit(-1);
        }
        // If Q.zz(4) returns false, Lm shows its invalid-product message with this class name.
        if (!Q.zz(4)) {
            Lm.showInvalidProductMessage(AbstractMarginSupport.class.getName(), 4);
        }
    }

    public AbstractMarginSupport(JScrollPane scrollPane) {
        this.scrollPane = scrollPane;
        listenersByCallback = new HashMap<MarginSupport.RepaintCallback, AdjustmentListener>();
    }


    public int getViewPosition() {
        // The top edge of the visible area in view coordinates, that is, how far the content is
        // scrolled down in pixels.
        return scrollPane.getViewport().getViewPosition().y;
    }

    @Override
    public int getViewSize() {
        // The height of the visible rectangle, not of the whole view.
        int height = scrollPane.getViewport().getViewRect().height;
        return height;
    }

    @Override
    public void installListeners(final MarginSupport.RepaintCallback repaintCallback, MarginSupport.ModelChangedCallback modelCallback) {
        // Only the repaint callback is used; the model callback is not read here.
        AdjustmentListener oldListener = listenersByCallback.get(repaintCallback);

        if (oldListener == null) {
            AdjustmentListener listener = new AdjustmentListener() {

                @Override
                public void adjustmentValueChanged(AdjustmentEvent e) {
                    repaintCallback.repaint();
                }
            };
            // Only the vertical scroll bar is watched, so horizontal scrolling does not repaint
            // the margin.
            scrollPane.getVerticalScrollBar().addAdjustmentListener(listener);
            listenersByCallback.put(repaintCallback, listener);
        }
    }

    @Override
    public void uninstallListeners(MarginSupport.RepaintCallback repaintCallback, MarginSupport.ModelChangedCallback modelChangedCallback) {
        // A callback that was never installed finds no listener, and nothing happens.
        AdjustmentListener oldListener = listenersByCallback.get(repaintCallback);

        if (oldListener != null) {
            scrollPane.getVerticalScrollBar().removeAdjustmentListener(oldListener);
        }
    }
}
