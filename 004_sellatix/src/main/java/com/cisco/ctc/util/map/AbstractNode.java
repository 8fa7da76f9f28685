/*
 * A map node built as a composite graphic, with a shape or picture in slot 0 and an optional text
 * label attached beneath it in slot 1, placed by an attachment layout. Name, description and font
 * changes rebuild the label through updateLabel, which keeps the node's centre fixed and asks the
 * toolkit to repaint the union of the old and new bounds. The first boundingBox call made once the
 * node sits in a graph registers it as that graph's content listener. After that, bounding-box
 * events move the extra graphics added by addComponent, and a removal event unregisters it. Links
 * are read back from the graph, and registered oriented-icon links are re-placed by otsLinkAdjust.
 */
package com.cisco.ctc.util.map;

import sellatix.cms.ui.network.NetMapLink;

import com.cisco.fv.grapher.FunctNetMapLink;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.event.ManagerContentChangedEvent;
import ilog.views.event.ManagerContentChangedListener;
import ilog.views.event.ObjectBBoxChangedEvent;
import ilog.views.event.ObjectRemovedEvent;
import ilog.views.graphic.composite.IlvCompositeGraphic;
import ilog.views.graphic.composite.layout.IlvAttachmentConstraint;
import ilog.views.graphic.composite.layout.IlvAttachmentLayout;
import ilog.views.graphic.composite.layout.IlvAttachmentLocation;
import ilog.views.linkconnector.IlvClippingLinkConnector;
import ilog.views.linkconnector.IlvPinLinkConnector;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class AbstractNode extends IlvCompositeGraphic implements ManagerContentChangedListener {
	/**
	 * Icon and content shape both use slot 0 of the composite, so a node shows one or the other
	 * there, never both.
	 */
	private static final int CHILD_ICON = 0;
	private static final int CHILD_OBJECT = 0;
	protected static final int CHILD_LABEL = 1;

	/**
	 * Sizes of the default content shape; they are read through getDefaultWidth/getDefaultHeight,
	 * which subclasses may override.
	 */
	protected double DEFAULT_HEIGHT = 80.0D;
	protected double DEFAULT_WIDTH = 80.0D;

	protected MapToolkit mtk;
	private IlvPinLinkConnector connectorBag = null;
	private IlvGraphic contentObject = null;
	private int ID = 0;
	private String nameString = null;
	private String descString = null;
	/**
	 * Extra graphics added straight to the owning graph by addComponent; they are translated with
	 * the node in updateChildrenPosition and removed from the graph in destroy.
	 */
	private ArrayList children = new ArrayList();

	/**
	 * True while this node listens to its graph's content changes; set in addObserver and cleared
	 * when the node is removed from the graph.
	 */
	private boolean registered = false;
	private int fontStyle = Font.PLAIN;


	protected static final int RECTANGLE = 0;
	protected static final int ELLIPSE = 1;

	/**
	 * Links whose oriented icons must be re-placed by otsLinkAdjust; filled only through
	 * setOtsLink.
	 */
	private ArrayList<NetMapLink> otsLinks;
	private ArrayList<FunctNetMapLink> functOtsLinks;
	private AbstractGraph childGraph = null;

	public AbstractNode(MapToolkit mtk) {
		this.mtk = mtk;
		otsLinks = new ArrayList<NetMapLink>();
		functOtsLinks = new ArrayList<FunctNetMapLink>();
		// In non-detailed mode, links are clipped at the node outline; otherwise pin connectors
		// are made on demand by createLinkConnector.
		if (!mtk.isDetailed()) {
			// the connector attaches itself to this node
			new IlvClippingLinkConnector(this);
		}

		setLayout(new IlvAttachmentLayout());
		// getIcon runs during construction, before subclass fields are initialised, so an override
		// must not depend on its own instance fields.
		Image icon = getIcon();
		if (icon == null) {
			setContentObject();
		} else {
			setIcon(icon);
		}
	}

	MapToolkit getMTK() {
		return mtk;
	}

	protected int getContentObjectType() {
		return RECTANGLE;
	}

	private void setContentObject() {
		if (getContentObjectType() == ELLIPSE) {
			contentObject = new MapEllipse(0, 0, (getDefaultWidth()),
					(getDefaultHeight()));
		} else {
			contentObject = new MapRect(0, 0, (getDefaultWidth()),
					(getDefaultHeight()));
		}
		setChildren(CHILD_OBJECT, contentObject);
	}

	protected float getDefaultWidth() {
		return (float) DEFAULT_WIDTH;
	}

	protected float getDefaultHeight() {
		return (float) DEFAULT_HEIGHT;
	}

	protected void setColor(Color color) {
		if (contentObject != null) {
			if (contentObject instanceof MapRect) {
				((MapRect) contentObject).setColor(color);
			} else if (contentObject instanceof MapEllipse) {
				((MapEllipse) contentObject).setColor(color);
			}
		}
	}

	protected Color getColor() {
		if (contentObject != null) {
			if (contentObject instanceof MapRect) {
				return ((MapRect) contentObject).getColor();
			} else if (contentObject instanceof MapEllipse) {
				return ((MapEllipse) contentObject).getColor();
			}
		}
		return null;
	}

	protected Image getIcon() {
		return null;
	}

	/**
	 * Loads a node picture from the class path (see MapImage.createImage).
	 */
	protected static Image createImage(String path) {
		return MapImage.createImage(path);
	}

	/**
	 * A null image leaves the node unchanged; a selected node is deselected before its size
	 * changes.
	 */
	protected void setIcon(Image image) {
		if (image == null) {
			return;
		}
		if (this.isSelected()) {
			getGraph().setSelected(this, false, true);
		}
		
		// Bounds before the change; they are united with the bounds after it so the repaint covers
		// both the area the node left and the one it now takes.
		Rectangle2D rect1 = boundingBox(mtk.getTransformer());
		MapImageIcon icon = new MapImageIcon(image);
		MapImageIcon oldIcon = (getChildren(CHILD_ICON) instanceof MapImageIcon)
				? (MapImageIcon) getChildren(CHILD_ICON) : null;
		// First icon: it replaces whatever is in slot 0, and the saved centre is restored so the
		// node resizes around the same point.
		if (oldIcon == null) {
			double cx = getCenterX();
			double cy = getCenterY();			
			setChildren(CHILD_ICON, icon);
			setConstraints(CHILD_ICON, new IlvAttachmentConstraint(
					IlvAttachmentLocation.Center, IlvAttachmentLocation.Center));			
			setCenter(cx, cy);			
		} else {
			// An existing icon only swaps its image; no child or constraint is replaced.
			oldIcon.setImage(image);
		}

		IlvRect rect2 = boundingBox(mtk.getTransformer());
		mtk.reDraw(rect1.createUnion(rect2));
	}

	/**
	 * Registration is attempted lazily on every call until it succeeds, because addObserver does
	 * nothing while the node has no graphic bag.
	 */
	public IlvRect boundingBox(IlvTransformer t) {
		if (!registered) {
			addObserver();
		}
		return super.boundingBox(t);
	}

	/**
	 * Returns the content shape's bounds, without the label, when a shape exists; otherwise the
	 * whole composite's bounds.
	 */
	protected Rectangle2D getBounds(MapTransformer t) {
		if (contentObject != null) {
			return contentObject.boundingBox(t.getTransform());
		}
		return boundingBox(t.getTransform());
	}

	private void addObserver() {
		if (getGraphicBag() != null) {
			getGraph().addManagerContentChangedListener(this);
			registered = true;
		}
	}

	public void setName(String name) {
		nameString = name;
		updateLabel();
	}

	public void setDesc(String desc) {
		descString = desc;
		updateLabel();
	}

	/**
	 * Null is ignored; each call appends a new line, so "a" followed by "b" gives "a\nb".
	 */
	public void addDesc(String desc) {
		if (desc == null) {
			return;
		}
		if (descString == null) {
			descString = desc;
		} else {
			descString += "\n" + desc;
		}
		updateLabel();
	}

	public void setFontStyle(int fontStyle) {
		this.fontStyle = fontStyle;
		updateLabel();
	}

	/**
	 * Builds the label text as the name (in parentheses for a virtual node) followed by the
	 * description on a new line; for example name "R1", description "up" and virtual gives
	 * "(R1)\nup". With both null the label is removed, and a fresh MapLabel is made each time
	 * otherwise.
	 */
	private void updateLabel() {
		double cx = getCenterX();
		double cy = getCenterY();
		Rectangle2D rect1 = boundingBox(mtk.getTransformer());
		if (nameString == null && descString == null) {
			if (getChildren(CHILD_LABEL) != null) {
				setChildren(CHILD_LABEL, null);
				setCenter(cx, cy);
			}
		} else {
			String labelValue = null;
			if (nameString != null) {
				if (this.isVirtual()) {
					labelValue = "(" + nameString + ")";
				} else {
					labelValue = nameString;
				}
			}
			if (descString != null) {
				if (labelValue == null) {
					labelValue = descString;
				} else {
					labelValue += "\n" + descString;
				}
			}
			MapLabel label = new MapLabel();
			Font font = label.getFont();
			font = new Font(font.getName(), fontStyle, font.getSize());
			
			label.setText(labelValue);
			label.setFont(font);
			label.setTopMargin(3F);
			setChildren(CHILD_LABEL, label);
			// Top-centre to bottom-centre attachment puts the label under the node's main graphic;
			// restoring the centre afterwards keeps the node from drifting as the label grows.
			setConstraints(CHILD_LABEL, new IlvAttachmentConstraint(
					IlvAttachmentLocation.TopCenter,
					IlvAttachmentLocation.BottomCenter));
			setCenter(cx, cy);
		}
		IlvRect rect2 = boundingBox(mtk.getTransformer());
		mtk.reDraw(rect1.createUnion(rect2));
	}

	public String getName() {
		return nameString;
	}

	public String getDesc() {
		return descString;
	}

	/**
	 * The text the node's label shows (name and description), or null without a label.
	 */
	public String getLabel() {
		// Slot 1 is expected to hold a MapLabel or nothing.
		MapLabel label = (MapLabel) getChildren(CHILD_LABEL);
		return (label == null) ? null : label.getText();
	}

	public double getCenterX() {
		return MapObjectAdapter.getCenterX(this);
	}

	public double getCenterY() {
		return MapObjectAdapter.getCenterY(this);
	}

	public void setCenter(double x, double y) {
		MapObjectAdapter.setCenter(getGraph(), this, x, y);
	}

	public double getLocX() {
		return MapObjectAdapter.getLocX(this);
	}

	public double getLocY() {
		return MapObjectAdapter.getLocY(this);
	}

	public double getWidth() {
		return MapObjectAdapter.getWidth(this);
	}

	public double getHeight() {
		return MapObjectAdapter.getHeight(this);
	}

	public void setSize(double w, double h) {
		MapObjectAdapter.setSize(this, w, h);
	}

	/**
	 * Tests against the composite's whole box, label included.
	 */
	public boolean contains(double x, double y) {
		return super.boundingBox().contains(x, y);
	}

	/**
	 * Return null if this graphic has not been added to any IlvGraphicBag.
	 */
	public AbstractGraph getGraph() {
		return (AbstractGraph) super.getGraphicBag();
	}

	public final String getToolTipText(IlvPoint point, IlvTransformer trans) {
		return getToolTipText();
	}

	public String getToolTipText() {
		return getName();
	}

	/**
	 * Flattens link bundles into their member links; a node outside any graph, or without links,
	 * yields an empty array.
	 */
	public Link[] getLinks() {
		ArrayList v = new ArrayList();
		AbstractGraph graph = getGraph();
		if (graph != null) {
			Object[] olinks = graph.getConnectedLinks(this);
			if (olinks != null) {
				for (int i = 0; i < olinks.length; i++) {
					if (olinks[i] instanceof LinkBundle) {
						Link[] links = ((LinkBundle) olinks[i]).getLinks();
						if (links != null) {
							for (int j = 0; j < links.length; j++) {
								v.add(links[j]);
							}
						}
					} else if (olinks[i] instanceof Link) {
						v.add(olinks[i]);
					}
				}
			}
		}
		return (Link[]) v.toArray(new Link[0]);
	}

	private void initConnectorBag() {
		connectorBag = new IlvPinLinkConnector(this);
	}

	/**
	 * The first call attaches a pin connector bag to this node; each call then returns a new
	 * connector at the given position.
	 */
	MapLinkConnector createLinkConnector(float x, float y) {
		if (connectorBag == null) {
			initConnectorBag();
		}
		return new MapLinkConnector(this, x, y);
	}

	IlvPinLinkConnector getLinkConnectorBag() {
		return connectorBag;
	}

	/**
	 * Clamps x so a port of the given width stays inside the content shape; with content 80 wide
	 * and a port 10 wide, x=75 becomes 70 and x=-5 becomes 0, while a port wider than the content
	 * gets a negative x.
	 */
	private float clipPortX(Rectangle2D.Float rect, float x) {
		float cwidth = (float) MapObjectAdapter.getWidth(contentObject);
		float pwidth = (float) rect.getWidth();
		if (x < 0) {
			x = 0;
		} else if (x + pwidth > cwidth) {
			x = cwidth - pwidth;
		}
		return x;
	}

	private float clipPortY(Rectangle2D.Float rect, float y) {
		float cheight = (float) MapObjectAdapter.getHeight(contentObject);
		float pheight = (float) rect.getHeight();
		if (y < 0) {
			y = 0;
		} else if (y + pheight > cheight) {
			y = cheight - pheight;
		}
		return y;
	}

	/**
	 * Refuses when the node is outside a graph, has no content shape, or already holds obj;
	 * otherwise adds obj to the graph at the given layer without redrawing.
	 */
	boolean addComponent(IlvGraphic obj, int layer) {
		if (getGraph() == null) {
			return false;
		}
		if (contentObject == null || children.contains(obj)) {
			return false;
		}
		getGraph().addObject(obj, layer, false);
		children.add(obj);
		return true;
	}

	void removeComponent(IlvGraphic obj) {
		if (getGraph() == null) {
			return;
		}
		children.remove(obj);
		getGraph().removeObject(obj, true);
	}

	Object[] getComponents() {
		return children.toArray(new Object[0]);
	}

	public void setLocation(double x, double y) {
		MapObjectAdapter.setLocation(getGraph(), this, x, y);
	}

	/**
	 * x and y are offsets from the content shape's top-left corner, clamped to fit; only the four
	 * map shape types are moved, and any other graphic is left where it is.
	 */
	public void setLocation(IlvGraphic obj, float x, float y) {
		x = clipPortX(obj.boundingBox(), x);
		y = clipPortY(obj.boundingBox(), y);

		double cx = MapObjectAdapter.getLocX(contentObject) + x;
		double cy = MapObjectAdapter.getLocY(contentObject) + y;
		if (obj instanceof MapRect) {
			((MapRect) obj).setLocation(cx, cy);
		} else if (obj instanceof MapEllipse) {
			((MapEllipse) obj).setLocation(cx, cy);
		} else if (obj instanceof MapPolygon) {
			((MapPolygon) obj).setLocation(cx, cy);
		} else if (obj instanceof MapLine) {
			((MapLine) obj).setLocation(cx, cy);
		}
	}

	/**
	 * Moves each component by the shift of the node's top-left corner; when old x is 100 and new x
	 * is 130, every component moves 30 right, and a resize that keeps the corner moves nothing.
	 */
	private void updateChildrenPosition(ObjectBBoxChangedEvent evt) {
		Rectangle2D.Float old = evt.getOldBoundingBox();
		Rectangle2D.Float ne =  evt.getNewBoundingBox();
		float x = (float) (ne.getX() - old.getX());
		float y = (float) (ne.getY() - old.getY());
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			Object object = iter.next();
			if (object instanceof IlvGraphic) {
				((IlvGraphic) object).translate(x, y);
			}
		}
	}

	public void otsLinkAdjust() {
		if (otsLinks.size() > 0) {
			for (NetMapLink otsLink : otsLinks) {
				otsLink.placeOrientedIcon();
			}
		}
		if (functOtsLinks.size() > 0) {
			for (FunctNetMapLink functOtsLink : functOtsLinks) {
				functOtsLink.placeOrientedIcon();
			}
		}
	}

	/**
	 * A link of both types lands in both lists, and adding the same link twice stores it twice.
	 */
	public void setOtsLink(AbstractLink adjustedLink) {
		if (adjustedLink instanceof NetMapLink) {
			otsLinks.add((NetMapLink) adjustedLink);
		}
		if (adjustedLink instanceof FunctNetMapLink) {
			functOtsLinks.add((FunctNetMapLink) adjustedLink);
		}
	}

	// Implements ManagerContentChangedListener
	public void contentsChanged(ManagerContentChangedEvent e) {
		switch (e.getType()) {
		case 4: // bounding box changed
			ObjectBBoxChangedEvent evt = (ObjectBBoxChangedEvent) e;
			IlvGraphic obj = evt.getGraphicObject();
			if (obj == this) {
				updateChildrenPosition(evt);
			}
			break;
		case 2: // object removed
			ObjectRemovedEvent evt1 = (ObjectRemovedEvent) e;
			obj = evt1.getGraphicObject();
			if (obj == this) {
				// After unregistering, registered is false, so boundingBox registers the node
				// again if it is later put into a graph.
				evt1.getManager().removeManagerContentChangedListener(this);
				registered = false;
			}
			break;
		default:
			break;
		}
	}

	public void reDraw() {
		super.reDraw();
	}

	// Overriden in IlvGraphic
	public final void draw(Graphics g, IlvTransformer t) {
		drawMe((Graphics2D) g, new MapTransformer(t));
	}

	protected void drawMe(Graphics2D g, MapTransformer t) {
		super.draw(g, t.getTransform());
	}

	/**
	 * Removes only components still present in the graph; the list itself is kept.
	 */
	private void removeChildren() {
		AbstractGraph graph = getGraph();
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			IlvGraphic child = (IlvGraphic) iter.next();
			if (graph != null && graph.contains(child)) {
				graph.remove(child);
			}
		}
	}

	public boolean isSelected() {
		if (getGraph() != null) {
			return getGraph().isSelected(this);
		}
		return false;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	int getID() {
		return ID;
	}

	public boolean isVirtual() {
		return false;
	}

	/**
	 * Components go first because removeChildren needs getGraph, which is only available while the
	 * node itself is still in the graph.
	 */
	public void destroy() {
		removeChildren();
		AbstractGraph graph = getGraph();
		if (graph != null && graph.contains(this)) {
			graph.remove(this);
		}
	}

	public void setChildGrapher(AbstractGraph childGraph) {
		this.childGraph = childGraph;
	}

	public AbstractGraph getChildGrapher() {
		return childGraph;
	}

}
