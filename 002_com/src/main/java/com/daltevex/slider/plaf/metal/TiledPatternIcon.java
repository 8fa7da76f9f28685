/*
 * An Icon that fills its area by repeating a PatternTile image. Each icon keeps its own list of
 * tiles keyed by their three colors. setColors reuses a tile with matching colors and paints a new
 * one only when none matches, so switching back to earlier colors costs no repaint. The size is
 * passed as a full width and height but stored halved, so odd sizes round down to even: a width of
 * 7 gives halfWidth 3 and an icon width of 6.
 */
package com.daltevex.slider.plaf.metal;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * @exclude
 */
class TiledPatternIcon implements Icon {

  protected int halfWidth;
  protected int halfHeight;

  protected Color highlight;
  protected Color darkShadow;
  protected Color shadow;

  /**
   * Holds every tile this icon has created, in creation order. Tiles are only added, never
   * removed.
   */
  protected final Vector tiles;
  /**
   * The tile that paintIcon draws. setColors reassigns it.
   */
  protected PatternTile tile;

  final MetalRangeSliderUI ui;

  public TiledPatternIcon(MetalRangeSliderUI ui, int halfWidth, int halfHeight,
                          Color highlight, Color darkShadow, Color shadow) {
    super();
    this.ui = ui;
    this.highlight = MetalLookAndFeel.getPrimaryControlHighlight();
    this.darkShadow = MetalLookAndFeel.getPrimaryControlDarkShadow();
    this.shadow = MetalLookAndFeel.getPrimaryControlShadow();
    tiles = new Vector();
    setHalfSize(halfWidth, halfHeight);
    setColors(highlight, darkShadow, shadow);
    tile = findTile(this.highlight, this.darkShadow, this.shadow);
    if (tile == null) {
      addTile();
    }
  }

  protected void addTile() {
    tile = new PatternTile(ui, highlight, darkShadow, shadow);
    tiles.addElement(tile);
  }

  /**
   * Returns the first tile whose colors match, or null. Because a null color never matches,
   * calling setColors with a null color appends a new tile on every call.
   */
  protected PatternTile findTile(Color highlight, Color darkShadow, Color shadow) {
    PatternTile retTile = null;
    for (Enumeration e = tiles.elements(); e.hasMoreElements();) {
      PatternTile tile = (PatternTile)e.nextElement();
      if (tile.matches(highlight, darkShadow, shadow)) {
        retTile = tile;
        break;
      }
    }
    return retTile;
  }

  public void setHalfSize(int width, int height) {
    // Integer division drops the remainder, so the icon size is always even.
    this.halfWidth = width / 2;
    this.halfHeight = height / 2;
  }

  public void setColors(Color highlight, Color darkShadow, Color shadow) {
    this.highlight = highlight;
    this.darkShadow = darkShadow;
    this.shadow = shadow;
    tile = findTile(this.highlight, this.darkShadow, this.shadow);
    if (tile == null) {
      addTile();
    }
  }

  /**
   * Draw the icon at the specified location.  Icon implementations
   * may use the Component argument to get properties useful for
   * painting, e.g. the foreground or background color.
   */
  public void paintIcon(Component c, Graphics g, int x, int y) {
    int width = tile.getSizeDimension().width;
    int height = tile.getSizeDimension().height;
    int iconWidth = getIconWidth();
    int iconHeight = getIconHeight();
    int x2 = x + iconWidth;
    int y2 = y + iconHeight;
    int savex = x;
    // Steps down in rows and across in columns, each one tile high and wide. The last row and
    // column are cut to the space left: with an icon width of 150 and a 64-pixel tile, columns
    // start at x, x+64 and x+128 with widths 64, 64 and 22.
    for (; y < y2; y += height) {
      int h = Math.min(y2 - y, height);
      // x is reset to the row start for each row, which is why its first value was saved before
      // the outer loop.
      for (x = savex; x < x2; x += width) {
        int w = Math.min(x2 - x, width);
        // Always copies from the tile's top-left corner, so a partial tile shows its left and top
        // edges.
        g.drawImage(tile.getImage(), x, y, x + w, y + h, 0, 0, w, h, null);

      }
    }
  }

  /**
   * Return the icon's width
   */
  public int getIconWidth() {
    return halfWidth * 2;
  }

  /**
   * Return the icon's height
   */
  public int getIconHeight() {
    return halfHeight * 2;
  }

}
