package org.c.a.a;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

/**
 * Stand-in for the Timing Framework's Animator (org.jdesktop.animation.timing.Animator), which the
 * treemap program uses under its obfuscated name org.c.a.a.a_2; that build is not served. It runs
 * once for its duration on a Swing timer and hands its targets the fraction done, eased by the
 * acceleration and deceleration shares: a(i) adds a target, c() starts, f() stops, d() tells
 * whether it runs, g() the milliseconds run so far and a() the duration.
 */
public class a_2 {
    private static final int RESOLUTION = 20;

    private final int duration;
    private final List<i> targets = new ArrayList<i>();
    private final Timer timer;
    private float acceleration;
    private float deceleration;
    private long startTime;

    public a_2(int duration, i target) {
        this.duration = duration;
        if (target != null) {
            targets.add(target);
        }
        timer = new Timer(RESOLUTION, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tick();
            }
        });
    }

    public void a(i target) {
        targets.add(target);
    }

    public int a() {
        return duration;
    }

    public void a(float acceleration) {
        this.acceleration = acceleration;
    }

    public void b(float deceleration) {
        this.deceleration = deceleration;
    }

    /** Starts the animation. */
    public void c() {
        startTime = System.currentTimeMillis();
        for (i target : new ArrayList<i>(targets)) {
            target.a();
        }
        timer.start();
    }

    public boolean d() {
        return timer.isRunning();
    }

    /** Stops a running animation; its targets get the end call. */
    public void f() {
        if (timer.isRunning()) {
            timer.stop();
            for (i target : new ArrayList<i>(targets)) {
                target.b();
            }
        }
    }

    public long g() {
        return timer.isRunning() ? System.currentTimeMillis() - startTime : 0;
    }

    private void tick() {
        long elapsed = System.currentTimeMillis() - startTime;
        float fraction = duration > 0 ? Math.min(1f, (float) elapsed / duration) : 1f;
        for (i target : new ArrayList<i>(targets)) {
            target.a(ease(fraction));
        }
        if (fraction >= 1f) {
            f();
        }
    }

    /**
     * Speed rises linearly over the acceleration share, stays even, and falls over the
     * deceleration share, so that the eased fraction still runs from 0 to 1.
     */
    private float ease(float fraction) {
        if (acceleration + deceleration <= 0f) {
            return fraction;
        }
        float runRate = 1f / (1f - acceleration / 2f - deceleration / 2f);
        float eased;
        if (fraction < acceleration) {
            eased = runRate * fraction * fraction / (2f * acceleration);
        } else if (fraction > 1f - deceleration) {
            float t = fraction - (1f - deceleration);
            eased = runRate * (1f - acceleration / 2f - deceleration + t * (2f - t / deceleration) / 2f);
        } else {
            eased = runRate * (fraction - acceleration / 2f);
        }
        return Math.max(0f, Math.min(1f, eased));
    }
}
