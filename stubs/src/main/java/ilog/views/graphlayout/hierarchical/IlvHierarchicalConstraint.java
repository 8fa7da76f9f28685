// Stand-in for ILOG JViews graph layout (commercial library, not on Maven Central): a constraint on
// the placement of nodes by the hierarchical layout.
package ilog.views.graphlayout.hierarchical;

public abstract class IlvHierarchicalConstraint {
}
