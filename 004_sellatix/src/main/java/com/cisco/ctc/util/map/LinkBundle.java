package com.cisco.ctc.util.map;

import sellatix.util.SDebug;
import sellatix.util.gui.UPopupMenu;

import com.cisco.ctc.util.map.linkbundle.IlvLinkBundle;
import com.cisco.ctc.util.map.linkbundle.LinkBundleSelectionChangedEvent;
import com.cisco.ctc.util.map.linkbundle.LinkBundleSelectionChangedListener;

import ilog.views.IlvLinkImage;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.event.ManagerContentChangedEvent;
import ilog.views.event.ManagerContentChangedListener;
import ilog.views.event.ObjectBBoxChangedEvent;
import ilog.views.event.ObjectRemovedEvent;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/*
 * A bundle of interconnected links, for multiple connections between 2 nodes.
 */
public class LinkBundle extends IlvLinkBundle implements LinkBundleSelectionChangedListener, ManagerContentChangedListener {
	private static SDebug db = null;

	protected MapToolkit mtk;
	@SuppressWarnings("unused")
	private MapNode src, dst;
	private String bundleKey;
	private boolean registered = false;

	public LinkBundle(MapToolkit mtk, MapNode src, MapNode dst, String bundleKey) {
		super(src, dst, false);
		
		this.mtk = mtk;
		this.src = src;
		this.dst = dst;
		this.bundleKey = bundleKey;

		// The debug channel is static, so each new bundle replaces the one shared by all bundles.
		db = new SDebug(mtk.getDebug(), "LinkBundle");

		// The bundle listens to its own selection changes to keep each Link's selected state in
		// step.
		super.addLinkBundleSelectionChangedListener(this);
		super.setOffset(mtk.getLinkOffset());
	}

	/**
	 * This constructor sets no toolkit or debug channel, so methods that use mtk or db fail on
	 * bundles built with it.
	 */
	public LinkBundle(AbstractGraph src, AbstractGraph dst, boolean undirected) {
		super(src, dst, undirected);
	}

	/*
	 * Determine if the given link is contained in this bundle
	 * 
	 * @param link the link to look up in the bundle
	 * 
	 * @return true iff link is within the bundle
	 */
	public boolean contains(IlvLinkImage link) {
		IlvLinkImage[] links = super.getSublinks();
		if (links != null) {
			for (int i = 0; i < links.length; i++) {
				// Identity comparison: only the very same link instance counts as contained.
				if (links[i] == link) {
					return true;
				}
			}
		}
		return false;
	}

	/*
	 * Add a link to the bundle
	 * 
	 * @param link to add
	 */
	public void addLink(Link link) {
		// Adding a link already in the bundle does nothing, so duplicates are ignored.
		if (!contains(link)) {
			super.addSublink(link);
			link.placeIcons();

			if (db.on()) {
				db.println("addLink: link added=" + link);
			}

			reDraw();
		}
	}

	/*
	 * Remove a link from the bundle
	 * 
	 * @param link to remove
	 */
	public void removeLink(Link ilvLink) {
		if (contains(ilvLink)) {
			// The bounding box is taken before removal so the area the link used is redrawn.
			IlvRect bbox = boundingBox(mtk.getTransformer());
			super.removeSublink(ilvLink);
			if (db.on()) {
				db.println("removeLink: link removed=" + ilvLink);
			}
			mtk.reDraw(bbox);
		}
	}

	/*
	 * Get a list of bundled links. This is obtained from super.getSublinks() and
	 * then filtered to provide only Link type links.
	 */
	public Link[] getLinks() {
		List<Link> links = new ArrayList<Link>();
		IlvLinkImage[] sublinks = super.getSublinks();

		if (sublinks != null) {
			for (int i = 0; i < sublinks.length; i++) {
				if (sublinks[i] instanceof Link) {
					links.add((Link)sublinks[i]);
				}
			}
		}
		// Never returns null; an empty bundle yields an empty array.
		return links.toArray(new Link[0]);
	}

	String getBundleKey() {
		return bundleKey;
	}

	/*
	 * set up the popup menu contents
	 * 
	 * @param popup where to put menu items obtained from the clicked link
	 * 
	 * @param event the mouse event giving the point at which it occurred
	 */
	void onInitPopupMenu(UPopupMenu popup, MouseEvent event) {
		IlvLinkImage link = super.getSublink(
			new IlvPoint(event.getX(), event.getY()),
			mtk.getTransformer());
		// Clicks that hit no sublink, or one not of type Link, leave the popup untouched.
		if (link instanceof Link) {
			((Link) link).onInitPopupMenu(popup);
		}
	}
	/*
	 * select and notify the link under the click
	 * 
	 * @param event the mouse event giving the point at which it occurred
	 */
	void clicked(MouseEvent event) {
		IlvLinkImage sublink = super.getSublink(
			new IlvPoint(event.getX(), event.getY()),
			mtk.getTransformer());
		if (sublink instanceof Link) {
			Link link = (Link) sublink;
			setSelected(link, true);
			link.clicked();
		}
	}

