/*
 * A network map link that colors itself from an integer state, carries an optional span-loss
 * balloon as a child graphic, and turns its OTS icon to face the layout direction. The balloon is
 * created by placeBalloons, filled by setBalloonPower, shown or hidden through showBalloon, and
 * re-attached after each icon layout in placeIcons. setBalloonPower, showBalloon,
 * getBaloonPowerInfo and resetBaloonPower do nothing until setLinkBundle has given a bundle. init
 * creates the protection-switch state only on non-detailed toolkits, and destroy releases it under
 * the same test. Equality rests on a per-instance index taken from a static counter.
 */
package com.cisco.fv.grapher;

import sellatix.cms.fv.IFvEntityModel;
import sellatix.cms.fv.net.IFvNetLink;
import sellatix.cms.fv.net.IFvNetNode;
import sellatix.cms.fv.net.IFvVirtualLink;
import sellatix.cms.fv.net.IFvVirtualLinksDirector;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ISideModel;
import sellatix.cms.model.NodeModel;
import sellatix.cms.topo.VirtualNetLink;
import sellatix.cms.ui.network.LinkClassIconUtil;
import sellatix.util.SDebug;
import sellatix.util.gui.UPopupMenu;
import sellatix.util.view.fv.IPowerBallon;
import sellatix.util.view.fv.IViewManagerView;
import sellatix.util.view.fv.helper.FunctDebug;

import com.cisco.ctc.util.map.DetailedMapLink;
import com.cisco.ctc.util.map.MapDwdmGraph;
import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapLinkBundle;
import com.cisco.ctc.util.map.MapNode;
import com.cisco.ctc.util.map.MapObjectAdapter;
import com.cisco.ctc.util.map.MapToolkit;
import com.cisco.fv.grapher.util.FunctLinkBundle;
import com.cisco.fv.grapher.util.FunctProtSwitchState;
import com.cisco.fv.grapher.util.FvMapToolkit;
import com.cisco.fv.grapher.util.LinkBalloon;
import com.cisco.fv.power.PowerBallon;
import com.cisco.fv.power.SpanLossBalloon;

import ilog.views.IlvGraphic;
import ilog.views.graphic.composite.layout.IlvAttachmentConstraint;
import ilog.views.graphic.composite.layout.IlvAttachmentLocation;
import ilog.views.graphic.composite.layout.IlvLinkAttachmentLocation;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

public class FunctNetMapLink extends DetailedMapLink implements IPowerBallon {

	/**
	 * Angles in degrees that needRotation adds to the negated current icon rotation, so the result
	 * is the mirror amount still needed rather than an absolute angle.
	 */
	private static final double UP = -90;
	private static final double DOWN = 90;
	private static final double RIGHT = 0;
	private static final double LEFT = 180;


	/**
	* Link states
	*
	*/
	public final static int LINK_SELECTED_STATE = 0;
	/**
	 * States are the consecutive values 0 to 7, each mapped to a color by stateToColor.
	 */
	public final static int LINK_DOWN_STATE     = LINK_SELECTED_STATE+1;
	public final static int LINK_UP_STATE       = LINK_SELECTED_STATE+2;
	public final static int LINK_INCLUDED_STATE = LINK_SELECTED_STATE+3;
	public final static int LINK_ACTIVE_STATE   = LINK_SELECTED_STATE+4;
	public final static int LINK_STANDBY_STATE  = LINK_SELECTED_STATE+5;
	public final static int LINK_EXCLUDED_STATE = LINK_SELECTED_STATE+6;
	public final static int LINK_ROLL_STATE     = LINK_SELECTED_STATE+7;

	/**
	 * Horizontal center distance, in pixels, at or below which needRotation treats the link as
	 * vertical; for example centers at x=100 and x=150 differ by 50 and count as vertical.
	 */
	private static final double MAX_X_PIXEL_DISTANCE = 70;
	/**
	 * Serves as both the popup label and the command string that actionPerformed matches to start
	 * the span-loss calculation.
	 */
	private final static String PWR_CMD =  "Hide/Show SpanLoss";


	/**
	 * Returned by stateToColor for any value outside 0 to 7.
	 */
	public static Color LINK_UNKNOWN_COLOR       = Color.gray;


