/*
 * Abstract tree-map node that works out its size weight from the data, lays out its descendants
 * and paints itself. draw first runs updateScale, which computes scale bottom-up over the subtree.
 * It then gives the node the full model size and calls drawChildren, which walks the nodes
 * returned by the selected layout algorithm and fits each internal node's ordered children into
 * its shape. Cell values come from getChild, which combines child or leaf values per column and
 * memoizes numeric results until the next updateScale. Painting is lazy: computeBounds chains
 * LightingShader objects from parent to child, and getImage keeps the shaded raster behind a
 * SoftReference that setShape and setColor drop.
 */
package com.daltevex.render;

import com.daltevex.aggregation.functions.Aggregator;
import com.daltevex.aggregation.functions.AggregatorRegistry;
import com.daltevex.layout2.LayoutAlgorithm;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class RenderNode implements ShapeTarget {
    private final TreeMapModel context;
    /**
     * scale is the node's current layout weight, returned by getValue; baseScale is always the
     * plain sum of the children's weights, kept apart so the layout gets it even when another
     * aggregator sets scale.
     */
    private double scale = 1.0;
    private double baseScale = 1.0;
    private Color color = Color.lightGray;
    private Shape shape;
    /**
     * Parent-chained shader, built lazily by computeBounds and reset whenever the shape changes.
     */
    private LightingShader cachedBounds;
    /**
     * Rendered raster held softly so the garbage collector may reclaim it; getImage renders it
     * again on demand.
     */
    private SoftReference imageCache;
    /**
     * Per-column aggregates for internal nodes, keyed by column index; created lazily and emptied
     * by clearCache.
     */
    private Map valueCache;

    private RenderNode parent;
    /**
     * Depth below the root: 0 for a node never given a parent, otherwise the parent's depth plus
     * one as set by setParent.
     */
    private int depth;

    protected RenderNode(TreeMapModel context) {
        this.context = context;
        depth = 0;
    }

    public abstract int childCount();

    /**
     * Returns the stored depth rather than a count of children.
     */
    public int getChildCount() {
        return depth;
    }

    public RenderNode getParent() {
        return parent;
    }

    public boolean isRoot() {
        if (parent == null) {
            return true;
        } else {
            return false;
        }
    }

    public abstract Iterable getChildren();

    /**
     * Builds the path from the root down to this node, sized from the parent's depth: with the
     * parent at depth 1 the array has 3 slots, this node goes in slot 2, the parent in 1 and the
     * root in 0. It needs a parent, since the size is read from it.
     */
    public RenderNode[] getAncestors() {
        int l = getParent().getChildCount();
        RenderNode[] a = new RenderNode[l + 2];
        RenderNode node = this;
        int i = l + 1;
        a[i] = this;
        i--;
        // Walks upward, filling slots from the end toward index 0.
        while ((node = node.getParent()) != null) {
            a[i] = node;
            i--;
        }
        return a;
    }

    public abstract void visit(RenderNode node);

    /**
     * The parent must be non-null and already have its own depth set, because this node's depth is
     * the parent's plus one; parents therefore have to be assigned top-down.
     */
    public void setParent(RenderNode parent) {
        this.parent = parent;
        this.depth = getParent().getChildCount() + 1;
    }

    public abstract RenderNode getNodeFor(Object row);

    public abstract Object getValue2();

    public abstract int getIndex();

    /**
     * Picks the label source in priority order: the first selected label variable, then the first
     * group variable, each read at this node's row index when the variable is groupable and the
     * index is non-negative, and finally getValue2's string. A null value at that row yields null
     * rather than falling through to the next source.
     */
    public String getLabel() {
        if (context.getTreeModel().getLabelVariables().hasSelection()) {
            Variable labelVariable = (Variable) context.getTreeModel().getLabelVariables().iterator().next();
            if (labelVariable.isGroupable() && getIndex() >= 0) {
                if (labelVariable.isColorable()) {
                    Object val = labelVariable.getValueAt(getIndex());
                    return val != null ? val.toString() : null;
                } else {
                    Object val = labelVariable.getValueAt(getIndex());
                    return val != null ? val.toString() : null;
                }
            }
        }

        // Reached when no label variable is selected or the selected one can't be used for this
        // node.
        if (context.getGroupVariables() != null && !context.getGroupVariables().isEmpty()) {
            Variable var = (Variable) context.getGroupVariables().get(0);
            if (var.isGroupable() && getIndex() >= 0) {
                if (var.isColorable()) {
                    Object val = var.getValueAt(getIndex());
                    return val != null ? val.toString() : null;
                } else {
                    Object val = var.getValueAt(getIndex());
                    return val != null ? val.toString() : null;
                }
            } else if (getValue2() != null) {
                return getValue2().toString();
            }
        } else if (getValue2() != null) {
            return getValue2().toString();
        }

        return null;
    }

    /**
     * Weights must be computed before layout because drawChildren hands each node's baseScale to
     * the layout algorithm. Returns true only when drawChildren stopped on cancellation, and false
     * when the model has no size.
     */
    public boolean draw(RenderTask observable) {
        updateScale(observable);

        Dimension size = context.getSize();
        if (size != null) {
            // The node being drawn spans the whole model area, starting at the origin.
            setShape(new Rectangle(0, 0, size.width, size.height));
            return drawChildren(observable);
        } else {
            return false;
        }
    }

    public Color getColor() {
        return color;
    }

    /**
     * Maps the variable's range so its maximum becomes 0 and its minimum 1. For example, min 0,
     * max 10 and value 2.5 give (2.5 - 10) / (0 - 10) = 0.75. Any null input gives null.
     */
    protected Number normalize(Number number, Variable var) {
        Number yMax = context.getMaxValue(var);
        Number yMin = context.getMinValue(var);
        if (yMax == null || yMin == null || number == null) return null;

        double inputRange = yMin.doubleValue() - yMax.doubleValue();
        return (number.doubleValue() - yMax.doubleValue()) / inputRange;
    }

    /**
     * Inverse of normalize: 0.75 with min 0 and max 10 gives 0.75 * (0 - 10) + 10 = 2.5.
     */
    protected Number denormalize(Number number, Variable var) {
        Number yMax = context.getMaxValue(var);
        Number yMin = context.getMinValue(var);
        if (yMax == null || yMin == null || number == null) return null;

        double inputRange = yMin.doubleValue() - yMax.doubleValue();
        return number.doubleValue() * inputRange + yMax.doubleValue();
    }

    /**
     * Returns the cell value for a column: leaves read it straight from the model, while internal
     * nodes combine their descendants. Only numeric results of internal nodes are memoized in
     * valueCache; string and other results are worked out again on each call.
     */
    public Object getChild(int columnIndex) {
        if (isLeaf()) {
            return context.getValueAt2(self(), columnIndex);
        }

        if (valueCache == null) {
            valueCache = new HashMap();
        }

        if (valueCache.containsKey(columnIndex)) {
            return valueCache.get(columnIndex);
        }

        // Numeric columns use the column's aggregator: SUM recurses through direct children, while
        // any other aggregator reads the selected leaves directly.
        if (Number.class.isAssignableFrom(context.getColumnType(columnIndex))) {
            Aggregator aggregator = context.getAggregation(columnIndex);
            if (aggregator == AggregatorRegistry.SUM) {
                // The first pass counts the children outside the column model so the array is
                // exactly sized. The second pass fills it, leaving a 0 slot for a child whose
                // value is null, so the sum is unaffected.
                int sum = 0;
                for (RenderNode child : (Iterable<RenderNode>) getChildren()) {
                    if (!context.getColumnModel().contains(child)) {
                        sum++;
                    }
                }
                double[] values = new double[sum];
                sum = 0;
                for (RenderNode child : (Iterable<RenderNode>) getChildren()) {
                    if (!context.getColumnModel().contains(child)) {
                        Number n = (Number) child.getChild(columnIndex);
                        if (n != null) {
                            values[sum] = n.doubleValue();
                        }
                        sum++;
                    }
                }

                Double result = aggregator.aggregate(values);
                valueCache.put(columnIndex, result);
                return result;
            } else {
                // Counts only selected leaves outside the column model that have non-null values,
                // so the aggregator sees no zero padding. The length check keeps the second pass
                // within the array if it finds more values than the first.
                int sum = 0;
                for (RenderNode leaf : (Iterable<RenderNode>) context.getLeaves(self())) {
                    if (context.isSelected(leaf) && !context.getColumnModel().contains(leaf)) {
                        Number n = (Number) context.getValueAt2(leaf, columnIndex);
                        if (n != null) {
                            sum++;
                        }
                    }
                }

                double[] values = new double[sum];
                sum = 0;
                for (RenderNode leaf : (Iterable<RenderNode>) context.getLeaves(self())) {
                    if (context.isSelected(leaf) && !context.getColumnModel().contains(leaf)) {
                        Number n = (Number) context.getValueAt2(leaf, columnIndex);
                        if (n != null && sum < values.length) {
                            values[sum] = n.doubleValue();
                            sum++;
                        }
                    }
                }

                Double result = aggregator.aggregate(values);
                valueCache.put(columnIndex, result);
                return result;
            }
        } else if (String.class.isAssignableFrom(context.getColumnType(columnIndex))) {
            String value = null;
            for (RenderNode child : (Iterable<RenderNode>) getChildren()) {
                if (context.getColumnModel().contains(child)) {
                    continue;
                }

                String v = (String) child.getChild(columnIndex);
                if (v == null) {
                    continue;
                }

                if (value == null) {
                    value = v;
                } else {
                    if (!value.equals(v)) {
                        value = null;
                        break;
                    }
                }
            }

            return value;
        }
        // Other column types have no aggregate.
        return null;
    }

    /**
     * Returns the layout weight computed by updateScale, not a cell value.
     */
    public double getValue() {
        return scale;
    }

    public double getBaseScale() {
        return baseScale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public Shape getShape() {
        return shape;
    }

    /**
     * Returns true when cancellation stops the pass and false when it completes. Nodes are laid
     * out in the order the selected layout algorithm yields them, and a node without a shape falls
     * back to the full model rectangle.
     */
    protected boolean drawChildren(RenderTask observable) {
        if (observable.isCancelled()) {
            return true;
        }

        LayoutAlgorithm layout = context.getTreeModel().getSelectedAlgorithm();
        Iterable<RenderNode> items = layout.getNodes(context, self());
        for (RenderNode node : items) {
            if (observable.isCancelled()) {
                return true;
            }

            // Leaves have nothing to lay out. For internal nodes, the children are copied into an
            // array sized by childCount and reordered by the selected ordering before layout.
            if (!node.isLeaf()) {
                ShapeTarget[] children = new ShapeTarget[node.childCount()];
                int i = 0;
                for (RenderNode child : (Iterable<RenderNode>) node.getChildren()) {
                    children[i] = child;
                    i++;
                }

                children = context.getTreeModel().getSelectedOrdering().order(children);

                if (children.length > 0) {
                    // Polygon shapes are handed to the layout as they are; other shapes are
                    // reduced to their bounding rectangle.
                    if (node.getShape() instanceof Polygon) {
                        Shape shape = node.getShape();
                        if (shape != null && !node.isLeaf()) {
                            layout.layout(shape, node, children, node.getBaseScale());
                        }
                    } else {
                        Rectangle2D bounds = node.getShape() != null ? node.getBounds2() : new Rectangle2D.Double(0, 0, context.getSize().width, context.getSize().height);
                        if (bounds != null && !node.isLeaf()) {
                            // Only non-root nodes lose space to the nesting inset and the label
                            // area, so the root's children fill the whole rectangle.
                            if (!node.isRoot()) {
                                bounds = context.getTreeModel().getSelectedNesting().inset(bounds);

                                bounds = context.getTreeModel().getSelectedLabeling().getContentBounds(context, bounds, node);
                            }
                            layout.layout(bounds, node, children, node.getBaseScale());
                        }
                    }
                }
            }
        }

        // Runs once after every node is laid out, with the full model rectangle; it is skipped
        // when cancellation returned early.
        layout.finishLayout(new Rectangle2D.Double(0, 0, context.getSize().width, context.getSize().height), context, self());

        return false;
    }

    /**
     * Sets scale bottom-up: internal nodes first update every child, so one call on the root
     * refreshes the whole subtree. A cancelled task leaves scale and the value cache untouched.
     */
    protected void updateScale(RenderTask observable) {
        if (observable != null && observable.isCancelled()) {
            return;
        }

        // Cached aggregates depend on the data being rescaled, so they are discarded first.
        clearCache();

        double scale;
        // Nodes hidden by the enabled column or sort filter get zero weight, and their children
        // are not visited.
        if (((Boolean) context.getTreeModel().getColumnFilterProperty().getSelectedItem()).booleanValue() && context.getColumnModel().contains(self())) {
            scale = 0.0;
        } else if (((Boolean) context.getTreeModel().getSortFilterProperty().getSelectedItem()).booleanValue() && context.getSortModel().contains(self())) {
            scale = 0.0;
        } else {
            Variable var = (Variable) context.getTreeModel().getSizeVariable().getSelectedItem();
            if (!isLeaf()) {
                int col = var.getIndexInTable();
                Aggregator aggregator = context.getAggregation(col);
                // Relies on getChildren yielding exactly childCount nodes. For example, children
                // weighing 2, 3 and 5 give a baseScale of 10.
                double[] doubles = new double[childCount()];
                int i = 0;
                for (RenderNode child : (Iterable<RenderNode>) getChildren()) {
                    child.updateScale(observable);
                    double d = child.getValue();
                    doubles[i] = d;
                    i++;
                }
                baseScale = AggregatorRegistry.SUM.aggregate(doubles);

                // With SUM, or with a size variable that isn't groupable, the weight is that sum;
                // otherwise the aggregator runs over the weights of the selected leaves that hold
                // a non-null size value.
                if (aggregator == AggregatorRegistry.SUM) {
                    scale = baseScale;
                } else {
                    if (var.isGroupable()) {
                        int sum = 0;
                        for (RenderNode leaf : (Iterable<RenderNode>) context.getLeaves(self())) {
                            if (context.isSelected(leaf) && !context.getColumnModel().contains(leaf)) {
                                Number n = (Number) context.getValueAt2(leaf, col);
                                if (n != null) {
                                    sum++;
                                }
                            }
                        }

                        double[] values = new double[sum];
                        sum = 0;
                        for (RenderNode leaf : (Iterable<RenderNode>) context.getLeaves(self())) {
                            if (context.isSelected(leaf) && !context.getColumnModel().contains(leaf)) {
                                Number n = (Number) context.getValueAt2(leaf, col);
                                if (n != null && sum < values.length) {
                                    // Uses the leaf's already computed weight, not its raw cell
                                    // value.
                                    values[sum] = leaf.getValue();
                                    sum++;
                                }
                            }
                        }

                        Double result = aggregator.aggregate(values);
                        // An aggregator that gives null falls back to the number of contributing
                        // leaves, so 4 leaves give 4.0.
                        if (result != null) {
                            scale = result;
                        } else {
                            scale = values.length;
                        }
                    } else {
                        scale = baseScale;
                    }
                }

            } else if (var.isGroupable() && !isRoot()) {
                // Leaves with a groupable size variable map their value through the selected scale
                // between the variable's min and max. Dates use their milliseconds, and other
                // types and nulls weigh 0.
                Object v = context.getValueAt2(self(), var.getIndexInTable());
                if (v != null) {
                    Double yMax = context.getMaxValue(var);
                    Double yMin = context.getMinValue(var);
                    if (v instanceof Number) {
                        Number n = (Number) v;
                        scale = context.getTreeModel().getSelectedScale().apply(n.doubleValue(), yMin, yMax);
                    } else if (v instanceof Date) {
                        Date d = (Date) v;
                        scale = context.getTreeModel().getSelectedScale().apply(d.getTime(), yMin, yMax);
                    } else {
                        scale = 0.0;
                    }
                } else {
                    scale = 0.0;
                }
            } else {
                // Leaves without a groupable size variable, and a node with no parent and no
                // children, weigh 1 each.
                scale = 1.0;
            }
        }

        // Forces the result into a finite non-negative weight: negatives become 0, and NaN or
        // infinity also become 0.
        if (!Double.isInfinite(scale) && !Double.isNaN(scale)) {
            this.scale = Math.max(0, scale);
        } else {
            this.scale = 0;
        }
    }

    /**
     * Empties the aggregate cache but keeps the map itself.
     */
    public void clearCache() {
        if (valueCache != null) {
            valueCache.clear();
        }
    }

    /**
     * A new color invalidates the rendered image, which is flushed to release its resources and
     * rebuilt on the next getImage.
     */
    public void setColor(Color color) {
        this.color = color;
        if (imageCache != null) {
            BufferedImage image = (BufferedImage) imageCache.get();
            if (image != null) {
                image.flush();
            }
            imageCache = null;
        }
    }

    public void setShape(Shape shape) {
        // An equal shape keeps both caches; a new shape drops the shader chain and the image,
        // because both depend on the geometry.
        if (this.shape == null || !this.shape.equals(shape)) {
            this.shape = shape;
            this.cachedBounds = null;
            if (imageCache != null) {
                BufferedImage image = (BufferedImage) imageCache.get();
                if (image != null) {
                    image.flush();
                }
                imageCache = null;
            }
        }
    }

    /**
     * Requires a shape to have been set.
     */
    public Rectangle2D getBounds2() {
        return shape.getBounds2D();
    }

    public String toString() {
        return getLabel();
    }

    /**
     * Builds and caches this node's shader. A root gets null, a child of the root starts a new
     * chain from its own pixel bounds, and deeper nodes wrap their parent's shader, computing it
     * first if needed. Since only setShape clears the cache, a child keeps the shader it was built
     * with even if the parent's geometry later changes.
     */
    LightingShader computeBounds() {
        if (cachedBounds != null) {
            return cachedBounds;
        }
        LightingShader parentBounds = null;

        RenderNode parent = getParent();
        if (parent != null) {
            // Non-rectangular shapes are reduced to their integer bounding box.
            Rectangle r;
            if (shape instanceof Rectangle)
                r = (Rectangle) getShape();
            else
                r = getShape().getBounds();
            int y1 = r.y;
            int y2 = r.y + r.height;
            int x1 = r.x;
            int x2 = r.x + r.width;
            if (parent.getParent() == null) {
                parentBounds = new LightingShader(context, x1, x2, r.width, y1, y2, r.height);
            } else {
                parentBounds = new LightingShader(parent.computeBounds(), context, x1, x2, r.width, y1, y2, r.height);
            }
        }

        this.cachedBounds = parentBounds;

        return parentBounds;
    }

    /**
     * A missing or cleared reference triggers a fresh render, so a caller still gets an image
     * after the collector has reclaimed the old one.
     */
    public BufferedImage getImage() {
        if (imageCache == null) {
            BufferedImage image = renderImage();
            imageCache = new SoftReference(image);
            return image;
        } else {
            BufferedImage image = (BufferedImage) imageCache.get();
            if (image == null) {
                image = renderImage();
                imageCache = new SoftReference(image);
            }

            return image;
        }
    }

    private BufferedImage renderImage() {
        Rectangle r;
        if (shape instanceof Rectangle)
            r = (Rectangle) getShape();
        else
            r = getShape().getBounds();

        // Width and height are raised to at least 1 because BufferedImage rejects sizes of zero.
        int w = Math.max(1, r.width);
        int h = Math.max(1, r.height);

        BufferedImage graphics = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        WritableRaster raster = graphics.getRaster();
        // Scratch buffer of four ints per pixel, e.g. 10 by 5 pixels gives 200, handed to the
        // shader together with the raster.
        int[] pixels = new int[w * h << 2];

        LightingShader bounds = computeBounds();
        bounds.shadeRaster(context, color, r.x, r.y, w, h, raster, pixels);

        return graphics;
    }

    /**
     * Shades a single color for the node's bounds instead of a full raster, using the same shader
     * and the same size floor as renderImage.
     */
    public Color getRenderedColor() {
        Rectangle r;
        if (shape instanceof Rectangle)
            r = (Rectangle) getShape();
        else
            r = getShape().getBounds();

        int w = Math.max(1, r.width);
        int h = Math.max(1, r.height);

        LightingShader bounds = computeBounds();
        return bounds.shadeColor(context, color, r.x, r.y, w, h);
    }

    /**
     * Hook used wherever the node passes itself to the model or layout, so a subclass may override
     * it.
     */
    protected RenderNode self() {
        return this;
    }
}
