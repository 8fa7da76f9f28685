package com.jidesoft.rss;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Channel tree node.
 */
class ChannelTreeNode extends DefaultMutableTreeNode {
    /**
     * Unread item count.
     */
    private int _unreadItemCount = 0;

    /**
     * Create an empty ChannelTreeNode with no
     * user object.
     */
    public ChannelTreeNode() {
    }

    /**
     * Create a ChannelTreeNode with specified user object
     * reference to <code>object</code>.
     *
     * @param object the user object of the tree node.
     */
    public ChannelTreeNode(Object object) {
        super(object);
    }

    /**
     * Return the unread item count.
     *
     * @return the unread item count.
     */
    public int getUnreadItemCount() {
        return _unreadItemCount;
    }

    /**
     * Set unread item count for this tree node.
     *
     * @param count unread item count.
     */
    public void setUnreadItemCount(int count) {
        _unreadItemCount = count;
    }
}
