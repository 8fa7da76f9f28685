/*
 * Builds a small label marker for graph links: a composite graphic that stacks an AlarmBalloon
 * shape and a NodeText label, with the label attached center-to-center on the balloon inside a
 * centered layout with insets of 2 on each side. Most changes follow the same rule: if the
 * composite, or its label, already sits in a graphic bag, the change goes through applyToObject;
 * otherwise it is made directly. Visibility and scaling changes end with doLayout so the children
 * are repositioned. dispose detaches both children and the layout.
 */
package com.cisco.fv.grapher.util;

import ilog.views.IlvApplyObject;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicBag;
import ilog.views.graphic.IlvIcon;
import ilog.views.graphic.IlvText;
import ilog.views.graphic.composite.IlvCompositeGraphic;
import ilog.views.graphic.composite.layout.IlvAttachmentConstraint;
import ilog.views.graphic.composite.layout.IlvAttachmentLocation;
import ilog.views.graphic.composite.layout.IlvCenteredLayout;

import java.awt.Color;
import java.awt.Insets;

public class LinkBalloon extends IlvCompositeGraphic {
	
	/**
	 * Child indices in the composite: index 0 holds the AlarmBalloon and index 1 the NodeText.
	 * Every accessor below fetches a child by these indices and casts it, so putting a different
	 * graphic at an index breaks those casts.
	 */
	public static final int ALARM_BALLOON = 0;
	public static final int LINK_LABEL = 1;
	
	public static final Color BASE_COLOR = new Color(255, 255, 255);
	public static final int BASE_SIZE = 10;
	
	private IlvIcon icon;
	
	public static final Color PATCH_BASE_COLOR = new Color(255, 255, 255);
	public static final int PATCH_BASE_SIZE = 20;
	
	public LinkBalloon(String initLabel, Color initColor, int fSize) {
		
		// Layout
		setLayout(new IlvCenteredLayout(new Insets(2, 2, 2, 2)));
		
		// Balloon
		AlarmBalloon balloon = new AlarmBalloon(initColor);
		
		
		balloon.setRadius(5);
		balloon.setPointerDepth(5);
	
		// Text label (Link label)
		NodeText nodeText = new NodeText(initLabel, fSize);
		
		
		// In a bag, the children are set through applyToObject, so the bag sees the change along
		// with the composite; false means no redraw is requested. Outside a bag, they are set
		// directly.
		IlvGraphicBag gbag = getGraphicBag();
		if (gbag == null) {
			setChildren(ALARM_BALLOON, balloon);
			setChildren(LINK_LABEL, nodeText);
		} else {
			gbag.applyToObject(this,
					new IlvApplyObject() {
						public void apply(IlvGraphic graphic, Object obj) {
							((IlvCompositeGraphic)graphic).setChildren(ALARM_BALLOON, (IlvGraphic)obj);
							
						}
					},
					balloon, false);
			
			gbag.applyToObject(this,
					new IlvApplyObject() {
						public void apply(IlvGraphic graphic, Object obj) {
							((IlvCompositeGraphic)graphic).setChildren(LINK_LABEL, (IlvGraphic)obj);
							
						}
					},
					nodeText, false);
		}
		
		// The link label is centered on the balloon
		setConstraints(
		   LINK_LABEL,
		   new IlvAttachmentConstraint(
		      IlvAttachmentLocation.Center,
		      IlvAttachmentLocation.Center,
		      0.0f, 0.0f));
		
	}
	
	///////////////////////////////////////////////////////////
	///////////					  balloon METHODS 					////////////////
	///////////////////////////////////////////////////////////
	
	public void setPointerDistance(int distance) {
		((AlarmBalloon) getChildren(ALARM_BALLOON)).setPointerDistance(distance);
	}
	
	/**
	 * Each balloon setter fetches child 0 and casts it to AlarmBalloon, so it works only while the
	 * constructor's balloon is still attached; dispose clears that slot.
	 */
	public void setPointerDepth(int depth) {
		((AlarmBalloon) getChildren(ALARM_BALLOON)).setPointerDepth(depth);
	}
	
