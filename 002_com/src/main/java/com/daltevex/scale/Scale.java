package com.daltevex.scale;

/**
 * The mapping between world values and screen pixels along one axis of a chart. Written from its
 * callers (BaseTreeMap and the components over it): only the members they call.
 */
public interface Scale {

    int worldToScreen(double value);

    double screenToWorld(int pixel);
}
