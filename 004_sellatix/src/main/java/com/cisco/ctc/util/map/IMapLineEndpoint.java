package com.cisco.ctc.util.map;

import java.awt.geom.Point2D;

/**
 * To make line's endpoint position to be around the ports that associates
 * with it.
 */
public interface IMapLineEndpoint {
  /*
   * @return a <code>Point2D</code> that is the calculated position of
   * endpoint of a line.
   */
  public abstract Point2D getEndpoint();

}
