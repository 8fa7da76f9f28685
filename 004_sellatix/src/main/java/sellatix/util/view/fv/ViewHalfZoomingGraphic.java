/*
 * Wraps a ViewGeneralCompositeGraphic in the library's half-zooming graphic, grayed when unzoomed,
 * while still acting as an IViewGraph. Every IViewGraph call is forwarded to the wrapped composite
 * through getObject. safeScale and safeRotate route transforms through the containing bag when
 * there is one.
 */
package sellatix.util.view.fv;

import ilog.views.IlvGraphicBag;
import ilog.views.IlvPoint;
import ilog.views.graphic.IlvHalfZoomingGraphic;

import java.util.HashMap;

public class ViewHalfZoomingGraphic extends IlvHalfZoomingGraphic implements IViewGraph {

    /**
     * Stores a ViewGeneralCompositeGraphic, which every forwarding cast below relies on; side and
     * the constant arguments go straight to the superclass.
     */
    public ViewHalfZoomingGraphic(ViewGeneralCompositeGraphic graph, int side) {
        super(graph,side, null,0.1, 1.0, 1.0);
        setGrayedWhenUnzoomed(true);
    }

    public void addGraph(IViewGraph graph, boolean push, IViewGraph.Layers layer) {
        ((ViewGeneralCompositeGraphic)getObject()).addGraph(graph, push, layer);
    }
    
    public void addGraphNode(IViewGraph graph, boolean push, IViewGraph.Layers layer) {
        ((ViewGeneralCompositeGraphic)getObject()).addGraphNode(graph, push, layer);
    }

    public void delGraphNode(IViewGraph graph) {
        ((ViewGeneralCompositeGraphic)getObject()).delGraphNode(graph);
    }

    /**
     * Disposes the wrapped composite, not only this wrapper.
     */
    public void dispose() {
        ((ViewGeneralCompositeGraphic)getObject()).dispose();
    }

    public HashMap<String, IViewGraph> getGraphChildren() {
        return ((ViewGeneralCompositeGraphic)getObject()).getGraphChildren();
    }

    public String getGraphKey() {
        return ((ViewGeneralCompositeGraphic)getObject()).getGraphKey();
    }

    public String getGraphName() {
        return ((ViewGeneralCompositeGraphic)getObject()).getGraphName();
    }

    public IViewGraph getGraphParent() {
        return ((ViewGeneralCompositeGraphic)getObject()).getGraphParent();
    }

    public IViewGraph.Layers getLayer() {
        return ((ViewGeneralCompositeGraphic)getObject()).getLayer();
    }

    public void doMouseClick(MouseViewCommand cmd) {
        ((ViewGeneralCompositeGraphic)getObject()).doMouseClick(cmd);
    }

    public void doMouseDoubleClick(MouseViewCommand cmd) {
        ((ViewGeneralCompositeGraphic)getObject()).doMouseDoubleClick(cmd);
    }

    public void doMouseDrag(MouseViewCommand cmd) {
        ((ViewGeneralCompositeGraphic)getObject()).doMouseDrag(cmd);
    }

    public void doMousePopup(MouseViewCommand cmd) {
        ((ViewGeneralCompositeGraphic)getObject()).doMousePopup(cmd);
    }

    public void doMouseUpdate(MouseViewCommand cmd) {
        ((ViewGeneralCompositeGraphic)getObject()).doMouseUpdate(cmd);
    }

    /**
     * Passes o on to the wrapped composite for the comparison.
     */
    public int compareTo(Object o) {
        return ((ViewGeneralCompositeGraphic)getObject()).compareTo(o);
    }
    
    /**
     * Without a bag, the graphic scales itself. Inside a bag, the change goes through
     * applyToObject with a ScaleGrapher so the bag applies it and keeps its record of the object
     * current, with redraw requested.
     */
    public void safeScale(int sx, int sy) {
        IlvGraphicBag bag = getGraphicBag();
        if (bag == null)
            scale(sx, sy);
        else
            bag.applyToObject(this, 
                              new ViewGrapher.ScaleGrapher(sx, sy), 
                              this, 
                              true);
    }
    
    /**
     * Same routing as safeScale, using a RotateGrapher with point p and angle a.
     */
    public void safeRotate(IlvPoint p, double a) {
        IlvGraphicBag bag = getGraphicBag();
        if (bag == null)
            rotate(p, a);
        else
            bag.applyToObject(this, 
                              new ViewGrapher.RotateGrapher(p, a), 
                              this, 
                              true);
    }
}
