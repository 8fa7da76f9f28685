/*
 * Shared drawing constants for links and nodes: line widths, layer numbers, zoom factors and two
 * node fill colors.
 */
package com.cisco.fv;

import java.awt.Color;

/**
 * Graphical constants to paint the links/nodes... 
 */


public interface INfvGraphicalValue {
  public final static float NORMAL_LINK_WIDTH       = 1.0F;
  public final static float CIRCUIT_LINK_WIDTH      = 3.0F;
  
  public final static int   INTERGRAPHLINK_LAYER    = 10;
  /**
   * Defined from INTERGRAPHLINK_LAYER, so changing that value moves both.
   */
  public final static int   HIGHEST_NFVLAYER        = INTERGRAPHLINK_LAYER;
  public final static double DEFAULT_ZOOM           = 1.0;
  public final static double DOUBLE_ZOOM_OUT        = 0.5;
  public final static double DOUBLE_ZOOM_IN         = 2.0;
  public final static double WHEEL_ZOOM_OUT         = 0.9;
  public final static double WHEEL_ZOOM_IN          = 1.1;
  public final static double KEY_STROKE_ZOOM         = 2.0;
  
  /**
   * Both colors are white and differ only in alpha, 50 versus 150 out of 255.
   */
  public final static Color TRANSPARENT_NODE        = new Color(255, 255, 255, 50);
  public final static Color SOLID_NODE              = new Color(255, 255, 255, 150);
}
