package A.A.A;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

/**
 * An icon that shows an SVG image ({@link E}) at the image's own size.
 */
public class D implements Icon {
  private E model;

  public D() {
  }

  public D(E model) {
    this.model = model;
  }

  /** The image. */
  public E ā() {
    return model;
  }

  public void ā(E model) {
    this.model = model;
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    if (model != null && model.isLoaded()) {
      model.paint((Graphics2D) g, x, y, getIconWidth(), getIconHeight());
    }
  }

  public int getIconWidth() {
    Rectangle2D b = model == null ? null : model.getBounds();
    return b == null ? 0 : (int) Math.ceil(b.getWidth());
  }

  public int getIconHeight() {
    Rectangle2D b = model == null ? null : model.getBounds();
    return b == null ? 0 : (int) Math.ceil(b.getHeight());
  }
}
