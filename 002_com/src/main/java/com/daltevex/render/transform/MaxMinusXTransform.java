/*
 * Returns max minus the value, e.g. v 3 and max 10 give 7.
 */
package com.daltevex.render.transform;

public class MaxMinusXTransform implements ValueTransform {
  public double apply(double v, double min, double max) {
    return max - v;
  }

  public String toString() {
    return "Max - x";
  }
}
