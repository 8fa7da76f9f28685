package com.daltevex.scale;

/**
 * Receives a notice whenever a scale maps differently, after a change of its range or of its
 * screen size.
 */
public interface ScaleListener {

    void scaleChanged(ScaleEvent event);
}
