// Stand-in for ILOG JViews SDM (commercial graphics library, not on Maven Central): a composite
// graphic used as a node of a diagram.
package ilog.views.sdm.graphic;

import ilog.views.graphic.composite.IlvCompositeGraphic;

public class IlvSDMCompositeNode extends IlvCompositeGraphic {
    public IlvSDMCompositeNode() {
    }
}
