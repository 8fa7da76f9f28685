/*
 * Repainter wrapper that holds its target only weakly. It forwards events while the target is
 * alive and otherwise removes itself from the owning model.
 */
package com.daltevex.ui.rendering;

import java.lang.ref.WeakReference;

class WeakRenderingListener implements Repainter {
    private final WeakReference listenerRef;
    final DefaultRenderingHintsModel owner;

    public WeakRenderingListener(DefaultRenderingHintsModel defaultRenderingHintsModel, Repainter strong) {
        super();
        owner = defaultRenderingHintsModel;
        listenerRef = new WeakReference(strong);
    }

    public void hintsChanged(RenderingEvent evt) {
        Repainter listener = (Repainter)listenerRef.get();
        if(listener != null){
            listener.hintsChanged(evt);
        }else{
            // The wrapper passes itself, which removeListener removes as it is. This is done
            // during fireHintsChanged, which the copy-on-write list allows.
            owner.removeListener(this);
        }
    }
}
