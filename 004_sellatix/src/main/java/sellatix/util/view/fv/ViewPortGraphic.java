/*
 * Composite graphic for one card port, built around an ISvgParams. The params supply the SVG
 * graphic placed in child slot 0, the node and port models, the view manager and the owning card.
 * Several accessors read through portParams and return null once it is cleared, and the SVG
 * geometry and direction getters go through getPortInfo. Links are kept by the parent
 * ViewCompositeGraphic, so the link methods delegate to it. Alarm color is painted on the second
 * graphic of the port's SVG set inside the card, taken either from the opg or from a circuit alarm
 * level, and an optional LinkBalloon shows a power label whose visibility depends on zoom level
 * and label text.
 */
package sellatix.util.view.fv;

import sellatix.cms.fv.IFvEntityModel;
import sellatix.cms.fv.IFvNodeModel;
import sellatix.cms.fv.IFvOptLinkModel;
import sellatix.cms.fv.IFvPortModel;
import sellatix.util.IFvDebug;
import sellatix.util.view.fv.helper.FunctDebug;
import sellatix.util.view.fv.helper.SvgColorHelper;
import sellatix.util.view.fv.helper.SvgParamsHelper;

import com.cisco.fv.grapher.util.LinkBalloon;

import ilog.views.IlvApplyObject;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicBag;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvManager;
import ilog.views.IlvPoint;
import ilog.views.graphic.IlvGraphicSet;
import ilog.views.graphic.composite.IlvCompositeGraphic;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.List;

