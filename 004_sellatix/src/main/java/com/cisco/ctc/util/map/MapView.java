package com.cisco.ctc.util.map;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The view part of the map toolkit: the graph shown, the view transformation (zoom and scroll),
 * the last mouse position and conversions between view and world (map) coordinates.
 */
public abstract class MapView extends AbstractView
{
	/** Where the mouse was last pressed, released or clicked, in view coordinates. */
	protected Point2D.Double hitPosition = new Point2D.Double();

	public void setHitPosition(Point2D.Double p)
	{
		hitPosition = p;
	}

	public MapGraph getMapGraph()
	{
		return (MapGraph) getGraph();
	}

	/**
	 * Converts a point of the view to map coordinates.
	 */
	public Point2D.Double getWorldPoint(Point2D.Double viewPoint)
	{
		IlvPoint p = new IlvPoint((float) viewPoint.getX(), (float) viewPoint.getY());
		getTransformer().inverse(p);
		return new Point2D.Double(p.x, p.y);
	}

	public MapTransformer getMapTransformer()
	{
		return new MapTransformer(getTransformer());
	}

	public void setMapTransformer(MapTransformer t)
	{
		setTransformer(t.getTransform());
		reDraw();
	}

	public void setBackgroundColor(Color c)
	{
		setBackground(c);
		reDraw();
	}

	/**
	 * The smallest map rectangle holding the given nodes (empty for none).
	 */
	public Rectangle2D getRect(Node[] nodes)
	{
		Rectangle2D r = null;
		for (int i = 0; i < nodes.length; i++) {
			IlvRect b = nodes[i].boundingBox(null);
			if (r == null)
				r = new Rectangle2D.Double(b.x, b.y, b.width, b.height);
			else
				r.add(b);
		}
		return (r == null) ? new Rectangle2D.Double() : r;
	}

	/**
	 * True if every given node lies wholly inside the visible part of the view.
	 */
	public boolean isNodesInView(Node[] nodes)
	{
		Rectangle2D view = getViewRect();
		for (int i = 0; i < nodes.length; i++) {
			IlvRect b = nodes[i].boundingBox(getTransformer());
			if (!view.contains(b.x, b.y, b.width, b.height))
				return false;
		}
		return true;
	}

	/**
	 * Scrolls, keeping the zoom, so that the nodes of the shown graph are in the middle of the
	 * view; a graph without nodes brings the canvas centre there.
	 */
	public void centerView()
	{
		MapGraph graph = getMapGraph();
		centerView((graph == null) ? new Node[0] : graph.getNodes());
	}

	/**
	 * Scrolls, keeping the zoom, so that the given nodes are in the middle of the view; no nodes
	 * brings the canvas centre there.
	 */
	public void centerView(Node[] nodes)
	{
		IlvPoint c;
		if (nodes.length > 0) {
			Rectangle2D r = getRect(nodes);
			c = new IlvPoint((float) r.getCenterX(), (float) r.getCenterY());
		}
		else {
			c = new IlvPoint(getCanvasCenterX(), getCanvasCenterY());
		}
		getTransformer().apply(c);
		Rectangle2D view = getViewRect();
		translate((float) (view.getCenterX() - c.x), (float) (view.getCenterY() - c.y), true);
	}
}
