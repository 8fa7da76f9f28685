package com.daltevex.palette2;

/**
 * A model providing an interface for retrieving colors.
 */
public interface ColorScaleModel extends ColorScale {
}
