/*
 * Records, for one side of a graph, the graph and side ID at the other end of the line, the line's
 * Rx and Tx port graphics, and the inter-graph links attached to it. Only the link list can change
 * after construction.
 */
package com.cisco.ctc.util.map;

import sellatix.util.view.fv.ViewPortGraphic;

import java.util.LinkedList;

public class LinkedSideInfo {
  private AbstractGraph otherEndGraph;
  private int otherEndSideId;
  private LinkedList<InterGraphLink> associatedLinks = new LinkedList<InterGraphLink>();
  private ViewPortGraphic lineTxPort;
  private ViewPortGraphic lineRxPort;

  /**
   * @param otherEndGraph The other graph
   * @param otherEndSideId The other graph's side ID
   */
  public LinkedSideInfo(AbstractGraph otherEndGraph, int otherEndSideId, ViewPortGraphic lineRxPort,
      ViewPortGraphic lineTxPort) {
    super();
    this.otherEndGraph = otherEndGraph;
    // The constructor takes the Rx port before the Tx port, the reverse of the field order, so
    // callers must pass lineRxPort first.
    this.otherEndSideId = otherEndSideId;
    this.lineTxPort = lineTxPort;
    this.lineRxPort = lineRxPort;
  }

  public AbstractGraph getOtherEnd() {
    return this.otherEndGraph;
  }

  public int getOtherEndSideId() {
    return this.otherEndSideId;
  }

  public ViewPortGraphic getLineTxPort() {
    return this.lineTxPort;
  }

  public ViewPortGraphic getLineRxPort() {
    return this.lineRxPort;
  }

  public void addLink(InterGraphLink link) {
    this.associatedLinks.add(link);
  }

  /**
   * Returns the live list rather than a copy, so callers that change it change this record too.
   */
  public LinkedList<InterGraphLink> getAssociatedLinks() {
    return this.associatedLinks;
  }

  public void clearTheAssociatedLinkList() {
    this.associatedLinks.clear();
  }

}
