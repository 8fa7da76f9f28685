/*
 * Models a map node that owns a child FvMapGraph, built in the constructor, whose non-virtual
 * MapNode members count as its children for the tooltip and child count. Adding or removing a
 * non-virtual node triggers refreshUI, which does nothing here. dispose drops the child graph and
 * then destroys the node.
 */
package com.cisco.fv.grapher.util;

import sellatix.util.gui.UPopupMenu;

import com.cisco.ctc.util.map.MapGraph;
import com.cisco.ctc.util.map.MapNode;
import com.cisco.ctc.util.map.MapToolkit;
import com.cisco.ctc.util.map.Node;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

public class MapGrapherNode extends Node {
  protected MapGraph childGraph = null;

  public MapGrapherNode( MapToolkit mapToolkit ) {
    super( mapToolkit );
    childGraph = new FvMapGraph( mapToolkit, this );
  }

  public void init( Object object, double d, double d1, Object obj1 ) {
    super.init(object, d, d1, obj1);
  }

  public MapGraph getChildGraph() {
    return childGraph;
  }

  /**
   * Map children get no popup menu.
   */
  protected void initPopupMenu( UPopupMenu popup ) {

  }

  public void actionPerformed( ActionEvent e ) {
    e.getActionCommand();
  }

  protected void doOpenDomain() {
    mtk.doubleClicked( this );
  }

  protected void doRemoveDomain() {
    mtk.deleteDomain( getName() );
  }

  public MapNode[] getNodes() {
    // After dispose the child graph is gone, so callers get an empty array rather than a failure.
    if ( childGraph == null ) return new MapNode[0];
    ArrayList nodes = new ArrayList();
    Object [] components = childGraph.getComponents();
    for ( int i = 0; i<components.length; i++ ) {
      if ( components[i] instanceof MapNode ) {
        MapNode node = (MapNode)components[i];
        if ( ! node.isVirtual() ) nodes.add( node );
      }
    }
    return (MapNode[])
        nodes.toArray( new MapNode[0] );
  }

  public int getChildrenCount() {
    return getNodes().length;
  }

  public MapGraph getMapGraph() {
    return (MapGraph) getGraph();
  }

  public String getToolTipText() {
    int cnt = getNodes().length;
    // The plural applies only above one, so 0 reads "0 node" and 2 reads "2 nodes".
    return getName() + ": " + cnt + " node" + ( (cnt > 1) ? "s" : "" );
  }

  /**
   * Called when a node is added to this object's mapgraph object
   */
  public void nodeAdded( MapNode node ) {
    if ( node != null ) {
      // Virtual nodes are ignored, matching getNodes, so they never trigger a refresh of the count
      // shown.
      if ( ! node.isVirtual() ) {
        refreshUI();
      }
    }
  }

  public void nodeRemoved( MapNode node ) {
    if ( node != null ) {
      if ( ! node.isVirtual() ) {
        refreshUI();
      }
    }
  }

  protected void refreshUI() {
  }


    // dispose all inter-object references
    public void dispose() {

    if (childGraph != null) {
            childGraph = null;
        }

    // The child graph reference is cleared before the superclass teardown runs.
    super.destroy();

    }
}
