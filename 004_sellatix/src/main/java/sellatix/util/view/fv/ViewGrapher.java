/*
 * Base grapher that builds a network-element view from a decoded SVG graphic set and keeps track
 * of the child graphs and links placed inside it. initViewGraph reads each named graphic,
 * classifies it with ViewSvgDecoderHelper, and hands it to overridable hooks that create ports,
 * labels and icons; most hooks do nothing here. Child graphs are kept in children, and links are
 * kept in three integer-indexed maps; dispose empties and nulls all of them. Most changes to
 * geometry or structure check getGraphicBag first: with no bag they act directly, otherwise they
 * go through the bag's applyToObject so the containing bag can account for the change. The Scale,
 * Move and Rotate apply objects do the same for transforms.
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
import ilog.views.IlvLinkImage;
import ilog.views.IlvPoint;
import ilog.views.graphic.IlvDefaultCollapsedGraphic;
import ilog.views.graphic.IlvGraphicSet;
import ilog.views.graphic.composite.IlvCompositeGraphic;
import ilog.views.prototypes.IlvGraphicElement;
import ilog.views.prototypes.IlvGroup;
import ilog.views.prototypes.IlvGroupBag;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.SwingUtilities;

public abstract class ViewGrapher extends IlvGrapher implements IViewGraph, IViewGrapherCmd {
	/**
	 * Gives access to the owner, the view manager and the layer. The constructor sets it and
	 * dispose clears it; after dispose getViewManager returns null.
	 */
	protected ISvgParams											params			= null;
	/**
	 * Child graphs keyed by graph key, or by the internal name passed to addGraphNode. The add
	 * methods ignore a key that is already present.
	 */
	protected HashMap<String, IViewGraph>							children		= new HashMap<String, IViewGraph>();
	/**
	 * Links keyed by link index. delGraphLink removes the same index from this map, mpoLinks and
	 * sideGraphLinks.
	 */
	protected HashMap<Integer, IViewLink>							graphLinks		= new HashMap<Integer, IViewLink>();
	protected HashMap<Integer, ViewPureGraphicalLink>				mpoLinks		= new HashMap<Integer, ViewPureGraphicalLink>();
	protected HashMap<Integer, IViewLink>							sideGraphLinks	= new HashMap<Integer, IViewLink>();
	protected ViewLabel												graphlabel_hf	= null;
	protected ViewLabel												graphlabel_vf	= null;
	protected IlvGraphic											background		= null;
	protected ViewGraphic											extraIcon		= null;
	/**
	 * Labels that flipPortsLabel rescales and then puts back at their original corner.
	 */
	protected HashMap<String, ViewZoomLabel>						cardlabels		= new HashMap<String, ViewZoomLabel>();

	@Override
	public void dispose() {

		params = null;

		if (children != null) {
			for (IViewGraph child : children.values())
				child.dispose();
			children.clear();
			children = null;
		}

		getObjects();

		if (graphLinks != null) {
			for (IViewLink link : graphLinks.values()) {
				// A link that is still managed by this grapher causes a redraw before it is
				// disposed.
				if (isManaged((AbstractViewLink) link))
					reDraw();
				link.dispose();
			}
			graphLinks.clear();
			graphLinks = null;
		}

		if (cardlabels != null) {
			for (ViewZoomLabel label : cardlabels.values())
				label.dispose();
			cardlabels.clear();
			cardlabels = null;
		}

		if (mpoLinks != null) {
			for (IViewLink link : mpoLinks.values()) {
				if (isManaged((AbstractViewLink) link))
					;
				link.dispose();
			}
			mpoLinks.clear();
			mpoLinks = null;
		}

		if (sideGraphLinks != null) {
			for (IViewLink link : sideGraphLinks.values()) {
				if (isManaged((AbstractViewLink) link))
					;
				link.dispose();
			}
			sideGraphLinks.clear();
			sideGraphLinks = null;
		}

		final IlvGraphicBag gb = getGraphicBag();

		// With no bag the collapsed graphic is swapped directly; otherwise the swap runs inside
		// the bag's applyToObject with no redraw.
		if (gb == null)
			setCollapsedGraphic(new IlvDefaultCollapsedGraphic());
		else {
			gb.applyToObject(this, new IlvApplyObject() {
				@Override
				public void apply(final IlvGraphic obj, final Object arg) {
					setCollapsedGraphic(new IlvDefaultCollapsedGraphic());
				}
			}, null, false);
		}

		graphlabel_hf = null;
		graphlabel_vf = null;
		background = null;
		extraIcon = null;
	}

	public ISvgParams getParams() { return params; }

	public void grapherRotate(final Point point, final double angle) {
		safeRotate(new IlvPoint(point.x, point.y), angle);
	}

	private IlvGroupBag getgBag() {
		return IlvGroupBag.getGroupBag(this);
	}

	@Override
	public HashMap<String, IViewGraph> getGraphChildren() {
		if (children != null)
			return (HashMap<String, IViewGraph>) children.clone();
		return null;
	}

	/**
	 * Keeps the children whose key contains str, keyed by that key; for example, "3-" matches both
	 * "1-3-2" and "3-4". Must be called before dispose, because it iterates getGraphChildren
	 * directly.
	 */
	public HashMap<String, IViewGraph> getGraphChildren(final String str) {
		final HashMap<String, IViewGraph> graphChildren = new HashMap<String, IViewGraph>();
		for (final IViewGraph graphChild : getGraphChildren().values()) {
			final String key = graphChild.getGraphKey();
			if (key.contains(str))
				graphChildren.put(key, graphChild);
		}
		return graphChildren;
	}

	public HashMap<Integer, IViewLink> getGraphLinks() {
		// After dispose an empty map is returned instead of null.
		if (graphLinks == null)
			return new HashMap<Integer, IViewLink>();
		return (HashMap<Integer, IViewLink>) graphLinks.clone();
	}

	public void addGraphLinks(final Integer index, final IViewLink link) {
		// Locks on the map itself, so it must not be called after dispose has set the map to null.
		synchronized (graphLinks) {
			graphLinks.put(index, link);
		}
	}

	public HashMap<Integer, IViewLink> getMpoLinks() {
		if (mpoLinks == null)
			return new HashMap<Integer, IViewLink>();
		return (HashMap<Integer, IViewLink>) mpoLinks.clone();
	}

	public void insertMpoLinks(final Integer index, final ViewPureGraphicalLink link) {
		// Unlike addGraphLinks, this insert is not synchronized.
		mpoLinks.put(index, link);
	}

	public HashMap<Integer, IViewLink> getSideGraphLinks() {
		return (HashMap<Integer, IViewLink>) sideGraphLinks.clone();
	}

	public ViewGrapher(final ISvgParams params) {
		this.params = params;
	}

	public IViewGraph getOwner() {
		return params.getOwner();
	}

	public ViewManager getViewManager() {
		if (params == null)
			return null;
		return params.getViewManager();
	}

	/**
	 * Goes through getViewManager, so params must still be set.
	 */
	public IFvNodeModel getNode() {
		return getViewManager().getNode();
	}

	public ViewManagerToolKit getTk() {
		return getViewManager().getViewTk();
	}

	public boolean isTheActiveGraph() {
		// Compares by reference against the graph that the toolkit holds.
		return getTk().getGraph() == this;
	}

	public int compareTo(final IViewGraph o) {
		// Compares the argument's key against this key, which reverses the natural order. For this
		// "A" and o "B", "B".compareTo("A") is positive, so "A" sorts after "B" and keys come out
		// in descending order.
		return o.getGraphKey().compareTo(getGraphKey());
	}

	/**
	 * Decodes the parameter info from the graphic's name and pairs it with the graphic. On a
	 * FunctException it prints the trace and returns null, and initViewGraph then skips that
	 * graphic.
	 */
	private ViewAttribute<IViewSvgParamInfo, Object, Object> getViewAttr(final IlvGraphic graphicAtGoodLayer) {
		try {
			final ViewSvgParamInfo key = ViewSvgDecoderHelper.getSvgParamInfo(graphicAtGoodLayer.getName());

			return new ViewAttribute<IViewSvgParamInfo, Object, Object>(key, graphicAtGoodLayer);
		} catch (final FunctException e) {
			FunctDebug.printStackTrace(e);
		}
		return null;
	}

	/**
	 * Does nothing unless obj is a ViewGraphicSet. The first pass only collects candidate
	 * graphics, and all later changes to the set happen after the enumeration ends. The second
	 * pass dispatches each candidate by SVG type. Port source graphics are queued and removed at
	 * the end. Finally the set is either installed as the collapsed graphic (domain) or wrapped in
	 * a group together with the port children.
	 */
	protected void initViewGraphic(final Object obj) {
		if (!(obj instanceof ViewGraphicSet))
			return;
		final ViewGraphicSet graphicAtGoodLayer = (ViewGraphicSet) obj;
		final HashMap<Integer, IFvPortModel> models = getModels();
		final IlvGraphicEnumeration graphicsEnum = graphicAtGoodLayer.getObjects();
		final LinkedList<IlvGraphic> removeGraphic = new LinkedList<IlvGraphic>();
		final ArrayList<IlvGraphic> selectedGraphics = new ArrayList<IlvGraphic>();
		// only graphics whose name starts upper-case and has at least 9 chars carry SVG parameter info
		while (graphicsEnum.hasMoreElements()) {
			final IlvGraphic graphic = graphicsEnum.nextElement();
			if (graphic.getName() == null || graphic.getName().length() < 9 || !Character.isUpperCase(graphic.getName().charAt(0)))
				continue;
			selectedGraphics.add(graphic);
		}
		// A fixed snapshot, so the handlers can add objects without disturbing the loop.
		final IlvGraphic[] graphics = selectedGraphics.toArray(new IlvGraphic[0]);
		for (int i = 0; i < graphics.length; i++) {
			final IlvGraphic g = graphics[i];
			ViewAttribute<IViewSvgParamInfo, Object, Object> attr = null;
			boolean removeLater = false;
			attr = getViewAttr(g);
			if (attr == null)
				continue;
			// Graphics whose key is missing or of type UNK are left in the set untouched.
			if (attr.getKey() == null || attr.getKey().getSvgTyp() == ViewSvgDecoderHelper.SvgTypeEnum.UNK)
				continue;
			try {
				switch (attr.getKey().getSvgTyp()) {
				case CARD_BCKG:
					updateCardBckgInfo(attr);
					// Keeps the raw background graphic; setAlarmColor later looks it up again by
					// name.
					background = g;
					break;
				case CARD_PORT:
					// The bounding box is recorded before the source graphic is queued for
					// removal, so the port keeps its position. The port models are then attached
					// as the attribute's bag.
					setInfoPos(attr);
					attr.setBag(models);
					final IViewGraph cardPort = createCardPort(attr);
					// Only the card port case checks for null before calling addPort; the MPO and
					// side port cases pass their result as it is.
					if (cardPort != null)
						addPort(cardPort, attr.getKey());
					// Each port replaces its SVG source graphic, so that graphic is taken out of
					// the set after the loop.
					removeLater = true;
					break;
				case MPO_PORT:
					setInfoPos(attr);
					attr.setBag(models);
					addPort(createMpoPort(attr), attr.getKey());
					removeLater = true;
					break;
				case SIDE_PORT:
					setInfoPos(attr);
					attr.setBag(models);
					addPort(createSidePort(attr), attr.getKey());
					removeLater = true;
					break;
				case SIDE_LABEL:
					createSideLabel(attr);
					break;
				case WORK_SELECT_LINE:
				case PROT_SELECT_LINE:
					createSelectorLine(attr);
					break;
				case ICON_LABEL:
					createIconLabel(attr);
					break;
				case PORT_LABEL:
					createPortLabel(attr);
					break;
				case ALARM_LABEL:
					createAlarmLabel(attr);
					break;
				case CARD_NAME_LABEL:
					createCardNameLabel(attr);
					break;
				case CARD_EXTRA_LABEL:
					createCardExtraLabel(attr);
					break;
				case EXTRA_ICON:
					createExtraIcon(attr);
					break;
				case ALARM_BALLOON:
					// Alarm balloons start hidden; the default hook does nothing.
					makeBalloonVisible(g, false);
					break;
				default:
					break;
				}
				if (removeLater)
					removeGraphic.add((IlvGraphic) attr.getValue());
			} catch (final FunctException e) {
				FunctDebug.printStackTrace(e);
			} catch (final Exception ex) {
				FunctDebug.printStackTrace(ex);
			}
		}
		final Iterator<IlvGraphic> iterator = removeGraphic.iterator();
		while (iterator.hasNext()) {
			final IlvGraphic g2 = iterator.next();
			// Queued graphics are removed without redraw, and only while this grapher belongs to a
			// bag.
			if (getGraphicBag() != null)
				graphicAtGoodLayer.removeObject(g2, false);
		}
		graphicAtGoodLayer.setName(getGraphName());
		// A domain view shows the set as its collapsed graphic and is then expanded. Any other
		// view groups the set with its port children, uses the graph name as tooltip, and locks
		// its objects in place.
		if (isDomain()) {
			getCollapsedGraphic();
			final IlvGraphicBag gb = getGraphicBag();
			if (gb == null) {
				setCollapsedGraphic(graphicAtGoodLayer);
				setCollapsed(false);
			} else {
				gb.applyToObject(this, new IlvApplyObject() {
					@Override
					public void apply(final IlvGraphic obj, final Object arg) {
						setCollapsedGraphic((IlvGraphic) arg);
						setCollapsed(false);

					}
				}, graphicAtGoodLayer, false);
			}
		} else {
			createGroup(graphicAtGoodLayer);
			graphicAtGoodLayer.setToolTipText(getGraphName());
			disableAll();
		}
	}

	/**
	 * Hook: subclasses decide how to show or hide the balloon graphic.
	 */
	protected void makeBalloonVisible(final IlvGraphic g, final boolean visible) {
	}

	public void setLabelVisible(final ViewSvgDecoderHelper.SvgTypeEnum typ) {
		// Both labels must exist. HF shows only graphlabel_hf, VF shows only graphlabel_vf, and
		// CARD_NAME_LABEL hides both; any other type changes nothing.
		if (graphlabel_hf == null || graphlabel_vf == null)
			return;
		switch (typ) {
		case CARD_LABEL_HF:
			graphlabel_hf.setVisible(true);
			graphlabel_vf.setVisible(false);
			break;
		case CARD_LABEL_VF:
			graphlabel_hf.setVisible(false);
			graphlabel_vf.setVisible(true);
			break;
		case CARD_NAME_LABEL:
			graphlabel_hf.setVisible(false);
			graphlabel_vf.setVisible(false);
			break;
		}
	}

	public abstract String getShortName();

	public void setAlarmColor(final Color alarmColor) {
		// Overwrites background with the child named "CARD_BCKG" of the collapsed graphic, which
		// must be an IlvGraphicSet. A missing child or a null colour leaves the view unchanged.
		background = ((IlvGraphicSet) getCollapsedGraphic()).getObject("CARD_BCKG");
		if (background == null)
			return;
		if (alarmColor == null)
			return;
		// The colour change, the redraw and paintParent all run later on the Swing event thread,
		// in that order.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				background.setBackground(alarmColor);
				reDraw();
				paintParent(alarmColor);
			}
		});
	}

	public abstract void paintParent(final Color c);

	/**
	 * Creates a new group bag on this grapher and a group named by the graph key. The group holds
	 * the collapsed set plus every ViewPortGraphic that is in children at call time.
	 */
	private IlvGroup createGroup(final ViewGraphicSet collapsedGraphic) {
		final IlvGroupBag gBag = new IlvGroupBag(this);
		final IlvGroup group = new IlvGroup(getGraphKey());
		group.addElement(new IlvGraphicElement(collapsedGraphic));
		for (final IViewGraph child : getGraphChildren().values()) {
			if (child instanceof ViewPortGraphic)
				group.addElement(new IlvGraphicElement((ViewPortGraphic) child));
		}
		gBag.addGroup(group);
		return group;
	}

	protected boolean isDomain() {
		return false;
	}

	protected HashMap<Integer, IFvPortModel> getModels() {
		return null;
	}

	/**
	 * Every object stays selectable but can no longer be moved or edited.
	 */
	protected void disableAll() {
		final IlvGraphicEnumeration e = getObjects();
		while (e.hasMoreElements()) {
			final IlvGraphic handle = e.nextElement();
			setSelectable(handle, true);
			setMovable(handle, false);
			setEditable(handle, false);
		}
	}

	protected String getGrapherName() {
		return getGraphKey();
	}

	/**
	 * Writes the graphic's bounding box into the attribute's parameter info.
	 */
	private void setInfoPos(final ViewAttribute<IViewSvgParamInfo, Object, Object> attr) {
		final IlvGraphic g = (IlvGraphic) attr.getValue();
		IViewSvgParamInfo infos = attr.getKey();
		infos.setPos(g.boundingBox());
	}

	protected void createPortLabel(final ViewAttribute<IViewSvgParamInfo, Object, Object> attr) throws Exception {
	}

	protected void createCardNameLabel(final ViewAttribute<IViewSvgParamInfo, Object, Object> attr) throws Exception {
	}

	protected void createCardExtraLabel(final ViewAttribute<IViewSvgParamInfo, Object, Object> attr) throws Exception {
	}

	protected void createExtraIcon(final ViewAttribute<IViewSvgParamInfo, Object, Object> attr) throws Exception {
	}

	protected void createAlarmLabel(final ViewAttribute<IViewSvgParamInfo, Object, Object> attr) throws Exception {
	}

	protected void createSideLabel(final ViewAttribute<IViewSvgParamInfo, Object, Object> attr) throws Exception {
	}

	protected void createSelectorLine(final ViewAttribute<IViewSvgParamInfo, Object, Object> attr) throws Exception {
	}

	protected void createIconLabel(final ViewAttribute<IViewSvgParamInfo, Object, Object> attr) throws Exception {
	}

	protected IViewGraph createSidePort(final ViewAttribute<IViewSvgParamInfo, Object, Object> attr) throws Exception {
		return null;
	}

	protected IViewGraph createMpoPort(final ViewAttribute<IViewSvgParamInfo, Object, Object> attr) throws Exception {
		return null;
	}

	/**
	 * A missing port type throws a FunctException, which initViewGraph catches and prints.
	 * BAND_PORT goes to createBandPort; every other type goes to createGenericPort.
	 */
	protected IViewGraph createCardPort(final ViewAttribute<IViewSvgParamInfo, Object, Object> attr) throws Exception, FunctException {
		final ViewSvgDecoderHelper.SvgTypePortEnum typePort = attr.getKey().getSvgPortTyp();
		if (typePort == null)
			throw new FunctException("Error in port Creation");
		if (typePort == ViewSvgDecoderHelper.SvgTypePortEnum.BAND_PORT)
			return createBandPort(attr);
		return createGenericPort(attr);
	}

	protected IViewGraph createBandPort(final ViewAttribute<IViewSvgParamInfo, Object, Object> attr) throws Exception {
		return null;
	}

	protected IViewGraph createGenericPort(final ViewAttribute<IViewSvgParamInfo, Object, Object> attr) throws Exception {
		return null;
	}

	protected ViewLabel createCardLabel(final ViewAttribute<IViewSvgParamInfo, Object, Object> attr) throws Exception {
		return null;
	}

	protected void addPort(final IViewGraph viewportgraph, final IViewSvgParamInfo infos) {
	}

	/**
	 * Wraps the graphic in a Background composite and adds it as a node on the Port layer. The
	 * node is selectable and movable but not editable.
	 */
	protected void addCardBackground(final IlvGraphic background) {
		final Background viewbackground = new Background(background);
		addNode(viewbackground, IViewGraph.Layers.Port.ordinal(), true);
		setSelectable(viewbackground, true);
		setMovable(viewbackground, true);
		setEditable(viewbackground, false);
		viewbackground.setVisible(true);
	}

	/**
	 * Composite whose only child, at index 0, is the given background graphic. It uses the bag
	 * route when the composite already belongs to a bag.
	 */
	class Background extends IlvCompositeGraphic {
		public Background(final IlvGraphic background) {
			final IlvGraphicBag gb = getGraphicBag();
			if (gb == null)
				setChildren(0, background);
			else {
				gb.applyToObject(this, new IlvApplyObject() {
					@Override
					public void apply(final IlvGraphic obj, final Object arg) {
						((IlvCompositeGraphic) obj).setChildren(0, (IlvGraphic) arg);
					}
				}, background, false);
			}
		}
	}

	protected void addLabel(final ViewLabel lab) {
		addObject(lab, false);
	}

	protected void updateCardBckgInfo(final ViewAttribute<IViewSvgParamInfo, Object, Object> attr) throws Exception {
	}

	public abstract IViewShapeInfo getInfo();

	protected abstract void onInitPopupMenu(final UPopupMenu pop);

	protected void addViewGraph(final Object obj, final int layer, final boolean postEvent) {
		// Objects that are not IlvGraphic are ignored.
		if (!(obj instanceof IlvGraphic))
			return;
		addObject((IlvGraphic) obj, layer, postEvent);
	}

	public boolean isObjectsIntersected(final Object object1, final Object object2) {
		// Only two graphers can intersect; any other pair returns false. The cast works because
		// JViews bounding boxes are IlvRect, a Rectangle2D.Float.
		if (object1 instanceof IlvGrapher && object2 instanceof IlvGrapher) {
			final IlvGrapher grapher1 = (IlvGrapher) object1;
			final IlvGrapher grapher2 = (IlvGrapher) object2;
			final Rectangle2D.Float bounds = (Rectangle2D.Float) grapher1.boundingBox();
			return bounds.intersects(grapher2.boundingBox());
		}
		return false;
	}

	@Override
	public void addGraph(final IViewGraph go, final boolean postEvent, final IViewGraph.Layers layer) {
		// Objects that are not graphics, and keys already in children, are ignored. The child is
		// registered before it is added, using the layer's ordinal as the manager layer.
		if (!(go instanceof IlvGraphic))
			return;
		if (children.containsKey(go.getGraphKey()))
			return;
		children.put(go.getGraphKey(), go);
		final IlvGraphic object = (IlvGraphic) go;
		ViewManager.addToLog(this, "ViewGrapher> addGraph name:" + go.getGraphKey() + " layer:" + layer);
		addObject(object, layer.ordinal(), postEvent);
	}

	@Override
	public void addGraphNode(final IViewGraph go, final boolean postEvent, final IViewGraph.Layers layer) {
		// Registers the node under its own graph key.
		addGraphNode(go, postEvent, layer, go.getGraphKey());
	}

	/**
	 * Needs a frame of type IlvDefaultManagerFrame, such as the one that setManagerFrame installs.
	 */
	public void setFrameName(final String nName) {
		((IlvDefaultManagerFrame) getFrame()).setTitle(nName);
	}

	public String getFrameName() {
		return ((IlvDefaultManagerFrame) getFrame()).getTitle();
	}

	/**
	 * Builds a titled, opaque frame with 28-point Verdana black text and a title zoom cap of 2.0.
	 * It installs the frame directly, or through the bag when this grapher has one.
	 */
	public void setManagerFrame(final String nName) {
		final IlvDefaultManagerFrame defaultFrame = new IlvDefaultManagerFrame();
		defaultFrame.setTitle(nName);
		defaultFrame.setShowingTitle(true);
		defaultFrame.setOpaque(true);
		defaultFrame.setMaxTitleZoomFactor(2.0);
		defaultFrame.setFont(new Font("Verdana", Font.PLAIN, 28));
		defaultFrame.setTitleColor(Color.BLACK);
		final IlvGraphicBag gb = getGraphicBag();
		if (gb == null)
			setFrame(defaultFrame);
		else {
			gb.applyToObject(this, new IlvApplyObject() {
				@Override
				public void apply(final IlvGraphic obj, final Object arg) {
					((IlvGrapher) obj).setFrame((IlvDefaultManagerFrame) arg);
				}
			}, defaultFrame, false);
		}
	}

	/**
	 * Lets a node be registered under a name other than its graph key. Both delGraphNode overloads
	 * look children up by graph key, so they cannot find a node registered under another name.
	 */
	protected void addGraphNode(final IViewGraph go, final boolean postEvent, final IViewGraph.Layers layer, final String nomInterne) {
		if (go == null)
			return;
		if (children.containsKey(nomInterne))
			return;
		children.put(nomInterne, go);
		ViewManager.addToLog(this, "ViewGrapher> addGraphNode name:" + nomInterne + " layer:" + layer);
		try {
			addNode((IlvGraphic) go, layer.ordinal(), postEvent);
		} catch (final Exception e) {
		}
	}

	@Override
	public void delGraphNode(final IViewGraph go) {
		if (go == null)
			return;
		if (!children.containsKey(go.getGraphKey()))
			return;
		final IlvGraphicBag gb = getGraphicBag();
		if (gb == null)
			removeObject((IlvGraphic) go, false);
		else
			gb.applyToObject(this, new IlvApplyObject() {
				@Override
				public void apply(final IlvGraphic obj, final Object arg) {
					((ViewGrapher) obj).removeObject((IlvGraphic) arg, false);
				}
			}, go, false);
		children.remove(go.getGraphKey());
	}

	/**
	 * postEvent is only honoured when there is no bag; the bag route always posts the event.
	 */
	public void delGraphNode(final IViewGraph go, final boolean postEvent) {
		if (go == null)
			return;
		if (!children.containsKey(go.getGraphKey()))
			return;
		final IlvGraphicBag gb = getGraphicBag();
		if (gb == null)
			removeObject((IlvGraphic) go, postEvent);
		else
			gb.applyToObject(this, new IlvApplyObject() {
				@Override
				public void apply(final IlvGraphic obj, final Object arg) {
					((ViewGrapher) obj).removeObject((IlvGraphic) arg, true);
				}
			}, go, false);
		children.remove(go.getGraphKey());
	}

	/**
	 * Removes the link's index from all three link maps, whichever map actually held it. As with
	 * delGraphNode, the bag route always posts the event.
	 */
	public void delGraphLink(final IViewLink link, final boolean postEvent) {
		if (link == null)
			return;
		final IlvGraphicBag gb = getGraphicBag();
		if (gb == null)
			removeObject((IlvGraphic) link, postEvent);
		else
			gb.applyToObject(this, new IlvApplyObject() {
				@Override
				public void apply(final IlvGraphic obj, final Object arg) {
					((ViewGrapher) obj).removeObject((IlvGraphic) arg, true);
				}
			}, link, false);
		graphLinks.remove(link.getIndex());
		mpoLinks.remove(link.getIndex());
		sideGraphLinks.remove(link.getIndex());
	}

	@Override
	public int compareTo(final Object o) {
		return 0;
	}

	@Override
	public IViewGraph getGraphParent() {
		return null;
	}

	@Override
	public void doMouseClick(final MouseViewCommand command) {
	}

	@Override
	public void doMouseDoubleClick(final MouseViewCommand command) {
	}

	@Override
	public void doMouseDrag(final MouseViewCommand command) {
	}

	@Override
	public void doMousePopup(final MouseViewCommand command) {
	}

	@Override
	public void doMouseUpdate(final MouseViewCommand command) {
	}

	public Rectangle2D getGraphBound() {
		return boundingBox().getBounds2D();
	}

	@Override
	public IViewGraph.Layers getLayer() {
		return params.getLayer();
	}

	public void doFlipV() {
	}

	public void flipPortsLabel(final int direction, final int offset) {
		// Each label's top-left corner is read before scaling and then passed to safeMove. This
		// anchors each label where it started while its scale changes.
		for (final ViewZoomLabel portLabel : cardlabels.values()) {
			final float x = (float) portLabel.boundingBox().getMinX();
			final float y = (float) portLabel.boundingBox().getMinY();
			portLabel.safeScale(direction, offset);
			portLabel.safeMove(new ViewPoint(x, y));
		}
	}

	@Override
	public String toString() {
		return "ViewGrapher";
	}

	public void doFlipH() {
	}

	public ViewPortGraphic getPortGraph(final int id) {
		// The id is turned into a child key with ViewManager.idToString. Returns null if there is
		// no such child, and fails the cast if the child is not a ViewPortGraphic.
		return (ViewPortGraphic) getGraphChildren().get(ViewManager.idToString(id));
	}

	/**
	 * The bag route redraws nothing; it only flips the collapsed state.
	 */
	public void setViewCollapsed(final boolean collapse) {
		final IlvGraphicBag gb = getGraphicBag();
		if (gb == null)
			setCollapsed(collapse);
		else
			gb.applyToObject(this, new IlvApplyObject() {
				@Override
				public void apply(final IlvGraphic graph, final Object arg) {
					setCollapsed(collapse);
				}
			}, this, false);
	}

	public void setViewCollapsedGraphic(final IlvGraphic graph) {
		final IlvGraphicBag gb = getGraphicBag();
		if (gb == null)
			setCollapsedGraphic(graph);
		else
			gb.applyToObject(this, new IlvApplyObject() {
				@Override
				public void apply(final IlvGraphic obj, final Object arg) {
					setCollapsedGraphic(graph);
				}
			}, null, false);
	}

	/**
	 * A null port is named "Omnidirectional" and gets no pin connection. The link is added on
	 * layer 1 before any pin lookup, so a failed lookup throws after the link is already in the
	 * grapher.
	 */
	public void connectPorts(final ViewCompositeGraphic View1, final ViewPortGraphic Port1, final ViewCompositeGraphic View2, final ViewPortGraphic Port2, final IViewLink link) throws FunctException {
		if (Port1 != null)
			link.setFromName(Port1.getPortName());
		else
			link.setFromName("Omnidirectional");
		if (Port2 != null)
			link.setToName(Port2.getPortName());
		else
			link.setToName("Omnidirectional");
		addLink((IlvLinkImage) link, 1, false);
		final HashMap<String, ViewPin> pins1 = View1.getGraphPins();
		final HashMap<String, ViewPin> pins2 = View2.getGraphPins();
		// card pins are keyed "shelf-slot-portName"
		String from = "";
		if (View1 instanceof ViewCardGrapher)
			from = String.valueOf(((ViewCardGrapher) View1).getShelfId()) + "-" + ((ViewCardGrapher) View1).getSlotId() + "-";
		final ViewPin pinFrom = Port1 == null ? null : pins1.get(from + Port1.getPortName());
		String to = "";
		if (View2 instanceof ViewCardGrapher)
			to = String.valueOf(((ViewCardGrapher) View2).getShelfId()) + "-" + ((ViewCardGrapher) View2).getSlotId() + "-";
		final ViewPin pinTo = Port2 == null ? null : pins2.get(to + Port2.getPortName());
		// A missing pin for a port that was given throws a FunctException.
		if ((Port1 != null && pinFrom == null) || (Port2 != null && pinTo == null))
			throw new FunctException("Error in link Creation");
		if (pinFrom != null)
			View1.getConnector().connectLink((IlvLinkImage) link, pinFrom, true);
		if (pinTo != null)
			View2.getConnector().connectLink((IlvLinkImage) link, pinTo, false);
	}

	public void addPureGraphicLink(final ViewPureGraphicalLink link, final IViewGraph from, final IViewGraph to) {
		if (!(from instanceof IlvGraphic) || !(to instanceof IlvGraphic))
			return;
		// The link goes on layer 1 of the lowest grapher that contains both ends, which need not
		// be this one. It is not recorded in mpoLinks.
		final IlvGrapher grapher = IlvGrapher.getLowestCommonGrapher((IlvGraphic) from, (IlvGraphic) to);
		grapher.addLink(link, 1, false);
	}

	public void safeScale(final int sx, final int sy) {
		final IlvGraphicBag gb = getGraphicBag();
		if (gb == null)
			scale(sx, sy);
		else
			gb.applyToObject(this, new ScaleGrapher(sx, sy), this, true);
	}

	public void safeMove(final float dx, final float dy) {
		final IlvGraphicBag gb = getGraphicBag();
		if (gb == null)
			move(dx, dy);
		else
			gb.applyToObject(this, new MoveGrapher(dx, dy), this, true);
	}

	@Override
	public void safeRotate(final IlvPoint center, final double angle) {
		final IlvGraphicBag gb = getGraphicBag();
		if (gb == null)
			rotate(center, angle);
		else
			gb.applyToObject(this, new RotateGrapher(center, angle), this, true);
	}

	/**
	 * Scale factors fixed at construction; apply ignores its second argument, which is true of all
	 * three transform classes.
	 */
	static class ScaleGrapher implements IlvApplyObject {
		double scalex;
		double scaley;

		ScaleGrapher(final double sx, final double sy) {
			scalex = sx;
			scaley = sy;
		}

		@Override
		public void apply(final IlvGraphic obj, final Object arg) {
			obj.scale(scalex, scaley);
		}
	}

	/**
	 * Translation deltas passed to move on the target graphic.
	 */
	static class MoveGrapher implements IlvApplyObject {
		float x;
		float y;

		MoveGrapher(final float dx, final float dy) {
			x = dx;
			y = dy;
		}

		@Override
		public void apply(final IlvGraphic obj, final Object arg) {
			obj.move(x, y);
		}
	}

	/**
	 * Rotation center and angle passed to rotate on the target graphic.
	 */
	static class RotateGrapher implements IlvApplyObject {
		IlvPoint center;
		double angle;

		RotateGrapher(final IlvPoint center, final double angle) {
			this.center = center;
			this.angle = angle;
		}

		@Override
		public void apply(final IlvGraphic obj, final Object arg) {
			obj.rotate(center, angle);
		}
	}
}