	public void setOrientation(int orientation) {
		((AlarmBalloon) getChildren(ALARM_BALLOON)).setOrientation(orientation);
	}
	
	///////////////////////////////////////////////////////////
	///////////					  Label METHODS 					////////////////
	///////////////////////////////////////////////////////////
	
	public String getLinkLabelStr(){
		return ((NodeText) getChildren(LINK_LABEL)).getLabel();
	}
	
	public NodeText getLinkLabel(){
		return ((NodeText) getChildren(LINK_LABEL));
	}
	
	// Set new label (node or short link label)
	public void setLinkLabel(final String labelStr){
		// The label's own bag decides the path: with no bag the text is set at once, otherwise
		// applyToObject with redraw false lets the bag apply the change.
		IlvGraphicBag gbag = getChildren(LINK_LABEL).getGraphicBag();
		if (gbag == null) {
			((NodeText) getChildren(LINK_LABEL)).setLabel(labelStr);
		} else {
			gbag.applyToObject(getChildren(LINK_LABEL),
					new IlvApplyObject() {
						public void apply(IlvGraphic graphic, Object obj) {
							((IlvText)graphic).setLabel((String)obj);
						}
					},
					labelStr, false);
			
		}
	}
	
	/**
	 * An empty label also makes conditionedShowIt hide the balloon.
	 */
	public void resetLinkLabel(){
		setLinkLabel("");
	}
	
	public void showIt(final boolean show) {
		// Each visibility change is followed by doLayout so the centered layout is recomputed; in
		// a bag the flag travels as a Boolean argument with redraw true.
		IlvGraphicBag gbag = getGraphicBag();
		if (gbag == null) {
			setVisible(show);
			doLayout();
		} else {
			gbag.applyToObject(this,
					new IlvApplyObject() {
						public void apply(IlvGraphic graphic, Object obj) {
							graphic.setVisible(((Boolean)obj).booleanValue());
							doLayout();
						}
					},
					new Boolean(show),true );
		}
	}
	
	// The balloon is shown only when its label is neither empty nor "null";
	// otherwise it is hidden
	public void conditionedShowIt(boolean show) {
		if (!getLinkLabelStr().equals("") && ! getLinkLabelStr().equals("null")) {
			showIt(show);
		} else {
			showIt(false);
		}
	}
	
	//////////////////////////////////////////////////////////////

	// Zoom In/Out
	public void scaleIt(final double scaleXSize, final double scaleYSize){
		IlvGraphicBag gbag = getGraphicBag();
		if(gbag==null) {
			super.scale(scaleXSize, scaleYSize);
			this.doLayout();
		} else {
			gbag.applyToObject(this,
					new LinkBalloon.ScaleBalloon(scaleXSize, scaleYSize),
					this, true);
		}
	}
	
	/**
	 * Static, so it holds no reference to a LinkBalloon; the balloon to relayout arrives as the
	 * obj argument, which scaleIt passes as this.
	 */
	static class ScaleBalloon implements IlvApplyObject {
		double scalex;
		double scaley;
		ScaleBalloon(double scalex, double scaley) {
			this.scalex=scalex;
			this.scaley=scaley;
		}
		public void apply(IlvGraphic graphic, Object obj) {
			graphic.scale(scalex, scaley);
			((LinkBalloon)obj).doLayout();
		}
	}
	
	//////////////////////////////////////////////////////////////
	
	public void dispose(){
		// Both children are cleared and then the layout is removed; in the bag branch the null
		// argument is what the apply object writes into both slots.
		IlvGraphicBag gbag = getGraphicBag();
		if(gbag==null) {
			setChildren(LINK_LABEL, null);
			setChildren(ALARM_BALLOON, null);
			
		} else {
			gbag.applyToObject(this,
					new IlvApplyObject() {
						public void apply(IlvGraphic graphic, Object obj) {
							((IlvCompositeGraphic) graphic).setChildren(LINK_LABEL, (IlvGraphic)obj);
							((IlvCompositeGraphic) graphic).setChildren(ALARM_BALLOON, (IlvGraphic)obj);
							
						}
					},
					null, false);
		}
		setLayout(null);
	}
	
}
