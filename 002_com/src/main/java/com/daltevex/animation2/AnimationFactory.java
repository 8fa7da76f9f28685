package com.daltevex.animation2;

import org.c.a.a.a_2;

public class AnimationFactory {

    /**
     * Whatever path is taken, f() is called on the old animation before a new one is built.
     */
    public static a_2 createAnimatedRange(a_2 oldAnimation, int newDuration, boolean force) {
        if (oldAnimation != null) {
            if (oldAnimation.d()) {
                long animationPosition = oldAnimation.g();
                if (oldAnimation.a() > animationPosition) {
                    // E.g. a() 500, g() 200 and newDuration 100 give 300.
                    newDuration = (int) Math.max(newDuration, oldAnimation.a() - animationPosition);
                    oldAnimation.f();
                } else {
                    oldAnimation.f();
                }
            } else {
                if (!force) {
                    newDuration = Math.max(newDuration, oldAnimation.a());
                    oldAnimation.f();
                } else {
                    oldAnimation.f();
                }
            }
        }

        a_2 newAnimation = null;
        // Returns null when the duration is zero or negative.
        if (newDuration > 0) {
            newAnimation = new a_2(newDuration, null);
            newAnimation.a(0.4f);
            newAnimation.b(0.2f);
        }

        return newAnimation;
    }

}
