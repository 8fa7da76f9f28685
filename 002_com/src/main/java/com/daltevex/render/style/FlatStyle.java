/*
 * Paints treemap cells in a flat look: segment 0 draws the cell face or a header fill, segment 1
 * draws an inset rectangle framed by two darker bands, and the overlay pass borders selected
 * cells. Whether the item is selected, in the rendering set or in the column model chooses each
 * branch.
 */
package com.daltevex.render.style;

import com.daltevex.render.TreeMapModel;
import com.daltevex.treemap.ui.BaseTreeMap;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

/**
 * Cell style "Flat".
 */
public class FlatStyle extends AbstractCellStyle {
  /**
   * Fill for unselected rectangular items in the rendering set, and outline colour for
   * non-rectangular ones.
   */
  private final Color highlightColor = new Color(177, 218, 227);
  /**
   * When false, both the dark gray frame outline and the selection border are skipped.
   */
  boolean drawOutline = true;

  @Override
  public void paintCell(Graphics2D g2, BaseTreeMap treeMap, Object item, int i, Rectangle bounds, Shape segmentBounds) {
    TreeMapModel model = treeMap.getModel();
    // Unselected items on segment 0 only get a header-style fill and return, so the item colour
    // below serves selected items on segment 0 and every later segment.
    if (i == 0 && !model.isSelected(item)) {
      if (model.getRendering().contains(item)) {
        // Rectangles get a solid highlight fill; other shapes get the header fill plus a highlight
        // outline.
        if (segmentBounds instanceof Rectangle2D) {
          g2.setPaint(highlightColor);
          g2.fill(segmentBounds);
        } else {
          Color background = model.getTreeModel().getHeaderBackgroundColor();
          if (background != null) {
            g2.setPaint(background);
          } else {
            g2.setPaint(treeMap.getBackground());
          }
          g2.fill(segmentBounds);

          g2.setPaint(highlightColor);
          g2.draw(segmentBounds);
        }
      } else {
        Color background = model.getTreeModel().getHeaderBackgroundColor();
        if (background != null) {
          g2.setPaint(background);
        } else {
          g2.setPaint(treeMap.getBackground());
        }
        g2.fill(segmentBounds);
      }

      return;
    }


    Color color = model.getColor(item);

    switch (i) {
      case 0: {
        // Column-model items show the plain treemap background instead of their own colour.
        if (!model.getColumnModel().contains(item)) {
          g2.setPaint(color);
          g2.fill(segmentBounds);
        } else {
          g2.setPaint(treeMap.getBackground());
          g2.fill(segmentBounds);
        }
        break;
      }
      case 1: {
        if (model.getColumnModel().contains(item)) {
          return;
        }

        if (!(segmentBounds instanceof Rectangle)) {
          return;
        }
        Rectangle r = (Rectangle)segmentBounds;
        Rectangle rect = (Rectangle) getSegmentBounds(treeMap, model, item, segmentBounds);

        g2.setPaint(color);
        g2.fill(rect);

        // Cells one pixel or less wide or high keep only the flat fill, with no bands or outline.
        if (bounds.width <= 1 || bounds.height <= 1) {
          return;
        }

        // With r at 0,0 size 100x50 and rect at 0,0 size 90x40, topLeft has corners (0,40),
        // (0,50), (100,50), (90,40), which is the strip below the inner rectangle.
        Polygon topLeft = new Polygon();
        topLeft.addPoint((int) rect.getMinX(), (int) rect.getMaxY());
        topLeft.addPoint((int) r.getX(), (int) r.getMaxY());
        topLeft.addPoint((int) r.getMaxX(), (int) r.getMaxY());
        topLeft.addPoint((int) rect.getMaxX(), (int) rect.getMaxY());

        // With the same numbers rightBottom has corners (90,40), (100,50), (100,0), (90,0), which
        // is the strip right of the inner rectangle.
        Polygon rightBottom = new Polygon();
        rightBottom.addPoint((int) rect.getMaxX(), (int) rect.getMaxY());
        rightBottom.addPoint((int) r.getMaxX(), (int) r.getMaxY());
        rightBottom.addPoint((int) r.getMaxX(), (int) r.getMinY());
        rightBottom.addPoint((int) rect.getMaxX(), (int) rect.getMinY());

        g2.setColor(color.darker());
        g2.fill(topLeft);
        g2.setColor(color.darker().darker());
        g2.fill(rightBottom);

        if (drawOutline) {
          g2.setPaint(Color.darkGray);
          g2.draw(rect);
          g2.drawLine((int) rect.getMinX(), (int) rect.getMaxY(), (int) r.getX(), (int) r.getMaxY());
          g2.drawLine((int) rect.getMaxX(), (int) rect.getMaxY(), (int) r.getMaxX(), (int) r.getMaxY());
          g2.drawLine((int) rect.getMaxX(), (int) rect.getMinY(), (int) r.getMaxX(), (int) r.getMinY());
        }

        break;
      }
    }
  }

  @Override
  public void paintOverlay(Graphics2D g2, BaseTreeMap treeMap, Object item, int i, Rectangle bounds, Shape segmentBounds) {
    // Only segment 0 of cells wider and higher than one pixel gets the selection border.
    if (i != 0) {
      return;
    }

    if (bounds.width <= 1 || bounds.height <= 1) {
      return;
    }

    TreeMapModel model = treeMap.getModel();
    if (model.isSelected(item) && drawOutline) {
      if (model.getColumnModel().contains(item)) {
        return;
      }

      // The previous stroke is restored so the border width does not carry into later painting on
      // this Graphics2D.
      Stroke oldStroke = g2.getStroke();
      g2.setStroke(new BasicStroke((float)model.getTreeModel().getBorderThickness()));

      g2.setPaint(model.getTreeModel().getBorderColor());
      g2.draw(segmentBounds);

      g2.setStroke(oldStroke);
    }
  }

  @Override
  public String toString() {
    // StyleRegistry.findByName matches against this string.
    return "Flat";
  }
}
