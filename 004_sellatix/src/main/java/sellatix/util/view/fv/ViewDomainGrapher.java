/*
 * Draws one side domain of a node view as a grapher and keeps its links, cards, labels and
 * balloons in step with the models it observes. Each instance holds three side-model slots plus a
 * list of extra sides. It also holds a combined layout whose link part is a long-link router: the
 * constructor attaches the layout to this grapher and runs it, and init() runs it again after the
 * subclass fills in its shape info. Links go through createGenericLink and connectPorts, which
 * turns the router's auto layout off while ports are joined. Model deletions arrive through
 * update(). flipComponents mirrors labels and parts once for right-hand positions, and
 * transformerChanged shows or hides balloons when the combined zoom crosses 0.8.
 */
package sellatix.util.view.fv;

import sellatix.cms.fv.IFvNodeModel;
import sellatix.cms.fv.IFvOptLinkModel;
import sellatix.cms.fv.IFvSideModel;
import sellatix.util.IFvDebug;
import sellatix.util.gui.UPopupMenu;
import sellatix.util.view.fv.helper.FunctDebug;
import sellatix.util.view.fv.helper.FunctException;
import sellatix.util.view.fv.helper.ViewModelUpdateType;

import com.cisco.fv.grapher.util.LinkBalloon;

import ilog.views.IlvApplyObject;
import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicBag;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.event.ManagerSelectionChangedEvent;
import ilog.views.event.ManagerSelectionListener;
import ilog.views.event.TransformerChangedEvent;
import ilog.views.event.TransformerListener;
import ilog.views.graphic.IlvRectangle;
import ilog.views.graphic.composite.IlvCompositeGraphic;
import ilog.views.graphic.composite.layout.IlvAttachmentConstraint;
import ilog.views.graphic.composite.layout.IlvAttachmentLocation;
import ilog.views.graphlayout.IlvGraphLayoutException;
import ilog.views.graphlayout.IlvGraphLayoutUtil;
import ilog.views.graphlayout.IlvInappropriateLinkException;
import ilog.views.graphlayout.hierarchical.IlvHierarchicalLayout;
import ilog.views.graphlayout.link.longlink.IlvLongLinkLayout;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 *  
 * Class designed to draw node side on each domain grapher.
 * This class will do calculation with all models that relate to domain 
 * 
 */
public abstract class ViewDomainGrapher extends ViewGrapher implements IViewSvg, IViewLinksManager, Observer, TransformerListener, IViewManagerView 
{

	/**
	 * Container graph taken from the constructor arguments; update() calls delGraphNode on it when
	 * the side model is deleted, and it is returned by both getGraphParent and getOwner.
	 */
	protected IViewGraph         parent;
	/**
	 * Key read from the constructor arguments; toString appends it.
	 */
	protected String                    key;
	private   ViewGeneralGrapher    childgrapher;
	/**
	 * Shape info holding center, angle and flip flags; setCoordinates, updateCoordinates and
	 * doShapeRotate dereference it, so it must be set before any of them runs.
	 */
	protected IViewShapeInfo      shape;
	protected boolean             defaultPosinited;
	
	/**
	 * Lazily created by moveDefaultRect; once it is non-null, later calls leave it untouched.
	 */
	private IlvGraphic                domRect;
	private boolean                    labelflipped;
	/**
	 * Gate for flipComponents: true lets one flip run, after which flipComponents clears it, so
	 * further calls do nothing until setMustFlip(true).
	 */
	private boolean             mustFlip = true;
   
   /**
    * Visibility last computed by transformerChanged; balloons are updated only when this value
    * changes, not on every zoom event.
    */
   private boolean 					zoomVisibility;
	/**
	 * Only the no-argument constructor sets this, to CENTER_1.
	 */
	public ViewGrapherLayout.GraphPos graphPosition;
	
	/**
	 * Slot indices into domSideModel; DOMSIDELENGTH equals that array's length of three.
	 */
	public static final int	W		=	0;
	public static final int	P		=	1;
	public static final int	MMU		=	2;
    public static final int DOMSIDELENGTH = 3;
    
    /**
     * When null, isWorkingActive reports true; otherwise that method asks this object.
     */
    protected IViewPSMCardGrapher psmLineorPathPresent;
	
	/**
	 * Combined layout whose link layout is an IlvLongLinkLayout; getlonglink and the constructor
	 * cast to that type, so it must stay one.
	 */
	protected ViewMultipleLayout layout;
	/**
	 * Zoom multipliers used with the view's own zoom factor in transformerChanged; setNtwZoom
	 * replaces ntwZoom while setNodeZoom multiplies into nodeZoom.
	 */
	private double ntwZoom;
	private double nodeZoom;
    protected  IFvNodeModel		nm;	

	//side model
	protected IFvSideModel[] domSideModel =	{null, null, null};
	/**
	 * Index must be 0 to 2, since the array has exactly three slots; an empty slot yields null.
	 */
	public IFvSideModel getSideModel(int i)
	{
		return domSideModel[i];
	}
	
	public IFvSideModel[] getSideModels()
	{
		return domSideModel;
	}
	
	/**
	 * Sides beyond the three fixed slots; getOtherSides hands out this same list.
	 */
	protected List<IFvSideModel> otherSides = new ArrayList<>();
	
	/**
	 * Matches by getIndex rather than identity, so a different model object with the same index
	 * counts as present; m must be non-null.
	 */
	public boolean hasExtraSide(IFvSideModel m) {
	    for (IFvSideModel s:otherSides) {
	        if (s.getIndex() == m.getIndex()) return true;
	    }
	    return false;
	}
	protected IViewGraph owner;
	
	/**
	 * Debug sink; the many db.on() calls below dereference it, so it must be assigned before those
	 * paths run.
	 */
	protected IFvDebug				db;

	public String getShortName()
	{
		return getSideName();
	}
	
