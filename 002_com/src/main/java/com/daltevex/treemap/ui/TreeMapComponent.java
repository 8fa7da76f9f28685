/*
 * Shows a tree map model as a Swing component. Each axis maps world coordinates to pixels through
 * a writable interval and a linear scale. setModel registers a fixed set of listener instances on
 * the model and its sub-models. Their events either repaint, recompute the interval ranges through
 * recomputeLayout, or, for structure and scale changes, clear the per-node shape cache. getShape
 * turns each model shape into a screen shape once and caches it. Hit testing, region queries and
 * display shapes all build on it. A model must be set before any shape is asked for, because
 * setModel is what creates the cache.
 */
package com.daltevex.treemap.ui;

import com.daltevex.interval.twoended.TwoEndedInterval;
import com.daltevex.interval.twoended.WritableTwoEndedInterval;
import com.daltevex.interval.twoended.impl.TwoEndedIntervalImpl;
import com.daltevex.event.Listener;
import com.daltevex.scale.IntervalLink;
import com.daltevex.scale.MutableScale;
import com.daltevex.scale.Scale;
import com.daltevex.scale.ScaleTransforms;
import com.daltevex.scale.impl.LinearScale;
import com.daltevex.selection.SelectionListener;
import com.daltevex.render.StateChangeListener;
import com.daltevex.render.TreeMapModel;
import com.daltevex.treemap.ui.layer.LayerPainter;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TreeMapComponent extends BaseTreeMap {

    /** Current model. */
    private TreeMapModel model;

    /**
     * Holds the full world span as from/to and the visible view as start/extent. getZoomFactor
     * divides the first by the second.
     */
    private final WritableTwoEndedInterval xRange;

    private final WritableTwoEndedInterval yRange;

    /**
     * Turns world positions into pixels across the component's width. When it reports a change,
     * XAxisListener clears the shape cache.
     */
    private final MutableScale xScale;

    private final MutableScale yScale;

    /** List of layers. */
    private final List layers ;

    /** List of annotations. */
    private final List annotations;

    /**
     * The drag rectangle is kept in world coordinates. Its width and height go negative when the
     * user drags left or up.
     */
    private Rectangle2D selection;

    /**
     * Set by markLayoutDirty and clearCache. Both of them also repaint.
     */
    private boolean layoutDirty = true;

    /**
     * When false, resizes never push the component's size into the model.
     */
    private final boolean autoFit;

    /**
     * Maps node objects to their screen shapes. It stays null until setModel runs, and each new
     * model gets an empty map.
     */
    private Map shapeCache;

    /** Listener to model changes. */
    private final StateChangeListener modelListener = new LayoutListener(this);

    /**
     * Each listener is kept in a final field so that the same instance can be removed from the old
     * model in setModel.
     */
    private final SelectionListener repaintListener = new RepaintListener(this);

    private final Listener dataListener = new DataChangeListener(this);

    private final SelectionListener hierarchyListener = new HierarchyLayoutListener(this);

    private final SelectionListener selectionListener = new SelectionLayoutListener(this);

    private final SelectionListener filterListener = new FilterLayoutListener(this);

    /**
     * Constructs a <code>TreeMapComponent</code>
     */
    public TreeMapComponent() {
        // The default fits the model to the component's size.
        this(true);
    }

    public TreeMapComponent(boolean autoFit) {
        this.autoFit = autoFit;

        layers = new ArrayList();
        annotations = new ArrayList();

        // A component that has not been laid out yet reports 0 by 0. Both ranges therefore start
        // empty, and recomputeLayout later sets real values.
        Dimension size = getSize();
        xRange = new TwoEndedIntervalImpl(0, size.width, 0, size.width);
        yRange = new TwoEndedIntervalImpl(0, size.height, 0, size.height);

        xScale = new LinearScale(xRange, size.width);
        yScale = new LinearScale(yRange, size.height, true, true);
        new IntervalLink(xRange, yRange);

        // Both scale listeners clear the shape cache. This way no shape built with an old mapping
        // survives a scale change.
        xScale.addListener(new XAxisListener(this));
        yScale.addListener(new YAxisListener(this));

        // Resizes reach the model through updateModelSize, so auto-fit follows the component's
        // size.
        addComponentListener(new ResizeListener(this));

        updateModelSize();
    }

    //-------------------------------------------------------------------------

    /**
     * Updates the model, if any, with the component's new size.
     */
    final void updateModelSize() {
        Dimension size = getSize();

        // Update the model
        if ((model != null) && autoFit) {
            // The model receives the size only with auto-fit on. Otherwise it keeps whatever size
            // it was given elsewhere.
            model.setSize(size);
        }
    }

    //-------------------------------------------------------------------------

    /**
     * Recomputes the layout and repaints.
     */
    final void recomputeLayout() {
        // Recompute new display area
        Dimension size = getSize();
        Rectangle displayArea;
        // Once the model has a size, the selected rendering decides the cell bounds. Otherwise the
        // whole component is used.
        if (model != null && model.getSize() != null) {
            displayArea = model.getTreeModel().getSelectedRendering().getCellBounds(this, model.getSize());
        } else {
            displayArea = new Rectangle(0, 0, size.width, size.height);
        }
        // Writing both from/to and start/extent with the same area resets the view to the full
        // span. getZoomFactor then returns 1. For example, an area at x 10 with width 500 gives
        // from 10, to 510, start 10 and extent 500.
        xRange.setFromAndTo(displayArea.x, displayArea.x + displayArea.width);
        yRange.setFromAndTo(displayArea.y, displayArea.y + displayArea.height);
        xRange.setStartAndExtent(displayArea.x, displayArea.width);
        yRange.setStartAndExtent(displayArea.y, displayArea.height);
        // The screen sizes are the component's own width and height, while the ranges come from
        // the display area.
        xScale.setScreenSize(size.width);
        yScale.setScreenSize(size.height);
    }

    //-------------------------------------------------------------------------

    /**
     * Sets the model for this component.
     *
     * @param newModel the model for this component
     */
    public void setModel(TreeMapModel newModel) {
        // Detaches every listener from the previous model, so it no longer repaints or relayouts
        // this component.
        if (model != null) {
            model.removeListener(modelListener);
            model.getHeaderModel().removeListener(repaintListener);
            model.getLayout().removeListener(repaintListener);
            model.getRendering().removeListener(repaintListener);
            model.getColumnModel().removeListener(dataListener);
            model.getSortModel().removeListener(dataListener);
            model.getTreeModel().getHeightVariable().removeListener(selectionListener);
            model.getTreeModel().getGroupByVariables().removeListener(hierarchyListener);
            model.getTreeModel().getLabelingModel().removeListener(filterListener);
        }

        this.model = newModel;

        // A fresh cache keeps shapes computed from the old model from being handed out for the new
        // one.
        this.shapeCache = new HashMap();

        // newModel must not be null. The listener registration below dereferences it.
        newModel.addListener(modelListener);
        newModel.getHeaderModel().addListener(repaintListener);
        newModel.getLayout().addListener(repaintListener);
        newModel.getRendering().addListener(repaintListener);
        newModel.getColumnModel().addListener(dataListener);
        newModel.getSortModel().addListener(dataListener);
        newModel.getTreeModel().getHeightVariable().addListener(selectionListener);
        newModel.getTreeModel().getGroupByVariables().addListener(hierarchyListener);
        newModel.getTreeModel().getLabelingModel().addListener(filterListener);

        // Recomputes the ranges right away, so the new model is shown without waiting for an
        // event.
        recomputeLayout();
    }

    //-------------------------------------------------------------------------

    /**
     * Returns the current model.
     *
     * @return the current model
     */
    @Override
    public TreeMapModel getModel() {
        return model;
    }

    //-------------------------------------------------------------------------

    /**
     * Adds a layer to this tree map.
     *
     * @param layer a layer to add
     */
    public void addLayer(LayerPainter layer) {
        layers.add(layer);
        // A new layer also marks the layout dirty. A new annotation only repaints.
        markLayoutDirty();
    }

    //-------------------------------------------------------------------------

    /**
     * Adds a annotation to this tree map.
     *
     * @param annotation a annotation to add
     */
    public void addAnnotation(LayerPainter annotation) {
        annotations.add(annotation);
        repaint();
    }

    //-------------------------------------------------------------------------

    /**
     * Marks the layout as dirty.
     */
    void markLayoutDirty() {
        layoutDirty = true;
        repaint();
    }

    //-------------------------------------------------------------------------

    /**
     * Marks the layout as dirty, clears the cached shapes and repaints.
     */
    void clearCache() {
        // The flag is set and a repaint requested even when there is no cache to clear yet.
        layoutDirty = true;
        // There is nothing to clear if no model has been set yet.
        if (shapeCache != null) {
            shapeCache.clear();
        }
        repaint();
    }

    //-------------------------------------------------------------------------
    // Implements BaseTreeMap

    /** {@inheritDoc} */
    @Override
    public Shape getShape(Object nodeObject) {
        // A model must already be set. Both shapeCache and model are dereferenced here.
        Shape shape = (Shape) shapeCache.get(nodeObject);
        if (shape == null) {
            Shape original = model.getShape(nodeObject);
            // Rectangles take a fast path. Their world bounds are converted corner by corner into
            // whole-pixel coordinates. Every other shape goes through a full affine transform.
            if (original instanceof Rectangle2D) {
                Rectangle2D bounds = model.getBounds(nodeObject);
                int x1 = xScale.worldToScreen(bounds.getMinX());
                int x2 = xScale.worldToScreen(bounds.getMaxX());
                int y1 = yScale.worldToScreen(bounds.getMinY());
                int y2 = yScale.worldToScreen(bounds.getMaxY());
                // Width and height are pixel differences. For example, if the corners map to 40
                // and 140, the width is 100.
                shape = new Rectangle(x1, y1, x2 - x1, y2 - y1);

            } else {
                shape = ScaleTransforms.createTransform(xScale, yScale).createTransformedShape(original);
            }
            // The result stays cached until clearCache runs, which happens on structure or scale
            // changes.
            shapeCache.put(nodeObject, shape);
        }
        return shape;
    }

    /** {@inheritDoc} */
    @Override
    public Shape getDisplayShape(Object nodeObject) {
        // The selected rendering may adjust the cached screen shape, for example for padding. This
        // method never caches its result.
        return model.getTreeModel().getSelectedRendering().getSegmentBounds(this, model, nodeObject, getShape(nodeObject));
    }

    public WritableTwoEndedInterval getXRange() {
        return xRange;
    }

    public WritableTwoEndedInterval getYRange() {
        return yRange;
    }

    /** {@inheritDoc} */
    @Override
    public Scale getXScale() {
        return xScale;
    }

    /** {@inheritDoc} */
    @Override
    public Scale getYScale() {
        return yScale;
    }

    /** {@inheritDoc} */
    @Override
    public Iterable getLayers() {
        return layers;
    }

    /** {@inheritDoc} */
    @Override
    public Iterable getAnnotations() {
        return annotations;
    }

    /** {@inheritDoc} */
  @Override
  public void setRanges(boolean animate, double minX, double maxX, double minY, double maxY) {
    // Both ranges are set right away. The animate flag is not used here.
    getXRange().setStartAndExtent(minX, maxX - minX);
    getYRange().setStartAndExtent(minY, maxY - minY);
  }

    /** {@inheritDoc} */
    @Override
    public Object getObjectAt(Point point) {
      // Hit testing starts from the focus item. A point outside the focus item's display shape
      // finds nothing.
      if (model != null && point != null) {
        Object focusItem = model.getFocusItem();
          if (focusItem != null) {
            Shape bounds = getDisplayShape(focusItem);
            if (bounds != null && bounds.contains(point.getX(), point.getY())) {
                Object result = findObjectAt(model, focusItem, point);
                // Items that the column model contains are never returned, so null comes back
                // instead.
                if (!model.getColumnModel().contains(result)) {
                    return result;
                }
            }
          }
      }
      return null;
    }

    private Object findObjectAt(TreeMapModel model, Object parent, Point point) {
        // Descends into the first child in iteration order whose display shape holds the point.
        // Overlapping siblings after it are never tested.
        for (Iterator iterator = model.getChildren(parent).iterator(); iterator.hasNext();) {
            Object child = iterator.next();
            Shape childBounds = getDisplayShape(child);
            if (childBounds != null && childBounds.contains(point.getX(), point.getY())) {
                return findObjectAt(model, child, point);
            }
        }
        // If no child holds the point, the deepest node reached so far is the result.
        return parent;
    }

    /** {@inheritDoc} */
    @Override
    public List getObjectsIn(Rectangle selectionRegion) {
        if (model != null && selectionRegion != null) {
            List result = new ArrayList();

            Object focusItem = model.getFocusItem();
            // A null focus item or display shape leaves the result list empty. The list is not
            // null in that case.
            Shape focusBounds = focusItem != null ? getDisplayShape(focusItem) : null;
          if (focusBounds != null && focusBounds.intersects(selectionRegion)) {
            // Only selected items are collected. Unselected ones that intersect are still searched
            // for selected descendants.
            if (model.isSelected(focusItem)) {
                result.add(focusItem);
            }
            collectIntersecting(model, focusItem, selectionRegion, result);
          }

            // Items come back in pre-order: the focus item first, then each intersecting subtree
            // in child order.
            return result;
        }
        return null;
    }

    private Object collectIntersecting(TreeMapModel model, Object parent, Rectangle selectionRegion, List result) {
        // Only children that intersect the region are descended into, which prunes the search to
        // the region.
        for (Object child : model.getChildren(parent)) {
          Shape childBounds = getDisplayShape(child);
          if (childBounds != null && childBounds.intersects(selectionRegion)) {
            if (model.isSelected(child)) {
                result.add(child);
            }
            collectIntersecting(model, child, selectionRegion, result);
          }
        }
        // The parent passed in is returned. The collected items go into result.
        return parent;
    }

    /** {@inheritDoc} */
    @Override
    public void beginSelection(int x, int y) {
        double x1 = getXScale().screenToWorld(x);
        double y1 = getYScale().screenToWorld(y);
        // The selection starts as a zero-size rectangle anchored at the world point under the
        // cursor.
        this.selection = new Rectangle2D.Double(x1, y1, 0, 0);
        repaint();
    }

    /** {@inheritDoc} */
    @Override
    public void updateSelection(int x, int y) {
        // Does nothing until beginSelection has set an anchor.
        if (this.selection != null) {
            double x2 = getXScale().screenToWorld(x);
            double y2 = getYScale().screenToWorld(y);
            // The anchor stays fixed. Only the size follows the cursor, so it can become negative.
            this.selection.setRect(selection.getX(), selection.getY(), x2 - selection.getX(), y2 - selection.getY());
            repaint();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void clearSelection() {
        if (this.selection != null) {
            this.selection = null;
            repaint();
        }
    }

    /** {@inheritDoc} */
    @Override
    public Rectangle2D getSelection() {
        return selection;
    }

    /** {@inheritDoc} */
    @Override
    public Rectangle getSelectionBounds() {
        if (this.selection != null) {
            int x1 = getXScale().worldToScreen(selection.getMinX());
            int y1 = getYScale().worldToScreen(selection.getMinY());
            int x2 = getXScale().worldToScreen(selection.getMaxX());
            int y2 = getYScale().worldToScreen(selection.getMaxY());
            // A negative-size selection maps its min corner past its max corner. The swaps make
            // the returned Rectangle's size non-negative. For example, endpoints at 100 and 40
            // give x 40 and width 60.
            if (x1 > x2) {
                int temp = x1;
                x1 = x2;
                x2 = temp;
            }
            if (y1 > y2) {
                int temp = y1;
                y1 = y2;
                y2 = temp;
            }
            return new Rectangle(x1, y1, x2 - x1, y2 - y1);
        } else {
            return null;
        }
    }

    /** {@inheritDoc} */
    @Override
    public float getZoomFactor() {
        // The full span is divided by the visible extent. For example, from 0 to 800 with an
        // extent of 400 gives 2. An extent of 0 gives infinity or NaN.
        return (float) ((xRange.getTo() - xRange.getFrom()) / xRange.getExtent());
    }

    /** {@inheritDoc} */
    @Override
    public TwoEndedInterval getYRangeView() {
        return getYRange();
    }

    /** {@inheritDoc} */
    @Override
    public TwoEndedInterval getXRangeView() {
        return getXRange();
    }
}
