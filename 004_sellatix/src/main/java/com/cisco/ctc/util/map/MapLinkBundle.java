/*
 * A thick aggregate link that stands for several MapLinks between two nodes. Collapsing takes the
 * member links out of the toolkit's LinkBundle and puts this bundle in their place; expanding does
 * the reverse. Both then ask the toolkit to reorder the links between the nodes. DOMAIN bundles
 * start collapsed and never expand or collapse, while other bundles start in the given initState.
 * Adding or removing a member rebuilds the merged decorative icons at each end, and removing the
 * last member destroys the bundle.
 */
package com.cisco.ctc.util.map;

import sellatix.util.gui.UPopupMenu;

import ilog.views.IlvApplyObject;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicBag;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

public class MapLinkBundle extends Link {
	public static final int COLLAPSED_STATE = 1;
	public static final int EXPANDED_STATE = 2;
	/**
	 * A link class equal to this forces the collapsed state, blocks expanding and collapsing, and
	 * skips removeMapBundle on destroy.
	 */
	public static String DOMAIN_LINK = 	"DOMAIN";
	public static String GRAPHER_LINK = "GRAPHER";
	/**
	 * Built from the link class, for example "Expand FOO Links", and used both as the menu label
	 * and as the action command.
	 */
	public String CMD_EXPAND_SIMILAR_LINKS = "";
	/**
	 * Member links; changes are made while holding this vector's lock.
	 */
	private Vector links = new Vector();
	private int bundleState = EXPANDED_STATE;
	private boolean domainLink = false;
	private boolean grapherLink = false;

	/**
	 * Kept here so isConnectedTo can match either end with isSameNodeAs.
	 */
	private Node src, dst;

	public MapLinkBundle(MapToolkit root, Node src, Node dst, String linkClass, int initState) {
		super(root, src, dst, linkClass);
		this.src = src;
		this.dst = dst;
		CMD_EXPAND_SIMILAR_LINKS = "Expand " + linkClass + " Links";
		// A null link class takes the last branch and uses initState.
		if (linkClass != null && linkClass.equals(DOMAIN_LINK)) {
			bundleState = COLLAPSED_STATE;
			domainLink = true;
		}
		else if (linkClass != null && linkClass.equals(GRAPHER_LINK)) {
			bundleState = initState;
			grapherLink = true;
		}
		else { bundleState = initState; }
		setLineThickness(3);
		// With no members yet, refreshUI only clears the decorative icons.
		refreshUI();
	}
	
	protected void initPopupMenu(UPopupMenu pm) {
		// The expand item appears only on non-domain bundles that are collapsed.
		if (!domainLink && getBundleState() == COLLAPSED_STATE) {
			actOrg.addMenuItem(pm, null, CMD_EXPAND_SIMILAR_LINKS, KeyEvent.VK_E);
		}
	}
	
	public void actionPerformed(ActionEvent ev) {
		if (ev.getActionCommand() == CMD_EXPAND_SIMILAR_LINKS) {
			doExpand();
		}
		else {
			super.actionPerformed(ev);
		}
	}
	
	public void doubleClicked() {
		if (!domainLink) {
			doExpand();
		}
	}
	
	/**
	 * Synchronized with doCollapse so a state flip and its link moves never interleave. The state
	 * is set before the lookup, so the bundle counts as expanded even when the toolkit has no
	 * LinkBundle for its key.
	 */
	public synchronized void doExpand() {
		if (domainLink || bundleState == EXPANDED_STATE) { return; }

		bundleState = EXPANDED_STATE;

		LinkBundle bundle = mtk.getLinkBundle(getBundleKey());
		if (bundle != null) {
			MapLink[] links = getLinks();
			if (links != null) {
				// The aggregate is swapped out for its members, and each member places its icons
				// again at its new spot.
				bundle.removeLink(this);
				for (int i=0; i<links.length; i++) {
					bundle.addLink(links[i]);
					links[i].placeIcons();
				}
				mtk.reorderLinksBetweenNodes(bundle);
			}
		}
	}
	
	/**
	 * Mirror of doExpand: members leave the shared LinkBundle and this bundle takes their place.
	 */
	public synchronized void doCollapse() {
		if (domainLink || bundleState == COLLAPSED_STATE) { return; }

		bundleState = COLLAPSED_STATE;

		LinkBundle bundle = mtk.getLinkBundle(getBundleKey());
		if (bundle != null) {
			MapLink[] links = getLinks();
			if (links != null) {
				for (int i=0; i<links.length; i++) {
					bundle.removeLink(links[i]);
				}
				bundle.addLink(this);
				mtk.reorderLinksBetweenNodes(bundle);
			}
		}
	}


	public boolean isDomainLink() {
		return domainLink;
	}
	
