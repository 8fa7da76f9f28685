/*
 * Turns mouse events on a MapToolkit into map actions. Press, release and click first store the
 * hit position on the toolkit. A popup trigger on press or release builds a menu from the object
 * under the cursor. A drag only sets a flag, which the next non-popup release consumes: a lone
 * dragged MapNode moves into the first domain it overlaps that accepts it, otherwise the
 * coordinates of the selected nodes and submaps are stored. Clicks go by click count and object
 * type, and motion switches the cursor unless select-zoom mode is on.
 */
package com.cisco.ctc.util.map;

import sellatix.util.gui.UPopupMenu;

import com.cisco.fv.grapher.util.FvMapGraph;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;

public class MapMouseAdapter extends MouseAdapter implements MouseMotionListener {
	protected MapToolkit mtk;

  /**
   * Set by any drag and cleared by the next release that is not a popup trigger; a release without
   * a drag skips the move logic.
   */
  private boolean mouseDragging = false;

  public MapMouseAdapter(MapToolkit mtk) {
    this.mtk = mtk;
  }

  public void mousePressed(MouseEvent evt) {
    // Stored first, so the toolkit holds this press's position before hit testing or popup
    // building run.
    mtk.setHitPosition(new Point2D.Double(evt.getX(), evt.getY()));

    Object obj = mtk.getMapObjectAt(evt.getX(), evt.getY());

    // keep the links selected in link bundles when pressing on a link bundle
    if (!(obj instanceof LinkBundle)) {
      mtk.deselectLinksInLinkBundles();
    }

    // Checked on both press and release because platforms differ on which of the two events is the
    // popup trigger.
    if (evt.isPopupTrigger()) {
      popupTriggered(evt);
    }
	}

	public void mouseReleased(MouseEvent evt) {
    mtk.setHitPosition(new Point2D.Double(evt.getX(), evt.getY()));

    if (evt.isPopupTrigger()) {
      popupTriggered(evt);
    } else if (mouseDragging) {
      mouseDragging = false;

      MapGraph map = (MapGraph) mtk.getGraph();
      int cnt = map.getSelectedComponentsCount();
      Object[] selectedComponents = map.getSelectedComponents();
      Object sel_object = null;

      // Only the first selected component is tried for a domain move, and only when exactly one
      // component is selected.
      if (cnt > 0)
        sel_object = selectedComponents[0];

      // move node to domain if mouse gets released in domain area
      if (sel_object != null && sel_object instanceof MapNode && cnt == 1) {
        Object obj = null;
        Object[] components = map.getComponents();
        // The first intersecting domain that accepts the node wins, and the return skips the
        // coordinate update below.
        for (int i = 0; i < mtk.getGraph().getComponentsCount(); i++) {
          obj = components[i];
          if (obj instanceof MapDomain && map.isObjectsIntersected(sel_object, obj)) {
            MapNode node = (MapNode) sel_object;
            MapDomain domain = (MapDomain) obj;
            // When the node refuses, the loop goes on to other domains; if none takes it, control
            // falls through to the coordinate update.
            if (node.canInsertToDomain()) {
              mtk.moveNode(node, domain.getName());
              return;
            }
          }
        }
      }

      // otherwise just set node coordinates
      for (int i = 0; i < cnt; i++) {
        if (selectedComponents[i] instanceof Node) {
          Node node = (Node) selectedComponents[i];
          // Each node's coordinates are rewritten from its current centre, so the position reached
          // by dragging is stored.
          node.setCoordinates(node.getCenterX(), node.getCenterY(), true);
        } else if (selectedComponents[i] instanceof FvMapGraph) {
          FvMapGraph submap = (FvMapGraph) selectedComponents[i];
          // Submaps take their centre from MapObjectAdapter, which measures a node's painted first
          // child rather than the whole box.
          submap.setCoordinates(MapObjectAdapter.getCenterX(submap),
                                MapObjectAdapter.getCenterY(submap),
                                true);
        }
      }
    }
  }

  public void mouseClicked(MouseEvent evt) {
    mtk.setHitPosition(new Point2D.Double(evt.getX(), evt.getY()));

    Object obj = mtk.getMapObjectAt(evt.getX(), evt.getY());
    // Clicks on empty space do nothing.
    if (obj == null) return;

    double x = evt.getX();
    double y = evt.getY();

    // Only a click count of exactly 2 counts as a double-click; a triple click, count 3, goes to
    // the single-click branch.
    if (evt.getClickCount() == 2) {
      if (obj instanceof Node) ((Node) obj).doubleClicked();
      else if (obj instanceof Link) ((Link) obj).doubleClicked();
      else if (obj instanceof LinkBundle) ((LinkBundle) obj).doubleClicked(evt);
      else if (obj instanceof MapPort) ((MapPort) obj).doubleClicked();
      else if (obj instanceof MapSelector) ((MapSelector) obj).doubleClicked();
    } else {
      if (obj instanceof Node) ((Node) obj).clicked();
      else if (obj instanceof Link) ((Link) obj).clicked();
      else if (obj instanceof LinkBundle) ((LinkBundle) obj).clicked(evt);
      else if (obj instanceof MapPort) ((MapPort) obj).clicked();
      else if (obj instanceof MapSelector) ((MapSelector) obj).clicked();
    }
  }

  protected void popupTriggered(MouseEvent evt) {
    Object obj = mtk.getMapObjectAt(evt.getX(), evt.getY());
    UPopupMenu menu = new UPopupMenu();

    // Empty space gets the toolkit's own menu; an object of any other type leaves the menu empty.
    if (obj == null) {
      mtk.onInitPopupMenu(menu);
    }
    else if (obj instanceof Node) {
      ((Node)obj).onInitPopupMenu(menu);
    }
    else if (obj instanceof Link) {
      ((Link)obj).onInitPopupMenu(menu);
    }
    else if (obj instanceof LinkBundle) {
      ((LinkBundle)obj).onInitPopupMenu(menu, evt);
    }
    else if (obj instanceof MapPort) {
      ((MapPort)obj).onInitPopupMenu(menu);
    }
    else if (obj instanceof MapSelector) {
      ((MapSelector)obj).onInitPopupMenu(menu);
    }

    // The menu is shown only when some handler added items.
    if (menu != null && menu.getComponentCount() > 0)
      menu.show(mtk, evt.getX(), evt.getY());
  }

  //implementation for MouseMotionListener interface
  public void mouseDragged(MouseEvent evt) {
    // Only records the drag; the move itself happens on the next release.
    mouseDragging = true;
  }

  public void mouseMoved(MouseEvent evt) {
    toggleCursor(evt);
  }

  public void mouseExited(MouseEvent evt) {
    mtk.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  public void mouseEntered(MouseEvent evt) {
    // Outside select-zoom mode the cursor is left as it is until the next mouse move.
    if(mtk.isSelectZoom())
    {
      mtk.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    }
  }

  private void toggleCursor(MouseEvent evt) {
    Object obj = mtk.getMapObjectAt(evt.getX(), evt.getY());

    // In select-zoom mode moving leaves the cursor alone, keeping the crosshair; otherwise any map
    // object gets a hand cursor.
    if(!mtk.isSelectZoom())
    {
      if (obj == null) mtk.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    	else mtk.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
  }
}
