// Stand-in for the ILOG JViews label layout's default labeling model (commercial, not on Maven
// Central): the view of a manager that a label layout works on. Labels are the graphics given a
// label descriptor; obstacles are the other visible graphics that are not links.
package ilog.views.graphlayout.labellayout;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvLinkImage;
import ilog.views.IlvManager;
import ilog.views.IlvRect;

import java.util.ArrayList;
import java.util.List;

public class IlvDefaultLabelingModel {
    private final IlvManager manager;

    public IlvDefaultLabelingModel(IlvManager manager) {
        this.manager = manager;
    }

    public IlvManager getManager() {
        return manager;
    }

    /** The boxes (manager coordinates) of the visible graphics that labels keep away from. */
    public List<IlvRect> getObstacleBoxes(java.util.Collection<?> labels) {
        List<IlvRect> boxes = new ArrayList<>();
        IlvGraphicEnumeration e = manager.getObjects();
        while (e.hasMoreElements()) {
            IlvGraphic g = e.nextElement();
            if (g.isVisible() && !(g instanceof IlvLinkImage) && !labels.contains(g))
                boxes.add(g.boundingBox(null));
        }
        return boxes;
    }

    /** Moves the label so that its box has its top-left corner at (x, y). */
    public void moveLabel(Object label, float x, float y, boolean redraw) {
        manager.moveObject((IlvGraphic) label, x, y, redraw);
    }
}
