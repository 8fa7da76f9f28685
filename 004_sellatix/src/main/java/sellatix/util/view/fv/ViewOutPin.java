/*
 * ViewPin subtype for output pins that adds no behavior; it passes the connector, point,
 * transformer, key and port straight to ViewPin.
 */
package sellatix.util.view.fv;

import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;
import ilog.views.linkconnector.IlvPinLinkConnector;

public class ViewOutPin extends ViewPin {

	public ViewOutPin(IlvPinLinkConnector connector, IlvPoint pinPoint,
			IlvTransformer nullTransformer, String outPinKey,
			ViewPortGraphic port) {
		super(connector, pinPoint, nullTransformer,outPinKey,port);
	}

}