	/**
	* Colors representing the states
	*
	*/
	public static Color LINK_SELECTED_COLOR      = Color.yellow;
	/**
	 * These colors are mutable statics read on every stateToColor call, so reassigning one changes
	 * the color of every later setState; up and active share green, and down shares gray with
	 * unknown.
	 */
	public static Color LINK_DOWN_COLOR          = Color.gray;
	public static Color LINK_UP_COLOR            = Color.green;
	public static Color LINK_INCLUDED_COLOR      = Color.blue;
	public static Color LINK_ACTIVE_COLOR        = Color.green;
	public static Color LINK_STANDBY_COLOR       = Color.magenta;
	public static Color LINK_EXCLUDED_COLOR      = Color.red;
	public static Color LINK_ROLL_COLOR      	= Color.orange;

	/**
	 * Created on the first placeDwdmSide call for an OTS or PPC link and reinitialized on later
	 * calls.
	 */
	private MapDwdmGraph sideLabel;
	/**
	 * Stays null until placeBalloons creates it, and is disposed and cleared in destroy.
	 */
	private LinkBalloon spanLossInfoBalloon;

	private final static SDebug db = new SDebug("FunctNetMapLink");


	/**
	 * Acts as a gate: the balloon power methods return early while it is null.
	 */
	private FunctLinkBundle linkBundle;
	/**
	 * Exists only when the toolkit is not detailed, so every use must check isDetailed first.
	 */
	private FunctProtSwitchState pss;

	/**
	 * Records the last value passed to showBalloon, even when no balloon exists or the zoom level
	 * hid nothing.
	 */
	private boolean balloonOpened;
	/**
	 * Selects which end of the link the balloon attaches to; set by setBalloonPower.
	 */
	private boolean isReverseLink = false;

	/**
	 * Changed only while a balloon exists; in circuit mode showBalloon shows the balloon only when
	 * this is true.
	 */
	private boolean isOnCircuit;

	private static int generalIdx = 0;

	/**
	 * Each new instance takes the next counter value, so the first three links get 0, 1 and 2.
	 */
	private int idx = generalIdx++;


	public FunctNetMapLink(MapToolkit mtk, MapNode source, MapNode destination, String stringId) {
		super(mtk, source, destination, stringId);
	}

	/**
	 *
	 * loss of light side (destination side of each link)
	 */
	public void placeBalloons(boolean procCalled) {
		ISideModel side = null;
		boolean createIt = true;


		// For virtual links a balloon is made only when a side is resolved: the source node must
		// provide COLOR_DIR_LESS and map its port to a side, and if the destination also provides
		// it, the destination's side replaces it and must be non-null too.
		if (getUserObject() instanceof VirtualNetLink) {
			VirtualNetLink v = (VirtualNetLink) getUserObject();
			NodeModel node = (NodeModel) getSourceNode().getUserObject();
			NodeModel node2 = (NodeModel) getDst().getUserObject();

			if (node.provides(Feature.COLOR_DIR_LESS)) {
				side = node.getSideModels().getSideUsedByPort(v.getSrcEntityIndex());
			}

			if (side != null && node2.provides(Feature.COLOR_DIR_LESS)) {
				side = node2.getSideModels().getSideUsedByPort(v.getDstEntityIndex());
			}

			// A non-virtual link keeps createIt true and always gets a balloon.
			if (side == null) {
				createIt = false;
			}
		}


		// Built at most once; it is appended after the existing children and attached to the
		// ToLink end for OTS or forward links, else to the FromLink end.
		if (spanLossInfoBalloon == null && createIt) {
			spanLossInfoBalloon = new LinkBalloon("power", LinkBalloon.BASE_COLOR, 10);
			int position = getChildren()!=null?getChildren().length:0;
			if (getLinkClass().equals("OTS") || !isReverseLink) {
				safeSetChildren(position, spanLossInfoBalloon, position++,
								new IlvAttachmentConstraint(IlvAttachmentLocation.BottomCenter, IlvLinkAttachmentLocation.ToLink));
			}
			else  {
				safeSetChildren(position, spanLossInfoBalloon, position++,
								new IlvAttachmentConstraint(IlvAttachmentLocation.BottomCenter, IlvLinkAttachmentLocation.FromLink));
			}
			// The balloon starts hidden until showBalloon reveals it.
			spanLossInfoBalloon.showIt(false);
		}
	}



