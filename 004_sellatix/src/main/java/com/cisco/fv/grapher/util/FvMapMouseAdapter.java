/*
 * Routes mouse input on the map toolkit's canvas to FvMapGraph objects under the cursor and
 * otherwise falls back to MapMouseAdapter. Presses register the hit graph with the
 * FvKeyStrokeAction singleton. Double clicks and popup triggers on a graph go to its secondary
 * handlers, together with the functional object found at the same point, and the wheel zooms a
 * graph. Releases readjust links afterwards: selected graphs through their node grapher or, with
 * nothing selected, the inter-graph links touching the node under the cursor.
 */
package com.cisco.fv.grapher.util;

import sellatix.util.gui.UPopupMenu;

import com.cisco.ctc.util.map.InterGraphLink;
import com.cisco.ctc.util.map.MapGraph;
import com.cisco.ctc.util.map.MapMouseAdapter;
import com.cisco.ctc.util.map.MapToolkit;
import com.cisco.fv.FvKeyStrokeAction;
import com.cisco.fv.grapher.FvNetworkMap;

import ilog.views.IlvGraphic;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

public class FvMapMouseAdapter extends MapMouseAdapter implements MouseWheelListener {

  public FvMapMouseAdapter( MapToolkit toolkit ) {
    super( toolkit );
  }

  public void mousePressed(MouseEvent e) {
    // The graph is registered before the superclass sees the press, so key-stroke state already
    // points at it when default press handling runs.
    Object object = mtk.getMapObjectAt( e.getX(), e.getY() ); 
    if ( object != null && object instanceof FvMapGraph ) {
        FvKeyStrokeAction.getInstance().add( (FvMapGraph)object, mtk, e );
    }
    super.mousePressed( e );    
  }

  /**
   * This event triggers when the mouse button is pressed down and released in the same spot.
   */
  public void mouseClicked( MouseEvent e ) {
    Object object = mtk.getMapObjectAt( e.getX(), e.getY() );
    // Clicks on empty canvas stop here and never reach the superclass.
    if ( object == null ) return;
    if (  e.getClickCount() == 2 ) {
      if ( object instanceof FvMapGraph ) {
        // node .. virtual double clicked
        Object functObject = mtk.getFunctObjectAt( e.getX(), e.getY() );
        ((FvMapGraph)object).secondaryDoubleClicked( (IlvGraphic) functObject );
      } else {
        super.mouseClicked( e );
      }
    } else {
      super.mouseClicked( e );
    }
  }

  @Override
  protected void popupTriggered(MouseEvent e) {
    Object object = mtk.getMapObjectAt( e.getX(), e.getY() );
    // A fresh menu is built on each trigger; when the last branch hands off to the superclass,
    // this menu stays empty and the final check skips showing it.
    UPopupMenu menu = new UPopupMenu();
    if ( object == null ) {
      mtk.onInitPopupMenu( menu );
    } else if ( object instanceof FvMapGraph ) {
      Object functObject = mtk.getFunctObjectAt( e.getX(), e.getY() );
      ((FvMapGraph)object).onInitPopupMenu( menu );
      ((FvMapGraph)object).secondaryOnInitPopupMenu( (IlvGraphic)functObject, menu );
    } else if ( object instanceof InterGraphLink ) {
      ((InterGraphLink)object).onInitPopupMenu( menu );
    } else {
      super.popupTriggered( e );
    }
    if ( menu != null && menu.getComponentCount() > 0 ) {
      menu.show(mtk, e.getX(), e.getY() );
    }
  }

  public void mouseWheelMoved(MouseWheelEvent mwe) {
        // We do a control too to have zoom only with the control key.
        Object object = mtk.getMapObjectAt( mwe.getX(), mwe.getY() );
        if (object != null && object instanceof FvMapGraph) {
            // Try to get a selected Map Node, first. 
            // If not any, just stick to the rollovered one.  
            FvMapGraph selected = FvKeyStrokeAction.getInstance().getSelectedMapGraph();
            // A graph held by the key-stroke action takes priority over the one under the cursor
            // and zooms without Control; the hovered graph zooms only while Control is held.
            if ( selected != null ) {
                handleWheel( mwe, selected );
            } else if ( mwe.isControlDown() ) {
                handleWheel( mwe, (FvMapGraph)object ); 
            }
        }
    }

  public void mouseReleased( MouseEvent e ) {
    super.mouseReleased( e );
    MapGraph mapGraph = (MapGraph)mtk.getGraph();
    // The loop below trusts this count, so the selected array must hold at least that many
    // entries.
    int selectedCount = mapGraph.getSelectedComponentsCount();
    
    Object selectedArray[] = mapGraph.getSelectedComponents();
    
    if ( selectedCount != 0 ) {
      // There are some node selected
      for ( int i = 0; i < selectedCount; i++ ) {
        if ( selectedArray[i] instanceof FvMapGraph ) {
            FvMapGraph mapGraph1 = (FvMapGraph)selectedArray[i];
            FvNetworkMap.getInstance().getMapNodeGrapher( mapGraph1.getNode() ).otsLinkAdjust();
        }
      }
    } else {
      // no selection: reposition the links of the node under the cursor
      Object object = mtk.getMapObjectAt( e.getX(), e.getY() );
      if ( object instanceof FvMapGraph ) {
        FvMapGraph mapGraph1 = (FvMapGraph)object;        
        for ( InterGraphLink igl : FvNetworkMap.getInstance().getInterGraphLinks() ) {
          if ( igl.connectNode( mapGraph1.getNode().getNodeId() ) ) {
            igl.placeOrientedIcon();
          }
        }
      }        
    }
  }
  
  /**
   * Positive rotation passes 1.1 to nodeZoom; zero or negative rotation passes 0.9, so a
   * zero-rotation event is treated like the negative direction.
   */
  private void handleWheel( MouseWheelEvent e, FvMapGraph sel ) {
      if(e.getWheelRotation() > 0) {
        sel.nodeZoom(1.1);
      } else {
        sel.nodeZoom(0.9);
      }
  }

}