	/**
	 * Passes null to the base class and builds no layout, so methods that use layout need the
	 * argument constructor or a later assignment.
	 */
	public ViewDomainGrapher()
	{
		super(null);
    	//default position
		graphPosition = ViewGrapherLayout.GraphPos.CENTER_1;
	}
	
	/**
	 * Order matters: fields are reset, the layout is built and configured, arguments are read, and
	 * only then is the layout attached and run.
	 */
	public ViewDomainGrapher(ISvgParams arg)
	{
		super(arg);
		parent = null;
		owner = null;
		psmLineorPathPresent = null;
		childgrapher = null;
		domRect	=	null;
		key = null;
		db = null;
		mustFlip = true;
		zoomVisibility = true;
		ntwZoom = 1;
		nodeZoom = 1;
    	// The long-link layout becomes the link layout of the combined layout; the settings below
    	// use a grid offset of 15 in both directions and route links around nodes.
    	IlvLongLinkLayout long_layout = new IlvLongLinkLayout();
        IlvHierarchicalLayout h_layout = new IlvHierarchicalLayout();
        layout=new ViewMultipleLayout(long_layout, h_layout);
        ((IlvLongLinkLayout)layout.getLinkLayout()).setGlobalLinkStyle(2);
        ((IlvLongLinkLayout)layout.getLinkLayout()).setHorizontalGridOffset(15f);
        ((IlvLongLinkLayout)layout.getLinkLayout()).setVerticalGridOffset(15f);
        ((IlvLongLinkLayout)layout.getLinkLayout()).setNodeObstacleEnabled(true);
		parent = 					    arg.getParent();
		owner = arg.getOwner();
		nm = arg.getNodeModel();
		key =	(String) arg.getSvgKey();
		// The layout must be attached to this grapher before performLayout can act on it.
		layout.attach(this);
	    try {
	        layout.performLayout(true, true, true);
	    } catch (IlvGraphLayoutException e) {
	    	FunctDebug.printStackTrace(e);
	    }
		// Contents-adjusting mode is switched on at the end of construction and stays on; nothing
		// here switches it off.
		setContentsAdjusting(true);
		
	}

	/**
	 * Subclass hook that init() calls before running the layout.
	 */
	protected abstract void initShapeinfo();

	public abstract String getSideName();
	/**
	 * Subclasses without these values inherit -1 for side id, label value and role.
	 */
	public int	getSideId(){return 	-1;}
	
	public int	getSideLabelValue(){return -1;}
	public int	getSideRole(){return -1;}
	
	public abstract void doMouseClick(MouseViewCommand arg);
	public abstract void doMouseDoubleClick(MouseViewCommand arg);
	public abstract void doMousePopup(MouseViewCommand arg);
	public abstract void doMouseUpdate(MouseViewCommand arg);
	
	/**
	 * Ordinals serve as indices into the array from getBound: MIN_X 0, MIN_Y 1, MAX_X 2, MAX_Y 3.
	 */
	public enum GraphBound
	{
		MIN_X, MIN_Y, MAX_X, MAX_Y;
		public int getIndex() {return this.ordinal();}
	}
	
	public IFvSideModel getSideModel()
	{
		return domSideModel[0];
	}
	
	
	
	/**
	 * getDefaultDomainRect builds a rectangle at x 0, y 860, width 900, height 800; shifting by
	 * half the height moves its top from 860 to 460.
	 */
	protected void moveDefaultRect()
	{
		if (domRect == null)
		{
			domRect	=	getDefaultDomainRect();
			double minX = domRect.boundingBox().getMinX();
			double minY = domRect.boundingBox().getMinY();
			double h = domRect.boundingBox().getHeight();
			domRect.move((float)minX, (float)(minY - h/2));
		}
	}
	
	/**
	 * With debug on, this forces the grapher visible and redraws it before listing, so it has
	 * display side effects beyond logging.
	 */
	public void dumpCards()
	{
		if (db.on())
		{ 
			
			setVisible(true);
			reDraw();
			IlvGraphicEnumeration elems	=	getObjects();

			db.println("domain " + getToolTipText() + " cards :");
			while (elems.hasMoreElements())
			{
				IlvGraphic	g	=	elems.nextElement();
				if (g instanceof ViewCardGrapher)
				{
					ViewCardGrapher c	=	(ViewCardGrapher)	g;
					db.println("cards " + c.getToolTipText());
				}
			}
		}
	}

	/**
	 * References are dropped and the debug sink and pin map are released first; super.dispose()
	 * then runs before the layout is detached, and both layout and map end as null.
	 */
	@Override
	public void dispose() 
	{
    	childgrapher	=	null;
    	nm						=	null;
    	shape					=	null;
    	parent				=	null;
    	owner					=	null;
    	key						=	null;
     	if(db!=null) 
     	{ 
     		db.dispose(); 
     		db=null;
     	}
    	if(allSourceDestination!=null)
    	{    	
    		allSourceDestination.clear();
    		allSourceDestination = null;
    	}
		super.dispose();
		if(layout != null) 
		{
			layout.detach();
			layout = null;
		}
	}
	
	/**
	 * The node model is an important object,
	 * to have a complete view of the network
	 * element view we can access it using
	 * this method
	 * 
	 */
	public IFvNodeModel getNodemodel()
	{
		return nm;
	}
	
	
	public static Rectangle2D getDefaultDomainRect2D()
	{
		// java.awt.Rectangle takes x, y, width, height, giving the same area as the IlvRect in
		// getDefaultDomainRect: x 0 to 900, y 860 to 1660.
		Rectangle2D rec2D = new Rectangle(0, 860, 900, 800);
		return rec2D;
	}
	