	public synchronized void init(Object mtk, Object usrObject) {
		// super.init runs first so this.mtk is set before the isDetailed test.
		super.init(mtk, usrObject);
		if (!this.mtk.isDetailed())
		    pss = new FunctProtSwitchState((FvMapToolkit) this.mtk, this);
	}

	public String getToolTipText() {
	   if (getUserObject() instanceof IFvNetLink) {
	      return getNetLinkTooltip();
	   }
	   else {
	      return "External Link";
	   }
	}

	public String getVitalStatsString() {
	   if (!(getUserObject() instanceof IFvNetLink)) return "";
	   IFvNetLink thisLink = (IFvNetLink) getUserObject();

	   StringBuffer out = new StringBuffer();

	   // Virtual links are named only when the toolkit is an FvNetworkMap; with separate Tx and Rx
	   // both names are listed, and any exception appends the incomplete text in place of the
	   // provisionable line.
	   if (thisLink.isVirtual()) {
        IFvVirtualLink vLink = (IFvVirtualLink) this.getUserObject();
	      try {
				if (mtk instanceof FvNetworkMap) {
					IFvVirtualLinksDirector vlDirector = ((FvNetworkMap) mtk).getVirtualLinksDirector();

					 vlDirector.getTheLinkTerminations(vLink);
					 if (vlDirector.hasASeparateTxRx(vLink)) {
					   out.append("TX " + getVLinkName() + "\n");
					   out.append("RX " + getPeerVLinkName());
					 }
					 else {
					   out.append(getVLinkName());
					 }
					out.append("\n  Provisionable Patchcord\n");
				}
	      }
	      catch (Exception e) {
				FunctDebug.printStackTrace(e);
	      	out.append("\n  Incomplete Provisionable Patchcord\n");
	      }
	    }
	    else {
		    out.append(getLinkName()+"\n" + "  " + "\n" + "  " + "\n");;
		    String pSwitchString = null;
		    if (pSwitchString != null) out.append("  Protection Switch: " + pSwitchString + "\n");
	    }

      return out.toString();
	}


	public String getMenuHeaderText() {
		String out = "";
		try {
			Object o = getUserObject();
			if ((o != null) && (o instanceof IFvNetLink))
			{
				IFvNetLink fl = (IFvNetLink) o;
			}
		}
		catch (Exception e) { System.out.println("Exception in getTooltip() " + e); }
		return out;
	}

	private String getNetLinkTooltip() {
		return "";
	}

	public String getLinkDesc() {
		IFvNetLink thisLink = (IFvNetLink) getUserObject();
		return "";
	}

   /**
    * to be refined for other protection types
    */
	public String getLinkTypeString() {
      if (!(getUserObject() instanceof IFvNetLink)) return "";
		return "";
	}

   /**
    * to be refined for other protection types
    */
	public String getProtectionTypeString() {
      if (!(getUserObject() instanceof IFvNetLink)) return "";
		return "";
	}

	public String getLinkName() {
      if (!(getUserObject() instanceof IFvNetLink)) return "";

		return "";
	}

	public String getSrcEntityString() {
      if (!(getUserObject() instanceof IFvNetLink)) return "";
      IFvNetLink thisLink = (IFvNetLink) getUserObject();

		return "";
	}

	public String getDstEntityString() {

		return "";
	}

	public IFvEntityModel getSrcEntity() {
      if (!(getUserObject() instanceof IFvNetLink)) return null;

		return null;
	}

	public IFvEntityModel getDstEntity() {
      if (!(getUserObject() instanceof IFvNetLink)) return null;
      IFvNetLink aLink = (IFvNetLink)  getUserObject();

		return null;
	}

	public void setState(final int newState)
	{
		final int stateFinal = newState;
		// The state is stored at once, but the color is applied later on the Swing event thread,
		// so setLineColor always runs there and the line color briefly lags the state.
		super.setState(newState);

		SwingUtilities.invokeLater(
			new Runnable()
			{
				public void run()
				{
					FunctNetMapLink.this.setLineColor(FunctNetMapLink.stateToColor(stateFinal));
				}
			}
		);
	}

