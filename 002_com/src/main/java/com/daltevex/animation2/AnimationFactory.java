/*
 * Builds the Animator for a range animation, carrying time over from the animation it replaces so
 * a change made mid-animation never ends sooner than the old one would have. The Animator is
 * created with a null timing target.
 */
package com.daltevex.animation2;

import org.jdesktop.animation.timing.Animator;

public class AnimationFactory {

    /**
     * Whatever path is taken, stop() is called on the old animation before a new one is built.
     */
    public static Animator createAnimatedRange(Animator oldAnimation, int newDuration, boolean force) {
        if (oldAnimation != null) {
            // A running animation with time left adds its remainder to the new duration. One
            // already past its duration adds nothing.
            if (oldAnimation.isRunning()) {
                long animationPosition = oldAnimation.getTotalElapsedTime();
                if (oldAnimation.getDuration() > animationPosition) {
                    // E.g. getDuration() 500, getTotalElapsedTime() 200 and newDuration 100 give 300.
                    newDuration = (int) Math.max(newDuration, oldAnimation.getDuration() - animationPosition);
                    oldAnimation.stop();
                } else {
                    oldAnimation.stop();
                }
            } else {
                // A stopped old animation passes on its whole duration unless force is set. For
                // example, old 500 and new 100 give 500; with force, 100 stands.
                if (!force) {
                    newDuration = Math.max(newDuration, oldAnimation.getDuration());
                    oldAnimation.stop();
                } else {
                    oldAnimation.stop();
                }
            }
        }

        Animator newAnimation = null;
        // A zero or negative duration returns null rather than an Animator, so callers must handle
        // null.
        if (newDuration > 0) {
            newAnimation = new Animator(newDuration, null);
            // These are the fractions of the duration spent speeding up and slowing down; the
            // Timing Framework requires their sum to stay at or below 1.
            newAnimation.setAcceleration(0.4f);
            newAnimation.setDeceleration(0.2f);
        }

        return newAnimation;
    }

}