	/**
	 * Creates the default side rectangle
	 * 
	 * @return IlvRectangle
	 */
	public static IlvRectangle getDefaultDomainRect()
	{
		IlvRectangle				domRect	=	new IlvRectangle(new IlvRect(0f, 860f, 900f, 800f));
		domRect.setName("DEFAULT_RECT_ID");
		domRect.setForeground(Color.RED);
		domRect.setVisible(true);
		IlvCompositeGraphic	container	=	new IlvCompositeGraphic();
		IlvGraphicBag				bag				=	container.getGraphicBag();
		if(bag!=null)
		{
			bag.applyToObject(container, new IlvApplyObject()
					{
						@Override
						public void apply(IlvGraphic obj, Object arg)
						{
							((IlvCompositeGraphic)obj).setChildren(0,
									(IlvGraphic) arg);
						}
					}, domRect, false);
		}
		else
			container.setChildren(0, domRect);
		return domRect;
	}
	
	
	/**
	 * Only the first object named DEFAULT_LABEL_ID is updated and cast to ViewLabel; if none
	 * exists, nothing changes.
	 */
	public void updateSideName(String sideName)
	{
		IlvGraphicEnumeration eleme=getObjects();
		IlvGraphic tmp;
		while(eleme.hasMoreElements())
		{
			tmp	=	eleme.nextElement();
			if("DEFAULT_LABEL_ID".equals(tmp.getName()))
			{
				((ViewLabel)tmp).setText(sideName);
				break;
			}
		}
	}
	
	/**
	 * Puts the side label at x 0 and the vertical center of this grapher's bounding box.
	 */
	public void updateSideLabelPos()
	{
		ViewLabel label = getSidelabel();
		moveObject((IlvGraphic)label, 0f, (float)boundingBox().getCenterY(), false);
	}
	
	/**
	 * tmp is reset to null after each non-label, so the loop returns the first ViewLabel found or
	 * null when there is none.
	 */
	public ViewLabel getSidelabel()
	{
		IlvGraphic tmp	=	null;
		IlvGraphicEnumeration eleme	=	getObjects();
		while(eleme.hasMoreElements())
		{
			tmp	=	eleme.nextElement();
			if (tmp instanceof ViewLabel)
				break;
			tmp = null;
		}
		return (ViewLabel)tmp;
	}
	
	
	public class MyViewDomainListener implements ManagerSelectionListener
	{
		public void selectionChanged(ManagerSelectionChangedEvent event)
		{
			 event.getGraphic();
			 event.getManager();
		}
	}
	
	public void createCardLink(	ViewInternalLink				link,
										ViewCompositeGraphic 	cardFrom,
										ViewPortGraphic			portFrom,
										ViewCompositeGraphic 	cardTo,
										ViewPortGraphic			portTo)
	{
		this.createGenericLink(link, cardFrom, portFrom, cardTo, portTo);
	}
	
	/**
	 * Missing ports end the call after a debug line. Otherwise the link is built in the lowest
	 * grapher that holds both ports, bound to its model, connected, and added there. Failures in
	 * connecting or adding are logged and not rethrown.
	 */
	public void createGenericLink(	ViewInternalLink				link,
									ViewCompositeGraphic 	from,
									ViewPortGraphic			portFrom,
									ViewCompositeGraphic 	to,
									ViewPortGraphic			portTo)
	{
		if (portFrom == null || portTo == null)
		{
			if (db.on())
				db.println("createCardLink error:" + link.getLink().getFrom() + "->" + link.getLink().getTo());
			return;
		}
		
		// Null when the two ports share no common grapher, in which case the link is created and
		// connected but never added.
		IlvGrapher g = IlvGrapher.getLowestCommonGrapher(portFrom, portTo);
		
		IViewLink viewLink = getTk().createFunctLink(g, from, portFrom, to, portTo, null, true);
		viewLink.setLinkModel(link);
		try {
			connectPorts(from, portFrom, to, portTo, viewLink);
		} catch (FunctException e1) {
			FunctDebug.printStackTrace(e1);
		}
		
		
		try
		{
			if (g != null)
				g.addLink((ViewLink) viewLink, false);
			else
			if(db.on())
				db.println("createCardLink error:" + portFrom.getPortType() + "->" + portTo.getPortType());
		}
		catch (Exception e)
		{
			if(db.on())
				db.println("error from:" + portFrom.getGraphKey() + " to" + portTo.getGraphKey());
		}
	}
     	
	/**
	 * Runs the subclass's shape setup first so the layout works on the shape it produced.
	 */
	protected void init()
	{
		initShapeinfo();
	    try {
			layout.performLayout(true, true, true);
		} catch (IlvGraphLayoutException e) {
			FunctDebug.printStackTrace(e);
		}
	}

	
	/**
	 * List all cards in a side domain
	 * 
	 */
	protected List<ViewCardGrapher> getDomainCards()
	{
		List<ViewCardGrapher> lst = new ArrayList<ViewCardGrapher>();
		IlvGraphicEnumeration eleme =	getObjects();
		while (eleme.hasMoreElements())
		{
			IlvGraphic svgGraphigc = eleme.nextElement();
			if (isNode(svgGraphigc))
			{
				if (svgGraphigc instanceof ViewCardGrapher)
				{
					lst.add((ViewCardGrapher)svgGraphigc);
				}
			}
		}
		return lst;
	}
	
	/**
	 * Same filter as getDomainCards, for ViewFiberGrapher nodes.
	 */
	protected List<ViewFiberGrapher> getFiberListCards()
	{
		List<ViewFiberGrapher> lst = new ArrayList<ViewFiberGrapher>();
		IlvGraphicEnumeration eleme =	getObjects();
		while (eleme.hasMoreElements())
		{
			IlvGraphic svgGraphigc = eleme.nextElement();
			if (isNode(svgGraphigc))
			{
				if (svgGraphigc instanceof ViewFiberGrapher)
				{
					lst.add((ViewFiberGrapher)svgGraphigc);
				}
			}
		}
		return lst;
	}
    
