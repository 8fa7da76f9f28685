package org.c.a.a;

/**
 * Stand-in for the Timing Framework's TimingTarget (org.jdesktop.animation.timing.TimingTarget),
 * which the treemap program uses under its obfuscated name org.c.a.a.i; that build is not served.
 * An animation calls a() when it starts, a(float) with the eased fraction on every tick, b() when
 * it ends and c() on a repeat.
 */
public interface i {

    /** Called on each tick with the fraction of the animation done, 0 to 1. */
    void a(float fraction);

    /** Called when the animation starts. */
    void a();

    /** Called when the animation ends. */
    void b();

    /** Called when the animation repeats. */
    void c();
}
