package com.daltevex.scale;

import java.util.EventObject;

/**
 * The notice that a scale changed; its source is the scale.
 */
public class ScaleEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public ScaleEvent(Scale source) {
        super(source);
    }

    public Scale getScale() {
        return (Scale) getSource();
    }
}
