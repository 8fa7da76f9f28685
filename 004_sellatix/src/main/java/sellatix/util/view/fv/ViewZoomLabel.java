/*
 * A zoomable text label that joins the view graph as a leaf of the Label layer. It either draws
 * its own text or stands in for an existing IlvZoomableLabel held in thisZoomLabel. When that
 * wrapped label is present, getLabel, safeSetLabel, safeScale, safeMove and setLabelVisible act on
 * it instead of on this object. Changes to a graphic that sits in a graphic bag go through the
 * bag's applyToObject with one of the small IlvApplyObject classes below; outside a bag the setter
 * is called directly. Graph-tree and mouse methods do nothing, and the graph key comes from the
 * parent card in the constructors that run initialize.
 */
package sellatix.util.view.fv;

import sellatix.util.view.fv.helper.SvgParams;

import ilog.views.IlvApplyObject;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicBag;
import ilog.views.IlvPoint;
import ilog.views.graphic.IlvZoomableLabel;

import java.awt.Point;
import java.util.HashMap;

public class ViewZoomLabel extends IlvZoomableLabel implements IViewGraph {

	/**
	 * Set by the ViewGrapher, ViewCompositeGraphic and SvgParams constructors and cleared by
	 * dispose; initialize reads it to build the key.
	 */
	private IViewGraph parent = null;
	public static String ZOOMLABEL = "zoomLabel.";
	private String key = null;
	/**
	 * Wrapped label from the Object or SvgParams constructor; it is null for the other
	 * constructors, and the redirecting methods then fall back to this object.
	 */
	IlvZoomableLabel thisZoomLabel;

	public ViewZoomLabel(ViewGrapher parent, Point p, String label) {
		super(new IlvPoint(p.x, p.y), label);
		this.parent = parent;
		initialize();
	}

	/**
	 * thisZoomLabel is still null here, so safeSetLabel writes to this object, directly while it
	 * is in no bag.
	 */
	public ViewZoomLabel(ViewGrapher parent, String label) {
		this.parent = parent;
		safeSetLabel(label);
		initialize();
	}

	public ViewZoomLabel(ViewCompositeGraphic parent, String label) {
		this.parent = parent;
		safeSetLabel(label);
		initialize();
	}

	public ViewZoomLabel(Object object) {
		// The superclass is built from the given object only when it is a zoomable label,
		// otherwise from null; initialize is not run, so no key, parent or 3x scale is set.
		super(isInstanceOfZoomLabel(object) ? (IlvZoomableLabel) object : null);
		// reset the references too
		this.thisZoomLabel = (IlvZoomableLabel) object;
		// Because thisZoomLabel is set first, getLabel and safeSetLabel from here on address the
		// wrapped label rather than this object.
		setName(this.thisZoomLabel.getName());
		safeSetLabel(this.thisZoomLabel.getLabel());
	}

	/**
	 * No parent, key or scaling: initialize is skipped, so getGraphKey and getGraphName return
	 * null.
	 */
	public ViewZoomLabel(String label) {
		super.setLabel(label);
	}

	public ViewZoomLabel(SvgParams svgParams) {
		// If the SvgParams value is not a zoomable label, the superclass is built from null and
		// parent, key and thisZoomLabel all stay null.
		super(isInstanceOfZoomLabel(svgParams.getSvgValue()) ? (IlvZoomableLabel) svgParams.getSvgValue() : null);
		if (svgParams.getSvgValue() instanceof IlvZoomableLabel) {
			this.parent = svgParams.getParent();
			// reset the references too
			this.thisZoomLabel = (IlvZoomableLabel) svgParams.getSvgValue();
			setName(this.thisZoomLabel.getName());
			safeSetLabel(this.thisZoomLabel.getLabel());
		}
	}

	/**
	 * Makes the label visible and scales it by 3 on both axes. It takes the key from the parent
	 * card rather than from the label name; getGraphKey and getGraphName both return this key.
	 */
	private void initialize() {
		setVisible(true);
		//
		//Scale up the label
		scale(3, 3);
		//
		// Use key and not name
		key = ViewManager.getCardLabelKey((ViewCompositeGraphic) parent);
	}

	public static boolean isInstanceOfZoomLabel(Object targetObject) {
		if (targetObject instanceof IlvZoomableLabel) {
			return true;
		}
		return false;
	}

	@Override
	public void addGraph(IViewGraph node, boolean update, Layers layer) {
		// Do nothing
	}

	@Override
	public void addGraphNode(IViewGraph node, boolean update, Layers layer) {
		// Do nothing
	}

	@Override
	public void delGraphNode(IViewGraph node) {
		// Do nothing
	}

	@Override
	public void dispose() {
		// Only key and parent are cleared; thisZoomLabel and the drawn text remain.
		key = null;
		parent = null;
	}

	@Override
	public HashMap<String, IViewGraph> getGraphChildren() {
		// A label has no graph children; callers get null, not an empty map.
		return null;
	}

	@Override
	public String getGraphKey() {
		return key;
	}

	@Override
	public IViewGraph getGraphParent() {
		return parent;
	}

	@Override
	public void doMouseClick(MouseViewCommand mvc) {
		// Do nothing, handled at upper layer.
	}

	@Override
	public void doMouseDoubleClick(MouseViewCommand mvc) {
		// Do nothing, handled at upper layer.
	}

