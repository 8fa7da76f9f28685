/*
 * Drives a linear fade of the target's alpha from 1 to 0 over duration milliseconds, measured from
 * when this ticker is constructed. Each tick hands the current value to a ValueUpdater. Once the
 * time is up, it hands the target to a ComponentRemover and asks the starter to stop the repeating
 * timer. Both runnables go through the event dispatch thread.
 */
package com.daltevex.animation;

import com.daltevex.ui.swing.AlphaComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * Timer to keep track of the animation.
 */
class AnimationTicker implements ActionListener {

    final AnimationStarter starter;
    long startTime;
    float startValue;
    float endValue;
    private final long duration;
    private final AlphaComponent target;

    AnimationTicker(AnimationStarter starter, long duration, AlphaComponent target) {
        this.starter = starter;
        this.duration = duration;
        this.target = target;
        startValue = 1.0f;
        endValue = 0.0f;
        // The clock starts when the starter fires, not when the delay timer was created, so the
        // initial delay is not part of the duration.
        startTime = System.currentTimeMillis();
    }

    public void actionPerformed(ActionEvent e) {
        long runningTime = System.currentTimeMillis() - startTime;
        // Linear interpolation done in float arithmetic. For duration 1000 and runningTime 250
        // this gives 1 + (-1 * 250) / 1000 = 0.75.
        float value = startValue + ((endValue - startValue) * runningTime) / duration;

        if (runningTime < duration) {
            Runnable updateAlpha = new ValueUpdater(this, target, value);
            // Swing timers fire on the event dispatch thread, so this normally runs inline;
            // invokeLater covers any other caller.
            if (SwingUtilities.isEventDispatchThread()) {
                updateAlpha.run();
            } else {
                SwingUtilities.invokeLater(updateAlpha);
            }
        } else {
            Runnable removeTarget = new ComponentRemover(this, target);
            if (SwingUtilities.isEventDispatchThread()) {
                removeTarget.run();
            } else {
                SwingUtilities.invokeLater(removeTarget);
            }

            starter.stopAnimation();
        }
    }
}
