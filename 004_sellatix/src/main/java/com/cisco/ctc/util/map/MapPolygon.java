/*
 * Polygon graphic that starts with four points, (0,0), (1,0), (0,1) and (1,1), with its outline
 * on. addPoint appends at the end and removePoints drops points from the front, so callers can
 * grow a shape and then discard the starting points. Drawing goes through drawMe with a
 * MapTransformer wrapping the view transformer, and location changes go through MapObjectAdapter
 * with the owning graph.
 */
package com.cisco.ctc.util.map;

import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;
import ilog.views.graphic.IlvPolygon;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class MapPolygon extends IlvPolygon {
  public MapPolygon(){
    super(new IlvPoint[] {
                         new IlvPoint(0, 0),
                         new IlvPoint(1, 0),
                         new IlvPoint(0, 1),
                         new IlvPoint(1, 1)
                         }
         );

    setOutline(true); //default shows border

  }

  public int getPointCount() {
    return super.getPoints().length;
  }

  public void addPoint(double x, double y) {
    // Inserting at the current length appends after the last point.
    super.insertPoint(getPoints().length, (float) x, (float) y, null);
  }

  public void addPoint(Point2D p) {
    addPoint(p.getX(), p.getY());
  }

  public void removePoints(int count) {
    // Each pass removes index 0, the oldest point; after two addPoint calls, removePoints(4)
    // leaves just the two added points.
    for (int i = 0; i < count; i++) {
      super.removePoint(0, null);
    }
  }

  public AbstractGraph getGraph() {
    return (AbstractGraph)super.getGraphicBag();
  }

  public void setLocation(double x, double y) {
    // With no owning graph, MapObjectAdapter moves the polygon directly; with one, the graph
    // performs the move.
    setLocation(x, y, getGraph());
  }

  public void setLocation(double x, double y, AbstractGraph g) {
    MapObjectAdapter.setLocation(g, this, x, y);
  }

  /**
   * Final, so every position-based tooltip request uses the no-argument form; subclasses override
   * that instead.
   */
  public final String getToolTipText(IlvPoint p, IlvTransformer t) {
    return getToolTipText();
  }

  public String getToolTipText() {
    return super.getToolTipText();
  }

  public boolean contains(double x, double y) {
    // Tests the bounding box, not the polygon shape, so a point in a box corner outside the
    // outline still counts.
    return ((Rectangle2D.Float)super.boundingBox()).contains(x, y);
  }

  public void setColor(Color newColor) {
    super.setForeground(newColor);
    reDraw();
  }

  public Color getColor() {
    return super.getForeground();
  }

  public void setOutline(boolean newOutline) {
    super.setStrokeOn(newOutline);
  }

  public void setFillOn(boolean newFill) {
    super.setFillOn(newFill);
  }

  /**
   * Redraw this polygon
   */
  public void reDraw() {
    super.reDraw();
  }

  public final void draw(Graphics g, IlvTransformer t) {
    // Final, so subclasses change painting by overriding drawMe, which gets the wrapped
    // transformer.
    drawMe((Graphics2D) g, new MapTransformer(t));    
  }
  
  protected void drawMe(Graphics2D g2d, MapTransformer xformab) {
    super.draw(g2d, xformab.getTransform());
  }

  public Rectangle2D.Float getBounds() {
    return super.boundingBox();
  }

  public Rectangle2D.Float getBounds(MapTransformer xformab) {
    return super.boundingBox(xformab.getTransform());
  }

  public void destroy() {
  }
  
}
