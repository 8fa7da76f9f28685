// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): the policy that
// draws bridges where links cross. Bridges are not drawn here; the shape is left as it is.
package ilog.views.graphic.linkpolicy;

import ilog.views.IlvLinkImage;

public class IlvCrossingLinkShapePolicy extends IlvLinkShapePolicy {
    protected void shape(IlvLinkImage link) {
    }
}
