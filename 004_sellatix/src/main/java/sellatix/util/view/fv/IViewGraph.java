package sellatix.util.view.fv;

import ilog.views.IlvPoint;

import java.util.HashMap;

/**
 * Node in the view graph tree, keyed by string and ordered by Comparable.
 */
public interface IViewGraph extends IViewCommand, IViewGrapherMouseEvt, Comparable {

    public String getGraphKey();

    public String getGraphName();

    public IViewGraph getGraphParent();

    public void addGraph(IViewGraph parentGraph, boolean showBalloon, Layers index);

    public void addGraphNode(IViewGraph graph, boolean last, Layers index);

    public HashMap<String, IViewGraph> getGraphChildren();

    public void delGraphNode(IViewGraph graphNode);
    
    public void dispose();
    
    public Layers getLayer();

    public enum Layers {
        /**
         * The int value follows declaration order; code working with the numbers depends on it, so
         * reordering or inserting entries changes them.
         */
        Side(0), Card(1), Link(2), Port(3), Label(4), SideDecoration(5), Ancillary(6), Mpo(7), Alarm(8);

        private final int intValue;

        private Layers(int intValue) {
            this.intValue = intValue;
        }

        public final int getInt() {
            return intValue;
        }
    }

    /**
     * Rotate the bag by angle and apply the rotation on the object elements.
     * @param p the point of rotation
     * @param angle the angle of rotation
     */
    public void safeRotate(IlvPoint p, double angle);
 
}
