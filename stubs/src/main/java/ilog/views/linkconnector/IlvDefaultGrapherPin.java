// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): a pin kept at the
// same relative place of its node's bounding box, so it follows the node when it moves or zooms.
package ilog.views.linkconnector;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

public class IlvDefaultGrapherPin extends IlvGrapherPin {
    private float fx;
    private float fy;

    public IlvDefaultGrapherPin(IlvPinLinkConnector connector, IlvPoint point, IlvTransformer t) {
        super(connector);
        setPosition(point, t);
    }

    protected IlvRect getNodeBoundingBox(IlvTransformer t) {
        return getNode().boundingBox(t);
    }

    public IlvPoint getPosition(IlvTransformer t) {
        IlvRect r = getNodeBoundingBox(t);
        return new IlvPoint(r.x + fx * r.width, r.y + fy * r.height);
    }

    public void setPosition(IlvPoint p, IlvTransformer t) {
        IlvRect r = getNodeBoundingBox(t);
        fx = r.width == 0 ? 0 : (p.x - r.x) / r.width;
        fy = r.height == 0 ? 0 : (p.y - r.y) / r.height;
    }
}
