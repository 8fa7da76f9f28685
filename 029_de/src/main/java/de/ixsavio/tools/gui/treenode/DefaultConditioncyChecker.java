/*
 * Fallback checker that reports every node as enabled with weight 1 and never archived, ignoring
 * the tree node it holds.
 */
package de.ixsavio.tools.gui.treenode;

import javax.swing.tree.TreeNode;

class DefaultConditioncyChecker implements ConditioncyCheckerIf {

    TreeNode treeNode;

    public DefaultConditioncyChecker(TreeNode treeNode) {
        this.treeNode = treeNode;
    }

    @Override
    public int getWeight() {
        return 1;
    }

    @Override
    public boolean isArchived() {
        return false;
    }

}