	@Override
	public void doMouseDrag(MouseViewCommand mvc) {
		// Do nothing, handled at upper layer.
	}

	@Override
	public void doMousePopup(MouseViewCommand mvc) {
		// Do nothing, handled at upper layer.
	}

	@Override
	public void doMouseUpdate(MouseViewCommand mvc) {
		// Do nothing, handled at upper layer.

	}

	@Override
	public int compareTo(Object arg0) {
		// Always 0: every label compares equal to any other object.
		return 0;
	}

	@Override
	public Layers getLayer() {
		return IViewGraph.Layers.Label;
	}

	@Override
	public String getLabel() {
		// Reads the wrapped label's text when there is one; otherwise it reads this object's own
		// text.
		if (thisZoomLabel != null)
			return thisZoomLabel.getLabel();
		else
			return super.getLabel();
	}

	/**
	 * Safe Set Label Method in order to avoid ConcurrentModificationExceptions.
	 * @param label
	 */
	public void safeSetLabel(String label) {
		// Inside a bag, applyToObject runs SetLabel on the target and asks the bag to redraw; the
		// target itself is passed as the unused argument.
		if (thisZoomLabel != null) {
			IlvGraphicBag bag = thisZoomLabel.getGraphicBag();
			if (bag == null) {
				thisZoomLabel.setLabel(label);
			} else {
				bag.applyToObject(thisZoomLabel, new SetLabel(label), thisZoomLabel, true);
			}
		} else {
			IlvGraphicBag bag = getGraphicBag();
			if (bag == null) {
				setLabel(label);
			} else {
				bag.applyToObject(this, new SetLabel(label), this, true);
			}
		}
	}

	/**
	 *  Safe Scale Label Method in order to avoid ConcurrentModificationExceptions.
	 * @param scalex
	 * @param scaley
	 */
	public void safeScale(double scalex, double scaley) {
		// Same routing as safeSetLabel: the wrapped label first, then this object, through the
		// bag's applyToObject when the target is in one.
		if (thisZoomLabel != null) {
			IlvGraphicBag bag = thisZoomLabel.getGraphicBag();
			if (bag == null) {
				thisZoomLabel.scale(scalex, scaley);
			} else {
				bag.applyToObject(thisZoomLabel, new ScaleLabel(scalex, scaley), thisZoomLabel, true);
			}
		} else {
			IlvGraphicBag bag = getGraphicBag();
			if (bag == null) {
				scale(scalex, scaley);
			} else {
				bag.applyToObject(this, new ScaleLabel(scalex, scaley), this, true);
			}
		}
	}

	/**
	 * Safe Move Label Method, applied through the graphic bag when there is one.
	 * @param point
	 */
	public void safeMove(IlvPoint point) {
		// Moves the wrapped label or this object to the given point, with the same bag routing as
		// safeScale.
		if (thisZoomLabel != null) {
			IlvGraphicBag bag = thisZoomLabel.getGraphicBag();
			if (bag == null) {
				thisZoomLabel.move(point);
			} else {
				bag.applyToObject(thisZoomLabel, new MoveLabel(point), thisZoomLabel, true);
			}
		} else {
			IlvGraphicBag bag = getGraphicBag();
			if (bag == null) {
				move(point);
			} else {
				bag.applyToObject(this, new MoveLabel(point), this, true);
			}
		}
	}

	public void setLabelVisible(boolean visible) {
		// Visibility is set directly on the target, without going through the bag.
		if (thisZoomLabel != null) {
			thisZoomLabel.setVisible(visible);
		} else {
			super.setVisible(visible);
		}
	}

	// mapping to have the Interface applyToObject put here for
	// safeScale, safeSetLabel and safeMove.
	static class ScaleLabel implements IlvApplyObject {
		ScaleLabel(double scalex, double scaley) {
			this.scalex = scalex;
			this.scaley = scaley;
		}

		/**
		 * The apply argument is ignored; the factors come from the constructor.
		 */
		public void apply(IlvGraphic gr, Object arg) {
			gr.scale(scalex, scaley);
		}

		double scalex;
		double scaley;
	}

	static class SetLabel implements IlvApplyObject {
		SetLabel(String label) {
			this.label = label;
		}

		/**
		 * The cast holds because safeSetLabel only passes this object or thisZoomLabel, and both
		 * are zoomable labels.
		 */
		public void apply(IlvGraphic gr, Object arg) {
			((ilog.views.graphic.IlvZoomableLabel) gr).setLabel(label);
		}

		String label;
	}

	static class MoveLabel implements IlvApplyObject {
		IlvPoint point;

		MoveLabel(IlvPoint point) {
			this.point = point;
		}

		public void apply(IlvGraphic gr, Object arg) {
			gr.move(point);
		}
	}

	@Override
	public void safeRotate(IlvPoint point, double angle) {
		// Unlike the other safe methods, this always rotates this object, even when a wrapped
		// label exists, and uses ViewGrapher's RotateGrapher for the bag path.
		IlvGraphicBag bag = getGraphicBag();
		if (bag == null) {
			rotate(point, angle);
		} else {
			bag.applyToObject(this, new ViewGrapher.RotateGrapher(point, angle), this, true);
		}
	}

	@Override
	public String getGraphName() {
		// Same value as getGraphKey, so it is null until initialize has run.
		return getGraphKey();
	}

}
