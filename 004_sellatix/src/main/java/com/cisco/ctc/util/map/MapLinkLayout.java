/*
 * Short-link layout attached to a graph at construction, with auto layout on, link offset 5.0 and
 * global connector style 4.
 */
package com.cisco.ctc.util.map;

import ilog.views.graphlayout.link.shortlink.IlvShortLinkLayout;

public class MapLinkLayout extends IlvShortLinkLayout {

  MapLinkLayout(AbstractGraph graph) {
    super.attach(graph);
    this.setAutoLayout(true);
    super.setLinkOffset(5.0f);
    super.setGlobalConnectorStyle(4);
  }

  //override the auto lay out
  public void setAutoLayout(boolean flag) {
    super.setAutoLayout(flag);
  }
}
