package com.daltevex.animation;

import com.daltevex.ui.swing.AlphaComponent;

import javax.swing.Timer;

/**
 * Timer to delay the start of an animation.
 */
public class DelayedAnimationTimer extends Timer {

    /**
     * The initial delay is passed as the Swing timer delay; since it never repeats, the starter
     * fires once after that many milliseconds.
     */
    public DelayedAnimationTimer(int initialDelay, long duration, AlphaComponent target) {
        super(initialDelay, new AnimationStarter(duration, target));
        setRepeats(false);
    }
}
