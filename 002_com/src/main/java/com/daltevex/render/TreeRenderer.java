/*
 * Builds the tree-map tree out of AbstractHull nodes and colors its leaves before drawing. The
 * base class's generic hooks are answered by casting to AbstractHull: createFocus makes a
 * BranchNode root valued "root", createNode makes BranchNode groups, and getRowObject makes one
 * IndexLeafNode per row. findChild and addChild go through getNodeFor and visit. processLeaf runs
 * visitChildren, which colors every leaf under a node from the selected color variable and then
 * applies the filter and selection colors; processNode hands a node to its own draw.
 */
package com.daltevex.render;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Date;

import javax.swing.table.TableModel;

import nu.xom.Element;

import com.daltevex.aggregation.SettingsModel;
import com.daltevex.application.treemap.model.ColumnTableModel;
import com.daltevex.application.treemap.model.TreeMapView;
import com.daltevex.aggregation.XmlSettings;
import com.daltevex.treemap.render.scheme.ColorSchemeItem;
import com.daltevex.data.source.DataSource;
import com.daltevex.palette.Palette;
import com.daltevex.range.RangeModel;

public class TreeRenderer extends AbstractTreeMapView implements TreeMapView {

	/** Whether the views of this model show the logo. */
	private boolean logoVisible = true;

	public TreeRenderer(DataSource dataSource, TableModel tableModel, Element renderingElement) {
		// The loaded table goes under a ColumnTableModel, to which the user's computed variables
		// are added (the control panel's variables tab).
		super(new ColumnTableModel(tableModel), dataSource, renderingElement);
	}

	public double getX(AbstractHull object) {
		return object.getValue();
	}

	/**
	 * The y value is the child count, which getDepth also returns.
	 */
	public double getY(AbstractHull object) {
		return object.getChildCount();
	}

	public void setShape(AbstractHull object, Shape shape) {
		object.setShape(shape);
	}

	public Shape getShape(AbstractHull object) {
		return object.getShape();
	}

	public Rectangle2D getBounds(AbstractHull object) {
		return object.getBounds2();
	}

	public int getSize(AbstractHull object) {
		return object.getChildCount();
	}

	public int getIndex(AbstractHull object) {
		return object.getIndex();
	}

	public String getLabel(AbstractHull object) {
		return object.getLabel();
	}

	public Color getColor(AbstractHull object) {
		return object.getColor();
	}

	public boolean isLeaf(AbstractHull object) {
		return object.isLeaf();
	}

	/**
	 * The Object overloads cast without checking, so an argument that is not an AbstractHull
	 * throws ClassCastException.
	 */
	public boolean isLeaf(Object object) {
		return isLeaf((AbstractHull) object);
	}

	public boolean isLogoVisible() {
		return logoVisible;
	}

	/**
	 * Listeners are told with a style change, so the views showing the logo follow.
	 */
	public void setLogoVisible(boolean logoVisible) {
		if (this.logoVisible != logoVisible) {
			this.logoVisible = logoVisible;
			fireChange(new TreeMapEvent(false, false, true));
		}
	}

	public AbstractHull getParent(AbstractHull object) {
		return (AbstractHull) object.getParent();
	}

	/**
	 * Only the root counts as highlighted, and isVisible returns the same answer.
	 */
	public boolean isHighlighted(AbstractHull object) {
		return object.isRoot();
	}

	public Iterable getChildren(AbstractHull object) {
		return object.getChildren();
	}

	public BufferedImage getImage(AbstractHull object) {
		return object.getImage();
	}

	/**
	 * Border and label colors both come from getRenderedColor rather than getColor.
	 */
	public Color getBorderColor(AbstractHull object) {
		return object.getRenderedColor();
	}

	@Override
	protected SettingsModel createRoot() {
		return new XmlSettings(this);
	}

	protected AbstractHull createRootNode() {
		return new BranchNode("root", this);
	}

	protected AbstractHull createIndexNode(int index) {
		return new IndexLeafNode(index, this);
	}

