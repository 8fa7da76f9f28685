/*
 * Models a map node that either stands for itself or is a virtual copy pointing at another node.
 * init(rnode) turns this node into a copy: it links to rnode, takes rnode's user object, centre
 * and cookie, and registers itself in rnode's copy set. Description changes on a node are passed
 * on to every registered copy. Copies draw with a translucent colour and don't refresh their
 * domain. Menus and actions offer moving a real node back to the root from a domain graph, or
 * jumping from a copy to the node's domain. destroy tears copies down recursively.
 */
package com.cisco.ctc.util.map;

import sellatix.util.SDebug;
import sellatix.util.gui.UPopupMenu;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Iterator;

public class MapNode extends Node {
  public static final String CMD_NODE_TO_ROOT = "Move Node Back To Parent View";
  public static final String CMD_GOTO_NODE_DOMAIN = "Go to Node Domain";

  /**
   * Equals this for a real node; isVirtual is just the comparison with this.
   */
  private MapNode realNode;
  /**
   * Filled by init on copies; read by setDesc, addDesc, getVNodes and destroy.
   */
  private HashSet vnodes = new HashSet();

  public MapNode(MapToolkit toolkit) {
    super(toolkit);
    realNode = this;
  }

  public void setRealNode(MapNode realNode) {
    this.realNode = realNode;
  }

  public final void init(MapNode rnode) {
    setRealNode(rnode);
    // realNode is set first and registration with rnode comes last.
    init(rnode.getUserObject(), rnode.getCenterX(), rnode.getCenterY(), rnode.getUserCookie());
    rnode.addVNode(this);
  }

  void refreshContainerUI() {
    MapDomain domain = getDomain();
    if (domain == null) return;

    // A copy never triggers a domain refresh, and a node outside a domain does nothing.
    if (!isVirtual()) domain.refreshUI();
  }

  public void setDesc(String desc) {
    super.setDesc(desc);
    
    MapNode node;
    Iterator it = vnodes.iterator();

    while(it.hasNext()) {
      node = (MapNode)it.next();
      // Each copy's setDesc forwards again to its own copies, so a chain of copies all receive the
      // text; addDesc does the same.
      node.setDesc(desc);
    }
  }

  public void addDesc(String desc) {

    super.addDesc(desc);

    MapNode node;
    Iterator it = vnodes.iterator();
    while(it.hasNext()) {
      node = (MapNode)it.next();
      node.addDesc(desc);
    }
  }

  protected void setColor(Color color) {
    if (isVirtual()) {
      // A copy's colour goes through getAlphaColor with 100 before it is stored.
      color = MapGraphicsUtil.getAlphaColor(color, 100);
    }
    super.setColor(color);
    refreshContainerUI();
  }

  protected final void setIcon(Image icon) {
    super.setIcon(icon);
    refreshContainerUI();
  }

  protected Color getColor() {
    Color c = super.getColor();
    // new Color(int) ignores the alpha bits, so the returned colour is opaque even when a copy
    // stored a translucent one.
    if (c != null) return new Color(c.getRGB());
    return null;
  }

  private synchronized void addVNode(MapNode vnode) {
    vnodes.add(vnode);
  }

  private synchronized void removeVNode(MapNode vnode) {
    if (vnodes != null) vnodes.remove(vnode);
  }

  protected void initPopupMenu(UPopupMenu menu) {
    if (isVirtual()) {
      actOrg.addMenuItem(menu, null, CMD_GOTO_NODE_DOMAIN, 'D');
    }

    if (getMapGraph().isDomainGraph() && !isVirtual()) {
      actOrg.addMenuItem(menu, null, CMD_NODE_TO_ROOT, 'N');
    }
  }

  public MapNode getRealNode() {
    return realNode;
  }

  public MapNode getFinalRealNode() {
    MapNode ret = getRealNode();
    // Follows realNode links until a non-virtual node is reached; with C a copy of B and B a copy
    // of A, C returns A.
    while (ret.isVirtual())
      ret = ret.getRealNode();
    return ret;
  }

  public MapNode[] getVNodes(){
    return (MapNode[])vnodes.toArray(new MapNode[0]);
  }

  public boolean isSameNodeAs(Node node) {
    if (node instanceof MapNode) {
      // Compares immediate real nodes only: two copies of A match, but C (a copy of B, itself a
      // copy of A) does not match A.
      return getRealNode() == ((MapNode)node).getRealNode();
    }
    return false;
  }

  public boolean isVirtual() {
    return (realNode != this);
  }

  public void actionPerformed(ActionEvent evt) {
    String cmd = evt.getActionCommand();
    // Each guard repeats the menu condition; unmatched commands go to the superclass.
    if (cmd == CMD_NODE_TO_ROOT) {
      if (getMapGraph().isDomainGraph() && !isVirtual())
        doMoveToRoot();
    } else if (cmd == CMD_GOTO_NODE_DOMAIN) {
      if (isVirtual())
        doGoToNodeDomain();
    } else    super.actionPerformed(evt);
  }

  public void linkAdded(MapLink link) { };
  protected void linkToBeRemoved(MapLink link) { };

  protected void doGoToNodeDomain() {
    mtk.doGoToNodeDomain(this);
  }

  /**
   * MapMouseAdapter asks this before moving a dragged node into a domain.
   */
  protected boolean canInsertToDomain() { return true; }

  public MapDomain getDomain() {
    MapGraph map = getMapGraph();
    if (map == null)
      return null;

    // The domain is the owner of the graph holding this node; with no graph, or a non-domain
    // owner, the result is null and getDomainName gives "".
    Object owner = map.getOwner();
    if(owner instanceof MapDomain)
      return (MapDomain) owner;
    else
      return null;
  }

  public String getDomainName() {
    MapDomain d = getDomain();
    if (d == null)
      return "";

    return d.getName();
  }

  protected void doMoveToRoot() {
    mtk.moveNode(this);
  }

  protected void doubleClicked() {
    mtk.doubleClicked(this);
  }

  public void destroy() {
    try {
      // Each copy leaves the set before it is destroyed, so its own removeVNode call back on this
      // node finds nothing and the set does not change while being iterated.
      if (isVirtual()) realNode.removeVNode(this);
      if (vnodes != null) {
        MapNode node = null;
        Iterator it = vnodes.iterator();

        while (it.hasNext()) {
          node = (MapNode) it.next();
          it.remove();
          node.destroy();
        }
      }
      super.destroy();
    } catch (Exception e) {
      // An exception stops the remaining steps, super.destroy included, and is only printed.
      SDebug.printStackTrace(e);
    }
  }

  public MapGraph getMapGraph() { return (MapGraph)getGraph(); }

  public boolean isDomain() { return false; }

  public String toString() { return getName(); }
}
