/*
 * Paints a 64x64 dotted pattern into an offscreen image and keeps it for reuse. The constructor
 * builds a hidden frame holding a canvas, creates the frame's native peer, asks the canvas for an
 * image, stores the three colors and paints the tile. Callers use matches to reuse a tile whose
 * colors equal the ones they want. getImage recreates and repaints the image when the transient
 * field is null, as it is after deserialization.
 */
package com.daltevex.slider.plaf.metal;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;

/**
 * @exclude
 */
class PatternTile {
  Frame frame;
  Component canvas;
  final int size;
  final Dimension sizeDimension;
  transient Image image;
  Color dotColor1;
  Color dotColor2;
  Color backgroundColor;

  final MetalRangeSliderUI ui;

  public PatternTile(MetalRangeSliderUI ui, Color dotColor1, Color dotColor2, Color backgroundColor) {
    super();
    this.ui = ui;
    size = 64;
    sizeDimension = new Dimension(64, 64);

    initFrame();
    // The image is created before the colors are stored, but it is not painted until they are set.
    image = getCanvas().createImage(64, 64);
    this.dotColor1 = dotColor1;
    this.dotColor2 = dotColor2;
    this.backgroundColor = backgroundColor;

    paintTile();
  }

  public boolean matches(Color col1, Color col2, Color col3) {
    // A tile with any null color never matches, even when the requested color is also null.
    return dotColor1 != null && dotColor1.equals(col1) && dotColor2 != null && dotColor2.equals(col2) && backgroundColor != null && backgroundColor.equals(col3);
  }

  public Image getImage() {
    if (image == null) {
      image = getCanvas().createImage(64, 64);
      paintTile();
    }
    return image;
  }

  public Dimension getSizeDimension() {
    return sizeDimension;
  }

  /**
   * Needs a non-null image. In each 4x4 cell, dotColor1 goes at offsets (0,0) and (2,2) and
   * dotColor2 at (1,1) and (3,3), giving two interleaved diagonal dot grids over the background.
   */
  protected void paintTile() {
    Graphics g = image.getGraphics();
    g.setColor(backgroundColor);
    g.fillRect(0, 0, 64, 64);
    g.setColor(dotColor1);
    for (int x = 0; x < 64; x = x + 4) {
      for (int y = 0; y < 64; y = y + 4) {
        // A line whose two end points are the same draws a single pixel.
        g.drawLine(x, y, x, y);
        g.drawLine(x + 2, y + 2, x + 2, y + 2);
      }
    }
    g.setColor(dotColor2);
    for (int x = 0; x < 64; x = x + 4) {
      for (int y = 0; y < 64; y = y + 4) {
        g.drawLine(x + 1, y + 1, x + 1, y + 1);
        g.drawLine(x + 3, y + 3, x + 3, y + 3);
      }
    }
    g.dispose();
  }

  protected Component getCanvas() {
    return canvas;
  }

  protected void initFrame() {
    if (frame == null) {
      frame = new Frame("bufferCreator");
    }
    if (canvas == null) {
      canvas = new Canvas();
      frame.add(canvas, BorderLayout.CENTER);
    }
    // creates the native peer so the canvas can create images without being shown
    frame.addNotify();
  }
}
