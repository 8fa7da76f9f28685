/*
 * Base for axis strips: a Swing component that also reports, through measure, the pixel thickness
 * it needs.
 */
package com.daltevex.axislayout.axis;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;

public abstract class AxisComponent extends JComponent {

    public abstract double measure(Graphics2D g2, Rectangle bounds);

}
