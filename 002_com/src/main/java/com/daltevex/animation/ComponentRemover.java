package com.daltevex.animation;

import com.daltevex.ui.swing.AlphaComponent;

import java.awt.Container;

/**
 * Runnable to remove the target component from the container
 */
class ComponentRemover implements Runnable {
    final AnimationTicker ticker;
    private final AlphaComponent target;

    ComponentRemover(AnimationTicker ticker, AlphaComponent target) {
        this.ticker = ticker;
        this.target = target;
    }

    /**
     * Hides first so the component disappears at once even when it has no parent; removal only
     * happens if it is still attached.
     */
    public void run() {
        if (target != null) {
            // first make sure the component is no longer visible
            target.asComponent().setVisible(false);

            // and then remove the component from its parent
            Container parent = target.asComponent().getParent();
            if (parent != null) {
                parent.remove(target.asComponent());
            }
        }
    }

}