	public static Color stateToColor(int state)
	{
		switch(state)
		{
		case LINK_SELECTED_STATE:
			return LINK_SELECTED_COLOR;
		case LINK_DOWN_STATE:
			return LINK_DOWN_COLOR;
		case LINK_UP_STATE:
			return LINK_UP_COLOR;
		case LINK_INCLUDED_STATE:
			return LINK_INCLUDED_COLOR;
		case LINK_ACTIVE_STATE:
			return LINK_ACTIVE_COLOR;
		case LINK_STANDBY_STATE:
			return LINK_STANDBY_COLOR;
		case LINK_EXCLUDED_STATE:
			return LINK_EXCLUDED_COLOR;
		case LINK_ROLL_STATE:
			return LINK_ROLL_COLOR;
		}

		return LINK_UNKNOWN_COLOR;
	}

	/* Returns the aggregated state of the links passed as the arguments
	 *
	 */
	public static int getLinkAggregatedState(MapLink[] links)
	{
		// States are ranked active, standby, included, excluded, down, with up as the default; for
		// example one down and one standby link give standby, while an empty array, null entries,
		// non-FunctNetMapLink entries and selected or roll states alone all give up.
		int upCnt = 0, downCnt = 0, inclCnt = 0, exclCnt =0, actCnt = 0, slbCnt =0;

		for(int l=0; l<links.length; l++)
		{
			if(links[l] instanceof FunctNetMapLink)
			{
				FunctNetMapLink link = (FunctNetMapLink)links[l];
				if(link != null)
				{
					int state = link.getState();
					if(state == LINK_UP_STATE)
						upCnt++;
					else if(state == LINK_DOWN_STATE)
						downCnt++;
					else if(state == LINK_INCLUDED_STATE)
						inclCnt++;
					else if(state == LINK_EXCLUDED_STATE)
						exclCnt++;
					else if(state == LINK_ACTIVE_STATE)
						actCnt++;
					else if(state == LINK_STANDBY_STATE)
						slbCnt++;
				}
			}
		}

		if(actCnt>0)
			return FunctNetMapLink.LINK_ACTIVE_STATE;

		if(slbCnt>0)
			return FunctNetMapLink.LINK_STANDBY_STATE;

		if(inclCnt>0)
			return FunctNetMapLink.LINK_INCLUDED_STATE;

		if(exclCnt>0)
			return FunctNetMapLink.LINK_EXCLUDED_STATE;

		if(downCnt>0)
			return FunctNetMapLink.LINK_DOWN_STATE;

		return FunctNetMapLink.LINK_UP_STATE;
	}

    public void destroy() {
    	// Children are cleared before the balloon is disposed, and pss is released under the same
    	// isDetailed test that created it in init, before the superclass tears down the rest.
    	this.setChildren(null);

	    if (spanLossInfoBalloon != null) {
	    	spanLossInfoBalloon.dispose();
	    	spanLossInfoBalloon = null;
	    }

    	if (!mtk.isDetailed()) pss.destroy();

    	super.destroy();
    }

    protected Image getLinkIcon(String type) {
       return LinkClassIconUtil.getLinkIcon(type);
    }

    public String getVLinkName() {
      String linkName = "";

      // Gives an empty name unless the user object is a virtual link.
      if (getUserObject() instanceof IFvVirtualLink) {  //avoid casts
        linkName = parseVirtualNetLink((IFvVirtualLink) getUserObject());
       }
      return linkName;
    }

    public String getPeerVLinkName() {
      String linkName = "incomplete";

      try {
	      if (getUserObject() instanceof IFvVirtualLink) {  //avoid casts
	        IFvVirtualLink tVLink = (IFvVirtualLink) getUserObject();

	        if (((FvNetworkMap) mtk).getVirtualLinksDirector().hasASeparateTxRx(tVLink)) {
	        }
	      }
      }
      catch (AbstractCmsNoSuchEntityException e) {
				e.printStackTrace();
      }

      return linkName;
    }

  private String formatLinkName(IFvNetNode fromNode, IFvEntityModel fromInterface, IFvNetNode toNode, IFvEntityModel toInterface) {
     StringBuffer linkName = new StringBuffer();

	    return linkName.toString();
	}


	private String parseVirtualNetLink(IFvVirtualLink vLink) {

     return "unknown";
	}


