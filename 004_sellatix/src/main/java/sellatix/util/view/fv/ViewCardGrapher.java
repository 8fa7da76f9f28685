/*
 * Abstract view of one equipment card, built from the card model carried in the SVG parameters and
 * placed inside a domain view with its ports and links. The constructor reads the model and
 * registers a selection listener on the owning manager and a transformer listener. It also works
 * out whether this is a side card and sets the tooltip and the even flag. Position, rotation and
 * flips go through the info object and the transfFilterOn flag, which lets applyTransform accept a
 * scaling transform only when one of those methods asked for it. dispose stops observing the model
 * and removes the selection listener.
 */
package sellatix.util.view.fv;

import sellatix.cms.fv.IFvAlarmStatus;
import sellatix.cms.fv.IFvCardModel;
import sellatix.cms.fv.IFvModel;
import sellatix.cms.fv.IFvOpticsCardModel;
import sellatix.cms.fv.IFvSideModel;
import sellatix.util.IFvDebug;
import sellatix.util.gui.UPopupMenu;
import sellatix.util.view.fv.helper.FunctDebug;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvManager;
import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;
import ilog.views.event.ManagerSelectionChangedEvent;
import ilog.views.event.ManagerSelectionListener;
import ilog.views.event.TransformerChangedEvent;
import ilog.views.event.TransformerListener;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.Observable;
import java.util.Observer;

public abstract class ViewCardGrapher extends ViewCompositeGraphic implements Observer, TransformerListener{
	
	protected IFvCardModel card = null;
	/**
	 * True for an even-wavelength optics card or a card whose equipment type is 309. It is read by
	 * isEvenCard.
	 */
	protected boolean even = false;
	/**
	 * Set by setIsSideCard when a side's line-in entity belongs to this card.
	 */
	protected boolean sideCard;
	
	public IFvCardModel getCard() {
		return card;
	}
	protected IViewShapeInfo info = null;
	/**
	 * Raised by the rotate and flip methods just before they transform. applyTransform lets one
	 * scaled transform through, then clears the flag.
	 */
	protected boolean transfFilterOn= false;
	
	private String cardname = null;
	/**
	 * Debug switch shared by all card views. The first constructor creates it, and any instance's
	 * dispose releases it for every instance.
	 */
	protected static IFvDebug db = null;
	private String key = null;
	
	private MyViewCardListener listener = null;
	
	/**
	 * Message codes a model passes to update. Only the deleted code has an action there.
	 */
	final static int _ObjectDeletedMsg = 0;
	final static int _ObjectChangedMsg = 1;
	final static int _ObjectAddedMsg = 2;
	final static int _ObjectRebootMsg = 3;
	
	public ViewCardGrapher(ISvgParams params, ViewGraphicSet graphicSet) {
		super(params, graphicSet);

		if (db == null) {
			db = FunctDebug.instance().
					addChild("dumpPorts", "Dump the info related to card ports");
		}
		// A RuntimeException from reading the model or registering listeners is printed, and
		// construction continues.
		try {
			card	= (IFvCardModel) params.getSvgValue();
			IlvManager cManager = this.getCardManager();
			this.listener = new MyViewCardListener();
			if (cManager != null)
				cManager.addManagerSelectionListener(this.listener);
			this.getTk().addTransformerListener(this);
			setIsSideCard();
		} catch (RuntimeException e) {
			FunctDebug.printStackTrace(e);
		}

		// The tooltip reads, for example, "<type>: shelf2/s5" on a multishelf node and "<type>:
		// s5" otherwise.
		if (getNode().isMultishelf())
			setToolTipText(this.card.getEqTypeName() + ": shelf" + this.card.getShelfId() + "/s" + this.card.getSlot());
		else
			setToolTipText(this.card.getEqTypeName() + ": s" + this.card.getSlot());

		if (card instanceof IFvOpticsCardModel) {
			IFvOpticsCardModel opticsCard = (IFvOpticsCardModel) card;
			if (opticsCard.isEvenWavelengthCard())
				even = true;
		} else if (card.getEqType() == 309) {
			even = true;
		}

	}

	protected void setIsSideCard() {
		// The graph parent must be a ViewDomainGrapher. Each side model is checked, null ones
		// skipped, and the search stops at the first side whose line-in entity has this card model
		// as its parent.
		ViewDomainGrapher cards1 = (ViewDomainGrapher)this.getGraphParent();
		this.sideCard = false;
		
		int MAX_SIDES_PER_EQ = cards1.getSideModels().length;
        IFvCardModel c = null;
        for ( int s=0; s < MAX_SIDES_PER_EQ; s++ )
        {
        	IFvSideModel sm = cards1.getSideModel(s);
            if (sm == null) continue;
            if (this.getNode().getEntityModelByIndex(sm.getLineIn()).getParentModel() == card) {
                this.sideCard = true;
                break;
            } 
        
        }	
	}
	
	public boolean isSideCard() {
		return this.sideCard;
	}
	
