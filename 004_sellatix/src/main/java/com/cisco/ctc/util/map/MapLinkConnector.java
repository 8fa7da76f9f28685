/*
 * A grapher pin that attaches AbstractLinks either to an AbstractNode or to an FvMapGraph. Which
 * of node and graphNode gets set depends on the constructor used. The pin's position is kept in
 * world coordinates as the owner's bounding-box origin plus a local offset: setCenter adds the
 * origin and getCenterX/Y subtract it, using the owner's transformer. attach and detach pick the
 * link end by comparing the link's from object with the owner, and the last attached link is
 * remembered so that moving the pin places its icons again.
 */
package com.cisco.ctc.util.map;

import com.cisco.fv.grapher.util.FvMapGraph;

import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;
import ilog.views.linkconnector.IlvDefaultGrapherPin;
import ilog.views.linkconnector.IlvPinLinkConnector;

import java.awt.geom.Point2D;

/**
 * Grapher pin that connects links to a map node or to an FvMapGraph.
 */
public class MapLinkConnector extends IlvDefaultGrapherPin {
	private AbstractNode node;
	private AbstractGraph graphNode;
	private AbstractLink link = null;
	private IlvPinLinkConnector connector;

	/**
	 * x and y are measured from the node's bounding-box corner; a box at (100,50) with x=10, y=5
	 * puts the pin at (110,55).
	 */
	MapLinkConnector(AbstractNode node, float x, float y) {
        super(node.getLinkConnectorBag(), new IlvPoint((float)node.boundingBox().getX() + x, 
				(float)node.boundingBox().getY() + y),
                node.getGraph().getTransformer());
		this.node = node;
		this.connector = node.getLinkConnectorBag();
	}
	
	public MapLinkConnector(FvMapGraph node, float x, float y) {
	        super(node.getLinkConnectorBag(), new IlvPoint((float)node.boundingBox().getX() + x, 
					(float)node.boundingBox().getY() + y),
	                node.getParent().getTransformer());
			this.graphNode = node;
			this.connector = node.getLinkConnectorBag();
		}
	
	public void attach(AbstractLink link) {
		// The pin is the source end when the link starts at this pin's owner; otherwise it is the
		// target end.
		boolean source = 	(link.getFrom() == node) || (link.getFrom() == graphNode);
		connector.connectLink(link, this, source);
		if (source) {
			link.setSourceConnector(this);
		}
		else {
			link.setTargetConnector(this);
		}
		// Only one link is remembered, so attaching another link replaces it.
		this.link = link;
	}
	
	void detach(AbstractLink link) {
		boolean source = (link.getFrom() == node) || (link.getFrom() == graphNode);
		connector.disconnectLink(link, source);
		if (source) {
			link.setSourceConnector(null);
		}
		else {
			link.setTargetConnector(null);
		}
		this.link = null;
	}
	
	public void setCenter(double x, double y) {
		setCenter(new Point2D.Float((float)x, (float)y));
		if (link != null) {
			link.placeIcons();
		}
	}
	
	/**
	 * Turns a local point into a world position; with the owner's origin at (100,50), p=(10,5)
	 * gives (110,55).
	 */
	public void setCenter(Point2D p) {
		    super.setPosition(new IlvPoint( ((float)p.getX()) + getXOffset(), 
				((float)p.getY()) + getYOffset()), pinTransformer());
			if (link != null) {
				link.placeIcons();
			}
		}


	/**
	 * Subtracts the owner's origin, the reverse of the offset that setCenter adds.
	 */
	Point2D translateWorldToLocal(Point2D point) {
		float x = (float) point.getX();
		float y = (float) point.getY();
		float offsetX = getXOffset();
		float offsetY = getYOffset();
		
		return new 	Point2D.Float(x - offsetX, y - offsetY);
	}
	
	Point2D getWorldPoint(MapTransformer transformer) {
	    IlvTransformer iv;
	    if (transformer == null) {
	        // With no MapTransformer, the owner's own transformer is used.
	        iv = pinTransformer();
	    }
	    else {
	        iv = transformer.getTransform();
	    }

		IlvPoint point = getPosition(iv);
		return new Point2D.Double(point.getX(), point.getY());
	}
	

	private IlvTransformer pinTransformer() {
		// The node's graph transformer is used when a node is set; otherwise the FvMapGraph's
		// parent transformer.
		return node != null ? node.getGraph().getTransformer() : graphNode.getParent().getTransformer();
	}


	private float getXOffset() {
		return node != null ? (float)node.boundingBox().getX() : (float)graphNode.boundingBox().getX();
	}


	private float getYOffset() {
		return node != null ? (float)node.boundingBox().getY() : (float)graphNode.boundingBox().getY();
	}


	/**
	 * The world position minus the origin gives the local value; a pin at world x 110 on an owner
	 * at x 100 returns 10.
	 */
	public double getCenterX() {
		return  getPosition(pinTransformer()).getX()
		- getXOffset();
	}
	
	public double getCenterY() {
		return  getPosition(pinTransformer()).getY()
		- getYOffset();
	}

	/**
	 * This is null for pins built on an FvMapGraph.
	 */
	public AbstractNode getConnectedNode() {
		return node;
	}
	
}
