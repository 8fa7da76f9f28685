/*
 * Base for Swing components that implement SliderView; it adds no members.
 */
package com.daltevex.slider;

import javax.swing.JComponent;

public abstract class SliderComponent extends JComponent implements SliderView {
}