	public IFvCardModel getCardModel() {
		return this.card;
	}
	public abstract int getEntityIndex();
	public abstract int getShelfId();
	public abstract int getSlotId();
	public String getShortName(){
		return this.card.getEqLabel();
	}
	
	protected void   redrawAll()
	{
		// Only an owner that is a ViewDomainGrapher redraws its links. Any other owner gets
		// nothing.
		if ( this.getOwner() instanceof ViewDomainGrapher)
			((ViewDomainGrapher)this.getOwner()).redrawAllLinks();
	}
	
	@Override
	protected boolean addPort(IViewGraph g, IViewSvgParamInfo info) {
		// Only ViewPortGraphic children are accepted, and they go into the Port layer. False tells
		// the caller the port was not added.
		if (g != null && g instanceof ViewPortGraphic ) {
			this.addGraphNode((ViewPortGraphic)g, true, IViewGraph.Layers.Port);
			return true;
		}
		return false;
	}

	public IViewGraph getPortByName(String name) {
		return this.getGraphChildren().get(name);
	}
	
	
	public IlvManager   getCardManager()
	{
		// Casts the owner, so the owner must be an IlvManager or null.
		return (IlvManager) this.getOwner();
	}
	
	public void   setCoordinates(double x, double y, double theta, boolean orginal)
	{
		// X and Y are clipped to the world bounds, while the angle is stored as given.
		info.setX(this.getTk().clipWorldX(x));
		info.setY(this.getTk().clipWorldY(y));
						
		info.setAngle(theta);
		
		// Apply a double-security: prevents Card being set to 0/0.
		if ( (!orginal)
		&& (   ( info.getCenterX() == 0 )
			|| ( info.getCenterX() == AbstractView.getCanvasWidth() )
			|| ( info.getCenterY() == 0 )
			|| ( info.getCenterY() == AbstractView.getCanvasHeight() ) ))
		{
			// A position that is not original and whose centre lies at 0 or on the canvas width or
			// height is reset to the canvas centre. For example, a centre X equal to
			// getCanvasWidth() recentres both coordinates.
			info.setCenterX(AbstractView.getCanvasCenterX());
			info.setCenterY(AbstractView.getCanvasCenterY());
		}				
	}
	
	/**
	* applies the transform only when a flip or rotate requested it, or when it does not scale
	*/
	@Override	
	public void applyTransform (IlvTransformer t)		
	{
		// A transform whose x11 and x22 are both 1, such as a pure translation, always passes. Any
		// other transform passes only while transfFilterOn is set, and the flag is cleared after
		// every call.
		if ((this.transfFilterOn) || ((t.getx11() == 1) && (t.getx22() == 1)))
			super.applyTransform(t);
		this.transfFilterOn = false;
	}

	public void updateCoordinates() {
		// Moves to the position stored in info, then redraws the domain's links so they follow the
		// card.
		this.graphicMove((float) info.getX(), (float) info.getY());
		redrawAll();
	}

	public void   doshapeRotate(Double angle)
	{
		// A zero angle returns early and leaves transfFilterOn unset.
		if ( angle == 0.0 ) return;

		// The flag must be raised before rotating or applyTransform would reject the change.
		// Rotation is about the bounding-box centre truncated to ints.
		this.transfFilterOn = true;
		this.graphicRotate(new IlvPoint(	(int)this.boundingBox().getCenterX(),
											(int)this.boundingBox().getCenterY()),
											angle);
		redrawAll();				
	}
		
	public int getNumberOfGraphLinks() {
		return 0;
	}
	public void doFlipH() {
		this.transfFilterOn = true;
		// Mirrors in y, records the flip in info (which must be a ViewShapeInfo), then redraws the
		// links.
		this.graphicScale(1, -1);
		((ViewShapeInfo)info).flipH();
		redrawAll();
	}
	public void doFlipV() {
		this.transfFilterOn = true;
		// Same as doFlipH but mirrors in x.
		this.graphicScale(-1, 1);
		((ViewShapeInfo)info).flipV();
		redrawAll();
	}
	
	
	public void setCenter(double centerX, double centerY) {
		setCenter(null, this, centerX, centerY);
	}

	public static void   setCenter(IlvGrapher grapher, IlvGraphic line, double centerX, double centerY)
	{
		Rectangle2D.Float t = line.boundingBox();
		
		Rectangle2D.Float l = boundingBox(line);

		// the centerX is calculated taking the largest measure, betwwen the complete circle
		// width, and the composite 
		double xd = t.getWidth() > l.getWidth() ?  (t.getWidth()) :  l.getWidth();
		// Width is the larger of the two boxes, and height comes from the helper's box. For
		// example, width 40 with centre X 100 gives left 80, and height 20 with centre Y 50 gives
		// top 40.
		double centerA = centerX - (xd /2);
		double halfheight = l.getHeight()/2;
		setLocation(grapher, line, centerA,centerY-halfheight);
	}

