package com.daltevex.scale;

/**
 * The mapping between world values and screen pixels along one axis of a chart. Written from its
 * callers (BaseTreeMap and the components over it, the axes, the histogram and series charts):
 * only the members they call.
 */
public interface Scale {

    int worldToScreen(double value);

    double screenToWorld(int pixel);

    /** The world value at the start of the screen (the end of it when inverted). */
    double getStart();

    double getEnd();

    void setStart(double start);

    void setEnd(double end);

    /** An inverted scale maps the start to the last pixel, as a y axis that grows upwards does. */
    void setInverted(boolean inverted);

    int getScreenSize();

    void setScreenSize(int screenSize);

    void addListener(ScaleListener listener);

    void removeListener(ScaleListener listener);
}
