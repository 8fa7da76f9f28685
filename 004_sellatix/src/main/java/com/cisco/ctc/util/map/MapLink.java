/*
 * A map link between two MapNodes that can belong to one or more MapLinkBundle containers. Colour,
 * arrow and state calls go to the MapLinkInfo that the toolkit holds for this link's user object
 * when there is one; otherwise they apply to the link itself. In a non-detailed map the popup menu
 * offers a command that collapses similar links into the bundle the toolkit returns. Destroying
 * the link first takes it out of every containing bundle, then removes virtual end nodes that are
 * left with no links.
 */
package com.cisco.ctc.util.map;

import sellatix.util.gui.UPopupMenu;

import ilog.views.IlvApplyObject;
import ilog.views.IlvGraphic;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

public class MapLink extends Link {
  /**
   * Set in the constructor from the link class, for example "Collapse FOO Links". The same string
   * is the menu label and the command that actionPerformed checks for.
   */
  public String CMD_COLLAPSE_SIMILAR_LINKS = "";
  /**
   * Bundles that hold this link. They are added and removed by MapLinkBundle through addContainer
   * and removeContainer, each of which locks the vector.
   */
  private Vector containers = new Vector();
  public final static int LINK_UNKNOWN_STATE = -1;
  /**
   * Stays at -1 until setState or setLinkState stores a value.
   */
  private int state = LINK_UNKNOWN_STATE;
  
  public MapLink(MapToolkit root, MapNode src, MapNode dst, String linkClass) {
    super(root, src, dst, linkClass);
    CMD_COLLAPSE_SIMILAR_LINKS = "Collapse " + getLinkClass() + " Links";
  }


  public boolean isConnectedTo(Node node) {
    // Ends are matched with isSameNodeAs rather than by object identity.
    return node.isSameNodeAs(getSourceNode()) 
    || node.isSameNodeAs(getTargetNode());
  }

  
  public MapNode getSourceNode() {
	  return (MapNode)getSrc();
  }
  public MapNode getSource() {
	  return (MapNode)getSrc();
  }
  public MapNode getTargetNode() {
	  return (MapNode)getDst();
  }
  public MapNode getTarget() {
	  return (MapNode)getDst();
  }
  
  void addContainer(MapLinkBundle container) {
    synchronized(containers) { containers.add(container); }
  }

  void removeContainer(MapLinkBundle container) {
    synchronized(containers) { containers.remove(container); }
  }
  
  
  protected void initPopupMenu(UPopupMenu pm) {
    // The collapse item is offered only when the toolkit is not in detailed mode, and
    // actionPerformed checks this again before acting.
    if (!mtk.isDetailed()) {
      actOrg.addMenuItem(pm, null, CMD_COLLAPSE_SIMILAR_LINKS, KeyEvent.VK_L);
    }
  }
  
  public void actionPerformed(ActionEvent ev) {
    if (ev.getActionCommand() == CMD_COLLAPSE_SIMILAR_LINKS) {
      if (!mtk.isDetailed()) {
        doCollapseSimilarLinks();
      }
    }
    else super.actionPerformed(ev);
  }
  
  
  /**
   * The toolkit finds the bundle for this link; if there is none, nothing collapses and null is
   * returned.
   */
  protected MapLinkBundle doCollapseSimilarLinks() {
    MapLinkBundle bundle = null;
    bundle = mtk.getMapLinkBundle(this);
    if (bundle != null) {
      bundle.doCollapse();
    }
    return bundle;
  }
  
  /**
   * Each containing bundle rebuilds its merged decorative icons from its member links.
   */
  void refreshContainersUI() {
    if (containers != null) {
      for (int i=0; i<containers.size(); i++) {
        ((MapLinkBundle)containers.get(i)).refreshUI();
      }
    }
  }

  public int getState() { return state; }

  void setLinkState(int state) {
    if (this.state != state) {
      this.state = state;
    }
  }
  
  /**
   * When the toolkit holds a MapLinkInfo for the user object, the state is sent there; otherwise
   * it is stored on this link through setLinkState.
   */
  public void setState(int state) {
	  MapLinkInfo info = mtk.getMapLinkInfo(getUserObject());
	  
	  if(info == null){
		  setLinkState(state);
	  } else {
		  info.setState(state);
	  }
  }

  /**
   * A virtual node is destroyed only when it has no links left (a null or empty array), so a
   * virtual node still used by other links is kept.
   */
  protected void removeVNode(MapNode vNode) {
    Link[] links = vNode.getLinks();
    if (links == null || links.length == 0) {
      vNode.destroy();
    }
  }
  
  
  /**
   * Same routing as setState; only the local path refreshes the containing bundles so their icons
   * follow the new colour.
   */
  public void setLineColor(Color color) {
	  MapLinkInfo info = mtk.getMapLinkInfo(getUserObject());
	  
	  if(info == null){
		  super.setLineColor(color);
		  refreshContainersUI();
	  } else {
		  info.setLineColor(color);
	  }
  }

  public void setSrcArrow() {
	  MapLinkInfo info = mtk.getMapLinkInfo(getUserObject());
	  
	  if(info == null){
		  super.setSrcArrow();
	  } else {
		  info.setSrcArrow();
	  }
  }
    
  public void setTargetArrow() {
	  MapLinkInfo info = mtk.getMapLinkInfo(getUserObject());
	  
	  if(info == null){
		  super.setTargetArrow();
	  } else {
		  info.setTargetArrow();
	  }
  }

  public void setBothArrows() {
	  MapLinkInfo info = mtk.getMapLinkInfo(getUserObject());
	  
	  if(info == null){
		  super.setBothArrows();
	  } else {
		  info.setBothArrows();
	  }
  }

  public void reverseArrow() {
	  MapLinkInfo info = mtk.getMapLinkInfo(getUserObject());
	  
	  if(info == null){
		  super.reverseArrow();
	  } else {
		  info.reverseArrow();
	  }
  }
  
  public void removeArrows() {
	  MapLinkInfo info = mtk.getMapLinkInfo(getUserObject());
	  
	  if(info == null){
		  super.removeArrows();
	  } else {
		  info.removeArrows();
	  }
  }
  
  
  /**
   * The loop walks from the end because removeLink can call back removeContainer on this link and
   * shrink the vector, and walking backwards keeps the indices still to visit valid.
   */
  public void destroy () {
    for (int i=containers.size()-1; i>=0; i--) {
      ((MapLinkBundle)containers.get(i)).removeLink(this);
    }
    
    // Virtual end nodes are checked after super.destroy; an exception from either step is printed
    // and not rethrown.
    try {
      super.destroy();
      if (getSourceNode().isVirtual()) { 
        removeVNode(getSourceNode());
      }
      
      if (getTargetNode().isVirtual()) { 
        removeVNode(getTargetNode()); 
      }
      
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Acts only when this link sits inside a LinkBundle: that whole bundle is made visible or
   * hidden, and redrawn, through its own bag's applyToObject. Otherwise nothing changes.
   */
  public void setLinkVisible(final boolean visible)
  {
	  if(getGraphicBag() instanceof LinkBundle)
	  {
		  LinkBundle bridgeBundle = (LinkBundle)getGraphicBag();
		  if(bridgeBundle != null)
		  {
			  bridgeBundle.getGraphicBag().applyToObject(bridgeBundle, new IlvApplyObject() {
				  public void apply(IlvGraphic obj, Object arg) {
					  obj.setVisible(visible);
					  obj.reDraw();
				  }
			  }, null, true);
		  }
		  
	  }
	  
  }
}