	public boolean isGrapherLink() {
		return grapherLink;
	}

	public int getBundleState() { return bundleState; }

	/**
	 * Any value other than COLLAPSED_STATE reads as "expanded".
	 */
	public String getBundleStateString() {
		if (bundleState == COLLAPSED_STATE) return "collapsed";
		return "expanded";
	}
	
	public boolean isConnectedTo(Node node) {
		return node.isSameNodeAs(src) || node.isSameNodeAs(dst);
	}
	
	/**
	 * The plural depends on the count: 1 gives "Aggregated link: 1 link", 3 gives "Aggregated
	 * link: 3 links".
	 */
	public String getToolTipText() {
		return new StringBuffer().append("Aggregated link: ")
		.append(links.size()).append(" link")
		.append((links.size() > 1) ? "s" : "")
		.toString();
	}
	
	/**
	 * Registers this bundle as a container on the link, so that destroying the link takes it back
	 * out of this bundle.
	 */
	public void addLink(MapLink link) {
		synchronized(links) {
			links.add(link);
			link.addContainer(this);
			if (getChildren() != null) {
				placeDwdmSide(getChildren().length);
			}
			refreshUI();
		}
	}


	/**
	 * When the bundle sits in a graphic bag, that bag (cast to IlvGraphic) is shown or hidden as a
	 * whole through its own parent bag; otherwise only this bundle changes.
	 */
	public void setLinkVisible(final boolean visible)
	{
		IlvGraphicBag bridgeBundle = getGraphicBag();

	    if(bridgeBundle != null)
	    {
	      bridgeBundle.getGraphicBag().applyToObject(((IlvGraphic)bridgeBundle), new IlvApplyObject() {
	        public void apply(IlvGraphic obj, Object arg) {
	          obj.setVisible(visible);
	          obj.reDraw();
	        }
	      }, null, true);
	    } else {
	      this.setVisible(visible);
	      this.reDraw();
	    }
	}

	
	/**
	 * Members are matched by the same user object, not by the same link object. The loop runs over
	 * a copy, so removals don't upset it, and an empty bundle is destroyed afterwards.
	 */
	protected void removeLink(MapLink link) {
		Vector tmp = new Vector(links);
		MapLink currLink = null;
		for (int i=0; i<tmp.size(); i++) {
			currLink = (MapLink)tmp.get(i);
			if (currLink.getUserObject() == link.getUserObject()) {
				synchronized(links) {
					links.remove(currLink);
					currLink.removeContainer(this);
					refreshUI();
				}
			}
		}
		
		if (links.size() == 0) {
			destroy();
		}
	}
	
	protected void refreshUI() {
	    // Nothing is rebuilt while the toolkit is being destroyed.
	    if (mtk.getLifeCycle() == MapToolkit.LifeCycleType.DESTROYING) return;
		TreeMap srcIcons = new TreeMap(); 
		TreeMap dstIcons = new TreeMap();
		removeAllDecorativeIcons();
	
		MapLink[] links = getLinks();
		for (int i=0; i<links.length; i++) {
			// A member drawn in the opposite direction has its source and target icons swapped, so
			// each icon lands at the matching end of the bundle; for a given key, a later member's
			// icon replaces an earlier one.
			if (getSrc() == links[i].getSrc()) {
				srcIcons.putAll(links[i].getSrcDecorativeIcons()); 
				dstIcons.putAll(links[i].getDstDecorativeIcons()); 
			}
			else {
				srcIcons.putAll(links[i].getDstDecorativeIcons());
				dstIcons.putAll(links[i].getSrcDecorativeIcons());
			}
		}
		addIcons(srcIcons, true);
		addIcons(dstIcons, false);
	}
	
	/**
	 * Only MapImageIcon entries with a non-null image are copied, each into a new MapImageIcon; a
	 * TreeMap hands the keys over in sorted order.
	 */
	private void addIcons(TreeMap icons, boolean src) {
		Set keys = icons.keySet();
		if (keys == null) return;
		for (Iterator it = keys.iterator(); it.hasNext(); ) {
			String key = (String)it.next();
			Object obj = icons.get(key);
			if (obj instanceof MapImageIcon) {
				Image img = ((MapImageIcon)obj).getImage();
				if (img != null) {
					if (src) { addSrcDecorativeIcon(key, new MapImageIcon(img)); }
					else { addTargetDecorativeIcon(key, new MapImageIcon(img)); }
				}
			}
		}
	}
	
	
	public MapLink[] getLinks(){
		return (MapLink[])links.toArray(new MapLink[0]);
	}
	
	/**
	 * Non-domain bundles are removed from the toolkit before the base class destroys them.
	 */
	public void destroy() {
		if (!domainLink) {
			mtk.removeMapBundle(this);
		}
		super.destroy();
	}
}
