package com.daltevex.palette2;

/**
 * Defines different types of color scales.
 */
public enum ColorScaleType {
    /**
     * Kinds of color scales.
     */
    SEQUENTIAL, DIVERGING, QUALITATIVE
}
