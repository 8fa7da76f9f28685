/*
 * Panel that paints a small filled triangle over its normal content, pointing up for UP and down
 * for any other direction value; the corner coordinates are fixed pixels and do not scale with the
 * panel's size.
 */
package sellatix.util.gui;

import java.awt.Graphics;

import javax.swing.JPanel;

class SpinButton extends JPanel {

  public static final int UP = 0;
  public static final int DOWN = 1;

  private int[] xValuesUp = {8, 4, 12};
  private int[] yValuesUp = {2, 6, 6};
  private int[] xValuesDown = {8, 5, 11};
  private int[] yValuesDown = {6, 3, 3};
  private int direction;

  public SpinButton(int direction) {
    this.direction = direction;
  }

  public void paint(Graphics g) {
    super.paint(g);
    if (direction == UP) {
      g.fillPolygon(xValuesUp, yValuesUp, 3);
    } else {
      g.fillPolygon(xValuesDown, yValuesDown, 3);
    }
  }

}
