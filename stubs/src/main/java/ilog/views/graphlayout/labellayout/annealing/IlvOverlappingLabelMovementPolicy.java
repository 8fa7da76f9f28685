// Stand-in for the ILOG JViews annealing label layout's movement policy (commercial, not on Maven
// Central): on later runs only the labels that overlap a label or an obstacle are moved again.
package ilog.views.graphlayout.labellayout.annealing;

public class IlvOverlappingLabelMovementPolicy {

    /** Whether a label already placed may move: only when it overlaps something. */
    public boolean allowMovement(Object label, boolean overlaps) {
        return overlaps;
    }
}
