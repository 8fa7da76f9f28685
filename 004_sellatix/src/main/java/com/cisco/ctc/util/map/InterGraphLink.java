/*
 * Draws a network link that joins graphics across two graphs and decorates it with child graphics
 * attached along the link. The children are a center label or link icon, stacked icons at each
 * end, optional DWDM side labels, and an optional span-loss balloon. placeAllIcons clears the
 * children and rebuilds them in a fixed order. placeIcons wraps that rebuild so the balloon is
 * appended again afterwards and its index is kept in spanLossChildIndex for safeRotateBalloons.
 * Balloon visibility follows the root network link passed to the constructor. The link registers
 * itself as a manager listener the first time its bounding box is asked for, and rebuilds its
 * children when its own box changes.
 */
package com.cisco.ctc.util.map;

import sellatix.cms.fv.IFvSideModel;
import sellatix.cms.fv.net.IFvVirtualLink;
import sellatix.cms.ui.DwdmSide;
import sellatix.util.gui.ActionOrganizer;
import sellatix.util.gui.UPopupMenu;
import sellatix.util.view.fv.IPowerBallon;
import sellatix.util.view.fv.IViewManagerView;
import sellatix.util.view.fv.ViewCardGrapher;
import sellatix.util.view.fv.ViewDomainGrapher;
import sellatix.util.view.fv.ViewManagerToolKit;
import sellatix.util.view.fv.ViewPortGraphic;
import sellatix.util.view.fv.helper.FunctException;

import com.cisco.fv.grapher.FunctNetMapLink;
import com.cisco.fv.grapher.FunctNetMapNode;
import com.cisco.fv.grapher.FvNetworkMap;
import com.cisco.fv.grapher.util.FvMapGraph;
import com.cisco.fv.grapher.util.LinkBalloon;
import com.cisco.fv.power.PowerBallon;
import com.cisco.fv.power.SpanLossBalloon;

import ilog.views.IlvApplyObject;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicBag;
import ilog.views.IlvManager;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.event.ManagerContentChangedEvent;
import ilog.views.event.ManagerContentChangedListener;
import ilog.views.event.ObjectBBoxChangedEvent;
import ilog.views.event.ObjectRemovedEvent;
import ilog.views.graphic.composite.IlvCompositeGraphic;
import ilog.views.graphic.composite.IlvCompositeLink;
import ilog.views.graphic.composite.layout.IlvAttachmentConstraint;
import ilog.views.graphic.composite.layout.IlvAttachmentLocation;
import ilog.views.graphic.composite.layout.IlvLinkAttachmentLocation;
import ilog.views.graphic.composite.layout.IlvStackerLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * Composite link whose children are positioned by attachment constraints; it also receives popup
 * actions and span-loss callbacks through ActionListener and IPowerBallon.
 */
public class InterGraphLink extends IlvCompositeLink implements ManagerContentChangedListener, ActionListener, IPowerBallon
{
	/**
	 * Icon orientations in degrees, used by the rotation helpers to turn the OTS link icon toward
	 * the destination end.
	 */
	private static final double UP    = -90d;
	private static final double DOWN  = +90d;
	private static final double RIGHT = 0d;
	private static final double LEFT = +180d;

	/**
	 * Largest horizontal gap, in pixels, between the two ends for the link to still count as
	 * vertical when the OTS icon is oriented.
	 */
	private static final double MAX_X_PIXEL_DISTANCE = 70d;

	protected MapToolkit mtk;
	protected IlvGraphic src;
	protected IlvGraphic dst;
	private IlvGraphic portSource;
	private IlvGraphic portDst;
	private String bundleKey;
	private MapLabel centerLabel = null;
	private String fromLabel = null;
	private String toLabel = null;
	protected MapImageIcon linkIcon = null;
	/**
	 * Keyed by string, so TreeMap order decides the stacking order of the icons at each end; every
	 * access locks the map itself.
	 */
	private TreeMap srcIcons = new TreeMap();
	private TreeMap dstIcons = new TreeMap();
	private TreeMap annotations = new TreeMap();
	private MapLinkConnector sourceConnector = null;
	private MapLinkConnector targetConnector = null;
	private boolean srcArrowEnabled = false;
	private boolean dstArrowEnabled = false;
	private String linkClass = null;
	/**
	 * Static, so the font is shared by every instance; each constructor call resets it to Arial
	 * 12.
	 */
	private static Font annotationFont;
	/**
	 * True while this link is registered as a content listener; it stops boundingBox from
	 * registering twice.
	 */
	private boolean registered = false;

	private Color linkColor = Color.green;
	private Link actualNetLink;
	private LinkBalloon spanLossInfoBalloon;
	/**
	 * Child slot holding the span-loss balloon; placeBalloons and placeIcons update it every time
	 * the balloon is appended.
	 */
	private int spanLossChildIndex;
	private boolean hasSpanLossBalloon = false;
	/**
	 * Last open state copied from the root link by showBalloon; spanLossIsReady requests the
	 * opposite state.
	 */
	private boolean balloonOpened = false;

	private ActionOrganizer actOrg = null;
	/**
	 * Popup commands; actionPerformed compares the event command against these same constants.
	 */
	private static final String PWR_CMD  = "Hide/Show SpanLoss";
	protected static final String FLIP_CMD = "Flip Span Loss";
	private static final int OSC = 0;
	private static final int VIRTUAL =1;
	private MapDwdmGraph sideLabel;
	private IlvAttachmentConstraint srcSideLabelConstrain = null;
	private IlvAttachmentConstraint dstSideLabelConstrain = null;
	private MapLabel srcSideLabel;
	private MapLabel dstSideLabel;
	private boolean isTxLink;
	/**
	 * Set by the span-loss popup command so that the next showBalloon call passes the toggle on to
	 * the root link.
	 */
	private boolean orgLinkHiddenFromHere = false;
	private boolean isOnCircuit;
	private IlvGraphic actualAssSrc;
	private IlvGraphic actualAssDst;
	/**
	 * Index into the attach arrays below: 0 for OSC links, 1 for virtual links.
	 */
	private int linkType;


