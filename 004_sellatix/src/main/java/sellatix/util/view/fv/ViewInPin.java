/*
 * ViewPin subtype with no behavior of its own; the constructor passes connector, hot point, zoom
 * transformer, tooltip and port graphic on unchanged.
 */
package sellatix.util.view.fv;

import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;
import ilog.views.linkconnector.IlvPinLinkConnector;

public class ViewInPin extends ViewPin {

    public ViewInPin(IlvPinLinkConnector pinLinkConnector, IlvPoint hotPoint,
                     IlvTransformer zoomTransformer, String toolTip, ViewPortGraphic portGraphic) {
        super(pinLinkConnector, hotPoint, zoomTransformer, toolTip, portGraphic);
        
    }
    
}
