/*
 * Grapher pin that carries a string key and its owning ViewPortGraphic, and may hold a composite
 * graphic with a link balloon. For card nodes, the pin is measured against the card's
 * functional-view sub-object instead of the whole node. dispose releases the balloon, empties
 * composite slots 5 and 1 and clears the references, so getPort returns null afterwards.
 */
package sellatix.util.view.fv;

import com.cisco.fv.grapher.util.LinkBalloon;

import ilog.views.IlvApplyObject;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicBag;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.graphic.composite.IlvCompositeGraphic;
import ilog.views.linkconnector.IlvDefaultGrapherPin;
import ilog.views.linkconnector.IlvPinLinkConnector;

/**
 * Overwrite IlvDefaultGrapherPin;
 * this pin can be associated to a powerbaloon
 */
public class ViewPin extends IlvDefaultGrapherPin {
	// the composite pin
	public IlvCompositeGraphic pinCompo = null;
	private String key = null;
	private ViewPortGraphic port = null;
	public boolean left = false;
	public boolean bottom = false;
	public ViewDomainGrapher grapher = null;

	public ViewPin(IlvPinLinkConnector iLinkConnector, IlvPoint pinPoint,
			IlvTransformer nullTransformer, String key, ViewPortGraphic port) {
		super(iLinkConnector, pinPoint, nullTransformer);
		this.key = key;
		this.port = port;
	}

	@Override
	protected IlvRect getNodeBoundingBox(IlvTransformer nullTransformer) {
		// When the node is a ViewCardGrapher holding a CARD_FUNCTIONAL_VIEW object, that object's
		// box is returned, mapped by the transformer if one is given. A card without that object,
		// or any other node, falls back to the default box.
		IlvGraphic obj = getNode();
		if (obj instanceof ViewCardGrapher) {
			obj = ((ViewCardGrapher)obj).getObject(ViewSvgDecoderHelper.SvgTypeEnum.CARD_FUNCTIONAL_VIEW
					.toString());
			if (obj != null) {
				IlvRect rect = obj.boundingBox();
				if (nullTransformer != null)
					nullTransformer.apply(rect);
				return rect;
			}

		}
		return super.getNodeBoundingBox(nullTransformer);
	}

	// Destroy the object created if any (the link and the powerballon)
	public void dispose() {
		if (pinCompo != null) {
			// Slot 5 is disposed only when it holds a LinkBalloon.
			IlvGraphic power = pinCompo.getChildren(5);
			if (power instanceof LinkBalloon) {
				((LinkBalloon)power).dispose();
				power = null;
			}

			IlvGraphicBag bag = pinCompo.getGraphicBag();
			// Outside a bag the slots are cleared directly; inside a bag the same clearing goes
			// through the bag's applyToObject with redraw off.
			if (bag == null) {
				pinCompo.setChildren(5, null);
				pinCompo.setChildren(1, null);
			} else {
				IlvApplyObject funClean = new IlvApplyObject() {

					public void apply(IlvGraphic g, Object arg) {
						((IlvCompositeGraphic)g).setChildren(5, null);
						((IlvCompositeGraphic)g).setChildren(1,
								null);
					}
				};
				bag.applyToObject(pinCompo, funClean, pinCompo, false);
			}
			// The layout is removed after the children so the emptied composite keeps no layout.
			pinCompo.setLayout(null);
		}
		pinCompo = null;
		grapher = null;
		port = null;
	}

	public String getKey() {
		return key;
	}

	public ViewPortGraphic getPort() {
		return port;
	}
}
