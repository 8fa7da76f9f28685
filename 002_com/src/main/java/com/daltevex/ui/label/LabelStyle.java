/*
 * Lists the three label looks a StyledLabelUI is built with.
 */
package com.daltevex.ui.label;

public enum LabelStyle {
  Normal, Emphasized, Shadow
}
