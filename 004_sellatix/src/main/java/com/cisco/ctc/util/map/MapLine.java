/*
 * A polyline that a DetailedMapNode draws between two endpoints. Call init after construction: it
 * stores the caller's cookie and then runs the initLine hook, which subclasses override to build
 * their line. Points are appended at the end with addPoint and dropped from the front with
 * removePoints. Location requests are passed on to the parent node and to MapObjectAdapter.
 */
package com.cisco.ctc.util.map;

import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;
import ilog.views.graphic.IlvPolyline;

import java.awt.Color;
import java.awt.geom.Point2D;

/**
 * Map Line is a base class which actually draw line 
 * between two nodes or two points.
 * Subclasses may override initLine() to set up their line representation
 */
public class MapLine extends IlvPolyline {
	
    DetailedMapNode parentNode;
    IMapLineEndpoint startPoint;
    IMapLineEndpoint finishPoint;
	private Object userCookie;
	
    /**
     * Base constructor for MapLine
     * @param parentNode parent graphic node
     * @param startPoint line start endpoint
     * @param finishPoint line finish endpoint
     */
    public MapLine(DetailedMapNode parentNode, IMapLineEndpoint startPoint, IMapLineEndpoint finishPoint){
        // The polyline starts with two fixed points, (0,0) and (1,0), until addPoint or
        // removePoints change them.
        super(new IlvPoint[] {new IlvPoint(0,0), new IlvPoint(1,0)});
        this.parentNode = parentNode;
        this.startPoint = startPoint;
        this.finishPoint = finishPoint;
    }
    
    /**
     * The cookie is stored before the initLine hook runs, and the hook runs once on every init
     * call.
     */
    public void init(Object userCookie) {
    	this.userCookie = userCookie;
    	initLine();
    }
    
    protected void initLine(){
    }
    
    public IMapLineEndpoint getStartPoint(){
    	return startPoint;
    }
    
    public IMapLineEndpoint getFinishPoint(){
    	return finishPoint;
    }
    
    /**
     * The index must lie in 0..getPointCount()-1, or the array access throws; coordinates come
     * back at float precision.
     */
    public Point2D getPoint(int index) {
        IlvPoint candidate = getPoints()[index];
        return new Point2D.Float( (float)candidate.getX() , (float) candidate.getY());
    }
    
    public int getPointCount(){
        return super.getPoints().length;
    }
    
    public void addPoint(double x, double y){
        // Inserting at the current point count places the new point after the last one;
        // coordinates are narrowed to float, and no transformer is passed.
        super.insertPoint(getPoints().length, (float)x, (float)y, null);
    }
    
    public void addPoint(Point2D p){
    	addPoint(p.getX(), p.getY());
    }
    
   
    
    /**
     * This always removes the current first point, so howMany=3 on points [a,b,c,d] leaves [d];
     * zero or a negative count removes nothing.
     */
    public void removePoints(int howMany){
        for (int i = 0; i < howMany; i++) {
            super.removePoint(0, null);
        }
    }
    
    public void setColor(Color color){
        // The foreground is set first, then the line is redrawn so the new colour shows.
        super.setForeground(color);
        this.reDraw();
    }
    
    public void reDraw(){
    	super.reDraw();
    }
    
    /**
     * This is final, so tool tips asked with a point and transformer always come from the
     * no-argument getToolTipText, which is the one subclasses can override.
     */
    public final String getToolTipText(IlvPoint ilvPoint, IlvTransformer iv) {
        return getToolTipText();
    }
    
    public String getToolTipText() {
        return super.getToolTipText();
    }

    void setLocation(double x, double y){
        MapObjectAdapter.setLocation(parentNode.getGraph(), this, x, y);
    }
    
    public void initLocationChange(){
    	parentNode.setLocation(this, 0, 0);
    }
    
    public void destroy(){
    }
    
}