	private static Rectangle2D.Float boundingBox(IlvGraphic g) {
		return g.boundingBox();
	}
	
	   	
 	/** 
 	 * Set the new location for this graphic object in its grapher's
 	  * coordinate system.	 
 	 * @param grapher  the grapher that this line is in. If this is <code>null</code>, the operation
 	 *    is performed directly on this graphic object. If not, the grapher moves it.
 	 * @param line the line in this object that is moved.
 	 * @param x The new x-coordinate of this object.
 	 * @param y The new y-coordinate of this object.
 	 */
 	
	public static void   setLocation(IlvGrapher grapher, IlvGraphic line, double x, double y)
	{
		if (grapher == null)
		{
			line.move((float)x, (float)y);
		}
		else
		{
			grapher.moveObject( line, 
			                          (float)x, (float)y, true);			
		}
	}

	public IViewShapeInfo getShapeInfo() {
		return this.info;
	}

	protected void onInitPopupMenu(UPopupMenu menu) {
	}
	
	public void dispose ()
	{
		this.info = null;
		this.cardname = null;
		// Stops observing the card model, which must be an Observable.
		if ( this.card != null )
		{
			((Observable)card).deleteObserver(this);
			card = null;
		}
		
		if (db != null) {
			db.dispose();
			db=null;
		}
			
		// The selection listener is removed from the current owner before super.dispose runs.
		IlvManager cManager = this.getCardManager();
		if (cManager != null  && this.listener != null)
			cManager.removeManagerSelectionListener(this.listener);
				
		this.listener = null;
		super.dispose();
	}

	class MyViewCardListener implements ManagerSelectionListener {

		@Override
		public void selectionChanged(ManagerSelectionChangedEvent evt) {
			IlvGraphic object = evt.getGraphic();
			IlvManager manager = evt.getManager();
			// Selection changes are only logged.
			if (manager.isSelected(object))
				ViewManager.addToLog(this, "MyViewCardListener obj selected "+object.toString());
			else
				ViewManager.addToLog(this, "MyViewCardListener obj de-selected "+object.toString());
		}

	}

	public String getcardName() {
		// The name is cached after the first build. Shelf 2, slot 5 and label "L" give "sh2/s5
		// (L)" on a multishelf node, or "s5 (L)" otherwise.
		if(this.cardname != null) return this.cardname;
		// name
		if (this.card.getIFVNodeModel().isMultishelf()) {
			cardname = "sh" + card.getShelfId() + "/";
		} 
		cardname = ((cardname != null) ? cardname : "") + "s" + card.getSlot() + " (" + card.getEqLabel() + ")";
		return this.cardname;
	}

	public String getGraphKey() {
		// Without a key from setGraphKey, the entity index in decimal is used.
		if ( this.key == null)
			return Integer.toString(this.getEntityIndex());
		return this.key;
	}

	public IViewGraph getGraphParent() {
		return this.getOwner();
	}

	public void doAdd(GrapherViewCommand e) {
	}

	public void doChange(GrapherViewCommand e) {
	}

	public void doDelete(GrapherViewCommand e) {
	}

	public void update(Observable arg0, Object argObj) {
		// Only a deleted message from an IFvModel acts, asking the toolkit to remove this card.
		// Alarm status notices do nothing here.
		if (arg0 instanceof IFvModel) {
			if(argObj instanceof Integer) {
				Integer msg = (Integer) argObj;
				switch (msg.intValue()) {
				case _ObjectDeletedMsg:
						this.getTk().delCard(this);
					break;
				default:
					break;
				}						
			}										
		} else if (arg0 instanceof IFvAlarmStatus) {
			
		}

	}

	@Override
	public IViewShapeInfo getInfo() {
		return null;
	}
	
	@Override
	public void transformerChanged(TransformerChangedEvent event) {
		IlvTransformer newValue = event.getNewValue();
		// When the new view transformer mirrors either axis, the old transformer is applied to
		// this card. Through applyTransform, that passes only if the old one has unit scale or a
		// flip is pending.
		if(newValue.getx11() < 0 || newValue.getx22() < 0) {
			this.applyTransform(event.getOldValue());
		}
		
	}
	
	public String toString() {
		String temp = "";
		if(this.card != null)
			temp = this.card.getEqLabel() + "(0x" + Integer.toHexString(this.card.getIndex()) + ")";
		return "ViewCardGrapher for "   + temp;	
	}

	@Override
	public void paintParent(Color c) {
	}
	public void setGraphKey(String key) {
		this.key = key;
	}
	
	public abstract void setCardAlarmColor();

	public abstract void setCardinCircuit(boolean b, int type);

	@Override
	public void doMouseClick(MouseViewCommand e) {
	}

	@Override
	public void doMouseDoubleClick(MouseViewCommand e) {
	}

	@Override
	public void doMouseDrag(MouseViewCommand e) {
	}

	@Override
	public void doMousePopup(MouseViewCommand e) {
	}

	@Override
	public void doMouseUpdate(MouseViewCommand e) {
	}
	public String getGraphName() {	
		return null;
	}
	
	public String getToolTipText() {
		return super.getToolTipText();
	}
	public boolean isEvenCard() {
		return this.even;
	}
	
	public abstract boolean alignWithCard(ViewCardGrapher g, int source, boolean side, ViewMultipleLayout viewMultipleLayout);
}