	/**
	 * Group nodes are BranchNodes, which report isLeaf true until their first child is added.
	 */
	protected AbstractHull createLeafNode(Object value) {
		return new BranchNode(value, this);
	}

	/**
	 * A BranchNode answers from its child map; an IndexLeafNode always answers null.
	 */
	protected AbstractHull findChild(AbstractHull leafNode, Object value) {
		return (AbstractHull) leafNode.getNodeFor(value);
	}

	/**
	 * A BranchNode appends the child and becomes its parent; an IndexLeafNode throws.
	 */
	protected void addChild(AbstractHull leafNode, AbstractHull child) {
		leafNode.visit(child);
	}

	protected boolean acceptChild(AbstractHull leafNode, RenderTask worker) {
		return leafNode.draw(worker);
	}

	/**
	 * Returns true when the worker is cancelled, before or partway through the leaves, and leaves
	 * that were already colored stay as they are. Returns false once every leaf under leafNode has
	 * been handled.
	 */
	protected boolean visitChildren(AbstractHull leafNode, RenderTask worker) {

		if (!worker.isCancelled()) {
			// The color variable picks the path: if it is groupable and also colorable or sizable,
			// leaves get palette colors over the active range; anything else colors by value.
			final Variable groupByVariable = (Variable) getSettings().getColorVariable().getSelectedItem();
      if (groupByVariable.isGroupable() &&
          (groupByVariable.isColorable() || groupByVariable.isSizable())) {
        final Palette palette = ((ColorSchemeItem) getSettings().getColormapModel().getSelectedItem()).getColorScheme();

        final RangeModel rangeModel = getActiveRange();
        // Without an active range no leaf is touched on this path, and the method still reports
        // false.
        if (rangeModel != null) {
          final Double min = rangeModel.getValue();
          // The range spans value to value plus extent: value 10 and extent 30 give min 10 and max
          // 40.
          final Double max = getActiveRange().getValue() + getActiveRange().getExtent();

          for (AbstractHull child : (Iterable<AbstractHull>) getLeaves((Object) leafNode)) {
            if (worker.isCancelled()) return true;

            final int row = child.getIndex();

            // A negative row skips value coloring, but the filter and selection overrides below
            // still apply.
            if (row >= 0) {
              final Object value = groupByVariable.getValueAt(row);

              if (value != null && min != null && max != null) {
                if (value instanceof Number && 
                    !Double.isNaN(((Number) value).doubleValue()) && 
                    !Double.isInfinite(((Number) value).doubleValue())) {
                  final double v = ((Number) value).doubleValue();
                  final double delta = max - min;
                  // A span of zero or less, or NaN, paints light gray instead of dividing by it.
                  if (delta > 0) {
                    // Example: min 10, max 40, a 256-color palette and v 25 give 15·255/30 =
                    // 127.5, cast to index 127; a v outside the range yields an index below 0 or
                    // past the last color.
                    final Color color = palette.colorAt((int) ((v - min) * (palette.getSize() - 1) / delta));
                    child.setColor(color);
                  } else {
                    child.setColor(Color.lightGray);
                  }
                } else if (value instanceof Date) {
                  // Dates use their millisecond time on the same scale, so the active range must
                  // be in milliseconds for them to spread over the palette.
                  final double v = ((Date) value).getTime();
                  final double delta = max - min;
                  if (delta > 0) {
                    final Color color = palette.colorAt((int) ((v - min) * (palette.getSize() - 1) / delta));
                    child.setColor(color);
                  } else {
                    child.setColor(Color.lightGray);
                  }
                } else {
                  child.setColor(Color.lightGray);
                }
              } else {
                child.setColor(Color.lightGray);
              }
            }
            // Filtered leaves take the filtered color unless show-filtered is on; the selection
            // check runs last, so selection overrides both value and filter colors.
            if (getFilterModel().contains(child) && !((Boolean) getSettings().getShowFilteredProperty().getSelectedItem())) {
              child.setColor(NodeColors.getFilteredColor());
            }
            if (getLayout().contains(child)) {
              child.setColor(NodeColors.getSelectedColor());
            }
          }
        }
      } else {
          // Without a usable numeric or date variable, leaves are colored by their values
          for (AbstractHull child : (Iterable<AbstractHull>) getLeaves((Object) leafNode)) {

            if (worker.isCancelled()) return true;

            // Only leaves get the default or value color here, and the filter check also needs a
            // leaf, so other nodes can only receive the selected color.
            if (child.isLeaf()) {
              child.setColor(NodeColors.getDefaultColor());
              if (groupByVariable.isGroupable()) {
                final Object value = groupByVariable.getValueAt(child.getIndex());
                // A Color-typed column paints the cell itself, even when it is null; other
                // non-null values are mapped by their string through NodeColors.
                if (Color.class.isAssignableFrom(groupByVariable.getType())) {
                  child.setColor((Color) value);
                } else if (value != null) {
                  child.setColor(NodeColors.getColor(value.toString()));
                }
              }
            }
  
            if (!((Boolean) getSettings().getShowFilteredProperty().getSelectedItem()) && child.isLeaf() && getFilterModel().contains(child)) {
              child.setColor(NodeColors.getFilteredColor());
            }
            if (getLayout().contains(child)) {
              child.setColor(NodeColors.getSelectedColor());
            }
          }
      }
      return false;
		}
		return true;
	}

