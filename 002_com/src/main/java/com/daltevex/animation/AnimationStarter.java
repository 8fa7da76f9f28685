/*
 * Starts the actual fade once a one-shot delay timer such as DelayedAnimationTimer fires it: it
 * creates a repeating 30 ms Swing timer driving an AnimationTicker, which calls stopAnimation back
 * when the duration has run out. stopAnimation relies on the timer that actionPerformed creates,
 * so it must only run after that.
 */
package com.daltevex.animation;

import com.daltevex.ui.swing.AlphaComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Timer listener to start the actual animation.
 */
class AnimationStarter implements ActionListener {

    private Timer timer;
    private final long duration;
    private final AlphaComponent target;

    AnimationStarter(long duration, AlphaComponent target) {
        this.duration = duration;
        this.target = target;
    }

    public void actionPerformed(ActionEvent e) {
        timer = new Timer(30, new AnimationTicker(this, duration, target));
        timer.setRepeats(true);
        timer.setCoalesce(true);
        timer.start();
    }

    public void stopAnimation() {
        timer.setRepeats(false);
        timer.stop();
    }
}
