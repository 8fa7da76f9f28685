package com.cisco.ctc.util.map;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.graphic.IlvEllipse;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class MapEllipse extends IlvEllipse
{
	public MapEllipse() 
    {
		this(0, 0, 0, 0);
	}

	public MapEllipse(float x, float y, float w, float h) 
    {
		super(new IlvRect(x, y, w, h), true, true);
	}

	public double getCenterX() 
    {
		return MapObjectAdapter.getCenterX(this);
	}

	public double getCenterY() 
    {
		return MapObjectAdapter.getCenterY(this);
	}

	public void setCenter(double x, double y) 
    {
        MapObjectAdapter.setCenter(getGraph(), this, x, y);
	}

	public void setLocation(double x, double y) 
    {
        setLocation(x, y, getGraph());
	}

	public void setLocation(double x, double y, AbstractGraph graph) 
    {
        MapObjectAdapter.setLocation(graph, this, x, y);
	}

	public double getLocX() 
    {
		return MapObjectAdapter.getLocX(this);
	}

	public double getLocY() 
    {
		return MapObjectAdapter.getLocY(this);
	}

	public double getWidth() 
    {
		return MapObjectAdapter.getWidth(this);
	}

	public double getHeight() 
    {
		return MapObjectAdapter.getHeight(this);
	}

	public AbstractGraph getGraph() 
    {
		// Returns null when the ellipse is in no bag, and throws ClassCastException if the bag is
		// not an AbstractGraph.
		return (AbstractGraph)super.getGraphicBag();
	}
	
	/**
	 * Overriding the standard ilog tooltipText so that it always
	 * delegates to getToolTipText() below
	 */
	public final String getToolTipText(IlvPoint p, IlvTransformer t)
	{
		return getToolTipText();
	}
	
	/**
	 * Fetch the nodes tooltipText
	 */
	public String getToolTipText()
	{
		return super.getToolTipText();
	}

	public Rectangle2D getBounds() 
    {
		return super.boundingBox();
	}

	public Rectangle2D getBounds(MapTransformer t) 
    {
		return super.boundingBox(t.getTransform());
	}

	public void setSize(double w, double h) 
    {
		// resize() below is a no-op, so super.resize is the only path that changes the size. The
		// doubles are narrowed to float.
		super.resize((float)w, (float)h);
	}
	
	/**
	 * Overriding as Nothing; resizing is done through setSize
	 */
	public void resize(float width, float height)
	{
	}


	/**
	 * Sets the fill color to specified color and redraws
	 */
	public void setColor(Color c) 
    { 
		super.setBackground(c); 
		// Repaint right away so the new fill color shows.
		reDraw();
	}


	public Color getColor()
	{
		return super.getBackground();
	}


	/**
	 * Major redraw
	 */
	public void reDraw()
	{
        super.reDraw();
	}


	/**
	 * Final override of the standard ILOG draw
	 */
	public final void draw(Graphics g, IlvTransformer t)
	{
		// draw is final, so subclasses customize painting by overriding drawMe. The ILOG
		// transformer is wrapped in a new MapTransformer on every paint.
		drawMe((Graphics2D) g, new MapTransformer(t));
	}	


	/**
	 * Provide draw method so that subclasses can override while both
	 * non-final ILOG and SELLATIX can peacefully override in parallel
	 * @param g Graphics source
	 * @param t Sellatix Transformer
	 */
	protected void drawMe(Graphics2D g, MapTransformer t)
	{
		//call non-final ILOG method sequence
		super.draw(g, t.getTransform());
	}


	public void destroy()
	{
	}	
}
