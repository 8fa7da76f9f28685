/*
 * Applies one precomputed alpha value to the target and does nothing for a null target;
 * AnimationTicker creates one for each tick that falls before the end.
 */
package com.daltevex.animation;

import com.daltevex.ui.swing.AlphaComponent;

/**
 * Runnable to change the alpha value.
 */
class ValueUpdater implements Runnable {
    final AnimationTicker ticker;
    private final AlphaComponent target;
    private final float value;

    ValueUpdater(AnimationTicker ticker, AlphaComponent target, float value) {
        this.ticker = ticker;
        this.target = target;
        this.value = value;
    }

    public void run() {
        if (target != null) {
            target.setAlpha(value);
        }
    }
}