	private IlvLongLinkLayout getlonglink() {
		return (IlvLongLinkLayout)layout.getLinkLayout();
	}
		
    
    /**
     * Routes links only, with no node layout. If links are of an unsuitable type, the layout
     * utility replaces them so a later run can route them; other layout errors are printed and
     * ignored.
     */
    protected void performLongLayout()
    {
    	try {
			this.getlonglink().performLayout(true, true);
		} catch (IlvInappropriateLinkException e) {
            e.printStackTrace();
            IlvGraphLayoutUtil.EnsureAppropriateLinks(e);
		} catch (IlvGraphLayoutException e) {
            e.printStackTrace();
		}
    }
    
	/**
	 * Whole-layout requests from this class, such as redrawAllLinks, end up as link routing only.
	 */
	protected void performLayout()
	{
		performLongLayout();
    }
    
    /**
     * A return code other than 5 is logged as not done; an exception leads to a redraw instead of
     * propagating.
     */
    protected void notPerformLayout()
    {
    	try
    	{
    		int retCode = layout.performLayout(true, true, true);
    		if (retCode != 5)
    		{
    			if(db.on())
    				db.println("Layout not done");
    		}
    	}
        catch (IlvGraphLayoutException ex)
        {
			this.reDraw();
        }
    }
    
    public void redrawAllLinks()
    {
    	this.performLayout();
    }
    
    /**
     * Both flags go straight to the link layout's performLayout; layout errors are printed and any
     * other exception is swallowed.
     */
    public void redrawDomainLinks(boolean v, boolean s)
    {
    	if (layout.getLinkLayout() != null)
    	{
    		try {
				layout.getLinkLayout().performLayout(v, s);
			} catch (IlvGraphLayoutException e) {
			    e.printStackTrace();
			} catch (Exception e) {
			}
    	}
    }
    
	/**
	 * The center is clipped to world limits first. Unless force is set, a center lying on an edge
	 * is replaced by the canvas center. For example, a posx clipped to 0 moves both coordinates to
	 * the canvas center.
	 */
	public void setCoordinates(double posx, double posy, double posz, boolean force)
	{
	    shape.setCenterX(getTk().clipWorldX(posx));
	    shape.setCenterY(getTk().clipWorldY(posy));
	    
		if(!force &&
		   (   ((shape.getCenterX() == 0) || 
			    (shape.getCenterX() == AbstractView.getCanvasWidth())) ||
			   ((shape.getCenterY() == 0) || 
				(shape.getCenterY() == AbstractView.getCanvasHeight()))) )
		{
			shape.setCenterX(AbstractView.getCanvasCenterX());
			shape.setCenterY(AbstractView.getCanvasCenterY());
		}
		setLocation(shape.getCenterX(), shape.getCenterY());
	}
	
	/**
	 * Converts a center point into a top-left move: with width 200 and height 100, center (500,
	 * 400) moves the grapher to (400, 350).
	 */
	public void setLocation(double posX, double posY)
	{
		Rectangle2D.Float boundrect = boundingBox();
		posX =	posX -	boundrect.getWidth()	/	2;
		posY=	posY -	boundrect.getHeight()	/	2;
		safeMove((float)posX,	(float)posY);
	}
	
	/**
	 * The center is captured before rotating, so the turn is about the old center. A positive
	 * angle increments the stored angle and anything else decrements it. The region is invalidated
	 * before and after so both old and new areas repaint. The parent must be a ViewManagerToolKit
	 * for the final redraw.
	 */
	protected void doShapeRotate(Double angle)
	{
		Float centerX =	new Float(boundingBox().getCenterX());
		Float centerY	=	new Float(boundingBox().getCenterY());
		if (angle.floatValue() > 0)
			((ViewShapeInfo)shape).incAngle();
		else
			((ViewShapeInfo)shape).decAngle();
    	this.initReDraws();
		invalidateRegion(boundingBox());
		safeRotate(new IlvPoint(centerX.floatValue(), centerY.floatValue()), angle);
		invalidateRegion(boundingBox());
    	this.reDrawViews();
    	this.redrawAllLinks();
		((ViewManagerToolKit)getGraphParent()).reDraw();
	}
	
	public void setDomainToolTipText(String tooltip)
	{
		super.setToolTipText(tooltip);
	}

	public void doAdd(GrapherViewCommand arg) {}
	public void doChange(GrapherViewCommand arg) {}
	public void doDelete(GrapherViewCommand arg) {}

	/**
	 * Replays the stored shape state: rotation about the current center, then getFlipH mirrors y
	 * and getFlipV mirrors x, then the move to the stored center.
	 */
	public void updateCoordinates()
	{
		this.initReDraws();
       if (shape.getAngle() != 0)
    	   safeRotate(new IlvPoint((new	Float(boundingBox().getCenterX())).floatValue(),
    			 (new Float(boundingBox().getCenterY())).floatValue()), shape.getAngle());
       if (shape.getFlipH())
    	   safeScale(1, -1);
       if (shape.getFlipV())
    	   safeScale(-1, 1);
       setLocation(shape.getCenterX(), shape.getCenterY());
       this.reDrawViews();
	}
	
	public IViewShapeInfo getInfo()
	{
		return shape;
	}

	@Override
	protected void onInitPopupMenu(UPopupMenu popup) {	}
	
    public ViewGeneralGrapher getChildGraph()
    {
    	return childgrapher;
    }
    
    /**
     * Returns null here, so compareTo works only for subclasses that override this.
     */
    public String getGraphKey()
    {
    	return null;
    }
	
    public IViewGraph getGraphParent()
    {
    	return parent;
    }

    public IViewGraph getOwner()
    {
    	return parent;
    }

    public int compareTo(Object graph)
    {
        return getGraphKey().compareTo(((IViewGraph)graph).getGraphKey());
    }
 
	public void addLink(ViewPortGraphic v1, ViewPortGraphic v2){}
 
