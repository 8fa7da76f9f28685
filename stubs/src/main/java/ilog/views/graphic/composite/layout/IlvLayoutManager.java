// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): places the
// children of a composite graphic.
package ilog.views.graphic.composite.layout;

import ilog.views.graphic.composite.IlvCompositeGraphic;

public interface IlvLayoutManager {
    void layoutContainer(IlvCompositeGraphic composite);
}
