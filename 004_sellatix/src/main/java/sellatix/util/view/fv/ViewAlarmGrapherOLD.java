/*
 * Builds a stack of three coloured alarm boxes (red CR, orange MJ, yellow MN) and updates the
 * count text inside each. init builds the boxes through getAlarm and places them as children 0, 1
 * and 2 under a stacker layout. setAlarms rewrites each box's label through setAlmCount, and
 * flipLabels exchanges the outer positions. Each child or text change first looks for a graphic
 * bag; when one exists, the edit is routed through the bag's applyToObject instead of being made
 * on the object directly. Most IViewGraph methods are empty, and the graph key is derived from the
 * parent's key.
 */
package sellatix.util.view.fv;

import ilog.views.IlvApplyObject;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicBag;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.graphic.IlvRectangle;
import ilog.views.graphic.IlvZoomableLabel;
import ilog.views.graphic.composite.IlvCompositeGraphic;
import ilog.views.graphic.composite.layout.IlvCenteredLayout;
import ilog.views.graphic.composite.layout.IlvStackerLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;

public class ViewAlarmGrapherOLD extends IlvCompositeGraphic implements
													IViewGraph {
	/**
	 * Box showing the CR count, kept so setAlarms and flipLabels can reach it after construction.
	 */
	private IlvCompositeGraphic	Cr_Alm		= null;

	/**
	 * Box showing the MJ count.
	 */
	private IlvCompositeGraphic	MJ_Alm		= null;

	/**
	 * Box showing the MN count.
	 */
	private IlvCompositeGraphic	MN_Alm		= null;

	/**
	 * Parent graph whose key prefixes this one in getGraphKey, so it must be non-null when that is
	 * called.
	 */
	private IViewGraph			parent		= null;

	/**
	 * Suffix appended to the parent key. It is public and non-final, so other code can reassign
	 * it.
	 */
	public static String		VIEW_ALARM_NAME	= ".ViewAlarmGrapher";

	public ViewAlarmGrapherOLD(IViewGraph parent) {
		this.parent = parent;
		init();
	}

	private void init() {

		// A layout object is added to arrange the set of children 
		this.setLayout(new IlvStackerLayout());

		// The boxes are assigned to the fields before placement because the anonymous apply below
		// reads the fields rather than its argument.
		Cr_Alm = getAlarm(Color.red, "CR");
		MJ_Alm = getAlarm(Color.orange, "MJ");
		MN_Alm = getAlarm(Color.yellow, "MN");
		IlvGraphicBag bag;

		bag = getGraphicBag();
		// With no bag the children are set directly. Indices 0 to 2 fix the order in which the
		// stacker layout arranges the boxes.
		if (bag == null) {
			this.setChildren(0, Cr_Alm);
			this.setChildren(1, MJ_Alm);
			this.setChildren(2, MN_Alm);
		} else {
			// The apply method ignores its arg and sets all three children from the fields.
			bag.applyToObject(this, new IlvApplyObject() {

				public void apply(IlvGraphic obj, Object arg) {
					((IlvCompositeGraphic) obj).setChildren(0, Cr_Alm);
					((IlvCompositeGraphic) obj).setChildren(1, MJ_Alm);
					((IlvCompositeGraphic) obj).setChildren(2, MN_Alm);
				}
			}, this, false);
		}
	}

	/**
	 * Flip Labels
	 *
	 */
	public void flipLabels() {
		// Puts CR at index 2 and MN at index 0, reversing the order set in init. MJ keeps index 1.
		IlvGraphicBag bag = getGraphicBag();
		if (bag == null) {
			this.setChildren(2, Cr_Alm);
			this.setChildren(0, MN_Alm);
		} else {
			bag.applyToObject(this, new IlvApplyObject() {

				public void apply(IlvGraphic obj, Object arg) {
					((IlvCompositeGraphic) obj).setChildren(2, Cr_Alm);
					((IlvCompositeGraphic) obj).setChildren(0, MN_Alm);
				}
			}, this, false);
		}
		// Redraws so the moved boxes show without waiting for another repaint.
		reDraw();
	}

	/**
	 * Set Alarms labels
	 * @param CR
	 * @param MJ
	 * @param MN
	 */
	public void setAlarms(int CR, int MJ, int MN) {

		// Each label is the count followed by the code. For example, setAlarms(3, 0, 12) shows "3
		// CR", "0 MJ" and "12 MN".
		setAlmCount(Cr_Alm, CR + " CR");
		setAlmCount(MJ_Alm, MJ + " MJ");
		setAlmCount(MN_Alm, MN + " MN");

	}

	/**
	 * Get an Alarm box
	 * @param color
	 * @param name
	 */
	private IlvCompositeGraphic getAlarm(Color color, String name) {

		// Insets of 4 at top and bottom and 10 at left and right pad the label inside the box.
		IlvCenteredLayout borderPaddingLayout = new IlvCenteredLayout(
				new java.awt.Insets(4, 10, 4, 10));

		IlvCompositeGraphic cmp = new IlvCompositeGraphic();
		cmp.setName(name);
		cmp.setLayout(borderPaddingLayout);

		// Initialize the background rectangle
		IlvRectangle r = new IlvRectangle(new IlvRect(0, 0, 160, 140), true,
				true);

		// The 160 by 140 rectangle is the coloured background, and fill must be on for its
		// background colour to show.
		r.setBackground(color);
		r.setFillOn(true);
		r.setVisible(true);
		// cmp was just created here and added to no bag, so the direct branch is the expected
		// path. The rectangle takes child slot 0.
		IlvGraphicBag bag = cmp.getGraphicBag();
		if (bag == null) {
			cmp.setChildren(0, r);
		} else {
			bag.applyToObject(cmp, new IlvApplyObject() {

				public void apply(IlvGraphic obj, Object arg) {
					((IlvCompositeGraphic) obj).setChildren(0, (IlvGraphic) arg);
				}
			}, r, false);
		}

		// Initialize the label
		IlvZoomableLabel label = new IlvZoomableLabel(new IlvPoint(0, 0), name);
		label.setAntialiasing(true);
		// Bold 24-point Courier. The label starts at 0,0 and the centered layout places it inside
		// the padding.
		label.setFont(new Font("Courier", Font.BOLD, 24));
		label.setVisible(true);
		IlvGraphicBag bag1 = cmp.getGraphicBag();
		// The label takes child slot 1. setAlmCount later finds it by type, not by index.
		if (bag1 == null) {
			cmp.setChildren(1, label);
		} else {
			bag1.applyToObject(cmp, new IlvApplyObject() {

				public void apply(IlvGraphic obj, Object arg) {
					((ViewCompositeGraphic) obj).setChildren(1, (IlvGraphic) arg);
				}
			}, label, false);
		}
		cmp.setVisible(true);
		return cmp;
	}

	/**
	 * Set the alarm count
	 * @param cmp
	 * @param about
	 */
	private void setAlmCount(IlvCompositeGraphic cmp, String about) {

		// Walks every child and rewrites each zoomable label it finds, which skips the background
		// rectangle.
		for (IlvGraphic graph : cmp.getChildren()) {
			if (!(graph instanceof IlvZoomableLabel))
				continue;
			IlvZoomableLabel label = (IlvZoomableLabel) graph;
			// The label's own bag decides whether the text is set directly or passed to
			// applyToObject as the argument.
			IlvGraphicBag bag = label.getGraphicBag();
			if (bag == null) {
				label.setLabel(about);
			} else {
				bag.applyToObject(label, new IlvApplyObject() {

					public void apply(IlvGraphic obj, Object arg) {
						((IlvZoomableLabel) obj).setLabel((String) arg);
					}
				}, about, false);
			}
		}
	}

	/**
	 * Releases the references. setAlarms, flipLabels and getGraphKey read these fields, so none of
	 * them may be called afterwards.
	 */
	public void dispose() {
		Cr_Alm = null;
		MJ_Alm = null;
		MN_Alm = null;
		parent = null;
	}

	/***************** IViewGraph Implementation *****************/

	public void addGraph(IViewGraph iGraph, boolean geoUpdate,
						 Layers graphicLayer) {
	}

	public void addGraphNode(IViewGraph iGraph, boolean geoUpdate,
							 Layers graphicLayer) {
	}

	public void delGraphNode(IViewGraph iGraph) {
	}

	public HashMap<String, IViewGraph> getGraphChildren() {
		return null;
	}

	public String getGraphKey() {
		// For a parent key "A" this returns "A.ViewAlarmGrapher".
		return parent.getGraphKey() + VIEW_ALARM_NAME;
	}

	public String getGraphName() {
		return this.getGraphKey();
	}

	public IViewGraph getGraphParent() {
		return null;
	}

	public Layers getLayer() {
		return null;
	}

	public void doMouseClick(MouseViewCommand e) {
	}

	public void doMouseDoubleClick(MouseViewCommand e) {
	}

	public void doMouseDrag(MouseViewCommand e) {
	}

	public void doMousePopup(MouseViewCommand e) {
	}

	public void doMouseUpdate(MouseViewCommand e) {
	}

	public int compareTo(Object o) {
		// Every instance orders as equal to any other object.
		return 0;
	}

	public Rectangle2D getGraphBound() {
		return this.boundingBox().getBounds2D();
	}

	public void safeRotate(final IlvPoint pivot, final double alpha) {

		// A free-standing graphic rotates directly. Inside a bag, a ViewGrapher.RotateGrapher is
		// applied through applyToObject with redraw enabled.
		IlvGraphicBag graphicBag = getGraphicBag();
		if (graphicBag == null) {
			this.rotate(pivot, alpha);
		} else
			graphicBag.applyToObject(this,
					new ViewGrapher.RotateGrapher(pivot, alpha), (IlvGraphic) this,
					true);
	}
}
