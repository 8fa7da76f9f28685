package com.daltevex.render;

import java.awt.Shape;

/**
 * Node whose geometry is assigned by the layout.
 */
public interface ShapeTarget extends TreeNode2 {

    /**
     * Sets the shape of this object.
     * @param shape the shape of this object.
     **/
    public void setShape(Shape shape);

    /**
     * Sets the scale of this object.
     * @param scale the scale.
     **/
    public void setScale(double scale);
}
