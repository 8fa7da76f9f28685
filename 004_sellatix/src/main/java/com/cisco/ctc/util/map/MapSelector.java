package com.cisco.ctc.util.map;

import sellatix.util.gui.ActionOrganizer;
import sellatix.util.gui.UPopupMenu;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.HashSet;

/**
 * MapSelector is a class that allows other MapElements to be linked
 * to rather than the main area of the parent node.
 */
public class MapSelector extends MapPolygon implements IMapLineEndpoint, 
                                                              ActionListener {
    
    /**
     * Not final, so the selector size can be changed at run time for every selector.
     */
    protected static double SELECTOR_WIDTH = 10.0;
    protected static double SELECTOR_HEIGHT = 10.0; 

    // overall parentNode menu.
    protected ActionOrganizer actOrg = null;

    /**
     * Placement codes relative to the parent's center, stored in side; TO_CENTER ends at the
     * center, FROM_CENTER begins at it, and PLUS_HALF or PLUS_ONE push half or one graphic size
     * further out.
     */
    public static final int CENTER 		= 0;
    public static final int LEFT_TO_CENTER 	= 1;
    public static final int RIGHT_TO_CENTER 	= 2;
    public static final int TOP_TO_CENTER 	= 3;
    public static final int BOTTOM_TO_CENTER 	= 4;
    public static final int LEFT_FROM_CENTER 	= 5;
    public static final int RIGHT_FROM_CENTER 	= 6;
    public static final int TOP_FROM_CENTER 	= 7;
    public static final int BOTTOM_FROM_CENTER 	= 8;
    public static final int LEFT_TO_CENTER_PLUS_HALF 	= 9;
    public static final int RIGHT_TO_CENTER_PLUS_HALF 	= 10;
    public static final int TOP_TO_CENTER_PLUS_HALF 	= 11;
    public static final int BOTTOM_TO_CENTER_PLUS_HALF 	= 12;
    public static final int LEFT_TO_CENTER_PLUS_ONE 	= 13;
    public static final int RIGHT_TO_CENTER_PLUS_ONE 	= 14;
    public static final int TOP_TO_CENTER_PLUS_ONE      = 15;
    public static final int BOTTOM_TO_CENTER_PLUS_ONE   = 16;

    protected DetailedMapNode parentNode = null;
    protected java.util.Collection ports;
    private char letter = ' '; 

    int side;  //where in relation to the parentNode.

    // This is the map tool kit used by the Graph that this node is contained in.
    protected MapToolkit mtk;

    private Object userObject = null;
    private Object userCookie = null;

    // -------------- Constructors ---------------

    public MapSelector(DetailedMapNode parentNode) {
        this.mtk = parentNode.getMTK();
	this.parentNode = parentNode;
	// A HashSet keeps one entry per port, so adding a port twice has no effect.
	ports = new HashSet();
	graphicallyInitSelector();
    }

    protected void graphicallyInitSelector() {
        resize((float)SELECTOR_WIDTH,(float)SELECTOR_HEIGHT);
    }


    /**
    * initializes this object (just like a Node.)
    * wildcards for application specific data
    */
    public void init(Object obj1, Object obj2) {
	setUserObject(obj1);
	setUserCookie(obj2);
    }

    /**
     *  Stores an object as user data thats associated with 
     *  this object.
     */
    public void setUserObject(Object obj) {
	userObject = obj;
    }

    /**
     *  Returns object as user data thats associated with 
     *  this object.
     */
    public Object getUserObject() {
	return(userObject);
    }
    
    /**
     *  Stores an object as a user cookie.
     */
    public void setUserCookie(Object obj) {
	userCookie = obj;
    }

    /**
     *  Returns object as user cookie thats associated 
     *  with this object.
     */
    public Object getUserCookie() {
	return(userCookie);
    }
    
    
    // --------------- Getters/Setters ---------------
    //          *whole object*

    protected DetailedMapNode getParentNode() {
	return parentNode;
    }

    public void setColor(Color color) {
	super.setColor(color);
    }
    
    // returns a copy of the background color of this polygon.
    public Color getColor() {
	Color c = super.getColor();
	return(new Color(c.getRGB()));
    }

    public int getSide() {
        return side;
    }

    public void setSide(int side) {
	this.side = side;
    }
    public java.util.Collection getPorts() {
	return ports;
    }
    
    public void addPort(MapPort port) {
	if (port != null) {
	    ports.add(port);
	}               
    }

    public void setLetter(char c) {
        letter = c;
	reDraw();
    }
    
    public char getLetter() {
        return(letter);
    }

    // -------------- Methods -----------------
    public String toString() {
	StringBuffer sb = new StringBuffer();	
	sb.append("MapSelector: ");
	sb.append("parentNode = " + parentNode + ", side= "+ side + 
		  ", connected to " + getPorts().size() + " ports.");       
	return sb.toString();
    }
    
    
    public void updatePositionInNode() { 
	// The point count is kept so the old outline can be dropped after the new points are added.
	int oldCount = getPointCount();
	double nodeWidth = parentNode.getWidth();
	double nodeHeight = parentNode.getHeight();

	double graphicHeight;
	double graphicWidth;

	// Outline points use the smaller of the two sizes, so the shape stays square-based even if
	// width and height differ.
	graphicHeight = graphicWidth = Math.min(SELECTOR_WIDTH, SELECTOR_HEIGHT);
	// Left and right selectors get 1.5 times the width so the arrow tip fits; others get 1.5 times
	// the height.
	if (side == LEFT_TO_CENTER || 
	    side == LEFT_FROM_CENTER || 
	    side == LEFT_TO_CENTER_PLUS_HALF || 
	    side == LEFT_TO_CENTER_PLUS_ONE || 
	    side == RIGHT_TO_CENTER || 
	    side == RIGHT_FROM_CENTER || 
	    side == RIGHT_TO_CENTER_PLUS_HALF || 
	    side == RIGHT_TO_CENTER_PLUS_ONE)  { 
	    // left or right selectors are wider than they are tall
	    resize((float)(SELECTOR_WIDTH) * 1.5f, (float)(SELECTOR_HEIGHT));

        } else {
	    resize((float)(SELECTOR_WIDTH),(float)(SELECTOR_HEIGHT)*1.5f);
	}
	// add the five outline points
	switch(side) { 
	case LEFT_TO_CENTER: 
	case LEFT_FROM_CENTER: 
	case LEFT_TO_CENTER_PLUS_HALF: 
	case LEFT_TO_CENTER_PLUS_ONE: 
	    addPoint(0.0, 0.0);
	    addPoint(graphicWidth, 0.0);
	    addPoint(graphicWidth * 1.5, graphicHeight * 0.5);
	    addPoint(graphicWidth, graphicHeight);
	    addPoint(0.0, graphicHeight);
	    break;
	case RIGHT_TO_CENTER: 
	case RIGHT_FROM_CENTER: 
	case RIGHT_TO_CENTER_PLUS_HALF: 
	case RIGHT_TO_CENTER_PLUS_ONE: 
	    addPoint(0.0, 0.5 * graphicHeight);
	    addPoint(0.5 * graphicWidth, 0.0);
	    addPoint(1.5 * graphicWidth,    0.0);
	    addPoint(1.5 * graphicWidth, graphicHeight);
	    addPoint(0.5 * graphicWidth, graphicHeight);
	    break;
	case TOP_TO_CENTER: 
	case TOP_FROM_CENTER: 
	case TOP_TO_CENTER_PLUS_HALF: 
	case TOP_TO_CENTER_PLUS_ONE: 
	    addPoint(0.0, 0.0);
	    addPoint(graphicWidth, 0.0);
	    addPoint(graphicWidth, graphicHeight);
	    addPoint(graphicWidth * 0.5, graphicHeight * 1.5);
	    addPoint(0.0,    graphicHeight);
	    break;
	case BOTTOM_TO_CENTER: 
	case BOTTOM_FROM_CENTER: 
	case BOTTOM_TO_CENTER_PLUS_HALF: 
	case BOTTOM_TO_CENTER_PLUS_ONE: 
	    addPoint(graphicWidth * 0.5, 0.0);
	    addPoint(graphicWidth, graphicHeight * 0.5);
	    addPoint(graphicWidth, 1.5 * graphicHeight);
	    addPoint(0.0, graphicHeight * 1.5);
	    addPoint(0.0, graphicHeight * 0.5);
	    break;
	default:
	}

	// remove the old points...
	if ((getPointCount() - oldCount) >= 2) {
	    removePoints(oldCount);
	}

	// set the location relative to the center of the node...
	double xpos = 0.0;
	double ypos = 0.0;
	double centerW = 0.5 * nodeWidth;
	double centerH = 0.5 * nodeHeight;
	// Offsets are from the node center to the selector's top-left. With a 10 graphic size,
	// LEFT_TO_CENTER gives (-15, -5), so the 15-wide arrow ends at the center.
	switch (side) { // offsets from the center point
	case CENTER:
	    break;
	case LEFT_TO_CENTER: 
	    xpos = -1.5 * graphicWidth;
	    ypos = -0.5 * graphicHeight;
	    break;
	case LEFT_TO_CENTER_PLUS_HALF: 
	    xpos = -2.0 * graphicWidth;
	    ypos = -0.5 * graphicHeight;
	    break;
        case RIGHT_TO_CENTER: 
	    xpos = 0.0;
	    ypos = -0.5 * graphicHeight;
	    break;
	case RIGHT_TO_CENTER_PLUS_HALF: 
	    xpos = 0.5 * graphicWidth;
	    ypos = -0.5 * graphicHeight;
	    break;
	case TOP_TO_CENTER: 
	    xpos = -0.5 * graphicWidth;
	    ypos = -1.5 * graphicHeight;
	    break;
	case TOP_TO_CENTER_PLUS_HALF: 
	    xpos = -0.5 * graphicWidth;
	    ypos = -2.0 * graphicHeight;
	    break;
	case BOTTOM_TO_CENTER: 
	    xpos = -0.5 * graphicWidth;
	    ypos = 0.0;
	    break;
	case BOTTOM_TO_CENTER_PLUS_HALF: 
	    xpos = -0.5 * graphicWidth;
	    ypos = 0.5 * graphicHeight;
	    break;
	case RIGHT_TO_CENTER_PLUS_ONE: 
	    xpos = graphicWidth;
	    ypos = -0.5 * graphicHeight;
	    break;
	case BOTTOM_TO_CENTER_PLUS_ONE: 
	    xpos = -0.5 * graphicWidth;
	    ypos = graphicHeight;
	    break;

	case LEFT_TO_CENTER_PLUS_ONE: 
	    xpos = -2.5 * graphicWidth;
	    ypos = -0.5 * graphicHeight;
	    break;
	case TOP_TO_CENTER_PLUS_ONE: 
	    xpos = -0.5 * graphicWidth;
	    ypos = -2.5 * graphicHeight;
	    break;
	case LEFT_FROM_CENTER: 
	    xpos = -0.5 * graphicWidth;
	    ypos = -0.5 * graphicHeight;
	    break;
	case RIGHT_FROM_CENTER: 
	    xpos = -1.0 * graphicWidth;
	    ypos = -0.5 * graphicHeight;
	    break;
	case TOP_FROM_CENTER: 
	    xpos = -0.5 * graphicWidth;
	    ypos = -0.5 * graphicHeight;
	    break;
	case BOTTOM_FROM_CENTER: 
	    xpos = -0.5 * graphicWidth;
	    ypos = -1.0 * graphicHeight;
	    break;
	default:
	}

	// now place this selector relative to the parent node's center
	parentNode.setLocation(this, 
			       (float)(centerW + xpos),
			       (float)(centerH + ypos));
    }
     
    /**
     * implementation part of IMapLineEndpoint.
     */
    public Point2D getEndpoint(){
       java.awt.geom.Rectangle2D bounds = getBounds();
       double x = bounds.getX() + 0.5 * bounds.getWidth();
       double y = bounds.getY() + 0.5 * bounds.getHeight();
       return new java.awt.geom.Point2D.Double(x,y);
   }
                                                                           
    /******************/
   /*  user interaction */
    /******************/

    // selectors ignore clicks
    public void clicked() {
    }

    // selectors ignore double clicks
    public void doubleClicked() {
    }
    
    // overwriting this so that we can set the tooltip text dynamically
    public String getToolTipText() {
	return toString();
    }

    // this builds a menu to interact with.  It should be overwridden for each unique menu item.
    protected void initPopupMenu(UPopupMenu pm) {
    }
    
    // This is the default popup menu function.  It shouldn't need to be overwridden.
    public void onInitPopupMenu(UPopupMenu pm) {
	// collects the menu actions for this object
	actOrg = new ActionOrganizer(this);

        // initialize the rest of our menu items
	initPopupMenu(pm);

        // initialize the top common part of all the menus
	mtk.initPopupMenu(this,actOrg,pm);

        // clean up almost done
	actOrg = null;
    }
    
    // This is the default action function for this object.  It shouldn't need to be overridden...
    public void actionPerformed(ActionEvent ae) {
	if (mtk != null) {
	    // this view has been selected
	    mtk.actionPerformed(ae);
	} 
    }

    // always access the master parentNode when setting the location.
    public  void setLocation(double x, double y) {
	if (parentNode != null) {
	    setLocation(x, y, parentNode.getGraph());
	} else {
	    super.setLocation(x,y);
	}
    }
    
    protected void drawMe(Graphics2D g, MapTransformer mt){
	super.drawMe(g, mt);
	// The letter box is the bounds minus the arrow tip third, so the letter stays in the body of
	// the arrow.
	Rectangle2D.Float clRect = getBounds(mt);

	final double partialAmount = 1.0/3;
	final double partialAmount2 = 2.0/3;

	double setX= clRect.getX();
	double setY= clRect.getY();
	double setWidth = clRect.getWidth();
	double setHeight = clRect.getHeight();

	switch(side) {
	case LEFT_TO_CENTER: 
	case LEFT_FROM_CENTER: 
	case LEFT_TO_CENTER_PLUS_HALF: 
	case LEFT_TO_CENTER_PLUS_ONE: 
	    setWidth = setWidth * partialAmount2; // take up only 1st 2/3 of selector width	    
	    break;
	case RIGHT_TO_CENTER: 
	case RIGHT_FROM_CENTER: 
	case RIGHT_TO_CENTER_PLUS_HALF: 
	case RIGHT_TO_CENTER_PLUS_ONE: 
	    // For right selectors the tip is on the left, so the box starts one third across; with
	    // width 15 it starts at 5 and is 10 wide.
	    setX = setX + partialAmount * setWidth; // start at 1/3 of width 
	    setWidth = setWidth * partialAmount2; // take up only 2nd 2/3 of selector width	    
	    break;
	case TOP_TO_CENTER: 
	case TOP_FROM_CENTER: 
	case TOP_TO_CENTER_PLUS_HALF: 
	case TOP_TO_CENTER_PLUS_ONE: 
	    setHeight = setHeight * partialAmount2; // take up only 1st 2/3 of selector height
	    break;
	case BOTTOM_TO_CENTER: 
	case BOTTOM_FROM_CENTER: 
	case BOTTOM_TO_CENTER_PLUS_HALF: 
	case BOTTOM_TO_CENTER_PLUS_ONE: 
	    setY = setY + partialAmount * setHeight; // start at 1/3 of height 
	    setHeight = setHeight * partialAmount2; // take up only 2nd 2/3 of selector height	    
	    break;
	default:
	}

	Rectangle2D.Double letterRect = 
	new Rectangle2D.Double(setX, setY, setWidth, setHeight);	

	// draw the letter image
	MapGraphicsUtil.
	drawLetter(g, 
		   (int)letterRect.getX(), 
		   (int)letterRect.getY(), 
		   (int)letterRect.getWidth(), 
		   (int)letterRect.getHeight(), 
		   letter, false); 
    }


}