	/**
	 * For OSC links the source side label sits at FromLink and the destination label at ToLink;
	 * virtual links use the reverse positions.
	 */
	IlvAttachmentLocation[] attachFrom = {IlvLinkAttachmentLocation.FromLink,IlvLinkAttachmentLocation.ToLink};
	IlvAttachmentLocation[] attachTo = {IlvLinkAttachmentLocation.ToLink,IlvLinkAttachmentLocation.FromLink};
	/**
	 * Balloon anchor per linkType: OSC links use ToLink and virtual links use FromLink.
	 */
	IlvAttachmentLocation[] attachBalloon = {IlvLinkAttachmentLocation.ToLink,IlvLinkAttachmentLocation.FromLink};

	/**
	 * The view must be a MapToolkit and actualNetLink must not be null, because it is cast and
	 * dereferenced before initDefaults builds the children.
	 */
	public InterGraphLink(AbstractView view, IlvGraphic source, IlvGraphic target, IlvGraphic portSource, IlvGraphic portDst, String linkClass, final Link actualNetLink,final int spacingIndex,final int spacingCount, final boolean isOnCircuit, boolean isTxLink)
	{
		super(source, target, false);
		this.mtk = (MapToolkit)view;
		this.src = source;
		this.dst = target;
		this.portSource = portSource;
		this.portDst = portDst;
		// A null class becomes "Miscellaneous"; the class string selects the link icon and decides
		// whether the OTS and PPC side labels apply.
		this.linkClass = linkClass == null ? "Miscellaneous" : linkClass;
		this.actualNetLink = actualNetLink;

		// linkType is OSC unless the root object is a virtual link; it indexes the attachment
		// arrays.
		this.linkType = OSC;
		if(actualNetLink.getUserObject() instanceof IFvVirtualLink)
		{
			this.linkType = VIRTUAL;
		}

		this.isTxLink = isTxLink;

		// The bundle key is set before initDefaults because placeAllIcons looks up the link bundle
		// through it.
		setBundleKey();
		initDefaults();
	}

	/**
	 * Adds the span-loss balloon once, as the last child, and only when the root link has a
	 * balloon. The root link is cast to FunctNetMapLink without a type check.
	 */
	public void placeBalloons()
	{
		if(((FunctNetMapLink)actualNetLink).getSpanLossInfoBalloon() == null)
		{
			return;
		}
		if(spanLossInfoBalloon != null)
		{
			return;
		}
		this.spanLossInfoBalloon = new LinkBalloon("power", LinkBalloon.BASE_COLOR, 10);

		// The balloon goes after any existing children; for example, with 3 children it becomes
		// child 3 and spanLossChildIndex becomes 3.
		int childIndex= getChildren() != null ? getChildren().length : 0;
		spanLossChildIndex = childIndex;
		setChildren(childIndex,spanLossInfoBalloon);
		setConstraints(childIndex++, new IlvAttachmentConstraint(IlvAttachmentLocation.BottomCenter, attachBalloon[linkType]));
		hasSpanLossBalloon = true;

		// Starts hidden; showBalloon then applies the open state last recorded from the root link.
		spanLossInfoBalloon.showIt(false);
		if(hasSpanLossBalloon)
		{
			showBalloon(balloonOpened);
		}
	}

	/**
	 * Syncs this link's balloon with the root link. It does nothing when the root link is not a
	 * FunctNetMapLink or no balloon has been placed here.
	 */
	public void showBalloon(final boolean show)
	{
		if(!(actualNetLink instanceof FunctNetMapLink))
		{
			return;
		}
		if(spanLossInfoBalloon==null)
		{
			return;
		}
		FunctNetMapLink rootLink = (FunctNetMapLink)actualNetLink;
		String baloonPowerInfo = rootLink.getBaloonPowerInfo();
		// Opening is refused when there is no power text to show; closing is always allowed.
		if(show &&(baloonPowerInfo == null || baloonPowerInfo.length() == 0))
		{
			return;
		}
		boolean balloonOpenedOnRootLink = rootLink.isBalloonOpened();
		// Only a toggle started from this link's popup menu is passed on to the root link, and
		// only when the root's state differs from the request.
		if(orgLinkHiddenFromHere && (balloonOpenedOnRootLink != show))
		{
			rootLink.showBalloon(show);
			orgLinkHiddenFromHere = false;
		}
		balloonOpenedOnRootLink = rootLink.isBalloonOpened();

		spanLossInfoBalloon.setLinkLabel(baloonPowerInfo);
		// The balloon's visibility changes only when the network map view exists and its zoom
		// level is visible; otherwise the shown state stays unchanged and only balloonOpened is
		// updated.
		IViewManagerView view = FvNetworkMap.getInstance();

		if(balloonOpenedOnRootLink )
		{
			// In circuit mode an open balloon is shown only on links that lie on the circuit.
			boolean forCircuits = PowerBallon.getInstance().isForCircuit();
			if(!forCircuits)
			{
				if((view != null) && (view.isZoomLevelVisible()))
				{
					spanLossInfoBalloon.showIt(balloonOpenedOnRootLink );
				}
			}
			else
			{
				if((view != null) && (view.isZoomLevelVisible()))
				{
					spanLossInfoBalloon.showIt(balloonOpenedOnRootLink && isOnCircuit);
				}
			}
		}
		else
		{
			if((view != null ) && (view.isZoomLevelVisible()))
			{
				spanLossInfoBalloon.showIt(balloonOpenedOnRootLink);
			}
		}

		balloonOpened = balloonOpenedOnRootLink;
	}
	/**
	 * Node id of a map graph or port graphic; it returns 0 for other graphics or for a port
	 * without a model.
	 */
	private int getNodeId(IlvGraphic graph)
	{
		int id =0;
		if(graph instanceof FvMapGraph)
		{
			FunctNetMapNode node = ((FunctNetMapNode)((FvMapGraph)graph).getCollapsedGraphic());
			id = node.getNodeModel().getNodeId();
		}
		else if(graph instanceof ViewPortGraphic)
		{
			ViewPortGraphic portGraph = (ViewPortGraphic)graph;
			id = portGraph.getPortModel() != null ? portGraph.getPortModel().getIFvNodeModel().getNodeId() : 0;
		}
		return(id);
	}
	private void setBundleKey()
	{
	}