	/**
	 * Invalidating the link's box before and after removal repaints the area it covered. The
	 * grapher then stops observing the link model, so later changes to it no longer reach
	 * update().
	 */
	public void delLink(ViewLink link)
	{
		ViewManager.addToLog(this, "del link " + link.getName() + " index=" + link.getIndex());
		this.initReDraws();
		this.invalidateRegion(link.boundingBox());
	    removeLink(link, false);
		this.invalidateRegion(link.boundingBox());
    	this.reDrawViews();
    	link.getLinkModel().getLink().deleteObserver(this);
	}
	
	public void updateLinks(java.util.HashMap<Integer, ViewInternalLink> list, Integer idNm){}
	/**
	 * arg must be an Integer update type, or the cast throws. Only DELETED is handled: a link
	 * model removes the matching entry from graphLinks by its index, and a side model removes this
	 * grapher from its parent.
	 */
	public void update(Observable ob, Object arg)
	{
		if(ob instanceof IFvOptLinkModel)
		{
			if (((Integer)arg) == ViewModelUpdateType.DELETED)
			{
				Integer linkIndex = ((IFvOptLinkModel) ob).getIndex(); 
				if (graphLinks != null)
				{
					if (graphLinks.containsKey(linkIndex))
					{
						delLink(this.graphLinks.get(linkIndex));
					}
				}
			}
		} else {
            if (ob instanceof IFvSideModel) {
                if (((Integer)arg) == ViewModelUpdateType.DELETED) {
                	parent.delGraphNode(this);
                }
            }
        }
	}
	
	/**
	 * Holds two values of possibly different types
	 * 
	 */
	
	public class Pair<X,Y>
	{
        private X x;
        private Y y;
        public Pair (X x_val, Y y_val)
        {  
            this.x = x_val;
            this.y = y_val;
        }
        public Y getY ()
        { 
            return y;
        }
        public X getX ()
        { 
            return x; 
        }
	} 
	
	/**
	 * Gets the bound of a sub domain
	 * 
	 * @param res set of ViewGraph (hashMap)
	 * @return bound as a pair (first point (x,y), second point (x,y)), or null if res is empty
	 */
	public Pair<Double,Double>[] getBoundf(HashMap <String, IViewGraph> res)
	{
		if (res == null ||  res.size() == 0)
			return null;
		IlvRect rc = this.getDefaultDomainRect().boundingBox();
		double 	max_X = rc.getMaxX(),    max_Y = rc.getMaxY(),
				min_X = rc.getMinX(), 	 min_Y = rc.getMinY(),
				max_X1, max_Y1,
				min_X1, min_Y1;
		
		for (IViewGraph graph: res.values())
		{
			IlvRect gRect = ((IlvGrapher)graph).boundingBox();
			max_X1 = gRect.getMaxX();
			max_Y1 = gRect.getMaxY();
			min_X1 = gRect.getMinX();
			min_Y1 = gRect.getMinY();
			if (max_X < max_X1)
				max_X	=	max_X1;
			if (max_Y < max_Y1)
				max_Y	=	max_Y1;
			if (min_X > min_X1)
				min_X	=	min_X1;
			if (min_Y > min_Y1)
				min_Y	=	min_Y1;
		}
		return new Pair[]{new Pair<Double, Double>(min_X, min_Y), new Pair<Double, Double>(max_X, max_Y)};

	}
	/**
	 * Negative angle, so doShapeRotate decrements the stored angle.
	 */
	public void doRotateL()
	{
		doShapeRotate(new Double(-90.0f));
	}
	public void doRotateR()
	{
		doShapeRotate(new Double(90.0f));
	}
	
	/**
	 * Same union as getBoundf, returned as four floats indexed by GraphBound and seeded with the
	 * default rectangle; each graph's bounds are also written to the log.
	 */
	public float[] getBound(HashMap <String, IViewGraph> res)
	{
		if (res == null ||  res.size() == 0)
			return null;
		float bound[] = new float[4];
		IlvRect rc = this.getDefaultDomainRect().boundingBox();
		bound[GraphBound.MIN_X.getIndex()] = (float)rc.getMinX();
		bound[GraphBound.MAX_X.getIndex()] = (float)rc.getMaxX();
		bound[GraphBound.MIN_Y.getIndex()] = (float)rc.getMinY();
		bound[GraphBound.MAX_Y.getIndex()] = (float)rc.getMaxY();
		
		for (IViewGraph graph: res.values())
		{
			float bound1[] = new float[4];
			IlvRect gRect = ((IlvGrapher)graph).boundingBox();
			bound1[GraphBound.MIN_X.getIndex()] = (float)gRect.getMinX();
			bound1[GraphBound.MAX_X.getIndex()] = (float)gRect.getMaxX();
			bound1[GraphBound.MIN_Y.getIndex()] = (float)gRect.getMinY();
			bound1[GraphBound.MAX_Y.getIndex()] = (float)gRect.getMaxY();
			if (graph instanceof ViewCardGrapher)
				ViewManager.addToLog(this, ((ViewCardGrapher)graph).getToolTipText());
			ViewManager.addToLog(this, "MIN_X:" + bound1[GraphBound.MIN_X.getIndex()] + " MAX_X:" + bound1[GraphBound.MAX_X.getIndex()] + " MIN_Y:" + bound1[GraphBound.MIN_Y.getIndex()] + " MAX_Y:" + bound1[GraphBound.MAX_Y.getIndex()]);
			if (bound[GraphBound.MAX_X.getIndex()] < bound1[GraphBound.MAX_X.getIndex()])
				bound[GraphBound.MAX_X.getIndex()]	=	bound1[GraphBound.MAX_X.getIndex()];
			if (bound[GraphBound.MAX_Y.getIndex()] < bound1[GraphBound.MAX_Y.getIndex()])
				bound[GraphBound.MAX_Y.getIndex()]	=	bound1[GraphBound.MAX_Y.getIndex()];
			if (bound[GraphBound.MIN_X.getIndex()] > bound1[GraphBound.MIN_X.getIndex()])
				bound[GraphBound.MIN_X.getIndex()]	=	bound1[GraphBound.MIN_X.getIndex()];
			if (bound[GraphBound.MIN_Y.getIndex()] > bound1[GraphBound.MIN_Y.getIndex()])
				bound[GraphBound.MIN_Y.getIndex()]	=	bound1[GraphBound.MIN_Y.getIndex()];
		}
		return bound;
	}

