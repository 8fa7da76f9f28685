/*
 * Draws data nodes on a two-variable plot as a Swing component: nodes the data model marks
 * selected become ellipse markers, and other nodes become hull outlines chosen by the layout mode.
 * getShape computes each node's screen shape lazily from the x and y scales and caches it per
 * node. The listener classes in this package clear that cache when scales, mode or data structure
 * change, and repaint on selection or filter changes. setModel wires those listeners and fits
 * padded axis ranges to the chosen variables, so it must run before getShape or updateXRange,
 * which dereference the model without a null check. Rubber-band selection is kept in world
 * coordinates and converted back to pixels on demand.
 */
package com.daltevex.application.treemap.presentation.implementation.plot;

import com.daltevex.animation2.AnimationFactory;
import com.daltevex.animation2.RangeAnimator;
import com.daltevex.application.treemap.presentation.implementation.controls.model.ColumnSettingsModel;
import com.daltevex.application.treemap.presentation.implementation.painters.LayerPainter;
import com.daltevex.application.treemap.presentation.implementation.ui.DefaultTreeMapUI;
import com.daltevex.application.treemap.presentation.implementation.ui.TreeMapBaseUI;
import com.daltevex.application.treemap.presentation.implementation.ui.TreeMapUI;
import com.daltevex.axislayout.axis.AxisSide;
import com.daltevex.axislayout.axis.HorizontalAxis;
import com.daltevex.axislayout.axis.VerticalAxis;
import com.daltevex.event.Listener;
import com.daltevex.range.DefaultRangeModel;
import com.daltevex.range.RangeModel;
import com.daltevex.ui.rendering.RenderHintsProvider;
import com.daltevex.scale.Scale;
import com.daltevex.scale.ScaleTransforms;
import com.daltevex.scale.impl.RangeScale;
import com.daltevex.render.AbstractHull;
import com.daltevex.render.StateChangeListener;
import com.daltevex.render.Variable;
import com.daltevex.selection.MutableSingleSelectionModel;
import com.daltevex.selection.SelectionListener;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.impl.DefaultSingleSelectionModel;
import com.daltevex.ui.LookAndFeelUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.UIManager;

import org.jdesktop.animation.timing.Animator;

/**
 * An plot render all mark-based visual representation such as scatter and bubble
 *<p>
 * Custom painters can be added through {@link #addTopLayer(com.daltevex.application.treemap.presentation.implementation.painters.LayerPainter)} or {@link #addBottomLayer(com.daltevex.application.treemap.presentation.implementation.painters.LayerPainter)}.
 *
 * @see com.daltevex.application.treemap.presentation.implementation.painters.LayerPainter
 */
public class TreeMapPlot extends JComponent {      

    private boolean ready = true;
    private final RenderHintsProvider renderingHints;
    final Color backgroundColor = new Color(220, 220, 220);

    private ColumnSettingsModel model;

    /**
     * World ranges behind the two scales; both start as 0..1 until setModel fits them to the data.
     */
    private final RangeModel xRange;
    private final RangeModel yRange;

    /**
     * Package-visible so ResizeListener can set their screen sizes directly.
     */
    final Scale xAxis;
    final Scale yAxis;

    /**
     * The previous animator is handed back to AnimationFactory on the next animateRanges call.
     */
    private Animator animator;

    private final List topLayers;
    private final List bottomLayers;
    /**
     * Rubber-band rectangle in world units; its width or height goes negative when the pointer
     * crosses the anchor, which getSelectionBounds normalises.
     */
    private Rectangle2D selection;
    /**
     * Raised by clearShapeCache, addTopLayer, the range updates and RefreshListener; in this class
     * only a setDirty(false) call lowers it.
     */
    private boolean dirty = true;

    private HorizontalAxis xController;
    private VerticalAxis yAxisPanel;

    /**
     * Maps node to screen-space Shape; entries stay valid only until a scale, mode or structure
     * change clears the map.
     */
    private final Map shapeCache = new HashMap();
    /**
     * Starts at None, which has no case in getShape's switch, so non-selected nodes get no shape
     * until a mode is chosen.
     */
    private MutableSingleSelectionModel mode = new DefaultSingleSelectionModel(LayoutMode.None);