	/**
	 * Copies width and colour from the root link and builds the children; the link icon and its
	 * orientation are set up only when the link class has an image.
	 */
	void initDefaults()
	{
		annotationFont = new Font("Arial", Font.PLAIN, 12);
		setLineThickness(actualNetLink.getLineWidth());
		setLineColor(actualNetLink.getForeground());
		if(actualNetLink instanceof FunctNetMapLink)
		{
			FunctNetMapLink rootLink =(FunctNetMapLink)actualNetLink;
			setBalloonUnderCircuit(rootLink.isOnCircuit());
		}

		// The icon is placed before initOrientedIcon because placeOrientedIcon mirrors linkIcon,
		// which must not be null there.
		Image img = getLinkIcon(linkClass);
		if(img != null)
		{
			linkIcon = new MapImageIcon(img);
			placeIcons();
			initOrientedIcon();
		}
	}



	public final String getLinkClass()
	{
		return linkClass;
	}

	protected Image getLinkIcon(String linkClass)
	{
		return actualNetLink.getLinkIcon(linkClass);
	}

	/**
	 * Null when the link is held by a bag that is not an AbstractGraph, such as a link bundle.
	 */
	public AbstractGraph getGraph()
	{
		if(super.getGraphicBag() instanceof AbstractGraph)
		{
			return (AbstractGraph)super.getGraphicBag();
		}
		return null;
	}

	/**
	 * Stores the base colour so getLineColor returns it even after setSelectedColor has changed
	 * the drawn foreground.
	 */
	public void setLineColor(java.awt.Color color)
	{
		super.setForeground(color);
		this.linkColor = color;
		reDraw();
	}

	/**
	 * Changes only the drawn colour; linkColor keeps the base colour so the selection highlight
	 * can be undone.
	 */
	void setSelectedColor(java.awt.Color color)
	{
		super.setForeground(color);
		reDraw();
	}

	public java.awt.Color getLineColor()
	{
		return linkColor;
	}

	public void setLineThickness(float lineWidth)
	{
		super.setLineWidth(lineWidth);
	}

	public float getLineThickness(MapTransformer transformer)
	{
		return super.getLineWidth(transformer.getTransform());
	}

	public double getLocX()
	{
		return MapObjectAdapter.getLocX(this);
	}

	public double getLocY()
	{
		return MapObjectAdapter.getLocY(this);
	}

	public double getCenterX()
	{
		return MapObjectAdapter.getCenterX(this);
	}

	public double getCenterY()
	{
		return MapObjectAdapter.getCenterY(this);
	}

	public double getWidth()
	{
		return MapObjectAdapter.getWidth(this);
	}

	public double getHeight()
	{
		return MapObjectAdapter.getHeight(this);
	}

	public void addSrcDecorativeIcon(String key, MapImageIcon icon)
	{
		addDecorativeIcon(key, icon, srcIcons);
	}

	public void addTargetDecorativeIcon(String key, MapImageIcon icon)
	{
		addDecorativeIcon(key, icon, dstIcons);
	}

	/**
	 * Null keys or icons are ignored, and a duplicate key replaces the earlier icon; any change
	 * rebuilds all children.
	 */
	private void addDecorativeIcon(String key, MapImageIcon icon, TreeMap map)
	{
		if(key != null && icon != null)
		{
			synchronized(map)
			{
				map.put(key, icon);
			}
			placeIcons();
			refreshContainersUI();
		}
	}

	public void removeSrcDecorativeIcon(String key)
	{
		removeDecorativeIcon(key, srcIcons);
	}

	public void removeTargetDecorativeIcon(String key)
	{
		removeDecorativeIcon(key, dstIcons);
	}

	/**
	 * Children are rebuilt only when the key was present.
	 */
	public void removeDecorativeIcon(String key, TreeMap map)
	{
		boolean removed = false;
		synchronized(map)
		{
			if(map.containsKey(key))
			{
				map.remove(key);
				removed = true;
			}
		}
		if(removed)
		{
			placeIcons();
			refreshContainersUI();
		}
	}

	public TreeMap getSrcDecorativeIcons()
	{
		return getDecorativeIcons(srcIcons);
	}

	public TreeMap getDstDecorativeIcons()
	{
		return getDecorativeIcons(dstIcons);
	}

	/**
	 * Returns a shallow copy taken under the lock, so callers can iterate it without holding the
	 * lock.
	 */
	private TreeMap getDecorativeIcons(TreeMap map)
	{
		TreeMap result = new TreeMap();

		synchronized(map)
		{
			result.putAll(map);
		}
		return result;
	}

	public void removeAllSrcDecorativeIcons()
	{
		removeAllDecorativeIcons(srcIcons);
	}

	public void removeAllDstDecorativeIcons()
	{
		removeAllDecorativeIcons(dstIcons);
	}

	/**
	 * Swaps in fresh maps instead of clearing the old ones, then rebuilds the children once for
	 * both ends.
	 */
	public void removeAllDecorativeIcons()
	{
		synchronized(srcIcons)
		{
			srcIcons = new TreeMap();
		}
		synchronized(dstIcons)
		{
			dstIcons = new TreeMap();
		}
		placeIcons();
		refreshContainersUI();
	}

	private void removeAllDecorativeIcons(TreeMap map)
	{
		synchronized(map)
		{
			map.clear();
		}
		placeIcons();
		refreshContainersUI();
	}

