package com.daltevex.scale;

/**
 * A scale whose screen size can be changed and whose changes are reported to listeners.
 */
public interface MutableScale extends Scale {

    void setScreenSize(int screenSize);

    void addListener(ScaleListener listener);
}