    /**
     * The listeners are kept as fields so setModel can remove the very same objects from a
     * previous model.
     */
    private final StateChangeListener modelListener = new ModelListener(this);
    private final SelectionListener repaintListener = new RangeRepaintListener(this);
    private final Listener changeListener = new ModelChangeListener(this);
    private final SingleSelectionListener xRangeListener = new XRangeListener(this);
    private final SingleSelectionListener yRangeListener = new YRangeListener(this);
    private final SingleSelectionListener refreshListener = new RefreshListener(this);

    public TreeMapPlot(RenderHintsProvider renderingHints) {
        this.renderingHints = renderingHints;
        // Installs the UI delegate first, while topLayers, bottomLayers and the ranges are still
        // null.
        updateUI();
        topLayers = new ArrayList();
        bottomLayers = new ArrayList();
        setBackground(backgroundColor);
        setOpaque(true);
        // Before layout this is 0x0; ResizeListener later supplies the real sizes.
        final Dimension size = getSize();

        xRange = new DefaultRangeModel(0, 1, 0, 1);
        yRange = new DefaultRangeModel(0, 1, 0, 1);
        xAxis = new RangeScale(xRange);
        yAxis = new RangeScale(yRange);
        yAxis.setInverted(true);
        xAxis.setScreenSize(size.width);
        yAxis.setScreenSize(size.height);

        xController = new HorizontalAxis(xAxis);
        yAxisPanel = new VerticalAxis(AxisSide.Left, yAxis);

        // A scale change invalidates every cached shape, because cached shapes hold pixel
        // coordinates.
        xAxis.addListener(new XAxisListener(this));
        yAxis.addListener(new YAxisListener(this));

        mode.addListener(new ModeListener(this));

        addComponentListener(new ResizeListener(this));
    }

    /**
     * Sets the UI delegate to be <tt>UI</tt>. Any subclass of
     * <tt>TreeMapBaseUI</tt> is valid.
     */
    public void setPlotUI(TreeMapBaseUI ui) {
        super.setUI(ui);
    }

    /**
     * Notification from the <code>UIManager</code> that the L&F has changed.
     * Replaces the current UI object with the latest version from the
     * <code>UIManager</code>.
     *
     * @see javax.swing.JComponent#updateUI
     */
    @Override
    public void updateUI() {
        // Prefers a delegate registered in UIManager under MTreePlotUI; otherwise uses
        // DefaultTreeMapUI under a Synth look and feel and TreeMapUI for any other.
        if (UIManager.get(getUIClassID()) != null) {
            setPlotUI((TreeMapBaseUI)UIManager.getUI(this));
        } else {
            if (LookAndFeelUtil.isSynthLookAndFeel()) {
                setPlotUI(new DefaultTreeMapUI());
            } else {
                setPlotUI(new TreeMapUI());
            }
        }
    }

    @Override
    public String getUIClassID() {
        return "MTreePlotUI";
    }

    public boolean isReady() {
        return ready;
    }

    @Override
    public void paint(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics;
        // With a null provider, the graphics keep their existing hints.
        if (renderingHints != null) {
            g.setRenderingHints(renderingHints.getHints());
        }
        super.paint(g);
    }

    /**
     * Detaches the listeners from the previous model, attaches them to m, then refits both ranges;
     * m must not be null because it is dereferenced at once.
     */
    public void setModel(final ColumnSettingsModel m) {
        if (model != null) {
            model.getDataModel().removeListener(modelListener);
            model.getSortOrder().removeListener(repaintListener);
            model.getDataSelection().removeListener(repaintListener);
            model.getSelectionModel().removeListener(repaintListener);
            model.getFilter().removeListener(changeListener);
            model.getGroupFilter().removeListener(changeListener);
        }
        model = m;
        m.getDataModel().addListener(modelListener);
        m.getSortOrder().addListener(repaintListener);
        m.getDataSelection().addListener(repaintListener);
        m.getSelectionModel().addListener(repaintListener);
        m.getFilter().addListener(changeListener);
        m.getGroupFilter().addListener(changeListener);
        m.getFirstSelection().addListener(xRangeListener);
        m.getSecondSelection().addListener(yRangeListener);

        m.getDataModel().getSettings().getSizeVariable().addListener(refreshListener);
        m.getDataModel().getSettings().getColorVariable().addListener(refreshListener);

        updateXRange();
        updateYRange();
    }

    public ColumnSettingsModel getModel() {
        return model;
    }

    public RangeModel getXRange() {
        return xRange;
    }

    public RangeModel getYRange() {
        return yRange;
    }

    public Scale getXAxis() {
        return xAxis;
    }