	/**
	 * Rebuilds the children so the new text appears in the center label; unlike the icon methods
	 * it does not call refreshContainersUI.
	 */
	public void addAnnotation(String key, String annotation)
	{
		if(key != null && annotation != null)
		{
			synchronized(annotations)
			{
				annotations.put(key, annotation);
			}
			placeIcons();
		}
	}

	/**
	 * Changes the static font shared by all links and ignores null; existing labels pick it up
	 * only when their children are rebuilt.
	 */
	public void setAnnotationFont(Font f)
	{
		if(f != null)
		{
			annotationFont = f;
		}
	}

	public static Font getAnnotationFont()
	{
		return annotationFont;
	}

	public void removeAnnotation(String key)
	{
		synchronized(annotations)
		{
			if(annotations.containsKey(key))
			{
				annotations.remove(key);
				placeIcons();
			}
		}
	}

	public void removeAllAnnotations()
	{
		synchronized(annotations)
		{
			annotations = new TreeMap();
		}
		placeIcons();
	}

	public TreeMap getAnnotations()
	{
		TreeMap result = new TreeMap();
		synchronized(annotations)
		{
			result.putAll(annotations);
		}
		return result;
	}

	/**
	 * Joins the annotation values in key order with ", "; for example, {a: "x", b: "y"} gives "x,
	 * y". It returns null when there are none or the joined text is empty.
	 */
	public String getAnnotationText()
	{
		StringBuffer ret = new StringBuffer();
		synchronized(annotations)
		{
			String[] t = (String[])annotations.values().toArray(new String[0]);
			for(int i = 0; i < t.length; i++)
			{
				ret.append(t[i]);
				if(i != t.length - 1)
				{
					ret.append(", ");
				}
			}
		}

		if(ret.toString().length() == 0)
		{
			ret = null;
		}
		else
		{
			return ret.toString();
		}
		return null;
	}

	/**
	 * Rebuilds all children while keeping the span-loss balloon. The balloon is found among the
	 * old children before placeAllIcons clears them, then appended again as the last child.
	 */
	public void placeIcons()
	{
		LinkBalloon bal = null;
		IlvGraphic[] childsArray = getChildren();
		if(childsArray== null)
		{
			placeAllIcons();
			return;
		}

		int childsCount = childsArray.length;
		// If several children were balloons, the last one found is the one kept.
		for (int i = 0; i < childsCount; i++) {
			if(childsArray[i] instanceof LinkBalloon)
			{
				bal = (LinkBalloon)(childsArray[i]);

			}
		}
		// placeAllIcons sets every old slot to null, so the balloon would be lost without the step
		// that follows.
		placeAllIcons();
		if(getChildren() == null)
		{
			return;
		}
		// re-attach the span loss balloon after the other children were rebuilt
		if(bal != null)
		{
			// The balloon's new index is stored in spanLossChildIndex so safeRotateBalloons
			// flips this child.
			int childIndex= getChildren() != null ? getChildren().length : 0;
			spanLossChildIndex = childIndex;
			setChildren(childIndex,bal);
			setConstraints(childIndex++, new IlvAttachmentConstraint(IlvAttachmentLocation.BottomCenter, attachBalloon[linkType]));
			spanLossInfoBalloon = bal;
		}
	}

	/**
	 * Sets every child slot to null, then fills the slots from 0 in a fixed order: the center
	 * label or link icon, the source icon stack, the destination icon stack, and the DWDM side
	 * labels.
	 */
	public void placeAllIcons()
	{
		double labelAngle = 0d;

		IlvGraphic[] childs = getChildren();
		if(childs != null)
		{
			for (int i = 0; i < childs.length; i++) {
				setChildren(i, null);
			}
		}

		int index = 0;
		String annotations = getAnnotationText();
		String linkLabelText = getLinkLabelText();

		if(annotations != null || linkLabelText != null)
		{
			// A link that belongs to its bundle takes the bundle's rotation for the label;
			// otherwise the toolkit's angle is used, but only while the link is in a graph.
			LinkBundle bundle = mtk.getLinkBundle(getBundleKey());
			if(bundle != null && bundle.contains(this))
			{
				labelAngle = bundle.getRotationAngle();
			}
			else
			{
				if(getGraph() != null)
					labelAngle = getRotationAngle();
			}

			StringBuffer text = new StringBuffer();
			if(linkLabelText != null)
			{
				text = text.append(linkLabelText);
			}
			if(annotations != null)
			{
				// For example, labels "A" and "B" with annotation "x" give the text "A - B x".
				text = text.append(" " + annotations);
			}
			centerLabel = new MapLabel();
			centerLabel.setText(text.toString());
			centerLabel.setFont(annotationFont);
			setChildren(index, centerLabel);
			setConstraints(index++, new IlvAttachmentConstraint(IlvAttachmentLocation.CenterPostOrderFirst, IlvLinkAttachmentLocation.MiddleLink ));

			centerLabel.setRotation(labelAngle);

		}
		else
		{
			// The link icon is shown only when there is no label text and the toolkit has link
			// icons enabled.
			if(linkIcon != null && mtk.isLinkIconEnabled())
			{
				setChildren(index, linkIcon);
				setConstraints(index++, new IlvAttachmentConstraint(IlvAttachmentLocation.CenterPostOrderFirst, IlvLinkAttachmentLocation.MiddleLink));
			}
		}
		// Each stack takes one slot and is skipped when its map is empty, so the following slots
		// move up.
		if(srcIcons.size() > 0)
		{
			placeIcons(srcIcons,index++, true);
		}
		if(dstIcons.size() > 0)
		{
			placeIcons(dstIcons, index++, false);
		}
		// A failure while placing the side labels is dropped, so the label and icon children
		// already placed stay in place.
		try
		{
			placeDwdmSide(index++);
		}
		catch (FunctException e)
		{
		}
		reDraw();
	}