	public boolean isLabelflipped() {
		return labelflipped;
	}

	public void setLabelflipped(boolean labelflipped)
{
		this.labelflipped = labelflipped;
}

	/**
	 * Flipping each alarm both vertically and horizontally turns it by 180 degrees.
	 */
	public void flipAlarms()
	{
		
		ArrayList array = ViewDomainHelper.getAlarmGraph(this);
		
		for (int i = 0; i < array.size(); i++)
		{
			((ViewAlarmGrapher) array.get(i)).doFlipV();
			((ViewAlarmGrapher) array.get(i)).doFlipH();

		}
	}
	
	

	
	/**
	 * Runs only when the position is on the right and mustFlip is still set; clearing mustFlip at
	 * the end keeps a second call from undoing the flip.
	 */
	public void flipComponents()
	{	
		if (isCardPortsLabelFlipNeeded())
		{
			ViewManagerFlipHelper.flipLabels(this, -1, -1);
			flipCardPortsLabel(-1, -1);
			ViewManagerFlipHelper.flipBalloons(this);
			flipAlarms();
			flipPatchPanel();
			flipSideName();
			flipSourceDestinationLabel();
			
			setMustFlip(false);
		}
	}
	
	
	private void flipPatchPanel()
	{
		flipPatchPanel(ViewDomainHelper.getPatchPanel(this));
	}
	
	private void flipSideName()
	{
		flipSideName(ViewDomainHelper.getSideName(this));
	}
	
	@SuppressWarnings("unused")
	private void flipNodeName()
	{
		flipNodeName (ViewDomainHelper.getNodeName(this));
	}
	

	
	/**
	 * Every element must be a ViewBandDomainGrapher. An expanded band is collapsed before its flip
	 * and expanded again after, through the graphic bag when it has one, and its flipped flag is
	 * toggled. After re-expansion through a bag, a band now flipped also gets
	 * flipExpandedBandDomain.
	 */
	public void flipPatchPanel(Collection<IViewGraph> patchPanelGraph)
	{
		
		ViewBandDomainGrapher single = null;
		for (Iterator<IViewGraph> iterator = patchPanelGraph.iterator(); iterator.hasNext();)
		{
			single = (ViewBandDomainGrapher) iterator.next();
			boolean isToExpandCollapse = false;
			if (single != null)
			{
				final IlvGraphicBag bag	=	single.getGraphicBag();
				if (!single.isCollapsed())
				{
					if (bag == null)
						single.setCollapsed(true);
					else
					{
						bag.applyToObject(single, new IlvApplyObject()
						{
							@Override
							public void apply(IlvGraphic arg1, Object arg2)
							{
								((IlvGrapher) arg2).setCollapsed(true);
							}
						}, single, false);
					}
					isToExpandCollapse = true;
				}
				single.doFlipV();
				single.doFlipH();
				ViewManagerFlipHelper.flipLabels(single, -1, -1);
				single.setFlipped(!single.isFlipped());
				if (isToExpandCollapse)
				{
					if (bag == null)
						single.setCollapsed(false);
					else
					{
						bag.applyToObject(single, new IlvApplyObject()
						{
							@Override
							public void apply(IlvGraphic arg1, Object arg2)
							{
								((IlvGrapher) arg2).setCollapsed(false);
							}
						}, single, false);
						if (single.isFlipped())
						{
							single.flipExpandedBandDomain(-1, -1);
						}
					}
				}
			}
		}
	}
	

	
	/**
	 * Scaling by -1 on both axes is a point reflection, turning each label 180 degrees; elements
	 * must be ViewHalfZoomingGraphic.
	 */
	public void flipSideName(Collection<IViewGraph> col)
	{
		ViewHalfZoomingGraphic graph = null;
		for (Iterator<IViewGraph> iterator = col.iterator(); iterator.hasNext();)
		{
			graph = (ViewHalfZoomingGraphic) iterator.next();
			if (graph != null)
				graph.safeScale(-1, -1);
		}
	}
	
	public void flipNodeName(Collection<IViewGraph> col)
	{
		ViewHalfZoomingGraphic graph = null;
		for (Iterator<IViewGraph> iterator = col.iterator(); iterator.hasNext();)
		{
			graph = (ViewHalfZoomingGraphic) iterator.next();
			if (graph != null)
				graph.safeScale(-1, -1);
		}
	}

	
    
    /**
     * Pins keyed by string whose labels flipSourceDestinationLabel turns; addSource and
     * addDestination here add nothing to it.
     */
    public HashMap<String, ViewPin> allSourceDestination = new HashMap<String, ViewPin>();
    
    public void flipSourceDestinationLabel()
	{ 				
    	for (ViewPin source : allSourceDestination.values())
		{
    		rotateSourceDestination(source);
		}
	}
    
