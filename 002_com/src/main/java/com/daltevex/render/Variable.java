package com.daltevex.render;

/**
 * Represents the view of a variable for the tree map.
 */
public interface Variable {

    /** Gets the class type of the viewed variable. */
    public Class getType();

    /** Gets the name of the viewed variable. */
    public String getName();

    /** Gets the index of the viewed variable. */
    public int getIndex();

    /**
     * Gets the value of the variable in the given row.
     */
    public Object getValueAt(int row);

    /** True, if the variable can be used for coloring. */
    boolean isColorable();

    /** True, if the variable can be used for sizing. */
    boolean isSizable();

    /** True, if the variable is hidden. */
    boolean isHidden();

    /** True, if the variable can be shown in the label. */
    boolean isLabelable();

    /** True, if the variable can be used for grouping. */
    boolean isGroupable();

    /** True, if the variable can be used for aggregation. */
    boolean isAggregatable();

    /**
     * Gets the column index of the variable in the table; getRange is keyed by this index.
     */
    int getIndexInTable();

}
