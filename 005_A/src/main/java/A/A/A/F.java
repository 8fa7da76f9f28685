package A.A.A;

import java.awt.Graphics2D;
import java.net.URL;

import y.view.NodeRealizer;

/**
 * A node realizer that shows an SVG image ({@link E}) in the node's box. With visual bounds the
 * image's painted extent is fitted to the box, otherwise its geometry.
 */
public class F extends NodeRealizer {
  private E model;
  private boolean usingVisualBounds = true;

  public F() {
  }

  public F(E model) {
    ā(model);
  }

  /** Whether the image's visual bounds are fitted to the node. */
  public boolean Ħ() {
    return usingVisualBounds;
  }

  public void Ą(boolean usingVisualBounds) {
    this.usingVisualBounds = usingVisualBounds;
    if (model != null) {
      model.setBoundsType(usingVisualBounds ? E.BOUNDS_VISUAL : E.BOUNDS_GEOMETRY);
    }
  }

  /** The image. */
  public E ĥ() {
    return model;
  }

  public void ā(E model) {
    this.model = model;
    if (model != null) {
      model.setBoundsType(usingVisualBounds ? E.BOUNDS_VISUAL : E.BOUNDS_GEOMETRY);
    }
  }

  /** Loads the image from a URL. */
  public void ā(URL url) {
    ā(new E(url));
  }

  protected void paintNode(Graphics2D g) {
    if (model != null && model.isLoaded()) {
      model.paint(g, getX(), getY(), getWidth(), getHeight());
    } else {
      super.paintNode(g);
    }
  }
}