	public void placeOrientedIcon() {

		// Only OTS link icons are oriented.
		if(!(getLinkClass().equals("OTS"))) {
			return;
		}

	    double rot = needRotation();
	    // A zero result means the icon already faces the right way, so no mirror or redraw is
	    // done.
	    if (rot != 0)
	    {//Rotate icons
	    	linkIcon.mirror(rot);
	    	reDraw();
		}

	}

	private double needRotation() {

		// The destination's center X is called left and the source's right; their gap picks
		// vertical or horizontal orientation.
		double left =  MapObjectAdapter.getCenterX(this.getTo());
		double right = MapObjectAdapter.getCenterX(this.getFrom());

		double rotation = 0;


		double tmpRotation = 0;
		if (Math.abs(left-right) <= MAX_X_PIXEL_DISTANCE) {//vertical link

			tmpRotation = verticalRotation(src.getCenterY(), dst.getCenterY());
		}
		else {//horizontal link

			tmpRotation = orrizontalRotation(left, right);
		}

		rotation = tmpRotation+rotation;

		return rotation;
	}

	private double verticalRotation(double up, double down) {
		// Each helper returns the target angle minus the current rotation; for example a current
		// rotation of 90 with the source Y above the destination Y gives 0 - 90 + 90 = 0.
		double totRotate = 0 - linkIcon.getCurrentRotation();
		double rotation = 0;
		double tmpRotation;
		// A source Y smaller than the destination Y chooses DOWN (90), otherwise UP (-90).
		if (up < down) {
			tmpRotation = totRotate + DOWN;
		}
		else {
			tmpRotation = totRotate + UP;
		}

		return tmpRotation;
	}

	private double orrizontalRotation(double left, double right) {
		double totRotate = 0 - linkIcon.getCurrentRotation();
		double rotation = 0;
		double tmpRotation;
		// For example with no current rotation, a destination at x=300 and a source at x=100 give
		// 180.
		if (left > right) { //src on the left, dst on the right
			tmpRotation = totRotate + LEFT;
		}
		else { //src on the right, dst on the left
			tmpRotation = totRotate + RIGHT;
		}
		return tmpRotation;
	}

	public void placeDwdmSide(int channelNum) {

		// Without a user object no side label is built.
		if (getUserObject() == null)
			return;


		if (getLinkClass().equals("OTS") || getLinkClass().equals("PPC")) {
			if (sideLabel == null) {
				sideLabel = new MapDwdmGraph(this, channelNum);
			}
			else {
				sideLabel.initLink(this, channelNum);
			}
		}

	}

	public MapDwdmGraph getSideLabel() {
		return sideLabel;
	}

	public void showBalloon(boolean showIt) {

		if (linkBundle == null) {//no network links included in the bundle
			return;
		}

		if (spanLossInfoBalloon != null) {
			// Showing is refused while the label is empty, but hiding is always allowed.
			if (showIt && spanLossInfoBalloon.getLinkLabelStr().length() == 0) {//calculations are not started
				return;
			}

			LinkBalloon tmp = spanLossInfoBalloon;
			IViewManagerView map = FvNetworkMap.getInstance();
			// Any change needs a visible zoom level; in circuit mode only links marked as on the
			// circuit are shown.
			if (showIt) {
				if (PowerBallon.getInstance().isForCircuit() ) {

					if (map != null && map.isZoomLevelVisible())
						tmp.showIt(showIt && isOnCircuit);
				}
				else {
					if (map != null && map.isZoomLevelVisible())
						tmp.showIt(showIt);
				}
			}
			else {//showIt is false
				if (map != null && map.isZoomLevelVisible() && tmp != null)
					tmp.showIt(showIt);
			}
		}
		// The flag is set even when the zoom level blocked the change or no balloon exists.
		balloonOpened = showIt;
	}

	public boolean isBalloonOpened() {
		return balloonOpened;
	}

	public void setBalloonPower(String pwrInfo, boolean  isReversLink) {

		if (linkBundle == null) {//no network links included in the bundle
			return;
		}
		if (spanLossInfoBalloon != null) {
			LinkBalloon tmp = spanLossInfoBalloon;
			// The reverse flag is stored before placeIcons so the balloon is re-attached to the
			// matching end.
			this.isReverseLink = isReversLink;

			tmp.setLinkLabel(pwrInfo);
			if (db.on()) db.println(pwrInfo);
		}
		// Runs whenever a bundle is set, even without a balloon.
		this.placeIcons();
	}

