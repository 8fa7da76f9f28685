package com.cisco.ctc.util.map;

import sellatix.util.gui.ActionOrganizer;
import sellatix.util.gui.UPopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * A node on a map (a network element or a domain): carries the caller's user object and cookie,
 * its position and fixed flag, and hands clicks, selection and popup menus to the toolkit.
 */
public abstract class Node extends AbstractNode implements ActionListener {
  protected ActionOrganizer actOrg = null;
  private Object userObject = null;
  private Object userCookie = null;
  private boolean fixed = false;

  public Node(MapToolkit mtk) {
    super(mtk);
  }

  /**
   * Takes the user object and cookie and puts the node's centre at (x, y).
   */
  public void init(Object userObject, double x, double y, Object userCookie) {
    setUserObject(userObject);
    setUserCookie(userCookie);
    setCoordinates(x, y);
  }

  public void setUserObject(Object userObject) {
    this.userObject = userObject;
  }

  public Object getUserObject() {
    return userObject;
  }

  public void setUserCookie(Object userCookie) {
    this.userCookie = userCookie;
  }

  public Object getUserCookie() {
    return userCookie;
  }

  public MapGraph getMapGraph() {
    return (MapGraph) getGraph();
  }

  /**
   * A fixed node keeps its place when the map is laid out automatically.
   */
  public boolean isFixed() {
    return fixed;
  }

  public void setFixed(boolean fixed) {
    this.fixed = fixed;
  }

  public void setCoordinates(double x, double y) {
    setCoordinates(x, y, false);
  }

  /**
   * Moves the node's centre to (x, y), clipped to the canvas, and tells the toolkit the
   * coordinates changed. Unless check is set (a position the user dragged to), a point that clips
   * onto a canvas edge is taken as unknown and the node goes to the canvas centre.
   */
  public void setCoordinates(double x, double y, boolean check) {
    double cx = mtk.clipWorldX(x);
    double cy = mtk.clipWorldY(y);
    if (!check && (cx == 0.0 || cx == MapToolkit.getCanvasWidth()
        || cy == 0.0 || cy == MapToolkit.getCanvasHeight())) {
      cx = MapToolkit.getCanvasCenterX();
      cy = MapToolkit.getCanvasCenterY();
    }
    setCenter(cx, cy);
    mtk.mapPropertyChanged(this, MapConstants.PROP_COORDINATES, null, null);
  }

  /**
   * A node and the virtual copies made of it in domains share one user object; they count as the
   * same node.
   */
  public boolean isSameNodeAs(Node node) {
    if (node == null) {
      return false;
    }
    return node == this || (userObject != null && userObject.equals(node.getUserObject()));
  }

  /*
   * set up the popup menu contents
   *
   * @param popup where to put menu items found in ActionOrganizer
   */
  void onInitPopupMenu(UPopupMenu popup) {
    actOrg = new ActionOrganizer(this);
    initPopupMenu(popup);
    mtk.initPopupMenu(this, actOrg, popup);
    actOrg = null;
  }

  protected void initPopupMenu(UPopupMenu popup) {
  }

  /*
   * Process all events forwarding them to the parent toolkit
   */
  public void actionPerformed(ActionEvent e) {
    mtk.actionPerformed(e);
  }

  protected void clicked() {
    mtk.clicked(this);
  }

  protected void doubleClicked() {
    mtk.doubleClicked(this);
  }

  public void setSelected(boolean selected) {
    mtk.selected(this, selected);
  }
}
