package com.jidesoft.grid;

/**
 * A node that knows its parent, its depth and its neighbours at the same level.
 */
public interface ListOwnerAware {
    /**
     * Sets the parent of this node.
     *
     * @param parent the parent of this node.
     */
    void setParent(Observer parent);

    /**
     * Gets the parent of this node if any.
     *
     * @return the parent of this node.
     */
    Observer getParent();


    /**
     * Gets the depth of this node in the parent tree.
     *
     * @return the depth of this node in the parent tree.
     */
    int getDepth();


    /**
     * Gets the next node at the same level.
     *
     * @return the next node at the same level.
     */
    ListOwnerAware getNext();

    /**
     * Gets the previous node at the same level.
     *
     * @return the previous node at the same level.
     */
    ListOwnerAware getPrevious();
}
