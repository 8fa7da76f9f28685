package com.jidesoft.margin;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.tree.TreeModel;

/**
 * Moves the tree model listener of the owning TreeRowMarginSupport from the old model to the new one and then
 * notifies the callback.
 */
class TreeRowMarginSupportClosure3 implements PropertyChangeListener {
    final MarginSupport.ModelChangedCallback modelChangedCallback;
    final TreeRowMarginSupport owner;

    TreeRowMarginSupportClosure3(TreeRowMarginSupport parent, MarginSupport.ModelChangedCallback callback) {
        owner = parent;
        modelChangedCallback = callback;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The instanceof checks also skip a null old or new model. The listener leaves the old
        // model first, so it never stays attached to a model the tree no longer shows.
        if (evt.getOldValue() instanceof TreeModel) {
            ((TreeModel) evt.getOldValue()).removeTreeModelListener(owner.treeModelListener);
        }

        if (evt.getNewValue() instanceof TreeModel) {
            ((TreeModel) evt.getNewValue()).addTreeModelListener(owner.treeModelListener);
        }

        // Runs only after the listener has moved, so the callback sees the new model already
        // wired.
        modelChangedCallback.modelChanged(evt);
    }
}
