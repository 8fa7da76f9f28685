package com.cisco.ctc.util.map;

import sellatix.util.SDebug;
import sellatix.util.gui.ActionOrganizer;
import sellatix.util.gui.UPopupMenu;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;

/** 
 *  A port placed on the side of, or inside, a DetailedMapNode to which link connectors attach.
 */
public class  MapPort extends MapRect implements IMapLineEndpoint,
                                                 Comparable, 
                                                 ActionListener {
    /**
     * Internal placements used by updateInternalPositionInNode; each value is read from the side
     * field, so for internal ports side holds one of these instead of -2, -1, 1 or 2.
     */
    public static final int INTERNAL_CENTER = 		0;
    public static final int INTERNAL_LEFT   = 		1;
    public static final int INTERNAL_RIGHT  = 		2;
    public static final int INTERNAL_TOP    = 		3;
    public static final int INTERNAL_BOTTOM = 		4;
    public static final int INTERNAL_LEFT_PLUS_HALF =  	5;
    public static final int INTERNAL_RIGHT_PLUS_HALF = 	6;
    public static final int INTERNAL_TOP_PLUS_HALF =  	7;
    public static final int INTERNAL_BOTTOM_PLUS_HALF=  8;


    public static final double PORTWIDTH = 10.0;  
    public static final double PORTHEIGHT = 10.0;  

    protected DetailedMapNode parentNode = null;
    protected LinkedList connectors = new LinkedList();
    protected AbstractInternalPG internalPG;

    private char letter = ' ';
    /**
     * Zero matches no edge case in setSideOffset or updateNormalPositionInNode, so a port left at
     * zero keeps its connectors and position unchanged by those methods.
     */
    protected int side = 0;  // -2 = left, -1 = bottom, 1 = top, 2 = right
    protected ActionOrganizer actOrg = null;
    protected double sideOffset = 0.0;  // if this is an internalPort, this is ignored.
    protected String infoString  = "";
    protected int design;
    protected int createOrder = -1;

    // debugging
    private static final SDebug db = new SDebug("MapPort");

    // This is the map tool kit used by the Graph that this node is contained in.
    protected MapToolkit mtk;
   
    // ----------- user fields ---------
    private Object userObject;
    private Object userCookie;    
    // ---------- methods for user fields ------
    
    /**
     *  Stores an object as user data thats associated with this object.
     */
    public void setUserObject(Object obj) {
	userObject = obj;
    }

    /**
     *  Returns object as user data thats associated with this object.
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
     *  Returns object as user cookie thats associated with this object.
     */
    public Object getUserCookie() {
	return(userCookie);
    }
    
    /**
    * initializes this object (just like a Node.)
    * wildcards for application specific data
    */
    public void init(Object obj1, Object obj2)
    {
        setUserObject(obj1);
        setUserCookie(obj2);
    }
    
    // ------------  constructors -----

    public MapPort(DetailedMapNode parentNode, MapLinkConnector mlc) {
	// The port starts at the parent's center and is moved onto an edge or inner spot only when
	// updatePositionInNode runs.
	super((float)parentNode.getCenterX(), (float)parentNode.getCenterY(), 
	      (float)PORTWIDTH, (float)PORTHEIGHT);
        this.mtk = parentNode.getMTK(); // instantiates the drawing tool to use
	this.parentNode = parentNode;
	addConnector(mlc);
	graphicallyInitPort();
    }

    public MapPort(MapGraph graph, MapLinkConnector mlc) {
	// The graph's collapsed graphic must be a DetailedMapNode; any other type fails the cast with
	// a ClassCastException.
	super((float)((DetailedMapNode)graph.getCollapsedGraphic()).getCenterX(), 
	      (float)((DetailedMapNode)graph.getCollapsedGraphic()).getCenterY(), 
	      (float)PORTWIDTH, (float)PORTHEIGHT);
        this.mtk = ((DetailedMapNode)graph.getCollapsedGraphic()).getMTK(); 
	// instantiates the drawing tool to use
	this.parentNode = ((DetailedMapNode)graph.getCollapsedGraphic());
	addConnector(mlc);
	graphicallyInitPort();
    }

    protected void graphicallyInitPort() {
	setSize(PORTWIDTH, PORTHEIGHT);
	setColor(Color.lightGray);
    }

    // ------- accessor methods -----------

    public boolean isInternalPort() {
	// A port counts as internal only when it has no internal group and no connectors, so adding
	// the first connector turns an internal port into an edge port.
	return (getInternalPG()==null) && connectors.size()==0;
    }

    public void setInternalPG(AbstractInternalPG aipg) {
 	internalPG = aipg;
    }
    
    public AbstractInternalPG getInternalPG() {
 	return internalPG;
    }

    public DetailedMapNode getParentNode() {
	return parentNode;
    }
    
    public MapLinkConnector[] getConnectors() {
	// Returns a fresh array, so callers may iterate while connectors are added or removed.
	MapLinkConnector[] cons = (MapLinkConnector[])connectors.toArray(new MapLinkConnector[0]);
	return(cons);
    }
    
    public void addConnector(MapLinkConnector mlc) {
	// A null connector is dropped silently, so both constructors accept a null connector.
	if (mlc != null) {
	    connectors.add(mlc);
	}
    }
    
    public void removeConnector(MapLinkConnector mlc) {
	// Removal goes by equals and takes only the first match; a connector added twice stays
	// attached once.
	if (connectors.contains(mlc)) {
	    connectors.remove(mlc);
	} else {
	    db.warning("Tryng to remove connector " + mlc + " not in this port: " + this);
	}
    }
    
    public void setColor(Color color) {
	super.setColor(color);
    }
    
    // returns a copy of the background color of this port.
    public Color getColor() {
	Color c = super.getColor();
	// A fresh Color is handed out so callers cannot share the stored background instance.
	return(new Color(c.getRGB()));
    }

    // gets/sets the side of the parent icon that this port is placed  
    public void setSide(int side) { 
	this.side = side;
    }  
    
    // locates which side of this map object this port is on.  
    public int getSide() {
        return(side);
    }

    // where on the side of the map object this port is located,
    // determined as a fraction of that side's length
    public double getSideOffset() {  
	return(sideOffset);
    }

    /**
     * The offset is stored before the internal check, so an internal port still keeps the value
     * even though nothing is moved.
     */
    public void setSideOffset(double sideOffset) {  
	this.sideOffset = sideOffset;
	if (isInternalPort()) {
	    if (db.on()) {
		db.println("Internal ports cannot setSideOffset()");
	    }
	    return;
	}

	double x = 0.0;
	double y = 0.0;
	// Connector centers are set in units of half the node size: for side 2 and offset 0.3 the
	// connectors go to (0.5, 0.3). An unknown side puts them at (0, 0).
	switch(side) {
	case -2:
	    x = -0.5;
	    y = sideOffset;
	    break;
        case -1:
	    x = sideOffset;
	    y = 0.5;
	    break;
        case 1:
	    x = sideOffset;
	    y = -0.5;
	    break;
	case 2:
	    x = 0.5;
	    y = sideOffset;
	    break;
	default:
	}

	MapLinkConnector[] mlcs = getConnectors();
	for (int i = 0; i < mlcs.length; i++) {
	    MapLinkConnector mlc = mlcs[i];
	    mlc.setCenter(x,y);
	}
	
    }
    

    public int getDesign() {
	return design;
    }               
    
    public void setDesign(int design) {
	this.design = design;
	// A port drawn inside a parent is repainted through the parent so the node and its ports
	// refresh together.
	if (parentNode != null){
	    parentNode.reDraw();
	} else  {
	    reDraw();
	}
	
    }              
    
    public void setLetter(char c) {
        letter = c;
	reDraw();
    }
    
    public char getLetter() {
        return(letter);
    }

    public void setInfoString(String s) {
        this.infoString = s;
    }

    public String getInfoString() {
        return(infoString);
    }
    
    public void setCreateOrder(int i) {
        this.createOrder = i;
    }

    public int getCreateOrder() {
        return(createOrder);
    }

    // ----------  methods -----------------

    public String toString() { 
	// Internal ports skip the target lookup, so tName stays null and prints as "null".
	MapPort[] targets = isInternalPort() ? null : parentNode.getTargetPorts(this);
	String tName = null;
	for(int i = 0; targets != null && i < targets.length; i++) {
	    // Joins target node names with commas, e.g. "A, B".
	    tName = (tName==null?"":tName+", ") + targets[i].getParentNode().getName();
	}
	String s = isInternalPort() ? "Internal" : "";

	StringBuffer sb = new StringBuffer();
	MapLinkConnector[] conns = getConnectors();
	if (conns.length > 0) {
	    for (int i = 0; i < conns.length; i++) {
		sb.append(", Conn#"+(i+1)+ " = "+conns[i].getCenterX() +", "+ conns[i].getCenterY());
	    }
	} else {
	    sb.append(" N/A conn info");
	}
	
	return(s + 
	       "Map Port: "+ infoString +
	       "from node "+ getParentNode().getName() +" connected to node(s) "+ tName + 
	       " on side " + side + " with offset " + sideOffset +
	       " and order " + createOrder + " at " +  getLocX() +", "+ getLocY() + 
	       sb.toString());
    }
    
    
    /*
     *   We need to sort the ports so they aren't crossing in every position 
     *   which they can.  I think the best way to do this is look at the other 
     *   side of the connections aka the node on the other end of them and sort by
     *   their positions.  
     */
    public int compareTo(Object o) {
	// Ports that lead to the same far node, or both to none, are ordered by create order, later
	// created first; otherwise they are ordered by the far node's center, Y for left or right
	// sides and X for top or bottom, using this port's side for both.
	MapPort thisPort = this;
	MapPort thatPort = (MapPort)o;
	int result = 0;	
	int order = thatPort.getCreateOrder();
	int order2 = thisPort.getCreateOrder();

	// Throws a NullPointerException when this port has no parent node.
	MapPort[] targets = this.parentNode.getTargetPorts(this);
        Node node1 = targets.length > 0 ? targets[0].getParentNode() : null;
	MapPort[] targets2 = thatPort.getParentNode().getTargetPorts(thatPort);
        Node node2 = targets2.length > 0 ? targets2[0].getParentNode() : null;
	if (node1 == node2 && order != order2) {
	    result = order2 - order;
	} else {
            double node1Location;
            node1Location = node1!=null? node1.getCenterY() : 0.0;
            double node2Location;
            node2Location = node2!=null? node2.getCenterY() : 0.0;
	    if (side == 1 || side == -1)  { // top or bottom ports sort by x
		node1Location = node1!=null? node1.getCenterX() : 0.0;
		node2Location = node2!=null? node2.getCenterX() : 0.0;
	    }
	    // The difference is cut to int, so far nodes less than one unit apart compare as equal.
	    result = (int)(node1Location - node2Location);
	}
	return result;
    }
     
    protected void updateLinkText(String label) {
	if (parentNode != null) {
	    // update the text of the adjacent links
	    DetailedMapLink[] links = parentNode.getLinks(this);
	    String srcLabel = label;
	    String tgtLabel = label;
	    for(int i = 0; i < links.length; i++) {
		DetailedMapLink l = links[i];

		if (l.getSourcePort() == this) {
		    l.setSrcLabel(srcLabel);
		    // Only the first link that uses this port as source gets the label; later ones get an
		    // empty string.
		    srcLabel = "";  // only allow this label once
		} else if (l.getTargetPort() == this) {
		    l.setTargetLabel(tgtLabel);
		    tgtLabel = "";  // only allow this label once
		}
	    }
	}
   }
    
    // always access the master parentNode when setting the location.
    public  void setLocation(double x, double y) {
	if (parentNode != null) {
	    // The location is set in the parent's graph, since the port itself may not sit in a graph
	    // of its own.
	    setLocation(x, y, parentNode.getGraph());
	} else {
	    super.setLocation(x,y);
	}
    }
    
    // draws the port together with its letter and design
    protected void drawMe(Graphics2D g, MapTransformer mt){
	super.drawMe(g, mt);
	Rectangle2D clRect = getBounds(mt);
	MapGraphicsUtil.drawLetter(g, (int)clRect.getX(), 
	                              (int)clRect.getY(), 
				      (int)clRect.getWidth(), 
				      (int)clRect.getHeight(), 
				      letter, false);
        MapGraphicsUtil.drawDesign(g, (int)clRect.getX(), 
			              (int)clRect.getY(), 
			              (int)clRect.getWidth(), 
			              (int)clRect.getHeight(), 
			              side, design);
    }
    

    public void updatePositionInNode() {
	if (isInternalPort()) {
	    updateInternalPositionInNode();
	} else {
	    updateNormalPositionInNode();
	}
    }
    
    // internal ports are not revolved about the pgs edge, they are fixed to some
    // particular internal location.
    protected void updateInternalPositionInNode() { 
	// Positions are relative to the parent's top-left; the port's top-left is placed from the node
	// center. With a 100x60 node and a 10x10 port, INTERNAL_LEFT puts it at (40, 25).
	double nodeWidth = parentNode.getWidth();
	double nodeHeight = parentNode.getHeight();
	double portHeight = getHeight();
	double portWidth = getWidth();
	double centerW = 0.5*nodeWidth;  
	double centerH = 0.5*nodeHeight;  
	
	// default is the center point...
	double xpos = -0.5 * portWidth;
	double ypos = -0.5 * portHeight;
	switch (side) { // offsets from the center point
	case INTERNAL_LEFT:
	    ypos = -0.5 * portHeight;
	    xpos = -1.0 * portWidth;
	    break;
        case INTERNAL_RIGHT:
	    ypos = -0.5 * portHeight;
	    xpos = 0;
	    break;
	case INTERNAL_TOP:
	    xpos = -0.5 * portWidth;
	    ypos = -1.0 * portHeight;
	    break;
	case INTERNAL_BOTTOM:
	    xpos = -0.5 * portWidth;
	    ypos = 0;
	    break;
	case INTERNAL_LEFT_PLUS_HALF:
	    ypos = -0.5 * portHeight;
	    xpos = -1.5 * portWidth;
	    break;
        case INTERNAL_RIGHT_PLUS_HALF:
	    ypos = -0.5 * portHeight;
	    xpos = 0.5 * portWidth;
	    break;
	case INTERNAL_TOP_PLUS_HALF:
	    xpos = -0.5 * portWidth;
	    ypos = -1.5 * portHeight;
	    break;
	case INTERNAL_BOTTOM_PLUS_HALF:
	    xpos = -0.5 * portWidth;
	    ypos = 0.5 * portHeight;
	    break;
	case INTERNAL_CENTER:
	default:
	    break;

	}

	// now place this port within the parent node...
	parentNode.setLocation(this, (float)(centerW + xpos),
			       (float)(centerH + ypos));
    }

    protected void updateNormalPositionInNode() { 
	double nodeWidth = parentNode.getWidth();
	double nodeHeight = parentNode.getHeight();
	
	// get nodes position based on the side and side offset
	float xpos = 0;
	float ypos = 0;
 	// Edge ports sit flush inside the node: top at y 0, bottom at node height minus port height.
 	// With width 100 and offset 0.25 a top port sits at x 25. Unknown sides land at (0, 0).
 	if(side == 1) {
 	    xpos = (float)(sideOffset * nodeWidth);
 	    ypos = 0;
 	} else if(side == -1) {
 	    xpos = (float)(sideOffset * nodeWidth);
 	    ypos = (float)(nodeHeight - getHeight());
 	} else if(side == -2) {
 	    xpos = 0;
 	    ypos = (float)(sideOffset * nodeHeight);
 	} else if(side == 2) {
 	    xpos = (float)(nodeWidth - getWidth());
 	    ypos = (float)(sideOffset * nodeHeight);
 	} 
	
	// now place this port on the edge of the parent node...
	parentNode.setLocation(this, xpos, ypos);
	
	// update the connectors
	Point2D.Float loc = new Point2D.Float((float)getCenterX(),
					      (float)getCenterY());
       	MapLinkConnector[] connectors = getConnectors();
	for(int i = 0; i < connectors.length; i++) {
	    Point2D translateLoc = connectors[i].translateWorldToLocal(loc);
	    connectors[i].setCenter(translateLoc);
	}
    }

    /**
     * implementation part of IMapLineEndpoint.
     */
    public Point2D getEndpoint(){
       return new Point2D.Double(getCenterX(),getCenterY());
    }
                                                                           
    /******************/
   /*  user interaction */
    /******************/

    // left mouse single click event
    public void clicked() {
	mtk.clicked(this);
    }

    // left mouse double click event
    public void doubleClicked() {
	mtk.doubleClicked(this);
    }
    
    // overwriting this so that we can set the tooltip text dynamically
    public String getToolTipText() {
	return toString();
    }

    protected String getToolTipText(double cx, double cy) {
	return toString();
    }

    // this builds a menu to interact with.  It should be overwridden for each unique menu item.
    protected void initPopupMenu(UPopupMenu pm) {
    }
    
    // This is the default popup menu function.  It shouldn't need to be overwridden.
    public void onInitPopupMenu(UPopupMenu pm) {
	// collects the menu actions for this object
	actOrg = new ActionOrganizer(this);

	// the rest of the menu
	initPopupMenu(pm);
	// actOrg is set only during menu building so the toolkit and subclasses can add actions to it;
	// it is cleared afterwards.
	mtk.initPopupMenu(this,actOrg,pm);
	actOrg = null;
    }
    
    // This is the default action function for this object.  It shouldn't need to be overridden...
    public void actionPerformed(ActionEvent ae) {
	if (mtk != null) {
	    // this view has been selected
	    mtk.actionPerformed(ae);
	}
    }



}
