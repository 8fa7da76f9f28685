// Stand-in for ILOG JViews prototypes (commercial graphics library, not on Maven Central): a named
// group of graphic elements that move together.
package ilog.views.prototypes;

import java.util.ArrayList;
import java.util.List;

public class IlvGroup {
    private final String name;
    private final List<IlvGraphicElement> elements = new ArrayList<>();

    public IlvGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addElement(IlvGraphicElement e) {
        elements.add(e);
    }

    public List<IlvGraphicElement> getElements() {
        return new ArrayList<>(elements);
    }

    public void translate(float dx, float dy) {
        for (IlvGraphicElement e : elements)
            e.getGraphic().translate(dx, dy);
    }
}