	/**
	 * Stacks the map's icons in one composite graphic and attaches it at the FromLink or ToLink
	 * end. An empty map places nothing.
	 */
	private void placeIcons(TreeMap map, int index, boolean setFrom)
	{
		IlvCompositeGraphic multi = new IlvCompositeGraphic();
		multi.setLayout(new IlvStackerLayout());
		synchronized(map)
		{
			int i = 0;
			Collection c = map.values();
			if(c.size() == 0)
			{
				return;
			}

			Iterator it = c.iterator();
			while(it.hasNext())
			{
				multi.setChildren(i++, (MapImageIcon)it.next());
			}

			IlvAttachmentLocation loc = null;

			if(setFrom)
				loc = IlvLinkAttachmentLocation.FromLink;
			else
				loc = (IlvLinkAttachmentLocation.ToLink);

			setChildren(index, multi);
			setConstraints(index, new IlvAttachmentConstraint(IlvAttachmentLocation.CenterPostOrderFirst, loc));
		}
	}

	/**
	 * Ordered text from the end labels, built only for a straight link with exactly two points.
	 * Bent links return null.
	 */
	protected String getLinkLabelText()
	{
		String ret = null;
		IlvTransformer it = mtk.getTransformer();
		IlvPoint[] pnts = getLinkPoints(it);
		if(pnts.length == 2)
		{
			if(fromLabel != null || toLabel != null)
			{
				double x1 = pnts[0].getX();
				double y1 = pnts[0].getY();
				double x2 = pnts[1].getX();
				double y2 = pnts[1].getY();

				// The text reads in screen order: with the source at x=10 and the target at x=50
				// it gives "from - to", and with the x values swapped it gives "to - from".
				if(x1 < x2)
				{
					ret = buildLabelText(fromLabel, toLabel);
				}
				else if(x2 < x1)
				{
					ret = buildLabelText(toLabel, fromLabel);
				}
				else if(x1 == x2)
				{
					// For vertical links y decides the order; equal points also fall to the else
					// branch and give "to - from".
					if(y1 < y2)
					{
						ret = buildLabelText(fromLabel, toLabel);
					}
					else
					{
						ret = buildLabelText(toLabel, fromLabel);
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Either part may be null; when both are null the result is null, so no label is built.
	 */
	private String buildLabelText(String main, String secondary)
	{
		String ret = null;
		if(main == null)
		{
			ret = secondary;
		}
		else if(secondary == null)
		{
			ret = main;
		}
		else
		{
			ret = main + " - " + secondary;
		}
		return ret;
	}

	public final String getToolTipText(IlvPoint point, IlvTransformer transformer)
	{
		return getToolTipText();

	}

	public String getToolTipText()
	{
		return "";
	}


	public void reDraw()
	{
		super.reDraw();
	}

	public void setSourceConnector(MapLinkConnector cable)
	{
		sourceConnector = cable;
	}
	public void setTargetConnector(MapLinkConnector cable)
	{
		targetConnector = cable;
	}
	public MapLinkConnector getSourceConnector()
	{
		return sourceConnector;
	}
	public MapLinkConnector getTargetConnector()
	{
		return targetConnector;
	}

	public void setSrcArrow()
	{
		this.srcArrowEnabled = true;
		this.dstArrowEnabled = false;
		reDraw();
	}
	public void setTargetArrow()
	{
		this.srcArrowEnabled = false;
		this.dstArrowEnabled = true;
		reDraw();
	}

	public void setBothArrows()
	{
		this.dstArrowEnabled = true;
		this.srcArrowEnabled = true;
		reDraw();
	}

	/**
	 * Swaps a single arrow to the other end. With both arrows it does nothing, and with no arrows
	 * it enables the source arrow.
	 */
	public void reverseArrow()
	{
		if(dstArrowEnabled && srcArrowEnabled)
		{
			return;
		}
		if(srcArrowEnabled)
		{
			this.srcArrowEnabled = false;
			this.dstArrowEnabled = true;
		}
		else
		{
			this.srcArrowEnabled = true;
			this.dstArrowEnabled = false;
		}
		reDraw();
	}
	public void removeArrows()
	{
		this.dstArrowEnabled = false;
		this.srcArrowEnabled = false;
		reDraw();
	}

	public boolean isSrcArrowEnabled()
	{
		return srcArrowEnabled;
	}

	public boolean isTargetArrowEnabled()
	{
		return dstArrowEnabled;
	}

    /**
     * The source arrow is drawn with the points reversed so that it points back toward the source
     * end; the oriented flag follows whether any arrow is enabled.
     */
    protected final void drawArrow(Graphics g, IlvPoint midPoint, IlvPoint u, IlvTransformer t)
    {
    	if(srcArrowEnabled || dstArrowEnabled)
    	{
    		setOriented(true);
    		if(srcArrowEnabled)
    			super.drawArrow(g, u, midPoint, t);
    		if(dstArrowEnabled)
    			super.drawArrow(g, midPoint, u, t);
    	}
    	else
    	{
    		setOriented(false);
    	}
    }

	/**
	 * Registers the content listener the first time the box is asked for after the link has
	 * entered an AbstractGraph; the registered flag prevents a second registration.
	 */
	public IlvRect boundingBox(IlvTransformer t)
	{
		if(!registered)
		{
			addObserver();
		}
		return super.boundingBox(t);
	}

	private void addObserver()
    {
		if(getGraph() != null)
		{
			getGraph().addManagerContentChangedListener(this);
			registered = true;
		}
    }

	/**
	 * Events are filtered to this link, because the listener receives every change in the graph.
	 */
	public void contentsChanged(ManagerContentChangedEvent event)
    {
		switch(event.getType())
		{
			// Type 2 is handled as an object-removed event; the flag is cleared so that the
			// listener is registered again if the link is added back.
			case 2 :
				ObjectRemovedEvent ore = (ObjectRemovedEvent)(Object)event;
				if(ore.getGraphicObject() == this)
				{
					ore.getManager().removeManagerContentChangedListener(this);
					registered = false;
				}
			break;
			// Type 4 is handled as a bounding-box change of this link, which rebuilds the children
			// so label rotation and placement follow the new geometry.
			case 4:
				if(((ObjectBBoxChangedEvent)(Object)event).getGraphicObject()==this)
				{
					placeIcons();
				}
			break;
			default:
		}
    }

	/**
	 * Wraps the transformer and passes drawing to drawMe, which subclasses override because this
	 * method is final.
	 */
	public final void draw(Graphics g, IlvTransformer t)
	{
    	final MapTransformer transf = new MapTransformer(t);
    	drawMe((Graphics2D)g, transf);
  }
	protected void drawMe(Graphics2D g, MapTransformer t)
	{
		super.draw(g, t.getTransform());
	}

	public Rectangle2D.Float getBounds()
	{
		return super.boundingBox();
	}

	public Rectangle2D.Float getBounds(MapTransformer t)
	{
		return super.boundingBox(t.getTransform());
	}

	public void setSrcLabel(String srcLabel)
	{
		fromLabel = srcLabel;
		placeIcons();
	}

	public String getSrcLabel()
	{
		return fromLabel;
	}

	public String getTargetLabel()
	{
		return toLabel;
	}

	public void setTargetLabel(String targetLabel)
	{
		toLabel = targetLabel;
		placeIcons();
	}
	protected void drawAnnotations(Graphics2D g, MapTransformer t)
	{
		if(centerLabel != null)
			centerLabel.draw(g, t.getTransform());
	}


	/**
	 * A link that is not directly in a graph asks its link bundle for the selection state and is
	 * unselected when it has no bundle.
	 */
	public boolean isSelected()
	{
		AbstractGraph graphic = getGraph();
		if(graphic == null)
		{
			LinkBundle b = mtk.getLinkBundle(getBundleKey());
			if(b != null && b.contains(this))
			{
				return b.isSelected(this);
			}
			return false;
		}
		return graphic.isSelected(this);
	}

	public String getBundleKey()
	{
		return bundleKey;
	}

	double getRotationAngle()
	{
		return mtk.getRotationAngle(this);
	}


	void refreshContainersUI()
	{
	}

	/**
	 * Removes the link and its listener only when the graph still holds it.
	 */
	public void destroy()
	{
		AbstractGraph graph = getGraph();
		if(graph != null && graph.contains(this))
		{
			graph.remove(this);
			graph.removeManagerContentChangedListener(this);
		}
	}
	private void initOrientedIcon()
	{
		placeOrientedIcon();
	}

	/**
	 * Applies only to links of class "OTS"; it mirrors the icon by the change in angle that
	 * needRotation computes.
	 */
	public void placeOrientedIcon()
	{
		if(!getLinkClass().equals("OTS"))
		{
			return;
		}
		double rotation = needRotation();
		if(rotation != 0)
		{
			linkIcon.mirror(rotation);
			reDraw();
		}
	}


	/**
	 * Returns the change of angle from the icon's current rotation. The ends are the centers of
	 * the end graphics, replaced by the link's connection points for ends that are port graphics.
	 */
	private double needRotation()
	{
		double srcX = MapObjectAdapter.getCenterX(getFrom());
		double dstX = MapObjectAdapter.getCenterX(getTo());
		double srcY = MapObjectAdapter.getCenterY(getFrom());
		double dstY = MapObjectAdapter.getCenterY(getTo());

		IlvPoint from = new IlvPoint();
		IlvPoint to =new IlvPoint();
		getConnectionPoints(from,to,null);

		// Only port ends use the connection points; other ends keep the center of the end graphic.
		if(portSource instanceof ViewPortGraphic)
		{
			srcX = from.getX();
			srcY = from.getY();
		}
		if(portDst instanceof ViewPortGraphic)
		{
			dstX = to.getX();
			dstY = to.getY();
		}

		double angle = 0d;
		double extraRotation = 0d;
		// nearly vertical links are oriented up/down, the others left/right
		if(Math.abs(srcX - dstX) <= MAX_X_PIXEL_DISTANCE)
		{
			angle = verticalRotation(srcY, dstY);
		}
		else
		{
			angle = orrizontalRotation(srcX,dstX);
		}
		angle += extraRotation;

		return angle;
	}

	/**
	 * Subtracts the current rotation so that the result is a change; for example, a current
	 * rotation of 90 with the source above gives -90 + DOWN = 0, and no mirroring happens.
	 */
	private double verticalRotation(double srcY, double dstY)
	{
		double rotation = 0d - linkIcon.getCurrentRotation();
		double extraRotation = 0d;
		if(srcY < dstY)
		{
			rotation = rotation + DOWN;
		}
		else
		{
			rotation = rotation + UP;
		}
		return rotation;
	}

	/**
	 * For example, with rotation 0 and srcX=200, dstX=100 the result is 180, which turns the icon
	 * to face left.
	 */
	private double orrizontalRotation(double srcX, double dstX)
	{
		double rotation = 0d - linkIcon.getCurrentRotation();
		double extraRotation = 0d;
		if(srcX > dstX)
		{
			rotation = rotation + LEFT;
		}
		else
		{
			rotation = rotation + RIGHT;
		}
		return rotation;
	}


    /**
     * Adds DWDM side labels for OTS and PPC links. Any exception becomes a FunctException, which
     * placeAllIcons drops.
     */
    public void placeDwdmSide(int childIndex) throws FunctException{

    	try {

    	// if the link represents an OTS or PPC
			if ((getLinkClass().equals("OTS") || getLinkClass().equals("PPC"))
					&&(actualNetLink instanceof FunctNetMapLink)) {
				// Initialize
				FunctNetMapLink link = (FunctNetMapLink)actualNetLink;

				// Fetch the side labels from the root link if not yet done
				if(this.sideLabel==null) {
					this.sideLabel = link.getSideLabel();
				}

				// The constraints are created once and reused on every rebuild, while new label
				// graphics are built each time.
				if (srcSideLabelConstrain==null) {
					srcSideLabelConstrain = new IlvAttachmentConstraint(IlvAttachmentLocation.CenterPostOrderFirst,attachFrom[linkType]);
				}
				if (dstSideLabelConstrain==null) {
					dstSideLabelConstrain = new IlvAttachmentConstraint(IlvAttachmentLocation.CenterPostOrderFirst,attachTo[linkType]);
				}
				// Texts are copied from the root link's cached side labels; a null side label
				// throws and ends in the FunctException.
				srcSideLabel = new MapLabel();
				dstSideLabel = new MapLabel();

				srcSideLabel.setText(sideLabel.getSrcSideLabel().getText());
				srcSideLabel.setFont(AbstractLink.getAnnotationFont());

				dstSideLabel.setText(sideLabel.getDstSideLabel().getText());
				dstSideLabel.setFont(AbstractLink.getAnnotationFont());

				MapLabel tmpNullLabel = null;
				// Swap the side labels when they belong to the sides of a card end point
				if(((Object)src instanceof ViewCardGrapher)&&(((ViewCardGrapher)(Object)src).getCardModel()!=null)) {
					// src is a card, so make sure the src side matches
					if(this.sidesOfCard((ViewCardGrapher)(Object)src).contains(srcSideLabel.getText())) {
						tmpNullLabel = srcSideLabel;
						srcSideLabel = dstSideLabel;
						dstSideLabel = tmpNullLabel;
					}
				}
				if(((Object)dst instanceof ViewCardGrapher)&&(((ViewCardGrapher)(Object)dst).getCardModel()!=null)) {
					// dst is a card, so make sure the dst side matches
					if(this.sidesOfCard((ViewCardGrapher)(Object)dst).contains(dstSideLabel.getText())) {
						tmpNullLabel = srcSideLabel;
						srcSideLabel = dstSideLabel;
						dstSideLabel = tmpNullLabel;
					}
				}

				// The index is raised before each child is set, so with childIndex 3 the labels
				// occupy slots 4 and 5. Labels are added only for transmit links.
				if(isTxLink) {
					childIndex+=1;
					setChildren(childIndex,srcSideLabel);
					setConstraints(childIndex,srcSideLabelConstrain);
					childIndex += 1;
					setChildren(childIndex,dstSideLabel);
					setConstraints(childIndex,dstSideLabelConstrain);
					srcSideLabel.setVisible(true);
					dstSideLabel.setVisible(true);
				}

			}
    	} catch(Exception ex) {
    		throw new FunctException("Error in Side Icon");
    	}
    }

    /**
     * Collects the card's own side label and the name labels of the other sides listed by its
     * parent domain graphic, which must be a ViewDomainGrapher.
     */
    private ArrayList<String> sidesOfCard(ViewCardGrapher moduleGraph){
    	// Store the sidLabel in the result array
    	ArrayList<String> sides = new ArrayList<String>();
    	sides.add(DwdmSide.getSideLabelFromOffset(moduleGraph.getCardModel().getSide()));
    	ViewDomainGrapher slotgraph =(ViewDomainGrapher)(Object)moduleGraph.getGraphParent();
    	List<IFvSideModel> otherSides = slotgraph.getOtherSides();
    	if(otherSides.size() > 0){
    		for(IFvSideModel model : otherSides){
        		sides.add(model.getNameLabel());
        	}
    	}
    	return sides;
    }

	/**
	 * Runs the change through the graphic bag so that the manager redraws it; the side labels
	 * follow the link's visibility.
	 */
	public void setLinkVisible(final boolean visible)
	{
		getGraphicBag().applyToObject(this, new IlvApplyObject()
		{
			public void apply(IlvGraphic obj, Object arg)
			{
				obj.setVisible(visible);
				if (srcSideLabel!=null)
				{
					srcSideLabel.setVisible(visible);
					srcSideLabel.reDraw();
				}
				if (dstSideLabel!=null)
				{
					dstSideLabel.setVisible(visible);
					dstSideLabel.reDraw();
				}
				obj.reDraw();
			}
		},null,true);
	}

	public AbstractLink getActualNetLink()
	{
		return actualNetLink;
	}

	/**
	 * The span-loss command marks the toggle as started here and asks for the loss to be
	 * calculated, with this link as the callback; spanLossIsReady then opens or closes the
	 * balloon.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		String cmd = ae.getActionCommand();
		if(cmd == PWR_CMD)
		{
			orgLinkHiddenFromHere = true;
			SpanLossBalloon.getInstance().startCalculation(this);
		}
		else if(cmd == FLIP_CMD)
		{
			safeRotateBalloons();
		}
	}

	/**
	 * actOrg exists only during this call, so initPopupMenu must be reached only from here.
	 */
	public void onInitPopupMenu(UPopupMenu pu)
    {
		actOrg = new ActionOrganizer(this);
		initPopupMenu(pu);
		mtk.initPopupMenu(this, actOrg, pu);
		actOrg = null;
    }

	/**
	 * The balloon commands are offered only after placeBalloons has added a balloon.
	 */
	protected void initPopupMenu(UPopupMenu pu)
	{
		if(hasSpanLossBalloon)
		{
			actOrg.addMenuItem(pu, null, PWR_CMD, KeyEvent.VK_O);
			actOrg.addMenuItem(pu, null, FLIP_CMD, KeyEvent.VK_F);
		}
	}

	public void setBalloonUnderCircuit(boolean b)
	{
		isOnCircuit = b;
	}

	public void setAssociatedSrc(IlvGraphic fromObject)
	{
		actualAssSrc = fromObject;
	}

	public IlvGraphic getAssociatedSrc()
	{
		return actualAssSrc;
	}

	public void setAssociatedDst(IlvGraphic toObject)
	{
		actualAssDst = toObject;
	}

	public IlvGraphic getAssociatedDst()
	{
		return actualAssDst;
	}

	public boolean isBalloonOpened()
	{
		return balloonOpened;
	}

	/**
	 * Callback after the span-loss calculation; it requests the opposite of the last recorded open
	 * state.
	 */
	public void spanLossIsReady()
	{
		showBalloon(!balloonOpened);

	}

	public void powerPortIsReady()
	{

	}

	/**
	 * Returns up to two node ids, one for each end that is a map graph or a port with a toolkit;
	 * both ends in one node give the same id twice.
	 */
	public ArrayList<Integer> getConnectedNodeId()
	{
		ArrayList<Integer> ids = new ArrayList<Integer>();

		if(portSource instanceof FvMapGraph)
		{
			ids.add(((FvMapGraph)portSource).getNode().getNodeId());
		}
		else if(portSource instanceof ViewPortGraphic)
		{
			ViewManagerToolKit nodeTk = ((ViewPortGraphic)portSource).getToolKit();
			if(nodeTk != null)
			{
				ids.add(nodeTk.getNodeModel().getNodeId());
			}
		}

		if(portDst instanceof FvMapGraph)
		{
			ids.add(((FvMapGraph)portDst).getNode().getNodeId());
		}
		else if(portDst instanceof ViewPortGraphic)
		{
			ViewManagerToolKit nodeTk = ((ViewPortGraphic)portDst).getToolKit();
			if(nodeTk != null)
			{
				ids.add(nodeTk.getNodeModel().getNodeId());
			}
		}

		return ids;
	}

	/**
	 * True when any connected end belongs to the given node; an empty list gives false.
	 */
	public boolean connectNode(int nodeId)
	{
		boolean connected = false;
		ArrayList<Integer> ids = getConnectedNodeId();
		Iterator<Integer> it = ids.iterator();
		while(it.hasNext())
		{
			Integer id = it.next();
			if(!connected)
			{
				connected = id.intValue() == nodeId;
			}
		}
		return connected;
	}

	/**
	 * Apply object that sets a child, and also a constraint unless indexConstraints is -1, on a
	 * composite link inside the manager.
	 */
	static class SetChildren implements IlvApplyObject {
	    IlvGraphic children;
	    int     index;
	    int	    indexConstraints;
	    IlvAttachmentConstraint constraints;

	    SetChildren(int index, IlvGraphic children,
                    int indexConstraints, IlvAttachmentConstraint constraints) {
	      this.children = children;
	      this.index = index;
	      this.indexConstraints = indexConstraints;
	      this.constraints = constraints;
	    }

	    public void apply(IlvGraphic obj, Object arg) {
			((IlvCompositeLink)obj).setChildren(index,children);
			if (indexConstraints!=-1)
			  ((IlvCompositeLink)obj).setConstraints(indexConstraints,constraints);
	    }
    }

	/**
	 * Outside a bag the child is set directly. Inside one, the change runs through applyToObject
	 * between setContentsAdjusting calls so the manager can update bounds and redraw.
	 */
	public void safeSetChildren(int index,
                                IlvGraphic children,
                                int indexConstraints,
                                IlvAttachmentConstraint constraints) {

	    IlvGraphicBag mgr = getGraphicBag();
	    if (mgr==null) {
	        setChildren(index, children);
	        if (indexConstraints!=-1)
	            setConstraints(indexConstraints, constraints);
	    } else {
	        IlvManager manager = mgr instanceof IlvManager? (IlvManager) mgr : null;
	        if (manager!=null)
	            manager.setContentsAdjusting(true,true);
	        mgr.applyToObject(this,
                          new SetChildren(index,children,indexConstraints,constraints),
                          this,
                          true);
	        if (manager!=null)
	            manager.setContentsAdjusting(false,true);
	    }

	}

	/**
	 * Flips the balloon between hanging below (BottomCenter) and above (TopCenter) its anchor and
	 * sets the matching balloon orientation. It relies on spanLossChildIndex still pointing at the
	 * balloon's slot.
	 */
	public void safeRotateBalloons()
	{
		if(spanLossInfoBalloon==null)
		{
			return;
		}
	    IlvGraphicBag mgr = getGraphicBag();
	    if (mgr==null)
	    {
			IlvAttachmentConstraint constraints =(IlvAttachmentConstraint) getConstraints(spanLossChildIndex);
			if(constraints.getHotSpot() ==IlvAttachmentLocation.BottomCenter)
			{
				constraints.setHotSpot(IlvAttachmentLocation.TopCenter);
				spanLossInfoBalloon.setOrientation(6);
			}
			else
			{
				constraints.setHotSpot(IlvAttachmentLocation.BottomCenter);
				spanLossInfoBalloon.setOrientation(2);
			}
			setConstraints(spanLossChildIndex, constraints);
	    	doLayout();
	    }
	  else
	  {
		  // Inside a manager, the flip runs through applyToObject so that the bounding-box change
		  // is reported and redrawn.
		  IlvManager manager = mgr instanceof IlvManager? (IlvManager) mgr : null;
		  if(manager != null)
		  {
			  manager.setContentsAdjusting(true,true);
		  }
		  mgr.applyToObject(this,
                      new IlvApplyObject() {
							public void apply(IlvGraphic obj, Object arg)
							{
								IlvAttachmentConstraint constraints =(IlvAttachmentConstraint) ((InterGraphLink)obj).getConstraints(spanLossChildIndex);
								if(constraints.getHotSpot() ==IlvAttachmentLocation.BottomCenter)
								{
									constraints.setHotSpot(IlvAttachmentLocation.TopCenter);
									spanLossInfoBalloon.setOrientation(6);
								}
								else
								{
									constraints.setHotSpot(IlvAttachmentLocation.BottomCenter);
									spanLossInfoBalloon.setOrientation(2);
								}
								((InterGraphLink)obj).setConstraints(spanLossChildIndex, constraints);

								((InterGraphLink)obj).doLayout();
							}
                      },
                      this,
                      true);
		  		if (manager!=null)
		  			manager.setContentsAdjusting(false,true);
	  }
	}
}
