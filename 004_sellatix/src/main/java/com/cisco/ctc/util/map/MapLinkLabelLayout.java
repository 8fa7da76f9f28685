/*
 * Places MapLabel objects along their links with simulated-annealing label layout on one
 * AbstractGraph. The constructor attaches to the graph, caches its labeling model and sets the
 * obstacle offset, label offset, auto update, an overlapping-label movement policy and an
 * iteration cap of 8. addLabel puts the label into the graph, registers a polyline descriptor
 * built from the link's two end nodes and the given position, then reruns the layout. removeLabel
 * drops that descriptor data before taking the label out of the graph.
 */
package com.cisco.ctc.util.map;

import ilog.views.graphlayout.labellayout.IlvDefaultLabelingModel;
import ilog.views.graphlayout.labellayout.annealing.IlvAnnealingLabelLayout;
import ilog.views.graphlayout.labellayout.annealing.IlvAnnealingPolylineLabelDescriptor;
import ilog.views.graphlayout.labellayout.annealing.IlvOverlappingLabelMovementPolicy;

public class MapLinkLabelLayout extends IlvAnnealingLabelLayout {
  /**
   * Position codes for addLabel; the value is passed unchanged as the descriptor's position
   * argument.
   */
  public static final int CENTER = 0;
  public static final int FROM = 1;
  public static final int TO = 2;
  public static final int FREE = 3;

  private IlvDefaultLabelingModel labelModel;
  private AbstractGraph graph;

  /**
   * Used both as the global obstacle offset and, through the preferred-distance field, twice in
   * each descriptor.
   */
  final float minDistToOtherObstacles = 5.0f;
  final float prefDistFromOwnObstacle = 3.0f;
  final float allowedOverlapOffset = 0.0f;
  final int preferredSide = 5;
  final int allowedSide = 0;
  final int sideAssociation = 1;

  MapLinkLabelLayout(AbstractGraph graph) {
    super.attach(graph);
    this.graph = graph;
    // Kept for cleanLabel in removeLabel.
    labelModel =  super.getLabelingModel();

    super.setObstacleOffset(minDistToOtherObstacles);

    super.setLabelOffset(1);
    super.setAutoUpdate(true);
    super.setLabelMovementPolicy(new IlvOverlappingLabelMovementPolicy());
    super.setAllowedNumberOfIterations(8);
  }

  void addLabel(AbstractLink link, MapLabel label, int position) {
    // A label already in the graph returns early, so a second add neither registers another
    // descriptor nor reruns the layout.
    if (graph.contains(label))
      return;

    graph.addObject(label, 4, true);
    label.setSelectable(false);

    IlvAnnealingPolylineLabelDescriptor desc = new IlvAnnealingPolylineLabelDescriptor
    (label,
     link,
     link.getFrom(),
     link.getTo(),
     position,
     prefDistFromOwnObstacle,
     prefDistFromOwnObstacle,
     preferredSide,
     allowedSide,
     sideAssociation,
     0.0f,
     allowedOverlapOffset,
     0.0f,
     0.0f);
    // The descriptor is registered and the layout run at once, so every added label repositions
    // all labels.
    super.setLabelDescriptor(label, desc);

    runLayout();
  }

  void removeLabel(MapLabel label) {
    if (graph.contains(label)) {
      // Descriptor data is cleaned while the label is still in the graph; only then is the label
      // removed. An absent label does nothing.
      super.cleanLabel(labelModel, label);
      graph.remove(label);
    }
  }

  void runLayout() {
    super.performLayout(false, true);
  }
}
