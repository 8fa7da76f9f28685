package com.daltevex.render.transform;

/**
 * Transformation of a value.
 */
public interface ValueTransform {
  /**
   * Maps v; min and max are the range bounds that range-based transforms use.
   */
  double apply(double v, double min, double max);
}
