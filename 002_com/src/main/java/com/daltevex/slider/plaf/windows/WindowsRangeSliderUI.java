/*
 * Uses the basic range slider painting unchanged; createUI returns one shared instance for every
 * component.
 */
package com.daltevex.slider.plaf.windows;

import com.daltevex.slider.plaf.basic.BasicRangeSliderUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class WindowsRangeSliderUI extends BasicRangeSliderUI {

  private final static WindowsRangeSliderUI INSTANCE = new WindowsRangeSliderUI();

  public static ComponentUI createUI(JComponent x) {
    return INSTANCE;
  }

}
