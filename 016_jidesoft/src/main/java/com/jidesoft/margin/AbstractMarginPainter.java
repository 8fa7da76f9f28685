/*
 * Base class for margin painters; it stores a layer number, 0 by default, and returns it from
 * getLayer.
 */
package com.jidesoft.margin;

public abstract class AbstractMarginPainter implements MarginPainter {
    private int layer = 0;

    protected AbstractMarginPainter() {
    }

    @Override
    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }
}
