// Stand-in for the obfuscated JFreeChart tick (org.jfree.b.a.f) that 002's axes read: a() is the
// label drawn at the tick, b() the value the tick stands at.
package org.jfree.b.a;

public class f {

    private final String label;

    private final double value;

    f(String label, double value) {
        this.label = label;
        this.value = value;
    }

    public String a() {
        return label;
    }

    public double b() {
        return value;
    }
}