    public Scale getYAxis() {
        return yAxis;
    }

    /**
     * Moves the visible windows to xStart..xEnd and yStart..yEnd with a 700 ms duration, or 0 when
     * animate is false. If the factory returns no animator, the values are set immediately with
     * extent end minus start, so 2..10 gives value 2 and extent 8.
     */
    public void animateRanges(boolean animate, double xStart, double xEnd, double yStart, double yEnd) {
        animator = AnimationFactory.createAnimatedRange(animator, animate ? 700 : 0, true);
        if (animator != null) {
            animator.addTarget(new RangeAnimator(getXRange(), xStart, xEnd));
            animator.addTarget(new RangeAnimator(getYRange(), yStart, yEnd));
        } else {
            getXRange().setValueAndExtent(this, xStart, xEnd - xStart);
            getYRange().setValueAndExtent(this, yStart, yEnd - yStart);
        }
        if (animator != null) animator.start();
    }

    /**
     * Top layers only mark the plot dirty, while bottom layers request a repaint; neither list
     * rejects duplicates.
     */
    public void addTopLayer(LayerPainter layer) {
        topLayers.add(layer);
        setDirty(true);
    }

    public void addBottomLayer(LayerPainter layer) {
        bottomLayers.add(layer);
        repaint();
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Invalidates every cached shape and repaints, so the next paint rebuilds shapes from the
     * current scales and mode.
     */
    void clearShapeCache() {
        dirty = true;
        shapeCache.clear();
        repaint();
    }

    public HorizontalAxis getXController() {
        return xController;
    }

    public VerticalAxis getYAxisPanel() {
        return yAxisPanel;
    }

    /**
     * Fits the x range to the first variable's data with 5% padding on each side: min 0 and max
     * 100 give extra 5, bounds −5..105, value −5 and extent 110. A null min or max leaves the
     * range unchanged, and equal values give zero padding.
     */
    final void updateXRange() {
        final Double min = model.getMinValue((Variable) model.getFirstSelection().getSelectedItem());
        final Double max = model.getMaxValue((Variable) model.getFirstSelection().getSelectedItem());
        if (min != null && max != null) {
            double extra = (max - min) * .05;
            Double minPlusExtra = min - extra;
            Double maxPlusExtra = max + extra;
            xRange.setMinimumAndMaximum(this, minPlusExtra, maxPlusExtra);
            xRange.setValueAndExtent(this, minPlusExtra, maxPlusExtra - minPlusExtra);

            setDirty(true);
        }
    }

    /**
     * Applies the same 5% padding rule as updateXRange, using the second variable and the y range.
     */
    final void updateYRange() {
        final Double min = model.getMinValue((Variable) model.getSecondSelection().getSelectedItem());
        final Double max = model.getMaxValue((Variable) model.getSecondSelection().getSelectedItem());
        if (min != null && max != null) {
            double extra = (max - min) * .05;
            Double minPlusExtra = min - extra;
            Double maxPlusExtra = max + extra;
            yRange.setMinimumAndMaximum(this, minPlusExtra, maxPlusExtra);
            yRange.setValueAndExtent(this, minPlusExtra, maxPlusExtra - minPlusExtra);

            setDirty(true);
        }
    }

    /**
     * Zoom factor of the tighter axis, computed as full span divided by visible extent; a 0..100
     * range showing extent 25 gives 4.
     */
    public float getScale() {
        return (float) Math.min((xRange.getMaximum() - xRange.getMinimum()) / xRange.getExtent(), (yRange.getMaximum() - yRange.getMinimum()) / yRange.getExtent());
    }

    /**
     * Returns the node's cached pixel shape and computes it on a miss. A shape is produced only
     * when both chosen variables are non-null and groupable and the first is colourable or
     * sizable; otherwise the result is null.
     */
    public Shape getShape(Object node) {
        Shape shape = (Shape) shapeCache.get(node);

        if (shape == null) {
            Variable v1 = (Variable) model.getFirstSelection().getSelectedItem();
            Variable v2 = (Variable) model.getSecondSelection().getSelectedItem();

            if (v1 != null && v2 != null && v1.isGroupable() && (v1.isColorable() || v1.isSizable()) && v2.isGroupable() && (v1.isColorable() || v1.isSizable())) {

                if (model.getDataModel().isSelected(node)) {
                    final Object p1 = v1.getValueAt(model.getDataModel().getRow(node));
                    final Object p2 = v2.getValueAt(model.getDataModel().getRow(node));
                    // A value that is neither a Number nor a Date leaves its coordinate null, so
                    // the node gets no shape; a Date is placed by its epoch milliseconds.
                    Number x = null;
                    if (p1 instanceof Number) {
                        x = (Number) p1;
                    } else if (p1 instanceof Date) {
                        x = ((Date) p1).getTime();
                    }
                    Number y = null;
                    if (p2 instanceof Number) {
                        y = (Number) p2;
                    } else if (p2 instanceof Date) {
                        y = ((Date) p2).getTime();
                    }
                    if (x != null && y != null) {
                        final int indexX = xAxis.worldToScreen(x.doubleValue());
                        final int indexY = yAxis.worldToScreen(y.doubleValue());

                        // find the 3rd
                        Rectangle r = null;
                        // Marker side follows the size variable: k is the value's position in the
                        // variable's min..max span, and the side is 25·k·scale pixels with a floor
                        // of 5. For example, min 0, max 10, value 5 and scale 1 give k 0.5 and
                        // side 12.
                        final Variable v3 = (Variable) model.getDataModel().getSettings().getSizeVariable().getSelectedItem();
                        if (v3.isGroupable()) {
                            final Number number = (Number) v3.getValueAt(model.getDataModel().getRow(node));
                            if (number != null) {
                                double min = (double) model.getMinValue(v3);
                                double max = (double) model.getMaxValue(v3);

                                double f = max - min;
                                if (f > 0) {
                                    double k = ((number.doubleValue() - min) / f);
                                    int w = Math.max(5, (int) (25 * k * getScale()));
                                    int h = Math.max(5, (int) (25 * k * getScale()));
                                    r = new Rectangle(indexX - w / 2, indexY - w / 2, w, h);
                                } else {
                                    // A zero span, a null value or a non-groupable size variable
                                    // falls back to a fixed 7x7 marker centred on the point.
                                    r = new Rectangle(indexX - 3, indexY - 3, 7, 7);
                                }
                            } else {
                                r = new Rectangle(indexX - 3, indexY - 3, 7, 7);
                            }
                        } else {
                            r = new Rectangle(indexX - 3, indexY - 3, 7, 7);
                        }
                        if (r != null)
                            shape = new Ellipse2D.Float(r.x, r.y, r.width, r.height);
                    }
                } else {
                    // Nodes that are not marked selected are cast to AbstractHull and drawn
                    // according to the current layout mode.
                    switch ((LayoutMode) mode.getSelectedItem()) {
                        case MEC:
                            final Ellipse2D ellipse2D = ((AbstractHull) node).getBoundingEllipse(v1, v2);
                            if (ellipse2D != null) {
                                // width and height hold the ellipse's far edges from getMaxX and
                                // getMaxY, not its size. Both corners are converted to pixels, and
                                // the top edge is taken from endY, the pixel of the larger y
                                // value.
                                final double ex = ellipse2D.getMinX();
                                final double width = ellipse2D.getMaxX();
                                final double ey = ellipse2D.getMinY();
                                final double height = ellipse2D.getMaxY();

                                final int startX = getXAxis().worldToScreen(ex);
                                final int startY = getYAxis().worldToScreen(ey);
                                final int endX = getXAxis().worldToScreen(width);
                                final int endY = getYAxis().worldToScreen(height);

                                shape = new Ellipse2D.Float(startX, endY, endX - startX, startY - endY);
                            }
                            break;
                        case CH:
                            // The hull path is in world units and is mapped to pixels by a
                            // transform built from both scales.
                            shape = ((AbstractHull) node).getHullPath(v1, v2).createTransformedShape(ScaleTransforms.createTransform(xAxis, yAxis));
                            break;
                    }
                }
            }

            // A null result is stored too, but get cannot tell it from a miss, so such nodes are
            // recomputed on every call.
            shapeCache.put(node, shape);
        }

        return shape;
    }

    /**
     * Returns the shape to draw this object
     */
    public Shape getPlotShape(Object object) {
        return getShape(object);
    }

    /**
     * Returns a rectangle tightly bounding this object
     */
    public Rectangle getBoundingBox(Object object) {
        // Returns the integer pixel bounds of the shape, or null when the node has none.
        final Shape shape = getShape(object);
        return shape != null ? shape.getBounds() : null;
    }

    public Object findObjectAt(final Point point) {
        // Hit-tests the leaves under the model's current selection in two passes, selected nodes
        // first and then the rest, so a selected marker is found before a hull that also covers
        // the point. It returns the first shape containing the point, or null.
        if (model != null && point != null) {
            final Object s = model.getSelection();
            if (s != null) {
                final Iterator<Object> iterator = model.getDataModel().getLeaves(s).iterator();
                while (iterator.hasNext()) {
                    Object node = iterator.next();
                    if (model.getDataModel().isSelected(node)) {
                        final Shape shape = getShape(node);
                        if (shape != null) {
                            if (shape.contains(point.getX(), point.getY())) {
                                return node;
                            }
                        }
                    }
                }

                final Iterator<Object> iterator2 = model.getDataModel().getLeaves(s).iterator();
                while (iterator2.hasNext()) {
                    Object node = iterator2.next();
                    if (!model.getDataModel().isSelected(node)) {
                        final Shape shape = getShape(node);
                        if (shape != null) {
                            if (shape.contains(point.getX(), point.getY())) {
                                return node;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns a list of objects intersecting with or falling into this rectangle
     */
    public List findObjectsIn(Rectangle rect) {
        // Tests the root and then every descendant depth-first, collecting only nodes marked
        // selected whose shape intersects rect. Every visited node's shape is computed and cached
        // along the way; the method returns null when there is no model or no rectangle.
        if (model != null && rect != null) {
            final List list = new ArrayList();

            Object node = model.getDataModel().getRoot();
            final Shape shape = getShape(node);
            if (shape != null) {
                if (shape.intersects(rect)) {
                    if (model.getDataModel().isSelected(node)) {
                        list.add(node);
                    }
                }
            }

            collectIntersecting(node, rect, list);
            return list;
        }
        return null;
    }

    private Object collectIntersecting(Object node, Rectangle rect, List list) {
        // Recursive step of the walk, returning the node passed in; its callers ignore that value.
        final Iterator<Object> iterator = model.getDataModel().getChildren(node).iterator();
        while (iterator.hasNext()) {
            Object child = iterator.next();
            final Shape shape = getShape(child);
            if (shape != null) {
                if (shape.intersects(rect)) {
                    if (model.getDataModel().isSelected(child)) {
                        list.add(child);
                    }
                }
            }
            collectIntersecting(child, rect, list);
        }
        return node;
    }

    public void startSelection(int indexX, int indexY) {
        // Anchors the rubber band at the world point under the pixel, with zero width and height.
        final double x = getXAxis().screenToWorld(indexX);
        final double y = getYAxis().screenToWorld(indexY);
        selection = new Rectangle2D.Double(x, y, 0, 0);
        repaint();
    }

    public void updateSelection(int indexX, int indexY) {
        // Keeps the anchor and moves the opposite corner; it does nothing if no selection was
        // started.
        if (selection != null) {
            final double x = getXAxis().screenToWorld(indexX);
            final double y = getYAxis().screenToWorld(indexY);
            selection.setRect(selection.getX(), selection.getY(), x - selection.getX(), y - selection.getY());
            repaint();
        }
    }

    public void clearSelection() {
        if (selection != null) {
            selection = null;
            repaint();
        }
    }

    public Rectangle2D getSelection() {
        return selection;
    }

    public Rectangle getSelectionBounds() {
        if (selection != null) {
            // Converts the world rectangle back to pixels and swaps corners where needed, because
            // a negative size or the inverted y scale can reverse their order. For example, pixel
            // x values 80 and 20 become x 20 with width 60.
            int indexX1 = getXAxis().worldToScreen(selection.getMinX());
            int indexY1 = getYAxis().worldToScreen(selection.getMinY());
            int indexX2 = getXAxis().worldToScreen(selection.getMaxX());
            int indexY2 = getYAxis().worldToScreen(selection.getMaxY());

            if (indexX1 > indexX2) {
                int tmp = indexX1;
                indexX1 = indexX2;
                indexX2 = tmp;
            }
            if (indexY1 > indexY2) {
                int tmp = indexY1;
                indexY1 = indexY2;
                indexY2 = tmp;
            }

            return new Rectangle(indexX1, indexY1, indexX2 - indexX1, indexY2 - indexY1);
        }
        return null;
    }

    public MutableSingleSelectionModel getMode() {
        return mode;
    }

    public List getTopLayers() {
        return topLayers;
    }

    public List getBottomLayers() {
        return bottomLayers;
    }
}
