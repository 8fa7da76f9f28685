/*
 * Base for band-domain views that can be mirrored and can show a coloured alarm balloon. The flip
 * methods scale the graphic by -1 on one axis, optionally wrapped in redraw bookkeeping that
 * invalidates the bounds before and after the change. showAlarmBalloon maps a priority to a
 * colour. It then sets the colour and visibility directly, or, when the balloon sits in a bag,
 * passes PaintBalloon and VisibleBalloon to applyToObject. Subclasses supply the expanded-domain
 * flip and the even value.
 */
package sellatix.util.view.fv;

import ilog.views.IlvApplyObject;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicBag;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.graphic.IlvGraphicSet;

import java.awt.Color;
import java.util.ArrayList;

public abstract class ViewBandDomainGrapher extends ViewDomainGrapher {

	/**
	 * Shapes forming the alarm balloon. While it is null, the public showAlarmBalloon does
	 * nothing.
	 */
	protected IlvGraphicSet	balloon	= null;
	/**
	 * Changed only through setFlipped, which also flips the label.
	 */
	private  boolean flipped = false;

	public ViewBandDomainGrapher(ISvgParams p) {
		super(p);
	}


	@Override
	protected void initShapeinfo() {
	}


	public void doFlipH() {
		
		doFlipH(true);
	}
	
	/**
	 * With useTransf true, both the old and the new bounding boxes are invalidated, so the area
	 * the mirror vacates is repainted along with the new one. False skips every redraw step.
	 */
	public void doFlipH(boolean useTransf) {
		if (useTransf) {
			initReDraws();
			invalidateRegion(this.boundingBox());
		}

		// Scale (1, -1) mirrors the graphic top to bottom.
		this.safeScale(1, -1);
		if (useTransf) {
			invalidateRegion(this.boundingBox());
			reDrawViews();
		}
	}

	public void doFlipV() {
		doFlipV(true);
	}
	
	public void doFlipV(boolean useTransf) {
		if (useTransf) {
			initReDraws();
			invalidateRegion(this.boundingBox());
		}

		// Scale (-1, 1) mirrors the graphic left to right.
		this.safeScale(-1, 1);
		
		if (useTransf) {
			invalidateRegion(this.boundingBox());
			reDrawViews();
		}
	}

	public abstract void flipExpandedBandDomain(int side, int isHS);


	public abstract int getEven();

	/**
	 * Get the name of the side related to this domain
	 */
	public String getSideName() {			
		return null;
	}

	@Override
	public String getGraphName() {		
		return this.getSideName();
	}
	public void doMouseClick(MouseViewCommand e) {
	}
	public void doMouseDoubleClick(MouseViewCommand e) {
	}
	public void doMousePopup(MouseViewCommand e) {
	}
	public void doMouseUpdate(MouseViewCommand e) {
	}
	
	@Override
	public void fitToView() {
	}
	@Override
	public void delLink(IViewLink link) {
	}
	@Override
	public ArrayList<ViewInternalLink> updateLinks(
			ArrayList<ViewInternalLink> linkPoints, Integer pos) {
		return null;
	}
	
	
	public void showAlarmBalloon(boolean visible, Integer pos, Integer priority, String msg) {
		if (this.balloon != null)
			showAlarmBalloon(this, this.balloon, visible, priority);
	}
	
	private void showAlarmBalloon(ViewGrapher graph, IlvGraphic alm, boolean visible, Integer prio) {
		if (alm == null) return;
		
		IlvGraphicBag bag1 = alm.getGraphicBag();
		Color b = null;
		
		// Priority 2 gives yellow, 3 orange and 4 red. Any other value leaves b null, and the
		// method returns without changing visibility.
		switch (prio.intValue()) {
			case 2 : // minor
				b = Color.YELLOW;
				break;
			case 3 : // major
				b = Color.ORANGE;
				break;
			case 4 : // critical
				b = Color.RED;
				break;
		}
		if (b == null) return;
		
		if (bag1 == null) { // Apply straight in this thread
			if (visible)
				alm.setForeground(b);
			alm.setVisible(visible);
		} else { // Apply to Main UI thread
			// When showing, the colour object is applied before the visibility object, so the
			// balloon is recoloured before it appears.
			if (visible)
				bag1.applyToObject(graph, new PaintBalloon(null, null, b), null, true);
			bag1.applyToObject(graph, new VisibleBalloon(alm, visible), null, true);
			
		}
	}
	
	protected class PaintBalloon implements IlvApplyObject {

		private Integer counter = 0;
		private String cause = "";
		private Color color = null;

		public PaintBalloon(Integer counter, String cause, Color color) {
			super();
			this.counter = counter;
			this.cause = cause;
			this.color = color;
		}

		public void apply(IlvGraphic g, Object arg) {
				// Sets the background of every shape in the enclosing view's balloon set, then
				// redraws the object it was applied to.
				IlvGraphicEnumeration objects = balloon.getObjects();
				while (objects.hasMoreElements()) {
					IlvGraphic gx = objects.nextElement();
					gx.setBackground(this.color);
				}
				g.reDraw();
			
			} 
	}
	
	protected class VisibleBalloon implements IlvApplyObject {

		private Boolean visible = false;
		private IlvGraphic balloon = null;

		public VisibleBalloon(IlvGraphic balloon, Boolean visible) {
			super();
			this.balloon = balloon;
			this.visible = visible;
		}

		public void apply(IlvGraphic g, Object arg) {
			// Acts on the balloon given at construction, not on the outer field.
			this.balloon.setVisible(this.visible);
			g.reDraw();
		} 
	}


	public void setFlipped(boolean flipped) {
		// Updates the label's flip state and the flag together so isFlipped matches the label.
		this.setLabelflipped(flipped);
		this.flipped = flipped;
	}


	public boolean isFlipped() {
		return flipped;
	}


}