    /**
     * Child 5 of the pin composite is the label that is turned 180 degrees and re-anchored to the
     * opposite side. Without a graphic bag only left is toggled and the anchor stays on the top
     * edge. Through the bag both left and bottom toggle: bottom and left give TopRight with both
     * flags cleared.
     */
    protected void rotateSourceDestination(ViewPin source)
    {
    	if(source!=null)
    	{
    		final ViewPin lSource = source;
			IlvGraphicBag g =	lSource.pinCompo.getGraphicBag();
			if(g == null)
			{
				((IViewGraph)(source.pinCompo.getObject(5))).safeRotate(source.pinCompo.getChildren(5).getCenter(null), 180.0);
				if(source.left == true)
				{
					lSource.pinCompo.setConstraints(	5, new IlvAttachmentConstraint(IlvAttachmentLocation.TopRight, IlvAttachmentLocation.Center));
					lSource.left = false;
				}
				else
				{
					lSource.pinCompo.setConstraints(	5, new IlvAttachmentConstraint(IlvAttachmentLocation.TopLeft, IlvAttachmentLocation.Center));
					lSource.left = true;
				}
			}
			else
			{
				g.applyToObject(lSource.pinCompo, new IlvApplyObject()
				{
					public void apply(IlvGraphic arg1, Object arg2)
					{
						if(((ViewPin)arg2).bottom == true)
						{
							if(((ViewPin)arg2).left == true)
							{
								((ViewPin)arg2).pinCompo.getChildren(5).rotate(((ViewPin)arg2).pinCompo.getChildren(5).getCenter(null), 180f);
								((ViewPin)arg2).pinCompo.setConstraints(5, new IlvAttachmentConstraint(IlvAttachmentLocation.TopRight, IlvAttachmentLocation.Center));
								((ViewPin)arg2).left = false;
								((ViewPin)arg2).bottom = false;
							}
							else
							{
								((ViewPin)arg2).pinCompo.getChildren(5).rotate(((ViewPin)arg2).pinCompo.getChildren(5).getCenter(null), 180f);
								((ViewPin)arg2).pinCompo.setConstraints(5, new IlvAttachmentConstraint(IlvAttachmentLocation.TopLeft, IlvAttachmentLocation.Center));
								((ViewPin)arg2).left = true;
								((ViewPin)arg2).bottom = false;
							}
						}
						else
						{
							if(((ViewPin)arg2).left == true)
							{
								((ViewPin)arg2).pinCompo.getChildren(5).rotate(((ViewPin)arg2).pinCompo.getChildren(5).getCenter(null), 180f);
								((ViewPin)arg2).pinCompo.setConstraints(5, new IlvAttachmentConstraint(IlvAttachmentLocation.BottomRight, IlvAttachmentLocation.Center));
								((ViewPin)arg2).left = false;
								((ViewPin)arg2).bottom = true;
							}
							else
							{
								((ViewPin)arg2).pinCompo.getChildren(5).rotate(((ViewPin)arg2).pinCompo.getChildren(5).getCenter(null), 180f);
								((ViewPin)arg2).pinCompo.setConstraints(5, new IlvAttachmentConstraint(IlvAttachmentLocation.BottomLeft, IlvAttachmentLocation.Center));
								((ViewPin)arg2).left = true;
								((ViewPin)arg2).bottom = true;
							}
						}
					}
				}, source, false);
			}
    	}
    }
    
    /**
     * Flips port labels on every card and fiber card, then on the two band domains registered
     * under the EVEN and ODD keys when they are present.
     */
    public void flipCardPortsLabel(int flipX, int flipY)
	{	
    	for (ViewCardGrapher card : getDomainCards())
		{
			card.graphicFlipPortsLabel(flipX, flipY);
		}
	   
	    for (ViewFiberGrapher fibercard : getFiberListCards())
        {
            fibercard.graphicFlipPortsLabel(flipX, flipY);
        }
	    
	    HashMap<String, IViewGraph> obj = this.getGraphChildren();
	    ViewBandDomainGrapher bandDomainGrapher;
	    bandDomainGrapher = (ViewBandDomainGrapher)obj.get("FunctBandDomainGrapher-EVEN");
	    if (bandDomainGrapher != null)
	    	ViewManagerFlipHelper.flipLabels(bandDomainGrapher, flipX, flipY);
	    bandDomainGrapher = (ViewBandDomainGrapher)obj.get("FunctBandDomainGrapher-ODD");
	    if (bandDomainGrapher != null)
	    	ViewManagerFlipHelper.flipLabels(bandDomainGrapher, flipX, flipY);
	}
    
   /**
    * Every value in getGraphLinks must be a ViewLink.
    */
   public void flipLinkBalloon(int flipX, int flipY)
   {
	   for (Object graphLink : getGraphLinks().values() )
	   {
		   ViewLink link = (ViewLink) graphLink;
		   link.flipBalloon(flipX, flipY);
	   }
   }
   
   /**
    * True only for positions RIGHT_1 to RIGHT_3 while mustFlip is still set.
    */
   public boolean isCardPortsLabelFlipNeeded()
	{
		boolean needsFlip = false;
		
		ViewGrapherLayout.GraphPos gp = getViewManager().getViewTk().getViewGrapherLayout().getPosition(this);

		if(gp == ViewGrapherLayout.GraphPos.RIGHT_1 ||
		   gp == ViewGrapherLayout.GraphPos.RIGHT_2 ||
		   gp == ViewGrapherLayout.GraphPos.RIGHT_3)
		{
			needsFlip = true;
		}
		
		return needsFlip && mustFlip;
	}
   
   /**
    * Same position test as isCardPortsLabelFlipNeeded, but without the mustFlip gate.
    */
   public boolean isAddLabelFlipNeeded()
	{
		boolean needsFlip = false;
		
		ViewGrapherLayout.GraphPos gp = getViewManager().getViewTk().getViewGrapherLayout().getPosition(this);

		if(gp == ViewGrapherLayout.GraphPos.RIGHT_1 ||
		   gp == ViewGrapherLayout.GraphPos.RIGHT_2 ||
		   gp == ViewGrapherLayout.GraphPos.RIGHT_3)
		{
			needsFlip = true;
		}
		
		return needsFlip;
	}

	@Override
	public void paintParent(Color color) {}

    @Override
    public String toString()
    {
        return "ViewDomainGrapher" + key;
    }

	public void setMustFlip(boolean mustFlip)
	{
		this.mustFlip = mustFlip;
	}

	public boolean isWorkingActive() {
	    if (psmLineorPathPresent == null) {
	        return true;
	    }
		return psmLineorPathPresent.isWorkingActive();
	}
	
	/**
	 * FIT the side model to the full screen
	 * 
	 */
	
