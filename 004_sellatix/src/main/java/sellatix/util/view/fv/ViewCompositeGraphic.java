/*
 * Builds one composite diagram node from a decoded SVG graphic set. The constructor installs that
 * set as child 0. initViewGraphic then decodes each suitably named graphic in the set, hands it to
 * creation hooks that subclasses override (ports, labels, selector lines, pins), and removes the
 * consumed graphics. Shared state lives in maps: children by graph key, pins by external name, and
 * three link maps by integer id; their getters return shallow clones. Changes to geometry, label
 * text, pin position, background colour or children go through the owning bag's applyToObject,
 * bracketed by setContentsAdjusting when the bag is a manager; with no bag they are applied
 * directly. dispose clears these maps and then sets them to null.
 */
package sellatix.util.view.fv;

import sellatix.cms.fv.IFvNodeModel;
import sellatix.cms.fv.IFvPortModel;
import sellatix.util.gui.UPopupMenu;
import sellatix.util.view.fv.helper.FunctDebug;
import sellatix.util.view.fv.helper.FunctException;

import ilog.views.IlvApplyObject;
import ilog.views.IlvDefaultManagerFrame;
import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicBag;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvManager;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.IlvUtil;
import ilog.views.graphic.IlvGraphicSet;
import ilog.views.graphic.IlvZoomableLabel;
import ilog.views.graphic.composite.IlvCompositeGraphic;
import ilog.views.graphic.composite.layout.IlvAttachmentLayout;
import ilog.views.linkconnector.IlvGrapherPin;
import ilog.views.linkconnector.IlvPinLinkConnector;
import ilog.views.sdm.graphic.IlvSDMCompositeNode;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class ViewCompositeGraphic extends IlvSDMCompositeNode implements IViewGraph{

	/**
	 * Built with this node as owner; initViewGraphic creates every ViewPin against it, and dispose
	 * removes each pin from it before nulling it.
	 */
	private IlvPinLinkConnector connector = new IlvPinLinkConnector(this);
	/**
	 * Source of owner, view manager and layer. getOwner and getViewManager return null while this
	 * is null, but getLayer reads it without a check.
	 */
	protected ISvgParams params = null;
	
	/**
	 * Logical children keyed by graph key. addGraphNode ignores a second graph with a key already
	 * present, so the first one stays.
	 */
	protected HashMap<String, IViewGraph> children = new HashMap<String, IViewGraph>();
	/**
	 * Keyed by the external pin name built in the PIN case of initViewGraphic, e.g. "T-2-D", with
	 * a "shelf-slot-" prefix on a ViewCardGrapher.
	 */
	protected HashMap<String, ViewPin> pins = new HashMap<String, ViewPin>();
	
	/**
	 * All three link maps are keyed by integer link id. linkIsVisible and getLinksCount look at
	 * all three; getLinks looks only at graphLinks and sideGraphLinks.
	 */
	protected HashMap<Integer,IViewLink> graphLinks = new HashMap<Integer, IViewLink>();
	protected HashMap<Integer,ViewPureGraphicalLink> mpoLinks = new HashMap<Integer, ViewPureGraphicalLink>();
	protected HashMap<Integer, IViewLink> sideGraphLinks = new HashMap<Integer,IViewLink>();
	
	/**
	 * setLabelVisible acts only when both orientation labels are set.
	 */
	protected ViewLabel graphlabel_hf = null;
	protected ViewLabel graphlabel_vf = null;
	protected ViewGraphic extraIcon = null;
	
	
	
	/**
	 * Steps run in this order: detach the graphic children through the bag so the manager sees the
	 * change, dispose the logical children, unregister and dispose the pins, clear the link maps,
	 * then drop the layout and the params.
	 */
	@Override
	public void dispose() {
		IlvGraphicBag b = getGraphicBag();
		if(b == null){			
			setChildren(null);
		}
		else{
			// The node itself is passed as the apply argument and cast back from arg1.
			b.applyToObject(this, new IlvApplyObject() {
				
				@Override
				public void apply(IlvGraphic arg0, Object arg1) {
					((ViewCompositeGraphic)arg1).setChildren(null);
					
				}
			}, this, false);
		}		
		
		if(children != null){
			for(IViewGraph child : children.values()){
				child.dispose();
			}
			children.clear();			
		}
		children = null;
		getObjects();

		if(graphLinks != null){
			graphLinks.clear();
			graphLinks = null;
		}
		
		// Each pin is removed from the connector before its own dispose, while the connector is
		// still set.
		if(pins != null){
			for (ViewPin p : pins.values()) {
				connector.getNode();
				connector.removePin(p);
				p.dispose();
			}
			pins.clear();
		}		
		pins = null;
		
		if(sideGraphLinks != null){
			sideGraphLinks.clear();
			sideGraphLinks = null;
		}
		
		if(mpoLinks != null){
			mpoLinks.clear();
			mpoLinks = null;
		}
		
		connector = null;		
		setLayout(null);		

		graphlabel_hf = null;
		graphlabel_vf = null;
		
		extraIcon = null;
		
		if(params != null){
			params.dispose();
			params = null;
		}
	}
	
	/**
	 * An unknown pin name returns silently. Inside a bag the pin is looked up again by name in
	 * SetPinPosition, within the manager's adjusting bracket.
	 */
	public void setPinPosition(String pinName, IlvPoint pt){
		IlvGrapherPin p = pins.get(pinName);
		if(p == null) return;

		IlvGraphicBag b = getGraphicBag();
		IlvManager m = b instanceof IlvManager ? (IlvManager)b : null;
		
		if(b == null){
			p.setPosition(pt, null);
		}
		else{
			// The finally block resets the adjusting flag even if apply throws.
			if(m != null) m.setContentsAdjusting(true, true);
			try{			
				b.applyToObject(this, new SetPinPosition(pinName,pt), null, true);
			}
			finally{
				if(m != null) m.setContentsAdjusting(false, true);
			}	
		}		
	}
	
	/**
	 * Does nothing when no child has that name. The path argument becomes the label text, and only
	 * an IlvZoomableLabel child is changed; children of other types are ignored.
	 */
	public void setLabel(String labelName, String path){
		if(getObject(labelName) == null) return;
		
		IlvGraphicBag b = getGraphicBag();
		IlvManager m = b instanceof IlvManager ? (IlvManager)b : null;

		if(b == null){
			IlvGraphic object = getObject(labelName);
			if(object instanceof IlvZoomableLabel){					
				((IlvZoomableLabel)object).setLabel(path);
			}
		}
		else{
			if(m != null) m.setContentsAdjusting(true, true);
			try{			
				b.applyToObject(this, new SetLabel(labelName,path), null, true);
			}
			finally{
				if(m != null) m.setContentsAdjusting(false, true);
			}	
		}
		
	}
	
	public ISvgParams getParams(){
		return params;
	}
	
	public IlvPinLinkConnector getConnector(){
		return connector;
	}
	
	/**
	 * Snapshots each pin's current position, read with a null transformer, keyed by the pin. If
	 * the bag is not an IlvGrapher the map is empty, so ScalePins and RotatePins then move no
	 * pins.
	 */
	private HashMap getPinsPoints(){
		getGraphPins();
		HashMap<ViewPin, IlvPoint> pos = new HashMap<ViewPin, IlvPoint>();
	
		IlvGraphicBag b = null;
		
		if(getGraphicBag() instanceof IlvGrapher){
			b = (IlvGrapher)getGraphicBag();				
			for (ViewPin p : getGraphPins().values()) {					
				pos.put(p, p.getPosition(null));
			}
		}
		return pos;
		
	}
	/**
	 * Acts only when one factor is exactly -1, that is a flip; any other pair of factors does
	 * nothing. For example scalex=-1 and scaley=1 mirrors the node horizontally around its centre.
	 * The pin snapshot is taken first, before the node changes.
	 */
	public void graphicScale(final double scalex, final double scaley){
		final HashMap pinsPos = getPinsPoints();
		if(scalex == -1 || scaley == -1){			
			IlvGraphicBag b = getGraphicBag();	
			IlvManager m = b instanceof IlvManager ? (IlvManager)b : null;
			if(m != null) m.setContentsAdjusting(true, true);		
			try{
				if(b != null){
					b.applyToObject(this, new ScalePins(pinsPos,scalex,scaley), null, true);
				}
				else{
					System.out.println("flipH didn't work for bag=null");
				}
			}
			finally{
				if(m != null) m.setContentsAdjusting(false, true);
			}
		}				
	}
	
	/**
	 * The argument point carries the delta, not a target position. The node must be in a bag,
	 * since b is dereferenced without a check.
	 */
	public void graphicMove(float x, float y){
		IlvGraphicBag b = getGraphicBag();	
		IlvManager m = b instanceof IlvManager ? (IlvManager)b : null;
		if(m != null) m.setContentsAdjusting(true, true);		
		try{
			b.applyToObject(this, new IlvApplyObject() {
				@Override
				public void apply(IlvGraphic arg0, Object arg1) {
					IlvPoint pp = (IlvPoint) arg1;
					arg0.move(pp.x, pp.y);
				}
			}, new IlvPoint(x, y), true);
		}
		finally{
			if(m != null) m.setContentsAdjusting(false, true);
		}
	}
	
	/**
	 * Scales only zoomable labels nested one level down inside graphic-set children, each around
	 * its own centre, so a label keeps its place while its text is scaled or mirrored.
	 */
	public void graphicFlipPortsLabel(double scalex, double scaley){		
		IlvGraphicBag b = getGraphicBag();	
		IlvManager m = b instanceof IlvManager ? (IlvManager)b : null;
		if(m != null) m.setContentsAdjusting(true, true);		
		try{
			if(b != null){
				b.applyToObject(this, new ScaleLabels(scalex,scaley), null, true);
			}
			else{
				System.out.println("graphicFlipPortsLabel didn't work for bag=null");
			}
		}
		finally{
			if(m != null) m.setContentsAdjusting(false, true);
		}
	}
	
	/**
	 * Pins are snapshotted before the rotation so RotatePins can move them by the same angle. The
	 * centre is copied so the apply object does not share the caller's point.
	 */
	public void graphicRotate(IlvPoint center, double angle){
		HashMap pinsPos = getPinsPoints();			
		IlvGraphicBag b = getGraphicBag();	
		IlvManager m = b instanceof IlvManager ? (IlvManager)b : null;
		if(m != null) m.setContentsAdjusting(true, true);		
		try{
			IlvPoint pt = new IlvPoint(center.x, center.y);
			b.applyToObject(this, new RotatePins(pinsPos,pt,angle), null, true);
		}
		finally{
			if(m != null) m.setContentsAdjusting(false, true);
		}
	}
	
	/**
	 * Shallow clone: callers may add or remove entries without touching pins, but the ViewPin
	 * objects are shared.
	 */
	public HashMap<String, ViewPin> getGraphPins(){
		return (HashMap<String, ViewPin>)pins.clone();
	}
	
	/**
	 * Returns null once dispose has run.
	 */
	public HashMap<String, IViewGraph> getGraphChildren(){
		if(this.children != null){
			return (HashMap<String, IViewGraph>)this.children.clone();
		}
		return null;
	}
	
	/**
	 * Plain substring match on each child's key. For example, search "P-1" matches both "P-1" and
	 * "P-10". The result is keyed by the full key.
	 */
	public HashMap<String, IViewGraph> getGraphChildren(String search){
		HashMap<String, IViewGraph> res = new HashMap<String, IViewGraph>();
		for (IViewGraph p : getGraphChildren().values()) {
			String key = p.getGraphKey();
			if(key.contains(search)){
				res.put(key, p);
			}
		}
		return res;
		
	}
	
	public HashMap<Integer,IViewLink> getGraphLinks(){
		return (HashMap<Integer, IViewLink>)graphLinks.clone();
	}
	
	public HashMap<Integer, ViewPureGraphicalLink> getMpoLinks(){
		return (HashMap<Integer, ViewPureGraphicalLink>)mpoLinks.clone();
	}
	
	public HashMap<Integer,IViewLink> getSideGraphLinks(){
		return (HashMap<Integer,IViewLink>)sideGraphLinks.clone();
	}
	
	/**
	 * The graphic set becomes child 0 before params is assigned, so overridden methods reached
	 * from here see params as null.
	 */
	public ViewCompositeGraphic(ISvgParams params, ViewGraphicSet viewSet){
		this.safeSetChildren(0,viewSet);
		this.params = params;				
	}
	
	public IViewGraph getOwner(){
		if(this.params != null){
			return this.params.getOwner();
		}
		return null;
	}
	
	public ViewManager getViewManager(){
		if(params != null){
			return params.getViewManager();
		}
		return null;
	}
	
	/**
	 * getNode and getTk dereference getViewManager without a check, so both need params to be set.
	 */
	public IFvNodeModel getNode(){
		return getViewManager().getNode();
	}
	
	public abstract String getShortName();
	
	public ViewManagerToolKit getTk(){
		return getViewManager().getViewTk();
	}
	
	/**
	 * The operands are reversed, so sorting is descending by key. With this key "A" and other "B",
	 * "B".compareTo("A") is positive and "A" sorts after "B".
	 */
	public int compareTo(IViewGraph other) {		
		return other.getGraphKey().compareTo(getGraphKey());
	}
		
	/**
	 * Returns null when the name cannot be decoded. initViewGraphic then skips that object.
	 */
	private ViewAttribute<IViewSvgParamInfo, Object, Object> getViewAttr(IlvGraphic object){
		try {
			ViewSvgParamInfo vssI = ViewSvgDecoderHelper.getSvgParamInfo(object.getName());
			return new ViewAttribute<IViewSvgParamInfo, Object, Object>(vssI,object);			
		} catch (FunctException e) {			
			FunctDebug.printStackTrace(e);
		}
		return null;
	}
	
	
	protected void initViewGraphic(IlvGraphicSet graphicSet){
		if(graphicSet instanceof ViewGraphicSet){
			ViewGraphicSet viewSet = ((ViewGraphicSet)graphicSet);
			// Null unless a subclass overrides getModels. It is attached to each port attribute
			// through setBag before the port is created.
			HashMap<Integer,IFvPortModel> models = getModels();
			
			IlvGraphicEnumeration objects =  ((ViewGraphicSet)graphicSet).getObjects();
			LinkedList<IlvGraphic> toRemove = new LinkedList<IlvGraphic>();
			ArrayList<IlvGraphic> filtered = new ArrayList<IlvGraphic>();
			// Only names of at least nine characters that start with an upper-case letter are
			// candidates. The rest stay in the set untouched.
			while(objects.hasMoreElements()){
				IlvGraphic ilvGraphic = objects.nextElement();
				// charAt(0) is only read once the name is known to be long enough.
				if(ilvGraphic.getName() != null && ilvGraphic.getName().length() >=9 && Character.isUpperCase(ilvGraphic.getName().charAt(0))){
						filtered.add(ilvGraphic);
				}
			}
			// Candidates are fixed in an array before dispatch, so pins and ports added to this
			// node during the loop are not revisited.
			IlvGraphic graphics[] = new IlvGraphic[filtered.size()];
			graphics = filtered.toArray(new IlvGraphic[]{});
			for (int i = 0; i < graphics.length; i++) {				
				IlvGraphic ilvGraphic = graphics[i];
				boolean remove = false;
				ViewAttribute<IViewSvgParamInfo, Object, Object> viewAttr = getViewAttr(ilvGraphic);
				// Names that cannot be decoded and names decoded as UNK are skipped and left in
				// the set.
				if(viewAttr != null && viewAttr.getKey().getSvgTyp() != ViewSvgDecoderHelper.SvgTypeEnum.UNK){
					try {
						switch(viewAttr.getKey().getSvgTyp()){
						//Label Elements
						case CARD_BCKG:
							updateCardBckgInfo(viewAttr);							
							break;
						case ALARM_LABEL:
							createAlarmLabel(viewAttr);
							break;
						case SIDE_LABEL:
							createSideLabel(viewAttr);
							break;							
						case ICON_LABEL:
							createIconLabel(viewAttr);
							break;
						case PORT_LABEL:
							createPortLabel(viewAttr);
							break;
						case CARD_NAME_LABEL:
							createCardNameLabel(viewAttr);
							break;
						case CARD_EXTRA_LABEL:
							createCardExtraLabel(viewAttr);
							break;
						case EXTRA_ICON:
							createExtraIcon(viewAttr);
							break;
						//Line Elements
						case PROT_SELECT_LINE:		
						case WORK_SELECT_LINE:
							createSelectorLine(viewAttr);
							break;
						//Port Elements
						case CARD_PORT:
							setInfoPos(viewAttr);	
							viewAttr.setBag(models);
							IViewGraph port = createCardPort(viewAttr);
							if(port != null){
								remove = addPort(port,viewAttr.getKey());
							}							
							remove = true;
							break;
						// The addPort result decides whether the source graphic stays visible; the
						// graphic is then queued for removal anyway.
						case MPO_PORT:
							setInfoPos(viewAttr);
							viewAttr.setBag(models);
							port = createMpoPort(viewAttr);
							remove = addPort(port,viewAttr.getKey()); 
							ilvGraphic.setVisible(remove);
							remove = true;
							break;
						case SIDE_PORT:
							setInfoPos(viewAttr);
							viewAttr.setBag(models);
							port = createSidePort(viewAttr);
							remove = addPort(port,viewAttr.getKey());
							remove = true;
							break;
						//Pin Elements
						case PIN:
							setInfoPos(viewAttr);
							String externalName = "";
							if(this instanceof ViewCardGrapher){
								externalName = String.valueOf(((ViewCardGrapher) this).getShelfId())+"-"+String.valueOf(((ViewCardGrapher) this).getSlotId())+"-";
							}
							externalName += viewAttr.getKey().getSvgPortTyp().toString()+"-"+
			                        viewAttr.getKey().getSvgNumId()+"-"+
									viewAttr.getKey().getSvgDir().toString();
							Collection<IViewGraph> objectSet = children.values();
							ViewPortGraphic portGraphic = null;
							for (Iterator iterator = objectSet.iterator(); iterator.hasNext();) {
								IViewGraph object = (IViewGraph) iterator.next();
								if(object.getGraphName().equals(viewAttr.getKey().getSvgPortTyp().toString()+"-"+
										viewAttr.getKey().getSvgNumId()+"-"+
										viewAttr.getKey().getSvgDir().toString())){
									portGraphic = (ViewPortGraphic)object;
								}
							}
							// The pin sits at the centre of the source graphic, measured with an
							// identity transformer.
							ViewPin pin = new ViewPin(this.connector, ilvGraphic.getCenter(new IlvTransformer()),  new IlvTransformer(), externalName, portGraphic);
							// A repeated external name keeps the first pin. The new pin is not
							// stored, yet its source graphic is still queued for removal.
							if(pin != null && !pins.containsKey(externalName)){
								pins.put(externalName, pin);
								// The source graphic becomes child 0 of a fresh composite with an
								// attachment layout. That composite is appended after this node's
								// existing children and then passed to addPinToGrapher.
								pin.pinCompo = new IlvCompositeGraphic();
								IlvAttachmentLayout attLayout = new IlvAttachmentLayout();
								pin.pinCompo.setLayout(attLayout);
								IlvGraphicBag pinBag = pin.pinCompo.getGraphicBag();
								if(pinBag == null){
									pin.pinCompo.setChildren(0, ilvGraphic);
								}else{
									pinBag.applyToObject(pin.pinCompo, new IlvApplyObject() {
										
										@Override
										public void apply(IlvGraphic arg0, Object arg1) {
											((IlvCompositeGraphic)arg0).setChildren(0, (IlvGraphic)arg1);
										}
									}, ilvGraphic, false);
								}								
								this.safeSetChildren(this.getChildren().length, pin.pinCompo);
								addPinToGrapher(viewAttr, pin);
								// The base getGraphParent returns null, so this is non-null only
								// when a subclass overrides it.
								pin.grapher = (ViewDomainGrapher)this.getGraphParent();
							}
							remove = true;
							break;
						default:
							break;
						}
						// The queued object is the attribute's value, which is the source graphic
						// itself.
						if(remove){
							toRemove.add((IlvGraphic)viewAttr.getValue());
						}
					} catch (FunctException e) {
						FunctDebug.printStackTrace(e);
					} catch (Exception e){
						FunctDebug.printStackTrace(e);
					}						
				}
			}
			// Queued graphics are removed only while this node is in a bag; otherwise they stay in
			// the set. Passing false skips the redraw.
			for (IlvGraphic ilvGraphic : toRemove) {
				if(this.getGraphicBag() != null){
					viewSet.removeObject(ilvGraphic, false);
				}
			}
			viewSet.setName(getName());
		}
		
	}

	protected void addPinToGrapher(ViewAttribute<IViewSvgParamInfo, Object, Object> viewAttr, ViewPin pin) {}

	/**
	 * CARD_NAME_LABEL hides both labels; HF and VF each show one label and hide the other; any
	 * other type changes nothing.
	 */
	public void setLabelVisible(ViewSvgDecoderHelper.SvgTypeEnum ste){
		if(graphlabel_hf == null || graphlabel_vf == null) return;
		
		switch(ste){
		case CARD_NAME_LABEL:
			graphlabel_hf.setVisible(false);
			graphlabel_vf.setVisible(false);
			break;
		case CARD_LABEL_HF:
			graphlabel_hf.setVisible(true);
			graphlabel_vf.setVisible(false);
			break;
		case CARD_LABEL_VF:
			graphlabel_hf.setVisible(false);
			graphlabel_vf.setVisible(true);
			break;
		default:
			break;
		}
	}

	protected void initDefaultDomain(ViewAttribute<IViewSvgParamInfo, Object, Object> viewAttr){}
	
	protected HashMap<Integer,IFvPortModel> getModels() {
		return null;
	}

	/**
	 * Stores the source graphic's bounding box in the attribute's info so the create hooks can
	 * place what they build.
	 */
	private void setInfoPos(ViewAttribute<IViewSvgParamInfo, Object, Object> viewAttr) {
		viewAttr.getKey().setPos(((IlvGraphic)viewAttr.getValue()).boundingBox());
	}

	protected void createPortLabel(ViewAttribute<IViewSvgParamInfo, Object, Object> viewAttr) throws Exception{}
	
	protected void createCardNameLabel(ViewAttribute<IViewSvgParamInfo, Object, Object> viewAttr) throws Exception{}
	
	protected void createCardExtraLabel(ViewAttribute<IViewSvgParamInfo, Object, Object> viewAttr) throws Exception{}
	
	protected void createExtraIcon(ViewAttribute<IViewSvgParamInfo, Object, Object> viewAttr) throws Exception{}

	protected void createAlarmLabel(ViewAttribute<IViewSvgParamInfo, Object, Object> viewAttr) throws Exception{}

	protected void createSideLabel(ViewAttribute<IViewSvgParamInfo, Object, Object> viewAttr) throws Exception{}

	protected void createSelectorLine(ViewAttribute<IViewSvgParamInfo, Object, Object> viewAttr) throws Exception{}

	protected void createIconLabel(ViewAttribute<IViewSvgParamInfo, Object, Object> viewAttr) throws Exception{}
	
	protected IViewGraph createSidePort(ViewAttribute<IViewSvgParamInfo, Object, Object> viewAttr) throws Exception{return null;}

	protected IViewGraph createMpoPort(ViewAttribute<IViewSvgParamInfo, Object, Object> viewAttr) throws Exception {return null;}
	
	/**
	 * A missing port type throws FunctException, which initViewGraphic catches and logs. BAND_PORT
	 * goes to createBandPort and every other type to createGenericPort; both return null here.
	 */
	protected IViewGraph createCardPort(ViewAttribute<IViewSvgParamInfo, Object, Object> viewAttr) throws Exception, FunctException {
		ViewSvgDecoderHelper.SvgTypePortEnum pType = viewAttr.getKey().getSvgPortTyp(); 
		if(pType == null) throw new FunctException("Error in port Creation");
		
		if(pType == ViewSvgDecoderHelper.SvgTypePortEnum.BAND_PORT){
			return createBandPort(viewAttr);
		}
		else {
			return createGenericPort(viewAttr);
		}
	}
	
	protected IViewGraph createBandPort(ViewAttribute<IViewSvgParamInfo, Object, Object> viewAttr) throws Exception{ 
		return null;
	}
	
	protected IViewGraph createBandPin(ViewAttribute<IViewSvgParamInfo, Object, Object> viewAttr) throws Exception{			
		return null;
	}
	
	protected IViewGraph createGenericPort(ViewAttribute<IViewSvgParamInfo, Object, Object> viewAttr) throws Exception{		
		return null;
	}
	
	protected ViewLabel createCardLabel(ViewAttribute<IViewSvgParamInfo, Object, Object> viewAttr) throws Exception{
		return null;
	}

	/**
	 * The base version returns false, so MPO source graphics are hidden unless a subclass
	 * overrides this.
	 */
	protected boolean addPort(IViewGraph viewGraph, IViewSvgParamInfo info){
		return false;
	}

	protected void updateCardBckgInfo(ViewAttribute<IViewSvgParamInfo, Object, Object> viewAttr) throws Exception{}
	
	public abstract IViewShapeInfo getInfo();

	protected abstract void onInitPopupMenu(UPopupMenu popUpMenu);

	/**
	 * Frame that is not opaque and has a foreground with zero alpha, so it paints nothing visible;
	 * hit-testing is left to the superclass.
	 */
	public class ViewTrasparentFrame extends IlvDefaultManagerFrame{
	public ViewTrasparentFrame() {
	super.setOpaque(false);
	super.setForeground(new Color(1.0f, 0, 0, 0f));
	}
	
	public boolean contains(IlvManager m, IlvPoint ptView, IlvPoint ptModel, IlvTransformer t){
		return super.contains(m, ptView, ptModel, t);
	}
	}
		
	/**
	 * Both objects must be graphers, otherwise the result is false. Rectangle2D.intersects needs a
	 * positive overlap area, so boxes that only touch at an edge do not count.
	 */
	public boolean isObjectsIntersected(Object obj1, Object obj2) {
		if (obj1 instanceof IlvGrapher && obj2 instanceof IlvGrapher) {
			IlvGrapher g1 = (IlvGrapher) obj1;
			IlvGrapher g2 = (IlvGrapher) obj2;
			return ((Rectangle2D.Float)(g1).boundingBox()).intersects(((Rectangle2D.Float)(g2).boundingBox()));
		}
		return false;
	}

	@Override
	public void addGraph(IViewGraph graph,boolean isMoved, Layers layer) {}

	/**
	 * Only records the graph in the children map and logs it; the graphic itself is not added to
	 * the composite here.
	 */
	@Override
	public void addGraphNode(IViewGraph graph,boolean isMoved, Layers layer) {
		if(graph != null && !children.containsKey(graph.getGraphKey())){
			children.put(graph.getGraphKey(), graph);
			ViewManager.addToLog(this, "ViewCompositeGraphic> addGraphNode name:"+graph.getGraphKey()+" layer:"+layer);
		}
	}	
	
	@Override
	public void delGraphNode(IViewGraph graph) {
		// Removes the graphic from this composite without redraw, then drops its map entry.
		if(graph != null && children.containsKey(graph.getGraphKey())){
			removeObject((IlvGraphic)graph, false);
			children.remove(graph.getGraphKey());
		}
	}	
	
	/**
	 * Treats every object as equal.
	 */
	@Override
	public int compareTo(Object o) {
		return 0;
	}

	@Override
	public IViewGraph getGraphParent() {
		return null;
	}

	public Rectangle2D getGraphBound() {
		return boundingBox().getBounds2D();
	}
	
	@Override
	public Layers getLayer() {
		return this.params.getLayer();
	}

	@Override
	public String toString() {
		return "ViewCompositeGraphic";
	}

	/**
	 * The key comes from ViewManager.idToString. A child under that key that is not a
	 * ViewPortGraphic makes the cast throw.
	 */
	public ViewPortGraphic getPortGraph(int id) {
		return (ViewPortGraphic) getGraphChildren().get(ViewManager.idToString(id));
	}

	/**
	 * Returns the first port child with any model whose index equals id. HashMap order decides
	 * which port wins when several match.
	 */
	public ViewPortGraphic getPortGraphByIndex(int id) {
		for (IViewGraph child : getGraphChildren().values())
			if(child instanceof ViewPortGraphic){
				for (IFvPortModel model : ((ViewPortGraphic) child).getPortModels().values()) {
					if(model.getIndex() == id) return (ViewPortGraphic) child;
				}
			}
		
		return null;
	}
	
	/**
	 * Counts both endpoints separately, so a link from the port back to itself counts 2.
	 * graphLinks are matched by numeric id, which is the graph key parsed as an integer, so a
	 * non-numeric key throws NumberFormatException. Side and MPO links are compared by string
	 * equality.
	 */
	public int getLinksCount(ViewPortGraphic port){
		Collection<IViewLink> v;
		
		v = this.graphLinks.values();
		
		int cont=0;
		for (Iterator<IViewLink> iterator = v.iterator(); iterator.hasNext();) {
			IViewLink iViewLink = iterator.next();
			if (iViewLink.getLinkModel().getLink().getFrom() ==  Integer.valueOf(port.getGraphKey()))
				cont++;
						
			if (iViewLink.getLinkModel().getLink().getTo() ==  Integer.valueOf(port.getGraphKey()))
				cont++;
		}
		
		v = this.sideGraphLinks.values();
		for (Iterator<IViewLink> iterator = v.iterator(); iterator.hasNext();) {
			IViewLink iViewLink = iterator.next();
			if (port.getGraphKey().equals(iViewLink.getFromName()))
				cont++;
						
			if (port.getGraphKey().equals(iViewLink.getToName()))
				cont++;
		}
		
		Collection<ViewPureGraphicalLink> vs = this.mpoLinks.values();
		for (Iterator<ViewPureGraphicalLink> iterator = vs.iterator(); iterator.hasNext();) {
			ViewPureGraphicalLink iViewLink = iterator.next();
			if (port.getGraphKey().equals(iViewLink.getFromName()))
				cont++;
						
			if (port.getGraphKey().equals(iViewLink.getToName()))
				cont++;
		}
		
		return cont;
	}
	
	/**
	 * Membership test only: a link counts as visible if its id is in any of the three maps,
	 * whatever the state of its graphic.
	 */
	public Boolean linkIsVisible(int ID){
		if (this.graphLinks.get(ID) != null) return true;
		
		if (this.sideGraphLinks.get(ID) != null) return true;
		
		if (this.mpoLinks.get(ID) != null) return true;
		
		return false;
	}
	
	/**
	 * Unlike getLinksCount, graphLinks here are matched by endpoint name strings, and mpoLinks are
	 * not searched. A link with both ends on the port is added twice.
	 */
	List<IViewLink> getLinks(ViewPortGraphic port){
		ArrayList<IViewLink> res = new ArrayList<IViewLink>();
		Collection<IViewLink> v;
		IViewLink iViewLink;
		
		v = this.graphLinks.values();
		
		int cont=0;
		for (Iterator<IViewLink> iterator = v.iterator(); iterator.hasNext();) {
			iViewLink = iterator.next();
			if (port.getGraphKey().equals(iViewLink.getFromName())){
				res.add(iViewLink);
				cont++;
			}
						
			if (port.getGraphKey().equals(iViewLink.getToName())){
				res.add(iViewLink);
				cont++;
			}
		}
		
		v = this.sideGraphLinks.values();
		for (Iterator<IViewLink> iterator = v.iterator(); iterator.hasNext();) {
			iViewLink = iterator.next();
			if (port.getGraphKey().equals(iViewLink.getFromName())){
				res.add(iViewLink);
				cont++;
			}
						
			if (port.getGraphKey().equals(iViewLink.getToName())){
				res.add(iViewLink);
				cont++;
			}
		}
				
		return res; 	
		
	}
	
	/**
	 * Apply object for graphicFlipPortsLabel. It ignores arg1 and acts only when the target is a
	 * ViewCompositeGraphic.
	 */
	static class ScaleLabels implements IlvApplyObject{
		double scalex = 0;
		double scaley = 0;		
		
		ScaleLabels(double scalex, double scaley){
			this.scalex = scalex;
			this.scaley = scaley;
		}
		
		@Override
		public void apply(IlvGraphic arg0, Object arg1) {			
			if(arg0 instanceof ViewCompositeGraphic){
				IlvGraphicEnumeration eIntern = ((ViewCompositeGraphic) arg0).getObjects();
				while(eIntern.hasMoreElements()){
					IlvGraphic gIntern = eIntern.nextElement();
					if(gIntern instanceof IlvGraphicSet){
						IlvGraphicEnumeration eIntern2 = ((IlvGraphicSet) gIntern).getObjects();
						while(eIntern2.hasMoreElements()){
							IlvGraphic ilvGraphic = eIntern2.nextElement();

							if(ilvGraphic instanceof IlvZoomableLabel){
								IlvPoint pt = ilvGraphic.getCenter(new IlvTransformer());
								IlvTransformer t = new IlvTransformer();
								t.scale(pt.x,pt.y,scalex,scaley);
								ilvGraphic.applyTransform(t);					
							}
						}
					}					
				}
			}			
		}		
	}
		
	/**
	 * Scales the node about its centre, then scales every snapshotted pin position about the new
	 * box centre. With scalex=-1 and a box at x=10, width 20, the centre is 20 and dx=2*20=40, so
	 * a pin at x=12 moves to -12+40=28, its mirror about 20. The IlvPoint objects in the snapshot
	 * are changed in place. Composite children, such as the pin composites, get the first
	 * transform. The target must be an IlvGraphicSet, because of the cast.
	 */
	static class ScalePins implements IlvApplyObject{
		
		double scalex=0;
		double scaley=0;
		HashMap map;
		ScalePins(HashMap pinsPos, double scalex, double scaley){
			map = pinsPos;
			this.scalex = scalex;
			this.scaley = scaley;
		}

		@Override
		public void apply(IlvGraphic arg0, Object arg1) {
			IlvPoint pt = arg0.getCenter(new IlvTransformer());
			IlvTransformer t = new IlvTransformer();
			t.scale(pt.x,pt.y,scalex,scaley);
			arg0.applyTransform(t);
			IlvRect r = arg0.boundingBox();						
								
			double dx = (1.0f - scalex) * (r.x + (0.5f * r.width));
			double dy = (1.0f - scaley) * (r.y + (0.5f * r.height));				    
			IlvTransformer transfo = new IlvTransformer(scalex, 0, 0, scaley, dx, dy);				
								
			
			Iterator iter = map.entrySet().iterator(); 							
		    while(iter.hasNext()) { 								    						            
		        Map.Entry entry = (Map.Entry)iter.next(); 								        
		        IlvGrapherPin p = (IlvGrapherPin) entry.getKey();
		        IlvPoint pos = (IlvPoint) entry.getValue();
		        transfo.apply(pos);
		        p.setPosition(pos, null);
		    }								
			
			IlvGraphicEnumeration eIntern = ((IlvGraphicSet) arg0).getObjects();
			while(eIntern.hasMoreElements()){
				IlvGraphic ggg = eIntern.nextElement();
				if(ggg instanceof IlvCompositeGraphic){
					ggg.applyTransform(t);
				}
			};

		}
		
	}
	
	
	/**
	 * The node is rotated by g.rotate, and the snapshotted pins by an explicit matrix, both by the
	 * angle in degrees around the given centre. With centre (0,0) and 90 degrees, cos is 0 and sin
	 * is 1, so a pin at (1,0) maps to x'=0 and y'=1.
	 */
	static class RotatePins implements IlvApplyObject{
		HashMap pinsPos;
		IlvPoint center;
		double angle;
		
		RotatePins(HashMap pinsPos, IlvPoint pt, double angle){
			this.pinsPos = pinsPos;
			this.center = pt;
			this.angle = angle;			
		}
		
		@Override
		public void apply(IlvGraphic g, Object arg1) {
			g.rotate(center, angle);
			
			if(pinsPos != null){
				double a = IlvUtil.degreesToRadians(angle);
				double rotation_scosPrec = Math.cos(a);
				double rotation_ssinPrec = Math.sin(a);
				IlvTransformer transPins = new IlvTransformer(rotation_scosPrec,-rotation_ssinPrec,rotation_ssinPrec,
						rotation_scosPrec,center.x*(1-rotation_scosPrec)+rotation_ssinPrec*center.y,-center.x*rotation_ssinPrec+center.y*(1-rotation_scosPrec));
				
				Iterator iter = pinsPos.entrySet().iterator(); 							
			    while(iter.hasNext()) { 								    						            
			        Map.Entry entry = (Map.Entry)iter.next(); 								        
					IlvGrapherPin p = (IlvGrapherPin) entry.getKey();							        
					IlvPoint pos = (IlvPoint) entry.getValue();
					transPins.apply(pos);
					p.setPosition(pos, null);
			    }
			}
		}		
	}
	
	/**
	 * Looks up the label by name among the node's direct children only; other targets and
	 * non-label objects are ignored.
	 */
	static class SetLabel implements IlvApplyObject{		
		String labelName;
		String labelTxt;
		SetLabel(String labelName, String labelTxt){
			this.labelName = labelName;
			this.labelTxt = labelTxt;
		}
		
		@Override
		public void apply(IlvGraphic g, Object source) {
			if(g instanceof ViewCompositeGraphic){
				IlvGraphic label = ((IlvGraphicSet) g).getObject(labelName);
				if(label instanceof IlvZoomableLabel){
					((IlvZoomableLabel)label).setLabel(labelTxt);
				}		
			}
		}		
	}
	
	/**
	 * Reads pins from the target node rather than from captured state; an unknown name is ignored.
	 */
	static class SetPinPosition implements IlvApplyObject{		
		String pinName;
		IlvPoint pinPos;
		SetPinPosition(String pinName, IlvPoint p){
			this.pinName = pinName;
			pinPos = p;
		}
		
		@Override
		public void apply(IlvGraphic g, Object source) {
			if(g instanceof ViewCompositeGraphic){
				IlvGrapherPin p = ((ViewCompositeGraphic) g).pins.get(pinName);
				if(p != null){
					p.setPosition(pinPos, null);
				}		
			}
		}
		
	}
	
	public abstract void paintParent(Color alarmColor);

	/**
	 * The background graphic is found by the child name "CARD_BCKG"; if it is missing the call
	 * does nothing. SetBkgColor captures that object and only checks the type of the target it is
	 * applied to.
	 */
	public void setAlarmColor(Color color) {
		final IlvGraphic object = getObject("CARD_BCKG");
		
		if(object == null) return;
		
		IlvGraphicBag b = getGraphicBag();		
		IlvManager m = b instanceof IlvManager ? (IlvManager)b : null;
		if(b == null){
			object.setBackground(color);
		}
		else{
			if(m != null) m.setContentsAdjusting(true, true);
			try{			
				b.applyToObject(this, new SetBkgColor(object, color), null, true);
			}
			finally{
				if(m != null) m.setContentsAdjusting(false, true);
			}	
		}			
	}
	
	static class SetBkgColor implements IlvApplyObject{
		Color bckg;
		IlvGraphic bg;
		
		SetBkgColor(IlvGraphic bg, Color bckg){
			this.bckg = bckg;
			this.bg = bg;				
		}

		@Override
		public void apply(IlvGraphic arg0, Object arg1) {
			if(arg0 instanceof ViewCompositeGraphic){					
				bg.setBackground(this.bckg);
			}
			
		}		
	}

	/**
	 * An existing link at the same index is replaced.
	 */
	public void addLink(int index, IViewLink iViewLink) {
		this.graphLinks.put(index, iViewLink);
	}

	/**
	 * Clears child slot 5 of the pin's composite, through its bag when it has one.
	 */
	public void removeSourceOrDestination(ViewPin pin) {
		IlvGraphicBag b = pin.pinCompo.getGraphicBag();
		if(b == null){			
			pin.pinCompo.setChildren(5, null);;
		}
		else{
			b.applyToObject(pin.pinCompo, new IlvApplyObject() {				
				@Override
				public void apply(IlvGraphic arg0, Object arg1) {
					((IlvCompositeGraphic)arg0).setChildren(5, null);
				}
			}, pin.pinCompo, false);
		}		
	}

	/**
	 * Moves by a delta directly when there is no bag, otherwise through ViewGrapher.MoveGrapher
	 * inside the bag.
	 */
	public void safeMove(float dx, float dy){
		IlvGraphicBag b = getGraphicBag();
		if(b == null){
			this.move(dx, dy);
		}
		else{
			b.applyToObject(this, new ViewGrapher.MoveGrapher(dx, dy), this, true);
		}
	}
	
	@Override
	public void safeRotate(IlvPoint center, double angle) {
		this.graphicRotate(center, angle);		
	}
	
	/**
	 * Apply object that replaces the child at index with childs; a null childs is passed straight
	 * to setChildren.
	 */
	static class SetChildren implements IlvApplyObject{		
		IlvGraphic childs;
		int index;
				
		
		SetChildren(int i, IlvGraphic gchild){
			this.childs = gchild;
			this.index = i;									
		}

		@Override
		public void apply(IlvGraphic arg0, Object arg1) {
			((IlvCompositeGraphic)arg0).setChildren(index, childs); 
		}
		
	}
	
	/**
	 * Replaces the child at index i, inside the manager's adjusting bracket when the bag is a
	 * manager.
	 */
	public void safeSetChildren(int i, IlvGraphic gchild){		
		IlvGraphicBag b = getGraphicBag();
		if(b == null){
			setChildren(i, gchild);
		}
		else{
			IlvManager m = b instanceof IlvManager ? (IlvManager)b : null;
			if(m != null) m.setContentsAdjusting(true, true);;
			b.applyToObject(this, new SetChildren(i,gchild), this, true);
			if(m != null) m.setContentsAdjusting(false, true);;
		}
		
	}
	
	/**
	 * Integer scale factors, applied directly with no bag or through ViewGrapher.ScaleGrapher in
	 * the bag.
	 */
	public void safeScale(int i, int j){
		IlvGraphicBag b = getGraphicBag();
		if(b == null){
			this.scale(i, j);
		}
		else{
			b.applyToObject(this, new ViewGrapher.ScaleGrapher(i, j), this, true);
		}
	}
}
