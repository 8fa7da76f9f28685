/*
 * Notification object that carries the firing source and the hints provider.
 */
package com.daltevex.ui.rendering;

public class RenderingEvent {
    private Object source;
    private RenderHintsProvider model;

    public RenderingEvent(Object source, RenderHintsProvider model) {
        this.source = source;
        this.model = model;
    }
}
