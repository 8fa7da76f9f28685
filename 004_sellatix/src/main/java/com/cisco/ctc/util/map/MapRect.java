/*
 * Wraps an ILOG rectangle graphic so map code can read and change its geometry in doubles. Each
 * geometry getter and setter delegates to MapObjectAdapter, and setters pass the containing graph
 * taken from the graphic bag. Drawing enters through the final draw, which wraps the ILOG
 * transformer in a MapTransformer and calls drawMe, the hook subclasses extend. Size changes go
 * through setSize, because the resize override does nothing.
 */
package com.cisco.ctc.util.map;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.graphic.IlvRectangle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * A rectangle graphic with map-oriented geometry accessors.
 */
public class MapRect extends IlvRectangle {

    public MapRect() {
        this(0.0f,0.0f,0.0f,0.0f);
    }

    public MapRect(float x, float y, float w, float h) {
        super(new IlvRect(x,y,w,h), true, true);
    }

    // getters and setters
    public double getCenterX() 
    { return MapObjectAdapter.getCenterX( this); }

    public double getCenterY() 
    { return MapObjectAdapter.getCenterY( this); }

    public void setCenter(double cx, double cy) 
    { MapObjectAdapter.setCenter( getGraph(),this, cx, cy); }

    /**
     * Subclasses such as MapPort override this form to supply another graph, while the
     * three-argument form does the actual move.
     */
    public void setLocation(double lx, double ly) 
    { setLocation(lx,ly, getGraph()); }

    public void setLocation(double lx, double ly, AbstractGraph g) 
    { MapObjectAdapter.setLocation(g,this, lx, ly); }

    public double getLocX() 
    { return MapObjectAdapter.getLocX( this); }

    public double getLocY() 
    { return MapObjectAdapter.getLocY( this); } 

    public double getWidth() 
    { return MapObjectAdapter.getWidth( this); } 

    public double getHeight() 
    { return MapObjectAdapter.getHeight( this); } 
      
    public AbstractGraph getGraph() {
      return (AbstractGraph) super.getGraphicBag();
    }
   
    public final String getToolTipText(IlvPoint p, IlvTransformer t) {
	return getToolTipText();
    }

    public String getToolTipText() {
	return super.getToolTipText();
    }

    public boolean contains(double x, double y) {
        // The test uses the untransformed bounding box, so x and y must be in the graph's own
        // coordinates.
        return ((Rectangle2D.Float)super.boundingBox()).contains(x,y);
    }

    public Rectangle2D getBounds() {
        return super.boundingBox();
    }

    public Rectangle2D getBounds(MapTransformer mt) {
        return super.boundingBox(mt.getTransform());
    }

    public void setSize(double width, double height) {
        // Calls the superclass resize directly, which skips the empty resize override below.
        super.resize((float)width, (float)height);
    }

    public void setColor(Color color) {
	super.setBackground(color);  
	reDraw();
    }

    public Color getColor() {
        return super.getBackground();
    }

    // remove resize because we use setSize
    public void resize(float w, float h) {
    }
    
    public void reDraw() {
        super.reDraw();
    }  

    /**
     * Final so that every subclass paints through drawMe.
     */
    public final void draw(Graphics g, IlvTransformer ot) {
	drawMe((Graphics2D)g, new MapTransformer(ot));
    }

    /**
     * Paints the plain rectangle; subclasses call this first and then draw their letter or design
     * over it.
     */
    protected void drawMe(Graphics2D g, MapTransformer t) {
	super.draw(g, t.getTransform());
    }

    public void destroy() {
    }

}
