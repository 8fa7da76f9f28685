package com.cisco.ctc.util.map;

import sellatix.util.SDebug;

import ilog.views.IlvRect;
import ilog.views.graphlayout.springembedder.IlvSpringEmbedderLayout;
import ilog.views.graphlayout.tree.IlvTreeLayout;
import ilog.views.graphlayout.uniformlengthedges.IlvUniformLengthEdgesLayout;

import java.awt.geom.Rectangle2D;
import java.util.Map;

/**
 * MapLayout applies proper layout to the map graphs<br>
 * The following layouts are implemented: <br>
 * 1.  Spring Embedder - SpringEmbedderLayout<br>
 * 2.  Uniform length links - UniformLengthEdgesLayout<br>
 * 3.  Tree layout - is used to display links within the Domain
 */
public class MapLayout {
    private static final SDebug db = new SDebug("MapLayout");

    /**
	 * Method to present nodes according to spring embedder 
	 * optimization technique
	 * @param graph - AbstractGraph
	 * @param layoutAreaBounds - Rectangle2D where nodes will be placed
	 */
	public static void doSpringLayout(AbstractGraph graph, Rectangle2D layoutAreaBounds) 
	{
	    if (graph == null) return;
	    
	    IlvSpringEmbedderLayout layout = new IlvSpringEmbedderLayout();
	    layout.attach(graph);
	    // Handle fixed Nodes
	    Node [] nodes = ((MapGraph)graph).getNodes();
	    // Fixed nodes are passed to the layout and kept in place by setPreserveFixedNodes, so only
	    // free nodes move.
	    for (int idx = 0; idx < nodes.length; idx++){
	      Node node = nodes[idx];
	      layout.setFixed(node, node.isFixed());
	    }
	    layout.setPreserveFixedNodes(true);
	    // The region takes only the width and height from the bounds and always starts at (0,0);
	    // the bounds' x and y are ignored.
	    layout.setLayoutRegion(graph.getView(), 
	    			new IlvRect(0, 0, (float)layoutAreaBounds.getWidth(), (float)layoutAreaBounds.getHeight()));

	    try {
	        // Node coordinates are copied back only after the layout succeeds; on an exception the
	        // nodes keep their old stored coordinates.
	        layout.performLayout(false, true);
	        setNodesCoordinates(graph);
	    }
	    catch (Exception e) {
	    	SDebug.printStackTrace(e);
	        return;
	    }
	    finally {
	        // Detach runs in finally so the layout never stays attached to the graph, even after a
	        // failure or early return.
	        layout.detach();
	    }
	  }

	/**
	 * Apply uniform edges length layout to the graph 
	 * @param graph AbstractGraph
	 * @param layoutAreaBounds - proposed bounds for nodes layout
	 */
	public static void doUniformLengthEdgesLayout(AbstractGraph graph, Rectangle2D layoutAreaBounds)
	{
	    if (graph == null) return;
	    
	    IlvUniformLengthEdgesLayout layout = new IlvUniformLengthEdgesLayout();
	    layout.attach(graph);
	    // Handle fixed Nodes
	    Node [] nodes = ((MapGraph)graph).getNodes();
	    for (int idx = 0; idx < nodes.length; idx++){
	      Node node = nodes[idx];
	      layout.setFixed(node, node.isFixed());
	    }
	    layout.setPreserveFixedNodes(true);
	    layout.setLayoutRegion(graph.getView(), 
	    		new IlvRect(0, 0, (float)layoutAreaBounds.getWidth(), (float)layoutAreaBounds.getHeight()));
	    // Forces nodes to stay inside the region even when a preferred length of 200 would push
	    // them outside.
	    layout.setForceFitToLayoutRegion(true);
	    
		try {
		    layout.setPreferredLinksLength(200);
		    layout.setMaxAllowedMovePerIteration(10);
		    layout.performLayout(false, true);
		    setNodesCoordinates(graph);
		}
		catch (Exception e) {
		    // Failures are dropped here without a trace, unlike in the spring layout.
		    return;
		}
		finally {
		    layout.detach();
		}
	}

	/**
	 * Apply tree layout to the graph 
	 * @param graph AbstractGraph
	 * @param rootNode root node of the tree
	 * @param westEastNeighboring set of neighbor nodes
	 * @param horizontalSpaceProcent sibling offset, applied only when positive
	 */
	public static void doTreeLayout(AbstractGraph graph, MapNode rootNode, Map<?, ?> westEastNeighboring, float horizontalSpaceProcent)
	{
	    if (graph == null) return;

	    IlvTreeLayout layout = new IlvTreeLayout();
	    layout.attach(graph);
	    Node []nodes = ((MapGraph)graph).getNodes();
	    for (Node node : nodes) {
	    	layout.setFixed(node, node.isFixed());
	    }
	    layout.setPreserveFixedNodes(true);
	    
	    try {
		    // The layout mode and flow direction are set as raw library constants.
		    layout.setLayoutMode(1);
		    layout.setFlowDirection(2);
		    
		    if (rootNode != null) {
		    	layout.setRoot(rootNode);
		    }
		    if (westEastNeighboring != null) {
				for(Object key : westEastNeighboring.keySet()){
			    	layout.setWestEastNeighboring(key, westEastNeighboring.get(key));
			    }
			}
		    // A zero or negative offset leaves the library's default sibling spacing in place.
		    if (horizontalSpaceProcent > 0) {
		    	layout.setSiblingOffset(horizontalSpaceProcent);
		    }
		    layout.performLayout(false, true);
		    setNodesCoordinates(graph);
		}
		catch (Exception e) {
		    return;
		}
		finally {
		    layout.detach();
		}
	}
	
	/**
	 * Actually updates Nodes actual coordinates after layout result received.
	 * @param graph
	 */
	private static void setNodesCoordinates(AbstractGraph graph) {
	    Object []objects = graph.getComponents();
		for (int i = 0; i < objects.length; i++) {
			if (objects[i] instanceof Node) {
				Node node = (Node)objects[i];
				 if(!node.isFixed()){
					 node.setCoordinates(node.getCenterX(), node.getCenterY());
				 }
			}
	    }		
	}

}
