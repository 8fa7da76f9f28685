/*
 * Holds one mutable RenderingHints set and notifies Repainter listeners on each setHint. Each
 * listener is wrapped in a WeakRenderingListener, so a listener that has been collected
 * unregisters itself on the next notification.
 */
package com.daltevex.ui.rendering;

import java.awt.RenderingHints;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultRenderingHintsModel implements RenderHintsProvider {
    /**
     * Copy-on-write, so a wrapper can remove itself while fireHintsChanged is iterating, without a
     * ConcurrentModificationException.
     */
    private final List listeners;
    /**
     * The original listener is the weak key, so this map does not keep a listener alive.
     */
    private final Map wrappers = new WeakHashMap();
    private RenderingHints hints = new RenderingHints(new HashMap());

    public DefaultRenderingHintsModel() {
        listeners = new CopyOnWriteArrayList();
    }

    /**
     * An event fires on every call, even when the value is unchanged.
     */
    public void setHint(RenderingHints.Key key, Object newVal) {
        hints.put(key, newVal);
        fireHintsChanged(new RenderingEvent(this, this));
    }

    /**
     * This is the model's own object, so changes made directly through it fire no event.
     */
    public RenderingHints getHints() {
        return hints;
    }

    /**
     * Adding the same Repainter twice puts two wrappers in the list, but the map keeps only the
     * second.
     */
    public void addListener(Repainter listener) {
        WeakRenderingListener wrapper = new WeakRenderingListener(this, listener);
        wrappers.put(listener, wrapper);
        listeners.add(wrapper);
    }

    /**
     * The list holds WeakRenderingListener wrappers, so the wrapper for the original Repainter is
     * looked up before removal; a wrapper that removes itself is passed in as it is.
     */
    public void removeListener(Repainter listener) {
        Object wrapper = wrappers.remove(listener);
        listeners.remove(wrapper != null ? wrapper : listener);
    }

    /**
     * Iteration runs over a snapshot, so removals made during it take effect from the next
     * notification.
     */
    private void fireHintsChanged(RenderingEvent evt) {
        for (Iterator i = listeners.iterator(); i.hasNext();) {
            Repainter l = (Repainter) i.next();
            l.hintsChanged(evt);
        }
    }
}