	public abstract void fitToView();
	
	/**
	 * Auto layout is turned off so the router does not run mid-connection. Connectors are made
	 * suitable before the base connection and links after it, then auto layout is turned back on.
	 * Base-class failures are logged, not thrown.
	 */
	@Override
	public void connectPorts(ViewCompositeGraphic from, ViewPortGraphic src, ViewCompositeGraphic to, ViewPortGraphic dest, IViewLink viewLink) throws FunctException {
		getlonglink().setAutoLayout(false);
        IlvGraphLayoutUtil.EnsureAppropriateLinkConnectors(getlonglink(), false);
        try {
        	super.connectPorts(from, src, to, dest, viewLink);
        } catch (FunctException e) {
        	FunctDebug.printStackTrace(e);
        }
        IlvGraphLayoutUtil.EnsureAppropriateLinks(getlonglink(), false);
        getlonglink().setAutoLayout(true);
	}
	
    public ViewMultipleLayout getLayout() {
    	return layout;
    }
    
    public void performLayout(boolean a, boolean b, boolean c) {
    	try {
			this.layout.performLayout(a, b, c);
		} catch (IlvGraphLayoutException e) {
			FunctDebug.printStackTrace(e);
		}
    }
    	
    public ViewPortGraphic[] getLineCardPort(boolean fromLineCard, int lineslotno, IFvSideModel side) {return null;}
	public void addSource(ViewPin c, boolean b) {
	}
	public void addDestination(ViewPin c, boolean b) {
	}

	/**
	 * Collects cards exactly one level inside band domains, keyed by the card model's entity index
	 * as a string; a repeated index keeps the last card seen.
	 */
	public HashMap<String, IViewGraph> getTxpGraphCards()
	{
		HashMap< String, IViewGraph> txp = new HashMap<String, IViewGraph>();	
		for (IViewGraph graph : this.getGraphChildren().values())
		{
			if (graph instanceof ViewBandDomainGrapher)
			{
				for (IViewGraph ch : graph.getGraphChildren().values())
				{
					if (ch instanceof ViewCardGrapher)
						txp.put(String.valueOf(((ViewCardGrapher)ch).getCardModel().getEntityIndex()), ch);
				}
			}
		}
		return txp;
	}
	
	/**
	 * Visible means view zoom times nodeZoom times ntwZoom is at least 0.8. For example, 1.0 × 0.5
	 * × 1.5 = 0.75 hides balloons. The event is not read, so callers pass null.
	 */
	public void transformerChanged(TransformerChangedEvent e)
	{
		boolean zoomChanged = false;
		if ((this.getTransformer().zoomFactor() * nodeZoom * ntwZoom) < .8 )
		{
			if(zoomVisibility)
			{
				zoomChanged = true;
				zoomVisibility = false;
			}
		}
		else
		{
			if(zoomVisibility == false)
			{
				zoomChanged = true;
				zoomVisibility = true;
			}
		}	
		if(zoomChanged)
		{		
			// Show or hide the link balloons according to the zoom level
			HashMap links = this.getGraphLinks();
			Set<?> keys = links.keySet();
			//To print the power label only if the power opt was selected
			IlvGraphic [] children;
			AbstractViewLink graph;
			Iterator<?> iterator = keys.iterator();
			while(iterator.hasNext())
			{
				Object key = iterator.next();
				graph = (AbstractViewLink) links.get(key);
				children = graph.getChildren();
				if(children.length != 0)
				{
					for (int i = 0; i < children.length; i++)
					{
						if( children[i] instanceof LinkBalloon)
							if( graph.isBalloonVisible() )
								((LinkBalloon)children[i]).showIt(zoomVisibility);
					}
				}
			}
			// Show or hide the card port balloons according to the zoom level
			int lineIn[] = this.getSideModel().getLinesIn();
			int lineOut[] = this.getSideModel().getLinesOut();
			
			ViewPortGraphic port;
			for (int lineIdx : lineIn)
			{
				port = getTk().getConnectedPort(lineIdx);
				if (port != null)
				{
					if (port.isBalloonOpened())
					{					
						port.setPowerVisibility( zoomVisibility);
						port.showPowerBalloon();
					}
				}
				else
				{
					if (db.on())
						db.println("Do not find the line port");
				}
			}
			
			for (int lineIdx : lineOut)
			{
				port = getTk().getConnectedPort(lineIdx);
				if (port != null)
				{
					if (port.isBalloonOpened())
					{					
						port.setPowerVisibility( zoomVisibility);
						port.showPowerBalloon();
					}
				}
				else
				{
					if (db.on())
						db.println("Do not find the line port");
				}
				
			}
		}
	}

		/**
		 * A move or resize re-runs the zoom check so balloon visibility matches the new state.
		 */
		@Override
		public void moveResize(IlvRect r) {
			super.moveResize(r);
			transformerChanged(null);
		}

		/**
		 * Replaces the network factor and re-evaluates visibility at once.
		 */
		public void setNtwZoom(double ntwZoom) {
			this.ntwZoom = ntwZoom;
			transformerChanged(null);
		}

		/**
		 * Multiplies rather than replaces: two calls with 2 leave nodeZoom at 4.
		 */
		public void setNodeZoom(double nodeZoom) {
			this.nodeZoom = this.nodeZoom * nodeZoom;		
			transformerChanged(null);		}
		
		
		public boolean isZoomLevelVisible()
		{
			return zoomVisibility;
		}
		
		/**
		 * Starts true; only its setter changes it.
		 */
		private boolean sideDomainInActivePath = true;
		
		public boolean isSideDomainInActivePath() {
			return sideDomainInActivePath;
		}
		
		public  List<IFvSideModel> getOtherSides() {
			return otherSides;
		}

		public void setSideDomainInActivePath(boolean sideDomainInActivePath) {
			this.sideDomainInActivePath = sideDomainInActivePath;
		}

}
