package sellatix.util.view.fv;

import ilog.views.graphlayout.IlvGraphLayout;
import ilog.views.graphlayout.hierarchical.IlvHierarchicalLayout;

import java.util.HashMap;

/**
 * Layout operations for the grapher: automatic arrangement, angle updates and side positions.
 */
public interface IViewGrapherLayout {

    /**
     * At the end of the select create ordered layout of all elements in the graph
     */
    public void doAutoLayout();

    public void doUpdateAngle(boolean force);

    /**
     * Update shelf position
     * 
     * @param modif
     *            list of side id and their increment angle
     * @param angle
     *            The updated angle
     */
    public void updatePosition(HashMap<Integer, Integer> modif, int angle);

    public void addNodeNameConstraint(IViewGraph gr, int side);

    public ViewGrapherLayout.GraphPos getPosition(ViewDomainGrapher dg);

    public void adjustPatchPanelGrapher(IViewGraph gr);

    public IlvHierarchicalLayout getNodeLayout();

    public IlvGraphLayout getLinkLayout();

    public void dispose();
}