	public String getBaloonPowerInfo() {
		String linkLabel = null;

		// Returns null when there is no bundle or no balloon.
		if (linkBundle != null && spanLossInfoBalloon != null) {
			linkLabel = spanLossInfoBalloon.getLinkLabelStr();
		}

		return linkLabel;
	}

	public void setLinkBundle(FunctLinkBundle linkBundle) {
		this.linkBundle = linkBundle;
	}

	public LinkBalloon getSpanLossInfoBalloon() {
		return spanLossInfoBalloon;
	}





	 /**
	  * Initializes the PopupMenu
	  * @param popup Menu to process.
	  */
	 protected void initPopupMenu(UPopupMenu popup) {
	    super.initPopupMenu(popup);

	    // The power menu item is offered only on non-detailed maps, the same maps that hold pss.
	    if (!mtk.isDetailed() ) {
	    	popup.addSeparator();

	    	actOrg.addMenuItem(popup, "/images/icons/FVPower.gif",PWR_CMD,KeyEvent.VK_B);
	    }
	 }


	public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();

        if (command == PWR_CMD ) {

           // Starts the span-loss calculation for this link; other commands fall through to the
           // superclass.
           SpanLossBalloon.getInstance().startCalculation(this);
           return;
        }
        super.actionPerformed(e);
	}

	 public void resetBaloonPower() {
		 if (linkBundle != null && spanLossInfoBalloon != null) {
			 spanLossInfoBalloon.resetLinkLabel();
		 }
	 }

	 protected MapLinkBundle doCollapseSimilarLinks() {
		 MapLinkBundle collapsed = super.doCollapseSimilarLinks();

		 // The collapsed bundle takes this link's foreground so it keeps the link's coloring.
		 collapsed.setForeground(getForeground());
		 return collapsed;
	}
	 public FunctLinkBundle getLinkBundle() {
		return linkBundle;
	}

	public void placeIcons() {

		LinkBalloon balloon = null;
		int position = 0;
		IlvGraphic[] children = getChildren();

		if (children == null) {
			super.placeIcons();
			return;
		}

		int size = children.length;
		// The last LinkBalloon child is kept before super.placeIcons lays out the icons again, so
		// it can be added back afterwards.
		for (int i=0; i<size; i++) {
			if (children[i] instanceof LinkBalloon) balloon = (LinkBalloon) children[i];
		}

		super.placeIcons();

		// It is appended after the new children and attached by isReverseLink alone; unlike
		// placeBalloons, an OTS class does not force the ToLink end here.
		if (balloon != null) {
			position = getChildren()!=null?getChildren().length:0;
			if (!isReverseLink) {
				safeSetChildren(position, balloon, position++,
								new IlvAttachmentConstraint(IlvAttachmentLocation.BottomCenter, IlvLinkAttachmentLocation.ToLink));
			}
			else  {
				safeSetChildren(position, balloon, position++,
								new IlvAttachmentConstraint(IlvAttachmentLocation.BottomCenter, IlvLinkAttachmentLocation.FromLink));
			}
		}

	}

	public void setBalloonUnderCircuit(boolean isOnCircuit) {
		if (spanLossInfoBalloon != null)
			this.isOnCircuit = isOnCircuit;
	}

	public void spanLossIsReady() {
		// Toggles the balloon, showing it if hidden and hiding it if visible; the balloon must
		// already exist.
		showBalloon(!spanLossInfoBalloon.isVisible());
	}

	public void powerPortIsReady() {}

	/**
	 * @return Returns the isOnCircuit.
	 */
	public boolean isOnCircuit() {
		return isOnCircuit;
	}

	public int getIndex() {
		return idx;
	}

	public boolean equals(Object o) {
		boolean retVal = false;
		// Links compare equal only by their counter index, not by endpoints or user objects.
		if (o instanceof FunctNetMapLink) {
			retVal = (idx == ((FunctNetMapLink) o).getIndex());
		}
		return retVal;
	}
}

// end of FunctNetMapLink
