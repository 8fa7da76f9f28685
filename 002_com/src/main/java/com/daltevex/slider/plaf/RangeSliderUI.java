/*
 * Abstract Swing UI delegate type that range slider look-and-feel classes extend.
 */
package com.daltevex.slider.plaf;

import javax.swing.plaf.ComponentUI;

public abstract class RangeSliderUI extends ComponentUI {
}
