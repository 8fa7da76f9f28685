package com.daltevex.ui.rendering;

import java.awt.RenderingHints;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultRenderingHintsModel implements RenderHintsProvider {
    private final List listeners;
    /**
     * getHints returns this live instance, so callers see and can change later updates.
     */
    private RenderingHints hints = new RenderingHints(new HashMap());

    public DefaultRenderingHintsModel() {
        // Copy-on-write lets a wrapper remove itself while fireHintsChanged is iterating, without
        // a ConcurrentModificationException.
        listeners = new CopyOnWriteArrayList();
    }

    public void setHint(RenderingHints.Key key, Object newVal) {
        hints.put(key, newVal);
        fireHintsChanged(new RenderingEvent(this, this));
    }

    public RenderingHints getHints() {
        return hints;
    }

    public void addListener(Repainter listener) {
        // The repainter is held only weakly, so the caller must keep its own reference or it stops
        // being notified.
        listeners.add(new WeakRenderingListener(this, listener));
    }

    /**
     * The list holds WeakRenderingListener wrappers, so passing the original Repainter matches no
     * entry here.
     */
    public void removeListener(Repainter listener) {
        listeners.remove(listener);
    }

    private void fireHintsChanged(RenderingEvent evt) {
        for (Iterator i = listeners.iterator(); i.hasNext();) {
            Repainter l = (Repainter) i.next();
            l.hintsChanged(evt);
        }
    }
}