public abstract class ViewPortGraphic extends IlvCompositeGraphic implements
		IViewGraph, IViewCommand, IViewSvgParamInfo {
	// associated object for the port
	private ISvgParams portParams = null;
	// alarm manager
	protected IViewOPG opg;

	/**
	 * Optional balloon set by addPowerBalloon and released in dispose.
	 */
	protected LinkBalloon powerBalloon;

	/**
	 * Debug channel shared by all instances and registered by whichever constructor runs first.
	 */
	public static IFvDebug db = null;

	/**
	 * Last requested balloon visibility, kept false by setPowerVisibility while the label is empty
	 * or "null".
	 */
	private boolean balloonVisible;

	public ViewPortGraphic() {
		if (db == null)
			db = FunctDebug.instance().addChild("ViewPortGraphic",
					"Dump the info related to Port grapher");
	}

	public ViewPortGraphic(ISvgParams params) {
		if (db == null)
			db = FunctDebug.instance().addChild("ViewPortGraphic",
					"Dump the info related to Port grapher");

		portParams = params;

		// Without a bag, slot 0 is set directly; inside a bag the replacement goes through
		// applyToObject, with the SVG graphic passed as the argument.
		IlvGraphicBag bag = getGraphicBag();
		if (bag == null) {
			setChildren(0, getportObj());
		} else {
			IlvApplyObject funRepl = new IlvApplyObject() {

				public void apply(IlvGraphic g, Object arg) {
					((IlvCompositeGraphic)g).setChildren(0,
							(IlvGraphic)arg);
				}
			};

			bag.applyToObject(this, funRepl, getportObj(), false);
		}

		// The composite takes the SVG graphic's name; setAlarmColor later uses this name to find
		// the port's object in the card.
		if (portParams.getSvgValue() instanceof IlvGraphic) {
			setName(((IlvGraphic)portParams.getSvgValue()).getName());
		}
	}

	/**
	 * IViewGraph implementation
	 */
	public ISvgParams getParams() {
		return portParams;
	}

	public void dispose() {
		// An AbstractMethodError from opg.dispose is caught and only logged, so the params and
		// balloon below are still released.
		try {// used try catch to avoid crash while in the process of release
				// of the application than this method may not exist
			if (opg != null) {
				opg.dispose();
				opg = null;
			}
		} catch (AbstractMethodError e) {
			if (db != null && db.on()) {
				db.println("dispose a port graph pre release 9.21");
			}
		}

		if (portParams != null) {
			portParams.dispose();
			portParams = null;
		}

		if (powerBalloon != null) {
			powerBalloon.dispose();
			powerBalloon = null;
		}
	}

	public Rectangle2D getGraphBound() {
		return boundingBox().getBounds2D();
	}

	public ViewManagerToolKit getToolKit() {
		if (portParams == null) {
			return null;
		}
		return portParams.getViewManager().getViewTk();
	}

	public ViewManager getManager() {
		if (portParams == null) {
			return null;
		}
		return portParams.getViewManager();
	}

	//
	// Access to Node Model for link creation
	//
	public IFvNodeModel getNm() {
		if (portParams == null) {
			return null;
		}
		return portParams.getNodeModel();
	}

	/**
	 * Access to the Graphic Object showes the svg port
	 */
	public IlvGraphic getportObj() {
		if (portParams == null) {
			return null;
		}
		if (portParams.getSvgValue() instanceof IlvGraphic) {
			return (IlvGraphic)portParams.getSvgValue();
		}
		return null;
	}

	/**
	 * Access the info inherent to the information in the svg
	 */
	public IViewSvgParamInfo getPortInfo() {
		if (portParams == null) {
			return null;
		}
		if (portParams.getParamBag() instanceof IViewSvgParamInfo) {
			return (IViewSvgParamInfo)portParams.getParamBag();
		}
		return null;
	}

	/**
	 * Access Port Nodename' s
	 */
	public String getPortName() {
		// The name joins port type, number and direction with dashes; for example, a TX port of
		// type T numbered 3 gives "T-3-TX". Any direction other than TX, RX or UNK gives an empty
		// string.
		if (getSvgDIir() == ViewSvgDecoderHelper.SvgTypeDirEnum.TX) {
			return getSvgPortTyp().toString() + "-" + getSvgNumId() + "-TX";
		}
		if (getSvgDIir() == ViewSvgDecoderHelper.SvgTypeDirEnum.RX) {
			return getSvgPortTyp().toString() + "-" + getSvgNumId() + "-RX";
		}
		if (getSvgDIir() == ViewSvgDecoderHelper.SvgTypeDirEnum.UNK) {
			return getSvgPortTyp().toString() + "-" + getSvgNumId() + "-UNK";
		}
		return "";
	}

	/**
	 * Access FvPort Id's
	 */
	public String getPortId() {
		return getportObj().getName();
	}

	protected void setPortId(String id) {
		getportObj().setName(id);
	}

	public int getPortSide() {
		return -1;
	}

	public int getEntId() {
		return -1;
	}

	public int getPortNum() {
		return -1;
	}

	public String getPortType() {
		return getportObj().getName();
	}

	//
	// Access to Port Model for code's convenience
	//
	public IFvPortModel getPortModel() {
		if (portParams == null) {
			return null;
		}
		if (portParams.getPortModel() instanceof IFvPortModel) {
			return portParams.getPortModel();
		}
		return null;
	}

	//
	// Return all the port models
	//
	public HashMap<Integer, IFvPortModel> getPortModels() {
		// The map has a single entry: this port's model keyed by its own index.
		HashMap<Integer, IFvPortModel> ports = new HashMap<Integer, IFvPortModel>();
		ports.put(getPortModel().getIndex(), getPortModel());
		return ports;
	}

	/**
	 * number of links of this port
	 */

	public int hasLinks() {
		// Link bookkeeping lives in the parent card, which counts the links for this port, so the
		// owner from portParams must be a ViewCompositeGraphic.
		return ((ViewCompositeGraphic)getGraphParent()).getLinksCount(this);
	}

	public void addLink(int linkIndex, IViewLink link) {
		((ViewCompositeGraphic)getGraphParent()).addLink(linkIndex, link);
	}

	public List<IViewLink> getPortLinks() {
		return ((ViewCompositeGraphic)getGraphParent()).getLinks(this);
	}

	public boolean linkIsVisible(IFvOptLinkModel opt) {
		return ((ViewCompositeGraphic)getGraphParent()).linkIsVisible(opt
				.getIndex());
	}

	/****************************************************************************
	 * Mouse Interface
	 */

	public void doMouseClick(MouseViewCommand vc) {
		System.out.println("doMouseClick");
	}

	public void doMouseDoubleClick(MouseViewCommand vc) {
		System.out.println("doMouseDoubleClick");
	}

	public void doMouseDrag(MouseViewCommand vc) {
	}

	public void doMousePopup(MouseViewCommand vc) {
	}

	public void doMouseUpdate(MouseViewCommand vc) {
	}

	/**
	 * IViewSvgParamInfo implementation
	 */

	public double getCenterX() {
		return getPortInfo().getCenterX();
	}

	public double getCenterY() {
		return getPortInfo().getCenterY();
	}

	public double getHeight() {
		return getPortInfo().getHeight();
	}

	public ViewSvgDecoderHelper.SvgTypeDirEnum getSvgDIir() {
		return getPortInfo().getSvgDir();
	}

	public int getSvgNumId() {
		return getPortInfo().getSvgNumId();
	}

	public ViewSvgDecoderHelper.SvgTypePortEnum getSvgPortTyp() {
		return getPortInfo().getSvgPortTyp();
	}

	public ViewSvgDecoderHelper.SvgTypeEnum getSvgTyp() {
		return getPortInfo().getSvgTyp();
	}

	public double getWidth() {
		return getPortInfo().getWidth();
	}

	/**
	 * IViewGraph implementation
	 * 
	 * not used for sub classes
	 */

	public void addGraphNode(IViewGraph item, boolean direction, Layers layer) {
	}

	/**
	 * A port has no child map, so child walks such as ApplyToAllViewGraph do nothing on a port.
	 */
	public HashMap<String, IViewGraph> getGraphChildren() {
		return null;
	}

	public void delGraphNode(IViewGraph graphNode) {
	}

	public String getGraphKey() {
		return "";
	}

	public String getGraphName() {
		return getPortName();
	}

	/**
	 * The parent is the owner recorded in portParams, not the bag the composite sits in.
	 */
	public IViewGraph getGraphParent() {
		if (portParams != null)
			return portParams.getOwner();
		return null;
	}

	/**
	 * IViewGraph implementation
	 */

	public void addGraph(IViewGraph graph, boolean direction, Layers layer) {
	}

	public void repaint() {
		// Without an opg there is no alarm source, and the current color is left unchanged.
		if (opg == null)
			return;

		setAlarmColor(opg.getCurrentColor());
	}

	/**
	 * IViewCommand implementation
	 */
	public Layers getLayer() {
		return Layers.Port;
	}

	// get opg to interact with alarms
	public IViewOPG getOpg() {
		return opg;
	}

	public void setAlarmColor(Color color) {

		ViewCompositeGraphic card = (ViewCompositeGraphic)getGraphParent();
		if (card == null)
			return;

		IlvGraphic svgPort = card.getObject(getName());
		IlvGraphic background = null;

		// Inside the card the port's SVG object is a graphic set: its first graphic is skipped and
		// its second is taken as the background to color. Any other object leaves background null,
		// and nothing is painted.
		if (svgPort instanceof IlvGraphicSet) {
			IlvGraphicEnumeration graphics = ((IlvGraphicSet)svgPort).getObjects();
			graphics.nextElement();// Skip the first graphic.
			background = graphics.nextElement();// Get the 2nd
		}

		if (background != null) {
			IlvGraphicBag bag = card.getGraphicBag();
			IlvManager manager = (bag instanceof IlvManager) ? (IlvManager)bag : null;
			// A card with no bag is colored directly and redrawn. Otherwise the change goes
			// through the bag's applyToObject with redraw on, and an IlvManager bag is held in
			// contents-adjusting mode around it, released in finally even if the apply throws.
			if (bag == null) {
				// If not in bag we can apply the color directly
				// Indeed it is the case for the cards
				background.setBackground(color);

				this.reDraw();
			} else {

				// Freeze the manager
				if (manager != null)
					manager.setContentsAdjusting(true, true);

				SetBkgColor applyObject = new SetBkgColor(background, color);

				try {
					bag.applyToObject(card, applyObject, null, true);
				} finally {
					// Unfreeze the manager
					if (manager != null)
						manager.setContentsAdjusting(false, true);
				}
			}
		}
	}

	/**
	 * Apply object that colors the captured background only when the graphic handed over by the
	 * bag is a ViewCompositeGraphic; the argument is ignored.
	 */
	static class SetBkgColor implements IlvApplyObject {

		Color color;
		IlvGraphic bckg;

		SetBkgColor(IlvGraphic bck, Color color) {
			this.color = color;
			bckg = bck;
		}

		public void apply(IlvGraphic obj, Object arg) {
			if (obj instanceof ViewCompositeGraphic)
				bckg.setBackground(color);
		}
	}

	public void addPowerBalloon(LinkBalloon powerBalloon) {
		this.powerBalloon = powerBalloon;
	}

	public LinkBalloon getPowerBalloon() {
		return powerBalloon;
	}

	public void setPowerVisibility(boolean setVisible) {
		if (powerBalloon == null)
			return;

		// An empty or "null" label keeps the balloon hidden whatever setVisible asks.
		if (powerBalloon.getLinkLabel().equals("")
				|| powerBalloon.getLinkLabel().equals("null")) {
			this.balloonVisible = false;
		} else {
			this.balloonVisible = setVisible;
		}
	}

	public void showPowerBalloon() {
		if (powerBalloon == null)
			return;
		// the port powerBalloons are locked by the no display
		// power at the zoom level
		IViewManagerView view = null;
		// The parent must be a ViewCardGrapher; its toolkit decides whether the current zoom level
		// shows port balloons.
		if (((ViewCardGrapher)getGraphParent()).getViewManager() != null)
			view = ((ViewCardGrapher)getGraphParent()).getViewManager()
					.getViewTk();

		// With a visible zoom level and a real label, the balloon follows balloonVisible.
		// Otherwise its shown state is left as it is, except that an empty or "null" label always
		// hides it.
		if (view != null && view.isZoomLevelVisible()
				&& !powerBalloon.getLinkLabel().equals("")
				&& !powerBalloon.getLinkLabel().equals("null")) {
			powerBalloon.showIt(balloonVisible);
		}
		if (powerBalloon.getLinkLabel().equals("")
				|| powerBalloon.getLinkLabel().equals("null")) {
			powerBalloon.showIt(false);
		}
	}

	public void setBalloonLabel(String value) {
		if (powerBalloon != null) {
			powerBalloon.setLinkLabel(value);
		}
	}

	public boolean isBalloonOpened() {
		return getToolKit().isPortPowerVisible();
	}

	public boolean isBalloonVisible() {
		return balloonVisible;
	}

	////////////////////////////////////
	// add alarm coloring for circuit coloring functionality thais has no
	// sens to subscribe to the opg coloring as it this is simulated meanwhile
	public void colorAlarmInCircuit(Integer alarm) {
		Color alarmColor = null;
		// Levels 4, 3 and 2 map to SVG colors 9, 10 and 11; any other level, for example 0, gets
		// the neutral alarm color.
		switch (alarm.intValue()) {
			case 4: {
				alarmColor = SvgParamsHelper.getSvgColor(9);
				break;
			}
			case 3: {
				alarmColor = SvgParamsHelper.getSvgColor(10);
				break;
			}
			case 2: {
				alarmColor = SvgParamsHelper.getSvgColor(11);
				break;
			}
			default: {
				alarmColor = SvgColorHelper.NEUTRAL_ALARM_COLOR;
				break;
			}
		}
		setAlarmColor(alarmColor);
	}

	public void initAlarm() {

		if (opg != null) {
			opg.init();
		} else {
			if (db.on())
				db.println("FunctOpg not instantiate in init() of FunctOptGraphic");
		}
	}

	// check if it has a given number
	public boolean hasIndex(int index) {
		// The match is on the port model's index, so the port model must be set.
		return (getPortModel().getIndex() == index);
	}

	//
	// utility methods for flip of port or card depending on gui side
	//
	public void safeRotate(IlvPoint ptCenter, double dAngle) {
		// Get the enclosing graphic bag
		IlvGraphicBag bag = getGraphicBag();
		// Without a bag the port rotates directly; inside a bag the rotation runs through
		// applyToObject with a RotateGrapher and redraw on.
		if (bag == null) {
			rotate(ptCenter, dAngle);
		} else {
			// rotate this object in DEG
			ViewGrapher.RotateGrapher safeObjet = new ViewGrapher.RotateGrapher(ptCenter,
					dAngle);
			bag.applyToObject(this, safeObjet, this, true);
		}
	}

	// Propagate the model change into our graphic model
	public void changeModel(IFvEntityModel event) {
		portParams.changeModel(event);
	}

	public String toString() {
		// getGraphKey is always empty here, so the text starts with ": " followed by the port
		// model.
		return getGraphKey() + ": " + getPortModel().toString();
	}

}
