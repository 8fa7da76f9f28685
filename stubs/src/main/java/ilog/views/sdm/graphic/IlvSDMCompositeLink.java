// Stand-in for ILOG JViews SDM (commercial graphics library, not on Maven Central): a composite
// link of a diagram; each child may be given a layer.
package ilog.views.sdm.graphic;

import java.util.HashMap;
import java.util.Map;

import ilog.views.IlvGraphic;
import ilog.views.graphic.composite.IlvCompositeLink;

public class IlvSDMCompositeLink extends IlvCompositeLink {
    private final Map<Integer, Integer> layers = new HashMap<>();

    public IlvSDMCompositeLink(IlvGraphic from, IlvGraphic to, boolean oriented) {
        super(from, to, oriented);
    }

    public void setLayers(int childIndex, int layer) {
        layers.put(childIndex, layer);
    }

    public int getLayers(int childIndex) {
        return layers.getOrDefault(childIndex, 0);
    }
}