	void doubleClicked(MouseEvent event) {
		IlvLinkImage sublink = super.getSublink(
			new IlvPoint(event.getX(), event.getY()),
			mtk.getTransformer());
		if (sublink instanceof Link) {
			((Link) sublink).doubleClicked();
		}
	}

	public AbstractGraph getGraph() {
		return (AbstractGraph) super.getGraphicBag();
	}

	public void selectionChanged(LinkBundleSelectionChangedEvent evt) {
		IlvLinkImage link = evt.getSublink();
		if (link instanceof Link) {
			Link trueLink = (Link) link;
			// Event type 1 means selected; any other type is treated as deselected.
			if (evt.getType() == 1) {
				trueLink.setSelected(true);
			} else {
				trueLink.setSelected(false);
			}
		}
	}

	/**
	 * Set the given link as being selected or not. When selecting, deselect
	 * the links in all link bundles first.
	 * 
	 * @param link Link to be selected
	 * @param select if true, select the link, otherwise deselect the link
	 */
	public void setSelected(IlvLinkImage link, boolean select) {
		if (link == null) {
			// nothing to select
		} else if (contains(link) && !(select && isSelected(link))) {
			if (select) {
				// deselect the other 'true' links
				mtk.deselectLinksInLinkBundles();
			}
			if (isSelected(link) != select) {
				if (db.on()) {
					db.println("setSelected: link=" + link + " select=" + select);
				}
				super.setSelected(link, select);
			}
			reDraw();
		}
	}

	/**
	 * @param link Link to determine if selected
	 * @return true iff the given link as being selected
	 */
	public boolean isSelected(IlvLinkImage link) {
		if (contains(link)) {
			return super.isSelected(link);
		} else {
			return false;
		}
	}

	/**
	 * Set the given link bundle as being selected or not. If the bundle is
	 * selected, de-select other selected objects.
	 * 
	 * @param select if true, select the link, otherwise deselect the link
	 */
	public void setSelected(boolean select) {
		if (select) {
			AbstractGraph ag = getGraph();
			if (ag != null) {
				// Only selecting is handled; passing false does nothing.
				ag.setSelected(this, false, true);
			}
		}
	}

	/**
	 * Deselect all 'true' links and clear selection state set
	 */
	void deselectAllLinks() {
		Link[] links = getLinks();
		if (links != null) {
			for (int i = 0; i < links.length; i++) {
				Link link = links[i];
				if (isSelected(link)) {
					setSelected(link, false);
				}
			}
		}
		getGraph();
		reDraw();
	}

	/*
	 * Registers for watching this link bundle to reposition icons on its links
	 * when it changes, then returns the bounding box. This is done here because
	 * the bundle may not be in a graph yet when it is created.
	 */
	public IlvRect boundingBox(IlvTransformer transformer) {
		// Registration is deferred to here because the bundle may have no graph when constructed;
		// it is retried on each call until a graph exists.
		if (!registered) {
			this.addObserver();
		}
		return super.boundingBox(transformer);
	}

	/*
	 * Adds the listener for graphic changes in link bundle
	 */
	private void addObserver() {
		if (this.getGraphicBag() != null) {
			this.getGraph().addManagerContentChangedListener(this);
			registered = true;
		}
	}

	/*
	 * Called when the contents of the manager change.
	 * 
	 * @param evt the event corresponding to the change
	 */
	public void contentsChanged(ManagerContentChangedEvent evt) {
		switch (evt.getType()) {
		// Type 4 is a bounding-box change; icons are repositioned only when this bundle moved.
		case 4:
			ObjectBBoxChangedEvent bboxChanged = (ObjectBBoxChangedEvent) evt;
			if (bboxChanged.getGraphicObject() == this) {
				this.placeIcons();
			}
			break;
		// Type 2 is removal; unregistering lets the bundle register again if added to a graph
		// later.
		case 2:
			ObjectRemovedEvent removedEvent = (ObjectRemovedEvent) evt;

			// remove link bundle listener and reset registered flag
			// if this bundle is removed
			if (removedEvent.getGraphicObject() == this) {
				removedEvent.getManager().removeManagerContentChangedListener(this);
				registered = false;
			}
			break;
		}
	}

	/**
	 * Place icons on each link within the bundle
	 */
	void placeIcons() {
		Link[] links = getLinks();
		for (int i = 0; i < links.length; i++) {
			links[i].placeIcons();
		}
	}

	/**
	 * Get the rotation angle of this bundle from the toolkit.
	 * 
	 * @return the rotation angle
	 */
	double getRotationAngle() {
		return mtk.getRotationAngle(this);
	}

	public void reDraw() {
		super.reDraw();
	}

}
