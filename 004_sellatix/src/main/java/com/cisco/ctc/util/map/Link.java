package com.cisco.ctc.util.map;

import sellatix.util.SDebug;
import sellatix.util.gui.ActionOrganizer;
import sellatix.util.gui.UPopupMenu;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * The underlying line connection on a map.
 */
public abstract class Link extends AbstractLink implements ActionListener {
  protected ActionOrganizer actOrg = null;

  private Object userObject = null;
  private Object userCookie = null;

  /**
   * The nodes are stored again here after the superclass constructor has run.
   */
  public Link(MapToolkit mtk, Node src, Node dst, String linkClass) {
    super(mtk, src, dst, linkClass);
    this.src = src;
    this.dst = dst;
  }

  public void init(Object userObject, Object userCookie) {
    setUserObject(userObject);
    setUserCookie(userCookie);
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

  /*
   * set up the popup menu contents
   * 
   * @param popup where to put menu items found in ActionOrganizer
   */
  public void onInitPopupMenu(UPopupMenu popup) {
    // organize the action tags
    actOrg = new ActionOrganizer(this);

    // add the popup menu items leaf first
    initPopupMenu(popup);
    // Local menu items are added before the toolkit's, so the more specific entries come first.
    mtk.initPopupMenu(this, actOrg, popup);
    // The organizer only lives while the menu is built; cleared so it is not reused across popups.
    actOrg = null;
  }

  /*
   * set up the popup menu contents
   * 
   * @param popup where to put menu items found in ActionOrganizer
   */
  protected void initPopupMenu(UPopupMenu popup) {
  }

  /*
   * Process all events forwarding them to the parent toolkit
   */
  public void actionPerformed(ActionEvent e) {
    mtk.actionPerformed(e);
  }

  public boolean matches(Node src, Node dst) {
    // Direction is ignored: a link from A to B also matches B to A.
    return (src == this.src && dst == this.dst) || (dst == this.src && src == this.dst);
  }

  public Node getSrc() {
    if (src instanceof Node) {
      return (Node) src;
    } else {
      return null;
    }
  }

  public Node getDst() {
    if (dst instanceof Node) {
      return (Node) dst;
    } else {
      return null;
    }
  }

  public void doubleClicked() {
    mtk.doubleClicked(this);
  }

  public void clicked() {
    mtk.clicked(this);
  }

  public void setSelected(boolean selected) {
    mtk.selected(this, selected);
    Color c = getLineColor();
    // Selection is shown by darkening the current line colour; deselecting restores it.
    if (selected)
      setSelectedColor(c.darker());
    else
      setSelectedColor(c);
  }

  /**
   * Public arrow and colour setters go through package-level helpers that call the superclass.
   */
  public void setLineColor(java.awt.Color c) {
    setLinkColor(c);
  }

  void setLinkColor(java.awt.Color c) {
    super.setLineColor(c);
  }

  public void setSrcArrow() {
    setLinkSrcArrow();
  }

  void setLinkSrcArrow() {
    super.setSrcArrow();
  }

  public void setTargetArrow() {
    setLinkTargetArrow();
  }

  void setLinkTargetArrow() {
    super.setTargetArrow();
  }

  public void setBothArrows() {
    setLinkBothArrows();
  }

  void setLinkBothArrows() {
    super.setBothArrows();
  }

  public void reverseArrow() {
    reverseLinkArrow();
  }

  void reverseLinkArrow() {
    super.reverseArrow();
  }

  public void removeArrows() {
    removeLinkArrows();
  }

  void removeLinkArrows() {
    super.removeArrows();
  }

  public void destroy() {
    SDebug db = mtk.getDebug();
    if (db.on()) {
      db.println("Link about to be destroyed: " + this);
    }
    // Bundles are only tracked in the non-detailed view; the bundle is dropped from the toolkit
    // once its last link is removed.
    if (!mtk.isDetailed()) {
      // remove from internal store of bundles kept by the toolkit
      LinkBundle bundle = mtk.getLinkBundle(getBundleKey());
      if (bundle != null && bundle.contains(this)) {
        bundle.removeLink(this);
        if (bundle.getLinks().length == 0) {
          mtk.removeLinkBundle(getBundleKey());
        }
      }
    }
    // Superclass teardown runs last, after the bundle bookkeeping that still needs this link's
    // bundle key.
    super.destroy();
  }

}
