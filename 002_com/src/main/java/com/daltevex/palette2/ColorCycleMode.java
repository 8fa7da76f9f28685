package com.daltevex.palette2;

/**
 * Defines how a color scale's color cycle continues.
 */
public enum ColorCycleMode {
    /**
     * How the scale continues past its last color.
     */
    None,
    Repeat,
    Reflect,
}