	public boolean isVisible(Object object) {
		return isHighlighted((AbstractHull) object);
	}

	public double getDepth(Object object) {
		return getY((AbstractHull) object);
	}

	/**
	 * For an Object this is the child count via getSize, while getRow gives the node's own index.
	 */
	public int getIndex(Object object) {
		return getSize((AbstractHull) object);
	}

	public void setShape(Object object, Shape shape) {
		setShape((AbstractHull) object, shape);
	}

	@Override
	protected boolean processLeaf(Object leafNode, RenderTask worker) {
		return visitChildren((AbstractHull) leafNode, worker);
	}

	public Color getLabelColor(Object target) {
		return getBorderColor((AbstractHull) target);
	}

	public String getLabel(Object object) {
		return getLabel((AbstractHull) object);
	}

	@Override
	protected Object createNode(Object value) {
		return createLeafNode(value);
	}

	public Color getColor(Object target) {
		return getColor((AbstractHull) target);
	}

	/**
	 * The settings object serves as the tree model, so a LightingShader given this model reads its
	 * light settings there.
	 */
	@Override
	public SettingsModel getTreeModel() {
		return getSettings();
	}

	public double getArea(Object object) {
		return getX((AbstractHull) object);
	}

	/**
	 * Selection here means being a leaf.
	 */
	public boolean isSelected(Object object) {
		return isLeaf((AbstractHull) object);
	}

	public Rectangle2D getBounds(Object object) {
		return getBounds((AbstractHull) object);
	}

	public BufferedImage getImage(Object object) {
		return getImage((AbstractHull) object);
	}

	public int getRow(Object object) {
		return getIndex((AbstractHull) object);
	}

	@Override
	protected void addChild(Object parent, Object child) {
		addChild((AbstractHull) parent, (AbstractHull) child);
	}

	/**
	 * Each call makes a new IndexLeafNode, so two calls for one row give distinct nodes.
	 */
	@Override
	protected Object getRowObject(int rowIndex) {
		return createIndexNode(rowIndex);
	}

	public Shape getShape(Object object) {
		return getShape((AbstractHull) object);
	}

	@Override
	protected Object createFocus() {
		return createRootNode();
	}

	/**
	 * The item of a node is its parent.
	 */
	public Object getItem(Object object) {
		return getParent((AbstractHull) object);
	}

	public Iterable getChildren(Object object) {
		return getChildren((AbstractHull) object);
	}

	@Override
	protected Object findChild(Object parent, Object value) {
		return findChild((AbstractHull) parent, value);
	}

	@Override
	protected boolean processNode(Object leafNode, RenderTask worker) {
		return acceptChild((AbstractHull) leafNode, worker);
	}
}
