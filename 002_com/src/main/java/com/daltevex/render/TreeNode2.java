/*
 * Read access to a tree node's value, bounds and indexed children.
 */
package com.daltevex.render;

import java.awt.geom.Rectangle2D;

public interface TreeNode2 {

    double getValue();

    Rectangle2D getBounds2();

    int getChildCount();

    boolean isLeaf();

    Object getChild(int index);

}
