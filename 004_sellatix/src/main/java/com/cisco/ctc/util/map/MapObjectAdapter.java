package com.cisco.ctc.util.map;

import ilog.views.IlvApplyObject;
import ilog.views.IlvGraphic;
import ilog.views.IlvRect;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class MapObjectAdapter {

  public MapObjectAdapter() {
    super();
  }

  /**
   * Uses the wider of the full and painted widths so the center stays right when labels are wider
   * than the shape.
   */
  public static void setCenter(AbstractGraph graph, IlvGraphic obj, double x, double y) {
    Rectangle2D.Float bBox = obj.boundingBox();      // used for location
    Rectangle2D.Float bBox2 = boundingBox(obj);      // used for size
    // make sure to use the larger x value for moving the center
    float largerX = (bBox.getWidth() > bBox2.getWidth()) ?
        (float) bBox.getWidth() : (float) bBox2.getWidth();
    setLocation(graph, obj, x - largerX / 2, y - bBox2.getHeight() / 2);
  }

  public static double getCenterX(IlvGraphic obj) {
    Rectangle2D.Float bBox = boundingBox(obj);
    return bBox.getX() + bBox.getWidth() / 2;
  }

  public static double getCenterY(IlvGraphic obj) {
    Rectangle2D.Float bBox = boundingBox(obj);
    return bBox.getY() + bBox.getHeight() / 2;
  }

  /**
   * Without a graph the object moves directly; with one, the move passes through the graph.
   */
  public static void setLocation(AbstractGraph graph, IlvGraphic obj, double x, double y) {
    if (graph == null)
      obj.move((float) x, (float) y);
    else
      graph.moveObject(obj, (float) x, (float) y, true);
  }

  public static double getLocX(IlvGraphic obj) {
    return boundingBox(obj).getX();
  }

  public static double getLocY(IlvGraphic obj) {
    return boundingBox(obj).getY();
  }

  public static double getHeight(IlvGraphic obj) {
    return boundingBox(obj).getHeight();
  }

  public static double getWidth(IlvGraphic obj) {
    return boundingBox(obj).getWidth();
  }

  // Return the bounding box of the object painted shape,
  // excluding child bounding boxes

  private static Rectangle2D.Float boundingBox(IlvGraphic obj) {
    // Get bbox of object
    IlvRect bBox = obj.boundingBox();

    // If an Node (AbstractNode or subclass) then get the bbox of the painted rectangle, not the child objects
    if (obj instanceof AbstractNode) {
      IlvGraphic child = ((AbstractNode)obj).getChildren(0);
      if (child != null) {
        bBox = child.boundingBox();
      }
    }

    return bBox;
  }

  /**
   * Name and description are cleared during resize so only the shape is scaled, then restored;
   * other object types are unchanged.
   */
  public static void setSize(IlvGraphic obj, double w, double h) {
    if (obj instanceof AbstractNode) {
      AbstractNode gvnode = ((AbstractNode)obj);
      String name = gvnode.getName();
      String desc = gvnode.getDesc();

      if (name != null)
        gvnode.setName(null);

      if (desc != null)
        gvnode.setDesc(null);
      
      gvnode.applyToObject(gvnode, new IlvApplyObject() {
        public void apply(IlvGraphic obj, Object arg) {
          Point2D.Double pt = (Point2D.Double) arg;
          obj.resize((float) pt.x, (float) pt.y);
        }
      }, new Point2D.Double(w, h), true);

      if (name != null)
        gvnode.setName(name);

      if (desc != null)
        gvnode.setDesc(desc);
    }
  }
}
