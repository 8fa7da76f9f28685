// Stand-in for the ILOG JViews annealing label layout's polyline label descriptor (commercial, not
// on Maven Central): ties a label to a polyline (a link) between two obstacles (its end nodes): the
// label is placed at the centre (0), near the start (1), near the end (2) or anywhere (3) along the
// polyline, on one side of it between the given distances. Side values: 0 lets either side be
// used; any other preferred side puts the label on the left of the polyline first.
package ilog.views.graphlayout.labellayout.annealing;

public class IlvAnnealingPolylineLabelDescriptor {
    public static final int CENTER = 0;
    public static final int START = 1;
    public static final int END = 2;
    public static final int FREE = 3;

    final Object label;
    final Object polyline;
    final Object startObstacle;
    final Object endObstacle;
    final int anchor;
    final float minDist;
    final float maxDist;
    final int preferredSide;
    final int allowedSide;

    public IlvAnnealingPolylineLabelDescriptor(Object label, Object polyline, Object startObstacle, Object endObstacle,
            int anchor, float minDist, float maxDist, int preferredSide, int allowedSide, int sideAssociation,
            float topOverlap, float bottomOverlap, float leftOverlap, float rightOverlap) {
        this.label = label;
        this.polyline = polyline;
        this.startObstacle = startObstacle;
        this.endObstacle = endObstacle;
        this.anchor = anchor;
        this.minDist = minDist;
        this.maxDist = Math.max(minDist, maxDist);
        this.preferredSide = preferredSide;
        this.allowedSide = allowedSide;
    }
}
