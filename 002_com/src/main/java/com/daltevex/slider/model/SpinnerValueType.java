/*
 * Chooses which end of the range a RangeSpinnerNumberModel edits: the start value, or the end
 * (start plus extent).
 */
package com.daltevex.slider.model;

public enum SpinnerValueType {
  StartValue, EndValue;
}
