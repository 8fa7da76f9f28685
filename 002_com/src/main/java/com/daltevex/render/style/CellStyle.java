package com.daltevex.render.style;

import com.daltevex.render.TreeMapModel;
import com.daltevex.treemap.ui.BaseTreeMap;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * The cell style defines the visual style of a treemap cell.
 */
public interface CellStyle {
  /**
   * Returns the padding in pixels this style reserves around a cell for the given model.
   */
  int getPadding(TreeMapModel model);

  /**
   * Paint variants that take the nesting level of the item; i is the segment index.
   */
  void paintCellAt(Graphics2D g2, BaseTreeMap treeMap, Object item, int level, int i, Rectangle bounds, Shape segmentBounds);
  void paintOverlayAt(Graphics2D g2, BaseTreeMap treeMap, Object item, int level, int i, Rectangle bounds, Shape segmentBounds);

  /**
   * Paints segment i of the item; overlays are painted after all cells.
   */
  void paintCell(Graphics2D g2, BaseTreeMap treeMap, Object item, int i, Rectangle bounds, Shape segmentBounds);
  void paintOverlay(Graphics2D g2, BaseTreeMap treeMap, Object item, int i, Rectangle bounds, Shape segmentBounds);

  /**
   * Returns the segments of a cell style.
   */
  Iterable getSegments(BaseTreeMap treeMap, Object item, int level);

  /**
   * Returns the bounds of a segment.
   */
  Shape getSegmentBounds(BaseTreeMap treeMap, TreeMapModel model, Object item, Shape chartBounds);

  /**
   * Returns the bounds of a cell.
   */
  Rectangle getCellBounds(BaseTreeMap treeMap, Dimension size);
}
