package com.daltevex.render;

import com.daltevex.selection.MutableSelectionModel;
import com.daltevex.selection.MutableSingleSelectionModel;
import com.daltevex.selection.SelectionModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.Format;
import java.util.List;

public interface TreeMapModel {

    /** Gets the fraction of the parent node's area. */
    public double getArea(Object item);

    /** Gets the depth of the node. */
    public double getDepth(Object item);

    /** Sets the shape of the node. */
    public void setShape(Object item, final Shape shape);

    /** Gets the shape of the node. */
    public Shape getShape(Object item);

    /**
     * Gets the bounding rectangle of the node.
     */
    public Rectangle2D getBounds(Object item);

    /** Gets the index of the node. */
    public int getIndex(Object item);

    /**
     * Gets the table row backing the node; the row filter treats a negative value as having no
     * row.
     */
    public int getRow(Object item);

    /** Gets the label of the node. */
    public String getLabel(Object item);

    /** Gets the color of the node. */
    public Color getColor(Object item);

    /**
     * True, if the node is selected.
     */
    public boolean isSelected(Object item);

    /** Gets the item of the node. */
    public Object getItem(Object item);

    /** True, if the item is visible. */
    boolean isVisible(Object item);

    /** Gets the children of the node. */
    public Iterable getChildren(Object item);

    /** Gets the image of the node. */
    public BufferedImage getImage(Object item);

    /** Gets the label color of the node. */
    public Color getLabelColor(Object item);

    /** Returns the leaves of the node. */
    public Iterable getLeaves(Object item);

    /** Returns the siblings of the node. */
    public Iterable getSiblings(Object item);

    /**
     * Returns the ancestors of the node.
     */
    public Iterable getAncestors(Object item);

    /** Gets the formatter of the column. */
    public Format getFormat(int column);

    /**
     * Gets the variable of the column.
     */
    public Variable getVariable(int column);

    /**
     * Gets the aggregator of the column; getNesting gets the nesting aggregator of the column.
     */
    public com.daltevex.aggregation.functions.Aggregator getAggregation(int column);
    public com.daltevex.aggregation.functions.Aggregator getNesting(int column);

    /**
     * Sets the aggregator used for the column.
     */
    public void setAggregation(int column, com.daltevex.aggregation.functions.Aggregator aggregation);

    /** Gets the maximum value of the column, or null if it is not known. */
    public Double getMaxValue(Variable variable);

    /** Gets the minimum value of the column, or null if it is not known. */
    public Double getMinValue(Variable variable);

    /** Returns the grouping for this graph. */
    public List getGroupVariables();

    /** Returns the labels for this graph. */
    public List getLabelVariables();

    /**
     * True, if the variable is shown in the popup; setShowPopup changes this.
     */
    public boolean isShowPopup(Variable variable);

    public void setShowPopup(Variable variable, boolean showPopup);

    /**
     * True, if the variable is shown in the label; setShowLabel changes this.
     */
    public boolean isShowLabel(Variable variable);

    public void setShowLabel(Variable variable, boolean showLabel);

    /** Returns the start value of the current color range. */
    public double getColorMin();

    /** Returns the range of the color range. */
    public double getColorRange();

    /** Gets the maximum height of the TreeMap. */
    public double getMaximumHeight();

    /** Gets the class of the column values. */
    Class getColumnType(int column);

    /**
     * Gets the value of the item in the given column.
     */
    Object getValueAt2(Object item, int columnIndex);

    /**
     * Formats the value of the item for the given variable.
     */
    String formatValue(Object item, Variable column);

    /**
     * Gets the root node of the tree.
     */
    Object getRoot();

    void setSelection(Object item);

    /**
     * Gets the item that currently has the focus.
     */
    Object getFocusItem();

    /**
     * Gets and sets the size of the display area.
     */
    Dimension getSize();

    void setSize(Dimension size);

    /** Gets a model for the layout algorithm. */
    public MutableSingleSelectionModel getLayout();

    /** Gets a model for the rendering. */
    public SelectionModel getRendering();

    /** Gets a model for the selection of the tree map headers. */
    public MutableSelectionModel getHeaderModel();

    /**
     * Gets the model of column states; getFilterModel gets the model that records which items are
     * filtered out.
     */
    public com.daltevex.event.MultiMapModel getColumnModel();

    public com.daltevex.event.MultiMapModel getFilterModel();

    /** Gets the model of the items the sort filter leaves out. */
    public com.daltevex.event.MultiMapModel getSortModel();

    public com.daltevex.aggregation.SettingsModel getTreeModel();

    /**
     * Listeners receive TreeMapEvents when the state changes.
     */
    public void addListener(StateChangeListener listener);
    public void removeListener(StateChangeListener listener);

}
