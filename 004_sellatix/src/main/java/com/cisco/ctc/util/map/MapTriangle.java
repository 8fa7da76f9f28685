package com.cisco.ctc.util.map;

import java.awt.geom.Point2D;

/**
 * A map polygon of three points, placed by giving its three vertices.
 */
public class MapTriangle extends MapPolygon {

  public MapTriangle() {
    super();
    // the polygon starts with four points; a triangle keeps three
    super.removePoint(3, null);
  }

  /**
   * Moves the three corners to the given points (the first three of vertices).
   */
  public void setVertices(Point2D[] vertices) {
    for (int i = 0; i < 3; i++) {
      super.movePoint(i, (float) vertices[i].getX(), (float) vertices[i].getY(), null);
    }
    reDraw();
  }
}
