/*
 * Shows an external key as a small square green node that sits beside a related node and is
 * labelled with the first letter of the key's name. init discards the given coordinates, so
 * setPositionRelatedToNode must be called afterwards to place the node. setPositionRelatedToNode
 * checks four candidate points around the related node against every map node and lets the related
 * node pick the least populated side. Ports created for this node are hidden, its click,
 * double-click and popup hooks do nothing, and it refuses insertion into a domain.
 */
package com.cisco.ctc.util.map;

import sellatix.util.gui.UPopupMenu;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Display an external node on a map.
 * @see DetailedMapNode
 */
public class ExternalMapNode extends DetailedMapNode {
  protected ExternalMapKey extKey;

  public ExternalMapNode(MapToolkit mtk) {
    super(mtk);
    setColor(Color.GREEN);
    // These values are assigned after super(mtk) returns, so the superclass constructor still sees
    // the earlier values.
    DEFAULT_HEIGHT = 20.0;
    DEFAULT_WIDTH = 20.0;
  }

  public void init(Object userObject, double x, double y, Object userCookie) {
    super.init(userObject, x, y, userCookie);
    // extKey stays null when the user object is not an ExternalMapKey, and the tooltip and letter
    // drawing then fall back.
    if(getUserObject() instanceof ExternalMapKey)
      extKey = (ExternalMapKey)getUserObject();
    // The given position is dropped; the real position comes from setPositionRelatedToNode.
    setCoordinates(0, 0);
  }

  protected int getContentObjectType() {
    return 1;
  }

  /**
   * Place this node next to the original node, on the side that
   * the original node reports as least populated.
   * @param node related 'original' node
   */
  public void setPositionRelatedToNode(DetailedMapNode node) {
    if(node == null)
      return;

    double x = node.getCenterX();
    double y = node.getCenterY();
    // Offsets are twice the related node's size. For example, a 20x20 node centred at (100,100)
    // gives top (100,60), bottom (100,140), right (140,100) and left (60,100).
    final double offsetX = 2.0 * node.getWidth();
    final double offsetY = 2.0 * node.getHeight();

    // candidate positions on each side of the original node
    double topX = x;
    double topY = y - offsetY;
    double bottomX = x;
    double bottomY = y + offsetY;
    double rightX = x + offsetX;
    double rightY = y;
    double leftX = x - offsetX;
    double leftY = y;

    // index 0: top, 1: bottom, 2: right, 3: left
    boolean[] sides = new boolean[4];
    for(int i = 0; i < sides.length; i++)
      sides[i] = false;

    // check adjacent area for existing nodes
    MapNode[] ns = mtk.getMapNodes();
    if(ns != null) {
      // A side is marked occupied if any map node contains its candidate point, including the
      // related node itself.
      for(int i = 0; i < ns.length; i++) {
        if(ns[i].contains(topX, topY))
          sides[0] = true;
        if(ns[i].contains(bottomX, bottomY))
          sides[1] = true;
        if(ns[i].contains(rightX, rightY))
          sides[2] = true;
        if(ns[i].contains(leftX, leftY))
          sides[3] = true;
      }
    }

    // Codes 1, -1, 2 and -2 pick top, bottom, right and left. Any other return value leaves the
    // node at its current coordinates.
    switch(node.leastPopulatedSide(sides)) {
      case 1:
        setCoordinates(topX, topY);
        break;
      case -1:
        setCoordinates(bottomX, bottomY);
        break;
      case 2:
        setCoordinates(rightX, rightY);
        break;
      case -2:
        setCoordinates(leftX, leftY);
        break;
    }
  }

  public String getToolTipText() {
    if(extKey != null)
      return extKey.getName();
    else
      return "An external node";
  }

  protected MapPort createMapPort(DetailedMapNode src, MapLink link, MapLinkConnector connector) {
    MapPort result = super.createMapPort(src, link, connector);
    // Hidden ports keep links to this node from drawing a port graphic at its end.
    if(result != null)
      result.setVisible(false);
    return result;
  }

  protected void doubleClicked() {
  }

  protected void clicked() {
  }

  void onInitPopupMenu(UPopupMenu popup) {
  }

  protected void adjustNodeSize() {
    // set to a square size
    final int size = Math.max(getAdjustedNodeHeight(), getAdjustedNodeWidth());
    setSize(size, size);
  }

  protected void drawMe(Graphics2D g, MapTransformer transformer) {
    super.drawMe(g, transformer);

    Color prevColor = g.getColor();

    Rectangle2D area = getBounds(transformer);
    final int x = (int)area.getX();
    final int y = (int)area.getY();
    final int width = (int)area.getWidth();
    final int height = (int)area.getHeight();

    if(extKey != null) {
      String name = extKey.getName();
      // A null or empty name draws no letter. The previous colour is restored so later drawing is
      // not black.
      if(name != null && name.length() > 0) {
        // draw first letter of the name
        char c = name.charAt(0);

        g.setColor(Color.black);
        MapGraphicsUtil.drawLetter(g, x, y, width, height, c, true);
        g.setColor(prevColor);
      }
    }
  }

  public boolean canInsertToDomain() {
    return false;
  }
}
