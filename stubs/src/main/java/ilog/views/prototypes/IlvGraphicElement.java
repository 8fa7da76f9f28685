// Stand-in for ILOG JViews prototypes (commercial graphics library, not on Maven Central): a group
// element that stands for one graphic object.
package ilog.views.prototypes;

import ilog.views.IlvGraphic;

public class IlvGraphicElement {
    private final IlvGraphic graphic;

    public IlvGraphicElement(IlvGraphic graphic) {
        this.graphic = graphic;
    }

    public IlvGraphic getGraphic() {
        return graphic;
    }
}
